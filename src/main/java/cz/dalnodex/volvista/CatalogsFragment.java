/*
 * Lists car catalogs parsed from Globals.fileCatalogs and keeps them in Globals.CatalogsList,
 * which this fragment and CatalogDetailFragment both read. onCreateView reuses a non-empty cache.
 * Otherwise, if the file exists, it starts ShowDataTask, which parses the file on a worker thread
 * and passes the result to displayData on the UI thread. Tapping a row opens CatalogDetailFragment
 * for that position.
 */
package cz.dalnodex.volvista;

import android.os.AsyncTask;
import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.text.Spannable;
import android.text.SpannableString;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ListView;

import com.actionbarsherlock.app.SherlockListFragment;
import com.google.gson.JsonParseException;

import cz.lorvalin.volvista.R;
import cz.dalnodex.volvista.adapters.CatalogsAdapter;
import cz.dalnodex.volvista.classes.MenuCategory;
import cz.dalnodex.volvista.json.RootCatalogs;

import java.io.BufferedInputStream;
import java.io.FileInputStream;
import java.io.FileNotFoundException;
import java.io.IOException;
import java.io.InputStream;
import java.io.InputStreamReader;
import java.io.Reader;

public class CatalogsFragment extends SherlockListFragment {

	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
		SpannableString s = new SpannableString(getString(R.string.catalogs));
		s.setSpan(new TypefaceSpan(getActivity(), "VolvoBroCE.ttf"), 0, s.length(),Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);
		Globals.nadpis.setText(s);
		
		// With an empty cache and no file, nothing is loaded and no adapter is set, so the list
		// shows nothing.
		if(Globals.CatalogsList.size() <= 0 && Globals.fileCatalogs.exists()) new ShowDataTask().execute("");
		else if (Globals.CatalogsList.size()>0) {
			CatalogsAdapter adapter = new CatalogsAdapter(getActivity(), Globals.CatalogsList);
			setListAdapter(adapter);
		}
		
	    return inflater.inflate(R.layout.fragment_list, container, false);
	}
	
	@Override
	public void onListItemClick(ListView l, View v, int position, long id) {
		super.onListItemClick(l, v, position, id);
        
        // CatalogDetailFragment uses the "position" argument as an index into
        // Globals.CatalogsList; for example, the third row sends 2 and shows CatalogsList.get(2).
        // The list must therefore keep its order between the tap and the detail screen.
        Fragment fr = new CatalogDetailFragment();
        Bundle args = new Bundle();
        args.putInt("position", position);
        args.putString("menuCategory", MenuCategory.CATALOGS.toString());
        fr.setArguments(args);
        Globals.changeFragment(fr);
    }
	
	
	private class ShowDataTask extends AsyncTask <String,Void, RootCatalogs>
	{
	     public RootCatalogs doInBackground(String... urls){
	    	 RootCatalogs ro = null;
	    	 
	    	 // Every read or parse failure is printed and leaves ro null, and Gson returns null
	    	 // for an empty file too, so onPostExecute must tolerate null.
	    	 try{
	    		 InputStream in = new BufferedInputStream(new FileInputStream(Globals.fileCatalogs));
	    		 try {
	    		 	Reader reader = new InputStreamReader(in);
	    		 	ro = Globals.gson.fromJson(reader, RootCatalogs.class);
	    		 } finally {
	    		 	in.close();
	    		 }
	    	 }
	    	 catch(FileNotFoundException e){
	    		 e.printStackTrace();
	    	 }
	    	 catch (IOException e) {
	    		 e.printStackTrace();
	    	 }
	    	 catch (JsonParseException e) {
	    		 e.printStackTrace();
	    	 }
	    	 return ro;
	     }

	     public void onPostExecute(RootCatalogs result){
	    	 // the catalogs file may be missing or unreadable
	    	 if (result != null) displayData(result);
	     }
	}
	
	
	
	
	private void displayData(RootCatalogs data){
		// Clearing before addAll makes the shared list exactly the parsed catalogs, with no
		// duplicates left from an earlier load.
		Globals.CatalogsList.clear();
		Globals.CatalogsList.addAll(data.list);
		
		CatalogsAdapter adapter = new CatalogsAdapter(getActivity(), Globals.CatalogsList);
		setListAdapter(adapter);
	}
}
