/*
 * Displays a Huawei map of the cell towers stored in TelnetActivity's tower database, with SIM 1
 * and SIM 2 signal bars and network type taken from FragmentMobile's static fields. It also draws
 * a line from the last location fix to each SIM's current tower and labels it with the distance.
 * onCreateView sets the static context, views and location client. onMapReady then configures the
 * map and listeners, and onResume starts fused location updates and a 1-second MapsCounter that
 * re-arms itself. Long clicks open a dialog that adds a tower, and dragging a marker for a current
 * cell shows a panel that saves its new position. Many fields are static and shared with
 * TelnetActivity and FragmentMobile.
 */
package de.melvono.huawei_telnet2;

import android.Manifest;
import android.app.Activity;
import android.app.AlertDialog;
import android.app.Dialog;
import android.content.Context;
import android.content.SharedPreferences;
import android.content.pm.PackageManager;
import android.content.res.Configuration;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.location.Location;
import android.location.LocationManager;
import android.net.ConnectivityManager;
import android.os.Build;
import android.os.Bundle;
import android.os.CountDownTimer;
import android.os.Handler;
import android.os.Looper;
import android.telephony.CellLocation;
import android.telephony.SubscriptionInfo;
import android.telephony.SubscriptionManager;
import android.telephony.TelephonyManager;
import android.telephony.gsm.GsmCellLocation;
import android.util.Log;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.Window;
import android.widget.EditText;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.Toast;

import androidx.core.app.ActivityCompat;
import androidx.core.content.ContextCompat;
import androidx.fragment.app.Fragment;

import com.huawei.hmf.tasks.OnFailureListener;
import com.huawei.hmf.tasks.OnSuccessListener;
import com.huawei.hmf.tasks.Task;
import com.huawei.hms.api.HuaweiApiAvailability;
import com.huawei.hms.location.FusedLocationProviderClient;
import com.huawei.hms.location.LocationCallback;
import com.huawei.hms.location.LocationRequest;
import com.huawei.hms.location.LocationResult;
import com.huawei.hms.location.LocationServices;
import com.huawei.hms.maps.CameraUpdateFactory;
import com.huawei.hms.maps.HuaweiMap;
import com.huawei.hms.maps.MapView;
import com.huawei.hms.maps.OnMapReadyCallback;
import com.huawei.hms.maps.model.BitmapDescriptorFactory;
import com.huawei.hms.maps.model.CameraPosition;
import com.huawei.hms.maps.model.LatLng;
import com.huawei.hms.maps.model.Marker;
import com.huawei.hms.maps.model.MarkerOptions;
import com.huawei.hms.maps.model.Polyline;
import com.huawei.hms.maps.model.PolylineOptions;
import com.mediatek.telephony.TelephonyManagerEx;

import java.text.DecimalFormat;
import java.text.NumberFormat;
import java.util.List;
import java.util.Locale;

/**
 * The fragment registers itself as the map-ready callback, and onMapReady later registers it as
 * the marker-drag and long-click listener. Drag and long-click events therefore only arrive after
 * the map is ready and a location permission is held.
 */
public class FragmentGoogleMaps extends Fragment implements OnMapReadyCallback, HuaweiMap.OnMarkerDragListener, HuaweiMap.OnMapLongClickListener {

    /**
     * Set in onCreateView only when Huawei Mobile Services report success. MapsCounter reads it
     * for the GPS-enabled check.
     */
    private LocationManager myLocationManager = null;                        // The Location Manager
    /**
     * Written at the end of each drag and cleared while a drag is in progress. The save button
     * reads it to get the cell id, LAC, MNC, MCC and the new position.
     */
    private Marker myMovedMarker = null;                                     // Current moved marker

    // Timer with count and tick of 1000 ms, restarted in onFinish()
    private FragmentGoogleMaps.MapsCounter counter = new MapsCounter(1000, 1000);

    private Location myLocation;                                                  // Reference to a Location object containing current location
    private com.huawei.hms.maps.MapView myMapView;                                // Huawei: Reference to the MapView
    /**
     * These layouts are static, so code outside this fragment can reach them. They are replaced
     * each time onCreateView inflates a new view.
     */
    public static FrameLayout fl_map_bars;                                   // Reference to the layouts of mobile data bars (RSRP).
    public static FrameLayout fl_map_cell_tower_info;                        // Reference to the layouts of cell tower information.
    /**
     * The shared instance set by newInstance and getInstance.
     */
    public static FragmentGoogleMaps fragmentGoogleMaps = null;              // Reference for fragment

    /**
     * Multiplier that setDbmBalken applies to LTE ASU values before picking a bar image. For
     * example, ASU 40 × 0.2697 ≈ 10.79, which truncates to 10 and selects image 10.
     */
    private double lte_offset = 0.2696629213483146;

    /**
     * Assigned from the container in onCreateView. Every static method here reads strings and
     * resources through it, so it is null until the first onCreateView.
     */
    private static Context context;                                          // Context of the container view, used in static methods
    public static FrameLayout fl_no_gps;                                     // Reference to the layout of no GPS warning
    public static RelativeLayout fl_error;                                   // Reference to the error layout
    /**
     * Created at the end of onCreateView, again only when services are available.
     * requestLocationUpdates and onPause use it to request and remove updates.
     */
    private FusedLocationProviderClient mFusedLocationClient;

    private static String TAG = "NetworkSignalInfoPro";                      // TAG for Debugging
    private static final int PLAY_SERVICES_RESOLUTION_REQUEST = 1000;
    public static HuaweiMap myGoogleMap;                                     // Huawei
    /**
     * Update interval in ms for the high-accuracy request. onPause multiplies it by 10 for the
     * low-power request, giving 100000 ms.
     */
    private static int UPDATE_INTERVAL = 10000;  /* 10 secs */
    private static int FATEST_INTERVAL = 5000; /* 5 secs */
    private static int DISPLACEMENT = 10; /* 10 meters */
    /**
     * Rebuilt by requestLocationUpdates on every onResume. The same callback object is passed to
     * removeLocationUpdates in onPause.
     */
    private LocationCallback mylocationCallback;
    private LocationRequest myLocationRequest;
    /**
     * Fastest interval in ms for the high-accuracy request: 2000 ms, or 20000 ms after onPause
     * multiplies it by 10.
     */
    private long FASTEST_INTERVAL = 2000L;

    /**
     * Static, so once the first fix has centred the camera it stays false for the rest of the
     * process, even across new fragment instances.
     */
    private static boolean FIRST_MAP_ZOOM = true;                            //TRUE - On the first location fix, the map zooms to the current location.

    /**
     * Numeric network-type codes. They are compared with FragmentMobile.networkType and with the
     * numeric strings that towers store as their network type.
     */
    private static int NETWORK_TYPE_UNKNOWN = 0;

    private static int NETWORK_TYPE_GPRS = 1;

    private static int NETWORK_TYPE_EDGE = 2;

    private static int NETWORK_TYPE_UMTS = 3;

    private static int NETWORK_TYPE_CDMA = 4;

    private static int NETWORK_TYPE_EVDO_0 = 5;

    private static int NETWORK_TYPE_EVDO_A = 6;

    private static int NETWORK_TYPE_1xRTT = 7;

    private static int NETWORK_TYPE_HSDPA = 8;

    private static int NETWORK_TYPE_HSUPA = 9;

    private static int NETWORK_TYPE_HSPA = 10;

    private static int NETWORK_TYPE_IDEN = 11;

    private static int NETWORK_TYPE_EVDO_B = 12;

    private static int NETWORK_TYPE_LTE = 13;

    private static int NETWORK_TYPE_EHRPD = 14;

    private static int NETWORK_TYPE_HSPAP = 15;

    static public int NETWORK_TYPE_GSM = 16;

    static public int NETWORK_TYPE_TD_SCDMA = 17;

    static public int NETWORK_TYPE_IWLAN = 18;

    static public int NETWORK_TYPE_LTE_CA = 19;

    static public int NETWORK_TYPE_NR = 20;

    /**
     * Delay in ms before each RippleView button action runs; every click handler posts its work
     * through a Handler with this delay.
     */
    private static int RIPPLE_DURATION = 250;                                // MilliSeconds

    /**
     * Set in onCreateView. It supplies permission checks, system services, the info-window
     * inflater and the dialog builder.
     */
    private static Activity myActivity;                                      // Hosting activity

    /**
     * Counts MapsCounter runs. When it reaches 8 at check time, the slower refresh of the GPS
     * warning, error overlay and tower lines runs and the counter is reset.
     */
    private int refreshCounter = 0;

    /**
     * Images of the signal bars
     */
    private Integer[] imageResIdsBlue = {
            R.drawable.w00_blue, R.drawable.w01_blue,
            R.drawable.w02_blue, R.drawable.w03_blue,
            R.drawable.w04_blue, R.drawable.w05_blue,
            R.drawable.w06_blue, R.drawable.w07_blue,
            R.drawable.w08_blue, R.drawable.w09_blue,
            R.drawable.w10_blue, R.drawable.w11_blue,
            R.drawable.w12_blue, R.drawable.w13_blue,
            R.drawable.w14_blue, R.drawable.w15_blue,
    };

    /**
     * Bottom panel with the cancel and save buttons. onCreateView hides it, onMarkerDragEnd shows
     * it, and both buttons hide it again.
     */
    private LinearLayout ll_bottom = null;

    private TextView tv_dbm_xs = null, tv_nettype_xs = null;
    private ImageView iv_dbm_balken = null;

    private TextView tv_dbm_xs_sim02 = null, tv_nettype_xs_sim02 = null;
    private ImageView iv_dbm_balken_sim02 = null;

    /**
     * Holds the result of the last SubscriptionManager check made in addMarkerToDatabase.
     */
    private boolean IS_DUAL_SIM_FROM_SubscriptionManager = false;
    /**
     * Subscription ids of the first and second active subscriptions; -1 means none has been found
     * yet.
     */
    private int SUB_ID_SIM02 = -1, SUB_ID_SIM01 = -1;

    /**
     * Cell tower icons per provider
     */
    private static Integer[] tower_pic =
            {
                    R.drawable.provider_tmobile,
                    R.drawable.provider_vodafone,
                    R.drawable.provider_o2,
                    R.drawable.provider_o2,
                    R.drawable.provider_celltower
            };

    /**
     * Icons for MCC 310 to 316; index 10 is the generic tower returned for an unmatched MNC.
     */
    private static Integer[] tower_pic_us =
            {
                    R.drawable.provider_verizon,
                    R.drawable.provider_tmobile,
                    R.drawable.provider_sprint,
                    R.drawable.provider_att,
                    R.drawable.provider_cricket,
                    R.drawable.provider_us_cellular,
                    R.drawable.provider_ting,
                    R.drawable.provider_consumer_cellular,
                    R.drawable.provider_boost,
                    R.drawable.provider_metro,
                    R.drawable.provider_celltower
            };

    /**
     * Icons for MCC 234 and 235. An unmatched MNC there falls back to tower_pic[4], not to an
     * entry of this array.
     */
    private static Integer[] tower_pic_uk =
            {
                    R.drawable.provider_bt,
                    R.drawable.provider_o2,
                    R.drawable.provider_virgin,
                    R.drawable.provider_3uk,
                    R.drawable.provider_vodafone,
                    R.drawable.provider_talktalk,
                    R.drawable.provider_celltower
            };

