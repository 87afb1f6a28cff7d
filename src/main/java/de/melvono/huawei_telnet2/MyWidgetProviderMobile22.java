/*
 * Draws a 2x2 home-screen widget that shows mobile signal strength, operator name, network type,
 * and either data activity or the cell ID. Broadcasts reach onReceive, which chooses a
 * TelephonyManager, may start a background signal service, and redraws every instance through
 * updateAppWidget. The TelephonyManager is narrowed to the first subscription when two or more are
 * active. updateAppWidget reads display settings from shared preferences and passes the ASU
 * reading to setMobileBalken, which derives dBm, a percentage and a bar image, then hands the data
 * icon to one net* helper per network generation. The static fields carry state between these
 * calls and between broadcasts.
 */
package de.melvono.huawei_telnet2;

import android.Manifest;
import android.annotation.SuppressLint;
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
import android.provider.Settings.SettingNotFoundException;
import android.telephony.CellLocation;
import android.telephony.SubscriptionInfo;
import android.telephony.SubscriptionManager;
import android.telephony.TelephonyManager;
import android.telephony.cdma.CdmaCellLocation;
import android.telephony.gsm.GsmCellLocation;
import android.view.Display;
import android.widget.RemoteViews;

import androidx.core.app.ActivityCompat;
import androidx.core.app.JobIntentService;
import androidx.core.content.ContextCompat;

import java.util.List;

/**
 * As a manifest-registered BroadcastReceiver, an AppWidgetProvider is normally created afresh for
 * each broadcast. The instance fields below therefore start at their defaults on every broadcast.
 * The static fields live as long as the process and keep the last ASU text, TelephonyManager and
 * Context between broadcasts.
 */
public class MyWidgetProviderMobile22 extends AppWidgetProvider {

	/**
	 * Filled from the active subscription count on API 24 and later. It is true only when at least
	 * two subscriptions are active, and together with SUB_ID_SIM01 it decides whether telManager
	 * is narrowed to one subscription.
	 */
	private boolean IS_DUAL_SIM_FROM_SubscriptionManager = false;
	/**
	 * Subscription IDs of the first and second entries of the active subscription list, where -1
	 * means not read yet. The narrowing step in onReceive and initTelManager runs only once
	 * SUB_ID_SIM01 holds a real ID.
	 */
	private int SUB_ID_SIM01 = -1;
	private int SUB_ID_SIM02 = -1;

	// update this widget
	public static String SIGNALSTRENGTHUPDATE22 = "de.melvono.huawei_telnet2.SIGNALSTRENGTHUPDATE22";

	/**
	 * Action that restarts the signal service and redraws every instance with the cached ASU text.
	 * When the screen is off, it goes to closeMyServices instead.
	 */
	public static String MOBILE_SERVICE_RESTART = "de.melvono.huawei_telnet2.MOBILE_SERVICE_RESTART";

	static String TAG = "NetworkSignalInfoPro";

	/**
	 * Name of the SharedPreferences file that holds this widget's style, alpha, bar colour and
	 * text options. updateAppWidget reads it again on every call, so a changed setting shows at
	 * the next redraw.
	 */
	public static final String PREF_MOBILE_FILE_NAME22 = "prefmobilefile22";

	private static String FILENAME_NSI_ASUNUMBER = "file_nsi_asunumber";

	/**
	 * Shared by the static net* helpers and getCellID callers. onReceive replaces it at the start
	 * of every broadcast, and setMobileBalken builds it through initTelManager if it is still
	 * null.
	 */
	private static TelephonyManager telManager;

	/**
	 * Set to true each time the airplane-mode view is drawn in setMobileBalken. No code in this
	 * class sets it back to false.
	 */
	static boolean airplane_mode_was_active = false;

	/**
	 * Last ASU reading as text, replaced only by SIGNALSTRENGTHUPDATE22 broadcasts. USER_PRESENT,
	 * CONNECTIVITY_CHANGE, MOBILE_SERVICE_RESTART and onUpdate redraw with this cached value, so
	 * until a first reading arrives they draw ASU 0.
	 */
	public static String my_asunumber = "0";

	/**
	 * Context from the latest onReceive or onUpdate. getMyNetworkType has no context parameter and
	 * uses this field for its permission check, so one of those two callbacks must have run first
	 * in the process.
	 */
	private static Context myContext;

	/**
	 * Scales an LTE-family ASU value to the bar index that picks the signal image. For example,
	 * ASU 50 gives (int)(50 * 0.2697) = 13, and ASU 90 gives (int)24.27 = 24.
	 */
	private static double lte_offset = 0.2696629213483146;

	/**
	 * Short local aliases of the TelephonyManager data-state, data-activity and network-type
	 * codes. They let the comparisons in setMobileBalken and the net* helpers avoid the class
	 * prefix, and they always hold the library's values.
	 */
	public static final int DATA_DISCONNECTED = TelephonyManager.DATA_DISCONNECTED;
	public static final int DATA_CONNECTING = TelephonyManager.DATA_CONNECTING;
	public static final int DATA_CONNECTED = TelephonyManager.DATA_CONNECTED;
	public static final int DATA_SUSPENDED = TelephonyManager.DATA_SUSPENDED;

	public static final int DATA_ACTIVITY_NONE = TelephonyManager.DATA_ACTIVITY_NONE;
	public static final int DATA_ACTIVITY_IN = TelephonyManager.DATA_ACTIVITY_IN;
	public static final int DATA_ACTIVITY_OUT = TelephonyManager.DATA_ACTIVITY_OUT;
	public static final int DATA_ACTIVITY_INOUT = TelephonyManager.DATA_ACTIVITY_INOUT;
	public static final int DATA_ACTIVITY_DORMANT = TelephonyManager.DATA_ACTIVITY_DORMANT;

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
	public static final int NETWORK_TYPE_GSM = TelephonyManager.NETWORK_TYPE_GSM;
	public static final int NETWORK_TYPE_TD_SCDMA = TelephonyManager.NETWORK_TYPE_TD_SCDMA;
	public static final int NETWORK_TYPE_IWLAN = TelephonyManager.NETWORK_TYPE_IWLAN;

	/**
	 * Network-type codes with no alias above, compared against the result of getMyNetworkType in
	 * setMobileBalken. Unlike the aliases they are not final, so any code in the process can
	 * change what they match.
	 */
	public static int NETWORK_TYPE_LTE_CA = 19; // LTE CA
	public static int NETWORK_TYPE_NR = 20; // NR_NSA

	/**
	 * Equals the code getMyNetworkType returns when no known radio type is reported. Combined with
	 * ASU 0, setMobileBalken treats it as no service; with a non-zero ASU it shows the unknown
	 * label instead.
	 */
	public static final int NETWORK_TYPE_UNKNOWN = 0;

	/**
	 * When true, the data line shows the cell ID string from getCellID instead of the
	 * data-activity words. updateAppWidget reloads it from the TRAFFIC_OR_CELLID preference on
	 * each call, and the net* helpers read it while drawing.
	 */
	public static boolean datatraffic_or_cellid;

	/**
	 * Runs for every broadcast the receiver gets, in a fixed order. First it chooses telManager,
	 * then handles deletion or one of four actions, and finally calls super.onReceive so standard
	 * widget broadcasts also reach onUpdate, onDeleted, onEnabled or onDisabled. Each redraw pairs
	 * a full updateAppWidget with a partial update that adds the click handlers.
	 */
	@Override
	public void onReceive(Context context, Intent intent) {

		// Stored statically because getMyNetworkType, reached later through setMobileBalken, has
		// no Context of its own.
		myContext = context;

		// On API 23 and later, telManager is narrowed to a subscription only when all three
		// runtime permissions are held. Without them, or on older releases, the default
		// TelephonyManager is used unchanged.
		if (android.os.Build.VERSION.SDK_INT >= 23) {

			int mPermission = 0;

			// PERMISSION_GRANTED is 0 and PERMISSION_DENIED is -1. The sum therefore stays 0 only
			// when all three permissions are granted: one refusal makes it -1 and three make it
			// -3.
			mPermission += ContextCompat.checkSelfPermission(myContext, Manifest.permission.READ_PHONE_STATE);
			mPermission += ContextCompat.checkSelfPermission(myContext, Manifest.permission.ACCESS_FINE_LOCATION);
			mPermission += ContextCompat.checkSelfPermission(myContext, Manifest.permission.ACCESS_COARSE_LOCATION);

			if (mPermission == PackageManager.PERMISSION_GRANTED) {

				telManager = (TelephonyManager) myContext.getSystemService(Context.TELEPHONY_SERVICE);

				if (android.os.Build.VERSION.SDK_INT >= 24) {

					// Also fills SUB_ID_SIM01 and SUB_ID_SIM02 as a side effect, which the check
					// on the next line depends on.
					IS_DUAL_SIM_FROM_SubscriptionManager = isDualSIM_IS_DUAL_SIM_FROM_SubscriptionManager(context);

					if (IS_DUAL_SIM_FROM_SubscriptionManager & SUB_ID_SIM01 != -1) {

						// The returned manager reports on the first entry of the active
						// subscription list only. On a phone with two active SIMs, the widget
						// therefore shows that subscription's operator, type and data state.
						telManager = telManager.createForSubscriptionId(SUB_ID_SIM01);

					}

				}

			} else {

				telManager = (TelephonyManager) myContext.getSystemService(Context.TELEPHONY_SERVICE);

			}

		} else {

			telManager = (TelephonyManager) myContext.getSystemService(Context.TELEPHONY_SERVICE);

		}

		// Deletion is handled before the widget-count check, so removing the last instance never
		// reaches onDisabled through that check.
		if (AppWidgetManager.ACTION_APPWIDGET_DELETED.equals(intent.getAction())) {

			// A missing EXTRA_APPWIDGET_ID yields INVALID_APPWIDGET_ID, and the check below then
			// skips onDeleted.
			final int appWidgetId = intent.getExtras().getInt(AppWidgetManager.EXTRA_APPWIDGET_ID,
					AppWidgetManager.INVALID_APPWIDGET_ID);

			if (appWidgetId != AppWidgetManager.INVALID_APPWIDGET_ID) {
				// onDeleted takes the list of removed IDs, so the single ID is wrapped in a
				// one-element array.
				this.onDeleted(context, new int[]{appWidgetId});
			}

		} else {
			// Bei Empfang eines Intent prüfen, ob ein Widget von meiner Klasse
			// vorhanden ist, wenn nicht sofort onDisable ausführen.
			ComponentName thisWidget = new ComponentName(context.getPackageName(), this.getClass().getName());

			AppWidgetManager appWidgetManager = AppWidgetManager.getInstance(context);
			// Lists every instance of this exact provider class. An empty array means none is
			// placed on any home screen.
			int[] allWidgetIds = appWidgetManager.getAppWidgetIds(thisWidget);
			if (allWidgetIds.length < 1) {
				// Stop service
				onDisabled(context);
				// Returning here also skips super.onReceive, so no standard widget callback runs
				// for this broadcast once every instance is gone.
				return;
			}

			// The unlock broadcast starts the signal service before redrawing. CONNECTIVITY_CHANGE
			// below only redraws and leaves the service as it is.
			if (intent.getAction().equals(Intent.ACTION_USER_PRESENT)) {

				startMobileService(context);

				for (int appWidgetId : allWidgetIds) {

					// A separate RemoteViews that carries only the two click handlers.
					// partiallyUpdateAppWidget merges it into the views that updateAppWidget has
					// just pushed, instead of replacing them.
					RemoteViews views = new RemoteViews(context.getPackageName(), R.layout.widgetlayout_mobile_2x2);

					// Click umleiten für Konfig
					Intent setIntent = new Intent(context, WidgetConfigMobile22.class);
					setIntent.putExtra(AppWidgetManager.EXTRA_APPWIDGET_ID, appWidgetId);
					setIntent.putExtra("FROMPROVIDER", true);
					// Using the widget ID as request code gives each widget its own PendingIntent,
					// and FLAG_UPDATE_CURRENT refreshes its extras. The main-button intent below
					// uses the same request code but names another component, so the two
					// PendingIntents stay distinct.
					PendingIntent pendingIntent = PendingIntent.getActivity(context, appWidgetId, setIntent,
							PendingIntent.FLAG_UPDATE_CURRENT);
					views.setOnClickPendingIntent(R.id.buttonwidgetprefs, pendingIntent);

					Intent intent1 = new Intent();
					// The main activity is named by package and class string here. The
					// signal-update and restart branches use a class literal for the same
					// activity.
					intent1.setClassName("de.melvono.huawei_telnet2", "de.melvono.huawei_telnet2.TelnetActivity");
					intent1.putExtra(AppWidgetManager.EXTRA_APPWIDGET_ID, appWidgetId);
					PendingIntent pendingIntent1 = PendingIntent.getActivity(context, appWidgetId, intent1,
							PendingIntent.FLAG_UPDATE_CURRENT);
					views.setOnClickPendingIntent(R.id.buttonwidgetmain, pendingIntent1);

					// updateAppWidget builds and pushes the display views first. The two click
					// handlers are merged into them for the same widget right after it.
					updateAppWidget(context, appWidgetManager, appWidgetId, my_asunumber);
					appWidgetManager.partiallyUpdateAppWidget(appWidgetId, views);

				}

			} else if (intent.getAction().equals("android.net.conn.CONNECTIVITY_CHANGE")) {

				// Same per-widget redraw as for the unlock broadcast, but without touching the
				// signal service. The display follows connectivity changes using the cached ASU
				// text.
				for (int appWidgetId : allWidgetIds) {

					RemoteViews views = new RemoteViews(context.getPackageName(), R.layout.widgetlayout_mobile_2x2);

					// Click umleiten für Konfig
					Intent setIntent = new Intent(context, WidgetConfigMobile22.class);
					setIntent.putExtra(AppWidgetManager.EXTRA_APPWIDGET_ID, appWidgetId);
					setIntent.putExtra("FROMPROVIDER", true);
					PendingIntent pendingIntent = PendingIntent.getActivity(context, appWidgetId, setIntent,
							PendingIntent.FLAG_UPDATE_CURRENT);
					views.setOnClickPendingIntent(R.id.buttonwidgetprefs, pendingIntent);

					Intent intent1 = new Intent();
					intent1.setClassName("de.melvono.huawei_telnet2", "de.melvono.huawei_telnet2.TelnetActivity");
					intent1.putExtra(AppWidgetManager.EXTRA_APPWIDGET_ID, appWidgetId);
					PendingIntent pendingIntent1 = PendingIntent.getActivity(context, appWidgetId, intent1,
							PendingIntent.FLAG_UPDATE_CURRENT);
					views.setOnClickPendingIntent(R.id.buttonwidgetmain, pendingIntent1);

					updateAppWidget(context, appWidgetManager, appWidgetId, my_asunumber);
					appWidgetManager.partiallyUpdateAppWidget(appWidgetId, views);
				}

			} else if (SIGNALSTRENGTHUPDATE22.equals(intent.getAction())) {

				// With the screen off, the new reading is neither cached nor drawn.
				// closeMyServices stops the service only below API 26 and only when no instance of
				// the three mobile providers is left.
				if (!isScreenOn(context)) {

					closeMyServices(context);

				} else {

					// The reading is cached before the loop. Later broadcasts without a reading,
					// and onUpdate, redraw with this value.
					my_asunumber = getBundleIntent(intent);

					// Created once outside the loop. Each pass overwrites both click handlers with
					// that widget's own PendingIntents before the partial update, so every widget
					// ends up with intents carrying its own ID.
					RemoteViews views = new RemoteViews(context.getPackageName(), R.layout.widgetlayout_mobile_2x2);

					for (int appWidgetId : allWidgetIds) {

						// Click umleiten für Main (TelnetActivity)
						Intent intent1 = new Intent(context, TelnetActivity.class);
						intent1.putExtra(AppWidgetManager.EXTRA_APPWIDGET_ID, appWidgetId);
						PendingIntent pendingIntent1 = PendingIntent.getActivity(context, appWidgetId, intent1,
								PendingIntent.FLAG_UPDATE_CURRENT);
						views.setOnClickPendingIntent(R.id.buttonwidgetmain, pendingIntent1);

						// Click umleiten für Konfig
						Intent setIntent = new Intent(context, WidgetConfigMobile22.class);
						setIntent.putExtra(AppWidgetManager.EXTRA_APPWIDGET_ID, appWidgetId);
						setIntent.putExtra("FROMPROVIDER", true);
						PendingIntent pendingIntent = PendingIntent.getActivity(context, appWidgetId, setIntent,
								PendingIntent.FLAG_UPDATE_CURRENT);
						views.setOnClickPendingIntent(R.id.buttonwidgetprefs, pendingIntent);

						updateAppWidget(context, appWidgetManager, appWidgetId, my_asunumber);
						appWidgetManager.partiallyUpdateAppWidget(appWidgetId, views);

					}
				}
			} else if (MOBILE_SERVICE_RESTART.equals(intent.getAction())) {

				// Screen-off handling matches the signal-update branch. With the screen on, the
				// service is started again and every instance is redrawn from the cached ASU text.
				if (!isScreenOn(context)) {

					closeMyServices(context);

				} else {

					startMobileService(context);

					RemoteViews views = new RemoteViews(context.getPackageName(), R.layout.widgetlayout_mobile_2x2);
					for (int appWidgetId : allWidgetIds) {

						// Click umleiten für Main (TelnetActivity)
						Intent intent1 = new Intent(context, TelnetActivity.class);
						intent1.putExtra(AppWidgetManager.EXTRA_APPWIDGET_ID, appWidgetId);
						PendingIntent pendingIntent1 = PendingIntent.getActivity(context, appWidgetId, intent1,
								PendingIntent.FLAG_UPDATE_CURRENT);
						views.setOnClickPendingIntent(R.id.buttonwidgetmain, pendingIntent1);

						// Click umleiten für Konfig
						Intent setIntent = new Intent(context, WidgetConfigMobile22.class);
						setIntent.putExtra(AppWidgetManager.EXTRA_APPWIDGET_ID, appWidgetId);
						setIntent.putExtra("FROMPROVIDER", true);
						PendingIntent pendingIntent = PendingIntent.getActivity(context, appWidgetId, setIntent,
								PendingIntent.FLAG_UPDATE_CURRENT);
						views.setOnClickPendingIntent(R.id.buttonwidgetprefs, pendingIntent);

						updateAppWidget(context, appWidgetManager, appWidgetId, my_asunumber);
						appWidgetManager.partiallyUpdateAppWidget(appWidgetId, views);
					}
				}
			}
		}

		// Lets the base class route standard widget broadcasts to the overridden callbacks. The
		// custom actions and the two system actions handled above match none of those routes.
		super.onReceive(context, intent);

	}

