/*
 * Places the inherited mini-program pay activity under the wxapi package without change.
 */
package com.beltera.dgzh5.wxapi;

import com.bramelio.plugin.inner_plugin.miniprogram.activity.MiniProgramPayActivity;

public class WXEntryActivity extends MiniProgramPayActivity {
}
