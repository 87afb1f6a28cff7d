/*
 * Shows a snapshot of device, build, telephony, display, CPU, network traffic, battery and
 * Bluetooth data in one fragment. onCreateView binds every TextView and the battery ring into
 * fields, and onResume then fills them through ReadSystemInfomation and getBluetoothInfo, so the
 * view must be created before any refresh runs. CPU values come from sysfs and /proc files, which
 * are read by running cat in a child process and parsing its output. Telephony data comes from the
 * shared managers in FragmentMobile, and activity access goes through the static TelnetActivity
 * fields. One instance is kept in a static field that the factory methods replace.
 */
package de.melvono.huawei_telnet2;

import android.Manifest;
import android.bluetooth.BluetoothAdapter;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.content.pm.PackageManager;
import android.content.res.Configuration;
import android.graphics.Point;
import android.net.TrafficStats;
import android.os.BatteryManager;
import android.os.Build;
import android.os.Bundle;
import android.os.SystemClock;
import android.util.DisplayMetrics;
import android.view.Display;
import android.view.LayoutInflater;
import android.view.Menu;
import android.view.MenuInflater;
import android.view.MenuItem;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;
import android.widget.TextView;

import androidx.core.content.ContextCompat;
import androidx.fragment.app.Fragment;

import java.io.File;
import java.io.FileFilter;
import java.io.IOException;
import java.io.InputStream;
import java.text.NumberFormat;
import java.util.Locale;
import java.util.Scanner;
import java.util.regex.MatchResult;
import java.util.regex.Pattern;

public class FragmentSystemInfo extends Fragment {

    private String TAG = "NetworkSignalInfoPro";
    /**
     * Holds the most recently created instance; newInstance replaces it on each call, and
     * getInstance creates one only while it is still null.
     */
    public static FragmentSystemInfo systemInfoFragment = null;

    private CircularProgressBar cp_battery = null;
    /**
     * Starts true for each new instance and is cleared after the first battery update, so later
     * refreshes skip the animation.
     */
    private boolean animateBattery = true;

    int systemInfo_counter = 5;

    private TextView tv_manuf = null;
    private TextView tv_brand = null;
    private TextView tv_product = null;
    private TextView tv_android = null;
    private TextView tv_bootloader = null;
    private TextView tv_buildid = null;
    private TextView tv_radio_serial = null;
    private TextView tv_cpu = null;
    private TextView tv_fingerprint = null;
    private TextView tv_devsoftver = null;
    private TextView tv_phonenumber = null;
    private TextView tv_uptime = null;
    private TextView tv_mobile_download = null;
    private TextView tv_mobile_upload = null;
    private TextView tv_wifi_download = null;
    private TextView tv_wifi_upload = null;
    private TextView tv_battery1 = null;
    private TextView tv_battery2 = null;
    private TextView tv_battery3 = null;

    private TextView tv_imei = null;
    private TextView tv_imsi = null;

    private TextView tv_screen_heigth = null;
    private TextView tv_screen_width = null;
    private TextView tv_cpuanzahl = null;
    private TextView tv_cpufrequenz = null;
    private TextView tv_cpubogompis = null;

    private TextView tv_battery_charge = null;

    private TextView tv_bluetooth = null;
    private TextView tv_bluetooth_le = null;


    /**
     * Ignores num, creates a fresh fragment and stores it as the shared instance, replacing any
     * earlier one.
     */
    public static FragmentSystemInfo newInstance(int num) {

        systemInfoFragment = new FragmentSystemInfo();

        return systemInfoFragment;
    }

    /**
     * Creates the shared instance only if none exists yet; otherwise it returns the stored one,
     * even if a newInstance call put it there.
     */
    public static FragmentSystemInfo getInstance() {

        if (systemInfoFragment == null) {
            systemInfoFragment = new FragmentSystemInfo();
        }

        return systemInfoFragment;

    }

    /**
     * Behaves the same as the int overload: name is ignored and the stored instance is replaced.
     */
    public static FragmentSystemInfo newInstance(String name) {

        systemInfoFragment = new FragmentSystemInfo();

        return systemInfoFragment;
    }

    @Override
    public void onCreateOptionsMenu(Menu menu, MenuInflater inflater) {
        super.onCreateOptionsMenu(menu, inflater);
    }

    @Override
    public boolean onOptionsItemSelected(MenuItem item)
    {
        // The switch has no item cases, so every menu item falls to default and is reported as not
        // handled.
        int id = item.getItemId();
        switch (id)
        {
            default:
                return false;
        }
    }

    @Override
    public void onPause() {
        super.onPause();
    }

    @Override
    public void onStop() {
        super.onStop();
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
    }

    @Override
    public void onResume() {

        // Runs both refreshes before super.onResume, using the activity held in TelnetActivity; it
        // relies on onCreateView having bound all view fields already, because the refresh methods
        // dereference them without null checks.
        ReadSystemInfomation(TelnetActivity.myActivity);
        getBluetoothInfo();

        super.onResume();
    }

    @Override
    public void onConfigurationChanged(Configuration newConfig) {
        super.onConfigurationChanged(newConfig);
    }

