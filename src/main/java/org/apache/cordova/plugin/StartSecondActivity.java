/*
 * Routes a "StartSecondActivityAction" call to a screen by name. The invite, news and inbox names
 * call the matching MainActivity handler on the UI thread. "MainActivity" restarts the main
 * activity through Constant, and "ShareActivity" opens a share chooser. Unknown names do nothing,
 * unknown actions return false, and the callback is never completed.
 */
package org.apache.cordova.plugin;

import android.app.Activity;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.content.pm.ResolveInfo;
import android.os.Parcelable;
import android.text.TextUtils;

import com.valbenor.goal.Constant;
import com.valbenor.goal.MainActivity;

import java.util.ArrayList;
import java.util.List;

import org.apache.cordova.CallbackContext;
import org.apache.cordova.CordovaPlugin;
import org.json.JSONArray;
import org.json.JSONException;

public class StartSecondActivity extends CordovaPlugin {

	@Override
	public boolean execute(String action, JSONArray args,
			CallbackContext callbackContext) throws JSONException {

		boolean validAction = true;

		if (action.equals("StartSecondActivityAction")) {

			String activityName = args.getString(0);
			startSecondActivity(activityName, callbackContext);
		} else {
			validAction = false;
			
		}

		return validAction;
	}

	private void startSecondActivity(String activityName, CallbackContext callbackContext) {
		final Activity currentActivity = cordova.getActivity();
		
		if(activityName.equals("InviteFriendActivity"))
		{
			
			// The cast requires MainActivity to be the host. Otherwise it throws
			// ClassCastException before anything is posted.
			final MainActivity mainActivity = (MainActivity) currentActivity;
			mainActivity.runOnUiThread(new Runnable() {
				@Override
				public void run() {
					mainActivity.invite(null);
				}
			});
		}
		else if(activityName.equals("MainActivity"))
		{
			
			Constant.startMainActivityByClearTop(currentActivity);
		}
		else if(activityName.equals("NewsActivity"))
		{
			final MainActivity mainActivity = (MainActivity) currentActivity;
			mainActivity.runOnUiThread(new Runnable() {
				@Override
				public void run() {
					mainActivity.news(null);
				}
			});
		}
		else if(activityName.equals("InboxActivity"))
		{
			final MainActivity mainActivity = (MainActivity) currentActivity;
			mainActivity.runOnUiThread(new Runnable() {
				@Override
				public void run() {
					mainActivity.inboxButton(null);
				}
			});
		}
		
		
		else if(activityName.equals("ShareActivity"))
		{
			shareIt(currentActivity);
		}
		
	}
	
	
	
    /**
     * Builds one plain-text ACTION_SEND intent for each activity that can receive text, each
     * pinned to that app's package. This lets the message differ by target: the Facebook app gets
     * the link and every other app gets shareBody. All of them are then offered in a single
     * chooser.
     */
    public void shareIt(Activity activity) {
        //sharing implementation here

        List<Intent> targetedShareIntents = new ArrayList<Intent>();
        // Used only to find the apps that accept text, and as the chooser fallback. It carries no
        // text extras, so nothing is pre-filled on that path.
        Intent sharingIntent = new Intent(android.content.Intent.ACTION_SEND);
        sharingIntent.setType("text/plain");
        String shareBody =
                "Give online offline test on you mobile";

        
        final PackageManager pm = activity.getPackageManager();
        // Flags 0 applies no extra filtering, so every activity resolving a text/plain send is
        // returned, and each gets its own targeted intent.
        List<ResolveInfo> activityList = pm.queryIntentActivities(sharingIntent, 0);

        for (ResolveInfo app : activityList) {
                String packageName = app.activityInfo.packageName;
                Intent targetedShareIntent = new Intent(android.content.Intent.ACTION_SEND);
                targetedShareIntent.setType("text/plain");
                targetedShareIntent.putExtra(android.content.Intent.EXTRA_SUBJECT, "share");
                // TextUtils.equals tolerates a null package name and simply treats it as unequal.
                if (TextUtils.equals(packageName, "com.facebook.katana"))
                    targetedShareIntent.putExtra(Intent.EXTRA_TEXT, "www.exam-portal.example");
                else
                    targetedShareIntent.putExtra(Intent.EXTRA_TEXT, shareBody);
                // Pinning the package means this intent can open only that app, so its chosen text
                // reaches the intended target.
                targetedShareIntent.setPackage(packageName);
                targetedShareIntents.add(targetedShareIntent);
        }

        // The first targeted intent becomes the chooser's main entry and the rest are added as
        // initial intents; if no app can handle text, the chooser gets the plain intent and says so.
        Intent chooserIntent = Intent.createChooser(targetedShareIntents.isEmpty() ? sharingIntent : targetedShareIntents.remove(0), "Share Idea");
        // After remove(0), the rest become extra chooser entries. For example, with three matching
        // apps, one is the main intent and two go here. With no matching apps, this is an empty
        // array.
        chooserIntent.putExtra(Intent.EXTRA_INITIAL_INTENTS, targetedShareIntents.toArray(new Parcelable[]{}));

        
        activity.startActivity(chooserIntent);


    }
	
}
