/*
 * Fills a car detail screen for the entry at Globals.selectedCarIndex in Globals.CarUserList. If
 * that car's user has no SMS code stored, onCreateView starts a background car-detail request and
 * asks for the code in a dialog that can't be cancelled. An entered code is saved and the views
 * filled, while an empty code or the call button pops the screen off the back stack. With a stored
 * code the views are filled at once from the cached car. The options menu opens
 * UpdateCarInfoFragment, and a "text" argument is shown in an alert.
 */
package cz.dalnodex.volvista;

import android.app.AlertDialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.net.Uri;
import android.os.AsyncTask;
import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.text.InputType;
import android.text.Spannable;
import android.text.SpannableString;
import android.util.SparseArray;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.EditText;
import android.widget.ExpandableListView;
import android.widget.ExpandableListView.OnGroupCollapseListener;
import android.widget.ExpandableListView.OnGroupExpandListener;
import android.widget.RelativeLayout;
import android.widget.ScrollView;
import android.widget.TableLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.actionbarsherlock.app.SherlockFragment;
import com.actionbarsherlock.view.Menu;
import com.actionbarsherlock.view.MenuInflater;
import com.actionbarsherlock.view.MenuItem;
import com.google.gson.JsonParseException;

import cz.lorvalin.volvista.R;
import cz.dalnodex.volvista.adapters.MyExpandableListAdapter;
import cz.dalnodex.volvista.classes.Group;
import cz.dalnodex.volvista.classes.Utility;
import cz.dalnodex.volvista.json.RootCarInfo;
import cz.dalnodex.volvista.json.Service;

import java.io.IOException;
import java.text.DateFormat;
import java.text.ParseException;
import java.text.SimpleDateFormat;
import java.util.Date;
import java.util.Locale;

import org.apache.http.HttpResponse;
import org.apache.http.client.ClientProtocolException;
import org.apache.http.client.HttpClient;
import org.apache.http.client.methods.HttpGet;
import org.apache.http.impl.client.DefaultHttpClient;
import org.apache.http.util.EntityUtils;

public class DetailMyCarFragment extends SherlockFragment {
	
	TextView vin = null;
	TextView engine = null;
	TextView gearbox = null;
	TextView carType = null;
	TextView spz = null;
	TextView driversname = null;
	TextView owner = null;
	TextView technician = null;
	TextView lastService = null;
	TextView mileage = null;
	TextView warranty = null;
	TextView stk = null;
	TextView firsAidKit = null;
	TextView tireReplacement = null;
	TableLayout table = null;
	ScrollView sv = null;
	ExpandableListView listView = null;
	
	/**
	 * Tyre groups for the adapter, keyed 0 for winter and 1 for summer; createData rebuilds them.
	 */
	SparseArray<Group> groups = new SparseArray<Group>();
	
	/**
	 * Parses server dates in the yyyy-MM-dd HH:mm:ss pattern, using the default locale because
	 * none is given.
	 */
	SimpleDateFormat formatter = new SimpleDateFormat("yyyy-MM-dd HH:mm:ss");
	/**
	 * Formats parsed dates as medium, date-only text in the device locale, so the time of day is
	 * dropped.
	 */
	DateFormat formatterNew = DateFormat.getDateInstance(DateFormat.MEDIUM,Locale.getDefault());
	
	/**
	 * Toggled by onResume: the first resume after creation only sets it, the next one refreshes
	 * the driver name and clears it, so resumes alternate between skipping and refreshing.
	 */
	boolean updateActivity = false;
	/**
	 * Holds the value returned by Utility.setListViewHeightBasedOnChildren; the expand and
	 * collapse listeners add it to or subtract it from the list height.
	 */
	int listItemHeight = 0;
	
	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
		
		View v = inflater.inflate(R.layout.fragment_detail_my_car, container, false);
		
		// Create a typeface span and initialize it with the Volvo font
		SpannableString s = new SpannableString(getString(R.string.about_car_register_title));
		s.setSpan(new TypefaceSpan(getActivity(), "VolvoBroCE.ttf"), 0,
				s.length(),
				Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);
		// Update the action bar title with the TypefaceSpan instance
		Globals.nadpis.setText(s);
		
		sv = (ScrollView) v.findViewById(R.id.ScrollView01);
		
