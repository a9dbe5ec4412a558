package com.evrevel.igl;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotSame;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertSame;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.Manifest;
import android.app.Activity;
import android.app.AlertDialog;
import android.content.ContentProvider;
import android.content.ContentValues;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.database.Cursor;
import android.database.MatrixCursor;
import android.net.Uri;
import android.provider.ContactsContract;

import com.evrevel.lilknights.Knights;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;
import java.util.concurrent.Callable;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowActivity;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowBuild;

@RunWith(RobolectricTestRunner.class)
public class ContactsTest {

	static final String READ = Manifest.permission.READ_CONTACTS;

	/**
	 * The contacts provider with the columns of its data rows: display_name is the contact's name,
	 * data1 the address or number, data4 the address's own label (mostly empty) or the normalized
	 * number; rows of (display_name, data1, data4).
	 */
	public static class Contacts extends ContentProvider {
		/**
		 * Static, so the provider instance Robolectric creates reads the rows the test set up.
		 */
		static final List<String[]> emails = new ArrayList<String[]>();
		static final List<String[]> phones = new ArrayList<String[]>();
		/**
		 * Every cursor handed out, so tests can check the finder closed each one.
		 */
		static final List<Cursor> given = new ArrayList<Cursor>();
		static final List<String> COLUMNS = Arrays.asList("display_name", "data1", "data4");

		@Override
		public boolean onCreate() {
			return true;
		}

		@Override
		public Cursor query(Uri uri, String[] projection, String selection, String[] args, String order) {
			// Only the Email and Phone data URIs are answered; any other URI returns null.
			boolean isEmail = uri.equals(ContactsContract.CommonDataKinds.Email.CONTENT_URI);
			if (!isEmail && !uri.equals(ContactsContract.CommonDataKinds.Phone.CONTENT_URI)) {
				return null;
			}
			// The cursor has exactly the projection that was asked for, in its order.
			MatrixCursor c = new MatrixCursor(projection);
			List<String[]> rows = isEmail ? emails : phones;
			for (int r = 0; r < rows.size(); r++) {
				Object[] values = new Object[projection.length];
				for (int i = 0; i < projection.length; i++) {
					int col = COLUMNS.indexOf(projection[i]);
					// Columns outside COLUMNS, such as an id, get the 1-based row number, so each
					// row has its own value.
					values[i] = col >= 0 ? rows.get(r)[col] : Integer.valueOf(r + 1);
				}
				c.addRow(values);
			}
			given.add(c);
			return c;
		}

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

	Knights k;
	/**
	 * The email count before this test, used to check that a refused find leaves it unchanged.
	 */
	int emailBase;

	@Before
	public void setUp() {
		// The flag is static; an earlier refusal would otherwise stop this test's finds from
		// asking.
		iglActivity.stop_asking_for_contacts_permissions = false;
		// the contact lists are static: an earlier test's find may have filled them
		emailBase = iglContactManager.GetNumberOfEmailContacts();
		Contacts.emails.clear();
		Contacts.phones.clear();
		Contacts.given.clear();
		Contacts.emails.add(new String[] {"Bob", "bob@example.org", null});
		Contacts.emails.add(new String[] {"Alice", "alice@example.org", "Work"});
		// a contact known only by its address
		Contacts.emails.add(new String[] {"carol@example.org", "carol@example.org", null});
		Contacts.phones.add(new String[] {"Dan", "+1 555 0101", "+15550101"});
		Contacts.phones.add(new String[] {"Carla", "+1 555 0102", "+15550102"});
		k = GameHarness.startGame();
		GameHarness.clearEngine();
	}

	void provider() {
		// Registered under the contacts authority; noContactsProviderGives255 leaves this out.
		Robolectric.setupContentProvider(Contacts.class, ContactsContract.AUTHORITY);
	}

	// The engine calls from the GL thread; posted UI work is idled after
	<T> T gl(Callable<T> call) {
		return GameHarness.onGl(k, call);
	}

	// The user's answer, delivered as Android does: the permission screen's result
	void answer(int result) {
		if (result == PackageManager.PERMISSION_GRANTED) {
			// Granted first, so a permission check made after the result sees READ_CONTACTS held.
			shadowOf(RuntimeEnvironment.getApplication()).grantPermissions(READ);
		}
		// The extras are the names and results the permission screen returns; delivered as its
		// activity result, Activity turns them into onRequestPermissionsResult.
		Intent data = new Intent().putExtra("android.content.pm.extra.REQUEST_PERMISSIONS_NAMES", new String[] {READ})
				.putExtra("android.content.pm.extra.REQUEST_PERMISSIONS_RESULTS", new int[] {result});
		shadowOf(k).receiveResult(shadowOf(k).getNextStartedActivityForResult().intent, Activity.RESULT_OK, data);
		GameHarness.idle();
	}

	ShadowActivity.PermissionsRequest lastRequest() {
		return shadowOf(k).getLastRequestedPermission();
	}

