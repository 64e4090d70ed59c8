/*
 * Sets up app-wide state at startup: it resets two static status values, keeps the application
 * context for getGlobalContext, configures the shared Prefs helper and installs a default VM
 * policy.
 */
package zalbeto.com.zalbeto.base;

import android.app.Application;
import android.content.Context;
import android.os.StrictMode;

import zalbeto.com.zalbeto.utils.Prefs;

public class BaseApplication extends Application {

	public static int localStatus = 0;
	public static int disconnectByOther = 0;
	private static Context context;

	public static synchronized Context getGlobalContext() {
		return context;
	}

	@Override
	public void onCreate() {
		super.onCreate();
		localStatus = 0;
		disconnectByOther = 0;

		// Assigned once per process, so the first application context is the one that is kept.
		if (context == null) {
			context = getApplicationContext();
		}

		new Prefs.Builder()
			.setContext(this)
			.setMode(Context.MODE_PRIVATE)
			.setPrefsName(getPackageName())
			.setUseDefaultSharedPreference(true)
			.build();

		StrictMode.setVmPolicy(new StrictMode.VmPolicy.Builder().build());
	}
}
