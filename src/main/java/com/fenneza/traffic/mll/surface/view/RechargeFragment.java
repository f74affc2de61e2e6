/*
 * Drives a mobile data top-up screen: the user enters or picks a phone number, the fragment loads
 * the packages and carrier banner for that number, lets a signed-in user apply a coupon or M-coin
 * balance, and sends the chosen package to Alipay or WeChat Pay. Package list, selection, coupon
 * and balance live in fields that the static helpers and the listener objects built with `this`
 * read and change, with selectedIndex -1 meaning nothing is chosen. createView must run before any
 * helper that touches views, and onCreate registers the pay-result receiver that onDestroy
 * removes. Recharged numbers are kept newest-first in the recharge_history preferences and feed
 * the number field's drop-down.
 */
package com.fenneza.traffic.mll.surface.view;

import android.app.Activity;
import android.app.Dialog;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.content.SharedPreferences;
import android.os.Bundle;
import android.os.Handler;
import android.os.Looper;
import android.support.v4.content.LocalBroadcastManager;
import android.text.TextUtils;
import android.util.DisplayMetrics;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.view.WindowManager;
import android.view.inputmethod.InputMethodManager;
import android.widget.AdapterView;
import android.widget.AutoCompleteTextView;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ImageButton;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.fenneza.lib.area.OperatorDao;
import com.fenneza.lib.area.OperatorInfo;
import com.fenneza.lib.pay.core.PayExecutor;
import com.fenneza.lib.pay.model.PayRequest;
import com.fenneza.lib.pref.PrefHelper;
import com.fenneza.traffic.mll.R;
import com.fenneza.traffic.mll.app.AppSession;
import com.fenneza.traffic.mll.common.ToastUtil;
import com.fenneza.traffic.mll.data.model.ContentRecord;
import com.fenneza.traffic.mll.data.model.CountResponse;
import com.fenneza.traffic.mll.data.model.DetailResponse;
import com.fenneza.traffic.mll.data.model.entity.PayOrderResponse;
import com.fenneza.traffic.mll.data.model.entity.PhoneInfoResponse;
import com.fenneza.traffic.mll.data.model.RecordResponse;
import com.fenneza.traffic.mll.data.model.ServiceInfo;
import com.fenneza.traffic.mll.net.BalanceTask;
import com.fenneza.traffic.mll.surface.activity.OrderHistoryActivity;
import com.fenneza.traffic.mll.surface.adapter.PackageGridAdapter;
import com.fenneza.traffic.mll.surface.adapter.RecordRemoveListener;
import com.fenneza.traffic.mll.surface.adapter.SearchRecordAdapter;
import com.fenneza.traffic.mll.surface.host.ResetListener;
import com.tencent.mm.sdk.modelpay.PayReq;
import com.tencent.mm.sdk.openapi.IWXAPI;
import com.tencent.mm.sdk.openapi.WXAPIFactory;

import java.text.DecimalFormat;
import java.util.ArrayList;
import java.util.List;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

/**
 * Also receives its own click and touch events and the history adapter's remove callback, so one
 * instance handles the buttons, the dialogs' rows and the background taps.
 */
public final class RechargeFragment extends BaseFragment implements View.OnClickListener, View.OnTouchListener, RecordRemoveListener {

	TextView currentPriceText;
	TextView earnMbCountsText;
	private TextView whatIsMbText;
	private TextView orderNoticeText;
	EditText chooseCountsEdit;

	Button payButton;
	ImageView bannerOperatorIcon;
	TextView bannerTipText;
	TextView bannerEffectText;


	private Dialog whatIsMbDialog;
	private Dialog payWayDialog;
	Dialog resultDialog;
	private ImageButton whatIsMbCloseButton;

	ViewGroup alipayLayout;
	ViewGroup wechatPayLayout;

	/**
	 * Holds the package cells; packageAdapter is bound to packageList itself, so clearing or
	 * refilling that list and calling setData keeps the grid in step.
	 */
	private MyGridView packageGrid;
	PackageGridAdapter packageAdapter;
	ExpandingView useMbExpanding;
	ExpandingView packageExpanding;
	CheckView couponCheckView;
	private ViewGroup viewContainer;
	private ViewGroup packageView;

	AutoCompleteTextView phoneInput;
	ImageButton clearButton;

	private ImageButton contactsButton;

 	SearchRecordAdapter historyAdapter;

	/**
	 * Toggles the order-notice panel: true while the notice text is shown and the yuyin layout is
	 * hidden.
	 */
	boolean orderNoticeShown;

	private ViewGroup rootView;
	private ResetListener resetListener;

	private TextView checkedText;
	private TextView couponTipText;
	private TextView couponNameText;
	RelativeLayout tagLayout;
	private TextView orderNoticeView;
	private RelativeLayout yuyinLayout;

	/**
	 * Backing list for historyAdapter; loadHistory and onRecordRemove refill or empty it in place
	 * before a new adapter is set.
	 */
	private ArrayList<String> historyList;
	private AdapterView.OnItemClickListener packageItemClickListener;

	private BroadcastReceiver payResultReceiver;
	private LocalBroadcastManager broadcastManager;

