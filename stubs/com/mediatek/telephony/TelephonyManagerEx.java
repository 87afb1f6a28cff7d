// Stand-in for MediaTek's TelephonyManagerEx: per-SIM-slot telephony calls handed on to Android's
// TelephonyManager bound to the subscription in that slot (SubscriptionManager). A slot without an
// active subscription reports unknown/none values and listen() does nothing for it.
package com.mediatek.telephony;

import android.content.Context;
import android.os.Build;
import android.telephony.CellLocation;
import android.telephony.PhoneStateListener;
import android.telephony.SubscriptionInfo;
import android.telephony.SubscriptionManager;
import android.telephony.TelephonyManager;

public class TelephonyManagerEx {
	private final Context context;
	private final TelephonyManager telephonyManager;

	public TelephonyManagerEx(Context context) {
		this.context = context;
		this.telephonyManager = (TelephonyManager) context.getSystemService(Context.TELEPHONY_SERVICE);
	}

	/** TelephonyManager.SIM_STATE_* of the slot. */
	public int getSimState(int slot) {
		if (Build.VERSION.SDK_INT >= 26) return telephonyManager.getSimState(slot);
		return forSlot(slot) != null ? TelephonyManager.SIM_STATE_READY : TelephonyManager.SIM_STATE_ABSENT;
	}

	public int getNetworkType(int slot) {
		TelephonyManager tm = forSlot(slot);
		return tm != null ? tm.getNetworkType() : TelephonyManager.NETWORK_TYPE_UNKNOWN;
	}

	public int getPhoneType(int slot) {
		TelephonyManager tm = forSlot(slot);
		return tm != null ? tm.getPhoneType() : TelephonyManager.PHONE_TYPE_NONE;
	}

	public CellLocation getCellLocation(int slot) {
		TelephonyManager tm = forSlot(slot);
		return tm != null ? tm.getCellLocation() : null;
	}

	public String getSimOperator(int slot) {
		TelephonyManager tm = forSlot(slot);
		return tm != null ? tm.getSimOperator() : "";
	}

	public String getLine1Number(int slot) {
		TelephonyManager tm = forSlot(slot);
		return tm != null ? tm.getLine1Number() : null;
	}

	public String getDeviceId(int slot) {
		TelephonyManager tm = forSlot(slot);
		return tm != null ? tm.getDeviceId() : null;
	}

	public String getSubscriberId(int slot) {
		TelephonyManager tm = forSlot(slot);
		return tm != null ? tm.getSubscriberId() : null;
	}

	/** Registers (or with LISTEN_NONE unregisters) the listener on the slot's subscription. */
	public void listen(PhoneStateListener listener, int events, int slot) {
		TelephonyManager tm = forSlot(slot);
		if (tm != null) tm.listen(listener, events);
	}

	/** The TelephonyManager of the slot's active subscription, or null when the slot has none. */
	private TelephonyManager forSlot(int slot) {
		if (slot < 0) return null;
		SubscriptionManager sm = (SubscriptionManager) context.getSystemService(Context.TELEPHONY_SUBSCRIPTION_SERVICE);
		SubscriptionInfo info;
		try {
			info = sm != null ? sm.getActiveSubscriptionInfoForSimSlotIndex(slot) : null;
		} catch (SecurityException e) {
			return null; // READ_PHONE_STATE not granted
		}
		return info != null ? telephonyManager.createForSubscriptionId(info.getSubscriptionId()) : null;
	}
}
