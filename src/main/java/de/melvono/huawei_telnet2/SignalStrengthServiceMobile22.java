/*
 * Runs as a started Android service that follows mobile signal strength for the first SIM through
 * the platform TelephonyManager. When a MediaTek TelephonyManagerEx can be built and reports state
 * 5 for slot 1, it also follows a second SIM. Each listener turns the reported SignalStrength into
 * an ASU-style integer, stores it as text in a private file and announces it with a broadcast
 * intent, using one action per SIM. The counter timer and the shared counter_runs flag let at most
 * one throttled broadcast through per second across both listeners, and no throttled broadcast is
 * sent while no widget of the three provider classes is placed. The counter2 timer re-registers
 * the SIM 2 listener every 12 seconds and stops the service once the screen is off, as
 * onStartCommand and the signal callbacks also do. onCreate and onStartCommand register the
 * listeners, and onDestroy cancels both timers and unregisters them.
 */
package de.melvono.huawei_telnet2;

import android.Manifest;
import android.annotation.SuppressLint;
import android.app.Service;
import android.appwidget.AppWidgetManager;
import android.content.ComponentName;
import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.content.pm.PackageManager;
import android.content.res.Configuration;
import android.os.Build;
import android.os.CountDownTimer;
import android.os.Handler;
import android.os.IBinder;
import android.os.PowerManager;
import android.telephony.CellInfo;
import android.telephony.CellInfoCdma;
import android.telephony.CellInfoGsm;
import android.telephony.CellInfoLte;
import android.telephony.CellInfoWcdma;
import android.telephony.CellLocation;
import android.telephony.CellSignalStrengthCdma;
import android.telephony.CellSignalStrengthGsm;
import android.telephony.CellSignalStrengthLte;
import android.telephony.CellSignalStrengthWcdma;
import android.telephony.PhoneStateListener;
import android.telephony.ServiceState;
import android.telephony.SignalStrength;
import android.telephony.SubscriptionInfo;
import android.telephony.SubscriptionManager;
import android.telephony.TelephonyManager;
import android.util.Log;

import androidx.core.app.ActivityCompat;
import androidx.core.content.ContextCompat;

import com.mediatek.telephony.TelephonyManagerEx;

import java.io.FileInputStream;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStreamReader;
import java.io.OutputStreamWriter;
import java.lang.reflect.InvocationTargetException;
import java.lang.reflect.Method;
import java.util.List;

/**
 * Started service whose state lives in the fields below. That state is shared by both listener
 * classes, the two timers and the delayed configuration task. Listeners and telephony managers are
 * rebuilt on each start, so the fields hold the most recently created objects, which onDestroy or
 * the next start unregisters.
 */
@SuppressWarnings("deprecation")
public class SignalStrengthServiceMobile22 extends Service {
    
    /**
     * Name of the SharedPreferences file. onCreate and onStartCommand open it with
     * MODE_MULTI_PROCESS from Honeycomb on and read only the USE_SIM_02 key from it.
     */
    public static final String PREF_MOBILE_FILE_NAME22 = "prefmobilefile22";
    /**
     * Action of the SIM 1 broadcast. Sends from the SIM 1 listener carry the value as the
     * MOBILE_ASUNUMBER extra, and the out-of-service and power-off cases put "0" there. The sends
     * from onStartCommand and the delayed configuration task carry no extra.
     */
    public static String SIGNALSTRENGTHUPDATE22 = "de.melvono.huawei_telnet2.SIGNALSTRENGTHUPDATE22";
    public static String SERVICE_REMOVED = "de.melvono.huawei_telnet2.SERVICEREMOVEDMOBILE22";
    
    /**
     * Action of the SIM 2 broadcast. Only onCellInfoChanged of the SIM 2 listener attaches a
     * value, under the ASUNUMBER_SIM02 key; every other SIM 2 send has no extras.
     */
    public static String SIGNALSTRENGTHUPDATE22_SIM02 = "de.melvono.huawei_telnet2.SIGNALSTRENGTHUPDATE22_SIM02";

    /**
     * Same value as the platform's TelephonyManager.NETWORK_TYPE_LTE. The SIM 1 listener compares
     * getMyNetworkType results against it to choose the RSRP-based 4G path.
     */
    public static final int NETWORK_TYPE_LTE = 13;
    
    /**
     * Treated like LTE in the 4G tests of the SIM 1 GSM, CDMA and EVDO paths and of the SIM 2 GSM
     * path. The SIM 2 CDMA and EVDO paths test only plain LTE.
     */
    public static int NETWORK_TYPE_LTE_CA = 19; // Int for 4G LTE Carrier Aggregation
    public static int NETWORK_TYPE_GSM = 16; // Int for 2G GSM
    public static int NETWORK_TYPE_TD_SCDMA = 17; // Int for TD-SCDMA
    /**
     * Only the SIM 1 CDMA/EVDO range check uses this value, so an IWLAN network type there never
     * triggers the cell-info fallback.
     */
    public static int NETWORK_TYPE_IWLAN = 18; // Int for Wi-Fi calling
    
    /**
     * Only the SIM 2 GSM path uses this, which sends NR readings through the getLteRsrp branch.
     */
    public static int NETWORK_TYPE_NR = 20; // Int for 5G NR

    String TAG = "NetworkSignalInfoPro";
    
    private SharedPreferences preferences;
    /**
     * Written only by initDualSim, which sets a flag to true when its slot reports state 5 and
     * never clears the SIM 2 flag. Once a ready SIM 2 has been seen, later calls on this instance
     * keep returning true.
     */
    boolean DUAL_SIM_1_READY = false; // DUAL SIM
    boolean DUAL_SIM_2_READY = false; // DUAL SIM
    /**
     * Listener objects owned by this service. Each start, and for SIM 2 each counter2 cycle,
     * unregisters the old object before creating a new one, and onDestroy unregisters whichever is
     * current.
     */
    public MyPhoneStateListener phoneListener;
    public MyExPhoneStateListenerSim02 phoneListenerExSim02;
    
    /**
     * Platform manager for SIM 1. On Android N and later, with all permissions granted and two or
     * more active subscriptions, it is replaced by a copy bound to SUB_ID_SIM01, so
     * getMyNetworkType, getPhoneType and getAllCellInfo then read that subscription.
     */
    public TelephonyManager telManager;
    /**
     * MediaTek extended manager, used with slot index 1 for every SIM 2 call. It stays null while
     * SIM 2 was never set up, which is why each unregister step checks it for null first.
     */
    public TelephonyManagerEx telManagerEx;
    /**
     * One-second throttle: starting it goes with setting counter_runs, and its onFinish clears the
     * flag. Example: a send at 0 ms starts it, a callback at 400 ms finds counter_runs true and
     * sends nothing, and the first callback after onFinish near 1000 ms sends again.
     */
    private MyCount counter = new MyCount(1000, 1000);
    /**
     * Twelve-second cycle, started in onCreate and onStartCommand and restarted by its own
     * onFinish while the screen is on.
     */
    private MyCount2 counter2 = new MyCount2(12000, 1000);
    /**
     * Shared by both listeners, onStartCommand and the configuration task. A SIM 1 send therefore
     * also holds back a SIM 2 send within the same second, and the other way round.
     */
    private boolean counter_runs = false;
    
    /**
     * Holds the result of initDualSim. It decides whether SIM 2 is re-registered by counter2 and
     * announced by onStartCommand and the configuration task.
     */
    boolean USE_SIM_02 = false;
    Context context = null;
    
    /**
     * Last computed dBm readings. getMydBm also writes dbmwert and asunumber, whatever slot it is
     * asked for.
     */
    private int dbmwert = 0;
    private int dbmwert_sim02 = 0;
    
    /**
     * Public static, so the value outlives this instance. A new instance sees the previous value
     * until onCreate or onStartCommand resets it to 0.
     */
    public static int asunumber;
    public static int asunumber_sim02;
    
    /**
     * Private app files that hold the last value of each SIM as text. They are written after each
     * SIM 1 and SIM 2 reading and read back on start, so the string fields have a value before the
     * first callback.
     */
    private String FILENAME_NSI_ASUNUMBER = "file_nsi_asunumber";
    private String FILENAME_NSI_ASUNUMBER_SIM02 = "file_nsi_asunumber_sim02";
    
    /**
     * Text form of the last value. The SIM 1 callbacks other than onSignalStrengthsChanged resend
     * it unchanged, and it stays "0" when the file cannot be read.
     */
    public String str_my_asu = "0";
    public String str_my_asu_sim02 = "0";