    /**
     * Builds the label shown before the SDK number by matching the exact SDK_INT against each
     * platform constant. For most levels the result is a codename, a dash, the localized version
     * word and Build.VERSION.RELEASE, e.g. SDK 28 with release "9" gives "PIE - <version word> 9".
     * KitKat Watch and every level from Q upward get no codename prefix. Several API levels share
     * one codename, and BASE and BASE_1_1 use the str_base resource instead of a literal name.
     */
    private String getAndroidVersion(Context context) {
        String release = android.os.Build.VERSION.RELEASE;
        int sdkVersion = android.os.Build.VERSION.SDK_INT;

        String codeName = null;

        if (sdkVersion == android.os.Build.VERSION_CODES.BASE) {
            codeName = context.getString(R.string.str_base) + " - " + context.getString(R.string.str_version2) + " " + release;
        } else if (sdkVersion == android.os.Build.VERSION_CODES.BASE_1_1) {
            codeName = context.getString(R.string.str_base) + " - " + context.getString(R.string.str_version2) + " " + release;
        } else if (sdkVersion == android.os.Build.VERSION_CODES.CUPCAKE) {
            codeName = "CUPCAKE - " + context.getString(R.string.str_version2) + " " + release;
        } else if (sdkVersion == android.os.Build.VERSION_CODES.DONUT) {
            codeName = "DONUT - " + context.getString(R.string.str_version2) + " " + release;
        } else if (sdkVersion == android.os.Build.VERSION_CODES.ECLAIR) {
            codeName = "ECLAIR - " + context.getString(R.string.str_version2) + " " + release;
        } else if (sdkVersion == android.os.Build.VERSION_CODES.ECLAIR_0_1) {
            codeName = "ECLAIR - " + context.getString(R.string.str_version2) + " " + release;
        } else if (sdkVersion == android.os.Build.VERSION_CODES.ECLAIR_MR1) {
            codeName = "ECLAIR - " + context.getString(R.string.str_version2) + " " + release;
        } else if (sdkVersion == android.os.Build.VERSION_CODES.FROYO) {
            codeName = "FROYO - " + context.getString(R.string.str_version2) + " " + release;
        } else if (sdkVersion == android.os.Build.VERSION_CODES.GINGERBREAD) {
            codeName = "GINGERBREAD - " + context.getString(R.string.str_version2) + " " + release;
        } else if (sdkVersion == android.os.Build.VERSION_CODES.GINGERBREAD_MR1) {
            codeName = "GINGERBREAD - " + context.getString(R.string.str_version2) + " " + release;
        } else if (sdkVersion == android.os.Build.VERSION_CODES.HONEYCOMB) {
            codeName = "HONEYCOMB - " + context.getString(R.string.str_version2) + " " + release;
        } else if (sdkVersion == android.os.Build.VERSION_CODES.HONEYCOMB_MR1) {
            codeName = "HONEYCOMB - " + context.getString(R.string.str_version2) + " " + release;
        } else if (sdkVersion == android.os.Build.VERSION_CODES.HONEYCOMB_MR2) {
            codeName = "HONEYCOMB - " + context.getString(R.string.str_version2) + " " + release;
        } else if (sdkVersion == android.os.Build.VERSION_CODES.ICE_CREAM_SANDWICH) {
            codeName = "ICE CREAM SANDWICH - " + context.getString(R.string.str_version2) + " " + release;
        } else if (sdkVersion == android.os.Build.VERSION_CODES.ICE_CREAM_SANDWICH_MR1) {
            codeName = "ICE CREAM SANDWICH - " + context.getString(R.string.str_version2) + " " + release;
        } else if (sdkVersion == android.os.Build.VERSION_CODES.JELLY_BEAN) {
            codeName = "JELLY BEAN - " + context.getString(R.string.str_version2) + " " + release;
        } else if (sdkVersion == android.os.Build.VERSION_CODES.JELLY_BEAN_MR1) {
            codeName = "JELLY BEAN - " + context.getString(R.string.str_version2) + " " + release;
        } else if (sdkVersion == android.os.Build.VERSION_CODES.JELLY_BEAN_MR2) {
            codeName = "JELLY BEAN - " + context.getString(R.string.str_version2) + " " + release;
        } else if (sdkVersion == android.os.Build.VERSION_CODES.KITKAT) {
            codeName = "KitKat - " + context.getString(R.string.str_version2) + " " + release;
        } else if (sdkVersion == android.os.Build.VERSION_CODES.KITKAT_WATCH) {
            codeName = context.getString(R.string.str_version2) + " " + release;
        } else if (sdkVersion == android.os.Build.VERSION_CODES.LOLLIPOP) {
            codeName = "LOLLIPOP - " + context.getString(R.string.str_version2) + " " + release;
        } else if (sdkVersion == android.os.Build.VERSION_CODES.LOLLIPOP_MR1) {
            codeName = "LOLLIPOP - " + context.getString(R.string.str_version2) + " " + release;
        } else if (sdkVersion == android.os.Build.VERSION_CODES.M) {
            codeName = "MARSHMALLOW - " + context.getString(R.string.str_version2) + " " + release;
        } else if (sdkVersion == android.os.Build.VERSION_CODES.N) {
            codeName = "NOUGAT - " + context.getString(R.string.str_version2) + " " + release;
        } else if (sdkVersion == android.os.Build.VERSION_CODES.N_MR1) {
            codeName = "NOUGAT - " + context.getString(R.string.str_version2) + " " + release;
        } else if (sdkVersion == android.os.Build.VERSION_CODES.O) {
            codeName = "OREO - " + context.getString(R.string.str_version2) + " " + release;
        } else if (sdkVersion == android.os.Build.VERSION_CODES.O_MR1) {
            codeName = "OREO - " + context.getString(R.string.str_version2) + " " + release;
        } else if (sdkVersion == android.os.Build.VERSION_CODES.P) {
            codeName = "PIE - " + context.getString(R.string.str_version2) + " " + release;
        } else if (sdkVersion >= android.os.Build.VERSION_CODES.Q) {
            codeName = context.getString(R.string.str_version2) + " " + release;
        }

        return codeName;

    }

