package org.apache.cordova.plugin;

import android.content.Intent;
import android.provider.MediaStore;

import com.valbenor.goal.MainActivity;

import org.apache.cordova.CallbackContext;
import org.apache.cordova.CordovaPlugin;
import org.apache.cordova.PluginResult;
import org.json.JSONArray;
import org.json.JSONException;

/**
 * Cordova plugin that opens the image gallery; MainActivity hands the picked image back through
 * onActivityResult, and the page's callback gets its URI.
 */
public class ForegroundGalleryLauncher extends CordovaPlugin {

	public static final int REQUEST_CODE = 2;

	CallbackContext callbackContext = null;

	@Override
	public boolean execute(String action, JSONArray args,
			CallbackContext callbackContext) throws JSONException {

		if (!action.equals("GetPicture")) {
			return false;
		}

		this.callbackContext = callbackContext;
		MainActivity mainActivity = (MainActivity) cordova.getActivity();
		// MainActivity hands results for REQUEST_CODE to this instance.
		mainActivity.galleryLauncher = this;

		Intent intent = new Intent(Intent.ACTION_PICK,
				MediaStore.Images.Media.EXTERNAL_CONTENT_URI);
		mainActivity.startActivityForResult(intent, REQUEST_CODE);

		// The answer comes once a picture is picked
		PluginResult pluginResult = new PluginResult(PluginResult.Status.NO_RESULT);
		// keepCallback leaves the page's callback open for the later success.
		pluginResult.setKeepCallback(true);
		callbackContext.sendPluginResult(pluginResult);
		return true;
	}

	@Override
	public void onActivityResult(int requestCode, int resultCode, Intent intent) {
		// Answers the picked image's content URI.
		callbackContext.success(intent.getData().toString());
	}
}
