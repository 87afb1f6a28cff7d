/*
 * Drives a 2x1 home-screen widget that shows the current Wi-Fi connection: signal strength in dBm
 * and percent with a bar image, the SSID, and optionally the IP address, link speed, channel and
 * frequency. Broadcasts arrive in onUpdate or onReceive. Depending on the action, these may first
 * start a background service through startWifiService. They then rebuild the whole layout of every
 * placed widget in updateAppWidget, and after that merge in the two button click handlers with a
 * partial update. Channel and frequency are not measured here: they arrive as extras of the
 * counter-update broadcast and are kept in two static fields that later redraws read. Look and
 * visible lines come from one preferences file shared by all instances.
 */
package de.melvono.huawei_telnet2;

import android.app.PendingIntent;
import android.appwidget.AppWidgetManager;
import android.appwidget.AppWidgetProvider;
import android.content.ComponentName;
import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.hardware.display.DisplayManager;
import android.net.ConnectivityManager;
import android.net.DhcpInfo;
import android.net.NetworkInfo;
import android.net.NetworkInfo.DetailedState;
import android.net.wifi.WifiInfo;
import android.net.wifi.WifiManager;
import android.os.Build;
import android.os.Bundle;
import android.os.PowerManager;
import android.view.Display;
import android.view.View;
import android.widget.RemoteViews;

import androidx.core.app.JobIntentService;

/**
 * Registered as an app widget provider, so the platform creates an instance per broadcast. Values
 * that must survive from one broadcast to the next are therefore kept in static fields.
 */
public class MyWidgetProviderWifi21 extends AppWidgetProvider {

	static String TAG = "NetworkSignalInfoPro";
	Context myContext;

	/**
	 * Action strings compared against incoming intents in onReceive; the first one equals the
	 * platform's standard widget update action.
	 */
	public static String APPWIDGET_UPDATE =  "android.appwidget.action.APPWIDGET_UPDATE";
	public static String APPWIDGET_ENABLED = "android.appwidget.action.APPWIDGET_ENABLED";
	public static String APPWIDGET_CONFIGURE =  "android.appwidget.action.APPWIDGET_UPDATE";
	/**
	 * Custom action whose broadcasts carry WIFI_CHANNEL and WIFI_FREQUENCY extras. onReceive
	 * copies them into the static fields below and redraws without restarting the service.
	 */
	public static String COUNTER_UPDATE_FROM_SERVICE = "de.melvono.huawei_telnet2.COUNTER_UPDATE";
	/**
	 * Custom action that makes onReceive restart the background service and then redraw every
	 * widget.
	 */
	public static String SERVICE_RESTART = "de.melvono.huawei_telnet2.SERVICE_RESTART";

	/**
	 * Name of the preferences file read by updateAppWidget. Its keys carry no widget ID, so every
	 * instance of this widget shares one set of settings.
	 */
	public static final String PREF_WIFI_FILE_NAME21 = "preffilewifi21";

	/**
	 * Last channel and frequency text delivered to onReceive, read by updateAppWidget when the
	 * matching option is on. Being static, they are shared by all widgets and persist between
	 * broadcasts, but start again as a single space whenever the process is recreated.
	 */
	static String myWifiChannel = " ";
	static String myWifiFrequency = " ";
	
	@Override
	public void onUpdate(Context context, AppWidgetManager appWidgetManager, int[] appWidgetIds) 	{

		this.myContext = context;
		// With the screen off, neither the service restart nor any redraw happens; only the
		// superclass call at the end still runs.
		if (isScreenOn(context)) {  // Only update Widget/Data if the screen is on.
			// Started before the redraw loop. The service runs asynchronously, so any channel and
			// frequency it reports arrive later through COUNTER_UPDATE_FROM_SERVICE, not in this
			// pass.
			startWifiService(context);  // reStart nsiWidgetService.
			
			//---perform this loop procedure should be done for each instance of widget that was created---
			RemoteViews views = new RemoteViews(context.getPackageName(), R.layout.widgetlayout_wifi_2x1);
			// For each widget, the full redraw in updateAppWidget comes first and the partial
			// update with the click handlers second. A full update replaces the stored layout, so
			// the reverse order would drop the button actions. One RemoteViews serves all IDs;
			// each pass overwrites both handlers for the current widget.
			for (int widgetId : appWidgetIds) {
				
				Intent preferenceintent = new Intent(context, WidgetConfigWiFi21.class);
				preferenceintent.putExtra(AppWidgetManager.EXTRA_APPWIDGET_ID, widgetId);
				preferenceintent.putExtra("FROMPROVIDER", true); // to know this is from prefs btn
				// The widget ID is the request code, so each widget gets its own PendingIntent.
				// FLAG_UPDATE_CURRENT refreshes the extras of an existing one instead of keeping
				// stale values.
				PendingIntent pendingIntent = PendingIntent.getActivity(context, widgetId, preferenceintent, PendingIntent.FLAG_UPDATE_CURRENT);
				views.setOnClickPendingIntent(R.id.buttonwidgetprefs, pendingIntent);

				Intent activityIntent1 = new Intent();
				// The activity is addressed by explicit package and class name. Although it uses
				// the same request code as the preferences button, it yields a separate
				// PendingIntent because the target component differs.
				activityIntent1.setClassName("de.melvono.huawei_telnet2", "de.melvono.huawei_telnet2.TelnetActivity");
				activityIntent1.putExtra(AppWidgetManager.EXTRA_APPWIDGET_ID, widgetId);
				PendingIntent pendingIntent1 = PendingIntent.getActivity(context, widgetId, activityIntent1, PendingIntent.FLAG_UPDATE_CURRENT);
				views.setOnClickPendingIntent(R.id.buttonwidgetmain, pendingIntent1);

				// Begin update of all widget views here
				updateAppWidget(context, appWidgetManager, widgetId);

				// Tell the AppWidgetManager to perform an update on the current app widget
				appWidgetManager.partiallyUpdateAppWidget(widgetId, views);	
			}	
		}
		super.onUpdate(context, appWidgetManager, appWidgetIds);
	}

	@Override
	public void onEnabled(Context context) 		{
		super.onEnabled(context);
		this.myContext = context;
	}

	@Override
	public void onDisabled(Context context) 		{
		super.onDisabled(context);
	}

