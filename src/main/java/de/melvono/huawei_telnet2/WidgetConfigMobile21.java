/*
 * Lets the user configure how a 2x1 mobile-signal home-screen widget looks: background style,
 * transparency, bar colour, traffic versus LAC/cell-ID display, and percent, ASU and SIM
 * indicators. Each choice is previewed live. onCreate loads saved values from the prefmobilefile21
 * preferences into static fields, mirrors them onto the controls and preview images, and wires
 * listeners that update those fields and the preview together. The OK button calls setMyWidget2x1,
 * which writes the settings back, pushes a background to the widget, returns RESULT_OK with the
 * widget id and then asks the provider to redraw. A dual-SIM probe through TelephonyManagerEx can
 * instead raise a non-cancelable dialog whose only button deletes the widget id and closes the
 * activity.
 */
package de.melvono.huawei_telnet2;

import android.app.Activity;
import android.app.AlertDialog;
import android.app.Dialog;
import android.appwidget.AppWidgetHost;
import android.appwidget.AppWidgetManager;
import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.content.pm.ActivityInfo;
import android.os.Build;
import android.os.Bundle;
import android.os.Handler;
import android.telephony.TelephonyManager;
import android.util.DisplayMetrics;
import android.view.LayoutInflater;
import android.view.View;
import android.view.View.OnClickListener;
import android.view.Window;
import android.view.WindowManager;
import android.widget.CompoundButton;
import android.widget.CompoundButton.OnCheckedChangeListener;
import android.widget.ImageButton;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RadioButton;
import android.widget.RemoteViews;
import android.widget.SeekBar;
import android.widget.SeekBar.OnSeekBarChangeListener;
import android.widget.TextView;
import android.widget.ToggleButton;

import com.mediatek.telephony.TelephonyManagerEx;

public class WidgetConfigMobile21 extends Activity {

	/**
	 * The static settings outlive this activity instance within the process.
	 */
	private ImageView iv_sim02;
	private ImageView iv_forground_sim;
	private ImageView iv_image2;
	String TAG = "NetworkSignalInfoPro";
	/**
	 * Set to true by checkDualSim when the matching slot reports SIM_STATE_READY; nothing in this
	 * class sets them back to false.
	 */
	boolean DUAL_SIM_1_READY = false;
	boolean DUAL_SIM_2_READY = false;
	boolean COMES_FROM_SIM02 = false;
	/**
	 * Result codes of checkDualSim, compared in onCreate; mediaTek_CPU_check holds the last
	 * result.
	 */
	int NO_MEDIATEK_CPU = 0;
	int MEDIATEK_AND_SIM01 = 1;
	int MEDIATEK_AND_SIM02 = 2;
	int MEDIATEK_SIM01_AND_SIM02 = 3;
	int MEDIATEK_NO_SIM01_AND_NO_SIM02 = 4;
	int mediaTek_CPU_check = 0;

	/**
	 * Static, so the id survives past this instance and is still read when the delayed update in
	 * setMyWidget2x1 runs after finish().
	 */
	private static int mAppWidgetId;
	public static final String PREF_MOBILE_FILE_NAME21 = "prefmobilefile21";
	/**
	 * True when the launching intent carries FROMPROVIDER; onDestroy then leaves the widget id in
	 * place even if the user never pressed OK.
	 */
	private boolean from_widget_provider = false;

	/**
	 * false selects the traffic-status button, true selects the LAC/cell-ID button; saved as
	 * TRAFFIC_OR_CELLID.
	 */
	private static boolean traffic_or_cellid;

	/**
	 * Last raw seekbar progress, 0 to 100 percent transparency.
	 */
	public static int seekbarwert = 50;
	private static boolean SHOW_PERCENT;
	private static boolean SHOW_SIM_CARD;
	private static boolean SHOW_ASU;
	/**
	 * Opacity applied to the background preview and saved as alphaWert: 255 is opaque, 0 is fully
	 * transparent.
	 */
	private static int alpha_wert = 127;

	private ToggleButton tb_show_sim_card;
	private ToggleButton tb_show_asu;
	private ToggleButton tb_show_dbm_percent;

	private TextView tv_tranparency;
	private RadioButton radio1;
	private RadioButton radio2;
	private RadioButton radio3;
	private RadioButton radio4;
	private ImageButton ibu_traffic;
	private ImageButton ibu_cellid;
	private ImageButton ibu_bar_blue;
	private ImageButton ibu_bar_white;
	private ImageButton ibu_bar_color;

