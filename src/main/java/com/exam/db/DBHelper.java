/*
 * Opens the app's SQLite file exambank.db through Android's SQLiteOpenHelper and defines five
 * tables: a question bank, a seeded question-type lookup, exam results, and a simulation paper
 * library with its per-paper questions. onCreate builds them on a fresh file, and onUpgrade
 * replays the same statements when the stored schema version is below DATABASE_VERSION. Each table
 * is created in its own try block, so a failing statement is printed and skipped while the rest
 * still run.
 */
package com.exam.db;

import android.content.ContentValues;
import android.content.Context;
import android.database.sqlite.SQLiteDatabase;
import android.database.sqlite.SQLiteOpenHelper;

public class DBHelper extends SQLiteOpenHelper {

	/**
	 * File name in the app's database directory; renaming it makes the helper open a new, empty
	 * database and run onCreate again.
	 */
	private static final String DATABASE_NAME = "exambank.db";
	/**
	 * Written into the database file; raising it makes the framework call onUpgrade instead of
	 * onCreate on devices that already have the file.
	 */
	private static final int DATABASE_VERSION = 1;

	public DBHelper(Context context) {
		// A null cursor factory gives the default cursor type; the file is only opened or created
		// on the first getWritableDatabase or getReadableDatabase call.
		super(context, DATABASE_NAME, null, DATABASE_VERSION);
	}

	/**
	 * Runs only when the database file does not exist yet, so edits here never reach installs that
	 * already hold version 1.
	 */
	@Override
	public void onCreate(SQLiteDatabase db) {
		String sql = "";

		try {
			// Inserts that omit score or the five counter and flag columns get 0 for each of them.
			sql = "CREATE TABLE IF NOT EXISTS QuestionBank"
					+ "(_id INTEGER PRIMARY KEY AUTOINCREMENT,"
					+ "code Integer,"
					+ "zstx_id INTEGER, "
					+ "type INTEGER,"
					+ "question VARCHAR,"
					+ "exam_difficulty INTEGER,"
					+ "opt1 VARCHAR,"
					+ "opt2 VARCHAR,"
					+ "opt3 VARCHAR,"
					+ "opt4 VARCHAR,"
					+ "answer VARCHAR,"
					+ "topic_author VARCHAR,"
					+ "topic_date VARCHAR,"
					+ "last_modify_person VARCHAR,"
					+ "last_modify_date VARCHAR,"
					+ "picture VARCHAR,"
					+ "score DECIMAL(5,2) default 0,"
					+ "answeredTime INTEGER default 0,"
					+ "rightTime INTEGER default 0,"
					+ "wrongTime INTEGER default 0,"
					+ "collectedFlag INTEGER default 0,"
					+ "inWrongFlag INTEGER default 0)";

			db.execSQL(sql);
		} catch (Exception e) {
			e.printStackTrace();
		}
		
		try {
			sql = "create table if not exists QuestionType(_id integer PRIMARY KEY ,description VARCHAR)";
			db.execSQL(sql);
			// One ContentValues is reused; each put replaces the previous _id and description, so
			// the four inserts write rows 1 to 4.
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
			
		} catch (Exception e) {
			e.printStackTrace();
		}
		
		try {
			sql = "CREATE TABLE IF NOT EXISTS ExamResult"
					+ "(_id INTEGER PRIMARY KEY AUTOINCREMENT, "
					+ "totalScore Decimal DEFAULT 0, "
					+ "dateTime VARCHAR,"
					+ "useTime VARCHAR,"
					+ "totalCount INTEGER,"
					+ "wrongCount INTEGER,"
					+ "rightCount INTEGER)";
			db.execSQL(sql);
		} catch (Exception e) {
			e.printStackTrace();
		}
		
		//试题模拟测试题库操作
		try {
			// _id is INTEGER PRIMARY KEY without AUTOINCREMENT, so an _id given on insert is
			// stored as is, and an omitted one becomes one above the current largest.
			sql = "CREATE TABLE IF NOT EXISTS t_exam_simulation_library"
					+ "(_id INTEGER PRIMARY KEY, "
					+ "EXAMINATION_PAPER_NAME VARCHAR, "
					+ "EXAMINATION_PAPER_PERSON VARCHAR,"
					+ "EXAMINATION_PAPER_DATE VARCHAR,"
					+ "EXAMINATION_PAPER_LAST_MODIFY_DATE VARCHAR,"
					+ "EXAMINATION_PAPER_MODEL_id INTEGER,"
					+ "EXAMINATION_PAPER_TYPE INTEGER)";

			db.execSQL(sql);
		} catch (Exception e) {
			e.printStackTrace();
		}
		
		try {
			// Each row holds its question's type, content, options and answer as text, plus the
			// same five counters defaulting to 0.
			sql = "CREATE TABLE IF NOT EXISTS t_exam_simulation_paper"
					+ "(_id INTEGER PRIMARY KEY AUTOINCREMENT, "
					+ "EXAMINATION_PAPER_id INTEGER, "
					+ "EXAMINATION_TOPIC_id VARCHAR, "
					+ "EXAMINATION_TYPE VARCHAR,"
					+ "EXAMINATION_CONTENT VARCHAR,"
					+ "ALTERNATIVE1 VARCHAR,"
					+ "ALTERNATIVE2 VARCHAR,"
					+ "ALTERNATIVE3 VARCHAR,"
					+ "ALTERNATIVE4 VARCHAR,"
					+ "ANSWER VARCHAR,"
					+ "EXAMINATION_LIBRARY_id INTERGER,"
					+ "point FLOAT,"
					+ "answeredTime INTEGER default 0,"
					+ "rightTime INTEGER default 0,"
					+ "wrongTime INTEGER default 0,"
					+ "collectedFlag INTEGER default 0,"
					+ "inWrongFlag INTEGER default 0)";

			db.execSQL(sql);
		} catch (Exception e) {
			e.printStackTrace();
		}
	}

