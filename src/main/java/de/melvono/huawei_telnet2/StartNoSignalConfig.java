/*
 * Builds a settings screen for two connection alerts, one for "lost" and one for "get". Each alert
 * has its own sound, preview button and spoken text, and the screen also holds toast, vibrate and
 * autostart switches. It then starts or stops the SignalLostNotification service. onCreate reads
 * every option from the PREF_LOST_NOTI_FILE_NAME preferences into the static flags and the
 * instance URIs, sets the widgets from them and then attaches the listeners. Each toggle writes
 * its own key as soon as it changes. Picker results arrive in onActivityResult through request
 * codes 456 and 789. The Enable button saves everything, resets the start counters, restarts the
 * service with the settings as extras and closes the screen through a delayed onDestroy call.
 */
package de.melvono.huawei_telnet2;

import android.annotation.TargetApi;
import android.app.ActionBar;
import android.app.Activity;
import android.app.ActivityManager;
import android.content.ComponentName;
import android.content.ContentUris;
import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.media.MediaPlayer;
import android.media.RingtoneManager;
import android.net.Uri;
import android.os.Build;
import android.os.Bundle;
import android.os.Handler;
import android.os.PowerManager;
import android.provider.MediaStore;
import android.provider.Settings;
import android.speech.tts.TextToSpeech;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.MotionEvent;
import android.view.View;
import android.view.Window;
import android.view.WindowManager;
import android.view.animation.Animation;
import android.view.animation.AnimationUtils;
import android.view.animation.BounceInterpolator;
import android.widget.Button;
import android.widget.CompoundButton;
import android.widget.EditText;
import android.widget.ImageButton;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;
import android.widget.Toast;
import android.widget.ToggleButton;

import androidx.core.content.ContextCompat;

import java.io.IOException;
import java.text.NumberFormat;
import java.util.List;

/**
 * The activity implements the speech init callback, but say() passes its own listener to each
 * engine, so speech output depends only on that listener.
 */
public class StartNoSignalConfig extends Activity

	implements
	TextToSpeech.OnInitListener
	
