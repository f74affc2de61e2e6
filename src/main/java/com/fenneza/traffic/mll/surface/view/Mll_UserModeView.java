/*
 * Builds the data-package purchase screen: two package grids (special offers and regular add-on
 * packs), a coupon row, an M-coin deduction row and, through createBottomView, a bottom bar with
 * the price, the rebate text and the pay button. The constructor inflates the main layout and,
 * when both a stored channel id and a cached account exist, submits LoadPackagesTask; setPackages
 * then fills the grids. selectPackage and selectNewPackage read selectedIndex and lead, through
 * coupon loading or directly, to updatePriceView. The pay button opens a payment-method dialog
 * whose choice calls submitOrder, and startAlipay or startWechatPay pass a returned order to the
 * payment SDK. The bottom-bar fields are assigned only inside BottomView, so createBottomView must
 * run before any pricing or reset call.
 */
package com.fenneza.traffic.mll.surface.view;

import android.app.Activity;
import android.app.Dialog;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.IntentFilter;
import android.graphics.Color;
import android.graphics.Paint;
import android.os.Handler;
import android.os.Looper;
import android.support.v4.content.LocalBroadcastManager;
import android.text.SpannableString;
import android.text.TextUtils;
import android.util.DisplayMetrics;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.view.WindowManager;
import android.widget.AdapterView;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ImageButton;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.fenneza.lib.pay.alipay.AlipayClient;
import com.fenneza.lib.pay.model.PayInfo;
import com.fenneza.lib.storage.Prefs;
import com.fenneza.traffic.mll.R;
import com.fenneza.traffic.mll.app.AppData;
import com.fenneza.traffic.mll.app.Toasts;
import com.fenneza.traffic.mll.data.net.model.ChannelConfig;
import com.fenneza.traffic.mll.data.net.model.Coupon;
import com.fenneza.traffic.mll.data.net.model.CouponList;
import com.fenneza.traffic.mll.data.net.model.PackageItem;
import com.fenneza.traffic.mll.data.net.model.PayOrder;
import com.fenneza.traffic.mll.data.net.model.UserAccount;
import com.fenneza.traffic.mll.surface.adapter.PackageAdapter;
import com.tencent.mm.sdk.modelpay.PayReq;
import com.tencent.mm.sdk.openapi.IWXAPI;
import com.tencent.mm.sdk.openapi.WXAPIFactory;

import java.text.DecimalFormat;
import java.util.ArrayList;

public class Mll_UserModeView extends LinearLayout implements View.OnClickListener, View.OnTouchListener {
    ExpandingView packageChoiceView;
    private ViewGroup packageChoiceGroup;
    private TextView checkedText;
    LayoutInflater inflater;
    private MyGridView packageGrid;
    private MyGridView newPackageGrid;
    /**
     * Number of regular packages shown before the list is expanded: 3 when special packages exist,
     * otherwise 6; set in setPackages.
     */
    int visibleCount;
    /**
     * M coins the current selection earns back, as last computed by updatePriceView or
     * updateReturnMb; showPayResultDialog passes it to the success dialog.
     */
    int returnMb;
    /**
     * Percent threshold: a package priced below this share of its original price gets no coupon,
     * no M-coin row and no rebate.
     */
    int minRatio;
    ArrayList<PackageItem> packages;
    ArrayList<PackageItem> newPackages;
    boolean packageListExpanded;
    private AdapterView.OnItemClickListener packageClickListener;
    private AdapterView.OnItemClickListener newPackageClickListener;
    PackageAdapter packageAdapter;
    PackageAdapter newPackageAdapter;
    CheckView couponView;
    RelativeLayout tagLayout;
    TextView couponTipsText;
    TextView couponNameText;
    TextView currentPriceText;
    TextView oldPriceText;
    TextView earnMbText;
    TextView newYearTips;
    HostFragment hostFragment;
    /**
     * Rebate rate as a percent of the price, parsed from the string given to setPackages.
     */
    double ratio;
    private TextView orderNoticeText;
    private RelativeLayout voiceLayout;
    private TextView orderNoticeButton;
    Dialog tipDialog;
    private int payChannel;
    Button payButton;
    private TextView whatIsMbText;//“什么是M币”按钮
    private ImageButton closeButton;
    private Dialog whatIsMbDialog;
    boolean noticeShown;
    private Dialog payWayDialog;//支付方式对话框
    ViewGroup alipayLayout;//支付宝选择项
    ViewGroup wechatPayLayout;//微信支付选择项
    private LocalBroadcastManager broadcastManager;
    private BroadcastReceiver payResultReceiver;
    long mbBalance;
    long couponCount;
    private ViewGroup useMbDetailGroup;
    ExpandingView useMbView;
    String userChannelId;
    String pendingKey;
    String channelKey;
    EditText countEdit;
    /**
     * Defaults to 100 and is replaced by the channel config's limit when a config is present.
     */
    int chooseLimit;
    UserAccount userAccount;
    boolean noCouponSelected;
    Handler mainHandler;
    /**
     * Shared by both lists: selectPackage reads it against packages and selectNewPackage against
     * newPackages; -1 means nothing is selected.
     */
    int selectedIndex;
    Coupon selectedCoupon;
    PackageItem selectedPackage;
    /**
     * The dialog-sizing and Alipay code cast this to Activity, so the view must be created with an
     * Activity context.
     */
    Context context;
    private ExpandingView newPackageChoiceView;
    private ViewGroup newPackageChoiceGroup;

