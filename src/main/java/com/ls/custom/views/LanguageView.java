/*
 * A language picker item that inflates a layout with a flag image and a caption. Its icon and
 * title come from XML attributes or setters. The title is matched against the localized language
 * name strings to give the LanguageType this item stands for. Callers compare items with
 * equelsLanguage and mark the chosen one with active, which colors the text and frames the flag,
 * or clear it with inactive.
 */
package com.ls.custom.views;

import android.content.Context;
import android.content.res.TypedArray;
import android.graphics.Color;
import android.graphics.drawable.Drawable;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.ls.language.LanguageType;
import com.ls.shaper.R;

/**
 * Представление, которое описывает пунк выбора языка.
 * 
 */
public class LanguageView extends LinearLayout {

	private static final String TAG = LanguageView.class.getName();

	private final Context context;

	/**
	 * Caption colors for the selected and unselected states. They are parsed once when the class
	 * loads.
	 */
	private static final int COLOR_ACTIVE = Color.parseColor("#FE4D0F");
	private static final int COLOR_INACTIVE = Color.parseColor("#6C6C6C");

	private Drawable icon;
	private String title;

	private ImageView imageView;
	private TextView textView;
	private LinearLayout linearLayout;

	/**
	 * Changed only by active and inactive. It starts false, and no frame is drawn until active is
	 * called.
	 */
	private boolean isActive = false;
	/**
	 * Derived from the title by getLaguage. It is recomputed whenever the title changes, so the
	 * two stay consistent.
	 */
	private LanguageType language;

	/**
	 * The order matters. Inflation must come first so initWidgets can find its children, and
	 * initAttr must run before initWidgets, which shows the icon and title it reads.
	 */
	public LanguageView(Context context, AttributeSet attrs) {
		super(context, attrs);
		this.context = context;
		initXML();
		initAttr(attrs);
		initWidgets();
	}

	/**
	 * The TypedArray is recycled once both values are read. If the XML gives no title, getString
	 * returns null and getLaguage then throws when it calls contentEquals.
	 */
	private void initAttr(AttributeSet attrs) {
		TypedArray array = context.obtainStyledAttributes(attrs,
				R.styleable.LanguageView, 0, 0);
		icon = array.getDrawable(R.styleable.LanguageView_icon);
		title = array.getString(R.styleable.LanguageView_title);
		array.recycle();
		language = getLaguage(title);
	}

	/**
	 * Relies on initWidgets having already found imageView. The constructor guarantees that.
	 */
	public void setIcon(Drawable drawable) {
		this.icon = drawable;
		imageView.setImageDrawable(icon);
	}

	/**
	 * Updates the language along with the text, so a renamed item matches a different
	 * LanguageType.
	 */
	public void setTitle(String theLanguage) {
		this.title = theLanguage;
		language = getLaguage(title);
		textView.setText(theLanguage);
	}

	public String getTitle() {
		return title;
	}

	public Drawable getIcon() {
		return icon;
	}

	public boolean isActive() {
		return isActive;
	}

	/**
	 * The frame drawable goes on the inner layout, not on this view, so the flag and caption sit
	 * inside the frame.
	 */
	public void active() {
		isActive = true;
		textView.setTextColor(COLOR_ACTIVE);
		linearLayout.setBackgroundDrawable(getContext().getResources()
				.getDrawable(R.drawable.frame_around_flag));
	}

	public void inactive() {
		isActive = false;
		textView.setTextColor(COLOR_INACTIVE);
		linearLayout.setBackgroundDrawable(null);
	}

	/**
	 * Проверить, что указанный язык является тем же языком, что и текущий.
	 * 
	 * @param theLanguage
	 *            тот язык который следует просверить.
	 * 
	 * @return <code>true</code>: в случаи если это текущий язык.<br>
	 *         <code>false</code>: в случаи если это не текущий язык.
	 */
	public boolean equelsLanguage(String theLanguage) {
		// Converts through the same title mapping, so any unknown string is treated as ENGLISH.
		LanguageType currentLanguage = getLaguage(theLanguage);
		return equelsLanguage(currentLanguage);
	}

