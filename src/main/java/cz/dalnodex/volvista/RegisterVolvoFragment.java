/*
 * Registers a car by sending the typed driver name and a six-character short VIN to a server, then
 * stores the returned car details locally. A click validates the inputs and registerInBackground
 * posts the short VIN. A reply whose start contains "list" means several cars match: it is kept in
 * vinsString, chooseCar parses it into vins and offers the plates, and the picked index drives
 * registerInVINBackground, which posts the full VIN. Each successful path saves the raw JSON via
 * Globals.datasource, appends a CarUser to Globals.CarUserList, selects it and switches to
 * ChooseAutosalonFragment.
 */
package cz.dalnodex.volvista;

import android.app.AlertDialog;
import android.app.ProgressDialog;
import android.content.Context;
import android.content.DialogInterface;
import android.graphics.Color;
import android.graphics.PorterDuff;
import android.media.MediaPlayer;
import android.os.AsyncTask;
import android.os.Bundle;
import android.text.Spannable;
import android.text.SpannableString;
import android.view.LayoutInflater;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.view.inputmethod.InputMethodManager;
import android.widget.EditText;
import android.widget.ImageButton;
import android.widget.ImageView;
import android.widget.Toast;

import com.actionbarsherlock.app.SherlockFragment;
import com.google.gson.JsonParseException;

import cz.lorvalin.volvista.R;
import cz.dalnodex.volvista.classes.CarUser;
import cz.dalnodex.volvista.classes.User;
import cz.dalnodex.volvista.json.RootCarInfo;
import cz.dalnodex.volvista.json.RootVINs;
import cz.dalnodex.volvista.json.VIN;

import java.io.IOException;
import java.util.Locale;

import org.apache.http.HttpEntity;
import org.apache.http.HttpResponse;
import org.apache.http.client.ClientProtocolException;
import org.apache.http.client.HttpClient;
import org.apache.http.client.methods.HttpPost;
import org.apache.http.entity.StringEntity;
import org.apache.http.impl.client.DefaultHttpClient;
import org.apache.http.util.EntityUtils;
import org.json.JSONException;
import org.json.JSONObject;

public class RegisterVolvoFragment extends SherlockFragment implements View.OnClickListener{

    ImageButton buttonRegister = null;
    EditText textVIN = null;
    EditText textName = null;
    ImageButton btn_info = null;
    /**
     * Created only on the short-VIN success path and released by its own completion listener after
     * the sound ends.
     */
    private MediaPlayer media = null;
    /**
     * Holds the parsed multi-match list. registerInVINBackground reads vins.list at index, so
     * chooseCar must have filled this first.
     */
    private RootVINs vins = null;
    /**
     * Written by the background thread when the reply is a list, then parsed on the UI thread in
     * chooseCar.
     */
    private String vinsString = null;
    /**
     * The row the user tapped in the plate dialog. Since the plates are built in list order, it
     * indexes vins.list directly.
     */
    private int index = 0;

