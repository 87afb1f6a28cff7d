/*
 * Configuration screen for a 1x1 Wi-Fi widget. It loads the saved look from the preferences file
 * named by PREF_WIFI_FILE_NAME11 and lets the user pick one of four backgrounds, a bar color, a
 * transparency level and a dBm/percent display. Each choice is previewed on local image views.
 * Pressing OK first makes sure the location permissions are held, asking for them through a custom
 * dialog and the system prompt when needed. Then setMyWifiWidget1x1 writes the choices back,
 * pushes RemoteViews to the widget and calls the provider's onUpdate. Most chosen values live in
 * static fields shared by the listeners, and each exit through finishMyActivity deletes the widget
 * id after a delay unless set_widget or from_widget_provider is true.
 */
package de.melvono.huawei_telnet2;

import android.Manifest;
import android.app.ActivityManager;
import android.app.Dialog;
import android.appwidget.AppWidgetHost;
import android.appwidget.AppWidgetManager;
import android.content.ComponentName;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.SharedPreferences;
import android.content.pm.ActivityInfo;
import android.content.pm.PackageManager;
import android.graphics.drawable.ColorDrawable;
import android.os.Build;
import android.os.Bundle;
import android.os.Handler;
import android.text.Spannable;
import android.text.SpannableString;
import android.text.method.LinkMovementMethod;
import android.text.style.ForegroundColorSpan;
import android.util.DisplayMetrics;
import android.util.TypedValue;
import android.view.View;
import android.view.Window;
import android.widget.ImageButton;
import android.widget.ImageView;
import android.widget.RadioButton;
import android.widget.RemoteViews;
import android.widget.SeekBar;
import android.widget.TextView;
import android.widget.Toast;
import android.widget.ToggleButton;

import androidx.appcompat.app.ActionBar;
import androidx.appcompat.app.AlertDialog;
import androidx.appcompat.app.AppCompatActivity;
import androidx.core.app.ActivityCompat;
import androidx.core.content.ContextCompat;

import java.util.List;

/**
 * Implements the permission-result callback so that the answer to the request made in
 * checkPermission comes back to onRequestPermissionsResult under MY_PERMISSIONS_REQUEST_CODE.
 */