	/**
	 * Set inside submitOrder's condition to the package being ordered and passed on to
	 * OrderSubmitTask.
	 */
	private ServiceInfo orderService;

    String channelId;
    /**
     * Coupon currently applied to the price, or null; reset together with couponFlag whenever the
     * package list is reset.
     */
    ContentRecord selectedCoupon;
	String unusedText;
	/**
	 * True when applyRecords could not pick a single coupon on its own, so the user has to choose
	 * one.
	 */
	boolean couponFlag;
	String phoneNumber;
	/**
	 * Starts at 100 and is replaced by the offset from the cached count info when the view is
	 * built.
	 */
	int minPayAmount;
    /**
     * Carrier code from the last phone lookup: 0, 1 and 2 pick the banner icon and the
     * order-notice text, and any other value falls back to the 0 icon and leaves the notice text
     * unchanged.
     */
    int operatorType;
    /**
     * Index into packageList of the chosen package; -1 means none, and every reader checks it
     * against the list size before calling get.
     */
    int selectedIndex;
	long userCouponCount;
	long userMbBalance;
    ArrayList<ServiceInfo> packageList;
	/**
	 * Bound to the main looper so results posted from other threads, and the pay callbacks from
	 * PayExecutor, run on the UI thread.
	 */
	Handler mainHandler;
    DetailResponse userInfo;

	public RechargeFragment(ResetListener listener) {
		// Fields start empty here; views do not exist until createView, so nothing in the
		// constructor touches them.
		selectedIndex = -1;
		minPayAmount = 100;
		historyList = new ArrayList<String>();
  		packageList = new ArrayList<ServiceInfo>();
  		mainHandler = new MainHandler(this, Looper.getMainLooper());

  		// A null listener leaves resetListener unset rather than overwriting it.
  		if (listener != null) {
  			resetListener = listener;
  		}

  		userMbBalance = 0;
  		userCouponCount = 0;
	}

	/**
	 * Static entry points take the fragment explicitly and forward to its private methods, so code
	 * holding only a fragment reference can drive the views.
	 */
	static void resetCoupon(RechargeFragment fragment) {
		fragment.updateCoupon(null);
	}

	static String formatPriceText(int price) {
		return formatPrice(price);
	}

	static void showPrice(RechargeFragment fragment, ServiceInfo info, ContentRecord record) {
		fragment.updatePrice(info, record);
	}

	static void showCouponLayout(RechargeFragment fragment, boolean visible) {
		fragment.setCouponLayoutVisible(visible);
	}

	/**
	 * Prices are in cents. Without a coupon the package price is shown and the coupon tag hidden;
	 * with one, startTime is the coupon value in cents: sort 1000 and startTime 300 show
	 * "已帮您支付了3元" and "￥7.00". Either way the cash-back label comes from level and the pay button
	 * is enabled.
	 */
	private void updatePrice(ServiceInfo info, ContentRecord record) {
		String retPrice;
		if (record == null) {
	        currentPriceText.setText(formatPrice(info.sort));
	        tagLayout.setVisibility(View.GONE);
 		} else {
			tagLayout.setVisibility(View.VISIBLE);
			// Integer division drops any cents, so a 250-cent coupon is shown as 2 yuan while the
			// price below still subtracts the full 250.
			int price = (int) (record.startTime / 100);
			couponNameText.setText(record.contentId);
			retPrice = "已帮您支付了" + price + "元";
			couponTipText.setText(retPrice);
			retPrice = formatPrice((int) (info.sort - record.startTime));
	        currentPriceText.setText(retPrice);
		}
        retPrice = "返" + info.level + "M币";
        earnMbCountsText.setText(retPrice);
		// A level of zero or less keeps the label's space but hides it, so the layout does not
		// shift.
		if (info.level > 0) {
			earnMbCountsText.setVisibility(View.VISIBLE);
		} else {
			earnMbCountsText.setVisibility(View.INVISIBLE);
		}
		payButton.setEnabled(true);
	}

	/**
	 * Divides cents by 100 and formats to two decimals behind the yuan sign: 1500 gives "￥15.00",
	 * 5 gives "￥0.05".
	 */
	private static String formatPrice(int price)
	{
		String ret = "￥";
		DecimalFormat df = new DecimalFormat("0.00");
		float floatPrice = price / 100.0F;

		ret += df.format(floatPrice);
		return ret;
	}

	/**
	 * Runs only for a server response with code 2000; the subject falls back to a fixed text when
	 * the package has no name, while the body takes the name as it is.
	 */
	static void startAlipay(RechargeFragment fragment, ServiceInfo info, PayOrderResponse response) {
		if (info != null && response != null && response.code == 2000) {
			PayRequest payRequest = new PayRequest();
			if (TextUtils.isEmpty(info.name)) {
				payRequest.subject = "暂无";
			} else {
				payRequest.subject = info.name;
			}
			payRequest.totalFee = response.totalFee;
			payRequest.timeout = 1500;
			payRequest.notifyUrl = response.notifyUrl;
			payRequest.body = info.name;
			payRequest.orderId = response.orderId;
			// PayExecutor reports on mainHandler; a false return means the payment could not be
			// started and only a toast is shown.
			if (!new PayExecutor(fragment.activity, fragment.mainHandler).pay(payRequest)) {
				ToastUtil.show("发起支付失败");
			}
		}
	}

