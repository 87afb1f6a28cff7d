/*
 * Places each mobile widget size through its setup screen and checks the drawn RemoteViews through
 * ShadowAppWidgetManager.getViewFor. setUp resets static fields on the three provider classes,
 * which the test JVM keeps between tests, and gives the phone an LTE network named TestNet. Each
 * size test clicks setup controls and presses OK through pressOk. It then reads the saved options
 * from that provider's preference file, along with the widget's texts, image resource ids and
 * click targets. The last test skips setup, creates widgets directly, starts the job service and
 * changes the signal strength twice.
 */
package de.melvono.huawei_telnet2;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.Application;
import android.appwidget.AppWidgetManager;
import android.appwidget.AppWidgetProvider;
import android.content.ComponentName;
import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.os.Looper;
import android.telephony.CellSignalStrength;
import android.telephony.TelephonyManager;
import android.view.View;
import android.widget.ImageView;
import android.widget.SeekBar;
import android.widget.TextView;
import android.widget.ToggleButton;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.CellSignalStrengthLteBuilder;
import org.robolectric.shadows.ShadowAppWidgetManager;
import org.robolectric.shadows.ShadowTelephonyManager;
import org.robolectric.shadows.SignalStrengthBuilder;
import org.robolectric.util.ReflectionHelpers;

import java.time.Duration;
import java.util.Collections;

/**
 * The mobile-signal widgets as a user places them: the launcher binds a new widget id and opens the
 * setup screen with it, OK saves the options and draws the widget; the job service's listener turns a
 * signal change into the SIGNALSTRENGTHUPDATE22 broadcast that redraws every widget.
 */
@RunWith(RobolectricTestRunner.class)
public class MobileWidgetTest {

	private Application app;
	/**
	 * Shadow of the app's widget manager; binds ids and returns the view drawn for an id.
	 */
	private ShadowAppWidgetManager widgets;
	/**
	 * Shadow of the default TelephonyManager, whose signal changes the job's listener receives.
	 */
	private ShadowTelephonyManager phone;

	@Before
	public void setUp() {
		Host.prepare();
		app = RuntimeEnvironment.getApplication();
		widgets = shadowOf(AppWidgetManager.getInstance(app));
		// Each full update is rebuilt from its own views, as a home screen does after a restart.
		widgets.setAlwaysRecreateViewsDuringUpdate(true);
		phone = shadowOf((TelephonyManager) app.getSystemService(Context.TELEPHONY_SERVICE));
		// The 2x1 and 2x2 widgets show this name followed by a space.
		phone.setNetworkOperatorName("TestNet");
		phone.setNetworkType(TelephonyManager.NETWORK_TYPE_LTE);
		phone.setVoiceNetworkType(TelephonyManager.NETWORK_TYPE_LTE);
		phone.setDataNetworkType(TelephonyManager.NETWORK_TYPE_LTE);
		// A fresh process: no manager chosen yet and no signal received (the test JVM keeps statics).
		for (Class<?> provider : new Class<?>[] {MyWidgetProviderMobile11.class, MyWidgetProviderMobile21.class,
				MyWidgetProviderMobile22.class}) {
			// Set by reflection, which also reaches a field that is not public.
			ReflectionHelpers.setStaticField(provider, "telManager", null);
		}
		// An ASU of "0" is the no-signal state the size tests expect: -140 dBm, 0% and the empty
		// bar image.
		ReflectionHelpers.setStaticField(MyWidgetProviderMobile11.class, "my_asunumber_show", "0");
		MyWidgetProviderMobile21.my_asunumber = "0";
		MyWidgetProviderMobile22.my_asunumber = "0";
	}

	@Test
	public void widget1x1() {
		// Any unused id works, since openSetup binds it first.
		int id = 11;
		Activity setup = openSetup(MyWidgetProviderMobile11.class, WidgetConfigMobile11.class, id);
		setup.findViewById(R.id.imagebutton_radio_bars_blue).performClick();
		// radio2 picks style 2, which the saved WhichWidgetStyle and the _2_ background confirm.
		setup.findViewById(R.id.radio2).performClick();
		// a new background keeps the chosen bars in the preview
		assertEquals(R.drawable.widget_foreground_mobile_1x1_blue, image(setup.getWindow().getDecorView(), R.id.widget_transforground));
		// White bars are saved as COLOR_BARS 1 and draw the w00_sw image.
		setup.findViewById(R.id.imagebutton_radio_bars_white).performClick();
		((ToggleButton) setup.findViewById(R.id.togglebutton_dbm_percent)).setChecked(true);
		// pressOk waits out the delayed update, so the widget's view exists when it is read.
		pressOk(setup, id);

		SharedPreferences prefs = app.getSharedPreferences(MyWidgetProviderMobile11.PREF_MOBILE_FILE_NAME11, 0);
		assertEquals(2, prefs.getInt("WhichWidgetStyle", -1));
		assertEquals(1, prefs.getInt("COLOR_BARS", -1));
		View widget = widgets.getViewFor(id);
		assertEquals("-140 dBm", text(widget, R.id.text_mobile_dbm_1x1));		// LTE, nothing received yet
		// The percent text carries a leading space, " 0%".
		assertEquals(" 0%", text(widget, R.id.text_mobile_dbm_prozent_1x1));
		assertEquals(R.drawable.w00_sw, image(widget, R.id.image_widget_mobile_1x1));
		assertEquals(R.drawable.wifiwidgetback_2_1x1, image(widget, R.id.imageviewback_mobile_1x1));
		// The main button opens TelnetActivity; the prefs button reopens setup for the same id
		// with FROMPROVIDER set.
		assertOpensApp(widget, R.id.buttonwidgetmain);
		assertOpensSetup(widget, R.id.buttonwidgetprefs, WidgetConfigMobile11.class, id);
	}

