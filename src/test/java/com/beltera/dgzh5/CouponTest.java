/*
 * Robolectric tests of the coupon code against the server started by AppTestSupport. They cover
 * the three coupon lists that Init loads, and the coupon centre screen with receiving a coupon.
 * They also cover the toast shown when the server is gone, and moving a coupon on use and
 * reloading after a failed order. The last test covers the price records PriceUtils keeps in a
 * file on external storage. Coupons are compared as id:coupon_type strings, so order and type are
 * checked together.
 */
package com.beltera.dgzh5;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import android.view.View;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.dalreno.sdk.Constants;
import com.dalreno.sdk.coupon.CouponActivity;
import com.dalreno.sdk.coupon.CouponItem;
import com.dalreno.sdk.coupon.CouponManager;
import com.dalreno.sdk.coupon.PriceEntity;
import com.dalreno.sdk.coupon.PriceUtils;
import com.dalreno.sdk.login.SignIn;

import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.shadows.ShadowToast;

import java.io.File;
import java.nio.charset.Charset;
import java.nio.file.Files;
import java.util.ArrayList;
import java.util.List;

public class CouponTest extends AppTestSupport {

    /**
     * Joins each coupon's id and type; for example, id 104 with type 1 gives 104:1.
     */
    private static List<String> ids(List<CouponItem> items) {
        List<String> ids = new ArrayList<>();
        for (CouponItem item : items) {
            ids.add(item.getId() + ":" + item.getCoupon_type());
        }
        return ids;
    }

    /**
     * Reads the text of a view inside one row of a list layout. The row must exist, or getChildAt
     * returns null and the call fails.
     */
    private static String text(LinearLayout list, int row, int id) {
        return ((TextView) list.getChildAt(row).findViewById(id)).getText().toString();
    }

    @Test
    public void initReportsPricesAndLoadsTheGamesLists() {
        signIn("10001");
        // signIn already loaded the lists, so unused is emptied here to show that Init refills it.
        CouponManager.getUnused().clear();
        CouponManager.Init();
        settle();
        assertEquals(List.of("103:0"), ids(CouponManager.getUnreceived()));
        assertEquals(List.of("101:0", "102:0"), ids(CouponManager.getUnused()));
        assertEquals(List.of("104:1", "105:2"), ids(CouponManager.getUsed()));
        // The first unused coupon must parse to a price of 3 and a max price of 10.
        assertEquals(3, CouponManager.getUnused().get(0).getPrice());
        assertEquals(10, CouponManager.getUnused().get(0).getMaxPrice());
    }

    @Test
    public void couponCentreShowsListsAndReceivesACoupon() {
        // An empty callback signs in without loading coupons, so the lists checked next are filled
        // by opening CouponActivity.
        SignIn.login("10001", () -> { });
        settle();
        CouponActivity activity = Robolectric.setupActivity(CouponActivity.class);
        settle();
        LinearLayout toReceive = activity.findViewById(R.id.vqs_not_receive_ll);
        LinearLayout mine = activity.findViewById(R.id.vqs_my_coupon_ll);
        LinearLayout history = activity.findViewById(R.id.vqs_history_coupon_ll);
        assertEquals("2", text(toReceive, 0, R.id.money));
        assertEquals("满5减2", text(toReceive, 0, R.id.describe));
        assertEquals(2, mine.getChildCount());
        assertEquals("2027-12-31", text(mine, 0, R.id.time));
        assertEquals("已使用", text(history, 0, R.id.bnt_tv));
        assertEquals("已过期", text(history, 1, R.id.bnt_tv));
        // The no-coupon area is hidden while a coupon can be received, and becomes visible once
        // that list is empty, as checked below.
        assertEquals(View.INVISIBLE, activity.findViewById(R.id.vqs_no_coupon_ll).getVisibility());

        // Receiving moves the coupon out of the to-receive list and into the user's list on
        // screen, as its third row.
        toReceive.getChildAt(0).findViewById(R.id.get_btn).performClick();
        settle();
        assertEquals(0, toReceive.getChildCount());
        assertEquals("满5减2", text(mine, 2, R.id.describe));
        assertEquals(View.VISIBLE, activity.findViewById(R.id.vqs_no_coupon_ll).getVisibility());
        // Reloading from the server confirms that coupon 103 is now unused there too, not only on
        // screen.
        CouponManager.getCouponList();
        settle();
        assertEquals(List.of("101:0", "102:0", "103:0"), ids(CouponManager.getUnused()));

        activity.findViewById(R.id.vqs_coupon_activity_back_tv).performClick();
        assertTrue(activity.isFinishing());
    }

