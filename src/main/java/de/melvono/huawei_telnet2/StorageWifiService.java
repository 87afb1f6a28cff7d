/*
 * Runs a foreground service that appends one comma-separated row of Wi-Fi connection data to a log
 * file on external storage, once per loginterval seconds, for a configured number of minutes. Run
 * settings come from the shared preferences file and are read again in onCreate, onStartCommand
 * and each timer round. The row counter is stored there too, so a recreated service continues its
 * numbering. A small private status file decides whether onCreate treats the run as new (reset
 * counter, write header) or resumed. The start action shows the ongoing notification and starts
 * MyCount, whose onFinish writes a row, updates the notification and restarts itself until the row
 * limit is passed, then resets the log flags and stops the service.
 */
package de.melvono.huawei_telnet2;

import android.app.Notification;
import android.app.NotificationChannel;
import android.app.NotificationManager;
import android.app.PendingIntent;
import android.app.Service;
import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.content.pm.PackageManager;
import android.graphics.Color;
import android.location.Location;
import android.location.LocationListener;
import android.location.LocationManager;
import android.net.ConnectivityManager;
import android.net.DhcpInfo;
import android.net.NetworkInfo;
import android.net.wifi.WifiInfo;
import android.net.wifi.WifiManager;
import android.os.Build;
import android.os.Bundle;
import android.os.CountDownTimer;
import android.os.Environment;
import android.os.Handler;
import android.os.IBinder;
import android.os.PowerManager;
import android.provider.Settings;
import android.util.Log;
import android.view.Gravity;
import android.widget.LinearLayout;
import android.widget.TextView;
import android.widget.Toast;

import androidx.core.app.NotificationCompat;

import java.io.BufferedWriter;
import java.io.File;
import java.io.FileInputStream;
import java.io.FileOutputStream;
import java.io.FileWriter;
import java.io.IOException;
import java.io.InputStreamReader;
import java.io.OutputStreamWriter;
import java.text.DateFormat;
import java.text.NumberFormat;
import java.util.Calendar;
import java.util.Date;

import static android.Manifest.permission.ACCESS_COARSE_LOCATION;
import static android.Manifest.permission.ACCESS_FINE_LOCATION;

public class StorageWifiService extends Service {

    /**
     * Name of the shared preferences file; its MYLOG_* keys carry the settings of a run and its
     * persisted row counter.
     */
    public static String PREF_FILE_NAME = "nsi_preffile";
    /**
     * Log file name inside the NetworkSignal directory. It is static because the static
     * writeLogFile reads it, and it is replaced from MYLOG_WIFIFILENAME whenever the settings are
     * loaded.
     */
    public static String my_filename = "log_wlan";
    private FileOutputStream logfile = null;
    private OutputStreamWriter out_wifi = null;
    private LocationListener mylocListener;
    private LocationManager mylocManager;

    // Bildschirm aktiv halten:
    private int ORIGINAL_SCREENTIMEOUT = 150000; // ursprüngliche Bildschirmzeit festelegen, sicherheitshalber mit 2,5 Minuten.
    private final int SCREEN_TIMEOUT_DELAY = 150000;
    private PowerManager powerManager;
    private WifiManager my_wifiManager = null;
    private NetworkInfo.DetailedState netzStatus = null;
    /**
     * log_wifi_counter is the number of the last written row, loginterval the seconds between
     * rows, and max_counter the row limit derived from the run duration.
     */
    private int log_wifi_counter = 0, my_wifichannel = -1, loginterval = 1, max_counter;
    private double my_latitude = -1, my_longitude = -1;
    /**
     * Running mean of the RSSI over connected rows only, fed by the sum wifidurschnittkomplett and
     * the count wifi_verbunden.
     */
    private float wifidurschnitt = 0;
    private long wifidurschnittkomplett = 0, myTimeset;
    private int dbmprozentdurchschnittwifi = 0, log_wifi_minute_duration = 0;
    /**
     * best_wifi starts at -200, so the first reading of -200 dBm or more replaces it.
     */
    private int dbmprozentkomplettwifi = 0, best_wifi = -200, net_frequenz = -1;
    private String wifilogText = null, str_capabilties_parameter = null, str_externalip = null, str_loginterval = null;
    private static File logfileDir;
    private PowerManager.WakeLock wakeLock = null;
    /**
     * screen_on mirrors the keep-screen-on option; freigabe records whether a location permission
     * is held and gates the rest of onCreate.
     */
    private boolean screen_on = false, freigabe = false;
    private int wifikomplett = 0, best_signal = -200;
    private int wifi_verbunden = 0;
    private int dbmprozentdurchschnittsig = 0;
    private int dbmprozentkomplettsig = 0;
    private Notification my_notification = null;
    private static final int My_Notification_ID = 10771;
    private NotificationManager notificationManager = null;
    Notification myNotificaction = null;
    /**
     * Channel ID and name used both for the API 26+ notification channel and on the builder, so
     * the two must match.
     */
    String channelId = "175", channelName = "channel_Wifi_NSIPro";
    private NotificationManager mNotificationManager = null;
    /**
     * ID used for startForeground, notify and cancel alike, so each update replaces the foreground
     * notification instead of adding a new one.
     */
    private int nofication_ID = 1011;
    private NotificationCompat.Builder mBuilder = null;