    /**
     * Inflates the main layout and wires every row except the bottom bar, which only
     * createBottomView builds.
     */
    public Mll_UserModeView(Context context, HostFragment hostFragment) {
        super(context);

        packages = new ArrayList<>();
        newPackages = new ArrayList<>();
        mbBalance = 0L;
        couponCount = 0L;
        chooseLimit = 100;
        selectedIndex = -1;
        mainHandler = new UiHandler(this, Looper.getMainLooper());
        this.broadcastManager = LocalBroadcastManager.getInstance(context);
        this.payResultReceiver = new PayResultReceiver(this);

        this.context = context;
        this.hostFragment = hostFragment;
        inflater = LayoutInflater.from(context);
        View v = inflater.inflate(R.layout.mll_user_layout, null);
        newYearTips = (TextView) v.findViewById(R.id.tv_newyeartips);
        packageChoiceView = (ExpandingView) v.findViewById(R.id.package_choice_layout);
        newPackageChoiceView = (ExpandingView) v.findViewById(R.id.package_choice_new_layout);
        // Type 1 builds the grid backed by newPackages and it goes into newPackageChoiceView; type
        // 2 builds the grid backed by packages and it goes into packageChoiceView.
        packageChoiceGroup = createPackageView(1);
        if (packageChoiceGroup != null) {
            newPackageChoiceView.addContent(packageChoiceGroup);
        }
        newPackageChoiceGroup = createPackageView(2);
        if (newPackageChoiceGroup != null) {
            packageChoiceView.addContent(newPackageChoiceGroup);
        }
        checkedText = (TextView) v.findViewById(R.id.checked_text);
        orderNoticeText = (TextView) v.findViewById(R.id.ordernotice);
        voiceLayout = (RelativeLayout) v.findViewById(R.id.yuyinshang_layout);
        couponView = (CheckView) v.findViewById(R.id.coupon_layout);
        couponView.setCheckListener(new CouponCheckListener(this));
        // Coupons stay unusable unless a registered account is found below.
        couponView.setUsable(false);
        couponView.setToggleListener(new CouponToggleListener(this));
        useMbView = (ExpandingView) v.findViewById(R.id.use_mb_expanding_layout);
        useMbView.setTitle("可用--M币");
        useMbView.clearHeader();
        useMbView.hideArrow();
        useMbView.setToggleListener(new UseMbToggleListener(this));
        ViewGroup layout = (ViewGroup) inflater.inflate(R.layout.use_mb_detail_layout, null);
        countEdit = (EditText) layout.findViewById(R.id.choose_counts);
        countEdit.addTextChangedListener(new CountWatcher(this));
        useMbDetailGroup = layout;
        if (useMbDetailGroup != null) {
            useMbView.addContent(useMbDetailGroup);
        }
        // The M-coin row starts collapsed and locked; selectPackage unlocks it for a regular
        // package, and setPackages and reset lock it again.
        useMbView.collapse();
        useMbView.setExpandEnabled(false);
        whatIsMbText = (TextView) v.findViewById(R.id.what_is_mb);
        whatIsMbText.setOnClickListener(this);
        orderNoticeButton = (TextView) v.findViewById(R.id.order_notice);
        orderNoticeButton.setOnClickListener(this);
        // The user counts as registered only with both a stored channel id and a cached account;
        // otherwise the registration tip replaces the coupon and M-coin rows.
        userChannelId = Prefs.getString("user_channelId", null);
        userAccount = AppData.getUserAccount();
        if (userAccount != null && userChannelId != null) {
            mbBalance = userAccount.mbBalance;
            couponCount = userAccount.couponCount;
            refreshCoupon(true);
            couponView.setUsable(true);
        } else {
            showTip("点击注册送M币，订购即返利，同时享更低折扣", false);
        }
        // Set after the balance may have been read, so an unregistered user sees 0.
        useMbView.setTitle("可用" + mbBalance + "M币");
        ChannelConfig channelConfig = AppData.getChannelConfig();
        if (channelConfig != null) {
            chooseLimit = channelConfig.limit;
        }
        // Submits nothing for unregistered users, so their grids stay empty until setPackages
        // runs.
        loadPackages();
        addView(v);
    }

    @Override
    protected void onAttachedToWindow() {
        super.onAttachedToWindow();
        // Paired with the unregister in onDetachedFromWindow, so the receiver is active only while
        // the view is attached.
        this.broadcastManager.registerReceiver(this.payResultReceiver, new IntentFilter("pay_result_action"));
    }

