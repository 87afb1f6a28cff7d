/*
 * Keeps a set of home-screen signal widgets up to date by running as a job that queues its own
 * next run. Each onStartJob call checks permissions and whether any of the three widget providers
 * has placed widgets, then schedule() queues the next run under the same job ID and, while the
 * screen is on, registers a fresh PhoneStateListener. The listener turns telephony callbacks into
 * an ASU level, using reflection, parsing of the SignalStrength text or a lookup of the registered
 * cell. It sends that level, with a numeric origin code, in a broadcast to each widget provider.
 * The job runs, the listener and the helpers share state through static and instance fields: the
 * telephony manager, the listener, the context, the last ASU text and the stored job parameters.
 */
package de.melvono.huawei_telnet2;

import android.Manifest;
import android.app.job.JobInfo;
import android.app.job.JobParameters;
import android.app.job.JobScheduler;
import android.app.job.JobService;
import android.appwidget.AppWidgetManager;
import android.appwidget.AppWidgetProvider;
import android.content.ComponentName;
import android.content.Context;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.content.res.Configuration;
import android.hardware.display.DisplayManager;
import android.os.Build;
import android.os.PowerManager;
import android.telephony.CellInfo;
import android.telephony.CellInfoCdma;
import android.telephony.CellInfoGsm;
import android.telephony.CellInfoLte;
import android.telephony.CellInfoNr;
import android.telephony.CellInfoTdscdma;
import android.telephony.CellInfoWcdma;
import android.telephony.CellLocation;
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
import android.view.Display;

import androidx.core.app.ActivityCompat;
import androidx.core.content.ContextCompat;

import java.lang.reflect.InvocationTargetException;
import java.lang.reflect.Method;
import java.util.List;

/**
 * A JobService whose onStartJob returns false, so the system treats every run as finished at once.
 * Updates keep coming only because schedule() queues the next job and leaves a listener
 * registered, which keeps receiving callbacks between runs.
 */
public class MyMobileWidgetJobService extends JobService {

    /**
     * Static, so it outlives a single run; schedule() detaches the previous instance with
     * LISTEN_NONE before creating a new one, and onStopJob detaches it once no widget remains.
     */
    private static MyPhoneStateListener phoneListener = null;
    /**
     * Application context stored by onStartJob and read by the listener callbacks and onStopJob,
     * so these depend on onStartJob having run first in this process.
     */
    private static Context context = null;
    /**
     * Action set on every widget update intent; the providers receive it together with the ASU
     * text and an origin code.
     */
    private static String SIGNALSTRENGTHUPDATE22 = "de.melvono.huawei_telnet2.SIGNALSTRENGTHUPDATE22";
    /**
     * Network type codes compared with TelephonyManager results: EDGE selects the text-parsing
     * path, LTE, LTE_CA and NR count as LTE-like, and IWLAN makes the voice type decide.
     */
    private int NETWORK_TYPE_EDGE = 2;
    private int NETWORK_TYPE_LTE = 13;
    private int NETWORK_TYPE_IWLAN = 18;
    private int NETWORK_TYPE_LTE_CA = 19;
    private int NETWORK_TYPE_NR = 20;  //NR network type (5G)
    /**
     * Used for both scheduling and cancelling, so each schedule() call replaces the pending job
     * with this ID rather than adding a second one.
     */
    private static final int JOB_ID = 102;
    /**
     * Static so onStopJob can cancel the job; it stays null until schedule() has run once, and
     * onStopJob then skips the cancel.
     */
    private static JobScheduler jobScheduler;
    /**
     * Last signal in dBm and its ASU level; both are written by onSignalStrengthsChanged and by
     * getMydBm, which reports its reading only through these fields.
     */
    private int dbmwert = 0;
    private static int asunumber;
    /**
     * Replaced in schedule() on every screen-on run, and on API 24+ possibly narrowed to the
     * subscription of the first active SIM.
     */
    private static TelephonyManager telManager = null;
    static String TAG = "NetworkSignalInfoPro";
    static int zaehler;
    /**
     * Delays in milliseconds; TWO_SEC holds 2500, so the five-fold sum in schedule() comes to
     * 12500 ms.
     */
    private static final int ONE_SEC = 1000;
    private static final int TWO_SEC = 2500;
    private static final int FIVE_SEC = 5000;
    private static final int TWENTY_SEC = 20000;
    private static final int ONE_MIN = 60000;
    /**
     * Last ASU level as text; the value "0" means no reading has been taken yet, and every
     * callback then skips its broadcast.
     */
    private String str_my_asu = "0";
    /**
     * Parameters of the current run, kept so that schedule() and the listener can call onStopJob
     * with them.
     */
    private JobParameters myJobParameters;
    /**
     * Filled by isDualSIM_FROM_SubscriptionManager; the subscription IDs stay -1 until an active
     * subscription is found for them.
     */
    private boolean IS_DUAL_SIM_FROM_SubscriptionManager = false;
    private int SUB_ID_SIM01 = -1;
    private int SUB_ID_SIM02 = -1;

    public MyMobileWidgetJobService() {
    }

