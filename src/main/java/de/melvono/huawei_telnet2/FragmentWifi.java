/*
 * Shows live Wi-Fi details on an Android page: connection and DHCP data, channel, width and
 * security found by scanning, an estimated distance, the public IP, and either a scrolling signal
 * diagram or a rotating gauge. A CountDownTimer that restarts itself from onFinish gives a
 * one-second loop. Each tick on the Wi-Fi page calls getWifiBitmap, which refreshes the text
 * through showWifiInformation and redraws the diagram, and every twelfth tick also calls
 * scanWifiNet. Views and scan results live in static fields, so the static helpers work only after
 * onCreateView has bound the views and set wifiContext. The public IP comes from GetExternalIP
 * tasks, which getexternalip_is_running keeps from overlapping, and the chosen page is stored as
 * WLANSKALA in the nsi_preffile preferences.
 */
package de.melvono.huawei_telnet2;

import android.animation.Animator;
import android.animation.AnimatorListenerAdapter;
import android.content.Context;
import android.content.SharedPreferences;
import android.content.res.Configuration;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.DrawFilter;
import android.graphics.Paint;
import android.graphics.PaintFlagsDrawFilter;
import android.net.ConnectivityManager;
import android.net.DhcpInfo;
import android.net.NetworkInfo;
import android.net.wifi.ScanResult;
import android.net.wifi.WifiInfo;
import android.net.wifi.WifiManager;
import android.os.AsyncTask;
import android.os.Build;
import android.os.Bundle;
import android.os.CountDownTimer;
import android.os.Handler;
import android.os.Looper;
import android.util.Log;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.Menu;
import android.view.MenuInflater;
import android.view.MenuItem;
import android.view.View;
import android.view.ViewGroup;
import android.view.animation.AccelerateInterpolator;
import android.view.animation.Animation;
import android.view.animation.AnimationUtils;
import android.view.animation.DecelerateInterpolator;
import android.view.animation.RotateAnimation;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ProgressBar;
import android.widget.TextView;
import android.widget.Toast;

import androidx.core.content.ContextCompat;
import androidx.fragment.app.Fragment;
import androidx.swiperefreshlayout.widget.SwipeRefreshLayout;

import java.io.IOException;
import java.net.Inet6Address;
import java.net.InetAddress;
import java.net.NetworkInterface;
import java.net.URL;
import java.text.DecimalFormat;
import java.text.NumberFormat;
import java.util.ArrayList;
import java.util.Collections;
import java.util.Enumeration;
import java.util.List;
import java.util.Scanner;

/**
 * Only one instance is meant to be live at a time. The views, the scan data and wifiFragment are
 * static, so when a second instance runs onCreateView it rebinds the views, and every static
 * helper then writes into that instance's layout.
 */
public class FragmentWifi extends Fragment {

	private static String TAG = "NetworkSignalInfoPro";

	/**
	 * Counts scans that found the connected network. scanWifiNet starts a public IP refresh once
	 * this reaches 50, then sets it back to 0 before incrementing again.
	 */
	private int myzaehler = 0;
	/**
	 * Width of the signal diagram in samples. The bitmap is px(282) wide, so each sample takes one
	 * dp column, and after 282 samples the diagram scrolls instead of growing.
	 */
	private int MAX_WIFI_ZAEHLER = 282;
	/**
	 * While the diagram fills, samples sit at indices 1..282, so the arrays need one slot more
	 * than the width. y_ stores vertical offsets from the top that px has already converted, and
	 * x_ stores dp positions that are converted when drawing.
	 */
	private int[] x_ = new int[MAX_WIFI_ZAEHLER+1];
	private int[] y_ = new int[MAX_WIFI_ZAEHLER+1];
	/**
	 * Number of samples drawn so far, shared statically between instances. 0 means an empty
	 * diagram, onDestroy resets it, and getWifiBitmap picks the diagram background when it equals
	 * 1.
	 */
	public static int zaehler_wifi = 0;

	// signal bar images, one set per color scheme
	static Integer[] imageResIdsSW ={
		R.drawable.w00_sw, R.drawable.w01_sw,
		R.drawable.w02_sw, R.drawable.w03_sw,
		R.drawable.w04_sw, R.drawable.w05_sw,
		R.drawable.w06_sw, R.drawable.w07_sw,
		R.drawable.w08_sw, R.drawable.w09_sw,
		R.drawable.w10_sw, R.drawable.w11_sw,
		R.drawable.w12_sw, R.drawable.w13_sw,
		R.drawable.w14_sw, R.drawable.w15_sw
	};

	/**
	 * Image set used when NEWCOLORBAR is 2. Like the other two arrays it holds 16 entries: index 0
	 * is the weakest level and 15 the strongest, as the setWifiBalken methods choose them.
	 */
	static Integer[] imageResIdsColor = {
		R.drawable.w00s, R.drawable.w01s,
		R.drawable.w02s, R.drawable.w03s,
		R.drawable.w04s, R.drawable.w05s,
		R.drawable.w06s, R.drawable.w07s,
		R.drawable.w08s, R.drawable.w09s,
		R.drawable.w10s, R.drawable.w11s,
		R.drawable.w12s, R.drawable.w13s,
		R.drawable.w14s, R.drawable.w15s
	};	

	// blue image 
	static Integer[] imageResIdsBlue = {
		R.drawable.w00_blue, R.drawable.w01_blue,
		R.drawable.w02_blue, R.drawable.w03_blue,
		R.drawable.w04_blue, R.drawable.w05_blue,
		R.drawable.w06_blue, R.drawable.w07_blue,
		R.drawable.w08_blue, R.drawable.w09_blue,
		R.drawable.w10_blue, R.drawable.w11_blue,
		R.drawable.w12_blue, R.drawable.w13_blue,
		R.drawable.w14_blue, R.drawable.w15_blue
	};	

	/**
	 * The views are static so that the static methods showWifiInformation and setWifiBalken* can
	 * reach them. onCreateView assigns them, and the methods that write text need that to have
	 * happened first.
	 */
	static public ImageView iv_wifi = null;
	private static TextView tv_wifi_ssid_big = null;
	private static TextView tv_wifi_ssid = null;
	private static TextView tv_wifi_bssid = null;
	private static TextView tv_wifi_mac = null;
	private static TextView tv_wifi_manufacturer = null;
	private static TextView tv_wifi_speed = null;
	private static TextView tv_wifi_strength = null;
	private static TextView tv_wifi_capabilities = null;
	private static TextView tv_wifi_frequency = null;
	private static TextView tv_wifi_channel = null;
	private static TextView tv_wifi_channelwidth = null; 
	private static FrameLayout fl_wifi_channelwidth = null;
	private static TextView tv_wifi_ip = null;
	private static TextView tv_wifi_distance = null;
	private static TextView tv_wifi_netmask = null;
	private static TextView tv_wifi_gateway = null;
	private static TextView tv_wifi_dhcp = null;
	private static TextView tv_wifi_dns1 = null;
	private static TextView tv_wifi_dns2 = null;
	private static TextView tv_wifi_dhcp_lease = null;
	private static TextView tv_wifi_hidden = null;
	private static TextView tv_wifi_tacho_channel = null;

	/**
	 * BSSID that scanWifiNet remembers when the connection reports one containing 00:00:00:00:00
	 * and the network had to be matched by SSID alone. showWifiInformation shows it in place of
	 * that value.
	 */
	private static String scanBSSID = null;

	/**
	 * Fetched lazily from the application context in onResume or scanWifiNet, and fetched again in
	 * onActivityCreated and initWifi.
	 */
	private static WifiManager my_wifiManager = null;

	/**
	 * Scan data for the connected network. Frequency and channel stay -1 until a scan matches, and
	 * go back to -1 when a scan finds no match. Centre frequencies, width and width text are
	 * filled only on API 23 and later.
	 */
	static int my_wifichannel = -1;
	static int net_frequenz = -1;
	static String myChannels = null;
	static String myFrequencies = null;
	static int  myCenterFreq0 = 0;
	static int  myCenterFreq1 = 0;
	static int  bandwidth = 0;
	static String my_bandwidth = null;
	/**
	 * Security string of the matched scan result, or the open-network text when the string names
	 * neither WPA nor WEP.
	 */
	static String my_capabilties = null;

	/**
	 * Connection state written by showWifiInformation, checkWifiConnect and scanWifiNet.
	 * GetExternalIP reads it to decide whether to show the address it fetched.
	 */
	private static boolean wifi_connect = false;
	private static ImageView iv_wifibalken = null;
	/**
	 * Context of the container, set in onCreateView. Static entry points such as startWifiInfo use
	 * it, so they work only once the view exists.
	 */
	private static Context wifiContext = null;
	private RotateAnimation anim_wlan;
	private DrawFilter drawFilter_wifi;

	/**
	 * The preference file is reopened at each use; the editor only ever writes the WLANSKALA flag.
	 */
	private SharedPreferences preferences;
	private SharedPreferences.Editor editor;

	private SwipeRefreshLayout swipe_wifi = null;
	private Paint paint_wifi_line = new Paint();

	/**
	 * Diagram bitmap. onResume creates it, and getWifiBitmap recycles it and makes a new one on
	 * every diagram tick.
	 */
	private Bitmap bitmap_wifi = null;
	private Canvas canvas_wifi = null;
	private Paint paint_wifi = new Paint();

	/**
	 * Gauge pointer angles in degrees. oldRotation_wlan is where the next animation starts, and it
	 * stays within one turn because it is stored modulo 360.
	 */
	private float newRotation_wlan = 0f;
	private float oldRotation_wlan = 0f;
	/**
	 * True while page one, the diagram, is shown. The click handlers test it so that each page
	 * only switches away from its own state.
	 */
	private boolean myFirstImage_WLAN = true;
	/**
	 * Stored as WLANSKALA. True selects the gauge page, and while it is true getWifiBitmap does
	 * not advance the diagram, the timer or the averages.
	 */
	private boolean wlanSkala = false;
	private TextView tv_wifi_percent = null;
	private TextView tv_wifi_percent_du = null;
	private TextView tv_wifi_dbm = null;
	private TextView tv_wifi_dbm_du = null;
	private TextView tv_wifi_time = null;
	private ImageView iv_wlan_rotate = null;
	private TextView tv_wifi_tacho_dbm = null;

	private FrameLayout fl_pageone_wlan = null;
	private FrameLayout fl_pagetwo_wlan = null;

	private ProgressBar progress_wifi = null;
	private WifiInfo wifiInfo = null;
	/**
	 * Ticks since the last scan; MyWifiCount scans when it reaches 12. Starting at 8 makes the
	 * first scan happen on the fourth tick (9, 10, 11, 12), and the swipe handler sets it to 15 so
	 * the very next tick scans.
	 */
	private int wifiNet_count = 8;
	private TextView tv_wifi_external_ip = null;

	/**
	 * Last public address text, or the failure text. GetExternalIP writes it and also stores it as
	 * EXTERNE_IP.
	 */
	private String str_externalip = null;
	private String str_externalip_ipv6 = null;

	/**
	 * API level. It is compared with 11 to choose the preference mode and whether the gauge
	 * pointer fades.
	 */
	private int		currentapiVersion = Build.VERSION.SDK_INT;

	/**
	 * Running dBm average and sum. The sum is a long and dividing it by count_wifi is integer
	 * division, so the average is cut toward zero before it becomes a float. For example, samples
	 * -60 and -61 give -121/2 = -60.
	 */
	private float wifidurschnitt = 0f;
	private long wifidurschnittkomplett = 0;

	private String web_result = "";
	private String web_result_ipv6 = "";

	/**
	 * Number of samples counted into the averages. It grows only while the diagram page is active.
	 */
	private int count_wifi = 0;
	private int wifi_second = 0;
	private int wifi_minute = 0;
	private int wifi_hour = 0;
	/**
	 * Elapsed time shown on the diagram page. secondteiler_wifi starts at 1 and gains 2 per
	 * sample, so it is at least 2 on every sample and each sample adds exactly one second: 1+2 = 3
	 * on the first sample, then 0+2 = 2 after each reset.
	 */
	private int secondteiler_wifi = 1;

	/**
	 * Formats the dBm average in the default locale with at most two fraction digits.
	 */
	private NumberFormat nf;

	private int best_wifi = -200;
	private boolean checker_ex_ip = false;

	/**
	 * Running sum and integer average of the 0..100 percent values shown on the diagram page.
	 */
	private int dbmprozentdurchschnittwifi = 0;
	private int dbmprozentkomplettwifi = 0;

	/**
	 * Also set back to false when execute throws, so a failed start does not block later requests.
	 */
	private boolean getexternalip_is_running = false;

	/**
	 * Preference file holding WLANSKALA, EXTERNE_IP and the optional EXTERNAL_IP_URL and
	 * EXTERNAL_IP6_URL overrides.
	 */
	private String PREF_FILE_NAME = "nsi_preffile";

	/**
	 * Last instance created by newInstance or getInstance.
	 */
	public static FragmentWifi wifiFragment = null;

	/**
	 * Counts down once for 1000 ms with a single 1000 ms interval. Its onFinish starts it again,
	 * which makes it a once-per-second loop. onPause and onDestroy cancel it; onResume, initWifi
	 * and the swipe handler restart it.
	 */
	private MyWifiCount counterWifi = new MyWifiCount(1000, 1000);
	/**
	 * Both newInstance overloads create a fresh fragment and replace wifiFragment with it, while
	 * getInstance reuses the stored one.
	 */
	public static FragmentWifi newInstance(int secName) {
		wifiFragment = new FragmentWifi();
		return wifiFragment;
	}

	/**
	 * Creates an instance only when none is stored, so repeated calls return the same fragment.
	 */
	public static FragmentWifi getInstance() {
		if(wifiFragment == null) {
			wifiFragment = new FragmentWifi();
		}
		return wifiFragment;
	}
	public static FragmentWifi newInstance(String secName) {
		wifiFragment = new FragmentWifi();
		return wifiFragment;
	}

	/**
	 * menu 
	 */
	@Override
	public void onCreateOptionsMenu(Menu menu, MenuInflater inflater) {
		super.onCreateOptionsMenu(menu, inflater);
	}

	/**
	 * No item is handled here: returning false for every id leaves the selection to other
	 * handlers.
	 */
	@Override
	public boolean onOptionsItemSelected(MenuItem item) {
		// Handle item selection
		switch (item.getItemId()) {
		default:
			return false;
		}
	}	

	/**
	 * Stops the one-second loop while the fragment is not in the foreground; onResume starts it
	 * again.
	 */
	@Override
	public void onPause() {
		super.onPause();
		counterWifi.cancel();
	}
	
	/**
	 * Resets the static sample count so that a new fragment starts with an empty diagram, and
	 * stops the timer before the fragment goes away.
	 */
	@Override
	public void onDestroy() {
		zaehler_wifi = 0;
		counterWifi.cancel();
		super.onDestroy();
	}

	@Override
	public void onResume() {
		super.onResume();

		// Kept across instances because the field is static; the system service is taken from the
		// application context.
		if(my_wifiManager == null) {
			my_wifiManager = (WifiManager) getActivity().getApplicationContext().getSystemService(Context.WIFI_SERVICE);
		}

		/**
		 * Paint and graphics
		 */
		paint_wifi_line.setStyle(Paint.Style.STROKE);
		// paint_wifi_line draws the curve that joins the samples and paint_wifi draws the columns.
		// Both use a 1.5 dp stroke converted with px.
		paint_wifi_line.setStrokeWidth(px(1.5f));
		paint_wifi_line.setAntiAlias(true);
		paint_wifi_line.setColor(ContextCompat.getColor(TelnetActivity.context, R.color.light_blue));

		paint_wifi.setStyle(Paint.Style.STROKE);
		paint_wifi.setStrokeWidth(px(1.5f));
		paint_wifi.setAntiAlias(true);
		paint_wifi.setColor(ContextCompat.getColor(TelnetActivity.context, R.color.dark_blue));

		// Bitmap of px(282) by px(80); at a scaled density of 2.0 that is 564 by 160 pixels.
		// getWifiBitmap replaces it on each diagram tick.
		bitmap_wifi = Bitmap.createBitmap(px(MAX_WIFI_ZAEHLER), px(80), Bitmap.Config.ARGB_8888);
		canvas_wifi = new Canvas(bitmap_wifi);

		/**
		 * bitmap density fixed at 320 dpi
		 */
		bitmap_wifi.setDensity(320);

		// Sets the anti-alias flag on everything drawn through canvas_wifi: it clears no bits and
		// sets ANTI_ALIAS_FLAG.
		drawFilter_wifi = new PaintFlagsDrawFilter(0, Paint.ANTI_ALIAS_FLAG);

		canvas_wifi.setDrawFilter(drawFilter_wifi);

		// Cancelling first drops any countdown still pending, so only one loop runs after a
		// resume.
		counterWifi.cancel();
		counterWifi.start();
	}

