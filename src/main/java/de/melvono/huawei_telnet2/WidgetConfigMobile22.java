/*
 * Lets the user pick the look of a 2x2 mobile-signal home screen widget and then saves that
 * choice. onCreate reads the saved choices from the "prefmobilefile22" preferences into static
 * fields and shows them in the preview and the controls. It also wires listeners that change those
 * fields as the user clicks. The OK button sets set_widget and calls setMyWidget2x2, which writes
 * every choice back, updates the widget and reports RESULT_OK before the screen finishes. A pause,
 * back press or destroy before that deletes the widget ID, unless the screen was opened with
 * FROMPROVIDER. checkDualSim decides whether the SIM card options are shown at all.
 */
package de.melvono.huawei_telnet2;

import android.annotation.TargetApi;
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
import android.view.Window;
import android.view.WindowManager;
import android.widget.CompoundButton;
import android.widget.FrameLayout;
import android.widget.ImageButton;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RadioButton;
import android.widget.RemoteViews;
import android.widget.SeekBar;
import android.widget.TextView;
import android.widget.ToggleButton;

import com.mediatek.telephony.TelephonyManagerEx;

public class WidgetConfigMobile22 extends Activity{
	/**
	 * Name of the preferences file that both onCreate and setMyWidget2x2 use; the keys written
	 * there are the ones onCreate reads back.
	 */
	public static final String PREF_MOBILE_FILE_NAME22 = "prefmobilefile22";
	
	private ImageView iv_image2;
	private ImageButton ibu_traffic, ibu_cellid, ibu_bar_blue, ibu_bar_white, ibu_bar_color;
	private ImageView iv_sim02, iv_forground_sim;
	 
	/**
	 * These fields are static, so they keep their values for as long as the process lives and act
	 * as defaults when a key is missing from the preferences. COLOR_BARS is 0, 1 or 2 for the
	 * blue, white and color bar images.
	 */
	private static int COLOR_BARS = 0;
	private static boolean SHOW_PERCENT = false;
	private static boolean SHOW_ASU = false;
	private static boolean SHOW_SIM_CARD = false;
	/**
	 * The cell ID button sets this to true and the traffic button sets it to false; it is saved as
	 * TRAFFIC_OR_CELLID.
	 */
	private static boolean traffic_or_cellid = false; // default shows traffic status
	
	
	/**
	 * Only checkDualSim sets these, and only ever to true, from the ready state of SIM slots 0 and
	 * 1.
	 */
	boolean DUAL_SIM_1_READY = false;
	boolean DUAL_SIM_2_READY = false;
	boolean COMES_FROM_SIM02 = false;
	
	/**
	 * Return codes of checkDualSim, which onCreate compares against mediaTek_CPU_check.
	 */
	int NO_MEDIATEK_CPU 				= 0x0000;
	int MEDIATEK_AND_SIM01				= 0x0001;
	int MEDIATEK_AND_SIM02				= 0x0002;
	int MEDIATEK_SIM01_AND_SIM02		= 0x0003;
	int MEDIATEK_NO_SIM01_AND_NO_SIM02	= 0x0004;
	
	int mediaTek_CPU_check = 0;
	/**
	 * onCreate resets this to false at the same time as it hides the SIM 2 preview image.
	 */
	boolean USE_SIM_02 = false;

	private boolean from_widget_provider = false; // wenn der Intent aus der WidgetProvider Klasse stammt wurde das Widget schon angelegt und muss nur noch konfiguriert(Design) werden
	private RadioButton radio1, radio2, radio3, radio4; 
	private boolean set_widget = false;
	/**
	 * Background style, 1 to 4 from the radio buttons. The value 0 can come only from the
	 * preferences, and onCreate then shows the style 1 background fully opaque. The default is 4
	 * when nothing is saved.
	 */
	private static int which_widget_style = 4;
	public String PREF_FILE_NAME = "nsi_preffile";
	/**
	 * Last seek bar progress, 0 to 100, read as the transparency percent.
	 */
	public static int seekbarwert = 50;
	private TextView tv_tranparency;
	/**
	 * Alpha of the background image, from 0 (transparent) to 255 (opaque); it is saved under
	 * alphaWert.
	 */
	private static int alpha_wert = 127;
	private RippleView configOkButton;
	private static boolean fromWidget = false;
	/**
	 * Static, so when the starting intent has no extras it keeps the ID from an earlier run in the
	 * same process, or 0 at first.
	 */
	private static int mAppWidgetId ;
	private ToggleButton tb_show_dbm_percent, tb_show_asu, tb_show_sim_card; 
	
	
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		// Cancel is set first so that any finish before OK reports RESULT_CANCELED, which the app
		// widget framework treats as a failed setup.
		setResult(RESULT_CANCELED);
		
