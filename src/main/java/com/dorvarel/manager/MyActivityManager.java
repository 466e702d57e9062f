/*
 * Process-wide registry of open activities. Activities push themselves when opened and pop when
 * closed, and finishAllActivity closes whatever is still listed. It holds strong references, so an
 * activity that never pops stays referenced until finishAllActivity runs.
 */
package com.dorvarel.manager;

import java.util.Stack;

import android.app.Activity;

/**
 * 记录打开的界面，退出登录时全部关闭
 */
public class MyActivityManager {

	private static MyActivityManager instance;
	private Stack<Activity> activityStack = new Stack<Activity>();

	private MyActivityManager() {
	}

	/**
	 * Created lazily on first call. synchronized stops two threads from making two instances.
	 */
	public static synchronized MyActivityManager getInstance() {
		if (instance == null) {
			instance = new MyActivityManager();
		}
		return instance;
	}

	public void pushOneActivity(Activity activity) {
		// No duplicate check: pushing the same activity twice lists it twice.
		activityStack.add(activity);
	}

	public void popOneActivity(Activity activity) {
		// Removes only the first matching entry. Nothing happens if the activity is absent.
		activityStack.remove(activity);
	}

	public void finishAllActivity() {
		// Pops until the stack is empty, so the registry is cleared as well as the activities
		// being finished.
		while (!activityStack.isEmpty()) {
			Activity activity = activityStack.pop();
			// Skips null entries and activities already finishing, so finish is not called twice.
			if (activity != null && !activity.isFinishing()) {
				activity.finish();
			}
		}
	}
}