public class WidgetConfigWiFi11 extends AppCompatActivity
                                  implements ActivityCompat.OnRequestPermissionsResultCallback {

    /**
     * Tags the location permission request; onRequestPermissionsResult ignores results that carry
     * any other code.
     */
    private static final int MY_PERMISSIONS_REQUEST_CODE = 186;
    /**
     * Set to this activity in onCreate and used for strings, colors, dialogs and the AppWidgetHost
     * in finishMyActivity.
     */
    private Context context;

    public String PREF_FILE_NAME = "nsi_preffile";
    /**
     * Static, so it keeps its value across instances; onCreate overwrites it only when the launch
     * intent has extras.
     */
    private static int mAppWidgetId;
    public static final String PREF_WIFI_FILE_NAME11 = "preffilewifi11";
    private static String TAG = "NetworkSignalInfoPro";

    /**
     * Taken from the FROMPROVIDER extra. When true, leaving without saving still finishes the
     * activity but does not delete the widget id.
     */
    private boolean from_widget_provider = false;
    /**
     * Set to true just before setMyWifiWidget1x1 runs; finishMyActivity reads it to decide whether
     * the widget id should be deleted.
     */
    private boolean set_widget = false;

    private RadioButton radio1;
    private RadioButton radio2;
    private RadioButton radio3;
    private RadioButton radio4;
    /**
     * Background choice from 0 to 4. Radios 1 to 4 map to styles 1 to 4, while 0 only comes from
     * preferences and is previewed as background 1 at full opacity.
     */
    private static int which_widget_style = 4;
    /**
     * Alpha for the background image, from 0 (fully transparent) to 255 (opaque); the seek bar
     * shows its inverse as a percentage.
     */
    private static int alpha_wert = 127;
    private TextView tv_tranparency;
    private ImageButton ibu_bar_blue;
    private ImageButton ibu_bar_white;
    private ImageButton ibu_bar_color;
    private ImageView iv_forground;
    private ToggleButton tb_show_dbm_percent;

    /**
     * Last seek-bar progress, written only by the seek-bar listener; onCreate uses a local of the
     * same name for the initial value.
     */
    public static int seekbarwert = 50;
    /**
     * Bar color code: 0 blue, 1 white, 2 color foreground image. It starts at 0 until preferences
     * supply a value.
     */
    private static int COLOR_BARS;
    /**
     * Initial state for the dBm/percent toggle; the saved value is read from the toggle itself,
     * not from this field.
     */
    private static boolean show_percent;

    private RippleView configOkButton;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        context = this;

        // The result starts as canceled, so leaving by back or an early finish tells the widget
        // host not to keep the widget; only setMyWifiWidget1x1 switches it to RESULT_OK.
        setResult(RESULT_CANCELED);
        Bundle extras = getIntent().getExtras();
        if (extras != null) {
            // The id defaults to INVALID_APPWIDGET_ID when the extra is missing, which the check
            // below catches.
            mAppWidgetId = extras.getInt(
                    AppWidgetManager.EXTRA_APPWIDGET_ID, AppWidgetManager.INVALID_APPWIDGET_ID);
            from_widget_provider = extras.getBoolean("FROMPROVIDER",false);
        }
        // Without a valid id there is nothing to configure, so a delayed finish is queued; the
        // rest of onCreate still runs until that finish fires 500 ms later.
        if (mAppWidgetId == AppWidgetManager.INVALID_APPWIDGET_ID) {
            finishMyActivity();
        }

        // Nothing has been saved yet; finishMyActivity relies on this to delete an unconfigured
        // widget id.
        set_widget = false;

        // Devices whose screen diagonal is below six inches get an unspecified orientation; on
        // larger screens the declared orientation is left as is.
        if (!isTabletDevice()) {
            setRequestedOrientation(ActivityInfo.SCREEN_ORIENTATION_UNSPECIFIED);
        }

        int nSDKVersion = Build.VERSION.SDK_INT;

        setContentView(R.layout.mainwidgetconfig_wifi_1x1);

        ActionBar ab = getSupportActionBar();
        ab.setBackgroundDrawable(new ColorDrawable(ContextCompat.getColor(context, R.color.dark_blue)));

        // setNavigationBarColor exists only from Lollipop on, so older devices skip it.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.LOLLIPOP) {
            Window window = this.getWindow();
            window.setNavigationBarColor(ContextCompat.getColor(this,R.color.dark_blue));
        }

        radio1 = (RadioButton) findViewById(R.id.radio1);
        radio2 = (RadioButton) findViewById(R.id.radio2);
        radio3 = (RadioButton) findViewById(R.id.radio3);
        radio4 = (RadioButton) findViewById(R.id.radio4);

        ibu_bar_blue = (ImageButton) findViewById(R.id.imagebutton_radio_bars_blue);
        ibu_bar_white = (ImageButton) findViewById(R.id.imagebutton_radio_bars_white);
        ibu_bar_color = (ImageButton) findViewById(R.id.imagebutton_radio_bars_color);

        tb_show_dbm_percent = (ToggleButton) findViewById(R.id.togglebutton_dbm_percent);

        // Foreground preview that shows the chosen bar color over the background image.
        iv_forground = (ImageView) findViewById(R.id.widget_transforground);

        // Read from preferences
        SharedPreferences appWidgetPrefs;
        // MODE_MULTI_PROCESS asks the platform to reload the file when another process has changed
        // it; below Honeycomb the plain private mode is used.
        if( nSDKVersion >= Build.VERSION_CODES.HONEYCOMB ) {
            appWidgetPrefs = getSharedPreferences(PREF_WIFI_FILE_NAME11, Context.MODE_MULTI_PROCESS);
        }else{
            appWidgetPrefs = getSharedPreferences(PREF_WIFI_FILE_NAME11, Context.MODE_PRIVATE);
        }

        // Defaults apply on first use: style 4 and alpha 255, which is fully opaque and which the
        // seek bar below shows as 0 percent.
        which_widget_style = appWidgetPrefs.getInt("WhichWidgetStyle", 4);
        int alphaw = appWidgetPrefs.getInt("alphaWert", 255);
        // ImageErklaerung becomes 1 once setMyWifiWidget1x1 has saved, so the explanation dialog
        // below is shown only until the first successful save.
        int imageerkl = appWidgetPrefs.getInt("ImageErklaerung", 0);

        // The current static value serves as the default, so a value left by an earlier instance
        // in the same process survives a missing key.
        COLOR_BARS = appWidgetPrefs.getInt("COLOR_BARS", COLOR_BARS);

        show_percent = appWidgetPrefs.getBoolean("PERCENT", show_percent);

        // Exactly one of the three bar buttons gets the "on" background to match the foreground
        // preview. A code outside 0 to 2 leaves the preview and buttons as the layout defines
        // them.
        if( COLOR_BARS == 0 ) {
            iv_forground.setImageResource(R.drawable.widget_foreground_wifi_11_blue);

            ibu_bar_blue.setBackgroundResource(R.drawable.btn_radio_on);

            ibu_bar_white.setBackgroundResource(R.drawable.btn_radio_off);
            ibu_bar_color.setBackgroundResource(R.drawable.btn_radio_off);
        }else if( COLOR_BARS == 1 ) {
            iv_forground.setImageResource(R.drawable.widget_foreground_wifi_11_white);

            ibu_bar_white.setBackgroundResource(R.drawable.btn_radio_on);

            ibu_bar_blue.setBackgroundResource(R.drawable.btn_radio_off);
            ibu_bar_color.setBackgroundResource(R.drawable.btn_radio_off);
        }else if( COLOR_BARS == 2 ) {
            iv_forground.setImageResource(R.drawable.widget_foreground_wifi_11_color);

            ibu_bar_color.setBackgroundResource(R.drawable.btn_radio_on);

            ibu_bar_blue.setBackgroundResource(R.drawable.btn_radio_off);
            ibu_bar_white.setBackgroundResource(R.drawable.btn_radio_off);
        }

        // The toggle mirrors the saved PERCENT flag and becomes the source of that flag when
        // saving.
        if( show_percent ) {
             tb_show_dbm_percent.setChecked(true);
        }else{
             tb_show_dbm_percent.setChecked(false);
        }

        // Any stored value other than 1, including the default 0, shows the explanation dialog.
        if( imageerkl != 1 ) {
            showMyDialog();
        }

        SeekBar sbar = (SeekBar) findViewById(R.id.transparency_control);

        // Converts the stored alpha to the transparency percentage as 100 - alpha*100/255, using
        // integer division. Example: alpha 128 gives 12800/255 = 50, so 50 percent; alpha 255
        // gives 100 - 100 = 0 percent.
        int wert1 = (alphaw * 100);
        int wert2 = (wert1 / 255);
        int wert3 = (100 - wert2);
        int seekbarwert = wert3;

        tv_tranparency = (TextView) findViewById(R.id.text_tranparency);

        int altpha_org = (alphaw * 255) / 100;

        sbar.setProgress(seekbarwert);
        // alpha_wert starts as the saved alpha, so radio clicks made before any seek-bar move keep
        // that transparency.
        alpha_wert = alphaw;

        // Style 0 forces the bar to 0, alpha to 255 and shows background 1 with radio 1 checked.
        // Styles 1 to 4 show their own background at the saved alpha and check the matching radio.
        if( which_widget_style == 0 ) {
            sbar.setProgress(0);

            ImageView imview = (ImageView) findViewById(R.id.widget_transimage);
            imview.setImageResource(R.drawable.wifiwidgetback_1_1x1);
            alpha_wert = 255;
            imview.setAlpha(255);
            radio1.setChecked(true);
            radio2.setChecked(false);
            radio3.setChecked(false);
            radio4.setChecked(false);
            // The label reads 0 percent here because alpha was forced to 255 just above.
            tv_tranparency.setText(getString(R.string.str_transparency) + " 0" + getString(R.string.str_percent_sign));
        } else if ( which_widget_style == 1 ) {
            ImageView imview = (ImageView) findViewById(R.id.widget_transimage);
            imview.setImageResource(R.drawable.wifiwidgetback_1_1x1);
            imview.setAlpha(alphaw);
            radio1.setChecked(true);
            radio2.setChecked(false);
            radio3.setChecked(false);
            radio4.setChecked(false);
            // For styles 1 to 4 the label uses the percentage computed from the saved alpha.
            tv_tranparency.setText(getString(R.string.str_transparency) + " " + seekbarwert + getString(R.string.str_percent_sign));
        }else if ( which_widget_style == 2 ) {
            ImageView imview = (ImageView) findViewById(R.id.widget_transimage);
            imview.setImageResource(R.drawable.wifiwidgetback_2_1x1);
            radio1.setChecked(false);
            radio2.setChecked(true);
            radio3.setChecked(false);
            radio4.setChecked(false);
            imview.setAlpha(alphaw);
            tv_tranparency.setText( getString(R.string.str_transparency) + " " + seekbarwert + getString(R.string.str_percent_sign));
        } else if ( which_widget_style == 3 ) {
            ImageView imview = (ImageView) findViewById(R.id.widget_transimage);
            imview.setImageResource(R.drawable.wifiwidgetback_3_1x1);
            radio1.setChecked(false);
            radio2.setChecked(false);
            radio3.setChecked(true);
            radio4.setChecked(false);
            imview.setAlpha(alphaw);
            tv_tranparency.setText( getString(R.string.str_transparency) + " " + seekbarwert + getString(R.string.str_percent_sign));
        } else if ( which_widget_style == 4 ) {
            ImageView imview = (ImageView) findViewById(R.id.widget_transimage);
            imview.setImageResource(R.drawable.wifiwidgetback_4_1x1);
            radio1.setChecked(false);
            radio2.setChecked(false);
            radio3.setChecked(false);
            radio4.setChecked(true);
            imview.setAlpha(alphaw);
            tv_tranparency.setText( getString(R.string.str_transparency) + " " + seekbarwert + getString(R.string.str_percent_sign));
        }

        // Clicks route to the four listener fields declared below onBackPressed, which also update
        // which_widget_style.
        radio1.setOnClickListener(radio1_listener);
        radio2.setOnClickListener(radio2_listener);
        radio3.setOnClickListener(radio3_listener);
        radio4.setOnClickListener(radio4_listener);

        tv_tranparency = (TextView) findViewById(R.id.text_tranparency);

        configOkButton = (RippleView) findViewById(R.id.okconfig);

	    // Each bar button stores its code in COLOR_BARS, swaps the foreground preview and moves
	    // the "on" background to itself. Nothing is written to preferences until OK is pressed.
	    ibu_bar_blue.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                COLOR_BARS = 0;
                iv_forground.setImageResource(R.drawable.widget_foreground_wifi_11_blue);
                ibu_bar_blue.setBackgroundResource(R.drawable.btn_radio_on);

                ibu_bar_white.setBackgroundResource(R.drawable.btn_radio_off);
                ibu_bar_color.setBackgroundResource(R.drawable.btn_radio_off);
            }
        });

        // White bars use code 1.
        ibu_bar_white.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                COLOR_BARS = 1;
                iv_forground.setImageResource(R.drawable.widget_foreground_wifi_11_white);
                ibu_bar_white.setBackgroundResource(R.drawable.btn_radio_on);

                ibu_bar_blue.setBackgroundResource(R.drawable.btn_radio_off);
                ibu_bar_color.setBackgroundResource(R.drawable.btn_radio_off);
            }
        });

        // Color bars use code 2.
        ibu_bar_color.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                COLOR_BARS = 2;
                iv_forground.setImageResource(R.drawable.widget_foreground_wifi_11_color);
                ibu_bar_color.setBackgroundResource(R.drawable.btn_radio_on);

                ibu_bar_blue.setBackgroundResource(R.drawable.btn_radio_off);
                ibu_bar_white.setBackgroundResource(R.drawable.btn_radio_off);
            }
        });

        SeekBar transparency_control = (SeekBar) findViewById(R.id.transparency_control);
        // Progress is the transparency percentage, and alpha is 255 - progress*255/100. Example:
        // progress 50 gives 12750/100 = 127, then alpha 128; progress 100 gives alpha 0, and
        // progress 0 gives 255.
        transparency_control.setOnSeekBarChangeListener(new SeekBar.OnSeekBarChangeListener() {
            public void onProgressChanged(SeekBar seekBar, int progress, boolean fromUser) {
                WidgetConfigWiFi11.seekbarwert = progress;
                int wert1 = (progress * 255) / 100;
                int wert2 = ( (wert1 - 255) * -1);
                alpha_wert = wert2;
                ImageView imview = (ImageView) findViewById(R.id.widget_transimage);
                // Only the preview changes here; the widget itself gets alpha_wert when
                // setMyWifiWidget1x1 runs.
                imview.setAlpha(alpha_wert);
                tv_tranparency.setText( getString(R.string.str_transparency) + " " + progress + getString(R.string.str_percent_sign));
            }
            public void onStartTrackingTouch(SeekBar seekBar) {
            }
            public void onStopTrackingTouch(SeekBar seekBar) {
            }
        });

        // OK installs the widget only when the needed location permissions are already held.
        // Otherwise checkPermission starts the request flow, and setMyWifiWidget1x1 runs later
        // from onRequestPermissionsResult.
        configOkButton.setOnClickListener(new View.OnClickListener() {
            public void onClick(View v) {

                if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.M) {

                    if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.Q) {
                        // PERMISSION_GRANTED is 0 and PERMISSION_DENIED is -1, so the sum is 0
                        // only when every listed permission is granted. From Android 10 on,
                        // background location is part of the set.
                        if (
                                (ContextCompat.checkSelfPermission(WidgetConfigWiFi11.this, Manifest.permission.ACCESS_FINE_LOCATION)
                                        + ContextCompat.checkSelfPermission(WidgetConfigWiFi11.this, Manifest.permission.ACCESS_COARSE_LOCATION)
                                        + ContextCompat.checkSelfPermission(WidgetConfigWiFi11.this, Manifest.permission.ACCESS_BACKGROUND_LOCATION))
                                        == PackageManager.PERMISSION_GRANTED
                        ) {
                            // set_widget must be true before setMyWifiWidget1x1, because that
                            // method ends in finishMyActivity, which would otherwise delete the
                            // widget id.
                            set_widget = true;
                            setMyWifiWidget1x1();
                        } else {
                            checkPermission();
                        }
                    } else if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.M) {
                        // From Android 6 up to Android 9, only fine and coarse location are
                        // checked, using the same sum-equals-zero test.
                        if (
                                (ContextCompat.checkSelfPermission(WidgetConfigWiFi11.this, Manifest.permission.ACCESS_FINE_LOCATION)
                                        + ContextCompat.checkSelfPermission(WidgetConfigWiFi11.this, Manifest.permission.ACCESS_COARSE_LOCATION))
                                        == PackageManager.PERMISSION_GRANTED
                        ) {
                            set_widget = true;
                            setMyWifiWidget1x1();
                        } else {
                            checkPermission();
                        }
                    }
                } else {
                    // Below Android 6, permissions are granted at install time, so no check is
                    // made.
                    set_widget = true;
                    setMyWifiWidget1x1();
                }
            }
        });
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
    }

    @Override
    public void onStop(){
        super.onStop();
    }

    @Override
    public void onPause() {
        super.onPause();
    }

    /**
     * Back leaves with the RESULT_CANCELED set in onCreate, so the host drops the new widget;
     * finishMyActivity is not involved on this path.
     */
    @Override
    public void onBackPressed()
    {
        super.onBackPressed();
    }

    /**
     * The four radio listeners keep the radios mutually exclusive by hand. Each one sets its style
     * number, checks itself, unchecks the other three and previews its background at the current
     * alpha_wert.
     */
    View.OnClickListener radio1_listener = new RadioButton.OnClickListener() {
        @Override
        public void onClick(View v) {
            which_widget_style = 1;
            if( !radio1.isChecked() ) {
                radio1.setChecked(true);
            }

            if( radio2.isChecked() ) {
                radio2.setChecked(false);
            }
            if( radio3.isChecked() ) {
                radio3.setChecked(false);
            }
            if( radio4.isChecked() ) {
                radio4.setChecked(false);
            }
            // The preview keeps the transparency already chosen, so switching backgrounds does not
            // reset the seek bar's effect.
            ImageView imview = (ImageView) findViewById(R.id.widget_transimage);
            imview.setImageResource(R.drawable.wifiwidgetback_1_1x1);
            imview.setAlpha(alpha_wert);
        }
    };
    // Radiobutton 2
    View.OnClickListener radio2_listener = new RadioButton.OnClickListener() {
        @Override
        public void onClick(View v) {
            which_widget_style = 2;
            if( radio1.isChecked() ) {
                radio1.setChecked(false);
            }
            if( !radio2.isChecked() ) {
                radio2.setChecked(true);
            }
            if( radio3.isChecked() ) {
                radio3.setChecked(false);
            }
            if( radio4.isChecked() ) {
                radio4.setChecked(false);
            }
            ImageView imview = (ImageView) findViewById(R.id.widget_transimage);
            imview.setImageResource(R.drawable.wifiwidgetback_2_1x1);
            imview.setAlpha(alpha_wert);
        }
    };
    // Radiobutton 3
    View.OnClickListener radio3_listener = new RadioButton.OnClickListener() {
        @Override
        public void onClick(View v) {
            which_widget_style = 3;
            if( radio1.isChecked() ) {
                radio1.setChecked(false);
            }
            if( radio2.isChecked() ) {
                radio2.setChecked(false);
            }
            if( !radio3.isChecked() ) {
                radio3.setChecked(true);
            }
            if( radio4.isChecked() ) {
                radio4.setChecked(false);
            }
            ImageView imview = (ImageView) findViewById(R.id.widget_transimage);
            imview.setImageResource(R.drawable.wifiwidgetback_3_1x1);
            imview.setAlpha(alpha_wert);
        }
    };
    // Radiobutton 4
    View.OnClickListener radio4_listener = new RadioButton.OnClickListener() {
        @Override
        public void onClick(View v) {
            which_widget_style = 4;
            if( radio1.isChecked() ) {
                radio1.setChecked(false);
            }
            if( radio2.isChecked() ) {
                radio2.setChecked(false);
            }
            if( radio3.isChecked() ) {
                radio3.setChecked(false);
            }
            if( !radio4.isChecked() ) {
                radio4.setChecked(true);
            }
            ImageView imview = (ImageView) findViewById(R.id.widget_transimage);
            imview.setImageResource(R.drawable.wifiwidgetback_4_1x1);
            imview.setAlpha(alpha_wert);
        }
    };

    /**
     * Applies the chosen background and alpha to a fresh RemoteViews, saves every setting, hands
     * the views to the widget, reports RESULT_OK with the id and asks the provider to redraw. Each
     * caller in this class sets set_widget to true first.
     */
    public void setMyWifiWidget1x1(){
        int nSDKVersion;

        SharedPreferences appWidgetPrefs;
        AppWidgetManager appWidgetManager = AppWidgetManager.getInstance(WidgetConfigWiFi11.this);
        // Get the layout for the App Widget
        RemoteViews remoteViews = new RemoteViews(getPackageName(),R.layout.widgetlayout_wifi_1x1);

        // Style 0 matches no branch, so the RemoteViews keep whatever background the widget layout
        // defines.
        if( which_widget_style == 1 ) {
            remoteViews.setImageViewResource(R.id.imageviewback_wifi_1x1, R.drawable.wifiwidgetback_1_1x1);
            // setInt invokes ImageView.setAlpha(int) on the widget side with the 0 to 255 value.
            remoteViews.setInt(R.id.imageviewback_wifi_1x1, "setAlpha", alpha_wert);
        }else if ( which_widget_style == 2 ) {
            remoteViews.setImageViewResource(R.id.imageviewback_wifi_1x1, R.drawable.wifiwidgetback_2_1x1);
            remoteViews.setInt(R.id.imageviewback_wifi_1x1, "setAlpha", alpha_wert);
        } else if ( which_widget_style == 3 ) {
            remoteViews.setImageViewResource(R.id.imageviewback_wifi_1x1, R.drawable.wifiwidgetback_3_1x1);
            remoteViews.setInt(R.id.imageviewback_wifi_1x1, "setAlpha", alpha_wert);
        } else if ( which_widget_style == 4 ) {
            remoteViews.setImageViewResource(R.id.imageviewback_wifi_1x1, R.drawable.wifiwidgetback_4_1x1);
            remoteViews.setInt(R.id.imageviewback_wifi_1x1, "setAlpha", alpha_wert);
        }

        nSDKVersion = Build.VERSION.SDK_INT;

        // Opens the preferences with the same mode onCreate used to read them.
        if( nSDKVersion >= Build.VERSION_CODES.HONEYCOMB )
            appWidgetPrefs = getSharedPreferences(PREF_WIFI_FILE_NAME11, Context.MODE_MULTI_PROCESS);
        else
            appWidgetPrefs = getSharedPreferences(PREF_WIFI_FILE_NAME11,Context.MODE_PRIVATE);

        SharedPreferences.Editor editor = appWidgetPrefs.edit();

        // Writing ImageErklaerung as 1 suppresses the explanation dialog on later launches;
        // PERCENT is taken from the toggle's current state.
        editor.putInt("alphaWert",alpha_wert);
        editor.putInt("ImageErklaerung",1);
        editor.putInt("WhichWidgetStyle", which_widget_style);
        editor.putInt("COLOR_BARS", COLOR_BARS);
        editor.putBoolean("PERCENT",tb_show_dbm_percent.isChecked());
        // commit writes synchronously, so the values are stored before onUpdate is called below.
        editor.commit();

        // Pushes the background choice to the widget with this id right away.
        appWidgetManager.updateAppWidget(mAppWidgetId, remoteViews);

        Intent resultValue = new Intent();
        resultValue.putExtra(AppWidgetManager.EXTRA_APPWIDGET_ID, mAppWidgetId);
        // RESULT_OK with the widget id in the extras tells the host that configuration succeeded
        // and the widget can stay.
        setResult(RESULT_OK, resultValue);

        // The provider is instantiated directly and its onUpdate is called for this one id, so the
        // widget is drawn without waiting for a system update broadcast.
        MyWidgetProviderWifi11 mw11 = new MyWidgetProviderWifi11();
        mw11.onUpdate(this,AppWidgetManager.getInstance(this), new int[] {mAppWidgetId });

        // With set_widget already true, the delayed finish keeps the widget id.
        finishMyActivity();
    }
    // Check if the service runs or not
    public static ComponentName isServiceExisted(Context context, String className) {

        // Scans the running services that ActivityManager reports. It returns the ComponentName of
        // the first one whose class name equals className exactly, or null when the list is empty
        // or nothing matches. From Android 8 on, getRunningServices lists only the caller's own
        // services.
        ActivityManager activityManager = (ActivityManager) context
                .getSystemService(Context.ACTIVITY_SERVICE);

        List<ActivityManager.RunningServiceInfo> serviceList = activityManager.getRunningServices(Integer.MAX_VALUE);

        // An empty list returns null at once, without entering the loop.
        if (!(serviceList.size() > 0)) {
            return null;
        }

        for (int i = 0; i < serviceList.size(); i++) {

            ComponentName serviceName = serviceList.get(i).service;

            if (serviceName.getClassName().equals(className)) {
                return serviceName;
            }
        }
        return null;
    }
    /**
     * Treats the device as a tablet when the physical screen diagonal, computed from pixel counts
     * divided by the dpi of each axis, reaches 6 inches; any exception yields false. Example:
     * 1080x1920 pixels at 440 dpi on both axes gives 2.45 by 4.36 inches, about 5.0 inches, so not
     * a tablet.
     */
    public boolean isTabletDevice() {
        boolean isTablet = false;

        try {
            DisplayMetrics metrics = getResources().getDisplayMetrics();
            float yInches= metrics.heightPixels/metrics.ydpi;
            float xInches= metrics.widthPixels/metrics.xdpi;
            double diagonalInches = Math.sqrt(xInches*xInches + yInches*yInches);

            if (diagonalInches >= 6.0) {
                isTablet = true;
            }
        } catch(Throwable t) {
            isTablet = false;

        }

        return isTablet;
    }
   /**
    * Shows the explanation layout in a title-less dialog that closes on back or on a tap outside.
    * onCreate calls it only while ImageErklaerung is not 1.
    */
   public void showMyDialog(){
        final Dialog dialog = new Dialog(WidgetConfigWiFi11.this);
        Window window = dialog.getWindow();
        // requestWindowFeature has to come before setContentView, otherwise the platform throws.
        dialog.requestWindowFeature(Window.FEATURE_NO_TITLE);

        dialog.setContentView(R.layout.my_custom_dialog_wifi_1x1);

        dialog.setCanceledOnTouchOutside(true);
        dialog.setCancelable(true);
        dialog.show();
    }
    /**
     * Rechecks the location permissions and does nothing when all are held. From Android 10 on it
     * asks for fine, coarse and background location, below that for fine and coarse only. If no
     * rationale is due for any of them, an appcompat dialog is shown after a delay; otherwise a
     * framework dialog is shown at once. Both lead to requestPermissions on OK or to
     * finishMyActivity on Cancel.
     */
    protected void checkPermission(){
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.Q) {
            if ((
                    ContextCompat.checkSelfPermission(WidgetConfigWiFi11.this, Manifest.permission.ACCESS_FINE_LOCATION) +
                            ContextCompat.checkSelfPermission(WidgetConfigWiFi11.this, Manifest.permission.ACCESS_COARSE_LOCATION) +
                            ContextCompat.checkSelfPermission(WidgetConfigWiFi11.this, Manifest.permission.ACCESS_BACKGROUND_LOCATION))
                    != PackageManager.PERMISSION_GRANTED) {

                // No rationale is due: show the request dialog after a short delay
                if (!ActivityCompat.shouldShowRequestPermissionRationale(WidgetConfigWiFi11.this,
                        Manifest.permission.ACCESS_FINE_LOCATION)
                        && !ActivityCompat.shouldShowRequestPermissionRationale(WidgetConfigWiFi11.this,
                        Manifest.permission.ACCESS_COARSE_LOCATION)
                        && !ActivityCompat.shouldShowRequestPermissionRationale(WidgetConfigWiFi11.this,
                        Manifest.permission.ACCESS_BACKGROUND_LOCATION)) {

                    AlertDialog.Builder alertBuilder;

                    // The custom dialog style is applied only from Lollipop on.
                    if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.LOLLIPOP) {
                        alertBuilder = new AlertDialog.Builder(WidgetConfigWiFi11.this,
                                R.style.AlertDialog);
                    } else {
                        alertBuilder = new AlertDialog.Builder(WidgetConfigWiFi11.this);
                    }

                    SpannableString string = new SpannableString(context.getString(R.string.str_please_grant_those_permissions));
                    // The color span covers the whole title text, from 0 to its length.
                    string.setSpan(new ForegroundColorSpan(ContextCompat.getColor(WidgetConfigWiFi11.this,R.color.light_blue5)) , 0, string.length(), Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);

                    alertBuilder.setPositiveButton(context.getString(R.string.str_ok),
                            new DialogInterface.OnClickListener() {

                                @Override
                                public void onClick(DialogInterface dialog, int which) {
                                    // The result arrives in onRequestPermissionsResult under
                                    // MY_PERMISSIONS_REQUEST_CODE.
                                    ActivityCompat.requestPermissions(WidgetConfigWiFi11.this,
                                            new String[]{Manifest.permission.ACCESS_FINE_LOCATION,
                                                    Manifest.permission.ACCESS_COARSE_LOCATION,
                                                    Manifest.permission.ACCESS_BACKGROUND_LOCATION},
                                            MY_PERMISSIONS_REQUEST_CODE);
                                }
                            });

                    alertBuilder.setNeutralButton(context.getString(R.string.str_cancel),
                            new DialogInterface.OnClickListener() {
                                @Override
                                public void onClick(DialogInterface dialog, int which) {
                                    // Cancel goes through finishMyActivity, so unless the activity
                                    // came from the provider, the widget id is deleted.
                                    finishMyActivity();
                                }
                            });

                    alertBuilder.setMessage(context.getString(R.string.str_since_android_6) + "\n\n" +
                            context.getString(R.string.str_the_permission_must_always_be_on));
                    alertBuilder.setTitle(string);

                    // Not cancelable, so the dialog can only be left through OK or Cancel.
                    alertBuilder.setCancelable(false);

                    final AlertDialog permission_dialog = alertBuilder.create(); //create the result Dialog object

                    // The dialog is shown 500 ms later on the main thread, and only if the
                    // activity is not already finishing.
                    Handler handler = new Handler();
                    handler.postDelayed(new Runnable() {
                        @Override
                        public void run() {
                            if (!isFinishing()) {
                                permission_dialog.show();
                            }

                            // Styling looks up the dialog's message and button views; a missing
                            // view throws NullPointerException, which is caught so the shown
                            // dialog is left as it is.
                            try {
                                ((TextView) permission_dialog.findViewById(android.R.id.message)).setTextSize(TypedValue.COMPLEX_UNIT_SP, 16);
                                ((TextView) permission_dialog.findViewById(android.R.id.message)).setTextSize(TypedValue.COMPLEX_UNIT_SP, 16);
                                ((TextView) permission_dialog.findViewById(android.R.id.message)).setTextColor(ContextCompat.getColor(WidgetConfigWiFi11.this.context, R.color.dark_blue));
                                ((TextView) permission_dialog.findViewById(android.R.id.message)).setMovementMethod(LinkMovementMethod.getInstance()); //for the clickable effect links
                                ((TextView) permission_dialog.findViewById(android.R.id.button1)).setTextColor(ContextCompat.getColor(WidgetConfigWiFi11.this.context, R.color.light_blue5));
                                ((TextView) permission_dialog.findViewById(android.R.id.button2)).setTextColor(ContextCompat.getColor(WidgetConfigWiFi11.this.context, R.color.light_blue5));
                                ((TextView) permission_dialog.findViewById(android.R.id.button3)).setTextColor(ContextCompat.getColor(WidgetConfigWiFi11.this.context, R.color.light_blue5));
                            } catch (NullPointerException e) {
                                //ignore it
                            }
                        }
                    }, 500);

                } else {
                    // A rationale is due: explain and ask again right away
                    SpannableString string = new SpannableString(context.getString(R.string.str_please_grant_those_permissions));
                    string.setSpan(new ForegroundColorSpan(ContextCompat.getColor(WidgetConfigWiFi11.this, R.color.light_blue5)), 0, string.length(), Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);

                    // This branch uses the framework AlertDialog with the custom style and shows
                    // it immediately, so its message and button views are styled right after show
                    // returns.
                    android.app.AlertDialog.Builder alertBuilder = new android.app.AlertDialog.Builder(WidgetConfigWiFi11.this, R.style.AlertDialog);
                    alertBuilder.setMessage(context.getString(R.string.str_since_android_6) + "\n\n" +
                            context.getString(R.string.str_the_permission_must_always_be_on));
                    alertBuilder.setTitle(string);

                    alertBuilder.setCancelable(false);

                    alertBuilder.setPositiveButton(context.getString(R.string.str_ok),
                            new DialogInterface.OnClickListener() {
                                @Override
                                public void onClick(DialogInterface dialog, int which) {
                                    ActivityCompat.requestPermissions(WidgetConfigWiFi11.this,
                                            new String[]{Manifest.permission.ACCESS_FINE_LOCATION,
                                                    Manifest.permission.ACCESS_COARSE_LOCATION,
                                                    Manifest.permission.ACCESS_BACKGROUND_LOCATION},
                                            MY_PERMISSIONS_REQUEST_CODE);
                                }
                            });

                    alertBuilder.setNeutralButton(context.getString(R.string.str_cancel),
                            new DialogInterface.OnClickListener() {
                                @Override
                                public void onClick(DialogInterface dialog, int which) {
                                    finishMyActivity();
                                }
                            });

                    android.app.AlertDialog permission_dialog = alertBuilder.create(); //create the result Dialog object
                    // show must run before the lookups below, because the dialog's views are found
                    // through its content.
                    permission_dialog.show();

                    ((TextView) permission_dialog.findViewById(android.R.id.message)).setTextSize(TypedValue.COMPLEX_UNIT_SP, 16);
                    ((TextView) permission_dialog.findViewById(android.R.id.message)).setTextSize(TypedValue.COMPLEX_UNIT_SP, 16);
                    ((TextView) permission_dialog.findViewById(android.R.id.message)).setTextColor(ContextCompat.getColor(WidgetConfigWiFi11.this, R.color.dark_blue));
                    ((TextView) permission_dialog.findViewById(android.R.id.message)).setMovementMethod(LinkMovementMethod.getInstance()); //for the clickable effect links
                    ((TextView) permission_dialog.findViewById(android.R.id.button1)).setTextColor(ContextCompat.getColor(WidgetConfigWiFi11.this, R.color.light_blue5));
                    ((TextView) permission_dialog.findViewById(android.R.id.button2)).setTextColor(ContextCompat.getColor(WidgetConfigWiFi11.this, R.color.light_blue5));
                    ((TextView) permission_dialog.findViewById(android.R.id.button3)).setTextColor(ContextCompat.getColor(WidgetConfigWiFi11.this, R.color.light_blue5));
                }
            }

        }else {
            // Same flow below Android 10, except that only fine and coarse location are checked
            // and requested, and the delayed dialog waits 700 ms.
            if ((
                    ContextCompat.checkSelfPermission(WidgetConfigWiFi11.this, Manifest.permission.ACCESS_FINE_LOCATION) +
                            ContextCompat.checkSelfPermission(WidgetConfigWiFi11.this, Manifest.permission.ACCESS_COARSE_LOCATION))
                    != PackageManager.PERMISSION_GRANTED) {

                // No rationale is due: show the request dialog after a short delay
                if (!ActivityCompat.shouldShowRequestPermissionRationale(WidgetConfigWiFi11.this,
                        Manifest.permission.ACCESS_FINE_LOCATION)
                        && !ActivityCompat.shouldShowRequestPermissionRationale(WidgetConfigWiFi11.this,
                        Manifest.permission.ACCESS_COARSE_LOCATION)) {

                    AlertDialog.Builder alertBuilder;

                    if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.LOLLIPOP) {
                        alertBuilder = new AlertDialog.Builder(WidgetConfigWiFi11.this,
                                R.style.AlertDialog);
                    } else {
                        alertBuilder = new AlertDialog.Builder(WidgetConfigWiFi11.this);
                    }

                    SpannableString string = new SpannableString(context.getString(R.string.str_please_grant_those_permissions));
                    string.setSpan(new ForegroundColorSpan(ContextCompat.getColor(WidgetConfigWiFi11.this,R.color.light_blue5)) , 0, string.length(), Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);

                    alertBuilder.setPositiveButton(context.getString(R.string.str_ok),
                            new DialogInterface.OnClickListener() {

                                @Override
                                public void onClick(DialogInterface dialog, int which) {
                                    // Below Android 10, only two permissions are requested, so the
                                    // result carries two grant entries.
                                    ActivityCompat.requestPermissions(WidgetConfigWiFi11.this,
                                            new String[]{Manifest.permission.ACCESS_FINE_LOCATION,
                                                    Manifest.permission.ACCESS_COARSE_LOCATION},
                                            MY_PERMISSIONS_REQUEST_CODE);
                                }
                            });

                    alertBuilder.setNeutralButton(context.getString(R.string.str_cancel),
                            new DialogInterface.OnClickListener() {
                                @Override
                                public void onClick(DialogInterface dialog, int which) {
                                    // Cancel again leads to finishMyActivity, with the same
                                    // deletion rule.
                                    finishMyActivity();
                                }
                            });

                    alertBuilder.setMessage(context.getString(R.string.str_since_android_6) + "\n\n" +
                            context.getString(R.string.str_the_permission_must_always_be_on));
                    alertBuilder.setTitle(string);

                    alertBuilder.setCancelable(false);

                    final AlertDialog permission_dialog = alertBuilder.create(); //create the result Dialog object

                    // A 700 ms delay applies on this branch instead of the 500 ms used from
                    // Android 10 on.
                    Handler handler = new Handler();
                    handler.postDelayed(new Runnable() {
                        @Override
                        public void run() {
                            if (!isFinishing()) {
                                permission_dialog.show();
                            }

                            try {
                                ((TextView) permission_dialog.findViewById(android.R.id.message)).setTextSize(TypedValue.COMPLEX_UNIT_SP, 16);
                                ((TextView) permission_dialog.findViewById(android.R.id.message)).setTextSize(TypedValue.COMPLEX_UNIT_SP, 16);
                                ((TextView) permission_dialog.findViewById(android.R.id.message)).setTextColor(ContextCompat.getColor(WidgetConfigWiFi11.this.context, R.color.dark_blue));
                                ((TextView) permission_dialog.findViewById(android.R.id.message)).setMovementMethod(LinkMovementMethod.getInstance()); //for the clickable effect links
                                ((TextView) permission_dialog.findViewById(android.R.id.button1)).setTextColor(ContextCompat.getColor(WidgetConfigWiFi11.this.context, R.color.light_blue5));
                                ((TextView) permission_dialog.findViewById(android.R.id.button2)).setTextColor(ContextCompat.getColor(WidgetConfigWiFi11.this.context, R.color.light_blue5));
                                ((TextView) permission_dialog.findViewById(android.R.id.button3)).setTextColor(ContextCompat.getColor(WidgetConfigWiFi11.this.context, R.color.light_blue5));
                            } catch (NullPointerException e) {
                                //ignore it
                            }
                        }
                    }, 700);

                } else {
                    // A rationale is due: explain and ask again right away
                    SpannableString string = new SpannableString(context.getString(R.string.str_please_grant_those_permissions));
                    string.setSpan(new ForegroundColorSpan(ContextCompat.getColor(WidgetConfigWiFi11.this, R.color.light_blue5)), 0, string.length(), Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);

                    // A framework dialog is shown at once when a rationale is due, as in the
                    // Android 10 branch.
                    android.app.AlertDialog.Builder alertBuilder = new android.app.AlertDialog.Builder(WidgetConfigWiFi11.this, R.style.AlertDialog);
                    alertBuilder.setMessage(context.getString(R.string.str_since_android_6) + "\n\n" +
                            context.getString(R.string.str_the_permission_must_always_be_on));
                    alertBuilder.setTitle(string);

                    alertBuilder.setCancelable(false);

                    alertBuilder.setPositiveButton(context.getString(R.string.str_ok),
                            new DialogInterface.OnClickListener() {
                                @Override
                                public void onClick(DialogInterface dialog, int which) {
                                    ActivityCompat.requestPermissions(WidgetConfigWiFi11.this,
                                            new String[]{Manifest.permission.ACCESS_FINE_LOCATION,
                                                    Manifest.permission.ACCESS_COARSE_LOCATION},
                                            MY_PERMISSIONS_REQUEST_CODE);
                                }
                            });

                    alertBuilder.setNeutralButton(context.getString(R.string.str_cancel),
                            new DialogInterface.OnClickListener() {
                                @Override
                                public void onClick(DialogInterface dialog, int which) {
                                    finishMyActivity();
                                }
                            });

                    android.app.AlertDialog permission_dialog = alertBuilder.create(); //create the result Dialog object
                    permission_dialog.show();

                    ((TextView) permission_dialog.findViewById(android.R.id.message)).setTextSize(TypedValue.COMPLEX_UNIT_SP, 16);
                    ((TextView) permission_dialog.findViewById(android.R.id.message)).setTextSize(TypedValue.COMPLEX_UNIT_SP, 16);
                    ((TextView) permission_dialog.findViewById(android.R.id.message)).setTextColor(ContextCompat.getColor(WidgetConfigWiFi11.this, R.color.dark_blue));
                    ((TextView) permission_dialog.findViewById(android.R.id.message)).setMovementMethod(LinkMovementMethod.getInstance()); //for the clickable effect links
                    ((TextView) permission_dialog.findViewById(android.R.id.button1)).setTextColor(ContextCompat.getColor(WidgetConfigWiFi11.this, R.color.light_blue5));
                    ((TextView) permission_dialog.findViewById(android.R.id.button2)).setTextColor(ContextCompat.getColor(WidgetConfigWiFi11.this, R.color.light_blue5));
                    ((TextView) permission_dialog.findViewById(android.R.id.button3)).setTextColor(ContextCompat.getColor(WidgetConfigWiFi11.this, R.color.light_blue5));
                }
            }
        }
    }
    /**
     * Callback received when a permissions request has been completed.
     */
    @Override
    public void onRequestPermissionsResult(int requestCode, String[] permissions, int[] grantResults) {
        // Only this activity's request code is handled. The sum of the grant results is 0 only
        // when each listed permission was granted, since a denial is -1. From Android 10 on three
        // results are added, below that two.
        if (requestCode == MY_PERMISSIONS_REQUEST_CODE) {
            if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.Q) {
                if (grantResults.length > 0 && (grantResults[0] + grantResults[1] + grantResults[2]) == PackageManager.PERMISSION_GRANTED) {
                    set_widget = true;
                    setMyWifiWidget1x1();
                } else {
                    // On denial, two long toasts explain the requirement and the activity stays
                    // open, so pressing OK starts the flow again.
                    Toast.makeText(WidgetConfigWiFi11.this, context.getString(R.string.str_since_android_6),
                            Toast.LENGTH_LONG).show();
                    Toast.makeText(WidgetConfigWiFi11.this, context.getString(R.string.str_the_permission_must_always_be_on),
                            Toast.LENGTH_LONG).show();
                }
            } else {
                // Below Android 10, the first two grant results cover fine and coarse location.
                if (grantResults.length > 0 && (grantResults[0] + grantResults[1]) == PackageManager.PERMISSION_GRANTED) {
                    set_widget = true;
                    setMyWifiWidget1x1();
                } else {
                    Toast.makeText(WidgetConfigWiFi11.this, context.getString(R.string.str_since_android_6),
                            Toast.LENGTH_LONG).show();
                    Toast.makeText(WidgetConfigWiFi11.this, context.getString(R.string.str_the_permission_must_always_be_on),
                            Toast.LENGTH_LONG).show();
                }
            }
        }
    }
    /**
     * Delays the finish by 500 ms. If nothing was saved and the activity was not opened from the
     * provider, it keeps RESULT_CANCELED and deletes the allocated widget id before finishing.
     */
    private void finishMyActivity() {
        Handler handler = new Handler();
        handler.postDelayed(new Runnable() {
            @Override
            public void run() {
                // set_widget and from_widget_provider are read when the runnable fires, not when
                // it is posted.
                if (!set_widget && !from_widget_provider) {
                    setResult(RESULT_CANCELED);

                    // The AppWidgetHost is built here only to call deleteAppWidgetId for
                    // mAppWidgetId.
                    AppWidgetHost mAppWidgetHost = new AppWidgetHost(WidgetConfigWiFi11.this.context, 1);
                    mAppWidgetHost.deleteAppWidgetId(mAppWidgetId);

                }
                // finish runs on every path, whether or not the id was deleted.
                finish();
            }
        }, 500);
    }
}
