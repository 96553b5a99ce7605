/*
 * Calls the Cordova plugins of the page through exec, which names a plugin, an action and a JSON
 * argument array. It checks their effect on MainActivity, on started activities and services, on
 * the page database and on the messages sent back to the page. openPage prepares each test with
 * createPageDb(1), a started MainActivity and openBridge before any exec call.
 */
package com.valbenor.goal;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.content.pm.ActivityInfo;
import android.content.pm.ResolveInfo;
import android.database.Cursor;
import android.net.Uri;
import android.view.View;

import org.apache.cordova.plugin.ForegroundGalleryLauncher;
import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowActivity.IntentForResult;
import org.robolectric.shadows.ShadowToast;

public class PluginsTest extends AppTestSupport {

	MainActivity openPage() {
		createPageDb(1);
		MainActivity activity = startMain(mainIntent());
		openBridge(activity);
		return activity;
	}

	@Test
	public void setConstantKeepsPageAndPanelNameAndExits() throws Exception {
		MainActivity activity = openPage();
		// SaveCurrentPageNameAction stores its first argument in Constant.currentPage.
		exec("SetConstant", "SaveCurrentPageNameAction", "[\"dashboard.html\"]");
		assertEquals("dashboard.html", Constant.currentPage);

		// Panel changes are checked after idle() runs pending main-looper work. A page name such
		// as Dashboard shows the filter button, while "GOAL" shows the panel image and hides the
		// filter.
		exec("SetConstant", "ChangePanelNameAction", "[\"Dashboard\"]");
		idle();
		assertEquals("Dashboard", text(activity, R.id.panel_name));
		assertEquals(View.VISIBLE, activity.findViewById(R.id.filter).getVisibility());
		exec("SetConstant", "ChangePanelNameAction", "[\"GOAL\"]");
		idle();
		assertEquals(View.VISIBLE, activity.findViewById(R.id.panel_image).getVisibility());
		assertEquals(View.INVISIBLE, activity.findViewById(R.id.filter).getVisibility());

		// The panel is opened by hand first, so SlideInAction has something to close.
		activity.filterAnimation.toggleSliding();
		exec("SetConstant", "SlideInAction", "[]");
		idle();
		assertFalse(activity.filterAnimation.isOtherSlideOut());

		// ExitAction finishes MainActivity.
		exec("SetConstant", "ExitAction", "[]");
		assertTrue(activity.isFinishing());
	}

	@Test
	public void startSecondActivityOpensEachScreen() throws Exception {
		MainActivity activity = openPage();
		// Screen names map to fragments that replace mainFragment. NewsActivity gives NewsFragment
		// and InboxActivity gives InboxFragment, and both need async work. InviteFriendActivity
		// gives InviteFriendFragment and needs only idle().
		exec("StartSecondActivity", "StartSecondActivityAction", "[\"NewsActivity\"]");
		awaitAsyncTasks();
		assertTrue(activity.mainFragment instanceof NewsFragment);
		exec("StartSecondActivity", "StartSecondActivityAction", "[\"InboxActivity\"]");
		awaitAsyncTasks();
		assertTrue(activity.mainFragment instanceof InboxFragment);
		exec("StartSecondActivity", "StartSecondActivityAction", "[\"InviteFriendActivity\"]");
		idle();
		assertTrue(activity.mainFragment instanceof InviteFriendFragment);
		assertEquals(View.VISIBLE, activity.findViewById(R.id.byEmail).getVisibility());

		// "MainActivity" starts a new MainActivity, and "ShareActivity" starts a chooser.
		exec("StartSecondActivity", "StartSecondActivityAction", "[\"MainActivity\"]");
		assertEquals(MainActivity.class.getName(), shadowOf(activity).getNextStartedActivity().getComponent().getClassName());

		exec("StartSecondActivity", "StartSecondActivityAction", "[\"ShareActivity\"]");
		assertEquals(Intent.ACTION_CHOOSER, shadowOf(activity).getNextStartedActivity().getAction());

		// Once a Facebook activity resolves ACTION_SEND text/plain, ShareActivity aims the
		// chooser's wrapped intent at the Facebook package.
		ResolveInfo facebook = new ResolveInfo();
		facebook.activityInfo = new ActivityInfo();
		facebook.activityInfo.packageName = FacebookActivity.FACEBOOK_PACKAGE;
		facebook.activityInfo.name = "Share";
		shadowOf(activity.getPackageManager()).addResolveInfoForIntent(
				new Intent(Intent.ACTION_SEND).setType("text/plain"), facebook);
		exec("StartSecondActivity", "StartSecondActivityAction", "[\"ShareActivity\"]");
		Intent share = shadowOf(activity).getNextStartedActivity().getParcelableExtra(Intent.EXTRA_INTENT);
		assertEquals(FacebookActivity.FACEBOOK_PACKAGE, share.getPackage());
	}