    @Override
    protected void onDetachedFromWindow() {
        super.onDetachedFromWindow();
        this.broadcastManager.unregisterReceiver(this.payResultReceiver);
    }

    static String priceString(int price) {
        return formatPrice(price);
    }

    /**
     * Prices are in hundredths of a yuan. First branch: price 500 with originalPrice 1000 gives
     * 50, and with minRatio 60 that shows ￥5.00 and no rebate; otherwise a coupon, or its absence,
     * decides the branch.
     */
    private void updatePriceView(PackageItem packageItem, Coupon coupon) {
        int returnMbs = 0;
        if (((double) packageItem.price) / packageItem.originalPrice * 100.0d < minRatio) {
            currentPriceText.setText(formatPrice(packageItem.price));
            tagLayout.setVisibility(View.GONE);
            returnMbs = 0;
        } else if (coupon == null) {
            // Rebate only for registered users on packages whose rebateFlag is zero or less.
            // Example: price 999 with ratio 3.5 gives ceil(34.965) = 35 M coins.
            if (packageItem.rebateFlag <= 0 && userChannelId != null) {
                returnMbs = (int) Math.ceil(((double) packageItem.price * ratio) / 100.0);
            }
            currentPriceText.setText(formatPrice(packageItem.price));
            tagLayout.setVisibility(View.GONE);
        } else {
            tagLayout.setVisibility(View.VISIBLE);
            // The banner divides the coupon amount by 100 while the price line subtracts the raw
            // amount, so amount uses the same hundredths as price: amount 300 on price 1000 shows
            // "已帮您支付了3元" and ￥7.00.
            int packagePrice = (int) (coupon.amount / 100);
            couponNameText.setText(coupon.name);
            couponTipsText.setText("已帮您支付了" + packagePrice + "元");
            currentPriceText.setText(formatPrice((int) (packageItem.price - coupon.amount)));
            returnMbs = 0;
        }
        returnMb = returnMbs;
        // Flag 0 clears any strike-through left from the no-rebate branch below, where
        // STRIKE_THRU_TEXT_FLAG is set on this same text.
        earnMbText.getPaint().setFlags(0);
        earnMbText.setTextColor(Color.parseColor("#ff8003"));
        earnMbText.setText("返" + returnMbs + "M币");
        // With a rebate, oldPriceText shows the struck-through original price; without one,
        // earnMbText itself shows it in gray, or is hidden when there is no discount.
        if (returnMbs > 0) {
            if (packageItem.price < packageItem.originalPrice) {
                oldPriceText.setVisibility(View.VISIBLE);
                oldPriceText.getPaint().setFlags(Paint.STRIKE_THRU_TEXT_FLAG);
                oldPriceText.setText(formatPrice(packageItem.originalPrice));
            } else {
                oldPriceText.setVisibility(View.INVISIBLE);
            }
            earnMbText.setVisibility(View.VISIBLE);
        } else {
            oldPriceText.setVisibility(View.INVISIBLE);
            if (packageItem.price < packageItem.originalPrice) {
                earnMbText.setVisibility(View.VISIBLE);
                earnMbText.getPaint().setFlags(Paint.STRIKE_THRU_TEXT_FLAG);
                earnMbText.setTextColor(Color.parseColor("#666666"));
                earnMbText.setText(formatPrice(packageItem.originalPrice));
            } else {
                earnMbText.setVisibility(View.INVISIBLE);
            }
        }
        // The pay button is enabled only here; reset and BottomView disable it.
        payButton.setEnabled(true);
    }

    static void applyPrice(Mll_UserModeView view, PackageItem item, Coupon coupon) {
        view.updatePriceView(item, coupon);
    }

    /**
     * Proceeds only for an order with code 2000; otherwise nothing happens. The body falls back to
     * a placeholder text when the name is empty, while subject takes the name as is.
     */
    static void startAlipay(Mll_UserModeView view, PackageItem item, PayOrder order) {
        if (item != null && order != null && order.code == 2000) {
            PayInfo payInfo = new PayInfo();
            if (TextUtils.isEmpty(item.name)) {
                payInfo.body = "暂无";
            } else {
                payInfo.body = item.name;
            }
            payInfo.orderNo = order.orderNo;
            payInfo.timeout = 1500;
            payInfo.totalFee = order.totalFee;
            payInfo.subject = item.name;
            payInfo.notifyUrl = order.notifyUrl;
            // The client gets mainHandler, and a false return from pay is the only failure
            // reported here, as a toast.
            if (!new AlipayClient((Activity) view.context, view.mainHandler).pay(payInfo)) {
                Toasts.show("发起支付失败");
            }
        }
    }

    static void displayPayTip(Mll_UserModeView view, String text) {
        view.showPayTip(text);
    }

