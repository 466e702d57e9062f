/*
 * A lazily created singleton that only wraps Context.getSharedPreferences in private mode. It
 * returns either the named preferences file or a fresh Editor on it, and it holds no state except
 * the instance.
 */
package com.dorvarel.db;

import android.content.Context;
import android.content.SharedPreferences;

public class MySharedPreferences {

	private static MySharedPreferences mySharedPreferences=null;

	/**
	 * Uses the same double-checked locking as the application singleton.
	 */
	public static MySharedPreferences getMySharedPreferencesinstance(){
		if (mySharedPreferences==null) {
			synchronized (MySharedPreferences.class) {
				if (mySharedPreferences==null) {
					mySharedPreferences=new MySharedPreferences();
				}
			}
		}
		return mySharedPreferences;
	}	
	/**得到SharedPreferences 中的Editor*/
	public SharedPreferences.Editor getEditor(Context context,String mkey){

		SharedPreferences mySharedPreferences=context.getSharedPreferences(mkey, Context.MODE_PRIVATE);
		// Each call returns a new Editor, and its changes stay pending until the caller commits or
		// applies them.
		SharedPreferences.Editor editor = mySharedPreferences.edit();

		return editor;
	}
	/**得到SharedPreferences 中的SharedPreferences*/
	public SharedPreferences getsharedPreferences(Context context,String key){
		SharedPreferences sharedPreferences = context.getSharedPreferences(key,Context.MODE_PRIVATE);

		return sharedPreferences;
	}
}
