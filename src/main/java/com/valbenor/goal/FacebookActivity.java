/*
 * Builds a score sentence from the testMarks, testName and testDuration extras, sends it only to
 * the Facebook app, and reports RESULT_OK or RESULT_CANCELED to its caller before finishing.
 */
package com.valbenor.goal;

import android.app.Activity;
import android.content.ActivityNotFoundException;
import android.content.Intent;
import android.os.Bundle;
import android.widget.Toast;

// Hands a test's result to the Facebook app to share, then closes
public class FacebookActivity extends Activity {

	static final String FACEBOOK_PACKAGE = "com.facebook.katana";

	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);

		Bundle extras = getIntent().getExtras();
		String text = "I scored " + extras.getInt("testMarks") + " marks in "
				+ extras.getString("testName") + " (" + extras.getInt("testDuration")
				+ " minutes) on the GOAL app.";

		Intent share = new Intent(Intent.ACTION_SEND);
		share.setType("text/plain");
		share.putExtra(Intent.EXTRA_TEXT, text);
		// setPackage limits the intent to that package, so startActivity throws
		// ActivityNotFoundException when the app is absent instead of offering a chooser.
		share.setPackage(FACEBOOK_PACKAGE);

		try {
			startActivity(share);
			setResult(RESULT_OK);
		} catch (ActivityNotFoundException e) {
			Toast.makeText(this, "Please install the Facebook app to share.", Toast.LENGTH_LONG).show();
			setResult(RESULT_CANCELED);
		}
		finish();
	}
}
