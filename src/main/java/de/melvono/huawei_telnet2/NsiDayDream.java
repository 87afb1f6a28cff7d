/*
 * Runs a screen-saver dream that shows a clock, the date, the battery level, and the mobile and
 * Wi-Fi signal strength, each signal with a picture picked from a fixed ladder of drawables.
 * onAttachedToWindow, and again onConfigurationChanged, inflates the layout for the current
 * orientation, reads display options from shared preferences, looks up the views, picks a
 * TelephonyManager and registers MyPhoneStateListener, then starts two CountDownTimers that
 * restart themselves. The one-second timer redraws time, date, the block frame, operator and
 * network type, and the Wi-Fi readout; the five-second timer re-reads the battery. Mobile signal
 * values are pushed in by the listener, which stores dBm and ASU in fields that the drawing
 * methods read.
 */
package de.melvono.huawei_telnet2;

import android.Manifest;
import android.annotation.SuppressLint;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.content.SharedPreferences;
import android.content.pm.PackageManager;
import android.content.res.Configuration;
import android.graphics.Typeface;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.net.wifi.WifiInfo;
import android.net.wifi.WifiManager;
import android.os.BatteryManager;
import android.os.Build;
import android.os.CountDownTimer;
import android.service.dreams.DreamService;
import android.telephony.CellInfo;
import android.telephony.CellInfoCdma;
import android.telephony.CellInfoGsm;
import android.telephony.CellInfoLte;
import android.telephony.CellInfoNr;
import android.telephony.CellInfoTdscdma;
import android.telephony.CellInfoWcdma;
import android.telephony.CellSignalStrength;
import android.telephony.CellSignalStrengthCdma;
import android.telephony.CellSignalStrengthGsm;
import android.telephony.CellSignalStrengthLte;
import android.telephony.CellSignalStrengthTdscdma;
import android.telephony.CellSignalStrengthWcdma;
import android.telephony.PhoneStateListener;
import android.telephony.ServiceState;
import android.telephony.SignalStrength;
import android.telephony.SubscriptionInfo;
import android.telephony.SubscriptionManager;
import android.telephony.TelephonyManager;
import android.view.View;
import android.view.Window;
import android.view.WindowManager;
import android.view.animation.Animation;
import android.view.animation.AnimationUtils;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.core.app.ActivityCompat;
import androidx.core.content.ContextCompat;

import java.lang.reflect.InvocationTargetException;
import java.lang.reflect.Method;
import java.text.DateFormat;
import java.text.DateFormatSymbols;
import java.text.NumberFormat;
import java.util.Calendar;
import java.util.Date;
import java.util.List;
import java.util.Locale;

/**
 * As a DreamService it is created by the system, and all view work starts in onAttachedToWindow
 * because the window and its views do not exist before that callback.
 */
public class NsiDayDream extends DreamService   {


    /**
     * Name of the SharedPreferences file read at attach time and on every configuration change,
     * under the keys 24HOURS, ASU, SHOWANIM, SHOWANIMBLOCKS, BATTERYINFO and NEWCOLORBAR; this
     * class only reads it, so each missing key falls back to the default given at the read.
     */
    public static final String PREF_DAYDREAMS = "preffiledaydream";


    /**
     * Last battery level read by ReadBatteryState; showBlocks compares it with 100 to hold the
     * block animation on its final frame, and being static it is shared by every instance in the
     * process.
     */
    private static int rawlevel;
    /**
     * Five-second timer whose onFinish re-reads the battery and starts the same timer again,
     * giving a battery refresh about every five seconds; its ticks do nothing.
     */
    private CountDownTimer             counter     = new MyCount(5000,1000);
    /**
     * One-second timer that drives the clock, date, block frame, mobile text and Wi-Fi readout; it
     * restarts itself from onFinish and is cancelled in onDestroy and before each restart in
     * onConfigurationChanged.
     */
    private CountDownTimer             counter_wifi = new MyCountWifi(1000,1000);
    private static boolean animblocks_is_running = false;
    /**
     * True while the pulse animation is on the battery picture; the start and stop helpers check
     * it so the five-second battery reads do not restart a running pulse, and because it is static
     * it must be cleared whenever the picture's view is replaced.
     */
    private static boolean anim_is_running       = false;
    /**
     * Index of the next frame shown by showBlocks, from 0 to 5; it wraps to 0 after pic_06 and is
     * forced to 0 while the battery is full.
     */
    private int block_count = 0;
    /**
     * Display options loaded from preferences with the defaults shown here; they are static, so a
     * reload in one instance changes what every instance draws.
     */
    private static boolean show_24hours = true;
    private static boolean show_asu     = true;
    private static boolean show_anim    = true;
    private static boolean show_animblocks = true;
    private static boolean show_battery_info = false;
    /**
     * True when the SIM state is known at layout time; it selects the layout variant, blanks the
     * mobile texts in setMobileInfo when false, stops the mobile drawing methods, and enables SSID
     * shortening.
     */
    private static boolean have_mobile_service = false;
    private static boolean mobile_is_on = false;

    private static int NEWCOLORBAR = 0; // 0=BLUE, 1=B&W,  2=COLORED, otherwise BLUE

    /**
     * Assigned in onAttachedToWindow; on a device with two or more active subscriptions it becomes
     * a manager bound to the first one, so the listener and every later query follow that
     * subscription.
     */
    private TelephonyManager telManager =null;
    /**
     * Kept so the listener can be unregistered with LISTEN_NONE before a new one replaces it on a
     * configuration change, and when the service is destroyed.
     */
    private MyPhoneStateListener   myListener= null;
    /**
     * Fetched during setup; the one-second timer fetches it again if it is still null and skips
     * the Wi-Fi readout for that run.
     */
    private WifiManager            my_wifiManager = null;

    /**
     * Latest mobile ASU and dBm, written by the listener and by getMydBm and read by the text and
     * picture code; they hold -99 and 0 until the first signal callback.
     */
    private int asunumber_mobile = -99;
    /**
     * Wi-Fi RSSI and the value derived from it as (rssi + 113) / 2, both recomputed on each
     * one-second run.
     */
    private int asunumber_wifi   = 0;
    private int dbm_mobile       = 0;
    private int dbm_wifi         = 0;
    /**
     * Set from the detailed Wi-Fi state on each timer run; the SSID branches then set it again,
     * with BLOCKED also counted as connected.
     */
    private boolean wifi_connect = false;

    /**
     * Scale applied to the mobile ASU on LTE, LTE_CA and IWLAN before a picture is picked, because
     * on LTE the ASU is computed as 140 + RSRP and runs far above the ladder's top band of 24.
     * Example: RSRP -95 gives 45, and 45 * 0.2697 truncates to 12, which shows the w12 picture.
     */
    private double lte_offset = 0.2696629213483146;



    /**
     * Views looked up after each setContentView; a new inflation on a configuration change leaves
     * the old references pointing at discarded views, which is why each one is looked up again
     * there.
     */
    private ImageView   iv_batterie;
    private ImageView   iv_mobile_balken;
    private ImageView   iv_wifi_balken;

    private ImageView   iv_blocks;


    private TextView       tv_time_hh;
    private TextView       tv_time_mm;
    private TextView       tv_time_ss;
    private TextView       tv_date;

    /**
     * tv_batterie_level carries the percent when BATTERYINFO is on and tv_batterie_level_2 when it
     * is off; the unused one is hidden, and the second one is also shrunk to 1sp.
     */
    private TextView       tv_batterie_level;
    private TextView       tv_batterie_level_2;
    private TextView       tv_charging_status;

    private TextView       tv_mobile_net_op;
    private TextView       tv_mobile_net_type;
    private TextView       tv_mobile_dbm;

    /**
     * Point either at the normal Wi-Fi views or at the _02 set, depending on whether mobile
     * service was found, so the timer always writes to the set that is visible.
     */
    private TextView       tv_wifi_ssid;
    private TextView       tv_wifi_speed;
    private TextView       tv_wifi_dbm;

    private TextView       tv_temperatur;
    private TextView       tv_volt;


    /**
     * Filled by isDualSIM_IS_DUAL_SIM_FROM_SubscriptionManager with the subscription IDs of the
     * first two active entries; -1 means no ID was read, and only SUB_ID_SIM01 is used to narrow
     * the manager.
     */
    private boolean IS_DUAL_SIM_FROM_SubscriptionManager = false;
    private int SUB_ID_SIM01 = -1;
    private int SUB_ID_SIM02 = -1;

    /**
     * Set to this service at attach time; the permission checks and system-service lookups in the
     * helpers go through it, so those helpers must run after onAttachedToWindow, when it is no
     * longer null.
     */
    Context myContext=null;

    /*
     * Battery plug types
     */
    @SuppressWarnings("unused")
    public static final int BATTERY_PLUGGED_AC       = 1;
    @SuppressWarnings("unused")
    public static final int BATTERY_PLUGGED_USB      = 2;
    @SuppressWarnings("unused")
    public static final int BATTERY_PLUGGED_WIRELESS = 4;

    /**
     * Compared with telManager.getPhoneType() to choose the CDMA branch for non-GSM signal
     * readings.
     */
    public static final int PHONE_TYPE_CDMA = 2;
    /*
     * Network types
     */
    public static final int NETWORK_TYPE_UNKNOWN  = 0;
    public static final int NETWORK_TYPE_GPRS     = 1;
    public static final int NETWORK_TYPE_EDGE     = 2;
    public static final int NETWORK_TYPE_UMTS     = 3;
    public static final int NETWORK_TYPE_CDMA     = 4;
    public static final int NETWORK_TYPE_EVDO_0   = 5;
    public static final int NETWORK_TYPE_EVDO_A   = 6;
    public static final int NETWORK_TYPE_1xRTT    = 7;
    public static final int NETWORK_TYPE_HSDPA    = 8;
    public static final int NETWORK_TYPE_HSUPA    = 9;
    public static final int NETWORK_TYPE_HSPA     = 10;
    public static final int NETWORK_TYPE_IDEN     = 11;
    public static final int NETWORK_TYPE_EVDO_B   = 12;
    public static final int NETWORK_TYPE_LTE      = 13;
    public static final int NETWORK_TYPE_EHRPD    = 14;
    public static final int NETWORK_TYPE_HSPAP    = 15;
    public static final int NETWORK_TYPE_GSM      = 16;
    public static final int NETWORK_TYPE_TD_SCDMA = 17;
    public static final int NETWORK_TYPE_IWLAN    = 18;
    public static int NETWORK_TYPE_LTE_CA = 19;
    public static int NETWORK_TYPE_NR = 20;



    /**
     * Compared with Configuration.orientation, where the platform uses 1 for portrait and 2 for
     * landscape; any other value, including undefined, selects the portrait layout.
     */
    public static final int ORIENTATAION_PORTRAIT  = 1;
    public static final int ORIENTATAION_LANDSCAPE = 2;