	/**
	 * Background style 1 to 4 chosen by the radio buttons; a saved 0 is treated in onCreate as
	 * style 1 drawn fully opaque.
	 */
	private static int which_widget_style = 4;
	private RippleView configOkButton;

	public String PREF_FILE_NAME = "nsi_preffile";
	/**
	 * Set only by the OK button; onDestroy uses it to tell a confirmed configuration from an
	 * abandoned one.
	 */
	private boolean set_widget = false;
	/**
	 * Bar colour: 0 blue, 1 white, 2 colour; saved as COLOR_BARS and also used as the default when
	 * reading that key.
	 */
	private static int COLOR_BARS;

	/**
	 * The four radio buttons are kept mutually exclusive by hand. Each listener records its style,
	 * swaps the background preview and redraws the foreground for the current bar colour, so both
	 * previews stay in step. It also reapplies the current alpha_wert.
	 */
	View.OnClickListener radio1_listener = new View.OnClickListener()
	{
		public void onClick(View v)
		{
			which_widget_style = 1;
			radio1.setChecked(true);
			radio2.setChecked(false);
			radio3.setChecked(false);
			radio4.setChecked(false);
			ImageView iv_image3 = (ImageView) findViewById(R.id.widget_transimage);
			iv_image3.setImageResource(R.drawable.wifiwidgetback_1_2x1);
			ImageView iv_image2 = (ImageView) findViewById(R.id.widget_transforground);
			iv_image2.setImageResource(foregroundForColorBars());
			iv_image3.setAlpha(alpha_wert);
		}
	};
	
	View.OnClickListener radio2_listener = new View.OnClickListener()
	{
		public void onClick(View v)
		{
			which_widget_style = 2;
			radio1.setChecked(false);
			radio2.setChecked(true);
			radio3.setChecked(false);
			radio4.setChecked(false);
			ImageView iv_image3 = (ImageView) findViewById(R.id.widget_transimage);
			iv_image3.setImageResource(R.drawable.wifiwidgetback_2_2x1);
			ImageView iv_image2 = (ImageView) findViewById(R.id.widget_transforground);
			iv_image2.setImageResource(foregroundForColorBars());
			iv_image3.setAlpha(alpha_wert);
		}
	};
	
	View.OnClickListener radio3_listener = new View.OnClickListener()
	{
		public void onClick(View v)
		{
			which_widget_style = 3;
			radio1.setChecked(false);
			radio2.setChecked(false);
			radio3.setChecked(true);
			radio4.setChecked(false);
			ImageView iv_image3 = (ImageView) findViewById(R.id.widget_transimage);
			iv_image3.setImageResource(R.drawable.wifiwidgetback_3_2x1);
			ImageView iv_image2 = (ImageView) findViewById(R.id.widget_transforground);
			iv_image2.setImageResource(foregroundForColorBars());
			iv_image3.setAlpha(alpha_wert);
		}
	};
	
	View.OnClickListener radio4_listener = new View.OnClickListener()
	{
		public void onClick(View v)
		{
			which_widget_style = 4;
			radio1.setChecked(false);
			radio2.setChecked(false);
			radio3.setChecked(false);
			radio4.setChecked(true);
			ImageView iv_image3 = (ImageView) findViewById(R.id.widget_transimage);
			iv_image3.setImageResource(R.drawable.wifiwidgetback_4_2x1);
			ImageView iv_image2 = (ImageView) findViewById(R.id.widget_transforground);
			iv_image2.setImageResource(foregroundForColorBars());
			iv_image3.setAlpha(alpha_wert);
		}
	};

	/**
	 * The foreground preview for the current COLOR_BARS: 0 blue, 2 colour, otherwise white.
	 */
	private int foregroundForColorBars() {
		if (COLOR_BARS == 0) {
			return R.drawable.widget_foreground_21_blue;
		} else if (COLOR_BARS == 2) {
			return R.drawable.widget_foreground_21_color;
		}
		return R.drawable.widget_foreground_21;
	}

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		// Starts as cancelled so that leaving the activity any way other than through OK reports
		// no configured widget to the host.
		setResult(RESULT_CANCELED);
		Bundle extras = getIntent().getExtras();
		if (extras != null) {
			// Falls back to INVALID_APPWIDGET_ID when the launching intent does not carry a widget
			// id.
			mAppWidgetId = extras.getInt(AppWidgetManager.EXTRA_APPWIDGET_ID,  AppWidgetManager.INVALID_APPWIDGET_ID);
			from_widget_provider = extras.getBoolean("FROMPROVIDER", false);
		}

