/*
 * Checks MainActivity under Robolectric: which page the WebView opens on start, the SqliteHelper
 * write path, the server version check, the side panel, the options menu, news notifications and
 * how a finished page ends the splash. Tests that call createPageDb(1) open app pages instead of
 * login, and the 1 then shows up as the ?1 query on the expected URLs.
 */
package com.valbenor.goal;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.NotificationManager;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.database.Cursor;
import android.view.View;
import android.view.WindowManager;
import android.webkit.WebView;
import android.webkit.WebViewClient;
import android.widget.ListView;

import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.annotation.Config;
import org.robolectric.fakes.RoboMenuItem;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowNotificationManager;

public class MainActivityTest extends AppTestSupport {

	@Test
	public void startsOnLoginOrMenuOrTheGivenPage() {
		// Without a page database the app opens login.html, in an ordinary application window.
		MainActivity login = startMain(mainIntent());
		assertEquals("file:///android_asset/www/html/login.html", loadedUrl(login));
		assertEquals(WindowManager.LayoutParams.TYPE_BASE_APPLICATION, login.getWindow().getAttributes().type);

		// Once the database exists the menu page opens. A pageName extra chooses another page, but
		// a name that climbs out of the html folder with ../ is not loaded, and the menu is shown
		// instead.
		createPageDb(1);
		assertEquals("file:///android_asset/www/html/menu.html?1", loadedUrl(startMain(mainIntent())));
		assertEquals("file:///android_asset/www/html/setting.html?1",
				loadedUrl(startMain(mainIntent().putExtra("pageName", "setting.html"))));
		assertEquals("file:///android_asset/www/html/menu.html?1",
				loadedUrl(startMain(mainIntent().putExtra("pageName", "../../databases/x.html"))));
	}

	@Test
	public void sqliteHelperRunsAChangingStatement() throws Exception {
		// executeQuery has to commit the DELETE, because the count is read through pageDb, a
		// separate handle, after the helper is closed.
		createPageDb(1);
		SqliteHelper helper = new SqliteHelper(RuntimeEnvironment.getApplication());
		helper.openDBWrite();
		helper.executeQuery("DELETE FROM LOGIN_INFO");
		helper.close();
		assertEquals(0, pageDb.rawQuery("SELECT * FROM LOGIN_INFO", null).getCount());
	}

	@Test
	public void newerServerVersionAsksForUpdate() throws Exception {
		// The stock server data reports "1.0.0", the same version that About shows, so no dialog
		// appears.
		startMain(mainIntent());
		awaitAsyncTasks();
		assertNull(ShadowAlertDialog.getLatestAlertDialog());

		// Only after the server version is raised to "1.1.0" and the app starts again does "Update
		// Required" appear. The dialog is looked for only after awaitAsyncTasks, since the check
		// finishes in async work.
		startServer(data().replace("\"1.0.0\"", "\"1.1.0\""));
		startMain(mainIntent());
		awaitAsyncTasks();
		assertEquals("Update Required", shadowOf(ShadowAlertDialog.getLatestAlertDialog()).getTitle());
	}

	@Test
	public void menuPanelOpensPagesAndLogsOut() {
		createPageDb(1);
		MainActivity activity = startMain(mainIntent());
		View panel = activity.findViewById(R.id.filter_layout);

		// The filter button slides the panel out. Picking Dashboard loads that page with the ?1
		// query and slides the panel back to invisible.
		activity.findViewById(R.id.filter).performClick();
		assertTrue(activity.filterAnimation.isOtherSlideOut());
		assertEquals(View.VISIBLE, panel.getVisibility());

		click(panel, "Dashboard");
		assertEquals("file:///android_asset/www/html/dashboard.html?1", loadedUrl(activity));
		assertFalse(activity.filterAnimation.isOtherSlideOut());
		assertEquals(View.INVISIBLE, panel.getVisibility());

		// Logout asks first. The positive button sets LOGIN_STATUS to 0 and restarts MainActivity
		// with FLAG_ACTIVITY_CLEAR_TOP, and that restart lands on login.html. idle() lets the
		// confirmed work run before the database is read.
		click(panel, "Logout");
		ShadowAlertDialog.getLatestAlertDialog().getButton(DialogInterface.BUTTON_POSITIVE).performClick();
		idle();
		Cursor login = pageDb.rawQuery("SELECT LOGIN_STATUS FROM LOGIN_INFO", null);
		login.moveToFirst();
		assertEquals(0, login.getInt(0));
		Intent restart = shadowOf(activity).getNextStartedActivity();
		assertTrue((restart.getFlags() & Intent.FLAG_ACTIVITY_CLEAR_TOP) != 0);
		assertEquals("file:///android_asset/www/html/login.html", loadedUrl(startMain(restart)));
	}

