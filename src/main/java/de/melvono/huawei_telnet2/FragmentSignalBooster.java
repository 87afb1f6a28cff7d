/*
 * Runs a timed on-screen sequence. A click on the start button picks a random duration and
 * animates a circular progress bar to 100% over that time. It also posts delayed steps that swap
 * the block image and subtitle, switch Wi-Fi off and on again if it was on, and on API 16 and
 * below flip airplane mode twice, two seconds apart. The refresh_runs flag is shared by the click
 * handler, the last posted step and the pause and resume callbacks, and it blocks a second run
 * while set. After 1.2 seconds the view also fades out the image held in TelnetActivity.fl_image.
 */
package de.melvono.huawei_telnet2;

import android.app.Activity;
import android.content.ContentResolver;
import android.content.Context;
import android.content.Intent;
import android.content.res.Configuration;
import android.net.wifi.WifiManager;
import android.os.Build;
import android.os.Bundle;
import android.os.Handler;
import android.os.Looper;
import android.provider.Settings;
import android.view.LayoutInflater;
import android.view.Menu;
import android.view.MenuInflater;
import android.view.MenuItem;
import android.view.View;
import android.view.ViewGroup;
import android.view.animation.AccelerateInterpolator;
import android.view.animation.Animation;
import android.view.animation.AnimationUtils;
import android.widget.ImageView;

import androidx.fragment.app.Fragment;

import java.util.Random;

public class FragmentSignalBooster extends Fragment {
	
	private String TAG = "NetworkSignalInfoPro";

	private View rootView = null;
	
	private RippleView bu_start = null;
	
	/**
	 * Drawn as 1 to 6 on each click before showBlocks runs; it selects the duration and shifts
	 * several step delays by ergebnis * 100 ms.
	 */
	private  int ergebnis = 2;
	
	/**
	 * Set by the click handler, cleared by the last step posted in showBlocks and also in onPause
	 * and onResume.
	 */
	private boolean refresh_runs = false;
	
	private CircularProgressBar cp_progress = null;
	
	private RandomCreator random = new RandomCreator();
	
	/**
	 * Run length in ms, overwritten on each click with one of the six values below according to
	 * ergebnis, from 11000 for 1 up to 17000 for 6.
	 */
	private int time_in_millies    = 14000;
	private int time_in_millies_01 = 11000;
	private int time_in_millies_02 = 12000;
	private int time_in_millies_03 = 13000;
	private int time_in_millies_04 = 14000;
	private int time_in_millies_05 = 16000;
	private int time_in_millies_06 = 17000;
	 
	private WifiManager wifiManager = null;
	
	private boolean wifiEnabled = false;
	
	private Context boosterContext = null;
	
	private Activity myActivity = null;
	
	/**
	 * Each newInstance call replaces this reference, so getInstance returns the most recently
	 * created instance and only creates one when none exists yet.
	 */
	public static FragmentSignalBooster signalBoosterFragment = null; 
	
    ///////////////////////////////////////////////////////////////////////
	/* Pattern for a singleton */
	
	
	public static FragmentSignalBooster newInstance(int num) {
		signalBoosterFragment = new FragmentSignalBooster();
	    return (signalBoosterFragment);
	}
	
	
    /**
     * Get the fragment singleton.
     */
    public static FragmentSignalBooster getInstance() {
    	if (FragmentSignalBooster.signalBoosterFragment == null) {
    		FragmentSignalBooster.signalBoosterFragment = new FragmentSignalBooster();
        } 
        return(FragmentSignalBooster.signalBoosterFragment);
    }
    ///////////////////////////////////////////////////////////////////////
    
	
	
	public static FragmentSignalBooster newInstance(String text) {
		signalBoosterFragment = new FragmentSignalBooster();
		return (signalBoosterFragment);
	}
	
