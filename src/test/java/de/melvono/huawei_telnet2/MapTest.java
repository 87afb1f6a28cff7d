/*
 * Exercises the map page (page 2 of TelnetActivity's pager) against the tower database under
 * NetworkSignal/Databases, plus the SIM 2 online lookup and the speed table. Before each test,
 * Host.prepare runs, the static SIM 2 tower position is cleared, and SIM 1 is put in GSM cell
 * 12345 / LAC 4711 of 262/01. Towers are seeded through TowerDatabaseHandler before the activity
 * starts. Map gestures go through HuaweiMap's perform* calls. Results are read back with
 * TelnetActivity.sucheSendemastInDatenbank, which gives "lat*lng" for a "cid*lac" key or null.
 * Lookups run on new threads, so sim2CellChange joins each thread that appeared after the cell
 * change.
 */
package de.melvono.huawei_telnet2;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.AlertDialog;
import android.app.Dialog;
import android.content.Context;
import android.location.Location;
import android.location.LocationManager;
import android.os.Environment;
import android.os.Looper;
import android.telephony.SubscriptionInfo;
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
import org.robolectric.shadow.api.Shadow;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowSubscriptionManager.SubscriptionInfoBuilder;

import java.io.File;
import java.nio.file.Files;
import java.nio.file.Path;
import java.text.NumberFormat;
import java.time.Duration;
import java.util.ArrayList;
import java.util.HashSet;
import java.util.List;
import java.util.Locale;
import java.util.Set;

/** The map page (page 2) with its tower database, the online tower lookup, and the speed table. */
@RunWith(RobolectricTestRunner.class)
public class MapTest {

	private final Context app = RuntimeEnvironment.getApplication();
	/**
	 * The default manager; it is also registered below as subscription 1's manager.
	 */
	private final TelephonyManager sim1 = (TelephonyManager) app.getSystemService(Context.TELEPHONY_SERVICE);
	private TelnetActivity activity;

	@Before
	public void sim1InCell() {
		Host.prepare();
		// A static field, so a lookup result from an earlier test in the same JVM would survive;
		// lookupReplyNotOkStoresNothing asserts it stays null.
		FragmentMobile.towerPosSim02 = null;
		// METER makes the page's distance label use metres, as the first test expects.
		app.getSharedPreferences("nsi_preffile", Context.MODE_PRIVATE).edit().putInt("DISTANCE", StorageMobileService.METER).commit();
		// SIM 1 (subscription 1, slot 0) of 262/01 in GSM cell 12345, LAC 4711.
		setSims(SubscriptionInfoBuilder.newBuilder().setId(1).setSimSlotIndex(0).buildSubscriptionInfo());
		// Subscription 1 resolves to sim1 itself, so per-subscription queries see the cell set
		// here.
		shadowOf(sim1).setTelephonyManagerForSubscriptionId(1, sim1);
		shadowOf(sim1).setSimOperator("26201");
		shadowOf(sim1).setPhoneType(TelephonyManager.PHONE_TYPE_GSM);
		shadowOf(sim1).setCellLocation(gsmCell(12345, 4711));
	}

	private void setSims(SubscriptionInfo... sims) {
		// Replaces the whole active list on each call, which is why secondSim passes subscription
		// 1 again.
		shadowOf((SubscriptionManager) app.getSystemService(Context.TELEPHONY_SUBSCRIPTION_SERVICE))
				.setActiveSubscriptionInfoList(List.of(sims));
	}

	private static GsmCellLocation gsmCell(int cid, int lac) {
		GsmCellLocation cell = new GsmCellLocation();
		// setLacAndCid takes LAC first, the reverse of gsmCell's own parameter order.
		cell.setLacAndCid(lac, cid);
		return cell;
	}

	private void startOnMap() {
		activity = Robolectric.buildActivity(TelnetActivity.class).setup().get();
		// The static pager of the started activity. Item 2 is the map page, set without animation,
		// and 1 s of looper time lets the map and its markers load.
		TelnetActivity.mViewPager.setCurrentItem(2, false);
		idle(1000);
	}