    /**
     * Filled by isDualSIM_IS_DUAL_SIM_FROM_SubscriptionManager. The flag is true with two or more
     * active subscriptions, and the IDs come from list entries 0 and 1; -1 means not yet known.
     */
    private boolean IS_DUAL_SIM_FROM_SubscriptionManager = false;
    private int SUB_ID_SIM01 = -1;
    private int SUB_ID_SIM02 = -1;

        
    /**
     * Cancels both timers first so counter2 cannot register a new SIM 2 listener after teardown.
     * Then it unregisters each listener that was created; the null checks cover a SIM 2 listener
     * that was never set up.
     */
    public void onDestroy() {
        
        counter.cancel();
        counter2.cancel();
        
        if(telManagerEx != null && phoneListenerExSim02 != null){
            telManagerEx.listen(phoneListenerExSim02, PhoneStateListener.LISTEN_NONE, 1);
        }
        
        if(telManager != null && phoneListener != null){
            telManager.listen(phoneListener, PhoneStateListener.LISTEN_NONE);
        }
    }
    
    
    /**
     * This can run many times per service instance. Each call unregisters the listeners held in
     * the fields, then builds and registers new listener objects that onDestroy unregisters.
     */
    public int onStartCommand(Intent paramIntent, int flags, int startId) {
        // Stored in the field because initDualSim's callers, getMyNetworkType, the subscription
        // lookup and counter2 all take the context from here.
        context = this;
        
        // MODE_MULTI_PROCESS only exists from Honeycomb on, so older releases open the file in
        // private mode.
        if(Build.VERSION.SDK_INT >= Build.VERSION_CODES.HONEYCOMB)
            preferences = getSharedPreferences(PREF_MOBILE_FILE_NAME22, Context.MODE_MULTI_PROCESS);
        else
            preferences = getSharedPreferences(PREF_MOBILE_FILE_NAME22, Context.MODE_PRIVATE);
        
        USE_SIM_02 = preferences.getBoolean("USE_SIM_02", USE_SIM_02);
        
        // check-ONLY for the SIM02:
        USE_SIM_02 = initDualSim(context);
        
        // Now start the Dual SIM locator...
        if(USE_SIM_02 == true){ // SIM 2 (Slot 1)
            // Drops the previous SIM 2 registration before the fields are replaced. Without this
            // step, the old listener would keep receiving callbacks with no field left to
            // unregister it.
            if(telManagerEx != null && phoneListenerExSim02 != null){
                telManagerEx.listen(phoneListenerExSim02, PhoneStateListener.LISTEN_NONE, 1);
            }
            phoneListenerExSim02 = new MyExPhoneStateListenerSim02(); // MTK - Dual-SIM ?

            // A new TelephonyManagerEx is created on each start; the old one is only used above to
            // unregister.
            telManagerEx = new TelephonyManagerEx(context); // MTK - Dual-SIM ?
            // PERMISSION_GRANTED is 0 and a denial is -1, so the sum of the three checks is 0 only
            // when all three are granted. With one denial the sum is -1 and no listener is
            // registered.
            if(Build.VERSION.SDK_INT >= Build.VERSION_CODES.M){
                if((ContextCompat.checkSelfPermission(this, Manifest.permission.READ_PHONE_STATE) 
                        + ActivityCompat.checkSelfPermission(context, Manifest.permission.ACCESS_FINE_LOCATION) 
                        + ActivityCompat.checkSelfPermission(context, Manifest.permission.ACCESS_COARSE_LOCATION))==PackageManager.PERMISSION_GRANTED){
                    telManagerEx.listen(phoneListenerExSim02, PhoneStateListener.LISTEN_SERVICE_STATE|PhoneStateListener.LISTEN_CELL_LOCATION|PhoneStateListener.LISTEN_DATA_CONNECTION_STATE|PhoneStateListener.LISTEN_DATA_ACTIVITY|PhoneStateListener.LISTEN_SIGNAL_STRENGTHS|PhoneStateListener.LISTEN_CELL_INFO, 1);
                }
            } else {
                telManagerEx.listen(phoneListenerExSim02, PhoneStateListener.LISTEN_SERVICE_STATE|PhoneStateListener.LISTEN_CELL_LOCATION|PhoneStateListener.LISTEN_DATA_CONNECTION_STATE|PhoneStateListener.LISTEN_DATA_ACTIVITY|PhoneStateListener.LISTEN_SIGNAL_STRENGTHS|PhoneStateListener.LISTEN_CELL_INFO, 1);
            }
            // Resets the SIM 2 value and then restores its text from the file. A missing file
            // throws an IOException, which is ignored, so the text stays "0".
            asunumber_sim02 = 0;
            str_my_asu_sim02 = "0";
            try {
                str_my_asu_sim02 = ReadSettingsSim02(getBaseContext(), FILENAME_NSI_ASUNUMBER_SIM02);
            } catch (IOException e1) {
            }

        }
        // Same replacement rule as for SIM 2: unregister the old SIM 1 listener before building a
        // new one.
        if(telManager != null && phoneListener != null){
            telManager.listen(phoneListener, PhoneStateListener.LISTEN_NONE);
        }
        phoneListener = new MyPhoneStateListener();
        // A fresh manager from the system service replaces any subscription-bound copy left from a
        // previous start.
        telManager = (TelephonyManager)getSystemService(Context.TELEPHONY_SERVICE);
        if(Build.VERSION.SDK_INT >= Build.VERSION_CODES.M){
            // With any of the three permissions denied on Android 6 and later, the new SIM 1
            // listener is created but never registered, so no SIM 1 callbacks arrive.
            if((ContextCompat.checkSelfPermission(context, Manifest.permission.READ_PHONE_STATE) 
                    + ContextCompat.checkSelfPermission(context, Manifest.permission.ACCESS_FINE_LOCATION) 
                    + ContextCompat.checkSelfPermission(context, Manifest.permission.ACCESS_COARSE_LOCATION))==PackageManager.PERMISSION_GRANTED){
                if(Build.VERSION.SDK_INT >= Build.VERSION_CODES.N){
                    // The subscription lookup also fills SUB_ID_SIM01. Only when it reports two or
                    // more active subscriptions and an ID was found is the manager bound to that
                    // subscription.
                    IS_DUAL_SIM_FROM_SubscriptionManager = isDualSIM_IS_DUAL_SIM_FROM_SubscriptionManager();
                    if(IS_DUAL_SIM_FROM_SubscriptionManager && (SUB_ID_SIM01!=-1))
                        telManager = telManager.createForSubscriptionId(SUB_ID_SIM01);
                    telManager.listen(phoneListener, PhoneStateListener.LISTEN_SERVICE_STATE|PhoneStateListener.LISTEN_CELL_LOCATION|PhoneStateListener.LISTEN_DATA_CONNECTION_STATE|PhoneStateListener.LISTEN_DATA_ACTIVITY|PhoneStateListener.LISTEN_SIGNAL_STRENGTHS|PhoneStateListener.LISTEN_CELL_INFO);
                } else {
                    telManager.listen(phoneListener, PhoneStateListener.LISTEN_SERVICE_STATE|PhoneStateListener.LISTEN_CELL_LOCATION|PhoneStateListener.LISTEN_DATA_CONNECTION_STATE|PhoneStateListener.LISTEN_DATA_ACTIVITY|PhoneStateListener.LISTEN_SIGNAL_STRENGTHS|PhoneStateListener.LISTEN_CELL_INFO);
                }
            }
        } else {
            telManager.listen(phoneListener, PhoneStateListener.LISTEN_SERVICE_STATE|PhoneStateListener.LISTEN_CELL_LOCATION|PhoneStateListener.LISTEN_DATA_CONNECTION_STATE|PhoneStateListener.LISTEN_DATA_ACTIVITY|PhoneStateListener.LISTEN_SIGNAL_STRENGTHS|PhoneStateListener.LISTEN_CELL_INFO);
        }
        // Same reset-then-restore step as for SIM 2, using the SIM 1 file.
        asunumber = 0;
        str_my_asu = "0";
        try {
            str_my_asu = ReadSettingsSim01(getBaseContext(), FILENAME_NSI_ASUNUMBER);
        } catch (IOException e1) {
        }

        // With the screen off, the service stops right away instead of broadcasting; counter2 and
        // the signal callbacks apply the same rule.
        PowerManager powerManager = (PowerManager) getSystemService(POWER_SERVICE);
        if(powerManager.isScreenOn() == false){
            stopSelf();
        } else {
            // Broadcasts and the counter2 restart happen only while at least one widget of the
            // three provider classes is placed.
            if(!(countWidget(this)<=0)){
                // Throttle gate: if a throttled send happened within the last second, nothing is
                // sent here and counter2 is not restarted.
                if(counter_runs == false){
                    counter.cancel();
                    counter.start();
                    counter_runs = true;
                    
                    // This start-up broadcast carries no MOBILE_ASUNUMBER extra.
                    Intent intent = new Intent(SIGNALSTRENGTHUPDATE22);
                    sendBroadcast(intent);
                    
                    if(USE_SIM_02){
                        Intent intent2 = new Intent(SIGNALSTRENGTHUPDATE22_SIM02);
                        sendBroadcast(intent2);
                    } else {
                        // No used SIM 2
                    }
                    // Restarting counter2 here begins a fresh 12-second cycle from this start.
                    counter2.cancel();
                    counter2.start();
                }
            } else {
                // There is no Widget on the Home-Screen
            }
        }
        // START_STICKY asks the system to recreate the service if its process is killed. It does
        // not undo the stopSelf calls, which end the service normally.
        return START_STICKY;
    }

