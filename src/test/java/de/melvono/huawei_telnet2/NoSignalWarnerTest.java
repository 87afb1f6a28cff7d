/*
 * Drives the no-signal warner end to end under Robolectric. openSetupFromMainScreen opens the
 * setup screen from the main screen's menu, and enable switches on toast and vibrate, checks the
 * saved preferences and hands back the service start intent it consumed. Each test builds the
 * foreground service from that intent and feeds it telephony changes through the shadow
 * TelephonyManager. Alerts are read back from shadows: the notification by its id, toasts, the
 * vibrator, recorded media players and text-to-speech.
 */
package de.melvono.huawei_telnet2;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.ActivityManager;
import android.app.Application;
import android.app.Notification;
import android.app.NotificationManager;
import android.content.ComponentName;
import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.media.AudioManager;
import android.media.MediaPlayer;
import android.media.RingtoneManager;
import android.net.Uri;
import android.os.Looper;
import android.os.Vibrator;
import android.provider.Settings;
import android.speech.tts.TextToSpeech;
import android.telephony.ServiceState;
import android.telephony.TelephonyManager;
import android.widget.LinearLayout;
import android.widget.TextView;
import android.widget.ToggleButton;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ServiceController;
import org.robolectric.shadows.CellSignalStrengthLteBuilder;
import org.robolectric.shadows.ShadowMediaPlayer;
import org.robolectric.shadows.ShadowTelephonyManager;
import org.robolectric.shadows.ShadowTextToSpeech;
import org.robolectric.shadows.ShadowToast;
import org.robolectric.shadows.SignalStrengthBuilder;
import org.robolectric.shadows.util.DataSource;

import java.time.Duration;
import java.util.ArrayList;
import java.util.Collections;
import java.util.List;

/**
 * Jobs 16 and 17: the no-signal warner's setup screen (opened from the main screen's menu) and its
 * foreground service, driven through Robolectric's telephony shadow.
 */
@RunWith(RobolectricTestRunner.class)
public class NoSignalWarnerTest {

	/**
	 * Id under which the service posts its notification; every check of the notification looks it
	 * up by this id.
	 */
	private static final int NOTIFICATION_ID = 10003;

	private Application app;
	private NotificationManager nm;

	@Before
	public void setUp() {
		app = RuntimeEnvironment.getApplication();
		nm = (NotificationManager) app.getSystemService(Context.NOTIFICATION_SERVICE);
	}

	/** Opens the setup from the main screen's menu. */
	private StartNoSignalConfig openSetupFromMainScreen() {
		TelnetActivity main = Host.startMainScreen();
		// Menu item id 1 is the entry that launches the setup; the click leaves the intent queued
		// on the shadow activity instead of starting anything.
		shadowOf(main).clickMenuItem(1);
		Intent open = shadowOf(main).getNextStartedActivity();
		assertEquals(StartNoSignalConfig.class.getName(), open.getComponent().getClassName());
		// The setup is built from that very intent, so whatever the main screen put on it reaches
		// the activity.
		return Robolectric.buildActivity(StartNoSignalConfig.class, open).setup().get();
	}