    @SuppressWarnings("deprecation")
    private void ReadSystemInfomation(Context context) {

        int v = android.os.Build.VERSION.SDK_INT;
        String androidVersion = null;
        // If getAndroidVersion throws a NullPointerException, androidVersion stays null and the
        // Android line later reads "null - SDK n" through string concatenation.
        try {
            androidVersion = getAndroidVersion(context);
        } catch (NullPointerException e) {
            e.printStackTrace();
        }

        tv_manuf.setText(Build.MANUFACTURER);

        // The dual-SIM branch reads both SIM slots through the extended managers held by
        // FragmentMobile; the other branch uses the single shared TelephonyManager.
        if (FragmentMobile.MEDIATEK_DUAL_SIM) {

            try {
                // "-" stays for a slot whose ready flag is false. A ready slot whose number is
                // null or at most 2 characters becomes "- (SIM1)" or "- (SIM2)" instead of showing
                // the short value.
                String sim1 = "-", sim2 = "-";
                if (FragmentMobile.DUAL_SIM_01_READY) {
                    sim1 = FragmentMobile.telManagerExSim01.getLine1Number(0);
                    if (sim1 != null && sim1.length() > 2) sim1 += " (SIM1)";
                    else sim1 = "- (SIM1)";
                }
                if (FragmentMobile.DUAL_SIM_02_READY) {
                    sim2 = FragmentMobile.telManagerExSim02.getLine1Number(1);
                    if (sim2 != null && sim2.length() > 2) sim2 += " (SIM2)";
                    else sim2 = "- (SIM2)";
                }
                tv_phonenumber.setText(sim1 + "\n" + sim2);
                // Both slots are queried here without the ready flags. A NullPointerException from
                // either manager is caught below and stops the remaining IMEI and IMSI texts in
                // this block.
                tv_imei.setText(FragmentMobile.telManagerExSim01.getDeviceId(0) + " (SIM1)"
                        + "\n" + FragmentMobile.telManagerExSim02.getDeviceId(1) + " (SIM2)");
                tv_imsi.setText(FragmentMobile.telManagerExSim01.getSubscriberId(0) + " (SIM1)"
                        + "\n" + FragmentMobile.telManagerExSim02.getSubscriberId(1) + " (SIM2)");

            } catch (NullPointerException e) {
                e.printStackTrace();
            }

        } else {
            if (FragmentMobile.telManager != null) {
                try {
                    // Without READ_PHONE_STATE nothing is written, so these fields keep their
                    // layout defaults.
                    int permissionState = ContextCompat.checkSelfPermission(getActivity(), Manifest.permission.READ_PHONE_STATE);
                    if (permissionState == PackageManager.PERMISSION_GRANTED) {
                        // From API 29 only the software version and line number are read; IMEI and
                        // IMSI are queried only below 29, matching the frames that onCreateView
                        // hides from that level on.
                        if (Build.VERSION.SDK_INT >= 29) {
                            tv_devsoftver.setText(FragmentMobile.telManager.getDeviceSoftwareVersion());
                            tv_phonenumber.setText(FragmentMobile.telManager.getLine1Number());
                        } else {
                            tv_devsoftver.setText(FragmentMobile.telManager.getDeviceSoftwareVersion());
                            tv_phonenumber.setText(FragmentMobile.telManager.getLine1Number());
                            tv_imei.setText(FragmentMobile.telManager.getDeviceId());
                            tv_imsi.setText(FragmentMobile.telManager.getSubscriberId());
                        }
                    }
                } catch (NullPointerException e) {
                }
            }
        }

        tv_brand.setText(Build.BRAND);
        tv_product.setText(Build.PRODUCT + " / " + Build.MODEL);
        tv_android.setText(androidVersion + " - SDK " + Build.VERSION.SDK_INT);
        tv_fingerprint.setText(Build.FINGERPRINT);
        tv_buildid.setText(Build.DISPLAY);

        // Width and height are set in three stages: the metrics values first, then the reflective
        // getRawWidth/getRawHeight, then getRealSize. Each stage that succeeds overrides the
        // previous one, and a missing method keeps the earlier pair, so the last successful stage
        // decides the shown size.
        Display display = TelnetActivity.myActivity.getWindowManager().getDefaultDisplay();
        DisplayMetrics metrics = new DisplayMetrics();
        display.getMetrics(metrics);
        int mWidthPixels = metrics.widthPixels;
        int mHeightPixels = metrics.heightPixels;
        try {
            mWidthPixels = (Integer) Display.class.getMethod("getRawWidth").invoke(display);
            mHeightPixels = (Integer) Display.class.getMethod("getRawHeight").invoke(display);
        } catch (Exception ignored) {
        }
        try {
            // include navigation bar
            Point realSize = new Point();
            Display.class.getMethod("getRealSize", Point.class).invoke(display, realSize);
            mWidthPixels = realSize.x;
            mHeightPixels = realSize.y;
        } catch (Exception ignored) {
        }

        tv_screen_width.setText(mWidthPixels + " " + context.getString(R.string.str_points));
        tv_screen_heigth.setText(mHeightPixels + " " + context.getString(R.string.str_points));

        tv_cpu.setText(Build.CPU_ABI);

        try {
            // countCPUs returns the number of cpuN entries, with 3 reported as 4.
            tv_cpuanzahl.setText("" + countCPUs());
        } catch (Exception ignored) {
        }

        try {

            // The cpufreq files hold kHz, so integer division by 1000 gives MHz, e.g. 1804800
            // becomes 1804. If any of the three reads throws, the whole frequency text is left
            // unchanged, even when the other two would have worked.
            int max = FragmentSystemInfo.getMaxCPUFrequency() / 1000;
            int min = FragmentSystemInfo.getMinCPUFrequency() / 1000;
            int cur = FragmentSystemInfo.getCurrentCPUFrequency() / 1000;

            tv_cpufrequenz.setText(context.getString(R.string.str_max) + " " + max + " " + context.getString(R.string.str_mhz) + "\n" +
                    context.getString(R.string.str_min) + " " + min + " " + context.getString(R.string.str_mhz) + "\n" +
                    context.getString(R.string.str_current) + " " + cur + " " + context.getString(R.string.str_mhz)
            );

        } catch (Exception ignored) {
        }

        try {
            // The float prints in Java's default format, e.g. 38.4f shows as "38.4". If no
            // matching BogoMIPS line is found, the exception leaves the field unchanged.
            tv_cpubogompis.setText("" + getBogoMipsCPU());
        } catch (Exception ignored) {
        }

        // nf_de groups thousands with dots for the KB figures below; nf_us is created again before
        // the battery block, where it is limited to one fraction digit.
        NumberFormat nf_us = NumberFormat.getInstance(Locale.US);
        NumberFormat nf_de = NumberFormat.getInstance(Locale.GERMAN);

        // Bootloader, radio, serial, uptime and all traffic counters are filled only on SDK levels
        // above 8; below that these fields keep their layout text.
        if (v > 8) {
            tv_bootloader.setText(android.os.Build.BOOTLOADER);
            // From SDK 14 the radio version comes from getRadioVersion(); older levels read the
            // static RADIO field.
            if (v >= 14) tv_radio_serial.setText(android.os.Build.getRadioVersion() + " / " + android.os.Build.SERIAL);
            else tv_radio_serial.setText(android.os.Build.RADIO + " / " + android.os.Build.SERIAL);

            // Splits the boot time into days and zero-padded h:m:s. Example: 93784000 ms gives
            // 93784 s, so seconds = 4, then 1563 min gives minutes = 3, then 26 h gives hours = 2,
            // then 1 day, shown as "1 <days> 02:03:04". The bytes hold at most 59 or 23, so the
            // casts cannot overflow.
            long uptime = SystemClock.elapsedRealtime() / 1000L;
            byte uptime_seconds = (byte) (uptime % 60L);
            uptime /= 60;
            byte uptime_minutes = (byte) (uptime % 60L);
            uptime /= 60;
            byte uptime_hours = (byte) (uptime % 24L);
            uptime /= 24;
            int uptime_days = (int) uptime;

            String sec = String.valueOf(uptime_seconds);
            if (uptime_seconds < 10) sec = "0" + sec;
            String min = String.valueOf(uptime_minutes);
            if (uptime_minutes < 10) min = "0" + min;
            String hour = String.valueOf(uptime_hours);
            if (uptime_hours < 10) hour = "0" + hour;
            tv_uptime.setText(uptime_days + " " + context.getString(R.string.str_days) + " " + hour + ":" + min + ":" + sec);

            // Each counter is shown as "unsupported" when it equals TrafficStats.UNSUPPORTED, in
            // raw bytes up to 1024, and above that as KB and whole MB. Example: 5000000 bytes
            // gives 4882 KB and 4 MB, rendered as "4.882 <KB> * 4 <MB>".
            long tmpI = TrafficStats.getMobileRxBytes();
            // The mobile totals are kept because the Wi-Fi figures below are derived from them.
            long mobileRx = tmpI;
            if (tmpI == TrafficStats.UNSUPPORTED)
                tv_mobile_download.setText(context.getString(R.string.str_on_this_device_unsupported));
            else if (tmpI > 1024) {
                long tmpII = tmpI / 1024L;
                long tmpIII = tmpII / 1024L;
                tv_mobile_download.setText(nf_de.format(tmpII) + " " + context.getString(R.string.str_kbytes) + " * " + tmpIII + " " + context.getString(R.string.str_mb));
            } else
                tv_mobile_download.setText(tmpI + " " + context.getString(R.string.str_bytes));
            tmpI = TrafficStats.getMobileTxBytes();
            long mobileTx = tmpI;
            if (tmpI == TrafficStats.UNSUPPORTED)
                tv_mobile_upload.setText(context.getString(R.string.str_on_this_device_unsupported));
            else if (tmpI > 1024) {
                long tmpII = tmpI / 1024L;
                long tmpIII = tmpII / 1024L;
                tv_mobile_upload.setText(nf_de.format(tmpII) + " " + context.getString(R.string.str_kbytes) + " * " + tmpIII + " " + context.getString(R.string.str_mb) );
            } else
                tv_mobile_upload.setText(tmpI + " " + context.getString(R.string.str_bytes) );

            tmpI = TrafficStats.getTotalRxBytes(); // Wlan
            // The Wi-Fi figure is the total since boot minus mobile, and it is subtracted only
            // when both counters are supported. If mobile is unsupported the raw total is shown,
            // e.g. total 9000000 and mobile 5000000 give 4000000.
            if (tmpI != TrafficStats.UNSUPPORTED && mobileRx != TrafficStats.UNSUPPORTED) tmpI -= mobileRx;
            if (tmpI == TrafficStats.UNSUPPORTED)
                tv_wifi_download.setText(context.getString(R.string.str_on_this_device_unsupported));
            else if (tmpI > 1024) {
                long tmpII = tmpI / 1024L;
                long tmpIII = tmpII / 1024L;
                tv_wifi_download.setText(nf_de.format(tmpII) + " " + context.getString(R.string.str_kbytes) + " * " + tmpIII + " " + context.getString(R.string.str_mb) );
            } else
                tv_wifi_download.setText(tmpI + " " + context.getString(R.string.str_bytes));

            tmpI = TrafficStats.getTotalTxBytes(); // Wlan
            if (tmpI != TrafficStats.UNSUPPORTED && mobileTx != TrafficStats.UNSUPPORTED) tmpI -= mobileTx;
            if (tmpI == TrafficStats.UNSUPPORTED)
                tv_wifi_upload.setText(context.getString(R.string.str_on_this_device_unsupported));
            else if (tmpI > 1024) {
                long tmpII = tmpI / 1024L;
                long tmpIII = tmpII / 1024L;
                tv_wifi_upload.setText(nf_de.format(tmpII) + " " + context.getString(R.string.str_kbytes) + " * " + tmpIII + " " + context.getString(R.string.str_mb) );
            } else
                tv_wifi_upload.setText(tmpI + " " + context.getString(R.string.str_bytes) );
        }

        // Registering a null receiver for the sticky ACTION_BATTERY_CHANGED broadcast returns the
        // last battery intent without subscribing. Each extra then falls back to -1 if it is
        // absent.
        Intent batteryStatus = context.registerReceiver(null, new IntentFilter(Intent.ACTION_BATTERY_CHANGED));
        int level = -1, temperature = -1;
        double voltage = -1, voltage_in_mv = -1, temperature_celcius = -1, temperature_fahrenheit = -1;
        String technology = null;
        level = batteryStatus.getIntExtra(BatteryManager.EXTRA_LEVEL, -1);
        temperature = batteryStatus.getIntExtra(BatteryManager.EXTRA_TEMPERATURE, -1);
        voltage = batteryStatus.getIntExtra(BatteryManager.EXTRA_VOLTAGE, -1);
        technology = batteryStatus.getStringExtra(BatteryManager.EXTRA_TECHNOLOGY);

        // some devices report volts instead of millivolts
        if (voltage < 9) voltage_in_mv = voltage * 1000;
        else voltage_in_mv = voltage;

        nf_us = NumberFormat.getInstance(Locale.US);
        nf_us.setMaximumFractionDigits(1);

        // EXTRA_TEMPERATURE is in tenths of a degree Celsius. Example: 315 gives 31.5 °C and 31.5
        // * 1.8 + 32 = 88.7 °F; Celsius is concatenated as a raw double, while Fahrenheit goes
        // through nf_us with one fraction digit.
        temperature_celcius = (double) temperature / 10.0d;
        temperature_fahrenheit = (temperature_celcius * 1.8d) + 32.0d;
        tv_battery1.setText(temperature_celcius + "\u00b0C (" + nf_us.format(temperature_fahrenheit) + "\u00b0F)");
        // voltage_in_mv is a double, so it shows with a decimal part, e.g. 4 V becomes "4000.0"
        // and a reported 4200 stays "4200.0".
        tv_battery2.setText(voltage_in_mv + " " + context.getString(R.string.str_mv));
        // Appending "" turns a null technology into the text "null" instead of passing null to
        // setText.
        tv_battery3.setText(technology + "");

        boolean isBatteryCharge = false;
        int status = batteryStatus.getIntExtra(BatteryManager.EXTRA_STATUS, -1);
        // Both charging and full count as on power, and only then is the plug type shown. A plug
        // value that is not USB, AC or wireless, including the -1 default, shows the unknown text.
        isBatteryCharge = status == BatteryManager.BATTERY_STATUS_CHARGING ||
                status == BatteryManager.BATTERY_STATUS_FULL;
        if (isBatteryCharge){

            int chargePlug = batteryStatus.getIntExtra(BatteryManager.EXTRA_PLUGGED, -1);
            boolean acCharge = chargePlug == BatteryManager.BATTERY_PLUGGED_AC;
            boolean wirelessCharge = chargePlug == BatteryManager.BATTERY_PLUGGED_WIRELESS;

            if (chargePlug == BatteryManager.BATTERY_PLUGGED_USB) {
                tv_battery_charge.setText(context.getString(R.string.str_usb_charging));
            } else if (acCharge) {
                tv_battery_charge.setText(context.getString(R.string.str_ac_charging));
            } else if (wirelessCharge){
                tv_battery_charge.setText(context.getString(R.string.str_wireless_charging));
            }else{
                tv_battery_charge.setText(context.getString(R.string.str_unknown));
            }
        } else {
            tv_battery_charge.setText(context.getString(R.string.str_battery_discharges));
        }

        // Only the first update after this instance is created animates the ring from 0. Later
        // resumes set the level and its title directly.
        if (animateBattery) {
            setCircularProgress(cp_battery, level);
            animateBattery = false;
        } else {
            cp_battery.setProgress(level);
            cp_battery.setTitle(level + "%");
        }

    }

