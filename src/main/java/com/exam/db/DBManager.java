/*
 * Wraps one writable SQLite handle for a question bank. It clears, bulk-loads and reads
 * QuestionBank rows, keeps counters and flags for each question keyed by code, and offers raw
 * cursor queries on other tables. Most writes run between beginTransaction,
 * setTransactionSuccessful and endTransaction on the shared db field. Single-value reads use the
 * same bracket but never mark success. When a clear, reset or insert statement fails, the method
 * drops and recreates QuestionBank, creates the related tables if they are missing, and carries
 * on. closeDB must come last, since it sets to null the handle every other method uses.
 */
package com.exam.db;

import android.content.ContentValues;
import android.content.Context;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;

import com.employee.element.TopicBank;

import java.util.ArrayList;

public class DBManager {
    // 定义一个变量来引用数据库
    private DBHelper helper;
    /**
     * Opened once in the constructor and used by every method; it is null after closeDB.
     */
    private SQLiteDatabase db;

    /**
     * The writable handle obtained here is kept for the object's whole life, so one instance
     * should serve a screen's database work until closeDB is called.
     */
    public DBManager(Context context) {
        helper = new DBHelper(context);
        // 这里是得到一个可写的SQLiteDatabase
        db = helper.getWritableDatabase();
    }


    /*
     * 清空非收藏的题目
     */
    public void clearNotCollectTable() {
        // Only rows with collectedFlag 0 are deleted, so collected questions survive. If the
        // delete throws, the catch below rebuilds the schema instead.
        db.beginTransaction();
        try {
            try {
                // 清空非收藏的题目
                String notCollectString = "delete from QuestionBank where collectedFlag=0";
                db.execSQL(notCollectString);
            } catch (Exception e) {
                try {
                    // Dropping first means the recreated QuestionBank has no rows, collected ones
                    // included, and every counter and flag column defaults to 0. The empty catch
                    // lets creation go ahead even if the drop fails.
                    db.execSQL("DROP TABLE IF EXISTS QuestionBank");
                } catch (Exception f) {

                }
                try {
                    // Each table statement sits in its own try, so a failure on one still lets the
                    // later ones run.
                    db.execSQL("CREATE TABLE IF NOT EXISTS QuestionBank(_id INTEGER PRIMARY KEY AUTOINCREMENT,code INTEGER,zstx_id INTEGER," +
                            " type INTEGER,question VARCHAR,exam_difficulty INTEGER,opt1 VARCHAR,opt2 VARCHAR,opt3 VARCHAR,opt4 VARCHAR," +
                            "answer VARCHAR,topic_author VARCHAR,topic_date VARCHAR,last_modify_person VARCHAR,last_modify_date VARCHAR," +
                            "picture VARCHAR,score DECIMAL(5,2) default 0,answeredTime INTEGER default 0,rightTime INTEGER default 0," +
                            "wrongTime INTEGER default 0,collectedFlag INTEGER default 0,inWrongFlag INTEGER default 0)");
                } catch (Exception e1) {
                    e1.printStackTrace();
                }
                try {

                    String creaTTable = "create table if not exists QuestionType(_id integer PRIMARY KEY ,description VARCHAR)";
                    // 执行建表语句
                    db.execSQL(creaTTable);

                    // One ContentValues is reused, and each put on _id and description replaces
                    // the previous value, so the four inserts write ids 1 to 4. If a row with that
                    // _id already exists, SQLiteDatabase.insert returns -1 instead of throwing, so
                    // reseeding leaves existing type rows as they are.
                    ContentValues cv = new ContentValues();
                    cv.put("_id", 1);
                    cv.put("description", "判断题");
                    db.insert("QuestionType", null, cv);
                    cv.put("_id", 2);
                    cv.put("description", "选择题");
                    db.insert("QuestionType", null, cv);
                    cv.put("_id", 3);
                    cv.put("description", "简答题");
                    db.insert("QuestionType", null, cv);
                    cv.put("_id", 4);
                    cv.put("description", "编程题");
                    db.insert("QuestionType", null, cv);
                } catch (Exception e2) {
                    e2.printStackTrace();
                }

                try {
                    // IF NOT EXISTS leaves an existing ExamResult table and its rows untouched; in
                    // this rebuild only QuestionBank is dropped.
                    db.execSQL("CREATE TABLE IF NOT EXISTS ExamResult(_id INTEGER PRIMARY KEY AUTOINCREMENT, " +
                            "totalScore Decimal DEFAULT 0, dateTime VARCHAR,useTime VARCHAR,totalCount INTEGER," +
                            "wrongCount INTEGER,rightCount INTEGER)");
                } catch (Exception e2) {
                    e2.printStackTrace();
                }
                try {
                    // The plain INTEGER PRIMARY KEY has no AUTOINCREMENT, so SQLite assigns a
                    // rowid when an insert gives _id as NULL or omits it.
                    db.execSQL("CREATE TABLE IF NOT EXISTS t_exam_simulation_library(_id INTEGER PRIMARY KEY, " +
                            "EXAMINATION_PAPER_NAME VARCHAR, EXAMINATION_PAPER_PERSON VARCHAR," +
                            "EXAMINATION_PAPER_DATE VARCHAR,EXAMINATION_PAPER_LAST_MODIFY_DATE VARCHAR," +
                            "EXAMINATION_PAPER_MODEL_id INTEGER,EXAMINATION_PAPER_TYPE INTEGER)");
                } catch (Exception e2) {
                    e2.printStackTrace();
                }
                try {
                    db.execSQL("CREATE TABLE IF NOT EXISTS t_exam_simulation_paper(_id INTEGER PRIMARY KEY AUTOINCREMENT, " +
                            "EXAMINATION_PAPER_id INTEGER, EXAMINATION_TOPIC_id VARCHAR, EXAMINATION_TYPE VARCHAR," +
                            "EXAMINATION_CONTENT VARCHAR,ALTERNATIVE1 VARCHAR,ALTERNATIVE2 VARCHAR,ALTERNATIVE3 VARCHAR," +
                            "ALTERNATIVE4 VARCHAR,ANSWER VARCHAR,EXAMINATION_LIBRARY_id INTERGER,point FLOAT," +
                            "answeredTime INTEGER default 0,rightTime INTEGER default 0,wrongTime INTEGER default 0," +
                            "collectedFlag INTEGER default 0,inWrongFlag INTEGER default 0)");
                } catch (Exception e2) {
                    e2.printStackTrace();
                }
            }
            // The inner catches swallow their own exceptions, so control reaches here after either
            // the delete or the rebuild, and the transaction commits whichever one ran.
            db.setTransactionSuccessful();
        } catch (Exception e2) {
            e2.printStackTrace();
        } finally {
            // Without a prior setTransactionSuccessful, endTransaction rolls everything back. That
            // happens only if an exception escaped to the outer catch.
            db.endTransaction();
        }
    }

