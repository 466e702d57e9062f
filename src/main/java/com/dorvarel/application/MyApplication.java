/*
 * Initializes the image loader once when the process starts. It also builds a User lazily from the
 * "loginmessage" preferences file the first time one is requested, then keeps that object in a
 * public field and returns it on later requests.
 */
package com.dorvarel.application;

import android.app.Application;
import android.content.Context;
import android.content.SharedPreferences;

import com.dorvarel.db.MySharedPreferences;
import com.dorvarel.db.User;
import com.nostra13.universalimageloader.core.ImageLoader;
import com.nostra13.universalimageloader.core.ImageLoaderConfiguration;

public class MyApplication extends Application {
    
	private static MyApplication myApplication=null;
	/**
	 * Once set, getUser returns this object as is and never rereads preferences, so values saved
	 * later are not seen through it.
	 */
	public User user;
	
	@Override
	public void onCreate() {
		super.onCreate();
		// The default configuration has to be in place before any ImageLoader display call
		// elsewhere in the app.
		ImageLoader.getInstance().init(ImageLoaderConfiguration.createDefault(this));
	}
    
	/**单例化当前的application*/
	public static MyApplication getMyApplication(){
		// The outer test skips locking once the instance exists, and the inner test stops two
		// racing threads from both creating one.
		if (myApplication==null) {
			synchronized (MyApplication.class) {
				if (myApplication==null) {
					myApplication=new MyApplication();
				}
			}
		}
		return myApplication;
	}
	
	public User getUser(Context context){
		
		if (user==null) {
			user=new User();
			// Any key missing from the file falls back to the empty-string default passed to
			// getString.
			SharedPreferences sharedPreferences = MySharedPreferences.getMySharedPreferencesinstance().getsharedPreferences(context, "loginmessage");
			user.setSid(sharedPreferences.getString("sid", ""));
			user.setUserId(sharedPreferences.getString("userId", ""));
			user.setUnitId(sharedPreferences.getString("unitId", ""));
			user.setCardId(sharedPreferences.getString("cardId", ""));
			user.setPersonId(sharedPreferences.getString("personId", ""));
		}
       
		return user;
	}
	
	
	
}