	// First update
	@Override
	public void onEnabled(Context context) {
		super.onEnabled(context);
	}

	// All widget deleted
	@Override
	public void onDisabled(Context context) {
		// Called when the last instance of this provider is removed. The shared service is stopped
		// only if the other two mobile providers have no instances either.
		super.onDisabled(context);

		closeMyServices(context);
	}

	/**
	 * Stops the background signal service only when countWidget reports zero instances across all
	 * three mobile providers and the API is below 26. On API 26 and later the work runs through a
	 * JobIntentService, and this method does nothing.
	 */
	public void closeMyServices(Context context) {

		int i = countWidget(context);
		if (i < 1 && android.os.Build.VERSION.SDK_INT < 26) {
			Intent i1 = new Intent(context.getApplicationContext(), SignalStrengthServiceMobile22.class);
			// Names the same service class that startMobileService starts below API 26.
			context.getApplicationContext().stopService(i1);
		}
	}

	/**
	 * Called for new or periodically updated instances, through super.onReceive. With the screen
	 * off, nothing is drawn and no service is started; only the base implementation runs.
	 */
	@Override
	public void onUpdate(Context context, AppWidgetManager appWidgetManager, int[] appWidgetIds) {

		// Set first so getMyNetworkType, reached through updateAppWidget and setMobileBalken, has
		// a Context in this process.
		myContext = context;

		if (isScreenOn(context)) {

			startMobileService(context);

			for (int appWidgetId : appWidgetIds) {

				RemoteViews views = new RemoteViews(context.getPackageName(), R.layout.widgetlayout_mobile_2x2);

				// App Infos über neuen Intent startet des WidgetProviders
				Intent setIntent = new Intent(context, WidgetConfigMobile22.class);
				setIntent.putExtra(AppWidgetManager.EXTRA_APPWIDGET_ID, appWidgetId);
				setIntent.putExtra("FROMPROVIDER", true);
				// Only this entry point adds FROM_SIM_02 = false to the settings intent. The click
				// intents built in onReceive leave that extra out.
				setIntent.putExtra("FROM_SIM_02", false);
				PendingIntent pendingIntent = PendingIntent.getActivity(context, appWidgetId, setIntent,
						PendingIntent.FLAG_UPDATE_CURRENT);
				views.setOnClickPendingIntent(R.id.buttonwidgetprefs, pendingIntent);

				Intent intent1 = new Intent();
				intent1.setClassName("de.melvono.huawei_telnet2", "de.melvono.huawei_telnet2.TelnetActivity");
				intent1.putExtra(AppWidgetManager.EXTRA_APPWIDGET_ID, appWidgetId);
				PendingIntent pendingIntent1 = PendingIntent.getActivity(context, appWidgetId, intent1,
						PendingIntent.FLAG_UPDATE_CURRENT);
				views.setOnClickPendingIntent(R.id.buttonwidgetmain, pendingIntent1);

				updateAppWidget(context, appWidgetManager, appWidgetId, my_asunumber);
				appWidgetManager.partiallyUpdateAppWidget(appWidgetId, views);
			}
		}
		super.onUpdate(context, appWidgetManager, appWidgetIds);

	}

	/**
	 * Builds a complete RemoteViews for one widget and pushes it with updateAppWidget. This
	 * replaces everything the widget held, including click handlers, which is why every caller
	 * follows it with a partial update. The asunumber string must not be null, because its length
	 * is read before parsing.
	 */
	public void updateAppWidget(Context context, AppWidgetManager appWidgetManager, int appWidgetId, String asunumber) {

		RemoteViews remoteViews = new RemoteViews(context.getPackageName(), R.layout.widgetlayout_mobile_2x2);

		SharedPreferences mobile22Prefs;
		// On API 11 and later, MODE_MULTI_PROCESS makes getSharedPreferences reload the file when
		// it has changed on disk. Settings saved by another process of the app are then picked up.
		if (android.os.Build.VERSION.SDK_INT >= Build.VERSION_CODES.HONEYCOMB) {
			mobile22Prefs = context.getSharedPreferences(PREF_MOBILE_FILE_NAME22, Context.MODE_MULTI_PROCESS);
		} else {
			mobile22Prefs = context.getSharedPreferences(PREF_MOBILE_FILE_NAME22, Context.MODE_PRIVATE);
		}

		// Defaults when nothing was saved: style 0, alpha 0, bar colour 0 (the blue drawables),
		// percentage and ASU shown, and SIM icon hidden.
		int myWhichWidgetStyle = mobile22Prefs.getInt("WhichWidgetStyle", 0);
		int myalphaWert = mobile22Prefs.getInt("alphaWert", 0);
		int myKindOfBars = mobile22Prefs.getInt("COLOR_BARS", 0);
		boolean myPrefShowPercent = mobile22Prefs.getBoolean("SHOW_PERCENT", true);
		boolean myPrefShowAsu = mobile22Prefs.getBoolean("SHOW_ASU", true);
		boolean my_SHOW_SIM_CARD = mobile22Prefs.getBoolean("SHOW_SIM_CARD", false);

		if (my_SHOW_SIM_CARD) {

			remoteViews.setImageViewResource(R.id.imageview_simcard, R.drawable.sim_card_01);

		} else {

			remoteViews.setImageViewResource(R.id.imageview_simcard, R.drawable.leer);

		}

		// Using the current value as the default keeps the last loaded choice if the key is
		// missing from the file.
		datatraffic_or_cellid = mobile22Prefs.getBoolean("TRAFFIC_OR_CELLID", datatraffic_or_cellid);

		// Styles 1 to 4 choose their own background and apply the saved alpha. Any other value,
		// including the default 0, uses the style-1 background at full opacity 255, so a
		// never-saved alpha of 0 does not hide it.
		if (myWhichWidgetStyle == 1) {

			remoteViews.setImageViewResource(R.id.imageviewback_mobile_2x2, R.drawable.wifiwidgetback_1_2x2);
			remoteViews.setInt(R.id.imageviewback_mobile_2x2, "setAlpha", myalphaWert);

		} else if (myWhichWidgetStyle == 2) {

			remoteViews.setImageViewResource(R.id.imageviewback_mobile_2x2, R.drawable.wifiwidgetback_2_2x2);
			remoteViews.setInt(R.id.imageviewback_mobile_2x2, "setAlpha", myalphaWert);

		} else if (myWhichWidgetStyle == 3) {

			remoteViews.setImageViewResource(R.id.imageviewback_mobile_2x2, R.drawable.wifiwidgetback_3_2x2);
			remoteViews.setInt(R.id.imageviewback_mobile_2x2, "setAlpha", myalphaWert);

		} else if (myWhichWidgetStyle == 4) {

			remoteViews.setImageViewResource(R.id.imageviewback_mobile_2x2, R.drawable.wifiwidgetback_4_2x2);
			remoteViews.setInt(R.id.imageviewback_mobile_2x2, "setAlpha", myalphaWert);

		} else {

			remoteViews.setImageViewResource(R.id.imageviewback_mobile_2x2, R.drawable.wifiwidgetback_1_2x2);
			remoteViews.setInt(R.id.imageviewback_mobile_2x2, "setAlpha", 255);

		}

		// An empty string and a non-numeric one, for example "abc", both end up as 0.
		// setMobileBalken then draws the empty bar image, or the no-service view when the network
		// type is also unknown.
		int myASU_number = 0;

		try {

			if (asunumber.length() > 0) {

				myASU_number = Integer.parseInt(asunumber);

			} else {

				myASU_number = 0;

			}

		} catch (NumberFormatException e) {
			// ungültige Zahl: Wert bleibt 0
		}

		// Fills the operator, signal, network-type, data-line and bar fields of remoteViews. It
		// can return early at several points but never pushes the views itself; the push happens
		// on the next line.
		setMobileBalken(myASU_number, remoteViews, context, myPrefShowPercent, myKindOfBars, myPrefShowAsu);

		appWidgetManager.updateAppWidget(appWidgetId, remoteViews);
	}