    /*
       * 清空题库表
       */
    public void clearTable() {
        // Same structure as clearNotCollectTable, but the statement targets every QuestionBank row
        // regardless of collectedFlag. When it throws, the drop and recreate below is what leaves
        // the table empty.
        db.beginTransaction();
        try {
            try {
                // 清空题库表
                String truncateString = "TRUNCATE TABLE QuestionBank";
                db.execSQL(truncateString);
            } catch (Exception e) {
                try {
                    // Same rebuild as in clearNotCollectTable: drop QuestionBank, recreate it
                    // empty, seed QuestionType, and create the exam tables if they are missing.
                    db.execSQL("DROP TABLE IF EXISTS QuestionBank");
                } catch (Exception f) {

                }
                try {
                    db.execSQL("CREATE TABLE IF NOT EXISTS QuestionBank(_id INTEGER PRIMARY KEY AUTOINCREMENT,code INTEGER,zstx_id INTEGER," +
                            " type INTEGER,question VARCHAR,exam_difficulty INTEGER,opt1 VARCHAR,opt2 VARCHAR,opt3 VARCHAR,opt4 VARCHAR," +
                            "answer VARCHAR,topic_author VARCHAR,topic_date VARCHAR,last_modify_person VARCHAR,last_modify_date VARCHAR," +
                            "picture VARCHAR,score DECIMAL(5,2) default 0,answeredTime INTEGER default 0,rightTime INTEGER default 0," +
                            "wrongTime INTEGER default 0,collectedFlag INTEGER default 0,inWrongFlag INTEGER default 0)");
                } catch (Exception e1) {
                    e1.printStackTrace();
                }
                try {

                    String creaTTable = "create table if not exists QuestionType(_id integer PRIMARY KEY ,description VARCHAR)";
                    // 执行建表语句
                    db.execSQL(creaTTable);

                    ContentValues cv = new ContentValues();
                    cv.put("_id", 1);
                    cv.put("description", "判断题");
                    db.insert("QuestionType", null, cv);
                    cv.put("_id", 2);
                    cv.put("description", "选择题");
                    db.insert("QuestionType", null, cv);
                    cv.put("_id", 3);
                    cv.put("description", "简答题");
                    db.insert("QuestionType", null, cv);
                    cv.put("_id", 4);
                    cv.put("description", "编程题");
                    db.insert("QuestionType", null, cv);
                } catch (Exception e2) {
                    e2.printStackTrace();
                }

                try {
                    db.execSQL("CREATE TABLE IF NOT EXISTS ExamResult(_id INTEGER PRIMARY KEY AUTOINCREMENT, " +
                            "totalScore Decimal DEFAULT 0, dateTime VARCHAR,useTime VARCHAR,totalCount INTEGER," +
                            "wrongCount INTEGER,rightCount INTEGER)");
                } catch (Exception e2) {
                    e2.printStackTrace();
                }
                try {
                    db.execSQL("CREATE TABLE IF NOT EXISTS t_exam_simulation_library(_id INTEGER PRIMARY KEY, " +
                            "EXAMINATION_PAPER_NAME VARCHAR, EXAMINATION_PAPER_PERSON VARCHAR," +
                            "EXAMINATION_PAPER_DATE VARCHAR,EXAMINATION_PAPER_LAST_MODIFY_DATE VARCHAR," +
                            "EXAMINATION_PAPER_MODEL_id INTEGER,EXAMINATION_PAPER_TYPE INTEGER)");
                } catch (Exception e2) {
                    e2.printStackTrace();
                }
                try {
                    db.execSQL("CREATE TABLE IF NOT EXISTS t_exam_simulation_paper(_id INTEGER PRIMARY KEY AUTOINCREMENT, " +
                            "EXAMINATION_PAPER_id INTEGER, EXAMINATION_TOPIC_id VARCHAR, EXAMINATION_TYPE VARCHAR," +
                            "EXAMINATION_CONTENT VARCHAR,ALTERNATIVE1 VARCHAR,ALTERNATIVE2 VARCHAR,ALTERNATIVE3 VARCHAR," +
                            "ALTERNATIVE4 VARCHAR,ANSWER VARCHAR,EXAMINATION_LIBRARY_id INTERGER,point FLOAT," +
                            "answeredTime INTEGER default 0,rightTime INTEGER default 0,wrongTime INTEGER default 0," +
                            "collectedFlag INTEGER default 0,inWrongFlag INTEGER default 0)");
                } catch (Exception e2) {
                    e2.printStackTrace();
                }
            }
            // Commits either the statement above or the rebuild, since the inner catches stop
            // exceptions from reaching the outer one.
            db.setTransactionSuccessful();
        } catch (Exception e2) {
            e2.printStackTrace();
        } finally {
            db.endTransaction();
        }
    }

