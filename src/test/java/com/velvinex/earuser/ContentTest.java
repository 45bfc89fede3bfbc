/*
 * Checks the content screens under Robolectric against the BackendServer: MainActivity's home and
 * help tabs, online consultation, search, the news categories, the web page, and behaviour when
 * the backend is down or replies with a failure. Screens load over the network on other threads,
 * so each test waits with waitFor until list counts or texts reach expected values before
 * asserting. Started screens are read from the application's started-intent queue: next takes the
 * next intent and started reduces it to short class name, title and url, so one string compares
 * all three.
 */
package com.velvinex.earuser;

import android.app.Activity;
import android.content.Intent;
import android.os.Looper;
import android.support.design.widget.TabLayout;
import android.support.v4.view.ViewPager;
import android.view.View;
import android.view.ViewGroup;
import android.view.inputmethod.EditorInfo;
import android.webkit.WebView;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.PopupMenu;
import android.widget.TextView;

import com.velvinex.earuser.fragment.NewsFragment;
import com.velvinex.earuser.parser.IParser;
import com.velvinex.earuser.parser.IndexInfoParser;
import com.velvinex.earuser.parser.KefuIndexInfoParser;
import com.velvinex.earuser.parser.OnlineconsultingIndexInfoParser;
import com.velvinex.earuser.parser.OrderInfoParser;
import com.velvinex.earuser.parser.OrderVideoInfoParser;
import com.velvinex.earuser.parser.UserAccountInfoParser;
import com.velvinex.earuser.parser.ZhuanjiaDetailsParser;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.annotation.GraphicsMode;
import org.robolectric.shadows.ShadowPopupMenu;
import org.robolectric.shadows.ShadowToast;

import java.io.ByteArrayInputStream;
import java.nio.charset.StandardCharsets;
import java.time.Duration;

import server.BackendServer;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.robolectric.Shadows.shadowOf;

/** Home and help tabs, online consultation, search, news and web pages. */
@RunWith(RobolectricTestRunner.class)
public class ContentTest extends AppTest {

    private static Intent next() {
        return shadowOf(RuntimeEnvironment.getApplication()).getNextStartedActivity();
    }

    private static String started() {
        Intent i = next();
        // Missing extras print as the word null, as in ".NewsIndexActivity null null".
        return i.getComponent().getShortClassName() + " " + i.getStringExtra("title") + " " + i.getStringExtra("url");
    }

    private static String open(View v) {
        v.performClick();
        return started();
    }

    private static String rowTitle(ListView list, int position) {
        // A fresh row view is built from the adapter instead of reading an on-screen child, so
        // rows outside the visible area can be checked too.
        return ((TextView) list.getAdapter().getView(position, null, list).findViewById(R.id.title)).getText().toString();
    }