	/**
	 * Replaces packageList with the lookup's services (empty when the list is null), records the
	 * carrier, then fills the banner either from the server's location text or, when it is null or
	 * empty, from a local province lookup by area code.
	 */
	static void showPhoneInfo(RechargeFragment fragment, PhoneInfoResponse response) {
		if (response != null && fragment.isAdded()) {
			List<ServiceInfo> services = response.services;
			fragment.packageList.clear();
			if (services != null) {
				fragment.packageList.addAll(services);
			}
			if (response != null || fragment.isAdded()) {
				short operator = response.operator;
				fragment.operatorType = operator;
				if (response.location != null && !response.location.equals("")) {
					switch (response.operator) {
					case 0:
						fragment.bannerOperatorIcon.setImageDrawable(fragment.getResources()
								.getDrawable(R.drawable.operation_yidong));
						break;
					case 1:
						fragment.bannerOperatorIcon.setImageDrawable(fragment.getResources()
								.getDrawable(R.drawable.operation_liantong));
						break;
					case 2:
						fragment.bannerOperatorIcon.setImageDrawable(fragment.getResources()
								.getDrawable(R.drawable.operation_dianxin));
						break;
					default:
						fragment.bannerOperatorIcon.setImageDrawable(fragment.getResources()
								.getDrawable(R.drawable.operation_yidong));
						break;
					}
					fragment.bannerOperatorIcon.setVisibility(View.VISIBLE);
					fragment.bannerTipText.setText(response.location);
					fragment.bannerTipText.setVisibility(View.VISIBLE);
				} else {
					// No location from the server: look up the area locally
					OperatorDao dao = new OperatorDao(fragment.activity);
					dao.open();
					OperatorInfo operatorInfo = dao.getProvince(response.areaCode);
					dao.close();
					if (operatorInfo != null) {
						String areaName = operatorInfo.name;
						String tip;
						switch (response.operator) {
						case 0:
							tip = areaName + "移动";
							fragment.bannerOperatorIcon.setImageDrawable(fragment.getResources()
									.getDrawable(R.drawable.operation_yidong));
							break;
						case 1:
							tip = areaName + "联通";
							fragment.bannerOperatorIcon.setImageDrawable(fragment.getResources()
									.getDrawable(R.drawable.operation_liantong));
							break;
						case 2:
							tip = areaName + "电信";
							fragment.bannerOperatorIcon.setImageDrawable(fragment.getResources()
									.getDrawable(R.drawable.operation_dianxin));
							break;
						default:
							tip = areaName + "移动";
							fragment.bannerOperatorIcon.setImageDrawable(fragment.getResources()
									.getDrawable(R.drawable.operation_yidong));
							break;
						}
						// An empty package list appends the "not supported in this area" text,
						// e.g. a province name plus the carrier word plus that notice.
						String bannerTip = fragment.packageList != null && fragment.packageList.size() == 0
								? tip + "  暂不支持该地区订购" : tip;
						fragment.bannerTipText.setText(bannerTip);
						fragment.bannerTipText.setVisibility(View.VISIBLE);
						fragment.bannerOperatorIcon.setVisibility(View.VISIBLE);
					}
				}
			}
			// Guarded because the adapter exists only after createView; the package panel is
			// disabled and then expanded to show the new cells.
			if (fragment.packageAdapter != null) {
				fragment.packageAdapter.setData(fragment.packageList);
				fragment.packageExpanding.disable();
				fragment.packageExpanding.expand();
			}
		}
	}

	/**
	 * A success dialog needs a valid selection for the package's level; the failure dialog needs
	 * nothing. The dialog is shown only while the fragment is attached.
	 */
	static void showPayResultDialog(RechargeFragment fragment, boolean success) {
		if (success) {
			if (fragment.selectedIndex >= 0 && fragment.packageList != null
					&& fragment.selectedIndex < fragment.packageList.size()) {
				ServiceInfo info = fragment.packageList.get(fragment.selectedIndex);
				Log.d("TEST", "showPaySuccessFailedDialog *** currentSelectBz = " + info);
				fragment.resultDialog = new PaySuccessDialog(fragment, fragment.activity, info.level);
			}
		} else {
			Log.d("TEST", "showPaySuccessFailedDialog *** failed ");
			fragment.resultDialog = new PayFailedDialog(fragment, fragment.activity);
		}
		if (fragment.resultDialog != null && fragment.isAdded()) {
			fragment.resultDialog.show();
		}
	}

	/**
	 * Builds the WeChat request from the prepay fields of a code-2000 response; the app id is
	 * registered before sending.
	 */
	static void startWeChatPay(RechargeFragment fragment, ServiceInfo info, PayOrderResponse response) {
		if (info != null && response != null && response.code == 2000) {
			IWXAPI msgApi = WXAPIFactory.createWXAPI(fragment.activity, "YOUR_WECHAT_APP_ID");
			msgApi.registerApp("YOUR_WECHAT_APP_ID");
			PayReq req = new PayReq();
			req.appId = "YOUR_WECHAT_APP_ID";
			req.partnerId = "YOUR_WECHAT_PARTNER_ID";
			req.prepayId = response.prepayId;
			req.nonceStr = response.nonceStr;
			req.timeStamp = response.timeStamp;
			req.packageValue = response.packageValue;
			req.sign = response.sign;
			msgApi.sendReq(req);
		}
	}

