package de.melvono.huawei_telnet2;

import android.Manifest;
import android.content.Context;
import android.content.SharedPreferences;
import android.content.pm.PackageManager;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.Paint;
import android.os.Build;
import android.os.Bundle;
import android.os.Handler;
import android.os.Looper;
import android.telephony.CellLocation;
import android.telephony.CellSignalStrength;
import android.telephony.CellSignalStrengthLte;
import android.telephony.PhoneStateListener;
import android.telephony.SignalStrength;
import android.telephony.SubscriptionInfo;
import android.telephony.SubscriptionManager;
import android.telephony.TelephonyManager;
import android.telephony.cdma.CdmaCellLocation;
import android.telephony.gsm.GsmCellLocation;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.animation.Animation;
import android.view.animation.DecelerateInterpolator;
import android.view.animation.RotateAnimation;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.core.content.ContextCompat;
import androidx.fragment.app.Fragment;

import com.huawei.hms.maps.model.LatLng;
import com.mediatek.telephony.TelephonyManagerEx;

import java.text.NumberFormat;
import java.util.List;

/**
 * Mobile page (page 0). SIM 1 is read by this page's own listener. With two active subscriptions
 * the SIM-2 block is shown and UtilsTelefony's SIM-2 listener fills it through the static fields
 * below. The map page and the system info page read the SIM values from here as well.
 */
public class FragmentMobile extends Fragment {

	private String PREF_FILE_NAME = "nsi_preffile";

	// Values of TelephonyManager.NETWORK_TYPE_*
	static final int NETWORK_TYPE_UNKNOWN = 0;
	static final int NETWORK_TYPE_GPRS = 1;
	static final int NETWORK_TYPE_EDGE = 2;
	static final int NETWORK_TYPE_UMTS = 3;
	static final int NETWORK_TYPE_CDMA = 4;
	static final int NETWORK_TYPE_EVDO_0 = 5;
	static final int NETWORK_TYPE_EVDO_A = 6;
	static final int NETWORK_TYPE_1xRTT = 7;
	static final int NETWORK_TYPE_HSDPA = 8;
	static final int NETWORK_TYPE_HSUPA = 9;
	static final int NETWORK_TYPE_HSPA = 10;
	static final int NETWORK_TYPE_IDEN = 11;
	static final int NETWORK_TYPE_EVDO_B = 12;
	static final int NETWORK_TYPE_LTE = 13;
	static final int NETWORK_TYPE_HSPAP = 15;
	static final int NETWORK_TYPE_GSM = 16;
	static final int NETWORK_TYPE_TD_SCDMA = 17;
	static final int NETWORK_TYPE_IWLAN = 18;
	static final int NETWORK_TYPE_LTE_CA = 19;
	static final int NETWORK_TYPE_NR = 20;

	// Values of TelephonyManager.DATA_* and DATA_ACTIVITY_*
	static final int DATA_DISCONNECTED = 0;
	static final int DATA_CONNECTING = 1;
	static final int DATA_CONNECTED = 2;
	static final int DATA_SUSPENDED = 3;
	static final int DATA_ACTIVITY_NONE = 0;
	static final int DATA_ACTIVITY_IN = 1;
	static final int DATA_ACTIVITY_OUT = 2;
	static final int DATA_ACTIVITY_INOUT = 3;

	/**
	 * Width of the history diagram in samples, one dp column each (as FragmentWifi).
	 */
	static final int MAX_MOBILE_ZAEHLER = 282;

	/**
	 * Multiplies an LTE ASU down to the bar and graph scale (the same factor as UtilsTelefony).
	 */
	private static double lte_offset = 0.2696629213483146;

	// the WiFi page's signal bar images, one set per color scheme (TelnetActivity.NEWCOLORBAR 0 blue, 1 black-white, 2 color)
	static Integer[] imageResIdsBlue = FragmentWifi.imageResIdsBlue;
	static Integer[] imageResIdsSW = FragmentWifi.imageResIdsSW;
	static Integer[] imageResIdsColor = FragmentWifi.imageResIdsColor;

	/**
	 * Root of this page. On a tablet in landscape it is the combined page (mobile and system info
	 * views) that FragmentSystemInfo shows as its own.
	 */
	static View rootViewMobileInfo = null;

	// ************ SIM 1 ************
	static TelephonyManager telManager = null;
	static int dbmwert = 0;
	static int asunumber = 0;
	static int networkType = NETWORK_TYPE_UNKNOWN;
	static int myCID_long = -1;
	/** Key of the serving cell in the tower database: "cid*lac". */
	static String cell_and_lac = "-1*-1";
	static LatLng towerPos = null;

	static TextView tv_mobile_cell_id = null;
	static TextView tv_mobile_network_code = null;
	private static TextView tv_mobile_net_op = null;
	private static TextView tv_mobile_net_type = null;
	private static TextView tv_mobile_net_strength = null;
	private static TextView tv_mobile_data_state = null;
	private static TextView tv_mobile_data_activity = null;
	private static TextView tv_mobile_percent = null;
	private static TextView tv_mobile_dbm = null;
	private static TextView tv_mobile_tacho_dbm = null;
	private static TextView tv_mobile_tacho_asu = null;
	private static ImageView iv_mobile_balken = null;
	private static ImageView iv_mobile_datasymbol = null;
	private static ImageView iv_rotate = null;
	private static ImageView iv_back = null;

	/** The history diagram; SIM 1 starts a fresh bitmap per sample, SIM 2 draws its line on top. */
	static ImageView iv_mobile = null;
	static Bitmap bitmap_mobile = null;
	static Canvas canvas_mobile = null;
	/** Masks the diagram above the signal level (the gradient background shows below). */
	static Paint paint_mobile = new Paint();
	private static Paint paint_mobile_line = new Paint();
	static Paint paint_mobile_line_sim02 = new Paint();
	static NumberFormat nf = NumberFormat.getInstance();

