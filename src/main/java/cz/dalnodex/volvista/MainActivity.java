/*
 * Hosts every screen: it installs a custom action-bar title, shows a help overlay on the first
 * start, opens the car database and rebuilds Globals.CarUserList from it, and loads the set of
 * read news from the preferences. It then builds the three-section rotation menu and chooses the
 * first fragment, either from push-notification extras or from the number of stored cars. Back
 * presses pop the fragment back stack down to that first entry, and for each revealed fragment
 * they decide whether to show the menu and which tab to highlight. Most of Globals is set here,
 * and fragments rely on it.
 */
package cz.dalnodex.volvista;

import android.content.SharedPreferences;
import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.FrameLayout;
import android.widget.ImageButton;
import android.widget.TextView;

import com.actionbarsherlock.app.ActionBar;
import com.actionbarsherlock.app.SherlockFragmentActivity;
import com.google.gson.reflect.TypeToken;

import cz.lorvalin.volvista.R;
import cz.dalnodex.volvista.classes.CarUser;
import cz.dalnodex.volvista.classes.MenuCategory;
import cz.dalnodex.volvista.classes.User;
import cz.dalnodex.volvista.db.CarsDataSource;
import cz.dalnodex.volvista.db.DatabaseCar;
import cz.dalnodex.volvista.json.RootCarInfo;
import cz.dalnodex.volvista.menu.Menu;
import cz.dalnodex.volvista.menu.RotationMenu;
import cz.dalnodex.volvista.menu.TestAdapter;

import java.lang.reflect.Type;
import java.util.ArrayList;
import java.util.HashSet;
import java.util.List;
import java.util.Set;

public class MainActivity extends SherlockFragmentActivity {
	
	ImageButton mMyDealerButton = null;
	ImageButton mMyVolvoButton = null;
	ImageButton mMyContactsButton = null;
	FrameLayout fr = null;
	View help = null;
	
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		
		Bundle extras = getIntent().getExtras();
		
		//display custom abs layout
		getSupportActionBar().setDisplayOptions(ActionBar.DISPLAY_SHOW_CUSTOM);
        getSupportActionBar().setCustomView(R.layout.abs_layout);
        // Fragments write their titles into this view through Globals.nadpis.
        Globals.nadpis = (TextView) getSupportActionBar().getCustomView().findViewById(R.id.mytext); 
        
        // A tapped push may start this activity in a process where SplashActivity never ran: the
        // preferences and the device id are then read as SplashActivity stored them.
        if (Globals.prefs == null) {
        	Globals.prefs = getSharedPreferences("cz.dalnodex.volvista", MODE_PRIVATE);
        	Globals.mUniqueID = Globals.prefs.getString("UUID", null);
        }
        boolean first = Globals.prefs.getBoolean("firstRun", true);
        // On the first start a FrameLayout holds the main layout and then the help screen stacked
        // on top; btn_cancel_help_click removes that top child. inflate with attachToRoot true
        // returns the root, so help refers to fr itself.
        if (first) {
        	// Prvni spusteni
            fr = new FrameLayout(this);
            setContentView(fr);
            LayoutInflater inflater = (LayoutInflater) getSystemService(LAYOUT_INFLATER_SERVICE);
            inflater.inflate(R.layout.activity_main, fr, true);  
            help = inflater.inflate(R.layout.help_screen, fr, true);  
        } else {
        	setContentView(R.layout.activity_main);
        }
        
        // firstRun is written false right away, so the overlay appears only on the very first
        // start.
        SharedPreferences.Editor edit = Globals.prefs.edit();
        edit.putBoolean("firstRun", false);
        edit.commit();
				
		// Must be set before the first Globals.changeFragment call below.
		Globals.fm = getSupportFragmentManager();
		
		
		// database; the connection of an earlier creation is closed first
  	    if (Globals.datasource != null) Globals.datasource.close();
  	    Globals.datasource = new CarsDataSource(this);
  	    Globals.datasource.open();
  	    
		// nactu auta z lokalni databaze jestli uz nejaka jsou
  	    Globals.CarUserList.clear();
		List<DatabaseCar> cars = Globals.datasource.getAllCars();
		
