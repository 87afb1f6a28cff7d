/*
 * Renders and refreshes a 2x2 home-screen widget that shows the Wi-Fi state: signal in dBm and
 * percent, a bar image, the SSID, the IP address, the link speed and, optionally, channel and
 * frequency. Broadcasts arrive through onReceive and onUpdate. For each placed widget, these first
 * call updateAppWidget to push a full view built from the "preffilewifi22" preferences and the
 * Wi-Fi and connectivity system services, then merge in three click handlers with a partial
 * update. Channel and frequency are not measured here. They arrive as extras of the counter-update
 * broadcast and sit in static fields that updateAppWidget reads later, so those texts show values
 * only after such a broadcast. Several paths also start a background worker through
 * startWifiService, and a toggle action switches Wi-Fi on or off.
 */
package de.melvono.huawei_telnet2;

import android.app.PendingIntent;
import android.appwidget.AppWidgetManager;
import android.appwidget.AppWidgetProvider;
import android.content.ComponentName;
import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.net.ConnectivityManager;
import android.net.DhcpInfo;
import android.net.NetworkInfo;
import android.net.wifi.WifiInfo;
import android.net.wifi.WifiManager;
import android.os.Build;
import android.os.Bundle;
import android.os.PowerManager;
import android.widget.RemoteViews;
import android.widget.TextView;

import androidx.core.app.JobIntentService;

/**
 * Receives broadcasts for every instance of this widget; instances are looked up by this class's
 * own component name, so only widgets bound to this provider are redrawn.
 */
public class MyWidgetProviderWifi22 extends AppWidgetProvider {

	// Prefs
	public static final String PREF_WIFI_FILE_NAME22 = "preffilewifi22";

	// Intents
	public static String SERVICE_RESTART = "de.melvono.huawei_telnet2.SERVICE_RESTART";
	/**
	 * Matches the platform's widget update action; onReceive redraws all instances when it sees
	 * it, and super.onReceive then also routes the same broadcast to onUpdate.
	 */
	public static String APPWIDGET_UPDATE = "android.appwidget.action.APPWIDGET_UPDATE";
	public static String APPWIDGET_ENABLED = "android.appwidget.action.APPWIDGET_ENABLED";
	public static String APPWIDGET_CONFIGURE = "android.appwidget.action.APPWIDGET_UPDATE";
	/**
	 * Action of the broadcast carrying the WIFI_CHANNEL and WIFI_FREQUENCY string extras; it is
	 * the only path that changes the static channel and frequency fields.
	 */
	public static String COUNTER_UPDATE_FROM_SERVICE = "de.melvono.huawei_telnet2.COUNTER_UPDATE";
	/**
	 * Action of the on/off button's broadcast; the intent names this class explicitly, so it is
	 * delivered straight to onReceive here.
	 */
	public static String ACTION_TOGGLE_WIFI = "de.networksignal.widget.TOGGLE_WIFI22";

	/**
	 * Last Context handed to onReceive, onEnabled or onUpdate; the toggle branch reads the
	 * WifiManager through it, which works because onReceive stores it before branching.
	 */
	static Context myContext;
	/**
	 * Channel text from the latest counter-update broadcast, printed after the channel label while
	 * connected; a single space until the first such broadcast arrives.
	 */
	static String myWifiCahnnel = " ";
	/**
	 * Frequency text from the same broadcast, handled exactly like the channel field.
	 */
	static String myWifiFrequency = " ";

	public static String TAG = "NetworkSignalInfoPro";

	public MyWidgetProviderWifi22() {
		super();

	}

