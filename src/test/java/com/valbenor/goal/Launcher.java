package com.valbenor.goal;

import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.os.Looper;
import android.view.View;
import android.widget.TextView;

import java.io.FileOutputStream;

import org.apache.cordova.engine.SystemWebView;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.GraphicsMode;

/**
 * Starts the app as Android would, from its launch intent, with Robolectric as the host; prints
 * the page that the WebView loads and the header's panel name and draws the window to
 * target/screen.png. Run it with: mvn -q test -Dtest=Launcher
 */
@RunWith(RobolectricTestRunner.class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
public class Launcher {

	@Test
	public void launch() throws Exception {
		Intent launch = RuntimeEnvironment.getApplication().getPackageManager()
				.getLaunchIntentForPackage("com.valbenor.goal");
		MainActivity activity = Robolectric.buildActivity(MainActivity.class, launch).setup().get();
		// This runs the work posted during setup, such as the page load, before the URL and panel
		// name are read.
		shadowOf(Looper.getMainLooper()).idle();

		SystemWebView webView = (SystemWebView) activity.findViewById(R.id.tutorialView);
		System.out.println("Page: " + shadowOf(webView).getLastLoadedUrl());
		System.out.println("Panel: " + ((TextView) activity.findViewById(R.id.panel_name)).getText());

		View window = activity.getWindow().getDecorView();
		// NATIVE graphics mode makes draw produce real pixels. A zero width or height from an
		// unlaid window makes createBitmap throw.
		Bitmap bitmap = Bitmap.createBitmap(window.getWidth(), window.getHeight(), Bitmap.Config.ARGB_8888);
		window.draw(new Canvas(bitmap));
		// The target directory must already exist, or FileOutputStream throws.
		try (FileOutputStream out = new FileOutputStream("target/screen.png")) {
			// The quality value is ignored for PNG, which is lossless.
			bitmap.compress(Bitmap.CompressFormat.PNG, 100, out);
		}
		System.out.println("Window: target/screen.png");
	}
}
