/*
 * Drives a two-by-one home-screen widget that shows the mobile signal level, network type, data
 * activity and operator name. onReceive and onUpdate react to user-present, connectivity,
 * signal-strength and service-restart broadcasts. Each of them attaches two click intents per
 * widget, then calls updateAppWidget. updateAppWidget reads the shared preferences and hands the
 * ASU value to one of three bar renderers, which derive dBm, percent and a bar level and then use
 * the net* helpers for the data icon. Static state shared by all calls: telManager, myContext,
 * my_asunumber and datatraffic_or_cellid, which must be set before the renderers run;
 * startMobileService and closeMyServices start and stop the feeding service.
 */
package de.melvono.huawei_telnet2;

import android.Manifest;
import android.app.PendingIntent;
import android.appwidget.AppWidgetManager;
import android.appwidget.AppWidgetProvider;
import android.content.ComponentName;
import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.content.pm.PackageManager;
import android.hardware.display.DisplayManager;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.os.Build;
import android.os.Bundle;
import android.os.PowerManager;
import android.provider.Settings;
import android.telephony.CellLocation;
import android.telephony.SubscriptionInfo;
import android.telephony.SubscriptionManager;
import android.telephony.TelephonyManager;
import android.telephony.cdma.CdmaCellLocation;
import android.telephony.gsm.GsmCellLocation;
import android.util.Log;
import android.view.Display;
import android.widget.RemoteViews;

import androidx.core.app.ActivityCompat;
import androidx.core.app.JobIntentService;
import androidx.core.content.ContextCompat;

import java.util.List;

/**
 * The framework may build a new provider object for each broadcast, so the instance fields (the
 * dual-SIM flag and subscription ids) are filled again on each onReceive. Anything that must
 * survive between broadcasts is kept in the static fields.
 */
public class MyWidgetProviderMobile21 extends AppWidgetProvider {

	/**
	 * Shared by every method, including the static net* helpers and getCellID, which read it
	 * without a null check. onReceive and initTelManager assign it; on API 24 and up with two
	 * active SIMs it is narrowed to the first subscription.
	 */
	private static TelephonyManager telManager;
	
	//Strings for Intents and Shared prefs Filenames
	public static String SIGNALSTRENGTHUPDATE22="de.melvono.huawei_telnet2.SIGNALSTRENGTHUPDATE22";
	public static String APPWIDGET_CONFIGURE ="android.appwidget.action.APPWIDGET_UPDATE";
	/**
	 * Action handled in onReceive: when a display is on, the service is started again and every
	 * widget is repainted with the cached ASU value; when all displays are off, closeMyServices is
	 * called instead.
	 */
	public static String MOBILE_SERVICE_RESTART="de.melvono.huawei_telnet2.MOBILE_SERVICE_RESTART";
	/**
	 * Preferences file read by updateAppWidget, which takes the background style, alpha, bar
	 * colour, the percent/ASU/SIM-card switches and TRAFFIC_OR_CELLID from it.
	 */
	public static final String PREF_MOBILE_FILE_NAME21 = "prefmobilefile21";
	/**
	 * Last ASU value received with a SIGNALSTRENGTHUPDATE22 broadcast, kept as a string. Because
	 * it is static, the user-present, connectivity, restart and onUpdate paths repaint with it
	 * without asking for a new reading; it starts as "0", which the renderers show as no signal.
	 */
	public static String my_asunumber = "0";
	private String FILENAME_NSI_ASUNUMBER = "file_nsi_asunumber";
	
	/**
	 * Picks what the data-state text shows: false means traffic words such as download, upload or
	 * no activity; true means the "LAC/CID" string from getCellID. updateAppWidget reloads it from
	 * the TRAFFIC_OR_CELLID preference on each repaint, using the current value as the default.
	 */
	public static boolean datatraffic_or_cellid;
	static boolean airplane_mode_was_active;
	
	/**
	 * Factor that turns an ASU value into a bar level on LTE-like networks. For example, ASU 70
	 * gives 70 * 24 / 89 = 18.87, cast to 18, which picks the w14 image in the bucket tables.
	 */
	private static double lte_offset = 24 / 89.0;
	/**
	 * Set by onReceive, onEnabled and onUpdate. getMyNetworkType uses it for a permission check,
	 * so a renderer call before any of these has run has no context to check against.
	 */
	private static Context myContext = null;

	//Data activity and data state values
	public static final int DATA_ACTIVITY_DORMANT = 4;
	/**
	 * These match TelephonyManager's data activity and data state codes; the net* helpers compare
	 * with TelephonyManager's own constants rather than these.
	 */
	public static final int DATA_ACTIVITY_IN = 1;
	public static final int DATA_ACTIVITY_INOUT = 3;
	public static final int DATA_ACTIVITY_NONE = 0;
	public static final int DATA_ACTIVITY_OUT = 2;
	public static final int DATA_CONNECTED = 2;
	public static final int DATA_CONNECTING = 1;
	public static final int DATA_DISCONNECTED = 0;
	public static final int DATA_SUSPENDED = 3;

	//Network types
	public static final int NETWORK_TYPE_1xRTT = 7;
	/**
	 * Integer codes that the renderers compare with the value from getMyNetworkType; 0 means
	 * unknown and takes its own branches.
	 */
	public static final int NETWORK_TYPE_CDMA = 4;
	public static final int NETWORK_TYPE_EDGE = 2;
	public static final int NETWORK_TYPE_EHRPD = 14;
	public static final int NETWORK_TYPE_EVDO_0 = 5;
	public static final int NETWORK_TYPE_EVDO_A = 6;
	public static final int NETWORK_TYPE_EVDO_B = 12;
	public static final int NETWORK_TYPE_GPRS = 1;
	/**
	 * Only setMobileBalken has a branch for this code; in the blue and SW renderers it matches no
	 * branch, so only the signal text, operator name and bars are set.
	 */
	public static int NETWORK_TYPE_GSM = 16;
	public static final int NETWORK_TYPE_HSDPA = 8;
	public static final int NETWORK_TYPE_HSPA = 10;
	public static final int NETWORK_TYPE_HSPAP = 15;
	public static final int NETWORK_TYPE_HSUPA = 9;
	public static final int NETWORK_TYPE_IDEN = 11;
	/**
	 * Grouped with LTE for the dBm, percent and bar math. getMyNetworkType also swaps to the voice
	 * network type when the general type reports this code.
	 */
	public static int NETWORK_TYPE_IWLAN = 18;
	public static final int NETWORK_TYPE_LTE = 13;
	/**
	 * Counted as LTE in the math, and shown as the LTE string plus " 4G+".
	 */
	public static int NETWORK_TYPE_LTE_CA = 19;
	/**
	 * Not part of isLTE in any renderer, so the non-LTE formulas apply: dBm = ASU * 2 - 113 and
	 * level = ASU. It is shown as the LTE string plus " 5G".
	 */
	public static int NETWORK_TYPE_NR = 20;
	public static int NETWORK_TYPE_TD_SCDMA = 17;
	public static final int NETWORK_TYPE_UMTS = 3;
	public static final int NETWORK_TYPE_UNKNOWN = 0;

	//Strings for debugging
	static String TAG = "NetworkSignalInfoPro";
	
	//related dual SIM
	private boolean IS_DUAL_SIM_FROM_SubscriptionManager=false;   
	/**
	 * Subscription ids of the first and second entries in the active subscription list, filled by
	 * isDualSIM_IS_DUAL_SIM_FROM_SubscriptionManager; -1 means not found.
	 */
	private int SUB_ID_SIM01=-1;
	private int SUB_ID_SIM02=-1;

	/**
	 * Sets up telManager first, because every repaint path below reaches the renderers that read
	 * it. It then handles the deleted action or one of four custom or system actions, and finally
	 * passes the intent on to the base class.
	 */
	@Override
	public void onReceive(Context context, Intent intent) {

		// Must run before any repaint, because getMyNetworkType reads the static myContext for its
		// permission check.
		myContext = context;

		/* telManager and related Informations   ****************************************/
		if (Build.VERSION.SDK_INT >= 23) {
			// PERMISSION_GRANTED is 0 and a denied permission is -1, so the sum of the three
			// checks equals 0 only when phone state and both location permissions are all granted.
			if ((ContextCompat.checkSelfPermission(myContext, android.Manifest.permission.READ_PHONE_STATE) + 
				 ContextCompat.checkSelfPermission(myContext, android.Manifest.permission.ACCESS_FINE_LOCATION) + 
				 ContextCompat.checkSelfPermission(myContext, Manifest.permission.ACCESS_COARSE_LOCATION) ) == PackageManager.PERMISSION_GRANTED) {
				// With the permissions granted, the default TelephonyManager is fetched first; the
				// dual-SIM step below may replace it with a per-subscription copy.
				telManager = (TelephonyManager) myContext.getSystemService(Context.TELEPHONY_SERVICE);
				
				if( Build.VERSION.SDK_INT >= 24 ) {
					// This call also fills SUB_ID_SIM01 and SUB_ID_SIM02 on this instance, so it
					// has to come before the SUB_ID_SIM01 test on the next line.
					IS_DUAL_SIM_FROM_SubscriptionManager = isDualSIM_IS_DUAL_SIM_FROM_SubscriptionManager(myContext);
					// The manager is narrowed only with two or more active subscriptions and a
					// known first id; with one SIM the default manager stays in use.
					if( IS_DUAL_SIM_FROM_SubscriptionManager & SUB_ID_SIM01 !=-1) {
						telManager = telManager.createForSubscriptionId(SUB_ID_SIM01);
					}
				}
				
			} else {	
				// Without all three permissions the default manager is used and no dual-SIM lookup
				// is made, since it needs READ_PHONE_STATE.
				telManager = (TelephonyManager) myContext.getSystemService(Context.TELEPHONY_SERVICE);
			}
		} else {
			telManager = (TelephonyManager) myContext.getSystemService(Context.TELEPHONY_SERVICE);
		}
		
		// Deleted widgets are handled here and none of the repaint branches below run for this
		// action.
		if (AppWidgetManager.ACTION_APPWIDGET_DELETED.equals(intent.getAction())) {
			final int appWidgetId = intent.getExtras().getInt(
					AppWidgetManager.EXTRA_APPWIDGET_ID,
					AppWidgetManager.INVALID_APPWIDGET_ID);
			if (appWidgetId != AppWidgetManager.INVALID_APPWIDGET_ID) {
				// Ids equal to INVALID_APPWIDGET_ID, which is also the default when the extra is
				// missing, are ignored.
				this.onDeleted(myContext, new int[] { appWidgetId });
			}
		} else {
			// Get all ids
			ComponentName thisWidget = new ComponentName(myContext,
					getClass().getName());
			AppWidgetManager appWidgetManager = AppWidgetManager
					.getInstance(myContext);
			// Only widgets of this provider class are repainted here; countWidget counts the other
			// mobile providers separately.
			int[] appWidgetIds = appWidgetManager.getAppWidgetIds(thisWidget);
			// With no widget left, onDisabled calls closeMyServices. Processing then continues, so
			// the action branches below still run, and their loops do nothing for an empty id
			// list.
			if (appWidgetIds.length < 1) {
				// Hier, wenn alle Widgets deaktiviert sind
				onDisabled(myContext);

			}
			/*
			 * Wenn User wieder anwesend
			 */
			if (intent.getAction().equals(Intent.ACTION_USER_PRESENT) == true) {
				// The service is started before the repaint loop, so it also starts when
				// appWidgetIds is empty.
				startMobileService(myContext);
				// Aktualisiert alle Widgets
				for (int appWidgetId : appWidgetIds) {
					// A fresh RemoteViews is used for each widget; it carries only the two click
					// intents and is merged by the partial update after updateAppWidget has pushed
					// the content.
					RemoteViews views = new RemoteViews(myContext.getPackageName(),
							R.layout.widgetlayout_mobile_2x1);
					// Wifi-Prefs starten und mit Übergabe der Widget-ID, damit
					// bei mehreren Widget derselbe von dem es gestartet wurde
					// upgedatet wird
					Intent configIntent = new Intent(myContext,
							WidgetConfigMobile21.class);
					configIntent.putExtra(
							AppWidgetManager.EXTRA_APPWIDGET_ID, appWidgetId);
					configIntent.putExtra("FROMPROVIDER", true);
					// The widget id is the request code, so each widget gets its own
					// PendingIntent; FLAG_UPDATE_CURRENT replaces the extras of an existing one.
					// The config and connection intents share the code but target different
					// components, so they stay separate.
					PendingIntent configPendingIntent = PendingIntent
							.getActivity(myContext, appWidgetId, configIntent,
									PendingIntent.FLAG_UPDATE_CURRENT);
					views.setOnClickPendingIntent(R.id.buttonwidgetprefs,
							configPendingIntent);
					// The connection screen is addressed by explicit package and class name, so
					// renaming TelnetActivity or the package requires changing these strings too.
					Intent intentConnection = new Intent();
					intentConnection.setClassName("de.melvono.huawei_telnet2",
							"de.melvono.huawei_telnet2.TelnetActivity");
					intentConnection.putExtra(
							AppWidgetManager.EXTRA_APPWIDGET_ID, appWidgetId);
					PendingIntent pendingIntentConnection = PendingIntent
							.getActivity(myContext, appWidgetId, intentConnection,
									PendingIntent.FLAG_UPDATE_CURRENT);
					views.setOnClickPendingIntent(R.id.buttonwidgetmain,
							pendingIntentConnection);
					 // Content goes out first through updateAppWidget, which builds its own
					 // RemoteViews. The click intents are then merged into it for the same widget.
					 updateAppWidget(myContext, appWidgetManager, appWidgetId, my_asunumber);
					appWidgetManager.partiallyUpdateAppWidget(appWidgetId, views);
				}
			}
			else if (intent.getAction().equals(ConnectivityManager.CONNECTIVITY_ACTION) == true) {

				// Aktualisiert alle Widgets
				for (int appWidgetId : appWidgetIds) {
					// A connectivity change only repaints; unlike the user-present branch it does
					// not start the service.
					RemoteViews views = new RemoteViews(myContext.getPackageName(),
							R.layout.widgetlayout_mobile_2x1);
					// Wifi-Prefs starten und mit Übergabe der Widget-ID, damit
					// bei mehreren Widget derselbe von dem es gestartet wurde
					// upgedatet wird
					Intent configIntent = new Intent(myContext,
							WidgetConfigMobile21.class);
					configIntent.putExtra(
							AppWidgetManager.EXTRA_APPWIDGET_ID, appWidgetId);
					configIntent.putExtra("FROMPROVIDER", true);
					PendingIntent configPendingIntent = PendingIntent
							.getActivity(myContext, appWidgetId, configIntent,
									PendingIntent.FLAG_UPDATE_CURRENT);
					views.setOnClickPendingIntent(R.id.buttonwidgetprefs,
							configPendingIntent);
					Intent intentConnection = new Intent();
					intentConnection.setClassName("de.melvono.huawei_telnet2", "de.melvono.huawei_telnet2.TelnetActivity");
					intentConnection.putExtra(
							AppWidgetManager.EXTRA_APPWIDGET_ID, appWidgetId);
					PendingIntent pendingIntentConnection = PendingIntent
							.getActivity(myContext, appWidgetId, intentConnection,
									PendingIntent.FLAG_UPDATE_CURRENT);
					views.setOnClickPendingIntent(R.id.buttonwidgetmain,
							pendingIntentConnection);
					 // The widget content is pushed in full first, and the partial update on the
					 // next line then adds the click intents to it.
					 updateAppWidget(myContext, appWidgetManager, appWidgetId, my_asunumber);
					appWidgetManager.partiallyUpdateAppWidget(appWidgetId, views);
				}
			} 
			else if (SIGNALSTRENGTHUPDATE22.equals(intent.getAction())) {
				// closeMyServices stops the service only below API 26 and only when countWidget
				// finds no widgets, so with widgets placed, a screen-off broadcast stops nothing
				// and does not repaint.
				if (!isScreenOn(myContext)) {
					closeMyServices(myContext);
				} else {
					// getBundleIntent returns "0" when the extra is missing, so a bare broadcast
					// shows the widgets as having no signal.
					my_asunumber = getBundleIntent(intent);	
					
					// One RemoteViews is reused for all widgets; each pass overwrites both click
					// intents with that widget's PendingIntents before the partial update, so no
					// widget keeps another widget's intents.
					RemoteViews views = new RemoteViews(myContext.getPackageName(),
							R.layout.widgetlayout_mobile_2x1);
					for (int appWidgetId : appWidgetIds) {

						Intent intentConnection = new Intent();
						intentConnection.setClassName("de.melvono.huawei_telnet2", "de.melvono.huawei_telnet2.TelnetActivity");
						intentConnection.putExtra(
								AppWidgetManager.EXTRA_APPWIDGET_ID, appWidgetId);
						PendingIntent pendingIntentConnection = PendingIntent
								.getActivity(myContext, appWidgetId, intentConnection,
										PendingIntent.FLAG_UPDATE_CURRENT);
						views.setOnClickPendingIntent(R.id.buttonwidgetmain, pendingIntentConnection);
						
						// Wifi-Prefs starten und mit Übergabe der Widget-ID, damit
						// bei mehreren Widget derselbe von dem es gestartet wurde
						// upgedatet wird
						Intent configIntent = new Intent(myContext, WidgetConfigMobile21.class);
						configIntent.putExtra(
								AppWidgetManager.EXTRA_APPWIDGET_ID, appWidgetId);
						configIntent.putExtra("FROMPROVIDER", true);
						PendingIntent configPendingIntent = PendingIntent
								.getActivity(myContext, appWidgetId, configIntent,
										PendingIntent.FLAG_UPDATE_CURRENT);
						views.setOnClickPendingIntent(R.id.buttonwidgetprefs,
								configPendingIntent);

						// Widget-Inhalt mit dem aktuellen ASU-Wert setzen
						updateAppWidget(myContext, appWidgetManager, appWidgetId, my_asunumber);
						
						//Aktualisierung (update) durchführen
						appWidgetManager.partiallyUpdateAppWidget(appWidgetId, views);
					} // for end
				}
			} else if (MOBILE_SERVICE_RESTART.equals(intent.getAction())) {
				// Same screen check as for signal broadcasts: with all displays off, the restart
				// request becomes a possible stop instead.
				if (!isScreenOn(myContext)) {
					closeMyServices(myContext);
				} else {
					// The service is started before the loop, so it starts even when no widget of
					// this class exists.
					startMobileService(myContext);
					RemoteViews views = new RemoteViews(myContext.getPackageName(),
							R.layout.widgetlayout_mobile_2x1);
					for (int appWidgetId : appWidgetIds) {
						Intent intentConnection = new Intent();
						intentConnection.setClassName("de.melvono.huawei_telnet2", "de.melvono.huawei_telnet2.TelnetActivity");
						intentConnection.putExtra(
								AppWidgetManager.EXTRA_APPWIDGET_ID, appWidgetId);
						PendingIntent pendingIntentConnection = PendingIntent
								.getActivity(myContext, appWidgetId, intentConnection,
										PendingIntent.FLAG_UPDATE_CURRENT);
						views.setOnClickPendingIntent(R.id.buttonwidgetmain,
								pendingIntentConnection);
						// Wifi-Prefs starten und mit Übergabe der Widget-ID, damit
						// bei mehreren Widget derselbe von dem es gestartet wurde
						// upgedatet wird
						Intent configIntent = new Intent(myContext,
								WidgetConfigMobile21.class);
						configIntent.putExtra(
								AppWidgetManager.EXTRA_APPWIDGET_ID, appWidgetId);
						configIntent.putExtra("FROMPROVIDER", true);
						PendingIntent configPendingIntent = PendingIntent
								.getActivity(myContext, appWidgetId, configIntent,
										PendingIntent.FLAG_UPDATE_CURRENT);
						views.setOnClickPendingIntent(R.id.buttonwidgetprefs,
								configPendingIntent);
						
						updateAppWidget(myContext, appWidgetManager, appWidgetId, my_asunumber);
						
					 	//Aktualisierung (update) durchführen
						appWidgetManager.partiallyUpdateAppWidget(appWidgetId, views);
					}
				}
			} // else end

		} // else end

		// Called last, so the base class dispatch runs after the custom handling; for the standard
		// update action this reaches onUpdate, which none of the branches above handles.
		super.onReceive(myContext, intent);
	}

	/**
	 * Runs when the last widget of this provider is removed, and also from onReceive when no ids
	 * are left.
	 */
	@Override
	public void onDisabled(Context context) {
		// Stop service
		super.onDisabled(context);
		closeMyServices(context);
	}

	/**
	 * Stops the service only when no widget of any of the three mobile providers is left, and only
	 * below API 26; from API 26 the work runs as a JobIntentService and is not stopped here.
	 */
	public void closeMyServices(Context context) {
		// Counting all three providers keeps the shared service running while widgets of a sibling
		// provider are still placed.
		if (countWidget(context) < 1) {
			// Below API 26 startMobileService uses startService for this class, so stopService is
			// the matching call.
			if( Build.VERSION.SDK_INT < 26 ) {
				Intent copyService = new Intent(context.getApplicationContext(), SignalStrengthServiceMobile22.class);
				context.getApplicationContext().stopService(copyService);
			}
		}
	}

	/**
	 * Only stores the context; the service is started later by onUpdate or onReceive.
	 */
	@Override
	public void onEnabled(Context context) {

		myContext = context;
		// Aktuell aufgerufen, wenn ein Widget im Screen platziert wird
		super.onEnabled(context);
	}

