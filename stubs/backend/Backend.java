/*
 * Stand-in for the app's backend server (not part of the app): an in-process HTTP server on
 * 127.0.0.1 that decodes the app's requests with the app's own lib/serial classes, keeps its state
 * in memory and computes each answer from the request and that state. Tests and the start run it.
 */
package backend;

import com.fenneza.lib.device.StringCodec;
import com.fenneza.lib.serial.Encoder;
import com.fenneza.lib.serial.Parser;
import com.fenneza.traffic.mll.data.model.AttendanceItem;
import com.fenneza.traffic.mll.data.model.AttendanceResponse;
import com.fenneza.traffic.mll.data.model.BaseResponse;
import com.fenneza.traffic.mll.data.model.ContentRecord;
import com.fenneza.traffic.mll.data.model.CountResponse;
import com.fenneza.traffic.mll.data.model.DetailResponse;
import com.fenneza.traffic.mll.data.model.GroupItem;
import com.fenneza.traffic.mll.data.model.GroupListResponse;
import com.fenneza.traffic.mll.data.model.PayItem;
import com.fenneza.traffic.mll.data.model.PayListResponse;
import com.fenneza.traffic.mll.data.model.RecordResponse;
import com.fenneza.traffic.mll.data.model.ServiceInfo;
import com.fenneza.traffic.mll.data.model.StatusResponse;
import com.fenneza.traffic.mll.data.model.StepItem;
import com.fenneza.traffic.mll.data.model.entity.PayOrderResponse;
import com.fenneza.traffic.mll.data.model.entity.PhoneInfoResponse;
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
import java.util.Arrays;
import java.util.Collections;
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
		public final List<ContentRecord> coupons = new ArrayList<ContentRecord>();
		public final List<GroupItem> orders = new ArrayList<GroupItem>();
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
	/** The three bonus cells of the next spin that stops on a bonus cell, when a test wants them. */
	public int[] nextBonus;

	/** Number prefixes of each operator (0 移动, 1 联通, 2 电信), and the packages each sells. */
	public static final String[][] PREFIXES = {
			{ "134", "135", "136", "137", "138", "139", "147", "150", "151", "152", "157", "158", "159", "178", "182", "183", "184", "187", "188" },
			{ "130", "131", "132", "145", "155", "156", "176", "185", "186" },
			{ "133", "153", "177", "180", "181", "189" } };
	public final List<List<ServiceInfo>> packages = new ArrayList<List<ServiceInfo>>();
	/** Province codes that numbers fall in, and the locations known by 7-digit number prefix. */
	public static final int[] AREAS = { 11, 31, 44, 33, 32, 51, 42, 37, 41, 43 };
	public final Map<String, String> locations = new HashMap<String, String>();
	private int orderCount;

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
		packages.add(Arrays.asList(service(101, "移动30M", 30720, 500, 5, 1), service(102, "移动100M", 102400, 1000, 10, 1),
				service(103, "移动500M", 512000, 3000, 30, 2), service(104, "移动1G", 1048576, 5000, 50, 5)));
		packages.add(Arrays.asList(service(201, "联通50M", 51200, 600, 6, 1), service(202, "联通200M", 204800, 1500, 15, 4),
				service(203, "联通1G", 1048576, 3000, 30, 2)));
		packages.add(Arrays.asList(service(301, "电信30M", 30720, 500, 5, 1), service(302, "电信300M", 307200, 2000, 20, 3)));
	}

	private static ServiceInfo service(int id, String name, int kilobytes, int price, int mb, int effect) {
		ServiceInfo info = new ServiceInfo();
		info.serviceId = id;
		info.name = name;
		info.count = kilobytes;
		info.sort = price;
		info.level = mb;
		info.effectType = (byte) effect;
		return info;
	}

	/** Gives the user a coupon: amount and minimum order in cents; kind 1 unused, 3 expired. */
	public synchronized ContentRecord addCoupon(String channelId, String id, int amount, int minimum, int kind) {
		ContentRecord coupon = new ContentRecord();
		coupon.title = id;
		coupon.coverUrl = (amount / 100) + "元流量券";
		coupon.contentId = "流量商店";
		coupon.startTime = amount;
		coupon.endTime = minimum;
		coupon.kind = (byte) kind;
		coupon.author = "2027-12-31";
		users.get(channelId).coupons.add(coupon);
		return coupon;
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
			response.mbBalance = user.balance;
			for (ContentRecord coupon : user.coupons) {
				response.couponCount += coupon.kind == 1 ? 1 : 0;
			}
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
		if (path.equals("/mll/phone")) {
			return lookUp(request.token == null ? "" : request.token);
		}
		if (path.equals("/mll/coupon")) {
			RecordResponse response = new RecordResponse();
			User user = user(request);
			if (user == null) {
				return fail(response, "请先登录");
			}
			response.code = 2000;
			response.records = new ArrayList<ContentRecord>();
			for (ContentRecord coupon : user.coupons) {
				if (coupon.kind == 1 && coupon.endTime <= request.action) {
					response.records.add(coupon);
				}
			}
			return response;
		}
		if (path.equals("/mll/order")) {
			return order(user(request), request);
		}
		if (path.equals("/mll/orders")) {
			GroupListResponse response = new GroupListResponse();
			User user = user(request);
			if (user == null) {
				return fail(response, "请先登录");
			}
			response.code = 2000;
			response.groups = new ArrayList<GroupItem>(user.orders);
			Collections.reverse(response.groups);
			response.total = response.groups.size();
			return response;
		}
		if (path.equals("/mll/game")) {
			return spin(user(request), request);
		}
		return fail(new BaseResponse(), "未知请求" + path);
	}

	private PhoneInfoResponse lookUp(String number) {
		PhoneInfoResponse response = new PhoneInfoResponse();
		for (short operator = 0; operator < PREFIXES.length; operator++) {
			if (number.length() == 11 && Arrays.asList(PREFIXES[operator]).contains(number.substring(0, 3))) {
				response.code = 2000;
				response.operator = operator;
				response.areaCode = AREAS[Integer.parseInt(number.substring(3, 7)) % AREAS.length];
				response.location = locations.get(number.substring(0, 7));
				response.services = new ArrayList<ServiceInfo>(packages.get(operator));
				return response;
			}
		}
		return (PhoneInfoResponse) fail(response, "暂不支持该号码");
	}

	private PayOrderResponse order(User user, Fields request) {
		PayOrderResponse response = new PayOrderResponse();
		if (user == null) {
			return (PayOrderResponse) fail(response, "请先登录");
		}
		ServiceInfo service = null;
		for (List<ServiceInfo> list : packages) {
			for (ServiceInfo info : list) {
				service = String.valueOf(info.serviceId).equals(request.value) ? info : service;
			}
		}
		if (service == null || request.key == null || (request.type != 4 && request.type != 5)) {
			return (PayOrderResponse) fail(response, "订单信息不正确");
		}
		long amount = service.sort;
		for (ContentRecord coupon : user.coupons) {
			if (coupon.title.equals(request.extra) && coupon.kind == 1 && coupon.endTime <= service.sort) {
				amount -= coupon.startTime;
			}
		}
		GroupItem order = new GroupItem();
		order.groupId = "MLL" + (++orderCount);
		order.index = service.count;
		order.title = request.key;
		order.kind = 9;
		order.count = request.type;
		order.timestamp = System.currentTimeMillis();
		order.steps = new ArrayList<StepItem>();
		StepItem step = new StepItem();
		step.seconds = (int) amount;
		order.steps.add(step);
		user.orders.add(order);
		response.code = 2000;
		response.orderId = order.groupId;
		response.totalFee = String.format("%.2f", amount / 100.0);
		response.notifyUrl = "http://127.0.0.1:" + port + "/mll/notify";
		response.prepayId = "wx" + order.groupId;
		response.nonceStr = UUID.randomUUID().toString().replace("-", "");
		response.timeStamp = String.valueOf(order.timestamp / 1000);
		response.packageValue = "Sign=WXPay";
		response.sign = StringCodec.sign(response.prepayId + response.nonceStr + response.timeStamp);
		return response;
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
					int cell = nextBonus != null ? nextBonus[response.bonusPositions.size()] : 1 + random.nextInt(24);
					if (BOARD[cell] != 0) {
						PositionItem item = new PositionItem();
						item.position = (byte) cell;
						response.bonusPositions.add(item);
						win += bets[BOARD[cell]] * PAYS[BOARD[cell]];
					}
				}
				nextBonus = null;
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