    /**
     * A success dialog needs a selection inside the combined length of both lists and carries the
     * last returnMb; a failure dialog is built in every case.
     */
    static void showPayResultDialog(Mll_UserModeView view, boolean success) {
        boolean registered = false;
        if (view.userChannelId != null) {
            registered = true;
        }
        // Cleared first so an earlier dialog is not shown again when no new one is built.
        view.tipDialog = null;
        if (success) {
            if (view.selectedIndex >= 0 && view.packages != null
                    && view.selectedIndex < view.packages.size() + view.newPackages.size()) {
                view.tipDialog = new PaySuccessDialog(view, view.context, view.returnMb, registered);
            }
        } else {
            view.tipDialog = new PayFailDialog(view, view.context);
        }
        // Shown only while the host fragment is added, so a result arriving after the fragment is
        // removed shows nothing.
        if (view.tipDialog != null && view.hostFragment.isAdded()) {
            view.tipDialog.show();
        }
    }

    /**
     * Used for unregistered users and for special packages: it hides the coupon and M-coin rows
     * and puts msg in the tip line.
     */
    private void showTip(String msg, boolean plainText) {
        refreshCoupon(false);
        useMbView.setVisibility(View.GONE);
        newYearTips.setVisibility(View.VISIBLE);
        if (!plainText) {
            // 前四个字可点击
            SpannableString spannableString = new SpannableString(msg);
            // msg must have at least four characters or setSpan throws IndexOutOfBoundsException;
            // the movement method set next is what routes taps to the span.
            spannableString.setSpan(new TipClickSpan(this), 0, 4, 33);
            newYearTips.setMovementMethod(new TipMovementMethod(this));
            newYearTips.setText(spannableString);
        } else {
            newYearTips.setText(msg);
        }
    }

    /**
     * With show true, a zero coupon count shows the usage-instructions text instead of coupon
     * content; otherwise the row shows the count hint with nothing checked.
     */
    private void refreshCoupon(boolean show) {
        if (show) {
            couponView.setVisibility(View.VISIBLE);
            if (couponCount == 0) {
                showCouponUsage();
            } else {
                showCouponDetail(null);
            }
        } else {
            couponView.setVisibility(View.GONE);
        }
    }

    /**
     * The argument is in hundredths: 1990 becomes "￥19.90" and 5 becomes "￥0.05".
     */
    private static String formatPrice(final int price) {
        return "￥" + new DecimalFormat("0.00").format(price / 100.0f);
    }

    /**
     * A null coupon resets the row to unchecked, with an arrow and the "可用N张" count hint; a coupon
     * shows its display text checked and hides the arrow.
     */
    private void showCouponDetail(Coupon coupon) {
        checkedText.setVisibility(View.GONE);
        couponView.setContentVisible(true);
        if (coupon == null) {
            couponView.setChecked(false);
            couponView.clearContent();
            couponView.setContent("", 1);
            couponView.setArrowVisible(true);
            couponView.setHint("可用" + couponCount + "张");
            return;
        }
        couponView.clearContent();
        couponView.setContent(coupon.displayText, 2);
        couponView.setChecked(true);
        couponView.setArrowVisible(false);
    }

    /**
     * Uses the same code-2000 gate as startAlipay; the prepay id, nonce, timestamp, package value
     * and signature are copied from the order unchanged.
     */
    static void startWechatPay(Mll_UserModeView view, PackageItem item, PayOrder order) {
        if (item != null && order != null && order.code == 2000) {
            IWXAPI api = WXAPIFactory.createWXAPI(view.context, "YOUR_WECHAT_APP_ID");
            api.registerApp("YOUR_WECHAT_APP_ID");
            PayReq req = new PayReq();
            req.appId = "YOUR_WECHAT_APP_ID";
            req.partnerId = "YOUR_WECHAT_PARTNER_ID";
            req.prepayId = order.prepayId;
            req.nonceStr = order.nonceStr;
            req.timeStamp = order.timeStamp;
            req.packageValue = order.packageValue;
            req.sign = order.sign;
            api.sendReq(req);
        }
    }

    /**
     * Acts only for a selection in the regular list; text is a yuan amount the caller has already
     * formatted.
     */
    private void showPayTip(String text) {
        if (selectedIndex >= 0 && selectedIndex < packages.size()) {
            tagLayout.setVisibility(View.VISIBLE);
            couponNameText.setText("云帆数据");
            couponTipsText.setText("已帮您支付了" + text + "元");
        }
    }