    /**
     * Queues the next run and, on a screen-on run, rebuilds the telephony listener. With the
     * screen off the job may start after 5 s and must start by 10 s, and the old listener is
     * detached so no callbacks arrive while dark. With the screen on, the next run is due at 12.5
     * s. The listener is rebuilt only if a widget exists, the API level is 23 or higher and all
     * three permissions are granted. If a permission is missing, onStopJob is called with the
     * stored parameters.
     */
    public void schedule(Context context) {
        ComponentName serviceComponent = new ComponentName(context, MyMobileWidgetJobService.class);
        if (!isScreenOn(context)) {
            // Persisted, so the job stays scheduled across a device reboot.
            JobInfo.Builder builder = new JobInfo.Builder(JOB_ID, serviceComponent)
                    .setPersisted(true)
                    .setMinimumLatency(FIVE_SEC)
                    .setOverrideDeadline(10000);//TEN SEC
            jobScheduler = (JobScheduler) context.getSystemService(JOB_SCHEDULER_SERVICE);
            jobScheduler.schedule(builder.build());
            // Both null checks cover the first run in a process, when neither manager nor listener
            // exists yet.
            if (telManager != null) {
                if (phoneListener != null) {
                    telManager.listen(phoneListener, PhoneStateListener.LISTEN_NONE);
                }
            }
        } else {  //Screen is on
            // Minimum latency and deadline are both 5 × 2500 = 12500 ms, so the job is due at
            // exactly 12.5 s.
            JobInfo.Builder builder = new JobInfo.Builder(JOB_ID, serviceComponent)
                    .setPersisted(true)
                    .setMinimumLatency(TWO_SEC + TWO_SEC + TWO_SEC + TWO_SEC + TWO_SEC)
                    .setOverrideDeadline(TWO_SEC + TWO_SEC + TWO_SEC + TWO_SEC + TWO_SEC);
            jobScheduler = (JobScheduler) context.getSystemService(JOB_SCHEDULER_SERVICE);
            jobScheduler.schedule(builder.build());
            // The old listener is detached from the old manager before telManager is replaced and
            // a new listener is created, so the previous listener is not left registered next to
            // the new one.
            if (telManager != null) {
                if (phoneListener != null) {
                    telManager.listen(phoneListener, PhoneStateListener.LISTEN_NONE);
                }
            }
            telManager = (TelephonyManager) context.getSystemService(Context.TELEPHONY_SERVICE);
            if (getWidgetAnzahl(getApplicationContext())) {
                if (Build.VERSION.SDK_INT >= 23) {

                    // PERMISSION_GRANTED is 0 and PERMISSION_DENIED is -1, so the sum equals
                    // PERMISSION_GRANTED only when all three are granted; a single denial makes it
                    // -1 or lower.
                    if ((ContextCompat.checkSelfPermission(this, Manifest.permission.READ_PHONE_STATE) + ContextCompat.checkSelfPermission(this, Manifest.permission.ACCESS_FINE_LOCATION) + ContextCompat.checkSelfPermission(this, Manifest.permission.ACCESS_COARSE_LOCATION)) == PackageManager.PERMISSION_GRANTED) {

                        phoneListener = new MyPhoneStateListener();

                        if (Build.VERSION.SDK_INT >= 24) {

                            IS_DUAL_SIM_FROM_SubscriptionManager = isDualSIM_FROM_SubscriptionManager();

                            // With both slots active the listener is bound to slot 0's
                            // subscription; with one SIM, or below the dual-SIM check, the default
                            // manager is kept.
                            if (IS_DUAL_SIM_FROM_SubscriptionManager & (SUB_ID_SIM01 != -1)) {
                                telManager = telManager.createForSubscriptionId(SUB_ID_SIM01);
                            }
                            // Registers for signal strength, data connection, service state, data
                            // activity, cell info and cell location events, each delivered to a
                            // MyPhoneStateListener callback below.
                            telManager.listen(phoneListener, PhoneStateListener.LISTEN_SIGNAL_STRENGTHS //
                                    | PhoneStateListener.LISTEN_DATA_CONNECTION_STATE//
                            | PhoneStateListener.LISTEN_SERVICE_STATE//
                            | PhoneStateListener.LISTEN_DATA_ACTIVITY//
                            | PhoneStateListener.LISTEN_CELL_INFO//
                            | PhoneStateListener.LISTEN_CELL_LOCATION);
                        } else {
                            // Same event mask as above, on the default manager, since
                            // createForSubscriptionId needs API 24.
                            telManager.listen(phoneListener, PhoneStateListener.LISTEN_SIGNAL_STRENGTHS //
                                    | PhoneStateListener.LISTEN_DATA_CONNECTION_STATE//
                            | PhoneStateListener.LISTEN_SERVICE_STATE //
                            | PhoneStateListener.LISTEN_DATA_ACTIVITY//
                            | PhoneStateListener.LISTEN_CELL_INFO//
                            | PhoneStateListener.LISTEN_CELL_LOCATION);
                        }

                    } else {
                        // Reached when a permission is missing; onStopJob ends the job only once
                        // no widget remains and otherwise just returns true.
                        onStopJob(myJobParameters);
                    }
                }
            }
        }
    }

    /**
     * Reports whether SIM slots 0 and 1 both hold an active subscription, and records subscription
     * IDs on the way. With both slots active, SUB_ID_SIM01 and SUB_ID_SIM02 get the IDs of slot 0
     * and slot 1 and the result is true. With one slot active, SUB_ID_SIM01 gets that slot's ID
     * and the result is false. Below API 24 or without READ_PHONE_STATE it returns false and
     * leaves both IDs unchanged.
     */
    private boolean isDualSIM_FROM_SubscriptionManager() {
        boolean mIsDualSIM = false;

        if ((Build.VERSION.SDK_INT >= Build.VERSION_CODES.N) && ContextCompat.checkSelfPermission(this, Manifest.permission.READ_PHONE_STATE) == PackageManager.PERMISSION_GRANTED) {
            SubscriptionManager localSubscriptionManager = (SubscriptionManager) getSystemService(Context.TELEPHONY_SUBSCRIPTION_SERVICE);
            int activeSubscriptionCount = localSubscriptionManager.getActiveSubscriptionInfoCount();
            if (activeSubscriptionCount >= 2) {
                mIsDualSIM = true;
            }
            SubscriptionInfo mSubscriptionInfo0 = localSubscriptionManager.getActiveSubscriptionInfoForSimSlotIndex(0);
            SubscriptionInfo mSubscriptionInfo1 = localSubscriptionManager.getActiveSubscriptionInfoForSimSlotIndex(1);
            if ((mSubscriptionInfo0 != null) & (mSubscriptionInfo1 != null)) {
                SUB_ID_SIM01 = mSubscriptionInfo0.getSubscriptionId();
                SUB_ID_SIM02 = mSubscriptionInfo1.getSubscriptionId();
                return true;
            }
            if ((mSubscriptionInfo0 != null) & (mSubscriptionInfo1 == null)) {
                SUB_ID_SIM01 = mSubscriptionInfo0.getSubscriptionId();
                return false;
            }
            // A lone SIM in slot 1 is also stored in SUB_ID_SIM01, so that field holds the first
            // active SIM rather than strictly slot 0.
            if ((mSubscriptionInfo0 == null) & (mSubscriptionInfo1 != null)) {
                SUB_ID_SIM01 = mSubscriptionInfo1.getSubscriptionId();
                return false;
            }
            if ((mSubscriptionInfo0 == null) & (mSubscriptionInfo1 == null)) {
                return false;
            }
        }

        return mIsDualSIM;
    }

