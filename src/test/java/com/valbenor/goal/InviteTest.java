/*
 * Drives the invite flows of MainActivity under Robolectric with the helpers of AppTestSupport.
 * For SMS it installs PhoneContacts as the contacts provider and uses two static latches so the
 * test can look at SmsActivity's list while one phone lookup is held. It then checks selecting,
 * sending and the reset of the checked set. For e-mail it checks the chooser that EmailActivity
 * starts.
 */
package com.valbenor.goal;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.ContentProvider;
import android.content.ContentValues;
import android.content.Intent;
import android.database.Cursor;
import android.database.MatrixCursor;
import android.net.Uri;
import android.provider.ContactsContract;
import android.provider.ContactsContract.CommonDataKinds.Phone;
import android.widget.CheckBox;
import android.widget.ListView;

import java.util.concurrent.CountDownLatch;
import java.util.concurrent.TimeUnit;

import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowToast;

public class InviteTest extends AppTestSupport {

	/** The phone's contacts, as the contacts provider answers SmsActivity. */
	public static class PhoneContacts extends ContentProvider {
		/**
		 * Each row is id, display name and number; phone lookups match the id against args[0].
		 */
		static final String[][] PEOPLE = { { "1", "Asha", "555" }, { "2", "Ravi", "777" }, { "3", "Mina", "999" } };
		/** Mina's numbers wait for gate once reached is counted down. */
		static CountDownLatch reached = new CountDownLatch(1), gate = new CountDownLatch(0);

		@Override
		public boolean onCreate() {
			return true;
		}

		@Override
		public Cursor query(Uri uri, String[] projection, String selection, String[] args, String sort) {
			// Photo lookups get a cursor with only the PHOTO column and no rows, so no contact has
			// a picture.
			if (uri.getPath().endsWith("/photo")) {
				return new MatrixCursor(new String[] { ContactsContract.Contacts.Photo.PHOTO });
			}
			// A path under /data/phones is a number lookup for one contact whose id comes in
			// args[0]; any other path lists all contacts.
			boolean phones = uri.getPath().startsWith("/data/phones");
			// Only Mina's lookup is held. gate starts at zero, so outside the SMS test await
			// returns at once. With a fresh gate of one it waits until the test counts down or 5
			// seconds pass, and after a timeout the query goes on anyway.
			if (phones && args[0].equals("3")) {
				reached.countDown();
				try {
					gate.await(5, TimeUnit.SECONDS);
				} catch (InterruptedException e) {
					throw new RuntimeException(e);
				}
			}
			// The column set depends on the query. The list gets (_ID, DISPLAY_NAME) rows for all
			// three people; a lookup for id "2" gets the single row ("Ravi", "777").
			MatrixCursor cursor = new MatrixCursor(phones ? new String[] { Phone.DISPLAY_NAME, Phone.NUMBER }
					: new String[] { ContactsContract.Contacts._ID, ContactsContract.Contacts.DISPLAY_NAME });
			for (String[] person : PEOPLE) {
				if (!phones) {
					cursor.addRow(new Object[] { person[0], person[1] });
				} else if (person[0].equals(args[0])) {
					cursor.addRow(new Object[] { person[1], person[2] });
				}
			}
			return cursor;
		}

		/**
		 * Writes do nothing here: getType and insert give null, and delete and update report zero
		 * rows.
		 */
		@Override
		public String getType(Uri uri) {
			return null;
		}

		@Override
		public Uri insert(Uri uri, ContentValues values) {
			return null;
		}

		@Override
		public int delete(Uri uri, String selection, String[] args) {
			return 0;
		}

		@Override
		public int update(Uri uri, ContentValues values, String selection, String[] args) {
			return 0;
		}
	}

	/**
	 * Starts MainActivity with the default intent and picks "Invite Friend" in the side panel,
	 * which shows the invite choices.
	 */
	MainActivity openInvite() {
		MainActivity activity = startMain(mainIntent());
		click(activity.findViewById(R.id.filter_layout), "Invite Friend");
		return activity;
	}

