/*
 * Builds the home screen as a fragment that draws its own title bar and fills its content from a
 * server response. onCreateView inflates the layout, wires the tap targets to their activities and
 * builds the share popup menu, then calls onRefresh, which the pull-to-refresh gesture also
 * triggers. A refresh asks NetworkController for the home data and for the unread message count.
 * The data callback rebuilds the banner gallery, the recommendation list behind DataAdapterRec,
 * the bottom banner and the tuijianyisheng and tuijianyiyuan images. It also stores the share
 * title and content on EarApplication, where the WeChat and QQ share paths read them.
 */
package com.velvinex.earuser.fragment;

import android.app.Fragment;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Color;
import android.os.Bundle;
import android.support.annotation.Nullable;
import android.support.v4.widget.SwipeRefreshLayout;
import android.text.Html;
import android.view.LayoutInflater;
import android.view.MenuInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.PopupMenu;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.tencent.mm.opensdk.modelmsg.SendMessageToWX;
import com.tencent.mm.opensdk.modelmsg.WXMediaMessage;
import com.tencent.mm.opensdk.modelmsg.WXWebpageObject;
import com.tencent.mm.opensdk.openapi.IWXAPI;
import com.tencent.mm.opensdk.openapi.WXAPIFactory;
import com.tencent.tauth.IUiListener;
import com.tencent.tauth.Tencent;
import com.tencent.tauth.UiError;
import com.umeng.analytics.MobclickAgent;
import com.velvinex.earuser.EarApplication;
import com.velvinex.earuser.LoginActivity;
import com.velvinex.earuser.MainActivity;
import com.velvinex.earuser.MessageActivity;
import com.velvinex.earuser.NewsIndexActivity;
import com.velvinex.earuser.R;
import com.velvinex.earuser.SearchActivity;
import com.velvinex.earuser.WebviewActivity;
import com.velvinex.earuser.ZaixianzixunActivity;
import com.velvinex.earuser.ZhuanjiaListsActivity;
import com.velvinex.earuser.controller.NetworkController;
import com.velvinex.earuser.model.Banner;
import com.velvinex.earuser.model.BaseResponse;
import com.velvinex.earuser.model.Index;
import com.velvinex.earuser.model.IndexRecommond;
import com.velvinex.earuser.utils.WXUtil;
import com.velvinex.earuser.view.AdGalleryHelper;
import com.velvinex.earuser.view.CustomScrollView;
import com.velvinex.earuser.view.MyListView;
import com.velvinex.earuser.view.SYNCImageView;
import com.velvinex.earuser.view.SyncScaleImageView;

import java.util.ArrayList;

/**
 * Implements SwipeRefreshLayout.OnRefreshListener so the pull gesture calls onRefresh, the same
 * method onCreateView calls once for the first load.
 */
public class IndexFragment extends Fragment implements SwipeRefreshLayout.OnRefreshListener {

    /**
     * The fragment's own title bar. It starts fully transparent and fades to opaque white as the
     * page scrolls down.
     */
    private RelativeLayout indexbar;
    /**
     * Divider under the title bar. It fades in with the same alpha as the bar, but in a light
     * grey.
     */
    private View fengexian;
    private TextView action_bar_title;
    private ImageView message_icon,setting;
    private SwipeRefreshLayout mSwipeRefreshLayout;
    private CustomScrollView ScrollView1;
    private RelativeLayout galleryContainer;
    private LinearLayout index_icon_4;
    /**
     * Backs DataAdapterRec and the list's item-click handler. Each successful refresh replaces it
     * with a new list; the adapter reads the field on every call, so notifyDataSetChanged sees the
     * replacement.
     */
    private ArrayList<IndexRecommond> IndexRecommondLists;
    private ArrayList<Banner> BannerLists;
    private DataAdapterRec mDataAdapterRec;
    /**
     * The banner gallery currently shown, if any. Its layout is taken out of galleryContainer
     * before a new gallery is built, so repeated refreshes do not stack galleries.
     */
    private AdGalleryHelper mGalleryHelper;
    /**
     * Latest home response. The click lambdas for the tuijianyisheng and tuijianyiyuan images read
     * it at tap time, so a tap uses the data of the most recent refresh.
     */
    private Index mIndex;
    private SyncScaleImageView tuijianyisheng1,tuijianyisheng2,tuijianyiyuan;
    private SyncScaleImageView bottom_image;
    private Banner bottombanner;
    // QQ share type: default (text and image)
    private int shareType = 1;
    /**
     * Bit 1 is the Qzone flag sent as cflag to QQ. The field keeps its value between shares, so
     * each QQ path sets or clears the bit itself. Example: Qzone share makes it 1, a later QQ
     * share clears it back to 0.
     */
    private int mExtarFlag = 0x00;