	@Override
	public void onReceive(Context context, Intent intent) 	{

		this.myContext = context;

		// Deletion is handled by hand: the ID is taken from the extras and passed to onDeleted,
		// and none of the redraw branches below run for it.
		if (AppWidgetManager.ACTION_APPWIDGET_DELETED.equals(intent.getAction())) {  // don't start service if widget deleted
			// INVALID_APPWIDGET_ID is the fallback when the extra is absent, and the next check
			// filters it out.
			final int appWidgetId = intent.getExtras().getInt(
					AppWidgetManager.EXTRA_APPWIDGET_ID,
					AppWidgetManager.INVALID_APPWIDGET_ID);
			if (appWidgetId != AppWidgetManager.INVALID_APPWIDGET_ID) {
				this.onDeleted(context, new int[] { appWidgetId });
			}
		} else {  
			// Finds every placed instance of this provider by its own class name. Each branch
			// below therefore redraws all widgets, whichever widget the broadcast concerned.
			ComponentName componentName = new ComponentName(
					context.getPackageName(),
					this.getClass().getName());
			AppWidgetManager appWidgetManager = AppWidgetManager.getInstance(context);
			int[] appWidgetIds = appWidgetManager.getAppWidgetIds(componentName);
			// if the iDs are empty, simply exit
			if (appWidgetIds.length < 1) {
				// With no widgets placed, onDisabled is called and the method returns early, which
				// also skips the superclass onReceive at the end.
				onDisabled(context);
				return;
			}

			// Counter update from the service: the extras replace the static channel and frequency
			// text, then every widget is redrawn without restarting the service.
			if (COUNTER_UPDATE_FROM_SERVICE.equals(intent.getAction())) {  // Update all widgets
				Bundle extras = intent.getExtras();
				// A broadcast without any extras resets both values to a single space, which
				// appears as nothing after the label.
				if (extras == null) {
					myWifiChannel = " ";
					myWifiFrequency = " ";
				} else {
					// The keys WIFI_CHANNEL and WIFI_FREQUENCY must match the ones the sender
					// uses; the values are shown as received, with no parsing.
					myWifiChannel = extras.getString("WIFI_CHANNEL");
					myWifiFrequency = extras.getString("WIFI_FREQUENCY");
				}	
				RemoteViews views = new RemoteViews(context.getPackageName(), R.layout.widgetlayout_wifi_2x1);
				for (int appWidgetId : appWidgetIds) {

					Intent activityIntent1 = new Intent();
					activityIntent1.setClassName("de.melvono.huawei_telnet2", "de.melvono.huawei_telnet2.TelnetActivity");
					activityIntent1.putExtra(AppWidgetManager.EXTRA_APPWIDGET_ID, appWidgetId);
					PendingIntent pendingIntent1 = PendingIntent.getActivity(context, appWidgetId, activityIntent1, PendingIntent.FLAG_UPDATE_CURRENT);
					views.setOnClickPendingIntent(R.id.buttonwidgetmain, pendingIntent1);
					
					Intent preferenceintent = new Intent(context, WidgetConfigWiFi21.class);
					preferenceintent.putExtra(AppWidgetManager.EXTRA_APPWIDGET_ID, appWidgetId);
					preferenceintent.putExtra("FROMPROVIDER", true); // to know this is from prefs btn
					PendingIntent pendingIntent = PendingIntent.getActivity(context, appWidgetId, preferenceintent, PendingIntent.FLAG_UPDATE_CURRENT);
					views.setOnClickPendingIntent(R.id.buttonwidgetprefs, pendingIntent);

					// Same order as in onUpdate: full redraw first, then the partial update adds
					// back the click handlers.
					updateAppWidget(context, appWidgetManager, appWidgetId);			  
					appWidgetManager.partiallyUpdateAppWidget(appWidgetId, views);
				}				
			} else if (intent.getAction().equals(Intent.ACTION_USER_PRESENT)) { // start service and update widgets	
				// Unlocking the device restarts the service and then redraws. Unlike onUpdate,
				// this path does not consult isScreenOn.
				startWifiService(context);
				RemoteViews views = new RemoteViews(context.getPackageName(), R.layout.widgetlayout_wifi_2x1);
				for (int appWidgetId : appWidgetIds) {

					Intent activityIntent1 = new Intent();
					activityIntent1.setClassName("de.melvono.huawei_telnet2", "de.melvono.huawei_telnet2.TelnetActivity");
					activityIntent1.putExtra(AppWidgetManager.EXTRA_APPWIDGET_ID, appWidgetId);
					PendingIntent pendingIntent1 = PendingIntent.getActivity(context, appWidgetId, activityIntent1, PendingIntent.FLAG_UPDATE_CURRENT);
					views.setOnClickPendingIntent(R.id.buttonwidgetmain, pendingIntent1);
					
					Intent preferenceintent = new Intent(context, WidgetConfigWiFi21.class);
					preferenceintent.putExtra(AppWidgetManager.EXTRA_APPWIDGET_ID, appWidgetId);
					preferenceintent.putExtra("FROMPROVIDER", true); // to know this is from prefs btn
					PendingIntent pendingIntent = PendingIntent.getActivity(context, appWidgetId, preferenceintent, PendingIntent.FLAG_UPDATE_CURRENT);
					views.setOnClickPendingIntent(R.id.buttonwidgetprefs, pendingIntent);

					// Full redraw, then the click handlers are merged back in.
					updateAppWidget(context, appWidgetManager, appWidgetId);			  
					appWidgetManager.partiallyUpdateAppWidget(appWidgetId, views);
				}
			} else if (APPWIDGET_UPDATE.equals(intent.getAction())) {  // Update all widgets, don't start service
				
				// Standard update broadcasts are redrawn here without touching the service.
				RemoteViews views = new RemoteViews(context.getPackageName(), R.layout.widgetlayout_wifi_2x1);
				for (int appWidgetId : appWidgetIds) {

					Intent activityIntent1 = new Intent();
					activityIntent1.setClassName("de.melvono.huawei_telnet2", "de.melvono.huawei_telnet2.TelnetActivity");
					activityIntent1.putExtra(AppWidgetManager.EXTRA_APPWIDGET_ID, appWidgetId);
					PendingIntent pendingIntent1 = PendingIntent.getActivity(context, appWidgetId, activityIntent1, PendingIntent.FLAG_UPDATE_CURRENT);
					views.setOnClickPendingIntent(R.id.buttonwidgetmain, pendingIntent1);
					
					Intent preferenceintent = new Intent(context, WidgetConfigWiFi21.class);
					preferenceintent.putExtra(AppWidgetManager.EXTRA_APPWIDGET_ID, appWidgetId);
					preferenceintent.putExtra("FROMPROVIDER", true); // to know this is from prefs btn
					PendingIntent pendingIntent = PendingIntent.getActivity(context, appWidgetId, preferenceintent, PendingIntent.FLAG_UPDATE_CURRENT);
					views.setOnClickPendingIntent(R.id.buttonwidgetprefs, pendingIntent);

					updateAppWidget(context, appWidgetManager, appWidgetId);			  
					appWidgetManager.partiallyUpdateAppWidget(appWidgetId, views);
				}
				
			} else if (SERVICE_RESTART.equals(intent.getAction())) {  //  start service and update all widgets
				// Does the same as the user-present branch: restart the service, then redraw all
				// widgets.
				startWifiService(context);
				RemoteViews views = new RemoteViews(context.getPackageName(), R.layout.widgetlayout_wifi_2x1);
				for (int appWidgetId : appWidgetIds) {

					Intent activityIntent1 = new Intent();
					activityIntent1.setClassName("de.melvono.huawei_telnet2", "de.melvono.huawei_telnet2.TelnetActivity");
					activityIntent1.putExtra(AppWidgetManager.EXTRA_APPWIDGET_ID, appWidgetId);
					PendingIntent pendingIntent1 = PendingIntent.getActivity(context, appWidgetId, activityIntent1, PendingIntent.FLAG_UPDATE_CURRENT);
					views.setOnClickPendingIntent(R.id.buttonwidgetmain, pendingIntent1);
					
					Intent preferenceintent = new Intent(context, WidgetConfigWiFi21.class);
					preferenceintent.putExtra(AppWidgetManager.EXTRA_APPWIDGET_ID, appWidgetId);
					preferenceintent.putExtra("FROMPROVIDER", true); // to know this is from prefs btn
					PendingIntent pendingIntent = PendingIntent.getActivity(context, appWidgetId, preferenceintent, PendingIntent.FLAG_UPDATE_CURRENT);
					views.setOnClickPendingIntent(R.id.buttonwidgetprefs, pendingIntent);

					// Full redraw, then the click handlers are merged back in.
					updateAppWidget(context, appWidgetManager, appWidgetId);			  
					appWidgetManager.partiallyUpdateAppWidget(appWidgetId, views);
				}  	
			} 
		}

		// Actions not matched above come straight here. AppWidgetProvider's own onReceive then
		// dispatches standard widget actions such as update, deleted and enabled to their
		// callbacks, so an update that carries widget IDs also reaches onUpdate.
		super.onReceive(context, intent);
	}

