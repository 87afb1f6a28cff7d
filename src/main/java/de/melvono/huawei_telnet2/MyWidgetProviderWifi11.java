/*
 * Draws a 1x1 home-screen widget that shows the current Wi-Fi signal as a bar image, a dBm reading
 * and an optional percentage, styled from a shared-preferences file. Broadcasts arrive in
 * onReceive or onUpdate. Depending on the action and the screen state, these start a background
 * Wi-Fi service. Then, for each placed widget, they call updateAppWidget to rebuild the whole view
 * from the preferences and the live Wi-Fi state, and afterwards merge in click handlers that open
 * the Telnet activity and the widget's config screen. updateAppWidget asks whichConnection which
 * network is up, maps the RSSI onto a 0 to 41 scale and hands it to one of three bar-image
 * pickers. The static WifiManager and WifiInfo fields are overwritten on every refresh.
 */
package de.melvono.huawei_telnet2;

import android.app.PendingIntent;
import android.appwidget.AppWidgetManager;
import android.appwidget.AppWidgetProvider;
import android.content.ComponentName;
import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.net.wifi.WifiInfo;
import android.net.wifi.WifiManager;
import android.os.Build;
import android.os.PowerManager;
import android.widget.RemoteViews;

import androidx.core.app.JobIntentService;

public class MyWidgetProviderWifi11 extends AppWidgetProvider {

	/**
	 * Custom action that onReceive handles by rebuilding every placed widget and reattaching both
	 * click handlers, without starting the Wi-Fi service.
	 */
	public static String COUNTER_UPDATE_FROM_SERVICE = "de.melvono.huawei_telnet2.COUNTER_UPDATE";
	/**
	 * Custom action handled like COUNTER_UPDATE_FROM_SERVICE, except that startWifiService runs
	 * before the widgets are rebuilt.
	 */
	public static String SERVICE_RESTART="de.melvono.huawei_telnet2.SERVICE_RESTART";
	
	/**
	 * Reassigned on each updateAppWidget call, so these static fields only ever hold the values
	 * from the most recent refresh.
	 */
	private static WifiManager my_wifiManager;
	Context myContext;
	private static WifiInfo wifiInfo;

	/**
	 * Aliases of framework widget actions; onReceive compares APPWIDGET_UPDATE against the
	 * incoming action to choose one of its branches.
	 */
	public static String APPWIDGET_UPDATE = AppWidgetManager.ACTION_APPWIDGET_UPDATE;
	public static String APPWIDGET_CONFIGURE = AppWidgetManager.ACTION_APPWIDGET_UPDATE;
	public static String APPWIDGET_ENABLED = AppWidgetManager.ACTION_APPWIDGET_ENABLED;

	/**
	 * Preferences file that updateAppWidget reads with the keys WhichWidgetStyle, alphaWert,
	 * COLOR_BARS and PERCENT.
	 */
	public static final String PREF_WIFI_FILE_NAME11 = "preffilewifi11";

