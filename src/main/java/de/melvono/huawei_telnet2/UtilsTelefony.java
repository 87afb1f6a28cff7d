/*
 * Reads the radio state of the second SIM through a PhoneStateListener and writes every result
 * into static fields and views of FragmentMobile. initListener_SIM02 stores the context and a
 * subscription-bound TelephonyManager in static fields that most other methods read, so it has to
 * run before any callback or helper is used. On each signal change the readings are turned into
 * dBm and ASU. getSignalBitmap_Sim02 then drives a gauge needle or bar images and appends one
 * sample to a scrolling history graph, and collectMobileInfoSIM02 refreshes operator, network
 * type, data state, cell ID and IP texts. Cell-location changes decode cell ID and LAC and ask
 * TelnetActivity for a position string, falling back to its online check when none is found.
 */
package de.melvono.huawei_telnet2;

import android.Manifest;
import android.content.Context;
import android.content.SharedPreferences;
import android.content.pm.PackageManager;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.net.wifi.WifiManager;
import android.os.Build;
import android.os.Handler;
import android.os.Looper;
import android.provider.Settings;
import android.telephony.CellIdentityGsm;
import android.telephony.CellIdentityLte;
import android.telephony.CellIdentityWcdma;
import android.telephony.CellInfo;
import android.telephony.CellInfoCdma;
import android.telephony.CellInfoGsm;
import android.telephony.CellInfoLte;
import android.telephony.CellInfoWcdma;
import android.telephony.CellLocation;
import android.telephony.PhoneStateListener;
import android.telephony.ServiceState;
import android.telephony.SignalStrength;
import android.telephony.TelephonyManager;
import android.telephony.cdma.CdmaCellLocation;
import android.telephony.gsm.GsmCellLocation;
import android.util.Log;
import android.view.animation.Animation;
import android.view.animation.DecelerateInterpolator;
import android.view.animation.RotateAnimation;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.core.app.ActivityCompat;

import com.huawei.hms.maps.model.LatLng;

import java.lang.reflect.InvocationTargetException;
import java.lang.reflect.Method;
import java.math.BigInteger;
import java.net.Inet4Address;
import java.net.InetAddress;
import java.net.NetworkInterface;
import java.net.UnknownHostException;
import java.nio.ByteOrder;
import java.util.Collections;
import java.util.List;

/**
 * Apart from the constructor and the editor field, every member is static, so the class works as
 * one shared holder of SIM-2 state; whichever context and manager were stored last are used by all
 * later calls.
 */
public class UtilsTelefony {
    /**
     * Name of the SharedPreferences file from which collectMobileInfoSIM02 reads the stored
     * "EXTERNE_IP" value; it is opened again on each refresh rather than cached.
     */
    private static String PREF_FILE_NAME = "nsi_preffile";
    private static String TAG = "NetworkSignalInfoPro";

    /**
     * Gate for the gauge animation: rotateImageViewAnimSim02 sets it to true when it starts a
     * rotation and returns at once while it stays true, and it is set back to false only when the
     * animation ends, so readings that arrive mid-animation are not animated.
     */
    private static boolean makeNoAnimation;
    /**
     * Shared context used for permission checks, string lookups and dp-to-pixel scaling; it is
     * written by both the constructor and initListener_SIM02, so the most recent writer wins for
     * every static method.
     */
    private static Context context;
    /**
     * TelephonyManager scoped to the SIM-2 subscription; many methods call it without a null
     * check, so they depend on initListener_SIM02 having run first.
     */
    private static TelephonyManager telManager;
    /**
     * Holds only the latest listener created by initListener_SIM02, which is the one
     * closeListener_SIM02 can unregister.
     */
    private static MyPhoneStateListener_Sim02 myListenerSim02;
    /**
     * Reassigned from the context on each collectMobileInfoSIM02 call before the stored external
     * IP is read.
     */
    private static SharedPreferences preferences;
    private SharedPreferences.Editor editor;

    /**
     * Scale applied to LTE ASU values before picking a bar image or graph height; for example ASU
     * 40 becomes (int)(40 × 0.2697) = 10 and ASU 70 becomes 18.
     */
    private static double lte_offset = 0.2696629213483146;

    /**
     * The constructor only stores the context into the static field, so creating an instance
     * changes the context that all static methods use.
     */
    public UtilsTelefony(Context context_) {
        this.context = context_;
    }

    /**
     * The telephonyManager argument is replaced at once by the system service taken from the
     * context, and that service is then narrowed to sub_id. Registration happens only on API 24
     * and later; below that the fields are set but no callbacks arrive.
     */
    public static void initListener_SIM02(Context context_, TelephonyManager telephonyManager, int sub_id) {
        context = context_;
        telManager = telephonyManager;
        telManager = (TelephonyManager) context.getSystemService(Context.TELEPHONY_SERVICE);

        // A fresh listener is made on each call and the static field then points to it, so an
        // earlier listener can no longer be reached through closeListener_SIM02.
        myListenerSim02 = new MyPhoneStateListener_Sim02();
        // createForSubscriptionId returns a manager whose queries refer to sub_id; storing it in
        // telManager makes every later query in this class refer to that subscription.
        telManager = telManager.createForSubscriptionId(sub_id);

        if (Build.VERSION.SDK_INT >= 24) {
            // One listener receives service state, cell location, cell info, data connection, data
            // activity and signal strength events; the flags are OR-ed into a single mask.
            telManager.listen(myListenerSim02,
                    (PhoneStateListener.LISTEN_SERVICE_STATE)
                            | (PhoneStateListener.LISTEN_CELL_LOCATION)
                            | (PhoneStateListener.LISTEN_CELL_INFO)
                            | (PhoneStateListener.LISTEN_DATA_CONNECTION_STATE)
                            | (PhoneStateListener.LISTEN_DATA_ACTIVITY)
                    | (PhoneStateListener.LISTEN_SIGNAL_STRENGTHS));
        }
    }

    /**
     * Does nothing if no listener was ever created or on API levels below 24; otherwise the stored
     * listener is passed with LISTEN_NONE to the given manager to stop its events.
     */
    public static void closeListener_SIM02(TelephonyManager telephonyManager) {
        if (myListenerSim02 != null && Build.VERSION.SDK_INT >= 24) {
            telephonyManager.listen(myListenerSim02, PhoneStateListener.LISTEN_NONE);
        }
    }

    /**
     * Each callback writes its results straight into FragmentMobile static fields and text views,
     * and most of them end by calling collectMobileInfoSIM02 so the whole SIM-2 panel is rebuilt
     * from the current manager state.
     */
    public static class MyPhoneStateListener_Sim02 extends PhoneStateListener {
        // ************** Cell ID - Netzmasten ************
        @Override
        public void onCellLocationChanged(CellLocation location) {
            // The new location is stored in FragmentMobile.my_cellLocation_sim02 first, because
            // getCellLocationInfoSim02(Context) and getCellIDSim02 later choose their decoding
            // branch from that stored object.
            super.onCellLocationChanged(location);
            Log.d(TAG, "111a. onCellLocationChanged, cellLocation: " + location);
            FragmentMobile.my_cellLocation_sim02 = location;

            if (ActivityCompat.checkSelfPermission(context, Manifest.permission.ACCESS_COARSE_LOCATION) == PackageManager.PERMISSION_GRANTED) {
                telManager.getAllCellInfo();
            }

            // checkSelfPermission returns PERMISSION_GRANTED (0) or PERMISSION_DENIED (-1), so the
            // sum of the three checks equals PERMISSION_GRANTED only when all three are granted;
            // with one denied the sum is -1 and decoding is skipped.
            if (Build.VERSION.SDK_INT >= 23) {
                if ((ActivityCompat.checkSelfPermission(TelnetActivity.myActivity, Manifest.permission.READ_PHONE_STATE)
                        + ActivityCompat.checkSelfPermission(TelnetActivity.myActivity, Manifest.permission.ACCESS_FINE_LOCATION)
                        + ActivityCompat.checkSelfPermission(TelnetActivity.myActivity, Manifest.permission.ACCESS_COARSE_LOCATION)) == PackageManager.PERMISSION_GRANTED) {

                    // This freshly queried location is only logged; the decoding below works on
                    // the location delivered to the callback.
                    CellLocation cellLocation = telManager.getCellLocation();
                    Log.d(TAG, "111b. telManager.getCellLocation(): " + cellLocation);

                    // Decoding fills CID and LAC and may set towerPosSim02 from the lookup, after
                    // which verbindeLocationsSim02 is called with the map and that tower position.
                    if (FragmentMobile.my_cellLocation_sim02 != null) {
                        getCellLocationInfoSim02(FragmentMobile.my_cellLocation_sim02);
                        FragmentGoogleMaps.verbindeLocationsSim02(FragmentGoogleMaps.myGoogleMap, FragmentMobile.towerPosSim02);
                    }
                }
            } else {
                // Below API 23 there are no runtime permissions to check, so the stored location
                // is decoded straight away.
                if (FragmentMobile.my_cellLocation_sim02 != null) {
                    getCellLocationInfoSim02(FragmentMobile.my_cellLocation_sim02);
                    FragmentGoogleMaps.verbindeLocationsSim02(FragmentGoogleMaps.myGoogleMap, FragmentMobile.towerPosSim02);
                }
            }
        }

        // ********* onSignalStrengthsChanged **********
        @Override
        public void onSignalStrengthsChanged(SignalStrength signalStrength) {
            super.onSignalStrengthsChanged(signalStrength);
            // The type starts at 0 and is replaced by getMyNetworkType() only when a manager
            // exists; the value picks the LTE or non-LTE path below and is also read by
            // FragmentMobile.
            FragmentMobile.networkTypeSim02 = 0;

            if (telManager != null) {
                FragmentMobile.networkTypeSim02 = getMyNetworkType();
            }

            // isGsm() separates GSM-family readings from CDMA and EVDO. In each family, LTE, IWLAN
            // and LTE_CA types read RSRP through reflection and other types use the family's own
            // strength getter.
            if (signalStrength.isGsm()) {
                // The bitwise | on booleans evaluates all three comparisons and gives the same
                // result as ||.
                if (FragmentMobile.networkTypeSim02 == FragmentMobile.NETWORK_TYPE_LTE |
                        FragmentMobile.networkTypeSim02 == FragmentMobile.NETWORK_TYPE_IWLAN |
                        FragmentMobile.networkTypeSim02 == FragmentMobile.NETWORK_TYPE_LTE_CA) {
                    try {
                        // The public methods of SignalStrength are scanned for one named
                        // getLteRsrp; the first match is invoked with no arguments on this reading
                        // and its result is unboxed to int. If no such method exists, dBm and ASU
                        // keep their previous values.
                        Class<?> cl = Class.forName("android.telephony.SignalStrength");
                        for (Method method : cl.getMethods()) {
                            method.setAccessible(true);
                            if (method.getName().equals("getLteRsrp")) {
                                FragmentMobile.dbmwert_sim02 = ((int) method.invoke(signalStrength));
                                // LTE: the reflected RSRP in dBm becomes an ASU by adding 140, so
                                // -100 dBm gives ASU 40. Readings above 2000 or below -200 count
                                // as invalid. In that case the dBm of getGsmSignalStrength() is
                                // used, with the same +140 offset.
                                FragmentMobile.asunumber_sim02 = FragmentMobile.dbmwert_sim02 + 140;
                                if (FragmentMobile.dbmwert_sim02 > 2000 | FragmentMobile.dbmwert_sim02 < -200) {
                                    // Fallback: a GSM ASU is turned into dBm as 2 × ASU − 113, so
                                    // ASU 15 gives −83 dBm and, with the +140 offset, ASU 57.
                                    FragmentMobile.dbmwert_sim02 = 2 * signalStrength.getGsmSignalStrength() - 113;
                                    FragmentMobile.asunumber_sim02 = FragmentMobile.dbmwert_sim02 + 140;
                                }
                                break;
                            }
                        }
                    } catch (SecurityException e) {
                        e.printStackTrace();
                    } catch (IllegalArgumentException e) {
                        e.printStackTrace();
                    } catch (IllegalAccessException e) {
                        e.printStackTrace();
                    } catch (InvocationTargetException e) {
                        e.printStackTrace();
                    } catch (ClassNotFoundException e) {
                        e.printStackTrace();
                    }
                } else {
                    // For 2G/3G GSM the reading is an ASU; values 1 to 60 map to dBm as 2 × ASU −
                    // 113, so ASU 20 gives −73 dBm.
                    FragmentMobile.asunumber_sim02 = signalStrength.getGsmSignalStrength();
                    if (FragmentMobile.asunumber_sim02 > 0 && FragmentMobile.asunumber_sim02 <= 60) {
                        FragmentMobile.dbmwert_sim02 = (FragmentMobile.asunumber_sim02 * 2) - 113;
                    } else {
                        // For 0, 99 or values above 60 the dBm defaults to −83 and is then taken
                        // from the fourth space-separated token of SignalStrength.toString() when
                        // that token parses as an int. The ASU is derived as (dBm + 113) / 2, so
                        // −83 gives 15.
                        FragmentMobile.dbmwert_sim02 = -83;
                        try {
                            FragmentMobile.dbmwert_sim02 = Integer.parseInt(signalStrength.toString().split(" ")[3]);
                        } catch (NumberFormatException e) {
                        }
                        FragmentMobile.asunumber_sim02 = (FragmentMobile.dbmwert_sim02 + 113) / 2;
                        // A parsed 0 is not accepted: the default −83 is set again and the second
                        // token is tried instead, with the ASU recomputed the same way.
                        if (FragmentMobile.dbmwert_sim02 == 0) {
                            FragmentMobile.dbmwert_sim02 = -83;
                            try {
                                FragmentMobile.dbmwert_sim02 = Integer.parseInt(signalStrength.toString().split(" ")[1]);
                            } catch (NumberFormatException e) {
                                Log.e(TAG, "ERROR. NumberFormatException: " + e);
                            }
                            FragmentMobile.asunumber_sim02 = (FragmentMobile.dbmwert_sim02 + 113) / 2;
                        }
                    }
                }
            } else {
                // Outside the GSM family the phone type decides the source: CDMA phones use the
                // CDMA dBm, other phones use the EVDO dBm.
                if (telManager.getPhoneType() == TelephonyManager.PHONE_TYPE_CDMA) {
                    if (FragmentMobile.networkTypeSim02 == FragmentMobile.NETWORK_TYPE_LTE |
                            FragmentMobile.networkTypeSim02 == FragmentMobile.NETWORK_TYPE_IWLAN |
                            FragmentMobile.networkTypeSim02 == FragmentMobile.NETWORK_TYPE_LTE_CA) {
                        try {
                            Class<?> cl = Class.forName("android.telephony.SignalStrength");
                            for (Method method : cl.getMethods()) {
                                method.setAccessible(true);
                                if (method.getName().equals("getLteRsrp")) {
                                    FragmentMobile.dbmwert_sim02 = ((int) method.invoke(signalStrength));
                                    FragmentMobile.asunumber_sim02 = FragmentMobile.dbmwert_sim02 + 140;

                                    // Readings above 2000 or below −200 are rejected; in that case
                                    // the CDMA dBm is stored as the ASU and the dBm is derived
                                    // from it by subtracting 140.
                                    if (FragmentMobile.dbmwert_sim02 > 2000 | FragmentMobile.dbmwert_sim02 < -200) {
                                        FragmentMobile.asunumber_sim02 = signalStrength.getCdmaDbm();
                                        FragmentMobile.dbmwert_sim02 = FragmentMobile.asunumber_sim02 - 140;
                                    }
                                    break;
                                }
                            }
                        } catch (SecurityException e) {
                            e.printStackTrace();
                        } catch (IllegalArgumentException e) {
                            e.printStackTrace();
                        } catch (IllegalAccessException e) {
                            e.printStackTrace();
                        } catch (InvocationTargetException e) {
                            e.printStackTrace();
                        } catch (ClassNotFoundException e) {
                            e.printStackTrace();
                        }
                    } else {
                        // For non-LTE CDMA the ASU is (dBm + 113) / 2 with integer division, so
                        // −95 dBm gives 18 / 2 = 9.
                        FragmentMobile.dbmwert_sim02 = signalStrength.getCdmaDbm();
                        FragmentMobile.asunumber_sim02 = ((FragmentMobile.dbmwert_sim02 + 113) / 2);
                    }
                } else {
                    if (FragmentMobile.networkTypeSim02 == FragmentMobile.NETWORK_TYPE_LTE |
                            FragmentMobile.networkTypeSim02 == FragmentMobile.NETWORK_TYPE_IWLAN |
                            FragmentMobile.networkTypeSim02 == FragmentMobile.NETWORK_TYPE_LTE_CA) {
                        try {
                            Class<?> cl = Class.forName("android.telephony.SignalStrength");

                            for (Method method : cl.getMethods()) {
                                // This search neither calls setAccessible nor range-checks the
                                // result, so the RSRP is kept exactly as the reflected method
                                // returns it.
                                if (method.getName().equals("getLteRsrp")) {
                                    FragmentMobile.dbmwert_sim02 = ((int) method.invoke(signalStrength));
                                    FragmentMobile.asunumber_sim02 = FragmentMobile.dbmwert_sim02 + 140;
                                    break;
                                }
                            }
                        } catch (SecurityException e) {
                            e.printStackTrace();
                        } catch (IllegalArgumentException e) {
                            e.printStackTrace();
                        } catch (IllegalAccessException e) {
                            e.printStackTrace();
                        } catch (InvocationTargetException e) {
                            e.printStackTrace();
                        } catch (ClassNotFoundException e) {
                            e.printStackTrace();
                        }
                    } else {
                        // EVDO dBm is turned into ASU the same way, so −85 dBm gives 14.
                        FragmentMobile.dbmwert_sim02 = signalStrength.getEvdoDbm();
                        FragmentMobile.asunumber_sim02 = (FragmentMobile.dbmwert_sim02 + 113) / 2;
                    }
                }
            }

            Log.e(TAG, "474. onSignalStrengthsChanged, dBm: " + FragmentMobile.dbmwert_sim02 + ", asunumber_sim02: " + FragmentMobile.asunumber_sim02);
            // The drawing step uses the dBm and ASU just set; it returns early on other pager
            // pages or without permission, so the strength text is written here as well to keep it
            // current.
            getSignalBitmap_Sim02(context);
            FragmentMobile.tv_mobile_net_strength_sim02.setText(FragmentMobile.dbmwert_sim02 + " " + context.getString(R.string.str_dbm2) + " * " + FragmentMobile.asunumber_sim02 + " " + context.getString(R.string.str_asu2));
            // The full refresh also runs getCellInfoSIM02, which for a registered WCDMA cell in
            // second place replaces the dBm and ASU computed above.
            collectMobileInfoSIM02(context);
        }