		Bundle extras = getIntent().getExtras();
		if (extras != null) {
			mAppWidgetId = extras.getInt(AppWidgetManager.EXTRA_APPWIDGET_ID, AppWidgetManager.INVALID_APPWIDGET_ID);
			// With FROMPROVIDER true, the cleanup in onPause, onBackPressed and onDestroy leaves
			// the widget ID alone.
			from_widget_provider = extras.getBoolean("FROMPROVIDER", false);
	    }	
		
		
		set_widget = false;
		// Only screens under 6 inches get an unspecified orientation; tablets keep the orientation
		// the activity otherwise has.
		if(!isTabletDevice()){
			this.setRequestedOrientation(ActivityInfo.SCREEN_ORIENTATION_UNSPECIFIED);
		}	
		
		int currentapiVersion = android.os.Build.VERSION.SDK_INT;
		
		this.setContentView(R.layout.mainwidgetconfig_mobile_22);
		
		// FLAG_TRANSLUCENT_STATUS exists only from API 19 (KitKat) on.
		if(Build.VERSION.SDK_INT >= 19){
			setTranslucentStatus(true);
		}
		
		radio1 = (RadioButton)findViewById(R.id.radio1);
		radio2 = (RadioButton)findViewById(R.id.radio2);
		radio3 = (RadioButton)findViewById(R.id.radio3);
		radio4 = (RadioButton)findViewById(R.id.radio4);	
		ibu_bar_blue = (ImageButton)findViewById(R.id.imagebutton_radio_bars_blue);
		ibu_bar_white = (ImageButton)findViewById(R.id.imagebutton_radio_bars_white);
		ibu_bar_color = (ImageButton)findViewById(R.id.imagebutton_radio_bars_color);
		iv_sim02 = (ImageView)findViewById(R.id.imageview_sim_card_02);
		iv_forground_sim = (ImageView)findViewById(R.id.widget_transforground_sim);
		
		
		// From Honeycomb on, MODE_MULTI_PROCESS is used so the file is reread if another process
		// has changed it; both branches open the same file.
		final SharedPreferences example_widget = currentapiVersion >= android.os.Build.VERSION_CODES.HONEYCOMB  ? getSharedPreferences(PREF_MOBILE_FILE_NAME22, Context.MODE_MULTI_PROCESS) : getSharedPreferences(PREF_MOBILE_FILE_NAME22, Context.MODE_PRIVATE);
			
		// The current static values serve as defaults, so with no saved key the result depends on
		// what an earlier run in this process left behind. alphaWert defaults to 255, fully
		// opaque.
		which_widget_style = example_widget.getInt("WhichWidgetStyle", which_widget_style);
		int image_erklaerung = example_widget.getInt("ImageErklaerung", 0);
		int alphawert = example_widget.getInt("alphaWert", 255);
		
		COLOR_BARS = example_widget.getInt("COLOR_BARS", COLOR_BARS);
		SHOW_PERCENT = example_widget.getBoolean("SHOW_PERCENT", SHOW_PERCENT);
		SHOW_ASU = example_widget.getBoolean("SHOW_ASU", SHOW_ASU);
		SHOW_SIM_CARD = example_widget.getBoolean("SHOW_SIM_CARD", SHOW_SIM_CARD);
		traffic_or_cellid = example_widget.getBoolean("TRAFFIC_OR_CELLID", traffic_or_cellid);
		
		TextView tv_lac = (TextView)findViewById(R.id.textview_cellid_lac);
		tv_lac.setText(getString(R.string.str_lac) + " / " + getString(R.string.str_cell_id2));
		
