/*
 * Configuration screen for a 2x2 Wi-Fi home-screen widget. It loads the saved look from the
 * preferences file preffilewifi22 and offers four backgrounds, three bar colours, a transparency
 * slider and three display toggles, with a live preview. On OK it writes the settings back and
 * pushes a RemoteViews update to the widget. onCreate restores settings into static fields and the
 * controls, and the listeners change those statics and the preview. OK runs a location-permission
 * check that reaches setMyWifiWidget2x2 either directly or through onRequestPermissionsResult. The
 * code's own exits go through finishMyActivity, which finishes after a delay and deletes the
 * widget id unless a save happened or the launch carried FROMPROVIDER.
 */
package de.melvono.huawei_telnet2;

import android.Manifest;
import android.annotation.SuppressLint;
import android.annotation.TargetApi;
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
import android.provider.Settings;
import android.text.Spannable;
import android.text.SpannableString;
import android.text.method.LinkMovementMethod;
import android.text.style.ForegroundColorSpan;
import android.util.DisplayMetrics;
import android.util.TypedValue;
import android.view.View;
import android.view.Window;
import android.view.WindowManager;
import android.widget.FrameLayout;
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
 * Activity started with a widget id in its intent extras. It works on the static fields below and
 * on the views of mainwidgetconfig_wifi_22, and it receives the answer to its own
 * location-permission request through onRequestPermissionsResult.
 */
public class WidgetConfigWiFi22 extends AppCompatActivity implements ActivityCompat.OnRequestPermissionsResultCallback{

    private Context context;
    /**
     * Request code passed to requestPermissions; onRequestPermissionsResult acts only on results
     * that carry this code.
     */
    private static final int MY_PERMISSIONS_REQUEST_CODE = 186;
    private static String TAG = "NetworkSignalInfoPro";
    /**
     * These are static, so they outlive an instance within the same process. which_widget_style
     * picks background 1 to 4, and 0 is previewed as background 1 at full opacity. mAppWidgetId
     * keeps its last value when an intent has no extras. alpha_wert is the background opacity from
     * 0 to 255. COLOR_BARS is 0 for blue, 1 for white and 2 for colour.
     */
    private static int which_widget_style = 4, mAppWidgetId, alpha_wert = 127, COLOR_BARS;
    private RadioButton radio1, radio2, radio3, radio4;
    /**
     * Last transparency percent, 0 to 100, written by the seek bar listener on every change.
     */
    public static int seekbarwert = 50;
    private TextView tv_tranparency;
    /**
     * set_widget becomes true just before a save, and finishMyActivity keeps the widget id when it
     * is true. The id is also kept when from_widget_provider, taken from the FROMPROVIDER extra,
     * is true.
     */
    private boolean  set_widget = false, from_widget_provider = false;
    public String PREF_FILE_NAME = "nsi_preffile";
    private RippleView configOkButton;
    private ToggleButton tb_show_channel, tb_show_frequency, tb_show_dbm_percent;
    /**
     * Loaded from preferences in onCreate to seed the toggles. show_asu has no control on this
     * screen and is written back unchanged on save.
     */
    private static boolean SHOW_CHANNEL, SHOW_FREQUENCY, show_percent, show_asu;
    private ImageButton ibu_bar_blue, ibu_bar_white, ibu_bar_color;
    private ImageView iv_image2;
    /**
     * Name of the preference file that onCreate reads and setMyWifiWidget2x2 writes. Both use the
     * same keys, such as WhichWidgetStyle, alphaWert and COLOR_BARS, so a renamed key must change
     * in both places.
     */
    public static final String  PREF_WIFI_FILE_NAME22 = "preffilewifi22";


    /**
     * Restores the saved settings into the controls and preview, then wires the listeners. Saving
     * happens only through the OK button.
     */
    @SuppressLint("NewApi")
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        // Kept in a field so the anonymous listeners, dialogs and delayed runnables below can
        // reach the activity as a Context.
        context = this;

        // The default result is cancelled, so Back or any path that ends before a save tells the
        // widget host the configuration was aborted. Only the save paths replace it with RESULT_OK
        // and the widget id.
        setResult(RESULT_CANCELED);

        Intent intent = getIntent();
        Bundle extras = intent.getExtras();
        if (extras != null) {
            // INVALID_APPWIDGET_ID is the fallback when the extra is missing. When extras is null,
            // the static keeps whatever id an earlier run left in it.
            mAppWidgetId = extras.getInt(AppWidgetManager.EXTRA_APPWIDGET_ID, AppWidgetManager.INVALID_APPWIDGET_ID);
            from_widget_provider = extras.getBoolean("FROMPROVIDER", false);
        }
        // If they gave us an intent without the widget id, just bail.
        if (mAppWidgetId == AppWidgetManager.INVALID_APPWIDGET_ID) {
            // finishMyActivity only schedules finish() 500 ms later, so the rest of onCreate still
            // runs and builds the screen before the activity closes.
            finishMyActivity();
        }
        set_widget = false;

        // Only screens with a diagonal under 6 inches (see isTabletDevice) get an unspecified
        // orientation. On larger screens the orientation requested before onCreate stays in place.
        if (isTabletDevice() == false) {//Smartphone
            this.setRequestedOrientation(ActivityInfo.SCREEN_ORIENTATION_UNSPECIFIED);
        }

        int currentapiVersion = android.os.Build.VERSION.SDK_INT;

        setContentView(R.layout.mainwidgetconfig_wifi_22);

        getSupportActionBar().setBackgroundDrawable(new ColorDrawable(ContextCompat.getColor(context, R.color.dark_blue)));
        // setNavigationBarColor exists only from API 21, hence the version guard.
        if (android.os.Build.VERSION.SDK_INT >= Build.VERSION_CODES.LOLLIPOP) {
            this.getWindow().setNavigationBarColor(ContextCompat.getColor(this, R.color.dark_blue));
        }