    /**
     * Static, and replaced by a new Tencent.createInstance each time a QQ or Qzone share starts.
     */
    public static Tencent mTencent;

    /**
     * Stores a fixed title string under the key "agrs1" in the arguments bundle before returning
     * the fragment.
     */
    public static IndexFragment newInstance() {
        IndexFragment fragment = new IndexFragment();
        Bundle args = new Bundle();
        args.putString("agrs1", "首页");
        fragment.setArguments(args);
        return fragment;
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
    }

    @Override
    public View onCreateView(LayoutInflater inflater,@Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {

        // attachToRoot is false, so the container attaches the returned view itself.
        View view = inflater.inflate(R.layout.activity_index, container ,false);
        // Sets the host activity's toolbar title and then hides that toolbar; this fragment shows
        // its own indexbar instead.
        MainActivity.getInstent().settoolbartitle("艺小耳");
        MainActivity.getInstent().settoobarvisiable(false);
        setHasOptionsMenu(true);

        indexbar = (RelativeLayout)view.findViewById(R.id.indexbar);
        // Alpha 0 makes the bar invisible over the top banner until the scroll listener raises it.
        indexbar.setBackgroundColor(Color.argb(0, 255, 255, 255));
        // A tap on the bar opens the search; the listener also makes the bar clickable, so taps
        // on it do not fall through to the content underneath.
        indexbar.setOnClickListener(v -> startActivity(new Intent(getActivity(), SearchActivity.class)));
        fengexian = view.findViewById(R.id.fengexian);
        fengexian.setBackgroundColor(Color.argb(0, 255, 255, 255));
        action_bar_title = (TextView) view.findViewById(R.id.action_bar_title);
        action_bar_title.setText("");
        message_icon = (ImageView)view.findViewById(R.id.message_icon);
        setting = (ImageView)view.findViewById(R.id.setting);
        ScrollView1 = (CustomScrollView)view.findViewById(R.id.ScrollView1);
        galleryContainer = (RelativeLayout)view.findViewById(R.id.xiangcetuji);
        MyListView tuijianlists = (MyListView)view.findViewById(R.id.tuijianlists);

        LinearLayout index_icon_1 = (LinearLayout) view.findViewById(R.id.index_icon_1);
        LinearLayout index_icon_2 = (LinearLayout) view.findViewById(R.id.index_icon_2);
        LinearLayout index_icon_3 = (LinearLayout) view.findViewById(R.id.index_icon_3);
        index_icon_4 = (LinearLayout) view.findViewById(R.id.index_icon_4);

        tuijianyisheng1 = (SyncScaleImageView)view.findViewById(R.id.tuijianyisheng1);
        tuijianyisheng2 = (SyncScaleImageView)view.findViewById(R.id.tuijianyisheng2);
        tuijianyiyuan = (SyncScaleImageView)view.findViewById(R.id.tuijianyiyuan);
        bottom_image = (SyncScaleImageView)view.findViewById(R.id.bottom_image);

        RelativeLayout title_bar1 = (RelativeLayout) view.findViewById(R.id.title_bar1);

        // This listener and the ones below that set SINGLE_TOP|CLEAR_TOP bring an existing
        // instance of the target activity to the front and clear what is above it, instead of
        // stacking a second copy.
        index_icon_1.setOnClickListener(  v-> {
            Intent intent = new Intent(getActivity(), ZaixianzixunActivity.class);
            intent.setFlags(Intent.FLAG_ACTIVITY_SINGLE_TOP|Intent.FLAG_ACTIVITY_CLEAR_TOP);
            startActivity(intent);
        });

        title_bar1.setOnClickListener( titleView -> {
            Intent intent = new Intent(getActivity(), NewsIndexActivity.class);
            intent.setFlags(Intent.FLAG_ACTIVITY_SINGLE_TOP|Intent.FLAG_ACTIVITY_CLEAR_TOP);
            startActivity(intent);
        });

        index_icon_2.setOnClickListener( v -> {
            Intent intent = new Intent(getActivity(), ZhuanjiaListsActivity.class);
            intent.setFlags(Intent.FLAG_ACTIVITY_SINGLE_TOP|Intent.FLAG_ACTIVITY_CLEAR_TOP);
            startActivity(intent);
        });


        index_icon_3.setOnClickListener( v -> {
            Intent intent = new Intent(getActivity(), WebviewActivity.class);
            intent.putExtra("title","客服中心");
            intent.putExtra("url","http://api.app.example/wap/index/servicecenter");
            intent.setFlags(Intent.FLAG_ACTIVITY_SINGLE_TOP|Intent.FLAG_ACTIVITY_CLEAR_TOP);
            startActivity(intent);
        });



        // Gated on login: a user id above zero counts as logged in, and anything else sends the
        // user to LoginActivity. The same check guards the message icon and every share item.
        index_icon_4.setOnClickListener( v -> {
            if(EarApplication.getInstance().getUserid() > 0) {
                Intent intent = new Intent(getActivity(), WebviewActivity.class);
                intent.putExtra("title", "在线借贷");
                intent.putExtra("url", "http://api.app.example/wap/index/onlineborrowing");
                startActivity(intent);
            } else {
                Intent intent = new Intent(getActivity(), LoginActivity.class);
                intent.setFlags(Intent.FLAG_ACTIVITY_SINGLE_TOP|Intent.FLAG_ACTIVITY_CLEAR_TOP);
                startActivity(intent);
            }
        });

        message_icon.setOnClickListener( v -> {
            if(EarApplication.getInstance().getUserid() > 0) {
                Intent intent = new Intent(getActivity(), MessageActivity.class);
                intent.setFlags(Intent.FLAG_ACTIVITY_SINGLE_TOP|Intent.FLAG_ACTIVITY_CLEAR_TOP);
                startActivity(intent);
            } else {
                Intent intent = new Intent(getActivity(), LoginActivity.class);
                intent.setFlags(Intent.FLAG_ACTIVITY_SINGLE_TOP|Intent.FLAG_ACTIVITY_CLEAR_TOP);
                startActivity(intent);
            }
        });

        // Default click target for the bottom image; getData replaces it once a bottom banner
        // arrives with a thumbnail.
        bottom_image.setOnClickListener( bottomView -> {
            Intent intent = new Intent(getActivity(), NewsIndexActivity.class);
            startActivity(intent);
        });



        // Created empty before the adapter is attached, so the list shows zero rows until the
        // first response arrives.
        IndexRecommondLists = new ArrayList<>();
        BannerLists = new ArrayList<>();

        // Uses position to index IndexRecommondLists directly. Rows whose url is null, empty or
        // "#" do nothing when tapped; others open in WebviewActivity with the row's title.
        tuijianlists.setOnItemClickListener((parent, itemView, position, id) -> {
            IndexRecommond mIndexRecommond = IndexRecommondLists.get(position);
            if (mIndexRecommond.getUrl() == null || mIndexRecommond.getUrl().equals("") || mIndexRecommond.getUrl().equals("#")) {

            } else {
                Intent intent = new Intent(getActivity(), WebviewActivity.class);
                intent.putExtra("title", mIndexRecommond.getTitle());
                intent.putExtra("url", mIndexRecommond.getUrl());
                startActivity(intent);
            }
        });




        mDataAdapterRec = new DataAdapterRec();
        tuijianlists.setAdapter(mDataAdapterRec);


        mSwipeRefreshLayout = (SwipeRefreshLayout)view.findViewById(R.id.mSwipeRefreshLayout);
        mSwipeRefreshLayout.setOnRefreshListener(this);
        mSwipeRefreshLayout.setSize(SwipeRefreshLayout.DEFAULT);
        // Posted so the spinner is turned on after the layout has been attached. Setting
        // refreshing from code does not call onRefresh, which is why onCreateView calls onRefresh
        // itself at its end.
        mSwipeRefreshLayout.post(() -> {
            mSwipeRefreshLayout.setRefreshing(true);
        });


        // On every scroll change, recomputes whether pull-to-refresh is allowed and how opaque the
        // title bar is.
        ScrollView1.setOnScrollChangeListener((CustomScrollView.OnScrollChangeListener) (scrollView, scrollX, scrollY, oldScrollX, oldScrollY) -> {
            // Pull-to-refresh is enabled only when the page is scrolled to the very top, so a
            // downward drag in mid-page scrolls the content instead of refreshing.
            mSwipeRefreshLayout.setEnabled(ScrollView1.getScrollY() < 1);

            // Fade the title bar in once the page is scrolled past the threshold
            int alpha = 0, ALPHA_THRESHOLD = 100;
            // Alpha is scrollY minus 100, capped at 255. Example: scrollY 150 gives alpha 50,
            // scrollY 400 gives 300, capped to 255, and scrollY 100 or less leaves alpha 0 with an
            // empty title.
            if (scrollY > ALPHA_THRESHOLD) {
                alpha = scrollY - ALPHA_THRESHOLD;
                if (alpha > 255) {
                    alpha = 255;
                }
                action_bar_title.setText("艺小耳");

            } else {
                action_bar_title.setText("");
            }
            indexbar.setBackgroundColor(Color.argb(alpha, 255, 255, 255));
            fengexian.setBackgroundColor(Color.argb(alpha, 242, 242, 242));
        });


        // Builds a new popup menu on each tap from R.menu.main, anchored to the setting icon.
        setting.setOnClickListener( settingView -> {

            PopupMenu popup = new PopupMenu(getActivity(), setting);
            MenuInflater menuInflater = popup.getMenuInflater();
            menuInflater.inflate(R.menu.main, popup.getMenu());
            popup.setOnMenuItemClickListener(menuItem -> {
                // Returns true only for the four share items, marking them handled; any other item
                // returns false.
                boolean bRet = false;
                int id = menuItem.getItemId();
                if (id == R.id.action_share) {
                    if(EarApplication.getInstance().getUserid() > 0 ) {
                        // Creates and registers a WeChat API handle on every share, so no handle
                        // is kept between shares.
                        IWXAPI api = WXAPIFactory.createWXAPI(getActivity(), "YOUR_WECHAT_APP_ID", false);
                        api.registerApp("YOUR_WECHAT_APP_ID");
                        WXWebpageObject webpage = new WXWebpageObject();
                        // The shared page URL embeds the logged-in user's share code from
                        // EarApplication.getUserinfo().
                        webpage.webpageUrl = "http://api.app.example/wap/index/index/u/"+ EarApplication.getUserinfo().getSharecode() +"/fromclient/androidapp";
                        WXMediaMessage msg = new WXMediaMessage(webpage);
                        msg.title = EarApplication.getInstance().shareTitle;
                        msg.description = EarApplication.getInstance().shareContent;
                        Bitmap bmp = BitmapFactory.decodeResource(getResources(), R.mipmap.icon);
                        // Scales the app icon to a 150 by 150 thumbnail. The full-size bitmap is
                        // recycled right after scaling because only the thumbnail is sent.
                        Bitmap thumbBmp = Bitmap.createScaledBitmap(bmp, 150, 150, true);
                        bmp.recycle();
                        msg.thumbData = WXUtil.bmpToByteArray(thumbBmp, true);
                        SendMessageToWX.Req req = new SendMessageToWX.Req();
                        req.transaction = buildTransaction();
                        req.message = msg;
                        // WXSceneSession sends to a chat. The next branch builds the same request
                        // and differs only in using WXSceneTimeline.
                        req.scene = SendMessageToWX.Req.WXSceneSession;
                        api.sendReq(req);
                    } else {
                        MainActivity.getInstent().OpenLogin();
                    }
                    bRet = true;
                } else if(id == R.id.action_sharetimeline) {
                    if(EarApplication.getInstance().getUserid() > 0 ) {
                        IWXAPI api = WXAPIFactory.createWXAPI(getActivity(), "YOUR_WECHAT_APP_ID", false);
                        api.registerApp("YOUR_WECHAT_APP_ID");
                        WXWebpageObject webpage = new WXWebpageObject();
                        webpage.webpageUrl = "http://api.app.example/wap/index/index/u/"+ EarApplication.getUserinfo().getSharecode() +"/fromclient/androidapp";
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
                        MainActivity.getInstent().OpenLogin();
                    }
                    bRet = true;
                } else if(id == R.id.action_qq) {
                    if(EarApplication.getInstance().getUserid() > 0 ) {

                        // Clear the "auto open Qzone" flag
                        mExtarFlag &= ~1;
                        // QQ share uses the same share URL pattern as WeChat, with a fixed image
                        // URL in place of a thumbnail bitmap.
                        String shareurl = "http://api.app.example/wap/index/index/u/" + EarApplication.getUserinfo().getSharecode() + "/fromclient/androidapp";
                        String shareimageurl = "http://api.app.example/static/images/share.png";

                        mTencent = Tencent.createInstance("YOUR_QQ_APP_ID", getActivity());

                        Bundle params = new Bundle();
                        params.putString("title", EarApplication.getInstance().shareTitle);
                        params.putString("targetUrl", shareurl);
                        params.putString("summary", EarApplication.getInstance().shareContent);
                        params.putString("imageUrl", shareimageurl);
                        params.putString("appName", getString(R.string.app_name));
                        // req_type comes from shareType and cflag from mExtarFlag, whose bit 1 was
                        // just cleared for a plain QQ share.
                        params.putInt("req_type", shareType);
                        params.putInt("cflag", mExtarFlag);
                        params.putString("share_to_qq_ark_info", "earuser");

                        mTencent.shareToQQ(getActivity(), params, qqShareListener);
                    } else {
                        MainActivity.getInstent().OpenLogin();
                    }
                    bRet = true;

                }  else if(id == R.id.action_qqzone) {
                    if(EarApplication.getInstance().getUserid() > 0 ) {
                        // Set the "auto open Qzone" flag
                        mExtarFlag |= 1;
                        String shareurl = "http://api.app.example/wap/index/index/u/" + EarApplication.getUserinfo().getSharecode() + "/fromclient/androidapp";
                        String shareimageurl = "http://api.app.example/static/images/share.png";
                        mTencent = Tencent.createInstance("YOUR_QQ_APP_ID", getActivity());

                        Bundle params = new Bundle();
                        params.putString("title", EarApplication.getInstance().shareTitle);
                        params.putString("targetUrl", shareurl);
                        params.putString("summary", EarApplication.getInstance().shareContent);
                        params.putString("imageUrl", shareimageurl);
                        params.putString("appName", getString(R.string.app_name));
                        params.putInt("req_type", shareType);
                        params.putInt("cflag", mExtarFlag);
                        params.putString("share_to_qq_ark_info", "earuser");
                        mTencent.shareToQQ(getActivity(), params, qqShareListener);
                    } else {
                        MainActivity.getInstent().OpenLogin();
                    }
                    bRet = true;
                }

                return bRet;
            });
            // Shows the popup only after its item listener is set.
            popup.show();
        });


        onRefresh();
        return view;
    }

    /**
     * Called by the pull gesture and once by onCreateView. It reloads the home content and the
     * message icon state independently of each other.
     */
    @Override
    public void onRefresh() {
        getData();
        getMessageCount();
    }

    /**
     * Requests the home data. The callback stops the spinner and then, only if a result object
     * came back, rebuilds each section of the page from it.
     */
    private void getData() {

        NetworkController.getIndexdata(getActivity(), taskResult -> {
            // Runs before the null checks, so the spinner stops even when the request brings no
            // data.
            mSwipeRefreshLayout.setRefreshing(false);
            if (taskResult != null && taskResult.retObj != null) {
                // Both lists are replaced with fresh empty ones on each successful response, so an
                // empty banner or recommend section clears what the last refresh showed.
                BannerLists = new ArrayList<>();
                IndexRecommondLists = new ArrayList<>();
                mIndex = (Index) taskResult.retObj;
                if(mIndex != null) {

                    // Share title and content are kept on EarApplication, where every share path
                    // in the popup menu reads them.
                    EarApplication.getInstance().shareTitle = mIndex.getSharetitle();
                    EarApplication.getInstance().shareContent = mIndex.getSharecontent();

                    // The gallery is rebuilt only when banners are present. With an empty banner
                    // list, the previous gallery stays in place.
                    if (mIndex.getBanners() != null && mIndex.getBanners().size() > 0) {
                        BannerLists.addAll(mIndex.getBanners());
                        if (mGalleryHelper != null) {
                            galleryContainer.removeView(mGalleryHelper.getLayout());
                            mGalleryHelper = null;
                        }
                        try {
                            // The 5000 is passed to AdGalleryHelper as given. Auto switching
                            // starts only after the layout is added to galleryContainer.
                            mGalleryHelper = new AdGalleryHelper(getActivity(), BannerLists, 5000);
                            galleryContainer.addView(mGalleryHelper.getLayout());
                            mGalleryHelper.startAutoSwitch();
                        } catch (Exception e) {

                        }
                    }

                    if (mIndex.getRecommend() != null && mIndex.getRecommend().size() > 0) {
                        IndexRecommondLists.addAll(mIndex.getRecommend());
                    }

                    // Called whether or not recommendations came back, so an empty response
                    // empties the list.
                    mDataAdapterRec.notifyDataSetChanged();

                    // A missing bottom banner leaves the image and its click target as they were.
                    if(mIndex.getBottom_banner() != null) {
                        bottombanner = mIndex.getBottom_banner();
                        // An empty thumb hides the bottom image. A thumb whose url is "" or "#"
                        // opens the default target, the news page.
                        if ( !bottombanner.getThumb().equals("")) {
                            bottom_image.loadImageFromURL(bottombanner.getThumb());
                            if (bottombanner.getUrl().equals("") ||  bottombanner.getUrl().equals("#")) {
                                bottom_image.setOnClickListener(view -> startActivity(new Intent(getActivity(), NewsIndexActivity.class)));

                            } else {
                                bottom_image.setOnClickListener(view -> {
                                    Intent intent = new Intent(getActivity(), WebviewActivity.class);
                                    intent.putExtra("title", bottombanner.getTitle());
                                    intent.putExtra("url", bottombanner.getUrl());
                                    startActivity(intent);
                                });
                            }
                            bottom_image.setVisibility(View.VISIBLE);
                        } else {
                            bottom_image.setVisibility(View.GONE);
                        }
                    }



                    // The fourth icon is shown only when the response's isIsshowdaikuan flag is
                    // true.
                    if (mIndex.isIsshowdaikuan()) {
                        index_icon_4.setVisibility(View.VISIBLE);
                    } else {
                        index_icon_4.setVisibility(View.GONE);
                    }

                    // Needs at least two entries. Example: a list of one hides both images, and a
                    // list of three shows the first two and ignores the third.
                    if (mIndex.getTuijianyisheng() != null && mIndex.getTuijianyisheng().size() > 1) {
                        tuijianyisheng1.setVisibility(View.VISIBLE);
                        tuijianyisheng1.loadImageFromURL(mIndex.getTuijianyisheng().get(0).getThumb());
                        if ( mIndex.getTuijianyisheng().get(0).getUrl().equals("") ||  mIndex.getTuijianyisheng().get(0).getUrl().equals("#")) {
                            // A url that is empty or "#" clears any listener left by an earlier
                            // refresh, so the image no longer opens a stale target.
                            tuijianyisheng1.setOnClickListener(null);
                        } else {
                            tuijianyisheng1.setOnClickListener(view -> {
                                Intent intent = new Intent(getActivity(), WebviewActivity.class);
                                intent.putExtra("title",mIndex.getTuijianyisheng().get(0).getTitle());
                                intent.putExtra("url",  mIndex.getTuijianyisheng().get(0).getUrl());
                                startActivity(intent);
                            });

                        }

                        tuijianyisheng2.setVisibility(View.VISIBLE);
                        tuijianyisheng2.loadImageFromURL(mIndex.getTuijianyisheng().get(1).getThumb());
                        if ( mIndex.getTuijianyisheng().get(1).getUrl().equals("") ||  mIndex.getTuijianyisheng().get(1).getUrl().equals("#")) {
                            tuijianyisheng2.setOnClickListener(null);
                        } else {
                            tuijianyisheng2.setOnClickListener(view -> {
                                Intent intent = new Intent(getActivity(), WebviewActivity.class);
                                intent.putExtra("title",  mIndex.getTuijianyisheng().get(1).getTitle());
                                intent.putExtra("url",  mIndex.getTuijianyisheng().get(1).getUrl());
                                startActivity(intent);
                            });

                        }

                    } else {
                        tuijianyisheng1.setVisibility(View.GONE);
                        tuijianyisheng2.setVisibility(View.GONE);
                    }

                    // A single object rather than a list. When it is null, the image is hidden.
                    if (mIndex.getTuijianyiyuan() != null) {
                        tuijianyiyuan.setVisibility(View.VISIBLE);
                        tuijianyiyuan.loadImageFromURL(mIndex.getTuijianyiyuan().getThumb());
                        if ( mIndex.getTuijianyiyuan().getUrl().equals("") ||  mIndex.getTuijianyiyuan().getUrl().equals("#")) {
                            tuijianyiyuan.setOnClickListener(null);
                        } else {
                            tuijianyiyuan.setOnClickListener(view -> {
                                Intent mIntent = new Intent(getActivity(), WebviewActivity.class);
                                mIntent.putExtra("title",mIndex.getTuijianyiyuan().getTitle());
                                mIntent.putExtra("url",  mIndex.getTuijianyiyuan().getUrl());
                                startActivity(mIntent);
                            });
                        }
                    } else {
                        tuijianyiyuan.setVisibility(View.GONE);
                    }

                }


            }
        });

        // Scrolls the page back to the top and gives focus to the gallery container, so the page
        // opens at the banner after each refresh request.
        ScrollView1.scrollTo(0, 0);
        galleryContainer.setFocusable(true);
        galleryContainer.setFocusableInTouchMode(true);
        galleryContainer.requestFocus();

    }

    /**
     * Fetches the unread count and swaps the message icon: one image when the count is above zero,
     * another for zero or below.
     */
    private void getMessageCount() {
        NetworkController.getMessageCount(getActivity(), taskResult -> {
            if (taskResult != null && taskResult.retObj != null) {
                BaseResponse mBaseResponse = (BaseResponse) taskResult.retObj;
                // When getCode is true, msg carries the count as decimal text, which is parsed
                // into an int.
                if (mBaseResponse.getCode()) {
                    int messagecount = Integer.valueOf(mBaseResponse.getMsg());
                    if(messagecount > 0) {
                        message_icon.setImageResource(R.mipmap.a9uu);
                    } else {
                        message_icon.setImageResource(R.mipmap.a9u);
                    }
                }
            }
        });
    }

    /**
     * Builds a WeChat transaction id from "webpage" plus the current time in milliseconds, so two
     * shares made in different milliseconds get different ids.
     */
    private String buildTransaction() {
        return "webpage" + System.currentTimeMillis();
    }

    /**
     * Adapter for the recommendation list. It reads the outer IndexRecommondLists field on each
     * call, so it always reflects the latest list.
     */
    private class DataAdapterRec extends BaseAdapter {

        @Override
        public int getCount() {
            // A null list counts as zero rows.
            return IndexRecommondLists != null ? IndexRecommondLists.size() : 0;
        }

        @Override
        public Object getItem(int position) {
            return IndexRecommondLists != null ? IndexRecommondLists.get(position) : null;
        }

        @Override
        public long getItemId(int position) {
            // The id is the position itself, since the items carry no id that the list uses.
            return position;
        }

        @Override
        public View getView(int position, View convertView,ViewGroup parent) {
            // Looks up the row by position without a null check; the ListView asks only for
            // positions below getCount.
            final IndexRecommond mIndexRecommond = IndexRecommondLists.get(position);
            ViewHolder holder;

            // Inflates a row and caches its three child views in a ViewHolder tag, so a recycled
            // row skips the findViewById lookups.
            if (convertView == null) {
                convertView = LayoutInflater.from(getActivity()).inflate(R.layout.view_item_indexadbanner, null);
                holder = new ViewHolder();
                holder.title = (TextView) convertView.findViewById(R.id.title);
                holder.desc = (TextView) convertView.findViewById(R.id.desc);
                holder.thumb = (SYNCImageView) convertView.findViewById(R.id.thumb);
                convertView.setTag(holder);
            }
            holder = (ViewHolder) convertView.getTag();

            // Shows R.mipmap.defaultimg as the fallback while the thumbnail URL loads.
            holder.thumb.loadImageFromURL(mIndexRecommond.getThumb(),R.mipmap.defaultimg);
            // Title and desc may hold HTML markup, which Html.fromHtml turns into styled text.
            holder.title.setText(Html.fromHtml(mIndexRecommond.getTitle()));
            holder.desc.setText(Html.fromHtml(mIndexRecommond.getDesc()));

            return convertView;
        }

        private class ViewHolder {
            public SYNCImageView thumb;
            public TextView title;
            private TextView desc;

        }
    }


    /**
     * Passed to both QQ share calls to receive the outcome of the share.
     */
    IUiListener qqShareListener = new IUiListener() {
        @Override
        public void onCancel() {
            // 5: image-only share type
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
    public void onResume() {
        super.onResume();
        // Paired with MobclickAgent.onPause below, so the analytics session follows this
        // fragment's resume and pause.
        MobclickAgent.onResume(getActivity());
    }
    @Override
    public void onPause() {
        super.onPause();
        MobclickAgent.onPause(getActivity());
    }
}