	/**
	 * Repaints the given ids with the cached ASU value and starts the service. With all displays
	 * off, nothing is repainted or started and only the base method runs.
	 */
	@Override
	public void onUpdate(Context context, AppWidgetManager appWidgetManager,
			int[] appWidgetIds) {
		// Wird aktuell bei jeder Vergrößerung und wieder Verkleinerung des
		// Widgets und auch bei einem Update eines Widgets aufgerufen

		myContext = context;
		
		// The screen state gates the whole update, so resize or update callbacks while all
		// displays are off leave the widgets as they were.
		if (isScreenOn(context)) {
			startMobileService(myContext);

			// Get all ids --Allgemein--
			for (int appWidgetId : appWidgetIds) {

				/*
				 * Erzeugung des RemotViews RemoteViews ist eine View, die auf einer
				 * anderern View lauft.
				 */
				RemoteViews views = new RemoteViews(myContext.getPackageName(),
						R.layout.widgetlayout_mobile_2x1);

				// Configuration activity intent; the widget id extra tells it which widget's
				// settings are being changed.
				Intent intent = new Intent(myContext, WidgetConfigMobile21.class);

				// ID des aktuellen Widgets holen und Intent seinen übergeben, damit Prefs genau für diese Widget-ID angewendet werden kann
				intent.putExtra(AppWidgetManager.EXTRA_APPWIDGET_ID, appWidgetId);

				// Activitiy starten, wenn auf Prefs Button gedrückt wird
				intent.putExtra("FROMPROVIDER", true);
				// Request code equal to the widget id keeps one config PendingIntent per widget,
				// as in onReceive.
				PendingIntent pendingIntent = PendingIntent.getActivity(myContext,
						appWidgetId, intent, PendingIntent.FLAG_UPDATE_CURRENT);
				views.setOnClickPendingIntent(R.id.buttonwidgetprefs, pendingIntent);
				
				Intent intentConnection = new Intent();
				intentConnection.setClassName("de.melvono.huawei_telnet2", "de.melvono.huawei_telnet2.TelnetActivity");
				intentConnection.putExtra(
						AppWidgetManager.EXTRA_APPWIDGET_ID, appWidgetId);
				PendingIntent pendingIntentConnection = PendingIntent
						.getActivity(myContext, appWidgetId, intentConnection,
								PendingIntent.FLAG_UPDATE_CURRENT);
				views.setOnClickPendingIntent(R.id.buttonwidgetmain,
						pendingIntentConnection);
				
				updateAppWidget(myContext, appWidgetManager, appWidgetId, my_asunumber);

				// Aktualisierung (update) durchführen
				appWidgetManager.partiallyUpdateAppWidget(appWidgetId, views);
			} // for end
		}
		// The base implementation is called whether or not the screen was on.
		super.onUpdate(context, appWidgetManager, appWidgetIds);
	}

	/*
	 * Nur diese updateAppWidget methode
	 */
	public void updateAppWidget(Context context,
			AppWidgetManager appWidgetManager, int appWidgetId, String asunumber) {
		/*
		 * Erzeugung des RemotViews
		 */
		RemoteViews views;
		// A new RemoteViews is built on each call and pushed with a full updateAppWidget, so any
		// view not set in this pass falls back to the layout's default.
		views = new RemoteViews(context.getPackageName(), R.layout.widgetlayout_mobile_2x1);

		// Voreinstellungen aus der Shared Preference Datei holen
		SharedPreferences settings = null;
		if (Build.VERSION.SDK_INT >= 11) {
			// Multi-process mode is requested on API 11 and up, so values written by another
			// process are read again rather than taken from a cached copy.
			settings = context.getSharedPreferences(PREF_MOBILE_FILE_NAME21,
					Context.MODE_MULTI_PROCESS);
		} else {
			settings = context.getSharedPreferences(PREF_MOBILE_FILE_NAME21,
					Context.MODE_PRIVATE);
		}

		// Widget Style aus Shared Prefs holen und setzen
		int widgetstylebackground = settings.getInt("WhichWidgetStyle", 0);
		// The alpha defaults to 0 and is applied only with styles 1 to 4; a stored style without a
		// stored alpha therefore draws a fully transparent background.
		int alphaValue = settings.getInt("alphaWert", 0);
		int colorBars = settings.getInt("COLOR_BARS", 0);
		// Percent and ASU text are shown by default; the SIM-card image is hidden by default.
		boolean show_percent = settings.getBoolean("SHOW_PERCENT", true);
		boolean show_asu = settings.getBoolean("SHOW_ASU", true);
		boolean show_simcardimage = settings.getBoolean("SHOW_SIM_CARD", false);
		
		// The leer drawable is used throughout to blank an image view rather than hiding it.
		if (show_simcardimage) {
			views.setImageViewResource(R.id.imageview_simcard,
					R.drawable.sim_card_01);
		} else {
			views.setImageViewResource(R.id.imageview_simcard, R.drawable.leer);
		}

		
		// The current static value is the fallback, so a missing preference keeps whatever the
		// last repaint used.
		datatraffic_or_cellid = settings.getBoolean("TRAFFIC_OR_CELLID", datatraffic_or_cellid);
		// Style values other than 1 to 4, including the default 0, leave the layout's own
		// background and alpha untouched.
		if (widgetstylebackground == 1) {
			views.setImageViewResource(R.id.imageviewback_mobile_2x1,
					R.drawable.wifiwidgetback_1_2x1);
			views.setInt(R.id.imageviewback_mobile_2x1, "setAlpha", alphaValue);
		} else if (widgetstylebackground == 2) {
			views.setImageViewResource(R.id.imageviewback_mobile_2x1,
					R.drawable.wifiwidgetback_2_2x1);
			views.setInt(R.id.imageviewback_mobile_2x1, "setAlpha", alphaValue);
		} else if (widgetstylebackground == 3) {
			views.setImageViewResource(R.id.imageviewback_mobile_2x1,
					R.drawable.wifiwidgetback_3_2x1);
			views.setInt(R.id.imageviewback_mobile_2x1, "setAlpha", alphaValue);
		} else if (widgetstylebackground == 4) {
			views.setImageViewResource(R.id.imageviewback_mobile_2x1,
					R.drawable.wifiwidgetback_4_2x1);
			views.setInt(R.id.imageviewback_mobile_2x1, "setAlpha", alphaValue);
		}


		//set the mobile bars
		int asu = 0;
		try {
		    // An empty string or a non-numeric value gives ASU 0; for example "23" becomes 23 and
		    // "abc" becomes 0.
		    asu = asunumber.length()> 0 ? Integer.parseInt(asunumber) : 0;
		} catch (NumberFormatException nfe) {
			asu = 0;
		}
		
		// Bar colour 0 selects blue bars, 1 SW bars and 2 the setMobileBalken images; any other
		// value calls no renderer, so only the background and SIM-card image are set before the
		// push.
		if (colorBars == 0) {
			setMobileBalkenBlue(asu, views, context, show_percent, show_asu);
		} else if (colorBars == 1) {
			setMobileBalkenSW(asu, views, context, show_percent, show_asu);
		} else if (colorBars == 2) {
			setMobileBalken(asu, views, context, show_percent, show_asu);
		}

		// Gesamte Änderungen am Widget updaten durchführen
		appWidgetManager.updateAppWidget(appWidgetId, views);
	}

