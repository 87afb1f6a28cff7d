/*
 * Shows a settings screen for display options. On creation it reads each option from the private
 * preference file "preffiledaydream" and shows it in toggle buttons and in three image buttons
 * that act as one radio group. Each change is written back to that file as soon as the user makes
 * it. The option values live in static fields, so every instance of the class shares them and they
 * outlive a single activity within the process. The back button waits 300 ms, writes several flags
 * again and then finishes, and pausing or stopping the activity also finishes it.
 */
package de.melvono.huawei_telnet2;

import android.app.Activity;
import android.content.Context;
import android.content.SharedPreferences;
import android.content.res.Configuration;
import android.os.Bundle;
import android.os.Handler;
import android.view.View;
import android.widget.CompoundButton;
import android.widget.ImageButton;
import android.widget.ToggleButton;

public class NsiDayDreamSettings extends Activity {

	/**
	 * These three image buttons act as one single choice whose index is kept in NEWCOLORBAR, and a
	 * pick shows btn_radio_on on exactly one of them.
	 */
	ImageButton ibu_bar_blue = null;
	ImageButton ibu_bar_white = null;	
	ImageButton ibu_bar_color = null;
	public Configuration config;
	/**
	 * Name of the private SharedPreferences file that every read and write in this class uses.
	 */
	public static final String PREF_DAYDREAMS = "preffiledaydream";
	public String PREF_FILE_NAME = "nsi_preffile";
	private static boolean show_colorbars = true;
	private static boolean show_24hours = true;
	private static boolean show_asu = true;
	private static boolean show_anim = true;
	private static boolean show_animblocks = true;
	private static boolean show_battery_info = false;
	/**
	 * Selected bar style: 0 is the blue button, 1 the white and 2 the color one. Any other stored
	 * value leaves all three backgrounds as the layout sets them.
	 */
	private static int NEWCOLORBAR = 0;
	private RippleView configBackButton;
	
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.main_daydream_settings);
		ToggleButton togglebutton_24h = (ToggleButton) findViewById(R.id.togglebutton_24h);            
		ToggleButton togglebutton_asu = (ToggleButton) findViewById(R.id.togglebutton_show_asu);
		ToggleButton togglePulseAnim = (ToggleButton) findViewById( R.id.togglebutton_pulse_animation );
		ToggleButton toggleAnimBlock = (ToggleButton) findViewById( R.id.togglebutton_animation_block );
		ToggleButton toggleBatteryInfo = (ToggleButton) findViewById( R.id.togglebutton_battery_info );
		
		ibu_bar_blue = (ImageButton)findViewById(R.id.imagebutton_radio_bars_blue);
		ibu_bar_white = (ImageButton)findViewById(R.id.imagebutton_radio_bars_white);
		ibu_bar_color = (ImageButton)findViewById(R.id.imagebutton_radio_bars_color);
		
		// load preferences
	    SharedPreferences settings = getSharedPreferences(PREF_DAYDREAMS, Context.MODE_PRIVATE);
	    // Missing keys fall back to defaults, which are true for every flag except BATTERYINFO,
	    // whose default is false.
	    show_colorbars = settings.getBoolean("COLORBARS", true);
		show_24hours = settings.getBoolean("24HOURS", true);
		show_asu = settings.getBoolean("ASU", true);
		show_anim = settings.getBoolean("SHOWANIM", true);
	    show_animblocks = settings.getBoolean("SHOWANIMBLOCKS", true);
	    show_battery_info = settings.getBoolean("BATTERYINFO", false);
	    // The default passed is the static field's current value, so a missing key keeps whatever
	    // an earlier instance set in this process, or 0 on first load.
	    NEWCOLORBAR = settings.getInt("NEWCOLORBAR", NEWCOLORBAR);
		
	    configBackButton = (RippleView)findViewById(R.id.button_back);
	    
		// setChecked runs here before any listener is attached further down, so restoring the
		// saved state does not fire a listener or trigger a write.
		if( show_battery_info )
        	toggleBatteryInfo.setChecked(true);
        else
        	toggleBatteryInfo.setChecked(false);
		
		if( show_anim )
        	togglePulseAnim.setChecked(true);
        else
        	togglePulseAnim.setChecked(false);
		
		if( show_animblocks )
        	toggleAnimBlock.setChecked(true);
        else
        	toggleAnimBlock.setChecked(false);
		
		// Example: a stored NEWCOLORBAR of 1 gives the white button btn_radio_on and the blue and
		// color buttons btn_radio_off.
		if( NEWCOLORBAR == 0 ) {
			ibu_bar_blue.setBackgroundResource(R.drawable.btn_radio_on);
			ibu_bar_white.setBackgroundResource(R.drawable.btn_radio_off);
			ibu_bar_color.setBackgroundResource(R.drawable.btn_radio_off);
		} else if( NEWCOLORBAR == 1 ) {
			ibu_bar_blue.setBackgroundResource(R.drawable.btn_radio_off);
			ibu_bar_white.setBackgroundResource(R.drawable.btn_radio_on);
			ibu_bar_color.setBackgroundResource(R.drawable.btn_radio_off);
		} else if( NEWCOLORBAR == 2 ) { // 2 - color
			ibu_bar_blue.setBackgroundResource(R.drawable.btn_radio_off);
			ibu_bar_white.setBackgroundResource(R.drawable.btn_radio_off);
			ibu_bar_color.setBackgroundResource(R.drawable.btn_radio_on);		
		}
		
		if( NEWCOLORBAR == 0 ) {
			ibu_bar_blue.setBackgroundResource(R.drawable.btn_radio_on);
			ibu_bar_white.setBackgroundResource(R.drawable.btn_radio_off);
			ibu_bar_color.setBackgroundResource(R.drawable.btn_radio_off);
		} else if( NEWCOLORBAR == 1 ) {
			ibu_bar_blue.setBackgroundResource(R.drawable.btn_radio_off);
			ibu_bar_white.setBackgroundResource(R.drawable.btn_radio_on);
			ibu_bar_color.setBackgroundResource(R.drawable.btn_radio_off);
		} else if( NEWCOLORBAR == 2 ) { // 2 - color
			ibu_bar_blue.setBackgroundResource(R.drawable.btn_radio_off);
			ibu_bar_white.setBackgroundResource(R.drawable.btn_radio_off);
			ibu_bar_color.setBackgroundResource(R.drawable.btn_radio_on);		
		}
	    
	    if( show_24hours ) {
	    	togglebutton_24h.setChecked(true);
	    } else {
	    	togglebutton_24h.setChecked(false);
	    }
	    
	    if( show_asu ) {
	    	togglebutton_asu.setChecked(true);
	    } else {
	    	togglebutton_asu.setChecked(false);
	    }
	    
	    // The click does not save or close at once. It schedules the work through a Handler.
	    configBackButton.setOnClickListener(new View.OnClickListener()
		{
			@Override
			public void onClick(View v) {
				// postdelayed callback
				Handler handler = new Handler();
				// The runnable first swaps the back button's background to the selected drawable.
				// It then commits COLORBARS, 24HOURS, ASU and SHOWANIM from the static fields in
				// one edit before finishing.
				final Runnable r = new Runnable() {
			      public void run() {
			    	  configBackButton.setBackgroundResource(R.drawable.block_button_big_select);
			    	// save preferences
			  	    SharedPreferences settings = getSharedPreferences(PREF_DAYDREAMS, Context.MODE_PRIVATE);
			  	    SharedPreferences.Editor editor = settings.edit();	    
			        editor.putBoolean("COLORBARS", show_colorbars);
			        editor.putBoolean("24HOURS", show_24hours);
			        editor.putBoolean("ASU", show_asu);
			        editor.putBoolean("SHOWANIM", show_anim);
			        editor.commit();
			        // finish() closes the activity; the framework then calls onDestroy() once.
			        finish();
			      }
			    };
			    // The Handler is created inside onClick on the UI thread, so it is bound to the
			    // main looper and the runnable runs there 300 ms after the click.
			    handler.postDelayed(r, 300);  
			}			
		});
	    
	    toggleBatteryInfo.setOnCheckedChangeListener(new CompoundButton.OnCheckedChangeListener()
		{
			@Override
			public void onCheckedChanged(CompoundButton buttonView,
					boolean isChecked) {
				
                // Every toggle listener follows this pattern: copy isChecked into its static
                // field, then commit only that one key. commit() writes synchronously and returns
                // once the write is done.
                show_battery_info = isChecked;
                // save preferences
  	    		SharedPreferences settings = getSharedPreferences(PREF_DAYDREAMS, Context.MODE_PRIVATE);
  	            SharedPreferences.Editor editor = settings.edit();
  	            editor.putBoolean("BATTERYINFO", show_battery_info);
  	            editor.commit();
			}
			
		});
	    
	    // Each bar button sets all three backgrounds so that only itself shows as on. It then
	    // stores its index in NEWCOLORBAR and commits it under the NEWCOLORBAR key.
	    ibu_bar_blue.setOnClickListener(new View.OnClickListener()
		{
			@Override
			public void onClick(View v) {
				ibu_bar_blue.setBackgroundResource(R.drawable.btn_radio_on);
	        	ibu_bar_white.setBackgroundResource(R.drawable.btn_radio_off);
	        	ibu_bar_color.setBackgroundResource(R.drawable.btn_radio_off);
	        	// Blue maps to index 0, which is also the value onCreate falls back to on a fresh
	        	// process with no saved key.
	        	NEWCOLORBAR = 0;
	        	SharedPreferences settings = getSharedPreferences(PREF_DAYDREAMS, Context.MODE_PRIVATE);
	  	    	SharedPreferences.Editor editor = settings.edit();
	  	    	editor.putInt("NEWCOLORBAR", NEWCOLORBAR);
	  	    	editor.commit();
			}
		});
	    
	    ibu_bar_white.setOnClickListener(new View.OnClickListener()
		{
			@Override
			public void onClick(View v) {
				ibu_bar_blue.setBackgroundResource(R.drawable.btn_radio_off);
	        	ibu_bar_white.setBackgroundResource(R.drawable.btn_radio_on);
	        	ibu_bar_color.setBackgroundResource(R.drawable.btn_radio_off);
	        	// White maps to index 1.
	        	NEWCOLORBAR = 1;
	        	SharedPreferences settings = getSharedPreferences(PREF_DAYDREAMS, Context.MODE_PRIVATE);
	  	    	SharedPreferences.Editor editor = settings.edit();
	  	    	editor.putInt("NEWCOLORBAR", NEWCOLORBAR);
	  	    	editor.commit();
			}
		});
	    
	    ibu_bar_color.setOnClickListener(new View.OnClickListener()
		{
			@Override
			public void onClick(View v) {
				ibu_bar_blue.setBackgroundResource(R.drawable.btn_radio_off);
	        	ibu_bar_white.setBackgroundResource(R.drawable.btn_radio_off);
	        	ibu_bar_color.setBackgroundResource(R.drawable.btn_radio_on);
	        	// Color maps to index 2.
	        	NEWCOLORBAR = 2;
	        	SharedPreferences settings = getSharedPreferences(PREF_DAYDREAMS, Context.MODE_PRIVATE);
	  	    	SharedPreferences.Editor editor = settings.edit();
	  	    	editor.putInt("NEWCOLORBAR", NEWCOLORBAR);
	  	    	editor.commit();
			}
		});
	    
	    togglebutton_24h.setOnCheckedChangeListener(new CompoundButton.OnCheckedChangeListener()
		{
			@Override
			public void onCheckedChanged(CompoundButton buttonView,
					boolean isChecked) {
				
                // Persisted under the 24HOURS key, which the back button's runnable also rewrites
                // from this same field.
                show_24hours = isChecked;
                // save preferences
  	    		SharedPreferences settings = getSharedPreferences(PREF_DAYDREAMS, Context.MODE_PRIVATE);
  	            SharedPreferences.Editor editor = settings.edit();
  	            editor.putBoolean("24HOURS", show_24hours);
  	            editor.commit();
			}
			
		});
	    
	    togglebutton_asu.setOnCheckedChangeListener(new CompoundButton.OnCheckedChangeListener()
		{
			@Override
			public void onCheckedChanged(CompoundButton buttonView,
					boolean isChecked) {
				
				// Persisted under the ASU key.
				show_asu = isChecked;
                // save preferences
  	    		SharedPreferences settings = getSharedPreferences(PREF_DAYDREAMS, Context.MODE_PRIVATE);
  	            SharedPreferences.Editor editor = settings.edit();
  	            editor.putBoolean("ASU", show_asu);
  	            editor.commit();
			}
			
		});
	    
	    togglePulseAnim.setOnCheckedChangeListener(new CompoundButton.OnCheckedChangeListener()
		{
			@Override
			public void onCheckedChanged(CompoundButton buttonView,
					boolean isChecked) {
				
				// Persisted under the SHOWANIM key.
				show_anim = isChecked;
                // save preferences
  	    		SharedPreferences settings = getSharedPreferences(PREF_DAYDREAMS, Context.MODE_PRIVATE);
  	            SharedPreferences.Editor editor = settings.edit();
  	            editor.putBoolean("SHOWANIM", show_anim);
  	            editor.commit();
			}
			
		});
	    
	    toggleAnimBlock.setOnCheckedChangeListener(new CompoundButton.OnCheckedChangeListener()
		{
			@Override
			public void onCheckedChanged(CompoundButton buttonView,
					boolean isChecked) {
				
				// Persisted under the SHOWANIMBLOCKS key. Only this listener writes that key, so
				// the value on disk changes only when this toggle is flipped.
				show_animblocks = isChecked;
                // save preferences
  	    		SharedPreferences settings = getSharedPreferences(PREF_DAYDREAMS, Context.MODE_PRIVATE);
  	            SharedPreferences.Editor editor = settings.edit();
  	            editor.putBoolean("SHOWANIMBLOCKS", show_animblocks);
  	            editor.commit();
			}
			
		});
	    
	}
	
	/**
	 * finish() is called before super.onDestroy(), while the activity is already being torn down.
	 */
	@Override
	protected void onDestroy()
	{	
		finish();
		super.onDestroy();
	}

	/**
	 * Stopping also finishes the activity, so the screen is rebuilt from preferences the next time
	 * it opens.
	 */
	@Override
	public void onStop () {
		super.onStop();
		finish();
	}
	
	/**
	 * Because onPause finishes the activity, any event that pauses it, such as another activity
	 * coming to the front, closes this screen instead of leaving it in the back stack. Values
	 * chosen so far are already committed by their listeners.
	 */
	@Override
	public void onPause () {
		super.onPause();
		finish();
	}
	
}