		vin = (TextView) v.findViewById(R.id.vin);
		engine = (TextView) v.findViewById(R.id.engine);
		gearbox = (TextView) v.findViewById(R.id.gearbox);
		carType = (TextView) v.findViewById(R.id.carType);
		spz = (TextView) v.findViewById(R.id.spz);
		driversname = (TextView) v.findViewById(R.id.drivers);
		owner = (TextView) v.findViewById(R.id.owner);
		technician = (TextView) v.findViewById(R.id.technician);
		lastService = (TextView) v.findViewById(R.id.lastservice);
		mileage = (TextView) v.findViewById(R.id.mileage);
		warranty = (TextView) v.findViewById(R.id.warranty);
		stk = (TextView) v.findViewById(R.id.stk);
		firsAidKit = (TextView) v.findViewById(R.id.firsaidkit);	
		tireReplacement = (TextView) v.findViewById(R.id.tirereplacement);
		table = (TableLayout) v.findViewById(R.id.infoTable);
		listView = (ExpandableListView) v.findViewById(R.id.listView);
		
		Bundle extras = getArguments();		
		
		// With no SMS code, the code dialog calls LoadData only after a code is entered; otherwise
		// the views are filled right away.
		if(Globals.CarUserList.get(Globals.selectedCarIndex).user.smsCode == null)
			sendSmsRequest();
		else
			LoadData();		
		
		// With no code stored, both the code dialog and this alert are opened, this one second.
		if(extras != null){
			String text = extras.getString("text");			
				
			// The SMS dialog buttons that leave the screen show the rotation menu and its shadow
			// again.
			Globals.mRotationMenu.hideRotationMenuShadow();
			Globals.mRotationMenu.hideRotationMenu();
			
			AlertDialog.Builder b = new AlertDialog.Builder(getActivity());
			b.setTitle("VOLVISTA");
			b.setMessage(text);
			b.setPositiveButton(android.R.string.yes, null);
			b.show();			
		}
		