		set_widget = false;
		// Phones get an unspecified orientation; on tablets the orientation requested elsewhere is
		// left unchanged.
		if (!isTabletDevice()) {
			setRequestedOrientation(ActivityInfo.SCREEN_ORIENTATION_UNSPECIFIED);}

		int currentapiVersion = android.os.Build.VERSION.SDK_INT;
		setContentView(R.layout.mainwidgetconfig_mobile_21);
		
		// FLAG_TRANSLUCENT_STATUS exists only from API 19 on, hence the version guard.
		if (Build.VERSION.SDK_INT >= 19) {
			setTranslucentStatus(true);
		}
		radio1 = (RadioButton)findViewById(R.id.radio1);
		radio2 = (RadioButton)findViewById(R.id.radio2);
		radio3 = (RadioButton)findViewById(R.id.radio3);
		radio4 = (RadioButton)findViewById(R.id.radio4);
		
		ibu_bar_blue = (ImageButton)findViewById(R.id.imagebutton_radio_bars_blue);
		ibu_bar_white = (ImageButton)findViewById(R.id.imagebutton_radio_bars_white);
		ibu_bar_color = (ImageButton)findViewById(R.id.imagebutton_radio_bars_color);
		iv_sim02  = (ImageView)findViewById(R.id.imageview_sim_card_02);
		iv_forground_sim  = (ImageView)findViewById(R.id.widget_transforground_sim);
		iv_image2 = (ImageView) findViewById(R.id.widget_transforground);

		iv_sim02.setVisibility(View.GONE);
		SharedPreferences prefs;
		// MODE_MULTI_PROCESS from Honeycomb on, so that this file is shared with other processes.
		// setMyWidget2x1 opens the same file the same way.
		if (currentapiVersion >= android.os.Build.VERSION_CODES.HONEYCOMB) {
			prefs = this.getSharedPreferences(PREF_MOBILE_FILE_NAME21,
					Context.MODE_MULTI_PROCESS);
		} else {
			prefs = this.getSharedPreferences(PREF_MOBILE_FILE_NAME21,
					Context.MODE_PRIVATE);
		}

		// Missing keys fall back to style 4, fully opaque (255), and an unseen intro dialog (0).
		which_widget_style = prefs.getInt("WhichWidgetStyle", 4);
		int help_alpha = prefs.getInt("alphaWert", 255);
		int was_ist_schon_gemacht = prefs.getInt("ImageErklaerung", 0);
		// The static fields serve as their own defaults, so a key that is missing keeps the value
		// from an earlier instance in this process, or the initial value (0, false) on a fresh
		// start.
		COLOR_BARS = prefs.getInt("COLOR_BARS", COLOR_BARS);
		SHOW_SIM_CARD = prefs.getBoolean("SHOW_SIM_CARD", SHOW_SIM_CARD);
		SHOW_PERCENT = prefs.getBoolean("SHOW_PERCENT", SHOW_PERCENT);
		SHOW_ASU = prefs.getBoolean("SHOW_ASU", SHOW_ASU);
		traffic_or_cellid = prefs.getBoolean("TRAFFIC_OR_CELLID", traffic_or_cellid);
		TextView tv_some_text = (TextView)findViewById(R.id.textview_cellid_lac);
		tv_some_text.setText(getString(R.string.str_lac) + " / " +getString(R.string.str_cell_id2));
		tb_show_dbm_percent = (ToggleButton)findViewById(R.id.togglebutton_dbm_percent);
		tb_show_asu = (ToggleButton)findViewById(R.id.togglebutton_asu);
		ibu_traffic = (ImageButton)findViewById(R.id.imagebutton_radio_traffic_status);
	    ibu_cellid = (ImageButton)findViewById(R.id.imagebutton_radio_cellid);
	    tb_show_sim_card = (ToggleButton)findViewById(R.id.togglebutton_sim_card);
	    
	    iv_sim02.setVisibility(View.GONE);
	    
	    // Restores the two image buttons that act as a radio pair by giving the selected one the
	    // btn_radio_on background.
	    if (traffic_or_cellid) {
	    	ibu_cellid.setBackgroundResource(R.drawable.btn_radio_on);
	    	ibu_traffic.setBackgroundResource(R.drawable.btn_radio_off);
	    }
	    else {
	    	ibu_traffic.setBackgroundResource(R.drawable.btn_radio_on);
	    	ibu_cellid.setBackgroundResource(R.drawable.btn_radio_off);}
		