    /**
     * SIM 1 listener, registered on telManager. The signal callback computes and stores the value.
     * Every other callback only resends the stored str_my_asu through the throttle, or "0" when
     * out of service or powered off.
     */
    private class MyPhoneStateListener extends PhoneStateListener {
        /**
         * Chooses the formula first by the radio family from signalStrength.isGsm(), then by
         * network type, and stores the result in dbmwert and asunumber. On a non-LTE network, a
         * result at 0 or below or above 52 is replaced by checkDbm from the cell-info list when
         * one is available.
         */
        public void onSignalStrengthsChanged(SignalStrength signalStrength){
            super.onSignalStrengthsChanged(signalStrength);
            
            // With the screen off, the callback stops the service instead of computing; the
            // listeners are then unregistered in onDestroy.
            PowerManager powerManager = (PowerManager) getSystemService(POWER_SERVICE);
            if(powerManager.isScreenOn() == true){
                // Read once per callback so all branches below test the same type; it is -1 when
                // telManager is null.
                int nnt = getMyNetworkType();
                
                if (signalStrength.isGsm()) {
                    
                    // The | operator on two booleans gives the same result as ||, except that both
                    // sides are always evaluated.
                    if(nnt == NETWORK_TYPE_LTE|nnt == NETWORK_TYPE_LTE_CA){
                        // 4G:
                        try {
                            // getLteRsrp is looked up by name through reflection. This loop has no
                            // break, so every public method of that name is invoked and the last
                            // one wins. If no such method exists, dbmwert and asunumber keep their
                            // previous values.
                            for (Method method : SignalStrength.class.getMethods()) {
                                if (method.getName().equals("getLteRsrp")) {
                                    method.setAccessible(true);
                                    dbmwert = (Integer)method.invoke(signalStrength);
                                    // Example: an RSRP of -100 gives asunumber 40.
                                    asunumber = dbmwert + 140; // ASU = RSSI + 140 (da RSSI = ASU - 140)
                                    // sometimes dbmwert is 2^31-1 or other unreal values / too high/low:
                                    if(dbmwert > 2000 | dbmwert < -200){
                                        // Use the traditional value as fallback:
                                        dbmwert = 2 * signalStrength.getGsmSignalStrength() - 113;
                                        // The fallback applies when the reflected value is above
                                        // 2000 or below -200. Example: getGsmSignalStrength 20
                                        // gives dbmwert 2*20-113 = -73 and asunumber -73+140 = 67.
                                        asunumber = dbmwert + 140; // ASU = RSSI + 140 (da RSSI = ASU - 140)
                                    }
                                }
                            }
                        } catch (SecurityException e) { Log.e(TAG, "101. SecurityException: "+e);
                        } catch (IllegalArgumentException e) { Log.e(TAG, "102. IllegalArgumentException: "+e);
                        } catch (IllegalAccessException e) { Log.e(TAG, "103. IllegalAccessException: "+e);
                        } catch (InvocationTargetException e) { Log.e(TAG, "104. InvocationTargetException: "+e); }
                    } else {
                        // 3G+2G:
                        asunumber = signalStrength.getGsmSignalStrength(); 
                        // A value from 1 to 60 is taken as ASU and converted to dBm; for example,
                        // 15 gives 2*15-113 = -83. Zero, negative and larger values fall through
                        // to parsing the text form.
                        if ((asunumber > 0) && (asunumber <= 60))
                            dbmwert = 2 * asunumber-113;
                        else {
                            // Splits SignalStrength.toString() on single spaces and reads token 3
                            // as a dBm value. When that token is missing or not an integer, -83
                            // stays in place.
                            String[] markers = signalStrength.toString().split(" ");
                            float asu = -83;
                            try {
                                asu = Integer.parseInt(markers[3]);
                            } catch (NumberFormatException | ArrayIndexOutOfBoundsException localNumberFormatException) { }
                            dbmwert = (int) asu;
                            // Integer division truncates toward zero: -83 gives (-83+113)/2 = 15,
                            // -95 gives 9, and -120 gives -7/2 = -3.
                            asunumber = (dbmwert + 113) / 2;
                            // Token 3 parsing to 0 switches to token 1. If token 1 fails too,
                            // -83 is used.
                            if(dbmwert == 0){
                                try {
                                    // Example of the token 1 fallback: a token 1 of "-101" gives
                                    // dbmwert -101 and asunumber (-101+113)/2 = 6.
                                    asu = Integer.parseInt(markers[1]);
                                } catch (NumberFormatException | ArrayIndexOutOfBoundsException ex) {
                                    asu = -83;
                                }
                                dbmwert = (int) asu;
                                asunumber = (dbmwert + 113) / 2;
                            }
                        }
                    }
                    // Only non-LTE readings are checked here. If checkDbm finds no registered
                    // cell, or does not reach getMydBm because of permissions or the subscription
                    // count, the out-of-range value stays.
                    if(!(nnt == NETWORK_TYPE_LTE|nnt == NETWORK_TYPE_LTE_CA) && (asunumber<=0 | asunumber>52)){
                        checkDbm(1);
                    }
                    
                    // This broadcast goes out on every GSM signal callback while the screen is on,
                    // regardless of widgets or the throttle. The throttled send below may follow
                    // it with the same value.
                    str_my_asu = Integer.toString(asunumber);
                    Intent intent = new Intent(SIGNALSTRENGTHUPDATE22);
                    intent.putExtra("MOBILE_ASUNUMBER", str_my_asu);
                    sendBroadcast(intent);
                    try {
                        // The value is saved before the throttled send so a later start can
                        // restore it; write failures are only logged.
                        WriteSettingsSim01(getBaseContext(), str_my_asu, FILENAME_NSI_ASUNUMBER);
                    } catch (IOException e1) {
                        Log.e(TAG, "Error 478: MobileWidget-Service, IOException e: "+e1);
                    }
                    
                    // Second send with the same extra; it is skipped while counter_runs is true or
                    // no widget is placed.
                    if(!(countWidget(SignalStrengthServiceMobile22.this)<=0)){
                        if(counter_runs == false){
                            counter.cancel();
                            counter.start();
                            counter_runs = true;
                            Intent intent2 = new Intent(SIGNALSTRENGTHUPDATE22);
                            intent2.putExtra("MOBILE_ASUNUMBER", str_my_asu);
                            sendBroadcast(intent2);
                        }
                    } else {
                        // no Widget on the Home-Screen
                    }
                } else {
                    // determine the phone type (CDMA/EVDO):
                    int liNetworkType = telManager.getPhoneType();
                    // PHONE_TYPE_GSM=1. PHONE_TYPE_CDMA=2. PHONE_TYPE_SIP=3. PHONE_TYPE_NONE=0
                    if(liNetworkType==2){
                        // CDMA:
                        
                        if(nnt == NETWORK_TYPE_LTE|nnt == NETWORK_TYPE_LTE_CA){
                            // 4G:
                            try {
                                // CDMA 4G uses the same reflected RSRP reading and +140 offset as
                                // the GSM path, including the fallback for values outside -200 to
                                // 2000.
                                for (Method method : SignalStrength.class.getMethods()) {
                                    if (method.getName().equals("getLteRsrp")) {
                                        method.setAccessible(true);
                                        dbmwert = (Integer)method.invoke(signalStrength);
                                        asunumber = dbmwert + 140; // ASU = RSSI + 140 (da RSSI = ASU - 140)
                                        // sometimes dbmwert is 2^31-1 or other unreal values / too high/low:
                                        if(dbmwert > 2000 | dbmwert < -200){
                                            // Use the traditional value as fallback:
                                            dbmwert = 2 * signalStrength.getGsmSignalStrength() - 113;
                                            asunumber = dbmwert + 140; // ASU = RSSI + 140 (da RSSI = ASU - 140)
                                        }
                                    }
                                }
                            } catch (SecurityException e) { Log.e(TAG, "101. SecurityException: "+e);
                            } catch (IllegalArgumentException e) { Log.e(TAG, "102. IllegalArgumentException: "+e);
                            } catch (IllegalAccessException e) { Log.e(TAG, "103. IllegalAccessException: "+e);
                            } catch (InvocationTargetException e) { Log.e(TAG, "104. InvocationTargetException: "+e); }
                        } else {
                            // 3G:
                            int cdmaDbm = signalStrength.getCdmaDbm();
                            // Example: getCdmaDbm -90 gives asunumber (-90+113)/2 = 11.
                            asunumber = (cdmaDbm + 113) / 2; // TODO (check asunumber)
                            dbmwert = cdmaDbm;
                        }
                    } else {
                        // EVDO:
                        
                        if(nnt == NETWORK_TYPE_LTE|nnt == NETWORK_TYPE_LTE_CA){
                            // 4G:
                            try {
                                for (Method method : SignalStrength.class.getMethods()) {
                                    if (method.getName().equals("getLteRsrp")) {
                                        method.setAccessible(true);
                                        dbmwert = (Integer)method.invoke(signalStrength);
                                        asunumber = dbmwert + 140; // ASU = RSSI + 140 (da RSSI = ASU - 140)
                                        // sometimes dbmwert is 2^31-1 or other unreal values / too high/low:
                                        if(dbmwert > 2000 | dbmwert < -200){
                                            // Use the traditional value as fallback:
                                            dbmwert = 2 * signalStrength.getGsmSignalStrength() - 113;
                                            asunumber = dbmwert + 140; // ASU = RSSI + 140 (da RSSI = ASU - 140)
                                        }
                                    }
                                }
                            } catch (SecurityException e) { Log.e(TAG, "101. SecurityException: "+e);
                            } catch (IllegalArgumentException e) { Log.e(TAG, "102. IllegalArgumentException: "+e);
                            } catch (IllegalAccessException e) { Log.e(TAG, "103. IllegalAccessException: "+e);
                            } catch (InvocationTargetException e) { Log.e(TAG, "104. InvocationTargetException: "+e); }
                        } else {
                            // 3G+2G:
                            int evdoDbm = signalStrength.getEvdoDbm();
                            // Example: getEvdoDbm -75 gives asunumber (-75+113)/2 = 19.
                            asunumber = (evdoDbm + 113) / 2;
                            dbmwert = evdoDbm;
                        }
                    }
                    // Same out-of-range fallback as in the GSM path, except that IWLAN is also
                    // excluded from it.
                    if(!(nnt == NETWORK_TYPE_LTE|
                            nnt == NETWORK_TYPE_IWLAN|nnt == NETWORK_TYPE_LTE_CA) && 
                            (asunumber<=0 | asunumber>52)){
                        checkDbm(1);
                    }
                    
                    // The CDMA/EVDO path sends nothing before the throttle; the value only goes
                    // out through the throttled send below, and write errors are dropped without
                    // logging.
                    str_my_asu = Integer.toString(asunumber);
                    try {
                        WriteSettingsSim01(getBaseContext(), str_my_asu, FILENAME_NSI_ASUNUMBER);
                    } catch (IOException e1) {
                    }
                    
                    if(!(countWidget(SignalStrengthServiceMobile22.this)<=0)){
                        if(counter_runs == false){
                            counter.cancel();
                            counter.start();
                            counter_runs = true;
                            Intent intent2 = new Intent(SIGNALSTRENGTHUPDATE22);
                            intent2.putExtra("MOBILE_ASUNUMBER", str_my_asu);
                            sendBroadcast(intent2);
                        }
                    } else {
                        // no Widget on the Home-Screen
                    }
                }
            } else {
                stopSelf();
            }
        }
        /**
         * Data activity brings no reading, so this callback only resends the stored str_my_asu
         * through the widget and throttle gates. onCellLocationChanged, onCellInfoChanged and the
         * data connection callback below work the same way.
         */
        public void onDataActivity(int direction){
            super.onDataActivity(direction);
            if(!(countWidget(SignalStrengthServiceMobile22.this)<=0)){
                if(counter_runs == false){
                    counter.cancel();
                    counter.start();
                    counter_runs = true;
                    Intent intent = new Intent(SIGNALSTRENGTHUPDATE22);
                    intent.putExtra("MOBILE_ASUNUMBER", str_my_asu);
                    sendBroadcast(intent);
                }
            } else {
                // no Widget on the Home-Screen
            }
        }
        public void onCellLocationChanged(CellLocation location){
            if(!(countWidget(SignalStrengthServiceMobile22.this)<=0)){
                if(counter_runs == false){
                    counter.cancel();
                    counter.start();
                    counter_runs = true;
                    Intent intent = new Intent(SIGNALSTRENGTHUPDATE22);
                    intent.putExtra("MOBILE_ASUNUMBER", str_my_asu);
                    sendBroadcast(intent);
                }
            } else {
                // no Widget on the Home-Screen
            }
            super.onCellLocationChanged(location);
        }
        public void onCellInfoChanged(List<CellInfo> cellInfo){
            if(!(countWidget(SignalStrengthServiceMobile22.this)<=0)){
                if(counter_runs == false){
                    counter.cancel();
                    counter.start();
                    counter_runs = true;
                    Intent intent = new Intent(SIGNALSTRENGTHUPDATE22);
                    intent.putExtra("MOBILE_ASUNUMBER", str_my_asu);
                    sendBroadcast(intent);
                }
            } else {
                // no Widget on the Home-Screen
            }
            super.onCellInfoChanged(cellInfo);
        }
        /**
         * In service resends the stored value, and out of service or power off send "0" as the
         * extra. Any other state, such as emergency only, sends nothing.
         */
        public void onServiceStateChanged (ServiceState serviceState){
            if(serviceState.getState() == ServiceState.STATE_IN_SERVICE){
                if(!(countWidget(SignalStrengthServiceMobile22.this)<=0)){
                    if(counter_runs == false){
                        counter.cancel();
                        counter.start();
                        counter_runs = true;
                        Intent intent = new Intent(SIGNALSTRENGTHUPDATE22);
                        intent.putExtra("MOBILE_ASUNUMBER", str_my_asu);
                        sendBroadcast(intent);
                    }
                } else {
                    // no Widget on the Home-Screen
                }
            } else if(serviceState.getState() == ServiceState.STATE_OUT_OF_SERVICE){
                if(!(countWidget(SignalStrengthServiceMobile22.this)<=0)){
                    if(counter_runs == false){
                        counter.cancel();
                        counter.start();
                        counter_runs = true;
                        Intent intent = new Intent(SIGNALSTRENGTHUPDATE22);
                        intent.putExtra("MOBILE_ASUNUMBER", "0");
                        sendBroadcast(intent);
                    }
                } else {
                    // no Widget on the Home-Screen
                }
            } else if(serviceState.getState() == ServiceState.STATE_POWER_OFF){
                if(!(countWidget(SignalStrengthServiceMobile22.this)<=0)){
                    if(counter_runs == false){
                        counter.cancel();
                        counter.start();
                        counter_runs = true;
                        Intent intent = new Intent(SIGNALSTRENGTHUPDATE22);
                        intent.putExtra("MOBILE_ASUNUMBER", "0");
                        sendBroadcast(intent);
                    }
                } else {
                    // no Widget on the Home-Screen
                }
            }
            super.onServiceStateChanged(serviceState);
        }
        /**
         * Only DATA_DISCONNECTED and DATA_CONNECTED trigger a send, both with the stored value;
         * connecting and suspended states send nothing.
         */
        public void onDataConnectionStateChanged(int state){
            if (state == TelephonyManager.DATA_DISCONNECTED) {
                if(!(countWidget(SignalStrengthServiceMobile22.this)<=0)){
                    if(counter_runs == false){
                        counter.cancel();
                        counter.start();
                        counter_runs = true;
                        Intent intent = new Intent(SIGNALSTRENGTHUPDATE22);
                        intent.putExtra("MOBILE_ASUNUMBER", str_my_asu);
                        sendBroadcast(intent);
                    }
                } else {
                    // no Widget on the Home-Screen
                }
            } else if (state == TelephonyManager.DATA_CONNECTED) {
                if(!(countWidget(SignalStrengthServiceMobile22.this)<=0)){
                    if(counter_runs == false){
                        counter.cancel();
                        counter.start();
                        counter_runs = true;
                        Intent intent = new Intent(SIGNALSTRENGTHUPDATE22);
                        intent.putExtra("MOBILE_ASUNUMBER", str_my_asu);
                        sendBroadcast(intent);
                    }
                } else {
                    // no Widget on the Home-Screen
                }
            }
            super.onDataConnectionStateChanged(state);
        }
    };
    