        // ********* onServiceStateChanged **********
        @Override
        public void onServiceStateChanged(ServiceState serviceState) {
            // Only the base class runs here; service-state events are received but change nothing
            // in the panel.
            super.onServiceStateChanged(serviceState);
        }

        // **************** Status der Datenverbindung ****************
        @Override
        public void onDataConnectionStateChanged(int state) {
            super.onDataConnectionStateChanged(state);
            telManager.getDataState();
            // The refresh reads the data state and activity again through the net* helpers, which
            // set the data icon and activity text.
            collectMobileInfoSIM02(context);
        }

        // ************ Upload oder Download Aktivit채t *************
        @Override
        public void onDataActivity(int direction) {
            super.onDataActivity(direction);
            // Any upload or download change rebuilds the panel, which is how the in/out arrows of
            // the data icon follow the traffic.
            collectMobileInfoSIM02(context);
        }
    }

    /**
     * Returns -1 without a TelephonyManager. With READ_PHONE_STATE on API 24 and later, both
     * branches return the data network type, or the voice one when data is unknown. Otherwise the
     * combined getNetworkType() is used.
     */
    private static int getMyNetworkType() {
        int netType;
        if (telManager == null) return -1;

        if (Build.VERSION.SDK_INT >= 24) {
            if (ActivityCompat.checkSelfPermission(context, Manifest.permission.READ_PHONE_STATE) == PackageManager.PERMISSION_GRANTED) {
                if (telManager.getNetworkType() == FragmentMobile.NETWORK_TYPE_IWLAN) {
                    netType = telManager.getVoiceNetworkType();
                    int netType2 = telManager.getDataNetworkType();
                    // The data type wins unless it is unknown: voice LTE with data unknown gives
                    // LTE, while data HSPA+ gives HSPA+ whatever the voice type is.
                    netType = (netType2 != FragmentMobile.NETWORK_TYPE_UNKNOWN) ? netType2 : netType;
                } else {
                    netType = telManager.getVoiceNetworkType();
                    int netType2 = telManager.getDataNetworkType();
                    netType = (netType2 != FragmentMobile.NETWORK_TYPE_UNKNOWN) ? netType2 : netType;
                }
            } else {
                netType = telManager.getNetworkType();
            }
        } else {
            netType = telManager.getNetworkType();
        }

        Log.d(TAG, "555. telManager.getVoiceNetworkType(): " + telManager.getVoiceNetworkType()
                + ", telManager.getDataNetworkType(): " + telManager.getDataNetworkType());
        return netType;
    }

    /**
     * Everything below runs only while the SIM state read for slot 1 is SIM_STATE_READY; otherwise
     * no view is touched. The order is network type and data icon, data state with cell ID and IP,
     * operator names, phone type, country, MCC/MNC, device ID, roaming, operator labels, cell
     * info, and finally the stored external IP.
     */
    public static void collectMobileInfoSIM02(Context context_) {
        String sim_OperatorName;
        if (telManager.getSimState(1) == TelephonyManager.SIM_STATE_READY) {
            fillInNetworkTypeSim02(context_);
            networkStateSim02(context_);

            sim_OperatorName = telManager.getSimOperatorName();
            FragmentMobile.netProvider_sim02 = telManager.getNetworkOperatorName();

            // An operator name of length 0 or 1 counts as missing. The numeric SIM operator is
            // then split into MCC (first three digits) and MNC (the rest), so "26201" gives MCC
            // "262" and MNC "01"; for MCC 262, 310, 311 and 234 the shown name comes from
            // getMncProvider, otherwise the MNC with a label is shown.
            if (sim_OperatorName.length() <= 1) {
                sim_OperatorName = telManager.getSimOperator();

                // When the numeric code is empty too, the short name read above stays as the text.
                if (sim_OperatorName == null || sim_OperatorName.length() < 1) {
                } else {
                    FragmentMobile.mcc_sim02 = sim_OperatorName.substring(0, 3);
                    FragmentMobile.mnc_sim02 = sim_OperatorName.substring(3);
                    sim_OperatorName = FragmentMobile.mnc_sim02 + " (MNC - Mobile Network Code)";
                    if (FragmentMobile.mcc_sim02.equals("262") || FragmentMobile.mcc_sim02.equals("310") || FragmentMobile.mcc_sim02.equals("311") ||
                            FragmentMobile.mcc_sim02.equals("234")) {
                        sim_OperatorName = FragmentMobile.getMncProvider(FragmentMobile.mcc_sim02, FragmentMobile.mnc_sim02, FragmentMobile.netProvider_sim02);
                    }
                }
            }

            FragmentMobile.tv_mobile_sim_op_sim02.setText(sim_OperatorName);
            // The network operator name gets the same treatment: a value of length 0 or 1 is
            // replaced, for the four listed MCCs, by the getMncProvider result for the SIM's MCC
            // and MNC.
            FragmentMobile.netProvider_sim02 = telManager.getNetworkOperatorName();

            if (FragmentMobile.netProvider_sim02.length() <= 1) {
                sim_OperatorName = telManager.getSimOperator();

                if (sim_OperatorName == null || sim_OperatorName.length() < 1) {
                } else {
                    FragmentMobile.mcc_sim02 = sim_OperatorName.substring(0, 3);
                    FragmentMobile.mnc_sim02 = sim_OperatorName.substring(3);

                    String str = FragmentMobile.mnc_sim02;
                    if (FragmentMobile.mcc_sim02.equals("262") || FragmentMobile.mcc_sim02.equals("310") || FragmentMobile.mcc_sim02.equals("311")
                            || FragmentMobile.mcc_sim02.equals("234")) {
                        FragmentMobile.netProvider_sim02 = FragmentMobile.getMncProvider(FragmentMobile.mcc_sim02, FragmentMobile.mnc_sim02, FragmentMobile.netProvider_sim02);
                    }
                }
            }

            // Each phone type has its own string; PHONE_TYPE_NONE gets the no-signal text and any
            // value not listed gets the generic unknown text.
            if (telManager.getPhoneType() == TelephonyManager.PHONE_TYPE_NONE) {
                FragmentMobile.tv_mobile_phone_type_sim02.setText(context_.getString(R.string.str_unknown_or_no_signal));
            } else if (telManager.getPhoneType() == TelephonyManager.PHONE_TYPE_GSM) {
                FragmentMobile.tv_mobile_phone_type_sim02.setText(context_.getString(R.string.str_gsm));
            } else if (telManager.getPhoneType() == TelephonyManager.PHONE_TYPE_CDMA) {
                FragmentMobile.tv_mobile_phone_type_sim02.setText(context_.getString(R.string.str_cdma));
            } else if (telManager.getPhoneType() == TelephonyManager.PHONE_TYPE_SIP) {
                FragmentMobile.tv_mobile_phone_type_sim02.setText(context_.getString(R.string.str_sip));
            } else {
                FragmentMobile.tv_mobile_phone_type_sim02.setText(context_.getString(R.string.str_unknown));
            }

            // The network country ISO is preferred; one of length 0 or 1 is replaced by the SIM
            // country ISO.
            String countryIso = telManager.getNetworkCountryIso();
            if (countryIso.length() <= 1) {
                countryIso = telManager.getSimCountryIso();
            }
            FragmentMobile.tv_mobile_country_code_sim02.setText(countryIso);

            // The numeric SIM operator is split a third time for the network-code field, which
            // shows MNC and MCC on two lines; an empty code shows a single space.
            sim_OperatorName = telManager.getSimOperator();
            if (sim_OperatorName == null || sim_OperatorName.length() <= 0) {
                FragmentMobile.tv_mobile_network_code_sim02.setText(" ");
            } else {
                FragmentMobile.mcc_sim02 = sim_OperatorName.substring(0, 3);
                FragmentMobile.mnc_sim02 = sim_OperatorName.substring(3);
                FragmentMobile.tv_mobile_network_code_sim02.setText(FragmentMobile.mnc_sim02 + " ("
                        + context_.getString(R.string.str_mobile_network_code) + ")\n" + FragmentMobile.mcc_sim02 + " (MCC - Mobile Country Code)");
            }

            // The device ID for slot 1 is shown only when READ_PHONE_STATE is granted; otherwise
            // the field asks for permissions.
            if (ActivityCompat.checkSelfPermission(context_, Manifest.permission.READ_PHONE_STATE) == PackageManager.PERMISSION_GRANTED) {
                FragmentMobile.tv_mobile_device_id_sim02.setText(telManager.getDeviceId(1));
            } else {
                FragmentMobile.tv_mobile_device_id_sim02.setText(context_.getString(R.string.str_permissions_needed));
            }

            if (telManager.isNetworkRoaming()) {
                FragmentMobile.tv_mobile_roaming_sim02.setText(context_.getString(R.string.str_roaming_is_on));
            } else {
                FragmentMobile.tv_mobile_roaming_sim02.setText(context_.getString(R.string.str_roaming_is_off));
            }

            // Both operator fields receive the same text: the network operator name followed by
            // the getMncProvider result for the current MCC and MNC.
            FragmentMobile.tv_mobile_net_op_sim02.setText(FragmentMobile.netProvider_sim02 + " / " +
                    FragmentMobile.getMncProvider(FragmentMobile.mcc_sim02, FragmentMobile.mnc_sim02, FragmentMobile.netProvider_sim02));
            FragmentMobile.tv_mobile_net_op2_sim02.setText(FragmentMobile.netProvider_sim02
                    + " / " + FragmentMobile.getMncProvider(FragmentMobile.mcc_sim02, FragmentMobile.mnc_sim02, FragmentMobile.netProvider_sim02));

            // Cell info runs after the fields above, so its registered cells can overwrite the
            // MCC, MNC, network-code and cell-ID texts just written.
            getCellInfoSIM02(telManager.getAllCellInfo());

            // Both branches read the same stored "EXTERNE_IP" value, defaulting to an empty
            // string; on Wi-Fi it is prefixed with the Wi-Fi IP label.
            if (isWifiConnected(context_)) {
                preferences = context_.getSharedPreferences(PREF_FILE_NAME, Context.MODE_MULTI_PROCESS);
                String externalIP = preferences.getString("EXTERNE_IP", "");
                FragmentMobile.tv_mobile_external_ip_sim02.setText(context_.getString(R.string.str_wifi_ip) + " " + externalIP);
            } else {
                preferences = context_.getSharedPreferences(PREF_FILE_NAME, Context.MODE_MULTI_PROCESS);
                String externalIP = preferences.getString("EXTERNE_IP", "");
                FragmentMobile.tv_mobile_external_ip_sim02.setText(externalIP + " ");
            }
        }
    }

