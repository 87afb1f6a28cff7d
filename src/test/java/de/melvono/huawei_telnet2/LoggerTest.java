/*
 * Drives the loggers and the log-file browser through TelnetActivity's options menu and checks
 * what lands under external storage's NetworkSignal folder. Each test starts the main screen
 * through Host and clicks a menu id. For the services, the recorded start intent is built into a
 * ServiceController by hand, because Robolectric records service starts without running them. A
 * second click of the same item produces the stop intent. Time advances through the main looper's
 * idleFor, and log file names are read back from the preferences the services write. The mobile
 * test points the tower lookup at a local HTTP server that serves a temp file of tower lines.
 */
package de.melvono.huawei_telnet2;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.Manifest;
import android.app.AlertDialog;
import android.app.Application;
import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.content.pm.PackageInfo;
import android.location.Location;
import android.location.LocationManager;
import android.net.ConnectivityManager;
import android.net.DhcpInfo;
import android.net.NetworkInfo;
import android.net.wifi.WifiInfo;
import android.net.wifi.WifiManager;
import android.os.Environment;
import android.os.Looper;
import android.telephony.TelephonyManager;
import android.telephony.gsm.GsmCellLocation;
import android.webkit.MimeTypeMap;
import android.widget.TextView;

import com.sun.net.httpserver.HttpServer;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ServiceController;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowNetworkInfo;
import org.robolectric.shadows.ShadowScanResult;
import org.robolectric.shadows.ShadowWifiInfo;

import java.io.File;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.nio.file.Path;
import java.time.Duration;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.Collections;
import java.util.HashSet;
import java.util.List;

import stubserver.StubServer;

/** The mobile and WiFi loggers and the log-file browser, each started from TelnetActivity's menu. */
@RunWith(RobolectricTestRunner.class)
public class LoggerTest {

	/**
	 * Item ids passed to clickMenuItem; each selects one entry of TelnetActivity's options menu.
	 */
	private static final int MENU_MOBILE_LOG = 2, MENU_WIFI_LOG = 3, MENU_LOG_FILES = 4;
	private Application app;
	private SharedPreferences prefs;

	@Before
	public void setUp() {
		app = RuntimeEnvironment.getApplication();
		// The preference file holding the settings and the MYLOG_* file names the tests read back
		// after a log starts.
		prefs = app.getSharedPreferences("nsi_preffile", Context.MODE_PRIVATE);
	}

