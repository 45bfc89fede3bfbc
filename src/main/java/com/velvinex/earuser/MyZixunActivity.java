/*
 * Lists the user's consultations page by page from NetworkController.getMyZixunLists and opens
 * each one's detail page in WebviewActivity. The fetch, the pull-refresh and load-more handlers
 * and the adapter share the page counter and MyZixunLists. A refresh resets the page to 1 and
 * swaps in a new list, load-more advances the page, and every reply appends to the list that was
 * current when it was requested. The adapter always reads the field, so only the newest list is
 * drawn.
 */
package com.velvinex.earuser;

import android.content.Intent;
import android.os.Bundle;
import android.text.Html;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.TextView;

import com.velvinex.earuser.controller.NetworkController;
import com.velvinex.earuser.model.MyZixun;
import com.velvinex.earuser.utils.TimeUtils;
import com.velvinex.earuser.view.xlistview.XListView;

import java.util.ArrayList;

public class MyZixunActivity extends BaseNewActivity implements XListView.IXListViewListener {

    /**
     * Backing data for DataAdapter; on refresh it is replaced rather than cleared.
     */
    private ArrayList<MyZixun> MyZixunLists;
    private XListView listView;
    /**
     * Next page number to request, starting at 1.
     */
    private int page = 1;
    private DataAdapter adapter;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_messagelists);
        initTopBar("我的咨询");
        MyZixunLists = new ArrayList<MyZixun>();
        listView = (XListView) findViewById(R.id.pull_refresh_list);
        listView.setPullRefreshEnable(true);
        // Only pull-to-refresh is enabled, so onLoadMore is not triggered while load-more stays
        // off.
        listView.setPullLoadEnable(false);
        listView.setAutoLoadEnable(false);
        listView.setXListViewListener(this);
        // The empty view shows while the adapter count is 0, for example between a refresh
        // clearing the list and the arrival of its reply.
        listView.setEmptyView(findViewById(R.id.empty));
        adapter = new DataAdapter();
        listView.setAdapter(adapter);

        listView.setOnItemClickListener((parent, view, position, id) -> {
            // the list has a header row, so positions are shifted by one
            int index = position - 1;
            final MyZixun mMyZixun = MyZixunLists.get(index);

            Intent intent = new Intent(MyZixunActivity.this, WebviewActivity.class);
            intent.putExtra("title", "咨询详情");
            intent.putExtra("url", "http://api.service.example/wap/index/zixuninfo/id/" + mMyZixun.getId());
            startActivity(intent);
        });

        page = 1;
        getData();
    }

    private void getData()
    {
        // A reply fills the list that was shown when it was asked for, so a refresh that overlaps
        // an earlier one does not add page 1 twice.
        ArrayList<MyZixun> lists = MyZixunLists;
        NetworkController.getMyZixunLists(this, taskResult -> {
            dismissProgressDialog();
            // Both indicators are stopped because the reply may answer either a refresh or a
            // load-more.
            listView.stopRefresh();
            listView.stopLoadMore();
            listView.setRefreshTime(TimeUtils.getShowTime(System.currentTimeMillis()));
            if (taskResult != null && taskResult.retObj != null) {
                ArrayList<MyZixun> newMyZixunLists = (ArrayList<MyZixun>) taskResult.retObj;
                lists.addAll(newMyZixunLists);
                adapter.notifyDataSetChanged();
            }
            else
            {
                // On failure the list and the page counter are left as they are.
                showToast(getString(R.string.networkerror));
            }
        }, page);
    }

    @Override
    public void onRefresh() {
        page = 1;
        MyZixunLists = new ArrayList<MyZixun>();
        // Redraws with the new empty list before the request, so the old rows vanish at once.
        adapter.notifyDataSetChanged();
        getData();

    }

    @Override
    public void onLoadMore() {
        // The page is advanced before the request; for example, after pages 1 and 2 have loaded,
        // the next call asks for page 3.
        page++;
        getData();
    }

    private class DataAdapter extends BaseAdapter {

        private class ViewHolder {
            private TextView title;
            private TextView status;
            private TextView content;
            private TextView createtime;
            private TextView btn1;
            private TextView btn2;
        }

        @Override
        public int getCount() {
            // Returns 0 rather than failing if the list was never created.
            return MyZixunLists != null ? MyZixunLists.size() : 0;
        }

        @Override
        public Object getItem(int position) {
            return MyZixunLists != null ? MyZixunLists.get(position) : null;
        }

        @Override
        public long getItemId(int position) {
            return position;
        }

        @Override
        public View getView(final int position, View convertView, ViewGroup parent) {
            final MyZixun mMyZixun = MyZixunLists.get(position);

            ViewHolder mHolder;
            // Rows are inflated once and then recycled; the holder kept in the tag avoids repeated
            // findViewById calls.
            if (convertView == null) {
                convertView = LayoutInflater.from(MyZixunActivity.this).inflate(R.layout.view_item_myzixun, null);
                mHolder = new ViewHolder();
                mHolder.title = (TextView) convertView.findViewById(R.id.title);
                mHolder.status = (TextView) convertView.findViewById(R.id.status);
                mHolder.content = (TextView) convertView.findViewById(R.id.content);
                mHolder.createtime = (TextView) convertView.findViewById(R.id.createtime);
                mHolder.btn1 = (TextView) convertView.findViewById(R.id.btn1);
                mHolder.btn2 = (TextView) convertView.findViewById(R.id.btn2);
                convertView.setTag(mHolder);
            } else {
                mHolder = (ViewHolder) convertView.getTag();
            }

            mHolder.title.setText(mMyZixun.getTitle());
            mHolder.status.setText(mMyZixun.getStatus());
            // Content and time strings are parsed as HTML so that tags in them render as
            // formatting.
            mHolder.content.setText(Html.fromHtml(mMyZixun.getContent()));
            mHolder.createtime.setText(Html.fromHtml(mMyZixun.getCreate_time()));

            // Opens the same detail page as tapping the row.
            mHolder.btn1.setOnClickListener(v -> {
                Intent intent = new Intent(MyZixunActivity.this, WebviewActivity.class);
                intent.putExtra("title", "咨询详情");
                intent.putExtra("url", "http://api.service.example/wap/index/zixuninfo/id/" + mMyZixun.getId());
                startActivity(intent);
            });

            mHolder.btn2.setOnClickListener(v -> {

            });

            return convertView;
        }

    }
}
