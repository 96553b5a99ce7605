/*
 * Drives the inbox end to end against the stub server that AppTestSupport starts. The tests cover
 * listing a student's mails, opening one in the pager and going back, showing stored mails
 * offline, replying, and the checks made when forwarding. The expected counts and strings depend
 * on the stub server's data file.
 */
package com.valbenor.goal;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.EditText;
import android.widget.ListView;

import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowToast;

public class InboxTest extends AppTestSupport {

	/**
	 * Starts MainActivity without the splash screen, taps the Inbox item of the menu layout, and
	 * waits for the AsyncTasks that load the list.
	 */
	MainActivity openInbox() throws Exception {
		MainActivity activity = startMain(mainIntent());
		click(activity.findViewById(R.id.filter_layout), "Inbox");
		awaitAsyncTasks();
		return activity;
	}

	@Test
	public void listsTheStudentsMailsAndBackReturnsToTheList() throws Exception {
		createPageDb(1);
		MainActivity activity = openInbox();
		ListView list = (ListView) activity.findViewById(android.R.id.list);
		// The stub data gives student 1 two mails.
		assertEquals(2, list.getCount());

		// Tapping a row must hide the list container and show the pager with that mail; back must
		// swap them again.
		shadowOf(list).performItemClick(0);
		idle();
		assertEquals(View.VISIBLE, activity.findViewById(R.id.pagerContainer).getVisibility());
		assertEquals(View.GONE, activity.findViewById(R.id.fragment_container).getVisibility());
		String shown = detailShown(activity, 0);
		assertTrue(shown.contains("Notes") && shown.contains("ravi@goal.example") && shown.contains("physics notes"));

		activity.onBackPressed();
		assertEquals(View.VISIBLE, activity.findViewById(R.id.fragment_container).getVisibility());
		assertEquals(View.GONE, activity.findViewById(R.id.pagerContainer).getVisibility());
	}

	@Test
	public void showsStoredMailsOffline() throws Exception {
		// With no active network, the list comes from the INBOX table, which holds only this row.
		createPageDb(1).execSQL("INSERT INTO INBOX VALUES (9, '2026-12-09', 'Stored', 'Kept offline', '2', 'ravi@goal.example', 0)");
		goOffline();
		ActivityController<MainActivity> controller = Robolectric.buildActivity(MainActivity.class, mainIntent()).setup();
		MainActivity activity = controller.get();
		click(activity.findViewById(R.id.filter_layout), "Inbox");
		assertEquals(1, ((ListView) activity.findViewById(android.R.id.list)).getCount());

		// Taking the activity through stop and restart must not add a second fragment to
		// fragment_container, so the child count stays 1.
		controller.pause().stop().restart().start().resume();
		idle();
		assertEquals(1, ((ViewGroup) activity.findViewById(R.id.fragment_container)).getChildCount());
	}

	@Test
	public void replyReachesTheSender() throws Exception {
		createPageDb(1);
		MainActivity activity = openInbox();
		shadowOf((ListView) activity.findViewById(android.R.id.list)).performItemClick(1);
		idle();
		activity.findViewById(R.id.replyMail).performClick();

		// The reply button only starts ComposeMailActivity, so the test builds that started intent
		// itself to drive the compose screen.
		ComposeMailActivity compose = Robolectric.buildActivity(ComposeMailActivity.class,
				shadowOf(activity).getNextStartedActivity()).setup().get();
		assertEquals("ravi@goal.example", text(compose, R.id.to));
		assertEquals("Re: Mock test", text(compose, R.id.subject));
		assertTrue(text(compose, R.id.mailText).contains("2026-12-04"));
		assertTrue(text(compose, R.id.mailText).contains("Shall we prepare together?"));

		compose.findViewById(R.id.send).performClick();
		awaitAsyncTasks();
		assertTrue(compose.isFinishing());
		// The sent reply is checked on the server itself: it must appear in student 2's inbox and
		// not in student 1's, the writer's own.
		assertTrue(Constant.postToServer("getInboxList.php", "studentId", "2").contains("Re: Mock test"));
		assertFalse(Constant.postToServer("getInboxList.php", "studentId", "1").contains("Re: Mock test"));
	}

	@Test
	public void forwardNeedsAKnownReceiver() throws Exception {
		Intent forward = new Intent(RuntimeEnvironment.getApplication(), ComposeMailActivity.class)
				.putExtra("studentId", 1).putExtra("subject", "Notes")
				.putExtra("mailText", "Physics notes").putExtra("date", "2026-12-02");
		ComposeMailActivity compose = Robolectric.buildActivity(ComposeMailActivity.class, forward).setup().get();
		assertEquals("", text(compose, R.id.to));
		assertEquals("Fwd: Notes", text(compose, R.id.subject));

		// With a blank receiver, only the toast appears and no task runs; awaitAsyncTasks still
		// returns because it waits on its own empty task.
		compose.findViewById(R.id.send).performClick();
		awaitAsyncTasks();
		assertEquals("Please enter the receiver's e-mail.", ShadowToast.getTextOfLatestToast());

		((EditText) compose.findViewById(R.id.to)).setText("nobody@goal.example");
		// An address the server does not know gets a non-success answer, so the failure toast
		// shows and the screen stays open.
		compose.findViewById(R.id.send).performClick();
		awaitAsyncTasks();
		assertEquals("Mail could not be sent.", ShadowToast.getTextOfLatestToast());
		assertFalse(compose.isFinishing());
	}
}