	//------------------------------------------------------------------------------------------------
	public static boolean isWifiEnabledandConnected(Context context) {
		// Asks for the Wi-Fi network regardless of which network is active. Devices without Wi-Fi
		// get null info and so false, and only a connected state returns true.
		ConnectivityManager connManager = (ConnectivityManager) context.getSystemService(Context.CONNECTIVITY_SERVICE);
		NetworkInfo networkInfo = connManager.getNetworkInfo(ConnectivityManager.TYPE_WIFI);
		if (networkInfo != null && networkInfo.isConnected()) {             
			return true;
		} else {
			return false;
		}
	} 

	//-----------------------------------------------------------------------------------------------
	public static void updateAppWidget(Context context, AppWidgetManager appWidgetManager, int appWidgetId) {
		// Construct the RemoteViews object
		RemoteViews views = new RemoteViews(context.getPackageName(), R.layout.widgetlayout_wifi_2x1);

		// Read user widget configurations
		SharedPreferences settings;
		// MODE_MULTI_PROCESS makes the file be checked for changes on each lookup, so settings
		// saved by another process are picked up. Before Honeycomb the plain private mode is used.
		if (android.os.Build.VERSION.SDK_INT >= android.os.Build.VERSION_CODES.HONEYCOMB) {  //Use different Preferences Mode.. for higher API levels
			settings = context.getSharedPreferences(PREF_WIFI_FILE_NAME21, Context.MODE_MULTI_PROCESS);
		} else {
			settings = context.getSharedPreferences(PREF_WIFI_FILE_NAME21, Context.MODE_PRIVATE);
		}
		// Styles 1 to 4 each choose a background image and apply the stored alpha. A style of 0,
		// the unsaved default, or any other value falls back to background 1 at full opacity (255)
		// and ignores the stored alpha.
		int whichWidgetStyle = settings.getInt("WhichWidgetStyle", 0);
		// Passed to ImageView.setAlpha, so the meaningful range is 0 (invisible) to 255 (opaque).
		// If it was never saved it is 0, which makes styles 1 to 4 fully transparent.
		int imageWidgetAlpha = settings.getInt("alphaWert", 0);
		
		// 0 selects setWiFiBalkenBlue, 1 setWiFiBalkenSW and 2 setWiFiBalken. Any other value sets
		// no bar image, so the layout's own image stays.
		int colorBars  = settings.getInt("COLOR_BARS", 0);

		// Percent, IP and link-speed lines default to shown; channel and frequency default to
		// hidden.
		boolean showPercentSymbol = settings.getBoolean("PERCENT", true);
		boolean showIpAddress = settings.getBoolean("SHOW_IP", true);
		boolean showWifiLinkSpeed = settings.getBoolean("SHOW_SPEED", true);

		boolean showWifiChannel = settings.getBoolean("SHOW_CHANNEL", false);
		boolean showWifiFrequency = settings.getBoolean("SHOW_FREQUENCY", false);

		if (whichWidgetStyle == 1) {
			views.setImageViewResource(R.id.imageviewback_wifi_2x1, R.drawable.wifiwidgetback_1_2x1);
			views.setInt(R.id.imageviewback_wifi_2x1,"setAlpha", imageWidgetAlpha);
		} else if (whichWidgetStyle == 2) {
			views.setImageViewResource(R.id.imageviewback_wifi_2x1, R.drawable.wifiwidgetback_2_2x1);
			views.setInt(R.id.imageviewback_wifi_2x1,"setAlpha", imageWidgetAlpha);
		} else if (whichWidgetStyle == 3) {
			views.setImageViewResource(R.id.imageviewback_wifi_2x1, R.drawable.wifiwidgetback_3_2x1);
			views.setInt(R.id.imageviewback_wifi_2x1,"setAlpha", imageWidgetAlpha);
		} else if (whichWidgetStyle == 4) {
			views.setImageViewResource(R.id.imageviewback_wifi_2x1, R.drawable.wifiwidgetback_4_2x1);
			views.setInt(R.id.imageviewback_wifi_2x1,"setAlpha", imageWidgetAlpha);
		} else {  //set a default
			views.setImageViewResource(R.id.imageviewback_wifi_2x1, R.drawable.wifiwidgetback_1_2x1);
			views.setInt(R.id.imageviewback_wifi_2x1,"setAlpha", 255);
		}	
		
		// GONE removes a line from the layout entirely. The text setters further down only fill a
		// line when its flag is on, except in the mobile, no-network and radio-off branches, which
		// blank IP and speed unconditionally.
		if (showIpAddress) {
			views.setViewVisibility(R.id.text_ip, View.VISIBLE);
		} else {
			views.setViewVisibility(R.id.text_ip, View.GONE);
		}
		if (showWifiLinkSpeed) {
			views.setViewVisibility(R.id.text_link_spped, View.VISIBLE);
		} else {
			views.setViewVisibility(R.id.text_link_spped, View.GONE);
		}
		
		if (showWifiChannel) {
			views.setViewVisibility(R.id.text_wifi_channel, View.VISIBLE);
		} else {
			views.setViewVisibility(R.id.text_wifi_channel, View.GONE);
		}
		if (showWifiFrequency) {
			views.setViewVisibility(R.id.text_wifi_frequency, View.VISIBLE);
		} else {
			views.setViewVisibility(R.id.text_wifi_frequency, View.GONE);
		}		

		String mySsid = null;
		int rssi = 0;
		int wifisignal = 0;
		int percentSignal = 0;

		// Taken from the application context. Connection and DHCP info are read up front, although
		// only the connected branch uses them.
		final WifiManager wifiManager = (WifiManager) context.getApplicationContext().getSystemService(Context.WIFI_SERVICE);
		final WifiInfo wifiInfo = wifiManager.getConnectionInfo();
		DhcpInfo dInfo = wifiManager.getDhcpInfo();  // for IP address

		// Three-level decision: is the Wi-Fi radio on; which network type is active
		// (whichConnection); and, for Wi-Fi, what its detailed connection state is.
		if (wifiManager.isWifiEnabled()) {
			int connectivity = whichConnection(context);
			// 2 means the active default network is Wi-Fi.
			if (connectivity == 2) {  // WIFI

				ConnectivityManager connManager = (ConnectivityManager) context.getSystemService(Context.CONNECTIVITY_SERVICE);
				NetworkInfo networkInfo = connManager.getNetworkInfo(ConnectivityManager.TYPE_WIFI);

				// The detailed state of the Wi-Fi network picks which status text and icon are
				// shown below.
				DetailedState theNetworkState = networkInfo.getDetailedState();

				boolean connected = (theNetworkState == DetailedState.CONNECTED);
				connected = connected | (theNetworkState == DetailedState.BLOCKED); // BLOCKED is treated as connected too

				if (connected) {
					rssi = wifiInfo.getRssi();
					// Maps RSSI to a level with integer division. For example, rssi -65 gives
					// (-65+113)/2 = 24, then 24*100/41 = 58 percent; -50 gives 31 and 75 percent.
					// -31 or stronger gives 41 or more and is capped at 100. Very weak readings
					// such as -120 give (-7)/2 = -3, because Java truncates toward zero, and the
					// first branch turns that into 0 percent.
					wifisignal = (rssi + 113) /2;
					if (wifisignal<=0){ percentSignal = 0;
					}else if (wifisignal<=41){ percentSignal = wifisignal*100 / 41;
					} else {percentSignal = 100;}	
					
					// The bar image depends on wifisignal, not on percentSignal; see the
					// setWiFiBalken methods for the thresholds.
					if (colorBars == 0) {  //blue
						setWiFiBalkenBlue(wifisignal, views);	
					} else if (colorBars == 2) {
						setWiFiBalken(wifisignal, views);	
					} else if (colorBars == 1) {
						setWiFiBalkenSW(wifisignal, views);	
					} 

					views.setImageViewResource(R.id.image_wifi_signal, R.drawable.wlan_symbol);
					mySsid = wifiInfo.getSSID();
					if (mySsid != null)
					{
						// getSSID wraps a UTF-8 decodable name in double quotes, so they are
						// stripped before display.
						if (mySsid.contains("\"")) mySsid = mySsid.replaceAll("\"", ""); // remove any quotation marks
						// For example, MyHomeNetwork_5G (16 characters) becomes MyHomeNetwork...
						// with the first 13 characters and three dots. Names of 13 characters or
						// fewer stay whole.
						if (mySsid.length() > 13) {  // If name is too long, then cut it off.
							mySsid = mySsid.substring(0, 13) + "..."; }
					}

					if (showPercentSymbol) {
						// Produces text such as -65 dBm * 58 followed by the localized
						// percent-sign string.
						views.setTextViewText(R.id.text_wfi_dbm, "" + rssi +" dBm * " + percentSignal + context.getString(R.string.str_percent_sign));  //signal strength
					} else {
						views.setTextViewText(R.id.text_wfi_dbm, "" + rssi + " dBm");  //signal strength
					}	
					views.setTextViewText(R.id.text_ssid, "" + mySsid );
					// intToIp formats this device's address as reported by DHCP.
					if (showIpAddress) 	{views.setTextViewText(R.id.text_ip, context.getString(R.string.str_ip) + " " + intToIp(dInfo.ipAddress));}
					if (showWifiLinkSpeed) {views.setTextViewText(R.id.text_link_spped, context.getString(R.string.str_speed)  + " " + wifiInfo.getLinkSpeed() + " Mbps");}

					// Shows whatever the last counter update broadcast delivered, or a single
					// space before the first one arrives.
					if (showWifiChannel) {views.setTextViewText(R.id.text_wifi_channel, context.getString(R.string.str_channel)  + " " + myWifiChannel );}
					if (showWifiFrequency) {views.setTextViewText(R.id.text_wifi_frequency, context.getString(R.string.str_frequency)  + " " + myWifiFrequency );}
  
				} else {  // wifi is enabled, but we are not connected to a wifi
					// Each state that is not connected puts a status text in the SSID line,
					// empties the dBm line and reduces the enabled optional lines to their bare
					// labels. The wlan_go_on icon marks authenticating, obtaining an address,
					// scanning and connecting; the other states use wlan_off. No bar image is set
					// here, so it shows the layout default after the full update.
					if (theNetworkState == DetailedState.DISCONNECTED) {
						views.setImageViewResource(R.id.image_wifi_signal, R.drawable.wlan_off);
						views.setTextViewText(R.id.text_wfi_dbm, " " );
						views.setTextViewText(R.id.text_ssid, context.getString(R.string.str_not_connected) );

						if (showIpAddress) {views.setTextViewText(R.id.text_ip,context.getString(R.string.str_ip) );}
						if (showWifiLinkSpeed) {	views.setTextViewText(R.id.text_link_spped, context.getString(R.string.str_speed));}

						if (showWifiChannel) {views.setTextViewText(R.id.text_wifi_channel, context.getString(R.string.str_channel));}
						if (showWifiFrequency) {views.setTextViewText(R.id.text_wifi_frequency, context.getString(R.string.str_frequency));}

					} else if (theNetworkState == DetailedState.AUTHENTICATING) {
						views.setImageViewResource(R.id.image_wifi_signal, R.drawable.wlan_go_on);
						views.setTextViewText(R.id.text_wfi_dbm, " " );
						if (showIpAddress) {views.setTextViewText(R.id.text_ip,context.getString(R.string.str_ip));}
						if (showWifiLinkSpeed) {views.setTextViewText(R.id.text_link_spped, context.getString(R.string.str_speed));}

						if (showWifiChannel) {views.setTextViewText(R.id.text_wifi_channel, context.getString(R.string.str_channel));}
						if (showWifiFrequency) {views.setTextViewText(R.id.text_wifi_frequency, context.getString(R.string.str_frequency));}
						views.setTextViewText(R.id.text_ssid, context.getString(R.string.str_authentication));
					} else if (theNetworkState == DetailedState.FAILED) {
						views.setImageViewResource(R.id.image_wifi_signal, R.drawable.wlan_off);
						if (showIpAddress) {views.setTextViewText(R.id.text_ip, context.getString(R.string.str_ip));}
						if (showWifiLinkSpeed) {views.setTextViewText(R.id.text_link_spped, context.getString(R.string.str_speed));}
						if (showWifiChannel) {views.setTextViewText(R.id.text_wifi_channel, context.getString(R.string.str_channel));}
						if (showWifiFrequency) {views.setTextViewText(R.id.text_wifi_frequency, context.getString(R.string.str_frequency));}
						views.setTextViewText(R.id.text_wfi_dbm, " " );
						views.setTextViewText(R.id.text_ssid, context.getString(R.string.str_connect_failed));
					} else if (theNetworkState == DetailedState.IDLE) {
						views.setImageViewResource(R.id.image_wifi_signal, R.drawable.wlan_off);
						views.setTextViewText(R.id.text_wfi_dbm, " " );
						if (showIpAddress) {views.setTextViewText(R.id.text_ip, context.getString(R.string.str_ip));}
						if (showWifiLinkSpeed) {views.setTextViewText(R.id.text_link_spped, context.getString(R.string.str_speed));}
						if (showWifiChannel) {views.setTextViewText(R.id.text_wifi_channel, context.getString(R.string.str_channel));}
						if (showWifiFrequency) {views.setTextViewText(R.id.text_wifi_frequency, context.getString(R.string.str_frequency));}
						views.setTextViewText(R.id.text_ssid, context.getString(R.string.str_ready_to_start));
					} else if (theNetworkState == DetailedState.OBTAINING_IPADDR) {
						views.setImageViewResource(R.id.image_wifi_signal, R.drawable.wlan_go_on);
						views.setTextViewText(R.id.text_wfi_dbm, " " );
						if (showIpAddress) {views.setTextViewText(R.id.text_ip, context.getString(R.string.str_ip));}
						if (showWifiLinkSpeed) {views.setTextViewText(R.id.text_link_spped, context.getString(R.string.str_speed));}
						if (showWifiChannel) {views.setTextViewText(R.id.text_wifi_channel, context.getString(R.string.str_channel));}
						if (showWifiFrequency) {views.setTextViewText(R.id.text_wifi_frequency, context.getString(R.string.str_frequency));}
						views.setTextViewText(R.id.text_ssid, context.getString(R.string.str_awaiting_ip));
					} else if (theNetworkState == DetailedState.SUSPENDED) {
						views.setImageViewResource(R.id.image_wifi_signal, R.drawable.wlan_off);
						views.setTextViewText(R.id.text_wfi_dbm, " " );
						views.setTextViewText(R.id.text_ssid, context.getString(R.string.str_no_traffic));
						if (showIpAddress) {views.setTextViewText(R.id.text_ip, context.getString(R.string.str_ip));}
						if (showWifiLinkSpeed) {views.setTextViewText(R.id.text_link_spped, context.getString(R.string.str_speed));}
						if (showWifiChannel) {views.setTextViewText(R.id.text_wifi_channel, context.getString(R.string.str_channel));}
						if (showWifiFrequency) {views.setTextViewText(R.id.text_wifi_frequency, context.getString(R.string.str_frequency));}
					} else if (theNetworkState == DetailedState.SCANNING) {
						views.setImageViewResource(R.id.image_wifi_signal, R.drawable.wlan_go_on);
						views.setTextViewText(R.id.text_wfi_dbm, " " );
						views.setTextViewText(R.id.text_ssid, context.getString(R.string.str_scanning));
						if (showIpAddress) {views.setTextViewText(R.id.text_ip, context.getString(R.string.str_ip));}
						if (showWifiLinkSpeed) {views.setTextViewText(R.id.text_link_spped, context.getString(R.string.str_speed));}
						if (showWifiChannel) {views.setTextViewText(R.id.text_wifi_channel, context.getString(R.string.str_channel));}
						if (showWifiFrequency) {views.setTextViewText(R.id.text_wifi_frequency, context.getString(R.string.str_frequency));}
					} else if (theNetworkState == DetailedState.CONNECTING) {
						views.setImageViewResource(R.id.image_wifi_signal, R.drawable.wlan_go_on);
						views.setTextViewText(R.id.text_wfi_dbm, " " );
						views.setTextViewText(R.id.text_ssid, context.getString(R.string.str_setting_net));
						if (showIpAddress) {views.setTextViewText(R.id.text_ip, context.getString(R.string.str_ip));}
						if (showWifiLinkSpeed) {views.setTextViewText(R.id.text_link_spped, context.getString(R.string.str_speed));}
						if (showWifiChannel) {views.setTextViewText(R.id.text_wifi_channel, context.getString(R.string.str_channel));}
						if (showWifiFrequency) {views.setTextViewText(R.id.text_wifi_frequency, context.getString(R.string.str_frequency));}
						}
					else if (theNetworkState == DetailedState.DISCONNECTING) {
						views.setImageViewResource(R.id.image_wifi_signal, R.drawable.wlan_off);
						views.setTextViewText(R.id.text_wfi_dbm, " " );
						views.setTextViewText(R.id.text_ssid, context.getString(R.string.str_disconnecting));
						if (showIpAddress) {views.setTextViewText(R.id.text_ip, context.getString(R.string.str_ip));}
						if (showWifiLinkSpeed) {views.setTextViewText(R.id.text_link_spped, context.getString(R.string.str_speed));}
						if (showWifiChannel) {views.setTextViewText(R.id.text_wifi_channel, context.getString(R.string.str_channel));}
						if (showWifiFrequency) {views.setTextViewText(R.id.text_wifi_frequency, context.getString(R.string.str_frequency));}
					} else {
						// Catches the remaining DetailedState values, for example
						// VERIFYING_POOR_LINK or CAPTIVE_PORTAL_CHECK, with an unknown-state
						// label.
						views.setImageViewResource(R.id.image_wifi_signal, R.drawable.wlan_off);
						views.setTextViewText(R.id.text_wfi_dbm, " " );
						views.setTextViewText(R.id.text_ssid, context.getString(R.string.str_unknown));
						if (showIpAddress) {views.setTextViewText(R.id.text_ip, context.getString(R.string.str_ip));}
						if (showWifiLinkSpeed) {views.setTextViewText(R.id.text_link_spped, context.getString(R.string.str_speed));}
						if (showWifiChannel) {views.setTextViewText(R.id.text_wifi_channel, context.getString(R.string.str_channel));}
						if (showWifiFrequency) {views.setTextViewText(R.id.text_wifi_frequency, context.getString(R.string.str_frequency));}
					}
				}
			} else if (connectivity == 1) { // MOBILE: We only care about WiFi

				// Mobile data is active while the Wi-Fi radio is on. IP and speed are blanked
				// regardless of the show flags, and the bars switch to the grey image w00_sw.
				views.setImageViewResource(R.id.image_wifi_signal, R.drawable.wlan_off);
				views.setTextViewText(R.id.text_wfi_dbm, " " );
				views.setTextViewText(R.id.text_ssid, context.getString(R.string.str_not_connected));
				views.setTextViewText(R.id.text_ip, " " );
				views.setTextViewText(R.id.text_link_spped, " " );
				if (showWifiChannel) {views.setTextViewText(R.id.text_wifi_channel, " ");}											
				if (showWifiFrequency) {views.setTextViewText(R.id.text_wifi_frequency, " ");}
				views.setImageViewResource(R.id.image_widget, R.drawable.w00_sw);
			} else {  // DISCONNECTED
				// Reached when whichConnection returns 0: no active network, or one that is
				// neither Wi-Fi nor mobile, such as Ethernet.
				views.setTextViewText(R.id.text_wfi_dbm, " " );
				views.setImageViewResource(R.id.image_wifi_signal, R.drawable.wlan_off);
				views.setTextViewText(R.id.text_ssid, context.getString(R.string.str_not_connected));
				views.setTextViewText(R.id.text_ip, " " );
				views.setTextViewText(R.id.text_link_spped, " ");
				if (showWifiChannel) {views.setTextViewText(R.id.text_wifi_channel, " ");}											
				if (showWifiFrequency) {views.setTextViewText(R.id.text_wifi_frequency, " ");}
				views.setImageViewResource(R.id.image_widget, R.drawable.w00_sw);
			}

		} else {  // wifi is not enabled
			// Radio off: the same blanking as in the mobile case, with the SSID line saying Wi-Fi
			// is off.
			views.setImageViewResource(R.id.image_wifi_signal, R.drawable.wlan_off);
			views.setTextViewText(R.id.text_ssid, context.getString(R.string.str_wifi_is_off));
			if (showWifiChannel) {views.setTextViewText(R.id.text_wifi_channel, " ");}											
			if (showWifiFrequency) {views.setTextViewText(R.id.text_wifi_frequency, " ");}
			views.setTextViewText(R.id.text_ip, " " );
			views.setTextViewText(R.id.text_link_spped, " ");
			views.setTextViewText(R.id.text_wfi_dbm, " " );
			views.setImageViewResource(R.id.image_widget, R.drawable.w00_sw);
		}		
		// A full update replaces the stored layout with this fresh RemoteViews. Any view not set
		// above, including the click handlers, reverts to the layout file's defaults until callers
		// merge the handlers back with partiallyUpdateAppWidget.
		appWidgetManager.updateAppWidget(appWidgetId, views);
	}

