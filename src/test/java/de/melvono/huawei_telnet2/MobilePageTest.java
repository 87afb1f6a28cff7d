/*
 * Checks page 0 of TelnetActivity, the mobile page, by reading FragmentMobile's static fields and
 * views after faked telephony changes. Each test sets operator, LTE network types and a GSM cell
 * on a shadowed TelephonyManager and starts the main screen through Host. It then pushes an LTE
 * signal strength whose RSRP drives the dBm and ASU values. The second test adds a subscription-2
 * manager and two active subscriptions, so the page switches on its SIM 2 block.
 */
package de.melvono.huawei_telnet2;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Context;
import android.os.Looper;
import android.telephony.CellSignalStrength;
import android.telephony.CellSignalStrengthLte;
import android.telephony.SignalStrength;
import android.telephony.SubscriptionManager;
import android.telephony.TelephonyManager;
import android.telephony.gsm.GsmCellLocation;
import android.view.View;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowSubscriptionManager.SubscriptionInfoBuilder;
import org.robolectric.shadows.ShadowTelephonyManager;
import org.robolectric.shadows.SignalStrengthBuilder;
import org.robolectric.util.ReflectionHelpers;
import org.robolectric.util.ReflectionHelpers.ClassParameter;

import java.util.Collections;

@RunWith(RobolectricTestRunner.class)
public class MobilePageTest {

	private final Context app = RuntimeEnvironment.getApplication();
	/**
	 * The default manager, which also serves as subscription 1 in the dual-SIM test.
	 */
	private final TelephonyManager telephony = (TelephonyManager) app.getSystemService(Context.TELEPHONY_SERVICE);

	private static SignalStrength lte(int rsrp) {
		// Only the RSRP varies between calls; the other readings stay fixed.
		CellSignalStrength lte = new CellSignalStrengthLte(-60, rsrp, -10, 10, 15, 1);
		return SignalStrengthBuilder.newBuilder().setCellSignalStrengths(Collections.singletonList(lte)).build();
	}

	private static void onLte(ShadowTelephonyManager sim, String operator, String name, int cid, int lac) {
		// Network and SIM operator are both set, so the page gets the same code and name whichever
		// one it reads.
		sim.setNetworkOperator(operator);
		sim.setSimOperator(operator);
		sim.setNetworkOperatorName(name);
		sim.setSimOperatorName(name);
		sim.setDataNetworkType(TelephonyManager.NETWORK_TYPE_LTE);
		sim.setVoiceNetworkType(TelephonyManager.NETWORK_TYPE_LTE);
		sim.setDataState(TelephonyManager.DATA_CONNECTED);
		GsmCellLocation cell = new GsmCellLocation();
		// setLacAndCid takes LAC first.
		cell.setLacAndCid(lac, cid);
		sim.setCellLocation(cell);
	}

	@Test
	public void sim1SignalOperatorAndCellShowOnPage0() {
		onLte(shadowOf(telephony), "26201", "Telekom", 12345, 4711);
		Host.startMainScreen();
		// Sent after start, so the page's listener is already registered to receive it.
		shadowOf(telephony).setSignalStrength(lte(-95));

		assertEquals(-95, FragmentMobile.dbmwert);
		// LTE ASU is RSRP + 140: -95 + 140 = 45.
		assertEquals(45, FragmentMobile.asunumber);
		// The cell key is cid*lac.
		assertEquals("12345*4711", FragmentMobile.cell_and_lac);
		assertTrue(FragmentMobile.tv_mobile_cell_id.getText().toString().contains("12345"));
		// Operator 26201 begins with MCC 262.
		assertTrue(FragmentMobile.tv_mobile_network_code.getText().toString().contains("262"));
		View page = FragmentMobile.rootViewMobileInfo;
		assertTrue(text(page, R.id.textview_mobile_net_strength).startsWith("-95 dBm"));
		assertTrue(text(page, R.id.textview_mobile_net_op).startsWith("Telekom"));
		assertTrue(text(page, R.id.textview_mobile_net_type).contains("4G"));
	}

	@Test
	public void sim2ShowsInItsBlockWithTwoActiveSubscriptions() {
		// A manager bound to subscription id 2, built through a constructor reached by reflection.
		TelephonyManager sim2 = ReflectionHelpers.callConstructor(TelephonyManager.class,
				ClassParameter.from(Context.class, app), ClassParameter.from(int.class, 2));
		shadowOf(telephony).setTelephonyManagerForSubscriptionId(1, telephony);
		shadowOf(telephony).setTelephonyManagerForSubscriptionId(2, sim2);
		// Two active subscriptions in slots 0 and 1 make the page treat the phone as dual-SIM.
		shadowOf((SubscriptionManager) app.getSystemService(Context.TELEPHONY_SUBSCRIPTION_SERVICE)).setActiveSubscriptionInfos(
				SubscriptionInfoBuilder.newBuilder().setId(1).setSimSlotIndex(0).buildSubscriptionInfo(),
				SubscriptionInfoBuilder.newBuilder().setId(2).setSimSlotIndex(1).buildSubscriptionInfo());
		onLte(shadowOf(sim2), "26202", "Vodafone", 54321, 815);
		Host.startMainScreen();
		shadowOf(sim2).setSignalStrength(lte(-101));
		// Runs queued main-looper work before SIM 2's fields are read.
		shadowOf(Looper.getMainLooper()).idle();

		assertTrue(FragmentMobile.IS_DUAL_SIM_FROM_SubscriptionManager);
		// The SIM 2 block is shown in this dual-SIM setup.
		assertEquals(View.VISIBLE, FragmentMobile.rootViewMobileInfo.findViewById(R.id.linearlayout_mobile_sim02).getVisibility());
		assertEquals(-101, FragmentMobile.dbmwert_sim02);
		assertTrue(FragmentMobile.tv_mobile_net_strength_sim02.getText().toString().startsWith("-101 dBm"));
		assertEquals("54321*815", FragmentMobile.cell_and_lac_sim02);
	}

	private static String text(View root, int id) {
		return ((android.widget.TextView) root.findViewById(id)).getText().toString();
	}
}