	/**
	 * Handles deletion itself; for any other action it first checks that at least one widget of
	 * this provider exists, runs the branch for the known action, and finally passes the intent to
	 * super.onReceive.
	 */
	@Override
	public void onReceive(final Context context, final Intent intent) {

		// Stored before any branch so the toggle branch and static readers see this call's
		// context.
		myContext = context;

		if (AppWidgetManager.ACTION_APPWIDGET_DELETED.equals(intent.getAction())) {
			final Bundle extras = intent.getExtras();
			// The id is forwarded only when present; a deleted broadcast without it is left to
			// super.onReceive.
			if (extras != null && extras.containsKey(AppWidgetManager.EXTRA_APPWIDGET_ID)) {
				final int appWidgetId = extras.getInt(AppWidgetManager.EXTRA_APPWIDGET_ID);
				// Wraps the single id in an array because onDeleted takes a batch of ids.
				this.onDeleted(context, new int[] { appWidgetId });
			}
		} else {

			// Built from the runtime class, so the lookup finds the instances registered for this
			// provider class.
			final ComponentName componentName = new ComponentName(context.getPackageName(), getClass().getName());
			final AppWidgetManager appWidgetManager = AppWidgetManager.getInstance(context);
			// Ids of all placed instances of this provider, not only those named by the intent;
			// every branch below redraws all of them.
			final int[] appWidgetIds = appWidgetManager.getAppWidgetIds(componentName);

			// With no instances left there is nothing to draw; the early return also skips
			// super.onReceive, so no lifecycle callback runs for this broadcast.
			if (appWidgetIds.length < 1) {
				this.onDisabled(context);
				return;
			}

			if (COUNTER_UPDATE_FROM_SERVICE.equals(intent.getAction())) {
				final Bundle myExtras = intent.getExtras();
				// Without extras both texts fall back to a single space, so a bare broadcast
				// blanks channel and frequency instead of keeping the old values.
				if (myExtras == null) {
					myWifiCahnnel = " ";
					myWifiFrequency = " ";
				} else {
					// Bundle.getString returns null for a missing key, so a broadcast that has
					// extras but lacks one key leaves that field null.
					myWifiCahnnel = myExtras.getString("WIFI_CHANNEL");
					myWifiFrequency = myExtras.getString("WIFI_FREQUENCY");
				}
				// One RemoteViews is reused for all ids; each pass overwrites all three click
				// handlers before the merge, so each widget gets handlers carrying its own id.
				final RemoteViews views = new RemoteViews(context.getPackageName(), R.layout.widgetlayout_wifi_2x2);
				for (int appWidgetId : appWidgetIds) {
					Intent startTelnetIntent = new Intent();
					startTelnetIntent.setClassName("de.melvono.huawei_telnet2", "de.melvono.huawei_telnet2.TelnetActivity");
					startTelnetIntent.putExtra(AppWidgetManager.EXTRA_APPWIDGET_ID, appWidgetId);
					// The widget id serves as request code, so each widget keeps a distinct
					// PendingIntent; FLAG_UPDATE_CURRENT replaces the extras of an existing one
					// instead of keeping old ones.
					PendingIntent pending_p = PendingIntent.getActivity(context, appWidgetId, startTelnetIntent, PendingIntent.FLAG_UPDATE_CURRENT);
					views.setOnClickPendingIntent(R.id.buttonwidgetmain, pending_p);

					Intent toggleWifi = new Intent(context, MyWidgetProviderWifi22.class);
					toggleWifi.setAction(ACTION_TOGGLE_WIFI);
					// Request code 0 and an identical intent make this one PendingIntent shared by
					// all widgets; the toggle carries no widget id, and its handler updates every
					// instance.
					pending_p = PendingIntent.getBroadcast(context, 0, toggleWifi, PendingIntent.FLAG_UPDATE_CURRENT);
					views.setOnClickPendingIntent(R.id.buttonwidgetwifi_on_off, pending_p);

					final Intent wifiprefsintent = new Intent(context, WidgetConfigWiFi22.class);
					wifiprefsintent.putExtra(AppWidgetManager.EXTRA_APPWIDGET_ID, appWidgetId);
					wifiprefsintent.putExtra("FROMPROVIDER", true);
					// Request code is the widget id again, so one widget's settings launch does
					// not replace another's.
					pending_p = PendingIntent.getActivity(context, appWidgetId, wifiprefsintent, PendingIntent.FLAG_UPDATE_CURRENT);
					views.setOnClickPendingIntent(R.id.buttonwidgetprefs, pending_p);

					// Redraws the full widget state first. The line after then merges in the shared
					// views, which carry only the click handlers set in this loop.
					updateAppWidget(context, appWidgetManager, appWidgetId);

					appWidgetManager.partiallyUpdateAppWidget(appWidgetId, views);
				}
			}

			else if (intent.getAction().equals(Intent.ACTION_USER_PRESENT)) {
				// On unlock the background worker is started first, then every instance is redrawn
				// with fresh handlers.
				startWifiService(context);

				// Same per-widget wiring and two-step redraw as the counter-update branch; only
				// the worker start above differs.
				final RemoteViews views = new RemoteViews(context.getPackageName(), R.layout.widgetlayout_wifi_2x2);
				for (int appWidgetId : appWidgetIds) {
					Intent startTelnetIntent = new Intent();
					startTelnetIntent.setClassName("de.melvono.huawei_telnet2", "de.melvono.huawei_telnet2.TelnetActivity");
					startTelnetIntent.putExtra(AppWidgetManager.EXTRA_APPWIDGET_ID, appWidgetId);
					PendingIntent pending_p = PendingIntent.getActivity(context, appWidgetId, startTelnetIntent, PendingIntent.FLAG_UPDATE_CURRENT);
					views.setOnClickPendingIntent(R.id.buttonwidgetmain, pending_p);

					Intent toggleWifi = new Intent(context, MyWidgetProviderWifi22.class);
					toggleWifi.setAction(ACTION_TOGGLE_WIFI);
					pending_p = PendingIntent.getBroadcast(context, 0, toggleWifi, PendingIntent.FLAG_UPDATE_CURRENT);
					views.setOnClickPendingIntent(R.id.buttonwidgetwifi_on_off, pending_p);

					final Intent wifiprefsintent = new Intent(context, WidgetConfigWiFi22.class);
					wifiprefsintent.putExtra(AppWidgetManager.EXTRA_APPWIDGET_ID, appWidgetId);
					wifiprefsintent.putExtra("FROMPROVIDER", true);
					pending_p = PendingIntent.getActivity(context, appWidgetId, wifiprefsintent, PendingIntent.FLAG_UPDATE_CURRENT);
					views.setOnClickPendingIntent(R.id.buttonwidgetprefs, pending_p);

					updateAppWidget(context, appWidgetManager, appWidgetId);

					appWidgetManager.partiallyUpdateAppWidget(appWidgetId, views);
				}
			} else if (APPWIDGET_UPDATE.equals(intent.getAction())) {
				// Same wiring without starting the worker; super.onReceive then hands this action
				// to onUpdate, which redraws again and, with the screen on, starts the worker.
				final RemoteViews views = new RemoteViews(context.getPackageName(), R.layout.widgetlayout_wifi_2x2);
				for (int appWidgetId : appWidgetIds) {
					Intent startTelnetIntent = new Intent();
					startTelnetIntent.setClassName("de.melvono.huawei_telnet2", "de.melvono.huawei_telnet2.TelnetActivity");
					startTelnetIntent.putExtra(AppWidgetManager.EXTRA_APPWIDGET_ID, appWidgetId);
					PendingIntent pending_p = PendingIntent.getActivity(context, appWidgetId, startTelnetIntent, PendingIntent.FLAG_UPDATE_CURRENT);
					views.setOnClickPendingIntent(R.id.buttonwidgetmain, pending_p);

					Intent toggleWifi = new Intent(context, MyWidgetProviderWifi22.class);
					toggleWifi.setAction(ACTION_TOGGLE_WIFI);
					pending_p = PendingIntent.getBroadcast(context, 0, toggleWifi, PendingIntent.FLAG_UPDATE_CURRENT);
					views.setOnClickPendingIntent(R.id.buttonwidgetwifi_on_off, pending_p);

					final Intent wifiprefsintent = new Intent(context, WidgetConfigWiFi22.class);
					wifiprefsintent.putExtra(AppWidgetManager.EXTRA_APPWIDGET_ID, appWidgetId);
					wifiprefsintent.putExtra("FROMPROVIDER", true);
					pending_p = PendingIntent.getActivity(context, appWidgetId, wifiprefsintent, PendingIntent.FLAG_UPDATE_CURRENT);
					views.setOnClickPendingIntent(R.id.buttonwidgetprefs, pending_p);

					updateAppWidget(context, appWidgetManager, appWidgetId);

					appWidgetManager.partiallyUpdateAppWidget(appWidgetId, views);
				}
			} else if (ACTION_TOGGLE_WIFI.equals(intent.getAction())) {

				// myContext was set to this call's context at the top of onReceive, so this is the
				// WifiManager of the current application context.
				final WifiManager wifimanager = (WifiManager) myContext.getApplicationContext().getSystemService(Context.WIFI_SERVICE);
				// The icon shows the state being switched into: wlan_off when turning Wi-Fi off,
				// wlan_go_on when turning it on. Only the icon is merged into the drawn widget, so its
				// texts and click handlers stay. Wi-Fi itself is toggled only after every widget
				// has been updated.
				final RemoteViews views = new RemoteViews(context.getPackageName(), R.layout.widgetlayout_wifi_2x2);
				// This first icon is overwritten in both branches below before any widget is
				// updated, so only the branch's icon reaches the widgets.
				views.setImageViewResource(R.id.image_wifi_signal, R.drawable.wlan_go_on);
				// The current state sets the direction: enabled turns Wi-Fi off, disabled turns it
				// on.
				if (wifimanager.isWifiEnabled()) {
					for (int appWidgetId : appWidgetIds) {
						views.setImageViewResource(R.id.image_wifi_signal, R.drawable.wlan_off);
						appWidgetManager.partiallyUpdateAppWidget(appWidgetId, views);
					}
					// Runs after the icons are pushed, so the widgets show the icon for the new
					// state first; the next updateAppWidget replaces it with the state read then.
					wifimanager.setWifiEnabled(false);
				} else {
					for (int appWidgetId : appWidgetIds) {
						views.setImageViewResource(R.id.image_wifi_signal, R.drawable.wlan_go_on);
						appWidgetManager.partiallyUpdateAppWidget(appWidgetId, views);
					}
					wifimanager.setWifiEnabled(true);
				}
			} else if (SERVICE_RESTART.equals(intent.getAction())) {
				// Restart request: starts the worker again and redraws every instance with fresh
				// handlers, like the unlock branch.
				startWifiService(context);

				final RemoteViews views = new RemoteViews(context.getPackageName(), R.layout.widgetlayout_wifi_2x2);
				for (int appWidgetId : appWidgetIds) {
					Intent startTelnetIntent = new Intent();
					startTelnetIntent.setClassName("de.melvono.huawei_telnet2", "de.melvono.huawei_telnet2.TelnetActivity");
					startTelnetIntent.putExtra(AppWidgetManager.EXTRA_APPWIDGET_ID, appWidgetId);
					PendingIntent pending_p = PendingIntent.getActivity(context, appWidgetId, startTelnetIntent, PendingIntent.FLAG_UPDATE_CURRENT);
					views.setOnClickPendingIntent(R.id.buttonwidgetmain, pending_p);

					Intent toggleWifi = new Intent(context, MyWidgetProviderWifi22.class);
					toggleWifi.setAction(ACTION_TOGGLE_WIFI);
					pending_p = PendingIntent.getBroadcast(context, 0, toggleWifi, PendingIntent.FLAG_UPDATE_CURRENT);
					views.setOnClickPendingIntent(R.id.buttonwidgetwifi_on_off, pending_p);

					final Intent wifiprefsintent = new Intent(context, WidgetConfigWiFi22.class);
					wifiprefsintent.putExtra(AppWidgetManager.EXTRA_APPWIDGET_ID, appWidgetId);
					wifiprefsintent.putExtra("FROMPROVIDER", true);
					pending_p = PendingIntent.getActivity(context, appWidgetId, wifiprefsintent, PendingIntent.FLAG_UPDATE_CURRENT);
					views.setOnClickPendingIntent(R.id.buttonwidgetprefs, pending_p);

					updateAppWidget(context, appWidgetManager, appWidgetId);

					appWidgetManager.partiallyUpdateAppWidget(appWidgetId, views);
				}
			}

		}
		// Reached on every path except the early return when no widget exists; the base class
		// dispatches the standard widget actions, such as update, deleted, enabled and disabled,
		// to the matching callbacks.
		super.onReceive(context, intent);
	}