	//   Convert from integer to IP address.
	private static String intToIp(int i)
	{
		// The lowest byte becomes the first octet. For example, 0x0100A8C0 gives C0=192, A8=168,
		// 00=0 and 01=1, so 192.168.0.1. The & 0xFF after each shift also drops the sign bits that
		// >> copies into the top byte.
		return (i & 0xFF) + "." + ((i >> 8) & 0xFF) + "." + ((i >> 16) & 0xFF) + "."
				+ ((i >> 24) & 0xFF);
	}

	//-----------------------------------------------------------------------------------------------
	private static void setWiFiBalkenBlue(int wifisignal, RemoteViews views) {
		// Maps the level (rssi+113)/2 onto sixteen images. 9 or less gives the empty image w00s,
		// shared with setWiFiBalken, and 32 or more gives the full w15_blue. The levels in between
		// step through the set, with some neighbours sharing an image (10 and 11 both give
		// w01_blue). For example, rssi -65 gives level 24 and therefore w10_blue.
		if (wifisignal <= 9)
		{
			views.setImageViewResource(R.id.image_widget, R.drawable.w00s);	
		} else if (wifisignal == 10) {
			views.setImageViewResource(R.id.image_widget, R.drawable.w01_blue);	
		} else if (wifisignal == 11) {
			views.setImageViewResource(R.id.image_widget, R.drawable.w01_blue);	
		} else if (wifisignal == 12) {
			views.setImageViewResource(R.id.image_widget, R.drawable.w02_blue);	
		} else if (wifisignal == 13) {
			views.setImageViewResource(R.id.image_widget, R.drawable.w03_blue);	
		} else if (wifisignal == 14) {
			views.setImageViewResource(R.id.image_widget, R.drawable.w03_blue);	
		} else if (wifisignal == 15) {
			views.setImageViewResource(R.id.image_widget, R.drawable.w04_blue);	
		} else if (wifisignal == 16) {
			views.setImageViewResource(R.id.image_widget, R.drawable.w04_blue);	
		} else if (wifisignal == 17) {
			views.setImageViewResource(R.id.image_widget, R.drawable.w05_blue);	
		} else if (wifisignal == 18) {
			views.setImageViewResource(R.id.image_widget, R.drawable.w06_blue);	
		} else if (wifisignal == 19) {
			views.setImageViewResource(R.id.image_widget, R.drawable.w06_blue);	
		} else if (wifisignal == 20) {
			views.setImageViewResource(R.id.image_widget, R.drawable.w07_blue);	
		} else if (wifisignal == 21) {
			views.setImageViewResource(R.id.image_widget, R.drawable.w07_blue);	
		} else if (wifisignal == 22) {
			views.setImageViewResource(R.id.image_widget, R.drawable.w08_blue);	
		} else if (wifisignal == 23) {
			views.setImageViewResource(R.id.image_widget, R.drawable.w09_blue);	
		} else if (wifisignal == 24) {
			views.setImageViewResource(R.id.image_widget, R.drawable.w10_blue);	
		} else if (wifisignal == 25) {
			views.setImageViewResource(R.id.image_widget, R.drawable.w10_blue);	
		} else if (wifisignal == 26) {
			views.setImageViewResource(R.id.image_widget, R.drawable.w11_blue);	
		} else if (wifisignal == 27) {
			views.setImageViewResource(R.id.image_widget, R.drawable.w11_blue);	
		} else if (wifisignal == 28) {
			views.setImageViewResource(R.id.image_widget, R.drawable.w12_blue);	
		} else if (wifisignal == 29) {
			views.setImageViewResource(R.id.image_widget, R.drawable.w13_blue);	
		} else if (wifisignal == 30) {
			views.setImageViewResource(R.id.image_widget, R.drawable.w13_blue);	
		} else if (wifisignal == 31) {
			views.setImageViewResource(R.id.image_widget, R.drawable.w14_blue);	
		} else if (wifisignal >= 32) {
			views.setImageViewResource(R.id.image_widget, R.drawable.w15_blue);	
		} else { //set linear image grey
			views.setImageViewResource(R.id.image_widget, R.drawable.w00_sw);	
		}
	}  // setWiFiBalkenBlue()