	static void queryPhoneInfo(RechargeFragment fragment, String number) {
		Log.e("other", "获取列表");
		new PhoneInfoTask(fragment, number).submit();
	}

	// 11 digits starting with 1, optionally grouped as 3-3-5 or 3-4-4
	static boolean isValidPhoneNumber(String number) {
		Matcher matcher = Pattern.compile("^\\(?(\\d{3})\\)?[- ]?(\\d{3})[- ]?(\\d{5})$").matcher(number);
		Matcher matcher1 = Pattern.compile("^\\(?(\\d{3})\\)?[- ]?(\\d{4})[- ]?(\\d{4})$").matcher(number);
		boolean grouped = matcher.matches() || matcher1.matches();
		return (TextUtils.isEmpty(number) ? false : number.matches("[1]\\d{10}")) ? grouped : false;
	}

	/**
	 * Clears the package list, selection and coupon state; the view resets run only when the
	 * adapter exists, that is after createView, and leave the pay button disabled until a package
	 * is picked again.
	 */
	static void resetViews(RechargeFragment fragment) {
		fragment.packageList.clear();
		fragment.selectedIndex = -1;
		fragment.couponFlag = false;
		fragment.selectedCoupon = null;
		if (fragment.packageAdapter != null) {
			fragment.packageAdapter.setData(fragment.packageList);
			fragment.packageAdapter.notifyDataSetChanged();
			fragment.packageExpanding.disable();
			fragment.packageExpanding.collapse();
			fragment.packageExpanding.setRightTitle("");
			fragment.packageExpanding.hideRightTitle();
			fragment.bannerEffectText.setText("");
			fragment.bannerEffectText.setVisibility(View.GONE);
			fragment.bannerOperatorIcon.setVisibility(View.INVISIBLE);
			fragment.bannerTipText.setText("");
			fragment.bannerTipText.setVisibility(View.INVISIBLE);
			fragment.tagLayout.setVisibility(View.GONE);
			fragment.currentPriceText.setText("￥0.00");
			fragment.earnMbCountsText.setText("返--M币");
			fragment.payButton.setEnabled(false);
			fragment.setCouponLayoutVisible(false);
		}
	}

	/**
	 * Shows the package's undiscounted price and puts a "0.00" amount into the coupon tag.
	 */
	static void restorePrice(RechargeFragment fragment) {
		if (fragment.selectedIndex >= 0 && fragment.packageList != null
				&& fragment.selectedIndex < fragment.packageList.size()) {
			ServiceInfo info = fragment.packageList.get(fragment.selectedIndex);
			fragment.currentPriceText.setText(formatPrice(info.sort));
		}
		fragment.showCouponPaidTip(zeroPriceText());
	}

	static void hideCouponTag(RechargeFragment fragment) {
		fragment.tagLayout.setVisibility(View.GONE);
	}

	/**
	 * Shows the effect text for effectType 1 to 5 (empty for other values) and enables the M-coin
	 * panel. Coupons are queried only for a signed-in user whose saved number equals the typed one
	 * with spaces removed; otherwise the plain price is shown at once.
	 */
	static void showPackageInfo(RechargeFragment fragment) {
		Log.e("other", "初始化包信息");
		if (fragment.selectedIndex >= 0 && fragment.selectedIndex < fragment.packageList.size()) {
			ServiceInfo info = fragment.packageList.get(fragment.selectedIndex);
			if (info != null) {
				String effectText;
				switch (info.effectType) {
				case 1:
					effectText = "立即生效";
					break;
				case 2:
					effectText = "次月生效";
					break;
				case 3:
					effectText = "24小时内后生效";
					break;
				case 4:
					effectText = "当天生效";
					break;
				case 5:
					effectText = "当月生效";
					break;
				default:
					effectText = "";
					break;
				}
				fragment.bannerEffectText.setText(effectText);
				fragment.bannerEffectText.setVisibility(View.VISIBLE);
				fragment.useMbExpanding.enable();
				String number = fragment.phoneInput.getText().toString().replaceAll(" ", "");
				if (fragment.userInfo != null && fragment.channelId != null) {
					if (fragment.isSameAccount(number)) {
						showCouponLayout(fragment, true);
						new CouponQueryTask(fragment, info).submit();
					} else {
						fragment.updatePrice(info, null);
					}
				} else {
					fragment.updatePrice(info, null);
				}
			}
		}
	}