	@Test
	public void widget2x1() {
		int id = 21;
		Activity setup = openSetup(MyWidgetProviderMobile21.class, WidgetConfigMobile21.class, id);
		// radio3 gives style 3 and the _3_ 2x1 background.
		setup.findViewById(R.id.radio3).performClick();
		((SeekBar) setup.findViewById(R.id.transparency_control)).setProgress(50);
		((ToggleButton) setup.findViewById(R.id.togglebutton_dbm_percent)).setChecked(true);
		((ToggleButton) setup.findViewById(R.id.togglebutton_asu)).setChecked(false);
		// The seekbar at 50 is saved as alpha 128. dBm with percent and no ASU line gives "-140
		// dBm (0%)".
		pressOk(setup, id);

		SharedPreferences prefs = app.getSharedPreferences(MyWidgetProviderMobile21.PREF_MOBILE_FILE_NAME21, 0);
		assertEquals(3, prefs.getInt("WhichWidgetStyle", -1));
		assertEquals(128, prefs.getInt("alphaWert", -1));
		View widget = widgets.getViewFor(id);
		assertEquals("TestNet ", text(widget, R.id.text_net_opetator));
		assertEquals("-140 dBm (0%)", text(widget, R.id.text_dbm));
		assertEquals(R.drawable.w00s, image(widget, R.id.image_widget));		// the blue set's empty image
		assertEquals(R.drawable.wifiwidgetback_3_2x1, image(widget, R.id.imageviewback_mobile_2x1));
		assertOpensApp(widget, R.id.buttonwidgetmain);
		assertOpensSetup(widget, R.id.buttonwidgetprefs, WidgetConfigMobile21.class, id);
	}

	@Test
	public void widget2x2() {
		int id = 22;
		Activity setup = openSetup(MyWidgetProviderMobile22.class, WidgetConfigMobile22.class, id);
		setup.findViewById(R.id.radio1).performClick();
		// Color bars are saved as COLOR_BARS 2.
		setup.findViewById(R.id.imagebutton_radio_bars_color).performClick();
		((ToggleButton) setup.findViewById(R.id.togglebutton_dbm_percent)).setChecked(true);
		((ToggleButton) setup.findViewById(R.id.togglebutton_asu)).setChecked(true);
		// Choosing cell id saves TRAFFIC_OR_CELLID as true.
		setup.findViewById(R.id.imagebutton_radio_cellid).performClick();
		pressOk(setup, id);

		SharedPreferences prefs = app.getSharedPreferences(MyWidgetProviderMobile22.PREF_MOBILE_FILE_NAME22, 0);
		assertEquals(2, prefs.getInt("COLOR_BARS", -1));
		assertTrue(prefs.getBoolean("TRAFFIC_OR_CELLID", false));
		View widget = widgets.getViewFor(id);
		assertEquals("TestNet ", text(widget, R.id.text_net_opetator));
		// With ASU on, a second line shows the ASU after two spaces.
		assertEquals("-140 dBm (0%)\n  0 ASU", text(widget, R.id.text_dbm));
		assertEquals(R.drawable.w00_sw, image(widget, R.id.image_widget));
		assertEquals(R.drawable.wifiwidgetback_1_2x2, image(widget, R.id.imageviewback_mobile_2x2));
		assertOpensApp(widget, R.id.buttonwidgetmain);
		assertOpensSetup(widget, R.id.buttonwidgetprefs, WidgetConfigMobile22.class, id);
	}

