/*
 * Robolectric tests of the daydream. setUp fakes a ready LTE SIM and a connected WiFi with a known
 * SSID, signal and speed, and moves the default time zone so the local hour is 15; tearDown undoes
 * the zone change. startDream replays the system's attach steps by reflection, after which the
 * tests read the dream's views. The tests check the clock, network, WiFi and battery texts and
 * images, that the settings activity named in the metadata turns the 24-hour clock off, and that
 * the battery details survive a switch to landscape.
 */
package de.melvono.huawei_telnet2;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.Manifest;
import android.app.Activity;
import android.app.Application;
import android.content.ComponentName;
import android.content.pm.PackageManager;
import android.content.pm.ServiceInfo;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.net.wifi.WifiInfo;
import android.net.wifi.WifiManager;
import android.os.Looper;
import android.service.dreams.DreamService;
import android.telephony.CellSignalStrength;
import android.telephony.TelephonyManager;
import android.view.View;
import android.view.Window;
import android.widget.ImageView;
import android.widget.TextView;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.CellSignalStrengthLteBuilder;
import org.robolectric.shadows.ShadowNetworkInfo;
import org.robolectric.shadows.ShadowWifiInfo;
import org.robolectric.shadows.SignalStrengthBuilder;
import org.robolectric.util.ReflectionHelpers;
import org.robolectric.util.ReflectionHelpers.ClassParameter;

import java.text.DateFormatSymbols;
import java.time.Duration;
import java.util.Calendar;
import java.util.Collections;
import java.util.Locale;
import java.util.TimeZone;

/**
 * The daydream as the system runs it (a SIM on LTE, a connected WiFi, the battery), and its settings screen.
 * The dream is never destroyed here: its onDestroy ends the process.
 */
@RunWith(RobolectricTestRunner.class)
public class DayDreamTest {

	private final Application app = RuntimeEnvironment.getApplication();
	/**
	 * Captured for each test instance before setUp changes the default, so tearDown can put it
	 * back.
	 */
	private final TimeZone zone = TimeZone.getDefault();

	@Before
	public void setUp() {
		Host.prepare();
		shadowOf(app).grantPermissions(Manifest.permission.ACCESS_WIFI_STATE);
		TelephonyManager tm = app.getSystemService(TelephonyManager.class);
		shadowOf(tm).setSimState(TelephonyManager.SIM_STATE_READY);
		shadowOf(tm).setNetworkType(TelephonyManager.NETWORK_TYPE_LTE);
		shadowOf(tm).setNetworkOperatorName("Telekom");
		WifiInfo wifi = ShadowWifiInfo.newInstance();
		// These values reappear in the expected texts: "HomeNet", "54 Mbps" and -60 dBm.
		shadowOf(wifi).setSSID("HomeNet");
		shadowOf(wifi).setRssi(-60);
		shadowOf(wifi).setLinkSpeed(54);
		shadowOf(app.getSystemService(WifiManager.class)).setConnectionInfo(wifi);
		shadowOf(app.getSystemService(ConnectivityManager.class)).setNetworkInfo(ConnectivityManager.TYPE_WIFI,
				ShadowNetworkInfo.newInstance(NetworkInfo.DetailedState.CONNECTED, ConnectivityManager.TYPE_WIFI, 0, true,
						NetworkInfo.State.CONNECTED));
		// a zone where it is now afternoon, so the 24 h and 12 h hours differ
		zoneWhereItIs(15);
	}

	private static void zoneWhereItIs(int hour) {
		int utcHour = Calendar.getInstance(TimeZone.getTimeZone("UTC")).get(Calendar.HOUR_OF_DAY);
		// The offset is a whole number of hours from -12 to +11. Example: UTC hour 20 with target
		// 15 gives floorMod(7, 24) - 12 = -5, so GMT-05:00; UTC hour 2 gives floorMod(25, 24) - 12
		// = -11, and 2 - 11 wraps to 15 on the previous day.
		int offset = Math.floorMod(hour - utcHour + 12, 24) - 12;
		// %+03d always writes the sign and two digits, e.g. "GMT-05:00", a form TimeZone accepts.
		TimeZone.setDefault(TimeZone.getTimeZone(String.format(Locale.US, "GMT%+03d:00", offset)));
	}

	@After
	public void tearDown() {
		TimeZone.setDefault(zone);
	}

	/**
	 * Starts the dream as the system does: the service, then what DreamService.attach sets up (a DreamActivity
	 * hands its window to the dream; once that window is attached the dream gets onAttachedToWindow, then
	 * onDreamingStarted).
	 */
	private NsiDayDream startDream() {
		NsiDayDream dream = Robolectric.buildService(NsiDayDream.class).create().get();
		ActivityController<Activity> host = Robolectric.buildActivity(Activity.class).create();
		// The private field and method names must exist in the DreamService of the emulated
		// Android version, or ReflectionHelpers throws.
		ReflectionHelpers.setField(DreamService.class, dream, "mDispatchAfterOnAttachedToWindow",
				(Runnable) dream::onDreamingStarted);
		ReflectionHelpers.callInstanceMethod(DreamService.class, dream, "onWindowCreated",
				ClassParameter.from(Window.class, host.get().getWindow()));
		// visible() attaches the host's window, the step that sets off both dream callbacks.
		host.start().resume().visible();
		return dream;
	}