	/**
	 * Binds every view and listener, then applies the signed-in state. Order matters: history is
	 * loaded before its adapter is built, and the saved number is set last so the text watcher
	 * attached earlier sees it as input.
	 */
	@Override
	public final View createView() {
		Log.e("other", "create flowshop");

		rootView = (ViewGroup) inflater.inflate(R.layout.flow_shop_main_fragment_layout, null);
		rootView.setOnTouchListener(this);

		checkedText = (TextView) rootView.findViewById(R.id.checked_text);
		orderNoticeView = (TextView) rootView.findViewById(R.id.ordernotice);
		yuyinLayout = (RelativeLayout) rootView.findViewById(R.id.yuyinshang_layout);

		phoneInput = (AutoCompleteTextView) rootView.findViewById(R.id.input_number);
		clearButton = (ImageButton) rootView.findViewById(R.id.clear_btn);
		clearButton.setOnClickListener(this);
		contactsButton = (ImageButton) rootView.findViewById(R.id.contacts_btn);
		contactsButton.setOnClickListener(this);
		loadHistory();
		historyAdapter = new SearchRecordAdapter(historyList, activity, this);
		phoneInput.setAdapter(historyAdapter);
		phoneInput.setOnFocusChangeListener(new FocusListener(this));
		phoneInput.setOnItemClickListener(new NumberSelectListener(this));
		phoneInput.addTextChangedListener(new PhoneTextWatcher(this));

		packageExpanding = (ExpandingView) rootView.findViewById(R.id.package_choice_layout);
		packageExpanding.setTitle("流量面额");
		// The package grid and the M-coin detail view are inflated separately and placed inside
		// their ExpandingView panels, which start disabled.
		packageView = (ViewGroup) inflater.inflate(R.layout.package_choice_layout, null);
		packageGrid = (MyGridView) packageView.findViewById(R.id.package_grid_list);
		packageAdapter = new PackageGridAdapter(activity, packageList);
		packageGrid.setAdapter(packageAdapter);
		packageItemClickListener = new PackageItemClickListener(this);
		packageGrid.setOnItemClickListener(packageItemClickListener);
		if (packageView != null) {
			packageExpanding.setContentView(packageView);
		}
		packageExpanding.disable();
		packageExpanding.setOnTouchListener(this);

		couponCheckView = (CheckView) rootView.findViewById(R.id.coupon_layout);
		couponCheckView.setCheckedChangeListener(new CouponSwitchListener(this));
		couponCheckView.setCheckEnabled(false);
		couponCheckView.setItemClickListener(new CouponClickListener(this));

		useMbExpanding = (ExpandingView) rootView.findViewById(R.id.use_mb_expanding_layout);
		useMbExpanding.setTitle("可用--M币");
		useMbExpanding.hideRightTitle();
		useMbExpanding.showCheckBox();
		useMbExpanding.setCheckedChangeListener(new UseMbListener(this));

		ViewGroup useMbView = (ViewGroup) inflater.inflate(R.layout.use_mb_detail_layout, null);
		chooseCountsEdit = (EditText) useMbView.findViewById(R.id.choose_counts);
		chooseCountsEdit.addTextChangedListener(new CountTextWatcher(this));
		viewContainer = useMbView;
		if (viewContainer != null) {
			useMbExpanding.setContentView(viewContainer);
		}
		useMbExpanding.disable();
		useMbExpanding.setItemEnabled(false);
		rootView.findViewById(R.id.banner_layout_1).setOnTouchListener(this);
		bannerOperatorIcon = (ImageView) rootView.findViewById(R.id.banner_tip_operation_icon);
		bannerOperatorIcon.setVisibility(View.INVISIBLE);
		bannerTipText = (TextView) rootView.findViewById(R.id.banner_tip_1);
		bannerTipText.setVisibility(View.INVISIBLE);
		bannerEffectText = (TextView) rootView.findViewById(R.id.banner_tip_effect_type);
		bannerEffectText.setVisibility(View.INVISIBLE);

		whatIsMbText = (TextView) rootView.findViewById(R.id.what_is_mb);
		whatIsMbText.setOnClickListener(this);
		orderNoticeText = (TextView) rootView.findViewById(R.id.order_notice);
		orderNoticeText.setOnClickListener(this);
		tagLayout = (RelativeLayout) rootView.findViewById(R.id.taglayout);
		couponTipText = (TextView) rootView.findViewById(R.id.textcoupontips);
		couponNameText = (TextView) rootView.findViewById(R.id.textcouponname);

		currentPriceText = (TextView) rootView.findViewById(R.id.current_price);
		earnMbCountsText = (TextView) rootView.findViewById(R.id.earn_mb_counts);
		earnMbCountsText.setVisibility(View.INVISIBLE);
		payButton = (Button) rootView.findViewById(R.id.pay_btn);
		payButton.setOnClickListener(this);
		payButton.setEnabled(false);

		setRightButtonText("充值查询");
		setRightButtonVisible(true);

        // A user counts as signed in only when both the stored channel id and the cached user
        // detail are present; otherwise the coupon row is hidden and the balance stays 0.
        channelId = PrefHelper.getString("user_channelId", null);
        userInfo = AppSession.getUserDetail();

		if (userInfo != null && channelId != null) {
			setCouponLayoutVisible(true);
			userMbBalance = userInfo.mbBalance;
			userCouponCount = userInfo.couponCount;
			useMbExpanding.setItemEnabled(true);
			couponCheckView.setCheckEnabled(true);

			// With no coupons the row shows the usage help instead of the "可用0张" count.
			if (userCouponCount == 0) {
				showCouponUsageTip();
			} else {
				updateCoupon(null);
			}
		} else {
			setCouponLayoutVisible(false);
		}
		String formatValue = "可用" + userMbBalance + "M币";
		useMbExpanding.setTitle(formatValue);

        CountResponse countResponse = AppSession.getCountInfo();
		if (countResponse != null) {
			minPayAmount = countResponse.offset;
		}
    	// Queries the balance in the background only when a channel id exists; showBalance later
    	// updates the title set just above.
    	refreshBalance();

        if (channelId != null) {
            String lastNumber = AppSession.getPhoneNumber(channelId);
			phoneInput.setText(lastNumber);
			phoneInput.setSelected(true);
		}

		return rootView;
	}

