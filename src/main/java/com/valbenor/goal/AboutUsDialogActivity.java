/*
 * Shows the about screen with the installed version read from the package manager, and closes when
 * its OK button is pressed.
 */
package com.valbenor.goal;

import android.app.Activity;
import android.content.pm.PackageManager.NameNotFoundException;
import android.os.Bundle;
import android.view.View;
import android.widget.TextView;

// Dialog-styled screen with the app's name, its version and a short about text
public class AboutUsDialogActivity extends Activity {

	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_about_us);

		try {
			// The version comes from this app's own package info, and the flag 0 asks for no extra
			// details. If the lookup fails, the version view keeps its layout text and the screen
			// still opens.
			String versionName = getPackageManager().getPackageInfo(getPackageName(), 0).versionName;
			((TextView) findViewById(R.id.version)).setText("Version " + versionName);
		} catch (NameNotFoundException e) {
			e.printStackTrace();
		}

		findViewById(R.id.ok).setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				finish();
			}
		});
	}
}