	/**
	 * Blue-bar renderer: it derives dBm, percent and a bar level from the ASU value and the
	 * network type, and fills the text views and the bar image of the given RemoteViews. Airplane
	 * mode and an unknown network with ASU 0 return early, and the caller pushes the views
	 * afterwards.
	 */
	public void setMobileBalkenBlue(int level_unformat,
			RemoteViews views, Context context, boolean show_percent,
			boolean show_asu) {

		int level = 0;
		String networkOperator = "";
		int asuLevel = level_unformat;
		// Starting value only; both formula branches below replace it.
		int dbm = -113;

		// Zuweisung MNC length=14 Zeichen
		if (telManager != null) {
			// telManager is normally set by onReceive; initTelManager covers calls that arrive
			// before any broadcast.
			networkOperator = telManager.getNetworkOperatorName();
		} else {
			initTelManager(context);
			networkOperator = telManager.getNetworkOperatorName();
		}
		// Read once here and reused by every branch that shows the cell id instead of traffic
		// text.
		String cellIDNumber = getCellID(context,telManager);
		
		// An operator name of one character or less falls back to the SIM operator code, which is
		// the MCC followed by the MNC.
		if( networkOperator.length()<=1) { 
			networkOperator = telManager.getSimOperator();
			if (networkOperator != null && networkOperator.length() >= 1) {
				// The first three characters are the country code and the rest the network code;
				// for example "26299" splits into "262" and "99".
				final String mcc = networkOperator.substring(0, 3);
				final String mnc = networkOperator.substring(3);
				networkOperator = mnc;
				if (mcc.equals("262") || mcc.equals("310") || mcc.equals("311")
						|| mcc.equals("234")) {
					// Only these four country codes have lookup tables; with any other code the
					// bare MNC string is shown.
					networkOperator = getMncProvider(mcc, mnc);
				}
				// Names of 14 or more characters are cut to 13 plus "...", so a 20-character name
				// becomes 16 characters. This applies only to SIM-derived names, not to the
				// network operator name.
				if (networkOperator.length() >= 14) {
					networkOperator = networkOperator.substring(0, 13) + "...";
				}
			}
		}
		
		ConnectivityManager cm = (ConnectivityManager) context.getSystemService(Context.CONNECTIVITY_SERVICE);
		// Despite its name, isMobileConnected holds the Wi-Fi NetworkInfo and isMobileConnected02
		// the mobile one; the branches below test Wi-Fi first.
		NetworkInfo isMobileConnected = cm.getNetworkInfo(ConnectivityManager.TYPE_WIFI);
		NetworkInfo isMobileConnected02 = cm.getNetworkInfo(ConnectivityManager.TYPE_MOBILE);

		/* Graphische Repräsentation und Textzugehörigkeit zum erhaltenen Netzwerk type */

		int netzwerk = getMyNetworkType(telManager);

		// LTE, IWLAN and LTE_CA share the LTE formulas; NR and all other codes use the non-LTE
		// ones.
		boolean isLTE = (netzwerk == NETWORK_TYPE_LTE) | (netzwerk == NETWORK_TYPE_IWLAN);
		if( netzwerk == NETWORK_TYPE_LTE_CA ) isLTE = true;

		int percent = 100;
		/*************************** Dbm calculations **********************************************************/
		if (isLTE) {
			// LTE example: ASU 40 gives 40 - 140 = -100 dBm, level (int) (40 * 24 / 89) = 10, and
			// percent (40 - 3) * 100 / 67 = 55 with integer division.
			dbm = asuLevel - 140;
			level = (int) (asuLevel * lte_offset);
			if (asuLevel < 70)
				percent = (asuLevel - 3) * 100 / 67;
			if (asuLevel <= 3)
				percent = 0;
		} else {
			// Non-LTE example: ASU 15 gives 15 * 2 - 113 = -83 dBm, level 15 and percent 1500 / 28
			// = 53; ASU 28 and above keeps 100 percent.
			dbm = asuLevel * 2 - 113;
			if (asuLevel < 28)
				percent = asuLevel * 100 / 28;
			level = asuLevel;
			if (asuLevel <= 0)
				percent = 0;
		}
		
		// These copies are what the signal text shows; the branches below never change them.
		int dBm_value_toshow = dbm;
		int  asu_value_toshow = asuLevel;
		int  percent_value_toshow=percent;
		
		/********************** Ist der FlugzeugModus aktiv nur Flugzeug Modus icon anzeigen *********************/
		if (isAirplaneModeOn(context)) {
			// In airplane mode the renderer blanks the signal text, shows the airplane string as
			// the operator and returns early, so the operator name, network text and level bars
			// set later are skipped.
			views.setTextViewText(R.id.text_dbm, " ");

			// Set Network Operator Text
			views.setTextViewText(R.id.text_net_opetator,
					context.getString(R.string.str_airplane_mode));

			// Network Text
			views.setTextViewText(R.id.text_net_type, " ");
			views.setImageViewResource(R.id.imageview_data, R.drawable.leer); // Anzeige
																				// StatusleistenICON
			views.setTextColor(
					R.id.text_net_type,
					context.getResources().getColor(R.color.color_unknown));

			// Ausschalten Data state text
			views.setTextViewText(R.id.text_data_state, " ");

			// Widget Icons (Gesamte Balken werden komplett versteckt)
			views.setImageViewResource(R.id.image_widget, R.drawable.w00_sw);

			return;
		}
		/********************** Erzeugung kein NULL Netzwerk Notification immer bei keinen Netzwerk **************/
		else if (netzwerk == 0 && asuLevel == 0) {
			// An unknown network with ASU 0 is treated as no service: the operator line shows the
			// no-signal string and the method returns before the signal text is set, which
			// therefore keeps the layout's default.
			views.setTextViewText(R.id.text_net_opetator,
					context.getString(R.string.str_no_mobile_signal));
			views.setImageViewResource(R.id.imageview_data, R.drawable.leer); // Anzeige
																				// StatusleistenICON
			views.setImageViewResource(R.id.image_widget, R.drawable.w00_sw);
			if (!datatraffic_or_cellid) {
				views.setTextViewText(R.id.text_data_state, " ");
			} else {
				views.setTextViewText(R.id.text_data_state, " ");
			}
			// Both preference values blank the data text here, so the cell id is never shown in
			// the no-service case.
			return;
		}
		/**************** Erzeugung Netzwerk *******************************/
		else if (netzwerk == 0) {

			// Unknown network type but some signal: the bar image set in this branch is replaced
			// by the level-based image after the branch chain, because later RemoteViews actions
			// win.
			views.setTextColor(R.id.text_net_type, context.getResources().getColor(R.color.color_gprs));
			views.setTextViewText(R.id.text_net_type, context.getString(R.string.str_unknown));
			views.setImageViewResource(R.id.image_widget, R.drawable.w00_sw);

			// Wi-Fi takes precedence in every branch: with Wi-Fi up, the data icon is blanked and
			// the text shows either the Wi-Fi string or the cell id, whatever the mobile data
			// state is.
			if (isMobileConnected != null && isMobileConnected.isConnected()) {
				if (!datatraffic_or_cellid) {
					views.setTextViewText(R.id.text_data_state,
							context.getString(R.string.str_wifi_is_connected));
				} else {
					views.setTextViewText(R.id.text_data_state, "" + cellIDNumber);
				}
				views.setImageViewResource(R.id.imageview_data, R.drawable.leer); // Anzeige
																					// StatusleistenICON

			} else if (isMobileConnected02 != null && isMobileConnected02.isConnected()) {
				// netUnknown still chooses the data icon here, but its text is replaced by the
				// blank set just after.
				netUnknown(views, context);
				views.setTextColor(R.id.text_net_type, context.getResources()
						.getColor(R.color.color_unknown));
				if (!datatraffic_or_cellid) {
					views.setTextViewText(R.id.text_data_state, " ");
				} else {
					views.setTextViewText(R.id.text_data_state, " ");
				}

			} else {
				netUnknown(views, context);
				views.setTextColor(R.id.text_net_type, context.getResources()
						.getColor(R.color.color_unknown));
				if (!datatraffic_or_cellid) {
					views.setTextViewText(R.id.text_data_state, " ");
				} else {
					views.setTextViewText(R.id.text_data_state, " ");
				}
			}
		} else if (netzwerk == NETWORK_TYPE_GPRS) {
			// In this and the following branches the network type gets its own colour and label
			// before the Wi-Fi, mobile-data and idle cases are handled.
			views.setTextColor(R.id.text_net_type, context.getResources()
					.getColor(R.color.color_gprs));
			views.setTextViewText(R.id.text_net_type, context.getString(R.string.str_gprs_55kbits));
			if (isMobileConnected != null && isMobileConnected.isConnected()) {
				if (!datatraffic_or_cellid) {
					views.setTextViewText(R.id.text_data_state,
							context.getString(R.string.str_wifi_is_connected));
				} else {
					views.setTextViewText(R.id.text_data_state, "" + cellIDNumber);
				}
				views.setImageViewResource(R.id.imageview_data, R.drawable.leer); // Anzeige
																					// StatusleistenICON

			} else if (isMobileConnected02 != null && isMobileConnected02.isConnected()) {
				// With mobile data up and no Wi-Fi, netGPRS picks the data icon and text from the
				// live data state and activity.
				netGPRS(views, context);

			} else {

				// With neither Wi-Fi nor mobile data connected, the text shows no data traffic or
				// the cell id, and the data icon is blanked.
				if (!datatraffic_or_cellid) {
					views.setTextViewText(R.id.text_data_state,
							context.getString(R.string.str_no_data_traffic));
				} else {
					views.setTextViewText(R.id.text_data_state, "" + cellIDNumber);
				}
				views.setImageViewResource(R.id.imageview_data, R.drawable.leer); // Anzeige
																					// StatusleistenICON
			}
		} else if (netzwerk == NETWORK_TYPE_EDGE) {
			views.setTextColor(R.id.text_net_type, context.getResources()
					.getColor(R.color.color_edge));
			views.setTextViewText(R.id.text_net_type, context.getString(R.string.str_edge_220kbits));
			if (isMobileConnected != null && isMobileConnected.isConnected()) {
				if (!datatraffic_or_cellid) {
					views.setTextViewText(R.id.text_data_state,
							context.getString(R.string.str_wifi_is_connected));
				} else {
					views.setTextViewText(R.id.text_data_state, "" + cellIDNumber);
				}
				views.setImageViewResource(R.id.imageview_data, R.drawable.leer); // Anzeige
																					// StatusleistenICON
			} else if (isMobileConnected02 != null && isMobileConnected02.isConnected()) {
				netEDGE(views, context);
			} else {
				if (!datatraffic_or_cellid) {
					views.setTextViewText(R.id.text_data_state,
							context.getString(R.string.str_no_data_traffic));
				} else {
					views.setTextViewText(R.id.text_data_state, "" + cellIDNumber);
				}
				views.setImageViewResource(R.id.imageview_data, R.drawable.leer); // Anzeige
																					// StatusleistenICON
			}
		} else if (netzwerk == NETWORK_TYPE_UMTS) {
			views.setTextColor(R.id.text_net_type, context.getResources()
					.getColor(R.color.color_umts));
			views.setTextViewText(R.id.text_net_type, context.getString(R.string.str_umts_384kbits));
			if (isMobileConnected != null && isMobileConnected.isConnected()) {
				if (!datatraffic_or_cellid) {
					views.setTextViewText(R.id.text_data_state,
							context.getString(R.string.str_wifi_is_connected));
				} else {
					views.setTextViewText(R.id.text_data_state, "" + cellIDNumber);
				}
				views.setImageViewResource(R.id.imageview_data, R.drawable.leer); // Anzeige
																					// StatusleistenICON
			} else if (isMobileConnected02 != null && isMobileConnected02.isConnected()) {
				netUMTS(views, context);
			} else {
				if (!datatraffic_or_cellid) {
					views.setTextViewText(R.id.text_data_state,
							context.getString(R.string.str_no_data_traffic));
				} else {
					views.setTextViewText(R.id.text_data_state, "" + cellIDNumber);
				}
				views.setImageViewResource(R.id.imageview_data, R.drawable.leer); // Anzeige
																					// StatusleistenICON
			}
		} else if (netzwerk == NETWORK_TYPE_HSDPA) {
			views.setTextColor(R.id.text_net_type, context.getResources()
					.getColor(R.color.color_hsdpa));
			views.setTextViewText(R.id.text_net_type, context.getString(R.string.str_hsdpa));
			if (isMobileConnected != null && isMobileConnected.isConnected()) {
				if (!datatraffic_or_cellid) {
					views.setTextViewText(R.id.text_data_state,
							context.getString(R.string.str_wifi_is_connected));
				} else {
					views.setTextViewText(R.id.text_data_state, "" + cellIDNumber);
				}
				views.setImageViewResource(R.id.imageview_data, R.drawable.leer); // Anzeige
																					// StatusleistenICON
			} else if (isMobileConnected02 != null && isMobileConnected02.isConnected()) {
				netHSDPA(views, context);
			} else {
				if (!datatraffic_or_cellid) {
					views.setTextViewText(R.id.text_data_state,
							context.getString(R.string.str_no_data_traffic));
				} else {
					views.setTextViewText(R.id.text_data_state, "" + cellIDNumber);
				}
				views.setImageViewResource(R.id.imageview_data, R.drawable.leer); // Anzeige
																					// StatusleistenICON
			}
		} else if (netzwerk == NETWORK_TYPE_CDMA) {
			// CDMA, the EVDO variants, 1xRTT, iDEN and eHRPD have no icon set of their own; with
			// mobile data up they use netUnknown.
			views.setTextColor(R.id.text_net_type, context.getResources()
					.getColor(R.color.color_cdma));
			views.setTextViewText(R.id.text_net_type, context.getString(R.string.str_cdma));
			if (isMobileConnected != null && isMobileConnected.isConnected()) {
				if (!datatraffic_or_cellid) {
					views.setTextViewText(R.id.text_data_state,
							context.getString(R.string.str_wifi_is_connected));
				} else {
					views.setTextViewText(R.id.text_data_state, "" + cellIDNumber);
				}
				views.setImageViewResource(R.id.imageview_data, R.drawable.leer); // Anzeige
																					// StatusleistenICON
			} else if (isMobileConnected02 != null && isMobileConnected02.isConnected()) {
				netUnknown(views, context);
			} else {
				if (!datatraffic_or_cellid) {
					views.setTextViewText(R.id.text_data_state,
							context.getString(R.string.str_no_data_traffic));
				} else {
					views.setTextViewText(R.id.text_data_state, "" + cellIDNumber);
				}
				views.setImageViewResource(R.id.imageview_data, R.drawable.leer); // Anzeige
																					// StatusleistenICON
			}
		} else if (netzwerk == NETWORK_TYPE_EVDO_0) {
			views.setTextColor(R.id.text_net_type, context.getResources()
					.getColor(R.color.color_evdo));
			views.setTextViewText(R.id.text_net_type, context.getString(R.string.str_evdo_0));
			if (isMobileConnected != null && isMobileConnected.isConnected()) {
				if (!datatraffic_or_cellid) {
					views.setTextViewText(R.id.text_data_state,
							context.getString(R.string.str_wifi_is_connected));
				} else {
					views.setTextViewText(R.id.text_data_state, "" + cellIDNumber);
				}
				views.setImageViewResource(R.id.imageview_data, R.drawable.leer); // Anzeige
																					// StatusleistenICON
			} else if (isMobileConnected02 != null && isMobileConnected02.isConnected()) {
				netUnknown(views, context);
			} else {
				if (!datatraffic_or_cellid) {
					views.setTextViewText(R.id.text_data_state,
							context.getString(R.string.str_no_data_traffic));
				} else {
					views.setTextViewText(R.id.text_data_state, "" + cellIDNumber);
				}
				views.setImageViewResource(R.id.imageview_data, R.drawable.leer); // Anzeige
																					// StatusleistenICON
			}
		} else if (netzwerk == NETWORK_TYPE_EVDO_A) {
			views.setTextColor(R.id.text_net_type, context.getResources()
					.getColor(R.color.color_evdo));
			views.setTextViewText(R.id.text_net_type, context.getString(R.string.str_evdo_a));
			if (isMobileConnected != null && isMobileConnected.isConnected()) {
				if (!datatraffic_or_cellid) {
					views.setTextViewText(R.id.text_data_state,
							context.getString(R.string.str_wifi_is_connected));
				} else {
					views.setTextViewText(R.id.text_data_state, "" + cellIDNumber);
				}
				views.setImageViewResource(R.id.imageview_data, R.drawable.leer); // Anzeige
																					// StatusleistenICON
			} else if (isMobileConnected02 != null && isMobileConnected02.isConnected()) {
				netUnknown(views, context);
			} else {
				if (!datatraffic_or_cellid) {
					views.setTextViewText(R.id.text_data_state,
							context.getString(R.string.str_no_data_traffic));
				} else {
					views.setTextViewText(R.id.text_data_state, "" + cellIDNumber);
				}
				views.setImageViewResource(R.id.imageview_data, R.drawable.leer); // Anzeige
																					// StatusleistenICON
			}
		} else if (netzwerk == NETWORK_TYPE_1xRTT) {
			views.setTextColor(R.id.text_net_type, context.getResources()
					.getColor(R.color.color_rtt));
			views.setTextViewText(R.id.text_net_type, context.getString(R.string.str_1xrtt));
			if (isMobileConnected != null && isMobileConnected.isConnected()) {
				if (!datatraffic_or_cellid) {
					views.setTextViewText(R.id.text_data_state,
							context.getString(R.string.str_wifi_is_connected));
				} else {
					views.setTextViewText(R.id.text_data_state, "" + cellIDNumber);
				}
				views.setImageViewResource(R.id.imageview_data, R.drawable.leer); // Anzeige
																					// StatusleistenICON
			} else if (isMobileConnected02 != null && isMobileConnected02.isConnected()) {
				netUnknown(views, context);
			} else {
				if (!datatraffic_or_cellid) {
					views.setTextViewText(R.id.text_data_state,
							context.getString(R.string.str_no_data_traffic));
				} else {
					views.setTextViewText(R.id.text_data_state, "" + cellIDNumber);
				}
				views.setImageViewResource(R.id.imageview_data, R.drawable.leer); // Anzeige
																					// StatusleistenICON
			}
		} else if (netzwerk == NETWORK_TYPE_HSUPA) {
			views.setTextColor(R.id.text_net_type, context.getResources()
					.getColor(R.color.color_hsupa));
			views.setTextViewText(R.id.text_net_type, context.getString(R.string.str_hsupa));
			if (isMobileConnected != null && isMobileConnected.isConnected()) {
				if (!datatraffic_or_cellid) {
					views.setTextViewText(R.id.text_data_state,
							context.getString(R.string.str_wifi_is_connected));
				} else {
					views.setTextViewText(R.id.text_data_state, "" + cellIDNumber);
				}
				views.setImageViewResource(R.id.imageview_data, R.drawable.leer); // Anzeige
																					// StatusleistenICON
			} else if (isMobileConnected02 != null && isMobileConnected02.isConnected()) {
				// HSUPA uses the HSDPA helper and so shows the same icons as HSDPA.
				netHSDPA(views, context);
			} else {
				if (!datatraffic_or_cellid) {
					views.setTextViewText(R.id.text_data_state,
							context.getString(R.string.str_no_data_traffic));
				} else {
					views.setTextViewText(R.id.text_data_state, "" + cellIDNumber);
				}
				views.setImageViewResource(R.id.imageview_data, R.drawable.leer); // Anzeige
																					// StatusleistenICON
			}
		} else if (netzwerk == NETWORK_TYPE_HSPA) {
			views.setTextColor(R.id.text_net_type, context.getResources()
					.getColor(R.color.color_hspa));
			views.setTextViewText(R.id.text_net_type, context.getString(R.string.str_hspa));
			if (isMobileConnected != null && isMobileConnected.isConnected()) {
				if (!datatraffic_or_cellid) {
					views.setTextViewText(R.id.text_data_state,
							context.getString(R.string.str_wifi_is_connected));
				} else {
					views.setTextViewText(R.id.text_data_state, "" + cellIDNumber);
				}
				views.setImageViewResource(R.id.imageview_data, R.drawable.leer); // Anzeige
																					// StatusleistenICON
			} else if (isMobileConnected02 != null && isMobileConnected02.isConnected()) {
				netHSPA(views, context);
			} else {
				if (!datatraffic_or_cellid) {
					views.setTextViewText(R.id.text_data_state,
							context.getString(R.string.str_no_data_traffic));
				} else {
					views.setTextViewText(R.id.text_data_state, "" + cellIDNumber);
				}
				views.setImageViewResource(R.id.imageview_data, R.drawable.leer); // Anzeige
																					// StatusleistenICON
			}
		} else if (netzwerk == NETWORK_TYPE_IDEN) {
			views.setTextColor(R.id.text_net_type, context.getResources()
					.getColor(R.color.color_iden));
			views.setTextViewText(R.id.text_net_type, context.getString(R.string.str_iden));
			if (isMobileConnected != null && isMobileConnected.isConnected()) {
				if (!datatraffic_or_cellid) {
					views.setTextViewText(R.id.text_data_state,
							context.getString(R.string.str_no_data_traffic));
				} else {
					views.setTextViewText(R.id.text_data_state, "" + cellIDNumber);
				}
				if (!datatraffic_or_cellid) {
					views.setTextViewText(R.id.text_data_state,
							context.getString(R.string.str_wifi_is_connected));
				} else {
					views.setTextViewText(R.id.text_data_state, "" + cellIDNumber);
				}
				views.setImageViewResource(R.id.imageview_data, R.drawable.leer); // Anzeige
																					// StatusleistenICON
			} else if (isMobileConnected02 != null && isMobileConnected02.isConnected()) {
				netUnknown(views, context);
			} else {
				if (!datatraffic_or_cellid) {
					views.setTextViewText(R.id.text_data_state,
							context.getString(R.string.str_no_data_traffic));
				} else {
					views.setTextViewText(R.id.text_data_state, "" + cellIDNumber);
				}
				views.setImageViewResource(R.id.imageview_data, R.drawable.leer); // Anzeige
																					// StatusleistenICON
			}
		} else if (netzwerk == NETWORK_TYPE_EVDO_B) {
			views.setTextColor(R.id.text_net_type, context.getResources()
					.getColor(R.color.color_evdo));
			views.setTextViewText(R.id.text_net_type, context.getString(R.string.str_evdo_b));
			if (isMobileConnected != null && isMobileConnected.isConnected()) {
				if (!datatraffic_or_cellid) {
					views.setTextViewText(R.id.text_data_state,
							context.getString(R.string.str_wifi_is_connected));
				} else {
					views.setTextViewText(R.id.text_data_state, "" + cellIDNumber);
				}
				views.setImageViewResource(R.id.imageview_data, R.drawable.leer); // Anzeige
																					// StatusleistenICON
			} else if (isMobileConnected02 != null && isMobileConnected02.isConnected()) {
				netUnknown(views, context);
			} else {
				if (!datatraffic_or_cellid) {
					views.setTextViewText(R.id.text_data_state,
							context.getString(R.string.str_no_data_traffic));
				} else {
					views.setTextViewText(R.id.text_data_state, "" + cellIDNumber);
				}
				views.setImageViewResource(R.id.imageview_data, R.drawable.leer); // Anzeige
																					// StatusleistenICON
			}
		} else if ((netzwerk == NETWORK_TYPE_LTE) | (netzwerk == NETWORK_TYPE_IWLAN)) {
			views.setTextColor(R.id.text_net_type, context.getResources()
					.getColor(R.color.color_lte));
			views.setTextViewText(R.id.text_net_type, context.getString(R.string.str_lte));
			if (isMobileConnected != null && isMobileConnected.isConnected()) {
				if (!datatraffic_or_cellid) {
					views.setTextViewText(R.id.text_data_state,
							context.getString(R.string.str_wifi_is_connected));
				} else {
					views.setTextViewText(R.id.text_data_state, "" + cellIDNumber);
				}
				views.setImageViewResource(R.id.imageview_data, R.drawable.leer); // Anzeige
																					// StatusleistenICON
			} else if (isMobileConnected02 != null && isMobileConnected02.isConnected()) {
				// LTE and IWLAN share the 4G icons from netLTE.
				netLTE(views, context);
			} else {
				if (!datatraffic_or_cellid) {
					views.setTextViewText(R.id.text_data_state,
							context.getString(R.string.str_no_data_traffic));
				} else {
					views.setTextViewText(R.id.text_data_state, "" + cellIDNumber);
				}
				views.setImageViewResource(R.id.imageview_data, R.drawable.leer); // Anzeige
																					// StatusleistenICON
			}
		} else if (netzwerk == NETWORK_TYPE_EHRPD) {
			views.setTextColor(R.id.text_net_type, context.getResources()
					.getColor(R.color.color_ehrpd));
			views.setTextViewText(R.id.text_net_type, context.getString(R.string.str_ehrpd));
			if (isMobileConnected != null && isMobileConnected.isConnected()) {
				if (!datatraffic_or_cellid) {
					views.setTextViewText(R.id.text_data_state,
							context.getString(R.string.str_wifi_is_connected));
				} else {
					views.setTextViewText(R.id.text_data_state, "" + cellIDNumber);
				}
				views.setImageViewResource(R.id.imageview_data, R.drawable.leer); // Anzeige
																					// StatusleistenICON
			} else if (isMobileConnected02 != null && isMobileConnected02.isConnected()) {
				netUnknown(views, context);
			} else {
				if (!datatraffic_or_cellid) {
					views.setTextViewText(R.id.text_data_state,
							context.getString(R.string.str_no_data_traffic));
				} else {
					views.setTextViewText(R.id.text_data_state, "" + cellIDNumber);
				}
				views.setImageViewResource(R.id.imageview_data, R.drawable.leer); // Anzeige
																					// StatusleistenICON
			}
		} else if (netzwerk == NETWORK_TYPE_HSPAP) {
			views.setTextColor(R.id.text_net_type, context.getResources()
					.getColor(R.color.color_hspap));
			views.setTextViewText(R.id.text_net_type, context.getString(R.string.str_hspa_plus));
			if (isMobileConnected != null && isMobileConnected.isConnected()) {
				if (!datatraffic_or_cellid) {
					views.setTextViewText(R.id.text_data_state,
							context.getString(R.string.str_wifi_is_connected));
				} else {
					views.setTextViewText(R.id.text_data_state, "" + cellIDNumber);
				}
				views.setImageViewResource(R.id.imageview_data, R.drawable.leer); // Anzeige
																					// StatusleistenICON
			} else if (isMobileConnected02 != null && isMobileConnected02.isConnected()) {
				// HSPA+ is the only type that uses the netHSPA_Plus icons.
				netHSPA_Plus(views, context);
			} else {
				if (!datatraffic_or_cellid) {
					views.setTextViewText(R.id.text_data_state,
							context.getString(R.string.str_no_data_traffic));
				} else {
					views.setTextViewText(R.id.text_data_state, "" + cellIDNumber);
				}
				views.setImageViewResource(R.id.imageview_data, R.drawable.leer); // Anzeige
																					// StatusleistenICON
			}
		} else if (netzwerk == NETWORK_TYPE_LTE_CA) {
			// LTE_CA reuses the LTE colour and netLTE icons; only the label differs.
			views.setTextColor(R.id.text_net_type, context.getResources().getColor(R.color.color_lte));
			views.setTextViewText(R.id.text_net_type, context.getString(R.string.str_lte) + " 4G+");
			if (isMobileConnected != null && isMobileConnected.isConnected()) {
				if (!datatraffic_or_cellid) {
					views.setTextViewText(R.id.text_data_state, context.getString(R.string.str_wifi_is_connected));
				} else {
					views.setTextViewText(R.id.text_data_state, "" + cellIDNumber);
				}
				views.setImageViewResource(R.id.imageview_data, R.drawable.leer);
			} else if (isMobileConnected02 != null && isMobileConnected02.isConnected()) {
				netLTE(views, context);
			} else {
				if (!datatraffic_or_cellid) {
					views.setTextViewText(R.id.text_data_state, context.getString(R.string.str_no_data_traffic));
				} else {
					views.setTextViewText(R.id.text_data_state, "" + cellIDNumber);
				}
				views.setImageViewResource(R.id.imageview_data, R.drawable.leer);
			}
		} else if (netzwerk == NETWORK_TYPE_NR) {
			// NR shares the LTE colour but uses the 5G icons from netLTE_5G.
			views.setTextColor(R.id.text_net_type, context.getResources().getColor(R.color.color_lte));
			views.setTextViewText(R.id.text_net_type, context.getString(R.string.str_lte) + " 5G");
			if (isMobileConnected != null && isMobileConnected.isConnected()) {
				if (!datatraffic_or_cellid) {
					views.setTextViewText(R.id.text_data_state, context.getString(R.string.str_wifi_is_connected));
				} else {
					views.setTextViewText(R.id.text_data_state, "" + cellIDNumber);
				}
				views.setImageViewResource(R.id.imageview_data, R.drawable.leer);
			} else if (isMobileConnected02 != null && isMobileConnected02.isConnected()) {
				netLTE_5G(views, context);
			} else {
				if (!datatraffic_or_cellid) {
					views.setTextViewText(R.id.text_data_state,context.getString(R.string.str_no_data_traffic));
				} else {
					views.setTextViewText(R.id.text_data_state, "" + cellIDNumber);
				}
				views.setImageViewResource(R.id.imageview_data, R.drawable.leer);
			}
		}
		
		
		/*************** dbm and Ssu values and % signal values ****************/
		if (show_percent) {
			// Four layouts: dBm with percent and ASU on a second line, dBm with percent, dBm with
			// ASU, or dBm alone. For example -83 dBm, 53 percent and ASU 15 with both switches on
			// gives "-83 dBm (53" plus the percent-sign string, ")", a newline, two spaces, then
			// "15 " and the ASU string.
			if (show_asu) {
				views.setTextViewText(
						R.id.text_dbm,
						dBm_value_toshow
								+ " dBm" 
								+ " (" + percent_value_toshow+ context.getString(R.string.str_percent_sign) + ")"
								+ "\n  "
								+ (asu_value_toshow) + " "
										+ context.getString(R.string.str_asu2));
				
			} else {
				views.setTextViewText(
						R.id.text_dbm,
						dBm_value_toshow
								+ " dBm" 
								+ " (" + percent_value_toshow+ context.getString(R.string.str_percent_sign) + ")");
			}
		} else if (show_asu) {
			views.setTextViewText(
					R.id.text_dbm,
					dBm_value_toshow
							+ " dBm" 
							+ "\n  "
							+ (asu_value_toshow) + " "
									+ context.getString(R.string.str_asu2));
		} else {
			views.setTextViewText(R.id.text_dbm,
					dBm_value_toshow
							+ " dBm");
		}

		/*************** Aktuellen Service Provider Namen setzen **********************/
		
		views.setTextViewText(R.id.text_net_opetator, networkOperator + " ");

		//Blue bars for meter
		if( level <= 0) { 
			// Level 0 or below, including negative ASU values, shows the empty blue meter.
			views.setImageViewResource(R.id.image_widget,R.drawable.w00s);
		} //no mobil signal
		else {
			if (isLTE) {
				// Levels 1 to 12 each have their own image; 13 to 16 share w13, 17 to 23 share
				// w14, and 24 or more show w15. The LTE and non-LTE tables are the same; only the
				// way the level is derived differs.
				if (level == 1) {
					views.setImageViewResource(R.id.image_widget,R.drawable.w01_blue);
				} else if (level == 2) {
					views.setImageViewResource(R.id.image_widget,R.drawable.w02_blue);
				} else if (level == 3) {
					views.setImageViewResource(R.id.image_widget,
							R.drawable.w03_blue);
				} else if (level == 4) {
					views.setImageViewResource(R.id.image_widget,
							R.drawable.w04_blue);
				} else if (level == 5) {
					views.setImageViewResource(R.id.image_widget,
							R.drawable.w05_blue);
				} else if (level == 6) {
					views.setImageViewResource(R.id.image_widget,
							R.drawable.w06_blue);
				} else if (level == 7) {
					views.setImageViewResource(R.id.image_widget,
							R.drawable.w07_blue);
				} else if (level == 8) {
					views.setImageViewResource(R.id.image_widget,
							R.drawable.w08_blue);
				} else if (level == 9) {
					views.setImageViewResource(R.id.image_widget,
							R.drawable.w09_blue);
				} else if (level == 10) {
					views.setImageViewResource(R.id.image_widget,
							R.drawable.w10_blue);
				} else if (level == 11) {
					views.setImageViewResource(R.id.image_widget,
							R.drawable.w11_blue);
				} else if (level == 12) {
					views.setImageViewResource(R.id.image_widget,
							R.drawable.w12_blue);
				} else if (level == 13) {
					// Levels 14 to 16 reuse the level 13 image, so the meter does not change
					// between levels 13 and 16.
					views.setImageViewResource(R.id.image_widget,
							R.drawable.w13_blue);
				} else if (level == 14) {
					views.setImageViewResource(R.id.image_widget,
							R.drawable.w13_blue);
				} 
				else if (level == 15) {
					views.setImageViewResource(R.id.image_widget,
							R.drawable.w13_blue);
				} 
				else if (level == 16) {
					views.setImageViewResource(R.id.image_widget,
							R.drawable.w13_blue);
				} 
				
				else if (level >= 17 & level <= 23) {
					views.setImageViewResource(R.id.image_widget,
							R.drawable.w14_blue);
				} else if (level >= 24 ) {
					views.setImageViewResource(R.id.image_widget,R.drawable.w15_blue);
				} 
			} else {
				// For non-LTE networks the level is the ASU itself, so a change of one ASU step
				// moves one image up to level 13.
				if (level == 1) {
					views.setImageViewResource(R.id.image_widget,
							R.drawable.w01_blue);
				} else if (level == 2) {
					views.setImageViewResource(R.id.image_widget,
							R.drawable.w02_blue);
				} else if (level == 3) {
					views.setImageViewResource(R.id.image_widget,
							R.drawable.w03_blue);
				} else if (level == 4) {
					views.setImageViewResource(R.id.image_widget,
							R.drawable.w04_blue);
				} else if (level == 5) {
					views.setImageViewResource(R.id.image_widget,
							R.drawable.w05_blue);
				} else if (level == 6) {
					views.setImageViewResource(R.id.image_widget,
							R.drawable.w06_blue);
				} else if (level == 7) {
					views.setImageViewResource(R.id.image_widget,
							R.drawable.w07_blue);
				} else if (level == 8) {
					views.setImageViewResource(R.id.image_widget,
							R.drawable.w08_blue);
				} else if (level == 9) {
					views.setImageViewResource(R.id.image_widget,
							R.drawable.w09_blue);
				} else if (level == 10) {
					views.setImageViewResource(R.id.image_widget,
							R.drawable.w10_blue);
				} else if (level == 11) {
					views.setImageViewResource(R.id.image_widget,
							R.drawable.w11_blue);
				} else if (level == 12) {
					views.setImageViewResource(R.id.image_widget,
							R.drawable.w12_blue);
				} else if (level == 13) {
					views.setImageViewResource(R.id.image_widget,
							R.drawable.w13_blue);
				} else if (level == 14) {
					views.setImageViewResource(R.id.image_widget,
							R.drawable.w13_blue);
				} 
				else if (level == 15) {
					views.setImageViewResource(R.id.image_widget,
							R.drawable.w13_blue);
				} 
				else if (level == 16) {
					views.setImageViewResource(R.id.image_widget,
							R.drawable.w13_blue);
				} 
				
				else if (level >= 17 & level <= 23) {
					views.setImageViewResource(R.id.image_widget,
							R.drawable.w14_blue);
				} else if (level >= 24 ) {
					views.setImageViewResource(R.id.image_widget,
							R.drawable.w15_blue);
				} 
			}
		}
		
	}

	
	/*heartBeatasu mobil leiste um level( ASU wert) value zu übermitteln */
	public void setMobileBalken(int level_unformat,
			RemoteViews views, Context context, boolean show_percent,
			boolean show_asu) {

		// Variant selected by bar colour 2. Unlike the other two renderers it has a GSM branch,
		// logs the network type and clamps the percent after computing it; the bar images come
		// from the w..s set.
		String networkOperator = "";
		int asuLevel = level_unformat;
		int dbm = -113;

		// Zuweisung MNC length=14 Zeichen
		if (telManager != null) {
			// Same operator name handling as the blue renderer, including the SIM-code fallback
			// and the 13-character cut.
			networkOperator = telManager.getNetworkOperatorName();
		} else {
			initTelManager(context);
			networkOperator = telManager.getNetworkOperatorName();
		}
		// Queried before the branch chain so both the Wi-Fi and idle cases can show it.
		String cellIDNumber = getCellID(context,telManager);

		if( networkOperator.length()<=1) { 
			networkOperator = telManager.getSimOperator();
			if (networkOperator != null && networkOperator.length() >= 1) {
				final String mcc = networkOperator.substring(0, 3);
				final String mnc = networkOperator.substring(3);
				networkOperator = mnc;
				if (mcc.equals("262") || mcc.equals("310") || mcc.equals("311") || mcc.equals("234")) {
					networkOperator = getMncProvider(mcc, mnc);
				}
				if (networkOperator.length() >= 14) {
					networkOperator = networkOperator.substring(0, 13) + "...";
				}
			}
		}
		
		// As in the blue renderer, the Wi-Fi NetworkInfo is held in isMobileConnected and the
		// mobile one in isMobileConnected02.
		ConnectivityManager cm = (ConnectivityManager) context.getSystemService(Context.CONNECTIVITY_SERVICE);
		NetworkInfo isMobileConnected = cm.getNetworkInfo(ConnectivityManager.TYPE_WIFI);
		NetworkInfo isMobileConnected02 = cm.getNetworkInfo(ConnectivityManager.TYPE_MOBILE);

		// The network type code comes through getMyNetworkType, which may report the data network
		// type rather than the general one.
		int netzwerk = getMyNetworkType(telManager);

		// Debug output of the network type code under TAG.
		Log.d(TAG, "417. networktype: "+netzwerk);
	
		// The three LTE-like codes are combined in one expression here; the result is the same as
		// in the other renderers.
		boolean isLTE = (netzwerk == NETWORK_TYPE_LTE) | (netzwerk == NETWORK_TYPE_IWLAN) | (netzwerk == NETWORK_TYPE_LTE_CA);
		
		int level = 0;
		int percent;

		/*************************** Dbm calculations **********************************************************/
		if (isLTE) {
			dbm = asuLevel - 140;
			level = (int) (asuLevel * lte_offset);
			// Computed first and then clamped: ASU 80 gives 7700 / 67 = 114 before the next test
			// sets 100, and ASU 2 gives -1 before the test after it sets 0.
			percent = (asuLevel - 3) * 100 / 67;
			// From ASU 70 the percent is held at 100, which gives the same result as the blue
			// renderer's starting value.
			if (asuLevel >= 70)
				percent = 100;
			if (asuLevel <= 3)
				percent = 0;
		} else {
			dbm = asuLevel * 2 - 113;
			// Example: ASU 31 gives 3100 / 28 = 110, and the next test caps it at 100; dBm is 31 *
			// 2 - 113 = -51.
			percent = asuLevel * 100 / 28;
			// Capped at 100 for ASU 28 and above.
			if (asuLevel >= 28)
				percent = 100;
			level = asuLevel ;
			if (asuLevel <= 0)
				percent = 0;
		}
		
		int dBm_value_toshow = dbm;
		int  asu_value_toshow = asuLevel;
		int  percent_value_toshow=percent;
		
		/*** Graphische Modifizierung von Suchen Text und Icon bei no Service Area werden beide versteckt***************/
		if (isAirplaneModeOn(context)) {
			// Same early exit for airplane mode as in the other renderers; the level bars at the
			// end are not drawn.
			views.setTextViewText(R.id.text_dbm, " ");

			// Set network operator
			views.setTextViewText(R.id.text_net_opetator,
					context.getString(R.string.str_airplane_mode));

			// Network Text
			views.setTextViewText(R.id.text_net_type, " ");
			views.setImageViewResource(R.id.imageview_data, R.drawable.leer); // Anzeige
																				// StatusleistenICON
			views.setTextColor(
					R.id.text_net_type,
					context.getResources().getColor(R.color.color_unknown));

			views.setTextViewText(R.id.text_data_state, " ");

			// Widget
			views.setImageViewResource(R.id.image_widget, R.drawable.w00_sw);

			return;
		}
		/****************Graphische Darstellung bei no Service Area ***************/
		else if (netzwerk == 0 && asuLevel == 0) {
			// No-service case; returns before the signal text and operator name are set.
			views.setTextViewText(R.id.text_net_opetator,context.getString(R.string.str_no_mobile_signal));

			views.setImageViewResource(R.id.imageview_data, R.drawable.leer); // Anzeige
																				// StatusleistenICON

			views.setImageViewResource(R.id.image_widget, R.drawable.w00_sw);

			if (!datatraffic_or_cellid) {
				views.setTextViewText(R.id.text_data_state, " ");
			} else {
				views.setTextViewText(R.id.text_data_state, " ");
			}
			return;
		}
		/**************** Erzeugung Netzwerk *******************************/
		else if (netzwerk == 0) {
			// The image set here is replaced by the level-based image after the chain, since no
			// return follows this branch.
			views.setTextColor(R.id.text_net_type, context.getResources().getColor(R.color.color_gprs));
			views.setTextViewText(R.id.text_net_type,context.getString(R.string.str_unknown));

			views.setImageViewResource(R.id.image_widget, R.drawable.w00_sw);
			if (isMobileConnected != null && isMobileConnected.isConnected()) {
				if (!datatraffic_or_cellid) {
					views.setTextViewText(R.id.text_data_state,
							context.getString(R.string.str_wifi_is_connected));
				} else {
					views.setTextViewText(R.id.text_data_state, "" + cellIDNumber);
				}
				views.setImageViewResource(R.id.imageview_data, R.drawable.leer); // Anzeige
																					// StatusleistenICON
			} else if (isMobileConnected02 != null && isMobileConnected02.isConnected()) {
				// netUnknown sets the data icon, and the blank text that follows replaces its
				// text.
				netUnknown(views, context);
				views.setTextColor(R.id.text_net_type, context.getResources()
						.getColor(R.color.color_unknown));
				if (!datatraffic_or_cellid) {
					views.setTextViewText(R.id.text_data_state, " ");
				} else {
					views.setTextViewText(R.id.text_data_state, " ");
				}
			} else {
				netUnknown(views, context);
				views.setTextColor(R.id.text_net_type, context.getResources()
						.getColor(R.color.color_unknown));
				if (!datatraffic_or_cellid) {
					views.setTextViewText(R.id.text_data_state, " ");
				} else {
					views.setTextViewText(R.id.text_data_state, " ");
				}
			}
		} else if (netzwerk == NETWORK_TYPE_GPRS) {
			views.setTextColor(
					R.id.text_net_type,
					context.getResources().getColor(R.color.color_gprs));
			views.setTextViewText(R.id.text_net_type,
					context.getString(R.string.str_gprs_55kbits));
			if (isMobileConnected != null && isMobileConnected.isConnected()) {
				if (!datatraffic_or_cellid) {
					views.setTextViewText(R.id.text_data_state,
							context.getString(R.string.str_wifi_is_connected));
				} else {
					views.setTextViewText(R.id.text_data_state, "" + cellIDNumber);
				}
				views.setImageViewResource(R.id.imageview_data, R.drawable.leer); // Anzeige
																					// StatusleistenICON

			} else if (isMobileConnected02 != null && isMobileConnected02.isConnected()) {
				// GPRS and GSM both use the GPRS icon set.
				netGPRS(views, context);

			} else {

				if (!datatraffic_or_cellid) {
					views.setTextViewText(R.id.text_data_state,
							context.getString(R.string.str_no_data_traffic));
				} else {
					views.setTextViewText(R.id.text_data_state, "" + cellIDNumber);
				}
				views.setImageViewResource(R.id.imageview_data, R.drawable.leer); // Anzeige
																					// StatusleistenICON
			}
		} else if (netzwerk == NETWORK_TYPE_EDGE) {
			views.setTextColor(
					R.id.text_net_type,
					context.getResources().getColor(R.color.color_edge));
			views.setTextViewText(R.id.text_net_type,
					context.getString(R.string.str_edge_220kbits));
			if (isMobileConnected != null && isMobileConnected.isConnected()) {
				if (!datatraffic_or_cellid) {
					views.setTextViewText(R.id.text_data_state,
							context.getString(R.string.str_wifi_is_connected));
				} else {
					views.setTextViewText(R.id.text_data_state, "" + cellIDNumber);
				}
				views.setImageViewResource(R.id.imageview_data, R.drawable.leer); // Anzeige
																					// StatusleistenICON
			} else if (isMobileConnected02 != null && isMobileConnected02.isConnected()) {
				netEDGE(views, context);
			} else {
				if (!datatraffic_or_cellid) {
					views.setTextViewText(R.id.text_data_state,
							context.getString(R.string.str_no_data_traffic));
				} else {
					views.setTextViewText(R.id.text_data_state, "" + cellIDNumber);
				}
				views.setImageViewResource(R.id.imageview_data, R.drawable.leer); // Anzeige
																					// StatusleistenICON
			}
		} else if (netzwerk == NETWORK_TYPE_UMTS) {
			views.setTextColor(
					R.id.text_net_type,
					context.getResources().getColor(R.color.color_umts));
			views.setTextViewText(R.id.text_net_type,
					context.getString(R.string.str_umts_384kbits));
			if (isMobileConnected != null && isMobileConnected.isConnected()) {
				if (!datatraffic_or_cellid) {
					views.setTextViewText(R.id.text_data_state,
							context.getString(R.string.str_wifi_is_connected));
				} else {
					views.setTextViewText(R.id.text_data_state, "" + cellIDNumber);
				}
				views.setImageViewResource(R.id.imageview_data, R.drawable.leer); // Anzeige
																					// StatusleistenICON
			} else if (isMobileConnected02 != null && isMobileConnected02.isConnected()) {
				netUMTS(views, context);
			} else {
				if (!datatraffic_or_cellid) {
					views.setTextViewText(R.id.text_data_state,
							context.getString(R.string.str_no_data_traffic));
				} else {
					views.setTextViewText(R.id.text_data_state, "" + cellIDNumber);
				}
				views.setImageViewResource(R.id.imageview_data, R.drawable.leer); // Anzeige
																					// StatusleistenICON
			}
		} else if (netzwerk == NETWORK_TYPE_HSDPA) {
			views.setTextColor(
					R.id.text_net_type,
					context.getResources().getColor(R.color.color_hsdpa));
			views.setTextViewText(R.id.text_net_type,
					context.getString(R.string.str_hsdpa));
			if (isMobileConnected != null && isMobileConnected.isConnected()) {
				if (!datatraffic_or_cellid) {
					views.setTextViewText(R.id.text_data_state,
							context.getString(R.string.str_wifi_is_connected));
				} else {
					views.setTextViewText(R.id.text_data_state, "" + cellIDNumber);
				}
				views.setImageViewResource(R.id.imageview_data, R.drawable.leer); // Anzeige
																					// StatusleistenICON
			} else if (isMobileConnected02 != null && isMobileConnected02.isConnected()) {
				netHSDPA(views, context);
			} else {
				if (!datatraffic_or_cellid) {
					views.setTextViewText(R.id.text_data_state,
							context.getString(R.string.str_no_data_traffic));
				} else {
					views.setTextViewText(R.id.text_data_state, "" + cellIDNumber);
				}
				views.setImageViewResource(R.id.imageview_data, R.drawable.leer); // Anzeige
																					// StatusleistenICON
			}
		} else if (netzwerk == NETWORK_TYPE_CDMA) {
			views.setTextColor(
					R.id.text_net_type,
					context.getResources().getColor(R.color.color_cdma));
			views.setTextViewText(R.id.text_net_type,
					context.getString(R.string.str_cdma));
			if (isMobileConnected != null && isMobileConnected.isConnected()) {
				if (!datatraffic_or_cellid) {
					views.setTextViewText(R.id.text_data_state,
							context.getString(R.string.str_wifi_is_connected));
				} else {
					views.setTextViewText(R.id.text_data_state, "" + cellIDNumber);
				}
				views.setImageViewResource(R.id.imageview_data, R.drawable.leer); // Anzeige
																					// StatusleistenICON
			} else if (isMobileConnected02 != null && isMobileConnected02.isConnected()) {
				// With mobile data up, CDMA uses the generic icon set from netUnknown.
				netUnknown(views, context);
			} else {
				if (!datatraffic_or_cellid) {
					views.setTextViewText(R.id.text_data_state,
							context.getString(R.string.str_no_data_traffic));
				} else {
					views.setTextViewText(R.id.text_data_state, "" + cellIDNumber);
				}
				views.setImageViewResource(R.id.imageview_data, R.drawable.leer); // Anzeige
																					// StatusleistenICON
			}
		} else if (netzwerk == NETWORK_TYPE_EVDO_0) {
			views.setTextColor(
					R.id.text_net_type,
					context.getResources().getColor(R.color.color_evdo));
			views.setTextViewText(R.id.text_net_type,
					context.getString(R.string.str_evdo_0));
			if (isMobileConnected != null && isMobileConnected.isConnected()) {
				if (!datatraffic_or_cellid) {
					views.setTextViewText(R.id.text_data_state,
							context.getString(R.string.str_wifi_is_connected));
				} else {
					views.setTextViewText(R.id.text_data_state, "" + cellIDNumber);
				}
				views.setImageViewResource(R.id.imageview_data, R.drawable.leer); // Anzeige
																					// StatusleistenICON
			} else if (isMobileConnected02 != null && isMobileConnected02.isConnected()) {
				netUnknown(views, context);
			} else {
				if (!datatraffic_or_cellid) {
					views.setTextViewText(R.id.text_data_state,
							context.getString(R.string.str_no_data_traffic));
				} else {
					views.setTextViewText(R.id.text_data_state, "" + cellIDNumber);
				}
				views.setImageViewResource(R.id.imageview_data, R.drawable.leer); // Anzeige
																					// StatusleistenICON
			}
		} else if (netzwerk == NETWORK_TYPE_EVDO_A) {
			views.setTextColor(
					R.id.text_net_type,
					context.getResources().getColor(R.color.color_evdo));
			views.setTextViewText(R.id.text_net_type,
					context.getString(R.string.str_evdo_a));
			if (isMobileConnected != null && isMobileConnected.isConnected()) {
				if (!datatraffic_or_cellid) {
					views.setTextViewText(R.id.text_data_state,
							context.getString(R.string.str_wifi_is_connected));
				} else {
					views.setTextViewText(R.id.text_data_state, "" + cellIDNumber);
				}
				views.setImageViewResource(R.id.imageview_data, R.drawable.leer); // Anzeige
																					// StatusleistenICON
			} else if (isMobileConnected02 != null && isMobileConnected02.isConnected()) {
				netUnknown(views, context);
			} else {
				if (!datatraffic_or_cellid) {
					views.setTextViewText(R.id.text_data_state,
							context.getString(R.string.str_no_data_traffic));
				} else {
					views.setTextViewText(R.id.text_data_state, "" + cellIDNumber);
				}
				views.setImageViewResource(R.id.imageview_data, R.drawable.leer); // Anzeige
																					// StatusleistenICON
			}
		} else if (netzwerk == NETWORK_TYPE_1xRTT) {
			views.setTextColor(R.id.text_net_type, context.getResources().getColor(R.color.color_rtt));
			views.setTextViewText(R.id.text_net_type,
					context.getString(R.string.str_1xrtt));
			if (isMobileConnected != null && isMobileConnected.isConnected()) {
				if (!datatraffic_or_cellid) {
					views.setTextViewText(R.id.text_data_state,
							context.getString(R.string.str_wifi_is_connected));
				} else {
					views.setTextViewText(R.id.text_data_state, "" + cellIDNumber);
				}
				views.setImageViewResource(R.id.imageview_data, R.drawable.leer); // Anzeige
																					// StatusleistenICON
			} else if (isMobileConnected02 != null && isMobileConnected02.isConnected()) {
				netUnknown(views, context);
			} else {
				if (!datatraffic_or_cellid) {
					views.setTextViewText(R.id.text_data_state,
							context.getString(R.string.str_no_data_traffic));
				} else {
					views.setTextViewText(R.id.text_data_state, "" + cellIDNumber);
				}
				views.setImageViewResource(R.id.imageview_data, R.drawable.leer); // Anzeige
																					// StatusleistenICON
			}
		} else if (netzwerk == NETWORK_TYPE_HSUPA) {
			views.setTextColor(
					R.id.text_net_type,
					context.getResources().getColor(R.color.color_hsupa));
			views.setTextViewText(R.id.text_net_type,
					context.getString(R.string.str_hsupa));
			if (isMobileConnected != null && isMobileConnected.isConnected()) {
				if (!datatraffic_or_cellid) {
					views.setTextViewText(R.id.text_data_state,
							context.getString(R.string.str_wifi_is_connected));
				} else {
					views.setTextViewText(R.id.text_data_state, "" + cellIDNumber);
				}
				views.setImageViewResource(R.id.imageview_data, R.drawable.leer); // Anzeige
																					// StatusleistenICON
			} else if (isMobileConnected02 != null && isMobileConnected02.isConnected()) {
				// HSUPA shares the HSDPA icons in this renderer too.
				netHSDPA(views, context);
			} else {
				if (!datatraffic_or_cellid) {
					views.setTextViewText(R.id.text_data_state,
							context.getString(R.string.str_no_data_traffic));
				} else {
					views.setTextViewText(R.id.text_data_state, "" + cellIDNumber);
				}
				views.setImageViewResource(R.id.imageview_data, R.drawable.leer); // Anzeige
																					// StatusleistenICON
			}
		} else if (netzwerk == NETWORK_TYPE_HSPA) {
			views.setTextColor(
					R.id.text_net_type,
					context.getResources().getColor(R.color.color_hspa));
			views.setTextViewText(R.id.text_net_type,
					context.getString(R.string.str_hspa));
			if (isMobileConnected != null && isMobileConnected.isConnected()) {
				if (!datatraffic_or_cellid) {
					views.setTextViewText(R.id.text_data_state,
							context.getString(R.string.str_wifi_is_connected));
				} else {
					views.setTextViewText(R.id.text_data_state, "" + cellIDNumber);
				}
				views.setImageViewResource(R.id.imageview_data, R.drawable.leer); // Anzeige
																					// StatusleistenICON
			} else if (isMobileConnected02 != null && isMobileConnected02.isConnected()) {
				netHSPA(views, context);
			} else {
				if (!datatraffic_or_cellid) {
					views.setTextViewText(R.id.text_data_state,
							context.getString(R.string.str_no_data_traffic));
				} else {
					views.setTextViewText(R.id.text_data_state, "" + cellIDNumber);
				}
				views.setImageViewResource(R.id.imageview_data, R.drawable.leer); // Anzeige
																					// StatusleistenICON
			}
		} else if (netzwerk == NETWORK_TYPE_IDEN) {
			views.setTextColor(
					R.id.text_net_type,
					context.getResources().getColor(R.color.color_iden));
			views.setTextViewText(R.id.text_net_type,
					context.getString(R.string.str_iden));
			if (isMobileConnected != null && isMobileConnected.isConnected()) {
				if (!datatraffic_or_cellid) {
					views.setTextViewText(R.id.text_data_state,
							context.getString(R.string.str_no_data_traffic));
				} else {
					views.setTextViewText(R.id.text_data_state, "" + cellIDNumber);
				}
				if (!datatraffic_or_cellid) {
					views.setTextViewText(R.id.text_data_state,
							context.getString(R.string.str_wifi_is_connected));
				} else {
					views.setTextViewText(R.id.text_data_state, "" + cellIDNumber);
				}
				views.setImageViewResource(R.id.imageview_data, R.drawable.leer); // Anzeige
																					// StatusleistenICON
			} else if (isMobileConnected02 != null && isMobileConnected02.isConnected()) {
				netUnknown(views, context);
			} else {
				if (!datatraffic_or_cellid) {
					views.setTextViewText(R.id.text_data_state,
							context.getString(R.string.str_no_data_traffic));
				} else {
					views.setTextViewText(R.id.text_data_state, "" + cellIDNumber);
				}
				views.setImageViewResource(R.id.imageview_data, R.drawable.leer); // Anzeige
																					// StatusleistenICON
			}
		} else if (netzwerk == NETWORK_TYPE_EVDO_B) {
			views.setTextColor(
					R.id.text_net_type,
					context.getResources().getColor(R.color.color_evdo));
			views.setTextViewText(R.id.text_net_type,
					context.getString(R.string.str_evdo_b));
			if (isMobileConnected != null && isMobileConnected.isConnected()) {
				if (!datatraffic_or_cellid) {
					views.setTextViewText(R.id.text_data_state,
							context.getString(R.string.str_wifi_is_connected));
				} else {
					views.setTextViewText(R.id.text_data_state, "" + cellIDNumber);
				}
				views.setImageViewResource(R.id.imageview_data, R.drawable.leer); // Anzeige
																					// StatusleistenICON
			} else if (isMobileConnected02 != null && isMobileConnected02.isConnected()) {
				netUnknown(views, context);
			} else {
				if (!datatraffic_or_cellid) {
					views.setTextViewText(R.id.text_data_state,
							context.getString(R.string.str_no_data_traffic));
				} else {
					views.setTextViewText(R.id.text_data_state, "" + cellIDNumber);
				}
				views.setImageViewResource(R.id.imageview_data, R.drawable.leer); // Anzeige
																					// StatusleistenICON
			}
		}  else if ((netzwerk == NETWORK_TYPE_LTE) | (netzwerk == NETWORK_TYPE_IWLAN)) {
			views.setTextColor(
					R.id.text_net_type,
					context.getResources().getColor(R.color.color_lte));
			views.setTextViewText(R.id.text_net_type,
					context.getString(R.string.str_lte));
			if (isMobileConnected != null && isMobileConnected.isConnected()) {
				if (!datatraffic_or_cellid) {
					views.setTextViewText(R.id.text_data_state,
							context.getString(R.string.str_wifi_is_connected));
				} else {
					views.setTextViewText(R.id.text_data_state, "" + cellIDNumber);
				}
				views.setImageViewResource(R.id.imageview_data, R.drawable.leer); // Anzeige
																					// StatusleistenICON
			} else if (isMobileConnected02 != null && isMobileConnected02.isConnected()) {
				// LTE and IWLAN use the 4G icons from netLTE.
				netLTE(views, context);
			} else {
				if (!datatraffic_or_cellid) {
					views.setTextViewText(R.id.text_data_state,
							context.getString(R.string.str_no_data_traffic));
				} else {
					views.setTextViewText(R.id.text_data_state, "" + cellIDNumber);
				}
				views.setImageViewResource(R.id.imageview_data, R.drawable.leer); // Anzeige
																					// StatusleistenICON
			}
		} else if (netzwerk == NETWORK_TYPE_EHRPD) {
			views.setTextColor(
					R.id.text_net_type,
					context.getResources().getColor(R.color.color_ehrpd));
			views.setTextViewText(R.id.text_net_type,
					context.getString(R.string.str_ehrpd));
			if (isMobileConnected != null && isMobileConnected.isConnected()) {
				if (!datatraffic_or_cellid) {
					views.setTextViewText(R.id.text_data_state,
							context.getString(R.string.str_wifi_is_connected));
				} else {
					views.setTextViewText(R.id.text_data_state, "" + cellIDNumber);
				}
				views.setImageViewResource(R.id.imageview_data, R.drawable.leer); // Anzeige
																					// StatusleistenICON
			} else if (isMobileConnected02 != null && isMobileConnected02.isConnected()) {
				netUnknown(views, context);
			} else {
				if (!datatraffic_or_cellid) {
					views.setTextViewText(R.id.text_data_state,
							context.getString(R.string.str_no_data_traffic));
				} else {
					views.setTextViewText(R.id.text_data_state, "" + cellIDNumber);
				}
				views.setImageViewResource(R.id.imageview_data, R.drawable.leer); // Anzeige
																					// StatusleistenICON
			}
		} else if (netzwerk == NETWORK_TYPE_HSPAP) {
			views.setTextColor(
					R.id.text_net_type,
					context.getResources().getColor(R.color.color_hspap));
			views.setTextViewText(R.id.text_net_type,
					context.getString(R.string.str_hspa_plus));
			if (isMobileConnected != null && isMobileConnected.isConnected()) {
				if (!datatraffic_or_cellid) {
					views.setTextViewText(R.id.text_data_state,
							context.getString(R.string.str_wifi_is_connected));
				} else {
					views.setTextViewText(R.id.text_data_state, "" + cellIDNumber);
				}
				views.setImageViewResource(R.id.imageview_data, R.drawable.leer); // Anzeige
																					// StatusleistenICON
			} else if (isMobileConnected02 != null && isMobileConnected02.isConnected()) {
				netHSPA_Plus(views, context);
			} else {
				if (!datatraffic_or_cellid) {
					views.setTextViewText(R.id.text_data_state,
							context.getString(R.string.str_no_data_traffic));
				} else {
					views.setTextViewText(R.id.text_data_state, "" + cellIDNumber);
				}
				views.setImageViewResource(R.id.imageview_data, R.drawable.leer); // Anzeige
																					// StatusleistenICON
			}
		}else if (netzwerk == NETWORK_TYPE_LTE_CA) {
			views.setTextColor(R.id.text_net_type, context.getResources()
					.getColor(R.color.color_lte));
			views.setTextViewText(R.id.text_net_type, context.getString(R.string.str_lte) + " 4G+");
			if (isMobileConnected != null && isMobileConnected.isConnected()) {
				if (!datatraffic_or_cellid) {
					views.setTextViewText(R.id.text_data_state, context.getString(R.string.str_wifi_is_connected));
				} else {
					views.setTextViewText(R.id.text_data_state, "" + cellIDNumber);
				}
				views.setImageViewResource(R.id.imageview_data, R.drawable.leer); // Anzeige
																					// StatusleistenICON
			} else if (isMobileConnected02 != null && isMobileConnected02.isConnected()) {
				// LTE_CA is labelled " 4G+" but uses the same netLTE icons as plain LTE.
				netLTE(views, context);
			} else {
				if (!datatraffic_or_cellid) {
					views.setTextViewText(R.id.text_data_state, context.getString(R.string.str_no_data_traffic));
				} else {
					views.setTextViewText(R.id.text_data_state, "" + cellIDNumber);
				}
				views.setImageViewResource(R.id.imageview_data, R.drawable.leer); // Anzeige
																					// StatusleistenICON
			}
		} else if (netzwerk == NETWORK_TYPE_NR) {
			views.setTextColor(R.id.text_net_type, context.getResources().getColor(R.color.color_lte));
			views.setTextViewText(R.id.text_net_type, context.getString(R.string.str_lte) + " 5G");
			if (isMobileConnected != null && isMobileConnected.isConnected()) {
				if (!datatraffic_or_cellid) {
					views.setTextViewText(R.id.text_data_state, context.getString(R.string.str_wifi_is_connected));
				} else {
					views.setTextViewText(R.id.text_data_state, "" + cellIDNumber);
				}
				views.setImageViewResource(R.id.imageview_data, R.drawable.leer); // Anzeige
																					// StatusleistenICON
			} else if (isMobileConnected02 != null && isMobileConnected02.isConnected()) {
				netLTE_5G(views, context);
			} else {
				if (!datatraffic_or_cellid) {
					views.setTextViewText(R.id.text_data_state,context.getString(R.string.str_no_data_traffic));
				} else {
					views.setTextViewText(R.id.text_data_state, "" + cellIDNumber);
				}
				views.setImageViewResource(R.id.imageview_data, R.drawable.leer);   // Anzeige

			}
		} else if (netzwerk == NETWORK_TYPE_GSM) {
			// GSM reuses the GPRS colour with its own label string; this branch exists only in
			// this renderer.
			views.setTextColor(R.id.text_net_type, context.getResources().getColor(R.color.color_gprs));
			views.setTextViewText(R.id.text_net_type, context.getString(R.string.str_gsm));
			if (isMobileConnected != null && isMobileConnected.isConnected()) {
				if (!datatraffic_or_cellid) {
					views.setTextViewText(R.id.text_data_state, context.getString(R.string.str_wifi_is_connected));
				} else {
					views.setTextViewText(R.id.text_data_state, "" + cellIDNumber);
				}
				views.setImageViewResource(R.id.imageview_data, R.drawable.leer); 
			} else if (isMobileConnected02 != null && isMobileConnected02.isConnected()) {
				// The GPRS helper supplies the data icons for GSM.
				netGPRS(views, context);
			} else {
				if (!datatraffic_or_cellid) {
					views.setTextViewText(R.id.text_data_state,context.getString(R.string.str_no_data_traffic));
				} else {
					views.setTextViewText(R.id.text_data_state, "" + cellIDNumber);
				}
				views.setImageViewResource(R.id.imageview_data, R.drawable.leer);
			}
		}
		
		/*************** dbm and Ssu values and % signal values ****************/
		if (show_percent) {
			// Same four text layouts as in the blue renderer.
			if (show_asu) {
				views.setTextViewText(
						R.id.text_dbm,
						dBm_value_toshow
								+ " dBm" 
								+ " (" + percent_value_toshow+ context.getString(R.string.str_percent_sign) + ")"
								+ "\n  "
								+ (asu_value_toshow) + " "
										+ context.getString(R.string.str_asu2));
			} else {
				views.setTextViewText(
						R.id.text_dbm,
						dBm_value_toshow
								+ " dBm" 
								+ " (" + percent_value_toshow+ context.getString(R.string.str_percent_sign) + ")");

			}
		} else if (show_asu) {
			views.setTextViewText(
					R.id.text_dbm,
					dBm_value_toshow
							+ " dBm" 
							+ "\n  "
							+ (asu_value_toshow) + " "
									+ context.getString(R.string.str_asu2));

		} else {
			views.setTextViewText(
					R.id.text_dbm,
					dBm_value_toshow
							+ " dBm"
									);
		}
		
		
		/*************** Aktuellen Service Provider Namen setzen **********************/
		views.setTextViewText(R.id.text_net_opetator, "" + networkOperator);
		
		// Level 0 or below shows the empty meter of this image set.
		if (level <= 0) {
			views.setImageViewResource(R.id.image_widget, R.drawable.w00s);
		} // no mobil signal
		else {
			 // One table serves LTE and non-LTE alike; the LTE scaling already happened when level
			 // was computed.
			 if (level == 1) {
					views.setImageViewResource(R.id.image_widget, R.drawable.w01s);
			} else if (level == 2) {
				views.setImageViewResource(R.id.image_widget, R.drawable.w02s);
			} else if (level == 3) {
					views.setImageViewResource(R.id.image_widget, R.drawable.w03s);
			} else if (level == 4) {
					views.setImageViewResource(R.id.image_widget, R.drawable.w04s);
			} else if (level == 5) {
					views.setImageViewResource(R.id.image_widget,R.drawable.w05s);
			} else if (level == 6) {
					views.setImageViewResource(R.id.image_widget,R.drawable.w06s);
			} else if (level == 7) {
					views.setImageViewResource(R.id.image_widget,R.drawable.w07s);
			} else if (level == 8) {
					views.setImageViewResource(R.id.image_widget,R.drawable.w08s);
			} else if (level == 9) {
					views.setImageViewResource(R.id.image_widget,R.drawable.w09s);
			} else if (level == 10) {
					views.setImageViewResource(R.id.image_widget,R.drawable.w10s);
			} else if (level == 11) {
					views.setImageViewResource(R.id.image_widget,R.drawable.w11s);
			} else if (level == 12) {
					views.setImageViewResource(R.id.image_widget,R.drawable.w12s);
			} else if (level == 13) {
					// Levels 13 to 16 all show w13s.
					views.setImageViewResource(R.id.image_widget,R.drawable.w13s);
			} else if (level == 14) {
					views.setImageViewResource(R.id.image_widget,R.drawable.w13s);
			} 
			else if (level == 15) {
					views.setImageViewResource(R.id.image_widget,R.drawable.w13s);
			} 
			else if (level == 16) {
					views.setImageViewResource(R.id.image_widget,R.drawable.w13s);
			} 
			
			else if (level >= 17 & level <= 23) {
					// Levels 17 to 23 show w14s; for LTE this is ASU 64 up to ASU 88.
					views.setImageViewResource(R.id.image_widget,R.drawable.w14s);
			} else if (level >= 24) {
					// Level 24 or more shows the full meter.
					views.setImageViewResource(R.id.image_widget,R.drawable.w15s);
			} 
		}
		
	}  

	
	