	/**
	 * Defers to the base class only; onReceive and onUpdate also call it directly when they find
	 * no widget ids.
	 */
	@Override
	public void onDisabled(final Context context) {
		super.onDisabled(context);
	}

	/**
	 * Called when the first instance is placed; it only records the context before deferring to
	 * the base class.
	 */
	@Override
	public void onEnabled(final Context context) {

		myContext = context;

		super.onEnabled(context);
	}

	/**
	 * Redraws only while the screen is on; with it off, neither the worker start nor the redraw
	 * runs, and the widget keeps its last view until a later broadcast.
	 */
	@Override
	public void onUpdate(final Context context, final AppWidgetManager appWidgetManager, final int[] appWidgetIds) {

		myContext = context;

		final PowerManager pwrmagmanager = (PowerManager) context.getSystemService(Context.POWER_SERVICE);
		// PowerManager.isScreenOn reports whether the display is interactive; the value is read
		// before the empty check but used only after it.
		final boolean isScreenOn = pwrmagmanager.isScreenOn();

		// An empty id array means there is no widget to draw.
		if (appWidgetIds.length < 1) {
			this.onDisabled(context);
			return;
		}

		if (isScreenOn) {
			startWifiService(context);

			// Same wiring as in onReceive, but over the ids passed in by the framework rather than
			// over all instances.
			final RemoteViews views = new RemoteViews(context.getPackageName(), R.layout.widgetlayout_wifi_2x2);
			for (int appWidgetId : appWidgetIds) {
				Intent startTelnetIntent = new Intent();
				startTelnetIntent.setClassName("de.melvono.huawei_telnet2", "de.melvono.huawei_telnet2.TelnetActivity");
				startTelnetIntent.putExtra(AppWidgetManager.EXTRA_APPWIDGET_ID, appWidgetId);
				PendingIntent pending_p = PendingIntent.getActivity(context, appWidgetId, startTelnetIntent, PendingIntent.FLAG_UPDATE_CURRENT);
				views.setOnClickPendingIntent(R.id.buttonwidgetmain, pending_p);

				Intent toggleWifi = new Intent(context, MyWidgetProviderWifi22.class);
				toggleWifi.setAction(ACTION_TOGGLE_WIFI);
				pending_p = PendingIntent.getBroadcast(context, 0, toggleWifi, PendingIntent.FLAG_UPDATE_CURRENT);
				views.setOnClickPendingIntent(R.id.buttonwidgetwifi_on_off, pending_p);

				final Intent wifiprefsintent = new Intent(context, WidgetConfigWiFi22.class);
				wifiprefsintent.putExtra(AppWidgetManager.EXTRA_APPWIDGET_ID, appWidgetId);
				wifiprefsintent.putExtra("FROMPROVIDER", true);
				pending_p = PendingIntent.getActivity(context, appWidgetId, wifiprefsintent, PendingIntent.FLAG_UPDATE_CURRENT);
				views.setOnClickPendingIntent(R.id.buttonwidgetprefs, pending_p);

				updateAppWidget(context, appWidgetManager, appWidgetId);

				appWidgetManager.partiallyUpdateAppWidget(appWidgetId, views);
			}

		}
		// The base implementation is reached in both screen states.
		super.onUpdate(context, appWidgetManager, appWidgetIds);
	}