    /**
     * The SIM 1 line currently on the map. It is kept so that verbindeLocations can remove it
     * before drawing the next one, which leaves at most one SIM 1 line at a time.
     */
    private static Polyline polyline;
    /**
     * The options for the most recent SIM 1 line.
     */
    private static PolylineOptions polylineOptions;
    /**
     * Coordinate and distance labels for SIM 1. verbindeLocations treats a null tv_longitude as a
     * sign that the view has not been created yet.
     */
    private static TextView tv_latitude, tv_longitude, tv_entfernung;

    /**
     * The SIM 2 counterparts, maintained by verbindeLocationsSim02 in the same way.
     */
    private static Polyline polylineSim02;
    private static PolylineOptions polylineOptionsSim02;
    private static TextView tv_latitudeSim02, tv_longitudeSim02, tv_entfernungSim02;

    /**
     * Scale for Pictures
     */
    private static float scale = 1;

    /**
     * Unit codes compared with TelnetActivity.DISTANCE. They select both the conversion in
     * getDistanceInMeter and the format and unit label in the two line-drawing methods.
     */
    private static int METER = 1, MILES = 2, FEET = 3, YARD = 4;

    /**
     * Preference file in which the zoom level is persisted under the key MY_ZOOMLEVEL.
     */
    private static String PREF_FILE_NAME = "nsi_preffile";

    public static final int AVAILABLE = 2;

    public static final int TEMPORARILY_UNAVAILABLE = 1;

    public static final int OUT_OF_SERVICE = 0;

    /**
     * Creates a new fragment each time and stores it as the shared instance that getInstance
     * returns afterwards.
     */
    public static FragmentGoogleMaps newInstance(int index) {
        fragmentGoogleMaps = new FragmentGoogleMaps();
        return fragmentGoogleMaps;
    }

    /**
     * Lazily creates the shared instance on the first call and returns the same object after that.
     */
    public static FragmentGoogleMaps getInstance() {
        if (fragmentGoogleMaps == null) {
            fragmentGoogleMaps = new FragmentGoogleMaps();
        }
        return fragmentGoogleMaps;
    }

    /**
     * Like the other newInstance, this replaces the shared instance with a fresh fragment.
     */
    public static FragmentGoogleMaps newInstance(String infoString) {
        fragmentGoogleMaps = new FragmentGoogleMaps();
        return fragmentGoogleMaps;
    }

    @Override
    public void onResume() {
        // Restores the zoom level that onPause or the camera-move listener saved. The current
        // TelnetActivity value is the default when nothing is stored.
        TelnetActivity.MY_ZOOMLEVEL = myActivity.getSharedPreferences(PREF_FILE_NAME, Context.MODE_PRIVATE).getFloat("MY_ZOOMLEVEL", TelnetActivity.MY_ZOOMLEVEL);

        //Check if Huawei Mobile Services are available
        int resultCode = HuaweiApiAvailability.getInstance().isHuaweiMobileServicesAvailable(context);
        // A result code of 0 is success. Without it the map view, location updates and timer are
        // left alone, matching onCreateView, which only creates the map and the location client
        // under the same check.
        if (resultCode == 0) {

            try {
                if (myMapView != null) {
                    // The MapView must get its lifecycle calls forwarded from the host. A
                    // NullPointerException here is logged rather than allowed to end the resume.
                    myMapView.onResume();
                }//Weil bei den ersten Start der Ausnahmefehler java.lang.NullPointerException in einem Huawei-Smartphone auftritt.
            } catch (NullPointerException e) {
                Log.e(TAG, "ERROR 147, Catch NullPointerException: " + e);
            }
            // Builds a fresh high-accuracy request and callback and registers them. This depends
            // on mFusedLocationClient, which onCreateView created.
            requestLocationUpdates();
            if (myGoogleMap != null && ContextCompat.checkSelfPermission(myActivity, Manifest.permission.ACCESS_FINE_LOCATION) + ContextCompat.checkSelfPermission(myActivity, Manifest.permission.ACCESS_COARSE_LOCATION) == PackageManager.PERMISSION_GRANTED) {
                if (myGoogleMap != null) {
                    // enable my location layer
                    try {
                        // Turns the my-location layer back on after onPause switched it off.
                        myGoogleMap.setMyLocationEnabled(true);
                    } catch (NullPointerException e) {
                        // ignore
                    }
                    // Re-applies the restored zoom without moving the camera target.
                    myGoogleMap.animateCamera(CameraUpdateFactory.zoomTo(TelnetActivity.MY_ZOOMLEVEL));
                }
            }
            // Cancelling first makes sure only one countdown is running and that it restarts with
            // the full 1000 ms.
            counter.cancel();
            counter.start();
        }

        super.onResume();
    }

    /**
     * Forwards onStart to the MapView, as its lifecycle contract requires.
     */
    @Override
    public void onStart() {
        super.onStart();
        if (myMapView != null) {
            myMapView.onStart();
        }
    }

    @Override
    public void onPause() {
        super.onPause();
        // Stops the periodic UI refresh while the fragment is not in the foreground; onResume
        // restarts it.
        counter.cancel();
        if (myGoogleMap == null && mFusedLocationClient != null && mylocationCallback != null) {
            mFusedLocationClient.removeLocationUpdates(mylocationCallback);
        }
        if (myGoogleMap != null) {
            if (mFusedLocationClient != null) {
                myLocationRequest.setPriority(LocationRequest.PRIORITY_LOW_POWER);
                myLocationRequest.setInterval(UPDATE_INTERVAL * 10);
                myLocationRequest.setFastestInterval(FASTEST_INTERVAL * 10);

                // Check if my permission is granted
                if (ContextCompat.checkSelfPermission(context,
                        Manifest.permission.ACCESS_FINE_LOCATION) == PackageManager.PERMISSION_GRANTED) {
                    // Request location updates
                    mFusedLocationClient.requestLocationUpdates(myLocationRequest, mylocationCallback, null);
                }
                mFusedLocationClient.removeLocationUpdates(mylocationCallback);
            }
            // Persists the zoom level so that onResume, or a new instance, can restore it.
            SharedPreferences settings = context.getSharedPreferences(FragmentGoogleMaps.PREF_FILE_NAME, Context.MODE_PRIVATE);
            SharedPreferences.Editor editor = settings.edit();
            editor.putFloat("MY_ZOOMLEVEL", TelnetActivity.MY_ZOOMLEVEL);
            editor.apply();
            // Switches the my-location layer off while paused; onResume turns it on again.
            myGoogleMap.setMyLocationEnabled(false);
            if (myMapView != null) {
                // The MapView pause is forwarded only while the map exists.
                myMapView.onPause();
            }
        }
    }

    /**
     * Forwards onStop to the MapView when one exists.
     */
    @Override
    public void onStop() {
        super.onStop();
        if (myMapView != null) {
            myMapView.onStop();
        }
    }

    /**
     * Forwards onDestroy so the MapView can release its resources.
     */
    @Override
    public void onDestroy() {

        super.onDestroy();
        if (myMapView != null) {
            myMapView.onDestroy();
        }
    }

    @Override
    public void onConfigurationChanged(Configuration configuration) {
        super.onConfigurationChanged(configuration);
    }

    /**
     * Passes the low-memory signal on to the MapView.
     */
    @Override
    public void onLowMemory() {
        super.onLowMemory();
        if (myMapView != null) {
            myMapView.onLowMemory();
        }
    }

    /**
     * Zeichnet eine Verbindung zwischen der letzten bekannten Position und der geodätischen Position des Sendemastes
     *
     * @param myMap map Instanz
     */
    public static void verbindeLocations(HuaweiMap myMap, LatLng towerPos) {
        // Check if the view is created
        if (tv_longitude == null) {
            // Location callbacks and timer ticks can call this static method before onCreateView
            // has set the labels.
            return;
        }
        if (towerPos != null) {
            // Without a location fix, all three labels show just their captions and no line is
            // drawn.
            if (TelnetActivity.mLastLocation == null) {
                tv_longitude.setText(context.getString(R.string.str_lng) + " ");
                tv_latitude.setText(context.getString(R.string.str_lat) + " ");
                tv_entfernung.setText(context.getString(R.string.str_distance) + " ");
            } else {
                // TelnetActivity.mLastLocation is written by the location callback in
                // requestLocationUpdates, so the line always starts at the newest fix.
                LatLng myPos = new LatLng(TelnetActivity.mLastLocation.getLatitude(), TelnetActivity.mLastLocation.getLongitude());
                // The light blue line sits at z-index 30, and its width of 1 is scaled by display
                // density, so it is 2 px at density 2.0.
                polylineOptions = new PolylineOptions()
                        .color(ContextCompat.getColor(context, R.color.light_blue))
                        .visible(true)
                        .zIndex(30)
                        .width(1 * scale)
                        .add(myPos)
                        .add(towerPos);

                //Wenn schon eine Linie existiert, so lösche sie.
                if (polyline != null) {
                    // Without this removal each call would add one more line. drawAllCelltower's
                    // clear() already removes the line from the map, and this call repeats the
                    // removal.
                    polyline.remove();
                }
                //neue Linie einzeichnen
                if (myMap != null) {
                    polyline = myMap.addPolyline(polylineOptions);
                }

                // Despite its name, getDistanceInMeter already returns the value in the unit
                // chosen by TelnetActivity.DISTANCE, so the branches below only format it.
                float distanceInMeter = getDistanceInMeter(myPos, towerPos);

                // The tower coordinates are shown with exactly eight decimals, for example 8.5
                // becomes 8.50000000.
                tv_longitude.setText(context.getString(R.string.str_lng) + " " + new DecimalFormat("0.00000000").format(towerPos.longitude));
                tv_latitude.setText(context.getString(R.string.str_lat) + " " + new DecimalFormat("0.00000000").format(towerPos.latitude));
                // German grouping with no decimals: 1234.6 m is shown as 1.235. The METER branch
                // uses the str_meter2 label, and the fallback branch below uses str_meter.
                if (TelnetActivity.DISTANCE == METER) {
                    NumberFormat nf_de = NumberFormat.getInstance(Locale.GERMAN);
                    nf_de.setMaximumFractionDigits(0);
                    tv_entfernung.setText(context.getString(R.string.str_distance) + " " + nf_de.format(distanceInMeter) + " " + context.getString(R.string.str_meter2));
                } else if (TelnetActivity.DISTANCE == MILES) {
                    // Miles keep three decimals in US format, for example 0.76716 is shown as
                    // 0.767.
                    NumberFormat nf_us = NumberFormat.getInstance(Locale.US);
                    nf_us.setMaximumFractionDigits(3);
                    tv_entfernung.setText(context.getString(R.string.str_distance) + " " + nf_us.format(distanceInMeter) + " " + context.getString(R.string.str_miles));
                } else if (TelnetActivity.DISTANCE == YARD) {
                    NumberFormat nf_us = NumberFormat.getInstance(Locale.US);
                    nf_us.setMaximumFractionDigits(0);
                    tv_entfernung.setText(context.getString(R.string.str_distance) + " " + nf_us.format(distanceInMeter) + " " + context.getString(R.string.str_yards));
                } else if (TelnetActivity.DISTANCE == FEET) {
                    NumberFormat nf_us = NumberFormat.getInstance(Locale.US);
                    nf_us.setMaximumFractionDigits(0);
                    tv_entfernung.setText(context.getString(R.string.str_distance) + " " + nf_us.format(distanceInMeter) + " " + context.getString(R.string.str_feet));
                } else {
                    NumberFormat nf_de = NumberFormat.getInstance(Locale.GERMAN);
                    nf_de.setMaximumFractionDigits(0);
                    tv_entfernung.setText(context.getString(R.string.str_distance) + " " + nf_de.format(distanceInMeter) + " " + context.getString(R.string.str_meter));
                }
            }
        } else {
            // A null tower position clears the values; any line already drawn stays on the map.
            tv_longitude.setText(context.getString(R.string.str_lng) + " ");
            tv_latitude.setText(context.getString(R.string.str_lat) + " ");
            tv_entfernung.setText(context.getString(R.string.str_distance) + " ");
        }
    }