    /**
     * Runs once per scheduled job. On API 23+ it gives up only when all three permissions are
     * denied, so one granted permission is enough to go on. It also stops when the screen is on
     * but no widget exists; otherwise schedule() queues the next run. It always returns false,
     * telling JobScheduler the work is already done, so a normal run needs no jobFinished call.
     */
    @Override
    public boolean onStartJob(JobParameters params) {
        // Stored before anything else, because the listener, the permission helpers and onStopJob
        // all read this static field.
        context = this.getApplicationContext();

        myJobParameters = params;
        if (Build.VERSION.SDK_INT >= 23) {
            if (ActivityCompat.checkSelfPermission(this, Manifest.permission.ACCESS_FINE_LOCATION) != PackageManager.PERMISSION_GRANTED && ActivityCompat.checkSelfPermission(this, Manifest.permission.ACCESS_COARSE_LOCATION) != PackageManager.PERMISSION_GRANTED && ActivityCompat.checkSelfPermission(this, Manifest.permission.READ_PHONE_STATE) != PackageManager.PERMISSION_GRANTED) {
                onStopJob(myJobParameters);
                return false;
            }

            // With the screen off the run goes on even without widgets, so schedule() still queues
            // the next job.
            if (isScreenOn(context) && !getWidgetAnzahl(getApplicationContext())) {
                onStopJob(myJobParameters);
                return false;
            }
            schedule(context);

        } else {  //below API 23
            if (isScreenOn(context) && !getWidgetAnzahl(getApplicationContext())) {
                if (Build.VERSION.SDK_INT >= 23) {
                    if ((ContextCompat.checkSelfPermission(this, Manifest.permission.READ_PHONE_STATE) + ContextCompat.checkSelfPermission(this, Manifest.permission.ACCESS_FINE_LOCATION) + ContextCompat.checkSelfPermission(this, Manifest.permission.ACCESS_COARSE_LOCATION)) == PackageManager.PERMISSION_GRANTED) {
                        phoneListener = new MyPhoneStateListener();
                        if (Build.VERSION.SDK_INT >= 24) {

                            IS_DUAL_SIM_FROM_SubscriptionManager = isDualSIM_FROM_SubscriptionManager();

                            if (IS_DUAL_SIM_FROM_SubscriptionManager & (SUB_ID_SIM01 != -1)) {
                                telManager = telManager.createForSubscriptionId(SUB_ID_SIM01);
                            }
                            telManager.listen(phoneListener, PhoneStateListener.LISTEN_SIGNAL_STRENGTHS //
                                    | PhoneStateListener.LISTEN_DATA_CONNECTION_STATE//
                            | PhoneStateListener.LISTEN_SERVICE_STATE//
                            | PhoneStateListener.LISTEN_DATA_ACTIVITY//
                            | PhoneStateListener.LISTEN_CELL_INFO//
                            | PhoneStateListener.LISTEN_CELL_LOCATION);
                        } else {
                            telManager.listen(phoneListener, PhoneStateListener.LISTEN_SIGNAL_STRENGTHS //
                                    | PhoneStateListener.LISTEN_DATA_CONNECTION_STATE//
                            | PhoneStateListener.LISTEN_SERVICE_STATE //
                            | PhoneStateListener.LISTEN_DATA_ACTIVITY//
                            | PhoneStateListener.LISTEN_CELL_INFO//
                            | PhoneStateListener.LISTEN_CELL_LOCATION);
                        }
                    } else {
                        onStopJob(myJobParameters);
                    }
                }
            }
            // Below API 23 the next run is queued every time, whatever the screen or widget state.
            schedule(context);
        }
        return false;

    }


    /**
     * Sends an explicit broadcast to one provider class, carrying that provider's widget IDs, the
     * ASU text under "MOBILE_ASUNUMBER" and the origin code under "VON_WO". The codes used in this
     * class are 11 for configuration changes, 22 to 99 for listener events, and 100 or 101 for
     * fresh signal readings.
     */
    public static void sendWidgetBroadcast(Context context, Class<? extends AppWidgetProvider> ClassName, String MesUpdate, int von_wo) {
        Intent intent = new Intent(context, ClassName);
        intent.setAction(SIGNALSTRENGTHUPDATE22);
        // The ID list is read for the same provider the intent targets, so each receiver gets only
        // its own widget IDs.
        int ids[] = AppWidgetManager.getInstance(context).getAppWidgetIds(new ComponentName(context, ClassName));
        intent.putExtra(AppWidgetManager.EXTRA_APPWIDGET_IDS, ids);
        intent.putExtra("MOBILE_ASUNUMBER", MesUpdate);
        intent.putExtra("VON_WO", von_wo);
        context.sendBroadcast(intent);
    }