	/**
	 * Builds a complete RemoteViews for one widget from scratch and pushes it with a full update,
	 * so any view not set here falls back to the layout default. Style and visibility come from
	 * preferences, live values come from WifiManager and ConnectivityManager, and channel and
	 * frequency come from the static fields. Callers merge their click handlers in afterwards.
	 */
	static public void updateAppWidget(final Context context, final AppWidgetManager appWidgetManager, final int appWidgetId) {

		// Update Text Views
		final RemoteViews views = new RemoteViews(context.getPackageName(), R.layout.widgetlayout_wifi_2x2);
		final SharedPreferences widget_mPrefs22;

		// From API 11, MODE_MULTI_PROCESS makes the file reload on access, so values written by
		// another process are seen here; older platforms use private mode.
		if (Build.VERSION.SDK_INT >= 11)
			widget_mPrefs22 = context.getSharedPreferences(PREF_WIFI_FILE_NAME22, Context.MODE_MULTI_PROCESS);
		else
			widget_mPrefs22 = context.getSharedPreferences(PREF_WIFI_FILE_NAME22, Context.MODE_PRIVATE);
		// Style 0, the default, or any value outside 1 to 4 leaves the layout's background image
		// and alpha unchanged.
		final int whichWidgetStyle = widget_mPrefs22.getInt("WhichWidgetStyle", 0);

		// Passed to ImageView setAlpha, which takes 0 to 255; the default 0 makes a styled
		// background fully transparent.
		int alphaWert = widget_mPrefs22.getInt("alphaWert", 0);
		// Bar image set: 0, the default, selects the _blue images, 1 the _sw images and 2 the s
		// images; any other value leaves the bar image at the layout default.
		int colorBars = widget_mPrefs22.getInt("COLOR_BARS", 0);
		// Whether the percentage follows the dBm text; on by default.
		boolean showPercent = widget_mPrefs22.getBoolean("PERCENT", true);

		boolean showChannel = widget_mPrefs22.getBoolean("SHOW_CHANNEL", false);
		boolean showFrequency = widget_mPrefs22.getBoolean("SHOW_FREQUENCY", false);
		// Visibility is set on every redraw, so switching an option off hides its view even when
		// it still holds text.
		if (showChannel)
			views.setViewVisibility(R.id.text_wifi_channel, TextView.VISIBLE);
		else
			views.setViewVisibility(R.id.text_wifi_channel, TextView.GONE);

		if (showFrequency)
			views.setViewVisibility(R.id.text_wifi_frequency, TextView.VISIBLE);
		else
			views.setViewVisibility(R.id.text_wifi_frequency, TextView.GONE);

		// Back Image
		if (whichWidgetStyle == 1) {
			// Each style swaps only the drawable; the alpha is applied the same way for all four.
			views.setImageViewResource(R.id.imageviewback_wifi_2x2, R.drawable.wifiwidgetback_1_2x2);
			views.setInt(R.id.imageviewback_wifi_2x2, "setAlpha", alphaWert);
		} else if (whichWidgetStyle == 2) {
			views.setImageViewResource(R.id.imageviewback_wifi_2x2, R.drawable.wifiwidgetback_2_2x2);
			views.setInt(R.id.imageviewback_wifi_2x2, "setAlpha", alphaWert);
		} else if (whichWidgetStyle == 3) {
			views.setImageViewResource(R.id.imageviewback_wifi_2x2, R.drawable.wifiwidgetback_3_2x2);
			views.setInt(R.id.imageviewback_wifi_2x2, "setAlpha", alphaWert);
		} else if (whichWidgetStyle == 4) {
			views.setImageViewResource(R.id.imageviewback_wifi_2x2, R.drawable.wifiwidgetback_4_2x2);
			views.setInt(R.id.imageviewback_wifi_2x2, "setAlpha", alphaWert);
		}

		// Wifi Management
		final WifiManager wifimanager = (WifiManager) context.getApplicationContext().getSystemService(Context.WIFI_SERVICE);
		// Read once up front; the RSSI, SSID and link speed shown below all come from this
		// snapshot.
		final WifiInfo wifiinfo = wifimanager.getConnectionInfo();
		// Supplies the IPv4 address shown while connected.
		final DhcpInfo dhcpInfo = wifimanager.getDhcpInfo();

		// wifi is on, then check which connection is available
		if (wifimanager.isWifiEnabled() == true) {

			// 2 for an active Wi-Fi network, 1 for mobile, 0 otherwise; only 2 leads to the
			// detailed-state display below.
			final int connectionType = WhichConnection(context);

			// Signalstärke setzen
			// If WiFi is connected
			if (connectionType == 2) {

				// RSSI in dBm, normally negative; shown unchanged in the dBm text.
				final int wifidbm = wifiinfo.getRssi();
				// Maps dBm onto a scale where 41 is full; integer division truncates toward zero,
				// so -70 dBm gives 43/2 = 21, -50 gives 31 and -30 gives 41.
				final int level = (wifidbm + 113) / 2;

				// Picks the bar image set by the COLOR_BARS preference; all three setters use the
				// same level steps.
				if (colorBars == 0) {
					setWiFiBalkenBlue(level, views);
				} else if (colorBars == 2) {
					setWiFiBalken(level, views);
				} else if (colorBars == 1) {
					setWiFiBalkenSW(level, views);
				}

				// Scales the level to percent against 41: level 21 gives 2100/41 = 51 and level 31
				// gives 75.
				int percentagesignal = (int) ((level * 100) / 41);
				// Caps the value at 100: -30 dBm gives level 41 and exactly 100, and anything
				// stronger would exceed it.
				if (level >= 41) {
					percentagesignal = 100;
				}
				// Very weak signals give a level of zero or below; -120 dBm yields -7/2 = -3 and
				// -300/41 = -7, which this clamps to 0.
				if (level <= 0) {
					percentagesignal = 0;
				}

				// Android returns the SSID wrapped in double quotes when it decodes as UTF-8; all
				// quotes are stripped, then names longer than 13 characters are cut to 13 plus
				// "...", so MyHomeNetwork5G becomes MyHomeNetwork... .
				String ssidname = wifiinfo.getSSID();
				if (ssidname != null) {
					if (ssidname.contains("\"")) {
						ssidname = ssidname.replaceAll("\"", "");
					}
					if (ssidname.length() > 13) {
						ssidname = ssidname.substring(0, 13) + "...";
					}
				}

				final ConnectivityManager connectivitymanager = (ConnectivityManager) context.getSystemService(Context.CONNECTIVITY_SERVICE);
				// State of the Wi-Fi network itself, separate from the active-network check above;
				// its detailed state decides which texts appear.
				final NetworkInfo informationConnection = connectivitymanager.getNetworkInfo(ConnectivityManager.TYPE_WIFI);

				boolean myConnection = false;

				// CONNECTED and BLOCKED both count as connected and get live values; every other
				// state below gets placeholder texts.
				if (informationConnection.getDetailedState() == NetworkInfo.DetailedState.CONNECTED) {
					myConnection = true;
				}
				if (informationConnection.getDetailedState() == NetworkInfo.DetailedState.BLOCKED) {
					myConnection = true;
				}

				if (myConnection) {

					// Produces for example "-70 dBm (51%)", or just "-70 dBm" with the percentage
					// turned off.
					if (showPercent == true) {
						views.setTextViewText(R.id.text_wifi_dbm, wifidbm + " dBm (" + percentagesignal + "%)");
					} else {
						views.setTextViewText(R.id.text_wifi_dbm, wifidbm + " dBm");
					}

					if (showChannel) {
						// A null field, from a broadcast lacking the extra, prints only the label
						// and a trailing space.
						if (myWifiCahnnel != null)
							views.setTextViewText(R.id.text_wifi_channel, context.getString(R.string.str_channel) + " " + myWifiCahnnel);
						else
							views.setTextViewText(R.id.text_wifi_channel, context.getString(R.string.str_channel) + " ");
					}
					if (showFrequency) {
						if (myWifiFrequency != null)
							views.setTextViewText(R.id.text_wifi_frequency, context.getString(R.string.str_frequency) + " " + myWifiFrequency);
						else
							views.setTextViewText(R.id.text_wifi_frequency, context.getString(R.string.str_frequency) + " ");
					}

					views.setTextViewText(R.id.text_ssid, "" + ssidname);
					// DhcpInfo holds the address as an int with the first octet in the lowest
					// byte; intToIp turns it into dotted form.
					views.setTextViewText(R.id.text_ip, "IP: " + intToIp(dhcpInfo.ipAddress));
					views.setTextViewText(R.id.text_link_spped, context.getString(R.string.str_speed) + " " + wifiinfo.getLinkSpeed() + " Mbps");

					// wlan_symbol appears only in this connected case; transitional states use
					// wlan_go_on, and failed, idle and disconnected states use wlan_off.
					views.setImageViewResource(R.id.image_wifi_signal, R.drawable.wlan_symbol);

				} else if (informationConnection.getDetailedState() == NetworkInfo.DetailedState.AUTHENTICATING) {

					// Transitional states (authenticating, obtaining an IP, scanning, connecting)
					// show wlan_go_on with dashes for IP and speed.
					views.setImageViewResource(R.id.image_wifi_signal, R.drawable.wlan_go_on);
					views.setTextViewText(R.id.text_wifi_dbm, " ");
					views.setTextViewText(R.id.text_ip, "IP: -");
					views.setTextViewText(R.id.text_link_spped, context.getString(R.string.str_speed) + " -");
					views.setTextViewText(R.id.text_ssid, "Authentication");
					if (showChannel)
						views.setTextViewText(R.id.text_wifi_channel, context.getString(R.string.str_channel) + " -");
					if (showFrequency)
						views.setTextViewText(R.id.text_wifi_frequency, context.getString(R.string.str_frequency) + " -");

				} else if (informationConnection.getDetailedState() == NetworkInfo.DetailedState.FAILED) {

					views.setImageViewResource(R.id.image_wifi_signal, R.drawable.wlan_off);
					views.setTextViewText(R.id.text_ip, "IP: -");
					views.setTextViewText(R.id.text_link_spped, context.getString(R.string.str_speed) + " -");
					views.setTextViewText(R.id.text_wifi_dbm, " ");
					views.setTextViewText(R.id.text_ssid, "Connect failed");
					if (showChannel)
						views.setTextViewText(R.id.text_wifi_channel, context.getString(R.string.str_channel) + " -");
					if (showFrequency)
						views.setTextViewText(R.id.text_wifi_frequency, context.getString(R.string.str_frequency) + " -");

				} else if (informationConnection.getDetailedState() == NetworkInfo.DetailedState.IDLE) {

					views.setImageViewResource(R.id.image_wifi_signal, R.drawable.wlan_off);
					views.setTextViewText(R.id.text_wifi_dbm, " ");
					views.setTextViewText(R.id.text_ip, "IP: -");
					views.setTextViewText(R.id.text_link_spped, context.getString(R.string.str_speed) + " -");
					views.setTextViewText(R.id.text_ssid, "Ready to start");
					if (showChannel)
						views.setTextViewText(R.id.text_wifi_channel, context.getString(R.string.str_channel) + " -");
					if (showFrequency)
						views.setTextViewText(R.id.text_wifi_frequency, context.getString(R.string.str_frequency) + " -");

				} else if (informationConnection.getDetailedState() == NetworkInfo.DetailedState.OBTAINING_IPADDR) {

					views.setImageViewResource(R.id.image_wifi_signal, R.drawable.wlan_go_on);
					views.setTextViewText(R.id.text_wifi_dbm, " ");
					views.setTextViewText(R.id.text_ip, "IP: -");
					views.setTextViewText(R.id.text_link_spped, context.getString(R.string.str_speed) + " -");
					views.setTextViewText(R.id.text_ssid, "Awaiting IP ...");
					if (showChannel)
						views.setTextViewText(R.id.text_wifi_channel, context.getString(R.string.str_channel) + " -");
					if (showFrequency)
						views.setTextViewText(R.id.text_wifi_frequency, context.getString(R.string.str_frequency) + " -");

				} else if (informationConnection.getDetailedState() == NetworkInfo.DetailedState.SUSPENDED) {

					views.setImageViewResource(R.id.image_wifi_signal, R.drawable.wlan_off);
					views.setTextViewText(R.id.text_wifi_dbm, " ");
					views.setTextViewText(R.id.text_ssid, "No traffic");
					views.setTextViewText(R.id.text_ip, "IP: -");
					views.setTextViewText(R.id.text_link_spped, context.getString(R.string.str_speed) + " -");
					if (showChannel)
						views.setTextViewText(R.id.text_wifi_channel, context.getString(R.string.str_channel) + " -");
					if (showFrequency)
						views.setTextViewText(R.id.text_wifi_frequency, context.getString(R.string.str_frequency) + " -");

				} else if (informationConnection.getDetailedState() == NetworkInfo.DetailedState.SCANNING) {

					views.setImageViewResource(R.id.image_wifi_signal, R.drawable.wlan_go_on);
					views.setTextViewText(R.id.text_wifi_dbm, " ");
					views.setTextViewText(R.id.text_ssid, "Scanning ...");
					views.setTextViewText(R.id.text_ip, "IP: -");
					views.setTextViewText(R.id.text_link_spped, context.getString(R.string.str_speed) + " -");
					// Scanning also sets the empty bar image; the other non-connected Wi-Fi states
					// leave the bar view unset, so it shows the layout default.
					views.setImageViewResource(R.id.image_widget, R.drawable.w00_sw);
					if (showChannel)
						views.setTextViewText(R.id.text_wifi_channel, context.getString(R.string.str_channel) + " -");
					if (showFrequency)
						views.setTextViewText(R.id.text_wifi_frequency, context.getString(R.string.str_frequency) + " -");

				} else if (informationConnection.getDetailedState() == NetworkInfo.DetailedState.CONNECTING) {

					views.setImageViewResource(R.id.image_wifi_signal, R.drawable.wlan_go_on);
					views.setTextViewText(R.id.text_wifi_dbm, " ");
					views.setTextViewText(R.id.text_ssid, "Setting net...");
					views.setTextViewText(R.id.text_ip, "IP: -");
					views.setTextViewText(R.id.text_link_spped, context.getString(R.string.str_speed) + " -");
					if (showChannel)
						views.setTextViewText(R.id.text_wifi_channel, context.getString(R.string.str_channel) + " -");
					if (showFrequency)
						views.setTextViewText(R.id.text_wifi_frequency, context.getString(R.string.str_frequency) + " -");

				} else if (informationConnection.getDetailedState() == NetworkInfo.DetailedState.DISCONNECTING) {

					if (showChannel)
						views.setTextViewText(R.id.text_wifi_channel, context.getString(R.string.str_channel) + " -");
					if (showFrequency)
						views.setTextViewText(R.id.text_wifi_frequency, context.getString(R.string.str_frequency) + " -");

					views.setImageViewResource(R.id.image_wifi_signal, R.drawable.wlan_off);
					views.setTextViewText(R.id.text_wifi_dbm, " ");
					views.setTextViewText(R.id.text_ssid, "Disconnecting");
					views.setTextViewText(R.id.text_ip, "IP: -");
					views.setTextViewText(R.id.text_link_spped, context.getString(R.string.str_speed) + " -");

				} else if (informationConnection.getDetailedState() == NetworkInfo.DetailedState.DISCONNECTED) {

					if (showChannel)
						views.setTextViewText(R.id.text_wifi_channel, context.getString(R.string.str_channel) + " -");
					if (showFrequency)
						views.setTextViewText(R.id.text_wifi_frequency, context.getString(R.string.str_frequency) + " -");

					views.setImageViewResource(R.id.image_wifi_signal, R.drawable.wlan_off);
					views.setTextViewText(R.id.text_wifi_dbm, " ");
					// Only this state takes its SSID-line text from a string resource; the other
					// states use fixed texts.
					views.setTextViewText(R.id.text_ssid, context.getString(R.string.str_not_connected));
					views.setTextViewText(R.id.text_ip, "IP: -");
					views.setTextViewText(R.id.text_link_spped, context.getString(R.string.str_speed) + " -");
				}
			} else if (connectionType == 1) {

				// Mobile data is the active network while Wi-Fi is on: the same placeholders as
				// having no active network at all.
				views.setImageViewResource(R.id.image_wifi_signal, R.drawable.wlan_off);
				views.setTextViewText(R.id.text_wifi_dbm, "dbm: -");
				views.setTextViewText(R.id.text_ssid, "Not connected");
				views.setTextViewText(R.id.text_ip, "IP: -");
				views.setTextViewText(R.id.text_link_spped, context.getString(R.string.str_speed) + " -");
				views.setImageViewResource(R.id.image_widget, R.drawable.w00_sw);
				if (showChannel)
					views.setTextViewText(R.id.text_wifi_channel, context.getString(R.string.str_channel) + " -");
				if (showFrequency)
					views.setTextViewText(R.id.text_wifi_frequency, context.getString(R.string.str_frequency) + " -");
			} else {

				// No active network, or one of another type: dashes for every value and the empty
				// bar image.
				if (showChannel)
					views.setTextViewText(R.id.text_wifi_channel, context.getString(R.string.str_channel) + " -");
				if (showFrequency)
					views.setTextViewText(R.id.text_wifi_frequency, context.getString(R.string.str_frequency) + " -");

				views.setImageViewResource(R.id.image_wifi_signal, R.drawable.wlan_off);
				views.setTextViewText(R.id.text_wifi_dbm, "dbm: -");
				views.setTextViewText(R.id.text_ssid, "Not connected");
				views.setTextViewText(R.id.text_ip, "IP: -");
				views.setTextViewText(R.id.text_link_spped, context.getString(R.string.str_speed) + " -");
				views.setImageViewResource(R.id.image_widget, R.drawable.w00_sw);
			}

			// Wifi is off
		} else {

			// With Wi-Fi disabled, the detailed state is used only to pick an icon.
			final ConnectivityManager connectivitymanager = (ConnectivityManager) context.getSystemService(Context.CONNECTIVITY_SERVICE);
			final NetworkInfo informationConnection = connectivitymanager.getNetworkInfo(ConnectivityManager.TYPE_WIFI);

			if (informationConnection.getDetailedState() == NetworkInfo.DetailedState.AUTHENTICATING) {
				views.setImageViewResource(R.id.image_wifi_signal, R.drawable.wlan_go_on);
			} else if (informationConnection.getDetailedState() == NetworkInfo.DetailedState.FAILED) {
				views.setImageViewResource(R.id.image_wifi_signal, R.drawable.wlan_off);
			} else if (informationConnection.getDetailedState() == NetworkInfo.DetailedState.IDLE) {
				views.setImageViewResource(R.id.image_wifi_signal, R.drawable.wlan_off);
			} else if (informationConnection.getDetailedState() == NetworkInfo.DetailedState.OBTAINING_IPADDR) {
				views.setImageViewResource(R.id.image_wifi_signal, R.drawable.wlan_go_on);
			} else if (informationConnection.getDetailedState() == NetworkInfo.DetailedState.SUSPENDED) {
				views.setImageViewResource(R.id.image_wifi_signal, R.drawable.wlan_off);
			} else if (informationConnection.getDetailedState() == NetworkInfo.DetailedState.SCANNING) {
				views.setImageViewResource(R.id.image_wifi_signal, R.drawable.wlan_go_on);

			} else if (informationConnection.getDetailedState() == NetworkInfo.DetailedState.CONNECTING) {
				views.setImageViewResource(R.id.image_wifi_signal, R.drawable.wlan_go_on);

			} else if (informationConnection.getDetailedState() == NetworkInfo.DetailedState.DISCONNECTING) {
				views.setImageViewResource(R.id.image_wifi_signal, R.drawable.wlan_off);

			} else if (informationConnection.getDetailedState() == NetworkInfo.DetailedState.DISCONNECTED) {
				views.setImageViewResource(R.id.image_wifi_signal, R.drawable.wlan_off);
			}

			// Texts are blanked to a space rather than dashed, including channel and frequency,
			// whatever their visibility settings.
			views.setTextViewText(R.id.text_wifi_channel, " ");
			views.setTextViewText(R.id.text_wifi_frequency, " ");
			views.setTextViewText(R.id.text_ssid, context.getString(R.string.str_wifi_is_off));
			views.setTextViewText(R.id.text_ip, " ");
			views.setTextViewText(R.id.text_link_spped, " ");
			views.setTextViewText(R.id.text_wifi_dbm, " ");
			views.setImageViewResource(R.id.image_widget, R.drawable.w00_sw);
			// Set after the state chain above, so with Wi-Fi disabled this wlan_off is the icon
			// that is pushed whatever the chain chose.
			views.setImageViewResource(R.id.image_wifi_signal, R.drawable.wlan_off);

		}

		// Pushes the complete state for this widget id. The callers then merge their click-handler
		// views into it.
		appWidgetManager.updateAppWidget(appWidgetId, views);

	}