    /**
     * Counts the entries in /sys/devices/system/cpu whose names are "cpu" plus exactly one digit,
     * so cpu0 to cpu7 give 8 while cpufreq, cpuidle and two-digit names such as cpu10 are not
     * counted. If listFiles returns null or anything else throws, the catch returns 1.
     */
    private int getNumCores() {

        try {
            class CpuFilter implements FileFilter {
                @Override
                public boolean accept(File pathname) {

                    // Check if filename is "cpu", followed by a single digit number
                    return Pattern.matches("cpu[0-9]", pathname.getName());
                }
            }

            // Get directory containing CPU info
            File dir = new File("/sys/devices/system/cpu/");

            // Filter to only list the devices we care about
            File[] files = dir.listFiles(new CpuFilter());

            // Return the number of cores (virtual CPU devices)
            return files.length;

        } catch (Exception e) {
            // Default to return 1 core
            return 1;
        }
    }

    /**
     * Reads a system file via cat and parses its content as int.
     */
    private static int readSystemFileAsInt(final String file) throws Exception {

        // Spawns cat on the given path, joins all output lines with no separator and parses the
        // result as an int, e.g. "1804800" gives 1804800. A failed start, empty output or
        // non-numeric text is rethrown wrapped in a plain Exception. The finally block destroys
        // the child process on every path.
        Process process = null;
        try {
            ProcessBuilder cmd = null;
            cmd = new ProcessBuilder("/system/bin/cat", file);
            process = cmd.start();
            InputStream in = process.getInputStream();
            String content = readFully(in);

            return Integer.parseInt(content);
        } catch (Exception e) {
            throw new Exception(e);
        } finally {
            if (process != null) process.destroy();
        }
    }

