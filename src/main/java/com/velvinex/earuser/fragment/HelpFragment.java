/*
 * Shows a consultation screen with a banner gallery and a list of hot consultations, both filled
 * from one NetworkController.getOnlineConsultingIndexdata call. onCreateView wires the views and
 * calls onRefresh right away, and a swipe gesture repeats the load through the same getData path.
 * The network callback swaps in new BannerLists and OnlineconsultingLists objects, rebuilds the
 * AdGalleryHelper inside galleryContainer, and notifies DataAdapterRec. DataAdapterRec and the row
 * click listener both read the OnlineconsultingLists field at the time they run, so they always
 * use the same, newest list.
 */
package com.velvinex.earuser.fragment;

import android.app.Fragment;
import android.content.Intent;
import android.os.Bundle;
import android.support.annotation.Nullable;
import android.support.v4.widget.SwipeRefreshLayout;
import android.text.Html;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.RelativeLayout;
import android.widget.ScrollView;
import android.widget.TextView;

import com.umeng.analytics.MobclickAgent;
import com.velvinex.earuser.R;
import com.velvinex.earuser.WebviewActivity;
import com.velvinex.earuser.ZhuanjiaZixunListsActivity;
import com.velvinex.earuser.controller.NetworkController;
import com.velvinex.earuser.model.Banner;
import com.velvinex.earuser.model.Onlineconsulting;
import com.velvinex.earuser.model.OnlineconsultingIndex;
import com.velvinex.earuser.view.AdGalleryHelper;
import com.velvinex.earuser.view.MyListView;
import com.velvinex.earuser.view.SyncScaleImageView;

import java.util.ArrayList;

public class HelpFragment extends Fragment implements SwipeRefreshLayout.OnRefreshListener {

    private SwipeRefreshLayout mSwipeRefreshLayout;
    private DataAdapterRec mDataAdapterRec;
    private OnlineconsultingIndex mOnlineconsultingIndex;
    /**
     * Replaced by a new list on each successful load rather than cleared, so code that needs the
     * current rows must read this field, not keep an old reference.
     */
    private ArrayList<Onlineconsulting> OnlineconsultingLists;
    private RelativeLayout galleryContainer;
    /**
     * Null until the first load that has banners; it holds the gallery now shown in
     * galleryContainer so a later load can remove it before adding a new one.
     */
    private AdGalleryHelper mGalleryHelper;
    private ArrayList<Banner> BannerLists;
    private ScrollView ScrollView1;

    /**
     * Stores a title under the key "agrs1" in the arguments; nothing in this class reads it back.
     */
    public static HelpFragment newInstance() {
        HelpFragment fragment = new HelpFragment();
        Bundle args = new Bundle();
        args.putString("agrs1", "图文咨询");
        fragment.setArguments(args);
        return fragment;
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
    }

