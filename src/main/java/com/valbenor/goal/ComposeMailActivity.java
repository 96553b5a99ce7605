/*
 * Fills a mail form from intent extras and sends it in the background to the server's sendMail.php
 * through Constant.postToServer. A subject extra switches the form to reply when senderEmailId is
 * also given, and to forward when it is not; both quote the original mail's date and text. The
 * send button checks only that the receiver is not blank, then runs task. Task shows a progress
 * dialog that cannot be cancelled and closes the screen only when the server answers "success".
 */
package com.valbenor.goal;

import android.app.Activity;
import android.app.ProgressDialog;
import android.os.AsyncTask;
import android.os.Bundle;
import android.util.Log;
import android.view.View;
import android.widget.EditText;
import android.widget.Toast;

/**
 * Writes a new mail, a reply (extra senderEmailId) or a forward, and sends it through the
 * server's sendMail.php.
 */
public class ComposeMailActivity extends Activity {

	EditText toEditText, subjectEditText, mailTextEditText;
	int studentId;

	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_compose_mail);

		toEditText = (EditText) findViewById(R.id.to);
		subjectEditText = (EditText) findViewById(R.id.subject);
		mailTextEditText = (EditText) findViewById(R.id.mailText);

		Bundle extras = getIntent().getExtras();
		// The intent must carry extras, or getExtras returns null here; a missing studentId reads
		// as 0 and is sent as 0.
		studentId = extras.getInt("studentId");

		// Reply and forward quote the original mail
		String subject = extras.getString("subject");
		if (subject != null) {
			String senderEmailId = extras.getString("senderEmailId");
			if (senderEmailId != null) {
				toEditText.setText(senderEmailId);
				subjectEditText.setText("Re: " + subject);
			} else {
				subjectEditText.setText("Fwd: " + subject);
			}
			mailTextEditText.setText("\n\n---- On " + extras.getString("date") + " ----\n"
					+ extras.getString("mailText"));
		}

		findViewById(R.id.send).setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				// Only an empty or all-whitespace receiver is caught here; any other address goes
				// to the server, and a failure shows up as its non-success answer.
				if (toEditText.getText().toString().trim().length() == 0) {
					Toast.makeText(ComposeMailActivity.this, "Please enter the receiver's e-mail.",
							Toast.LENGTH_LONG).show();
				} else {
					new task().execute();
				}
			}
		});

		findViewById(R.id.cancel).setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				finish();
			}
		});
	}

	// Sends the mail to the server
	class task extends AsyncTask<Void, Void, Void> {
		/**
		 * Field initializers run when task is constructed on the UI thread at the send click, so
		 * the form values are captured then, before doInBackground starts.
		 */
		private ProgressDialog progressDialog = new MyProgressDialog(ComposeMailActivity.this);
		String email = toEditText.getText().toString().trim();
		String subject = subjectEditText.getText().toString();
		String mailText = mailTextEditText.getText().toString();
		/**
		 * Stays "" when postToServer throws, so onPostExecute then shows the failure toast.
		 */
		String result = "";

		@Override
		protected void onPreExecute() {
			progressDialog.setMessage("Sending...");
			progressDialog.show();
			progressDialog.setCancelable(false);
		}

		@Override
		protected Void doInBackground(Void... params) {
			try {
				result = Constant.postToServer("sendMail.php", "studentId", "" + studentId,
						"email", email, "subject", subject, "mailText", mailText);
			} catch (Exception e) {
				Log.e("log_tag", "Error in http connection " + e.toString());
			}
			return null;
		}

		@Override
		protected void onPostExecute(Void v) {
			progressDialog.dismiss();

			if (result.equals("success")) {
				Toast.makeText(ComposeMailActivity.this, "Mail has been sent.", Toast.LENGTH_LONG).show();
				finish();
			} else {
				Toast.makeText(ComposeMailActivity.this, "Mail could not be sent.", Toast.LENGTH_LONG).show();
			}
		}
	}
}