	/** Switches toast and vibrate on and enables; returns the service's start intent. */
	private Intent enable(StartNoSignalConfig setup) {
		((ToggleButton) setup.findViewById(R.id.togglebutton_popup)).setChecked(true);
		((ToggleButton) setup.findViewById(R.id.togglebutton_notification_vibrate)).setChecked(true);
		// Enable stores the toggles under the CHECKBOX_ keys and starts the service; both effects
		// are asserted below.
		setup.findViewById(R.id.button_enable).performClick();

		SharedPreferences prefs = app.getSharedPreferences(StartNoSignalConfig.PREF_LOST_NOTI_FILE_NAME, 0);
		assertTrue(prefs.getBoolean("CHECKBOX_TOAST", false));
		assertTrue(prefs.getBoolean("CHECKBOX_VIBRATE", false));
		// Consumes the start intent, so later getNextStartedService calls see only services
		// started after this point.
		Intent start = shadowOf(app).getNextStartedService();
		assertEquals(SignalLostNotification.class.getName(), start.getComponent().getClassName());
		// Advances 300 ms of looper time before checking isFinishing, so a finish that is posted
		// with a short delay is still seen.
		shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(300));
		assertTrue(setup.isFinishing());
		return start;
	}

	@Test
	public void enableStartsServiceAndDisableStopsIt() {
		Intent start = enable(openSetupFromMainScreen());
		// create followed by startCommand(0, 1) runs the service as the system would after the
		// setup's start call, with no flags and start id 1.
		ServiceController<SignalLostNotification> service =
				Robolectric.buildService(SignalLostNotification.class, start).create().startCommand(0, 1);

		Notification n = shadowOf(nm).getNotification(NOTIFICATION_ID);
		assertNotNull(n);
		// Only the prefix is fixed, so the title may carry more after the no-signal text.
		assertTrue(shadowOf(n).getContentTitle().toString().startsWith(app.getString(R.string.str_no_signal_notification)));
		assertFalse(shadowOf(service.get()).isForegroundStopped());

		// The notification opens the setup screen; Disable there stops the running service.
		Intent fromNotification = shadowOf(n.contentIntent).getSavedIntent();
		assertEquals(StartNoSignalConfig.class.getName(), fromNotification.getComponent().getClassName());
		// Lists the service as running on the shadow ActivityManager, so the setup opened from the
		// notification finds it running when Disable is pressed.
		ActivityManager.RunningServiceInfo running = new ActivityManager.RunningServiceInfo();
		running.service = new ComponentName(app, SignalLostNotification.class);
		shadowOf((ActivityManager) app.getSystemService(Context.ACTIVITY_SERVICE)).setServices(Collections.singletonList(running));
		StartNoSignalConfig setup = Robolectric.buildActivity(StartNoSignalConfig.class, fromNotification).setup().get();
		setup.findViewById(R.id.button_disable).performClick();

		// Disable only requests the stop; the service itself is destroyed by hand on the next
		// lines.
		Intent stop = shadowOf(app).getNextStoppedService();
		assertEquals(SignalLostNotification.class.getName(), stop.getComponent().getClassName());
		service.destroy();
		// Destroying the service removes its notification, leaving none posted.
		assertEquals(0, shadowOf(nm).size());
	}

	@Test
	public void lossThenRegainAlerts() {
		// Every sound plays for a second; the players made are kept.
		ShadowMediaPlayer.setMediaInfoProvider(source -> new ShadowMediaPlayer.MediaInfo(1000, 0));
		List<MediaPlayer> players = new ArrayList<>();
		// Records every MediaPlayer the service creates, so isPlaying can later find the one bound
		// to a given sound.
		ShadowMediaPlayer.setCreateListener((player, shadow) -> players.add(player));

		// Picks a sound for the loss, then enables.
		StartNoSignalConfig setup = openSetupFromMainScreen();
		// The sound button starts a ringtone picker for a result; receiveResult answers that
		// request with RESULT_OK and the picked URI, as the picker would.
		setup.findViewById(R.id.button_select_soundlost).performClick();
		Uri lostSound = Uri.parse("content://media/internal/audio/media/7");
		shadowOf(setup).receiveResult(shadowOf(setup).getNextStartedActivityForResult().intent, Activity.RESULT_OK,
				new Intent().putExtra(RingtoneManager.EXTRA_RINGTONE_PICKED_URI, lostSound));
		Intent start = enable(setup);
		TelephonyManager tm = (TelephonyManager) app.getSystemService(Context.TELEPHONY_SERVICE);
		ShadowTelephonyManager stm = shadowOf(tm);
		// Operator names and LTE network types feed the notification title and text checked after
		// the first signal update.
		stm.setNetworkOperatorName("TestNet");
		stm.setSimOperatorName("TestNet");
		stm.setNetworkType(TelephonyManager.NETWORK_TYPE_LTE);
		stm.setDataNetworkType(TelephonyManager.NETWORK_TYPE_LTE);
		stm.setVoiceNetworkType(TelephonyManager.NETWORK_TYPE_LTE);
		((AudioManager) app.getSystemService(Context.AUDIO_SERVICE)).setStreamVolume(AudioManager.STREAM_RING, 5, 0);
		// The ring volume of 5 is set before the service is created, so the sound alerts below
		// play with a nonzero ring stream.
		Robolectric.buildService(SignalLostNotification.class, start).create().startCommand(0, 1);

		// The notification follows the signal: operator, dBm and network type.
		stm.setSignalStrength(SignalStrengthBuilder.newBuilder().setCellSignalStrengths(Collections.singletonList(
				CellSignalStrengthLteBuilder.newBuilder().setRsrp(-95).build())).build());
		// The single LTE cell with RSRP -95 set above is what the service reports, giving "-95 dBm
		// * LTE 4G" together with the operator title.
		Notification n = shadowOf(nm).getNotification(NOTIFICATION_ID);
		assertEquals(app.getString(R.string.str_net_op) + " TestNet", shadowOf(n).getContentTitle().toString());
		assertEquals("-95 " + app.getString(R.string.str_dbm2) + " * LTE 4G", shadowOf(n).getContentText().toString());

		// Out of service: red icon and text, vibration, toast, spoken text.
		ServiceState state = new ServiceState();
		state.setState(ServiceState.STATE_OUT_OF_SERVICE);
		// Setting the service state on the shadow notifies the service's listener at once, so its
		// effects can be checked without idling.
		stm.setServiceState(state);
		n = shadowOf(nm).getNotification(NOTIFICATION_ID);
		assertEquals(R.drawable.block_signal_icon_red, n.getSmallIcon().getResId());
		assertEquals(app.getString(R.string.str_lost_telephony_radio), shadowOf(n).getContentText().toString());
		assertTrue(shadowOf((Vibrator) app.getSystemService(Context.VIBRATOR_SERVICE)).isVibrating());
		assertTrue(isPlaying(players, lostSound));
		// The toast text ends with a newline, as the service builds it.
		assertEquals(app.getString(R.string.str_lost_telephony_radio) + "\n", toastText());
		TextToSpeech tts = ShadowTextToSpeech.getLastTextToSpeechInstance();
		// The shadow does not initialise TextToSpeech by itself, so onInit with SUCCESS is called
		// by hand before the spoken text is checked.
		shadowOf(tts).getOnInitListener().onInit(TextToSpeech.SUCCESS);
		assertEquals(app.getString(R.string.str_mobile_signal_lost), shadowOf(tts).getLastSpokenText());

		// Back in service after the start pause: green icon and text, vibration, toast, spoken text.
		shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(16));
		// The same ServiceState object is reused; passing it to setServiceState again delivers the
		// new state to the listener.
		state.setState(ServiceState.STATE_IN_SERVICE);
		stm.setServiceState(state);
		n = shadowOf(nm).getNotification(NOTIFICATION_ID);
		assertEquals(R.drawable.block_signal_icon_green, n.getSmallIcon().getResId());
		assertEquals(app.getString(R.string.str_telephony_radio_is_available), shadowOf(n).getContentText().toString());
		assertTrue(shadowOf((Vibrator) app.getSystemService(Context.VIBRATOR_SERVICE)).isVibrating());
		assertEquals(app.getString(R.string.str_telephony_radio_is_available) + "\n", toastText());
		// No sound was picked for regaining the signal, so the default notification sound is the
		// one playing.
		assertTrue(isPlaying(players, Settings.System.DEFAULT_NOTIFICATION_URI));
		assertEquals(app.getString(R.string.str_mobile_signal_get), shadowOf(tts).getLastSpokenText());
	}

	@Test
	public void airplaneModeIsAnnouncedOnce() {
		Intent start = enable(openSetupFromMainScreen());
		TelephonyManager tm = (TelephonyManager) app.getSystemService(Context.TELEPHONY_SERVICE);
		shadowOf(tm).setNetworkOperatorName("TestNet");
		shadowOf(tm).setSimOperatorName("TestNet");
		Robolectric.buildService(SignalLostNotification.class, start).create().startCommand(0, 1);
		// Counts the toasts shown so far, so the next check measures only those caused by the
		// power-off state.
		int toasts = ShadowToast.shownToastCount();

		// The service reads the Global key through Settings.System (a device redirects it to Global).
		Settings.System.putInt(app.getContentResolver(), Settings.Global.AIRPLANE_MODE_ON, 1);
		ServiceState state = new ServiceState();
		// STATE_POWER_OFF while the airplane flag is 1 yields the red icon and exactly one new
		// toast.
		state.setState(ServiceState.STATE_POWER_OFF);
		shadowOf(tm).setServiceState(state);
		Notification n = shadowOf(nm).getNotification(NOTIFICATION_ID);
		assertEquals(R.drawable.block_signal_icon_red, n.getSmallIcon().getResId());
		assertEquals(toasts + 1, ShadowToast.shownToastCount());

		// Five seconds of looper time pass before airplane mode is switched off and the service
		// state returns to in service.
		shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(5));
		Settings.System.putInt(app.getContentResolver(), Settings.Global.AIRPLANE_MODE_ON, 0);
		state.setState(ServiceState.STATE_IN_SERVICE);
		shadowOf(tm).setServiceState(state);
		n = shadowOf(nm).getNotification(NOTIFICATION_ID);
		assertEquals(R.drawable.block_signal_icon_green, n.getSmallIcon().getResId());
		assertEquals(app.getString(R.string.str_telephony_radio_is_available) + "\n", toastText());
	}

	@Test
	public void bootStartsTheWarnerOnlyWithStartAutomatically() {
		app.sendBroadcast(new Intent(Intent.ACTION_BOOT_COMPLETED));
		// Idling lets the boot receiver run; with nothing enabled yet, it starts no service.
		shadowOf(Looper.getMainLooper()).idle();
		assertNull(shadowOf(app).getNextStartedService());

		StartNoSignalConfig setup = openSetupFromMainScreen();
		((ToggleButton) setup.findViewById(R.id.togglebutton_autostart)).setChecked(true);
		// enable consumes the setup's own start intent, so the next started service can only come
		// from the boot receiver.
		enable(setup);
		app.sendBroadcast(new Intent(Intent.ACTION_BOOT_COMPLETED));
		shadowOf(Looper.getMainLooper()).idle();
		Intent start = shadowOf(app).getNextStartedService();
		assertEquals(SignalLostNotification.class.getName(), start.getComponent().getClassName());
		Robolectric.buildService(SignalLostNotification.class, start).create().startCommand(0, 1);
		// The service started from the boot intent posts the same notification as one started from
		// the setup.
		assertNotNull(shadowOf(nm).getNotification(NOTIFICATION_ID));
	}

	/**
	 * True when any recorded player has the given sound as its data source and is playing; with
	 * the 1000 ms duration set by the media info provider, an alert checked right after it fires
	 * is still playing.
	 */
	private boolean isPlaying(List<MediaPlayer> players, Uri sound) {
		for (MediaPlayer player : players) {
			// DataSource.toDataSource builds the same key form the shadow stores when the player's
			// data source is set, so the two compare equal.
			if (DataSource.toDataSource(app, sound).equals(shadowOf(player).getDataSource())
					&& shadowOf(player).isReallyPlaying()) return true;
		}
		return false;
	}

	private static String toastText() {
		// The service's toast uses a custom view whose first child is the TextView holding the
		// message.
		LinearLayout view = (LinearLayout) ShadowToast.getLatestToast().getView();
		return ((TextView) view.getChildAt(0)).getText().toString();
	}
}
