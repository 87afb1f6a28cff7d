/*
 * Robolectric tests for the 1x1, 2x1 and 2x2 WiFi widgets. Each test places a widget through
 * ShadowAppWidgetManager and confirms it in its setup screen, which stores choices in a per-widget
 * preference file. MyWifiWidgetJobService is then run once, and the tests check the texts and
 * images in the widget's views. setUp fakes a connected WiFi network that every test shares, and
 * tap follows a touch up to the view that handles it. Results are read from the shadows only after
 * the main looper has been idled, because the screens and the job post their work instead of doing
 * it at once.
 */
package de.melvono.huawei_telnet2;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.Manifest;
import android.app.Activity;
import android.app.Application;
import android.app.Dialog;
import android.app.job.JobInfo;
import android.app.job.JobScheduler;
import android.appwidget.AppWidgetManager;
import android.content.ComponentName;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.SharedPreferences;
import android.net.ConnectivityManager;
import android.net.DhcpInfo;
import android.net.NetworkInfo;
import android.net.wifi.WifiInfo;
import android.net.wifi.WifiManager;
import android.os.Looper;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;
import android.widget.ToggleButton;

import androidx.appcompat.app.AlertDialog;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowActivity;
import org.robolectric.shadows.ShadowAppWidgetManager;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowNetworkInfo;
import org.robolectric.shadows.ShadowWifiInfo;

import java.time.Duration;

/**
 * WiFi widgets 1x1, 2x1, 2x2: placed through their setup screens, redrawn by MyWifiWidgetJobService,
 * taps, and the 2x2 WiFi switch.
 */
@RunWith(RobolectricTestRunner.class)
public class WifiWidgetTest {

	private Application app;
	private WifiManager wifiManager;
	private ShadowAppWidgetManager widgets;

	@Before
	public void setUp() {
		// Robolectric gives each test a fresh application, so these fields are set again before
		// every test.
		app = RuntimeEnvironment.getApplication();
		wifiManager = (WifiManager) app.getSystemService(Context.WIFI_SERVICE);
		widgets = shadowOf(AppWidgetManager.getInstance(app));
		// Each full update is rebuilt from its own views, as a home screen does after a restart.
		widgets.setAlwaysRecreateViewsDuringUpdate(true);
		// Connected to "HomeNet" on 2437 MHz (channel 6), 192.168.1.23, 72 Mbps.
		setRssi(-45);
		DhcpInfo dhcp = new DhcpInfo();
		// The lowest byte holds the first octet, so reading the bytes from low to high gives 192,
		// 168, 1, 23. The 2x1 and 2x2 tests expect exactly that order in the IP text.
		dhcp.ipAddress = (23 << 24) | (1 << 16) | (168 << 8) | 192;
		shadowOf(wifiManager).setDhcpInfo(dhcp);
		NetworkInfo wifi = ShadowNetworkInfo.newInstance(NetworkInfo.DetailedState.CONNECTED,
				ConnectivityManager.TYPE_WIFI, 0, true, NetworkInfo.State.CONNECTED);
		ConnectivityManager cm = (ConnectivityManager) app.getSystemService(Context.CONNECTIVITY_SERVICE);
		// The WiFi entry is registered both by type and as the active network, so code asking
		// either way sees a connected WiFi.
		shadowOf(cm).setNetworkInfo(ConnectivityManager.TYPE_WIFI, wifi);
		shadowOf(cm).setActiveNetworkInfo(wifi);
	}

	/**
	 * Builds a new WifiInfo on each call and keeps SSID, link speed and frequency fixed, so a test
	 * can change only the signal level before running the job again.
	 */
	private void setRssi(int rssi) {
		WifiInfo info = ShadowWifiInfo.newInstance();
		shadowOf(info).setSSID("HomeNet");
		shadowOf(info).setRssi(rssi);
		shadowOf(info).setLinkSpeed(72);
		shadowOf(info).setFrequency(2437);
		shadowOf(wifiManager).setConnectionInfo(info);
	}