		return v;
	}
	
	private void updateCarInfo(){
		Fragment fr = new UpdateCarInfoFragment();
        Globals.changeFragment(fr);
	}
	
	@Override
	public void onResume() {
		super.onResume();
		
		if(updateActivity){
			driversname.setText(Globals.CarUserList.get(Globals.selectedCarIndex).user.userName);
			updateActivity = false;
		}
		else
			updateActivity = true;		
		
	}	
	
	private void sendSmsRequest(){
		
		// The request starts before the dialog appears, so it runs while the user reads the
		// prompt. Its result replaces the cached details and is persisted.
		requestCarDetailInBackground();
		
		AlertDialog.Builder alert = new AlertDialog.Builder(getActivity());			
		
		alert.setTitle("VOLVISTA");
		alert.setMessage(R.string.sms_code_text);
		
		// Set an EditText view to get user input
		final EditText input = new EditText(getActivity());
		input.setInputType(InputType.TYPE_CLASS_NUMBER);
		
		alert.setView(input);		
		// Back and outside taps can't dismiss the dialog, so one of the two buttons must be
		// pressed.
		alert.setCancelable(false);
		
		alert.setPositiveButton("OK", new DialogInterface.OnClickListener() {
		public void onClick(DialogInterface dialog, int whichButton) {

			String sms_code = input.getText().toString().trim();

			// A code that is empty after trimming restores the rotation menu and leaves this
			// screen at once, without loading data.
			if(sms_code.length() <= 0){
				Globals.mRotationMenu.showRotationMenu();
				Globals.mRotationMenu.showRotationMenuShadow();
				
				Globals.fm.popBackStackImmediate();
			}
			else{
				// The code is kept on the in-memory user and persisted under the car's id before
				// the views are filled.
				Globals.CarUserList.get(Globals.selectedCarIndex).user.smsCode = sms_code;
				Globals.datasource.updateUserCar(Globals.CarUserList.get(Globals.selectedCarIndex).id, Globals.CarUserList.get(Globals.selectedCarIndex).user);
				LoadData();
			}
		}
		});

		alert.setNegativeButton(R.string.call_reception, new DialogInterface.OnClickListener() {
			public void onClick(DialogInterface dialog, int whichButton) {
				
				dialog.cancel();
				
				String number = "+420123456789";
				// ACTION_CALL dials the number directly instead of opening the dialer, and needs
				// the CALL_PHONE permission.
				Intent callIntent = new Intent(Intent.ACTION_CALL);
				callIntent.setData(Uri.parse("tel:" + number));
				startActivity(callIntent);
				
				Globals.mRotationMenu.showRotationMenu();
				Globals.mRotationMenu.showRotationMenuShadow();
				
				Globals.fm.popBackStackImmediate();
			}
		});
		
		alert.show();
	}
	
	/**
	 * Copies the cached car's fields into the views. It does not wait for
	 * requestCarDetailInBackground, so it shows whatever details are cached when it runs.
	 */
	private void LoadData(){
		
		RootCarInfo auto = Globals.CarUserList.get(Globals.selectedCarIndex).car;		
		
		// The tyre list is set up only if either tyre list is non-empty, yet both groups are
		// always created.
		if(auto.detail.summertyres.size() > 0 || auto.detail.wintertyres.size() > 0){
			createData();   
		    MyExpandableListAdapter adapter = new MyExpandableListAdapter(getActivity(), groups);
		    listView.setAdapter(adapter);
		    
		    // Both groups start expanded, so the height measured next covers both of them
		    // expanded.
		    listView.expandGroup(0);
		    listView.expandGroup(1);
		    
		    listItemHeight = Utility.setListViewHeightBasedOnChildren(listView);
		    
		    // Expanding adds listItemHeight to the list height and collapsing subtracts it. With a
		    // height of 400 px and listItemHeight 120, a collapse gives 280 and expanding again
		    // gives 400.
		    listView.setOnGroupExpandListener(new OnGroupExpandListener() {       
	            public void onGroupExpand(int groupPosition) {
		            ViewGroup.LayoutParams params = listView.getLayoutParams();
		            params.height += listItemHeight;                
		            listView.setLayoutParams(params);
	            }
	        });
		    
		    listView.setOnGroupCollapseListener(new OnGroupCollapseListener() {                     
			    public void onGroupCollapse(int groupPosition) {
				    ViewGroup.LayoutParams params = listView.getLayoutParams();
				    params.height -= listItemHeight;
				    listView.setLayoutParams(params);
			    }
			});
		    
		    // When the tyre list is shown, the table's bottom margin shrinks by 35 dp converted to
		    // pixels.
		    RelativeLayout.LayoutParams params = (RelativeLayout.LayoutParams)table.getLayoutParams();
		    params.setMargins(params.leftMargin, params.topMargin, params.rightMargin, params.bottomMargin - Globals.dpValueToPixels(35)); 
		}		
		
		Date date;
		
		// A date that can't be parsed leaves only its own field unset.
		for(Service s : auto.services){
			
			try {

				// Names are checked before ids, so a warranty or STK service never reaches the id
				// branches; id 1 fills the first-aid kit and id 2 the tyre change.
				if (s.name.equals("Warranty to")) {
					date = formatter.parse(s.date);
					warranty.setText(formatterNew.format(date));
				} else if (s.name.equals("STK to")) {
					date = formatter.parse(s.date);
					stk.setText(formatterNew.format(date));
				} else if (s.id == 1) {
					// The add_date text is set first and is replaced only by a non-empty date that
					// parses, so a missing, empty or unparseable date keeps that prompt.
					firsAidKit.setText(R.string.add_date);
					if (s.date != null && s.date.length() > 0) {
						date = formatter.parse(s.date);
						firsAidKit.setText(formatterNew.format(date));
					}
				} else if (s.id == 2) {
					tireReplacement.setText(R.string.add_date);
					if (s.date != null && s.date.length() > 0) {
						date = formatter.parse(s.date);
						tireReplacement.setText(formatterNew.format(date));
					}
				}
			} catch (ParseException e) {
				e.printStackTrace();
			}
		}

		spz.setText(auto.detail.spz);
		driversname.setText(Globals.CarUserList.get(Globals.selectedCarIndex).user.userName);
		owner.setText(auto.detail.owner);
		technician.setText(auto.detail.technician);
		lastService.setText(auto.detail.last_service);
		mileage.setText(auto.detail.last_service_mileage);
		vin.setText(auto.detail.vin);
		engine.setText(auto.detail.engine);
		gearbox.setText(auto.detail.transmission);
		carType.setText(auto.detail.type);
		
		// Returns the scroll view to the top after its content changed.
		sv.fullScroll(ScrollView.FOCUS_UP);
	}
	
	/**
	 * Requests the car details from the server asynchronously and stores
	 * the result for the selected car.
	 */
	private void requestCarDetailInBackground() {
		// Runs on a worker thread and returns the empty string on any failure, or the raw JSON
		// body on success.
		new AsyncTask<Void, Void, String>() {
			@Override
			protected String doInBackground(Void... params) {
				
				HttpClient httpclient = new DefaultHttpClient();
				
				// The query carries the selected car's VIN, the device id and the GCM registration
				// id.
				String url = "http://api.example/restapi/cardetail?vin=" + Globals.CarUserList.get(Globals.selectedCarIndex).car.detail.vin +
							 "&udid=" + Globals.mUniqueID +
							 "&authcode=null" +
							 "&devos=android&gcm=" + Globals.GCM_ID;
				
				// Starting empty makes both network catches return the empty string, which
				// onPostExecute reports as a failed SMS.
				String msg = "";
			    
			    HttpResponse response;
				try {
					response = httpclient.execute(new HttpGet(url));
					msg = EntityUtils.toString(response.getEntity());
				} catch (ClientProtocolException e) {
					return msg;
				} catch (IOException e) {
					return msg;
				}	 
			    
			    // An empty body or one that is not the car's info means no SMS was sent.
			    RootCarInfo car = null;
			    try {
			    	car = Globals.gson.fromJson(msg, RootCarInfo.class);
			    } catch (JsonParseException e) {
			    }
			    // Gson yields null for an empty body, and a body without a detail part is treated
			    // the same way.
			    if (car == null || car.detail == null)
			    	return "";
			    // Only detail, documents and services are replaced; the cached car's other fields
			    // stay as they were.
			    Globals.CarUserList.get(Globals.selectedCarIndex).car.detail = car.detail;
			    Globals.CarUserList.get(Globals.selectedCarIndex).car.documents = car.documents;
			    Globals.CarUserList.get(Globals.selectedCarIndex).car.services = car.services;
			    
			    // The raw response body is what gets stored under the car's id.
			    Globals.datasource.updateCarInfo(Globals.CarUserList.get(Globals.selectedCarIndex).id, msg);
				    
				return msg;
			}

			@Override
			protected void onPostExecute(String msg) {
				
				// no toast once the user has left the screen
				if(msg.equals("") && getActivity() != null)
					Toast.makeText(getActivity(), "Nepodařilo se odeslat SMS!", Toast.LENGTH_LONG).show();
				
				sv.fullScroll(ScrollView.FOCUS_UP);
			}
		}.execute(null, null, null);
	}
	
	/**
	 * Creates the tyre groups for the list view.
	 */
	public void createData() {
		// Clearing first keeps repeated calls from appending duplicate groups; each group gets a
		// single "Sub Item" child.
		groups.clear();
		
	    Group group1 = new Group(getString(R.string.winter_tyres));
	    Group group2 = new Group(getString(R.string.summer_tyres));
	    
	    group1.children.add("Sub Item");
	    group2.children.add("Sub Item");
	      
	    groups.append(0, group1);
	    groups.append(1, group2);    
	}
	
	@Override
	public void onCreate(Bundle savedInstanceState) {
	    super.onCreate(savedInstanceState);
	    // Without this call the fragment's onCreateOptionsMenu is never invoked.
	    setHasOptionsMenu(true);
	}

	@Override
	public void onCreateOptionsMenu(Menu menu, MenuInflater inflater) {
	    inflater.inflate(R.menu.detail_car, menu);
	    super.onCreateOptionsMenu(menu, inflater);
	}

	@Override 
	public boolean onOptionsItemSelected(MenuItem item) {
	    switch (item.getItemId()) {	    
	    // The change_data item opens the update screen; any other item goes to the superclass.
	    case R.id.change_data:	    	
	    	updateCarInfo();
	        return true;	       
	       
	    default:
	        return super.onOptionsItemSelected(item);
	    }
	}	
}
