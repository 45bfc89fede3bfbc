/*
 * Shows a paged, pull-to-refresh list of Zhuanjia records from NetworkController.getZhuanjiaLists,
 * filtered by a class id picked in a popup and by a query string taken from the intent. onCreate
 * sets up the XListView and loads page 1. onRefresh resets the page to 1 and onLoadMore advances
 * it; both call getData, whose callback either replaces or extends ZhuanjiaLists and notifies
 * DataAdapter. The search menu item fetches the class list first and builds the popup only in that
 * callback, so ZhuanjiaClassLists is already set when the popup reads it. Each row links to
 * ZhuanjiaInfoActivity or a web page and has a collection button that reloads the list on success.
 */
package com.velvinex.earuser;

import android.annotation.SuppressLint;
import android.content.Intent;
import android.graphics.drawable.Drawable;
import android.os.Bundle;
import android.text.Html;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.Menu;
import android.view.MenuItem;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.PopupWindow;
import android.widget.TextView;

import com.velvinex.earuser.controller.NetworkController;
import com.velvinex.earuser.model.BaseResponse;
import com.velvinex.earuser.model.Zhuanjia;
import com.velvinex.earuser.model.ZhuanjiaClass;
import com.velvinex.earuser.network.TaskResult;
import com.velvinex.earuser.utils.TimeUtils;
import com.velvinex.earuser.utils.ToastUtils;
import com.velvinex.earuser.view.MyListView;
import com.velvinex.earuser.view.SyncScaleImageView;
import com.velvinex.earuser.view.xlistview.XListView;

import java.util.ArrayList;

public class ZhuanjiaListsActivity extends BaseNewActivity implements XListView.IXListViewListener {

    /**
     * Holds the most recently created instance so ZhuanjiaYuyueOkActivity can finish this screen
     * once a booking completes. It is set in onCreate and cleared when that instance is destroyed.
     */
    private static ZhuanjiaListsActivity instance;

    /**
     * Page number sent with each list request; starts at 1, and getData's callback tests page == 1
     * to choose between replacing and appending rows.
     */
    private int page = 1;
    /**
     * Rows bound by DataAdapter; getData's callback swaps in a new list on page 1 and appends to
     * it on later pages.
     */
    private ArrayList<Zhuanjia> ZhuanjiaLists;
    /**
     * Set only in getClassData's callback; ClassAdapter and the popup's item click handler read
     * it.
     */
    private ArrayList<ZhuanjiaClass> ZhuanjiaClassLists;
    private XListView listView;
    private DataAdapter adapter;
    /**
     * Kept as a field so both the background tap and the item click handler can dismiss the open
     * popup.
     */
    private PopupWindow popupWindow;

