/*
 * Holds the display name, class name, package name and icon of one app entry, all fixed at
 * construction. toString returns the name, so the entry shows as its name wherever its string form
 * is used.
 */
package com.ls.home;

import android.graphics.drawable.Drawable;

public class ApplicationShare {
	
	private final CharSequence name;
	private final String packageName;
	private final Drawable icon;
	private final String className;

	/**
	 * The parameter order (name, class, icon, package) differs from the field order, so callers
	 * must match it.
	 */
	protected ApplicationShare(CharSequence theName, String theClassName, Drawable theIcon, String thePackageName){		
		 this.name = theName;
		 this.packageName = thePackageName;
		 this.icon = theIcon;
		 this.className = theClassName;
	}
	
	public CharSequence getName() {
		return name;
	}

	public String getClassName() {
		return className;
	}

	public String getPackage() {
		return packageName;
	}

	public Drawable getIcon() {
		return icon;
	}
	
	@Override
	public String toString(){
		return name.toString();
	}	

}