	/**
	 * Scans when the page becomes visible, but not on the first two calls. Every call that does
	 * not scan increments the counter, so calls one and two only raise it to 2. From then on a
	 * visible call scans and an invisible one keeps counting.
	 */
	@Override
	public void setMenuVisibility(final boolean visible) {
		super.setMenuVisibility(visible);
		if ((visible & (isWifiTabVisibleToUserFirstStart >= 2))) {
			if(TelnetActivity.context != null) {
				scanWifiNet(TelnetActivity.context);
			}
		} else {
			isWifiTabVisibleToUserFirstStart++;
		}
	}

	/**
	 * Declared after its first use; it starts at 0 for each new fragment instance.
	 */
	private int isWifiTabVisibleToUserFirstStart = 0;

	@Override
	public void onConfigurationChanged(Configuration newConfig) {
		super.onConfigurationChanged(newConfig);
	}

	/**
	 * Static entry point that refreshes the text fields. It relies on wifiContext and on the
	 * static views that onCreateView sets.
	 */
	public static void startWifiInfo() {
		showWifiInformation(wifiContext);
	}

	/**
	 * Shows a toast with a custom centred layout. dauer 0 gives the short duration and any other
	 * value the long one.
	 */
	private void myToast(String text, int dauer) {
		Toast toast = new Toast(wifiContext);

		LinearLayout ll = new LinearLayout(wifiContext);

		// If loading the background fails, the error is only logged and the toast still shows its
		// text.
		try {
			ll.setBackgroundResource(R.drawable.toast_back);
		} catch (java.lang.OutOfMemoryError e) {
			Log.e(TAG,"OutOfMemory Error");
		}

		ll.setOrientation(LinearLayout.VERTICAL);
		ll.setGravity(Gravity.CENTER);

		ll.setPadding(20, 0, 20, 0);

		TextView tv = new TextView(wifiContext);
		tv.setGravity(Gravity.CENTER);
		tv.setTextColor(TelnetActivity.myActivity.getResources().getColor(R.color.white));
		tv.setText(text);

		ll.addView(tv);

		toast.setView(ll);

		if(dauer == 0) {
			toast.setDuration(Toast.LENGTH_SHORT);
		} else {
			toast.setDuration(Toast.LENGTH_LONG);
		}

		toast.show();
	}

	/**
	 * Finds the vendor for a MAC address in the mac_manufacturer string array by comparing its
	 * first three octets.
	 */
	private static String getManufacturerFromMac(Context context, String macAddr) {
		boolean is_found = false;
		String[] ouiList = null;
		String manufacturer = null;
		manufacturer = context.getString(R.string.str_unknown);
		// Input containing ERROR returns the unknown text at once.
		if(macAddr.contains("ERROR")) {
			return context.getString(R.string.str_unknown);
		}
		// Removes all whitespace, uppercases, then keeps the first eight characters, so
		// aa:bb:cc:dd:ee:ff becomes AA:BB:CC. The input must still have at least eight characters
		// at that point, otherwise substring throws.
		macAddr = macAddr.replaceAll(" ", "");
		macAddr = macAddr.replaceAll("\\s", "");
		macAddr = macAddr.toUpperCase();
		macAddr = macAddr.substring(0, 8);
		ouiList = TelnetActivity.myActivity.getResources().getStringArray(R.array.mac_manufacturer);
		// Every entry is checked, and any entry containing the prefix matches. The name is the
		// second field after splitting the entry on '*'. When several entries match, the last one
		// wins because the loop never stops early.
		for(int u = 0; u < ouiList.length; u++)
		{
			if(ouiList[u].contains(macAddr)) {
				String[] values = ouiList[u].split("\\*");
				manufacturer = values[1];
				is_found = true;
			}
		}

		if(is_found) {
			return manufacturer;
		} else {
			return context.getString(R.string.str_unknown);
		}
	}

	/**
	 * Fills the connection fields, the DHCP fields and the bar image. It does this only when the
	 * detailed state of the Wi-Fi network is CONNECTED; otherwise it just clears wifi_connect.
	 */
	private static void showWifiInformation(Context c)
	{
		final ConnectivityManager myConnManager =  (ConnectivityManager) c.getSystemService(Context.CONNECTIVITY_SERVICE);
		NetworkInfo myNetworkInfo = myConnManager.getNetworkInfo(ConnectivityManager.TYPE_WIFI);

		NetworkInfo.DetailedState my_detail = myNetworkInfo.getDetailedState();
		WifiInfo wifiInfo = null;
		// Connection info is read before the state check, but it is used only in the connected
		// branch.
		wifiInfo = my_wifiManager.getConnectionInfo();

		String ssid = "";
		if(my_detail == NetworkInfo.DetailedState.CONNECTED) {
			wifi_connect = true;

			DhcpInfo dhcpInfo = my_wifiManager.getDhcpInfo();
			// Quotes are stripped so the text matches the unquoted SSIDs of scan results, which
			// scanWifiNet compares against.
			ssid = wifiInfo.getSSID();
			if(ssid != null) {
				if(ssid.contains("\"")) {
					ssid = ssid.replaceAll("\"", "");
				}
			}
			String bssid = wifiInfo.getBSSID();

			// A null BSSID becomes a single space so that the contains test below can run.
			if(bssid == null) {
				bssid = " ";
			}

			int linkSpeed = wifiInfo.getLinkSpeed();

			int wlan_dbm =  wifiInfo.getRssi();
			// Signal level at two dBm per step, using (RSSI+113)/2 with integer division. For
			// example, -60 dBm gives 53/2 = 26. The bar methods map this level to one of 16
			// images.
			int prozent = (wlan_dbm+113)/2;
			tv_wifi_ssid_big.setText(""+ssid);
			tv_wifi_ssid.setText(""+ssid);
			if (bssid.contains("00:00:00:00:00") && scanBSSID != null) {
				bssid = scanBSSID;
			}
			tv_wifi_bssid.setText(""+bssid); 
            // From API 23 the device's own MAC is read from the wlan0 interface instead of from
            // WifiInfo.
            if (Build.VERSION.SDK_INT >= 23) {
                tv_wifi_mac.setText("" + getWifiMacAddress());
            } else {
                tv_wifi_mac.setText(wifiInfo.getMacAddress());
            }
			// The vendor is looked up for the access point's BSSID, not for the device's own MAC.
			String mac = null;
			mac = wifiInfo.getBSSID();
			if(mac != null) {
				mac = mac.toUpperCase();
				tv_wifi_manufacturer.setText(""+getManufacturerFromMac(c, mac));
			} else {
				tv_wifi_manufacturer.setText("-");	
			}
			tv_wifi_speed.setText(""+linkSpeed+" Mbps"); 

			// DHCP addresses arrive as little-endian ints, and intToIp turns them into dotted
			// text. When getMyIpV6Address finds an address, it is shown on a second line after the
			// IPv4 one, each tagged with its version.
			if(dhcpInfo != null) {
				String ipv6Address = null;
				ipv6Address = getMyIpV6Address();
				if(ipv6Address.equals("-")) {
					tv_wifi_ip.setText(""+intToIp(dhcpInfo.ipAddress));
				} else {
					tv_wifi_ip.setText(""+intToIp(dhcpInfo.ipAddress)+" (IPv4)" + "\n" + ipv6Address + " (IPv6)");
				}
				tv_wifi_netmask.setText(""+intToIp(dhcpInfo.netmask));
				tv_wifi_gateway.setText(""+intToIp(dhcpInfo.gateway));
				tv_wifi_dhcp.setText(""+intToIp(dhcpInfo.serverAddress));
				tv_wifi_dns1.setText(""+intToIp(dhcpInfo.dns1));
				tv_wifi_dns2.setText(""+intToIp(dhcpInfo.dns2));
				// The lease duration in seconds is written as hh:mm:ss; for example, 86400 gives
				// 24:00:00.
				tv_wifi_dhcp_lease.setText(""+mySecondsToString(dhcpInfo.leaseDuration)+" "+c.getString(R.string.str_hh_mm_ss));
			} else {
				tv_wifi_ip.setText("-");
				tv_wifi_netmask.setText("-");
				tv_wifi_gateway.setText("-");
				tv_wifi_dhcp.setText("-");
				tv_wifi_dns1.setText("-");
				tv_wifi_dns2.setText("-");
				tv_wifi_dhcp_lease.setText("-");
			}

			// The hidden flag reported by WifiInfo picks one of two fixed texts.
			if(wifiInfo.getHiddenSSID()) {
				tv_wifi_hidden.setText(c.getString(R.string.str_network_is_hidden));
			} else {
				tv_wifi_hidden.setText(c.getString(R.string.str_network_is_visible));
			}

			// NEWCOLORBAR picks the image set: 0 gives blue, 2 gives colour, and 1 or any other
			// value gives the SW set.
			if(TelnetActivity.NEWCOLORBAR == 1) {
				setWifiBalkenSW(prozent);
			} else
				if(TelnetActivity.NEWCOLORBAR == 0) {
					setWifiBalkenBlue(prozent);
				} else
					if(TelnetActivity.NEWCOLORBAR == 2) {
						setWifiBalken(prozent);
					} else {
						setWifiBalkenSW(prozent);
					}
		} else {
			wifi_connect = false;
		}
	}

	/**
	 * Converts dp to pixels with the scaled density and rounds; for example, 1.5 at 2.0 gives 3.
	 * The scaled density also includes the user's font scale, so diagram sizes follow that
	 * setting.
	 */
	private int px(float dp) {
		return Math.round(dp * TelnetActivity.myActivity.getResources().getDisplayMetrics().scaledDensity);
	}

	/**
	 * Maps the level to one of 16 images; setWifiBalkenSW and setWifiBalken use the same
	 * thresholds. Levels up to 9 give index 0 and levels of 32 or more give 15, with steps of one
	 * or two levels in between. For example, 26 gives index 11.
	 */
	private static void setWifiBalkenBlue(int prozent) {
		if(prozent <= 9) {
			iv_wifibalken.setImageResource(imageResIdsBlue[0]);
		} else
			if((prozent > 9) & (prozent <= 11)) {
				iv_wifibalken.setImageResource(imageResIdsBlue[1]);
			} else
				if(prozent == 12) {
					iv_wifibalken.setImageResource(imageResIdsBlue[2]);
				} else
					if((prozent >= 13) & (prozent <= 14)) {
						iv_wifibalken.setImageResource(imageResIdsBlue[3]);
					} else
						if((prozent >= 15) & (prozent <= 16)) {
							iv_wifibalken.setImageResource(imageResIdsBlue[4]);
						} else
							if(prozent == 17) {
								iv_wifibalken.setImageResource(imageResIdsBlue[5]);
							} else
								if((prozent >= 18) & (prozent <= 19)) {
									iv_wifibalken.setImageResource(imageResIdsBlue[6]);
								} else
									if((prozent >= 20) & (prozent <= 21)) {
										iv_wifibalken.setImageResource(imageResIdsBlue[7]);
									} else
										if(prozent == 22) {
											iv_wifibalken.setImageResource(imageResIdsBlue[8]);
										} else
											if(prozent == 23) {
												iv_wifibalken.setImageResource(imageResIdsBlue[9]);
											} else
												if((prozent >= 24) & (prozent <= 25)) {
													iv_wifibalken.setImageResource(imageResIdsBlue[10]);
												} else
													if((prozent >= 26) & (prozent <= 27)) {
														iv_wifibalken.setImageResource(imageResIdsBlue[11]);
													} else
														if(prozent == 28) {
															iv_wifibalken.setImageResource(imageResIdsBlue[12]);
														} else
															if((prozent >= 29) & (prozent <= 30)) {
																iv_wifibalken.setImageResource(imageResIdsBlue[13]);
															} else
																if(prozent == 31) {
																	iv_wifibalken.setImageResource(imageResIdsBlue[14]);
																} else
																	if(prozent >= 32) {
																		iv_wifibalken.setImageResource(imageResIdsBlue[15]);
																	} 
	}

	/**
	 * Same thresholds as setWifiBalkenBlue, applied to the SW image set.
	 */
	private static void setWifiBalkenSW(int prozent) {
		if(prozent <= 9) {
			iv_wifibalken.setImageResource(imageResIdsSW[0]);
		} else
			if((prozent > 9) & (prozent <= 11)) {
				iv_wifibalken.setImageResource(imageResIdsSW[1]);
			} else
				if(prozent == 12) {
					iv_wifibalken.setImageResource(imageResIdsSW[2]);
				} else
					if((prozent >= 13) & (prozent <= 14)) {
						iv_wifibalken.setImageResource(imageResIdsSW[3]);
					} else
						if((prozent >= 15) & (prozent <= 16)) {
							iv_wifibalken.setImageResource(imageResIdsSW[4]);
						} else
							if(prozent == 17) {
								iv_wifibalken.setImageResource(imageResIdsSW[5]);
							} else
								if((prozent >= 18) & (prozent <= 19)) {
									iv_wifibalken.setImageResource(imageResIdsSW[6]);
								} else
									if((prozent >= 20) & (prozent <= 21)) {
										iv_wifibalken.setImageResource(imageResIdsSW[7]);
									} else
										if(prozent == 22) {
											iv_wifibalken.setImageResource(imageResIdsSW[8]);
										} else
											if(prozent == 23) {
												iv_wifibalken.setImageResource(imageResIdsSW[9]);
											} else
												if((prozent >= 24) & (prozent <= 25)) {
													iv_wifibalken.setImageResource(imageResIdsSW[10]);
												} else
													if((prozent >= 26) & (prozent <= 27)) {
														iv_wifibalken.setImageResource(imageResIdsSW[11]);
													} else
														if(prozent == 28) {
															iv_wifibalken.setImageResource(imageResIdsSW[12]);
														} else
															if((prozent >= 29) & (prozent <= 30)) {
																iv_wifibalken.setImageResource(imageResIdsSW[13]);
															} else
																if(prozent == 31) {
																	iv_wifibalken.setImageResource(imageResIdsSW[14]);
																} else
																	if(prozent >= 32) {
																		iv_wifibalken.setImageResource(imageResIdsSW[15]);
																	} 
	}

	/**
	 * Reads the int as little-endian bytes, so the lowest byte becomes the first octet. For
	 * example, 0x0100A8C0 gives 192.168.0.1. Masking each shifted value with 0xFF keeps the result
	 * correct for negative ints.
	 */
	private static String intToIp(int i) {
		return ( i & 0xFF) + "." + ((i >> 8 ) & 0xFF) + "." + ((i >> 16) & 0xFF) + "." + (i >> 24 & 0xFF);
	}

