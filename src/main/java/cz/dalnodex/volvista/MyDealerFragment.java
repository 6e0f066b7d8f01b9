/*
 * Shows the dealer's news list and keeps it on disk between runs. onCreateView picks the source in
 * one of three ways. A non-empty "push" argument starts RetreiveDataTask, which downloads the list
 * into Globals.fileNews and then starts ShowDataTask. An empty Globals.NewsList starts
 * ShowDataTask alone, which waits up to 30 seconds for Globals.isDataDownloaded before parsing the
 * file. Otherwise the list already in memory is shown. displayData copies the parsed news into
 * Globals.NewsList, which item clicks index by position. The menu switches the current salon and
 * its title.
 */
package cz.dalnodex.volvista;

import android.app.Activity;
import android.app.ProgressDialog;
import android.content.SharedPreferences;
import android.graphics.Typeface;
import android.os.AsyncTask;
import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentActivity;
import android.text.SpannableString;
import android.text.Spanned;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ListView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.actionbarsherlock.app.SherlockListFragment;
import com.actionbarsherlock.view.Menu;
import com.actionbarsherlock.view.MenuInflater;
import com.actionbarsherlock.view.MenuItem;
import com.google.gson.JsonParseException;

import cz.lorvalin.volvista.R;
import cz.dalnodex.volvista.adapters.NewsAdapter;
import cz.dalnodex.volvista.classes.MenuCategory;
import cz.dalnodex.volvista.json.RootNews;

import java.io.BufferedOutputStream;
import java.io.File;
import java.io.FileInputStream;
import java.io.FileNotFoundException;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.io.Reader;

import org.apache.http.HttpEntity;
import org.apache.http.HttpResponse;
import org.apache.http.HttpStatus;
import org.apache.http.client.ClientProtocolException;
import org.apache.http.client.HttpClient;
import org.apache.http.client.methods.HttpGet;
import org.apache.http.impl.client.DefaultHttpClient;

public class MyDealerFragment extends SherlockListFragment {

	/**
	 * The constructor
	 */
	public MyDealerFragment() {

	}