    @Test // index data, carousel switching, tiles and rows open their pages, the loan tile asks for login
    public void homeTab() throws Exception {
        MainActivity main = Robolectric.buildActivity(MainActivity.class).setup().get();
        ListView list = main.findViewById(R.id.tuijianlists);
        // Four rows means the index reply has been applied; the share title and content arrive
        // with that same reply.
        waitFor(() -> list.getCount() == 4);
        assertEquals(server.sharetitle + server.sharecontent, EarApplication.getInstance().shareTitle + EarApplication.getInstance().shareContent);
        assertEquals(server.news.get(0).title, rowTitle(list, 0));
        assertEquals(View.VISIBLE, main.findViewById(R.id.index_icon_4).getVisibility());
        ViewPager gallery = (ViewPager) ((ViewGroup) main.findViewById(R.id.xiangcetuji)).getChildAt(0);
        // The first carousel page opens its article in WebviewActivity with a fixed title and URL.
        assertEquals(".WebviewActivity 专家视频问诊 http://api.service.example/wap/index/newsinfo/id/13", open(gallery.getChildAt(0)));
        for (int item : new int[]{1, 0}) {
            // Each five-second idle advances the carousel by one page: from 0 to 1, then back to
            // 0, wrapping after the second page.
            shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(5));
            assertEquals(item, gallery.getCurrentItem());
        }
        list.performItemClick(null, 0, 0);
        assertEquals(server.news.get(0).url, next().getStringExtra("url"));
        // The URL is the expert page prefix with the expert's id 1 appended as text.
        assertEquals(".WebviewActivity 王建国 " + server.expert_page + 1, open(main.findViewById(R.id.tuijianyisheng1)));
        assertEquals(".WebviewActivity 合作医院 http://api.service.example/wap/index/hospital", open(main.findViewById(R.id.tuijianyiyuan)));
        assertEquals(".NewsIndexActivity null null", open(main.findViewById(R.id.bottom_image)));
        assertEquals(".NewsIndexActivity null null", open(main.findViewById(R.id.title_bar1)));
        assertEquals(".ZaixianzixunActivity null null", open(main.findViewById(R.id.index_icon_1)));
        assertEquals(".ZhuanjiaListsActivity null null", open(main.findViewById(R.id.index_icon_2)));
        assertEquals(".WebviewActivity 客服中心 http://api.app.example/wap/index/servicecenter", open(main.findViewById(R.id.index_icon_3)));
        assertEquals(".SearchActivity null null", open(main.findViewById(R.id.indexbar)));
        // While logged out the loan tile opens the login screen; after loginAs the same tile opens
        // the loan page.
        assertEquals(".LoginActivity null null", open(main.findViewById(R.id.index_icon_4)));
        loginAs("13800000001");
        assertEquals(".WebviewActivity 在线借贷 http://api.app.example/wap/index/onlineborrowing", open(main.findViewById(R.id.index_icon_4)));
    }

    @Test // the home share menu asks for login; logged in, it hands the title and the user's link to WeChat and QQ
    @GraphicsMode(GraphicsMode.Mode.NATIVE)
    public void homeShareMenu() throws Exception {
        MainActivity main = Robolectric.buildActivity(MainActivity.class).setup().get();
        // Sharing uses the loaded share title, so the test waits until the index reply has set it.
        waitFor(() -> server.sharetitle.equals(EarApplication.getInstance().shareTitle));
        // The expected text after the package: the share title and the user's link carrying the
        // seeded user's share code U1.
        String link = " " + server.sharetitle + " http://api.app.example/wap/index/index/u/U1/fromclient/androidapp";
        int[] ids = {R.id.action_share, R.id.action_sharetimeline, R.id.action_qq, R.id.action_qqzone};
        // Pass 0 runs logged out and expects every item to open the login screen; pass 1, after
        // loginAs, expects the first two items to go to WeChat's package and the other two to
        // QQ's, each with the title and link.
        for (int pass = 0; pass < 2; pass++) {
            for (int k = 0; k < ids.length; k++) {
                main.findViewById(R.id.setting).performClick();
                PopupMenu menu = ShadowPopupMenu.getLatestPopupMenu();
                // The popup's listener is called directly with each item, as choosing it in the
                // menu would.
                shadowOf(menu).getOnMenuItemClickListener().onMenuItemClick(menu.getMenu().findItem(ids[k]));
                Intent i = next();
                assertEquals(pass == 0 ? ".LoginActivity" : (k < 2 ? "com.tencent.mm" : "com.tencent.mobileqq") + link, pass == 0 ? i.getComponent().getShortClassName() : shared(i));
            }
            loginAs("13800000001");
        }
    }

    /**
     * Used by both the help tab and the online consultation screen: three rows, the first being
     * the fifteenth news item, index 14.
     */
    private static void consulting(Activity a) throws Exception {
        ListView list = a.findViewById(R.id.tuijianlists);
        waitFor(() -> list.getCount() == 3);
        BackendServer.News n = server.news.get(14);
        assertEquals(n.title, rowTitle(list, 0));
        list.performItemClick(null, 0, 0);
        assertEquals(n.url, next().getStringExtra("url"));
        assertEquals(".ZhuanjiaZixunListsActivity null null", open(a.findViewById(R.id.lijizixun)));
    }

    @Test
    public void helpTab() throws Exception {
        MainActivity main = Robolectric.buildActivity(MainActivity.class).setup().get();
        ((ViewGroup) main.findViewById(R.id.navigation)).getChildAt(1).performClick();
        // The fragment switch is committed at once so the help fragment's views can be looked up.
        main.getFragmentManager().executePendingTransactions();
        consulting(main);
    }

    @Test
    public void onlineConsultation() throws Exception {
        Activity a = Robolectric.buildActivity(ZaixianzixunActivity.class).setup().get();
        assertEquals("图文咨询", a.getTitle());
        consulting(a);
    }

    @Test // an empty keyword is refused; results open their page
    public void search() throws Exception {
        Activity a = Robolectric.buildActivity(SearchActivity.class).setup().get();
        EditText box = a.findViewById(R.id.search);
        // The keyboard's search action is fired directly; with an empty box only the
        // missing-keyword message appears.
        box.onEditorAction(EditorInfo.IME_ACTION_SEARCH);
        assertEquals("请填写检索关键字", ShadowToast.getTextOfLatestToast());
        box.setText("耳鸣");
        box.onEditorAction(EditorInfo.IME_ACTION_SEARCH);
        ListView list = a.findViewById(R.id.pull_refresh_list);
        waitFor(() -> list.getCount() == 5);
        // refreshAndTap reloads and taps where the second row was; the count must settle at 5
        // again once the reload lands.
        refreshAndTap(list, ((SearchActivity) a)::onRefresh);
        waitFor(() -> list.getCount() == 5);
        assertEquals("王建国", rowTitle(list, 1));
        assertEquals("耳鸣是怎么回事？", rowTitle(list, 3));
        // Position 1, the expert row, opens WebviewActivity with the expert page URL for id 1.
        list.performItemClick(null, 1, 1);
        assertEquals(".WebviewActivity 详情 " + server.expert_page + 1, started());
    }

    @Test // categories as tabs, each category's articles, paging stops at the last page
    public void news() throws Exception {
        NewsIndexActivity a = Robolectric.buildActivity(NewsIndexActivity.class).setup().get();
        TabLayout tabs = a.findViewById(R.id.tabs);
        waitFor(() -> tabs.getTabCount() == 3);
        assertEquals("耳科知识", tabs.getTabAt(0).getText());
        ListView first = a.getSupportFragmentManager().getFragments().get(0).getView().findViewById(R.id.pull_refresh_list);
        ListView second = a.getSupportFragmentManager().getFragments().get(1).getView().findViewById(R.id.pull_refresh_list);
        // Twelve rows in the first category and four in the second; row 11 of the first holds the
        // load-more text used below.
        waitFor(() -> first.getCount() == 12 && second.getCount() == 4);
        refreshAndTap(first, ((NewsFragment) a.getSupportFragmentManager().getFragments().get(0))::onRefresh);
        waitFor(() -> first.getCount() == 12);
        TextView more = (TextView) ((ViewGroup) first.getAdapter().getView(11, null, first)).getChildAt(0);
        more.performClick();
        waitFor(() -> first.getCount() == 14);
        assertEquals(View.GONE, more.getVisibility());
        // Position 12 is an article brought in by the load-more click, which raised the count to
        // 14 and hid the footer.
        first.performItemClick(null, 12, 12);
        assertEquals("助听器佩戴适应期指南", next().getStringExtra("title"));
    }

    @Test // title and page, replaced by a new start of the running page
    public void webPage() {
        Intent i = new Intent(RuntimeEnvironment.getApplication(), WebviewActivity.class).putExtra("title", "客服中心").putExtra("url", "http://a.example/1");
        ActivityController<WebviewActivity> c = Robolectric.buildActivity(WebviewActivity.class, i).setup();
        assertEquals("客服中心", c.get().getTitle());
        // newIntent goes to the running page: its title and loaded URL must follow the new extras,
        // not the ones it was created with.
        c.newIntent(i.putExtra("title", "详情").putExtra("url", "http://a.example/2"));
        assertEquals("详情", c.get().getTitle());
        assertEquals("http://a.example/2", shadowOf((WebView) c.get().findViewById(R.id.webview)).getLastLoadedUrl());
    }

    @Test // a backend that does not answer gives the network error
    public void backendDown() throws Exception {
        // The port is kept so the restart in finally listens at the same address the app is
        // pointed at, and later tests in this sandbox keep working.
        int port = server.port();
        server.stop();
        try {
            Robolectric.buildActivity(NewsIndexActivity.class).setup();
            // With the server stopped, the news request fails and the screen shows the
            // network-error toast.
            waitFor(() -> "网络错误，请稍后再试".equals(ShadowToast.getTextOfLatestToast()));
        } finally {
            server = BackendServer.start(port);
        }
    }

    @Test // a failure reply without data parses to no object, which the screens report
    public void failureReplyWithoutData() {
        IParser[] parsers = {new IndexInfoParser(), new OrderInfoParser(), new KefuIndexInfoParser(), new OnlineconsultingIndexInfoParser(),
                new OrderVideoInfoParser(), new UserAccountInfoParser(), new ZhuanjiaDetailsParser()};
        for (IParser p : parsers) {
            // Each parser gets its own stream, since a stream can be read only once.
            assertNull(p.parse(new ByteArrayInputStream("{\"result\":false,\"message\":\"订单不存在\"}".getBytes(StandardCharsets.UTF_8))));
        }
    }

    @Test // the expert's picture served by the backend shows in the expert's row
    public void expertPicture() throws Exception {
        Activity a = Robolectric.buildActivity(ZhuanjiaListsActivity.class).setup().get();
        ListView list = a.findViewById(R.id.pull_refresh_list);
        waitFor(() -> list.getCount() > 2);
        ImageView thumb = list.getChildAt(1).findViewById(R.id.thumb);
        // A square drawable is taken as the expert's picture having arrived and replaced whatever
        // the row showed before.
        waitFor(() -> thumb.getDrawable().getIntrinsicWidth() == thumb.getDrawable().getIntrinsicHeight());
    }
}