    /**
     * Both types inflate the same layout; only the list, adapter type and click listener differ.
     */
    private ViewGroup createPackageView(int itemType) {
        ViewGroup view = null;
        if (itemType == 1) {
            view = (ViewGroup) inflater.inflate(R.layout.package_choice_layout, null);
            newPackageGrid = (MyGridView) view.findViewById(R.id.package_grid_list);
            newPackageAdapter = new PackageAdapter(context, newPackages, itemType);
            newPackageGrid.setAdapter(newPackageAdapter);
            newPackageClickListener = new NewPackageItemClickListener(this);
            newPackageGrid.setOnItemClickListener(newPackageClickListener);
        } else {
            view = (ViewGroup) inflater.inflate(R.layout.package_choice_layout, null);
            packageGrid = (MyGridView) view.findViewById(R.id.package_grid_list);
            packageAdapter = new PackageAdapter(context, packages, itemType);
            packageGrid.setAdapter(packageAdapter);
            packageClickListener = new PackageItemClickListener(this);
            packageGrid.setOnItemClickListener(packageClickListener);
        }
        return view;
    }

    /**
     * False for unregistered users; otherwise compares the given key with the key AppData derives
     * from the stored channel id.
     */
    private boolean isCurrentChannel(String channelKey) {
        if (userChannelId != null) {
            return channelKey.equals(AppData.getChannelKey(userChannelId));
        }
        return false;
    }

    /**
     * onClick passes 4 for Alipay and 5 for WeChat Pay.
     */
    private void submitOrder(int payType) {
        // Both options turn unclickable to block a second tap, and dropping the dialog makes the
        // next pay tap inflate new option views that are clickable again.
        alipayLayout.setClickable(false);
        wechatPayLayout.setClickable(false);
        if (payWayDialog != null && payWayDialog.isShowing()) {
            payWayDialog.dismiss();
            payWayDialog = null;
        }
        // An order needs a selection, a non-empty regular list, an index inside the combined size
        // of both lists, a selected package and a channel key; if any is missing, nothing is
        // submitted and no message appears.
        if (selectedIndex != -1 && packages != null && packages.size() != 0) {
            if (selectedIndex < packages.size() + newPackages.size()) {
                if (selectedPackage != null && channelKey != null) {
                    new OrderSubmitTask(this, selectedPackage, payType, channelKey).submit();
                }
            }
        }
    }

    /**
     * Returns "0.00" without the currency sign, for the banner text built in showPayTip.
     */
    static String zeroPrice() {
        return new DecimalFormat("0.00").format(0.0);
    }

    private void showCouponUsage() {
        couponView.setArrowVisible(false);
        couponView.setContentVisible(false);
        checkedText.setVisibility(View.VISIBLE);
        checkedText.setText("流量券使用说明");
    }

    /**
     * Loads packages only for users with a stored channel id.
     */
    final void loadPackages() {
        if (userChannelId != null) {
            new LoadPackagesTask(this).submit();
        }
    }

    /**
     * Undoes an M-coin deduction: restores the regular package's full price and resets the banner
     * to 0.00 yuan paid, which showPayTip skips unless the selection is in the regular list.
     */
    static void resetMbDeduction(Mll_UserModeView view) {
        if (view.selectedIndex >= 0 && view.packages != null && view.selectedIndex < view.packages.size()) {
            PackageItem item = view.packages.get(view.selectedIndex);
            view.currentPriceText.setText(formatPrice(item.price));
        }
        view.showPayTip(zeroPrice());
    }

    static void hideTagLayout(Mll_UserModeView view) {
        view.tagLayout.setVisibility(View.GONE);
    }

    /**
     * Special packages take no coupons or M coins: the tip says so, the M-coin content and any
     * chosen coupon are cleared, and the price is drawn with no coupon.
     */
    static void selectNewPackage(Mll_UserModeView view) {
        Log.e("other", "初始化包信息");
        if (view.selectedIndex >= 0 && view.selectedIndex < view.newPackages.size()) {
            PackageItem item = view.newPackages.get(view.selectedIndex);
            if (item != null) {
                view.selectedPackage = item;
                view.showTip("订购特价包时，将无法用流量券和M币抵扣", true);
                byte type = item.type;
                view.useMbView.resetContent();
                view.selectedCoupon = null;
                view.updatePriceView(item, null);
            }
        }
    }

    /**
     * Reads selectedIndex against the regular list, then takes one of three paths: deep discount,
     * registered user, or unregistered user.
     */
    static void selectPackage(Mll_UserModeView view) {
        Log.e("other", "初始化包信息");
        view.useMbView.resetContent();
        view.useMbView.setExpandEnabled(true);
        if (view.selectedIndex >= 0 && view.selectedIndex < view.packages.size()) {
            PackageItem item = view.packages.get(view.selectedIndex);
            if (item != null) {
                view.selectedPackage = item;
                byte type = item.type;
                view.useMbView.resetContent();
                // Below minRatio both deduction rows are hidden and the price is drawn with no
                // coupon.
                if ((double) item.price / item.originalPrice * 100.0 < view.minRatio) {
                    view.useMbView.setVisibility(View.GONE);
                    view.couponView.setVisibility(View.GONE);
                    view.selectedCoupon = null;
                    view.updatePriceView(item, null);
                } else if (view.userAccount != null && view.userChannelId != null) {
                    view.newYearTips.setVisibility(View.GONE);
                    view.useMbView.setVisibility(View.VISIBLE);
                    // A coupon request is made only when the package list's channel matches the
                    // user's own; otherwise the price is drawn with no coupon.
                    if (view.isCurrentChannel(view.channelKey)) {
                        view.couponView.setVisibility(View.VISIBLE);
                        new CouponLoadTask(view, item).submit();
                    } else {
                        view.updatePriceView(item, null);
                    }
                } else {
                    view.showTip("点击注册送M币，订购即返利，同时享更低折扣", false);
                    view.updatePriceView(item, null);
                }
            }
        }
    }

