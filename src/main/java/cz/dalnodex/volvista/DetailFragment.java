/*
 * Shows one detail page in a WebView and sets its heading, in the custom typeface, on the shared
 * Globals.nadpis view. The "position" and "menuCategory" arguments pick the page. News, dealer
 * about pages and advice pages come straight from the cached lists in Globals. The contacts page
 * needs the dealer list: if that list is still empty, ShowDataTask waits for the dealers file and
 * parses it off the main thread, then displayData refills Globals.DealerList and renders the same
 * page the cached path would.
 */
package cz.dalnodex.volvista;

import android.app.Activity;
import android.app.ProgressDialog;
import android.os.AsyncTask;
import android.os.Build;
import android.os.Bundle;
import android.text.Spannable;
import android.text.SpannableString;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.webkit.WebView;

import com.actionbarsherlock.app.SherlockFragment;
import com.google.gson.JsonParseException;

import cz.lorvalin.volvista.R;
import cz.dalnodex.volvista.classes.MenuCategory;
import cz.dalnodex.volvista.json.Advice;
import cz.dalnodex.volvista.json.Dealer;
import cz.dalnodex.volvista.json.News;
import cz.dalnodex.volvista.json.RootDealers;

import java.io.BufferedInputStream;
import java.io.FileInputStream;
import java.io.FileNotFoundException;
import java.io.IOException;
import java.io.InputStream;
import java.io.InputStreamReader;
import java.io.Reader;
import java.net.URLEncoder;

public class DetailFragment extends SherlockFragment {
	/**
	 * Kept as a field because displayData fills it after onCreateView has returned, once
	 * ShowDataTask completes.
	 */
	private WebView web;

	public DetailFragment() {
		super();
		web = null;
	}

	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {

		View v = inflater.inflate(R.layout.fragment_detail, container, false);
		Bundle extras = getArguments();

		web = (WebView) v.findViewById(R.id.webView);

		if (extras != null) {

			// Index into whichever list the category selects; Bundle.getInt yields 0 when the key
			// is absent.
			int value = extras.getInt("position");

			// Enum.valueOf throws IllegalArgumentException for an unknown name and
			// NullPointerException when the string is missing.
			MenuCategory type = MenuCategory.valueOf(extras.getString("menuCategory"));

			switch (type) {
			case MY_DELAER:

				News d = Globals.NewsList.get(value);

				SpannableString s = new SpannableString(d.heading);
				s.setSpan(new TypefaceSpan(getActivity(), "VolvoBroCE.ttf"), 0, s.length(), Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);
				// Update the action bar title with the TypefaceSpan instance
				Globals.nadpis.setText(s);

				// Below API level 14 the HTML is percent-encoded, and the '+' signs URLEncoder
				// writes for spaces are turned back into spaces before loading; from 14 on the raw
				// HTML is passed. The other branches repeat this.
				if (Build.VERSION.SDK_INT < 14)
					web.loadData(URLEncoder.encode(d.html).replaceAll("\\+", " "),"text/html; charset=UTF-8", null);
				else
					web.loadData(d.html, "text/html; charset=UTF-8", null);

				break;
			case CONTACTS:				
				Globals.contactsIndexPage = -1;
				// An empty list means the dealers are not parsed yet, so the page is drawn later
				// by displayData; otherwise it is drawn now from the cache.
				if (Globals.DealerList.size() <= 0) {
					new ShowDataTask(getActivity()).execute("");
				} else {
					int i;
					// The current salon picks the dealer, not the position argument: DEJVICE gives
					// index 1, PRUHONICE 0 and anything else 2, so the list must hold at least
					// three dealers. displayData uses the same mapping.
					if (Globals.actualAutosalon == Autosalons.DEJVICE)
						i = 1;
					else if (Globals.actualAutosalon == Autosalons.PRUHONICE)
						i = 0;
					else
						i = 2;
					
					// Contacts use a dealer's html2, while the about page below uses html1.
					Dealer dealer2 = Globals.DealerList.get(i);

					SpannableString s1 = new SpannableString(dealer2.heading);
					s1.setSpan(new TypefaceSpan(getActivity(), "VolvoBroCE.ttf"), 0, s1.length(), Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);
					// Update the action bar title with the TypefaceSpan instance
					Globals.nadpis.setText(s1);

					if (Build.VERSION.SDK_INT < 14)
						web.loadData(URLEncoder.encode(dealer2.html2).replaceAll("\\+", " "), "text/html; charset=UTF-8", null);
					else
						web.loadData(dealer2.html2, "text/html; charset=UTF-8", null);
				}

				break;
			case ABOUT_US:

				// Here the position argument picks the dealer, and nothing loads the list first,
				// so it must already hold that index.
				Dealer dealer = Globals.DealerList.get(value);

				SpannableString s2 = new SpannableString(dealer.heading);
				s2.setSpan(new TypefaceSpan(getActivity(), "VolvoBroCE.ttf"), 0, s2.length(), Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);
				// Update the action bar title with the TypefaceSpan instance
				Globals.nadpis.setText(s2);

				if (Build.VERSION.SDK_INT < 14)
					web.loadData(URLEncoder.encode(dealer.html1).replaceAll("\\+", " "), "text/html; charset=UTF-8", null);
				else
					web.loadData(dealer.html1, "text/html; charset=UTF-8", null);
				break;
			case ADVICES:

				Advice advice = Globals.AdvicesList.get(value);

				SpannableString s1 = new SpannableString(advice.heading);
				s1.setSpan(new TypefaceSpan(getActivity(), "VolvoBroCE.ttf"), 0, s1.length(), Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);
				// Update the action bar title with the TypefaceSpan instance
				Globals.nadpis.setText(s1);

				if (Build.VERSION.SDK_INT < 14)
					web.loadData(URLEncoder.encode(advice.html).replaceAll("\\+", " "), "text/html; charset=UTF-8", null);
				else
					web.loadData(advice.html, "text/html; charset=UTF-8", null);
				break;
			// Any other category leaves the WebView empty and the heading unchanged.
			default:
				break;
			}

		}

		return v;
	}