	@Test
	public void mobileLoggerWritesCsvAndKmlWithTheLookedUpTower() throws Exception {
		// By the later asserts, each line holds MCC, MNC, cell id, LAC, latitude and longitude.
		// This one matches SIM operator 26201 and LAC 1234 / cell 56789 set below, and puts the
		// tower at 52.52, 13.40.
		Path towers = Files.createTempFile("towers", ".txt");
		Files.write(towers, "262,01,56789,1234,52.52,13.40\n".getBytes(StandardCharsets.UTF_8));
		HttpServer server = StubServer.start(0, towers);
		try {
			// Written before the main screen starts, so Host.prepare keeps this address instead of
			// its port-9 default. YARD makes the KML distance label use yards.
			prefs.edit().putString("CELL_LOOKUP_URL", "http://127.0.0.1:" + server.getAddress().getPort() + "/aypi/process.php")
					.putInt("DISTANCE", StorageMobileService.YARD).commit();
			TelephonyManager telephony = app.getSystemService(TelephonyManager.class);
			shadowOf(telephony).setPhoneType(TelephonyManager.PHONE_TYPE_GSM);
			shadowOf(telephony).setSimOperator("26201");
			GsmCellLocation cell = new GsmCellLocation();
			cell.setLacAndCid(1234, 56789);
			shadowOf(telephony).setCellLocation(cell);
			TelnetActivity activity = Host.startMainScreen();

			// The first click asks for a start; the service is then created and given start id 1
			// from the recorded intent.
			shadowOf(activity).clickMenuItem(MENU_MOBILE_LOG);
			ServiceController<StorageMobileService> service = Robolectric.buildService(StorageMobileService.class,
					shadowOf(app).getNextStartedService()).create().startCommand(0, 1);
			Location here = new Location(LocationManager.GPS_PROVIDER);
			here.setLatitude(52.5);
			here.setLongitude(13.38);
			here.setAccuracy(5);
			// One GPS fix at 52.5, 13.38; the CSV rows and the KML point below carry these
			// coordinates.
			shadowOf(app.getSystemService(LocationManager.class)).simulateLocation(here);
			// read returns "" while a file is missing, so these File objects can be built before
			// the service has written anything.
			File csv = new File(logDir(), prefs.getString("MYLOG_FILENAME", null));
			File kml = new File(logDir(), prefs.getString("MYLOG_FILENAME_EARTH", null));
			// the stand-in answers on the service's own thread; the tower shows in the round after
			for (int i = 0; i < 50 && !read(kml).contains("<name>Cell tower 56789</name>"); i++) {
				// Up to 50 rounds, each 100 ms of real sleep for the lookup thread plus 5 s of
				// looper time for the service's timers. If the tower never appears the loop just
				// ends and the asserts below fail.
				Thread.sleep(100);
				shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(5));
			}
			// One more round after the tower shows, so a further row is written with the tower
			// known.
			shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(5));
			// The second click of the same item yields the stop intent, delivered as start id 2
			// before the service is destroyed.
			shadowOf(activity).clickMenuItem(MENU_MOBILE_LOG);
			service.withIntent(shadowOf(app).getNextStartedService()).startCommand(0, 2).destroy();