	/**
	 * Animates from 0 to progress_to over timer_msec ms and writes each reported value into the
	 * title as a percentage, e.g. 42 becomes "42%".
	 */
	private void setCircularProgress(final CircularProgressBar progressBar, int progress_to ,int timer_msec){
	  progressBar.animateProgressTo(0, progress_to, timer_msec, new CircularProgressBar.ProgressAnimationListener(){

	   @Override
	   public void onAnimationFinish() {
	   }

	   @Override
	   public void onAnimationProgress(int progress) {
	    progressBar.setTitle(progress+"%");
	   }

	   @Override
	   public void onAnimationStart() {
	   }

	  });
	 }
	
	
	private class RandomCreator{

		   // Sleeps briefly so that the time-based seed differs between calls
		   public int getRandomInt(int min, int max) {
			 // The sleep blocks the caller's thread for 15 ms, which for the click handler is the
			 // UI thread.
			 try {
				Thread.sleep(15);
			 } catch (InterruptedException e) {
				e.printStackTrace();
			 }
			 Random rand = new Random(System.currentTimeMillis());
			 // nextInt(max - min + 1) + min covers both bounds: for (1, 6), nextInt(6) gives 0..5,
			 // so the result is 1..6.
			 return rand.nextInt((max - min) + 1) + min;
			}
	 } 
	
	
	/**
	 * All steps are timed as multiples of delta = time_in_millies / 7, some shifted by ergebnis *
	 * 100 ms. Example: ergebnis 3 gives 13000 ms and delta 1857, so the steps fire at 1857, 3414,
	 * 5571, 7728, 8985, 10842 and 12642 ms.
	 */
	private void showBlocks(final Context context){
		
		wifiEnabled = false;
		wifiManager = (WifiManager) context.getSystemService(Context.WIFI_SERVICE);
		// Wi-Fi state is read once here; the later steps turn Wi-Fi off and back on only if it was
		// on at this point.
		final boolean runWifiEnabled = wifiManager.isWifiEnabled();
		wifiEnabled = runWifiEnabled;
		final ImageView   iv_blocks = (ImageView) rootView.findViewById(R.id.imageview_start);
		
		int delta = (time_in_millies)/7;
		
		cp_progress.setSubTitle(context.getString(R.string.str_start));
		setCircularProgress(cp_progress, 100, time_in_millies);
		
		new Handler().postDelayed(new Runnable() {
 			@Override
 			public void run() {
 				iv_blocks.setImageResource(R.drawable.pic_02);
 				cp_progress.setSubTitle(context.getString(R.string.str_disconnect));
 				if (runWifiEnabled) {
 					wifiManager.setWifiEnabled(false);
 				}
 			}
 		}, delta);
		
		new Handler().postDelayed(new Runnable() {
 			@Override
 			public void run() {
 				iv_blocks.setImageResource(R.drawable.pic_02);
 				cp_progress.setSubTitle(context.getString(R.string.str_initialize));
 			}
 		}, (2* delta) - ergebnis * 100);
        
		new Handler().postDelayed(new Runnable() {
 			@Override
 			public void run() {
 				iv_blocks.setImageResource(R.drawable.pic_03);
 			}
 		}, (3* delta));
        
		// This reconnect step re-enables Wi-Fi only when the first step disabled it.
		new Handler().postDelayed(new Runnable() {
 			@Override
 			public void run() {
 				iv_blocks.setImageResource(R.drawable.pic_04);
 				cp_progress.setSubTitle(context.getString(R.string.str_reconnect));
 				if (runWifiEnabled) {
 					wifiManager.setWifiEnabled(true);
 				}
 			}
 		}, (4* delta) + ergebnis * 100);
        
		new Handler().postDelayed(new Runnable() {
 			@Override
 			public void run() {
 				iv_blocks.setImageResource(R.drawable.pic_05);
 			}
 		}, (5* delta) - ergebnis * 100);
                     
		new Handler().postDelayed(new Runnable() {
 			@Override
 			public void run() {
 				iv_blocks.setImageResource(R.drawable.pic_06);
 				cp_progress.setSubTitle(context.getString(R.string.str_finish));
 				// The flag stays set until the final reset step, so the button cannot start a
 				// new run while the last image change is still pending.
 			}
 		}, (6* delta) - ergebnis * 100);
        
        // This step fires 1500 ms after the 6 * delta mark, independent of ergebnis, and re-arms
        // the start button.
        new Handler().postDelayed(new Runnable() {
 			@Override
 			public void run() {
 				iv_blocks.setImageResource(R.drawable.pic_01);
 				refresh_runs = false;
 			}
 		}, (6* delta) + 1500);
        
        
    }
	
