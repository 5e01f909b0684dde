/*
 * Feeds a spinner with LanguageVO entries, drawing the closed spinner and its drop-down list from
 * two layouts through one shared view builder, and also acts as the spinner's selection listener.
 * On selection it stores the chosen language's name through Preferences and sends the language
 * code in a Flurry analytics event.
 */
package com.ls.home;

import android.content.Context;
import android.graphics.Typeface;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.AdapterView.OnItemSelectedListener;
import android.widget.ArrayAdapter;
import android.widget.ImageView;
import android.widget.TextView;

import com.flurry.android.FlurryAgent;
import com.ls.puzzle.Preferences;
import com.ls.shaper.R;

import java.util.HashMap;
import java.util.List;
import java.util.Map;

public class LanguageSelectorAdapter extends ArrayAdapter<LanguageVO> 
											implements OnItemSelectedListener {
	private static final String TAG = LanguageSelectorAdapter.class.getName();
	
    private final Typeface typeface;
    private final LayoutInflater inflater;
    private final Context context;

    public LanguageSelectorAdapter(final Context theContext, final List<LanguageVO> objects) {
        // Passes 0 as the layout resource because both view methods are overridden, so
        // ArrayAdapter never inflates rows itself; the list is still held by the superclass and
        // read back through getItem.
        super(theContext,  0, objects);
        this.context = theContext;
        this.inflater = LayoutInflater.from(theContext);
        this.typeface = Typeface.DEFAULT_BOLD;
    }

    @Override
    public View getView(final int position, final View convertView, final ViewGroup parent) {
        return getLanguageView(position, convertView, R.layout.selected_item_from_spinner);
    }

    @Override
    public View getDropDownView(final int position, final View convertView, final ViewGroup parent) {
        return getLanguageView(position, convertView, R.layout.language_to_select);
    }


    /**
     * Reuses convertView when one is given, otherwise inflates theViewResource; the bold typeface
     * is applied only on inflation, so a recycled view keeps the one it got when first built.
     */
    private View getLanguageView(final int thePosition, View convertView, final int theViewResource) {
        TextView languageText;
        ImageView image;
        View resultView;

        if (convertView == null) {
        	resultView =  inflater.inflate(theViewResource, null);
        	languageText = (TextView) resultView.findViewById(R.id.language_view);
        	languageText.setTypeface(typeface);
        } else {
        	resultView = convertView;
        	languageText = (TextView) resultView.findViewById(R.id.language_view);
        }

        image = (ImageView) resultView.findViewById(R.id.flag_view);
        LanguageVO language = getItem(thePosition);
        // A layout without a flag_view gets only the text; a layout with one also gets the flag
        // drawable from getImageResource.
        if(image != null) {
        	image.setImageResource(language.getImageResource());
        	languageText.setText(language.getName());
        } else {
        	languageText.setText(language.getName());	
        }

        return resultView;
    }

	public void onItemSelected(AdapterView<?> parent, View view, int position, long id) {
		LanguageVO language = getItem(position);	
		// Stores the display name, not the language code; the code goes only to the analytics
		// event below.
		Preferences.setLanguage(language.getName());
		
		Map<String, String> analyticsMap = new HashMap<String, String>();
		analyticsMap.put("Language", language.getLanguageCode());
		FlurryAgent.logEvent(context.getString(R.string.languageSelectAnalytics), analyticsMap);
				
		Log.v(TAG, "[onItemSelected] selected languages:" + language.getName());
	}
	public void onNothingSelected(AdapterView<?> parent) {
	}
}