    /**
     * Chooses the gauge drawings and the network-type label for SIM 2 and hands the data icon to
     * the net* helper that matches the type's generation.
     */
    private static void fillInNetworkTypeSim02(Context context) {
        String str_info = "";

        // The suffix comes from the combined getNetworkType(), while the label below uses
        // getMyNetworkType(), so data over LTE while the combined type is IWLAN shows "LTE (IWLAN)
        // * 4G".
        if (Build.VERSION.SDK_INT >= 24 && telManager.getNetworkType() == TelephonyManager.NETWORK_TYPE_IWLAN) {
            str_info = " (IWLAN)";
        }

        int netType = getMyNetworkType();
        // LTE, IWLAN and LTE_CA get the LTE dial background; every other type gets tacho_dbm_01b,
        // and both cases use the same needle drawing.
        if (netType == FragmentMobile.NETWORK_TYPE_LTE | netType == FragmentMobile.NETWORK_TYPE_IWLAN | netType == FragmentMobile.NETWORK_TYPE_LTE_CA) {
            FragmentMobile.iv_rotate_sim02.setBackgroundResource(R.drawable.zeiger_blue_dbm_orange);
            FragmentMobile.iv_back_sim02.setBackgroundResource(R.drawable.tacho_lte);
        } else {
            FragmentMobile.iv_rotate_sim02.setBackgroundResource(R.drawable.zeiger_blue_dbm_orange);
            FragmentMobile.iv_back_sim02.setBackgroundResource(R.drawable.tacho_dbm_01b);
        }

        // Each known type sets its label with a generation tag and picks an icon family; types
        // that match no branch leave the label and icon as they were.
        if (netType == FragmentMobile.NETWORK_TYPE_UNKNOWN) {
            FragmentMobile.tv_mobile_net_type_sim02.setText(context.getString(R.string.str_unknown));
            netUnknown(context, FragmentMobile.tv_mobile_data_activity_sim02, FragmentMobile.iv_mobile_datasymbol_sim02, telManager);
        } else if (netType == FragmentMobile.NETWORK_TYPE_GPRS) {
            FragmentMobile.tv_mobile_net_type_sim02.setText(context.getString(R.string.str_gprs_55kbits) + str_info + " * 2G");
            netGPRS(context, FragmentMobile.tv_mobile_data_activity_sim02, FragmentMobile.iv_mobile_datasymbol_sim02, telManager);
        } else if (netType == FragmentMobile.NETWORK_TYPE_EDGE) {
            FragmentMobile.tv_mobile_net_type_sim02.setText(context.getString(R.string.str_edge_220kbits) + str_info + " * 2G");
            netEDGE(context, FragmentMobile.tv_mobile_data_activity_sim02, FragmentMobile.iv_mobile_datasymbol_sim02, telManager);
        } else if (netType == FragmentMobile.NETWORK_TYPE_UMTS) {
            FragmentMobile.tv_mobile_net_type_sim02.setText(context.getString(R.string.str_umts_384kbits) + str_info + " * 3G");
            netUMTS(context, FragmentMobile.tv_mobile_data_activity_sim02, FragmentMobile.iv_mobile_datasymbol_sim02, telManager);
        } else if (netType == FragmentMobile.NETWORK_TYPE_CDMA) {
            FragmentMobile.tv_mobile_net_type_sim02.setText(context.getString(R.string.str_cdma) + str_info + " * 2G");
            netUnknown(context, FragmentMobile.tv_mobile_data_activity_sim02, FragmentMobile.iv_mobile_datasymbol_sim02, telManager);
        } else if (netType == FragmentMobile.NETWORK_TYPE_EVDO_0) {
            FragmentMobile.tv_mobile_net_type_sim02.setText(context.getString(R.string.str_evdo_0) + str_info + " * 3G");
            netUnknown(context, FragmentMobile.tv_mobile_data_activity_sim02, FragmentMobile.iv_mobile_datasymbol_sim02, telManager);
        } else if (netType == FragmentMobile.NETWORK_TYPE_EVDO_A) {
            FragmentMobile.tv_mobile_net_type_sim02.setText(context.getString(R.string.str_evdo_a) + str_info + " * 3G");
            netUnknown(context, FragmentMobile.tv_mobile_data_activity_sim02, FragmentMobile.iv_mobile_datasymbol_sim02, telManager);
        } else if (netType == FragmentMobile.NETWORK_TYPE_1xRTT) {
            FragmentMobile.tv_mobile_net_type_sim02.setText(context.getString(R.string.str_1xrtt) + str_info + " * 2G");
            netUnknown(context, FragmentMobile.tv_mobile_data_activity_sim02, FragmentMobile.iv_mobile_datasymbol_sim02, telManager);
        } else if (netType == FragmentMobile.NETWORK_TYPE_HSUPA) {
            FragmentMobile.tv_mobile_net_type_sim02.setText(context.getString(R.string.str_hsupa) + str_info + " * 3G");
            netHSDPA(context, FragmentMobile.tv_mobile_data_activity_sim02, FragmentMobile.iv_mobile_datasymbol_sim02, telManager);
        } else if (netType == FragmentMobile.NETWORK_TYPE_HSDPA) {
            FragmentMobile.tv_mobile_net_type_sim02.setText(context.getString(R.string.str_hsdpa) + str_info + " * 3G");
            netHSDPA(context, FragmentMobile.tv_mobile_data_activity_sim02, FragmentMobile.iv_mobile_datasymbol_sim02, telManager);
        } else if (netType == FragmentMobile.NETWORK_TYPE_HSPA) {
            FragmentMobile.tv_mobile_net_type_sim02.setText(context.getString(R.string.str_hspa) + str_info + " * 3G");
            netHSPA(context, FragmentMobile.tv_mobile_data_activity_sim02, FragmentMobile.iv_mobile_datasymbol_sim02, telManager);
        } else if (netType == FragmentMobile.NETWORK_TYPE_HSPAP) {
            FragmentMobile.tv_mobile_net_type_sim02.setText(context.getString(R.string.str_hspa_plus) + str_info + " * 3G");
            netHSPA_Plus(context, FragmentMobile.tv_mobile_data_activity_sim02, FragmentMobile.iv_mobile_datasymbol_sim02, telManager);
        } else if (netType == FragmentMobile.NETWORK_TYPE_IDEN) {
            FragmentMobile.tv_mobile_net_type_sim02.setText(context.getString(R.string.str_iden) + str_info + " * 2G");
            netUnknown(context, FragmentMobile.tv_mobile_data_activity_sim02, FragmentMobile.iv_mobile_datasymbol_sim02, telManager);
        } else if (netType == FragmentMobile.NETWORK_TYPE_EVDO_B) {
            FragmentMobile.tv_mobile_net_type_sim02.setText(context.getString(R.string.str_evdo_b) + str_info + " * 3G");
            netUnknown(context, FragmentMobile.tv_mobile_data_activity_sim02, FragmentMobile.iv_mobile_datasymbol_sim02, telManager);
        } else if (netType == FragmentMobile.NETWORK_TYPE_LTE) {
            FragmentMobile.tv_mobile_net_type_sim02.setText(context.getString(R.string.str_lte) + str_info + " * 4G");
            netLTE(context, FragmentMobile.tv_mobile_data_activity_sim02, FragmentMobile.iv_mobile_datasymbol_sim02, telManager);
        } else if (netType == FragmentMobile.NETWORK_TYPE_IWLAN) {
            FragmentMobile.tv_mobile_net_type_sim02.setText("IWLAN * 4G");
            netLTE(context, FragmentMobile.tv_mobile_data_activity_sim02, FragmentMobile.iv_mobile_datasymbol_sim02, telManager);
        } else if (netType == FragmentMobile.NETWORK_TYPE_GSM) {
            FragmentMobile.tv_mobile_net_type_sim02.setText("GSM" + str_info + " * 2G");
            netUnknown(context, FragmentMobile.tv_mobile_data_activity_sim02, FragmentMobile.iv_mobile_datasymbol_sim02, telManager);
        } else if (netType == FragmentMobile.NETWORK_TYPE_TD_SCDMA) {
            FragmentMobile.tv_mobile_net_type_sim02.setText("TD_SCDMA" + str_info + " * 3G");
            netUnknown(context, FragmentMobile.tv_mobile_data_activity_sim02, FragmentMobile.iv_mobile_datasymbol_sim02, telManager);
        } else if (netType == FragmentMobile.NETWORK_TYPE_LTE_CA) {
            FragmentMobile.tv_mobile_net_type_sim02.setText("LTE" + str_info + " * 4G+");
            netLTE(context, FragmentMobile.tv_mobile_data_activity_sim02, FragmentMobile.iv_mobile_datasymbol_sim02, telManager);
        } else if (netType == FragmentMobile.NETWORK_TYPE_NR) {
            FragmentMobile.tv_mobile_net_type_sim02.setText("LTE" + str_info + " * 5G");
            netLTE_5G(context, FragmentMobile.tv_mobile_data_activity_sim02, FragmentMobile.iv_mobile_datasymbol_sim02, telManager);
        }
    }

    /**
     * Maps data state and activity to the GPRS icon set and an activity text. Disconnected shows
     * the empty drawable and "-"; states such as connecting or suspended match no branch and leave
     * both views unchanged. The & operator evaluates both comparisons, with the same result as &&.
     */
    private static void netGPRS(Context context, TextView tv, ImageView imageView, TelephonyManager telephonyManager) {
        int dataState = telephonyManager.getDataState();
        int dataActivity = telephonyManager.getDataActivity();

        if (dataState == FragmentMobile.DATA_DISCONNECTED) {
            imageView.setImageResource(R.drawable.leer);
            tv.setText("-");
        } else if (dataState == FragmentMobile.DATA_CONNECTED & dataActivity == FragmentMobile.DATA_ACTIVITY_NONE) {
            imageView.setImageResource(R.drawable.stat_sys_data_connected_gs);
            tv.setText(context.getString(R.string.str_no_activity));
        } else if (dataState == FragmentMobile.DATA_CONNECTED & dataActivity == FragmentMobile.DATA_ACTIVITY_IN) {
            imageView.setImageResource(R.drawable.stat_sys_data_in_gs);
            tv.setText(context.getString(R.string.str_download_activity));
        } else if (dataState == FragmentMobile.DATA_CONNECTED & dataActivity == FragmentMobile.DATA_ACTIVITY_OUT) {
            imageView.setImageResource(R.drawable.stat_sys_data_out_gs);
            tv.setText(context.getString(R.string.str_upload_activity));
        } else if (dataState == FragmentMobile.DATA_CONNECTED & dataActivity == FragmentMobile.DATA_ACTIVITY_INOUT) {
            imageView.setImageResource(R.drawable.stat_sys_data_inandout_gs);
            tv.setText(context.getString(R.string.str_upload_and_download_activity));
        }
    }

    /**
     * Unlike netGPRS, the second branch tests only the activity, so any state other than
     * disconnected with no activity shows the connected EDGE icon.
     */
    private static void netEDGE(Context context, TextView tv, ImageView imageView, TelephonyManager telephonyManager){
        int dataState = telephonyManager.getDataState();
        int dataActivity = telephonyManager.getDataActivity();

        if(dataState == FragmentMobile.DATA_DISCONNECTED) {
            tv.setText("-");
            imageView.setImageResource(R.drawable.leer);
        }
        else if(dataActivity == FragmentMobile.DATA_ACTIVITY_NONE) {
            imageView.setImageResource(R.drawable.stat_sys_data_connected_es);
            tv.setText(context.getString(R.string.str_no_activity));
        }
        else if(dataState == FragmentMobile.DATA_CONNECTED & dataActivity == FragmentMobile.DATA_ACTIVITY_IN) {
            imageView.setImageResource(R.drawable.stat_sys_data_in_es);
            tv.setText(context.getString(R.string.str_download_activity));
        }
        else if(dataState  == FragmentMobile.DATA_CONNECTED & dataActivity == FragmentMobile.DATA_ACTIVITY_OUT) {
            imageView.setImageResource(R.drawable.stat_sys_data_out_es);
            tv.setText(context.getString(R.string.str_upload_activity));
        }
        else if(dataState  == FragmentMobile.DATA_CONNECTED & dataActivity == FragmentMobile.DATA_ACTIVITY_INOUT) {
            imageView.setImageResource(R.drawable.stat_sys_data_inandout_es);
            tv.setText(context.getString(R.string.str_upload_and_download_activity));
        }
    }

    /**
     * Same scheme as netEDGE with the 3G icon set: disconnected clears, no activity shows
     * connected, and in, out or both show arrows only while connected.
     */
    private static void netUMTS(Context context, TextView tv, ImageView imageView, TelephonyManager telephonyManager){
        int dataState = telephonyManager.getDataState();
        int dataActivity = telephonyManager.getDataActivity();

        if(dataState == FragmentMobile.DATA_DISCONNECTED) {
            tv.setText("-");
            imageView.setImageResource(R.drawable.leer);
        }
        else if(dataActivity == FragmentMobile.DATA_ACTIVITY_NONE) {
            imageView.setImageResource(R.drawable.stat_sys_data_connected_3gs);
            tv.setText(context.getString(R.string.str_no_activity));
        }
        else if(dataState == FragmentMobile.DATA_CONNECTED & dataActivity == FragmentMobile.DATA_ACTIVITY_IN) {
            imageView.setImageResource(R.drawable.stat_sys_data_in_3gs);
            tv.setText(context.getString(R.string.str_download_activity));
        }
        else if(dataState  == FragmentMobile.DATA_CONNECTED & dataActivity == FragmentMobile.DATA_ACTIVITY_OUT) {
            imageView.setImageResource(R.drawable.stat_sys_data_out_3gs);
            tv.setText(context.getString(R.string.str_upload_activity));
        }
        else if(dataState  == FragmentMobile.DATA_CONNECTED & dataActivity == FragmentMobile.DATA_ACTIVITY_INOUT) {
            imageView.setImageResource(R.drawable.stat_sys_data_inandout_3gs);
            tv.setText(context.getString(R.string.str_upload_and_download_activity));
        }
    }

    /**
     * Same scheme as netEDGE with the HS icon set, used for both HSDPA and HSUPA.
     */
    private static void netHSDPA(Context context, TextView tv, ImageView imageView, TelephonyManager telephonyManager){
        int dataState = telephonyManager.getDataState();
        int dataActivity = telephonyManager.getDataActivity();

        if(dataState == FragmentMobile.DATA_DISCONNECTED) {
            tv.setText("-");
            imageView.setImageResource(R.drawable.leer);
        }
        else if(dataActivity == FragmentMobile.DATA_ACTIVITY_NONE) {
            imageView.setImageResource(R.drawable.stat_sys_data_connected_hs);
            tv.setText(context.getString(R.string.str_no_activity));
        }
        else if(dataState == FragmentMobile.DATA_CONNECTED & dataActivity == FragmentMobile.DATA_ACTIVITY_IN) {
            imageView.setImageResource(R.drawable.stat_sys_data_in_hs);
            tv.setText(context.getString(R.string.str_download_activity));
        }
        else if(dataState  == FragmentMobile.DATA_CONNECTED & dataActivity == FragmentMobile.DATA_ACTIVITY_OUT) {
            imageView.setImageResource(R.drawable.stat_sys_data_out_hs);
            tv.setText(context.getString(R.string.str_upload_activity));
        }
        else if(dataState  == FragmentMobile.DATA_CONNECTED & dataActivity == FragmentMobile.DATA_ACTIVITY_INOUT) {
            imageView.setImageResource(R.drawable.stat_sys_data_inandout_hs);
            tv.setText(context.getString(R.string.str_upload_and_download_activity));
        }
    }

    /**
     * Same scheme as netEDGE with the 4G icon set, used for LTE, IWLAN and LTE_CA.
     */
    private static void netLTE(Context context, TextView tv, ImageView imageView, TelephonyManager telephonyManager){
        int dataState = telephonyManager.getDataState();
        int dataActivity = telephonyManager.getDataActivity();

        if(dataState == FragmentMobile.DATA_DISCONNECTED) {
            tv.setText("-");
            imageView.setImageResource(R.drawable.leer);
        }
        else if(dataActivity == FragmentMobile.DATA_ACTIVITY_NONE) {
            imageView.setImageResource(R.drawable.stat_sys_data_connected_4gs);
            tv.setText(context.getString(R.string.str_no_activity));
        }
        else if(dataState == FragmentMobile.DATA_CONNECTED &  dataActivity == FragmentMobile.DATA_ACTIVITY_IN) {
            imageView.setImageResource(R.drawable.stat_sys_data_in_4gs);
            tv.setText(context.getString(R.string.str_download_activity));
        }
        else if(dataState  == FragmentMobile.DATA_CONNECTED & dataActivity == FragmentMobile.DATA_ACTIVITY_OUT) {
            imageView.setImageResource(R.drawable.stat_sys_data_out_4gs);
            tv.setText(context.getString(R.string.str_upload_activity));
        }
        else if(dataState  == FragmentMobile.DATA_CONNECTED & dataActivity == FragmentMobile.DATA_ACTIVITY_INOUT) {
            imageView.setImageResource(R.drawable.stat_sys_data_inandout_4gs);
            tv.setText(context.getString(R.string.str_upload_and_download_activity));
        }
    }

