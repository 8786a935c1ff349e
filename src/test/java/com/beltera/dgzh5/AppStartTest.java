/*
 * Robolectric tests of the demo launcher against the server started by AppTestSupport. They cover
 * sign-in and SDK setup, the pay round trip back to the result text, the preload service's
 * foreground notification, and the keyboard workaround's resizing. Each step that sends requests
 * is followed by settle(), because replies arrive on a background thread and reach the app only
 * through the main looper.
 */
package com.beltera.dgzh5;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Notification;
import android.content.Intent;
import android.view.View;
import android.widget.EditText;
import android.widget.FrameLayout;
import android.widget.TextView;

import com.beltera.dgzh5.service.X5CorePreLoadService;
import com.dalreno.sdk.coupon.CouponManager;
import com.dalreno.sdk.login.LoginManager;
import com.dalreno.sdk.pay.PayCouponActivity;
import com.dalreno.sdk.utils.DeviceUtils;

import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.android.controller.ServiceController;
import org.robolectric.shadows.ShadowDisplay;

public class AppStartTest extends AppTestSupport {

    @Test
    public void launcherSignsInSetsUpTheSdkAndPays() {
        // Cleared first, so the later check proves that onCreate itself sets the game id, not the
        // @Before in AppTestSupport.
        DeviceUtils.gameid = null;
        MainActivity main = Robolectric.setupActivity(MainActivity.class);
        settle();
        Intent service = shadowOf(main).getNextStartedService();
        assertEquals(X5CorePreLoadService.class.getName(), service.getComponent().getClassName());
        assertEquals("10001", LoginManager.getInstance().getUserInfo().getMemberid());
        assertEquals("1", DeviceUtils.gameid);
        // Two unused coupons show that the coupon setup started from the sign-in callback finished
        // within settle().
        assertEquals(2, CouponManager.getUnused().size());

        ((EditText) main.findViewById(R.id.amount)).setText("1500");
        main.findViewById(R.id.pay).performClick();
        Intent pay = shadowOf(main).getNextStartedActivity();
        assertEquals("1500", pay.getStringExtra("money"));
        PayCouponActivity screen = Robolectric.buildActivity(PayCouponActivity.class, pay).setup().get();
        // Pressing back on the pay screen must report a cancel, which reaches MainActivity's
        // PayCancel as the text cancel.
        screen.findViewById(R.id.vqs_vqspay_activity_back_tv).performClick();
        assertEquals("cancel", ((TextView) main.findViewById(R.id.result)).getText().toString());
    }

    @Test
    public void x5ServiceRunsInTheForegroundUntilItEnds() {
        // create() alone must already have put the service in the foreground with this
        // notification.
        ServiceController<X5CorePreLoadService> controller = Robolectric.buildService(X5CorePreLoadService.class).create();
        Notification notice = shadowOf(controller.get()).getLastForegroundNotification();
        assertEquals("com.beltera.dgzh5.service", notice.getChannelId());
        assertEquals("启动X5", notice.extras.getString(Notification.EXTRA_TITLE));
        assertEquals(R.mipmap.icon, notice.getSmallIcon().getResId());
        // startCommand followed by destroy must leave the service out of the foreground.
        controller.startCommand(0, 1).destroy();
        assertTrue(shadowOf(controller.get()).isForegroundStopped());
    }

    @Test
    public void keyboardWorkaroundFitsTheContentToTheVisibleFrame() {
        MainActivity main = Robolectric.setupActivity(MainActivity.class);
        View child = ((FrameLayout) main.findViewById(android.R.id.content)).getChildAt(0);
        int root = child.getRootView().getHeight();
        // Halving the display height acts like a keyboard covering half the screen. The workaround
        // then sets the content height to that visible height; for example, a root of 800 gives
        // 400.
        shadowOf(ShadowDisplay.getDefaultDisplay()).setHeight(root / 2);
        child.getViewTreeObserver().dispatchOnGlobalLayout();
        assertEquals(root / 2, child.getLayoutParams().height);
        // With only a fifth covered, the height returns to the full root height, e.g. 800 rather
        // than 640.
        shadowOf(ShadowDisplay.getDefaultDisplay()).setHeight(root * 4 / 5);
        child.getViewTreeObserver().dispatchOnGlobalLayout();
        assertEquals(root, child.getLayoutParams().height);
    }
}
