package com.valbenor.goal;

import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.database.sqlite.SQLiteDatabase;
import android.net.ConnectivityManager;
import android.os.AsyncTask;
import android.os.Looper;
import android.view.View;
import android.webkit.JsPromptResult;
import android.webkit.WebView;
import android.widget.TextView;

import androidx.fragment.app.Fragment;

import java.io.File;
import java.nio.file.Files;
import java.nio.file.Path;
import java.nio.file.Paths;
import java.util.ArrayList;
import java.util.function.BooleanSupplier;

import org.apache.cordova.ExposedJsApi;
import org.junit.After;
import org.junit.Before;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import server.GoalServer;

/**
 * The host's part for the tests: the stub server on a free port, the page database that the
 * web pages would make, and the page's side of the Cordova bridge.
 */
@RunWith(RobolectricTestRunner.class)
public abstract class AppTestSupport {

	static final String DATA = "stubs/server/data.json";
	/**
	 * The file the app reads as the page database; createPageDb writes it.
	 */
	static final File PAGE_DB = new File("/data/data/com.valbenor.goal/app_webview/databases/file__0/1");

	GoalServer server;
	SQLiteDatabase pageDb;
	private ExposedJsApi bridge;
	/**
	 * The secret given out by gap_init; every call across the bridge must carry it.
	 */
	private int bridgeSecret;

	@Before
	public void startServer() throws Exception {
		// Each test gets a fresh server built from the shared data file.
		startServer(data());
	}

	static String data() throws Exception {
		return new String(Files.readAllBytes(Paths.get(DATA)), "UTF-8");
	}

	void startServer(String data) throws Exception {
		stopServer();
		// The server works on a temporary copy, so whatever it changes stays out of DATA.
		Path file = Files.createTempFile("goal", ".json");
		Files.write(file, data.getBytes("UTF-8"));
		// Port 0 takes a free port, and serverUrl is pointed at it.
		server = new GoalServer(0, file);
		Constant.serverUrl = "http://localhost:" + server.port() + "/";
	}

	@After
	public void stopServer() {
		if (server != null) {
			server.stop();
		}
		server = null;
	}

	@After
	public void removePageDb() {
		if (pageDb != null) {
			pageDb.close();
		}
		// Deletes every file next to the database, journals included, so the next test starts
		// empty.
		File[] files = PAGE_DB.getParentFile().listFiles();
		for (int i = 0; files != null && i < files.length; i++) {
			files[i].delete();
		}
	}

	/** The page database as login.html leaves it; studentId 0 makes no login. */
	SQLiteDatabase createPageDb(int studentId) {
		PAGE_DB.getParentFile().mkdirs();
		pageDb = SQLiteDatabase.openOrCreateDatabase(PAGE_DB, null);
		pageDb.execSQL("CREATE TABLE LOGIN_INFO (STUDENT_ID INTEGER, LOGIN_STATUS INTEGER)");
		pageDb.execSQL("CREATE TABLE NEWS (NEWS_ID INTEGER, DATE TEXT, DAY TEXT, NEWS_HEADLINE TEXT, NEWS_DETAILS TEXT)");
		pageDb.execSQL("CREATE TABLE INBOX (MAIL_ID INTEGER, DATE TEXT, SUBJECT TEXT, MAIL_TEXT TEXT, USER_ID TEXT, EMAIL TEXT, VIEWED INTEGER)");
		pageDb.execSQL("CREATE TABLE RESULT (TEST_ID INTEGER, TEST_NAME TEXT, TEST_MARKS INTEGER, TEST_DURATION INTEGER, TEST_TYPE INTEGER)");
		// With no LOGIN_INFO row, Constant.getStudentId answers 0.
		if (studentId != 0) {
			pageDb.execSQL("INSERT INTO LOGIN_INFO VALUES (?, 1)", new Object[] { studentId });
		}
		return pageDb;
	}