		// A saved COLOR_BARS outside 0 to 2 matches no branch, leaving both the buttons and the
		// foreground preview as the layout defines them.
		if (COLOR_BARS == 0) {
			ibu_bar_blue.setBackgroundResource(R.drawable.btn_radio_on);
	    	ibu_bar_white.setBackgroundResource(R.drawable.btn_radio_off);
	    	ibu_bar_color.setBackgroundResource(R.drawable.btn_radio_off);
	    	iv_image2.setImageResource(R.drawable.widget_foreground_21_blue);}
	    else if (COLOR_BARS == 1) {
	    	ibu_bar_blue.setBackgroundResource(R.drawable.btn_radio_off);
	    	ibu_bar_white.setBackgroundResource(R.drawable.btn_radio_on);
	    	ibu_bar_color.setBackgroundResource(R.drawable.btn_radio_off);
	    	iv_image2.setImageResource(R.drawable.widget_foreground_21);}
	    else if (COLOR_BARS == 2) {
	    	ibu_bar_blue.setBackgroundResource(R.drawable.btn_radio_off);
	    	ibu_bar_white.setBackgroundResource(R.drawable.btn_radio_off);
	    	ibu_bar_color.setBackgroundResource(R.drawable.btn_radio_on);
	    	iv_image2.setImageResource(R.drawable.widget_foreground_21_color);}
		
		if (SHOW_PERCENT) tb_show_dbm_percent.setChecked(true);
		else tb_show_dbm_percent.setChecked(false);
		if (SHOW_ASU) tb_show_asu.setChecked(true);
		else tb_show_asu.setChecked(false);
		
		if (SHOW_SIM_CARD) {
			tb_show_sim_card.setChecked(true);
			iv_forground_sim.setImageResource(R.drawable.widget_foreground_21_sim01);
		}
		else {tb_show_sim_card.setChecked(false);
		iv_forground_sim.setImageResource(R.drawable.leer);
		}
		
		// Only changes the preview; the checked state itself is read back from the toggle when the
		// settings are saved.
		tb_show_sim_card.setOnCheckedChangeListener(new OnCheckedChangeListener() {
			@Override
			public void onCheckedChanged(CompoundButton buttonView, boolean isChecked) {
				
				if (isChecked) {
					iv_forground_sim.setImageResource(R.drawable.widget_foreground_21_sim01);}
				else if(!isChecked) {
					iv_forground_sim.setImageResource(R.drawable.leer);}}});
		
		mediaTek_CPU_check = 0;
		// The call stores its result and tests it in one step. Any non-zero result (1, 2 or 3)
		// means TelephonyManagerEx could be built and at least one slot is ready. A zero result
		// hides the SIM option rows and clears the SIM toggle and overlay.
		if ((mediaTek_CPU_check = checkDualSim(this)) != NO_MEDIATEK_CPU ) {
			// Among the non-zero results only MEDIATEK_AND_SIM02 leaves slot 1 not ready. In that
			// case the SIM overlay is cleared and the blocking dialog opens.
			if (!DUAL_SIM_1_READY) {iv_forground_sim.setImageResource(R.drawable.leer);
			noMediaTekProcesorDialog(getString(R.string.str_error_cannot_set_widget), getString(R.string.str_no_sim_card_in_slot_1),getString(R.string.str_can_not_set_widget));}
			if (mediaTek_CPU_check == MEDIATEK_NO_SIM01_AND_NO_SIM02) {
				noMediaTekProcesorDialog(getString(R.string.str_error_cannot_set_widget), getString(R.string.str_no_sim_card_detected),getString(R.string.str_can_not_set_widget));
			}
		}
		else { tb_show_sim_card.setChecked(false);iv_forground_sim.setImageResource(R.drawable.leer);
		((LinearLayout)findViewById(R.id.linearlayout_sim_card)).setVisibility(View.GONE);
		((LinearLayout)findViewById(R.id.linearlayout_sim_card_select)).setVisibility(View.GONE);}

		// ImageErklaerung is written as 1 on every save, so the intro dialog shows until the first
		// confirmed configuration.
		if (was_ist_schon_gemacht != 1) {showMyDialog();}
		SeekBar seekControl;seekControl = (SeekBar) findViewById(R.id.transparency_control);
		// Turns the saved opacity into the percent transparency the seekbar shows, with integer
		// division. For example, alpha 128 gives 100 - 12800/255 = 100 - 50 = 50, and alpha 255
		// gives 0.
		int help_alpha_prozent = 100 - help_alpha * 100 / 255;
		tv_tranparency = (TextView) findViewById(R.id.text_tranparency);
		int help_alpha2 = help_alpha * 255 / 100;
		seekControl.setProgress(help_alpha_prozent);
		// Seeds alpha_wert with the saved opacity, so a style click or an OK press before the
		// seekbar is touched keeps the saved value.
		alpha_wert = help_alpha;

