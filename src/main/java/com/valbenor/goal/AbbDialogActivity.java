package com.valbenor.goal;

import android.app.Activity;
import android.os.Bundle;

// Dialog-styled screen listing the abbreviations of the string-array abbreviations
public class AbbDialogActivity extends Activity {

	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		// All content comes from the layout; this screen reads no extras.
		setContentView(R.layout.activity_abb);
	}
}