	  /**
	   * run reads the current setting, writes the opposite value (0 when on, 1 when off),
	   * broadcasts the action with state set to the new value, and returns true in every case.
	   */
	  public static class AirplaneModeService {

	     
	        @SuppressWarnings("deprecation")
			public boolean run(Context context) {
	            
	                boolean enabled = isAirplaneModeOn(context);
	                setSettings(context, enabled?0:1);
	                Intent intent = new Intent("android.intent.action.AIRPLANE_MODE");
	                intent.putExtra("state", !enabled);
	                context.sendBroadcast(intent);
	                return true;
	        }

	        /**
	         * Reads Settings.System below API 17 and Settings.Global from 17 on; a missing value
	         * defaults to 0, which counts as off.
	         */
	        public static boolean isAirplaneModeOn(Context context) {
	            int mode;
	            if (Build.VERSION.SDK_INT<17) {
	                mode=  Settings.System.getInt(context.getContentResolver(), Settings.System.AIRPLANE_MODE_ON, 0);
	                return mode != 0;
	            }else {
	                mode = Settings.Global.getInt(context.getContentResolver(), Settings.Global.AIRPLANE_MODE_ON, 0);
	                return mode != 0;
	            }
	        }

	        public static void setSettings(Context context, int value) {
	            if (Build.VERSION.SDK_INT<17) {
	                Settings.System.putInt(context.getContentResolver(), Settings.System.AIRPLANE_MODE_ON, value);
	            }else {
	                Settings.Global.putInt(context.getContentResolver(), Settings.Global.AIRPLANE_MODE_ON, value);
	            }
	        }
	    }
	  
	  
	  
	  
	  /**
	   * Only acts on API 16 and below, where it flips the setting and broadcasts
	   * ACTION_AIRPLANE_MODE_CHANGED with the new state. The click handler calls it twice, 2000 ms
	   * apart, so the second call flips the setting back.
	   */
	  @SuppressWarnings("deprecation")
	  public void airplaneModeOn(Context context)
	    {

	    	if (Build.VERSION.SDK_INT <= 16) {
	        ContentResolver contentResolver = context.getContentResolver();
	        boolean isEnabled = Settings.System.getInt(contentResolver,
	                Settings.System.AIRPLANE_MODE_ON, 0) == 1;
	        // toggle the airplane mode setting
	        Settings.System.putInt(context.getContentResolver(),
	                Settings.System.AIRPLANE_MODE_ON, isEnabled ? 0 : 1);

	        Intent intent = new Intent(Intent.ACTION_AIRPLANE_MODE_CHANGED);
	        intent.putExtra("state", !isEnabled);
	        context.sendBroadcast(intent);
	  }


	    }
	
	
	
    ///////////////////////////////////////////////////////////////////////
	/* interface for the actionBar */
	
	
	@Override
	  public void onCreateOptionsMenu(Menu menu, MenuInflater inflater) {
	    super.onCreateOptionsMenu(menu, inflater);
	  }
	  
	  
	  /**
	   * Returning false leaves every item unconsumed, so other handlers may take it.
	   */
	  @Override
	  public boolean onOptionsItemSelected(MenuItem item) {
	      item.getItemId();
	      return false;
      }
	  
	  /* end of interface for the actionBar */
	  ///////////////////////////////////////////////////////////////////////
	
   
  	
	
	@Override
    public void onPause() {
	  
	  // Because the flag is cleared here and in onResume, a click after returning can start a new
	  // run while steps from an earlier run are still pending.
	  refresh_runs = false;
	  super.onPause();
    }
    
