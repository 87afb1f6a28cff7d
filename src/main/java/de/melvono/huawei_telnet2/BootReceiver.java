package de.melvono.huawei_telnet2;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;

import androidx.core.content.ContextCompat;

/**
 * Starts the no-signal warner after a boot when its setup screen's "Start automatically" is on.
 * Started without extras, the service reads its settings from the preferences.
 */
public class BootReceiver extends BroadcastReceiver {

	@Override
	public void onReceive(Context context, Intent intent) {
		if (Intent.ACTION_BOOT_COMPLETED.equals(intent.getAction())
				&& context.getSharedPreferences(StartNoSignalConfig.PREF_LOST_NOTI_FILE_NAME, 0).getBoolean("AUTOSTART", false)) {
			ContextCompat.startForegroundService(context, new Intent(context, SignalLostNotification.class));
		}
	}
}
