/*
 * Exports the category, level, localization and image-piece data to three XML files in the root of
 * external storage. Each convert method builds a whole document in a StringBuffer from the Const
 * fragments, walking every category from Utils, then levels 1 to LevelDAO's count, then the inner
 * items, before handing the text to saveInFile and logging it. The level loops assume levels are
 * numbered from 1 to the count with no gaps. convertAllTables runs the three exports one after
 * another.
 */
package com.ls.database_to_xml;

import static com.ls.database_to_xml.Const.START_FILE;

import android.os.Environment;
import android.text.TextUtils;
import android.util.Log;

import com.ls.database_to_xml.Const.LanguagesXML;
import com.ls.database_to_xml.Const.LevelXML;
import com.ls.database_to_xml.Const.PartsXML;
import com.ls.images.ImageDAO;
import com.ls.images.ImageVO;
import com.ls.language.LanguageDAO;
import com.ls.language.LanguageType;
import com.ls.language.LanguageVO;
import com.ls.levels.LevelDAO;
import com.ls.puzzle.Utils;

import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.OutputStreamWriter;
import java.util.List;

public final class ConvertToXML {

	private final static String TAG = ConvertToXML.class.getName();
	/**
	 * Computed once, when the class loads; a file ends up at this root plus its name, e.g. the
	 * root followed by "/levels.xml".
	 */
	private final static String PARRENT_DIRECTORY = Environment.getExternalStorageDirectory().toString() + "/";

	
	/**
	 * A write error is caught inside saveInFile, so a failed file does not stop the later exports.
	 */
	public static void convertAllTables() {
		convertTableImages();
		convertTableLanguages();
		convertTableLevels();
	}
	
	/**
	 * Convert Levels Table into XML
	 */
	public static void convertTableLevels() {
		final StringBuffer xml = new StringBuffer();
		
		xml.append(START_FILE);
		xml.append(LevelXML.CATEGORIES_START);
		
		final List<Integer> categories = Utils.getCategories();
		
		for (Integer category : categories) {
			xml.append(LevelXML.CATEGORY_START);
			xml.append(LevelXML.ID_START);
			xml.append(category);
			xml.append(LevelXML.ID_END);
			xml.append(LevelXML.CATEGORY_MIDDLE);
			
			// A count of 0 skips the loop and leaves an empty category element.
			final int maxLevels = LevelDAO.getCountLevels(category);
			
			for (int level = 1; level <= maxLevels; level++) {
				xml.append(LevelXML.LEVEL_START);
				xml.append(LevelXML.ID_START);
				xml.append(level);
				xml.append(LevelXML.ID_END);
				xml.append(LevelXML.NAME_START);
				// Names are escaped, so a quote, "&" or "<" in them keeps the file well formed.
				xml.append(TextUtils.htmlEncode(LevelDAO.getNameLevel(level, category)));
				xml.append(LevelXML.NAME_END);
				xml.append(LevelXML.LEVEL_MIDDLE);
				
				xml.append(LevelXML.CORDS_START);
				xml.append(LevelXML.POST_X_START);
				// The coordinates are appended as LevelDAO returns them, with no escaping.
				xml.append(LevelDAO.getEndX(level, category));
				xml.append(LevelXML.POST_X_END);
				xml.append(LevelXML.POST_Y_START);
				xml.append(LevelDAO.getEndY(level, category));
				xml.append(LevelXML.POST_Y_END);
				xml.append(LevelXML.CORDS_END);
				xml.append(LevelXML.LEVEL_END);
			}
			
			xml.append(LevelXML.CATEGORY_END);
		}
		
		categories.clear();
		
		xml.append(LevelXML.CATEGORIES_END);
		
		saveInFile(LevelXML.FILE_NAME, xml);
		
		Log.e(TAG, xml.toString());
	}
	