	/**
	 * Renders one reading into remoteViews in a fixed order. Operator name and signal text come
	 * first. Airplane mode and no service then override them and return early. A per-network-type
	 * branch sets the label, colour and data line, and the bar image is chosen last. Writing the
	 * text first lets the override branches simply blank or replace fields.
	 */
	private void setMobileBalken(int asu___, RemoteViews remoteViews, Context context, boolean myPrefShowPercent, int myKindOfBars, boolean myPrefShowAsu) {

		String cellID = " ";
		String operatorname = "na";

		// Covers the case where no broadcast has set telManager yet in this process. Every later
		// call in this method relies on telManager being non-null.
		if (telManager != null) {

			operatorname = telManager.getNetworkOperatorName();

		} else {

			initTelManager(context);
			operatorname = telManager.getNetworkOperatorName();

		}

		// A name of zero or one character counts as missing, and the SIM operator code is used
		// instead. For example, a code "26201" splits into MCC "262" and MNC "01".
		if (operatorname.length() <= 1) { // Operator Name gibt es nicht, jetzt versuchen den Operator über die MCC und MNC Nummer herause zu finden.

			operatorname = telManager.getSimOperator();

			if (operatorname != null && operatorname.length() >= 1) {

				String txt_mcc = operatorname.substring(0, 3);
				String txt_mnc = operatorname.substring(3);
				// Unless a table lookup below finds a name, the bare MNC is shown, for example
				// "01" rather than the whole code.
				operatorname = txt_mnc;

				// Only these four MCC values have name tables in getMncProvider. Any other MCC
				// keeps the bare MNC.
				if (txt_mcc.equals("262") | txt_mcc.equals("310") | txt_mcc.equals("311") | txt_mcc.equals("234")) {

					operatorname = getMncProvider(txt_mcc, txt_mnc);

				}
			}
		}

		// Read once for the branches below. The net* helpers call getCellID again on their own.
		cellID = getCellID(context, telManager);

		if (operatorname != null && operatorname.length() >= 1) {

			// Names of 14 characters or more are cut to their first 13 plus "...". A 20-character
			// name therefore becomes 16 characters, and a 13-character name stays whole.
			if (operatorname.length() >= 14) {

				operatorname = operatorname.substring(0, 13) + "...";
			}

		}

		// Written now and possibly replaced below by the airplane-mode or no-service text, or
		// blanked in the unrecognised-type branch.
		remoteViews.setTextViewText(R.id.text_net_opetator, operatorname + " ");
		ConnectivityManager connManager = (ConnectivityManager) context.getSystemService(Context.CONNECTIVITY_SERVICE);
		NetworkInfo mWifi = connManager.getNetworkInfo(ConnectivityManager.TYPE_WIFI);
		// Either NetworkInfo may be null, and every branch below checks that before calling
		// isConnected. Wi-Fi is tested first, so it takes precedence when both report connected.
		NetworkInfo mMobile = connManager.getNetworkInfo(ConnectivityManager.TYPE_MOBILE);

		String message_str_out_of_service = context.getString(R.string.str_no_mobile_signal);
		String network_type = context.getString(R.string.str_wifi_is_connected);
		String message_str_airplane_mode = context.getString(R.string.str_airplane_mode);

		int myDbm = 0;
		int my_number_from_1_to_15 = 0;
		int myStatePercent = 0;

		// Compared below with the aliases and with NETWORK_TYPE_LTE_CA and NETWORK_TYPE_NR. The -1
		// returned for a missing TelephonyManager matches none of them and ends in the final
		// blanking branch.
		int myNetworkType = getMyNetworkType(telManager);
		boolean LTE_CA = myNetworkType == NETWORK_TYPE_LTE_CA;
		boolean LTE = myNetworkType == NETWORK_TYPE_LTE;
		boolean LTE_NI = myNetworkType == NETWORK_TYPE_IWLAN;

		// LTE, IWLAN and the LTE_CA code share one ASU scale. Every other type, the NR code
		// included, uses the second scale below.
		if (LTE_CA | LTE | LTE_NI) { // LTE, IWLAN, LTE_CA

			// Worked example for ASU 50: dBm = 50 - 140 = -90, bar index = (int)(50 * 0.2697) =
			// 13, and percentage = (47 * 100) / 67 = 70 by integer division.
			myDbm = asu___ - 140;
			myStatePercent = (int) (asu___ * lte_offset); // Level
			my_number_from_1_to_15 = ((asu___ - 3) * 100) / 67;

			// Clamps the percentage to 0..100. ASU 80 would give 7700 / 67 = 114 but shows 100,
			// and ASU 0 would give -300 / 67 = -4 but shows 0.
			if (asu___ >= 70) {

				my_number_from_1_to_15 = 100;

			}

			if (asu___ <= 3) {

				my_number_from_1_to_15 = 0;

			}
		} else {
			// Worked example for ASU 15: dBm = 30 - 113 = -83, percentage = 1500 / 28 = 53, and
			// the bar index is the ASU itself, 15.
			myDbm = asu___ * 2 - 113;
			my_number_from_1_to_15 = (asu___ * 100) / 28;
			myStatePercent = asu___;

			// ASU 28 or more shows 100, and ASU 0 or less shows 0, so a negative reading never
			// prints a negative percentage.
			if (asu___ >= 28) {

				my_number_from_1_to_15 = 100;

			}

			if (asu___ <= 0) {

				my_number_from_1_to_15 = 0;

			}
		}

		// Two preferences give four text layouts. The value in brackets is the percentage computed
		// above, not the bar index.
		if (myPrefShowPercent) {

			if (myPrefShowAsu) {

				// With both options on, dBm and percentage share the first line, and the raw ASU
				// with its label goes on a second line.
				remoteViews.setTextViewText(R.id.text_dbm, myDbm + " dBm (" + my_number_from_1_to_15
						+ context.getString(R.string.str_percent_sign) + ")" + "\n " + " " + asu___ + " " + context.getString(R.string.str_asu2));

			} else {

				remoteViews.setTextViewText(R.id.text_dbm,

						myDbm + " dBm (" + my_number_from_1_to_15 + context.getString(R.string.str_percent_sign) + ")");

			}

		} else {

			if (myPrefShowAsu) {

				remoteViews.setTextViewText(R.id.text_dbm, myDbm + " dBm" + "\n  " + asu___ + " " + context.getString(R.string.str_asu2));

			} else {

				remoteViews.setTextViewText(R.id.text_dbm, myDbm + " dBm");

			}

		}

		// Checked after the signal text is built so that it can blank it. The bar image is set to
		// the empty drawable, and the method returns before any network-type handling.
		if (isAirplaneModeOn(context)) {

			airplane_mode_was_active = true;
			remoteViews.setTextViewText(R.id.text_net_opetator, message_str_airplane_mode);
			remoteViews.setTextViewText(R.id.text_dbm, " ");
			remoteViews.setTextViewText(R.id.text_net_type, " ");
			remoteViews.setTextColor(R.id.text_net_type, context.getResources().getColor(R.color.color_unknown));
			remoteViews.setTextViewText(R.id.text_data_state, " ");
			remoteViews.setImageViewResource(R.id.imageview_data, R.drawable.leer);
			remoteViews.setImageViewResource(R.id.image_widget, R.drawable.w00_sw);

			return;

		}

		// An unknown type together with ASU 0 counts as no service. The operator line shows the
		// no-signal message, and without Wi-Fi or mobile data every other field is blanked.
		if (myNetworkType == NETWORK_TYPE_UNKNOWN & asu___ == 0) {

			remoteViews.setTextViewText(R.id.text_net_opetator, message_str_out_of_service);
			remoteViews.setTextViewText(R.id.text_net_type, " ");

			if (!datatraffic_or_cellid) {

				remoteViews.setTextViewText(R.id.text_data_state, " ");

			} else {

				remoteViews.setTextViewText(R.id.text_data_state, " ");

			}

			remoteViews.setTextViewText(R.id.text_dbm, " ");
			remoteViews.setTextColor(R.id.text_net_type, context.getResources().getColor(R.color.color_unknown));
			remoteViews.setImageViewResource(R.id.imageview_data, R.drawable.leer);
			remoteViews.setImageViewResource(R.id.image_widget, R.drawable.w00_sw);

			// In this state the Wi-Fi data line holds the Wi-Fi text, or an empty string in
			// cell-ID mode; the cell ID itself is not shown here.
			if (mWifi != null && mWifi.isConnected()) {

				if (!datatraffic_or_cellid) {

					remoteViews.setTextViewText(R.id.text_data_state, context.getString(R.string.str_wifi_is_connected));

				} else {

					remoteViews.setTextViewText(R.id.text_data_state, "");
				}

				remoteViews.setImageViewResource(R.id.imageview_data, R.drawable.leer);

			} else if (mMobile != null && mMobile.isConnected()) {

				// Mobile data is up without a known radio type, so netUnknown picks the data icon
				// and line from the data state.
				netUnknown(remoteViews, context);

			} else {

				remoteViews.setTextColor(R.id.text_net_type, context.getResources().getColor(R.color.color_unknown));

				if (!datatraffic_or_cellid) {

					remoteViews.setTextViewText(R.id.text_data_state, " ");

				} else {

					remoteViews.setTextViewText(R.id.text_data_state, "");

				}

				remoteViews.setTextViewText(R.id.text_dbm, " ");
				remoteViews.setImageViewResource(R.id.imageview_data, R.drawable.leer);
				remoteViews.setImageViewResource(R.id.image_widget, R.drawable.w00_sw);

			}

			return;

		}

		// Unknown type with a non-zero reading: the label shows the unknown text and colour. The
		// method does not return here, so the bar image is still chosen from the ASU at the end.
		if (myNetworkType == NETWORK_TYPE_UNKNOWN) {

			network_type = context.getString(R.string.str_unknown);
			remoteViews.setTextViewText(R.id.text_net_type, network_type);
			remoteViews.setTextColor(R.id.text_net_type, context.getResources().getColor(R.color.color_unknown));
			remoteViews.setImageViewResource(R.id.imageview_data, R.drawable.leer);
			remoteViews.setImageViewResource(R.id.image_widget, R.drawable.w00_sw);

			if (mWifi != null && mWifi.isConnected()) {

				if (!datatraffic_or_cellid) {

					remoteViews.setTextViewText(R.id.text_data_state, context.getString(R.string.str_wifi_is_connected));

				} else {

					remoteViews.setTextViewText(R.id.text_data_state, "" + cellID);
				}

				remoteViews.setImageViewResource(R.id.imageview_data, R.drawable.leer);

			} else if (mMobile != null && mMobile.isConnected()) {

				// The Wi-Fi text or cell ID is written first. netUnknown then overwrites the data
				// line and icon unless the data state and activity pair matches none of its cases.
				if (!datatraffic_or_cellid) {

					remoteViews.setTextViewText(R.id.text_data_state, context.getString(R.string.str_wifi_is_connected));

				} else {

					remoteViews.setTextViewText(R.id.text_data_state, "" + cellID);

				}

				remoteViews.setImageViewResource(R.id.imageview_data, R.drawable.leer);
				netUnknown(remoteViews, context);

			} else {

				// With neither connection the data line is written three times, and the last
				// writer wins. That is netUnknown when its data state and activity match one of
				// its cases, otherwise the blank set just before the call.
				if (!datatraffic_or_cellid) {

					remoteViews.setTextViewText(R.id.text_data_state, context.getString(R.string.str_wifi_is_connected));

				} else {

					remoteViews.setTextViewText(R.id.text_data_state, "" + cellID);

				}

				remoteViews.setImageViewResource(R.id.imageview_data, R.drawable.leer);
				remoteViews.setTextColor(R.id.text_net_type, context.getResources().getColor(R.color.color_unknown));
				remoteViews.setTextViewText(R.id.text_data_state, " ");
				remoteViews.setImageViewResource(R.id.imageview_data, R.drawable.leer);
				netUnknown(remoteViews, context);

			}

		} else if (myNetworkType == NETWORK_TYPE_GPRS) { // GPRS

			// Each recognised type below follows one pattern: set the label and its colour, then
			// fill the data line. With Wi-Fi it shows the Wi-Fi text or cell ID. With mobile data
			// it calls the generation's net* helper for icon and line. With no connection it shows
			// the no-traffic text or cell ID.
			remoteViews.setTextColor(R.id.text_net_type, context.getResources().getColor(R.color.color_gprs));
			network_type = context.getString(R.string.str_gprs_55kbits);
			remoteViews.setTextViewText(R.id.text_net_type, network_type);

			if (mWifi != null && mWifi.isConnected()) {

				if (!datatraffic_or_cellid) {

					remoteViews.setTextViewText(R.id.text_data_state, context.getString(R.string.str_wifi_is_connected));

				} else {

					remoteViews.setTextViewText(R.id.text_data_state, "" + cellID);
				}

				remoteViews.setImageViewResource(R.id.imageview_data, R.drawable.leer);

			} else if (mMobile != null && mMobile.isConnected()) {

				// GPRS, and GSM further down, both use the GPRS-style data icons from netGPRS.
				netGPRS(remoteViews, context);

			} else {

				if (!datatraffic_or_cellid) {

					remoteViews.setTextViewText(R.id.text_data_state, context.getString(R.string.str_no_data_traffic));

				} else {

					remoteViews.setTextViewText(R.id.text_data_state, "" + cellID);

				}

				remoteViews.setImageViewResource(R.id.imageview_data, R.drawable.leer);

			}

		} else if (myNetworkType == NETWORK_TYPE_EDGE) { // EDGE

			// Mirrors the GPRS branch with its own colour and label, and uses the EDGE icon set
			// from netEDGE.
			remoteViews.setTextColor(R.id.text_net_type, context.getResources().getColor(R.color.color_edge));
			network_type = context.getString(R.string.str_edge_220kbits);
			remoteViews.setTextViewText(R.id.text_net_type, network_type);

			if (mWifi != null && mWifi.isConnected()) {

				if (!datatraffic_or_cellid) {

					remoteViews.setTextViewText(R.id.text_data_state, context.getString(R.string.str_wifi_is_connected));

				} else {

					remoteViews.setTextViewText(R.id.text_data_state, "" + cellID);

				}

				remoteViews.setImageViewResource(R.id.imageview_data, R.drawable.leer);

			} else if (mMobile != null && mMobile.isConnected()) {

				netEDGE(remoteViews, context);

			} else {

				if (!datatraffic_or_cellid) {

					remoteViews.setTextViewText(R.id.text_data_state, context.getString(R.string.str_no_data_traffic));

				} else {

					remoteViews.setTextViewText(R.id.text_data_state, "" + cellID);

				}

				remoteViews.setImageViewResource(R.id.imageview_data, R.drawable.leer);

			}

		} else if (myNetworkType == NETWORK_TYPE_UMTS) { // UMTS

			// UMTS uses the 3G icon set; it is the only type that reaches netUMTS.
			remoteViews.setTextColor(R.id.text_net_type, context.getResources().getColor(R.color.color_umts));
			network_type = context.getString(R.string.str_umts_384kbits);
			remoteViews.setTextViewText(R.id.text_net_type, network_type);

			if (mWifi != null && mWifi.isConnected()) {

				if (!datatraffic_or_cellid) {

					remoteViews.setTextViewText(R.id.text_data_state, context.getString(R.string.str_wifi_is_connected));

				} else {

					remoteViews.setTextViewText(R.id.text_data_state, "" + cellID);

				}

				remoteViews.setImageViewResource(R.id.imageview_data, R.drawable.leer);

			} else if (mMobile != null && mMobile.isConnected()) {

				netUMTS(remoteViews, context);

			} else {

				if (!datatraffic_or_cellid) {

					remoteViews.setTextViewText(R.id.text_data_state, context.getString(R.string.str_no_data_traffic));

				} else {

					remoteViews.setTextViewText(R.id.text_data_state, "" + cellID);

				}

				remoteViews.setImageViewResource(R.id.imageview_data, R.drawable.leer);

			}

		} else if (myNetworkType == NETWORK_TYPE_HSDPA) { // HSDPA

			// HSDPA and, further down, HSUPA both call netHSDPA; only their label and colour
			// differ.
			remoteViews.setTextColor(R.id.text_net_type, context.getResources().getColor(R.color.color_hsdpa));
			network_type = context.getString(R.string.str_hsdpa);
			remoteViews.setTextViewText(R.id.text_net_type, network_type);

			if (mWifi != null && mWifi.isConnected()) {

				if (!datatraffic_or_cellid) {

					remoteViews.setTextViewText(R.id.text_data_state, context.getString(R.string.str_wifi_is_connected));

				} else {

					remoteViews.setTextViewText(R.id.text_data_state, "" + cellID);

				}

				remoteViews.setImageViewResource(R.id.imageview_data, R.drawable.leer);

			} else if (mMobile != null && mMobile.isConnected()) {

				netHSDPA(remoteViews, context);

			} else {

				if (!datatraffic_or_cellid) {

					remoteViews.setTextViewText(R.id.text_data_state, context.getString(R.string.str_no_data_traffic));

				} else {

					remoteViews.setTextViewText(R.id.text_data_state, "" + cellID);

				}

				remoteViews.setImageViewResource(R.id.imageview_data, R.drawable.leer);

			}

		} else if (myNetworkType == NETWORK_TYPE_CDMA) { // CDMA

			remoteViews.setTextColor(R.id.text_net_type, context.getResources().getColor(R.color.color_cdma));
			network_type = context.getString(R.string.str_cdma);
			remoteViews.setTextViewText(R.id.text_net_type, network_type);

			if (mWifi != null && mWifi.isConnected()) {

				if (!datatraffic_or_cellid) {

					remoteViews.setTextViewText(R.id.text_data_state, context.getString(R.string.str_wifi_is_connected));

				} else {

					remoteViews.setTextViewText(R.id.text_data_state, "" + cellID);

				}

				remoteViews.setImageViewResource(R.id.imageview_data, R.drawable.leer);

			} else if (mMobile != null && mMobile.isConnected()) {

				// CDMA, EVDO 0, A and B, 1xRTT, iDEN and eHRPD have no icon set of their own. With
				// mobile data connected, they all fall back to netUnknown and its generic icons.
				netUnknown(remoteViews, context);

			} else {

				if (!datatraffic_or_cellid) {

					remoteViews.setTextViewText(R.id.text_data_state, context.getString(R.string.str_no_data_traffic));

				} else {

					remoteViews.setTextViewText(R.id.text_data_state, "" + cellID);

				}

				remoteViews.setImageViewResource(R.id.imageview_data, R.drawable.leer);

			}

		} else if (myNetworkType == NETWORK_TYPE_EVDO_0) { // NETWORK_TYPE_EVDO_0

			remoteViews.setTextColor(R.id.text_net_type, context.getResources().getColor(R.color.color_evdo));
			network_type = context.getString(R.string.str_evdo_0);
			remoteViews.setTextViewText(R.id.text_net_type, network_type);

			if (mWifi != null && mWifi.isConnected()) {

				if (!datatraffic_or_cellid) {

					remoteViews.setTextViewText(R.id.text_data_state, context.getString(R.string.str_wifi_is_connected));

				} else {

					remoteViews.setTextViewText(R.id.text_data_state, "" + cellID);

				}

				remoteViews.setImageViewResource(R.id.imageview_data, R.drawable.leer);

			} else if (mMobile != null && mMobile.isConnected()) {

				netUnknown(remoteViews, context);

			} else {

				if (!datatraffic_or_cellid) {

					remoteViews.setTextViewText(R.id.text_data_state, context.getString(R.string.str_no_data_traffic));

				} else {

					remoteViews.setTextViewText(R.id.text_data_state, "" + cellID);

				}

				remoteViews.setImageViewResource(R.id.imageview_data, R.drawable.leer);

			}

		} else if (myNetworkType == NETWORK_TYPE_EVDO_A) { // NETWORK_TYPE_EVDO_A

			remoteViews.setTextColor(R.id.text_net_type, context.getResources().getColor(R.color.color_evdo));
			network_type = context.getString(R.string.str_evdo_a);
			remoteViews.setTextViewText(R.id.text_net_type, network_type);

			if (mWifi != null && mWifi.isConnected()) {

				if (!datatraffic_or_cellid) {

					remoteViews.setTextViewText(R.id.text_data_state, context.getString(R.string.str_wifi_is_connected));

				} else {

					remoteViews.setTextViewText(R.id.text_data_state, "" + cellID);

				}

				remoteViews.setImageViewResource(R.id.imageview_data, R.drawable.leer);

			} else if (mMobile != null && mMobile.isConnected()) {

				netUnknown(remoteViews, context);

			} else {

				if (!datatraffic_or_cellid) {

					remoteViews.setTextViewText(R.id.text_data_state, context.getString(R.string.str_no_data_traffic));

				} else {

					remoteViews.setTextViewText(R.id.text_data_state, "" + cellID);

				}

				remoteViews.setImageViewResource(R.id.imageview_data, R.drawable.leer);

			}

		} else if (myNetworkType == NETWORK_TYPE_1xRTT) { // NETWORK_TYPE_1xRTT

			remoteViews.setTextColor(R.id.text_net_type, context.getResources().getColor(R.color.color_rtt));
			network_type = context.getString(R.string.str_1xrtt);
			remoteViews.setTextViewText(R.id.text_net_type, network_type);

			if (mWifi != null && mWifi.isConnected()) {

				if (!datatraffic_or_cellid) {

					remoteViews.setTextViewText(R.id.text_data_state, context.getString(R.string.str_wifi_is_connected));

				} else {

					remoteViews.setTextViewText(R.id.text_data_state, "" + cellID);

				}

				remoteViews.setImageViewResource(R.id.imageview_data, R.drawable.leer);

			} else if (mMobile != null && mMobile.isConnected()) {

				netUnknown(remoteViews, context);

			} else {

				if (!datatraffic_or_cellid) {

					remoteViews.setTextViewText(R.id.text_data_state, context.getString(R.string.str_no_data_traffic));

				} else {

					remoteViews.setTextViewText(R.id.text_data_state, "" + cellID);

				}

				remoteViews.setImageViewResource(R.id.imageview_data, R.drawable.leer);

			}

		} else if (myNetworkType == NETWORK_TYPE_HSUPA) { // HSUPA

			remoteViews.setTextColor(R.id.text_net_type, context.getResources().getColor(R.color.color_hsupa));
			network_type = context.getString(R.string.str_hsupa);
			remoteViews.setTextViewText(R.id.text_net_type, network_type);

			if (mWifi != null && mWifi.isConnected()) {

				if (!datatraffic_or_cellid) {

					remoteViews.setTextViewText(R.id.text_data_state, context.getString(R.string.str_wifi_is_connected));

				} else {

					remoteViews.setTextViewText(R.id.text_data_state, "" + cellID);

				}

				remoteViews.setImageViewResource(R.id.imageview_data, R.drawable.leer);

			} else if (mMobile != null && mMobile.isConnected()) {

				// HSUPA has its own label and colour but the same icons as HSDPA.
				netHSDPA(remoteViews, context);

			} else {

				if (!datatraffic_or_cellid) {

					remoteViews.setTextViewText(R.id.text_data_state, context.getString(R.string.str_no_data_traffic));

				} else {

					remoteViews.setTextViewText(R.id.text_data_state, "" + cellID);

				}

				remoteViews.setImageViewResource(R.id.imageview_data, R.drawable.leer);

			}

		} else if (myNetworkType == NETWORK_TYPE_HSPA) { // HSPA

			remoteViews.setTextColor(R.id.text_net_type, context.getResources().getColor(R.color.color_hspa));
			network_type = context.getString(R.string.str_hspa);
			remoteViews.setTextViewText(R.id.text_net_type, network_type + " ");

			if (mWifi != null && mWifi.isConnected()) {

				if (!datatraffic_or_cellid) {

					remoteViews.setTextViewText(R.id.text_data_state, context.getString(R.string.str_wifi_is_connected));

				} else {

					remoteViews.setTextViewText(R.id.text_data_state, "" + cellID);

				}

				remoteViews.setImageViewResource(R.id.imageview_data, R.drawable.leer);

			} else if (mMobile != null && mMobile.isConnected()) {

				// HSPA calls netHSPA, which draws the same icon drawables as netHSDPA.
				netHSPA(remoteViews, context); // HSPA: Bild mit H

			} else {

				if (!datatraffic_or_cellid) {

					remoteViews.setTextViewText(R.id.text_data_state, context.getString(R.string.str_no_data_traffic));

				} else {

					remoteViews.setTextViewText(R.id.text_data_state, "" + cellID);

				}

				remoteViews.setImageViewResource(R.id.imageview_data, R.drawable.leer);

			}

		} else if (myNetworkType == NETWORK_TYPE_IDEN) { // NETWORK_TYPE_IDEN

			remoteViews.setTextColor(R.id.text_net_type, context.getResources().getColor(R.color.color_iden));
			network_type = context.getString(R.string.str_iden);
			remoteViews.setTextViewText(R.id.text_net_type, network_type);

			if (mWifi != null && mWifi.isConnected()) {

				if (!datatraffic_or_cellid) {

					remoteViews.setTextViewText(R.id.text_data_state, context.getString(R.string.str_wifi_is_connected));

				} else {

					remoteViews.setTextViewText(R.id.text_data_state, "" + cellID);

				}

				remoteViews.setImageViewResource(R.id.imageview_data, R.drawable.leer);

			} else if (mMobile != null && mMobile.isConnected()) {

				netUnknown(remoteViews, context);

			} else {

				if (!datatraffic_or_cellid) {

					remoteViews.setTextViewText(R.id.text_data_state, context.getString(R.string.str_no_data_traffic));

				} else {

					remoteViews.setTextViewText(R.id.text_data_state, "" + cellID);

				}

				remoteViews.setImageViewResource(R.id.imageview_data, R.drawable.leer);

			}

		} else if (myNetworkType == NETWORK_TYPE_EVDO_B) { // NETWORK_TYPE_EVDO_B

			remoteViews.setTextColor(R.id.text_net_type, context.getResources().getColor(R.color.color_evdo));
			network_type = context.getString(R.string.str_evdo_b);
			remoteViews.setTextViewText(R.id.text_net_type, network_type);

			if (mWifi != null && mWifi.isConnected()) {

				if (!datatraffic_or_cellid) {

					remoteViews.setTextViewText(R.id.text_data_state, context.getString(R.string.str_wifi_is_connected));

				} else {

					remoteViews.setTextViewText(R.id.text_data_state, "" + cellID);

				}

				remoteViews.setImageViewResource(R.id.imageview_data, R.drawable.leer);

			} else if (mMobile != null && mMobile.isConnected()) {

				netUnknown(remoteViews, context);

			} else {

				if (!datatraffic_or_cellid) {

					remoteViews.setTextViewText(R.id.text_data_state, context.getString(R.string.str_no_data_traffic));

				} else {

					remoteViews.setTextViewText(R.id.text_data_state, "" + cellID);

				}

				remoteViews.setImageViewResource(R.id.imageview_data, R.drawable.leer);

			}

		} else if (LTE_NI | LTE) { // NETWORK_TYPE_LTE

			// LTE and IWLAN share the plain LTE label and the netLTE icons. Their ASU was scaled
			// with the LTE formula above.
			remoteViews.setTextColor(R.id.text_net_type, context.getResources().getColor(R.color.color_lte));
			network_type = context.getString(R.string.str_lte);
			remoteViews.setTextViewText(R.id.text_net_type, network_type);

			if (mWifi != null && mWifi.isConnected()) {

				if (!datatraffic_or_cellid) {

					remoteViews.setTextViewText(R.id.text_data_state, context.getString(R.string.str_wifi_is_connected));

				} else {

					remoteViews.setTextViewText(R.id.text_data_state, "" + cellID);

				}

				remoteViews.setImageViewResource(R.id.imageview_data, R.drawable.leer);

			} else if (mMobile != null && mMobile.isConnected()) {

				netLTE(remoteViews, context);

			} else {

				if (!datatraffic_or_cellid) {

					remoteViews.setTextViewText(R.id.text_data_state, context.getString(R.string.str_no_data_traffic));

				} else {

					remoteViews.setTextViewText(R.id.text_data_state, "" + cellID);

				}

				remoteViews.setImageViewResource(R.id.imageview_data, R.drawable.leer);

			}

		} else if (myNetworkType == NETWORK_TYPE_EHRPD) { // NETWORK_TYPE_EHRPD

			remoteViews.setTextColor(R.id.text_net_type, context.getResources().getColor(R.color.color_ehrpd));
			network_type = context.getString(R.string.str_ehrpd);
			remoteViews.setTextViewText(R.id.text_net_type, network_type);

			if (mWifi != null && mWifi.isConnected()) {

				if (!datatraffic_or_cellid) {

					remoteViews.setTextViewText(R.id.text_data_state, context.getString(R.string.str_wifi_is_connected));

				} else {

					remoteViews.setTextViewText(R.id.text_data_state, "" + cellID);

				}

				remoteViews.setImageViewResource(R.id.imageview_data, R.drawable.leer);

			} else if (mMobile != null && mMobile.isConnected()) {

				netUnknown(remoteViews, context);

			} else {

				if (!datatraffic_or_cellid) {

					remoteViews.setTextViewText(R.id.text_data_state, context.getString(R.string.str_no_data_traffic));

				} else {

					remoteViews.setTextViewText(R.id.text_data_state, "" + cellID);

				}

				remoteViews.setImageViewResource(R.id.imageview_data, R.drawable.leer);

			}

		} else if (myNetworkType == NETWORK_TYPE_HSPAP) { // NETWORK_TYPE_HSPA_PLUS

			// HSPA+ is the only type that uses the H+ icon set from netHSPA_Plus.
			remoteViews.setTextColor(R.id.text_net_type, context.getResources().getColor(R.color.color_hspap));
			network_type = context.getString(R.string.str_hspa_plus);
			remoteViews.setTextViewText(R.id.text_net_type, network_type);

			if (mWifi != null && mWifi.isConnected()) {

				if (!datatraffic_or_cellid) {

					remoteViews.setTextViewText(R.id.text_data_state, context.getString(R.string.str_wifi_is_connected));

				} else {

					remoteViews.setTextViewText(R.id.text_data_state, "" + cellID);

				}

				remoteViews.setImageViewResource(R.id.imageview_data, R.drawable.leer);

			} else if (mMobile != null && mMobile.isConnected()) {

				netHSPA_Plus(remoteViews, context);

			} else {

				if (!datatraffic_or_cellid) {

					remoteViews.setTextViewText(R.id.text_data_state, context.getString(R.string.str_no_data_traffic));

				} else {

					remoteViews.setTextViewText(R.id.text_data_state, "" + cellID);

				}

				remoteViews.setImageViewResource(R.id.imageview_data, R.drawable.leer);

			}

		} else if (LTE_CA) { // LTE_CA

			// The LTE_CA code reuses the LTE colour and label with " 4G+" appended, and the same
			// netLTE icons as plain LTE.
			remoteViews.setTextColor(R.id.text_net_type, context.getResources().getColor(R.color.color_lte));
			network_type = context.getString(R.string.str_lte);
			network_type += " 4G+";
			remoteViews.setTextViewText(R.id.text_net_type, network_type);

			if (mWifi != null && mWifi.isConnected()) {

				if (!datatraffic_or_cellid) {

					remoteViews.setTextViewText(R.id.text_data_state, context.getString(R.string.str_wifi_is_connected));

				} else {

					remoteViews.setTextViewText(R.id.text_data_state, "" + cellID);

				}

				remoteViews.setImageViewResource(R.id.imageview_data, R.drawable.leer);

			} else if (mMobile != null && mMobile.isConnected()) {

				netLTE(remoteViews, context);

			} else {

				if (!datatraffic_or_cellid) {

					remoteViews.setTextViewText(R.id.text_data_state, context.getString(R.string.str_no_data_traffic));

				} else {

					remoteViews.setTextViewText(R.id.text_data_state, "" + cellID);

				}

				remoteViews.setImageViewResource(R.id.imageview_data, R.drawable.leer);

			}

		} else if (myNetworkType == NETWORK_TYPE_NR) { // NR

			// The NR code also shows the LTE label, with " 5G" appended, and is the only type that
			// uses the netLTE_5G icons. Its ASU went through the non-LTE formula above, so dBm =
			// ASU * 2 - 113.
			remoteViews.setTextColor(R.id.text_net_type, context.getResources().getColor(R.color.color_lte));
			network_type = context.getString(R.string.str_lte);
			network_type += " 5G";
			remoteViews.setTextViewText(R.id.text_net_type, network_type);

			if (mWifi != null && mWifi.isConnected()) {

				if (!datatraffic_or_cellid) {

					remoteViews.setTextViewText(R.id.text_data_state, context.getString(R.string.str_wifi_is_connected));

				} else {

					remoteViews.setTextViewText(R.id.text_data_state, "" + cellID);

				}

				remoteViews.setImageViewResource(R.id.imageview_data, R.drawable.leer);

			} else if (mMobile != null && mMobile.isConnected()) {

				netLTE_5G(remoteViews, context);

			} else {

				if (!datatraffic_or_cellid) {

					remoteViews.setTextViewText(R.id.text_data_state, context.getString(R.string.str_no_data_traffic));

				} else {

					remoteViews.setTextViewText(R.id.text_data_state, "" + cellID);

				}

				remoteViews.setImageViewResource(R.id.imageview_data, R.drawable.leer);

			}

		} else if (myNetworkType == NETWORK_TYPE_GSM) { // GSM

			// GSM shares the GPRS colour and netGPRS icons but has its own label.
			remoteViews.setTextColor(R.id.text_net_type, context.getResources().getColor(R.color.color_gprs));
			network_type = context.getString(R.string.str_gsm);
			remoteViews.setTextViewText(R.id.text_net_type, network_type);

			if (mWifi != null && mWifi.isConnected()) {

				if (!datatraffic_or_cellid) {

					remoteViews.setTextViewText(R.id.text_data_state, context.getString(R.string.str_wifi_is_connected));

				} else {

					remoteViews.setTextViewText(R.id.text_data_state, "" + cellID);
				}

				remoteViews.setImageViewResource(R.id.imageview_data, R.drawable.leer);

			} else if (mMobile != null && mMobile.isConnected()) {

				netGPRS(remoteViews, context);

			} else {

				if (!datatraffic_or_cellid) {

					remoteViews.setTextViewText(R.id.text_data_state, context.getString(R.string.str_no_data_traffic));

				} else {

					remoteViews.setTextViewText(R.id.text_data_state, "" + cellID);

				}

				remoteViews.setImageViewResource(R.id.imageview_data, R.drawable.leer);

			}

		} else { // KEIN TYPE ERKANNT

			// Any other code blanks every field and returns before a bar image is chosen. This
			// includes TD-SCDMA, which has an alias but no branch, and the -1 from a missing
			// TelephonyManager.
			remoteViews.setTextViewText(R.id.text_net_opetator, " ");
			remoteViews.setTextViewText(R.id.text_dbm, " ");
			remoteViews.setTextViewText(R.id.text_net_type, " ");
			remoteViews.setTextColor(R.id.text_net_type, context.getResources().getColor(R.color.color_unknown));
			remoteViews.setTextViewText(R.id.text_data_state, " ");
			remoteViews.setImageViewResource(R.id.imageview_data, R.drawable.leer);
			remoteViews.setImageViewResource(R.id.image_widget, R.drawable.w00_sw);

			return;

		}

		// Bar image from the bar index: 0 or less is empty, 1 to 13 map to images 01 to 13, 14 to
		// 16 reuse image 13, 17 to 23 use image 14, and 24 or more use image 15. For LTE, ASU 50
		// gives index 13 and ASU 90 gives 24, which is image 15. For other types, ASU 20 gives
		// image 14.
		if (myStatePercent <= 0) {

			remoteViews.setImageViewResource(R.id.image_widget, R.drawable.w00_sw);

			return;

		} else if (myStatePercent == 1) {

			// myKindOfBars picks the drawable family: 0 the blue set, 1 the _sw set and 2 the s
			// set. Any other value sets no bar image in these branches.
			if (myKindOfBars == 0) {
				remoteViews.setImageViewResource(R.id.image_widget, R.drawable.w01_blue);
			} else if (myKindOfBars == 1) {
				remoteViews.setImageViewResource(R.id.image_widget, R.drawable.w01_sw);
			} else if (myKindOfBars == 2) {
				remoteViews.setImageViewResource(R.id.image_widget, R.drawable.w01s);
			}

			return;

		} else if (myStatePercent == 2) {

			if (myKindOfBars == 0) {
				remoteViews.setImageViewResource(R.id.image_widget, R.drawable.w02_blue);
			} else if (myKindOfBars == 1) {
				remoteViews.setImageViewResource(R.id.image_widget, R.drawable.w02_sw);
			} else if (myKindOfBars == 2) {
				remoteViews.setImageViewResource(R.id.image_widget, R.drawable.w02s);
			}

			return;

		} else if (myStatePercent == 3) {

			if (myKindOfBars == 0) {
				remoteViews.setImageViewResource(R.id.image_widget, R.drawable.w03_blue);
			} else if (myKindOfBars == 1) {
				remoteViews.setImageViewResource(R.id.image_widget, R.drawable.w03_sw);
			} else if (myKindOfBars == 2) {
				remoteViews.setImageViewResource(R.id.image_widget, R.drawable.w03s);
			}

			return;

		} else if (myStatePercent == 4) {

			if (myKindOfBars == 0) {
				remoteViews.setImageViewResource(R.id.image_widget, R.drawable.w04_blue);
			} else if (myKindOfBars == 1) {
				remoteViews.setImageViewResource(R.id.image_widget, R.drawable.w04_sw);
			} else if (myKindOfBars == 2) {
				remoteViews.setImageViewResource(R.id.image_widget, R.drawable.w04s);
			}

			return;

		} else if (myStatePercent == 5) {

			if (myKindOfBars == 0) {
				remoteViews.setImageViewResource(R.id.image_widget, R.drawable.w05_blue);
			} else if (myKindOfBars == 1) {
				remoteViews.setImageViewResource(R.id.image_widget, R.drawable.w05_sw);
			} else if (myKindOfBars == 2) {
				remoteViews.setImageViewResource(R.id.image_widget, R.drawable.w05s);
			}

			return;

		} else if (myStatePercent == 6) {

			if (myKindOfBars == 0) {
				remoteViews.setImageViewResource(R.id.image_widget, R.drawable.w06_blue);
			} else if (myKindOfBars == 1) {
				remoteViews.setImageViewResource(R.id.image_widget, R.drawable.w06_sw);
			} else if (myKindOfBars == 2) {
				remoteViews.setImageViewResource(R.id.image_widget, R.drawable.w06s);
			}

			return;

		} else if (myStatePercent == 7) {

			if (myKindOfBars == 0) {
				remoteViews.setImageViewResource(R.id.image_widget, R.drawable.w07_blue);
			} else if (myKindOfBars == 1) {
				remoteViews.setImageViewResource(R.id.image_widget, R.drawable.w07_sw);
			} else if (myKindOfBars == 2) {
				remoteViews.setImageViewResource(R.id.image_widget, R.drawable.w07s);
			}

			return;

		} else if (myStatePercent == 8) {

			if (myKindOfBars == 0) {
				remoteViews.setImageViewResource(R.id.image_widget, R.drawable.w08_blue);
			} else if (myKindOfBars == 1) {
				remoteViews.setImageViewResource(R.id.image_widget, R.drawable.w08_sw);
			} else if (myKindOfBars == 2) {
				remoteViews.setImageViewResource(R.id.image_widget, R.drawable.w08s);
			}

			return;

		} else if (myStatePercent == 9) {

			if (myKindOfBars == 0) {
				remoteViews.setImageViewResource(R.id.image_widget, R.drawable.w09_blue);
			} else if (myKindOfBars == 1) {
				remoteViews.setImageViewResource(R.id.image_widget, R.drawable.w09_sw);
			} else if (myKindOfBars == 2) {
				remoteViews.setImageViewResource(R.id.image_widget, R.drawable.w09s);
			}

			return;

		} else if (myStatePercent == 10) {

			if (myKindOfBars == 0) {
				remoteViews.setImageViewResource(R.id.image_widget, R.drawable.w10_blue);
			} else if (myKindOfBars == 1) {
				remoteViews.setImageViewResource(R.id.image_widget, R.drawable.w10_sw);
			} else if (myKindOfBars == 2) {
				remoteViews.setImageViewResource(R.id.image_widget, R.drawable.w10s);
			}

			return;

		} else if (myStatePercent == 11) {

			if (myKindOfBars == 0) {
				remoteViews.setImageViewResource(R.id.image_widget, R.drawable.w11_blue);
			} else if (myKindOfBars == 1) {
				remoteViews.setImageViewResource(R.id.image_widget, R.drawable.w11_sw);
			} else if (myKindOfBars == 2) {
				remoteViews.setImageViewResource(R.id.image_widget, R.drawable.w11s);
			}

			return;

		} else if (myStatePercent == 12) {

			if (myKindOfBars == 0) {
				remoteViews.setImageViewResource(R.id.image_widget, R.drawable.w12_blue);
			} else if (myKindOfBars == 1) {
				remoteViews.setImageViewResource(R.id.image_widget, R.drawable.w12_sw);
			} else if (myKindOfBars == 2) {
				remoteViews.setImageViewResource(R.id.image_widget, R.drawable.w12s);
			}

			return;

		} else if (myStatePercent == 13) {

			if (myKindOfBars == 0) {
				remoteViews.setImageViewResource(R.id.image_widget, R.drawable.w13_blue);
			} else if (myKindOfBars == 1) {
				remoteViews.setImageViewResource(R.id.image_widget, R.drawable.w13_sw);
			} else if (myKindOfBars == 2) {
				remoteViews.setImageViewResource(R.id.image_widget, R.drawable.w13s);
			}

			return;

		} else if (myStatePercent == 14) {

			// Indices 14, 15 and 16 show the same drawables as index 13. Only from 17 upward does
			// the image step to 14.
			if (myKindOfBars == 0) {
				remoteViews.setImageViewResource(R.id.image_widget, R.drawable.w13_blue);
			} else if (myKindOfBars == 1) {
				remoteViews.setImageViewResource(R.id.image_widget, R.drawable.w13_sw);
			} else if (myKindOfBars == 2) {
				remoteViews.setImageViewResource(R.id.image_widget, R.drawable.w13s);
			}

			return;

		} else if (myStatePercent == 15) {

			if (myKindOfBars == 0) {
				remoteViews.setImageViewResource(R.id.image_widget, R.drawable.w13_blue);
			} else if (myKindOfBars == 1) {
				remoteViews.setImageViewResource(R.id.image_widget, R.drawable.w13_sw);
			} else if (myKindOfBars == 2) {
				remoteViews.setImageViewResource(R.id.image_widget, R.drawable.w13s);
			}

			return;

		} else if (myStatePercent == 16) {

			if (myKindOfBars == 0) {
				remoteViews.setImageViewResource(R.id.image_widget, R.drawable.w13_blue);
			} else if (myKindOfBars == 1) {
				remoteViews.setImageViewResource(R.id.image_widget, R.drawable.w13_sw);
			} else if (myKindOfBars == 2) {
				remoteViews.setImageViewResource(R.id.image_widget, R.drawable.w13s);
			}

			return;

		} else if (myStatePercent >= 17 & myStatePercent <= 23) {

			if (myKindOfBars == 0) {
				remoteViews.setImageViewResource(R.id.image_widget, R.drawable.w14_blue);
			} else if (myKindOfBars == 1) {
				remoteViews.setImageViewResource(R.id.image_widget, R.drawable.w14_sw);
			} else if (myKindOfBars == 2) {
				remoteViews.setImageViewResource(R.id.image_widget, R.drawable.w14s);
			}

			return;

		} else if (myStatePercent >= 24) {

			if (myKindOfBars == 0) {
				remoteViews.setImageViewResource(R.id.image_widget, R.drawable.w15_blue);
			} else if (myKindOfBars == 1) {
				remoteViews.setImageViewResource(R.id.image_widget, R.drawable.w15_sw);
			} else if (myKindOfBars == 2) {
				remoteViews.setImageViewResource(R.id.image_widget, R.drawable.w15s);
			}

			return;

		} else { // JIBS keinen korrekten Wert bestimmt

			remoteViews.setImageViewResource(R.id.image_widget, R.drawable.w00_sw);
		}

	}