	/**
	 * Same thresholds applied to the colour image set. The swipe handler calls it with 0 to show
	 * the lowest image.
	 */
	private static void setWifiBalken(int prozent) {
		if(prozent <= 9) {
			iv_wifibalken.setImageResource(imageResIdsColor[0]);
		} else
			if((prozent > 9) & (prozent <= 11)) {
				iv_wifibalken.setImageResource(imageResIdsColor[1]);
			} else
				if(prozent == 12) {
					iv_wifibalken.setImageResource(imageResIdsColor[2]);
				} else
					if((prozent >= 13) & (prozent <= 14)) {
						iv_wifibalken.setImageResource(imageResIdsColor[3]);
					} else
						if((prozent >= 15) & (prozent <= 16)) {
							iv_wifibalken.setImageResource(imageResIdsColor[4]);
						} else
							if(prozent == 17) {
								iv_wifibalken.setImageResource(imageResIdsColor[5]);
							} else
								if((prozent >= 18) & (prozent <= 19)) {
									iv_wifibalken.setImageResource(imageResIdsColor[6]);
								} else
									if((prozent >= 20) & (prozent <= 21)) {
										iv_wifibalken.setImageResource(imageResIdsColor[7]);
									} else
										if(prozent == 22) {
											iv_wifibalken.setImageResource(imageResIdsColor[8]);
										} else
											if(prozent == 23) {
												iv_wifibalken.setImageResource(imageResIdsColor[9]);
											} else
												if((prozent >= 24) & (prozent <= 25)) {
													iv_wifibalken.setImageResource(imageResIdsColor[10]);
												} else
													if((prozent >= 26) & (prozent <= 27)) {
														iv_wifibalken.setImageResource(imageResIdsColor[11]);
													} else
														if(prozent == 28) {
															iv_wifibalken.setImageResource(imageResIdsColor[12]);
														} else
															if((prozent >= 29) & (prozent <= 30)) {
																iv_wifibalken.setImageResource(imageResIdsColor[13]);
															} else
																if(prozent == 31) {
																	iv_wifibalken.setImageResource(imageResIdsColor[14]);
																} else
																	if(prozent >= 32) {
																		iv_wifibalken.setImageResource(imageResIdsColor[15]);
																	} 
	}

	/**
	 * Fades the gauge pointer to transparent over the platform's long animation time, then hides
	 * it. The hide goes through getActivity(), so the fragment must still be attached when the
	 * fade ends.
	 */
	private void FadeOutZeiger(final Context c, final ImageView iv) {
		// Animate the pointer to 0% opacity and hide it afterwards
		int shortAnimTime = c.getResources().getInteger(android.R.integer.config_longAnimTime);

		iv.animate().alpha(0f).setDuration(shortAnimTime).setListener(new AnimatorListenerAdapter() {

			@Override
			public void onAnimationEnd(Animator animation) {
				getActivity().runOnUiThread(new Runnable() {
					@Override
					public void run() {
						iv.setVisibility(View.GONE);
					}
				});
			}
		});
	}

	/**
	 * Makes the pointer visible at zero alpha and animates it to full opacity. Clearing the
	 * listener matters because the animator keeps the fade-out listener, which would otherwise
	 * hide the pointer again when this fade ends.
	 */
	private void FadeInZeiger(final Context c, final ImageView iv) {

		int shortAnimTime = c.getResources().getInteger(android.R.integer.config_longAnimTime);
		iv.setAlpha(0f);
		iv.setVisibility(View.VISIBLE);
		iv.animate().alpha(1f).setDuration(shortAnimTime).setListener(null);

	}

	/**
	 * Fades fl_01 out, then hides it and fades fl_02 in. Together with startAmimFadeIn this
	 * crossfades between the diagram page and the gauge page.
	 */
	private void startAmimFadeOut(final Context c, final FrameLayout fl_01, final FrameLayout fl_02) {

		Animation animFadeOut = AnimationUtils.loadAnimation(c, R.anim.fade_out);

		animFadeOut.reset();
		animFadeOut.setInterpolator(new AccelerateInterpolator());
		// Fill-after keeps the faded state once the animation ends, instead of snapping back to
		// full opacity before the view is hidden.
		animFadeOut.setFillEnabled(true);
		animFadeOut.setFillAfter(true);

		animFadeOut.setAnimationListener(new Animation.AnimationListener() {
			@Override
			public void onAnimationEnd(Animation anim) {
				// If the fragment is detached, getActivity() is null and the call throws; the
				// catch then does the same work directly inside the callback.
				try {
					getActivity().runOnUiThread(new Runnable() {
						@Override
						public void run() {
							fl_01.setVisibility(View.GONE);
							startAmimFadeIn(c, fl_01, fl_02);
						}
					});
				} catch( NullPointerException e) {
					fl_01.setVisibility(View.GONE);
					startAmimFadeIn(c, fl_01, fl_02);
				}
			}

			@Override
			public void onAnimationRepeat(Animation arg0) {}

			@Override
			public void onAnimationStart(Animation arg0) {}            
		});

		// Clearing first cancels any animation still running on this layout, so the listener above
		// is the only one to fire.
		fl_01.clearAnimation();
		fl_01.startAnimation(animFadeOut);
	}

	/**
	 * fl_02 is made visible before the fade so it is drawn while fading in. At the end it is
	 * brought to the front so that it lies above the other page.
	 */
	private void startAmimFadeIn(final Context c, final FrameLayout fl_01, final FrameLayout fl_02) {
		Animation animFadeIn = AnimationUtils.loadAnimation(c, R.anim.fade_in);

		animFadeIn.reset();
		animFadeIn.setInterpolator(new AccelerateInterpolator());
		animFadeIn.setFillEnabled(true);
		animFadeIn.setFillAfter(true);

		animFadeIn.setAnimationListener(new Animation.AnimationListener() {
			@Override
			public void onAnimationEnd(Animation anim) {
				try {
					getActivity().runOnUiThread(new Runnable() {
						@Override
						public void run() {
							fl_02.setVisibility(View.VISIBLE);
							fl_02.bringToFront(); 
						}});
				} catch(NullPointerException e) {
					fl_02.setVisibility(View.VISIBLE);
					fl_02.bringToFront(); 
				}
			}

			@Override
			public void onAnimationRepeat(Animation arg0) {}

			@Override
			public void onAnimationStart(Animation arg0) {}            
		});

		fl_02.clearAnimation();
		fl_02.setVisibility(View.VISIBLE);
		fl_02.startAnimation(animFadeIn);
	}

	/**
	 * Decides whether Wi-Fi is connected: first from the Wi-Fi NetworkInfo, otherwise from whether
	 * the active network is of Wi-Fi type. The result is also stored in wifi_connect.
	 */
	private boolean checkWifiConnect(Context c) {
		final ConnectivityManager connManager =  (ConnectivityManager) c.getSystemService(Context.CONNECTIVITY_SERVICE);
		NetworkInfo mWifi = connManager.getNetworkInfo(ConnectivityManager.TYPE_WIFI);

		if(mWifi.isConnected()){
			wifi_connect = true;
		} else {
			final ConnectivityManager myConnManager =  (ConnectivityManager) c.getSystemService(Context.CONNECTIVITY_SERVICE);
			NetworkInfo myNetworkInfo = myConnManager.getActiveNetworkInfo();           
			// With no active network at all, Wi-Fi counts as not connected.
			wifi_connect = (myNetworkInfo == null) || (myNetworkInfo.getType() != ConnectivityManager.TYPE_WIFI) ? false : true;
		}

		if(wifi_connect == false){
			// The message is written only in portrait, and only while the Wi-Fi page (pager item
			// 1) is shown.
			if(!TelnetActivity.landscape) {
				if(TelnetActivity.mViewPager.getCurrentItem() == 1) {
					tv_wifi_ssid.setText(c.getString(R.string.str_ip_traffic_not_available));
					tv_wifi_strength.setText(" "); 
				} 
			}
			return false;
		} else {
			return true;
		}
	}

    /**
     * Returns the hardware address of the interface named wlan0 as uppercase hex pairs joined by
     * colons, so six bytes give 17 characters. Returns an empty string when no such interface
     * exists, when it has no hardware address, or when any exception occurs.
     */
    public static String getWifiMacAddress() {
        try {
            String interfaceName = "wlan0";
            List<NetworkInterface> interfaces = Collections.list(NetworkInterface.getNetworkInterfaces());
            for (NetworkInterface intf : interfaces) {
                if (!intf.getName().equalsIgnoreCase(interfaceName)) continue;

                byte[] mac = intf.getHardwareAddress();
                if (mac==null) return "";

                StringBuilder buf = new StringBuilder();
                // Each byte is formatted with %02X followed by a colon; the trailing colon is
                // removed on the next line.
                for (byte aMac : mac) buf.append(String.format("%02X:",aMac));
                if (buf.length()>0) buf.deleteCharAt(buf.length()-1);
                return buf.toString();
            }
        } catch (Exception ignored) {} // exceptions are ignored
        return "";
    }
    
	/**
	 * Converts metres into the unit set in TelnetActivity.DISTANCE; an unknown setting keeps
	 * metres. For example, 12.32 m gives 40.42 ft or 13.47 yd.
	 */
	private double getCalculateDistance(double distanceMeter) {
		if(TelnetActivity.DISTANCE == StorageMobileService.METER) {
			return distanceMeter;
		} else
			if(TelnetActivity.DISTANCE == StorageMobileService.MILES) {
				return (distanceMeter * 0.0006213712);
			} else
				if(TelnetActivity.DISTANCE == StorageMobileService.YARD) {
					return (distanceMeter / 0.9144);
				} else
					if(TelnetActivity.DISTANCE == StorageMobileService.FEET) {
						return (distanceMeter * 3.2808399);
					} else {
						return distanceMeter;
					}
	}

	/**
	 * Blanks the tab's text fields and sets the bar to the first SW image. It is called when Wi-Fi
	 * is off, when it is disconnected, and on a manual refresh.
	 */
	private void cleanWiFiTab() {
		tv_wifi_ssid_big.setText(" ");
		tv_wifi_ssid.setText(" ");
		tv_wifi_bssid.setText(" ");
		tv_wifi_mac.setText(" ");
		tv_wifi_manufacturer.setText(" ");
		tv_wifi_distance.setText(" ");
		tv_wifi_speed.setText(" ");
		tv_wifi_strength.setText(" ");
		tv_wifi_capabilities.setText(" ");
		tv_wifi_frequency.setText(" ");
		tv_wifi_channel.setText(" ");
		tv_wifi_ip.setText(" ");
		tv_wifi_channelwidth.setText(" ");
		tv_wifi_netmask.setText(" ");
		tv_wifi_gateway.setText(" ");
		tv_wifi_dhcp.setText(" ");
		tv_wifi_dns1.setText(" ");		
		tv_wifi_dns2.setText(" ");
		tv_wifi_dhcp_lease.setText(" ");
		tv_wifi_external_ip.setText(" ");
		tv_wifi_hidden.setText(" ");
		tv_wifi_tacho_channel.setText(" ");
		tv_wifi_percent.setText(" ");
		tv_wifi_percent_du.setText(" ");
		tv_wifi_dbm.setText(" ");
		tv_wifi_dbm_du.setText(" ");
		tv_wifi_time.setText(" ");
		iv_wifibalken.setImageResource(R.drawable.w00_sw);
	}

    /**
     * Requests a scan and matches the scan results to the connected network to fill in frequency,
     * channel, width and security. It runs every twelfth tick and when the page becomes visible.
     * It also paces the public IP refresh and writes the scan fields while the Wi-Fi page is
     * shown.
     */
    private void scanWifiNet(final Context c) {
        if(my_wifiManager == null) {
            my_wifiManager = (WifiManager) c.getSystemService(Context.WIFI_SERVICE);
        }

        wifiInfo = my_wifiManager.getConnectionInfo();

        // With Wi-Fi off, the tab is cleared and only the off message is shown.
        if (!my_wifiManager.isWifiEnabled()) {
            cleanWiFiTab();
            tv_wifi_ssid.setText(c.getString(R.string.str_wifi_is_off));
            return;
        }
		int count = 0;
		String ssid = "";
		
		final ConnectivityManager myConnManager =  (ConnectivityManager) c.getSystemService(Context.CONNECTIVITY_SERVICE);
		NetworkInfo myNetworkInfo = myConnManager.getNetworkInfo(ConnectivityManager.TYPE_WIFI);
		NetworkInfo.DetailedState my_detail = myNetworkInfo.getDetailedState();
		List<ScanResult> scanResults = null;

		if(my_detail == NetworkInfo.DetailedState.CONNECTED) {	

			wifi_connect = true;
			// getScanResults below returns whatever results the system holds at that moment, which
			// can come from an earlier scan rather than the one just requested.
			my_wifiManager.startScan();
			c.getString(R.string.str_no_ssid);
			ssid = wifiInfo.getSSID();
			if(ssid != null) {
				if(ssid.contains("\"")) {
					ssid = ssid.replaceAll("\"", "");
				}
			}
 
			final String bssid = wifiInfo.getBSSID();
            // A denial is -1 and a grant is 0, so the sum of the two checks is 0 only when both
            // location permissions are granted.
            if (Build.VERSION.SDK_INT >= 23) {
                // scan results only with both location permissions granted
                if ((ContextCompat.checkSelfPermission(c, "android.permission.ACCESS_FINE_LOCATION")
                        + ContextCompat.checkSelfPermission(c, "android.permission.ACCESS_COARSE_LOCATION")) == 0) {
                    scanResults = my_wifiManager.getScanResults();
                } else {
                    scanResults = null;
                }
            } else {
                scanResults = my_wifiManager.getScanResults();
            }

			// A null list, as happens without permission, skips matching and leaves count at 0.
			if(scanResults != null) {
				for(ScanResult result : scanResults) {
					// There are two matching modes. If the connection's BSSID contains
					// 00:00:00:00:00, the network is matched by SSID alone and its BSSID is stored
					// in scanBSSID. Otherwise both SSID and BSSID must be equal. Each match
					// overwrites the fields, so the last one wins, and count records how many
					// matched.
					if((result.SSID != null) && (ssid != null)) {
						if(bssid.contains("00:00:00:00:00")) {
							if(ssid.equals(result.SSID)) {
								net_frequenz = result.frequency;
								my_wifichannel = getWifichannel(net_frequenz);
								if (Build.VERSION.SDK_INT >= 23) {
									myCenterFreq0 = result.centerFreq0;
									myCenterFreq1 = result.centerFreq1;
									my_bandwidth = getBandwith(result.channelWidth);
									bandwidth = result.channelWidth;
								}
								scanBSSID = result.BSSID;
								my_capabilties = result.capabilities;
								// A capability string that names neither WPA nor WEP, or is empty,
								// is replaced by the open-network text.
								if(my_capabilties.length() > 0) {
									if(!my_capabilties.contains("WPA")&!my_capabilties.contains("WEP")) {
										my_capabilties = c.getString(R.string.str_open_wifi_network);
									} else {
										my_capabilties = result.capabilities;
									}
								} else {
									my_capabilties = c.getString(R.string.str_open_wifi_network);
								}

								if(my_capabilties.length() <= 0) {
									my_capabilties = c.getString(R.string.str_open_wifi_network);
								}
								count++;
							}
						} else {
							if(ssid.equals(result.SSID) && bssid.equals(result.BSSID) ) {
								net_frequenz = result.frequency;
								my_wifichannel = getWifichannel(net_frequenz);
								if (Build.VERSION.SDK_INT >= 23) {
									myCenterFreq0 = result.centerFreq0;
									myCenterFreq1 = result.centerFreq1;
									my_bandwidth = getBandwith(result.channelWidth);
									bandwidth = result.channelWidth;
								}

								my_capabilties = result.capabilities;
								if(my_capabilties.length() > 0) {
									if(!my_capabilties.contains("WPA")&!my_capabilties.contains("WEP")) {
										my_capabilties = c.getString(R.string.str_open_wifi_network);
									} else {
										my_capabilties = result.capabilities;
									}
								} else {
									my_capabilties = c.getString(R.string.str_open_wifi_network);
								}

								if(my_capabilties.length() <= 0) {
									my_capabilties = c.getString(R.string.str_open_wifi_network);
								}
								count++;
							}
						}
					}
				}
			}

			// With no match, frequency and channel go back to -1, which the lookup helpers treat
			// as unknown.
			if(count == 0) {
				net_frequenz = -1;
				my_wifichannel = -1;
			}

			if(count != 0) {
				// myzaehler rises by one per matching scan and is tested before the increment. So
				// the first refresh starts on the 51st matching scan, and later ones on every 50th
				// after that.
				if(myzaehler >= 50) {
					// getexternalip_is_running is set in onPreExecute and cleared in
					// onPostExecute. While it is true, no second request is started.
					if(!getexternalip_is_running) {
						tv_wifi_external_ip.setText(" ");
						try {
							GetExternalIP externalip_1;
							externalip_1 = new GetExternalIP();
							externalip_1.execute("");
						} catch (Exception e) {
							checker_ex_ip = false;
							getexternalip_is_running = false;
							checker_ex_ip = false;
							str_externalip = c.getString(R.string.str_can_not_get_external_ip);
							str_externalip_ipv6 = c.getString(R.string.str_can_not_get_external_ip);
						}
					}
					myzaehler = 0;
				} 
				myzaehler++;

				// The scan fields are written only while the Wi-Fi page is visible: pager item 0
				// in landscape, item 1 in portrait.
				if(TelnetActivity.landscape == true) {
					if(TelnetActivity.mViewPager.getCurrentItem() == 0) {
						tv_wifi_capabilities.setText(""+setShortEncryption(c, my_capabilties));
						tv_wifi_bssid.setText(""+bssid);
                        // From API 23, setChannelsAndFrequencies formats the width and centre
                        // frequencies. Older versions hide the centre-frequency views and show the
                        // plain frequency and channel.
                        if (Build.VERSION.SDK_INT >= 23) {
                            setChannelsAndFrequencies(bandwidth, my_wifichannel, net_frequenz, myCenterFreq0, myCenterFreq1);
                        } else {
                            final TextView cf01 = (TextView) TelnetActivity.rootViewWlan.findViewById(R.id.textview_wifi_centerfrequency01);
                            final TextView cf02 = (TextView) TelnetActivity.rootViewWlan.findViewById(R.id.textview_wifi_centerfrequency02);
                            cf01.setVisibility(View.GONE);
                            cf02.setVisibility(View.GONE);
							tv_wifi_frequency.setText(net_frequenz + " MHz");
							tv_wifi_channel.setText("" + my_wifichannel);
							tv_wifi_tacho_channel.setText("" + my_wifichannel);
						}
					}
				} else {
					if(TelnetActivity.mViewPager.getCurrentItem() == 1) {
						tv_wifi_capabilities.setText(""+setShortEncryption(c, my_capabilties));
						tv_wifi_bssid.setText(""+bssid);
                        if (Build.VERSION.SDK_INT >= 23) {
                            setChannelsAndFrequencies(bandwidth, my_wifichannel, net_frequenz, myCenterFreq0, myCenterFreq1);
                        } else {
                            final TextView cf01 = (TextView) TelnetActivity.rootViewWlan.findViewById(R.id.textview_wifi_centerfrequency01);
                            final TextView cf02 = (TextView) TelnetActivity.rootViewWlan.findViewById(R.id.textview_wifi_centerfrequency02);
                            cf01.setVisibility(View.GONE);
                            cf02.setVisibility(View.GONE);
							tv_wifi_frequency.setText(net_frequenz + " MHz");
							tv_wifi_channel.setText("" + my_wifichannel);
							tv_wifi_tacho_channel.setText("" + my_wifichannel);
                        }
					}
				}
			}

		} else {
			// When not connected, a short toast appears, but only while the Wi-Fi page is visible.
			if(TelnetActivity.landscape == true) {
				if(TelnetActivity.mViewPager.getCurrentItem() == 0) {
					myToast(c.getString(R.string.str_wifi_is_not_connected), 0);
				} 
			} else {
				if(TelnetActivity.mViewPager.getCurrentItem() == 1) {
					myToast(c.getString(R.string.str_wifi_is_not_connected), 0);
				} 
			}
			wifi_connect = false;
		}
	}