	public boolean equelsLanguage(LanguageType theLanguage) {
		return theLanguage == language;
	}

	public LanguageType getLanguage() {
		return language;
	}

	/**
	 * Tries each localized name string in turn, and the first exact match wins. A title that
	 * matches none, such as a name in another locale's spelling, falls back to ENGLISH. The
	 * results depend on the context's current locale resources.
	 */
	private LanguageType getLaguage(String theTitle) {
		return theTitle.contentEquals(context
				.getString(R.string.language_russian)) ? LanguageType.RUSSIAN
				: theTitle.contentEquals(context
						.getString(R.string.language_ukrainian)) ? LanguageType.UKRAINIAN
						: theTitle.contentEquals(context
								.getString(R.string.language_germany)) ? LanguageType.GERMANY
								: theTitle.contentEquals(context
										.getString(R.string.language_french)) ? LanguageType.FRENCH
										: theTitle.contentEquals(context
												.getString(R.string.language_italian)) ? LanguageType.ITALIAN
												: theTitle.contentEquals(context
														.getString(R.string.language_polish)) ? LanguageType.POLISH
														: theTitle
																.contentEquals(context
																		.getString(R.string.language_holland)) ? LanguageType.HOLLAND
																: theTitle.contentEquals(context
																		.getString(R.string.language_spanish)) ? LanguageType.SPANISH
																		: theTitle
																				.contentEquals(context
																						.getString(R.string.language_english)) ? LanguageType.ENGLISH
																				: theTitle
																						.contentEquals(context
																								.getString(R.string.language_danish)) ? LanguageType.DANISH
																						: theTitle
																								.contentEquals(context
																										.getString(R.string.language_swedish)) ? LanguageType.SWEDISH
																								: theTitle
																										.contentEquals(
																												context.getString(R.string.language_norwegian))
																										? LanguageType.NORWEGIAN
																										: theTitle
																												.contentEquals(
																														context
																																.getString(R.string.language_finnish))
																												? LanguageType.FINNISH
																												: theTitle
																														.contentEquals(
																																context
																																		.getString(R.string.language_chech))
																														? LanguageType.CZECH
																														: theTitle
																																.contentEquals(
																																		context
																																				.getString(R.string.language_portuguese))
																																? LanguageType.PORTUGUESE
																																: LanguageType.ENGLISH;

	}

	/*
	 * 
	 * ------------------------------------------------------------------------
	 * ----
	 * 
	 * Equals
	 * 
	 * ----------------------------------------------------------------
	 * ----------
	 */
	@Override
	public boolean equals(Object theObject) {
		// Compares against a LanguageType, not another LanguageView. It is true only when the
		// argument is the same enum constant this item holds.
		return (theObject instanceof LanguageType && theObject == language);
	}

	/*
	 * 
	 * ------------------------------------------------------------------------
	 * ----
	 * 
	 * Initialization Methods
	 * 
	 * ----------------------------------------------------------------
	 * ----------
	 */
	private void initWidgets() {
		imageView = (ImageView) findViewById(R.id.iconLanguage);
		imageView.setImageDrawable(icon);

		textView = (TextView) findViewById(R.id.titleLanguage);
		textView.setText(title);

		// The container whose background active and inactive switch between the frame and nothing.
		linearLayout = (LinearLayout) findViewById(R.id.parrentLayoutForLanguageView);
	}

	/**
	 * Attaches the inflated layout to this view as its child. That is why later findViewById calls
	 * can reach the icon, title and frame container.
	 */
	private void initXML() {
		LayoutInflater inflater = (LayoutInflater) getContext()
				.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
		inflater.inflate(R.layout.laguage_view, this, true);
	}

}
