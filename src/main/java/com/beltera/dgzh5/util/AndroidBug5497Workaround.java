/*
 * Resizes an activity's content view to the visible window height so a soft keyboard does not
 * cover web view inputs. A global layout listener on the content frame's first child checks the
 * visible height on each layout pass. When that height changes, it sets the child's layout height
 * and requests a new layout.
 */
package com.beltera.dgzh5.util;

import android.app.Activity;
import android.graphics.Rect;
import android.view.View;
import android.view.ViewTreeObserver;
import android.widget.FrameLayout;

/**
 * 描述：软键盘弹出时调整内容高度，避免 webview 输入框被遮盖
 */
public class AndroidBug5497Workaround {

    public static void assistActivity(Activity activity) {

        // The instance stays alive only through the listener it registers. Call this after
        // setContentView so the content frame already has a child at index 0.
        new AndroidBug5497Workaround(activity);

    }

    private View mChildOfContent;

    private int usableHeightPrevious;

    private FrameLayout.LayoutParams frameLayoutParams;

    private AndroidBug5497Workaround(Activity activity) {

        FrameLayout content = activity

                .findViewById(android.R.id.content);

        mChildOfContent = content.getChildAt(0);
        mChildOfContent.getViewTreeObserver().addOnGlobalLayoutListener(new ViewTreeObserver.OnGlobalLayoutListener() {

            @Override
            public void onGlobalLayout() {

                possiblyResizeChildOfContent();

            }

        });

        frameLayoutParams = (FrameLayout.LayoutParams) mChildOfContent.getLayoutParams();

    }

    private void possiblyResizeChildOfContent() {

        int usableHeightNow = computeUsableHeight();

        // usableHeightPrevious starts at 0, so the first layout pass always resizes.
        if (usableHeightNow != usableHeightPrevious) {

            int usableHeightSansKeyboard = mChildOfContent.getRootView().getHeight();

            int heightDifference = usableHeightSansKeyboard - usableHeightNow;

            // More than a quarter hidden counts as keyboard shown: root 1920 with visible 1000
            // gives 920 > 480, so height becomes 1000; visible 1800 gives 120, so height becomes
            // 1920.
            if (heightDifference > (usableHeightSansKeyboard / 4)) {

                // keyboard probably just became visible

                frameLayoutParams.height = usableHeightSansKeyboard - heightDifference;

            } else {

                // keyboard probably just became hidden

                frameLayoutParams.height = usableHeightSansKeyboard;

            }

            mChildOfContent.requestLayout();

            usableHeightPrevious = usableHeightNow;

        }

    }

    private int computeUsableHeight() {

        Rect r = new Rect();

        mChildOfContent.getWindowVisibleDisplayFrame(r);

        return (r.bottom - r.top);

    }
}
