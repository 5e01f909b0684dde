package com.ls.language;

/**
 *
 * Class for get languages.
 */
public class LanguageVO {

    private static final String TAG = LanguageVO.class.getName();

    private final LanguageType languageType;
    private final String sound;
    private final String name;
    private int category;
    private int level;

    /**
     * Protected so instances are built only within this package, as LanguageDAO does from a query
     * row.
     */
    protected LanguageVO(final String theName, final String theSound, final LanguageType theLanguageType) {
        languageType = theLanguageType;
        name = theName;
        sound = theSound;
    }

    public LanguageType getLanguage() {
        return languageType;
    }

    /**
     * Get path to file sound
     * @return String
     */
    public String getPathForSound() {
        return sound;
    }

    /**
     * Get name of this LanguageVO
     * @return String
     */
    public String getName() {
        return name;
    }

    /**
     * Get the part of the sound path between the first and the second "/"
     * @return String
     */
    public String getCodeLanguage() {
        // Takes the text between the first and second slash, e.g. "sounds/en/cat.mp3" gives "en".
        // A path with fewer than two slashes makes end -1 and substring throws.
        int begin = sound.indexOf("/");
        int end = sound.indexOf("/", ++begin);
        return sound.substring(begin, end);
    }
}
