/*
 * Wraps a single writable SQLite connection, opened through DBHelper, and maps its tables to model
 * objects. Each add method that takes a list first empties its table with clearTable, then inserts
 * the whole list in one transaction, so each call replaces that table's content. Most query
 * methods run rawQuery, copy every row into a new object by column name and close the cursor.
 * queryTheCursor and queryTheVersion instead hand the open cursor to the caller. The shared
 * VALIDATEUser.map links two methods: queryLoginInformation stores the name and card there, and
 * addSchemeInformation reads them when it saves a record.
 */
package com.db;

import android.content.Context;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;

import com.draremex.util.VALIDATEUser;

import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Date;
import java.util.List;

//数据库
public class DBManager {
	private DBHelper helper;
	/**
	 * Used by every method; closeDB sets it to null, after which calls on this instance throw
	 * NullPointerException.
	 */
	private SQLiteDatabase db;

	public DBManager(Context context) {
		helper = new DBHelper(context);
		// Opening here runs DBHelper.onCreate or onUpgrade if needed, on the calling thread,
		// before any method can use db.
		db = helper.getWritableDatabase();
	}
	
	/**
	 * 读取本地版本标识
	 */
	public List<VersionManager> queryVersion(){
		ArrayList<VersionManager> versionManagers = new ArrayList<VersionManager>();
		Cursor c = null;
		try{
			// If anything throws, the exception is printed and the rows read so far are returned,
			// possibly an empty list.
			c = queryTheCursor("t_version_manage");
			if(c.getCount()>0){
			  while (c.moveToNext()) {
				VersionManager message = new VersionManager();
				// Columns are looked up by name, so a change in column order in DBHelper does not
				// affect this read.
				message.pk_id = c.getInt(c.getColumnIndex("PK_ID"));
				message.module_name = c.getString(c.getColumnIndex("MODULE_NAME"));
				message.version_num = c.getInt(c.getColumnIndex("VERSION_NUM"));
				versionManagers.add(message);
			  }
			}
		}catch(Exception e){
			e.printStackTrace();
		}finally{
			if(c!=null && !c.isClosed()){
				c.close();
			}
		}
		return versionManagers;
	}
	
	/**
	 * 保存版本信息
	 * @param versionManagers
	 */
	public void addVersion(ArrayList<VersionManager> versionManagers) {
		// This delete runs before beginTransaction and is committed on its own, so the transaction
		// below covers only the inserts.
		clearTable("t_version_manage");
		// 采用事务处理，确保数据完整性
		db.beginTransaction(); // 开始事务
		try {
			for (VersionManager versionManager : versionManagers) {
				// The three positional values must match the declared column order PK_ID,
				// MODULE_NAME, VERSION_NUM. A duplicate pk_id in the list throws, and the whole
				// batch of inserts is rolled back.
				db.execSQL("INSERT INTO t_version_manage VALUES(?, ?, ?)",
						new Object[] {
								versionManager.pk_id,
								versionManager.module_name,
								versionManager.version_num});
			}
			db.setTransactionSuccessful(); // 设置事务成功完成
		} finally {
			// Without setTransactionSuccessful, ending the transaction rolls it back. The
			// exception still reaches the caller, because there is no catch.
			db.endTransaction(); // 结束事务
		}
	}
	
	/**
	 * 保存登录信息
	 */
	public void addLoginInformation(String userName,String card, String date) {
		db.beginTransaction(); // 开始事务
		try {
			// NULL for PK_ID lets AUTOINCREMENT assign the id. Rows are only appended here and no
			// method clears this table.
			db.execSQL("INSERT INTO t_login_information VALUES(NULL,?, ?, ?)",
						new Object[] {userName,card,date});
			db.setTransactionSuccessful(); // 设置事务成功完成
		} finally {
			db.endTransaction(); // 结束事务
		}
	}
	