    /**
     * SIM 2 listener, registered on telManagerEx for slot 1. It follows the SIM 1 listener but
     * writes the _sim02 fields and file, sends SIGNALSTRENGTHUPDATE22_SIM02 and never calls
     * checkDbm.
     */
    private class MyExPhoneStateListenerSim02 extends PhoneStateListener {
        /**
         * Unlike SIM 1, this path does not range-check the value or send it ahead of the throttle.
         * The value is only written to the SIM 2 file, and a broadcast without an extra goes out
         * through the widget and throttle gates.
         */
        public void onSignalStrengthsChanged(SignalStrength signalStrength){
            super.onSignalStrengthsChanged(signalStrength);

            PowerManager powerManager = (PowerManager) getSystemService(POWER_SERVICE);
            if(powerManager.isScreenOn() == true){
                
                // Network type for SIM 2 comes from slot 1 of TelephonyManagerEx. The GSM path
                // takes the 4G branch for LTE, LTE_CA and NR; the CDMA/EVDO paths only for LTE.
                int nnt = telManagerEx.getNetworkType(1);
                
                if(signalStrength.isGsm()) {
                    
                    if(nnt == TelephonyManager.NETWORK_TYPE_LTE | nnt == NETWORK_TYPE_LTE_CA | nnt == NETWORK_TYPE_NR){
                        // 4G:
                        try {
                            for (Method method : SignalStrength.class.getMethods()) {
                                // Only the RSRP getter is used, and its result gets the +140
                                // offset.
                                if (method.getName().equals("getLteRsrp")) {
                                    // The first matching method is invoked without setAccessible,
                                    // and its result is used as it is, with no check for values
                                    // outside -200 to 2000. Example: -110 gives asunumber_sim02
                                    // 30.
                                    dbmwert_sim02 = (Integer)method.invoke(signalStrength);
                                    asunumber_sim02 = dbmwert_sim02 + 140; 
                                    // ASU = RSSI + 140 (da RSSI = ASU - 140)
                                    break;
                                }
                            }
                        } catch (SecurityException e) { e.printStackTrace();
                        } catch (IllegalArgumentException e) { e.printStackTrace();
                        } catch (IllegalAccessException e) { e.printStackTrace();
                        } catch (InvocationTargetException e) { e.printStackTrace(); }
                    } else {
                        // 3G+2G:
                        asunumber_sim02 = signalStrength.getGsmSignalStrength(); 
                        // Same ASU conversion as for SIM 1; for example, 10 gives 2*10-113 = -93.
                        if ((asunumber_sim02 > 0) && (asunumber_sim02 <= 60))
                            dbmwert_sim02 = 2 * asunumber_sim02 - 113;
                        else {
                            // Same text fallback as for SIM 1: token 3, or -83 when it is not an
                            // integer, then token 1 when token 3 parsed as 0.
                            String[] markers = signalStrength.toString().split(" ");
                            float asu = -83;
                            try {
                                asu = Integer.parseInt(markers[3]);
                            } catch (NumberFormatException localNumberFormatException) { }
                            dbmwert_sim02 = (int) asu;
                            asunumber_sim02 = (dbmwert_sim02 + 113) / 2;
                            if(dbmwert_sim02 == 0){
                                try {
                                    asu = Integer.parseInt(markers[1]);
                                } catch (NumberFormatException ex) {
                                    Log.e(TAG, "ERROR. NumberFormatException: "+ex);
                                    asu = -83;
                                }
                                dbmwert_sim02 = (int) asu;
                                asunumber_sim02 = (dbmwert_sim02 + 113) / 2;
                            }
                        }
                    }
                    
                    // With no checkDbm call, an out-of-range SIM 2 value is stored and announced
                    // as computed.
                    str_my_asu_sim02 = Integer.toString(asunumber_sim02);
                    try {
                        WriteSettingsSim02(getBaseContext(), str_my_asu_sim02, FILENAME_NSI_ASUNUMBER_SIM02);
                    } catch (IOException e1) {
                    }

                    if(!(countWidget(SignalStrengthServiceMobile22.this)<=0)){
                        if(counter_runs == false){
                            counter.cancel();
                            counter.start();
                            counter_runs = true;
                            Intent intent2 = new Intent(SIGNALSTRENGTHUPDATE22_SIM02);
                            sendBroadcast(intent2);
                        }
                    } else {
                        // no Widget on the Home-Screen
                    }
                } else {
                    // determine the phone type (CDMA/EVDO):
                    int liNetworkType = telManagerEx.getPhoneType(1);
                    // PHONE_TYPE_GSM=1. PHONE_TYPE_CDMA=2. PHONE_TYPE_SIP=3. PHONE_TYPE_NONE=0
                    if(liNetworkType==2){
                        // CDMA:
                        
                        if(nnt == TelephonyManager.NETWORK_TYPE_LTE){
                            // 4G:
                            try {
                                // For SIM 2, the CDMA and EVDO paths treat only plain LTE as 4G;
                                // LTE_CA and NR fall to the getCdmaDbm or getEvdoDbm formula.
                                for (Method method : SignalStrength.class.getMethods()) {
                                    if (method.getName().equals("getLteRsrp")) {
                                        dbmwert_sim02 = (Integer)method.invoke(signalStrength);
                                        asunumber_sim02 = dbmwert_sim02 + 140; 
                                        // ASU = RSSI + 140 (da RSSI = ASU - 140)
                                        break;
                                    }
                                }
                            } catch (SecurityException e) { e.printStackTrace();
                            } catch (IllegalArgumentException e) { e.printStackTrace();
                            } catch (IllegalAccessException e) { e.printStackTrace();
                            } catch (InvocationTargetException e) { e.printStackTrace(); }
                        } else {
                            // 3G:
                            int cdmaDbm = signalStrength.getCdmaDbm();
                            // Example: getCdmaDbm -105 gives asunumber_sim02 (-105+113)/2 = 4.
                            asunumber_sim02 = (cdmaDbm + 113) / 2; // TODO (check asunumber)
                            dbmwert_sim02 = cdmaDbm;
                        }
                    } else {
                        // EVDO:
                        
                        if(nnt == TelephonyManager.NETWORK_TYPE_LTE){
                            // 4G:
                            try {
                                for (Method method : SignalStrength.class.getMethods()) {
                                    if (method.getName().equals("getLteRsrp")) {
                                        dbmwert_sim02 = (Integer)method.invoke(signalStrength);
                                        asunumber_sim02 = dbmwert_sim02 + 140; 
                                        // ASU = RSSI + 140 (da RSSI = ASU - 140)
                                        break;
                                    }
                                }
                            } catch (SecurityException e) { e.printStackTrace();
                            } catch (IllegalArgumentException e) { e.printStackTrace();
                            } catch (IllegalAccessException e) { e.printStackTrace();
                            } catch (InvocationTargetException e) { e.printStackTrace(); }
                        } else {
                            // 3G+2G:
                            int evdoDbm = signalStrength.getEvdoDbm();
                            // Example: getEvdoDbm -60 gives asunumber_sim02 (-60+113)/2 = 26.
                            asunumber_sim02 = (evdoDbm + 113) / 2;
                            dbmwert_sim02 = evdoDbm;
                        }
                    }

                    str_my_asu_sim02 = Integer.toString(asunumber_sim02);
                    try {
                        WriteSettingsSim02(getBaseContext(), str_my_asu_sim02, FILENAME_NSI_ASUNUMBER_SIM02);
                    } catch (IOException e1) {
                    }

                    if(!(countWidget(SignalStrengthServiceMobile22.this)<=0)){
                        if(counter_runs == false){
                            counter.cancel();
                            counter.start();
                            counter_runs = true;
                            Intent intent2 = new Intent(SIGNALSTRENGTHUPDATE22_SIM02);
                            sendBroadcast(intent2);
                        }
                    } else {
                        // no Widget on the Home-Screen
                    }
                }
            } else {
                stopSelf();
            }
        }
        /**
         * As for SIM 1, the callbacks other than signal strength bring no new reading and only
         * send the SIM 2 action through the widget and throttle gates.
         */
        public void onDataActivity(int direction){
            super.onDataActivity(direction);

            if(!(countWidget(SignalStrengthServiceMobile22.this)<=0)){
                if(counter_runs == false){
                    counter.cancel();
                    counter.start();
                    counter_runs = true;
                    Intent intent2 = new Intent(SIGNALSTRENGTHUPDATE22_SIM02);
                    sendBroadcast(intent2);
                }
            } else {
                // no Widget on the Home-Screen
            }
        }
        public void onCellLocationChanged(CellLocation location){
            super.onCellLocationChanged(location);
            if(!(countWidget(SignalStrengthServiceMobile22.this)<=0)){
                if(counter_runs == false){
                    counter.cancel();
                    counter.start();
                    counter_runs = true;
                    Intent intent2 = new Intent(SIGNALSTRENGTHUPDATE22_SIM02);
                    sendBroadcast(intent2);
                }
            } else {
                // no Widget on the Home-Screen
            }
        }
        public void onCellInfoChanged(List<CellInfo> cellInfo){
            super.onCellInfoChanged(cellInfo);
            if(!(countWidget(SignalStrengthServiceMobile22.this)<=0)){
                if(counter_runs == false){
                    counter.cancel();
                    counter.start();
                    counter_runs = true;
                    Intent intent2 = new Intent(SIGNALSTRENGTHUPDATE22_SIM02);
                    // This is the only SIM 2 send that carries the stored text, under the
                    // ASUNUMBER_SIM02 key.
                    intent2.putExtra("ASUNUMBER_SIM02", str_my_asu_sim02);
                    sendBroadcast(intent2);
                }
            } else {
                // no Widget on the Home-Screen
            }
        }
        /**
         * In service, out of service and power off all send the same SIM 2 broadcast without
         * extras; other states send nothing.
         */
        public void onServiceStateChanged (ServiceState serviceState){
            if(serviceState.getState() == ServiceState.STATE_IN_SERVICE){
                if(!(countWidget(SignalStrengthServiceMobile22.this)<=0)){
                    if(counter_runs == false){
                        counter.cancel();
                        counter.start();
                        counter_runs = true;
                        Intent intent2 = new Intent(SIGNALSTRENGTHUPDATE22_SIM02);
                        sendBroadcast(intent2);
                    }
                } else {
                    // no Widget on the Home-Screen
                }
            } else if(serviceState.getState() == ServiceState.STATE_OUT_OF_SERVICE){
                if(!(countWidget(SignalStrengthServiceMobile22.this)<=0)){
                    if(counter_runs == false){
                        counter.cancel();
                        counter.start();
                        counter_runs = true;
                        Intent intent2 = new Intent(SIGNALSTRENGTHUPDATE22_SIM02);
                        sendBroadcast(intent2);
                    }
                } else {
                    // no Widget on the Home-Screen
                }
            } else if(serviceState.getState() == ServiceState.STATE_POWER_OFF){
                if(!(countWidget(SignalStrengthServiceMobile22.this)<=0)){
                    if(counter_runs == false){
                        counter.cancel();
                        counter.start();
                        counter_runs = true;
                        Intent intent2 = new Intent(SIGNALSTRENGTHUPDATE22_SIM02);
                        sendBroadcast(intent2);
                    }
                } else {
                    // no Widget on the Home-Screen
                }
            }
            super.onServiceStateChanged(serviceState);
        }
        /**
         * Only the connected and disconnected states send the SIM 2 broadcast.
         */
        public void onDataConnectionStateChanged(int state){
            super.onDataConnectionStateChanged(state);
            if (state == TelephonyManager.DATA_DISCONNECTED) {
                if(!(countWidget(SignalStrengthServiceMobile22.this)<=0)){
                    if(counter_runs == false){
                        counter.cancel();
                        counter.start();
                        counter_runs = true;
                        Intent intent2 = new Intent(SIGNALSTRENGTHUPDATE22_SIM02);
                        sendBroadcast(intent2);
                    }
                } else {
                    // no Widget on the Home-Screen
                }
            } else if (state == TelephonyManager.DATA_CONNECTED) {
                if(!(countWidget(SignalStrengthServiceMobile22.this)<=0)){
                    if(counter_runs == false){
                        counter.cancel();
                        counter.start();
                        counter_runs = true;
                        Intent intent2 = new Intent(SIGNALSTRENGTHUPDATE22_SIM02);
                        sendBroadcast(intent2);
                    }
                } else {
                    // no Widget on the Home-Screen
                }
            }
        }
    };
    
