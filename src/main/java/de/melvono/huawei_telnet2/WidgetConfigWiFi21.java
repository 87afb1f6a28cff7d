/*
 * Configures a 2x1 WiFi home-screen widget. onCreate loads the stored choices from a private
 * preferences file into static fields and mirrors them in a live preview (background style,
 * transparency, bar color) and in toggle buttons. It also wires listeners that keep those fields
 * current. The OK button checks the location permissions and, when any are missing, asks for them
 * through checkPermission and onRequestPermissionsResult. Only then does it call
 * setMyWifiWidget2x1, which saves the fields, pushes RemoteViews, runs the provider's onUpdate and
 * returns RESULT_OK. set_widget must be true before finishMyActivity's delayed runnable fires, or
 * the widget id is deleted.
 */
package de.melvono.huawei_telnet2;

import android.Manifest;
import android.app.AlertDialog;
import android.app.Dialog;
import android.appwidget.AppWidgetHost;
import android.appwidget.AppWidgetManager;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.SharedPreferences;
import android.content.pm.ActivityInfo;
import android.content.pm.PackageManager;
import android.graphics.drawable.ColorDrawable;
import android.location.LocationManager;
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
import android.view.View.OnClickListener;
import android.view.Window;
import android.widget.CompoundButton;
import android.widget.ImageButton;
import android.widget.ImageView;
import android.widget.RadioButton;
import android.widget.RemoteViews;
import android.widget.SeekBar;
import android.widget.TextView;
import android.widget.Toast;
import android.widget.ToggleButton;

import androidx.appcompat.app.AppCompatActivity;
import androidx.core.app.ActivityCompat;
import androidx.core.content.ContextCompat;

/**
 * Implements the permission callback so that the answer to requestPermissions comes back to
 * onRequestPermissionsResult. Most settings live in static fields, so their values outlive a
 * single activity instance within the process; onCreate overwrites them from preferences on each
 * start.
 */
public class WidgetConfigWiFi21 extends AppCompatActivity implements ActivityCompat.OnRequestPermissionsResultCallback
{

    /**
     * Holds the last slider progress in percent transparency, where 0 is opaque and 100 fully
     * transparent. Only onProgressChanged writes it; the initial setProgress in onCreate runs
     * before the listener exists and leaves it unchanged.
     */
    public static int seekbarwert = 50;

    private static String TAG = "NetworkSignalInfoPro";

    /**
     * Request code sent with requestPermissions; onRequestPermissionsResult acts only when this
     * same value comes back.
     */
    private final static int MY_PERMISSIONS_REQUEST_CODE = 187;

    /**
     * Preferences file read in onCreate and written in setMyWifiWidget2x1; both sides must use the
     * same keys (alphaWert, ImageErklaerung, WhichWidgetStyle, COLOR_BARS, PERCENT and the four
     * SHOW_ keys).
     */
    public static final String PREF_WIFI_FILE_NAME21 = "preffilewifi21";

    /**
     * Id of the widget being configured, taken from EXTRA_APPWIDGET_ID. It is used for the
     * RemoteViews update, the RESULT_OK intent and, when the setup is abandoned,
     * deleteAppWidgetId.
     */
    private static int mAppWidgetId = 0;

    /**
     * Percent display flag; it only presets tb_show_dbm_percent and serves as the fallback when
     * the PERCENT key is missing.
     */
    private static boolean show_percent = false;

    /**
     * Initial defaults turn on IP and speed only, so a first launch already satisfies the
     * at-most-two rule that tbCheckedAnzahl enforces.
     */
    private static boolean SHOW_IP = true;
    private static boolean SHOW_SPEED = true;
    private static boolean SHOW_FREQUENCY = false;
    private static boolean SHOW_CHANNEL = false;

    /**
     * Bar color of the preview foreground: 0 blue, 1 white, 2 colored. The implicit initial value
     * 0 is also the preference fallback on a first launch. Any other value matches no branch in
     * onCreate and leaves the preview and all three buttons as inflated.
     */
    private static int COLOR_BARS;

    /**
     * Background alpha from 0 to 255, where 255 is opaque. It is applied to the preview and saved
     * as alphaWert. It is loaded from preferences, forced to 255 for style 0 and recomputed on
     * every slider change.
     */
    private static int alpha_wert = 127;

    private Context context;

    /**
     * Background style. Values 1 to 4 choose wifiwidgetback_N_2x1. Value 0 shows the first image
     * fully opaque in the preview, but matches no branch in setMyWifiWidget2x1, so no background
     * image or alpha is set on the widget for it.
     */
    private static int which_widget_style = 4;

    private RadioButton radio1, radio2, radio3, radio4;

    private TextView tv_tranparency;

    private ImageButton ibu_bar_blue, ibu_bar_white, ibu_bar_color;

    private ToggleButton tb_show_dbm_percent, tb_show_ip, tb_show_speed, tb_show_channel, tb_show_frequency;

    private ImageView iv_forground;

    private RippleView configOkButton;


    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        context = this;

        // The result stays cancelled unless setMyWifiWidget2x1 later sets RESULT_OK. Leaving by
        // back or through finishMyActivity therefore does not place the widget.
        setResult(RESULT_CANCELED);

        Bundle extras = getIntent().getExtras();
        if (extras != null) {
            // With FROMPROVIDER true, finishMyActivity keeps the widget id even if the user leaves
            // without saving.
            mAppWidgetId = extras.getInt(AppWidgetManager.EXTRA_APPWIDGET_ID, AppWidgetManager.INVALID_APPWIDGET_ID);
            from_widget_provider = extras.getBoolean("FROMPROVIDER",false);
        }

        // Wenn ID nicht vohanden dann finish
        if (mAppWidgetId == AppWidgetManager.INVALID_APPWIDGET_ID) {
            // finishMyActivity only posts a finish 500 ms ahead, so onCreate keeps running and
            // builds the whole screen in the meantime.
            finishMyActivity();
        }

        // Reset on each launch; only the permission-granted paths set it to true, right before
        // setMyWifiWidget2x1.
        set_widget = false;

        // Devices whose diagonal isTabletDevice measures as under 6 inches get an unspecified
        // orientation; larger ones keep whatever orientation was requested before.
        if (!isTabletDevice())
            setRequestedOrientation(ActivityInfo.SCREEN_ORIENTATION_UNSPECIFIED);

        setContentView(R.layout.mainwidgetconfig_wifi_21);