		// A saved style 0 is displayed as style 1 at full opacity with 0 percent transparency. It
		// overrides both the saved alpha and the seekbar position.
		if (which_widget_style == 0) {
			seekControl.setProgress(0);
			ImageView iv_image = (ImageView) findViewById(R.id.widget_transimage);
			iv_image.setImageResource(R.drawable.wifiwidgetback_1_2x1);
			alpha_wert = 255;
			iv_image.setAlpha(255);
			radio1.setChecked(true);
			radio2.setChecked(false);
			radio3.setChecked(false);
			radio4.setChecked(false);
			tv_tranparency.setText(getString(R.string.str_transparency) + " 0" + getString(R.string.str_percent_sign));}
		else if (which_widget_style == 1) {
			ImageView iv_image = (ImageView) findViewById(R.id.widget_transimage);
			iv_image.setImageResource(R.drawable.wifiwidgetback_1_2x1);
			iv_image.setAlpha(help_alpha);
			radio1.setChecked(true);radio2.setChecked(false);radio3.setChecked(false);radio4.setChecked(false);
			tv_tranparency.setText(getString(R.string.str_transparency) + " " + help_alpha_prozent + getString(R.string.str_percent_sign));}
		else if (which_widget_style == 2) {
			ImageView iv_image = (ImageView) findViewById(R.id.widget_transimage);
			iv_image.setImageResource(R.drawable.wifiwidgetback_2_2x1);
			radio1.setChecked(false);radio2.setChecked(true);radio3.setChecked(false);radio4.setChecked(false);
			iv_image.setAlpha(help_alpha);
			tv_tranparency.setText(getString(R.string.str_transparency) + " " + help_alpha_prozent + getString(R.string.str_percent_sign));}
		else if (which_widget_style == 3) {
			ImageView iv_image = (ImageView) findViewById(R.id.widget_transimage);
			iv_image.setImageResource(R.drawable.wifiwidgetback_3_2x1);
			radio1.setChecked(false);radio2.setChecked(false);radio3.setChecked(true);radio4.setChecked(false);
			iv_image.setAlpha(help_alpha);
			tv_tranparency.setText(getString(R.string.str_transparency) + " " + help_alpha_prozent + getString(R.string.str_percent_sign));}
		else if (which_widget_style == 4) {
			ImageView iv_image = (ImageView) findViewById(R.id.widget_transimage);
			iv_image.setImageResource(R.drawable.wifiwidgetback_4_2x1);
			radio1.setChecked(false);radio2.setChecked(false);radio3.setChecked(false);radio4.setChecked(true);
			iv_image.setAlpha(help_alpha);
			tv_tranparency.setText(getString(R.string.str_transparency) + " " + help_alpha_prozent + getString(R.string.str_percent_sign));}
		
		radio1.setOnClickListener(radio1_listener);
		radio2.setOnClickListener(radio2_listener);
		radio3.setOnClickListener(radio3_listener);
		radio4.setOnClickListener(radio4_listener);
		
		tv_tranparency = (TextView) findViewById(R.id.text_tranparency);
		configOkButton = (RippleView) findViewById(R.id.okconfig);		
		
		// The traffic and LAC/cell-ID image buttons act as a two-way radio: each click sets
		// traffic_or_cellid and swaps the on/off backgrounds.
		ibu_traffic.setOnClickListener(new OnClickListener(){
			@Override
			public void onClick(View arg0) {
				traffic_or_cellid = false;
				ibu_cellid.setBackgroundResource(R.drawable.btn_radio_off);
		    	ibu_traffic.setBackgroundResource(R.drawable.btn_radio_on);}});
		 
		ibu_cellid.setOnClickListener(new OnClickListener(){@Override
		public void onClick(View arg0) {
			traffic_or_cellid = true;
			ibu_cellid.setBackgroundResource(R.drawable.btn_radio_on);
	    	ibu_traffic.setBackgroundResource(R.drawable.btn_radio_off);}});
		
