/*
 * Process-wide, eagerly created singleton that remembers one activity through a weak reference, so
 * holding it does not keep a finished activity alive.
 */
package com.cybelor.dealer.manager;

import android.app.Activity;

import java.lang.ref.WeakReference;

public class CurrentActivityHolder {
	private WeakReference<Activity> activityRef;
	private static CurrentActivityHolder instance = new CurrentActivityHolder();
	
	private CurrentActivityHolder(){}

	public static CurrentActivityHolder getInstance()
	{
		return instance;
	}

	public Activity getActivity() {
		// Null when nothing was ever set or when the activity has been garbage collected.
		return activityRef != null ? activityRef.get() : null;
	}

	public void setActivity(Activity activity) {
		this.activityRef = new WeakReference<Activity>(activity);
	}
}
