/*
 * Shows a payment screen for one game order: it reads the order amount from the launching intent,
 * picks the best usable coupon, lets the user switch between three payment modes and starts the
 * payment through PayFunc. onCreate binds the views and reads the intent. onResume re-runs coupon
 * selection, refreshes the amounts shown, queries the payment state and loads the spending limit,
 * so every return to the screen recomputes the price. payMoney, the amount after the coupon in
 * yuan, is the state shared by setCoupon, setText and Pay, and setCoupon must run before setText
 * reads it. Results come back through onBramelioTransResult, which reports success, cancel or
 * failure to the pay listener held by VqsManager.
 */
package com.dalreno.sdk.pay;

import android.app.Activity;
import android.app.Dialog;
import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.widget.AdapterView;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.bramelio.plugin.manager.route.dto.ResponseParams;
import com.bramelio.plugin.manager.route.impl.ReceivePayResult;
import com.dalreno.sdk.VqsManager;
import com.dalreno.sdk.coupon.ChooseCouponAdapter;
import com.dalreno.sdk.coupon.CouponActivity;
import com.dalreno.sdk.coupon.CouponItem;
import com.dalreno.sdk.coupon.CouponManager;
import com.dalreno.sdk.http.HttpCallBackInterface;
import com.dalreno.sdk.http.HttpUrl;
import com.dalreno.sdk.login.LoginManager;
import com.dalreno.sdk.utils.ChannelUtil;
import com.dalreno.sdk.utils.DialogUtils;
import com.dalreno.sdk.utils.Encrypt;
import com.dalreno.sdk.utils.OtherUtils;
import com.dalreno.sdk.utils.ViewUtils;

import org.json.JSONArray;
import org.json.JSONObject;

import java.util.List;

/**
 * Acts as the click listener for its own fixed views and is also passed to PayFunc.goToPay as the
 * ReceivePayResult.
 */
public class PayCouponActivity extends Activity implements View.OnClickListener, ReceivePayResult {

    private ImageView xe_icon;
    private TextView vqs_vqspay_activity_back_tv;
    private TextView per_price;
    private TextView coupon_describe_left;
    private TextView coupon_describe_right;
    private TextView need_price;
    private TextView final_price;
    private TextView to_pay;

    private RelativeLayout coupon_select_rl;
    private RelativeLayout vqs_coin_rl;
    private RelativeLayout vqs_vqspay_ali_rl;
    private RelativeLayout vqs_vqspay_wx_rl;

    private TextView vqs_pay_activity_service_tv;
    private ImageView coupon_select_iv;


    private TextView vqs_vqspay_coin_tv;
    private ImageView vqs_vqspay_ali_iv, vqs_vqspay_wechat_iv,vqs_vqspay_456_iv;


    // 12 = 支付宝, 13 = 微信, 666 = 币支付
    private int mode = 0;

    /**
     * Order id taken from the intent extra and passed unchanged to PayFunc.goToPay.
     */
    private String paygameorder;
    /**
     * mhtOrderAmt is the raw amount string from the intent, and the code divides it by 100 to get
     * yuan. money is that yuan value as text, so an extra of "1000" gives "10.0". customparameter
     * is forwarded to the payment call untouched.
     */
    private String money,mhtOrderAmt,customparameter;

    /**
     * 是否限额
     */
    private int today_remain = 0, danci_limit = 0;
    /**
     * XE sets this to true when the user's limit settings apply, and only then does Pay compare
     * the order amount with today_remain and danci_limit.
     */
    private boolean isXiane = false;

