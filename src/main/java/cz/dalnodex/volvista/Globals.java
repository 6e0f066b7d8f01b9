/*
 * Process-wide static state shared by the activity and its fragments: the running activity, the
 * title view, the rotation menu and its adapter, the fragment manager, the lists parsed from JSON,
 * the data files under external storage and the preferences. MainActivity.onCreate fills most of
 * these fields, so the helpers depend on that order: changeFragment needs fm, and dpValueToPixels
 * needs actualActivity. The helpers decode base64 image text, swap the fragment in the container,
 * and turn dp into pixels.
 */
package cz.dalnodex.volvista;

import android.content.SharedPreferences;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.os.Environment;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentActivity;
import android.support.v4.app.FragmentManager;
import android.support.v4.app.FragmentTransaction;
import android.util.Base64;
import android.view.View;
import android.widget.TextView;

import com.google.android.gms.gcm.GoogleCloudMessaging;
import com.google.gson.Gson;

import cz.lorvalin.volvista.R;
import cz.dalnodex.volvista.classes.CarUser;
import cz.dalnodex.volvista.db.CarsDataSource;
import cz.dalnodex.volvista.json.Advice;
import cz.dalnodex.volvista.json.Autosalon;
import cz.dalnodex.volvista.json.Car;
import cz.dalnodex.volvista.json.Dealer;
import cz.dalnodex.volvista.json.IndicatorsTypes;
import cz.dalnodex.volvista.json.News;
import cz.dalnodex.volvista.menu.RotationMenu;
import cz.dalnodex.volvista.menu.TestAdapter;

import java.io.File;
import java.util.ArrayList;
import java.util.List;
import java.util.Set;

public class Globals {
	public static final  int rotationMenuDuration = 250;
	public static final int rotationMenuHideDuration = 150;
	public static final float SMALL_SCALE = 0f;
	public static final float BIG_SCALE = 1.0f;
	/**
	 * With SMALL_SCALE 0 and BIG_SCALE 1.0, this is 1.0, the full range of scale.
	 */
	public static final float DIFF_SCALE = BIG_SCALE - SMALL_SCALE;

	public static final String API_URL = "https://api.carportal.example/restapi/";
	
	public static List<CarUser> CarUserList = new ArrayList<CarUser>();
	
	public static int contactsIndexPage = -1;
	public static FragmentActivity actualActivity = null;
	public static TextView nadpis = null;

	public static RotationMenu mRotationMenu = null;
	public static TestAdapter adapter = null;
	/**
	 * MainActivity sets this to CarUserList.size()-1, so it is -1 while no car is stored and 1
	 * with two cars.
	 */
	public static int selectedCarIndex = 0;
	public static int carIndexPager = 0;
	public static Autosalons actualAutosalon = Autosalons.PRUHONICE;
	public static View mRotationMenuView = null;
	
	public static String mUniqueID = null;
	
	public static SharedPreferences prefs = null;
	
	public static Gson gson = new Gson();
	/**
	 * Stays null until MainActivity.onCreate reads it from the preferences or creates an empty
	 * set.
	 */
	public static Set<Integer> readedNews = null;
	public static CarsDataSource datasource;
	
	public static boolean servisFragmentShow = false;
	
	public static List<Dealer> DealerList = new ArrayList<Dealer>();
	public static List<News> NewsList = new ArrayList<News>();
	public static List<Advice> AdvicesList = new ArrayList<Advice>();
	public static List<Car> CatalogsList = new ArrayList<Car>();
	public static List<IndicatorsTypes> IndicatorsList = new ArrayList<IndicatorsTypes>();
	public static List<Autosalon> ContactsList = new ArrayList<Autosalon>();
	
	public static boolean isDataDownloaded = false;
	
	/**
	 * FIRST_PAGE equals PAGES*LOOPS/2 = 5*1000/2 = 2500, the middle of a looped range of pages.
	 */
	public static final int FIRST_PAGE = 2500;
	public static final int PAGES = 5;
	public static final int LOOPS = 1000;
  
	private static File sdCard = Environment.getExternalStorageDirectory(); 
	/**
	 * Resolved once, when the class is first loaded, against the external storage directory; every
	 * data file below sits in this folder.
	 */
	public static File dirData = new File (sdCard.getAbsolutePath() + "/VOLVISTA/data");
	public static File fileNews = new File(dirData, "newslist.txt");
	public static File fileDealers = new File(dirData, "dealerslist.txt");
	public static File fileAdvices = new File(dirData, "adviceslist.txt");
	public static File fileCatalogs = new File(dirData, "catalogslist.txt");
	public static File fileContacts = new File(dirData, "contactslist.txt");
	public static File fileIndicators = new File(dirData, "indicatorslist.txt");
	
	
	// google gcm
	public static GoogleCloudMessaging gcm = null;
	public static String GCM_ID = "";
	
	public static FragmentManager fm = null;
	
	
	/**
	 * Drops the first 22 characters before decoding the rest, so any input shorter than 22
	 * characters throws StringIndexOutOfBoundsException; BitmapFactory returns null when the bytes
	 * are not an image.
	 */
	public static Bitmap decodeBase64(String base64Code) {
        final byte[] decodedString = Base64.decode(base64Code.substring(22, base64Code.length()), Base64.DEFAULT);
        return BitmapFactory.decodeByteArray(decodedString, 0, decodedString.length);
    }
    
	/**
	 * Each call adds one back-stack entry before replacing the container's fragment, which is why
	 * MainActivity.onBackPressed keeps popping while more than one entry exists.
	 */
	public static void changeFragment(Fragment fr) {
		 FragmentTransaction fragmentTransaction = Globals.fm.beginTransaction();
	    fragmentTransaction.addToBackStack(null);
	    fragmentTransaction.replace(R.id.fragment_container, fr);
	    fragmentTransaction.commit();
	}
	
	/**
	 * Scales by the screen density and truncates toward zero, e.g. 48 dp at density 1.5 gives 72
	 * px and 5 dp at 1.5 gives 7 px.
	 */
	public static int dpValueToPixels(int dp) {
	    float scale = actualActivity.getResources().getDisplayMetrics().density;
	    return (int) (dp * scale);
	}
}