    @Override
    public void onAttachedToWindow() {
        // The order matters here: the theme and window flags are set before the layout is
        // inflated, views can only be found after setContentView, and the timers start last, once
        // every field they touch is assigned.
        super.onAttachedToWindow();
        myContext = this;
        // Interactive mode lets touches reach the views instead of ending the dream, and
        // fullscreen hides the status bar while the dream runs.
        setInteractive(true);

        setTheme(R.style.AppThemeBar);
        setFullscreen(true);

        if(getMyScreenOrientation()==ORIENTATAION_LANDSCAPE){
            setContentView(R.layout.maindaydream_land);
        }else{
            setContentView(R.layout.maindaydream);
        }

        // The navigation bar colour is set only on API 21 and later because setNavigationBarColor
        // first appears there.
        setTranslucentStatus(true);
        if(android.os.Build.VERSION.SDK_INT>=android.os.Build.VERSION_CODES.LOLLIPOP) {
            getWindow().setNavigationBarColor(ContextCompat.getColor(this, R.color.dark_blue2));
        }
        // HIDE_NAVIGATION is ORed into the decor view's current flags instead of replacing them,
        // so flags already set there are kept.
        View decorView = getWindow().getDecorView();
        int uiOptions =decorView.getSystemUiVisibility();
        uiOptions |=View.SYSTEM_UI_FLAG_HIDE_NAVIGATION;
        decorView.setSystemUiVisibility(uiOptions);




        // Mode 0 is MODE_PRIVATE. NEWCOLORBAR uses its own current value as the default, so a
        // missing key keeps whatever was loaded last.
        SharedPreferences my_settings = getSharedPreferences(PREF_DAYDREAMS, 0);
        show_24hours = my_settings.getBoolean("24HOURS", true);
        show_asu     = my_settings.getBoolean("ASU", true);
        show_anim    = my_settings.getBoolean("SHOWANIM", true);
        show_animblocks = my_settings.getBoolean("SHOWANIMBLOCKS", true);
        show_battery_info = my_settings.getBoolean("BATTERYINFO", false);
        NEWCOLORBAR       = my_settings.getInt("NEWCOLORBAR", NEWCOLORBAR);



        tv_batterie_level = (TextView)findViewById(R.id.textview_levelpercent);
        tv_batterie_level_2 = (TextView)findViewById(R.id.textview_levelpercent_2);
        iv_batterie       = (ImageView)findViewById(R.id.imageview_batterie);

        // Two battery presentations. With BATTERYINFO the detail block (temperature, voltage,
        // charge source) and the first percent text are shown; without it the block is hidden, a
        // different background drawable is set and the second percent text is shown at 26sp.
        // ReadBatteryState repeats the drawable and visibility choice every five seconds.
        if(show_battery_info){
            ((ImageView)findViewById(R.id.imageview_leer)).setImageResource(R.drawable.leer_340);
            ((LinearLayout)findViewById(R.id.linearlayout_battery)).setVisibility(View.VISIBLE);
            tv_batterie_level.setVisibility(View.VISIBLE);
            tv_batterie_level_2.setVisibility(View.INVISIBLE);
            tv_batterie_level_2.setTextSize(1.0f);
        }else{
            ((LinearLayout)findViewById(R.id.linearlayout_battery)).setVisibility(View.INVISIBLE);
            ((ImageView)findViewById(R.id.imageview_leer)).setImageResource(R.drawable.leer_340x44);
            tv_batterie_level.setVisibility(View.INVISIBLE);
            tv_batterie_level_2.setVisibility(View.VISIBLE);
            tv_batterie_level_2.setTextSize(26.0f);
        }


        iv_mobile_balken  = (ImageView)findViewById(R.id.imageview_daydream_mobile_balken);

        iv_blocks = (ImageView)findViewById(R.id.imageview_animblocks);

        tv_mobile_net_op   = (TextView)findViewById(R.id.textview_dd_mobile_net_op);
        tv_mobile_net_type = (TextView)findViewById(R.id.textview_dd_mobile_net_type);
        tv_mobile_dbm      = (TextView)findViewById(R.id.textview_dd_mobile_dbm);

        tv_time_hh         = (TextView)findViewById(R.id.textview_dd_hh);
        tv_time_mm         = (TextView)findViewById(R.id.textview_dd_mm);
        tv_time_ss         = (TextView)findViewById(R.id.textview_dd_ss);
        tv_date            =(TextView)findViewById(R.id.textview_dd_date);

        tv_temperatur      =(TextView)findViewById(R.id.textview_type);
        tv_volt             =(TextView)findViewById(R.id.textview_volt);
        tv_charging_status =(TextView)findViewById(R.id.textview_charging_status);


        // The default manager is fetched first, so telManager is set whichever permission branch
        // runs below.
        telManager = (TelephonyManager) getSystemService(Context.TELEPHONY_SERVICE);

        // PERMISSION_GRANTED is 0 and PERMISSION_DENIED is -1, so the sum of the three checks
        // equals PERMISSION_GRANTED only when all three permissions are granted; any missing one
        // makes the sum -1 or lower.
        if(Build.VERSION.SDK_INT >= Build.VERSION_CODES.M) {
            if((ContextCompat.checkSelfPermission(myContext, Manifest.permission.READ_PHONE_STATE)
                    +
                    ContextCompat.checkSelfPermission(myContext, Manifest.permission.ACCESS_FINE_LOCATION)
                    +
                    ContextCompat.checkSelfPermission(myContext, Manifest.permission.ACCESS_COARSE_LOCATION)
            ) == PackageManager.PERMISSION_GRANTED) {

                telManager = (TelephonyManager) myContext.getSystemService(Context.TELEPHONY_SERVICE);

                // createForSubscriptionId needs API 24. The helper call also fills SUB_ID_SIM01,
                // so it has to run before the test that reads that field.
                if(android.os.Build.VERSION.SDK_INT >= android.os.Build.VERSION_CODES.N) {
                    IS_DUAL_SIM_FROM_SubscriptionManager = isDualSIM_IS_DUAL_SIM_FROM_SubscriptionManager();

                    // The manager is narrowed to the first subscription only when at least two are
                    // active and an ID was read; with a single SIM the default manager stays in
                    // use.
                    if(IS_DUAL_SIM_FROM_SubscriptionManager& SUB_ID_SIM01!=-1) {
                        telManager = telManager.createForSubscriptionId(SUB_ID_SIM01);
                    }
                }
            }else{
                telManager = (TelephonyManager) myContext.getSystemService(Context.TELEPHONY_SERVICE);
            }
        }else{
            telManager = (TelephonyManager) myContext.getSystemService(Context.TELEPHONY_SERVICE);
        }

        myListener = new MyPhoneStateListener();
        // Subscribes to four kinds of events, but only signal-strength changes update the screen;
        // the service-state override only reads the state.
        telManager.listen(myListener,(
                PhoneStateListener.LISTEN_SERVICE_STATE
                        |
                        PhoneStateListener.LISTEN_DATA_CONNECTION_STATE
                        |
                        PhoneStateListener.LISTEN_DATA_ACTIVITY
                        |
                        PhoneStateListener.LISTEN_SIGNAL_STRENGTHS
        ));



        // A known SIM state selects the variant with both mobile and Wi-Fi sections: the _01
        // frames are shown and the normal Wi-Fi views are used. An unknown state shows the _02
        // frames and Wi-Fi views instead. The choice is made once per inflation and stored in
        // have_mobile_service.
        if(telManager.getSimState()!= TelephonyManager.SIM_STATE_UNKNOWN) {
            have_mobile_service = true;
            tv_wifi_ssid  = (TextView)findViewById(R.id.textview_dd_wifi_ssid);
            tv_wifi_speed = (TextView)findViewById(R.id.textview_dd_wifi_speed);
            tv_wifi_dbm   = (TextView)findViewById(R.id.textview_dd_wifi_dbm);
            iv_wifi_balken= (ImageView)findViewById(R.id.imageview_daydream_wifi_balken);

            FrameLayout fl1 = (FrameLayout)findViewById(R.id.framelayout_daydream_balken_01);
            FrameLayout fl2 = (FrameLayout)findViewById(R.id.framelayout_daydream_balken_02);
            FrameLayout dd1 = (FrameLayout)findViewById(R.id.framelayout_dd_text_01);
            FrameLayout dd2 = (FrameLayout)findViewById(R.id.framelayout_dd_text_02);

            fl1.setVisibility(View.VISIBLE);
            fl2.setVisibility(View.INVISIBLE);
            dd1.setVisibility(View.VISIBLE);
            dd2.setVisibility(View.INVISIBLE);

            // The mobile picture starts as the leer drawable and keeps it until the listener's
            // first callback draws a strength picture.
            iv_mobile_balken.setImageResource(R.drawable.leer);

        }else {
            have_mobile_service = false;
            tv_wifi_ssid  = (TextView)findViewById(R.id.textview_dd_wifi_ssid_02);
            tv_wifi_speed = (TextView)findViewById(R.id.textview_dd_wifi_speed_02);
            tv_wifi_dbm   = (TextView)findViewById(R.id.textview_dd_wifi_dbm_02);
            iv_wifi_balken= (ImageView)findViewById(R.id.imageview_daydream_wifi_balken_2);


            FrameLayout fl1 = (FrameLayout)findViewById(R.id.framelayout_daydream_balken_01);
            FrameLayout fl2 = (FrameLayout)findViewById(R.id.framelayout_daydream_balken_02);
            FrameLayout dd1 = (FrameLayout)findViewById(R.id.framelayout_dd_text_01);
            FrameLayout dd2 = (FrameLayout)findViewById(R.id.framelayout_dd_text_02);

            fl1.setVisibility(View.INVISIBLE);
            fl2.setVisibility(View.VISIBLE);
            dd1.setVisibility(View.INVISIBLE);
            dd2.setVisibility(View.VISIBLE);

            iv_mobile_balken.setImageResource(R.drawable.leer);

        }



        my_wifiManager = (WifiManager)myContext.getSystemService(Context.WIFI_SERVICE);

        // Reading the battery right away fills the battery views before the first five-second
        // timer run, and it starts or stops the pulse according to the level.
        ReadBatteryState();



        // The anim_is_running flag makes this call do nothing if ReadBatteryState has already
        // started the pulse.
        if (show_anim){
            startAmimPulseImage();
        }


        // The Wi-Fi timer's first run comes after one second and the battery timer's after five,
        // so both readouts update on their own cadence from here on.
        counter_wifi.start();
        counter.start();

    }