	//-----------------------------------------------------------------------------------------------
	private static void setWiFiBalken(int wifisignal, RemoteViews views) {

		// Same thresholds and grouping as setWiFiBalkenBlue, but with the w..s image set; level 31
		// gives w14s, and 32 or more gives w15s.
		if (wifisignal <= 9)
		{
			views.setImageViewResource(R.id.image_widget, R.drawable.w00s);	
		} else if (wifisignal == 10) {
			views.setImageViewResource(R.id.image_widget, R.drawable.w01s);	
		} else if (wifisignal == 11) {
			views.setImageViewResource(R.id.image_widget, R.drawable.w01s);	
		} else if (wifisignal == 12) {
			views.setImageViewResource(R.id.image_widget, R.drawable.w02s);	
		} else if (wifisignal == 13) {
			views.setImageViewResource(R.id.image_widget, R.drawable.w03s);	
		} else if (wifisignal == 14) {
			views.setImageViewResource(R.id.image_widget, R.drawable.w03s);	
		} else if (wifisignal == 15) {
			views.setImageViewResource(R.id.image_widget, R.drawable.w04s);	
		} else if (wifisignal == 16) {
			views.setImageViewResource(R.id.image_widget, R.drawable.w04s);	
		} else if (wifisignal == 17) {
			views.setImageViewResource(R.id.image_widget, R.drawable.w05s);	
		} else if (wifisignal == 18) {
			views.setImageViewResource(R.id.image_widget, R.drawable.w06s);	
		} else if (wifisignal == 19) {
			views.setImageViewResource(R.id.image_widget, R.drawable.w06s);	
		} else if (wifisignal == 20) {
			views.setImageViewResource(R.id.image_widget, R.drawable.w07s);	
		} else if (wifisignal == 21) {
			views.setImageViewResource(R.id.image_widget, R.drawable.w07s);	
		} else if (wifisignal == 22) {
			views.setImageViewResource(R.id.image_widget, R.drawable.w08s);	
		} else if (wifisignal == 23) {
			views.setImageViewResource(R.id.image_widget, R.drawable.w09s);	
		} else if (wifisignal == 24) {
			views.setImageViewResource(R.id.image_widget, R.drawable.w10s);	
		} else if (wifisignal == 25) {
			views.setImageViewResource(R.id.image_widget, R.drawable.w10s);	
		} else if (wifisignal == 26) {
			views.setImageViewResource(R.id.image_widget, R.drawable.w11s);	
		} else if (wifisignal == 27) {
			views.setImageViewResource(R.id.image_widget, R.drawable.w11s);	
		} else if (wifisignal == 28) {
			views.setImageViewResource(R.id.image_widget, R.drawable.w12s);	
		} else if (wifisignal == 29) {
			views.setImageViewResource(R.id.image_widget, R.drawable.w13s);	
		} else if (wifisignal == 30) {
			views.setImageViewResource(R.id.image_widget, R.drawable.w13s);	
		} else if (wifisignal == 31) {
			views.setImageViewResource(R.id.image_widget, R.drawable.w14s);	
		} else if (wifisignal >= 32) {
			views.setImageViewResource(R.id.image_widget, R.drawable.w15s);	
		} else { //set linear image grey
			views.setImageViewResource(R.id.image_widget, R.drawable.w00_sw);	
		}
	}  // setWiFiBalken()