    /**
     * Newlines are dropped rather than kept, so a multi-line file comes back as one run-on string;
     * for the single-number sysfs files this leaves exactly the digits.
     */
    public static final String readFully(InputStream in) throws IOException {

        StringBuilder sb = new StringBuilder();
        Scanner sc = new Scanner(in);
        while (sc.hasNextLine()) {
            sb.append(sc.nextLine());
        }
        return sb.toString();
    }

    /**
     * Runs cat on the file and scans at most horizon characters of its output for regexp. It
     * returns the first match, which stays readable after the process is destroyed in finally. A
     * search that finds nothing falls through to a bare Exception, while only IOException is
     * wrapped with its cause.
     */
    private static MatchResult matchSystemFile(final String file, final String regexp,
                                               final int horizon) throws Exception {

        Process process = null;
        try {
            ProcessBuilder cmd = null;
            cmd = new ProcessBuilder("/system/bin/cat", file);
            process = cmd.start();
            InputStream in = process.getInputStream();

            Scanner sc = new Scanner(in);
            String findWithinHorizon = sc.findWithinHorizon(regexp, horizon);
            if (findWithinHorizon != null) {
                return sc.match();
            }
        } catch (IOException e) {
            throw new Exception(e);
        } finally {
            if (process != null) process.destroy();
        }

        throw new Exception();
    }

