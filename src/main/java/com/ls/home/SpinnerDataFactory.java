/*
 * Builds the value objects for the language and mode spinners from parallel string-array
 * resources, resolving each drawable name to a resource id.
 */
package com.ls.home;

import android.content.Context;

import com.ls.puzzle.Utils;
import com.ls.shaper.R;

import java.util.ArrayList;
import java.util.List;

/**
 * Access to reference data to build the spinner elements
 * 
 */
public class SpinnerDataFactory {
	public final static List<LanguageVO> getLanguages(final Context theContext)
	{
		List<LanguageVO> list = new ArrayList<LanguageVO>();
		String[] languageNames = theContext.getResources().getStringArray(R.array.languages_array);
		String[] imagePath = theContext.getResources().getStringArray(R.array.flags_res);
		String[] languageCodes = theContext.getResources().getStringArray(R.array.languages_array_const);
		
		// The three arrays are read by the same index, so languages_array_const and flags_res need
		// at least as many entries as languages_array, in matching order.
		for (int counter = 0; counter < languageNames.length; counter++)
		{
			// The entry whose name equals the language_portuguese string is skipped and never
			// offered.
			if(!languageNames[counter].equals(theContext.getString(R.string.language_portuguese))) {
				LanguageVO vo = new LanguageVO();
				vo.setName(languageNames[counter]);
				vo.setLanguageCode(languageCodes[counter]);
				// getIdentifier returns 0 when no drawable has that name.
				vo.setImageResource(theContext.getResources().getIdentifier(imagePath[counter],"drawable", theContext.getPackageName()));
				list.add(vo);
			}
			
		}
		
		// Unlike getModes, which keeps resource order, the language list goes through
		// Utils.sortList1 and that result is returned.
		return Utils.sortList1(list);
	}
	
	public final static List<ModeVO> getModes(final Context theContext) {
		List<ModeVO> list = new ArrayList<ModeVO>();
		String[] modeNames = theContext.getResources().getStringArray(R.array.game_mode);
		String[] imagePath = theContext.getResources().getStringArray(R.array.modes_res);
		
		for (int counter = 0; counter < modeNames.length; counter++)
		{
			ModeVO vo = new ModeVO();
			vo.setName(modeNames[counter]);
			vo.setImageResource(theContext.getResources().getIdentifier(imagePath[counter],"drawable", theContext.getPackageName()));
			list.add(vo);
		}
		return list;
	}
}