    /**
     * Same scheme as netEDGE with the 5G icon set, used for NR.
     */
    private static void netLTE_5G(Context context, TextView tv, ImageView imageView, TelephonyManager telephonyManager){
        int dataState = telephonyManager.getDataState();
        int dataActivity = telephonyManager.getDataActivity();

        if(dataState == FragmentMobile.DATA_DISCONNECTED) {
            tv.setText("-");
            imageView.setImageResource(R.drawable.leer);
        }
        else if(dataActivity == FragmentMobile.DATA_ACTIVITY_NONE) {
            imageView.setImageResource(R.drawable.stat_sys_data_connected_5gs);
            tv.setText(context.getString(R.string.str_no_activity));
        }
        else if(dataState == FragmentMobile.DATA_CONNECTED &  dataActivity == FragmentMobile.DATA_ACTIVITY_IN) {
            imageView.setImageResource(R.drawable.stat_sys_data_in_5gs);
            tv.setText(context.getString(R.string.str_download_activity));
        }
        else if(dataState  == FragmentMobile.DATA_CONNECTED & dataActivity == FragmentMobile.DATA_ACTIVITY_OUT) {
            imageView.setImageResource(R.drawable.stat_sys_data_out_5gs);
            tv.setText(context.getString(R.string.str_upload_activity));
        }
        else if(dataState  == FragmentMobile.DATA_CONNECTED & dataActivity == FragmentMobile.DATA_ACTIVITY_INOUT) {
            imageView.setImageResource(R.drawable.stat_sys_data_inandout_5gs);
            tv.setText(context.getString(R.string.str_upload_and_download_activity));
        }
    }

    /**
     * Same scheme as netEDGE with the generic icon set, used for CDMA, EVDO, 1xRTT, iDEN, GSM,
     * TD-SCDMA and unknown types.
     */
    private static void netUnknown(Context context, TextView tv, ImageView imageView, TelephonyManager telephonyManager){
        int dataState = telephonyManager.getDataState();
        int dataActivity = telephonyManager.getDataActivity();

        if(dataState == FragmentMobile.DATA_DISCONNECTED) {
            tv.setText("-");
            imageView.setImageResource(R.drawable.leer);
        }
        else if(dataActivity == FragmentMobile.DATA_ACTIVITY_NONE) {
            imageView.setImageResource(R.drawable.stat_sys_data_connected_xs);
            tv.setText(context.getString(R.string.str_no_activity));
        }
        else if(dataState == FragmentMobile.DATA_CONNECTED & dataActivity == FragmentMobile.DATA_ACTIVITY_IN) {
            imageView.setImageResource(R.drawable.stat_sys_data_in_xs);
            tv.setText(context.getString(R.string.str_download_activity));
        }
        else if(dataState  == FragmentMobile.DATA_CONNECTED & dataActivity == FragmentMobile.DATA_ACTIVITY_OUT) {
            imageView.setImageResource(R.drawable.stat_sys_data_out_xs);
            tv.setText(context.getString(R.string.str_upload_activity));
        }
        else if(dataState  == FragmentMobile.DATA_CONNECTED & dataActivity == FragmentMobile.DATA_ACTIVITY_INOUT) {
            imageView.setImageResource(R.drawable.stat_sys_data_inandout_xs);
            tv.setText(context.getString(R.string.str_upload_and_download_activity));
        }
    }

    /**
     * Uses the same HS drawables as netHSDPA, so HSPA and HSDPA look identical.
     */
    private static void netHSPA(Context context,TextView tv,ImageView imageView,TelephonyManager telephonyManager){
        int dataState = telephonyManager.getDataState();
        int dataActivity = telephonyManager.getDataActivity();

        if(dataState == FragmentMobile.DATA_DISCONNECTED) {
            tv.setText("-");
            imageView.setImageResource(R.drawable.leer);
        }
        else if(dataActivity == FragmentMobile.DATA_ACTIVITY_NONE) {
            imageView.setImageResource(R.drawable.stat_sys_data_connected_hs);
            tv.setText(context.getString(R.string.str_no_activity));
        }
        else if(dataState == FragmentMobile.DATA_CONNECTED & dataActivity == FragmentMobile.DATA_ACTIVITY_IN) {
            imageView.setImageResource(R.drawable.stat_sys_data_in_hs);
            tv.setText(context.getString(R.string.str_download_activity));
        }
        else if(dataState  == FragmentMobile.DATA_CONNECTED & dataActivity == FragmentMobile.DATA_ACTIVITY_OUT) {
            imageView.setImageResource(R.drawable.stat_sys_data_out_hs);
            tv.setText(context.getString(R.string.str_upload_activity));
        }
        else if(dataState  == FragmentMobile.DATA_CONNECTED & dataActivity == FragmentMobile.DATA_ACTIVITY_INOUT) {
            imageView.setImageResource(R.drawable.stat_sys_data_inandout_hs);
            tv.setText(context.getString(R.string.str_upload_and_download_activity));
        }
    }

    /**
     * There is no disconnected branch, so a disconnected data link with no activity still shows
     * the connected H+ icon, and a disconnected link with other activity leaves the views
     * unchanged.
     */
    private static void netHSPA_Plus(Context context,TextView tv,ImageView imageView, TelephonyManager telephonyManager){
        int dataState = telephonyManager.getDataState();
        int dataActivity = telephonyManager.getDataActivity();

        if(dataActivity == FragmentMobile.DATA_ACTIVITY_NONE) {
            imageView.setImageResource(R.drawable.stat_sys_data_con_hpluss);
            tv.setText(context.getString(R.string.str_no_activity));
        }
        else if(dataState == FragmentMobile.DATA_CONNECTED & dataActivity == FragmentMobile.DATA_ACTIVITY_IN) {
            imageView.setImageResource(R.drawable.stat_sys_data_in_hpluss);
            tv.setText(context.getString(R.string.str_download_activity));
        }
        else if(dataState  == FragmentMobile.DATA_CONNECTED & dataActivity == FragmentMobile.DATA_ACTIVITY_OUT) {
            imageView.setImageResource(R.drawable.stat_sys_data_out_hpluss);
            tv.setText(context.getString(R.string.str_upload_activity));
        }
        else if(dataState  == FragmentMobile.DATA_CONNECTED & dataActivity == FragmentMobile.DATA_ACTIVITY_INOUT) {
            imageView.setImageResource(R.drawable.stat_sys_data_inout_hpluss);
            tv.setText(context.getString(R.string.str_upload_and_download_activity));
        }
    }

    /**
     * Fills the cell-ID and data-state fields. The IP field gets the looked-up address when
     * connected, and the Wi-Fi address or "-" when disconnected.
     */
    private static void networkStateSim02(Context context) {
        // This calls the Context overload, which builds the text from the stored
        // FragmentMobile.my_cellLocation_sim02 and returns a permission or unknown message when it
        // cannot.
        FragmentMobile.tv_mobile_cell_id_sim02.setText(getCellLocationInfoSim02(context));

        int data_state = telManager.getDataState();
        if (data_state == FragmentMobile.DATA_CONNECTED) {
            FragmentMobile.tv_mobile_data_state_sim02.setText(context.getString(R.string.str_data_connected));
            String mobileIP = getipAddress();
            FragmentMobile.tv_mobile_ip_sim02.setText(mobileIP == null ? "-" : mobileIP);
        } else if (data_state == FragmentMobile.DATA_CONNECTING) {
            FragmentMobile.tv_mobile_data_state_sim02.setText(context.getString(R.string.str_setting_up_data_connection));
        } else if (data_state == FragmentMobile.DATA_DISCONNECTED) {
            FragmentMobile.tv_mobile_data_state_sim02.setText(context.getString(R.string.str_disconnected));
            String wifiIP = wifiIpAddress(context);
            if (wifiIP == null) {
                FragmentMobile.tv_mobile_ip_sim02.setText("-");
            } else {
                FragmentMobile.tv_mobile_ip_sim02.setText("(WLAN IP) " + wifiIP);
            }
        } else if (data_state == FragmentMobile.DATA_SUSPENDED) {
            FragmentMobile.tv_mobile_data_state_sim02.setText(context.getString(R.string.str_connection_suspended));
        } else {
            FragmentMobile.tv_mobile_data_state_sim02.setText(context.getString(R.string.str_unknown));
        }
    }

    /**
     * Walks the interfaces in enumeration order and returns the first non-loopback address found,
     * whatever interface it belongs to: IPv4 as text, IPv6 uppercased with any zone suffix cut
     * off, so "fe80::1%wlan0" becomes "FE80::1". Null comes back when nothing qualifies or any
     * exception occurs.
     */
    private static String getipAddress(){
        try {
            List<NetworkInterface> interfaces = Collections.list(NetworkInterface.getNetworkInterfaces());
            for (NetworkInterface intf : interfaces) {
                List<InetAddress> addrs = Collections.list(intf.getInetAddresses());
                for (InetAddress addr : addrs) {
                    if (!addr.isLoopbackAddress()) {
                        String sAddr = addr.getHostAddress().toUpperCase();
                        boolean isIPv4 = addr instanceof Inet4Address;
                        if (isIPv4) {
                            Log.d(TAG, "11. IP Address: " + sAddr);
                            return sAddr;
                        } else {
                            int delim = sAddr.indexOf('%'); // drop ip6 zone suffix
                            return delim < 0 ? sAddr : sAddr.substring(0, delim);
                        }
                    }
                }
            }
        } catch (Exception ex) {
        }
        return null;
    }

    /**
     * Returns the Wi-Fi IPv4 address as dotted text, or null when the int cannot form a four-byte
     * address.
     */
    protected static String wifiIpAddress(Context context) {
        WifiManager wifiManager = (WifiManager) context.getApplicationContext().getSystemService(Context.WIFI_SERVICE);
        int ipAddress = wifiManager.getConnectionInfo().getIpAddress();

        // Converts little-endian to big-endian if needed
        if (ByteOrder.nativeOrder().equals(ByteOrder.LITTLE_ENDIAN)) {
            ipAddress = Integer.reverseBytes(ipAddress);
        }

        // toByteArray gives the minimal two's-complement form: 0xC0A80105 yields the four bytes C0
        // A8 01 05, but an address of 0 yields one byte, which getByAddress rejects, ending in
        // null.
        byte[] ipByteArray = BigInteger.valueOf(ipAddress).toByteArray();

        String ipAddressString;
        try {
            ipAddressString = InetAddress.getByAddress(ipByteArray).getHostAddress();
        } catch (UnknownHostException ex) {
            Log.e(TAG, "Unable to get host address.");
            ipAddressString = null;
        }

        return ipAddressString;
    }

    /**
     * Asks ConnectivityManager for the Wi-Fi NetworkInfo and returns its connected flag.
     */
    private static boolean isWifiConnected(Context context){
        ConnectivityManager connectivityManager = (ConnectivityManager) context.getSystemService(Context.CONNECTIVITY_SERVICE);
        NetworkInfo wifiInfo = connectivityManager.getNetworkInfo(ConnectivityManager.TYPE_WIFI);

        return wifiInfo.isConnected();
    }

    // ********** Cell ID **********
    private static void getCellLocationInfoSim02(CellLocation location) {
        if (Build.VERSION.SDK_INT >= 23) {
            if ((ActivityCompat.checkSelfPermission(TelnetActivity.myActivity, Manifest.permission.READ_PHONE_STATE)
                    + ActivityCompat.checkSelfPermission(TelnetActivity.myActivity, Manifest.permission.ACCESS_FINE_LOCATION)
                    + ActivityCompat.checkSelfPermission(TelnetActivity.myActivity, Manifest.permission.ACCESS_COARSE_LOCATION)) != PackageManager.PERMISSION_GRANTED) {
                return;
            }
        }

        FragmentMobile.myCID_sim02 = -1;
        FragmentMobile.myLAC_sim02 = -1;
        FragmentMobile.mnc_sim02    = null;
        FragmentMobile.mcc_sim02    = null;

        // A null location leaves the fields in their reset state.
        if (location == null)
            return;
        if (location instanceof GsmCellLocation) {
            getCellID_Lac_Mnc_MCC_Sim02((GsmCellLocation)location);
        } else if (location instanceof CdmaCellLocation) {
            getCellID_Lac_Mnc_MCC_Sim02((CdmaCellLocation)location);
        } else {
            // For other subtypes the manager's current location is decoded instead; if that is
            // null too, the reset values are written again.
            CellLocation cl = telManager.getCellLocation();
            if (cl != null) {
                getCellID_Lac_Mnc_MCC_Sim02(cl);
            } else {
                FragmentMobile.myCID_sim02 = -1;
                FragmentMobile.myLAC_sim02 = -1;
                FragmentMobile.mnc_sim02    = null;
                FragmentMobile.mcc_sim02    = null;
            }
        }
    }