	/**
	 * Deletions are forwarded on their own. Every other action first needs at least one placed
	 * widget. The four known actions then rebuild all of this provider's widgets, and two of them
	 * also start the service. The base class runs last for everything except the no-widget early
	 * return.
	 */
	@Override
    public void onReceive(Context context, Intent intent) {

        Intent anIntent;
		PendingIntent pendingIntent;
		myContext = context;

        // A deleted widget is passed to onDeleted as a one-element array. The INVALID_APPWIDGET_ID
        // default covers an intent whose extras lack the ID, and in that case nothing is forwarded
        // here.
        if (AppWidgetManager.ACTION_APPWIDGET_DELETED.equals(intent.getAction())) {
            // getting the appWidgetId
            int appWidgetId = intent.getExtras().getInt(AppWidgetManager.EXTRA_APPWIDGET_ID, AppWidgetManager.INVALID_APPWIDGET_ID);

            if (appWidgetId != AppWidgetManager.INVALID_APPWIDGET_ID) {
                this.onDeleted(context, new int[]{appWidgetId});
            }
        } else {
        	
    	// The IDs come from the manager for this provider class, not from the intent, so each
    	// branch below covers every placed widget whatever the broadcast carried.
    	ComponentName thisWidget = new ComponentName(context.getPackageName(), getClass().getName());
		AppWidgetManager appWidgetManager = AppWidgetManager.getInstance(context);
        int [] appWidgetIds = appWidgetManager.getAppWidgetIds(thisWidget);
        
        // With no widget placed, onDisabled runs and the method returns before super.onReceive, so
        // the base class never dispatches this broadcast.
        if(appWidgetIds.length<1)
        	{
			onDisabled(context);
			return;
        	}
        
        if(COUNTER_UPDATE_FROM_SERVICE.equals(intent.getAction()))
			{
			// A single RemoteViews is reused across the loop. It carries only the two click
			// handlers, and each iteration sets them for its own widget before the partial update.
			RemoteViews remoteViews = new RemoteViews(context.getPackageName(), R.layout.widgetlayout_wifi_1x1);
			for (int widgetId : appWidgetIds) 
			{
				anIntent = new Intent();
				// Explicit component given by package and class name. The widget ID and the
				// FROMWIFIWIDGET flag travel as extras for the activity to read.
				anIntent.setClassName("de.melvono.huawei_telnet2", "de.melvono.huawei_telnet2.TelnetActivity");
				anIntent.putExtra(AppWidgetManager.EXTRA_APPWIDGET_ID, widgetId);
				anIntent.putExtra("FROMWIFIWIDGET",true);
				// Using the widget ID as request code keeps each widget's PendingIntent distinct.
				// With FLAG_UPDATE_CURRENT, a later call with the same ID and target replaces the
				// extras of the existing PendingIntent instead of creating another one.
				pendingIntent = PendingIntent.getActivity(context, widgetId, anIntent, PendingIntent.FLAG_UPDATE_CURRENT);
				remoteViews.setOnClickPendingIntent(R.id.buttonwidgetmain, pendingIntent);
				anIntent = new Intent(context, WidgetConfigWiFi11.class);
				anIntent.putExtra(AppWidgetManager.EXTRA_APPWIDGET_ID, widgetId);
				anIntent.putExtra("FROMPROVIDER",true);
				// Same request code as the Telnet intent above but a different target component,
				// so the two PendingIntents of one widget stay separate.
				pendingIntent = PendingIntent.getActivity(context, widgetId, anIntent,
						PendingIntent.FLAG_UPDATE_CURRENT);
				remoteViews.setOnClickPendingIntent(R.id.buttonwidgetprefs, pendingIntent);
		        // updateAppWidget builds and pushes its own RemoteViews. The views carrying the
		        // click handlers are merged into it afterwards for the same ID.
		        updateAppWidget(context, appWidgetManager, widgetId);
				appWidgetManager.partiallyUpdateAppWidget(widgetId, remoteViews);	
				}
			} else if(intent.getAction().equals(Intent.ACTION_USER_PRESENT))
					{
					// When the user unlocks the device, the Wi-Fi service is started again and
					// every widget is rebuilt exactly as in the branch above.
					startWifiService(context);
					RemoteViews remoteViews = new RemoteViews(context.getPackageName(), R.layout.widgetlayout_wifi_1x1);
					for (int widgetId : appWidgetIds) 
					{
					anIntent = new Intent();
					anIntent.setClassName("de.melvono.huawei_telnet2", "de.melvono.huawei_telnet2.TelnetActivity");
					anIntent.putExtra(AppWidgetManager.EXTRA_APPWIDGET_ID, widgetId);
					anIntent.putExtra("FROMWIFIWIDGET",true);
					pendingIntent = PendingIntent.getActivity(context, widgetId, anIntent, PendingIntent.FLAG_UPDATE_CURRENT);
					remoteViews.setOnClickPendingIntent(R.id.buttonwidgetmain, pendingIntent);
					anIntent = new Intent(context, WidgetConfigWiFi11.class);
					anIntent.putExtra(AppWidgetManager.EXTRA_APPWIDGET_ID, widgetId);
					anIntent.putExtra("FROMPROVIDER",true);
					pendingIntent = PendingIntent.getActivity(context, widgetId, anIntent,
					PendingIntent.FLAG_UPDATE_CURRENT);
					remoteViews.setOnClickPendingIntent(R.id.buttonwidgetprefs, pendingIntent);
					updateAppWidget(context, appWidgetManager, widgetId);
					appWidgetManager.partiallyUpdateAppWidget(widgetId, remoteViews);	
					}
					} else if (APPWIDGET_UPDATE.equals(intent.getAction()))
							{
							// A standard update broadcast rebuilds the widgets here without
							// starting the service. super.onReceive below also routes this action
							// to onUpdate, which starts the service if the screen is on.
							RemoteViews remoteViews = new RemoteViews(context.getPackageName(), R.layout.widgetlayout_wifi_1x1);
							for (int widgetId : appWidgetIds) 
							{
							anIntent = new Intent();
							anIntent.setClassName("de.melvono.huawei_telnet2", "de.melvono.huawei_telnet2.TelnetActivity");
							anIntent.putExtra(AppWidgetManager.EXTRA_APPWIDGET_ID, widgetId);
							anIntent.putExtra("FROMWIFIWIDGET",true);
							pendingIntent = PendingIntent.getActivity(context, widgetId, anIntent, PendingIntent.FLAG_UPDATE_CURRENT);
							remoteViews.setOnClickPendingIntent(R.id.buttonwidgetmain, pendingIntent);
							anIntent = new Intent(context, WidgetConfigWiFi11.class);
							anIntent.putExtra(AppWidgetManager.EXTRA_APPWIDGET_ID, widgetId);
							anIntent.putExtra("FROMPROVIDER",true);
							pendingIntent = PendingIntent.getActivity(context, widgetId, anIntent,
							PendingIntent.FLAG_UPDATE_CURRENT);
							remoteViews.setOnClickPendingIntent(R.id.buttonwidgetprefs, pendingIntent);
							updateAppWidget(context, appWidgetManager, widgetId);
							appWidgetManager.partiallyUpdateAppWidget(widgetId, remoteViews);	
							}
							} else if (SERVICE_RESTART.equals(intent.getAction()))
								{
								// Service restart request: start the service first, then rebuild
								// and rewire every widget as in the other branches.
								startWifiService(context);
								RemoteViews remoteViews = new RemoteViews(context.getPackageName(), R.layout.widgetlayout_wifi_1x1);
								for (int widgetId : appWidgetIds) 
								{
								anIntent = new Intent();
								anIntent.setClassName("de.melvono.huawei_telnet2", "de.melvono.huawei_telnet2.TelnetActivity");
								anIntent.putExtra(AppWidgetManager.EXTRA_APPWIDGET_ID, widgetId);
								anIntent.putExtra("FROMWIFIWIDGET",true);
								pendingIntent = PendingIntent.getActivity(context, widgetId, anIntent, PendingIntent.FLAG_UPDATE_CURRENT);
								remoteViews.setOnClickPendingIntent(R.id.buttonwidgetmain, pendingIntent);
								anIntent = new Intent(context, WidgetConfigWiFi11.class);
								anIntent.putExtra(AppWidgetManager.EXTRA_APPWIDGET_ID, widgetId);
								anIntent.putExtra("FROMPROVIDER",true);
								pendingIntent = PendingIntent.getActivity(context, widgetId, anIntent,
								PendingIntent.FLAG_UPDATE_CURRENT);
								remoteViews.setOnClickPendingIntent(R.id.buttonwidgetprefs, pendingIntent);
								updateAppWidget(context, appWidgetManager, widgetId);
								appWidgetManager.partiallyUpdateAppWidget(widgetId, remoteViews);	
								}
								}
    	
            }
        // The base class dispatches the standard widget actions to onUpdate, onDeleted, onEnabled
        // and onDisabled; the custom actions matched above are not among them.
        super.onReceive(context, intent);
    }

	
	@Override
	public void onDisabled(Context context) {
	
	super.onDisabled(context);
	}
	