	private static void idle(long ms) {
		shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(ms));
	}

	/** A tower stored before the app starts, as an earlier session left it. */
	private void storeTower(String cid, String lac, double lat, double lng) {
		// The database file lives in this folder, which must exist before the handler opens it.
		new File(Environment.getExternalStorageDirectory(), "NetworkSignal/Databases").mkdirs();
		// The key is cid*lac. MNC 01, MCC 262 and network type 13 come back in the marker snippet
		// as "LAC: 4711 MNC: 01 MCC: 262" with LTE 4G. Longitude is passed before latitude.
		new TowerDatabaseHandler(app, null, null, 1)
				.addCelltower(new Celltower(cid + "*" + lac, lac, "01", "262", "" + lng, "" + lat, "13"));
	}

	private static Marker marker(String cid) {
		for (Marker m : FragmentGoogleMaps.myGoogleMap.getMarkers()) {
			// Titles end in a space and the cell id. The first match wins, and null means no such
			// marker.
			if (m.getTitle().endsWith(" " + cid)) return m;
		}
		return null;
	}

	private static String field(Dialog dialog, int id) {
		return ((EditText) dialog.findViewById(id)).getText().toString();
	}

	@Test
	public void showsStoredTowerOwnLocationAndLineToServingTower() {
		storeTower("12345", "4711", 52.52, 13.40);
		startOnMap();
		Location here = new Location(LocationManager.GPS_PROVIDER);
		here.setLatitude(52.50);
		here.setLongitude(13.40);
		here.setTime(System.currentTimeMillis());
		shadowOf((LocationManager) activity.getSystemService(Context.LOCATION_SERVICE)).simulateLocation(here);
		// Lets the location update reach the camera, the line and the distance label.
		idle(1000);

		HuaweiMap map = FragmentGoogleMaps.myGoogleMap;
		assertEquals("LAC: 4711 MNC: 01 MCC: 262 \n" + activity.getString(R.string.str_lte) + " 4G", marker("12345").getSnippet());
		assertEquals(52.50, map.getCameraPosition().target.latitude, 1e-9);
		List<Polyline> lines = map.getPolylines();
		// The newest polyline runs from the own position (first point) to the serving tower
		// (second point).
		List<LatLng> line = lines.get(lines.size() - 1).getPoints();
		assertEquals(52.50, line.get(0).latitude, 1e-9);
		assertEquals(52.52, line.get(1).latitude, 1e-9);
		float[] metres = new float[1];
		Location.distanceBetween(52.50, 13.40, 52.52, 13.40, metres);
		// Metres are rounded and formatted with German grouping, so 2224 would print as "2.224".
		assertEquals(activity.getString(R.string.str_distance) + " " + NumberFormat.getInstance(Locale.GERMAN).format(Math.round(metres[0]))
				+ " " + activity.getString(R.string.str_meter2), ((TextView) activity.findViewById(R.id.textview_entfernung)).getText().toString());
	}

	@Test
	public void longPressAndSaveStoresServingCellAsNewTower() {
		startOnMap();
		// The long press opens the add-tower dialog filled from SIM 1's serving cell, not from the
		// pressed point.
		FragmentGoogleMaps.myGoogleMap.performMapLongClick(new LatLng(48.1, 11.5));
		Dialog dialog = ShadowDialog.getLatestDialog();
		assertEquals("12345 4711 01 262", field(dialog, R.id.edittext_cellid) + " " + field(dialog, R.id.edittext_lac)
				+ " " + field(dialog, R.id.edittext_mnc) + " " + field(dialog, R.id.edittext_mcc));
		((EditText) dialog.findViewById(R.id.edittext_networktype)).setText("13");
		// Saving stores the tower at the pressed point, which is why the database then holds
		// 48.1*11.5.
		dialog.findViewById(R.id.button_yes).performClick();
		idle(500);

		assertFalse(dialog.isShowing());
		assertEquals("48.1*11.5", TelnetActivity.sucheSendemastInDatenbank("12345*4711"));
		assertEquals("LAC: 4711 MNC: 01 MCC: 262 \n" + activity.getString(R.string.str_lte) + " 4G", marker("12345").getSnippet());
	}

	@Test
	public void addingStoredTowerWarnsAndKeepsIt() {
		storeTower("12345", "4711", 48.1, 11.5);
		startOnMap();
		FragmentGoogleMaps.myGoogleMap.performMapLongClick(new LatLng(40.0, 10.0));
		// Yes on the filled-in dialog tries to add 12345*4711 a second time.
		ShadowDialog.getLatestDialog().findViewById(R.id.button_yes).performClick();
		idle(500);

		assertTrue(shadowOf((AlertDialog) ShadowDialog.getLatestDialog()).getMessage().toString()
				.startsWith(activity.getString(R.string.str_celltower_exists)));
		assertEquals("48.1*11.5", TelnetActivity.sucheSendemastInDatenbank("12345*4711"));
		// Still one row: no entry with id 2 and no new entry under "2" was created.
		assertEquals(1, TelnetActivity.celltower_database.getCelltowerCount());
		assertNull(TelnetActivity.celltower_database.getCelltower(2));
		assertNull(TelnetActivity.celltower_database.getNewCelltower("2"));
	}

	@Test
	public void dragAndSaveMovesTower() {
		storeTower("12345", "4711", 52.52, 13.40);
		storeTower("67890", "4711", 52.60, 13.50);
		startOnMap();
		// another tower keeps the serving tower's position for the line
		FragmentGoogleMaps.myGoogleMap.performMarkerDrag(marker("67890"), new LatLng(52.61, 13.51));
		// Saves the dragged position of the marker that was just moved.
		activity.findViewById(R.id.button_savetower).performClick();
		idle(500);
		assertEquals("52.61*13.51", TelnetActivity.sucheSendemastInDatenbank("67890*4711"));
		// The serving tower's position stays at 52.52, because only 67890 moved.
		assertEquals(52.52, FragmentMobile.towerPos.latitude, 1e-9);

		// Dragging the serving tower and saving moves its database entry, its marker and the
		// static towerPos together.
		FragmentGoogleMaps.myGoogleMap.performMarkerDrag(marker("12345"), new LatLng(52.53, 13.41));
		activity.findViewById(R.id.button_savetower).performClick();
		idle(500);

		assertEquals("52.53*13.41", TelnetActivity.sucheSendemastInDatenbank("12345*4711"));
		assertEquals(52.53, marker("12345").getPosition().latitude, 1e-9);
		assertEquals(52.53, FragmentMobile.towerPos.latitude, 1e-9);
	}

	@Test
	public void infoWindowTapDeletesTowerAfterConfirmation() {
		storeTower("12345", "4711", 52.52, 13.40);
		startOnMap();
		FragmentGoogleMaps.myGoogleMap.performInfoWindowClick(marker("12345"));
		// The info-window tap only asks for confirmation; the tower stays stored until the
		// positive button is pressed.
		AlertDialog confirm = (AlertDialog) ShadowDialog.getLatestDialog();
		assertEquals("52.52*13.4", TelnetActivity.sucheSendemastInDatenbank("12345*4711"));
		confirm.getButton(AlertDialog.BUTTON_POSITIVE).performClick();
		idle(100);

		assertNull(TelnetActivity.sucheSendemastInDatenbank("12345*4711"));
		assertNull(marker("12345"));
	}

	/** The lookup service's stand-in, knowing one tower, and the setting that points the app at it. */
	private HttpServer lookupService() throws Exception {
		Path towers = Files.createTempFile("towers", ".txt");
		// One line: 262/02, cell 5001, LAC 300, at 51.1, 6.9. Cell 9999 is absent, so a lookup for
		// it gets no OK reply.
		Files.write(towers, List.of("262,02,5001,300,51.1,6.9"));
		HttpServer server = stubserver.StubServer.start(0, towers);
		app.getSharedPreferences("nsi_preffile", Context.MODE_PRIVATE).edit()
				.putString("CELL_LOOKUP_URL", "http://127.0.0.1:" + server.getAddress().getPort() + "/aypi/process.php").commit();
		return server;
	}

	/** A second SIM (subscription 2, slot 1) of 262/02; the page listens to it once started. */
	private TelephonyManager secondSim() {
		setSims(SubscriptionInfoBuilder.newBuilder().setId(1).setSimSlotIndex(0).buildSubscriptionInfo(),
				SubscriptionInfoBuilder.newBuilder().setId(2).setSimSlotIndex(1).buildSubscriptionInfo());
		// A separate manager registered under subscription 2 on sim1's shadow, where
		// per-subscription lookups resolve.
		TelephonyManager sim2 = Shadow.newInstanceOf(TelephonyManager.class);
		shadowOf(sim1).setTelephonyManagerForSubscriptionId(2, sim2);
		shadowOf(sim2).setSimOperator("26202");
		shadowOf(sim2).setSimOperatorName("o2 - de");
		shadowOf(sim2).setPhoneType(TelephonyManager.PHONE_TYPE_GSM);
		return sim2;
	}

	/** SIM 2 moves into the cell; returns once the lookups this started have ended. */
	private void sim2CellChange(TelephonyManager sim2, int cid, int lac) throws InterruptedException {
		// Snapshot of live threads before the change, so only threads the change starts are
		// joined.
		Set<Thread> before = new HashSet<>(Thread.getAllStackTraces().keySet());
		shadowOf(sim2).setCellLocation(gsmCell(cid, lac));
		for (Thread t : new ArrayList<>(Thread.getAllStackTraces().keySet())) {
			// Each new thread gets up to 10 s; a join that times out simply moves on.
			if (!before.contains(t)) t.join(10000);
		}
		// Runs the main-looper work that the lookup threads posted, before the asserts read it.
		idle(0);
	}

	@Test
	public void sim2CellChangeLooksTowerUpOnline() throws Exception {
		HttpServer server = lookupService();
		try {
			TelephonyManager sim2 = secondSim();
			startOnMap();
			sim2CellChange(sim2, 5001, 300);

			// Compared as text, since only the LatLng's string form is checked.
			assertEquals(new LatLng(51.1, 6.9).toString(), FragmentMobile.towerPosSim02.toString());
			assertEquals("51.1*6.9", TelnetActivity.sucheSendemastInDatenbank("5001*300"));
			// A successful lookup is both stored in the database and drawn as a marker.
			assertNotNull(marker("5001"));
		} finally {
			server.stop(0);
		}
	}

	@Test
	public void lookupReplyNotOkStoresNothing() throws Exception {
		HttpServer server = lookupService();
		try {
			TelephonyManager sim2 = secondSim();
			startOnMap();
			sim2CellChange(sim2, 9999, 300);

			assertNull(FragmentMobile.towerPosSim02);
			// Nothing was written, so the tower table stays empty.
			assertEquals(0, TelnetActivity.celltower_database.getCelltowerCount());
		} finally {
			server.stop(0);
		}
	}

	@Test
	public void speedTableAddsAndReadsRows() {
		// Works on its own table through DatabaseHandler, without starting the activity.
		DatabaseHandler db = new DatabaseHandler(app);
		db.addSpeed(new Speed("LTE", "48.5", "2024-05-01 10:00", "23"));
		List<Speed> rows = db.getAllEntries();
		assertEquals(1, rows.size());
		Speed row = db.getSpeed(rows.get(0).getID());
		assertEquals("LTE|48.5|2024-05-01 10:00|23", row.getType() + "|" + row.getSpeed() + "|" + row.getDate() + "|" + row.getPing());
		// An id past the only row gives null.
		assertNull(db.getSpeed(row.getID() + 1));
	}
}