    public static void verbindeLocationsSim02(HuaweiMap myMap, LatLng towerPos) {
        if (towerPos != null) {
            if (TelnetActivity.mLastLocation == null) {
                tv_longitudeSim02.setText(context.getString(R.string.str_lng) + " ");
                tv_latitudeSim02.setText(context.getString(R.string.str_lat) + " ");
                tv_entfernungSim02.setText(context.getString(R.string.str_distance) + " ");
            } else {
                LatLng myPos = new LatLng(TelnetActivity.mLastLocation.getLatitude(), TelnetActivity.mLastLocation.getLongitude());

                polylineOptionsSim02 = new PolylineOptions()
                        .color(context.getResources().getColor(R.color.orange))
                        .width(2 * scale)
                        .add(myPos)
                        .add(towerPos);
                //Wenn schon eine Linie existiert, so lösche sie.
                if (polylineSim02 != null) {
                    // Keeps at most one SIM 2 line on the map, the same way polyline does for SIM
                    // 1.
                    polylineSim02.remove();
                }
                //neue Linie einzeichnen
                if (myMap != null) {
                    polylineSim02 = myMap.addPolyline(polylineOptionsSim02);
                }

                // The result is already in the selected unit, so the branches below only choose
                // format and label.
                float distanceInMeter = getDistanceInMeter(myPos, towerPos);
                tv_longitudeSim02.setText(context.getString(R.string.str_lng) + " " + new DecimalFormat("0.00000000").format(towerPos.longitude));
                tv_latitudeSim02.setText(context.getString(R.string.str_lat) + " " + new DecimalFormat("0.00000000").format(towerPos.latitude));
                if (TelnetActivity.DISTANCE == METER) {
                    NumberFormat nf_de = NumberFormat.getInstance(Locale.GERMAN);
                    nf_de.setMaximumFractionDigits(0);
                    tv_entfernungSim02.setText(context.getString(R.string.str_distance) + " " + nf_de.format(distanceInMeter) + " " + context.getString(R.string.str_meter2));
                } else if (TelnetActivity.DISTANCE == MILES) {
                    NumberFormat nf_us = NumberFormat.getInstance(Locale.US);
                    nf_us.setMaximumFractionDigits(3);
                    tv_entfernungSim02.setText(context.getString(R.string.str_distance) + " " + nf_us.format(distanceInMeter) + " " + context.getString(R.string.str_miles));
                } else if (TelnetActivity.DISTANCE == YARD) {
                    NumberFormat nf_us = NumberFormat.getInstance(Locale.US);
                    nf_us.setMaximumFractionDigits(0);
                    tv_entfernungSim02.setText(context.getString(R.string.str_distance) + " " + nf_us.format(distanceInMeter) + " " + context.getString(R.string.str_yards));
                } else if (TelnetActivity.DISTANCE == FEET) {
                    NumberFormat nf_us = NumberFormat.getInstance(Locale.US);
                    nf_us.setMaximumFractionDigits(0);
                    tv_entfernungSim02.setText(context.getString(R.string.str_distance) + " " + nf_us.format(distanceInMeter) + " " + context.getString(R.string.str_feet));
                } else {
                    NumberFormat nf_de = NumberFormat.getInstance(Locale.GERMAN);
                    nf_de.setMaximumFractionDigits(0);
                    tv_entfernungSim02.setText(context.getString(R.string.str_distance) + " " + nf_de.format(distanceInMeter) + " " + context.getString(R.string.str_meter));
                }
            }
        } else {
            // With no tower position the SIM 2 labels show only their captions.
            tv_longitudeSim02.setText(context.getString(R.string.str_lng) + " ");
            tv_latitudeSim02.setText(context.getString(R.string.str_lat) + " ");
            tv_entfernungSim02.setText(context.getString(R.string.str_distance) + " ");
        }
    }


    /**
     * Computes the geodesic distance between two points and converts it to the unit in
     * TelnetActivity.DISTANCE. With 1000 m between the points it returns 0.6213712 for miles,
     * 1093.6133 for yards and 3280.84 for feet.
     */
    public static float getDistanceInMeter(LatLng myPosition, LatLng towerPosition) {
        double lat1 = myPosition.latitude;
        double lon1 = myPosition.longitude;
        double lat2 = towerPosition.latitude;
        double lon2 = towerPosition.longitude;

        float[] results = new float[1];
        // Location.distanceBetween writes the distance in meters into results[0] on the WGS84
        // ellipsoid; the array only needs one slot because bearings are not requested.
        Location.distanceBetween(lat1, lon1, lat2, lon2, results);

        if (TelnetActivity.DISTANCE == METER) {
            return results[0];
        } else if (TelnetActivity.DISTANCE == MILES) {
            return results[0] * 0.0006213712F; // 1 meter = 0.000621371 miles
        } else if (TelnetActivity.DISTANCE == YARD) {
            return results[0] * 1.0936133F; // 1 meter = 1.0936133 yards
        } else if (TelnetActivity.DISTANCE == FEET) {
            return results[0] * 3.28084F; // 1 meter = 3.28084 feet
        } else {
            // Any unit code that is not recognised returns meters unchanged.
            return results[0];
        }
    }

    /**
     * Sets the signal bar image for the given ASU value.
     *
     * @param networkType network type, LTE values are scaled down
     */
    private void setDbmBalken(final int asu, final int dbm, final int networkType, final ImageView iv_dbm_balken) {

        // ASU values from 1 to 13 use the image with the same index. Values from 14 to 16 share
        // image 13, 17 to 23 use image 14, 24 and above use image 15, and 0 or negative uses image
        // 0.
        int asu_converted = asu;
        // Scales the LTE ASU value down to the range of the bars
        if (networkType == NETWORK_TYPE_LTE) asu_converted = (int) (asu * lte_offset);
        // With LTE, ASU 50 × 0.2697 = 13.48 truncates to 13 and gives image 13. Other network
        // types use their ASU directly, so UMTS ASU 20 selects image 14.
        try {
            if (asu_converted <= 0) {
                iv_dbm_balken.setImageResource(imageResIdsBlue[0]);
            } else if (asu_converted == 1) {
                iv_dbm_balken.setImageResource(imageResIdsBlue[1]);
            } else if (asu_converted == 2) {
                iv_dbm_balken.setImageResource(imageResIdsBlue[2]);
            } else if (asu_converted == 3) {
                iv_dbm_balken.setImageResource(imageResIdsBlue[3]);
            } else if (asu_converted == 4) {
                iv_dbm_balken.setImageResource(imageResIdsBlue[4]);
            } else if (asu_converted == 5) {
                iv_dbm_balken.setImageResource(imageResIdsBlue[5]);
            } else if (asu_converted == 6) {
                iv_dbm_balken.setImageResource(imageResIdsBlue[6]);
            } else if (asu_converted == 7) {
                iv_dbm_balken.setImageResource(imageResIdsBlue[7]);
            } else if (asu_converted == 8) {
                iv_dbm_balken.setImageResource(imageResIdsBlue[8]);
            } else if (asu_converted == 9) {
                iv_dbm_balken.setImageResource(imageResIdsBlue[9]);
            } else if (asu_converted == 10) {
                iv_dbm_balken.setImageResource(imageResIdsBlue[10]);
            } else if (asu_converted == 11) {
                iv_dbm_balken.setImageResource(imageResIdsBlue[11]);
            } else if (asu_converted == 12) {
                iv_dbm_balken.setImageResource(imageResIdsBlue[12]);
            } else if (asu_converted == 13) {
                iv_dbm_balken.setImageResource(imageResIdsBlue[13]);
            } else if (asu_converted == 14) {
                iv_dbm_balken.setImageResource(imageResIdsBlue[13]);
            } else if (asu_converted == 15) {
                iv_dbm_balken.setImageResource(imageResIdsBlue[13]);
            } else if (asu_converted == 16) {
                iv_dbm_balken.setImageResource(imageResIdsBlue[13]);
            } else if (((asu_converted <= 23) & (asu_converted >= 17))) {
                iv_dbm_balken.setImageResource(imageResIdsBlue[14]);
            } else if (asu_converted >= 24) {
                iv_dbm_balken.setImageResource(imageResIdsBlue[15]);
            }
        } catch (OutOfMemoryError ignored) {
            // ignore
        }
    }

    /**
     * This method sets text to the textview that displays, which type of network (GPRS, EDGE, UMTS ...) the user is connected to
     */
    private void setzeNetzwerkTyp(final int networkType) {
        // MapsCounter can run before onCreateView has bound this label.
        if (tv_nettype_xs == null) return;//Check if the view is created
        if (networkType == NETWORK_TYPE_UNKNOWN) {
            tv_nettype_xs.setText(context.getString(R.string.str_unknown));
        } else if (networkType == NETWORK_TYPE_GPRS) {
            tv_nettype_xs.setText("GPRS");
        } else if (networkType == NETWORK_TYPE_EDGE) {
            tv_nettype_xs.setText("EDGE");
        } else if (networkType == NETWORK_TYPE_UMTS) {
            tv_nettype_xs.setText("UMTS");
        } else if (networkType == NETWORK_TYPE_HSDPA) {
            tv_nettype_xs.setText("HSDPA");
        } else if (networkType == NETWORK_TYPE_CDMA) {
            tv_nettype_xs.setText("CDMA");
        }
        // This second if-chain starts independently of the first, but the codes in the two chains
        // do not overlap, so at most one label is set. A code outside 0 to 20 leaves the previous
        // text in place.
        if (networkType == NETWORK_TYPE_EVDO_0) {
            tv_nettype_xs.setText("EVDO 0");
        } else if (networkType == NETWORK_TYPE_EVDO_A) {
            tv_nettype_xs.setText("EVDO A");
        } else if (networkType == NETWORK_TYPE_1xRTT) {
            tv_nettype_xs.setText("1xRTT");
        } else if (networkType == NETWORK_TYPE_HSUPA) {
            tv_nettype_xs.setText("HSUPA");
        } else if (networkType == NETWORK_TYPE_HSPA) {
            tv_nettype_xs.setText("HSPA");
        } else if (networkType == NETWORK_TYPE_IDEN) {
            tv_nettype_xs.setText("IDEN");
        } else if (networkType == NETWORK_TYPE_EVDO_B) {
            tv_nettype_xs.setText("EVDO B");
        } else if (networkType == NETWORK_TYPE_LTE) {
            tv_nettype_xs.setText("LTE");
        } else if (networkType == NETWORK_TYPE_EHRPD) {
            tv_nettype_xs.setText("EHRPD");
        } else if (networkType == NETWORK_TYPE_HSPAP) {
            tv_nettype_xs.setText("HSPA+");
        } else if (networkType == NETWORK_TYPE_IWLAN) {
            tv_nettype_xs.setText("IWLAN * 4G");
        } else if (networkType == NETWORK_TYPE_GSM) {
            tv_nettype_xs.setText("GSM * 2G");
        } else if (networkType == NETWORK_TYPE_TD_SCDMA) {
            tv_nettype_xs.setText("TD_SCDMA * 3G");
        } else if (networkType == NETWORK_TYPE_LTE_CA) {
            tv_nettype_xs.setText("LTE-A * 4G+");
        } else if (networkType == NETWORK_TYPE_NR) {
            tv_nettype_xs.setText("LTE * 5G");
        }
    }

