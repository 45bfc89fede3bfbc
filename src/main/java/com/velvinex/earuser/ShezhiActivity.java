/*
 * Settings screen offering password change, profile and avatar web pages, cache size display and
 * clearing, logout, and an update check. The update check fetches a Version from the server and
 * compares its version string with the installed versionName. If they differ, a dialog offers the
 * update, asks for storage permission and then starts DownLoadService with the download URL.
 * AppVersion carries the fetched Version from getVersion's response into showUpdateDialog.
 */
package com.velvinex.earuser;

import android.Manifest;
import android.app.AlertDialog;
import android.app.Dialog;
import android.content.Intent;
import android.content.pm.PackageInfo;
import android.content.pm.PackageManager;
import android.os.Bundle;
import android.util.Log;
import android.view.View;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.tbruyelle.rxpermissions.RxPermissions;
import com.velvinex.earuser.controller.NetworkController;
import com.velvinex.earuser.model.User;
import com.velvinex.earuser.model.Version;
import com.velvinex.earuser.utils.CleanMessageUtil;
import com.velvinex.earuser.utils.JsonGenericsSerializator;
import com.velvinex.earuser.utils.PreferencesManager;
import com.velvinex.earuser.utils.ToastUtils;
import com.velvinex.earuser.utils.okhttp.OkHttpUtils;
import com.velvinex.earuser.utils.okhttp.callback.GenericsCallback;

import net.tsz.afinal.FinalDb;

import okhttp3.Call;

public class ShezhiActivity extends BaseNewActivity {
	private final String TAG = this.getClass().getName();
	private TextView huancunsize;
	/**
	 * Set in getVersion's response before showUpdateDialog reads it.
	 */
	private Version AppVersion;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		initTopBar("设置");

		setContentView(R.layout.shezhi);
		TextView xiugaiziliao = (TextView) findViewById(R.id.xiugaiziliao);
		TextView xiugaitouxiang = (TextView) findViewById(R.id.xiugaitouxiang);
		TextView xiugaimima = (TextView) findViewById(R.id.xiugaimima);
		TextView tuichu = (TextView) findViewById(R.id.tuichu);
		RelativeLayout qinglihuancun = (RelativeLayout) findViewById(R.id.qinglihuancun);
		huancunsize = (TextView) findViewById(R.id.huancunsize);
		TextView jiancegengxin = (TextView) findViewById(R.id.jiancegengxin);