    //插入题库信息
    public void insertTopicBanks(ArrayList<TopicBank> topicBankList) {
        // The whole batch runs in one transaction, so no inserted row is committed until the loop
        // finishes and setTransactionSuccessful runs.
        db.beginTransaction();
        try {

            for (int i = 0; i < topicBankList.size(); i++) {
                TopicBank tb = topicBankList.get(i);
                // Maps the type label to the integer stored in the type column: 单选题 gives 1, 判断题
                // 2, 简答题 3, 编程题 4 and 多选题 5. A label matching none leaves typeInteger at whatever
                // it already held. A null type throws here, and the outer catch then skips
                // setTransactionSuccessful, so the whole batch rolls back.
                if (tb.type.equals("单选题")) {
                    tb.typeInteger = 1;
                } else if (tb.type.equals("判断题")) {
                    tb.typeInteger = 2;
                }
                if (tb.type.equals("简答题")) {
                    tb.typeInteger = 3;
                }
                if (tb.type.equals("编程题")) {
                    tb.typeInteger = 4;
                }
                if (tb.type.equals("多选题")) {
                    tb.typeInteger = 5;
                }
                try {
                    // The bound arguments fill the sixteen placeholders in column order.
                    // answeredTime, rightTime, wrongTime, collectedFlag and inWrongFlag are not
                    // listed, so new rows take their default of 0.
                    db.execSQL("INSERT INTO QuestionBank(CODE,ZSTX_ID,TYPE,QUESTION,EXAM_DIFFICULTY,OPT1,OPT2,OPT3,OPT4," +
                                    "ANSWER,TOPIC_AUTHOR,TOPIC_DATE,LAST_MODIFY_PERSON,LAST_MODIFY_DATE,PICTURE,SCORE)" +
                                    " VALUES(?,?,?,?,?,?,?,?,?,?,?,?,?,?,?,?)",
                            new Object[]{tb.getCode(), tb.getZstxCode(), tb.getTypeInteger(), tb.getContent(),
                                    tb.getDifficulty(), tb.getA(), tb.getB(), tb.getC(), tb.getD(), tb.getAnswer(),
                                    tb.getTopicAuthor(), tb.getTopicDate(), tb.getLastSetPerson(), tb.getLastSetDate(),
                                    tb.getPic(), tb.getScore()});
                } catch (Exception e) {
                    // The rebuild runs inside the still-open transaction. Dropping QuestionBank
                    // also discards the rows this loop already inserted, so after a rebuild the
                    // table holds only the current element and those after it.
                    e.printStackTrace();
                    try {
                        db.execSQL("DROP TABLE IF EXISTS QuestionBank");
                    } catch (Exception f) {

                    }
                    try {
                        db.execSQL("CREATE TABLE IF NOT EXISTS QuestionBank(_id INTEGER PRIMARY KEY AUTOINCREMENT,code INTEGER,zstx_id INTEGER," +
                                " type INTEGER,question VARCHAR,exam_difficulty INTEGER,opt1 VARCHAR,opt2 VARCHAR,opt3 VARCHAR,opt4 VARCHAR," +
                                "answer VARCHAR,topic_author VARCHAR,topic_date VARCHAR,last_modify_person VARCHAR,last_modify_date VARCHAR," +
                                "picture VARCHAR,score DECIMAL(5,2) default 0,answeredTime INTEGER default 0,rightTime INTEGER default 0," +
                                "wrongTime INTEGER default 0,collectedFlag INTEGER default 0,inWrongFlag INTEGER default 0)");
                    } catch (Exception e1) {
                        e1.printStackTrace();
                    }
                    try {

                        String creaTTable = "create table if not exists QuestionType(_id integer PRIMARY KEY ,description VARCHAR)";
                        // 执行建表语句
                        db.execSQL(creaTTable);

                        ContentValues cv = new ContentValues();
                        cv.put("_id", 1);
                        cv.put("description", "判断题");
                        db.insert("QuestionType", null, cv);
                        cv.put("_id", 2);
                        cv.put("description", "选择题");
                        db.insert("QuestionType", null, cv);
                        cv.put("_id", 3);
                        cv.put("description", "简答题");
                        db.insert("QuestionType", null, cv);
                        cv.put("_id", 4);
                        cv.put("description", "编程题");
                        db.insert("QuestionType", null, cv);
                    } catch (Exception e2) {
                        e2.printStackTrace();
                    }

                    try {
                        db.execSQL("CREATE TABLE IF NOT EXISTS ExamResult(_id INTEGER PRIMARY KEY AUTOINCREMENT, " +
                                "totalScore Decimal DEFAULT 0, dateTime VARCHAR,useTime VARCHAR,totalCount INTEGER," +
                                "wrongCount INTEGER,rightCount INTEGER)");
                    } catch (Exception e2) {
                        e2.printStackTrace();
                    }
                    try {
                        db.execSQL("CREATE TABLE IF NOT EXISTS t_exam_simulation_library(_id INTEGER PRIMARY KEY, " +
                                "EXAMINATION_PAPER_NAME VARCHAR, EXAMINATION_PAPER_PERSON VARCHAR," +
                                "EXAMINATION_PAPER_DATE VARCHAR,EXAMINATION_PAPER_LAST_MODIFY_DATE VARCHAR," +
                                "EXAMINATION_PAPER_MODEL_id INTEGER,EXAMINATION_PAPER_TYPE INTEGER)");
                    } catch (Exception e2) {
                        e2.printStackTrace();
                    }
                    try {
                        db.execSQL("CREATE TABLE IF NOT EXISTS t_exam_simulation_paper(_id INTEGER PRIMARY KEY AUTOINCREMENT, " +
                                "EXAMINATION_PAPER_id INTEGER, EXAMINATION_TOPIC_id VARCHAR, EXAMINATION_TYPE VARCHAR," +
                                "EXAMINATION_CONTENT VARCHAR,ALTERNATIVE1 VARCHAR,ALTERNATIVE2 VARCHAR,ALTERNATIVE3 VARCHAR," +
                                "ALTERNATIVE4 VARCHAR,ANSWER VARCHAR,EXAMINATION_LIBRARY_id INTERGER,point FLOAT," +
                                "answeredTime INTEGER default 0,rightTime INTEGER default 0,wrongTime INTEGER default 0," +
                                "collectedFlag INTEGER default 0,inWrongFlag INTEGER default 0)");
                    } catch (Exception e2) {
                        e2.printStackTrace();
                    }
                    // 重建表后重试当前题目
                    i--;
                }
            }
            // Reached once the loop has passed every element. With an empty list, the empty
            // transaction simply commits.
            db.setTransactionSuccessful();
        } catch (Exception ex) {
            ex.printStackTrace();
        } finally {
            db.endTransaction();
        }
    }