    /**
     * The SIM 2 label only covers codes 0 to 15; any other code leaves its previous text
     * unchanged.
     */
    private void setzeNetzwerkTypSim02(final int networkType) {
        if (networkType == NETWORK_TYPE_UNKNOWN) {
            tv_nettype_xs_sim02.setText(context.getString(R.string.str_unknown));
        } else if (networkType == NETWORK_TYPE_GPRS) {
            tv_nettype_xs_sim02.setText("GPRS");
        } else if (networkType == NETWORK_TYPE_EDGE) {
            tv_nettype_xs_sim02.setText("EDGE");
        } else if (networkType == NETWORK_TYPE_UMTS) {
            tv_nettype_xs_sim02.setText("UMTS");
        } else if (networkType == NETWORK_TYPE_HSDPA) {
            tv_nettype_xs_sim02.setText("HSDPA");
        } else if (networkType == NETWORK_TYPE_CDMA) {
            tv_nettype_xs_sim02.setText("CDMA");
        }
        if (networkType == NETWORK_TYPE_EVDO_0) {
            tv_nettype_xs_sim02.setText("EVDO 0");
        } else if (networkType == NETWORK_TYPE_EVDO_A) {
            tv_nettype_xs_sim02.setText("EVDO A");
        } else if (networkType == NETWORK_TYPE_1xRTT) {
            tv_nettype_xs_sim02.setText("1xRTT");
        } else if (networkType == NETWORK_TYPE_HSUPA) {
            tv_nettype_xs_sim02.setText("HSUPA");
        } else if (networkType == NETWORK_TYPE_HSPA) {
            tv_nettype_xs_sim02.setText("HSPA");
        } else if (networkType == NETWORK_TYPE_IDEN) {
            tv_nettype_xs_sim02.setText("IDEN");
        } else if (networkType == NETWORK_TYPE_EVDO_B) {
            tv_nettype_xs_sim02.setText("EVDO B");
        } else if (networkType == NETWORK_TYPE_LTE) {
            tv_nettype_xs_sim02.setText("LTE");
        } else if (networkType == NETWORK_TYPE_EHRPD) {
            tv_nettype_xs_sim02.setText("EHRPD");
        } else if (networkType == NETWORK_TYPE_HSPAP) {
            tv_nettype_xs_sim02.setText("HSPA+");
        }
    }

    /**
     * Returns false on API level 23 and above without probing anything. On older levels,
     * constructing TelephonyManagerEx fails when the device lacks that class, which also gives
     * false; otherwise TelephonyInfo decides whether the second SIM is ready.
     */
    private boolean isSIM02Ready(Context mContext) {
        if (Build.VERSION.SDK_INT >= 23) return false;
        try {
            // Fails on devices without the MediaTek telephony extension
            new TelephonyManagerEx(mContext);
            new TelephonyManagerEx(mContext);
        } catch (Exception | NoClassDefFoundError e) {
            return false;
        }
        return TelephonyInfo.getInstance(mContext).isSIM2Ready();
    }

    /**
     * Sets up the map once it is ready: UI settings, map type, listeners and cell tower markers.
     */
    @Override
    public void onMapReady(HuaweiMap map) {
        // The map is stored before the permission check, so drawAllCelltower and the line methods
        // can use it even when the setup below is skipped.
        myGoogleMap = map;


        // Setup continues if either fine or coarse location is granted. With neither, the map
        // keeps its defaults and no listeners or markers are added.
        if (ActivityCompat.checkSelfPermission(myActivity, Manifest.permission.ACCESS_FINE_LOCATION) != PackageManager.PERMISSION_GRANTED &&
                ActivityCompat.checkSelfPermission(myActivity, Manifest.permission.ACCESS_COARSE_LOCATION) != PackageManager.PERMISSION_GRANTED) {
            Log.e(TAG, "33a. No Permission ACCESS_FINE_LOCATION, ACCESS_COARSE_LOCATION");
            return;
        }
        myGoogleMap.setMyLocationEnabled(true);
        myGoogleMap.getUiSettings().setCompassEnabled(true);
        myGoogleMap.getUiSettings().setRotateGesturesEnabled(true);
        myGoogleMap.getUiSettings().setTiltGesturesEnabled(true);
        myGoogleMap.getUiSettings().setZoomControlsEnabled(true);//Shows zoom buttons on the map.
        myGoogleMap.getUiSettings().setMapToolbarEnabled(true);
        myGoogleMap.getUiSettings().setAllGesturesEnabled(true);
        myGoogleMap.getUiSettings().setZoomGesturesEnabled(true);
        myGoogleMap.getUiSettings().setScrollGesturesEnabledDuringRotateOrZoom(true);
        myGoogleMap.setTrafficEnabled(true);
        myGoogleMap.getUiSettings().setMyLocationButtonEnabled(true);
        myGoogleMap.setBuildingsEnabled(true);

        // Zooms to the saved level around the current camera target; the location callback centres
        // the camera later.
        myGoogleMap.animateCamera(CameraUpdateFactory.zoomTo(TelnetActivity.MY_ZOOMLEVEL));

        // MAPMODE 0, 1 and 2 select normal, terrain and satellite; any other value falls back to
        // normal.
        if (TelnetActivity.MAPMODE == 0)
            myGoogleMap.setMapType(HuaweiMap.MAP_TYPE_NORMAL);
        else if (TelnetActivity.MAPMODE == 1)
            myGoogleMap.setMapType(HuaweiMap.MAP_TYPE_TERRAIN);
        else if (TelnetActivity.MAPMODE == 2)
            myGoogleMap.setMapType(HuaweiMap.MAP_TYPE_SATELLITE);
        else
            myGoogleMap.setMapType(HuaweiMap.MAP_TYPE_NORMAL);


        // Set listeners for marker events.
        myGoogleMap.setOnMarkerDragListener(this);
        // Shows the marker title and snippet in the custom_infowindow layout.
        myGoogleMap.setInfoWindowAdapter(new MyInfoWindowAdapter());

        // A single editor is created here and reused by every camera-move callback.
        final SharedPreferences.Editor editor = context.getSharedPreferences(PREF_FILE_NAME, Context.MODE_PRIVATE).edit();
        // Each camera movement stores the current zoom both in TelnetActivity.MY_ZOOMLEVEL and in
        // the preferences, so onResume and later camera animations keep the user's zoom.
        myGoogleMap.setOnCameraMoveListener(new HuaweiMap.OnCameraMoveListener() {
            @Override
            public void onCameraMove() {
                CameraPosition mycamerapos = myGoogleMap.getCameraPosition();
                float MY_ZOOMLEVEL = mycamerapos.zoom;
                TelnetActivity.MY_ZOOMLEVEL = MY_ZOOMLEVEL;
                editor.putFloat("MY_ZOOMLEVEL", TelnetActivity.MY_ZOOMLEVEL);
                editor.apply();
            }
        });

        /**
         * Draw all celltower if exists
         */
        if (TelnetActivity.celltower_database.getCelltowerCount() > 0) {
            // drawAllCelltower clears the map before adding markers, so it is only called when the
            // database holds at least one tower.
            drawAllCelltower();
        }

        // Check if tower positions are available for the distance calculation
        if (FragmentMobile.towerPos != null) {
            // Draw a line1
            verbindeLocations(myGoogleMap, FragmentMobile.towerPos);
        }
        // The SIM 2 line is drawn only when FragmentMobile has a tower position for SIM 2.
        if (FragmentMobile.towerPosSim02 != null) {
            // Draw a line2
            verbindeLocationsSim02(myGoogleMap, FragmentMobile.towerPosSim02);
        }

        // A tap on an info window deletes that tower from the database. The key is rebuilt in the
        // cellid*lac form that addMarkerToDatabase stores.
        myGoogleMap.setOnInfoWindowClickListener(new HuaweiMap.OnInfoWindowClickListener() {
            @Override
            public void onInfoWindowClick(Marker marker) {
                marker.hideInfoWindow();
                String title = marker.getTitle();
                String snippet = marker.getSnippet();
                // With a title of three space-separated words, the third is the cell id, and the
                // second word of the snippet is the LAC. For example, title words A B 4711 and a
                // snippet starting LAC: 815 give the key 4711*815.
                String[] myarray = title.split(" ");
                String[] myarray2 = snippet.split(" ");
                if (myarray != null && myarray.length >= 3) {
                    if ((myarray[2].length() > 0) && (myarray2[1].length() > 0)) {
                        TelnetActivity.deleteCelltowerfromDatabase(context, myarray[2] + "*" + myarray2[1]);
                    }
                }
            }
        });
        // Registered after all other setup, so long clicks only start once the map listeners are
        // in place.
        myGoogleMap.setOnMapLongClickListener(this);
    }// END METHOD: onMapReady

    /**
     * Turns a stored network-type code into a display label. The string 13 becomes the LTE string
     * plus 4G, and a number without a branch, such as 25, becomes the unknown label. A string that
     * does not parse as an integer, such as LTE, is returned unchanged from the catch block.
     */
    private static String returnNetworkType(String str) {
        int type = -1;
        try {
            type = Integer.parseInt(str);
            if (type == NETWORK_TYPE_UNKNOWN) {
                str = context.getString(R.string.str_unknown);
            } else if (type == NETWORK_TYPE_GPRS) {
                str = context.getString(R.string.str_gprs_55kbits);
            } else if (type == NETWORK_TYPE_EDGE) {
                str = context.getString(R.string.str_edge_220kbits) + " 2";
            } else if (type == NETWORK_TYPE_UMTS) {
                str = context.getString(R.string.str_umts_384kbits);
            } else if (type == NETWORK_TYPE_CDMA) {
                str = context.getString(R.string.str_cdma);
            } else if (type == NETWORK_TYPE_EVDO_0) {
                str = context.getString(R.string.str_evdo_0);
            } else if (type == NETWORK_TYPE_EVDO_A) {
                str = context.getString(R.string.str_evdo_a);
            } else if (type == NETWORK_TYPE_1xRTT) {
                str = context.getString(R.string.str_1xrtt);
            } else if (type == NETWORK_TYPE_HSUPA) {
                str = context.getString(R.string.str_hsupa) + " 3G";
            } else if (type == NETWORK_TYPE_HSDPA) {
                str = context.getString(R.string.str_hsdpa) + " 4G";
            } else if (type == NETWORK_TYPE_HSPA) {
                str = context.getString(R.string.str_hspa) + " 3G";
            } else if (type == NETWORK_TYPE_HSPAP) {
                str = context.getString(R.string.str_hspa_plus) + " 3G";
            } else if (type == NETWORK_TYPE_IDEN) {
                str = context.getString(R.string.str_iden);
            } else if (type == NETWORK_TYPE_EVDO_B) {
                str = context.getString(R.string.str_evdo_b);
            } else if (type == NETWORK_TYPE_LTE) {
                str = context.getString(R.string.str_lte) + " 4G";
            } else if (type == NETWORK_TYPE_EHRPD) {
                str = context.getString(R.string.str_ehrpd);
            } else if (type == NETWORK_TYPE_IWLAN) {
                str = "IWLAN * 4G";
            } else if (type == NETWORK_TYPE_GSM) {
                str = "GSM * 2G";
            } else if (type == NETWORK_TYPE_TD_SCDMA) {
                str = "TD_SCDMA * 3G";
            } else if (type == NETWORK_TYPE_LTE_CA) {
                str = "LTE+ * 4G+";
            } else if (type == NETWORK_TYPE_NR) {
                str = "LTE * 5G";
            } else {
                str = context.getString(R.string.str_unknown);
            }
        } catch (NumberFormatException e) {
            return str;
        }
        return str;
    }