	/*
	 * (non-Javadoc)
	 * 
	 * @see
	 * android.support.v4.app.Fragment#onCreateView(android.view.LayoutInflater,
	 * android.view.ViewGroup, android.os.Bundle)
	 */
	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container,
			Bundle savedInstanceState) {

		// Sets the action bar title to the current salon before any data loads.
		autosalonChanged();

		Bundle param = this.getArguments();
		// Any arguments bundle takes this branch; with an empty "push" string no task starts and
		// no adapter is set here.
		if (param != null) {
			String str = param.getString("push");
			// Network path: download first, then RetreiveDataTask's onPostExecute starts
			// ShowDataTask to display the file.
			if (str.length() > 0)
				new RetreiveDataTask(getActivity()).execute("");
		} else if (Globals.NewsList.size() <= 0) {
			// load data from file
			new ShowDataTask(getActivity()).execute("");
		} else {
			// we already have data
			if (Globals.NewsList.size() > 0) {
				// Reuses the list in memory without touching disk or network.
				NewsAdapter adapter = new NewsAdapter(getActivity(),
						Globals.NewsList);
				setListAdapter(adapter);
			}
		}
		// The view is returned at once; the tasks deliver their results later on the UI thread
		// through displayData.
		return inflater.inflate(R.layout.fragment_list, container, false);
	}

	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setHasOptionsMenu(true);
	}

	@Override
	public void onListItemClick(ListView l, View v, int position, long id) {
		super.onListItemClick(l, v, position, id);

		// Read state is stored by news id. It is saved as JSON under "newsReaded" and the row's
		// description is switched to the normal typeface.
		int newsId = Globals.NewsList.get(position).id;
		// position indexes Globals.NewsList, the same list the adapter was built on.
		if (!Globals.readedNews.contains(newsId)) {
			RelativeLayout row = (RelativeLayout) v;
			TextView desc = (TextView) row.findViewById(R.id.news_description);
			desc.setTypeface(null, Typeface.NORMAL);

			Globals.readedNews.add(newsId);
			String readedNewsJSON = Globals.gson.toJson(Globals.readedNews);
			SharedPreferences.Editor editor = Globals.prefs.edit();
			editor.putString("newsReaded", readedNewsJSON);
			// commit writes synchronously and stores the whole read set again on each new read
			// item.
			editor.commit();
		}

		Fragment fr = new DetailFragment();
		Bundle args = new Bundle();
		// The detail screen receives only the position and the category name.
		args.putInt("position", position);
		args.putString("menuCategory", MenuCategory.MY_DELAER.toString());
		fr.setArguments(args);

		Globals.mRotationMenu.hideRotationMenuShadow();
		Globals.mRotationMenu.hideRotationMenu();

		Globals.changeFragment(fr);
	}

	@Override
	public void onCreateOptionsMenu(final Menu menu, MenuInflater inflater) {
		inflater.inflate(R.menu.news, menu);
		super.onCreateOptionsMenu(menu, inflater);
	}

	@Override
	public boolean onOptionsItemSelected(MenuItem item) {
		boolean result = false;

		// Each salon item stores the choice in Globals.actualAutosalon, which MapActivity also
		// reads, then redraws the title; the news list is not reloaded.
		switch (item.getItemId()) {
		case R.id.autosalonPruhonice:
			Globals.actualAutosalon = Autosalons.PRUHONICE;
			autosalonChanged();
			result = true;
			break;

		case R.id.autosalonStodulky:
			Globals.actualAutosalon = Autosalons.STODULKY;
			autosalonChanged();
			result = true;
			break;

		case R.id.autosalonDejvice:
			Globals.actualAutosalon = Autosalons.DEJVICE;
			autosalonChanged();
			result = true;
			break;

		default:
			result = super.onOptionsItemSelected(item);
			break;
		}
		return result;
	}

	private void autosalonChanged() {
		// Writes into the shared Globals.nadpis; enum values other than the three listed leave the
		// title as it was.
		switch (Globals.actualAutosalon) {
		case PRUHONICE:
			SpannableString str = new SpannableString("Autosalon Průhonice");
			str.setSpan(new TypefaceSpan(getActivity(), "VolvoBroCE.ttf"), 0, str.length(),
					Spanned.SPAN_EXCLUSIVE_EXCLUSIVE);
			Globals.nadpis.setText(str);
			break;

		case STODULKY:
            str = new SpannableString("Autosalon Stodůlky");
            str.setSpan(new TypefaceSpan(getActivity(), "VolvoBroCE.ttf"), 0, str.length(),
                    Spanned.SPAN_EXCLUSIVE_EXCLUSIVE);
            Globals.nadpis.setText(str);
			break;

		case DEJVICE:
			str = new SpannableString("Autosalon Dejvice");
			str.setSpan(new TypefaceSpan(getActivity(), "VolvoBroCE.ttf"), 0, str.length(),
					Spanned.SPAN_EXCLUSIVE_EXCLUSIVE);
            Globals.nadpis.setText(str);
			break;
		}
	}

	private void displayData(RootNews result) {
		// this is ui thread, update ui here
		if (result == null) {
			return;
		}
		// The list is refilled in place, so any other holder of Globals.NewsList sees the new
		// items.
		Globals.NewsList.clear();
		Globals.NewsList.addAll(result.list);

		FragmentActivity fa = getActivity();
		// getActivity is null once the fragment has been detached, for example if the user left
		// before the task finished; the data still lands in NewsList.
		if (fa != null) {
			NewsAdapter adapter = new NewsAdapter(fa, Globals.NewsList);
			setListAdapter(adapter);
		}
	}

	/**
	 * Reads Globals.fileNews off the UI thread behind a progress dialog and hands the parsed
	 * result to displayData.
	 */
	private class ShowDataTask extends AsyncTask<String, Void, RootNews> {
		private ProgressDialog dialog;

		public ShowDataTask(Activity activity) {
			// The dialog is built with the activity passed in, so the task is created while the
			// fragment is attached.
			dialog = new ProgressDialog(activity);
		}

		@Override
		protected void onPreExecute() {
			dialog.setTitle("VOLVISTA");
			dialog.setMessage(getString(R.string.loading_data));
			dialog.show();
		}

		// Waits for the download to finish, then reads the news from file
		@Override
		public RootNews doInBackground(String... params) {
			if (Globals.isDataDownloaded) {
				return readNewsFromFile();
			} else {
				// Polling every 350 ms gives about 86 checks before the 30000 ms limit. After the
				// limit the file is read anyway, yielding any older copy or null.
				long start = System.currentTimeMillis();
				while (true) {
					try {
						// An interrupt is printed and ignored, so polling simply continues.
						Thread.sleep(350);
					} catch (InterruptedException e) {
						e.printStackTrace();
					}

					if (Globals.isDataDownloaded) {
						return readNewsFromFile();
					} else {
						// 30 seconds
						if (System.currentTimeMillis() - start > 30000)
							break;
					}
				}
			}
			// this ends the asynch process
			return readNewsFromFile();
		}

		/**
		 * Returns null when the file is missing, cannot be read or is not news JSON.
		 */
		private RootNews readNewsFromFile() {
			InputStream in;
			RootNews ro = null;
			try {
				in = new java.io.BufferedInputStream(new FileInputStream(
						Globals.fileNews));
				try {
					Reader isr = new java.io.InputStreamReader(in);
					// Gson maps the JSON straight onto RootNews; closing in inside the finally
					// also closes the file when parsing throws.
					ro = Globals.gson.fromJson(isr, RootNews.class);
				} finally {
					in.close();
				}
			} catch (FileNotFoundException e) {
				e.printStackTrace();
			} catch (IOException e) {
				e.printStackTrace();
			} catch (JsonParseException e) {
				e.printStackTrace();
			}

			return ro;
		}

		@Override
		// When finished, show the result
		public void onPostExecute(RootNews result) {
			// The dialog is dismissed only if it is still showing.
			if (dialog.isShowing()) {
				dialog.dismiss();
			}
			displayData(result);
		}

	}

	/**
	 * Downloads the news file on a background thread, then chains to ShowDataTask to display it.
	 */
	class RetreiveDataTask extends AsyncTask<String, Void, String> {
		private ProgressDialog dialog;

		public RetreiveDataTask(Activity activity) {
			dialog = new ProgressDialog(activity);
		}

		@Override
		protected void onPreExecute() {
			dialog.setTitle("VOLVISTA");
			dialog.setMessage("Stahuji data...");
			dialog.show();
		}

		@Override
		public String doInBackground(String... params) {
			// Cleared first so a ShowDataTask started meanwhile keeps polling until this download
			// ends.
			Globals.isDataDownloaded = false;
			if (!Globals.dirData.exists()) {
				// mkdirs creates any missing parent folders too, so the target path can be
				// written.
				Globals.dirData.mkdirs();
			}

			downloadData("http://api.dealer.example/restapi/newslist?"
					+ "gcm=" + Globals.GCM_ID
					+ "&devos=android&udid=" + Globals.mUniqueID,
					Globals.fileNews);

			// Set even when downloadData failed, so waiting readers stop and read whatever file
			// exists.
			Globals.isDataDownloaded = true;
			return "OK";
		}

		@Override
		// When finished, show the result
		public void onPostExecute(String result) {
			if (dialog.isShowing()) {
				dialog.dismiss();
			}
			// The flag is already true here, so ShowDataTask reads the file without waiting. A
			// fragment that has left its activity shows nothing more.
			if (getActivity() != null)
				new ShowDataTask(getActivity()).execute("");
		}

		// Downloads data from the URL into the file. Only a complete successful response replaces
		// the file; otherwise it keeps the news it had.
		private void downloadData(String URL, File f) {
			HttpClient httpClient = new DefaultHttpClient();
			HttpGet httpGet = new HttpGet(URL);

			// Get Accept-Language
			String acceptLanguage = java.util.Locale.getDefault().getLanguage();
			// Sends the device's language code, for example "cs" or "en", which lets the server
			// choose the response language.
			httpGet.addHeader("Accept-Language", acceptLanguage);

			// Data goes to a sibling ".part" file first and is renamed over f only after the whole
			// body was read.
			File part = new File(f.getPath() + ".part");
			InputStream in = null;
			OutputStream out = null;
			try {
				HttpResponse httpResponse = httpClient.execute(httpGet);
				// Any status other than 200 returns here; the finally below still runs and removes
				// the part file.
				if (httpResponse.getStatusLine().getStatusCode() != HttpStatus.SC_OK) {
					return;
				}
				HttpEntity httpEntity = httpResponse.getEntity();
				in = httpEntity.getContent();

				// Download and save file
				out = new BufferedOutputStream(
						new FileOutputStream(part));
				// Copies the body in 1024-byte chunks until read returns -1 at the end of the
				// stream.
				byte[] buf = new byte[1024];
				int len;
				while ((len = in.read(buf)) != -1) {
					out.write(buf, 0, len);
				}
				if (out != null) {
					out.flush();
					out.close();
				}
				in.close();
				// Renaming moves the finished part file into place; the delete in the finally then
				// has nothing left to remove.
				part.renameTo(f);
			} catch (ClientProtocolException e) {
				e.printStackTrace();
			} catch (IOException e) {
				e.printStackTrace();
			} finally {
				// A second close after the normal path; close errors are ignored so part.delete
				// still runs.
				try {
					if (out != null) out.close();
					if (in != null) in.close();
				} catch (IOException e) {
				}
				part.delete();
			}
		}
	}
}