    /*
         * 将题库中 inWrongFlag = 1 的题目重置为 0
         */
    public void deleteTopicBanks() {
        // No rows are deleted here. Every question in the wrong-answer list gets inWrongFlag set
        // back to 0, and counters and collection state are left alone.
        db.beginTransaction();
        String sqlString = "update QuestionBank set inWrongFlag = 0 where inWrongFlag = 1";
        try {
            try {
                // A failing update triggers the same rebuild, which leaves QuestionBank empty
                // rather than reset.
                db.execSQL(sqlString);
            } catch (Exception e) {

                try {
                    db.execSQL("DROP TABLE IF EXISTS QuestionBank");
                } catch (Exception f) {

                }
                try {
                    db.execSQL("CREATE TABLE IF NOT EXISTS QuestionBank(_id INTEGER PRIMARY KEY AUTOINCREMENT,code INTEGER,zstx_id INTEGER," +
                            " type INTEGER,question VARCHAR,exam_difficulty INTEGER,opt1 VARCHAR,opt2 VARCHAR,opt3 VARCHAR,opt4 VARCHAR," +
                            "answer VARCHAR,topic_author VARCHAR,topic_date VARCHAR,last_modify_person VARCHAR,last_modify_date VARCHAR," +
                            "picture VARCHAR,score DECIMAL(5,2) default 0,answeredTime INTEGER default 0,rightTime INTEGER default 0," +
                            "wrongTime INTEGER default 0,collectedFlag INTEGER default 0,inWrongFlag INTEGER default 0)");
                } catch (Exception e1) {
                    e1.printStackTrace();
                }
                try {

                    String creaTTable = "create table if not exists QuestionType(_id integer PRIMARY KEY ,description VARCHAR)";
                    // 执行建表语句
                    db.execSQL(creaTTable);

                    ContentValues cv = new ContentValues();
                    cv.put("_id", 1);
                    cv.put("description", "判断题");
                    db.insert("QuestionType", null, cv);
                    cv.put("_id", 2);
                    cv.put("description", "选择题");
                    db.insert("QuestionType", null, cv);
                    cv.put("_id", 3);
                    cv.put("description", "简答题");
                    db.insert("QuestionType", null, cv);
                    cv.put("_id", 4);
                    cv.put("description", "编程题");
                    db.insert("QuestionType", null, cv);
                } catch (Exception e2) {
                    e2.printStackTrace();
                }

                try {
                    db.execSQL("CREATE TABLE IF NOT EXISTS ExamResult(_id INTEGER PRIMARY KEY AUTOINCREMENT, " +
                            "totalScore Decimal DEFAULT 0, dateTime VARCHAR,useTime VARCHAR,totalCount INTEGER," +
                            "wrongCount INTEGER,rightCount INTEGER)");
                } catch (Exception e2) {
                    e2.printStackTrace();
                }
                try {
                    db.execSQL("CREATE TABLE IF NOT EXISTS t_exam_simulation_library(_id INTEGER PRIMARY KEY, " +
                            "EXAMINATION_PAPER_NAME VARCHAR, EXAMINATION_PAPER_PERSON VARCHAR," +
                            "EXAMINATION_PAPER_DATE VARCHAR,EXAMINATION_PAPER_LAST_MODIFY_DATE VARCHAR," +
                            "EXAMINATION_PAPER_MODEL_id INTEGER,EXAMINATION_PAPER_TYPE INTEGER)");
                } catch (Exception e2) {
                    e2.printStackTrace();
                }
                try {
                    db.execSQL("CREATE TABLE IF NOT EXISTS t_exam_simulation_paper(_id INTEGER PRIMARY KEY AUTOINCREMENT, " +
                            "EXAMINATION_PAPER_id INTEGER, EXAMINATION_TOPIC_id VARCHAR, EXAMINATION_TYPE VARCHAR," +
                            "EXAMINATION_CONTENT VARCHAR,ALTERNATIVE1 VARCHAR,ALTERNATIVE2 VARCHAR,ALTERNATIVE3 VARCHAR," +
                            "ALTERNATIVE4 VARCHAR,ANSWER VARCHAR,EXAMINATION_LIBRARY_id INTERGER,point FLOAT," +
                            "answeredTime INTEGER default 0,rightTime INTEGER default 0,wrongTime INTEGER default 0," +
                            "collectedFlag INTEGER default 0,inWrongFlag INTEGER default 0)");
                } catch (Exception e2) {
                    e2.printStackTrace();
                }
            }
            // The inner catches keep exceptions from reaching the outer catch, so this commit
            // covers either the reset or the rebuild.
            db.setTransactionSuccessful();
        } catch (Exception ex) {
            ex.printStackTrace();
        } finally {
            db.endTransaction();
        }
    }

