package de.melvono.huawei_telnet2;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.Manifest;
import android.app.AlertDialog;
import android.app.Dialog;
import android.content.Context;
import android.location.Location;
import android.location.LocationManager;
import android.os.Environment;
import android.os.Looper;
import android.telephony.SubscriptionManager;
import android.telephony.TelephonyManager;
import android.telephony.gsm.GsmCellLocation;
import android.widget.EditText;
import android.widget.TextView;

import com.huawei.hms.maps.HuaweiMap;
import com.huawei.hms.maps.model.LatLng;
import com.huawei.hms.maps.model.Marker;
import com.huawei.hms.maps.model.Polyline;
import com.sun.net.httpserver.HttpServer;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowSubscriptionManager;

import java.io.File;
import java.nio.file.Files;
import java.nio.file.Path;
import java.time.Duration;
import java.util.List;

/** The map page (page 2), its tower database and the online tower lookup. */
@RunWith(RobolectricTestRunner.class)
public class MapTest {

	private TelnetActivity activity;

	@Before
	public void grant() {
		shadowOf(RuntimeEnvironment.getApplication()).grantPermissions(Manifest.permission.READ_PHONE_STATE,
				Manifest.permission.ACCESS_FINE_LOCATION, Manifest.permission.ACCESS_COARSE_LOCATION,
				Manifest.permission.WRITE_EXTERNAL_STORAGE);
		FragmentMobile.towerPos = null;
		FragmentMobile.towerPosSim02 = null;
	}

	/** One SIM (subscription 1 in slot 0) of 262/01, camped on GSM cell 12345 in LAC 4711. */
	private static void phoneInCell() {
		Context app = RuntimeEnvironment.getApplication();
		TelephonyManager tm = (TelephonyManager) app.getSystemService(Context.TELEPHONY_SERVICE);
		shadowOf((SubscriptionManager) app.getSystemService(Context.TELEPHONY_SUBSCRIPTION_SERVICE)).setActiveSubscriptionInfoList(
				List.of(ShadowSubscriptionManager.SubscriptionInfoBuilder.newBuilder().setId(1).setSimSlotIndex(0).buildSubscriptionInfo()));
		shadowOf(tm).setTelephonyManagerForSubscriptionId(1, tm);
		shadowOf(tm).setSimOperator("26201");
		shadowOf(tm).setPhoneType(TelephonyManager.PHONE_TYPE_GSM);
		GsmCellLocation cell = new GsmCellLocation();
		cell.setLacAndCid(4711, 12345);
		shadowOf(tm).setCellLocation(cell);
	}

	private void startOnMap() {
		activity = Robolectric.buildActivity(TelnetActivity.class).setup().get();
		TelnetActivity.mViewPager.setCurrentItem(2, false);
		idle(1000);
	}