    @Override
    public void onConfigurationChanged(android.content.res.Configuration newConfig) {
        // Rebuilds the whole screen for the new configuration by repeating the attach-time setup,
        // because setContentView below replaces every view the fields point at.
        super.onConfigurationChanged(newConfig);

        // The old listener is unregistered before telManager and myListener are replaced below, so
        // only the new listener keeps delivering callbacks.
        if(telManager!=null & myListener!=null){
            telManager.listen(myListener, PhoneStateListener.LISTEN_NONE);
        }
        // The layout is inflated again below, so the new battery view has no pulse yet.
        anim_is_running = false;

        // Orientation is read from the current resources configuration, which already reflects the
        // change at this point.
        int newRotation=getMyScreenOrientation();
        setInteractive(true);
        setFullscreen(true);

        if(newRotation==ORIENTATAION_LANDSCAPE){
            setContentView(R.layout.maindaydream_land);
        }else{
            setContentView(R.layout.maindaydream);
        }


        SharedPreferences my_settings = getSharedPreferences(PREF_DAYDREAMS, 0);
        // Preferences are read again, so options saved while the dream was running take effect on
        // the next rotation.
        NEWCOLORBAR = my_settings.getInt("NEWCOLORBAR", NEWCOLORBAR);
        show_24hours = my_settings.getBoolean("24HOURS", true);
        show_asu     = my_settings.getBoolean("ASU", true);
        show_anim    = my_settings.getBoolean("SHOWANIM", true);
        show_animblocks = my_settings.getBoolean("SHOWANIMBLOCKS", true);
        show_battery_info = my_settings.getBoolean("BATTERYINFO", false);




        tv_batterie_level = (TextView)findViewById(R.id.textview_levelpercent);
        tv_batterie_level_2 = (TextView)findViewById(R.id.textview_levelpercent_2);
        iv_batterie       = (ImageView)findViewById(R.id.imageview_batterie);

        if(show_battery_info){
            ((ImageView)findViewById(R.id.imageview_leer)).setImageResource(R.drawable.leer_340);
            ((LinearLayout)findViewById(R.id.linearlayout_battery)).setVisibility(View.VISIBLE);
            tv_batterie_level.setVisibility(View.VISIBLE);
            tv_batterie_level_2.setVisibility(View.INVISIBLE);
            tv_batterie_level_2.setTextSize(1.0f);
        }else{
            ((LinearLayout)findViewById(R.id.linearlayout_battery)).setVisibility(View.INVISIBLE);
            ((ImageView)findViewById(R.id.imageview_leer)).setImageResource(R.drawable.leer_340x44);
            tv_batterie_level.setVisibility(View.INVISIBLE);
            tv_batterie_level_2.setVisibility(View.VISIBLE);
            tv_batterie_level_2.setTextSize(26.0f);
        }


        iv_mobile_balken  = (ImageView)findViewById(R.id.imageview_daydream_mobile_balken);
        tv_mobile_net_op   = (TextView)findViewById(R.id.textview_dd_mobile_net_op);
        tv_mobile_net_type = (TextView)findViewById(R.id.textview_dd_mobile_net_type);

        tv_mobile_dbm      = (TextView)findViewById(R.id.textview_dd_mobile_dbm);


        tv_time_hh         = (TextView)findViewById(R.id.textview_dd_hh);
        tv_time_mm         = (TextView)findViewById(R.id.textview_dd_mm);
        tv_time_ss         = (TextView)findViewById(R.id.textview_dd_ss);
        tv_date            =(TextView)findViewById(R.id.textview_dd_date);
        iv_blocks          = (ImageView)findViewById(R.id.imageview_animblocks);
        tv_temperatur      =(TextView)findViewById(R.id.textview_type);
        tv_volt             =(TextView)findViewById(R.id.textview_volt);
        tv_charging_status =(TextView)findViewById(R.id.textview_charging_status);


        telManager = (TelephonyManager) getSystemService(Context.TELEPHONY_SERVICE);

        // Same permission sum and subscription narrowing as at attach time; the sum matches
        // PERMISSION_GRANTED only when all three permissions are granted.
        if(Build.VERSION.SDK_INT >= Build.VERSION_CODES.M) {
            if((ContextCompat.checkSelfPermission(myContext, Manifest.permission.READ_PHONE_STATE)
                    +
                    ContextCompat.checkSelfPermission(myContext, Manifest.permission.ACCESS_FINE_LOCATION)
                    +
                    ContextCompat.checkSelfPermission(myContext, Manifest.permission.ACCESS_COARSE_LOCATION)
            ) == PackageManager.PERMISSION_GRANTED) {

                telManager = (TelephonyManager) myContext.getSystemService(Context.TELEPHONY_SERVICE);

                if(android.os.Build.VERSION.SDK_INT >= android.os.Build.VERSION_CODES.N) {
                    IS_DUAL_SIM_FROM_SubscriptionManager = isDualSIM_IS_DUAL_SIM_FROM_SubscriptionManager();
                    if (IS_DUAL_SIM_FROM_SubscriptionManager & (SUB_ID_SIM01!=-1)) {
                        telManager = telManager.createForSubscriptionId(SUB_ID_SIM01);
                    }
                }
            }else{
                telManager = (TelephonyManager) myContext.getSystemService(Context.TELEPHONY_SERVICE);
            }
        }else{
            telManager = (TelephonyManager) myContext.getSystemService(Context.TELEPHONY_SERVICE);
        }

        myListener = new MyPhoneStateListener();
        telManager.listen(myListener,(
                PhoneStateListener.LISTEN_SERVICE_STATE
                        |
                        PhoneStateListener.LISTEN_DATA_CONNECTION_STATE
                        |
                        PhoneStateListener.LISTEN_DATA_ACTIVITY
                        |
                        PhoneStateListener.LISTEN_SIGNAL_STRENGTHS
                )
        );


        // The SIM state is checked again, so the layout variant and have_mobile_service can change
        // on rotation if the SIM state has changed.
        if(telManager.getSimState()!= TelephonyManager.SIM_STATE_UNKNOWN) {
            have_mobile_service = true;

            tv_wifi_ssid  = (TextView)findViewById(R.id.textview_dd_wifi_ssid);
            tv_wifi_speed = (TextView)findViewById(R.id.textview_dd_wifi_speed);
            tv_wifi_dbm   = (TextView)findViewById(R.id.textview_dd_wifi_dbm);
            iv_wifi_balken= (ImageView)findViewById(R.id.imageview_daydream_wifi_balken);


            FrameLayout fl1 = (FrameLayout)findViewById(R.id.framelayout_daydream_balken_01);
            FrameLayout fl2 = (FrameLayout)findViewById(R.id.framelayout_daydream_balken_02);
            FrameLayout dd1 = (FrameLayout)findViewById(R.id.framelayout_dd_text_01);
            FrameLayout dd2 = (FrameLayout)findViewById(R.id.framelayout_dd_text_02);

            fl1.setVisibility(View.VISIBLE);
            fl2.setVisibility(View.INVISIBLE);
            dd1.setVisibility(View.VISIBLE);
            dd2.setVisibility(View.INVISIBLE);
            iv_mobile_balken.setImageResource(R.drawable.leer);
        }else {
            have_mobile_service = false;

            tv_wifi_ssid  = (TextView)findViewById(R.id.textview_dd_wifi_ssid_02);
            tv_wifi_speed = (TextView)findViewById(R.id.textview_dd_wifi_speed_02);
            tv_wifi_dbm   = (TextView)findViewById(R.id.textview_dd_wifi_dbm_02);
            iv_wifi_balken= (ImageView)findViewById(R.id.imageview_daydream_wifi_balken_2);

            FrameLayout fl1 = (FrameLayout)findViewById(R.id.framelayout_daydream_balken_01);
            FrameLayout fl2 = (FrameLayout)findViewById(R.id.framelayout_daydream_balken_02);
            FrameLayout dd1 = (FrameLayout)findViewById(R.id.framelayout_dd_text_01);
            FrameLayout dd2 = (FrameLayout)findViewById(R.id.framelayout_dd_text_02);

            fl1.setVisibility(View.INVISIBLE);
            fl2.setVisibility(View.VISIBLE);
            dd1.setVisibility(View.INVISIBLE);
            dd2.setVisibility(View.VISIBLE);
            iv_mobile_balken.setImageResource(R.drawable.leer);

        }


        // Re-reading the battery fills the freshly inflated battery views and starts the pulse on
        // the new battery picture, since the flag was cleared above.
        ReadBatteryState();

        if (show_anim){
            startAmimPulseImage();
        }

        // Cancelling before starting restarts each countdown from full length and leaves a single
        // pending run per timer, so the refreshes are not doubled.
        counter_wifi.cancel();
        counter.cancel();

        counter_wifi.start();
        counter.start();


    }





    @Override
    public void onDestroy() {
        // Timers and the phone listener are stopped first, so no callback reaches views of a dream
        // that is going away.
        counter.cancel();
        counter_wifi.cancel();

        if(telManager!=null & myListener!=null){
            telManager.listen(myListener, PhoneStateListener.LISTEN_NONE);
        }


        // Ends this app's process, so the static fields start from their initial values the next
        // time the dream runs.
        android.os.Process.killProcess(android.os.Process.myPid());
        System.exit(0);
        finish();

    super.onDestroy();
    }



    /**
     * Reads the last battery broadcast and updates the pulse, the charge-source text, the battery
     * picture and either the detailed or the short percent text; called at attach time, after a
     * configuration change and every five seconds by MyCount.
     */
    private void ReadBatteryState() {
        NumberFormat.getInstance(Locale.US);
        NumberFormat.getInstance(Locale.GERMAN);





        IntentFilter ifilter = new IntentFilter(Intent.ACTION_BATTERY_CHANGED);

        // Registering a null receiver returns the last sticky ACTION_BATTERY_CHANGED intent
        // without subscribing, so this is a single read each call and not a standing listener.
        Intent batteryStatus = getApplicationContext().registerReceiver(null, ifilter);
        // A missing level extra gives -1, which setBatterie draws as battery_00 and which, not
        // being 100, starts the pulse.
        int level = batteryStatus.getIntExtra(BatteryManager.EXTRA_LEVEL, -1);
        rawlevel = level;
        // A full charge stops the pulse and any other level starts it; both helpers return at once
        // when already in that state, so repeating this every five seconds changes nothing once
        // settled.
        if(level==100) {
            if (show_anim) {
                stopAmimPulseImage();
            }
        }else{
            if (show_anim) {
                startAmimPulseImage();
            }
        }


        int status    = batteryStatus.getIntExtra(BatteryManager.EXTRA_STATUS, -1);
        // FULL counts as charging, so a full battery on a charger still shows the charge source
        // instead of the discharging text.
        boolean charging = status == BatteryManager.BATTERY_STATUS_CHARGING ||
                status == BatteryManager.BATTERY_STATUS_FULL;


        try {
            if(show_battery_info){
                ((ImageView) findViewById(R.id.imageview_leer)).setImageResource(R.drawable.leer_340);
                ((LinearLayout)findViewById(R.id.linearlayout_battery)).setVisibility(View.VISIBLE);
                if(charging){
                    // The plug extra is compared with the platform's AC, USB and wireless values;
                    // -1 when absent, or any other value, shows the unknown text.
                    int chargePlug    = batteryStatus.getIntExtra(BatteryManager.EXTRA_PLUGGED, -1);
                    boolean usbCharge = chargePlug == BatteryManager.BATTERY_PLUGGED_USB;
                    boolean acCharge  = chargePlug == BatteryManager.BATTERY_PLUGGED_AC;
                    boolean wireless  = chargePlug == BatteryManager.BATTERY_PLUGGED_WIRELESS;
                    if(usbCharge){
                        tv_charging_status.setText(getString(R.string.str_usb));
                    }else if(acCharge){
                        tv_charging_status.setText(getString(R.string.str_ac));
                    }else if(wireless){
                        tv_charging_status.setText(getString(R.string.str_wireless));
                    }else{
                        tv_charging_status.setText(getString(R.string.str_unknown));
                    }
                }else{
                    tv_charging_status.setText(getString(R.string.str_battery_discharges));
                }

            }else{
                ((LinearLayout)findViewById(R.id.linearlayout_battery)).setVisibility(View.INVISIBLE);
                ((ImageView) findViewById(R.id.imageview_leer)).setImageResource(R.drawable.leer_340x44);
            }
        }catch (NullPointerException e) {
            // views missing in the current layout
        }



        // The battery picture is set in every display mode, after the text branch, from the same
        // level as the percent text.
        setBatterie(level);

        if (show_battery_info) {
            // EXTRA_TEMPERATURE is in tenths of a degree Celsius, and a missing extra gives -1,
            // which shows as -0.1°C.
            double temperature =  batteryStatus.getIntExtra(BatteryManager.EXTRA_TEMPERATURE, -1);

            // EXTRA_VOLTAGE is read as a whole number and widened to double, so a reading of 4123
            // shows as 4123.0, while a reading of 4 falls under the check below and becomes
            // 4000.0.
            double voltage1 = batteryStatus.getIntExtra(BatteryManager.EXTRA_VOLTAGE, -1);

            double voltage2;
            // A value below 9 is taken as volts and converted to millivolts
            if (voltage1 < 9.0) {
                voltage2=voltage1*1000;
            } else {
                voltage2=voltage1;
            }

            // The US locale gives a decimal point, and the one-digit limit applies only to the
            // Fahrenheit text; the Celsius value is joined into the string as a plain double.
            NumberFormat nf2 = NumberFormat.getInstance(Locale.US);
            nf2.setMaximumFractionDigits(1);

            tv_batterie_level.setText(level + getString(R.string.str_percent_sign));
            // Example: a raw 285 gives 28.5, and 32 + 28.5 * 1.8 = 83.3, so the text reads 28.5°C
            // (83.3°F).
            double grad = temperature / 10;
            double fahrenheit = 32 + grad * 1.8;
            String r_fahrenheit= nf2.format(fahrenheit);
            tv_temperatur.setText(grad + "\u00B0C" + " (" + r_fahrenheit + "\u00B0F)");
            tv_volt.setText(voltage2 + " " + getString(R.string.str_mv));
        }else{
            // In the short mode only the second percent text is written, prefixed with the
            // battery-level label.
            tv_batterie_level_2.setText(getString(R.string.str_battery_level)+" "+level + getString(R.string.str_percent_sign));
        }

    }


