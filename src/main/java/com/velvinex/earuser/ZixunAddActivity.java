/*
 * Collects a consultation request (age, name, phone, description, sex, whether it is for oneself,
 * and up to 8 photos) and sends it with the expert id from the launching intent through
 * NetworkController.ZixunAdd. Each onResume calls onRefresh, which starts three separate requests:
 * the banner, the assessment check that sets ispinggu or shows a blocking dialog, and the saved
 * user info that fills the form once. Photo picking runs from the grid's add tile through the
 * storage permission check into GalleryPick, whose callback replaces photoPaths and rebuilds
 * photourls. On submit, each photo is first rewritten as a compressed JPEG copy.
 */
package com.velvinex.earuser;

import android.Manifest;
import android.annotation.SuppressLint;
import android.app.AlertDialog;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.graphics.Bitmap;
import android.os.Bundle;
import android.support.annotation.NonNull;
import android.support.v4.app.ActivityCompat;
import android.support.v4.content.ContextCompat;
import android.support.v4.widget.SwipeRefreshLayout;
import android.text.TextUtils;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.RadioButton;
import android.widget.Switch;
import android.widget.TextView;

import com.umeng.analytics.MobclickAgent;
import com.velvinex.earuser.controller.NetworkController;
import com.velvinex.earuser.model.Banner;
import com.velvinex.earuser.model.BaseResponse;
import com.velvinex.earuser.model.ZixunUserInfo;
import com.velvinex.earuser.utils.BitmapUtils;
import com.velvinex.earuser.utils.StorageUtil;
import com.velvinex.earuser.utils.ToastUtils;
import com.velvinex.earuser.utils.Util;
import com.velvinex.earuser.view.NoScrollGridView;
import com.velvinex.earuser.view.SyncScaleImageView;
import com.yancy.gallerypick.config.GalleryConfig;
import com.yancy.gallerypick.config.GalleryPick;
import com.yancy.gallerypick.inter.IHandlerCallBack;

import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.util.ArrayList;
import java.util.List;

/**
 * 提交咨询
 */
public class ZixunAddActivity extends BaseNewActivity implements SwipeRefreshLayout.OnRefreshListener {
    private String TAG = "ZixunAddActivity";
    private SyncScaleImageView zaixianpinggu;
    /**
     * Starts false and becomes true only when CheckAssessmemnt reports success. Nothing here sets
     * it back, so one successful check unlocks submitting for the rest of the activity's life.
     */
    private boolean ispinggu;
    private EditText nianling, xingming, dianhua, wentimiaoshu;
    private SwipeRefreshLayout mSwipeRefreshLayout;
    private DataAdapter photoAdapter;
    private Switch ziji;
    private GalleryConfig galleryConfig;
    private IHandlerCallBack iHandlerCallBack;
    /**
     * Local paths of the chosen images. On submit they are compressed and uploaded, and when the
     * gallery opens they are passed to it as the current selection.
     */
    private ArrayList<String> photoPaths;
    private TextView submit;
    private RadioButton xingbie1;
    private RadioButton xingbie2;
    /**
     * Grid data source: the same paths as photoPaths plus a trailing "addpic" entry that the
     * adapter draws as the add tile.
     */
    private ArrayList<String> photourls;
    /**
     * Falls back to 0 when the launching intent carries no "zhuanjia_id" extra; the value is sent
     * unchanged with the submission.
     */
    private int zhuanjia_id;
    /**
     * Request code that onRequestPermissionsResult matches to tell the storage request apart from
     * any other.
     */
    private final int PERMISSIONS_REQUEST_STORAGE = 8;
    /**
     * Set the first time saved user info arrives, so the form is filled at most once.
     */
    private boolean prefilled;

    /**
     * Each resume re-runs onRefresh, so the assessment check, banner and saved user info are
     * fetched again, for example after returning from the assessment page. The saved info fills
     * the form only the first time.
     */
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        initTopBar("提交咨询");
        setContentView(R.layout.activity_addzixun);
        photoPaths = new ArrayList<>();
        photourls = new ArrayList<>();
        // With no photos chosen the list holds only this sentinel, so getCount returns 1 and the
        // grid shows just the add tile.
        photourls.add("addpic");
        zhuanjia_id = getIntent().getIntExtra("zhuanjia_id", 0);