    /**
     * Returning null means clients cannot bind, so the service is used only as a started service.
     */
    @Override
    public IBinder onBind(Intent paramIntent) {
        return null;
    }

    /**
     * Runs once per instance before the first onStartCommand and registers the same listeners. It
     * unregisters nothing, since the listener fields are still empty at this point, and it starts
     * the 12-second counter2 cycle.
     */
    @Override
    public void onCreate() {
        super.onCreate();

        context = this;
        
        if(Build.VERSION.SDK_INT >= Build.VERSION_CODES.HONEYCOMB)
            preferences = getSharedPreferences(PREF_MOBILE_FILE_NAME22, Context.MODE_MULTI_PROCESS);
        else
            preferences = getSharedPreferences(PREF_MOBILE_FILE_NAME22, Context.MODE_PRIVATE);
        USE_SIM_02 = preferences.getBoolean("USE_SIM_02", USE_SIM_02);

        // check-ONLY for the SIM02:
        USE_SIM_02 = initDualSim(context);

        // Now start the Dual SIM locator...
        if(initDualSim(context) == true){ // MTK - Dual-SIM ?

            // SIM 2 is set up only when initDualSim returns true; the registration uses the same
            // all-permissions sum test as onStartCommand.
            phoneListenerExSim02 = new MyExPhoneStateListenerSim02(); // MTK - Dual-SIM ?

            telManagerEx = new TelephonyManagerEx(context); // MTK - Dual-SIM ?
            if(Build.VERSION.SDK_INT >= Build.VERSION_CODES.M){
                if((ContextCompat.checkSelfPermission(context, Manifest.permission.READ_PHONE_STATE) 
                        + ContextCompat.checkSelfPermission(context, Manifest.permission.ACCESS_FINE_LOCATION) 
                        + ContextCompat.checkSelfPermission(context, Manifest.permission.ACCESS_COARSE_LOCATION))==PackageManager.PERMISSION_GRANTED){
                    telManagerEx.listen(phoneListenerExSim02, PhoneStateListener.LISTEN_SERVICE_STATE|PhoneStateListener.LISTEN_CELL_LOCATION|PhoneStateListener.LISTEN_DATA_CONNECTION_STATE|PhoneStateListener.LISTEN_DATA_ACTIVITY|PhoneStateListener.LISTEN_SIGNAL_STRENGTHS|PhoneStateListener.LISTEN_CELL_INFO, 1);
                }
            } else {
                telManagerEx.listen(phoneListenerExSim02, PhoneStateListener.LISTEN_SERVICE_STATE|PhoneStateListener.LISTEN_CELL_LOCATION|PhoneStateListener.LISTEN_DATA_CONNECTION_STATE|PhoneStateListener.LISTEN_DATA_ACTIVITY|PhoneStateListener.LISTEN_SIGNAL_STRENGTHS|PhoneStateListener.LISTEN_CELL_INFO, 1);
            }
            asunumber_sim02 = 0;
        }
        
        phoneListener = new MyPhoneStateListener();
        telManager = (TelephonyManager)getSystemService(Context.TELEPHONY_SERVICE);
        if(Build.VERSION.SDK_INT >= Build.VERSION_CODES.M){
            if((ContextCompat.checkSelfPermission(context, Manifest.permission.READ_PHONE_STATE) 
                    + ContextCompat.checkSelfPermission(context, Manifest.permission.ACCESS_FINE_LOCATION) 
                    + ContextCompat.checkSelfPermission(context, Manifest.permission.ACCESS_COARSE_LOCATION))==PackageManager.PERMISSION_GRANTED){
                if(Build.VERSION.SDK_INT >= Build.VERSION_CODES.N){
                    IS_DUAL_SIM_FROM_SubscriptionManager = isDualSIM_IS_DUAL_SIM_FROM_SubscriptionManager();
                    if(IS_DUAL_SIM_FROM_SubscriptionManager && (SUB_ID_SIM01!=-1))
                        telManager = telManager.createForSubscriptionId(SUB_ID_SIM01);
                    telManager.listen(phoneListener, PhoneStateListener.LISTEN_SERVICE_STATE|PhoneStateListener.LISTEN_CELL_LOCATION|PhoneStateListener.LISTEN_DATA_CONNECTION_STATE|PhoneStateListener.LISTEN_DATA_ACTIVITY|PhoneStateListener.LISTEN_SIGNAL_STRENGTHS|PhoneStateListener.LISTEN_CELL_INFO);
                } else {
                    telManager.listen(phoneListener, PhoneStateListener.LISTEN_SERVICE_STATE|PhoneStateListener.LISTEN_CELL_LOCATION|PhoneStateListener.LISTEN_DATA_CONNECTION_STATE|PhoneStateListener.LISTEN_DATA_ACTIVITY|PhoneStateListener.LISTEN_SIGNAL_STRENGTHS|PhoneStateListener.LISTEN_CELL_INFO);
                }
            }
        } else {
            telManager.listen(phoneListener, PhoneStateListener.LISTEN_SERVICE_STATE|PhoneStateListener.LISTEN_CELL_LOCATION|PhoneStateListener.LISTEN_DATA_CONNECTION_STATE|PhoneStateListener.LISTEN_DATA_ACTIVITY|PhoneStateListener.LISTEN_SIGNAL_STRENGTHS|PhoneStateListener.LISTEN_CELL_INFO);
        }
        // Only the numeric value is reset here; str_my_asu keeps its initial "0" until
        // onStartCommand reads the file.
        asunumber = 0;
        // counter2 is cancelled before it starts, so the cycle always begins from a full 12
        // seconds.
        counter2.cancel();
        counter2.start();
    }
    
