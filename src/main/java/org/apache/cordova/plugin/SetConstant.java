/*
 * Maps four web-layer actions onto native state. It records the current page name in Constant,
 * slides MainActivity's filter panel, sets the panel title and icon visibility, or exits the app.
 * The two panel actions cast the host activity to MainActivity, so they work only when that class
 * hosts the plugin. Every action returns true, but only "SlideInAction" completes the callback.
 */
package org.apache.cordova.plugin;

import android.app.Activity;

import com.valbenor.goal.Constant;
import com.valbenor.goal.MainActivity;

import org.apache.cordova.CallbackContext;
import org.apache.cordova.CordovaPlugin;
import org.json.JSONArray;
import org.json.JSONException;

public class SetConstant extends CordovaPlugin {

	boolean showHomeIconFlag = true;
	boolean showMenuIconFlag = true;

	@Override
	public boolean execute(String action, JSONArray args,
			CallbackContext callbackContext) throws JSONException {

		final Activity currentActivity = cordova.getActivity();

		if (action.equals("SaveCurrentPageNameAction"))
		{
			Constant.currentPage = args.getString(0);
		}
		
		else if (action.equals("SlideInAction"))
		{
			
			final MainActivity mainActivity = (MainActivity) currentActivity;
			// Only toggles when the other panel is slid out; the caller gets success either way.
			if(mainActivity.filterAnimation.isOtherSlideOut()){
				
				// Cordova calls execute off the UI thread, so the panel toggle is posted to the UI
				// thread.
				mainActivity.runOnUiThread(new Runnable() {

					@Override
					public void run() 
					{
												
						mainActivity.filterAnimation.toggleSliding();
					}
				});
			}
			callbackContext.success();
		}

		
		else if (action.equals("ChangePanelNameAction")) {
			String panelName = args.getString(0);
			
			// If the second argument is missing or not a boolean, the home icon defaults to shown.
			// Callers can therefore send just the panel name, and the third argument behaves the
			// same way.
			try {
				showHomeIconFlag = args.getBoolean(1);
			} catch (Exception e) {
				showHomeIconFlag = true;
				e.printStackTrace();
			}
			
			try {
				showMenuIconFlag = args.getBoolean(2);
			} catch (Exception e) {
				showMenuIconFlag = true;
				e.printStackTrace();
			}
			final MainActivity mainActivity = (MainActivity) currentActivity;
			mainActivity.setPanelName(panelName, showHomeIconFlag,
					showMenuIconFlag);
			
		} else if (action.equals("ExitAction")) {
			Constant.exitFromApp(currentActivity);
		}
		// Unknown actions also return true and do nothing.
		return true;
	}

}