	// ---------------------------------------------------------------------------------------
	public void setMobileBalkenSW(int level_unformat,
			RemoteViews views, Context context, boolean show_percent,
			boolean show_asu) {

		// Renderer selected by bar colour 1, using the SW image set; otherwise it follows the blue
		// renderer step by step.
		int level = 0;
		String networkOperator = "";
		int asuLevel = level_unformat;
		int dbm = -113;

		// Zuweisung MNC length=14 Zeichen
		if (telManager != null) {
			networkOperator = telManager.getNetworkOperatorName();
		} else {
			initTelManager(context);
			networkOperator = telManager.getNetworkOperatorName();
		}
		// Read once so every branch can show the same cell id.
		String cellIDNumber = getCellID(context,telManager);
		

		if( networkOperator.length()<=1) { 
			networkOperator = telManager.getSimOperator();
			if (networkOperator != null && networkOperator.length() >= 1) {
				final String mcc = networkOperator.substring(0, 3);
				final String mnc = networkOperator.substring(3);
				networkOperator = mnc;
				if (mcc.equals("262") || mcc.equals("310") || mcc.equals("311")
						|| mcc.equals("234")) {
					networkOperator = getMncProvider(mcc, mnc);
				}
				if (networkOperator.length() >= 14) {
					networkOperator = networkOperator.substring(0, 13) + "...";
				}
			}
		}
		
		ConnectivityManager cm = (ConnectivityManager) context.getSystemService(Context.CONNECTIVITY_SERVICE);
		NetworkInfo isMobileConnected = cm.getNetworkInfo(ConnectivityManager.TYPE_WIFI);
		NetworkInfo isMobileConnected02 = cm.getNetworkInfo(ConnectivityManager.TYPE_MOBILE);

		/* Graphische Repräsentation und Textzugehörigkeit zum erhaltenen Netzwerk type */

		int netzwerk = getMyNetworkType(telManager);

		// LTE_CA is added on the next line, so all three LTE-like codes share the LTE formulas.
		boolean isLTE = (netzwerk == NETWORK_TYPE_LTE)
				| (netzwerk == NETWORK_TYPE_IWLAN);
		if( netzwerk == NETWORK_TYPE_LTE_CA ) isLTE = true;

		int percent = 100;
		/*************************** Dbm calculations **********************************************************/
		if (isLTE) {
			// Same LTE formulas as the blue renderer: percent keeps its starting 100 from ASU 70,
			// and drops to 0 at ASU 3 or less.
			dbm = asuLevel - 140;
			level = (int) (asuLevel * lte_offset);
			if (asuLevel < 70)
				percent = (asuLevel - 3) * 100 / 67;
			if (asuLevel <= 3)
				percent = 0;
		} else {
			dbm = asuLevel * 2 - 113;
			if (asuLevel < 28)
				percent = asuLevel * 100 / 28;
			level = asuLevel;
			if (asuLevel <= 0)
				percent = 0;
		}
		
		int  dBm_value_toshow = dbm;
		int asu_value_toshow = asuLevel;
		int percent_value_toshow=percent;
		
		/********************** Ist der FlugzeugModus aktiv nur Flugzeug Modus icon anzeigen *********************/
		if (isAirplaneModeOn(context)) {
			// Airplane mode: the widget shows only the airplane string and the empty SW meter,
			// then returns.
			views.setTextViewText(R.id.text_dbm, " ");

			// Set Network Operator Text
			views.setTextViewText(R.id.text_net_opetator,
					context.getString(R.string.str_airplane_mode));

			// Network Text
			views.setTextViewText(R.id.text_net_type, " ");
			views.setImageViewResource(R.id.imageview_data, R.drawable.leer); // Anzeige
																				// StatusleistenICON
			views.setTextColor(
					R.id.text_net_type,
					context.getResources().getColor(R.color.color_unknown));

			// Ausschalten Data state text
			views.setTextViewText(R.id.text_data_state, " ");

			// Widget Icons (Gesamte Balken werden komplett versteckt)
			views.setImageViewResource(R.id.image_widget, R.drawable.w00_sw);

			return;
		}
		/********************** Erzeugung kein NULL Netzwerk Notification immer bei keinen Netzwerk **************/
		else if (netzwerk == 0 && asuLevel == 0) {
			// No-service case: the cell id is never shown here, whatever the preference says.
			views.setTextViewText(R.id.text_net_opetator,
					context.getString(R.string.str_no_mobile_signal));
			views.setImageViewResource(R.id.imageview_data, R.drawable.leer); // Anzeige
																				// StatusleistenICON
			views.setImageViewResource(R.id.image_widget, R.drawable.w00_sw);
			if (!datatraffic_or_cellid) {
				views.setTextViewText(R.id.text_data_state, " ");
			} else {
				views.setTextViewText(R.id.text_data_state, " ");
			}
			return;
		}
		/**************** Erzeugung Netzwerk *******************************/
		else if (netzwerk == 0) {

			// The w00_sw image set here is replaced by the level-based image after the chain.
			views.setTextColor(R.id.text_net_type, context.getResources().getColor(R.color.color_gprs));
			views.setTextViewText(R.id.text_net_type, context.getString(R.string.str_unknown));
			views.setImageViewResource(R.id.image_widget, R.drawable.w00_sw);

			if (isMobileConnected != null && isMobileConnected.isConnected()) {
				if (!datatraffic_or_cellid) {
					views.setTextViewText(R.id.text_data_state,
							context.getString(R.string.str_wifi_is_connected));
				} else {
					views.setTextViewText(R.id.text_data_state, "" + cellIDNumber);
				}
				views.setImageViewResource(R.id.imageview_data, R.drawable.leer); // Anzeige
																					// StatusleistenICON

			} else if (isMobileConnected02 != null && isMobileConnected02.isConnected()) {
				// In this variant, the data text set by netUnknown is overwritten just below with
				// a blank or the cell id.
				netUnknown(views, context);
				views.setTextColor(R.id.text_net_type, context.getResources()
						.getColor(R.color.color_unknown));
				if (!datatraffic_or_cellid) {
					views.setTextViewText(R.id.text_data_state,
							" ");
				} else {
					// Unlike the blue renderer, this variant shows the cell id in the
					// unknown-network case when the preference asks for it.
					views.setTextViewText(R.id.text_data_state, "" + cellIDNumber);
				}
			} else {
				netUnknown(views, context);
				views.setTextColor(R.id.text_net_type, context.getResources()
						.getColor(R.color.color_unknown));
				if (!datatraffic_or_cellid) {
					views.setTextViewText(R.id.text_data_state,
							" ");
				} else {
					views.setTextViewText(R.id.text_data_state, "" + cellIDNumber);
				}
			}
		} else if (netzwerk == NETWORK_TYPE_GPRS) {
			views.setTextColor(R.id.text_net_type, context.getResources()
					.getColor(R.color.color_gprs));
			views.setTextViewText(R.id.text_net_type, context.getString(R.string.str_gprs_55kbits));
			if (isMobileConnected != null && isMobileConnected.isConnected()) {
				if (!datatraffic_or_cellid) {
					views.setTextViewText(R.id.text_data_state,
							context.getString(R.string.str_wifi_is_connected));
				} else {
					views.setTextViewText(R.id.text_data_state, "" + cellIDNumber);
				}
				views.setImageViewResource(R.id.imageview_data, R.drawable.leer); // Anzeige
																					// StatusleistenICON

			} else if (isMobileConnected02 != null && isMobileConnected02.isConnected()) {
				// GPRS traffic icons come from netGPRS.
				netGPRS(views, context);

			} else {

				if (!datatraffic_or_cellid) {
					views.setTextViewText(R.id.text_data_state,
							context.getString(R.string.str_no_data_traffic));
				} else {
					views.setTextViewText(R.id.text_data_state, "" + cellIDNumber);
				}
				views.setImageViewResource(R.id.imageview_data, R.drawable.leer); // Anzeige
																					// StatusleistenICON
			}
		} else if (netzwerk == NETWORK_TYPE_EDGE) {
			views.setTextColor(R.id.text_net_type, context.getResources()
					.getColor(R.color.color_edge));
			views.setTextViewText(R.id.text_net_type, context.getString(R.string.str_edge_220kbits));
			if (isMobileConnected != null && isMobileConnected.isConnected()) {
				if (!datatraffic_or_cellid) {
					views.setTextViewText(R.id.text_data_state,
							context.getString(R.string.str_wifi_is_connected));
				} else {
					views.setTextViewText(R.id.text_data_state, "" + cellIDNumber);
				}
				views.setImageViewResource(R.id.imageview_data, R.drawable.leer); // Anzeige
																					// StatusleistenICON
			} else if (isMobileConnected02 != null && isMobileConnected02.isConnected()) {
				netEDGE(views, context);
			} else {
				if (!datatraffic_or_cellid) {
					views.setTextViewText(R.id.text_data_state,
							context.getString(R.string.str_no_data_traffic));
				} else {
					views.setTextViewText(R.id.text_data_state, "" + cellIDNumber);
				}
				views.setImageViewResource(R.id.imageview_data, R.drawable.leer); // Anzeige
																					// StatusleistenICON
			}
		} else if (netzwerk == NETWORK_TYPE_UMTS) {
			views.setTextColor(R.id.text_net_type, context.getResources()
					.getColor(R.color.color_umts));
			views.setTextViewText(R.id.text_net_type,
					context.getString(R.string.str_umts_384kbits));
			if (isMobileConnected != null && isMobileConnected.isConnected()) {
				if (!datatraffic_or_cellid) {
					views.setTextViewText(R.id.text_data_state,
							context.getString(R.string.str_wifi_is_connected));
				} else {
					views.setTextViewText(R.id.text_data_state, "" + cellIDNumber);
				}
				views.setImageViewResource(R.id.imageview_data, R.drawable.leer); // Anzeige
																					// StatusleistenICON
			} else if (isMobileConnected02 != null && isMobileConnected02.isConnected()) {
				netUMTS(views, context);
			} else {
				if (!datatraffic_or_cellid) {
					views.setTextViewText(R.id.text_data_state,
							context.getString(R.string.str_no_data_traffic));
				} else {
					views.setTextViewText(R.id.text_data_state, "" + cellIDNumber);
				}
				views.setImageViewResource(R.id.imageview_data, R.drawable.leer); // Anzeige
																					// StatusleistenICON
			}
		} else if (netzwerk == NETWORK_TYPE_HSDPA) {
			views.setTextColor(R.id.text_net_type, context.getResources()
					.getColor(R.color.color_hsdpa));
			views.setTextViewText(R.id.text_net_type, context.getString(R.string.str_hsdpa));
			if (isMobileConnected != null && isMobileConnected.isConnected()) {
				if (!datatraffic_or_cellid) {
					views.setTextViewText(R.id.text_data_state,
							context.getString(R.string.str_wifi_is_connected));
				} else {
					views.setTextViewText(R.id.text_data_state, "" + cellIDNumber);
				}
				views.setImageViewResource(R.id.imageview_data, R.drawable.leer); // Anzeige
																					// StatusleistenICON
			} else if (isMobileConnected02 != null && isMobileConnected02.isConnected()) {
				netHSDPA(views, context);
			} else {
				if (!datatraffic_or_cellid) {
					views.setTextViewText(R.id.text_data_state,
							context.getString(R.string.str_no_data_traffic));
				} else {
					views.setTextViewText(R.id.text_data_state, "" + cellIDNumber);
				}
				views.setImageViewResource(R.id.imageview_data, R.drawable.leer); // Anzeige
																					// StatusleistenICON
			}
		} else if (netzwerk == NETWORK_TYPE_CDMA) {
			views.setTextColor(R.id.text_net_type, context.getResources()
					.getColor(R.color.color_cdma));
			views.setTextViewText(R.id.text_net_type, context.getString(R.string.str_cdma));
			if (isMobileConnected != null && isMobileConnected.isConnected()) {
				if (!datatraffic_or_cellid) {
					views.setTextViewText(R.id.text_data_state,
							context.getString(R.string.str_wifi_is_connected));
				} else {
					views.setTextViewText(R.id.text_data_state, "" + cellIDNumber);
				}
				views.setImageViewResource(R.id.imageview_data, R.drawable.leer); // Anzeige
																					// StatusleistenICON
			} else if (isMobileConnected02 != null && isMobileConnected02.isConnected()) {
				// CDMA uses the generic icon set from netUnknown.
				netUnknown(views, context);
			} else {
				if (!datatraffic_or_cellid) {
					views.setTextViewText(R.id.text_data_state,
							context.getString(R.string.str_no_data_traffic));
				} else {
					views.setTextViewText(R.id.text_data_state, "" + cellIDNumber);
				}
				views.setImageViewResource(R.id.imageview_data, R.drawable.leer); // Anzeige
																					// StatusleistenICON
			}
		} else if (netzwerk == NETWORK_TYPE_EVDO_0) {
			views.setTextColor(R.id.text_net_type, context.getResources()
					.getColor(R.color.color_evdo));
			views.setTextViewText(R.id.text_net_type, context.getString(R.string.str_evdo_0));
			if (isMobileConnected != null && isMobileConnected.isConnected()) {
				if (!datatraffic_or_cellid) {
					views.setTextViewText(R.id.text_data_state,
							context.getString(R.string.str_wifi_is_connected));
				} else {
					views.setTextViewText(R.id.text_data_state, "" + cellIDNumber);
				}
				views.setImageViewResource(R.id.imageview_data, R.drawable.leer); // Anzeige
																					// StatusleistenICON
			} else if (isMobileConnected02 != null && isMobileConnected02.isConnected()) {
				netUnknown(views, context);
			} else {
				if (!datatraffic_or_cellid) {
					views.setTextViewText(R.id.text_data_state,
							context.getString(R.string.str_no_data_traffic));
				} else {
					views.setTextViewText(R.id.text_data_state, "" + cellIDNumber);
				}
				views.setImageViewResource(R.id.imageview_data, R.drawable.leer); // Anzeige
																					// StatusleistenICON
			}
		} else if (netzwerk == NETWORK_TYPE_EVDO_A) {
			views.setTextColor(R.id.text_net_type, context.getResources()
					.getColor(R.color.color_evdo));
			views.setTextViewText(R.id.text_net_type, context.getString(R.string.str_evdo_a));
			if (isMobileConnected != null && isMobileConnected.isConnected()) {
				if (!datatraffic_or_cellid) {
					views.setTextViewText(R.id.text_data_state,
							context.getString(R.string.str_wifi_is_connected));
				} else {
					views.setTextViewText(R.id.text_data_state, "" + cellIDNumber);
				}
				views.setImageViewResource(R.id.imageview_data, R.drawable.leer); // Anzeige
																					// StatusleistenICON
			} else if (isMobileConnected02 != null && isMobileConnected02.isConnected()) {
				netUnknown(views, context);
			} else {
				if (!datatraffic_or_cellid) {
					views.setTextViewText(R.id.text_data_state,
							context.getString(R.string.str_no_data_traffic));
				} else {
					views.setTextViewText(R.id.text_data_state, "" + cellIDNumber);
				}
				views.setImageViewResource(R.id.imageview_data, R.drawable.leer); // Anzeige
																					// StatusleistenICON
			}
		} else if (netzwerk == NETWORK_TYPE_1xRTT) {
			views.setTextColor(R.id.text_net_type, context.getResources()
					.getColor(R.color.color_rtt));
			views.setTextViewText(R.id.text_net_type,
					context.getString(R.string.str_1xrtt));
			if (isMobileConnected != null && isMobileConnected.isConnected()) {
				if (!datatraffic_or_cellid) {
					views.setTextViewText(R.id.text_data_state,
							context.getString(R.string.str_wifi_is_connected));
				} else {
					views.setTextViewText(R.id.text_data_state, "" + cellIDNumber);
				}
				views.setImageViewResource(R.id.imageview_data, R.drawable.leer); // Anzeige
																					// StatusleistenICON
			} else if (isMobileConnected02 != null && isMobileConnected02.isConnected()) {
				netUnknown(views, context);
			} else {
				if (!datatraffic_or_cellid) {
					views.setTextViewText(R.id.text_data_state,
							context.getString(R.string.str_no_data_traffic));
				} else {
					views.setTextViewText(R.id.text_data_state, "" + cellIDNumber);
				}
				views.setImageViewResource(R.id.imageview_data, R.drawable.leer); // Anzeige
																					// StatusleistenICON
			}
		} else if (netzwerk == NETWORK_TYPE_HSUPA) {
			views.setTextColor(R.id.text_net_type, context.getResources()
					.getColor(R.color.color_hsupa));
			views.setTextViewText(R.id.text_net_type, context.getString(R.string.str_hsupa));
			if (isMobileConnected != null && isMobileConnected.isConnected()) {
				if (!datatraffic_or_cellid) {
					views.setTextViewText(R.id.text_data_state,
							context.getString(R.string.str_wifi_is_connected));
				} else {
					views.setTextViewText(R.id.text_data_state, "" + cellIDNumber);
				}
				views.setImageViewResource(R.id.imageview_data, R.drawable.leer); // Anzeige
																					// StatusleistenICON
			} else if (isMobileConnected02 != null && isMobileConnected02.isConnected()) {
				// HSUPA reuses the HSDPA helper.
				netHSDPA(views, context);
			} else {
				if (!datatraffic_or_cellid) {
					views.setTextViewText(R.id.text_data_state,
							context.getString(R.string.str_no_data_traffic));
				} else {
					views.setTextViewText(R.id.text_data_state, "" + cellIDNumber);
				}
				views.setImageViewResource(R.id.imageview_data, R.drawable.leer); // Anzeige
																					// StatusleistenICON
			}
		} else if (netzwerk == NETWORK_TYPE_HSPA) {
			views.setTextColor(R.id.text_net_type, context.getResources()
					.getColor(R.color.color_hspa));
			views.setTextViewText(R.id.text_net_type, context.getString(R.string.str_hspa));
			if (isMobileConnected != null && isMobileConnected.isConnected()) {
				if (!datatraffic_or_cellid) {
					views.setTextViewText(R.id.text_data_state,
							context.getString(R.string.str_wifi_is_connected));
				} else {
					views.setTextViewText(R.id.text_data_state, "" + cellIDNumber);
				}
				views.setImageViewResource(R.id.imageview_data, R.drawable.leer); // Anzeige
																					// StatusleistenICON
			} else if (isMobileConnected02 != null && isMobileConnected02.isConnected()) {
				netHSPA(views, context);
			} else {
				if (!datatraffic_or_cellid) {
					views.setTextViewText(R.id.text_data_state,
							context.getString(R.string.str_no_data_traffic));
				} else {
					views.setTextViewText(R.id.text_data_state, "" + cellIDNumber);
				}
				views.setImageViewResource(R.id.imageview_data, R.drawable.leer); // Anzeige
																					// StatusleistenICON
			}
		} else if (netzwerk == NETWORK_TYPE_IDEN) {
			views.setTextColor(R.id.text_net_type, context.getResources()
					.getColor(R.color.color_iden));
			views.setTextViewText(R.id.text_net_type, context.getString(R.string.str_iden));
			if (isMobileConnected != null && isMobileConnected.isConnected()) {
				if (!datatraffic_or_cellid) {
					views.setTextViewText(R.id.text_data_state,
							context.getString(R.string.str_no_data_traffic));
				} else {
					views.setTextViewText(R.id.text_data_state, "" + cellIDNumber);
				}
				if (!datatraffic_or_cellid) {
					views.setTextViewText(R.id.text_data_state,
							context.getString(R.string.str_wifi_is_connected));
				} else {
					views.setTextViewText(R.id.text_data_state, "" + cellIDNumber);
				}
				views.setImageViewResource(R.id.imageview_data, R.drawable.leer); // Anzeige
																					// StatusleistenICON
			} else if (isMobileConnected02 != null && isMobileConnected02.isConnected()) {
				netUnknown(views, context);
			} else {
				if (!datatraffic_or_cellid) {
					views.setTextViewText(R.id.text_data_state,
							context.getString(R.string.str_no_data_traffic));
				} else {
					views.setTextViewText(R.id.text_data_state, "" + cellIDNumber);
				}
				views.setImageViewResource(R.id.imageview_data, R.drawable.leer); // Anzeige
																					// StatusleistenICON
			}
		} else if (netzwerk == NETWORK_TYPE_EVDO_B) {
			views.setTextColor(R.id.text_net_type, context.getResources()
					.getColor(R.color.color_evdo));
			views.setTextViewText(R.id.text_net_type, context.getString(R.string.str_evdo_b));
			if (isMobileConnected != null && isMobileConnected.isConnected()) {
				if (!datatraffic_or_cellid) {
					views.setTextViewText(R.id.text_data_state,
							context.getString(R.string.str_wifi_is_connected));
				} else {
					views.setTextViewText(R.id.text_data_state, "" + cellIDNumber);
				}
				views.setImageViewResource(R.id.imageview_data, R.drawable.leer); // Anzeige
																					// StatusleistenICON
			} else if (isMobileConnected02 != null && isMobileConnected02.isConnected()) {
				netUnknown(views, context);
			} else {
				if (!datatraffic_or_cellid) {
					views.setTextViewText(R.id.text_data_state,
							context.getString(R.string.str_no_data_traffic));
				} else {
					views.setTextViewText(R.id.text_data_state, "" + cellIDNumber);
				}
				views.setImageViewResource(R.id.imageview_data, R.drawable.leer); // Anzeige
																					// StatusleistenICON
			}
		}  else if ((netzwerk == NETWORK_TYPE_LTE) | (netzwerk == NETWORK_TYPE_IWLAN)) {
			views.setTextColor(R.id.text_net_type, context.getResources()
					.getColor(R.color.color_lte));
			views.setTextViewText(R.id.text_net_type, context.getString(R.string.str_lte));
			if (isMobileConnected != null && isMobileConnected.isConnected()) {
				if (!datatraffic_or_cellid) {
					views.setTextViewText(R.id.text_data_state,
							context.getString(R.string.str_wifi_is_connected));
				} else {
					views.setTextViewText(R.id.text_data_state, "" + cellIDNumber);
				}
				views.setImageViewResource(R.id.imageview_data, R.drawable.leer); // Anzeige
																					// StatusleistenICON
			} else if (isMobileConnected02 != null && isMobileConnected02.isConnected()) {
				// LTE and IWLAN share the 4G icons.
				netLTE(views, context);
			} else {
				if (!datatraffic_or_cellid) {
					views.setTextViewText(R.id.text_data_state,
							context.getString(R.string.str_no_data_traffic));
				} else {
					views.setTextViewText(R.id.text_data_state, "" + cellIDNumber);
				}
				views.setImageViewResource(R.id.imageview_data, R.drawable.leer); // Anzeige
																					// StatusleistenICON
			}
		} else if (netzwerk == NETWORK_TYPE_EHRPD) {
			views.setTextColor(R.id.text_net_type, context.getResources()
					.getColor(R.color.color_ehrpd));
			views.setTextViewText(R.id.text_net_type, context.getString(R.string.str_ehrpd));
			if (isMobileConnected != null && isMobileConnected.isConnected()) {
				if (!datatraffic_or_cellid) {
					views.setTextViewText(R.id.text_data_state,
							context.getString(R.string.str_wifi_is_connected));
				} else {
					views.setTextViewText(R.id.text_data_state, "" + cellIDNumber);
				}
				views.setImageViewResource(R.id.imageview_data, R.drawable.leer); // Anzeige
																					// StatusleistenICON
			} else if (isMobileConnected02 != null && isMobileConnected02.isConnected()) {
				netUnknown(views, context);
			} else {
				if (!datatraffic_or_cellid) {
					views.setTextViewText(R.id.text_data_state,
							context.getString(R.string.str_no_data_traffic));
				} else {
					views.setTextViewText(R.id.text_data_state, "" + cellIDNumber);
				}
				views.setImageViewResource(R.id.imageview_data, R.drawable.leer); // Anzeige
																					// StatusleistenICON
			}
		} else if (netzwerk == NETWORK_TYPE_HSPAP) {
			views.setTextColor(R.id.text_net_type, context.getResources()
					.getColor(R.color.color_hspap));
			views.setTextViewText(R.id.text_net_type, context.getString(R.string.str_hspa_plus));
			if (isMobileConnected != null && isMobileConnected.isConnected()) {
				if (!datatraffic_or_cellid) {
					views.setTextViewText(R.id.text_data_state,
							context.getString(R.string.str_wifi_is_connected));
				} else {
					views.setTextViewText(R.id.text_data_state, "" + cellIDNumber);
				}
				views.setImageViewResource(R.id.imageview_data, R.drawable.leer); // Anzeige
																					// StatusleistenICON
			} else if (isMobileConnected02 != null && isMobileConnected02.isConnected()) {
				netHSPA_Plus(views, context);
			} else {
				if (!datatraffic_or_cellid) {
					views.setTextViewText(R.id.text_data_state,
							context.getString(R.string.str_no_data_traffic));
				} else {
					views.setTextViewText(R.id.text_data_state, "" + cellIDNumber);
				}
				views.setImageViewResource(R.id.imageview_data, R.drawable.leer); // Anzeige
																					// StatusleistenICON
			}
		} else if (netzwerk == NETWORK_TYPE_LTE_CA) {
			views.setTextColor(R.id.text_net_type, context.getResources().getColor(R.color.color_lte));
			views.setTextViewText(R.id.text_net_type, context.getString(R.string.str_lte) + " 4G+");
			if (isMobileConnected != null && isMobileConnected.isConnected()) {
				if (!datatraffic_or_cellid) {
					views.setTextViewText(R.id.text_data_state,
							context.getString(R.string.str_wifi_is_connected));
				} else {
					views.setTextViewText(R.id.text_data_state, "" + cellIDNumber);
				}
				views.setImageViewResource(R.id.imageview_data, R.drawable.leer);
			} else if (isMobileConnected02 != null && isMobileConnected02.isConnected()) {
				// LTE_CA reuses the LTE helper.
				netLTE(views, context);
			} else {
				if (!datatraffic_or_cellid) {
					views.setTextViewText(R.id.text_data_state, context.getString(R.string.str_no_data_traffic));
				} else {
					views.setTextViewText(R.id.text_data_state, "" + cellIDNumber);
				}
				views.setImageViewResource(R.id.imageview_data, R.drawable.leer);
			}
		}  else if (netzwerk == NETWORK_TYPE_NR) {
			views.setTextColor(R.id.text_net_type, context.getResources().getColor(R.color.color_lte));
			views.setTextViewText(R.id.text_net_type, context.getString(R.string.str_lte) + " 5G");
			if (isMobileConnected != null && isMobileConnected.isConnected()) {
				if (!datatraffic_or_cellid) {
					views.setTextViewText(R.id.text_data_state, context.getString(R.string.str_wifi_is_connected));
				} else {
					views.setTextViewText(R.id.text_data_state, "" + cellIDNumber);
				}
				views.setImageViewResource(R.id.imageview_data, R.drawable.leer);
			} else if (isMobileConnected02 != null && isMobileConnected02.isConnected()) {
				// NR uses the 5G helper.
				netLTE_5G(views, context);
			} else {
				if (!datatraffic_or_cellid) {
					views.setTextViewText(R.id.text_data_state,
							context.getString(R.string.str_no_data_traffic));
				} else {
					views.setTextViewText(R.id.text_data_state, "" + cellIDNumber);
				}
				views.setImageViewResource(R.id.imageview_data, R.drawable.leer);
			}
		}
		
		/*************** dbm and Ssu values and % signal values ****************/
		if (show_percent) {
			if (show_asu) {
				views.setTextViewText(
						R.id.text_dbm,
						dBm_value_toshow
								+ " dBm" 
								+ " (" + percent_value_toshow+ context.getString(R.string.str_percent_sign) + ")"
								+ "\n  "
								+ (asu_value_toshow) + " "
										+ context.getString(R.string.str_asu2));
			} else {
				views.setTextViewText(
						R.id.text_dbm,
						dBm_value_toshow
								+ " dBm" 
								+ " (" + percent_value_toshow+ context.getString(R.string.str_percent_sign) + ")");
			}
		} else if (show_asu) {
			views.setTextViewText(
					R.id.text_dbm,
					dBm_value_toshow
							+ " dBm" 
							+ "\n  "
							+ (asu_value_toshow) + " "
									+ context.getString(R.string.str_asu2));
		} else {
			views.setTextViewText(R.id.text_dbm,
					dBm_value_toshow
							+ " dBm");
		}
		
		/*************** Aktuellen Service Provider Namen setzen **********************/
		views.setTextViewText(R.id.text_net_opetator, "" + networkOperator);
		
		// The empty meter here is w00_sw, which is also the image used by the airplane and
		// no-service exits.
		if( level <= 0) { 
			views.setImageViewResource(R.id.image_widget,R.drawable.w00_sw);
		} //no mobil signal
		else {
			// Same bucket boundaries as the blue renderer: 1 to 12 each their own image, 13 to 16
			// share w13_sw, 17 to 23 w14_sw, 24 and up w15_sw.
			if (isLTE) {
				if (level == 1) {
					views.setImageViewResource(R.id.image_widget,
							R.drawable.w01_sw);
				} else if (level == 2) {
					views.setImageViewResource(R.id.image_widget,
							R.drawable.w02_sw);
				} else if (level == 3) {
					views.setImageViewResource(R.id.image_widget,
							R.drawable.w03_sw);
				} else if (level == 4) {
					views.setImageViewResource(R.id.image_widget,
							R.drawable.w04_sw);
				} else if (level == 5) {
					views.setImageViewResource(R.id.image_widget,
							R.drawable.w05_sw);
				} else if (level == 6) {
					views.setImageViewResource(R.id.image_widget,
							R.drawable.w06_sw);
				} else if (level == 7) {
					views.setImageViewResource(R.id.image_widget,
							R.drawable.w07_sw);
				} else if (level == 8) {
					views.setImageViewResource(R.id.image_widget,
							R.drawable.w08_sw);
				} else if (level == 9) {
					views.setImageViewResource(R.id.image_widget,
							R.drawable.w09_sw);
				} else if (level == 10) {
					views.setImageViewResource(R.id.image_widget,
							R.drawable.w10_sw);
				} else if (level == 11) {
					views.setImageViewResource(R.id.image_widget,
							R.drawable.w11_sw);
				} else if (level == 12) {
					views.setImageViewResource(R.id.image_widget,
							R.drawable.w12_sw);
				} else if (level == 13) {
					// Levels 13 to 16 all show w13_sw.
					views.setImageViewResource(R.id.image_widget,
							R.drawable.w13_sw);
				} else if (level == 14) {
					views.setImageViewResource(R.id.image_widget,
							R.drawable.w13_sw);
				} 
				else if (level == 15) {
					views.setImageViewResource(R.id.image_widget,
							R.drawable.w13_sw);
				} 
				else if (level == 16) {
					views.setImageViewResource(R.id.image_widget,
							R.drawable.w13_sw);
				} 
				
				else if (level >= 17 & level <= 23) {
					// LTE ASU 64 to 88 and non-LTE ASU 17 to 23 land in this bucket.
					views.setImageViewResource(R.id.image_widget,
							R.drawable.w14_sw);
				} else if (level >= 24 ) {
					views.setImageViewResource(R.id.image_widget,
							R.drawable.w15_sw);
				} 
			} else {
				// For non-LTE networks the level equals the ASU, so ASU 24 and above show the full
				// SW meter.
				if (level == 1) {
					views.setImageViewResource(R.id.image_widget,
							R.drawable.w01_sw);
				} else if (level == 2) {
					views.setImageViewResource(R.id.image_widget,
							R.drawable.w02_sw);
				} else if (level == 3) {
					views.setImageViewResource(R.id.image_widget,
							R.drawable.w03_sw);
				} else if (level == 4) {
					views.setImageViewResource(R.id.image_widget,
							R.drawable.w04_sw);
				} else if (level == 5) {
					views.setImageViewResource(R.id.image_widget,
							R.drawable.w05_sw);
				} else if (level == 6) {
					views.setImageViewResource(R.id.image_widget,
							R.drawable.w06_sw);
				} else if (level == 7) {
					views.setImageViewResource(R.id.image_widget,
							R.drawable.w07_sw);
				} else if (level == 8) {
					views.setImageViewResource(R.id.image_widget,
							R.drawable.w08_sw);
				} else if (level == 9) {
					views.setImageViewResource(R.id.image_widget,
							R.drawable.w09_sw);
				} else if (level == 10) {
					views.setImageViewResource(R.id.image_widget,
							R.drawable.w10_sw);
				} else if (level == 11) {
					views.setImageViewResource(R.id.image_widget,
							R.drawable.w11_sw);
				} else if (level == 12) {
					views.setImageViewResource(R.id.image_widget,
							R.drawable.w12_sw);
				} else if (level == 13) {
					views.setImageViewResource(R.id.image_widget,
							R.drawable.w13_sw);
				} else if (level == 14) {
					views.setImageViewResource(R.id.image_widget,
							R.drawable.w13_sw);
				}
				else if (level == 15) {
					views.setImageViewResource(R.id.image_widget,
							R.drawable.w13_sw);
				} 
				else if (level == 16) {
					views.setImageViewResource(R.id.image_widget,
							R.drawable.w13_sw);
				} 
				
				else if (level >= 17 & level <= 23) {
					views.setImageViewResource(R.id.image_widget,
							R.drawable.w14_sw);
				} else if (level >= 24 ) {
					views.setImageViewResource(R.id.image_widget,
							R.drawable.w15_sw);
				} 
			}
		}
	}