    /**
     * Once no widget is left, this cancels this service's job, stops listening and finishes
     * without retry. While widgets exist it returns true, which asks the system to reschedule the
     * interrupted job.
     */
    @Override
    public boolean onStopJob(JobParameters params) {
        // The widget count is checked again here. Calls from the listener or from a permission
        // failure therefore end the job only once every widget has been removed.
        if (!getWidgetAnzahl(context)) {
            if (jobScheduler != null) {
                jobScheduler.cancel(JOB_ID);
            }
            if (telManager != null) {
                if (phoneListener != null) {
                    telManager.listen(phoneListener, PhoneStateListener.LISTEN_NONE);
                }
            }

            // Finishes the run without asking for a retry; cancel(JOB_ID) has already removed any
            // pending run, so no further run is queued from here.
            jobFinished(params, false);
            return false;
        } else {
            return true;
        }
    }



    /**
     * Sends the last ASU level again with origin code 11 whenever the device configuration
     * changes, for example on rotation, so widgets can redraw; nothing is sent before the first
     * reading.
     */
    @Override
    public void onConfigurationChanged(Configuration newConfig) {
        if (!str_my_asu.equals("0")) {
            sendBroadcastToAllExistsWidgets(context, str_my_asu, 11);
        }


    }

    /**
     * True when at least one widget of MyWidgetProviderMobile11, 21 or 22 is placed. It adds the
     * lengths of their ID arrays and counts a null array as zero, so counts of 0 + 2 + 0 give true
     * and 0 + 0 + 0 give false. Every callback calls it, so it decides both whether updates go out
     * and whether the job ends.
     */
    private static boolean getWidgetAnzahl(Context context) {
        AppWidgetManager cWManager = AppWidgetManager.getInstance(context);
        ComponentName cname = new ComponentName(context, MyWidgetProviderMobile11.class.getName());
        int id11[] = cWManager.getAppWidgetIds(cname);
        int i11;

        if (id11 != null) {
            i11 = id11.length;
        } else {
            i11 = 0;
        }

        ComponentName cname_21 = new ComponentName(context, MyWidgetProviderMobile21.class.getName());
        int id21[] = cWManager.getAppWidgetIds(cname_21);
        int i21;

        if (id21 != null) {
            i21 = id21.length;
        } else {
            i21 = 0;
        }


        ComponentName cname_22 = new ComponentName(context, MyWidgetProviderMobile22.class.getName());
        int id22[] = cWManager.getAppWidgetIds(cname_22);
        int i22;

        if (id22 != null) {
            i22 = id22.length;
        } else {
            i22 = 0;
        }

        return ((i11 + i21 + i22) > 0);
    }

    /**
     * Sends one update through sendWidgetBroadcast to each of the three providers whose ID array
     * is not null. A provider with an empty but non-null array still receives the broadcast. The
     * method always returns false.
     */
    public boolean sendBroadcastToAllExistsWidgets(Context context, String MesUpdate, int von_wo) {
        // Untersucht welche Widgets existieren und verschickt dementsprechend Broadcasts.
        AppWidgetManager cWManager = AppWidgetManager.getInstance(context);
        ComponentName cname_11 = new ComponentName(context, "de.melvono.huawei_telnet2.MyWidgetProviderMobile11");
        int id_11[] = cWManager.getAppWidgetIds(cname_11);
        if (id_11 != null)
            sendWidgetBroadcast(context, MyWidgetProviderMobile11.class, MesUpdate, von_wo);


        ComponentName cname_21 = new ComponentName(context, "de.melvono.huawei_telnet2.MyWidgetProviderMobile21");
        int id_21[] = cWManager.getAppWidgetIds(cname_21);
        if (id_21 != null)
            sendWidgetBroadcast(context, MyWidgetProviderMobile21.class, MesUpdate, von_wo);


        ComponentName cname_22 = new ComponentName(context, "de.melvono.huawei_telnet2.MyWidgetProviderMobile22");
        int id_22[] = cWManager.getAppWidgetIds(cname_22);
        if (id_22 != null) {
            sendWidgetBroadcast(context, MyWidgetProviderMobile22.class, MesUpdate, von_wo);
        }

        return false;
    }

    /**
     * On API 20+ the screen counts as on when any display reports a state other than STATE_OFF, so
     * a dozing or secondary display also makes it true; older versions ask
     * PowerManager.isScreenOn. The result picks the schedule interval and gates all signal
     * processing.
     */
    public static boolean isScreenOn(Context context) {
        if (Build.VERSION.SDK_INT >= 20) { //API 20+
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
            //noinspection deprecation
            return pm.isScreenOn();
        }
    }


    /**
     * Inner listener that reads and writes the service's fields directly. Only
     * onSignalStrengthsChanged computes a new level and stores it in str_my_asu. The other
     * callbacks compute nothing: they send the stored text again with a code that tells the widget
     * which event fired.
     */
    private class MyPhoneStateListener extends PhoneStateListener {

        //NEU datenverbindungstatus
        @Override
        public void onDataConnectionStateChanged(int state) {
            /*
            0 = STATE_DISCONNECTED
            1=  STATE_CONNECTING
            2=  STATE_CONNECTED
            3 = STATE_SUSPENDED
            */
            if (state == 0) { // Mobile data connection is disconnected
                // Disconnect sends code 22 and connect sends 33 below; the connecting and
                // suspended states send nothing.
                if (getWidgetAnzahl(MyMobileWidgetJobService.this.getApplicationContext())) {
                    if (!str_my_asu.equals("0")) {
                        sendBroadcastToAllExistsWidgets(context, str_my_asu, 22);
                    }
                }
            } else if (state == 2) { //  Mobile data connection is active
                if (getWidgetAnzahl(MyMobileWidgetJobService.this.getApplicationContext())) {
                    if (!str_my_asu.equals("0")) {
                        sendBroadcastToAllExistsWidgets(context, str_my_asu, 33);
                    }
                }
            }
            super.onDataConnectionStateChanged(state);

        }


