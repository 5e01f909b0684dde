/*
 * Static helpers for the puzzle screens: they classify the screen size, supply fixed language and
 * category lists, check network state, turn the default locale into a display label, and sort
 * language entries by name. The methods keep no state between calls. getCurrentLocale reads its
 * Context from PuzzleApplication.getAppContext(), so that context must be available before it is
 * called; the other methods get their Context or list from the caller.
 */
package com.ls.puzzle;

import android.content.Context;
import android.content.res.Configuration;
import android.graphics.drawable.Drawable;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;

import com.ls.custom.views.LanguageView;
import com.ls.home.LanguageVO;
import com.ls.language.LanguageType;
import com.ls.shaper.R;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.Iterator;
import java.util.LinkedList;
import java.util.List;
import java.util.Locale;

public class Utils {
	public enum DisplayType {NORMAL, LARGE, XLARGE};
	
	/**
	 * Masks the size bits of screenLayout. SMALL and NORMAL both give NORMAL, LARGE gives LARGE,
	 * and any other value, such as XLARGE or an undefined size, falls through to XLARGE.
	 */
	public static DisplayType getDisplayType (Context context){
		return ((context.getResources().getConfiguration().screenLayout & Configuration.SCREENLAYOUT_SIZE_MASK)
				== Configuration.SCREENLAYOUT_SIZE_SMALL || (context.getResources().getConfiguration().screenLayout & Configuration.SCREENLAYOUT_SIZE_MASK) == Configuration.SCREENLAYOUT_SIZE_NORMAL) ? DisplayType.NORMAL : 
			((context.getResources().getConfiguration().screenLayout & Configuration.SCREENLAYOUT_SIZE_MASK) 
					== Configuration.SCREENLAYOUT_SIZE_LARGE) ? DisplayType.LARGE : DisplayType.XLARGE;
	}
	
	/**
	 * Builds a new mutable list on each call, so a caller can change it without affecting later
	 * calls. The 15 entries are in alphabetical order of their constant names.
	 */
	public static List<LanguageType> getLanguagesList() {
		List<LanguageType> languages = new LinkedList<LanguageType>();
		
		languages.add(LanguageType.CZECH);
		languages.add(LanguageType.DANISH);
		languages.add(LanguageType.ENGLISH);
		languages.add(LanguageType.FINNISH);
		languages.add(LanguageType.FRENCH);
		languages.add(LanguageType.GERMANY);
		languages.add(LanguageType.HOLLAND);
		languages.add(LanguageType.ITALIAN);
		languages.add(LanguageType.NORWEGIAN);
		languages.add(LanguageType.POLISH);
		languages.add(LanguageType.PORTUGUESE);
		languages.add(LanguageType.RUSSIAN);
		languages.add(LanguageType.SPANISH);
		languages.add(LanguageType.SWEDISH);
		languages.add(LanguageType.UKRAINIAN);
		
		return languages;
	}
	
	/**
	 * SCREENLAYOUT-style labels for logging or keys: CATEGORY_GEOMETRIC is labelled "SHAPES", and
	 * any id outside the six known categories gives "UNKNOWN".
	 */
	public static String categoryIdToString (int theID) {
		String str;
		
		switch (theID) {
		case Preferences.CATEGORY_ANIMALS:
			str = "ANIMALS";
			break;
		
		case Preferences.CATEGORY_FRUITS:
			str = "FRUITS";
			break;
			
		case Preferences.CATEGORY_NUMBERS:
			str = "NUMBERS";
			break;
		
		case Preferences.CATEGORY_TRANSPORT:
			str = "TRANSPORT";
			break;
			
		case Preferences.CATEGORY_VEGETABLES:
			str = "VEGETABLES";
			break;
			
		case Preferences.CATEGORY_GEOMETRIC:
			str = "SHAPES";
			break;
			
		default:
			str = "UNKNOWN";
			break;
		}
		
		return str;
	}
	
	/**
	 * Returns a fresh list of the six category ids, in the same order as the cases in
	 * categoryIdToString.
	 */
	public static List<Integer> getCategories () {
		List<Integer> list = new LinkedList<Integer>();
		
		list.add (Preferences.CATEGORY_ANIMALS);
		list.add (Preferences.CATEGORY_FRUITS);
		list.add (Preferences.CATEGORY_NUMBERS);
		list.add (Preferences.CATEGORY_TRANSPORT);
		list.add (Preferences.CATEGORY_VEGETABLES);
		list.add (Preferences.CATEGORY_GEOMETRIC);
		
		return list;
	}
	