	/**
	 * Maps ScanResult.channelWidth values 0..4 to text. Any other value, and every value below API
	 * 23, gives null.
	 */
	private String getBandwith(final int value) {
        if (Build.VERSION.SDK_INT >= 23) {
            switch (value) {
                case 0:
                    return "20 MHz"; // ScanResult.CHANNEL_WIDTH_20MHZ:
                case 1:
                    return "40 MHz"; // ScanResult.CHANNEL_WIDTH_40MHZ:
                case 2:
                    return "80 MHz"; // ScanResult.CHANNEL_WIDTH_80MHZ:
                case 3:
                    return "160 MHz"; // ScanResult.CHANNEL_WIDTH_160MHZ:
                case 4:
                    return "160 MHz\n(80 MHz "+"+80 MHz)"; // ScanResult.CHANNEL_WIDTH_80MHZ_PLUS_MHZ:
                default:
                    return null;
            }
        } else {
            return null;
        }
	}


	/**
	 * With SHORT_ENCRYPTION off, the capability string is returned unchanged. Otherwise it is
	 * reduced to WPA/WPA2, WPA2, WPA or WEP, with /WPS added when present. For example,
	 * [WPA2-PSK-CCMP][WPS][ESS] gives WPA2/WPS, and [WPA-PSK-TKIP][WPA2-PSK-CCMP] gives WPA/WPA2.
	 */
	private String setShortEncryption(Context c, String caps) {

		if(!TelnetActivity.SHORT_ENCRYPTION) {
			return caps;
		} else {
			String short_capabilities = null;

			// WPA- matches plain WPA entries but not WPA2 ones, because in WPA2-PSK the hyphen
			// comes after the 2.
			if(caps.contains("WPA2") & caps.contains("WPA-")) {
				short_capabilities = "WPA/WPA2";
			} else {
				if(caps.contains("WPA2")) {
					short_capabilities = "WPA2";
				} else if(caps.contains("WPA-")) {
					short_capabilities = "WPA";
				} else if(caps.contains("WEP")) {
					short_capabilities = "WEP";
				} else {
					// Text naming none of these returns the open-network text, without any WPS
					// suffix.
					return c.getString(R.string.str_open_wifi_network);
				}
			}

			if(caps.contains("WPS")) {
				short_capabilities = short_capabilities + "/WPS";
				return short_capabilities;
			}
			return short_capabilities;
		}
	}


/**
 * Formats seconds as hh:mm:ss with two-digit parts. Hours do not wrap: 3725 gives 01:02:05 and
 * 90000 gives 25:00:00.
 */
private static final String mySecondsToString(int pTime)
{
	int rest_seconds=pTime % 60;
	int rest_minutes=(pTime/60)%60;
	int rest_hour=(pTime/3600);
	String my_seconds = "" + (rest_seconds < 10 ? "0" : "") + rest_seconds;
	String my_minutes = "" + (rest_minutes < 10 ? "0" : "") + rest_minutes;
	String my_hour = "" + (rest_hour < 10 ? "0" : "") + rest_hour;
	StringBuffer caption=new StringBuffer(my_hour)
	.append(":").append(my_minutes)
	.append(":").append(my_seconds);
	return caption.toString(); 
}

/**
 * Animates the gauge pointer from its last angle to the angle for the given dBm. The angle is (dBm
 * + 100) * 144 / 80 degrees, so 80 dB cover 144 degrees. For example, -60 gives 72, -20 gives 144
 * and -104 gives -7.2.
 */
private void rotateImageViewAnimWlan(int oldrotation, int newrotation) {

	// -104 is the rest value that callers pass when Wi-Fi is off, disconnected or being refreshed;
	// for it the dBm text is left empty.
	if(newrotation == -104) {
		tv_wifi_tacho_dbm.setText(""); 
	} else {
		tv_wifi_tacho_dbm.setText(""+newrotation); 
	}

	newrotation = newrotation + 100;
	newRotation_wlan = newrotation*144f/80f;
	// The rotation pivots on the centre of the pointer view.
	anim_wlan = new RotateAnimation(oldRotation_wlan, newRotation_wlan, Animation.RELATIVE_TO_SELF, 0.5f, Animation.RELATIVE_TO_SELF, 0.5f);
	// The end angle becomes the next start angle, reduced modulo 360. Fill-after below keeps the
	// pointer drawn at the end angle.
	oldRotation_wlan = newRotation_wlan % 360f;
	anim_wlan.setInterpolator(new DecelerateInterpolator());
	int duration = 500;
	anim_wlan.setDuration(duration);
	anim_wlan.setFillEnabled(true);
	anim_wlan.setFillAfter(true);
	anim_wlan.setAnimationListener(new Animation.AnimationListener() {
		@Override
		public void onAnimationEnd(Animation animation) {
			TelnetActivity.myActivity.runOnUiThread(new Runnable() {
				@Override
				public void run() {
					// After the animation, the pointer's background drawable is set again on the
					// UI thread.
					iv_wlan_rotate.setBackgroundResource(R.drawable.zeiger_wlan);
				}
			});
		}
		@Override
		public void onAnimationRepeat(Animation animation) {}
		@Override
		public void onAnimationStart(Animation animation) {}
	});
	
	iv_wlan_rotate.startAnimation(anim_wlan);
}

/**
 * Runs after onCreateView, so wifiContext and both page layouts already exist. It restores the
 * saved page choice, requests the public IP when Wi-Fi is on and connected, and fills the text
 * fields at once instead of waiting for the first tick.
 */
@Override
public void onActivityCreated(Bundle savedInstanceState) {

	// The API level picks the preference mode. If WLANSKALA is not stored, the current field value
	// is kept.
	if(currentapiVersion >= 11) {
		preferences = wifiContext.getSharedPreferences(PREF_FILE_NAME, TelnetActivity.MODE_MULTI_PROCESS);
	} else {
		preferences = wifiContext.getSharedPreferences(PREF_FILE_NAME, TelnetActivity.MODE_PRIVATE);
	}

	wlanSkala = preferences.getBoolean("WLANSKALA", wlanSkala);

	// A saved gauge choice shows page two in front and marks page one as not shown, so the next
	// click is handled by page two's listener.
	if(wlanSkala) {
		fl_pageone_wlan.setVisibility(View.GONE);
		fl_pagetwo_wlan.setVisibility(View.VISIBLE); 
		fl_pagetwo_wlan.bringToFront(); 
		myFirstImage_WLAN = false;
	} else {
		fl_pageone_wlan.setVisibility(View.VISIBLE);
		fl_pagetwo_wlan.setVisibility(View.GONE); 
	}

	my_wifiManager = (WifiManager) getActivity().getApplicationContext().getSystemService(Context.WIFI_SERVICE);
	wifiInfo = my_wifiManager.getConnectionInfo();
	ConnectivityManager myConnManager =  (ConnectivityManager) wifiContext.getSystemService(Context.CONNECTIVITY_SERVICE);
	NetworkInfo myNetworkInfo = myConnManager.getNetworkInfo(ConnectivityManager.TYPE_WIFI);

	// The public IP is requested only when Wi-Fi is enabled, the Wi-Fi network is connected and no
	// request is running.
	if(my_wifiManager.isWifiEnabled()) {
		if(myNetworkInfo.isConnected()) {
			if(!getexternalip_is_running) {
				tv_wifi_external_ip.setText(" ");
				try {
					GetExternalIP externalip_1;
					externalip_1 = new GetExternalIP();
					externalip_1.execute("");
				} catch (Exception e) {
					checker_ex_ip = false;
					getexternalip_is_running = false;
					str_externalip = wifiContext.getString(R.string.str_can_not_get_external_ip);
				}
			}
		}
	}

	showWifiInformation(wifiContext);

	super.onActivityCreated(savedInstanceState);
}

/**
 * Binds every view into the static fields and sets up the swipe and page-click handlers. On a
 * landscape tablet the views are looked up in the existing TelnetActivity.rootViewWlan; otherwise
 * main_wifi is inflated into that field. Either way the returned view is that root.
 */
@Override
public View onCreateView(LayoutInflater inflater, final ViewGroup container, Bundle savedInstanceState) {
	super.onCreateView(inflater, container, savedInstanceState);
	// Without a container nothing is built, and the fragment has no view.
	if (container == null) {
		return null;
	} else {
		// The container's context is kept for the static entry points and the timer callbacks.
		wifiContext = container.getContext();
		nf = NumberFormat.getInstance();
		nf.setMaximumFractionDigits(2);

		for(int u = 0; u < MAX_WIFI_ZAEHLER; u++) {
			x_[u] = 0;
			y_[u] = 0;
		}

		// The landscape-tablet branch shows page one here; initWifi applies the saved choice at
		// the end of this method.
		if((TelnetActivity.landscape & TelnetActivity.is_tablet)) {
			swipe_wifi = (SwipeRefreshLayout) TelnetActivity.rootViewWlan.findViewById(R.id.swipe_wifi);
			swipe_wifi.setColorSchemeResources(android.R.color.holo_blue_bright,
					R.color.dark_light_blue2,
					R.color.light_blue);
			progress_wifi = (ProgressBar) TelnetActivity.rootViewWlan.findViewById(R.id.progress_external_ip_wifi);
			progress_wifi.setVisibility(View.GONE);

			tv_wifi_ssid = (TextView) TelnetActivity.rootViewWlan.findViewById(R.id.textview_wifi_ssid);
			tv_wifi_bssid = (TextView) TelnetActivity.rootViewWlan.findViewById(R.id.textview_wifi_bssid);
			tv_wifi_mac = (TextView) TelnetActivity.rootViewWlan.findViewById(R.id.textview_wifi_mac);
			tv_wifi_manufacturer = (TextView) TelnetActivity.rootViewWlan.findViewById(R.id.textview_wifi_manufacturer);
			tv_wifi_distance = (TextView) TelnetActivity.rootViewWlan.findViewById(R.id.textview_wifi_distance);
			tv_wifi_speed = (TextView) TelnetActivity.rootViewWlan.findViewById(R.id.textview_wifi_speed);
			tv_wifi_strength = (TextView) TelnetActivity.rootViewWlan.findViewById(R.id.textview_wifi_strength);
			tv_wifi_capabilities = (TextView) TelnetActivity.rootViewWlan.findViewById(R.id.textview_wifi_capabilities);
			tv_wifi_frequency = (TextView) TelnetActivity.rootViewWlan.findViewById(R.id.textview_wifi_frequency);
			tv_wifi_channelwidth = (TextView) TelnetActivity.rootViewWlan.findViewById(R.id.textview_wifi_bandwidth);
			fl_wifi_channelwidth = (FrameLayout) TelnetActivity.rootViewWlan.findViewById(R.id.framelayout_wifi_bandwidth);
			tv_wifi_channel = (TextView) TelnetActivity.rootViewWlan.findViewById(R.id.textview_wifi_channel);
			tv_wifi_ip = (TextView) TelnetActivity.rootViewWlan.findViewById(R.id.textview_wifi_ip);
			tv_wifi_netmask = (TextView) TelnetActivity.rootViewWlan.findViewById(R.id.textview_wifi_netmask);
			tv_wifi_gateway = (TextView) TelnetActivity.rootViewWlan.findViewById(R.id.textview_wifi_gateway);
			tv_wifi_dhcp = (TextView) TelnetActivity.rootViewWlan.findViewById(R.id.textview_wifi_dhcp);
			tv_wifi_dns1 = (TextView) TelnetActivity.rootViewWlan.findViewById(R.id.textview_wifi_dns1);
			tv_wifi_dns2 = (TextView) TelnetActivity.rootViewWlan.findViewById(R.id.textview_wifi_dns2);
			tv_wifi_dhcp_lease = (TextView) TelnetActivity.rootViewWlan.findViewById(R.id.textview_wifi_dhcp_lease);
			tv_wifi_external_ip = (TextView) TelnetActivity.rootViewWlan.findViewById(R.id.textview_wifi_external_ip);
			tv_wifi_hidden = (TextView) TelnetActivity.rootViewWlan.findViewById(R.id.textview_wifi_hidden);

			tv_wifi_percent = (TextView) TelnetActivity.rootViewWlan.findViewById(R.id.textview_wifi_percent);
			tv_wifi_percent_du = (TextView) TelnetActivity.rootViewWlan.findViewById(R.id.textview_wifi_percentdu);
			tv_wifi_dbm = (TextView) TelnetActivity.rootViewWlan.findViewById(R.id.textview_wifi_dbmdiagramm);
			tv_wifi_dbm_du = (TextView) TelnetActivity.rootViewWlan.findViewById(R.id.textview_wifi_average);
			tv_wifi_time = (TextView) TelnetActivity.rootViewWlan.findViewById(R.id.textview_wifi_time);
			iv_wlan_rotate = (ImageView) TelnetActivity.rootViewWlan.findViewById(R.id.imageview_tacho_wlan_dbm_zeiger);
			tv_wifi_tacho_dbm = (TextView) TelnetActivity.rootViewWlan.findViewById(R.id.textview_dbm_wlan);
			tv_wifi_tacho_channel = (TextView) TelnetActivity.rootViewWlan.findViewById(R.id.textview_channel_wlan);
			tv_wifi_ssid_big = (TextView) TelnetActivity.rootViewWlan.findViewById(R.id.textview_ssid2);

			fl_pageone_wlan = (FrameLayout) TelnetActivity.rootViewWlan.findViewById(R.id.framelayout_pageone_wlan);
			fl_pagetwo_wlan = (FrameLayout) TelnetActivity.rootViewWlan.findViewById(R.id.framelayout_pagetwo_wlan);

			fl_pageone_wlan.setVisibility(View.VISIBLE);
			fl_pagetwo_wlan.setVisibility(View.GONE);

			iv_wifibalken = (ImageView) TelnetActivity.rootViewWlan.findViewById(R.id.imageview_wifibalken);
			iv_wifi = (ImageView) TelnetActivity.rootViewWlan.findViewById(R.id.imageview_wifi_drawable);
		} else {
			// Inflated without attaching, because the fragment manager adds the returned view to
			// the container itself.
			TelnetActivity.rootViewWlan = inflater.inflate(R.layout.main_wifi, container, false);

			swipe_wifi = (SwipeRefreshLayout) TelnetActivity.rootViewWlan.findViewById(R.id.swipe_wifi);
			swipe_wifi.setColorSchemeResources(android.R.color.holo_blue_bright,
					R.color.dark_light_blue2,
					R.color.light_blue);
			progress_wifi = (ProgressBar) TelnetActivity.rootViewWlan.findViewById(R.id.progress_external_ip_wifi);
			progress_wifi.setVisibility(View.GONE);

			tv_wifi_ssid = (TextView) TelnetActivity.rootViewWlan.findViewById(R.id.textview_wifi_ssid);
			tv_wifi_bssid = (TextView) TelnetActivity.rootViewWlan.findViewById(R.id.textview_wifi_bssid);
			tv_wifi_mac = (TextView) TelnetActivity.rootViewWlan.findViewById(R.id.textview_wifi_mac);
			tv_wifi_manufacturer = (TextView) TelnetActivity.rootViewWlan.findViewById(R.id.textview_wifi_manufacturer);
			tv_wifi_distance = (TextView) TelnetActivity.rootViewWlan.findViewById(R.id.textview_wifi_distance);
			tv_wifi_speed = (TextView) TelnetActivity.rootViewWlan.findViewById(R.id.textview_wifi_speed);
			tv_wifi_strength = (TextView) TelnetActivity.rootViewWlan.findViewById(R.id.textview_wifi_strength);
			tv_wifi_capabilities = (TextView) TelnetActivity.rootViewWlan.findViewById(R.id.textview_wifi_capabilities);
			tv_wifi_channelwidth = (TextView) TelnetActivity.rootViewWlan.findViewById(R.id.textview_wifi_bandwidth);
			fl_wifi_channelwidth = (FrameLayout) TelnetActivity.rootViewWlan.findViewById(R.id.framelayout_wifi_bandwidth);
			tv_wifi_frequency = (TextView) TelnetActivity.rootViewWlan.findViewById(R.id.textview_wifi_frequency);
			tv_wifi_channel = (TextView) TelnetActivity.rootViewWlan.findViewById(R.id.textview_wifi_channel);
			tv_wifi_ip = (TextView) TelnetActivity.rootViewWlan.findViewById(R.id.textview_wifi_ip);
			tv_wifi_netmask = (TextView) TelnetActivity.rootViewWlan.findViewById(R.id.textview_wifi_netmask);
			tv_wifi_gateway = (TextView) TelnetActivity.rootViewWlan.findViewById(R.id.textview_wifi_gateway);
			tv_wifi_dhcp = (TextView) TelnetActivity.rootViewWlan.findViewById(R.id.textview_wifi_dhcp);
			tv_wifi_dns1 = (TextView) TelnetActivity.rootViewWlan.findViewById(R.id.textview_wifi_dns1);
			tv_wifi_dns2 = (TextView) TelnetActivity.rootViewWlan.findViewById(R.id.textview_wifi_dns2);
			tv_wifi_dhcp_lease = (TextView) TelnetActivity.rootViewWlan.findViewById(R.id.textview_wifi_dhcp_lease);
			tv_wifi_external_ip = (TextView) TelnetActivity.rootViewWlan.findViewById(R.id.textview_wifi_external_ip);
			tv_wifi_hidden = (TextView) TelnetActivity.rootViewWlan.findViewById(R.id.textview_wifi_hidden);

			tv_wifi_percent = (TextView) TelnetActivity.rootViewWlan.findViewById(R.id.textview_wifi_percent);
			tv_wifi_percent_du = (TextView) TelnetActivity.rootViewWlan.findViewById(R.id.textview_wifi_percentdu);
			tv_wifi_dbm = (TextView) TelnetActivity.rootViewWlan.findViewById(R.id.textview_wifi_dbmdiagramm);
			tv_wifi_dbm_du = (TextView) TelnetActivity.rootViewWlan.findViewById(R.id.textview_wifi_average);
			tv_wifi_ssid_big = (TextView) TelnetActivity.rootViewWlan.findViewById(R.id.textview_ssid2);
			tv_wifi_time = (TextView) TelnetActivity.rootViewWlan.findViewById(R.id.textview_wifi_time);
			iv_wlan_rotate = (ImageView) TelnetActivity.rootViewWlan.findViewById(R.id.imageview_tacho_wlan_dbm_zeiger);
			tv_wifi_tacho_dbm = (TextView) TelnetActivity.rootViewWlan.findViewById(R.id.textview_dbm_wlan);
			tv_wifi_tacho_channel = (TextView) TelnetActivity.rootViewWlan.findViewById(R.id.textview_channel_wlan);

			fl_pageone_wlan = (FrameLayout) TelnetActivity.rootViewWlan.findViewById(R.id.framelayout_pageone_wlan);
			fl_pagetwo_wlan = (FrameLayout) TelnetActivity.rootViewWlan.findViewById(R.id.framelayout_pagetwo_wlan);

			iv_wifibalken = (ImageView) TelnetActivity.rootViewWlan.findViewById(R.id.imageview_wifibalken);
			iv_wifi = (ImageView) TelnetActivity.rootViewWlan.findViewById(R.id.imageview_wifi_drawable);
		}

		tv_wifi_ssid.setText(" ");

		// The distance estimate needs WifiInfo.getFrequency, which exists from API 21, so the
		// distance row is hidden below that level. getWifiBitmap checks the same level.
		if(Build.VERSION.SDK_INT < 21) {
			FrameLayout fl_wifi_distance = (FrameLayout) TelnetActivity.rootViewWlan.findViewById(R.id.framelayout_wifi_distance);
			fl_wifi_distance.setVisibility(View.GONE);
		}

        // Channel width comes from ScanResult fields added in API 23, so the row is hidden below
        // that level.
        if(Build.VERSION.SDK_INT < 23) {
            fl_wifi_channelwidth.setVisibility(View.GONE);
        }

		// Manual refresh. It stops the loop, blanks the tab, resets bar and pointer, and requests
		// the public IP if no request is running. After 800 ms it stops the spinner, refills the
		// text and restarts the loop.
		swipe_wifi.setOnRefreshListener(new SwipeRefreshLayout.OnRefreshListener() {
			@Override
			public void onRefresh() {
				counterWifi.cancel();
				cleanWiFiTab();
				setWifiBalken(0);
				// The pointer reset is posted to the main looper, so it runs after the current
				// refresh callback returns.
				Handler handler=new Handler(Looper.getMainLooper());
				handler.post(new Runnable() {
					public void run() { 
						rotateImageViewAnimWlan(0, -104);
						tv_wifi_tacho_dbm.setText("-"); 
					}
				});

				if(getexternalip_is_running == false) {
					try {
						GetExternalIP externalip_1;
						externalip_1 = new GetExternalIP();
						externalip_1.execute("");
					} catch (Exception e) {
						checker_ex_ip = false;
						getexternalip_is_running = false;
						checker_ex_ip = false;
						str_externalip = wifiContext.getString(R.string.str_can_not_get_external_ip);
					}
				}

				new Handler().postDelayed(new Runnable() {
					@Override public void run() {
						swipe_wifi.setRefreshing(false);
						showWifiInformation(wifiContext);
						// 15 is already above the scan threshold of 12, so the first tick after
						// the restart scans.
						wifiNet_count = 15;
						counterWifi.cancel();
						counterWifi.start();
					}
				}, 800);
			}
		});

		// A click on page one switches to the gauge. The pointer fades in 500 ms after the click
		// while the pages crossfade, and the choice is saved as WLANSKALA true.
		fl_pageone_wlan.setOnClickListener(new View.OnClickListener() {
			public void onClick(View v) {
				if(myFirstImage_WLAN) {

					new Handler().postDelayed(new Runnable() {
						@Override public void run() {
							if(currentapiVersion >= 11){
								FadeInZeiger(wifiContext, iv_wlan_rotate);
							}
						}
					}, 500);

					startAmimFadeOut(wifiContext, fl_pageone_wlan, fl_pagetwo_wlan);

					myFirstImage_WLAN = false;

					if(currentapiVersion >= 11){
						preferences = wifiContext.getSharedPreferences(PREF_FILE_NAME, TelnetActivity.MODE_MULTI_PROCESS);
					} else {
						preferences = wifiContext.getSharedPreferences(PREF_FILE_NAME, TelnetActivity.MODE_PRIVATE);
					}
					editor = preferences.edit();
					editor.putBoolean("WLANSKALA", true);
					wlanSkala = true;
					// commit writes synchronously, so the choice is stored before the click
					// handler returns.
					editor.commit();
				}
			}
		});

		// A click on page two switches back. The pointer fades out at once, the crossfade starts
		// 250 ms later, and the choice is saved as WLANSKALA false.
		fl_pagetwo_wlan.setOnClickListener(new View.OnClickListener() {
			public void onClick(View v) {
				if(!myFirstImage_WLAN) {
					if(currentapiVersion >= 11){
						FadeOutZeiger(wifiContext, iv_wlan_rotate);
					}

					new Handler().postDelayed(new Runnable() {
						@Override public void run() {
							startAmimFadeOut(wifiContext, fl_pagetwo_wlan, fl_pageone_wlan);
						}
					}, 250);

					myFirstImage_WLAN = true;

					if(currentapiVersion >= 11){
						preferences = wifiContext.getSharedPreferences(PREF_FILE_NAME, TelnetActivity.MODE_MULTI_PROCESS);
					} else {
						preferences = wifiContext.getSharedPreferences(PREF_FILE_NAME, TelnetActivity.MODE_PRIVATE);
					}
					editor = preferences.edit();
					editor.putBoolean("WLANSKALA", false);
					wlanSkala = false;
					editor.commit();
				}
			}
		});

		// On a landscape tablet, initWifi applies the saved page choice, requests the public IP
		// and starts the timer.
		if(TelnetActivity.landscape & TelnetActivity.is_tablet) {
			initWifi();
		}

		return TelnetActivity.rootViewWlan;
	}
}

/**
 * The per-tick work. It checks the Wi-Fi state, refreshes text through showWifiInformation, and
 * updates distance and dBm text. Then it either animates the gauge or adds a sample to the
 * diagram. Every path returns the current bitmap, which MyWifiCount sets on iv_wifi; the early
 * returns leave the diagram unchanged.
 */
private Bitmap getWifiBitmap(Context c) {

	int wlandbm = 0;

	// Runs only when the Wi-Fi page is pager item 1 or the device is in landscape; otherwise the
	// bitmap is returned unchanged.
	if((TelnetActivity.mViewPager.getCurrentItem() == 1)|TelnetActivity.landscape) {

		// With Wi-Fi off, the tab is cleared and, on the gauge page, the pointer goes back to
		// rest.
		if (!my_wifiManager.isWifiEnabled()) {
			cleanWiFiTab();
			tv_wifi_ssid.setText(c.getString(R.string.str_wifi_is_off));
			if(wlanSkala) {
				rotateImageViewAnimWlan(0, -104);
			}
			return bitmap_wifi;
		}

		// Once the first sample exists, the background behind the transparent diagram bitmap is
		// chosen: color_verlauf when NEWCOLORBAR is 2, cyan_verlauf for every other value.
		if(zaehler_wifi == 1){
			if(TelnetActivity.NEWCOLORBAR == 1) {
				iv_wifi.setBackgroundResource(R.drawable.cyan_verlauf);
			} else
				if(TelnetActivity.NEWCOLORBAR == 0) {
					iv_wifi.setBackgroundResource(R.drawable.cyan_verlauf);
				} else
					if(TelnetActivity.NEWCOLORBAR == 2) {
						iv_wifi.setBackgroundResource(R.drawable.color_verlauf);
					} else {
						iv_wifi.setBackgroundResource(R.drawable.cyan_verlauf);
					}
		}


		// When disconnected, it resets the time text and clears the fields. It then puts the
		// pointer at rest on the gauge page, or writes the not-connected text on the diagram page.
		if(checkWifiConnect(c) == false) {
			tv_wifi_time.setText(c.getString(R.string.str_time)+" 00:00:00");
			tv_wifi_dbm.setText(" ");
			tv_wifi_percent.setText(" ");
			tv_wifi_percent_du.setText(" ");
			tv_wifi_dbm_du.setText(" ");
			cleanWiFiTab();
			if(wlanSkala) {
				rotateImageViewAnimWlan(0, -104);
			} else {
				tv_wifi_ssid.setText(c.getString(R.string.str_wifi_not_connected));
			}
			return bitmap_wifi;
		} 

		wifiInfo = my_wifiManager.getConnectionInfo();
		wlandbm = wifiInfo.getRssi();
		// Same level formula as showWifiInformation; for example, -60 gives 26.
		int prozent = (wlandbm+113)/2;

		showWifiInformation(c);

		// An RSSI of -200 ends the tick after the text refresh, before the distance and the
		// diagram.
		if(wlandbm == -200) {
			return bitmap_wifi;
		}

        if (Build.VERSION.SDK_INT >= 21) {
            double my_distance = 0;
            String caption = "0 m";

            // Estimates distance from RSSI and frequency with calculateDistance. A NaN result is
            // not added to the averaging window.
            my_distance = calculateDistance(wlandbm, wifiInfo.getFrequency());

            DecimalFormat decimal = new DecimalFormat("0.00");

            if (!Double.isNaN(my_distance)) {
                Mittelwert.add(my_distance);
            }

            double entf_slide = 0;

            // The window keeps at most four readings: a fifth addition makes the size 5, and the
            // oldest is dropped. An empty window gives 0/0 = NaN, and NaN distances are not shown.
            if (Mittelwert.size() >= 5) {
                Mittelwert.remove(0);
            }

            for (int k = 0; k < Mittelwert.size(); k++) {
                entf_slide = entf_slide + Mittelwert.get(k);
            }

            entf_slide = entf_slide / Mittelwert.size();

            // The averaged metres are converted to the chosen unit and printed with two decimals
            // and the unit name.
            my_distance = getCalculateDistance(entf_slide);

            if (TelnetActivity.DISTANCE == StorageMobileService.METER) {
                if (!Double.isNaN(my_distance)) {
                    caption = "" + decimal.format(my_distance) + " " + c.getString(R.string.str_meter2);
                    tv_wifi_distance.setText(caption);
                }
            } else if (TelnetActivity.DISTANCE == StorageMobileService.MILES) {
                if (!Double.isNaN(my_distance)) {
                    caption = "" + decimal.format(my_distance) + " " + c.getString(R.string.str_miles);
                    tv_wifi_distance.setText(caption);
                }
            } else if (TelnetActivity.DISTANCE == StorageMobileService.YARD) {
                if (!Double.isNaN(my_distance)) {
                    caption = "" + decimal.format(my_distance) + " " + c.getString(R.string.str_yards);
                    tv_wifi_distance.setText(caption);
                }
            } else if (TelnetActivity.DISTANCE == StorageMobileService.FEET) {
                if (!Double.isNaN(my_distance)) {
                    caption = "" + decimal.format(my_distance) + " " + c.getString(R.string.str_feet);
                    tv_wifi_distance.setText(caption);
                }
            } else {
                if (!Double.isNaN(my_distance)) {
                    caption = "" + decimal.format(my_distance) + " " + c.getString(R.string.str_meter2);
                    tv_wifi_distance.setText(caption);
                }
            }
        }
		// The strength and dBm texts are written on both pages.
		tv_wifi_strength.setText(""+wlandbm+" "+c.getString(R.string.str_dbm2));
		tv_wifi_dbm.setText(""+c.getString(R.string.str_dbm1)+" "+wlandbm);

		if(wlanSkala) {
			// On the gauge page only the pointer moves; the diagram, timer and averages below are
			// skipped.
			rotateImageViewAnimWlan(prozent, wlandbm);
		} else {
			// unclamped level from the RSSI, capped at 41 only, for the diagram height
			int prozent_diagramm = prozent;

			count_wifi++;
			secondteiler_wifi = secondteiler_wifi + 2;

			// The cap of 41 is reached at -31 dBm, since (-31+113)/2 = 41; stronger signals all
			// show 100 percent.
			if(prozent <= 0) {
				prozent = 0;   
			} else
				if(prozent >= 41) {
					prozent = 41;        
				}

			wifidurschnittkomplett = wifidurschnittkomplett + wlandbm;
			wifidurschnitt = (wifidurschnittkomplett / count_wifi);
			// The level is first clamped to 0..41, then scaled to 0..100 as in the widgets and the
			// logger. Example: RSSI -60 gives level 26, which gives 100*26/41 = 63. This value is
			// shown as the current "percent" and added to the percent average.
			prozent = (100*prozent/41);
			dbmprozentkomplettwifi = dbmprozentkomplettwifi + prozent;
			dbmprozentdurchschnittwifi = (dbmprozentkomplettwifi / count_wifi);

			if(secondteiler_wifi >= 2) {
				wifi_second++;
				secondteiler_wifi = 0;
			}

			// Seconds roll over into minutes at 60, and minutes into hours at 60. Hours grow
			// without limit.
			if(wifi_second >= 60) {
				wifi_minute++;
				wifi_second = 0;
			}

			if(wifi_minute >= 60) {
				wifi_hour++;
				wifi_minute = 0;
			}

			// Each part is padded to two digits; for example, 1 h 2 min 5 s shows as 01:02:05.
			String printy_second = String.valueOf(wifi_second);
			if(wifi_second <= 9) {
				printy_second = "0" + printy_second;
			}

			String printy_minute = String.valueOf(wifi_minute);
			if(wifi_minute < 10) {
				printy_minute = "0" + printy_minute;
			}

			String printy_hour = String.valueOf(wifi_hour);
			if(wifi_hour < 10) {
				printy_hour = "0" + printy_hour;
			}

			String printy = printy_hour+":"+printy_minute+":"+printy_second;

			tv_wifi_time.setText(c.getString(R.string.str_time)+" "+printy);
			tv_wifi_dbm_du.setText(c.getString(R.string.str_dbm_average)+" "+nf.format(wifidurschnitt));
			tv_wifi_percent.setText(c.getString(R.string.str_percent)+" "+prozent+c.getString(R.string.str_percent_sign));
			tv_wifi_percent_du.setText(c.getString(R.string.str_percent_average)+" "+dbmprozentdurchschnittwifi+c.getString(R.string.str_percent_sign));

			if(best_wifi <= wlandbm) {
				best_wifi = wlandbm;
			}

			if(prozent_diagramm >= 41) {
				prozent_diagramm = 41;
			}

			/**
			 * release the old bitmap
			 */
			bitmap_wifi.recycle();
			/**
			 * create bitmap for wifi
			 */
			bitmap_wifi = Bitmap.createBitmap(px(MAX_WIFI_ZAEHLER), px(80), Bitmap.Config.ARGB_8888);
			// A new bitmap and canvas are made on every tick, so the whole diagram is redrawn from
			// the sample arrays rather than drawn on top of the old image.
			canvas_wifi = new Canvas(bitmap_wifi);
			
			/**
			 * bitmap density fixed at 320 dpi
			 */
			bitmap_wifi.setDensity(320);

			// Turns the level into a y offset from the top: 80*p/41 is the filled height, and
			// subtracting it from 80 gives where the column ends. For example, 26 gives 80*26/41 =
			// 50, so y = 30 dp before px conversion.
			prozent_diagramm = 80 * prozent_diagramm/41;
			prozent_diagramm = 80 - prozent_diagramm;
			prozent_diagramm = px(prozent_diagramm);
			
			
			/**
			 * fill the diagram up to MAX_WIFI_ZAEHLER, then scroll it
			 */
				if(zaehler_wifi < MAX_WIFI_ZAEHLER) {
					// Filling phase: the sample goes into the next index, and every sample
					// recorded so far is redrawn.
					zaehler_wifi++;
					x_[zaehler_wifi] = zaehler_wifi;
	                y_[zaehler_wifi] = prozent_diagramm;

	            // Each column is painted from the top edge down to its y offset, leaving the part
	            // below transparent so the gradient behind shows through. The line paint joins
	            // consecutive samples from index 1 to 2 onward.
	            for (int i = 0; i <= zaehler_wifi; i++) {

	            	/**
	            	 * draw vertical line
	            	 */
	            	canvas_wifi.drawLine((px(x_[i])),0f,px(x_[i]), y_[i], paint_wifi);
            	
	            	/**
	            	 * draw horizontal line
	            	 */
		            if(i > 1) {
        	    		canvas_wifi.drawLine(px(x_[i-1]), y_[i-1] , px(x_[i]), y_[i], paint_wifi_line);
		            }
	            }
	            
        		/**
        		 * fill the not yet used part of the diagram
        		 */
                paint_wifi.setStyle(Paint.Style.FILL);
        		// The columns after the last sample are filled with the same paint, and the paint
        		// goes back to stroke style for the next tick.
        		canvas_wifi.drawRect(px(x_[zaehler_wifi] + 1), 0, px(MAX_WIFI_ZAEHLER), px(80), paint_wifi);
                paint_wifi.setStyle(Paint.Style.STROKE);	// set paint again back
	            
				} else {

					// Scrolling phase: the new value goes into the last slot and everything moves
					// one place left, so the newest value ends at index 281 and also stays at 282.
					// Columns 0..281 are then redrawn at fixed x positions.
					y_[zaehler_wifi] = prozent_diagramm;

					for (int i = 1; i < MAX_WIFI_ZAEHLER+1; i++) {
						/**
						 * shift the values one position to the left
						 */
						y_[i-1] = y_[i];
					}

					for (int i = 0; i < MAX_WIFI_ZAEHLER; i++) {
						/**
						 * draw vertical line
						 */
						canvas_wifi.drawLine((px(i)),0f,px(i), y_[i], paint_wifi);
						/**
						 * draw horizontal line
						 */
						if(i > 1) {
							canvas_wifi.drawLine(px(i-1), y_[i-1] , px(i), y_[i], paint_wifi_line);
						}
					}
				}
		}
	} 
	return bitmap_wifi;
}

/**
 * Landscape-tablet counterpart of onActivityCreated. It restores the page choice from preferences
 * in private mode, requests the public IP when connected, fills the text and starts the one-second
 * loop.
 */
private void initWifi() {
	preferences = wifiContext.getSharedPreferences(PREF_FILE_NAME, TelnetActivity.MODE_PRIVATE);
	wlanSkala = preferences.getBoolean("WLANSKALA", wlanSkala);

	if(wlanSkala) {
		fl_pageone_wlan.setVisibility(View.GONE);
		fl_pagetwo_wlan.setVisibility(View.VISIBLE); 
		fl_pagetwo_wlan.bringToFront(); 
		myFirstImage_WLAN = false;
	} else {
		fl_pageone_wlan.setVisibility(View.VISIBLE);
		fl_pagetwo_wlan.setVisibility(View.GONE); 
	}

	my_wifiManager = (WifiManager) TelnetActivity.context.getApplicationContext().getSystemService(Context.WIFI_SERVICE);
	wifiInfo = my_wifiManager.getConnectionInfo();
	ConnectivityManager myConnManager =  (ConnectivityManager) wifiContext.getSystemService(Context.CONNECTIVITY_SERVICE);
	NetworkInfo myNetworkInfo = myConnManager.getNetworkInfo(ConnectivityManager.TYPE_WIFI);

	if(my_wifiManager.isWifiEnabled()) {
		if(myNetworkInfo.isConnected()) {
			if(!getexternalip_is_running) {
				tv_wifi_external_ip.setText(" ");
				try {
					GetExternalIP externalip_1;
					externalip_1 = new GetExternalIP();
					externalip_1.execute("");
				} catch (Exception e) {
					checker_ex_ip = false;
					getexternalip_is_running = false;
					str_externalip = wifiContext.getString(R.string.str_can_not_get_external_ip);
				}
			}
		}
	}

	showWifiInformation(wifiContext);

	counterWifi.cancel();
	counterWifi.start();
}

/**
 * CountDownTimer used as a repeating one-second tick. The work happens in onFinish, which starts
 * the timer again.
 */
private class MyWifiCount extends CountDownTimer {
	private MyWifiCount(long millisInFuture, long countDownInterval) {
		super(millisInFuture, countDownInterval);
	}