	// ##################################################################################################
	// ##################################################################################################
	// Ab hier werden die Icons für DATA gesetzt oder gelöscht
	// ##################################################################################################
	// ##################################################################################################

	protected static boolean netUnknown(RemoteViews remoteViews, Context context) {

		// Sets the data icon from the generic small set and the data line, based on the shared
		// telManager's data state and activity. It returns true when a connected, download, upload
		// or both icon was set. telManager must be non-null, which setMobileBalken ensures before
		// calling any net* helper.
		String cellID = getCellID(context, telManager);

		boolean data_0k = false;
		String data_no_activity = context.getString(R.string.str_no_activity);
		String data_download = context.getString(R.string.str_download);
		String data_upload = context.getString(R.string.str_upload);
		String data_upload_download = context.getString(R.string.str_upload_download);

		// Both values are read once, and a disconnected state wins over any activity value.
		int myData_State = telManager.getDataState();
		int myData_Activity = telManager.getDataActivity();

		if (myData_State == DATA_DISCONNECTED) {
			// leeres Bild einfügen
			data_0k = false;

			if (!datatraffic_or_cellid) {

				remoteViews.setTextViewText(R.id.text_data_state, " ");

			} else {

				remoteViews.setTextViewText(R.id.text_data_state, "" + cellID);

			}

			remoteViews.setImageViewResource(R.id.imageview_data, R.drawable.leer);

		} else {

			// No activity shows the connected icon in any state other than disconnected, for
			// example while connecting or suspended. The download, upload and both icons below
			// also require the state to be connected.
			if (myData_Activity == DATA_ACTIVITY_NONE) {
				data_0k = true;
				remoteViews.setImageViewResource(R.id.imageview_data, R.drawable.stat_sys_data_connected_xs);

				if (!datatraffic_or_cellid) {

					remoteViews.setTextViewText(R.id.text_data_state, data_no_activity);

				} else {

					remoteViews.setTextViewText(R.id.text_data_state, "" + cellID);

				}

			} else if (myData_State == DATA_CONNECTED & myData_Activity == DATA_ACTIVITY_IN) {
				// Example: state connected with activity in writes the download text, or the cell
				// ID in cell-ID mode, sets the in icon and returns true.
				data_0k = true;

				remoteViews.setImageViewResource(R.id.imageview_data, R.drawable.stat_sys_data_in_xs);
				if (!datatraffic_or_cellid) {

					remoteViews.setTextViewText(R.id.text_data_state, data_download);

				} else {

					remoteViews.setTextViewText(R.id.text_data_state, "" + cellID);

				}

			} else if (myData_State == DATA_CONNECTED & myData_Activity == DATA_ACTIVITY_OUT) {
				data_0k = true;

				remoteViews.setImageViewResource(R.id.imageview_data, R.drawable.stat_sys_data_out_xs);
				if (!datatraffic_or_cellid) {

					remoteViews.setTextViewText(R.id.text_data_state, data_upload);

				} else {

					remoteViews.setTextViewText(R.id.text_data_state, "" + cellID);

				}

			} else if (myData_State == DATA_CONNECTED & myData_Activity == DATA_ACTIVITY_INOUT) {
				data_0k = true;

				remoteViews.setImageViewResource(R.id.imageview_data, R.drawable.stat_sys_data_inandout_xs);
				if (!datatraffic_or_cellid) {

					remoteViews.setTextViewText(R.id.text_data_state, data_upload_download);

				} else {

					remoteViews.setTextViewText(R.id.text_data_state, "" + cellID);

				}

			}
		}
		// Dormant activity, or any activity other than none while the state is not connected,
		// matches no branch. Nothing is written, the data line and icon set earlier by
		// setMobileBalken remain, and false is returned.
		return data_0k;
	}

