/*
 * Checks three pages of TelnetActivity against what Robolectric's shadows report: the WiFi page,
 * the system-info page and the signal-booster page. connectWifi fills the shadow WifiManager and
 * ConnectivityManager with one connected network and starts a local HTTP server whose URL replaces
 * both external-IP settings. startOnPage builds the activity, switches its static ViewPager to a
 * page and drains the main looper; timed behaviour is then driven by advancing the main looper
 * clock with idle. Readings come back through the static root views the activity exposes, and
 * after each test the server is stopped and the static distance unit is reset.
 */
package de.melvono.huawei_telnet2;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.content.pm.PackageManager;
import android.graphics.Point;
import android.net.ConnectivityManager;
import android.net.DhcpInfo;
import android.net.NetworkInfo;
import android.net.wifi.ScanResult;
import android.net.wifi.WifiInfo;
import android.net.wifi.WifiManager;
import android.os.BatteryManager;
import android.os.Build;
import android.os.Looper;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.swiperefreshlayout.widget.SwipeRefreshLayout;

import com.sun.net.httpserver.HttpServer;

import org.junit.After;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowChoreographer;
import org.robolectric.shadows.ShadowNetworkInfo;
import org.robolectric.shadows.ShadowPausedAsyncTask;
import org.robolectric.shadows.ShadowScanResult;
import org.robolectric.shadows.ShadowWifiInfo;

import java.lang.reflect.Field;
import java.nio.file.Files;
import java.nio.file.Path;
import java.time.Duration;
import java.util.ArrayList;
import java.util.Collections;
import java.util.List;

import stubserver.StubServer;

/**
 * The WiFi, system-info and signal-booster pages of TelnetActivity, on what Robolectric's shadows report.
 */
@RunWith(RobolectricTestRunner.class)
public class PagesTest {

	/**
	 * Set only by connectWifi; stopped after the test when it was started.
	 */
	private HttpServer server = null;

	@After
	public void stopServer() {
		// stop(0) shuts the server down without waiting for open exchanges.
		if (server != null) server.stop(0);
		// loadSettings keeps the last unit when the setting is missing
		TelnetActivity.DISTANCE = StorageMobileService.METER;
	}

	@Test
	public void wifiPageShowsConnectedNetwork() throws Exception {
		connectWifi(-60);
		// Page 1 is the WiFi page.
		startOnPage(1);
		View root = TelnetActivity.rootViewWlan;

		assertEquals("HomeNet", text(root, R.id.textview_wifi_ssid));
		assertEquals("00:04:0e:12:34:56", text(root, R.id.textview_wifi_bssid));
		assertEquals("AVM", text(root, R.id.textview_wifi_manufacturer));
		assertEquals("144 Mbps", text(root, R.id.textview_wifi_speed));
		// Only the prefix is checked, so the page may append more after the address.
		assertTrue(text(root, R.id.textview_wifi_ip).startsWith("192.168.178.20"));
		assertEquals("255.255.255.0", text(root, R.id.textview_wifi_netmask));
		assertEquals("192.168.178.1", text(root, R.id.textview_wifi_gateway));
		// The DHCP field shows serverAddress, which connectWifi set to the gateway's address.
		assertEquals("192.168.178.1", text(root, R.id.textview_wifi_dhcp));
		assertEquals("9.9.9.9", text(root, R.id.textview_wifi_dns1));
		// the stand-in answers the caller's address for both services; the mobile page reads it as EXTERNE_IP
		String external = "127.0.0.1 (IPv4)\n127.0.0.1 (IPv6)";
		assertEquals(external, text(root, R.id.textview_wifi_external_ip));
		// The WiFi page also stores the same text under EXTERNE_IP in the nsi_preffile
		// preferences.
		assertEquals(external, prefs().getString("EXTERNE_IP", null));

		// the timer draws the graph each second and scans on its fourth tick
		idle(5);
		// Five seconds cover the fourth tick with one to spare, so the scan-based fields below are
		// already filled.
		assertEquals("-60 dBm", text(root, R.id.textview_wifi_strength));
		// Channel 6 follows from 2437 MHz: (2437 - 2407) / 5 = 6 in the 2.4 GHz band.
		assertEquals("6", text(root, R.id.textview_wifi_channel));
		assertEquals("2437 MHz", text(root, R.id.textview_wifi_frequency));
		assertEquals("[WPA2-PSK-CCMP][ESS]", text(root, R.id.textview_wifi_capabilities));
		assertEquals("12.32 m", text(root, R.id.textview_wifi_distance));
		assertNotNull(((ImageView) root.findViewById(R.id.imageview_wifi_drawable)).getDrawable());
		// Percent and average are equal because every tick saw the same -60 dBm.
		assertEquals("Percent: 63%", text(root, R.id.textview_wifi_percent));
		assertEquals("Average: 63%", text(root, R.id.textview_wifi_percentdu));

		// a tap shows the gauge and keeps the choice
		root.findViewById(R.id.framelayout_pageone_wlan).performClick();
		idle(3);
		// After three seconds, the gauge choice is stored under WLANSKALA and the gauge shows the
		// bare dBm value.
		assertTrue(prefs().getBoolean("WLANSKALA", false));
		assertEquals(View.VISIBLE, root.findViewById(R.id.framelayout_pagetwo_wlan).getVisibility());
		assertEquals("-60", text(root, R.id.textview_dbm_wlan));

		// pull to refresh blanks the page and fills it again
		SwipeRefreshLayout swipe = root.findViewById(R.id.swipe_wifi);
		// SwipeRefreshLayout has no public call that fires its listener, so the private mListener
		// field is read and invoked directly.
		Field listener = SwipeRefreshLayout.class.getDeclaredField("mListener");
		listener.setAccessible(true);
		((SwipeRefreshLayout.OnRefreshListener) listener.get(swipe)).onRefresh();
		// Refresh blanks the fields to a single space at once; one second later they are filled
		// again.
		assertEquals(" ", text(root, R.id.textview_wifi_ssid));
		idle(1);
		assertEquals("HomeNet", text(root, R.id.textview_wifi_ssid));
		assertEquals(external, text(root, R.id.textview_wifi_external_ip));
	}

