/*
 * Robolectric tests that call public entry points directly: the database-to-XML export, the share
 * dialog with its Facebook entry, and the refresh handler's merging of requests. Each test builds
 * a bare activity, then checks results through written files, package-manager shadows, toasts and
 * stored preferences. The Facebook and refresh tests mix real sleeps with idling the main looper,
 * because part of that work runs on other threads or after real delays.
 */
package com.ls;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.AlertDialog;
import android.content.Context;
import android.content.Intent;
import android.content.pm.ActivityInfo;
import android.content.pm.ResolveInfo;
import android.net.ConnectivityManager;
import android.os.Environment;
import android.os.Looper;
import android.view.View;
import android.widget.ListView;

import com.ls.database_to_xml.ConvertToXML;
import com.ls.draganddrop.RefreshHandler;
import com.ls.facebook.FacebookClient;
import com.ls.home.ShareDialog;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowToast;
import org.w3c.dom.Document;

import java.io.File;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.time.Duration;

import javax.xml.parsers.DocumentBuilderFactory;

/**
 * The public calls that no screen makes, made from inside the running app as a caller would.
 */
@RunWith(RobolectricTestRunner.class)
public class CallsTest {

	private static Document parse(final File theFile) throws Exception {
		return DocumentBuilderFactory.newInstance().newDocumentBuilder().parse(theFile);
	}

	@Test
	public void convertAllTablesWritesTheDatabaseAsXmlToExternalStorage() throws Exception {
		Robolectric.buildActivity(Activity.class).setup();
		ConvertToXML.convertAllTables();
		final File storage = Environment.getExternalStorageDirectory();

		final Document levels = parse(new File(storage, "levels.xml"));
		// The element counts are checked through a DOM parse, and the contains checks then pin the
		// exact text, including the space before ">" and the newlines between elements.
		assertEquals(6, levels.getElementsByTagName("category").getLength());
		assertEquals(12, levels.getElementsByTagName("level").getLength());
		final String levelsText = new String(Files.readAllBytes(new File(storage, "levels.xml").toPath()),
				StandardCharsets.UTF_8);
		assertTrue(levelsText.contains("<level id=\"2\" name=\"fish\" >\n<cords posX=\"470\" posY=\"100\" />"));

		final Document languages = parse(new File(storage, "languages.xml"));
		assertEquals(12, languages.getElementsByTagName("localization").getLength());
		// Each of the 12 localization elements holds 15 lang entries, as many as LanguageType has
		// values, which gives 180 in all.
		assertEquals(12 * 15, languages.getElementsByTagName("lang").getLength());
		final String languagesText = new String(Files.readAllBytes(new File(storage, "languages.xml").toPath()),
				StandardCharsets.UTF_8);
		// The expected text keeps the leading space inside the level value exactly as the export
		// writes it.
		assertTrue(languagesText.contains("<localization category=\"1\" level=\" 1\" >\n<lang key=\"cs\" val=\"Kočka\" />"));

		final Document parts = parse(new File(storage, "parts.xml"));
		assertEquals(30, parts.getElementsByTagName("part").getLength());
		final String partsText = new String(Files.readAllBytes(new File(storage, "parts.xml").toPath()),
				StandardCharsets.UTF_8);
		// Parts are nested under their level, and each part holds its end coordinates; this pins
		// the first two parts of level 1.
		assertTrue(partsText.contains("<level id=\"1\" >\n<part id=\"1\" >\n<end x=\"470\" y=\"100\" />\n</part>\n"
				+ "<part id=\"2\" >\n<end x=\"580\" y=\"100\" />"));
	}

	/**
	 * Registers two ACTION_SEND text/plain targets, labelled Mail and Shaper, and then shows the
	 * share dialog; the tests expect Mail and a Facebook entry in the list, and not the Shaper
	 * target.
	 */
	private static Activity shareFrom() {
		final Activity activity = Robolectric.buildActivity(Activity.class).setup().get();
		final Intent send = new Intent(Intent.ACTION_SEND).setType("text/plain");
		shadowOf(activity.getPackageManager()).addResolveInfoForIntent(send, target("Mail", "com.example.mail"));
		shadowOf(activity.getPackageManager()).addResolveInfoForIntent(send, target("Shaper", "com.example.copy"));
		new ShareDialog(activity).show();
		return activity;
	}

	/**
	 * The component name of each target is its package plus ".Share", which the first share test
	 * reads back from the started intent.
	 */
	private static ResolveInfo target(final String theLabel, final String thePackage) {
		final ResolveInfo info = new ResolveInfo();
		info.nonLocalizedLabel = theLabel;
		info.activityInfo = new ActivityInfo();
		info.activityInfo.packageName = thePackage;
		info.activityInfo.name = thePackage + ".Share";
		return info;
	}