	/**
	 * Convert Languages Table into XML
	 */
	public static void convertTableLanguages() {
		final StringBuffer xml = new StringBuffer();
		
		xml.append(START_FILE);
		xml.append(LanguagesXML.LOCALIZATIONS_START);
				
		final List<Integer> categories = Utils.getCategories();
		
		// No category wrapper here: category and level become attributes of each localization,
		// e.g. category 2 with 3 levels gives three localization elements with category="2".
		for (Integer category : categories) {
			final int maxLevels = LevelDAO.getCountLevels(category);
			
			for (int level = 1; level <= maxLevels; level++) {
				xml.append(LanguagesXML.LOCALIZATION_START);
				xml.append(LanguagesXML.CATEGORY_START);
				xml.append(category);
				xml.append(LanguagesXML.CATEGORY_END);
				
				xml.append(LanguagesXML.LEVEL_START);
				xml.append(level);
				xml.append(LanguagesXML.LEVEL_END);
				xml.append(LanguagesXML.LOCALIZATION_MIDDLE);
				
				// Fetched again for every level and cleared at the end of each level.
				final List<LanguageType> languages = Utils.getLanguagesList();
				
				for (LanguageType language : languages) {
					// One lang element per language: key is the language code as returned, and val
					// is the HTML-escaped name.
					final LanguageVO languageVO = LanguageDAO.getLanguage(level, category, language);
					
					xml.append(LanguagesXML.LANG_START);
					xml.append(LanguagesXML.KEY_START);
					xml.append(languageVO.getCodeLanguage());
					xml.append(LanguagesXML.KEY_END);
					xml.append(LanguagesXML.VAL_START);
					xml.append(TextUtils.htmlEncode(languageVO.getName()));
					xml.append(LanguagesXML.VAL_END);
					xml.append(LanguagesXML.LANG_END);
				}
				
				xml.append(LanguagesXML.LOCALIZATION_END);
				languages.clear();
			}
		}
		
		categories.clear();
		
		xml.append(LanguagesXML.LOCALIZATIONS_END);
		
		saveInFile(LanguagesXML.FILE_NAME, xml);
		
		Log.e(TAG, xml.toString());
	}
	
	/**
	 * Convert Images Table into XML
	 */
	public static void convertTableImages() {
		final StringBuffer xml = new StringBuffer();
		
		xml.append(START_FILE);
		xml.append(PartsXML.CATEGORIES_START);
				
		final List<Integer> categories = Utils.getCategories();
		
		for (Integer category : categories) {
			xml.append(PartsXML.CATEGORY_START);
			xml.append(PartsXML.ID_START);
			xml.append(category);
			xml.append(PartsXML.ID_END);
			xml.append(PartsXML.CATEGORY_MIDDLE);
			
			final int maxLevels = LevelDAO.getCountLevels(category);
			
			// Levels are walked in the same 1-to-count order as the other two exports.
			for (int level = 1; level <= maxLevels; level++) {
				xml.append(PartsXML.LEVEL_START);
				xml.append(PartsXML.ID_START);
				xml.append(level);
				xml.append(PartsXML.ID_END);
				xml.append(PartsXML.LEVEL_MIDDLE);
				
				final List<ImageVO> listPathces = ImageDAO.getAllForParsing(level, category);
				
				// Piece ids are 1-based positions in the returned list, so get(path - 1) reads the
				// matching entry and the ids follow list order.
				for (int path = 1; path <= listPathces.size(); path++) {
					xml.append(PartsXML.PATH_START);
					xml.append(PartsXML.ID_START);
					xml.append(path);
					xml.append(PartsXML.ID_END);
					xml.append(PartsXML.PATH_MIDDLE);
					
					xml.append(PartsXML.END_TAG_START);
					xml.append(PartsXML.X_START);
					xml.append(listPathces.get(path - 1).getxEnd());
					xml.append(PartsXML.X_END);
					
					xml.append(PartsXML.Y_START);
					xml.append(listPathces.get(path - 1).getyEnd());
					xml.append(PartsXML.Y_END);
					
					xml.append(PartsXML.END_TAG_END);
					xml.append(PartsXML.PATH_END);
				}
				
				listPathces.clear();
				
				xml.append(PartsXML.LEVEL_END);
			}
			xml.append(PartsXML.CATEGORY_END);
		}
		
		categories.clear();
		
		xml.append(PartsXML.CATEGORIES_END);
		
		saveInFile(PartsXML.FILE_NAME, xml);
		
		Log.e(TAG, xml.toString());
	}
	
	
	/**
	 * Save file in Sd Card
	 */
	private static void saveInFile(final String theFileName, final StringBuffer theText) {
		try {
			Log.v(TAG, "Save data in file:" + PARRENT_DIRECTORY + theFileName);
			
			final File file = new File(PARRENT_DIRECTORY + theFileName);
			
			// createNewFile returns false when the file already exists; FileOutputStream then
			// truncates it, so each run replaces the previous export.
			file.createNewFile();
			
			final FileOutputStream fous = new FileOutputStream(file);
			// With no charset given, the writer uses the platform default, which on Android is
			// UTF-8.
			final OutputStreamWriter osw = new OutputStreamWriter(fous);
			
			try {
				osw.write(theText.toString());
			} finally {
				// Closing the writer flushes its buffered text into fous before the stream itself
				// is closed.
				osw.close();
				fous.close();
			}
		} catch(IOException ioe){
			// The error is only printed; the caller gets no signal and still logs the XML
			// afterwards.
			ioe.printStackTrace();
		}
	}	
}
