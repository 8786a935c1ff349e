/*
 * Drives the coupon payment screen under Robolectric through AppTestSupport's openPay, which takes
 * a member id and an amount, then clicks the screen's views and checks texts, ticks, toasts,
 * dialogs and the results gathered in payResults. Tests that place an order call settle() and only
 * then read payResults, the balance or the coupon lists. The expected balances, coupons and limits
 * are the ones members 10001 and 10002 have in the test data, and coupon state is read back
 * through CouponManager's used and unused lists.
 */
package com.beltera.dgzh5;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Dialog;
import android.view.View;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.TextView;

import androidx.test.platform.app.InstrumentationRegistry;

import com.dalreno.sdk.coupon.CouponActivity;
import com.dalreno.sdk.coupon.CouponItem;
import com.dalreno.sdk.coupon.CouponManager;
import com.dalreno.sdk.login.LoginManager;
import com.dalreno.sdk.pay.PayCouponActivity;

import org.junit.Test;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

import java.util.List;

public class PayCouponTest extends AppTestSupport {

    /**
     * Searches from the window's decor view, so any view in the activity's window can be found.
     */
    private static String text(PayCouponActivity activity, int id) {
        return text(activity.getWindow().getDecorView(), id);
    }

    private static String text(View root, int id) {
        // Throws ClassCastException when the id belongs to a view that is not a TextView, and
        // NullPointerException when no view has that id.
        return ((TextView) root.findViewById(id)).getText().toString();
    }

    private static boolean shown(PayCouponActivity activity, int id) {
        // Only VISIBLE counts, so INVISIBLE and GONE both give false.
        return activity.findViewById(id).getVisibility() == View.VISIBLE;
    }

    private static boolean hasCoupon(List<CouponItem> items, String id) {
        for (CouponItem item : items) {
            // Exact, case-sensitive match on the id string; the first match ends the search.
            if (item.getId().equals(id)) {
                return true;
            }
        }
        return false;
    }

    @Test
    public void opensWithBalancePriceAlipayAndTheBestCoupon() {
        // The amount 1000 shows as 10.0元, so it is read as cents; the best coupon takes 3 yuan
        // off, and 10.0 - 3.0 leaves 7.0元 to pay. Alipay is the ticked mode on opening.
        PayCouponActivity activity = openPay("10001", "1000");
        assertEquals("(余额:2000币)", text(activity, R.id.vqs_vqspay_coin_tv));
        assertEquals("10.0元", text(activity, R.id.per_price));
        assertTrue(shown(activity, R.id.vqs_vqspay_ali_iv));
        assertFalse(shown(activity, R.id.vqs_vqspay_456_iv));
        assertEquals("-￥3.00", text(activity, R.id.coupon_describe_left));
        assertEquals("7.0元", text(activity, R.id.need_price));
        assertEquals("7.0", text(activity, R.id.final_price));
    }

    @Test
    public void unreadableAmountShowsAToastAndNoCoupon() {
        // A non-numeric amount gives a toast, and the coupon line falls back to the no-coupon
        // text.
        PayCouponActivity activity = openPay(null, "ten");
        assertEquals("支付金额异常", ShadowToast.getTextOfLatestToast());
        assertEquals("暂无优惠券", text(activity, R.id.coupon_describe_right));
    }

    @Test
    public void modesShowCoinsOrYuanAndMoveTheTick() {
        PayCouponActivity activity = openPay("10001", "1000");
        // In coin mode the same 7.0 yuan shows as 700币, one coin per cent, and the unit label
        // becomes 币; choosing WeChat afterwards moves the tick and switches back to yuan.
        activity.findViewById(R.id.vqs_coin_rl).performClick();
        assertTrue(shown(activity, R.id.vqs_vqspay_456_iv));
        assertFalse(shown(activity, R.id.vqs_vqspay_ali_iv));
        assertEquals("700币", text(activity, R.id.need_price));
        assertEquals("700", text(activity, R.id.final_price));
        assertEquals("币", text(activity, R.id.final_price_dw));
        activity.findViewById(R.id.vqs_vqspay_wx_rl).performClick();
        assertTrue(shown(activity, R.id.vqs_vqspay_wechat_iv));
        assertFalse(shown(activity, R.id.vqs_vqspay_456_iv));
        assertEquals("7.0元", text(activity, R.id.need_price));
        assertEquals("元", text(activity, R.id.final_price_dw));
    }