	// ---------------------------------------------------------------------------------------
							/* Mobile methoden  ACTION DATA STATE */
	protected static boolean netUnknown(RemoteViews views, Context context) {
// Einerlei ob HSDPA, GPRS oder EDGE

		String celLIDNumber = " ";
			// Reads the cell id up front so every outcome below can show it when the preference
			// asks for it.
			celLIDNumber = getCellID(context,telManager);
		// Both values come from the static telManager, which the calling renderer has already
		// initialised.
		int dataState = telManager.getDataState();
		int dataActivity = telManager.getDataActivity();

		// Disconnected data blanks the icon and returns false.
		if (dataState == TelephonyManager.DATA_DISCONNECTED) {
			if (!datatraffic_or_cellid) {
				views.setTextViewText(R.id.text_data_state, " ");
			} else {
				views.setTextViewText(R.id.text_data_state, "" + celLIDNumber);
			}
			views.setImageViewResource(R.id.imageview_data, R.drawable.leer);
			// false means no data connection icon was set.
			return false;
		} else {
			// No activity on any state other than disconnected, such as connecting, connected or
			// suspended, shows the connected icon and the no-activity string.
			if (dataActivity == TelephonyManager.DATA_ACTIVITY_NONE) {
				views.setImageViewResource(R.id.imageview_data,
						R.drawable.stat_sys_data_connected_xs);
				if (!datatraffic_or_cellid) {
					views.setTextViewText(R.id.text_data_state,
							context.getString(R.string.str_no_activity));
				} else {
					views.setTextViewText(R.id.text_data_state, "" + celLIDNumber);
				}
				// true means a data icon matching the current activity was set.
				return true;
			} else if ((dataState == TelephonyManager.DATA_CONNECTED)
					& (dataActivity == TelephonyManager.DATA_ACTIVITY_IN)) {

				// The in, out and in-out icons are shown only while the state is DATA_CONNECTED.
				views.setImageViewResource(R.id.imageview_data,
						R.drawable.stat_sys_data_in_xs);
				if (!datatraffic_or_cellid) {
					views.setTextViewText(R.id.text_data_state,
							context.getString(R.string.str_download));
				} else {
					views.setTextViewText(R.id.text_data_state, "" + celLIDNumber);
				}
				return true;
			} else if ((dataState == TelephonyManager.DATA_CONNECTED)
					& (dataActivity == TelephonyManager.DATA_ACTIVITY_OUT)) {

				views.setImageViewResource(R.id.imageview_data,
						R.drawable.stat_sys_data_out_xs);
				if (!datatraffic_or_cellid) {
					views.setTextViewText(R.id.text_data_state,
							context.getString(R.string.str_upload));
				} else {
					views.setTextViewText(R.id.text_data_state, "" + celLIDNumber);
				}
				return true;
			} else if ((dataState == TelephonyManager.DATA_CONNECTED)
					& (dataActivity == TelephonyManager.DATA_ACTIVITY_INOUT)) {

				views.setImageViewResource(R.id.imageview_data,
						R.drawable.stat_sys_data_inandout_xs);
				if (!datatraffic_or_cellid) {
					views.setTextViewText(R.id.text_data_state,
							context.getString(R.string.str_upload_download));
				} else {
					views.setTextViewText(R.id.text_data_state, "" + celLIDNumber);
				}
				return true;
			}
		}
		// Reached for combinations not matched above, such as dormant activity or traffic while
		// not connected; nothing is set, so the icon and text keep whatever the calling branch or
		// the layout gave them.
		return false;
	}

