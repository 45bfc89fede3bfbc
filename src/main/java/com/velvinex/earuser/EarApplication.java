/*
 * Holds process-wide state. At startup it restores the logged-in User from the "earusersc" FinalDb
 * using the id kept in PreferencesManager, stores screen metrics in static fields, initialises the
 * image loader, registers for push messages and preloads the X5 web core. getUserid and getToken
 * both derive from the static userinfo, which login screens replace. DoUpdateDeviceToken sends the
 * device token captured by the push register callback, and only while a user is set.
 */
package com.velvinex.earuser;

import android.app.Application;
import android.content.Intent;
import android.util.DisplayMetrics;
import android.util.Log;

import com.tencent.smtt.sdk.QbSdk;
import com.umeng.message.IUmengRegisterCallback;
import com.umeng.message.PushAgent;
import com.umeng.message.common.UmLog;
import com.umeng.message.common.UmengMessageDeviceConfig;
import com.velvinex.earuser.controller.NetworkController;
import com.velvinex.earuser.imageloader.core.ImageLoader;
import com.velvinex.earuser.imageloader.core.ImageLoaderConfiguration;
import com.velvinex.earuser.model.BaseResponse;
import com.velvinex.earuser.model.User;
import com.velvinex.earuser.model.WeixinCode;
import com.velvinex.earuser.utils.PreferencesManager;

import java.util.List;

import net.tsz.afinal.FinalDb;

public class EarApplication extends Application {
    public static final String UPDATE_STATUS_ACTION = "com.umeng.message.example.action.UPDATE_STATUS";
    private static final String TAG = EarApplication.class.getName();

    /**
     * Assigned in onCreate; getInstance creates a new object only if it is read while this is
     * still null.
     */
    private static EarApplication instance;

    public String shareContent;
    public String shareTitle;

    public String webview_shareContent;
    public String webview_shareTitle;
    public String webview_shareUrl;

    /**
     * Stays null until push registration succeeds; DoUpdateDeviceToken passes whatever this holds
     * when it is called.
     */
    public String DeviceToken;

    /**
     * Static current user; a null value or an id of 0 or less makes getUserid return 0.
     */
    private static User userinfo;

    public static WeixinCode weixincode;

    public static int screenWidth = 0;
    public static int screenHeigth = 0;
    public static float density = 0;

    @Override
    public void onCreate() {
        super.onCreate();
        instance = this;
        // An id of 0 or less means nobody is logged in, so the database is not opened.
        int loginuserid = PreferencesManager.getInstance(this.getApplicationContext()).getUserid();
        if (loginuserid > 0) {
            FinalDb db = FinalDb.create(this.getApplicationContext(), "earusersc", true);
            List<User> storedUsers = db.findAll(User.class);
            User storedUser = null;
            // Scans every stored row without stopping at a match, so if several share the id the
            // last one wins: rows with ids 5, 7, 5 and loginuserid 5 select the third row.
            for (int i = 0; i < storedUsers.size(); i++) {
                if (storedUsers.get(i).getUserid() == loginuserid) {
                    storedUser = storedUsers.get(i);
                }
            }
            if (storedUser != null && storedUser.getUserid() > 0) {
                EarApplication.setUserinfo(storedUser);
            }
        }

        // Stored in static fields so other classes can read screen size and density without a
        // Context.
        DisplayMetrics dm = getResources().getDisplayMetrics();
        screenHeigth = dm.heightPixels;
        screenWidth = dm.widthPixels;
        density = dm.density;

        ImageLoader.getInstance().init(ImageLoaderConfiguration.createDefault(EarApplication.this.getApplicationContext()));

        PushAgent mPushAgent = PushAgent.getInstance(this);
        mPushAgent.setNotificationPlaySound(1);
        mPushAgent.setNotificationPlayLights(1);
        mPushAgent.setNotificationPlayVibrate(1);
        mPushAgent.setDebugMode(false);

        // Registration completes asynchronously. Both outcomes broadcast UPDATE_STATUS_ACTION so
        // receivers can refresh, but only success fills DeviceToken.
        mPushAgent.register(new IUmengRegisterCallback() {
            @Override
            public void onSuccess(String deviceToken) {
                //注册成功会返回device token
                EarApplication.this.DeviceToken = deviceToken;
                UmLog.i(TAG, "device token: " + deviceToken);
                sendBroadcast(new Intent(UPDATE_STATUS_ACTION));
            }

            @Override
            public void onFailure(String s, String s1) {
                UmLog.i(TAG, "register failed: " + s + " " + s1);
                sendBroadcast(new Intent(UPDATE_STATUS_ACTION));
            }
        });

        //X5内核预加载
        QbSdk.PreInitCallback cb = new QbSdk.PreInitCallback() {
            @Override
            public void onViewInitFinished(boolean isX5Core) {
                Log.d("app", " onViewInitFinished is " + isX5Core);
            }

            @Override
            public void onCoreInitFinished() {
            }
        };
        QbSdk.initX5Environment(getApplicationContext(), cb);
    }


    /**
     * Does nothing when getUserid() is 0. Otherwise it sends the token with the app version code
     * and name, and only logs the response message.
     */
    public void DoUpdateDeviceToken() {
        String AppVersionCode = UmengMessageDeviceConfig.getAppVersionCode(this);
        String AppVersionName = UmengMessageDeviceConfig.getAppVersionName(this);
        if (EarApplication.getInstance().getUserid() > 0) {
            NetworkController.DoUpdateDeviceToken(getApplicationContext(), EarApplication.getInstance().DeviceToken, AppVersionCode, AppVersionName, result -> {
                if (result != null && result.retObj != null) {
                    BaseResponse response = (BaseResponse) result.retObj;
                    Log.i(TAG, response.getMsg());
                }
            });
        }
    }

    public static EarApplication getInstance() {
        if (instance == null)
            instance = new EarApplication();
        return instance;
    }

    public static User getUserinfo() {
        return userinfo;
    }

    public static void setUserinfo(User userinfo) {
        EarApplication.userinfo = userinfo;
    }

    /**
     * Returns 0 when there is no user or its id is not positive; for example, a user with id -1
     * gives 0.
     */
    public int getUserid() {
        int uid = 0;
        User userinfo = EarApplication.getUserinfo();
        if (userinfo != null && userinfo.getUserid() > 0) {
            uid = EarApplication.getUserinfo().getUserid();
        }
        return uid;
    }

    /**
     * Returns "" when getUserid() is 0; otherwise returns the static user's own token unchanged.
     */
    public String getToken() {
        String token = "";
        if (getUserid() > 0) {
            token = EarApplication.getUserinfo().getToken();
        }
        return token;
    }

}