    /**
     * Loads the pulse animation, forces a 500 ms duration and starts it on the battery picture,
     * but only when the flag says no pulse is running, so the five-second battery reads do not
     * restart it midway.
     */
    private void startAmimPulseImage() {
        if(!anim_is_running) {
            Animation anim = AnimationUtils.loadAnimation(this, R.anim.pulse);
            anim.setDuration(500);
            anim.reset();

            // clearAnimation drops anything still attached to the view before the new pulse
            // starts.
            iv_batterie.clearAnimation();
            iv_batterie.startAnimation(anim);
            anim_is_running = true;
        }
    }

    /**
     * When the flag is set, removes the pulse from the battery picture with clearAnimation and
     * clears the flag; when the flag is already false it does nothing.
     */
    private void stopAmimPulseImage() {
        if(anim_is_running) {
            Animation anim = AnimationUtils.loadAnimation(this, R.anim.pulse);
            anim.setDuration(500);
            anim.reset();

            iv_batterie.clearAnimation();


            anim.cancel();
            anim_is_running = false;
        }
    }
    /**
     * Maps the level to one of 15 drawables in steps of 8: below 1 is battery_00, 1 to 7
     * battery_01, and so on up to 88 to 95 battery_12, then 96 to 99 battery_13 and 100 or more
     * battery_14. Example: 50 falls in 48 to 55 and shows battery_07.
     */
    private void setBatterie(int level) {
                if(level<1){
                    iv_batterie.setImageResource(R.drawable.battery_00);
                }else if(level<8){
                    iv_batterie.setImageResource(R.drawable.battery_01);
                }else if(level<16){
                    iv_batterie.setImageResource(R.drawable.battery_02);
                }else if(level<24){
                    iv_batterie.setImageResource(R.drawable.battery_03);
                }else if(level<32){
                    iv_batterie.setImageResource(R.drawable.battery_04);
                }else if(level<40){
                    iv_batterie.setImageResource(R.drawable.battery_05);
                }else if(level<48){
                    iv_batterie.setImageResource(R.drawable.battery_06);
                }else if(level<56){
                    iv_batterie.setImageResource(R.drawable.battery_07);
                }else if(level<64){
                    iv_batterie.setImageResource(R.drawable.battery_08);
                }else if(level<72){
                    iv_batterie.setImageResource(R.drawable.battery_09);
                }else if(level<80){
                    iv_batterie.setImageResource(R.drawable.battery_10);
                }else if(level<88){
                    iv_batterie.setImageResource(R.drawable.battery_11);
                }else if(level<96){
                    iv_batterie.setImageResource(R.drawable.battery_12);
                }else if(level<100){
                    iv_batterie.setImageResource(R.drawable.battery_13);
                }else if(level >= 100){
                    iv_batterie.setImageResource(R.drawable.battery_14);
                }
    }

    /**
     * Five-second battery loop: onFinish reads the battery and restarts the shared counter field,
     * which is this same timer; ticks are ignored.
     */
    private class MyCount extends CountDownTimer {
        public MyCount(long millisInFuture, long countDownInterval) {
            super(millisInFuture, countDownInterval);
        }

        public void onFinish() {
            ReadBatteryState();
            counter.start();
        }

        public void onTick(long millisUntilFinished) {
        }
    }


    /**
     * One-second refresh loop; all the work is done in onFinish, which ends by restarting the same
     * timer, and the ticks are ignored.
     */
    @SuppressLint("SetTextI18n")
    private class MyCountWifi extends CountDownTimer {
        public MyCountWifi(long millisInFuture, long countDownInterval) {
            super(millisInFuture, countDownInterval);
        }

        public void onFinish() {

            // With the block animation turned off, the last frame pic_06 is shown and stays.
            if(show_animblocks){
                showBlocks();
            }else{
                iv_blocks.setImageResource(R.drawable.pic_06);
            }

            // Each clock field is padded to two digits by hand; for example 9:05:07 shows 09, 05
            // and 07, and in 12-hour mode 21:05 also shows 09.
            final Calendar c = Calendar.getInstance();
            int ss = c.get(Calendar.SECOND);
            int mm = c.get(Calendar.MINUTE);
            // Calendar.HOUR runs from 0 to 11; a 12-hour clock shows 12 at noon and midnight.
            int hh12 = c.get(Calendar.HOUR) == 0 ? 12 : c.get(Calendar.HOUR);
            int hh24  = c.get(Calendar.HOUR_OF_DAY);



            // In 24-hour mode HOUR_OF_DAY runs from 0 to 23 and is shown as 00 to 23; in 12-hour
            // mode the hour runs from 1 to 12 after the 0-to-12 mapping above.
            if(show_24hours) {
                if(hh24 <10){
                    tv_time_hh.setText("0"+hh24);
                }else{
                    tv_time_hh.setText(""+hh24);
                }
            }else{
                if(hh12<10){
                    tv_time_hh.setText("0"+hh12);
                }else{
                    tv_time_hh.setText(""+hh12);
                }

            }
            if(mm<10){
                tv_time_mm.setText("0"+mm);
            }else{
                tv_time_mm.setText(""+mm);
            }
            if(ss<10){
                tv_time_ss.setText("0"+ss);
            }else{
                tv_time_ss.setText(""+ss);
            }
            // The date uses the default locale's default date style, prefixed with the full
            // weekday name; DAY_OF_WEEK runs from 1 for Sunday to 7 and indexes getWeekdays
            // directly, whose element 0 is not a weekday.
            String really_current_date = DateFormat.getDateInstance().format(new Date());

            DateFormatSymbols dfs = new DateFormatSymbols();
            String[] weekdays = dfs.getWeekdays();
            Calendar calendar = Calendar.getInstance();
            tv_date.setText(weekdays[calendar.get(Calendar.DAY_OF_WEEK)]+", "+really_current_date);

            //get mobile info
            setMobileInfo();

            //get wifi info
            ConnectivityManager connManager = (ConnectivityManager) getSystemService(Context.CONNECTIVITY_SERVICE);
            // The detailed Wi-Fi state comes from ConnectivityManager, while RSSI, link speed and
            // SSID come from WifiManager's connection info.
            NetworkInfo.DetailedState detailed_state  = connManager.getNetworkInfo(ConnectivityManager.TYPE_WIFI).getDetailedState();
            wifi_connect = detailed_state == NetworkInfo.DetailedState.CONNECTED;
                if(my_wifiManager!=null){
                    WifiInfo info = my_wifiManager.getConnectionInfo();
                    dbm_wifi =  info.getRssi();
                    // Example: RSSI -60 gives (-60 + 113) / 2 = 26, which the Wi-Fi drawing
                    // methods map to their w11 picture; Java integer division truncates toward
                    // zero, so -120 gives -3, which lands in the lowest band.
                    asunumber_wifi   = (dbm_wifi + 113)/2;
                    if (show_asu) {
                        tv_wifi_dbm.setText(dbm_wifi+" * "+asunumber_wifi+" "+getString(R.string.str_asu));
                    }else{
                        tv_wifi_dbm.setText(""+dbm_wifi);
                    }
                    // The link speed from WifiInfo is shown with a fixed Mbps unit.
                    tv_wifi_speed.setText(info.getLinkSpeed()+" Mbps");

                    String my_ssid = info.getSSID().toString();
                    // WifiInfo returns the SSID in double quotes when it is valid UTF-8, so every
                    // quote character is removed before display.
                    if(my_ssid.contains("\""))
                        my_ssid = my_ssid.replaceAll("\"", "");

                    // Only in the layout with mobile service are names longer than 18 characters
                    // cut to 18 characters plus three dots; in the Wi-Fi-only layout the full name
                    // is shown.
                    if(have_mobile_service & my_ssid.length()>18)
                        my_ssid = my_ssid.substring(0, 18)+"...";

                    // BLOCKED is handled like CONNECTED, showing the SSID in bold and setting
                    // wifi_connect to true; every other state shows a status text instead of the
                    // name and sets it to false.
                    if(wifi_connect | detailed_state == NetworkInfo.DetailedState.BLOCKED){
                        tv_wifi_ssid.setTypeface(null, Typeface.BOLD);
                        tv_wifi_ssid.setText(""+my_ssid);
                        wifi_connect=true;
                    }else if(detailed_state == NetworkInfo.DetailedState.DISCONNECTED){
                        tv_wifi_ssid.setText(getString(R.string.str_ip_traffic_not_available));
                        wifi_connect=false;
                    }else if(detailed_state == NetworkInfo.DetailedState.AUTHENTICATING){
                        tv_wifi_ssid.setText(getString(R.string.str_performing_authentication));
                        wifi_connect=false;
                    }else if(detailed_state == NetworkInfo.DetailedState.FAILED){
                        tv_wifi_ssid.setText(getString(R.string.str_attempt_to_connect_failed));
                        wifi_connect=false;
                    }else if(detailed_state == NetworkInfo.DetailedState.IDLE){
                        tv_wifi_ssid.setText(getString(R.string.str_ready_to_start_setup));
                        wifi_connect=false;
                    }else if(detailed_state == NetworkInfo.DetailedState.OBTAINING_IPADDR){
                        tv_wifi_ssid.setText(getString(R.string.str_awaiting_ip_from_dhcp_server));
                        wifi_connect=false;
                    }else if(detailed_state == NetworkInfo.DetailedState.SUSPENDED){
                        wifi_connect=false;
                        tv_wifi_ssid.setText(getString(R.string.str_ip_traffic_is_suspended));
                    }else if(detailed_state == NetworkInfo.DetailedState.SCANNING){
                        tv_wifi_ssid.setText(getString(R.string.str_scanning_network));
                        wifi_connect=false;
                    }else if(detailed_state == NetworkInfo.DetailedState.CONNECTING){
                        tv_wifi_ssid.setText(getString(R.string.str_currently_setting_up_network));
                        wifi_connect=false;
                    }else if(detailed_state == NetworkInfo.DetailedState.DISCONNECTING){
                        tv_wifi_ssid.setText(getString(R.string.str_disconnecting));
                        wifi_connect=false;
                    }else{
                        tv_wifi_ssid.setText(getString(R.string.str_unknown));
                        wifi_connect=false;
                    }


                    // The same ASU value is drawn in every mode; only the drawable family changes.
                    if(NEWCOLORBAR==0) {
                        setWifiBalkenBlue(asunumber_wifi);
                    }else if(NEWCOLORBAR==1) {
                        setWifiBalkenSW(asunumber_wifi);
                    }else if(NEWCOLORBAR==2){
                        setWifiBalkenColor(asunumber_wifi);
                    }else{
                        setWifiBalkenBlue(asunumber_wifi);
                    }

                }else{
                    // When the manager was not available, it is fetched again here and the readout
                    // is filled on the next run.
                    my_wifiManager = (WifiManager) myContext.getSystemService(Context.WIFI_SERVICE);
                }
            // Restarting from onFinish gives the repeating cadence, with the next run starting one
            // second after this one finishes its work.
            counter_wifi.start();
        }