	/**
	 * Same decision table as netUnknown, drawing from the GPRS icon set with the _gs suffix.
	 * setMobileBalken calls it for GPRS and GSM when mobile data is connected.
	 */
	protected static boolean netGPRS(RemoteViews remoteViews, Context context) {
		String cellID = getCellID(context, telManager);

		boolean data_0k = false;
		String data_no_activity = context.getString(R.string.str_no_activity);
		String data_download = context.getString(R.string.str_download);
		String data_upload = context.getString(R.string.str_upload);
		String data_upload_download = context.getString(R.string.str_upload_download);

		// Read from the static telManager, so the state belongs to whichever subscription
		// onReceive or initTelManager selected.
		int myData_State = telManager.getDataState();
		int myData_Activity = telManager.getDataActivity();

		if (myData_State == DATA_DISCONNECTED) {
			// leeres Bild einfügen
			data_0k = false;

			if (!datatraffic_or_cellid) {

				remoteViews.setTextViewText(R.id.text_data_state, " ");

			} else {

				remoteViews.setTextViewText(R.id.text_data_state, "" + cellID);

			}

			remoteViews.setImageViewResource(R.id.imageview_data, R.drawable.leer);

		} else {

			if (myData_Activity == DATA_ACTIVITY_NONE) {
				data_0k = true;
				// Shown for no activity even when the state is connecting or suspended, because
				// this test ignores the state.
				remoteViews.setImageViewResource(R.id.imageview_data, R.drawable.stat_sys_data_connected_gs);

				if (!datatraffic_or_cellid) {

					remoteViews.setTextViewText(R.id.text_data_state, data_no_activity);

				} else {

					remoteViews.setTextViewText(R.id.text_data_state, "" + cellID);

				}

			} else if (myData_State == DATA_CONNECTED & myData_Activity == DATA_ACTIVITY_IN) {
				data_0k = true;

				remoteViews.setImageViewResource(R.id.imageview_data, R.drawable.stat_sys_data_in_gs);
				if (!datatraffic_or_cellid) {

					remoteViews.setTextViewText(R.id.text_data_state, data_download);

				} else {

					remoteViews.setTextViewText(R.id.text_data_state, "" + cellID);

				}

			} else if (myData_State == DATA_CONNECTED & myData_Activity == DATA_ACTIVITY_OUT) {
				data_0k = true;

				remoteViews.setImageViewResource(R.id.imageview_data, R.drawable.stat_sys_data_out_gs);
				if (!datatraffic_or_cellid) {

					remoteViews.setTextViewText(R.id.text_data_state, data_upload);

				} else {

					remoteViews.setTextViewText(R.id.text_data_state, "" + cellID);

				}

			} else if (myData_State == DATA_CONNECTED & myData_Activity == DATA_ACTIVITY_INOUT) {
				data_0k = true;

				remoteViews.setImageViewResource(R.id.imageview_data, R.drawable.stat_sys_data_inandout_gs);
				if (!datatraffic_or_cellid) {

					remoteViews.setTextViewText(R.id.text_data_state, data_upload_download);

				} else {

					remoteViews.setTextViewText(R.id.text_data_state, "" + cellID);

				}

			}
		}
		// false only after a disconnected state or an unmatched pair, true after any of the four
		// icon branches.
		return data_0k;
	}

