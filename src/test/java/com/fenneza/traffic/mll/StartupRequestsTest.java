package com.fenneza.traffic.mll;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;

import android.app.Dialog;
import android.os.Handler;
import android.view.View;
import android.widget.TextView;

import com.fenneza.lib.device.PacketEntity;
import com.fenneza.lib.error.NetworkException;
import com.fenneza.lib.http.HttpUtil;
import com.fenneza.lib.pref.PrefHelper;
import com.fenneza.lib.serial.Encoder;
import com.fenneza.lib.serial.Parser;
import com.fenneza.lib.task.LoadDataTask;
import com.fenneza.traffic.mll.app.AppSession;
import com.fenneza.traffic.mll.data.ApiClient;
import com.fenneza.traffic.mll.data.model.CityRequest;
import com.fenneza.traffic.mll.data.model.CountResponse;
import com.fenneza.traffic.mll.data.model.DeviceInfo;
import com.fenneza.traffic.mll.data.model.UserRequest;
import com.fenneza.traffic.mll.surface.activity.BaseActivity;
import com.fenneza.traffic.mll.surface.activity.MainActivity;
import com.fenneza.traffic.mll.surface.view.dialog.UpdateDialog;
import com.sun.net.httpserver.HttpServer;

import java.net.InetSocketAddress;

import org.junit.Before;
import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowDialog;

public class StartupRequestsTest extends AppTest {

	@Before
	public void pastTheGuide() {
		// Skips the guide and sets the backend's latest version to the 1.0 that the update dialog
		// reports as current, so no dialog appears unless a test raises the version.
		PrefHelper.put("is_first_enter", false);
		backend.latestVersion = "1.0";
		backend.forcedUpdate = false;
	}

	@Test
	public void mainScreenShowsTheBalanceAndStoresTheConfig() throws Exception {
		signIn("c3001", "13900001111", 88);
		ActivityController<MainActivity> controller = Robolectric.buildActivity(MainActivity.class).setup();
		MainActivity main = controller.get();
		TextView balance = (TextView) main.findViewById(R.id.main_balance);
		assertTrue(await(() -> balance.getText().toString().equals("88M币")));
		assertTrue(await(() -> AppSession.getCountInfo() != null));
		assertEquals(backend.config.offset, AppSession.getCountInfo().offset);
		assertEquals("13900001111", AppSession.getPhoneNumber("c3001"));
		assertNull(ShadowDialog.getLatestDialog());

		backend.users.get("c3001").balance = 99;
		controller.pause().resume();
		// A plain pause and resume does not reload: await runs its full five seconds and the old
		// value stays.
		assertFalse(await(() -> balance.getText().toString().equals("99M币")));
		BaseActivity.needRefresh = true;
		controller.pause().resume();
		assertTrue(await(() -> balance.getText().toString().equals("99M币")));
	}

	@Test
	public void anOldVersionGetsTheUpdateDialog() throws Exception {
		backend.latestVersion = "1.1";
		launch();
		assertTrue(await(() -> ShadowDialog.getLatestDialog() instanceof UpdateDialog));
		Dialog dialog = ShadowDialog.getLatestDialog();
		assertTrue(dialog.isShowing());
		assertEquals("发现新版本1.1", ((TextView) dialog.findViewById(R.id.update_title)).getText().toString());
		assertEquals("当前版本1.0，请更新到1.1", ((TextView) dialog.findViewById(R.id.update_text)).getText().toString());
		// Reads an encoded CityRequest back as DeviceInfo, which shows the request carries the
		// device fields with the package name as appId.
		byte[] sent = new Encoder().encode(new CityRequest("1.0", 1)).toByteArray();
		assertEquals("com.fenneza.traffic.mll", new Parser<DeviceInfo>().parse(sent, sent.length, DeviceInfo.class).appId);
		assertEquals(View.VISIBLE, dialog.findViewById(R.id.update_close).getVisibility());
		dialog.findViewById(R.id.update_close).performClick();
		assertFalse(dialog.isShowing());
	}

	@Test
	public void aForcedUpdateCannotBePassedOver() throws Exception {
		backend.latestVersion = "2.0";
		backend.forcedUpdate = true;
		launch();
		assertTrue(await(() -> ShadowDialog.getLatestDialog() instanceof UpdateDialog));
		Dialog dialog = ShadowDialog.getLatestDialog();
		assertEquals(View.GONE, dialog.findViewById(R.id.update_close).getVisibility());
		dialog.onBackPressed();
		assertTrue(dialog.isShowing());
	}

	@Test
	public void withTheNetworkOffATaskGetsTheNetworkErrorCode() throws Exception {
		// Zero marks the network state as down; the task must then report 2002 through onError.
		HttpUtil.networkState = 0;
		// A one-element array lets the anonymous task write the code that the lambda below reads.
		final int[] code = { -1 };
		new LoadDataTask() {
			@Override
			public Object onExecute(int action, Handler handler, Object args) throws NetworkException {
				return ApiClient.request(new UserRequest("c3002"));
			}

			@Override
			public void onError(int action, int errorCode, Exception e) {
				code[0] = errorCode;
			}
		}.submit();
		assertTrue(await(() -> code[0] == 2002));
	}

	@Test
	public void requestsGoToThePrimaryHostAndAReplyCutShortIsAnError() throws Exception {
		HttpUtil.backupPort = 1;
		assertEquals(2000, ((CountResponse) ApiClient.request(new DeviceInfo())).code);

		HttpServer server = HttpServer.create(new InetSocketAddress("127.0.0.1", 0), 0);
		server.createContext("/", exchange -> {
			// Drains the request body before replying.
			while (exchange.getRequestBody().read() != -1) {
			}
			PacketEntity reply = new PacketEntity();
			reply.writeTaggedInt(1, 2000);
			// Declares a 100-byte body but writes only one short record, so the client's stream
			// ends early.
			exchange.sendResponseHeaders(200, 100);
			exchange.getResponseBody().write(reply.toByteArray());
			exchange.close();
		});
		server.start();
		HttpUtil.primaryPort = server.getAddress().getPort();
		try {
			ApiClient.request(new DeviceInfo());
			// Reached only if the request returned normally, which fails the test.
			assertTrue(false);
		} catch (NetworkException e) {
			assertEquals(2001, e.getCode());
		} finally {
			server.stop(0);
		}
	}
}
