/*
 * Lets the user change the driver name of the car selected in Globals and pick dates for two
 * services (ids 1 and 2), then posts those dates as JSON and stores the server's reply.
 * onCreateView fills the fields from the selected CarUser and seeds static year/month/day fields
 * from the service dates. The static nested MyDatePickerDialog reads and writes those same statics
 * and the static TextViews, and dayPickerType, set by the tapped view, chooses which pair. Saving
 * starts UpdateInBackground, which builds the request from the statics and, on a non-empty reply,
 * replaces the car in Globals, persists the raw reply and pops the back stack.
 */
package cz.dalnodex.volvista;

import android.app.Activity;
import android.app.DatePickerDialog;
import android.app.Dialog;
import android.app.ProgressDialog;
import android.os.AsyncTask;
import android.os.Bundle;
import android.support.v4.app.DialogFragment;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.DatePicker;
import android.widget.EditText;
import android.widget.TextView;
import android.widget.Toast;

import com.actionbarsherlock.app.SherlockFragment;
import com.actionbarsherlock.view.Menu;
import com.actionbarsherlock.view.MenuInflater;
import com.actionbarsherlock.view.MenuItem;

import cz.lorvalin.volvista.R;
import cz.dalnodex.volvista.classes.CarUser;
import cz.dalnodex.volvista.json.RootCarInfo;
import cz.dalnodex.volvista.json.Service;

import java.io.IOException;
import java.text.DateFormat;
import java.text.ParseException;
import java.text.SimpleDateFormat;
import java.util.Calendar;
import java.util.Date;
import java.util.Locale;

