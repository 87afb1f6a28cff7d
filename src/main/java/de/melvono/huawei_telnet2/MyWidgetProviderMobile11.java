/*
 * Keeps a 1x1 home-screen widget showing mobile signal strength, redrawn when a broadcast carries
 * a new ASU value, the user unlocks the phone or the standard widget update runs. onReceive first
 * picks a TelephonyManager, bound to the first SIM's subscription on dual-SIM devices, then
 * handles the action: it starts the background signal service, stores the latest ASU in a static
 * field, or calls closeMyServices when no display is on. Every redraw goes through
 * updateAppWidget, which reads style preferences and passes the parsed ASU to one of three bar
 * renderers. The renderers turn ASU into dBm, a percentage and a bar image, and pick a
 * data-activity icon through the net* helpers. All of these read the shared static telManager, so
 * it must be set before any redraw.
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
import android.telephony.SubscriptionInfo;
import android.telephony.SubscriptionManager;
import android.telephony.TelephonyManager;
import android.view.Display;
import android.widget.RemoteViews;

import androidx.core.app.ActivityCompat;
import androidx.core.app.JobIntentService;
import androidx.core.content.ContextCompat;

import java.util.List;

public class MyWidgetProviderMobile11 extends AppWidgetProvider {
	String TAG = "NetworkSignalInfoPro";

	/**
	 * SharedPreferences file that updateAppWidget reads WhichWidgetStyle, alphaWert, COLOR_BARS,
	 * SHOW_PERCENT and SHOW_SIM_CARD from; each missing key falls back to the default given where
	 * it is read.
	 */
	static public final String		PREF_MOBILE_FILE_NAME11 = "prefmobilefile11";
	/**
	 * Action of intents that deliver a new ASU reading as the String extra MOBILE_ASUNUMBER;
	 * onReceive stores it in my_asunumber_show and redraws every widget of this provider, but only
	 * while a display is on.
	 */
	public static String SIGNALSTRENGTHUPDATE22 = "de.melvono.huawei_telnet2.SIGNALSTRENGTHUPDATE22";
	/**
	 * Action that makes onReceive restart the signal service and redraw all widgets from the
	 * stored ASU value when a display is on, or call closeMyServices when none is.
	 */
	public static String MOBILE_SERVICE_RESTART = "de.melvono.huawei_telnet2.MOBILE_SERVICE_RESTART";

	static boolean airplane_mode_was_active;

	private String FILENAME_NSI_ASUNUMBER = "file_nsi_asunumber";

	/**
	 * Last Context seen by onReceive or onUpdate, static so the static getMyNetworkType can check
	 * READ_PHONE_STATE with it; while it is still null that check and the IWLAN swap are skipped.
	 */
	private static Context myContext;
	/**
	 * Set by isDualSim when at least two subscriptions are active; together with a known
	 * SUB_ID_SIM01 it makes telManager bind to that subscription.
	 */
	private boolean isDualSimFlag = false;
	/**
	 * Subscription ids of the first and second entry of the active subscription list as read by
	 * isDualSim, -1 until one has been read; only SUB_ID_SIM01 is used to bind telManager.
	 */
	private int SUB_ID_SIM01 = -1;
	private int SUB_ID_SIM02 = -1;

	/**
	 * Entry point for every broadcast to this provider. It chooses telManager first, then handles
	 * widget deletion, USER_PRESENT, the ASU update and the restart action itself. Any other
	 * action, such as the standard widget update, matches none of these branches and reaches
	 * super.onReceive at the end, which dispatches it to onUpdate, onEnabled or onDisabled. Each
	 * custom redraw calls updateAppWidget for every widget id of this provider and then a partial
	 * update that adds the two click targets.
	 */
	@Override
	public void onReceive(final Context context, final Intent intent) {
		myContext = context;		//wird öfter gebraucht
		boolean have_permissions = false;                                               //ab AN 6.0 muss ich bei kritischen Funktionen nachfragen ob OK
		// Below API 23 runtime permissions do not exist, so the default TelephonyManager is taken
		// without any check, as in the else branch further down.
		if(Build.VERSION.SDK_INT>=23) {
			// checkSelfPermission yields 0 for granted and a negative value for denied, so the sum
			// of the three results equals PERMISSION_GRANTED only when all three permissions are
			// held; a single denial makes the sum negative and selects the else branch.
			have_permissions = ContextCompat.checkSelfPermission(myContext, Manifest.permission.READ_PHONE_STATE) +
					ContextCompat.checkSelfPermission(myContext, android.Manifest.permission.ACCESS_FINE_LOCATION) +
					ContextCompat.checkSelfPermission(myContext, android.Manifest.permission.ACCESS_COARSE_LOCATION) == PackageManager.PERMISSION_GRANTED;

		}
		if(Build.VERSION.SDK_INT>=23){		//checkSelfPermission delivers: PERMISSION_GRANTED, PERMISSION_DENIED
			if(have_permissions){
				// With all permissions held the default manager is fetched first and may then be
				// replaced by one bound to the first SIM below; the subscription lookup in
				// isDualSim needs READ_PHONE_STATE, which is why it sits inside this branch.
				telManager = (TelephonyManager) myContext.getSystemService(Context.TELEPHONY_SERVICE);
				if(Build.VERSION.SDK_INT>=24) {		// Dualsim wird erst ab API 24 möglich
					isDualSimFlag = isDualSim(context); //techn.Info ob DualSim möglich ist
					// The manager is re-bound only when isDualSim counted two or more active
					// subscriptions and stored the first entry's id; otherwise the default manager
					// from above is kept for all later reads in this broadcast and by the static
					// helpers.
					if (isDualSimFlag & (SUB_ID_SIM01 != -1)) {
						telManager = telManager.createForSubscriptionId(SUB_ID_SIM01);        // 1. noch manuell
					}
				}
			}
			else{
				// Without the permissions the default manager is still set, because the renderers
				// and net* helpers call methods on telManager and need a non-null value.
				telManager = (TelephonyManager) myContext.getSystemService(Context.TELEPHONY_SERVICE);
			}
		}
		else{
			telManager = (TelephonyManager) myContext.getSystemService(Context.TELEPHONY_SERVICE);
		}

		// A deleted widget is forwarded to onDeleted by hand with the id taken from the intent
		// extras; an INVALID_APPWIDGET_ID value is ignored.
		if (AppWidgetManager.ACTION_APPWIDGET_DELETED.equals(intent.getAction())) {
			final int appWidgetId = intent.getExtras().getInt( AppWidgetManager.EXTRA_APPWIDGET_ID, AppWidgetManager.INVALID_APPWIDGET_ID);
			if (appWidgetId != AppWidgetManager.INVALID_APPWIDGET_ID) {
				this.onDeleted(context, new int[] { appWidgetId });
			}
		} else {
			// Widget ids currently placed for this provider class, looked up by package name and
			// the runtime class name; each branch below redraws every id in this array, so an
			// empty array simply means no redraw.
			ComponentName componentMobile11 = new ComponentName(context.getPackageName(),     // Get all ids
					        getClass().getName());
			AppWidgetManager appWidgetManager11 = AppWidgetManager.getInstance(context);
			int[] appWidgetIds = appWidgetManager11.getAppWidgetIds(componentMobile11);
			if(appWidgetIds.length < 0){
				// Last in Use Widget is Disabled (removed)
				onDisabled(context);
			}

			// On unlock the signal service is started again, then every widget is redrawn from the
			// stored ASU value, since this intent carries no reading of its own.
			if (intent.getAction().equals(Intent.ACTION_USER_PRESENT)) {
					startMobileService(context);

					// Each widget gets a fresh RemoteViews here with its own settings and
					// main-activity targets before the partial update.
					for (int widgetId : appWidgetIds) {
						RemoteViews remoteViews11 = new RemoteViews(context.getPackageName(), R.layout.widgetlayout_mobile_1x1);
						Intent configIntent = new Intent(context, WidgetConfigMobile11.class);
						configIntent.putExtra(AppWidgetManager.EXTRA_APPWIDGET_ID, widgetId);
						configIntent.putExtra("FROMPROVIDER", true);
						// The widget id is the request code, so each widget gets its own
						// PendingIntent; with a shared code the intents would differ only in
						// extras, count as one, and FLAG_UPDATE_CURRENT would let every widget
						// open the settings for the last id written.
						PendingIntent pendingIntent = PendingIntent.getActivity(context, widgetId, configIntent, PendingIntent.FLAG_UPDATE_CURRENT);  // alle eigene Moeglichkeit
						remoteViews11.setOnClickPendingIntent(R.id.buttonwidgetprefs, pendingIntent);
						// The main activity is addressed by package and class name strings rather
						// than a class reference, so renaming that class or package also requires
						// changing these strings.
						Intent configIntentMain = new Intent();
						configIntentMain.setClassName("de.melvono.huawei_telnet2", "de.melvono.huawei_telnet2.TelnetActivity");
						configIntentMain.putExtra(AppWidgetManager.EXTRA_APPWIDGET_ID, widgetId);
						PendingIntent pendingIntentMain = PendingIntent.getActivity(context, widgetId, configIntentMain, PendingIntent.FLAG_UPDATE_CURRENT);
						remoteViews11.setOnClickPendingIntent(R.id.buttonwidgetmain, pendingIntentMain);
						// Order matters: updateAppWidget pushes a complete new RemoteViews, which
						// replaces what the host shows, so the click handlers are merged in
						// afterwards with partiallyUpdateAppWidget; in reverse order the full
						// update would drop them.
						updateAppWidget(context, appWidgetManager11, widgetId, my_asunumber_show);
						appWidgetManager11.partiallyUpdateAppWidget(widgetId, remoteViews11);
					}
			}
			 else                                                                            // Alles andere muss hier unter
			 if (SIGNALSTRENGTHUPDATE22.equals(intent.getAction())) {

				((PowerManager) context.getSystemService(Context.POWER_SERVICE)).isScreenOn();
				// When no display is on, nothing is redrawn and the reading carried by this intent
				// is dropped, so my_asunumber_show keeps its previous value.
				boolean screenActiv = isScreenOn(context);                            // Displaystatus lesen
				if (!screenActiv) {             //Screen is off or unchanged      // save mobile Batterie using, Bildschirm ist aus
					// closeMyServices acts only below API 26 and only when countWidget finds no
					// widget of the three mobile providers, so with widgets placed this call
					// leaves the service running.
					closeMyServices(context);                                                // ohne diese Meldung könnte es sein, dass die Service noch läuft obwohl das Telef. im Standby ist.
				} else {    // jetzt den ASU Wert aus den Intent holen -- der ist angekommen, also muss auch übertragen werden
					// The new reading is kept in the static field so that later USER_PRESENT,
					// restart and onUpdate redraws show it too; a missing extra gives "0".
					my_asunumber_show = getBundleIntent(intent);
					// One RemoteViews is built outside the loop; its two click handlers are
					// replaced with the current widget's intents on each pass before the partial
					// update, so each widget still receives handlers carrying its own id.
					RemoteViews remoteViews11 = new RemoteViews(context.getPackageName(), R.layout.widgetlayout_mobile_1x1);
					for (int widgetId : appWidgetIds) {
						Intent configIntentMain = new Intent();
						configIntentMain.setClassName("de.melvono.huawei_telnet2", "de.melvono.huawei_telnet2.TelnetActivity");
						configIntentMain.putExtra(AppWidgetManager.EXTRA_APPWIDGET_ID, widgetId);
						PendingIntent pendingMain = PendingIntent.getActivity(context, widgetId, configIntentMain, PendingIntent.FLAG_UPDATE_CURRENT);
						remoteViews11.setOnClickPendingIntent(R.id.buttonwidgetmain_mobile_1x1, pendingMain);
						Intent configIntent = new Intent(context, WidgetConfigMobile11.class);
						configIntent.putExtra(AppWidgetManager.EXTRA_APPWIDGET_ID, widgetId);
						configIntent.putExtra("FROMPROVIDER", true);
						PendingIntent pendintIntentConfig = PendingIntent.getActivity(context, widgetId, configIntent, PendingIntent.FLAG_UPDATE_CURRENT);  // alle eigene Moeglichkeit
						remoteViews11.setOnClickPendingIntent(R.id.buttonwidgetprefs_mobile_1x1, pendintIntentConfig);
						updateAppWidget(context, appWidgetManager11, widgetId, my_asunumber_show);
						appWidgetManager11.partiallyUpdateAppWidget(widgetId, remoteViews11);
					}
				}
			} else if (MOBILE_SERVICE_RESTART.equals(intent.getAction())) {
					// Same screen gate as the ASU update; when a display is on, the service is
					// started again and widgets are redrawn from the last stored ASU, not from any
					// value in this intent.
					boolean screenActiv = isScreenOn(context);                            // Displaystatus lesen
					if (!screenActiv) {             //Screen is off or unChanged      // save mobile Batterie using, Bildschirm ist aus
						closeMyServices(context);                                                // ohne diese Meldung könnte es sein, dass die Service noch läuft obwohl das Telef. im Standby ist.
					} else {
						startMobileService(context);

						RemoteViews remoteViews11 = new RemoteViews(context.getPackageName(), R.layout.widgetlayout_mobile_1x1);
						for (int widgetId : appWidgetIds) {
							Intent configIntentMain = new Intent();
							configIntentMain.setClassName("de.melvono.huawei_telnet2", "de.melvono.huawei_telnet2.TelnetActivity");
							configIntentMain.putExtra(AppWidgetManager.EXTRA_APPWIDGET_ID, widgetId);
							PendingIntent pendingMain = PendingIntent.getActivity(context, widgetId, configIntentMain, PendingIntent.FLAG_UPDATE_CURRENT);
							remoteViews11.setOnClickPendingIntent(R.id.buttonwidgetmain_mobile_1x1, pendingMain);
							Intent configIntent = new Intent(context, WidgetConfigMobile11.class);
							configIntent.putExtra(AppWidgetManager.EXTRA_APPWIDGET_ID, widgetId);
							configIntent.putExtra("FROMPROVIDER", true);
							PendingIntent pendintIntentConfig = PendingIntent.getActivity(context, widgetId, configIntent, PendingIntent.FLAG_UPDATE_CURRENT);  // alle eigene Moeglichkeit
							remoteViews11.setOnClickPendingIntent(R.id.buttonwidgetprefs_mobile_1x1, pendintIntentConfig);
							updateAppWidget(context, appWidgetManager11, widgetId, my_asunumber_show);  // Parameter laden
							appWidgetManager11.partiallyUpdateAppWidget(widgetId, remoteViews11);
						}
					}
			}
		}
		// Called last so the base class still dispatches the standard widget actions to onUpdate,
		// onDeleted, onEnabled and onDisabled after the custom handling above.
		super.onReceive(context, intent);
	}

	/**
	 * Runs when the last widget of this provider is removed; whether the service actually stops
	 * depends on closeMyServices also finding no widgets of the other two mobile providers.
	 */
	@Override
	public void onDisabled(Context context) {                                   // the last Widget is now deleted
		super.onDisabled(context);
		closeMyServices(context);
	}

	/**
	 * Stops SignalStrengthServiceMobile22 only when countWidget returns zero and the device is
	 * below API 26; from API 26 startMobileService enqueues MyMobileWidgetJobService instead, and
	 * this method does nothing. Example: one MyWidgetProviderMobile21 widget still placed gives a
	 * count of 1, so nothing is stopped.
	 */
	public void closeMyServices(Context context){
		int amountWidget = countWidget(context);
		if((amountWidget < 1) && (Build.VERSION.SDK_INT < 26)) {
			Intent serviceIntent21 = new Intent(context.getApplicationContext(), SignalStrengthServiceMobile22.class);
			context.getApplicationContext().stopService(serviceIntent21);
		}
	}

	@Override
	public void onEnabled(Context context) {
		super.onEnabled(context);
	}

	/**
	 * Called for the standard widget update and, as the existing note says, directly by the setup
	 * screen. It records the context, makes sure telManager exists because the renderers read it,
	 * and when a display is on starts the service and redraws each given id from the stored ASU.
	 * With every display off the widgets are left as they are.
	 */
	@Override
	public void onUpdate(Context context, AppWidgetManager appWidgetManager,           // Will be called when widget is assigned
	        						int[] appWidgetIds) {

		myContext = context;			// aktuellen Context merken
		if (telManager == null) initTelManager(context);	// called directly by the setup screen, before any onReceive
		boolean screenActiv = isScreenOn(context);
			if (screenActiv){
				startMobileService(context);
				for (int appWidgetId : appWidgetIds) {
					RemoteViews remoteViews11 = new RemoteViews(context.getPackageName(), R.layout.widgetlayout_mobile_1x1);
					Intent configIntent = new Intent(context, WidgetConfigMobile11.class);
					configIntent.putExtra(AppWidgetManager.EXTRA_APPWIDGET_ID, appWidgetId);
					configIntent.putExtra("FROMPROVIDER", true);
					PendingIntent pendingIntent = PendingIntent.getActivity(context, appWidgetId, configIntent, PendingIntent.FLAG_UPDATE_CURRENT);  // alle eigene Moeglichkeit
					remoteViews11.setOnClickPendingIntent(R.id.buttonwidgetprefs, pendingIntent);
					Intent configIntentMain = new Intent();
					configIntentMain.setClassName("de.melvono.huawei_telnet2", "de.melvono.huawei_telnet2.TelnetActivity");
					configIntentMain.putExtra(AppWidgetManager.EXTRA_APPWIDGET_ID, appWidgetId);
					PendingIntent pendingIntentMain = PendingIntent.getActivity(context, appWidgetId, configIntentMain, PendingIntent.FLAG_UPDATE_CURRENT);
					remoteViews11.setOnClickPendingIntent(R.id.buttonwidgetmain, pendingIntentMain);
					// Same order as in onReceive: the full update first, then the partial update
					// that adds the click targets on top.
					updateAppWidget(context, appWidgetManager, appWidgetId, my_asunumber_show);				// Parameter laden
					appWidgetManager.partiallyUpdateAppWidget(appWidgetId, remoteViews11);
				}
		}
		super.onUpdate(context, appWidgetManager, appWidgetIds);
	}

	/**
	 * Text form of the last ASU value, static so it is shared by every instance of this provider
	 * in the process. It starts as "0", so a redraw before the first reading shows -113 dBm on the
	 * non-LTE path, 0 percent and the zero-bar image.
	 */
	private static String my_asunumber_show = "0";					// zuletzt empfangener ASU-Wert



	/**
	 * Builds a fresh RemoteViews for one widget: SIM icon and background from the preferences,
	 * then signal text, bar image and data icon from one renderer, and pushes it with a full
	 * updateAppWidget. Click handlers are not set here; callers add them afterwards with a partial
	 * update.
	 */
	public void updateAppWidget(Context context, AppWidgetManager appWidgetManager, int widgetId, String mobileAsu){
				RemoteViews remoteViews11 = new RemoteViews(context.getPackageName(), R.layout.widgetlayout_mobile_1x1);
				 SharedPreferences prefsmobilewidget;
				 // MODE_MULTI_PROCESS makes the file be checked for changes from other processes
				 // when it is opened, so settings saved elsewhere show up on the next redraw;
				 // before Honeycomb the private mode is used.
				 if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.HONEYCOMB) {
					 prefsmobilewidget = context.getSharedPreferences(PREF_MOBILE_FILE_NAME11,Context.MODE_MULTI_PROCESS);     // wir zeichnen das Widget neu
				 }else {
					 prefsmobilewidget = context.getSharedPreferences(PREF_MOBILE_FILE_NAME11, Context.MODE_PRIVATE);     // wir zeichnen das Widget neu
				 }
				 // Defaults when a key is missing: style 0, fully opaque alpha 255, colour variant
				 // 0 (blue), no percentage and no SIM icon.
				 int bgWhichStyle =  prefsmobilewidget.getInt("WhichWidgetStyle", 0);
				 int alphawert =  prefsmobilewidget.getInt("alphaWert", 255);
				 int colorbars = prefsmobilewidget.getInt("COLOR_BARS", 0);
				 boolean shoPercent = prefsmobilewidget.getBoolean("SHOW_PERCENT", false);
				 boolean simcard = prefsmobilewidget.getBoolean("SHOW_SIM_CARD", false);

				 // The SIM image view always gets a drawable, either the SIM card or the empty
				 // one, because the RemoteViews is new and the full update would otherwise fall
				 // back to the layout's default.
				 if(simcard){
					 remoteViews11.setImageViewResource(R.id.imageview_simcard, R.drawable.sim_card_01);
				 }
				 else{
					 remoteViews11.setImageViewResource(R.id.imageview_simcard, R.drawable.leer);
				 }

				 // blauer Kreis als Background mit unterschiedlichen Alpha
					switch (bgWhichStyle) {
					// Style 0 and any value not listed use the first background at full opacity
					// and ignore alphaWert; styles 1 to 4 each pick their background and apply the
					// stored alpha, style 1 with the same image as the default.
					default:
						remoteViews11.setImageViewResource(R.id.imageviewback_mobile_1x1, R.drawable.wifiwidgetback_1_1x1);    //dark
						remoteViews11.setInt(R.id.imageviewback_mobile_1x1, "setAlpha", 255);
						break;
					case 1:
						remoteViews11.setImageViewResource(R.id.imageviewback_mobile_1x1, R.drawable.wifiwidgetback_1_1x1);    //cyan
						remoteViews11.setInt(R.id.imageviewback_mobile_1x1, "setAlpha", alphawert);
						break;
					case 2:
						remoteViews11.setImageViewResource(R.id.imageviewback_mobile_1x1, R.drawable.wifiwidgetback_2_1x1);        // gruen
						remoteViews11.setInt(R.id.imageviewback_mobile_1x1, "setAlpha", alphawert);
						break;
					case 3:
						remoteViews11.setImageViewResource(R.id.imageviewback_mobile_1x1, R.drawable.wifiwidgetback_3_1x1);        // silber
						remoteViews11.setInt(R.id.imageviewback_mobile_1x1, "setAlpha", alphawert);
						break;
					case 4:
						remoteViews11.setImageViewResource(R.id.imageviewback_mobile_1x1, R.drawable.wifiwidgetback_4_1x1);        // hellblau
						remoteViews11.setInt(R.id.imageviewback_mobile_1x1, "setAlpha", alphawert);
				 }
					// An empty string or text that is not an integer becomes 0, e.g. "abc" throws
					// NumberFormatException and yields 0; a parsable value such as "-5" passes
					// through unchanged and ends as the zero-bar image with 0 percent.
					int asu_i = 0;
					try {
						if(mobileAsu.length() > 0) {
							asu_i = Integer.parseInt(mobileAsu);                                 // 0 ist unbekannt
						}
					}catch (NumberFormatException nfe){
							asu_i = 0;
					}
				 // COLOR_BARS picks the renderer: 0 blue, 1 black and white, 2 the coloured
				 // variant. Any other value calls no renderer, so the signal text, bar and data
				 // views stay at their layout defaults after the full update.
				 if(colorbars == 0){	//blue
					 setMobileBalkenBlue(asu_i, remoteViews11, context, shoPercent);
				 }
					else if (colorbars == 1){
					 setMobileBalkenSW(asu_i, remoteViews11, context, shoPercent);
				 }
					else if (colorbars == 2){
					 setMobileBalken(asu_i, remoteViews11, context, shoPercent);
				 }
				 appWidgetManager.updateAppWidget(widgetId, remoteViews11);
	}

	/**
	 * Factor that scales an LTE ASU reading onto the bar scale used by the non-LTE path. Example:
	 * ASU 50 times this factor is 13.48, cast to 13 bars.
	 */
	private static double lte_offset = 0.2696629213483146d;             // factor von asu by lte
	/**
	 * Blue renderer. It derives dBm, percentage and bar count from the ASU, returns early for
	 * airplane mode or an unknown type with no operator name, chooses the data-activity icon by
	 * network type, then writes the text views and the bar image. It reads the static telManager
	 * without a null check, so onReceive or onUpdate must have set it.
	 */
	private static void setMobileBalkenBlue(int mobileasu, RemoteViews remoteViews, Context context, boolean shoPercent){			// colorFul transparent Mobile

		int percent = 100;
		int dbmwert;
		int mobileasu_inbars;

		String operatorName = telManager.getNetworkOperatorName();
		ConnectivityManager conMann = (ConnectivityManager) context.getSystemService(Context.CONNECTIVITY_SERVICE);
		NetworkInfo netinfoWIFI = conMann.getNetworkInfo(ConnectivityManager.TYPE_WIFI);
		NetworkInfo netinfoMOB = conMann.getNetworkInfo(ConnectivityManager.TYPE_MOBILE);
		int mobtype = getMyNetworkType(telManager);    // ermittle Typ
		// Single | evaluates both comparisons; LTE, IWLAN and LTE_CA all take the LTE formulas
		// below, while getMyNetworkType has already replaced an IWLAN data type with the voice
		// type where it could.
		boolean myLTE = (mobtype == telManager.NETWORK_TYPE_LTE) | (mobtype == NETWORK_TYPE_IWLAN);
		boolean myLTE_CA = mobtype == NETWORK_TYPE_LTE_CA;

		if (myLTE | myLTE_CA) {

			// LTE path worked through: ASU 50 gives 50 - 140 = -90 dBm, 13 bars and (47 * 100) /
			// 67 = 70 percent. ASU 2 gives -100 / 67 = -1 by integer division, which the check
			// below clamps to 0.
			dbmwert = mobileasu - 140;
			mobileasu_inbars = (int) (mobileasu * lte_offset);
			percent = (mobileasu - 3) * 100 / 67;        // 3 - 70 -> 0 - 100 %
			if (mobileasu >= 70) {
				percent = 100;
			}
			if (mobileasu <= 3) {
				percent = 0;
			}
		} else {
			// Non-LTE path worked through: ASU 15 gives 2 * 15 - 113 = -83 dBm, 15 bars and 1500 /
			// 28 = 53 percent; ASU 28 and above clamp to 100 percent, ASU 0 or below to 0.
			dbmwert = 2 * mobileasu - 113;                // -113dbm = 0bars //not LTE
			mobileasu_inbars = mobileasu;
			percent = mobileasu * 100 / 28;        // 0 - 28 -> 0 - 100 %
			if (mobileasu >= 28) {
				percent = 100;
			}
			if (mobileasu <= 0) {
				percent = 0;
			}
		}
		// Airplane mode takes precedence over every other state: the computed values are discarded
		// and only the label plus the empty bar and data images are shown.
		if(isAirplaneModeOn(context)) {                                                           //Funke Deaktiv
			remoteViews.setTextViewText(R.id.text_mobile_dbm_prozent_1x1, " ");
			remoteViews.setTextViewText(R.id.text_mobile_dbm_1x1, context.getString(R.string.str_airplane_mode) + " Airplane Mode");
			remoteViews.setImageViewResource(R.id.imageview_data_1x1, R.drawable.leer );
			remoteViews.setImageViewResource(R.id.image_widget_mobile_1x1, R.drawable.w00_sw);
			return;
		}
		else if((mobtype == 0) && (operatorName == null)) {
			// No known network type and no operator name shows a dash instead of a dBm value and
			// returns before the percent and bar code at the end.
			remoteViews.setTextViewText(R.id.text_mobile_dbm_prozent_1x1, "  ");
			remoteViews.setTextViewText(R.id.text_mobile_dbm_1x1, "-");
			remoteViews.setImageViewResource(R.id.imageview_data_1x1, R.drawable.leer );
			remoteViews.setImageViewResource(R.id.image_widget_mobile_1x1, R.drawable.w00_sw);
			return;
		}
		// Each network-type branch follows one rule: with Wi-Fi connected the data icon stays
		// blank, with mobile data connected the helper for that radio draws the state and activity
		// icon, otherwise the icon is blank. Types no branch matches leave the data icon
		// untouched.
		if (mobtype == 0) {                       // Unknown Network TYPE or data is connected
				// kein Anschluß?
				remoteViews.setImageViewResource(R.id.imageview_data_1x1, R.drawable.leer );
				remoteViews.setImageViewResource(R.id.image_widget_mobile_1x1, R.drawable.w00_sw);
				if ((netinfoWIFI != null) && (netinfoWIFI.isConnected())) {
					remoteViews.setImageViewResource(R.id.imageview_data_1x1, R.drawable.leer );
				} else if ((netinfoMOB != null) && (netinfoMOB.isConnected())) {
					netUnknown(remoteViews, context);
				}
				else {		// mobile_data_en ist aus
					netUnknown(remoteViews, context);
				}

		}
		else if (mobtype == 1){
			// The Wi-Fi check comes first, so when both Wi-Fi and mobile report connected the data
			// icon is blank even though a mobile data state exists.
			if ((netinfoWIFI != null) && (netinfoWIFI.isConnected())) {
				remoteViews.setImageViewResource(R.id.imageview_data_1x1, R.drawable.leer );
			} else if ((netinfoMOB != null) && (netinfoMOB.isConnected())) {
				netGPRS(remoteViews, context);
			}
			else{
				remoteViews.setImageViewResource(R.id.imageview_data_1x1, R.drawable.leer );
			}
		}
		else if (mobtype == 2){
			if ((netinfoWIFI != null) && (netinfoWIFI.isConnected())) {
				remoteViews.setImageViewResource(R.id.imageview_data_1x1, R.drawable.leer );
			} else if ((netinfoMOB != null) && (netinfoMOB.isConnected())) {
				netEDGE(remoteViews, context);
			}
			else{
				remoteViews.setImageViewResource(R.id.imageview_data_1x1, R.drawable.leer );
			}
		}
		else if (mobtype == 3){
			if ((netinfoWIFI != null) && (netinfoWIFI.isConnected())) {
				remoteViews.setImageViewResource(R.id.imageview_data_1x1, R.drawable.leer );
			} else if ((netinfoMOB != null) && (netinfoMOB.isConnected())) {
				netUMTS(remoteViews, context);
			}
			else{
				remoteViews.setImageViewResource(R.id.imageview_data_1x1, R.drawable.leer );
			}
		}
		else if (mobtype == 8){
			if ((netinfoWIFI != null) && (netinfoWIFI.isConnected())) {
				remoteViews.setImageViewResource(R.id.imageview_data_1x1, R.drawable.leer );
			} else if ((netinfoMOB != null) && (netinfoMOB.isConnected())) {
				netHSDPA(remoteViews, context);
			}
			else{
				remoteViews.setImageViewResource(R.id.imageview_data_1x1, R.drawable.leer );
			}
		}
		else if (mobtype == 4){
			if ((netinfoWIFI != null) && (netinfoWIFI.isConnected())) {
				remoteViews.setImageViewResource(R.id.imageview_data_1x1, R.drawable.leer );
			} else if ((netinfoMOB != null) && (netinfoMOB.isConnected())) {
				netUnknown(remoteViews, context);
			}
			else{
				remoteViews.setImageViewResource(R.id.imageview_data_1x1, R.drawable.leer);
			}
		}
		else if (mobtype == 5){
			if ((netinfoWIFI != null) && (netinfoWIFI.isConnected())) {
				remoteViews.setImageViewResource(R.id.imageview_data_1x1, R.drawable.leer );
			} else if ((netinfoMOB != null) && (netinfoMOB.isConnected())) {
				netUnknown(remoteViews, context);
			}
			else{
				remoteViews.setImageViewResource(R.id.imageview_data_1x1, R.drawable.leer );
			}
		}
		else if (mobtype == 6){
			if ((netinfoWIFI != null) && (netinfoWIFI.isConnected())) {
				remoteViews.setImageViewResource(R.id.imageview_data_1x1, R.drawable.leer );
			} else if ((netinfoMOB != null) && (netinfoMOB.isConnected())) {
				netUnknown(remoteViews, context);
			}
			else{
				remoteViews.setImageViewResource(R.id.imageview_data_1x1, R.drawable.leer );
			}
		}
		else if (mobtype == 7){
			if ((netinfoWIFI != null) && (netinfoWIFI.isConnected())) {
				remoteViews.setImageViewResource(R.id.imageview_data_1x1, R.drawable.leer );
			} else if ((netinfoMOB != null) && (netinfoMOB.isConnected())) {
				netUnknown(remoteViews, context);
			}
			else{
				remoteViews.setImageViewResource(R.id.imageview_data_1x1, R.drawable.leer );
			}
		}
		else if (mobtype == 9){
			if ((netinfoWIFI != null) && (netinfoWIFI.isConnected())) {
				remoteViews.setImageViewResource(R.id.imageview_data_1x1, R.drawable.leer );
			} else if ((netinfoMOB != null) && (netinfoMOB.isConnected())) {
				netHSDPA(remoteViews, context);
			}
			else{
				remoteViews.setImageViewResource(R.id.imageview_data_1x1, R.drawable.leer );
			}
		}
		else if (mobtype == 10){
			if ((netinfoWIFI != null) && (netinfoWIFI.isConnected())) {
				remoteViews.setImageViewResource(R.id.imageview_data_1x1, R.drawable.leer );
			} else if ((netinfoMOB != null) && (netinfoMOB.isConnected())) {
				netHSPA(remoteViews, context);
			}
			else{
				remoteViews.setImageViewResource(R.id.imageview_data_1x1, R.drawable.leer );
			}
		}
		else if (mobtype == 11){
			if ((netinfoWIFI != null) && (netinfoWIFI.isConnected())) {
				remoteViews.setImageViewResource(R.id.imageview_data_1x1, R.drawable.leer );
			} else if ((netinfoMOB != null) && (netinfoMOB.isConnected())) {
				netUnknown(remoteViews, context);
			}
			else{
				remoteViews.setImageViewResource(R.id.imageview_data_1x1, R.drawable.leer );
			}
		}
		else if (mobtype == 12){
			if ((netinfoWIFI != null) && (netinfoWIFI.isConnected())) {
				remoteViews.setImageViewResource(R.id.imageview_data_1x1, R.drawable.leer );
			} else if ((netinfoMOB != null) && (netinfoMOB.isConnected())) {
				netUnknown(remoteViews, context);
			}
			else{
				remoteViews.setImageViewResource(R.id.imageview_data_1x1, R.drawable.leer );
			}
		}
		else if ((mobtype == telManager.NETWORK_TYPE_LTE) | (mobtype == NETWORK_TYPE_IWLAN)) {
			if ((netinfoWIFI != null) && (netinfoWIFI.isConnected())) {
				remoteViews.setImageViewResource(R.id.imageview_data_1x1, R.drawable.leer);
			} else if ((netinfoMOB != null) && (netinfoMOB.isConnected())) {
				netLTE(remoteViews, context);
			} else {
				remoteViews.setImageViewResource(R.id.imageview_data_1x1, R.drawable.leer);
			}
		}
		else if (mobtype == 14){
			if ((netinfoWIFI != null) && (netinfoWIFI.isConnected())) {
				remoteViews.setImageViewResource(R.id.imageview_data_1x1, R.drawable.leer );
			} else if ((netinfoMOB != null) && (netinfoMOB.isConnected())) {
				netUnknown(remoteViews, context);
			}
			else{
				remoteViews.setImageViewResource(R.id.imageview_data_1x1, R.drawable.leer );
			}
		}
		else if (mobtype == 15){
			if ((netinfoWIFI != null) && (netinfoWIFI.isConnected())) {
				remoteViews.setImageViewResource(R.id.imageview_data_1x1, R.drawable.leer );
			} else if ((netinfoMOB != null) && (netinfoMOB.isConnected())) {
				netHSPA_Plus(remoteViews, context);
			}
			else{
				remoteViews.setImageViewResource(R.id.imageview_data_1x1, R.drawable.leer );
			}
		}

		else if (mobtype == NETWORK_TYPE_LTE_CA){				// LTE_Advance
			if ((netinfoWIFI != null) && (netinfoWIFI.isConnected())) {
				remoteViews.setImageViewResource(R.id.imageview_data_1x1, R.drawable.leer );
			} else if ((netinfoMOB != null) && (netinfoMOB.isConnected())) {
				netLTE(remoteViews, context);					//4G_LTE
			}
			else{
				remoteViews.setImageViewResource(R.id.imageview_data_1x1, R.drawable.leer );
			}
		}
		else if (mobtype == NETWORK_TYPE_NR){				// New Radio
			// NR uses the 5G data icon, but its dBm, percent and bar values came from the non-LTE
			// formulas, since only LTE, IWLAN and LTE_CA take the LTE path above.
			if ((netinfoWIFI != null) && (netinfoWIFI.isConnected())) {
				remoteViews.setImageViewResource(R.id.imageview_data_1x1, R.drawable.leer );
			} else if ((netinfoMOB != null) && (netinfoMOB.isConnected())) {
				netLTE_5G(remoteViews, context);					//5G
			}
			else{
				remoteViews.setImageViewResource(R.id.imageview_data_1x1, R.drawable.leer );
			}
		}
		// The percent text appears only with SHOW_PERCENT set; otherwise a single space is written
		// so the view does not keep older text.
		if(shoPercent) {
			remoteViews.setTextViewText(R.id.text_mobile_dbm_prozent_1x1, " " + percent + context.getString(R.string.str_percent_sign));
		}
		else{
			remoteViews.setTextViewText(R.id.text_mobile_dbm_prozent_1x1, " ");
		}
		remoteViews.setTextViewText(R.id.text_mobile_dbm_1x1, dbmwert + " dBm");
		// Bar image thresholds: 1 to 13 bars each have their own image, 14 to 16 reuse the 13-bar
		// image, 17 to 23 share the next one and 24 or more use the last. Example: non-LTE ASU 20
		// gives 20 bars and the 17 to 23 image; LTE ASU 50 gives 13 bars.
		if (mobileasu_inbars <= 0) {                                                                      // kommt bei LTE vor, deshalb <=
			remoteViews.setImageViewResource(R.id.image_widget_mobile_1x1, R.drawable.w00_sw);
		}
		else if (mobileasu_inbars == 1) {
			remoteViews.setImageViewResource(R.id.image_widget_mobile_1x1, R.drawable.w01_blue);
		}
		else if (mobileasu_inbars == 2) {
			remoteViews.setImageViewResource(R.id.image_widget_mobile_1x1, R.drawable.w02_blue);
		}
		else if (mobileasu_inbars == 3) {
			remoteViews.setImageViewResource(R.id.image_widget_mobile_1x1, R.drawable.w03_blue);
		}
		else if (mobileasu_inbars == 4) {
			remoteViews.setImageViewResource(R.id.image_widget_mobile_1x1, R.drawable.w04_blue);
		}
		else if (mobileasu_inbars == 5) {
			remoteViews.setImageViewResource(R.id.image_widget_mobile_1x1, R.drawable.w05_blue);
		}
		else if (mobileasu_inbars == 6) {
			remoteViews.setImageViewResource(R.id.image_widget_mobile_1x1, R.drawable.w06_blue);
		}
		else if (mobileasu_inbars == 7) {
			remoteViews.setImageViewResource(R.id.image_widget_mobile_1x1, R.drawable.w07_blue);
		}
		else if (mobileasu_inbars == 8) {
			remoteViews.setImageViewResource(R.id.image_widget_mobile_1x1, R.drawable.w08_blue);
		}
		else if (mobileasu_inbars == 9) {
			remoteViews.setImageViewResource(R.id.image_widget_mobile_1x1, R.drawable.w09_blue);
		}
		else if (mobileasu_inbars == 10) {
			remoteViews.setImageViewResource(R.id.image_widget_mobile_1x1, R.drawable.w10_blue);
		}
		else if (mobileasu_inbars == 11) {
			remoteViews.setImageViewResource(R.id.image_widget_mobile_1x1, R.drawable.w11_blue);

		} else if(mobileasu_inbars == 12) {
			remoteViews.setImageViewResource(R.id.image_widget_mobile_1x1, R.drawable.w12_blue);
		}
		else if (mobileasu_inbars == 13) {
			remoteViews.setImageViewResource(R.id.image_widget_mobile_1x1, R.drawable.w13_blue);
		}
		else if (mobileasu_inbars == 14) {
			remoteViews.setImageViewResource(R.id.image_widget_mobile_1x1, R.drawable.w13_blue);
		}
		else if (mobileasu_inbars == 15) {
			remoteViews.setImageViewResource(R.id.image_widget_mobile_1x1, R.drawable.w13_blue);
		}
		else if (mobileasu_inbars == 16) {
			remoteViews.setImageViewResource(R.id.image_widget_mobile_1x1, R.drawable.w13_blue);
		}
		else if (mobileasu_inbars >= 17 & mobileasu_inbars <= 23) {
			remoteViews.setImageViewResource(R.id.image_widget_mobile_1x1, R.drawable.w14_blue);

		} else if(mobileasu_inbars >= 24) {
			remoteViews.setImageViewResource(R.id.image_widget_mobile_1x1, R.drawable.w15_blue);

		}
	}

	/**
	 * Coloured renderer using the s-suffixed bar images, with the same conversions, early returns
	 * and per-type data-icon rule as setMobileBalkenBlue. It is an instance method, and it adds a
	 * GSM branch that draws the GPRS data icon, which the blue and black-and-white variants do not
	 * have.
	 */
	private void setMobileBalken(int mobileasu, RemoteViews remoteViews,  Context context, boolean shoPercent){		// with some blue, grey and red

		int percent;                                                            // hier asu basiert und die max. Bars 0 bis 31
		int dbmwert;
		int mobileasu_inbars;

		String operatorName;
		// Only this colour variant creates telManager when it is null. setMobileBalkenBlue and
		// setMobileBalkenSW read it directly and depend on onReceive or onUpdate having set it.
		if(telManager != null){
			operatorName = telManager.getNetworkOperatorName();
		}
		else{
			initTelManager(context);
			operatorName = telManager.getNetworkOperatorName();
		}

		ConnectivityManager conMann = (ConnectivityManager) context.getSystemService(Context.CONNECTIVITY_SERVICE);
		NetworkInfo netinfoWIFI = conMann.getNetworkInfo(ConnectivityManager.TYPE_WIFI);
		NetworkInfo netinfoMOB = conMann.getNetworkInfo(ConnectivityManager.TYPE_MOBILE);
		int mobtype = getMyNetworkType(telManager);    // ermittle Typ
		boolean myLTE = (mobtype == telManager.NETWORK_TYPE_LTE) | (mobtype == NETWORK_TYPE_IWLAN);
		boolean myLTE_CA = mobtype == NETWORK_TYPE_LTE_CA;


		// Same ASU conversion as in setMobileBalkenBlue; e.g. non-LTE ASU 10 gives 2 * 10 - 113 =
		// -93 dBm, 1000 / 28 = 35 percent and 10 bars.
		if (myLTE | myLTE_CA) {

			dbmwert = mobileasu - 140;
			mobileasu_inbars = (int) (mobileasu * lte_offset);
			percent = (mobileasu - 3) * 100 / 67;        // 3 - 70 -> 0 - 100 %
			if (mobileasu >= 70) {
				percent = 100;
			}
			if (mobileasu <= 3) {
				percent = 0;
			}
		} else {
			dbmwert = 2 * mobileasu - 113;                // -113dbm = 0bars //not LTE
			mobileasu_inbars = mobileasu;
			percent = mobileasu * 100 / 28;        // 0 - 28 -> 0 - 100 %
			if (mobileasu >= 28) {
				percent = 100;
			}
			if (mobileasu <= 0) {
				percent = 0;
			}
		}

		// Both early returns leave the data icon blank and skip the percent, dBm and bar updates
		// after the type chain.
		if(isAirplaneModeOn(context)) {                                                           //Funke Deaktiv
			remoteViews.setTextViewText(R.id.text_mobile_dbm_prozent_1x1, " ");
			remoteViews.setTextViewText(R.id.text_mobile_dbm_1x1, context.getString(R.string.str_airplane_mode) + " Airplane Mode");
			remoteViews.setImageViewResource(R.id.imageview_data_1x1, R.drawable.leer );
			remoteViews.setImageViewResource(R.id.image_widget_mobile_1x1, R.drawable.w00_sw);
			return;
		}
		else if((mobtype == TelephonyManager.NETWORK_TYPE_UNKNOWN) && (operatorName == null)) {
			remoteViews.setTextViewText(R.id.text_mobile_dbm_prozent_1x1, "  ");
			remoteViews.setTextViewText(R.id.text_mobile_dbm_1x1, "-");
			remoteViews.setImageViewResource(R.id.imageview_data_1x1, R.drawable.leer );
			remoteViews.setImageViewResource(R.id.image_widget_mobile_1x1, R.drawable.w00_sw);
			return;
		}
		if (mobtype == 0) {                       // Unknown Network TYPE or data is connected
			// kein Anschluß?
			remoteViews.setImageViewResource(R.id.imageview_data_1x1, R.drawable.leer );
			remoteViews.setImageViewResource(R.id.image_widget_mobile_1x1, R.drawable.w00_sw);
			if ((netinfoWIFI != null) && (netinfoWIFI.isConnected())) {
				remoteViews.setImageViewResource(R.id.imageview_data_1x1, R.drawable.leer );
			} else if ((netinfoMOB != null) && (netinfoMOB.isConnected())) {
				netUnknown(remoteViews, context);
			}
			else {		// mobile_data_en ist aus
				netUnknown(remoteViews, context);
			}

		}
		else if (mobtype == 1){
			if ((netinfoWIFI != null) && (netinfoWIFI.isConnected())) {
				remoteViews.setImageViewResource(R.id.imageview_data_1x1, R.drawable.leer );
			} else if ((netinfoMOB != null) && (netinfoMOB.isConnected())) {
				netGPRS(remoteViews, context);
			}
			else{
				remoteViews.setImageViewResource(R.id.imageview_data_1x1, R.drawable.leer );
			}
		}
		else if (mobtype == 2){
			if ((netinfoWIFI != null) && (netinfoWIFI.isConnected())) {
				remoteViews.setImageViewResource(R.id.imageview_data_1x1, R.drawable.leer );
			} else if ((netinfoMOB != null) && (netinfoMOB.isConnected())) {
				netEDGE(remoteViews, context);
			}
			else{
				remoteViews.setImageViewResource(R.id.imageview_data_1x1, R.drawable.leer );
			}
		}
		else if (mobtype == 3){
			if ((netinfoWIFI != null) && (netinfoWIFI.isConnected())) {
				remoteViews.setImageViewResource(R.id.imageview_data_1x1, R.drawable.leer );
			} else if ((netinfoMOB != null) && (netinfoMOB.isConnected())) {
				netUMTS(remoteViews, context);
			}
			else{
				remoteViews.setImageViewResource(R.id.imageview_data_1x1, R.drawable.leer );
			}
		}
		else if (mobtype == 8){
			if ((netinfoWIFI != null) && (netinfoWIFI.isConnected())) {
				remoteViews.setImageViewResource(R.id.imageview_data_1x1, R.drawable.leer );
			} else if ((netinfoMOB != null) && (netinfoMOB.isConnected())) {
				netHSDPA(remoteViews, context);
			}
			else{
				remoteViews.setImageViewResource(R.id.imageview_data_1x1, R.drawable.leer );
			}
		}
		else if (mobtype == 4){
			if ((netinfoWIFI != null) && (netinfoWIFI.isConnected())) {
				remoteViews.setImageViewResource(R.id.imageview_data_1x1, R.drawable.leer );
			} else if ((netinfoMOB != null) && (netinfoMOB.isConnected())) {
				netUnknown(remoteViews, context);
			}
			else{
				remoteViews.setImageViewResource(R.id.imageview_data_1x1, R.drawable.leer);
			}
		}
		else if (mobtype == 5){
			if ((netinfoWIFI != null) && (netinfoWIFI.isConnected())) {
				remoteViews.setImageViewResource(R.id.imageview_data_1x1, R.drawable.leer );
			} else if ((netinfoMOB != null) && (netinfoMOB.isConnected())) {
				netUnknown(remoteViews, context);
			}
			else{
				remoteViews.setImageViewResource(R.id.imageview_data_1x1, R.drawable.leer );
			}
		}
		else if (mobtype == 6){
			if ((netinfoWIFI != null) && (netinfoWIFI.isConnected())) {
				remoteViews.setImageViewResource(R.id.imageview_data_1x1, R.drawable.leer );
			} else if ((netinfoMOB != null) && (netinfoMOB.isConnected())) {
				netUnknown(remoteViews, context);
			}
			else{
				remoteViews.setImageViewResource(R.id.imageview_data_1x1, R.drawable.leer );
			}
		}
		else if (mobtype == 7) {
			if ((netinfoWIFI != null) && (netinfoWIFI.isConnected())) {
				remoteViews.setImageViewResource(R.id.imageview_data_1x1, R.drawable.leer);
			} else if ((netinfoMOB != null) && (netinfoMOB.isConnected())) {
				netUnknown(remoteViews, context);
			} else {
				remoteViews.setImageViewResource(R.id.imageview_data_1x1, R.drawable.leer);
			}
		}
		else if (mobtype == 9){
			if ((netinfoWIFI != null) && (netinfoWIFI.isConnected())) {
				remoteViews.setImageViewResource(R.id.imageview_data_1x1, R.drawable.leer );
			} else if ((netinfoMOB != null) && (netinfoMOB.isConnected())) {
				netHSDPA(remoteViews, context);
			}
			else{
				remoteViews.setImageViewResource(R.id.imageview_data_1x1, R.drawable.leer );
			}
		}
		else if (mobtype == 10){
			if ((netinfoWIFI != null) && (netinfoWIFI.isConnected())) {
				remoteViews.setImageViewResource(R.id.imageview_data_1x1, R.drawable.leer );
			} else if ((netinfoMOB != null) && (netinfoMOB.isConnected())) {
				netHSPA(remoteViews, context);
			}
			else{
				remoteViews.setImageViewResource(R.id.imageview_data_1x1, R.drawable.leer );
			}
		}
		else if (mobtype == 11){
			if ((netinfoWIFI != null) && (netinfoWIFI.isConnected())) {
				remoteViews.setImageViewResource(R.id.imageview_data_1x1, R.drawable.leer );
			} else if ((netinfoMOB != null) && (netinfoMOB.isConnected())) {
				netUnknown(remoteViews, context);
			}
			else{
				remoteViews.setImageViewResource(R.id.imageview_data_1x1, R.drawable.leer );
			}
		}
		else if (mobtype == 12){
			if ((netinfoWIFI != null) && (netinfoWIFI.isConnected())) {
				remoteViews.setImageViewResource(R.id.imageview_data_1x1, R.drawable.leer );
			} else if ((netinfoMOB != null) && (netinfoMOB.isConnected())) {
				netUnknown(remoteViews, context);
			}
			else{
				remoteViews.setImageViewResource(R.id.imageview_data_1x1, R.drawable.leer );
			}
		}
		else if ((mobtype == telManager.NETWORK_TYPE_LTE) | (mobtype == NETWORK_TYPE_IWLAN)) {
			if ((netinfoWIFI != null) && (netinfoWIFI.isConnected())) {
				remoteViews.setImageViewResource(R.id.imageview_data_1x1, R.drawable.leer);
			} else if ((netinfoMOB != null) && (netinfoMOB.isConnected())) {
				netLTE(remoteViews, context);
			} else {
				remoteViews.setImageViewResource(R.id.imageview_data_1x1, R.drawable.leer);
			}
		}
		else if (mobtype == 14){
			if ((netinfoWIFI != null) && (netinfoWIFI.isConnected())) {
				remoteViews.setImageViewResource(R.id.imageview_data_1x1, R.drawable.leer );
			} else if ((netinfoMOB != null) && (netinfoMOB.isConnected())) {
				netUnknown(remoteViews, context);
			}
			else{
				remoteViews.setImageViewResource(R.id.imageview_data_1x1, R.drawable.leer );
			}
		}
		else if (mobtype == 15){
			if ((netinfoWIFI != null) && (netinfoWIFI.isConnected())) {
				remoteViews.setImageViewResource(R.id.imageview_data_1x1, R.drawable.leer );
			} else if ((netinfoMOB != null) && (netinfoMOB.isConnected())) {
				netHSPA_Plus(remoteViews, context);
			}
			else{
				remoteViews.setImageViewResource(R.id.imageview_data_1x1, R.drawable.leer );
			}
		}
		else if (mobtype == NETWORK_TYPE_LTE_CA){				// LTE_Advance
			if ((netinfoWIFI != null) && (netinfoWIFI.isConnected())) {
				remoteViews.setImageViewResource(R.id.imageview_data_1x1, R.drawable.leer );
			} else if ((netinfoMOB != null) && (netinfoMOB.isConnected())) {
				netLTE(remoteViews, context);					//4G_LTE
			}
			else{
				remoteViews.setImageViewResource(R.id.imageview_data_1x1, R.drawable.leer );
			}
		}
		else if (mobtype == NETWORK_TYPE_NR){				// New Radio
			if ((netinfoWIFI != null) && (netinfoWIFI.isConnected())) {
				remoteViews.setImageViewResource(R.id.imageview_data_1x1, R.drawable.leer );
			} else if ((netinfoMOB != null) && (netinfoMOB.isConnected())) {
				netLTE_5G(remoteViews, context);
			}
			else{
				remoteViews.setImageViewResource(R.id.imageview_data_1x1, R.drawable.leer );
			}
		}
		else if (mobtype == NETWORK_TYPE_GSM){
			// GSM has no icon helper of its own and is drawn with the GPRS icons when mobile data
			// is connected and Wi-Fi is not.
			if ((netinfoWIFI != null) && (netinfoWIFI.isConnected())) {
				remoteViews.setImageViewResource(R.id.imageview_data_1x1, R.drawable.leer );
			} else if ((netinfoMOB != null) && (netinfoMOB.isConnected())) {
				netGPRS(remoteViews, context);
			}
			else{
				remoteViews.setImageViewResource(R.id.imageview_data_1x1, R.drawable.leer );
			}
		}
		if(shoPercent) {
			remoteViews.setTextViewText(R.id.text_mobile_dbm_prozent_1x1, " " + percent + context.getString(R.string.str_percent_sign));
		}
		else{
			remoteViews.setTextViewText(R.id.text_mobile_dbm_prozent_1x1, " ");
		}
		remoteViews.setTextViewText(R.id.text_mobile_dbm_1x1, dbmwert + " dBm");
		// Same thresholds as the blue renderer: bars 14 to 16 share the 13-bar image, 17 to 23 one
		// image and 24 or more the last; a negative bar count from a negative ASU also ends here
		// on the empty image.
		if (mobileasu_inbars <= 0) {  //kommt bei LTE vor, deshalb <=
			remoteViews.setImageViewResource(R.id.image_widget_mobile_1x1, R.drawable.w00_sw);
		}
		else if (mobileasu_inbars == 1) {
			remoteViews.setImageViewResource(R.id.image_widget_mobile_1x1, R.drawable.w01s);
		}
		else if (mobileasu_inbars == 2) {
			remoteViews.setImageViewResource(R.id.image_widget_mobile_1x1, R.drawable.w02s);
		}
		else if (mobileasu_inbars == 3){
			remoteViews.setImageViewResource(R.id.image_widget_mobile_1x1, R.drawable.w03s);
		}
		else if (mobileasu_inbars == 4) {
			remoteViews.setImageViewResource(R.id.image_widget_mobile_1x1, R.drawable.w04s);
		}
		else if (mobileasu_inbars == 5) {
			remoteViews.setImageViewResource(R.id.image_widget_mobile_1x1, R.drawable.w05s);
		}
		else if (mobileasu_inbars == 6) {
			remoteViews.setImageViewResource(R.id.image_widget_mobile_1x1, R.drawable.w06s);
		}
		else if (mobileasu_inbars == 7) {
			remoteViews.setImageViewResource(R.id.image_widget_mobile_1x1, R.drawable.w07s);
		}
		else if (mobileasu_inbars == 8) {
			remoteViews.setImageViewResource(R.id.image_widget_mobile_1x1, R.drawable.w08s);
		}
		else if (mobileasu_inbars == 9) {
			remoteViews.setImageViewResource(R.id.image_widget_mobile_1x1, R.drawable.w09s);
		}
		else if (mobileasu_inbars == 10) {
				remoteViews.setImageViewResource(R.id.image_widget_mobile_1x1, R.drawable.w10s);
		}
		else if (mobileasu_inbars == 11) {
			remoteViews.setImageViewResource(R.id.image_widget_mobile_1x1, R.drawable.w11s);
		}
		else if (mobileasu_inbars == 12) {
			remoteViews.setImageViewResource(R.id.image_widget_mobile_1x1, R.drawable.w12s);
		}
		else if (mobileasu_inbars == 13) {
			remoteViews.setImageViewResource(R.id.image_widget_mobile_1x1, R.drawable.w13s);
		}
		else if (mobileasu_inbars == 14) {
			remoteViews.setImageViewResource(R.id.image_widget_mobile_1x1, R.drawable.w13s);
		}
		else if (mobileasu_inbars == 15) {
			remoteViews.setImageViewResource(R.id.image_widget_mobile_1x1, R.drawable.w13s);
		}
		else if (mobileasu_inbars == 16) {
			remoteViews.setImageViewResource(R.id.image_widget_mobile_1x1, R.drawable.w13s);
		}
		else if (mobileasu_inbars >= 17 & mobileasu_inbars <= 23) {
			remoteViews.setImageViewResource(R.id.image_widget_mobile_1x1, R.drawable.w14s);
		}
		else if (mobileasu_inbars >= 24) {
			remoteViews.setImageViewResource(R.id.image_widget_mobile_1x1, R.drawable.w15s);
		}
	}

	/**
	 * Black-and-white renderer with the _sw bar images. It matches the network type against named
	 * TelephonyManager constants, takes the same conversions and early returns as
	 * setMobileBalkenBlue, maps HSUPA to the HSDPA helper and has no GSM branch. Like the blue
	 * variant it reads telManager without a null check.
	 */
	private static void setMobileBalkenSW(int mobileasu, RemoteViews remoteViews,  Context context, boolean shoPercent){			// black and white

		ConnectivityManager conMann = (ConnectivityManager) context.getSystemService(Context.CONNECTIVITY_SERVICE);
		NetworkInfo netinfoWIFI = conMann.getNetworkInfo(ConnectivityManager.TYPE_WIFI);
		NetworkInfo netinfoMOB = conMann.getNetworkInfo(ConnectivityManager.TYPE_MOBILE);

		int percent = 100;
		int dbmwert;
		String operatorName = telManager.getNetworkOperatorName();
		int mobtype = getMyNetworkType(telManager);
		int mobileasu_inbars;

		boolean myLTE = (mobtype ==  telManager.NETWORK_TYPE_LTE) | (mobtype == NETWORK_TYPE_IWLAN);
		boolean myLTE_CA = mobtype == NETWORK_TYPE_LTE_CA;

		// Example on the LTE path: ASU 70 gives -70 dBm, (int)(70 * factor) = 18 bars and 100
		// percent, which selects the 17 to 23 image.
		if (myLTE | myLTE_CA) {
			dbmwert = mobileasu - 140;
			mobileasu_inbars = (int) (mobileasu * lte_offset);
			percent = (mobileasu - 3) * 100 / 67;        // 3 - 70 -> 0 - 100 %
			if (mobileasu >= 70) {
				percent = 100;
			}
			if (mobileasu <= 3) {
				percent = 0;
			}
		}
		else {
			dbmwert = 2 * mobileasu - 113;                // -113dbm = 0bars //not LTE
			mobileasu_inbars = mobileasu;
			percent = mobileasu * 100 / 28;        // 0 - 28 -> 0 - 100 %
			if (mobileasu >= 28) {
				percent = 100;
			}
			if (mobileasu <= 0){
				percent = 0;
			}
		}

		if(isAirplaneModeOn(context)) {                                                           //Funke Deaktiv
			remoteViews.setTextViewText(R.id.text_mobile_dbm_prozent_1x1, " ");
			remoteViews.setTextViewText(R.id.text_mobile_dbm_1x1, context.getString(R.string.str_airplane_mode) + " Airplane Mode");
			remoteViews.setImageViewResource(R.id.imageview_data_1x1, R.drawable.leer );
			remoteViews.setImageViewResource(R.id.image_widget_mobile_1x1, R.drawable.w00_sw);
			return;
		}
		else if((mobtype == TelephonyManager.NETWORK_TYPE_UNKNOWN) && (operatorName == null)) {
			remoteViews.setTextViewText(R.id.text_mobile_dbm_prozent_1x1, "  ");
			remoteViews.setTextViewText(R.id.text_mobile_dbm_1x1, "-");
			remoteViews.setImageViewResource(R.id.imageview_data_1x1, R.drawable.leer );
			remoteViews.setImageViewResource(R.id.image_widget_mobile_1x1, R.drawable.w00_sw);
			return;
		}
		// From here each type decides only the data icon; the percent, dBm and bar image are
		// written after the chain for every type, including a type no branch matches.
		if (mobtype == TelephonyManager.NETWORK_TYPE_UNKNOWN) {                       // Unknown Network TYPE or data is connected
			// kein Anschluß?
			remoteViews.setImageViewResource(R.id.imageview_data_1x1, R.drawable.leer );
			remoteViews.setImageViewResource(R.id.image_widget_mobile_1x1, R.drawable.w00_sw);
			if ((netinfoWIFI != null) && (netinfoWIFI.isConnected())) {
				remoteViews.setImageViewResource(R.id.imageview_data_1x1, R.drawable.leer );
			} else if ((netinfoMOB != null) && (netinfoMOB.isConnected())) {
				netUnknown(remoteViews, context);
			}
			else {		// mobile_data_en ist aus
				netUnknown(remoteViews, context);
			}

		}
		else if (mobtype == TelephonyManager.NETWORK_TYPE_GPRS){
			if ((netinfoWIFI != null) && (netinfoWIFI.isConnected())) {
				remoteViews.setImageViewResource(R.id.imageview_data_1x1, R.drawable.leer );
			} else if ((netinfoMOB != null) && (netinfoMOB.isConnected())) {
				netGPRS(remoteViews, context);
			}
			else{
				remoteViews.setImageViewResource(R.id.imageview_data_1x1, R.drawable.leer );
			}
		}
		else if (mobtype == TelephonyManager.NETWORK_TYPE_EDGE){
			if ((netinfoWIFI != null) && (netinfoWIFI.isConnected())) {
				remoteViews.setImageViewResource(R.id.imageview_data_1x1, R.drawable.leer );
			} else if ((netinfoMOB != null) && (netinfoMOB.isConnected())) {
				netEDGE(remoteViews, context);
			}
			else{
				remoteViews.setImageViewResource(R.id.imageview_data_1x1, R.drawable.leer );
			}
		}
		else if (mobtype == TelephonyManager.NETWORK_TYPE_UMTS){
			if ((netinfoWIFI != null) && (netinfoWIFI.isConnected())) {
				remoteViews.setImageViewResource(R.id.imageview_data_1x1, R.drawable.leer );
			} else if ((netinfoMOB != null) && (netinfoMOB.isConnected())) {
				netUMTS(remoteViews, context);
			}
			else{
				remoteViews.setImageViewResource(R.id.imageview_data_1x1, R.drawable.leer );
			}
		}
		else if (mobtype == TelephonyManager.NETWORK_TYPE_HSDPA){
			if ((netinfoWIFI != null) && (netinfoWIFI.isConnected())) {
				remoteViews.setImageViewResource(R.id.imageview_data_1x1, R.drawable.leer );
			} else if ((netinfoMOB != null) && (netinfoMOB.isConnected())) {
				netHSDPA(remoteViews, context);
			}
			else{
				remoteViews.setImageViewResource(R.id.imageview_data_1x1, R.drawable.leer );
			}
		}
		else if (mobtype == TelephonyManager.NETWORK_TYPE_CDMA){
			if ((netinfoWIFI != null) && (netinfoWIFI.isConnected())) {
				remoteViews.setImageViewResource(R.id.imageview_data_1x1, R.drawable.leer );
			} else if ((netinfoMOB != null) && (netinfoMOB.isConnected())) {
				netUnknown(remoteViews, context);
			}
			else{
				remoteViews.setImageViewResource(R.id.imageview_data_1x1, R.drawable.leer );
			}
		}
		else if (mobtype == TelephonyManager.NETWORK_TYPE_EVDO_0){
			if ((netinfoWIFI != null) && (netinfoWIFI.isConnected())) {
				remoteViews.setImageViewResource(R.id.imageview_data_1x1, R.drawable.leer );
			} else if ((netinfoMOB != null) && (netinfoMOB.isConnected())) {
				netUnknown(remoteViews, context);
			}
			else{
				remoteViews.setImageViewResource(R.id.imageview_data_1x1, R.drawable.leer );
			}
		}
		else if (mobtype == TelephonyManager.NETWORK_TYPE_EVDO_A){
			if ((netinfoWIFI != null) && (netinfoWIFI.isConnected())) {
				remoteViews.setImageViewResource(R.id.imageview_data_1x1, R.drawable.leer );
			} else if ((netinfoMOB != null) && (netinfoMOB.isConnected())) {
				netUnknown(remoteViews, context);
			}
			else{
				remoteViews.setImageViewResource(R.id.imageview_data_1x1, R.drawable.leer );
			}
		}
		else if (mobtype == TelephonyManager.NETWORK_TYPE_1xRTT) {
			if ((netinfoWIFI != null) && (netinfoWIFI.isConnected())) {
				remoteViews.setImageViewResource(R.id.imageview_data_1x1, R.drawable.leer);
			} else if ((netinfoMOB != null) && (netinfoMOB.isConnected())) {
				netUnknown(remoteViews, context);
			} else {
				remoteViews.setImageViewResource(R.id.imageview_data_1x1, R.drawable.leer);
			}
		}
		else if (mobtype == TelephonyManager.NETWORK_TYPE_HSPA){
			if ((netinfoWIFI != null) && (netinfoWIFI.isConnected())) {
					remoteViews.setImageViewResource(R.id.imageview_data_1x1, R.drawable.leer );
			} else if ((netinfoMOB != null) && (netinfoMOB.isConnected())) {
					netHSPA(remoteViews, context);
			}
			else{
				remoteViews.setImageViewResource(R.id.imageview_data_1x1, R.drawable.leer );
			}
		}
		else if (mobtype == TelephonyManager.NETWORK_TYPE_HSUPA){
			if ((netinfoWIFI != null) && (netinfoWIFI.isConnected())) {
				remoteViews.setImageViewResource(R.id.imageview_data_1x1, R.drawable.leer );
			} else if ((netinfoMOB != null) && (netinfoMOB.isConnected())) {
				netHSDPA(remoteViews, context);
			}
			else{
				remoteViews.setImageViewResource(R.id.imageview_data_1x1, R.drawable.leer );
			}
		}
		else if (mobtype == TelephonyManager.NETWORK_TYPE_IDEN){
			if ((netinfoWIFI != null) && (netinfoWIFI.isConnected())) {
				remoteViews.setImageViewResource(R.id.imageview_data_1x1, R.drawable.leer );
			} else if ((netinfoMOB != null) && (netinfoMOB.isConnected())) {
				netUnknown(remoteViews, context);
			}
			else{
				remoteViews.setImageViewResource(R.id.imageview_data_1x1, R.drawable.leer );
			}
		}
		else if (mobtype == TelephonyManager.NETWORK_TYPE_EVDO_B){
			if ((netinfoWIFI != null) && (netinfoWIFI.isConnected())) {
				remoteViews.setImageViewResource(R.id.imageview_data_1x1, R.drawable.leer );
			} else if ((netinfoMOB != null) && (netinfoMOB.isConnected())) {
				netUnknown(remoteViews, context);
			}
			else{
				remoteViews.setImageViewResource(R.id.imageview_data_1x1, R.drawable.leer );
			}
		}
		else if (mobtype == TelephonyManager.NETWORK_TYPE_EHRPD){
			if ((netinfoWIFI != null) && (netinfoWIFI.isConnected())) {
				remoteViews.setImageViewResource(R.id.imageview_data_1x1, R.drawable.leer );
			} else if ((netinfoMOB != null) && (netinfoMOB.isConnected())) {
				netUnknown(remoteViews, context);
			}
			else{
				remoteViews.setImageViewResource(R.id.imageview_data_1x1, R.drawable.leer );
			}
		}

		else if (mobtype == TelephonyManager.NETWORK_TYPE_HSPAP) {
			if ((netinfoWIFI != null) && (netinfoWIFI.isConnected())) {
				remoteViews.setImageViewResource(R.id.imageview_data_1x1, R.drawable.leer);
			} else if ((netinfoMOB != null) && (netinfoMOB.isConnected())) {
				netHSPA_Plus(remoteViews, context);
			}
			else{
				remoteViews.setImageViewResource(R.id.imageview_data_1x1, R.drawable.leer );
			}
		}
		else if ((mobtype == telManager.NETWORK_TYPE_LTE) | (mobtype == NETWORK_TYPE_IWLAN)) {
			if ((netinfoWIFI != null) && (netinfoWIFI.isConnected())) {
				remoteViews.setImageViewResource(R.id.imageview_data_1x1, R.drawable.leer);
			} else if ((netinfoMOB != null) && (netinfoMOB.isConnected())) {
				netLTE(remoteViews, context);
			} else {
				remoteViews.setImageViewResource(R.id.imageview_data_1x1, R.drawable.leer);
			}
		}
		else if (mobtype == NETWORK_TYPE_LTE_CA){
			if ((netinfoWIFI != null) && (netinfoWIFI.isConnected())) {
				remoteViews.setImageViewResource(R.id.imageview_data_1x1, R.drawable.leer );
			} else if ((netinfoMOB != null) && (netinfoMOB.isConnected())) {
				netLTE(remoteViews, context);					//4G_LTE
			}
			else{
				remoteViews.setImageViewResource(R.id.imageview_data_1x1, R.drawable.leer );
			}
		}
		else if (mobtype == NETWORK_TYPE_NR){
			if ((netinfoWIFI != null) && (netinfoWIFI.isConnected())) {
				remoteViews.setImageViewResource(R.id.imageview_data_1x1, R.drawable.leer );
			} else if ((netinfoMOB != null) && (netinfoMOB.isConnected())) {
				netLTE_5G(remoteViews, context);					//5G
			}
			else{
				remoteViews.setImageViewResource(R.id.imageview_data_1x1, R.drawable.leer );
			}
		}
		if(shoPercent) {
			remoteViews.setTextViewText(R.id.text_mobile_dbm_prozent_1x1, " " + percent + context.getString(R.string.str_percent_sign));
		}
		else{
			remoteViews.setTextViewText(R.id.text_mobile_dbm_prozent_1x1, " ");
		}
		remoteViews.setTextViewText(R.id.text_mobile_dbm_1x1, dbmwert + " dBm");            // Wert in dBm
		// More than 23 bars can come from either path, e.g. non-LTE ASU 31 or LTE ASU 90, which
		// scales to 24 bars, and both show the last image.
		if (mobileasu_inbars <= 0) {
			remoteViews.setImageViewResource(R.id.image_widget_mobile_1x1, R.drawable.w00_sw);
		}
		else if (mobileasu_inbars == 1) {
			remoteViews.setImageViewResource(R.id.image_widget_mobile_1x1, R.drawable.w01_sw);
		}
		else if (mobileasu_inbars == 2) {
			remoteViews.setImageViewResource(R.id.image_widget_mobile_1x1, R.drawable.w02_sw);
		}
		else if (mobileasu_inbars == 3) {
				remoteViews.setImageViewResource(R.id.image_widget_mobile_1x1, R.drawable.w03_sw);
		}
		else if (mobileasu_inbars == 4) {
			remoteViews.setImageViewResource(R.id.image_widget_mobile_1x1, R.drawable.w04_sw);
		}
		else if (mobileasu_inbars == 5) {
			remoteViews.setImageViewResource(R.id.image_widget_mobile_1x1, R.drawable.w05_sw);
		}
		else if (mobileasu_inbars == 6) {
			remoteViews.setImageViewResource(R.id.image_widget_mobile_1x1, R.drawable.w06_sw);
		}
		else if (mobileasu_inbars == 7) {
			remoteViews.setImageViewResource(R.id.image_widget_mobile_1x1, R.drawable.w07_sw);
		}
		else if (mobileasu_inbars == 8) {
			remoteViews.setImageViewResource(R.id.image_widget_mobile_1x1, R.drawable.w08_sw);
		}
		else if (mobileasu_inbars == 9) {
			remoteViews.setImageViewResource(R.id.image_widget_mobile_1x1, R.drawable.w09_sw);
		}
		else if (mobileasu_inbars == 10) {
			remoteViews.setImageViewResource(R.id.image_widget_mobile_1x1, R.drawable.w10_sw);
		}
		else if (mobileasu_inbars == 11) {
			remoteViews.setImageViewResource(R.id.image_widget_mobile_1x1, R.drawable.w11_sw);
		}
		else if (mobileasu_inbars == 12) {
			remoteViews.setImageViewResource(R.id.image_widget_mobile_1x1, R.drawable.w12_sw);
		}
		else if (mobileasu_inbars == 13) {
			remoteViews.setImageViewResource(R.id.image_widget_mobile_1x1, R.drawable.w13_sw);
		}
		else if (mobileasu_inbars == 14) {
			remoteViews.setImageViewResource(R.id.image_widget_mobile_1x1, R.drawable.w13_sw);
		}
		else if (mobileasu_inbars == 15) {
			remoteViews.setImageViewResource(R.id.image_widget_mobile_1x1, R.drawable.w13_sw);
		}
		else if (mobileasu_inbars == 16) {
			remoteViews.setImageViewResource(R.id.image_widget_mobile_1x1, R.drawable.w13_sw);
		}
		else if (mobileasu_inbars >= 17 & mobileasu_inbars <= 23) {
			remoteViews.setImageViewResource(R.id.image_widget_mobile_1x1, R.drawable.w14_sw);
		}
		else if (mobileasu_inbars >= 24) {
			remoteViews.setImageViewResource(R.id.image_widget_mobile_1x1, R.drawable.w15_sw);
		}

	}

	/**
	 * NetworkInfo for statusbar data icon
	 */
	//# 0
	public static final int DATA_DISCONNECTED = 0;					// A constant indicating a disconnected gateway
	/**
	 * Values compared with getDataState() in the helpers below; only DISCONNECTED and CONNECTED
	 * are tested, so a CONNECTING or SUSPENDED state goes on to the activity checks.
	 */
	public static final int DATA_CONNECTING = 1;					// data connection is being set up
	public static final int DATA_CONNECTED = 2;						// is connected
	public static final int DATA_SUSPENDED = 3;
	//# 1
	public static final int DATA_ACTIVITY_NONE = 0;											//type NONE
	/**
	 * Values compared with getDataActivity(): NONE picks the plain connected icon, while IN, OUT
	 * and INOUT pick arrow icons, but only when the state is CONNECTED.
	 */
	public static final int DATA_ACTIVITY_IN = 1;											//type IN
	public static final int DATA_ACTIVITY_OUT = 2;											//type OUT
	public static final int DATA_ACTIVITY_INOUT = 3;										//type INOUT
	public static final int DATA_ACTIVITY_DORMANT = 4;
	//# 2
	protected static boolean netUnknown(RemoteViews remoteViews1, Context context) {
		// Sets the data icon for radio types without their own artwork, reading state and activity
		// from the shared telManager. A disconnected state blanks it; activity NONE shows the
		// connected icon whatever the state; IN, OUT and INOUT show arrows only while CONNECTED.
		// Any other combination, e.g. CONNECTING with activity IN, changes nothing and returns
		// false. The result is true whenever a non-blank icon was set; context is not read.
		int state = telManager.getDataState();
		int activiy = telManager.getDataActivity();									// int type
		boolean flagState = false;

		if(state==DATA_DISCONNECTED){
			remoteViews1.setImageViewResource(R.id.imageview_data_1x1, R.drawable.leer );
		}

		else if (activiy == DATA_ACTIVITY_NONE){
			remoteViews1.setImageViewResource(R.id.imageview_data_1x1, R.drawable.stat_sys_data_connected_xs );
			flagState = true;
		}
		else if (state == DATA_CONNECTED & activiy == DATA_ACTIVITY_IN){
			remoteViews1.setImageViewResource(R.id.imageview_data_1x1, R.drawable.stat_sys_data_in_xs );
			flagState = true;
		}
		else if (state == DATA_CONNECTED & activiy == DATA_ACTIVITY_OUT){
			remoteViews1.setImageViewResource(R.id.imageview_data_1x1, R.drawable.stat_sys_data_out_xs );
			flagState = true;
		}
		else if (state == DATA_CONNECTED & activiy == DATA_ACTIVITY_INOUT){
			remoteViews1.setImageViewResource(R.id.imageview_data_1x1, R.drawable.stat_sys_data_inandout_xs );
			flagState = true;
		}
		return  flagState;
	}
	//# 3
	protected static boolean netGPRS(RemoteViews remoteViews1, Context context){
		// Same state and activity rules as netUnknown with the GPRS icons; e.g. state CONNECTED
		// with activity OUT sets the upload icon and returns true.
		int state = telManager.getDataState();
		int activiy = telManager.getDataActivity();												// int value
		boolean flagState = false;

		if(state==DATA_DISCONNECTED){
			remoteViews1.setImageViewResource(R.id.imageview_data_1x1, R.drawable.leer );
		}

		else if (activiy == DATA_ACTIVITY_NONE){
			remoteViews1.setImageViewResource(R.id.imageview_data_1x1, R.drawable.stat_sys_data_connected_gs );
			flagState = true;
		}
		else if (state == DATA_CONNECTED & activiy == DATA_ACTIVITY_IN){
			remoteViews1.setImageViewResource(R.id.imageview_data_1x1, R.drawable.stat_sys_data_in_gs );
			flagState = true;
		}
		else if (state == DATA_CONNECTED & activiy == DATA_ACTIVITY_OUT){
			remoteViews1.setImageViewResource(R.id.imageview_data_1x1, R.drawable.stat_sys_data_out_gs );
			flagState = true;
		}
		else if (state == DATA_CONNECTED & activiy == DATA_ACTIVITY_INOUT){
			remoteViews1.setImageViewResource(R.id.imageview_data_1x1, R.drawable.stat_sys_data_inandout_gs );
			flagState = true;
		}
		return  flagState;
	}
	//# 4
	protected static boolean netEDGE(RemoteViews remoteViews1, Context context){
		// Same rules as netUnknown with the EDGE icons; a DISCONNECTED state blanks the icon and
		// returns false even when an activity is reported.
		int state = telManager.getDataState();
		int activiy = telManager.getDataActivity();					// int value
		boolean flagState = false;

		if(state==DATA_DISCONNECTED){
			remoteViews1.setImageViewResource(R.id.imageview_data_1x1, R.drawable.leer );
		}
		else if (activiy == DATA_ACTIVITY_NONE){
			remoteViews1.setImageViewResource(R.id.imageview_data_1x1, R.drawable.stat_sys_data_connected_es );
			flagState = true;
		}
		else if (state == DATA_CONNECTED & activiy == DATA_ACTIVITY_IN){
			remoteViews1.setImageViewResource(R.id.imageview_data_1x1, R.drawable.stat_sys_data_in_es );
			flagState = true;
		}
		else if (state == DATA_CONNECTED & activiy == DATA_ACTIVITY_OUT){
			remoteViews1.setImageViewResource(R.id.imageview_data_1x1, R.drawable.stat_sys_data_out_es );
			flagState = true;
		}
		else if (state == DATA_CONNECTED & activiy == DATA_ACTIVITY_INOUT){
			remoteViews1.setImageViewResource(R.id.imageview_data_1x1, R.drawable.stat_sys_data_inandout_es );
			flagState = true;
		}
		return  flagState;
	}
	//# 5
	protected static boolean netUMTS(RemoteViews remoteViews1, Context context){
		// Same rules as netUnknown with the 3G icons, used when the type is UMTS and mobile data
		// is connected.
		int state = telManager.getDataState();
		int activiy = telManager.getDataActivity();												// int value
		boolean flagState = false;

		if(state==DATA_DISCONNECTED){
			remoteViews1.setImageViewResource(R.id.imageview_data_1x1, R.drawable.leer );
		}
		else if (activiy == DATA_ACTIVITY_NONE){
			remoteViews1.setImageViewResource(R.id.imageview_data_1x1, R.drawable.stat_sys_data_connected_3gs );
			flagState = true;
		}
		else if (state == DATA_CONNECTED & activiy == DATA_ACTIVITY_IN){
			remoteViews1.setImageViewResource(R.id.imageview_data_1x1, R.drawable.stat_sys_data_in_3gs );
			flagState = true;
		}
		else if (state == DATA_CONNECTED & activiy == DATA_ACTIVITY_OUT){
			remoteViews1.setImageViewResource(R.id.imageview_data_1x1, R.drawable.stat_sys_data_out_3gs );
			flagState = true;
		}
		else if (state == DATA_CONNECTED & activiy == DATA_ACTIVITY_INOUT){
			remoteViews1.setImageViewResource(R.id.imageview_data_1x1, R.drawable.stat_sys_data_inandout_3gs );
			flagState = true;
		}
		return  flagState;
	}
	//# 6
	protected static boolean netHSDPA(RemoteViews remoteViews1, Context context){
		// Same rules as netUnknown with the HS icons; netHSPA sets the very same drawables, so
		// HSDPA, HSPA and HSUPA look alike on the widget.
		int state = telManager.getDataState();
		int activiy = telManager.getDataActivity();					// int value
		boolean flagState = false;

		if(state==DATA_DISCONNECTED){
			remoteViews1.setImageViewResource(R.id.imageview_data_1x1, R.drawable.leer );
		}
		else if (activiy == DATA_ACTIVITY_NONE){
			remoteViews1.setImageViewResource(R.id.imageview_data_1x1, R.drawable.stat_sys_data_connected_hs );
			flagState = true;
		}
		else if (state == DATA_CONNECTED & activiy == DATA_ACTIVITY_IN){
			remoteViews1.setImageViewResource(R.id.imageview_data_1x1, R.drawable.stat_sys_data_in_hs );
			flagState = true;
		}
		else if (state == DATA_CONNECTED & activiy == DATA_ACTIVITY_OUT){
			remoteViews1.setImageViewResource(R.id.imageview_data_1x1, R.drawable.stat_sys_data_out_hs );
			flagState = true;
		}
		else if (state == DATA_CONNECTED & activiy == DATA_ACTIVITY_INOUT){
			remoteViews1.setImageViewResource(R.id.imageview_data_1x1, R.drawable.stat_sys_data_inandout_hs );
			flagState = true;
		}
		return  flagState;
	}
	//# 7
	protected static boolean netHSPA(RemoteViews remoteViews1, Context context){
		// Same rules and the same HS drawables as netHSDPA, kept as its own method so the HSPA
		// type has a helper of its own.
		int state = telManager.getDataState();
		int activiy = telManager.getDataActivity();											// int value
		boolean flagState = false;

		if(state==DATA_DISCONNECTED){
			remoteViews1.setImageViewResource(R.id.imageview_data_1x1, R.drawable.leer );
		}
		else if (activiy == DATA_ACTIVITY_NONE){
			remoteViews1.setImageViewResource(R.id.imageview_data_1x1, R.drawable.stat_sys_data_connected_hs );
			flagState = true;
		}
		else if (state == DATA_CONNECTED & activiy == DATA_ACTIVITY_IN){
			remoteViews1.setImageViewResource(R.id.imageview_data_1x1, R.drawable.stat_sys_data_in_hs );
			flagState = true;
		}
		else if (state == DATA_CONNECTED & activiy == DATA_ACTIVITY_OUT){
			remoteViews1.setImageViewResource(R.id.imageview_data_1x1, R.drawable.stat_sys_data_out_hs );
			flagState = true;
		}
		else if (state == DATA_CONNECTED & activiy == DATA_ACTIVITY_INOUT){
			remoteViews1.setImageViewResource(R.id.imageview_data_1x1, R.drawable.stat_sys_data_inandout_hs );
			flagState = true;
		}
		return  flagState;
	}
	//# 8
	protected static boolean netHSPA_Plus(RemoteViews remoteViews1, Context context){
		// Same rules as netUnknown with the H+ icons, used for HSPAP; the in-and-out drawable here
		// is named stat_sys_data_inout_hpluss, unlike the inandout names of the other helpers.
		int state = telManager.getDataState();
		int activiy = telManager.getDataActivity();										// int value
		boolean flagState = false;

		if(state==DATA_DISCONNECTED){											// DataState
			remoteViews1.setImageViewResource(R.id.imageview_data_1x1, R.drawable.leer );
		}

		else if (activiy == DATA_ACTIVITY_NONE){
			remoteViews1.setImageViewResource(R.id.imageview_data_1x1, R.drawable.stat_sys_data_con_hpluss );
			flagState = true;
		}
		else if (state == DATA_CONNECTED & activiy == DATA_ACTIVITY_IN){
			remoteViews1.setImageViewResource(R.id.imageview_data_1x1, R.drawable.stat_sys_data_in_hpluss );
			flagState = true;
		}
		else if (state == DATA_CONNECTED & activiy == DATA_ACTIVITY_OUT){
			remoteViews1.setImageViewResource(R.id.imageview_data_1x1, R.drawable.stat_sys_data_out_hpluss );
			flagState = true;
		}
		else if (state == DATA_CONNECTED & activiy == DATA_ACTIVITY_INOUT){
			remoteViews1.setImageViewResource(R.id.imageview_data_1x1, R.drawable.stat_sys_data_inout_hpluss );
			flagState = true;
		}
		return  flagState;
	}
	//# 9
	protected static boolean netLTE(RemoteViews remoteViews1, Context context){
		// Same rules as netUnknown with the 4G icons; the renderers call it for LTE, IWLAN and
		// LTE_CA.
		int state = telManager.getDataState();
		int activiy = telManager.getDataActivity();
		boolean flagState = false;

		if(state==DATA_DISCONNECTED){
			remoteViews1.setImageViewResource(R.id.imageview_data_1x1, R.drawable.leer );
		}
		else if (activiy == DATA_ACTIVITY_NONE){
			remoteViews1.setImageViewResource(R.id.imageview_data_1x1, R.drawable.stat_sys_data_connected_4gs );
			flagState = true;
		}
		else if (state == DATA_CONNECTED & activiy == DATA_ACTIVITY_IN){
			remoteViews1.setImageViewResource(R.id.imageview_data_1x1, R.drawable.stat_sys_data_in_4gs );
			flagState = true;
		}
		else if (state == DATA_CONNECTED & activiy == DATA_ACTIVITY_OUT){
			remoteViews1.setImageViewResource(R.id.imageview_data_1x1, R.drawable.stat_sys_data_out_4gs );
			flagState = true;
		}
		else if (state == DATA_CONNECTED & activiy == DATA_ACTIVITY_INOUT){
			remoteViews1.setImageViewResource(R.id.imageview_data_1x1, R.drawable.stat_sys_data_inandout_4gs );
			flagState = true;
		}
		return  flagState;
	}
	protected static boolean netLTE_5G(RemoteViews remoteViews1, Context context){
		// Same rules as netUnknown with the 5G icons; the renderers call it only for the NR type.
		int state = telManager.getDataState();
		int activiy = telManager.getDataActivity();
		boolean flagState = false;

		if(state==DATA_DISCONNECTED){
			remoteViews1.setImageViewResource(R.id.imageview_data_1x1, R.drawable.leer );
		}
		else if (activiy == DATA_ACTIVITY_NONE){
			remoteViews1.setImageViewResource(R.id.imageview_data_1x1, R.drawable.stat_sys_data_connected_5gs );
			flagState = true;
		}
		else if (state == DATA_CONNECTED & activiy == DATA_ACTIVITY_IN){
			remoteViews1.setImageViewResource(R.id.imageview_data_1x1, R.drawable.stat_sys_data_in_5gs );
			flagState = true;
		}
		else if (state == DATA_CONNECTED & activiy == DATA_ACTIVITY_OUT){
			remoteViews1.setImageViewResource(R.id.imageview_data_1x1, R.drawable.stat_sys_data_out_5gs );
			flagState = true;
		}
		else if (state == DATA_CONNECTED & activiy == DATA_ACTIVITY_INOUT){
			remoteViews1.setImageViewResource(R.id.imageview_data_1x1, R.drawable.stat_sys_data_inandout_5gs );
			flagState = true;
		}
		return  flagState;
	}
	/**
	 *
	 * @param context
	 * @return true if the phone is in airplane mode
	 */
	public static boolean isAirplaneModeOn(Context context) {
		// Reads the airplane-mode setting through Settings.System using the key that matches the
		// API level; any non-zero value counts as on, and a missing setting counts as off.
		if (Build.VERSION.SDK_INT >= 17) {
			try {
				return Settings.System.getInt(context.getContentResolver(),
						Settings.Global.AIRPLANE_MODE_ON) != 0;
			} catch (Settings.SettingNotFoundException e) {
				return false;
			}
		} else {
			try {
				return Settings.System.getInt(context.getContentResolver(),
						Settings.System.AIRPLANE_MODE_ON) != 0;
			} catch (Settings.SettingNotFoundException e) {
				return false;
			}
		}
	}

	/**
	 * Counts placed widgets of the three mobile providers 11, 21 and 22, looked up by class name,
	 * so a widget of any of them keeps closeMyServices from stopping the service. A null manager
	 * or id array adds nothing; e.g. two widgets of this provider and one of provider 22 give 3.
	 */
	public int countWidget(Context context){
		int number = 0;
		ComponentName componentMobile11 = new ComponentName(context,"de.melvono.huawei_telnet2.MyWidgetProviderMobile11");
		AppWidgetManager appWidgetManager11 = AppWidgetManager.getInstance(context);
			if(appWidgetManager11!=null) {
				int[] appWidgetIds11 = appWidgetManager11.getAppWidgetIds(componentMobile11);
				if(appWidgetIds11!=null){
					number = appWidgetIds11.length;
				}
			}

		ComponentName componentMobile21 = new ComponentName(context,"de.melvono.huawei_telnet2.MyWidgetProviderMobile21");
		AppWidgetManager appWidgetManager21 = AppWidgetManager.getInstance(context);
			if(appWidgetManager21!=null) {
				int[] appWidgetIds21 = appWidgetManager21.getAppWidgetIds(componentMobile21);
				if(appWidgetIds21!=null){
					number+=appWidgetIds21.length;							// ADD both number
				}
			}

		ComponentName componentMobile22 = new ComponentName(context,"de.melvono.huawei_telnet2.MyWidgetProviderMobile22");
		AppWidgetManager appWidgetManager22 = AppWidgetManager.getInstance(context);
			if(appWidgetManager22!=null) {
				int[] appWidgetIds22 = appWidgetManager22.getAppWidgetIds(componentMobile22);
				if(appWidgetIds22!=null){
					number+=appWidgetIds22.length;							// ADD both number
				}
			}
		return number;
	}


	/**
	 * From API 26 (O) the work is enqueued to MyMobileWidgetJobService with job id 72;
	 * JobIntentService expects the same id for every enqueue of one service class, so this number
	 * must stay fixed. Older versions start SignalStrengthServiceMobile22 as a plain service, the
	 * one closeMyServices stops.
	 */
	private void startMobileService(Context context){
		if(Build.VERSION.SDK_INT >= Build.VERSION_CODES.O){
			Intent serviceIntent20_26 = new Intent(context.getApplicationContext(), MyMobileWidgetJobService.class);
			serviceIntent20_26.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK | Intent.FLAG_ACTIVITY_CLEAR_TASK);
			JobIntentService.enqueueWork(context, MyMobileWidgetJobService.class, 72, serviceIntent20_26);
		}
		else {
			Intent serviceIntent = new Intent(context.getApplicationContext(), SignalStrengthServiceMobile22.class);
			serviceIntent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK | Intent.FLAG_ACTIVITY_CLEAR_TASK);
			context.startService(serviceIntent);

		}

	}

	/**
	 * Returns the MOBILE_ASUNUMBER extra as sent, or "0" when the intent has no extras or lacks
	 * that key; updateAppWidget later turns anything unparsable into 0.
	 */
	private String getBundleIntent(Intent intent) {                                     // Get intent bundle, if want, parse data from intent
		String asu_number = "0";
		if(!(intent.getExtras() == null)){
			if(intent.getExtras().containsKey("MOBILE_ASUNUMBER")){
				Bundle bundle = intent.getExtras();
				if(bundle != null) {
					asu_number = bundle.getString("MOBILE_ASUNUMBER");
				}
			}
		}
		return asu_number;
	}