	@Override
	public final void finishActivity() {
		activity.finish();
		return;
	}

	@Override
	public final void openOrderHistory() {
		hideKeyboard();
		startActivity(new Intent(activity, OrderHistoryActivity.class));
		return;
	}

	/**
	 * Showing the row also resets it to the unchecked state with the current coupon count.
	 */
	private void setCouponLayoutVisible(boolean visible)
	{
		if (visible) {
			couponCheckView.setVisibility(View.VISIBLE);
			updateCoupon(null);
		} else {
			couponCheckView.setVisibility(View.GONE);
		}
	}

	/**
	 * A null record shows the unchecked row with the count of available coupons; a record checks
	 * the row, shows its coverUrl as the label and hides the count.
	 */
	private void updateCoupon(ContentRecord contentRecord)
	{
		checkedText.setVisibility(View.GONE);
		couponCheckView.setCheckVisible(true);
		if (contentRecord == null) {
			couponCheckView.setChecked(false);
			couponCheckView.setCheckStyle();
			couponCheckView.setCheckText("流量券");
			couponCheckView.setRightTextVisible(true);
			String rightText = "可用" + userCouponCount + "张";
			couponCheckView.setRightText(rightText);
		} else {
			couponCheckView.setCheckStyle();
			couponCheckView.setChecked(true);
			couponCheckView.setCheckText(contentRecord.coverUrl);
			couponCheckView.setRightTextVisible(false);
		}
	}

	/**
	 * A null or empty array returns early, leaving the list as the caller left it; null and empty
	 * entries are skipped.
	 */
	private void setHistory(String[] strs){
		if(strs ==null || strs.length == 0){
			return;
		}

		historyList.clear();
		for(int i=0; i<strs.length;i++){
			if(strs[i]!=null && !strs[i].equals("")){
				historyList.add(strs[i]);
			}
		}
	}

	@Override
	public final void onActivityCreated(Bundle savedInstanceState) {
		super.onActivityCreated(savedInstanceState);
		setTitleText("流量充值");
	}

	/**
	 * Only RESULT_OK is handled; the chosen coupon is read from the "change_coupon" extra and
	 * applied only while a package is selected.
	 */
	@Override
	public final void onActivityResult(int requestCode, int resultCode, Intent data) {
		switch (resultCode) {
		case Activity.RESULT_OK:
			Bundle extras = data.getExtras();
			ContentRecord record = (ContentRecord) extras.get("change_coupon");

			if (record != null && selectedIndex >= 0) {
				Log.e("other", "重新选择");
				couponCheckView.setChecked(true);
				couponCheckView.setCheckText(record.coverUrl);
				updatePrice(packageList.get(selectedIndex), record);
				selectedCoupon = record;
			}
		}
		return;
	}