	@Override
	public void onEnabled(Context context) {
		
		super.onEnabled(context);
		myContext = context;
	}

	/**
	 * Handles the IDs the framework passes in. While the screen is off, nothing is started or
	 * redrawn and only the base call runs.
	 */
	@Override
	public void onUpdate(Context context, AppWidgetManager appWidgetManager, int[] appWidgetIds) { 
		
		int appWidgetId;
		RemoteViews remoteViews;
		Intent anIntent;
		PendingIntent pendingIntent;
		myContext = context;
        int i;
        
		PowerManager powerManager = (PowerManager) context.getSystemService(Context.POWER_SERVICE);
        if(powerManager.isScreenOn())
        	{
			startWifiService(context);
			for (i = 0; i < appWidgetIds.length; i++) 
			{
			appWidgetId = appWidgetIds[i];
			// A fresh RemoteViews per widget, carrying only the config and main click handlers.
			remoteViews = new RemoteViews(context.getPackageName(), R.layout.widgetlayout_wifi_1x1);
			anIntent = new Intent(context, WidgetConfigWiFi11.class);
			anIntent.putExtra(AppWidgetManager.EXTRA_APPWIDGET_ID, appWidgetId);
			anIntent.putExtra("FROMPROVIDER",true);
			pendingIntent = PendingIntent.getActivity(context, appWidgetId, anIntent,
			PendingIntent.FLAG_UPDATE_CURRENT);
			remoteViews.setOnClickPendingIntent(R.id.buttonprefs_wifi_1x1, pendingIntent);
			  
			  anIntent = new Intent(context, TelnetActivity.class);
			  anIntent.putExtra(AppWidgetManager.EXTRA_APPWIDGET_ID, appWidgetId);
			  anIntent.putExtra("FROMWIFIWIDGET",true);
			  pendingIntent = PendingIntent.getActivity(context, appWidgetId, anIntent, PendingIntent.FLAG_UPDATE_CURRENT);
			  remoteViews.setOnClickPendingIntent(R.id.buttonmain_wifi_1x1, pendingIntent);
			 	             
			  // updateAppWidget replaces the complete view, so the partial update has to follow
			  // it. In the reverse order the click handlers set just above would be wiped out.
			  updateAppWidget(context, appWidgetManager, appWidgetId);
			  appWidgetManager.partiallyUpdateAppWidget(appWidgetId, remoteViews);
			}
        
        	}
		super.onUpdate(context, appWidgetManager, appWidgetIds);
	}
	 