		tb_show_dbm_percent = (ToggleButton)findViewById(R.id.togglebutton_dbm_percent);
		tb_show_asu = (ToggleButton)findViewById(R.id.togglebutton_asu);
		tb_show_sim_card = (ToggleButton)findViewById(R.id.togglebutton_sim_card);
		ibu_traffic = (ImageButton)findViewById(R.id.imagebutton_radio_traffic_status);		
		ibu_cellid = (ImageButton)findViewById(R.id.imagebutton_radio_cellid);
		iv_image2 = (ImageView)findViewById(R.id.widget_transforground);
		iv_forground_sim = (ImageView)findViewById(R.id.widget_transforground_sim);
		
		
		USE_SIM_02 = false;
		iv_sim02.setVisibility(ImageView.GONE);
		
		
		// Lights the image of the saved traffic or cell ID choice. These are image buttons, so
		// only their backgrounds change.
		if(traffic_or_cellid){
			ibu_cellid.setBackgroundResource(R.drawable.btn_radio_on);
			ibu_traffic.setBackgroundResource(R.drawable.btn_radio_off);
		}else{
			ibu_traffic.setBackgroundResource(R.drawable.btn_radio_on);
			ibu_cellid.setBackgroundResource(R.drawable.btn_radio_off);
		}
		
		// A COLOR_BARS value outside 0 to 2 leaves all three buttons and the preview image as the
		// layout defines them.
		if(COLOR_BARS == 0){
			ibu_bar_blue.setBackgroundResource(R.drawable.btn_radio_on);
			ibu_bar_white.setBackgroundResource(R.drawable.btn_radio_off);
			ibu_bar_color.setBackgroundResource(R.drawable.btn_radio_off);
			iv_image2.setImageResource(R.drawable.widget_mobile_4_2x2_blue);
		}else if(COLOR_BARS == 1){
			ibu_bar_blue.setBackgroundResource(R.drawable.btn_radio_off);
			ibu_bar_white.setBackgroundResource(R.drawable.btn_radio_on);
			ibu_bar_color.setBackgroundResource(R.drawable.btn_radio_off);
			iv_image2.setImageResource(R.drawable.widget_mobile_4_2x2_white);
		}else if(COLOR_BARS == 2){
			ibu_bar_blue.setBackgroundResource(R.drawable.btn_radio_off);
			ibu_bar_white.setBackgroundResource(R.drawable.btn_radio_off);
			ibu_bar_color.setBackgroundResource(R.drawable.btn_radio_on);
			iv_image2.setImageResource(R.drawable.widget_mobile_4_2x2_color);
		}
		
		if(SHOW_PERCENT) tb_show_dbm_percent.setChecked(true);
		else tb_show_dbm_percent.setChecked(false);
		if(SHOW_ASU) tb_show_asu.setChecked(true);
		else tb_show_asu.setChecked(false);
		// The SIM overlay in the preview follows the toggle, and the listener below keeps it in
		// step after each change.
		if(SHOW_SIM_CARD){
			tb_show_sim_card.setChecked(true);
			iv_forground_sim.setImageResource(R.drawable.widget_foreground_22_sim01);
		}
		else{
			tb_show_sim_card.setChecked(false);
			iv_forground_sim.setImageResource(R.drawable.leer);
		}
		
		// Bei toggleButton wird  der Hintergrund nicht geändert
		tb_show_sim_card.setOnCheckedChangeListener(new CompoundButton.OnCheckedChangeListener() {
	        @Override
	        public void onCheckedChanged(CompoundButton compoundButton, boolean isChecked) {
	        	// This also fires for setChecked calls made in code, such as the one in the branch
	        	// for devices without dual SIM below.
	        	if(isChecked){
	 	        	iv_forground_sim.setImageResource(R.drawable.widget_foreground_22_sim01);
	 	        }else{
	 	        	iv_forground_sim.setImageResource(R.drawable.leer);
	 	        } 
	        }
	    });
		
