/*
 * Robolectric tests of the promotion shown when leaving the home screen. openHome may start a
 * local PromoServer, builds HomeActivity and runs 1.5 s of clock so the promotion load is done
 * before back is pressed. When the catalogue yields a promotion, back starts PromotionDialog,
 * which the test builds from that intent; with a catalogue whose only row is this app's own
 * package, or with no server, back finishes home without starting anything. The last test feeds
 * XML straight to PromotionHandler through a SAX reader.
 */
package com.ls.gamesupport;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.widget.Button;
import android.widget.TextView;

import com.ls.AppTestSupport;
import com.ls.gamesupport.promotion.PromotionDialog;
import com.ls.gamesupport.promotion.PromotionHandler;
import com.ls.gamesupport.promotion.PromotionHelper;
import com.ls.gamesupport.promotion.PromotionVO;
import com.ls.home.HomeActivity;
import com.ls.shaper.R;
import com.ls.stubs.promo.PromoServer;

import org.junit.After;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.android.controller.ActivityController;

import java.io.StringReader;

import javax.xml.parsers.SAXParserFactory;

import org.xml.sax.InputSource;
import org.xml.sax.XMLReader;

@RunWith(RobolectricTestRunner.class)
public class PromotionTest {

	/**
	 * Set only when openHome was given rows; tearDown stops it.
	 */
	private PromoServer server;

	@After
	public void tearDown() {
		if (server != null) {
			server.stop();
		}
	}

	private HomeActivity openHome(final String[][] theCatalogue) throws Exception {
		if (theCatalogue != null) {
			server = AppTestSupport.startPromoServer(theCatalogue);
		}
		AppTestSupport.registerSounds();
		final HomeActivity home = Robolectric.buildActivity(HomeActivity.class).setup().get();
		// 1.5 s of clock so that the promotion load ends before any test presses back.
		AppTestSupport.run(1500);
		return home;
	}

	@Test
	public void backShowsTheHostsPromotionAndItsPositiveButtonOpensTheLink() throws Exception {
		final HomeActivity home = openHome(PromoServer.CATALOGUE);
		home.onBackPressed();
		// Back does not close home at once; it starts the promotion dialog activity.
		final Intent intent = shadowOf(home).getNextStartedActivity();
		assertEquals(PromotionDialog.class.getName(), intent.getComponent().getClassName());

		// Robolectric only records the started intent, so the test builds the dialog activity from
		// it itself.
		final ActivityController<PromotionDialog> dialog = Robolectric.buildActivity(PromotionDialog.class, intent)
				.setup();
		final PromotionDialog promotion = dialog.get();
		// The message starts with the promoted app's title, and the main layout has a background
		// set.
		assertTrue(((TextView) promotion.findViewById(R.id.message_text_view)).getText().toString()
				.startsWith("Smart Speller"));
		assertNotNull(promotion.findViewById(R.id.main_layout).getBackground());
		assertEquals("No, thanks", ((Button) promotion.findViewById(R.id.negative_button)).getText().toString());
		final Button positive = (Button) promotion.findViewById(R.id.positive_button);
		assertEquals("Show me", positive.getText().toString());
		// The positive button opens the store page of the promoted app and finishes the dialog.
		positive.performClick();
		assertEquals("http://play.google.com/store/apps/details?id=com.ls.speller",
				shadowOf(promotion).getNextStartedActivity().getDataString());
		assertTrue(promotion.isFinishing());
		// Once the dialog has been paused, stopped and destroyed, home is finishing too.
		dialog.pause().stop().destroy();
		assertTrue(home.isFinishing());
	}

	@Test
	public void withoutAPromotionBackClosesTheApp() throws Exception {
		// The only app in the catalogue is this app's own package, and no promotion is kept.
		final HomeActivity home = openHome(new String[][] { { "com.ls.shaper", "Shaper", "free", "related", "" } });
		assertNull(PromotionHelper.getPromotion());
		home.onBackPressed();
		assertNull(shadowOf(home).getNextStartedActivity());
		assertTrue(home.isFinishing());
	}

	@Test
	public void aFailedLoadOffersNoPromotion() throws Exception {
		// With no server there is nothing to show, and back closes home directly.
		final HomeActivity home = openHome(null);
		home.onBackPressed();
		assertNull(shadowOf(home).getNextStartedActivity());
		assertTrue(home.isFinishing());
	}

	private static PromotionVO parse(final String theXml) throws Exception {
		// The platform's default SAX parser reads the string, and the handler gives back the
		// promotion it built, or null.
		final XMLReader reader = SAXParserFactory.newInstance().newSAXParser().getXMLReader();
		final PromotionHandler handler = new PromotionHandler();
		reader.setContentHandler(handler);
		reader.parse(new InputSource(new StringReader(theXml)));
		return handler.getPromotion();
	}

	@Test
	public void theHandlerReadsAPromotionAndAnAnswerWithoutIdOffersNone() throws Exception {
		// Each attribute maps to its own getter, and the escaped markup in the message comes back
		// as plain <b>Hi</b> text.
		final PromotionVO promotion = parse("<promotion id='7' url='http://a.example/' image='http://a.example/i.png'"
				+ " positive='Yes' negative='No'><message>&lt;b&gt;Hi&lt;/b&gt; there</message></promotion>");
		assertEquals("7", promotion.getId());
		assertEquals("http://a.example/", promotion.getUrl());
		assertEquals("http://a.example/i.png", promotion.getImageURL());
		assertEquals("Yes", promotion.getPositiveButton());
		assertEquals("No", promotion.getNegativeButton());
		assertEquals("<b>Hi</b> there", promotion.getMessage());
		// A promotion element without an id gives null instead of an empty promotion.
		assertNull(parse("<promotion/>"));
	}
}