	/**
	 * Formats an IPv4 address whose first octet is in the lowest byte. Shifts bind tighter than &,
	 * so each term is (value >> n) & 0xFF, and the mask drops the sign bits of the arithmetic
	 * shift. For example, 0x0101A8C0 becomes 192.168.1.1.
	 */
	private static String intToIp(final int paramInt) {
		return (paramInt & 0xFF) + "." + (0xFF & paramInt >> 8) + "." + (0xFF & paramInt >> 16) + "." + (0xFF & paramInt >> 24);
	}

	/**
	 * Maps a level to one of 16 images: 9 or less shows the empty w00_sw, 32 or more shows w15s,
	 * and levels 10 to 31 step through w01s to w14s, with some neighbouring levels sharing an
	 * image. For example, -70 dBm gives level 21 and w07s.
	 */
	private static void setWiFiBalken(final int level, final RemoteViews views) {

		if (level <= 9)
			views.setImageViewResource(R.id.image_widget, R.drawable.w00_sw);
		else if (level == 10)
			views.setImageViewResource(R.id.image_widget, R.drawable.w01s);
		else if (level == 11)
			views.setImageViewResource(R.id.image_widget, R.drawable.w01s);
		else if (level == 12)
			views.setImageViewResource(R.id.image_widget, R.drawable.w02s);
		else if (level == 13)
			views.setImageViewResource(R.id.image_widget, R.drawable.w03s);
		else if (level == 14)
			views.setImageViewResource(R.id.image_widget, R.drawable.w03s);
		else if (level == 15)
			views.setImageViewResource(R.id.image_widget, R.drawable.w04s);
		else if (level == 16)
			views.setImageViewResource(R.id.image_widget, R.drawable.w04s);
		else if (level == 17)
			views.setImageViewResource(R.id.image_widget, R.drawable.w05s);
		else if (level == 18)
			views.setImageViewResource(R.id.image_widget, R.drawable.w06s);
		else if (level == 19)
			views.setImageViewResource(R.id.image_widget, R.drawable.w06s);
		else if (level == 20)
			views.setImageViewResource(R.id.image_widget, R.drawable.w07s);
		else if (level == 21)
			views.setImageViewResource(R.id.image_widget, R.drawable.w07s);
		else if (level == 22)
			views.setImageViewResource(R.id.image_widget, R.drawable.w08s);
		else if (level == 23)
			views.setImageViewResource(R.id.image_widget, R.drawable.w09s);
		else if (level == 24)
			views.setImageViewResource(R.id.image_widget, R.drawable.w10s);
		else if (level == 25)
			views.setImageViewResource(R.id.image_widget, R.drawable.w10s);
		else if (level == 26)
			views.setImageViewResource(R.id.image_widget, R.drawable.w11s);
		else if (level == 27)
			views.setImageViewResource(R.id.image_widget, R.drawable.w11s);
		else if (level == 28)
			views.setImageViewResource(R.id.image_widget, R.drawable.w12s);
		else if (level == 29)
			views.setImageViewResource(R.id.image_widget, R.drawable.w13s);
		else if (level == 30)
			views.setImageViewResource(R.id.image_widget, R.drawable.w13s);
		else if (level == 31)
			views.setImageViewResource(R.id.image_widget, R.drawable.w14s);
		else if (level >= 32)
			views.setImageViewResource(R.id.image_widget, R.drawable.w15s);

	}