    public RegisterVolvoFragment() {
    }
	
	
    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container,
            Bundle savedInstanceState) {
        View rootView = inflater.inflate(R.layout.fragment_register_volvo, container, false);

        this.buttonRegister = (ImageButton) rootView.findViewById(R.id.buttonContinue);
        this.btn_info = (ImageButton) rootView.findViewById(R.id.btn_info);
        // The info button only shows the VIN hint as a long toast and takes no other action.
        this.btn_info.setOnClickListener(new View.OnClickListener() {

            @Override
            public void onClick(View v) {

               Toast.makeText(getActivity(), R.string.vin_info, Toast.LENGTH_LONG).show();

            }
        });
        this.textVIN = (EditText) rootView.findViewById(R.id.VIN);
        this.textName = (EditText) rootView.findViewById(R.id.name);
        this.buttonRegister.setOnClickListener(this);
        this.buttonRegister.setOnTouchListener(new ButtonTouchListener());


        SpannableString s = new SpannableString(getString(R.string.registration));
        s.setSpan(new TypefaceSpan(this.getActivity(), "VolvoBroCE.ttf"), 0, s.length(),
                Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);

        Globals.nadpis.setText(s);
		
        return rootView;
    }

	@Override
	public void onClick(View v) {
		
        // The soft keyboard tied to the name field's window is hidden before any validation toast
        // or progress dialog appears.
        InputMethodManager imm = (InputMethodManager) getActivity().getSystemService(
                Context.INPUT_METHOD_SERVICE);
        imm.hideSoftInputFromWindow(this.textName.getWindowToken(), 0);

        String name = this.textName.getText().toString();
		
        // The name is checked before the VIN, so an empty name with a valid VIN shows only the
        // name toast. The VIN check is on length alone: "AB 123" passes, because the space counts
        // as a character.
        if(name.length()>0){

            String vin = this.textVIN.getText().toString();

            if(vin.length()==6){
	            	
                // The task reads both fields again itself rather than receiving these values.
                registerInBackground();
	            	
            }
            else{
                Toast.makeText(getActivity(), "VIN kód musí mít přesně 6 znaků.", Toast.LENGTH_LONG).show();
            }
        }
        else{
            Toast.makeText(getActivity(), "Zadejte Vaše jméno.", Toast.LENGTH_LONG).show();
        }
	}



    private class ButtonTouchListener implements View.OnTouchListener {

        @Override
        public boolean onTouch(View v, MotionEvent event) {
            // Same press feedback as the other screens: the image darkens on DOWN and clears on UP
            // or CANCEL. Returning false lets the click through.
            ImageView image = (ImageView) v;

            if(event.getAction() == MotionEvent.ACTION_DOWN){
                image.setColorFilter(Color.parseColor("#A9A9A9"), PorterDuff.Mode.MULTIPLY);

            }
            else if(event.getAction() == MotionEvent.ACTION_UP || event.getAction() == MotionEvent.ACTION_CANCEL){
                image.setColorFilter(null);
            }
            return false;
        }

    }
	
    /**
     * The car in a server answer, or null when the answer is missing, empty or not a car's info.
     */
    private static RootCarInfo carInfo(String msg) {
        try {
            // A body that is valid JSON but lacks a detail object also yields null, so callers can
            // test one value.
            RootCarInfo car = Globals.gson.fromJson(msg, RootCarInfo.class);
            return car != null && car.detail != null ? car : null;
        } catch (JsonParseException e) {
            return null;
        }
    }

    private void registerInBackground() {
        new AsyncTask<Void, Void, String>() {

            // Created on the UI thread in onPreExecute and dismissed in every branch of
            // onPostExecute.
            ProgressDialog	progDailog = null;

            @Override
            protected void onPreExecute() {
                super.onPreExecute();

                progDailog =  new ProgressDialog(RegisterVolvoFragment.this.getActivity());
                progDailog.setMessage(getString(R.string.sending_information));
                progDailog.setIndeterminate(false);
                progDailog.setProgressStyle(ProgressDialog.STYLE_SPINNER);
                // Back dismisses the spinner, but the request keeps running and onPostExecute
                // still acts on its result.
                progDailog.setCancelable(true);
                progDailog.show();
            }
            @Override
            protected String doInBackground(Void... params) {

                String msg ="";

                String vin = RegisterVolvoFragment.this.textVIN.getText().toString();

                String name = RegisterVolvoFragment.this.textName.getText().toString();

                HttpClient httpclient = new DefaultHttpClient();

                HttpPost httppost = new HttpPost("https://api.dealer-service.example/restapi/cardetail");



                // Sends the device language code, such as "cs" or "en", so the server can localise
                // its reply.
                String locale = java.util.Locale.getDefault().getLanguage();
                httppost.setHeader("Accept-Language", locale);
                httppost.setHeader("Content-type", "application/json");
                try {
                    // The body carries the platform, GCM_ID, the short VIN, the device's mUniqueID
                    // and the driver name.
                    JSONObject jo = new JSONObject();
                    jo.put("devos", "android");
                    jo.put("gcm", Globals.GCM_ID);
                    jo.put("shortvin", vin);
                    jo.put("udid", Globals.mUniqueID);
                    jo.put("driver", name);

                    httppost.setEntity(new StringEntity(jo.toString(), "UTF-8"));

                    HttpResponse response = httpclient.execute(httppost);
                    HttpEntity httpentity = response.getEntity();

                    msg = EntityUtils.toString(httpentity);

                    // An empty reply stays "" and is later reported as an unknown VIN.
                    if(msg.length()>0){

                        // a "list" response means several cars match the short VIN
                        if(msg.substring( 0, Math.min(10, msg.length())).contains("list" )){

                            RegisterVolvoFragment.this.vinsString = msg;

                            // This sentinel tells onPostExecute to show the plate chooser instead
                            // of parsing a car.
                            msg = "-1";
                        }
                    }

                }
                catch (ClientProtocolException e) {
                    // A null result marks a network failure. A JSONException instead leaves msg as
                    // "", which is handled like an empty reply.
                    msg = null;
                }
                catch (IOException e) {
                    msg = null;
                } catch (JSONException e) {
                    e.printStackTrace();
                }
                return msg;
            }



            private void chooseCar(){

                // Runs on the UI thread from onPostExecute and fills the outer vins field that the
                // follow-up request reads.
                vins =  Globals.gson.fromJson(RegisterVolvoFragment.this.vinsString, RootVINs.class);

                String[] spz = new String[vins.list.size()];
                int i = 0;
                for(VIN v : vins.list){
                    spz[i] = v.spz;
                    i++;
                }



                AlertDialog.Builder builder = new AlertDialog.Builder(RegisterVolvoFragment.this.getActivity());
                builder.setTitle("Choose a number")
                    .setItems(spz, new DialogInterface.OnClickListener() {

                        public void onClick(DialogInterface dialog, int which) {
                            // The 'which' argument contains the index position
                            // of the selected item
                            RegisterVolvoFragment.this.index = which;

                            // Picking a plate starts the second request. Cancel does nothing, so
                            // no car is added.
                            registerInVINBackground();

                        }
                    }
                    ).setNegativeButton(R.string.cancel, new DialogInterface.OnClickListener() {
                        @Override
                        public void onClick(DialogInterface dialog, int which) {}}
                    );
                builder.show();
            }





            @Override
            protected void onPostExecute(String msg) {

                //Insert to DB; null (no connection) or a body that is not a car is a failure
                RootCarInfo car = carInfo(msg);
                // The outcomes are null, or a non-empty body that is neither "-1" nor a car, which
                // fails. For example, "-1" gives a null car but is excluded here and reaches the
                // chooser branch, and "" falls through to the unknown-VIN toast.
                if(msg == null || (car == null && msg.length() > 0 && !msg.equals("-1"))){

                    Toast.makeText(getActivity(), "Nepodařilo se načíst data ze serveru.", Toast.LENGTH_LONG).show();
                    progDailog.dismiss();
                }
                else if(msg.length()>0){

                    if(!msg.equalsIgnoreCase("-1")){
					

                        //pokud uz je auto ve vypisu tak ho smazu a pridam znovu
                        String vin_new = car.detail.vin;

                        // Only the first entry with the same VIN is deleted from the database and
                        // the list. The break is required: removing from the list and then
                        // continuing the for-each would throw ConcurrentModificationException.
                        int i = 0;
                        for(CarUser auto : Globals.CarUserList){
                            String vin = auto.car.detail.vin;

                            if(vin.equals(vin_new)){
                                Globals.datasource.deleteCar(auto.id);
                                Globals.CarUserList.remove(i);
                                break;
                            }
                            i++;
                        }

                        String name = RegisterVolvoFragment.this.textName.getText().toString();
                        // The raw server JSON is what gets stored. The returned row id is narrowed
                        // to int for CarUser.id.
                        int id = (int) Globals.datasource.addCar(msg, name, "");
						
                        //Add carUser to actual list
                        User uzivatel = new User();
                        uzivatel.userName = name;
                        uzivatel.registredUser = true;

                        CarUser pom = new CarUser();
                        pom.user = uzivatel;
                        pom.car = car;
                        pom.id = id;
					
                        Globals.CarUserList.add(pom);
                        // The new car becomes selected, so screens that read selectedCarIndex,
                        // such as the order service, use it next.
                        Globals.selectedCarIndex = Globals.CarUserList.size()-1;


                        // The sound plays once, and the player frees itself when playback
                        // completes.
                        media = MediaPlayer.create(RegisterVolvoFragment.this.getActivity(), R.raw.engine);

                        media.start();
                        media.setOnCompletionListener(new MediaPlayer.OnCompletionListener() {
                            @Override
                            public void onCompletion(MediaPlayer mp) {
                                mp.release();
                            }
                        });

                        progDailog.dismiss();

                        // Navigates only after the spinner is gone.
                        Globals.changeFragment(new ChooseAutosalonFragment());

                    }
                    else{

                        progDailog.dismiss();

                        // The spinner is dismissed first, so it does not sit over the plate
                        // dialog.
                        chooseCar();


                    }


                }
                else{

                    // An empty reply, meaning no car matches the short VIN, ends here.
                    Toast.makeText(getActivity(), "Tento VIN neexistuje.", Toast.LENGTH_LONG).show();
                    progDailog.dismiss();
                }


            }
        }.execute(null, null, null);
    }

    /**
     * Sends the full VIN chosen from the list instead of the short one. On success it adds the car
     * like the short-VIN path, but without first removing an existing entry with the same VIN and
     * without the sound.
     */
    private void registerInVINBackground() {
        new AsyncTask<Void, Void, String>() {

            ProgressDialog	progDailog = null;

            @Override
            protected void onPreExecute() {
                super.onPreExecute();

                progDailog =  new ProgressDialog(RegisterVolvoFragment.this.getActivity());
                progDailog.setMessage("Loading...");
                progDailog.setIndeterminate(false);
                progDailog.setProgressStyle(ProgressDialog.STYLE_SPINNER);
                progDailog.setCancelable(true);
                progDailog.show();
            }
            @Override
            protected String doInBackground(Void... params) {

                String msg ="";

                String name = RegisterVolvoFragment.this.textName.getText().toString();

                HttpClient httpclient = new DefaultHttpClient();
                // The request has the same endpoint and body shape as the short-VIN request, but
                // sends no Accept-Language header.
                HttpPost httppost = new HttpPost("https://api.dealer-service.example/restapi/cardetail");

                httppost.setHeader("Content-type", "application/json");
                try {
                    JSONObject jo = new JSONObject();
                    jo.put("devos", "android");
                    jo.put("gcm", Globals.GCM_ID);
                    // index and vins are set by chooseCar's dialog before this task starts.
                    jo.put("vin", RegisterVolvoFragment.this.vins.list.get(index).vin);
                    jo.put("udid", Globals.mUniqueID);
                    jo.put("driver", name);

                    httppost.setEntity(new StringEntity(jo.toString(), "UTF-8"));

                    HttpResponse response = httpclient.execute(httppost);
                    HttpEntity httpentity = response.getEntity();

                    msg = EntityUtils.toString(httpentity);

                }
                catch (ClientProtocolException e) {
                    // A null result marks a network failure, and carInfo turns it into the failure
                    // toast.
                    msg = null;
                }
                catch (IOException e) {
                    msg = null;
                } catch (JSONException e) {
                    e.printStackTrace();
                }
                return msg;
            }



            @Override
            protected void onPostExecute(String msg) {

                // null (no connection), an empty body or one that is not a car is a failure
                RootCarInfo car = carInfo(msg);
                // Every non-car reply, including an empty body or another list, fails here. This
                // path has no chooser or unknown-VIN message.
                if(car == null){
                    Toast.makeText(getActivity(), "Nepodařilo se načíst data ze serveru.", Toast.LENGTH_LONG).show();
                    progDailog.dismiss();
                    return;
                }

                String name = RegisterVolvoFragment.this.textName.getText().toString();
                int id = (int) Globals.datasource.addCar(msg, name, "");

                //Add carUser to actual list
                User uzivatel = new User();
                uzivatel.userName = name;
                uzivatel.registredUser = true;

                CarUser pom = new CarUser();
                pom.user = uzivatel;
                pom.car = car;
                pom.id = id;

                Globals.CarUserList.add(pom);
                // The new car becomes selected, just as on the short-VIN path.
                Globals.selectedCarIndex = Globals.CarUserList.size()-1;

                progDailog.dismiss();

                Globals.changeFragment(new ChooseAutosalonFragment());

            }

        }.execute(null, null, null);
    }

}