import org.apache.http.HttpResponse;
import org.apache.http.client.ClientProtocolException;
import org.apache.http.client.HttpClient;
import org.apache.http.client.methods.HttpPost;
import org.apache.http.entity.StringEntity;
import org.apache.http.impl.client.DefaultHttpClient;
import org.apache.http.util.EntityUtils;
import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class UpdateCarInfoFragment extends SherlockFragment {
	private TextView carType;	
	private EditText userName;
	private static TextView firstAidKit;
	private static TextView tireReplacement;
	/**
	 * Each date is kept as a year/month/day trio, with Integer.MIN_VALUE meaning no date; the
	 * fields are static so the static dialog class can reach them, and the month is 0-based as in
	 * Calendar.MONTH.
	 */
	private static int yearTire = Integer.MIN_VALUE;
	private static int monthTire = Integer.MIN_VALUE;
	private static int dayTire = Integer.MIN_VALUE;
	
	private static int yearAid = Integer.MIN_VALUE;
	private static int monthAid = Integer.MIN_VALUE;
	private static int dayAid = Integer.MIN_VALUE;
	// 1 = first aid kit
	// 2 = tire replacement
	private static int dayPickerType = 0;
	
	/**
	 * Used only for display, so its text follows the device locale and shows a short time after a
	 * medium date.
	 */
	static DateFormat formatterNew = DateFormat.getDateTimeInstance(DateFormat.MEDIUM, DateFormat.SHORT, Locale.getDefault());
	
	/**
	 * Parses service dates from the car data and formats the dates sent in the request, so both
	 * sides use this pattern with the time of day included.
	 */
	SimpleDateFormat formatter = new SimpleDateFormat("yyyy-MM-dd HH:mm:ss");
	TextView nadpis = null;
    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setHasOptionsMenu(true);
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
            	
        View v = inflater.inflate(R.layout.fragment_update_car_detail, container, false);
                	
        carType = (TextView) v.findViewById(R.id.carType);
        userName = (EditText) v.findViewById(R.id.editTextDriverName);
        
    	// Globals.selectedCarIndex must be a valid index into CarUserList here, or get throws.
    	CarUser auto = Globals.CarUserList.get(Globals.selectedCarIndex);
        userName.setText(auto.user.userName);        
        carType.setText(auto.car.detail.type);        
        
        firstAidKit = (TextView) v.findViewById(R.id.textViewFirstAidKit);
        firstAidKit.setOnClickListener(new View.OnClickListener() {
			
			@Override
			public void onClick(View v) {				
				dayPickerType = 1;
				DialogFragment newFragment = new MyDatePickerDialog();
				newFragment.show(getFragmentManager(), "timePicker");
			}
		});
        
        tireReplacement = (TextView) v.findViewById(R.id.textViewTireReplacement);
        tireReplacement.setOnClickListener(new View.OnClickListener() {
			
			@Override
			public void onClick(View v) {				
				dayPickerType = 2;
				DialogFragment newFragment = new MyDatePickerDialog();
				newFragment.show(getFragmentManager(), "timePicker");
			}
		});    
        
        // The dates start from this car's own, not from those of the car edited before.
        yearTire = monthTire = dayTire = yearAid = monthAid = dayAid = Integer.MIN_VALUE;
        try {
			// Only services with id 1 or 2 affect the screen; one with a null or empty date shows
			// the add_date text and keeps its trio at MIN_VALUE.
			for (Service s:auto.car.services) {
			    
			    if (s.id == 1) {
			    	firstAidKit.setText(R.string.add_date);
			    	if (s.date != null &&  s.date.length() > 0) {
			    		// A ParseException leaves the loop, so later services stay unread, while
			    		// fields set before it remain.
			    		Date date = formatter.parse(s.date);
			    		Calendar cal = Calendar.getInstance();
			    		cal.setTime(date);
			    		yearAid = cal.get(Calendar.YEAR);
			    		// Calendar.MONTH is 0-based, the same form DatePickerDialog takes, so the
			    		// trio can be passed to it unchanged.
			    		monthAid = cal.get(Calendar.MONTH);
			    		dayAid = cal.get(Calendar.DAY_OF_MONTH);
			    		firstAidKit.setText(formatterNew.format(date));
			    	}
			    }
			    else if (s.id == 2) {
			    	tireReplacement.setText(R.string.add_date);
			    	if (s.date != null &&  s.date.length() > 0) {
			    		Date date = formatter.parse(s.date);
			    		Calendar cal = Calendar.getInstance();
			    		cal.setTime(date);
			    		yearTire = cal.get(Calendar.YEAR);
			    		monthTire = cal.get(Calendar.MONTH);
			    		dayTire = cal.get(Calendar.DAY_OF_MONTH);
			    		tireReplacement.setText(formatterNew.format(date));
			    	}
			    }
			}	
		} catch (ParseException e) {
			
			e.printStackTrace();
		}
        
        return v;
    }
      

    @Override
    public void onCreateOptionsMenu(Menu menu, MenuInflater inflater) {
        inflater.inflate(R.menu.update_car_info, menu);
        super.onCreateOptionsMenu(menu, inflater);
    }
    
    @Override
    public boolean onOptionsItemSelected(MenuItem item) 
    {
    	boolean key = false;
    	
        switch (item.getItemId()) 
        {
            case R.id.save:
				// The task runs asynchronously, so the name below is saved locally before the
				// request ends; the name is not part of the request body, only of updateUserCar.
				new UpdateInBackground(this.getActivity()).execute();

				Globals.CarUserList.get(Globals.selectedCarIndex).user.userName = userName.getText().toString().trim();
														
				Globals.datasource.updateUserCar(Globals.CarUserList.get(Globals.selectedCarIndex).id, Globals.CarUserList.get(Globals.selectedCarIndex).user);		        	       
            	key = true;
            	break;
            
            default:
            	key = super.onOptionsItemSelected(item);
            	break;
        }
        return key;
    }
       
    
    public static class MyDatePickerDialog extends DialogFragment  implements DatePickerDialog.OnDateSetListener {
    	
        @Override
        public Dialog onCreateDialog(Bundle savedInstanceState) {
        	DatePickerDialog picker;
            
        	// Any value other than 1 opens on the tire date; a date still at MIN_VALUE makes the
        	// picker open on today.
        	if (dayPickerType == 1) {
            	if (yearAid == Integer.MIN_VALUE) {
            		final Calendar c = Calendar.getInstance();
                
            		picker = new DatePickerDialog(getActivity(), this, c.get(Calendar.YEAR),c.get(Calendar.MONTH),c.get(Calendar.DAY_OF_MONTH));
            	}
            	else {
            		picker = new DatePickerDialog(getActivity(), this, yearAid, monthAid, dayAid);
            	}
            }
            else {
            	if (dayTire == Integer.MIN_VALUE) {
            		final Calendar c = Calendar.getInstance();
                
            		picker = new DatePickerDialog(getActivity(), this, c.get(Calendar.YEAR),c.get(Calendar.MONTH),c.get(Calendar.DAY_OF_MONTH));
            	}
            	else {
            		picker = new DatePickerDialog(getActivity(), this, yearTire, monthTire, dayTire);
            	}
            }
                      
            return picker;
        }
        

		@Override
		public void onDateSet(DatePicker view, int selectedYear, int selectedMonth, int selectedDay) {
			Calendar c = Calendar.getInstance();
			// Calendar.set changes only the date fields, so the time shown by formatterNew is the
			// current time of day.
			c.set(selectedYear, selectedMonth, selectedDay);
			
			String strdate = formatterNew.format(c.getTime());
    	
			// The chosen date only updates the statics and the label; nothing is sent until Save
			// is pressed.
			if (dayPickerType == 1) {
				yearAid = selectedYear;
				monthAid = selectedMonth;
				dayAid = selectedDay;		
			    
			    firstAidKit.setText(strdate);
			}
			else {
				yearTire = selectedYear;
				monthTire = selectedMonth;
				dayTire = selectedDay;		
			    
			    tireReplacement.setText(strdate);
			}
						
		}
    }
    
    class UpdateInBackground extends AsyncTask<Void, Void, String> {
		ProgressDialog progDailog = null; 
		Activity activity = null;
		
		public UpdateInBackground(Activity act) {
			this.activity = act;
		}

	    @Override
	    protected void onPreExecute() {
	    	super.onPreExecute();

	        progDailog = new ProgressDialog(activity);
	        progDailog.setMessage(getString(R.string.sending_information));
	        progDailog.setIndeterminate(false);
	        progDailog.setProgressStyle(ProgressDialog.STYLE_SPINNER);
	        // Letting the user cancel only closes the dialog; the request keeps running and
	        // onPostExecute still runs.
	        progDailog.setCancelable(true);
	        progDailog.show();
	    }    

	    @Override
	    protected String doInBackground(Void... params) {

	    	  String msg = "";
	    	  String dateTire = null;
	    	  String dateAid = null;	       
	    	  CarUser uzivatel = Globals.CarUserList.get(Globals.selectedCarIndex);
	    	  String url = "https://api.example/restapi/cardetailupdate";	    	  
	    	  HttpClient httpclient = new DefaultHttpClient();
	    	  HttpPost httppost = new HttpPost(url);
	    	  httppost.setHeader("Content-type", "application/json");	    	        	  	    	        	  
	    	   
	    	  // One Calendar is reused for both dates, each set overwriting the date fields; a
	    	  // formatted string is kept only when its year is not MIN_VALUE.
	    	  Calendar c = Calendar.getInstance();
	    	  c.set(yearTire, monthTire, dayTire);
	    	  if (yearTire != Integer.MIN_VALUE)
	    		  dateTire = formatter.format(c.getTime());

	    	  c.set(yearAid, monthAid, dayAid);
	    	  if (yearAid != Integer.MIN_VALUE)
	    		  dateAid = formatter.format(c.getTime());	    		  

	    	  // With neither date set, no request is made and the empty string sends onPostExecute
	    	  // down its failure branch.
	    	  if (dateTire == null && dateAid == null)
	    		  return msg;
	    	  	    	  	    	   
	    	  JSONObject jo;
	    	  JSONArray jsonArray;
	    	
	    	  try {
	    		  jsonArray = new JSONArray();
	    		  // Only dates that were set are sent, first-aid before tire, with every value
	    		  // written as a string.
	    		  if (dateAid != null) {	    			  
	    			  JSONObject services1 = new JSONObject();
		    		  services1.put("editable", "1");
		    		  services1.put("id", "1");
		    		  services1.put("default", "pridat datum");
		    		  services1.put("name", "Lekarnicka");
		    		  services1.put("date", dateAid);
		    	      jsonArray.put(services1); 
	    		  }
	    		  if (dateTire != null) {
	    			  JSONObject services2 = new JSONObject();
		    		  services2.put("editable", "1");
		    		  services2.put("id", "2");
		    		  services2.put("default", "pridat datum");
		    		  services2.put("name", "Vymena pneumatik");
		    		  services2.put("date", dateTire);
		    	      jsonArray.put(services2); 	    			  
	    		  }
	    		  
	    		  // The body pairs the services array with the user's auth code, the GCM id, the
	    		  // device id and the car's VIN.
	    		  jo = new JSONObject();	    				    			  
	    		  jo.put("authcode", uzivatel.user.smsCode);
	    		  jo.put("gcm", Globals.GCM_ID);  
	    		  jo.put("devos", "android");
	    		  jo.put("vin", uzivatel.car.detail.vin);
	    		  jo.put("udid", Globals.mUniqueID);	    	      	    	    			    		  
	    	      jo.put("services", jsonArray);
	    	      
	    	  	  httppost.setEntity(new StringEntity(jo.toString()));	    	      
        	  
	        // The body is read whatever the HTTP status, so any non-empty reply counts as success;
	        // a network or JSON exception leaves msg empty.
	        HttpResponse response = httpclient.execute(httppost);	        
	        msg = EntityUtils.toString(response.getEntity());	          
	    	  } catch (ClientProtocolException e) {
	        } catch (IOException e) {
	        } catch (JSONException e) {
				e.printStackTrace();
			}
	    	  
	    	  return msg;
	    	            
	    }

	   @Override
	  protected void onPostExecute(String msg) {
		   // On failure the fragment stays open with its edits so the user can try again.
		   if (msg.length() <= 0) {
			   progDailog.dismiss();
			   Toast.makeText(getActivity(), "Nepodařilo se aktualizovat data.", Toast.LENGTH_LONG).show();
		    }
		    else  {
		    	// The reply is taken as the car's new full RootCarInfo and stored raw via
		    	// updateCarInfo, so the next load reads the server's data.
		    	RootCarInfo newCar = Globals.gson.fromJson(msg, RootCarInfo.class);
			    Globals.CarUserList.get(Globals.selectedCarIndex).car = newCar;

			    Globals.datasource.updateCarInfo(Globals.CarUserList.get(Globals.selectedCarIndex).id, msg);
			    progDailog.dismiss(); 
			    		
			    Toast.makeText(getActivity(), "Aktualizace informací proběhla úspěšně.", Toast.LENGTH_LONG).show();
			    // Returns to the previous fragment only after the data has been saved.
			    Globals.fm.popBackStackImmediate();
		    }
	  }
	}
}
