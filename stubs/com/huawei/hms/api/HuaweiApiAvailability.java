// Stand-in for Huawei HMS Core's HuaweiApiAvailability: always reports the services as available
// (result code 0, the success code the app compares with).
package com.huawei.hms.api;

import android.content.Context;

public class HuaweiApiAvailability {
	/** Result code for "services available". */
	public static final int SUCCESS = 0;
	private static final HuaweiApiAvailability INSTANCE = new HuaweiApiAvailability();

	public static HuaweiApiAvailability getInstance() {
		return INSTANCE;
	}

	public int isHuaweiMobileServicesAvailable(Context context) {
		return SUCCESS;
	}
}