    /*
          * 更新题库表的rightTime
          */
    public void updateTopicBanksRightTime(int code) {
        // Reads the current count and writes count plus one within one transaction on the shared
        // handle. For example, a stored rightTime of 3 is rewritten as 4.
        db.beginTransaction();
        int rightTime = 0;
        Cursor cursor = null;
        try {
            // Only the first matching row is read. If no row has this code, rightTime stays 0 and
            // the later update changes nothing.
            cursor = db.rawQuery("select rightTime from QuestionBank where code = " + code, null);
            // getCount is checked before moveToNext, so an empty result never reaches getInt.
            if (cursor.getCount() > 0 && cursor.moveToNext()) {
                rightTime = cursor.getInt(cursor.getColumnIndex("rightTime"));
            }
        } catch (Exception ex) {
            ex.printStackTrace();
        } finally {
            if (cursor != null && (!cursor.isClosed())) {
                cursor.close();
            }
        }
        try {
            // If several rows share the code, all of them get the first row's value plus one.
            db.execSQL("update  QuestionBank set rightTime = " + (rightTime + 1) + " where code = " + code);
            // A failure in the update is swallowed, and because success was never marked,
            // endTransaction rolls the change back.
            db.setTransactionSuccessful();
        } catch (Exception e) {
        } finally {
            db.endTransaction();
        }
    }