	/** Static, so the diagram outlives fragment instances; reset in onDestroy (as zaehler_wifi). */
	private static int zaehler_mobile = 0;
	private static int[] y_ = new int[MAX_MOBILE_ZAEHLER + 1];
	private float oldRotation = 0f;

	/** Gauge instead of bars and diagram, saved as MOBILESKALA; read by UtilsTelefony for SIM 2. */
	static boolean mobileSkala = false;

	// ************ dual SIM ************
	/** Both slots of the MediaTek per-slot API (TelephonyManagerEx) report a ready SIM. */
	static boolean MEDIATEK_DUAL_SIM = false;
	static boolean DUAL_SIM_01_READY = false;
	static boolean DUAL_SIM_02_READY = false;
	static TelephonyManagerEx telManagerExSim01 = null;
	static TelephonyManagerEx telManagerExSim02 = null;
	/** Two active subscriptions (SubscriptionManager, API 24 and later). */
	static boolean IS_DUAL_SIM_FROM_SubscriptionManager = false;
	static int SUB_ID_SIM01 = -1;
	static int SUB_ID_SIM02 = -1;

	// ************ SIM 2 (written by UtilsTelefony) ************
	static int dbmwert_sim02 = 0;
	static int asunumber_sim02 = 0;
	static int networkTypeSim02 = NETWORK_TYPE_UNKNOWN;
	static CellLocation my_cellLocation_sim02 = null;
	static int myCID_sim02 = -1;
	static int myLAC_sim02 = -1;
	static int myCID_long_sim02 = -1;
	static int myLAC_long_sim02 = -1;
	static int myPSC_sim02 = -1;
	static int cdma_bsid_sim02 = -1;
	static int cdma_nid_sim02 = -1;
	static int cdma_sid_sim02 = -1;
	static boolean noCID_sim02 = false;
	static int lte_Earfcn = 0;
	static String mcc_sim02 = null;
	static String mnc_sim02 = null;
	static String netProvider_sim02 = "";
	static String cell_and_lac_sim02 = "-1*-1";
	static LatLng towerPosSim02 = null;

	static int count_mobile_sim02 = 0;
	static long mobilekomplett_sim02 = 0;
	static float mobiledurschnitt_sim02 = 0f;
	static int dbmprozentkomplettsig_sim02 = 0;
	static int dbmprozentdurchschnittsig_sim02 = 0;
	static int zaehler_mobile_sim02 = 0;
	static int[] x_sim02 = new int[MAX_MOBILE_ZAEHLER + 1];
	static int[] y_sim02 = new int[MAX_MOBILE_ZAEHLER + 1];

	static RotateAnimation anim_sim02 = null;
	static float newRotation_sim02 = 0f;
	static float oldRotation_sim02 = 0f;
	static boolean IS_LTE_SIM02 = false;

	static TextView tv_mobile_net_op_sim02 = null;
	static TextView tv_mobile_net_op2_sim02 = null;
	static TextView tv_mobile_sim_op_sim02 = null;
	static TextView tv_mobile_phone_type_sim02 = null;
	static TextView tv_mobile_net_type_sim02 = null;
	static TextView tv_mobile_net_strength_sim02 = null;
	static TextView tv_mobile_data_state_sim02 = null;
	static TextView tv_mobile_data_activity_sim02 = null;
	static TextView tv_mobile_cell_id_sim02 = null;
	static TextView tv_mobile_network_code_sim02 = null;
	static TextView tv_mobile_country_code_sim02 = null;
	static TextView tv_mobile_device_id_sim02 = null;
	static TextView tv_mobile_ip_sim02 = null;
	static TextView tv_mobile_external_ip_sim02 = null;
	static TextView tv_mobile_roaming_sim02 = null;
	static TextView tv_mobile_percent_sim02 = null;
	static TextView tv_mobile_percent_du_sim02 = null;
	static TextView tv_mobile_dbm_sim02 = null;
	static TextView tv_mobile_dbm_du_sim02 = null;
	static TextView tv_mobile_tacho_dbm_sim02 = null;
	static TextView tv_mobile_tacho_asu_sim02 = null;
	static ImageView iv_mobile_balken_sim02 = null;
	static ImageView iv_mobile_datasymbol_sim02 = null;
	static ImageView iv_rotate_sim02 = null;
	static ImageView iv_back_sim02 = null;

	private FrameLayout fl_pageone_mobile = null;
	private FrameLayout fl_pagetwo_mobile = null;
	private FrameLayout fl_pageone_mobile_sim02 = null;
	private FrameLayout fl_pagetwo_mobile_sim02 = null;
	private LinearLayout ll_mobile_sim02 = null;

	private Context mobileContext = null;
	private MyPhoneStateListener myPhoneListener = null;
	/** The subscription-bound manager the SIM-2 listener was registered on, null when none is. */
	private TelephonyManager telManagerSim02 = null;