	/**
	 * One handler for the clear and contacts buttons, both dialogs' rows and the notice toggle;
	 * views are told apart by id.
	 */
	@Override
	public final void onClick(View v) {
		int id = v.getId();
		if (id == R.id.clear_btn) {
			phoneInput.setText("");
		} else if (id == R.id.what_is_mb) {
			// The dialog is built once and reused until its close button drops it.
			if (whatIsMbDialog == null) {
				View dialogView = inflater.inflate(R.layout.what_is_mb_dialog, null);
				whatIsMbCloseButton = (ImageButton) dialogView.findViewById(R.id.close_btn);
				whatIsMbCloseButton.setOnClickListener(this);
				whatIsMbDialog = new Dialog(getActivity(), R.style.Dialog_Tip);
				whatIsMbDialog.setContentView(dialogView);
			}
			if (isAdded()) {
				whatIsMbDialog.show();

				// Sized after show so the window exists: on a 1080 by 1920 screen the help dialog
				// is 904 by 537 pixels and the pay dialog 904 by 576.
				DisplayMetrics outMetrics = new DisplayMetrics();
				getActivity().getWindowManager().getDefaultDisplay().getMetrics(outMetrics);
				WindowManager.LayoutParams params = whatIsMbDialog.getWindow().getAttributes();
				params.width = (int)(0.8375 * outMetrics.widthPixels);
				params.height = (int)(0.28 * outMetrics.heightPixels);
				whatIsMbDialog.getWindow().setAttributes(params);
			}
		} else if (id == R.id.order_notice) {
			if (!orderNoticeShown) {
				orderNoticeView.setVisibility(View.VISIBLE);
				switch (operatorType) {
				case 0:
					orderNoticeView.setText(getString(R.string.order_notice_text_yd));
					break;
				case 1:
					orderNoticeView.setText(getString(R.string.order_notice_text_lt));
					break;
				case 2:
					orderNoticeView.setText(getString(R.string.order_notice_text_dx));
					break;
				}
				yuyinLayout.setVisibility(View.GONE);
				orderNoticeShown = true;
			} else {
				orderNoticeView.setVisibility(View.GONE);
				yuyinLayout.setVisibility(View.VISIBLE);
				orderNoticeShown = false;
			}
		} else if (id == R.id.close_btn) {
			if (whatIsMbDialog != null && whatIsMbDialog.isShowing()) {
				whatIsMbDialog.dismiss();
				whatIsMbDialog = null;
			}
		} else if (id == R.id.pay_btn) {
			if (payWayDialog == null) {
				View dialogView = inflater.inflate(R.layout.pay_way_dialog, null);
				alipayLayout = (ViewGroup) dialogView.findViewById(R.id.alipay_layout);
				alipayLayout.setOnClickListener(this);
				wechatPayLayout = (ViewGroup) dialogView.findViewById(R.id.wechat_pay_layout);
				wechatPayLayout.setOnClickListener(this);
				payWayDialog = new Dialog(getActivity(), R.style.Dialog_Tip);
				payWayDialog.setContentView(dialogView);
			}

			if (isAdded()) {
				payWayDialog.show();
				DisplayMetrics outMetrics = new DisplayMetrics();
				getActivity().getWindowManager().getDefaultDisplay().getMetrics(outMetrics);
				WindowManager.LayoutParams params = payWayDialog.getWindow().getAttributes();
				params.width = (int)(0.8375 * outMetrics.widthPixels);
				params.height = (int)(0.3 * outMetrics.heightPixels);
				payWayDialog.getWindow().setAttributes(params);
			}
		} else if (id == R.id.alipay_layout) {
			// Pay type 4 goes with the Alipay row and 5 with the WeChat row; WeChat is tried only
			// when its app is installed and supports the API.
			submitOrder(4);
		} else if (id == R.id.wechat_pay_layout) {
			if (isWeChatAvailable()) {
				submitOrder(5);
			}
		}
		return;
	}

	/**
	 * Disables both pay rows against double taps and drops the dialog, so the next pay tap
	 * inflates fresh, clickable rows. The order goes out only for a valid selection with a package
	 * behind it.
	 */
	private void submitOrder(int payType) {
		alipayLayout.setClickable(false);
		wechatPayLayout.setClickable(false);
		if (payWayDialog != null && payWayDialog.isShowing()) {
			payWayDialog.dismiss();
			payWayDialog = null;
		}

		if (selectedIndex != -1 && packageList != null && packageList.size() != 0 && selectedIndex < packageList.size()
				&& (orderService = packageList.get(selectedIndex)) != null) {
			// The number is saved as the last recharge number and put at the front of the comma
			// list once: with "a,b," stored, recharging "c" gives "c,a,b,". The drop-down then
			// gets a new adapter over the reloaded list.
			if (phoneNumber != null) {
				PrefHelper.putString("last_recharge_number", phoneNumber);
				SharedPreferences sp = activity.getSharedPreferences("recharge_history", Activity.MODE_PRIVATE);
				String historyNumber = sp.getString("history", "");
				if (!historyNumber.contains(phoneNumber + ",")) {
					StringBuilder sb = new StringBuilder(historyNumber);
					sb.insert(0, phoneNumber + ",");
					sp.edit().putString("history", sb.toString()).commit();
				}
				loadHistory();
				historyAdapter = new SearchRecordAdapter(historyList, activity, this);
				phoneInput.setAdapter(historyAdapter);
			}

			new OrderSubmitTask(this, orderService, payType,
					phoneNumber).submit();
		}
	}

	/**
	 * Toasts the reason and returns false when WeChat is not installed or its API is not
	 * supported; otherwise true.
	 */
	public final boolean isWeChatAvailable() {
		IWXAPI msgApi = WXAPIFactory.createWXAPI(activity, "YOUR_WECHAT_APP_ID");
		msgApi.registerApp("YOUR_WECHAT_APP_ID");

		boolean ret = true;
		if (!msgApi.isWXAppInstalled()) {
			ToastUtil.show("支付失败，您还未安装微信！");
			ret = false;
		} else if (!msgApi.isWXAppSupportAPI()) {
			ToastUtil.show("支付失败，无法连接到微信！");
			ret = false;
		}
		return ret;
	}

	/**
	 * Splits the stored comma string and keeps at most the first, newest 50 numbers; split drops
	 * the trailing empty piece, and an empty store yields one empty entry that setHistory skips.
	 */
	private void loadHistory() {
		SharedPreferences sp = activity.getSharedPreferences("recharge_history", Activity.MODE_PRIVATE);
		String historyNumber = sp.getString("history", "");
		String[] strings = historyNumber.split(",");
		historyList.clear();
		String[] preStrings;
		if (strings != null && strings.length > 50) {
			preStrings = new String[50];
			System.arraycopy(strings, 0, preStrings, 0, 50);
			setHistory(preStrings);
		} else if (strings != null) {
			setHistory(strings);
		}
		return;
	}