	@Override
	public void onFinish() {
		// The counter rises on every tick, including ticks spent off the Wi-Fi page, but scanning
		// and drawing happen only while that page is shown.
		wifiNet_count++;
		if(TelnetActivity.landscape == true) {
			if(TelnetActivity.mViewPager.getCurrentItem() == 0) {
				if(wifiNet_count >= 12) {
					scanWifiNet(wifiContext);
					wifiNet_count = 0;
				}
				// The bitmap is set again on each tick, because getWifiBitmap returns a new object
				// after each diagram update.
				iv_wifi.setImageBitmap(getWifiBitmap(wifiContext));
			}
		} else {
			if(TelnetActivity.mViewPager.getCurrentItem() == 1) {
				if(wifiNet_count >= 12) {
					scanWifiNet(wifiContext);
					wifiNet_count = 0;
				}
				iv_wifi.setImageBitmap(getWifiBitmap(wifiContext));
			}
		}
		// Restarting here keeps the loop running even while the page is hidden; cancel in onPause,
		// onDestroy or the swipe handler stops it.
		counterWifi.start();
	}

	@Override
	public void onTick(long millisUntilFinished) {}
}

/**
 * Sliding window of recent distance readings in metres; getWifiBitmap keeps it at four or fewer.
 */
private ArrayList<Double> Mittelwert = new ArrayList<Double>();  

/**
 * Distance = 10^((29.55 - 20*log10(MHz) + |dBm|)/20). For example, -60 dBm at 2437 MHz gives
 * (29.55 - 67.74 + 60)/20 = 1.0906, so about 12.32 m. Because of the absolute value, the sign of
 * the level does not matter.
 */
public double calculateDistance(double signalLeveldB, double freqInMHz) { 
	double exp = (29.55 - (20 * (Math.log10(freqInMHz))) + Math.abs(signalLeveldB)) / 20.0;      
	return Math.pow(10.0, exp); 
}

/**
 * Writes channel, width and frequency text for a scan match. As scanWifiNet calls it,
 * primaryFrequency holds the channel number and primaryCenterFrequency holds the primary frequency
 * in MHz. The two centre frequencies are in MHz and are 0 when absent.
 */
private void setChannelsAndFrequencies(int bandwidth, int primaryFrequency, int primaryCenterFrequency, int centerFrequency0, int centerFrequency1)  {

    if (Build.VERSION.SDK_INT >= 23) {
        TextView cf01 = (TextView) TelnetActivity.rootViewWlan.findViewById(R.id.textview_wifi_centerfrequency01);
        TextView cf02 = (TextView) TelnetActivity.rootViewWlan.findViewById(R.id.textview_wifi_centerfrequency02);
		String bandWidth = "";
		String channel01 = "";
		String primaryFrequency01 = "";

        // The centre-frequency views are made visible first and hidden again only for 20 MHz. A
        // width outside 0..4 leaves them visible and leaves the other texts as they were.
        cf01.setVisibility(View.VISIBLE);
        cf02.setVisibility(View.VISIBLE);
                            
		// WIFI_CHANNEL_WIDTH_20_MHZ
		if(bandwidth == 0) {
			cf01.setVisibility(View.GONE);
			cf02.setVisibility(View.GONE);

			channel01 = "" + primaryFrequency;
 
			tv_wifi_channel.setText(channel01);
			tv_wifi_tacho_channel.setText(channel01);
			tv_wifi_channelwidth.setText(my_bandwidth + " ("+ getWifiRange(primaryFrequency) + " MHz)");
			primaryFrequency01 = "" + primaryCenterFrequency + " MHz";
			tv_wifi_frequency.setText(primaryFrequency01);
		} else
			// WIFI_CHANNEL_WIDTH_40_MHZ
			if(bandwidth == 1) {
				bandWidth = getWifiRange(primaryFrequency);
				channel01 = "" + primaryFrequency;
				if(centerFrequency0 != 0) {
					if(centerFrequency1 == 0) {
						channel01 = "" + primaryFrequency + " (" + getWifichannel(centerFrequency0) + ")"; 
						bandWidth = getWifiRange(getWifichannel(centerFrequency0));
						primaryFrequency01 = "" + primaryCenterFrequency + " (" + centerFrequency0 + ")" + " MHz";
					} else {
						channel01 = "" + primaryFrequency + " (" + getWifichannel(centerFrequency0) + ", " + getWifichannel(centerFrequency1) + ")"; 
						bandWidth = getWifiRange(getWifichannel(centerFrequency0)) + " + " + getWifiRange(getWifichannel(centerFrequency1));
						primaryFrequency01 = "" + primaryCenterFrequency + " (" + centerFrequency0 + ", " + centerFrequency1 + ")" + " MHz";
					}
				} else {
					primaryFrequency01 = "" + primaryCenterFrequency + " MHz";
				}
				
				tv_wifi_channel.setText(channel01);
				tv_wifi_tacho_channel.setText(channel01);
				tv_wifi_channelwidth.setText(my_bandwidth + " ("+ bandWidth + " MHz)");
				tv_wifi_frequency.setText(primaryFrequency01);
			} else
				// WIFI_CHANNEL_WIDTH_80_MHZ
				if(bandwidth == 2) {
					channel01 = "" + primaryFrequency;
					bandWidth = getWifiRange(primaryFrequency);
					if(centerFrequency0 != 0) {
						if(centerFrequency1 == 0) {
							channel01 = "" + primaryFrequency + " (" + getWifichannel(centerFrequency0) + ")"; 
							bandWidth = getWifiRange(getWifichannel(centerFrequency0));
							primaryFrequency01 = "" + primaryCenterFrequency + " (" + centerFrequency0 + ")" + " MHz";
						} else {
							channel01 = "" + primaryFrequency + " (" + getWifichannel(centerFrequency0) + ", " + getWifichannel(centerFrequency1) + ")"; 
							bandWidth = getWifiRange(getWifichannel(centerFrequency0)) + " + " + getWifiRange(getWifichannel(centerFrequency1));
							primaryFrequency01 = "" + primaryCenterFrequency + " (" + centerFrequency0 + ", " + centerFrequency1 + ")" + " MHz";
						}
					} else {
						primaryFrequency01 = "" + primaryCenterFrequency + " MHz";
					}

					tv_wifi_channel.setText(channel01);
					tv_wifi_tacho_channel.setText(channel01);
					tv_wifi_channelwidth.setText(my_bandwidth + " ("+ bandWidth + " MHz)");
					tv_wifi_frequency.setText(primaryFrequency01);			
				} else
					// WIFI_CHANNEL_WIDTH_160_MHZ
					if(bandwidth == 3) {
						channel01 = "" + primaryFrequency;
						bandWidth = getWifiRange(primaryFrequency);
						if(centerFrequency0 != 0) {
							if(centerFrequency1 == 0) {
								channel01 = "" + primaryFrequency + " (" + getWifichannel(centerFrequency0) + ")"; 
								bandWidth = getWifiRange(getWifichannel(centerFrequency0));
								primaryFrequency01 = "" + primaryCenterFrequency + " (" + centerFrequency0 + ")" + " MHz";
							} else {
								channel01 = "" + primaryFrequency + " (" + getWifichannel(centerFrequency0) + ", " + getWifichannel(centerFrequency1) + ")"; 
								bandWidth = getWifiRange(getWifichannel(centerFrequency0)) + " + " + getWifiRange(getWifichannel(centerFrequency1));
								primaryFrequency01 = "" + primaryCenterFrequency + " (" + centerFrequency0 + ", " + centerFrequency1 + ")" + " MHz";
							}
						} else {
							primaryFrequency01 = "" + primaryCenterFrequency + " MHz";
						}
						
						tv_wifi_channel.setText(channel01);
						tv_wifi_tacho_channel.setText(channel01);
						tv_wifi_channelwidth.setText(my_bandwidth + " ("+ bandWidth + " MHz)");
						tv_wifi_frequency.setText(primaryFrequency01);	
					} else
						// WIFI_CHANNEL_WIDTH_80_MHZ + 80_MHZ
						if(bandwidth == 4) {
							channel01 = "" + primaryFrequency;
							bandWidth = getWifiRange(primaryFrequency);
							if(centerFrequency0 != 0) {
								if(centerFrequency1 == 0) {
									channel01 = "" + primaryFrequency + " (" + getWifichannel(centerFrequency0) + ")"; 
									bandWidth = getWifiRange(getWifichannel(centerFrequency0));
									primaryFrequency01 = "" + primaryCenterFrequency + " (" + centerFrequency0 + ")" + " MHz";
								} else {
									channel01 = "" + primaryFrequency + " (" + getWifichannel(centerFrequency0) + ", " + getWifichannel(centerFrequency1) + ")"; 
									bandWidth = getWifiRange(getWifichannel(centerFrequency0)) + " + " + getWifiRange(getWifichannel(centerFrequency1));
									primaryFrequency01 = "" + primaryCenterFrequency + " (" + centerFrequency0 + ", " + centerFrequency1 + ")" + " MHz";
								}
							} else {
								primaryFrequency01 = "" + primaryCenterFrequency + " MHz";
							}
							
							tv_wifi_channel.setText(channel01);
							tv_wifi_tacho_channel.setText(channel01);
							tv_wifi_channelwidth.setText(my_bandwidth + " ("+ bandWidth + " MHz)");
							tv_wifi_frequency.setText(primaryFrequency01);					
						}        
        
    } else{
        TextView cf01 = (TextView) TelnetActivity.rootViewWlan.findViewById(R.id.textview_wifi_centerfrequency01);
        TextView cf02 = (TextView) TelnetActivity.rootViewWlan.findViewById(R.id.textview_wifi_centerfrequency02);
        cf01.setVisibility(View.GONE);
        cf02.setVisibility(View.GONE);
    }
}

/**
 * Returns the first non-loopback IPv6 address found across all interfaces, which may be
 * link-local, with any %scope suffix removed: fe80::1%wlan0 becomes fe80::1. Returns - when none
 * is found or enumeration throws, and showWifiInformation tests for that dash.
 */
private static String getMyIpV6Address() {
    String ipv6Adress = "";

	try {
		Enumeration<NetworkInterface> interfaces = NetworkInterface.getNetworkInterfaces();
		while (interfaces.hasMoreElements()) {
			Enumeration<InetAddress> addrs = interfaces.nextElement().getInetAddresses();
			while (addrs.hasMoreElements()) {
				InetAddress addr = addrs.nextElement();
				if (!addr.isLoopbackAddress()) {
					if (addr instanceof Inet6Address) {
						ipv6Adress = addr.getHostAddress().toString();
						// strip the scope id
						if(ipv6Adress.contains("%")) {
							String[] values = ipv6Adress.split("\\%");
							ipv6Adress = values[0];
						}
						return ipv6Adress;
					}
				}
			}
		}
	} catch (Exception ex) {
		Log.e("IP Address", ex.toString());
	}
	return "-";
}

/**
 * Lower band edge in MHz for a channel number, as text. -1 and unknown channels give a single
 * space. For example, channel 6 gives 2427, the start of getWifiRange(6).
 */
private static String getLowerMhz(int primaryFrequency) {
	if(primaryFrequency == -1) {
		return " ";
	}

	String after = " ";

	if(primaryFrequency == 1) {
		after = "2402";
	} else
		if(primaryFrequency == 2) {
			after = "2407";
		} else
			if(primaryFrequency == 3) {
				after = "2412";
			} else
				if(primaryFrequency == 4) {
					after = "2417";
				} else
					if(primaryFrequency == 5) {
						after = "2422";
					} else
						if(primaryFrequency == 6) {
							after = "2427";
						} else
							if(primaryFrequency == 7) {
								after = "2432";
							} else
								if(primaryFrequency == 8) {
									after = "2437";
								} else
									if(primaryFrequency == 9) {
										after = "2442";
									} else
										if(primaryFrequency == 10) {
											after = "2447";
										} else
											if(primaryFrequency == 11) {
												after = "2452";
											} else
												if(primaryFrequency == 12) {
													after = "2457";
												} else
													if(primaryFrequency == 13) {
														after = "2462";
													} else
														if(primaryFrequency == 14) {
															after = "2474";
														} else
															if(primaryFrequency == 36) {
																after = "5170";
															} else
																if(primaryFrequency == 38) {
																	after = "5170";
																} else
																	if(primaryFrequency == 40) {
																		after = "5190";
																	} else
																		if(primaryFrequency == 42) {
																			after = "5170";
																		} else
																			if(primaryFrequency == 44) {
																				after = "5210";
																			} else
																				if(primaryFrequency == 46) {
																					after = "5210";
																				} else
																					if(primaryFrequency == 48) {
																						after = "5230z";
																					} else
																						if(primaryFrequency == 50) {
																							after = "5170";
																						} else
																							if(primaryFrequency == 52) {
																								after = "5250";
																							} else
																								if(primaryFrequency == 54) {
																									after = "5250";
																								} else
																									if(primaryFrequency == 56) {
																										after = "5270z";
																									} else
																										if(primaryFrequency == 58) {
																											after = "5250";
																										} else
																											if(primaryFrequency == 60) {
																												after = "5290";
																											} else
																												if(primaryFrequency == 62) {
																													after = "5290";
																												} else
																													if(primaryFrequency == 64) {
																														after = "5310";
																													} else
																														if(primaryFrequency == 100) {
																															after = "5490";
																														} else
																															if(primaryFrequency == 102) {
																																after = "5490";
																															} else
																																if(primaryFrequency == 104) {
																																	after = "5510";
																																} else
																																	if(primaryFrequency == 106) {
																																		after = "5490";
																																	} else
																																		if(primaryFrequency == 108) {
																																			after = "5530";
																																		} else
																																			if(primaryFrequency == 110) {
																																				after = "5530";
																																			} else
																																				if(primaryFrequency == 112) {
																																					after = "5550";
																																				} else
																																					if(primaryFrequency == 114) {
																																						after = "5490";
																																					} else
																																						if(primaryFrequency == 116) {
																																							after = "5570";
																																						} else
																																							if(primaryFrequency == 118) {
																																								after = "5570";
																																							} else
																																								if(primaryFrequency == 120) {
																																									after = "5590";
																																								} else
																																									if(primaryFrequency == 122) {
																																										after = "5570";
																																									} else
																																										if(primaryFrequency == 124) {
																																											after = "5610";
																																										} else
																																											if(primaryFrequency == 126) {
																																												after = "5610";
																																											} else
																																												if(primaryFrequency == 128) {
																																													after = "5630";
																																												} else
																																													if(primaryFrequency == 132) {
																																														after = "5650";
																																													} else
																																														if(primaryFrequency == 134) {
																																															after = "5650";
																																														} else
																																															if(primaryFrequency == 136) {
																																																after = "5670";
																																															} else
																																																if(primaryFrequency == 138) {
																																																	after = "5650";
																																																} else
																																																	if(primaryFrequency == 140) {
																																																		after = "5690";
																																																	} else
																																																		if(primaryFrequency == 142) {
																																																			after = "5690";
																																																		} else
																																																			if(primaryFrequency == 144) {
																																																				after = "5710";
																																																			} else
																																																				if(primaryFrequency == 149) {
																																																					after = "5735";
																																																				} else
																																																					if(primaryFrequency == 151) {
																																																						after = "5735";
																																																					} else
																																																						if(primaryFrequency == 153) {
																																																							after = "5755";
																																																						} else
																																																							if(primaryFrequency == 155) {
																																																								after = "5735";
																																																							} else
																																																								if(primaryFrequency == 157) {
																																																									after = "5775";
																																																								} else
																																																									if(primaryFrequency == 159) {
																																																										after = "5775";
																																																									} else
																																																										if(primaryFrequency == 161) {
																																																											after = "5795";
																																																										} else
																																																											if(primaryFrequency == 165) {
																																																												after = "5815";
																																																											} else
																																																												if(primaryFrequency == 167) {
																																																													after = "5835";
																																																												} else
																																																													if(primaryFrequency == 171) {
																																																														after = "5855";
																																																													} 
	return after;
}

/**
 * Upper band edge counterpart of getLowerMhz; for example, channel 6 gives 2447, the end of
 * getWifiRange(6).
 */
private static String getUpperMhz(int primaryFrequency) {
	if(primaryFrequency == -1) {
		return " ";
	}

	String after = " ";

	if(primaryFrequency == 1) {
		after = " 2422";
	} else
		if(primaryFrequency == 2) {
			after = "2427";
		} else
			if(primaryFrequency == 3) {
				after = "2432";
			} else
				if(primaryFrequency == 4) {
					after = "2437";
				} else
					if(primaryFrequency == 5) {
						after = "2442";
					} else
						if(primaryFrequency == 6) {
							after = "2447";
						} else
							if(primaryFrequency == 7) {
								after = "2452";
							} else
								if(primaryFrequency == 8) {
									after = "2457";
								} else
									if(primaryFrequency == 9) {
										after = "2462";
									} else
										if(primaryFrequency == 10) {
											after = "2467";
										} else
											if(primaryFrequency == 11) {
												after = "2472";
											} else
												if(primaryFrequency == 12) {
													after = "2477";
												} else
													if(primaryFrequency == 13) {
														after = "2482";
													} else
														if(primaryFrequency == 14) {
															after = "2494";
														} else
															if(primaryFrequency == 36) {
																after = "5190";
															} else
																if(primaryFrequency == 38) {
																	after = "5210";
																} else
																	if(primaryFrequency == 40) {
																		after = "5210";
																	} else
																		if(primaryFrequency == 42) {
																			after = "5250";
																		} else
																			if(primaryFrequency == 44) {
																				after = "5230";
																			} else
																				if(primaryFrequency == 46) {
																					after = "5250";
																				} else
																					if(primaryFrequency == 48) {
																						after = "5250";
																					} else
																						if(primaryFrequency == 50) {
																							after = "5330";
																						} else
																							if(primaryFrequency == 52) {
																								after = "5270";
																							} else
																								if(primaryFrequency == 54) {
																									after = "5290";
																								} else
																									if(primaryFrequency == 56) {
																										after = "5290";
																									} else
																										if(primaryFrequency == 58) {
																											after = "5330";
																										} else
																											if(primaryFrequency == 60) {
																												after = "5310";
																											} else
																												if(primaryFrequency == 62) {
																													after = "5330";
																												} else
																													if(primaryFrequency == 64) {
																														after = "5330";
																													} else
																														if(primaryFrequency == 100) {
																															after = "5510";
																														} else
																															if(primaryFrequency == 102) {
																																after = "5530";
																															} else
																																if(primaryFrequency == 104) {
																																	after = "5530";
																																} else
																																	if(primaryFrequency == 106) {
																																		after = "5570";
																																	} else
																																		if(primaryFrequency == 108) {
																																			after = "5550";
																																		} else
																																			if(primaryFrequency == 110) {
																																				after = "5570";
																																			} else
																																				if(primaryFrequency == 112) {
																																					after = "5570";
																																				} else
																																					if(primaryFrequency == 114) {
																																						after = "5650";
																																					} else
																																						if(primaryFrequency == 116) {
																																							after = "5590";
																																						} else
																																							if(primaryFrequency == 118) {
																																								after = "5610";
																																							} else
																																								if(primaryFrequency == 120) {
																																									after = "5610";
																																								} else
																																									if(primaryFrequency == 122) {
																																										after = "5650";
																																									} else
																																										if(primaryFrequency == 124) {
																																											after = "5630";
																																										} else
																																											if(primaryFrequency == 126) {
																																												after = "5650";
																																											} else
																																												if(primaryFrequency == 128) {
																																													after = "5650";
																																												} else
																																													if(primaryFrequency == 132) {
																																														after = "5670";
																																													} else
																																														if(primaryFrequency == 134) {
																																															after = "5690";
																																														} else
																																															if(primaryFrequency == 136) {
																																																after = "5690";
																																															} else
																																																if(primaryFrequency == 138) {
																																																	after = "5730";
																																																} else
																																																	if(primaryFrequency == 140) {
																																																		after = "5710";
																																																	} else
																																																		if(primaryFrequency == 142) {
																																																			after = "5730";
																																																		} else
																																																			if(primaryFrequency == 144) {
																																																				after = "5730";
																																																			} else
																																																				if(primaryFrequency == 149) {
																																																					after = "5755";
																																																				} else
																																																					if(primaryFrequency == 151) {
																																																						after = "5775";
																																																					} else
																																																						if(primaryFrequency == 153) {
																																																							after = "5775";
																																																						} else
																																																							if(primaryFrequency == 155) {
																																																								after = "5815";
																																																							} else
																																																								if(primaryFrequency == 157) {
																																																									after = "5795";
																																																								} else
																																																									if(primaryFrequency == 159) {
																																																										after = "5815";
																																																									} else
																																																										if(primaryFrequency == 161) {
																																																											after = "5815";
																																																										} else
																																																											if(primaryFrequency == 165) {
																																																												after = "5835";
																																																											} else
																																																												if(primaryFrequency == 167) {
																																																													after = "5855";
																																																												} else
																																																													if(primaryFrequency == 171) {
																																																														after = "5875";
																																																													} 
	return after;
}

/**
 * Centre frequency in MHz for a channel number, or 0 for -1 or an unknown channel. It is the
 * reverse of getWifichannel: 6 gives 2437 and 36 gives 5180. Unlike the range tables, it also
 * lists channels 147 and 163.
 */
private static int getWifiFrequency(int channel) {
	if(channel == -1) {
		return 0;
	}

	int after = 0;

	if(channel == 1) {
		after = 2412;
	} else
		if(channel == 2) {
			after = 2417;
		} else
			if(channel == 3) {
				after = 2422;
			} else
				if(channel == 4) {
					after = 2427;
				} else
					if(channel == 5) {
						after = 2432;
					} else
						if(channel == 6) {
							after = 2437;
						} else
							if(channel == 7) {
								after = 2442;
							} else
								if(channel == 8) {
									after = 2447;
								} else
									if(channel == 9) {
										after = 2452;
									} else
										if(channel == 10) {
											after = 2457;
										} else
											if(channel == 11) {
												after = 2462;
											} else
												if(channel == 12) {
													after = 2467;
												} else
													if(channel == 13) {
														after = 2472;
													} else
														if(channel == 14) {
															after = 2484;
														} else
															if(channel == 36) {
																after = 5180;
															} else
																if(channel == 38) {
																	after = 5190;
																} else
																	if(channel == 40) {
																		after = 5200;
																	} else
																		if(channel == 42) {
																			after = 5210;
																		} else
																			if(channel == 44) {
																				after = 5220;
																			} else
																				if(channel == 46) {
																					after = 5230;
																				} else
																					if(channel == 48) {
																						after = 5240;
																					} else
																						if(channel == 50) {
																							after = 5250;
																						} else
																							if(channel == 52) {
																								after = 5260;
																							} else
																								if(channel == 54) {
																									after = 5270;
																								} else
																									if(channel == 56) {
																										after = 5280;
																									} else
																										if(channel == 58) {
																											after = 5290;
																										} else
																											if(channel == 60) {
																												after = 5300;
																											} else
																												if(channel == 62) {
																													after = 5310;
																												} else
																													if(channel == 64) {
																														after = 5320;
																													} else
																														if(channel == 100) {
																															after = 5500;
																														} else
																															if(channel == 102) {
																																after = 5510;
																															} else
																																if(channel == 104) {
																																	after = 5520;
																																} else
																																	if(channel == 106) {
																																		after = 5530;
																																	} else
																																		if(channel == 108) {
																																			after = 5540;
																																		} else
																																			if(channel == 110) {
																																				after = 5550;
																																			} else
																																				if(channel == 112) {
																																					after = 5560;
																																				} else
																																					if(channel == 114) {
																																						after = 5570;
																																					} else
																																						if(channel == 116) {
																																							after = 5580;
																																						} else
																																							if(channel == 118) {
																																								after = 5590;
																																							} else
																																								if(channel == 120) {
																																									after = 5600;
																																								} else
																																									if(channel == 122) {
																																										after = 5610;
																																									} else
																																										if(channel == 124) {
																																											after = 5620;
																																										} else
																																											if(channel == 126) {
																																												after = 5630;
																																											} else
																																												if(channel == 128) {
																																													after = 5640;
																																												} else
																																													if(channel == 132) {
																																														after = 5660;
																																													} else
																																														if(channel == 134) {
																																															after = 5670;
																																														} else
																																															if(channel == 136) {
																																																after = 5680;
																																															} else
																																																if(channel == 138) {
																																																	after = 5690;
																																																} else
																																																	if(channel == 140) {
																																																		after = 5700;
																																																	} else
																																																		if(channel == 142) {
																																																			after = 5710;
																																																		} else
																																																			if(channel == 144) {
																																																				after = 5720;
																																																			} else
																																																				if(channel == 147) {
																																																					after = 5735;
																																																				} else
																																																					if(channel == 149) {
																																																						after = 5745;
																																																					} else
																																																						if(channel == 151) {
																																																							after = 5755;
																																																						} else
																																																							if(channel == 153) {
																																																								after = 5765;
																																																							} else
																																																								if(channel == 155) {
																																																									after = 5775;
																																																								} else
																																																									if(channel == 157) {
																																																										after = 5785;
																																																									} else
																																																										if(channel == 159) {
																																																											after = 5795;
																																																										} else
																																																											if(channel == 161) {
																																																												after = 5805;
																																																											} else
																																																												if(channel == 163) {
																																																													after = 5815;
																																																												} else
																																																													if(channel == 165) {
																																																														after = 5825;
																																																													} else
																																																														if(channel == 167) {
																																																															after = 5835;
																																																														} else
																																																															if(channel == 171) {
																																																																after = 5855;
																																																															}

	return after;
}

/**
 * Frequency span in MHz of a channel as low–high text. For bonded channels such as 42 it covers
 * the whole bonded block, 5170–5250. -1 and unknown channels give a single space. The 2.4 GHz
 * entries use a hyphen and the 5 GHz entries an en dash.
 */
private static String getWifiRange(int channel) {
	if(channel == -1) {
		return " ";
	}

	String after = " ";

	if(channel == 1) {
		after = "2402-2422";
	} else
		if(channel == 2) {
			after = "2407-2427";
		} else
			if(channel == 3) {
				after = "2412-2432";
			} else
				if(channel == 4) {
					after = "2417-2437";
				} else
					if(channel == 5) {
						after = "2422-2442";
					} else
						if(channel == 6) {
							after = "2427-2447";
						} else
							if(channel == 7) {
								after = "2432-2452";
							} else
								if(channel == 8) {
									after = "2437-2457";
								} else
									if(channel == 9) {
										after = "2442-2462";
									} else
										if(channel == 10) {
											after = "2447-2467";
										} else
											if(channel == 11) {
												after = "2452-2472";
											} else
												if(channel == 12) {
													after = "2457-2477";
												} else
													if(channel == 13) {
														after = "2462-2482";
													} else
														if(channel == 14) {
															after = "2474-2494";
														} else
															if(channel == 36) {
																after = "5170–5190";
															} else
																if(channel == 38) {
																	after = "5170–5210";
																} else
																	if(channel == 40) {
																		after = "5190–5210";
																	} else
																		if(channel == 42) {
																			after = "5170–5250";
																		} else
																			if(channel == 44) {
																				after = "5210–5230";
																			} else
																				if(channel == 46) {
																					after = "5210–5250";
																				} else
																					if(channel == 48) {
																						after = "5230–5250";
																					} else
																						if(channel == 50) {
																							after = "5170–5330";
																						} else
																							if(channel == 52) {
																								after = "5250–5270";
																							} else
																								if(channel == 54) {
																									after = "5250–5290";
																								} else
																									if(channel == 56) {
																										after = "5270–5290";
																									} else
																										if(channel == 58) {
																											after = "5250–5330";
																										} else
																											if(channel == 60) {
																												after = "5290–5310";
																											} else
																												if(channel == 62) {
																													after = "5290–5330";
																												} else
																													if(channel == 64) {
																														after = "5310–5330";
																													} else
																														if(channel == 100) {
																															after = "5490–5510";
																														} else
																															if(channel == 102) {
																																after = "5490–5530";
																															} else
																																if(channel == 104) {
																																	after = "5510–5530";
																																} else
																																	if(channel == 106) {
																																		after = "5490–5570";
																																	} else
																																		if(channel == 108) {
																																			after = "5530–5550";
																																		} else
																																			if(channel == 110) {
																																				after = "5530–5570";
																																			} else
																																				if(channel == 112) {
																																					after = "5550–5570";
																																				} else
																																					if(channel == 114) {
																																						after = "5490–5650";
																																					} else
																																						if(channel == 116) {
																																							after = "5570–5590";
																																						} else
																																							if(channel == 118) {
																																								after = "5570–5610";
																																							} else
																																								if(channel == 120) {
																																									after = "5590–5610";
																																								} else
																																									if(channel == 122) {
																																										after = "5570–5650";
																																									} else
																																										if(channel == 124) {
																																											after = "5610–5630";
																																										} else
																																											if(channel == 126) {
																																												after = "5610–5650";
																																											} else
																																												if(channel == 128) {
																																													after = "5630–5650";
																																												} else
																																													if(channel == 132) {
																																														after = "5650–5670";
																																													} else
																																														if(channel == 134) {
																																															after = "5650–5690";
																																														} else
																																															if(channel == 136) {
																																																after = "5670–5690";
																																															} else
																																																if(channel == 138) {
																																																	after = "5650–5730";
																																																} else
																																																	if(channel == 140) {
																																																		after = "5690–5710";
																																																	} else
																																																		if(channel == 142) {
																																																			after = "5690–5730";
																																																		} else
																																																			if(channel == 144) {
																																																				after = "5710–5730";
																																																			} else
																																																				if(channel == 149) {
																																																					after = "5735–5755";
																																																				} else
																																																					if(channel == 151) {
																																																						after = "5735–5775";
																																																					} else
																																																						if(channel == 153) {
																																																							after = "5755–5775";
																																																						} else
																																																							if(channel == 155) {
																																																								after = "5735–5815";
																																																							} else
																																																								if(channel == 157) {
																																																									after = "5775–5795";
																																																								} else
																																																									if(channel == 159) {
																																																										after = "5775–5815";
																																																									} else
																																																										if(channel == 161) {
																																																											after = "5795–5815";
																																																										} else
																																																											if(channel == 165) {
																																																												after = "5815–5835";
																																																											} else
																																																												if(channel == 167) {
																																																													after = "5835–5855";
																																																												} else
																																																													if(channel == 171) {
																																																														after = "5855–5875";
																																																													} 

	return after;
}

/**
 * Channel number for a frequency in MHz: 2412 gives 1, 2437 gives 6 and 5180 gives 36. -1 and any
 * frequency not listed give 0.
 */
static int getWifichannel(int channel) {

	if(channel == -1) {
		return 0;
	}

	int ret_channel = 0;

	if(channel == 2412) {
		ret_channel = 1;
	} else 
		if(channel == 2417) {
			ret_channel = 2;
		} else
			if(channel == 2422) {
				ret_channel = 3;
			} else
				if(channel == 2427) {
					ret_channel = 4;
				} else
					if(channel == 2432) {
						ret_channel = 5;
					} else
						if(channel == 2437) {
							ret_channel = 6;
						} else
							if(channel == 2442) {
								ret_channel = 7;
							} else
								if(channel == 2447) {
									ret_channel = 8;
								} else
									if(channel == 2452) {
										ret_channel = 9;
									} else
										if(channel == 2457) {
											ret_channel = 10;
										} else
											if(channel == 2462) {
												ret_channel = 11;
											} else
												if(channel == 2467) {
													ret_channel = 12;
												} else
													if(channel == 2472) {
														ret_channel = 13;
													} else
														if(channel == 2484) {
															ret_channel = 14;
														} else
															if(channel == 5180) {
																ret_channel = 36;
															} else
																if(channel == 5190) {
																	ret_channel = 38;
																} else
																	if(channel == 5200) {
																		ret_channel = 40;
																	} else
																		if(channel == 5210) {
																			ret_channel = 42;
																		} else
																			if(channel == 5220) {
																				ret_channel = 44;
																			} else
																				if(channel == 5230) {
																					ret_channel = 46;
																				} else
																					if(channel == 5240) {
																						ret_channel = 48;
																					} else
																						if(channel == 5250) {
																							ret_channel = 50;
																						} else
																							if(channel == 5260) {
																								ret_channel = 52;
																							} else
																								if(channel == 5270) {
																									ret_channel = 54;
																								} else
																									if(channel == 5280) {
																										ret_channel = 56;
																									} else
																										if(channel == 5290) {
																											ret_channel = 58;
																										} else
																											if(channel == 5300) {
																												ret_channel = 60;
																											} else
																												if(channel == 5310) {
																													ret_channel = 62;
																												} else
																													if(channel == 5320) {
																														ret_channel = 64;
																													} else
																														if(channel == 5500) {
																															ret_channel = 100;
																														} else
																															if(channel == 5510) {
																																ret_channel = 102;
																															} else
																																if(channel == 5520) {
																																	ret_channel = 104;
																																} else
																																	if(channel == 5530) {
																																		ret_channel = 106;
																																	} else
																																		if(channel == 5540) {
																																			ret_channel = 108;
																																		} else
																																			if(channel == 5550) {
																																				ret_channel = 110;
																																			} else
																																				if(channel == 5560) {
																																					ret_channel = 112;
																																				} else
																																					if(channel == 5570) {
																																						ret_channel = 114;
																																					} else
																																						if(channel == 5580) {
																																							ret_channel = 116;
																																						} else
																																							if(channel == 5590) {
																																								ret_channel = 118;
																																							} else
																																								if(channel == 5600) {
																																									ret_channel = 120;
																																								} else
																																									if(channel == 5610) {
																																										ret_channel = 122;
																																									} else
																																										if(channel == 5620) {
																																											ret_channel = 124;
																																										} else
																																											if(channel == 5630) {
																																												ret_channel = 126;
																																											} else
																																												if(channel == 5640) {
																																													ret_channel = 128;
																																												} else
																																													if(channel == 5660) {
																																														ret_channel = 132;
																																													} else
																																														if(channel == 5670) {
																																															ret_channel = 134;
																																														} else
																																															if(channel == 5680) {
																																																ret_channel = 136;
																																															} else
																																																if(channel == 5690) {
																																																	ret_channel = 138;
																																																} else
																																																	if(channel == 5700) {
																																																		ret_channel = 140;
																																																	} else
																																																		if(channel == 5710) {
																																																			ret_channel = 142;
																																																		} else
																																																			if(channel == 5720) {
																																																				ret_channel = 144;
																																																			} else
																																																				if(channel == 5735) {
																																																					ret_channel = 147;
																																																				} else
																																																					if(channel == 5745) {
																																																						ret_channel = 149;
																																																					} else
																																																						if(channel == 5755) {
																																																							ret_channel = 151;
																																																						} else
																																																							if(channel == 5765) {
																																																								ret_channel = 153;
																																																							} else
																																																								if(channel == 5775) {
																																																									ret_channel = 155;
																																																								} else
																																																									if(channel == 5785) {
																																																										ret_channel = 157;
																																																									} else
																																																										if(channel == 5795) {
																																																											ret_channel = 159;
																																																										} else
																																																											if(channel == 5805) {
																																																												ret_channel = 161;
																																																											} else
																																																												if(channel == 5815) {
																																																													ret_channel = 163;
																																																												} else
																																																													if(channel == 5825) {
																																																														ret_channel = 165;
																																																													} else
																																																														if(channel == 5835) {
																																																															ret_channel = 167;
																																																														} else
																																																															if(channel == 5855) {
																																																																ret_channel = 171;
																																																															} 

	return ret_channel;
}

/**
 * Fetches the public IPv4 and IPv6 addresses from the services named in nsi_preffile
 * (EXTERNAL_IP_URL, EXTERNAL_IP6_URL). The result travels through the web_content field, not
 * through the return value, which is always null, and is stored as EXTERNE_IP. Each caller needs a
 * new instance because an AsyncTask can be executed only once.
 */
private class GetExternalIP extends AsyncTask<String, Void, String> {

