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
import com.fenneza.traffic.mll.data.net.model.PositionItem;
import com.fenneza.traffic.mll.data.net.model.SpinResult;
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
import java.util.Random;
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
		/** M币 given free on the next game start, if any. */
		public int giftDue;
	}

	/** The game board: the symbol (1 bar .. 8 apple) on each of the 24 cells; 0 is a bonus cell. */
	public static final int[] BOARD = { 0, 7, 5, 1, 1, 8, 8, 6, 4, 4, 0, 8, 7, 7, 5, 2, 2, 8, 6, 6, 3, 3, 0, 8, 5 };
	/** What one coin on each symbol pays, as the app's reward table shows. */
	public static final int[] PAYS = { 0, 50, 40, 30, 20, 15, 10, 10, 5 };
	public final Random random = new Random();
	/** The stop cell of the next spin, when a test wants one; else it is drawn at random. */
	public Integer nextStop;

	/** Captchas sent by SMS, by phone number (the stand-in is the SMS gateway too), and resets done. */
	public final Map<String, String> captchas = new HashMap<String, String>();
	public final List<String> passwordResets = new ArrayList<String>();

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
		if (path.equals("/mll/user/account")) {
			BaseResponse response = new BaseResponse();
			String phone = request.key == null ? "" : request.key;
			if (!phone.matches("1[3-8][0-9]{9}")) {
				return fail(response, "手机号码不正确");
			}
			if (request.type == 7) {
				captchas.put(phone, String.format("%06d", random.nextInt(1000000)));
				response.message = "验证码已发送";
			} else if (request.type == 8) {
				if (request.value == null || !request.value.equals(captchas.get(phone))) {
					return fail(response, "验证码错误");
				}
				captchas.remove(phone);
				passwordResets.add(phone);
				response.message = "密码已重置，新密码已通过短信发送";
			} else {
				return fail(response, "未知操作");
			}
			response.code = 2000;
			return response;
		}
		if (path.equals("/mll/game")) {
			return spin(user(request), request);
		}
		return fail(new BaseResponse(), "未知请求" + path);
	}

	private SpinResult spin(User user, Fields request) {
		SpinResult response = new SpinResult();
		if (user == null) {
			return (SpinResult) fail(response, "请先登录");
		}
		response.type = request.mode;
		if (request.mode == 1) {
			if (user.giftDue > 0) {
				response.free = 1;
				response.bonus = user.giftDue;
				user.balance += user.giftDue;
				user.giftDue = 0;
			}
		} else {
			int[] bets = new int[9];
			int total = 0;
			for (Fields.Bet bet : request.ranges == null ? new ArrayList<Fields.Bet>() : request.ranges) {
				if (bet.start >= 1 && bet.start <= 8) {
					bets[bet.start] = bet.end;
					total += bet.end;
				}
			}
			if (total <= 0 || total > user.balance) {
				return (SpinResult) fail(response, total <= 0 ? "请先下注" : "M币余额不足");
			}
			user.balance -= total;
			int stop = nextStop != null ? nextStop : 1 + random.nextInt(24);
			nextStop = null;
			response.position = (byte) stop;
			int win = bets[BOARD[stop]] * PAYS[BOARD[stop]];
			if (BOARD[stop] == 0) {
				response.bonusPositions = new ArrayList<PositionItem>();
				while (response.bonusPositions.size() < 3) {
					int cell = 1 + random.nextInt(24);
					if (BOARD[cell] != 0) {
						PositionItem item = new PositionItem();
						item.position = (byte) cell;
						response.bonusPositions.add(item);
						win += bets[BOARD[cell]] * PAYS[BOARD[cell]];
					}
				}
			}
			response.bonus = win;
			user.balance += win;
		}
		response.code = 2000;
		response.credit = (int) user.balance;
		return response;
	}

	private static BaseResponse fail(BaseResponse response, String message) {
		response.code = 4000;
		response.message = message;
		return response;
	}
}
