/*
 * Defines the local SQLite schema as eleven tables, created on first open and re-checked on
 * upgrade. Both onCreate and onUpgrade run the same CREATE TABLE IF NOT EXISTS statements, so
 * either path leaves every table present. Two key styles are used. Tables with a plain INTEGER
 * PRIMARY KEY take their ids from the caller's data. Tables with AUTOINCREMENT get an id from
 * SQLite when NULL is inserted.
 */
package com.db;

import android.content.Context;
import android.database.sqlite.SQLiteDatabase;
import android.database.sqlite.SQLiteOpenHelper;

public class DBHelper extends SQLiteOpenHelper{
	/**
	 * Raising this number makes SQLiteOpenHelper call onUpgrade the next time an existing file is
	 * opened. Lowering it below the stored version makes opening fail.
	 */
	private static final int DATABASE_VERSION = 1;
	private static final String DATABASE_NAME = "wzzl.db";

	public DBHelper(Context context) {
		// The null factory means default cursors are used. The file is opened lazily, on the first
		// getReadableDatabase or getWritableDatabase call, not here.
		super(context, DATABASE_NAME, null, DATABASE_VERSION);
	}

	@Override
	public void onCreate(SQLiteDatabase db) {
		// These tables declare no foreign keys. Links such as SCHEME_ID, PLACEDICDETAIL_ID or
		// PARENTID are plain integers that are matched only in queries.
		db.execSQL("CREATE TABLE IF NOT EXISTS t_version_manage" +
				          "(PK_ID INTEGER PRIMARY KEY, MODULE_NAME VARCHAR, VERSION_NUM INTEGER)"); 
		db.execSQL("CREATE TABLE IF NOT EXISTS t_dic_version_manage" +
				          "(PK_ID INTEGER PRIMARY KEY, MODULE_NAME VARCHAR, VERSION_NUM INTEGER)"); 
		db.execSQL("CREATE TABLE IF NOT EXISTS t_dictionary" +
				          "(PK_ID INTEGER PRIMARY KEY, NAME VARCHAR, CODE VARCHAR)");
		db.execSQL("CREATE TABLE IF NOT EXISTS t_place_dictionary" +
		         "(PK_ID INTEGER PRIMARY KEY, PLACEDIC_NAME VARCHAR,FK_DW_ID VARCHAR)");
		db.execSQL("CREATE TABLE IF NOT EXISTS t_place_dictionary_detail" +
		         "(PK_ID INTEGER PRIMARY KEY, PLACEDICDETAIL_ID INTEGER, ENTRY_NAME VARCHAR)");
		db.execSQL("CREATE TABLE IF NOT EXISTS t_use_place_scheme" +
		         "(PK_ID INTEGER PRIMARY KEY, SCHEME_NAME VARCHAR,FK_DW_ID VARCHAR)");
		db.execSQL("CREATE TABLE IF NOT EXISTS t_use_place_scheme_detail" +
		         "(PK_ID INTEGER PRIMARY KEY, SCHEME_ID INTEGER, ENTRY_NAME VARCHAR,ENTRY_TYPE VERCHAR,ENTRY_VALUE VERCHAR,ENTRY_VALUE_NAME VERCHAR)");
		// AUTOINCREMENT ids are never reused after rows are deleted, so ids keep growing across
		// clears.
		db.execSQL("CREATE TABLE IF NOT EXISTS t_scheme_information" +
		        "(PK_ID INTEGER PRIMARY KEY AUTOINCREMENT, MODULE_NAME VARCHAR, RECORD_VALUE VARCHAR,DESCRIPTION VARCHAR, SUBMIT_USER VARCHAR, SUBMIT_USER_IDCARD VARCHAR,SUBMIT_TIME VARCHAR,STATUS INTEGER)");
		db.execSQL("CREATE TABLE IF NOT EXISTS t_login_information" +
		        "(PK_ID INTEGER PRIMARY KEY AUTOINCREMENT,USERNAME VARCHAR,IDCRAD VARCHAR,LOGINTIME VARCHAR)");
		db.execSQL("CREATE TABLE IF NOT EXISTS t_use_place_tree" +
		        "(PK_ID INTEGER PRIMARY KEY AUTOINCREMENT,FK_DW_ID VARCHAR, NODE_NAME VARCHAR,PARENTID INTEGER)");
		db.execSQL("CREATE TABLE IF NOT EXISTS t_use_place_tree_string" +
		        "(PK_ID INTEGER PRIMARY KEY,USEPLACETREE VARCHAR)");
	}

