/*
 * A dialog with no title bar and install and cancel buttons. Both buttons close it, and install
 * first opens the Play Store page of Google Play services through the owning activity.
 */
package com.valbenor.goal;

import android.app.Activity;
import android.app.Dialog;
import android.content.Intent;
import android.net.Uri;
import android.os.Bundle;
import android.view.View;
import android.view.Window;

// Tells that Google Play services are missing or out of date and offers their Play Store page
public class InstallerDialog extends Dialog implements View.OnClickListener {

	private final Activity activity;

	/**
	 * The activity is kept so that the store intent can be started from it.
	 */
	public InstallerDialog(Activity activity) {
		super(activity);
		this.activity = activity;
	}

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		// requestWindowFeature must come before setContentView; calling it after content is set
		// throws.
		requestWindowFeature(Window.FEATURE_NO_TITLE);
		setContentView(R.layout.dialog_installer);
		findViewById(R.id.install).setOnClickListener(this);
		findViewById(R.id.cancel).setOnClickListener(this);
	}

	@Override
	public void onClick(View v) {
		if (v.getId() == R.id.install) {
			activity.startActivity(new Intent(Intent.ACTION_VIEW, Uri
					.parse("http://play.google.com/store/apps/details?id=com.google.android.gms")));
		}
		dismiss();
	}
}