	/**
	 * Rebuilds the complete widget from the layout and pushes it, replacing whatever the widget
	 * showed before. The background and its opacity come from preferences. The signal area depends
	 * on whether Wi-Fi is enabled, on which network whichConnection reports and, for Wi-Fi, on the
	 * detailed connection state. The percent text is set only in the connected branch.
	 */
	public static void updateAppWidget(Context context, AppWidgetManager appWidgetManager, int appWidgetId) 
	{	
		
		SharedPreferences prefsWifi1_1;
		  int WhichWidgetStyle;
		  boolean PERCENT;
		  int prozente=0;
		  int alphaWert;
		  int COLOR_BARS;
	  
		  RemoteViews remoteViews =  new RemoteViews(context.getPackageName(), R.layout.widgetlayout_wifi_1x1);
		   
		   if(android.os.Build.VERSION.SDK_INT>=android.os.Build.VERSION_CODES.HONEYCOMB)
   		   	{
   			// From Honeycomb on, MODE_MULTI_PROCESS makes getSharedPreferences reload the file
   			// when another process has changed it; earlier releases open it with MODE_PRIVATE.
   			prefsWifi1_1 =	context.getSharedPreferences(PREF_WIFI_FILE_NAME11,	Context.MODE_MULTI_PROCESS);
   		   	} else 
	   	   			{
	   	   			prefsWifi1_1 =	context.getSharedPreferences(PREF_WIFI_FILE_NAME11,	Context.MODE_PRIVATE);
   		   	   		}

		   // Defaults when a key is unset: style 0, opacity 255, blue bars (0), and the percentage
		   // shown.
		   WhichWidgetStyle = prefsWifi1_1.getInt("WhichWidgetStyle", 0);
		   alphaWert = prefsWifi1_1.getInt("alphaWert", 255);
		   COLOR_BARS = prefsWifi1_1.getInt("COLOR_BARS", 0);
		   PERCENT = prefsWifi1_1.getBoolean("PERCENT", true);
		   
             // Styles 1 to 4 each pick their own background and apply alphaWert. Any other value,
             // including the default 0, falls back to background 1 at full opacity 255 and ignores
             // alphaWert.
             if (WhichWidgetStyle==1) 
        	   {
            	remoteViews.setImageViewResource(R.id.imageviewback_wifi_1x1, R.drawable.wifiwidgetback_1_1x1);
            	remoteViews.setInt(R.id.imageviewback_wifi_1x1, "setAlpha", alphaWert);
        	   } else if (WhichWidgetStyle==2) 
        		   {
        		   remoteViews.setImageViewResource(R.id.imageviewback_wifi_1x1, R.drawable.wifiwidgetback_2_1x1);		
        		   remoteViews.setInt(R.id.imageviewback_wifi_1x1, "setAlpha", alphaWert);
        		   } else if (WhichWidgetStyle==3) 
        			   {
        			   remoteViews.setImageViewResource(R.id.imageviewback_wifi_1x1, R.drawable.wifiwidgetback_3_1x1);		
        			   remoteViews.setInt(R.id.imageviewback_wifi_1x1, "setAlpha", alphaWert);
        			   } else if (WhichWidgetStyle==4) 
        				   {
        				   remoteViews.setImageViewResource(R.id.imageviewback_wifi_1x1, R.drawable.wifiwidgetback_4_1x1);		
        				   remoteViews.setInt(R.id.imageviewback_wifi_1x1, "setAlpha", alphaWert);
        				   } else {
        					   remoteViews.setImageViewResource(R.id.imageviewback_wifi_1x1, R.drawable.wifiwidgetback_1_1x1);		
        					   remoteViews.setInt(R.id.imageviewback_wifi_1x1, "setAlpha", 255);
        					   }
             
        // Obtained from the application context. wifiInfo is captured before the enabled check,
        // but its RSSI is only read in the connected branch below.
        my_wifiManager =  (WifiManager) context.getApplicationContext().getSystemService(Context.WIFI_SERVICE);  
  	    wifiInfo = my_wifiManager.getConnectionInfo();
        if(my_wifiManager.isWifiEnabled())
        	{
        	// A result of 2 means the Wi-Fi network reports connected. The second whichConnection
        	// call below runs only when this one returned something else.
        	if(whichConnection(context)==2)
        		{
        		ConnectivityManager my_cm = (ConnectivityManager) context.getSystemService(Context.CONNECTIVITY_SERVICE);
        		NetworkInfo my_netinfo=my_cm.getNetworkInfo(ConnectivityManager.TYPE_WIFI);
        		// BLOCKED counts as connected, so the RSSI is shown for it too. The single |
        		// evaluates both comparisons, which has no side effect here.
        		boolean connectedWifi = (my_netinfo.getDetailedState()== NetworkInfo.DetailedState.CONNECTED) 
        				| (my_netinfo.getDetailedState()== NetworkInfo.DetailedState.BLOCKED);  
        		if(connectedWifi)
        			{
        			int wifikraft = wifiInfo.getRssi();
        			// Maps RSSI in dBm onto roughly 0 to 41 in 2 dB steps. For example, -50 dBm
        			// gives (63)/2 = 31, and -113 dBm gives 0.
        			int wifix = (wifikraft+113)/2; 
        	    	// Scales wifix against 41, so wifix 31 gives 3100/41 = 75. Integer division
        	    	// truncates toward zero: -127 dBm gives wifix -7 and a raw value of -700/41 =
        	    	// -17 before clamping.
        	    	prozente=((wifix*100)/41);
        	    	// Clamps to 0..100. For example, -20 dBm gives wifix 46 and a raw 112, which
        	    	// is capped at 100, while any wifix of 0 or less gives 0.
        	    	prozente=wifix>=41 ? 100 :prozente;
        	    	prozente=wifix<=0 ? 0 : prozente;
        	    	  // COLOR_BARS picks the palette: 0 blue, 1 the _sw images, 2 the s images.
        	    	  // Any other value sets no bar image, so the layout's own image remains.
        	    	  if(COLOR_BARS==0)
        	    	  	{
        	    		  setWiFiBalkenBlue(wifix,remoteViews);
        	    	  	} else if (COLOR_BARS==2)
        	    	  			{
        	    		  		setWiFiBalken(wifix,remoteViews);
        	    	  			} else if (COLOR_BARS==1)
        	    	  					{
        	    		  				setWiFiBalkenSW(wifix,remoteViews);
        	    	  					}
	    	    	  String prozent; 
	    	    	  // With PERCENT off, the field is set to a single space rather than skipped,
	    	    	  // so it still overwrites the layout's text for that view.
	    	    	  if(PERCENT)
       	    		  	{
	    	    		  prozent= " "+prozente+context.getString(R.string.str_percent_sign);
	    	    		  remoteViews.setTextViewText(R.id.text_wifi_dbm_prozent_1x1, prozent);
       	    		  	} else 
       	    		  			{
       	    		  			prozent= " "; 
       	    		  			remoteViews.setTextViewText(R.id.text_wifi_dbm_prozent_1x1, prozent);
       	    		  			}	
		    	    
      	    	  remoteViews.setImageViewResource(R.id.image_wifi_signal, R.drawable.wlan_symbol);
	    	    
	    	    // Shows the raw RSSI rather than wifix, for example "-50 dBm".
	    	    String appWidgetText = wifikraft+" dBm";
				remoteViews.setTextViewText(R.id.text_wifi_dbm_1x1, appWidgetText);
        			} else if (my_netinfo.getDetailedState()== NetworkInfo.DetailedState.DISCONNECTED)
        						{
        						// The remaining detailed states only choose between the wlan_off
        						// icon and the wlan_go_on icon, the latter for states in progress
        						// such as authenticating, obtaining an address, scanning or
        						// connecting. All of them show "- dBm" except SCANNING and
        						// CONNECTING, which show their own strings.
        						remoteViews.setImageViewResource(R.id.image_wifi_signal, R.drawable.wlan_off);
        						remoteViews.setTextViewText(R.id.text_wifi_dbm_1x1, "- dBm");
        						} else if (my_netinfo.getDetailedState()== NetworkInfo.DetailedState.AUTHENTICATING)
											{
											remoteViews.setImageViewResource(R.id.image_wifi_signal, R.drawable.wlan_go_on);
        									remoteViews.setTextViewText(R.id.text_wifi_dbm_1x1, "- dBm");
        									} else if (my_netinfo.getDetailedState()== NetworkInfo.DetailedState.FAILED) 
                   										{
											remoteViews.setImageViewResource(R.id.image_wifi_signal, R.drawable.wlan_off);
        									remoteViews.setTextViewText(R.id.text_wifi_dbm_1x1, "- dBm");
        									} else if (my_netinfo.getDetailedState()== NetworkInfo.DetailedState.IDLE) 
        													{
        													remoteViews.setImageViewResource(R.id.image_wifi_signal, R.drawable.wlan_off);
        													remoteViews.setTextViewText(R.id.text_wifi_dbm_1x1, "- dBm");
        													} else if (my_netinfo.getDetailedState()== NetworkInfo.DetailedState.OBTAINING_IPADDR) 
        																	{
        																	remoteViews.setImageViewResource(R.id.image_wifi_signal, R.drawable.wlan_go_on);
        																	remoteViews.setTextViewText(R.id.text_wifi_dbm_1x1, "- dBm");
        																	} else if (my_netinfo.getDetailedState()== NetworkInfo.DetailedState.SUSPENDED) 
        																					{
        																					remoteViews.setImageViewResource(R.id.image_wifi_signal, R.drawable.wlan_off);
        																					remoteViews.setTextViewText(R.id.text_wifi_dbm_1x1, "- dBm");
        																					} else if (my_netinfo.getDetailedState()== NetworkInfo.DetailedState.SCANNING) 
        																									{
        																									remoteViews.setImageViewResource(R.id.image_wifi_signal, R.drawable.wlan_go_on);
        																									remoteViews.setTextViewText(R.id.text_wifi_dbm_1x1, context.getString(R.string.str_scanning));
        																									} else if (my_netinfo.getDetailedState()== NetworkInfo.DetailedState.CONNECTING) 
        																												{
        																												remoteViews.setImageViewResource(R.id.image_wifi_signal, R.drawable.wlan_go_on);
        																												remoteViews.setTextViewText(R.id.text_wifi_dbm_1x1, context.getString(R.string.str_connecting));
        																												} else if (my_netinfo.getDetailedState()== NetworkInfo.DetailedState.DISCONNECTING) 
        																															{
        																															remoteViews.setImageViewResource(R.id.image_wifi_signal, R.drawable.wlan_off);
        																															remoteViews.setTextViewText(R.id.text_wifi_dbm_1x1, "- dBm");
        																															} else 
												        																				{
												        																				// Reached for any detailed state not matched above,
												        																				// such as VERIFYING_POOR_LINK or
												        																				// CAPTIVE_PORTAL_CHECK on releases that define them.
												        																				remoteViews.setImageViewResource(R.id.image_wifi_signal, R.drawable.wlan_off);
									        														  									remoteViews.setTextViewText(R.id.text_wifi_dbm_1x1, "- dBm");
        																														  				}
        		      } else if(whichConnection(context)==1)
        		    		  		{
        		    		  		// Wi-Fi is enabled but only mobile data is connected: empty
        		    		  		// bars, the no-connect text and the off icon. The final else,
        		    		  		// with no network at all, draws exactly the same.
        		    		  		remoteViews.setImageViewResource(R.id.image_widget_wifi_1x1, R.drawable.w00_sw);   
        		    		  		remoteViews.setTextViewText(R.id.text_wifi_dbm_1x1, context.getString(R.string.str_no_connect));
        		    		  		remoteViews.setImageViewResource(R.id.image_wifi_signal, R.drawable.wlan_off);
        		    		  		} else 
        		    		  				{
					        		  		remoteViews.setImageViewResource(R.id.image_widget_wifi_1x1, R.drawable.w00_sw);   
					 	     				remoteViews.setTextViewText(R.id.text_wifi_dbm_1x1, context.getString(R.string.str_no_connect));
					 	     				remoteViews.setImageViewResource(R.id.image_wifi_signal, R.drawable.wlan_off);
        		    		  				}
        		  } else 
        		  		{
        		  		// Wi-Fi is switched off: its own text is shown, and neither the percentage
        		  		// nor the bars are computed.
        		  		remoteViews.setImageViewResource(R.id.image_wifi_signal, R.drawable.wlan_off);
        		  		remoteViews.setImageViewResource(R.id.image_widget_wifi_1x1, R.drawable.w00_sw);
        		  		remoteViews.setTextViewText(R.id.text_wifi_dbm_1x1, context.getString(R.string.str_wifi_is_off));
        		  		}
        
        // Pushes the full view. Callers merge their click handlers afterwards with
        // partiallyUpdateAppWidget.
        appWidgetManager.updateAppWidget(appWidgetId, remoteViews);
	}