        zaixianpinggu = findViewById(R.id.zaixianpinggu);
        xingbie1 = findViewById(R.id.xingbie1);
        xingbie2 = findViewById(R.id.xingbie2);
        nianling = findViewById(R.id.nianling);
        xingming = findViewById(R.id.xingming);
        dianhua = findViewById(R.id.dianhua);
        wentimiaoshu = findViewById(R.id.wentimiaoshu);
        ziji = findViewById(R.id.ziji);
        NoScrollGridView piclists = findViewById(R.id.piclists);
        submit = findViewById(R.id.submit);
        photoAdapter = new DataAdapter();
        piclists.setAdapter(photoAdapter);
        // initGallery runs inside initaction and creates iHandlerCallBack before any grid tap can
        // build a GalleryConfig that refers to it.
        initaction();

        //下拉刷新
        mSwipeRefreshLayout = findViewById(R.id.mSwipeRefreshLayout);
        mSwipeRefreshLayout.setOnRefreshListener(this);
        // The spinner started here is stopped, and pull-to-refresh disabled, in getData's
        // callback.
        mSwipeRefreshLayout.setSize(SwipeRefreshLayout.DEFAULT);
    }

    private void initaction() {
        initGallery();
        submit.setOnClickListener(view -> {
            // Checked before anything else, so every field check is skipped until the assessment
            // check has succeeded.
            if (!ispinggu) {
                showToast("请先完成在线评估后才能提交咨询。");
                return;
            }
            // Closes the soft keyboard for all four fields so the validation toasts below are not
            // hidden behind it.
            HideKeyboard(nianling);
            HideKeyboard(xingming);
            HideKeyboard(dianhua);
            HideKeyboard(wentimiaoshu);
            if (TextUtils.isEmpty(nianling.getText())) {
                showToast("请填写年龄");
                return;
            }
            if (TextUtils.isEmpty(xingming.getText())) {
                showToast("请填写真实姓名");
                return;
            }
            if (TextUtils.isEmpty(dianhua.getText())) {
                showToast("请填写联系电话");
                return;
            }
            if (TextUtils.isEmpty(wentimiaoshu.getText())) {
                showToast("请填写问题描述");
                return;
            }
            // A description shorter than 10 characters gets the same toast as an empty one; for
            // example a 5-character text is rejected and nothing is sent.
            if (wentimiaoshu.getText().toString().length() < 10) {
                showToast("请填写问题描述");
                return;
            }
            int is_self;
            is_self = 0;
            if (ziji.isChecked()) {
                is_self = 1;
            }

            // Stays 0 if neither gender button is checked. Because xingbie2 is tested after
            // xingbie1, it wins if both are ever checked.
            int sex = 0;
            if (xingbie1.isChecked()) {
                sex = 1;
            }
            if (xingbie2.isChecked()) {
                sex = 2;
            }

            // The progress dialog is shown before compression, because each photo is decoded and
            // rewritten on this click handler's thread before the request starts.
            showProgressDialog("正在提交数据 ...");
            List<String> filepaths = new ArrayList<>();
            if (photoPaths != null && photoPaths.size() > 0) {
                for (int i = 0; i < photoPaths.size(); i++) {
                    // CompressImages returns the original path when it cannot make a copy, so
                    // filepaths always has one entry per chosen photo.
                    filepaths.add(CompressImages(photoPaths.get(i)));
                }
            }
            // wentimiaoshu's text is passed in two argument positions, and is_self and sex go as
            // the 0/1/2 codes set above.
            NetworkController.ZixunAdd(getApplicationContext(), is_self, nianling.getText().toString(), sex, wentimiaoshu.getText().toString(),
                    xingming.getText().toString(), dianhua.getText().toString(), wentimiaoshu.getText().toString(), zhuanjia_id, filepaths, taskResult -> {
                        // The dialog is closed for any outcome. With a null result or null retObj
                        // the screen stays open and shows no message.
                        dismissProgressDialog();
                        if (taskResult != null && taskResult.retObj != null) {
                            BaseResponse response = (BaseResponse) taskResult.retObj;
                            if (response.getCode()) {
                                showToast(response.getMsg());
                                // The screen closes only when the server reports success; on
                                // failure its message is shown and the form keeps its input.
                                finish();
                            } else {
                                showToast(response.getMsg());
                            }
                        }
                    });
        });
    }

    /**
     * 压缩图片并另存为 JPEG，失败时返回原路径。
     */
    private String CompressImages(String imagepath) {
        try {
            // The source image is decoded with screenHeigth as the bound for both width and
            // height.
            Bitmap bitmap = BitmapUtils.getBitmapByPath(imagepath, BitmapUtils.getOptions(imagepath), EarApplication.screenHeigth, EarApplication.screenHeigth);
            // A millisecond timestamp plus a 10-character random string keeps the new file names
            // apart, even when several photos are compressed in the same moment.
            String newPath = StorageUtil.getDirByType(1) + "/" + System.currentTimeMillis() + Util.getRandomString(10) + ".jpg";
            File f = new File(newPath);
            // If createNewFile returns false because the name already exists, nothing is written
            // and the original path is returned.
            if (f.createNewFile()) {
                try (FileOutputStream fOut = new FileOutputStream(f)) {
                    bitmap.compress(Bitmap.CompressFormat.JPEG, 90, fOut);
                    fOut.flush();
                }
                // setExif is given the source path and the new path, after the JPEG has been
                // written and the stream closed by try-with-resources.
                BitmapUtils.setExif(imagepath, newPath);
                imagepath = newPath;
            }
        } catch (IOException e) {
        }
        // An IOException anywhere above is swallowed, so the caller receives the unchanged source
        // path and uploads the original image.
        return imagepath;
    }

    private void initPermissions() {
        // The gallery opens right away only when storage permission is already held. Otherwise it
        // opens after the user grants it in onRequestPermissionsResult.
        if (ContextCompat.checkSelfPermission(this,
                Manifest.permission.WRITE_EXTERNAL_STORAGE)
                != PackageManager.PERMISSION_GRANTED) {
            if (ActivityCompat.shouldShowRequestPermissionRationale(this,
                    Manifest.permission.WRITE_EXTERNAL_STORAGE)) {
                // When a rationale is due, the user only gets a toast pointing to system settings;
                // no request is made and the gallery stays closed.
                ToastUtils.info(this, "请在 设置-应用管理 中开启此应用的储存授权。");
            } else {
                ActivityCompat.requestPermissions(this,
                        new String[]{Manifest.permission.WRITE_EXTERNAL_STORAGE},
                        PERMISSIONS_REQUEST_STORAGE);
            }
        } else {
            GalleryPick.getInstance().setGalleryConfig(galleryConfig).open(ZixunAddActivity.this);
        }
    }

    @Override
    public void onRequestPermissionsResult(int requestCode, @NonNull String[] permissions, @NonNull int[] grantResults) {
        if (requestCode == PERMISSIONS_REQUEST_STORAGE) {
            if (grantResults.length > 0 && grantResults[0] == PackageManager.PERMISSION_GRANTED) {
                // Uses galleryConfig as it was built at the tap that triggered the permission
                // request.
                GalleryPick.getInstance().setGalleryConfig(galleryConfig).open(ZixunAddActivity.this);
            } else {
                ToastUtils.error(this, "没有授权存储权限。");
            }
        }
    }

    private void initGallery() {
        iHandlerCallBack = new IHandlerCallBack() {
            @Override
            public void onStart() {
                Log.i(TAG, "onStart: 开启");
            }

            @Override
            public void onSuccess(List<String> photoList) {
                // The picker receives photoPaths as its starting selection, so the list it returns
                // is the full new selection and replaces the old one rather than adding to it.
                photoPaths.clear();
                photoPaths.addAll(photoList);
                photourls.clear();
                photourls.addAll(photoList);
                // The sentinel goes back at the end so the add tile stays last and grid positions
                // keep matching photoPaths indexes.
                photourls.add("addpic");
                photoAdapter.notifyDataSetChanged();
            }

            @Override
            public void onCancel() {
                Log.i(TAG, "onCancel: 取消");
            }

            @Override
            public void onFinish() {
                Log.i(TAG, "onFinish: 结束");
            }

            @Override
            public void onError() {
                Log.i(TAG, "onError: 出错");
            }
        };
    }

    /**
     * 获取在线评估广告页
     */
    private void getBanner() {
        NetworkController.getZixunAddBanner(getApplicationContext(), taskResult -> {
            if (taskResult != null && taskResult.retObj != null) {
                if (taskResult.retObj instanceof Banner) {
                    Banner mBanner = (Banner) taskResult.retObj;
                    // An empty thumbnail URL hides the banner; any other value loads it and shows
                    // it.
                    if (!mBanner.getThumb().equals("")) {
                        zaixianpinggu.loadImageFromURL(mBanner.getThumb());
                        zaixianpinggu.setVisibility(View.VISIBLE);
                    } else {
                        zaixianpinggu.setVisibility(View.GONE);
                    }
                    // An empty or "#" link gets a do-nothing listener. This replaces any click
                    // handler set by an earlier refresh, so an old link cannot stay active.
                    if (mBanner.getUrl().equals("") || mBanner.getUrl().equals("#")) {
                        zaixianpinggu.setOnClickListener(view -> {
                        });
                    } else {
                        zaixianpinggu.setOnClickListener(view -> {
                            Intent intent = new Intent(getApplicationContext(), WebviewActivity.class);
                            intent.putExtra("title", "详情");
                            intent.putExtra("url", mBanner.getUrl());
                            startActivity(intent);
                        });
                    }
                } else {
                    // A result of another type hides the banner. A null result leaves the banner
                    // exactly as it was.
                    zaixianpinggu.setVisibility(View.GONE);
                    zaixianpinggu.setOnClickListener(view -> {
                    });
                }
            }
        });
    }

    private void getData() {
        NetworkController.CheckAssessmemnt(getApplicationContext(), taskResult -> {
            // Runs on the first response whatever it contains, so after that pull-to-refresh is
            // off and only onResume triggers new fetches.
            mSwipeRefreshLayout.setRefreshing(false);
            mSwipeRefreshLayout.setEnabled(false);
            if (taskResult != null && taskResult.retObj != null) {
                BaseResponse response = (BaseResponse) taskResult.retObj;
                if (response.getCode()) {

                    ispinggu = true;

                } else {
                    // The dialog cannot be cancelled, so the user must either leave or go to the
                    // assessment. Coming back runs onResume, which repeats this check.
                    AlertDialog.Builder builder = new AlertDialog.Builder(ZixunAddActivity.this);
                    builder.setTitle("提示信息");
                    builder.setCancelable(false);
                    builder.setNegativeButton("暂不咨询", (dialog, which) -> finish());
                    builder.setMessage("为能够更加准确的回答您的咨询问题，须先完成在线评估问题后才能提交咨询！");
                    builder.setPositiveButton("立即评估", (dialog, which) -> {
                        Intent intent = new Intent(ZixunAddActivity.this, WebviewActivity.class);
                        intent.putExtra("title", "在线评估");
                        intent.putExtra("url", "http://api.consult.example/wap/Index/zaixianpinggu");
                        startActivity(intent);
                    });
                    builder.show();
                }
            }
        });
    }

    /**
     * 获取咨询用户默认最后一条状态。
     */
    private void getZixunUserInfo() {
        NetworkController.getZixunUserInfo(getApplicationContext(), taskResult -> {
            if (taskResult != null && taskResult.retObj != null) {
                if (taskResult.retObj instanceof ZixunUserInfo && !prefilled) {
                    prefilled = true;
                    ZixunUserInfo mZixunUserInfo = ((ZixunUserInfo) taskResult.retObj);
                    // Any sex value other than 1, including 0, checks xingbie2.
                    if (mZixunUserInfo.getSex() == 1) {
                        xingbie1.setChecked(true);
                        xingbie2.setChecked(false);
                    } else {
                        xingbie1.setChecked(false);
                        xingbie2.setChecked(true);
                    }
                    // The form is filled once, so a later refresh keeps what the user has typed.
                    nianling.setText(String.valueOf(mZixunUserInfo.getAge()));
                    xingming.setText(mZixunUserInfo.getXingming());
                    // Only 1 turns the switch on; every other value turns it off.
                    if (mZixunUserInfo.getIs_self() == 1) {
                        ziji.setChecked(true);
                    } else {
                        ziji.setChecked(false);
                    }
                    dianhua.setText(mZixunUserInfo.getDianhua());
                }
            }
        });
    }

    /**
     * The viewer gets the whole photoPaths list and opens at the tapped position.
     */
    private void OpenImageView(ArrayList<String> imagePaths, int position) {
        Intent intent = new Intent(this, ImageViewerActivity.class);
        intent.putExtra(ImageViewerActivity.INTENT_URLS, imagePaths);
        intent.putExtra(ImageViewerActivity.INTENT_POSITION, position);
        startActivity(intent);
    }

    /**
     * photourls is photoPaths plus a trailing "addpic" sentinel, so for real photos a grid
     * position equals the index into photoPaths, which OpenImageView relies on.
     */
    private class DataAdapter extends BaseAdapter {
        @Override
        public int getCount() {
            return (photourls != null) ? photourls.size() : 0;
        }

        @Override
        public Object getItem(int position) {
            return (photourls != null) ? photourls.get(position) : null;
        }

        @Override
        public long getItemId(int position) {
            return position;
        }

        @SuppressLint("InflateParams")
        @Override
        public View getView(final int position, View convertView, ViewGroup parent) {
            // Every row, whether new or reused, rebinds its holder and click listeners from this
            // value, so a recycled view never keeps an old row's handlers.
            final String _url = photourls.get(position);

            if (convertView == null) {
                convertView = LayoutInflater.from(ZixunAddActivity.this).inflate(R.layout.item_photo, null);
                ViewHolder holder = new ViewHolder();
                holder.remove_btn = convertView.findViewById(R.id.remove_btn);
                holder.ivPhoto = convertView.findViewById(R.id.ivPhoto);
                convertView.setTag(holder);
            }
            ViewHolder holder = (ViewHolder) convertView.getTag();

            // The sentinel row hides the remove button and opens the picker instead of the viewer.
            if (_url.equals("addpic")) {
                holder.remove_btn.setVisibility(View.GONE);
                holder.ivPhoto.setImageDrawable(getDrawable(R.mipmap.addpic));
                holder.ivPhoto.setOnClickListener(view -> {
                    // Rebuilt on each tap so photoPaths is passed as the already-selected
                    // list; at most 8 images can be picked.
                    galleryConfig = new GalleryConfig.Builder()
                            .imageLoader(new GlideImageLoader())    // ImageLoader 加载框架
                            .iHandlerCallBack(iHandlerCallBack)     // 监听接口
                            .provider("com.velvinex.earuser.provider")  // provider
                            .pathList(photoPaths)                   // 记录已选的图片
                            .multiSelect(true)                      // 多选
                            .multiSelect(true, 8)                   // 多选的同时配置多选数量
                            .maxSize(8)                             // 多选数量
                            .crop(false)                            // 关闭裁剪
                            .crop(false, 1, 1, 500, 500)   // 裁剪参数，比例 1:1
                            .isShowCamera(true)                     // 显示相机按钮
                            .filePath("/Gallery/Pictures")          // 图片存放路径
                            .build();
                    // Builds again through the config's own builder with isOpenCamera(false),
                    // after the chained build above.
                    galleryConfig.getBuilder().isOpenCamera(false).build();
                    // The permission check decides whether the picker opens now or after the
                    // permission prompt.
                    initPermissions();
                });
            } else {
                holder.remove_btn.setVisibility(View.VISIBLE);
                // The 640×640 thumbnail is decoded from disk each time the row is bound.
                holder.ivPhoto.setImageBitmap(Util.getImageThumbnail(_url, 640, 640));
                holder.ivPhoto.setOnClickListener(view -> OpenImageView(photoPaths, position));
                holder.remove_btn.setOnClickListener(view -> {
                    // Removal is by path value, so each list drops its first matching entry and
                    // the sentinel stays last.
                    photoPaths.remove(_url);
                    photourls.remove(_url);
                    photoAdapter.notifyDataSetChanged();
                });
            }

            return convertView;
        }

        private class ViewHolder {
            ImageView remove_btn;
            SyncScaleImageView ivPhoto;
        }
    }

    @Override
    public void onResume() {
        super.onResume();
        // Posted to the view's queue so the spinner is turned on after the layout is ready rather
        // than during onResume.
        mSwipeRefreshLayout.post(() -> mSwipeRefreshLayout.setRefreshing(true));
        onRefresh();
        // Paired with MobclickAgent.onPause in onPause for Umeng session tracking.
        MobclickAgent.onResume(this);
    }

    @Override
    public void onPause() {
        super.onPause();
        MobclickAgent.onPause(this);
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
    }

    @Override
    public void onRefresh() {
        // The three requests are started one after another without waiting on each other, so their
        // callbacks can arrive in any order.
        getBanner();
        getData();
        getZixunUserInfo();
    }
}