	/**
	 * Same decision table as netUnknown (disconnected, no activity, in, out, in-out), drawing the
	 * GPRS icon set.
	 */
	protected static boolean netGPRS(RemoteViews views, Context context) {

		String celLIDNumber = " ";
			celLIDNumber = getCellID(context,telManager);
		int dataState = telManager.getDataState();
		int dataActivity = telManager.getDataActivity();

		if (dataState == TelephonyManager.DATA_DISCONNECTED) {
			if (!datatraffic_or_cellid) {
				views.setTextViewText(R.id.text_data_state, " ");
			} else {
				views.setTextViewText(R.id.text_data_state, "" + celLIDNumber);
			}
			views.setImageViewResource(R.id.imageview_data, R.drawable.leer);
			return false;
		} else {
			// The no-activity case still shows the connected GPRS icon, so a live but idle
			// connection stays visible.
			if (dataActivity == TelephonyManager.DATA_ACTIVITY_NONE) {
				views.setImageViewResource(R.id.imageview_data,
						R.drawable.stat_sys_data_connected_gs);
				if (!datatraffic_or_cellid) {
					views.setTextViewText(R.id.text_data_state,
							context.getString(R.string.str_no_activity));
				} else {
					views.setTextViewText(R.id.text_data_state, "" + celLIDNumber);
				}
				return true;
			} else if ((dataState == TelephonyManager.DATA_CONNECTED)
					& (dataActivity == TelephonyManager.DATA_ACTIVITY_IN)) {

				views.setImageViewResource(R.id.imageview_data,
						R.drawable.stat_sys_data_in_gs);
				if (!datatraffic_or_cellid) {
					views.setTextViewText(R.id.text_data_state,
							context.getString(R.string.str_download));
				} else {
					views.setTextViewText(R.id.text_data_state, "" + celLIDNumber);
				}
				return true;
			} else if ((dataState == TelephonyManager.DATA_CONNECTED)
					& (dataActivity == TelephonyManager.DATA_ACTIVITY_OUT)) {

				views.setImageViewResource(R.id.imageview_data,
						R.drawable.stat_sys_data_out_gs);
				if (!datatraffic_or_cellid) {
					views.setTextViewText(R.id.text_data_state,
							context.getString(R.string.str_upload));
				} else {
					views.setTextViewText(R.id.text_data_state, "" + celLIDNumber);
				}
				return true;
			} else if ((dataState == TelephonyManager.DATA_CONNECTED)
					& (dataActivity == TelephonyManager.DATA_ACTIVITY_INOUT)) {

				views.setImageViewResource(R.id.imageview_data,
						R.drawable.stat_sys_data_inandout_gs);
				if (!datatraffic_or_cellid) {
					views.setTextViewText(R.id.text_data_state,
							context.getString(R.string.str_upload_download));
				} else {
					views.setTextViewText(R.id.text_data_state, "" + celLIDNumber);
				}
				return true;
			}
		}
		return false;
	}