		mediaTek_CPU_check = 0;
		// Any code other than NO_MEDIATEK_CPU means TelephonyManagerEx loaded and at least one
		// slot is ready. If only slot 2 is ready, the overlay is cleared and an alert appears
		// whose button cancels the setup.
		if ((mediaTek_CPU_check = checkDualSim(this)) != NO_MEDIATEK_CPU){
			if(!DUAL_SIM_1_READY){
				iv_forground_sim.setImageResource(R.drawable.leer);				
				noMediaTekProcesorDialog(getString(R.string.str_error_cannot_set_widget), getString(R.string.str_no_sim_card_in_slot_1), getString(R.string.str_can_not_set_widget));
			}
			if(mediaTek_CPU_check == MEDIATEK_NO_SIM01_AND_NO_SIM02){
				noMediaTekProcesorDialog(getString(R.string.str_error_cannot_set_widget), getString(R.string.str_no_sim_card_detected), getString(R.string.str_can_not_set_widget));
			}
		}else{
			// Reached both when TelephonyManagerEx is unavailable and when neither slot is ready,
			// because checkDualSim returns NO_MEDIATEK_CPU for both. The SIM rows are hidden and
			// the toggle is forced off, so SHOW_SIM_CARD is saved as false.
			tb_show_sim_card.setChecked(false); // dual sim nicht vorhanden dann diese beiden ToggleButtons deaktivieren
			iv_forground_sim.setImageResource(R.drawable.leer);
			LinearLayout ll_sim = (LinearLayout)findViewById(R.id.linearlayout_sim_card);
			ll_sim.setVisibility(View.GONE);
			ll_sim = (LinearLayout)findViewById(R.id.linearlayout_sim_card_select);
			ll_sim.setVisibility(View.GONE);
		}
		
		// ImageErklaerung becomes 1 only in setMyWidget2x2, so the explanation dialog appears on
		// every setup until one has been confirmed with OK.
		if(image_erklaerung != 1){
			showMyDialog();
		}
		
		SeekBar seekbar = (SeekBar)findViewById(R.id.transparency_control);
		// Converts alpha 0..255 into a transparency percent with integer division: 255 gives 100 -
		// 100 = 0, and 127 gives 100 - 49 = 51. The seek bar listener is attached only further
		// down, so this setProgress does not update the label or the alpha, and each branch below
		// writes the label itself.
		int alphaWertProzent = 100 - (alphawert * 100/255);
		seekbar.setProgress(alphaWertProzent);
		tv_tranparency = (TextView)findViewById(R.id.text_tranparency);
		alpha_wert = alphawert;
	
		
		// Style 0 overrides the saved alpha with progress 0 and alpha 255, and shows the style 1
		// image with radio 1 checked. which_widget_style stays 0 until a radio button is clicked.
		if(which_widget_style == 0){ 
			seekbar.setProgress(0);		
			ImageView iv = (ImageView)findViewById(R.id.widget_transimage);
			iv.setImageResource(R.drawable.wifiwidgetback_1_2x2);
			alpha_wert = 255;
			iv.setAlpha(alpha_wert);			
			radio1.setChecked(true);
			radio2.setChecked(false);
			radio3.setChecked(false);
			radio4.setChecked(false);
			
			tv_tranparency.setText(getString(R.string.str_transparency) + " 0" +getString(R.string.str_percent_sign));
		}else if(which_widget_style == 1){
			ImageView iv = (ImageView)findViewById(R.id.widget_transimage);
			iv.setImageResource(R.drawable.wifiwidgetback_1_2x2);
			iv.setAlpha(alphawert);
			radio1.setChecked(true);
			radio2.setChecked(false);
			radio3.setChecked(false);
			radio4.setChecked(false);
			
			tv_tranparency.setText(getString(R.string.str_transparency) + " " + alphaWertProzent + getString(R.string.str_percent_sign));
		}else if(which_widget_style == 2){
			ImageView iv = (ImageView)findViewById(R.id.widget_transimage);
			iv.setImageResource(R.drawable.wifiwidgetback_2_2x2);
			radio1.setChecked(false);
			radio2.setChecked(true);
			radio3.setChecked(false);
			radio4.setChecked(false);
			iv.setAlpha(alphawert);
			
			tv_tranparency.setText(getString(R.string.str_transparency) + " " + alphaWertProzent + getString(R.string.str_percent_sign));
		}else if(which_widget_style == 3){
			ImageView iv = (ImageView)findViewById(R.id.widget_transimage);
			iv.setImageResource(R.drawable.wifiwidgetback_3_2x2);
			radio1.setChecked(false);
			radio2.setChecked(false);
			radio3.setChecked(true);
			radio4.setChecked(false);
			iv.setAlpha(alphawert);
			
			tv_tranparency.setText(getString(R.string.str_transparency) + " " + alphaWertProzent + getString(R.string.str_percent_sign));
		}else if(which_widget_style == 4){
			ImageView iv = (ImageView)findViewById(R.id.widget_transimage);
			iv.setImageResource(R.drawable.wifiwidgetback_4_2x2);				
			radio1.setChecked(false);
			radio2.setChecked(false);
			radio3.setChecked(false);
			radio4.setChecked(true);
			iv.setAlpha(alphawert);
			
			tv_tranparency.setText(getString(R.string.str_transparency) + " " + alphaWertProzent + getString(R.string.str_percent_sign));
		}
		radio1.setOnClickListener(radio1_listener);
		radio2.setOnClickListener(radio2_listener);
		radio3.setOnClickListener(radio3_listener);
		radio4.setOnClickListener(radio4_listener);
			
