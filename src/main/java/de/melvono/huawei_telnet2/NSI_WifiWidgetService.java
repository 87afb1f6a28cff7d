package de.melvono.huawei_telnet2;

import android.app.Service;
import android.content.Intent;
import android.os.IBinder;

/**
 * Started by the WiFi widget providers below API 26: hands the widget update on to
 * MyWifiWidgetJobService and stops itself.
 */
public class NSI_WifiWidgetService extends Service {

	@Override
	public int onStartCommand(Intent intent, int flags, int startId) {
		MyWifiWidgetJobService.schedule(this);
		stopSelf(startId);
		return START_NOT_STICKY;
	}

	@Override
	public IBinder onBind(Intent intent) {
		return null;
	}
}