	/**
	 * Picks a blue bar image from wifix. 9 or less gives w00_sw, 10-11 w01, 12 w02, 13-14 w03,
	 * 15-16 w04, 17 w05, 18-19 w06, 20-21 w07, 22 w08, 23 w09, 24-25 w10, 26-27 w11, 28 w12, 29-30
	 * w13, 31 w14, and every value from 32 up gives w15. At -67 dBm (wifix 23) this is w09_blue.
	 */
	private static void setWiFiBalkenBlue(int wifix,RemoteViews remoteViews)
	{
		// Ranges are tested in ascending order, and & on two booleans evaluates both sides but
		// yields the same result as && would.
		if(wifix<=9)
        	{
			remoteViews.setImageViewResource(R.id.image_widget_wifi_1x1, R.drawable.w00_sw);
        	} else if(wifix>9&wifix<=11)
        			{
        			remoteViews.setImageViewResource(R.id.image_widget_wifi_1x1, R.drawable.w01_blue);
        			} else if(wifix==12)
        					{
        					remoteViews.setImageViewResource(R.id.image_widget_wifi_1x1, R.drawable.w02_blue);
        					} else if(wifix>=13&wifix<=14)
        							{
        							remoteViews.setImageViewResource(R.id.image_widget_wifi_1x1, R.drawable.w03_blue);
        							} else if(wifix>=15&wifix<=16)
        									{
        									remoteViews.setImageViewResource(R.id.image_widget_wifi_1x1, R.drawable.w04_blue);
        									} else if(wifix==17)
        											{
        											remoteViews.setImageViewResource(R.id.image_widget_wifi_1x1, R.drawable.w05_blue);
        											} else if(wifix>=18&wifix<=19)
        													{
        													remoteViews.setImageViewResource(R.id.image_widget_wifi_1x1, R.drawable.w06_blue);
        													} else if(wifix>=20&wifix<=21)
        															{
        															remoteViews.setImageViewResource(R.id.image_widget_wifi_1x1, R.drawable.w07_blue);
        															} else if(wifix==22)
        																	{
        																	remoteViews.setImageViewResource(R.id.image_widget_wifi_1x1, R.drawable.w08_blue);
        																	} else if(wifix==23)
        																			{
        																			remoteViews.setImageViewResource(R.id.image_widget_wifi_1x1, R.drawable.w09_blue);
        																			} else if(wifix>=24&wifix<=25)
        																					{
        																					remoteViews.setImageViewResource(R.id.image_widget_wifi_1x1, R.drawable.w10_blue);
        																					} else if(wifix>=26&wifix<=27)
        																							{
        																							remoteViews.setImageViewResource(R.id.image_widget_wifi_1x1, R.drawable.w11_blue);
        																							} else if(wifix==28)
        																									{
        																									remoteViews.setImageViewResource(R.id.image_widget_wifi_1x1, R.drawable.w12_blue);
        																									} else if(wifix>=29&wifix<=30)
        																											{
        																											remoteViews.setImageViewResource(R.id.image_widget_wifi_1x1, R.drawable.w13_blue);
        																											} else if(wifix==31)
        																													{
        																													remoteViews.setImageViewResource(R.id.image_widget_wifi_1x1, R.drawable.w14_blue);
        																													} else if (wifix>=32)
		        																													{
		        																													remoteViews.setImageViewResource(R.id.image_widget_wifi_1x1, R.drawable.w15_blue);
		        																													} else 
			        																												{
			        																												remoteViews.setImageViewResource(R.id.image_widget_wifi_1x1, R.drawable.w00_sw);
			        																												} 
		  
	}
		
