/*
 * Accepts a "FacebookAction" call that carries an activity name and five test values, and stores
 * the values in fields. When the name is "FacebookActivity", it starts FacebookActivity for a
 * result, with those values as extras. Any other action returns false, and the callback is never
 * completed.
 */
package org.apache.cordova.plugin;

import android.app.Activity;
import android.content.Intent;
import android.util.Log;

import com.valbenor.goal.FacebookActivity;

import org.apache.cordova.CallbackContext;
import org.apache.cordova.CordovaPlugin;
import org.json.JSONArray;
import org.json.JSONException;

public class FacebookPlugin extends CordovaPlugin {

	int testId;
	String testName;
	int testMarks;
	int testDuration;
	int testType;

	@Override
	public boolean execute(String action, JSONArray args,
			CallbackContext callbackContext) throws JSONException {

		boolean validAction = true;

		if (action.equals("FacebookAction")) {

			// Expected argument order: activity name, id, test name, marks, duration, type. A
			// missing entry, or one that cannot be read as the requested type, throws
			// JSONException out of execute.
			String activityName = args.getString(0);
			testId = args.getInt(1);
			testName = args.getString(2);
			testMarks = args.getInt(3);
			testDuration = args.getInt(4);
			testType = args.getInt(5);
			startSecondActivity(activityName, callbackContext);
		} else {
			validAction = false;

		}

		return validAction;
	}

	private void startSecondActivity(String activityName,
			CallbackContext callbackContext) {
		Activity currentActivity = cordova.getActivity();

		if (activityName.equals("FacebookActivity")) {

			Intent i = new Intent(currentActivity, FacebookActivity.class);
			i.putExtra("testId", testId);
			i.putExtra("testName", testName);
			i.putExtra("testMarks", testMarks);
			i.putExtra("testDuration", testDuration);
			i.putExtra("testType", testType);
			Log.i("testId", testId + "");
			Log.i("testName", testName);
			Log.i("testMarks", testMarks + "");
			Log.i("testDuration", testDuration + "");
			Log.i("testType", testType + "");

			// Request code 1 identifies this launch when the result is delivered back to the
			// hosting activity.
			currentActivity.startActivityForResult(i, 1);

		}

	}
}
