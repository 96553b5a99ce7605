/*
 * Opens the News panel of MainActivity and checks the list and the pager detail view. It also
 * checks the fallback to stored rows when offline and the messages shown when the server has no
 * news or cannot be reached.
 */
package com.valbenor.goal;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.view.View;
import android.view.ViewGroup;
import android.widget.ListView;

import androidx.viewpager.widget.ViewPager;

import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.android.controller.ActivityController;

public class NewsTest extends AppTestSupport {

	/**
	 * News loads as async work, so openNews waits for it before returning.
	 */
	MainActivity openNews() throws Exception {
		MainActivity activity = startMain(mainIntent());
		click(activity.findViewById(R.id.filter_layout), "News");
		awaitAsyncTasks();
		return activity;
	}

	@Test
	public void listsServerNewsAndPagesThroughThem() throws Exception {
		createPageDb(1);
		MainActivity activity = openNews();
		assertEquals("News", text(activity, R.id.panel_name));
		ListView list = (ListView) activity.findViewById(android.R.id.list);
		assertEquals(3, list.getCount());

		// Clicking position 1 opens the pager on that item. The counter is 1-based, so index 1 of
		// 3 shows "2/3".
		shadowOf(list).performItemClick(1);
		idle();
		ViewPager pager = (ViewPager) activity.findViewById(R.id.pager);
		assertEquals(1, pager.getCurrentItem());
		assertEquals(View.VISIBLE, activity.findViewById(R.id.pagerContainer).getVisibility());
		assertEquals("2/3", text(activity, R.id.newsNo));
		String shown = detailShown(activity, 1);
		assertTrue(shown.contains("#6c6f70") && shown.endsWith(NewsFragment.newsList.get(1).getDetail() + "</div>"));

		// Two Next clicks from item 2 end on "3/3", so Next stops at the last item instead of
		// wrapping.
		activity.findViewById(R.id.next).performClick();
		activity.findViewById(R.id.next).performClick();
		assertEquals("3/3", text(activity, R.id.newsNo));
		activity.findViewById(R.id.previous).performClick();
		assertEquals("2/3", text(activity, R.id.newsNo));
	}

	@Test
	public void showsStoredNewsOffline() throws Exception {
		// Offline, the one row stored in NEWS is listed. After a full stop and restart the
		// container still holds a single fragment.
		createPageDb(1).execSQL("INSERT INTO NEWS VALUES (7, '2026-12-07', 'Monday', 'Holiday', 'No classes.')");
		goOffline();
		ActivityController<MainActivity> controller = Robolectric.buildActivity(MainActivity.class, mainIntent()).setup();
		MainActivity activity = controller.get();
		click(activity.findViewById(R.id.filter_layout), "News");
		assertEquals(1, ((ListView) activity.findViewById(android.R.id.list)).getCount());

		controller.pause().stop().restart().start().resume();
		idle();
		assertEquals(1, ((ViewGroup) activity.findViewById(R.id.fragment_container)).getChildCount());
	}

	@Test
	public void tellsWhenThereIsNoNewsOrTheAnswerIsBroken() throws Exception {
		createPageDb(1);
		// Renaming the first array to "old" and putting an empty news array in front keeps the
		// JSON valid. The stub server answers "unsuccess" for empty news, which gives the no-news
		// message.
		startServer(data().replaceFirst("\"news\": \\[", "\"news\": [], \"old\": ["));
		MainActivity activity = openNews();
		assertEquals(View.VISIBLE, activity.findViewById(R.id.message).getVisibility());
		assertEquals("No news available.", text(activity, R.id.message));

		// Appending "missing/" sends the requests to paths that the stub server answers with 404.
		Constant.serverUrl += "missing/";
		activity = openNews();
		assertEquals("Server connectivity problem.", text(activity, R.id.message));
	}
}
