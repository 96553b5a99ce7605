/*
 * Runs a Cordova web view over bundled HTML pages in the www/html assets, with a sliding filter
 * panel and a container for native fragment screens. onCreate takes the start page from the
 * intent, shows login.html unless the local database reports a logged-in user, and otherwise loads
 * the page with the student id as query string. Panel buttons reload this web view on phones or
 * start a new instance with a pageName extra on tablets, while inbox, news and invite show
 * fragments over a blank page. Each resume checks the server for a required update, and the first
 * resume that passes also checks Google Play services.
 */
package com.valbenor.goal;

import android.app.Activity;
import android.app.AlertDialog;
import android.app.ProgressDialog;
import android.content.DialogInterface;
import android.content.DialogInterface.OnKeyListener;
import android.content.Intent;
import android.content.pm.ActivityInfo;
import android.content.pm.PackageInfo;
import android.content.res.Configuration;
import android.database.Cursor;
import android.graphics.Color;
import android.net.Uri;
import android.os.AsyncTask;
import android.os.Build;
import android.os.Bundle;
import android.util.DisplayMetrics;
import android.util.Log;
import android.view.KeyEvent;
import android.view.Menu;
import android.view.MenuItem;
import android.view.View;
import android.view.View.OnClickListener;
import android.view.ViewTreeObserver;
import android.view.ViewTreeObserver.OnGlobalLayoutListener;
import android.view.Window;
import android.view.WindowManager;
import android.widget.Button;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.google.android.gms.common.ConnectionResult;
import com.google.android.gms.common.GooglePlayServicesUtil;

import java.io.BufferedReader;
import java.io.InputStream;
import java.io.InputStreamReader;
import java.net.URI;
import java.net.URISyntaxException;
import java.util.ArrayList;
import java.util.concurrent.ExecutorService;
import java.util.concurrent.Executors;

import org.apache.cordova.CordovaActivity;
import org.apache.cordova.CordovaWebView;
import org.apache.cordova.CordovaWebViewImpl;
import org.apache.cordova.LOG;
import org.apache.cordova.engine.SystemWebView;
import org.apache.cordova.engine.SystemWebViewEngine;
import org.apache.cordova.plugin.ForegroundGalleryLauncher;
import org.apache.http.HttpEntity;
import org.apache.http.HttpResponse;
import org.apache.http.NameValuePair;
import org.apache.http.client.HttpClient;
import org.apache.http.client.entity.UrlEncodedFormEntity;
import org.apache.http.client.methods.HttpPost;
import org.apache.http.impl.client.DefaultHttpClient;

public class MainActivity extends CordovaActivity implements OnClickListener {

	public static boolean isShareShown;
	/**
	 * Monitor that onMessage notifies once a page finishes loading, so any thread waiting on it
	 * wakes up.
	 */
	public static Object SPLASH_LOCK = new Object();
	Button btFilter;
	static String SHARED_PREF="shared_pref";
	/**
	 * studentId is read only for a logged-in user and becomes the query string of each page URL;
	 * otherwise it stays 0.
	 */
	int checkTab, studentId;
	Intent i = null;
	TextView panelTextView = null;
	/**
	 * Start page; onCreate replaces it with the intent's pageName extra when that names a page
	 * inside the html folder.
	 */
	String pageName = "menu.html";
	/**
	 * Fragment now in fragment_container_main; onBackPressed asks it first whether it consumed the
	 * back press.
	 */
	MainFragment mainFragment = null;
	public FilterAnimation filterAnimation;
	RelativeLayout filterLayout, findLayout;
	FrameLayout fragmentContainerMain;
	/**
	 * Assigned outside this class; onActivityResult forwards gallery results only while it is
	 * non-null.
	 */
	public ForegroundGalleryLauncher galleryLauncher = null;
	long userInteractionTime = 0L;

	/**
	 * Static, so it outlives new instances: it is cleared on the first resume whose version check
	 * passes, which limits the Play services check to once per process.
	 */
	private static boolean checkGooglePlay = true;

	/** ExecutorService for accessing thread pool for async execution **/
	private final ExecutorService threadPool = Executors
			.newCachedThreadPool();