		xiugaimima.setOnClickListener(view -> {
            Intent intent = new Intent(ShezhiActivity.this, EditpassActivity.class);
            startActivity(intent);
        });
		xiugaiziliao.setOnClickListener(view -> {
            Intent intent = new Intent(ShezhiActivity.this, WebviewActivity.class);
            intent.putExtra("title", "修改资料");
            intent.putExtra("url", "http://api.vendor.example/Wap/Index/userinfo");
            startActivity(intent);
        });
		xiugaitouxiang.setOnClickListener(view -> {
            Intent intent = new Intent(ShezhiActivity.this, WebviewActivity.class);
            intent.putExtra("title", "修改头像");
            intent.putExtra("url", "http://api.vendor.example/Wap/Index/editavatar");
            startActivity(intent);
        });
		// After clearing, the size is recomputed; if computing it throws, the label is hidden
		// rather than left showing the old value.
		qinglihuancun.setOnClickListener(v -> {
            CleanMessageUtil.clearAllCache(getApplicationContext());
            ToastUtils.success(ShezhiActivity.this, "清理成功");
            try {
                huancunsize.setText(CleanMessageUtil.getTotalCacheSize(getApplicationContext()));
                huancunsize.setVisibility(View.VISIBLE);
            } catch (Exception e) {

                huancunsize.setVisibility(View.GONE);
            }
        });
		tuichu.setOnClickListener(v -> {
            AlertDialog.Builder builder = new AlertDialog.Builder(ShezhiActivity.this);
            builder.setTitle("提示信息");
            builder.setMessage("确定退出当前登录账号？");

            builder.setNegativeButton("取消",
                    (dialogInterface, i) -> dialogInterface.dismiss());
            builder.setPositiveButton("确定",
                    (dialogInterface, i) -> NetworkController.Logout(getApplication(), taskResult -> {
                        // Clears the in-memory user, sets the stored user id to 0 and deletes all
                        // User rows from the local "earusersc" database.
                        EarApplication.setUserinfo(null);
                        final PreferencesManager preferencesManager = PreferencesManager.getInstance(ShezhiActivity.this);
                        preferencesManager.setUserid(0);

                        FinalDb db = FinalDb.create(ShezhiActivity.this, "earusersc", true);
                        db.deleteAll(User.class);

                        // Finishes the MainActivity instance and this screen before starting the
                        // splash activity.
                        MainActivity.getInstent().finish();
                        ShezhiActivity.this.finish();
                        Intent intent = new Intent(ShezhiActivity.this,
                                AppSplashActivity.class);
                        startActivity(intent);
                    }));
            builder.show();
        });
		jiancegengxin.setOnClickListener(v -> getVersion());
		// The initial cache size display uses the same hide-on-failure rule as the clear action.
		try {
			huancunsize.setText(CleanMessageUtil
					.getTotalCacheSize(getApplicationContext()));
			huancunsize.setVisibility(View.VISIBLE);
		} catch (Exception e) {

			huancunsize.setVisibility(View.GONE);
		}

	}

	private void getVersion() {
		showProgressDialog("正在检测版本 ...");
		// The base URL comes from the system property earuser.server, with a fixed default, and
		// the format adds the path /Api/App/getversion.
		final String url = String.format(System.getProperty("earuser.server", "https://api.vendor.example") + "/%s/%s/%s",
				"Api", "App", "getversion");
		OkHttpUtils.get()
				.url(url)
				.build()
				.execute(new GenericsCallback<Version>(new JsonGenericsSerializator()) {

                    @Override
					public void onError(Call call, Exception e, int id) {
						dismissProgressDialog();
						ToastUtils.error(getApplicationContext(), "检测失败");
					}

					@Override
					public void onResponse(Version response, int id) {
						dismissProgressDialog();
						// A null response closes the dialog without any toast.
						if (null != response ) {
							try {
								AppVersion = response;
								final String localVersion =
										getVersionName();
								// Any difference between the strings triggers the dialog, not only
								// a newer server version; for example, local "1.2" against server
								// "1.1" still prompts.
								if(!localVersion.equals(AppVersion.getVersion())){
									showUpdateDialog();
								}else{
									ToastUtils.success(getApplicationContext(),"已是最新版本");
								}
							}catch (Exception e){
								Log.d(TAG, e.toString());
								ToastUtils.error(getApplicationContext(), "检测失败");
							}
						}
					}
				});
	}

	private void showUpdateDialog() throws Exception {
		StringBuilder message = new StringBuilder();
		message.append("当前版本：");
		message.append(getVersionName());
		message.append("\n");
		message.append("发现新版本：");
		message.append(AppVersion.getVersion());
		message.append("\n");
		// The description line is added only when it is non-null and non-empty.
		if (AppVersion.getDesc() != null && !AppVersion.getDesc().equals("")) {
			message.append(AppVersion.getDesc());
			message.append("\n");
		}
		message.append("是否立即更新？");
		final Dialog dialog = new AlertDialog.Builder(this)
				.setTitle("软件更新")
				.setMessage(message.toString())
				.setPositiveButton("更新", (dialogInterface, i) -> {
					final Intent down = new Intent(ShezhiActivity.this,
								DownLoadService.class);
					down.putExtra("downloadurl", AppVersion.getUrl());
					// The download service starts only after WRITE_EXTERNAL_STORAGE is granted; a
					// denial only shows a toast.
					RxPermissions.getInstance(getApplicationContext())
							.request(Manifest.permission.WRITE_EXTERNAL_STORAGE)
							.subscribe(granted -> {
								if (granted) {
									Toast.makeText(ShezhiActivity.this, "正在下载中", Toast.LENGTH_SHORT)
											.show();
									startService(down);
								} else {
									Toast.makeText(ShezhiActivity.this, "SD卡下载权限被拒绝", Toast.LENGTH_SHORT).show();
								}
							});
				})
				.setNegativeButton("暂不更新", (dialogInterface, i) -> {})
				.create();
		dialog.show();
	}

	/**
	 * Declared to throw because the package lookup can fail; every caller here catches that as a
	 * failed check.
	 */
	public String getVersionName() throws Exception {
		// 获取packagemanager的实例
		PackageManager packageManager = getPackageManager();
		// getPackageName()是当前应用的包名，0表示不获取额外信息
		PackageInfo packInfo = packageManager.getPackageInfo(getPackageName(),
				0);
		return packInfo.versionName;
	}
}