    /**
     * Loads the run settings, decides between a new and a resumed run, checks location permission,
     * starts location updates, prepares the timer and, for a new run, writes the file header; the
     * timer is only started by the start action in onStartCommand.
     */
    @Override
    public void onCreate() {

        SharedPreferences sharedPref;
        sharedPref = getSharedPreferences(PREF_FILE_NAME,MODE_PRIVATE);
        loginterval = sharedPref.getInt("MYLOG_WIFITEILER", 1);
        str_externalip = sharedPref.getString("MYLOG_EXTERNALIP", null);
        myTimeset = sharedPref.getLong("MYLOG_WIFI_STARTTIME", 0);
        str_capabilties_parameter = sharedPref.getString("MYLOG_CAPABILITIES", "-");
        net_frequenz = sharedPref.getInt("MYLOG_FREQUENZ", -1);
        my_wifichannel = sharedPref.getInt("MYLOG_CHANNEL", -1);
        log_wifi_minute_duration = sharedPref.getInt("MYLOG_WIFI_MINUTE_DURATION", log_wifi_minute_duration);
        my_filename = sharedPref.getString("MYLOG_WIFIFILENAME", my_filename);
        screen_on = sharedPref.getBoolean("MYLOG_WIFI_SCREEN_ON", screen_on);
        str_loginterval = sharedPref.getString("MYLOG_WIFIINTERVAL", null);

        // Row limit of the run: 10 minutes at a 5-second interval gives 10*60/5 = 120. Integer
        // division drops the remainder, so 1 minute at 7 seconds gives 8.
        max_counter = log_wifi_minute_duration * 60 / loginterval;

        // Only the value wlan_log_starts marks a new run; a missing or unreadable file leaves
        // my_status null, which is handled like a resumed run.
        String my_status = null;
        try {
            my_status = readWlanSettings(StorageWifiService.this);
        } catch (IOException ignored) {}
        // New run: the counter is reset in memory and in preferences, and the status becomes
        // wlan_log_runs, so a later recreation of the service resumes instead of starting over.
        if ("wlan_log_starts".equals(my_status)) {
            log_wifi_counter = 0;
            try { writeWlanSettings(this, "wlan_log_runs"); } catch (IOException ignored) {}
            sharedPref.edit().putInt("MYLOG_WIFI_COUNTER", 0).commit();
        }
        else {
            // Resumed run: numbering continues from the last persisted row.
            log_wifi_counter = sharedPref.getInt("MYLOG_WIFI_COUNTER", 0);
        }

        // From API 23 location permission is granted at runtime, so at least one of fine or coarse
        // must be held; older versions are treated as granted.
        if(Build.VERSION.SDK_INT >= Build.VERSION_CODES.M) {
            if (checkSelfPermission(ACCESS_FINE_LOCATION) == PackageManager.PERMISSION_GRANTED || checkSelfPermission(ACCESS_COARSE_LOCATION) == PackageManager.PERMISSION_GRANTED) {
                freigabe = true;
            }
        }
        else freigabe = true;

        // Without permission the service stops before the listener, timer or file are set up;
        // onDestroy's null checks cover those fields.
        if (!freigabe) {
            myToast(getString(R.string.str_permissions_denied), Toast.LENGTH_LONG);
            if(Build.VERSION.SDK_INT >= Build.VERSION_CODES.O) {
                stopForeground(true);
                stopSelf();
            }
            else stopSelf();
            return;
        }

        // Standort für die Log-Einträge ermitteln:
        mylocManager = (LocationManager) getSystemService(Context.LOCATION_SERVICE);
        mylocListener = new MyLocationListener();
        // Both providers report to the same listener with no time or distance threshold, so
        // whichever fix arrives last supplies the coordinates for the next row.
        mylocManager.requestLocationUpdates( LocationManager.NETWORK_PROVIDER, 0, 0, mylocListener);
        mylocManager.requestLocationUpdates( LocationManager.GPS_PROVIDER, 0, 0, mylocListener);

        // The timer's whole period is loginterval seconds. onTick is empty, so the 1-second tick
        // does nothing and the work happens in onFinish.
        counter = new MyCount(loginterval*1000, 1000);

        // Notification initialisieren:
        mNotificationManager = (NotificationManager) getSystemService(NOTIFICATION_SERVICE);
        my_wifiManager = (WifiManager) getSystemService(WIFI_SERVICE);

        // The header, date, start time, interval and connection details are written only when the
        // counter is 0; a resumed run appends rows to the existing file.
        if (log_wifi_counter < 1) {
            openWifiDatei();
        }
        if (screen_on) {
            // The current screen-off timeout is stored in preferences (150000 ms if unreadable) so
            // that onDestroy can write it back.
            ORIGINAL_SCREENTIMEOUT = Settings.System.getInt(getContentResolver(), Settings.System.SCREEN_OFF_TIMEOUT, 150000); // ursprüngliche Bildschirmzeit ermitteln, sicherheitshalber mit 2,5 Minuten.
            sharedPref.edit().putInt("ORIGINAL_SCREENTIMEOUT", ORIGINAL_SCREENTIMEOUT).commit();
        }

        // Bildschirm nicht ausschalten, wenn die Option aktiviert wurde:
        if (screen_on) {
            // FULL_WAKE_LOCK keeps screen and CPU on for the whole run. The null check avoids a
            // second lock, and onDestroy releases this one.
            if (wakeLock == null) {
                powerManager=(PowerManager)getSystemService(POWER_SERVICE);
                wakeLock = powerManager.newWakeLock(PowerManager.FULL_WAKE_LOCK, "myapp:mywakelocktag");
                wakeLock.acquire();
            }
        }

    } // ### Ende der onCreate-Methode. ###