    /**
     * Recomputes the rebate from mb instead of the package price: mb 800 with ratio 5 gives 40.
     * Unlike updatePriceView, it leaves earnMbText's visibility and the pay button alone, and with
     * a rebate of zero or less it leaves oldPriceText untouched.
     */
    final void updateReturnMb(PackageItem packageItem, int mb) {
        int returnMbs = (int) Math.ceil(((double) mb * ratio) / 100.0d);
        returnMb = returnMbs;
        earnMbText.getPaint().setFlags(0);
        earnMbText.setTextColor(Color.parseColor("#ff8003"));
        earnMbText.setText("返" + returnMbs + "M币");
        if (returnMbs > 0) {
            if (packageItem.price < packageItem.originalPrice) {
                oldPriceText.setVisibility(View.VISIBLE);
                oldPriceText.getPaint().setFlags(Paint.STRIKE_THRU_TEXT_FLAG);
                oldPriceText.setText(formatPrice(packageItem.originalPrice));
                return;
            }
            oldPriceText.setVisibility(View.INVISIBLE);
        }
    }

    /**
     * Applies a coupon the user picked; coupon must be non-null, and selectedIndex must point into
     * the regular list because packages is indexed directly. With no selection nothing changes.
     */
    public final void selectCoupon(Coupon coupon) {
        if (selectedIndex >= 0) {
            Log.e("other", "重新选择");
            couponView.setChecked(true);
            couponView.setContent(coupon.displayText, 2);
            updatePriceView(packages.get(selectedIndex), coupon);
            selectedCoupon = coupon;
        }
    }

    /**
     * couponList must be non-null; only its coupons list is checked for null.
     */
    protected final void onCouponsLoaded(CouponList couponList, PackageItem item) {
        Coupon coupon = null;
        // A null list, no coupon or more than one coupon means none is auto-applied and the user
        // picks one. Exactly one coupon is applied automatically.
        if (couponList.coupons == null || couponList.coupons.size() != 1) {
            updatePriceView(item, null);
            showCouponUsage();
            noCouponSelected = true;
            selectedCoupon = null;
            return;
        }
        // With exactly one element, this loop just takes that coupon.
        for (int i = 0; i < couponList.coupons.size(); i++) {
            coupon = couponList.coupons.get(i);
        }
        if (coupon != null) {
            updatePriceView(item, coupon);
            selectedCoupon = coupon;
            noCouponSelected = false;
            showCouponDetail(coupon);
        }
    }

    /**
     * Shows the coupon row again only when the given key matches the user's channel.
     */
    public final void onChannelChanged(String channelKey) {
        if (isCurrentChannel(channelKey)) {
            refreshCoupon(true);
        }
    }

    /**
     * Replaces both lists and the rebate settings, then redraws both sections collapsed. ratioVal
     * goes through Double.parseDouble, so a non-numeric string throws NumberFormatException after
     * the lists are refilled but before the views refresh.
     */
    public final void setPackages(ArrayList<PackageItem> packageList, ArrayList<PackageItem> newPackageList, int type, String key, String ratioVal, int minRatio) {
        if (packageAdapter != null && newPackageAdapter != null) {
            payChannel = type;
            channelKey = key;
            newPackages.clear();
            packages.clear();
            newPackages.addAll(newPackageList);
            packages.addAll(packageList);
            visibleCount = 0;
            ratio = Double.parseDouble(ratioVal);
            this.minRatio = minRatio;
            // Example: 2 special and 8 regular packages give visibleCount 3, so the "more" link
            // shows and the regular grid is limited to 3; with no special packages, up to 6 show
            // before the link appears.
            if (newPackages.size() > 0) {
                visibleCount = 3;
            } else {
                visibleCount = 6;
            }
            if (newPackages.size() > 0) {
                newPackageChoiceView.setVisibility(VISIBLE);
                newPackageChoiceView.setTitle("特价包");
                newPackageChoiceView.setSubTitle("超值特惠");
            }
            if (packages.size() > 0) {
                packageChoiceView.setVisibility(VISIBLE);
                packageChoiceView.setTitle("流量加油包");
                packageChoiceView.setSubTitle("当月有效");
                if (packages.size() <= visibleCount) {
                    packageChoiceView.setMoreVisible(false);
                } else {
                    packageChoiceView.setMoreVisible(true);
                    packageChoiceView.moreText.setText("更多");
                    packageChoiceView.moreIcon.setImageResource(R.drawable.down);
                }
                // The regular list starts collapsed each time packages are set.
                packageListExpanded = false;
                packageChoiceView.moreLayout.setOnClickListener(new ExpandClickListener(this));
            }

            // reset() clears the grids out of both choice views; they go back before refilling.
            if (packageChoiceGroup.getParent() == null) {
                newPackageChoiceView.addContent(packageChoiceGroup);
            }
            if (newPackageChoiceGroup.getParent() == null) {
                packageChoiceView.addContent(newPackageChoiceGroup);
            }
            newPackageAdapter.setPackages(newPackages);
            newPackageChoiceView.collapse();
            newPackageChoiceView.refresh();
            packageChoiceView.collapse();
            packageChoiceView.refresh();
            packageAdapter.setPackages(packages);
            if (packages.size() > visibleCount) {
                packageAdapter.setShowCount(visibleCount);
            }
            // Any earlier M-coin choice is cleared, and the row stays locked until selectPackage
            // runs.
            useMbView.resetContent();
            useMbView.setExpandEnabled(false);
        }
    }