    /**
     * Check if the device has a mobile network
     */
    private boolean hasTelephony() {
        // Reports telephony when ConnectivityManager has a NetworkInfo entry for TYPE_MOBILE. That
        // method returns null for a network type the device does not support.
        ConnectivityManager cm = (ConnectivityManager) context.getSystemService(Context.CONNECTIVITY_SERVICE);
        return cm != null && cm.getNetworkInfo(ConnectivityManager.TYPE_MOBILE) != null;
    }

    /**
     * Function to resize icons
     * Tower_picture, Tower_width, Tower_height
     */
    private static Bitmap resizeMapIcons(int res, float x, float y) {
        // Decodes the drawable on every call and scales it by display density without filtering.
        // At density 2.0, the 30 × 42 request used for markers becomes 60 × 84 px.
        Bitmap imageBitmap = BitmapFactory.decodeResource(context.getResources(), res);
        Bitmap resizedBitmap = Bitmap.createScaledBitmap(imageBitmap, (int) (x * scale), (int) (y * scale), false);
        return resizedBitmap;
    }

    /**
     * Call this method if want to show all cell tower
     */
    public static void drawAllCelltower() {
        // Check if the map is ready
        if (myGoogleMap == null) return;

        // clear() removes every marker and also both tower lines, which is why the lines are drawn
        // again after the loop.
        myGoogleMap.clear();

        String[] cell = null;
        List<Celltower> arraylist_celltower = TelnetActivity.celltower_database.getAllEntries();
        if (arraylist_celltower != null) {
            for (Celltower ce : arraylist_celltower) {

                String cellid = ce.getCellid();
                String cid;

                // Stored cell ids have the form cid*lac, and only the part before the asterisk
                // appears in the title. For example, 4711*815 is shown as 4711.
                if (cellid.contains("*")) {
                    cell = cellid.split("\\*");
                    cid = cell[0];
                } else {
                    cid = ce.getCellid();
                }
                // Coordinates are stored as strings, in the form that addMarkerToDatabase writes
                // with String.valueOf.
                double longitude = Double.parseDouble(ce.getLongitude());
                double latitude = Double.parseDouble(ce.getLatitude());
                LatLng myP = new LatLng(latitude, longitude);
                String nettype = returnNetworkType(ce.getNettype());

                // The title is the cell-id label, a space and the cid. The snippet is LAC: lac
                // MNC: mnc MCC: mcc, followed by a newline and the network type. The save button
                // and the info-window click split exactly this format, so changing it breaks their
                // parsing.
                addTowerMarker(myP, context.getString(R.string.str_cell_id) + " " + cid, "LAC: " + ce.getLac() + " MNC: " + ce.getMnc() + " MCC: " + ce.getMcc() + " \n" + (nettype), ce.getMcc(), ce.getMnc());
            }
            // Redraws the SIM 1 line that clear() removed.
            if (FragmentMobile.towerPos != null) {
                // Draw a line1
                verbindeLocations(myGoogleMap, FragmentMobile.towerPos);
            }
            if (FragmentMobile.towerPosSim02 != null) {
                // Draw a line2
                verbindeLocationsSim02(myGoogleMap, FragmentMobile.towerPosSim02);
            }
        }
    }// END METHOD: drawAllCelltower

    /**
     * @param position Position
     * @param title
     * @param snippet
     */
    public static void addTowerMarker(LatLng position, String title, String snippet, final String mcc, final String mnc) {
        // myGoogleMap must already be set; drawAllCelltower checks that before calling. Markers
        // are draggable, so the drag callbacks fire for every tower, and the icon is picked from
        // the MCC and MNC.
        myGoogleMap.addMarker(new MarkerOptions()
                .position(position)
                .title(title)
                .snippet(snippet)
                .draggable(true)
                .icon(BitmapDescriptorFactory.fromBitmap(resizeMapIcons(getTowerPicMCC(mcc, mnc), 30, 42))
                ));
    }

    /**
     * Checks via SubscriptionManager if two SIM cards are active and stores their subscription ids
     */
    private boolean isDualSIM_IS_DUAL_SIM_FROM_SubscriptionManager() {
        // Only runs on API 24 and above with READ_PHONE_STATE granted; otherwise it returns false
        // and leaves both subscription ids as they were. Ids are taken from the first two entries
        // of the active list, and dual SIM means at least two active subscriptions.
        boolean isDualSim = false;
        if (Build.VERSION.SDK_INT >= 24 && ContextCompat.checkSelfPermission(myActivity, Manifest.permission.READ_PHONE_STATE) == PackageManager.PERMISSION_GRANTED) {
            SubscriptionManager subManager = (SubscriptionManager) getActivity().getSystemService(Context.TELEPHONY_SUBSCRIPTION_SERVICE);
            List<SubscriptionInfo> activeSubscriptionInfoList = subManager.getActiveSubscriptionInfoList();
            isDualSim = subManager.getActiveSubscriptionInfoCount() >= 2;
            subManager.getActiveSubscriptionInfoCount();
            if (activeSubscriptionInfoList != null) {
                for (int i = 0; i < activeSubscriptionInfoList.size(); i++) {
                    if (i == 0) {
                        SUB_ID_SIM01 = activeSubscriptionInfoList.get(i).getSubscriptionId();
                    }
                    if (i == 1) {
                        SUB_ID_SIM02 = activeSubscriptionInfoList.get(i).getSubscriptionId();
                    }
                }
            }
        }
        return isDualSim;
    }

    /**
     * Returns the tower icon for the provider given by MCC and MNC
     */
    private static int getTowerPicMCC(String mcc, String mnc) {
        // The generic tower icon is returned whenever the MCC is null or not handled, and for an
        // unmatched MNC in MCC 262 or 234/235.
        int defaultPic = tower_pic[4];
        if (mcc == null) {
            return defaultPic;
        }
        // MNC values are compared as exact strings, so leading zeros matter: 02 matches but 2 does
        // not. For example, MCC 262 with MNC 02 returns tower_pic[1].
        if (mcc.equals("262")) {
            // Germany
            if (mnc.equals("01") || mnc.equals("06")) return tower_pic[0];
            if (mnc.equals("02") || mnc.equals("04") || mnc.equals("09")) return tower_pic[1];
            if (mnc.equals("03") || mnc.equals("05") || mnc.equals("77")) return tower_pic[2];
            if (mnc.equals("07") || mnc.equals("08") || mnc.equals("11")) return tower_pic[3];
            return tower_pic[4];
        }
        // Every MCC from 310 to 316 shares one MNC table. An unmatched MNC gives tower_pic_us[10].
        if (mcc.equals("310") || mcc.equals("311") || mcc.equals("312") || mcc.equals("313") || mcc.equals("314")
                || mcc.equals("315") || mcc.equals("316")) {
            // USA
            if (mnc.equals("03") || mnc.equals("04") || mnc.equals("05") || mnc.equals("05") || mnc.equals("12")
                    || mnc.equals("390") || mnc.equals("110") || mnc.equals("480") || mnc.equals("890") || mnc.equals("910"))
                return tower_pic_us[0];
            if (mnc.equals("26") || mnc.equals("160") || mnc.equals("260") || mnc.equals("490")) return tower_pic_us[1];
            if (mnc.equals("120") || mnc.equals("870")) return tower_pic_us[2];
            if (mnc.equals("70") || mnc.equals("90") || mnc.equals("150") || mnc.equals("410") || mnc.equals("560")
                    || mnc.equals("680"))
                return tower_pic_us[3];
            if (mnc.equals("16")) return tower_pic_us[4];
            if (mnc.equals("220") || mnc.equals("580") || mnc.equals("730")) return tower_pic_us[5];
            if (mnc.equals("660")) return tower_pic_us[9];
            return tower_pic_us[10];
        }
        // MCC 234 and 235 share one MNC table; an unmatched MNC falls back to the generic icon in
        // tower_pic.
        if (mcc.equals("234") || mcc.equals("235")) {
            // United Kingdom
            if (mnc.equals("30") || mnc.equals("33") || mnc.equals("34") || mnc.equals("76")) return tower_pic_uk[0];
            if (mnc.equals("02") || mnc.equals("10") || mnc.equals("11")) return tower_pic_uk[1];
            if (mnc.equals("31") || mnc.equals("32") || mnc.equals("77")) return tower_pic_uk[2];
            if (mnc.equals("20")) return tower_pic_uk[3];
            if (mnc.equals("15") || mnc.equals("91") || mnc.equals("07") || mnc.equals("55")) return tower_pic_uk[4];
            if (mnc.equals("16")) return tower_pic_uk[5];
            return tower_pic[4];
        }
        return tower_pic[4];
    }

    /**
     * My counter tasks. We are setting the tick  to 1000 which can be used as 1 second
     * For demonstrating tick, we are setting it to 1000 that means every 1 second our
     * CountDownTimer receive the call back.
     */
    private class MapsCounter extends CountDownTimer {

        /**
         * With count and tick both at 1000 ms, onTick does nothing and all work happens in
         * onFinish, once per second.
         */
        public MapsCounter(long count, long tick) {
            super(count, tick);// Länge des Zeitintervalls des Zählers in Millisekunden und Länge der Zeitintervalle, in denen onTick() aufgerufen wird
        }

        @Override
        public void onTick(long millisUntilFinished) {
        }