	@Override
	public void onCreate(Bundle savedInstanceState) {

		// setContentView must come before super.init(), because init calls makeWebView, which
		// looks up tutorialView in this layout.
		super.onCreate(savedInstanceState);
		requestWindowFeature(Window.FEATURE_NO_TITLE);
		setContentView(R.layout.activity_main);
		super.init();
		Log.i("state", "oncreate");

		filterLayout = (RelativeLayout) findViewById(R.id.filter_layout);
		findLayout = (RelativeLayout) findViewById(R.id.find_layout);
		fragmentContainerMain = (FrameLayout) findViewById(R.id.fragment_container_main);
		panelTextView = (TextView) findViewById(R.id.panel_name);

		filterAnimation = new FilterAnimation(this);

		if (!Constant.isTablet(this)) {
			checkTab = 0;
			setRequestedOrientation(ActivityInfo.SCREEN_ORIENTATION_PORTRAIT);
		} else {
			checkTab = 0;
			setRequestedOrientation(ActivityInfo.SCREEN_ORIENTATION_PORTRAIT);
		}

		String showSplashScreen = null;
		// With no extras, extras is null and the exception is swallowed, leaving pageName as
		// menu.html and the splash flag null; extras without pageName set it to null, which the
		// check below resets.
		try {

			Bundle extras = getIntent().getExtras();
			showSplashScreen = extras.getString("splashScreen");
			pageName = extras.getString("pageName");
		} catch (Exception e) {

		}
		// Example: "../../x.html" contains ".." segments, so the start page falls back to
		// menu.html.
		if (pageName == null || !isPageInHtmlFolder(pageName)) {

			pageName = "menu.html";
		}
		initializeAnimations();

		// The splash screen starts unless the extra is exactly "No", which startMainActivity and
		// homeButton pass.
		if (showSplashScreen == null || !showSplashScreen.equals("No")) {
			startActivity(new Intent(this, SplashActivity.class));
		}

		if (getLoginStatus() == 1) {
			studentId = Constant.getStudentId(this);

			// "News" passes the folder check even without a .html suffix, and opens the native
			// news fragment instead of a page.
			if (pageName.equals("News")) {

				news(null);
			} else {

				loadUrl("file:///android_asset/www/html/" + pageName + "?" + studentId);
			}

		} else {

			// Logged-out users get the login page with the filter and home buttons hidden.
			loadUrl("file:///android_asset/www/html/login.html");
			findViewById(R.id.filter).setVisibility(View.INVISIBLE);
			findViewById(R.id.home).setVisibility(View.INVISIBLE);
		}

		btFilter = (Button) findViewById(R.id.filter);
		btFilter.setOnClickListener(this);
	}

	/**
	 * Resolves the name against the html asset folder and returns false if the path loses the
	 * folder prefix, contains any ".." segment, or is not valid URI syntax; "menu.html" passes,
	 * while "a b.html" fails because the space is illegal in a URI.
	 */
	private static boolean isPageInHtmlFolder(String page) {
		try {
			String path = new URI("file:///android_asset/www/html/" + page)
					.getPath();
			if (path == null || !path.startsWith("/android_asset/www/html/")) {
				return false;
			}
			for (String segment : path.split("/")) {
				if (segment.equals("..")) {
					return false;
				}
			}
			return true;
		} catch (URISyntaxException e) {
			return false;
		}
	}

	/**
	 * Wraps the SystemWebView declared in activity_main as Cordova's web view instead of creating
	 * a new one.
	 */
	@Override
	protected CordovaWebView makeWebView() {
		SystemWebView webView = (SystemWebView) findViewById(R.id.tutorialView);
		return new CordovaWebViewImpl(new SystemWebViewEngine(webView));
	}

	/**
	 * Replaces the default view setup, since the web view is already part of the layout; it only
	 * applies the configured background color and gives the view focus.
	 */
	@Override
	protected void createViews() {
		if (preferences.contains("BackgroundColor")) {

			int backgroundColor = preferences
					.getInteger("BackgroundColor", Color.BLACK);
			// Background of activity:
			appView.getView().setBackgroundColor(backgroundColor);
		}
		appView.getView().requestFocusFromTouch();
	}