	/**
	 * Same decision table as netUnknown, with the EDGE icon set; false is returned when
	 * disconnected or when no case matches.
	 */
	protected static boolean netEDGE(RemoteViews views, Context context) {

		String celLIDNumber = " ";
		celLIDNumber = getCellID(context,telManager);
		int dataState = telManager.getDataState();
		int dataActivity = telManager.getDataActivity();

		if (dataState == TelephonyManager.DATA_DISCONNECTED) {
			if (!datatraffic_or_cellid) {
				views.setTextViewText(R.id.text_data_state, " ");
			} else {
				views.setTextViewText(R.id.text_data_state, "" + celLIDNumber);
			}
			views.setImageViewResource(R.id.imageview_data, R.drawable.leer);
			return false;
		} else {
			if (dataActivity == TelephonyManager.DATA_ACTIVITY_NONE) {
				views.setImageViewResource(R.id.imageview_data,
						R.drawable.stat_sys_data_connected_es);
				if (!datatraffic_or_cellid) {
					views.setTextViewText(R.id.text_data_state,
							context.getString(R.string.str_no_activity));
				} else {
					views.setTextViewText(R.id.text_data_state, "" + celLIDNumber);
				}
				return true;
			} else if ((dataState == TelephonyManager.DATA_CONNECTED)
					& (dataActivity == TelephonyManager.DATA_ACTIVITY_IN)) {

				views.setImageViewResource(R.id.imageview_data,
						R.drawable.stat_sys_data_in_es);
				if (!datatraffic_or_cellid) {
					views.setTextViewText(R.id.text_data_state,
							context.getString(R.string.str_download));
				} else {
					views.setTextViewText(R.id.text_data_state, "" + celLIDNumber);
				}
				return true;
			} else if ((dataState == TelephonyManager.DATA_CONNECTED)
					& (dataActivity == TelephonyManager.DATA_ACTIVITY_OUT)) {

				views.setImageViewResource(R.id.imageview_data,
						R.drawable.stat_sys_data_out_es);
				if (!datatraffic_or_cellid) {
					views.setTextViewText(R.id.text_data_state,
							context.getString(R.string.str_upload));
				} else {
					views.setTextViewText(R.id.text_data_state, "" + celLIDNumber);
				}
				return true;
			} else if ((dataState == TelephonyManager.DATA_CONNECTED)
					& (dataActivity == TelephonyManager.DATA_ACTIVITY_INOUT)) {

				views.setImageViewResource(R.id.imageview_data,
						R.drawable.stat_sys_data_inandout_es);
				if (!datatraffic_or_cellid) {
					views.setTextViewText(R.id.text_data_state,
							context.getString(R.string.str_upload_download));
				} else {
					views.setTextViewText(R.id.text_data_state, "" + celLIDNumber);
				}
				return true;
			}
		}
		return false;
	}

	/**
	 * Same decision table, with the UMTS (3G) icon set.
	 */
	protected static boolean netUMTS(RemoteViews views, Context context) {

		String celLIDNumber = " ";
		celLIDNumber = getCellID(context,telManager);
		int dataState = telManager.getDataState();
		int dataActivity = telManager.getDataActivity();

		if (dataState == TelephonyManager.DATA_DISCONNECTED) {
			if (!datatraffic_or_cellid) {
				views.setTextViewText(R.id.text_data_state, " ");
			} else {
				views.setTextViewText(R.id.text_data_state, "" + celLIDNumber);
			}
			views.setImageViewResource(R.id.imageview_data, R.drawable.leer);
			return false;
		} else {
			if (dataActivity == TelephonyManager.DATA_ACTIVITY_NONE) {
				views.setImageViewResource(R.id.imageview_data,
						R.drawable.stat_sys_data_connected_3gs);
				if (!datatraffic_or_cellid) {
					views.setTextViewText(R.id.text_data_state,
							context.getString(R.string.str_no_activity));
				} else {
					views.setTextViewText(R.id.text_data_state, "" + celLIDNumber);
				}
				return true;
			} else if ((dataState == TelephonyManager.DATA_CONNECTED)
					& (dataActivity == TelephonyManager.DATA_ACTIVITY_IN)) {

				views.setImageViewResource(R.id.imageview_data,
						R.drawable.stat_sys_data_in_3gs);
				if (!datatraffic_or_cellid) {
					views.setTextViewText(R.id.text_data_state,
							context.getString(R.string.str_download));
				} else {
					views.setTextViewText(R.id.text_data_state, "" + celLIDNumber);
				}
				return true;
			} else if ((dataState == TelephonyManager.DATA_CONNECTED)
					& (dataActivity == TelephonyManager.DATA_ACTIVITY_OUT)) {

				views.setImageViewResource(R.id.imageview_data,
						R.drawable.stat_sys_data_out_3gs);
				if (!datatraffic_or_cellid) {
					views.setTextViewText(R.id.text_data_state,
							context.getString(R.string.str_upload));
				} else {
					views.setTextViewText(R.id.text_data_state, "" + celLIDNumber);
				}
				return true;
			} else if ((dataState == TelephonyManager.DATA_CONNECTED)
					& (dataActivity == TelephonyManager.DATA_ACTIVITY_INOUT)) {

				views.setImageViewResource(R.id.imageview_data,
						R.drawable.stat_sys_data_inandout_3gs);
				if (!datatraffic_or_cellid) {
					views.setTextViewText(R.id.text_data_state,
							context.getString(R.string.str_upload_download));
				} else {
					views.setTextViewText(R.id.text_data_state, "" + celLIDNumber);
				}
				return true;
			}
		}
		return false;
	}

	/**
	 * Same decision table, with the HSDPA icon set; the renderers also call it for HSUPA.
	 */
	protected static boolean netHSDPA(RemoteViews views, Context context) {

		String celLIDNumber = " ";
		celLIDNumber = getCellID(context,telManager);
		int dataState = telManager.getDataState();
		int dataActivity = telManager.getDataActivity();

		if (dataState == TelephonyManager.DATA_DISCONNECTED) {
			if (!datatraffic_or_cellid) {
				views.setTextViewText(R.id.text_data_state, " ");
			} else {
				views.setTextViewText(R.id.text_data_state, "" + celLIDNumber);
			}
			views.setImageViewResource(R.id.imageview_data, R.drawable.leer);
			return false;
		} else {
			if (dataActivity == TelephonyManager.DATA_ACTIVITY_NONE) {
				views.setImageViewResource(R.id.imageview_data,
						R.drawable.stat_sys_data_connected_hs);
				if (!datatraffic_or_cellid) {
					views.setTextViewText(R.id.text_data_state,
							context.getString(R.string.str_no_activity));
				} else {
					views.setTextViewText(R.id.text_data_state, "" + celLIDNumber);
				}
				return true;
			} else if ((dataState == TelephonyManager.DATA_CONNECTED)
					& (dataActivity == TelephonyManager.DATA_ACTIVITY_IN)) {

				views.setImageViewResource(R.id.imageview_data,
						R.drawable.stat_sys_data_in_hs);
				if (!datatraffic_or_cellid) {
					views.setTextViewText(R.id.text_data_state,
							context.getString(R.string.str_download));
				} else {
					views.setTextViewText(R.id.text_data_state, "" + celLIDNumber);
				}
				return true;
			} else if ((dataState == TelephonyManager.DATA_CONNECTED)
					& (dataActivity == TelephonyManager.DATA_ACTIVITY_OUT)) {

				views.setImageViewResource(R.id.imageview_data,
						R.drawable.stat_sys_data_out_hs);
				if (!datatraffic_or_cellid) {
					views.setTextViewText(R.id.text_data_state,
							context.getString(R.string.str_upload));
				} else {
					views.setTextViewText(R.id.text_data_state, "" + celLIDNumber);
				}
				return true;
			} else if ((dataState == TelephonyManager.DATA_CONNECTED)
					& (dataActivity == TelephonyManager.DATA_ACTIVITY_INOUT)) {

				views.setImageViewResource(R.id.imageview_data,
						R.drawable.stat_sys_data_inandout_hs);
				if (!datatraffic_or_cellid) {
					views.setTextViewText(R.id.text_data_state,
							context.getString(R.string.str_upload_download));
				} else {
					views.setTextViewText(R.id.text_data_state, "" + celLIDNumber);
				}
				return true;
			}
		}
		return false;
	}

	/**
	 * Same decision table; it draws the same icons as netHSDPA, so HSPA and HSDPA look alike in
	 * the widget.
	 */
	protected static boolean netHSPA(RemoteViews views, Context context) {

		String celLIDNumber = " ";
		celLIDNumber = getCellID(context,telManager);
		int dataState = telManager.getDataState();
		int dataActivity = telManager.getDataActivity();

		if (dataState == TelephonyManager.DATA_DISCONNECTED) {
			if (!datatraffic_or_cellid) {
				views.setTextViewText(R.id.text_data_state, " ");
			} else {
				views.setTextViewText(R.id.text_data_state, "" + celLIDNumber);
			}
			views.setImageViewResource(R.id.imageview_data, R.drawable.leer);
			return false;
		} else {
			if (dataActivity == TelephonyManager.DATA_ACTIVITY_NONE) {
				views.setImageViewResource(R.id.imageview_data,
						R.drawable.stat_sys_data_connected_hs);
				if (!datatraffic_or_cellid) {
					views.setTextViewText(R.id.text_data_state,
							context.getString(R.string.str_no_activity));
				} else {
					views.setTextViewText(R.id.text_data_state, "" + celLIDNumber);
				}
				return true;
			} else if ((dataState == TelephonyManager.DATA_CONNECTED)
					& (dataActivity == TelephonyManager.DATA_ACTIVITY_IN)) {
				views.setImageViewResource(R.id.imageview_data,
						R.drawable.stat_sys_data_in_hs);
				if (!datatraffic_or_cellid) {
					views.setTextViewText(R.id.text_data_state,
							context.getString(R.string.str_download));
				} else {
					views.setTextViewText(R.id.text_data_state, "" + celLIDNumber);
				}
				return true;
			} else if ((dataState == TelephonyManager.DATA_CONNECTED)
					& (dataActivity == TelephonyManager.DATA_ACTIVITY_OUT)) {
				views.setImageViewResource(R.id.imageview_data,
						R.drawable.stat_sys_data_out_hs);
				if (!datatraffic_or_cellid) {
					views.setTextViewText(R.id.text_data_state,
							context.getString(R.string.str_upload));
				} else {
					views.setTextViewText(R.id.text_data_state, "" + celLIDNumber);
				}
				return true;
			} else if ((dataState == TelephonyManager.DATA_CONNECTED)
					& (dataActivity == TelephonyManager.DATA_ACTIVITY_INOUT)) {

				views.setImageViewResource(R.id.imageview_data,
						R.drawable.stat_sys_data_inandout_hs);
				if (!datatraffic_or_cellid) {
					views.setTextViewText(R.id.text_data_state,
							context.getString(R.string.str_upload_download));
				} else {
					views.setTextViewText(R.id.text_data_state, "" + celLIDNumber);
				}
				return true;
			}
		}
		return false;
	}

	/**
	 * Same decision table, with the HSPA+ icon set.
	 */
	protected static boolean netHSPA_Plus(RemoteViews views, Context context) {

		String celLIDNumber = " ";
		celLIDNumber = getCellID(context,telManager);
		int dataState = telManager.getDataState();
		int dataActivity = telManager.getDataActivity();

		if (dataState == TelephonyManager.DATA_DISCONNECTED) {
			if (!datatraffic_or_cellid) {
				views.setTextViewText(R.id.text_data_state, " ");
			} else {
				views.setTextViewText(R.id.text_data_state, "" + celLIDNumber);
			}
			views.setImageViewResource(R.id.imageview_data, R.drawable.leer);
			return false;
		} else {
			if (dataActivity == TelephonyManager.DATA_ACTIVITY_NONE) {
				views.setImageViewResource(R.id.imageview_data,
						R.drawable.stat_sys_data_con_hpluss);
				if (!datatraffic_or_cellid) {
					views.setTextViewText(R.id.text_data_state,
							context.getString(R.string.str_no_activity));
				} else {
					views.setTextViewText(R.id.text_data_state, "" + celLIDNumber);
				}
				return true;
			} else if ((dataState == TelephonyManager.DATA_CONNECTED)
					& (dataActivity == TelephonyManager.DATA_ACTIVITY_IN)) {

				views.setImageViewResource(R.id.imageview_data,
						R.drawable.stat_sys_data_in_hpluss);
				if (!datatraffic_or_cellid) {
					views.setTextViewText(R.id.text_data_state,
							context.getString(R.string.str_download));
				} else {
					views.setTextViewText(R.id.text_data_state, "" + celLIDNumber);
				}
				return true;
			} else if ((dataState == TelephonyManager.DATA_CONNECTED)
					& (dataActivity == TelephonyManager.DATA_ACTIVITY_OUT)) {

				views.setImageViewResource(R.id.imageview_data,
						R.drawable.stat_sys_data_out_hpluss);
				if (!datatraffic_or_cellid) {
					views.setTextViewText(R.id.text_data_state,
							context.getString(R.string.str_upload));
				} else {
					views.setTextViewText(R.id.text_data_state, "" + celLIDNumber);
				}
				return true;
			} else if ((dataState == TelephonyManager.DATA_CONNECTED)
					& (dataActivity == TelephonyManager.DATA_ACTIVITY_INOUT)) {

				views.setImageViewResource(R.id.imageview_data,
						R.drawable.stat_sys_data_inout_hpluss);
				if (!datatraffic_or_cellid) {
					views.setTextViewText(R.id.text_data_state,
							context.getString(R.string.str_upload_download));
				} else {
					views.setTextViewText(R.id.text_data_state, "" + celLIDNumber);
				}
				return true;
			}
		}
		return false;
	}

	/**
	 * Same decision table, with the 4G icon set; the renderers use it for LTE, IWLAN and LTE_CA.
	 */
	protected static boolean netLTE(RemoteViews views, Context context) {

		String celLIDNumber = " ";
		celLIDNumber = getCellID( context,telManager);
		int dataState = telManager.getDataState();
		int dataActivity = telManager.getDataActivity();

		if (dataState == TelephonyManager.DATA_DISCONNECTED) {
			if (!datatraffic_or_cellid) {
				views.setTextViewText(R.id.text_data_state, " ");
			} else {
				views.setTextViewText(R.id.text_data_state, "" + celLIDNumber);
			}
			views.setImageViewResource(R.id.imageview_data, R.drawable.leer);
			return false;
		} else {
			if (dataActivity == TelephonyManager.DATA_ACTIVITY_NONE) {
				views.setImageViewResource(R.id.imageview_data,
						R.drawable.stat_sys_data_connected_4gs);
				if (!datatraffic_or_cellid) {
					views.setTextViewText(R.id.text_data_state,
							context.getString(R.string.str_no_activity));
				} else {
					views.setTextViewText(R.id.text_data_state, "" + celLIDNumber);
				}
				return true;
			} else if ((dataState == TelephonyManager.DATA_CONNECTED)
					& (dataActivity == TelephonyManager.DATA_ACTIVITY_IN)) {

				views.setImageViewResource(R.id.imageview_data,
						R.drawable.stat_sys_data_in_4gs);
				if (!datatraffic_or_cellid) {
					views.setTextViewText(R.id.text_data_state,
							context.getString(R.string.str_download));
				} else {
					views.setTextViewText(R.id.text_data_state, "" + celLIDNumber);
				}
				return true;
			} else if ((dataState == TelephonyManager.DATA_CONNECTED)
					& (dataActivity == TelephonyManager.DATA_ACTIVITY_OUT)) {

				views.setImageViewResource(R.id.imageview_data,
						R.drawable.stat_sys_data_out_4gs);
				if (!datatraffic_or_cellid) {
					views.setTextViewText(R.id.text_data_state,
							context.getString(R.string.str_upload));
				} else {
					views.setTextViewText(R.id.text_data_state, "" + celLIDNumber);
				}
				return true;
			} else if ((dataState == TelephonyManager.DATA_CONNECTED)
					& (dataActivity == TelephonyManager.DATA_ACTIVITY_INOUT)) {

				views.setImageViewResource(R.id.imageview_data,
						R.drawable.stat_sys_data_inandout_4gs);
				if (!datatraffic_or_cellid) {
					views.setTextViewText(R.id.text_data_state,
							context.getString(R.string.str_upload_download));
				} else {
					views.setTextViewText(R.id.text_data_state, "" + celLIDNumber);
				}
				return true;
			}
		}
		return false;
	}

	/**
	 * Same decision table, with the 5G icon set, used only for NR.
	 */
	protected static boolean netLTE_5G(RemoteViews views, Context context) {

		String celLIDNumber = " ";
		celLIDNumber = getCellID( context,telManager);
		int dataState = telManager.getDataState();
		int dataActivity = telManager.getDataActivity();

		if (dataState == TelephonyManager.DATA_DISCONNECTED) {
			if (!datatraffic_or_cellid) {
				views.setTextViewText(R.id.text_data_state, " ");
			} else {
				views.setTextViewText(R.id.text_data_state, "" + celLIDNumber);
			}
			views.setImageViewResource(R.id.imageview_data, R.drawable.leer);
			return false;
		} else {
			if (dataActivity == TelephonyManager.DATA_ACTIVITY_NONE) {
				views.setImageViewResource(R.id.imageview_data, R.drawable.stat_sys_data_connected_5gs);
				if (!datatraffic_or_cellid) {
					views.setTextViewText(R.id.text_data_state, context.getString(R.string.str_no_activity));
				} else {
					views.setTextViewText(R.id.text_data_state, "" + celLIDNumber);
				}
				return true;
			} else if ((dataState == TelephonyManager.DATA_CONNECTED) & (dataActivity == TelephonyManager.DATA_ACTIVITY_IN)) {
                
				views.setImageViewResource(R.id.imageview_data, R.drawable.stat_sys_data_in_5gs);
				if (!datatraffic_or_cellid) {
					views.setTextViewText(R.id.text_data_state,context.getString(R.string.str_download));
				} else {
					views.setTextViewText(R.id.text_data_state, "" + celLIDNumber);
				}
				return true;
			} else if ((dataState == TelephonyManager.DATA_CONNECTED)& (dataActivity == TelephonyManager.DATA_ACTIVITY_OUT)) {

				views.setImageViewResource(R.id.imageview_data,
						R.drawable.stat_sys_data_out_5gs);
				if (!datatraffic_or_cellid) {
					views.setTextViewText(R.id.text_data_state,
							context.getString(R.string.str_upload));
				} else {
					views.setTextViewText(R.id.text_data_state, "" + celLIDNumber);
				}
				return true;
			} else if ((dataState == TelephonyManager.DATA_CONNECTED)
					& (dataActivity == TelephonyManager.DATA_ACTIVITY_INOUT)) {

				views.setImageViewResource(R.id.imageview_data,R.drawable.stat_sys_data_inandout_5gs);
				if (!datatraffic_or_cellid) {
					views.setTextViewText(R.id.text_data_state,
							context.getString(R.string.str_upload_download));
				} else {
					views.setTextViewText(R.id.text_data_state, "" + celLIDNumber);
				}
				return true;
			}
		}
		return false;
	}