    /**
     * Class filter sent with every list request; 0 until a class is picked, then kept for all
     * later refreshes and pages.
     */
    private int class_id = 0;
    /**
     * Replaced in onCreate by the "query" extra, which getStringExtra returns as null when the
     * caller did not set it; that value goes to every request unchanged.
     */
    private String query = "";

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_zhuanjialists);
        instance = this;

        initTopBar("选择专家");

        query = getIntent().getStringExtra("query");

        ZhuanjiaLists = new ArrayList<Zhuanjia>();
        // 页面控件初始化
        listView = (XListView) findViewById(R.id.pull_refresh_list);
        // These flags let the XListView call onRefresh and onLoadMore on the listener registered
        // below.
        listView.setPullRefreshEnable(true);
        listView.setPullLoadEnable(true);
        listView.setAutoLoadEnable(true);
        listView.setXListViewListener(this);
        // The AdapterView shows this view instead of the list while the adapter reports zero rows.
        listView.setEmptyView(findViewById(R.id.empty));
        adapter = new DataAdapter();
        listView.setAdapter(adapter);

        // 数据初始化
        page = 1;
        // The loading dialog is dismissed in getData's callback on both success and failure.
        showProgressDialog("载入中 ...");
        getData();
    }

    private void getData() {
        NetworkController.getZhuanjiaLists(this, new CallBack() {
            @Override
            public void callback(TaskResult result) {
                // Each response, good or failed, ends both the refresh and load-more indicators so
                // the list can take the next gesture.
                dismissProgressDialog();
                listView.stopRefresh();
                listView.stopLoadMore();
                listView.setRefreshTime(TimeUtils.getShowTime(System.currentTimeMillis()));

                // When the request fails, the list already shown is left as it is, and a next page
                // that failed is asked for again.
                if (result == null || result.retObj == null) {
                    // Example: loading page 3 fails, page drops back to 2, so the next onLoadMore
                    // asks for page 3 again; page 1 is never lowered.
                    if (page > 1) {
                        page--;
                    }
                    showToast(getString(R.string.networkerror));
                    return;
                }
                // Unchecked cast; an empty page appends nothing but still notifies the adapter.
                ArrayList<Zhuanjia> newZhuanjiaLists = (ArrayList<Zhuanjia>) result.retObj;
                // Page 1 replaces the rows, so a refresh does not add them twice; later pages are
                // appended.
                if (page == 1) {
                    ZhuanjiaLists = new ArrayList<Zhuanjia>();
                }
                ZhuanjiaLists.addAll(newZhuanjiaLists);
                adapter.notifyDataSetChanged();
            }
        }, page, class_id, query);
    }

    /**
     * Runs each time the search item is chosen; on failure only a toast is shown and no popup
     * opens.
     */
    private void getClassData() {
        NetworkController.getZhuanjiaClassLists(this, new CallBack() {
            @Override
            public void callback(TaskResult result) {
                if (result == null || result.retObj == null) {
                    showToast(getString(R.string.networkerror));
                    return;
                }
                ArrayList<ZhuanjiaClass> newZhuanjiaClassLists = (ArrayList<ZhuanjiaClass>) result.retObj;
                // A new list each time, so opening the search again does not pile duplicate
                // classes onto the old ones.
                ZhuanjiaClassLists = new ArrayList<ZhuanjiaClass>();
                ZhuanjiaClassLists.addAll(newZhuanjiaClassLists);
                OpenSearchPlan();
            }
        });
    }

    /**
     * Builds a full-screen popup over the list; tapping the bg view closes it, and picking a class
     * sets class_id, reloads from page 1 and closes it.
     */
    private void OpenSearchPlan() {
        View pop_view = LayoutInflater.from(this).inflate(R.layout.view_zhuanjia_search, null);
        View bg = pop_view.findViewById(R.id.bg);
        bg.setOnClickListener((v) -> {
            if (popupWindow != null && popupWindow.isShowing()) {
                popupWindow.dismiss();
            }
        });
        MyListView listview = (MyListView) pop_view.findViewById(R.id.listview);
        ClassAdapter mClassAdapter = new ClassAdapter();
        listview.setAdapter(mClassAdapter);
        listview.setOnItemClickListener((parent, view, position, id) -> {
            // The list position indexes ZhuanjiaClassLists directly, because ClassAdapter is
            // backed by that same list.
            ZhuanjiaClass mZhuanjiaClass = ZhuanjiaClassLists.get(position);
            if (mZhuanjiaClass != null) {
                // The new class_id applies to this refresh and to every later page request.
                class_id = mZhuanjiaClass.getId();
                onRefresh();
            }
            if (popupWindow != null && popupWindow.isShowing()) {
                popupWindow.dismiss();
            }
        });
        // The last argument makes the popup focusable, so it takes input ahead of the activity.
        popupWindow = new PopupWindow(pop_view, ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT, true);
        popupWindow.setAnimationStyle(R.style.popupwindow1);
        popupWindow.showAtLocation(listView, Gravity.CENTER, 0, 0);
    }

    @Override
    public void onRefresh() {
        page = 1;
        // The rows stay until page 1 arrives; getData's callback swaps in a new list then and
        // calls notifyDataSetChanged.
        getData();
    }

    @Override
    public void onLoadMore() {
        // Advanced before the request; getData's failure branch steps it back.
        page++;
        getData();
    }

    @Override
    public boolean onCreateOptionsMenu(Menu menu) {
        // Inflate the menu; this adds items to the action bar if it is present.
        getMenuInflater().inflate(R.menu.zhuanjialists, menu);
        return true;
    }

    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        int id = item.getItemId();
        // Returning true below marks the search and home items as handled; other ids go to the
        // superclass.
        if (id == R.id.search) {
            getClassData();
        } else if (id == android.R.id.home) {
            finish();
        } else {
            return super.onOptionsItemSelected(item);
        }
        return true;
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        // Cleared only when this is the stored instance, so destroying an older instance keeps the
        // reference to a newer one.
        if (instance == this) {
            instance = null;
        }
    }

    public static ZhuanjiaListsActivity getInstance() {
        return instance;
    }

    private class DataAdapter extends BaseAdapter {

        @Override
        public int getCount() {
            return ZhuanjiaLists != null ? ZhuanjiaLists.size() : 0;
        }

        @Override
        public Object getItem(int position) {
            return ZhuanjiaLists != null ? ZhuanjiaLists.get(position) : null;
        }

        @Override
        public long getItemId(int position) {
            // The position doubles as the id; rows have no stable ids.
            return position;
        }

        @SuppressLint("DefaultLocale")
        @Override
        public View getView(int position, View convertView, ViewGroup parent) {
            // getView is only asked for positions below getCount, which is 0 while ZhuanjiaLists
            // is null, so no null check is needed here.
            final Zhuanjia mZhuanjia = ZhuanjiaLists.get(position);
            ViewHolder holder;
            // A recycled row reuses the holder kept in its tag, skipping inflation and the
            // findViewById lookups.
            if (convertView == null) {
                convertView = LayoutInflater.from(ZhuanjiaListsActivity.this).inflate(R.layout.view_item_zhuanjia, null);
                holder = new ViewHolder();
                holder.thumb = (SyncScaleImageView) convertView.findViewById(R.id.thumb);
                holder.truename = (TextView) convertView.findViewById(R.id.truename);
                holder.grade = (TextView) convertView.findViewById(R.id.grade);
                holder.brief = (TextView) convertView.findViewById(R.id.brief);
                holder.btn1 = (TextView) convertView.findViewById(R.id.btn1);
                holder.btn2 = (TextView) convertView.findViewById(R.id.btn2);
                holder.collection = (TextView) convertView.findViewById(R.id.collection);
                holder.ordercount = (TextView) convertView.findViewById(R.id.ordercount);
                convertView.setTag(holder);
            } else {
                holder = (ViewHolder) convertView.getTag();
            }
            holder.thumb.loadImageFromURL(mZhuanjia.getThumb_url(), R.mipmap.defaultimg);
            holder.truename.setText(mZhuanjia.getTruename());
            // grade and brief go through Html.fromHtml, so markup in them is rendered rather than
            // shown as text.
            holder.grade.setText(Html.fromHtml(mZhuanjia.getGrade()));
            holder.brief.setText(Html.fromHtml(mZhuanjia.getBrief()));
            // Example: an ordercount of 5 is written into the text through %d as 5.
            holder.ordercount.setText(Html.fromHtml(String.format("已预订%d次", mZhuanjia.getOrdercount())));
            // Listeners are set on every bind because a recycled row would otherwise keep the
            // handlers of the Zhuanjia it showed before.
            holder.btn1.setOnClickListener((v) -> {
                // A user id above 0 counts as logged in; otherwise LoginActivity opens and no
                // Zhuanjia id is passed.
                if (EarApplication.getInstance().getUserid() > 0) {
                    Intent intent = new Intent(ZhuanjiaListsActivity.this,
                            ZhuanjiaInfoActivity.class);
                    intent.putExtra("zhuanjia_id", mZhuanjia.getId());
                    startActivity(intent);
                } else {
                    Intent intent = new Intent(ZhuanjiaListsActivity.this,
                            LoginActivity.class);
                    startActivity(intent);
                }
            });
            holder.btn2.setOnClickListener((v) -> {
                Intent intent = new Intent(ZhuanjiaListsActivity.this,
                        WebviewActivity.class);
                intent.putExtra("title", "专家详情");
                // The page address ends with this row's Zhuanjia id.
                intent.putExtra("url", "http://api.clinic.example/wap/index/zhuanjiainfo/from/videoorder/zhuanjia_id/" + mZhuanjia.getId());
                startActivity(intent);
            });
            // Both icons are loaded and sized on every bind; bounds are needed because
            // setCompoundDrawables, unlike its WithIntrinsicBounds variant, draws nothing for a
            // drawable without them.
            Drawable collectedIcon = getResources().getDrawable(
                    R.mipmap.recommend_favor_state2_bg);
            collectedIcon.setBounds(0, 0, collectedIcon.getMinimumWidth(),
                    collectedIcon.getMinimumHeight());
            Drawable plainIcon = getResources().getDrawable(
                    R.mipmap.recommend_favor_bg);
            plainIcon.setBounds(0, 0, plainIcon.getMinimumWidth(),
                    plainIcon.getMinimumHeight());
            // Only is_collect == 1 shows the collected icon; any other value shows the plain one.
            if (mZhuanjia.getIs_collect() == 1) {
                holder.collection.setCompoundDrawables(collectedIcon, null, null,
                        null);
            } else {
                holder.collection.setCompoundDrawables(plainIcon, null, null,
                        null);
            }
            holder.collection.setText(String.valueOf(mZhuanjia.getCollect_num()));
            holder.collection.setOnClickListener((v) -> {
                // On success the list reloads from page 1, so the icon and collect_num shown come
                // back from the server.
                NetworkController.AddMyDoctor(ZhuanjiaListsActivity.this, mZhuanjia.getId(), new CallBack() {

                    @Override
                    public void callback(TaskResult result) {
                        if (result != null && result.retObj != null) {
                            BaseResponse response = (BaseResponse) result.retObj;
                            if (response.getCode()) {
                                ToastUtils.success(getApplicationContext(), response.getMsg());
                                onRefresh();
                            } else {
                                ToastUtils.error(getApplicationContext(), response.getMsg());
                            }
                        } else {
                            ToastUtils.error(getApplicationContext(), getString(R.string.networkerror));
                        }
                    }
                });
            });
            return convertView;
        }

        private class ViewHolder {
            public SyncScaleImageView thumb;
            private TextView truename;
            private TextView grade;
            private TextView brief;
            private TextView btn1;
            private TextView btn2;
            private TextView collection;
            private TextView ordercount;
        }

    }

    private class ClassAdapter extends BaseAdapter {

        @Override
        public int getCount() {
            return ZhuanjiaClassLists != null ? ZhuanjiaClassLists.size() : 0;
        }

        @Override
        public Object getItem(int position) {
            return ZhuanjiaClassLists != null ? ZhuanjiaClassLists.get(position) : null;
        }

        @Override
        public long getItemId(int position) {
            return position;
        }

        @Override
        public View getView(int position, View convertView, ViewGroup parent) {
            final ZhuanjiaClass mZhuanjiaClass = ZhuanjiaClassLists.get(position);
            ViewHolder holder;
            if (convertView == null) {
                convertView = LayoutInflater.from(ZhuanjiaListsActivity.this).inflate(R.layout.view_item_zhuanjiasearch, null);
                holder = new ViewHolder();
                holder.name = (TextView) convertView.findViewById(R.id.name);
                convertView.setTag(holder);
            } else {
                holder = (ViewHolder) convertView.getTag();
            }
            holder.name.setText(mZhuanjiaClass.getName());
            return convertView;
        }

        private class ViewHolder {
            private TextView name;
        }

    }
}