	/**
	 * Result text built by doInBackground and read by onPostExecute; null means neither request
	 * returned any text.
	 */
	String web_content = null;
	String EXTERNE_IP = null;

	/**
	 * Runs on the UI thread after the background work and hides the spinner. On success it stores
	 * the text as EXTERNE_IP and shows it only while wifi_connect is true; on failure it shows the
	 * failure text. In both cases the running flag is cleared last.
	 */
	@Override
	protected void onPostExecute(String result) {
		progress_wifi.setVisibility(View.GONE);

		if(web_content != null) {
			str_externalip = web_content;
			wifiContext.getSharedPreferences(PREF_FILE_NAME, Context.MODE_PRIVATE).edit().putString("EXTERNE_IP", str_externalip).commit();
			if(wifi_connect) {
				tv_wifi_external_ip.setText(""+str_externalip);
			} else {
				tv_wifi_external_ip.setText(" ");
			}
			checker_ex_ip = true;
		} else {
			str_externalip = TelnetActivity.context.getString(R.string.str_can_not_get_external_ip);
			tv_wifi_external_ip.setText(""+str_externalip);
			checker_ex_ip = false;
		}
		getexternalip_is_running = false;
	}

	@Override
	protected void onPreExecute() {
		// Set on the UI thread and cleared in onPostExecute. Callers test it to avoid
		// starting overlapping requests.
		getexternalip_is_running = true;
		// The spinner stays visible while the request runs; onPostExecute hides it.
		progress_wifi.setVisibility(View.VISIBLE);
	}