		// The three bar-colour buttons set COLOR_BARS and swap the foreground preview. The radio
		// listeners later read this value through foregroundForColorBars.
		ibu_bar_blue.setOnClickListener(new OnClickListener(){@Override
		public void onClick(View arg0) {
			COLOR_BARS = 0;
			ibu_bar_blue.setBackgroundResource(R.drawable.btn_radio_on);
	    	ibu_bar_white.setBackgroundResource(R.drawable.btn_radio_off);
	    	ibu_bar_color.setBackgroundResource(R.drawable.btn_radio_off);
	    	iv_image2.setImageResource(R.drawable.widget_foreground_21_blue);}});
		
		ibu_bar_white.setOnClickListener(new OnClickListener(){@Override
		public void onClick(View arg0) {
			COLOR_BARS = 1;
			ibu_bar_blue.setBackgroundResource(R.drawable.btn_radio_off);
	    	ibu_bar_white.setBackgroundResource(R.drawable.btn_radio_on);
	    	ibu_bar_color.setBackgroundResource(R.drawable.btn_radio_off);
	    	iv_image2.setImageResource(R.drawable.widget_foreground_21);}});
		
		ibu_bar_color.setOnClickListener(new OnClickListener(){@Override
		public void onClick(View arg0) {
			COLOR_BARS = 2;
			ibu_bar_blue.setBackgroundResource(R.drawable.btn_radio_off);
	    	ibu_bar_white.setBackgroundResource(R.drawable.btn_radio_off);
	    	ibu_bar_color.setBackgroundResource(R.drawable.btn_radio_on);
	    	iv_image2.setImageResource(R.drawable.widget_foreground_21_color);}});
		
		SeekBar lautControl = (SeekBar) findViewById(R.id.transparency_control);
		// Listens on the same seekbar as seekControl above. It is attached after setProgress was
		// called, so restoring the saved position does not run this handler.
		lautControl.setOnSeekBarChangeListener(new OnSeekBarChangeListener() {
			public void onStopTrackingTouch(SeekBar seekBar) {}  
			public void onStartTrackingTouch(SeekBar seekBar) {}  
			public void onProgressChanged(SeekBar seekBar, int progress, boolean fromUser) {
				seekbarwert = progress;
				// Inverts percent transparency into opacity. For example, progress 50 gives val1 =
				// 12750/100 = 127, so alpha_wert = 255 - 127 = 128; progress 0 gives 255 and
				// progress 100 gives 0.
				int val1 = progress * 255 / 100;
				alpha_wert = (val1 - 255)*(-1);
				ImageView iv_image = (ImageView) findViewById(R.id.widget_transimage);
				iv_image.setAlpha(alpha_wert);
				tv_tranparency.setText(getString(R.string.str_transparency) + " " + progress + getString(R.string.str_percent_sign));}});