	@Test
	public void wifiMilesAndOnlyIPv6Address() throws Exception {
		// Written before the activity starts, so the setting is loaded when the page is created.
		prefs().edit().putInt("DISTANCE", StorageMobileService.MILES).commit();
		connectWifi(-90);
		// nothing listens there, so only the IPv6 request answers
		prefs().edit().putString("EXTERNAL_IP_URL", "http://127.0.0.1:9/").commit();
		startOnPage(1);
		assertEquals("127.0.0.1 (IPv6)", text(TelnetActivity.rootViewWlan, R.id.textview_wifi_external_ip));
		// Two seconds let the timer fill the distance: 389.62 m / 1609.344 m per mile ≈ 0.242,
		// shown with two decimals as 0.24 mi.
		idle(2);
		// 389.62 m
		assertEquals("0.24 mi", text(TelnetActivity.rootViewWlan, R.id.textview_wifi_distance));
	}

	@Test
	public void systemInfoPageFillsFromHost() {
		Host.prepare();
		Context app = RuntimeEnvironment.getApplication();
		// Battery temperature is in tenths of a degree: 312 gives 31.2°C, and 31.2 × 9/5 + 32 =
		// 88.16, shown as 88.2°F; voltage 4100 is shown as 4100.0 mV.
		app.sendStickyBroadcast(new Intent(Intent.ACTION_BATTERY_CHANGED)
				.putExtra(BatteryManager.EXTRA_LEVEL, 73)
				.putExtra(BatteryManager.EXTRA_TEMPERATURE, 312)
				.putExtra(BatteryManager.EXTRA_VOLTAGE, 4100)
				.putExtra(BatteryManager.EXTRA_TECHNOLOGY, "Li-ion")
				.putExtra(BatteryManager.EXTRA_STATUS, BatteryManager.BATTERY_STATUS_CHARGING)
				.putExtra(BatteryManager.EXTRA_PLUGGED, BatteryManager.BATTERY_PLUGGED_USB));
		// Both Bluetooth features are reported present, so the page prints the two "available"
		// texts.
		shadowOf(app.getPackageManager()).setSystemFeature(PackageManager.FEATURE_BLUETOOTH, true);
		shadowOf(app.getPackageManager()).setSystemFeature(PackageManager.FEATURE_BLUETOOTH_LE, true);
		// Page 3 is the system-info page; one second of idling lets it fill.
		ActivityController<TelnetActivity> controller = startOnPage(3);
		TelnetActivity activity = controller.get();
		idle(1);
		View root = TelnetActivity.rootViewSystemInfo;

		assertEquals(Build.MANUFACTURER, text(root, R.id.text_tablet_0001a));
		assertEquals(Build.BRAND, text(root, R.id.text_tablet_0002a));
		assertTrue(text(root, R.id.text_tablet_0004a).endsWith(" - SDK " + Build.VERSION.SDK_INT));
		assertEquals(Build.FINGERPRINT, text(root, R.id.text_tablet_0009a));
		Point size = new Point();
		activity.getWindowManager().getDefaultDisplay().getRealSize(size);
		// The expected width and height come from the display's real size.
		assertEquals(size.x + " pixels", text(root, R.id.textview_screen_width));
		assertEquals(size.y + " pixels", text(root, R.id.textview_screen_heigth));
		assertEquals(Build.CPU_ABI, text(root, R.id.text_tablet_0008a));
		assertTrue(text(root, R.id.text_tablet_cpuanzahl).matches("\\d+"));
		// Uptime is checked by its format only: a day count, then hours, minutes and seconds with
		// two digits each.
		assertTrue(text(root, R.id.text_tablet_0012a).matches("\\d+ days \\d\\d:\\d\\d:\\d\\d"));
		assertTrue(text(root, R.id.text_tablet_0013a).length() > 0);
		// the host counts no traffic: WiFi is unsupported too, not the difference of two unsupported counts
		assertEquals(app.getString(R.string.str_on_this_device_unsupported), text(root, R.id.text_tablet_0015a));
		assertEquals("31.2\u00b0C (88.2\u00b0F)", text(root, R.id.text_tablet_0018a));
		assertEquals("4100.0 mV", text(root, R.id.text_tablet_0019a));
		assertEquals("Li-ion", text(root, R.id.text_tablet_0020a));
		// Status charging and plug USB combine into one text.
		assertEquals("Charging (USB)", text(root, R.id.text_tablet_0021a));
		CircularProgressBar battery = root.findViewById(R.id.circularprogressbar_battery_01);
		assertEquals(73, battery.getProgress());
		assertEquals("73%", battery.getTitle());
		assertEquals("Bluetooth available", text(root, R.id.text_bluetooth));
		assertEquals("Bluetooth LE available", text(root, R.id.text_bluetooth_le));
		// the next resume reads the new level
		app.sendStickyBroadcast(new Intent(Intent.ACTION_BATTERY_CHANGED).putExtra(BatteryManager.EXTRA_LEVEL, 35));
		// Pausing and resuming re-reads the sticky battery broadcast, which now holds level 35.
		controller.pause().resume();
		assertEquals(35, battery.getProgress());
		assertEquals("35%", battery.getTitle());
	}