	/**
	 * Same level steps as setWiFiBalken, using the _blue images; -30 dBm gives level 41 and
	 * w15_blue.
	 */
	private static void setWiFiBalkenBlue(final int level, final RemoteViews views) {

		if (level <= 9)
			views.setImageViewResource(R.id.image_widget, R.drawable.w00_sw);
		else if (level == 10)
			views.setImageViewResource(R.id.image_widget, R.drawable.w01_blue);
		else if (level == 11)
			views.setImageViewResource(R.id.image_widget, R.drawable.w01_blue);
		else if (level == 12)
			views.setImageViewResource(R.id.image_widget, R.drawable.w02_blue);
		else if (level == 13)
			views.setImageViewResource(R.id.image_widget, R.drawable.w03_blue);
		else if (level == 14)
			views.setImageViewResource(R.id.image_widget, R.drawable.w03_blue);
		else if (level == 15)
			views.setImageViewResource(R.id.image_widget, R.drawable.w04_blue);
		else if (level == 16)
			views.setImageViewResource(R.id.image_widget, R.drawable.w04_blue);
		else if (level == 17)
			views.setImageViewResource(R.id.image_widget, R.drawable.w05_blue);
		else if (level == 18)
			views.setImageViewResource(R.id.image_widget, R.drawable.w06_blue);
		else if (level == 19)
			views.setImageViewResource(R.id.image_widget, R.drawable.w06_blue);
		else if (level == 20)
			views.setImageViewResource(R.id.image_widget, R.drawable.w07_blue);
		else if (level == 21)
			views.setImageViewResource(R.id.image_widget, R.drawable.w07_blue);
		else if (level == 22)
			views.setImageViewResource(R.id.image_widget, R.drawable.w08_blue);
		else if (level == 23)
			views.setImageViewResource(R.id.image_widget, R.drawable.w09_blue);
		else if (level == 24)
			views.setImageViewResource(R.id.image_widget, R.drawable.w10_blue);
		else if (level == 25)
			views.setImageViewResource(R.id.image_widget, R.drawable.w10_blue);
		else if (level == 26)
			views.setImageViewResource(R.id.image_widget, R.drawable.w11_blue);
		else if (level == 27)
			views.setImageViewResource(R.id.image_widget, R.drawable.w11_blue);
		else if (level == 28)
			views.setImageViewResource(R.id.image_widget, R.drawable.w12_blue);
		else if (level == 29)
			views.setImageViewResource(R.id.image_widget, R.drawable.w13_blue);
		else if (level == 30)
			views.setImageViewResource(R.id.image_widget, R.drawable.w13_blue);
		else if (level == 31)
			views.setImageViewResource(R.id.image_widget, R.drawable.w14_blue);
		else if (level >= 32)
			views.setImageViewResource(R.id.image_widget, R.drawable.w15_blue);

	}

