/*
 * STAND-IN for the Facebook SDK's FacebookError: an error answered by Facebook.
 */
package com.ls.facebook;

public class FacebookError extends RuntimeException {

	private static final long serialVersionUID = 1L;

	public FacebookError(final String theMessage) {
		super(theMessage);
	}
}