	/**
	 * On a large screen the menu does not load the page in place. Report starts a new activity
	 * whose pageName is reportTestList.html, which then opens with the ?1 query.
	 */
	@Test
	@Config(qualifiers = "large")
	public void tabletMenuOpensThePageInANewScreen() {
		createPageDb(1);
		MainActivity activity = startMain(mainIntent());
		click(activity.findViewById(R.id.filter_layout), "Report");

		Intent report = shadowOf(activity).getNextStartedActivity();
		assertEquals("reportTestList.html", report.getStringExtra("pageName"));
		assertEquals("file:///android_asset/www/html/reportTestList.html?1", loadedUrl(startMain(report)));
	}

	@Test
	public void optionsMenuOpensAboutAndAbbreviations() {
		MainActivity activity = startMain(mainIntent());

		// Menu items go straight to onOptionsItemSelected as RoboMenuItem, so no menu has to be
		// inflated. Each item starts a dialog activity that the test builds from the recorded
		// intent.
		activity.onOptionsItemSelected(new RoboMenuItem(R.id.about_us));
		AboutUsDialogActivity about = Robolectric.buildActivity(AboutUsDialogActivity.class,
				shadowOf(activity).getNextStartedActivity()).setup().get();
		assertEquals("Version 1.0.0", text(about, R.id.version));
		about.findViewById(R.id.ok).performClick();
		assertTrue(about.isFinishing());

		activity.onOptionsItemSelected(new RoboMenuItem(R.id.action_abbr));
		AbbDialogActivity abbreviations = Robolectric.buildActivity(AbbDialogActivity.class,
				shadowOf(activity).getNextStartedActivity()).setup().get();
		// The abbreviations list is the first child of the content view and holds one row per
		// entry of R.array.abbreviations.
		ListView list = (ListView) ((android.view.ViewGroup) abbreviations.findViewById(android.R.id.content)).getChildAt(0);
		assertEquals(activity.getResources().getStringArray(R.array.abbreviations).length, list.getCount());
	}

	@Test
	public void newerNewsPostsOneNotification() throws Exception {
		ActivityController<MainActivity> controller = Robolectric.buildActivity(MainActivity.class, mainIntent()).setup();
		NotificationManager manager = (NotificationManager) RuntimeEnvironment.getApplication()
				.getSystemService(Context.NOTIFICATION_SERVICE);
		ShadowNotificationManager notifications = shadowOf(manager);
		// After setup the news check posts exactly one notification, and its content intent opens
		// the page named "News".
		await(() -> notifications.size() == 1);
		Intent open = shadowOf(notifications.getAllNotifications().get(0).contentIntent).getSavedIntent();
		assertEquals("News", open.getStringExtra("pageName"));

		// After the notifications are cleared and the activity resumes, the sleep and idle give
		// the check time to run again. No notification may come back, so news already notified is
		// not posted twice.
		manager.cancelAll();
		controller.pause().resume();
		Thread.sleep(1000);
		idle();
		assertEquals(0, notifications.size());
	}

	@Test
	public void finishedPageEndsTheSplash() throws Exception {
		MainActivity activity = startMain(mainIntent());
		SplashActivity splash = Robolectric.buildActivity(SplashActivity.class).setup().get();
		WebView webView = (WebView) activity.findViewById(R.id.tutorialView);
		WebViewClient client = shadowOf(webView).getWebViewClient();

		long start = System.currentTimeMillis();
		// The page callbacks are replayed each time await evaluates the condition, until the
		// splash built beside MainActivity is finishing. The whole wait must stay under 4000 ms.
		await(() -> {
			client.onPageStarted(webView, "file:///android_asset/www/html/login.html", null);
			client.onPageFinished(webView, "file:///android_asset/www/html/login.html");
			return splash.isFinishing();
		});
		assertTrue(System.currentTimeMillis() - start < 4000);
	}
}