	@Test
	public void smsGoesToTheSelectedContacts() throws Exception {
		// The provider must be registered under the contacts authority before SmsActivity starts,
		// so that its queries reach PhoneContacts.
		Robolectric.setupContentProvider(PhoneContacts.class, ContactsContract.AUTHORITY);
		MainActivity activity = openInvite();
		activity.findViewById(R.id.byPhoneContact).performClick();
		// Fresh latches are set before setup() below, because building SmsActivity starts the
		// contact lookups; gate at one holds Mina's number.
		PhoneContacts.reached = new CountDownLatch(1);
		PhoneContacts.gate = new CountDownLatch(1);
		ActivityController<SmsActivity> controller = Robolectric.buildActivity(SmsActivity.class,
				shadowOf(activity).getNextStartedActivity()).setup();
		SmsActivity sms = controller.get();
		ListView list = sms.getListView();
		// Waits with no time limit until Mina's lookup has begun. The test expects the adapter to
		// be still empty then, so rows are not shown one by one as numbers arrive.
		PhoneContacts.reached.await();
		assertEquals(0, list.getAdapter().getCount());
		// Releasing gate lets the held lookup finish; once the async work drains, all three
		// contacts are listed.
		PhoneContacts.gate.countDown();
		awaitAsyncTasks();
		assertEquals(3, list.getCount());

		// Send with nothing checked only shows a toast and starts nothing.
		click(sms.getWindow().getDecorView(), "Send");
		assertEquals("Please select atleast one Contact.", ShadowToast.getTextOfLatestToast());

		((CheckBox) list.getChildAt(0).findViewById(R.id.checkBox)).performClick();
		// Row 0 is checked through its CheckBox and row 2 by an item click, so both paths mark a
		// contact. The numbers are joined with ";" in list order, so 555 and 999 give "555;999",
		// and they go in a single ACTION_VIEW intent.
		shadowOf(list).performItemClick(2);
		click(sms.getWindow().getDecorView(), "Send");
		Intent send = shadowOf(sms).getNextStartedActivity();
		assertEquals(Intent.ACTION_VIEW, send.getAction());
		assertEquals("555;999", send.getStringExtra("address"));
		assertEquals(null, shadowOf(sms).getNextStartedActivity());

		// Select All must tick every visible row's CheckBox and put all three indexes into
		// checkedItemIndexArray.
		click(sms.getWindow().getDecorView(), "Select All");
		for (int i = 0; i < list.getChildCount(); i++) {
			assertTrue(((CheckBox) list.getChildAt(i).findViewById(R.id.checkBox)).isChecked());
		}
		assertEquals(3, ((ListviewAdapter) list.getAdapter()).checkedItemIndexArray.size());

		// After a send and a pause/resume the checked set is empty again, and Select All still
		// fills it back to three.
		click(sms.getWindow().getDecorView(), "Send");
		controller.pause().resume();
		assertEquals(0, ((ListviewAdapter) list.getAdapter()).checkedItemIndexArray.size());
		click(sms.getWindow().getDecorView(), "Select All");
		assertEquals(3, ((ListviewAdapter) list.getAdapter()).checkedItemIndexArray.size());
	}

	@Test
	public void emailGoesThroughAChooser() {
		MainActivity activity = openInvite();
		assertEquals("Invite Friend", text(activity, R.id.panel_name));
		activity.findViewById(R.id.byEmail).performClick();
		EmailActivity email = Robolectric.buildActivity(EmailActivity.class,
				shadowOf(activity).getNextStartedActivity()).setup().get();

		// EmailActivity hands the mail to a chooser rather than to one app. The wrapped
		// ACTION_SEND carries the message/rfc822 type, and the activity finishes right after
		// starting it.
		Intent chooser = shadowOf(email).getNextStartedActivity();
		assertEquals(Intent.ACTION_CHOOSER, chooser.getAction());
		Intent mail = chooser.getParcelableExtra(Intent.EXTRA_INTENT);
		assertEquals(Intent.ACTION_SEND, mail.getAction());
		assertEquals("message/rfc822", mail.getType());
		assertTrue(email.isFinishing());
	}
}
