/*
 * Before the splash message screen runs, turns off in-app message debug mode and sets the activity
 * to open afterwards by its class path string, then returns the superclass result.
 */
package com.velvinex.earuser;

import com.umeng.message.inapp.InAppMessageManager;
import com.umeng.message.inapp.UmengSplashMessageActivity;

/**
 * 开屏广告页面
 */
public class AppSplashActivity extends UmengSplashMessageActivity {
    @Override
    public boolean onCustomPretreatment() {
        // 关闭调试模式, 并指定开屏结束后进入的页面
        InAppMessageManager mInAppMessageManager = InAppMessageManager.getInstance(this);
        mInAppMessageManager.setInAppMsgDebugMode(false);
        mInAppMessageManager.setMainActivityPath("com.velvinex.earuser.SplashAcitvity");
        return super.onCustomPretreatment();
    }
}