	/**
	 * Gives the next service the app started, or null when none is pending; each call takes one
	 * off the record.
	 */
	Intent startedService() {
		return shadowOf(RuntimeEnvironment.getApplication()).getNextStartedService();
	}

	@Test
	public void autoSyncFillsResultsOrTellsTheError() throws Exception {
		openPage();
		// ResultAction only starts ConnectivityService. The test then creates the service from
		// that intent and runs startCommand itself with start id 1.
		exec("AutoSyncPlugin", "ResultAction", "[]");
		Robolectric.buildService(ConnectivityService.class, startedService()).create().startCommand(0, 1);
		await(() -> "Synchronization has been successfully completed.".equals(ShadowToast.getTextOfLatestToast()));
		// The sync answers the page, shows the success toast and stores both server results in
		// RESULT, with "Physics Test 1" first by TEST_ID.
		assertTrue(messages().contains("AutoSyncPluginResultAction"));
		Cursor results = pageDb.rawQuery("SELECT TEST_NAME FROM RESULT ORDER BY TEST_ID", null);
		assertEquals(2, results.getCount());
		results.moveToFirst();
		assertEquals("Physics Test 1", results.getString(0));

		// With the server stopped, the same call ends in the error toast.
		stopServer();
		exec("AutoSyncPlugin", "ResultAction", "[]");
		Robolectric.buildService(ConnectivityService.class, startedService()).create().startCommand(0, 2);
		await(() -> "Error in Synchronizing.".equals(ShadowToast.getTextOfLatestToast()));

		// Offline, the plugin answers the page at once with the connection problem and starts no
		// service. The two stored results stay in place.
		goOffline();
		String answer = exec("AutoSyncPlugin", "ResultAction", "[]");
		assertTrue(answer, answer.contains("AutoSyncPluginResultAction sProblem in internet connection"));
		assertEquals(null, startedService());
		awaitAsyncTasks();
		assertEquals("Problem in internet connection", ShadowToast.getTextOfLatestToast());
		assertEquals(2, pageDb.rawQuery("SELECT * FROM RESULT", null).getCount());
	}

	@Test
	public void facebookShareHandsTheResultToFacebook() throws Exception {
		MainActivity activity = openPage();
		// The shared text must contain the test name, 42 and 60 taken from these arguments.
		exec("FacebookPlugin", "FacebookAction", "[\"FacebookActivity\", 1, \"Physics Test 1\", 42, 60, 1]");
		IntentForResult started = shadowOf(activity).getNextStartedActivityForResult();
		FacebookActivity facebook = Robolectric.buildActivity(FacebookActivity.class, started.intent).setup().get();

		// FacebookActivity sends the text straight to the Facebook package, reports RESULT_OK and
		// finishes.
		Intent share = shadowOf(facebook).getNextStartedActivity();
		assertEquals(FacebookActivity.FACEBOOK_PACKAGE, share.getPackage());
		String text = share.getStringExtra(Intent.EXTRA_TEXT);
		assertTrue(text.contains("Physics Test 1") && text.contains("42") && text.contains("60"));
		assertEquals(Activity.RESULT_OK, shadowOf(facebook).getResultCode());
		assertTrue(facebook.isFinishing());

		// checkActivities(true) makes Robolectric throw ActivityNotFoundException for intents that
		// no activity resolves, as on a phone without Facebook. FacebookActivity then shows the
		// install toast and reports RESULT_CANCELED.
		shadowOf(RuntimeEnvironment.getApplication()).checkActivities(true);
		facebook = Robolectric.buildActivity(FacebookActivity.class, started.intent).setup().get();
		assertEquals("Please install the Facebook app to share.", ShadowToast.getTextOfLatestToast());
		assertEquals(Activity.RESULT_CANCELED, shadowOf(facebook).getResultCode());
	}

	@Test
	public void galleryHandsThePickedPictureToThePage() throws Exception {
		MainActivity activity = openPage();
		// GetPicture starts an ACTION_PICK for result with the plugin's REQUEST_CODE.
		exec("ForegroundGalleryLauncher", "GetPicture", "[]");
		IntentForResult pick = shadowOf(activity).getNextStartedActivityForResult();
		assertEquals(Intent.ACTION_PICK, pick.intent.getAction());
		assertEquals(ForegroundGalleryLauncher.REQUEST_CODE, pick.requestCode);

		// Delivering RESULT_OK with a content URI makes the plugin send that URI back to the page
		// under its service and action names.
		shadowOf(activity).receiveResult(pick.intent, Activity.RESULT_OK,
				new Intent().setData(Uri.parse("content://media/external/images/media/7")));
		String answer = messages();
		assertTrue(answer.contains("ForegroundGalleryLauncherGetPicture"));
		assertTrue(answer.contains("content://media/external/images/media/7"));
	}
}