    @Nullable
    @Override
    public View onCreateView(LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {
        View view = inflater.inflate(R.layout.activity_zixunindex, container, false);
        getActivity().setTitle("图文咨询");
        ScrollView1 = (ScrollView) view.findViewById(R.id.ScrollView1);
        galleryContainer = (RelativeLayout) view.findViewById(R.id.xiangcetuji);

        final MyListView tuijianlists = (MyListView) view.findViewById(R.id.tuijianlists);
        TextView lijizixun = (TextView) view.findViewById(R.id.lijizixun);
        // Opens ZhuanjiaZixunListsActivity with no extras.
        lijizixun.setOnClickListener(v -> {
            Intent intent = new Intent(getActivity(), ZhuanjiaZixunListsActivity.class);
            startActivity(intent);
        });

        OnlineconsultingLists = new ArrayList<Onlineconsulting>();
        BannerLists = new ArrayList<Banner>();
        // The clicked position is used directly as an index into OnlineconsultingLists, the same
        // list DataAdapterRec draws its rows from.
        tuijianlists.setOnItemClickListener((parent, itemView, position, id) -> {
            Onlineconsulting mOnlineconsulting = OnlineconsultingLists.get(position);
            Intent intent = new Intent(getActivity(), WebviewActivity.class);
            intent.putExtra("title", mOnlineconsulting.getTitle());
            intent.putExtra("url", mOnlineconsulting.getDetaile_url());
            startActivity(intent);
        });
        mDataAdapterRec = new DataAdapterRec();
        tuijianlists.setAdapter(mDataAdapterRec);

        mSwipeRefreshLayout = (SwipeRefreshLayout) view.findViewById(R.id.mSwipeRefreshLayout);
        mSwipeRefreshLayout.setOnRefreshListener(this);
        mSwipeRefreshLayout.setSize(SwipeRefreshLayout.DEFAULT);
        // setRefreshing is posted to the view's queue so that it runs after the current layout
        // pass, while onRefresh starts the request at once.
        mSwipeRefreshLayout.post(() -> mSwipeRefreshLayout.setRefreshing(true));
        onRefresh();
        return view;
    }

    @Override
    public void onRefresh() {
        getData();

    }

    private void getData() {
        // The spinner is stopped before the result is checked, so it also stops when the result is
        // null or empty.
        NetworkController.getOnlineConsultingIndexdata(getActivity(), taskResult -> {
            mSwipeRefreshLayout.setRefreshing(false);
            if (taskResult == null || taskResult.retObj == null) {
                return;
            } else {
                // New lists are built even when the response has no banners or hot items; in that
                // case the list below ends up empty, but an earlier gallery stays in the container
                // because it is only replaced when banners exist.
                BannerLists = new ArrayList<Banner>();
                OnlineconsultingLists = new ArrayList<Onlineconsulting>();
                mOnlineconsultingIndex = (OnlineconsultingIndex) taskResult.retObj;
                if (mOnlineconsultingIndex != null) {
                    if (mOnlineconsultingIndex.getBanners() != null && mOnlineconsultingIndex.getBanners().size() > 0) {
                        BannerLists.addAll(mOnlineconsultingIndex.getBanners());
                        // The old gallery view is removed before the new one is added, so a reload
                        // never stacks two galleries in galleryContainer.
                        if (mGalleryHelper != null) {
                            galleryContainer.removeView(mGalleryHelper.getLayout());
                            mGalleryHelper = null;
                        }

                        if (galleryContainer != null) {
                            mGalleryHelper = new AdGalleryHelper(getActivity(), BannerLists, 5000);
                            galleryContainer.addView(mGalleryHelper.getLayout());
                            mGalleryHelper.startAutoSwitch();
                        }
                    }


                    if (mOnlineconsultingIndex.getHotconsultings() != null && mOnlineconsultingIndex.getHotconsultings().size() > 0) {
                        OnlineconsultingLists.addAll(mOnlineconsultingIndex.getHotconsultings());
                    }
                    // Runs whether or not hot items arrived, so an empty response clears the rows
                    // that were shown before.
                    mDataAdapterRec.notifyDataSetChanged();
                }
            }
        });
        // These steps run as soon as the request is sent, not when data arrives; they scroll to
        // the top and give galleryContainer focus.
        ScrollView1.scrollTo(0, 0);
        galleryContainer.setFocusable(true);
        galleryContainer.setFocusableInTouchMode(true);
        galleryContainer.requestFocus();
    }

    private class DataAdapterRec extends BaseAdapter {


        @Override
        public int getCount() {
            // Returns 0 when the list is null, so the list view shows no rows before the first
            // load.
            return OnlineconsultingLists != null ? OnlineconsultingLists.size() : 0;
        }

        @Override
        public Object getItem(int position) {
            return OnlineconsultingLists != null ? OnlineconsultingLists.get(position) : null;
        }

        @Override
        public long getItemId(int position) {
            // The id is the position itself, which matches the index the click listener uses.
            return position;
        }

        @Override
        public View getView(int position, View convertView, ViewGroup parent) {
            // Reads the field at draw time, so rows reflect the latest list after
            // notifyDataSetChanged.
            Onlineconsulting mOnlineconsulting = OnlineconsultingLists.get(position);
            // 只在第一次加载数据的时候存储控件的依赖关系
            if (convertView == null) {

                // Inflated with a null parent, so the row's layout parameters come from the list
                // view, not from the item XML root.
                convertView = LayoutInflater.from(getActivity()).inflate(R.layout.view_item_zixunindexitem, null);
                ViewHolder holder = new ViewHolder();
                holder.title = (TextView) convertView.findViewById(R.id.title);
                holder.desc = (TextView) convertView.findViewById(R.id.desc);
                holder.thumb = (SyncScaleImageView) convertView.findViewById(R.id.thumb);
                convertView.setTag(holder);
            }

            // Fresh and recycled rows both get their holder from the tag, so the binding code
            // below is shared by the two paths.
            ViewHolder holder = (ViewHolder) convertView.getTag();
            // R.mipmap.defaultimg is passed together with the surface URL of the item.
            holder.thumb.loadImageFromURL(mOnlineconsulting.getSurface_url(), R.mipmap.defaultimg);
            // Title and content are parsed as HTML, so markup in the server text shows up as
            // styled text.
            holder.title.setText(Html.fromHtml(mOnlineconsulting.getTitle()));
            holder.desc.setText(Html.fromHtml(mOnlineconsulting.getContent()));

            return convertView;
        }


        private class ViewHolder {
            public SyncScaleImageView thumb;
            public TextView title;
            private TextView desc;
        }
    }

    @Override
    public void onResume() {
        super.onResume();
        // Analytics resume and pause are reported against the host activity, paired with onPause
        // below.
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
}