    /*
    * 更新题库表的wrongTime
    */
    public void updateTopicBanksWrongTime(int code) {
        // Mirrors updateTopicBanksRightTime for wrongTime: a stored 0 becomes 1, and a code with
        // no row leaves the table unchanged.
        db.beginTransaction();
        int wrongTime = 0;
        Cursor cursor = null;
        try {
            cursor = db.rawQuery("select wrongTime from QuestionBank where code = " + code, null);
            if (cursor.getCount() > 0 && cursor.moveToNext()) {
                wrongTime = cursor.getInt(cursor.getColumnIndex("wrongTime"));
            }
        } catch (Exception ex) {
            ex.printStackTrace();
        } finally {
            if (cursor != null && (!cursor.isClosed())) {
                cursor.close();
            }
        }
        try {
            db.execSQL("update  QuestionBank set wrongTime = " + (wrongTime + 1) + " where code = " + code);
            db.setTransactionSuccessful();
        } catch (Exception e) {
        } finally {
            db.endTransaction();
        }
    }

    /*
        * 查询题库表的collectedFlag
        */
    public int queryTopicBanksCollectFlag(int code) {
        // The transaction only brackets a read and is never marked successful, so there is nothing
        // to commit. Returns 0 when no row matches or the query throws, so a missing question
        // reads as not collected.
        db.beginTransaction();
        int collectedFlag = 0;
        Cursor cursor = null;
        try {
            cursor = db.rawQuery("select collectedFlag from QuestionBank where code = " + code, null);
            if (cursor.getCount() > 0 && cursor.moveToNext()) {
                collectedFlag = cursor.getInt(cursor.getColumnIndex("collectedFlag"));
            }
        } catch (Exception ex) {
            ex.printStackTrace();
        } finally {
            if (cursor != null && (!cursor.isClosed())) {
                cursor.close();
            }
            db.endTransaction();
        }
        return collectedFlag;
    }

    /*
       * 更新题库表的collectedFlag
       */
    public void updateCollectedFlag(int collectedFlag, int code) {
        // Only a request to set the flag to 1 checks first: if the row is already collected, the
        // method returns without writing. Any other value, such as 0 to uncollect, goes straight
        // to the update.
        if (collectedFlag == 1) {
            boolean hasCollect = false;
            db.beginTransaction();
            Cursor cursor = null;
            try {
                cursor = db.rawQuery("select collectedFlag from QuestionBank where collectedFlag = 1 and code = " + code, null);
                // A count above 0 means at least one row with this code already has collectedFlag
                // 1.
                if (cursor.getCount() > 0) {
                    hasCollect = true;
                }
            } catch (Exception ex) {
                ex.printStackTrace();
            } finally {
                if (cursor != null && (!cursor.isClosed())) {
                    cursor.close();
                }
                db.endTransaction();
            }
            if (hasCollect) {
                return;
            }
        }
        db.beginTransaction();
        try {
            // The int is written as given; nothing here limits it to 0 or 1. Update failures are
            // swallowed and rolled back.
            db.execSQL("update  QuestionBank set collectedFlag = " + collectedFlag + " where code = " + code);
            db.setTransactionSuccessful();
        } catch (Exception e) {
        } finally {
            db.endTransaction();
        }
    }