        public void onTick(long millisUntilFinished) {
        }
    }


    /**
     * Moves a six-frame cycle from pic_01 to pic_06 one frame per call, so with the one-second
     * timer the cycle repeats every six seconds. At 100 percent it shows pic_06 and resets the
     * counter, so the cycle starts again at pic_01 once the level drops.
     */
    private void showBlocks() {

        try {
        // The view is looked up on every call instead of using iv_blocks, so it always targets the
        // layout that is currently inflated.
        final ImageView iv6 = (ImageView) findViewById(R.id.imageview_animblocks);

            if(rawlevel==100) {
                iv6.setImageResource(R.drawable.pic_06);
                block_count = 0;
            }else {
                if (block_count == 0) {
                    iv6.setImageResource(R.drawable.pic_01);
                    block_count = block_count + 1;
                } else if (block_count == 1) {
                    iv6.setImageResource(R.drawable.pic_02);
                    block_count = block_count + 1;
                } else if (block_count == 2) {
                    iv6.setImageResource(R.drawable.pic_03);
                    block_count = block_count + 1;
                } else if (block_count == 3) {
                    iv6.setImageResource(R.drawable.pic_04);
                    block_count = block_count + 1;
                } else if (block_count == 4) {
                    iv6.setImageResource(R.drawable.pic_05);
                    block_count = block_count + 1;
                } else if (block_count == 5) {
                    iv6.setImageResource(R.drawable.pic_06);
                    block_count = 0;
                }
            }

        }catch (NullPointerException ee){
            // view missing in the current layout
        }
    }

    /**
     * Draws the mode 1 mobile picture for an ASU and does nothing without mobile service. On LTE,
     * LTE_CA and IWLAN the ASU is first scaled by lte_offset and truncated. Then 0 or less shows
     * w00, 1 to 13 map one to one, 14 to 16 reuse w13, 17 to 23 show w14, and 24 or more show w15.
     */
    private void setMobileBalkenSW(int asu) {
        if(!have_mobile_service)
            return;
        int network_type = getMyNetworkType();

        boolean u_lte_ca = (network_type == NETWORK_TYPE_LTE_CA);
        boolean u_lte = (network_type == NETWORK_TYPE_LTE);
        boolean u_iwlan = (network_type == NETWORK_TYPE_IWLAN);


        if (u_lte | u_iwlan | u_lte_ca) {
            asu  = (int) (asu * lte_offset);
        }

        if  (asu <= 0){
            iv_mobile_balken.setImageResource(R.drawable.w00_sw);
        }else if(asu==1){
            iv_mobile_balken.setImageResource(R.drawable.w01_sw);
        }else if(asu==2){
            iv_mobile_balken.setImageResource(R.drawable.w02_sw);
        }else if(asu==3){
            iv_mobile_balken.setImageResource(R.drawable.w03_sw);
        }else if(asu==4){
            iv_mobile_balken.setImageResource(R.drawable.w04_sw);
        }else if(asu==5){
            iv_mobile_balken.setImageResource(R.drawable.w05_sw);
        }else if(asu==6){
            iv_mobile_balken.setImageResource(R.drawable.w06_sw);
        }else if(asu==7){
            iv_mobile_balken.setImageResource(R.drawable.w07_sw);
        }else if(asu==8){
            iv_mobile_balken.setImageResource(R.drawable.w08_sw);
        }else if(asu==9){
            iv_mobile_balken.setImageResource(R.drawable.w09_sw);
        }else if(asu==10){
            iv_mobile_balken.setImageResource(R.drawable.w10_sw);
        }else if(asu==11){
            iv_mobile_balken.setImageResource(R.drawable.w11_sw);
        }else if(asu==12){
            iv_mobile_balken.setImageResource(R.drawable.w12_sw);
        }else if(asu==13){
            iv_mobile_balken.setImageResource(R.drawable.w13_sw);
        }else if(asu==14){
            iv_mobile_balken.setImageResource(R.drawable.w13_sw);
        }else if(asu==15){
            iv_mobile_balken.setImageResource(R.drawable.w13_sw);
        }else if(asu==16){
            iv_mobile_balken.setImageResource(R.drawable.w13_sw);
        }else if(asu>=17 & asu<=23){
            iv_mobile_balken.setImageResource(R.drawable.w14_sw);
        }else if(asu>=24){
            iv_mobile_balken.setImageResource(R.drawable.w15_sw);
        }
    }

    /**
     * Same thresholds and LTE scaling as setMobileBalkenSW, but draws the blue set; used for mode
     * 0 and for any unknown mode. Example: a GSM ASU of 20 lies in 17 to 23 and shows w14_blue.
     */
    private void setMobileBalkenBlue(int asu) {
        if(!have_mobile_service)
            return;

        int network_type = getMyNetworkType();

        boolean u_lte_ca = (network_type == NETWORK_TYPE_LTE_CA);
        boolean u_lte = (network_type == NETWORK_TYPE_LTE);
        boolean u_iwlan = (network_type == NETWORK_TYPE_IWLAN);


        if (u_lte | u_iwlan | u_lte_ca) {
            asu  = (int) (asu * lte_offset);
        }


        if  (asu <= 0){
            iv_mobile_balken.setImageResource(R.drawable.w00_blue);
        }else if(asu==1){
            iv_mobile_balken.setImageResource(R.drawable.w01_blue);
        }else if(asu==2){
            iv_mobile_balken.setImageResource(R.drawable.w02_blue);
        }else if(asu==3){
            iv_mobile_balken.setImageResource(R.drawable.w03_blue);
        }else if(asu==4){
            iv_mobile_balken.setImageResource(R.drawable.w04_blue);
        }else if(asu==5){
            iv_mobile_balken.setImageResource(R.drawable.w05_blue);
        }else if(asu==6){
            iv_mobile_balken.setImageResource(R.drawable.w06_blue);
        }else if(asu==7){
            iv_mobile_balken.setImageResource(R.drawable.w07_blue);
        }else if(asu==8){
            iv_mobile_balken.setImageResource(R.drawable.w08_blue);
        }else if(asu==9){
            iv_mobile_balken.setImageResource(R.drawable.w09_blue);
        }else if(asu==10){
            iv_mobile_balken.setImageResource(R.drawable.w10_blue);
        }else if(asu==11){
            iv_mobile_balken.setImageResource(R.drawable.w11_blue);
        }else if(asu==12){
            iv_mobile_balken.setImageResource(R.drawable.w12_blue);
        }else if(asu==13){
            iv_mobile_balken.setImageResource(R.drawable.w13_blue);
        }else if(asu==14){
            iv_mobile_balken.setImageResource(R.drawable.w13_blue);
        }else if(asu==15){
            iv_mobile_balken.setImageResource(R.drawable.w13_blue);
        }else if(asu==16){
            iv_mobile_balken.setImageResource(R.drawable.w13_blue);
        }else if(asu>=17 & asu<=23){
            iv_mobile_balken.setImageResource(R.drawable.w14_blue);
        }else if(asu>=24){
            iv_mobile_balken.setImageResource(R.drawable.w15_blue);
        }
    }

    /**
     * Same thresholds and scaling again, drawing the w..s set for mode 2. On LTE an ASU of 93
     * (RSRP -47) scales to 25.08, truncates to 25 and shows w15s.
     */
    private void setMobileBalkenColor(int asu) {
        if(!have_mobile_service)
            return;

        int network_type = getMyNetworkType();

        boolean u_lte_ca = (network_type == NETWORK_TYPE_LTE_CA);
        boolean u_lte = (network_type == NETWORK_TYPE_LTE);
        boolean u_iwlan = (network_type == NETWORK_TYPE_IWLAN);


        if (u_lte | u_iwlan | u_lte_ca) {
            asu  = (int) (asu * lte_offset);
        }

        if  (asu <= 0){
            iv_mobile_balken.setImageResource(R.drawable.w00s);
        }else if(asu==1){
            iv_mobile_balken.setImageResource(R.drawable.w01s);
        }else if(asu==2){
            iv_mobile_balken.setImageResource(R.drawable.w02s);
        }else if(asu==3){
            iv_mobile_balken.setImageResource(R.drawable.w03s);
        }else if(asu==4){
            iv_mobile_balken.setImageResource(R.drawable.w04s);
        }else if(asu==5){
            iv_mobile_balken.setImageResource(R.drawable.w05s);
        }else if(asu==6){
            iv_mobile_balken.setImageResource(R.drawable.w06s);
        }else if(asu==7){
            iv_mobile_balken.setImageResource(R.drawable.w07s);
        }else if(asu==8){
            iv_mobile_balken.setImageResource(R.drawable.w08s);
        }else if(asu==9){
            iv_mobile_balken.setImageResource(R.drawable.w09s);
        }else if(asu==10){
            iv_mobile_balken.setImageResource(R.drawable.w10s);
        }else if(asu==11){
            iv_mobile_balken.setImageResource(R.drawable.w11s);
        }else if(asu==12){
            iv_mobile_balken.setImageResource(R.drawable.w12s);
        }else if(asu==13){
            iv_mobile_balken.setImageResource(R.drawable.w13s);
        }else if(asu==14){
            iv_mobile_balken.setImageResource(R.drawable.w13s);
        }else if(asu==15){
            iv_mobile_balken.setImageResource(R.drawable.w13s);
        }else if(asu==16){
            iv_mobile_balken.setImageResource(R.drawable.w13s);
        }else if(asu>=17 & asu<=23){
            iv_mobile_balken.setImageResource(R.drawable.w14s);
        }else if(asu>=24){
            iv_mobile_balken.setImageResource(R.drawable.w15s);
        }
    }