    // getting Cell ID and LAC and looking up the tower position
    private static void getCellID_Lac_Mnc_MCC_Sim02(CellLocation location) {
        Log.d(TAG, "33a. getCellID_Lac_Mnc_MCC_Sim02, SIM02 Cell ID: " + FragmentMobile.myCID_sim02);

        if (Build.VERSION.SDK_INT >= 23) {
            if ((ActivityCompat.checkSelfPermission(TelnetActivity.myActivity, Manifest.permission.READ_PHONE_STATE)
                    + ActivityCompat.checkSelfPermission(TelnetActivity.myActivity, Manifest.permission.ACCESS_FINE_LOCATION)
                    + ActivityCompat.checkSelfPermission(TelnetActivity.myActivity, Manifest.permission.ACCESS_COARSE_LOCATION)) != PackageManager.PERMISSION_GRANTED) {
                return;
            }
        }

        if (location instanceof GsmCellLocation) {
            GsmCellLocation tmpLocation = (GsmCellLocation) location;
            FragmentMobile.myCID_sim02 = tmpLocation.getCid();
            FragmentMobile.myLAC_sim02 = tmpLocation.getLac();
        } else if (location instanceof CdmaCellLocation) {
            CdmaCellLocation tmpLocation = (CdmaCellLocation) location;
            FragmentMobile.cdma_bsid_sim02 = tmpLocation.getBaseStationId();   //Station ID
            FragmentMobile.cdma_nid_sim02 = tmpLocation.getNetworkId();        //Network ID
            FragmentMobile.myCID_sim02 = FragmentMobile.cdma_bsid_sim02;
            FragmentMobile.myLAC_sim02 = FragmentMobile.cdma_nid_sim02;
        } else {
            CellLocation cl = telManager.getCellLocation();
            if (cl == null) {
                FragmentMobile.myCID_sim02 = -1;
                FragmentMobile.myLAC_sim02 = -1;
            } else {
                final String loc_string = cl.toString();
                String[] stringarr = loc_string.replace("[", "").replace("]", "").split(",");
                try {
                    FragmentMobile.myCID_sim02 = Integer.parseInt(stringarr[1]);
                    // A token that does not parse leaves CID and LAC at the −1 set by the caller.
                    FragmentMobile.myLAC_sim02 = Integer.parseInt(stringarr[0]);
                } catch (NumberFormatException exception){}
            }
        }

        // nur wenn sim card vorhanden ist
        if (telManager.getSimOperatorName().length() <= 1) {
            final String sim_OperatorName = telManager.getSimOperator();
            if (sim_OperatorName != null && sim_OperatorName.length() >= 1) {
                // get Mobile Country Code
                FragmentMobile.mcc_sim02 = sim_OperatorName.substring(0, 3);
                FragmentMobile.mnc_sim02 = sim_OperatorName.substring(3);
            } else {
                FragmentMobile.mcc_sim02 = null;
                FragmentMobile.mnc_sim02 = null;
            }
        }

        // The lookup key is CID and LAC joined by "*", so CID 2002 and LAC 1001 give "2002*1001".
        FragmentMobile.cell_and_lac_sim02 = "" + FragmentMobile.myCID_sim02 + "*" + FragmentMobile.myLAC_sim02;

        // ********** Merkmale der Sendest채tigkeit **********
        String positionString = null;

        // **** Senderdaten an einem Ort suchen, in dem sich der Sender befindet *****
        positionString = TelnetActivity.sucheSendemastInDatenbank(FragmentMobile.cell_and_lac_sim02);

        if (positionString != null) {
            // The found position is expected as "latitude*longitude"; both parts are parsed as
            // doubles into towerPosSim02, and the map is then updated with it.
            String[] strArr = positionString.split("\\*");
            String breitengradString = strArr[0];
            String laengengradString = strArr[1];
            double breitengrad = Double.parseDouble(breitengradString);
            double laengengrad = Double.parseDouble(laengengradString);
            FragmentMobile.towerPosSim02 = new LatLng(breitengrad, laengengrad);
            FragmentGoogleMaps.verbindeLocationsSim02(FragmentGoogleMaps.myGoogleMap, FragmentMobile.towerPosSim02);
        }
        else {
            // nur wenn sim card vorhanden ist
            try {
                // Without a local match, CID, LAC, MNC and MCC from the numeric SIM operator are
                // passed to checkOnlineDatabaseSim02; an empty operator skips the call, and any
                // exception is logged.
                String netOperator = telManager.getSimOperator();
                if (netOperator != null && netOperator.length() > 0) {
                    // get Mobile Country Code
                    String MCC = netOperator.substring(0, 3);
                    String MNC = netOperator.substring(3);

                    TelnetActivity.checkOnlineDatabaseSim02(FragmentMobile.myCID_sim02, FragmentMobile.myLAC_sim02, MNC, MCC);
                }
            }catch (Exception e){
                Log.e(TAG, "087. ERROR Exception: " + e);
                e.printStackTrace();
            }
        }
    }

    /**
     * Builds the cell-ID text for the SIM-2 panel from the stored location. The long CID and CDMA
     * base station ID are reset to −1 first, so the branch chosen at the end reflects only what
     * this call decoded.
     */
    private static String getCellLocationInfoSim02(Context context) {
        Log.e(TAG, "8888. getCellLocationInfoSim02");

        if(Build.VERSION.SDK_INT>=23){
            if((ActivityCompat.checkSelfPermission(context, Manifest.permission.READ_PHONE_STATE)
                    + ActivityCompat.checkSelfPermission(context, Manifest.permission.ACCESS_FINE_LOCATION)
                    + ActivityCompat.checkSelfPermission(context, Manifest.permission.ACCESS_COARSE_LOCATION))!=PackageManager.PERMISSION_GRANTED){

                return context.getString(R.string.str_permissions_denied);
            }
        }

        // Integer.MAX_VALUE from the cell location means unavailable and is turned into −1 for
        // CID, LAC and PSC.
        FragmentMobile.myCID_long_sim02 = -1; //Zahlenfeld f체r Cell-ID reset
        FragmentMobile.cdma_bsid_sim02 = -1;

        //sollte, wenn kein Cell-ID vorhanden ist, null sein
        if (FragmentMobile.my_cellLocation_sim02 == null)
            return context.getString(R.string.str_cid_and_lac_unknown);

        if (FragmentMobile.my_cellLocation_sim02 instanceof GsmCellLocation) {
            final GsmCellLocation tmpLocation = (GsmCellLocation) FragmentMobile.my_cellLocation_sim02;  //GSM and LTE cell
            FragmentMobile.myCID_long_sim02 = tmpLocation.getCid();
            if (FragmentMobile.myCID_long_sim02 == Integer.MAX_VALUE)
                FragmentMobile.myCID_long_sim02 = -1;
            FragmentMobile.myLAC_long_sim02 = tmpLocation.getLac();
            if (FragmentMobile.myLAC_long_sim02 == Integer.MAX_VALUE)
                FragmentMobile.myLAC_long_sim02 = -1;
            FragmentMobile.myPSC_sim02 = tmpLocation.getPsc();
            if (FragmentMobile.myPSC_sim02  == Integer.MAX_VALUE)
                FragmentMobile.myPSC_sim02  = -1;
            // IDs above 65535 keep only their low 16 bits as the short form: a long CID of 1234567
            // (0x12D687) gives a short CID of 0xD687 = 54919, while 40000 stays 40000.
            if (FragmentMobile.myCID_long_sim02 > 65535)
                FragmentMobile.myCID_sim02  = FragmentMobile.myCID_long_sim02 & 0xFFFF;
            else
                FragmentMobile.myCID_sim02  = FragmentMobile.myCID_long_sim02;
            if (FragmentMobile.myLAC_long_sim02 > 65535)
                FragmentMobile.myLAC_sim02  = tmpLocation.getLac() & 0xFFFF;
            else
                FragmentMobile.myLAC_sim02  = tmpLocation.getLac();
            // noCID_sim02 is set true whenever an ID was decoded and false only when no fallback
            // location exists, and the text at the end is built only when it is true.
            FragmentMobile.noCID_sim02 = true;
        } else if (FragmentMobile.my_cellLocation_sim02 instanceof CdmaCellLocation) {
            final CdmaCellLocation tmpLocation = (CdmaCellLocation) FragmentMobile.my_cellLocation_sim02; //CDMA cell
            FragmentMobile.cdma_bsid_sim02 = tmpLocation.getBaseStationId();   //Station ID
            FragmentMobile.cdma_nid_sim02 = tmpLocation.getNetworkId();        //Network ID
            FragmentMobile.cdma_sid_sim02 = tmpLocation.getSystemId();         //System ID
            FragmentMobile.noCID_sim02 = true;
        } else {
            // For other location types the manager's current location is parsed from its text,
            // with LAC at index 0 and CID at index 1 after removing brackets and splitting on
            // commas.
            final CellLocation cl = telManager.getCellLocation();
            if (cl == null) {
                FragmentMobile.noCID_sim02 = false;
            } else {
                final String loc_string = cl.toString();
                final String[] stringarr = loc_string.replace("[", "").replace("]", "").split(",");
                try {
                    FragmentMobile.myCID_long_sim02 = Integer.parseInt(stringarr[1]);
                    FragmentMobile.myLAC_long_sim02 = Integer.parseInt(stringarr[0]);
                } catch (NumberFormatException exception){}

                if (FragmentMobile.myCID_long_sim02 > 65535)
                    FragmentMobile.myCID_sim02  = FragmentMobile.myCID_long_sim02 & 0xFFFF;
                else
                    FragmentMobile.myCID_sim02  = FragmentMobile.myCID_long_sim02;

                if (FragmentMobile.myLAC_long_sim02 > 65535)
                    FragmentMobile.myLAC_sim02  = FragmentMobile.myLAC_long_sim02 & 0xFFFF;
                else
                    FragmentMobile.myLAC_sim02  = FragmentMobile.myLAC_long_sim02;

                FragmentMobile.noCID_sim02 = true;
            }
        }

        String tmp_neighbour_str = "";

        // The text form follows from the IDs: equal short and long CID (at most 65535) shows CID
        // and LAC, plus PSC when positive; a larger CID on LTE, IWLAN or LTE_CA is shown in ECI
        // form; on other types both the short and the long CID are listed.
        if (FragmentMobile.noCID_sim02) {
            if (FragmentMobile.myCID_long_sim02 != -1) {
                if (FragmentMobile.myCID_sim02 == FragmentMobile.myCID_long_sim02) {
                    // myPSC_sim02 is refreshed only in the GSM branch above; in other branches the
                    // text uses whatever value it already holds.
                    if (FragmentMobile.myPSC_sim02 > 0)
                        return (FragmentMobile.myCID_sim02 + " (Cell ID)\n" + FragmentMobile.myLAC_sim02 + " (LAC - Local Area Code)\n"
                                + FragmentMobile.myPSC_sim02 + " (PSC - Primary Scrambling Code)" + tmp_neighbour_str);
                    else
                        return (FragmentMobile.myCID_sim02 + " (Cell ID)\n" + FragmentMobile.myLAC_sim02 + " (LAC - Local Area Code)" + tmp_neighbour_str);
                } else {
                    //LTE, mit Division um umzurechnen in das Format: "Cell ID and eNB ID"
                    //eNodeB ID...LTE  telephone network
                    int netType = getMyNetworkType();
                    if (netType == FragmentMobile.NETWORK_TYPE_LTE | netType == FragmentMobile.NETWORK_TYPE_IWLAN | netType == FragmentMobile.NETWORK_TYPE_LTE_CA) {
                        //Umrechnen in Cell-ID + eNb-ID (Base Station Identity Format)
                        return convertLTECellID_SIM02(FragmentMobile.myCID_long_sim02);
                    } else {
                        if (FragmentMobile.myPSC_sim02 > 0)
                            return (FragmentMobile.myCID_sim02 + " (Cell ID, " + context.getString(R.string.str_short) + ")\n" + FragmentMobile.myCID_long_sim02 + " (Cell ID, "
                                    + context.getString(R.string.str_long) + ")\n" + FragmentMobile.myLAC_sim02 + " (LAC - Local Area Code)\n"
                                    + FragmentMobile.myPSC_sim02 + " (PSC - Primary Scrambling Code)" + tmp_neighbour_str);
                        else
                            return (FragmentMobile.myCID_sim02 + " (Cell ID, " + context.getString(R.string.str_short) + ")\n" + FragmentMobile.myCID_long_sim02 + " (Cell ID, "
                                    + context.getString(R.string.str_long) + ")\n" + FragmentMobile.myLAC_sim02 + " (LAC - Local Area Code)" + tmp_neighbour_str);
                    }
                }
            } else if (FragmentMobile.cdma_bsid_sim02 != -1) {
                // A CDMA base station ID other than −1 gives station, system and network ID on
                // three lines.
                return (FragmentMobile.cdma_bsid_sim02 + " (Station ID)\n" + FragmentMobile.cdma_sid_sim02 + " (System ID)\n" + FragmentMobile.cdma_nid_sim02 + " (Network ID)" + tmp_neighbour_str);
            } else {
                // Reached when the long CID is still −1 and no CDMA ID was set; the short CID is
                // compared with that −1 to choose between the two layouts.
                if (FragmentMobile.myCID_sim02 == FragmentMobile.myCID_long_sim02) {
                    return (FragmentMobile.myCID_sim02 + " (Cell ID)\n" + FragmentMobile.myLAC_sim02 + " (LAC - Local Area Code)" + tmp_neighbour_str);
                }
                else {
                    return (FragmentMobile.myCID_sim02 + " (Cell ID, " + context.getString(R.string.str_short) + ")\n" + FragmentMobile.myCID_long_sim02 + " (Cell ID, "
                            + context.getString(R.string.str_long) + ")\n" + FragmentMobile.myLAC_sim02 + " (LAC - Local Area Code)" + tmp_neighbour_str);
                }
            }
        }

        // Also the result when no ID was decoded at all.
        return context.getString(R.string.str_cid_and_lac_unknown);
    }

    /**
     * Splits an LTE cell identifier into three lines: the full value, the eNodeB part formed by
     * dropping its low 8 bits, and the TAC taken from myLAC_sim02. For 1234567 the binary string
     * has 21 digits, and dropping 8 gives 1234567 >> 8 = 4822.
     */
    private static String convertLTECellID_SIM02(int myCell_id) {
        String CArrweo = "";

        // Cell_id in eine Binary_String einziehen und dieses (falls Zahl ok) konvertieren
        String binString = Integer.toBinaryString(myCell_id);
        //LTE Cell ID, eNB Identifier, TAC
        //Cell ID + eNb ID (Base Station Identity Format)
        int binLen = binString.length();
        // Values whose binary string has 10 digits or fewer (0 to 1023) are not split and give a
        // single space.
        if(binLen>10){
            CArrweo =  myCell_id + " (ECI - E-UTRAN Cell Identifier)\n"
                    + integerfrmbinary(binString.substring(0, binLen - 8)) + " (eNBI - eNodeB Identifier)\n"
                    + FragmentMobile.myLAC_sim02 + " (TAC - Tracking Area Code)";
        }
        else{
            CArrweo = " ";
        }
        return CArrweo;
    }

    /**
     * Reads a string of binary digits most significant first by adding 2 to the power of the
     * remaining length for each '1': "1011" gives 8 + 0 + 2 + 1 = 11. Any character other than '1'
     * counts as 0, and the double sum is cast to int.
     */
    private static int integerfrmbinary(String fulportion) {
        double sum = 0.0;
        double result;

        for (int i = 0; i < fulportion.length(); i++) {
            if (fulportion.charAt(i) == '1') {
                sum = sum + Math.pow(2, (fulportion.length() - 1) - i);
            }
        }
        result = sum;
        return (int)result;
    }

