/*
 * Stand-in for the app's backend server (not part of the app): an in-process HTTP server on
 * 127.0.0.1 that decodes the app's requests with the app's own lib/serial classes, keeps its state
 * in memory and computes each answer from the request and that state. Tests and the start run it.
 */
package backend;

import com.fenneza.lib.serial.Encoder;
import com.fenneza.lib.serial.Parser;
import com.fenneza.traffic.mll.data.model.AttendanceItem;
import com.fenneza.traffic.mll.data.model.AttendanceResponse;
import com.fenneza.traffic.mll.data.model.BaseResponse;
import com.fenneza.traffic.mll.data.model.CountResponse;
import com.fenneza.traffic.mll.data.model.DetailResponse;
import com.fenneza.traffic.mll.data.model.PayItem;
import com.fenneza.traffic.mll.data.model.PayListResponse;
import com.fenneza.traffic.mll.data.model.StatusResponse;
import com.sun.net.httpserver.HttpExchange;
import com.sun.net.httpserver.HttpHandler;
import com.sun.net.httpserver.HttpServer;

import java.io.ByteArrayOutputStream;
import java.io.InputStream;
import java.io.OutputStream;
import java.net.InetSocketAddress;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.UUID;

public final class Backend implements HttpHandler {
	private static Backend instance;

	public final Map<String, User> users = new HashMap<String, User>();
	private final Map<String, String> sessions = new HashMap<String, String>();
	public final CountResponse config = new CountResponse();
	public String latestVersion = "1.0";
	public boolean forcedUpdate;
	/** How many requests have come in. */
	public int requests;
	private final int port;

	public static final class User {
		public String channelId;
		public String phone;
		public long balance;
		public int couponCount;
		public final List<PayItem> feedbacks = new ArrayList<PayItem>();
		/** Today's day number in the sign-in schedule, whether today is signed, and when last. */
		public int attendanceDay = 1;
		public boolean signedToday;
		public long lastSigned;
	}

	/** The sign-in schedule: the M币 that each day gives. */
	public final int[] schedule = { 5, 5, 10, 10, 15, 15, 30 };

	private Backend(int port) {
		this.port = port;
		config.code = 2000;
		config.total = 10000;
		config.count = 100;
		config.offset = 100;
		config.label = "1M币=0.01元";
	}

	/** Starts the server once per process on the given port and returns it. */
	public static synchronized Backend start(int port) throws Exception {
		if (instance == null) {
			instance = new Backend(port);
			HttpServer server = HttpServer.create(new InetSocketAddress("127.0.0.1", port), 0);
			server.createContext("/", instance);
			server.start();
		}
		return instance;
	}

	/** Adds a user, as the sign-in that this code lacks would, and returns its session id. */
	public synchronized String addUser(String channelId, String phone, long balance) {
		User user = new User();
		user.channelId = channelId;
		user.phone = phone;
		user.balance = balance;
		users.put(channelId, user);
		String session = UUID.randomUUID().toString();
		sessions.put(session, channelId);
		return session;
	}

	/** Stores the reply to a user's question, as the service staff would. */
	public synchronized void reply(String channelId, String question, String reply) {
		for (PayItem item : users.get(channelId).feedbacks) {
			if (item.orderNo.equals(question)) {
				item.productId = reply;
			}
		}
	}

	@Override
	public void handle(HttpExchange exchange) {
		try {
			InputStream in = exchange.getRequestBody();
			ByteArrayOutputStream body = new ByteArrayOutputStream();
			byte[] buffer = new byte[4096];
			for (int n; (n = in.read(buffer)) > 0;) {
				body.write(buffer, 0, n);
			}
			byte[] bytes = body.toByteArray();
			Fields request = new Parser<Fields>().parse(bytes, bytes.length, Fields.class);
			Object answer;
			synchronized (this) {
				requests++;
				answer = answer(exchange.getRequestURI().getPath(), request);
			}
			byte[] out = new Encoder().encode(answer).toByteArray();
			exchange.sendResponseHeaders(200, out.length == 0 ? -1 : out.length);
			OutputStream os = exchange.getResponseBody();
			os.write(out);
			os.close();
		} catch (Exception e) {
			e.printStackTrace();
			try {
				exchange.sendResponseHeaders(500, -1);
			} catch (Exception ignored) {
			}
		} finally {
			exchange.close();
		}
	}

	private User user(Fields request) {
		String channelId = sessions.get(request.sessionId);
		if (channelId == null && request.deviceToken != null) {
			channelId = new String(android.util.Base64.decode(request.deviceToken, android.util.Base64.NO_WRAP));
		}
		return channelId == null ? null : users.get(channelId);
	}

	private Object answer(String path, Fields request) {
		if (path.equals("/mll/user/detail")) {
			DetailResponse response = new DetailResponse();
			User user = users.get(request.token);
			if (user == null) {
				return fail(response, "用户不存在");
			}
			response.code = 2000;
			response.url = user.channelId;
			response.title = user.phone;
			response.duration = user.balance;
			response.count = user.couponCount;
			return response;
		}
		if (path.equals("/mll/sys/conf")) {
			return config;
		}
		if (path.equals("/mll/app/update")) {
			StatusResponse response = new StatusResponse();
			if (latestVersion.equals(request.cityName)) {
				response.code = 2000;
				return response;
			}
			response.code = forcedUpdate ? 6002 : 6001;
			response.title = "发现新版本" + latestVersion;
			response.desc = "当前版本" + request.cityName + "，请更新到" + latestVersion;
			response.url = "http://127.0.0.1:" + port + "/download/mll-" + latestVersion + ".apk";
			return response;
		}
		if (path.equals("/mll/feedback")) {
			PayListResponse response = new PayListResponse();
			User user = user(request);
			if (user == null) {
				return fail(response, "请先登录");
			}
			if (request.content != null) {
				PayItem item = new PayItem();
				item.orderNo = request.content;
				item.amount = System.currentTimeMillis();
				user.feedbacks.add(item);
			}
			response.code = 2000;
			response.items = new ArrayList<PayItem>(user.feedbacks);
			return response;
		}
		if (path.equals("/mll/attendance")) {
			AttendanceResponse response = new AttendanceResponse();
			User user = user(request);
			if (user == null) {
				return fail(response, "请先登录");
			}
			if (request.action == 1) {
				if (user.signedToday) {
					return fail(response, "今天已经签到过了");
				}
				user.signedToday = true;
				user.lastSigned = System.currentTimeMillis();
				user.balance += schedule[user.attendanceDay - 1];
			}
			response.code = 2000;
			response.signState = user.signedToday ? 1 : 0;
			response.signedValue = user.attendanceDay;
			response.unsignedValue = (byte) user.attendanceDay;
			response.lastAttendanceDate = user.lastSigned;
			response.days = new ArrayList<AttendanceItem>();
			for (int day = 1; day <= schedule.length; day++) {
				AttendanceItem item = new AttendanceItem();
				item.day = day;
				item.earnMb = schedule[day - 1];
				response.days.add(item);
			}
			return response;
		}
		return fail(new BaseResponse(), "未知请求" + path);
	}

	private static BaseResponse fail(BaseResponse response, String message) {
		response.code = 4000;
		response.message = message;
		return response;
	}
}