	//-----------------------------------------------------------------------------------------------
	private static void setWiFiBalkenSW(int wifisignal, RemoteViews views) {
		// Same thresholds again, with the _sw set. Here level 9 or less uses w00_sw, the grey
		// image that the non-Wi-Fi branches of updateAppWidget also show.
		if (wifisignal <= 9)
		{
			views.setImageViewResource(R.id.image_widget, R.drawable.w00_sw);	
		} else if (wifisignal == 10) {
			views.setImageViewResource(R.id.image_widget, R.drawable.w01_sw);	
		} else if (wifisignal == 11) {
			views.setImageViewResource(R.id.image_widget, R.drawable.w01_sw);	
		} else if (wifisignal == 12) {
			views.setImageViewResource(R.id.image_widget, R.drawable.w02_sw);	
		} else if (wifisignal == 13) {
			views.setImageViewResource(R.id.image_widget, R.drawable.w03_sw);	
		} else if (wifisignal == 14) {
			views.setImageViewResource(R.id.image_widget, R.drawable.w03_sw);	
		} else if (wifisignal == 15) {
			views.setImageViewResource(R.id.image_widget, R.drawable.w04_sw);	
		} else if (wifisignal == 16) {
			views.setImageViewResource(R.id.image_widget, R.drawable.w04_sw);	
		} else if (wifisignal == 17) {
			views.setImageViewResource(R.id.image_widget, R.drawable.w05_sw);	
		} else if (wifisignal == 18) {
			views.setImageViewResource(R.id.image_widget, R.drawable.w06_sw);	
		} else if (wifisignal == 19) {
			views.setImageViewResource(R.id.image_widget, R.drawable.w06_sw);	
		} else if (wifisignal == 20) {
			views.setImageViewResource(R.id.image_widget, R.drawable.w07_sw);	
		} else if (wifisignal == 21) {
			views.setImageViewResource(R.id.image_widget, R.drawable.w07_sw);	
		} else if (wifisignal == 22) {
			views.setImageViewResource(R.id.image_widget, R.drawable.w08_sw);	
		} else if (wifisignal == 23) {
			views.setImageViewResource(R.id.image_widget, R.drawable.w09_sw);	
		} else if (wifisignal == 24) {
			views.setImageViewResource(R.id.image_widget, R.drawable.w10_sw);	
		} else if (wifisignal == 25) {
			views.setImageViewResource(R.id.image_widget, R.drawable.w10_sw);	
		} else if (wifisignal == 26) {
			views.setImageViewResource(R.id.image_widget, R.drawable.w11_sw);	
		} else if (wifisignal == 27) {
			views.setImageViewResource(R.id.image_widget, R.drawable.w11_sw);	
		} else if (wifisignal == 28) {
			views.setImageViewResource(R.id.image_widget, R.drawable.w12_sw);	
		} else if (wifisignal == 29) {
			views.setImageViewResource(R.id.image_widget, R.drawable.w13_sw);	
		} else if (wifisignal == 30) {
			views.setImageViewResource(R.id.image_widget, R.drawable.w13_sw);	
		} else if (wifisignal == 31) {
			views.setImageViewResource(R.id.image_widget, R.drawable.w14_sw);	
		} else if (wifisignal >= 32) {
			views.setImageViewResource(R.id.image_widget, R.drawable.w15_sw);	
		} else { //set linear image grey
			views.setImageViewResource(R.id.image_widget, R.drawable.w00_sw);	
		}
	}  // setWiFiBalkenSW() 