	// Flugzeug Modus
	public static boolean isAirplaneModeOn(Context context) {
		// From API 17 the airplane flag is looked up by its Global setting name; older versions
		// use the System name.
		if (Build.VERSION.SDK_INT >= 17) {
			try {
				// Any non-zero stored value counts as on.
				return Settings.System.getInt(context.getContentResolver(),Settings.Global.AIRPLANE_MODE_ON) != 0;
			} catch (Settings.SettingNotFoundException e) {
				// A missing setting counts as airplane mode off.
				return false;
			}
		} else {
			try {
				return Settings.System.getInt(context.getContentResolver(),Settings.System.AIRPLANE_MODE_ON) != 0;
			} catch (Settings.SettingNotFoundException e) {
				return false;
			}
		}
	}

	/**
	 * @param context
	 * @return -Counting widgets for Mobile only. Must be change for other
	 *         widgets
	 */
	public int countWidget(Context context) {
		// Adds up the placed widgets of three provider classes, named by string, so renaming any
		// of them changes the count.
		int num_widget = 0;

		// Widgets of the 1x1 mobile provider are counted too, because they share the same service.
		ComponentName compName = new ComponentName(context.getApplicationContext(),"de.melvono.huawei_telnet2.MyWidgetProviderMobile11");
		AppWidgetManager appManager = AppWidgetManager.getInstance(context);
		if(appManager != null) {
			int[] appIds = appManager.getAppWidgetIds(compName);
			if(appIds != null) num_widget += appIds.length;
		}

		// This provider's own widgets.
		ComponentName compName2 = new ComponentName(context.getApplicationContext(),"de.melvono.huawei_telnet2.MyWidgetProviderMobile21");
		AppWidgetManager appMng2 = AppWidgetManager.getInstance(context);
		if(appMng2 != null){
			final int[] appIds2 =appMng2.getAppWidgetIds(compName2);
			if(appIds2 != null) num_widget += appIds2.length;
		}
		//Mobile 22
		ComponentName compName22 = new ComponentName(context.getApplicationContext(),"de.melvono.huawei_telnet2.MyWidgetProviderMobile22");
		// The second provider named after the service, counted the same way.
		AppWidgetManager appMng22 = AppWidgetManager.getInstance(context);
		if (appMng22 != null) {
			final int[] appIds22 = appMng22.getAppWidgetIds(compName22);
			if (appIds22 != null)num_widget += appIds22.length;
		}
		// closeMyServices stops the service only when this total is below 1.
		return num_widget;
	}
	
	//----//-----//-----//CELL LOCATION Begin --------//-----//-----//
	/**
	 * @param context
	 * @return celLID NUMBER
	 */
	public static String getCellID(Context context, TelephonyManager tel) { 

		// A single space is returned when the permissions are missing or no cell location is
		// available, so the widget text stays visually empty.
		String cellIDNumber = " ";
		int lac = -1;
		int cid = -1;

		if (Build.VERSION.SDK_INT >= 23) {
			// Same summed permission check as in onReceive: all three must be granted, otherwise
			// the method returns at once.
			if ((ActivityCompat.checkSelfPermission(context, Manifest.permission.READ_PHONE_STATE) +
				 ActivityCompat.checkSelfPermission(context, Manifest.permission.ACCESS_FINE_LOCATION) +
				 ActivityCompat.checkSelfPermission(context, Manifest.permission.ACCESS_COARSE_LOCATION)) != PackageManager.PERMISSION_GRANTED) {
				cellIDNumber = " ";
				return cellIDNumber;
			}
		}

		// getCellLocation can return null, which falls through to the single-space result.
		CellLocation cellLocation = tel.getCellLocation();
		if (cellLocation != null) {
			// GSM locations give the location area code and cell id directly.
			if (cellLocation instanceof GsmCellLocation) {
			    GsmCellLocation gsmCellLocation = (GsmCellLocation) cellLocation;
		        cid = gsmCellLocation.getCid();
		        lac = gsmCellLocation.getLac();

		        // Values above 16 bits keep only their low 16 bits; for example 0x1A2B3C becomes
		        // 0x2B3C, which is 11068.
		        if (cid > 0xFFFF) {
		        	cid &= 0xFFFF;
		        }

		        // The text takes the form "LAC/CID: lac/cid", with -1 for a value the location did
		        // not supply.
		        cellIDNumber = "LAC/CID: " + lac + "/" + cid;
		        
			} else if (cellLocation instanceof CdmaCellLocation) {
						
	        	// For CDMA, the network id fills the LAC slot and the base station id the CID
	        	// slot.
	        	CdmaCellLocation cdmaCellLocation = (CdmaCellLocation) cellLocation;
				cid = cdmaCellLocation.getBaseStationId();
	        	lac = cdmaCellLocation.getNetworkId();

		        if (cid > 0xFFFF) {
		        	cid &= 0xFFFF;
		        }

		        String extracted_info = "LAC/CID: " + lac + "/" + cid;
		        cellIDNumber = extracted_info;
			} else {

				// Any other location type is read from its text form: the brackets are removed and
				// the text is split on commas, and the second field is used. For example
				// "[12,345,6]" becomes the fields "12", "345" and "6", giving cid 345.
				String[] splits = cellLocation.toString().replace("[", "").replace("]", "").split(",");
				
			    try{
			    	// A non-numeric second field gives -1.
			    	cid = Integer.parseInt(splits[1]);
			    } catch (NumberFormatException nfe) {
			    	cid = -1;
			    }

		        if (cid > 0xFFFF) {
		        	cid &= 0xFFFF;
		        }
		       	// No area code is taken from the text form, so the LAC part always shows -1 here.
		       	lac = -1;
		       	
		        String str_lac = context.getString(R.string.str_lac);
				String str_cid = context.getString(R.string.str_cid);

		        // Same text format as the GSM and CDMA cases.
		        cellIDNumber = "LAC/CID: " + lac + "/" + cid;
			}
	    }
	    return cellIDNumber;
	} 
	//----//-----//-----//CELL LOCATION End --------//-----//-----//
	//----//-----//-----//Mnc Provider Zuweisung Begin --------//-----//-----//
	/**
	 * @param mcc
	 * @param mnc
	 * @return Komplleter Mnc Netzwerk namen
	 */
	private static String getMncProvider(final String mcc, final String mnc) {
		// Mobile Country Code & Mobile Network Code

		int mcc_int = -1;
		// Maps the four supported country codes to the switch cases 0 to 3; any other code gets -1
		// and takes the default case.
		if (mcc.equals("262")) {
			mcc_int = 0;
		} else if (mcc.equals("234")) {
			mcc_int = 1;
		} else if (mcc.equals("310")) {
			mcc_int = 2;
		} else if (mcc.equals("311")) {
			mcc_int = 3;
		}

		// Each table is searched with an exact string match, so "02" and "002" are different
		// codes.
		switch (mcc_int) {
		// Germany
		case 0:
			final String[][] arrMnc = { { "01", "T-Mobile" },
					{ "02", "Vodafone" }, { "03", "O2 (E-Plus)" },
					{ "04", "Vodafone" }, { "05", "O2 (E-Plus)" },
					{ "06", "T-Mobile" }, { "07", "O2" }, { "08", "O2" },
					{ "09", "Vodafone" }, { "10", "Arcor" }, { "11", "O2" },
					{ "12", "Dolphin" }, { "13", "Mobilcom" },
					{ "20", "O2 (E-Plus)" }, { "43", "Lyca Mobile" },
					{ "901", "Debitel" } };

			// Rows are checked in array order and the first row whose code equals mnc wins.
			for (final String[] element : arrMnc) {
				if (element[0].equals(mnc)) {
					return element[1];
				}
			}
			// An unmatched network code is returned as it is, so the widget shows the bare number.
			return mnc;
			// GB
		case 1:

			final String[][] arrMnc2 = { { "00", "British Telecom / EE" },
					{ "01", "Mudio Mobile" }, { "02", "O2" },
					{ "03", "Jersey Airtel" }, { "07", "Cable and Wireless" },
					{ "10", "O2" }, { "11", "O2" }, { "15", "Vodafone" },
					{ "16", "Talk Talk" }, { "17", "Flextel" },
					{ "18", "Wire9 Telecom" }, { "19", "Teleware Plc" },
					{ "20", "Hutchison 3G UK" },
					{ "30", "Everything Everywhere" }, { "31", "Virgin" },
					{ "32", "Virgin" }, { "33", "Everything Everywhere" },
					{ "34", "Everything Everywhere" },
					{ "50", "Jersey Telecom" }, { "55", "Cable and Wireless" },
					{ "58", "Manx" }, { "75", "Inquam Telecom" },
					{ "76", "British Telecom / EE" }, { "78", "Airwave" },
					{ "91", "Vodafone" } };

			for (final String[] element : arrMnc2) {
				if (element[0].equals(mnc)) {
					return element[1];
				}
			}
			return mnc;

			// USA
		case 2:
		// The two codes that share a table fall through to the same lookup.
		case 3:

			// Several codes appear in more than one row; the loop returns the first row found.
			// Code "11" maps to an empty string, which leaves the operator name blank.
			final String[][] arrMnc3 = { { "00", "Mid-Tex Cellular" },
					{ "03", "Verizon Wireless" }, { "04", "Verizon Wireless" },
					{ "05", "Verizon Wireless" }, { "07", "Highland" },
					{ "10", "Verizon Wirelss" },
					{ "10", "Chariton Valley Communications" },
					{ "11", "" }, { "12", "Verizon Wireless" },
					{ "13", "Alltel Wireless" },
					{ "16", "Cricket Communications" },
					{ "17", "North Sight Communications Inc." },
					{ "20", "Union Telephone Company" },
					{ "20", "Missouri RSA 5 Partnership" },
					{ "26", "T-Mobile" }, { "30", "Indigo Wireless" },
					{ "30", "Centennial Communications" }, { "34", "Airpeak" },
					{ "40", "Concho Cellular Telephone Co., Inc." },
					{ "40", "Commnet Wireless" }, { "46", "TMP Corp" },
					{ "50", "Wikes Cellular" },
					{ "60", "Farmers Cellular Telephone" },
					{ "60", "Consolidated Telcom" },
					{ "70", "Highland Cellular, Inc." }, { "70", "AT&T" },
					{ "80", "Pine Telephone Company" },
					{ "80", "Corr Wireless Communications LLC" },
					{ "90", "Long Lines Wireless LLC" }, { "90", "AT&T" },
					{ "100", "High Plains Wireless" },
					{ "100", "New Mexico RSA 4 East Ltd. Partnership" },
					{ "110", "Verizon Wireless" },
					{ "110", "High Plains Wireless" }, { "120", "Sprint" },
					{ "130", "Alltel" }, { "140", "MBO Wireless" },
					{ "150", "AT&T" }, { "150", "Wilkes Cellular" },
					{ "160", "T-Mobile" }, { "170", "Broadpoint Inc" },
					{ "180", "West Central Wireless" },
					{ "190", "Alaska Wireless Communications LLC" },
					{ "210", "Farmers Cellular Telephone" },
					{ "260", "T-Mobile" }, { "260", "Cellular One" },
					{ "270", "Lamar Country Cellular" },
					{ "290", "NEP Wireless" },
					{ "300", "Smart Call (Truphone)" },
					{ "311", "Farmers Wireless" },
					{ "320", "Smith Bagley Inc, dba Cellular One" },
					{ "330", "Michigan Wireless, LLC" },
					{ "340", "Westlink Communications" },
					{ "370", "General Communication Inc." },
					{ "390", "Verizon Wireless" }, { "400", "Wave Runner LLC" },
					{ "410", "AT&T" },
					{ "420", "Cincinnati Bell Wireless LLC" },
					{ "430", "Alaska Digitel LLC" },
					{ "450", "Viaero Wireless" }, { "460", "TMP Corp" },
					{ "480", "Verizon Wireless" }, { "490", "T-Mobile" },
					{ "500", "Alltel" }, { "510", "Airtel Wireless LLC" },
					{ "530", "West Virginia Wireless" },
					{ "530", "NewCore Wireless" },
					{ "540", "Oklahoma Western Telephone Company" },
					{ "560", "AT&T" }, { "570", "MTPCS LLC" }, { "590", "Alltel" },
					{ "610", "Elkhart Telephone Co." },
					{ "620", "Coleman County Telecommunications Inc. (Trans Texas PCS)" },
					{ "630", "Choice Wireless" },
					{ "640", "Airadigm Communications" },
					{ "650", "Jasper Wireless Inc." },
					{ "660", "MetroPCS" }, { "670", "Northstar" },
					{ "680", "AT&T" },
					{ "690", "Conestoga Wireless Company" },
					{ "730", "SeaMobile" },
					{ "740", "Convey Communications Inc." },
					{ "760", "Panhandle Telecommunications Systems Inc." },
					{ "770", "Iowa Wireless Services LLC dba I Wireless" },
					{ "790", "PinPoint Communications Inc." },
					{ "830", "Caprock Cellular Ltd. Partnership" },
					{ "840", "Telecom North America Mobile, Inc." },
					{ "850", "Aeris Communications, Inc." },
					{ "870", "Kaplan Telephone Company Inc." },
					{ "880", "Advantage Cellular Systems, Inc." },
					{ "890", "Verizon Wireless" },
					{ "900", "Mid-Rivers Communications" },
					{ "910", "Verizon Wireless" },
					{ "940", "Poka Lambro Telecommunications Ltd." },
					{ "950", "Iris Wireless LLC" },
					{ "960", "Texas RSA 1 dba XIT Cellular" },
					{ "970", "Globalstar USA" } };

			// Same first-match search as the other tables.
			for (final String[] element : arrMnc3) {
				if (element[0].equals(mnc)) {
					return element[1];
				}
			}
			return mnc;

		// Reached only for mcc_int -1; the renderers call this method just for the four listed
		// codes.
		default:
			return mnc;

		}
	}
   
	/**
	 * From API 26 the work is queued on MyMobileWidgetJobService; below that
	 * SignalStrengthServiceMobile22 is started directly, and closeMyServices stops only that older
	 * form.
	 */
	private void startMobileService(Context context) {
		if (Build.VERSION.SDK_INT >= 26) {
			Intent copyService = new Intent(context.getApplicationContext(),MyMobileWidgetJobService.class);
			copyService.addFlags(Intent.FLAG_ACTIVITY_REORDER_TO_FRONT	| Intent.FLAG_ACTIVITY_NEW_TASK);
			// The job id 72 identifies this work for JobIntentService, which expects every enqueue
			// of the same class to use the same id.
			JobIntentService.enqueueWork(context, MyMobileWidgetJobService.class, 72, copyService);
		}else{
			Intent copyService = new Intent(context.getApplicationContext(),SignalStrengthServiceMobile22.class);
			copyService.addFlags(Intent.FLAG_ACTIVITY_REORDER_TO_FRONT| Intent.FLAG_ACTIVITY_NEW_TASK);
			// Started with the caller's context, while closeMyServices stops it through the
			// application context; both address the same component.
			context.startService(copyService);
		}
	}
	
	/**
	 * Reads the ASU string from the MOBILE_ASUNUMBER extra of a signal broadcast.
	 */
	private String getBundleIntent(Intent intent) {
		String mobile_asunumber = "0";
		
		// With no extras or no such key, the default "0" is returned.
		if( intent.getExtras() != null && intent.getExtras().containsKey("MOBILE_ASUNUMBER")){
			final Bundle bundle = intent.getExtras();
			if(bundle != null) { 
				mobile_asunumber = bundle.getString("MOBILE_ASUNUMBER");
			}
		}	
		// updateAppWidget parses the result and turns an empty or non-numeric string into ASU 0.
		return mobile_asunumber;
	}
	
	// true, sobald mindestens ein Display nicht ausgeschaltet ist
	private static boolean isScreenOn(Context c) {
		// false unless some display reports a state other than off.
		boolean isscreenon = false;

		// From API 20 every display is checked, so an external display that is on also counts as
		// screen on.
		if(Build.VERSION.SDK_INT >= 20  ) {
			DisplayManager dm = (DisplayManager) c.getSystemService(Context.DISPLAY_SERVICE);
			// The loop keeps going after a match; the result only goes from false to true.
			for (Display display : dm.getDisplays()) {
				if (display.getState() != Display.STATE_OFF) {
					isscreenon = true;
				}
			}
		}else{
			// Older versions ask PowerManager for the screen state.
			final PowerManager pm = (PowerManager) c.getSystemService(android.content.Context.POWER_SERVICE);
			isscreenon = pm.isScreenOn();
		}
		return isscreenon;
	}

	/**
	 * Returns -1 for a null manager, which matches none of the renderers' branches.
	 */
	public static int getMyNetworkType(final TelephonyManager tel) {
		if( tel == null) return -1;
		if( Build.VERSION.SDK_INT >= 24 ) {
			// The check uses the static myContext, so it depends on onReceive, onEnabled or
			// onUpdate having run first.
			if(ContextCompat.checkSelfPermission(myContext,Manifest.permission.READ_PHONE_STATE) == PackageManager.PERMISSION_GRANTED) {
				// With READ_PHONE_STATE granted, the data network type is returned, except for
				// IWLAN, where the voice network type is used.
				return tel.getNetworkType() == NETWORK_TYPE_IWLAN ? tel.getVoiceNetworkType() : tel.getDataNetworkType(); 
			}else{
				// Without READ_PHONE_STATE, and below API 24, the general network type is
				// returned.
				return tel.getNetworkType();
			}
		}else{
			return tel.getNetworkType();
		}
	}

	/**
	 * Reports whether at least two subscriptions are active and, as a side effect, stores the ids
	 * of the first two list entries in SUB_ID_SIM01 and SUB_ID_SIM02.
	 */
	private boolean isDualSIM_IS_DUAL_SIM_FROM_SubscriptionManager(Context context) {

		// The subscription calls used here need API 24; older versions report a single SIM.
		if( Build.VERSION.SDK_INT< 24 ) return false;

		// Without READ_PHONE_STATE the ids stay as they were and false is returned.
		if (ContextCompat.checkSelfPermission(context,Manifest.permission.READ_PHONE_STATE) != PackageManager.PERMISSION_GRANTED) {
			return false;
		}

		SubscriptionManager subscriptionManager = (SubscriptionManager) context.getSystemService(Context.TELEPHONY_SUBSCRIPTION_SERVICE);

		// The list order decides which subscription counts as the first SIM.
		List<SubscriptionInfo> subscriptionInfoList = subscriptionManager.getActiveSubscriptionInfoList();

		boolean IS_DUAL_SIM_FROM_SubscriptionManager=false;

		// The dual-SIM flag comes from the count, not from the list, which is read separately
		// below.
		if (subscriptionManager.getActiveSubscriptionInfoCount() >= 2) IS_DUAL_SIM_FROM_SubscriptionManager= true;

		// A null list leaves both ids unchanged, so onReceive then keeps the default manager.
		if( subscriptionInfoList != null) {
			for (int active_sub = 0; active_sub < subscriptionInfoList.size(); active_sub++) {
				// Only the first two entries are stored; further subscriptions are ignored.
				if( active_sub == 0) SUB_ID_SIM01 = subscriptionInfoList.get(active_sub).getSubscriptionId();
				if( active_sub == 1) SUB_ID_SIM02 = subscriptionInfoList.get(active_sub).getSubscriptionId();
			}
		}

		// This local flag shadows the instance field; callers copy the result into the field
		// themselves.
		return IS_DUAL_SIM_FROM_SubscriptionManager;
	}
	
	/**
	 * Same setup as at the start of onReceive, for renderer calls that find telManager still null.
	 */
	private void initTelManager(Context context) {
		if (Build.VERSION.SDK_INT >= 23) {
			if ((ContextCompat.checkSelfPermission(context, android.Manifest.permission.READ_PHONE_STATE) +
				 ContextCompat.checkSelfPermission(context, android.Manifest.permission.ACCESS_FINE_LOCATION) +
				 ContextCompat.checkSelfPermission(context, Manifest.permission.ACCESS_COARSE_LOCATION)) == PackageManager.PERMISSION_GRANTED) {
				telManager = (TelephonyManager) context.getSystemService(Context.TELEPHONY_SERVICE);
				
				if( Build.VERSION.SDK_INT >= 24 ) {
					IS_DUAL_SIM_FROM_SubscriptionManager = isDualSIM_IS_DUAL_SIM_FROM_SubscriptionManager(context);
					// The subscription id was just filled by the dual-SIM call, so this test sees
					// the current value.
					if( IS_DUAL_SIM_FROM_SubscriptionManager & SUB_ID_SIM01 !=-1) {
						telManager = telManager.createForSubscriptionId(SUB_ID_SIM01);
					}
				}
				
			} else {
				// Without all three permissions the default TelephonyManager is used and no
				// dual-SIM lookup is made.
				telManager = (TelephonyManager) context.getSystemService(Context.TELEPHONY_SERVICE);
			}
		} else {
			telManager = (TelephonyManager) context.getSystemService(Context.TELEPHONY_SERVICE);
		}
	}	
	
}
