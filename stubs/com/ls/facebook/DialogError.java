/*
 * STAND-IN for the Facebook SDK's DialogError: a Facebook dialog could not be shown.
 */
package com.ls.facebook;

public class DialogError extends Exception {

	private static final long serialVersionUID = 1L;

	public DialogError(final String theMessage) {
		super(theMessage);
	}
}
