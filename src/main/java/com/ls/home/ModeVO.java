package com.ls.home;

/**
 * One entry of the game mode spinner: name and icon.
 */
public class ModeVO {

	private String name;
	/**
	 * A drawable resource id; it is 0 until set.
	 */
	private int imageResource;

	public String getName() {
		return name;
	}

	public void setName(final String theName) {
		name = theName;
	}

	public int getImageResource() {
		return imageResource;
	}

	public void setImageResource(final int theImageResource) {
		imageResource = theImageResource;
	}
}