	/**
	 * 读取字典版本标识
	 */
	public List<VersionManager> queryDicVersion(){
		ArrayList<VersionManager> versionManagers = new ArrayList<VersionManager>();
		Cursor c = null;
		try{
			// Same mapping and error handling as queryVersion, read from the dictionary version
			// table instead.
			c = queryTheCursor("t_dic_version_manage");
			if(c.getCount()>0){
			  while (c.moveToNext()) {
				VersionManager message = new VersionManager();
				message.pk_id = c.getInt(c.getColumnIndex("PK_ID"));
				message.module_name = c.getString(c.getColumnIndex("MODULE_NAME"));
				message.version_num = c.getInt(c.getColumnIndex("VERSION_NUM"));
				versionManagers.add(message);
			  }
			}
		}catch(Exception e){
			e.printStackTrace();
		}finally{
			if(c!=null && !c.isClosed()){
				c.close();
			}
		}
		return versionManagers;
	}
	
	/**
	 * 保存字典版本信息
	 * @param versionManagers
	 */
	public void addDicVersion(ArrayList<VersionManager> versionManagers) {
		// Same replace pattern as addVersion: the clear is committed first, then the inserts run
		// as one batch.
		clearTable("t_dic_version_manage");
		// 采用事务处理，确保数据完整性
		db.beginTransaction(); // 开始事务
		try {
			for (VersionManager versionManager : versionManagers) {
				db.execSQL("INSERT INTO t_dic_version_manage VALUES(?, ?, ?)",
						new Object[] {
								versionManager.pk_id,
								versionManager.module_name,
								versionManager.version_num});
			}
			db.setTransactionSuccessful(); // 设置事务成功完成
		} finally {
			db.endTransaction(); // 结束事务
		}
	}
	
	/**
	 * 删除并保存用地类别
	 * @param placeDictionaryList
	 */
	public void addPlaceDic(ArrayList<Place_Dictionary> placeDictionaryList) {
		clearTable("t_place_dictionary");
		// 采用事务处理，确保数据完整性
		db.beginTransaction(); // 开始事务
		try {
			for (Place_Dictionary placeDictionary : placeDictionaryList) {
				// The values follow the column order PK_ID, PLACEDIC_NAME, FK_DW_ID, with the
				// caller's pk_id kept as the row id.
				db.execSQL("INSERT INTO t_place_dictionary VALUES(?,?,?)",
						new Object[] {
								placeDictionary.pk_id,
								placeDictionary.placedic_name,
								placeDictionary.fk_dw_Id});
			}
			db.setTransactionSuccessful(); // 设置事务成功完成
		} finally {
			db.endTransaction(); // 结束事务
		}
	}
	
	/**
	 * 删除并保存字典库
	 * @param dictionaryConfigList
	 */
	public void addDicCon(ArrayList<DictionaryConfig> dictionaryConfigList) {
		clearTable("t_dictionary");
		// 采用事务处理，确保数据完整性
		db.beginTransaction(); // 开始事务
		try {
			for (DictionaryConfig dictionaryConfig : dictionaryConfigList) {
				db.execSQL("INSERT INTO t_dictionary VALUES(?,?,?)",
						new Object[] {
								dictionaryConfig.pk_id,
								dictionaryConfig.name,
								dictionaryConfig.code});
			}
			db.setTransactionSuccessful(); // 设置事务成功完成
		} finally {
			db.endTransaction(); // 结束事务
		}
	}
	
	/**
	 * 删除并保存用地类别子阶
	 * @param placeDictionaryDetailList
	 */
	public void addPlaceDicDetail(ArrayList<Place_Dictionary_Detail> placeDictionaryDetailList) {
		clearTable("t_place_dictionary_detail");
		// 采用事务处理，确保数据完整性
		db.beginTransaction(); // 开始事务
		try {
			for (Place_Dictionary_Detail placeDictionary_Detail : placeDictionaryDetailList) {
				// placedicdetail_id is stored as given. queryUsePlaceDetailById later matches it
				// against a scheme detail's numeric ENTRY_VALUE.
				db.execSQL("INSERT INTO t_place_dictionary_detail VALUES(?,?,?)",
						new Object[] {
								placeDictionary_Detail.pk_id,
								placeDictionary_Detail.placedicdetail_id,
								placeDictionary_Detail.entry_name});
			}
			db.setTransactionSuccessful(); // 设置事务成功完成
		} finally {
			db.endTransaction(); // 结束事务
		}
	}
	