	@Test
	public void signalChangeRedrawsTheWidgets() {
		// createWidget binds and updates each widget directly, without any setup screen.
		int id11 = widgets.createWidget(MyWidgetProviderMobile11.class, R.layout.widgetlayout_mobile_1x1);
		int id21 = widgets.createWidget(MyWidgetProviderMobile21.class, R.layout.widgetlayout_mobile_2x1);
		int id22 = widgets.createWidget(MyWidgetProviderMobile22.class, R.layout.widgetlayout_mobile_2x2);
		// Placing a widget queued the job; the system would now run it.
		assertNotNull(shadowOf(app.getSystemService(android.app.job.JobScheduler.class)).getPendingJob(72));
		// setupService creates the service, and onStartJob with null params starts the listener
		// that the broadcast path depends on.
		MyMobileWidgetJobService job = Robolectric.setupService(MyMobileWidgetJobService.class);
		job.onStartJob(null);

		phone.setSignalStrength(lteSignal(-95));
		// Runs the broadcast and the redraws it triggers.
		shadowOf(Looper.getMainLooper()).idle();
		assertEquals("-95 dBm", text(widgets.getViewFor(id11), R.id.text_mobile_dbm_1x1));
		// At -95 dBm the 1x1 draws the w12_blue bar image.
		assertEquals(R.drawable.w12_blue, image(widgets.getViewFor(id11), R.id.image_widget_mobile_1x1));
		assertTrue(text(widgets.getViewFor(id21), R.id.text_dbm).startsWith("-95 dBm"));
		assertTrue(text(widgets.getViewFor(id22), R.id.text_dbm).startsWith("-95 dBm"));

		// A second change must redraw again, so updates keep coming after the first.
		phone.setSignalStrength(lteSignal(-110));
		shadowOf(Looper.getMainLooper()).idle();
		assertEquals("-110 dBm", text(widgets.getViewFor(id11), R.id.text_mobile_dbm_1x1));
		assertTrue(text(widgets.getViewFor(id22), R.id.text_dbm).startsWith("-110 dBm"));
		// The broadcast path binds the 1x1's second click pair.
		assertOpensSetup(widgets.getViewFor(id11), R.id.buttonwidgetprefs_mobile_1x1, WidgetConfigMobile11.class, id11);
	}

	/** What a launcher does: binds a new id to the provider (no update is sent for a widget with a
	 *  setup screen) and opens the setup screen with that id. */
	private Activity openSetup(Class<? extends AppWidgetProvider> provider, Class<? extends Activity> setup, int id) {
		// Binding alone sends no update, so the widget has no view until OK.
		widgets.bindAppWidgetId(id, new ComponentName(app, provider));
		// The id travels in EXTRA_APPWIDGET_ID, as a launcher's configure intent carries it.
		Intent intent = new Intent(AppWidgetManager.ACTION_APPWIDGET_CONFIGURE).setClass(app, setup)
				.putExtra(AppWidgetManager.EXTRA_APPWIDGET_ID, id);
		return Robolectric.buildActivity(setup, intent).setup().get();
	}

	private void pressOk(Activity setup, int id) {
		setup.findViewById(R.id.okconfig).performClick();
		// OK must finish with RESULT_OK and echo the id; the launcher needs both to keep the
		// widget.
		assertTrue(setup.isFinishing());
		assertEquals(Activity.RESULT_OK, shadowOf(setup).getResultCode());
		assertEquals(id, shadowOf(setup).getResultIntent().getIntExtra(AppWidgetManager.EXTRA_APPWIDGET_ID, -1));
		shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(1100));		// the setup screen's delayed onUpdate
	}

	private void assertOpensApp(View widget, int button) {
		widget.findViewById(button).performClick();
		// Takes the app's next started activity, so each click consumes one recorded intent.
		Intent started = shadowOf(app).getNextStartedActivity();
		assertEquals(TelnetActivity.class.getName(), started.getComponent().getClassName());
	}

	private void assertOpensSetup(View widget, int button, Class<? extends Activity> setup, int id) {
		widget.findViewById(button).performClick();
		Intent started = shadowOf(app).getNextStartedActivity();
		assertEquals(setup.getName(), started.getComponent().getClassName());
		assertEquals(id, started.getIntExtra(AppWidgetManager.EXTRA_APPWIDGET_ID, -1));
		// FROMPROVIDER marks a setup screen opened from the widget itself rather than by the
		// launcher.
		assertTrue(started.getBooleanExtra("FROMPROVIDER", false));
	}

	private static android.telephony.SignalStrength lteSignal(int rsrp) {
		// Only the RSRP is set on the LTE strength.
		return SignalStrengthBuilder.newBuilder().setCellSignalStrengths(Collections.<CellSignalStrength>singletonList(
				CellSignalStrengthLteBuilder.newBuilder().setRsrp(rsrp).build())).build();
	}

	private static String text(View widget, int id) {
		return ((TextView) widget.findViewById(id)).getText().toString();
	}

	private static int image(View widget, int id) {
		// getCreatedFromResId gives the resource id the drawable came from, so images compare as
		// R.drawable ids.
		return shadowOf(((ImageView) widget.findViewById(id)).getDrawable()).getCreatedFromResId();
	}
}