    /**
     * Has an empty body, so removing the task triggers nothing in this service.
     */
    @Override
    public void onTaskRemoved(Intent rootIntent){
    }

    /**
     * Replaces the file's content with data, because MODE_PRIVATE truncates an existing file and
     * both API branches open it the same way. An IOException from opening or writing goes to the
     * caller.
     */
    public static void WriteSettingsSim01(Context context, String data, String file_name) throws IOException {
        
        FileOutputStream fOut;
        if(Build.VERSION.SDK_INT >= Build.VERSION_CODES.HONEYCOMB)
            fOut = context.openFileOutput(file_name, Context.MODE_PRIVATE);
        else
            fOut = context.openFileOutput(file_name, Context.MODE_PRIVATE);
        OutputStreamWriter osw = new OutputStreamWriter(fOut); 
        // Closing the writer first flushes its encoded characters into fOut and closes fOut with
        // it, so the later fOut.close() has no further effect.
        osw.write(data);
        osw.close();
        fOut.close(); // IOException
    }

    /**
     * Same as WriteSettingsSim01; callers pass the SIM 2 file name.
     */
    public static void WriteSettingsSim02(Context context, String data, String file_name) throws IOException {
        
        FileOutputStream fOut;
        if(Build.VERSION.SDK_INT >= Build.VERSION_CODES.HONEYCOMB)
            fOut = context.openFileOutput(file_name, Context.MODE_PRIVATE);
        else
            fOut = context.openFileOutput(file_name, Context.MODE_PRIVATE);
        OutputStreamWriter osw = new OutputStreamWriter(fOut); 
        osw.write(data);
        osw.close();
        fOut.close(); // IOException
    }