		tv_tranparency = (TextView)findViewById(R.id.text_tranparency);		
		configOkButton = (RippleView)findViewById(R.id.okconfig);
				
		ibu_traffic.setOnClickListener(new View.OnClickListener() {			
			@Override
			public void onClick(View arg0) {
				// Only the field and the two button backgrounds change; the choice reaches the
				// preferences when OK is pressed.
				traffic_or_cellid = false;
				ibu_cellid.setBackgroundResource(R.drawable.btn_radio_off);
				ibu_traffic.setBackgroundResource(R.drawable.btn_radio_on);
			}
		});
		ibu_cellid.setOnClickListener(new View.OnClickListener() {			
			@Override
			public void onClick(View arg0) {
				traffic_or_cellid = true;
				ibu_cellid.setBackgroundResource(R.drawable.btn_radio_on);
				ibu_traffic.setBackgroundResource(R.drawable.btn_radio_off);
			}
		});
		
		ibu_bar_blue.setOnClickListener(new View.OnClickListener() {			
			@Override
			public void onClick(View arg0) {
				// Each color button stores its code 0, 1 or 2 and swaps the preview bar image to
				// match.
				COLOR_BARS = 0;
				ibu_bar_blue.setBackgroundResource(R.drawable.btn_radio_on);
				ibu_bar_white.setBackgroundResource(R.drawable.btn_radio_off);
				ibu_bar_color.setBackgroundResource(R.drawable.btn_radio_off);
				iv_image2.setImageResource(R.drawable.widget_mobile_4_2x2_blue);
			}
		});
		ibu_bar_white.setOnClickListener(new View.OnClickListener() {			
			@Override
			public void onClick(View arg0) {
				COLOR_BARS = 1;
				ibu_bar_blue.setBackgroundResource(R.drawable.btn_radio_off);
				ibu_bar_white.setBackgroundResource(R.drawable.btn_radio_on);
				ibu_bar_color.setBackgroundResource(R.drawable.btn_radio_off);
				iv_image2.setImageResource(R.drawable.widget_mobile_4_2x2_white);
			}
		});
		ibu_bar_color.setOnClickListener(new View.OnClickListener() {			
			@Override
			public void onClick(View arg0) {
				COLOR_BARS = 2;
				ibu_bar_blue.setBackgroundResource(R.drawable.btn_radio_off);
				ibu_bar_white.setBackgroundResource(R.drawable.btn_radio_off);
				ibu_bar_color.setBackgroundResource(R.drawable.btn_radio_on);
				iv_image2.setImageResource(R.drawable.widget_mobile_4_2x2_color);
			}
		});
		