        //DATENASKTIVITÄT
        @Override
        public void onDataActivity(int direction) {  //No traffic------0-----Activity.DATA_ACTIVITY_NONE // Currently receiving IP PPP traffic------1----Activity.DATA_ACTIVITY_IN// Currently sending IP PPP traffic----2-----Activity.DATA_ACTIVITY_OUT // Currently both sending and receiving IP PPP traffic------3-----Activity.DATA_ACTIVITY_INOUT // Data connection is active, but physical link is down------4----Acticity.DATA_ACTIVITY_DORMANT
            super.onDataActivity(direction);


            // Every direction value, including no traffic and dormant, leads to a broadcast with
            // code 44.
            if (getWidgetAnzahl(MyMobileWidgetJobService.this.getApplicationContext())) {
                if (!str_my_asu.equals("0")) {
                    sendBroadcastToAllExistsWidgets(context, str_my_asu, 44);
                }
            }

        }

        @Override
        public void onCellLocationChanged(CellLocation location) {

            // Code 55; the location object itself is not read, only passed on to the superclass.
            if (getWidgetAnzahl(MyMobileWidgetJobService.this.getApplicationContext())) {
                if (!str_my_asu.equals("0")) {
                    sendBroadcastToAllExistsWidgets(context, str_my_asu, 55);
                }
            }
            super.onCellLocationChanged(location);
        }

        @Override
        public void onCellInfoChanged(List<android.telephony.CellInfo> cellInfo) {

            // Code 66; the cell list is passed on to the superclass without being read here.
            if (getWidgetAnzahl(MyMobileWidgetJobService.this.getApplicationContext())) {
                if (!str_my_asu.equals("0")) {
                    sendBroadcastToAllExistsWidgets(context, str_my_asu, 66);
                }
            }
            super.onCellInfoChanged(cellInfo);
        }

        @Override
        public void onServiceStateChanged(ServiceState serviceState) {
            super.onServiceStateChanged(serviceState);

            // Empfängt änderungen im Verhältnis zum Netzwerk.
            // ServiceState.STATE_EMERGENCY_ONLY	= 2
            // ServiceState.STATE_IN_SERVICE        = 0
            // ServiceState.STATE_OUT_OF_SERVICE 	= 1
            // ServiceState.STATE_POWER_OFF			= 3

            ServiceState s = serviceState;
            // In service sends 77, out of service 88 and power off 99; emergency-only sends
            // nothing.
            if (s.getState() == 0) {


                if (getWidgetAnzahl(MyMobileWidgetJobService.this.getApplicationContext())) {
                    if (!str_my_asu.equals("0")) {
                        sendBroadcastToAllExistsWidgets(context, str_my_asu, 77);
                    }
                }
            } else if (s.getState() == 1) {


                if (getWidgetAnzahl(MyMobileWidgetJobService.this.getApplicationContext())) {
                    if (!str_my_asu.equals("0")) {
                        sendBroadcastToAllExistsWidgets(context, str_my_asu, 88);
                    }
                }
            } else if (s.getState() == ServiceState.STATE_POWER_OFF) {


                if (getWidgetAnzahl(MyMobileWidgetJobService.this.getApplicationContext())) {
                    if (!str_my_asu.equals("0")) {
                        sendBroadcastToAllExistsWidgets(context, str_my_asu, 99);
                    }
                }
            }


        }


        //-------NEU datenverbindungstatus ENDE