	private static ListView shareList() {
		final ListView list = ShadowAlertDialog.getLatestAlertDialog().getListView();
		assertEquals("Share app", shadowOf(ShadowAlertDialog.getLatestAlertDialog()).getTitle().toString());
		return list;
	}

	@Test
	public void shareDialogListsTheShareTargetsButThisAppAndSendsToTheChosenOne() {
		final Activity activity = shareFrom();
		final ListView list = shareList();
		assertEquals(2, list.getAdapter().getCount());
		assertEquals("Mail", list.getAdapter().getItem(0).toString());
		assertEquals("Facebook", list.getAdapter().getItem(1).toString());
		// Idling the looper after the click lets the dialog start the chosen target; the started
		// intent must be a send aimed at the registered Mail activity.
		shadowOf(list).performItemClick(0);
		shadowOf(Looper.getMainLooper()).idle();
		final Intent sent = shadowOf(activity).getNextStartedActivity();
		assertEquals(Intent.ACTION_SEND, sent.getAction());
		assertEquals("com.example.mail.Share", sent.getComponent().getClassName());
	}

	@Test
	public void theFacebookEntryNeedsAConnectionThenSignsInSendsTheRequestAndPostsWithTheSavedSession()
			throws InterruptedException {
		final Activity activity = shareFrom();
		final ConnectivityManager network = (ConnectivityManager) activity
				.getSystemService(Context.CONNECTIVITY_SERVICE);
		// A null active network means there is no connection; the Facebook entry must then show
		// only a toast, start no activity and store no access token.
		shadowOf(network).setActiveNetworkInfo(null);
		shadowOf(shareList()).performItemClick(1);
		shadowOf(Looper.getMainLooper()).idle();
		assertEquals("No connection to the Internet.", ShadowToast.getTextOfLatestToast());
		assertNull(shadowOf(activity).getNextStartedActivity());
		assertNull(activity.getSharedPreferences("facebook-session", Context.MODE_PRIVATE).getString("access_token",
				null));

		// The toast is reset so that the later wait for two toasts counts only the sent-request
		// toast and the posting toast.
		ShadowToast.reset();
		shadowOf(network).setActiveNetworkInfo(
				org.robolectric.shadows.ShadowNetworkInfo.newInstance(android.net.NetworkInfo.DetailedState.CONNECTED,
						ConnectivityManager.TYPE_WIFI, 0, true, android.net.NetworkInfo.State.CONNECTED));
		new ShareDialog(activity).show();
		shadowOf(shareList()).performItemClick(1);
		shadowOf(Looper.getMainLooper()).idle();
		assertNotNull(activity.getSharedPreferences("facebook-session", Context.MODE_PRIVATE).getString("access_token",
				null));
		assertEquals("Your request was sent successfully.", ShadowToast.getTextOfLatestToast());

		final FacebookClient client = new FacebookClient(activity);
		assertTrue(client.isLogined());
		client.postMessage("Solved", "http://example.org/", "What is it?", "Shaper", null);
		// Waits up to 5000 ms of looper time, in 50 ms steps, for the second toast, the posting
		// result; AppTestSupport.run gives other threads real time meanwhile.
		for (int waited = 0; waited < 5000 && ShadowToast.shownToastCount() < 2; waited += 50) {
			AppTestSupport.run(50);
		}
		assertEquals("The message was posted to Facebook.", ShadowToast.getTextOfLatestToast());
	}

	@Test
	public void refreshHandlerCoalescesRequestsIntoOneRefreshPerInterval() throws InterruptedException {
		final int[] refreshes = { 0 };
		final View view = new View(Robolectric.buildActivity(Activity.class).setup().get()) {
			@Override
			public void invalidate() {
				refreshes[0]++;
			}
		};
		final RefreshHandler handler = new RefreshHandler(view);
		// Three requests made before the looper runs must produce a single invalidate.
		handler.sendRefreshRequest();
		handler.sendRefreshRequest();
		handler.sendRefreshRequest();
		shadowOf(Looper.getMainLooper()).idle();
		assertEquals(1, refreshes[0]);
		// Two more requests soon after give no refresh at first, but exactly one once real time
		// passes.
		handler.sendRefreshRequest();
		handler.sendRefreshRequest();
		shadowOf(Looper.getMainLooper()).idle();
		assertEquals(1, refreshes[0]);
		// Polls for up to 1000 ms in 20 ms steps, sleeping in real time and advancing the looper
		// by the same amount.
		for (int waited = 0; waited < 1000 && refreshes[0] == 1; waited += 20) {
			Thread.sleep(20);
			shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(20));
		}
		assertEquals(2, refreshes[0]);
		// A further wait with no new requests must not trigger another refresh.
		Thread.sleep(200);
		shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(500));
		assertEquals(2, refreshes[0]);
	}
}