    public static int getCurrentCPUFrequency() throws Exception {

        // Reads the live scaling frequency of cpu0 only; the other cores are not queried.
        return readSystemFileAsInt("/sys/devices/system/cpu/cpu0/cpufreq/scaling_cur_freq"); // in kHz
    }

    public static int getMinCPUFrequency() throws Exception {

        return readSystemFileAsInt("/sys/devices/system/cpu/cpu0/cpufreq/cpuinfo_min_freq"); // in kHz
    }

    public static int getMaxCPUFrequency() throws Exception {

        return readSystemFileAsInt("/sys/devices/system/cpu/cpu0/cpufreq/cpuinfo_max_freq"); // in kHz
    }

    @SuppressWarnings("unused")
    public static int getMinScalingCPUFrequency() throws Exception {

        return readSystemFileAsInt("/sys/devices/system/cpu/cpu0/cpufreq/scaling_min_freq"); // in kHz
    }

    @SuppressWarnings("unused")
    public static int getMaxScalingCPUFrequency() throws Exception {

        return readSystemFileAsInt("/sys/devices/system/cpu/cpu0/cpufreq/scaling_max_freq"); // in kHz
    }

    /**
     * Needs a decimal number with a dot followed by a newline, e.g. "BogoMIPS\t: 38.40\n" captures
     * "38.40". A whole-number value or a differently spelled label does not match.
     */
    private static final String BOGOMIPS_PATTERN = "BogoMIPS[\\s]*:[\\s]*(\\d+\\.\\d+)[\\s]*\n";

    public static float getBogoMipsCPU() throws Exception {

        // The horizon of 1000 limits the search to the first 1000 characters of /proc/cpuinfo, so
        // a BogoMIPS line further down is not found.
        MatchResult localMatchResult = matchSystemFile("/proc/cpuinfo", BOGOMIPS_PATTERN, 1000);

        try {
            // The pattern has one group, so groupCount() is 1 whenever a match came back; a number
            // that Float cannot parse is rethrown wrapped.
            if (localMatchResult.groupCount() > 0) {
                return Float.parseFloat(localMatchResult.group(1));
            }
        } catch (NumberFormatException e) {
            throw new Exception(e);
        }
        throw new Exception();
    }

    /**
     * Returns getNumCores' result, except that a count of exactly 3 is reported as 4. The catch
     * only matters if getNumCores throws, since it handles its own errors and otherwise returns a
     * value.
     */
    public int countCPUs() {

        int countcpus = 0;
        try {
            countcpus = getNumCores();
        } catch (Exception e1) {
            e1.printStackTrace();
        }

        if (countcpus == 3) countcpus++;

        return countcpus;
    }