		// Each database row becomes one CarUser: its text is parsed as RootCarInfo JSON, and its
		// user field gives the login data.
		for (DatabaseCar auto: cars) {
			CarUser caruser = new CarUser();
			caruser.id = (int) auto.getId();
			caruser.car = Globals.gson.fromJson(auto.getText(), RootCarInfo.class);
			
			
			// The user field is split on ';', e.g. "abc;1234" gives userName "abc" and smsCode
			// "1234"; without a ';' only userName is set.
			String[] userData = auto.getUser().split(";");
			User uzivatel = new User();
			uzivatel.userName = userData[0];
			if (userData.length > 1) {
				uzivatel.smsCode = userData[1];
			}
			uzivatel.registredUser = true;
			
			caruser.user = uzivatel;
			try {
				// valueOf throws on a stored name that is not an Autosalons constant, and the car
				// falls back to PRUHONICE. Globals.actualAutosalon ends up as the last car's valid
				// salon.
				caruser.autosalon = Autosalons.valueOf(auto.getAutosalon());
				Globals.actualAutosalon = caruser.autosalon;
			} catch (Exception e) {
				caruser.autosalon = Autosalons.PRUHONICE;
			}
			Globals.CarUserList.add(caruser);
		}

		// vyberu posledni auto
		Globals.selectedCarIndex = Globals.CarUserList.size()-1;
		
		// news readed
		String readednews = Globals.prefs.getString("newsReaded", "");
		if (readednews.length() > 0) {
			// A TypeToken carries the generic type Set<Integer>, which Gson needs to rebuild the
			// set from its JSON text.
			Type type = new TypeToken<Set<Integer>>(){}.getType();
			Globals.readedNews = Globals.gson.fromJson(readednews, type);
		} else {
			Globals.readedNews = new HashSet<Integer>();
		}
		
		Globals.mRotationMenu = (RotationMenu) findViewById(R.id.rotationMenu);
		
		// The menus are added in the order dealer, car, contacts, so they take indexes 0, 1 and 2,
		// the numbers passed to updateMenuItemIcon.
		List<Menu> viewModels = new ArrayList<Menu>();
		
		Menu menuDealer = new Menu(MenuCategory.MY_DELAER);
		menuDealer.setMenuIcon(R.drawable.tab_1_2);
		menuDealer.setMenuItemIconsIds(R.drawable.btn_about_us, R.drawable.btn_catalogs, R.drawable.btn_advisor);
		menuDealer.setMenuItemTexts(R.string.aboutUs_menu, R.string.priceList_menu, R.string.guide_menu);
		viewModels.add(menuDealer);

		Menu menuVolvo = new Menu(MenuCategory.MY_VOLVO);
		menuVolvo.setMenuIcon(R.drawable.tab_2_2);
		menuVolvo.setMenuItemIconsIds(R.drawable.btn_about_car, R.drawable.btn_service, R.drawable.btn_instructions);
		menuVolvo.setMenuItemTexts(R.string.about_car_menu, R.string.order_service_menu, R.string.manuals_menu);
		viewModels.add(menuVolvo);
		
		Menu menuKontakty = new Menu(MenuCategory.CONTACTS);
		menuKontakty.setMenuIcon(R.drawable.tab_3_2);
		menuKontakty.setMenuItemIconsIds(R.drawable.btn_map, R.drawable.btn_address, R.drawable.btn_contacts);
		menuKontakty.setMenuItemTexts(R.string.map_menu, R.string.address_menu, R.string.contacts_menu);
		viewModels.add(menuKontakty);
		
		Globals.adapter = new TestAdapter(getApplicationContext(), viewModels);
		Globals.mRotationMenu.setAdapter(Globals.adapter);
		
		
		Fragment introFragment = null;