	@SuppressWarnings("deprecation")
	@Override
    public void onDestroy() {
	  super.onDestroy();
    }
    
   
    
	@Override
    public void onResume() {
		
	  refresh_runs = false;  
	  super.onResume();
   
    }
	
	@Override
	public void onConfigurationChanged(Configuration newConfig) {
		super.onConfigurationChanged(newConfig);
	}

	@Override
	public View onCreateView(final LayoutInflater inflater, final ViewGroup container, Bundle savedInstanceState) {

		super.onCreateView(inflater, container, savedInstanceState);
		// Without a container no view is built, and rootView, bu_start and cp_progress stay unset.
		if (container == null) {
			return null;
		}
		
		boosterContext  = container.getContext();
		myActivity = this.getActivity();
		
		rootView  = inflater.inflate(R.layout.main_signal_booster,container, false);

		bu_start  = (RippleView) rootView.findViewById(R.id.button_start);
        cp_progress = (CircularProgressBar) rootView.findViewById(R.id.circularprogressbar_01);
		
		bu_start.setOnClickListener(new View.OnClickListener() {
	        @Override
		    public void onClick(View view) {
	        	// Clicks are ignored while refresh_runs is set. Otherwise ergebnis picks the
	        	// duration, e.g. 5 gives 16000 ms.
	        	if (!refresh_runs) {
	        	  refresh_runs = true;
	        	  ergebnis = random.getRandomInt(1, 6);
	        	  if (ergebnis ==1){
	 	        	 time_in_millies = time_in_millies_01;
	 	          }else if (ergebnis ==2){
	 	        	 time_in_millies = time_in_millies_02; 
	 	          }else if (ergebnis ==3){
		 	        time_in_millies = time_in_millies_03; 
		 	      }else if (ergebnis ==4){
			 	    time_in_millies = time_in_millies_04; 
			 	  }else if (ergebnis ==5){
			 		time_in_millies = time_in_millies_05;
			 	  }else if (ergebnis ==6){
			 		time_in_millies = time_in_millies_06;
			 	  } else {
			 		time_in_millies = 14000;  
			 	  }  
	        	  
	        	  // showBlocks starts the timed steps while airplane mode is flipped now and again
	        	  // 2000 ms later.
	        	  showBlocks(boosterContext);
	        	  airplaneModeOn(boosterContext);
	        	  new Handler().postDelayed(new Runnable() {
	        		  @Override
	        		  public void run() {
	        			  airplaneModeOn(boosterContext);
	        		  }
	        	  }, 2000);
	        	  
		    	}
	        }
	    });
		
		
		final Handler h = new Handler(Looper.getMainLooper());
		final long delay = 1200L; // 1.2 sec
		
		h.postDelayed(new Runnable() {
		  @Override
		  public void run() {
		    startAmimFadeOutActionBarImage(TelnetActivity.fl_image); 
		  }
		}, delay);
		
		
		return rootView;
	}
	
	
	/**
	 * The fill-after setting keeps the faded frame until the end callback sets the view to GONE,
	 * so it stops taking layout space.
	 */
	private void startAmimFadeOutActionBarImage(final View view) 
	{
        Animation fadeOut = AnimationUtils.loadAnimation(TelnetActivity.context, R.anim.fade_out);// create the animation
        
        fadeOut.reset();
        fadeOut.setInterpolator(new AccelerateInterpolator());
        fadeOut.setFillEnabled(true); //make animation persist
        fadeOut.setFillAfter(true); //apply the animation results
        
        fadeOut.setAnimationListener(new Animation.AnimationListener() 
        {
            @Override
            public void onAnimationStart(Animation animation) 
            {
            }
            @Override
            public void onAnimationRepeat(Animation animation) 
            {
                // Not used
            }
            @Override
            public void onAnimationEnd(Animation animation) 
            {
            	// when the fade out animation is finished, hide the view
                view.setVisibility(View.GONE);
            }
        });
        
        view.startAnimation(fadeOut);
    }

}
