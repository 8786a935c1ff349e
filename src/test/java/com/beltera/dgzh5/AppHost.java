package com.beltera.dgzh5;

import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.dalreno.sdk.pay.PayCouponActivity;

import org.junit.Test;
import org.robolectric.Robolectric;

/**
 * Starts the app under Robolectric, its host here, with the SDK's server stand-in, and prints what
 * its screens show: the launcher, then the pay screen that its pay button opens. Not a test: run it
 * with the command in the README.
 */
public class AppHost extends AppTestSupport {

    private static void print(String title, View view) {
        if (view.getVisibility() != View.VISIBLE) {
            return;
        }
        if (view instanceof TextView) {
            System.out.println(title + " | " + ((TextView) view).getText());
        } else if (view instanceof ViewGroup) {
            for (int i = 0; i < ((ViewGroup) view).getChildCount(); i++) {
                print(title, ((ViewGroup) view).getChildAt(i));
            }
        }
    }

    @Test
    public void start() {
        Activity main = Robolectric.setupActivity(MainActivity.class);
        settle();
        print("launcher", main.getWindow().getDecorView());
        main.findViewById(R.id.pay).performClick();
        Activity pay = Robolectric.buildActivity(PayCouponActivity.class, shadowOf(main).getNextStartedActivity()).setup().get();
        settle();
        print("pay screen", pay.getWindow().getDecorView());
    }
}