	private void grantLocation() {
		// The background-location grant is included with fine and coarse location.
		shadowOf(app).grantPermissions(Manifest.permission.ACCESS_FINE_LOCATION,
				Manifest.permission.ACCESS_COARSE_LOCATION, Manifest.permission.ACCESS_BACKGROUND_LOCATION);
	}

	/** The host opens the setup screen for a new widget id. */
	private <T extends Activity> ActivityController<T> openSetup(Class<T> setup, int widgetId) {
		// The widget id travels in EXTRA_APPWIDGET_ID, as a home screen sends it. setup() runs
		// create, start and resume before the screen is returned.
		Intent intent = new Intent(app, setup).putExtra(AppWidgetManager.EXTRA_APPWIDGET_ID, widgetId);
		return Robolectric.buildActivity(setup, intent).setup();
	}

	/** Presses OK and lets the delayed finish run; the host keeps the widget only on RESULT_OK. */
	private void pressOk(Activity activity, int widgetId) {
		activity.findViewById(R.id.okconfig).performClick();
		// 600 ms must cover the screen's delayed finish; if the finish came later, isFinishing and
		// the result checks below would fail.
		shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(600));
		assertTrue(activity.isFinishing());
		assertEquals(Activity.RESULT_OK, shadowOf(activity).getResultCode());
		// -1 is only the fallback for a missing extra, so the assertion also fails when the result
		// intent carries no id.
		assertEquals(widgetId, shadowOf(activity).getResultIntent().getIntExtra(AppWidgetManager.EXTRA_APPWIDGET_ID, -1));
	}

	/** The system runs the widget job once. */
	private void runJob() {
		MyWifiWidgetJobService job = Robolectric.buildService(MyWifiWidgetJobService.class).create().get();
		// A false return from onStartJob tells the scheduler that no work is still running. Idling
		// the main looper then lets widget updates posted by the job reach the views.
		assertFalse(job.onStartJob(null));
		shadowOf(Looper.getMainLooper()).idle();
	}

	private static String text(View widget, int id) {
		return ((TextView) widget.findViewById(id)).getText().toString();
	}

	private static int image(View widget, int id) {
		// Robolectric records the resource id a drawable was created from, which lets the test
		// compare it with R.drawable constants.
		return shadowOf(((ImageView) widget.findViewById(id)).getDrawable()).getCreatedFromResId();
	}

	private Intent tap(int widgetId, int viewId) {
		// A touch goes to the nearest view that handles clicks.
		View view = widgets.getViewFor(widgetId).findViewById(viewId);
		while (!view.hasOnClickListeners()) view = (View) view.getParent();
		view.performClick();
		shadowOf(Looper.getMainLooper()).idle();
		// getNextStartedActivity removes the intent it returns, so each tap sees only what it
		// started. It gives null when the tap started no activity, as with the 2x2 WiFi switch.
		return shadowOf(app).getNextStartedActivity();
	}

	@Test
	public void wifi1x1_permissionOkDrawsBarsAndFollowsJob() {
		// createWidget adds the widget to the fake host and gives back its id, which the setup
		// screen, the tap helper and getViewFor all use.
		int id = widgets.createWidget(MyWidgetProviderWifi11.class, R.layout.widgetlayout_wifi_1x1);
		WidgetConfigWiFi11 setup = openSetup(WidgetConfigWiFi11.class, id).get();
		((ToggleButton) setup.findViewById(R.id.togglebutton_dbm_percent)).setChecked(true);

		// OK without location: the screen asks, the user agrees and the system grants.
		setup.findViewById(R.id.okconfig).performClick();
		// The same 600 ms wait as in pressOk; here the location dialog has to appear first.
		shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(600));
		Dialog ask = ShadowDialog.getLatestDialog();
		((AlertDialog) ask).getButton(DialogInterface.BUTTON_POSITIVE).performClick();
		shadowOf(Looper.getMainLooper()).idle();
		ShadowActivity.PermissionsRequest request = shadowOf(setup).getLastRequestedPermission();
		grantLocation();
		// Robolectric records the permission request but does not answer it, so the test calls the
		// callback itself. 0 is PERMISSION_GRANTED, and grantLocation runs first so that any
		// permission check inside the callback passes.
		setup.onRequestPermissionsResult(request.requestCode, request.requestedPermissions, new int[] {0, 0, 0});
		shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(600));
		assertEquals(Activity.RESULT_OK, shadowOf(setup).getResultCode());
		SharedPreferences prefs = app.getSharedPreferences("preffilewifi11", Context.MODE_PRIVATE);
		assertTrue(prefs.getBoolean("PERCENT", false));
		// PERCENT comes from the toggle switched on above.
		assertEquals(1, prefs.getInt("ImageErklaerung", 0));

		// -45 dBm: (-45+113)/2 = 34, 34*100/41 = 82 %, top bar image.
		View widget = widgets.getViewFor(id);
		assertEquals("-45 dBm", text(widget, R.id.text_wifi_dbm_1x1));
		assertEquals(" 82%", text(widget, R.id.text_wifi_dbm_prozent_1x1));
		assertEquals(R.drawable.w15_blue, image(widget, R.id.image_widget_wifi_1x1));

		// The percentage is not asserted for -70; only the dBm text and a lower bar image are
		// checked after the job redraws.
		setRssi(-70);
		runJob();
		widget = widgets.getViewFor(id);
		assertEquals("-70 dBm", text(widget, R.id.text_wifi_dbm_1x1));
		assertEquals(R.drawable.w07_blue, image(widget, R.id.image_widget_wifi_1x1));

		Intent main = tap(id, R.id.buttonmain_wifi_1x1);
		assertEquals(TelnetActivity.class.getName(), main.getComponent().getClassName());
		// TelnetActivityTest shows that this extra opens the pager on its WiFi page.
		assertTrue(main.getBooleanExtra("FROMWIFIWIDGET", false));
		Intent prefsTap = tap(id, R.id.buttonprefs_wifi_1x1);
		assertEquals(WidgetConfigWiFi11.class.getName(), prefsTap.getComponent().getClassName());
		// The settings button reopens the same setup class, marked by FROMPROVIDER.
		assertTrue(prefsTap.getBooleanExtra("FROMPROVIDER", false));
	}

	@Test
	public void wifi2x1_showsChosenInfoAndChannelFromJob() {
		// Location is granted before OK here, so pressOk can expect the result straight away
		// without the permission dialog.
		grantLocation();
		int id = widgets.createWidget(MyWidgetProviderWifi21.class, R.layout.widgetlayout_wifi_2x1);
		WidgetConfigWiFi21 setup = openSetup(WidgetConfigWiFi21.class, id).get();
		((ToggleButton) setup.findViewById(R.id.togglebutton_dbm_percent)).setChecked(true);
		((ToggleButton) setup.findViewById(R.id.togglebutton_ip)).setChecked(true);
		((ToggleButton) setup.findViewById(R.id.togglebutton_speed)).setChecked(false);
		((ToggleButton) setup.findViewById(R.id.togglebutton_channel)).setChecked(true);
		pressOk(setup, id);
		// Only SHOW_CHANNEL is read back from the preferences; the other choices are checked
		// through the widget's texts.
		assertTrue(app.getSharedPreferences("preffilewifi21", Context.MODE_PRIVATE).getBoolean("SHOW_CHANNEL", false));

		runJob();
		View widget = widgets.getViewFor(id);
		// The 2x1 widget joins dBm and percent with " * ", while the 2x2 widget below puts the
		// percent in brackets.
		assertEquals("-45 dBm * 82%", text(widget, R.id.text_wfi_dbm));
		assertEquals("HomeNet", text(widget, R.id.text_ssid));
		assertEquals("IP: 192.168.1.23", text(widget, R.id.text_ip));
		assertEquals("Channel: 6", text(widget, R.id.text_wifi_channel));
		// Speed was switched off and frequency never switched on, so both views are hidden rather
		// than left empty.
		assertEquals(View.GONE, widget.findViewById(R.id.text_link_spped).getVisibility());
		assertEquals(View.GONE, widget.findViewById(R.id.text_wifi_frequency).getVisibility());
		assertEquals(R.drawable.w15_blue, image(widget, R.id.image_widget));

		assertEquals(TelnetActivity.class.getName(), tap(id, R.id.buttonwidgetmain).getComponent().getClassName());
		assertEquals(WidgetConfigWiFi21.class.getName(), tap(id, R.id.buttonwidgetprefs).getComponent().getClassName());
	}

	@Test
	public void wifi2x2_showsSpeedChannelFrequencyFromJob() {
		grantLocation();
		int id = widgets.createWidget(MyWidgetProviderWifi22.class, R.layout.widgetlayout_wifi_2x2);
		WidgetConfigWiFi22 setup = openSetup(WidgetConfigWiFi22.class, id).get();
		((ToggleButton) setup.findViewById(R.id.togglebutton_dbm_percent)).setChecked(true);
		((ToggleButton) setup.findViewById(R.id.togglebutton_channel)).setChecked(true);
		((ToggleButton) setup.findViewById(R.id.togglebutton_frequency)).setChecked(true);
		// Picks the second background style, which is stored as WhichWidgetStyle 2 and drawn as
		// wifiwidgetback_2_2x2.
		setup.findViewById(R.id.radio2).performClick();
		pressOk(setup, id);
		assertEquals(2, app.getSharedPreferences("preffilewifi22", Context.MODE_PRIVATE).getInt("WhichWidgetStyle", 0));

		runJob();
		View widget = widgets.getViewFor(id);
		assertEquals("-45 dBm (82%)", text(widget, R.id.text_wifi_dbm));
		assertEquals("HomeNet", text(widget, R.id.text_ssid));
		assertEquals("IP: 192.168.1.23", text(widget, R.id.text_ip));
		assertEquals("Speed: 72 Mbps", text(widget, R.id.text_link_spped));
		assertEquals("Channel: 6", text(widget, R.id.text_wifi_channel));
		// 2437 MHz appears here as the raw frequency, and as channel 6 in the channel line above.
		assertEquals("Frequency: 2437", text(widget, R.id.text_wifi_frequency));
		assertEquals(R.drawable.wifiwidgetback_2_2x2, image(widget, R.id.imageviewback_wifi_2x2));

		assertEquals(TelnetActivity.class.getName(), tap(id, R.id.buttonwidgetmain).getComponent().getClassName());
		assertEquals(WidgetConfigWiFi22.class.getName(), tap(id, R.id.buttonwidgetprefs).getComponent().getClassName());
	}

	@Test
	public void wifi2x2_buttonTogglesWifi() {
		// No setup screen is opened and no permission is granted; the switch works on a widget
		// fresh from createWidget, with WiFi on from the start.
		int id = widgets.createWidget(MyWidgetProviderWifi22.class, R.layout.widgetlayout_wifi_2x2);
		assertTrue(wifiManager.isWifiEnabled());

		// Toggling WiFi starts no activity, so tap returns null. The button's image then changes
		// to the off icon.
		assertNull(tap(id, R.id.buttonwidgetwifi_on_off));
		assertFalse(wifiManager.isWifiEnabled());
		assertEquals(R.drawable.wlan_off, image(widgets.getViewFor(id), R.id.image_wifi_signal));

		// A second tap on the same button turns WiFi back on.
		tap(id, R.id.buttonwidgetwifi_on_off);
		assertTrue(wifiManager.isWifiEnabled());
	}

	@Test
	public void wifiJobWithoutWidgetsStopsOnlyItsOwnJob() {
		JobScheduler scheduler = (JobScheduler) app.getSystemService(Context.JOB_SCHEDULER_SERVICE);
		MyWifiWidgetJobService.schedule(app);
		// The mobile widgets' job (id 102) is pending as well.
		scheduler.schedule(new JobInfo.Builder(102, new ComponentName(app, MyMobileWidgetJobService.class))
				.setOverrideDeadline(10000).build());

		runJob();
		// After the run with no WiFi widgets placed, the WiFi job's pending entry is gone while
		// the mobile widgets' job stays queued.
		assertNull(scheduler.getPendingJob(101));
		assertNotNull(scheduler.getPendingJob(102));
	}
}