    /**
     * Reads the whole file as text in one read call. A missing file throws FileNotFoundException,
     * an IOException, which callers catch so the text stays "0".
     */
    public static String ReadSettingsSim01(Context context, String file_name) throws IOException {
        
        FileInputStream fIn = context.openFileInput(file_name);
        InputStreamReader isr = new InputStreamReader(fIn);
        // The buffer is sized by available() in bytes. For the ASCII digits and minus sign written
        // by Integer.toString, this equals the character count: "-3" is 2 bytes and 2 chars.
        char[] inputBuffer= new char[fIn.available()];
        isr.read(inputBuffer);
        String data = new String(inputBuffer);
        isr.close();
        fIn.close();
        return data;
    }

    /**
     * Same as ReadSettingsSim01; callers pass the SIM 2 file name.
     */
    public static String ReadSettingsSim02(Context context, String file_name) throws IOException {
        
        FileInputStream fIn = context.openFileInput(file_name);
        InputStreamReader isr = new InputStreamReader(fIn);
        char[] inputBuffer= new char[fIn.available()];
        isr.read(inputBuffer);
        String data = new String(inputBuffer);
        isr.close();
        fIn.close();
        return data;
    }

    /**
     * Adds up the placed widget IDs of the three mobile widget provider classes, and callers only
     * test whether the total is above 0. A null manager or ID array adds nothing. Example: two
     * widgets of the first kind and one of the third give 3.
     */
    public int countWidget(Context context) {
        
        int res = 0;
        
        ComponentName testWidget11 = new ComponentName(context, MyWidgetProviderMobile11.class);
        AppWidgetManager re11 = AppWidgetManager.getInstance(context);
        int[] res11;
        if((re11 != null) && ((res11 = re11.getAppWidgetIds(testWidget11))!=null)){
        res += res11.length;
        }

        ComponentName testWidget21 = new ComponentName(context, MyWidgetProviderMobile21.class);
        AppWidgetManager re21 = AppWidgetManager.getInstance(context);
        if(re21 != null){
              int[] res21 = re21.getAppWidgetIds(testWidget21);
              if(res21!=null)
                  res += res21.length;
        }

        ComponentName testWidget22 = new ComponentName(context, MyWidgetProviderMobile22.class);
        AppWidgetManager re22 = AppWidgetManager.getInstance(context);
        if(re22 != null){
              int[] res22 = re22.getAppWidgetIds(testWidget22);
              if(res22!=null)
                  res += res22.length;
        }
        
        return res;
    }


    /**
     * The posted task runs on the Looper of the thread that calls this method. It repeats
     * onStartCommand's start-up broadcasts, without extras, under the same widget and throttle
     * gates, but leaves counter2 alone.
     */
    @Override
    public void onConfigurationChanged(Configuration newConfig) {
        // Refresh the widgets 5.5 s after the configuration change
        new Handler().postDelayed(new Runnable() {
          @Override
          public void run() {
            if(!(countWidget(SignalStrengthServiceMobile22.this)<=0)){
                if(!counter_runs){
                    counter.cancel();
                    counter.start();
                    counter_runs = true;
                    
                    Intent intent = new Intent(SIGNALSTRENGTHUPDATE22);
                    sendBroadcast(intent);
                    
                    if(USE_SIM_02){
                        Intent intent2 = new Intent(SIGNALSTRENGTHUPDATE22_SIM02);
                        sendBroadcast(intent2);
                    } else {
                        // No used SIM 2
                    }
                }
            } else {
                // There is no Widget on the Home-Screen
            }
          }
        }, 5500);
    }

    /**
     * One-shot one-second timer whose ticks do nothing. Only its finish matters: it clears
     * counter_runs, which reopens the broadcast gate.
     */
    private class MyCount extends CountDownTimer {
        public MyCount(long paramLong1, long paramLong2) {
            super(paramLong1, paramLong2);
        }
        public void onFinish() {
            counter_runs = false;
        }
        public void onTick(long paramLong) {
        }
    }
    
    /**
     * Twelve-second repeating cycle. Each finish either stops the service when the screen is off
     * or refreshes SIM 2 and restarts itself.
     */
    private class MyCount2 extends CountDownTimer {
        public MyCount2(long paramLong1, long paramLong2) {
            super(paramLong1, paramLong2);
        }
        public void onFinish() {

            PowerManager powerManager = (PowerManager) getSystemService(POWER_SERVICE);
            // With the screen off the cycle ends here, because start is not called again, and
            // stopSelf ends the service.
            if(powerManager.isScreenOn() == false){
                stopSelf();
            } else {
                // When SIM 2 is in use, the previous listener is unregistered, and a new listener
                // and a new TelephonyManagerEx are created on each cycle and registered for slot 1
                // when the permissions allow it. The SIM 2 value
                // is then reloaded from its file, or stays "0" if the file is missing.
                if(USE_SIM_02){
                    
                    if(telManagerEx != null && phoneListenerExSim02 != null){
                        telManagerEx.listen(phoneListenerExSim02, PhoneStateListener.LISTEN_NONE, 1);
                    }
                    phoneListenerExSim02 = new MyExPhoneStateListenerSim02(); // MTK - Dual-SIM ?

                    telManagerEx = new TelephonyManagerEx(context); // MTK - Dual-SIM ?
                    // Below Android 6 the registration needs no runtime check. From Android 6 on,
                    // all three permissions must be granted, which the sum test shows by giving 0.
                    if((Build.VERSION.SDK_INT < Build.VERSION_CODES.M) || 
                            (ContextCompat.checkSelfPermission(context, Manifest.permission.READ_PHONE_STATE) 
                            + ContextCompat.checkSelfPermission(context, Manifest.permission.ACCESS_FINE_LOCATION) 
                            + ContextCompat.checkSelfPermission(context, Manifest.permission.ACCESS_COARSE_LOCATION))==PackageManager.PERMISSION_GRANTED){
                        telManagerEx.listen(phoneListenerExSim02, PhoneStateListener.LISTEN_SERVICE_STATE|PhoneStateListener.LISTEN_CELL_LOCATION|PhoneStateListener.LISTEN_DATA_CONNECTION_STATE|PhoneStateListener.LISTEN_DATA_ACTIVITY|PhoneStateListener.LISTEN_SIGNAL_STRENGTHS|PhoneStateListener.LISTEN_CELL_INFO, 1);
                    }
                    asunumber_sim02 = 0;
                    str_my_asu_sim02 = "0";
                    try {
                        str_my_asu_sim02 = ReadSettingsSim02(getBaseContext(), FILENAME_NSI_ASUNUMBER_SIM02);
                    } catch (IOException e1) {
                    }
                }
                
                // Restarting from onFinish keeps the 12-second cycle going until the screen is
                // found off or onDestroy cancels it.
                counter2.start();
            }
        }
        public void onTick(long paramLong) {
        }
    }

    /**
     * Decides whether SIM 2 should be used by reading the SIM states of slots 0 and 1 through
     * TelephonyManagerEx. Traced through the branches, it returns the DUAL_SIM_2_READY flag: true
     * when SIM 2 is ready, whether or not SIM 1 is, and false otherwise. If constructing
     * TelephonyManagerEx throws an Exception or NoClassDefFoundError, it returns false without
     * touching the flags.
     */
    public boolean initDualSim(Context paramContext) { 
        // check SIM status
        TelephonyManagerEx tmex = null;
        try
        {
            tmex = new TelephonyManagerEx(paramContext);
        }
        catch (Exception | NoClassDefFoundError e) 
        {
            return false;
        }
        // Slot index 0 is SIM 1 and index 1 is SIM 2, matching the slot 1 used for every SIM 2
        // listener call.
        int simState1 = tmex.getSimState(0);
        int simState2 = tmex.getSimState(1);
        // A state of 5 marks a slot ready; other states leave the flag as it was, which may
        // already be true from an earlier call.
        if (simState1 == 5) {
            DUAL_SIM_1_READY = true;
        }
        
        if(Build.VERSION.SDK_INT >= Build.VERSION_CODES.M){
            DUAL_SIM_1_READY = false; // SIM 1 is ignored from Android 6 on
        }
        
        if (simState2 == 5) {
            DUAL_SIM_2_READY = true;
        }
        
        // Truth table: (false, true) and (true, true) give true, and (true, false) gives false.
        // (false, false) falls through to the last line, which also gives false.
        if((DUAL_SIM_1_READY == false) & (DUAL_SIM_2_READY == true)){ // SIM 2 (Slot 1)
            return true;
        } else if((DUAL_SIM_1_READY == true) & (DUAL_SIM_2_READY == false)){ // SIM 1 (Slot 0)
            return false;
        } else if((DUAL_SIM_1_READY == true) & (DUAL_SIM_2_READY == true)) { // SIM 1 (Slot 0), SIM 2 (Slot 1)
            return true;
        }
        return DUAL_SIM_1_READY & DUAL_SIM_2_READY;
    }
    