	/**
	 * 删除并保存用地方案
	 * @param usePlaceSchemeList
	 */
	public void addUsePlaceScheme(ArrayList<Use_Place_Scheme> usePlaceSchemeList) {
		clearTable("t_use_place_scheme");
		// 采用事务处理，确保数据完整性
		db.beginTransaction(); // 开始事务
		try {
			for (Use_Place_Scheme usePlaceScheme : usePlaceSchemeList) {
				db.execSQL("INSERT INTO t_use_place_scheme VALUES(?,?,?)",
						new Object[] {
								usePlaceScheme.pk_id,
								usePlaceScheme.scheme_name,
								usePlaceScheme.fk_dw_Id});
			}
			db.setTransactionSuccessful(); // 设置事务成功完成
		} finally {
			db.endTransaction(); // 结束事务
		}
	}
	
	/**
	 * 删除并保存用地方案内容
	 * @param usePlaceSchemeDetailList
	 */
	public void addUsePlaceSchemeDetail(ArrayList<Use_Place_Scheme_Detail> usePlaceSchemeDetailList) {
		clearTable("t_use_place_scheme_detail");
		// 采用事务处理，确保数据完整性
		db.beginTransaction(); // 开始事务
		try {
			for (Use_Place_Scheme_Detail usePlaceScheme_Detail : usePlaceSchemeDetailList) {
				// Six values in column order. A row whose entry_type is the dictionary literal
				// tested in queryUsePlaceDetailById should carry a placedicdetail_id in
				// entry_value.
				db.execSQL("INSERT INTO t_use_place_scheme_detail VALUES(?,?,?,?,?,?)",
						new Object[] {
								usePlaceScheme_Detail.pk_id,
								usePlaceScheme_Detail.scheme_id,
								usePlaceScheme_Detail.entry_name,
								usePlaceScheme_Detail.entry_type,
								usePlaceScheme_Detail.entry_value,
								usePlaceScheme_Detail.entry_value_name});
			}
			db.setTransactionSuccessful(); // 设置事务成功完成
		} finally {
			db.endTransaction(); // 结束事务
		}
	}
	
	/**
	 * 删除并保存用地方案结构树
	 * @param usePlaceTreeList
	 */
	public void addUsePlaceTree(ArrayList<Use_Place_Tree> usePlaceTreeList) {
		// No id from the list is stored, and parentId is written as given, not remapped to the new
		// PK_ID values. For example, if the table last used id 5, clearing it and inserting 3 rows
		// yields ids 6 to 8.
		clearTable("t_use_place_tree");
		// 采用事务处理，确保数据完整性
		db.beginTransaction(); // 开始事务
		try {
			for (Use_Place_Tree usePlaceTree : usePlaceTreeList) {
				// PK_ID is autoincremented
				db.execSQL("INSERT INTO t_use_place_tree VALUES(NULL,?,?,?)",
						new Object[] {
								usePlaceTree.fk_dw_Id,
								usePlaceTree.node_name,
								usePlaceTree.parentId});
			}
			db.setTransactionSuccessful(); // 设置事务成功完成
		} finally {
			db.endTransaction(); // 结束事务
		}
	}
	
	/**
	 * 删除并保存用地方案结构树字符串
	 * @param usePlaceTreeStringList
	 */
	public void addUsePlaceTreeString(ArrayList<Use_Place_Tree_String> usePlaceTreeStringList) {
		clearTable("t_use_place_tree_string");
		// 采用事务处理，确保数据完整性
		db.beginTransaction(); // 开始事务
		try {
			for (Use_Place_Tree_String usePlaceTreeString : usePlaceTreeStringList) {
				db.execSQL("INSERT INTO t_use_place_tree_string VALUES(?,?)",
						new Object[] {
								usePlaceTreeString.pk_id,
								usePlaceTreeString.use_place_tree_string});
			}
			db.setTransactionSuccessful(); // 设置事务成功完成
		} finally {
			db.endTransaction(); // 结束事务
		}
	}
	
