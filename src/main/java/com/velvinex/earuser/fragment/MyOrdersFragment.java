/*
 * Lists the user's orders in a pull-to-refresh XListView. Each row shows the order number, doctor,
 * video time, status and submit time, with buttons for the order detail and for the video chat.
 * Every onResume calls onRefresh, which shows a modal progress dialog, swaps OrderLists for an
 * empty list and asks NetworkController.getOrderLists for the current page. The reply dismisses
 * the dialog, stops the list's refresh and load-more indicators and appends the results.
 * DataAdapter reads the OrderLists field on every call, so replacing that field and calling
 * notifyDataSetChanged is how the shown rows are cleared.
 */
package com.velvinex.earuser.fragment;

import android.app.Fragment;
import android.app.ProgressDialog;
import android.content.Context;
import android.content.Intent;
import android.graphics.Color;
import android.os.Bundle;
import android.support.annotation.Nullable;
import android.text.Html;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.inputmethod.InputMethodManager;
import android.widget.BaseAdapter;
import android.widget.TextView;

import com.umeng.analytics.MobclickAgent;
import com.velvinex.earuser.MainActivity;
import com.velvinex.earuser.OrderInfoActivity;
import com.velvinex.earuser.R;
import com.velvinex.earuser.VideoChatViewActivity;
import com.velvinex.earuser.controller.NetworkController;
import com.velvinex.earuser.model.Order;
import com.velvinex.earuser.utils.TimeUtils;
import com.velvinex.earuser.view.xlistview.XListView;

import java.util.ArrayList;

public class MyOrdersFragment extends Fragment implements XListView.IXListViewListener {

    /**
     * Replaced rather than cleared on refresh; the adapter always reads whatever this field holds.
     */
    private ArrayList<Order> OrderLists;
    private ProgressDialog progressDialog;
    private XListView listView;
    private DataAdapter adapter;
    /**
     * Page number sent to getOrderLists, starting at 1 and raised by one on each onLoadMore.
     */
    private int page;

    public MyOrdersFragment() {
    }

    public static MyOrdersFragment newInstance() {
        MyOrdersFragment fragment = new MyOrdersFragment();
        Bundle args = new Bundle();
        args.putString("agrs1", "订单");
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
        View view = inflater.inflate(R.layout.activity_myorder, container, false);
        MainActivity.getInstent().settoolbartitle("订单");
        MainActivity.getInstent().settoobarvisiable(true);
        MainActivity.getInstent().toolbar.setBackgroundColor(Color.parseColor("#FFFFFF"));

        // Set before the adapter is attached, so getCount sees an empty list instead of null.
        page = 1;
        OrderLists = new ArrayList<>();

        listView = view.findViewById(R.id.pull_refresh_list);
        // Pull-to-refresh is on, while load-more and auto-load start off.
        listView.setPullRefreshEnable(true);
        listView.setPullLoadEnable(false);
        listView.setAutoLoadEnable(false);
        listView.setXListViewListener(this);
        // The view with id empty is shown in place of the list whenever the adapter's count is 0.
        listView.setEmptyView(view.findViewById(R.id.empty));
        adapter = new DataAdapter();
        listView.setAdapter(adapter);
        return view;
    }

    @Override
    public void onRefresh() {
        showProgressDialog("载入中 ...");
        // Old rows disappear as soon as notifyDataSetChanged runs, while the request is still
        // pending.
        OrderLists = new ArrayList<Order>();
        adapter.notifyDataSetChanged();
        getData();
    }

    @Override
    public void onLoadMore() {
        // The page is raised before the request, so getData sends the next page number.
        page = page + 1;
        getData();
    }

    private void getData() {
        // A reply fills the list that was shown when it was asked for, so overlapping refreshes
        // do not show each order twice.
        ArrayList<Order> lists = OrderLists;
        NetworkController.getOrderLists(this.getActivity(), taskResult -> {
            // The dialog and both list indicators are closed on every reply, including a null
            // result, so a failed request does not leave them showing.
            dismissProgressDialog();

            listView.stopRefresh();
            listView.stopLoadMore();
            // The refresh-time label shows the time of this reply, formatted by
            // TimeUtils.getShowTime.
            listView.setRefreshTime(TimeUtils.getShowTime(System.currentTimeMillis()));
            if (taskResult != null && taskResult.retObj != null) {
                // A non-null retObj must be an ArrayList of Order; any other type throws
                // ClassCastException on this cast.
                @SuppressWarnings("unchecked")
                ArrayList<Order> newOrderLists = (ArrayList<Order>) taskResult.retObj;
                lists.addAll(newOrderLists);
                adapter.notifyDataSetChanged();

            }
        }, page);
    }

