/*
 * Sets up a fake LTE phone with a serving cell, starts the app's main screen, delivers a signal
 * reading, switches to the page chosen by a system property and lets the main looper run for three
 * seconds. It then lays the window out at 480 by 800 pixels, prints every visible text in
 * view-tree order and saves the drawn window as a PNG.
 */
package de.melvono.huawei_telnet2;

import static org.robolectric.Shadows.shadowOf;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.Rect;
import android.os.Looper;
import android.telephony.CellSignalStrengthLte;
import android.telephony.TelephonyManager;
import android.telephony.gsm.GsmCellLocation;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.GraphicsMode;
import org.robolectric.shadows.ShadowTelephonyManager;
import org.robolectric.shadows.SignalStrengthBuilder;

import java.io.FileOutputStream;
import java.time.Duration;
import java.util.Collections;

/**
 * The app's start in Robolectric, its Android host here: grants the permissions the app asks for, starts
 * TelnetActivity, prints the texts on screen and writes target/screenshot.png. Run by -Dtest=AppStart only.
 */
@RunWith(RobolectricTestRunner.class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
public class AppStart {

	@Test
	public void start() throws Exception {
		// The host's phone: an LTE network with a serving cell, and its signal once the app listens.
		ShadowTelephonyManager phone = shadowOf((TelephonyManager) RuntimeEnvironment.getApplication().getSystemService(Context.TELEPHONY_SERVICE));
		phone.setNetworkOperator("26201");
		phone.setNetworkOperatorName("Telekom");
		phone.setSimOperatorName("Telekom");
		phone.setDataNetworkType(TelephonyManager.NETWORK_TYPE_LTE);
		phone.setVoiceNetworkType(TelephonyManager.NETWORK_TYPE_LTE);
		phone.setDataState(TelephonyManager.DATA_CONNECTED);
		GsmCellLocation cell = new GsmCellLocation();
		// Location area 4711 and cell id 12345.
		cell.setLacAndCid(4711, 12345);
		phone.setCellLocation(cell);
		TelnetActivity activity = Host.startMainScreen();
		phone.setSignalStrength(SignalStrengthBuilder.newBuilder().setCellSignalStrengths(
				Collections.singletonList(new CellSignalStrengthLte(-60, -95, -10, 10, 15, 1))).build());
		// -Dpage=N chooses the pager index, 0 by default; in portrait 0 is the mobile page, in
		// landscape it is the WiFi page.
		int page = Integer.getInteger("page", 0);
		// false jumps to the page without the scroll animation.
		TelnetActivity.mViewPager.setCurrentItem(page, false);
		// Robolectric's main looper is paused, so this runs the posted and delayed work that falls
		// due within three simulated seconds.
		shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(3));

		View root = activity.getWindow().getDecorView();
		// The window is measured and laid out by hand because drawing needs sizes; the bitmap
		// below uses the same 480 by 800.
		root.measure(View.MeasureSpec.makeMeasureSpec(480, View.MeasureSpec.EXACTLY),
				View.MeasureSpec.makeMeasureSpec(800, View.MeasureSpec.EXACTLY));
		root.layout(0, 0, 480, 800);
		printTexts(root);
		Bitmap bitmap = Bitmap.createBitmap(480, 800, Bitmap.Config.ARGB_8888);
		root.draw(new Canvas(bitmap));
		// The target folder must exist relative to the working directory, or FileOutputStream
		// throws.
		try (FileOutputStream out = new FileOutputStream("target/screenshot.png")) {
			// PNG is lossless, so the quality value 100 is ignored.
			bitmap.compress(Bitmap.CompressFormat.PNG, 100, out);
		}
		System.out.println("Screenshot of page " + page + ": target/screenshot.png");
	}

	private static void printTexts(View view) {
		// An invisible or gone view hides its whole subtree.
		if (view.getVisibility() != View.VISIBLE) return;
		// getGlobalVisibleRect returns false for views off the screen, such as other pager pages,
		// so only on-screen texts are printed.
		if (view instanceof TextView && ((TextView) view).getText().length() > 0 && view.getGlobalVisibleRect(new Rect())) {
			System.out.println(((TextView) view).getText());
		}
		if (view instanceof ViewGroup) {
			for (int i = 0; i < ((ViewGroup) view).getChildCount(); i++) printTexts(((ViewGroup) view).getChildAt(i));
		}
	}
}
