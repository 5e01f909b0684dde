/*
 * Holds the string fragments that ConvertToXML joins to build three XML files: parts.xml,
 * levels.xml and languages.xml. Each nested class serves one file and gives its file name, its
 * element tags and its attribute pieces. An element's *_START leaves the opening tag open, so
 * attribute pairs can be appended and *_MIDDLE then closes it. Each attribute's *_END is a closing
 * quote plus a space, so the next attribute can follow directly. The nested classes are protected,
 * so they can be reached from this package.
 */
package com.ls.database_to_xml;

public class Const {
	
	/**
	 * XML declaration written at the head of every generated file; it declares utf-8.
	 */
	protected static final String START_FILE = "<?xml version='1.0' encoding='utf-8'?>\n";
	
	/**
	 * parts.xml nests categories, then category with id, then level with id, then one part with id
	 * per image piece, holding a self-closing end element with x and y.
	 */
	protected class PartsXML {
		public static final String FILE_NAME = "parts.xml";
		
		public static final String CATEGORIES_START = "<categories>\n";
		public static final String CATEGORIES_END = "</categories>\n";
		
		/**
		 * Used with the id pieces, e.g. "<category " + "id=\"" + 3 + "\" " + ">\n" gives <category
		 * id="3" > followed by a newline.
		 */
		public static final String CATEGORY_START = "<category ";
		public static final String CATEGORY_MIDDLE = ">\n"; 
		public static final String CATEGORY_END = "</category>\n"; 
		
		public static final String LEVEL_START = "<level ";
		public static final String LEVEL_MIDDLE = ">\n"; 
		public static final String LEVEL_END = "</level>\n"; 

		/**
		 * Despite the PATH prefix, these pieces write part elements.
		 */
		public static final String PATH_START = "<part ";
		public static final String PATH_MIDDLE = ">\n"; 
		public static final String PATH_END = "</part>\n"; 
		
		public static final String ID_START = "id=\"";
		public static final String ID_END = "\" ";
		
		/**
		 * The end element closes itself, so it has no matching end-tag piece.
		 */
		public static final String END_TAG_START = "<end ";
		public static final String END_TAG_END = "/>\n";
		
		public static final String X_START = "x=\"";
		public static final String X_END = "\" ";
		
		public static final String Y_START = "y=\"";
		public static final String Y_END = "\" ";
	}
	
	/**
	 * levels.xml gives each level an id and an escaped name, plus one self-closing cords element
	 * with posX and posY.
	 */
	protected class LevelXML {
		public static final String FILE_NAME = "levels.xml";
		
		public static final String CATEGORIES_START = "<categories>\n";
		public static final String CATEGORIES_END = "</categories>\n";
		
		public static final String CATEGORY_START = "<category ";
		public static final String CATEGORY_MIDDLE = ">\n"; 
		public static final String CATEGORY_END = "</category>\n"; 
		
		public static final String LEVEL_START = "<level ";
		public static final String LEVEL_MIDDLE = ">\n"; 
		public static final String LEVEL_END = "</level>\n"; 

		/**
		 * cords closes itself, so the coordinate attributes are appended between these two pieces.
		 */
		public static final String CORDS_START = "<cords ";
		public static final String CORDS_END = "/>\n";
		
		public static final String ID_START = "id=\"";
		public static final String ID_END = "\" ";
		
		public static final String NAME_START = "name=\"";
		public static final String NAME_END = "\" ";
		
		public static final String POST_X_START = "posX=\"";
		public static final String POST_X_END = "\" ";
		
		public static final String POST_Y_START = "posY=\"";
		public static final String POST_Y_END = "\" ";
	}
	
	/**
	 * languages.xml is a flat list of localization elements, each with category and level
	 * attributes and one self-closing lang element per language holding key and val.
	 */
	protected class LanguagesXML {
		public static final String FILE_NAME = "languages.xml";
		
		public static final String LOCALIZATIONS_START = "<localizations>\n";
		public static final String LOCALIZATIONS_END = "</localizations>\n";
		
		public static final String LOCALIZATION_START = "<localization ";
		public static final String LOCALIZATION_MIDDLE = ">\n"; 
		public static final String LOCALIZATION_END = "</localization>\n"; 
		
		public static final String PATH_START = "<path ";
		public static final String PATH_MIDDLE = ">\n"; 
		public static final String PATH_END = "</path>\n";
		
		public static final String CATEGORY_START = "category=\"";
		public static final String CATEGORY_END = "\" ";
		
		public static final String LEVEL_START = "level=\" ";
		public static final String LEVEL_END = "\" ";

		public static final String LANG_START = "<lang ";
		public static final String LANG_END = "/>\n";
		
		public static final String KEY_START = "key=\"";
		public static final String KEY_END = "\" ";
		
		public static final String VAL_START = "val=\"";
		public static final String VAL_END = "\" ";
	}
}
