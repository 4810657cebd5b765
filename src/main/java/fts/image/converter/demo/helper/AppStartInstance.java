package fts.image.converter.demo.helper;

import android.content.Context;
import android.content.SharedPreferences;
import android.content.pm.PackageManager;

/**
 * Tells a first start, a first start of a new version and a normal start apart by the version
 * code stored at the last start.
 */
public class AppStartInstance {

	public enum AppStart {
		FIRST_TIME, FIRST_TIME_VERSION, NORMAL
	}

	private static final String LAST_VERSION = "last_version_code";

	private SharedPreferences sp;
	private Context context;

	public AppStartInstance(SharedPreferences sp, Context context) {
		this.sp = sp;
		this.context = context;
	}

	public AppStart checkAppStart() {
		int current = -1;
		try {
			current = context.getPackageManager().getPackageInfo(
					context.getPackageName(), 0).versionCode;
		} catch (PackageManager.NameNotFoundException e) {
			e.printStackTrace();
		}
		int last = sp.getInt(LAST_VERSION, -1);
		sp.edit().putInt(LAST_VERSION, current).commit();
		if (last == -1)
			return AppStart.FIRST_TIME;
		return last < current ? AppStart.FIRST_TIME_VERSION : AppStart.NORMAL;
	}
}