		// set_widget must be true before finish(), so that onDestroy keeps the widget id.
		configOkButton.setOnClickListener(new OnClickListener() {
			@Override
			public void onClick(View v) {
				set_widget = true;
				setMyWidget2x1();
				finish();}});}

	@Override 
	protected void onDestroy() {
		// Runs on any teardown. Only an unconfirmed run that was not launched from the provider
		// removes the id through an AppWidgetHost built with host id 1.
		if (!set_widget) { if (!from_widget_provider){
			setResult(RESULT_CANCELED);
			AppWidgetHost appWidgetHost = new AppWidgetHost(WidgetConfigMobile21.this, 1);
			appWidgetHost.deleteAppWidgetId(mAppWidgetId);}}
	finish(); super.onDestroy();}

	@Override
	public void onStop() {super.onStop();}

	@Override
	public void onPause() {super.onPause();}

	@Override
	public void onBackPressed() {super.onBackPressed();}

	/**
	 * Order matters: the settings are committed before the widget is updated and the result is
	 * set, and the provider redraw is queued last. The caller finishes the activity right after
	 * this returns.
	 */
	public void setMyWidget2x1() {
		AppWidgetManager appWidgetManager = AppWidgetManager.getInstance(this);
		RemoteViews remoteViews = new RemoteViews(getPackageName(), R.layout.widgetlayout_mobile_2x1);

		// Only the background image and its alpha are pushed here; the rest of the widget comes
		// from the provider's onUpdate below.
		if (which_widget_style == 1) {
			remoteViews.setImageViewResource(R.id.imageviewback_mobile_2x1, R.drawable.wifiwidgetback_1_2x1);
			remoteViews.setInt(R.id.imageviewback_mobile_2x1, "setAlpha", alpha_wert);}
		else if (which_widget_style == 2) {
			remoteViews.setImageViewResource(R.id.imageviewback_mobile_2x1, R.drawable.wifiwidgetback_2_2x1);
			remoteViews.setInt(R.id.imageviewback_mobile_2x1, "setAlpha", alpha_wert);}
		else if (which_widget_style == 3) {
			remoteViews.setImageViewResource(R.id.imageviewback_mobile_2x1, R.drawable.wifiwidgetback_3_2x1);
			remoteViews.setInt(R.id.imageviewback_mobile_2x1, "setAlpha", alpha_wert);}
		else if (which_widget_style == 4) {
			remoteViews.setImageViewResource(R.id.imageviewback_mobile_2x1, R.drawable.wifiwidgetback_4_2x1);
			remoteViews.setInt(R.id.imageviewback_mobile_2x1, "setAlpha", alpha_wert);}
		
		
		SharedPreferences.Editor prefEditor;
		int currentapiVersion = android.os.Build.VERSION.SDK_INT;
		// Same file and mode choice as in onCreate, so the keys written here are the ones read
		// there.
		if (currentapiVersion >= android.os.Build.VERSION_CODES.HONEYCOMB) {
			prefEditor = this.getSharedPreferences(PREF_MOBILE_FILE_NAME21, Context.MODE_MULTI_PROCESS).edit();}
		else {prefEditor = this.getSharedPreferences(PREF_MOBILE_FILE_NAME21, Context.MODE_PRIVATE).edit();}

		prefEditor.putInt("alphaWert", alpha_wert);
		// Marks the intro dialog as seen, so onCreate skips showMyDialog next time.
		prefEditor.putInt("ImageErklaerung", 1);
		prefEditor.putInt("WhichWidgetStyle", which_widget_style);
		prefEditor.putInt("COLOR_BARS", COLOR_BARS);
		// The toggles are read directly from their widgets. The other values come from the static
		// fields that the listeners keep current.
		prefEditor.putBoolean("SHOW_PERCENT", tb_show_dbm_percent.isChecked());
		prefEditor.putBoolean("SHOW_SIM_CARD", tb_show_sim_card.isChecked());
		prefEditor.putBoolean("SHOW_ASU", tb_show_asu.isChecked());
		prefEditor.putBoolean("TRAFFIC_OR_CELLID", traffic_or_cellid);
		// commit() writes synchronously, so the provider's onUpdate, run below, reads the new
		// values.
		prefEditor.commit();
		// Applies the RemoteViews to the widget id received at launch, or to INVALID_APPWIDGET_ID
		// when none was passed.
		appWidgetManager.updateAppWidget(mAppWidgetId, remoteViews);

		Intent resultValue = new Intent();
		resultValue.putExtra(AppWidgetManager.EXTRA_APPWIDGET_ID, mAppWidgetId);
		// The host needs RESULT_OK together with the same widget id to accept the configured
		// widget.
		setResult(RESULT_OK, resultValue);

		final Activity activity = this;  
		// Posted on the current thread's looper and run 550 ms later, after the OK listener has
		// called finish(). It creates a provider instance and calls its onUpdate with this
		// activity as context, for the one widget id.
		new Handler().postDelayed(new Runnable() {
			@Override
			public void run() {
				MyWidgetProviderMobile21 mAppWidgetProvider = new MyWidgetProviderMobile21();
				AppWidgetManager appWidgetManager = AppWidgetManager.getInstance(activity);
				mAppWidgetProvider.onUpdate(activity,appWidgetManager, new int[] { mAppWidgetId });}}, 550);}

	public boolean isTabletDevice() {
		// a screen diagonal of six inches or more counts as a tablet
		boolean device_large = false;
		try {
			DisplayMetrics metrics = getResources().getDisplayMetrics();
			// Pixels divided by dots per inch give the physical size in inches. For example, 1080
			// x 1920 at 440 dpi gives about 2.45 by 4.36 inches, a diagonal near 5.0, so not a
			// tablet.
			float widthInches = metrics.widthPixels / metrics.xdpi;
			float heightInches = metrics.heightPixels / metrics.ydpi;
			double diagonal = Math.sqrt(Math.pow(widthInches, 2)+ Math.pow(heightInches, 2));

			if (diagonal >= 6) {
				device_large = true;}
		} catch (Throwable t) {}
		return device_large;}

	/**
	 * Compares raw display pixels only: wider than tall gives 1, and anything else, including a
	 * square display, gives 2.
	 */
	public static int _getOrientation(Context context) {

		if (context.getResources().getDisplayMetrics().widthPixels > context.getResources().getDisplayMetrics().heightPixels) {
			return 1; //Landscape mode     
		} else {
			return 2; // Portrait mode 
		}
	}

	/**
	 * Shows the intro dialog without a title bar. It closes on back or on a touch outside and sets
	 * no preference itself.
	 */
	public void showMyDialog() {
		final Dialog dialog = new Dialog(this);
		dialog.getWindow();

		// requestWindowFeature has to come before setContentView, or the dialog window can no
		// longer drop its title.
		dialog.requestWindowFeature(Window.FEATURE_NO_TITLE);

		dialog.setContentView(R.layout.my_custom_dialog_mobile_21);
		dialog.setCanceledOnTouchOutside(true);

		dialog.setCancelable(true);
		dialog.show();
	}
	
	/**
	 * Adds or clears only the FLAG_TRANSLUCENT_STATUS bit and leaves the other window flags as
	 * they are.
	 */
	private void setTranslucentStatus(boolean on) {
	    Window win = getWindow();
	    WindowManager.LayoutParams winParams = win.getAttributes();
	    final int bits = WindowManager.LayoutParams.FLAG_TRANSLUCENT_STATUS;
	    if(on) {
	        winParams.flags |= bits;} 
	    else {
	        winParams.flags &= ~bits;
	    }	    win.setAttributes(winParams);}
	
	/**
	 * Fills the dialog_sim02_alert layout with one title and two message lines, and shows it as
	 * the screen's only way out.
	 */
	private void noMediaTekProcesorDialog(String string_title, String message1, String message2) {
		LayoutInflater li = LayoutInflater.from(this);
		View promptsView = li.inflate(R.layout.dialog_sim02_alert, null);
		AlertDialog.Builder alertDialogBuilder = new AlertDialog.Builder(this);

		TextView title = (TextView) promptsView.findViewById(R.id.textview_title_main);
		TextView message_1 = (TextView) promptsView.findViewById(R.id.textview_message1);
		TextView message_2 = (TextView) promptsView.findViewById(R.id.textview_message2);
		RippleView button_no = (RippleView) promptsView.findViewById(R.id.button_no);
		
		title.setText(string_title);
		message_1.setText(message1);
		message_2.setText(message2);
		
		// Not cancelable, so back and outside touches do nothing. The RippleView button is the
		// only exit, and it deletes the widget id.
		alertDialogBuilder.setCancelable(false);
		alertDialogBuilder.setView(promptsView);

		final Dialog dialog = alertDialogBuilder.create();
        dialog.show();

		// The listener is attached after show(); it is still in place before any click can be
		// handled. On click it cancels the result, deletes the widget id, closes the dialog and
		// finishes the activity.
		button_no.setOnClickListener(new OnClickListener() {
			@Override
			public void onClick(View arg0) {
				setResult(RESULT_CANCELED);
				AppWidgetHost appWidgetHost = new AppWidgetHost(WidgetConfigMobile21.this, 1);
				appWidgetHost.deleteAppWidgetId(mAppWidgetId);
				dialog.cancel();
				finish();
			}});
	}
	
	/**
	 * Constructing TelephonyManagerEx is the test for the chip. If it throws, the
	 * result is NO_MEDIATEK_CPU, as it also is when neither slot is ready.
	 */
	public int checkDualSim(final Context context) {
		 TelephonyManagerEx telephonyManager;
		 try {
			 telephonyManager = new TelephonyManagerEx(context);
		 } catch (Exception | NoClassDefFoundError ex) {
			 return NO_MEDIATEK_CPU;}

		 // Slot indexes 0 and 1 are read through the extended manager. Their states are compared
		 // against the platform's TelephonyManager constants.
		 int SIM1_state = telephonyManager.getSimState(0);
		 int SIM2_state = telephonyManager.getSimState(1);

		 if (SIM1_state == TelephonyManager.SIM_STATE_READY) { DUAL_SIM_1_READY = true;}
		 if (SIM2_state == TelephonyManager.SIM_STATE_READY) { DUAL_SIM_2_READY = true; }

		 // Maps the two ready flags to a code: only slot 2 gives 2, only slot 1 gives 1, both give
		 // 3. The non-short-circuit & operators evaluate both flags each time.
		 if(!DUAL_SIM_1_READY & DUAL_SIM_2_READY)  return MEDIATEK_AND_SIM02; 
		 else if(DUAL_SIM_1_READY & !DUAL_SIM_2_READY)  return MEDIATEK_AND_SIM01; 
		 else
			 if(DUAL_SIM_1_READY & DUAL_SIM_2_READY) return MEDIATEK_SIM01_AND_SIM02;
			 else return NO_MEDIATEK_CPU;
	}
}
