/*
 * Runs as a sticky foreground service that watches the mobile radio and keeps one ongoing
 * notification current with the operator name, the signal in dBm, the network type and a bar icon.
 * onStartCommand loads alert options from the start intent and then from the "preflostsignalfile"
 * preferences. It then registers a PhoneStateListener and starts a 15-second timer during which a
 * regained-service alert is held back. The signal callback derives dBm and an asu-like level along
 * paths chosen by radio type: reflection for LTE RSRP, parsing the text of SignalStrength, or
 * CellInfo queries. The service-state callback raises lost and regained alerts with sound,
 * vibration, toast and speech. Every notification path posts under the same ID and channel id, so
 * each call replaces the shown content, and fields such as dbmwert, asunumber, go_on and
 * lost_service_active carry state between callbacks.
 */
package de.melvono.huawei_telnet2;

import android.Manifest;
import android.app.Notification;
import android.app.NotificationChannel;
import android.app.NotificationManager;
import android.app.PendingIntent;
import android.app.Service;
import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.content.pm.PackageManager;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Color;
import android.media.AudioAttributes;
import android.media.Ringtone;
import android.media.RingtoneManager;
import android.net.Uri;
import android.os.Binder;
import android.os.Build;
import android.os.CountDownTimer;
import android.os.Handler;
import android.os.IBinder;
import android.os.VibrationEffect;
import android.os.Vibrator;
import android.provider.Settings;
import android.speech.tts.TextToSpeech;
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
import android.util.Log;
import android.view.Gravity;
import android.widget.LinearLayout;
import android.widget.TextView;
import android.widget.Toast;

import androidx.core.app.ActivityCompat;
import androidx.core.app.NotificationCompat;
import androidx.core.content.ContextCompat;

import java.lang.reflect.InvocationTargetException;
import java.lang.reflect.Method;
import java.util.List;

public class SignalLostNotification extends Service implements TextToSpeech.OnInitListener {

    /**
     * Builder for the most recent notification; each of the three notification methods creates a
     * fresh one, so nothing carries over between posts.
     */
    NotificationCompat.Builder mBuilder;
    /**
     * Fetched in onStartCommand before the first notification is posted; the notification methods
     * use it on Android 8 and later to create the channel.
     */
    private NotificationManager notificationManager = null;
    /**
     * Custom sounds for the lost and regained alerts; while either is null, the matching alert
     * plays the default notification sound instead.
     */
    private Uri uri_lost = null, uri_get = null;
    /**
     * One ID for every notification posted through startForeground, so a lost, regained or status
     * post always replaces the previous one rather than stacking.
     */
    private static final int My_Notification_ID = 10003;
    /**
     * show_colorbars comes from the "COLORBARS" key in PREF_FILE_NAME and picks which of two icon
     * sets getMobileStrength returns.
     */
    private boolean checkbox_sound_lost = false, show_colorbars = false;
    private static boolean checkbox_sound_get;
    /**
     * service_power_off is true for 4 seconds after a power-off state; lost_service_active is true
     * from an out-of-service report until a regained alert; phone_state_pause is true while the
     * 15-second MyCountBreak timer runs and suppresses regained alerts.
     */
    private static boolean service_power_off, lost_service_active, use_standard_sound_lost, use_standard_sound_get, phone_state_pause;
    /**
     * myAirPlaneMode is 0 normally and 2 after an airplane-mode loss was announced. dbmwert and
     * asunumber start at -200 and then always hold the last derived reading, written both by the
     * signal callback and by getMydBm.
     */
    private int myAirPlaneMode = 0, asunumber = -200, dbmwert = -200;
    /**
     * Multiplier applied in getMobileStrength to LTE, LTE_CA and IWLAN levels so that they fall
     * into the 0 to 24+ icon range; for example asu 60 gives 16.18, truncated to 16.
     */
    private double lte_offset = 0.2696629213483146;
    private static boolean checkbox_toast, checkbox_texttospeech_lost, checkbox_texttospeech_get, checkbox_vibrate;
    private static String str_signal_lost, str_signal_get;
    Notification notification;
    private TelephonyManager telManager;
    private MyPhoneStateListener phoneListener;
    /**
     * Timer restarted on each start and after each regained alert; only its onFinish matters.
     */
    private MyCountBreak counterbreak;
    /**
     * Created lazily by whichever of say_lost or say_get runs first and shared by both; stopped
     * and shut down in onDestroy.
     */
    private TextToSpeech talker = null;
    /**
     * Both start as a single space and are refreshed from the TelephonyManager in the listener
     * callbacks.
     */
    private String netProvider = " ", simProvider = " ";
    /**
     * Debounce flag: set when an alert fires and cleared by a Handler 4 seconds later, so
     * callbacks arriving inside that window do not repeat the alert.
     */
    private boolean go_on = false;
    /**
     * Loaded from the lost-signal preferences with -1 as default and incremented on each start, so
     * the first start ever yields 0.
     */
    int SERVICE_START_ANZAHL = -1;
    /**
     * Returned from onBind; holds no state of its own beyond access to this service.
     */
    private final IBinder mBinder = new MyBinder();
    /**
     * Becomes true once regained service has been announced and is cleared by any state other than
     * in-service, so one recovery is announced once.
     */
    private boolean my_service_state = false;

    public static final String PREF_FILE_NAME = "nsi_preffile";
    public static final String PREF_LOST_NOTI_FILE_NAME = "preflostsignalfile";
    /**
     * All three notification methods build their channel with this same id, so on Android 8 and
     * later they share a single channel.
     */
    String channelId = "channel_04";
    CharSequence channelName = "mobile_signal";

    static String TAG = "NetworkSignalInfoPro";

    public static String STARTFOREGROUND_ACTION = "de.melvono.huawei_telnet2.action.startforeground";
    public static String STOPFOREGROUND_ACTION = "de.melvono.huawei_telnet2.action.stopforeground";

    /**
     * Filled by isDualSIM_IS_DUAL_SIM_FROM_SubscriptionManager: the flag is true with two or more
     * active subscriptions, and the two IDs are the subscription IDs of the first and second list
     * entries, or -1 when not found.
     */
    private boolean IS_DUAL_SIM_FROM_SubscriptionManager = false;
    private int SUB_ID_SIM01 = -1;
    private int SUB_ID_SIM02 = -1;

    @Override
    public void onCreate() {
        super.onCreate();
    }