			int rows = 0;
			for (String line : read(csv).split("\n")) {
				// Counts only rows at the simulated fix with cell 56789 and LAC 1234. At least two
				// are required, one per timed round above.
				if (line.endsWith(",52.5,13.38,56789,0,1234")) rows++;
			}
			assertTrue(read(csv).startsWith("Counter,Date,Info,"));
			assertTrue("rows: " + rows, rows >= 2);
			String earth = read(kml);
			assertTrue(earth.startsWith("<?xml"));
			assertTrue(earth.contains("<coordinates>13.38,52.5</coordinates>"));
			assertTrue(earth.contains("<name>Cell tower 56789</name>"));
			// The line to the tower runs from 13.4,52.52 at height 0 to the own position
			// 13.38,52.5.
			assertTrue(earth.contains("<coordinates>13.4,52.52,0,13.38,52.5,0"));
			assertTrue(earth.endsWith("</Folder>\r\n</kml>\n\n"));
			float[] metres = new float[1];
			Location.distanceBetween(52.5, 13.38, 52.52, 13.40, metres);
			// The label is the metre distance times the yards-per-metre factor, cut to an int by
			// the cast; e.g. 1000.0 m gives 1093 yd.
			assertTrue(earth.contains("<value>" + (int) (metres[0] * 1.0936133f) + " yd</value>"));
		} finally {
			// Runs even when an assert fails, so no server or temp file outlives the test.
			server.stop(0);
			Files.delete(towers);
		}
	}

	@Test
	public void wifiLoggerWritesRowsAndStopEndsThem() throws Exception {
		WifiInfo info = ShadowWifiInfo.newInstance();
		shadowOf(info).setSSID("HomeNet");
		shadowOf(info).setBSSID("00:11:22:33:44:55");
		shadowOf(info).setRssi(-67);
		shadowOf(info).setLinkSpeed(144);
		shadowOf(app.getSystemService(WifiManager.class)).setConnectionInfo(info);
		shadowOf(app.getSystemService(WifiManager.class)).setDhcpInfo(new DhcpInfo());
		// the app opens on the mobile page: the WiFi page has not scanned yet in this process
		FragmentWifi.my_capabilties = null;
		FragmentWifi.net_frequenz = -1;
		// The one scan result has the connected BSSID. Its capabilities and its 5180 MHz frequency
		// are what the log header must show.
		shadowOf(app.getSystemService(WifiManager.class)).setScanResults(Collections.singletonList(
				ShadowScanResult.newInstance("HomeNet", "00:11:22:33:44:55", "[WPA2-PSK-CCMP][ESS]", -67, 5180)));
		// Marks WiFi as connected so the logger has a connection to record.
		shadowOf(app.getSystemService(ConnectivityManager.class)).setNetworkInfo(ConnectivityManager.TYPE_WIFI,
				ShadowNetworkInfo.newInstance(NetworkInfo.DetailedState.CONNECTED, ConnectivityManager.TYPE_WIFI, 0, true,
						NetworkInfo.State.CONNECTED));
		TelnetActivity activity = Host.startMainScreen();

		shadowOf(activity).clickMenuItem(MENU_WIFI_LOG);
		// Start id 1 begins logging. The following 12 s of looper time lets the service write its
		// timed rows, two by the assert below.
		ServiceController<StorageWifiService> service = Robolectric.buildService(StorageWifiService.class,
				shadowOf(app).getNextStartedService()).create().startCommand(0, 1);
		shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(12));
		shadowOf(activity).clickMenuItem(MENU_WIFI_LOG);
		// Stop intent as start id 2; the service must stop itself here, before destroy is called.
		service.withIntent(shadowOf(app).getNextStartedService()).startCommand(0, 2);
		assertTrue(shadowOf(service.get()).isStoppedBySelf());
		service.destroy();

		File csv = new File(logDir(), prefs.getString("MYLOG_WIFIFILENAME", null));
		List<String> rows = wifiRows(csv);
		assertEquals(2, rows.size());
		// First data row: counter 1, an empty column, type wifi, the SSID with the BSSID in
		// parentheses, link speed 144 and RSSI -67.
		assertTrue(rows.get(0), rows.get(0).matches("1,,wifi,.*HomeNet.* \\(00:11:22:33:44:55\\),144,-67,.*"));
		String header = read(csv);
		assertTrue(header, header.contains(app.getString(R.string.str_encryption) + " [WPA2-PSK-CCMP][ESS]"));
		// 5180 MHz is WiFi channel 36, which the header prints after the frequency.
		assertTrue(header, header.contains(app.getString(R.string.str_frequency_channel) + " 5180" + app.getString(R.string.str_mhz) + " * 36"));
		// After the stop, 30 more seconds of looper time must add no row, so the timer ended with
		// the service.
		shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(30));
		assertEquals(2, wifiRows(csv).size());
		// a phone that has made no scan answers null: the log starts with the header's "-"
		shadowOf(app.getSystemService(WifiManager.class)).setScanResults(null);
		// Starting again re-reads the scan results. Only the recorded intent is checked here; the
		// service is not run.
		shadowOf(activity).clickMenuItem(MENU_WIFI_LOG);
		Intent start = shadowOf(app).getNextStartedService();
		assertEquals("ACTION_START_FOREGROUND_SERVICE", start.getAction());
		// The start click stores the capabilities in preferences before any service runs.
		assertEquals("-", prefs.getString("MYLOG_CAPABILITIES", null));
		// without location the log stops itself at once
		shadowOf(app).denyPermissions(Manifest.permission.ACCESS_FINE_LOCATION, Manifest.permission.ACCESS_COARSE_LOCATION);
		ServiceController<StorageWifiService> denied = Robolectric.buildService(StorageWifiService.class, start).create();
		assertTrue(shadowOf(denied.get()).isStoppedBySelf());
		denied.destroy();
		shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(3));
	}

	@Test
	public void logFilesListWithSizesAndDeleteAfterConfirmation() throws Exception {
		// The expected labels match 3000 / 1024 = 2.93 cut to 2 kBytes, while 10 bytes stays in
		// Bytes.
		File csv = logFile("log_mobile_1.csv", 3000);
		File kml = logFile("log_mobile_1.kml", 10);
		TelnetActivity activity = Host.startMainScreen();

		shadowOf(activity).clickMenuItem(MENU_LOG_FILES);
		AlertDialog list = ShadowAlertDialog.getLatestAlertDialog();
		List<String> items = new ArrayList<>();
		for (CharSequence item : shadowOf(list).getItems()) items.add(item.toString());
		// Compared as sets, so the order of the list items is not checked.
		assertEquals(new HashSet<>(Arrays.asList("log_mobile_1.csv\n(2 kBytes)", "log_mobile_1.kml\n(10 Bytes)")), new HashSet<>(items));
		// Selecting the CSV item picks the file that the delete button then acts on, so selection
		// must come first.
		shadowOf(list).clickOnItem(items.indexOf("log_mobile_1.csv\n(2 kBytes)"));
		list.findViewById(R.id.button_delete).performClick();
		// Advances the looper so the confirmation dialog exists before it is fetched.
		shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(350));
		AlertDialog confirm = ShadowAlertDialog.getLatestAlertDialog();
		assertEquals(app.getString(R.string.str_delete_file) + "\nlog_mobile_1.csv",
				((TextView) confirm.findViewById(R.id.textview_title)).getText().toString());
		assertTrue(csv.exists());
		// Only Yes deletes: the CSV still existed while the confirmation was open, and the KML
		// beside it must survive.
		confirm.findViewById(R.id.button_yes).performClick();
		shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(350));
		assertFalse(csv.exists());
		assertTrue(kml.exists());
	}

	@Test
	public void logFilesOpenKmlInGoogleEarthWithTheKmlType() throws Exception {
		logFile("log_mobile_1.kml", 10);
		PackageInfo earth = new PackageInfo();
		earth.packageName = "com.google.earth";
		// Registers an installed package of that name and a MIME type for the kml extension, so
		// the open button has a type to put on its view intent.
		shadowOf(app.getPackageManager()).installPackage(earth);
		shadowOf(MimeTypeMap.getSingleton()).addExtensionMimeTypeMapping("kml", "application/vnd.google-earth.kml+xml");
		TelnetActivity activity = Host.startMainScreen();

		shadowOf(activity).clickMenuItem(MENU_LOG_FILES);
		// Drops activities started while the screen came up, so the next read returns the button's
		// intent.
		shadowOf(activity).clearNextStartedActivities();
		ShadowAlertDialog.getLatestAlertDialog().findViewById(R.id.button_open_earth).performClick();
		shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(350));
		Intent view = shadowOf(activity).getNextStartedActivity();
		assertEquals(Intent.ACTION_VIEW, view.getAction());
		assertEquals("application/vnd.google-earth.kml+xml", view.getType());
	}

	private static File logDir() {
		// Folder of every log file the tests read or create.
		return new File(Environment.getExternalStorageDirectory(), "NetworkSignal");
	}

	private static File logFile(String name, int size) throws Exception {
		logDir().mkdirs();
		File file = new File(logDir(), name);
		// Zero-filled bytes; only the size matters to the list labels.
		Files.write(file.toPath(), new byte[size]);
		return file;
	}

	private static String read(File file) throws Exception {
		// Returns "" for a missing file, so callers can poll or count before the service has
		// created it.
		return file.exists() ? new String(Files.readAllBytes(file.toPath()), StandardCharsets.UTF_8) : "";
	}

	private static List<String> wifiRows(File csv) throws Exception {
		List<String> rows = new ArrayList<>();
		for (String line : read(csv).split("\n")) {
			// Header lines lack ",,wifi,", so only data rows are kept.
			if (line.contains(",,wifi,")) rows.add(line);
		}
		return rows;
	}
}
