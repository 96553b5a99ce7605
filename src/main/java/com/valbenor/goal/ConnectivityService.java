package com.valbenor.goal;

import android.app.Service;
import android.content.ContentValues;
import android.content.Intent;
import android.os.IBinder;

import org.apache.cordova.plugin.AutoSyncPlugin;
import org.json.JSONArray;
import org.json.JSONObject;

/**
 * Replaces the RESULT table of the page database with the logged in student's results from the
 * server. firstConnect is false while a synchronization runs; AutoSyncPlugin waits for it.
 */
public class ConnectivityService extends Service {

	public static volatile boolean firstConnect = true;

	@Override
	public IBinder onBind(Intent intent) {
		return null;
	}

	@Override
	public int onStartCommand(Intent intent, int flags, final int startId) {
		// Cleared before the thread starts, so AutoSyncPlugin sees a sync running from this call
		// on.
		firstConnect = false;

		new Thread(new Runnable() {
			@Override
			public void run() {
				try {
					synchronizeResults();
				} catch (Exception e) {
					e.printStackTrace();
					AutoSyncPlugin.errorFlag = true;
				}
				// Set back whether or not the sync worked; a failure is reported through errorFlag
				// instead.
				firstConnect = true;
				// stopSelf(startId) stops the service only if no later start came in meanwhile.
				stopSelf(startId);
			}
		}).start();

		// Not restarted if the process dies during a sync.
		return START_NOT_STICKY;
	}

	private void synchronizeResults() throws Exception {
		// "unsuccess" or a broken answer is no JSON array and fails here
		JSONArray results = new JSONArray(Constant.postToServer("getResult.php",
				"studentId", "" + Constant.getStudentId(this)));

		SqliteHelper helper = new SqliteHelper(this);
		try {
			helper.openDBWrite();
			// The delete and all the inserts commit together. A bad row rolls back to the old
			// results.
			helper.mySqliteDataBase.beginTransaction();
			helper.mySqliteDataBase.delete("RESULT", null, null);

			for (int i = 0; i < results.length(); i++) {
				JSONObject result = results.getJSONObject(i);

				ContentValues cv = new ContentValues();
				cv.put("TEST_ID", result.getInt("TEST_ID"));
				cv.put("TEST_NAME", result.getString("TEST_NAME"));
				cv.put("TEST_MARKS", result.getInt("TEST_MARKS"));
				cv.put("TEST_DURATION", result.getInt("TEST_DURATION"));
				cv.put("TEST_TYPE", result.getInt("TEST_TYPE"));
				helper.mySqliteDataBase.insertOrThrow("RESULT", null, cv);
			}
			helper.mySqliteDataBase.setTransactionSuccessful();
		} finally {
			// Skipped when no database was opened.
			if (helper.mySqliteDataBase != null) {
				helper.mySqliteDataBase.endTransaction();
			}
			helper.close();
		}
	}
}
