/*
 * Main screen of the app: it loads the saved settings into static fields, requests the phone,
 * location and storage permissions and shows its pages in a ViewPager whose page list depends on
 * the orientation. The options menu starts or stops the mobile and WiFi loggers, whose on/off
 * state lives in their status files, and changes settings; each change is committed, reloaded and
 * followed by a rebuild of the activity. Static members hold state that other classes read: the
 * settings, the current activity and context, the pager and the tower database, so onCreate must
 * have run before the static helpers are used. The tower helpers look up, update and delete
 * cell-tower positions, and fetch new ones from an online lookup on a background thread.
 */
package de.melvono.huawei_telnet2;

import android.Manifest;
import android.app.Activity;
import android.app.AlertDialog;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.SharedPreferences;
import android.content.res.Configuration;
import android.location.Location;
import android.net.wifi.ScanResult;
import android.net.wifi.WifiManager;
import android.os.Bundle;
import android.os.Environment;
import android.os.Handler;
import android.os.Looper;
import android.util.Log;
import android.view.Menu;
import android.view.MenuItem;
import android.view.SubMenu;
import android.view.View;
import android.widget.ImageView;
import android.widget.Toast;

import androidx.appcompat.app.AppCompatActivity;
import androidx.core.app.ActivityCompat;
import androidx.fragment.app.Fragment;
import androidx.fragment.app.FragmentManager;
import androidx.fragment.app.FragmentPagerAdapter;
import androidx.viewpager.widget.ViewPager;

import com.huawei.hms.maps.model.LatLng;

import java.io.File;
import java.io.IOException;
import java.util.ArrayList;
import java.util.List;

public class TelnetActivity extends AppCompatActivity {

	public static String TAG = "NetworkSignalInfoPro";
	public static final String PREF_FILE_NAME = "nsi_preffile";

	/**
	 * Set to this activity in onCreate and replaced on each rebuild; myToast uses it, so toasts
	 * work only after an activity was created.
	 */
	public static Context context = null;
	public static Activity myActivity = null;
	public static ViewPager mViewPager = null;
	public static boolean landscape = false;
	public static boolean is_tablet = false;
	public static View rootViewWlan = null;
	public static View rootViewSystemInfo = null;
	/**
	 * The custom action-bar view, an ImageView showing the SIM card drawable, created in onCreate.
	 */
	public static View fl_image = null;

	// settings from nsi_preffile
	public static int NEWCOLORBAR = 0;
	/**
	 * Holds 1 to 4 when picked from the menu, because the unit items have ids 21 to 24 and the
	 * stored value is id % 10; onPrepareOptionsMenu checks item 20 + DISTANCE.
	 */
	public static int DISTANCE = StorageMobileService.METER;
	public static boolean SHORT_ENCRYPTION = false;
	public static float MY_ZOOMLEVEL = 15f;
	public static int MAPMODE = 0;
	public static boolean SHOW_MAP_BARS = true;
	public static boolean SHOW_MAP_CELLTOWER_INFO = true;
	public static boolean NO_GPS_WINDOW = false;
	/**
	 * Private, unlike the other settings; other classes read it through isAUTOCENTER().
	 */
	private static boolean AUTOCENTER = true;

	public static Location mLastLocation = null;
	public static boolean mobileFragmentAdded = false;
	/**
	 * Opened in onCreate; the static tower helpers below use it, and only
	 * sucheSendemastInDatenbank checks it for null.
	 */
	public static TowerDatabaseHandler celltower_database = null;