    /*
          * 查询题库表的inWrongFlag
          */
    public int queryTopicBanksInWrongFlag(int code) {
        // Same read pattern as queryTopicBanksCollectFlag. A result of 0 also covers a missing
        // code or a failed query.
        db.beginTransaction();
        int inWrongFlag = 0;
        Cursor cursor = null;
        try {
            cursor = db.rawQuery("select inWrongFlag from QuestionBank where code = " + code, null);
            if (cursor.getCount() > 0 && cursor.moveToNext()) {
                inWrongFlag = cursor.getInt(cursor.getColumnIndex("inWrongFlag"));
            }
        } catch (Exception ex) {
            ex.printStackTrace();
        } finally {
            if (cursor != null && (!cursor.isClosed())) {
                cursor.close();
            }
            db.endTransaction();
        }
        return inWrongFlag;
    }

    /*
       * 更新题库表的inWrongFlag
       */
    public void updateInWrongFlag(int inWrongFlag, int code) {

        // Same check-then-update shape as updateCollectedFlag: adding a question already in the
        // wrong-answer list writes nothing, while 0 always updates.
        if (inWrongFlag == 1) {
            boolean hasWrong = false;
            db.beginTransaction();
            Cursor cursor = null;
            try {
                cursor = db.rawQuery("select inWrongFlag from QuestionBank where inWrongFlag = 1 and code = " + code, null);
                if (cursor.getCount() > 0) {
                    hasWrong = true;
                }
            } catch (Exception ex) {
                ex.printStackTrace();
            } finally {
                if (cursor != null && (!cursor.isClosed())) {
                    cursor.close();
                }
                db.endTransaction();
            }
            if (hasWrong) {
                return;
            }
        }

        db.beginTransaction();
        try {
            db.execSQL("update  QuestionBank set inWrongFlag = " + inWrongFlag + " where code = " + code);
            db.setTransactionSuccessful();
        } catch (Exception e) {
        } finally {
            db.endTransaction();
        }
    }

    /**
     * Returns up to 100 QuestionBank rows in random order. When the table is empty or the query
     * fails, it returns an empty list and never null.
     */
    public ArrayList<TopicBank> queryTopicBanksRandom() {
        ArrayList<TopicBank> topicBanks = new ArrayList<TopicBank>();
        Cursor cursor = null;
        try {
            // queryTheCursor appends its argument after FROM, so the extra clauses go along with
            // the table name, and the SQL becomes SELECT * FROM QuestionBank order by random()
            // limit 100.
            cursor = queryTheCursor("QuestionBank order by random() limit 100");
            TopicBank message;
            if (cursor.getCount() > 0) {
                // A fresh cursor sits before the first row, so moveToNext visits each row exactly
                // once.
                while (cursor.moveToNext()) {
                    message = new TopicBank();
                    message.code = cursor.getInt(cursor.getColumnIndex("code"));
                    message.zstxCode = cursor.getInt(cursor.getColumnIndex("zstx_id"));
                    // The type column holds the integer written by insertTopicBanks, so getString
                    // returns its text form, for example "1", not the label the insert started
                    // from.
                    message.type = cursor.getString(cursor.getColumnIndex("type"));
                    message.content = cursor.getString(cursor.getColumnIndex("question"));
                    message.difficulty = cursor.getInt(cursor.getColumnIndex("exam_difficulty"));
                    message.A = cursor.getString(cursor.getColumnIndex("opt1"));
                    message.B = cursor.getString(cursor.getColumnIndex("opt2"));
                    message.C = cursor.getString(cursor.getColumnIndex("opt3"));
                    message.D = cursor.getString(cursor.getColumnIndex("opt4"));
                    message.answer = cursor.getString(cursor.getColumnIndex("answer"));
                    message.topicAuthor = cursor.getString(cursor.getColumnIndex("topic_author"));
                    message.topicDate = cursor.getString(cursor.getColumnIndex("topic_date"));
                    message.lastSetPerson = cursor.getString(cursor.getColumnIndex("last_modify_person"));
                    message.lastSetDate = cursor.getString(cursor.getColumnIndex("last_modify_date"));
                    // score and the counter and flag columns are not copied into the TopicBank, so
                    // callers needing them must query those columns separately.
                    message.pic = cursor.getString(cursor.getColumnIndex("picture"));

                    topicBanks.add(message);
                }
            }
        } catch (Exception e) {
            e.printStackTrace();
        } finally {
            if (cursor != null && (!cursor.isClosed())) {
                cursor.close();
            }
        }
        return topicBanks;
    }