	private static void idle(long ms) {
		shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(ms));
	}

	/** A tower stored before the app starts, as an earlier run (or the lookup) left it. */
	private static void storeTower(String cid, String lac, double lat, double lng) {
		new File(Environment.getExternalStorageDirectory(), "NetworkSignal/Databases").mkdirs();
		new TowerDatabaseHandler(RuntimeEnvironment.getApplication(), null, null, 1)
				.addCelltower(new Celltower(cid + "*" + lac, lac, "01", "262", "" + lng, "" + lat, "13"));
	}

	private static Marker marker(String cid) {
		for (Marker m : FragmentGoogleMaps.myGoogleMap.getMarkers()) {
			if (m.getTitle().endsWith(" " + cid)) return m;
		}
		return null;
	}

	private String text(int id) {
		return ((TextView) activity.findViewById(id)).getText().toString();
	}

	@Test
	public void showsStoredTowersOwnLocationAndLineToServingTower() {
		storeTower("12345", "4711", 52.52, 13.40);
		startOnMap();
		FragmentMobile.towerPos = new LatLng(52.52, 13.40); // TODO via FragmentMobile
		Location here = new Location(LocationManager.GPS_PROVIDER);
		here.setLatitude(52.50);
		here.setLongitude(13.40);
		here.setAccuracy(5);
		here.setTime(System.currentTimeMillis());
		shadowOf((LocationManager) activity.getSystemService(Context.LOCATION_SERVICE)).simulateLocation(here);
		idle(1000);

		HuaweiMap map = FragmentGoogleMaps.myGoogleMap;
		Marker tower = marker("12345");
		assertEquals("LAC: 4711 MNC: 01 MCC: 262 \nLTE 4G", tower.getSnippet().replace(activity.getString(R.string.str_lte), "LTE"));
		assertEquals(52.50, map.getCameraPosition().target.latitude, 1e-9);
		List<Polyline> lines = map.getPolylines();
		Polyline line = lines.get(lines.size() - 1);
		assertEquals(52.50, line.getPoints().get(0).latitude, 1e-9);
		assertEquals(52.52, line.getPoints().get(1).latitude, 1e-9);
		float[] metres = new float[1];
		Location.distanceBetween(52.50, 13.40, 52.52, 13.40, metres);
		assertEquals(activity.getString(R.string.str_distance) + " " + java.text.NumberFormat.getInstance(java.util.Locale.GERMAN).format(Math.round(metres[0])) + " " + activity.getString(R.string.str_meter2),
				text(R.id.textview_entfernung));
	}

	@Test
	public void longPressAndSaveStoresServingCellAsNewTower() {
		phoneInCell();
		startOnMap();
		FragmentGoogleMaps.myGoogleMap.performMapLongClick(new LatLng(48.1, 11.5));
		Dialog dialog = ShadowDialog.getLatestDialog();
		assertEquals("12345 4711 01 262", field(dialog, R.id.edittext_cellid) + " " + field(dialog, R.id.edittext_lac)
				+ " " + field(dialog, R.id.edittext_mnc) + " " + field(dialog, R.id.edittext_mcc));
		((EditText) dialog.findViewById(R.id.edittext_networktype)).setText("13");
		dialog.findViewById(R.id.button_yes).performClick();
		idle(500);

		assertEquals("48.1*11.5", TelnetActivity.sucheSendemastInDatenbank("12345*4711"));
		assertEquals("LAC: 4711 MNC: 01 MCC: 262 \n" + activity.getString(R.string.str_lte) + " 4G", marker("12345").getSnippet());
		assertFalse(dialog.isShowing());
	}

	private static String field(Dialog dialog, int id) {
		return ((EditText) dialog.findViewById(id)).getText().toString();
	}

	@Test
	public void addingStoredTowerWarnsAndKeepsIt() {
		phoneInCell();
		storeTower("12345", "4711", 48.1, 11.5);
		startOnMap();
		FragmentGoogleMaps.myGoogleMap.performMapLongClick(new LatLng(40.0, 10.0));
		ShadowDialog.getLatestDialog().findViewById(R.id.button_yes).performClick();
		idle(500);

		assertTrue(shadowOf((AlertDialog) ShadowDialog.getLatestDialog()).getMessage().toString()
				.startsWith(activity.getString(R.string.str_celltower_exists)));
		assertEquals("48.1*11.5", TelnetActivity.sucheSendemastInDatenbank("12345*4711"));
		assertEquals(1, TelnetActivity.celltower_database.getCelltowerCount());
	}

	@Test
	public void dragAndSaveMovesTower() {
		storeTower("12345", "4711", 52.52, 13.40);
		startOnMap();
		FragmentGoogleMaps.myGoogleMap.performMarkerDrag(marker("12345"), new LatLng(52.53, 13.41));
		activity.findViewById(R.id.button_savetower).performClick();
		idle(500);

		assertEquals("52.53*13.41", TelnetActivity.sucheSendemastInDatenbank("12345*4711"));
		assertEquals(52.53, marker("12345").getPosition().latitude, 1e-9);
	}

	@Test
	public void infoWindowTapDeletesTowerAfterConfirmation() {
		storeTower("12345", "4711", 52.52, 13.40);
		startOnMap();
		FragmentGoogleMaps.myGoogleMap.performInfoWindowClick(marker("12345"));
		AlertDialog confirm = (AlertDialog) ShadowDialog.getLatestDialog();
		assertEquals("52.52*13.4", TelnetActivity.sucheSendemastInDatenbank("12345*4711"));
		confirm.getButton(AlertDialog.BUTTON_POSITIVE).performClick();
		idle(100);

		assertNull(TelnetActivity.sucheSendemastInDatenbank("12345*4711"));
		assertNull(marker("12345"));
	}

	private HttpServer lookupService() throws Exception {
		Path towers = Files.createTempFile("towers", ".txt");
		Files.write(towers, List.of("262,02,5001,300,51.1,6.9"));
		HttpServer server = stubserver.StubServer.start(0, towers);
		RuntimeEnvironment.getApplication().getSharedPreferences("nsi_preffile", Context.MODE_PRIVATE).edit()
				.putString("CELL_LOOKUP_URL", "http://127.0.0.1:" + server.getAddress().getPort() + "/aypi/process.php").commit();
		return server;
	}

	@Test
	public void onlineLookupStoresSim2Tower() throws Exception {
		HttpServer server = lookupService();
		try {
			startOnMap();
			TelnetActivity.checkOnlineDatabaseSim02(5001, 300, "02", "262");
			for (int i = 0; i < 100 && FragmentMobile.towerPosSim02 == null; i++) {
				Thread.sleep(50);
				idle(0);
			}
			assertEquals(51.1, FragmentMobile.towerPosSim02.latitude, 1e-9);
			assertEquals("51.1*6.9", TelnetActivity.sucheSendemastInDatenbank("5001*300"));
		} finally {
			server.stop(0);
		}
	}

	@Test
	public void onlineLookupWithoutOkStoresNothing() throws Exception {
		HttpServer server = lookupService();
		try {
			startOnMap();
			java.util.Set<Thread> before = Thread.getAllStackTraces().keySet();
			TelnetActivity.checkOnlineDatabaseSim02(9999, 300, "02", "262");
			for (Thread t : Thread.getAllStackTraces().keySet()) {
				if (!before.contains(t)) t.join(10000);
			}
			idle(0);
			assertNull(FragmentMobile.towerPosSim02);
			assertNull(TelnetActivity.sucheSendemastInDatenbank("9999*300"));
		} finally {
			server.stop(0);
		}
	}

	@Test
	public void speedTableAddsAndReadsRows() {
		DatabaseHandler db = new DatabaseHandler(RuntimeEnvironment.getApplication());
		db.addSpeed(new Speed("LTE", "48.5", "2024-05-01 10:00", "23"));
		List<Speed> rows = db.getAllEntries();
		assertEquals(1, db.getSpeedCount());
		Speed row = db.getSpeed(rows.get(0).getID());
		assertEquals("LTE|48.5|2024-05-01 10:00|23", row.getType() + "|" + row.getSpeed() + "|" + row.getDate() + "|" + row.getPing());
	}
}