    /**
     * A nonzero airplane-mode setting counts as on and a missing setting counts as off; from API
     * 17 the Settings.Global key name is used for the lookup.
     */
    private static boolean isAirplaneModeOn(Context context){
        //von Android 4.2 an und alle h철heren Versionen
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.JELLY_BEAN_MR1) {
            try {
                return Settings.System.getInt(context.getContentResolver(), Settings.Global.AIRPLANE_MODE_ON) != 0;
            } catch (Settings.SettingNotFoundException exception) {
                return false;
            }
        }
        else{
            try {
                return Settings.System.getInt(context.getContentResolver(), Settings.System.AIRPLANE_MODE_ON) != 0;
            } catch (Settings.SettingNotFoundException exception) {
                return false;
            }
        }
    }

    /**
     * Animates the SIM-2 gauge needle from its last angle to one derived from the ASU and shows
     * dBm and ASU beside the dial.
     */
    private static void rotateImageViewAnimSim02(final int asu_str, final ImageView iv) {
        int asu_str2 = asu_str;

        // While an earlier rotation is still running the call returns at once, and the reading is
        // not animated.
        if (makeNoAnimation) {
             return;
        }

        makeNoAnimation = true;

        // An ASU of 99 or more counts as no reading: both dial texts show "-" and the needle goes
        // to the zero position.
        if (asu_str >= 99) {
            FragmentMobile.tv_mobile_tacho_dbm_sim02.setText("-");
            FragmentMobile.tv_mobile_tacho_asu_sim02.setText("-");
            asu_str2 = 0;
        }
        else{
            FragmentMobile.tv_mobile_tacho_dbm_sim02.setText("" + FragmentMobile.dbmwert_sim02);
            FragmentMobile.tv_mobile_tacho_asu_sim02.setText("" + asu_str2);
        }

        int netType = getMyNetworkType();
        if (netType == FragmentMobile.NETWORK_TYPE_LTE | netType == FragmentMobile.NETWORK_TYPE_IWLAN | netType == FragmentMobile.NETWORK_TYPE_LTE_CA) {
            // On LTE, IWLAN and LTE_CA the angle is (ASU − 5) × 127 / 70 degrees, so ASU 40 gives
            // 63.5° and ASU 75 gives 127°; values are not clamped here.
            FragmentMobile.newRotation_sim02 = (asu_str2 - 5f) * 127f / 70f;
            FragmentMobile.IS_LTE_SIM02 = true;
        } else {
            FragmentMobile.IS_LTE_SIM02 = false;
            FragmentMobile.newRotation_sim02 = (asu_str2 * 100 / 34) * 1.23f + 1f;
            // Elsewhere the ASU becomes an integer percent of 34 and then degrees as percent ×
            // 1.23 + 1: ASU 17 gives 50 % and 62.5°, a percent of 0 or less gives 1°, and 100 % or
            // more is held at 124°.
            int rotation_100proz = asu_str2 * 100 / 34;
            if (rotation_100proz > 0)
                FragmentMobile.newRotation_sim02 = rotation_100proz * 1.23f + 1f; //von Prozent auf Gradzahl
            else
                FragmentMobile.newRotation_sim02 = 1f;

            if (rotation_100proz >= 100)
                FragmentMobile.newRotation_sim02 = 100*1.23f + 1f;
        }

        Log.d(TAG, "666a. newRotation_sim02: " + FragmentMobile.newRotation_sim02);
        Log.d(TAG, "666b. oldRotation_sim02: " + FragmentMobile.oldRotation_sim02);
        // The rotation pivots on the centre of the view and starts from the angle stored by the
        // previous call.
        FragmentMobile.anim_sim02 = new RotateAnimation(FragmentMobile.oldRotation_sim02, FragmentMobile.newRotation_sim02, Animation.RELATIVE_TO_SELF, 0.5f, Animation.RELATIVE_TO_SELF, 0.5f);
        // The end angle is kept modulo 360 as the start of the next rotation.
        FragmentMobile.oldRotation_sim02 = FragmentMobile.newRotation_sim02 % 360f;  //f체r die n채chste Erh철hung von Newsignal Anfangswert Null

        FragmentMobile.anim_sim02.setInterpolator(new DecelerateInterpolator());
        FragmentMobile.anim_sim02.setDuration(500);
        FragmentMobile.anim_sim02.setFillEnabled(true);
        // Fill-after keeps the needle at its end angle after the 500 ms animation instead of
        // snapping back.
        FragmentMobile.anim_sim02.setFillAfter(true);

        FragmentMobile.anim_sim02.setAnimationListener(new Animation.AnimationListener() {
            @Override
            public void onAnimationStart(Animation animation) {
            }
            @Override
            public void onAnimationEnd(Animation animation) {
                // When the rotation ends the gate is reopened and the needle drawing is switched
                // to the LTE or non-LTE variant, both through
                // TelnetActivity.myActivity.runOnUiThread.
                TelnetActivity.myActivity.runOnUiThread(new Runnable() {
                    @Override
                    public void run() {
                        // **************** verz철gert anschalten **************
                        makeNoAnimation = false;
                        //*************** Farbe schalten bei Animation-Ende  **************

                        if (FragmentMobile.IS_LTE_SIM02) {
                            iv.setBackgroundResource(R.drawable.zeiger_lte_orange);
                        } else {
                            iv.setBackgroundResource(R.drawable.zeiger_blue_dbm_orange);
                        }
                    }
                });
            }
            @Override
            public void onAnimationRepeat(Animation animation) {
            }
        });
        iv.startAnimation(FragmentMobile.anim_sim02);
    }

    /**
     * Converts dp to whole pixels with the scaled density, which includes the user's font scale:
     * 80 dp at a scaled density of 2.0 gives 160 px.
     */
    private static int px(float dp) {
        return Math.round(dp * context.getResources().getDisplayMetrics().scaledDensity);
    }

    /**
     * Updates the SIM-2 signal display and returns the shared history bitmap. In gauge mode only
     * the needle and strength text change; in bar mode the bar image, running averages, percent
     * texts and one new graph sample are updated.
     */
    public static Bitmap getSignalBitmap_Sim02(Context context) {
        // Off page 0 of the pager the bitmap is returned unchanged, so no samples are added while
        // another page is shown.
        if (TelnetActivity.mViewPager.getCurrentItem() != 0)
            return FragmentMobile.bitmap_mobile;

        if(Build.VERSION.SDK_INT>=23){
            if(ActivityCompat.checkSelfPermission(context, Manifest.permission.READ_PHONE_STATE)!=PackageManager.PERMISSION_GRANTED){
                return FragmentMobile.bitmap_mobile;
            }
        }

        // In airplane mode dBm and ASU are zeroed, the needle is sent to zero when gauge mode is
        // on, and the method returns before any statistics or graph work.
        if (isAirplaneModeOn(context) == true) {
            FragmentMobile.dbmwert_sim02 = 0;
            FragmentMobile.asunumber_sim02 = 0;

            if (FragmentMobile.mobileSkala) {
                // The rotation is posted to the main looper so the view animation starts on the UI
                // thread, whatever thread this method is called on.
                final Handler handler = new Handler(Looper.getMainLooper());
                handler.post(new Runnable() {
                    @Override
                    public void run() {
                        rotateImageViewAnimSim02(FragmentMobile.asunumber_sim02, FragmentMobile.iv_rotate_sim02);
                    }
                });
            }
            // The SIM-2 fields are blanked only when the subscription manager reports dual SIM and
            // both subscription IDs are set; the two operator fields then get the no-signal text
            // in every case.
            if (FragmentMobile.IS_DUAL_SIM_FROM_SubscriptionManager == true & (FragmentMobile.SUB_ID_SIM01 != -1 & FragmentMobile.SUB_ID_SIM02 != -1)) {
                FragmentMobile.tv_mobile_net_op_sim02.setText(" ");
                FragmentMobile.tv_mobile_net_op2_sim02.setText(" ");
                FragmentMobile.tv_mobile_sim_op_sim02.setText(" ");
                FragmentMobile.tv_mobile_phone_type_sim02.setText(" ");
                FragmentMobile.tv_mobile_net_type_sim02.setText(" ");
                FragmentMobile.tv_mobile_net_strength_sim02.setText(" ");
                FragmentMobile.tv_mobile_data_state_sim02.setText(" ");
                FragmentMobile.tv_mobile_data_activity_sim02.setText(" ");
                FragmentMobile.tv_mobile_cell_id_sim02.setText(" ");
                FragmentMobile.tv_mobile_network_code_sim02.setText(" ");
                FragmentMobile.tv_mobile_country_code_sim02.setText(" ");
                FragmentMobile.tv_mobile_device_id_sim02.setText(" ");
                FragmentMobile.tv_mobile_ip_sim02.setText(" ");
                FragmentMobile.tv_mobile_external_ip_sim02.setText(" ");
                FragmentMobile.tv_mobile_roaming_sim02.setText(" ");
                FragmentMobile.iv_mobile_datasymbol_sim02.setImageResource(R.drawable.leer);

                FragmentMobile.tv_mobile_percent_sim02.setText(" ");
                FragmentMobile.tv_mobile_percent_du_sim02.setText(" ");
                FragmentMobile.tv_mobile_dbm_sim02.setText(" ");
                FragmentMobile.tv_mobile_dbm_du_sim02.setText(" ");
                FragmentMobile.iv_mobile_balken_sim02.setImageResource(R.drawable.w00_sw);
            }
            FragmentMobile.tv_mobile_net_op_sim02.setText(context.getString(R.string.str_no_mobile_signal));
            FragmentMobile.tv_mobile_net_op2_sim02.setText(context.getString(R.string.str_no_mobile_signal));

            return FragmentMobile.bitmap_mobile;
        }

        // dBm readings above 2000 or ASU below −1000 are replaced by −86 dBm and ASU (−86 + 113) /
        // 2 = 13 before they are drawn or averaged.
        if (FragmentMobile.dbmwert_sim02 > 2000 | FragmentMobile.asunumber_sim02 < -1000) {
            FragmentMobile.dbmwert_sim02 = -86;
            FragmentMobile.asunumber_sim02 = (FragmentMobile.dbmwert_sim02 + 113) / 2;
        }

        // The graph background is chosen only while the sample counter is exactly 1: NEWCOLORBAR 2
        // gives the colour gradient and every other value the cyan one.
        if (FragmentMobile.zaehler_mobile_sim02 == 1) {
            if (TelnetActivity.NEWCOLORBAR == 1) {
                FragmentMobile.iv_mobile.setBackgroundResource(R.drawable.cyan_verlauf);
            } else if (TelnetActivity.NEWCOLORBAR == 0) {
                FragmentMobile.iv_mobile.setBackgroundResource(R.drawable.cyan_verlauf);
            } else if (TelnetActivity.NEWCOLORBAR == 2) {
                FragmentMobile.iv_mobile.setBackgroundResource(R.drawable.color_verlauf);
            } else {
                FragmentMobile.iv_mobile.setBackgroundResource(R.drawable.cyan_verlauf);
            }
        }

        // Gauge mode returns right after queueing the needle rotation, so averages and the history
        // graph are updated only in bar mode.
        if (FragmentMobile.mobileSkala) {   // Tacho
            final android.os.Handler handler = new android.os.Handler(Looper.getMainLooper());
            handler.post(new Runnable() {
                @Override
                public void run() {
                    rotateImageViewAnimSim02(FragmentMobile.asunumber_sim02, FragmentMobile.iv_rotate_sim02);
                }
            });

            FragmentMobile.tv_mobile_net_strength_sim02.setText(FragmentMobile.dbmwert_sim02 + " " + context.getString(R.string.str_dbm2) + " * "
                    + FragmentMobile.asunumber_sim02 + " " + context.getString(R.string.str_asu2));
            return FragmentMobile.bitmap_mobile;
        }
        else {
           // Balken
            if (TelnetActivity.mViewPager.getCurrentItem() == 0) {
                // NEWCOLORBAR picks the bar style: 1 and any unlisted value give the grey set, 0
                // the cyan set, 2 the colour set.
                if (TelnetActivity.NEWCOLORBAR == 1) {
                    setMobileBalkenSW_SIM02(FragmentMobile.asunumber_sim02, 1);
                } else if (TelnetActivity.NEWCOLORBAR == 0) {
                    setMobileBalkenCyan_SIM02(FragmentMobile.asunumber_sim02, 1);
                } else if (TelnetActivity.NEWCOLORBAR == 2) {
                    setMobileBalken_SIM02(FragmentMobile.asunumber_sim02, 1);
                } else {
                    setMobileBalkenSW_SIM02(FragmentMobile.asunumber_sim02, 1);
                }
            }
        }

        // ************* Berechnungen *******************
        FragmentMobile.count_mobile_sim02++;

        FragmentMobile.mobilekomplett_sim02 = FragmentMobile.mobilekomplett_sim02 + FragmentMobile.dbmwert_sim02;
        FragmentMobile.mobiledurschnitt_sim02 = FragmentMobile.mobilekomplett_sim02 / FragmentMobile.count_mobile_sim02;

        // For non-LTE types a full bar is ASU 28: the percent is 100 × min(ASU, 28) / 28, so ASU
        // 14 gives 50 %. The graph height uses the ASU itself, clamped to 0 below and to 27 at the
        // top.
        int maxs_asunumber_sim02 = 28;     //f체r GSM
        int newsignal = FragmentMobile.asunumber_sim02;
        //wenn ASU >= 28 (<-114<-47dBm), dann Ausschlag / Balken voll
        int prozent = 100;

        // ********** LTE *************
        // LTE prozente osptimieren
        int netType = getMyNetworkType();
        if (netType == FragmentMobile.NETWORK_TYPE_LTE | netType == FragmentMobile.NETWORK_TYPE_IWLAN | netType == FragmentMobile.NETWORK_TYPE_LTE_CA) {
            // Faktor f체r die Balkenh철he LTE
            maxs_asunumber_sim02  = 19;
            // For LTE the graph height is ASU × lte_offset on a scale of 19 and the percent is 100
            // × (min(ASU, 70) − 3) / 67, so ASU 40 gives height 10 and 3700 / 67 = 55 %. ASU 70 or
            // more gives 100 % and height 18, and ASU 3 or less gives 0.
            newsignal = (int) (FragmentMobile.asunumber_sim02 * lte_offset);
            // 100 / 67 -->  70 = 100%
            int newsignal_tmp = FragmentMobile.asunumber_sim02;
            if (newsignal_tmp >= 70)
                newsignal_tmp = 70;
            prozent = (100 * (newsignal_tmp - 3)) / 67;

            if (FragmentMobile.asunumber_sim02 >= 70) {
                prozent = 100;
                newsignal = 70;
            }
            if (FragmentMobile.asunumber_sim02 <= 3) {
                prozent = 0;
                newsignal = 0;
            }
            if (newsignal > 18)
                newsignal = 18;
        }
        else{
            int newsignal_tmp = FragmentMobile.asunumber_sim02;
            if (newsignal_tmp >= 28)
                newsignal_tmp = 28;

            prozent = (100 * newsignal_tmp) / maxs_asunumber_sim02;
            newsignal = FragmentMobile.asunumber_sim02;
            if (FragmentMobile.asunumber_sim02 >= 28) {
                prozent = 100;
                newsignal = 28;
            }
            if (FragmentMobile.asunumber_sim02 <= 0) {
                prozent = 0;
                newsignal = 0;
            }
            if (newsignal >= maxs_asunumber_sim02)
                newsignal = 27;
        }

        // The percent sum and its running average follow the same count as the dBm average.
        FragmentMobile.dbmprozentkomplettsig_sim02   = FragmentMobile.dbmprozentkomplettsig_sim02 + prozent;
        FragmentMobile.dbmprozentdurchschnittsig_sim02 = FragmentMobile.dbmprozentkomplettsig_sim02 / FragmentMobile.count_mobile_sim02;

        FragmentMobile.nf.setMaximumFractionDigits(2);

        FragmentMobile.tv_mobile_dbm_du_sim02.setText(context.getString(R.string.str_dbm_average) + " " + FragmentMobile.nf.format(FragmentMobile.mobiledurschnitt_sim02));
        FragmentMobile.tv_mobile_percent_sim02.setText(context.getString(R.string.str_percent) + " " + prozent + context.getString(R.string.str_percent_sign));
        FragmentMobile.tv_mobile_percent_du_sim02.setText(context.getString(R.string.str_percent_average) + " " + FragmentMobile.dbmprozentdurchschnittsig_sim02 + context.getString(R.string.str_percent_sign));
        FragmentMobile.tv_mobile_dbm_sim02.setText("dBm: " + FragmentMobile.dbmwert_sim02);
        FragmentMobile.tv_mobile_net_strength_sim02.setText(FragmentMobile.dbmwert_sim02 + " " + context.getString(R.string.str_dbm2) + " * " + FragmentMobile.asunumber_sim02 + " " + context.getString(R.string.str_asu2));

        // ********* Balken malen *********
        if (TelnetActivity.landscape) {
            // A fresh 80-dp-high bitmap as wide as MAX_MOBILE_ZAEHLER dp replaces the shared one
            // on every call in portrait and on every second call in landscape, but only when the
            // subscription manager does not report dual SIM; otherwise drawing continues on the
            // existing canvas.
            if (FragmentMobile.count_mobile_sim02 % 2 == 0 & FragmentMobile.IS_DUAL_SIM_FROM_SubscriptionManager == false) {    //bei jeder 2. Messung
                FragmentMobile.bitmap_mobile = Bitmap.createBitmap(px(FragmentMobile.MAX_MOBILE_ZAEHLER), px(80), Bitmap.Config.ARGB_8888);
                FragmentMobile.canvas_mobile = new Canvas(FragmentMobile.bitmap_mobile);
                FragmentMobile.bitmap_mobile.setDensity(320);
            }
        } else {
            if (FragmentMobile.IS_DUAL_SIM_FROM_SubscriptionManager == false) {
                FragmentMobile.bitmap_mobile = Bitmap.createBitmap(px(FragmentMobile.MAX_MOBILE_ZAEHLER), px(80), Bitmap.Config.ARGB_8888);
                FragmentMobile.canvas_mobile = new Canvas(FragmentMobile.bitmap_mobile);
                FragmentMobile.bitmap_mobile.setDensity(320);
            }
        }

        if (maxs_asunumber_sim02 == 0) {
            maxs_asunumber_sim02 = 1;
        }

        // The sample becomes a y coordinate measured from the top, so stronger signals sit higher:
        // non-LTE height 14 of 28 gives 80 − 40 = 40 dp, and LTE height 10 of 19 gives 80 − 42 =
        // 38 dp, both converted by px.
        int newsignal_canvas = px(80 - (80 * newsignal / maxs_asunumber_sim02));

        //Balken zeichnen
        if (FragmentMobile.zaehler_mobile_sim02 < FragmentMobile.MAX_MOBILE_ZAEHLER) {
            ++FragmentMobile.zaehler_mobile_sim02;
            FragmentMobile.x_sim02[FragmentMobile.zaehler_mobile_sim02] = FragmentMobile.zaehler_mobile_sim02;
            FragmentMobile.y_sim02[FragmentMobile.zaehler_mobile_sim02] = newsignal_canvas;

            for (int w = 0; w < FragmentMobile.MAX_MOBILE_ZAEHLER; w = w + 1) {
                if (w < FragmentMobile.zaehler_mobile_sim02) {
                    for (int h1 = 0; h1 < FragmentMobile.zaehler_mobile_sim02; h1 = h1 + 1) {
                        if (FragmentMobile.SUB_ID_SIM01 == -1)
                            FragmentMobile.canvas_mobile.drawLine(px(FragmentMobile.x_sim02[h1]), 0, px(FragmentMobile.x_sim02[h1]),
                                    FragmentMobile.y_sim02[h1], FragmentMobile.paint_mobile);
                        if (h1 > 1)
                            FragmentMobile.canvas_mobile.drawLine(px(FragmentMobile.x_sim02[h1 - 1]), FragmentMobile.y_sim02[h1 - 1],
                                    px(FragmentMobile.x_sim02[h1]), FragmentMobile.y_sim02[h1], FragmentMobile.paint_mobile_line_sim02);
                    }
                } else {
                    // Columns not yet filled get a full-height bar, again only when SUB_ID_SIM01
                    // is −1.
                    if (FragmentMobile.SUB_ID_SIM01 == -1)
                        FragmentMobile.canvas_mobile.drawLine(px(w), 0, px(w), px(80), FragmentMobile.paint_mobile);
                }
            }
        } else {
            // nach links scrollen
            FragmentMobile.y_sim02[FragmentMobile.zaehler_mobile_sim02] = newsignal_canvas;

            for (int w = 1; w < FragmentMobile.MAX_MOBILE_ZAEHLER + 1; w = w + 1) FragmentMobile.y_sim02[w - 1] = FragmentMobile.y_sim02[w];

            // After the shift, x positions come from the loop index rather than the stored x
            // values; bars are drawn only while DUAL_SIM_01_READY is false, and lines from the
            // third column on.
            for (int w = 0; w < FragmentMobile.MAX_MOBILE_ZAEHLER; w = w + 1) {
                if (FragmentMobile.DUAL_SIM_01_READY == false) {
                    FragmentMobile.canvas_mobile.drawLine(px(w), 0, px(w), FragmentMobile.y_sim02[w], FragmentMobile.paint_mobile);
                }
                if (w > 1) {
                    FragmentMobile.canvas_mobile.drawLine(px(w - 1), FragmentMobile.y_sim02[w - 1], px(w), FragmentMobile.y_sim02[w],
                            FragmentMobile.paint_mobile_line_sim02);
                }
            }
        }
        return FragmentMobile.bitmap_mobile;
    }

    /**
     * Picks a cyan bar image from the ASU: 99 or more and 0 or less show the empty drawable; 1 to
     * 13 use the index of the same number, 14 to 16 reuse index 13, 17 to 23 use 14 and 24 or more
     * use 15. On LTE-like types the ASU is first scaled by lte_offset, so ASU 40 becomes 10.
     */
    private static void setMobileBalkenCyan_SIM02(int asu_str, int type) {
        if(asu_str >= 99){
            FragmentMobile.iv_mobile_balken_sim02.setImageResource(R.drawable.leer);
            return;
        }

        if(telManager!=null){
            int netType = getMyNetworkType();
            if (netType == FragmentMobile.NETWORK_TYPE_LTE | netType == FragmentMobile.NETWORK_TYPE_IWLAN | netType == FragmentMobile.NETWORK_TYPE_LTE_CA) {
                asu_str = (int) (asu_str * lte_offset);
            }
        }


        if(asu_str<=0) {
            FragmentMobile.iv_mobile_balken_sim02.setImageResource(R.drawable.leer);
        }
        else if(asu_str==1) {
            FragmentMobile.iv_mobile_balken_sim02.setImageResource(FragmentMobile.imageResIdsBlue[1]);
        }
        else if(asu_str==2) {
            FragmentMobile.iv_mobile_balken_sim02.setImageResource(FragmentMobile.imageResIdsBlue[2]);
        }
        else if(asu_str==3){
            FragmentMobile.iv_mobile_balken_sim02.setImageResource(FragmentMobile.imageResIdsBlue[3]);

        }
        else if(asu_str==4) {
            FragmentMobile.iv_mobile_balken_sim02.setImageResource(FragmentMobile.imageResIdsBlue[4]);
        }
        else if(asu_str==5){
            FragmentMobile.iv_mobile_balken_sim02.setImageResource(FragmentMobile.imageResIdsBlue[5]);
        }
        else if(asu_str==6) {
            FragmentMobile.iv_mobile_balken_sim02.setImageResource(FragmentMobile.imageResIdsBlue[6]);
        }
        else if(asu_str==7) {
            FragmentMobile.iv_mobile_balken_sim02.setImageResource(FragmentMobile.imageResIdsBlue[7]);
        }
        else if(asu_str==8) {
            FragmentMobile.iv_mobile_balken_sim02.setImageResource(FragmentMobile.imageResIdsBlue[8]);
        }
        else if(asu_str==9){
            FragmentMobile.iv_mobile_balken_sim02.setImageResource(FragmentMobile.imageResIdsBlue[9]);
        }
        else if(asu_str==10){
            FragmentMobile.iv_mobile_balken_sim02.setImageResource(FragmentMobile.imageResIdsBlue[10]);
        }
        else if(asu_str==11){
            FragmentMobile.iv_mobile_balken_sim02.setImageResource(FragmentMobile.imageResIdsBlue[11]);
        }
        else if(asu_str==12) {
            FragmentMobile.iv_mobile_balken_sim02.setImageResource(FragmentMobile.imageResIdsBlue[12]);
        }
        else if(asu_str==13) {
            FragmentMobile.iv_mobile_balken_sim02.setImageResource(FragmentMobile.imageResIdsBlue[13]);
        }
        else if(asu_str==14){
            FragmentMobile.iv_mobile_balken_sim02.setImageResource(FragmentMobile.imageResIdsBlue[13]);
        }
        else if(asu_str==15){
            FragmentMobile.iv_mobile_balken_sim02.setImageResource(FragmentMobile.imageResIdsBlue[13]);
        }
        else if(asu_str==16) {
            FragmentMobile.iv_mobile_balken_sim02.setImageResource(FragmentMobile.imageResIdsBlue[13]);
        }
        else if((asu_str>=17)&(asu_str<=23)){
            FragmentMobile.iv_mobile_balken_sim02.setImageResource(FragmentMobile.imageResIdsBlue[14]);
        }
        else if(asu_str>=24){
            FragmentMobile.iv_mobile_balken_sim02.setImageResource(FragmentMobile.imageResIdsBlue[15]);
        }
    }

    /**
     * Same mapping and LTE scaling as the cyan version, taking images from imageResIdsSW.
     */
    private static void setMobileBalkenSW_SIM02(int asu_str,int type) {
        if(asu_str>=99){
            FragmentMobile.iv_mobile_balken_sim02.setImageResource(R.drawable.leer);
            return;
        }

        if(telManager!=null){
            int netType = getMyNetworkType();
            if (netType == FragmentMobile.NETWORK_TYPE_LTE | netType == FragmentMobile.NETWORK_TYPE_IWLAN | netType == FragmentMobile.NETWORK_TYPE_LTE_CA) {
                asu_str = (int) (asu_str * lte_offset);
            }
        }


        if(asu_str<=0) {
            FragmentMobile.iv_mobile_balken_sim02.setImageResource(R.drawable.leer);
        }
        else if(asu_str==1) {
            FragmentMobile.iv_mobile_balken_sim02.setImageResource(FragmentMobile.imageResIdsSW[1]);
        }
        else if(asu_str==2) {
            FragmentMobile.iv_mobile_balken_sim02.setImageResource(FragmentMobile.imageResIdsSW[2]);
        }
        else if(asu_str==3){
            FragmentMobile.iv_mobile_balken_sim02.setImageResource(FragmentMobile.imageResIdsSW[3]);

        }
        else if(asu_str==4) {
            FragmentMobile.iv_mobile_balken_sim02.setImageResource(FragmentMobile.imageResIdsSW[4]);
        }
        else if(asu_str==5){
            FragmentMobile.iv_mobile_balken_sim02.setImageResource(FragmentMobile.imageResIdsSW[5]);
        }
        else if(asu_str==6) {
            FragmentMobile.iv_mobile_balken_sim02.setImageResource(FragmentMobile.imageResIdsSW[6]);
        }
        else if(asu_str==7) {
            FragmentMobile.iv_mobile_balken_sim02.setImageResource(FragmentMobile.imageResIdsSW[7]);
        }
        else if(asu_str==8) {
            FragmentMobile.iv_mobile_balken_sim02.setImageResource(FragmentMobile.imageResIdsSW[8]);
        }
        else if(asu_str==9){
            FragmentMobile.iv_mobile_balken_sim02.setImageResource(FragmentMobile.imageResIdsSW[9]);

        }
        else if(asu_str==10){
            FragmentMobile.iv_mobile_balken_sim02.setImageResource(FragmentMobile.imageResIdsSW[10]);
        }
        else if(asu_str==11){
            FragmentMobile.iv_mobile_balken_sim02.setImageResource(FragmentMobile.imageResIdsSW[11]);
        }
        else if(asu_str==12) {
            FragmentMobile.iv_mobile_balken_sim02.setImageResource(FragmentMobile.imageResIdsSW[12]);
        }
        else if(asu_str==13) {
            FragmentMobile.iv_mobile_balken_sim02.setImageResource(FragmentMobile.imageResIdsSW[13]);
        }
        else if(asu_str==14){
            FragmentMobile.iv_mobile_balken_sim02.setImageResource(FragmentMobile.imageResIdsSW[13]);

        }
        else if(asu_str==15){
            FragmentMobile.iv_mobile_balken_sim02.setImageResource(FragmentMobile.imageResIdsSW[13]);
        }
        else if(asu_str==16) {
            FragmentMobile.iv_mobile_balken_sim02.setImageResource(FragmentMobile.imageResIdsSW[13]);
        }
        else if((asu_str>=17)&(asu_str<=23)){
            FragmentMobile.iv_mobile_balken_sim02.setImageResource(FragmentMobile.imageResIdsSW[14]);
        }
        else if(asu_str>=24){
            FragmentMobile.iv_mobile_balken_sim02.setImageResource(FragmentMobile.imageResIdsSW[15]);
        }
    }

    /**
     * Same mapping as the cyan version with imageResIdsColor, except that 0 or less shows index 0
     * of that array instead of the empty drawable.
     */
    private static void setMobileBalken_SIM02(int asu_str,int type) {
        if(asu_str>=99){
            FragmentMobile.iv_mobile_balken_sim02.setImageResource(R.drawable.leer);
            return;
        }

        if(telManager!=null){
            int netType = getMyNetworkType();
            if (netType == FragmentMobile.NETWORK_TYPE_LTE | netType == FragmentMobile.NETWORK_TYPE_IWLAN | netType == FragmentMobile.NETWORK_TYPE_LTE_CA) {
                asu_str = (int) (asu_str * lte_offset);
            }
        }

        if(asu_str<=0) {
            FragmentMobile.iv_mobile_balken_sim02.setImageResource(FragmentMobile.imageResIdsColor[0]);
        }
        else if(asu_str==1) {
            FragmentMobile.iv_mobile_balken_sim02.setImageResource(FragmentMobile.imageResIdsColor[1]);
        }
        else if(asu_str==2) {
            FragmentMobile.iv_mobile_balken_sim02.setImageResource(FragmentMobile.imageResIdsColor[2]);
        }
        else if(asu_str==3) {
            FragmentMobile.iv_mobile_balken_sim02.setImageResource(FragmentMobile.imageResIdsColor[3]);
        }
        else if(asu_str==4) {
            FragmentMobile.iv_mobile_balken_sim02.setImageResource(FragmentMobile.imageResIdsColor[4]);
        }
        else if(asu_str==5) {
            FragmentMobile.iv_mobile_balken_sim02.setImageResource(FragmentMobile.imageResIdsColor[5]);
        }
        else if(asu_str==6) {
            FragmentMobile.iv_mobile_balken_sim02.setImageResource(FragmentMobile.imageResIdsColor[6]);
        }
        else if(asu_str==7) {
            FragmentMobile.iv_mobile_balken_sim02.setImageResource(FragmentMobile.imageResIdsColor[7]);
        }
        else if(asu_str==8) {
            FragmentMobile.iv_mobile_balken_sim02.setImageResource(FragmentMobile.imageResIdsColor[8]);
        }
        else if(asu_str==9) {
            FragmentMobile.iv_mobile_balken_sim02.setImageResource(FragmentMobile.imageResIdsColor[9]);
        }
        else if(asu_str==10) {
            FragmentMobile.iv_mobile_balken_sim02.setImageResource(FragmentMobile.imageResIdsColor[10]);
        }
        else if(asu_str==11) {
            FragmentMobile.iv_mobile_balken_sim02.setImageResource(FragmentMobile.imageResIdsColor[11]);
        }
        else if(asu_str==12) {
            FragmentMobile.iv_mobile_balken_sim02.setImageResource(FragmentMobile.imageResIdsColor[12]);
        }
        else if(asu_str==13) {
            FragmentMobile.iv_mobile_balken_sim02.setImageResource(FragmentMobile.imageResIdsColor[13]);
        }
        else if(asu_str==14){
            FragmentMobile.iv_mobile_balken_sim02.setImageResource(FragmentMobile.imageResIdsColor[13]);

        }
        else if(asu_str==15) {
            FragmentMobile.iv_mobile_balken_sim02.setImageResource(FragmentMobile.imageResIdsColor[13]);
        }
        else if(asu_str==16) {
            FragmentMobile.iv_mobile_balken_sim02.setImageResource(FragmentMobile.imageResIdsColor[13]);
        }
        else if((asu_str>=17)&(asu_str<=23)){
            FragmentMobile.iv_mobile_balken_sim02.setImageResource(FragmentMobile.imageResIdsColor[14]);
        }
        else if(asu_str>=24){
            FragmentMobile.iv_mobile_balken_sim02.setImageResource(FragmentMobile.imageResIdsColor[15]);
        }
    }

    /**
     * Walks the cell list and counts registered cells only, starting at n = 1. The first
     * registered GSM or WCDMA cell writes the plain tv_mobile_cell_id and tv_mobile_network_code
     * views, and the second registered cell writes SIM-2 fields; a null list returns at once.
     */
    public static void getCellInfoSIM02(List<CellInfo> cellInfos) {
        if(cellInfos==null)return;

        int rssnr   = 0;
        int cqi  = 0;
        int n = 1;

        for(CellInfo cellInfo : cellInfos) {
            if(cellInfo.isRegistered()) {
                Log.d(TAG, n + ". isRegistered: " + cellInfo.isRegistered() + ", my_cellLocation_sim02: " + FragmentMobile.my_cellLocation_sim02);
                // CDMA cells are only read here; nothing is stored or shown for them.
                if(CellInfoCdma.class.isInstance(cellInfo)){
                    ((CellInfoCdma) cellInfo).getCellIdentity();
                }else if(CellInfoGsm.class.isInstance(cellInfo)) {
                    CellIdentityGsm cellIdentity = ((CellInfoGsm) cellInfo).getCellIdentity();
                    Log.e(TAG, n + ". 88. cellIdentity.getCid(): " + cellIdentity.getCid());

                    if (n == 2) {
                        // For a second registered GSM cell, MCC and MNC come from the cell
                        // identity strings and replace the SIM-derived values in the network-code
                        // field.
                        FragmentMobile.mcc_sim02 = cellIdentity.getMccString();
                        FragmentMobile.mnc_sim02 = cellIdentity.getMncString();
                        FragmentMobile.tv_mobile_network_code_sim02.setText(FragmentMobile.mnc_sim02 + " ("
                                + context.getString(R.string.str_mobile_network_code)   + ")\n" + FragmentMobile.mcc_sim02 + " (MCC - Mobile Country Code)");
                        FragmentMobile.getMncProvider(cellIdentity.getMccString(), cellIdentity.getMncString(), cellIdentity.getMobileNetworkOperator());
                        Log.d(TAG, n + ". GSM CID: " + cellIdentity.getCid() + ", getMccString: " + cellIdentity.getMccString() + ", "
                                + FragmentMobile.getMncProvider(cellIdentity.getMccString(), cellIdentity.getMncString(), "TEST"));

                        // The SIM-2 graph is not redrawn here. Each call to getSignalBitmap_Sim02
                        // appends one sample, and onSignalStrengthsChanged already adds it.
                    }
                    else {
                        if (n == 1) {
                            Log.d(TAG, n + ". 66a. cellIdentity.getCid(): " + cellIdentity.getCid());
                            // getCellIDSim02 also writes SIM-2 fields such as myCID_sim02 and
                            // noCID_sim02 while it formats this text.
                            FragmentMobile.tv_mobile_cell_id.setText("" + getCellIDSim02(cellIdentity.getCid(), cellIdentity.getLac()));
                            FragmentMobile.tv_mobile_network_code.setText(cellIdentity.getMncString() + " ("
                                    + context.getString(R.string.str_mobile_network_code) + ")\n" + cellIdentity.getMccString() + " (MCC - Mobile Country Code)");
                        }
                    }
                }else if(CellInfoLte.class.isInstance(cellInfo)){
                    CellInfoLte cellInfoLte_ = (CellInfoLte) cellInfo;
                    CellIdentityLte cellIdentityLte = cellInfoLte_.getCellIdentity();
                    if(n == 2){
                        Log.d(TAG, n + ". 333. cellInfoLte.getCellSignalStrength().getDbm(): " + cellInfoLte_.getCellSignalStrength().getDbm()
                                + ", CID: " + cellInfoLte_.getCellIdentity().getCi());
                        // For a second registered LTE cell only the EARFCN is kept in
                        // FragmentMobile; CQI and RSSNR are read into locals.
                        FragmentMobile.lte_Earfcn = cellIdentityLte.getEarfcn();
                        cqi = cellInfoLte_.getCellSignalStrength().getCqi();
                        boolean wrong_cqi = (0>cqi)|(cqi>15);
                        rssnr = cellInfoLte_.getCellSignalStrength().getRssnr();
                    }
                }else if(CellInfoWcdma.class.isInstance(cellInfo)){
                    CellInfoWcdma cellInfoWcdma_ = (CellInfoWcdma) cellInfo;
                    CellIdentityWcdma cellIdentityWcdma = (CellIdentityWcdma) cellInfoWcdma_.getCellIdentity();
                    if(n == 2){
                        Log.e(TAG, n + ". 88a. cellIdentity.getCid(): " + cellIdentityWcdma.getCid());
                        // Replaces the dBm and ASU from onSignalStrengthsChanged with this WCDMA
                        // cell's values, shown in the strength text below.
                        FragmentMobile.asunumber_sim02 = cellInfoWcdma_.getCellSignalStrength().getAsuLevel();
                        FragmentMobile.dbmwert_sim02 = cellInfoWcdma_.getCellSignalStrength().getDbm();
                        // The WCDMA cell's long CID and LAC replace the values decoded from the
                        // cell location before the cell-ID text is rebuilt from them.
                        FragmentMobile.myCID_long_sim02 = cellIdentityWcdma.getCid();
                        FragmentMobile.myLAC_long_sim02 = cellIdentityWcdma.getLac();
                        FragmentMobile.tv_mobile_cell_id_sim02.setText("" + getCellIDSim02(FragmentMobile.myCID_long_sim02, FragmentMobile.myLAC_long_sim02));
                        FragmentMobile.mcc_sim02 = cellIdentityWcdma.getMccString();
                        FragmentMobile.mnc_sim02 = cellIdentityWcdma.getMncString();
                        FragmentMobile.tv_mobile_network_code_sim02.setText(FragmentMobile.mnc_sim02 + " ("
                                + context.getString(R.string.str_mobile_network_code)   + ")\n" + FragmentMobile.mcc_sim02 + " (MCC - Mobile Country Code)");

                        FragmentMobile.tv_mobile_net_strength_sim02.setText(FragmentMobile.dbmwert_sim02 + " " + context.getString(R.string.str_dbm2) + " * " + FragmentMobile.asunumber_sim02 + " " + context.getString(R.string.str_asu2));
                    }
                    else {
                        Log.d(TAG, n + ". 77a. cellIdentity.getCid(): " + cellIdentityWcdma.getCid());
                        FragmentMobile.tv_mobile_cell_id.setText("" + getCellIDSim02(cellIdentityWcdma.getCid(), cellIdentityWcdma.getLac()));
                    }
                }

                // n is raised only for registered cells, so the first and second registered
                // entries decide which views are written, whatever their place in the list.
                n = n + 1;
            }
        }
    }

    /**
     * Formats a given CID and LAC like getCellLocationInfoSim02(Context), but the branch is chosen
     * by the type of the stored SIM-2 location, and the argument serves as the long CID. The
     * result uses the same layouts: CID and LAC, with PSC when positive, the ECI form on LTE-like
     * types, short and long CID otherwise, CDMA station data, or the unknown text.
     */
    private static String getCellIDSim02(int myCell_id, int myLAC) {
        if (Build.VERSION.SDK_INT >= 23) {
            if ((ActivityCompat.checkSelfPermission(context, Manifest.permission.READ_PHONE_STATE)
                    + ActivityCompat.checkSelfPermission(context, Manifest.permission.ACCESS_FINE_LOCATION)
                    + ActivityCompat.checkSelfPermission(context, Manifest.permission.ACCESS_COARSE_LOCATION)) != PackageManager.PERMISSION_GRANTED) {

                return context.getString(R.string.str_permissions_denied);
            }
        }

        // In the GSM branch only the short CID is derived; myLAC_sim02 is not changed here, so the
        // text shows the LAC already stored, and myLAC is ignored.
        if (FragmentMobile.my_cellLocation_sim02 instanceof GsmCellLocation) {
            //Beweis, dass es GSM oder LTE ist (CellIdentityGsm
            // LTE und GSM
            if (myCell_id == Integer.MAX_VALUE)
                myCell_id = -1;
            if (FragmentMobile.myPSC_sim02 == Integer.MAX_VALUE)
                FragmentMobile.myPSC_sim02  = -1;
            // As in the other overload, values above 65535 keep their low 16 bits as the short
            // CID: 1234567 gives 54919.
            if (myCell_id > 65535)
                FragmentMobile.myCID_sim02  = myCell_id & 0xFFFF;
            else
                FragmentMobile.myCID_sim02  = myCell_id;
            FragmentMobile.noCID_sim02 = true;
        }
        else if (FragmentMobile.my_cellLocation_sim02  instanceof CdmaCellLocation) {
            //Beweis, dass es  CDMA ist (CellIdentityCdma)
            // CDMA
            final CdmaCellLocation tmpLocation = (CdmaCellLocation) FragmentMobile.my_cellLocation_sim02 ;   //CDMA cell
            FragmentMobile.cdma_bsid_sim02 = tmpLocation.getBaseStationId();   //Station ID
            FragmentMobile.cdma_nid_sim02  = tmpLocation.getNetworkId();       //Network ID
            FragmentMobile.cdma_sid_sim02  = tmpLocation.getSystemId();        //System ID
            FragmentMobile.noCID_sim02 = true;
        }
        else {
            // For other location types the passed CID and LAC are replaced by values parsed from
            // the manager's current location text, LAC at index 0 and CID at index 1; a failed
            // parse keeps the passed values.
            final CellLocation cl = telManager.getCellLocation();
            if (cl == null) {
                FragmentMobile.noCID_sim02 = false;
            }
            else {
                final String loc_string = cl.toString();
                final String[] stringarr = loc_string.replace("[", "").replace("]", "").split(",");
                try {
                    myCell_id = Integer.parseInt(stringarr[1]);
                    myLAC = Integer.parseInt(stringarr[0]);
                } catch (NumberFormatException exception){}

                if (myCell_id > 65535)
                    FragmentMobile.myCID_sim02  = myCell_id & 0xFFFF;
                else
                    FragmentMobile.myCID_sim02  = myCell_id;
                if (myLAC > 65535)
                    FragmentMobile.myLAC_sim02  = myLAC & 0xFFFF;
                else
                    FragmentMobile.myLAC_sim02  = myLAC;
                FragmentMobile.noCID_sim02 = true;
            }
        }
        String tmp_neighbour_str = "";

        if (FragmentMobile.noCID_sim02) {
            if (myCell_id != -1) {
                // Equal short and argument CID means the value fits in 16 bits, so a single CID
                // line is shown; a larger value on LTE, IWLAN or LTE_CA is split by
                // convertLTECellID_SIM02.
                if (FragmentMobile.myCID_sim02 == myCell_id) {
                    if (FragmentMobile.myPSC_sim02 > 0)
                    {
                        return (FragmentMobile.myCID_sim02 + " (Cell ID)\n" + FragmentMobile.myLAC_sim02 + " (LAC - Local Area Code)\n"
                                + FragmentMobile.myPSC_sim02 + " (PSC - Primary Scrambling Code)" + tmp_neighbour_str);
                    }
                    else{
                        return (FragmentMobile.myCID_sim02 + " (Cell ID)\n" + FragmentMobile.myLAC_sim02 + " (LAC - Local Area Code)" + tmp_neighbour_str);
                    }
                }
                else {
                    //LTE, mit Division um umzurechnen in das Format: "Cell ID and eNB ID"
                    //eNodeB ID...LTE  telephone network
                    int netType = getMyNetworkType();
                    if (netType == FragmentMobile.NETWORK_TYPE_LTE | netType == FragmentMobile.NETWORK_TYPE_IWLAN | netType == FragmentMobile.NETWORK_TYPE_LTE_CA) {
                        //Umrechnen in Cell-ID + eNb-ID (Base Station Identity Format)
                        return convertLTECellID_SIM02(myCell_id);
                    }
                    else{
                        if (FragmentMobile.myPSC_sim02 > 0){
                            return (FragmentMobile.myCID_sim02 + " (Cell ID, " + context.getString(R.string.str_short) + ")\n" + myCell_id + " (Cell ID, "
                                    + context.getString(R.string.str_long) + ")\n" + FragmentMobile.myLAC_sim02 + " (LAC - Local Area Code)\n"
                                    + FragmentMobile.myPSC_sim02 + " (PSC - Primary Scrambling Code)" + tmp_neighbour_str);
                        }
                        else{
                            return (FragmentMobile.myCID_sim02 + " (Cell ID, " + context.getString(R.string.str_short) + ")\n" + myCell_id + " (Cell ID, "
                                    + context.getString(R.string.str_long) + ")\n" + FragmentMobile.myLAC_sim02 + " (LAC - Local Area Code)" + tmp_neighbour_str);
                        }
                    }
                }
            }
            else if (FragmentMobile.cdma_bsid_sim02 != -1) {
                // Reached for a CID of −1 when a CDMA base station ID other than −1 is stored,
                // including one left from an earlier call.
                return (FragmentMobile.cdma_bsid_sim02 + " (Station ID)\n" + FragmentMobile.cdma_sid_sim02 + " (System ID)\n" + FragmentMobile.cdma_nid_sim02 + " (Network ID)" + tmp_neighbour_str);
            }
            else {
                if (FragmentMobile.myCID_sim02 == myCell_id) {
                    return (FragmentMobile.myCID_sim02 + " (Cell ID)\n" + FragmentMobile.myLAC_sim02 + " (LAC - Local Area Code)" + tmp_neighbour_str);
                }
                else{
                    return (FragmentMobile.myCID_sim02 + " (Cell ID, " + context.getString(R.string.str_short) + ")\n" + myCell_id + " (Cell ID, "
                            + context.getString(R.string.str_long) + ")\n" + FragmentMobile.myLAC_sim02 + " (LAC - Local Area Code)" + tmp_neighbour_str);
                }
            }
        }
        // Returned when no location was decoded, that is when the stored location was neither GSM
        // nor CDMA and the manager had no current location.
        return context.getString(R.string.str_cid_and_lac_unknown);
    }
}
