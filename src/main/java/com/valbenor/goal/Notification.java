/*
 * Creating the object is enough: the constructor starts the check on a new thread. The check picks
 * the item with the highest NEWS_ID from getNews.php and compares it with the id kept under
 * lastNewsId in the app's shared preferences. On a higher id it stores that id and posts a
 * notification with the headline, which opens MainActivity on the News page. Any network, JSON or
 * posting failure is only logged.
 */
package com.valbenor.goal;

import android.app.NotificationManager;
import android.app.PendingIntent;
import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.util.Log;

import org.json.JSONArray;
import org.json.JSONObject;

/**
 * Asks the server for news off the UI thread and, when its newest item is newer than the one
 * kept, posts a status-bar notification that opens the news screen.
 */
public class Notification {

	static final String LAST_NEWS_ID = "lastNewsId";
	static final int NEWS_NOTIFICATION_ID = 1;

	private final Context context;

	public Notification(Context context) {
		// The application context is kept so that the background thread does not hold on to a
		// caller's activity.
		this.context = context.getApplicationContext();

		new Thread(new Runnable() {
			@Override
			public void run() {
				checkNews();
			}
		}).start();
	}

	private void checkNews() {
		try {
			JSONArray newsArray = new JSONArray(Constant.postToServer("getNews.php"));

			JSONObject newest = null;
			for (int i = 0; i < newsArray.length(); i++) {
				JSONObject news = newsArray.getJSONObject(i);
				if (newest == null || news.getInt("NEWS_ID") > newest.getInt("NEWS_ID")) {
					newest = news;
				}
			}

			SharedPreferences preferences = context.getSharedPreferences(MainActivity.SHARED_PREF,
					Context.MODE_PRIVATE);
			// Example: with 4 stored, a newest id of 5 notifies and stores 5, while a newest of 4
			// or less, or an empty array, returns without posting. The default 0 lets any positive
			// id notify the first time.
			if (newest == null || newest.getInt("NEWS_ID") <= preferences.getInt(LAST_NEWS_ID, 0)) {
				return;
			}
			// The id is saved before posting, so a failure while building the notification still
			// counts that item as seen.
			preferences.edit().putInt(LAST_NEWS_ID, newest.getInt("NEWS_ID")).commit();

			Intent intent = new Intent(context, MainActivity.class);
			intent.putExtra("pageName", "News");
			intent.putExtra("splashScreen", "No");
			// NEW_TASK is needed to start an activity from a non-activity context, and CLEAR_TOP
			// brings an existing MainActivity forward instead of stacking another one.
			intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK | Intent.FLAG_ACTIVITY_CLEAR_TOP);
			PendingIntent pendingIntent = PendingIntent.getActivity(context, 0, intent,
					PendingIntent.FLAG_UPDATE_CURRENT);

			android.app.Notification notification = new android.app.Notification.Builder(context)
					.setSmallIcon(R.drawable.icon)
					.setContentTitle(context.getString(R.string.app_name))
					.setContentText(newest.getString("NEWS_HEADLINE"))
					.setContentIntent(pendingIntent)
					.setAutoCancel(true)
					.build();

			((NotificationManager) context.getSystemService(Context.NOTIFICATION_SERVICE))
					.notify(NEWS_NOTIFICATION_ID, notification);
		} catch (Exception e) {
			Log.e("Notification", "No news checked: " + e.toString());
		}
	}
}