	/**
	 * Uses the same thresholds as setWiFiBalkenBlue but picks the w01s to w15s images; 9 or less
	 * shares w00_sw with the other palettes. For example, wifix 31 (-50 dBm) gives w14s.
	 */
	private static void setWiFiBalken(int wifix,RemoteViews remoteViews)
	{	 
		  if(wifix<=9)
	        	{
	        	remoteViews.setImageViewResource(R.id.image_widget_wifi_1x1, R.drawable.w00_sw); 
	        	} else if(wifix>9&wifix<=11)
	        			{
	        			remoteViews.setImageViewResource(R.id.image_widget_wifi_1x1, R.drawable.w01s); 
	        			} else if(wifix==12)
	        					{
	        					remoteViews.setImageViewResource(R.id.image_widget_wifi_1x1, R.drawable.w02s); 
	        					} else if(wifix>=13&wifix<=14)
	        							{
	        							remoteViews.setImageViewResource(R.id.image_widget_wifi_1x1, R.drawable.w03s); 
	        							} else if(wifix>=15&wifix<=16)
	        									{
	        									remoteViews.setImageViewResource(R.id.image_widget_wifi_1x1, R.drawable.w04s); 
	        									} else if(wifix==17)
	        											{
	        											remoteViews.setImageViewResource(R.id.image_widget_wifi_1x1, R.drawable.w05s); 
	        											} else if(wifix>=18&wifix<=19)
	        													{
	        													remoteViews.setImageViewResource(R.id.image_widget_wifi_1x1, R.drawable.w06s); 
	        													} else if(wifix>=20&wifix<=21)
	        															{
	        															remoteViews.setImageViewResource(R.id.image_widget_wifi_1x1, R.drawable.w07s); 
	        															} else if(wifix==22)
	        																	{
	        																	remoteViews.setImageViewResource(R.id.image_widget_wifi_1x1, R.drawable.w08s); 
	        																	} else if(wifix==23)
	        																			{
	        																			remoteViews.setImageViewResource(R.id.image_widget_wifi_1x1, R.drawable.w09s); 
	        																			} else if(wifix>=24&wifix<=25)
	        																					{
	        																					remoteViews.setImageViewResource(R.id.image_widget_wifi_1x1, R.drawable.w10s); 
	        																					} else if(wifix>=26&wifix<=27)
	        																							{
	        																							remoteViews.setImageViewResource(R.id.image_widget_wifi_1x1, R.drawable.w11s); 
	        																							} else if(wifix==28)
	        																									{
	        																									remoteViews.setImageViewResource(R.id.image_widget_wifi_1x1, R.drawable.w12s); 
	        																									} else if(wifix>=29&wifix<=30)
	        																											{
	        																											remoteViews.setImageViewResource(R.id.image_widget_wifi_1x1, R.drawable.w13s); 
	        																											} else if(wifix==31)
	        																													{
	        																													remoteViews.setImageViewResource(R.id.image_widget_wifi_1x1, R.drawable.w14s); 
	        																													} else if(wifix>=32)
			        																												{
			        																												remoteViews.setImageViewResource(R.id.image_widget_wifi_1x1, R.drawable.w15s); 
			        																												} else 
				        																											{
				        																											remoteViews.setImageViewResource(R.id.image_widget_wifi_1x1, R.drawable.w00_sw);
				        																											}
	}
	