    /**
     * Reads the same settings as onCreate again, so a start command sent after the preferences
     * changed uses the new interval and duration, then dispatches on the intent action.
     */
    @Override
    public int onStartCommand(Intent Intent, int flags, int startId) {
        SharedPreferences sharedPref = getSharedPreferences(PREF_FILE_NAME,MODE_PRIVATE);

        loginterval = sharedPref.getInt("MYLOG_WIFITEILER", 1);
        str_externalip = sharedPref.getString("MYLOG_EXTERNALIP", null);
        myTimeset = sharedPref.getLong("MYLOG_WIFI_STARTTIME", 0);
        str_capabilties_parameter = sharedPref.getString("MYLOG_CAPABILITIES", "-");
        net_frequenz = sharedPref.getInt("MYLOG_FREQUENZ", -1);
        my_wifichannel = sharedPref.getInt("MYLOG_CHANNEL", -1);
        log_wifi_minute_duration = sharedPref.getInt("MYLOG_WIFI_MINUTE_DURATION", log_wifi_minute_duration);
        my_filename = sharedPref.getString("MYLOG_WIFIFILENAME", my_filename);
        screen_on = sharedPref.getBoolean("MYLOG_WIFI_SCREEN_ON", screen_on);
        str_loginterval = sharedPref.getString("MYLOG_WIFIINTERVAL", null);

        max_counter = log_wifi_minute_duration * 60 / loginterval;

        // A fresh timer picks up the current interval; the running one is cancelled first. It only
        // starts on the start action below.
        if (counter != null) counter.cancel();
        counter = new MyCount(loginterval * 1000, 1000);
        // Notification initialisieren:
        mNotificationManager = (NotificationManager) getSystemService(NOTIFICATION_SERVICE);
        // A null intent, as delivered when the system recreates a sticky service, runs no action
        // and leaves the timer stopped.
        if (Intent != null) {
            String action = Intent.getAction();
            switch (action) {
                case "ACTION_START_FOREGROUND_SERVICE":
                    // The foreground notification has to exist before the timer starts, because
                    // each timer round updates it through mBuilder, which only initMyNotification
                    // creates.
                    initMyNotification(getString(R.string.str_wifi_log_function_is_running), getString(R.string.str_note_function_runs_in_the_background), getString(R.string.str_start_wifi_log_function),"");
                    counter.cancel();
                    counter.start();
                    break;
                case "ACTION_STOP_FOREGROUND_SERVICE":
                    stopForegroundService();
                    break;
            }
        }
        // START_STICKY asks the system to recreate the service after it is killed; onCreate then
        // resumes the counter from preferences.
        return START_STICKY;
    } // ### Ende der Methode onStartCommand(). ###

    /**
     * Teardown: stops the timer, releases the wake lock, restores the saved screen timeout, stops
     * location updates, closes the stream fields and removes the notification.
     */
    @Override
    public void onDestroy() {
        if (counter != null) counter.cancel();
        if (wakeLock != null) {
            wakeLock.release();
            wakeLock = null;
        }
        if (screen_on) {
            // Reads the timeout stored in onCreate. Writing a system setting can be refused, so a
            // SecurityException is only logged.
            SharedPreferences sharedPref = getSharedPreferences(PREF_FILE_NAME, MODE_MULTI_PROCESS);
            ORIGINAL_SCREENTIMEOUT = sharedPref.getInt("ORIGINAL_SCREENTIMEOUT", ORIGINAL_SCREENTIMEOUT);
            try {
                Settings.System.putInt(getContentResolver(), Settings.System.SCREEN_OFF_TIMEOUT, ORIGINAL_SCREENTIMEOUT);       // ursprüngliche Zeit-Einstellung wiederherstellen
            }
            catch(SecurityException e) {
                Log.e(TelnetActivity.TAG,"15. SecurityException: " + e);
            }
        }

        if (mylocManager != null) mylocManager.removeUpdates(mylocListener);
        closeWifiDatei();
        clearMyNotification();
        // Cancels the notification and timer a second time 3 seconds later, through a Handler on
        // the thread running onDestroy.
        Handler handler2 = new Handler();
        handler2.postDelayed(new Runnable() { public void run() {
            try {
                mNotificationManager.cancel(nofication_ID);
            }catch (java.lang.NullPointerException ignored) {}
            if (counter != null) counter.cancel();
            if(Build.VERSION.SDK_INT >= Build.VERSION_CODES.O) stopForeground(true);
        }}, 3000);
        super.onDestroy();
    }