    /**
     * Fixed order name sent with every payment request.
     */
    private String mhtOrderName = "demo游戏";
    /**
     * Amount to pay in yuan after any coupon, held as text; setCoupon writes it, and setText and
     * Pay parse it.
     */
    private String payMoney;
    /**
     * Coupon applied to this payment, or null; onResume clears it before auto-selection, and the
     * choose dialog replaces it.
     */
    private CouponItem choosedCoupon = null;
    /**
     * Both dialogs are kept in fields so that their own close buttons can cancel them.
     */
    private Dialog chooseCouponDialog;
    private Dialog xeDialog;
    private TextView final_price_dw;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(ViewUtils.getLayout(this, "vqs_coupon_pay_activity"));
        initView();
        Intent intent = getIntent();
        // 获取传过来的参数
        paygameorder = intent.getStringExtra("paygameorder");
        mhtOrderAmt = intent.getStringExtra("money");
        try {
            // With an extra of "1000" this yields "10.0"; a missing or non-numeric extra leaves
            // money unset and only shows a toast.
            money = Float.valueOf(mhtOrderAmt) / 100 + "";
        } catch (Exception e) {
            e.printStackTrace();
            Toast.makeText(this, "支付金额异常", Toast.LENGTH_SHORT).show();
        }
        customparameter = intent.getStringExtra("customparameter");
        initData();
        getQQ();
        // Mode 12 is the selection in place when the screen opens.
        setMode(12);
    }

    private void initData() {
        // Shows the coin balance of the logged-in user, so the user can judge the coin option
        // before choosing it.
        vqs_vqspay_coin_tv.setText("(余额:" + LoginManager.getInstance().getUserInfo().getUsercoin() + "币)");
        vqs_vqspay_activity_back_tv.setOnClickListener(this);
        vqs_coin_rl.setOnClickListener(this);
        vqs_vqspay_ali_rl.setOnClickListener(this);
        vqs_vqspay_wx_rl.setOnClickListener(this);
        xe_icon.setOnClickListener(this);
        // The coupon row is not wired here, because setCoupon attaches its listener according to
        // the coupon state.
        to_pay.setOnClickListener(this);
    }


    /**
     * Flags every unused coupon as usable or not, then keeps the usable one with the highest face
     * value. A coupon is usable when its getMaxPrice threshold is at or below the order amount in
     * yuan. When two coupons have the same face value, the earlier one stays chosen. onResume
     * clears choosedCoupon first, so a coupon that is gone or no longer fits is not kept. The canUse
     * flags set here are what the choose dialog checks.
     */
    private void AutoChooseCoupon() {
        List<CouponItem> coupons = CouponManager.getUnused();
        for (CouponItem couponItem : coupons) {
            // 满减
            if (couponItem.getMaxPrice() <= Float.valueOf(mhtOrderAmt) / 100) {
                couponItem.setCanUse(true);
                if (OtherUtils.isEmpty(choosedCoupon)) {
                    this.choosedCoupon = couponItem;
                } else {
                    // 比较面值
                    if (couponItem.getPrice() > choosedCoupon.getPrice()) {
                        this.choosedCoupon = couponItem;
                    }
                }
            } else {
                couponItem.setCanUse(false);
            }
        }
    }

    /**
     * 设置优惠券信息
     */
    private void setCoupon(CouponItem couponItem, boolean isAutoable) {
        // 没有优惠券
        // 已选择无优惠券
        // 没有可用优惠券

        if (OtherUtils.isEmpty(couponItem)) {
            // No coupon is applied: isAutoable true means unused coupons exist but none fits the
            // amount, and false means the user has none at all.
            coupon_describe_left.setText("");
            if (isAutoable) {
                coupon_describe_right.setText("暂无可用优惠券");
            } else {
                coupon_describe_right.setText("暂无优惠券");
            }
            coupon_select_iv.setVisibility(View.INVISIBLE);
            // Without a coupon, the amount to pay equals the full order amount in yuan.
            payMoney = money;
            // 有未领取的优惠券时，点击跳转到领券页
            if (!OtherUtils.isEmpty(CouponManager.getUnreceived()) && CouponManager.getUnreceived().size() > 0) {
                coupon_select_rl.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View view) {
                        Intent intent = new Intent(PayCouponActivity.this, CouponActivity.class);
                        intent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
                        startActivity(intent);
                    }
                });
            }
        } else {
            // 有可用优惠券
            // 选择了优惠券
            coupon_select_iv.setVisibility(View.VISIBLE);
            // The face value is shown with ".00" appended, so a price of 3 shows "-￥3.00".
            coupon_describe_left.setText("-￥" + couponItem.getPrice() + ".00");
            coupon_describe_right.setText(">");
            // Example: an amount of "1000" and a coupon worth 3 give 10.0 - 3, so payMoney becomes
            // "7.0".
            payMoney = "" + (Float.valueOf(mhtOrderAmt) / 100 - couponItem.getPrice());

            // With a coupon applied, tapping the row opens the list so the user can pick another
            // usable coupon.
            coupon_select_rl.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View view) {
                    showChooseCouponDialog();
                }
            });

        }
    }

    /**
     * Writes the original price and the amount to pay. Coin mode 666 shows payMoney times 100 as a
     * whole number of coins, so "7.0" reads as 700 coins, while the other modes show yuan.
     */
    private void setText() {
        per_price.setText(money + "元");
        if (mode == 666) {
            need_price.setText((int) (Float.valueOf(payMoney) * 100) + "币");
            final_price.setText((int) (Float.valueOf(payMoney) * 100) + "");
            final_price_dw.setText("币");

        } else {
            need_price.setText(payMoney + "元");
            final_price.setText(payMoney);
            final_price_dw.setText("元");

        }
    }


    private void initView() {
        xe_icon = (ImageView) ViewUtils.find(this, "id", "xe_icon");
        vqs_vqspay_activity_back_tv = (TextView) ViewUtils.find(this, "id", "vqs_vqspay_activity_back_tv");
        per_price = (TextView) ViewUtils.find(this, "id", "per_price");
        coupon_select_iv = (ImageView) ViewUtils.find(this, "id", "coupon_select_iv");
        coupon_describe_right = (TextView) ViewUtils.find(this, "id", "coupon_describe_right");
        coupon_describe_left = (TextView) ViewUtils.find(this, "id", "coupon_describe_left");
        need_price = (TextView) ViewUtils.find(this, "id", "need_price");
        final_price = (TextView) ViewUtils.find(this, "id", "final_price");
        to_pay = (TextView) ViewUtils.find(this, "id", "to_pay");

        coupon_select_rl = (RelativeLayout) ViewUtils.find(this, "id", "coupon_select_rl");
        vqs_coin_rl = (RelativeLayout) ViewUtils.find(this, "id", "vqs_coin_rl");
        vqs_vqspay_ali_rl = (RelativeLayout) ViewUtils.find(this, "id", "vqs_vqspay_ali_rl");
        vqs_vqspay_wx_rl = (RelativeLayout) ViewUtils.find(this, "id", "vqs_vqspay_wx_rl");

        vqs_pay_activity_service_tv = (TextView) ViewUtils.find(this, "id", "vqs_pay_activity_service_tv");
        vqs_vqspay_456_iv = (ImageView) ViewUtils.find(this, "id", "vqs_vqspay_456_iv");
        vqs_vqspay_ali_iv = (ImageView) ViewUtils.find(this, "id", "vqs_vqspay_ali_iv");
        vqs_vqspay_wechat_iv = (ImageView) ViewUtils.find(this, "id", "vqs_vqspay_wechat_iv");
        vqs_vqspay_coin_tv = (TextView) ViewUtils.find(this, "id", "vqs_vqspay_coin_tv");
        final_price_dw = (TextView) ViewUtils.find(this, "id", "final_price_dw");
    }


    /**
     * Hides all three selection marks so that only the newly chosen mode's mark ends up visible.
     */
    private void setChooseModeImageInvisible() {
        vqs_vqspay_456_iv.setVisibility(View.INVISIBLE);
        vqs_vqspay_ali_iv.setVisibility(View.INVISIBLE);
        vqs_vqspay_wechat_iv.setVisibility(View.INVISIBLE);
    }


    /**
     * Updates the marks, stores the mode and refreshes the amounts, because coin mode changes the
     * unit shown. Any value other than 12, 13 and 666 leaves every mark hidden.
     */
    private void setMode(int mode) {
        setChooseModeImageInvisible();
        switch (mode) {
            case 12:
                //支付宝
                vqs_vqspay_ali_iv.setVisibility(View.VISIBLE);
                break;
            case 13:
                //微信
                vqs_vqspay_wechat_iv.setVisibility(View.VISIBLE);
                break;
            case 666:
                //币支付
                vqs_vqspay_456_iv.setVisibility(View.VISIBLE);
                break;
        }
        this.mode = mode;
        setText();
    }


    @Override
    public void onClick(View v) {
        // 返回
        if (OtherUtils.isclicked(v, vqs_vqspay_activity_back_tv)) {
            VqsManager.getInstance().getPayListener().PayCancel("cancel");
            finish();
            return;
        }

        //限额说明
        if (OtherUtils.isclicked(v, xe_icon)) {
            // Passing false gives the dialog the limit-reminder title, while Pay passes true when
            // the amount is over the limit.
            showXeDialog(false);
            return;
        }

        // 币
        if (OtherUtils.isclicked(v, vqs_coin_rl)) {
            setMode(666);
            return;
        }
        //支付宝
        if (OtherUtils.isclicked(v, vqs_vqspay_ali_rl)) {
            setMode(12);
            return;
        }
        //微信
        if (OtherUtils.isclicked(v, vqs_vqspay_wx_rl)) {
            setMode(13);
            return;
        }
        // 支付
        if (OtherUtils.isclicked(v, to_pay)) {
            Pay();
            return;
        }
    }

    /**
     * Checks the limit, maps the mode to a payment style code, then hands off to PayFunc.goToPay
     * with the discounted amount.
     */
    private void Pay() {
        // 限额检测
        if (isXiane) {
            // The check uses the full order amount in yuan, before any coupon. It blocks the
            // payment if that amount exceeds either today's remaining quota or the single-payment
            // limit; for example, 50.0 against a single limit of 30 opens the over-limit dialog.
            Float pay = Float.valueOf(mhtOrderAmt) / 100;
            if (pay > today_remain || pay > danci_limit) {
                showXeDialog(true);
                return;
            }
        }


        // Coin mode sends "0" and modes 12 and 13 send the style constants from VqsManager; any
        // other mode sends an empty string.
        String present = "";
        switch (mode) {
            case 666:
                present = "0";
                break;
            case 12:
                present = VqsManager.PAY_STYLE_ZFB;
                break;
            case 13:
                present = VqsManager.PAY_STYLE_WX;
                break;
        }
        // The amount sent is payMoney times 100, cut to an int, so "7.0" is sent as "700". The
        // mode number and the chosen coupon, which may be null, are sent with it.
        PayFunc.goToPay(this, this, mhtOrderName, (int) (Float.valueOf(payMoney) * 100) + "", mode + "", paygameorder, "1", customparameter, present, choosedCoupon);
    }


    @Override
    protected void onResume() {


        // Clearing the coupon first means coupons claimed or used on other screens are judged
        // again each time this screen is shown.
        choosedCoupon = null;
        if (OtherUtils.isEmpty(CouponManager.getUnused())) {
            setCoupon(null, false);
        } else {
            if (CouponManager.getUnused().size() > 0) {
                // 自动选券
                AutoChooseCoupon();
                if (OtherUtils.isEmpty(choosedCoupon)) {
                    setCoupon(null, true);
                } else {
                    // 有可以使用的优惠券
                    setCoupon(choosedCoupon, true);
                }
            } else {
                setCoupon(null, false);
            }
        }
        // Runs after setCoupon, so setText reads the payMoney just computed.
        setText();
        PayFunc.QueryPayState(this);
        // Loads the limit values again on every resume, since they can change between visits.
        XE();
        super.onResume();

    }

    @Override
    public void onBackPressed() {
        VqsManager.getInstance().getPayListener().PayCancel("cancel");
        super.onBackPressed();
    }


    private void getQQ() {
        // The channel id is encoded into a request header by Encrypt.bytesWithABC.
        byte[] header = Encrypt.bytesWithABC(ChannelUtil.getChannelId(this, "vqs"));
        HttpUrl.Post("http://v3.pay-service.example/qqserver", new HttpCallBackInterface() {
            @Override
            public void onSuccess(String result) {
                try {
                    // The response body is decoded before parsing. An error field of "0" marks
                    // success, and any other value leaves the service text unchanged.
                    JSONObject json = new JSONObject(Encrypt.decode(result));
                    String errFromServer = json.getString("error");
                    if (!OtherUtils.isEmpty(errFromServer) && errFromServer.equals("0")) {
                        JSONObject data = json.getJSONObject("data");
                        JSONArray qqs = data.getJSONArray("qq");
                        String qq1 = "", qq2 = "";
                        // Up to two contact entries are taken, and any missing one stays an empty
                        // string in the message.
                        if (!OtherUtils.isEmpty(qqs) && qqs.length() > 0) {
                            qq1 = qqs.getJSONObject(0).getString("qq");
                            if (qqs.length() > 1) {
                                qq2 = qqs.getJSONObject(1).getString("qq");
                            }
                        }
                        String hotline = data.getString("hotline");
                        vqs_pay_activity_service_tv.setText("温馨提示：\n支付成功后，可能会有5-10分钟延迟，如有问题请联系客服\n客服QQ1：" + qq1 + "   客服QQ2：" + qq2 + " \n24小时热线: " + hotline);
                    }

                } catch (Exception e) {
                    // Any parse failure, such as a missing data or hotline key, is only logged,
                    // and the service text keeps its layout default.
                    e.printStackTrace();
                }
            }

            @Override
            public void onFailure(String errMsg) {

            }
        }, header);
    }

    @Override
    public void onBramelioTransResult(ResponseParams result) {
        // respCode "00" means success, "02" cancel and "01" failure, and "03" means unknown, which
        // is also reported as a failure. Any other code notifies no listener and shows a toast
        // with no text.
        String respCode = result.respCode;
        String errorCode = result.errorCode;
        String respMsg = result.respMsg;

        StringBuilder resultMsg = new StringBuilder();
        if (respCode.equals("00")) {
            resultMsg.append("交易状态:成功");
            VqsManager.getInstance().getPayListener().PaySuccess("success");
            // Only success closes the screen; cancel and failure leave it open so the user can try
            // again.
            finish();
        }
        if (respCode.equals("02")) {
            resultMsg.append("交易状态:取消");
            VqsManager.getInstance().getPayListener().PayCancel("cancel");
        }
        if (respCode.equals("01")) {
            resultMsg.append("交易状态:失败")
                    .append("\n")
                    .append("错误码:" + errorCode)
                    .append("原因:" + respMsg);
            VqsManager.getInstance().getPayListener().PayFailure("failure");
        }
        if (respCode.equals("03")) {
            resultMsg.append("交易状态:未知")
                    .append("\n")
                    .append("错误码:" + errorCode)
                    .append("原因:" + respMsg);
            VqsManager.getInstance().getPayListener().PayFailure("failure");
        }
        Toast.makeText(this, resultMsg.toString(), Toast.LENGTH_SHORT).show();
    }


    /**
     * Empty override, since pointer capture plays no part in this screen.
     */
    @Override
    public void onPointerCaptureChanged(boolean hasCapture) {

    }

    /**
     * Only limit_status 1 with limit_type 1 or 3 turns the limit on. isXiane is set at once, while
     * the two limit values arrive later through the PayFunc.IsXianE callback.
     */
    private void XE() {
        int limit_status = LoginManager.getInstance().getUserInfo().getLimit().getLimit_status();
        int limit_type = LoginManager.getInstance().getUserInfo().getLimit().getLimit_type();
        if (limit_status == 1 && (limit_type == 1 || limit_type == 3)) {
            isXiane = true;
            PayFunc.IsXianE(new HttpCallBackInterface() {
                @Override
                public void onSuccess(String result) {
                    try {
                        JSONObject json = new JSONObject(result);
                        // optInt yields 0 for a missing key, and Pay then compares the amount
                        // against that 0.
                        today_remain = json.optInt("today_remain");
                        danci_limit = json.optInt("danci_limit");
                    } catch (Exception e) {
                        e.printStackTrace();
                    }
                }

                @Override
                public void onFailure(String errMsg) {

                }
            });
        }
    }


    private void showChooseCouponDialog() {

        View view = View.inflate(this, ViewUtils.getIdByName(this, "layout", "vqs_choose_coupon_dialog"), null);
        // The adapter receives the current choice so it can mark that coupon in the list.
        final ChooseCouponAdapter adapter = new ChooseCouponAdapter(this, CouponManager.getUnused(), choosedCoupon);
        ListView choose_coupon_lv = (ListView) ViewUtils.find(view, "id", "choose_coupon_lv");
        TextView finish_tv = (TextView) ViewUtils.find(view, "id", "finish_tv");

        choose_coupon_lv.setAdapter(adapter);
        chooseCouponDialog = DialogUtils.buildMatch(this, view, true);

        choose_coupon_lv.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> parent, View view, int position, long id) {

                // The position indexes CouponManager.getUnused() directly, so it matches the list
                // handed to the adapter only while that list is unchanged. The canUse flag comes
                // from AutoChooseCoupon.
                if (CouponManager.getUnused().get(position).isCanUse()) {
                    choosedCoupon = CouponManager.getUnused().get(position);
                    // Selecting a coupon updates the coupon row, the adapter's mark and the
                    // amounts, but the dialog stays open until finish_tv is tapped.
                    setCoupon(choosedCoupon, true);
                    adapter.Choose(choosedCoupon);
                    adapter.notifyDataSetChanged();
                    setText();
                } else {
                    Toast.makeText(PayCouponActivity.this, "此券不可用", Toast.LENGTH_SHORT).show();
                }
            }
        });

        finish_tv.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                chooseCouponDialog.cancel();
            }
        });

        chooseCouponDialog.show();
    }

    /**
     * With isover true the layout's own title stays for the over-limit case; with false the title
     * is replaced by the limit-reminder text.
     */
    private void showXeDialog(boolean isover) {
        View view = View.inflate(this, ViewUtils.getIdByName(this, "layout", "vqs_xe_dialog"), null);

        TextView xe_title = (TextView) ViewUtils.find(view, "id", "xe_title");
        if (!isover) {
            xe_title.setText("限额提醒");
        }
        TextView close_btn = (TextView) ViewUtils.find(view, "id", "close_btn");
        close_btn.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                xeDialog.cancel();
            }
        });
        xeDialog = DialogUtils.build(this, view, false);
        xeDialog.show();
    }


}
