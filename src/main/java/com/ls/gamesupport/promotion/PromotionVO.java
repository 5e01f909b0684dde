/*
 * A plain holder with one getter and one setter per field. PromotionHandler fills the id, message,
 * url, button texts and image URL from the host's XML. image stays null until some caller sets it.
 */
package com.ls.gamesupport.promotion;

import android.graphics.drawable.Drawable;

/**
 * One promotion offered by the maker's host: its texts, its link and its picture.
 */
public class PromotionVO {

	private String id;
	private String message;
	private String url;
	private String positiveButton;
	private String negativeButton;
	private String imageURL;
	/**
	 * Kept apart from imageURL: this is the decoded picture, and nothing in this class loads it
	 * from imageURL.
	 */
	private Drawable image;

	public String getId() {
		return id;
	}

	public void setId(final String theId) {
		id = theId;
	}

	public String getMessage() {
		return message;
	}

	public void setMessage(final String theMessage) {
		message = theMessage;
	}

	public String getUrl() {
		return url;
	}

	public void setUrl(final String theUrl) {
		url = theUrl;
	}

	public String getPositiveButton() {
		return positiveButton;
	}

	public void setPositiveButton(final String theText) {
		positiveButton = theText;
	}

	public String getNegativeButton() {
		return negativeButton;
	}

	public void setNegativeButton(final String theText) {
		negativeButton = theText;
	}

	public String getImageURL() {
		return imageURL;
	}

	public void setImageURL(final String theImageURL) {
		imageURL = theImageURL;
	}

	public Drawable getImage() {
		return image;
	}

	public void setImage(final Drawable theImage) {
		image = theImage;
	}
}