	/**
	 * Uses the same thresholds again with the _sw images. For example, wifix 46 (-20 dBm) gives
	 * w15_sw, because every value from 32 up lands there.
	 */
	private static void setWiFiBalkenSW(int wifix,RemoteViews remoteViews)
	{
		  if(wifix<=9)
	        	{
	        	remoteViews.setImageViewResource(R.id.image_widget_wifi_1x1, R.drawable.w00_sw); 
	        	} else if(wifix>9&wifix<=11)
	        			{
	        			remoteViews.setImageViewResource(R.id.image_widget_wifi_1x1, R.drawable.w01_sw); 
	        			} else if(wifix==12)
	        					{
	        					remoteViews.setImageViewResource(R.id.image_widget_wifi_1x1, R.drawable.w02_sw); 
	        					} else if(wifix>=13&wifix<=14)
	        							{
	        							remoteViews.setImageViewResource(R.id.image_widget_wifi_1x1, R.drawable.w03_sw); 
	        							} else if(wifix>=15&wifix<=16)
	        									{
	        									remoteViews.setImageViewResource(R.id.image_widget_wifi_1x1, R.drawable.w04_sw); 
	        									} else if(wifix==17)
	        											{
	        											remoteViews.setImageViewResource(R.id.image_widget_wifi_1x1, R.drawable.w05_sw); 
	        											} else if(wifix>=18&wifix<=19)
	        													{
	        													remoteViews.setImageViewResource(R.id.image_widget_wifi_1x1, R.drawable.w06_sw); 
	        													} else if(wifix>=20&wifix<=21)
	        															{
	        															remoteViews.setImageViewResource(R.id.image_widget_wifi_1x1, R.drawable.w07_sw); 
	        															} else if(wifix==22)
	        																	{
	        																	remoteViews.setImageViewResource(R.id.image_widget_wifi_1x1, R.drawable.w08_sw); 
	        																	} else if(wifix==23)
	        																			{
	        																			remoteViews.setImageViewResource(R.id.image_widget_wifi_1x1, R.drawable.w09_sw); 
	        																			} else if(wifix>=24&wifix<=25)
	        																					{
	        																					remoteViews.setImageViewResource(R.id.image_widget_wifi_1x1, R.drawable.w10_sw); 
	        																					} else if(wifix>=26&wifix<=27)
	        																							{
	        																							remoteViews.setImageViewResource(R.id.image_widget_wifi_1x1, R.drawable.w11_sw); 
	        																							} else if(wifix==28)
	        																									{
	        																									remoteViews.setImageViewResource(R.id.image_widget_wifi_1x1, R.drawable.w12_sw); 
	        																									} else if(wifix>=29&wifix<=30)
	        																											{
	        																											remoteViews.setImageViewResource(R.id.image_widget_wifi_1x1, R.drawable.w13_sw); 
	        																											} else if(wifix==31)
	        																													{
	        																													remoteViews.setImageViewResource(R.id.image_widget_wifi_1x1, R.drawable.w14_sw); 
	        																													} else if(wifix>=32)
			        																												{
			        																												remoteViews.setImageViewResource(R.id.image_widget_wifi_1x1, R.drawable.w15_sw); 
			        																												} else 
				        																											{
				        																											remoteViews.setImageViewResource(R.id.image_widget_wifi_1x1, R.drawable.w00_sw);
				        																											}
	}
	