        @Override
        public void onSignalStrengthsChanged(SignalStrength signalStrength) {
            super.onSignalStrengthsChanged(signalStrength);

            // With no widget left, the job is cancelled and the listener detached, yet this call
            // still runs to the end; its final broadcast is then skipped by its own widget check.
            if (!getWidgetAnzahl(MyMobileWidgetJobService.this.getApplicationContext())) {
                onStopJob(myJobParameters);
            }

            // Readings are taken only while the screen is on; otherwise dbmwert, asunumber and
            // str_my_asu keep their previous values.
            if (isScreenOn(context)) {
                if (signalStrength.isGsm()) {
                    // LTE-like networks read RSRP by reflection, looking up getLteRsrp among the
                    // public methods of SignalStrength; when no method has that name, dbmwert and
                    // asunumber keep their previous values.
                    if (checkMyNetworkTypeLte(telManager)) {

                        try {
                            for (Method s : SignalStrength.class.getMethods()) {
                                if (s.getName().equals("getLteRsrp")) {
                                    s.setAccessible(true);
                                    dbmwert = (int) s.invoke(signalStrength);


                                    // ASU is RSRP + 140 here, so an RSRP of -100 dBm gives 40.
                                    asunumber = dbmwert + 140;

                                    // Values outside -200..2000 are replaced by the dBm of
                                    // getGsmSignalStrength, with the same +140 offset.
                                    if ((dbmwert > 2000) | (dbmwert < -200)) {
                                        // For example, a GSM reading of 20 gives 2 × 20 − 113 =
                                        // −73 dBm and then ASU −73 + 140 = 67.
                                        dbmwert = 2 * signalStrength.getGsmSignalStrength() - 113;
                                        asunumber = dbmwert + 140;

                                    }

                                }

                            }


                        } catch (SecurityException e) {

                            // Each failure is logged and the previous reading is kept; the numbers
                            // 101 to 104 tell the exception types apart in the log.
                            Log.e(TAG, "101. SecurityException: " + e);
                        } catch (IllegalArgumentException e) {

                            Log.e(TAG, "102. IllegalArgumentException: " + e);
                        } catch (IllegalAccessException e) {

                            Log.e(TAG, "103. IllegalAccessException: " + e);
                        } catch (InvocationTargetException e) {

                            Log.e(TAG, "104. InvocationTargetException: " + e);
                        }


                    } else {
                        // Non-LTE GSM networks branch by network type: EDGE reads the text form,
                        // API 29+ first tries the registered cell, and older levels take
                        // getGsmSignalStrength as the ASU directly.
                        if (getMyNetworkType() == NETWORK_TYPE_EDGE) {   // nur bei 2G EDGE   SIGNAL MANUELL BEARBEITEN

                            String dbzahl = signalStrength.toString();

                            // Only for EDGE, the dBm is cut from the text form. The characters
                            // after "ss=" are the sign and all digits, so "ss=-85"
                            // gives -85 and ASU (-85 + 113) / 2 = 14.
                            if (dbzahl.contains("ss=-")) {

                                int start = dbzahl.indexOf("ss=-");
                                // start3 points at the minus sign and ende11 starts on the first
                                // digit, so the substring keeps the sign.
                                int start3 = start + 3;
                                int ende11 = start + 4;
                                while (ende11 < dbzahl.length() && Character.isDigit(dbzahl.charAt(ende11))) {
                                    ende11++;
                                }
                                try {
                                    String ss = dbzahl.substring(start3, ende11);
                                    dbmwert = Integer.parseInt(ss);
                                } catch (NumberFormatException | ArrayIndexOutOfBoundsException nfe) {
                                    // On a parse failure the raw getGsmSignalStrength value goes
                                    // through the same dBm-to-ASU formula below.
                                    dbmwert = signalStrength.getGsmSignalStrength();
                                } // Get GsmSignalStrength gives us a value between 0-31
                                asunumber = (dbmwert + 113) / 2;
                            } else {
                                // Without "ss=-" the raw value is first treated as dBm and then,
                                // when it lies between 1 and 199, taken as the ASU instead: a raw
                                // 15 gives ASU 15 and dBm 15 × 2 − 113 = −83.
                                dbmwert = signalStrength.getGsmSignalStrength();
                                asunumber = (dbmwert + 113) / 2;
                                if ((dbmwert >= 1) & (dbmwert < (99 + 101))) {
                                    asunumber = dbmwert;
                                    dbmwert = (asunumber * 2) - 113;
                                }
                            }

                        } else if (Build.VERSION.SDK_INT >= 29) {
                            // On success, getMydBm(1) writes the first registered cell's dBm and
                            // ASU; only on failure does the raw GSM value become the ASU.
                            if (!getMydBm(1)) {
                                asunumber = signalStrength.getGsmSignalStrength();
                            }
                        } else {
                            asunumber = signalStrength.getGsmSignalStrength();
                        }


                        // ASU values from 1 to 52 are accepted and turned back into dBm; anything
                        // else, including 0 and 99, goes on to parsing the text form.
                        if ((asunumber > 0) & (asunumber <= 52)) {
                            dbmwert = (asunumber * 2) - 113;
                        } else {
                            // fall back to the dBm values from the textual SignalStrength
                            String[] v = signalStrength.toString().split(" ");

                            try {
                                // The fourth space-separated token is read as dBm, with -83 on a
                                // parse failure, which gives ASU (-83 + 113) / 2 = 15.
                                dbmwert = Integer.parseInt(v[3]);
                            } catch (NumberFormatException nfe) {
                                dbmwert = -83;
                            }
                            asunumber = (dbmwert + 113) / 2;

                            // A zero from that token retries with the second token, using the same
                            // -83 default and the same formula.
                            if (dbmwert == 0) {
                                try {
                                    dbmwert = Integer.parseInt(v[1]);
                                } catch (NumberFormatException | ArrayIndexOutOfBoundsException nfe) {
                                    Log.e(TAG, "ERROR. NumberFormatException: " + nfe);
                                    dbmwert = -83;
                                }
                                asunumber = (dbmwert + 113) / 2;
                            }


                        }
                        // For non-LTE types, a level still outside 1 to 52 is looked up once more
                        // from the registered cell through checkDbm, which may overwrite both
                        // fields.
                        if (!checkMyNetworkTypeLte(telManager) & ((asunumber <= 0) | (asunumber > 52))) {
                            checkDbm(1);
                        }

                    }
                    // dbmwert is recomputed from asunumber before the broadcast; only the ASU text
                    // is sent to the widgets.
                    dbmwert = (asunumber * 2) - 113;


                    str_my_asu = Integer.toString(asunumber);

                    if (getWidgetAnzahl(MyMobileWidgetJobService.this.getApplicationContext())) {

                        // Code 100 marks a reading from the GSM branch.
                        sendBroadcastToAllExistsWidgets(context, str_my_asu, 100);

                    }

                } else {//NOT GSM (CDMA OR LTE when SignalStrength.isGsm() == false)

                    // Without GSM, CDMA phones read RSRP on LTE-like networks and CDMA dBm
                    // otherwise; other phone types read RSRP or EVDO dBm.
                    if (telManager.getPhoneType() == TelephonyManager.PHONE_TYPE_CDMA) {

                        if (checkMyNetworkTypeLte(telManager)) {


                            try {
                                for (Method s : SignalStrength.class.getMethods()) {
                                    if (s.getName().equals("getLteRsrp")) {
                                        s.setAccessible(true);
                                        dbmwert = (int) s.invoke(signalStrength);


                                        asunumber = dbmwert + 140;

                                        if ((dbmwert > 2000) | (dbmwert < -200)) {
                                            dbmwert = 2 * signalStrength.getGsmSignalStrength() - 113;
                                            asunumber = dbmwert + 140;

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
                            // CDMA dBm maps to ASU as (dBm + 113) / 2, so -75 dBm gives 19.
                            dbmwert = signalStrength.getCdmaDbm();
                            asunumber = (dbmwert + 113) / 2;
                            // An ASU outside 1 to 52 triggers the same cell-info lookup as in the
                            // GSM branch.
                            if (!checkMyNetworkTypeLte(telManager) & ((asunumber <= 0) | (asunumber > 52))) {
                                checkDbm(1);
                            }

                            str_my_asu = Integer.toString(asunumber);
                        }
                    } else { // EVDO or LTE when SignalStrength.isGsm() == false

                        if (checkMyNetworkTypeLte(telManager)) {   //LTE


                            try {
                                for (Method s : SignalStrength.class.getMethods()) {
                                    if (s.getName().equals("getLteRsrp")) {
                                        s.setAccessible(true);
                                        dbmwert = (int) s.invoke(signalStrength);


                                        asunumber = dbmwert + 140;

                                        if ((dbmwert > 2000) | (dbmwert < -200)) {
                                            dbmwert = 2 * signalStrength.getGsmSignalStrength() - 113;
                                            asunumber = dbmwert + 140;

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



                            // EVDO dBm uses the same formula, so -89 dBm gives 12.
                            dbmwert = signalStrength.getEvdoDbm();
                            asunumber = (dbmwert + 113) / 2;
                            if (!checkMyNetworkTypeLte(telManager) & ((asunumber <= 0) | (asunumber > 52))) {
                                checkDbm(1);
                            }
                            str_my_asu = Integer.toString(asunumber);

                        }

                    }
                    // Set again after both branches so that the LTE results, which do not set
                    // str_my_asu inside their branches, are included before code 101 is sent.
                    str_my_asu = Integer.toString(asunumber);
                    if (getWidgetAnzahl(MyMobileWidgetJobService.this.getApplicationContext())) {
                        sendBroadcastToAllExistsWidgets(context, str_my_asu, 101);
                    }
                }
            }


        }


    }


    /**
     * Chooses which SIM slot getMydBm reads. It needs coarse location on API 24+. On API 26+ it
     * also needs READ_PHONE_STATE and one or two active subscriptions, and it reads slot 2 only
     * when two are active and simslot is not 1. With no active subscription, or more than two,
     * nothing is read. Below API 26, slot 1 is read once the location check passes. getMydBm's
     * return value is ignored; its effect lies in dbmwert and asunumber.
     */
    private void checkDbm(int simslot) {

        if (Build.VERSION.SDK_INT >= 24) {  //API 24
            if (ActivityCompat.checkSelfPermission(this, Manifest.permission.ACCESS_COARSE_LOCATION) != PackageManager.PERMISSION_GRANTED) {
                return;
            }
        }


        if (Build.VERSION.SDK_INT >= 26) {   //API 26
            if (ContextCompat.checkSelfPermission(this, Manifest.permission.READ_PHONE_STATE) == PackageManager.PERMISSION_GRANTED) {
                SubscriptionManager localSubscriptionManager = (SubscriptionManager) getSystemService(Context.TELEPHONY_SUBSCRIPTION_SERVICE);
                localSubscriptionManager.getActiveSubscriptionInfoCount();
                if (localSubscriptionManager.getActiveSubscriptionInfoCount() == 1) {

                    getMydBm(1);

                } else if (localSubscriptionManager.getActiveSubscriptionInfoCount() == 2) {
                    if (simslot == 1) {
                        getMydBm(1);
                    } else {
                        getMydBm(2);
                    }

                }

            }
        } else {
            getMydBm(1);
        }
    }


    /**
     * Reads dBm and ASU from the registered cells that getAllCellInfo reports. Slot 1 takes the
     * first registered cell of a known type and slot 2 the second, the position being tracked by
     * simzaehler. For slot 1 it returns true once that first cell has been read. It returns false
     * when location permission is missing, the list is null or no usable cell is found.
     */
    private boolean getMydBm(int simslot) {


        if (Build.VERSION.SDK_INT >= 24) {  //API 24
            if (ActivityCompat.checkSelfPermission(context, Manifest.permission.ACCESS_COARSE_LOCATION) != PackageManager.PERMISSION_GRANTED) {
                return false;
            }
        }

        // A null list returns false and leaves dbmwert and asunumber untouched.
        List<CellInfo> allCellInfo = telManager.getAllCellInfo();
        if (allCellInfo != null) {
            boolean fGElungen = false;
            // counts only registered cells of a known type
            int simzaehler = 1;
            for (android.telephony.CellInfo mcellinfo : allCellInfo) {

                if (mcellinfo instanceof CellInfoGsm) {

                    if (!mcellinfo.isRegistered()) {
                        continue;
                    }

                    CellSignalStrengthGsm gsm = ((CellInfoGsm) mcellinfo).getCellSignalStrength();
                    if ((simslot == 1) & (simzaehler == 1)) {
                        dbmwert = gsm.getDbm();
                        asunumber = gsm.getAsuLevel();
                        fGElungen = true;
                    } else if ((simslot == 2) & (simzaehler == 2)) {
                        fGElungen = false;
                    }

                } else if (mcellinfo instanceof CellInfoCdma) {


                    if (!mcellinfo.isRegistered()) {
                        continue;
                    }
                    CellSignalStrengthCdma cdma = ((CellInfoCdma) mcellinfo).getCellSignalStrength();

                    if ((simslot == 1) & (simzaehler == 1)) {
                        dbmwert = cdma.getDbm();
                        asunumber = cdma.getAsuLevel();
                        fGElungen = true;
                    } else if ((simslot == 2) & (simzaehler == 2)) {
                        dbmwert = cdma.getDbm();
                        asunumber = cdma.getAsuLevel();
                        fGElungen = true;
                    }

                } else if (mcellinfo instanceof CellInfoLte) {       //LTE

                    if (!mcellinfo.isRegistered()) {
                        continue;
                    }

                    CellSignalStrengthLte lte = ((CellInfoLte) mcellinfo).getCellSignalStrength();

                    if ((simslot == 1) & (simzaehler == 1)) {
                        dbmwert = lte.getDbm();
                        asunumber = lte.getAsuLevel();
                        fGElungen = true;
                    } else if ((simslot == 2) & (simzaehler == 2)) {
                        dbmwert = lte.getDbm();
                        asunumber = lte.getAsuLevel();
                        fGElungen = true;
                    }


                } else if (mcellinfo instanceof CellInfoWcdma) {

                    if (!mcellinfo.isRegistered()) {
                        continue;
                    }


                    CellSignalStrengthWcdma wcdma = ((CellInfoWcdma) mcellinfo).getCellSignalStrength();

                    if ((simslot == 1) & (simzaehler == 1)) {
                        dbmwert = wcdma.getDbm();

                        // WCDMA ASU is worked out as (dBm + 113) / 2 rather than taken from
                        // getAsuLevel, so -93 dBm gives 10.
                        asunumber = (dbmwert + 113) / 2;
                        fGElungen = true;
                    } else if ((simslot == 2) & (simzaehler == 2)) {
                        dbmwert = wcdma.getDbm();

                        asunumber = (dbmwert + 113) / 2;
                    }

                } else if (Build.VERSION.SDK_INT >= 29) {   //API 29


                    // NR and TD-SCDMA cells are read only on API 29+; on older levels any type not
                    // handled above is skipped without being counted.
                    if (mcellinfo instanceof CellInfoNr) {

                        if (!mcellinfo.isRegistered()) {
                            continue;
                        }

                        CellSignalStrength q = ((CellInfoNr) mcellinfo).getCellSignalStrength();

                        if ((simslot == 1) & (simzaehler == 1)) {
                            dbmwert = q.getDbm();

                            asunumber = q.getAsuLevel();
                            fGElungen = true;
                        } else if ((simslot == 2) & (simzaehler == 2)) {
                            fGElungen = false;
                        }
                    } else if (mcellinfo instanceof CellInfoTdscdma) {

                        if (!mcellinfo.isRegistered()) {
                            continue;
                        }

                        CellSignalStrengthTdscdma tdscdma = ((CellInfoTdscdma) mcellinfo).getCellSignalStrength();

                        if ((simslot == 1) & (simzaehler == 1)) {
                            dbmwert = tdscdma.getDbm();
                            asunumber = tdscdma.getAsuLevel();
                            fGElungen = true;
                        } else if ((simslot == 2) & (simzaehler == 2)) {
                            fGElungen = false;
                        }

                    } else {
                        continue;
                    }


                } else {
                    continue;
                }
                simzaehler = simzaehler + 1;

            }
            // With slot 1 only the first counted cell can set the values and the flag; later cells
            // move the counter past 1 and change nothing.
            return fGElungen;
        } else {
            return false;
        }
    }

    /**
     * Returns -1 when there is no manager. On API 24+ with READ_PHONE_STATE it takes the
     * numerically larger of the voice and data network type codes, so voice EDGE (2) with data LTE
     * (13) gives 13. Otherwise getNetworkType is used. The signal handler compares the result with
     * NETWORK_TYPE_EDGE.
     */
    private int getMyNetworkType() {
        if (telManager == null) {
            return -1;
        }

        int myCustomNetworkType = -1;

        if (Build.VERSION.SDK_INT >= 24) {
            if (ContextCompat.checkSelfPermission(context, Manifest.permission.READ_PHONE_STATE) == PackageManager.PERMISSION_GRANTED) {
                int _zwischenwert = telManager.getVoiceNetworkType();//TelephonyManager#getVoiceNetworkType  TelephonyManager#getDataNetworkType
                int _zwischenwertdug = telManager.getDataNetworkType();

                if (_zwischenwert > _zwischenwertdug) {
                    myCustomNetworkType = _zwischenwert;
                } else {
                    myCustomNetworkType = _zwischenwertdug;
                }

            } else {
                myCustomNetworkType = telManager.getNetworkType();
            }
        } else {
            myCustomNetworkType = telManager.getNetworkType();
        }

        return myCustomNetworkType;

    }

    /**
     * True when the given manager reports LTE (13), LTE_CA (19) or NR (20), and false for a null
     * manager. On API 24+ with READ_PHONE_STATE it checks the data network type; lower levels or a
     * missing permission fall back to getNetworkType.
     */
    private boolean checkMyNetworkTypeLte(TelephonyManager myTel) {
        if (myTel != null) {
            int currentNetworkType = 0;
            if (Build.VERSION.SDK_INT >= 24) {
                if (ContextCompat.checkSelfPermission(context, Manifest.permission.READ_PHONE_STATE) == PackageManager.PERMISSION_GRANTED) {
                    int test01 = myTel.getVoiceNetworkType();
                    int test02 = myTel.getDataNetworkType();
                    if (test02 == NETWORK_TYPE_IWLAN) {
                        // data runs over IWLAN, so the voice network type decides
                        return ((test01 == NETWORK_TYPE_LTE) | (test01 == NETWORK_TYPE_LTE_CA) | (test01 == NETWORK_TYPE_NR));
                    }
                    return ((test02 == NETWORK_TYPE_LTE) | (test02 == NETWORK_TYPE_LTE_CA) | (test02 == NETWORK_TYPE_NR));
                } else {
                    currentNetworkType = myTel.getNetworkType();
                    return ((currentNetworkType == NETWORK_TYPE_LTE) | (currentNetworkType == NETWORK_TYPE_LTE_CA) | (currentNetworkType == NETWORK_TYPE_NR));
                }
            } else {
                currentNetworkType = myTel.getNetworkType();
                return ((currentNetworkType == NETWORK_TYPE_LTE) | (currentNetworkType == NETWORK_TYPE_LTE_CA) | (currentNetworkType == NETWORK_TYPE_NR));
            }
        }
        return false;
    }


}