    @Test
    public void couponDialogChoosesOnlyUsableCoupons() {
        PayCouponActivity activity = openPay("10001", "1000");
        activity.findViewById(R.id.coupon_select_rl).performClick();
        Dialog dialog = ShadowDialog.getLatestDialog();
        ListView list = dialog.findViewById(R.id.choose_coupon_lv);
        // Makes the list build its rows so that getChildAt can find them.
        shadowOf(list).populateItems();
        assertEquals("省3元:满10优惠", text(list.getChildAt(0), R.id.coupon_describe));
        // Each tick is checked by the drawable resource it was made from: row 0, the applied
        // coupon, is selected and row 1 is not.
        assertEquals(R.drawable.vqs_new_pay_select, shadowOf(((ImageView) list.getChildAt(0).findViewById(R.id.coupon_choose_iv)).getDrawable()).getCreatedFromResId());
        assertEquals(R.drawable.vqs_new_pay_unselect, shadowOf(((ImageView) list.getChildAt(1).findViewById(R.id.coupon_choose_iv)).getDrawable()).getCreatedFromResId());
        // Tapping the unusable second coupon only shows a toast; the applied 3-yuan discount
        // stays.
        shadowOf(list).performItemClick(1);
        assertEquals("此券不可用", ShadowToast.getTextOfLatestToast());
        assertEquals("-￥3.00", text(activity, R.id.coupon_describe_left));
        dialog.findViewById(R.id.finish_tv).performClick();
        assertFalse(dialog.isShowing());
    }

    @Test
    public void withoutAUsableCouponTheLineOpensTheCouponCentre() {
        // Member 10002 has no coupon usable at this amount, so the full 10.0元 is due and the
        // coupon line opens CouponActivity instead of the dialog.
        PayCouponActivity activity = openPay("10002", "1000");
        assertEquals("暂无可用优惠券", text(activity, R.id.coupon_describe_right));
        assertEquals("10.0元", text(activity, R.id.need_price));
        activity.findViewById(R.id.coupon_select_rl).performClick();
        assertEquals(CouponActivity.class.getName(), shadowOf(activity).getNextStartedActivity().getComponent().getClassName());
    }

    @Test
    public void paymentOverTheLimitOpensTheLimitDialog() {
        // In coin mode, 3000 is over this member's limit: paying opens the limit dialog and
        // nothing reaches payResults, even after settle(). The limit icon opens a second dialog
        // with its own title. The second half reopens at 1000, which is within the limit, and
        // expects the order to reach the server, where it ends as failure.
        PayCouponActivity activity = openPay("10002", "3000");
        activity.findViewById(R.id.vqs_coin_rl).performClick();
        activity.findViewById(R.id.to_pay).performClick();
        Dialog dialog = ShadowDialog.getLatestDialog();
        assertEquals("支付金额超过限额", text(dialog.getWindow().getDecorView(), R.id.xe_title));
        settle();
        assertTrue(payResults.isEmpty());
        activity.findViewById(R.id.xe_icon).performClick();
        dialog = ShadowDialog.getLatestDialog();
        assertEquals("限额提醒", text(dialog.getWindow().getDecorView(), R.id.xe_title));
        dialog.findViewById(R.id.close_btn).performClick();
        assertFalse(dialog.isShowing());

        activity = openPay("10002", "1000");
        activity.findViewById(R.id.vqs_coin_rl).performClick();
        activity.findViewById(R.id.to_pay).performClick();
        settle();
        assertEquals("within the limits the order goes to the server", List.of("failure"), payResults);
    }