	/**
	 * Top-level ids stay below 10, so onOptionsItemSelected can treat every id of 10 or more as a
	 * settings item.
	 */
	private static final int MENU_NO_SIGNAL = 1, MENU_MOBILE_LOG = 2, MENU_WIFI_LOG = 3, MENU_LOG_FILES = 4, MENU_SETTINGS = 5;
	// The settings submenu: item id = 10 * group + value; groups 1 bar colour, 2 distance unit, 3 map type, 4 switches.
	private static final String[] CHOICES = {"NEWCOLORBAR", "DISTANCE", "MAPMODE"};
	/**
	 * Index i is the switch with item id 40 + i; the order must match switchesOn() and the title
	 * list in onCreateOptionsMenu, or a tap would flip a different setting than the one shown as
	 * checked.
	 */
	private static final String[] SWITCHES = {"SHORT_ENCRYPTION", "SHOW_MAP_BARS", "SHOW_MAP_CELLTOWER_INFO", "NO_GPS_WINDOW", "AUTOCENTER"};

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		// The pages differ between the orientations: they are built fresh, not restored from the other one.
		super.onCreate(null);
		context = this;
		myActivity = this;
		Configuration config = getResources().getConfiguration();
		landscape = config.orientation == Configuration.ORIENTATION_LANDSCAPE;
		// Masks out the screen-size bits; LARGE and XLARGE count as tablet.
		is_tablet = (config.screenLayout & Configuration.SCREENLAYOUT_SIZE_MASK) >= Configuration.SCREENLAYOUT_SIZE_LARGE;
		// Loaded before the pages are built, so their code sees the saved values.
		loadSettings();

		// mkdirs returns false rather than throwing when the folder already exists, so this runs
		// on every start; it comes before the tower database is opened.
		new File(Environment.getExternalStorageDirectory(), "NetworkSignal/Databases").mkdirs();
		celltower_database = new TowerDatabaseHandler(this, null, null, 1);

		// The system dialog appears asynchronously; onCreate goes on without waiting for the
		// answer, and request code 1 marks this request in the result.
		ActivityCompat.requestPermissions(this, new String[]{Manifest.permission.READ_PHONE_STATE,
				Manifest.permission.ACCESS_FINE_LOCATION, Manifest.permission.ACCESS_COARSE_LOCATION,
				Manifest.permission.WRITE_EXTERNAL_STORAGE}, 1);

		fl_image = new ImageView(this);
		((ImageView) fl_image).setImageResource(R.drawable.sim_card_01);
		getSupportActionBar().setDisplayShowCustomEnabled(true);
		getSupportActionBar().setCustomView(fl_image);

		final List<Fragment> pages = new ArrayList<Fragment>();
		// Portrait order is mobile, WiFi, map, system info, booster; in landscape every page moves
		// down one, so WiFi is page 0.
		if (!landscape) pages.add(new FragmentMobile());
		pages.add(new FragmentWifi());
		pages.add(new FragmentGoogleMaps());
		pages.add(new FragmentSystemInfo());
		pages.add(new FragmentSignalBooster());

		// In landscape FragmentMobile collects the mobile values without a page; a tablet shows its views inside the system-info page.
		if (landscape) {
			// commitNow adds the page-less fragment at once, under the tag "mobile", before the
			// pager is set up.
			getSupportFragmentManager().beginTransaction().add(new FragmentMobile(), "mobile").commitNow();
		}