	@Override
	protected void onProgressUpdate(Void... values) {

	}

	/**
	 * Each service address is read from nsi_preffile with a built-in default, so a stored
	 * EXTERNAL_IP_URL or EXTERNAL_IP6_URL replaces that default.
	 */
	@Override
	protected String doInBackground(String... params) {
		URL get_ip_url = null;
		SharedPreferences ip_preferences = wifiContext.getSharedPreferences(PREF_FILE_NAME, Context.MODE_PRIVATE);

		try {
			get_ip_url = new URL(ip_preferences.getString("EXTERNAL_IP_URL", "https://api.ipify.org"));
			// The \A delimiter makes the whole response a single token, so next() returns the full
			// body, and try-with-resources closes the stream. An empty body leaves web_content
			// unchanged.
			try (Scanner scanner = new Scanner(get_ip_url.openStream(), "UTF-8").useDelimiter("\\A")){
				if (scanner.hasNext()) {
					web_content = scanner.next() + " (IPv4)";
				}
			}
		} catch (IOException e) {
			e.printStackTrace();
		}

		try {
			// The IPv6 request runs even if the IPv4 one failed. Its text is appended to web_content,
			// or stands alone if IPv4 gave none. A failure here leaves the IPv4 result as it is.
			get_ip_url = new URL(ip_preferences.getString("EXTERNAL_IP6_URL", "https://api6.ipify.org"));
			try (Scanner scanner = new Scanner(get_ip_url.openStream(), "UTF-8").useDelimiter("\\A")){
				if (scanner.hasNext()) {
					web_content = (web_content == null ? "" : web_content + "\n") + scanner.next() + " (IPv6)";
				}
			}
		} catch (IOException e) {
			e.printStackTrace();
		}

		if(web_content != null) {
			if(!(web_content.contains("IPv6")|web_content.contains("IPv4"))) {
				web_content = null;
			}
		}

		return null;
	}
}
}