	@Override
	public void onUpgrade(SQLiteDatabase db, int oldVersion, int newVersion) {
		// Only tables missing from an older file get created here. An existing table keeps its old
		// columns, because IF NOT EXISTS skips it. A column change therefore needs its own ALTER
		// or DROP step.
		db.execSQL("CREATE TABLE IF NOT EXISTS t_version_manage" +
		          "(PK_ID INTEGER PRIMARY KEY, MODULE_NAME VARCHAR, VERSION_NUM INTEGER)"); 
		db.execSQL("CREATE TABLE IF NOT EXISTS t_dic_version_manage" +
		          "(PK_ID INTEGER PRIMARY KEY, MODULE_NAME VARCHAR, VERSION_NUM INTEGER)"); 
		db.execSQL("CREATE TABLE IF NOT EXISTS t_dictionary" +
		          "(PK_ID INTEGER PRIMARY KEY, NAME VARCHAR, CODE VARCHAR)");
		db.execSQL("CREATE TABLE IF NOT EXISTS t_place_dictionary" +
		         "(PK_ID INTEGER PRIMARY KEY, PLACEDIC_NAME VARCHAR,FK_DW_ID VARCHAR)");
		db.execSQL("CREATE TABLE IF NOT EXISTS t_place_dictionary_detail" +
		         "(PK_ID INTEGER PRIMARY KEY, PLACEDICDETAIL_ID INTEGER, ENTRY_NAME VARCHAR)");
		db.execSQL("CREATE TABLE IF NOT EXISTS t_use_place_scheme" +
		         "(PK_ID INTEGER PRIMARY KEY, SCHEME_NAME VARCHAR,FK_DW_ID VARCHAR)");
		db.execSQL("CREATE TABLE IF NOT EXISTS t_use_place_scheme_detail" +
		         "(PK_ID INTEGER PRIMARY KEY, SCHEME_ID INTEGER, ENTRY_NAME VARCHAR,ENTRY_TYPE VERCHAR,ENTRY_VALUE VERCHAR,ENTRY_VALUE_NAME VERCHAR)");
		db.execSQL("CREATE TABLE IF NOT EXISTS t_scheme_information" +
		        "(PK_ID INTEGER PRIMARY KEY AUTOINCREMENT, MODULE_NAME VARCHAR, RECORD_VALUE VARCHAR,DESCRIPTION VARCHAR, SUBMIT_USER VARCHAR, SUBMIT_USER_IDCARD VARCHAR,SUBMIT_TIME VARCHAR,STATUS INTEGER)");
		db.execSQL("CREATE TABLE IF NOT EXISTS t_login_information" +
		        "(PK_ID INTEGER PRIMARY KEY AUTOINCREMENT,USERNAME VARCHAR,IDCRAD VARCHAR,LOGINTIME VARCHAR)");
		db.execSQL("CREATE TABLE IF NOT EXISTS t_use_place_tree" +
		        "(PK_ID INTEGER PRIMARY KEY AUTOINCREMENT,FK_DW_ID VARCHAR, NODE_NAME VARCHAR,PARENTID INTEGER)");
		db.execSQL("CREATE TABLE IF NOT EXISTS t_use_place_tree_string" +
		        "(PK_ID INTEGER PRIMARY KEY,USEPLACETREE VARCHAR)");
	}
}