    /**
     * Returns true when two or more subscriptions are active, and also stores the IDs of the first
     * two list entries in SUB_ID_SIM01 and SUB_ID_SIM02. Below Android N or without
     * READ_PHONE_STATE it returns false and leaves the IDs unchanged.
     */
    private boolean isDualSIM_IS_DUAL_SIM_FROM_SubscriptionManager(){
        
        if(Build.VERSION.SDK_INT < Build.VERSION_CODES.N)
            return false;
        
        boolean dual_sim = false;
        int num_entries = 0;

        if((ContextCompat.checkSelfPermission(context, Manifest.permission.READ_PHONE_STATE))==PackageManager.PERMISSION_GRANTED){
            SubscriptionManager subscriptionManager;
            subscriptionManager = (SubscriptionManager)context.getSystemService(Context.TELEPHONY_SUBSCRIPTION_SERVICE);
            @SuppressLint("MissingPermission") List<SubscriptionInfo> subInfoList = subscriptionManager.getActiveSubscriptionInfoList();
            // Example: with one active SIM the count is 1, so the result is false and only
            // SUB_ID_SIM01 is refreshed; SUB_ID_SIM02 keeps its earlier value.
            if(subscriptionManager.getActiveSubscriptionInfoCount()>=2)
                dual_sim = true;
            else
                dual_sim = false;
            num_entries = subscriptionManager.getActiveSubscriptionInfoCount();
            // A null list leaves both IDs unchanged; entries past index 1 are ignored.
            if(subInfoList!=null){
                for (int j = 0; j < subInfoList.size(); ++j) {
                    if(j==0)
                        SUB_ID_SIM01 = subInfoList.get(j).getSubscriptionId();
                    if(j==1)
                        SUB_ID_SIM02 = subInfoList.get(j).getSubscriptionId();
                }
            }
        }
        return dual_sim;
    }
    
    /**
     * Returns the network type that the SIM 1 listener branches on, or -1 when telManager has not
     * been set.
     */
    private int getMyNetworkType(){

        int myNetworkType = -1;
        if(telManager == null)
            return myNetworkType;
        if(Build.VERSION.SDK_INT >= Build.VERSION_CODES.N){
            if(ContextCompat.checkSelfPermission(context, Manifest.permission.READ_PHONE_STATE)==PackageManager.PERMISSION_GRANTED){
                // With permission on N and later, IWLAN gives the voice network type and any
                // other type gives the data network type, so an LTE data connection with non-LTE
                // voice takes the LTE branch.
                myNetworkType = telManager.getNetworkType();
                if(myNetworkType==TelephonyManager.NETWORK_TYPE_IWLAN){
                    myNetworkType = telManager.getVoiceNetworkType();
                } else {
                    myNetworkType = telManager.getDataNetworkType();
                }
            } else {
                // No Phone Permission
                myNetworkType = telManager.getNetworkType();
            }
        } else {
            myNetworkType = telManager.getNetworkType();
        }
            
        return myNetworkType;
    }

    /**
     * Entry to the cell-info fallback, which needs ACCESS_COARSE_LOCATION from Android N on. From
     * Android O it also needs READ_PHONE_STATE, and it reads slot 1 with one active subscription,
     * the requested slot with two and nothing for any other count. Below O it reads slot 1, and
     * the callers here pass 1.
     */
    private void checkDbm(int slotro) {
        
        if((Build.VERSION.SDK_INT >= Build.VERSION_CODES.N) && 
                ((ActivityCompat.checkSelfPermission(this, Manifest.permission.ACCESS_COARSE_LOCATION)) != PackageManager.PERMISSION_GRANTED)){
            return; // noPermission: android.permission.ACCESS_COARSE_LOCATION
        }
        
        if(Build.VERSION.SDK_INT >= Build.VERSION_CODES.O){
            if(ContextCompat.checkSelfPermission(this, Manifest.permission.READ_PHONE_STATE)==PackageManager.PERMISSION_GRANTED){
                SubscriptionManager subscriptionManager;
                subscriptionManager = (SubscriptionManager)this.getSystemService(Context.TELEPHONY_SUBSCRIPTION_SERVICE);
                int activeSubscriptionInfoCount = subscriptionManager.getActiveSubscriptionInfoCount();
                Log.d(TAG, "Sim-Anzahl: "+activeSubscriptionInfoCount);
                // With exactly one SIM, the requested slot is ignored and slot 1 is read.
                if(subscriptionManager.getActiveSubscriptionInfoCount()==1){
                    // Sim-Number 1:
                    getMydBm(1);
                } else if(subscriptionManager.getActiveSubscriptionInfoCount()==2){
                    if(slotro==1){
                        // Sim-Number 1:
                        getMydBm(1);
                    } else {
                        // Sim-Number 2:
                        getMydBm(2);
                    }
                } else {
                    // Sim-No: unknown
                }
            }
        } else {
            // below Android 8
            getMydBm(1);
        }
    }

    /**
     * Overwrites dbmwert and asunumber from the registered cell at position slotro among the
     * registered GSM, CDMA, LTE and WCDMA cells in getAllCellInfo: slot 1 takes the first such
     * cell and slot 2 the second. If the list is null or holds too few such cells, both fields
     * keep their previous values.
     */
    private void getMydBm(int slotro) {
        
        if(Build.VERSION.SDK_INT >= Build.VERSION_CODES.N){
            if((ActivityCompat.checkSelfPermission(this, Manifest.permission.ACCESS_COARSE_LOCATION)) != PackageManager.PERMISSION_GRANTED){
                return; // noPermission: android.permission.ACCESS_COARSE_LOCATION
            }
        }

        List<CellInfo> cellInfoList = telManager.getAllCellInfo();
        if(cellInfoList != null){
            // counts only registered GSM/CDMA/LTE/WCDMA cells
            int istCell = 1;
            for (CellInfo info : cellInfoList) {

                boolean becauseOfSimNumber = false;
                
                if (info instanceof CellInfoGsm) {
                    CellSignalStrengthGsm GsmSignalStrength = ((CellInfoGsm) info).getCellSignalStrength();
                    if (info.isRegistered()){
                        
                        // The & operator on booleans evaluates both sides. Example: for the list
                        // [unregistered LTE, registered GSM, registered LTE] with slotro 2, the
                        // unregistered cell is skipped without counting, GSM becomes cell 1, and
                        // the LTE cell becomes cell 2 and is used.
                        becauseOfSimNumber = (slotro==1) & istCell==1;
                        
                        if(becauseOfSimNumber){
                            dbmwert = GsmSignalStrength.getDbm();
                            asunumber = GsmSignalStrength.getAsuLevel();
                        } else {
                            becauseOfSimNumber = (slotro==2) & istCell==2;
                            if(becauseOfSimNumber){
                                dbmwert = GsmSignalStrength.getDbm();
                                asunumber = GsmSignalStrength.getAsuLevel();
                            }
                        }
                    } else {
                        // Unregistered cells continue before istCell++, so they do not count
                        // toward the position.
                        continue;
                    }
                } else if (info instanceof CellInfoCdma) {
                    CellSignalStrengthCdma CdmaSignalStrength = ((CellInfoCdma) info).getCellSignalStrength();
                    if (info.isRegistered()){
                        becauseOfSimNumber = (slotro==1) & istCell==1;
                        
                        if(becauseOfSimNumber){
                            dbmwert = CdmaSignalStrength.getDbm();
                            asunumber = CdmaSignalStrength.getAsuLevel();
                        } else {
                            becauseOfSimNumber = (slotro==2) & istCell==2;
                            if(becauseOfSimNumber){
                                dbmwert = CdmaSignalStrength.getDbm();
                                asunumber = CdmaSignalStrength.getAsuLevel();
                            }
                        }
                    } else {
                        continue;
                    }
                } else if (info instanceof CellInfoLte) {
                    CellSignalStrengthLte LteSignalStrength = ((CellInfoLte) info).getCellSignalStrength();
                    if (info.isRegistered()){
                        becauseOfSimNumber = (slotro==1) & istCell==1;
                        
                        if(becauseOfSimNumber){
                            dbmwert = LteSignalStrength.getDbm();
                            asunumber = LteSignalStrength.getAsuLevel();
                        } else {
                            becauseOfSimNumber = (slotro==2) & istCell==2;
                            if(becauseOfSimNumber){
                                dbmwert = LteSignalStrength.getDbm();
                                asunumber = LteSignalStrength.getAsuLevel();
                            }
                        }
                    } else {
                        continue;
                    }
                } else if (info instanceof CellInfoWcdma) {
                    CellSignalStrengthWcdma WcdmaSignalStrength = ((CellInfoWcdma) info).getCellSignalStrength();
                    if (info.isRegistered()){
                        becauseOfSimNumber = (slotro==1) & istCell==1;
                        
                        if(becauseOfSimNumber){
                            dbmwert = WcdmaSignalStrength.getDbm();
                            // WCDMA uses the (dBm+113)/2 formula instead of getAsuLevel; for
                            // example, -95 dBm gives 9.
                            asunumber = (dbmwert + 113) / 2;
                        } else {
                            becauseOfSimNumber = (slotro==2) & istCell==2;
                            if(becauseOfSimNumber){
                                dbmwert = WcdmaSignalStrength.getDbm();
                                asunumber = (dbmwert + 113) / 2;
                            }
                        }
                    } else {
                        continue;
                    }
                } else {
                    // Cell types other than these four are skipped without counting.
                    continue;
                }
                // Reached only for registered cells of the four handled types, so istCell counts
                // exactly those.
                istCell++;
            }
        }
    }
}