        radio1 = (RadioButton) findViewById(R.id.radio1);
        radio2 = (RadioButton) findViewById(R.id.radio2);
        radio3 = (RadioButton) findViewById(R.id.radio3);
        radio4 = (RadioButton) findViewById(R.id.radio4);
        ibu_bar_blue = (ImageButton) findViewById(R.id.imagebutton_radio_bars_blue);
        ibu_bar_white = (ImageButton) findViewById(R.id.imagebutton_radio_bars_white);
        ibu_bar_color = (ImageButton) findViewById(R.id.imagebutton_radio_bars_color);
        iv_image2 = (ImageView) findViewById(R.id.widget_transforground);



        tb_show_channel = (ToggleButton) findViewById(R.id.togglebutton_channel);
        tb_show_frequency = (ToggleButton) findViewById(R.id.togglebutton_frequency);

        //Preference auslesen
        SharedPreferences settings = getSharedPreferences(PREF_WIFI_FILE_NAME22, 0);
        // Each read passes the current static as the default. A missing key therefore falls back
        // to the initial value (style 4, colour 0, false), or to what an earlier instance in this
        // process left there.
        which_widget_style = settings.getInt("WhichWidgetStyle", which_widget_style);
        // This local shadows the static field, and a missing key means fully opaque (255). It is
        // copied into the static further down, once the seek bar position has been derived from
        // it.
        int alpha_wert = settings.getInt("alphaWert", 255);
        // setMyWifiWidget2x2 sets this to 1. Any other value, including the default 0, shows the
        // explanation dialog below.
        int image_erklaerung = settings.getInt("ImageErklaerung", 0);
        COLOR_BARS = settings.getInt("COLOR_BARS", COLOR_BARS);

        show_percent = settings.getBoolean("PERCENT", show_percent);

        SHOW_CHANNEL = settings.getBoolean("SHOW_CHANNEL", SHOW_CHANNEL);
        SHOW_FREQUENCY = settings.getBoolean("SHOW_FREQUENCY", SHOW_FREQUENCY);
        show_asu = settings.getBoolean("ASU", show_asu);

        tb_show_dbm_percent = (ToggleButton) findViewById(R.id.togglebutton_dbm_percent);

        // Mirrors the saved bar colour into the three image buttons and the preview foreground. A
        // value outside 0 to 2 leaves both as the layout defines them.
        if (COLOR_BARS == 0) {
            ibu_bar_blue.setBackgroundResource(R.drawable.btn_radio_on);
            ibu_bar_white.setBackgroundResource(R.drawable.btn_radio_off);
            ibu_bar_color.setBackgroundResource(R.drawable.btn_radio_off);
            iv_image2.setImageResource(R.drawable.widget_wifi_4_2x2_blue);
        }
        else if (COLOR_BARS == 1) {
            ibu_bar_blue.setBackgroundResource(R.drawable.btn_radio_off);
            ibu_bar_white.setBackgroundResource(R.drawable.btn_radio_on);
            ibu_bar_color.setBackgroundResource(R.drawable.btn_radio_off);
            iv_image2.setImageResource(R.drawable.widget_wifi_4_2x2_white);
        }
        else if (COLOR_BARS == 2) {
            ibu_bar_blue.setBackgroundResource(R.drawable.btn_radio_off);
            ibu_bar_white.setBackgroundResource(R.drawable.btn_radio_off);
            ibu_bar_color.setBackgroundResource(R.drawable.btn_radio_on);
            iv_image2.setImageResource(R.drawable.widget_wifi_4_2x2_color);
        }

        // The toggles start from the loaded statics, but a save reads the toggles themselves, not
        // these statics.
        if (show_percent == true) {
            tb_show_dbm_percent.setChecked(true);
        }
        else {
            tb_show_dbm_percent.setChecked(false);
        }
        if (SHOW_CHANNEL == true) {
            tb_show_channel.setChecked(true);
            }
            else {
            tb_show_channel.setChecked(false);
        }
        if (SHOW_FREQUENCY == true) {
            tb_show_frequency.setChecked(true);
        }
        else {
            tb_show_frequency.setChecked(false);
        }

        // Show the explanation dialog until a widget has been set once
        if (image_erklaerung != 1) {
            showMyDialog();
        }

        SeekBar mySeekBar = (SeekBar) findViewById(R.id.transparency_control);

        // Converts opacity into the transparency percent the slider shows, using integer division.
        // Alpha 255 gives 100 - 25500/255 = 0. Alpha 128 gives 100 - 12800/255 = 100 - 50 = 50.
        // Alpha 0 gives 100.
        int seekbarwert22 = 100 - (alpha_wert * 100 / 255);

        tv_tranparency = (TextView) findViewById(R.id.text_tranparency);

        int pozi = alpha_wert * 255 / 100;
        // The progress is set before the change listener is attached further down, so this call
        // does not run the listener or overwrite alpha_wert.
        mySeekBar.setProgress((seekbarwert22));
        // Publishes the loaded opacity to the static that the radio listeners and
        // setMyWifiWidget2x2 read.
        WidgetConfigWiFi22.alpha_wert = alpha_wert;