		// vyberu jen kdyz nactu cisco z push notifikace
		if (extras != null) {
			// "news" opens the dealer screen marked as coming from a push and selects tab 0. The
			// car types open the car detail with the push text when a car is stored, or
			// MyVolvoFragment otherwise. Any other type leaves introFragment null.
			String type = extras.getString("type");
			if (type.equalsIgnoreCase("news")) {
				introFragment = new MyDealerFragment();
				Bundle args = new Bundle();
				args.putString("push", "push");
				introFragment.setArguments(args);
				
				Globals.adapter.updateMenuItemIcon(0);
				Globals.mRotationMenu.switchToItem(0, true);
			} else if (type.equalsIgnoreCase("cars") || type.equalsIgnoreCase("carsservices") || type.equalsIgnoreCase("test")) {
				if (Globals.CarUserList.size() > 0) {
					introFragment = new DetailMyCarFragment();
					Bundle args = new Bundle();
					args.putString("text", extras.getString("text"));
					introFragment.setArguments(args);
				} else {
					introFragment = new MyVolvoFragment();
				}
			}	
		} else {
			// Without extras, one car opens MyCarFragment, several open MyCarsFragment, and none
			// opens MyVolvoFragment.
			if (Globals.CarUserList.size() == 1) {
				introFragment = new MyCarFragment();
				
			} else if (Globals.CarUserList.size() > 1) {
				introFragment = new MyCarsFragment();
			} else {
				introFragment = new MyVolvoFragment();
			}
		}
		
		// This first transaction is the bottom back-stack entry, which onBackPressed keeps in
		// place. A recreated activity gets its screens back from the saved state instead.
		if (savedInstanceState == null) Globals.changeFragment(introFragment);
		
		// Set last; Globals.dpValueToPixels and GuidesFragment both read it.
		Globals.actualActivity = this;
		
	}
	
	public void btn_cancel_help_click(View v) {
		// Index 1 is the help screen, inflated into fr after the main layout at index 0.
		fr.removeViewAt(1);
	}
	
	@Override
    public void onBackPressed() {
		// More than one entry means a screen sits above the bottom intro entry, so only that
		// screen is popped.
		if (Globals.fm.getBackStackEntryCount() > 1) {
	    	// The immediate pop makes findFragmentById return the revealed fragment right away
	    	// instead of the one being removed.
	    	Globals.fm.popBackStackImmediate();
	    	Fragment frag = Globals.fm.findFragmentById(R.id.fragment_container);
	    	
	    	// The listed fragments leave the menu as it is; every other fragment shows the menu
	    	// and its shadow again.
	    	if (frag instanceof TelephoneContactsFragment ||
	    		frag instanceof CatalogsFragment ||
	    		frag instanceof AboutUsFragment ||
	    		frag instanceof AdvicesFragment ||
	    		frag instanceof IndicatorsFragment || 
	    		frag instanceof DetailMyCarFragment) {
	    	} else {
	    		// menu se zobrazí stejne
	    		Globals.mRotationMenu.showRotationMenu();
		        Globals.mRotationMenu.showRotationMenuShadow();
	    	}
	    		
	    	// Car screens highlight tab 1, dealer screens tab 0, and everything else, such as the
	    	// contact screens, tab 2.
	    	if (frag instanceof AboutCarFragment ||
    			frag instanceof GuidesFragment ||
    			frag instanceof DetailMyCarFragment || 
    			frag instanceof ChooseAutosalonFragment || 
    			frag instanceof IndicatorsFragment ||
    			frag instanceof MyCarsFragment || 
    			frag instanceof MyVolvoFragment ||
    			frag instanceof RegisterVolvoFragment || 
    			frag instanceof MyCarFragment) {
	    		Globals.adapter.updateMenuItemIcon(1);
	    	} else if (frag instanceof AboutUsFragment ||
	    			frag instanceof AdvicesFragment ||
	    			frag instanceof CatalogsFragment ||
	    			frag instanceof MyDealerFragment) {
	    		Globals.adapter.updateMenuItemIcon(0);
	    	} else {
	    		Globals.adapter.updateMenuItemIcon(2);
	    	}
	    } else {
	    	// Only the intro entry is left, so the default back handling runs and the activity
	    	// finishes.
	    	super.onBackPressed();
	    	finish();
	    }
		
	}
	
	@Override
	protected void onDestroy() {
		// the tab sound's player of this activity's menu
		((TestAdapter) ((RotationMenu) findViewById(R.id.rotationMenu)).getAdapter()).release();
		super.onDestroy();
	}
}