// _________________________________Display Status
	// @param context the Activity or Service context
	// @return TRUE if the devices display is On or Dim, otherwise false/Off
	private static boolean isScreenOn(Context mContext) {
		// From API 20 every display is checked and any state other than STATE_OFF, dozing
		// included, counts as on, so one active display is enough for onReceive and onUpdate to
		// redraw.
		if(Build.VERSION.SDK_INT >= 20) {
			DisplayManager dm = (DisplayManager) mContext.getSystemService(Context.DISPLAY_SERVICE);		// for API20
			boolean screenOn = false;
			for (Display display : dm.getDisplays()) {
				if (display.getState() != Display.STATE_OFF) {
					screenOn = true;
				}
			}
			return screenOn;
		}
		else {
			// Before API 20 PowerManager.isScreenOn gives the answer for the device as a whole.
			PowerManager pm = (PowerManager) mContext.getSystemService(Context.POWER_SERVICE);
			boolean mScreenOn = pm.isScreenOn();
			return mScreenOn;
		}
		}

	// with IWLAN the voice network type is used instead
	private static int getMyNetworkType(TelephonyManager telManager) {
		// With a saved context, API 24 or above and READ_PHONE_STATE granted, an IWLAN data type
		// is replaced by the voice network type, so the bars and data icon follow the cellular
		// voice radio. Every other case returns getNetworkType unchanged, and that value picks
		// both the LTE or non-LTE formulas and the data-icon branch.
		boolean permission_is_ok;
		if(myContext == null){
			return telManager.getNetworkType();
		}
		if(Build.VERSION.SDK_INT >= 24){
			permission_is_ok = ((ActivityCompat.checkSelfPermission(myContext, Manifest.permission.READ_PHONE_STATE) == PackageManager.PERMISSION_GRANTED));
			if(permission_is_ok) {
				if(telManager.getNetworkType()==NETWORK_TYPE_IWLAN){
					return telManager.getVoiceNetworkType();
				}
				else {
					return telManager.getNetworkType();
				}
			}
			else{
				return telManager.getNetworkType();
			}
		}
		else{
			return telManager.getNetworkType();
		}
	}
	/**
	 * Aliases of the TelephonyManager network-type constants, so the comparisons in this class can
	 * use short names.
	 */
	public static final int NETWORK_TYPE_UNKNOWN = TelephonyManager.NETWORK_TYPE_UNKNOWN;
	public static final int NETWORK_TYPE_GPRS = TelephonyManager.NETWORK_TYPE_GPRS;
	public static final int NETWORK_TYPE_EDGE = TelephonyManager.NETWORK_TYPE_EDGE;
	public static final int NETWORK_TYPE_UMTS = TelephonyManager.NETWORK_TYPE_UMTS;
	public static final int NETWORK_TYPE_CDMA = TelephonyManager.NETWORK_TYPE_CDMA;
	public static final int NETWORK_TYPE_EVDO_0 = TelephonyManager.NETWORK_TYPE_EVDO_0;
	public static final int NETWORK_TYPE_EVDO_A = TelephonyManager.NETWORK_TYPE_EVDO_A;
	public static final int NETWORK_TYPE_1xRTT = TelephonyManager.NETWORK_TYPE_1xRTT;
	public static final int NETWORK_TYPE_HSDPA = TelephonyManager.NETWORK_TYPE_HSDPA;
	public static final int NETWORK_TYPE_HSUPA = TelephonyManager.NETWORK_TYPE_HSUPA;
	public static final int NETWORK_TYPE_HSPA = TelephonyManager.NETWORK_TYPE_HSPA;
	public static final int NETWORK_TYPE_IDEN = TelephonyManager.NETWORK_TYPE_IDEN;
	public static final int NETWORK_TYPE_EVDO_B = TelephonyManager.NETWORK_TYPE_EVDO_B;
	public static final int NETWORK_TYPE_LTE = TelephonyManager.NETWORK_TYPE_LTE;
	public static final int NETWORK_TYPE_EHRPD = TelephonyManager.NETWORK_TYPE_EHRPD;
	public static final int NETWORK_TYPE_HSPAP = TelephonyManager.NETWORK_TYPE_HSPAP;

	/**
	 * Plain numeric values, not read from TelephonyManager, that the renderers compare against for
	 * GSM, IWLAN, LTE_CA and NR; getMyNetworkType also tests IWLAN with this value.
	 */
	public static int NETWORK_TYPE_GSM = 16;
	public static int NETWORK_TYPE_IWLAN = 18;
	public static int NETWORK_TYPE_LTE_CA = 19;
	public static int NETWORK_TYPE_TD_SCDMA = 17;
	public static int NETWORK_TYPE_NR = 20;

	// ab hier isDualSim
	private static TelephonyManager telManager;
	/**
	 * Returns true when at least two subscriptions are active and stores the ids of the first two
	 * list entries in SUB_ID_SIM01 and SUB_ID_SIM02. Below API 24 or without READ_PHONE_STATE it
	 * returns false and leaves both ids unchanged.
	 */
	private boolean isDualSim( Context context){
		boolean isdual = false;

		if(Build.VERSION.SDK_INT>=24){			//checkSelfPermission delivers: PERMISSION_GRANTED, PERMISSION_DENIED
			boolean have_permissions = ContextCompat.checkSelfPermission(context, Manifest.permission.READ_PHONE_STATE) == PackageManager.PERMISSION_GRANTED;

			if(have_permissions) {
				SubscriptionManager sm = (SubscriptionManager) context.getSystemService(Context.TELEPHONY_SUBSCRIPTION_SERVICE);      //Manager erzeugen
				List<SubscriptionInfo> subInfoList = sm.getActiveSubscriptionInfoList();
				isdual = sm.getActiveSubscriptionInfoCount() >= 2;
				sm.getActiveSubscriptionInfoCount();

				if (subInfoList != null) {
					// Only indexes 0 and 1 are stored; with three or more subscriptions the later
					// entries are skipped.
					for (int i = 0; i < subInfoList.size(); i++) {
						if (i == 0) {
							SUB_ID_SIM01 = subInfoList.get(i).getSubscriptionId();
						}
						if (i == 1) {
							SUB_ID_SIM02 = subInfoList.get(i).getSubscriptionId();
						}
					}
				}
			}
		}
		return  isdual;
	}
	/**
	 * Repeats the TelephonyManager choice made at the start of onReceive for callers that may run
	 * before any broadcast, such as onUpdate from the setup screen: the default manager, replaced
	 * by one bound to the first SIM's subscription on dual-SIM devices when all three permissions
	 * are held.
	 */
	private void initTelManager(Context context){

		if(Build.VERSION.SDK_INT>=23){		//checkSelfPermission delivers: PERMISSION_GRANTED, PERMISSION_DENIED
			boolean have_permissions = ContextCompat.checkSelfPermission(context, Manifest.permission.READ_PHONE_STATE) + ContextCompat.checkSelfPermission(context, android.Manifest.permission.ACCESS_FINE_LOCATION) + ContextCompat.checkSelfPermission(context, android.Manifest.permission.ACCESS_COARSE_LOCATION) == PackageManager.PERMISSION_GRANTED;			//ab AN 6.0 sind diese drei erforderlich
			if(have_permissions) {
				telManager = (TelephonyManager) context.getSystemService(Context.TELEPHONY_SERVICE);
				if(Build.VERSION.SDK_INT>=24) {		// Dualsim wird erst ab API 24 möglich
					isDualSimFlag = isDualSim(context); //techn.Info ob DualSim möglich ist
					if (isDualSimFlag & (SUB_ID_SIM01 != -1)) {
						telManager = telManager.createForSubscriptionId(SUB_ID_SIM01);        // 1. noch manuell
					}
				}
			}
			else{
				telManager = (TelephonyManager) context.getSystemService(Context.TELEPHONY_SERVICE);
			}
		}
		else{
			telManager = (TelephonyManager) context.getSystemService(Context.TELEPHONY_SERVICE);
		}
	}
}