	void assertEmailsRead() {
		assertTrue(iglContactManager.IsFinishedFindingContacts());
		// Three email rows give two contacts, listed by name, so Alice comes before Bob although
		// Bob was added first.
		assertEquals(2, iglContactManager.GetNumberOfEmailContacts());
		assertEquals("Alice", iglContactManager.GetContactNameAtIndex(0));
		assertEquals("alice@example.org", iglContactManager.GetContactEmailAtIndex(0));
		assertEquals("Bob", iglContactManager.GetContactNameAtIndex(1));
		assertEquals("bob@example.org", iglContactManager.GetContactEmailAtIndex(1));
		// An index past the end gives the string "OUT OF BOUNDS" instead of throwing.
		assertEquals("OUT OF BOUNDS", iglContactManager.GetContactNameAtIndex(2));
		assertEquals("OUT OF BOUNDS", iglContactManager.GetContactEmailAtIndex(2));
	}

	void assertPhonesRead() {
		assertTrue(iglContactManager.IsFinishedFindingPhoneContacts());
		assertEquals(2, iglContactManager.GetNumberOfPhoneContacts());
		// Phones are listed by name too: Carla before Dan.
		assertEquals("Carla", iglContactManager.GetContactPhoneNameAtIndex(0));
		assertEquals("+1 555 0102", iglContactManager.GetContactPhoneAtIndex(0));
		assertEquals("Dan", iglContactManager.GetContactPhoneNameAtIndex(1));
		assertEquals("+1 555 0101", iglContactManager.GetContactPhoneAtIndex(1));
		assertEquals("OUT OF BOUNDS", iglContactManager.GetContactPhoneNameAtIndex(2));
		assertEquals("OUT OF BOUNDS", iglContactManager.GetContactPhoneAtIndex(2));
	}

	@Test
	public void withPermissionFindReadsNamesWithEmailsAndWithPhones() {
		provider();
		shadowOf(RuntimeEnvironment.getApplication()).grantPermissions(READ);
		assertEquals(0, (int) gl(iglContactManager::FindContacts));
		assertEmailsRead();
		assertEquals(0, (int) gl(iglContactManager::FindPhoneContacts));
		assertPhonesRead();
		// Permission was already held, so no request was made.
		assertNull(lastRequest());
		// One cursor per find, and both were closed.
		assertEquals(2, Contacts.given.size());
		assertTrue(Contacts.given.get(0).isClosed());
		assertTrue(Contacts.given.get(1).isClosed());
	}

	@Test
	public void aSecondFindReplacesTheFirst() {
		provider();
		shadowOf(RuntimeEnvironment.getApplication()).grantPermissions(READ);
		gl(iglContactManager::FindContacts);
		gl(iglContactManager::FindPhoneContacts);
		// Bob and Dan are gone by the next visit to the invite screen
		Contacts.emails.remove(0);
		Contacts.phones.remove(0);
		gl(iglContactManager::FindContacts);
		gl(iglContactManager::FindPhoneContacts);
		// The second find replaces the lists and the maps' keys; nothing from the first find
		// remains.
		assertEquals(1, iglContactManager.GetNumberOfEmailContacts());
		assertEquals(Arrays.asList("Alice"), iglContactManager.GetContactNameList());
		assertEquals(Arrays.asList("alice@example.org"), iglContactManager.GetContactEmailList());
		assertEquals(Arrays.asList("Alice"), new ArrayList<String>(iglContactManager.GetContactMap().keySet()));
		assertEquals(1, iglContactManager.GetNumberOfPhoneContacts());
		assertEquals(Arrays.asList("Carla"), iglContactManager.GetContactPhoneNameList());
		assertEquals(Arrays.asList("+1 555 0102"), iglContactManager.GetContactPhoneList());
		assertEquals(Arrays.asList("Carla"), new ArrayList<String>(iglContactManager.GetPhoneContactMap().keySet()));
	}

	@Test
	public void withoutPermissionFindAsksAndRunsAgainOnceGranted() {
		provider();
		// Without permission the find returns 1 and asks for READ_CONTACTS with RC_CONTACTS.
		assertEquals(1, (int) gl(iglContactManager::FindPhoneContacts));
		ShadowActivity.PermissionsRequest asked = lastRequest();
		assertEquals(iglActivity.RC_CONTACTS, asked.requestCode);
		assertEquals(Arrays.asList(READ), Arrays.asList(asked.requestedPermissions));
		assertFalse(iglContactManager.IsFinishedFindingPhoneContacts());
		// the engine polls while the question is open: no second request
		assertEquals(1, (int) gl(iglContactManager::FindPhoneContacts));
		// The same request object shows the repeated call asked nothing new.
		assertSame(asked, lastRequest());
		answer(PackageManager.PERMISSION_GRANTED);
		assertPhonesRead();

		// e-mails: the permission was taken back, asked again, granted again
		shadowOf(RuntimeEnvironment.getApplication()).denyPermissions(READ);
		assertEquals(1, (int) gl(iglContactManager::FindContacts));
		// The permission was taken back, so the next find asks again with a new request.
		assertNotSame(asked, lastRequest());
		answer(PackageManager.PERMISSION_GRANTED);
		assertEmailsRead();
	}