	/**
	 * Reads LOGIN_STATUS from the first row of LOGIN_INFO; an empty table or any exception yields
	 * 0, so errors count as logged out. The helper is closed afterwards either way.
	 */
	private int getLoginStatus() {
		int loginStatus = 0;

		SqliteHelper helper = new SqliteHelper(this);

		try {
			helper.openDBWrite();

		} catch (Exception e) {
			e.printStackTrace();
		}

		try {

			Cursor cur = helper
					.selectQuery("SELECT LOGIN_STATUS FROM LOGIN_INFO");

			if (!(cur.getCount() == 0)) {

				cur.moveToFirst();
				loginStatus = cur
						.getInt(cur.getColumnIndex("LOGIN_STATUS"));

			}
			cur.close();

		} catch (Exception e) {
			e.printStackTrace();
		}

		helper.close();
		return loginStatus;

	}

	private void restartActivity() {

		Intent i = getApplicationContext().getPackageManager()
				.getLaunchIntentForPackage(
						getApplicationContext().getPackageName());
		i.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK | Intent.FLAG_ACTIVITY_CLEAR_TOP);
		startActivity(i);
	}

	/**
	 * Built from the current login status, so logged-out users get the login menu.
	 */
	@Override
	public boolean onCreateOptionsMenu(Menu menu) {

		if (getLoginStatus() == 1) {
			getMenuInflater().inflate(R.menu.activity_main, menu);
		} else {
			getMenuInflater().inflate(R.menu.activity_main_login, menu);
		}
		return true;
	}

	@Override
	public boolean onOptionsItemSelected(MenuItem item) {
		boolean handled = true;

		int itemId = item.getItemId();

		if (itemId == R.id.action_menu) {

			// The side panel is not toggled while menu.html is the current page.
			if (!Constant.currentPage.equals("menu.html")) {

				filterAnimation.toggleSliding();
			}

		} else if (itemId == R.id.action_abbr) {
			startActivity(new Intent(this, AbbDialogActivity.class));
		} else if (itemId == R.id.action_logout) {
			logOut();
		} else if (itemId == R.id.about_us) {
			startActivity(new Intent(this, AboutUsDialogActivity.class));
		} else if (itemId == R.id.action_exit) {

			System.exit(0);
		} else {
			handled = super.onOptionsItemSelected(item);
		}
		return handled;
	}

	@Override
	protected void onResume() {

		// Runs on every resume, so the update check repeats each time the activity returns to the
		// foreground.
		new Task().execute();
		new Notification(this);
		super.onResume();

	}

	/**
	 * Posts an empty form to the server's update endpoint in the background, then compares the
	 * returned dotted version with this package's versionName on the UI thread.
	 */
	class Task extends AsyncTask<Void, Void, Void> {

		private ProgressDialog progressDialog = new MyProgressDialog(
				MainActivity.this);
		InputStream inputStream = null;
		String result = "";
		String systemVersion[];

		@Override
		protected Void doInBackground(Void... params) {

			String url_select = Constant.serverUrl
					+ "checkUpdateConstant.php";

			try {
				// Set up HTTP post
				HttpClient httpClient = new DefaultHttpClient();
				HttpPost httpPost = new HttpPost(url_select);

				ArrayList<NameValuePair> param = new ArrayList<NameValuePair>();

				// Execute HTTP Post Request
				httpPost.setEntity(new UrlEncodedFormEntity(param));
				HttpResponse httpResponse = httpClient.execute(httpPost);

				// receive response as inputStream

				HttpEntity httpEntity = httpResponse.getEntity();
				// Left null when the request fails, which makes the conversion below throw and
				// leaves result empty.
				inputStream = httpEntity.getContent();

			} catch (Exception e) {
				Log.e("log_tag", "Error in http connection " + e.toString());

			}

			// convert inputstream to string
			try {

				BufferedReader br = new BufferedReader(new InputStreamReader(
						inputStream));
				StringBuilder sb = new StringBuilder();
				String line = null;
				while ((line = br.readLine()) != null) {
					sb.append(line);
				}
				inputStream.close();
				result = sb.toString();
			} catch (Exception e) {
				Log.e("log_tag", "Error converting result " + e.toString());
			}
			return null;
		}

		@Override
		protected void onPostExecute(Void v) {
			String serverVersion[];

			try {
				Log.i("result", result);

				// An empty result splits to one element, so reading index 1 throws and the catch
				// skips both the update dialog and the services check; versions with fewer than
				// three parts do the same.
				serverVersion = result.split("\\.");
				Log.i("serverVersion", serverVersion[0]);
				Log.i("serverVersion", serverVersion[1]);
				Log.i("serverVersion", serverVersion[2]);

				// current version

				PackageInfo pInfo = getPackageManager().getPackageInfo(
						getPackageName(), 0);

				systemVersion = pInfo.versionName.split("\\.");
				Log.i("version11", systemVersion[0]);
				Log.i("version11", systemVersion[1]);
				Log.i("version11", systemVersion[2]);

				// compare major, minor and patch parts in order
				int comparison = 0;
				// Stops at the first part that differs: installed 1.2.3 against server 1.3.0 gives
				// 0, then 2-3=-1, so the dialog appears; 2.0.0 against 1.9.9 gives 1 and no
				// dialog. Non-numeric parts throw and skip everything.
				for (int part = 0; part < 3 && comparison == 0; part++) {
					comparison = Integer.parseInt(systemVersion[part])
							- Integer.parseInt(serverVersion[part]);
				}

				if (comparison < 0) {

					AlertDialog.Builder builder = new AlertDialog.Builder(
							MainActivity.this);

					builder.setTitle("Update Required");
					builder.setMessage("You are using an outdated version of App,Please get update from Google Play.");
					// Not cancelable and the search key is swallowed below, so back cannot dismiss
					// it; OK opens the store page.
					builder.setCancelable(false);
					builder.setPositiveButton("OK",
							new DialogInterface.OnClickListener() {
								public void onClick(DialogInterface dialog,
										int id) {

									goToGooglePlay();

								}
							});

					builder.setOnKeyListener(new OnKeyListener() {

						@Override
						public boolean onKey(DialogInterface dialog,
								int keyCode, KeyEvent event) {
							if (keyCode == KeyEvent.KEYCODE_SEARCH
									&& event.getRepeatCount() == 0) {
								return true; // Pretend we processed it
							}
							return false; // Any other keys are still processed
											// as normal
						}
					});

					AlertDialog alert = builder.create();
					alert.show();
				}
				else{
					
					// Only the first resume in the process that finds the app current reaches the
					// Play services check.
					if(checkGooglePlay){
						
						checkGooglePlay=false;
						checkGooglePlayService();
					}
				}

			} catch (Exception e) {
				e.printStackTrace();
			}
		}
	}

	/**
	 * Opens the store listing for a fixed package name through a view intent.
	 */
	private void goToGooglePlay() {

		final String appPackageName = "com.valbenor.bankPower";

		Intent intent = new Intent(Intent.ACTION_VIEW, Uri.parse("http://play.google.com/store/apps/details?id="
						+ appPackageName));
		startActivity(intent);

	}

	/**
	 * Missing services and a required services update both show the installer dialog; disabled
	 * services get a toast, and any other result code, including success, does nothing.
	 */
	private void checkGooglePlayService() {
		int resultCode = GooglePlayServicesUtil
				.isGooglePlayServicesAvailable(getApplicationContext());

		if (resultCode == ConnectionResult.SERVICE_MISSING) {

			InstallerDialog cdd = new InstallerDialog(this);
			cdd.show();
		} else if (resultCode == ConnectionResult.SERVICE_VERSION_UPDATE_REQUIRED) {

			InstallerDialog cdd = new InstallerDialog(this);
			cdd.show();
		} else if (resultCode == ConnectionResult.SERVICE_DISABLED) {

			Toast.makeText(this,
					"Please enable Google play service to get notification",
					Toast.LENGTH_LONG).show();
		}
	}

	/**
	 * Each listener removes itself on its first layout pass, so the sizing runs once, after the
	 * views have real dimensions.
	 */
	private void initializeAnimations() {

		ViewTreeObserver filterObserver = filterLayout.getViewTreeObserver();
		filterObserver
				.addOnGlobalLayoutListener(new OnGlobalLayoutListener() {
					@SuppressWarnings("deprecation")
					@Override
					public void onGlobalLayout() {
						filterLayout.getViewTreeObserver()
								.removeGlobalOnLayoutListener(this);
						DisplayMetrics displaymetrics = getResources()
								.getDisplayMetrics();

						int deviceWidth = displaymetrics.widthPixels;
						// The filter panel takes 80% of the screen width: 1080 px gives 864 px,
						// and integer division rounds 1079 down to 863.
						int filterLayoutWidth = (deviceWidth * 80 / 100);

						RelativeLayout.LayoutParams params = new RelativeLayout.LayoutParams(
								filterLayoutWidth,
								RelativeLayout.LayoutParams.FILL_PARENT);

						int deviceType = Constant.getDeviceType(MainActivity.this);

						// Top margin in pixels by screen size class: 80 for xlarge, 60 for large,
						// 40 otherwise.
						if (deviceType == Configuration.SCREENLAYOUT_SIZE_XLARGE) {
							params.topMargin = 80;
						} else if (deviceType == Configuration.SCREENLAYOUT_SIZE_LARGE) {
							params.topMargin = 60;
						} else {
							params.topMargin = 40;
						}

						filterLayout.setLayoutParams(params);
						filterAnimation.initializeFilterAnimations(filterLayout);

					}
				});

		ViewTreeObserver findObserver = findLayout.getViewTreeObserver();
		findObserver
				.addOnGlobalLayoutListener(new OnGlobalLayoutListener() {

					@SuppressWarnings("deprecation")
					@Override
					public void onGlobalLayout() {
						findLayout.getViewTreeObserver()
								.removeGlobalOnLayoutListener(this);
						filterAnimation.initializeOtherAnimations(findLayout);
					}
				});
	}

	@Override
	public void onClick(View v) {

		if (v.getId() == R.id.filter) {
			filterAnimation.toggleSliding();
		}
	}

	@Override
	public Object onMessage(String id, Object data) {
		// Wakes whatever waits on SPLASH_LOCK once Cordova reports a finished page, then passes
		// the message on unchanged.
		if ("onPageFinished".equals(id)) {
			synchronized (SPLASH_LOCK) {
				SPLASH_LOCK.notifyAll();
			}
		}
		return super.onMessage(id, data);
	}

	/**
	 * Pattern shared by the panel buttons: phones load the page into this web view with studentId
	 * as query string, tablets start a new MainActivity for the page without a splash screen, and
	 * the side panel toggles afterwards.
	 */
	public void dashboard(View view) {

		if (!Constant.isTablet(this)) {
			loadUrl("file:///android_asset/www/html/dashboard.html?"
					+ studentId);
		} else {

			startMainActivity("dashboard");
		}
		filterAnimation.toggleSliding();
	}

	/**
	 * ".html" is appended to the name; the new instance's onCreate still validates it and falls
	 * back to menu.html.
	 */
	public void startMainActivity(String PageName) {

		Intent intent = new Intent(this, MainActivity.class);
		intent.putExtra("pageName", PageName + ".html");
		intent.putExtra("splashScreen", "No");
		startActivity(intent);
	}

	public void profile(View view) {

		if (!Constant.isTablet(this)) {
			loadUrl("file:///android_asset/www/html/myProfile.html?"
					+ studentId);
		} else {

			startMainActivity("myProfile");
		}
		filterAnimation.toggleSliding();
	}

	public void packages(View view) {

		if (!Constant.isTablet(this)) {
			loadUrl("file:///android_asset/www/html/package.html?" + studentId);
		} else {

			startMainActivity("package");
		}
		filterAnimation.toggleSliding();
	}

	public void test(View view) {

		if (!Constant.isTablet(this)) {
			loadUrl("file:///android_asset/www/html/practiceTest.html?"
					+ studentId);
		} else {

			startMainActivity("practiceTest");
		}
		filterAnimation.toggleSliding();
	}

	public void showShare(Object showFlag) {
	}

	public void report(View view) {

		if (!Constant.isTablet(this)) {
			loadUrl("file:///android_asset/www/html/reportTestList.html?"
					+ studentId);
		} else {

			startMainActivity("reportTestList");
		}
		filterAnimation.toggleSliding();
	}

	/**
	 * No tablet branch here: on tablets the button only toggles the panel.
	 */
	public void bookmark(View view) {

		if (!Constant.isTablet(this)) {

			loadUrl("file:///android_asset/www/html/bookmark.html?" + studentId);
		}
		filterAnimation.toggleSliding();
	}

	public void download(View view) {

		if (!Constant.isTablet(this)) {
			loadUrl("file:///android_asset/www/html/download.html?"
					+ studentId);
		} else {

			startMainActivity("download");
		}

		filterAnimation.toggleSliding();
	}

	public void inboxButton(View view) {

		showFragment(new InboxFragment(), "Inbox");
	}

	public void news(View view) {

		showFragment(new NewsFragment(), "News");
	}

	/**
	 * Without a pageName extra, the new instance opens menu.html; an open side panel is also
	 * closed.
	 */
	public void homeButton(View view) {
		Intent intent = new Intent(this, MainActivity.class);
		intent.putExtra("splashScreen", "No");
		startActivity(intent);

		if (filterAnimation.isOtherSlideOut()) {
			filterAnimation.toggleSliding();
		}
	}

	public void invite(View view) {

		showFragment(new InviteFriendFragment(), "Invite Friend");
	}

	// Shows a native screen in fragment_container_main over a blank page
	private void showFragment(MainFragment fragment, String panelName) {

		// The web view shows a blank page beneath the native fragment.
		loadUrl("file:///android_asset/www/html/blankPage.html");

		if (filterAnimation.isOtherSlideOut()) {
			filterAnimation.toggleSliding();
		}

		// Stored so onBackPressed can ask it; it receives this activity's launch extras as
		// arguments and replaces whatever the container held.
		mainFragment = fragment;
		mainFragment.setArguments(getIntent().getExtras());
		getSupportFragmentManager().beginTransaction()
				.replace(R.id.fragment_container_main, mainFragment).commit();
		panelTextView.setText(panelName);
	}

	public void setting(View view) {

		if (!Constant.isTablet(this)) {
			loadUrl("file:///android_asset/www/html/setting.html?" + studentId);
		} else {

			startMainActivity("setting");
		}
		filterAnimation.toggleSliding();

	}

	public void abbrivation(View view) {
		startActivity(new Intent(this, AbbDialogActivity.class));
	}

	public void logOut_Menu(View view) {
		logOut();
	}

	/**
	 * Asks for confirmation; Yes writes login status 0, so getLoginStatus reports logged out, then
	 * restarts through Constant; No only closes the dialog.
	 */
	public void logOut() {

		AlertDialog.Builder builder = new AlertDialog.Builder(this);

		builder.setTitle("Logout");
		builder.setMessage("Are you sure to logout?");
		builder.setPositiveButton("Yes",
				new DialogInterface.OnClickListener() {
					public void onClick(DialogInterface dialog, int id) {

						SqliteHelper helper = new SqliteHelper(
								MainActivity.this);

						try {
							helper.openDBWrite();

						} catch (Exception e) {
							e.printStackTrace();
						}

						try {

							helper.updateLoginStatus(0);

							Constant.startMainActivityByClearTop(MainActivity.this);

						} catch (Exception e) {
							e.printStackTrace();
						}

						helper.close();
					}
				}).setNegativeButton("No",
				new DialogInterface.OnClickListener() {
					public void onClick(DialogInterface dialog, int id) {
						dialog.cancel();
					}
				});

		AlertDialog alert = builder.create();
		alert.show();

	}

	/**
	 * Acts only while the fragment container is visible, and the superclass is never called. An
	 * open side panel closes first; otherwise the fragment may consume the press, and if it does
	 * not or throws (for example while mainFragment is null), the main activity restarts.
	 */
	@Override
	public void onBackPressed() {

		if (fragmentContainerMain.getVisibility() == View.VISIBLE) {

			if (filterAnimation.isOtherSlideOut()) {
				filterAnimation.toggleSliding();
			} else {

				try {

					if (!mainFragment.onBackPressed()) {
						Constant.startMainActivityByClearTop(this);
					}

				} catch (Exception e) {
					e.printStackTrace();
					Constant.startMainActivityByClearTop(this);
				}

			}
		}

	}

	/**
	 * The view changes are posted to the UI thread. The fragment container is always hidden, then
	 * one of three headers is chosen: "GOAL" shows only the image, test.html hides the buttons and
	 * image but leaves the title visible, and any other page shows title and buttons.
	 */
	public void setPanelName(final String panelName, boolean showHomeIconFlag, boolean showMenuIconFlag) {
		final TextView panelTextView = (TextView) findViewById(R.id.panel_name);
		final ImageView panelImage = (ImageView) findViewById(R.id.panel_image);

		runOnUiThread(new Runnable() {

			@Override
			public void run() {
				panelTextView.setText(panelName);

				fragmentContainerMain.setVisibility(View.GONE);
				findViewById(R.id.filter).setVisibility(View.VISIBLE);

				findViewById(R.id.home).setVisibility(View.VISIBLE);

				if (panelName.equals("GOAL")) {

					panelImage.setVisibility(View.VISIBLE);
					panelTextView.setVisibility(View.GONE);

					findViewById(R.id.panel_name).setVisibility(View.INVISIBLE);

					findViewById(R.id.filter).setVisibility(View.INVISIBLE);

					findViewById(R.id.home).setVisibility(View.INVISIBLE);
				} else if (Constant.currentPage.equals("test.html")) {

					findViewById(R.id.filter).setVisibility(View.INVISIBLE);
					findViewById(R.id.home).setVisibility(View.INVISIBLE);
					panelImage.setVisibility(View.GONE);
					panelTextView.setVisibility(View.GONE);
					findViewById(R.id.panel_name).setVisibility(View.VISIBLE);
				} else {

					findViewById(R.id.panel_name).setVisibility(View.VISIBLE);
					panelImage.setVisibility(View.GONE);
					panelTextView.setVisibility(View.VISIBLE);
					findViewById(R.id.filter).setVisibility(View.VISIBLE);
					findViewById(R.id.home).setVisibility(View.VISIBLE);
				}
			}
		});

	}
	
	/**
	 * INVISIBLE rather than GONE, so the header keeps the button's space.
	 */
	public void showHideHome(boolean showFlag){
		
		if(showFlag){
			findViewById(R.id.home).setVisibility(View.VISIBLE);
		}else{
			findViewById(R.id.home).setVisibility(View.INVISIBLE);
		}
		
	}

	/**
	 * Same as showHideHome, for the filter button.
	 */
	public void showHideMenu(boolean showFlag){
		
		if(showFlag){
			
			findViewById(R.id.filter).setVisibility(View.VISIBLE);
		}else{
			findViewById(R.id.filter).setVisibility(View.INVISIBLE);
		}
		
		
	}
	
	/**
	 * Only successful results with the gallery launcher's request code are forwarded; cancelled
	 * and other results are dropped, and super is not called.
	 */
	@Override
	public void onActivityResult(int requestCode, int resultCode, Intent intent) {

		if (resultCode == Activity.RESULT_OK) {

			if (requestCode == ForegroundGalleryLauncher.REQUEST_CODE
					&& galleryLauncher != null) {
				galleryLauncher.onActivityResult(requestCode, resultCode,
						intent);
			}
		}
	}

	@Override
	public void finish() {
		Log.i("MainActivity", "finish");
		super.finish();
	}

	@Override
	protected void onPause() {
		Log.i("MainActivity", "pause");
		super.onPause();
	}

	@Override
	protected void onStop() {
		Log.i("MainActivity", "stop");
		super.onStop();
	}

	@Override
	public void onAttachedToWindow() {
		super.onAttachedToWindow();
		// Android 4.0 and later refuse a change of window type once the window is added
		if (Build.VERSION.SDK_INT < Build.VERSION_CODES.ICE_CREAM_SANDWICH) {
			this.getWindow().setType(
					WindowManager.LayoutParams.TYPE_KEYGUARD);
		}

	}

	@Override
	public boolean onKeyDown(int keyCode, KeyEvent event) {

		// On a home key event this starts the launcher and, while a native fragment is showing,
		// finishes the activity; the event still goes to the superclass.
		if (keyCode == KeyEvent.KEYCODE_HOME) {

			Log.i("keyCode", String.valueOf(keyCode));

			Intent i = new Intent(Intent.ACTION_MAIN);
			i.addCategory(Intent.CATEGORY_HOME);
			i.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
			startActivity(i);

			if (fragmentContainerMain.getVisibility() == View.VISIBLE) {
				finish();
			}

		}
		return super.onKeyDown(keyCode, event);
	}

	@Override
	public void onDestroy() {

		LOG.i("Destroying the View", "onDestroy");
		super.onDestroy();

	}

}