	/**
	 * Same decision table as netUnknown, drawing from the EDGE icon set with the _es suffix. It is
	 * reached only for the EDGE type.
	 */
	protected static boolean netEDGE(RemoteViews remoteViews, Context context) {
		String cellID = getCellID(context, telManager);

		boolean data_0k = false;
		String data_no_activity = context.getString(R.string.str_no_activity);
		String data_download = context.getString(R.string.str_download);
		String data_upload = context.getString(R.string.str_upload);
		String data_upload_download = context.getString(R.string.str_upload_download);

		int myData_State = telManager.getDataState();
		int myData_Activity = telManager.getDataActivity();

		// Example: a disconnected state with activity in still takes this branch, so the download
		// icon never appears while disconnected.
		if (myData_State == DATA_DISCONNECTED) {
			// leeres Bild einfügen
			data_0k = false;

			if (!datatraffic_or_cellid) {

				remoteViews.setTextViewText(R.id.text_data_state, " ");

			} else {

				remoteViews.setTextViewText(R.id.text_data_state, "" + cellID);

			}

			remoteViews.setImageViewResource(R.id.imageview_data, R.drawable.leer);

		} else {

			if (myData_Activity == DATA_ACTIVITY_NONE) {
				data_0k = true;
				remoteViews.setImageViewResource(R.id.imageview_data, R.drawable.stat_sys_data_connected_es);

				if (!datatraffic_or_cellid) {

					remoteViews.setTextViewText(R.id.text_data_state, data_no_activity);

				} else {

					remoteViews.setTextViewText(R.id.text_data_state, "" + cellID);

				}

			} else if (myData_State == DATA_CONNECTED & myData_Activity == DATA_ACTIVITY_IN) {
				// Both conditions are evaluated because of the non-short-circuit &. The result
				// matches && since neither side has side effects.
				data_0k = true;

				remoteViews.setImageViewResource(R.id.imageview_data, R.drawable.stat_sys_data_in_es);
				if (!datatraffic_or_cellid) {

					remoteViews.setTextViewText(R.id.text_data_state, data_download);

				} else {

					remoteViews.setTextViewText(R.id.text_data_state, "" + cellID);

				}

			} else if (myData_State == DATA_CONNECTED & myData_Activity == DATA_ACTIVITY_OUT) {
				data_0k = true;

				remoteViews.setImageViewResource(R.id.imageview_data, R.drawable.stat_sys_data_out_es);
				if (!datatraffic_or_cellid) {

					remoteViews.setTextViewText(R.id.text_data_state, data_upload);

				} else {

					remoteViews.setTextViewText(R.id.text_data_state, "" + cellID);

				}

			} else if (myData_State == DATA_CONNECTED & myData_Activity == DATA_ACTIVITY_INOUT) {
				data_0k = true;

				remoteViews.setImageViewResource(R.id.imageview_data, R.drawable.stat_sys_data_inandout_es);
				if (!datatraffic_or_cellid) {

					remoteViews.setTextViewText(R.id.text_data_state, data_upload_download);

				} else {

					remoteViews.setTextViewText(R.id.text_data_state, "" + cellID);

				}

			}
		}
		return data_0k;
	}

	/**
	 * Same decision table as netUnknown, drawing from the 3G icon set with the _3gs suffix. It is
	 * reached only for UMTS.
	 */
	protected static boolean netUMTS(RemoteViews remoteViews, Context context) {
		String cellID = getCellID(context, telManager);

		boolean data_0k = false;
		String data_no_activity = context.getString(R.string.str_no_activity);
		String data_download = context.getString(R.string.str_download);
		String data_upload = context.getString(R.string.str_upload);
		String data_upload_download = context.getString(R.string.str_upload_download);

		int myData_State = telManager.getDataState();
		int myData_Activity = telManager.getDataActivity();

		if (myData_State == DATA_DISCONNECTED) {
			// leeres Bild einfügen
			data_0k = false;

			if (!datatraffic_or_cellid) {

				remoteViews.setTextViewText(R.id.text_data_state, " ");

			} else {

				remoteViews.setTextViewText(R.id.text_data_state, "" + cellID);

			}

			remoteViews.setImageViewResource(R.id.imageview_data, R.drawable.leer);

		} else {

			// Example: state connecting with no activity returns true and shows the connected 3G
			// icon, although no data connection is up yet.
			if (myData_Activity == DATA_ACTIVITY_NONE) {
				data_0k = true;
				remoteViews.setImageViewResource(R.id.imageview_data, R.drawable.stat_sys_data_connected_3gs);

				if (!datatraffic_or_cellid) {

					remoteViews.setTextViewText(R.id.text_data_state, data_no_activity);

				} else {

					remoteViews.setTextViewText(R.id.text_data_state, "" + cellID);

				}

			} else if (myData_State == DATA_CONNECTED & myData_Activity == DATA_ACTIVITY_IN) {
				data_0k = true;

				remoteViews.setImageViewResource(R.id.imageview_data, R.drawable.stat_sys_data_in_3gs);
				if (!datatraffic_or_cellid) {

					remoteViews.setTextViewText(R.id.text_data_state, data_download);

				} else {

					remoteViews.setTextViewText(R.id.text_data_state, "" + cellID);

				}

			} else if (myData_State == DATA_CONNECTED & myData_Activity == DATA_ACTIVITY_OUT) {
				data_0k = true;

				remoteViews.setImageViewResource(R.id.imageview_data, R.drawable.stat_sys_data_out_3gs);
				if (!datatraffic_or_cellid) {

					remoteViews.setTextViewText(R.id.text_data_state, data_upload);

				} else {

					remoteViews.setTextViewText(R.id.text_data_state, "" + cellID);

				}

			} else if (myData_State == DATA_CONNECTED & myData_Activity == DATA_ACTIVITY_INOUT) {
				data_0k = true;

				remoteViews.setImageViewResource(R.id.imageview_data, R.drawable.stat_sys_data_inandout_3gs);
				if (!datatraffic_or_cellid) {

					remoteViews.setTextViewText(R.id.text_data_state, data_upload_download);

				} else {

					remoteViews.setTextViewText(R.id.text_data_state, "" + cellID);

				}

			}
		}
		// Callers in this class do not use the returned flag. The visible effect is entirely the
		// icon and text written above.
		return data_0k;
	}

	/**
	 * Same decision table as netUnknown, drawing from the _hs icon set. setMobileBalken calls it
	 * for both HSDPA and HSUPA.
	 */
	protected static boolean netHSDPA(RemoteViews remoteViews, Context context) {
		String cellID = getCellID(context, telManager);

		boolean data_0k = false;
		String data_no_activity = context.getString(R.string.str_no_activity);
		String data_download = context.getString(R.string.str_download);
		String data_upload = context.getString(R.string.str_upload);
		String data_upload_download = context.getString(R.string.str_upload_download);

		int myData_State = telManager.getDataState();
		int myData_Activity = telManager.getDataActivity();

		if (myData_State == DATA_DISCONNECTED) {
			// leeres Bild einfügen
			data_0k = false;

			if (!datatraffic_or_cellid) {

				remoteViews.setTextViewText(R.id.text_data_state, " ");

			} else {

				remoteViews.setTextViewText(R.id.text_data_state, "" + cellID);

			}

			remoteViews.setImageViewResource(R.id.imageview_data, R.drawable.leer);

		} else {

			// The cell-ID preference affects only the text line; the icon for each branch is set
			// the same way either way.
			if (myData_Activity == DATA_ACTIVITY_NONE) {
				data_0k = true;
				remoteViews.setImageViewResource(R.id.imageview_data, R.drawable.stat_sys_data_connected_hs);

				if (!datatraffic_or_cellid) {

					remoteViews.setTextViewText(R.id.text_data_state, data_no_activity);

				} else {

					remoteViews.setTextViewText(R.id.text_data_state, "" + cellID);

				}

			} else if (myData_State == DATA_CONNECTED & myData_Activity == DATA_ACTIVITY_IN) {
				data_0k = true;

				remoteViews.setImageViewResource(R.id.imageview_data, R.drawable.stat_sys_data_in_hs);
				if (!datatraffic_or_cellid) {

					remoteViews.setTextViewText(R.id.text_data_state, data_download);

				} else {

					remoteViews.setTextViewText(R.id.text_data_state, "" + cellID);

				}

			} else if (myData_State == DATA_CONNECTED & myData_Activity == DATA_ACTIVITY_OUT) {
				data_0k = true;

				remoteViews.setImageViewResource(R.id.imageview_data, R.drawable.stat_sys_data_out_hs);
				if (!datatraffic_or_cellid) {

					remoteViews.setTextViewText(R.id.text_data_state, data_upload);

				} else {

					remoteViews.setTextViewText(R.id.text_data_state, "" + cellID);

				}

			} else if (myData_State == DATA_CONNECTED & myData_Activity == DATA_ACTIVITY_INOUT) {
				data_0k = true;

				remoteViews.setImageViewResource(R.id.imageview_data, R.drawable.stat_sys_data_inandout_hs);
				if (!datatraffic_or_cellid) {

					remoteViews.setTextViewText(R.id.text_data_state, data_upload_download);

				} else {

					remoteViews.setTextViewText(R.id.text_data_state, "" + cellID);

				}

			}
		}
		return data_0k;
	}

	/**
	 * Same decision table and the same _hs drawables as netHSDPA. It is reached only for the HSPA
	 * type, so either helper can change its icons without affecting the other.
	 */
	protected static boolean netHSPA(RemoteViews remoteViews, Context context) {
		String cellID = getCellID(context, telManager);

		boolean data_0k = false;
		String data_no_activity = context.getString(R.string.str_no_activity);
		String data_download = context.getString(R.string.str_download);
		String data_upload = context.getString(R.string.str_upload);
		String data_upload_download = context.getString(R.string.str_upload_download);

		int myData_State = telManager.getDataState();
		int myData_Activity = telManager.getDataActivity();

		if (myData_State == DATA_DISCONNECTED) {
			// leeres Bild einfügen
			data_0k = false;

			if (!datatraffic_or_cellid) {

				remoteViews.setTextViewText(R.id.text_data_state, " ");

			} else {

				remoteViews.setTextViewText(R.id.text_data_state, "" + cellID);

			}

			remoteViews.setImageViewResource(R.id.imageview_data, R.drawable.leer);

		} else {

			if (myData_Activity == DATA_ACTIVITY_NONE) { // HSPA: Bild mit H
				data_0k = true;
				remoteViews.setImageViewResource(R.id.imageview_data, R.drawable.stat_sys_data_connected_hs);

				if (!datatraffic_or_cellid) {

					remoteViews.setTextViewText(R.id.text_data_state, data_no_activity);

				} else {

					remoteViews.setTextViewText(R.id.text_data_state, "" + cellID);

				}

			} else if (myData_State == DATA_CONNECTED & myData_Activity == DATA_ACTIVITY_IN) { // HSPA: Bild mit H
				data_0k = true;

				remoteViews.setImageViewResource(R.id.imageview_data, R.drawable.stat_sys_data_in_hs);
				if (!datatraffic_or_cellid) {

					remoteViews.setTextViewText(R.id.text_data_state, data_download);

				} else {

					remoteViews.setTextViewText(R.id.text_data_state, "" + cellID);

				}

			} else if (myData_State == DATA_CONNECTED & myData_Activity == DATA_ACTIVITY_OUT) { // HSPA: Bild mit H
				data_0k = true;

				remoteViews.setImageViewResource(R.id.imageview_data, R.drawable.stat_sys_data_out_hs);
				if (!datatraffic_or_cellid) {

					remoteViews.setTextViewText(R.id.text_data_state, data_upload);

				} else {

					remoteViews.setTextViewText(R.id.text_data_state, "" + cellID);

				}

			} else if (myData_State == DATA_CONNECTED & myData_Activity == DATA_ACTIVITY_INOUT) {
				data_0k = true;

				remoteViews.setImageViewResource(R.id.imageview_data, R.drawable.stat_sys_data_inandout_hs);
				if (!datatraffic_or_cellid) {

					remoteViews.setTextViewText(R.id.text_data_state, data_upload_download);

				} else {

					remoteViews.setTextViewText(R.id.text_data_state, "" + cellID);

				}

			}
		}
		return data_0k;
	}

