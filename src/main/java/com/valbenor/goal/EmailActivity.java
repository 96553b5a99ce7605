/*
 * Opens a chooser for a fixed invitation mail and finishes at once, so no screen of its own stays
 * behind.
 */
package com.valbenor.goal;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;

// Invites a friend through the e-mail app of the user's choice
public class EmailActivity extends Activity {

	String subject = "Try the GOAL Android App";

	String mailBody = "I am using the GOAL Android App: all my test reports are available there,"
			+ " with other exciting features like invite friend, offline saving etc. You can also"
			+ " try it from: https://play.google.com/store/apps/details?id=com.valbenor.goal";

	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);

		Intent email = new Intent(Intent.ACTION_SEND);
		// The message/rfc822 type offers only apps that handle e-mail messages; no receiver is
		// set, so the user enters one in the chosen app.
		email.setType("message/rfc822");
		email.putExtra(Intent.EXTRA_SUBJECT, subject);
		email.putExtra(Intent.EXTRA_TEXT, mailBody);
		startActivity(Intent.createChooser(email, "Send invitation by e-mail"));
		finish();
	}
}