	/**
	 * Runs on the main thread from onPostExecute; it replaces the shared dealer list and renders
	 * the contacts page for the current salon.
	 */
	private void displayData(RootDealers data) {
		
		int i;
		
		if (Globals.actualAutosalon == Autosalons.DEJVICE)
			i = 1;
		else if (Globals.actualAutosalon == Autosalons.PRUHONICE)
			i = 0;
		else
			i = 2;
		
		// Clearing before adding keeps the shared list equal to the file's contents, so later
		// contacts visits take the cached branch in onCreateView.
		Globals.DealerList.clear();
		Globals.DealerList.addAll(data.list);

		Dealer dealer2 = Globals.DealerList.get(i);

		SpannableString s2 = new SpannableString(dealer2.heading);
		s2.setSpan(new TypefaceSpan(getActivity(), "VolvoBroCE.ttf"), 0, s2.length(), Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);
		// Update the action bar title with the TypefaceSpan instance
		Globals.nadpis.setText(s2);

		if (Build.VERSION.SDK_INT < 14)
			web.loadData(URLEncoder.encode(dealer2.html2).replaceAll("\\+", " "), "text/html; charset=UTF-8", null);
		else
			web.loadData(dealer2.html2, "text/html; charset=UTF-8", null);
	}

	private class ShowDataTask extends AsyncTask<String, Void, RootDealers> {
		private ProgressDialog dialog;

		public ShowDataTask(Activity activity) {
			dialog = new ProgressDialog(activity);
		}

		@Override
		protected void onPreExecute() {
			dialog.setTitle("VOLVISTA");
			dialog.setMessage("Stahování a načítání dat...");
			dialog.show();

		}

		@Override
		public RootDealers doInBackground(String... urls) {

			RootDealers ro = null;

			try {
				// When the file is missing, this polls every 350 ms until Globals.isDataDownloaded
				// turns true or 30 s pass, which is about 86 sleeps at most. The check runs after
				// each sleep, so there is at least one sleep, and the file is opened afterwards
				// either way.
				if (!Globals.fileDealers.exists()) {
					// Wait for the download to finish, at most 30 seconds
					long startTime = System.currentTimeMillis();
					do {
						try {
							Thread.sleep(350);
						} catch (InterruptedException e) {
							e.printStackTrace();
						}
					} while (!Globals.isDataDownloaded && (System.currentTimeMillis() - startTime) <= 30000);
				}

				InputStream in = new BufferedInputStream(new FileInputStream(Globals.fileDealers));
				try {
					Reader reader = new InputStreamReader(in);
					ro = Globals.gson.fromJson(reader, RootDealers.class);
				} finally {
					// Closing in finally releases the file even when parsing throws.
					in.close();
				}

			} catch (FileNotFoundException e) {
				e.printStackTrace();
			} catch (IOException e) {
				e.printStackTrace();
			} catch (JsonParseException e) {
				e.printStackTrace();
			}

			// Stays null when the file is still missing, reading fails or the JSON is bad.
			return ro;
		}

		@Override
		public void onPostExecute(RootDealers result) {

			// Dismissed before the result checks, so the dialog also goes away on failure.
			if (dialog.isShowing()) {
				dialog.dismiss();
			}
			// Nothing to show without the dealers, or once the user has left the screen.
			if (result == null || getActivity() == null) {
				return;
			}
			displayData(result);

		}
	}

}
