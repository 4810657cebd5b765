// The app's start on this machine. The app's host is Android; here Robolectric stands in for
// it: this launches the real Screen1, lets it hand over to FileBrowserIcon on the folder given
// as the storage, and prints what the screen shows (the path, the listed entries, the banner).
// Start: see README ("mvn -q test-compile exec:java ... -Dfolder=DIR").
package host;

import android.content.Context;
import android.content.Intent;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.os.Environment;
import android.os.Looper;
import android.view.View;
import android.widget.ListView;

import fts.image.converter.demo.FileBrowserIcon;
import fts.image.converter.demo.Screen1;
import fts.image.converter.demo.beans.IconifiedText;

import java.io.File;

import org.junit.Test;
import org.junit.runner.JUnitCore;
import org.junit.runner.Result;
import org.junit.runner.notification.Failure;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowNetworkInfo;
import org.robolectric.util.ReflectionHelpers;
import org.robolectric.shadows.ShadowEnvironment;

import static org.robolectric.Shadows.shadowOf;

@RunWith(RobolectricTestRunner.class)
public class Launcher {

	public static void main(String[] args) {
		Result result = JUnitCore.runClasses(Launcher.class);
		for (Failure f : result.getFailures())
			System.out.println(f.getTrace());
		System.exit(result.wasSuccessful() ? 0 : 1);
	}

	/** The device's Wi-Fi, connected: the app checks for it before it converts. */
	public static void connectWifi() {
		ConnectivityManager cm = (ConnectivityManager) RuntimeEnvironment.getApplication()
				.getSystemService(Context.CONNECTIVITY_SERVICE);
		shadowOf(cm).setNetworkInfo(ConnectivityManager.TYPE_WIFI, ShadowNetworkInfo.newInstance(
				NetworkInfo.DetailedState.CONNECTED, ConnectivityManager.TYPE_WIFI, 0, true,
				NetworkInfo.State.CONNECTED));
		for (NetworkInfo ni : cm.getAllNetworkInfo())
			ReflectionHelpers.setField(ni, "mTypeName",
					ni.getType() == ConnectivityManager.TYPE_WIFI ? "WIFI" : "MOBILE");
	}

	@Test
	public void start() {
		connectWifi();
		File folder = new File(System.getProperty("folder", System.getProperty("user.dir")));
		ShadowEnvironment.setExternalStorageDirectory(folder.getAbsoluteFile().toPath());
		Screen1 screen1 = Robolectric.buildActivity(Screen1.class).setup().get();
		Intent next = shadowOf(screen1).getNextStartedActivity();
		System.out.println("Screen1 started " + next.getComponent().getClassName());
		FileBrowserIcon browser = Robolectric.buildActivity(FileBrowserIcon.class, next).setup().get();
		System.out.println("Path: " + Environment.getExternalStorageDirectory());
		ListView list = FileBrowserIcon.fb_lv;
		for (int i = 0; i < list.getAdapter().getCount(); i++) {
			IconifiedText it = (IconifiedText) list.getAdapter().getItem(i);
			System.out.println("  " + it.getmText() + "  " + it.getmFileSize());
		}
		System.out.println(list.getAdapter().getCount() + " entries shown by " + browser.getClass().getSimpleName());
		shadowOf(Looper.getMainLooper()).idle();
		View banner = browser.findViewById(100);
		if (banner != null && banner.isShown())
			System.out.println("Ad banner " + banner.getWidth() + "x" + banner.getHeight() + " px, "
					+ list.getChildCount() + " rows on screen below it");
	}
}