    @Override
    public IBinder onBind(Intent intent) {
        return null;
    }

    /**
     * Keeps only the latest fix that carries an accuracy value; rows written before the first such
     * fix show -1 for both coordinates.
     */
    public class MyLocationListener implements LocationListener {
        @Override
        public void onLocationChanged(Location loc) {
            if (!loc.hasAccuracy()) return;
            my_latitude = loc.getLatitude();
            my_longitude = loc.getLongitude();
        }
        @Override
        public void onProviderDisabled(String provider) {
        }
        @Override
        public void onProviderEnabled(String provider) {
            // Shows a short toast whenever either provider is switched on.
            Toast.makeText(StorageWifiService.this, getString(R.string.str_gps_enabled), Toast.LENGTH_SHORT).show();
        }
        @Override
        public void onStatusChanged(String provider, int status, Bundle extras) {
        }
    }

    /**
     * Closes the two stream fields where they are set; an IOException is shown as a toast.
     */
    private void closeWifiDatei() {
        try {
            if (out_wifi != null) out_wifi.close();
            if (logfile != null) logfile.close();
        } catch (IOException e) {
            Toast.makeText(StorageWifiService.this, e.getMessage(), Toast.LENGTH_SHORT).show();
        }
    }
    /**
     * Header block of a new log: the column titles, then date, start time and interval, each on
     * its own line. The leading comma places the value in the second column. writeWifiInfo then
     * adds device and network details.
     */
    private void openWifiDatei() {
        Date curDate = new Date();
        java.text.DateFormat dateFormat = android.text.format.DateFormat.getDateFormat(getApplicationContext());
        Date d=new Date();
        // Hour, minute and second are not zero-padded, so 9:05:03 is written as 9:5:3.
        String startzeit = d.getHours()  + ":" + d.getMinutes() + ":" + d.getSeconds();
        schreibeWifiDaten(getString(R.string.str_counter) +","+ getString(R.string.str_info) + "," + getString(R.string.str_signal_type) + "," + getString(R.string.str_time_24h) +","+ getString(R.string.str_ssid_bssid) +","+ getString(R.string.str_wifi_speed_mbit_s) + "," + getString(R.string.str_dbm2) + "," + getString(R.string.str_dbm_average2) + "," + getString(R.string.str_best_signal) + "," + getString(R.string.str_percent) + "," + getString(R.string.str_percent_average2) + "," + getString(R.string.str_my_location_latitude) + "," + getString(R.string.str_my_location_longitude));
        schreibeWifiDaten("," + getString(R.string.str_log_date) + " " + dateFormat.format(curDate));
        schreibeWifiDaten("," + getString(R.string.str_log_start) + " " + startzeit);
        schreibeWifiDaten("," + getString(R.string.str_log_interval) + " " + loginterval + " " + getString(R.string.str_seconds));
        writeWifiInfo();
    } // ### Ende der openWifiDatei()-Funktion ###

    /**
     * Every log line passes through here, gaining its newline before writeLogFile appends it.
     */
    private void schreibeWifiDaten(String text) {
        writeLogFile(this, text + "\n");
    } // ### Ende der schreibeWifiDaten() ###

    /**
     * Snapshot of the connection for the header: model, Android version, SSID and BSSID, MAC, link
     * speed, the encryption, frequency and channel taken from preferences, and the DHCP addresses.
     */
    private void writeWifiInfo() {
        WifiInfo info = my_wifiManager.getConnectionInfo();
        DhcpInfo dhcp = my_wifiManager.getDhcpInfo();
        String my_bssid = info.getBSSID();
        schreibeWifiDaten("," + getString(R.string.str_device_model) + " " + android.os.Build.MODEL);
        schreibeWifiDaten("," + getString(R.string.str_android) + " " + getAndroidVersion(getApplicationContext()));
        schreibeWifiDaten("," + getString(R.string.str_ssid_bssid) + "SSID (BSSID): " + info.getSSID() + " (" + my_bssid + ")");
        schreibeWifiDaten("," + getString(R.string.str_mac) + " " + info.getMacAddress());
        schreibeWifiDaten("," + getString(R.string.str_wifi_speed) + " " + info.getLinkSpeed() + " " + getString(R.string.str_mbit_s));
        schreibeWifiDaten("," + getString(R.string.str_encryption) + " " + str_capabilties_parameter);
        schreibeWifiDaten("," + getString(R.string.str_frequency_channel) + " " + net_frequenz + getString(R.string.str_mhz) + " * " + my_wifichannel);
        // DHCP addresses arrive as packed ints and are turned into dotted text by intToIp.
        schreibeWifiDaten("," + getString(R.string.str_ip) + " " + intToIp(dhcp.ipAddress));
        schreibeWifiDaten("," + getString(R.string.str_external_ip) + " " + str_externalip);
        schreibeWifiDaten("," + getString(R.string.str_netmask) + " " + intToIp(dhcp.netmask));
        schreibeWifiDaten("," + getString(R.string.str_gateway) + " " + intToIp(dhcp.gateway));
        schreibeWifiDaten("," + getString(R.string.str_dhcp_server) + " " + intToIp(dhcp.serverAddress));
        schreibeWifiDaten("," + getString(R.string.str_dns1) + " " + intToIp(dhcp.dns1));
        schreibeWifiDaten("," + getString(R.string.str_dns2) + " " + intToIp(dhcp.dns2));
    } // ### Ende der writeWifiInfo() ###