        // Oberflaechen Farbe
        getSupportActionBar().setBackgroundDrawable(
            new ColorDrawable(ContextCompat.getColor(context, R.color.dark_blue)));


        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.LOLLIPOP)
        {
            // setNavigationBarColor exists only from API 21, hence the version guard.
            getWindow().setNavigationBarColor(ContextCompat.getColor(this, R.color.dark_blue));
        }

        radio1 = (RadioButton) findViewById(R.id.radio1);
        radio2 = (RadioButton) findViewById(R.id.radio2);
        radio3 = (RadioButton) findViewById(R.id.radio3);
        radio4 = (RadioButton) findViewById(R.id.radio4);

        ibu_bar_blue = (ImageButton) findViewById(R.id.imagebutton_radio_bars_blue);
        ibu_bar_white = (ImageButton) findViewById(R.id.imagebutton_radio_bars_white);
        ibu_bar_color = (ImageButton) findViewById(R.id.imagebutton_radio_bars_color);

        tb_show_dbm_percent = (ToggleButton) findViewById(R.id.togglebutton_dbm_percent);

        iv_forground = (ImageView) findViewById(R.id.widget_transforground);

        tb_show_ip = (ToggleButton) findViewById(R.id.togglebutton_ip);
        tb_show_speed = (ToggleButton) findViewById(R.id.togglebutton_speed);
        tb_show_channel = (ToggleButton) findViewById(R.id.togglebutton_channel);
        tb_show_frequency = (ToggleButton) findViewById(R.id.togglebutton_frequency);

        int imageshow = 0;

        //Aktuelle Einstellungen holen
        SharedPreferences prefs5 = this.getSharedPreferences(PREF_WIFI_FILE_NAME21, Context.MODE_PRIVATE);
        // Fallbacks for a first launch: style 4, alpha 255 (opaque) and 0 for the explanation
        // flag, which makes the explanation dialog appear.
        which_widget_style = prefs5.getInt("WhichWidgetStyle", 4);
        int alpha2 = prefs5.getInt("alphaWert", 255);
        imageshow = prefs5.getInt("ImageErklaerung", 0);

        // Each read falls back to the field's current value, so a missing key keeps the in-memory
        // choice rather than a fixed constant.
        COLOR_BARS = prefs5.getInt("COLOR_BARS", COLOR_BARS);

        show_percent = prefs5.getBoolean("PERCENT", show_percent);
        SHOW_IP = prefs5.getBoolean("SHOW_IP", SHOW_IP);
        SHOW_SPEED = prefs5.getBoolean("SHOW_SPEED", SHOW_SPEED);
        SHOW_CHANNEL = prefs5.getBoolean("SHOW_CHANNEL", SHOW_CHANNEL);
        SHOW_FREQUENCY = prefs5.getBoolean("SHOW_FREQUENCY", SHOW_FREQUENCY);


        // Shows the matching foreground image and marks exactly one of the three bar buttons as
        // selected.
        if (COLOR_BARS == 0) {
            iv_forground.setImageResource(R.drawable.widget_foreground_wifi_21_blue);
            ibu_bar_blue.setBackgroundResource(R.drawable.btn_radio_on);
            ibu_bar_white.setBackgroundResource(R.drawable.btn_radio_off);
            ibu_bar_color.setBackgroundResource(R.drawable.btn_radio_off);
        }
        else if (COLOR_BARS == 1) {
            iv_forground.setImageResource(R.drawable.widget_foreground_wifi_21);
            ibu_bar_blue.setBackgroundResource(R.drawable.btn_radio_off);
            ibu_bar_white.setBackgroundResource(R.drawable.btn_radio_on);
            ibu_bar_color.setBackgroundResource(R.drawable.btn_radio_off);
        }
        else if (COLOR_BARS == 2)
        {
            iv_forground.setImageResource(R.drawable.widget_foreground_wifi_21_color);
            ibu_bar_blue.setBackgroundResource(R.drawable.btn_radio_off);
            ibu_bar_white.setBackgroundResource(R.drawable.btn_radio_off);
            ibu_bar_color.setBackgroundResource(R.drawable.btn_radio_on);
        }


        // The checked-change listeners are attached further down, so these setChecked calls do not
        // trigger the two-of-four enforcement.
        if (show_percent) {
            tb_show_dbm_percent.setChecked(true);
        } else {
            tb_show_dbm_percent.setChecked(false);
        }

        if (SHOW_IP) {
            tb_show_ip.setChecked(true);
        } else {
            tb_show_ip.setChecked(false);
        }

        if (SHOW_SPEED) {
            tb_show_speed.setChecked(true);
        } else {
            tb_show_speed.setChecked(false);
        }

        if (SHOW_CHANNEL) {
            tb_show_channel.setChecked(true);
        } else {
            tb_show_channel.setChecked(false);
        }

        if (SHOW_FREQUENCY)
        {
            tb_show_frequency.setChecked(true);
        } else {
            tb_show_frequency.setChecked(false);
        }



        // Repairs a stored state where more than two of IP, speed, channel and frequency are on.
        // For example, three saved as true end as IP and speed only. The percent toggle is not
        // counted.
        if (tbCheckedAnzahl() > 2)
        {
            tb_show_ip.setChecked(true);
            tb_show_speed.setChecked(true);
            tb_show_frequency.setChecked(false);
            tb_show_channel.setChecked(false);
        }



        // ImageErklaerung is written as 1 on each save, so the explanation dialog keeps appearing
        // until a widget has been configured once.
        if (imageshow != 1) {
            // Erkleaereng anzeigen
            showMyDialog();
        }

        //seekbar
        SeekBar transparency_control = (SeekBar) findViewById(R.id.transparency_control);

        // Transparency in percent derived from the stored alpha (0..255)
        int seekbarinteger = (int) ( ( (float) alpha2 * 100) / (float) 255);
        // The slider shows transparency, the inverse of alpha. A stored 127 gives 127*100/255 = 49
        // (truncated), then 100-49 = 51 percent; a stored 255 gives 0.
        seekbarinteger = 100 - seekbarinteger;
        tv_tranparency = (TextView) findViewById(R.id.text_tranparency);

        int alpha_int = (int) ( ( (float) alpha2 * 255) / (float) 100);
        // setProgress runs before the change listener is attached, so alpha_wert is copied from
        // the stored value on the next line instead of being derived from the slider.
        transparency_control.setProgress(seekbarinteger);
        alpha_wert = alpha2;

        // Style 0 resets the slider to 0 and forces full opacity while showing the style 1 image.
        // Styles 1 to 4 keep the stored alpha and the percent computed above.
        if (which_widget_style == 0)
        {
            transparency_control.setProgress(0);
            ImageView iv = (ImageView) findViewById(R.id.widget_transimage);
            iv.setImageResource(R.drawable.wifiwidgetback_1_2x1);
            alpha2 = 255;
            alpha_wert = 255;
            iv.setImageAlpha(alpha2);
            radio1.setChecked(true);
            radio2.setChecked(false);
            radio3.setChecked(false);
            radio4.setChecked(false);
            // The label shows 0 percent to match the slider reset just above.
            tv_tranparency.setText(
                getString(R.string.str_transparency) + " 0" + getString(R.string.str_percent_sign));

        } else if (which_widget_style == 1)
        {
            ImageView iv = (ImageView) findViewById(R.id.widget_transimage);
            iv.setImageResource(R.drawable.wifiwidgetback_1_2x1);
            iv.setImageAlpha(alpha2);
            radio1.setChecked(true);
            radio2.setChecked(false);
            radio3.setChecked(false);
            radio4.setChecked(false);
            tv_tranparency.setText(
                getString(R.string.str_transparency) + " " + seekbarinteger + getString(R.string.str_percent_sign));

        } else if (which_widget_style == 2) {
            ImageView iv = (ImageView) findViewById(R.id.widget_transimage);
            iv.setImageResource(R.drawable.wifiwidgetback_2_2x1);
            radio1.setChecked(false);
            radio2.setChecked(true);
            radio3.setChecked(false);
            radio4.setChecked(false);
            iv.setImageAlpha(alpha2);
            tv_tranparency.setText(
                getString(R.string.str_transparency) + " " + seekbarinteger + getString(R.string.str_percent_sign));

        } else if (which_widget_style == 3) {
            ImageView iv = (ImageView) findViewById(R.id.widget_transimage);
            iv.setImageResource(R.drawable.wifiwidgetback_3_2x1);
            radio1.setChecked(false);
            radio2.setChecked(false);
            radio3.setChecked(true);
            radio4.setChecked(false);
            iv.setImageAlpha(alpha2);
            tv_tranparency.setText(
                getString(R.string.str_transparency) + " " + seekbarinteger + getString(R.string.str_percent_sign));

        }

        // Plain if rather than else-if; the style values are exclusive, so at most one branch
        // runs. A stored value outside 0..4 leaves the preview image and all radio buttons
        // unchanged.
        if (which_widget_style == 4) {
            ImageView iv = (ImageView) findViewById(R.id.widget_transimage);
            iv.setImageResource(R.drawable.wifiwidgetback_4_2x1);
            radio1.setChecked(false);
            radio2.setChecked(false);
            radio3.setChecked(false);
            radio4.setChecked(true);
            iv.setImageAlpha(alpha2);
            tv_tranparency.setText(
                getString(R.string.str_transparency) + " " + seekbarinteger + getString(R.string.str_percent_sign));
        }


        // Each radio listener sets its style, unchecks the other three by hand and redraws the
        // preview with the current alpha_wert.
        radio1.setOnClickListener(radio1_listener);
        radio2.setOnClickListener(radio2_listener);
        radio3.setOnClickListener(radio3_listener);
        radio4.setOnClickListener(radio4_listener);

        tv_tranparency = (TextView) findViewById(R.id.text_tranparency);

        // OK button; its click starts the permission check that leads to saving.
        configOkButton = (RippleView) findViewById(R.id.okconfig);


        transparency_control.setOnSeekBarChangeListener(new SeekBar.OnSeekBarChangeListener() {

            @Override
            public void onProgressChanged (SeekBar seekBar, int progresValue, boolean fromUser)
            {
                // Progress is percent transparency and becomes alpha by scaling and inverting.
                // Progress 51 gives 51*255/100 = 130 (truncated), then 255-130 = 125. Progress 0
                // gives 255 (opaque) and 100 gives 0.
                seekbarwert = progresValue;
                int alpha = (int) ( ( (float) progresValue * 255) / (float) 100);
                alpha = (alpha - 255) * (-1);

                // Updated on every change, including ones not made by the user; setMyWifiWidget2x1
                // saves this value as alphaWert.
                alpha_wert = alpha;

                ImageView iv = (ImageView) findViewById(R.id.widget_transimage);
                iv.setImageAlpha(alpha);
                tv_tranparency.setText(getString(R.string.str_transparency) + " " + progresValue  + getString(R.string.str_percent_sign));

            }
            @Override
            public void onStartTrackingTouch(SeekBar seekBar) {}

            @Override
            public void onStopTrackingTouch(SeekBar seekBar){}

        });


        // When switching a toggle on would make three of IP, speed, channel and frequency active,
        // another one is switched off. IP drops frequency first, then channel. The
        // setChecked(false) re-enters that toggle's own listener with b false, which does nothing.
        tb_show_ip.setOnCheckedChangeListener(new CompoundButton.OnCheckedChangeListener() {
            @Override
            public void onCheckedChanged(CompoundButton compoundButton, boolean b) {
                if (b)
                {
                    if (tbCheckedAnzahl() > 2)
                    {
                        if (tb_show_frequency.isChecked())
                            tb_show_frequency.setChecked(false);
                        else if (tb_show_channel.isChecked())
                            tb_show_channel.setChecked(false);
                    }
                }
            }
        });


        // Speed uses the same order as IP: frequency first, then channel.
        tb_show_speed.setOnCheckedChangeListener(new CompoundButton.OnCheckedChangeListener() {
            @Override
            public void onCheckedChanged(CompoundButton compoundButton, boolean b) {
                if (b)
                {
                    if (tbCheckedAnzahl() > 2)
                    {
                        if (tb_show_frequency.isChecked())
                            tb_show_frequency.setChecked(false);
                        else if (tb_show_channel.isChecked())
                            tb_show_channel.setChecked(false);
                    }
                }
            }
        });


        // Channel drops frequency first, then speed. No listener ever switches IP off. Because the
        // load-time repair starts from at most two, one switched-off toggle always brings the
        // count back to two.
        tb_show_channel.setOnCheckedChangeListener(new CompoundButton.OnCheckedChangeListener() {
            @Override
            public void onCheckedChanged(CompoundButton compoundButton, boolean b) {
                if (b)
                {
                    if (tbCheckedAnzahl() > 2)
                    {
                        if (tb_show_frequency.isChecked())
                            tb_show_frequency.setChecked(false);
                        else if (tb_show_speed.isChecked())
                            tb_show_speed.setChecked(false);
                    }
                }
            }
        });


        // Frequency drops channel first, then speed.
        tb_show_frequency.setOnCheckedChangeListener(new CompoundButton.OnCheckedChangeListener() {
            @Override
            public void onCheckedChanged(CompoundButton compoundButton, boolean b) {
                if (b)
                {
                    if (tbCheckedAnzahl() > 2)
                    {
                        if (tb_show_channel.isChecked())
                            tb_show_channel.setChecked(false);
                        else if (tb_show_speed.isChecked())
                            tb_show_speed.setChecked(false);
                    }
                }
            }
        });


        // The three bar buttons act as a radio group: each sets COLOR_BARS, swaps the preview
        // foreground and highlights itself while dimming the other two.
        ibu_bar_blue.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {

                COLOR_BARS = 0;
                iv_forground.setImageResource(R.drawable.widget_foreground_wifi_21_blue);
                ibu_bar_blue.setBackgroundResource(R.drawable.btn_radio_on);
                ibu_bar_white.setBackgroundResource(R.drawable.btn_radio_off);
                ibu_bar_color.setBackgroundResource(R.drawable.btn_radio_off);
            }
        });


        ibu_bar_white.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {

                COLOR_BARS = 1;
                iv_forground.setImageResource(R.drawable.widget_foreground_wifi_21);
                ibu_bar_blue.setBackgroundResource(R.drawable.btn_radio_off);
                ibu_bar_white.setBackgroundResource(R.drawable.btn_radio_on);
                ibu_bar_color.setBackgroundResource(R.drawable.btn_radio_off);
            }
        });


        ibu_bar_color.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {

                COLOR_BARS = 2;
                iv_forground.setImageResource(R.drawable.widget_foreground_wifi_21_color);
                ibu_bar_blue.setBackgroundResource(R.drawable.btn_radio_off);
                ibu_bar_white.setBackgroundResource(R.drawable.btn_radio_off);
                ibu_bar_color.setBackgroundResource(R.drawable.btn_radio_on);
            }
        });


        configOkButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {

                // Runtime permissions exist from API 23; below that the widget is saved at once in
                // the else branch.
                if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.M) {
                    // Wenn mindestens Android 6.0

                    if (Build.VERSION.SDK_INT >= 29) {

                        // checkSelfPermission returns 0 for granted and -1 for denied, so the sum
                        // equals PERMISSION_GRANTED only when every permission is granted. For
                        // example, fine 0 + coarse 0 + background -1 = -1 leads to
                        // checkPermission. API 29 and above also require background location.
                        if (ContextCompat.checkSelfPermission(WidgetConfigWiFi21.this,
                            Manifest.permission.ACCESS_FINE_LOCATION)
                        + ContextCompat.checkSelfPermission(WidgetConfigWiFi21.this,
                            Manifest.permission.ACCESS_COARSE_LOCATION)
                        + ContextCompat.checkSelfPermission(WidgetConfigWiFi21.this,
                            Manifest.permission.ACCESS_BACKGROUND_LOCATION)
                        != PackageManager.PERMISSION_GRANTED) {
                            checkPermission();
                        } else {
                            // Must be set before setMyWifiWidget2x1, whose finishMyActivity
                            // runnable reads it to decide whether the widget id is deleted.
                            set_widget = true;
                            setMyWifiWidget2x1();
                        }
                    }
                    else
                    {
                        // Below API 29 there is no separate background permission, so only fine
                        // and coarse are summed.
                        if (ContextCompat.checkSelfPermission(WidgetConfigWiFi21.this,
                            Manifest.permission.ACCESS_FINE_LOCATION)
                        + ContextCompat.checkSelfPermission(WidgetConfigWiFi21.this,
                            Manifest.permission.ACCESS_COARSE_LOCATION)
                        != PackageManager.PERMISSION_GRANTED) {
                            checkPermission();
                        } else {
                            set_widget = true;
                            setMyWifiWidget2x1();
                        }
                    }

                } else {
                    set_widget = true;
                    setMyWifiWidget2x1();
                }

            }
        });

    }

    /**
     * These lifecycle overrides only delegate to the superclass; nothing is saved on pause, stop
     * or destroy, so unsaved choices are lost.
     */
    @Override
    protected void onDestroy()
    {
        super.onDestroy();
    }

    @Override
    public void onPause()
    {
        super.onPause();
    }

    @Override
    public void onStop()
    {
        super.onStop();
    }


    @Override
    public void onBackPressed()
    {
        // Back leaves with the RESULT_CANCELED set in onCreate; no widget id is deleted on this
        // path, unlike in finishMyActivity.
        super.onBackPressed();
    }


    /**
     * set_widget tells finishMyActivity that the configuration was saved; from_widget_provider
     * comes from the FROMPROVIDER extra. Either one being true keeps the widget id when the
     * activity finishes.
     */
    private boolean set_widget = false, from_widget_provider = false;

    public String PREF_FILE_NAME = "nsi_preffile";




    /**
     * Applies and persists the configuration; callers set set_widget first. The RemoteViews built
     * here are pushed at once. The exception is API 28 and above with location off, where they are
     * pushed only if the user cancels the location prompt.
     */
    public void setMyWifiWidget2x1(){

        // Declared final so that the negative-button listener below can capture both and push the
        // same views later.
        final AppWidgetManager appWidgetManager = AppWidgetManager.getInstance(this);
        final RemoteViews updateViews = new RemoteViews(getPackageName(), R.layout.widgetlayout_wifi_2x1);

        // Sets the background image and its alpha. setInt with "setAlpha" invokes
        // ImageView.setAlpha(int) on the widget's image view with a value from 0 to 255. Style 0
        // matches no branch here.
        if (which_widget_style == 1) {
            updateViews.setImageViewResource(R.id.imageviewback_wifi_2x1, R.drawable.wifiwidgetback_1_2x1);
            updateViews.setInt(R.id.imageviewback_wifi_2x1,"setAlpha", alpha_wert);
        } else if (which_widget_style == 2) {
            updateViews.setImageViewResource(R.id.imageviewback_wifi_2x1, R.drawable.wifiwidgetback_2_2x1);
            updateViews.setInt(R.id.imageviewback_wifi_2x1,"setAlpha", alpha_wert);
        } else if (which_widget_style == 3) {
            updateViews.setImageViewResource(R.id.imageviewback_wifi_2x1, R.drawable.wifiwidgetback_3_2x1);
            updateViews.setInt(R.id.imageviewback_wifi_2x1,"setAlpha", alpha_wert);
        } else if (which_widget_style == 4) {
            updateViews.setImageViewResource(R.id.imageviewback_wifi_2x1, R.drawable.wifiwidgetback_4_2x1);
            updateViews.setInt(R.id.imageviewback_wifi_2x1,"setAlpha", alpha_wert);
        }

        //Einstellungen Speichern
        SharedPreferences prefs = null;
        SharedPreferences.Editor editor = null;

        if (Build.VERSION.SDK_INT >= 11) {
            // MODE_MULTI_PROCESS from API 11 makes getSharedPreferences reload the file when it
            // changed on disk, even if it was already loaded in another process.
            prefs = getSharedPreferences(
                WidgetConfigWiFi21.PREF_WIFI_FILE_NAME21,
                MODE_MULTI_PROCESS);// MODE_MULTI_PROCESS Konstante funktioniert ab API Level 11
        } else {
            prefs = getSharedPreferences(
                WidgetConfigWiFi21.PREF_WIFI_FILE_NAME21, MODE_PRIVATE);// 0 MODE_PRIVATE
        }

        // Saves the choices under the keys onCreate reads. Toggle states come from the buttons
        // themselves rather than from the static fields, which onCreate filled only at load time.
        // ImageErklaerung = 1 suppresses the explanation on later launches.
        editor = prefs.edit();
        editor.putInt("alphaWert", alpha_wert);
        editor.putInt("ImageErklaerung", 1);
        editor.putInt("WhichWidgetStyle", which_widget_style);
        editor.putInt("COLOR_BARS", COLOR_BARS);
        editor.putBoolean("PERCENT", tb_show_dbm_percent.isChecked());
        editor.putBoolean("SHOW_IP", tb_show_ip.isChecked());
        editor.putBoolean("SHOW_SPEED", tb_show_speed.isChecked());
        editor.putBoolean("SHOW_CHANNEL", tb_show_channel.isChecked());
        editor.putBoolean("SHOW_FREQUENCY", tb_show_frequency.isChecked());

        // commit writes synchronously, so the values are on disk before the provider's onUpdate is
        // called below.
        editor.commit();

        // From API 28 the location service itself must be on, not just the permission. Without it,
        // the user is prompted before the widget is finished.
        if (Build.VERSION.SDK_INT >= 28)
        {
            if ( !isLocationEnabled(this) )
            {
                // This local shadows the context field so that the dialog listener can hand the
                // activity to onUpdate.
                final WidgetConfigWiFi21 context = this;

                new AlertDialog.Builder(this)
                    .setMessage(getString(R.string.str_since_android_9_location_service))
                    .setPositiveButton(getString(R.string.str_enable_location), new DialogInterface.OnClickListener()
                    {
                        public void onClick(DialogInterface paramDialogInterface, int paramInt)
                        {
                            // Only opens the location settings. The widget is not pushed and the
                            // activity stays open, so the user presses OK again after returning
                            // and the check repeats.
                            startActivity(new Intent(android.provider.Settings.ACTION_LOCATION_SOURCE_SETTINGS));
                        }
                    })
                    .setNegativeButton(getString(R.string.str_cancel), new DialogInterface.OnClickListener() {
                        @Override
                        public void onClick(DialogInterface dialog, int which) {
                            // Cancel still completes the setup without location, using the same
                            // steps as the branches below.
                            appWidgetManager.updateAppWidget(mAppWidgetId, updateViews);

                            Intent resultValue = new Intent();
                            resultValue.putExtra(AppWidgetManager.EXTRA_APPWIDGET_ID, mAppWidgetId);
                            setResult(RESULT_OK, resultValue);
                            MyWidgetProviderWifi21 provider = new MyWidgetProviderWifi21();
                            provider.onUpdate(context, AppWidgetManager.getInstance(context), new int[]{mAppWidgetId});
                            finishMyActivity();

                        }
                    })
                    .show();

            } else {
                // Widget anzeigen
                appWidgetManager.updateAppWidget(mAppWidgetId, updateViews);

                // The result intent carries the widget id together with RESULT_OK, which the
                // widget host requires to keep the new widget.
                Intent resultValue = new Intent();
                resultValue.putExtra(AppWidgetManager.EXTRA_APPWIDGET_ID, mAppWidgetId);
                setResult(RESULT_OK, resultValue);
                // A new provider instance is driven directly, so the provider's update logic runs
                // for this id right away with the freshly saved preferences.
                MyWidgetProviderWifi21 provider = new MyWidgetProviderWifi21();
                provider.onUpdate(this, AppWidgetManager.getInstance(this), new int[]{mAppWidgetId});
                // set_widget is true on this path, so the delayed finish keeps the widget id.
                finishMyActivity();
            }

        } else {
            // Widget anzeigen
            appWidgetManager.updateAppWidget(mAppWidgetId, updateViews);

            Intent resultValue = new Intent();
            resultValue.putExtra(AppWidgetManager.EXTRA_APPWIDGET_ID, mAppWidgetId);
            setResult(RESULT_OK, resultValue);
            MyWidgetProviderWifi21 provider = new MyWidgetProviderWifi21();
            provider.onUpdate(this, AppWidgetManager.getInstance(this), new int[]{mAppWidgetId});
            finishMyActivity();
        }

    }


    /**
     * Counts location as on when either the GPS or the network provider is enabled.
     */
    private boolean isLocationEnabled(Context context)
    {
        LocationManager locationManager = (LocationManager) context.getSystemService(Context.LOCATION_SERVICE);
        return locationManager.isProviderEnabled(LocationManager.GPS_PROVIDER) || locationManager.isProviderEnabled(LocationManager.NETWORK_PROVIDER);
    }


    /**
     * Measures the physical screen diagonal in inches from pixel size and dpi per axis; any
     * exception thrown while measuring yields false.
     */
    public boolean isTabletDevice(){
        boolean isTablet = false;
        try {
            DisplayMetrics dm = getResources().getDisplayMetrics();
            float screenWidth = dm.widthPixels / dm.xdpi;
            float screenHeight = dm.heightPixels / dm.ydpi;
            // Pythagoras on the inch sizes. For example, 1200/200 = 6.0 and 1920/200 = 9.6 give
            // about 11.3, a tablet. By contrast, 1080/440 and 1920/440 give about 5.0, a phone.
            double size = Math.sqrt(Math.pow(screenWidth, 2) + Math.pow(screenHeight, 2));
            if (size >= 6) {
                // Tablet, else smartphone
                isTablet = true;
            }

        } catch (Throwable t) {
        }
        return isTablet;
    }



    // erklaereng anzeigen
    public void showMyDialog()
    {
        // An untitled dialog showing the explanation layout; a touch outside or back closes it.
        // Nothing is stored here, because the seen flag is written only when the widget is saved.
        final Dialog dialog = new Dialog(this);
        final Window window = dialog.getWindow();
        dialog.requestWindowFeature(Window.FEATURE_NO_TITLE);
        dialog.setContentView(R.layout.my_custom_dialog_wifi_21);
        dialog.setCanceledOnTouchOutside(true);
        dialog.setCancelable(true);
        dialog.show();
    }



    /**
     * Radio 1 stands for style 1; style 0 can only come from preferences, and clicking radio 1
     * replaces it while keeping the current alpha_wert.
     */
    OnClickListener radio1_listener = new OnClickListener() {
        @Override
        public void onClick(View v) {
            which_widget_style = 1;
            radio1.setChecked(true);
            radio2.setChecked(false);
            radio3.setChecked(false);
            radio4.setChecked(false);

            ImageView iv = (ImageView) findViewById(R.id.widget_transimage);
            iv.setImageResource(R.drawable.wifiwidgetback_1_2x1);
            iv.setImageAlpha(alpha_wert);

        }
    };


    /**
     * Same steps as radio1_listener, for style 2 and its image.
     */
    OnClickListener radio2_listener = new OnClickListener() {
        @Override
        public void onClick(View v) {
            which_widget_style = 2;
            radio1.setChecked(false);
            radio2.setChecked(true);
            radio3.setChecked(false);
            radio4.setChecked(false);

            ImageView iv = (ImageView) findViewById(R.id.widget_transimage);
            iv.setImageResource(R.drawable.wifiwidgetback_2_2x1);
            iv.setImageAlpha(alpha_wert);
        }
    };


    /**
     * Same steps for style 3 and its image.
     */
    OnClickListener radio3_listener = new OnClickListener() {
        @Override
        public void onClick(View v) {
            which_widget_style = 3;
            radio1.setChecked(false);
            radio2.setChecked(false);
            radio3.setChecked(true);
            radio4.setChecked(false);

            ImageView iv = (ImageView) findViewById(R.id.widget_transimage);
            iv.setImageResource(R.drawable.wifiwidgetback_3_2x1);
            iv.setImageAlpha(alpha_wert);
        }
    };


    /**
     * Style 4, which is also the fallback when no style is stored.
     */
    OnClickListener radio4_listener = new OnClickListener() {
        @Override
        public void onClick(View v) {
            which_widget_style = 4;
            radio1.setChecked(false);
            radio2.setChecked(false);
            radio3.setChecked(false);
            radio4.setChecked(true);

            ImageView iv = (ImageView) findViewById(R.id.widget_transimage);
            iv.setImageResource(R.drawable.wifiwidgetback_4_2x1);
            iv.setImageAlpha(alpha_wert);

        }
    };


    /**
     * Counts the checked toggles among IP, speed, channel and frequency, giving 0 to 4; the
     * percent toggle is excluded. The toggle listeners and the load-time repair compare the count
     * against 2.
     */
    private int tbCheckedAnzahl()
    {
        int n = 0;

        if (tb_show_ip.isChecked())
            n++;

        if (tb_show_speed.isChecked())
            n++;

        if (tb_show_channel.isChecked())
            n++;

        if (tb_show_frequency.isChecked())
            n++;

        return n;
    }


    /**
     * Explains why location is needed and then requests it. From API 29 it asks for fine, coarse
     * and background location; below that for fine and coarse only. Nothing happens if everything
     * is already granted.
     */
    protected void checkPermission() {

        // Check the location permissions
        if (Build.VERSION.SDK_INT >= 29) {

            if (ContextCompat.checkSelfPermission(this,
                Manifest.permission.ACCESS_FINE_LOCATION) +
                ContextCompat.checkSelfPermission(this,
                    Manifest.permission.ACCESS_COARSE_LOCATION) +
                ContextCompat.checkSelfPermission(this,
                    Manifest.permission.ACCESS_BACKGROUND_LOCATION) !=
                PackageManager.PERMISSION_GRANTED) {

                // Permission is not yet granted.

                // Permission is not granted and user was not asked before.
                if (!ActivityCompat.shouldShowRequestPermissionRationale(this,
                    Manifest.permission.ACCESS_FINE_LOCATION) &&
                    !ActivityCompat.shouldShowRequestPermissionRationale(this,
                        Manifest.permission.ACCESS_COARSE_LOCATION) &&
                    !ActivityCompat.shouldShowRequestPermissionRationale(this,
                        Manifest.permission.ACCESS_BACKGROUND_LOCATION))
                {
                    // shouldShowRequestPermissionRationale is false both before the first request
                    // and after the user chose not to be asked again. In that case an AppCompat
                    // dialog is built here and shown after a delay.
                    androidx.appcompat.app.AlertDialog.Builder builderAlert;
                    // The themed builder is used from API 21.
                    if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.LOLLIPOP)
                        builderAlert = new androidx.appcompat.app.AlertDialog.Builder(this, R.style.AlertDialog);
                    else
                        builderAlert = new androidx.appcompat.app.AlertDialog.Builder(this);

                    // The title is colored by a span that covers the whole string.
                    SpannableString s = new SpannableString(context.getString(R.string.str_please_grant_those_permissions));
                    s.setSpan(new ForegroundColorSpan(ContextCompat.getColor(this, R.color.light_blue5)), 0, s.length(), Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);

                    // The dialog is not cancelable, so the user must choose. OK requests all three
                    // permissions; Cancel runs finishMyActivity, which deletes the widget id
                    // because set_widget is still false.
                    final androidx.appcompat.app.AlertDialog d = builderAlert
                        .setPositiveButton(context.getString(R.string.str_ok), new DialogInterface.OnClickListener() {
                            @Override
                            public void onClick(DialogInterface dialog, int which) {

                                // No explanation needed, we can request the permission.
                                ActivityCompat.requestPermissions(WidgetConfigWiFi21.this,
                                    new String[]{Manifest.permission.ACCESS_FINE_LOCATION,
                                        Manifest.permission.ACCESS_COARSE_LOCATION,
                                        Manifest.permission.ACCESS_BACKGROUND_LOCATION},
                                    MY_PERMISSIONS_REQUEST_CODE);


                            }

                        })
                        .setNeutralButton(context.getString(R.string.str_cancel), new DialogInterface.OnClickListener() {
                            @Override
                            public void onClick(DialogInterface dialogInterface, int i) {
                                finishMyActivity();
                            }
                        })
                        .setMessage(context.getString(R.string.str_since_android_6) + "\n\n"
                            + context.getString(R.string.str_the_permission_must_always_be_on))
                        .setTitle(s)
                        .setCancelable(false)
                        .create();

                    // Shown 500 ms later and skipped if the activity is already finishing. The
                    // text views are styled after show because the dialog's views exist only once
                    // it has been shown.
                    new Handler().postDelayed(new Runnable() {
                        public void run() {
                            if (isFinishing()) {
                                return;
                            }
                            d.show();

                            ((TextView) d.findViewById(android.R.id.message)).setTextSize(TypedValue.COMPLEX_UNIT_SP, 16);
                            ((TextView) d.findViewById(android.R.id.message)).setTextSize(TypedValue.COMPLEX_UNIT_SP, 16);
                            ((TextView) d.findViewById(android.R.id.message)).setTextColor(ContextCompat.getColor(context, R.color.dark_blue));
                            ((TextView) d.findViewById(android.R.id.message)).setMovementMethod(LinkMovementMethod.getInstance());
                            ((TextView) d.findViewById(android.R.id.button1)).setTextColor(ContextCompat.getColor(context, R.color.light_blue5));
                            ((TextView) d.findViewById(android.R.id.button2)).setTextColor(ContextCompat.getColor(context, R.color.light_blue5));
                            ((TextView) d.findViewById(android.R.id.button3)).setTextColor(ContextCompat.getColor(context, R.color.light_blue5));
                        }
                    }, 500);

                } else {
                    // Rationale case: the same message in a framework AlertDialog, shown at once
                    // and styled right after show.
                    SpannableString s = new SpannableString(context.getString(R.string.str_please_grant_those_permissions));
                    s.setSpan(new ForegroundColorSpan(ContextCompat.getColor(this, R.color.light_blue5)), 0, s.length(), Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);

                    AlertDialog.Builder dlgAlert = new AlertDialog.Builder(this, R.style.AlertDialog);
                    dlgAlert.setMessage(context.getString(R.string.str_since_android_6) + "\n\n"
                        + context.getString(R.string.str_the_permission_must_always_be_on));
                    dlgAlert.setTitle(s);
                    dlgAlert.setCancelable(false);
                    dlgAlert.setPositiveButton(context.getString(R.string.str_ok), new DialogInterface.OnClickListener() {
                        public void onClick(DialogInterface dialog, int which) {

                            // No explanation needed, we can request the permission.
                            ActivityCompat.requestPermissions(WidgetConfigWiFi21.this,
                                new String[]{Manifest.permission.ACCESS_FINE_LOCATION,
                                    Manifest.permission.ACCESS_COARSE_LOCATION,
                                    Manifest.permission.ACCESS_BACKGROUND_LOCATION},
                                MY_PERMISSIONS_REQUEST_CODE);
                        }
                    });

                    dlgAlert.setNeutralButton(context.getString(R.string.str_cancel), new DialogInterface.OnClickListener() {
                        @Override
                        public void onClick(DialogInterface dialogInterface, int i) {
                            finishMyActivity();
                        }
                    });

                    // Styling must follow show. button1 is the positive button, button2 the
                    // negative and button3 the neutral one.
                    final AlertDialog dialog = dlgAlert.create();
                    dialog.show();

                    ((TextView) dialog.findViewById(android.R.id.message)).setTextSize(TypedValue.COMPLEX_UNIT_SP, 16);
                    ((TextView) dialog.findViewById(android.R.id.message)).setTextSize(TypedValue.COMPLEX_UNIT_SP, 16);
                    ((TextView) dialog.findViewById(android.R.id.message)).setTextColor(ContextCompat.getColor(this, R.color.dark_blue));
                    ((TextView) dialog.findViewById(android.R.id.message)).setMovementMethod(LinkMovementMethod.getInstance());
                    ((TextView) dialog.findViewById(android.R.id.button1)).setTextColor(ContextCompat.getColor(this, R.color.light_blue5));
                    ((TextView) dialog.findViewById(android.R.id.button2)).setTextColor(ContextCompat.getColor(this, R.color.light_blue5));
                    ((TextView) dialog.findViewById(android.R.id.button3)).setTextColor(ContextCompat.getColor(this, R.color.light_blue5));

                }
            }


        } else {

            // Below API 29 only fine and coarse are checked and requested. The flow otherwise
            // mirrors the branch above, with a 700 ms delay.
            if (ContextCompat.checkSelfPermission(this,
                Manifest.permission.ACCESS_FINE_LOCATION) +
                ContextCompat.checkSelfPermission(this,
                    Manifest.permission.ACCESS_COARSE_LOCATION)
                != PackageManager.PERMISSION_GRANTED) {

                // Permission is not yet granted.

                // Permission is not granted and user was not asked before.
                if (!ActivityCompat.shouldShowRequestPermissionRationale(this,
                    Manifest.permission.ACCESS_FINE_LOCATION) &&
                    !ActivityCompat.shouldShowRequestPermissionRationale(this,
                        Manifest.permission.ACCESS_COARSE_LOCATION)) {

                    // The themed builder is again used from API 21.
                    androidx.appcompat.app.AlertDialog.Builder builderAlert;
                    if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.LOLLIPOP)
                        builderAlert = new androidx.appcompat.app.AlertDialog.Builder(this, R.style.AlertDialog);
                    else
                        builderAlert = new androidx.appcompat.app.AlertDialog.Builder(this);

                    SpannableString s = new SpannableString(context.getString(R.string.str_please_grant_those_permissions));
                    s.setSpan(new ForegroundColorSpan(ContextCompat.getColor(this, R.color.light_blue5)), 0, s.length(), Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);

                    // Same choices as above: OK requests fine and coarse, and Cancel abandons the
                    // setup through finishMyActivity.
                    final androidx.appcompat.app.AlertDialog d = builderAlert
                        .setPositiveButton(context.getString(R.string.str_ok), new DialogInterface.OnClickListener() {
                            @Override
                            public void onClick(DialogInterface dialog, int which) {

                                // No explanation needed, we can request the permission.
                                ActivityCompat.requestPermissions(WidgetConfigWiFi21.this,
                                    new String[]{Manifest.permission.ACCESS_FINE_LOCATION,
                                        Manifest.permission.ACCESS_COARSE_LOCATION},
                                    MY_PERMISSIONS_REQUEST_CODE);

                            }

                        })
                        .setNeutralButton(context.getString(R.string.str_cancel), new DialogInterface.OnClickListener() {
                            @Override
                            public void onClick(DialogInterface dialogInterface, int i) {
                                finishMyActivity();
                            }
                        })
                        .setMessage(context.getString(R.string.str_since_android_6) + "\n\n"
                            + context.getString(R.string.str_the_permission_must_always_be_on))
                        .setTitle(s)
                        .setCancelable(false)
                        .create();

                    new Handler().postDelayed(new Runnable() {
                        public void run() {
                            // If the activity is finishing, the dialog is not shown and the view
                            // lookups return null. The NullPointerException below is caught, so
                            // styling is skipped without a crash.
                            if (!isFinishing()) {
                                d.show();
                            }

                            try {
                                ((TextView) d.findViewById(android.R.id.message)).setTextSize(TypedValue.COMPLEX_UNIT_SP, 16);
                                ((TextView) d.findViewById(android.R.id.message)).setTextSize(TypedValue.COMPLEX_UNIT_SP, 16);
                                ((TextView) d.findViewById(android.R.id.message)).setTextColor(ContextCompat.getColor(context, R.color.dark_blue));
                                ((TextView) d.findViewById(android.R.id.message)).setMovementMethod(LinkMovementMethod.getInstance());
                                ((TextView) d.findViewById(android.R.id.button1)).setTextColor(ContextCompat.getColor(context, R.color.light_blue5));
                                ((TextView) d.findViewById(android.R.id.button2)).setTextColor(ContextCompat.getColor(context, R.color.light_blue5));
                                ((TextView) d.findViewById(android.R.id.button3)).setTextColor(ContextCompat.getColor(context, R.color.light_blue5));
                            } catch (NullPointerException e)
                            {

                            }
                        }
                    }, 700);


                } else {

                    // Rationale case for older versions, shown at once and styled after show.
                    SpannableString s = new SpannableString(context.getString(R.string.str_please_grant_those_permissions));
                    s.setSpan(new ForegroundColorSpan(ContextCompat.getColor(this, R.color.light_blue5)), 0, s.length(), Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);

                    AlertDialog.Builder dlgAlert = new AlertDialog.Builder(this, R.style.AlertDialog);
                    dlgAlert.setMessage(context.getString(R.string.str_since_android_6) + "\n\n"
                        + context.getString(R.string.str_the_permission_must_always_be_on));
                    dlgAlert.setTitle(s);
                    dlgAlert.setCancelable(false);
                    dlgAlert.setPositiveButton(context.getString(R.string.str_ok), new DialogInterface.OnClickListener() {
                        public void onClick(DialogInterface dialog, int which) {

                            // No explanation needed, we can request the permission.
                            ActivityCompat.requestPermissions(WidgetConfigWiFi21.this,
                                new String[]{Manifest.permission.ACCESS_FINE_LOCATION,
                                    Manifest.permission.ACCESS_COARSE_LOCATION},
                                MY_PERMISSIONS_REQUEST_CODE);
                        }
                    });

                    dlgAlert.setNeutralButton(context.getString(R.string.str_cancel), new DialogInterface.OnClickListener() {
                        @Override
                        public void onClick(DialogInterface dialogInterface, int i) {
                            finishMyActivity();
                        }
                    });

                    final AlertDialog dialog = dlgAlert.create();
                    dialog.show();

                    ((TextView) dialog.findViewById(android.R.id.message)).setTextSize(TypedValue.COMPLEX_UNIT_SP, 16);
                    ((TextView) dialog.findViewById(android.R.id.message)).setTextSize(TypedValue.COMPLEX_UNIT_SP, 16);
                    ((TextView) dialog.findViewById(android.R.id.message)).setTextColor(ContextCompat.getColor(this, R.color.dark_blue));
                    ((TextView) dialog.findViewById(android.R.id.message)).setMovementMethod(LinkMovementMethod.getInstance());
                    ((TextView) dialog.findViewById(android.R.id.button1)).setTextColor(ContextCompat.getColor(this, R.color.light_blue5));
                    ((TextView) dialog.findViewById(android.R.id.button2)).setTextColor(ContextCompat.getColor(this, R.color.light_blue5));
                    ((TextView) dialog.findViewById(android.R.id.button3)).setTextColor(ContextCompat.getColor(this, R.color.light_blue5));
                }
            }

        }
    }


    /**
     * Handles the answer to checkPermission's request. grantResults follows the order of the
     * requested array, and a sum of 0 means every entry was granted; for example, 0 + 0 + -1 = -1
     * is treated as a denial. An interrupted request delivers an empty array and takes the else
     * branch.
     */
    @Override
    public void onRequestPermissionsResult(int requestCode, String[] permissions, int[]
        grantResults) {

            switch (requestCode) {
                case MY_PERMISSIONS_REQUEST_CODE: {

                    if (Build.VERSION.SDK_INT >= 29) {

                        if (grantResults.length > 0
                            && (grantResults[0]
                                + grantResults[1]
                                + grantResults[2]
                            ) == PackageManager.PERMISSION_GRANTED) {
                            // permission granted
                            set_widget = true;
                            // Granted: the widget is saved and finished exactly as on the OK path.
                            setMyWifiWidget2x1();
                        } else {
                            // On denial two long toasts explain the requirement. The activity
                            // stays open, so OK can be pressed again and checkPermission runs
                            // anew.
                            Toast.makeText(this, context.getString(R.string.str_since_android_6), Toast.LENGTH_LONG).show();
                            Toast.makeText(this, context.getString(R.string.str_the_permission_must_always_be_on), Toast.LENGTH_LONG).show();
                        }

                    } else {

                        if (grantResults.length > 0
                            && (grantResults[0]
                                + grantResults[1]
                            ) == PackageManager.PERMISSION_GRANTED) {
                            // permission granted
                            set_widget = true;
                            setMyWifiWidget2x1();
                        } else {
                            Toast.makeText(this, context.getString(R.string.str_since_android_6), Toast.LENGTH_LONG).show();
                            Toast.makeText(this, context.getString(R.string.str_the_permission_must_always_be_on), Toast.LENGTH_LONG).show();
                        }

                    }

                }
            }
    }


    /**
     * All explicit finishing in this class goes through here. The flags are read when the runnable
     * runs 500 ms later, not when it is posted, so setting set_widget in that window still keeps
     * the id.
     */
    private void finishMyActivity()
    {
        // Finish after a short delay; without a configured widget the widget id is removed
        new Handler().postDelayed(new Runnable() {
            public void run() {
                // Neither saved nor launched with FROMPROVIDER: the result is reset to cancelled
                // and the id allocated for this widget is released through an AppWidgetHost with
                // host id 1.
                if (!set_widget && !from_widget_provider) {
                    // Cancel wenn Activity geschlossen wurde evtl von den Berechtigungen
                    setResult(RESULT_CANCELED);
                    AppWidgetHost widgetHost = new AppWidgetHost(context, 1);
                    widgetHost.deleteAppWidgetId(mAppWidgetId);
                }
                // Runs in every case, so the activity always closes after the delay.
                finish();
            }
        }, 500);
    }

}