	/**
	 * Same decision table as netUnknown, drawing from the H+ icon set. The connected icon is named
	 * con_hpluss and the both-directions icon inout_hpluss, unlike the other sets.
	 */
	protected static boolean netHSPA_Plus(RemoteViews remoteViews, Context context) {
		String cellID = getCellID(context, telManager);

		boolean data_0k = false;
		String data_no_activity = context.getString(R.string.str_no_activity);
		String data_download = context.getString(R.string.str_download);
		String data_upload = context.getString(R.string.str_upload);
		String data_upload_download = context.getString(R.string.str_upload_download);

		int myData_State = telManager.getDataState();
		int myData_Activity = telManager.getDataActivity();

		if (myData_State == DATA_DISCONNECTED) {
			// leeres Bild einfügen
			data_0k = false;

			if (!datatraffic_or_cellid) {

				remoteViews.setTextViewText(R.id.text_data_state, " ");

			} else {

				remoteViews.setTextViewText(R.id.text_data_state, "" + cellID);

			}

			remoteViews.setImageViewResource(R.id.imageview_data, R.drawable.leer);

		} else {

			// Example: state suspended with no activity returns true and shows the connected H+
			// icon with the no-activity text.
			if (myData_Activity == DATA_ACTIVITY_NONE) { // HSPA+: mit Bild im H
				data_0k = true;
				remoteViews.setImageViewResource(R.id.imageview_data, R.drawable.stat_sys_data_con_hpluss);

				if (!datatraffic_or_cellid) {

					remoteViews.setTextViewText(R.id.text_data_state, data_no_activity);

				} else {

					remoteViews.setTextViewText(R.id.text_data_state, "" + cellID);

				}

			} else if (myData_State == DATA_CONNECTED & myData_Activity == DATA_ACTIVITY_IN) { // HSPA+: mit Bild im H
				data_0k = true;

				remoteViews.setImageViewResource(R.id.imageview_data, R.drawable.stat_sys_data_in_hpluss);
				if (!datatraffic_or_cellid) {

					remoteViews.setTextViewText(R.id.text_data_state, data_download);

				} else {

					remoteViews.setTextViewText(R.id.text_data_state, "" + cellID);

				}

			} else if (myData_State == DATA_CONNECTED & myData_Activity == DATA_ACTIVITY_OUT) { // HSPA+: mit Bild im H
				data_0k = true;

				remoteViews.setImageViewResource(R.id.imageview_data, R.drawable.stat_sys_data_out_hpluss);
				if (!datatraffic_or_cellid) {

					remoteViews.setTextViewText(R.id.text_data_state, data_upload);

				} else {

					remoteViews.setTextViewText(R.id.text_data_state, "" + cellID);

				}

			} else if (myData_State == DATA_CONNECTED & myData_Activity == DATA_ACTIVITY_INOUT) {
				data_0k = true;

				remoteViews.setImageViewResource(R.id.imageview_data, R.drawable.stat_sys_data_inout_hpluss);
				if (!datatraffic_or_cellid) {

					remoteViews.setTextViewText(R.id.text_data_state, data_upload_download);

				} else {

					remoteViews.setTextViewText(R.id.text_data_state, "" + cellID);

				}

			}
		}
		return data_0k;
	}

	/**
	 * Same decision table as netUnknown, drawing from the 4G icon set with the _4gs suffix. It
	 * serves LTE, IWLAN and the LTE_CA code.
	 */
	protected static boolean netLTE(RemoteViews remoteViews, Context context) {
		String cellID = getCellID(context, telManager);

		boolean data_0k = false;
		String data_no_activity = context.getString(R.string.str_no_activity);
		String data_download = context.getString(R.string.str_download);
		String data_upload = context.getString(R.string.str_upload);
		String data_upload_download = context.getString(R.string.str_upload_download);

		int myData_State = telManager.getDataState();
		int myData_Activity = telManager.getDataActivity();

		// Checked before activity, so a disconnected LTE data state shows a blank icon even while
		// the activity value reports traffic.
		if (myData_State == DATA_DISCONNECTED) {
			// leeres Bild einfügen
			data_0k = false;

			if (!datatraffic_or_cellid) {

				remoteViews.setTextViewText(R.id.text_data_state, " ");

			} else {

				remoteViews.setTextViewText(R.id.text_data_state, "" + cellID);

			}

			remoteViews.setImageViewResource(R.id.imageview_data, R.drawable.leer);

		} else {

			if (myData_Activity == DATA_ACTIVITY_NONE) {
				data_0k = true;
				remoteViews.setImageViewResource(R.id.imageview_data, R.drawable.stat_sys_data_connected_4gs);

				if (!datatraffic_or_cellid) {

					remoteViews.setTextViewText(R.id.text_data_state, data_no_activity);

				} else {

					remoteViews.setTextViewText(R.id.text_data_state, "" + cellID);

				}

			} else if (myData_State == DATA_CONNECTED & myData_Activity == DATA_ACTIVITY_IN) {
				data_0k = true;

				remoteViews.setImageViewResource(R.id.imageview_data, R.drawable.stat_sys_data_in_4gs);
				if (!datatraffic_or_cellid) {

					remoteViews.setTextViewText(R.id.text_data_state, data_download);

				} else {

					remoteViews.setTextViewText(R.id.text_data_state, "" + cellID);

				}

			} else if (myData_State == DATA_CONNECTED & myData_Activity == DATA_ACTIVITY_OUT) {
				data_0k = true;

				remoteViews.setImageViewResource(R.id.imageview_data, R.drawable.stat_sys_data_out_4gs);
				if (!datatraffic_or_cellid) {

					remoteViews.setTextViewText(R.id.text_data_state, data_upload);

				} else {

					remoteViews.setTextViewText(R.id.text_data_state, "" + cellID);

				}

			} else if (myData_State == DATA_CONNECTED & myData_Activity == DATA_ACTIVITY_INOUT) {
				data_0k = true;

				remoteViews.setImageViewResource(R.id.imageview_data, R.drawable.stat_sys_data_inandout_4gs);
				if (!datatraffic_or_cellid) {

					remoteViews.setTextViewText(R.id.text_data_state, data_upload_download);

				} else {

					remoteViews.setTextViewText(R.id.text_data_state, "" + cellID);

				}

			}
		}
		return data_0k;
	}

	/**
	 * Same decision table as netUnknown, drawing from the 5G icon set with the _5gs suffix. It is
	 * reached only for the NR code.
	 */
	protected static boolean netLTE_5G(RemoteViews remoteViews, Context context) {
		String cellID = getCellID(context, telManager);

		boolean data_0k = false;
		String data_no_activity = context.getString(R.string.str_no_activity);
		String data_download = context.getString(R.string.str_download);
		String data_upload = context.getString(R.string.str_upload);
		String data_upload_download = context.getString(R.string.str_upload_download);

		int myData_State = telManager.getDataState();
		int myData_Activity = telManager.getDataActivity();

		if (myData_State == DATA_DISCONNECTED) {
			// leeres Bild einfügen
			data_0k = false;

			if (!datatraffic_or_cellid) {

				remoteViews.setTextViewText(R.id.text_data_state, " ");

			} else {

				remoteViews.setTextViewText(R.id.text_data_state, "" + cellID);

			}

			remoteViews.setImageViewResource(R.id.imageview_data, R.drawable.leer);

		} else {

			// The cell-ID mode replaces the no-activity text with the location string. The
			// connected 5G icon is still set, so the icon tells the data state either way.
			if (myData_Activity == DATA_ACTIVITY_NONE) {
				data_0k = true;
				remoteViews.setImageViewResource(R.id.imageview_data, R.drawable.stat_sys_data_connected_5gs);

				if (!datatraffic_or_cellid) {

					remoteViews.setTextViewText(R.id.text_data_state, data_no_activity);

				} else {

					remoteViews.setTextViewText(R.id.text_data_state, "" + cellID);

				}

			} else if (myData_State == DATA_CONNECTED & myData_Activity == DATA_ACTIVITY_IN) {
				data_0k = true;

				remoteViews.setImageViewResource(R.id.imageview_data, R.drawable.stat_sys_data_in_5gs);
				if (!datatraffic_or_cellid) {

					remoteViews.setTextViewText(R.id.text_data_state, data_download);

				} else {

					remoteViews.setTextViewText(R.id.text_data_state, "" + cellID);

				}

			} else if (myData_State == DATA_CONNECTED & myData_Activity == DATA_ACTIVITY_OUT) {
				data_0k = true;

				remoteViews.setImageViewResource(R.id.imageview_data, R.drawable.stat_sys_data_out_5gs);
				if (!datatraffic_or_cellid) {

					remoteViews.setTextViewText(R.id.text_data_state, data_upload);

				} else {

					remoteViews.setTextViewText(R.id.text_data_state, "" + cellID);

				}

			} else if (myData_State == DATA_CONNECTED & myData_Activity == DATA_ACTIVITY_INOUT) {
				data_0k = true;

				remoteViews.setImageViewResource(R.id.imageview_data, R.drawable.stat_sys_data_inandout_5gs);
				if (!datatraffic_or_cellid) {

					remoteViews.setTextViewText(R.id.text_data_state, data_upload_download);

				} else {

					remoteViews.setTextViewText(R.id.text_data_state, "" + cellID);

				}

			}
		}
		return data_0k;
	}

	// ###############################################################################################################
	// ###############################################################################################################
	// Ab hier folgen Hilfsmethoden (Flugmodus, Anzahl der Widgets, Zell-ID,
	// Netzbetreiber)
	// ###############################################################################################################
	// ###############################################################################################################

	public static boolean isAirplaneModeOn(Context context) {

		// Reads airplane_mode_on as an integer: 0 means off and any other value means on. A
		// missing setting counts as off, so every path overwrites this initial true.
		boolean airplane_mode = true;

		// From API 17 the key is taken from Settings.Global, earlier from Settings.System. Both
		// keys are read through Settings.System.getInt.
		if (android.os.Build.VERSION.SDK_INT >= Build.VERSION_CODES.JELLY_BEAN_MR1) {

			try {

				if (Settings.System.getInt(context.getContentResolver(), Settings.Global.AIRPLANE_MODE_ON) == 0) {

					airplane_mode = false;

				} else {

					airplane_mode = true;

				}

			} catch (SettingNotFoundException e) {

				airplane_mode = false;

			}

		} else {

			try {

				if (Settings.System.getInt(context.getContentResolver(), Settings.System.AIRPLANE_MODE_ON) == 0) {

					airplane_mode = false;

				} else {

					airplane_mode = true;

				}

			} catch (SettingNotFoundException e) {

				airplane_mode = false;

			}

		}

		return airplane_mode;

	}

	/**
	 * Sums the placed instances of three mobile widget providers, found by class name. A null
	 * manager or a null ID array adds 0, so the total is 0 only when none of the three has an
	 * instance.
	 */
	public int countWidget(Context context) {

		int widgetTotal = 0;
		// The provider classes are named by string, so renaming one of them removes it from this
		// count without any compile error.
		ComponentName myProvider = new ComponentName(context, "de.melvono.huawei_telnet2.MyWidgetProviderMobile11");

		AppWidgetManager appWidgetManager = AppWidgetManager.getInstance(context);

		int[] ids;

		if (appWidgetManager != null) {

			ids = appWidgetManager.getAppWidgetIds(myProvider);

			if (ids != null) {

				widgetTotal = ids.length;

			}

		}

		ComponentName myProvider1 = new ComponentName(context, "de.melvono.huawei_telnet2.MyWidgetProviderMobile21");

		AppWidgetManager appWidgetManager1 = AppWidgetManager.getInstance(context);

		int[] ids1;

		if (appWidgetManager1 != null) {

			ids1 = appWidgetManager1.getAppWidgetIds(myProvider1);

			if (ids1 != null) {

				widgetTotal += ids1.length;

			}

		}

		ComponentName myProvider2 = new ComponentName(context, "de.melvono.huawei_telnet2.MyWidgetProviderMobile22");

		AppWidgetManager appWidgetManager2 = AppWidgetManager.getInstance(context);

		int[] ids2;

		if (appWidgetManager2 != null) {

			ids2 = appWidgetManager2.getAppWidgetIds(myProvider2);

			if (ids2 != null) {

				widgetTotal += ids2.length;

			}

		}

		return widgetTotal;

	}

	/**
	 * Builds a "LAC/CID: a/b" string from getCellLocation. It returns a single space when the
	 * location is null or, on API 23 and later, when any of the three permissions is missing.
	 * Callers put the result straight into the data line.
	 */
	public static String getCellID(Context context, TelephonyManager mTelephonyManager) {

		String cellID = " ";

		if (android.os.Build.VERSION.SDK_INT >= 23) {

			int mPermission = 0;

			mPermission += ActivityCompat.checkSelfPermission(context, Manifest.permission.READ_PHONE_STATE);
			mPermission += ActivityCompat.checkSelfPermission(context, Manifest.permission.ACCESS_FINE_LOCATION);
			mPermission += ActivityCompat.checkSelfPermission(context, Manifest.permission.ACCESS_COARSE_LOCATION);

			// Any denied permission makes the sum negative, so a single refusal is enough to
			// return the placeholder.
			if (mPermission != PackageManager.PERMISSION_GRANTED) {

				return cellID;

			}

		}

		CellLocation cl = mTelephonyManager.getCellLocation();
		if (cl != null) {
			if (cl instanceof GsmCellLocation) {
				GsmCellLocation cellLocation = (GsmCellLocation) cl;

				int lac = cellLocation.getLac();
				int cid = cellLocation.getCid();

				String lac_ = " ";
				String cid_ = " ";

				lac_ = Integer.toString(lac);

				// Cell IDs above 65535 keep only their low 16 bits, for example 70000 & 0xffff =
				// 4464. 65535 itself, and negative values, are shown unchanged.
				if (cid > 65535) {

					cid_ = Integer.toString((cid & 0xffff));

				} else {

					cid_ = Integer.toString(cid);

				}

				cellID = "LAC/CID: " + lac_ + "/" + cid_;

			} else if (cl instanceof CdmaCellLocation) {

				CdmaCellLocation cellLocation = (CdmaCellLocation) cl;

				// For CDMA the network ID fills the first slot and the base-station ID the second,
				// masked to 16 bits the same way as a GSM cell ID.
				int cid = cellLocation.getBaseStationId();

				String cid_ = " ";

				if (cid > 65535) {

					cid_ = Integer.toString((cid & 0xffff));

				} else {

					cid_ = Integer.toString(cid);

				}

				String lac_ = " ";
				String sid_ = " ";

				lac_ = Integer.toString(cellLocation.getNetworkId());

				sid_ = cid_;

				cellID = "LAC/CID: " + lac_ + "/" + sid_;

			} else {

				// Any other CellLocation type is parsed from its toString text. Brackets are
				// removed, the text is split on commas, and the second item is parsed as the cell
				// ID; if that item is not a plain integer, the ID stays -1.
				String cl_string_clean = cl.toString().replace("[", "");
				cl_string_clean = cl_string_clean.replace("]", "");
				String[] lac_cid_string = cl_string_clean.split(",");
				int cell_id = -1;

				try {
					cell_id = Integer.parseInt(lac_cid_string[1]);
				} catch (NumberFormatException e) {
					// ungültige Zahl: cell_id bleibt -1
				}

				String cid_ = " ";

				if (cell_id > 65535) {

					cid_ = Integer.toString((cell_id & 0xffff));

				} else {

					cid_ = Integer.toString(cell_id);

				}

				String lac_ = " ";
				String sid_ = " ";

				lac_ = context.getString(R.string.str_lac);
				sid_ = context.getString(R.string.str_cid);

				// On this path the first slot is always printed as -1, whatever the location
				// holds.
				cellID = "LAC/CID: " + -1 + "/" + cid_; // LAC nicht verfügbar!

			}
		}
		return cellID;
	}

