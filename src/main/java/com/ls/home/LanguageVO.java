package com.ls.home;

/**
 * One entry of the language spinner: display name, language code and flag image.
 */
public class LanguageVO {

	/**
	 * equals reads name, so name must be set before any lookup.
	 */
	private String name;
	private String languageCode;
	private int imageResource;

	public String getName() {
		return name;
	}

	public void setName(final String theName) {
		name = theName;
	}

	public String getLanguageCode() {
		return languageCode;
	}

	public void setLanguageCode(final String theLanguageCode) {
		languageCode = theLanguageCode;
	}

	public int getImageResource() {
		return imageResource;
	}

	public void setImageResource(final int theImageResource) {
		imageResource = theImageResource;
	}

	/**
	 * Utils.sortList1 finds an entry by its display name.
	 */
	public boolean equals(final String theName) {
		// An overload, not an override of equals(Object), so collection methods such as contains
		// or indexOf never call it.
		return name.equals(theName);
	}
}
