/*
 * Lists dealers read from a JSON file and uses Globals.DealerList as a cache shared by every
 * instance of this fragment. When the cache is empty, onCreateView starts ShowDataTask, which
 * parses Globals.fileDealers with Gson on a worker thread. displayData then refills the cache and
 * sets the adapter on the UI thread. When the cache already has entries, the adapter is set at
 * once and no file is read. Tapping a row opens DetailFragment with that row's position and the
 * ABOUT_US category.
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
import cz.dalnodex.volvista.adapters.AboutUsAdapter;
import cz.dalnodex.volvista.classes.MenuCategory;
import cz.dalnodex.volvista.json.RootDealers;

import java.io.BufferedInputStream;
import java.io.FileInputStream;
import java.io.FileNotFoundException;
import java.io.IOException;
import java.io.InputStream;
import java.io.InputStreamReader;
import java.io.Reader;

public class AboutUsFragment extends SherlockListFragment {
	
	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
		SpannableString s = new SpannableString(getString(R.string.aboutUs));
		s.setSpan(new TypefaceSpan(getActivity(), "VolvoBroCE.ttf"), 0, s.length(),Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);
		Globals.nadpis.setText(s);
	
		// An empty cache starts a new load on each view creation until one load succeeds; if the
		// file is missing, the list simply stays empty.
		if(Globals.DealerList.size() <= 0) new ShowDataTask().execute("");
		else if (Globals.DealerList.size()>0) {
			AboutUsAdapter adapter = new AboutUsAdapter(getActivity(), Globals.DealerList);
			setListAdapter(adapter);
		}
		
	    return inflater.inflate(R.layout.fragment_list, container, false);
	}
	
	@Override
	public void onListItemClick(ListView l, View v, int position, long id) {
		super.onListItemClick(l, v, position, id);
        
        Fragment fr = new DetailFragment();
        Bundle args = new Bundle();
        args.putInt("position", position);
        // The category is passed as its enum name string, so the detail screen gets a plain String
        // argument next to the int position.
        args.putString("menuCategory", MenuCategory.ABOUT_US.toString());
        fr.setArguments(args);
        Globals.changeFragment(fr);
    }
	
	
	private class ShowDataTask extends AsyncTask <String,Void, RootDealers>
	{
	     public RootDealers doInBackground(String... urls){
	    	 RootDealers ro = null;
	    	 
	    	 // A missing file, an I/O error and malformed JSON are each printed and leave ro null;
	    	 // Gson also returns null for an empty file.
	    	 try{
	    		 InputStream in = new BufferedInputStream(new FileInputStream(Globals.fileDealers));
	    		 try {
	    		 	Reader reader = new InputStreamReader(in);
	    		 	ro = Globals.gson.fromJson(reader, RootDealers.class);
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

	     public void onPostExecute(RootDealers result){
	    	 // the dealers file may be missing or unreadable
	    	 if (result != null) displayData(result);
	     }
	}
	
	
	
	
	private void displayData(RootDealers data){
		// Clearing first means a repeated load replaces the shared list instead of appending
		// duplicate dealers to it.
		Globals.DealerList.clear();
		Globals.DealerList.addAll(data.list);
		
		AboutUsAdapter adapter = new AboutUsAdapter(getActivity(), Globals.DealerList);
		setListAdapter(adapter);
	}
}
