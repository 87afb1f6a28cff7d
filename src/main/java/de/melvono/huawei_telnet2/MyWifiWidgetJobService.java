/*
 * Keeps widgets supplied with the current Wi-Fi frequency and channel through a job that
 * reschedules itself. schedule queues a persisted one-off job, 2.5 to 5 s away with the screen on
 * and 5 to 10 s away with it off. When the screen is on, onStartJob reads the connection frequency
 * into static fields, broadcasts them to the three widget providers and calls schedule again. If
 * the screen is on and none of the three providers holds a widget, the job cancels itself instead
 * and the loop ends. The static channel and frequency fields are shared state read by
 * sendWidgetBroadcast and onConfigurationChanged.
 */
package de.melvono.huawei_telnet2;

import android.annotation.SuppressLint;
import android.app.job.JobInfo;
import android.app.job.JobParameters;
import android.app.job.JobScheduler;
import android.app.job.JobService;
import android.appwidget.AppWidgetManager;
import android.appwidget.AppWidgetProvider;
import android.content.ComponentName;
import android.content.Context;
import android.content.Intent;
import android.content.res.Configuration;
import android.hardware.display.DisplayManager;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.net.wifi.ScanResult;
import android.net.wifi.WifiInfo;
import android.net.wifi.WifiManager;
import android.os.Build;
import android.os.PowerManager;
import android.view.Display;

import java.util.List;

@SuppressLint("NewApi")
public class MyWifiWidgetJobService extends JobService {

	private static final int JOB_ID = 101;
	private static final int ONE_SEC = 1000;
	private static final int TWO_SEC = 2500;
	private static final int FIVE_SEC = 5000;
	private static final int TWENTY_SEC = 20000;
	private static final int ONE_MIN = 60000;
	private static JobScheduler jobScheduler = null;
	private JobParameters myJobParameters = null;

    static String TAG = "NetworkSignalInfoPro";
	
	public static String COUNTER_UPDATE_FROM_SERVICE = "de.melvono.huawei_telnet2.COUNTER_UPDATE";
	
	private static WifiInfo wifiInfo = null;
	private static WifiManager my_wifiManager = null;
	private static List<ScanResult> results;
	private static List<ScanResult> old_results = null;
	private static NetworkInfo.DetailedState netzStatus;
	private static ConnectivityManager connManager = null;
	
	@SuppressWarnings("unused")
	private static int zaehler = 0;

	private static int wlan_scann_refresh = 11;
	
	private static Context  context = null;
	
	private static int myWifiChannel = 0;
	private static int myWifiFrequency = 0;
	

	/**
	 * Both branches enqueue the same JOB_ID, so each call replaces a pending job rather than
	 * adding one. Only the window differs: TWO_SEC (2500 ms) to FIVE_SEC with the screen on, and
	 * FIVE_SEC to 10000 ms with it off.
	 */
	public static void schedule(Context context) {

		if (isScreenOn(context)) {
			// screen on: job runs with the short interval
			ComponentName serviceName = new ComponentName(context,
					MyWifiWidgetJobService.class);
			JobInfo.Builder builder = new JobInfo.Builder(JOB_ID, serviceName)
					.setPersisted(true).setMinimumLatency(TWO_SEC)
					.setOverrideDeadline(FIVE_SEC);
			jobScheduler = (JobScheduler) context
					.getSystemService(Context.JOB_SCHEDULER_SERVICE);
			jobScheduler.schedule(builder.build());
		} else {
			// screen off: job runs with the longer interval
			ComponentName serviceName = new ComponentName(context,
					MyWifiWidgetJobService.class);
			JobInfo.Builder builder = new JobInfo.Builder(JOB_ID, serviceName)
					.setPersisted(true).setMinimumLatency(FIVE_SEC)
					.setOverrideDeadline(10000);
			jobScheduler = (JobScheduler) context
					.getSystemService(Context.JOB_SCHEDULER_SERVICE);
			jobScheduler.schedule(builder.build());
		}
	}

	@Override
	public boolean onStartJob(JobParameters params) {

		// The service is kept in the static context so onStopJob and the static helpers can use
		// it.
		context = this; 
		
		myJobParameters = params;

		// With the screen off there is no Wi-Fi read and no widget check; the job only reschedules
		// with the longer window.
		if (isScreenOn(this)) {
		  scanWifiNet(context);
		  if (!getWidgetAnzahl(this.getApplicationContext())) {
			// When no widget is placed, this cancels its own job and returns without rescheduling,
			// which ends the loop.
			onStopJob(params);
			return false;
		  }
		  sendBroadcastToAllExistsWidgets(MyWifiWidgetJobService.context);
		}

		schedule(MyWifiWidgetJobService.context);
		// Returning false tells the scheduler the work finished inside this call.
		return false;
	}