    @Override
    public void onResume() {
        super.onResume();
        onRefresh();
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
     * Each call dismisses the dialog shown before and creates a new one in the field.
     */
    protected void showProgressDialog(String text) {
        dismissProgressDialog();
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
     * Hides the soft keyboard for v's window when an input method is active. The assert is checked
     * only when assertions are enabled; otherwise a null manager throws NullPointerException at
     * isActive, and the catch swallows it along with any other failure.
     */
    protected void HideKeyboard(View v) {
        try {
            InputMethodManager imm = (InputMethodManager) v.getContext()
                    .getSystemService(Context.INPUT_METHOD_SERVICE);
            assert imm != null;
            if (imm.isActive()) {
                imm.hideSoftInputFromWindow(v.getApplicationWindowToken(), 0);
            }
        } catch (Exception e) {
        }

    }


    /**
     * The row position is used directly as the list index and as the item id.
     */
    private class DataAdapter extends BaseAdapter {

        @Override
        public int getCount() {
            return OrderLists != null ? OrderLists.size() : 0;
        }

        @Override
        public Object getItem(int position) {
            return OrderLists != null ? OrderLists.get(position) : null;
        }

        @Override
        public long getItemId(int position) {
            return position;
        }

        @Override
        public View getView(int position, View convertView, ViewGroup parent) {

            Order mOrder = OrderLists.get(position);

            // A new row is inflated only when there is no recycled view; its ViewHolder is stored
            // as the tag, so a reused view skips the findViewById calls.
            if (convertView == null) {

                convertView = LayoutInflater.from(getActivity()).inflate(R.layout.view_item_order, null);

                ViewHolder holder = new ViewHolder();
                holder.sn = convertView.findViewById(R.id.sn);
                holder.yishengxingming = convertView.findViewById(R.id.yishengxingming);
                holder.huanzhexingming = convertView.findViewById(R.id.huanzhexingming);
                holder.dingdanzhuangtai = convertView.findViewById(R.id.dingdanzhuangtai);
                holder.tijiaoshijian = convertView.findViewById(R.id.tijiaoshijian);
                holder.btn1 = convertView.findViewById(R.id.btn1);
                holder.btn2 = convertView.findViewById(R.id.btn2);
                convertView.setTag(holder);
            }

            ViewHolder holder = (ViewHolder) convertView.getTag();
            // Where the whole label is formatted first, Html.fromHtml parses label and value
            // together. For video_time and create_time only the value is parsed, and String.format
            // then turns the Spanned into plain text, dropping any styling.
            holder.sn.setText(Html.fromHtml(String.format("预约编号：%s", mOrder.getSn())));
            holder.yishengxingming.setText(Html.fromHtml("预约专家：" + mOrder.getTruename()));
            holder.huanzhexingming.setText(String.format("视频时间：%s", Html.fromHtml(String.valueOf(mOrder.getVideo_time()))));
            holder.dingdanzhuangtai.setText(Html.fromHtml(String.format("订单状态：%s", mOrder.getStatus())));
            holder.tijiaoshijian.setText(String.format("提交时间：%s", Html.fromHtml(String.valueOf(mOrder.getCreate_time()))));


            // Listeners are reattached on every bind, so a recycled row's buttons act on the order
            // it now shows, not the one it first held.
            holder.btn1.setOnClickListener(view -> {
                Intent intent = new Intent(getActivity(), OrderInfoActivity.class);
                intent.setFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP | Intent.FLAG_ACTIVITY_SINGLE_TOP);
                intent.putExtra("order_id", mOrder.getOrder_id());
                startActivity(intent);
            });

            holder.btn2.setOnClickListener(view -> {
                Intent intent = new Intent(getActivity(), VideoChatViewActivity.class);
                intent.setFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP | Intent.FLAG_ACTIVITY_SINGLE_TOP);
                intent.putExtra("order_id", mOrder.getOrder_id());
                startActivity(intent);
            });


            // Only the value 1 shows the video button; 0, 2 or any other value hides it. Both
            // branches set the visibility so a recycled row does not keep its previous state.
            if (mOrder.getCanentervideo() == 1) {
                holder.btn2.setVisibility(View.VISIBLE);
            } else {
                holder.btn2.setVisibility(View.GONE);
            }


            return convertView;
        }


        private class ViewHolder {
            private TextView sn;
            private TextView yishengxingming;
            private TextView huanzhexingming;
            private TextView dingdanzhuangtai;
            private TextView tijiaoshijian;
            private TextView btn1;
            private TextView btn2;
        }
    }


}