	/**
	 * Returns 2 when the Wi-Fi NetworkInfo reports connected, otherwise 1 when the mobile one
	 * does, otherwise 0. Wi-Fi is checked first, so with both networks up the answer is 2.
	 */
	public static int whichConnection(Context mContext2) 
	 {
	 ConnectivityManager cm = (ConnectivityManager) mContext2.getSystemService(Context.CONNECTIVITY_SERVICE);
	  NetworkInfo ni = cm.getNetworkInfo(ConnectivityManager.TYPE_WIFI);
	  NetworkInfo ni2 = cm.getNetworkInfo(ConnectivityManager.TYPE_MOBILE);

	  if(ni.isConnected())
	  	{
		return 2;
	  	} else 
	  		{
	  		// getNetworkInfo(TYPE_MOBILE) returns null on devices without a mobile network. The
	  		// resulting NullPointerException is caught and reported as 0, the same as no
	  		// connection.
	  		try 
	  		{
	  		  if(ni2.isConnected())
	  		  	{
	  			return 1;
	  		  	}
	  		}catch (NullPointerException e)
						{
						return 0;
						}
	  		}
	  return 0;
	 }
	
	
	/**
	 * Starts the background Wi-Fi work in a way that fits the running release. onUpdate calls it
	 * only while the screen is on, and onReceive calls it for unlock and restart broadcasts.
	 */
	private void startWifiService(Context context)
	{
	// From Android O on, background apps may not freely call startService, so the work is enqueued
	// through JobIntentService. Every enqueue for MyWifiWidgetJobService must reuse the same job
	// ID, here 64. Older releases start NSI_WifiWidgetService directly.
	if (android.os.Build.VERSION.SDK_INT >= android.os.Build.VERSION_CODES.O)
	{
	Intent jobIntent = new Intent(context.getApplicationContext(), MyWifiWidgetJobService.class);
	jobIntent.addFlags(268468224);
	JobIntentService.enqueueWork(context, MyWifiWidgetJobService.class, 64, jobIntent);
	} else
	{
	Intent serviceIntent = new Intent(context.getApplicationContext(), 	NSI_WifiWidgetService.class);
	serviceIntent.addFlags(268468224);
	context.startService(serviceIntent);
	}
	}
}
