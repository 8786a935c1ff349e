/*
 * Launcher screen for the demo host. On creation it applies the keyboard resize workaround, starts
 * the preload service and wires the pay button to the SDK's pay entry. It then sets the SDK game
 * id and signs the fixed member in, with coupon setup passed to sign-in as its callback. The
 * activity is itself the pay listener, so whatever the SDK reports for a payment lands in the
 * result text view.
 */
package com.beltera.dgzh5;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.widget.EditText;
import android.widget.TextView;

import com.beltera.dgzh5.service.X5CorePreLoadService;
import com.beltera.dgzh5.util.AndroidBug5497Workaround;
import com.dalreno.sdk.VqsManager;
import com.dalreno.sdk.coupon.CouponManager;
import com.dalreno.sdk.login.SignIn;
import com.dalreno.sdk.utils.DeviceUtils;

/**
 * 描述：启动页，登录并初始化 SDK，输入金额（分）后支付
 */
public class MainActivity extends Activity implements VqsManager.PayListener {

    // 登录的会员与游戏
    private static final String MEMBER_ID = "10001";
    private static final String GAME_ID = "1";

    /**
     * Shows the message from whichever pay callback fires last; it is assigned in onCreate before
     * the pay button can be pressed.
     */
    private TextView result;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_main);
        AndroidBug5497Workaround.assistActivity(this);
        startService(new Intent(this, X5CorePreLoadService.class));

        result = findViewById(R.id.result);
        final EditText amount = findViewById(R.id.amount);
        findViewById(R.id.pay).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // The order id is "order" plus the current millisecond count. The amount field's
                // text is passed as cents with no parsing here, and the custom parameter is empty.
                VqsManager.getInstance().pay(MainActivity.this, "order" + System.currentTimeMillis(),
                        amount.getText().toString(), "", MainActivity.this);
            }
        });

        // PayFunc reads DeviceUtils.gameid when it builds each order request, so it has to be set
        // before any payment.
        DeviceUtils.gameid = GAME_ID;
        // CouponManager.Init is handed to SignIn.login as its callback, so coupon setup waits on
        // sign-in.
        SignIn.login(MEMBER_ID, new Runnable() {
            @Override
            public void run() {
                CouponManager.Init();
            }
        });
    }

    @Override
    public void PaySuccess(String msg) {
        result.setText(msg);
    }

    @Override
    public void PayCancel(String msg) {
        result.setText(msg);
    }

    @Override
    public void PayFailure(String msg) {
        result.setText(msg);
    }
}
