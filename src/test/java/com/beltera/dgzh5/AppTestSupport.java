/*
 * Base for the app's Robolectric tests. Each test gets a fresh SdkServer, empty coupon lists and
 * game id "1", and the server is stopped once pending requests settle. Helpers sign a member in,
 * open the pay screen through VqsManager.pay, and drain requests. Draining is needed because
 * HttpUrl runs requests on one background thread and posts answers to the main looper, which
 * Robolectric only runs when idled.
 */
package com.beltera.dgzh5;

import static android.os.Looper.getMainLooper;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;

import com.dalreno.sdk.VqsManager;
import com.dalreno.sdk.coupon.CouponManager;
import com.dalreno.sdk.http.HttpCallBackInterface;
import com.dalreno.sdk.http.HttpUrl;
import com.dalreno.sdk.login.SignIn;
import com.dalreno.sdk.pay.PayCouponActivity;
import com.dalreno.sdk.utils.DeviceUtils;
import com.dalreno.server.SdkServer;

import org.junit.After;
import org.junit.Before;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

import java.util.ArrayList;
import java.util.List;

/** Starts the SDK's server stand-in for each test and lets the app's requests finish. */
@RunWith(RobolectricTestRunner.class)
public abstract class AppTestSupport {
    protected SdkServer server;
    /** What reaches the game's pay listener. */
    protected final List<String> payResults = new ArrayList<>();

    @Before
    public void startServer() throws Exception {
        server = SdkServer.start();
        // CouponManager's lists are static, so they are cleared here; otherwise coupons from a
        // previous test would carry over.
        CouponManager.getUnreceived().clear();
        CouponManager.getUnused().clear();
        CouponManager.getUsed().clear();
        DeviceUtils.gameid = "1";
    }

    @After
    public void stopServer() {
        // Settling first lets requests still in flight finish before the server goes away.
        settle();
        server.stop();
    }

    protected void signIn(String memberid) {
        // getCouponList runs as sign-in's callback, and settle waits for both.
        SignIn.login(memberid, CouponManager::getCouponList);
        settle();
    }

    /** Waits until the requests sent so far, and those their answers send, are answered. */
    protected static void settle() {
        // Each round waits for one more level of requests sent from earlier answers, so chains
        // deeper than four levels are not waited for.
        for (int round = 0; round < 4; round++) {
            final boolean[] done = {false};
            // This marker request is queued behind all earlier ones on HttpUrl's single thread.
            // When its callback fires, every earlier request has therefore been answered. Success
            // and failure both count, since only completion matters.
            HttpUrl.Post("http://sdk-api.example/settle", new HttpCallBackInterface() {
                public void onSuccess(String result) {
                    done[0] = true;
                }

                public void onFailure(String error) {
                    done[0] = true;
                }
            }, new byte[0]);
            // Idling the main looper inside the loop delivers answers as they arrive. The 5000 ms
            // limit stops a hung request from blocking the test forever.
            for (long end = System.currentTimeMillis() + 5000; !done[0] && System.currentTimeMillis() < end; ) {
                shadowOf(getMainLooper()).idle();
                Thread.yield();
            }
            // A final idle runs whatever the delivered callbacks posted meanwhile.
            shadowOf(getMainLooper()).idle();
        }
    }

    /** Signs the member in, if one is given, and opens the pay screen through the SDK's pay entry. */
    protected PayCouponActivity openPay(String memberid, String cents) {
        if (memberid != null) {
            signIn(memberid);
        }
        Activity game = Robolectric.setupActivity(Activity.class);
        // A nanoTime-based order id keeps orders distinct across tests. Every outcome's message is
        // collected in payResults.
        VqsManager.getInstance().pay(game, "G" + System.nanoTime(), cents, "extra", new VqsManager.PayListener() {
            public void PaySuccess(String msg) {
                payResults.add(msg);
            }

            public void PayCancel(String msg) {
                payResults.add(msg);
            }

            public void PayFailure(String msg) {
                payResults.add(msg);
            }
        });
        // Robolectric does not launch started activities, so the pay screen is built by hand from
        // the intent that pay sent.
        Intent intent = shadowOf(game).getNextStartedActivity();
        PayCouponActivity activity = Robolectric.buildActivity(PayCouponActivity.class, intent).setup().get();
        settle();
        return activity;
    }
}