    /**
     * True only when WeChat is installed and supports the API; each failure shows its own toast.
     */
    public final boolean checkWechatPay() {
        boolean available = false;
        IWXAPI api = WXAPIFactory.createWXAPI(context, "YOUR_WECHAT_APP_ID");
        api.registerApp("YOUR_WECHAT_APP_ID");
        if (!api.isWXAppInstalled()) {
            Toasts.show("支付失败，您还未安装微信！");
        } else if (api.isWXAppSupportAPI()) {
            available = true;
        } else {
            Toasts.show("支付失败，无法连接到微信！");
        }
        return available;
    }

    /**
     * Each call builds a new bar and points this view's price fields and pay button at it, so the
     * newest bar is the one updated.
     */
    public final RelativeLayout createBottomView() {
        return new BottomView(this, context);
    }

    /**
     * Returns to the no-selection state: empties both lists, clears the coupon choice, rebuilds
     * the rows from the account captured in the constructor and blanks the bottom bar.
     */
    public final void reset() {
        packages.clear();
        newPackages.clear();
        selectedIndex = -1;
        noCouponSelected = false;
        selectedCoupon = null;
        // The balance and count come from the same account object read in the constructor, not
        // from a fresh lookup.
        if (userAccount != null && userChannelId != null) {
            refreshCoupon(true);
            mbBalance = userAccount.mbBalance;
            couponCount = userAccount.couponCount;
            newYearTips.setVisibility(View.GONE);//隐藏活动提醒
            useMbView.setVisibility(VISIBLE);//显示使用M币选项
            couponView.setVisibility(VISIBLE);
            couponView.setUsable(true);
            if (couponCount == 0) {
                showCouponUsage();
            } else {
                showCouponDetail(null);
            }
        } else {
            showTip("点击注册送M币，订购即返利，同时享更低折扣", false);
        }
        useMbView.setTitle("可用" + mbBalance + "M币");
        if (newPackageAdapter != null) {
            newPackageAdapter.setPackages(newPackages);
            newPackageAdapter.notifyDataSetChanged();
            newPackageChoiceView.collapse();
            // clearContent takes the grids out of the choice views; setPackages puts them back.
            newPackageChoiceView.clearContent();
            newPackageChoiceView.setVisibility(View.GONE);
            newPackageChoiceView.setTitle("");
            newPackageChoiceView.setSubTitle("");
            newPackageChoiceView.setTip("");
            newPackageChoiceView.clearHeader();

        }
        if (packageAdapter != null) {
            packageAdapter.setPackages(packages);
            packageChoiceView.setMoreVisible(false);
            packageAdapter.notifyDataSetChanged();
            packageChoiceView.collapse();
            packageChoiceView.clearContent();
            packageChoiceView.setVisibility(View.GONE);
            packageChoiceView.setTitle("");
            packageChoiceView.setSubTitle("");
            packageChoiceView.setTip("");
            packageChoiceView.clearHeader();
        }
        tagLayout.setVisibility(View.GONE);
        currentPriceText.setText("￥0.00");
        oldPriceText.setVisibility(View.INVISIBLE);
        earnMbText.setText("返--M币");
        // Stays disabled until updatePriceView runs for a new selection.
        payButton.setEnabled(false);
        // This last call hides the coupon row even for registered users, overriding the
        // refreshCoupon(true) above; selectPackage or onChannelChanged show it again.
        refreshCoupon(false);
    }