	/**
	 * Provider names for the MCCs UtilsTelefony looks up (Germany, USA, UK): name, then
	 * "mcc-mnc" with the MNC as a number, so "01" and "001" both match.
	 */
	private static final String[][] MNC_PROVIDER = {
		{"Telekom", "262-1", "262-6"},
		{"Vodafone", "262-2", "262-4", "262-9", "234-15", "234-91"},
		{"O2", "262-3", "262-5", "262-7", "262-8", "262-11", "262-77", "234-2", "234-10", "234-11"},
		{"Verizon", "310-4", "310-5", "310-12", "311-480"},
		{"T-Mobile", "310-26", "310-160", "310-260", "310-490"},
		{"AT&T", "310-70", "310-90", "310-150", "310-410", "310-560", "310-680"},
		{"Sprint", "310-120", "311-870"},
		{"Cricket", "310-16"},
		{"U.S. Cellular", "311-220", "311-580", "310-730"},
		{"Metro", "311-660"},
		{"EE", "234-30", "234-33", "234-34", "234-86"},
		{"Three", "234-20"},
		{"BT", "234-76"}
	};

	/**
	 * Provider name for MCC and MNC, or fallback when they are unknown or null.
	 */
	static String getMncProvider(String mcc, String mnc, String fallback) {
		if (mcc == null || mnc == null) return fallback;
		String code;
		try {
			code = mcc.trim() + "-" + Integer.parseInt(mnc.trim());
		} catch (NumberFormatException e) {
			return fallback;
		}
		for (String[] provider : MNC_PROVIDER) {
			for (int i = 1; i < provider.length; i++) {
				if (provider[i].equals(code)) return provider[0];
			}
		}
		return fallback;
	}

	/**
	 * Two layouts, as FragmentWifi. In landscape this fragment is added without a container
	 * (TelnetActivity, before the pager) and keeps no view of its own. On a tablet it inflates the
	 * combined page into rootViewMobileInfo, which FragmentSystemInfo shows, and the WiFi page into
	 * TelnetActivity.rootViewWlan, which FragmentWifi shows; on a phone the mobile page that is not
	 * shown, so the map page gets the values.
	 */
	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
		super.onCreateView(inflater, container, savedInstanceState);
		boolean kombiniert = TelnetActivity.landscape & TelnetActivity.is_tablet;
		mobileContext = (container != null) ? container.getContext() : getActivity();

		if (kombiniert) {
			LinearLayout ll = new LinearLayout(mobileContext);
			ll.setOrientation(LinearLayout.HORIZONTAL);
			ll.addView(inflater.inflate(R.layout.main_mobile, ll, false), new LinearLayout.LayoutParams(0, ViewGroup.LayoutParams.MATCH_PARENT, 1f));
			ll.addView(inflater.inflate(R.layout.main_systeminfo, ll, false), new LinearLayout.LayoutParams(0, ViewGroup.LayoutParams.MATCH_PARENT, 1f));
			rootViewMobileInfo = ll;
			TelnetActivity.rootViewWlan = inflater.inflate(R.layout.main_wifi, ll, false);
		} else {
			rootViewMobileInfo = inflater.inflate(R.layout.main_mobile, container, false);
		}
		View v = rootViewMobileInfo;

		fl_pageone_mobile = (FrameLayout) v.findViewById(R.id.framelayout_pageone_mobile);
		fl_pagetwo_mobile = (FrameLayout) v.findViewById(R.id.framelayout_pagetwo_mobile);
		iv_mobile = (ImageView) v.findViewById(R.id.imageview_mobile_drawable);
		iv_mobile_balken = (ImageView) v.findViewById(R.id.imageview_mobilebalken);
		tv_mobile_percent = (TextView) v.findViewById(R.id.textview_mobile_percent);
		tv_mobile_dbm = (TextView) v.findViewById(R.id.textview_mobile_dbmdiagramm);
		iv_back = (ImageView) v.findViewById(R.id.imageview_tacho_mobile_back);
		iv_rotate = (ImageView) v.findViewById(R.id.imageview_tacho_mobile_zeiger);
		tv_mobile_tacho_dbm = (TextView) v.findViewById(R.id.textview_tacho_mobile_dbm);
		tv_mobile_tacho_asu = (TextView) v.findViewById(R.id.textview_tacho_mobile_asu);
		tv_mobile_net_op = (TextView) v.findViewById(R.id.textview_mobile_net_op);
		tv_mobile_net_type = (TextView) v.findViewById(R.id.textview_mobile_net_type);
		iv_mobile_datasymbol = (ImageView) v.findViewById(R.id.imageview_mobile_datasymbol);
		tv_mobile_net_strength = (TextView) v.findViewById(R.id.textview_mobile_net_strength);
		tv_mobile_network_code = (TextView) v.findViewById(R.id.textview_mobile_network_code);
		tv_mobile_cell_id = (TextView) v.findViewById(R.id.textview_mobile_cell_id);
		tv_mobile_data_state = (TextView) v.findViewById(R.id.textview_mobile_data_state);
		tv_mobile_data_activity = (TextView) v.findViewById(R.id.textview_mobile_data_activity);

