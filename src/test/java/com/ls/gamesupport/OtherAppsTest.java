/*
 * Robolectric tests of the other-apps list, fed by a local PromoServer built from a table of
 * catalogue rows. open starts the server when it is given rows, builds the activity and waits for
 * the Loading… dialog to close; given null, no server runs and the load fails. Each tab click
 * reloads the list, and the tests wait for it the same way before reading rows, which are built
 * straight from the adapter. tearDown stops the server after each test.
 */
package com.ls.gamesupport;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.ProgressDialog;
import android.view.View;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.TextView;

import com.ls.AppTestSupport;
import com.ls.gamesupport.otherapps.OtherAppsActivity;
import com.ls.shaper.R;
import com.ls.stubs.promo.PromoServer;

import org.junit.After;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

@RunWith(RobolectricTestRunner.class)
public class OtherAppsTest {

	/**
	 * Set only when open was given rows; tearDown stops it.
	 */
	private PromoServer server;
	private OtherAppsActivity activity;
	private ListView list;

	@After
	public void tearDown() {
		if (server != null) {
			server.stop();
		}
	}

	private void open(final String[][] theCatalogue) throws Exception {
		if (theCatalogue != null) {
			server = AppTestSupport.startPromoServer(theCatalogue);
		}
		AppTestSupport.registerSounds();
		activity = Robolectric.buildActivity(OtherAppsActivity.class).setup().get();
		list = (ListView) activity.findViewById(android.R.id.list);
		waitForList();
	}

	private void waitForList() throws InterruptedException {
		// The latest dialog must be the Loading… progress dialog; the clock runs in 50 ms steps,
		// up to 5 s, while it shows.
		final ProgressDialog loading = (ProgressDialog) ShadowDialog.getLatestDialog();
		assertEquals("Loading…", shadowOf(loading).getTitle().toString());
		for (int waited = 0; waited < 5000 && loading.isShowing(); waited += 50) {
			AppTestSupport.run(50);
		}
	}

	private View row(final int thePosition) {
		// Passing no convertView makes the adapter build a new row on every call.
		return list.getAdapter().getView(thePosition, null, list);
	}

	private String title(final int thePosition) {
		return ((TextView) row(thePosition).findViewById(R.id.title_view)).getText().toString();
	}

	@Test
	public void tabsListTheMakersOtherAppsAndARowOpensItsStorePage() throws Exception {
		open(PromoServer.CATALOGUE);
		// The related tab is selected at start, shows two rows, and the first row's icon is not
		// the noicon fallback.
		assertTrue(activity.findViewById(R.id.related_apps).isSelected());
		assertEquals(2, list.getAdapter().getCount());
		assertEquals("Smart Speller", title(0));
		assertEquals("Colours for Kids", title(1));
		assertNotEquals(R.drawable.noicon, shadowOf(((ImageView) row(0).findViewById(R.id.icon_view))
				.getDrawable()).getCreatedFromResId());

		activity.findViewById(R.id.free_apps).performClick();
		waitForList();
		assertTrue(activity.findViewById(R.id.free_apps).isSelected());
		assertEquals(2, list.getAdapter().getCount());
		// On the free tab the second row shows the noicon fallback.
		assertEquals("Counting Train", title(1));
		assertEquals(R.drawable.noicon, shadowOf(((ImageView) row(1).findViewById(R.id.icon_view)).getDrawable())
				.getCreatedFromResId());

		activity.findViewById(R.id.paid_apps).performClick();
		waitForList();
		assertEquals(1, list.getAdapter().getCount());
		// Clicking the only paid row starts an activity on the store details page for that app's
		// package.
		list.performItemClick(row(0), 0, 0);
		assertEquals("http://play.google.com/store/apps/details?id=com.ls.speller",
				shadowOf(activity).getNextStartedActivity().getDataString());
	}

	@Test
	public void anEmptyTabSaysSo() throws Exception {
		// One related free app only, so the paid tab has no rows and the empty view shows its
		// message.
		open(new String[][] { { "com.ls.colours", "Colours for Kids", "free", "related", "" } });
		activity.findViewById(R.id.paid_apps).performClick();
		waitForList();
		assertEquals(0, list.getAdapter().getCount());
		final TextView empty = (TextView) activity.findViewById(android.R.id.empty);
		assertEquals(View.VISIBLE, empty.getVisibility());
		assertEquals("No apps here yet.", empty.getText().toString());
	}

	@Test
	public void aFailedLoadSaysThereIsNoConnection() throws Exception {
		// With no server the load fails: a toast says so and no adapter is set on the list.
		open(null);
		assertEquals("No connection to the server.", ShadowToast.getTextOfLatestToast());
		assertEquals(null, list.getAdapter());
	}
}