{
	
	
	static String TAG = "NetworkSignalInfoPro" ;
	/**
	 * Preview players are created anew on each play tap. They are released when playback is
	 * stopped (lost side), when a sound completes, or in onDestroy.
	 */
	private MediaPlayer mp_lost = null,
						mp_get = null;
	/**
	 * These fields hold the spoken texts for the two alerts. Enable, Disable and the speech
	 * preview buttons read them and store them as STR_SIGNAL_LOST and STR_SIGNAL_GET.
	 */
	private EditText et_signal_lost = null,
					 et_signal_get = null;
	private Button bt_signal_lost = null,
				   bt_signal_get = null;
	
	/**
	 * bt_enable saves the settings and starts the service; bt_disable stops the service and saves
	 * the settings.
	 */
	private RippleView bt_enable = null,
					   bt_disable = null;

	/**
	 * Each preview button's icon shows its switch state: block_play when enabled, the 50 percent
	 * image when disabled, and block_play_select while pressed.
	 */
	private ImageButton ibt_signal_lost = null,
					ibt_signal_get = null,
					ibt_texttospeech_lost = null,
					ibt_texttospeech_get = null;

	
	/**
	 * These flags are static, so they outlive this activity instance within the process. onCreate
	 * uses their current values as fallbacks when a preference key is missing, and the listeners
	 * write them through the class name.
	 */
	private static boolean checkbox_toast = true,
						   checkbox_sound_lost = true,
						   checkbox_sound_get = true,
						   checkbox_texttospeech_lost = true,
						   checkbox_texttospeech_get = true,
						   checkbox_vibrate = false;
	
	/**
	 * Unlike the flags above, autostart is per instance, so its fallback in onCreate is always
	 * false.
	 */
	private boolean autostart = false;	
	
	/**
	 * These start from string resources in onCreate and are replaced by stored text when it
	 * exists. Enable and Disable refresh them from the edit fields.
	 */
	private static String str_signal_lost = null,
						  str_signal_get = null
						  ;
	
	/**
	 * These are the sound URIs used for previews, for duration labels and for the service extras.
	 * uri_lost or uri_get stays null if its stored string cannot be parsed.
	 */
	private Uri uri_lost = null,
				uri_get = null;
	
	
	/**
	 * A flag becomes true only after a sound is picked in onActivityResult or loaded as true from
	 * preferences. While it is false, previews use the default notification sound, and Enable and
	 * Disable skip writing that URI and flag.
	 */
	private boolean new_ringtone_lost = false,
					new_ringtone_get = false;
	
	
	/**
	 * These flags decide what a preview tap does on release: stop the current playback when true,
	 * or start a new one when false. Completion listeners reset them to false.
	 */
	private boolean sound_play_lost = false,
					sound_play_get = false;	
	
	/**
	 * This file receives FROM_NO_SIGNAL=true from both buttons; Enable also resets its
	 * SERVICE_START_ANZAHL to 0.
	 */
	public static final String PREF_NO_SIGNAL_FILE_NAME = "prefnosignalsignalfile";

	
	/**
	 * This is the second preferences file where Enable resets SERVICE_START_ANZAHL to 0.
	 */
	public String PREF_FILE_NAME = "nsi_preffile";	
	
	/**
	 * This file holds all alert settings; onCreate reads it and every listener writes to it.
	 */
	public static final String PREF_LOST_NOTI_FILE_NAME = "preflostsignalfile";	
	
	/**
	 * The speech engine is rebuilt by each say() call and stopped and shut down in onDestroy.
	 */
	private TextToSpeech talker;
	
	private final int ACT_CHECK_TTS_DATA = 1000;
	
	/**
	 * The inflated custom action bar layout holds the title and the back area.
	 */
	View myActionbar = null;
	
	private boolean TTS_SUCCESS = false;	
	
	@Override
	public void onCreate(Bundle savedInstanceState) 
	{
		
	    // The theme is set after super.onCreate but before setContentView, so the inflated layout
	    // uses AppThemeBar.
	    super.onCreate(savedInstanceState);
	    
		setTheme(R.style.AppThemeBar);
		
		str_signal_lost = getString(R.string.str_mobile_signal_lost);
		str_signal_get = getString(R.string.str_mobile_signal_get);		
	    
	    setContentView(R.layout.signal_warner);
		
		// The translucent status flag is only applied from KitKat on, matching the @TargetApi on
		// setTranslucentStatus.
		if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.KITKAT) 
		{
			setTranslucentStatus(true);
		}
	    
		/***********************************************************************************************
		 * setting up the activity - ACTIONBAR
		 **********************************************/
		
		 ActionBar actionbar = getActionBar();
		 
		 // The custom bar is inflated without a parent and then handed to the ActionBar, which
		 // takes over its layout.
		 myActionbar = LayoutInflater.from(this).inflate(R.layout.actionbar_custom, null);
		 TextView textview_title = (TextView) myActionbar.findViewById(R.id.textview_title);	
		 ImageView imageview_back_icon = (ImageView) myActionbar.findViewById(R.id.imageview_drawer_icon);	
		 
		 RippleViewReLayout ripple_actionbar = (RippleViewReLayout) myActionbar.findViewById(R.id.ripple_actionbar);
		 
		 // The custom view is shown while the home, up and title elements are hidden, so the back
		 // arrow and title come only from the inflated layout.
		 actionbar.setCustomView(myActionbar);
		 actionbar.setDisplayShowCustomEnabled(true);
		 actionbar.setDisplayHomeAsUpEnabled(false);
		 actionbar.setDisplayShowHomeEnabled(false);
		 actionbar.setDisplayShowTitleEnabled(false);	
	    
		 imageview_back_icon.setBackgroundResource(R.drawable.back_arrow);
		 
		 textview_title.setText(getString(R.string.str_no_signal_notification));
		 
		 // A tap on the action bar ripple acts as back: it closes the screen after a short delay.
		 ripple_actionbar.setOnClickListener(new View.OnClickListener() 
		 {

				@Override
				public void onClick(View v) 
				{
			
						// After 250 ms, onDestroy is called directly. It stops and releases both
						// players, shuts down speech and calls finish.
						new Handler().postDelayed(new Runnable(){
						 @Override
						 public void run() {
							 
								onDestroy();

						 }
						}, 250);
					
				}
				
	 	 });
		 
	    /***********************************************************************************************/
		
		bt_signal_lost = (Button) findViewById(R.id.button_select_soundlost);
		bt_signal_get = (Button) findViewById(R.id.button_select_sound_get);
		ibt_signal_lost = (ImageButton) findViewById(R.id.imagebutton_play_lost);
		ibt_signal_get = (ImageButton) findViewById(R.id.imagebutton_play_get);
		ibt_texttospeech_lost = (ImageButton) findViewById(R.id.button_txttospeechplay_lost);
		ibt_texttospeech_get = (ImageButton) findViewById(R.id.button_txttospeechplay_get);
		
		bt_enable = (RippleView) findViewById(R.id.button_enable);
		bt_disable = (RippleView) findViewById(R.id.button_disable);		
		
		et_signal_lost = (EditText) findViewById(R.id.edittext_txttospeech_lost);
		et_signal_get = (EditText) findViewById(R.id.edittext_txttospeech_get);	
		
		// Every get call below falls back to the value already in memory, so a key missing from
		// the file keeps the current static value.
		SharedPreferences shared = getSharedPreferences(PREF_LOST_NOTI_FILE_NAME, 0);	
		
		autostart =  shared.getBoolean("AUTOSTART", autostart);	
		checkbox_toast =  shared.getBoolean("CHECKBOX_TOAST", checkbox_toast);	
		checkbox_sound_lost =  shared.getBoolean("CHECKBOX_SOUND_LOST", checkbox_sound_lost);		
		checkbox_sound_get =  shared.getBoolean("CHECKBOX_SOUND_GET", checkbox_sound_get);		
		checkbox_texttospeech_lost =  shared.getBoolean("CHECKBOX_TEXTTOSPEECH_LOST", checkbox_texttospeech_lost);
		checkbox_texttospeech_get =  shared.getBoolean("CHECKBOX_TEXTTOSPEECH_GET", checkbox_texttospeech_get);	
		checkbox_vibrate = shared.getBoolean("CHECKBOX_VIBRATE", checkbox_vibrate);	

		new_ringtone_lost = shared.getBoolean("NEW_RINGTONE_LOST", false);
		new_ringtone_get = shared.getBoolean("NEW_RINGTONE_GET", false);
		
		str_signal_get = shared.getString("STR_SIGNAL_GET", str_signal_get);
		str_signal_lost = shared.getString("STR_SIGNAL_LOST", str_signal_lost);
		 
		ToggleButton tb_store_autostart = (ToggleButton)findViewById(R.id.togglebutton_autostart);		
		ToggleButton tb_store_popup = (ToggleButton)findViewById(R.id.togglebutton_popup);
		
		ToggleButton tb_store_sound_lost = (ToggleButton)findViewById(R.id.togglebutton_sound_lost);
		ToggleButton tb_store_sound_get = (ToggleButton)findViewById(R.id.togglebutton_sound_get);
		
	    ToggleButton tb_store_text_to_speech_lost = (ToggleButton)findViewById(R.id.togglebutton_text_to_speech_lost);
	    ToggleButton tb_store_text_to_speech_get = (ToggleButton)findViewById(R.id.togglebutton_text_to_speech_get);
	    
	    ToggleButton tb_store_notification_vibrate = (ToggleButton)findViewById(R.id.togglebutton_notification_vibrate);
	    
	    if (checkbox_vibrate)
	    {
	    	tb_store_notification_vibrate.setChecked(true);
	    }
	    else
	    {
	    	tb_store_notification_vibrate.setChecked(false);
	    }
		
		// Each speech switch and its preview icon are set together so the icon matches the flag.
		if (checkbox_texttospeech_lost)
		{
			ibt_texttospeech_lost.setImageResource(R.drawable.block_play);
			tb_store_text_to_speech_lost.setChecked(true);
			
		}
		else
		{
			ibt_texttospeech_lost.setImageResource(R.drawable.block_play_50_percent);
			tb_store_text_to_speech_lost.setChecked(false);
		}
		
		if (checkbox_texttospeech_get)
		{
			ibt_texttospeech_get.setImageResource(R.drawable.block_play);
			tb_store_text_to_speech_get.setChecked(true);
		}
		else
		{
			ibt_texttospeech_get.setImageResource(R.drawable.block_play_50_percent);
			tb_store_text_to_speech_get.setChecked(false);
		}
				    
		/******************************************************
		 * setting the switch buttons
		 * up the start ... 
		 ******************************************************/
		
		if (autostart)
		{
			// The autostart and popup switches only mirror their flags; they have no icon to
			// update.
			tb_store_autostart.setChecked(true);
			
		} else
		{
			tb_store_autostart.setChecked(false);
			
		}
		
		if (checkbox_toast)
		{
			tb_store_popup.setChecked(true);
			
		} else
		{
			tb_store_popup.setChecked(false);
			
		}		
		
		// The sound switches also set the icon of their play button, which stays pressed-able only
		// when enabled.
		if (checkbox_sound_lost)
		{
			tb_store_sound_lost.setChecked(true);					
			ibt_signal_lost.setImageResource(R.drawable.block_play);
		}
		else
		{
			tb_store_sound_lost.setChecked(false);
			ibt_signal_lost.setImageResource(R.drawable.block_play_50_percent);
		}
		
		
		if (checkbox_sound_get)
		{
			tb_store_sound_get.setChecked(true);	
			ibt_signal_get.setImageResource(R.drawable.block_play);
		}
		else
		{
			tb_store_sound_get.setChecked(false);
			ibt_signal_get.setImageResource(R.drawable.block_play_50_percent);				
		}
	    
		
		
		
		/*******************************
		 * edit text box
		 **************************************************************/
		
		et_signal_lost.setText(str_signal_lost);
		// The edit fields show the stored or resource texts; Enable, Disable and the speech
		// previews read them back.
		et_signal_get.setText(str_signal_get);

		
		/*******************************************************
		 * load lost und get sound
		 *********************************/
		
		if (new_ringtone_lost)
		{
			// A stored URI is used only when NEW_RINGTONE_LOST is true. A missing key yields null
			// here.
			String s_uri_lost = shared.getString("URI_LOST", null);
			
			try
			{
				// Uri.parse throws NullPointerException on a null string; the catch leaves
				// uri_lost null.
				uri_lost = Uri.parse(s_uri_lost);
			} catch(NullPointerException e)
			{
			}
		}
		else
		{
			// Without a picked sound, the lost alert uses the system default notification sound.
			uri_lost = RingtoneManager.getDefaultUri(RingtoneManager.TYPE_NOTIFICATION);
		}
		
		if (new_ringtone_get)
		{
			String s_uri_get = shared.getString("URI_GET", null);
			
			try
			{
				// This mirrors the lost case: a missing URI_GET string leaves uri_get null after
				// the caught exception.
				uri_get = Uri.parse(s_uri_get);
			} catch(NullPointerException e)
			{
			}
		}
		else
		{
			uri_get = RingtoneManager.getDefaultUri(RingtoneManager.TYPE_NOTIFICATION);
		}
		
		// The duration label for the lost sound is filled only while that sound is enabled;
		// otherwise it keeps its layout text.
		if (checkbox_sound_lost)
		{

		NumberFormat f = NumberFormat.getInstance();
		f.setMaximumFractionDigits(2);
		TextView textview_seconds_lost = (TextView) findViewById(R.id.textview_seconds_lost);

		try

		{
	            // MediaPlayer.create returns null if the URI can't be prepared. The null player
	            // then throws on getDuration, the exception is caught, and the label stays
	            // unchanged.
	            MediaPlayer tmp_mp = MediaPlayer.create(getBaseContext(), uri_lost);
	            // Milliseconds become seconds: 1500 ms gives 1.5.
	            float seconds = tmp_mp.getDuration() / 1000.0f;
	            tmp_mp.release();
	            // Only the remainder below one minute is kept: 75000 ms gives 75.0 and then 15.0.
	            seconds = seconds % 60;
	            // Formatting uses the default locale with at most two decimals, so 1.5 shows as
	            // "1.5", or "1,5" where the comma is the decimal sign.
	            String display = f.format(seconds); 

				textview_seconds_lost.setText(display + " " + getString(R.string.str_sec));
				
		} catch(NullPointerException e)
		{
		}
		}	
			
			
		if (checkbox_sound_get)
		{
			
			TextView textview_seconds_get = (TextView) findViewById(R.id.textview_seconds_get);
			
			   NumberFormat f = NumberFormat.getInstance();
		       f.setMaximumFractionDigits(2);

				try

				{
		            // This is the same measurement for the get sound: create, read the duration,
		            // release, keep the remainder modulo 60, then format.
		            MediaPlayer tmp_mp = MediaPlayer.create(getBaseContext(), uri_get);
		            float seconds = tmp_mp.getDuration() / 1000.0f;
		            tmp_mp.release();
		            seconds = seconds % 60;
		            String display = f.format(seconds);   
		            textview_seconds_get.setText(display + " " + getString(R.string.str_sec));
				} catch(NullPointerException e)
				{
				}
				
				
		}	    
		    
		/*******************************************************
		 * store the switch states
		 * ********************************************************************************/					

		tb_store_notification_vibrate
				.setOnCheckedChangeListener(new CompoundButton.OnCheckedChangeListener() {
					@Override
					public void onCheckedChanged(CompoundButton buttonView,
							boolean isChecked) {
						// The static flag is updated first so later reads in this process see it,
						// and the key is then written to the file.
						StartNoSignalConfig.checkbox_vibrate = isChecked;

						SharedPreferences shared = StartNoSignalConfig.this
								.getSharedPreferences(PREF_LOST_NOTI_FILE_NAME,
										0);
						SharedPreferences.Editor prefsEditor = shared.edit();
						prefsEditor.putBoolean("CHECKBOX_VIBRATE",
								tb_store_notification_vibrate.isChecked());
						// commit writes synchronously before returning.
						prefsEditor.commit();
					}
				});

	
		tb_store_text_to_speech_lost.setOnCheckedChangeListener(new CompoundButton.OnCheckedChangeListener()
		{

			@Override
			public void onCheckedChanged(CompoundButton buttonView,
					boolean isChecked) 
			{
				
				// The icon and the static flag follow the switch. The stored value is read from
				// the button, which matches isChecked.
				if (isChecked)
				{
					ibt_texttospeech_lost.setImageResource(R.drawable.block_play);
					StartNoSignalConfig.checkbox_texttospeech_lost = true;
					
				}
				else
				{
					ibt_texttospeech_lost.setImageResource(R.drawable.block_play_50_percent);
					StartNoSignalConfig.checkbox_texttospeech_lost = false;	
				}
				
				SharedPreferences shared = StartNoSignalConfig.this.getSharedPreferences(PREF_LOST_NOTI_FILE_NAME,0);
				SharedPreferences.Editor prefsEditor = shared.edit();
				prefsEditor.putBoolean("CHECKBOX_TEXTTOSPEECH_LOST", tb_store_text_to_speech_lost.isChecked());
				prefsEditor.commit();					
				
			}
		});		
		
		tb_store_text_to_speech_get.setOnCheckedChangeListener(new CompoundButton.OnCheckedChangeListener()
		{

			@Override
			public void onCheckedChanged(CompoundButton buttonView,
					boolean isChecked) 
			{
				
				if (isChecked)
				{
					// The same pattern applies to the get speech switch: icon, static flag, then
					// the CHECKBOX_TEXTTOSPEECH_GET key.
					ibt_texttospeech_get.setImageResource(R.drawable.block_play);
					StartNoSignalConfig.checkbox_texttospeech_get = true;
					
				}
				else
				{
					ibt_texttospeech_get.setImageResource(R.drawable.block_play_50_percent);
					StartNoSignalConfig.checkbox_texttospeech_get = false;	
				}
				
				SharedPreferences shared = StartNoSignalConfig.this.getSharedPreferences(PREF_LOST_NOTI_FILE_NAME,0);
				SharedPreferences.Editor prefsEditor = shared.edit();
				prefsEditor.putBoolean("CHECKBOX_TEXTTOSPEECH_GET", tb_store_text_to_speech_get.isChecked());
				prefsEditor.commit();					
				
			}
		});	
		
		tb_store_sound_get.setOnCheckedChangeListener(new CompoundButton.OnCheckedChangeListener()
		{

			@Override
			public void onCheckedChanged(CompoundButton buttonView,
					boolean isChecked) 
			{
				
				// Turning the get sound on also measures and shows its duration again, using the
				// current uri_get.
				if (isChecked)
				{
					ibt_signal_get.setImageResource(R.drawable.block_play);
					StartNoSignalConfig.checkbox_sound_get = true;
					
			        NumberFormat f = NumberFormat.getInstance();
			        f.setMaximumFractionDigits(2);

					TextView textview_seconds_get = (TextView) findViewById(R.id.textview_seconds_get);
					
					try

					{

			            // A null player from create lands in the NullPointerException catch,
			            // leaving the label as it was.
			            MediaPlayer tmp_mp = MediaPlayer.create(getBaseContext(), uri_get);
			            float seconds = tmp_mp.getDuration() / 1000.0f;
			            tmp_mp.release();
			            seconds = seconds % 60;
			            String display = f.format(seconds);    
						textview_seconds_get.setText(display + " " + getString(R.string.str_sec));					
					} catch(NullPointerException e)
					{
					}					
				}
				else
				{
					ibt_signal_get.setImageResource(R.drawable.block_play_50_percent);
					StartNoSignalConfig.checkbox_sound_get = false;	
				}
				
				SharedPreferences shared = StartNoSignalConfig.this.getSharedPreferences(PREF_LOST_NOTI_FILE_NAME,0);
				SharedPreferences.Editor prefsEditor = shared.edit();
				prefsEditor.putBoolean("CHECKBOX_SOUND_GET", tb_store_sound_get.isChecked());
				// The current URI is written along with the flag, whether it came from the picker,
				// from preferences or from the default notification sound.
				prefsEditor.putString("URI_GET", uri_get.toString());
				prefsEditor.commit();					
				
			}
		});		

		tb_store_sound_lost.setOnCheckedChangeListener(new CompoundButton.OnCheckedChangeListener()
		{
			@Override
			public void onCheckedChanged(CompoundButton buttonView,boolean isChecked) 
			{			
				// Turning the lost sound on re-measures its duration like the get toggle; turning
				// it off dims the play icon.
				if (isChecked)
				{
					ibt_signal_lost.setImageResource(R.drawable.block_play);
					StartNoSignalConfig.checkbox_sound_lost = true;	
					
			        NumberFormat f = NumberFormat.getInstance();
			        f.setMaximumFractionDigits(2);

					TextView textview_seconds_lost = (TextView) findViewById(R.id.textview_seconds_lost);
					
					try

					{

			            MediaPlayer tmp_mp = MediaPlayer.create(getBaseContext(), uri_lost);
			            float seconds = tmp_mp.getDuration() / 1000.0f;
			            tmp_mp.release();
			            seconds = seconds % 60;
			            String display = f.format(seconds);    
						textview_seconds_lost.setText(display + " " + getString(R.string.str_sec));					
					} catch(NullPointerException e)
					{
					}					
				}
				else
				{
					ibt_signal_lost.setImageResource(R.drawable.block_play_50_percent);
					StartNoSignalConfig.checkbox_sound_lost = false;
				}
				
				SharedPreferences shared = StartNoSignalConfig.this.getSharedPreferences(PREF_LOST_NOTI_FILE_NAME,0);
				SharedPreferences.Editor prefsEditor = shared.edit();
				// Unlike the other toggles, this one stores the static flag rather than the button
				// state, and uses apply. apply queues the write asynchronously, while commit
				// blocks.
				prefsEditor.putBoolean("CHECKBOX_SOUND_LOST", checkbox_sound_lost);
				prefsEditor.putString("URI_LOST", uri_lost.toString());
				prefsEditor.apply();	
			}
		});	
		
		
		tb_store_autostart.setOnCheckedChangeListener(new CompoundButton.OnCheckedChangeListener()
		{
			@Override
			public void onCheckedChanged(CompoundButton buttonView, boolean isChecked) 
			{			
				// The instance field changes at once, so Enable and Disable later write and send
				// this value.
				autostart = isChecked;
				SharedPreferences shared = StartNoSignalConfig.this.getSharedPreferences(PREF_LOST_NOTI_FILE_NAME,0);
				SharedPreferences.Editor prefsEditor = shared.edit();
				prefsEditor.putBoolean("AUTOSTART", tb_store_autostart.isChecked());
				prefsEditor.commit();	
			}
		});		

		tb_store_popup.setOnCheckedChangeListener(new CompoundButton.OnCheckedChangeListener()
		{

			@Override
			public void onCheckedChanged(CompoundButton buttonView,
					boolean isChecked) 
			{
				// The popup switch drives CHECKBOX_TOAST in both the static flag and the file.
				StartNoSignalConfig.checkbox_toast = isChecked;
				SharedPreferences shared = StartNoSignalConfig.this.getSharedPreferences(PREF_LOST_NOTI_FILE_NAME,0);
				SharedPreferences.Editor prefsEditor = shared.edit();
				prefsEditor.putBoolean("CHECKBOX_TOAST", tb_store_popup.isChecked());
				prefsEditor.commit();			
				
			}
		});			
		
		
	    
	    /*******************************************************
	     * select and play the lost und the get sound
	     */
		
		
		bt_signal_lost.setOnClickListener(new View.OnClickListener() {
		      @Override
		      public void onClick(View view) 
		      {
			    	// The button bounces before the system ringtone picker opens.
			    	startAmimTranslateZoom(bt_signal_lost);
		    	  
		          // The picker is limited to notification sounds, with no silent entry. The chosen
		          // URI comes back in onActivityResult.
		          Intent intent = new Intent(RingtoneManager.ACTION_RINGTONE_PICKER);
		          intent.putExtra(RingtoneManager.EXTRA_RINGTONE_TITLE, "Select 'LOST' sound");
		          intent.putExtra(RingtoneManager.EXTRA_RINGTONE_TYPE, RingtoneManager.TYPE_NOTIFICATION);
		          
		          // The preselected entry is built from the external audio media collection with a
		          // fixed id, not from uri_lost.
		          Uri currentRingtone = ContentUris.withAppendedId(MediaStore.Audio.Media.EXTERNAL_CONTENT_URI, 1);		          
		          
		          intent.putExtra(RingtoneManager.EXTRA_RINGTONE_SHOW_SILENT, false);
		          intent.putExtra(RingtoneManager.EXTRA_RINGTONE_EXISTING_URI, currentRingtone);
		          // Request code 456 marks the lost picker; onActivityResult matches it to update
		          // uri_lost.
		          StartNoSignalConfig.this.startActivityForResult(intent, 456);
		        } 
	    });
		
		// Playback is toggled on finger up rather than through a click listener. Touch-down only
		// shows the pressed icon.
		ibt_signal_lost.setOnTouchListener(new View.OnTouchListener() 
		{
		      @Override
		      public boolean onTouch(View view, MotionEvent event) 
		      {
		    		
		    	switch (event.getAction()) {
				// When the lost sound is disabled, neither down nor up changes anything, so the
				// dimmed icon stays.
				case MotionEvent.ACTION_DOWN:
			    	if (StartNoSignalConfig.checkbox_sound_lost)	
			    	{
			    		ibt_signal_lost.setImageResource(R.drawable.block_play_select);
			    	}
					break;
				case MotionEvent.ACTION_UP:
			    	if (StartNoSignalConfig.checkbox_sound_lost)	
			    	{
			    		
			    		
			    		// The bounce animation runs on every release while enabled, whether
			    		// playback starts or stops.
			    		startAmimTranslateZoomIB(ibt_signal_lost);		
						
					// While a preview is playing, release stops it, releases the player and
					// restores the play icon. An IllegalStateException skips the icon and flag
					// reset.
					if (sound_play_lost)
					{
						try {
							mp_lost.stop();
							mp_lost.release();
					    	ibt_signal_lost.setImageResource(R.drawable.block_play);
					    	sound_play_lost = false;
						} catch (IllegalStateException e) {
							e.printStackTrace();
						}
						
						
					}
					else
					{
						if (new_ringtone_lost)
						{
							mp_lost = MediaPlayer.create(StartNoSignalConfig.this, uri_lost);
							// If create fails, for example on a null or unreadable URI, the icon
							// is reset and the event consumed without marking playback.
							if (mp_lost == null)
							{
								ibt_signal_lost.setImageResource(R.drawable.block_play);
								return true;
							}
						    
						    try 
						    {
						    	// The player comes straight from create, which has already
						    	// prepared it. The pause and prepare calls run only if it is
						    	// already playing.
						    	if (mp_lost.isPlaying())
						    	{			    		
						    		mp_lost.pause();
						    		mp_lost.prepare();
						    	}
								    		
							} catch (IllegalStateException e) {
								e.printStackTrace();
							} catch (IOException e) {
								e.printStackTrace();
							} catch(NullPointerException e)
							{
								e.printStackTrace();
							}
						    
						    // The flag is set before start so the next release takes the stop
						    // branch.
						    sound_play_lost = true;
						    mp_lost.start();
						    
						    // On natural completion the flag is cleared, the icon restored and the
						    // player released, so the next release starts a new player.
						    mp_lost.setOnCompletionListener(
						    
								    new MediaPlayer.OnCompletionListener()
								    {
								
										@Override
										public void onCompletion(MediaPlayer mp) 
										{
								    	
								    	ibt_signal_lost.setImageResource(R.drawable.block_play);
								    	sound_play_lost = false;
										 	mp.release();
											
										}
								    
								    }
						    
						    );							
							

						    
						}
						else
						{
							Uri uri_lost_default = RingtoneManager.getDefaultUri(RingtoneManager.TYPE_NOTIFICATION);
				    		// Here create is not checked for null. A failure surfaces as a
				    		// NullPointerException in the try below, which only prints it.
				    		mp_lost = MediaPlayer.create(StartNoSignalConfig.this, uri_lost_default);	
				    		
						    try {
						    	if (mp_lost.isPlaying())
						    	{
						    		
						    		mp_lost.pause();
									
						    		mp_lost.prepare();
						    		
						    	}
						    	
						    	// In this branch, start and the completion listener sit inside the
						    	// try, so an exception before them leaves sound_play_lost false.
						    	sound_play_lost = true;
								mp_lost.start();
								
								mp_lost.setOnCompletionListener(							
															
									    new MediaPlayer.OnCompletionListener()
									    {
									
											@Override
											public void onCompletion(MediaPlayer mp) 
											{
									    	
									    	ibt_signal_lost.setImageResource(R.drawable.block_play);
									    	sound_play_lost = false;							    	
											mp.release();
												
											}
									    
									    }
									);									
								    
							    		
							} catch (IllegalStateException e) {
								e.printStackTrace();
							} catch (IOException e) {
								e.printStackTrace();
							} catch(NullPointerException e)
							{
								e.printStackTrace();
							}					    
						}
					}
			    	}
					break;
				}
		    	
		        // Returning true consumes every touch event, so no click or long-click handling
		        // runs on this button.
		        return true;
		      } 
	    });		
		
		bt_signal_get.setOnClickListener(new View.OnClickListener() {
		      @Override
		      public void onClick(View view) 
		      {
		    	  startAmimTranslateZoom(bt_signal_get);
		    	  
		          Intent intent = new Intent(RingtoneManager.ACTION_RINGTONE_PICKER);
		          intent.putExtra(RingtoneManager.EXTRA_RINGTONE_TITLE, "Select 'GET' sound");
		          intent.putExtra(RingtoneManager.EXTRA_RINGTONE_TYPE, RingtoneManager.TYPE_NOTIFICATION);
		          
		          Uri currentRingtone = ContentUris.withAppendedId(MediaStore.Audio.Media.EXTERNAL_CONTENT_URI, 1);		          
		          
		          intent.putExtra(RingtoneManager.EXTRA_RINGTONE_SHOW_SILENT, false);
		          intent.putExtra(RingtoneManager.EXTRA_RINGTONE_EXISTING_URI, currentRingtone);
		          // Request code 789 marks the get picker; onActivityResult matches it to update
		          // uri_get.
		          StartNoSignalConfig.this.startActivityForResult(intent, 789);
		        } 
	    });
		
		ibt_signal_get.setOnTouchListener(new View.OnTouchListener() 
		{
		      @Override
		      public boolean onTouch(View view, MotionEvent event) 
		      {
		    		
			    	switch (event.getAction()) {
					case MotionEvent.ACTION_DOWN:
				    	if (StartNoSignalConfig.checkbox_sound_get)	
				    	{
				    		ibt_signal_get.setImageResource(R.drawable.block_play_select);
				    	}
						break;
					case MotionEvent.ACTION_UP:
				    	if (StartNoSignalConfig.checkbox_sound_get)	
				    	{
				    		
			    		startAmimTranslateZoomIB(ibt_signal_get);							    	
							
						// The stop branch for the get sound stops playback, restores the icon and
						// clears the flag. The player is not released here; it is released in
						// onDestroy or replaced on the next start.
						if (sound_play_get)
						{
							
							try {
								
								mp_get.stop();
								ibt_signal_get.setImageResource(R.drawable.block_play);
								sound_play_get = false;
								
							} catch (IllegalStateException e) {
								e.printStackTrace();
							}

						}
						else
						{
							if (new_ringtone_get)
							{
								// As on the lost side, a failed create resets the icon and
								// consumes the event.
								mp_get = MediaPlayer.create(StartNoSignalConfig.this, uri_get);
								if (mp_get == null)
								{
									ibt_signal_get.setImageResource(R.drawable.block_play);
									return true;
								}
							    
							    try {
							    	if (mp_get.isPlaying())
							    	{			    		
							    		mp_get.pause();
							    		mp_get.prepare();
							    	}
									
								} catch (IllegalStateException e) {
									e.printStackTrace();
								} catch (IOException e) {
									e.printStackTrace();
								} catch(NullPointerException e)
								{
									e.printStackTrace();
								}
							    
							    // The flag is set before start so the following release stops this
							    // player.
							    sound_play_get = true;
							    mp_get.start();
							    
							    mp_get.setOnCompletionListener(
							    
										    new MediaPlayer.OnCompletionListener()
										    {
										
												@Override
												public void onCompletion(MediaPlayer mp) 
												{
										    	
										    	ibt_signal_get.setImageResource(R.drawable.block_play);
										    	sound_play_get = false;								    	
												mp.release();
													
												}
										    
										    }
							    
							    );									
								

							    
							}
							else
							{
								Uri uri_get_default = RingtoneManager.getDefaultUri(RingtoneManager.TYPE_NOTIFICATION);
					    		// In the default branch, a failed create is caught as a
					    		// NullPointerException. start and the listener registration then
					    		// still run after the try.
					    		mp_get = MediaPlayer.create(StartNoSignalConfig.this, uri_get_default);	
					    		
							    try {
							    	if (mp_get.isPlaying())
							    	{
							    		
							    		mp_get.pause();
										
							    		mp_get.prepare();
							    		
							    	}
								    		
								} catch (IllegalStateException e) {
									e.printStackTrace();
								} catch (IOException e) {
									e.printStackTrace();
								} catch(NullPointerException e)
								{
									e.printStackTrace();
								}
							    
							    // Here start runs outside the try, unlike the lost default branch.
							    sound_play_get = true;
								mp_get.start();
								
								mp_get.setOnCompletionListener(							
															
									    new MediaPlayer.OnCompletionListener()
									    {
									
											@Override
											public void onCompletion(MediaPlayer mp) 
											{
									    	
									    	ibt_signal_get.setImageResource(R.drawable.block_play);
									    	sound_play_get = false;								    	
											mp.release();
												
											}
									    
									    }
									);									
							}
							
						}
				    	
				    	}
						break;
					}
			    	
			        return true;
			      } 
		    });				
		
		/******************
		 * click on the text to speech button lost
		 */
		
		ibt_texttospeech_lost.setOnTouchListener(new View.OnTouchListener() {
		      @Override
		      public boolean onTouch(View view, MotionEvent event) 
		      {
			    	// The speech preview speaks the current field text on release and also saves
			    	// it, so the text persists even without pressing Enable.
			    	switch (event.getAction()) 
			    	{
						case MotionEvent.ACTION_DOWN:
					    	if (StartNoSignalConfig.checkbox_texttospeech_lost)	
					    	{
					    		ibt_texttospeech_lost.setImageResource(R.drawable.block_play_select);
					    	}
							break;
						case MotionEvent.ACTION_UP:
					    	if (StartNoSignalConfig.checkbox_texttospeech_lost)	
					    	{
							    // The text is read at release time, so unsaved edits in the field
							    // are what gets spoken.
							    final String text = et_signal_lost.getText().toString( );
							   
						    	// say() returns before speech begins, because the engine speaks
						    	// only once its asynchronous init succeeds.
						    	say(text);
						    	
								SharedPreferences shared = StartNoSignalConfig.this.getSharedPreferences(PREF_LOST_NOTI_FILE_NAME, 0);
								SharedPreferences.Editor prefsEditor = shared.edit();
								prefsEditor.putString("STR_SIGNAL_LOST", et_signal_lost.getText().toString());
								prefsEditor.commit();	
								
								startAmimTranslateZoomIB(ibt_texttospeech_lost);		
								
								// The icon goes back to play right away; it does not wait for
								// speech to finish.
								ibt_texttospeech_lost.setImageResource(R.drawable.block_play);
						    	
					    	}							
							break;
					}
			    
				return true;
			}
		});		  		
		
		ibt_texttospeech_get.setOnTouchListener(new View.OnTouchListener() {
		      @Override
		      public boolean onTouch(View view, MotionEvent event) 
		      {
			    	switch (event.getAction()) 
			    	{
						case MotionEvent.ACTION_DOWN:
					    	if (StartNoSignalConfig.checkbox_texttospeech_get)	
					    	{
					    		ibt_texttospeech_get.setImageResource(R.drawable.block_play_select);
					    	}
							break;
						case MotionEvent.ACTION_UP:
					    	if (StartNoSignalConfig.checkbox_texttospeech_get)	
					    	{
					    		
							    // This is the same flow for the get text: speak it, store it as
							    // STR_SIGNAL_GET, animate, then restore the icon.
							    final String text = et_signal_get.getText().toString( );					    		
							    
						    	say(text);
						    	
								SharedPreferences shared = StartNoSignalConfig.this.getSharedPreferences(PREF_LOST_NOTI_FILE_NAME, 0);
								SharedPreferences.Editor prefsEditor = shared.edit();
								prefsEditor.putString("STR_SIGNAL_GET", et_signal_get.getText().toString());
								prefsEditor.commit();							    	
						    	
							    		startAmimTranslateZoomIB(ibt_texttospeech_get);		
								
								ibt_texttospeech_get.setImageResource(R.drawable.block_play);							    								    	
					    	}
							break;
					}
			    
				return true;
			}
		});		  			
		
		et_signal_lost.setOnClickListener(new View.OnClickListener() {
			
			@Override
			public void onClick(View v) 
			{
				
				
			}
		});
		
		et_signal_get.setOnClickListener(new View.OnClickListener() {
			
			@Override
			public void onClick(View v) 
			{
				
				
			}
		});		
		
		
		// Enable saves all settings, resets the start counters, stops any running service instance
		// and starts it again with the settings as extras, then closes the screen.
		bt_enable.setOnClickListener(new View.OnClickListener() {
		      @Override
		      public void onClick(View v) {
		    	  
					SharedPreferences shared  = StartNoSignalConfig.this.getSharedPreferences(PREF_LOST_NOTI_FILE_NAME,4);
					SharedPreferences.Editor prefsEditor = shared.edit();

					// The keys written here match the ones onCreate reads, so the next visit shows
					// the same state.
					prefsEditor.putBoolean("CHECKBOX_TOAST", checkbox_toast);					
					prefsEditor.putBoolean("CHECKBOX_SOUND_LOST", checkbox_sound_lost);
					prefsEditor.putBoolean("CHECKBOX_SOUND_GET", checkbox_sound_get);
					prefsEditor.putBoolean("CHECKBOX_TEXTTOSPEECH_LOST", checkbox_texttospeech_lost);
					prefsEditor.putBoolean("CHECKBOX_TEXTTOSPEECH_GET", checkbox_texttospeech_get);
					prefsEditor.putBoolean("CHECKBOX_VIBRATE", checkbox_vibrate);
					prefsEditor.putBoolean("AUTOSTART", autostart);
					
					
					// The edit field texts are copied into the static strings before being stored,
					// so the bundle below sends the same text.
					str_signal_lost = et_signal_lost.getText().toString( );
					
					prefsEditor.putString("STR_SIGNAL_LOST", str_signal_lost);	
					
					str_signal_get = et_signal_get.getText().toString( );	
					
					prefsEditor.putString("STR_SIGNAL_GET", str_signal_get);	
					
					// URI keys are written only for picked sounds; otherwise any earlier stored
					// URI and flag remain in the file.
					if (new_ringtone_lost)
					{
					prefsEditor.putString("URI_LOST", uri_lost.toString());	
					prefsEditor.putBoolean("NEW_RINGTONE_LOST", new_ringtone_lost);
					}
					
					if (new_ringtone_get)
					{
					prefsEditor.putString("URI_GET", uri_get.toString());	
					prefsEditor.putBoolean("NEW_RINGTONE_GET", new_ringtone_get);
					}
					
					// apply queues this write asynchronously, while the two files below are also
					// being updated.
					prefsEditor.apply();			    		  
		    	  
					SharedPreferences shared_no_signal = StartNoSignalConfig.this.getSharedPreferences(PREF_NO_SIGNAL_FILE_NAME,0);
					SharedPreferences.Editor prefsEditor_no_signal = shared_no_signal.edit();
					// This sets the FROM_NO_SIGNAL flag and resets SERVICE_START_ANZAHL to 0 in
					// the no-signal file.
					prefsEditor_no_signal.putBoolean("FROM_NO_SIGNAL", true);
					prefsEditor_no_signal.putInt("SERVICE_START_ANZAHL",0);
					prefsEditor_no_signal.commit();
					
					
					SharedPreferences.Editor prefsEditor_main = StartNoSignalConfig.this.getSharedPreferences(PREF_FILE_NAME, 0).edit();
					// The same counter key is reset to 0 in the main preferences file.
					prefsEditor_main.putInt("SERVICE_START_ANZAHL", 0);
					prefsEditor_main.apply();	
		    	  
		    	  
					// If a service with this class name is running, it is stopped before the start
					// below.
					if (isServiceExisted(StartNoSignalConfig.this, "de.melvono.huawei_telnet2.SignalLostNotification") != null) 
					{
										
						Intent stop_signal_lost_service = new Intent(StartNoSignalConfig.this,SignalLostNotification.class);
						stopService(stop_signal_lost_service);
						
					}		    	  
		    	  
					// A duration of 1 selects Toast.LENGTH_LONG in myToast.
					myToast(getString(R.string.str_start_notification_service_note_function_runs_always_in_the_background), 1, R.drawable.block_signal_icon_blue);					

					str_signal_lost = et_signal_lost.getText().toString( );
					str_signal_get = et_signal_get.getText().toString( );	

					// The extras repeat the preference keys and values written above. URI extras
					// are present only for picked sounds.
					Bundle intent_to_signal_lost_put_first_time = new Bundle();
					
					intent_to_signal_lost_put_first_time.putBoolean("CHECKBOX_SOUND_LOST", checkbox_sound_lost);
					intent_to_signal_lost_put_first_time.putBoolean("CHECKBOX_SOUND_GET", checkbox_sound_get);
					intent_to_signal_lost_put_first_time.putBoolean("CHECKBOX_TOAST", checkbox_toast);
					intent_to_signal_lost_put_first_time.putBoolean("CHECKBOX_TEXTTOSPEECH_LOST", checkbox_texttospeech_lost);
					intent_to_signal_lost_put_first_time.putBoolean("CHECKBOX_TEXTTOSPEECH_GET", checkbox_texttospeech_get);
					intent_to_signal_lost_put_first_time.putBoolean("CHECKBOX_VIBRATE", checkbox_vibrate);
					intent_to_signal_lost_put_first_time.putBoolean("AUTOSTART", autostart);
					intent_to_signal_lost_put_first_time.putString("STR_SIGNAL_LOST", str_signal_lost);
					intent_to_signal_lost_put_first_time.putString("STR_SIGNAL_GET", str_signal_get);
					
					if (new_ringtone_lost)
					{
					intent_to_signal_lost_put_first_time.putString("URI_LOST", uri_lost.toString());					
					intent_to_signal_lost_put_first_time.putBoolean("NEW_RINGTONE_LOST", new_ringtone_lost);
					}
					
					if (new_ringtone_get)
					{
					intent_to_signal_lost_put_first_time.putString("URI_GET", uri_get.toString());					
					intent_to_signal_lost_put_first_time.putBoolean("NEW_RINGTONE_GET", new_ringtone_get);
					}
										

					// From Android O on, the service is started through
					// ContextCompat.startForegroundService; earlier versions use a plain
					// startService.
					if (android.os.Build.VERSION.SDK_INT >= Build.VERSION_CODES.O)
					{	
					Intent startNotifyIntent = new Intent(StartNoSignalConfig.this, SignalLostNotification.class);
					startNotifyIntent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK | Intent.FLAG_ACTIVITY_CLEAR_TASK);
					startNotifyIntent.putExtras(intent_to_signal_lost_put_first_time);
				    ContextCompat.startForegroundService(StartNoSignalConfig.this, startNotifyIntent);					
					}
					else
					{	
					Intent startNotifyIntent = new Intent(StartNoSignalConfig.this, SignalLostNotification.class);
					startNotifyIntent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
					startNotifyIntent.putExtras(intent_to_signal_lost_put_first_time);
					StartNoSignalConfig.this.startService(startNotifyIntent);
					}					
					

					// After 250 ms, onDestroy releases the players, shuts down speech and calls
					// finish.
					new Handler().postDelayed(new Runnable(){
						 @Override
						 public void run() {
							 
								onDestroy();

						 }
						}, 250);						    		
					
		    	  
		    	  
		      } 
	    });				
		
		// Disable stops any running instance, saves the same settings as Enable and sets
		// FROM_NO_SIGNAL. It leaves both start counters untouched and sends no extras.
		bt_disable.setOnClickListener(new View.OnClickListener() {
		      @Override
		      public void onClick(View v) 
		      {
		    	  
		    	  
												    	  	  
					if (isServiceExisted(StartNoSignalConfig.this, "de.melvono.huawei_telnet2.SignalLostNotification") != null) 
					{
										
						Intent stop_signal_lost_service = new Intent(StartNoSignalConfig.this,SignalLostNotification.class);
						stopService(stop_signal_lost_service);
						
					}		    		  
		    	  
					
					
					// These settings are saved even when turning off, so the switches and texts
					// survive for the next visit.
					SharedPreferences shared = StartNoSignalConfig.this.getSharedPreferences(PREF_LOST_NOTI_FILE_NAME, 0);
					SharedPreferences.Editor prefsEditor = shared.edit();

					prefsEditor.putBoolean("CHECKBOX_TOAST", checkbox_toast);					
					prefsEditor.putBoolean("CHECKBOX_SOUND_LOST", checkbox_sound_lost);
					prefsEditor.putBoolean("CHECKBOX_SOUND_GET", checkbox_sound_get);
					prefsEditor.putBoolean("CHECKBOX_TEXTTOSPEECH_LOST", checkbox_texttospeech_lost);
					prefsEditor.putBoolean("CHECKBOX_TEXTTOSPEECH_GET", checkbox_texttospeech_get);
					prefsEditor.putBoolean("CHECKBOX_VIBRATE", checkbox_vibrate);
					prefsEditor.putBoolean("AUTOSTART", autostart);
					
					
					str_signal_lost = et_signal_lost.getText().toString( );
					
					prefsEditor.putString("STR_SIGNAL_LOST", str_signal_lost);	
					
					str_signal_get = et_signal_get.getText().toString( );	
					
					prefsEditor.putString("STR_SIGNAL_GET", str_signal_get);	
					
					if (new_ringtone_lost)
					{
					prefsEditor.putString("URI_LOST", uri_lost.toString());	
					prefsEditor.putBoolean("NEW_RINGTONE_LOST", new_ringtone_lost);
					}
					
					if (new_ringtone_get)
					{
					prefsEditor.putString("URI_GET", uri_get.toString());	
					prefsEditor.putBoolean("NEW_RINGTONE_GET", new_ringtone_get);
					}
					
					// commit makes the settings write finish before the FROM_NO_SIGNAL write
					// below.
					prefsEditor.commit();		    	  
		    	  
				

					SharedPreferences shared_no_signal = StartNoSignalConfig.this.getSharedPreferences(PREF_NO_SIGNAL_FILE_NAME,0);
					SharedPreferences.Editor prefsEditor_no_signal = shared_no_signal.edit();
					prefsEditor_no_signal.putBoolean("FROM_NO_SIGNAL", true);
					prefsEditor_no_signal.commit();		    	  

						// Disable waits 350 ms before calling onDestroy, compared with 250 ms
						// elsewhere.
						new Handler().postDelayed(new Runnable(){
						 @Override
						 public void run() {
							 
								onDestroy();

						 }
						}, 350);					  
		    	  
		      } 
	    });			
	      
	      // From Android M on, each onCreate checks the battery optimization exemption for this
	      // package.
	      if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.M)
	      {
	          Intent intents = new Intent();
	          String packageName = getPackageName();
	          PowerManager pm = (PowerManager) getSystemService(POWER_SERVICE);
	          // While the app is not exempt, the system exemption request screen opens every time
	          // this activity is created.
	          if (!pm.isIgnoringBatteryOptimizations(packageName)) 
	          {
	              intents.setAction(Settings.ACTION_REQUEST_IGNORE_BATTERY_OPTIMIZATIONS);
	              intents.setData(Uri.parse("package:" + packageName));
	              startActivity(intents);
	          }
	      }	      
	    
	}

	/**
	 * Several paths call this directly, not only the lifecycle. The speech engine is stopped
	 * before it is shut down.
	 */
	@Override
	protected void onDestroy() 
	{
		if (talker != null)
		{
			talker.stop();
			talker.shutdown();					
		}
		
		
		// Each stop and release has its own try, so a null player (NullPointerException) or a
		// wrong state (IllegalStateException) for one step doesn't skip the rest.
		try 
		{
			mp_lost.stop();
		} 
		catch (IllegalStateException e) 			
		{
		}
		catch (NullPointerException e) 
		{
		}			
		
		try 
		{
			// Release runs even when stop threw, for example after a completion listener has
			// already released the player.
			mp_lost.release();
		} 
		catch (IllegalStateException e) 			
		{
		}
		catch (NullPointerException e) 
		{
		}		 
		
		
		try 
		{
			mp_get.stop();
		} 
		catch (IllegalStateException e) 			
		{
		}
		catch (NullPointerException e) 
		{
		}			
		
		try 
		{
			mp_get.release();
		} 
		catch (IllegalStateException e) 			
		{
		}
		catch (NullPointerException e) 
		{
		}	
		
		// finish closes the activity, and super.onDestroy completes the base class teardown.
		this.finish();
		super.onDestroy();		
		
	}

	private void startAmimTranslateZoom(Button button)
	{
	    // Both animation helpers load the same scale animation and use a bounce interpolator with
	    // a 1000 ms duration, which replaces the resource's own duration.
	    Animation anim = AnimationUtils.loadAnimation(this, R.anim.scale_ak4);
	    anim.setInterpolator(new BounceInterpolator());
	    anim.setDuration(1000);
    	// Resetting the animation and clearing the view's current one lets a quick second tap
    	// restart the bounce from the beginning.
    	anim.reset();
    	button.clearAnimation();
    	button.startAnimation(anim);	
	}	
	
	private void startAmimTranslateZoomIB(ImageButton imagebutton)
	{
	    // This is the ImageButton version of startAmimTranslateZoom, used by the play and speech
	    // preview buttons.
	    Animation anim = AnimationUtils.loadAnimation(this, R.anim.scale_ak4);
	    anim.setInterpolator(new BounceInterpolator());
	    anim.setDuration(1000);
    	anim.reset();
    	imagebutton.clearAnimation();
    	imagebutton.startAnimation(anim);	
	}	
	
	@Override
	protected void onActivityResult(final int requestCode, final int resultCode,
	        final Intent intent) 
	{

	    // A cancelled picker (any result other than RESULT_OK) leaves the current sound and label
	    // as they were.
	    if (resultCode == Activity.RESULT_OK) 
	    {

	        if (requestCode == 456) {

	            // A null picked URI also leaves the selection unchanged.
	            final Uri pickedUri = intent
	                    .getParcelableExtra(RingtoneManager.EXTRA_RINGTONE_PICKED_URI);

	            if (pickedUri != null) 
	            {
	                // Ringtone changed
	            	
	                this.uri_lost = pickedUri;
	                // Marking the sound as picked makes previews, Enable and Disable use uri_lost
	                // instead of the default sound.
	                this.new_ringtone_lost = true;
	                
	    	        NumberFormat f = NumberFormat.getInstance();
	    	        f.setMaximumFractionDigits(2);
					TextView textview_seconds_lost = (TextView) findViewById(R.id.textview_seconds_lost);
					MediaPlayer mp_lost_t = MediaPlayer.create(StartNoSignalConfig.this, uri_lost);
					// The duration starts at 0, so a URI that MediaPlayer can't open shows "0"
					// followed by the seconds text instead of throwing.
					float seconds_lost_t = 0;
					if (mp_lost_t != null)
					{
						seconds_lost_t = mp_lost_t.getDuration() / 1000.0f;
						mp_lost_t.release();
					}
					// This uses the same modulo-60 display as onCreate: 62300 ms gives 62.3 and
					// then shows 2.3.
					seconds_lost_t = seconds_lost_t % 60;
					String display = f.format(seconds_lost_t);
	                textview_seconds_lost.setText(display + " " + getString(R.string.str_sec));
	                
	                
		            SharedPreferences shared = StartNoSignalConfig.this.getSharedPreferences(PREF_LOST_NOTI_FILE_NAME, 0);
		    		SharedPreferences.Editor prefsEditor = shared.edit();	                
	                // The pick is saved at once, so it survives even if the user leaves without
	                // pressing Enable.
	                prefsEditor.putString("URI_LOST", uri_lost.toString());
	                prefsEditor.putBoolean("NEW_RINGTONE_LOST", new_ringtone_lost);  
	                prefsEditor.commit();
	            }
	            
	            
	        }
	        else if (requestCode == 789) {

	            final Uri pickedUri = intent
	                    .getParcelableExtra(RingtoneManager.EXTRA_RINGTONE_PICKED_URI);

	            if (pickedUri != null) 
	            {
	                // Ringtone changed
	            	
	            	uri_get = pickedUri;
	            	// The get pick mirrors the lost one: it sets the URI and flag, updates the
	            	// duration label and stores URI_GET and NEW_RINGTONE_GET.
	            	new_ringtone_get = true;
	            	
	    	        NumberFormat f = NumberFormat.getInstance();
	    	        f.setMaximumFractionDigits(2);
					TextView textview_seconds_get = (TextView) findViewById(R.id.textview_seconds_get);
					MediaPlayer mp_get_t = MediaPlayer.create(StartNoSignalConfig.this, uri_get);
					float seconds_get_t = 0;
					if (mp_get_t != null)
					{
						seconds_get_t = mp_get_t.getDuration() / 1000.0f;
						mp_get_t.release();
					}
					seconds_get_t = seconds_get_t % 60;
					String display = f.format(seconds_get_t);
				    textview_seconds_get.setText(display + " " + getString(R.string.str_sec));	            		                
	                

	                
		            SharedPreferences shared = StartNoSignalConfig.this.getSharedPreferences(PREF_LOST_NOTI_FILE_NAME, 0);
		    		SharedPreferences.Editor prefsEditor = shared.edit();	                
	                prefsEditor.putString("URI_GET", uri_get.toString());
	                prefsEditor.putBoolean("NEW_RINGTONE_GET", new_ringtone_get);    
	                prefsEditor.commit();
	            }
	        }
	    }
	}	
	
	/**
	 * The activity's own init callback does nothing; each engine built in say() reports to its own
	 * anonymous listener.
	 */
	@Override
	public void onInit(int arg0) 
	{
		
	}		

	/**
	 * Each call shuts down the previous engine and builds a new one in talker, which onDestroy
	 * stops and shuts down. The text is spoken only once the engine reports SUCCESS.
	 */
	private void say(final String greeting) 
	{
		
		if (talker != null)
		{
			talker.shutdown();
		}
		talker = new TextToSpeech(StartNoSignalConfig.this, new TextToSpeech.OnInitListener() {
			@Override
			public void onInit(int status) 
			{
				// Only a SUCCESS status speaks the text; any other status shows the engine error
				// toast instead.
				if (status == TextToSpeech.SUCCESS)
				{
					
					 // From Lollipop on, the four-argument speak is used with no parameters and no
					 // utterance id; older versions use the three-argument form. QUEUE_FLUSH drops
					 // anything still queued.
					 if (android.os.Build.VERSION.SDK_INT >= Build.VERSION_CODES.LOLLIPOP) 
					 {				
							 talker.speak(greeting, TextToSpeech.QUEUE_FLUSH, null, null);

					    }
					    else
					    {
					    talker.speak(greeting, TextToSpeech.QUEUE_FLUSH, null);
					    }			
						
				}
				else
				{
					// The toast shows a leading space followed by the engine error string.
					Toast.makeText(StartNoSignalConfig.this, " " + getString(R.string.str_error_text_to_speech_engine),Toast.LENGTH_LONG).show();
				}
			}
		});

	}	