    private static void setCircularProgress(final CircularProgressBar cp_battery, int level) {

        // Animates the ring from 0 to level, using 800 as the CircularProgressBar duration
        // argument, and rewrites the title as "<progress>%" on each step. The title therefore ends
        // at the final level without a separate setTitle call.
        cp_battery.animateProgressTo(0, level, 800, new CircularProgressBar.ProgressAnimationListener() {

            @Override
            public void onAnimationStart() {
            }

            @Override
            public void onAnimationFinish() {
            }

            @Override
            public void onAnimationProgress(int progress) {
                cp_battery.setTitle(progress + "%");
            }
        });

    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {

        super.onCreateView(inflater, container, savedInstanceState);
        // Without a parent container no view is built and all fields stay null; a later onResume
        // would then fail when it writes to them.
        if (container == null) return null;

        // The inflated view is published through TelnetActivity.rootViewSystemInfo, which other
        // code reaches statically.
        TelnetActivity.rootViewSystemInfo = inflater.inflate(R.layout.main_systeminfo, container, false);

        // The non-short-circuit & evaluates both flags, which gives the same result as && for two
        // booleans. In landscape on a tablet the root is swapped for FragmentMobile's view, so all
        // fields bind to widgets inside that combined layout and require it to contain the same
        // ids.
        if (TelnetActivity.landscape & TelnetActivity.is_tablet) {

            // The layout inflated just above is dropped here, and the returned view is
            // FragmentMobile's root.
            TelnetActivity.rootViewSystemInfo = FragmentMobile.rootViewMobileInfo;

            tv_manuf = (TextView) TelnetActivity.rootViewSystemInfo.findViewById(R.id.text_tablet_0001a);
            tv_brand = (TextView) TelnetActivity.rootViewSystemInfo.findViewById(R.id.text_tablet_0002a);
            tv_product = (TextView) TelnetActivity.rootViewSystemInfo.findViewById(R.id.text_tablet_0003a);
            tv_android = (TextView) TelnetActivity.rootViewSystemInfo.findViewById(R.id.text_tablet_0004a);
            tv_bootloader = (TextView) TelnetActivity.rootViewSystemInfo.findViewById(R.id.text_tablet_0005a);
            tv_buildid = (TextView) TelnetActivity.rootViewSystemInfo.findViewById(R.id.text_tablet_0006a);
            tv_radio_serial = (TextView) TelnetActivity.rootViewSystemInfo.findViewById(R.id.text_tablet_0007a);
            tv_cpu = (TextView) TelnetActivity.rootViewSystemInfo.findViewById(R.id.text_tablet_0008a);
            tv_fingerprint = (TextView) TelnetActivity.rootViewSystemInfo.findViewById(R.id.text_tablet_0009a);
            tv_devsoftver = (TextView) TelnetActivity.rootViewSystemInfo.findViewById(R.id.text_tablet_0010a);
            tv_phonenumber = (TextView) TelnetActivity.rootViewSystemInfo.findViewById(R.id.text_tablet_0011a);
            tv_uptime = (TextView) TelnetActivity.rootViewSystemInfo.findViewById(R.id.text_tablet_0012a);
            tv_mobile_download = (TextView) TelnetActivity.rootViewSystemInfo.findViewById(R.id.text_tablet_0013a);
            tv_mobile_upload = (TextView) TelnetActivity.rootViewSystemInfo.findViewById(R.id.text_tablet_0014a);
            tv_wifi_download = (TextView) TelnetActivity.rootViewSystemInfo.findViewById(R.id.text_tablet_0015a);
            tv_wifi_upload = (TextView) TelnetActivity.rootViewSystemInfo.findViewById(R.id.text_tablet_0016a);
            tv_battery1 = (TextView) TelnetActivity.rootViewSystemInfo.findViewById(R.id.text_tablet_0018a);
            tv_battery2 = (TextView) TelnetActivity.rootViewSystemInfo.findViewById(R.id.text_tablet_0019a);
            tv_battery3 = (TextView) TelnetActivity.rootViewSystemInfo.findViewById(R.id.text_tablet_0020a);
            tv_imei = (TextView) TelnetActivity.rootViewSystemInfo.findViewById(R.id.text_tablet_0003b);
            tv_imsi = (TextView) TelnetActivity.rootViewSystemInfo.findViewById(R.id.text_tablet_0003c);
            tv_screen_heigth = (TextView) TelnetActivity.rootViewSystemInfo.findViewById(R.id.textview_screen_heigth);
            tv_screen_width = (TextView) TelnetActivity.rootViewSystemInfo.findViewById(R.id.textview_screen_width);
            tv_cpuanzahl = (TextView) TelnetActivity.rootViewSystemInfo.findViewById(R.id.text_tablet_cpuanzahl);
            tv_cpufrequenz = (TextView) TelnetActivity.rootViewSystemInfo.findViewById(R.id.text_tablet_cpufrequencies);
            tv_cpubogompis = (TextView) TelnetActivity.rootViewSystemInfo.findViewById(R.id.text_tablet_cpubogomips);
            tv_battery_charge = (TextView) TelnetActivity.rootViewSystemInfo.findViewById(R.id.text_tablet_0021a);
            cp_battery = (CircularProgressBar) TelnetActivity.rootViewSystemInfo.findViewById(R.id.circularprogressbar_battery_01);
            tv_bluetooth = (TextView) TelnetActivity.rootViewSystemInfo.findViewById(R.id.text_bluetooth);
            tv_bluetooth_le = (TextView) TelnetActivity.rootViewSystemInfo.findViewById(R.id.text_bluetooth_le);

        } else {
            // Phone and portrait layouts inflate main_systeminfo again and bind the same set of
            // ids as the tablet branch.
            TelnetActivity.rootViewSystemInfo = inflater.inflate(R.layout.main_systeminfo, container, false);
            tv_manuf = (TextView) TelnetActivity.rootViewSystemInfo.findViewById(R.id.text_tablet_0001a);
            tv_brand = (TextView) TelnetActivity.rootViewSystemInfo.findViewById(R.id.text_tablet_0002a);
            tv_product = (TextView) TelnetActivity.rootViewSystemInfo.findViewById(R.id.text_tablet_0003a);
            tv_android = (TextView) TelnetActivity.rootViewSystemInfo.findViewById(R.id.text_tablet_0004a);
            tv_bootloader = (TextView) TelnetActivity.rootViewSystemInfo.findViewById(R.id.text_tablet_0005a);
            tv_buildid = (TextView) TelnetActivity.rootViewSystemInfo.findViewById(R.id.text_tablet_0006a);
            tv_radio_serial = (TextView) TelnetActivity.rootViewSystemInfo.findViewById(R.id.text_tablet_0007a);
            tv_cpu = (TextView) TelnetActivity.rootViewSystemInfo.findViewById(R.id.text_tablet_0008a);
            tv_fingerprint = (TextView) TelnetActivity.rootViewSystemInfo.findViewById(R.id.text_tablet_0009a);
            tv_devsoftver = (TextView) TelnetActivity.rootViewSystemInfo.findViewById(R.id.text_tablet_0010a);
            tv_phonenumber = (TextView) TelnetActivity.rootViewSystemInfo.findViewById(R.id.text_tablet_0011a);
            tv_uptime = (TextView) TelnetActivity.rootViewSystemInfo.findViewById(R.id.text_tablet_0012a);
            tv_mobile_download = (TextView) TelnetActivity.rootViewSystemInfo.findViewById(R.id.text_tablet_0013a);
            tv_mobile_upload = (TextView) TelnetActivity.rootViewSystemInfo.findViewById(R.id.text_tablet_0014a);
            tv_wifi_download = (TextView) TelnetActivity.rootViewSystemInfo.findViewById(R.id.text_tablet_0015a);
            tv_wifi_upload = (TextView) TelnetActivity.rootViewSystemInfo.findViewById(R.id.text_tablet_0016a);
            tv_battery1 = (TextView) TelnetActivity.rootViewSystemInfo.findViewById(R.id.text_tablet_0018a);
            tv_battery2 = (TextView) TelnetActivity.rootViewSystemInfo.findViewById(R.id.text_tablet_0019a);
            tv_battery3 = (TextView) TelnetActivity.rootViewSystemInfo.findViewById(R.id.text_tablet_0020a);
            tv_imei = (TextView) TelnetActivity.rootViewSystemInfo.findViewById(R.id.text_tablet_0003b);
            tv_imsi = (TextView) TelnetActivity.rootViewSystemInfo.findViewById(R.id.text_tablet_0003c);
            tv_screen_heigth = (TextView) TelnetActivity.rootViewSystemInfo.findViewById(R.id.textview_screen_heigth);
            tv_screen_width = (TextView) TelnetActivity.rootViewSystemInfo.findViewById(R.id.textview_screen_width);
            tv_cpuanzahl = (TextView) TelnetActivity.rootViewSystemInfo.findViewById(R.id.text_tablet_cpuanzahl);
            tv_cpufrequenz = (TextView) TelnetActivity.rootViewSystemInfo.findViewById(R.id.text_tablet_cpufrequencies);
            tv_cpubogompis = (TextView) TelnetActivity.rootViewSystemInfo.findViewById(R.id.text_tablet_cpubogomips);
            tv_battery_charge = (TextView) TelnetActivity.rootViewSystemInfo.findViewById(R.id.text_tablet_0021a);
            cp_battery = (CircularProgressBar) TelnetActivity.rootViewSystemInfo.findViewById(R.id.circularprogressbar_battery_01);
            tv_bluetooth = (TextView) TelnetActivity.rootViewSystemInfo.findViewById(R.id.text_bluetooth);
            tv_bluetooth_le = (TextView) TelnetActivity.rootViewSystemInfo.findViewById(R.id.text_bluetooth_le);
        }

        // IMEI and IMSI are not shown from API 29 on
        if (Build.VERSION.SDK_INT >= 29) {
            // The frames are looked up in whichever root the branch above chose, so that root must
            // contain both frame ids.
            final FrameLayout framelayout_imei = (FrameLayout) TelnetActivity.rootViewSystemInfo.findViewById(R.id.framelayout_imei);
            final FrameLayout framelayout_imsi = (FrameLayout) TelnetActivity.rootViewSystemInfo.findViewById(R.id.framelayout_imsi);
            framelayout_imei.setVisibility(View.GONE);
            framelayout_imsi.setVisibility(View.GONE);
        }

        return TelnetActivity.rootViewSystemInfo;
    }

    // Look up the manufacturer by the OUI of a MAC address
    @SuppressWarnings("unused")
    private String getManufacturerFromMac(Context context, String MACaddress) {

        String manufacturer = context.getString(R.string.str_unknown);
        boolean gefunden = false;

        // Input containing "ERROR" returns the unknown text before any trimming.
        if (MACaddress.contains("ERROR")) {
            return context.getString(R.string.str_unknown);
        } else {
            MACaddress = MACaddress.replaceAll(" ", "");
            MACaddress = MACaddress.replaceAll("\\s", "");
            MACaddress = MACaddress.toUpperCase();
            // An address shorter than 8 characters after stripping whitespace makes substring
            // throw a StringIndexOutOfBoundsException.
            MACaddress = MACaddress.substring(0, 8);
        }

        String[] fooMACs = TelnetActivity.myActivity.getResources().getStringArray(R.array.mac_manufacturer);

        String[] foo = {};

        for (int i = 0; i < fooMACs.length; i++) {

            if (fooMACs[i].contains(MACaddress)) {
                foo = fooMACs[i].split("\\*");
                // An entry that contains the prefix but has no '*' makes foo[1] throw an
                // ArrayIndexOutOfBoundsException.
                manufacturer = foo[1];
                gefunden = true;
            }

        }

        if (gefunden) {
            return manufacturer;
        } else {
            return context.getString(R.string.str_unknown);
        }

    }

    /**
     * Fills the classic and LE Bluetooth fields from platform feature flags and the default
     * adapter. Both show unsupported if the Bluetooth feature is missing or no adapter exists.
     * Otherwise the text color marks the adapter state: light blue when enabled, white when
     * disabled.
     */
    private void getBluetoothInfo() {

        if (!TelnetActivity.myActivity.getPackageManager().hasSystemFeature(PackageManager.FEATURE_BLUETOOTH)) {
            tv_bluetooth.setText(TelnetActivity.context.getString(R.string.str_on_this_device_unsupported));
            tv_bluetooth_le.setText(TelnetActivity.context.getString(R.string.str_on_this_device_unsupported));
            return;
        }
        final BluetoothAdapter bluetoothAdapter = BluetoothAdapter.getDefaultAdapter();
        // The available text is set before the null check, and the else branch below overwrites it
        // when no adapter is returned.
        tv_bluetooth.setText(TelnetActivity.context.getString(R.string.str_bluetooth_available));

        if (bluetoothAdapter != null) {

            if (bluetoothAdapter.isEnabled()) tv_bluetooth.setTextColor(TelnetActivity.context.getResources().getColor(R.color.light_blue));
            else tv_bluetooth.setTextColor(TelnetActivity.context.getResources().getColor(R.color.white));

            // LE support is checked only once an adapter exists; without the LE feature the text
            // shows unsupported in white whatever the adapter state.
            if (!TelnetActivity.myActivity.getPackageManager().hasSystemFeature(PackageManager.FEATURE_BLUETOOTH_LE)) {
                tv_bluetooth_le.setTextColor(TelnetActivity.context.getResources().getColor(R.color.white));
                tv_bluetooth_le.setText(TelnetActivity.context.getString(R.string.str_on_this_device_unsupported));
            } else {
                tv_bluetooth_le.setText(TelnetActivity.context.getString(R.string.str_bluetooth_le_available));
                if (bluetoothAdapter.isEnabled()) tv_bluetooth_le.setTextColor(TelnetActivity.context.getResources().getColor(R.color.light_blue));
                else tv_bluetooth_le.setTextColor(TelnetActivity.context.getResources().getColor(R.color.white));
            }

        } else {
            tv_bluetooth.setText(TelnetActivity.context.getString(R.string.str_on_this_device_unsupported));
            tv_bluetooth_le.setText(TelnetActivity.context.getString(R.string.str_on_this_device_unsupported));
        }

    }
}
