/*
 * Hosts the app's main screen: a toolbar with a message icon, a bottom tab bar that swaps
 * fragments inside R.id.fm_content, and an options menu that shares an invite link to WeChat or
 * QQ. onCreate builds one of two tab layouts, chosen by whether the logged-in user's iskefu flag
 * is 1. It then starts an asynchronous version check and a runtime permission request. onResume
 * refreshes the order badge and the message icon, and it restarts through the splash screen if the
 * user gained that role after the four-tab layout was built. The same tab position means different
 * fragments in the two layouts, so onTabSelected repeats the user check to map positions. A static
 * instance reference and a broadcast receiver, registered in onCreate and released in onDestroy,
 * connect the screen to the rest of the app.
 */
package com.velvinex.earuser;

import android.Manifest;
import android.annotation.SuppressLint;
import android.app.AlertDialog;
import android.app.Dialog;
import android.app.FragmentManager;
import android.app.FragmentTransaction;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.content.pm.PackageInfo;
import android.content.pm.PackageManager;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.os.Bundle;
import android.support.design.widget.AppBarLayout;
import android.support.v4.app.ActivityCompat;
import android.support.v7.app.AppCompatActivity;
import android.support.v7.widget.Toolbar;
import android.util.Log;
import android.view.KeyEvent;
import android.view.Menu;
import android.view.MenuItem;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;
import android.widget.Toast;

import com.ashokvarma.bottomnavigation.BadgeItem;
import com.ashokvarma.bottomnavigation.BottomNavigationBar;
import com.ashokvarma.bottomnavigation.BottomNavigationItem;
import com.tbruyelle.rxpermissions.RxPermissions;
import com.tencent.mm.opensdk.modelmsg.SendMessageToWX;
import com.tencent.mm.opensdk.modelmsg.WXMediaMessage;
import com.tencent.mm.opensdk.modelmsg.WXWebpageObject;
import com.tencent.mm.opensdk.openapi.IWXAPI;
import com.tencent.mm.opensdk.openapi.WXAPIFactory;
import com.tencent.tauth.IUiListener;
import com.tencent.tauth.Tencent;
import com.tencent.tauth.UiError;
import com.umeng.analytics.MobclickAgent;
import com.umeng.message.PushAgent;
import com.umeng.message.common.UmLog;
import com.umeng.message.inapp.InAppMessageManager;
import com.velvinex.earuser.controller.NetworkController;
import com.velvinex.earuser.fragment.HelpFragment;
import com.velvinex.earuser.fragment.IndexFragment;
import com.velvinex.earuser.fragment.KefuFragment;
import com.velvinex.earuser.fragment.MyFragment;
import com.velvinex.earuser.fragment.MyOrdersFragment;
import com.velvinex.earuser.fragment.WorkFragment;
import com.velvinex.earuser.model.BaseResponse;
import com.velvinex.earuser.model.Version;
import com.velvinex.earuser.utils.JsonGenericsSerializator;
import com.velvinex.earuser.utils.ToastUtils;
import com.velvinex.earuser.utils.WXUtil;
import com.velvinex.earuser.utils.okhttp.OkHttpUtils;
import com.velvinex.earuser.utils.okhttp.callback.GenericsCallback;

import okhttp3.Call;

/**
 * 主页
 */