    /**
     * Maps the Wi-Fi ASU to sixteen pictures in bands one or two values wide: 9 or less w00, 10 to
     * 11 w01, 12 w02, 13 to 14 w03, 15 to 16 w04, 17 w05, 18 to 19 w06, 20 to 21 w07, 22 w08, 23
     * w09, 24 to 25 w10, 26 to 27 w11, 28 w12, 29 to 30 w13, 31 w14, and 32 or more w15. It draws
     * regardless of have_mobile_service.
     */
    private void setWifiBalkenSW(int asu) {
        if (asu <= 9) {
            iv_wifi_balken.setImageResource(R.drawable.w00_sw);
        } else if (asu > 9 & asu <= 11) {
            iv_wifi_balken.setImageResource(R.drawable.w01_sw);
        } else if (asu == 12) {
            iv_wifi_balken.setImageResource(R.drawable.w02_sw);
        } else if (asu >= 13 & asu <= 14) {
            iv_wifi_balken.setImageResource(R.drawable.w03_sw);
        } else if (asu >= 15 & asu <= 16) {
            iv_wifi_balken.setImageResource(R.drawable.w04_sw);
        } else if (asu == 17) {
            iv_wifi_balken.setImageResource(R.drawable.w05_sw);
        } else if (asu >= 18 & asu <= 19) {
            iv_wifi_balken.setImageResource(R.drawable.w06_sw);
        } else if (asu >= 20 & asu <= 21) {
            iv_wifi_balken.setImageResource(R.drawable.w07_sw);
        } else if (asu == 22) {
            iv_wifi_balken.setImageResource(R.drawable.w08_sw);
        } else if (asu == 23) {
            iv_wifi_balken.setImageResource(R.drawable.w09_sw);
        } else if (asu >= 24 & asu <= 25) {
            iv_wifi_balken.setImageResource(R.drawable.w10_sw);
        } else if (asu >= 26 & asu <= 27) {
            iv_wifi_balken.setImageResource(R.drawable.w11_sw);
        } else if (asu == 28) {
            iv_wifi_balken.setImageResource(R.drawable.w12_sw);
        } else if (asu >= 29 & asu <= 30) {
            iv_wifi_balken.setImageResource(R.drawable.w13_sw);
        } else if (asu == 31) {
            iv_wifi_balken.setImageResource(R.drawable.w14_sw);
        } else if (asu >= 32) {
            iv_wifi_balken.setImageResource(R.drawable.w15_sw);
        }
    }

    /**
     * Same bands as setWifiBalkenSW with the blue drawables; RSSI -50 gives ASU 31 and shows
     * w14_blue.
     */
    private void setWifiBalkenBlue(int asu) {
        if (asu <= 9) {
            iv_wifi_balken.setImageResource(R.drawable.w00_blue);
        } else if (asu > 9 & asu <= 11) {
            iv_wifi_balken.setImageResource(R.drawable.w01_blue);
        } else if (asu == 12) {
            iv_wifi_balken.setImageResource(R.drawable.w02_blue);
        } else if (asu >= 13 & asu <= 14) {
            iv_wifi_balken.setImageResource(R.drawable.w03_blue);
        } else if (asu >= 15 & asu <= 16) {
            iv_wifi_balken.setImageResource(R.drawable.w04_blue);
        } else if (asu == 17) {
            iv_wifi_balken.setImageResource(R.drawable.w05_blue);
        } else if (asu >= 18 & asu <= 19) {
            iv_wifi_balken.setImageResource(R.drawable.w06_blue);
        } else if (asu >= 20 & asu <= 21) {
            iv_wifi_balken.setImageResource(R.drawable.w07_blue);
        } else if (asu == 22) {
            iv_wifi_balken.setImageResource(R.drawable.w08_blue);
        } else if (asu == 23) {
            iv_wifi_balken.setImageResource(R.drawable.w09_blue);
        } else if (asu >= 24 & asu <= 25) {
            iv_wifi_balken.setImageResource(R.drawable.w10_blue);
        } else if (asu >= 26 & asu <= 27) {
            iv_wifi_balken.setImageResource(R.drawable.w11_blue);
        } else if (asu == 28) {
            iv_wifi_balken.setImageResource(R.drawable.w12_blue);
        } else if (asu >= 29 & asu <= 30) {
            iv_wifi_balken.setImageResource(R.drawable.w13_blue);
        } else if (asu == 31) {
            iv_wifi_balken.setImageResource(R.drawable.w14_blue);
        } else if (asu >= 32) {
            iv_wifi_balken.setImageResource(R.drawable.w15_blue);
        }
    }

    /**
     * Same bands with the w..s drawables; RSSI -80 gives ASU 16 and shows w04s.
     */
    private void setWifiBalkenColor(int asu) {
        if (asu <= 9) {
            iv_wifi_balken.setImageResource(R.drawable.w00s);
        } else if (asu > 9 & asu <= 11) {
            iv_wifi_balken.setImageResource(R.drawable.w01s);
        } else if (asu == 12) {
            iv_wifi_balken.setImageResource(R.drawable.w02s);
        } else if (asu >= 13 & asu <= 14) {
            iv_wifi_balken.setImageResource(R.drawable.w03s);
        } else if (asu >= 15 & asu <= 16) {
            iv_wifi_balken.setImageResource(R.drawable.w04s);
        } else if (asu == 17) {
            iv_wifi_balken.setImageResource(R.drawable.w05s);
        } else if (asu >= 18 & asu <= 19) {
            iv_wifi_balken.setImageResource(R.drawable.w06s);
        } else if (asu >= 20 & asu <= 21) {
            iv_wifi_balken.setImageResource(R.drawable.w07s);
        } else if (asu == 22) {
            iv_wifi_balken.setImageResource(R.drawable.w08s);
        } else if (asu == 23) {
            iv_wifi_balken.setImageResource(R.drawable.w09s);
        } else if (asu >= 24 & asu <= 25) {
            iv_wifi_balken.setImageResource(R.drawable.w10s);
        } else if (asu >= 26 & asu <= 27) {
            iv_wifi_balken.setImageResource(R.drawable.w11s);
        } else if (asu == 28) {
            iv_wifi_balken.setImageResource(R.drawable.w12s);
        } else if (asu >= 29 & asu <= 30) {
            iv_wifi_balken.setImageResource(R.drawable.w13s);
        } else if (asu == 31) {
            iv_wifi_balken.setImageResource(R.drawable.w14s);
        } else if (asu >= 32) {
            iv_wifi_balken.setImageResource(R.drawable.w15s);
        }
    }


    /**
     * The signal callback below is the only place that writes the mobile dBm text and calls the
     * mobile drawing methods; the timers never redraw them.
     */
    @SuppressWarnings("ConstantConditions")
    private class MyPhoneStateListener extends PhoneStateListener {

        @Override
        public void onServiceStateChanged(ServiceState serviceState) {
            super.onServiceStateChanged(serviceState);
            serviceState.getState();
        }

