/*
 * Shows an AlertDialog listing the activities that accept a plain-text ACTION_SEND, each row drawn
 * with its icon, and starts the chosen one. show builds the list with getListAppSharing, wraps it
 * in getListAdapter and binds a click handler over that same list, so a dialog position is also a
 * list index. Entries labelled Facebook, whether resolved or added as a fallback, go to
 * FacebookClient instead of an explicit intent.
 */
package com.ls.home;

import android.app.Activity;
import android.app.AlertDialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.content.pm.ResolveInfo;
import android.graphics.drawable.Drawable;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ArrayAdapter;
import android.widget.ListAdapter;
import android.widget.TextView;

import com.ls.facebook.FacebookClient;
import com.ls.shaper.R;

import java.util.LinkedList;
import java.util.List;

/**
 * This dialog create {@link AlertDialog} that include list apps for share.  
 *
 */
public class ShareDialog  {
/** See {@link android.util.Log} */
	private static final String TAG = ShareDialog.class.getName();
	/** Set size icon in list apps for sharing by dpi */
	private static final int SIZE_ICON = 32;
	/** Set size padding between drawable and text */
	private static final int PADDING = 5; // 5dpi

/** Set AlertDialog title */	
	private static final String SHARE_DIALOG_TITLE = "Share app";
	
	private final Activity parrentActivity;
	
/** 
 * Create a new ShareDialog.
 * @param theActivity - parrent Activity
 */
	public ShareDialog(Activity theActivity) {
		parrentActivity = theActivity;
	}
	
/**
 * This method - create AlertDialog and show.  
 */
	public void show() {
		final List<ApplicationShare> applicationShares =  getListAppSharing();
		ListAdapter adapter = getListAdapter(applicationShares);
		
		AlertDialog.Builder builder = new AlertDialog.Builder(parrentActivity);
		builder.setTitle(SHARE_DIALOG_TITLE);
		builder.setAdapter(adapter, new DialogInterface.OnClickListener() {
			public void onClick(DialogInterface dialog, final int position) { 
				dialog.dismiss();
				Intent intent = new Intent(android.content.Intent.ACTION_SEND);
				intent.setType("text/plain");
				// The case-insensitive label check sends any Facebook entry, including a resolved
				// app labelled Facebook, to FacebookClient.shareApp, so the fallback entry's null
				// package never reaches setClassName.
				if(applicationShares.get(position).getName().toString().toLowerCase().contentEquals("facebook")) {
					FacebookClient facebookClient = new FacebookClient(parrentActivity); 
					facebookClient.shareApp();
				} else {
					// Other entries get an explicit component from the resolved package and
					// activity class, so the send goes straight to that app instead of a chooser.
					intent.setClassName(applicationShares.get(position).getPackage(), applicationShares.get(position).getClassName());
					parrentActivity.startActivity(intent);
				}
            }
		});
		
		AlertDialog dialog = builder.create();
		dialog.show();
	}

/**
 * This method  - find all the applications that can be shared and create field is a list for ApplicationShare.
 * @return list of install application that can be shared to them.
 */
	private List<ApplicationShare> getListAppSharing() {
		List<ApplicationShare> applicationShares = new LinkedList<ApplicationShare>();
		Intent intent = new Intent(android.content.Intent.ACTION_SEND);
		intent.setType("text/plain");
		PackageManager pm = parrentActivity.getPackageManager();
		List<ResolveInfo> resInfos = pm.queryIntentActivities(intent, 0);
		
		boolean isFacebookApp = false;
		for(ResolveInfo resolveInfo : resInfos) {
			String packageClassName = resolveInfo.activityInfo.name;
			CharSequence nameApp = resolveInfo.loadLabel(pm);
			Drawable icon = resolveInfo.loadIcon(pm);
			String packageName = resolveInfo.activityInfo.packageName;
			
			// Leaves out any activity whose label equals this application's own label, so the app
			// does not offer itself.
			if(!nameApp.toString().contentEquals(parrentActivity.getApplicationInfo().loadLabel(pm))) {
				applicationShares.add(new ApplicationShare(nameApp, packageClassName, icon, packageName));
			}
			// This check runs on every resolved entry, even one left out above, so a matching
			// label anywhere suppresses the fallback entry.
			if(nameApp.toString().toLowerCase().equals("facebook"))	{
				isFacebookApp = true;
			}
		}
		if(!isFacebookApp) {
			// Appends a Facebook entry with the bundled icon and a null package when no resolved
			// activity was labelled Facebook; it always comes last in the list.
			applicationShares.add(new ApplicationShare("Facebook", "Facebook", parrentActivity.getResources().getDrawable(R.drawable.facebook_icon),null));
		}
		
		return applicationShares;
	}
	private ListAdapter getListAdapter(final List<ApplicationShare> applicationShares) {
		ListAdapter adapter = new ArrayAdapter<ApplicationShare>(
				parrentActivity, android.R.layout.select_dialog_item,
				android.R.id.text1, applicationShares){
                public View getView(int position, View convertView, ViewGroup parent) {
                    View v = super.getView(position, convertView, parent);
                    TextView tv = (TextView)v.findViewById(android.R.id.text1);
                    
                    // Sizes are given in dp and turned into pixels with the screen density,
                    // truncated by the cast: at density 1.5 the icon is 48 px and the padding 7
                    // px.
                    int imageSize = (int) (SIZE_ICON * parrentActivity.getResources().getDisplayMetrics().density);
                    // setCompoundDrawables draws with the drawable's current bounds, so the bounds
                    // are set each time before the icon is attached to the row's text view.
                    applicationShares.get(position).getIcon().setBounds(0, 0, imageSize, imageSize);
                    tv.setCompoundDrawables(applicationShares.get(position).getIcon(), null, null, null);
                    int padding = (int) (PADDING * parrentActivity.getResources().getDisplayMetrics().density);
                    //Add space between the image and text
                    tv.setCompoundDrawablePadding(padding);
                    return v;
                }
            };
		return adapter;
	}
}
