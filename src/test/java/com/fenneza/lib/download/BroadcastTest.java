/*
 * Robolectric tests for the install/remove broadcasts and the network-state broadcast. They check
 * the apk_info table, the in-memory task store, the package listeners and whether ApiClient can
 * send requests.
 */
package com.fenneza.lib.download;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Application;
import android.content.Context;
import android.content.Intent;
import android.content.pm.ApplicationInfo;
import android.content.pm.PackageInfo;
import android.content.pm.ResolveInfo;
import android.database.Cursor;
import android.net.ConnectivityManager;
import android.net.Uri;

import com.fenneza.lib.download.core.MemoryTaskStore;
import com.fenneza.lib.download.listener.PackageEventListener;
import com.fenneza.lib.download.listener.PackageReciver;
import com.fenneza.lib.error.NetworkException;
import com.fenneza.lib.http.HttpUtil;
import com.fenneza.traffic.mll.AppTest;
import com.fenneza.traffic.mll.data.ApiClient;
import com.fenneza.traffic.mll.data.model.CountResponse;
import com.fenneza.traffic.mll.data.model.DeviceInfo;

import java.util.ArrayList;
import java.util.List;

import org.junit.Test;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowApplication;

public class BroadcastTest extends AppTest {

	/**
	 * Returns the state of the package's row, or null when no row exists. The cursor is closed
	 * even if reading fails.
	 */
	private static String state(String packageName) {
		Cursor cursor = DownloadDatabase.database.rawQuery("select state from apk_info where packageName = ?",
				new String[] { packageName });
		try {
			return cursor.moveToFirst() ? cursor.getString(0) : null;
		} finally {
			cursor.close();
		}
	}

	/**
	 * Hands a package broadcast to the receiver that the manifest names for it (Robolectric drops
	 * the filter's data scheme when it registers manifest receivers, so sendBroadcast misses it).
	 */
	private static void deliver(Context app, Intent intent) {
		List<ResolveInfo> found = app.getPackageManager().queryBroadcastReceivers(intent, 0);
		// Exactly one manifest receiver must match, so the dispatch below reaches a single class.
		assertEquals(1, found.size());
		for (ShadowApplication.Wrapper wrapper : shadowOf((Application) app).getRegisteredReceivers()) {
			// The registered receiver is matched to the manifest entry by class name.
			if (wrapper.broadcastReceiver.getClass().getName().equals(found.get(0).activityInfo.name)) {
				wrapper.broadcastReceiver.onReceive(app, intent);
			}
		}
	}

	@Test
	public void installsAreRecordedAndRemovesDeletedWithTheListenersTold() throws Exception {
		final List<String> events = new ArrayList<String>();
		// The listener records each event as text in order, so the assertions can check both order
		// and version code.
		PackageReciver.addListener(new PackageEventListener() {
			@Override
			public void onPackageAdded(String packageName, int versionCode) {
				events.add("added " + packageName + " " + versionCode);
			}

			@Override
			public void onPackageRemoved(String packageName, int versionCode) {
				events.add("removed " + packageName + " " + versionCode);
			}
		});
		Context app = RuntimeEnvironment.getApplication();
		PackageInfo info = new PackageInfo();
		info.packageName = "com.example.game";
		info.versionCode = 7;
		info.versionName = "2.1";
		info.applicationInfo = new ApplicationInfo();
		info.applicationInfo.packageName = info.packageName;
		// The source path does not exist; the test depends only on the package manager's record of
		// the package.
		info.applicationInfo.sourceDir = "/nonexistent/game.apk";
		shadowOf(app.getPackageManager()).installPackage(info);

		deliver(app, new Intent(Intent.ACTION_PACKAGE_ADDED, Uri.parse("package:com.example.game")));
		// Waits for the listener before asserting, because the delivery may report the event after
		// returning.
		await(() -> !events.isEmpty());
		assertEquals("added com.example.game 7", events.get(0));
		assertEquals("6", state("com.example.game"));

		deliver(app, new Intent(Intent.ACTION_PACKAGE_REMOVED, Uri.parse("package:com.example.game")));
		await(() -> events.size() == 2);
		assertEquals("removed com.example.game 7", events.get(1));
		// After removal, state() returns null, so the package's row is gone.
		assertEquals(null, state("com.example.game"));
	}

	@Test
	public void aReinstallKeepsOneRecordAndAnUpdateReplacesTheTask() throws Exception {
		Context app = RuntimeEnvironment.getApplication();
		PackageInfo info = new PackageInfo();
		info.packageName = "com.example.tool";
		info.versionCode = 3;
		info.applicationInfo = new ApplicationInfo();
		info.applicationInfo.packageName = info.packageName;
		info.applicationInfo.sourceDir = "/nonexistent/tool.apk";
		shadowOf(app.getPackageManager()).installPackage(info);
		Intent added = new Intent(Intent.ACTION_PACKAGE_ADDED, Uri.parse("package:com.example.tool"));
		deliver(app, added);
		// The same add is delivered twice; the query below checks it is not stored twice.
		deliver(app, added);
		Cursor cursor = DownloadDatabase.database.rawQuery("select versionName from apk_info where packageName = ?",
				new String[] { "com.example.tool" });
		assertEquals(1, cursor.getCount());
		cursor.close();

		info.versionCode = 4;
		// Reinstalling with versionCode 4 simulates an update under the same package name.
		shadowOf(app.getPackageManager()).installPackage(info);
		deliver(app, added);
		// The stored task must now carry the new version code.
		assertEquals(4, MemoryTaskStore.getInstance().findByPackage("com.example.tool").versionCode);
		deliver(app, new Intent(Intent.ACTION_PACKAGE_REMOVED, Uri.parse("package:com.example.tool")));
		// Removal also drops the package's task from the in-memory store.
		assertEquals(null, MemoryTaskStore.getInstance().findByPackage("com.example.tool"));
	}

	@Test
	public void requestsFollowTheNetworkState() throws Exception {
		Context app = RuntimeEnvironment.getApplication();
		ConnectivityManager connectivity = (ConnectivityManager) app.getSystemService(Context.CONNECTIVITY_SERVICE);
		// The current network is saved so the second half can restore it.
		android.net.NetworkInfo wifi = connectivity.getActiveNetworkInfo();
		// Clearing the active network and broadcasting the change should bring
		// HttpUtil.networkState to 0.
		shadowOf(connectivity).setActiveNetworkInfo(null);
		app.sendBroadcast(new Intent(ConnectivityManager.CONNECTIVITY_ACTION));
		await(() -> HttpUtil.networkState == 0);
		try {
			ApiClient.request(new DeviceInfo());
			// Reached only if the request did not throw, which fails the test.
			assertTrue(false);
		} catch (NetworkException e) {
			assertEquals("网络未开启", e.getMessage());
		}

		// Restoring the saved network should bring networkState to 2, and then requests go through
		// again.
		shadowOf(connectivity).setActiveNetworkInfo(wifi);
		app.sendBroadcast(new Intent(ConnectivityManager.CONNECTIVITY_ACTION));
		assertTrue(await(() -> HttpUtil.networkState == 2));
		assertEquals(2000, ((CountResponse) ApiClient.request(new DeviceInfo())).code);
		// The restored network is not treated as mobile.
		assertFalse(HttpUtil.isMobile());
	}
}
