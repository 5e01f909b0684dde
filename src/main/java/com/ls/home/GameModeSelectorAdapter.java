/*
 * Feeds a list of ModeVO to a spinner and also acts as that spinner's selection listener. The
 * closed spinner and its dropdown rows use different layouts, both filled by getModeView. A
 * selection stores the chosen list position in Preferences as the current mode, so the list order
 * defines what each stored mode number means.
 */
package com.ls.home;

import android.content.Context;
import android.graphics.Typeface;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.ArrayAdapter;
import android.widget.ImageView;
import android.widget.TextView;

import com.ls.puzzle.Preferences;
import com.ls.shaper.R;

import java.util.List;

public class GameModeSelectorAdapter extends ArrayAdapter<ModeVO> implements AdapterView.OnItemSelectedListener {

	private static final String TAG = GameModeSelectorAdapter.class.getName();

	private final LayoutInflater inflater;
	private final Typeface typeface;
	private final Context context;
	private final List<ModeVO> modes;

	public GameModeSelectorAdapter(Context context, List<ModeVO> theModes) {
		super(context, 0, theModes);
		this.modes = theModes;
		inflater = LayoutInflater.from(context);
		// Bold is set only on freshly inflated rows; recycled views already carry it.
		typeface = Typeface.DEFAULT_BOLD;
		this.context = context;
	}

	@Override
	public View getView(int position, View convertView, ViewGroup parent) {
		return getModeView(position, convertView, R.layout.selected_item_from_spinner);
	}

	@Override
	public View getDropDownView(int position, View convertView, ViewGroup parent) {
		return getModeView(position, convertView, R.layout.mode_to_select);
	}

	/**
	 * Reuses convertView when given, otherwise inflates the layout with no parent. Both layouts
	 * must have a language_view text view. A flag image is set only when the layout has a
	 * flag_view; the mode name is set in both cases.
	 */
	private View getModeView(int thePosition, View convertView, int theViewResource) {
		TextView modeTextView;
		View resultView;

		if (convertView == null) {
			resultView = inflater.inflate(theViewResource, null);
			modeTextView = (TextView) resultView.findViewById(R.id.language_view);
			modeTextView.setTypeface(typeface);
		} else {
			resultView = convertView;
			modeTextView = (TextView) resultView.findViewById(R.id.language_view);
		}

		ImageView image = (ImageView) resultView.findViewById(R.id.flag_view);
		ModeVO mode = getItem(thePosition);
		if (image != null) {
			image.setImageResource(mode.getImageResource());
			modeTextView.setText(mode.getName());
		} else {
			modeTextView.setText(mode.getName());
		}
		return resultView;
	}

	@Override
	public void onItemSelected(AdapterView<?> parent, View view, int position, long id) {
		// The position is saved as the mode index, the same number HomeActivity later passes to
		// setSelection.
		Preferences.setMode(position);
		Log.v(TAG, "[onItemSelected] selected mode:" + modes.get(position).getName());
	}

	@Override
	public void onNothingSelected(AdapterView<?> parent) {
	}
}