    @Test
    public void receivingFailsWithAToastWhenTheServerIsGone() {
        signIn("10001");
        CouponActivity activity = Robolectric.setupActivity(CouponActivity.class);
        settle();
        // Stopping the server after the screen has loaded makes only the receive request fail.
        server.stop();
        ((LinearLayout) activity.findViewById(R.id.vqs_not_receive_ll)).getChildAt(0).findViewById(R.id.get_btn).performClick();
        settle();
        assertEquals("领取优惠券失败!请咨询客服", ShadowToast.getTextOfLatestToast());
    }

    @Test
    public void usedCouponMovesAndAFailedOrderReloadsTheLists() {
        signIn("10001");
        CouponItem coupon = CouponManager.getUnused().get(0);
        // The move is checked without settle, so UseCoupon must update the lists immediately.
        CouponManager.UseCoupon(coupon);
        assertEquals(List.of("102:0"), ids(CouponManager.getUnused()));
        assertTrue(CouponManager.getUsed().contains(coupon));
        // CouponFailure reloads the lists from the server, which brings coupon 101 back to unused.
        CouponManager.CouponFailure(coupon.getId());
        settle();
        assertEquals(List.of("101:0", "102:0"), ids(CouponManager.getUnused()));
    }

    @Test
    public void priceRecordsKeepOnePerPriceidNewestFirst() throws Exception {
        // Starts from no file, so the records written below are the only ones.
        File file = new File(Constants.SDCARD_PATH + "/vqsgame/price/prices.txt");
        file.delete();
        PriceUtils.UpdataPrice("p1", 0);
        PriceEntity first = new PriceEntity();
        first.setPriceid("p1");
        first.setGameid("游戏一");
        PriceUtils.setSDcardPrice(first);
        PriceUtils.setSDcardPriceFromString("{\"priceid\":\"p2\",\"gameid\":\"2\"}");
        PriceUtils.setSDcardPriceFromString("{\"priceid\":\"p1\",\"gameid\":\"3\"}");
        // Saving p1 again replaces its old record and moves it to the front, so the file keeps one
        // record per priceid, newest first; the file is read back as GBK.
        assertEquals("[{\"priceid\":\"p1\",\"gameid\":\"3\"},{\"priceid\":\"p2\",\"gameid\":\"2\"}]",
                new String(Files.readAllBytes(file.toPath()), Charset.forName("gbk")));
        // Saving first again puts its game id back at index 0.
        PriceUtils.setSDcardPrice(first);
        assertEquals("游戏一", PriceUtils.getSDcardPrices().get(0).getGameid());
        // deletePrice removes a record by index, and deleteID removes one by priceid.
        PriceUtils.deletePrice(0);
        assertEquals("[{\"priceid\":\"p2\",\"gameid\":\"2\"}]", PriceUtils.getSDcardPricesToString());
        PriceUtils.deleteID("p2");
        assertEquals("[]", PriceUtils.getSDcardPricesToString());
        PriceEntity noGame = new PriceEntity();
        noGame.setPriceid("p3");
        PriceUtils.setSDcardPrice(noGame);
        PriceUtils.setSDcardPrice(first);
        // A record without a game id is written with an empty gameid string.
        assertEquals("[{\"priceid\":\"p1\",\"gameid\":\"游戏一\"},{\"priceid\":\"p3\",\"gameid\":\"\"}]",
                PriceUtils.getSDcardPricesToString());
    }
}
