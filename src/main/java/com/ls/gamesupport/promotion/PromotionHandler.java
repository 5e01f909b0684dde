/*
 * A SAX handler that builds a PromotionVO from a promotion element with an id attribute, copying
 * the url, image and button texts. It then collects the text of a message element inside that
 * promotion into the VO's message. A later promotion with an id replaces the earlier one, and
 * getPromotion returns null when none was seen.
 */
package com.ls.gamesupport.promotion;

import org.xml.sax.Attributes;
import org.xml.sax.helpers.DefaultHandler;

/**
 * Reads the host's answer:
 * {@code <promotion id="" url="" image="" positive="" negative=""><message>...</message></promotion>}.
 * An answer without a promotion id offers none.
 */
public class PromotionHandler extends DefaultHandler {

	private static final String PROMOTION = "promotion";
	private static final String MESSAGE = "message";

	private PromotionVO promotion;
	private StringBuilder message;

	@Override
	public void startElement(final String uri, final String localName, final String qName,
			final Attributes attributes) {
		// Without namespace processing the parser can leave localName empty and put the name in
		// qName, so whichever is filled is used.
		final String name = localName.length() > 0 ? localName : qName;
		if (PROMOTION.equals(name) && attributes.getValue("id") != null) {
			promotion = new PromotionVO();
			promotion.setId(attributes.getValue("id"));
			promotion.setUrl(attributes.getValue("url"));
			promotion.setImageURL(attributes.getValue("image"));
			promotion.setPositiveButton(attributes.getValue("positive"));
			promotion.setNegativeButton(attributes.getValue("negative"));
		} else if (MESSAGE.equals(name) && promotion != null) {
			// Message text is gathered only once a promotion exists; a message element without one
			// is ignored, because characters and endElement both check this builder.
			message = new StringBuilder();
		}
	}

	@Override
	public void characters(final char[] ch, final int start, final int length) {
		if (message != null) {
			// characters can arrive in several pieces for one text node, so the pieces are
			// appended here and trimmed only in endElement.
			message.append(ch, start, length);
		}
	}

	@Override
	public void endElement(final String uri, final String localName, final String qName) {
		final String name = localName.length() > 0 ? localName : qName;
		if (MESSAGE.equals(name) && message != null) {
			promotion.setMessage(message.toString().trim());
			message = null;
		}
	}

	public PromotionVO getPromotion() {
		return promotion;
	}
}