	@Test
	public void signalBoosterRunsToTheEnd() {
		Host.prepare();
		TelnetActivity activity = startOnPage(4).get();
		idle(3);
		// Page 4 is the signal booster; after three seconds its fl_image overlay is hidden.
		assertEquals(View.GONE, TelnetActivity.fl_image.getVisibility());

		WifiManager wifi = (WifiManager) activity.getSystemService(Context.WIFI_SERVICE);
		ImageView picture = activity.findViewById(R.id.imageview_start);
		// frames come with the clock, so the ring runs as long as the run and not at once
		ShadowChoreographer.setPaused(true);
		activity.findViewById(R.id.button_start).performClick();
		// Samples 40 times every 500 ms, 20 s of clock in all, and records a picture id only when
		// it differs from the last one kept, so the list holds the sequence of pictures shown.
		List<Integer> pictures = new ArrayList<Integer>();
		boolean wifiWentOff = false;
		// the longest run is 17 s, its last picture 1.5 s after the end
		for (int i = 0; i < 40; i++) {
			shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(500));
			int id = shadowOf(picture.getDrawable()).getCreatedFromResId();
			if (pictures.isEmpty() || pictures.get(pictures.size() - 1) != id) pictures.add(id);
			// Becomes true if WiFi was off at any sample during the run.
			wifiWentOff |= !wifi.isWifiEnabled();
		}
		// Six pictures in order, then back to the first one.
		assertEquals(List.of(R.drawable.pic_01, R.drawable.pic_02, R.drawable.pic_03, R.drawable.pic_04, R.drawable.pic_05,
				R.drawable.pic_06, R.drawable.pic_01), pictures);
		assertTrue(wifiWentOff);
		// WiFi is on again once the run has ended.
		assertTrue(wifi.isWifiEnabled());
		CircularProgressBar ring = activity.findViewById(R.id.circularprogressbar_01);
		// The ring ends full, at 100 with the title "100%".
		assertEquals(100, ring.getProgress());
		assertEquals("100%", ring.getTitle());
	}

	/** Starts the stand-in IP service and reports a connected WiFi network with the given RSSI. */
	private void connectWifi(int rssi) throws Exception {
		Host.prepare();
		// An empty temporary CSV file is handed to the server as its tower data and deleted when
		// the JVM exits.
		Path towers = Files.createTempFile("towers", ".csv");
		towers.toFile().deleteOnExit();
		// Port 0 is passed, and the port actually used is read back from the server's address.
		server = StubServer.start(0, towers);
		String stub = "http://127.0.0.1:" + server.getAddress().getPort() + "/";
		// Both external-IP settings point at the local server; tests may override one of them
		// afterwards.
		prefs().edit().putString("EXTERNAL_IP_URL", stub).putString("EXTERNAL_IP6_URL", stub).commit();
		// GetExternalIP runs its request at once; its result still comes through the main looper
		ShadowPausedAsyncTask.overrideExecutor(Runnable::run);

		Context app = RuntimeEnvironment.getApplication();
		WifiManager wifi = (WifiManager) app.getSystemService(Context.WIFI_SERVICE);
		// The connection info supplies SSID, BSSID, RSSI, link speed and frequency for the page's
		// first fields.
		WifiInfo info = ShadowWifiInfo.newInstance();
		shadowOf(info).setSSID("HomeNet");
		shadowOf(info).setBSSID("00:04:0e:12:34:56");
		shadowOf(info).setRssi(rssi);
		shadowOf(info).setLinkSpeed(144);
		shadowOf(info).setFrequency(2437);
		shadowOf(wifi).setConnectionInfo(info);
		DhcpInfo dhcp = new DhcpInfo();
		// Addresses are packed by ip in the byte order DhcpInfo uses.
		dhcp.ipAddress = ip(192, 168, 178, 20);
		dhcp.netmask = ip(255, 255, 255, 0);
		dhcp.gateway = ip(192, 168, 178, 1);
		dhcp.serverAddress = ip(192, 168, 178, 1);
		dhcp.dns1 = ip(9, 9, 9, 9);
		dhcp.leaseDuration = 3725;
		shadowOf(wifi).setDhcpInfo(dhcp);
		// The scan result repeats the connected network's SSID, BSSID, RSSI and frequency and adds
		// the capabilities string the page shows.
		ScanResult scan = ShadowScanResult.newInstance("HomeNet", "00:04:0e:12:34:56", "[WPA2-PSK-CCMP][ESS]", rssi, 2437);
		scan.channelWidth = ScanResult.CHANNEL_WIDTH_20MHZ;
		shadowOf(wifi).setScanResults(Collections.singletonList(scan));

		ConnectivityManager connectivity = (ConnectivityManager) app.getSystemService(Context.CONNECTIVITY_SERVICE);
		// The network is reported as connected WiFi, both for its type and as the active network.
		NetworkInfo network = ShadowNetworkInfo.newInstance(NetworkInfo.DetailedState.CONNECTED,
				ConnectivityManager.TYPE_WIFI, 0, true, NetworkInfo.State.CONNECTED);
		shadowOf(connectivity).setNetworkInfo(ConnectivityManager.TYPE_WIFI, network);
		shadowOf(connectivity).setActiveNetworkInfo(network);
	}

	private static ActivityController<TelnetActivity> startOnPage(int page) {
		// setup runs the activity through create, start and resume.
		ActivityController<TelnetActivity> controller = Robolectric.buildActivity(TelnetActivity.class).setup();
		// Jumps to the page without smooth scrolling, then drains the main looper so the page is
		// filled before the caller reads it.
		TelnetActivity.mViewPager.setCurrentItem(page, false);
		shadowOf(Looper.getMainLooper()).idle();
		return controller;
	}

	private static SharedPreferences prefs() {
		// The same preference file the activity reads its settings from.
		return RuntimeEnvironment.getApplication().getSharedPreferences("nsi_preffile", Context.MODE_PRIVATE);
	}

	private static void idle(int seconds) {
		// Advances the main looper clock, running every task that falls due in that time.
		shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(seconds));
	}

	private static String text(View root, int id) {
		return ((TextView) root.findViewById(id)).getText().toString();
	}

	/** DhcpInfo keeps addresses with the first byte lowest. */
	private static int ip(int a, int b, int c, int d) {
		// ip(192, 168, 178, 20) puts 192 in bits 0 to 7, 168 in bits 8 to 15, 178 in bits 16 to 23
		// and 20 in bits 24 to 31.
		return a | b << 8 | c << 16 | d << 24;
	}
}
