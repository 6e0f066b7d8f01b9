/*
 * Lists advices parsed from Globals.fileAdvices and caches them in Globals.AdvicesList for later
 * instances of this fragment. onCreateView either reuses the cache or starts ShowDataTask. That
 * task reads and parses the file off the UI thread, and displayData copies the result into the
 * cache and sets an AdvicesAdapter over it. Tapping a row opens DetailFragment with the row
 * position and the ADVICES category.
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
import cz.dalnodex.volvista.adapters.AdvicesAdapter;
import cz.dalnodex.volvista.classes.MenuCategory;
import cz.dalnodex.volvista.json.RootAdvices;

import java.io.BufferedInputStream;
import java.io.FileInputStream;
import java.io.FileNotFoundException;
import java.io.IOException;
import java.io.InputStream;
import java.io.InputStreamReader;
import java.io.Reader;

public class AdvicesFragment extends SherlockListFragment {

	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
		SpannableString s = new SpannableString(getString(R.string.guide));
		s.setSpan(new TypefaceSpan(getActivity(), "VolvoBroCE.ttf"), 0, s.length(),Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);
		Globals.nadpis.setText(s);
		
		// A load starts only when the cache is empty and the file exists, so with no file neither
		// branch runs and the list stays empty without a background task.
		if(Globals.AdvicesList.size() <= 0 && Globals.fileAdvices.exists()) new ShowDataTask().execute("");
		else if (Globals.AdvicesList.size()>0) {
			AdvicesAdapter adapter = new AdvicesAdapter(getActivity(), Globals.AdvicesList);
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
        // The enum name goes as a String argument, for example "ADVICES", together with the tapped
        // position.
        args.putString("menuCategory", MenuCategory.ADVICES.toString());
        fr.setArguments(args);
        Globals.changeFragment(fr);
    }
	
	
	private class ShowDataTask extends AsyncTask <String,Void, RootAdvices>
	{
	     public RootAdvices doInBackground(String... urls){
	    	 RootAdvices ro = null;
	    	 
	    	 // FileNotFoundException is caught before its parent IOException; each failure, along
	    	 // with malformed JSON, is printed and returns null.
	    	 try{
	    		 InputStream in = new BufferedInputStream(new FileInputStream(Globals.fileAdvices));
	    		 try {
	    		 	// InputStreamReader decodes the file with the platform default charset.
	    		 	Reader reader = new InputStreamReader(in);
	    		 	ro = Globals.gson.fromJson(reader, RootAdvices.class);
	    		 } finally {
	    		 	// Closing in finally releases the file even when Gson throws, and a failing
	    		 	// close is caught as an IOException below.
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

	     public void onPostExecute(RootAdvices result){
	    	 // Runs on the UI thread, so updating the shared list and the adapter here is allowed.
	    	 // The advices file may be missing or unreadable.
	    	 if (result != null) displayData(result);
	     }
	}
	
	
	
	
	private void displayData(RootAdvices data){
		// The shared list is cleared before refilling, so a reload never leaves duplicate advices.
		Globals.AdvicesList.clear();
		Globals.AdvicesList.addAll(data.list);
		
		AdvicesAdapter adapter = new AdvicesAdapter(getActivity(), Globals.AdvicesList);
		setListAdapter(adapter);
	}
}