        /**
         * Because onFinish restarts the counter itself, it works as a 1-second repeating timer
         * until onPause cancels it.
         */
        @Override
        public void onFinish() {

            // The && operators bind before ||. The update runs only when the pager shows page 2 in
            // portrait or page 1 in landscape, which keeps a hidden map from being refreshed.
            if (!TelnetActivity.landscape && TelnetActivity.mViewPager.getCurrentItem() == 2 || TelnetActivity.landscape && TelnetActivity.mViewPager.getCurrentItem() == 1) {
                // Only while FragmentMobile is added
                if (TelnetActivity.mobileFragmentAdded) {
                    // In MediaTek dual-SIM mode each ready SIM updates its own bar, dBm text and
                    // type label. Otherwise only the SIM 1 widgets are updated from the SIM 1
                    // fields.
                    if (FragmentMobile.MEDIATEK_DUAL_SIM) {
                        if (FragmentMobile.DUAL_SIM_01_READY) {
                            setDbmBalken(FragmentMobile.asunumber, FragmentMobile.dbmwert, FragmentMobile.networkType, iv_dbm_balken);
                            tv_dbm_xs.setText(context.getString(R.string.str_dbm1) + " " + FragmentMobile.dbmwert);
                            setzeNetzwerkTyp(FragmentMobile.networkType);
                        }
                        if (FragmentMobile.DUAL_SIM_02_READY) {
                            setDbmBalken(FragmentMobile.asunumber_sim02, FragmentMobile.dbmwert_sim02, FragmentMobile.networkTypeSim02, iv_dbm_balken_sim02);
                            tv_dbm_xs_sim02.setText(context.getString(R.string.str_dbm1) + " " + FragmentMobile.dbmwert_sim02);
                            setzeNetzwerkTypSim02(FragmentMobile.networkTypeSim02);
                        }
                    } else {
                        setDbmBalken(FragmentMobile.asunumber, FragmentMobile.dbmwert, FragmentMobile.networkType, iv_dbm_balken);
                        tv_dbm_xs.setText(context.getString(R.string.str_dbm1) + " " + FragmentMobile.dbmwert);
                        setzeNetzwerkTyp(FragmentMobile.networkType);
                    }
                }
                // The counter also rises while another page is shown, so returning to the map page
                // after 8 or more runs triggers this slower refresh at once.
                if (refreshCounter >= 8) {
                    // The GPS warning follows the GPS provider state; TelnetActivity.NO_GPS_WINDOW
                    // stops it from being shown.
                    if (myLocationManager.isProviderEnabled(LocationManager.GPS_PROVIDER)) {
                        fl_no_gps.setVisibility(View.GONE);
                    } else {
                        if (!TelnetActivity.NO_GPS_WINDOW)
                            fl_no_gps.setVisibility(View.VISIBLE);//Falls GPS nicht verfuegbar
                    }

                    // The error overlay depends on whether the current cell of each ready SIM is
                    // found in the tower database. In dual-SIM mode both cells must be found when
                    // both SIMs are ready.
                    if (FragmentMobile.MEDIATEK_DUAL_SIM) {
                        if (FragmentMobile.DUAL_SIM_01_READY && FragmentMobile.DUAL_SIM_02_READY) {
                            String str_cellinfo01 = TelnetActivity.sucheSendemastInDatenbank(FragmentMobile.cell_and_lac);
                            String str_cellinfo02 = TelnetActivity.sucheSendemastInDatenbank(FragmentMobile.cell_and_lac_sim02);
                            if ((str_cellinfo01 != null) && (str_cellinfo02 != null)) {
                                fl_error.setVisibility(View.GONE);
                            } else {
                                fl_error.setVisibility(View.INVISIBLE);
                            }
                        } else if (FragmentMobile.DUAL_SIM_01_READY) {
                            String str_cellinfo01 = TelnetActivity.sucheSendemastInDatenbank(FragmentMobile.cell_and_lac);
                            if (str_cellinfo01 != null) {
                                fl_error.setVisibility(View.GONE);
                            } else {
                                fl_error.setVisibility(View.INVISIBLE);
                            }
                        } else if (FragmentMobile.DUAL_SIM_02_READY) {
                            String str_cellinfo02 = TelnetActivity.sucheSendemastInDatenbank(FragmentMobile.cell_and_lac_sim02);
                            if (str_cellinfo02 != null) {
                                fl_error.setVisibility(View.GONE);
                            } else {
                                fl_error.setVisibility(View.INVISIBLE);
                            }
                        }
                    } else {
                        String str_cellinfo01 = TelnetActivity.sucheSendemastInDatenbank(FragmentMobile.cell_and_lac);
                        // Check if cellular data is available in the database
                        if (str_cellinfo01 != null) {
                            fl_error.setVisibility(View.GONE);
                        } else {
                            fl_error.setVisibility(View.INVISIBLE);
                        }
                    }


                    // Check if coordinates of sim-card01 are available
                    if (FragmentMobile.towerPos != null) {
                        // Draw a line1
                        verbindeLocations(myGoogleMap, FragmentMobile.towerPos);
                    }
                    // Check if coordinates of sim-card02 are available
                    if (FragmentMobile.towerPosSim02 != null) {
                        // Draw a line2
                        verbindeLocationsSim02(myGoogleMap, FragmentMobile.towerPosSim02);
                    }
                    // Resetting to 0, followed by the increment below, leaves the counter at 1.
                    // The next slow refresh then comes 8 runs later.
                    refreshCounter = 0;
                }
            }
            refreshCounter++;
            // Restarting here is what keeps the timer repeating.
            counter.start();
        }
    }

    /**
     * LONG CLICK: New cell tower dialog window with ripple view buttons
     */
    @Override
    public void onMapLongClick(final LatLng arg0) {

        // The temporary marker uses the generic icon with an empty title and snippet.
        // addMarkerToDatabase removes it on the no-SIM path and on both dialog buttons.
        Marker marker = myGoogleMap.addMarker(new MarkerOptions()
                .position(arg0)
                .title("")
                .snippet("")
                .draggable(true)
                .icon(BitmapDescriptorFactory.fromBitmap(resizeMapIcons(tower_pic[4], 30, 42))
                ));
        addMarkerToDatabase(arg0, marker);

    }

    /**
     * Observe the selected marker from the database
     */
    @Override
    public void onMarkerDrag(final Marker marker) {
        // The marker is cleared during a drag so that the save button only uses a marker whose
        // drag has ended.
        myMovedMarker = null;
        // The title is split on a colon plus space and the second part is parsed as the cell id.
        // For example, a title X: 4711 gives 4711, which is then compared with the current cells
        // of SIM 1 and SIM 2.
        String[] dummy_title = marker.getTitle().split("\\: ");
        int dummycid = Integer.valueOf(dummy_title[1]).intValue();
        if (dummycid == FragmentMobile.myCID_long) {
            // Marker of the current cell of SIM 1
            LatLng dummyPos = marker.getPosition();
            // The SIM 1 line and labels follow the marker while it is dragged, so the distance
            // shown is to the new position.
            verbindeLocations(myGoogleMap, dummyPos);
            tv_longitude.setText(context.getString(R.string.str_lng) + " " + new DecimalFormat("0.00000000").format(marker.getPosition().longitude));
            tv_latitude.setText(context.getString(R.string.str_lat) + " " + new DecimalFormat("0.00000000").format(marker.getPosition().latitude));
        } else if (dummycid == FragmentMobile.myCID_long_sim02) {
            // Marker of the current cell of SIM 2
            LatLng dummyPos = marker.getPosition();
            // Likewise for SIM 2 when the dragged marker is SIM 2's current cell.
            verbindeLocationsSim02(myGoogleMap, dummyPos);
            tv_longitudeSim02.setText(context.getString(R.string.str_lng) + " " + new DecimalFormat("0.00000000").format(marker.getPosition().longitude));
            tv_latitudeSim02.setText(context.getString(R.string.str_lat) + " " + new DecimalFormat("0.00000000").format(marker.getPosition().latitude));
        }
    }

    @Override
    public void onMarkerDragEnd(final Marker marker) {
        // Kept for the save button, which writes this marker's position to the database.
        myMovedMarker = marker;
        String[] dummy_title = marker.getTitle().split("\\: ");
        int dummycid = Integer.valueOf(dummy_title[1]).intValue();
        if (dummycid == FragmentMobile.myCID_long) {
            // Marker of the current cell of SIM 1
            verbindeLocations(myGoogleMap, marker.getPosition());
            tv_longitude.setText(context.getString(R.string.str_lng) + " " + new DecimalFormat("0.00000000").format(marker.getPosition().longitude));
            tv_latitude.setText(context.getString(R.string.str_lat) + " " + new DecimalFormat("0.00000000").format(marker.getPosition().latitude));
        } else if (dummycid == FragmentMobile.myCID_long_sim02) {
            // Marker of the current cell of SIM 2
            verbindeLocationsSim02(myGoogleMap, marker.getPosition());
            tv_longitudeSim02.setText(context.getString(R.string.str_lng) + " " + new DecimalFormat("0.00000000").format(marker.getPosition().longitude));
            tv_latitudeSim02.setText(context.getString(R.string.str_lat) + " " + new DecimalFormat("0.00000000").format(marker.getPosition().latitude));
        }
        // The save panel appears after every drag, even for markers that are not a current cell.
        if (ll_bottom != null) ll_bottom.setVisibility(View.VISIBLE);
    }

    @Override
    public void onMarkerDragStart(final Marker marker) {
        // Nothing needed here
    }

    /**
     * Inflates the map layout and sets up the bottom panel to save a moved cell tower
     */
    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        super.onCreateView(inflater, container, savedInstanceState);
        // No container means no view. The static context and views are then not set, and the
        // methods that use them must not run.
        if (container == null) {
            return null;
        }
        // Density scales the marker icons and line widths.
        scale = getResources().getDisplayMetrics().density;
        myActivity = getActivity();
        context = container.getContext();

        View v;
        v = inflater.inflate(R.layout.main_google_map, container, false);
        fl_map_cell_tower_info = v.findViewById(R.id.framelayout_map_celltower_info);
        fl_map_bars = v.findViewById(R.id.framelayout_balken);

        // The user settings in TelnetActivity can hide the signal bars and the tower info panel.
        if (!TelnetActivity.SHOW_MAP_BARS) fl_map_bars.setVisibility(View.GONE);
        if (!TelnetActivity.SHOW_MAP_CELLTOWER_INFO)
            fl_map_cell_tower_info.setVisibility(View.GONE);

        myMapView = v.findViewById(R.id.mapViewHuawei);

        fl_no_gps = v.findViewById(R.id.framelayout_no_gps);

        tv_longitude = v.findViewById(R.id.textview_longitude);
        tv_latitude = v.findViewById(R.id.textview_latitude);
        tv_entfernung = v.findViewById(R.id.textview_entfernung);

        tv_longitudeSim02 = v.findViewById(R.id.textview_longitude_sim02);
        tv_latitudeSim02 = v.findViewById(R.id.textview_latitude_sim02);
        tv_entfernungSim02 = v.findViewById(R.id.textview_entfernung_sim02);

        tv_nettype_xs = v.findViewById(R.id.nettype_xs);
        tv_dbm_xs = v.findViewById(R.id.dbm_xs);
        iv_dbm_balken = v.findViewById(R.id.balken_small_xs);

        tv_nettype_xs_sim02 = v.findViewById(R.id.nettype_xs_sim02);
        tv_dbm_xs_sim02 = v.findViewById(R.id.dbm_xs_sim02);
        iv_dbm_balken_sim02 = v.findViewById(R.id.balken_small_xs_sim02);

        ll_bottom = v.findViewById(R.id.linear_layout_bottom);

        RippleView button_cancel = (RippleView) v.findViewById(R.id.button_cancel);
        RippleView button_save_tower = (RippleView) v.findViewById(R.id.button_savetower);

        // The save panel starts hidden and is only shown after a marker drag ends.
        ll_bottom.setVisibility(View.GONE);