	/**
	 * Same level steps with the _sw images; w00_sw also serves as the empty image for the other
	 * two sets.
	 */
	private static void setWiFiBalkenSW(final int level, final RemoteViews views) {

		if (level <= 9)
			views.setImageViewResource(R.id.image_widget, R.drawable.w00_sw);
		else if (level == 10)
			views.setImageViewResource(R.id.image_widget, R.drawable.w01_sw);
		else if (level == 11)
			views.setImageViewResource(R.id.image_widget, R.drawable.w01_sw);
		else if (level == 12)
			views.setImageViewResource(R.id.image_widget, R.drawable.w02_sw);
		else if (level == 13)
			views.setImageViewResource(R.id.image_widget, R.drawable.w03_sw);
		else if (level == 14)
			views.setImageViewResource(R.id.image_widget, R.drawable.w03_sw);
		else if (level == 15)
			views.setImageViewResource(R.id.image_widget, R.drawable.w04_sw);
		else if (level == 16)
			views.setImageViewResource(R.id.image_widget, R.drawable.w04_sw);
		else if (level == 17)
			views.setImageViewResource(R.id.image_widget, R.drawable.w05_sw);
		else if (level == 18)
			views.setImageViewResource(R.id.image_widget, R.drawable.w06_sw);
		else if (level == 19)
			views.setImageViewResource(R.id.image_widget, R.drawable.w06_sw);
		else if (level == 20)
			views.setImageViewResource(R.id.image_widget, R.drawable.w07_sw);
		else if (level == 21)
			views.setImageViewResource(R.id.image_widget, R.drawable.w07_sw);
		else if (level == 22)
			views.setImageViewResource(R.id.image_widget, R.drawable.w08_sw);
		else if (level == 23)
			views.setImageViewResource(R.id.image_widget, R.drawable.w09_sw);
		else if (level == 24)
			views.setImageViewResource(R.id.image_widget, R.drawable.w10_sw);
		else if (level == 25)
			views.setImageViewResource(R.id.image_widget, R.drawable.w10_sw);
		else if (level == 26)
			views.setImageViewResource(R.id.image_widget, R.drawable.w11_sw);
		else if (level == 27)
			views.setImageViewResource(R.id.image_widget, R.drawable.w11_sw);
		else if (level == 28)
			views.setImageViewResource(R.id.image_widget, R.drawable.w12_sw);
		else if (level == 29)
			views.setImageViewResource(R.id.image_widget, R.drawable.w13_sw);
		else if (level == 30)
			views.setImageViewResource(R.id.image_widget, R.drawable.w13_sw);
		else if (level == 31)
			views.setImageViewResource(R.id.image_widget, R.drawable.w14_sw);
		else if (level >= 32)
			views.setImageViewResource(R.id.image_widget, R.drawable.w15_sw);

	}

