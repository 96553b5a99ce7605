package com.valbenor.goal;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.content.res.Configuration;
import android.database.Cursor;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;

import java.io.IOException;
import java.util.ArrayList;

import org.apache.http.NameValuePair;
import org.apache.http.client.entity.UrlEncodedFormEntity;
import org.apache.http.client.methods.HttpPost;
import org.apache.http.impl.client.DefaultHttpClient;
import org.apache.http.message.BasicNameValuePair;
import org.apache.http.util.EntityUtils;

public class Constant {

	/**
	 * Base URL of the app's server, ending in "/". The system property goal.serverUrl sets it; by
	 * default it is the stand-in server of stubs/ on this machine.
	 */
	public static String serverUrl = System.getProperty("goal.serverUrl", "http://localhost:8085/");

	// Page name saved by the SetConstant plugin
	public static String currentPage = "";

	// Screen size bucket: 1 small, 2 normal, 3 large, 4 xlarge
	public static int getDeviceType(Context context) {
		// Keeps only the size bits of screenLayout and drops the long and layout direction bits.
		return context.getResources().getConfiguration().screenLayout
				& Configuration.SCREENLAYOUT_SIZE_MASK;
	}

	public static boolean isTablet(Context context) {
		// Large and xlarge screens count as tablets.
		return getDeviceType(context) >= Configuration.SCREENLAYOUT_SIZE_LARGE;
	}

	// STUDENT_ID of the logged in student, 0 when there is none
	public static int getStudentId(Context context) {
		// Stays 0 when LOGIN_INFO is empty or the query throws.
		int studentId = 0;
		SqliteHelper helper = new SqliteHelper(context);

		try {
			helper.openDBRead();
			Cursor cur = helper.selectQuery("SELECT STUDENT_ID FROM LOGIN_INFO");
			if (cur.moveToFirst()) {
				studentId = cur.getInt(cur.getColumnIndex("STUDENT_ID"));
			}
			cur.close();
		} catch (Exception e) {
			e.printStackTrace();
		}

		helper.close();
		return studentId;
	}

	public static boolean isNetworkAvailable(Context context) {
		ConnectivityManager connectivityManager = (ConnectivityManager) context
				.getSystemService(Context.CONNECTIVITY_SERVICE);
		NetworkInfo networkInfo = connectivityManager.getActiveNetworkInfo();
		// With no active network the info is null, which counts as offline.
		return networkInfo != null && networkInfo.isConnected();
	}

	public static void startMainActivityByClearTop(Activity activity) {
		Intent intent = new Intent(activity, MainActivity.class);
		// CLEAR_TOP finishes the screens above an existing MainActivity instead of stacking a
		// second one.
		intent.addFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
		// The same splashScreen extra that Notification sets for its MainActivity start.
		intent.putExtra("splashScreen", "No");
		activity.startActivity(intent);
	}

	// Closes every screen of the app
	public static void exitFromApp(Activity activity) {
		activity.finishAffinity();
	}

	// Index of the first contact with the given e-mail or phone, -1 when none
	public static int getIndex(ArrayList<ContactDetail> contactDetailList, String emailOrPhone) {
		for (int i = 0; i < contactDetailList.size(); i++) {
			// Exact, case-sensitive match on the text.
			if (contactDetailList.get(i).getEmailOrPhone().equals(emailOrPhone)) {
				return i;
			}
		}
		return -1;
	}

	/**
	 * POSTs the form fields, given as name, value, name, value..., to a page of the server and
	 * answers its reply, trimmed.
	 */
	public static String postToServer(String page, String... fields) throws IOException {
		HttpPost httpPost = new HttpPost(serverUrl + page);

		ArrayList<NameValuePair> param = new ArrayList<NameValuePair>();
		// A trailing name with no value is dropped; ("a", "1", "b") sends only a=1.
		for (int i = 0; i + 1 < fields.length; i += 2) {
			param.add(new BasicNameValuePair(fields[i], fields[i + 1]));
		}

		httpPost.setEntity(new UrlEncodedFormEntity(param, "UTF-8"));
		// Blocking, so it must not run on the UI thread. The body is returned whatever the HTTP
		// status; only I/O errors throw.
		return EntityUtils.toString(new DefaultHttpClient().execute(httpPost).getEntity(), "UTF-8").trim();
	}
}