	/**
	 * Sends an explicit broadcast to the given provider with the update action, all its widget
	 * ids, and channel and frequency as decimal strings. For example, channel 6 is sent as "6",
	 * and both values are "0" when Wi-Fi was disabled at the last read.
	 */
	public static void sendWidgetBroadcast(Context context,
			Class<? extends AppWidgetProvider> myClass) {

		Intent intent = new Intent(context, myClass);
		intent.setAction(MyWifiWidgetJobService.COUNTER_UPDATE_FROM_SERVICE);
		int ids[] = AppWidgetManager.getInstance(context)
				.getAppWidgetIds(new ComponentName(context, myClass));
		intent.putExtra(AppWidgetManager.EXTRA_APPWIDGET_IDS, ids);
		
		intent.putExtra("WIFI_CHANNEL", Integer.toString(MyWifiWidgetJobService.myWifiChannel));
		intent.putExtra("WIFI_FREQUENCY", Integer.toString(MyWifiWidgetJobService.myWifiFrequency));
		context.sendBroadcast(intent);
	}

	/**
	 * Cancels the job and reports it finished only when no widget remains, returning false. With
	 * widgets present it returns true, which asks the scheduler to reschedule the job when the
	 * system stops it.
	 */
	@Override
	public boolean onStopJob(JobParameters params) {
		
		if (!getWidgetAnzahl(MyWifiWidgetJobService.context)) {
			if (jobScheduler != null) {
				jobScheduler.cancel(JOB_ID);
			}
			jobFinished(params, false);
			return false;
		} else {
			return true;
		}
	}
	
	
	
	/**
	 * From API 20, any display whose state is not STATE_OFF, including a dozing one, counts as on.
	 * Older versions use PowerManager.isScreenOn.
	 */
	public static boolean isScreenOn(Context context) {
	    if (Build.VERSION.SDK_INT >= 20) {
	        // API 20
	        DisplayManager dm = (DisplayManager) context.getSystemService(Context.DISPLAY_SERVICE);
	        for (Display display : dm.getDisplays()) {
	            if (display.getState() != Display.STATE_OFF) {
	                return true;
	            }
	        }
	        return false;
	    } else {
	        PowerManager pm = (PowerManager) context.getSystemService(Context.POWER_SERVICE);
	        return pm.isScreenOn();
	    }
	}
	
	
	private void scanWifiNet(Context context) {

		// Both values are reset first, so with Wi-Fi disabled or below API 21 the widgets receive
		// 0 for both.
		myWifiChannel = 0;
		myWifiFrequency = 0;
		
		my_wifiManager = (WifiManager) this.getApplicationContext()
				.getSystemService(Context.WIFI_SERVICE);

		wifiInfo = my_wifiManager.getConnectionInfo();

		if (my_wifiManager.isWifiEnabled() == false) {
			return;
		}		

		if (Build.VERSION.SDK_INT >= 21) {
			myWifiFrequency = wifiInfo.getFrequency();
			myWifiChannel = getWifichannel(myWifiFrequency);
		}
	}
	