        // Without a second SIM, the SIM 2 bar and labels are hidden and the single-SIM scale and
        // border images are used; otherwise the dual-SIM images are shown.
        if (!isSIM02Ready(context)) {
            LinearLayout ll_dualsim_dbm = v.findViewById(R.id.linearLayout_balken_sim02);
            ll_dualsim_dbm.setVisibility(View.GONE);

            tv_longitudeSim02.setVisibility(View.GONE);
            tv_latitudeSim02.setVisibility(View.GONE);
            tv_entfernungSim02.setVisibility(View.GONE);

            ImageView iv_map_skala = v.findViewById(R.id.border_skala);
            iv_map_skala.setImageResource(R.drawable.map_skala);

            ImageView iv_map_border_text = v.findViewById(R.id.imageview_border_text);
            iv_map_border_text.setImageResource(R.drawable.border_text2);
        } else {
            LinearLayout ll_dualsim_dbm = v.findViewById(R.id.linearLayout_balken_sim02);
            ll_dualsim_dbm.setVisibility(View.VISIBLE);

            tv_longitudeSim02.setVisibility(View.VISIBLE);
            tv_latitudeSim02.setVisibility(View.VISIBLE);
            tv_entfernungSim02.setVisibility(View.VISIBLE);

            ImageView iv_map_skala = v.findViewById(R.id.border_skala);
            iv_map_skala.setImageResource(R.drawable.map_skala_dualsim);

            ImageView iv_map_border_text = v.findViewById(R.id.imageview_border_text);
            iv_map_border_text.setImageResource(R.drawable.border_text_sim02);
        }

        fl_error = (RelativeLayout) v.findViewById(R.id.relativelayout_error);
        // The error overlay starts invisible; MapsCounter sets its visibility later.
        fl_error.setVisibility(View.INVISIBLE);