    /**
     * The lowest byte becomes the first octet: 0x0101A8C0 gives 192.168.1.1.
     */
    private String intToIp(int i) {
        return (i & 0xFF) + "." + ((i >> 8) & 0xFF) + "." + ((i >> 16) & 0xFF) + "." + ((i >> 24) & 0xFF );
    } // ### Ende der intToIp() ###

    /**
     * Maps SDK_INT to a release name plus the version string. API 20 and API 29 or higher get no
     * name, and API 1 and 2 use the str_base label.
     */
    private String getAndroidVersion(Context context) {
        String release = Build.VERSION.RELEASE;
        int sdkVersion = Build.VERSION.SDK_INT;

        if (sdkVersion == 1) { return context.getString(R.string.str_base) + " - " + context.getString(R.string.str_version2) + " " + release; }
        else if (sdkVersion == 2) { return context.getString(R.string.str_base) + " - " + context.getString(R.string.str_version2) + " " + release; }
        else if (sdkVersion == 3) { return "CUPCAKE - " + context.getString(R.string.str_version2)  + " " + release; }
        else if (sdkVersion == 4) { return "DONUT - " + context.getString(R.string.str_version2) + " " + release; }
        else if (sdkVersion == 5) { return "ECLAIR - " + context.getString(R.string.str_version2) + " " + release; }
        else if (sdkVersion == 6) { return "ECLAIR - " + context.getString(R.string.str_version2) + " " + release; }
        else if (sdkVersion == 7) { return "ECLAIR - " + context.getString(R.string.str_version2) + " " + release; }
        else if (sdkVersion == 8) { return "FROYO - " + context.getString(R.string.str_version2) + " " + release; }
        else if (sdkVersion == 9) { return "GINGERBREAD - " + context.getString(R.string.str_version2) + " " + release; }
        else if (sdkVersion == 10) { return "GINGERBREAD - " + context.getString(R.string.str_version2) + " " + release; }
        else if (sdkVersion == 11) { return "HONEYCOMB - " + context.getString(R.string.str_version2) + " " + release; }
        else if (sdkVersion == 12) { return "HONEYCOMB - " + context.getString(R.string.str_version2) + " " + release; }
        else if (sdkVersion == 13) { return "HONEYCOMB - " + context.getString(R.string.str_version2) + " " + release; }
        else if (sdkVersion == 14) { return "ICE CREAM SANDWICH - " + context.getString(R.string.str_version2) + " " + release; }
        else if (sdkVersion == 15) { return "ICE CREAM SANDWICH - " + context.getString(R.string.str_version2) + " " + release; }
        else if (sdkVersion == 16) { return "JELLY BEAN - " + context.getString(R.string.str_version2) + " " + release; }
        else if (sdkVersion == 17) { return "JELLY BEAN - " + context.getString(R.string.str_version2) + " " + release; }
        else if (sdkVersion == 18) { return "JELLY BEAN - " + context.getString(R.string.str_version2) + " " + release; }
        else if (sdkVersion == 19) { return "KitKat - " + context.getString(R.string.str_version2) + " " + release; }
        else if (sdkVersion == 20) { return context.getString(R.string.str_version2) + " " + release; }
        else if (sdkVersion == 21) { return "LOLLIPOP - " + context.getString(R.string.str_version2) + " " + release; }
        else if (sdkVersion == 22) { return "LOLLIPOP - " + context.getString(R.string.str_version2) + " " + release; }
        else if (sdkVersion == 23) { return "MARSHMALLOW - " + context.getString(R.string.str_version2) + " " + release; }
        else if (sdkVersion == 24) { return "NOUGAT - " + context.getString(R.string.str_version2) + " " + release; }
        else if (sdkVersion == 25) { return "NOUGAT - " + context.getString(R.string.str_version2) + " " + release; }
        else if (sdkVersion == 26) { return "OREO - " + context.getString(R.string.str_version2) + " " + release; }
        else if (sdkVersion == 27) { return "OREO - " + context.getString(R.string.str_version2) + " " + release; }
        else if (sdkVersion == 28) { return "PIE - " + context.getString(R.string.str_version2) + " " + release; }
        else if (sdkVersion >= 29) { return context.getString(R.string.str_version2) + " " + release; }
        else return null;
    } // ### Ende der getAndroidVersion() ###

    /**
     * Shared timer of the service: recreated in onCreate and onStartCommand, cancelled on stop and
     * restarted from its own onFinish.
     */
    private MyCount counter = null;
    /**
     * A one-shot countdown used as a repeating timer. Each onFinish writes one row and calls start
     * again until the row limit is exceeded.
     */
    private class MyCount extends CountDownTimer {

