package de.melvono.huawei_telnet2;

import android.Manifest;
import android.app.Notification;
import android.app.NotificationChannel;
import android.app.NotificationManager;
import android.app.PendingIntent;
import android.app.Service;
import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.content.pm.PackageManager;
import android.graphics.Color;
import android.location.Location;
import android.location.LocationListener;
import android.location.LocationManager;
import android.os.Build;
import android.os.Bundle;
import android.os.CountDownTimer;
import android.os.Environment;
import android.os.Handler;
import android.os.IBinder;
import android.os.Message;
import android.os.PowerManager;
import android.provider.Settings;
import android.telephony.CellInfo;
import android.telephony.CellInfoCdma;
import android.telephony.CellInfoGsm;
import android.telephony.CellInfoLte;
import android.telephony.CellInfoWcdma;
import android.telephony.CellLocation;
import android.telephony.CellSignalStrengthCdma;
import android.telephony.CellSignalStrengthGsm;
import android.telephony.CellSignalStrengthLte;
import android.telephony.CellSignalStrengthWcdma;
import android.telephony.PhoneStateListener;
import android.telephony.ServiceState;
import android.telephony.SignalStrength;
import android.telephony.SubscriptionInfo;
import android.telephony.SubscriptionManager;
import android.telephony.TelephonyManager;
import android.telephony.gsm.GsmCellLocation;
import android.util.Log;
import android.view.Gravity;
import android.widget.LinearLayout;
import android.widget.TextView;
import android.widget.Toast;

import androidx.core.app.ActivityCompat;
import androidx.core.app.NotificationCompat;
import androidx.core.content.ContextCompat;

import com.huawei.hms.maps.model.LatLng;

import java.io.BufferedWriter;
import java.io.File;
import java.io.FileInputStream;
import java.io.FileOutputStream;
import java.io.FileWriter;
import java.io.IOException;
import java.io.InputStreamReader;
import java.io.OutputStreamWriter;
import java.lang.reflect.InvocationTargetException;
import java.lang.reflect.Method;
import java.text.DateFormat;
import java.text.NumberFormat;
import java.util.Calendar;
import java.util.Date;
import java.util.List;

import org.apache.http.HttpResponse;
import org.apache.http.HttpStatus;
import org.apache.http.client.HttpClient;
import org.apache.http.client.methods.HttpPost;
import org.apache.http.impl.client.DefaultHttpClient;
import org.apache.http.util.EntityUtils;