        int resultCode = HuaweiApiAvailability.getInstance().isHuaweiMobileServicesAvailable(context);
        // getMapAsync delivers the map to onMapReady later. The map view is only created when
        // services report success, which is the same check onResume uses.
        if (resultCode == 0) {
            myMapView.onCreate(savedInstanceState);
            myMapView.getMapAsync(this);

            myLocationManager = (LocationManager) context.getSystemService(Context.LOCATION_SERVICE);
            // The warning is shown only when the GPS provider is off and NO_GPS_WINDOW is false.
            fl_no_gps.setVisibility(View.GONE);
            if (myLocationManager.isProviderEnabled(LocationManager.GPS_PROVIDER)) {
                fl_no_gps.setVisibility(View.GONE);
            } else {
                // GPS not enabled yet
                if (!TelnetActivity.NO_GPS_WINDOW)
                    fl_no_gps.setVisibility(View.VISIBLE);
            }
            // Cancel rebuilds every marker from the database, so a dragged marker jumps back to
            // its stored position.
            button_cancel.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View arg0) {
                    new Handler().postDelayed(new Runnable() {
                        @Override
                        public void run() {
                            ll_bottom.setVisibility(View.GONE);
                            drawAllCelltower();
                        }
                    }, RIPPLE_DURATION);
                }
            });
            // Save writes the dragged marker's new position to the database and then redraws all
            // towers from it.
            button_save_tower.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View arg0) {
                    new Handler().postDelayed(new Runnable() {
                        @Override
                        public void run() {
                            ll_bottom.setVisibility(View.GONE);
                            String dummy_title = myMovedMarker.getTitle();
                            String dummy_snippet = myMovedMarker.getSnippet();
                            //Title: <cell id label>: <cell id>
                            //Snippet: LAC: <lac> MNC: <mnc> MCC: <mcc>
                            String[] dummy_cellid_lac = dummy_title.split("\\: ");
                            // Splitting the snippet on single spaces gives LAC:, lac, MNC:, mnc,
                            // MCC:, mcc. Indexes 1, 3 and 5 therefore pass LAC, MNC and MCC, and
                            // the title's second part gives the cell id.
                            String[] dummy_mcc_mnc_lac = dummy_snippet.split("\\ ");
                            // UPDATE Tower
                            TelnetActivity.updateCellTowerDatabase(dummy_cellid_lac[1], dummy_mcc_mnc_lac[1], dummy_mcc_mnc_lac[3], dummy_mcc_mnc_lac[5], myMovedMarker.getPosition().longitude, myMovedMarker.getPosition().latitude);
                            // SIM 1's tower position is replaced only when the moved marker is its
                            // current cell. The next line drawing uses the saved position.
                            if (Integer.valueOf(dummy_cellid_lac[1]).intValue() == FragmentMobile.myCID_long) {
                                // Only SIM 1's tower position is updated here. The next
                                // verbindeLocations call, from drawAllCelltower just below, uses
                                // the saved position.
                                FragmentMobile.towerPos = new LatLng(myMovedMarker.getPosition().latitude, myMovedMarker.getPosition().longitude);
                            }
                            drawAllCelltower();
                        }
                    }, RIPPLE_DURATION);
                }
            });
            // The client is created last and only under the services check; requestLocationUpdates
            // in onResume relies on it.
            mFusedLocationClient = LocationServices.getFusedLocationProviderClient(myActivity);
        }
        return v;
    }// END METHOD: onCreateView

    /**
     * If a marker has title and snippet, the adapter displays them in a custom info window.
     */
    private static class MyInfoWindowAdapter implements HuaweiMap.InfoWindowAdapter {

        /**
         * One inflated view is reused for every marker, and its text is overwritten each time an
         * info window opens.
         */
        private final View myContentsView;

        MyInfoWindowAdapter() {
            myContentsView = myActivity.getLayoutInflater().inflate(R.layout.custom_infowindow, null);
        }

        /**
         * Fills in the title and snippet of the marker being shown.
         */
        @Override
        public View getInfoContents(Marker marker) {

            ((TextView) myContentsView.findViewById(R.id.title)).setText(marker.getTitle());
            ((TextView) myContentsView.findViewById(R.id.snippet)).setText(marker.getSnippet());
            return myContentsView;
        }

        @Override
        public View getInfoWindow(Marker marker) {
            // Returning null here keeps the default window frame, and getInfoContents supplies
            // only its contents.
            return null;
        }
    }

    private Location getMyLocation() {
        Task<Location> lastLocation = LocationServices.getFusedLocationProviderClient(myActivity).getLastLocation();
        lastLocation.addOnCompleteListener(task -> {
            if (lastLocation != null) {
                myLocation = lastLocation.getResult();
                double myLatitude = myLocation.getLatitude();
                double myLongitude = myLocation.getLongitude();
            }
        }).addOnFailureListener(e -> {
            Log.d(TAG, "lastLocation is error");
        });
        return myLocation;
    }

    /**
     * A new request and callback are created on every onResume: high accuracy, 10000 ms interval,
     * 2000 ms fastest interval.
     */
    private void requestLocationUpdates() {
        myLocationRequest = new LocationRequest();
        myLocationRequest.setPriority(LocationRequest.PRIORITY_HIGH_ACCURACY);
        myLocationRequest.setInterval(UPDATE_INTERVAL);
        myLocationRequest.setFastestInterval(FASTEST_INTERVAL);

        // Every non-null location becomes TelnetActivity.mLastLocation, which the line-drawing
        // methods use as the start point.
        mylocationCallback = new LocationCallback() {
            @Override
            public void onLocationResult(LocationResult locationResult) {
                for (Location location : locationResult.getLocations()) {
                    if (location != null) {
                        TelnetActivity.mLastLocation = location;
                        // With auto-centre on, every fix recentres the camera at the stored zoom
                        // over 300 ms. Otherwise only the first fix in the process does, guarded
                        // by the static FIRST_MAP_ZOOM.
                        if (TelnetActivity.isAUTOCENTER()) {
                            LatLng sydney = new LatLng(location.getLatitude(), location.getLongitude());
                            CameraPosition cameraPosition = new CameraPosition.Builder().target(sydney).zoom(TelnetActivity.MY_ZOOMLEVEL).build();
                            myGoogleMap.animateCamera(CameraUpdateFactory.newCameraPosition(cameraPosition), 300, null);
                        } else if (FIRST_MAP_ZOOM) {
                            LatLng sydney = new LatLng(location.getLatitude(), location.getLongitude());
                            // Automatisch »die Kamera« auf seine Position fokussieren
                            CameraPosition camPos = new CameraPosition.Builder()
                                    .target(sydney)   // Sets the center of the map to the current location
                                    .zoom(TelnetActivity.MY_ZOOMLEVEL)            // Sets the zoom
                                    .build();                   // Creates a CameraPosition from the builder

                            myGoogleMap.animateCamera(CameraUpdateFactory.newCameraPosition(camPos), 300, null);
                            FIRST_MAP_ZOOM = false;
                        }
                        // Each fix redraws both tower lines, so their start point and distance
                        // follow the user.
                        if (FragmentMobile.towerPos != null) {
                            // Draw a line1
                            FragmentGoogleMaps.verbindeLocations(myGoogleMap, FragmentMobile.towerPos);
                        }
                        if (FragmentMobile.towerPosSim02 != null) {
                            // Draw a line2
                            FragmentGoogleMaps.verbindeLocationsSim02(myGoogleMap, FragmentMobile.towerPosSim02);
                        }
                    }
                }
            }
        };

        // Check if my permission is granted
        if (ContextCompat.checkSelfPermission(context,
                Manifest.permission.ACCESS_FINE_LOCATION) == PackageManager.PERMISSION_GRANTED) {
            // Request location updates
            mFusedLocationClient.requestLocationUpdates(myLocationRequest, mylocationCallback, Looper.myLooper());
        }
    }

    public void onLocationChanged(Location location) {
        String msg = "Updated Location: " + Double.toString(location.getLongitude()) + "," + Double.toString(location.getLatitude());
        LatLng mlatlog = new LatLng(location.getLatitude(), location.getLongitude());
    }

    public void getLastLocation() {
        if (mFusedLocationClient != null) {
            mFusedLocationClient.getLastLocation()
                    .addOnSuccessListener(new OnSuccessListener<Location>() {
                        @Override
                        public void onSuccess(Location location) {
                            if (location != null) {
                                onLocationChanged(location);

                            }
                        }
                    })
                    .addOnFailureListener(new OnFailureListener() {
                        @Override
                        public void onFailure(Exception e) {
                            Log.e(TAG, "Error trying to get last GPS location");
                            e.printStackTrace();
                        }
                    });
        }
    }

    /**
     * Add marker to database by long click on the map
     *
     * @param latLng position of the new cell tower
     * @param marker temporary marker, removed when the dialog is closed
     */
    private void addMarkerToDatabase(final LatLng latLng, final Marker marker) {
        boolean SIM01_ready;
        boolean SIM02_ready;
        boolean SIM_ready;
        // Decides how to read the current cell. With MediaTek slot states it reads the ready slot;
        // otherwise it uses the standard TelephonyManager, and with no mobile network it treats
        // every SIM as not ready.
        if (hasTelephony()) {
            SIM01_ready = false;
            // If TelephonyManagerEx is missing or fails, SIM01_ready keeps its false value and the
            // catch sets SIM02_ready to false, so the standard path is taken.
            try {
                // MediaTek dual SIM
                TelephonyManagerEx mTelephonyManagerEx = new TelephonyManagerEx(context);
                TelephonyManagerEx telephonyEx = new TelephonyManagerEx(context);
                SIM01_ready = mTelephonyManagerEx.getSimState(0) == TelephonyManager.SIM_STATE_READY;
                SIM02_ready = telephonyEx.getSimState(1) == TelephonyManager.SIM_STATE_READY;
            } catch (Exception | NoClassDefFoundError e) {
                SIM02_ready = false;
            }
            if (!SIM01_ready && !SIM02_ready) {
                TelephonyManager tManager = (TelephonyManager) myActivity.getSystemService(Context.TELEPHONY_SERVICE);
                // The single & means isDualSIM_IS_DUAL_SIM_FROM_SubscriptionManager runs on every
                // API 24+ call, refreshing the subscription ids. The manager is narrowed to the
                // first subscription only when two are active and an id was found.
                if (Build.VERSION.SDK_INT >= 24 && (IS_DUAL_SIM_FROM_SubscriptionManager = isDualSIM_IS_DUAL_SIM_FROM_SubscriptionManager()) & SUB_ID_SIM01 != -1) {
                    tManager = tManager.createForSubscriptionId(SUB_ID_SIM01);
                }
                SIM_ready = tManager.getSimState() == TelephonyManager.SIM_STATE_READY;
            } else {
                SIM_ready = false;
            }
        } else {
            SIM_ready = false;
            SIM01_ready = false;
            SIM02_ready = false;
        }

        String mcc;
        String mnc;
        int cid;
        int lac;
        // Standard path, used when neither MediaTek slot reported ready.
        if (!SIM01_ready && !SIM02_ready) {
            if (!SIM_ready) {
                // With no ready SIM anywhere, a toast is shown and the temporary marker is
                // removed, so no dialog appears.
                TelnetActivity.myToast(getString(R.string.str_no_sim_card_detected), Toast.LENGTH_SHORT);
                marker.remove();
                return;
            }
            TelephonyManager tManager = (TelephonyManager) myActivity.getSystemService(Context.TELEPHONY_SERVICE);
            if (Build.VERSION.SDK_INT >= 24 && (IS_DUAL_SIM_FROM_SubscriptionManager = isDualSIM_IS_DUAL_SIM_FROM_SubscriptionManager()) & SUB_ID_SIM01 != -1) {
                tManager = tManager.createForSubscriptionId(SUB_ID_SIM01);
            }
            // The operator string begins with the 3-digit MCC and the rest is the MNC. For
            // example, 26202 gives MCC 262 and MNC 02.
            String simOperator = tManager.getSimOperator();
            if (simOperator != null && simOperator.length() > 0) {
                mcc = simOperator.substring(0, 3);
                mnc = simOperator.substring(3);
            } else {
                mnc = null;
                mcc = null;
            }
            if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.M && ActivityCompat.checkSelfPermission(getActivity(), Manifest.permission.ACCESS_FINE_LOCATION)
                    != PackageManager.PERMISSION_GRANTED && ActivityCompat.checkSelfPermission(getActivity(),
                    Manifest.permission.ACCESS_COARSE_LOCATION) != PackageManager.PERMISSION_GRANTED) {
                Log.e(TAG, "22. No Permission ACCESS_FINE_LOCATION, ACCESS_COARSE_LOCATION");
                return;
            }
            // GSM cells are read from GsmCellLocation. Integer.MAX_VALUE becomes -1, and a LAC
            // above 0xFFFF keeps its low 16 bits, so 70000 becomes 4464.
            if (tManager.getPhoneType() == TelephonyManager.PHONE_TYPE_GSM) {
                GsmCellLocation gsmCellLocation = (GsmCellLocation) tManager.getCellLocation();
                if (gsmCellLocation == null) {
                    lac = -1;
                    cid = -1;
                } else {
                    cid = gsmCellLocation.getCid();
                    if (cid == Integer.MAX_VALUE) cid = -1;
                    lac = gsmCellLocation.getLac();
                    if (lac == Integer.MAX_VALUE) lac = -1;
                    // Keep only the lower 16 bit of the LAC
                    if (lac > 0xFFFF) lac = lac & 0xffff;
                }
            } else {
                // Non-GSM cell locations are parsed from their toString form. The cid is parsed
                // before the LAC, so any parse failure leaves the LAC at -1 or resets the cid to
                // -1, and the dialog shows -1 for that field.
                CellLocation location = tManager.getCellLocation();
                if (location == null) {
                    lac = -1;
                    cid = -1;
                } else {
                    // Format: [lac,cid,...]
                    String[] cellLACStringArray = location.toString().replace("[", "").replace("]", "").split(",");
                    lac = -1;
                    try {
                        cid = Integer.parseInt(cellLACStringArray[1]);
                        lac = Integer.parseInt(cellLACStringArray[0]);
                    } catch (Exception e) {
                        cid = -1;
                    }
                    if (cid == Integer.MAX_VALUE) cid = -1;
                    if (lac == Integer.MAX_VALUE) lac = -1;
                    else if (lac > 0xFFFF) lac = lac & 0xffff;
                }
            }
        } else {
            // When both slots are ready, slot 0 is preferred.
            int slot;
            if (SIM01_ready) {
                slot = 0;
            } else if (SIM02_ready) {
                slot = 1;
            } else {
                slot = -1;
            }
            // MediaTek path: phone type, cell location and operator are all read for the chosen
            // slot, with the same -1 and 16-bit LAC rules as the standard path.
            TelephonyManagerEx telephonyEx = new TelephonyManagerEx(context);
            if (telephonyEx.getPhoneType(slot) == TelephonyManager.PHONE_TYPE_GSM) {
                GsmCellLocation gsmCellLocation = (GsmCellLocation) telephonyEx.getCellLocation(slot);
                if (gsmCellLocation == null) {
                    lac = -1;
                    cid = -1;
                } else {
                    cid = gsmCellLocation.getCid();
                    if (cid == Integer.MAX_VALUE) cid = -1;
                    lac = gsmCellLocation.getLac();
                    if (lac == Integer.MAX_VALUE) lac = -1;
                    // Keep only the lower 16 bit of the LAC
                    if (lac > 0xFFFF) lac = lac & 0xffff;
                }
            } else {
                CellLocation location = telephonyEx.getCellLocation(slot);
                if (location == null) {
                    lac = -1;
                    cid = -1;
                } else {
                    // Format: [lac,cid,...]
                    String[] cellLACStringArray = location.toString().replace("[", "").replace("]", "").split(",");
                    lac = -1;
                    try {
                        cid = Integer.parseInt(cellLACStringArray[1]);
                        lac = Integer.parseInt(cellLACStringArray[0]);
                    } catch (Exception e) {
                        cid = -1;
                    }
                    if (cid == Integer.MAX_VALUE) cid = -1;
                    if (lac == Integer.MAX_VALUE) lac = -1;
                    else if (lac > 0xFFFF) lac = lac & 0xffff;
                }
            }
            // The operator for the chosen slot is split into MCC and MNC in the same way as on the
            // standard path.
            String simOperator = telephonyEx.getSimOperator(slot);
            if (simOperator != null && simOperator.length() > 0) {
                mcc = simOperator.substring(0, 3);
                mnc = simOperator.substring(3);
            } else {
                mcc = null;
                mnc = null;
            }
        }

        // Dialog to save the new cell tower
        View dialogView = LayoutInflater.from(myActivity).inflate(R.layout.dialog_new_cell_tower, null);
        AlertDialog.Builder builder = new AlertDialog.Builder(myActivity);
        ImageView iv_title = (ImageView) dialogView.findViewById(R.id.imageview_title);
        TextView tv_title = (TextView) dialogView.findViewById(R.id.textview_title);
        final EditText ed_cellid = (EditText) dialogView.findViewById(R.id.edittext_cellid);
        final EditText ed_lac = (EditText) dialogView.findViewById(R.id.edittext_lac);
        final EditText ed_mnc = (EditText) dialogView.findViewById(R.id.edittext_mnc);
        final EditText ed_mcc = (EditText) dialogView.findViewById(R.id.edittext_mcc);
        final EditText ed_networktype = (EditText) dialogView.findViewById(R.id.edittext_networktype);
        RippleView button_yes = (RippleView) dialogView.findViewById(R.id.button_yes);
        RippleView button_no = (RippleView) dialogView.findViewById(R.id.button_no);
        iv_title.setImageResource(R.drawable.provider_celltower);
        tv_title.setText(context.getString(R.string.str_save_new_celltower));
        ed_cellid.setText("" + cid);
        ed_lac.setText("" + lac);
        ed_mnc.setText("" + mnc);
        ed_mcc.setText("" + mcc);
        // Not cancelable, so only the yes and no buttons close it, and both remove the temporary
        // marker.
        builder.setCancelable(false);
        builder.setView(dialogView);
        final Dialog dialog = builder.create();
        Window window = dialog.getWindow();
        // The dialog is pinned to the top and fills the screen.
        window.setGravity(Gravity.TOP);
        window.setLayout(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT);
        dialog.show();
        // Yes strips spaces from the fields and removes the temporary marker first. A missing cell
        // id or LAC shows a toast, and the dialog stays open because cancel is only reached in the
        // else branch.
        button_yes.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View arg0) {
                new Handler().postDelayed(new Runnable() {
                    @Override
                    public void run() {
                        String cellidText = ed_cellid.getText().toString();
                        String lacText = ed_lac.getText().toString();
                        String mccText = ed_mcc.getText().toString();
                        String mncText = ed_mnc.getText().toString();
                        String nettype = ed_networktype.getText().toString();
                        String new_cellid = cellidText.replaceAll(" ", "");
                        String new_lac = lacText.replaceAll(" ", "");
                        String new_mcc = mccText.replaceAll(" ", "");
                        String new_mnc = mncText.replaceAll(" ", "");
                        marker.remove();
                        if (new_cellid.length() < 1) {
                            TelnetActivity.myToast("ERROR - No cell id", Toast.LENGTH_SHORT);
                        } else if (new_lac.length() < 1) {
                            TelnetActivity.myToast("ERROR - No LAC", Toast.LENGTH_SHORT);
                        } else {
                            // The key uses the same cellid*lac form as the stored tower ids. A
                            // tower is only added when no entry with that key exists; otherwise
                            // TelnetActivity shows its already-exists alert.
                            String cell_and_lac = new_cellid + "*" + new_lac;
                            if (TelnetActivity.sucheSendemastInDatenbank(cell_and_lac) == null) {
                                // Arguments are the key, LAC, MNC, MCC, longitude, latitude and
                                // type text, with longitude before latitude. drawAllCelltower
                                // parses the coordinates back with parseDouble.
                                TelnetActivity.celltower_database.addCelltower(new Celltower(cell_and_lac, new_lac, new_mnc, new_mcc,
                                        String.valueOf(latLng.longitude), String.valueOf(latLng.latitude), nettype));
                                if (myGoogleMap != null) {
                                    // Redrawing replaces the removed temporary marker with a
                                    // database-backed marker for the new tower.
                                    drawAllCelltower();
                                }
                            } else {
                                TelnetActivity.CelltowerExitsAlert(new_cellid, cell_and_lac);
                            }
                            dialog.cancel();
                        }
                    }
                }, RIPPLE_DURATION);
            }
        });
        // No discards the entry: the temporary marker is removed and the dialog closes.
        button_no.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View arg0) {
                new Handler().postDelayed(new Runnable() {
                    @Override
                    public void run() {
                        marker.remove();
                        dialog.cancel();
                    }
                }, RIPPLE_DURATION);
            }
        });
    }
}