	@Test
	public void refusedWithDontAskAgainStopsAsking() {
		provider();
		gl(iglContactManager::FindContacts);
		ShadowActivity.PermissionsRequest asked = lastRequest();
		answer(PackageManager.PERMISSION_DENIED);
		// Denied while Android would not show the rationale, which counts as "don't ask again".
		assertTrue(iglActivity.stop_asking_for_contacts_permissions);
		// Once stopped, both finders return 2 and make no request.
		assertEquals(2, (int) gl(iglContactManager::FindContacts));
		assertEquals(2, (int) gl(iglContactManager::FindPhoneContacts));
		assertSame(asked, lastRequest());
		// Nothing was read, so the email count is still the one from before the test.
		assertEquals(emailBase, iglContactManager.GetNumberOfEmailContacts());
	}

	@Test
	public void refusedOnceOrCancelledAsksAgainLater() {
		provider();
		// refused, but Android would show the rationale: not "don't ask again"
		shadowOf(k.getPackageManager()).setShouldShowRequestPermissionRationale(READ, true);
		gl(iglContactManager::FindContacts);
		answer(PackageManager.PERMISSION_DENIED);
		assertFalse(iglActivity.stop_asking_for_contacts_permissions);

		// the question was interrupted: empty results are a cancellation, not a refusal
		shadowOf(k.getPackageManager()).setShouldShowRequestPermissionRationale(READ, false);
		ShadowActivity.PermissionsRequest before = lastRequest();
		assertEquals(1, (int) gl(iglContactManager::FindContacts));
		assertNotSame(before, lastRequest());
		// A cancelled request returns empty results; the flag stays false and the next find asks
		// again.
		shadowOf(k).receiveResult(shadowOf(k).getNextStartedActivityForResult().intent, Activity.RESULT_CANCELED, null);
		assertFalse(iglActivity.stop_asking_for_contacts_permissions);
		ShadowActivity.PermissionsRequest cancelled = lastRequest();
		assertEquals(1, (int) gl(iglContactManager::FindContacts));
		assertNotSame(cancelled, lastRequest());
	}

	@Test
	public void noContactsProviderGives255() {
		shadowOf(RuntimeEnvironment.getApplication()).grantPermissions(READ);
		// Granted but with no provider registered, both finders return 255 and the lists stay
		// empty.
		assertEquals(255, (int) gl(iglContactManager::FindContacts));
		assertEquals(255, (int) gl(iglContactManager::FindPhoneContacts));
		assertEquals("OUT OF BOUNDS", iglContactManager.GetContactNameAtIndex(0));
	}

	@Test
	public void sendSmsOpensTheMessagingAppWithTheBody() {
		GameHarness.onGl(k, () -> iglContactManager.SendSMS("5550101;5550102", "Join my guild!"));
		Intent sms = shadowOf(k).getNextStartedActivity();
		assertEquals(Intent.ACTION_VIEW, sms.getAction());
		// By default the ';' between recipients is kept in the sms: URI, and the text goes in
		// sms_body.
		assertEquals(Uri.parse("sms:5550101;5550102"), sms.getData());
		assertEquals("Join my guild!", sms.getStringExtra("sms_body"));
		assertNull(ShadowAlertDialog.getLatestAlertDialog());

		// Samsung's messaging app takes commas between recipients
		ShadowBuild.setManufacturer("samsung");
		GameHarness.onGl(k, () -> iglContactManager.SendSMS("5550101;5550102", "Join my guild!"));
		assertEquals(Uri.parse("sms:5550101,5550102"), shadowOf(k).getNextStartedActivity().getData());
	}

	@Test
	public void smsWithoutTextOrWithoutAnAppShowsTheErrorDialog() {
		GameHarness.onGl(k, () -> iglContactManager.SendSMS("5550101", null));
		// Without text no activity is started; the "SMS Failed" dialog is shown instead.
		assertNull(shadowOf(k).getNextStartedActivity());
		AlertDialog d = ShadowAlertDialog.getLatestAlertDialog();
		assertTrue(d.isShowing());
		assertEquals("SMS Failed", shadowOf(d).getTitle().toString());
		d.dismiss();

		// no app answers "sms:"
		shadowOf(RuntimeEnvironment.getApplication()).checkActivities(true);
		GameHarness.onGl(k, () -> iglContactManager.SendSMS("5550101", "hi"));
		// A new dialog, not the one dismissed above.
		assertNotSame(d, ShadowAlertDialog.getLatestAlertDialog());
		assertTrue(ShadowAlertDialog.getLatestAlertDialog().isShowing());
	}
}