        @Override
        public void onSignalStrengthsChanged(SignalStrength signalStrength) {
            // Works out dBm and ASU along one of several paths, chosen by GSM versus CDMA, by
            // network type and by API level, then falls back to cell info when the ASU lies
            // outside 1 to 52, and finally writes the text and the picture.
            super.onSignalStrengthsChanged(signalStrength);


            int network_type = getMyNetworkType();

            // isGsm is true for the GSM family, LTE included; otherwise the CDMA or EVDO paths
            // below run.
            if(signalStrength.isGsm()) {
                boolean u_lte_ca = (network_type == NETWORK_TYPE_LTE_CA);
                boolean u_lte = (network_type == NETWORK_TYPE_LTE);

                if (u_lte | u_lte_ca) {

                    try {
                        // getLteRsrp is found by name among the public methods and called
                        // reflectively; if reflection throws, the catch swallows it and the
                        // previous values remain.
                        Method[] methods = android.telephony.SignalStrength.class.getMethods();
                        for (Method mthd : methods) {
                            mthd.setAccessible(true);
                            if (mthd.getName().equals("getLteRsrp")) {
                                int lteRsrp_temp = (Integer) mthd.invoke(signalStrength);
                                // A zero reading is skipped and the previous values stay;
                                // otherwise ASU is 140 + RSRP, so -100 dBm gives 40.
                                if (lteRsrp_temp != 0) {
                                    dbm_mobile = (Integer) mthd.invoke(signalStrength);
                                    asunumber_mobile = 140 + dbm_mobile;

                                    // implausible RSRP: fall back to the GSM value
                                    if (dbm_mobile > 2000 | (dbm_mobile < -200)) {
                                        // getGsmSignalStrength is treated as an ASU here, so 15
                                        // gives 2 * 15 - 113 = -83 dBm and then ASU 140 - 83 = 57.
                                        dbm_mobile = 2 * signalStrength.getGsmSignalStrength() - 113;
                                        asunumber_mobile = 140 + dbm_mobile;
                                    }
                                }
                            }
                        }
                    } catch (SecurityException | IllegalArgumentException | IllegalAccessException | InvocationTargetException e1) {//Reflection

                    }
                } else {
                    if (getMyNetworkType() == NETWORK_TYPE_EDGE) {
                        // read the dBm value from the text form of the signal strength
                        String  my_signal_strength_string= ""+signalStrength.toString();
                        if (my_signal_strength_string.contains("ss=-")) {
                            int ss_start_index = my_signal_strength_string.indexOf("ss=-");

                            // Takes the minus sign after "ss=" and all digits that follow. For
                            // example, "ss=-87" yields "-87" and "ss=-105" yields "-105".
                            int ss_end_index = ss_start_index + 4;
                            while (ss_end_index < my_signal_strength_string.length() && Character.isDigit(my_signal_strength_string.charAt(ss_end_index))) {
                                ss_end_index++;
                            }
                            String my_db_string = my_signal_strength_string.substring(ss_start_index + 3, ss_end_index);
                            try {
                                // If the text cannot be parsed, getGsmSignalStrength is used as if
                                // it were already in dBm.
                                dbm_mobile = Integer.parseInt(my_db_string);
                                asunumber_mobile = (dbm_mobile + 113) / 2;
                            } catch (NumberFormatException | ArrayIndexOutOfBoundsException e2) {
                                dbm_mobile = signalStrength.getGsmSignalStrength();
                                asunumber_mobile = (dbm_mobile + 113) / 2;
                            }

                        } else {
                            dbm_mobile = signalStrength.getGsmSignalStrength();
                            asunumber_mobile = (dbm_mobile + 113) / 2;
                            // getGsmSignalStrength values from 1 to 199 are taken as an ASU; for
                            // example 15 stays ASU 15 and becomes 2 * 15 - 113 = -83 dBm.
                            if (dbm_mobile >= 1 & dbm_mobile < 200) {
                                asunumber_mobile = dbm_mobile;
                                dbm_mobile = (asunumber_mobile * 2) - 113;
                            }
                        }
                    } else if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.Q) {
                        // From Android 10 on, the registered cell is read first
                        boolean cell_info_is_ok = getMydBm(1);
                        // When no registered cell supplied values, the GSM ASU from this callback
                        // is used instead.
                        if(!cell_info_is_ok) {
                            asunumber_mobile = signalStrength.getGsmSignalStrength();
                        }

                    } else {
                        asunumber_mobile = signalStrength.getGsmSignalStrength();
                    }

                    // An ASU from 1 to 52 becomes dBm = 2 * ASU - 113, so 20 gives -73. Any other
                    // ASU makes the code parse the fourth space-separated token of
                    // SignalStrength.toString, keeping -83 if that fails.
                    if (asunumber_mobile > 0 & asunumber_mobile <= 52)
                        dbm_mobile = (asunumber_mobile * 2) - 113;
                    else {
                        String[] my_signal_array = signalStrength.toString().split(" ");
                        float gsm_signal_new = -83;
                        try {
                            gsm_signal_new = Integer.parseInt(my_signal_array[3]);
                        } catch (NumberFormatException | ArrayIndexOutOfBoundsException e) {
                            // keep the default
                        }
                        dbm_mobile = (int) gsm_signal_new;
                        asunumber_mobile = (dbm_mobile + 113) / 2;

                        // A parsed 0 tries the second token instead, falling back to -83; the ASU
                        // is recomputed either way, so -83 gives (−83 + 113) / 2 = 15.
                        if (dbm_mobile == 0) {
                            try {
                                gsm_signal_new = Integer.parseInt(my_signal_array[1]);
                            } catch (NumberFormatException | ArrayIndexOutOfBoundsException e) {
                                gsm_signal_new = -83;
                            }
                            dbm_mobile = (int) gsm_signal_new;
                            asunumber_mobile = (dbm_mobile + 113) / 2;
                        }
                    }
                    // Outside LTE, LTE_CA and NR, as judged by checkMyNetworkTypeLte, an ASU still
                    // outside 1 to 52 is replaced with cell info for SIM 1 when the permissions
                    // allow.
                    if (!checkMyNetworkTypeLte(telManager) & (asunumber_mobile <= 0 | asunumber_mobile > 52)) {
                        checkDbm(1);
                    }

                }
            }else{
                // Non-GSM radios split into CDMA phones and the rest. Both read the LTE RSRP
                // reflectively on LTE and otherwise use the CDMA or EVDO dBm with ASU = (dBm +
                // 113) / 2, so -90 gives 11.
                if (telManager.getPhoneType() == PHONE_TYPE_CDMA) {
                    boolean u_lte_ca = (network_type == NETWORK_TYPE_LTE_CA);
                    boolean u_lte = (network_type == NETWORK_TYPE_LTE);

                    if (u_lte | u_lte_ca) {

                        try {
                            Method[] methods = android.telephony.SignalStrength.class.getMethods();

                            for (Method mthd : methods) {
                                if (mthd.getName().equals("getLteRsrp")) {
                                    mthd.setAccessible(true);
                                    dbm_mobile = (Integer) mthd.invoke(signalStrength);

                                    asunumber_mobile = 140 + dbm_mobile;
                                    // On this path only readings above 2000 fall back to the GSM
                                    // ASU; a zero reading or a reading below -200 is kept as it
                                    // is.
                                    if (dbm_mobile > 2000) {
                                        dbm_mobile = 2 * signalStrength.getGsmSignalStrength() - 113;
                                        asunumber_mobile = 140 + dbm_mobile;
                                    }
                                }
                            }
                        } catch (SecurityException | IllegalArgumentException | IllegalAccessException | InvocationTargetException e) {//Reflection
                            //
                        }


                    } else {
                        dbm_mobile = signalStrength.getCdmaDbm();
                        asunumber_mobile = (dbm_mobile + 113) / 2;
                    }
                } else {

                    // Phone types other than CDMA land here, and off LTE they use the EVDO dBm.
                    boolean u_lte_ca = (network_type == NETWORK_TYPE_LTE_CA);
                    boolean u_lte = (network_type == NETWORK_TYPE_LTE);

                    if (u_lte | u_lte_ca) {
                        try {
                            Method[] methods = android.telephony.SignalStrength.class.getMethods();

                            for (Method mthd : methods) {
                                if (mthd.getName().equals("getLteRsrp")) {
                                    mthd.setAccessible(true);
                                    dbm_mobile = (Integer) mthd.invoke(signalStrength);

                                    asunumber_mobile = 140 + dbm_mobile;
                                    if (dbm_mobile > 2000) {
                                        dbm_mobile = 2 * signalStrength.getGsmSignalStrength() - 113;
                                        asunumber_mobile = 140 + dbm_mobile;
                                    }
                                }
                            }
                        } catch (SecurityException | IllegalArgumentException | java.lang.IllegalAccessException | java.lang.reflect.InvocationTargetException e) {//Reflection
                            //
                        }
                    } else {
                        dbm_mobile = signalStrength.getEvdoDbm();
                        asunumber_mobile = (dbm_mobile + 113) / 2;
                    }
                }
            }

            // A final fallback after every path: unless getMyNetworkType reports LTE or LTE_CA, an
            // ASU outside 1 to 52 triggers checkDbm(1), so on the GSM path off LTE the cell-info
            // read can happen twice in one callback.
            if (!(network_type == NETWORK_TYPE_LTE | network_type == NETWORK_TYPE_LTE_CA)
                    && (asunumber_mobile <= 0 | asunumber_mobile > 52)) {
                checkDbm(1);
            }

            // With ASU display on, the text is the dBm, a star and the ASU, followed by the
            // str_asu label, for example -73 * 20.
            if(show_asu) {
                tv_mobile_dbm.setText(dbm_mobile + " * " + asunumber_mobile + " " + getString(R.string.str_asu));
            }else{
                tv_mobile_dbm.setText(""+dbm_mobile);
            }