	private static String text(NsiDayDream dream, int id) {
		return ((TextView) dream.findViewById(id)).getText().toString();
	}

	private static int image(NsiDayDream dream, int id) {
		// Compares by the resource id the ImageView's drawable was loaded from, as Robolectric
		// records it.
		return shadowOf(((ImageView) dream.findViewById(id)).getDrawable()).getCreatedFromResId();
	}

	private static String hour(int field) {
		// Zero-padded to two digits in the default zone, e.g. 9 becomes "09".
		return String.format(Locale.US, "%02d", Calendar.getInstance().get(field));
	}

	@Test
	public void dreamShowsClockSignalWifiAndBattery() {
		NsiDayDream dream = startDream();
		// a signal reading arrives: LTE, RSRP -100 dBm
		CellSignalStrength lte = CellSignalStrengthLteBuilder.newBuilder().setRsrp(-100).build();
		shadowOf(app.getSystemService(TelephonyManager.class)).setSignalStrength(
				SignalStrengthBuilder.newBuilder().setCellSignalStrengths(Collections.singletonList(lte)).build());
		// Lets the signal callback and other posted work run.
		shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(1));

		assertEquals(hour(Calendar.HOUR_OF_DAY), text(dream, R.id.textview_dd_hh));
		String weekday = new DateFormatSymbols().getWeekdays()[Calendar.getInstance().get(Calendar.DAY_OF_WEEK)];
		assertTrue(text(dream, R.id.textview_dd_date).startsWith(weekday + ", "));
		assertEquals(View.VISIBLE, dream.findViewById(R.id.framelayout_dd_text_01).getVisibility());
		assertEquals("Telekom", text(dream, R.id.textview_dd_mobile_net_op));
		assertEquals("LTE 4G", text(dream, R.id.textview_dd_mobile_net_type));
		// The expected 40 equals -100 + 140.
		assertEquals("-100 * 40 ASU", text(dream, R.id.textview_dd_mobile_dbm));
		assertEquals(R.drawable.w10_blue, image(dream, R.id.imageview_daydream_mobile_balken));
		assertEquals("HomeNet", text(dream, R.id.textview_dd_wifi_ssid));
		assertEquals("54 Mbps", text(dream, R.id.textview_dd_wifi_speed));
		assertEquals("-60 * 26 ASU", text(dream, R.id.textview_dd_wifi_dbm));
		assertEquals(R.drawable.w11_blue, image(dream, R.id.imageview_daydream_wifi_balken));
		assertEquals("Battery: 80%", text(dream, R.id.textview_levelpercent_2));
		assertEquals(R.drawable.battery_11, image(dream, R.id.imageview_batterie));
	}

	@Test
	public void settingsTurn24HoursOffAndTheDreamFollows() throws Exception {
		// the settings screen the dream's metadata names
		ServiceInfo service = app.getPackageManager().getServiceInfo(new ComponentName(app, NsiDayDream.class),
				PackageManager.GET_META_DATA);
		assertEquals(new ComponentName(app, NsiDayDreamSettings.class),
				DreamService.getDreamMetadata(app, service).settingsActivity);
		NsiDayDreamSettings settings = Robolectric.buildActivity(NsiDayDreamSettings.class).setup().get();
		// A single click on the toggle; the "12" checked later shows that the 24-hour clock ended
		// up off.
		settings.findViewById(R.id.togglebutton_24h).performClick();
		settings.findViewById(R.id.button_back).performClick();
		// Runs the work posted by the back button before isFinishing is checked.
		shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(300));
		assertTrue(settings.isFinishing());

		// midnight, where a 12-hour clock shows 12
		zoneWhereItIs(0);
		// Started only after the settings change; a 24-hour clock would show "00" here.
		NsiDayDream dream = startDream();
		shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(1));
		assertEquals("12", text(dream, R.id.textview_dd_hh));
	}

	@Test
	public void batteryDetailsStayAfterTurningTheScreen() {
		NsiDayDreamSettings settings = Robolectric.buildActivity(NsiDayDreamSettings.class).setup().get();
		settings.findViewById(R.id.togglebutton_battery_info).performClick();
		NsiDayDream dream = startDream();
		// The voltage is checked before rotating too, so the later check shows that it was kept.
		assertEquals("4000.0 mV", text(dream, R.id.textview_volt));

		RuntimeEnvironment.setQualifiers("+land");
		// The new configuration is passed to the dream by hand after the qualifier change.
		dream.onConfigurationChanged(dream.getResources().getConfiguration());
		assertEquals("80%", text(dream, R.id.textview_levelpercent));
		// 77 is 25 * 9 / 5 + 32.
		assertEquals("25.0\u00B0C (77\u00B0F)", text(dream, R.id.textview_type));
		assertEquals("4000.0 mV", text(dream, R.id.textview_volt));
		assertEquals("Discharging", text(dream, R.id.textview_charging_status));
	}
}
