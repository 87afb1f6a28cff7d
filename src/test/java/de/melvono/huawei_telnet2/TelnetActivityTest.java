/*
 * Robolectric tests drive TelnetActivity through its start paths, a turn to landscape and back,
 * and its settings menu. TelnetActivity keeps its pager, settings, current activity and the
 * mobileFragmentAdded flag in static fields, so the tests read them from the class rather than
 * from an activity instance. Because those statics outlive each activity, settingsBack puts the
 * settings back after every test.
 */
package de.melvono.huawei_telnet2;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.os.Looper;
import android.telephony.CellSignalStrength;
import android.telephony.CellSignalStrengthLte;
import android.telephony.TelephonyManager;
import android.view.View;
import android.widget.TextView;

import androidx.appcompat.view.menu.MenuBuilder;
import androidx.fragment.app.Fragment;
import androidx.fragment.app.FragmentManager;
import androidx.fragment.app.FragmentPagerAdapter;

import org.junit.After;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.SignalStrengthBuilder;

import java.time.Duration;
import java.util.Collections;

@RunWith(RobolectricTestRunner.class)
public class TelnetActivityTest {

	/**
	 * settingsMenuStoresTheChoicesAndRebuildsThePages leaves MILES and false behind. Without this
	 * reset, a later test in the same process would start with those values and its checked menu
	 * items would differ.
	 */
	@After
	public void settingsBack() {
		// the settings live in static fields, as in the app's process
		TelnetActivity.DISTANCE = StorageMobileService.METER;
		TelnetActivity.SHOW_MAP_BARS = true;
	}

	@Test
	public void mainScreenOpensWithItsPagesInOrder() {
		Host.startMainScreen();
		FragmentPagerAdapter pages = (FragmentPagerAdapter) TelnetActivity.mViewPager.getAdapter();
		// Portrait has five pages; the landscape check in turningThePhone... expects four, without
		// FragmentMobile.
		assertEquals(5, pages.getCount());
		assertTrue(pages.getItem(0) instanceof FragmentMobile);
		assertTrue(pages.getItem(1) instanceof FragmentWifi);
		assertTrue(pages.getItem(2) instanceof FragmentGoogleMaps);
		assertTrue(pages.getItem(3) instanceof FragmentSystemInfo);
		assertTrue(pages.getItem(4) instanceof FragmentSignalBooster);
		assertTrue(TelnetActivity.mobileFragmentAdded);
	}

	@Test
	public void wifiWidgetOpensTheWifiPage() {
		Host.prepare();
		// The same extra is on the intent that the 1x1 WiFi widget's main button starts in
		// WifiWidgetTest, so this is the widget's route into the app.
		Intent fromWidget = new Intent(RuntimeEnvironment.getApplication(), TelnetActivity.class).putExtra("FROMWIFIWIDGET", true);
		Robolectric.buildActivity(TelnetActivity.class, fromWidget).setup();
		assertEquals(1, TelnetActivity.mViewPager.getCurrentItem());
	}

	/** The fragment that the pager shows at a position. */
	private static Fragment shownPage(TelnetActivity activity, int position) {
		// FragmentPagerAdapter tags each fragment it adds as "android:switcher:<pager id>:<item
		// id>", and by default the item id equals the position. A position that was never
		// instantiated gives null.
		return activity.getSupportFragmentManager().findFragmentByTag("android:switcher:" + R.id.pager + ":" + position);
	}

	@Test
	public void turningThePhoneShowsThatOrientationsPagesAndLandscapeCollectsMobileValues() {
		Host.prepare();
		ActivityController<TelnetActivity> controller = Robolectric.buildActivity(TelnetActivity.class).setup();
		assertTrue(shownPage(controller.get(), 0) instanceof FragmentMobile);

		// Changing the qualifiers and then calling configurationChange recreates the activity, so
		// controller.get() must be read again afterwards, as the next lines do.
		RuntimeEnvironment.setQualifiers("+land");
		controller.configurationChange(RuntimeEnvironment.getApplication().getResources().getConfiguration()).visible();
		shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(1));
		TelnetActivity activity = controller.get();
		Class<?>[] landscape = {FragmentWifi.class, FragmentGoogleMaps.class, FragmentSystemInfo.class, FragmentSignalBooster.class};
		assertEquals(4, TelnetActivity.mViewPager.getAdapter().getCount());
		for (int i = 0; i < landscape.length; i++) assertTrue(landscape[i].isInstance(shownPage(activity, i)));
		// The landscape adapter counts only 4 pages, so nothing is ever shown at position 4.
		assertNull(shownPage(activity, 4));

		// a phone in landscape: the map page shows SIM 1's signal
		TelnetActivity.mViewPager.setCurrentItem(1, false);
		// The constructor takes rssi, rsrp, rsrq, rssnr, cqi and timing advance, so -88 is the
		// RSRP that dbm_xs is expected to show below.
		CellSignalStrength lte = new CellSignalStrengthLte(-60, -88, -10, 10, 15, 1);
		shadowOf((TelephonyManager) activity.getSystemService(Context.TELEPHONY_SERVICE)).setSignalStrength(
				SignalStrengthBuilder.newBuilder().setCellSignalStrengths(Collections.singletonList(lte)).build());
		shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(2));
		// The landscape pager holds no FragmentMobile, yet the flag is set and dbm_xs on the map
		// page shows the LTE value.
		assertTrue(TelnetActivity.mobileFragmentAdded);
		assertEquals(activity.getString(R.string.str_dbm1) + " -88", ((TextView) activity.findViewById(R.id.dbm_xs)).getText().toString());

		RuntimeEnvironment.setQualifiers("+port");
		controller.configurationChange(RuntimeEnvironment.getApplication().getResources().getConfiguration()).visible();
		shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(1));
		FragmentManager fragments = controller.get().getSupportFragmentManager();
		assertEquals(5, TelnetActivity.mViewPager.getAdapter().getCount());
		assertTrue(shownPage(controller.get(), 0) instanceof FragmentMobile);
		assertTrue(shownPage(controller.get(), 4) instanceof FragmentSignalBooster);
		// Back in portrait, no fragment is left under the tag "mobile" from the landscape run.
		assertNull(fragments.findFragmentByTag("mobile"));
	}

	@Test
	public void settingsMenuStoresTheChoicesAndRebuildsThePages() {
		TelnetActivity activity = Host.startMainScreen();
		// Building the menu by hand and calling create and then prepare mirrors the framework's
		// order. The check marks are only asserted after prepare.
		MenuBuilder menu = new MenuBuilder(activity);
		activity.onCreateOptionsMenu(menu);
		activity.onPrepareOptionsMenu(menu);
		assertTrue(menu.findItem(21).isChecked());
		assertTrue(menu.findItem(41).isChecked());

		// miles, then the signal bars on the map off
		shadowOf(activity).clickMenuItem(22);
		shadowOf(activity).clickMenuItem(41);
		// Lets work posted by the two clicks run before the stored values and the view are read.
		shadowOf(Looper.getMainLooper()).idle();
		SharedPreferences prefs = activity.getSharedPreferences(TelnetActivity.PREF_FILE_NAME, Context.MODE_PRIVATE);
		assertEquals(StorageMobileService.MILES, prefs.getInt("DISTANCE", 0));
		assertEquals(StorageMobileService.MILES, TelnetActivity.DISTANCE);
		assertFalse(prefs.getBoolean("SHOW_MAP_BARS", true));
		assertEquals(View.GONE, TelnetActivity.myActivity.findViewById(R.id.framelayout_balken).getVisibility());
	}
}