	//-----------------------------------------------------------------------------------------------
	public static int whichConnection (final Context context) {
		// Classifies the active default network: 2 for Wi-Fi, 1 for mobile, 0 for anything else.
		// getActiveNetworkInfo returns null when no network is active, and the null checks map
		// that to 0.
		final ConnectivityManager connManager =	(ConnectivityManager) context.getSystemService(Context.CONNECTIVITY_SERVICE);
		final NetworkInfo netInfo = connManager.getActiveNetworkInfo();
		if (netInfo != null && netInfo.getType()  == ConnectivityManager.TYPE_WIFI) {
			return 2;  			 
		} else if (netInfo != null && netInfo.getType()  == ConnectivityManager.TYPE_MOBILE) {
			return 1;  			 
		} else {
			return 0;  			 
		}
	}

	//-----------------------------------------------------------------------------------------------
	private void startWifiService(Context context) {

		// From API 26, a receiver can no longer start background services freely, so the work is
		// queued through JobIntentService. Job ID 64 must stay the same for every enqueue of this
		// service class.
		if(Build.VERSION.SDK_INT >= 26) {  // Use JobIntentService on API 26+
			Intent mIntent = new Intent(context.getApplicationContext(), MyWifiWidgetJobService.class); 
			mIntent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK | Intent.FLAG_ACTIVITY_CLEAR_TASK);
			JobIntentService.enqueueWork(context, MyWifiWidgetJobService.class, 64, mIntent);
		} else { 
			// Older releases start the service directly.
			Intent mIntent = new Intent(context.getApplicationContext(), NSI_WifiWidgetService.class); 
			mIntent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK | Intent.FLAG_ACTIVITY_CLEAR_TASK);
			context.startService(mIntent);
		}	
    }

	//---------------
	private static boolean isScreenOn(Context context){
		// A display that is dozing or in an unknown state also counts as on, because the loop only
		// rejects STATE_OFF. With no displays at all the result is false. Before API 20,
		// PowerManager.isScreenOn decides.
		if (Build.VERSION.SDK_INT >= 20) {  // screen is on if any display is not off
			DisplayManager dm = (DisplayManager) context.getSystemService(Context.DISPLAY_SERVICE);
			boolean screenOn = false;
			for (Display display : dm.getDisplays()) {
				if (display.getState() != Display.STATE_OFF) {
					screenOn = true;
				}
			}
			return screenOn;
		} else {
			PowerManager pm = (PowerManager) context.getSystemService(Context.POWER_SERVICE);
			return pm.isScreenOn();
		}

	}
    
}