	@Override
	public final void onCreate(Bundle bundle) {
		super.onCreate(bundle);
		// Registered in onCreate and unregistered in onDestroy, so pay results reach the fragment
		// for its whole lifetime, even while its view is rebuilt.
		broadcastManager = LocalBroadcastManager.getInstance(activity);
		payResultReceiver = new PayResultReceiver(this);
		broadcastManager.registerReceiver(payResultReceiver, new IntentFilter("pay_result_action"));
		return;
	}

	@Override
	public final View onCreateView(LayoutInflater layoutInflater, ViewGroup viewGroup, Bundle savedInstanceState) {
		return super.onCreateView(layoutInflater, viewGroup, savedInstanceState);
	}

	@Override
	public final void onDestroy() {
		super.onDestroy();
		broadcastManager.unregisterReceiver(payResultReceiver);
		return;
	}

	/**
	 * False when no channel id is stored; otherwise compares with the number saved for that
	 * channel, so the caller must strip spaces first.
	 */
	final boolean isSameAccount(String account) {
		return channelId == null ? false : account.equals(AppSession.getPhoneNumber(channelId));
	}

	/**
	 * Clears the entire recharge_history file, not just one number, then empties the list and
	 * closes the drop-down.
	 */
	@Override
	public final void onRecordRemove() {
		activity.getSharedPreferences("recharge_history", Activity.MODE_PRIVATE).edit().clear().commit();
		historyList.clear();
		historyAdapter = new SearchRecordAdapter(historyList, activity, this);
		phoneInput.setAdapter(historyAdapter);
		phoneInput.dismissDropDown();
	}

	/**
	 * Shown only while a valid package is selected; the price argument is already a text such as
	 * "0.00".
	 */
	final void showCouponPaidTip(String price) {
		if (selectedIndex >= 0 && selectedIndex < packageList.size()) {
			tagLayout.setVisibility(View.VISIBLE);
			couponNameText.setText("云帆流量");
			String label = "已帮您支付了" + price + "元";
			couponTipText.setText(label);
		}
	}

	/**
	 * Any touch on the background hides the keyboard and flags a non-empty number that is not 11
	 * characters once spaces are removed; returning false lets the touch carry on to other
	 * handlers.
	 */
	@Override
	public final boolean onTouch(View v, MotionEvent event) {
		InputMethodManager imm = (InputMethodManager) getActivity().getSystemService(Context.INPUT_METHOD_SERVICE);
		imm.hideSoftInputFromWindow(phoneInput.getWindowToken(), 0);
		String text = phoneInput.getText().toString().replaceAll(" ", "");
		if (text.length() > 0 && text.length() != 11) {
			bannerTipText.setText("手机号码不合法");
			bannerTipText.setVisibility(View.VISIBLE);
		}
		return false;
	}

	/**
	 * Failures are swallowed, e.g. when no view has focus and getCurrentFocus returns null.
	 */
	public final void hideKeyboard() {
		try {
			((InputMethodManager) getActivity().getApplicationContext().getSystemService(Context.INPUT_METHOD_SERVICE))
			.hideSoftInputFromWindow(activity.getCurrentFocus().getWindowToken(), InputMethodManager.HIDE_NOT_ALWAYS);
			return;
		} catch (Exception e) {

		}
	}

	final void showCouponUsageTip() {
		couponCheckView.setRightTextVisible(false);
		couponCheckView.setCheckVisible(false);
		checkedText.setVisibility(View.VISIBLE);
		checkedText.setText("流量券使用说明");
	}

    /**
     * Always returns "0.00", used as the coupon amount when the price is restored.
     */
    static String zeroPriceText() {
		DecimalFormat decimalFormat = new DecimalFormat("0.00");
        return decimalFormat.format(0.0);
    }

	/**
	 * Needs a non-null response; with exactly one record the loop leaves that record in hand, and
	 * it is applied to the price and shown checked in the coupon row.
	 */
	protected final void applyRecords(RecordResponse resp, ServiceInfo info) {
		ContentRecord record = null;
		// Only a single record is treated as an automatic coupon. No records, a null list, or more
		// than one record, prices without a coupon and shows the usage help, with couponFlag set so
		// the user can choose.
		if (resp.records != null && resp.records.size() == 1) {
			for (int i = 0; i < resp.records.size(); ++i) {
				record = resp.records.get(i);
			}

			if (record != null) {
				updatePrice(info, record);
				selectedCoupon = record;
				couponFlag = false;
				updateCoupon(record);
			}
		} else {
			updatePrice(info, null);
			showCouponUsageTip();
			couponFlag = true;
			selectedCoupon = null;
		}
	}

	/**
	 * 显示刷新后的用户信息和M币
	 */
	public final void showBalance(DetailResponse detail) {
		userInfo = detail;
		userMbBalance = detail.mbBalance;
		userCouponCount = detail.couponCount;
		useMbExpanding.setTitle("可用" + userMbBalance + "M币");
	}

	/**
	 * Does nothing for a user without a channel id, so showBalance is reached only for signed-in
	 * users.
	 */
	final void refreshBalance() {
        if (channelId != null) {
            new BalanceTask(this).submit();
        }
    }
}