        public MyCount(long millisInFuture, long countDownInterval) {
            super(millisInFuture, countDownInterval);
        }
        @Override
        public void onFinish() {
            // From API 11 MODE_MULTI_PROCESS is requested, so values written by another process
            // are reloaded on each round.
            SharedPreferences sharedPref;
            if(Build.VERSION.SDK_INT >= Build.VERSION_CODES.HONEYCOMB) {
                sharedPref = getSharedPreferences(PREF_FILE_NAME, MODE_MULTI_PROCESS);
            }
            else sharedPref = getSharedPreferences(PREF_FILE_NAME, MODE_PRIVATE);
            str_loginterval = sharedPref.getString("MYLOG_WIFIINTERVAL", null);
            // Counter, duration and interval are read from preferences each round, so a change
            // made during the run takes effect with the next row.
            log_wifi_counter = sharedPref.getInt("MYLOG_WIFI_COUNTER", 0);
            log_wifi_minute_duration = sharedPref.getInt("MYLOG_WIFI_MINUTE_DURATION", 0);
            loginterval = sharedPref.getInt("MYLOG_WIFITEILER", 1);
            wifikomplett = sharedPref.getInt("MYLOG_WIFIKOMPLETT", 0);
            // With a stored duration of 0 the limit is 0, so the run ends after its first row.
            max_counter = log_wifi_minute_duration * 60 / loginterval;

            // Incremented before any use, so the first row is numbered 1.
            log_wifi_counter++;

            Calendar c = Calendar.getInstance();
            String my_time = c.get(Calendar.HOUR_OF_DAY) + ":" + c.get(Calendar.MINUTE) + ":" + c.get(Calendar.SECOND);
            WifiInfo info = my_wifiManager.getConnectionInfo();

            ConnectivityManager connectionManager = (ConnectivityManager) getSystemService(Context.CONNECTIVITY_SERVICE);
            // Only CONNECTED or BLOCKED count as connected; any other state writes a row with
            // dashes in place of measurements.
            netzStatus = connectionManager.getNetworkInfo(ConnectivityManager.TYPE_WIFI).getDetailedState();

            boolean netzwerk = ((netzStatus == NetworkInfo.DetailedState.CONNECTED) | (netzStatus == NetworkInfo.DetailedState.BLOCKED));
            if (netzwerk) {
                int my_signal = info.getRssi();
                // Signal on a 0..41 scale: -60 dBm gives (-60+113)/2 = 26, then 26*100/41 = 63
                // percent. Readings at or below -113 dBm give 0, and -31 dBm or higher is clamped
                // to 41, which is 100 percent.
                int wert = (my_signal + 113) / 2;
                if (wert <= 0) wert = 0;
                if (wert >= 41) wert = 41;

                // The averages cover connected rows only. The sums and count are instance fields,
                // not stored in preferences, so they start from zero again when the service is
                // recreated.
                wifi_verbunden++;
                wifidurschnittkomplett += my_signal;
                // The long sum is divided as a whole number before it is stored as float, so the
                // mean has no fraction: -121 over 2 rows gives -60.
                wifidurschnitt = wifidurschnittkomplett / wifi_verbunden;

                int dbmprozent = (wert * 100) / 41;
                dbmprozentkomplettwifi = dbmprozentkomplettwifi + dbmprozent;
                dbmprozentdurchschnittwifi = dbmprozentkomplettwifi / (wifi_verbunden);

                if (best_wifi <= my_signal) best_wifi = my_signal;

                // The mean is printed with at most two fraction digits in the default locale's
                // number format.
                NumberFormat f = NumberFormat.getInstance();
                f.setMaximumFractionDigits(2);

                String my_ssid = info.getSSID();
                String my_bssid = info.getBSSID();
                int my_speed = info.getLinkSpeed();

                // Row layout follows the header: counter, empty info column, type, time, SSID
                // (BSSID), speed, dBm, mean dBm, best dBm, percent, mean percent, latitude,
                // longitude.
                wifilogText = log_wifi_counter + ",," + "wifi" + "," + my_time + "," + my_ssid + " (" + my_bssid + ")" + "," + my_speed + "," + my_signal + "," + f.format(wifidurschnitt) + "," + best_wifi + "," + dbmprozent + "%," + dbmprozentdurchschnittwifi + "%," + my_latitude + "," + my_longitude;
            }
            else {
                wifilogText = log_wifi_counter + ",," + "wifi" + "," + my_time + "," + "not connected" + "," + "-" + "," + "-" + "," + "-" + "," + "-" + "," + "-" + "," + "-" + "," + my_latitude + "," + my_longitude;
            }
            schreibeWifiDaten(wifilogText);
            // Updates the ongoing notification with the row number; str_loginterval goes into the
            // small parameter, which myNotification does not display.
            myNotification(getString(R.string.str_wifi_log_function_is_running), getString(R.string.str_ticker) + " " + log_wifi_counter, "" + str_loginterval, "");
            // With max_counter 120, rows 1 through 121 are written and the run stops right after
            // row 121, since the check follows the write.
            if (log_wifi_counter > max_counter) {
                counter.cancel();

                // Ending clears the active and log flags, sets the stored counter to 0 and writes
                // wifi_log_off to the status file. With the counter at 0, a later onCreate writes
                // a fresh header even without the starts status.
                SharedPreferences.Editor editor = sharedPref.edit();
                editor.putBoolean("WIFI_LOG_IS_ACTIVE", false).commit();

                editor.putBoolean("MYLOG_WIFILOG", false).commit();
                editor.putInt("MYLOG_WIFI_COUNTER", 0).commit();
                editor.putInt("MYLOG_WIFIKOMPLETT", 0).commit();
                editor.commit();
                myToast(getString(R.string.str_disable_wifi_log_service), Toast.LENGTH_LONG);

                try { writeWlanSettings(StorageWifiService.this, "wifi_log_off"); } catch (IOException ignored) {}

                // stopSelf runs 4 seconds later on the main looper; the timer is already
                // cancelled, so no row is written in between.
                Handler handler4 = new Handler();
                handler4.postDelayed(new Runnable() {
                    public void run() {
                        stopSelf();
                    }
                }, 4000);
            } else {
                // Storing the counter each round lets a recreated service continue numbering after
                // this row.
                SharedPreferences.Editor editor = sharedPref.edit();
                editor.putBoolean("WIFI_LOG_IS_ACTIVE",true);
                editor.putInt("MYLOG_WIFI_COUNTER", log_wifi_counter);
                editor.putInt("MYLOG_WIFIKOMPLETT", wifikomplett);
                editor.commit();

                // Restarting from onFinish puts the next row loginterval seconds after this
                // round's work, so the real spacing is the interval plus the time spent here.
                counter.start();
            }
        }
        @Override
        public void onTick(long millisUntilFinished) {
        }
    }
    /*
     * Show message
     * @param duration 0 = Toast.LENGTH_SHORT, 1 = Toast.LENGTH_LONG
     */
    private void myToast(String msg, int duration) {
        // Builds a custom toast view; duration 0 gives a short toast and any other value a long
        // one. An OutOfMemoryError while loading the background only leaves the toast without
        // background.
        Toast toast = new Toast(getBaseContext());
        LinearLayout linearLayout = new LinearLayout(getBaseContext());
        try {linearLayout.setBackgroundResource(R.drawable.toast_back);} catch (OutOfMemoryError err) {}
        linearLayout.setOrientation(LinearLayout.VERTICAL);
        linearLayout.setGravity(Gravity.CENTER);
        linearLayout.setPadding(20,0,20,0);

        TextView tv = new TextView(getBaseContext());
        tv.setGravity(Gravity.CENTER_HORIZONTAL);
        tv.setTextColor(Color.WHITE);

        tv.setText(msg);
        linearLayout.addView(tv);
        toast.setView(linearLayout);
        if (duration == 0) toast.setDuration(Toast.LENGTH_SHORT);
        else toast.setDuration(Toast.LENGTH_LONG);
        toast.show();
    }
    /**
     * Initialisiere eine Benachrichtung in der Statusleiste (Notification)
     * @param head is displayed in the headline of the status bar message
     * @param txt the description displayed below the headline
     * @param ticker not used
     * @param small not used
     */
    private void initMyNotification(String head, String txt, String ticker, String small) {

        // From API 26 a notification needs a channel. Creating one with an existing ID does not
        // add a second channel, so this can run on every start.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.O) {
            NotificationChannel notificationChannel;
            notificationChannel = new NotificationChannel(channelId, channelName, NotificationManager.IMPORTANCE_LOW); // IMPORTANCE_HIGH = mit sound
            notificationChannel.setLockscreenVisibility(Notification.VISIBILITY_PUBLIC);
            mNotificationManager.createNotificationChannel(notificationChannel);
        }