            // The raw ASU is passed on, and any LTE scaling happens inside the chosen drawing
            // method, which also does nothing without mobile service.
            if(NEWCOLORBAR==0) {
                setMobileBalkenBlue(asunumber_mobile);
            }else if(NEWCOLORBAR==1) {
                setMobileBalkenSW(asunumber_mobile);
            }else if(NEWCOLORBAR==2){
                setMobileBalkenColor(asunumber_mobile);
            }else{
                setMobileBalkenBlue(asunumber_mobile);
            }
        }//Signal Listener
    }





    /**
     * Called every second by the Wi-Fi timer. Without mobile service both text fields are blanked
     * with a single space and nothing is queried.
     */
    private void setMobileInfo(){
        if(!have_mobile_service) {
            tv_mobile_net_op.setText(" ");
            tv_mobile_net_type.setText(" ");
            return;
        }
        //Operator
        String net_op =telManager.getNetworkOperatorName();
            // A name of one character or none falls back to the numeric operator code from
            // getNetworkOperator.
            if (net_op.length() <= 1) {
                net_op = telManager.getNetworkOperator();
            }
            tv_mobile_net_op.setText("" + net_op);

        //Network type
        int network_type = getMyNetworkType();
        // Codes not matched in this chain, such as GSM, TD_SCDMA and IWLAN, set no text, so the
        // previous label stays on screen.
        if (network_type == NETWORK_TYPE_UNKNOWN) {
            tv_mobile_net_type.setText(getString(R.string.str_unknown));
        } else if (network_type == NETWORK_TYPE_GPRS) {
            tv_mobile_net_type.setText(getString(R.string.str_gprs_55kbits));
        } else if (network_type == NETWORK_TYPE_EDGE) {
            tv_mobile_net_type.setText(getString(R.string.str_edge_220kbits));
        } else if (network_type == NETWORK_TYPE_UMTS) {
            tv_mobile_net_type.setText(getString(R.string.str_umts_384kbits));
        } else if (network_type == NETWORK_TYPE_HSDPA) {
            tv_mobile_net_type.setText(getString(R.string.str_hsdpa));
        } else if (network_type == NETWORK_TYPE_CDMA) {
            tv_mobile_net_type.setText(getString(R.string.str_cdma));
        } else if (network_type == NETWORK_TYPE_EVDO_0) {
            tv_mobile_net_type.setText(getString(R.string.str_evdo_0));
        } else if (network_type == NETWORK_TYPE_EVDO_A) {
            tv_mobile_net_type.setText(getString(R.string.str_evdo_a));
        } else if (network_type == NETWORK_TYPE_1xRTT) {
            tv_mobile_net_type.setText(getString(R.string.str_1xrtt));
        } else if (network_type == NETWORK_TYPE_HSUPA) {
            tv_mobile_net_type.setText(getString(R.string.str_hsupa));
        } else if (network_type == NETWORK_TYPE_HSPA) {
            tv_mobile_net_type.setText(getString(R.string.str_hspa));
        } else if (network_type == NETWORK_TYPE_IDEN) {
            tv_mobile_net_type.setText(getString(R.string.str_iden));
        } else if (network_type == NETWORK_TYPE_EVDO_B) {
            tv_mobile_net_type.setText(getString(R.string.str_evdo_b));
        } else if (network_type == NETWORK_TYPE_LTE) {
            tv_mobile_net_type.setText(getString(R.string.str_lte) + " 4G");
        } else if (network_type == NETWORK_TYPE_EHRPD) {
            tv_mobile_net_type.setText(getString(R.string.str_ehrpd));
        } else if (network_type == NETWORK_TYPE_HSPAP) {
            tv_mobile_net_type.setText(getString(R.string.str_hspa_plus));
        } else if (network_type == NETWORK_TYPE_LTE_CA) {
            tv_mobile_net_type.setText(getString(R.string.str_lte) + "+ 4G+");
        } else if (network_type == NETWORK_TYPE_NR) {
            // NR reuses the str_lte text with 5G appended.
            tv_mobile_net_type.setText(getString(R.string.str_lte) + " 5G");
        }
    }

  /**
   * Chooses which SIM's cell info getMydBm reads. On API 24 and later nothing happens without
   * coarse location. On API 26 and later READ_PHONE_STATE is also needed: one active subscription
   * reads SIM 1, two read the SIM given by the argument, and any other count reads nothing. On API
   * 24 and 25, and below 24, SIM 1 is read directly. Every caller here passes 1.
   */
  private void checkDbm(int cellserviceNumber) {

        if(Build.VERSION.SDK_INT>= Build.VERSION_CODES.N){
            if(ActivityCompat.checkSelfPermission(this, Manifest.permission.ACCESS_COARSE_LOCATION)!= PackageManager.PERMISSION_GRANTED){
                return;
            }else{
                if(Build.VERSION.SDK_INT>= Build.VERSION_CODES.O){
                    if (ContextCompat.checkSelfPermission(this, Manifest.permission.READ_PHONE_STATE) == PackageManager.PERMISSION_GRANTED) {

                        SubscriptionManager mSubscriptionManager = (SubscriptionManager) getSystemService(Context.TELEPHONY_SUBSCRIPTION_SERVICE);

                        if (mSubscriptionManager.getActiveSubscriptionInfoCount() == 1) {
                            getMydBm(1);
                        } else if (mSubscriptionManager.getActiveSubscriptionInfoCount() == 2) {

                            if (cellserviceNumber == 1) {
                                getMydBm(1);
                            } else {
                                getMydBm(2);
                            }
                        }
                    }
                }else{
                    getMydBm(1);
                }
            }
        }else{
            getMydBm(1);
        }
    }

    /**
     * Walks getAllCellInfo and takes dBm and ASU from the psim-th registered cell, counting only
     * registered cells of the handled types. It returns whether values were taken; without coarse
     * location on API 24 and later, or with a null list, it returns false and leaves the fields
     * unchanged.
     */
    private boolean getMydBm(int psim) {
        if(Build.VERSION.SDK_INT >= Build.VERSION_CODES.N
                && ActivityCompat.checkSelfPermission(this, Manifest.permission.ACCESS_COARSE_LOCATION)!= PackageManager.PERMISSION_GRANTED){
            return false;
        }
        List<CellInfo> cellInfos = telManager.getAllCellInfo();
        if (cellInfos != null) {
            boolean found = false;
            // i numbers the registered cells of a known type
            int i=1;
            for (CellInfo info : cellInfos) {
                if (info instanceof CellInfoGsm) {
                    if (info.isRegistered() == false)
                        continue;
                    CellSignalStrengthGsm gsm = ((CellInfoGsm) info).getCellSignalStrength();

                    // For the first SIM the first registered cell wins, since later cells no
                    // longer match i == 1 and leave the values alone. GSM, NR and TD-SCDMA cells
                    // set found to false and store nothing for psim 2.
                    if (psim == 1 & i == 1) {
                        dbm_mobile = gsm.getDbm();
                        asunumber_mobile = gsm.getAsuLevel();
                        found = true;
                    } else if (psim == 2 & i == 2) {
                        found = false;
                    }
                } else if (info instanceof CellInfoCdma) {
                    if (info.isRegistered() == false)
                        continue;
                    CellSignalStrengthCdma cdma = ((CellInfoCdma) info).getCellSignalStrength();

                    // CDMA and LTE cells store their dBm and ASU level for both positions and
                    // report success.
                    if (psim == 1 & i == 1) {
                        dbm_mobile = cdma.getDbm();
                        asunumber_mobile = cdma.getAsuLevel();
                        found = true;
                    } else if (psim == 2 & i == 2) {
                        dbm_mobile = cdma.getDbm();
                        asunumber_mobile = cdma.getAsuLevel();
                        found = true;
                    }

                } else if (info instanceof CellInfoLte) {
                    if (info.isRegistered() == false)
                        continue;
                    CellSignalStrengthLte lte = ((CellInfoLte) info).getCellSignalStrength();

                    if (psim == 1 & i == 1) {
                        dbm_mobile = lte.getDbm();
                        asunumber_mobile = lte.getAsuLevel();
                        found = true;
                    } else if (psim == 2 & i == 2) {
                        dbm_mobile = lte.getDbm();
                        asunumber_mobile = lte.getAsuLevel();
                        found = true;
                    }
                } else if (info instanceof CellInfoWcdma) {
                    if (info.isRegistered() == false)
                        continue;
                    CellSignalStrengthWcdma wcdma = ((CellInfoWcdma) info).getCellSignalStrength();

                    // WCDMA derives the ASU from dBm, so -85 gives 14; for psim 2 it stores the
                    // values but leaves found as it was.
                    if (psim == 1 & i == 1) {
                        dbm_mobile = wcdma.getDbm();
                        asunumber_mobile = (dbm_mobile + 113) / 2;
                        found = true;
                    } else if (psim == 2 & i == 2) {
                        dbm_mobile = wcdma.getDbm();
                        asunumber_mobile = (dbm_mobile + 113) / 2;
                    }
                } else if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.Q && info instanceof CellInfoNr) {//>= API 29
                    // On Android 10 and later, NR cells end up here and are skipped unless
                    // registered.
                    if (info.isRegistered() == false)
                        continue;
                    CellSignalStrength nr = ((CellInfoNr) info).getCellSignalStrength();
                    if (psim == 1 & i == 1) {
                        dbm_mobile = nr.getDbm();
                        asunumber_mobile = nr.getAsuLevel();
                        found = true;
                    } else if (psim == 2 & i == 2) {
                        found = false;
                    }
                } else {
                    // Skips any cell type not handled above, including NR before API 29, and
                    // unregistered TD-SCDMA cells; the continue means these cells do not advance
                    // i.
                    if (Build.VERSION.SDK_INT < Build.VERSION_CODES.Q || !(info instanceof CellInfoTdscdma) || info.isRegistered() == false)
                        continue;
                    CellSignalStrengthTdscdma tdscdma = ((CellInfoTdscdma) info).getCellSignalStrength();
                    if (psim == 1 & i == 1) {
                        dbm_mobile = tdscdma.getDbm();
                        asunumber_mobile = tdscdma.getAsuLevel();
                        found = true;
                    } else if (psim == 2 & i == 2) {
                        found = false;
                    }
                }
                // Only cells that passed the registration checks reach this increment, so i == 2
                // means the second such cell.
                i++;
            }//for
            return found;
        }
 return false;
    }

    /**
     * Returns the network type that the labels and the LTE scaling use; the IWLAN substitution
     * needs API 24 and READ_PHONE_STATE, and every other case returns getNetworkType.
     */
    private int getMyNetworkType() {
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.N ) {
            if(ActivityCompat.checkSelfPermission(myContext, Manifest.permission.READ_PHONE_STATE)== PackageManager.PERMISSION_GRANTED) {

                // on IWLAN the voice network type is used instead
                if (telManager.getNetworkType() == NETWORK_TYPE_IWLAN) {
                    return telManager.getVoiceNetworkType();
                }

                return telManager.getNetworkType();

            }else{
                return telManager.getNetworkType();
            }
        } else {
            return telManager.getNetworkType();
        }

    }

    /**
     * Returns the orientation of the current resources configuration, 1 for portrait and 2 for
     * landscape by the platform's constants.
     */
    private int getMyScreenOrientation() {
        Configuration config = getResources().getConfiguration();
        return config.orientation;
    }


    /**
     * Sets or clears FLAG_TRANSLUCENT_STATUS in the window's layout parameters; writing them back
     * with setAttributes makes the window apply the change.
     */
    private void setTranslucentStatus(boolean on) {
        Window win = getWindow();
        WindowManager.LayoutParams winParams = win.getAttributes();
        final int bits = WindowManager.LayoutParams.FLAG_TRANSLUCENT_STATUS;
        if (on) {
            winParams.flags |= bits;
        } else {
            winParams.flags &= ~bits;
        }
        win.setAttributes(winParams);
    }





    /**
     * Needs API 24 and READ_PHONE_STATE, otherwise it returns false and leaves the IDs as they
     * were. As a side effect it stores the subscription IDs of the first two active entries, and
     * it returns true when two or more subscriptions are active.
     */
    private boolean isDualSIM_IS_DUAL_SIM_FROM_SubscriptionManager() {

        boolean is_dual_sim_mydoo=false;
        if(android.os.Build.VERSION.SDK_INT >= android.os.Build.VERSION_CODES.N) {
            if (ContextCompat.checkSelfPermission(myContext, Manifest.permission.READ_PHONE_STATE) == PackageManager.PERMISSION_GRANTED) {
                SubscriptionManager mSubscriptionManager = (SubscriptionManager)myContext.getSystemService(Context.TELEPHONY_SUBSCRIPTION_SERVICE);

                List<SubscriptionInfo> activeSubscriptionInfoList = mSubscriptionManager.getActiveSubscriptionInfoList();
                // The count comes from a separate call, so the result holds even when the list is
                // null and no IDs are stored.
                is_dual_sim_mydoo = mSubscriptionManager.getActiveSubscriptionInfoCount() >= 2;

                if (activeSubscriptionInfoList != null) {
                    for (int i = 0; i < activeSubscriptionInfoList.size(); i++) {
                        if(i==0) {
                            SUB_ID_SIM01 = activeSubscriptionInfoList.get(i).getSubscriptionId();
                        }
                        if(i==1) {
                            SUB_ID_SIM02 = activeSubscriptionInfoList.get(i).getSubscriptionId();
                        }
                    }
                }
            }
        }
        return is_dual_sim_mydoo;
    }


    /**
     * True when the relevant network type is LTE, LTE_CA or NR, and false for a null manager. With
     * API 24 and READ_PHONE_STATE the data type decides, unless it is IWLAN, in which case the
     * voice type decides; otherwise getNetworkType is used.
     */
    private boolean checkMyNetworkTypeLte(TelephonyManager telManager) {
        if(telManager==null)
            return false;
        if(Build.VERSION.SDK_INT >= android.os.Build.VERSION_CODES.N) {
            if((ContextCompat.checkSelfPermission(myContext, Manifest.permission.READ_PHONE_STATE)
            )==PackageManager.PERMISSION_GRANTED) {

                int network_type_voice = telManager.getVoiceNetworkType();
                int network_type_data = telManager.getDataNetworkType();

                if(network_type_data== NETWORK_TYPE_IWLAN) {
                    boolean u_lte = (network_type_voice == NETWORK_TYPE_LTE);
                    boolean u_lte_ca = (u_lte | (network_type_voice == NETWORK_TYPE_LTE_CA));
                    boolean u_lte_nr = (u_lte_ca | (network_type_voice == NETWORK_TYPE_NR));

                    // Example: data type IWLAN with voice type NR returns true, while voice type
                    // UMTS returns false.
                    return u_lte | u_lte_nr;
                }else {
                    boolean u_lte = (network_type_data == NETWORK_TYPE_LTE);
                    boolean u_lte_ca = (u_lte | (network_type_data == NETWORK_TYPE_LTE_CA));
                    boolean u_lte_nr = (u_lte_ca | (network_type_data == NETWORK_TYPE_NR));

                    return u_lte | u_lte_nr;
                }
            }else{
                int network_type = telManager.getNetworkType();
                boolean u_lte  = (network_type == NETWORK_TYPE_LTE);
                boolean u_lte_ca = (u_lte|(network_type == NETWORK_TYPE_LTE_CA));
                boolean u_lte_nr = (u_lte_ca|(network_type == NETWORK_TYPE_NR));
                return  u_lte|u_lte_nr;
            }
        }else {
            int network_type = telManager.getNetworkType();
            boolean u_lte  = (network_type == NETWORK_TYPE_LTE);
            boolean u_lte_ca = (u_lte | (network_type == NETWORK_TYPE_LTE_CA));
            boolean u_lte_nr = (u_lte_ca | (network_type == NETWORK_TYPE_NR));
            return u_lte | u_lte_nr;
        }
    }

}