    @Test
    public void hintShowsTheChannelsServiceContacts() {
        PayCouponActivity activity = openPay("10001", "1000");
        String hint = text(activity, R.id.vqs_pay_activity_service_tv);
        // The hint lists the channel's QQ contacts separated by spaces and adds the hotline;
        // contains() allows other text around them.
        assertTrue(hint, hint.contains("客服QQ1：800100201   客服QQ2：800100202"));
        assertTrue(hint, hint.contains("24小时热线: 400-100-2000"));
    }

    @Test
    public void coinsPayAtTheServerAndUseTheCoupon() {
        PayCouponActivity activity = openPay("10001", "1000");
        // A coin order is paid at the server at once: 2000 coins less 700 leaves 1300, and coupon
        // 101 moves to the used list.
        activity.findViewById(R.id.vqs_coin_rl).performClick();
        activity.findViewById(R.id.to_pay).performClick();
        settle();
        assertEquals("交易状态:成功", ShadowToast.getTextOfLatestToast());
        assertEquals(List.of("success"), payResults);
        assertTrue(activity.isFinishing());
        assertTrue(hasCoupon(CouponManager.getUsed(), "101"));
        // A fresh sign-in reloads the member from the server, so the balance check sees the
        // server's count after the payment.
        signIn("10001");
        assertEquals(1300, LoginManager.getInstance().getUserInfo().getUsercoin());
        assertTrue(hasCoupon(CouponManager.getUsed(), "101"));
    }

    @Test
    public void shortBalanceFailsAndFreesTheCoupon() {
        // At 6000 the 8-yuan coupon 102 is applied, leaving 52 yuan, which is 5200 coins and more
        // than the 2000 held. The server refuses with code 1001, and the coupon returns to the
        // unused list.
        PayCouponActivity activity = openPay("10001", "6000");
        assertEquals("-￥8.00", text(activity, R.id.coupon_describe_left));
        activity.findViewById(R.id.vqs_coin_rl).performClick();
        activity.findViewById(R.id.to_pay).performClick();
        settle();
        assertEquals("交易状态:失败\n错误码:1001原因:余额不足", ShadowToast.getTextOfLatestToast());
        assertEquals(List.of("failure"), payResults);
        assertTrue(hasCoupon(CouponManager.getUnused(), "102"));
    }

    @Test
    public void alipayGoesToThePluginAndEndsUnpaid() {
        PayCouponActivity activity = openPay("10001", "1000");
        // Alipay is the mode on opening, so this order goes through the plugin to the aggregated
        // pay service, which answers it as unpaid; the screen reports a cancel and coupon 101 is
        // released.
        activity.findViewById(R.id.to_pay).performClick();
        settle();
        assertEquals("交易状态:取消", ShadowToast.getTextOfLatestToast());
        assertEquals(List.of("cancel"), payResults);
        assertTrue(hasCoupon(CouponManager.getUnused(), "101"));
    }

    @Test
    public void backCancelsAndResumeHandsTheOrderStateOnce() {
        PayCouponActivity activity = openPay("10001", "1000");
        // Both the on-screen back button and the system back key finish the screen, and each
        // reports one cancel.
        activity.findViewById(R.id.vqs_vqspay_activity_back_tv).performClick();
        assertTrue(activity.isFinishing());
        activity = openPay("10001", "1000");
        activity.onBackPressed();
        assertTrue(activity.isFinishing());
        assertEquals(List.of("cancel", "cancel"), payResults);

        payResults.clear();
        activity = openPay("10001", "1000");
        activity.findViewById(R.id.vqs_coin_rl).performClick();
        activity.findViewById(R.id.to_pay).performClick();
        // Resuming by hand after a coin order must not report the order again: only one success is
        // expected.
        InstrumentationRegistry.getInstrumentation().callActivityOnResume(activity);
        settle();
        assertEquals(List.of("success"), payResults);
    }
}
