package de.melvono.huawei_telnet2;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import android.content.Intent;

import androidx.fragment.app.FragmentPagerAdapter;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

@RunWith(RobolectricTestRunner.class)
public class TelnetActivityTest {

	@Test
	public void mainScreenOpensWithItsPagesInOrder() {
		Host.startMainScreen();
		FragmentPagerAdapter pages = (FragmentPagerAdapter) TelnetActivity.mViewPager.getAdapter();
		assertEquals(5, pages.getCount());
		assertTrue(pages.getItem(0) instanceof FragmentMobile);
		assertTrue(pages.getItem(1) instanceof FragmentWifi);
		assertTrue(pages.getItem(2) instanceof FragmentGoogleMaps);
		assertTrue(pages.getItem(3) instanceof FragmentSystemInfo);
		assertTrue(pages.getItem(4) instanceof FragmentSignalBooster);
		assertTrue(TelnetActivity.mobileFragmentAdded);
	}

	@Test
	public void wifiWidgetOpensTheWifiPage() {
		Host.prepare();
		Intent fromWidget = new Intent(RuntimeEnvironment.getApplication(), TelnetActivity.class).putExtra("FROMWIFIWIDGET", true);
		Robolectric.buildActivity(TelnetActivity.class, fromWidget).setup();
		assertEquals(1, TelnetActivity.mViewPager.getCurrentItem());
	}
}