	/**
	 * Maps an MCC and MNC pair to a display name using three tables: two MCCs have their own
	 * tables and two share a third. The MNC must match a key exactly as text, so "1" does not
	 * match "01". The first matching row wins where a key appears twice. No match, or an unlisted
	 * MCC, returns the MNC unchanged.
	 */
	static private String getMncProvider(String mcc, String mnc) { // Netzbetreiber anhand der MCC und MNC Kennungen finden!

		// -1 selects no case in the switch, so control goes straight to the final return of the
		// MNC.
		int which_network_country = -1;

		if (mcc.equals("262")) {

			which_network_country = 0;

		} else if (mcc.equals("234")) {

			which_network_country = 1;

		} else if (mcc.equals("310")) {

			which_network_country = 2;

		} else if (mcc.equals("311")) {

			which_network_country = 3;

		}

		switch (which_network_country) {
		case 0: // DE_OPERATORS

			String operator_me;

			String mnc_id_de[][] = { { "01", "T-Mobile" }, { "02", "Vodafone" }, { "03", "O2 (E-Plus)" }, { "04", "Vodafone" }, { "05", "O2 (E-Plus)" }, { "06", "T-Mobile" },
					{ "07", "O2" }, { "08", "O2" }, { "09", "Vodafone" }, { "10", "Arcor" }, { "11", "O2" }, { "12", "Dolphin" }, { "13", "Mobilcom" }, { "20", "O2 (E-Plus)" }, { "43", "Lyca Mobile" },
					{ "901", "Debitel" } };

			// On a match the method returns at once. After a failed search, break leads to the
			// final return of the MNC.
			operator_me = mnc;

			for (int operator_index = 0; operator_index < mnc_id_de.length; operator_index++) {

				if (mnc_id_de[operator_index][0].equals(mnc)) {

					operator_me = mnc_id_de[operator_index][1];
					return operator_me;

				}

			}

			break;
		case 1: // UK_OPERATORS

			String mnc_id_uk[][] = { { "00", "British Telecom / EE" }, { "01", "Mudio Mobile" }, { "02", "O2" }, { "03", "Jersey Airtel" }, { "07", "Cable and Wireless" }, { "10", "O2" },
					{ "11", "O2" }, { "15", "Vodafone" }, { "16", "Talk Talk" }, { "17", "Flextel" }, { "18", "Wire9 Telecom" }, { "19", "Teleware Plc" }, { "20", "Hutchison 3G UK" },
					{ "30", "Everything Everywhere" }, { "31", "Virgin" }, { "32", "Virgin" }, { "33", "Everything Everywhere" }, { "34", "Everything Everywhere" }, { "50", "Jersey Telecom" },
					{ "55", "Cable and Wireless" }, { "58", "Manx" }, { "75", "Inquam Telecom" }, { "76", "British Telecom / EE" }, { "78", "Airwave" }, { "91", "Vodafone" } };

			operator_me = mnc;

			for (int operator_index = 0; operator_index < mnc_id_uk.length; operator_index++) {

				if (mnc_id_uk[operator_index][0].equals(mnc)) {

					operator_me = mnc_id_uk[operator_index][1];
					return operator_me;

				}

			}

			break;
		// Both shared-table MCCs land here. One key in this table maps to an empty name, and the
		// caller then shows only a trailing space on the operator line.
		case 2: // US_OPERATORS
		case 3: // CAN_OPERATORS

			String mnc_id[][] = { { "00", "Mid-Tex Cellular" }, { "03", "Verizon Wireless" }, { "04", "Verizon Wireless" }, { "05", "Verizon Wireless" }, { "07", "Highland" },
					{ "10", "Verizon Wirelss" }, { "10", "Chariton Valley Communications" }, { "11", "" }, { "12", "Verizon Wireless" }, { "13", "Alltel Wireless" }, { "16", "Cricket Communications" },
					{ "17", "North Sight Communications Inc." }, { "20", "Union Telephone Company" }, { "20", "Missouri RSA 5 Partnership" }, { "26", "T-Mobile" },
					{ "30", "Indigo Wireless" }, { "30", "Centennial Communications" }, { "34", "Airpeak" }, { "40", "Concho Cellular Telephone Co., Inc." },
					{ "40", "Commnet Wireless" }, { "46", "TMP Corp" }, { "50", "Wikes Cellular" }, { "60", "Farmers Cellular Telephone" }, { "60", "Consolidated Telcom" },
					{ "70", "Highland Cellular, Inc." }, { "70", "AT&T" }, { "80", "Pine Telephone Company" }, { "80", "Corr Wireless Communications LLC" }, { "90", "Long Lines Wireless LLC" },
					{ "90", "AT&T" }, { "100", "High Plains Wireless" }, { "100", "New Mexico RSA 4 East Ltd. Partnership" }, { "110", "Verizon Wireless" }, { "110", "High Plains Wireless" },
					{ "120", "Sprint" }, { "130", "Alltel" }, { "140", "MBO Wireless" }, { "150", "AT&T" }, { "150", "Wilkes Cellular" }, { "160", "T-Mobile" }, { "170", "Broadpoint Inc" },
					{ "180", "West Central Wireless" }, { "190", "Alaska Wireless Communications LLC" }, { "210", "Farmers Cellular Telephone" }, { "260", "T-Mobile" }, { "260", "Cellular One" },
					{ "270", "Lamar Country Cellular" }, { "290", "NEP Wireless" }, { "300", "Smart Call (Truphone)" }, { "311", "Farmers Wireless" }, { "320", "Smith Bagley Inc, dba Cellular One" },
					{ "330", "Michigan Wireless, LLC" }, { "340", "Westlink Communications" }, { "370", "General Communication Inc." }, { "390", "Verizon Wireless" }, { "400", "Wave Runner LLC" },
					{ "410", "AT&T" }, { "420", "Cincinnati Bell Wireless LLC" }, { "430", "Alaska Digitel LLC" }, { "450", "Viaero Wireless" }, { "460", "TMP Corp" }, { "480", "Verizon Wireless" },
					{ "490", "T-Mobile" }, { "500", "Alltel" }, { "510", "Airtel Wireless LLC" }, { "530", "West Virginia Wireless" }, { "530", "NewCore Wireless" },
					{ "540", "Oklahoma Western Telephone Company" }, { "560", "AT&T" }, { "570", "MTPCS LLC" }, { "590", "Alltel" }, { "610", "Elkhart Telephone Co." },
					{ "620", "Coleman County Telecommunications Inc. (Trans Texas PCS)" }, { "630", "Choice Wireless" }, { "640", "Airadigm Communications" }, { "650", "Jasper Wireless Inc." },
					{ "660", "MetroPCS" }, { "670", "Northstar" }, { "680", "AT&T" }, { "690", "Conestoga Wireless Company" }, { "730", "SeaMobile" }, { "740", "Convey Communications Inc." },
					{ "760", "Panhandle Telecommunications Systems Inc." }, { "770", "Iowa Wireless Services LLC dba I Wireless" }, { "790", "PinPoint Communications Inc." },
					{ "830", "Caprock Cellular Ltd. Partnership" }, { "840", "Telecom North America Mobile, Inc." }, { "850", "Aeris Communications, Inc." },
					{ "870", "Kaplan Telephone Company Inc." }, { "880", "Advantage Cellular Systems, Inc." }, { "890", "Verizon Wireless" }, { "900", "Mid-Rivers Communications" },
					{ "910", "Verizon Wireless" }, { "940", "Poka Lambro Telecommunications Ltd." }, { "950", "Iris Wireless LLC" }, { "960", "Texas RSA 1 dba XIT Cellular" },
					{ "970", "Globalstar USA" } };

			operator_me = mnc;

			// Linear scan in table order, so for a duplicated key only the first row's name can be
			// returned.
			for (int operator_index = 0; operator_index < mnc_id.length; operator_index++) {

				if (mnc_id[operator_index][0].equals(mnc)) {

					operator_me = mnc_id[operator_index][1];
					return operator_me;

				}

			}

		}
		return mnc;
	}

	/**
	 * Starts the background signal work. API 26 and later enqueue work for
	 * MyMobileWidgetJobService under a fixed job ID. Older releases start
	 * SignalStrengthServiceMobile22 directly, the same service that closeMyServices stops.
	 */
	private void startMobileService(Context context) {

		if (android.os.Build.VERSION.SDK_INT >= 26) {

			Intent intent22 = new Intent(context.getApplicationContext(), MyMobileWidgetJobService.class);
			intent22.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK | Intent.FLAG_ACTIVITY_CLEAR_TASK);
			JobIntentService.enqueueWork(context, MyMobileWidgetJobService.class, 72, intent22);

		} else {

			Intent myService = new Intent(context.getApplicationContext(), SignalStrengthServiceMobile22.class);
			myService.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK | Intent.FLAG_ACTIVITY_CLEAR_TASK);
			context.startService(myService);

		}
	}

	/**
	 * Returns the MOBILE_ASUNUMBER string extra, or "0" when the intent has no extras or no such
	 * key. The value is not checked to be numeric here; updateAppWidget parses it later and falls
	 * back to 0.
	 */
	private String getBundleIntent(Intent intent) {

		String asu_number = "0";

		if (intent.getExtras() != null) {

			if (intent.getExtras().containsKey("MOBILE_ASUNUMBER")) {

				Bundle b = intent.getExtras();
				if (b != null) {

					asu_number = b.getString("MOBILE_ASUNUMBER");

				}

			}

		}

		return asu_number;
	}

	/**
	 * On API 20 and later, reports on when any display is in a state other than STATE_OFF, so a
	 * dozing display also counts as on. Older releases ask PowerManager.isScreenOn.
	 */
	@SuppressWarnings("deprecation")
	@SuppressLint("NewApi")
	private static boolean isScreenOn(Context context) {
		if (Build.VERSION.SDK_INT > 19) {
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

	/**
	 * Returns -1 without a TelephonyManager, otherwise a TelephonyManager network-type code. It
	 * reads the static myContext for its permission check, so it must not run before onReceive or
	 * onUpdate has set that field in the process.
	 */
	public static int getMyNetworkType(TelephonyManager telManager) {

		if (telManager == null) {

			return -1;

		}

		int myNetworkType;

		if (android.os.Build.VERSION.SDK_INT >= 24) { // Versionscode für Android N

			int mPermission = ContextCompat.checkSelfPermission(myContext, Manifest.permission.READ_PHONE_STATE);

			// With READ_PHONE_STATE granted on API 24 and later, IWLAN gives the voice network
			// type, and any other data network type is returned as read.
			// Without the permission, and before API 24, the data network type is returned.
			if (mPermission == PackageManager.PERMISSION_GRANTED) {

				if (telManager.getNetworkType() == TelephonyManager.NETWORK_TYPE_IWLAN) { // VON_WLAN nur mit der Berechtigung

					myNetworkType = telManager.getVoiceNetworkType();

				} else {

					myNetworkType = telManager.getDataNetworkType();

				}

			} else { // keine Berechtigung vorhanden

				myNetworkType = telManager.getNetworkType();

			}

		} else { // Versionscode für < Android N

			myNetworkType = telManager.getNetworkType();

		}

		return myNetworkType;
	}

	/**
	 * On API 24 and later with READ_PHONE_STATE, reports whether two or more subscriptions are
	 * active and stores the first two subscription IDs in SUB_ID_SIM01 and SUB_ID_SIM02. Otherwise
	 * it returns false and leaves both IDs as they were.
	 */
	private boolean isDualSIM_IS_DUAL_SIM_FROM_SubscriptionManager(Context context) {

		boolean is_dual_sim = false;

		if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.N && ContextCompat.checkSelfPermission(context, Manifest.permission.READ_PHONE_STATE) == PackageManager.PERMISSION_GRANTED) {

			SubscriptionManager subscriptionManager = (SubscriptionManager) context.getSystemService(Context.TELEPHONY_SUBSCRIPTION_SERVICE);
			List<SubscriptionInfo> subscriptionInfoList = subscriptionManager.getActiveSubscriptionInfoList();
			int subscriptionCount = subscriptionManager.getActiveSubscriptionInfoCount();

			// Based on the count reported by SubscriptionManager, not on the list size. The list
			// is used only to read the IDs.
			if (subscriptionCount >= 2) {

				is_dual_sim = true;

			} else {

				is_dual_sim = false;

			}

			// The IDs follow the list's order, index 0 and then 1; further entries are ignored. A
			// null list leaves both IDs at -1 in a freshly created receiver.
			if (subscriptionInfoList != null) {

				for (int index = 0; index < subscriptionInfoList.size(); index++) {

					if (index == 0) {

						SUB_ID_SIM01 = subscriptionInfoList.get(index).getSubscriptionId();

					}

					if (index == 1) {

						SUB_ID_SIM02 = subscriptionInfoList.get(index).getSubscriptionId();

					}

				}

			}

		}

		return is_dual_sim;

	}

	/**
	 * Builds telManager by the same rules as the start of onReceive. It starts from the default
	 * manager and narrows it to the first active subscription only on API 24 and later, with all
	 * three permissions and at least two active subscriptions.
	 */
	private void initTelManager(Context context) {

		if (Build.VERSION.SDK_INT >= 23) {

			int mPermission = 0;

			mPermission += ContextCompat.checkSelfPermission(context, Manifest.permission.READ_PHONE_STATE);
			mPermission += ContextCompat.checkSelfPermission(context, Manifest.permission.ACCESS_FINE_LOCATION);
			mPermission += ContextCompat.checkSelfPermission(context, Manifest.permission.ACCESS_COARSE_LOCATION);

			if (mPermission == PackageManager.PERMISSION_GRANTED) {

				telManager = (TelephonyManager) context.getSystemService(Context.TELEPHONY_SERVICE);

				// SwitchSim for Android N
				if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.N) {

					IS_DUAL_SIM_FROM_SubscriptionManager = isDualSIM_IS_DUAL_SIM_FROM_SubscriptionManager(context);

					if (IS_DUAL_SIM_FROM_SubscriptionManager & SUB_ID_SIM01 != -1) {

						// Needs SUB_ID_SIM01, which the dual-SIM check on the line above has just
						// filled for this receiver instance.
						telManager = telManager.createForSubscriptionId(SUB_ID_SIM01);

					}

				}

			} else {

				// Without all three permissions the default TelephonyManager is used, so
				// single-subscription data and cell info still come through where the platform
				// allows.
				telManager = (TelephonyManager) context.getSystemService(Context.TELEPHONY_SERVICE);

			}

		} else {

			telManager = (TelephonyManager) context.getSystemService(Context.TELEPHONY_SERVICE);

		}

	}

}