		ll_mobile_sim02 = (LinearLayout) v.findViewById(R.id.linearlayout_mobile_sim02);
		fl_pageone_mobile_sim02 = (FrameLayout) v.findViewById(R.id.framelayout_pageone_mobile_sim02);
		fl_pagetwo_mobile_sim02 = (FrameLayout) v.findViewById(R.id.framelayout_pagetwo_mobile_sim02);
		tv_mobile_net_op2_sim02 = (TextView) v.findViewById(R.id.textview_mobile_net_op2_sim02);
		iv_mobile_balken_sim02 = (ImageView) v.findViewById(R.id.imageview_mobilebalken_sim02);
		tv_mobile_percent_sim02 = (TextView) v.findViewById(R.id.textview_mobile_percent_sim02);
		tv_mobile_percent_du_sim02 = (TextView) v.findViewById(R.id.textview_mobile_percentdu_sim02);
		tv_mobile_dbm_sim02 = (TextView) v.findViewById(R.id.textview_mobile_dbmdiagramm_sim02);
		tv_mobile_dbm_du_sim02 = (TextView) v.findViewById(R.id.textview_mobile_average_sim02);
		iv_back_sim02 = (ImageView) v.findViewById(R.id.imageview_tacho_mobile_back_sim02);
		iv_rotate_sim02 = (ImageView) v.findViewById(R.id.imageview_tacho_mobile_zeiger_sim02);
		tv_mobile_tacho_dbm_sim02 = (TextView) v.findViewById(R.id.textview_tacho_mobile_dbm_sim02);
		tv_mobile_tacho_asu_sim02 = (TextView) v.findViewById(R.id.textview_tacho_mobile_asu_sim02);
		tv_mobile_sim_op_sim02 = (TextView) v.findViewById(R.id.textview_mobile_sim_op_sim02);
		tv_mobile_net_op_sim02 = (TextView) v.findViewById(R.id.textview_mobile_net_op_sim02);
		tv_mobile_phone_type_sim02 = (TextView) v.findViewById(R.id.textview_mobile_phone_type_sim02);
		tv_mobile_net_type_sim02 = (TextView) v.findViewById(R.id.textview_mobile_net_type_sim02);
		iv_mobile_datasymbol_sim02 = (ImageView) v.findViewById(R.id.imageview_mobile_datasymbol_sim02);
		tv_mobile_net_strength_sim02 = (TextView) v.findViewById(R.id.textview_mobile_net_strength_sim02);
		tv_mobile_network_code_sim02 = (TextView) v.findViewById(R.id.textview_mobile_network_code_sim02);
		tv_mobile_country_code_sim02 = (TextView) v.findViewById(R.id.textview_mobile_country_code_sim02);
		tv_mobile_cell_id_sim02 = (TextView) v.findViewById(R.id.textview_mobile_cell_id_sim02);
		tv_mobile_data_state_sim02 = (TextView) v.findViewById(R.id.textview_mobile_data_state_sim02);
		tv_mobile_data_activity_sim02 = (TextView) v.findViewById(R.id.textview_mobile_data_activity_sim02);
		tv_mobile_ip_sim02 = (TextView) v.findViewById(R.id.textview_mobile_ip_sim02);
		tv_mobile_external_ip_sim02 = (TextView) v.findViewById(R.id.textview_mobile_external_ip_sim02);
		tv_mobile_device_id_sim02 = (TextView) v.findViewById(R.id.textview_mobile_device_id_sim02);
		tv_mobile_roaming_sim02 = (TextView) v.findViewById(R.id.textview_mobile_roaming_sim02);

		// Paint and the empty diagram, so SIM 2 has a canvas before SIM 1's first sample
		paint_mobile.setStyle(Paint.Style.STROKE);
		paint_mobile.setStrokeWidth(px(1.5f));
		paint_mobile.setColor(ContextCompat.getColor(mobileContext, R.color.dark_blue));
		paint_mobile_line.setStyle(Paint.Style.STROKE);
		paint_mobile_line.setStrokeWidth(px(1.5f));
		paint_mobile_line.setAntiAlias(true);
		paint_mobile_line.setColor(ContextCompat.getColor(mobileContext, R.color.light_blue));
		paint_mobile_line_sim02.setStyle(Paint.Style.STROKE);
		paint_mobile_line_sim02.setStrokeWidth(px(1.5f));
		paint_mobile_line_sim02.setAntiAlias(true);
		paint_mobile_line_sim02.setColor(ContextCompat.getColor(mobileContext, R.color.orange));
		zeichneDiagramm();

		// A tap on SIM 1's bars or gauge switches both SIMs between bars/diagram and gauge.
		SharedPreferences preferences = mobileContext.getSharedPreferences(PREF_FILE_NAME, Context.MODE_PRIVATE);
		zeigeSkala(preferences.getBoolean("MOBILESKALA", false));
		View.OnClickListener umschalten = new View.OnClickListener() {
			public void onClick(View view) {
				zeigeSkala(!mobileSkala);
				mobileContext.getSharedPreferences(PREF_FILE_NAME, Context.MODE_PRIVATE).edit().putBoolean("MOBILESKALA", mobileSkala).commit();
			}
		};
		fl_pageone_mobile.setOnClickListener(umschalten);
		fl_pagetwo_mobile.setOnClickListener(umschalten);

		pruefeDualSim(mobileContext);
		TelnetActivity.mobileFragmentAdded = true;