    /**
     * Same mapping as queryTopicBanksRandom, but over every row with no ORDER BY or LIMIT, so rows
     * come back in whatever order SQLite returns.
     */
    public ArrayList<TopicBank> queryTopicBanksSequence() {
        ArrayList<TopicBank> topicBanks = new ArrayList<TopicBank>();
        Cursor cursor = null;
        try {
            cursor = queryTheCursor("QuestionBank");
            TopicBank message;
            if (cursor.getCount() > 0) {
                while (cursor.moveToNext()) {
                    message = new TopicBank();
                    message.code = cursor.getInt(cursor.getColumnIndex("code"));
                    message.zstxCode = cursor.getInt(cursor.getColumnIndex("zstx_id"));
                    message.type = cursor.getString(cursor.getColumnIndex("type"));
                    message.content = cursor.getString(cursor.getColumnIndex("question"));
                    message.difficulty = cursor.getInt(cursor.getColumnIndex("exam_difficulty"));
                    message.A = cursor.getString(cursor.getColumnIndex("opt1"));
                    message.B = cursor.getString(cursor.getColumnIndex("opt2"));
                    message.C = cursor.getString(cursor.getColumnIndex("opt3"));
                    message.D = cursor.getString(cursor.getColumnIndex("opt4"));
                    message.answer = cursor.getString(cursor.getColumnIndex("answer"));
                    message.topicAuthor = cursor.getString(cursor.getColumnIndex("topic_author"));
                    message.topicDate = cursor.getString(cursor.getColumnIndex("topic_date"));
                    message.lastSetPerson = cursor.getString(cursor.getColumnIndex("last_modify_person"));
                    message.lastSetDate = cursor.getString(cursor.getColumnIndex("last_modify_date"));
                    message.pic = cursor.getString(cursor.getColumnIndex("picture"));

                    topicBanks.add(message);
                }
            }
        } catch (Exception e) {
            e.printStackTrace();
        } finally {
            if (cursor != null && (!cursor.isClosed())) {
                cursor.close();
            }
        }
        return topicBanks;
    }



    /**
     * 增加登录信息
     */
    public void addLoginInformation(String username, String idCard, String loginTime) {

        // There is no catch here: an exception reaches the caller after endTransaction rolls the
        // insert back. The statement names no columns, so t_login_information must have exactly
        // four, with NULL going to the first and the three arguments to the rest in order.
        db.beginTransaction();
        try {
            db.execSQL("INSERT INTO t_login_information VALUES(NULL,?, ?, ?)",
                    new Object[]{username, idCard, loginTime});
            db.setTransactionSuccessful();
        } finally {
            db.endTransaction();
        }
    }

    /**
     * 查询指定表的全部记录
     */
    public Cursor queryTheCursor(String table) {
        // table is pasted into the SQL unchanged, so it may carry further clauses, as
        // queryTopicBanksRandom does. The caller owns the returned cursor and must close it.
        String sqlString = "SELECT * FROM " + table;
        Cursor c = db.rawQuery(sqlString, null);
        return c;
    }

    /**
     * 查询版本管理表的全部记录
     */
    public Cursor queryTheVersion() {
        // The caller owns this cursor and must close it. A missing table makes rawQuery throw to
        // the caller.
        Cursor c = db.rawQuery("SELECT * FROM t_version_manage", null);
        return c;
    }

    /**
     * close database
     */
    public void closeDB() {
        // The checks let closeDB run more than once. Afterwards db is null, so any other method on
        // this instance fails until a new DBManager is built.
        if (db != null && db.isOpen()) {
            db.close();
        }
        db = null;
    }

    public void clearTable(String table) {
        // Unlike the no-argument clearTable, this has no transaction and no rebuild: a missing
        // table makes execSQL throw to the caller.
        String sqlString = "DELETE FROM " + table;
        db.execSQL(sqlString);
    }

    public void deleteTable() {
        // A null where clause deletes every row of recordMessage, but the table itself stays.
        db.delete("recordMessage", null, null);
    }

}