	/**
	 * 新增保存方案信息
	 */
	public int addSchemeInformation(String module_name,String record_value,String description) {
		// 采用事务处理，确保数据完整性
		db.beginTransaction(); // 开始事务
		try {
			// The eight values are: NULL for the auto id, the three arguments, the submitter name
			// and card from VALIDATEUser.map, the current local time, and status 0. String
			// concatenation turns a missing map entry into the text null.
			db.execSQL("INSERT INTO t_scheme_information VALUES(NULL,?,?,?,?,?,?,?)",
						new Object[] {
								module_name,
								record_value,
								description,
								"" + VALIDATEUser.map.get("userName"),
								"" +VALIDATEUser.map.get("card"),
								new SimpleDateFormat("yyyy-MM-dd HH:mm:ss").format(new Date()),
								0,});
			db.setTransactionSuccessful(); // 设置事务成功完成
			// The return value is decided here, but the finally block still runs first and commits
			// the insert.
			return 1;
		}catch(Exception e){
		} finally {
			db.endTransaction(); // 结束事务
		}
		// Reached only when the insert threw. The exception is swallowed, the insert is rolled
		// back, and 0 signals failure.
		return 0;
	}
	
	/**
	 * 查询保存的方案信息
	 */
	public ArrayList<SchemeInformation> querySchemeInformationByIdCard(String idcard){
		ArrayList<SchemeInformation> messages = new ArrayList<SchemeInformation>();
		// A null card returns an empty list before any query, so null is never bound as a
		// selection argument.
		if(idcard == null){
			return messages;
		}
		// Rows with STATUS -1, which updateSchemeInformationByPK_ID can set, are left out of this
		// overload's result.
		Cursor c = db.rawQuery("SELECT * FROM t_scheme_information where SUBMIT_USER_IDCARD = ? and STATUS != -1",
				new String[]{idcard});
		while (c.moveToNext()) {
			SchemeInformation message = new SchemeInformation();
			message.pk_id = c.getInt(c.getColumnIndex("PK_ID"));
			message.module_name = c.getString(c.getColumnIndex("MODULE_NAME"));
			message.record_information = c.getString(c.getColumnIndex("RECORD_VALUE"));
			message.description = c.getString(c.getColumnIndex("DESCRIPTION"));
			message.submit_user = c.getString(c.getColumnIndex("SUBMIT_USER"));
			message.submit_user_idcard = c.getString(c.getColumnIndex("SUBMIT_USER_IDCARD"));
			message.submit_time = c.getString(c.getColumnIndex("SUBMIT_TIME"));
			message.status = c.getInt(c.getColumnIndex("STATUS"));
			messages.add(message); 
		}
		c.close();
		return messages;
	}
	
	/**
	 * 查询保存的方案信息
	 */
	public ArrayList<SchemeInformation> querySchemeInformationByIdCard(String idcard,String status){
		ArrayList<SchemeInformation> messages = new ArrayList<SchemeInformation>();
		if(idcard == null){
			return messages;
		}
		// status is pasted into the SQL as text, so the caller passes a comma-separated integer
		// list. For example, "0,1" gives STATUS in (0,1) and "-1" returns only the excluded rows.
		Cursor c = db.rawQuery("SELECT * FROM t_scheme_information where SUBMIT_USER_IDCARD = ?" +
				" and STATUS in ("+status+")", new String[]{idcard});
		while (c.moveToNext()) {
			SchemeInformation message = new SchemeInformation();
			message.pk_id = c.getInt(c.getColumnIndex("PK_ID"));
			message.module_name = c.getString(c.getColumnIndex("MODULE_NAME"));
			message.record_information = c.getString(c.getColumnIndex("RECORD_VALUE"));
			message.description = c.getString(c.getColumnIndex("DESCRIPTION"));
			message.submit_user = c.getString(c.getColumnIndex("SUBMIT_USER"));
			message.submit_user_idcard = c.getString(c.getColumnIndex("SUBMIT_USER_IDCARD"));
			message.submit_time = c.getString(c.getColumnIndex("SUBMIT_TIME"));
			message.status = c.getInt(c.getColumnIndex("STATUS"));
			messages.add(message); 
		}
		c.close();
		return messages;
	}
	
