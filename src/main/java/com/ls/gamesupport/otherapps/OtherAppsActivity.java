/*
 * Shows three tab views, and each click clears the list and starts a LoadingTask that fetches an
 * XML app list for that tab off the main thread. The request URL carries the package, the
 * language, the market and the tab's resource entry name without "_apps". loadApps turns each app
 * element into an OtherApp and downloads its icon in the same background pass. onPostExecute then
 * fills the list, or shows a connection-error toast when loading failed. Tapping a row opens that
 * app's url.
 */
package com.ls.gamesupport.otherapps;

import android.app.ProgressDialog;
import android.content.Intent;
import android.graphics.drawable.Drawable;
import android.net.Uri;
import android.os.AsyncTask;
import android.os.Bundle;
import android.util.Xml;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.ArrayAdapter;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.TextView;
import android.widget.Toast;

import com.ls.gamesupport.ApplicationData;
import com.ls.shaper.R;
import com.ls.soundgame.ActivityWithBackgroundSound;

import java.io.IOException;
import java.io.InputStream;
import java.net.URL;
import java.util.ArrayList;
import java.util.List;
import java.util.Locale;

import org.xmlpull.v1.XmlPullParser;
import org.xmlpull.v1.XmlPullParserException;

/**
 * The maker's other apps in three tabs (related, free, paid), loaded from the maker's host in the
 * background. The host answers {@code <apps><app title="" icon="" url=""/>...</apps>}; a row opens
 * the app's store page.
 */
public class OtherAppsActivity extends ActivityWithBackgroundSound implements View.OnClickListener,
		AdapterView.OnItemClickListener {

	private static final String URLBASE = "http://promo.example/otherapps.php";

	private View[] tabs;
	private ListView list;
	private View empty;

	@Override
	protected void onCreate(final Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.other_apps_layout);
		tabs = new View[] { findViewById(R.id.related_apps), findViewById(R.id.free_apps),
				findViewById(R.id.paid_apps) };
		for (View tab : tabs) {
			tab.setOnClickListener(this);
		}
		list = (ListView) findViewById(android.R.id.list);
		empty = findViewById(android.R.id.empty);
		list.setOnItemClickListener(this);
		// Selecting the first tab here loads the related list without a tap; tabs, list and empty
		// must already be assigned before this call.
		onClick(tabs[0]);
	}

	@Override
	public void onClick(final View theTab) {
		for (View tab : tabs) {
			tab.setSelected(tab == theTab);
		}
		// The empty view is detached while a load runs, so the empty message does not show for a
		// list that is still loading; onPostExecute attaches it again only when the load
		// succeeded.
		list.setEmptyView(null);
		empty.setVisibility(View.GONE);
		list.setAdapter(null);
		// Example: a tab whose id entry name is free_apps produces tab=free in the URL. Each click
		// starts its own task, and the task that finishes last sets the adapter.
		new LoadingTask().execute(getListURL(getResources().getResourceEntryName(theTab.getId())));
	}

	@Override
	public void onItemClick(final AdapterView<?> parent, final View view, final int position, final long id) {
		final OtherApp app = (OtherApp) parent.getItemAtPosition(position);
		startActivity(new Intent(Intent.ACTION_VIEW, Uri.parse(app.url)));
	}

	private String getListURL(final String theTab) {
		// The demo and full Android builds both request the android list; only AMAZON changes the
		// market parameter.
		final String market = ApplicationData.CURRENT_MARKET == ApplicationData.MARKET.AMAZON ? "amazon"
				: "android";
		return URLBASE + "?package=" + getPackageName() + "&locale=" + Locale.getDefault().getLanguage()
				+ "&market=" + market + "&tab=" + theTab.replace("_apps", "");
	}

	/**
	 * Reads the host's list; null when the host cannot be reached or its answer cannot be read.
	 */
	private static List<OtherApp> loadApps(final String theURL) {
		try {
			final InputStream in = new URL(theURL).openStream();
			try {
				final XmlPullParser parser = Xml.newPullParser();
				parser.setInput(in, "UTF-8");
				final List<OtherApp> apps = new ArrayList<OtherApp>();
				// Only start tags named app become entries; the root and any other element are
				// skipped, and a missing attribute yields null. Icons are fetched one after
				// another inside this loop, so each slow icon delays the whole list.
				for (int event = parser.getEventType(); event != XmlPullParser.END_DOCUMENT; event = parser.next()) {
					if (event == XmlPullParser.START_TAG && "app".equals(parser.getName())) {
						apps.add(new OtherApp(parser.getAttributeValue(null, "title"),
								parser.getAttributeValue(null, "url"),
								loadIcon(parser.getAttributeValue(null, "icon"))));
					}
				}
				return apps;
			} finally {
				in.close();
			}
		} catch (IOException e) {
			e.printStackTrace();
		} catch (XmlPullParserException e) {
			e.printStackTrace();
		}
		// Reached only after a caught exception; a well-formed answer with no app elements returns
		// an empty list instead, which shows the empty view rather than the error toast.
		return null;
	}

	/**
	 * Null for an app without an icon or whose icon cannot be loaded.
	 */
	private static Drawable loadIcon(final String theURL) {
		if (theURL == null || theURL.length() == 0) {
			return null;
		}
		try {
			final InputStream in = new URL(theURL).openStream();
			try {
				// createFromStream returns null when the bytes cannot be decoded, and the row
				// adapter treats that like a missing icon.
				return Drawable.createFromStream(in, theURL);
			} finally {
				in.close();
			}
		} catch (IOException e) {
			e.printStackTrace();
			return null;
		}
	}

	private static class OtherApp {
		private final String title;
		private final String url;
		private final Drawable icon;

		OtherApp(final String theTitle, final String theUrl, final Drawable theIcon) {
			title = theTitle;
			url = theUrl;
			icon = theIcon;
		}
	}

	private class LoadingTask extends AsyncTask<String, Void, List<OtherApp>> {

		private ProgressDialog progress;

		@Override
		protected void onPreExecute() {
			// The indeterminate dialog appears on the main thread before doInBackground starts;
			// onPostExecute dismisses it on both success and failure.
			progress = ProgressDialog.show(OtherAppsActivity.this, getString(R.string.loading_dialog_title),
					null, true);
		}

		@Override
		protected List<OtherApp> doInBackground(final String... theURL) {
			return loadApps(theURL[0]);
		}

		@Override
		protected void onPostExecute(final List<OtherApp> theApps) {
			progress.dismiss();
			if (theApps == null) {
				Toast.makeText(OtherAppsActivity.this, R.string.msg_error_connection, Toast.LENGTH_LONG).show();
				return;
			}
			list.setEmptyView(empty);
			list.setAdapter(new ArrayAdapter<OtherApp>(OtherAppsActivity.this, R.layout.other_apps_item, theApps) {
				@Override
				public View getView(final int position, final View convertView, final ViewGroup parent) {
					// Rows are reused through convertView, so both icon branches must set an
					// image, or a reused row would keep the previous app's icon.
					final View row = convertView != null ? convertView
							: getLayoutInflater().inflate(R.layout.other_apps_item, parent, false);
					final OtherApp app = getItem(position);
					final ImageView icon = (ImageView) row.findViewById(R.id.icon_view);
					if (app.icon != null) {
						icon.setImageDrawable(app.icon);
					} else {
						icon.setImageResource(R.drawable.noicon);
					}
					((TextView) row.findViewById(R.id.title_view)).setText(app.title);
					return row;
				}
			});
		}
	}
}