	/**
	 * Matches the frequency in MHz exactly, e.g. 2437 gives 6 and 5180 gives 36. An input of -1,
	 * or any frequency not listed such as 0, gives -1.
	 */
	private static int getWifichannel(int frequency) {
		if (frequency == -1) return -1;
		int channel = -1;
		if (frequency == 2412) {
			channel = 1;
		} else if (frequency == 2417) {
			channel = 2;
		} else if (frequency == 2422) {
			channel = 3;
		} else if (frequency == 2427) {
			channel = 4;
		} else if (frequency == 2432) {
			channel = 5;
		} else if (frequency == 2437) {
			channel = 6;
		} else if (frequency == 2442) {
			channel = 7;
		} else if (frequency == 2447) {
			channel = 8;
		} else if (frequency == 2452) {
			channel = 9;
		} else if (frequency == 2457) {
			channel = 10;
		} else if (frequency == 2462) {
			channel = 11;
		} else if (frequency == 2467) {
			channel = 12;
		} else if (frequency == 2472) {
			channel = 13;
		} else if (frequency == 2484) {
			channel = 14;
		} else if (frequency == 5180) {
			channel = 36;
		} else if (frequency == 5200) {
			channel = 40;
		} else if (frequency == 5220) {
			channel = 44;
		} else if (frequency == 5240) {
			channel = 48;
		} else if (frequency == 5260) {
			channel = 52;
		} else if (frequency == 5280) {
			channel = 56;
		} else if (frequency == 5300) {
			channel = 60;
		} else if (frequency == 5320) {
			channel = 64;
		} else if (frequency == 5500) {
			channel = 100;
		} else if (frequency == 5520) {
			channel = 104;
		} else if (frequency == 5540) {
			channel = 108;
		} else if (frequency == 5560) {
			channel = 112;
		} else if (frequency == 5580) {
			channel = 116;
		} else if (frequency == 5600) {
			channel = 120;
		} else if (frequency == 5620) {
			channel = 124;
		} else if (frequency == 5640) {
			channel = 128;
		} else if (frequency == 5660) {
			channel = 132;
		} else if (frequency == 5680) {
			channel = 136;
		} else if (frequency == 5700) {
			channel = 140;
		} else if (frequency == 5735) {
			channel = 147;
		} else if (frequency == 5745) {
			channel = 149;
		} else if (frequency == 5755) {
			channel = 151;
		} else if (frequency == 5765) {
			channel = 153;
		} else if (frequency == 5775) {
			channel = 155;
		} else if (frequency == 5785) {
			channel = 157;
		} else if (frequency == 5795) {
			channel = 159;
		} else if (frequency == 5805) {
			channel = 161;
		} else if (frequency == 5815) {
			channel = 163;
		} else if (frequency == 5825) {
			channel = 165;
		} else if (frequency == 5835) {
			channel = 167;
		} else if (frequency == 5855) {
			channel = 171;
		}
		
		return channel;
	}
	
	/**
	 * True when the three providers together hold at least one widget id; a null array adds
	 * nothing to the count.
	 */
	public boolean getWidgetAnzahl(Context context) {
		int count = 0;
	    AppWidgetManager appWidgetManager = AppWidgetManager.getInstance(context);
	    int ids [] = appWidgetManager.getAppWidgetIds(new ComponentName(context, "de.melvono.huawei_telnet2.MyWidgetProviderWifi22"));
	    if (ids != null){
	      count = count + ids.length;
	    }
	    ids = appWidgetManager.getAppWidgetIds(new ComponentName(context, "de.melvono.huawei_telnet2.MyWidgetProviderWifi21"));
	    if (ids != null){
		   count = count + ids.length;
	    }
	    ids = appWidgetManager.getAppWidgetIds(new ComponentName(context, "de.melvono.huawei_telnet2.MyWidgetProviderWifi11"));
	    if (ids != null){
		   count = count + ids.length;
	    }
	    if ( count > 0 ) { 
	      return true;
	    }
	    return false;
	}
	
	/**
	 * Broadcasts to each of MyWidgetProviderWifi11, MyWidgetProviderWifi21 and
	 * MyWidgetProviderWifi22, in that order, whose id array is not null, even when that array is
	 * empty.
	 */
	public static void sendBroadcastToAllExistsWidgets(Context context) {

		AppWidgetManager appWidgetManager = AppWidgetManager
				.getInstance(context);
		int ids[];
		ids = appWidgetManager.getAppWidgetIds(new ComponentName(context,
				"de.melvono.huawei_telnet2.MyWidgetProviderWifi11"));
		if (ids != null) {

			MyWifiWidgetJobService.sendWidgetBroadcast(context,
					MyWidgetProviderWifi11.class);
		}
		ids = appWidgetManager.getAppWidgetIds(new ComponentName(context,
				"de.melvono.huawei_telnet2.MyWidgetProviderWifi21"));
		if (ids != null) {

			MyWifiWidgetJobService.sendWidgetBroadcast(context,
					MyWidgetProviderWifi21.class);
		}
		ids = appWidgetManager.getAppWidgetIds(new ComponentName(context,
				"de.melvono.huawei_telnet2.MyWidgetProviderWifi22"));
		if (ids != null) {

			MyWifiWidgetJobService.sendWidgetBroadcast(context,
					MyWidgetProviderWifi22.class);
		}
	}
	
	@Override
	public void onConfigurationChanged(Configuration newConfig) {

		// This broadcast is implicit: it carries only the action and the last channel and
		// frequency, with no target class or widget ids.
		Intent intent = new Intent(MyWifiWidgetJobService.COUNTER_UPDATE_FROM_SERVICE);
		intent.putExtra("WIFI_CHANNEL", Integer.toString(myWifiChannel));
		intent.putExtra("WIFI_FREQUENCY", Integer.toString(myWifiFrequency));
		sendBroadcast(intent);
	}

}