	static MainActivity startMain(Intent intent) {
		// setup() runs create, start and resume; idle then runs whatever they posted.
		MainActivity activity = Robolectric.buildActivity(MainActivity.class, intent).setup().get();
		idle();
		return activity;
	}

	static Intent mainIntent() {
		return new Intent(RuntimeEnvironment.getApplication(), MainActivity.class).putExtra("splashScreen", "No");
	}

	static String loadedUrl(MainActivity activity) {
		return shadowOf((WebView) activity.findViewById(R.id.tutorialView)).getLastLoadedUrl();
	}

	/** The markup of the detail page at the position in the open screen's pager; "" when none. */
	static String detailShown(MainActivity activity, int position) {
		String shown = "";
		// Several pager pages may be alive at once; only the one at the position counts.
		for (Fragment page : activity.mainFragment.getChildFragmentManager().getFragments()) {
			WebView detail = page.getView() == null ? null : (WebView) page.getView().findViewById(R.id.newsDetail);
			if (detail != null && page.getArguments().getInt(NewsDetailFragment.ARG_PAGE) == position) {
				shown = shadowOf(detail).getLastLoadDataWithBaseURL().data;
			}
		}
		return shown;
	}

	static String text(Activity activity, int id) {
		return ((TextView) activity.findViewById(id)).getText().toString();
	}

	static void goOffline() {
		shadowOf((ConnectivityManager) RuntimeEnvironment.getApplication()
				.getSystemService(Context.CONNECTIVITY_SERVICE)).setActiveNetworkInfo(null);
	}

	/** Clicks the view under root that shows the text. */
	static void click(View root, String text) {
		ArrayList<View> views = new ArrayList<View>();
		root.findViewsWithText(views, text, View.FIND_VIEWS_WITH_TEXT);
		// Takes the first match, and throws when no view shows the text.
		views.get(0).performClick();
		idle();
	}

	static void idle() {
		shadowOf(Looper.getMainLooper()).idle();
	}

	/** Runs the main looper until the condition holds, while background work goes on. */
	static void await(BooleanSupplier condition) throws InterruptedException {
		// A ten-second limit, checked every 20 ms.
		long end = System.currentTimeMillis() + 10000;
		while (true) {
			idle();
			if (condition.getAsBoolean()) {
				return;
			}
			assertTrue("timed out", System.currentTimeMillis() < end);
			Thread.sleep(20);
		}
	}

	/** Waits until every AsyncTask started so far has ended; they run one after another. */
	static void awaitAsyncTasks() throws InterruptedException {
		// AsyncTask's default executor runs tasks one by one, so this task ends after every task
		// started before it.
		final boolean[] done = { false };
		new AsyncTask<Void, Void, Void>() {
			@Override
			protected Void doInBackground(Void... params) {
				return null;
			}

			@Override
			protected void onPostExecute(Void v) {
				done[0] = true;
			}
		}.execute();
		await(() -> done[0]);
	}

	/** Opens the Cordova bridge as cordova.js does on a page of the app. */
	void openBridge(MainActivity activity) {
		WebView webView = (WebView) activity.findViewById(R.id.tutorialView);
		JsPromptResult prompt = new JsPromptResult(result -> { });
		// gap_init answers the bridge secret as the prompt's result.
		shadowOf(webView).getWebChromeClient().onJsPrompt(webView,
				"file:///android_asset/www/html/menu.html", "", "gap_init:0", prompt);
		bridgeSecret = Integer.parseInt(prompt.getStringResult());
		// _cordovaNative is the name Cordova registers its JavaScript interface under.
		bridge = (ExposedJsApi) shadowOf(webView).getJavascriptInterface("_cordovaNative");
	}

	/** cordova.exec from the page; answers the messages that came back at once. */
	String exec(String service, String action, String args) throws Exception {
		// The callback id is service plus action, which is enough to tell calls apart in a test.
		return bridge.exec(bridgeSecret, service, action, service + action, args);
	}

	/** Messages for the page's callbacks that came later. */
	String messages() throws Exception {
		return bridge.retrieveJsMessages(bridgeSecret, false);
	}
}