//****************************************************************************************************************
		 
	  public static ComponentName isServiceExisted(Context context, String className) 
	  {
	  // Returns the component of the first running service whose class name equals className
	  // exactly, or null if none matches. Both Enable and Disable use it to decide whether to call
	  // stopService.
	  ActivityManager am = (ActivityManager) context.getSystemService(Context.ACTIVITY_SERVICE);
	  // Passing Integer.MAX_VALUE asks for the whole list without a count limit. Since Android
	  // 8.0, this call returns only the caller's own services.
	  List<ActivityManager.RunningServiceInfo> serviceList = am.getRunningServices(Integer.MAX_VALUE);
	  // An empty service list returns null before the loop.
	  if (!(serviceList.size() > 0)) 
	  {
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

//****************************************************************************************************************  
	    
	    @TargetApi(Build.VERSION_CODES.KITKAT)
		private void setTranslucentStatus(boolean on) {
	        // Sets or clears only the translucent status bit in the window's layout flags and
	        // leaves the other flags unchanged.
	        Window win = getWindow();
	        WindowManager.LayoutParams winParams = win.getAttributes();
	        final int bits = WindowManager.LayoutParams.FLAG_TRANSLUCENT_STATUS;
	        if (on) {
	            // OR sets the bit, and AND with its complement clears it.
	            winParams.flags |= bits;
	        } else {
	            winParams.flags &= ~bits;
	        }
	        // The changed attributes take effect only after being written back to the window.
	        win.setAttributes(winParams);
	    }	

	    
//****************************************************************************************************************

	    private void myToast(String infotext,int dur,int icon) 
		{
		    // Builds a toast from a custom view: a vertical, centered layout with one centered
		    // text line.
		    Toast mytoast = new Toast(getBaseContext());
		    
		    LinearLayout ll_toast = new LinearLayout(getBaseContext());
		    
			// If loading the background image runs out of memory, the error is swallowed and the
			// toast is shown without a background.
			try
			{
		    ll_toast.setBackgroundResource(R.drawable.toast_back);
			}catch (java.lang.OutOfMemoryError e)
			{
		    	
			}
		    ll_toast.setOrientation(LinearLayout.VERTICAL); // vertikal ausrichten
	        ll_toast.setGravity(Gravity.CENTER);   
	        ll_toast.setPadding(20, 0, 20, 0);
		    
	        TextView tv = new TextView(getBaseContext());
	        
	        tv.setGravity(Gravity.CENTER_HORIZONTAL);
	        // The text color is a fixed packed color int.
	        tv.setTextColor(-2236963);
	        tv.setText(infotext);
	        
	        ll_toast.addView(tv); // add the text in layout		    

	        
		    // set the text view
		    
		    mytoast.setView(ll_toast);
		    
		    // A duration of 0 means a short toast; any other value, such as the 1 passed by
		    // Enable, means a long one.
		    if (dur == 0)
		    {
		    mytoast.setDuration(Toast.LENGTH_SHORT);	
		    }
		    else
		    {
		    mytoast.setDuration(Toast.LENGTH_LONG);	    	
		    }
		    mytoast.show();		
		}    	

}