    /**
     * Order matters here: options are loaded, the old timer and listener are torn down, a
     * placeholder notification is posted, and only then is the new listener registered and the
     * pause timer started.
     */
    @Override
    public int onStartCommand(Intent intent, int flags, int startId) {

        // A null intent, as delivered when a START_STICKY service is restarted by the system,
        // skips the extras so only stored preferences apply.
        if (intent == null) {
        } else {
            if (intent.getExtras() == null) {
                // no extras
            } else {
                // Extras are read first but act only as defaults; the preference reads below
                // overwrite toast, speech and vibration with a false default, and keep the extra
                // values for sounds and texts only when the keys are absent.
                checkbox_sound_lost = intent.getExtras().getBoolean("CHECKBOX_SOUND_LOST");
                checkbox_sound_get = intent.getExtras().getBoolean("CHECKBOX_SOUND_GET");
                checkbox_toast = intent.getExtras().getBoolean("CHECKBOX_TOAST");
                checkbox_texttospeech_lost = intent.getExtras().getBoolean("CHECKBOX_TEXTTOSPEECH_LOST");
                checkbox_texttospeech_get = intent.getExtras().getBoolean("CHECKBOX_TEXTTOSPEECH_GET");
                checkbox_vibrate = intent.getExtras().getBoolean("CHECKBOX_VIBRATE");
                str_signal_lost = intent.getExtras().getString("STR_SIGNAL_LOST");
                str_signal_get = intent.getExtras().getString("STR_SIGNAL_GET");

                String my_uri_lost = intent.getExtras().getString("URI_LOST");
                String my_uri_get = intent.getExtras().getString("URI_GET");
                // Uri.parse throws NullPointerException for a null string, so a missing URI extra
                // lands in the catch and flags the standard sound when the sound option is on.
                try {
                    uri_lost = Uri.parse(my_uri_lost);
                } catch (NullPointerException e) {
                    if (checkbox_sound_lost)
                        use_standard_sound_lost = true;
                }
                try {
                    uri_get = Uri.parse(my_uri_get);
                } catch (NullPointerException e) {
                    if (checkbox_sound_get)
                        use_standard_sound_lost = true;
                }
            }
        }
        // Each start clears the debounce and the airplane-mode marker, so the first state callback
        // after a start can alert again.
        go_on = false;
        myAirPlaneMode = 0;
        // Mode 0 is Context.MODE_PRIVATE.
        SharedPreferences settingsS = getSharedPreferences(PREF_FILE_NAME, 0);
        show_colorbars = settingsS.getBoolean("COLORBARS", show_colorbars);

        SharedPreferences settingsLost = getSharedPreferences(PREF_LOST_NOTI_FILE_NAME, 0);
        boolean lost_checkbox_toast = settingsLost.getBoolean("CHECKBOX_TOAST", false);
        // The false default means a stored value always wins, and an absent key turns the toast
        // off even if the extra turned it on.
        checkbox_toast = lost_checkbox_toast;

        boolean lost_checkbox_texttospeech_lost = settingsLost.getBoolean("CHECKBOX_TEXTTOSPEECH_LOST", false);
        checkbox_texttospeech_lost = lost_checkbox_texttospeech_lost;

        boolean lost_checkbox_texttospeech_get = settingsLost.getBoolean("CHECKBOX_TEXTTOSPEECH_GET", false);
        checkbox_texttospeech_get = lost_checkbox_texttospeech_get;

        boolean lost_checkbox_vibrate = settingsLost.getBoolean("CHECKBOX_VIBRATE", false);
        checkbox_vibrate = lost_checkbox_vibrate;

        // The current value, possibly from the extra, is passed as default, so the extra text
        // survives only when no text is stored.
        String lost_str_signal_lost = settingsLost.getString("STR_SIGNAL_LOST", str_signal_lost);
        str_signal_lost = lost_str_signal_lost;

        String lost_str_signal_get = settingsLost.getString("STR_SIGNAL_GET", str_signal_get);
        str_signal_get = lost_str_signal_get;

        // Example: stored 4 gives 5 after the increment; with no stored value the default -1
        // becomes 0.
        int my_SERVICE_START_ANZAHL = settingsLost.getInt("SERVICE_START_ANZAHL", SERVICE_START_ANZAHL);
        SERVICE_START_ANZAHL = my_SERVICE_START_ANZAHL;
        SERVICE_START_ANZAHL++;

        boolean lost_checkbox_sound_lost = settingsLost.getBoolean("CHECKBOX_SOUND_LOST", checkbox_sound_lost);
        checkbox_sound_lost = lost_checkbox_sound_lost;

        boolean lost_checkbox_sound_get = settingsLost.getBoolean("CHECKBOX_SOUND_GET", checkbox_sound_get);
        checkbox_sound_get = lost_checkbox_sound_get;


        // These locals shadow the URI fields, which is why the assignments below need the this
        // prefix.
        String uri_lost = null, uri_get = null;
        uri_lost = settingsLost.getString("URI_LOST", uri_lost);
        // With no stored URI the field keeps whatever the extras gave, possibly null, which later
        // means the default notification sound.
        if (uri_lost != null) {
            try {
                this.uri_lost = Uri.parse(uri_lost);
            } catch (NullPointerException e) {
                this.uri_lost = RingtoneManager.getDefaultUri(RingtoneManager.TYPE_NOTIFICATION);
            }
        }

        uri_get = settingsLost.getString("URI_GET", uri_get);
        if (uri_get != null) {
            try {
                this.uri_get = Uri.parse(uri_get);
            } catch (NullPointerException e) {
                this.uri_get = RingtoneManager.getDefaultUri(RingtoneManager.TYPE_NOTIFICATION);
            }
        }

        // Cancelling first keeps an older timer from clearing phone_state_pause early; the new one
        // runs 15 seconds with 1-second ticks that do nothing.
        if (counterbreak != null)
            counterbreak.cancel();
        counterbreak = new MyCountBreak(15000, 1000);

        //Rufe Notification-Service super-schnell ab
        notificationManager = (NotificationManager) getSystemService(Context.NOTIFICATION_SERVICE);
        // Posting through startForeground right away gives the service its foreground notification
        // before any listener callback; on the first start netProvider is still a single space.
        Notification(getString(R.string.str_no_signal_notification) + " " + netProvider, getString(R.string.str_start_notification_service_note_function_runs_always_in_the_background), "", R.drawable.block_signal_icon_blue);

        // Unregistering the previous listener keeps repeated starts from stacking several
        // listeners on the old TelephonyManager.
        if (telManager != null && phoneListener != null)
            telManager.listen(phoneListener, PhoneStateListener.LISTEN_NONE);

        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.M) {
            // PERMISSION_GRANTED is 0 and PERMISSION_DENIED is -1, so the sum is 0 only when all
            // three permissions are granted; one denial gives -1, two give -2.
            int check = ContextCompat.checkSelfPermission(getApplicationContext(), Manifest.permission.READ_PHONE_STATE)
                    + ContextCompat.checkSelfPermission(getApplicationContext(), Manifest.permission.ACCESS_FINE_LOCATION)
                    + ContextCompat.checkSelfPermission(getApplicationContext(), Manifest.permission.ACCESS_COARSE_LOCATION);
            if (check == PackageManager.PERMISSION_GRANTED) {
                telManager = (TelephonyManager) getApplicationContext().getSystemService(Context.TELEPHONY_SERVICE);
                if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.N) {
                    // With two or more active subscriptions and a known first ID, the manager is
                    // scoped to SIM 1's subscription, so every later reading and operator name
                    // comes from SIM 1.
                    IS_DUAL_SIM_FROM_SubscriptionManager = isDualSIM_IS_DUAL_SIM_FROM_SubscriptionManager();
                    if (IS_DUAL_SIM_FROM_SubscriptionManager & SUB_ID_SIM01 != -1) {
                        telManager = telManager.createForSubscriptionId(SUB_ID_SIM01);
                    }
                }
            } else {
                // Without the permissions the default TelephonyManager is used and no subscription
                // scoping happens.
                telManager = (TelephonyManager) getApplicationContext().getSystemService(Context.TELEPHONY_SERVICE);
            }
        } else {
            telManager = (TelephonyManager) getApplicationContext().getSystemService(Context.TELEPHONY_SERVICE);
        }

        // Listens for service state, signal strength and data connection state; callbacks run on
        // the looper of the thread that created the listener, the main thread here.
        phoneListener = new MyPhoneStateListener();
        telManager.listen(phoneListener,
                PhoneStateListener.LISTEN_SERVICE_STATE
                        | PhoneStateListener.LISTEN_SIGNAL_STRENGTHS
                        | PhoneStateListener.LISTEN_DATA_CONNECTION_STATE
        );

        // Holds back a regained-service alert during the first 15 seconds after a start;
        // MyCountBreak.onFinish clears it.
        phone_state_pause = true;
        counterbreak.start();

        // START_STICKY asks the system to recreate the service after it is killed, with a null
        // intent.
        return START_STICKY;
    }

    @Override
    public void onDestroy() {
        // Teardown order: timer, listener, speech engine, then the foreground state and its
        // notification.
        if (counterbreak != null)
            counterbreak.cancel();
        telManager.listen(phoneListener, PhoneStateListener.LISTEN_NONE);
        if (talker != null) {
            talker.stop();
            talker.shutdown();
        }
        stopForeground(true);
        clearMyNotification(My_Notification_ID);

        super.onDestroy();
    }

    /**
     * Countdown whose only effect is clearing phone_state_pause when it finishes;
     * onServiceStateChanged restarts it after each regained alert.
     */
    private class MyCountBreak extends CountDownTimer {

        public MyCountBreak(long millisInFuture, long countDownInterval) {
            super(millisInFuture, countDownInterval);
        }

        @Override
        public void onFinish() {
            phone_state_pause = false;
        }

        @Override
        public void onTick(long millisUntilFinished) {
        }
    }

    /**
     * Turns radio callbacks into readings and alerts. onSignalStrengthsChanged writes dbmwert and
     * asunumber and refreshes the status notification; onDataConnectionStateChanged only refreshes
     * names and reposts the last reading; onServiceStateChanged raises lost and regained alerts.
     */
    private class MyPhoneStateListener extends PhoneStateListener {

        @Override
        public void onSignalStrengthsChanged(SignalStrength signalStrength) {
            super.onSignalStrengthsChanged(signalStrength);

            // -1 when telManager is still null, which matches no branch below.
            int networktype = getMyNetworkType();

            if (signalStrength.isGsm()) {
                // 1 when the type is LTE (13) or LTE_CA (19), otherwise 0.
                int checkLte = (((networktype == NETWORK_TYPE_LTE ? 1 : 0) | (networktype == NETWORK_TYPE_LTE_CA ? 1 : 0)));

                if (checkLte != 0) {
                    try {
                        // Scans the public methods of SignalStrength for getLteRsrp and invokes
                        // it; if no such method exists, dbmwert and asunumber keep their previous
                        // values.
                        Method[] methods = SignalStrength.class.getMethods();
                        for (Method mthd : methods) {
                            if (mthd.getName().equals("getLteRsrp")) {
                                mthd.setAccessible(true);

                                dbmwert = (Integer) mthd.invoke(signalStrength);// RSRP as dBm
                                // RSRP to asu by adding 140: -100 dBm gives 40.
                                asunumber = (dbmwert + 140);// RSRP as asu
                                // Values above 2000, such as Integer.MAX_VALUE for an unavailable
                                // reading, fall back to the GSM value: getGsmSignalStrength 20
                                // gives 2 * 20 - 113 = -73 dBm and 67 as asu.
                                if (dbmwert > 2000) {
                                    dbmwert = 2 * signalStrength.getGsmSignalStrength() - 113;
                                    asunumber = (dbmwert + 140);
                                }

                            }
                        }
                    } catch (SecurityException e) {
                        Log.e(TAG, "101. SecurityException: " + e);
                    } catch (IllegalArgumentException e) {
                        Log.e(TAG, "102. IllegalArgumentException: " + e);
                    } catch (IllegalAccessException e) {
                        Log.e(TAG, "103. IllegalAccessException: " + e);
                    } catch (InvocationTargetException e) {
                        Log.e(TAG, "104. InvocationTargetException: " + e);
                    }
                } else {
                    // For EDGE the dBm is taken from the text form of SignalStrength.
                    if (getMyNetworkType() == NETWORK_TYPE_EDGE) {
                        String dde = signalStrength.toString();
                        // Parses dBm out of the text form of the SignalStrength. For "... ss=-85
                        // ..." the value starts 3 characters after "ss=-" and runs over the sign and
                        // all digits, giving "-85". If parsing fails, it falls back to getGsmSignalStrength(),
                        // which is in asu.
                        if (dde.contains("ss=-")) {
                            int first = dde.indexOf("ss=-");
                            int last = first + 3;
                            int last2 = first + 4;
                            while (last2 < dde.length() && Character.isDigit(dde.charAt(last2))) {
                                last2++;
                            }
                            String dbmwertstring = dde.substring(last, last2);
                            try {
                                dbmwert = Integer.parseInt(dbmwertstring);
                                // dBm to asu: -85 gives (-85 + 113) / 2 = 14.
                                asunumber = (dbmwert + 113) / 2;
                            } catch (NumberFormatException e) {
                                // The fallback stores the getGsmSignalStrength result in dbmwert
                                // and derives asunumber from it with the same formula.
                                dbmwert = signalStrength.getGsmSignalStrength();
                                asunumber = (dbmwert + 113) / 2;
                            } catch (ArrayIndexOutOfBoundsException e) {
                                dbmwert = signalStrength.getGsmSignalStrength();
                                asunumber = (dbmwert + 113) / 2;
                            }
                        } else {
                            // With no "ss=-" in the text, a value from 1 to 199 is taken as asu:
                            // 20 gives dBm 2 * 20 - 113 = -73. checkLte is reused here as a range
                            // flag.
                            dbmwert = signalStrength.getGsmSignalStrength();
                            asunumber = (dbmwert + 113) / 2;
                            checkLte = (dbmwert >= 1 ? 1 : 0) & (dbmwert < 200 ? 1 : 0);
                            if (checkLte != 0) {
                                asunumber = dbmwert;
                                dbmwert = (asunumber * 2) - 113;
                            }
                        }
                    } else {

                        // On Android 10 and later other types first try the registered SIM-1 cell
                        // from getMydBm; if it finds none, the GSM asu is used.
                        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.Q) {
                            if (!getMydBm(1, 10))
                                asunumber = signalStrength.getGsmSignalStrength();
                        } else
                            asunumber = signalStrength.getGsmSignalStrength();
                    }

                    // asu 1 to 52 converts directly: 30 gives 2 * 30 - 113 = -53 dBm.
                    if (asunumber > 0 && asunumber <= 52)
                        dbmwert = (asunumber * 2) - 113;
                    else {
                        // Otherwise the text is split on spaces; token 3 is tried first, then
                        // token 1 if that gives 0, with -83 dBm (asu 15) as the default when
                        // parsing fails.
                        String myStr = signalStrength.toString();
                        String rssi[] = myStr.split(" ");

                        float rssix = -83;
                        try {
                            rssix = Integer.parseInt(rssi[3]);
                        } catch (NumberFormatException ignored) {
                        }
                        dbmwert = (int) rssix;
                        asunumber = ((dbmwert) + 113) / 2;
                        if (dbmwert == 0) {
                            try {
                                rssix = Integer.parseInt(rssi[1]);
                            } catch (NumberFormatException e) {
                                Log.e(TAG, "ERROR. NumberFormatException: " + e);
                                rssix = -83;
                            }
                            dbmwert = (int) rssix;
                            asunumber = ((dbmwert) + 113) / 2;
                        }
                    }

                    // For non-LTE, non-NR types whose asu is still outside 1 to 52, the registered
                    // cell of SIM 1 is queried through checkDbm.
                    if (!checkMyNetworkTypeLte(telManager)) {
                        if ((asunumber <= 0) | (asunumber > 52)) {
                            int my_dual = 1;
                            checkDbm(my_dual);
                        }
                    }
                }
            } else if (telManager.getPhoneType() == TelephonyManager.PHONE_TYPE_CDMA) {
                // CDMA phone type: LTE and LTE_CA use the same RSRP reflection as above; other
                // types use getCdmaDbm.
                int checkLte = (((networktype == NETWORK_TYPE_LTE ? 1 : 0) | (networktype == NETWORK_TYPE_LTE_CA ? 1 : 0)));
                if (checkLte != 0) {
                    try {
                        Method[] methods = SignalStrength.class.getMethods();
                        for (Method mthd : methods) {
                            if (mthd.getName().equals("getLteRsrp")) {
                                mthd.setAccessible(true);

                                dbmwert = (Integer) mthd.invoke(signalStrength);// RSRP as dBm
                                asunumber = (dbmwert + 140);// RSRP as asu
                                if (dbmwert > 2000) {
                                    dbmwert = 2 * signalStrength.getGsmSignalStrength() - 113;
                                    asunumber = (dbmwert + 140);
                                }
                            }
                        }
                    } catch (SecurityException e) {
                        e.printStackTrace();
                    } catch (IllegalArgumentException e) {
                        e.printStackTrace();
                    } catch (IllegalAccessException e) {
                        e.printStackTrace();
                    } catch (InvocationTargetException e) {
                        e.printStackTrace();
                    }
                } else {
                    dbmwert = signalStrength.getCdmaDbm();
                    // Example: -95 dBm gives (-95 + 113) / 2 = 9.
                    asunumber = (dbmwert + 113) / 2;
                }

            } else {
                // Neither GSM nor CDMA phone type: LTE types use RSRP reflection, others the EVDO
                // dBm.
                int checkforLte = (((networktype == NETWORK_TYPE_LTE ? 1 : 0) | (networktype == NETWORK_TYPE_LTE_CA ? 1 : 0)));

                if (checkforLte != 0) {
                    try {
                        Method[] methods = SignalStrength.class.getMethods();
                        for (Method mthd : methods) {
                            if (mthd.getName().equals("getLteRsrp")) {
                                mthd.setAccessible(true);

                                dbmwert = (Integer) mthd.invoke(signalStrength);
                                asunumber = (dbmwert + 140);

                                if (dbmwert > 2000) { //2147483647
                                    dbmwert = 2 * signalStrength.getGsmSignalStrength() - 113;
                                    asunumber = (dbmwert + 140);
                                }
                            }
                        }
                    } catch (SecurityException e) {
                        e.printStackTrace();
                    } catch (IllegalArgumentException e) {
                        e.printStackTrace();
                    } catch (IllegalAccessException e) {
                        e.printStackTrace();
                    } catch (InvocationTargetException e) {
                        e.printStackTrace();
                    }
                } else {
                    dbmwert = signalStrength.getEvdoDbm();
                    asunumber = (dbmwert + 113) / 2;
                }
            }

            // A positive dBm is treated as no reading: both values become 0 and netProvider a
            // dash, which the non-airplane path overwrites below.
            if (dbmwert > 0) {
                netProvider = "-";
                asunumber = 0;
                dbmwert = 0;
            }
            // In airplane mode the notification shows only the airplane text and the zero-bar
            // icon.
            if (isAirplaneModeOn(SignalLostNotification.this)) {
                Notification(getString(R.string.str_airplane_mode), "", "", getMobileStrength(0));
            } else {
                // IWLAN counts as LTE here, unlike the first check in this method, so IWLAN skips
                // the CellInfo fallback.
                int checkLte = (((networktype == NETWORK_TYPE_LTE ? 1 : 0) |
                        (networktype == NETWORK_TYPE_IWLAN ? 1 : 0) | (networktype == NETWORK_TYPE_LTE_CA ? 1 : 0)));
                if (!(checkLte != 0)) {

                    if ((asunumber <= 0) | (asunumber > 52)) {
                        int my_dual = 1;
                        checkDbm(my_dual);
                    }
                }

                // getNetworkOperator returns the numeric MCC+MNC code and is used when the name is
                // empty or one character.
                netProvider = telManager.getNetworkOperatorName();
                if (netProvider.length() <= 1)
                    netProvider = telManager.getNetworkOperator();
                // The SIM operator falls back to its numeric code plus a label string.
                simProvider = telManager.getSimOperatorName();
                if (simProvider.length() <= 1)
                    simProvider = telManager.getSimOperator() + " " + getString(R.string.str_mcc_mnc);

                // Status line: operator title, then text such as "-85 <dBm label> * <type>", with
                // the icon chosen from asunumber.
                Notification(getString(R.string.str_net_op) + " " + netProvider, dbmwert + " " + getString(R.string.str_dbm2) + " * " + networkType(), "", getMobileStrength(asunumber));
            }
        }

        @Override
        public void onDataConnectionStateChanged(int state) {
            super.onDataConnectionStateChanged(state);

            netProvider = telManager.getNetworkOperatorName();
            if (netProvider.length() <= 1)
                netProvider = telManager.getNetworkOperator();
            simProvider = telManager.getSimOperatorName();
            if (simProvider.length() <= 1)
                simProvider = telManager.getSimOperator() + " " + getString(R.string.str_mcc_mnc);

            if (isAirplaneModeOn(SignalLostNotification.this)) {
                Notification(getString(R.string.str_airplane_mode), "", "", getMobileStrength(0));
            } else {
                Notification(getString(R.string.str_net_op) + " " + netProvider, dbmwert + " " + getString(R.string.str_dbm2) + " * " + networkType(), "", getMobileStrength(asunumber));
            }
        }

        @Override
        public void onDataActivity(int direction) {
            super.onDataActivity(direction);

        }

        @Override
        public void onServiceStateChanged(ServiceState serviceState) {
            super.onServiceStateChanged(serviceState);

            if (isAirplaneModeOn(SignalLostNotification.this)) {
                // A loss from airplane mode is announced once, and myAirPlaneMode = 2 keeps
                // repeated callbacks from announcing it again.
                if (myAirPlaneMode == 0) {
                    if (!go_on) {
                        go_on = true;
                        NotificationLost(getString(R.string.str_notification), getString(R.string.str_lost_telephony_radio),
                                getString(R.string.str_lost_telephony_radio), R.drawable.block_signal_icon_red);
                        myToast(getString(R.string.str_lost_telephony_radio) + "\n", 1);
                        myAirPlaneMode = 2;
                    }
                    // Posted on every callback in this branch; Handler() binds to the current
                    // thread's looper, and after 4 seconds alerts can fire again.
                    new Handler().postDelayed(new Runnable() {
                        @Override
                        public void run() {
                            go_on = false;
                        }
                    }, 4000);
                }

            } else if (myAirPlaneMode == 2) {
                // Airplane mode is off after an announced loss, so regained radio is announced
                // once and the marker goes back to 0.
                if (!go_on) {
                    go_on = true;
                    NotificationGet(getString(R.string.str_notification), getString(R.string.str_telephony_radio_is_available),
                            getString(R.string.str_telephony_radio_is_available), R.drawable.block_signal_icon_green);
                    myToast(getString(R.string.str_telephony_radio_is_available) + "\n", 0);
                    myAirPlaneMode = 0;
                }
                new Handler().postDelayed(new Runnable() {
                    @Override
                    public void run() {
                        go_on = false;
                    }
                }, 4000);

            }
            if (serviceState.getState() == ServiceState.STATE_IN_SERVICE) {
                // A regained alert needs an earlier out-of-service report, no alert yet for this
                // recovery, the 15-second pause over, and no alert in the last 4 seconds.
                if (lost_service_active) {
                    if (!my_service_state) {
                        if (!phone_state_pause) {
                            if (!go_on) {
                                go_on = true;
                                NotificationGet(getString(R.string.str_notification), getString(R.string.str_telephony_radio_is_available),
                                        getString(R.string.str_telephony_radio_is_available), R.drawable.block_signal_icon_green);
                                myToast(getString(R.string.str_telephony_radio_is_available) + "\n", 0);
                                phone_state_pause = true;
                                lost_service_active = false;
                                // Cancel and start restarts the full 15-second pause, so a
                                // flapping signal is not announced again right away.
                                counterbreak.cancel();
                                counterbreak.start();
                                my_service_state = true;
                            }
                            new Handler().postDelayed(new Runnable() {
                                @Override
                                public void run() {
                                    go_on = false;
                                }
                            }, 4000);
                        }
                    }
                }
                // The early return keeps my_service_state as set, so later in-service callbacks do
                // not repeat the alert.
                return;
            }
            // Any state other than in-service clears this, so the next recovery can be announced.
            my_service_state = false;

            if (serviceState.getState() == ServiceState.STATE_EMERGENCY_ONLY) {
                // Emergency-only updates the ordinary status notification rather than the lost
                // alert, and clearing lost_service_active means a later return to service is not
                // announced.
                Notification(getString(R.string.str_notification), getString(R.string.str_only_emergency_numbers_are_allowed),
                        getString(R.string.str_only_emergency_numbers), R.drawable.block_signal_icon_blue);
                myToast(getString(R.string.str_only_emergency_numbers_are_allowed) + "\n", 1);
                lost_service_active = false;
            } else if (serviceState.getState() == ServiceState.STATE_OUT_OF_SERVICE) {
                // Only the first out-of-service report alerts; repeats keep lost_service_active
                // true without sounding again.
                if (!lost_service_active) {
                    NotificationLost(getString(R.string.str_notification), getString(R.string.str_lost_telephony_radio),
                            getString(R.string.str_lost_telephony_radio), R.drawable.block_signal_icon_red);
                    myToast(getString(R.string.str_lost_telephony_radio) + "\n", 1);
                    service_power_off = false;
                }
                lost_service_active = true;

            } else if (serviceState.getState() == ServiceState.STATE_POWER_OFF) {
                // A loss from airplane mode was already announced above.
                if (myAirPlaneMode != 2) {
                    NotificationLost(getString(R.string.str_notification), getString(R.string.str_lost_telephony_radio),
                            getString(R.string.str_lost_telephony_radio), R.drawable.block_signal_icon_red);
                    myToast(getString(R.string.str_lost_telephony_radio) + "\n", 1);
                }
                // Clearing lost_service_active means a return from power-off is not announced
                // through the in-service path; the airplane-mode path covers the case when
                // myAirPlaneMode is 2.
                service_power_off = true;
                lost_service_active = false;
                new Handler().postDelayed(new Runnable() {
                    @Override
                    public void run() {
                        service_power_off = false;
                    }
                }, 4000);
            }
        }
    }

    @Override
    public IBinder onBind(Intent intent) {
        // Clients that bind get a MyBinder whose getService returns this instance directly.
        return mBinder;
    }

    public class MyBinder extends Binder {
        SignalLostNotification getService() {
            return SignalLostNotification.this;
        }
    }

    @Override
    public void onInit(int status) {
    }

    /**
     * The engine is created on first use and the first text is spoken from its init callback once
     * it is ready; later calls speak at once. QUEUE_FLUSH drops anything still queued, and the
     * four-argument speak on Lollipop and later passes null parameters and a null utterance id.
     */
    public void say_lost(final String text2say) {
        if (checkbox_texttospeech_lost) {
            try {
                if (talker == null) {
                    talker = new TextToSpeech(this, new TextToSpeech.OnInitListener() {
                        @Override
                        public void onInit(int status) {
                            if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.LOLLIPOP)
                                talker.speak(text2say, TextToSpeech.QUEUE_FLUSH, null, null);
                            else
                                talker.speak(text2say, TextToSpeech.QUEUE_FLUSH, null);
                        }
                    });
                } else {
                    if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.LOLLIPOP)
                        talker.speak(text2say, TextToSpeech.QUEUE_FLUSH, null, null);
                    else
                        talker.speak(text2say, TextToSpeech.QUEUE_FLUSH, null);
                }
            } catch (NullPointerException e) {
                Toast.makeText(SignalLostNotification.this, getString(R.string.str_error_text_to_speech_engine), Toast.LENGTH_LONG).show();
                Log.e(TAG, "571. ERROR, TextToSpeech: " + e);
            }
        }
    }

    /**
     * Same flow as say_lost but gated by the regained-speech option; both share talker, so
     * whichever runs first creates the engine.
     */
    private void say_get(final String text2say) {
        if (checkbox_texttospeech_get) {
            try {
                if (talker == null) {
                    talker = new TextToSpeech(this, new TextToSpeech.OnInitListener() {
                        @Override
                        public void onInit(int status) {
                            if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.LOLLIPOP)
                                talker.speak(text2say, TextToSpeech.QUEUE_FLUSH, null, null);
                            else
                                talker.speak(text2say, TextToSpeech.QUEUE_FLUSH, null);
                        }
                    });
                } else {
                    if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.LOLLIPOP)
                        talker.speak(text2say, TextToSpeech.QUEUE_FLUSH, null, null);
                    else
                        talker.speak(text2say, TextToSpeech.QUEUE_FLUSH, null);
                }
            } catch (NullPointerException e) {
                Toast.makeText(SignalLostNotification.this, getString(R.string.str_error_text_to_speech_engine), Toast.LENGTH_LONG).show();
                Log.e(TAG, "572. ERROR, TextToSpeech: " + e);
            }
        }
    }

    /**
     * Lost alert in this order: vibration, high-importance channel without sound, notification
     * built, ringtone played directly, foreground post, then speech. Sound comes only from
     * Ringtone because both channel and builder sound are null.
     */
    private void NotificationLost(String contentTitle, String contentText, String contentInfo, int resIcon) {

        if (checkbox_vibrate) {
            // Timings alternate from a 0 ms start: 200, 400, 400, 200 and 400 ms, 1600 ms in all;
            // with amplitude control the strength alternates between 255 and 100, and -1 means no
            // repeat.
            long[] pattern = {0, 200, 400, 400, 200, 400};
            int[] amplitudes = {0, 255, 100, 255, 100, 255};
            Vibrator vibrator = (Vibrator) getSystemService(VIBRATOR_SERVICE);
            if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.O) {
                // On Android 8 and later, devices without amplitude control play the same timings
                // at the default strength.
                if (vibrator.hasAmplitudeControl()) {
                    vibrator.vibrate(VibrationEffect.createWaveform(pattern, amplitudes, -1));
                } else {
                    vibrator.vibrate(VibrationEffect.createWaveform(pattern, -1));
                }
            } else {
                // Below Android 8 five fixed durations are requested in a row, only when the
                // device reports a vibrator.
                if (vibrator.hasVibrator()) {
                    vibrator.vibrate(150);
                    vibrator.vibrate(250);
                    vibrator.vibrate(350);
                    vibrator.vibrate(150);
                    vibrator.vibrate(300);
                }
            }
        }

        // The channel is built again on every call with the same id; its sound is null so the
        // channel adds no sound of its own.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.O) {
            int importance = NotificationManager.IMPORTANCE_HIGH;
            NotificationChannel notificationChannel = new NotificationChannel(channelId, channelName, importance);
            notificationChannel.setDescription("no sound");
            notificationChannel.setSound(null, null);
            notificationChannel.enableLights(true);
            notificationChannel.setLightColor(Color.BLUE);
            notificationChannel.enableVibration(true);
            notificationManager.createNotificationChannel(notificationChannel);
        }

        Bitmap bitmapIcon = BitmapFactory.decodeResource(this.getResources(), resIcon);
        PendingIntent contentIntent;
        // Tapping opens StartNoSignalConfig; SINGLE_TOP with CLEAR_TOP reuses an existing instance
        // of it at the top of the task.
        Intent notifyIntent = new Intent(this, StartNoSignalConfig.class).setFlags(Intent.FLAG_ACTIVITY_SINGLE_TOP | Intent.FLAG_ACTIVITY_CLEAR_TOP);

        contentIntent = PendingIntent.getActivity(this, 0, notifyIntent, 0);

        mBuilder = new NotificationCompat.Builder(getApplicationContext(), channelId)
                .setContentTitle(contentTitle)
                .setContentText(contentText)
                .setSmallIcon(resIcon)
                .setChannelId(channelId)
                .setLargeIcon(bitmapIcon)
                .setContentIntent(contentIntent)
                .setShowWhen(true)
                .setOngoing(true)
                .setSound(null)
                .setAutoCancel(true);

        // A null uri_lost plays the default notification sound; any failure is only logged, so the
        // notification is still posted.
        if (checkbox_sound_lost) {
            try {
                if (uri_lost == null) {
                    Ringtone r = RingtoneManager.getRingtone(this, RingtoneManager.getDefaultUri(RingtoneManager.TYPE_NOTIFICATION));
                    r.play();
                } else {
                    Ringtone ringtone = RingtoneManager.getRingtone(this, uri_lost);
                    ringtone.play();
                }
            } catch (Exception e) {
                e.printStackTrace();
            }
        }

        notification = mBuilder.build();

        // FLAG_ONGOING_EVENT and FLAG_NO_CLEAR keep the notification from being dismissed by the
        // user.
        notification.flags |= Notification.FLAG_ONGOING_EVENT;
        notification.flags |= Notification.FLAG_NO_CLEAR;

        // Replaces the current notification under the shared ID with the lost message.
        startForeground(My_Notification_ID, notification);

        // Speech runs last, after the notification is on screen.
        say_lost(str_signal_lost);
    }

    /**
     * Status update with a low-importance channel; on Android 8 and later the channel sound
     * follows the lost-sound option and vibration is turned off when that option is off.
     */
    private void Notification(String contentTitle, String contentText, String contentInfo, int resIcon) {

        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.O) {
            int importance = NotificationManager.IMPORTANCE_LOW;
            NotificationChannel notificationChannel = new NotificationChannel(channelId, channelName, importance);
            if (checkbox_sound_lost) {
                // A null uri_lost takes the new channel's default sound, and the field keeps that
                // URI afterwards.
                if (uri_lost == null)
                    uri_lost = notificationChannel.getSound();
                AudioAttributes att = new AudioAttributes.Builder()
                        .setUsage(AudioAttributes.USAGE_NOTIFICATION_EVENT)
                        .setContentType(AudioAttributes.CONTENT_TYPE_SONIFICATION)
                        .build();
                // The channel sound uses alarm usage with sonification content type.
                AudioAttributes audio = new AudioAttributes.Builder()
                        .setContentType(AudioAttributes.CONTENT_TYPE_SONIFICATION)
                        .setUsage(AudioAttributes.USAGE_ALARM)
                        .build();
                notificationChannel.setSound(uri_lost, audio);
            } else
                notificationChannel.setSound(null, null);
            if (!checkbox_vibrate) {
                notificationChannel.enableVibration(false);
            }
            notificationManager.createNotificationChannel(notificationChannel);
        }

        Bitmap bitmapIcon = BitmapFactory.decodeResource(this.getResources(), resIcon);
        PendingIntent contentIntent;
        Intent notifyIntent = new Intent(this, StartNoSignalConfig.class).setFlags(Intent.FLAG_ACTIVITY_SINGLE_TOP | Intent.FLAG_ACTIVITY_CLEAR_TOP);

        contentIntent = PendingIntent.getActivity(this, 0, notifyIntent, 0);

        mBuilder = new NotificationCompat.Builder(getApplicationContext(), channelId)
                .setContentTitle(contentTitle)
                .setContentText(contentText)
                .setSmallIcon(resIcon)
                .setChannelId(channelId)
                .setLargeIcon(bitmapIcon)
                .setContentIntent(contentIntent)
                .setOngoing(true)
                .setShowWhen(true)
                .setAutoCancel(true);

        notification = mBuilder.build();

        int api = Build.VERSION.SDK_INT;

        notification.flags |= Notification.FLAG_ONGOING_EVENT;
        notification.flags |= Notification.FLAG_NO_CLEAR;

        // Every status update goes through startForeground under the shared ID, so the service
        // stays in the foreground while the content changes.
        startForeground(My_Notification_ID, notification);
    }

    /**
     * Regained alert: high-importance channel without custom settings, notification built,
     * ringtone, vibration, foreground post, then speech; unlike NotificationLost, vibration comes
     * after the build.
     */
    private void NotificationGet(String contentTitle, String contentText, String contentInfo, int resIcon) {

        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.O) {
            int importance = NotificationManager.IMPORTANCE_HIGH;
            NotificationChannel notificationChannel = new NotificationChannel(channelId, channelName, importance);
            notificationManager.createNotificationChannel(notificationChannel);
        }

        Bitmap bitmapIcon = BitmapFactory.decodeResource(this.getResources(), resIcon);
        PendingIntent contentIntent;
        Intent notifyIntent = new Intent(this, StartNoSignalConfig.class).setFlags(Intent.FLAG_ACTIVITY_SINGLE_TOP | Intent.FLAG_ACTIVITY_CLEAR_TOP);

        contentIntent = PendingIntent.getActivity(this, 0, notifyIntent, 0);

        mBuilder = new NotificationCompat.Builder(getApplicationContext(), channelId)
                .setContentTitle(contentTitle)
                .setContentText(contentText)
                .setSmallIcon(resIcon)
                .setChannelId(channelId)
                .setLargeIcon(bitmapIcon)
                .setContentIntent(contentIntent)
                .setOngoing(true)
                .setSound(null)
                .setShowWhen(true)
                .setAutoCancel(true);

        // A null uri_get plays the default notification sound; failures are only logged.
        if (checkbox_sound_get) {
            try {
                if (uri_get == null) {
                    Ringtone r = RingtoneManager.getRingtone(this, RingtoneManager.getDefaultUri(RingtoneManager.TYPE_NOTIFICATION));
                    r.play();
                } else {
                    Ringtone ringtone = RingtoneManager.getRingtone(this, uri_get);
                    ringtone.play();
                }
            } catch (Exception e) {
                e.printStackTrace();
            }
        }

        notification = mBuilder.build();

        notification.flags |= Notification.FLAG_ONGOING_EVENT;
        notification.flags |= Notification.FLAG_NO_CLEAR;


        // Same waveform and fallback durations as the lost alert.
        if (checkbox_vibrate) {
            long[] pattern = {0, 200, 400, 400, 200, 400};
            int[] amplitudes = {0, 255, 100, 255, 100, 255};
            Vibrator vibrator = (Vibrator) getSystemService(VIBRATOR_SERVICE);
            if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.O) {
                if (vibrator.hasAmplitudeControl()) {
                    vibrator.vibrate(VibrationEffect.createWaveform(pattern, amplitudes, -1));
                } else {
                    vibrator.vibrate(VibrationEffect.createWaveform(pattern, -1));
                }
            } else {
                if (vibrator.hasVibrator()) {
                    vibrator.vibrate(150);
                    vibrator.vibrate(250);
                    vibrator.vibrate(350);
                    vibrator.vibrate(150);
                    vibrator.vibrate(300);
                }
            }
        }

        // Replaces the current notification under the shared ID with the regained message.
        startForeground(My_Notification_ID, notification);

        say_get(str_signal_get);
    }

    /**
     * @param info  :   info-message within toast
     * @param count :   0 = short, otherwise long
     */
    private void myToast(String info, int count) {

        // Nothing is shown unless the toast option is on; the view is a vertical layout holding
        // one centred light-grey TextView.
        if (checkbox_toast) {

            Toast toast = new Toast(getBaseContext());
            LinearLayout linerToast = new LinearLayout(getBaseContext());
            // If the background image runs out of memory, the toast is still shown without it.
            try {
                linerToast.setBackgroundResource(R.drawable.toast_back);
            } catch (OutOfMemoryError ignored) {
                Log.e(TAG, "Toast, OutOfMemory Error");
            }

            linerToast.setOrientation(LinearLayout.VERTICAL);
            linerToast.setGravity(Gravity.CENTER);
            linerToast.setPadding(20, 0, 20, 0);

            TextView textToast = new TextView(getBaseContext());
            textToast.setGravity(Gravity.CENTER_HORIZONTAL);
            textToast.setTextColor(0xffdddddd);
            textToast.setText(info);

            linerToast.addView(textToast);

            toast.setView(linerToast);
            if (count == 0)
                toast.setDuration(Toast.LENGTH_SHORT);
            else
                toast.setDuration(Toast.LENGTH_LONG);
            toast.show();
        }
    }

    /**
     * A null tag matches the notification posted by startForeground, which carries no tag.
     */
    private void clearMyNotification(int notification_id) {
        NotificationManager notifManager = (NotificationManager) getSystemService(Context.NOTIFICATION_SERVICE);
        notifManager.cancel(null, notification_id);
    }

    /**
     * Turns the current network type code into a display label; -1 and any code above 20 give a
     * single space.
     */
    private String networkType() {

        int mNetworktype = getMyNetworkType();

        switch (mNetworktype) {
            case 0:
                return getString(R.string.str_unknown);
            case 1:
                return getString(R.string.str_gprs_55kbits);
            case 2:
                return getString(R.string.str_edge_220kbits);
            case 3:
                return getString(R.string.str_umts_384kbits);
            case 8:
                return getString(R.string.str_hsdpa);
            case 4:
                return getString(R.string.str_cdma);
            case 5:
                return getString(R.string.str_evdo_0);
            case 6:
                return getString(R.string.str_evdo_a);
            case 7:
                return getString(R.string.str_1xrtt);
            case 9:
                return getString(R.string.str_hsupa);
            case 10:
                return getString(R.string.str_hspa);
            case 11:
                return getString(R.string.str_iden);
            case 12:
                return getString(R.string.str_evdo_b);
            case 13:
                // Code 13 (LTE) shows the LTE label with " 4G" appended.
                return getString(R.string.str_lte) + " 4G";
            case 14:
                return getString(R.string.str_ehrpd);
            case 15:
                return getString(R.string.str_hspa_plus);
            case 18:
                return "IWLAN" + " * 4G";
            case 16:
                return "GSM" + " * 2G";
            case 17:
                return "TD_SCDMA" + " * 3G";
            case 19:
                return "LTE * 4G+";
            case 20:
                return "LTE * 5G";
            default:
                return " ";
        }

    }

    public static final int DATA_DISCONNECTED = 0;
    public static final int DATA_CONNECTING = 1;
    public static final int DATA_CONNECTED = 2;
    public static final int DATA_SUSPENDED = 3;

    /**
     * Network type codes compared with getMyNetworkType results, for example 13 for LTE and 20 for
     * NR.
     */
    public static final int NETWORK_TYPE_UNKNOWN = 0;
    public static final int NETWORK_TYPE_GPRS = 1;
    public static final int NETWORK_TYPE_EDGE = 2;
    public static final int NETWORK_TYPE_UMTS = 3;
    public static final int NETWORK_TYPE_CDMA = 4;
    public static final int NETWORK_TYPE_EVDO_0 = 5;
    public static final int NETWORK_TYPE_EVDO_A = 6;
    public static final int NETWORK_TYPE_1xRTT = 7;
    public static final int NETWORK_TYPE_HSDPA = 8;
    public static final int NETWORK_TYPE_HSUPA = 9;
    public static final int NETWORK_TYPE_HSPA = 10;
    public static final int NETWORK_TYPE_IDEN = 11;
    public static final int NETWORK_TYPE_EVDO_B = 12;
    public static final int NETWORK_TYPE_LTE = 13;
    public static final int NETWORK_TYPE_EHRPD = 14;
    public static final int NETWORK_TYPE_HSPAP = 15;
    public static final int NETWORK_TYPE_GSM = 16;
    public static final int NETWORK_TYPE_TD_SCDMA = 17;
    public static final int NETWORK_TYPE_IWLAN = 18;
    public static final int NETWORK_TYPE_LTE_CA = 19;
    public static final int NETWORK_TYPE_NR = 20;

    /**
     * @param dbmwert :   the signal level (asu)
     * @return : ID of colorbars
     */
    private int getMobileStrength(int dbmwert) {

        int mNetworktype = getMyNetworkType();

        // The compound assignment below truncates the scaled value back to an int.
        if ((((mNetworktype == NETWORK_TYPE_LTE ? 1 : 0) |
                (mNetworktype == NETWORK_TYPE_IWLAN ? 1 : 0) | (mNetworktype == NETWORK_TYPE_LTE_CA ? 1 : 0))) != 0)
            dbmwert *= lte_offset;

        if (dbmwert <= 0) {
            if (show_colorbars)
                return R.drawable.w00s;
            else
                return R.drawable.w00_blue2;
        } else if (dbmwert == 1) {
            if (show_colorbars)
                return R.drawable.w01s;
            else
                return R.drawable.w01_blue2;
        } else if (dbmwert == 2) {
            if (show_colorbars)
                return R.drawable.w02s;
            else
                return R.drawable.w02_blue2;
        } else if (dbmwert == 3) {
            if (show_colorbars)
                return R.drawable.w03s;
            else
                return R.drawable.w03_blue2;
        } else if (dbmwert == 4) {
            if (show_colorbars)
                return R.drawable.w04s;
            else
                return R.drawable.w04_blue2;
        } else if (dbmwert == 5) {
            if (show_colorbars)
                return R.drawable.w05s;
            else
                return R.drawable.w05_blue2;
        } else if (dbmwert == 6) {
            if (show_colorbars)
                return R.drawable.w06s;
            else
                return R.drawable.w06_blue2;
        } else if (dbmwert == 7) {
            if (show_colorbars)
                return R.drawable.w07s;
            else
                return R.drawable.w07_blue2;
        } else if (dbmwert == 8) {
            if (show_colorbars)
                return R.drawable.w08s;
            else
                return R.drawable.w08_blue2;
        } else if (dbmwert == 9) {
            if (show_colorbars)
                return R.drawable.w09s;
            else
                return R.drawable.w09_blue2;
        } else if (dbmwert == 10) {
            if (show_colorbars)
                return R.drawable.w10s;
            else
                return R.drawable.w10_blue2;
        } else if (dbmwert == 11) {
            if (show_colorbars)
                return R.drawable.w11s;
            else
                return R.drawable.w11_blue2;
        } else if (dbmwert == 12) {
            if (show_colorbars)
                return R.drawable.w12s;
            else
                return R.drawable.w12_blue2;
        } else if ((((dbmwert >= 13 ? 1 : 0) & (dbmwert <= 16 ? 1 : 0))) != 0) {
            if (show_colorbars)
                return R.drawable.w13s;
            else
                return R.drawable.w13_blue2;
        } else if ((((dbmwert >= 17 ? 1 : 0) & (dbmwert <= 23 ? 1 : 0))) != 0) {
            if (show_colorbars)
                return R.drawable.w14s;
            else
                return R.drawable.w14_blue2;
        } else if (dbmwert >= 24) {
            if (show_colorbars)
                return R.drawable.w15s;
            else
                return R.drawable.w15_blue2;
        } else
            return R.drawable.block_signal_icon_red;
    }

    /**
     * A stored value of 0 means off; any other value means on, and a missing setting gives false.
     */
    public static boolean isAirplaneModeOn(Context context) {
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.JELLY_BEAN_MR1) {
            try {
                return Settings.System.getInt(context.getContentResolver(),
                        Settings.Global.AIRPLANE_MODE_ON) != 0;
            } catch (Settings.SettingNotFoundException ignored) {
            }
        } else {
            try {
                return Settings.System.getInt(context.getContentResolver(),
                        Settings.System.AIRPLANE_MODE_ON) != 0;
            } catch (Settings.SettingNotFoundException ignored) {
            }
        }
        return false;
    }

    /**
     * Returns -1 when no TelephonyManager is bound yet. With READ_PHONE_STATE on Android 7 and
     * later, the data type wins unless it is unknown. For example, data 13 (LTE) against voice
     * 16 (GSM) yields 13.
     */
    private int getMyNetworkType() {

        if (telManager == null)
            return -1;
        else {
            int gNetworktype;
            if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.N) {
                if (ContextCompat.checkSelfPermission(getApplicationContext(), Manifest.permission.READ_PHONE_STATE) == PackageManager.PERMISSION_GRANTED) {
                    // When the overall type reports IWLAN, the voice type is used if data is also
                    // on IWLAN, otherwise -1, which networkType shows as a blank.
                    if (telManager.getNetworkType() == NETWORK_TYPE_IWLAN) {
                        if (telManager.getDataNetworkType() == NETWORK_TYPE_IWLAN)
                            gNetworktype = telManager.getVoiceNetworkType();
                        else
                            gNetworktype = -1;
                    } else {
                        int gNetworkVoice = telManager.getVoiceNetworkType();
                        int gNetworkData = telManager.getDataNetworkType();
                        if (gNetworkData != NETWORK_TYPE_UNKNOWN)
                            gNetworktype = gNetworkData;
                        else
                            gNetworktype = gNetworkVoice;
                    }
                } else {
                    // Without READ_PHONE_STATE only the overall network type is read.
                    gNetworktype = telManager.getNetworkType();
                }
            } else {
                gNetworktype = telManager.getNetworkType();
            }
            return gNetworktype;
        }
    }

    /**
     * @return : true, if Dual-SIM is used
     */
    private boolean isDualSIM_IS_DUAL_SIM_FROM_SubscriptionManager() {
        boolean my_dual_sim = false;
        if (android.os.Build.VERSION.SDK_INT >= android.os.Build.VERSION_CODES.N) {
            if (ContextCompat.checkSelfPermission(getApplicationContext(), Manifest.permission.READ_PHONE_STATE) == PackageManager.PERMISSION_GRANTED) {
                SubscriptionManager subscriptionManager;
                subscriptionManager = (SubscriptionManager) getApplicationContext().getSystemService(Context.TELEPHONY_SUBSCRIPTION_SERVICE);

                List<SubscriptionInfo> subInfoList = subscriptionManager.getActiveSubscriptionInfoList();
                // Two or more active subscriptions count as dual SIM; the list may be null, in
                // which case no IDs are recorded.
                my_dual_sim = (subscriptionManager.getActiveSubscriptionInfoCount() >= 2);

                if (subInfoList != null) {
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
        return my_dual_sim;
    }

    /**
     * @param my_dual :  Dual SIM index: 1 = SIM-1 or 2 = SIM-2
     */

    private void checkDbm(int my_dual) {

        if (android.os.Build.VERSION.SDK_INT >= android.os.Build.VERSION_CODES.N) {
            int permissionCheck2 = ActivityCompat.checkSelfPermission(getApplicationContext(), Manifest.permission.ACCESS_COARSE_LOCATION);
            if (permissionCheck2 != PackageManager.PERMISSION_GRANTED)
                return;
        }

        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.O) {
            if (ContextCompat.checkSelfPermission(getApplicationContext(), Manifest.permission.READ_PHONE_STATE) ==
                    PackageManager.PERMISSION_GRANTED) {
                SubscriptionManager subscriptionManager;
                subscriptionManager = (SubscriptionManager) getApplicationContext().getSystemService(Context.TELEPHONY_SUBSCRIPTION_SERVICE);
                if (subscriptionManager.getActiveSubscriptionInfoCount() == 1) {
                    getMydBm(1, 20);
                } else if (subscriptionManager.getActiveSubscriptionInfoCount() == 2) {
                    if (my_dual == 1) {
                        getMydBm(1, 30);
                    } else {
                        getMydBm(2, 40);
                    }
                }
            }
        } else {
            getMydBm(1, 50);
        }
    }

    /**
     * @param my_dual  : Dual SIM index: 1 = SIM-1 or 2 = SIM-2
     * @param calledID : for debugging
     * @return : true, if CellInfos are available
     */
    private boolean getMydBm(int my_dual, int calledID) {
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.N) {
            int permissionCheck2 = ActivityCompat.checkSelfPermission(getApplicationContext(), Manifest.permission.ACCESS_COARSE_LOCATION);
            if (permissionCheck2 != PackageManager.PERMISSION_GRANTED)
                return false;
        }


        // getAllCellInfo may return null, in which case nothing is read and false is returned.
        List<CellInfo> cellInfos = telManager.getAllCellInfo();
        boolean go_ok = false;
        int countCellInfo = 1;

        if (cellInfos != null) {
            for (final CellInfo info : cellInfos) {
                if (info instanceof CellInfoGsm) {
                    if (!info.isRegistered())
                        continue;

                    final CellSignalStrengthGsm gsm = ((CellInfoGsm) info).getCellSignalStrength();
                    // Bitwise form of "my_dual is 1 and this is the first registered cell": both
                    // sides must be 1 for the result to be nonzero.
                    if (((my_dual == 1 ? 1 : 0) & (countCellInfo == 1 ? 1 : 0)) != 0) {
                        dbmwert = gsm.getDbm();
                        asunumber = gsm.getAsuLevel();
                        go_ok = true;
                    } else if (((my_dual == 2 ? 1 : 0) & (countCellInfo == 2 ? 1 : 0)) != 0) {
                        // For SIM 2 a GSM cell stores no reading and resets the result to false.
                        go_ok = false;
                    }
                } else if (info instanceof CellInfoCdma) {
                    if (!info.isRegistered())
                        continue;

                    final CellSignalStrengthCdma gsm = ((CellInfoCdma) info).getCellSignalStrength();
                    if (((my_dual == 1 ? 1 : 0) & (countCellInfo == 1 ? 1 : 0)) != 0) {
                        dbmwert = gsm.getDbm();
                        asunumber = gsm.getAsuLevel();
                        go_ok = true;
                    } else if (((my_dual == 2 ? 1 : 0) & (countCellInfo == 2 ? 1 : 0)) != 0) {
                        dbmwert = gsm.getDbm();
                        asunumber = gsm.getAsuLevel();
                        go_ok = true;
                    }
                } else if (info instanceof CellInfoLte) {
                    if (!info.isRegistered())
                        continue;

                    final CellSignalStrengthLte gsm = ((CellInfoLte) info).getCellSignalStrength();

                    if (((my_dual == 1 ? 1 : 0) & (countCellInfo == 1 ? 1 : 0)) != 0) {
                        dbmwert = gsm.getDbm();
                        asunumber = gsm.getAsuLevel();
                        go_ok = true;
                    } else if (((my_dual == 2 ? 1 : 0) & (countCellInfo == 2 ? 1 : 0)) != 0) {
                        dbmwert = gsm.getDbm();
                        asunumber = gsm.getAsuLevel();
                        go_ok = true;
                    }
                } else if (info instanceof CellInfoWcdma) {
                    if (!info.isRegistered())
                        continue;

                    final CellSignalStrengthWcdma gsm = ((CellInfoWcdma) info).getCellSignalStrength();
                    if (((my_dual == 1 ? 1 : 0) & (countCellInfo == 1 ? 1 : 0)) != 0) {
                        dbmwert = gsm.getDbm();
                        // WCDMA asu is derived from dBm rather than read: -90 gives (-90 + 113) /
                        // 2 = 11 after integer division.
                        asunumber = (dbmwert + 113) / 2;
                        go_ok = true;
                    } else if (((my_dual == 2 ? 1 : 0) & (countCellInfo == 2 ? 1 : 0)) != 0) {
                        // For SIM 2 a WCDMA cell stores the reading but leaves go_ok unchanged.
                        dbmwert = gsm.getDbm();
                        asunumber = (dbmwert + 113) / 2;
                    }
                } else if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.Q && info instanceof CellInfoNr) {
                    // On Android 10 and later, this branch receives CellInfoNr cells. Only
                    // registered ones are read; other types fall through to the branch below.
                    if (!info.isRegistered())
                        continue;

                    final CellSignalStrength gsm = ((CellInfoNr) info).getCellSignalStrength();
                    if (((my_dual == 1 ? 1 : 0) & (countCellInfo == 1 ? 1 : 0)) != 0) {
                        dbmwert = gsm.getDbm();
                        asunumber = gsm.getAsuLevel();
                        go_ok = true;
                    } else if (((my_dual == 2 ? 1 : 0) & (countCellInfo == 2 ? 1 : 0)) != 0) {
                        go_ok = false;
                    }
                } else {
                    // This branch keeps only registered TD-SCDMA cells on Android 10 and later;
                    // everything else, including any cell before Android 10 that is not of the
                    // types above, is skipped without counting.
                    if (Build.VERSION.SDK_INT < Build.VERSION_CODES.Q || !(info instanceof CellInfoTdscdma) || !info.isRegistered())
                        continue;
                    final CellSignalStrengthTdscdma gsm = ((CellInfoTdscdma) info).getCellSignalStrength();
                    if (((my_dual == 1 ? 1 : 0) & (countCellInfo == 1 ? 1 : 0)) != 0) {
                        dbmwert = gsm.getDbm();
                        asunumber = gsm.getAsuLevel();
                        go_ok = true;
                    } else if (((my_dual == 2 ? 1 : 0) & (countCellInfo == 2 ? 1 : 0)) != 0) {
                        go_ok = false;
                    }
                }
                // Reached only for registered cells of the handled types, which keeps the count
                // equal to the position of the registered cell.
                countCellInfo++;
            }
        }
        return go_ok;
    }

    /**
     * True for LTE, LTE_CA or NR; it differs from getMyNetworkType by counting NR and by reading
     * the voice type whenever data is on IWLAN. The parameter shadows the field, and a null
     * manager gives false.
     */
    private boolean checkMyNetworkTypeLte(TelephonyManager telManager) {

        if (telManager == null)
            return false;
        else {
            boolean checkertemp;
            if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.N) {

                if (ContextCompat.checkSelfPermission(getApplicationContext(), Manifest.permission.READ_PHONE_STATE) == PackageManager.PERMISSION_GRANTED) {
                    int gNetworkVoice = telManager.getVoiceNetworkType();
                    int gNetworkData = telManager.getDataNetworkType();

                    // When data is on IWLAN, the voice network decides; for example voice on LTE
                    // with data on IWLAN returns true.
                    if (gNetworkData == NETWORK_TYPE_IWLAN) {
                        checkertemp = (((gNetworkVoice == NETWORK_TYPE_LTE
                                ? 1 : 0) | (gNetworkVoice == NETWORK_TYPE_LTE_CA ? 1 : 0)) | (gNetworkVoice == NETWORK_TYPE_NR ? 1 : 0)) != 0;
                        return checkertemp;
                    } else {
                        checkertemp = (((gNetworkData == NETWORK_TYPE_NR ? 1 : 0) |
                                ((gNetworkData == NETWORK_TYPE_LTE ? 1 : 0) | (gNetworkData == NETWORK_TYPE_LTE_CA ? 1 : 0)))) != 0;
                        return checkertemp;
                    }
                } else {
                    // Without READ_PHONE_STATE, and below Android 7, only the overall network type
                    // is checked.
                    int gNetworkVoice = telManager.getNetworkType();
                    checkertemp = (((gNetworkVoice == NETWORK_TYPE_NR ? 1 : 0) |
                            ((gNetworkVoice == NETWORK_TYPE_LTE ? 1 : 0) | (gNetworkVoice == NETWORK_TYPE_LTE_CA ? 1 : 0)))) != 0;
                    return checkertemp;
                }
            } else {
                int gNetworkVoice = telManager.getNetworkType();
                checkertemp = (((gNetworkVoice == NETWORK_TYPE_NR ? 1 : 0) |
                        ((gNetworkVoice == NETWORK_TYPE_LTE ? 1 : 0) | (gNetworkVoice == NETWORK_TYPE_LTE_CA ? 1 : 0)))) != 0;
                return checkertemp;
            }
        }
    }
}
