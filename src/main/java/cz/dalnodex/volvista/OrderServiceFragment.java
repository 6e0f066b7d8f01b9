/*
 * Lets the user contact the dealership service, either by phone call or by email. Creating the
 * view writes this screen's title into the shared Globals.nadpis and wires the single button. A
 * click opens a two-item picker: index 0 starts a direct call, and any other index opens an email
 * chooser prefilled with the selected car's VIN, model and year. Both paths pick the target by
 * autosalon, taken from the car at Globals.selectedCarIndex when Globals.CarUserList has cars,
 * otherwise from Globals.actualAutosalon.
 */
package cz.dalnodex.volvista;

import android.app.AlertDialog;
import android.content.ActivityNotFoundException;
import android.content.DialogInterface;
import android.content.Intent;
import android.graphics.Color;
import android.graphics.PorterDuff;
import android.net.Uri;
import android.os.Bundle;
import android.text.Spannable;
import android.text.SpannableString;
import android.view.LayoutInflater;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageButton;
import android.widget.ImageView;
import android.widget.Toast;

import com.actionbarsherlock.app.SherlockFragment;

import cz.lorvalin.volvista.R;
import cz.dalnodex.volvista.classes.CarUser;

public class OrderServiceFragment extends SherlockFragment implements View.OnClickListener {


    /**
     * Set in onCreateView and stays null until the view is created.
     */
    ImageButton orderService = null;

    public OrderServiceFragment() {
    }



    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container,
            Bundle savedInstanceState) {
    	
        // The bundled font is spanned over the whole title. Setting it into the shared title view
        // replaces whatever title the previous screen left there.
        SpannableString s = new SpannableString(getString(R.string.service));
        s.setSpan(new TypefaceSpan(this.getActivity(), "VolvoBroCE.ttf"), 0, s.length(),
                Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);
    	
        Globals.nadpis.setText(s);
        
        View rootView = inflater.inflate(R.layout.fragment_order_service, container, false);

        this.orderService = (ImageButton) rootView.findViewById(R.id.emergencyCall2);	        
        
        this.orderService.setOnClickListener(this);	        
        
        // This listener only tints the button and returns false, so the click listener set just
        // above still fires on release.
        this.orderService.setOnTouchListener(new ButtonTouchListener());

        return rootView;
    }



    
    @Override
    public void onClick(View v) {



        // The picker's items come from a string array, and the handler below branches only on
        // index 0 versus everything else.
        AlertDialog.Builder builder = new AlertDialog.Builder(getActivity());
        builder.setTitle(R.string.pick_order_service)
        .setItems(R.array.pick_order_service_items, new DialogInterface.OnClickListener() {

            public void onClick(DialogInterface dialog, int which) {
                // The 'which' argument contains the index position
                // of the selected item
               if(which == 0){

                   String number = "";

                   // With saved cars, the selected car decides, so selectedCarIndex must be a
                   // valid index into CarUserList.
                   if(Globals.CarUserList.size() > 0){
                       // This chain tests DEJVICE, then PRUHONICE. For example, a car at PRUHONICE
                       // gets the second number, and any autosalon matching neither gets the
                       // third.
                       if(Globals.CarUserList.get(Globals.selectedCarIndex).autosalon == Autosalons.DEJVICE){
                           number = "tel:+420200000001";
                       }
                       else if(Globals.CarUserList.get(Globals.selectedCarIndex).autosalon == Autosalons.PRUHONICE){
                           number = "tel:+420200000002";
                       }
                       else{
                           number = "tel:+420200000003";
                       }
                   }
                   else{

                       // This chain tests STODULKY instead, so any autosalon that is neither
                       // DEJVICE nor STODULKY, PRUHONICE included, gets the second number.
                       if(Globals.actualAutosalon == Autosalons.DEJVICE){
                           number = "tel:+420200000001";
                       }
                       else if(Globals.actualAutosalon == Autosalons.STODULKY){
                           number = "tel:+420200000003";
                       }
                       else{
                           number = "tel:+420200000002";
                       }
                   }

                   // ACTION_CALL places the call at once instead of only opening the dialer with
                   // the number filled in.
                   Intent callIntent = new Intent(Intent.ACTION_CALL);
                   callIntent.setData(Uri.parse(number));
                   startActivity(callIntent);
               }
               else{
                   // These start empty so the mail body still builds, with blank values, when no
                   // car is saved.
                   String mailTo = "";
                   String vin = "";
                   String model = "";
                   String rok = "";

                   if(Globals.CarUserList.size() > 0){
                       CarUser auto = Globals.CarUserList.get(Globals.selectedCarIndex);


                       vin = auto.car.detail.vin;
                       model = auto.car.detail.type;
                       rok = auto.car.detail.year;

                       // The mapping matches the no-car branch below: DEJVICE gets the first
                       // address, STODULKY the third, and anything else the second.
                       if(auto.autosalon == Autosalons.DEJVICE){
                           mailTo = "servis@branch-one.example";
                       }
                       else if(auto.autosalon == Autosalons.STODULKY){
                           mailTo = "servis@branch-three.example";
                       }
                       else{
                           mailTo = "servis@branch-two.example";
                       }
                   }
                   else{

                       if(Globals.actualAutosalon == Autosalons.DEJVICE){
                           mailTo = "servis@branch-one.example";
                       }
                       else if(Globals.actualAutosalon == Autosalons.STODULKY){
                           mailTo = "servis@branch-three.example";
                       }
                       else{
                           mailTo = "servis@branch-two.example";
                       }
                   }

                   Intent i = new Intent(Intent.ACTION_SEND);
                   // This MIME type narrows the chooser to apps that handle email.
                   i.setType("message/rfc822");
                   i.putExtra(Intent.EXTRA_EMAIL  , new String[]{mailTo});
                   i.putExtra(Intent.EXTRA_SUBJECT, "servis");
                   // The first label has nothing after it and is left for the user to complete;
                   // the VIN, model and year follow on separate lines.
                   i.putExtra(Intent.EXTRA_TEXT   , "Požadovaný termín:\nVIN: "+vin+"\nModel: "+model+"\nRok: "+rok);
                   try {
                       // The chooser lets the user pick a mail app. If none can take the intent,
                       // the exception is turned into a short toast instead of a crash.
                       startActivity(Intent.createChooser(i, "Send mail..."));
                   } catch (android.content.ActivityNotFoundException ex) {
                       Toast.makeText(getActivity(), "There are no email clients installed.", Toast.LENGTH_SHORT).show();
                   }
               }
            }
        }
        )
        .setNegativeButton(R.string.cancel, new DialogInterface.OnClickListener() {
            // Cancel needs no action, because the dialog closes itself.
            @Override
            public void onClick(DialogInterface dialog, int which) {}}
        );
        builder.show();


    }



    
    /**
     * Press feedback: ACTION_DOWN darkens the image by multiplying it with grey, and UP or CANCEL
     * clears the filter so it does not stay dark when the finger slides off. Returning false
     * leaves the event to the view's own click handling.
     */
    private class ButtonTouchListener implements View.OnTouchListener {

        @Override
        public boolean onTouch(View v, MotionEvent event) {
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
	        
	
}