		return container == null ? null : rootViewMobileInfo;
	}

	/**
	 * Registers SIM 1's listener and, with two active subscriptions, UtilsTelefony's SIM-2
	 * listener. Done here (not once) so permissions granted meanwhile take effect.
	 */
	@Override
	public void onResume() {
		super.onResume();
		if (mobileContext == null) return;

		pruefeDualSim(mobileContext);
		myPhoneListener = new MyPhoneStateListener();
		int events = PhoneStateListener.LISTEN_SIGNAL_STRENGTHS
				| PhoneStateListener.LISTEN_DATA_CONNECTION_STATE
				| PhoneStateListener.LISTEN_DATA_ACTIVITY;
		try {
			telManager.listen(myPhoneListener, events | PhoneStateListener.LISTEN_CELL_LOCATION);
		} catch (SecurityException e) {
			telManager.listen(myPhoneListener, events);
		}

		if (IS_DUAL_SIM_FROM_SubscriptionManager) {
			ll_mobile_sim02.setVisibility(View.VISIBLE);
			// The SIM-2 listener draws on the map page: register it once the pager has created all pages.
			new Handler(Looper.getMainLooper()).post(new Runnable() {
				public void run() {
					if (!isResumed()) return;
					TelephonyManager tm = (TelephonyManager) mobileContext.getSystemService(Context.TELEPHONY_SERVICE);
					telManagerSim02 = tm.createForSubscriptionId(SUB_ID_SIM02);
					if (telManagerSim02 == null) telManagerSim02 = tm;
					UtilsTelefony.initListener_SIM02(mobileContext, telManagerSim02, SUB_ID_SIM02);
				}
			});
		} else {
			ll_mobile_sim02.setVisibility(View.GONE);
		}
	}

	@Override
	public void onPause() {
		super.onPause();
		if (myPhoneListener != null) {
			telManager.listen(myPhoneListener, PhoneStateListener.LISTEN_NONE);
			myPhoneListener = null;
		}
		if (telManagerSim02 != null) {
			UtilsTelefony.closeListener_SIM02(telManagerSim02);
			telManagerSim02 = null;
		}
	}

	@Override
	public void onDestroy() {
		zaehler_mobile = 0;
		TelnetActivity.mobileFragmentAdded = false;
		super.onDestroy();
	}

	/**
	 * MediaTek flags through TelephonyManagerEx (slot 0 and 1), then the active subscriptions.
	 * telManager is bound to SIM 1's subscription when there are two.
	 */
	private static void pruefeDualSim(Context c) {
		try {
			telManagerExSim01 = new TelephonyManagerEx(c);
			telManagerExSim02 = new TelephonyManagerEx(c);
			DUAL_SIM_01_READY = telManagerExSim01.getSimState(0) == TelephonyManager.SIM_STATE_READY;
			DUAL_SIM_02_READY = telManagerExSim02.getSimState(1) == TelephonyManager.SIM_STATE_READY;
			MEDIATEK_DUAL_SIM = DUAL_SIM_01_READY & DUAL_SIM_02_READY;
		} catch (Exception | NoClassDefFoundError e) {
			DUAL_SIM_01_READY = false;
			DUAL_SIM_02_READY = false;
			MEDIATEK_DUAL_SIM = false;
		}

		IS_DUAL_SIM_FROM_SubscriptionManager = false;
		SUB_ID_SIM01 = -1;
		SUB_ID_SIM02 = -1;
		if (Build.VERSION.SDK_INT >= 24 && ContextCompat.checkSelfPermission(c, Manifest.permission.READ_PHONE_STATE) == PackageManager.PERMISSION_GRANTED) {
			SubscriptionManager subManager = (SubscriptionManager) c.getSystemService(Context.TELEPHONY_SUBSCRIPTION_SERVICE);
			List<SubscriptionInfo> aktiv = subManager.getActiveSubscriptionInfoList();
			if (aktiv != null && aktiv.size() >= 1) {
				SUB_ID_SIM01 = aktiv.get(0).getSubscriptionId();
			}
			if (aktiv != null && aktiv.size() >= 2) {
				SUB_ID_SIM02 = aktiv.get(1).getSubscriptionId();
				IS_DUAL_SIM_FROM_SubscriptionManager = true;
			}
		}

		telManager = (TelephonyManager) c.getSystemService(Context.TELEPHONY_SERVICE);
		if (IS_DUAL_SIM_FROM_SubscriptionManager) {
			TelephonyManager tm = telManager.createForSubscriptionId(SUB_ID_SIM01);
			if (tm != null) telManager = tm;
		}
	}

	/**
	 * SIM 1's listener. Callbacks come on the main thread and set the views directly.
	 */
	private class MyPhoneStateListener extends PhoneStateListener {
		@Override
		public void onSignalStrengthsChanged(SignalStrength signalStrength) {
			super.onSignalStrengthsChanged(signalStrength);
			leseSignalstaerke(signalStrength);
			zeigeNetzInfo();
			tv_mobile_net_strength.setText(dbmwert + " " + mobileContext.getString(R.string.str_dbm2) + " * "
					+ asunumber + " " + mobileContext.getString(R.string.str_asu2));
			if (mobileSkala) {
				dreheZeiger(asunumber);
			} else {
				zeigeBalkenUndDiagramm();
			}
		}

		@Override
		public void onCellLocationChanged(CellLocation location) {
			super.onCellLocationChanged(location);
			leseZelle(location);
		}

		@Override
		public void onDataConnectionStateChanged(int state) {
			super.onDataConnectionStateChanged(state);
			zeigeNetzInfo();
		}

		@Override
		public void onDataActivity(int direction) {
			super.onDataActivity(direction);
			zeigeNetzInfo();
		}
	}

	private static boolean isLte(int netType) {
		return netType == NETWORK_TYPE_LTE | netType == NETWORK_TYPE_IWLAN | netType == NETWORK_TYPE_LTE_CA;
	}

	/**
	 * The data network type, else the voice network type, or getNetworkType().
	 */
	private int getMyNetworkType() {
		if (Build.VERSION.SDK_INT >= 24 && ContextCompat.checkSelfPermission(mobileContext, Manifest.permission.READ_PHONE_STATE) == PackageManager.PERMISSION_GRANTED) {
			int data = telManager.getDataNetworkType();
			return (data != NETWORK_TYPE_UNKNOWN) ? data : telManager.getVoiceNetworkType();
		}
		return telManager.getNetworkType();
	}

	/**
	 * dBm and ASU of SIM 1. LTE: RSRP, ASU = dBm + 140 (-100 dBm gives 40). Others: ASU =
	 * (dBm + 113) / 2 (GSM: dBm = 2 * ASU - 113). A reading outside -160..-20 dBm (GSM ASU 99,
	 * an unavailable value) counts as no signal: -113 dBm, ASU 0.
	 */
	private void leseSignalstaerke(SignalStrength ss) {
		networkType = getMyNetworkType();
		dbmwert = Integer.MAX_VALUE;	// no reading
		if (ss == null) {
			// stays no signal
		} else if (isLte(networkType)) {
			dbmwert = getLteRsrp(ss);
			asunumber = dbmwert + 140;
		} else if (Build.VERSION.SDK_INT >= 29 && !ss.getCellSignalStrengths().isEmpty()) {
			dbmwert = ss.getCellSignalStrengths().get(0).getDbm();
			asunumber = (dbmwert + 113) / 2;
		} else if (ss.isGsm()) {
			asunumber = ss.getGsmSignalStrength();
			dbmwert = asunumber * 2 - 113;
		} else {
			dbmwert = (telManager.getPhoneType() == TelephonyManager.PHONE_TYPE_CDMA) ? ss.getCdmaDbm() : ss.getEvdoDbm();
			asunumber = (dbmwert + 113) / 2;
		}
		if (dbmwert > -20 | dbmwert < -160) {
			dbmwert = -113;
			asunumber = 0;
		}
	}

	private static int getLteRsrp(SignalStrength ss) {
		if (Build.VERSION.SDK_INT >= 29) {
			for (CellSignalStrength css : ss.getCellSignalStrengths()) {
				if (css instanceof CellSignalStrengthLte) return ((CellSignalStrengthLte) css).getRsrp();
			}
			return Integer.MAX_VALUE;
		}
		try {
			return (Integer) SignalStrength.class.getMethod("getLteRsrp").invoke(ss);
		} catch (Exception e) {
			return Integer.MAX_VALUE;
		}
	}

	/**
	 * Network type, operator with provider name, MCC/MNC, data state and activity of SIM 1.
	 */
	private void zeigeNetzInfo() {
		Context c = mobileContext;
		networkType = getMyNetworkType();
		tv_mobile_net_type.setText(getNetzwerkTyp(c, networkType));

		String operator = telManager.getNetworkOperator();
		if (operator == null || operator.length() < 5) operator = telManager.getSimOperator();
		String mcc = null, mnc = null;
		if (operator != null && operator.length() >= 5) {
			mcc = operator.substring(0, 3);
			mnc = operator.substring(3);
			tv_mobile_network_code.setText(mnc + " (" + c.getString(R.string.str_mobile_network_code) + ")\n" + mcc + " (MCC - Mobile Country Code)");
		} else {
			tv_mobile_network_code.setText(" ");
		}
		String netProvider = telManager.getNetworkOperatorName();
		if (netProvider == null || netProvider.length() <= 1) netProvider = getMncProvider(mcc, mnc, "-");
		tv_mobile_net_op.setText(netProvider + " / " + getMncProvider(mcc, mnc, netProvider));

		int dataState = telManager.getDataState();
		if (dataState == DATA_CONNECTED) {
			tv_mobile_data_state.setText(c.getString(R.string.str_data_connected));
		} else if (dataState == DATA_CONNECTING) {
			tv_mobile_data_state.setText(c.getString(R.string.str_setting_up_data_connection));
		} else if (dataState == DATA_DISCONNECTED) {
			tv_mobile_data_state.setText(c.getString(R.string.str_disconnected));
		} else if (dataState == DATA_SUSPENDED) {
			tv_mobile_data_state.setText(c.getString(R.string.str_connection_suspended));
		} else {
			tv_mobile_data_state.setText(c.getString(R.string.str_unknown));
		}

		// Icons: connected (no activity), in, out, in and out
		int[] symbole;
		if (networkType == NETWORK_TYPE_GPRS) {
			symbole = new int[] {R.drawable.stat_sys_data_connected_gs, R.drawable.stat_sys_data_in_gs, R.drawable.stat_sys_data_out_gs, R.drawable.stat_sys_data_inandout_gs};
		} else if (networkType == NETWORK_TYPE_EDGE) {
			symbole = new int[] {R.drawable.stat_sys_data_connected_es, R.drawable.stat_sys_data_in_es, R.drawable.stat_sys_data_out_es, R.drawable.stat_sys_data_inandout_es};
		} else if (networkType == NETWORK_TYPE_UMTS) {
			symbole = new int[] {R.drawable.stat_sys_data_connected_3gs, R.drawable.stat_sys_data_in_3gs, R.drawable.stat_sys_data_out_3gs, R.drawable.stat_sys_data_inandout_3gs};
		} else if (networkType == NETWORK_TYPE_HSDPA | networkType == NETWORK_TYPE_HSUPA | networkType == NETWORK_TYPE_HSPA) {
			symbole = new int[] {R.drawable.stat_sys_data_connected_hs, R.drawable.stat_sys_data_in_hs, R.drawable.stat_sys_data_out_hs, R.drawable.stat_sys_data_inandout_hs};
		} else if (networkType == NETWORK_TYPE_HSPAP) {
			symbole = new int[] {R.drawable.stat_sys_data_con_hpluss, R.drawable.stat_sys_data_in_hpluss, R.drawable.stat_sys_data_out_hpluss, R.drawable.stat_sys_data_inout_hpluss};
		} else if (isLte(networkType)) {
			symbole = new int[] {R.drawable.stat_sys_data_connected_4gs, R.drawable.stat_sys_data_in_4gs, R.drawable.stat_sys_data_out_4gs, R.drawable.stat_sys_data_inandout_4gs};
		} else if (networkType == NETWORK_TYPE_NR) {
			symbole = new int[] {R.drawable.stat_sys_data_connected_5gs, R.drawable.stat_sys_data_in_5gs, R.drawable.stat_sys_data_out_5gs, R.drawable.stat_sys_data_inandout_5gs};
		} else {
			symbole = new int[] {R.drawable.stat_sys_data_connected_xs, R.drawable.stat_sys_data_in_xs, R.drawable.stat_sys_data_out_xs, R.drawable.stat_sys_data_inandout_xs};
		}

		int dataActivity = telManager.getDataActivity();
		if (dataState != DATA_CONNECTED) {
			iv_mobile_datasymbol.setImageResource(R.drawable.leer);
			tv_mobile_data_activity.setText("-");
		} else if (dataActivity == DATA_ACTIVITY_IN) {
			iv_mobile_datasymbol.setImageResource(symbole[1]);
			tv_mobile_data_activity.setText(c.getString(R.string.str_download_activity));
		} else if (dataActivity == DATA_ACTIVITY_OUT) {
			iv_mobile_datasymbol.setImageResource(symbole[2]);
			tv_mobile_data_activity.setText(c.getString(R.string.str_upload_activity));
		} else if (dataActivity == DATA_ACTIVITY_INOUT) {
			iv_mobile_datasymbol.setImageResource(symbole[3]);
			tv_mobile_data_activity.setText(c.getString(R.string.str_upload_and_download_activity));
		} else {
			iv_mobile_datasymbol.setImageResource(symbole[0]);
			tv_mobile_data_activity.setText(c.getString(R.string.str_no_activity));
		}
	}

	/**
	 * Label of a network type, the same texts as UtilsTelefony uses for SIM 2.
	 */
	private static String getNetzwerkTyp(Context c, int netType) {
		switch (netType) {
			case NETWORK_TYPE_GPRS: return c.getString(R.string.str_gprs_55kbits) + " * 2G";
			case NETWORK_TYPE_EDGE: return c.getString(R.string.str_edge_220kbits) + " * 2G";
			case NETWORK_TYPE_UMTS: return c.getString(R.string.str_umts_384kbits) + " * 3G";
			case NETWORK_TYPE_CDMA: return c.getString(R.string.str_cdma) + " * 2G";
			case NETWORK_TYPE_EVDO_0: return c.getString(R.string.str_evdo_0) + " * 3G";
			case NETWORK_TYPE_EVDO_A: return c.getString(R.string.str_evdo_a) + " * 3G";
			case NETWORK_TYPE_1xRTT: return c.getString(R.string.str_1xrtt) + " * 2G";
			case NETWORK_TYPE_HSDPA: return c.getString(R.string.str_hsdpa) + " * 3G";
			case NETWORK_TYPE_HSUPA: return c.getString(R.string.str_hsupa) + " * 3G";
			case NETWORK_TYPE_HSPA: return c.getString(R.string.str_hspa) + " * 3G";
			case NETWORK_TYPE_IDEN: return c.getString(R.string.str_iden) + " * 2G";
			case NETWORK_TYPE_EVDO_B: return c.getString(R.string.str_evdo_b) + " * 3G";
			case NETWORK_TYPE_LTE: return c.getString(R.string.str_lte) + " * 4G";
			case NETWORK_TYPE_HSPAP: return c.getString(R.string.str_hspa_plus) + " * 3G";
			case NETWORK_TYPE_GSM: return "GSM * 2G";
			case NETWORK_TYPE_TD_SCDMA: return "TD_SCDMA * 3G";
			case NETWORK_TYPE_IWLAN: return "IWLAN * 4G";
			case NETWORK_TYPE_LTE_CA: return "LTE * 4G+";
			case NETWORK_TYPE_NR: return "NR * 5G";
			default: return c.getString(R.string.str_unknown);
		}
	}

	/**
	 * Cell id and LAC of SIM 1, the database key cell_and_lac and towerPos from the database
	 * (null when the tower is not stored); the map's SIM-1 line follows.
	 */
	private void leseZelle(CellLocation location) {
		int cid = -1, lac = -1;
		if (location instanceof GsmCellLocation) {
			cid = ((GsmCellLocation) location).getCid();
			lac = ((GsmCellLocation) location).getLac();
		} else if (location instanceof CdmaCellLocation) {
			cid = ((CdmaCellLocation) location).getBaseStationId();
			lac = ((CdmaCellLocation) location).getNetworkId();
		}
		if (cid == Integer.MAX_VALUE) cid = -1;
		if (lac == Integer.MAX_VALUE) lac = -1;

		myCID_long = cid;
		cell_and_lac = "" + cid + "*" + lac;
		if (cid == -1) {
			tv_mobile_cell_id.setText(mobileContext.getString(R.string.str_cid_and_lac_unknown));
		} else {
			tv_mobile_cell_id.setText(cid + " (Cell ID)\n" + lac + " (LAC - Local Area Code)");
		}

		// The stored position is "latitude*longitude".
		towerPos = null;
		String positionString = TelnetActivity.sucheSendemastInDatenbank(cell_and_lac);
		if (positionString != null) {
			String[] strArr = positionString.split("\\*");
			towerPos = new LatLng(Double.parseDouble(strArr[0]), Double.parseDouble(strArr[1]));
		}
		FragmentGoogleMaps.verbindeLocations(FragmentGoogleMaps.myGoogleMap, towerPos);
	}

	/**
	 * Bars in the chosen color set, percent, dBm, and one diagram sample. Percent and diagram
	 * height as UtilsTelefony: GSM ASU 28 is 100 percent; LTE ASU 3..70 maps onto 0..100.
	 */
	private void zeigeBalkenUndDiagramm() {
		int maxs = 28;
		int newsignal;
		int prozent;
		if (isLte(networkType)) {
			maxs = 19;
			prozent = (100 * (Math.min(asunumber, 70) - 3)) / 67;
			newsignal = Math.min((int) (asunumber * lte_offset), 18);
			if (asunumber <= 3) {
				prozent = 0;
				newsignal = 0;
			}
		} else {
			prozent = (100 * Math.min(asunumber, 28)) / 28;
			newsignal = Math.min(asunumber, 27);
			if (asunumber <= 0) {
				prozent = 0;
				newsignal = 0;
			}
		}

		// Bar images: 1..13 one to one, 14..16 image 13, 17..23 image 14, 24 and above image 15
		Integer[] bilder = (TelnetActivity.NEWCOLORBAR == 0) ? imageResIdsBlue : (TelnetActivity.NEWCOLORBAR == 2) ? imageResIdsColor : imageResIdsSW;
		int asu = isLte(networkType) ? (int) (asunumber * lte_offset) : asunumber;
		int index = (asu <= 13) ? asu : (asu <= 16) ? 13 : (asu <= 23) ? 14 : 15;
		if (asu <= 0 & bilder != imageResIdsColor) {
			iv_mobile_balken.setImageResource(R.drawable.leer);
		} else {
			iv_mobile_balken.setImageResource(bilder[Math.max(index, 0)]);
		}

		tv_mobile_percent.setText(mobileContext.getString(R.string.str_percent) + " " + prozent + mobileContext.getString(R.string.str_percent_sign));
		tv_mobile_dbm.setText("dBm: " + dbmwert);

		// Canvas y grows downward: a strong signal gives a small y
		int y = px(80 - (80 * newsignal / maxs));
		if (zaehler_mobile < MAX_MOBILE_ZAEHLER) {
			y_[++zaehler_mobile] = y;
		} else {
			y_[MAX_MOBILE_ZAEHLER] = y;
			for (int w = 1; w <= MAX_MOBILE_ZAEHLER; w++) y_[w - 1] = y_[w];
		}
		if (zaehler_mobile == 1) {
			iv_mobile.setBackgroundResource((TelnetActivity.NEWCOLORBAR == 2) ? R.drawable.color_verlauf : R.drawable.cyan_verlauf);
		}
		zeichneDiagramm();
	}

	/**
	 * Draws SIM 1's history into a fresh bitmap_mobile: above the level the column is masked, and
	 * slots not filled yet are masked whole. SIM 2's listener draws its line onto the same canvas.
	 */
	private void zeichneDiagramm() {
		bitmap_mobile = Bitmap.createBitmap(px(MAX_MOBILE_ZAEHLER), px(80), Bitmap.Config.ARGB_8888);
		bitmap_mobile.setDensity(320);
		canvas_mobile = new Canvas(bitmap_mobile);
		boolean voll = zaehler_mobile >= MAX_MOBILE_ZAEHLER;
		for (int w = 0; w < MAX_MOBILE_ZAEHLER; w++) {
			if (voll | (w >= 1 & w <= zaehler_mobile)) {
				canvas_mobile.drawLine(px(w), 0, px(w), y_[w], paint_mobile);
				if (w > 1 | (voll & w > 0)) canvas_mobile.drawLine(px(w - 1), y_[w - 1], px(w), y_[w], paint_mobile_line);
			} else {
				canvas_mobile.drawLine(px(w), 0, px(w), px(80), paint_mobile);
			}
		}
		iv_mobile.setImageBitmap(bitmap_mobile);
	}

	/**
	 * SIM 1's gauge: the needle turns from its last angle to the one for asu (formulas of
	 * UtilsTelefony's SIM-2 gauge; LTE: ASU 5 is 0 degrees, else ASU 34 is 124 degrees).
	 */
	private void dreheZeiger(int asu) {
		boolean lte = isLte(networkType);
		float newRotation;
		if (lte) {
			newRotation = (asu - 5f) * 127f / 70f;
		} else {
			int prozent = Math.min(asu * 100 / 34, 100);
			newRotation = (prozent > 0) ? prozent * 1.23f + 1f : 1f;
		}
		tv_mobile_tacho_dbm.setText("" + dbmwert);
		tv_mobile_tacho_asu.setText("" + asu);
		iv_back.setBackgroundResource(lte ? R.drawable.tacho_lte : R.drawable.tacho_dbm_01b);
		iv_rotate.setBackgroundResource(lte ? R.drawable.zeiger_lte_orange : R.drawable.zeiger_blue_dbm_orange);

		RotateAnimation anim = new RotateAnimation(oldRotation, newRotation, Animation.RELATIVE_TO_SELF, 0.5f, Animation.RELATIVE_TO_SELF, 0.5f);
		anim.setInterpolator(new DecelerateInterpolator());
		anim.setDuration(500);
		anim.setFillAfter(true);
		iv_rotate.startAnimation(anim);
		oldRotation = newRotation % 360f;
	}

	/**
	 * Shows the gauge frames (skala) or the bar frames of both SIMs.
	 */
	private void zeigeSkala(boolean skala) {
		mobileSkala = skala;
		int balken = skala ? View.GONE : View.VISIBLE;
		int tacho = skala ? View.VISIBLE : View.GONE;
		fl_pageone_mobile.setVisibility(balken);
		fl_pageone_mobile_sim02.setVisibility(balken);
		fl_pagetwo_mobile.setVisibility(tacho);
		fl_pagetwo_mobile_sim02.setVisibility(tacho);
	}

	/**
	 * dp to pixels with scaledDensity, as FragmentWifi and UtilsTelefony (both SIMs draw on one
	 * canvas).
	 */
	private int px(float dp) {
		return Math.round(dp * mobileContext.getResources().getDisplayMetrics().scaledDensity);
	}
}