public class StorageMobileService extends Service {
	public StorageMobileService() {}
	@Override
	public IBinder onBind(Intent intent) {
		// Returning null means no client can bind; the service is driven only through start
		// intents handled in onStartCommand.
		return null;
	}
	/**
	 * Sent as the token query parameter of every cell lookup request that getLookupUrl builds.
	 */
	private static String MY_TOKEN = "YOUR_API_TOKEN";
	private String TAG = "NetworkSignalInfoPro";
	/**
	 * Reassigned on each call of writeLogFile or writeKmlLogFile; it is static, so all instances
	 * share the last value.
	 */
	private static File logfileDir;// Ordnername des Festspeichers
	private TelephonyManager telManager;
	private MyPhoneStateListener phoneListener;
	private MyCount counter;
	/**
	 * Sentinel compared with dbmwert before each row; a reading equal to it is logged as -200 dBm
	 * and 0 % and is kept out of the totals and the best signal.
	 */
	private int max_Integer = Integer.MAX_VALUE;
	/**
	 * ORIGINAL_SCREENTIMEOUT takes the system screen-off timeout in onCreate when screen_on is
	 * set, with SCREEN_TIMEOUT_DELAY (150000 ms) as the default when that setting is absent;
	 * onDestroy writes it back.
	 */
	private final int SCREEN_TIMEOUT_DELAY = 150000;
	private int ORIGINAL_SCREENTIMEOUT = 150000;
	/**
	 * Latest readings, written by MyPhoneStateListener and getMydBm and read when a row is built;
	 * -200 marks that no reading has arrived yet.
	 */
	private int asunumber = -200;
	private int dbmwert = -200;
	private String mobilelogText = null;
	/**
	 * Log interval in seconds. The timer period is this value times 1000 ms, and max_counter is
	 * derived by dividing by it, so it must not be zero.
	 */
	private int logmobileteiler = 1;
	private String str_loginterval = null;
	private boolean store_kml = false;
	private boolean store_csv = true;
	/**
	 * log_mobile_counter counts timer ticks and is persisted as MYLOG_COUNTER so a recreated
	 * service resumes; log_counter counts rows written by this instance and is the divisor of both
	 * averages; max_counter is the tick count after which the log ends.
	 */
	private int log_mobile_counter = 0;
	private int log_counter = 0;
	private int max_counter = 0;
	/**
	 * When true, writeDistanceData writes rows from location callbacks once the device has moved
	 * more than LOG_DISTANCE_IN_METER, and the timer only refreshes the notification.
	 */
	private boolean LOG_DISTANCE = false;
	private int LOG_DISTANCE_IN_METER = 100;
	/**
	 * Total log duration in minutes; with 0, max_counter becomes 0 and the first tick ends the
	 * log, because the counter is incremented to 1 before the comparison.
	 */
	private int log_mobile_minute_duration = 0;
	/**
	 * Set by onServiceStateChanged; it stays null, and is written as the text null, until the
	 * first service-state callback arrives.
	 */
	private String str_mobile_connection = null;
	/**
	 * Tower position from the last successful lookup; 0 means none is known, and the KML writers
	 * then skip the line from the tower to the device.
	 */
	private double cell_latitude = 0.0d;
	private double cell_longitude = 0.0d;
	/**
	 * Current position from the location listeners. When it is still 0 at a tick, the last known
	 * GPS or passive fix fills it, and a latitude of 0 keeps the row out of the KML.
	 */
	private double my_latitude = 0.0d;
	private double my_longitude = 0.0d;
	/**
	 * A value of 0 means there is no previous point, so the first placemark after a start gets no
	 * connecting line.
	 */
	private double my_old_latitude = 0.0d;//Old values for KML Line Style
	private double my_old_longitude = 0.0d;
	private LocationManager mylocManager = null;
	private LocationListener mylocListener = null;
	/**
	 * Last cell ID handed to a lookup; displayMapNew ignores a repeat of it.
	 */
	private int old_cid2 = 0;
	/**
	 * Split from the SIM operator code in displayMapNew and read by the lookup thread when it
	 * builds the request.
	 */
	private String mnc = null;
	private String mcc = null;
	/**
	 * Status shared by the lookup thread and its handler: positive values mean a reply is ready or
	 * was parsed, negative values mark where a lookup failed, for example -22 for a non-200 reply,
	 * -4 for an I/O error and -2 for an unparsable reply.
	 */
	private int checker = 0;
	/**
	 * Raw body of the last 200 reply; it is written on the lookup thread and parsed on the
	 * handler's thread.
	 */
	private String http_result = null;
	/**
	 * Cell identity from getCellID: myCID holds the low 16 bits, myCID_long holds the full ID when
	 * it exceeds 65535 and 0 otherwise, and myLAC holds a 16-bit area code; all are -1 until the
	 * first read.
	 */
	private int myCID = -1;
	private int myLAC = -1;
	private int myCID_long = -1;
	/**
	 * When set, onStartCommand takes a full wake lock, and onCreate saves the system screen
	 * timeout so onDestroy can restore it.
	 */
	private boolean screen_on = false;
	private PowerManager powerManager;
	/**
	 * Rows of {index, KML href fragment}. getProviderIcon picks a row by mobile country and
	 * network code, and row 0 is the generic tower icon used as the fallback.
	 */
	private String[][] provider_german_icon_links =  {
		{"0","<href>http://icons.example/pics/provider_celltower.png</href>\n"},
		{"1","<href>http://icons.example/pics/provider_tmobile.png</href>\n"},
		{"2","<href>http://icons.example/pics/provider_eplus.png</href>\n"},
		{"3","<href>http://icons.example/pics/provider_o2.png</href>\n"},
		{"4","<href>http://icons.example/pics/provider_vodafone.png</href>\n"}
		};
	/**
	 * Same layout for the second country group. The indices must match the ones in
	 * getProviderIcon, so reordering rows changes which icon a network gets.
	 */
	private String[][] provider_us_uk_icon_links =  {
		{"0","<href>http://icons.example/pics/provider_celltower.png</href>\n"},
		{"1","<href>http://icons.example/pics/provider_3uk.png</href>\n"},
		{"2","<href>http://icons.example/pics/provider_att.png</href>\n"},
		{"3","<href>http://icons.example/pics/provider_boost.png</href>\n"},
		{"4","<href>http://icons.example/pics/provider_bt.png</href>\n"},
		{"5","<href>http://icons.example/pics/provider_consumer_cellalar.png</href>\n"},
		{"6","<href>http://icons.example/pics/provider_cricket.png</href>\n"},
		{"7","<href>http://icons.example/pics/provider_aplus.png</href>\n"},
		{"8","<href>http://icons.example/pics/provider_metro.png</href>\n"},
		{"9","<href>http://icons.example/pics/provider_o2.png</href>\n"},
		{"10","<href>http://icons.example/pics/provider_sprint.png</href>\n"},
		{"11","<href>http://icons.example/pics/provider_talktalk.png</href>\n"},
		{"12","<href>http://icons.example/pics/provider_ting.png</href>\n"},
		{"13","<href>http://icons.example/pics/provider_tmobile.png</href>\n"},
		{"14","<href>http://icons.example/pics/provider_us_cellular.png</href>\n"},
		{"15","<href>http://icons.example/pics/provider_verizon.png</href>\n"},
		{"16","<href>http://icons.example/pics/provider_vergin.png</href>\n"},
		{"17","<href>http://icons.example/pics/provider_vodafone.png</href>\n"}
		};
	/**
	 * Icon fragment inserted into the tower placemark; displayMapNew chooses it again for every
	 * new cell.
	 */
	private String provider_iconlink = provider_german_icon_links[0][1];
	/**
	 * Replaced by the MYLOG_FILENAME and MYLOG_FILENAME_EARTH preferences in onCreate and
	 * onStartCommand; a missing preference sets them to null.
	 */
	private String my_filename = "log_mobile";
	private String my_filename_earth = "log_mobile_kml";
	public static String PREF_FILE_NAME = "nsi_preffile";
	/**
	 * Unit label and the factor that converts meters into that unit; onCreate chooses both from
	 * DISTANCE.
	 */
	String str_distance_measurement = "Meter";
	float entfernung_multiplikator = 1;
	/**
	 * Taken in onStartCommand only when screen_on is set and no lock is held yet; onDestroy
	 * releases it and resets it to null.
	 */
	private PowerManager.WakeLock wakeLock = null;
	Notification myNotificaction = null;
	/**
	 * One channel ID is used for both channel creation and every builder; on API 26 and up, a
	 * notification whose channel does not exist is not shown.
	 */
	String channelId = "174";
	String channelName = "channel_NSIPro";
	private NotificationManager mNotificationManager = null;
	/**
	 * Single notification ID shared by startForeground, every update and every cancel, so each
	 * update replaces the foreground notification in place.
	 */
	private int nofication_ID = 1008;
	/**
	 * Created in initMyNotification and reused by myNotification, so the start action must run
	 * before the first timer tick.
	 */
	private NotificationCompat.Builder mBuilder = null;
	/**
	 * The only listener registered for passive updates. Creating it here also sets myLocation
	 * through its constructor, and the timer's KML code reads that field.
	 */
	LocationListener [] mLocationListeners = new LocationListener[] {new MyLocationListener(LocationManager.PASSIVE_PROVIDER)};
	private LocationManager mLocationManager = null;
	/**
	 * Minimum time in milliseconds and minimum distance in meters passed to requestLocationUpdates
	 * for the passive provider.
	 */
	private static final int LOCATION_INTERVAL = 1000;
	private static final float LOCATION_DISTANCE = 1;
	/**
	 * Running totals and averages over log_counter rows: mobilekomplett sums dBm and is persisted
	 * as MYLOG_MOBILEKOMPLETT in time mode, dbmprozentkomplettsig sums signal percentages, and
	 * best_signal keeps the highest dBm seen.
	 */
	private float mobiledurschnitt = 0;
	private int mobilekomplett = 0;
	private int best_signal = -200;
	private int dbmprozentdurchschnittsig = 0;
	private int dbmprozentkomplettsig = 0;
	/**
	 * Ring buffer of the last 100 distinct cell IDs that were handed to a lookup. array_counter is
	 * the next slot and wraps to 0 after index 99. Entries start at 0, so a cell ID of 0 always
	 * counts as already known.
	 */
	private int[] cid_array = new int[100];
	private int array_counter = 0;
	private int CID_temp = 0;
	/**
	 * Set by the lookup handler once a tower position has been parsed. The next KML write emits
	 * the tower placemark and clears the flag, so each lookup draws its tower once.
	 */
	private boolean writeCelltower = false;
	/**
	 * True while a lookup thread runs; displayMapNew starts no second lookup during that time.
	 */
	private boolean handler_runs = false;
	//meter, feet, miles, yard
	static int METER = 1;
	static int FEET = 3;
	static int MILES = 2;
	static int YARD = 4;
	/**
	 * Holds the unit code read in onCreate and is static, so every instance and
	 * getDistanceFromCellTower share the last value read.
	 */
	static int DISTANCE;
	/**
	 * Distance in meters that a new fix must lie from oldLocation before writeDistanceData logs.
	 * The notification shows it converted, so 100 m in feet appears as 328.084.
	 */
	private float LOG_WRITE_DISTANCE = LOG_DISTANCE_IN_METER;
	int test_int = 0;
	Location myLocation;
	/**
	 * Position of the last row written in distance mode; firstStart makes the first location
	 * callback write a row whatever its distance from oldLocation.
	 */
	Location oldLocation = new Location("dummyprovider");
	boolean firstStart = true;
	/**
	 * Filled by isDualSIM_IS_DUAL_SIM_FROM_SubscriptionManager; together with SUB_ID_SIM01, it
	 * decides whether telManager is narrowed to the first subscription.
	 */
	private boolean IS_DUAL_SIM_FROM_SubscriptionManager = false; //Dual SIM - 0 nein (1) ja
	private int SUB_ID_SIM01 = -1; //Sub ID for SIM #1
	private int SUB_ID_SIM02 = -1; //Sub ID for SIM #2
	//Network Types
	public static final int NETWORK_TYPE_UNKNOWN = TelephonyManager.NETWORK_TYPE_UNKNOWN;
	public static final int NETWORK_TYPE_GPRS = TelephonyManager.NETWORK_TYPE_GPRS;
	public static final int NETWORK_TYPE_EDGE = TelephonyManager.NETWORK_TYPE_EDGE;
	public static final int NETWORK_TYPE_UMTS = TelephonyManager.NETWORK_TYPE_UMTS;
	public static final int NETWORK_TYPE_CDMA = TelephonyManager.NETWORK_TYPE_CDMA;
	public static final int NETWORK_TYPE_EVDO_0 = TelephonyManager.NETWORK_TYPE_EVDO_0;
	public static final int NETWORK_TYPE_EVDO_A = TelephonyManager.NETWORK_TYPE_EVDO_A;
	public static final int NETWORK_TYPE_1xRTT = TelephonyManager.NETWORK_TYPE_1xRTT;
	public static final int NETWORK_TYPE_HSUPA = TelephonyManager.NETWORK_TYPE_HSUPA;
	public static final int NETWORK_TYPE_HSPA = TelephonyManager.NETWORK_TYPE_HSPA;
	public static final int NETWORK_TYPE_HSDPA = TelephonyManager.NETWORK_TYPE_HSDPA;
	public static final int NETWORK_TYPE_IDEN = TelephonyManager.NETWORK_TYPE_IDEN;
	public static final int NETWORK_TYPE_EVDO_B = TelephonyManager.NETWORK_TYPE_EVDO_B;
	public static final int NETWORK_TYPE_LTE = TelephonyManager.NETWORK_TYPE_LTE;
	public static final int NETWORK_TYPE_EHRPD = TelephonyManager.NETWORK_TYPE_EHRPD;
	public static final int NETWORK_TYPE_HSPAP = TelephonyManager.NETWORK_TYPE_HSPAP;
	public static final int NETWORK_TYPE_GSM = TelephonyManager.NETWORK_TYPE_GSM;
	public static final int NETWORK_TYPE_TD_SCDMA = TelephonyManager.NETWORK_TYPE_TD_SCDMA;
	public static final int NETWORK_TYPE_IWLAN = TelephonyManager.NETWORK_TYPE_IWLAN;
	/**
	 * Not taken from TelephonyManager; the raw code 19 is compared with getNetworkType results
	 * just like the other codes.
	 */
	public static final int NETWORK_TYPE_LTE_CA = 19;
	public static final int NETWORK_TYPE_NR = TelephonyManager.NETWORK_TYPE_NR;
	//Phone Types
	public static final int PHONE_TYPE_NONE = TelephonyManager.PHONE_TYPE_NONE;
	public static final int PHONE_TYPE_GSM = TelephonyManager.PHONE_TYPE_GSM;
	public static final int PHONE_TYPE_CDMA = TelephonyManager.PHONE_TYPE_CDMA;
	public static final int PHONE_TYPE_SIP = TelephonyManager.PHONE_TYPE_SIP;
	//Data Connection Activity
	public static final int DATA_ACTIVITY_NONE = TelephonyManager.DATA_ACTIVITY_NONE;
	public static final int DATA_ACTIVITY_IN  = TelephonyManager.DATA_ACTIVITY_IN;
	public static final int DATA_ACTIVITY_OUT  = TelephonyManager.DATA_ACTIVITY_OUT;
	public static final int DATA_ACTIVITY_INOUT = TelephonyManager.DATA_ACTIVITY_INOUT;
	public static final int DATA_ACTIVITY_DORMANT = TelephonyManager.DATA_ACTIVITY_DORMANT;
	//Data Connection State
	public static final int DATA_CONNECTED = TelephonyManager.DATA_CONNECTED;
	//Service State
	public static final int AVAILABLE = 2;
	public static final int TEMPORARILY_UNAVAILABLE = 1;
	public static final int OUT_OF_SERVICE = 0;
	/**
	 * Runs once per service instance. It picks the distance unit, binds telManager and the
	 * phone-state listener, reads the first cell and loads the log settings. When the state file
	 * says a log is starting, it also writes the CSV and KML headers and marks the log as running.
	 * The timer is only created here; onStartCommand replaces it and starts it.
	 */
	@Override
	public void onCreate() {
	// Gives oldLocation a position before the first distance check; firstStart still forces the
	// first row.
	oldLocation.setLatitude(20.3D);
	oldLocation.setLongitude(52.6D);
	//Meter = 1, Miles = 2, Feet = 3, Yard = 4
	SharedPreferences preference_distance_measurement = this.getSharedPreferences(PREF_FILE_NAME, Context.MODE_MULTI_PROCESS);
	// Unknown codes fall through to meters. Example: with FEET, 250 m shows as 250 × 3.28084 =
	// 820.21 feet.
	DISTANCE = preference_distance_measurement.getInt("DISTANCE", METER);
	if (DISTANCE == METER) {
		str_distance_measurement = getString(R.string.str_meter2);
		entfernung_multiplikator = 1f;
	}else if(DISTANCE == MILES) {
		str_distance_measurement = getString(R.string.str_miles);
		entfernung_multiplikator = 0.0006213712f;
	}else if(DISTANCE == YARD) {
		entfernung_multiplikator = 1.0936133f;
		str_distance_measurement = getString(R.string.str_yards);
	}else if(DISTANCE == FEET) {
		entfernung_multiplikator = 3.28084f;
		str_distance_measurement = getString(R.string.str_feet);
	}else{
		entfernung_multiplikator = 1f;
		str_distance_measurement = getString(R.string.str_meter2);
	}
	if(Build.VERSION.SDK_INT >= 23) {
		// PERMISSION_GRANTED is 0 and PERMISSION_DENIED is -1, so the sum equals GRANTED only when
		// all three permissions are held.
		int permissionCheck = ContextCompat.checkSelfPermission(getApplicationContext(),
		Manifest.permission.READ_PHONE_STATE) +
		ContextCompat.checkSelfPermission(getApplicationContext(),
		Manifest.permission.ACCESS_FINE_LOCATION) +
		ContextCompat.checkSelfPermission(getApplicationContext(),
		Manifest.permission.ACCESS_COARSE_LOCATION);
		if (permissionCheck == PackageManager.PERMISSION_GRANTED){
			telManager = (TelephonyManager) getApplicationContext().getSystemService(Context.TELEPHONY_SERVICE);
			if(Build.VERSION.SDK_INT >= 24) {
				// Also fills SUB_ID_SIM01 and SUB_ID_SIM02 as a side effect, so it must run before
				// the check on the next line.
				IS_DUAL_SIM_FROM_SubscriptionManager = isDualSIM_IS_DUAL_SIM_FROM_SubscriptionManager();
				if((IS_DUAL_SIM_FROM_SubscriptionManager) & (SUB_ID_SIM01 != -1)){
					// The returned manager is bound to the first active subscription, so network
					// type, data state, cell location and cell info below all refer to that
					// subscription.
					this.telManager = telManager.createForSubscriptionId(SUB_ID_SIM01);//Dual SIM Slot 1
				}
			}
		}else{
			telManager = (TelephonyManager) getApplicationContext().getSystemService(Context.TELEPHONY_SERVICE);
		}
	}else{
		telManager = (TelephonyManager) getApplicationContext().getSystemService(Context.TELEPHONY_SERVICE);
	}
	phoneListener = new MyPhoneStateListener();
	// Signal-strength and service-state callbacks fill dbmwert, asunumber and
	// str_mobile_connection, which every row reads.
	telManager.listen(phoneListener, PhoneStateListener.LISTEN_DATA_CONNECTION_STATE |
	PhoneStateListener.LISTEN_SIGNAL_STRENGTHS |
	PhoneStateListener.LISTEN_SERVICE_STATE);
	// Reads the current cell immediately, so the first row has an ID and a tower lookup can start
	// before the first tick.
	getCellID();
	SharedPreferences settings_mylog = this.getSharedPreferences(PREF_FILE_NAME, Context.MODE_MULTI_PROCESS);
	my_filename = settings_mylog.getString("MYLOG_FILENAME", null);
	my_filename_earth = settings_mylog.getString("MYLOG_FILENAME_EARTH", null);
	str_loginterval = settings_mylog.getString("MYLOG_MOBILEINTERVAL", null);
	logmobileteiler = settings_mylog.getInt("MYLOG_MOBILETEILER", 1);
	log_mobile_minute_duration = settings_mylog.getInt("MYLOG_MINUTE_DURATION", 0);
	//Extras für KML-File.
	store_kml = settings_mylog.getBoolean("MYLOG_STORE_KML", store_kml);
	store_csv = settings_mylog.getBoolean("MYLOG_STORE_CSV", store_csv);
	screen_on = settings_mylog.getBoolean("MYLOG_SCREEN_ON", screen_on);
	LOG_DISTANCE = settings_mylog.getBoolean("LOG_DISTANCE", LOG_DISTANCE);
	LOG_DISTANCE_IN_METER = settings_mylog.getInt("LOG_DISTANCE_IN_METER", LOG_DISTANCE_IN_METER);
	LOG_WRITE_DISTANCE = LOG_DISTANCE_IN_METER * 1f;
	// Integer division: 10 minutes at a 7 s interval gives 600 / 7 = 85 ticks, dropping the
	// remainder.
	max_counter = (log_mobile_minute_duration * 60) / logmobileteiler;//eg. 60Min *60Sec = 3600 / 6 = 600 Counts
	if(screen_on){
		// Also written to preferences; onDestroy reads the saved value back and uses this field
		// only as the fallback.
		ORIGINAL_SCREENTIMEOUT = Settings.System.getInt(
		getContentResolver(),
		Settings.System.SCREEN_OFF_TIMEOUT,
		SCREEN_TIMEOUT_DELAY);
		settings_mylog.edit().putInt("ORIGINAL_SCREENTIMEOUT", ORIGINAL_SCREENTIMEOUT).commit();
	}
	String isAktiv = null;
	try {
		// The result is compared with mobile_log_starts; this class itself writes mobile_log_runs
		// and mobile_log_off. A missing file throws, the catch swallows it, and isAktiv stays
		// null, which resumes from preferences.
		isAktiv = readMobileSettings(this);
	} catch (IOException e) {}
	if(isAktiv != null){
		// A fresh log: the counters restart, the state becomes mobile_log_runs so a later onCreate
		// resumes instead of writing the headers again, and then the CSV and KML headers are
		// appended.
		if(isAktiv.equals("mobile_log_starts")){
			log_mobile_counter = 0;
			log_counter = 0;
			try {writeMobileSettings(this, "mobile_log_runs");} catch (IOException e) {}
			Date datetoday = new Date();
			Calendar rightNow = Calendar.getInstance(); //aktuelle Zeit
			int hour = rightNow.get(Calendar.HOUR_OF_DAY); //aktuelle Stunde
			int minute = rightNow.get(Calendar.MINUTE); //aktuelle Minute
			int second = rightNow.get(Calendar.SECOND);
			String str_time_now = null;
			str_time_now = (hour + ":" + minute + ":" + second);
			// Only minutes are padded, so 9:05:07 is written as 9:05:7.
			if(minute < 10){
				str_time_now = (hour + ":0" + minute + ":" + second);
			}
			DateFormat shortDateFormat = android.text.format.DateFormat.
			getDateFormat(getApplicationContext());
			// Appends the CSV header and the device block; the KML text after it opens the
			// document and a Folder, which stay open until the log ends or the stop action closes
			// them.
			openMobileDatei();
			schreibeKmlMobileDaten(
			"<?xml version=\"1.0\" encoding=\"UTF-8\"?>\r\n"
			+ "<kml xmlns=\"http://www.opengis.net/kml/2.2\"\r\n"
			+ " xmlns:gx=\"http://www.google.com/kml/ext/2.2\"\r\n"
			+ " xmlns:kml=\"http://www.opengis.net/kml/2.2\" \r\n"
			+ " xmlns:atom=\"http://www.w3.org/2005/Atom\">\r\n"
			+ "<Folder>\r\n"
			+ "<name>" + getString(R.string.app_name) + "</name>\r\n"
			+ "<description>\r\n"
			+ getString(R.string.str_mobile_signal_tracker) + "\r\n"
			+ shortDateFormat.format(datetoday) + "\r\n"
			+ str_time_now + "\r\n"
			+ getString(R.string.str_note_kml_data_can_be_written_only) + "\r\n"
			+ "</description>\r\n\r\n"
			+ "<Style id=\"myLineStyle\">\r\n"
			+ "\t<LineStyle>\r\n"
			+ "\t\t<color>ffffff00</color>\r\n"
			+ "\t\t<width>3</width>\r\n"
			+ "\t</LineStyle>\r\n"
			+ "</Style>\r\n"
			);
		}else{
			// Resuming an existing log: counting continues from the tick number saved by the last
			// tick.
			log_mobile_counter = settings_mylog.getInt("MYLOG_COUNTER", 0);
		}
	}else{
		log_mobile_counter = settings_mylog.getInt("MYLOG_COUNTER", 0);
	}
	// One-shot timer of logmobileteiler seconds. Its onTick is empty and onFinish restarts it,
	// which turns it into a periodic loop; an interval of 5 gives one tick every 5000 ms.
	counter = new MyCount(logmobileteiler * 1000, 1000);
	}
	private class MyCount extends CountDownTimer {
	public MyCount(long millisInFuture, long countDownInterval) {
		super(millisInFuture, countDownInterval);
	}
	/**
	 * Each call is one tick. It rereads the log settings so that values saved elsewhere take
	 * effect, advances and persists the tick counter and refreshes the notification. In time mode
	 * it also builds one CSV row and up to four KML placemarks. Once the tick count passes
	 * max_counter, it zeroes the preferences, closes the KML, sets the state file to
	 * mobile_log_off and stops the service.
	 */
	@Override
	public void onFinish() {
	SharedPreferences settings_mylog = getSharedPreferences(PREF_FILE_NAME, Context.MODE_MULTI_PROCESS);
	str_loginterval = settings_mylog.getString("MYLOG_MOBILEINTERVAL", null);
	logmobileteiler = settings_mylog.getInt("MYLOG_MOBILETEILER", 1);
	log_mobile_counter = settings_mylog.getInt("MYLOG_COUNTER", 0);
	log_mobile_minute_duration = settings_mylog.getInt("MYLOG_MINUTE_DURATION", 0);
	LOG_DISTANCE = settings_mylog.getBoolean("LOG_DISTANCE", LOG_DISTANCE);
	// In time mode, the dBm total is reloaded from preferences so the average carries on across
	// restarts; distance mode keeps its in-memory sum.
	if(!LOG_DISTANCE){
		mobilekomplett = settings_mylog.getInt("MYLOG_MOBILEKOMPLETT", 0);}
	max_counter = (log_mobile_minute_duration * 60) / logmobileteiler;
	log_mobile_counter++;//counter for logfile output
	// Remaining time, for example with 180 ticks in total, 30 done and 10 s each: 150 × 10 = 1500
	// s, divided by 60 gives 25 minutes; partial minutes are dropped.
	int timing_counter = max_counter - log_mobile_counter;
	int bestimme = (timing_counter * logmobileteiler);
	int rest_minutes_to_show = bestimme / 60;
	String str_remaining_time = rest_minutes_to_show +
	" " + getString(R.string.str_minute_s) + " " +
	getString(R.string.str_remaining_time);
	// In distance mode, rows come from writeDistanceData, so the tick only shows the row count and
	// the trigger distance in the user's unit.
	if(LOG_DISTANCE){
		myNotification(getString(R.string.str_mobile_log_function_is_running),
		getString(R.string.str_ticker) + " " + log_counter +
		" * " + getString(R.string.str_log_by_distance),
		getString(R.string.str_after) + " " + (LOG_WRITE_DISTANCE * entfernung_multiplikator) +
		" " + str_distance_measurement, str_remaining_time);
	}else{
	// Not persisted, so row numbers and averages start again with each service instance, even when
	// the tick count resumes.
	log_counter ++;
	NumberFormat formatierung = NumberFormat.getInstance();
	formatierung.setMaximumFractionDigits(2);//Maximale Genauigkeit auf 2 Stellen
	myNotification(getString(R.string.str_mobile_log_function_is_running),
	getString(R.string.str_ticker) + " " + log_counter + " * " + str_loginterval,
	str_remaining_time, "");
	Calendar rightNow = Calendar.getInstance(); //aktuelle Zeit
	int hour = rightNow.get(Calendar.HOUR_OF_DAY); //aktuelle Stunde
	int minute = rightNow.get(Calendar.MINUTE); //aktuelle Minute
	int second = rightNow.get(Calendar.SECOND);
	String str_time_now = (hour + ":" + minute + ":" + second);
	String mobilstatus = getString(R.string.str_disconnected);
	String mobilaktiv = " ";
	// Data state and activity are read when the row is written; only a connected state gets an
	// activity label, and otherwise the activity stays a blank.
	int dataState = telManager.getDataState();
	int dataActivity = telManager.getDataActivity();
	if(dataState == DATA_CONNECTED){
		mobilstatus = getString(R.string.str_connected);
		if(dataActivity == DATA_ACTIVITY_NONE){
			mobilaktiv = getString(R.string.str_no_activity);
		}else if(dataActivity == DATA_ACTIVITY_IN){
			mobilaktiv = getString(R.string.str_download_activity);
		}else if (dataActivity == DATA_ACTIVITY_OUT){
			mobilaktiv = getString(R.string.str_upload_activity);
		}else if (dataActivity == DATA_ACTIVITY_INOUT){
			mobilaktiv = getString(R.string.str_upload_and_download_activity);
		}else{
			mobilaktiv = getString(R.string.str_unknown);
		}
	}
	// Refreshing the cell may start a tower lookup; its result reaches the KML only on a later
	// tick, once writeCelltower is set.
	getCellID();
	String netwrk_type = myNetworkType();
	int asu_level = 0;
	int asu_wert = 0;
	boolean streamed20 = false;
	// Both averages divide by log_counter, which was incremented just before, so the divisor is at
	// least 1.
	if(max_Integer != dbmwert){
		mobilekomplett = mobilekomplett + dbmwert;
		// The integer division happens before the value is stored in the float: a total of -250
		// over 3 rows gives -83, not -83.33.
		mobiledurschnitt = mobilekomplett/log_counter;
		if(best_signal <= dbmwert){
			best_signal = dbmwert;
		}
		// LTE and IWLAN readings are treated as RSRP and scaled over 67 steps above level 3; all
		// other types use the 0 to 28 ASU scale.
		int vers = getMyNetworkType();
		boolean isIwlan = vers == NETWORK_TYPE_IWLAN;
		boolean isMax_LTE_Band = vers == NETWORK_TYPE_LTE;
		streamed20 = isMax_LTE_Band | isIwlan;
		if(streamed20){
			//LTE: RSRP -140 bis -43 dBm
			asu_level = dbmwert + 140;
			// Example: an RSRP of -100 dBm gives level 40 and (37 × 100) / 67 = 55 %; -70 dBm or
			// better reaches 100 %, and -137 dBm or worse gives 0 %.
			asu_wert = ((asu_level - 3) * 100)/67;
			if(asu_level >= 70){asu_wert = 100;}
			if(asu_level <= 3){asu_wert = 0;}
		}else{
			//ASU beim SmartPhone nur 0 bis 31
			asu_level = (dbmwert + 113)/2;
			// The level comes from dBm, but the percentage comes from asunumber: asu 14 (-85 dBm,
			// level 14) yields 1400 / 28 = 50 %. Level 28 (-57 dBm) or more clamps the result to
			// 100 %, and level 0 or below clamps it to 0 %.
			asu_wert = (asunumber * 100)/28;
			if(asu_level >= 28){asu_wert = 100;}
			if(asu_level <= 0){asu_wert = 0;}
		}
		dbmprozentkomplettsig = dbmprozentkomplettsig + asu_wert;
		dbmprozentdurchschnittsig = dbmprozentkomplettsig / log_counter;
	}else{
		// A reading equal to the sentinel is logged as -200 dBm with 0 % and does not enter the
		// totals or the best signal.
		dbmwert = -200;
		asu_wert = 0;
		asu_level = 0;
		streamed20 = false;
	}
	Date datetoday = new Date();
	String my_text = datetoday.getHours() + ":" + datetoday.getMinutes() + ":" + datetoday.getSeconds();
	DateFormat shortDateFormat = android.text.format.DateFormat.
	getDateFormat(getApplicationContext());
	// The last known fix is used only while no listener has delivered a position yet; after that,
	// rows keep the listener's values.
	if(getLocation() != null){
		if(my_latitude == 0){
			my_latitude = getLocation().getLatitude();
			my_longitude = getLocation().getLongitude();
		}
	}
	// The field order matches the header line written by openMobileDatei, so adding a column means
	// changing both places.
	mobilelogText = log_counter + "," + shortDateFormat.format(datetoday) + " * " + my_text + "," +
	str_mobile_connection + "," +
	getString(R.string.str_mobile) + "," + str_time_now + "," +
	netwrk_type + "," + dbmwert + "," + formatierung.format(mobiledurschnitt) + "," +
	best_signal + "," + asu_wert + "%," +
	dbmprozentdurchschnittsig + "%," + mobilstatus + "," +
	mobilaktiv + "," + my_latitude + "," + my_longitude + "," + myCID + "," +
	myCID_long + "," + myLAC;
	schreibeMobileDaten(mobilelogText);
	// Rows without a position stay out of the KML, because each placemark needs coordinates.
	if(my_latitude != 0){
	// Marker size uses integer math first: level 14 gives 1400 / 24 = 58, a scale of 0.58 and the
	// 0.5 color band. LTE uses the RSRP formula instead.
	float mittel = asu_level * 100/24;
	if(streamed20){
		mittel = ((asu_level - 3) * 100)/67;
	}
	if(store_kml){
	//Ordnung von Grün bis Rot für Android Points bei KML
	if(mittel < 20){mittel = 20;}
	// mittel is floored at 20, so the smallest marker has scale 0.2 and keeps the default color
	// code.
	float realscale = mittel/100;
	String farbcode = "ffffff1f";
	// Each band of 0.1 from 0.3 upward has its own color code; scales from 0.2 up to just below
	// 0.3 keep the default.
	if(realscale >= 1){
		farbcode ="ff00ff1f";
	}else if(realscale >= 0.9){
		farbcode = "ff22ff1f";
	}else if(realscale >= 0.8){
		farbcode = "ff44ff1f";
	}else if(realscale >= 0.7){
		farbcode = "ff66ff1f";
	}else if(realscale >= 0.6){
		farbcode = "ff88ff1f";
	}else if(realscale >= 0.5){
		farbcode = "ffaaff1f";
	}else if(realscale >= 0.4){
		farbcode = "ffccff1f";
	}else if(realscale >= 0.3){
		farbcode = "ffeeff1f";}
	// A scale above 1 comes from a level above 24 on the non-LTE scale, for example level 28: 2800
	// / 24 = 116, giving 1.16. Such markers are drawn at 0.3 with a separate color code.
	if (realscale > 1){
		realscale = 0.3f;
		farbcode = "ff0000ff";}
	if(writeCelltower){
		LatLng myPosition = new LatLng(my_latitude * 1E06, my_longitude * 1E06);
		LatLng towerPosition = new LatLng(cell_latitude * 1E06, cell_longitude * 1E06);
		getDistanceFromCellTower(myPosition, towerPosition);
	}
	// The marker's distance to the tower is measured from myLocation, which the passive listener
	// keeps current, and converted to the user's unit; it is written only when a tower position is
	// known.
	Location kmlLocation_marker = new Location("dummyProvider");
	kmlLocation_marker.setLatitude(cell_latitude);
	kmlLocation_marker.setLongitude(cell_longitude);
	double kmlDistance_marker = myLocation.distanceTo(kmlLocation_marker) *
	entfernung_multiplikator;/*Meter, Feet, yard, miles*/
	schreibeKmlMobileDaten(
	"<Placemark>\r\n"
	+ "\t<name>#" + log_counter + " - CID: " + myCID + "</name>\r\n"
	+ "\t<Style>\r\n"
	+ "\t\t<IconStyle>\r\n"
	+ "\t\t\t<color>" + farbcode + "</color>\r\n"
	+ "\t\t\t<scale>" + realscale + "</scale>\r\n"
	+ "\t\t\t<heading>0</heading>\r\n"
	+ "\t\t\t<Icon>\r\n"
	+ "\t\t\t\t<href>http://maps.google.com/mapfiles/kml/pal2/icon26.png</href>\r\n"
	+ "\t\t\t</Icon>\r\n"
	+ "\t\t\t<hotSpot x=\"1.0\" y=\"1.0\" xunits=\"fraction\" yunits=\"fraction\"/>\r\n"
	+ "\t\t</IconStyle>\r\n"
	+ "\t\t<LabelStyle>\r\n"
	+ "\t\t\t<scale>0.8</scale>\r\n"
	+ "\t\t</LabelStyle>\r\n<LineStyle>\r\n"
	+ "\t\t\t<color>ff22cb1b</color>\r\n"//Green
	+ "\t\t\t<width>3</width>\r\n"
	+ "\t\t</LineStyle>\r\n"
	+ "\t</Style>\r\n"
	+ "\t<ExtendedData>\r\n"
	+ "\t\t<Data name=\"" + getString(R.string.str_cell_id) + "\"><value>" + myCID + " / " + myCID_long + "</value></Data>\r\n"
	+ "\t\t<Data name=\"" + getString(R.string.str_time) + "\"><value>" + str_time_now + "</value></Data>\r\n"
	+ (cell_latitude != 0 ? "\t\t<Data name=\"" + getString(R.string.str_far_from_cell_tower) + "\"><value>" + ((int)kmlDistance_marker) + " " + str_distance_measurement + "</value></Data>\r\n" : "")
	+ "\t\t<Data name=\"" + getString(R.string.str_dbm2) + "\"><value>" + dbmwert + "</value></Data>\r\n"
	+ "\t\t<Data name=\"" + getString(R.string.str_lac2) + "\"><value>" + myLAC + "</value></Data>\r\n"
	+ "\t\t<Data name=\"" + getString(R.string.str_network) + "\"><value>" + netwrk_type + "</value></Data>\r\n"
	+ "\t\t<Data name=\"" + getString(R.string.str_data_state) + "\"><value>" + mobilstatus + "</value></Data>\r\n"
	+ "\t\t<Data name=\"" + getString(R.string.str_latitude) + "\"><value>" + my_latitude + "</value></Data>\r\n"
	+ "\t\t<Data name=\"" + getString(R.string.str_longitude) + "\"><value>" + my_longitude + "</value></Data>\r\n"
	+ "\t</ExtendedData>\r\n"
	+ "\t<Point>\r\n"
	+ "\t<extrude>1</extrude>\r\n"
	+ "\t\t<coordinates>"+my_longitude+","+my_latitude+"</coordinates>\r\n"
	+ "\t</Point>\r\n"
	+ "</Placemark>\r\n"
	);
	// Connects this point to the previous logged point; the first point after a start has none,
	// because my_old_longitude is still 0.
	if(my_old_longitude != 0){
	schreibeKmlMobileDaten(
	"<Placemark>\r\n"
	+ "\t<LineString>\r\n"
	+ "\t\t<coordinates>"
	+ my_old_longitude+","+my_old_latitude+",0"
	+ ","
	+ my_longitude+","+my_latitude+",0"
	+ "</coordinates>\r\n"
	+ "\t</LineString>\r\n"
	+ "\t<Style>\r\n"
	+ "\t\t<LineStyle>\r\n"
	+ "\t\t\t<color>#ff00c0ff</color>\r\n"
	+ "\t\t\t<width>3.0</width>\r\n"
	+ "\t\t</LineStyle>\r\n"
	+ "\t</Style>\r\n"
	+ "</Placemark>\r\n"
	);
	}
	my_old_longitude = my_longitude;//Line connect
	my_old_latitude = my_latitude;
	// Emitted once per successful lookup, because writeCelltower is cleared right after this
	// placemark.
	if(writeCelltower){
	schreibeKmlMobileDaten(
	"<Placemark>\r\n"
	+ "\t<name>" + getString(R.string.str_cell_tower) + " " + myCID + "</name>\r\n"
	+ "\t<Style>\r\n"
	+ "\t\t<IconStyle>\r\n"
	+ "\t\t\t<scale>1.0</scale>\r\n"
	+ "\t\t\t<heading>0</heading>\r\n"
	+ "\t\t\t<Icon>" + provider_iconlink + "</Icon>\r\n"
	+ "\t\t\t<hotSpot x=\"0.5\" y=\"0.5\" xunits=\"fraction\" yunits=\"fraction\"/>\r\n"
	+ "\t\t</IconStyle>\r\n"
	+ "\t\t<LabelStyle>\r\n"
	+ "\t\t\t<scale>0.7</scale>\r\n"
	+ "\t\t</LabelStyle>\r\n"
	+ "\t\t<LineStyle>\r\n"
	+ "\t\t\t<color>ff7fc8c0</color>\r\n"
	+ "\t\t\t<width>3</width>\r\n"
	+ "\t\t</LineStyle>\r\n"
	+ "\t</Style>\r\n"
	+ "\t<ExtendedData>\r\n"
	+ "\t\t<Data name=\"" + getString(R.string.str_cell_id) + "\"><value>" + myCID + " / " + myCID_long + "</value></Data>\r\n"
	+ "\t\t<Data name=\"" + getString(R.string.str_lac2) + "\"><value>" + myLAC + "</value>"
	+ "\n</Data>\r\n"
	+ "\t\t<Data name=\"" + getString(R.string.str_network) + "\"><value>" + netwrk_type + "</value></Data>\r\n"
	+ "\t\t<Data name=\"" + getString(R.string.str_latitude) + "\"><value>" + cell_latitude + "</value></Data>\r\n"
	+ "\t\t<Data name=\"" + getString(R.string.str_longitude) + "\"><value>" + cell_longitude + "</value></Data>\r\n"
	+ "\t</ExtendedData>\r\n"
	+ "\t<Point>\r\n"
	+ "\t\t<extrude>1</extrude>\r\n"
	+ "\t\t<altitudeMode>relativeToGround</altitudeMode>\r\n"
	+ "\t\t<coordinates>" + cell_longitude + "," + cell_latitude + "</coordinates>\r\n"
	+ "\t</Point>\r\n"
	+ "</Placemark>\r\n"
	);
	writeCelltower = false;
	}
	if(cell_latitude != 0){//line from the cell tower to the own position
	schreibeKmlMobileDaten(
	"<Placemark>\r\n"
	+ "\t<LineString>\r\n"
	+ "\t\t<coordinates>"
	+ cell_longitude+","+cell_latitude+",0"
	+ ","
	+ my_longitude+","+my_latitude+",0"
	+ "\r\n\t\t</coordinates>\r\n"
	+ "\t</LineString>\r\n"
	+ "\t<styleUrl>#myLineStyle</styleUrl>\r\n"
	+ "</Placemark>\r\n"
	);
	}
	}
	}}
	// Ending the log: the counters in preferences are zeroed so the next log starts fresh, the KML
	// Folder and document are closed, and the state file is set to mobile_log_off before the
	// service stops.
	if(log_mobile_counter > max_counter){
		counter.cancel();
		SharedPreferences.Editor editor = settings_mylog.edit();
		editor.putBoolean("LOG_IS_ACTIVE", false).commit();
		editor.putInt("MYLOG_COUNTER", 0).commit();
		editor.putInt("MYLOG_MOBILEKOMPLETT", 0).commit();
		editor.commit();
		myToast(getString(R.string.str_disable_mobile_log_service), 1);
		schreibeKmlMobileDaten(
		"\r\n</Folder>\r\n</kml>\n");
		try {writeMobileSettings(StorageMobileService.this, "mobile_log_off");} catch (IOException e) {}
		stopSelf();
	}else{
		// Still running: the tick count and the dBm total are persisted so a recreated service
		// continues where this one stopped.
		SharedPreferences.Editor editor = settings_mylog.edit();
		editor.putBoolean("LOG_IS_ACTIVE", true);
		editor.putInt("MYLOG_COUNTER", log_mobile_counter);
		editor.putInt("MYLOG_MOBILEKOMPLETT", mobilekomplett);
		editor.commit();
	}
	// Re-arms the one-shot timer for the next interval; onDestroy cancels it.
	counter.start();
	}
	@Override
	public void onTick(long millisUntilFinished) {}
	}
	/**
	 * Returns the last known GPS fix, otherwise the last passive one, otherwise null; it also
	 * returns null on API 23 and up when neither location permission is held. It reads only cached
	 * fixes and never waits for a new one.
	 */
	public Location getLocation(){
	LocationManager locationManager = (LocationManager) this.getSystemService(Context.LOCATION_SERVICE);
	if(locationManager != null){
		if(Build.VERSION.SDK_INT >= 23 &&
		ActivityCompat.checkSelfPermission(this,
		Manifest.permission.ACCESS_FINE_LOCATION) != PackageManager.PERMISSION_GRANTED
		&& ActivityCompat.checkSelfPermission(this,
		Manifest.permission.ACCESS_COARSE_LOCATION) != PackageManager.PERMISSION_GRANTED)
		{
			return null;
		}
		Location loc = locationManager.getLastKnownLocation(LocationManager.GPS_PROVIDER);
		if(loc != null)
			return loc;
		return locationManager.getLastKnownLocation(LocationManager.PASSIVE_PROVIDER);
	}
	return null;
	}
	/**
	 * Undoes what the start did: timer, wake lock, screen timeout, location listener, phone
	 * listener and foreground notification. The notification cancel, timer cancel and
	 * stopForeground run again 3 seconds later from a Handler posted here.
	 */
	@Override
	public void onDestroy() {
	counter.cancel();
	if (wakeLock != null) {
		wakeLock.release();
		wakeLock = null;}
	if(screen_on){
		final int originalScreenTimeout = ORIGINAL_SCREENTIMEOUT;
		SharedPreferences pref_original_screen = this.getSharedPreferences(PREF_FILE_NAME,
		Context.MODE_MULTI_PROCESS);
		// The saved preference takes precedence, and the in-memory value is only the fallback when
		// the key is missing.
		ORIGINAL_SCREENTIMEOUT = pref_original_screen.getInt("ORIGINAL_SCREENTIMEOUT",
		originalScreenTimeout);
		try {
			// Writing a system setting throws SecurityException without the write-settings grant;
			// the exception is logged and the timeout stays unchanged.
			android.provider.Settings.System.putInt(getContentResolver(),
			android.provider.Settings.System.SCREEN_OFF_TIMEOUT, ORIGINAL_SCREENTIMEOUT);
		}catch (SecurityException sx){Log.e(TAG, "15. SecurityException: " + sx);}
	}
	if (mLocationManager != null) {
		for (int i = 0; i < mLocationListeners.length; i++) {
			try {
				// Without either location permission, this listener is skipped and the loop goes
				// on with the next one.
				if (Build.VERSION.SDK_INT >= 23 && ActivityCompat.checkSelfPermission(StorageMobileService.this, Manifest.permission.ACCESS_FINE_LOCATION) != PackageManager.PERMISSION_GRANTED && ActivityCompat.checkSelfPermission(StorageMobileService.this, Manifest.permission.ACCESS_COARSE_LOCATION) != PackageManager.PERMISSION_GRANTED) {
					continue;
				}
				mLocationManager.removeUpdates(mLocationListeners[i]);
			} catch (Exception ex) {
				Log.i(TAG, "fail to remove location listener, ignore", ex);
			}
		}
	}
	// Listening with 0 unregisters the phone-state listener, so no further signal callbacks reach
	// this instance.
	telManager.listen(phoneListener, 0);
	try {
		// mNotificationManager is only set in onStartCommand; the catch covers a service destroyed
		// before that happened.
		mNotificationManager.cancel(nofication_ID);
	}catch (NullPointerException exn){}
	if(Build.VERSION.SDK_INT >= Build.VERSION_CODES.O){
		stopForeground(true);}
	new Handler().postDelayed(new Runnable() {
		@Override
		public void run() {try {mNotificationManager.cancel(nofication_ID);
		}catch (NullPointerException sx){}counter.cancel();
		if(Build.VERSION.SDK_INT >= Build.VERSION_CODES.O){
			stopForeground(true);}}}, 3000);
	super.onDestroy();
	}
	/**
	 * Called for every start intent and, because START_STICKY is returned, again with a null
	 * intent after the system recreates the service. It drops the old timer and listener, reloads
	 * the settings and rebuilds the timer with the current interval. It then registers passive
	 * location updates and the phone listener, takes the wake lock if requested and runs the start
	 * or stop action.
	 */
	@Override
	public int onStartCommand(Intent intent, int flags, int startId) {
	// The old timer and listener are dropped first, so repeated starts do not leave two of either
	// running.
	counter.cancel();
	telManager.listen(phoneListener, 0);
	SharedPreferences pref_kml = getSharedPreferences(PREF_FILE_NAME, Context.MODE_MULTI_PROCESS);
	my_filename = pref_kml.getString("MYLOG_FILENAME", null);
	my_filename_earth = pref_kml.getString("MYLOG_FILENAME_EARTH", null);
	str_loginterval = pref_kml.getString("MYLOG_MOBILEINTERVAL", null);
	logmobileteiler = pref_kml.getInt("MYLOG_MOBILETEILER", 1);
	log_mobile_minute_duration = pref_kml.getInt("MYLOG_MINUTE_DURATION", 0);
	store_kml = pref_kml.getBoolean("MYLOG_STORE_KML", store_kml);
	store_csv = pref_kml.getBoolean("MYLOG_STORE_CSV", store_csv);
	screen_on = pref_kml.getBoolean("MYLOG_SCREEN_ON", screen_on);
	LOG_DISTANCE = pref_kml.getBoolean("LOG_DISTANCE", LOG_DISTANCE);
	LOG_DISTANCE_IN_METER = pref_kml.getInt("LOG_DISTANCE_IN_METER", LOG_DISTANCE_IN_METER);
	LOG_WRITE_DISTANCE = LOG_DISTANCE_IN_METER * 1f;
	// The new timer picks up a changed interval; the old one was cancelled above.
	counter = new MyCount(logmobileteiler * 1000, 1000 );
	mNotificationManager = (NotificationManager) getSystemService(Context.NOTIFICATION_SERVICE);
	initializeLocationManager();
	try {
		// The passive provider delivers fixes that other location requests produce; until one
		// arrives, rows rely on getLocation's last known fix.
		mLocationManager.requestLocationUpdates(
		LocationManager.PASSIVE_PROVIDER, LOCATION_INTERVAL, LOCATION_DISTANCE,
		mLocationListeners[0]);
	} catch (java.lang.SecurityException ex) {
		Log.i(TAG, "fail to request location update, ignore", ex);
	} catch (IllegalArgumentException ex) {
		Log.d(TAG, "network provider does not exist, " + ex.getMessage());
	}
	if(Build.VERSION.SDK_INT >= 23) {
		int permissionCheck = ContextCompat.checkSelfPermission(getApplicationContext(),
		Manifest.permission.READ_PHONE_STATE) +
		ContextCompat.checkSelfPermission(getApplicationContext(),
		Manifest.permission.ACCESS_FINE_LOCATION) +
		ContextCompat.checkSelfPermission(getApplicationContext(),
		Manifest.permission.ACCESS_COARSE_LOCATION);
		if (permissionCheck == PackageManager.PERMISSION_GRANTED){
			//Dual SIM Phones.
			telManager = (TelephonyManager) getApplicationContext().getSystemService(Context.TELEPHONY_SERVICE);
			if(Build.VERSION.SDK_INT >= 24) {
				IS_DUAL_SIM_FROM_SubscriptionManager = isDualSIM_IS_DUAL_SIM_FROM_SubscriptionManager();
				if((IS_DUAL_SIM_FROM_SubscriptionManager) & (SUB_ID_SIM01 != -1)){
					this.telManager = telManager.createForSubscriptionId(SUB_ID_SIM01);//Dual SIM Slot 1
				}
			}
		}else{
			telManager = (TelephonyManager) getApplicationContext().getSystemService(Context.TELEPHONY_SERVICE);
		}
	}else{
		telManager = (TelephonyManager) getApplicationContext().getSystemService(Context.TELEPHONY_SERVICE);
	}
	phoneListener = new MyPhoneStateListener();
	telManager.listen(phoneListener, PhoneStateListener.LISTEN_DATA_CONNECTION_STATE |
	PhoneStateListener.LISTEN_SIGNAL_STRENGTHS |
	PhoneStateListener.LISTEN_SERVICE_STATE);
	// Only one wake lock is taken across repeated starts, and onDestroy releases it;
	// FULL_WAKE_LOCK keeps the screen on while the log runs.
	if(screen_on && wakeLock == null) {
		powerManager = (PowerManager) getSystemService(Context.POWER_SERVICE);
		wakeLock = powerManager.newWakeLock(PowerManager.FULL_WAKE_LOCK, "NSIWakeLock");
		wakeLock.acquire();
	}
	// A null intent arrives after a sticky restart; then no action runs, and the new timer stays
	// stopped until the next start action.
	if(intent != null) {
		String action = intent.getAction();
		switch (action) {
		case "ACTION_START_FOREGROUND_SERVICE":
			String str_titel = getString(R.string.str_mobile_log_function_is_running);
			String str_ticker = getString(R.string.str_note_function_runs_in_the_background);
			String str_kurz = getString(R.string.str_start_mobile_log_function);
			// Must run before the timer starts: it creates mBuilder, which every tick's
			// myNotification updates, and it puts the service in the foreground.
			initMyNotification(str_titel, str_ticker, str_kurz, "");
			counter.cancel();
			counter.start();
			break;
		case "ACTION_STOP_FOREGROUND_SERVICE":
			schreibeKmlMobileDaten("\r\n</Folder>\r\n</kml>\n");//a stopped log's KML is closed too
			stopForegroundService();
			break;
		}}
	return START_STICKY;
	}
	/**
	 * On API 26 and up, it first creates the low-importance channel. It then builds the ongoing
	 * notification, which opens TelnetActivity with FROM_NOTIFICATION_SERVICE set to 10, enters
	 * the foreground with it and posts it. FLAG_CANCEL_CURRENT replaces any earlier PendingIntent
	 * that used request code 78.
	 */
	private void initMyNotification(String str_titel, String str_ticker, String str_kurz,
	String str_long) {
	if(Build.VERSION.SDK_INT >= Build.VERSION_CODES.O) {
		NotificationChannel channel = new NotificationChannel(channelId,  channelName, NotificationManager.IMPORTANCE_LOW);
		mNotificationManager.createNotificationChannel(channel);
	}
	Intent intent_foreground = new Intent(this.getApplicationContext(), TelnetActivity.class);
	intent_foreground.putExtra("FROM_NOTIFICATION_SERVICE", 10);
	intent_foreground.addFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP | Intent.FLAG_ACTIVITY_SINGLE_TOP);
	PendingIntent pendingIntent = PendingIntent.getActivity(this.getApplicationContext(),
	78, intent_foreground, PendingIntent.FLAG_CANCEL_CURRENT);
	mBuilder = new NotificationCompat.Builder(this, channelId)
	.setSmallIcon(R.drawable.save_mobile_log)
	.setContentTitle(str_titel)
	.setChannelId(channelId)
	.setContentIntent(pendingIntent)
	.setOngoing(true)
	.setContentText(str_ticker);
	myNotificaction = mBuilder.build();
	//not cancelable
	myNotificaction.flags |= Notification.FLAG_NO_CLEAR | Notification.FLAG_ONGOING_EVENT;
	startForeground(nofication_ID, myNotificaction);
	mNotificationManager.notify(nofication_ID, myNotificaction);
	}
	/**
	 * Updates the shared builder and reposts it under the same ID, so the foreground notification
	 * changes in place. The title reads message1 * messageSmall and the text message4 message3;
	 * tapping it opens TelnetActivity in a new, cleared task.
	 */
	private void myNotification(String message1, String messageSmall, String message4,
	String message3) {
	Intent intent = new Intent(this, TelnetActivity.class);
	intent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK | Intent.FLAG_ACTIVITY_CLEAR_TASK);
	PendingIntent pendingIntent = PendingIntent.getActivity(this,
	0, intent, PendingIntent.FLAG_UPDATE_CURRENT);
	mBuilder.setSmallIcon(R.drawable.save_mobile_log);
	mBuilder.setContentTitle(message1 + " * " + messageSmall);
	mBuilder.setContentText(message4 + " " + message3);
	mBuilder.setPriority(Notification.PRIORITY_MAX);
	mBuilder.setAutoCancel(false);
	mBuilder.setContentIntent(pendingIntent);
	mBuilder.setChannelId(channelId);
	mBuilder.setOngoing(true);
	myNotificaction = mBuilder.build();
	mNotificationManager.notify(nofication_ID, myNotificaction);
	}
	/**
	 * Stop-action path: removes the notification, cancels the timer if one exists and stops the
	 * service; onDestroy then repeats the cleanup.
	 */
	private void stopForegroundService(){
	try {
		mNotificationManager.cancel(nofication_ID);
	}catch (NullPointerException exn){}
	if ((counter  != null ) ) {
		counter.cancel();}
	if(Build.VERSION.SDK_INT >= Build.VERSION_CODES.O){
		stopForeground(true);
		stopSelf();
	}else{stopSelf();}
	}
	/**
	 * Same steps as stopForegroundService, but without the null check on counter.
	 */
	private void clearMyNotification(){
	try {
		mNotificationManager.cancel(nofication_ID);
	}catch (NullPointerException exn){
	}
	counter.cancel();
	if(Build.VERSION.SDK_INT >= Build.VERSION_CODES.O){
		stopForeground(true);
		stopSelf();
	}else{
		stopSelf();
	}
	}
	/**
	 * Adds a code name by API level before the localized version label and release string, so API
	 * 27 with release 8.1 gives OREO - followed by the label and 8.1. API levels 20 and 29 and up
	 * get no code name.
	 */
	private String getAndroidVersion(Context context) {
	String version_db = null;
	String myCodeName = Build.VERSION.RELEASE;
	int sdk = Build.VERSION.SDK_INT;
	String version_text = context.getString(R.string.str_version2) + " " + myCodeName;
	if (sdk == 1 || sdk == 2) {
		version_db = context.getString(R.string.str_base) + " - " + version_text;
	} else if (sdk == 3) {
		version_db = "CUPCAKE - " + version_text;
	} else if (sdk == 4) {
		version_db = "DONUT - " + version_text;
	} else if (sdk == 5 || sdk == 6 || sdk == 7) {
		version_db = "ECLAIR - " + version_text;
	} else if (sdk == 8) {
		version_db = "FROYO - " + version_text;
	} else if (sdk == 9 || sdk == 10) {
		version_db = "GINGERBREAD - " + version_text;
	} else if (sdk == 11 || sdk == 12 || sdk == 13) {
		version_db = "HONEYCOMB - " + version_text;
	} else if (sdk == 14 || sdk == 15) {
		version_db = "ICE CREAM SANDWICH - " + version_text;
	} else if (sdk == 16 || sdk == 17 || sdk == 18) {
		version_db = "JELLY BEAN - " + version_text;
	} else if (sdk == 19) {
		version_db = "KitKat - " + version_text;
	} else if (sdk == 20) {
		version_db = version_text;
	} else if (sdk == 21 || sdk == 22) {
		version_db = "LOLLIPOP - " + version_text;
	} else if (sdk == 23) {
		version_db = "MARSHMALLOW - " + version_text;
	} else if (sdk == 24 || sdk == 25) {
		version_db = "NOUGAT - " + version_text;
	} else if (sdk == 26 || sdk == 27) {
		version_db = "OREO - " + version_text;
	} else if (sdk == 28) {
		version_db = "PIE - " + version_text;
	} else if (sdk >= 29) {
		version_db = version_text;
	}
	return version_db;}
	/**
	 * Fetches the location service only once; onDestroy treats a non-null mLocationManager as the
	 * sign that updates were requested.
	 */
	private void initializeLocationManager() {
	if (mLocationManager == null) {
		mLocationManager = (LocationManager) getApplicationContext().getSystemService(Context.LOCATION_SERVICE);
	}}
	/**
	 * Builds a custom toast: a vertical, centered layout with white text. A requestCode of 0 shows
	 * it briefly and any other value shows it long. An OutOfMemoryError while loading the
	 * background is swallowed, and the toast then shows without a background.
	 */
	private void myToast(String message, int requestCode) {
	Toast toast = new Toast(getBaseContext());
	LinearLayout toastlayout = new LinearLayout(getBaseContext());
	try {
		toastlayout.setBackgroundResource(R.drawable.toast_back);
	} catch(OutOfMemoryError e) {
	}
	toastlayout.setOrientation(LinearLayout.VERTICAL);
	toastlayout.setGravity(Gravity.CENTER);
	toastlayout.setPadding(20, 0, 20, 0);
	TextView txtvw = new TextView(getBaseContext());
	txtvw.setGravity(Gravity.CENTER_HORIZONTAL);
	txtvw.setTextColor(Color.WHITE);
	txtvw.setText(message);
	toastlayout.addView(txtvw);
	toast.setView(toastlayout);
	if(requestCode == 0)toast.setDuration(Toast.LENGTH_SHORT);
	else
	toast.setDuration(Toast.LENGTH_LONG);
	toast.show();
	}
	/**
	 * Variant of MyLocationListener that stores each fix in a new Location object and shows toasts
	 * on provider changes; in distance mode it feeds writeDistanceData in the same way.
	 */
	public class My_LocationListener implements LocationListener {
	@Override
	public void onLocationChanged(Location location) {
		my_latitude = location.getLatitude();
		my_longitude = location.getLongitude();
		myLocation = new Location("dummyprovider");
		myLocation.setLatitude(location.getLatitude());
		myLocation.setLongitude(location.getLongitude());
		if(LOG_DISTANCE){
			writeDistanceData(my_latitude, my_longitude, location);
		}
	}
	@Override
	public void onProviderDisabled(String arg0) {
		Toast.makeText(getApplicationContext(), getString(R.string.str_gps_disabled),
		Toast.LENGTH_SHORT ).show();}
	@Override
	public void onProviderEnabled(String arg0) {
		Toast.makeText( getApplicationContext(), getString(R.string.str_gps_enabled),
		Toast.LENGTH_SHORT).show();}
	@Override
	public void onStatusChanged(String provider, int status, Bundle extras) {
	}}
	/**
	 * Writes the CSV preamble: the header line, then comma-prefixed lines with the log date, start
	 * time and interval, then the device block from writeSignalInfo. Each line is a separate
	 * append, and all of them are dropped when CSV storage is off.
	 */
	private void openMobileDatei(){
	Date datetoday = new Date();
	DateFormat shortDateFormat = android.text.format.DateFormat.getDateFormat(
	getApplicationContext());
	String m_time_now = null;
	int subminutes = datetoday.getMinutes();
	int subhours = datetoday.getHours();
	int subseconds = datetoday.getSeconds();
	m_time_now = subhours + ":" + subminutes + ":" + subseconds;
	//CSV header line
	schreibeMobileDaten(
	getString(R. string.str_counter) + "," +
	getString(R. string.str_date) + "," +
	getString(R. string.str_info) + "," +
	getString(R. string.str_signal_type) + "," +
	getString(R. string.str_time_24h) + "," +
	getString(R. string.str_network_type) + "," +
	getString(R. string.str_dbm2) + "," +
	getString(R. string.str_dbm_average2) + "," +
	getString(R. string.str_best_signal) + "," +
	getString(R. string.str_percent2) + "," +
	getString(R. string.str_percent_average2) + "," +
	getString(R. string.str_data_state) + "," +
	getString(R. string.str_data_activity) + "," +
	getString(R. string.str_my_location_latitude) + "," +
	getString(R. string.str_my_location_longitude) + "," +
	getString(R. string.str_tower_cell_id_short) + "," +
	getString(R. string.str_tower_cell_id_long) + "," +
	getString(R. string.str_tower_lac));
	schreibeMobileDaten("," + getString(R. string.str_log_date) + " " + shortDateFormat.format(datetoday));
	schreibeMobileDaten("," + getString(R. string.str_log_start) + " " + m_time_now);
	schreibeMobileDaten("," + getString(R. string.str_log_interval) + " " + logmobileteiler + " " +
	getString(R. string.str_seconds));//nun kommen die Informationen des Handys
	writeSignalInfo();
	}
	/**
	 * Every CSV write passes through here, so store_csv alone gates the file; each call appends
	 * exactly one line.
	 */
	private void schreibeMobileDaten(String value){
	if(store_csv){
		writeLogFile(this, value + "\n", my_filename);
	}
	}
	/**
	 * Every KML fragment passes through here, so store_kml alone gates the file, including the
	 * document header and the closing tags.
	 */
	private void schreibeKmlMobileDaten(String value){
	if(store_kml){
		writeKmlLogFile(this, value + "\n", my_filename_earth);
	}
	}
	/**
	 * Appends the device and operator lines after the header. On API 23 and up without
	 * READ_PHONE_STATE, it returns before writing any of them, even though the operator names were
	 * already read.
	 */
	private void writeSignalInfo(){
	String m_simOperatorName = null;
	String m_networkOperatorName = null;
	String m_countryISO = null;
	String m_deviceid = null;
	String m_networkType = null;
	String m_phoneType = null;
	m_networkOperatorName = telManager.getNetworkOperatorName();
	m_simOperatorName = telManager.getSimOperatorName();
	m_countryISO = telManager.getNetworkCountryIso();
	if(Build.VERSION.SDK_INT >= 23 &&
	ActivityCompat.checkSelfPermission(this,
	Manifest.permission.READ_PHONE_STATE) !=
	PackageManager.PERMISSION_GRANTED) {
		return;}
	m_deviceid = telManager.getDeviceId();
	int phoneType = telManager.getPhoneType();
	if(phoneType == PHONE_TYPE_NONE){
		m_phoneType = getString(R.string.str_unknown_or_no_signal);
	}else if(phoneType == PHONE_TYPE_GSM){
		m_phoneType = getString(R.string.str_gsm);
	}else if (phoneType == PHONE_TYPE_CDMA){
		m_phoneType = getString(R.string.str_cdma);
	}else if (phoneType == PHONE_TYPE_SIP){
		m_phoneType = getString(R.string.str_sip);
	}else{
		m_phoneType = getString(R.string.str_unknown);
	}
	m_networkType = myNetworkType();
	schreibeMobileDaten("," + getString(R. string.str_device_model) + " " + Build.MODEL);
	schreibeMobileDaten("," + getString(R. string.str_android) + " " + getAndroidVersion(getApplicationContext()));
	schreibeMobileDaten("," + getString(R. string.str_net_op) + " " + m_networkOperatorName);
	schreibeMobileDaten("," + getString(R. string.str_sim_op) + " " + m_simOperatorName);
	schreibeMobileDaten("," + getString(R. string.str_network_type) + " " + m_networkType);
	schreibeMobileDaten("," + getString(R. string.str_phone_type) + " " + m_phoneType);
	schreibeMobileDaten("," + getString(R. string.str_country_code) + " " + m_countryISO);
	schreibeMobileDaten("," + getString(R. string.str_device_id) + " " + m_deviceid);
	}
	/**
	 * Maps the code from getMyNetworkType to a label; a code not listed gives null, which string
	 * concatenation writes as the text null.
	 */
	private String myNetworkType(){
	int versi = getMyNetworkType();
	String netWt;
	if (versi == NETWORK_TYPE_UNKNOWN) {
		netWt = getString(R.string.str_unknown);
	}else if (versi == NETWORK_TYPE_GPRS) {
		netWt = getString(R.string.str_gprs_55kbits);
	}else if (versi == NETWORK_TYPE_EDGE) {
		netWt = getString(R.string.str_edge_220kbits);
	}else if (versi == NETWORK_TYPE_UMTS) {
		netWt = getString(R.string.str_umts_384kbits);
	}else if (versi == NETWORK_TYPE_HSDPA) {
		netWt = getString(R.string.str_hsdpa);
	}else if (versi == NETWORK_TYPE_CDMA) {
		netWt = getString(R.string.str_cdma);
	}else if (versi == NETWORK_TYPE_EVDO_0) {
		netWt = getString(R.string.str_evdo_0);
	}else if (versi == NETWORK_TYPE_EVDO_A) {
		netWt = getString(R.string.str_evdo_a);
	}else if (versi == NETWORK_TYPE_1xRTT) {
		netWt = getString(R.string.str_1xrtt);
	}else if (versi == NETWORK_TYPE_HSUPA) {
		netWt = getString(R.string.str_hsupa);
	}else if (versi == NETWORK_TYPE_HSPA) {
		netWt = getString(R.string.str_hspa);
	}else if (versi == NETWORK_TYPE_IDEN) {
		netWt = getString(R.string.str_iden);
	}else if (versi == NETWORK_TYPE_EVDO_B) {
		netWt = getString(R.string.str_evdo_b);
	}else if (versi == NETWORK_TYPE_LTE) {
		netWt = getString(R.string.str_lte);
	}else if (versi == NETWORK_TYPE_EHRPD) {
		netWt = getString(R.string.str_ehrpd);
	}else if (versi == NETWORK_TYPE_HSPAP) {
		netWt = getString(R.string.str_hspa_plus);
	}else if (versi == NETWORK_TYPE_IWLAN) {
		netWt = "IWLAN * 4G";
	}else if (versi == NETWORK_TYPE_GSM) {
		netWt = "GSM * 2G";
	}else if (versi == NETWORK_TYPE_TD_SCDMA) {
		netWt = "TD_SCDMA * 3G";
	}else if (versi == NETWORK_TYPE_LTE_CA) {
		netWt = "LTE * 4G+";
	}else if (versi == NETWORK_TYPE_NR) {
		netWt = "LTE * 5G";
	}else{netWt = null;
	}return netWt;
	}
	/**
	 * Keeps the service's signal and connection fields current between ticks; nothing is written
	 * to the files from these callbacks.
	 */
	private class MyPhoneStateListener extends PhoneStateListener {
	@Override
	public void onServiceStateChanged(ServiceState serviceState) {
		super.onServiceStateChanged(serviceState);
		// Any state other than in service, for example emergency-only or powered off, counts as a
		// lost connection.
		if (serviceState.getState() == ServiceState.STATE_IN_SERVICE) {
			str_mobile_connection = getString(R.string.str_have_mobile_connection);
		}else{
			str_mobile_connection = getString(R.string.str_lost_mobile_connection);
		}}
	@Override
	public void onDataConnectionStateChanged(int state) {
		super.onDataConnectionStateChanged(state);
	}
	@Override
	public void onDataActivity(int direction) {
		super.onDataActivity(direction);
	}
	/**
	 * Converts the platform reading into dbmwert and asunumber in three cases: GSM-style readings,
	 * CDMA phones and all others, which are read as EVDO. On LTE and LTE_CA, the RSRP is read
	 * through reflection, and ASU is RSRP + 140, so -95 dBm gives 45. When a non-LTE ASU falls
	 * outside 1 to 52, checkDbm replaces both values from the registered cell list.
	 */
	@Override
	public void onSignalStrengthsChanged(SignalStrength signalStrength) {
	super.onSignalStrengthsChanged(signalStrength);
	int vers = getMyNetworkType();
	boolean loc4 = vers == NETWORK_TYPE_LTE;
	boolean loc4Plus = vers == NETWORK_TYPE_LTE_CA;
	boolean streamed20 = loc4 | loc4Plus;
	if (signalStrength.isGsm()){
	if (streamed20){
	//LTE: RSRP per Reflection
	try {
		// Scans all public methods for getLteRsrp; if none exists, dbmwert keeps its previous
		// value.
		for(Method myLTE_Abmessungen : SignalStrength.class.getMethods()){
			if(myLTE_Abmessungen.getName().equals("getLteRsrp")){
				myLTE_Abmessungen.setAccessible(true);
				dbmwert = (Integer) myLTE_Abmessungen.invoke(signalStrength);
				// Values above 2000 are not taken as RSRP; the GSM strength is converted instead,
				// so asu 20 gives 20 × 2 - 113 = -73 dBm and then an ASU of -73 + 140 = 67.
				if(dbmwert > 2000){
					dbmwert = signalStrength.getGsmSignalStrength() * 2 - 113;
					asunumber = dbmwert+140;
				}else{asunumber = dbmwert + 140;
				}
			}
		}
	}catch (SecurityException sj) { Log.e(TAG, "101. SecurityException: " + sj);
	}catch (IllegalArgumentException ij) {Log.e(TAG, "102. IllegalArgumentException: " + ij);
	}catch (IllegalAccessException ia) {Log.e(TAG, "103. IllegalAccessException: " + ia);
	}catch (InvocationTargetException it) {
		Log.e(TAG, "104. InvocationTargetException: " + it);}
	}else{
	//GSM ASU: 0 to 31, 99 = unknown
	asunumber = signalStrength.getGsmSignalStrength();
	// The unknown value 99 and the value 0 both miss this range and go to the text fallback; asu
	// 15 gives 15 × 2 - 113 = -83 dBm.
	if(asunumber > 0 && asunumber <=60){
		dbmwert = (asunumber *2 -113);
	}else{
		//Fallback: read dBm from the text form of SignalStrength
		String[] dbmarray = signalStrength.toString().split(" ");
		// The default of -83 remains when the text form has fewer than four tokens or token 3 is
		// not an integer.
		float myzahl = -83;
		try {myzahl = Integer.parseInt(dbmarray[3]);
		}catch(NumberFormatException | ArrayIndexOutOfBoundsException sx){}
		dbmwert = (int)myzahl;
		asunumber = (dbmwert + 113)/2;
		// A 0 in token 3 makes the code try token 1 instead, again falling back to -83.
		if(dbmwert == 0){
			try {
				myzahl = Integer.parseInt(dbmarray[1]);
			}catch(NumberFormatException | ArrayIndexOutOfBoundsException sx){
				myzahl = -83;
			}
			dbmwert = (int)myzahl;
			asunumber = (dbmwert + 113)/2;
		}
	}
	}
	}else if (telManager.getPhoneType() == TelephonyManager.PHONE_TYPE_CDMA) {
	if (streamed20){
	try {
		// Same RSRP handling as the GSM branch, here for CDMA phones on LTE.
		for(Method myLTE_Abmessungen : SignalStrength.class.getMethods()){
			if(myLTE_Abmessungen.getName().equals("getLteRsrp")){
				myLTE_Abmessungen.setAccessible(true);
				dbmwert = (Integer) myLTE_Abmessungen.invoke(signalStrength);
				if(dbmwert > 2000){
					dbmwert = signalStrength.getGsmSignalStrength() * 2 - 113;
					asunumber = dbmwert+140;
				}else{asunumber = dbmwert + 140;
				}
			}
		}
	}catch (SecurityException sj) { Log.e(TAG, "101. SecurityException: " + sj);
	}catch (IllegalArgumentException ij) {Log.e(TAG, "102. IllegalArgumentException: " + ij);
	}catch (IllegalAccessException ia) {Log.e(TAG, "103. IllegalAccessException: " + ia);
	}catch (InvocationTargetException it) {
		Log.e(TAG, "104. InvocationTargetException: " + it);}
	}else{//CDMA ASU
		// CDMA ASU from dBm: -89 gives (-89 + 113) / 2 = 12.
		int cdmaDbm = signalStrength.getCdmaDbm();
		asunumber = (cdmaDbm+113)/2;
		dbmwert = cdmaDbm;//info: -113 is asu 0
	}
	}else{
	if (streamed20){
	try {
		for(Method myLTE_Abmessungen : SignalStrength.class.getMethods()){
			if(myLTE_Abmessungen.getName().equals
			("getLteRsrp")){
				// This branch stops at the first match and invokes the method without
				// setAccessible, unlike the two branches above.
				dbmwert = (Integer) myLTE_Abmessungen.invoke(signalStrength);
				asunumber = dbmwert+140;
				break;
			}
		}
	}catch (SecurityException sj) {
		sj.printStackTrace();
	}catch (IllegalArgumentException ij) {
		ij.printStackTrace();
	}catch (IllegalAccessException ia) {
		ia.printStackTrace();
	}catch (InvocationTargetException it) {
		it.printStackTrace();
	}
	}else{//EVDO
		// EVDO ASU from dBm: -75 gives (-75 + 113) / 2 = 19.
		int evdoDbm = signalStrength.getEvdoDbm();
		asunumber = (evdoDbm+113)/2;
		dbmwert = evdoDbm;//info: -113 is asu 0
	}
	}
	//ASU out of range: read the signal from the registered cells
	if (!streamed20 && (asunumber <= 0 | asunumber > 52)) {
		// Example: a CDMA reading of -115 dBm gives (-115 + 113) / 2 = -1, so the registered cell
		// in the first slot supplies the values instead.
		checkDbm(1);
	}
	}
	}
	/**
	 * Returns the data network type. When that type is IWLAN and READ_PHONE_STATE is held on API
	 * 24 and up, the voice network type is returned instead; without the permission, the data type
	 * is returned as it is.
	 */
	private int getMyNetworkType() {
	int versi;
	int sdk = Build.VERSION.SDK_INT;
	if(sdk >= 24){
		int permissionCheck_oneConnection = ContextCompat.checkSelfPermission(getApplicationContext(),
		Manifest.permission.READ_PHONE_STATE);
		if (permissionCheck_oneConnection == PackageManager.PERMISSION_GRANTED){
			versi = telManager.getNetworkType();
			boolean isIwlan = versi == NETWORK_TYPE_IWLAN;
			if(isIwlan){versi = telManager.getVoiceNetworkType();}else{
				versi = telManager.getNetworkType();}
		}
		else {
			versi = telManager.getNetworkType();
		}
	}else{
		versi = telManager.getNetworkType();}return versi;
	}
	/**
	 * Chooses which SIM's registered cell supplies the reading. On API 26 and up with
	 * READ_PHONE_STATE, one active subscription reads slot 1, two read the slot named by sub_id,
	 * and any other count changes nothing. Below API 26, slot 1 is read. On API 24 and up without
	 * coarse location, it returns at once.
	 */
	private void checkDbm(int sub_id){
	if(android.os.Build.VERSION.SDK_INT >= 24 &&
	ActivityCompat.checkSelfPermission(this,
	Manifest.permission.ACCESS_COARSE_LOCATION) !=
	PackageManager.PERMISSION_GRANTED){
		return;
	}
	if(Build.VERSION.SDK_INT >= 26){
		int permissionCheck = ContextCompat.checkSelfPermission(this, Manifest.permission.READ_PHONE_STATE);
		if (permissionCheck == PackageManager.PERMISSION_GRANTED) {
			SubscriptionManager mSubScrManager = null;
			mSubScrManager =(SubscriptionManager) getSystemService(TELEPHONY_SUBSCRIPTION_SERVICE);
			mSubScrManager.getActiveSubscriptionInfoCount();
			if(mSubScrManager.getActiveSubscriptionInfoCount() == 1){
				getMydBm(1);
			}else if(mSubScrManager.getActiveSubscriptionInfoCount() == 2){
				if(sub_id==1){
					getMydBm(1);
				}else{getMydBm(2);}
			}
		}
	}else{
		getMydBm(1);
	}
	}
	//Gsm, Cdma, Lte, WCDMA
	private void getMydBm(int mVal_mobilsub){
	if(android.os.Build.VERSION.SDK_INT >= 24 &&
	ActivityCompat.checkSelfPermission(this,
	Manifest.permission.ACCESS_COARSE_LOCATION) !=
	PackageManager.PERMISSION_GRANTED){
		return;
	}
	List<CellInfo> cellInfos = telManager.getAllCellInfo();
	int slot_simCard = 1;
	// With a null cell list, nothing changes and the previous reading stays.
	if(cellInfos != null){
	for(CellInfo info : cellInfos){
		//only registered cells count as SIM slots
		if (info instanceof CellInfoGsm){
			CellSignalStrengthGsm cd = ((CellInfoGsm) info).getCellSignalStrength();
			if(!info.isRegistered()){
				continue;
			}
			if((mVal_mobilsub == 1) & (slot_simCard == 1)){
				dbmwert = cd.getDbm();
				asunumber = cd.getAsuLevel();
			}else if((mVal_mobilsub == 2) & (slot_simCard == 2)){
				dbmwert = cd.getDbm();
				asunumber = cd.getAsuLevel();
			}
		}else if (info instanceof CellInfoCdma){
			CellSignalStrengthCdma cd = ((CellInfoCdma) info).getCellSignalStrength();
			if(!info.isRegistered()){
				continue;
			}
			if((mVal_mobilsub == 1) & (slot_simCard == 1)){
				dbmwert = cd.getDbm();
				asunumber = cd.getAsuLevel();
			}else if((mVal_mobilsub == 2) & (slot_simCard == 2)){
				dbmwert = cd.getDbm();
				asunumber = cd.getAsuLevel();
			}
		}else if (info instanceof CellInfoLte){
			CellSignalStrengthLte cd = ((CellInfoLte) info).getCellSignalStrength();
			if(!info.isRegistered()){
				continue;
			}
			if((mVal_mobilsub == 1) & (slot_simCard == 1)){
				dbmwert = cd.getDbm();
				asunumber = cd.getAsuLevel();
			}else if((mVal_mobilsub == 2) & (slot_simCard == 2)){
				dbmwert = cd.getDbm();
				asunumber = cd.getAsuLevel();
			}
		} else if (info instanceof CellInfoWcdma) {
			CellSignalStrengthWcdma cd = ((CellInfoWcdma) info).getCellSignalStrength();
			if(!info.isRegistered()){
				continue;
			}
			if((mVal_mobilsub == 1) & (slot_simCard == 1)){
				dbmwert = cd.getDbm();
				// WCDMA ASU is derived from dBm: -93 dBm gives (-93 + 113) / 2 = 10.
				asunumber = (dbmwert+113)/2;
			}else if((mVal_mobilsub == 2) & (slot_simCard == 2)){
				dbmwert = cd.getDbm();
				asunumber = (dbmwert+113)/2;
			}
		} else {
			continue;
		}
		// Reached only for registered cells of the four handled types, so skipped cells do not
		// advance the slot number.
		slot_simCard ++;
	}
	}}
	/**
	 * Reads the serving cell and area codes, splits IDs wider than 16 bits into a long and a short
	 * form, and starts a tower lookup for each cell ID not in the ring buffer. On a GSM phone
	 * without location permission, it returns and leaves the previous IDs in place.
	 */
	private void getCellID(){
	boolean has_Data_fromCellinfo = false;
	if(telManager.getPhoneType() == PHONE_TYPE_GSM){
		if(ActivityCompat.checkSelfPermission(this,
		Manifest.permission.ACCESS_FINE_LOCATION) !=
		PackageManager.PERMISSION_GRANTED &&
		ActivityCompat.checkSelfPermission(this,
		Manifest.permission.ACCESS_COARSE_LOCATION) !=
		PackageManager.PERMISSION_GRANTED){
			return;}
		GsmCellLocation location = (GsmCellLocation) telManager.getCellLocation();
		if (location != null) {
			// Example: 1715004 (0x1A2B3C) keeps 1715004 as myCID_long and stores 1715004 & 0xffff
			// = 11068 as myCID.
			if(location.getCid() > 65535){
				myCID_long = location.getCid();
				myCID = location.getCid() & 0xffff;
			}else{
				myCID = location.getCid();
				myCID_long = 0;
			}
			// The area code is masked to 16 bits in the same way, but no long form of it is kept.
			if(location.getLac() > 65535){
				myLAC = location.getLac() & 0xffff;
			}else{
				myLAC = location.getLac();
			}
			has_Data_fromCellinfo = true;
		}}else{
		//text form of the cell location: [lac,cid,...]
		CellLocation location = telManager.getCellLocation();
		if (location != null) {
			String location_info = location.toString();
			String[] locationData = location_info.replace("[","").replace("]", "").split(",");
			// The ID is parsed first; if it fails, neither value changes, and if only the area
			// code fails, the new ID is paired with the old area code.
			try {
				myCID = Integer.parseInt(locationData[1]);
				myLAC = Integer.parseInt(locationData[0]);
			} catch (java.lang.NumberFormatException ex) {
			}
			if(myCID > 65535){
				myCID_long = myCID;
				myCID = myCID & 0xffff;
			}else{
				myCID_long = 0;
			}
			if(myLAC > 65535){
				myLAC = myLAC & 0xffff;
			}
			has_Data_fromCellinfo = true;
		}
	}
	// The lookup key is the full ID when one exists, otherwise the short one.
	CID_temp = 0;
	if(has_Data_fromCellinfo){
		if(myCID_long == 0){
			CID_temp = myCID;
		}else{CID_temp = myCID_long;
		}
		//only look up cells not seen before
		boolean cid_known = false;
		for( int i = 0; i < cid_array.length; i++){
			if(CID_temp == cid_array[i]){
				cid_known = true;
				break;
			}}
		if(!cid_known){
			// The ID is stored before the lookup starts, so a skipped or failed lookup is not
			// retried while the ID stays in the buffer; after 100 new IDs, the slot wraps and
			// overwrites the oldest.
			cid_array[array_counter] = CID_temp;
			if(array_counter < cid_array.length - 1){
				array_counter++;
			}else{
				array_counter = 0;
			}
			try {
				displayMapNew(CID_temp, myLAC);
			} catch (Exception ex) {
				checker = -17;
			}}}}
	/**
	 * Starts at most one tower lookup at a time, and none for the cell looked up last. The SIM
	 * operator code is split into a 3-digit MCC and the remaining MNC, which also choose the tower
	 * icon. A background thread performs the HTTP request and then signals a Handler on the
	 * caller's looper. The handler parses the reply and sets writeCelltower, so the next KML write
	 * draws the tower.
	 */
	private void displayMapNew(int cid, int lac) throws Exception {
	if(cid != old_cid2 && !handler_runs){
		old_cid2 = cid;
		mnc = null;
		mcc = null;
		String mSim = telManager.getSimOperator();
		// Example: the operator code 26203 splits into MCC 262 and MNC 03.
		if (mSim != null && mSim.length() > 0) {
			mcc = mSim.substring(0, 3);
			mnc = mSim.substring(3);
			provider_iconlink = getProviderIcon(mcc, mnc);
		} else {
			provider_iconlink = provider_german_icon_links[0][1];
			getString(R.string.str_unknown);
		}
		final Handler myhandler2 = new Handler() {
			@Override
			public void handleMessage(Message msg) {
				handler_runs = false;
				// Before signalling, the lookup thread leaves 333, -44 or -5 in checker. Only 333
				// leads to parsing, and the parse result then decides writeCelltower.
				if (checker < 0) {
					writeCelltower = false;
				} else if (checker > 0) {
					getCellID_Long_Lat(http_result, cid, lac);
					writeCelltower = checker > 0;}}};
		new Thread() { @Override public void run() {
			handler_runs = true;
			try { if(getNewCellLocation(mcc, mnc, cid, lac)) {
				checker = 333;}
			else{checker = -44;
			}} catch (Exception e) {checker = -5;}
			myhandler2.sendEmptyMessage(0);
		}
		}.start();
	}
	}
	/**
	 * Stores the parsed tower position, or 0 and 0 when the reply is missing or not ok, and sets
	 * checker to 1 or -2 so the handler's writeCelltower test sees the outcome.
	 */
	private void getCellID_Long_Lat(String parts, int mCid, int mLac) {
	double[] position = parseCellPosition(parts);
	cell_latitude = position == null ? 0.0d : position[0];
	cell_longitude = position == null ? 0.0d : position[1];
	checker = position == null ? -2 : 1;
	}
	/** The lookup service's reply as {latitude, longitude}; 0 where a field is no number, null unless "ok". */
	static double[] parseCellPosition(String parts) {
	if (parts != null && parts.contains("\"ok\"")) {
		double[] position = new double[2];
		// Field 2 and field 3 are split on colons and their second parts parsed. For example,
		// "status":"ok","id":7,"lat":48.5,"lon":9.2,"r":0 yields 48.5 and 9.2. The field order of
		// the reply is therefore fixed, and a value wrapped in quotes or followed by a brace fails
		// to parse and leaves 0.
		String[] network = parts.split("\\,");
		if (network.length > 2 && network[2].length() > 0) {
			String[] latitudeParts = network[2].split("\\:");
			try {
				position[0] = Double.parseDouble(latitudeParts[1]);
			} catch (NumberFormatException | ArrayIndexOutOfBoundsException ex) {
			}}
		if (network.length > 3 && network[3].length() > 0) {
			String[] longitudeParts = network[3].split("\\:");
			try {
				position[1] = Double.parseDouble(longitudeParts[1]);
			} catch (NumberFormatException | ArrayIndexOutOfBoundsException ex) {
			}}
		return position;
	}
	return null;
	}
	/** The lookup service's address comes from nsi_preffile's "CELL_LOOKUP_URL", by default the service's own. */
	static String getLookupUrl(Context context, String mcc, String mnc, int mCid, int mLac) {
	String url = context.getSharedPreferences(PREF_FILE_NAME, Context.MODE_PRIVATE).getString("CELL_LOOKUP_URL", "http://203.0.113.10/aypi/process.php");
	// Example: MCC 262, MNC 03, cell 11068 and area 4021 give the configured address followed by
	// ?token=, the token, and &mcc=262&mnc=03&cid=11068&lac=4021.
	return url + "?token=" + MY_TOKEN + "&mcc="+ mcc + "&mnc=" + mnc+"&cid="+mCid+"&lac="+mLac;
	}
	/**
	 * Runs on the lookup thread. It posts the request with a 10 s socket timeout. A 200 reply
	 * stores the body in http_result and returns true; any other status sets checker to -22 and an
	 * IOException sets it to -4, and both return false. The connection manager is shut down in
	 * every case.
	 */
	private boolean getNewCellLocation(String mcc, String mnc, int mCid, int mLac) throws
	Exception {
	HttpClient httpclient = new DefaultHttpClient();
	try {
		httpclient.getParams(). setParameter("http.socket.timeout", Integer.valueOf(10000));
		HttpPost httppost = new HttpPost(getLookupUrl(this, mcc, mnc, mCid, mLac));
		HttpResponse response = httpclient.execute(httppost);
		int responseCode = response.getStatusLine().getStatusCode();
		if (responseCode == HttpStatus.SC_OK) {
			this.http_result = EntityUtils.toString(response.getEntity());
			checker = 1;
			return true;
		}else{
			checker = -22;
			return false;
		}} catch (IOException e) {
		checker = -4;
		return false;
	} finally {
		httpclient.getConnectionManager().shutdown();
	}}
	/**
	 * Surface distance from distanceBetween in meters, converted with the same factors as in
	 * onCreate: 1000 m becomes 0.6213712 miles or 1093.6133 yards.
	 */
	public float getDistanceFromCellTower(LatLng pos1, LatLng pos2)
	{
	double lat1 = pos1.latitude;
	double lon1 = pos1.longitude;
	double lat2 = pos2.latitude;
	double lon2 = pos2.longitude;
	float[] results = new float[1];
	Location.distanceBetween(lat1, lon1, lat2, lon2, results);
	float return_value = 0;
	if(DISTANCE == METER) {
		return_value = results[0];
	}else if(DISTANCE == MILES){
		return_value = (results[0] * 0.0006213712f);
	}else if(DISTANCE == YARD){
		return_value = results[0] * 1.0936133f;
	}else if(DISTANCE == FEET){
		return_value = results[0] * 3.28084f;
	}else{
		return_value = results[0];
	}
	return return_value;
	}
	/**
	 * Same measurement in meters, without unit conversion.
	 */
	public float getDistance(LatLng pos1, LatLng pos2) {
	double lat1 = pos1.latitude;
	double lon1 = pos1.longitude;
	double lat2 = pos2.latitude;
	double lon2 = pos2.longitude;
	float[] results = new float[1];
	Location.distanceBetween(lat1, lon1, lat2, lon2, results);
	return results[0];
	}
	/**
	 * Distance-mode counterpart of the timer's row writing. When the fix lies more than
	 * LOG_WRITE_DISTANCE meters from the last logged point, or on the very first fix, it moves
	 * oldLocation there and writes one CSV row and the KML placemarks. Example with 100 m: a fix
	 * 120 m away is written and becomes the new reference, while one 80 m away is ignored.
	 */
	private void writeDistanceData(double ltd, double log, Location location){
	double distance_from_old = location.distanceTo(oldLocation);
	if(distance_from_old > LOG_WRITE_DISTANCE || firstStart){
	firstStart = false;
	// Shows the measured distance as a long toast for every row written.
	myToast("2. SCHREIBE Log-Datei (ENTFERNUNG): " + distance_from_old, 1);
	oldLocation.setLatitude(location.getLatitude());
	oldLocation.setLongitude(location.getLongitude());
	// log_counter is the divisor of both averages below, so it is raised before them.
	log_counter++;
	NumberFormat formatierung = NumberFormat.getInstance();
	formatierung.setMaximumFractionDigits(2);//Maximale Genauigkeit auf 2 Stellen
	Calendar rightNow = Calendar.getInstance(); //aktuelle Zeit
	int hour = rightNow.get(Calendar.HOUR_OF_DAY); //aktuelle Stunde
	int minute = rightNow.get(Calendar.MINUTE); //aktuelle Minute
	int second = rightNow.get(Calendar.SECOND);
	String str_time_now = (hour + ":" + minute + ":" + second);
	String mobilstatus = getString(R.string.str_disconnected);
	String mobilaktiv = " ";
	int dataState = telManager.getDataState();
	int dataActivity = telManager.getDataActivity();
	if(dataState == DATA_CONNECTED){
		mobilstatus = getString(R.string.str_connected);
		if(dataActivity == DATA_ACTIVITY_NONE){
			mobilaktiv = getString(R.string.str_no_activity);
		}else if(dataActivity == DATA_ACTIVITY_IN){
			mobilaktiv = getString(R.string.str_download_activity);
		}else if (dataActivity == DATA_ACTIVITY_OUT){
			mobilaktiv = getString(R.string.str_upload_activity);
		}else if (dataActivity == DATA_ACTIVITY_INOUT){
			mobilaktiv = getString(R.string.str_upload_and_download_activity);
		}else{
			mobilaktiv = getString(R.string.str_unknown);
		}
	}
	getCellID();
	String netwrk_type = myNetworkType();
	int asu_level = 0;
	int asu_wert = 0;
	boolean streamed20 = false;
	if(max_Integer != dbmwert){
		mobilekomplett = mobilekomplett + dbmwert;
		mobiledurschnitt = mobilekomplett/log_counter;
		if(best_signal <= dbmwert){
			best_signal = dbmwert;
		}
		int vers = getMyNetworkType();
		boolean isIwlan = vers == NETWORK_TYPE_IWLAN;
		boolean isMax_LTE_Band = vers == NETWORK_TYPE_LTE;
		streamed20 = isIwlan | isMax_LTE_Band;
		if(streamed20){
			//LTE: RSRP -140 bis -43 dBm
			asu_level = dbmwert + 140;
			asu_wert = ((asu_level - 3) * 100)/67;
			if(asu_level >= 70){asu_wert = 100;}
			if(asu_level <= 3){asu_wert = 0;}
		}else{
			//ASU beim SmartPhone nur 0 bis 31
			asu_level = (dbmwert + 113)/2;
			asu_wert = (asunumber * 100)/28;
			if(asu_level >= 28){asu_wert = 100;}
			if(asu_level <= 0){asu_wert = 0;}
		}
		dbmprozentkomplettsig = dbmprozentkomplettsig + asu_wert;
		dbmprozentdurchschnittsig = dbmprozentkomplettsig / log_counter;
	}else{
		dbmwert = -200;
		asu_wert = 0;
		asu_level = 0;
		streamed20 = false;
	}
	Date datetoday = new Date();
	String my_text = datetoday.getHours() + ":" + datetoday.getMinutes() + ":" + datetoday.getSeconds();
	DateFormat shortDateFormat = android.text.format.DateFormat.
	getDateFormat(getApplicationContext());
	if(getLocation() != null){
		if(my_latitude == 0){
			my_latitude = getLocation().getLatitude();
			my_longitude = getLocation().getLongitude();
		}
	}
	mobilelogText = log_counter + "," + shortDateFormat.format(datetoday) + " * " +
	my_text + "," + str_mobile_connection + "," + getString(R.string.str_mobile) + "," +
	str_time_now + "," + netwrk_type + "," + dbmwert + "," +
	formatierung.format(mobiledurschnitt) + "," + best_signal + "," +
	asu_wert + "%," + dbmprozentdurchschnittsig + "%," + mobilstatus + ","
	+ mobilaktiv + "," + my_latitude + "," + my_longitude + "," + myCID + ","
	+ myCID_long + "," + myLAC;
	schreibeMobileDaten(mobilelogText);
	if(my_latitude != 0){
	float mittel = asu_level * 100/24;
	if(streamed20){
		mittel = ((asu_level - 3) * 100)/67;}
	if(store_kml){
	//Ordnung von Grün bis Rot für Android Points bei KML
	if(mittel < 20){mittel = 20;}
	float realscale = mittel/100;
	String farbcode = "ffffff1f";
	if(realscale >= 1){
		farbcode ="ff00ff1f";
	}else if(realscale >= 0.9){
		farbcode = "ff22ff1f";
	}else if(realscale >= 0.8){
		farbcode = "ff44ff1f";
	}else if(realscale >= 0.7){
		farbcode = "ff66ff1f";
	}else if(realscale >= 0.6){
		farbcode = "ff88ff1f";
	}else if(realscale >= 0.5){
		farbcode = "ffaaff1f";
	}else if(realscale >= 0.4){
		farbcode = "ffccff1f";
	}else if(realscale >= 0.3){
		farbcode = "ffeeff1f";
	}
	if (realscale > 1){
		realscale = 0.3f;
		farbcode = "ff0000ff";
	}
	double kmlDistance_marker;
	boolean mapWasOpened = writeCelltower;
	Location kmlLocation_marker = new Location("dummyProvider");
	kmlLocation_marker.setLatitude(cell_latitude);
	kmlLocation_marker.setLongitude(cell_longitude);
	// Unlike the timer path, the distance to the tower is measured from this fix and is always
	// written, even before any tower position is known.
	kmlDistance_marker = location.distanceTo(kmlLocation_marker) * entfernung_multiplikator;
	schreibeKmlMobileDaten(
	"<Placemark>\r\n"
	+ "\t<name>#" + log_counter + " - CID: " + myCID + "</name>\r\n"
	+ "\t<Style>\r\n"
	+ "\t\t<IconStyle>\r\n"
	+ "\t\t\t<color>" + farbcode + "</color>\r\n"
	+ "\t\t\t<scale>" + realscale + "</scale>\r\n"
	+ "\t\t\t<heading>0</heading>\r\n"
	+ "\t\t\t<Icon>\r\n"
	+ "\t\t\t\t<href>http://maps.google.com/mapfiles/kml/pal2/icon26.png</href>\r\n"
	+ "\t\t\t</Icon>\r\n"
	+ "\t\t\t<hotSpot x=\"1.0\" y=\"1.0\" xunits=\"fraction\" yunits=\"fraction\"/>\r\n"
	+ "\t\t</IconStyle>\r\n"
	+ "\t\t<LabelStyle>\r\n"
	+ "\t\t\t<scale>0.8</scale>\r\n"
	+ "\t\t</LabelStyle>\r\n"
	+ "\t</Style>\r\n"
	+ "\t<ExtendedData>\r\n"
	+ "\t\t<Data name=\"" + getString(R.string.str_cell_id) + "\"><value>" + myCID + " / " + myCID_long + "</value></Data>\r\n"
	+ "\t\t<Data name=\"" + getString(R.string.str_time) + "\"><value>" + str_time_now + "</value></Data>\r\n"
	+ "\t\t<Data name=\"" + getString(R.string.str_far_from_cell_tower) + "\"><value>" + ((int)kmlDistance_marker) + " " + str_distance_measurement
	+ "</value></Data>\r\n"
	+ "\t\t<Data name=\"" + getString(R.string.str_dbm2) + "\"><value>" + dbmwert + "</value></Data>\r\n"
	+ "\t\t<Data name=\"" + getString(R.string.str_lac2) + "\"><value>" + myLAC + "</value></Data>\r\n"
	+ "\t\t<Data name=\"" + getString(R.string.str_network) + "\"><value>" + netwrk_type + "</value></Data>\r\n"
	+ "\t\t<Data name=\"" + getString(R.string.str_data_state) + "\"><value>" + mobilstatus + "</value></Data>\r\n"
	+ "\t\t<Data name=\"" + getString(R.string.str_latitude) + "\"><value>" + my_latitude + "</value></Data>\r\n"
	+ "\t\t<Data name=\"" + getString(R.string.str_longitude) + "\"><value>" + my_longitude + "</value></Data>\r\n"
	+ "\t</ExtendedData>\r\n"
	+ "\t<Point>\n<extrude>1</extrude>\r\n"
	+ "\t\t<altitudeMode>relativeToGround</altitudeMode>\r\n"
	+ "\t\t<coordinates>"+my_longitude+","+my_latitude+"</coordinates>\r\n"
	+ "\t</Point>\r\n"
	+ "</Placemark>\r\n"
	);
	// Joins this point to the previous one; it is skipped for the first point, because no earlier
	// longitude exists yet.
	if(my_old_longitude != 0) {
	schreibeKmlMobileDaten(
	"<Placemark>\r\n"
	+ "\t<LineString>\r\n"
	+ "\t\t<coordinates>"
	+ my_old_longitude + "," + my_old_latitude + ",0"
	+ ","
	+ my_longitude + "," + my_latitude + ",0"
	+ "</coordinates>\r\n"
	+ "\t</LineString>\r\n"
	+ "\t<Style>\r\n"
	+ "\t\t<LineStyle>\r\n"
	+ "\t\t\t<color>#ff00c0ff</color>\r\n"
	+ "\t\t\t<width>3.0</width>\r\n"
	+ "\t\t</LineStyle>\r\n"
	+ "\t</Style>\r\n"
	+ "</Placemark>\r\n"
	);}
	my_old_longitude = my_longitude;
	my_old_latitude = my_latitude;
	// Written only after a successful lookup, and cleared at once, so each tower appears a single
	// time in the track.
	if(writeCelltower){
	schreibeKmlMobileDaten(
	"<Placemark>\r\n"
	+ "\t<name>" + getString(R.string.str_cell_tower) + " " + myCID + "</name>\r\n"
	+ "\t<Style>\r\n"
	+ "\t\t<IconStyle>\r\n"
	+ "\t\t\t<scale>1.0</scale>\r\n"
	+ "\t\t\t<heading>0</heading>\r\n"
	+ "\t\t\t<Icon>" + provider_iconlink + "</Icon>\r\n"
	+ "\t\t\t<hotSpot x=\"0.5\" y=\"0.5\" xunits=\"fraction\" yunits=\"fraction\"/>\r\n"
	+ "\t\t</IconStyle>\r\n"
	+ "\t\t<LabelStyle>\r\n"
	+ "\t\t\t<scale>0.7</scale>\r\n"
	+ "\t\t</LabelStyle>\r\n"
	+ "\t\t<LineStyle>\r\n"
	+ "\t\t\t<color>ff7fc8c0</color>\r\n"//Hell türkis
	+ "\t\t\t<width>3</width>\r\n"
	+ "\t\t</LineStyle>\r\n"
	+ "\t</Style>\r\n"
	+ "\t<ExtendedData>\r\n"
	+ "\t\t<Data name=\"" + getString(R.string.str_cell_id) + "\"><value>" + myCID + " / " + myCID_long + "</value></Data>\r\n"
	+ "\t\t<Data name=\"" + getString(R.string.str_lac2) + "\"><value>" + myLAC + "</value>"
	+ "\n</Data>\r\n"
	+ "\t\t<Data name=\"" + getString(R.string.str_network) + "\"><value>" + netwrk_type + "</value></Data>\r\n"
	+ "\t\t<Data name=\"" + getString(R.string.str_latitude) + "\"><value>" + cell_latitude + "</value></Data>\r\n"
	+ "\t\t<Data name=\"" + getString(R.string.str_longitude) + "\"><value>" + cell_longitude + "</value></Data>\r\n"
	+ "\t</ExtendedData>\r\n"
	+ "\t<Point>\r\n"
	+ "\t\t<extrude>1</extrude>\r\n"
	+ "\t\t<altitudeMode>relativeToGround</altitudeMode>\r\n"
	+ "\t\t<coordinates>" + cell_longitude + "," + cell_latitude + "</coordinates>\r\n"
	+ "\t</Point>\r\n"
	+ "</Placemark>\r\n"
	);
	writeCelltower = false;}
	if(cell_latitude != 0) {
	schreibeKmlMobileDaten(
	"<Placemark>\r\n"
	+ "\t<LineString>\r\n"
	+ "\t\t<coordinates>"
	+ cell_longitude+","+cell_latitude+",0"
	+ ","
	+ my_longitude+","+my_latitude+",0"
	+ "\r\n\t\t</coordinates>\r\n"
	+ "\t</LineString>\r\n"
	+ "\t<styleUrl>#myLineStyle</styleUrl>\r\n"
	+ "</Placemark>\r\n");}
	}}
	}
	}
	/**
	 * Chooses a row of the two icon tables by MCC and MNC: MCC 262 uses the first table, and 310
	 * to 316 as well as 234 and 235 use the second. An unlisted MNC gets row 0 of its table, and
	 * any other MCC gets row 0 of the first. Matching is by exact string, so 3 and 03 differ.
	 */
	private String getProviderIcon(String mcc, String mnc){
	String provider_link = provider_german_icon_links[0][1];
	if(mcc.equals("262")){
		if(mnc.equals("01") || mnc.equals("06")){
			provider_link = provider_german_icon_links[1][1];}
		else if(mnc.equals("02") || mnc.equals("04") || mnc.equals("09")){
			provider_link = provider_german_icon_links[4][1];}
		else if(mnc.equals("03") || mnc.equals("05")  || mnc.equals("77")){
			provider_link = provider_german_icon_links[2][1];}
		else if(mnc.equals("07") || mnc.equals("08")  || mnc.equals("11")){
			provider_link = provider_german_icon_links[3][1];}
		else{
			provider_link = provider_german_icon_links[0][1];}}
	else if(mcc.equals("310") || mcc.equals("311") || mcc.equals("312") || mcc.equals("313") || mcc.equals("314") ||mcc.equals("315") || mcc.equals("316")){
		if(mnc.equals("03") || mnc.equals("04") || mnc.equals("05") || mnc.equals("12") || mnc.equals("390")
		|| mnc.equals("110") || mnc.equals("480") || mnc.equals("890") || mnc.equals("910")){
			provider_link = provider_us_uk_icon_links[15][1];}
		else if(mnc.equals("26") || mnc.equals("160") || mnc.equals("260") || mnc.equals("490")){
			provider_link = provider_us_uk_icon_links[13][1];}
		else if(mnc.equals("120") || mnc.equals("870")){
			provider_link = provider_us_uk_icon_links[10][1];}
		else if(mnc.equals("70") || mnc.equals("90") || mnc.equals("150") || mnc.equals("410") || mnc.equals("560")
		|| mnc.equals("680")){
			provider_link = provider_us_uk_icon_links[2][1];}
		else if(mnc.equals("16")){
			provider_link = provider_us_uk_icon_links[6][1];}
		else if(mnc.equals("220") || mnc.equals("580") || mnc.equals("730")){
			provider_link = provider_us_uk_icon_links[14][1];}
		else if(mnc.equals("660")){
			provider_link = provider_us_uk_icon_links[8][1];}
		else{
			provider_link = provider_us_uk_icon_links[0][1];}}
	else if(mcc.equals("234") || mcc.equals("235")  ){
		if(mnc.equals("30") || mnc.equals("33") || mnc.equals("34")  || mnc.equals("76")){
			provider_link = provider_us_uk_icon_links[4][1];}
		else if(mnc.equals("02") || mnc.equals("10")  || mnc.equals("11")){
			provider_link = provider_us_uk_icon_links[9][1];}
		else if(mnc.equals("31") || mnc.equals("32") || mnc.equals("77")){
			provider_link = provider_us_uk_icon_links[16][1];}
		else if(mnc.equals("20")){
			provider_link = provider_us_uk_icon_links[1][1];}
		else if(mnc.equals("15") || mnc.equals("91") || mnc.equals("07") || mnc.equals("55")){
			provider_link = provider_us_uk_icon_links[17][1];}
		else if(mnc.equals("16")){
			provider_link = provider_us_uk_icon_links[11][1];}
		else{
			provider_link = provider_us_uk_icon_links[0][1];}}
	else{provider_link = provider_german_icon_links[0][1];}
	return provider_link;
	}
	/**
	 * Replaces the private state file with one state word; onCreate reads it back to choose
	 * between a new log and a resumed one.
	 */
	public static void writeMobileSettings(Context context, String mData) throws IOException {
	FileOutputStream out = context.openFileOutput("mymobilesettings", Context.MODE_PRIVATE);
	OutputStreamWriter outputStreamWriter = new OutputStreamWriter(out);
	outputStreamWriter.write(mData);
	outputStreamWriter.close();
	out.close();
	}
	/**
	 * Returns the whole state file as one string; a missing file throws, and onCreate treats that
	 * as no state.
	 */
	public static String readMobileSettings(Context context) throws IOException {
	FileInputStream in = context.openFileInput("mymobilesettings");
	InputStreamReader inputStreamReader = new InputStreamReader(in);
	char[] inputBuffer = new char[in.available()];
	inputStreamReader.read(inputBuffer);
	String s = new String(inputBuffer);
	inputStreamReader.close();
	in.close();
	return s;
	}
	/**
	 * Appends text to the named file under NetworkSignal on external storage, creating the folder
	 * first. Text is dropped when storage is not writable, and an IOException shows a long toast.
	 * The file is opened and closed on each call.
	 */
	public static void writeKmlLogFile(Context c, String text, String lfname) {
	File sdCard = Environment.getExternalStorageDirectory();
	try {
		logfileDir = new File (sdCard.getAbsolutePath() + "/NetworkSignal/");
		logfileDir.mkdirs();
		File file = new File(logfileDir + "/" + lfname);
		BufferedWriter buf = new BufferedWriter(new FileWriter(file, true));/*Append Mode*/
		try {
			if(sdCard.canWrite()){
				buf.write(text);}
		} finally {
			buf.close();}
	}catch (IOException e) {
		Toast.makeText(c, c.getString(R.string.str_could_not_write_file),
		Toast.LENGTH_LONG).show();}
	}
	/**
	 * Same steps as writeKmlLogFile, used for the CSV file.
	 */
	public static void writeLogFile(Context c, String text, String lfname) {
	File sdCard = Environment.getExternalStorageDirectory();
	try {
		logfileDir = new File (sdCard.getAbsolutePath() + "/NetworkSignal/");
		logfileDir.mkdirs();
		File file = new File(logfileDir + "/" + lfname);
		BufferedWriter buf = new BufferedWriter(new FileWriter(file, true));/*Append Mode*/
		try {
			if(sdCard.canWrite()){
				buf.write(text);}
		} finally {
			buf.close();}
	}catch (IOException e) {
		Toast.makeText(c, c.getString(R.string.str_could_not_write_file),
		Toast.LENGTH_LONG).show();}
	}
	/**
	 * Reports whether two or more subscriptions are active and records the first two subscription
	 * IDs from the active list. Below API 24 or without READ_PHONE_STATE, it returns false and
	 * leaves the IDs unchanged.
	 */
	private boolean isDualSIM_IS_DUAL_SIM_FROM_SubscriptionManager() {
	boolean return_value = false;
	if(Build.VERSION.SDK_INT >= 24){
		int permissionCheck = ContextCompat.checkSelfPermission(getApplicationContext(),
		Manifest.permission.READ_PHONE_STATE);
		if (permissionCheck == PackageManager.PERMISSION_GRANTED){
			SubscriptionManager mSM = null;
			mSM =(SubscriptionManager) getApplicationContext().getSystemService(TELEPHONY_SUBSCRIPTION_SERVICE);
			List<SubscriptionInfo> subs_list = mSM.getActiveSubscriptionInfoList();
			return_value = mSM.getActiveSubscriptionInfoCount() >= 2;
			if(subs_list != null){
				for(int i = 0; i < subs_list.size(); i++){
					if(i == 0){
						SUB_ID_SIM01 = subs_list.get(i).getSubscriptionId();
					}
					if(i == 1){
						SUB_ID_SIM02 = subs_list.get(i).getSubscriptionId();
					}
				}
			}
		}
	}
	return return_value;
	}
	/**
	 * Registered for passive updates in onStartCommand. Its constructor runs during field
	 * initialization and sets myLocation, so that field is set before any tick reads it.
	 */
	private class MyLocationListener implements LocationListener
	{
	Location mLastLocation;
	public MyLocationListener(String provider)
	{
		mLastLocation = new Location(provider);
		myLocation  = new Location(provider);
	}
	@Override
	public void onLocationChanged(Location location)
	{
		// The fix is copied into existing objects rather than kept, and both fields then hold this
		// position.
		mLastLocation.set(location);
		myLocation.set(location);
		my_latitude = location.getLatitude();
		my_longitude = location.getLongitude();
		// In distance mode, every fix is checked against the last logged point, so rows follow
		// movement rather than time.
		if (LOG_DISTANCE) {
			writeDistanceData(my_latitude, my_longitude, location);
		}
	}
	@Override
	public void onProviderDisabled(String provider)
	{
		Log.e(TAG, "onProviderDisabled: " + provider);
		Toast.makeText(getApplicationContext(), getString(R.string.str_gps_disabled), Toast.LENGTH_SHORT).show();}
	@Override
	public void onProviderEnabled(String provider)
	{
		Log.e(TAG, "onProviderEnabled: " + provider);
		Toast.makeText(getApplicationContext(), getString(R.string.str_gps_enabled), Toast.LENGTH_SHORT).show();}
	@Override
	public void onStatusChanged(String provider, int status, Bundle extras)
	{
		Log.e(TAG, "onStatusChanged: " + provider);
	}}
	}