	/**
	 * Classifies the active network: it returns 2 for Wi-Fi, 1 for mobile data, and 0 when no
	 * network is active or the active one is of another type. It is public and static, so it can
	 * be called without a provider instance.
	 */
	public static int WhichConnection(final Context context) {
		final ConnectivityManager cm = (ConnectivityManager) context.getSystemService(Context.CONNECTIVITY_SERVICE);
		final NetworkInfo activeNetwork = cm.getActiveNetworkInfo();
		// A null active network, when no connection is up, falls through both tests to 0.
		if (activeNetwork != null && activeNetwork.getType() == ConnectivityManager.TYPE_WIFI)
			return 2;
		else if (activeNetwork != null && activeNetwork.getType() == ConnectivityManager.TYPE_MOBILE)
			return 1;
		else
			return 0;
	}

	/**
	 * Starts the background worker: on Android 8 and later it queues work through
	 * JobIntentService, since background service starts are restricted there; earlier versions
	 * start NSI_WifiWidgetService directly.
	 */
	private void startWifiService(final Context context) {

		if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.O) {

			final Intent bindIntent = new Intent(context.getApplicationContext(), MyWifiWidgetJobService.class);
			bindIntent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK | Intent.FLAG_ACTIVITY_CLEAR_TASK);

			// JobIntentService needs the same job id, here 64, for every enqueue of a given
			// service class.
			JobIntentService.enqueueWork(context, MyWifiWidgetJobService.class, 64, bindIntent);

		} else {

			final Intent bindIntent = new Intent(context.getApplicationContext(), NSI_WifiWidgetService.class);
			bindIntent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK | Intent.FLAG_ACTIVITY_CLEAR_TASK);

			// Several update paths call this; startService on a service that is already running
			// delivers another start command instead of creating a second instance.
			context.startService(bindIntent);
		}
	}
}