	/**
	 * CREATE TABLE IF NOT EXISTS leaves present tables and their columns untouched, so this only
	 * adds tables missing from an older file; a changed column list in these statements never
	 * reaches an existing table.
	 */
	@Override
	public void onUpgrade(SQLiteDatabase db, int oldVersion, int newVersion) {
		String sql = "";

		try {
			sql = "CREATE TABLE IF NOT EXISTS QuestionBank"
					+ "(_id INTEGER PRIMARY KEY AUTOINCREMENT,"
					+ "code Integer,"
					+ "zstx_id INTEGER, "
					+ "type INTEGER,"
					+ "question VARCHAR,"
					+ "exam_difficulty INTEGER,"
					+ "opt1 VARCHAR,"
					+ "opt2 VARCHAR,"
					+ "opt3 VARCHAR,"
					+ "opt4 VARCHAR,"
					+ "answer VARCHAR,"
					+ "topic_author VARCHAR,"
					+ "topic_date VARCHAR,"
					+ "last_modify_person VARCHAR,"
					+ "last_modify_date VARCHAR,"
					+ "picture VARCHAR,"
					+ "score DECIMAL(5,2) default 0,"
					+ "answeredTime INTEGER default 0,"
					+ "rightTime INTEGER default 0,"
					+ "wrongTime INTEGER default 0,"
					+ "collectedFlag INTEGER default 0,"
					+ "inWrongFlag INTEGER default 0)";

			db.execSQL(sql);
		} catch (Exception e) {
			e.printStackTrace();
		}
		
		try {			
			sql = "CREATE TABLE IF NOT EXISTS ExamResult"
					+ "(_id INTEGER PRIMARY KEY AUTOINCREMENT, "
					+ "totalScore Decimal DEFAULT 0, "
					+ "dateTime VARCHAR,"
					+ "useTime VARCHAR,"
					+ "totalCount INTEGER,"
					+ "wrongCount INTEGER,"
					+ "rightCount INTEGER)";
			db.execSQL(sql);
		} catch (Exception e) {
			e.printStackTrace();
		}
		
		try {
			sql = "create table if not exists QuestionType(_id integer PRIMARY KEY ,description VARCHAR)";
			db.execSQL(sql);
			// When the type rows already exist, each insert collides with its primary key;
			// SQLiteDatabase.insert returns -1 instead of throwing, so the old rows stay and the
			// block goes on.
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
			
		} catch (Exception e) {
			e.printStackTrace();
		}
		
		//试题模拟测试题库操作
		try {
			sql = "CREATE TABLE IF NOT EXISTS t_exam_simulation_library"
					+ "(_id INTEGER PRIMARY KEY, "
					+ "EXAMINATION_PAPER_NAME VARCHAR, "
					+ "EXAMINATION_PAPER_PERSON VARCHAR,"
					+ "EXAMINATION_PAPER_DATE VARCHAR,"
					+ "EXAMINATION_PAPER_LAST_MODIFY_DATE VARCHAR,"
					+ "EXAMINATION_PAPER_MODEL_id INTEGER,"
					+ "EXAMINATION_PAPER_TYPE INTEGER)";

			db.execSQL(sql);
		} catch (Exception e) {
			e.printStackTrace();
		}
		
		try {
			sql = "CREATE TABLE IF NOT EXISTS t_exam_simulation_paper"
					+ "(_id INTEGER PRIMARY KEY AUTOINCREMENT, "
					+ "EXAMINATION_PAPER_id INTEGER, "
					+ "EXAMINATION_TOPIC_id VARCHAR, "
					+ "EXAMINATION_TYPE VARCHAR,"
					+ "EXAMINATION_CONTENT VARCHAR,"
					+ "ALTERNATIVE1 VARCHAR,"
					+ "ALTERNATIVE2 VARCHAR,"
					+ "ALTERNATIVE3 VARCHAR,"
					+ "ALTERNATIVE4 VARCHAR,"
					+ "ANSWER VARCHAR,"
					+ "EXAMINATION_LIBRARY_id INTERGER,"
					+ "point FLOAT,"
					+ "answeredTime INTEGER default 0,"
					+ "rightTime INTEGER default 0,"
					+ "wrongTime INTEGER default 0,"
					+ "collectedFlag INTEGER default 0,"
					+ "inWrongFlag INTEGER default 0)";

			db.execSQL(sql);
		} catch (Exception e) {
			e.printStackTrace();
		}
		
	}
}
