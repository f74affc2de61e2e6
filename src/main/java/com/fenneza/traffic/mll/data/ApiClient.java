/*
 * Sends a request object to the server and returns the parsed reply, choosing both the path and
 * the reply class by the request's exact class. A static table built once pairs each request class
 * with its path and reply class. request() posts through ObjectPoster to that path and parses the
 * returned bytes with Parser into the reply class. A NetworkException from posting reaches the
 * caller unchanged, and any parse failure becomes NetworkException 2001.
 */
package com.fenneza.traffic.mll.data;

import com.fenneza.lib.error.NetworkException;
import com.fenneza.lib.http.ObjectPoster;
import com.fenneza.lib.serial.Parser;
import com.fenneza.traffic.mll.data.model.AttendanceResponse;
import com.fenneza.traffic.mll.data.model.BaseResponse;
import com.fenneza.traffic.mll.data.model.CityRequest;
import com.fenneza.traffic.mll.data.model.ConfigRequest;
import com.fenneza.traffic.mll.data.model.CountResponse;
import com.fenneza.traffic.mll.data.model.DetailResponse;
import com.fenneza.traffic.mll.data.model.DeviceInfo;
import com.fenneza.traffic.mll.data.model.FeedbackRequest;
import com.fenneza.traffic.mll.data.model.GroupListResponse;
import com.fenneza.traffic.mll.data.model.ModeRequest;
import com.fenneza.traffic.mll.data.model.OrderRequest;
import com.fenneza.traffic.mll.data.model.PayListResponse;
import com.fenneza.traffic.mll.data.model.RangeRequest;
import com.fenneza.traffic.mll.data.model.RecordResponse;
import com.fenneza.traffic.mll.data.model.StatusRequest;
import com.fenneza.traffic.mll.data.model.StatusResponse;
import com.fenneza.traffic.mll.data.model.TextRequest;
import com.fenneza.traffic.mll.data.model.TokenRequest;
import com.fenneza.traffic.mll.data.model.UserRequest;
import com.fenneza.traffic.mll.data.model.entity.PayOrderResponse;
import com.fenneza.traffic.mll.data.model.entity.PhoneInfoResponse;
import com.fenneza.traffic.mll.data.net.model.SpinResult;

import java.util.HashMap;
import java.util.Map;

/**
 * 后台接口: 请求类决定路径和应答类
 */
public final class ApiClient {
	/**
	 * Both maps are filled only in the static block and only read afterwards. Lookups use
	 * getClass(), so a subclass of a registered request gets a null path and a null reply class.
	 */
	private static final Map<Class<?>, String> paths = new HashMap<Class<?>, String>();
	private static final Map<Class<?>, Class<?>> answers = new HashMap<Class<?>, Class<?>>();

	static {
		route(UserRequest.class, "/mll/user/detail", DetailResponse.class);
		route(DeviceInfo.class, "/mll/sys/conf", CountResponse.class);
		route(CityRequest.class, "/mll/app/update", StatusResponse.class);
		route(ConfigRequest.class, "/mll/user/account", BaseResponse.class);
		route(FeedbackRequest.class, "/mll/feedback", PayListResponse.class);
		route(StatusRequest.class, "/mll/attendance", AttendanceResponse.class);
		route(RangeRequest.class, "/mll/game", SpinResult.class);
		route(TextRequest.class, "/mll/phone", PhoneInfoResponse.class);
		route(ModeRequest.class, "/mll/coupon", RecordResponse.class);
		route(OrderRequest.class, "/mll/order", PayOrderResponse.class);
		route(TokenRequest.class, "/mll/orders", GroupListResponse.class);
	}

	/**
	 * Registering the same request class twice keeps the later path and reply class, because
	 * HashMap.put replaces the earlier entry.
	 */
	private static void route(Class<?> request, String path, Class<?> answer) {
		paths.put(request, path);
		answers.put(request, answer);
	}

	@SuppressWarnings({ "rawtypes", "unchecked" })
	public static Object request(Object request) throws NetworkException {
		// Posting sits outside the try, so ObjectPoster's NetworkException keeps its own code
		// instead of becoming 2001.
		byte[] bytes = new ObjectPoster().postObject(request, paths.get(request.getClass()));
		try {
			// Parses the whole array. A null array throws here too and is reported as 2001.
			return new Parser().parse(bytes, bytes.length, answers.get(request.getClass()));
		} catch (Exception e) {
			e.printStackTrace();
			throw new NetworkException(2001);
		}
	}
}