    @Override
    public void onClick(View v) {
        if (v.getId() == R.id.order_notice) {
            if (noticeShown) {
                orderNoticeText.setVisibility(View.GONE);
                voiceLayout.setVisibility(View.VISIBLE);
                noticeShown = false;
                return;
            }
            orderNoticeText.setVisibility(View.VISIBLE);
            // payChannel 0, 1 or 2 picks one of three notice strings; any other value keeps the
            // text already there.
            switch (payChannel) {
                case 0:
                    orderNoticeText.setText(context.getString(R.string.order_notice_text_yd));
                    break;
                case 1:
                    orderNoticeText.setText(context.getString(R.string.order_notice_text_lt));
                    break;
                case 2:
                    orderNoticeText.setText(context.getString(R.string.order_notice_text_dx));
                    break;
            }
            voiceLayout.setVisibility(View.GONE);
            noticeShown = true;
        } else if (v.getId() == R.id.what_is_mb) {
            // Closing the dialog nulls this field, so each new opening inflates it again.
            if (whatIsMbDialog == null) {
                View dialogView = inflater.inflate(R.layout.what_is_mb_dialog, null);
                closeButton = (ImageButton) dialogView.findViewById(R.id.close_btn);
                closeButton.setOnClickListener(this);
                whatIsMbDialog = new Dialog(context, R.style.Dialog_Tip);
                whatIsMbDialog.setContentView(dialogView);
            }
            whatIsMbDialog.show();
            // The window size is set after show(), as a share of the screen: on a 1080×1920
            // display, 1080 × 0.8375 gives 904 px wide and 1920 × 0.28 gives 537 px high.
            DisplayMetrics d = new DisplayMetrics();
            ((Activity) context).getWindowManager().getDefaultDisplay().getMetrics(d);
            WindowManager.LayoutParams attrs = whatIsMbDialog.getWindow().getAttributes();
            attrs.width = (int) (((double) d.widthPixels) * 0.8375d);
            attrs.height = (int) (((double) d.heightPixels) * 0.28d);
            whatIsMbDialog.getWindow().setAttributes(attrs);
        } else if (v.getId() == R.id.close_btn) {
            if (whatIsMbDialog != null && whatIsMbDialog.isShowing()) {
                whatIsMbDialog.dismiss();
                whatIsMbDialog = null;
            }
        } else if (v.getId() == R.id.pay_btn) {
            if (payWayDialog == null) {
                View dialogView = inflater.inflate(R.layout.pay_way_dialog, null);
                alipayLayout = (ViewGroup) dialogView.findViewById(R.id.alipay_layout);
                alipayLayout.setOnClickListener(this);
                wechatPayLayout = (ViewGroup) dialogView.findViewById(R.id.wechat_pay_layout);
                wechatPayLayout.setOnClickListener(this);
                payWayDialog = new Dialog(context, R.style.Dialog_Tip);
                payWayDialog.setContentView(dialogView);
            }
            // Shown only while the host fragment is added, so a tap after it is removed shows no
            // dialog.
            if (hostFragment.isAdded()) {
                payWayDialog.show();
                DisplayMetrics d = new DisplayMetrics();
                ((Activity) context).getWindowManager().getDefaultDisplay().getMetrics(d);
                WindowManager.LayoutParams attrs = payWayDialog.getWindow().getAttributes();
                attrs.width = (int) (((double) d.widthPixels) * 0.8375d);
                attrs.height = (int) (((double) d.heightPixels) * 0.3d);
                payWayDialog.getWindow().setAttributes(attrs);
            }
        } else if (v.getId() == R.id.alipay_layout) {
            submitOrder(4);
        } else if (v.getId() == R.id.wechat_pay_layout && checkWechatPay()) {
            submitOrder(5);
        }
    }

    /**
     * Returning false leaves every touch event unconsumed.
     */
    @Override
    public boolean onTouch(View view, MotionEvent event) {
        return false;
    }

    /**
     * Wraps the inflated bottom bar and assigns the owner's price, tag and pay-button fields from
     * it.
     */
    static class BottomView extends RelativeLayout {
        final Mll_UserModeView owner;

        BottomView(Mll_UserModeView view, Context context) {
            super(context);
            this.owner = view;
            View bottomView = view.inflater.inflate(R.layout.mll_bottom_layout, null);
            view.tagLayout = (RelativeLayout) bottomView.findViewById(R.id.taglayout);
            view.couponTipsText = (TextView) bottomView.findViewById(R.id.textcoupontips);
            view.couponNameText = (TextView) bottomView.findViewById(R.id.textcouponname);
            view.currentPriceText = (TextView) bottomView.findViewById(R.id.current_price);
            view.oldPriceText = (TextView) bottomView.findViewById(R.id.oldprice);
            view.earnMbText = (TextView) bottomView.findViewById(R.id.earn_mb_counts);
            view.payButton = (Button) bottomView.findViewById(R.id.pay_btn);
            view.payButton.setOnClickListener(view);
            // Starts disabled; updatePriceView enables it once a price is shown.
            view.payButton.setEnabled(false);
            addView(bottomView, LayoutParams.MATCH_PARENT, LayoutParams.WRAP_CONTENT);
        }
    }
}