            // Style 0 previews background 1 at full opacity, with the slider at 0 and radio 1
            // checked. which_widget_style itself stays 0, so a save without touching a radio
            // button matches none of the background branches in setMyWifiWidget2x2 and sets no
            // image or alpha on the RemoteViews.
            if (which_widget_style == 0) {
                mySeekBar.setProgress(0);
                ImageView mImageView = (ImageView) findViewById(R.id.widget_transimage);
                mImageView.setImageResource(R.drawable.wifiwidgetback_1_2x2);
                WidgetConfigWiFi22.alpha_wert = 255;
                mImageView.setAlpha(255);
                radio1.setChecked(true);
                radio2.setChecked(false);
                radio3.setChecked(false);
                radio4.setChecked(false);

                tv_tranparency.setText(getString(R.string.str_transparency) + " " + "0" + getString(R.string.str_percent_sign));

            }
            else if (which_widget_style == 1) {
                // Styles 1 to 4 show their own background at the loaded opacity and check the
                // matching radio button. The label shows the percent derived above.
                ImageView mImageView = (ImageView) findViewById(R.id.widget_transimage);
                mImageView.setImageResource(R.drawable.wifiwidgetback_1_2x2);
                mImageView.setAlpha(alpha_wert);
                radio1.setChecked(true);
                radio2.setChecked(false);
                radio3.setChecked(false);
                radio4.setChecked(false);

                tv_tranparency.setText(getString(R.string.str_transparency) + " " + seekbarwert22 + getString(R.string.str_percent_sign));

            }
            else if (which_widget_style == 2) {
                ImageView mImageView = (ImageView) findViewById(R.id.widget_transimage);
                mImageView.setImageResource(R.drawable.wifiwidgetback_2_2x2);
                radio1.setChecked(false);
                radio2.setChecked(true);
                radio3.setChecked(false);
                radio4.setChecked(false);
                mImageView.setAlpha(alpha_wert);
                tv_tranparency.setText(getString(R.string.str_transparency) + " " + seekbarwert22 + getString(R.string.str_percent_sign));

            }
            else if (which_widget_style == 3) {
                ImageView mImageView = (ImageView) findViewById(R.id.widget_transimage);
                mImageView.setImageResource(R.drawable.wifiwidgetback_3_2x2);
                radio1.setChecked(false);
                radio2.setChecked(false);
                radio3.setChecked(true);
                radio4.setChecked(false);
                mImageView.setAlpha(alpha_wert);

                tv_tranparency.setText(getString(R.string.str_transparency) + " " + seekbarwert22 + getString(R.string.str_percent_sign));
            }
            else if (which_widget_style == 4) {
                ImageView mImageView = (ImageView) findViewById(R.id.widget_transimage);
                mImageView.setImageResource(R.drawable.wifiwidgetback_4_2x2);
                radio1.setChecked(false);
                radio2.setChecked(false);
                radio3.setChecked(false);
                radio4.setChecked(true);
                mImageView.setAlpha(alpha_wert);

                tv_tranparency.setText(getString(R.string.str_transparency) + " " + seekbarwert22 + getString(R.string.str_percent_sign));
            }

        // Each listener sets the style itself and unchecks the other three buttons, so the four
        // buttons act as one exclusive choice.
        radio1.setOnClickListener(radio1_listener);
        radio2.setOnClickListener(radio2_listener);
        radio3.setOnClickListener(radio3_listener);
        radio4.setOnClickListener(radio4_listener);


        tv_tranparency = (TextView) findViewById(R.id.text_tranparency);
        configOkButton = (RippleView) findViewById(R.id.okconfig);
        // Each bar colour button stores its code in COLOR_BARS, marks itself as selected and swaps
        // the preview foreground. The value reaches preferences only on save.
        ibu_bar_blue.setOnClickListener(new View.OnClickListener() { @Override
        public void onClick(View v) {
            COLOR_BARS = 0;
            ibu_bar_blue.setBackgroundResource(R.drawable.btn_radio_on);
            ibu_bar_white.setBackgroundResource(R.drawable.btn_radio_off);
            ibu_bar_color.setBackgroundResource(R.drawable.btn_radio_off);
            iv_image2.setImageResource(R.drawable.widget_wifi_4_2x2_blue);

        }
        });

        ibu_bar_white.setOnClickListener(new View.OnClickListener() { @Override
        public void onClick(View v) {
            COLOR_BARS = 1;
            ibu_bar_blue.setBackgroundResource(R.drawable.btn_radio_off);
            ibu_bar_white.setBackgroundResource(R.drawable.btn_radio_on);
            ibu_bar_color.setBackgroundResource(R.drawable.btn_radio_off);
            iv_image2.setImageResource(R.drawable.widget_wifi_4_2x2_white);

        }
        });

        ibu_bar_color.setOnClickListener(new View.OnClickListener() { @Override
        public void onClick(View v) {
            COLOR_BARS = 2;
            ibu_bar_blue.setBackgroundResource(R.drawable.btn_radio_off);
            ibu_bar_white.setBackgroundResource(R.drawable.btn_radio_off);
            ibu_bar_color.setBackgroundResource(R.drawable.btn_radio_on);
            iv_image2.setImageResource(R.drawable.widget_wifi_4_2x2_color);

        }
        });


        // Same seek bar as mySeekBar, looked up again here to attach the listener.
        SeekBar searchbarusw = (SeekBar) findViewById(R.id.transparency_control);
        searchbarusw.setOnSeekBarChangeListener(new SeekBar.OnSeekBarChangeListener() {

        @Override
            public void onProgressChanged(SeekBar seekBar, int i, boolean fromUser) {

                // fromUser is not checked, but the listener is attached only after the initial
                // setProgress calls in onCreate, so in practice it follows the user's drags.
                seekbarwert = i;

                // Progress is the transparency in percent, alpha is its inverse on 0..255
                WidgetConfigWiFi22.alpha_wert = ((i * 255 / 100) - 255) * (-1);

                // Example: i = 50 gives 50*255/100 = 127, then (127 - 255) * -1 = 128. i = 0 gives
                // 255 and i = 100 gives 0. The preview takes the new alpha at once, and later
                // radio clicks reuse it.
                ImageView mImageView = (ImageView) findViewById(R.id.widget_transimage);
                mImageView.setAlpha(WidgetConfigWiFi22.alpha_wert);

                tv_tranparency.setText(getString(R.string.str_transparency) + " " + i + getString(R.string.str_percent_sign));
            }

            @Override
            public void onStartTrackingTouch(SeekBar seekBar) {


            }

            @Override
            public void onStopTrackingTouch(SeekBar seekBar) {

            }
        });


        configOkButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Below API 23, location permissions are granted at install time, so OK saves
                // straight away. From API 29 the background location permission is required as
                // well.
                if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.M) {

                    if (android.os.Build.VERSION.SDK_INT >= android.os.Build.VERSION_CODES.Q) {
                        // PERMISSION_GRANTED is 0 and PERMISSION_DENIED is -1. The sum therefore
                        // equals PERMISSION_GRANTED only when every permission in it is granted,
                        // and a single denial makes it negative.
                        if (ContextCompat.checkSelfPermission(WidgetConfigWiFi22.this, Manifest.permission.ACCESS_FINE_LOCATION) +
                                ContextCompat.checkSelfPermission(WidgetConfigWiFi22.this, Manifest.permission.ACCESS_COARSE_LOCATION) +
                                ContextCompat.checkSelfPermission(WidgetConfigWiFi22.this, Manifest.permission.ACCESS_BACKGROUND_LOCATION) == PackageManager.PERMISSION_GRANTED) {
                            // Set before saving so that the delayed finishMyActivity keeps the
                            // widget id.
                            set_widget = true;

                            setMyWifiWidget2x2();
                        }
                        else {
                            // With a permission missing, checkPermission shows an explanation
                            // dialog whose OK button requests the permissions. The save then
                            // continues from onRequestPermissionsResult.
                            checkPermission();
                        }
                    }
                    else {
                        if (ContextCompat.checkSelfPermission(WidgetConfigWiFi22.this, Manifest.permission.ACCESS_FINE_LOCATION) +
                                ContextCompat.checkSelfPermission(WidgetConfigWiFi22.this, Manifest.permission.ACCESS_COARSE_LOCATION) == PackageManager.PERMISSION_GRANTED) {

                                set_widget = true;
                                setMyWifiWidget2x2();

                        }
                        else {
                            checkPermission();
                        }
                    }
                }
                else {
                    set_widget = true;
                    setMyWifiWidget2x2();
                }
            }
        });

        // The root layout's background colour is set in code once the views are wired.
        FrameLayout mFrameLayout = (FrameLayout) findViewById(R.id.framelayout_main);
        mFrameLayout.setBackgroundColor(getResources().getColor(R.color.dark_blue2));

    }

    @Override
    protected void onDestroy() {
        super.onDestroy();

    }

    @Override
    public void onStop() {
        super.onStop();

    }

    @Override
    public void onPause() {
        super.onPause();

    }

    /**
     * Back keeps the default behaviour. The activity finishes with the RESULT_CANCELED set in
     * onCreate, and finishMyActivity is not called on this path.
     */
    @Override
    public void onBackPressed() {
        super.onBackPressed();

    }

    /**
     * Listener fields are created with the instance, before onCreate runs. They touch the radio
     * fields only when clicked, by which time onCreate has assigned them. Choosing radio 1 stores
     * style 1 rather than 0, so a later save finds a background branch.
     */
    View.OnClickListener radio1_listener = new View.OnClickListener() {
        public void onClick(View v) {
            which_widget_style = 1;
            radio1.setChecked(true);
            radio2.setChecked(false);
            radio3.setChecked(false);
            radio4.setChecked(false);
            // The preview uses the current static opacity, which the seek bar may have changed
            // since onCreate.
            ImageView mImageView = (ImageView) findViewById(R.id.widget_transimage);
            mImageView.setImageResource(R.drawable.wifiwidgetback_1_2x2);
            mImageView.setAlpha(alpha_wert);

        }
    };

    /**
     * Same as radio1_listener, for background style 2.
     */
    View.OnClickListener radio2_listener = new View.OnClickListener() {
        public void onClick(View v) {
            which_widget_style = 2;
            radio1.setChecked(false);
            radio2.setChecked(true);
            radio3.setChecked(false);
            radio4.setChecked(false);
            ImageView mImageView = (ImageView) findViewById(R.id.widget_transimage);
            mImageView.setImageResource(R.drawable.wifiwidgetback_2_2x2);
            mImageView.setAlpha(alpha_wert);
        }
    };

    /**
     * Same as radio1_listener, for background style 3.
     */
    View.OnClickListener radio3_listener = new View.OnClickListener() {
        public void onClick(View v) {
            which_widget_style = 3;
            radio1.setChecked(false);
            radio2.setChecked(false);
            radio3.setChecked(true);
            radio4.setChecked(false);
            ImageView mImageView = (ImageView) findViewById(R.id.widget_transimage);
            mImageView.setImageResource(R.drawable.wifiwidgetback_3_2x2);
            mImageView.setAlpha(alpha_wert);
        }
    };

    /**
     * Same as radio1_listener, for background style 4.
     */
    View.OnClickListener radio4_listener = new View.OnClickListener() {
        public void onClick(View v) {
            which_widget_style = 4;
            radio1.setChecked(false);
            radio2.setChecked(false);
            radio3.setChecked(false);
            radio4.setChecked(true);
            ImageView mImageView = (ImageView) findViewById(R.id.widget_transimage);
            mImageView.setImageResource(R.drawable.wifiwidgetback_4_2x2);
            mImageView.setAlpha(alpha_wert);
        }
    };


    /**
     * Saves the chosen look and hands the widget to the host. It builds RemoteViews of
     * widgetlayout_wifi_2x2 with the selected background and opacity, then commits every setting
     * to the preference file. It then updates the widget, returns RESULT_OK with the id, runs the
     * provider's onUpdate and finishes. On API 28 and later with location off, it first asks the
     * user through a dialog. Callers set set_widget to true beforehand so finishMyActivity keeps
     * the id.
     */
    public void setMyWifiWidget2x2() {
        // It is the responsibility of the configuration activity to update the app widget
        Context context = this;

        AppWidgetManager appWidgetManager = AppWidgetManager.getInstance(context);

        RemoteViews views = new RemoteViews(getPackageName(),
                R.layout.widgetlayout_wifi_2x2);

        //Hintergrund
        if (which_widget_style == 1) {
            views.setImageViewResource(R.id.imageviewback_wifi_2x2, R.drawable.wifiwidgetback_1_2x2);
            views.setInt(R.id.imageviewback_wifi_2x2, "setAlpha", alpha_wert);
        }
        else if (which_widget_style == 2) {
            views.setImageViewResource(R.id.imageviewback_wifi_2x2, R.drawable.wifiwidgetback_2_2x2);
            views.setInt(R.id.imageviewback_wifi_2x2, "setAlpha", alpha_wert);
        }
        else if (which_widget_style == 3) {
            views.setImageViewResource(R.id.imageviewback_wifi_2x2, R.drawable.wifiwidgetback_3_2x2);
            views.setInt(R.id.imageviewback_wifi_2x2, "setAlpha", alpha_wert);
        }
        else if (which_widget_style == 4) {
            views.setImageViewResource(R.id.imageviewback_wifi_2x2, R.drawable.wifiwidgetback_4_2x2);
            views.setInt(R.id.imageviewback_wifi_2x2, "setAlpha", alpha_wert);
        }

        // Mode 0 is MODE_PRIVATE, the same file and mode onCreate reads from.
        SharedPreferences settings2 = getSharedPreferences(PREF_WIFI_FILE_NAME22, 0);
        SharedPreferences.Editor editor = settings2.edit();
        editor.putInt("alphaWert", alpha_wert);
        // Marks the explanation dialog as seen, so onCreate skips it on the next launch.
        editor.putInt("ImageErklaerung", 1);
        editor.putInt("WhichWidgetStyle", which_widget_style);
        editor.putInt("COLOR_BARS", COLOR_BARS);

        // The toggles are read directly. The frequency choice is stored under SHOW_FREQUENCY and
        // also under SHOW_REQUENCY.
        editor.putBoolean("SHOW_CHANNEL", tb_show_channel.isChecked());
        editor.putBoolean("SHOW_FREQUENCY", tb_show_frequency.isChecked());
        editor.putBoolean("SHOW_REQUENCY", tb_show_frequency.isChecked());
        editor.putBoolean("PERCENT", tb_show_dbm_percent.isChecked());
        editor.putBoolean("ASU", show_asu);


        // commit() writes synchronously, so the values are stored before the provider's onUpdate
        // below runs and reads them. apply() would write in the background.
        editor.commit();
        Intent resultValue;

        // The single & evaluates both sides, so isLocationEnabled runs on every API level. The
        // dialog appears only on API 28 or later, and only when neither GPS nor network location
        // is on.
        if ((android.os.Build.VERSION.SDK_INT >= Build.VERSION_CODES.P) & !isLocationEnabled(this)) {
            new AlertDialog.Builder(this)
                    .setMessage(getString(R.string.str_since_android_9_location_service))
                    .setPositiveButton(getString(R.string.str_enable_location), new DialogInterface.OnClickListener() {
                        @Override
                        public void onClick(DialogInterface dialog, int which) {
                            // This path opens the system location settings and neither updates the
                            // widget nor finishes. The activity stays open with the result still
                            // cancelled, and the user can press OK again after returning.
                            startActivity(new Intent(Settings.ACTION_LOCATION_SOURCE_SETTINGS));
                        }
                    })
                    .setNegativeButton(getString(R.string.str_cancel), new DialogInterface.OnClickListener() {
                        @Override
                        public void onClick(DialogInterface dialog, int which) {

                            // Cancel completes the save anyway. It uses the views and manager
                            // captured from the enclosing method, so the widget gets the same
                            // update as in the branch below.
                            appWidgetManager.updateAppWidget(mAppWidgetId, views);
                            Intent resultValuexxx = new Intent();
                            resultValuexxx.putExtra(AppWidgetManager.EXTRA_APPWIDGET_ID, mAppWidgetId);
                            setResult(RESULT_OK, resultValuexxx);

                            // Calls onUpdate directly on a new provider instance for this one id,
                            // so the provider's update code runs now with the settings just
                            // committed.
                            MyWidgetProviderWifi22 myWidget2 = new MyWidgetProviderWifi22();
                            myWidget2.onUpdate(context, AppWidgetManager.getInstance(context), new int[] { mAppWidgetId });

                            finishMyActivity();
                        }
                    })
                    .show();
        }
        else {
            // Without the location prompt the save completes at once: widget update, RESULT_OK
            // with the id, provider update, then the delayed finish.
            appWidgetManager.updateAppWidget(mAppWidgetId, views);

            resultValue = new Intent();
            resultValue.putExtra(AppWidgetManager.EXTRA_APPWIDGET_ID, mAppWidgetId);
            setResult(RESULT_OK, resultValue);
            MyWidgetProviderWifi22 myWidget2 = new MyWidgetProviderWifi22();
            myWidget2.onUpdate(this, AppWidgetManager.getInstance(this), new int[] { mAppWidgetId });
            finishMyActivity();
        }

    }

    /**
     * Location counts as on when either the GPS or the network provider is enabled. No other
     * provider is consulted.
     */
    private boolean isLocationEnabled(Context context) {
        LocationManager locationManager = (LocationManager) context.getSystemService(LOCATION_SERVICE);
        return locationManager.isProviderEnabled(LocationManager.GPS_PROVIDER) || locationManager.isProviderEnabled(LocationManager.NETWORK_PROVIDER);
    }


    /**
     * Treats the device as a tablet when the physical diagonal is at least 6 inches, computed from
     * pixels divided by dots per inch on each axis. Example: 1080x1920 pixels at 440 dpi gives
     * 2.45 by 4.36 inches, a diagonal of about 5.0, so not a tablet. Any exception leaves the
     * answer false.
     */
    public boolean isTabletDevice() {
        boolean xlarge = false;
        try {
            DisplayMetrics metrics = getResources().getDisplayMetrics();
            float width = metrics.widthPixels / metrics.xdpi;
            float height = metrics.heightPixels / metrics.ydpi;
            double screenDiagonal = Math.sqrt(Math.pow(width, 2) + Math.pow(height, 2));
            xlarge = (screenDiagonal >= 6.0);
        } catch(Throwable t) {
        }
        return xlarge;
    }

    /**
     * Shows the layout my_custom_dialog_wifi_22 in a dialog without a title bar. The no-title
     * feature must be requested before setContentView, and the user closes the dialog by touching
     * outside it or pressing Back.
     */
    public void showMyDialog() {

        final Dialog d = new Dialog(this);

        Window window = d.getWindow();
        d.requestWindowFeature(Window.FEATURE_NO_TITLE);
        d.setContentView(R.layout.my_custom_dialog_wifi_22);
        d.setCanceledOnTouchOutside(true);
        d.setCancelable(true);

        d.show();

    }

    /**
     * Sets or clears the translucent-status bit in the window flags. OR sets it, AND with its
     * complement clears it, and other flags are kept. setAttributes applies the change.
     */
    @TargetApi(Build.VERSION_CODES.KITKAT)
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
     * Explains and requests any location permissions still missing: fine, coarse and background
     * from API 29, fine and coarse below that. When the system reports no rationale for any of
     * them, an AppCompat dialog is built and shown after a delay. Otherwise a framework
     * AlertDialog is shown right away. Neither dialog is cancelable, so OK requests the
     * permissions and Cancel calls finishMyActivity, which deletes the id because set_widget is
     * still false. If everything is already granted, nothing happens.
     */
    @SuppressLint("SetTextI18n")
    protected void checkPermission(){
        if (android.os.Build.VERSION.SDK_INT >= android.os.Build.VERSION_CODES.Q) {
            if (ContextCompat.checkSelfPermission(WidgetConfigWiFi22.this, Manifest.permission.ACCESS_FINE_LOCATION)
                    + ContextCompat.checkSelfPermission(WidgetConfigWiFi22.this, Manifest.permission.ACCESS_COARSE_LOCATION)
                    + ContextCompat.checkSelfPermission(WidgetConfigWiFi22.this, Manifest.permission.ACCESS_BACKGROUND_LOCATION) != PackageManager.PERMISSION_GRANTED) {
                // Do something, when permission is not granted
                if (!ActivityCompat.shouldShowRequestPermissionRationale(WidgetConfigWiFi22.this,
                        Manifest.permission.ACCESS_FINE_LOCATION)
                        && !ActivityCompat.shouldShowRequestPermissionRationale(WidgetConfigWiFi22.this,
                        Manifest.permission.ACCESS_COARSE_LOCATION)
                        && !ActivityCompat.shouldShowRequestPermissionRationale(WidgetConfigWiFi22.this,
                        Manifest.permission.ACCESS_BACKGROUND_LOCATION)) {
                    // No rationale needed: show the request dialog after a short delay
                    SpannableString title = new SpannableString(context.getString(R.string.str_please_grant_those_permissions));
                    title.setSpan(new ForegroundColorSpan(ContextCompat.getColor(this, R.color.light_blue5)), 0, title.length(), Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);
                    final androidx.appcompat.app.AlertDialog.Builder builder;
                    // The custom AlertDialog style is applied only from API 21; older versions get
                    // the default theme.
                    if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.LOLLIPOP) {
                        builder = new androidx.appcompat.app.AlertDialog.Builder(this, R.style.AlertDialog);
                    } else {
                        builder = new androidx.appcompat.app.AlertDialog.Builder(this);
                    }
                    final androidx.appcompat.app.AlertDialog d = builder
                            .setPositiveButton(context.getString(R.string.str_ok), new DialogInterface.OnClickListener() {
                                @Override
                                public void onClick(DialogInterface dialog, int which) {
                                    // The answer arrives in onRequestPermissionsResult, which
                                    // saves the widget when all three permissions are granted.
                                    ActivityCompat.requestPermissions(WidgetConfigWiFi22.this, new String[]{Manifest.permission.ACCESS_FINE_LOCATION, Manifest.permission.ACCESS_COARSE_LOCATION, Manifest.permission.ACCESS_BACKGROUND_LOCATION}, MY_PERMISSIONS_REQUEST_CODE);
                                }
                            }).setNeutralButton(context.getString(R.string.str_cancel), new DialogInterface.OnClickListener() {
                                @Override
                                public void onClick(DialogInterface dialog, int which) {
                                    finishMyActivity();
                                }
                            })
                            .setMessage(context.getString(R.string.str_since_android_6) + "\n\n" + context.getString(R.string.str_the_permission_must_always_be_on))
                            .setTitle(title)
                            .setCancelable(false)
                            .create();
                    // new Handler() binds to the current thread's looper, here the UI thread, so
                    // the runnable shows the dialog there after 500 ms. The isFinishing check
                    // stops it showing on an activity that is closing.
                    final Handler mHandler = new Handler();
                    final Runnable mRunnable = new Runnable(){
                        public void run() {
                            if (isFinishing()){
                                return;
                            }
                            // The message and button views are looked up after show(), when the
                            // dialog content exists. The message is styled at 16 sp, dark blue,
                            // with clickable links, and the buttons are light blue.
                            d.show();
                            ((TextView)d.findViewById(android.R.id.message)).setTextSize(TypedValue.COMPLEX_UNIT_SP, 16);
                            ((TextView)d.findViewById(android.R.id.message)).setTextSize(TypedValue.COMPLEX_UNIT_SP, 16);
                            ((TextView)d.findViewById(android.R.id.message)).setTextColor(ContextCompat.getColor(context, R.color.dark_blue));
                            ((TextView)d.findViewById(android.R.id.message)).setMovementMethod(LinkMovementMethod.getInstance());
                            ((TextView)d.findViewById(android.R.id.button1)).setTextColor(ContextCompat.getColor(context, R.color.light_blue5));
                            ((TextView)d.findViewById(android.R.id.button2)).setTextColor(ContextCompat.getColor(context, R.color.light_blue5));
                            ((TextView)d.findViewById(android.R.id.button3)).setTextColor(ContextCompat.getColor(context, R.color.light_blue5));

                        }
                    };
                    mHandler.postDelayed(mRunnable, 500);
                }
                else {
                    // Permission was denied before: explain and request again
                    SpannableString title = new SpannableString(context.getString(R.string.str_please_grant_those_permissions));
                    title.setSpan(new ForegroundColorSpan(ContextCompat.getColor(this, R.color.light_blue5)), 0, title.length(), Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);
                    // Rationale case: the framework dialog is built with the AlertDialog style and
                    // shown at once, with the same texts, buttons and request as above.
                    AlertDialog.Builder builder = new AlertDialog.Builder(this, R.style.AlertDialog);
                    builder.setMessage(context.getString(R.string.str_since_android_6) + "\n\n" + context.getString(R.string.str_the_permission_must_always_be_on));
                    builder.setTitle(title);
                    builder.setCancelable(false);
                    builder.setPositiveButton(context.getString(R.string.str_ok), new DialogInterface.OnClickListener() {
                        @Override
                        public void onClick(DialogInterface dialog, int which) {
                            ActivityCompat.requestPermissions(WidgetConfigWiFi22.this, new String[]{Manifest.permission.ACCESS_FINE_LOCATION, Manifest.permission.ACCESS_COARSE_LOCATION, Manifest.permission.ACCESS_BACKGROUND_LOCATION}, MY_PERMISSIONS_REQUEST_CODE);
                        }

                    });
                    builder.setNeutralButton(context.getString(R.string.str_cancel), new DialogInterface.OnClickListener() {
                        @Override
                        public void onClick(DialogInterface dialog, int which) {
                            finishMyActivity();
                        }

                    });
                    AlertDialog dialog = builder.create();
                    // The styling again follows show(), for the same reason as in the delayed
                    // branch.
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
        else {

        // Below API 29 only fine and coarse location are checked and requested, with the same sum
        // rule as in onCreate.
        if (ContextCompat.checkSelfPermission(WidgetConfigWiFi22.this, Manifest.permission.ACCESS_FINE_LOCATION)
                + ContextCompat.checkSelfPermission(WidgetConfigWiFi22.this, Manifest.permission.ACCESS_COARSE_LOCATION) != PackageManager.PERMISSION_GRANTED) {
            // Do something, when permission is not granted
            if (!ActivityCompat.shouldShowRequestPermissionRationale(WidgetConfigWiFi22.this,
                    Manifest.permission.ACCESS_FINE_LOCATION)
            && !ActivityCompat.shouldShowRequestPermissionRationale(WidgetConfigWiFi22.this,
                    Manifest.permission.ACCESS_COARSE_LOCATION)) {
                // No rationale needed: show the request dialog after a short delay
                SpannableString title = new SpannableString(context.getString(R.string.str_please_grant_those_permissions));
                title.setSpan(new ForegroundColorSpan(ContextCompat.getColor(this, R.color.light_blue5)), 0, title.length(), Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);
                final androidx.appcompat.app.AlertDialog.Builder builder;
                if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.LOLLIPOP) {
                    builder = new androidx.appcompat.app.AlertDialog.Builder(this, R.style.AlertDialog);
                } else {
                    builder = new androidx.appcompat.app.AlertDialog.Builder(this);
                }
                final androidx.appcompat.app.AlertDialog d = builder
                        .setPositiveButton(context.getString(R.string.str_ok), new DialogInterface.OnClickListener() {
                            @Override
                            public void onClick(DialogInterface dialog, int which) {
                                ActivityCompat.requestPermissions(WidgetConfigWiFi22.this, new String[]{Manifest.permission.ACCESS_FINE_LOCATION, Manifest.permission.ACCESS_COARSE_LOCATION}, MY_PERMISSIONS_REQUEST_CODE);
                            }
                        }).setNeutralButton(context.getString(R.string.str_cancel), new DialogInterface.OnClickListener() {
                            @Override
                            public void onClick(DialogInterface dialog, int which) {
                                finishMyActivity();
                            }
                        })
                        .setMessage(context.getString(R.string.str_since_android_6) + "\n\n" + context.getString(R.string.str_the_permission_must_always_be_on))
                        .setTitle(title)
                        .setCancelable(false)
                        .create();
                // Here the runnable fires after 700 ms. If the activity is finishing it skips
                // show(), and the styling then sits in a try block that swallows the
                // NullPointerException thrown when the views are not found.
                final Handler mHandler = new Handler();
                final Runnable mRunnable = new Runnable(){
                    public void run() {
                        if (!isFinishing()){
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
                        }
                        catch (NullPointerException e) {

                        }
                    }
                };
                mHandler.postDelayed(mRunnable, 700);
            }
            else {
                // Permission was denied before: explain and request again
                SpannableString title = new SpannableString(context.getString(R.string.str_please_grant_those_permissions));
                title.setSpan(new ForegroundColorSpan(ContextCompat.getColor(this, R.color.light_blue5)), 0, title.length(), Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);
                // Rationale case below API 29: framework dialog shown immediately, requesting the
                // two location permissions.
                AlertDialog.Builder builder = new AlertDialog.Builder(this, R.style.AlertDialog);
                builder.setMessage(context.getString(R.string.str_since_android_6) + "\n\n" + context.getString(R.string.str_the_permission_must_always_be_on));
                builder.setTitle(title);
                builder.setCancelable(false);
                builder.setPositiveButton(context.getString(R.string.str_ok), new DialogInterface.OnClickListener() {
                    @Override
                    public void onClick(DialogInterface dialog, int which) {
                        ActivityCompat.requestPermissions(WidgetConfigWiFi22.this, new String[]{Manifest.permission.ACCESS_FINE_LOCATION, Manifest.permission.ACCESS_COARSE_LOCATION}, MY_PERMISSIONS_REQUEST_CODE);
                    }

                });
                builder.setNeutralButton(context.getString(R.string.str_cancel), new DialogInterface.OnClickListener() {
                    @Override
                    public void onClick(DialogInterface dialog, int which) {
                        finishMyActivity();
                    }

                });
                AlertDialog dialog = builder.create();
                dialog.show();
                ((TextView)dialog.findViewById(android.R.id.message)).setTextSize(TypedValue.COMPLEX_UNIT_SP, 16);
                ((TextView)dialog.findViewById(android.R.id.message)).setTextSize(TypedValue.COMPLEX_UNIT_SP, 16);
                ((TextView)dialog.findViewById(android.R.id.message)).setTextColor(ContextCompat.getColor(this, R.color.dark_blue));
                ((TextView)dialog.findViewById(android.R.id.message)).setMovementMethod(LinkMovementMethod.getInstance());
                ((TextView)dialog.findViewById(android.R.id.button1)).setTextColor(ContextCompat.getColor(this, R.color.light_blue5));
                ((TextView)dialog.findViewById(android.R.id.button2)).setTextColor(ContextCompat.getColor(this, R.color.light_blue5));
                ((TextView)dialog.findViewById(android.R.id.button3)).setTextColor(ContextCompat.getColor(this, R.color.light_blue5));
            }
        }
        }
    }

    /**
     * Handles the answer to the request made from checkPermission's dialogs. It saves the widget
     * only when every returned result is granted. Otherwise it shows two long toasts and leaves
     * the activity open, so OK can be pressed again.
     */
    @Override
    public void onRequestPermissionsResult(int requestCode, String[] permissions, int[] grantResults) {
        // Only MY_PERMISSIONS_REQUEST_CODE is acted on; any other code reaches the break.
        switch(requestCode){
            case MY_PERMISSIONS_REQUEST_CODE:
                if (android.os.Build.VERSION.SDK_INT >= android.os.Build.VERSION_CODES.Q) {
                    // grantResults can be empty when the request is interrupted, and the length
                    // check covers that case. From API 29 three entries are summed, below that
                    // two, and the sum is 0 only when each one is PERMISSION_GRANTED.
                    if (grantResults.length > 0 &&
                            grantResults[0] + grantResults[1] + grantResults[2] == PackageManager.PERMISSION_GRANTED) {
                        set_widget = true;
                        setMyWifiWidget2x2();
                    } else {
                        // Show the exception Message:
                        Toast.makeText(this, context.getString(R.string.str_since_android_6), Toast.LENGTH_LONG).show();
                        Toast.makeText(this, context.getString(R.string.str_the_permission_must_always_be_on), Toast.LENGTH_LONG).show();
                    }
                }
                else {
                    if (grantResults.length > 0 &&
                            grantResults[0] + grantResults[1] == PackageManager.PERMISSION_GRANTED) {
                        set_widget = true;
                        setMyWifiWidget2x2();
                    } else {
                        // Show the exception Message:
                        Toast.makeText(this, context.getString(R.string.str_since_android_6), Toast.LENGTH_LONG).show();
                        Toast.makeText(this, context.getString(R.string.str_the_permission_must_always_be_on), Toast.LENGTH_LONG).show();
                    }
                }
            default:
                break;
        }
    }

    /**
     * Posts a runnable 500 ms ahead on the current thread's handler, so callers return at once and
     * onCreate keeps running. set_widget and from_widget_provider are read only when the runnable
     * fires, so a save during the delay still keeps the id.
     */
    private void finishMyActivity() {
        // Delete the widget id unless a widget was set or the call came from the widget provider
        final Handler mHandler = new Handler();
        final Runnable mRunnable = new Runnable(){
            public void run() {
                if (!set_widget) {
                    if (!from_widget_provider) {
                        setResult(RESULT_CANCELED);
                        // The id is released through an AppWidgetHost with host id 1. setResult is
                        // repeated just before finish so the host sees a cancelled configuration.
                        AppWidgetHost mAppWidgetHost = new AppWidgetHost(context, 1);
                        mAppWidgetHost.deleteAppWidgetId(mAppWidgetId);
                    }
                }
                finish();
            }
        };
        mHandler.postDelayed(mRunnable, 500);
    }


}