	/**
	 *  修改方案信息
	 */
	public int updateSchemeInformationByPK_ID(String pk_id,String status) {
		// 采用事务处理，确保数据完整性
		db.beginTransaction(); // 开始事务
		try {
			// Both strings are parsed first. Non-numeric input throws NumberFormatException, which
			// is caught below, and 0 is returned with nothing written. For example, pk_id "12" and
			// status "-1" hide row 12 from the one-argument query.
			db.execSQL("UPDATE t_scheme_information SET status = ? WHERE PK_ID = ?", 
					new Object[]{Integer.parseInt(status),Integer.parseInt(pk_id)});
			db.setTransactionSuccessful(); // 设置事务成功完成
			return 1;
		}catch(Exception e){
		} finally {
			db.endTransaction(); // 结束事务
		}
		// Also returned when no exception occurs in parsing but the update itself fails. A PK_ID
		// that matches no row still returns 1.
		return 0;
	}
	
	
	public ArrayList<Use_Place_Scheme> queryUsePlaceScheme(){
		ArrayList<Use_Place_Scheme> messages = new ArrayList<Use_Place_Scheme>();
		// Only PK_ID and SCHEME_NAME are copied, so FK_DW_ID stays unset on the returned objects.
		Cursor c = queryTheCursor("t_use_place_scheme");
		while (c.moveToNext()) {
			Use_Place_Scheme message = new Use_Place_Scheme();
			message.pk_id = c.getInt(c.getColumnIndex("PK_ID"));
			message.scheme_name = c.getString(c.getColumnIndex("SCHEME_NAME"));
			messages.add(message); 
		}
		c.close();
		return messages;
	}
	
	public ArrayList<UsePlaceSchemeDetailInformation> queryUsePlaceDetailById(int id){
		ArrayList<UsePlaceSchemeDetailInformation> messages = new ArrayList<UsePlaceSchemeDetailInformation>();
		String sqlString = "SELECT * FROM t_use_place_scheme_detail where SCHEME_ID = ?";
        Cursor c = db.rawQuery(sqlString, new String[]{String.valueOf(id)});
		while (c.moveToNext()) {
			UsePlaceSchemeDetailInformation message = new UsePlaceSchemeDetailInformation();
			message.pk_id = c.getInt(c.getColumnIndex("PK_ID"));
			message.entryName = c.getString(c.getColumnIndex("ENTRY_NAME"));
			message.entryType = c.getString(c.getColumnIndex("ENTRY_TYPE"));
			message.entryValue = c.getString(c.getColumnIndex("ENTRY_VALUE"));
			// Only entries of the dictionary type get their choices loaded. Other entries keep an
			// empty dic list and just their raw entryValue.
			if(message.entryType.equals("字典")){
				String sqlDetail = "SELECT * FROM t_place_dictionary_detail where t_place_dictionary_detail.PLACEDICDETAIL_ID" 
				                   +" = " + c.getInt(c.getColumnIndex("ENTRY_VALUE"));
				Cursor cDetail = db.rawQuery(sqlDetail, null);
				while (cDetail.moveToNext()) {
					Place_Dictionary_Detail us = new Place_Dictionary_Detail();
					us.pk_id = cDetail.getInt(cDetail.getColumnIndex("PK_ID"));
					us.placedicdetail_id = cDetail.getInt(cDetail.getColumnIndex("PLACEDICDETAIL_ID"));
					us.entry_name = cDetail.getString(cDetail.getColumnIndex("ENTRY_NAME"));
					message.dic.add(us);
				}
				// The inner cursor is closed for each outer row. The outer cursor stays open until
				// the loop ends.
				cDetail.close();
			}
			messages.add(message); 
		}
		c.close();
		return messages;
	}
	
	/**
	 * Returns every dictionary row with the given code, or an empty list when none match.
	 */
	public ArrayList<DictionaryConfig> queryDicByCode(String code){
		ArrayList<DictionaryConfig> messages = new ArrayList<DictionaryConfig>();
		String sqlString = "SELECT * FROM t_dictionary where CODE = ?";
        Cursor c = db.rawQuery(sqlString, new String[]{code});
		while (c.moveToNext()) {
			DictionaryConfig message = new DictionaryConfig();
			message.pk_id = c.getInt(c.getColumnIndex("PK_ID"));
			message.name = c.getString(c.getColumnIndex("NAME"));
			message.code = c.getString(c.getColumnIndex("CODE"));
			messages.add(message); 
		}
		c.close();
		return messages;
	}
	