public class MainActivity extends
		AppCompatActivity implements BottomNavigationBar.OnTabSelectedListener,
		ActivityCompat.OnRequestPermissionsResultCallback {
	private final String TAG = this.getClass().getName();
	/**
	 * Time of the last back press that showed the exit hint. Starting at 0 means the first press
	 * always shows the hint, because the current time minus 0 exceeds 2000.
	 */
	private long exitTime = 0;
	private BottomNavigationBar bottomNavigationBar;
	private IndexFragment mIndexFragment;
	private HelpFragment mHelpFragment;
	private MyFragment mMyFragment;
	private HelpFragment mOnlineConsultingFragment;
	private MyOrdersFragment mMyOrdersFragment;
	private WorkFragment mWorkFragment;
	private KefuFragment mKefuFragment;
	public static Tencent mTencent;
	/**
	 * Badge on the orders tab. It is rebuilt with the text "0" on each bar setup, and getCartCount
	 * later sets it to the server's message text.
	 */
	private BadgeItem numberBadgeItem;
	/**
	 * Filled from the version response before showUpdateDialog reads it; the download button also
	 * reads its url later.
	 */
	private Version AppVersion;
	/**
	 * Sent as req_type in QQ share params; qqShareListener compares it with 5.
	 */
	private int shareType = 1;
	/**
	 * Bit 0x01 is set for QQ zone shares and cleared for plain QQ shares; the whole value is sent
	 * as cflag.
	 */
	private int mExtarFlag = 0x00;
	public Toolbar toolbar;
	private AppBarLayout toolbarbox;
	private ImageView message_icon;
	private MyReceiver myReceiver;
	private TextView action_bar_title;
	@SuppressLint("StaticFieldLeak")
	private static MainActivity instent;
    /**
     * 1 when the five-tab layout was built, 0 for the four-tab one; onResume compares it with the
     * user's current state.
     */
    private int iskefu;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		// Assigned first so getInstent already returns this activity while the rest of setup runs.
		instent=this;
		setContentView(R.layout.app_bar_main);
		toolbarbox = (AppBarLayout) findViewById(R.id.toolbarbox);
		toolbar = (Toolbar) findViewById(R.id.toolbar);
		action_bar_title = (TextView) findViewById(R.id.action_bar_title);
		toolbar.setTitle("");
		setSupportActionBar(toolbar);
		message_icon = (ImageView) findViewById(R.id.message_icon);
		// A logged-in user (userid > 0) goes to messages, anyone else to login. CLEAR_TOP with
		// SINGLE_TOP brings back an existing instance of the target on the back stack instead of
		// stacking a new one.
		message_icon.setOnClickListener(v -> {
            if (EarApplication.getInstance().getUserid() > 0) {
                Intent newsIntent = new Intent(MainActivity.this, MessageActivity.class);
                newsIntent.setFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP | Intent.FLAG_ACTIVITY_SINGLE_TOP);
                startActivity(newsIntent);
            } else {
                Intent newsIntent = new Intent(MainActivity.this, LoginActivity.class);
                newsIntent.setFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP | Intent.FLAG_ACTIVITY_SINGLE_TOP);
                startActivity(newsIntent);
            }
        });

		// 注册广播接收器
		myReceiver = new MyReceiver();
		// Listens only for UPDATE_STATUS_ACTION; the matching unregister is in onDestroy.
		IntentFilter intentFilter = new IntentFilter();
		intentFilter.addAction(EarApplication.UPDATE_STATUS_ACTION);
		registerReceiver(myReceiver, intentFilter);
		//获得消息统计实例
		PushAgent mPushAgent = PushAgent.getInstance(this);
		mPushAgent.onAppStart();
		InAppMessageManager inAppMessageManager = InAppMessageManager.getInstance(this);
		// 获取消息后，会弹框提示打开，此时可监听关闭时事件
		inAppMessageManager.showCardMessage(this, "main", () -> UmLog.i(this.TAG, "card message close"));
        // Records which layout is built so onResume can detect a role change later.
        iskefu = 0;
		// The && short-circuits, so getUserinfo is consulted only when userid > 0.
		if (EarApplication.getInstance().getUserid() > 0 && EarApplication.getUserinfo().getIskefu()==1) {
            iskefu = 1;
			InitBottomNavigationBar_Kefu();
		} else {
			InitBottomNavigationBar();
		}

		// Both calls return at once; the version result and the permission result arrive later
		// through callbacks.
		getVersion();
		RequestPermisson();
	}

	public void settoobarvisiable(boolean show) {
		if (toolbarbox != null) {
			// GONE removes the bar from layout so the content takes its space, unlike INVISIBLE;
			// the null check covers calls made before onCreate has found the view.
			toolbarbox.setVisibility(show ? View.VISIBLE : View.GONE);
		}
	}

	public void settoolbartitle(String title) {
		if (action_bar_title != null) {
			action_bar_title.setText(title);
		}
	}

	/**
	 * All five permissions are requested in one call, and the callback gets one combined result. A
	 * single toast shows if that result is false.
	 */
	private void RequestPermisson() {
		final RxPermissions rxPermissions = RxPermissions.getInstance(getApplicationContext());
		rxPermissions.request(Manifest.permission.CAMERA, Manifest.permission.RECORD_AUDIO,
                Manifest.permission.WRITE_EXTERNAL_STORAGE, Manifest.permission.READ_EXTERNAL_STORAGE,
                Manifest.permission.READ_PHONE_STATE)
                .subscribe(granted -> {
                    if (!granted) {
                        ToastUtils.error(getApplicationContext(), "请给APP授权（存储、相机、录音、电话状态）后才能正常使用");
                    }
                });
	}

	/**
	 * Four-tab layout: 0 home, 1 help, 2 orders (with badge), 3 mine. clearAll empties the bar's
	 * items when it is rebuilt.
	 */
	public void InitBottomNavigationBar() {
		if (bottomNavigationBar != null) {
			bottomNavigationBar.clearAll();
		}

		bottomNavigationBar = (BottomNavigationBar) this.findViewById(R.id.navigation);
		bottomNavigationBar.setBackgroundStyle(BottomNavigationBar.BACKGROUND_STYLE_STATIC);

		numberBadgeItem = new BadgeItem()
				.setBorderWidth(4)
				.setBackgroundColorResource(R.color.colorPrimary)
				.setText(String.valueOf(0))
				.setHideOnSelect(true);

		bottomNavigationBar.setMode(BottomNavigationBar.MODE_FIXED);
		bottomNavigationBar.setInActiveColor(R.color.tabdefault);
		bottomNavigationBar
				.addItem(new BottomNavigationItem(R.drawable.btn_tab_1, "首页").setActiveColorResource(R.color.colorPrimary))
				.addItem(new BottomNavigationItem(R.drawable.btn_tab_2, "帮助").setActiveColorResource(R.color.colorPrimary))
				.addItem(new BottomNavigationItem(R.drawable.btn_tab_4, "订单").setActiveColorResource(R.color.colorPrimary).setBadgeItem(numberBadgeItem))
				.addItem(new BottomNavigationItem(R.drawable.btn_tab_5, "我的").setActiveColorResource(R.color.colorPrimary))
				.setFirstSelectedPosition(0)
				.initialise();

		// The first selected position is 0, and the home fragment is committed directly here. The
		// tab listener is attached only afterwards, on the next line.
		setDefaultFragment();

		bottomNavigationBar.setTabSelectedListener(this);
		// Lets the bar hide and show with scrolling of the content.
		bottomNavigationBar.setAutoHideEnabled(true);
	}

	/**
	 * Five-tab layout: 0 home, 1 help, 2 workbench, 3 orders (with badge), 4 mine. Positions from
	 * 2 on differ from InitBottomNavigationBar, which onTabSelected must mirror.
	 */
	public void InitBottomNavigationBar_Kefu() {
		if (bottomNavigationBar != null) {
			bottomNavigationBar.clearAll();
		}

		bottomNavigationBar = (BottomNavigationBar) this.findViewById(R.id.navigation);
		bottomNavigationBar.setBackgroundStyle(BottomNavigationBar.BACKGROUND_STYLE_STATIC);

		numberBadgeItem = new BadgeItem()
				.setBorderWidth(4)
				.setBackgroundColorResource(R.color.colorPrimary)
				.setText(String.valueOf(0))
				.setHideOnSelect(true);

		bottomNavigationBar.setMode(BottomNavigationBar.MODE_FIXED);
		bottomNavigationBar.setInActiveColor(R.color.tabdefault);
		bottomNavigationBar
				.addItem(new BottomNavigationItem(R.drawable.btn_tab_1, "首页").setActiveColorResource(R.color.colorPrimary))
				.addItem(new BottomNavigationItem(R.drawable.btn_tab_2, "帮助").setActiveColorResource(R.color.colorPrimary))
				.addItem(new BottomNavigationItem(R.drawable.btn_tab_3, "工作台").setActiveColorResource(R.color.colorPrimary))
				.addItem(new BottomNavigationItem(R.drawable.btn_tab_4, "订单").setActiveColorResource(R.color.colorPrimary).setBadgeItem(numberBadgeItem))
				.addItem(new BottomNavigationItem(R.drawable.btn_tab_5, "我的").setActiveColorResource(R.color.colorPrimary))
				.setFirstSelectedPosition(0)
				.initialise();

		setDefaultFragment();

		bottomNavigationBar.setTabSelectedListener(this);
		bottomNavigationBar.setAutoHideEnabled(true);
	}

	@Override
	public void onTabSelected(int position) {
		// Each tap starts a new transaction that replaces whatever is in fm_content. Fragments are
		// cached in fields, so returning to a tab reuses the same instance.
		FragmentManager fm = getFragmentManager();
		FragmentTransaction transaction = fm.beginTransaction();
		transaction.setTransition(FragmentTransaction.TRANSIT_FRAGMENT_FADE);

		switch (position) {
			case 0:
				if (mIndexFragment == null) {
					mIndexFragment = IndexFragment.newInstance();
				}
				transaction.replace(R.id.fm_content, mIndexFragment);
				transaction.commit();
				break;
			case 1:
				if (mHelpFragment == null) {
					mHelpFragment = HelpFragment.newInstance();
				}
				transaction.replace(R.id.fm_content, mHelpFragment);
				transaction.commit();
				break;
			// Position 2 is the workbench in the five-tab layout and orders in the four-tab one.
			// The choice uses the live user check from onCreate, not the iskefu field.
			case 2:
				if (EarApplication.getInstance().getUserid() > 0 && EarApplication.getUserinfo().getIskefu()==1) {
					if (mWorkFragment == null) {
						mWorkFragment = WorkFragment.newInstance();
					}
					transaction.replace(R.id.fm_content, mWorkFragment);
					transaction.commit();
				} else {
					if (mMyOrdersFragment == null) {
						mMyOrdersFragment = MyOrdersFragment.newInstance();
					}
					transaction.replace(R.id.fm_content, mMyOrdersFragment);
					transaction.commit();
				}
				break;
			// Example: a user with iskefu 1 who taps position 3 gets orders; any other user gets
			// the "mine" fragment.
			case 3:
				if (EarApplication.getInstance().getUserid() > 0 && EarApplication.getUserinfo().getIskefu()==1) {
					if (mMyOrdersFragment == null) {
						mMyOrdersFragment = MyOrdersFragment.newInstance();
					}
					transaction.replace(R.id.fm_content, mMyOrdersFragment);
					transaction.commit();
				} else {
					if (mMyFragment == null) {
						mMyFragment = MyFragment.newInstance();
					}
					transaction.replace(R.id.fm_content, mMyFragment);
					transaction.commit();
				}
				break;
			// Only the five-tab layout has a position 4.
			case 4:
				if (mMyFragment == null) {
					mMyFragment = MyFragment.newInstance();
				}
				transaction.replace(R.id.fm_content, mMyFragment);
				transaction.commit();
				break;
			default:
				break;
		}
		// Refreshes the order badge after every tab switch.
		getCartCount();
	}

	@Override
	public void onTabUnselected(int position) {

	}

	@Override
	public void onTabReselected(int position) {

	}

	private void setDefaultFragment() {
		FragmentManager fm = getFragmentManager();
		FragmentTransaction transaction = fm.beginTransaction();
		transaction.setTransition(FragmentTransaction.TRANSIT_FRAGMENT_FADE);
		// Always creates a fresh home fragment and caches it, so a later tap on position 0 reuses
		// this instance.
		mIndexFragment = IndexFragment.newInstance();
		transaction.replace(R.id.fm_content, mIndexFragment);
		transaction.commit();
	}

	@Override
	public boolean onCreateOptionsMenu(Menu menu) {
		// Inflate the menu; this adds items to the action bar if it is present.
		getMenuInflater().inflate(R.menu.main, menu);

		return true;
	}

	@Override
	public boolean onOptionsItemSelected(MenuItem item) {
		int id = item.getItemId();

		// Each share branch sends logged-out users to login instead, and it returns true to mark
		// the item as handled.
		if (id == R.id.action_share) {
			if (EarApplication.getInstance().getUserid() > 0) {
				// Builds a WeChat webpage message whose URL carries the user's share code.
				IWXAPI api = WXAPIFactory.createWXAPI(this, "YOUR_WECHAT_APP_ID", false);
				api.registerApp("YOUR_WECHAT_APP_ID");
				WXWebpageObject webpage = new WXWebpageObject();
				webpage.webpageUrl = "http://api.service.example/wap/index/index/u/" + EarApplication.getUserinfo().getSharecode() + "/fromclient/androidapp";
				WXMediaMessage msg = new WXMediaMessage(webpage);
				msg.title = EarApplication.getInstance().shareTitle;
				msg.description = EarApplication.getInstance().shareContent;
				// The icon is decoded, scaled to a 150x150 thumbnail, and then the full-size
				// bitmap is recycled, because only the thumbnail is used from here on.
				Bitmap bmp = BitmapFactory.decodeResource(getResources(), R.mipmap.icon);
				Bitmap thumbBmp = Bitmap.createScaledBitmap(bmp, 150, 150, true);
				bmp.recycle();
				msg.thumbData = WXUtil.bmpToByteArray(thumbBmp, true);
				SendMessageToWX.Req req = new SendMessageToWX.Req();
				req.transaction = buildTransaction();
				req.message = msg;
				// WXSceneSession sends the link to a chat; the timeline branch below differs only
				// in using WXSceneTimeline.
				req.scene = SendMessageToWX.Req.WXSceneSession;
				api.sendReq(req);
			} else {
				OpenLogin();
			}
			return true;
		} else if (id == R.id.action_sharetimeline) {
			if (EarApplication.getInstance().getUserid() > 0) {
				IWXAPI api = WXAPIFactory.createWXAPI(this, "YOUR_WECHAT_APP_ID", false);
				api.registerApp("YOUR_WECHAT_APP_ID");
				WXWebpageObject webpage = new WXWebpageObject();
				webpage.webpageUrl = "http://api.service.example/wap/index/index/u/" + EarApplication.getUserinfo().getSharecode() + "/fromclient/androidapp";
				WXMediaMessage msg = new WXMediaMessage(webpage);
				msg.title = EarApplication.getInstance().shareTitle;
				msg.description = EarApplication.getInstance().shareContent;
				Bitmap bmp = BitmapFactory.decodeResource(getResources(), R.mipmap.icon);
				Bitmap thumbBmp = Bitmap.createScaledBitmap(bmp, 150, 150, true);
				bmp.recycle();
				msg.thumbData = WXUtil.bmpToByteArray(thumbBmp, true);
				SendMessageToWX.Req req = new SendMessageToWX.Req();
				req.transaction = buildTransaction();
				req.message = msg;
				req.scene = SendMessageToWX.Req.WXSceneTimeline;
				api.sendReq(req);
			} else {
				OpenLogin();
			}
			return true;
		} else if (id == R.id.action_qq) {
			if (EarApplication.getInstance().getUserid() > 0) {
				// Clears bit 0x01 so a previous QQ zone share does not carry over. Example: 0x01 &
				// ~0x01 = 0x00.
				mExtarFlag &= ~0x01;//去掉自动打开QQ空间的标志
				String shareurl = "http://api.service.example/wap/index/index/u/" + EarApplication.getUserinfo().getSharecode() + "/fromclient/androidapp";
				String shareimageurl = "http://api.service.example/static/images/share.png";
				// A new Tencent instance is created for each share and stored in the static
				// mTencent.
				mTencent = Tencent.createInstance("YOUR_QQ_APP_ID", MainActivity.this);
				Bundle params = new Bundle();
				params.putString("title", EarApplication.getInstance().shareTitle);    //标题
				params.putString("targetUrl", shareurl);   //跳转地址
				params.putString("summary", EarApplication.getInstance().shareContent);     //描述
				params.putString("imageUrl", shareimageurl);  //图片地址
				params.putString("appName", this.getString(R.string.app_name));
				params.putInt("req_type", shareType);
				params.putInt("cflag", mExtarFlag);
				params.putString("share_to_qq_ark_info", "earuser");
				mTencent.shareToQQ(MainActivity.this, params, qqShareListener);
			} else {
				OpenLogin();
			}
			return true;
		} else if (id == R.id.action_qqzone) {
			if (EarApplication.getInstance().getUserid() > 0) {
				// Sets bit 0x01 so the share opens QQ zone. Example: 0x00 | 0x01 = 0x01.
				mExtarFlag |= 0x01;//标志位自动打开qqZone
				String shareurl = "http://api.service.example/wap/index/index/u/" + EarApplication.getUserinfo().getSharecode() + "/fromclient/androidapp";
				String shareimageurl = "http://api.service.example/static/images/share.png";
				mTencent = Tencent.createInstance("YOUR_QQ_APP_ID", MainActivity.this);
				Bundle params = new Bundle();
				params.putString("title", EarApplication.getInstance().shareTitle);    //标题
				params.putString("targetUrl", shareurl);   //跳转地址
				params.putString("summary", EarApplication.getInstance().shareContent);     //描述
				params.putString("imageUrl", shareimageurl);  //图片地址
				params.putString("appName", this.getString(R.string.app_name));
				params.putInt("req_type", shareType);
				params.putInt("cflag", mExtarFlag);
				params.putString("share_to_qq_ark_info", "earuser");
				mTencent.shareToQQ(MainActivity.this, params, qqShareListener);
			} else {
				OpenLogin();
			}
			return true;
		}
		return super.onOptionsItemSelected(item);
	}

	/**
	 * Passed to shareToQQ; none of its callbacks take any action.
	 */
	IUiListener qqShareListener = new IUiListener() {
		@Override
		public void onCancel() {
			if (shareType != 5) {

			}
		}

		@Override
		public void onComplete(Object response) {

		}

		@Override
		public void onError(UiError e) {

		}
	};

	@Override
	public boolean onKeyDown(int keyCode, KeyEvent event) {
		if (keyCode == KeyEvent.KEYCODE_BACK && event.getAction() == KeyEvent.ACTION_DOWN) {
			// Back-press example: with exitTime 0, a press at t=10000 shows the hint and sets
			// exitTime=10000. A press at t=11500 gives a difference of 1500, which is not over
			// 2000, so the process exits. A press at t=12500 would show the hint again instead.
			if ((System.currentTimeMillis() - exitTime) > 2000) {
				ToastUtils.info(this, "再按一次退出程序");
				exitTime = System.currentTimeMillis();
			} else {
                System.exit(0);
			}
			// Returning true consumes the back key, so the activity is never finished by the
			// default back handling.
			return true;
		}
		return super.onKeyDown(keyCode, event);
	}

	@Override
	protected void onStart() {
		super.onStart();
	}

	@Override
	protected void onStop() {
		super.onStop();
	}

	@Override
	protected void onDestroy() {
		super.onDestroy();
		// Pairs with the registerReceiver call in onCreate.
		unregisterReceiver(myReceiver);
	}

	/**
	 * 构造一个用于请求的唯一标识
	 *
	 * @return
	 */
	private String buildTransaction() {
		// Prefixes the current millisecond time so successive share requests get distinct
		// transaction tags.
		return "webpage" + System.currentTimeMillis();
	}

	private void getCartCount() {
		// Runs asynchronously. A null result or null retObj is ignored, and the badge text changes
		// only when getCode() is true.
		NetworkController.getCartCount(this, taskResult -> {
			if (taskResult != null && taskResult.retObj != null) {
				BaseResponse apiResult = (BaseResponse) taskResult.retObj;
				if (apiResult.getCode()) {
					numberBadgeItem.setText(apiResult.getMsg());
				}
			}
		});
	}

	private void getMessageCount() {
		NetworkController.getMessageCount(this, taskResult -> {
			if (taskResult != null && taskResult.retObj != null) {
				BaseResponse apiResult = (BaseResponse) taskResult.retObj;
				if (apiResult.getCode()) {
					// The message text must be an integer string; Integer.valueOf throws
					// NumberFormatException otherwise. A count above 0 selects the first icon, and
					// 0 or less selects the second.
					int messageCount = Integer.valueOf(apiResult.getMsg());
					if (messageCount > 0) {
						message_icon.setImageResource(R.mipmap.a9uu);
					} else {
						message_icon.setImageResource(R.mipmap.a9u);
					}
				}
			}
		});
	}

	private void getVersion() {

		OkHttpUtils.get()
				.url(String.format(System.getProperty("earuser.server", "https://api.service.example") + "/%s/%s/%s", "Api", "App", "getversion"))
				.build()
				.execute(new GenericsCallback<Version>(new JsonGenericsSerializator()) {
					// On failure nothing is shown and no update is offered.
					@Override
					public void onError(Call call, Exception e, int id) {

					}

					@Override
					public void onResponse(Version response, int id) {
						if (response != null) {
							try {
								AppVersion = response;
								// Any difference in version strings triggers the dialog, not only
								// a higher server version. Both installed "1.2" against server
								// "1.3" and the reverse prompt an update. Exceptions from the
								// lookup or the dialog are only logged.
								if (!getVersionName().equals(AppVersion.getVersion())) {
									showUpdateDialog();
								}
							} catch (Exception ex) {
							    Log.d(TAG, ex.toString());
							}
						}
					}
				});
	}

	/**
	 * The message lists the current version, the new version and the description when it is
	 * non-empty, then asks whether to update. setCancelable(false) means the user must press one
	 * of the two buttons to dismiss it.
	 */
	private void showUpdateDialog() throws Exception {
		StringBuilder sb = new StringBuilder();
		sb.append("当前版本：");
		sb.append(getVersionName());
		sb.append("\n");
		sb.append("发现新版本：");
		sb.append(AppVersion.getVersion());
		sb.append("\n");
		if (AppVersion.getDesc() != null && !AppVersion.getDesc().equals("")) {
			sb.append(AppVersion.getDesc());
			sb.append("\n");
		}
		sb.append("是否立即更新？");
		Dialog dialog = new AlertDialog.Builder(this)
				.setTitle("软件更新")
				.setMessage(sb.toString())
				.setCancelable(false)
				.setPositiveButton("立即更新", (dialogInterface, which) -> {
					// Storage permission is requested only when the user chooses to update.
					// DownLoadService is started with the url in the "downloadurl" extra only if
					// the permission is granted; otherwise a toast reports the denial.
					final Intent service = new Intent(MainActivity.this, DownLoadService.class);
					service.putExtra("downloadurl", AppVersion.getUrl());
					final RxPermissions rxPermissions = RxPermissions.getInstance(getApplicationContext());
					rxPermissions.request(Manifest.permission.WRITE_EXTERNAL_STORAGE)
							.subscribe(granted -> {
                                if (granted) {
                                    Toast.makeText(MainActivity.this, "正在下载中", Toast.LENGTH_SHORT).show();
                                    startService(service);
                                } else {
                                    Toast.makeText(MainActivity.this, "SD卡下载权限被拒绝", Toast.LENGTH_SHORT).show();
                                }
                            });
				})
				.setNegativeButton("暂不更新", (dialogInterface, which) -> {
                })
				.create();
		dialog.show();
	}

	/**
	 * 获取当前应用的版本号
	 *
	 * @return
	 * @throws Exception
	 */
	public String getVersionName() throws Exception {
		// Reads versionName for this app's own package. The lookup's checked NameNotFoundException
		// is passed on through the throws clause.
		PackageManager packageManager = getPackageManager();
		PackageInfo packInfo = packageManager.getPackageInfo(getPackageName(), 0);
		return packInfo.versionName;
	}

	public static MainActivity getInstent() {
		return instent;
	}

	@Override
	public void onResume() {
		super.onResume();
        // Handles a user who became iskefu 1 after the four-tab layout was built, for example by
        // logging in while this screen was stopped. The app restarts through the splash screen and
        // this instance finishes, so the five-tab layout gets built.
        if (EarApplication.getInstance().getUserid() > 0 && EarApplication.getUserinfo().getIskefu()==1 && iskefu==0) {
            Intent i = new Intent(MainActivity.this, AppSplashActivity.class);
            i.setFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP | Intent.FLAG_ACTIVITY_SINGLE_TOP);
            startActivity(i);
            getInstent().finish();
        }

		// The badge and the message icon are refreshed on every resume, not only on first
		// creation.
		getCartCount();
		getMessageCount();
		// Paired with MobclickAgent.onPause in onPause so the analytics library can track this
		// screen's sessions.
		MobclickAgent.onResume(this);
	}

	@Override
	public void onPause() {
		super.onPause();
		MobclickAgent.onPause(this);
	}

	/**
	 * Shared by the four share branches for users who are not logged in; the same flags as the
	 * message icon reuse an existing login screen.
	 */
	public void OpenLogin() {
		Intent intent = new Intent(MainActivity.this, LoginActivity.class);
		intent.setFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP | Intent.FLAG_ACTIVITY_SINGLE_TOP);
		startActivity(intent);
	}


	/**
	 * 收到推送状态广播后更新设备 token
	 */
	class MyReceiver extends BroadcastReceiver {

		@Override
		public void onReceive(Context context, Intent intent) {
			// Every broadcast that matches the filter triggers a device token update through the
			// application object.
			EarApplication.getInstance().DoUpdateDeviceToken();


		}
	}
}
