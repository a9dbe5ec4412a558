/*
 * Sends engine-built email messages on the GL thread and checks the Android send intent that
 * results. installApp registers ACTION_SEND handlers with Robolectric's package manager so the
 * lookup has candidates. chosen() checks the chooser's title and returns the intent it wraps. Text
 * goes in as UTF-32 bytes and must come back as ordinary strings.
 */
package com.evrevel.igl;

import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static com.evrevel.igl.GameHarness.utf32;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.content.pm.ActivityInfo;
import android.content.pm.ResolveInfo;
import android.text.Spanned;

import com.evrevel.lilknights.Knights;


import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

@RunWith(RobolectricTestRunner.class)
public class EmailTest {

	/**
	 * A fresh activity for each test, with the engine log cleared after startup.
	 */
	Knights k;

	@Before
	public void setUp() {
		k = GameHarness.startGame();
		GameHarness.clearEngine();
	}

	void installApp(String type, String pkg, String activity) {
		ResolveInfo ri = new ResolveInfo();
		ri.activityInfo = new ActivityInfo();
		ri.activityInfo.packageName = pkg;
		ri.activityInfo.name = activity;
		// Matched on action and MIME type, so a handler registered for text/html is not offered
		// for text/plain.
		shadowOf(k.getPackageManager()).addResolveInfoForIntent(new Intent(Intent.ACTION_SEND).setType(type), ri);
	}

	// The engine builds and sends the message on the GL thread
	void send(iglEmailMessage m) {
		GameHarness.onGl(k, m::SendMessage);
	}

	Intent chosen() {
		Intent chooser = shadowOf(k).getNextStartedActivity();
		assertEquals(Intent.ACTION_CHOOSER, chooser.getAction());
		assertEquals("Select", chooser.getStringExtra(Intent.EXTRA_TITLE));
		// The inner intent the chooser wraps, which the assertions inspect.
		return chooser.getParcelableExtra(Intent.EXTRA_INTENT, Intent.class);
	}

	@Test
	public void textMessageOpensAChooserForTheMailApp() {
		installApp("text/plain", "org.chat.app", "org.chat.app.Share");
		// Of the two plain-text handlers, the test expects this second package to be the target.
		installApp("text/plain", "org.example.post", "org.example.post.ComposeMailActivity");
		iglEmailMessage m = new iglEmailMessage();
		// The comma-separated recipient string must become an array of two addresses.
		m.SetRecipient("ann@example.org,ben@example.org");
		m.AddCC("cat@example.org");
		m.AddBCC("dan@example.org");
		// Mixes accented Latin, a BMP symbol and a character beyond the BMP, so UTF-32 decoding is
		// checked past surrogate pairs.
		m.SetSubject(utf32("Grüße ⚔ 🗡"));
		m.SetMessage(false, utf32("Join my guild!"));
		send(m);

		Intent mail = chosen();
		assertEquals(Intent.ACTION_SEND, mail.getAction());
		assertEquals("text/plain", mail.getType());
		assertEquals("org.example.post", mail.getPackage());
		assertArrayEquals(new String[] {"ann@example.org", "ben@example.org"}, mail.getStringArrayExtra(Intent.EXTRA_EMAIL));
		assertArrayEquals(new String[] {"cat@example.org"}, mail.getStringArrayExtra(Intent.EXTRA_CC));
		assertArrayEquals(new String[] {"dan@example.org"}, mail.getStringArrayExtra(Intent.EXTRA_BCC));
		assertEquals("Grüße ⚔ 🗡", mail.getStringExtra(Intent.EXTRA_SUBJECT));
		assertEquals("Join my guild!", mail.getStringExtra(Intent.EXTRA_TEXT));
	}

	@Test
	public void htmlMessageIsSentAsHtml() {
		installApp("text/html", "com.example.mail", "com.example.mail.Compose");
		iglEmailMessage m = new iglEmailMessage();
		m.AddRecipient("ann@example.org");
		m.SetSubject(utf32("News"));
		m.SetMessage(true, utf32("<p>Join <b>my</b> guild!</p>"));
		send(m);

		Intent mail = chosen();
		assertEquals("text/html", mail.getType());
		assertEquals("com.example.mail", mail.getPackage());
		CharSequence body = mail.getCharSequenceExtra(Intent.EXTRA_TEXT);
		assertTrue(body instanceof Spanned);
		// HTML must arrive as a Spanned with its tags gone, and trim drops whitespace left by
		// paragraph rendering.
		assertEquals("Join my guild!", body.toString().trim());
		// CC and BCC extras must be absent when never set, not empty arrays.
		assertFalse(mail.hasExtra(Intent.EXTRA_CC));
		assertFalse(mail.hasExtra(Intent.EXTRA_BCC));
	}

	@Test
	public void withoutAMailAppNothingStarts() {
		iglEmailMessage m = new iglEmailMessage();
		m.AddRecipient("ann@example.org");
		m.SetMessage(false, utf32("hi"));
		send(m);
		// With no handler at all, not even a chooser is started.
		assertNull(shadowOf(k).getNextStartedActivity());

		// only apps that are not mail apps answer
		installApp("text/plain", "org.chat.app", "org.chat.app.Share");
		// The same message is sent again, with only the chat handler registered now.
		send(m);
		assertNull(shadowOf(k).getNextStartedActivity());
	}
}