		// Left empty because setMyWidget2x2 reads the toggle's state directly through isChecked
		// when it saves.
		tb_show_dbm_percent.setOnCheckedChangeListener(new CompoundButton.OnCheckedChangeListener() {
	        @Override
	        public void onCheckedChanged(CompoundButton compoundButton, boolean isChecked) {
	        }
	    });
		SeekBar sb = (SeekBar)findViewById(R.id.transparency_control);
		sb.setOnSeekBarChangeListener(new SeekBar.OnSeekBarChangeListener() {    
	 		@Override
	 		public void onStopTrackingTouch(SeekBar seek) {
	 		}
	 		@Override
	 		public void onStartTrackingTouch(SeekBar seek) {
	 		}
	 		// Maps the transparency percent back to alpha as 255 minus progress*255/100 in integer
	 		// math: 0 gives 255, 50 gives 255 - 127 = 128, and 100 gives 0. It fires for user
	 		// drags and for any setProgress made after this listener is set.
	 		@Override
	 		public void onProgressChanged(SeekBar seek, int progress, boolean fromUser) {
	 			seekbarwert = progress;
	 			alpha_wert = (((seekbarwert*255/100)-255)*(-1));
	 			ImageView iv = (ImageView)findViewById(R.id.widget_transimage);
	 			iv.setAlpha(alpha_wert);
	 			tv_tranparency.setText(getString(R.string.str_transparency) + " " + seekbarwert + getString(R.string.str_percent_sign));
	        }
	 	});
		configOkButton.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				// set_widget must be true before finish, because finish leads to onPause and
				// onDestroy, whose cleanup would otherwise delete the widget ID that was just
				// configured.
				set_widget = true;
				setMyWidget2x2();
				finish();
			}
		});
		FrameLayout ll2 = (FrameLayout)findViewById(R.id.framelayout_main);
		ll2.setBackgroundColor(getResources().getColor(R.color.dark_blue2));
	}

	/**
	 * Runs the same cleanup as onPause: unless OK was pressed or the screen came from the
	 * provider, it reports cancel and deletes the widget ID through a host with ID 1.
	 */
	protected void onDestroy() {
		if(!set_widget){
			if(!from_widget_provider){
				setResult(RESULT_CANCELED);
				new AppWidgetHost(this, 1).deleteAppWidgetId(mAppWidgetId);
			}
		}		
		this.finish();
		super.onDestroy();
	}
	public void onStop(){
		super.onStop();
	}
	/**
	 * Any pause ends the screen. After the cleanup the activity finishes, so leaving it even
	 * briefly deletes the ID of a new widget that has not been confirmed.
	 */
	public void onPause(){
		super.onPause();
		if(!set_widget){
			if(!from_widget_provider){
				setResult(RESULT_CANCELED);
				new AppWidgetHost(this, 1).deleteAppWidgetId(mAppWidgetId);
			}
		}		
		this.finish();
	}
	public void onBackPressed() {
	    // super.onBackPressed already finishes the activity, and the cleanup after it still runs
	    // in this same call.
	    super.onBackPressed();
	    if(!set_widget){
			if(!from_widget_provider){
				setResult(RESULT_CANCELED);
				new AppWidgetHost(this, 1).deleteAppWidgetId(mAppWidgetId);
			}
		}		
		this.finish();
	    
	}
	
	/**
	 * Each radio listener stores its style 1 to 4, checks only its own button and shows that
	 * background at the current alpha_wert. None of them touches the seek bar.
	 */
	View.OnClickListener radio1_listener = new View.OnClickListener() {	
		@Override
		public void onClick(View p1)	{
			which_widget_style = 1;
			radio1.setChecked(true);
			radio2.setChecked(false);
			radio3.setChecked(false);
			radio4.setChecked(false);
			ImageView iv = (ImageView)findViewById(R.id.widget_transimage);
			iv.setImageResource(R.drawable.wifiwidgetback_1_2x2);
			iv.setAlpha(alpha_wert);
		}
	};
	View.OnClickListener radio2_listener = new View.OnClickListener() {
		@Override
		public void onClick(View p1)	{
			which_widget_style = 2;
			radio1.setChecked(false);
			radio2.setChecked(true);
			radio3.setChecked(false);
			radio4.setChecked(false);
			ImageView iv = (ImageView)findViewById(R.id.widget_transimage);
			iv.setImageResource(R.drawable.wifiwidgetback_2_2x2);
			iv.setAlpha(alpha_wert);	
		}
	};
	View.OnClickListener radio3_listener = new View.OnClickListener() {
		@Override
		public void onClick(View p1)	{
			which_widget_style = 3;
			radio1.setChecked(false);
			radio2.setChecked(false);
			radio3.setChecked(true);
			radio4.setChecked(false);
			ImageView iv = (ImageView)findViewById(R.id.widget_transimage);
			iv.setImageResource(R.drawable.wifiwidgetback_3_2x2);
			iv.setAlpha(alpha_wert);
		}
	};
	
	View.OnClickListener radio4_listener = new View.OnClickListener() {
		@Override
		public void onClick(View p1)	{
			which_widget_style = 4;
			radio1.setChecked(false);
			radio2.setChecked(false);
			radio3.setChecked(false);
			radio4.setChecked(true);
			ImageView iv = (ImageView)findViewById(R.id.widget_transimage);
			iv.setImageResource(R.drawable.wifiwidgetback_4_2x2);			
			iv.setAlpha(alpha_wert);
		}
	};
	
	/**
	 * Builds a RemoteViews from widgetlayout_mobile_2x2 with the chosen background and alpha. A
	 * style outside 1 to 4 leaves the background as that layout has it.
	 */
	public void setMyWidget2x2(){
		AppWidgetManager appWidgetManager = AppWidgetManager.getInstance(this);
		RemoteViews views = new RemoteViews(this.getPackageName(), R.layout.widgetlayout_mobile_2x2);
		
		if(which_widget_style == 1){
			views.setImageViewResource(R.id.imageviewback_mobile_2x2, R.drawable.wifiwidgetback_1_2x2);
			views.setInt(R.id.imageviewback_mobile_2x2, "setAlpha", alpha_wert);
		}else if(which_widget_style == 2){
			views.setImageViewResource(R.id.imageviewback_mobile_2x2, R.drawable.wifiwidgetback_2_2x2);	
			views.setInt(R.id.imageviewback_mobile_2x2, "setAlpha", alpha_wert);
		}else if(which_widget_style == 3){
			views.setImageViewResource(R.id.imageviewback_mobile_2x2, R.drawable.wifiwidgetback_3_2x2);	
			views.setInt(R.id.imageviewback_mobile_2x2, "setAlpha", alpha_wert);
		}else if(which_widget_style == 4){
			views.setImageViewResource(R.id.imageviewback_mobile_2x2, R.drawable.wifiwidgetback_4_2x2);				
			views.setInt(R.id.imageviewback_mobile_2x2, "setAlpha", alpha_wert);
		}
		
		int currentapiVersion = android.os.Build.VERSION.SDK_INT;
		final SharedPreferences example_widget = currentapiVersion >= android.os.Build.VERSION_CODES.HONEYCOMB  ? getSharedPreferences(PREF_MOBILE_FILE_NAME22, Context.MODE_MULTI_PROCESS) : getSharedPreferences(PREF_MOBILE_FILE_NAME22, Context.MODE_PRIVATE);		
		SharedPreferences.Editor editor = example_widget.edit();
		// Storing ImageErklaerung as 1 stops the explanation dialog on later setups. The three
		// toggles are read from the buttons themselves, not from the static fields, which onCreate
		// only loads.
		editor.putInt("alphaWert", alpha_wert);
		editor.putInt("ImageErklaerung", 1);
		editor.putInt("WhichWidgetStyle", which_widget_style);
		
		editor.putInt("COLOR_BARS", COLOR_BARS);
		editor.putBoolean("SHOW_PERCENT", tb_show_dbm_percent.isChecked());
		editor.putBoolean("SHOW_ASU", tb_show_asu.isChecked());
		editor.putBoolean("SHOW_SIM_CARD", tb_show_sim_card.isChecked());
		editor.putBoolean("TRAFFIC_OR_CELLID", traffic_or_cellid);
		
        // commit writes synchronously, so the values are stored before the widget update below and
        // before the delayed onUpdate runs.
        editor.commit();
        appWidgetManager.updateAppWidget(mAppWidgetId, views);
        Intent result = new Intent();
        result.putExtra(AppWidgetManager.EXTRA_APPWIDGET_ID, mAppWidgetId);
        // RESULT_OK together with the widget ID tells the host that the setup succeeded.
        setResult(RESULT_OK, result);
        final WidgetConfigMobile22 context = this;
        // The Handler posts to this thread's looper. About 900 ms later, onUpdate of a new
        // MyWidgetProviderMobile22 runs for this one widget ID, and by then finish has already
        // been called.
        new Handler().postDelayed(new Runnable(){
            public void run(){ 
            	MyWidgetProviderMobile22 mwp = new MyWidgetProviderMobile22();
            	mwp.onUpdate(context, AppWidgetManager.getInstance(context), new int[]{mAppWidgetId});
            }
        }, 900);	     
	}
	
	// Screens with a diagonal of at least 6 inches count as tablets
	public boolean isTabletDevice() {
	    // The diagonal comes from pixels divided by dpi on each axis: 1080 x 1920 at 480 dpi gives
	    // 2.25 x 4 inches, about 4.59, so the result is false. Any exception also yields false.
	    boolean retval = false;
	    DisplayMetrics dm = null;
	    try {
	        dm = getResources().getDisplayMetrics();
	        float widthInches = dm.widthPixels / dm.xdpi;
	        float heightInches = dm.heightPixels / dm.ydpi;
	        double diagonalInches = Math.sqrt(Math.pow(widthInches, 2) + Math.pow(heightInches, 2));
	        if (diagonalInches >= 6.0) {
	            retval = true;
	        }
	    } catch (Throwable e) {
	        retval = false;
	    }
	    return retval;
	}
	
	public static int _getOrientation(Context mya) {		
		Context c = mya;
	    // A width equal to the height counts as portrait and returns 2.
	    if (c.getResources().getDisplayMetrics().widthPixels > c.getResources().getDisplayMetrics().heightPixels) {
	        return 1; // landscape
	    }
	    return 2; // portrait
	}
	public void showMyDialog(){
		Dialog dialog;
		dialog = new Dialog(this);
		dialog.getWindow();
		// The no-title feature has to be requested before setContentView, since window features
		// can't be added once content is set.
		dialog.requestWindowFeature(Window.FEATURE_NO_TITLE);
		dialog.setContentView(R.layout.my_custom_dialog_mobile_22);
		// Touching outside or pressing back dismisses the dialog; it only explains and changes no
		// state.
		dialog.setCanceledOnTouchOutside(true);
		dialog.setCancelable(true);
		dialog.show();
	}
	
	// Shows an alert with the given texts; its button cancels the widget setup
	private void noMediaTekProcesorDialog(String text1, String text2, String text3) {
		// Inflated with a null parent because the view is placed into the AlertDialog through
		// setView.
		LayoutInflater li = LayoutInflater.from(this);
		final View npmtView = li.inflate(R.layout.dialog_sim02_alert, null);
    	AlertDialog.Builder builder = new AlertDialog.Builder(this);
		TextView tv_text1 = (TextView)npmtView.findViewById(R.id.textview_title_main);
		TextView tv_text2 = (TextView)npmtView.findViewById(R.id.textview_message1);
		TextView tv_text3 = (TextView)npmtView.findViewById(R.id.textview_message2);
		RippleView no_button = (RippleView)npmtView.findViewById(R.id.button_no);
		
		tv_text1.setText(text1);
		tv_text2.setText(text2);
		tv_text3.setText(text3);
				
		// Not cancelable, so the button is the only way out. The button deletes the widget ID,
		// reports cancel and finishes the activity.
		builder.setCancelable(false);
		builder.setView(npmtView);			
		final Dialog dlg = builder.create();
		dlg.show();
		no_button.setOnClickListener(new View.OnClickListener() {
			public void onClick(View v) {
				setResult(RESULT_CANCELED);
				new AppWidgetHost(WidgetConfigMobile22.this, 1).deleteAppWidgetId(mAppWidgetId);
	    		dlg.cancel();
	    		finish();   		
			}
		});		
	}
		
	// Checks for a MediaTek dual SIM device and which SIM slots are ready
	public int checkDualSim(Context context) {
		// Creating TelephonyManagerEx throws on devices without MediaTek support. Anything thrown
		// here is taken to mean that case.
		TelephonyManagerEx telephonyManagerEx;
		try {
			telephonyManagerEx = new TelephonyManagerEx(context);
		}catch(Throwable e){
			return NO_MEDIATEK_CPU;
		}
		
	    int state, state2;
	    // Slots are indexed 0 and 1. Only SIM_STATE_READY counts, so a locked card and an absent
	    // card are treated the same.
	    state = telephonyManagerEx.getSimState(0);
	    state2 = telephonyManagerEx.getSimState(1);
	    if(state == TelephonyManager.SIM_STATE_READY) DUAL_SIM_1_READY = true;
	    if(state2 == TelephonyManager.SIM_STATE_READY) DUAL_SIM_2_READY = true;
		
	    // The non-short-circuit & on booleans gives the same result as &&. Only slot 2 ready
	    // returns MEDIATEK_AND_SIM02 (2), only slot 1 returns 1 and both return 3; with neither
	    // ready the code falls through to NO_MEDIATEK_CPU.
	    if(!DUAL_SIM_1_READY & DUAL_SIM_2_READY) return MEDIATEK_AND_SIM02;
	    if(DUAL_SIM_1_READY & !DUAL_SIM_2_READY) return MEDIATEK_AND_SIM01;
	    if(DUAL_SIM_1_READY & DUAL_SIM_2_READY) return MEDIATEK_SIM01_AND_SIM02;
	    
	    return NO_MEDIATEK_CPU;
	}
	/**
	 * Sets or clears only the translucent status bit, leaving the other window flags, and applies
	 * them with setAttributes. onCreate calls it only on API 19 or above.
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
}
