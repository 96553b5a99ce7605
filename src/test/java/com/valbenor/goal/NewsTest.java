package com.valbenor.goal;

import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

import android.view.View;
import android.widget.ListView;

import androidx.viewpager.widget.ViewPager;

import org.junit.Test;

public class NewsTest extends AppTestSupport {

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

		shadowOf(list).performItemClick(1);
		idle();
		ViewPager pager = (ViewPager) activity.findViewById(R.id.pager);
		assertEquals(1, pager.getCurrentItem());
		assertEquals(View.VISIBLE, activity.findViewById(R.id.pagerContainer).getVisibility());
		assertEquals("2/3", text(activity, R.id.newsNo));

		activity.findViewById(R.id.next).performClick();
		activity.findViewById(R.id.next).performClick();
		assertEquals("3/3", text(activity, R.id.newsNo));
		activity.findViewById(R.id.previous).performClick();
		assertEquals("2/3", text(activity, R.id.newsNo));
	}

	@Test
	public void showsStoredNewsOffline() throws Exception {
		createPageDb(1).execSQL("INSERT INTO NEWS VALUES (7, '2026-12-07', 'Monday', 'Holiday', 'No classes.')");
		goOffline();
		MainActivity activity = openNews();
		assertEquals(1, ((ListView) activity.findViewById(android.R.id.list)).getCount());
	}

	@Test
	public void tellsWhenThereIsNoNewsOrTheAnswerIsBroken() throws Exception {
		createPageDb(1);
		startServer(data().replaceFirst("\"news\": \\[", "\"news\": [], \"old\": ["));
		MainActivity activity = openNews();
		assertEquals(View.VISIBLE, activity.findViewById(R.id.message).getVisibility());
		assertEquals("No news available.", text(activity, R.id.message));

		Constant.serverUrl += "missing/";
		activity = openNews();
		assertEquals("Server connectivity problem.", text(activity, R.id.message));
	}
}
