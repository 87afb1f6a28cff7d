package de.melvono.huawei_telnet2;

import android.content.Context;
import android.telephony.TelephonyManager;

import com.mediatek.telephony.TelephonyManagerEx;

/**
 * Tells whether the second SIM slot holds a ready SIM card (dual-SIM phones below API 23).
 */
public class TelephonyInfo {

	private static TelephonyInfo telephonyInfo = null;
	private final Context context;

	private TelephonyInfo(Context context) {
		this.context = context.getApplicationContext();
	}

	public static TelephonyInfo getInstance(Context context) {
		if (telephonyInfo == null) {
			telephonyInfo = new TelephonyInfo(context);
		}
		return telephonyInfo;
	}

	public boolean isSIM2Ready() {
		return new TelephonyManagerEx(context).getSimState(1) == TelephonyManager.SIM_STATE_READY;
	}
}
