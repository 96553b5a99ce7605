/*
 * Handles the "ResultAction" call from the web layer. When a network is available, it starts
 * ConnectivityService and runs a background task that checks ConnectivityService.firstConnect once
 * a second until it is true. The task then closes a blocking progress dialog, reports success to
 * the JavaScript callback and shows a toast. Without a network, it shows a toast and reports an
 * error instead.
 */
package org.apache.cordova.plugin;

import android.app.Activity;
import android.app.ProgressDialog;
import android.content.Intent;
import android.os.AsyncTask;
import android.util.Log;
import android.widget.Toast;

import com.valbenor.goal.ConnectivityService;
import com.valbenor.goal.Constant;
import com.valbenor.goal.MyProgressDialog;

import org.apache.cordova.CallbackContext;
import org.apache.cordova.CordovaPlugin;
import org.json.JSONArray;
import org.json.JSONException;

public class AutoSyncPlugin extends CordovaPlugin {
	Activity currentActivity = null;
	/**
	 * Static, so every plugin instance and task shares it. It is cleared in onPreExecute and read
	 * in onPostExecute to choose the error toast.
	 */
	public static boolean errorFlag = false;

	@Override
	public boolean execute(String action, JSONArray args,
			CallbackContext callbackContext) throws JSONException {
		currentActivity = cordova.getActivity();

		if (action.equals("ResultAction")) {

			if (Constant.isNetworkAvailable(currentActivity)) {

				Intent service = new Intent(currentActivity,
						ConnectivityService.class);
				currentActivity.startService(service);
				// The callback goes to the task, which completes it only after polling ends, so
				// the JavaScript side waits until synchronization has finished.
				new monitorAutoSynchronizationTask(callbackContext).execute();
			} else {
				Toast.makeText(currentActivity, "Problem in internet connection",
						Toast.LENGTH_LONG).show();
				callbackContext.error("Problem in internet connection");
			}
		}
		// Returns true for every action, including unknown ones, but only "ResultAction" does
		// anything.
		return true;
	}

	/**
	 * Background Async Task to monitor Synchronization
	 * */
	public class monitorAutoSynchronizationTask extends
			AsyncTask<String, String, Void> {
		boolean syncFlag = false;
		/**
		 * Built when the task is constructed, so it uses the activity fetched in the execute call
		 * that created the task.
		 */
		private ProgressDialog progressDialog = new MyProgressDialog(
				currentActivity);
		CallbackContext callbackContext = null;

		monitorAutoSynchronizationTask(CallbackContext callbackContext) {
			this.callbackContext = callbackContext;
		}

		/**
		 * Before starting background thread Show Progress Dialog
		 * */
		@SuppressWarnings("deprecation")
		@Override
		protected void onPreExecute() {
			progressDialog.setMessage("Synchronizing...");
			progressDialog.show();
			progressDialog.setCancelable(false);
			errorFlag = false;
			Log.i("syncFlag1", syncFlag + "");
			Log.i("errorFlag1", errorFlag + "");
		}

		/**
		 * waits in background thread until the connectivity service reports
		 * that synchronization has completed
		 * */
		@Override
		protected Void doInBackground(String... args) {

			Log.i("syncFlag2", syncFlag + "");

			try {

				// Each pass sleeps one second before reading the flag, so the shortest wait is one
				// second. If firstConnect never turns true, the loop keeps running and the
				// callback is never completed.
				while (!syncFlag) {
					Thread.sleep(1000);

					Log.i("sleep", "sleep");
					syncFlag = ConnectivityService.firstConnect;
					Log.i("syncFlag3", syncFlag + "");
				}

			} catch (Exception e) {
				e.printStackTrace();
			}

			return null;
		}

		/**
		 * method called after Sync to dismiss progress dialog
		 **/
		@Override
		protected void onPostExecute(Void v) {

			progressDialog.dismiss();
			// Success is sent whatever errorFlag says. If syncFlag is still false (for example
			// after an interrupted sleep) and errorFlag is false, no toast is shown.
			callbackContext.success();
			Log.i("errorFlag2", errorFlag + "");

			if (errorFlag == false && syncFlag == true)
				Toast.makeText(currentActivity, "Synchronization has been successfully completed.",
						Toast.LENGTH_LONG).show();
			else if (errorFlag == true)
				Toast.makeText(currentActivity, "Error in Synchronizing.", Toast.LENGTH_LONG).show();

		}
	}
}
