/*
 * Shows one news category as a paged XListView. A support-library Fragment is built by newInstance
 * with the category id, name and thumb in its arguments. onCreateView reads the id, sets up the
 * list and loads page 1 once; pull-to-refresh resets to page 1 with an empty list, and load-more
 * asks for the next page. Each reply appends its items and turns load-more on only when that page
 * held at least 10. Tapping a row opens that item's url in WebviewActivity, titled with the item's
 * title.
 */
package com.velvinex.earuser.fragment;

import android.app.ProgressDialog;
import android.content.Intent;
import android.os.Bundle;
import android.support.annotation.Nullable;
import android.support.v4.app.Fragment;
import android.text.Html;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.BaseAdapter;
import android.widget.TextView;

import com.umeng.analytics.MobclickAgent;
import com.velvinex.earuser.R;
import com.velvinex.earuser.WebviewActivity;
import com.velvinex.earuser.controller.NetworkController;
import com.velvinex.earuser.model.News;
import com.velvinex.earuser.utils.TimeUtils;
import com.velvinex.earuser.view.SyncScaleImageView;
import com.velvinex.earuser.view.xlistview.XListView;

import java.util.ArrayList;

public class NewsFragment extends Fragment implements XListView.IXListViewListener, AdapterView.OnItemClickListener {

    private ArrayList<News> NewsLists;
    private ProgressDialog progressDialog;
    private XListView listView;
    private DataAdapter mDataAdapter;
    /**
     * Current page number, reset to 1 by onRefresh and raised by onLoadMore.
     */
    private int page;
    private int category_id;
    private String category_thumb;
    private SyncScaleImageView banner;

    public NewsFragment() {
    }

    public static NewsFragment newInstance(int category_id, String category_name, String category_thumb) {
        NewsFragment fragment = new NewsFragment();
        Bundle args = new Bundle();
        args.putInt("category_id", category_id);
        args.putString("category_name", category_name);
        args.putString("category_thumb", category_thumb);
        fragment.setArguments(args);
        return fragment;
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
    }

    @Override
    public View onCreateView(LayoutInflater inflater, @Nullable ViewGroup container,
                             @Nullable Bundle savedInstanceState) {
        View view = inflater.inflate(R.layout.activity_news, container, false);

        NewsLists = new ArrayList<>();

        // getArguments() must be non-null here, which holds when the fragment was made through
        // newInstance; otherwise this throws NullPointerException.
        category_id = getArguments().getInt("category_id");
        category_thumb = getArguments().getString("category_thumb");

        listView = view.findViewById(R.id.pull_refresh_list);
        listView.setPullRefreshEnable(true);
        // Load-more starts off; the first reply turns it on or leaves it off, depending on how
        // many items came back.
        listView.setPullLoadEnable(false);
        listView.setAutoLoadEnable(false);
        listView.setXListViewListener(this);
        listView.setOnItemClickListener(this);
        listView.setEmptyView(view.findViewById(R.id.empty));

        mDataAdapter = new DataAdapter();
        listView.setAdapter(mDataAdapter);
        page = 1;
        // The first load happens here rather than in onResume, which only reports to analytics, so
        // resuming the fragment does not reload the list.
        getData();
        return view;
    }

    @Override
    public void onRefresh() {
        // A refresh always starts again from the first page with an empty list, cleared on screen
        // before the reply arrives.
        page = 1;
        NewsLists = new ArrayList<>();
        mDataAdapter.notifyDataSetChanged();
        getData();
    }

    @Override
    public void onLoadMore() {
        page = page + 1;
        getData();
    }

    private void getData() {
        NetworkController.getNewsPage(this.getActivity(), category_id, page, taskResult -> {
            // Does nothing while no dialog has been shown.
            dismissProgressDialog();
            listView.stopRefresh();
            listView.stopLoadMore();
            listView.setRefreshTime(TimeUtils.getShowTime(System.currentTimeMillis()));
            if (taskResult != null && taskResult.retObj != null) {
                @SuppressWarnings("unchecked")
                ArrayList<News> newNewsLists = (ArrayList<News>) taskResult.retObj;
                NewsLists.addAll(newNewsLists);
                mDataAdapter.notifyDataSetChanged();
                // A page of 10 or more items turns on load-more and auto-load; a page of 7, for
                // example, turns both off, so no further page is requested.
                if (newNewsLists.size() >= 10) {
                    listView.setPullLoadEnable(true);
                    listView.setAutoLoadEnable(true);
                } else {
                    listView.setPullLoadEnable(false);
                    listView.setAutoLoadEnable(false);
                }
            } else if (page > 1) {
                // the failed page is asked for again by the next load-more
                page = page - 1;
            }
        });
    }


    @Override
    public void onResume() {
        super.onResume();
        MobclickAgent.onResume(getActivity());
    }

    @Override
    public void onPause() {
        super.onPause();
        MobclickAgent.onPause(getActivity());
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
    }

    /**
     * The dialog cannot be closed by touching outside it; dismissProgressDialog closes it.
     */
    protected void showProgressDialog(String text) {
        progressDialog = new ProgressDialog(getActivity());
        progressDialog.setMessage(text);
        progressDialog.setCanceledOnTouchOutside(false);
        progressDialog.show();
    }

    protected void dismissProgressDialog() {
        if (progressDialog != null)
            progressDialog.dismiss();
    }

    /**
     * The list index is position - 1, one less than the clicked row. An out-of-range index is
     * caught and nothing opens.
     */
    @Override
    public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
        try {
            News mNews = NewsLists.get(position - 1);
            Intent intent = new Intent(getActivity(), WebviewActivity.class);
            intent.putExtra("title", mNews.getTitle());
            intent.putExtra("url", mNews.getUrl());
            startActivity(intent);
        } catch (Exception e) {
        }

    }

    /**
     * Reads the NewsLists field on every call, so swapping that list in onRefresh is immediately
     * reflected after notifyDataSetChanged.
     */
    private class DataAdapter extends BaseAdapter {

        @Override
        public int getCount() {
            return NewsLists != null ? NewsLists.size() : 0;
        }

        @Override
        public Object getItem(int position) {
            return NewsLists != null ? NewsLists.get(position) : null;
        }

        @Override
        public long getItemId(int position) {
            return position;
        }

        @Override
        public View getView(int position, View convertView, ViewGroup parent) {

            News mNews = NewsLists.get(position);

            // A new row is inflated only when there is no view to recycle; its ViewHolder travels
            // as the view's tag.
            if (convertView == null) {

                convertView = LayoutInflater.from(getActivity()).inflate(R.layout.view_item_news, null);

                ViewHolder holder = new ViewHolder();
                holder.title = convertView.findViewById(R.id.title);
                holder.content = convertView.findViewById(R.id.content);
                holder.addtime = convertView.findViewById(R.id.addtime);
                holder.thumb = convertView.findViewById(R.id.thumb);
                convertView.setTag(holder);
            }

            ViewHolder holder = (ViewHolder) convertView.getTag();
            holder.title.setText(mNews.getTitle());
            // The description is parsed as HTML, while the title and add time are set as plain
            // text.
            holder.content.setText(Html.fromHtml(mNews.getDesc()));
            holder.addtime.setText(mNews.getAddtime());
            // The thumbnail is requested again on every bind, including when a recycled row is
            // shown again.
            holder.thumb.loadImageFromURL(mNews.getThumb());
            return convertView;
        }


        private class ViewHolder {
            public TextView title;
            public TextView content;
            private TextView addtime;
            private SyncScaleImageView thumb;

        }
    }


}