        Intent notificaIntent;
        notificaIntent = new Intent(getApplicationContext(), TelnetActivity.class);

        notificaIntent.putExtra("FROM_WIFI_LOG_SERVICE", 12);
        notificaIntent.addFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP | Intent.FLAG_ACTIVITY_SINGLE_TOP);
        // FLAG_CANCEL_CURRENT replaces any earlier pending intent with request code 79, so the
        // activity receives the FROM_WIFI_LOG_SERVICE extra from the latest call.
        PendingIntent pendingIntent = PendingIntent.getActivity(getApplicationContext(), 79, notificaIntent, PendingIntent.FLAG_CANCEL_CURRENT);

        // mBuilder is kept in a field because myNotification edits and rebuilds it later, so this
        // method must run before the first timer round.
        mBuilder = new NotificationCompat.Builder(this, channelId)
                .setSmallIcon(R.drawable.save_mobile_log) // notification icon
                .setContentTitle(head) // title for notification
                .setChannelId(channelId)
                .setContentIntent(pendingIntent)
                .setOngoing(true)
                .setContentText(txt);

        myNotificaction = mBuilder.build();
        // The ongoing and no-clear flags keep the notification from being swiped away or cleared
        // while the log runs.
        myNotificaction.flags |= Notification.FLAG_ONGOING_EVENT | Notification.FLAG_NO_CLEAR;

        startForeground(nofication_ID, myNotificaction);

        mNotificationManager.notify(nofication_ID, myNotificaction);
    } // ### Ende der initMyNotification-Methode ###

    /**
     * Rebuilds the notification from the saved builder for each row, with head and row text joined
     * in the title. Its tap intent replaces the one from initMyNotification: it clears the
     * activity task and passes no extra.
     */
    private void myNotification(String head, String txt, String small, String ticker) {
        Intent intent = new Intent(this, TelnetActivity.class);
        intent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK | Intent.FLAG_ACTIVITY_CLEAR_TASK);
        PendingIntent pendingIntent = PendingIntent.getActivity(this, 0, intent, PendingIntent.FLAG_UPDATE_CURRENT);

        mBuilder.setSmallIcon(R.drawable.save_mobile_log);
        mBuilder.setContentTitle(head + " * " + txt);
        mBuilder.setContentText(txt);
        mBuilder.setPriority(Notification.PRIORITY_MAX);
        mBuilder.setAutoCancel(false);
        mBuilder.setContentIntent(pendingIntent);
        mBuilder.setChannelId(channelId);
        mBuilder.setOngoing(true);

        myNotificaction = mBuilder.build();
        mNotificationManager.notify(nofication_ID, myNotificaction);
    } // ### Ende der myNotification-Methode ###

    /**
     * Handles the stop action: removes the notification, cancels the timer and stops the service,
     * which then reaches onDestroy.
     */
    private void stopForegroundService() {
        try {
            mNotificationManager.cancel(nofication_ID);
        }catch (java.lang.NullPointerException ignored) {}
        if (counter != null) counter.cancel();
        if(Build.VERSION.SDK_INT >= Build.VERSION_CODES.O) {
            stopForeground(true);
            stopSelf();
        }
        else {
            stopSelf();
        }
    } // ### Ende der stopForegroundService()-Methode ###

    /**
     * Same teardown steps as stopForegroundService, called from onDestroy.
     */
    private void clearMyNotification() {
        try {
            mNotificationManager.cancel(nofication_ID);
        } catch (java.lang.NullPointerException ignored) {
        }
        if (counter != null) counter.cancel();
        if(Build.VERSION.SDK_INT >= Build.VERSION_CODES.O) {
            stopForeground(true);
            stopSelf();
        }
        else stopSelf();

    } // ### Ende der clearMyNotification()-Methode ###


    /**
     * Appends content to the file named by my_filename in NetworkSignal under the external storage
     * root, creating the directory when needed. Each call opens and closes its own writer, so no
     * handle stays open between rows. Nothing is written when the root is not writable, and an
     * IOException shows a toast.
     */
    @SuppressWarnings("SameParameterValue")
    public static void writeLogFile(Context context, String content) {

        File root = Environment.getExternalStorageDirectory();
        FileWriter fw = null;
        BufferedWriter bw;
        try {
            logfileDir = new File (root.getAbsolutePath() + "/NetworkSignal/");
            // noinspection ResultOfMethodCallIgnored
            logfileDir.mkdirs();
            // The true argument opens in append mode, so rows of a resumed run follow the earlier
            // ones.
            fw = new FileWriter(new File (logfileDir + "/" + my_filename), true);
            bw = new BufferedWriter(fw);
            if(root.canWrite()) {
                bw.write(content);
                bw.close();
            }
        } catch (IOException e) {
            Toast.makeText(context, context.getString(R.string.str_could_not_write_file), Toast.LENGTH_LONG).show();
        } finally {
            // The finally block closes the FileWriter when the write was skipped or failed; after
            // bw.close() this second close has no effect.
            try { if (fw != null) fw.close(); } catch (IOException ignored) {}
        }
    } // end method writeLogFile()

    /**
     * Overwrites the private file mywlansettings with a single status word; MODE_PRIVATE replaces
     * earlier content. Any IOException goes to the caller, and the callers shown here ignore it.
     */
    public static void writeWlanSettings(Context context, String status) throws IOException {
        OutputStreamWriter outputStreamWriter;
        FileOutputStream fOut;
        fOut = context.openFileOutput("mywlansettings", MODE_PRIVATE);

        outputStreamWriter = new OutputStreamWriter(fOut);
        outputStreamWriter.write(status);
        outputStreamWriter.close();
        fOut.close();
    } // ### end method writeWlanSettings()

    /**
     * Sizes the buffer by available() and fills it with one read, returning the status word as a
     * string. A missing file throws FileNotFoundException, which is an IOException, to the caller.
     */
    public static String readWlanSettings(Context context) throws IOException {

        FileInputStream fIn;
        fIn = context.openFileInput("mywlansettings");

        InputStreamReader inputStreamReader;
        inputStreamReader = new InputStreamReader(fIn);

        char []inputBuffer;
        inputBuffer = new char[fIn.available()];
        inputStreamReader.read(inputBuffer);

        String my_status = new String(inputBuffer);

        inputStreamReader.close();
        fIn.close();
        return my_status;
    }

}
