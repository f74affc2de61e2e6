package com.fenneza.traffic.mll;

import static org.robolectric.Shadows.shadowOf;

import android.Manifest;
import android.app.Activity;
import android.app.Application;
import android.content.Context;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.os.Looper;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import backend.Backend;

import com.fenneza.lib.http.HttpUtil;
import com.fenneza.lib.pref.PrefHelper;

import java.io.File;
import java.io.FileOutputStream;
import java.util.concurrent.Callable;

import org.junit.Before;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.util.ReflectionHelpers;
import org.robolectric.shadows.ShadowNetworkInfo;

/** Runs the app as a phone would: backend stand-in, Application from the manifest, launcher. */
@RunWith(RobolectricTestRunner.class)
public abstract class AppTest {
	/**
	 * A new backend is started before every test.
	 */
	protected Backend backend;

	@Before
	public void startBackend() throws Exception {
		Application app = RuntimeEnvironment.getApplication();
		// Granted up front so the app reads the phone state without a permission prompt.
		shadowOf(app).grantPermissions(Manifest.permission.READ_PHONE_STATE);
		// Robolectric's default network has no type name; a phone on wifi has one.
		NetworkInfo wifi = ShadowNetworkInfo.newInstance(NetworkInfo.DetailedState.CONNECTED,
				ConnectivityManager.TYPE_WIFI, 0, true, NetworkInfo.State.CONNECTED);
		// Set by reflection because newInstance leaves the type name empty.
		ReflectionHelpers.setField(wifi, "mTypeName", "WIFI");
		shadowOf((ConnectivityManager) app.getSystemService(Context.CONNECTIVITY_SERVICE)).setActiveNetworkInfo(wifi);
		// Must follow the shadow change, or HttpUtil would read the default network instead of
		// wifi.
		HttpUtil.updateNetworkState(app);
		// Listens on the port the app's own resources name, so the app reaches it unchanged.
		backend = Backend.start(RuntimeEnvironment.getApplication().getResources().getInteger(R.integer.server_port));
	}

	/** Stands in for the sign-in that this code lacks: the backend knows the user, the app stores it. */
	protected String signIn(String channelId, String phone, long balance) {
		// The backend creates the user and session; the app only sees them through the stored
		// preferences.
		String session = backend.addUser(channelId, phone, balance);
		PrefHelper.putString("user_channelId", channelId);
		PrefHelper.putString("server_sessionId_" + channelId, session);
		return channelId;
	}

	protected static <T extends Activity> T start(Class<T> cls) {
		// setup() drives the activity through create, start and resume.
		return Robolectric.buildActivity(cls, new Intent(RuntimeEnvironment.getApplication(), cls)).setup().get();
	}

	/** Starts the launcher activity that the manifest names. */
	protected static Activity launch() throws Exception {
		Intent intent = RuntimeEnvironment.getApplication().getPackageManager()
				.getLaunchIntentForPackage(RuntimeEnvironment.getApplication().getPackageName());
		return open(intent);
	}

	/** Opens the screen that the given one started last. */
	protected static Activity follow(Activity from) throws Exception {
		// getNextStartedActivity consumes the intent, so each started screen can be followed once;
		// null when nothing was started.
		Intent intent = shadowOf(from).getNextStartedActivity();
		return intent == null ? null : open(intent);
	}

	@SuppressWarnings("unchecked")
	protected static Activity open(Intent intent) throws Exception {
		// Needs an explicit component; an intent without one throws here.
		Class<? extends Activity> cls = (Class<? extends Activity>) Class.forName(intent.getComponent().getClassName());
		return Robolectric.buildActivity(cls, intent).setup().get();
	}

	/** Runs the main looper until the condition holds or five seconds pass. */
	protected static boolean await(Callable<Boolean> condition) throws Exception {
		// Bounded by wall time so replies from other threads can post back; returns false after
		// five seconds without failing.
		long end = System.currentTimeMillis() + 5000;
		while (System.currentTimeMillis() < end) {
			shadowOf(Looper.getMainLooper()).idle();
			if (condition.call()) {
				return true;
			}
			Thread.sleep(20);
		}
		return false;
	}

	/** The texts that the screen shows, one line a view. */
	protected static String texts(View view) {
		StringBuilder out = new StringBuilder();
		collect(view, out);
		return out.toString();
	}

	private static void collect(View view, StringBuilder out) {
		// A hidden view's whole subtree is skipped, its children's texts included.
		if (view.getVisibility() != View.VISIBLE) {
			return;
		}
		if (view instanceof TextView && ((TextView) view).getText().length() > 0) {
			out.append(((TextView) view).getText()).append('\n');
		}
		if (view instanceof ViewGroup) {
			for (int i = 0; i < ((ViewGroup) view).getChildCount(); i++) {
				collect(((ViewGroup) view).getChildAt(i), out);
			}
		}
	}

	/** Draws the laid-out view into target/NAME.png. */
	protected static File snapshot(View view, String name) throws Exception {
		// The view must be laid out: a zero width or height makes createBitmap throw.
		Bitmap bitmap = Bitmap.createBitmap(view.getWidth(), view.getHeight(), Bitmap.Config.ARGB_8888);
		view.draw(new Canvas(bitmap));
		// The target directory must exist; a file of the same name is overwritten.
		File file = new File("target", name + ".png");
		FileOutputStream out = new FileOutputStream(file);
		bitmap.compress(Bitmap.CompressFormat.PNG, 100, out);
		out.close();
		return file;
	}
}