	public Use_Place_Tree_String queryUsePlaceTreeStringById(int id){
		Use_Place_Tree_String messages = new Use_Place_Tree_String();
		String sqlString = "SELECT * FROM t_use_place_tree_string where PK_ID = ?";
        // PK_ID is the primary key, so the loop fills the object at most once. With no matching
        // row, the object comes back as constructed.
        Cursor c = db.rawQuery(sqlString, new String[]{String.valueOf(id)});
		while (c.moveToNext()) {
			messages.pk_id = c.getInt(c.getColumnIndex("PK_ID"));
			messages.use_place_tree_string = c.getString(c.getColumnIndex("USEPLACETREE"));
		}
		c.close();
		return messages;
	}
	
	/**
	 * Runs the same query and mapping as queryDicByCode.
	 */
	public ArrayList<DictionaryConfig> queryInformationByCode(String code){
		ArrayList<DictionaryConfig> messages = new ArrayList<DictionaryConfig>();
		String sqlString = "SELECT * FROM t_dictionary where CODE = ?";
        Cursor c = db.rawQuery(sqlString, new String[]{code});
		while (c.moveToNext()) {
			DictionaryConfig message = new DictionaryConfig();
			message.pk_id = c.getInt(c.getColumnIndex("PK_ID"));
			message.name = c.getString(c.getColumnIndex("NAME"));
			message.code = c.getString(c.getColumnIndex("CODE"));
			messages.add(message); 
		}
		c.close();
		return messages;
	}

	/**
	 * query all rows of the given table, return cursor
	 * 
	 * @return Cursor
	 */
	public Cursor queryTheCursor(String table) {
		// The table name is concatenated, not bound, so it must be an existing table name. The
		// caller owns the returned cursor and must close it.
		String sqlString = "SELECT * FROM " + table;
		Cursor c = db.rawQuery(sqlString, null);
		return c;
	}

	public Cursor queryTheVersion() {
		// The cursor is returned open; closing it is the caller's job.
		Cursor c = db.rawQuery("SELECT * FROM t_version_manage", null);
		return c;
	}
	
	public void queryLoginInformation(String idCard) {
		Cursor c = null;
		try{
			// LIMIT 1 means the loop below writes the map at most once.
			String sqlString = "SELECT a.USERNAME,a.IDCRAD  FROM t_login_information a where IDCRAD = ?"
							  +" limit 1";
			c = db.rawQuery(sqlString, new String[]{String.valueOf(idCard)});
			if(c.getCount()>0){
				while (c.moveToNext()) {
					VALIDATEUser.map.put("userName", c.getString(c.getColumnIndex("USERNAME")));
					VALIDATEUser.map.put("card", c.getString(c.getColumnIndex("IDCRAD")));
				}
			}else{
				// When no login row exists, only card is set. Any userName already in the map is
				// left as it was.
				VALIDATEUser.map.put("card", idCard);
			}
		}catch(Exception e){
			// Errors are printed and not rethrown, so the caller cannot tell a failed lookup from
			// one that found nothing.
			System.out.println(e.getMessage());
		}finally{
			if(c!=null && !c.isClosed()){
				c.close();
			}
		}
	}

	/**
	 * close database
	 */
	public void closeDB() {
		// The isOpen check makes a repeated closeDB harmless.
		if(db != null && db.isOpen()){
			db.close();
		}
		db = null;
	}
	
	/**
	 * 清空数据表
	 * @param table
	 */
	public void clearTable(String table){
		// With no WHERE clause every row is removed. Unless a transaction is already open, the
		// delete commits immediately.
		String sqlString = "DELETE FROM " + table;
		db.execSQL(sqlString);
	}

	/**
	 * delete all rows of recordMessage
	 */
	public void deleteTable() {
		// A null where clause makes SQLiteDatabase.delete remove every row of the named table.
		db.delete("recordMessage", null, null);
	}
}