	public static boolean isConnectionToInternet (Context context) {
		ConnectivityManager cm = (ConnectivityManager) context.getSystemService(Context.CONNECTIVITY_SERVICE);

		// getActiveNetworkInfo returns null when no network is active, so the null check must come
		// before isConnectedOrConnecting.
		NetworkInfo netInfo = cm.getActiveNetworkInfo();

	    // Checks only the device's network state and does not test whether a remote host can be
	    // reached; a network that is still connecting already counts as true.
	    if (netInfo != null && netInfo.isConnectedOrConnecting())
	        return true;

	    return false;
	}
	
	public static String getCurrentLocale () {
		String languageCode = Locale.getDefault().getLanguage();
		Context context = PuzzleApplication.getAppContext();

		// Compares the two-letter language code of the default locale, for example "de" gives the
		// language_germany string. Any code not listed, such as "ja", falls back to the English
		// label.
		if (languageCode.equals("en"))
			return context.getString(R.string.language_english);
		else if (languageCode.equals("ru"))
			return context.getString(R.string.language_russian);
		else if (languageCode.equals("uk"))
			return context.getString(R.string.language_ukrainian);
		else if (languageCode.equals("de"))
			return context.getString(R.string.language_germany);
		else if (languageCode.equals("fr"))
			return context.getString(R.string.language_french);
		else if (languageCode.equals("it"))
			return context.getString(R.string.language_italian);
		else if (languageCode.equals("pl"))
			return context.getString(R.string.language_polish);
		else if (languageCode.equals("nl"))
			return context.getString(R.string.language_holland);
		else if (languageCode.equals("es"))
			return context.getString(R.string.language_spanish);
		else if (languageCode.equals("da"))
			return context.getString(R.string.language_danish);
		else if (languageCode.equals("sv"))
			return context.getString(R.string.language_swedish);
		else if (languageCode.equals("nb"))
			return context.getString(R.string.language_norwegian);
		else if (languageCode.equals("fi"))
			return context.getString(R.string.language_finnish);
		else if (languageCode.equals("cs"))
			return context.getString(R.string.language_chech);
		else
			return context.getString(R.string.language_english);
	}
	
	/**
	 * Returns a new list and leaves theList unchanged. Names are sorted with Arrays.sort, which
	 * orders by String.compareTo, so uppercase sorts before lowercase. For each sorted name, it
	 * adds the first element whose equals(Object) returns true for that name string.
	 */
	public static List<LanguageVO> sortList1 (List<LanguageVO> theList) {
		List<LanguageVO> languagesSorted = new ArrayList<LanguageVO>();
		
		String[] languages = new String[theList.size()];
		
		for (int i = 0; i < theList.size(); i++) {
			languages[i] = theList.get(i).getName();
		}
		
		Arrays.sort(languages);
		
		for (String language:languages) {
			for (LanguageVO languageVO: theList) {
				if (languageVO.equals (language)) {
					languagesSorted.add(languageVO);
					break;
				}
			}
		}
		
		return languagesSorted;
	}
	
	public static void sortList2 (List<LanguageView> listLanguageItems) {
		// Keeps each view's original icon and title, because the loop below overwrites the titles
		// in place and would otherwise lose which icon belonged to which title.
		class Buffer {
			public Drawable icon;
			public String title;
			
			@Override
			public boolean equals(Object o) {			
				return this.title.equals(o);
			}
		}
		
		List<Buffer> bufferElements = new ArrayList<Buffer>();
		
		for (LanguageView languageView: listLanguageItems) {
			Buffer buffer = new Buffer();
			buffer.icon = languageView.getIcon();
			buffer.title = languageView.getTitle();
			bufferElements.add(buffer);
		}
		
		String[] languages = new String[listLanguageItems.size()];
		
		for (int i = 0; i < listLanguageItems.size(); i++) {
			languages[i] = listLanguageItems.get(i).getTitle();
		}
		
		Arrays.sort(languages);

		// Reorders the views in place. Position i gets the i-th sorted title and the icon of the
		// first buffered entry with that title. For example, titles [Polish, English] become
		// [English, Polish], and each icon moves with its title.
		for (int i = 0; i < listLanguageItems.size(); i++) {
			listLanguageItems.get(i).setTitle(languages[i]);
			
			for (Buffer buf: bufferElements) {
				if (languages[i].equals(buf.title)) {
					listLanguageItems.get(i).setIcon(buf.icon);
					break;
				}
			}			
		}
	}
	
}