		mViewPager = new ViewPager(this);
		mViewPager.setId(R.id.pager);
		// A limit as large as the page count keeps every page's fragment and views alive while the
		// user swipes away from them.
		mViewPager.setOffscreenPageLimit(pages.size());
		// The final pages list is captured by the adapter; getItem hands out those same instances
		// instead of creating new ones.
		mViewPager.setAdapter(new FragmentPagerAdapter(getSupportFragmentManager()) {
			@Override
			public Fragment getItem(int position) {
				return pages.get(position);
			}

			@Override
			public int getCount() {
				return pages.size();
			}
		});
		setContentView(mViewPager);
		// Runs after setContentView, so the pager exists when a widget intent selects the WiFi
		// page.
		handleIntent(getIntent());
	}

	@Override
	protected void onNewIntent(Intent intent) {
		super.onNewIntent(intent);
		// A running activity receives later widget taps here instead of in onCreate.
		handleIntent(intent);
	}

	// The WiFi widget opens the WiFi page; widget ids and the loggers' notification extras just open the app.
	private void handleIntent(Intent intent) {
		if (intent != null && intent.getBooleanExtra("FROMWIFIWIDGET", false)) {
			// Index 1 in portrait because FragmentMobile is page 0 there; in landscape it has no
			// page.
			mViewPager.setCurrentItem(landscape ? 0 : 1);
		}
	}

	private void loadSettings() {
		// Each read falls back to the field's current value, so on first run the initialisers act
		// as defaults and a missing key leaves the field as it is; a key stored under another type
		// makes the getter throw ClassCastException.
		SharedPreferences pref = getSharedPreferences(PREF_FILE_NAME, Context.MODE_PRIVATE);
		NEWCOLORBAR = pref.getInt("NEWCOLORBAR", NEWCOLORBAR);
		DISTANCE = pref.getInt("DISTANCE", DISTANCE);
		SHORT_ENCRYPTION = pref.getBoolean("SHORT_ENCRYPTION", SHORT_ENCRYPTION);
		MY_ZOOMLEVEL = pref.getFloat("MY_ZOOMLEVEL", MY_ZOOMLEVEL);
		MAPMODE = pref.getInt("MAPMODE", MAPMODE);
		SHOW_MAP_BARS = pref.getBoolean("SHOW_MAP_BARS", SHOW_MAP_BARS);
		SHOW_MAP_CELLTOWER_INFO = pref.getBoolean("SHOW_MAP_CELLTOWER_INFO", SHOW_MAP_CELLTOWER_INFO);
		NO_GPS_WINDOW = pref.getBoolean("NO_GPS_WINDOW", NO_GPS_WINDOW);
		AUTOCENTER = pref.getBoolean("AUTOCENTER", AUTOCENTER);
	}

	public static boolean isAUTOCENTER() {
		return AUTOCENTER;
	}

	@Override
	public boolean onCreateOptionsMenu(Menu menu) {
		menu.add(0, MENU_NO_SIGNAL, 0, R.string.str_no_signal_notification);
		menu.add(0, MENU_MOBILE_LOG, 1, R.string.str_start_mobile_log_function);
		menu.add(0, MENU_WIFI_LOG, 2, R.string.str_start_wifi_log_function);
		menu.add(0, MENU_LOG_FILES, 3, R.string.str_network_signal_info_log_file);
		SubMenu settings = menu.addSubMenu(0, MENU_SETTINGS, 4, R.string.str_settings);
		int[] bars = {R.string.str_bars_blue, R.string.str_bars_black_white, R.string.str_bars_colour};
		// Bar colours get ids 10 to 12, giving NEWCOLORBAR 0 to 2.
		for (int i = 0; i < bars.length; i++) settings.add(1, 10 + i, 0, bars[i]);
		int[] units = {R.string.str_meter2, R.string.str_miles, R.string.str_feet, R.string.str_yards};
		// Distance units get ids 21 to 24, so the stored value is 1 to 4, never 0; each title
		// joins the distance label and the unit.
		for (int i = 0; i < units.length; i++) settings.add(2, 21 + i, 0, getString(R.string.str_distance) + " " + getString(units[i]));
		int[] maps = {R.string.str_map_normal, R.string.str_map_terrain, R.string.str_map_satellite};
		// Map types get ids 30 to 32, giving MAPMODE 0 to 2.
		for (int i = 0; i < maps.length; i++) settings.add(3, 30 + i, 0, maps[i]);
		// Exclusive checking turns groups 1 to 3 into radio groups; which item is checked is set
		// in onPrepareOptionsMenu.
		for (int group = 1; group <= 3; group++) settings.setGroupCheckable(group, true, true);
		int[] switches = {R.string.str_short_encryption, R.string.str_show_map_bars, R.string.str_show_map_celltower_info,
				R.string.str_no_gps_window, R.string.str_autocenter};
		// Switches are independent check boxes with ids 40 to 44.
		for (int i = 0; i < switches.length; i++) settings.add(4, 40 + i, 0, switches[i]).setCheckable(true);
		return true;
	}

	@Override
	public boolean onPrepareOptionsMenu(Menu menu) {
		// Titles are set again each time the menu opens, so they follow the current word in each
		// logger's status file.
		menu.findItem(MENU_MOBILE_LOG).setTitle(isMobileLogRunning() ? R.string.str_disable_mobile_log_service : R.string.str_start_mobile_log_function);
		menu.findItem(MENU_WIFI_LOG).setTitle(isWifiLogRunning() ? R.string.str_disable_wifi_log_service : R.string.str_start_wifi_log_function);
		// Example: NEWCOLORBAR 2, DISTANCE 3 and MAPMODE 1 check ids 12, 23 and 31; Menu.findItem
		// also searches the settings submenu.
		int[] chosen = {10 + NEWCOLORBAR, 20 + DISTANCE, 30 + MAPMODE};
		for (int id : chosen) {
			// An id with no item, such as 20 for a DISTANCE of 0, is skipped instead of throwing.
			if (menu.findItem(id) != null) menu.findItem(id).setChecked(true);
		}
		boolean[] on = switchesOn();
		// No null check needed: ids 40 to 44 are always added, one for each entry of switchesOn().
		for (int i = 0; i < on.length; i++) menu.findItem(40 + i).setChecked(on[i]);
		return super.onPrepareOptionsMenu(menu);
	}

	@Override
	public boolean onOptionsItemSelected(MenuItem item) {
		switch (item.getItemId()) {
			case MENU_NO_SIGNAL:
				startActivity(new Intent(this, StartNoSignalConfig.class));
				return true;
			case MENU_MOBILE_LOG:
				toggleMobileLog();
				return true;
			case MENU_WIFI_LOG:
				toggleWifiLog();
				return true;
			case MENU_LOG_FILES:
				new FileDialog(this, new File(Environment.getExternalStorageDirectory(), "NetworkSignal")).createFileDialog().show();
				return true;
		}
		// Example: id 23 gives group 2 and value 3, the third unit; id 42 gives group 4 and value
		// 2, flipping SHOW_MAP_CELLTOWER_INFO. The submenu's own id 5 falls through to super.
		if (item.getItemId() >= 10) {
			saveSetting(item.getItemId() / 10, item.getItemId() % 10);
			return true;
		}
		return super.onOptionsItemSelected(item);
	}

	/**
	 * Current switch values in SWITCHES order; saveSetting indexes it with the same value.
	 */
	private static boolean[] switchesOn() {
		return new boolean[]{SHORT_ENCRYPTION, SHOW_MAP_BARS, SHOW_MAP_CELLTOWER_INFO, NO_GPS_WINDOW, AUTOCENTER};
	}

	// A choice stores its value, a switch turns over; the pages are built again, as some read their settings only then.
	private void saveSetting(int group, int value) {
		SharedPreferences.Editor editor = getSharedPreferences(PREF_FILE_NAME, Context.MODE_PRIVATE).edit();
		// The new boolean is the inverse of the value in memory, which loadSettings keeps equal to
		// the stored one.
		if (group == 4) {
			editor.putBoolean(SWITCHES[value], !switchesOn()[value]);
		} else {
			editor.putInt(CHOICES[group - 1], value);
		}
		// commit writes synchronously, so both the loadSettings call just after and the recreated
		// activity read the new value.
		editor.commit();
		loadSettings();
		// Rebuilds the activity; onCreate then creates the pages afresh with the new settings.
		recreate();
	}

	// The loggers keep their state in a private status file: "..._starts", "..._runs" or "..._off".
	private boolean isMobileLogRunning() {
		try {
			// Any word except the off word counts as running, including the starting word; a read
			// error counts as not running, so the menu offers Start.
			return !StorageMobileService.readMobileSettings(this).equals("mobile_log_off");
		} catch (IOException e) {
			return false;
		}
	}

	private boolean isWifiLogRunning() {
		try {
			// Same rule, using the WiFi off word.
			return !StorageWifiService.readWlanSettings(this).equals("wifi_log_off");
		} catch (IOException e) {
			return false;
		}
	}

	// Stop: the off word first, so the menu offers the start again; the service closes its files.
	private void toggleMobileLog() {
		SharedPreferences.Editor editor = getSharedPreferences(PREF_FILE_NAME, Context.MODE_PRIVATE).edit();
		Intent intent = new Intent(this, StorageMobileService.class);
		// Decides by the same status file check that set the menu title.
		if (isMobileLogRunning()) {
			try {
				// A write failure is only logged; the stop intent is still sent.
				StorageMobileService.writeMobileSettings(this, "mobile_log_off");
			} catch (IOException e) {
				Log.e(TAG, "writeMobileSettings: " + e);
			}
			intent.setAction("ACTION_STOP_FOREGROUND_SERVICE");
		} else {
			// interval and duration in seconds and minutes; the service reads its counters back each round
			String name = "log_mobile_" + System.currentTimeMillis();
			// The millisecond timestamp gives each run a new base name, shared by the CSV and KML
			// files; the counters restart at 0.
			editor.putString("MYLOG_FILENAME", name + ".csv")
					.putString("MYLOG_FILENAME_EARTH", name + ".kml")
					.putString("MYLOG_MOBILEINTERVAL", "5 " + getString(R.string.str_seconds))
					.putInt("MYLOG_MOBILETEILER", 5)
					.putInt("MYLOG_MINUTE_DURATION", 60)
					.putBoolean("MYLOG_STORE_KML", true)
					.putBoolean("MYLOG_STORE_CSV", true)
					.putBoolean("MYLOG_SCREEN_ON", false)
					.putBoolean("LOG_DISTANCE", false)
					.putInt("LOG_DISTANCE_IN_METER", 100)
					.putInt("MYLOG_COUNTER", 0)
					.putInt("MYLOG_MOBILEKOMPLETT", 0).commit();
			try {
				// The status is written after the settings are committed and before the service
				// starts.
				StorageMobileService.writeMobileSettings(this, "mobile_log_starts");
			} catch (IOException e) {
				Log.e(TAG, "writeMobileSettings: " + e);
			}
			intent.setAction("ACTION_START_FOREGROUND_SERVICE");
		}
		// One call serves both directions; only the action set above differs.
		startService(intent);
	}

	private void toggleWifiLog() {
		SharedPreferences pref = getSharedPreferences(PREF_FILE_NAME, Context.MODE_PRIVATE);
		SharedPreferences.Editor editor = pref.edit();
		Intent intent = new Intent(this, StorageWifiService.class);
		if (isWifiLogRunning()) {
			try {
				StorageWifiService.writeWlanSettings(this, "wifi_log_off");
			} catch (IOException e) {
				Log.e(TAG, "writeWlanSettings: " + e);
			}
			intent.setAction("ACTION_STOP_FOREGROUND_SERVICE");
		} else {
			// the header's network details are the WiFi page's last scan, else the connected network's scan result
			String capabilities = FragmentWifi.my_capabilties;
			int frequency = FragmentWifi.net_frequenz, channel = FragmentWifi.my_wifichannel;
			// The scan fallback runs when the WiFi page has no capabilities yet or its frequency
			// is -1.
			if (capabilities == null || frequency == -1) {
				WifiManager wifi = (WifiManager) getApplicationContext().getSystemService(Context.WIFI_SERVICE);
				// When no network is connected the BSSID can be null; then no result matches and
				// the WiFi page's values are kept.
				String bssid = wifi.getConnectionInfo().getBSSID();
				List<ScanResult> scanResults = wifi.getScanResults();
				// getScanResults can return null, hence the guard; there is no break, so if
				// several results share the BSSID the last one wins.
				if (scanResults != null) for (ScanResult result : scanResults) {
					if (result.BSSID != null && result.BSSID.equals(bssid)) {
						capabilities = result.capabilities;
						frequency = result.frequency;
						channel = FragmentWifi.getWifichannel(frequency);
					}
				}
			}
			editor.putString("MYLOG_WIFIFILENAME", "log_wlan_" + System.currentTimeMillis() + ".csv")
					.putString("MYLOG_WIFIINTERVAL", "5 " + getString(R.string.str_seconds))
					.putInt("MYLOG_WIFITEILER", 5)
					.putInt("MYLOG_WIFI_MINUTE_DURATION", 60)
					.putLong("MYLOG_WIFI_STARTTIME", System.currentTimeMillis())
					.putBoolean("MYLOG_WIFI_SCREEN_ON", false)
					.putString("MYLOG_CAPABILITIES", capabilities != null ? capabilities : "-")
					.putInt("MYLOG_FREQUENZ", frequency)
					.putInt("MYLOG_CHANNEL", channel)
					.putString("MYLOG_EXTERNALIP", pref.getString("EXTERNE_IP", null))
					.putInt("MYLOG_WIFI_COUNTER", 0)
					.putInt("MYLOG_WIFIKOMPLETT", 0).commit();
			try {
				StorageWifiService.writeWlanSettings(this, "wlan_log_starts");
			} catch (IOException e) {
				Log.e(TAG, "writeWlanSettings: " + e);
			}
			intent.setAction("ACTION_START_FOREGROUND_SERVICE");
		}
		startService(intent);
	}

	/**
	 * Uses the static activity context, so onCreate must have run; call it from a thread with a
	 * Looper, such as the main one.
	 */
	public static void myToast(String text, int duration) {
		Toast.makeText(context, text, duration).show();
	}

	/**
	 * Looks up a stored tower by its key "cid*lac" and returns its position as "latitude*longitude",
	 * or null when the tower is not stored.
	 */
	public static String sucheSendemastInDatenbank(String cell_and_lac) {
		// A null database, as before onCreate, gives the same null as an unknown tower. The key is
		// found first, then the full record is loaded by its ID. Example: latitude 52.5 and
		// longitude 13.4 give "52.5*13.4".
		Celltower found = celltower_database == null ? null : celltower_database.findCellID(cell_and_lac);
		if (found == null) return null;
		Celltower tower = celltower_database.getCellTower(found.getID());
		return tower.getLatitude() + "*" + tower.getLongitude();
	}

	public static void updateCellTowerDatabase(String cid, String lac, String mnc, String mcc, double longitude, double latitude) {
		// Only a stored tower is moved; an unknown key returns without adding one. The coordinates
		// are stored as strings.
		Celltower found = celltower_database.findCellID(cid + "*" + lac);
		if (found == null) return;
		Celltower tower = celltower_database.getCellTower(found.getID());
		tower.setLongitude("" + longitude);
		tower.setLatitude("" + latitude);
		celltower_database.updateCelltower(tower);
	}

	public static void deleteCelltowerfromDatabase(Context c, final String cell_and_lac) {
		// The message shows the key "cid*lac" as "cid / lac"; Cancel only closes the dialog.
		new AlertDialog.Builder(c)
				.setTitle(R.string.str_cell_tower)
				.setMessage(c.getString(R.string.str_delete_celltower) + "\n" + cell_and_lac.replace("*", " / "))
				.setPositiveButton(R.string.str_ok, new DialogInterface.OnClickListener() {
					@Override
					public void onClick(DialogInterface dialog, int which) {
						// The tower is looked up again when OK is pressed; the map is redrawn
						// whether or not a tower was deleted.
						Celltower found = celltower_database.findCellID(cell_and_lac);
						if (found != null) celltower_database.deleteResult(found);
						FragmentGoogleMaps.drawAllCelltower();
					}
				})
				.setNegativeButton(R.string.str_cancel, null)
				.show();
	}

	public static void CelltowerExitsAlert(String cid, String cell_and_lac) {
		// Uses the static activity because an AlertDialog needs an activity window, so a
		// TelnetActivity must have been created.
		new AlertDialog.Builder(myActivity)
				.setTitle(R.string.str_cell_tower)
				.setMessage(myActivity.getString(R.string.str_celltower_exists) + "\n" + myActivity.getString(R.string.str_cell_id) + " " + cid + " (" + cell_and_lac.replace("*", " / ") + ")")
				.setPositiveButton(R.string.str_ok, null)
				.show();
	}

	/**
	 * Asks the online lookup service for the position of SIM 2's new cell on a background thread;
	 * a found tower is stored and becomes FragmentMobile.towerPosSim02.
	 */
	public static void checkOnlineDatabaseSim02(final int cid, final int lac, final String mnc, final String mcc) {
		// Taken on the calling thread, before the background thread starts.
		final Context c = context.getApplicationContext();
		new Thread(new Runnable() {
			@Override
			public void run() {
				// The network call runs off the main thread, because Android forbids network
				// access on the main thread.
				String reply = new HttpHandler().makeServiceCall(StorageMobileService.getLookupUrl(c, mcc, mnc, cid, lac), "");
				final double[] position = StorageMobileService.parseCellPosition(reply);
				// If no position is parsed, nothing is stored or shown.
				if (position == null) return;
				// The database write, the static field and the map redraw all happen on the main
				// thread.
				new Handler(Looper.getMainLooper()).post(new Runnable() {
					@Override
					public void run() {
						// The network type is read when this runnable runs, not when the lookup
						// began.
						celltower_database.addCelltower(new Celltower(cid + "*" + lac, "" + lac, mnc, mcc,
								"" + position[1], "" + position[0], "" + FragmentMobile.networkTypeSim02));
						// LatLng takes latitude then longitude, so position[0] is the latitude.
						FragmentMobile.towerPosSim02 = new LatLng(position[0], position[1]);
						FragmentGoogleMaps.drawAllCelltower();
					}
				});
			}
		}).start();
	}
}
