/*
 * Checks the My tab, the member centre, messages, favourite doctors, the wallet and recharge
 * screens against the backend. newUser adds a user straight into the server's lists under its
 * lock, optionally with unread messages, and logs that user in. ENTRIES and OPENS are parallel
 * arrays: clicking the i-th view must start the i-th activity. Each test waits for the
 * asynchronous replies, then checks both the views and the server's stored state.
 */
package com.velvinex.earuser;

import android.app.Activity;
import android.app.AlertDialog;
import android.content.Intent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Adapter;
import android.widget.EditText;
import android.widget.HeaderViewListAdapter;
import android.widget.ListView;
import android.widget.TextView;

import com.velvinex.earuser.model.Message;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowToast;

import java.util.Map;

import server.BackendServer;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

@RunWith(RobolectricTestRunner.class)
public class MyAreaTest extends AppTest {
    /**
     * Both arrays hold 10 items, index for index with OPENS.
     */
    static final int[] ENTRIES = {R.id.btn_1, R.id.btn_2, R.id.btn_3, R.id.btn_4, R.id.btn_5, R.id.btn_7, R.id.btn_9, R.id.btn_10, R.id.btn_11, R.id.userbox};
    static final Class<?>[] OPENS = {MyZixunActivity.class, MyDoctorActivity.class, WebviewActivity.class, MyWalletActivity.class, ChongzhiActivity.class,
            MessageActivity.class, WebviewActivity.class, ShezhiActivity.class, WebviewActivity.class, ShezhiActivity.class};

    /** A fresh backend user of this test's own, logged in, with the given unread messages. */
    static BackendServer.User newUser(boolean assessment, String... messages) {
        synchronized (server) {
            BackendServer.User u = new BackendServer.User();
            // seq numbers users and messages alike, so every id is unique across both lists.
            u.userid = ++server.seq;
            // The mobile comes from the id padded to seven digits, so user 42 gets 19950000042.
            u.mobile = String.format("1995%07d", u.userid);
            u.nickname = "用户" + u.userid;
            u.assessment = assessment;
            server.users.add(u);
            for (String title : messages) {
                BackendServer.Message m = new BackendServer.Message();
                m.id = ++server.seq;
                m.userid = u.userid;
                m.title = title;
                m.content = title + "的内容";
                // Each message is inserted at index 0, so the last title given comes first: for 甲,
                // 乙, 丙 the list starts with 丙.
                server.messages.add(0, m);
            }
            loginAs(u.mobile);
            return u;
        }
    }

    static Intent next(Activity a) {
        return shadowOf(a).getNextStartedActivity();
    }

    static String nextClass(Activity a) {
        return next(a).getComponent().getClassName();
    }

    static Adapter items(ListView list) {
        return ((HeaderViewListAdapter) list.getAdapter()).getWrappedAdapter();
    }

    /**
     * Callers pass two messages, so the badge shows "2".
     */
    private static void checkHeaderAndEntries(Activity a, BackendServer.User u) throws Exception {
        TextView badge = a.findViewById(R.id.messagecount);
        waitFor(() -> badge.getVisibility() == View.VISIBLE);
        assertEquals("2", badge.getText().toString());
        assertEquals(u.nickname, ((TextView) a.findViewById(R.id.username)).getText().toString());
        while (next(a) != null) ;
        for (int i = 0; i < ENTRIES.length; i++) {
            a.findViewById(ENTRIES[i]).performClick();
            assertEquals(OPENS[i].getName(), nextClass(a));
        }
    }

    @Test // the My tab's header, badge and entries
    public void myTab() throws Exception {
        BackendServer.User u = newUser(true, "一", "二");
        MainActivity main = Robolectric.buildActivity(MainActivity.class).setup().get();
        ((ViewGroup) main.findViewById(R.id.navigation)).getChildAt(3).performClick();
        // The header views exist only once the tab's fragment is shown.
        waitFor(() -> main.findViewById(R.id.messagecount) != null);
        checkHeaderAndEntries(main, u);
    }

    @Test // logged out, the header asks to log in and every entry but 关于 opens login
    public void myTabLoggedOut() throws Exception {
        MainActivity main = Robolectric.buildActivity(MainActivity.class).setup().get();
        ((ViewGroup) main.findViewById(R.id.navigation)).getChildAt(3).performClick();
        waitFor(() -> main.findViewById(R.id.username) != null);
        assertEquals("请登录", ((TextView) main.findViewById(R.id.username)).getText().toString());
        while (next(main) != null) ;
        for (int id : ENTRIES) {
            main.findViewById(id).performClick();
            // btn_9 opens its web page even while logged out.
            assertEquals((id == R.id.btn_9 ? WebviewActivity.class : LoginActivity.class).getName(), nextClass(main));
        }
    }

    @Test // the member centre shows the same header and entries
    public void memberCenter() throws Exception {
        BackendServer.User u = newUser(true, "一", "二");
        checkHeaderAndEntries(Robolectric.buildActivity(MemberCenterActivity.class).setup().get(), u);
    }

    @Test // list, open a message, mark one read, delete one, mark all read
    public void messages() throws Exception {
        BackendServer.User u = newUser(true, "甲", "乙", "丙");
        MessageActivity a = Robolectric.buildActivity(MessageActivity.class).setup().get();
        ListView list = a.findViewById(R.id.pull_refresh_list);
        waitFor(() -> items(list).getCount() == 3);
        refreshAndTap(list, a::onRefresh); // a tap while the refresh is out finds the rows it was told of
        waitFor(() -> items(list).getCount() == 3);
        Message first = (Message) items(list).getItem(0);
        assertEquals("丙", first.getTitle());
        // Position 1 skips the list header, so this opens the first row, 丙.
        list.performItemClick(null, 1, 1);
        Intent page = next(a);
        assertTrue(page.getStringExtra("url").endsWith("/messageinfo/id/" + first.getId()));
        // The long press opens a dialog whose item 1 marks the message as read.
        list.getOnItemLongClickListener().onItemLongClick(list, null, 1, 1);
        shadowOf(ShadowAlertDialog.getLatestAlertDialog()).clickOnItem(1);
        waitFor(() -> items(list).getCount() == 3 && ((Message) items(list).getItem(0)).getIs_read() == 1);
        // Position 2 is the second row, 乙, and item 0 deletes it, leaving 丙 and 甲.
        list.getOnItemLongClickListener().onItemLongClick(list, null, 2, 2);
        shadowOf(ShadowAlertDialog.getLatestAlertDialog()).clickOnItem(0);
        waitFor(() -> items(list).getCount() == 2);
        assertEquals("甲", ((Message) items(list).getItem(1)).getTitle());
        // Only 甲 is still unread on the server.
        assertEquals(1, server.messages.stream().filter(m -> m.userid == u.userid && m.is_read == 0).count());
        // The menu item marks all messages as read.
        shadowOf(a).clickMenuItem(R.id.action_index);
        waitFor(() -> items(list).getCount() == 2 && ((Message) items(list).getItem(1)).getIs_read() == 1);
        assertTrue(server.messages.stream().noneMatch(m -> m.userid == u.userid && m.is_read == 0));
    }

    @Test // the favourite experts, open one, remove one
    public void myDoctors() throws Exception {
        BackendServer.User u = newUser(true);
        synchronized (server) {
            for (int id : new int[]{2, 4}) {
                u.favourites.put(id, "2024-05-01 10:00");
                // Experts are stored in id order, so index id - 1 is the expert with that id.
                server.experts.get(id - 1).collect_num++;
            }
        }
        // Index 1 is expert 2, whose count is expected to fall by one.
        int before = server.experts.get(1).collect_num;
        MyDoctorActivity a = Robolectric.buildActivity(MyDoctorActivity.class).setup().get();
        ListView list = a.findViewById(R.id.pull_refresh_list);
        waitFor(() -> items(list).getCount() == 2);
        refreshAndTap(list, a::onRefresh);
        waitFor(() -> items(list).getCount() == 2);
        View row = items(list).getView(0, null, list);
        assertEquals("李秀兰", ((TextView) row.findViewById(R.id.truename)).getText().toString());
        row.findViewById(R.id.btn1).performClick();
        assertTrue(next(a).getStringExtra("url").endsWith("/zhuanjia_id/2"));
        // The remove button asks for confirmation, and the positive button removes the favourite.
        row.findViewById(R.id.btn2).performClick();
        ShadowAlertDialog.getLatestAlertDialog().getButton(AlertDialog.BUTTON_POSITIVE).performClick();
        waitFor(() -> items(list).getCount() == 1);
        assertEquals("刘芳", ((TextView) items(list).getView(0, null, list).findViewById(R.id.truename)).getText().toString());
        assertEquals("[4]", u.favourites.keySet().toString());
        // Removing the favourite also lowers expert 2's stored count.
        assertEquals(before - 1, server.experts.get(1).collect_num);
    }

    @Test // balance, points and the statement pages
    public void wallet() throws Exception {
        BackendServer.User u = newUser(true);
        // The balance and points are set before the activity starts, so the first reply already
        // carries them.
        u.amount = 12.5f;
        u.score = 30;
        MyWalletActivity a = Robolectric.buildActivity(MyWalletActivity.class).setup().get();
        TextView yue = a.findViewById(R.id.yue);
        waitFor(() -> yue.getText().toString().equals("12.5"));
        // Points are shown as a float.
        assertEquals("30.0", ((TextView) a.findViewById(R.id.jifen)).getText().toString());
        int[] ids = {R.id.yue, R.id.mingxi, R.id.jifenbox};
        String[] titles = {"账户明细", "资金明细", "积分明细"};
        // The balance, the statement link and the points box each open a page titled as in titles.
        for (int i = 0; i < ids.length; i++) {
            a.findViewById(ids[i]).performClick();
            assertEquals(titles[i], next(a).getStringExtra("title"));
        }
    }

    @Test // an amount makes an unpaid recharge order; a bad amount is refused
    public void recharge() throws Exception {
        BackendServer.User u = newUser(true);
        ChongzhiActivity a = Robolectric.buildActivity(ChongzhiActivity.class).setup().get();
        EditText amount = a.findViewById(R.id.amount);
        // An amount of "0" is refused with a toast.
        amount.setText("0");
        a.findViewById(R.id.submit).performClick();
        waitFor(() -> "请输入正确的充值金额".equals(ShadowToast.getTextOfLatestToast()));
        amount.setText("50");
        // Choosing zhifubao makes the result show 支付宝 as the payment method.
        a.findViewById(R.id.zhifubao).performClick();
        a.findViewById(R.id.submit).performClick();
        TextView result = a.findViewById(R.id.result);
        waitFor(() -> result.getText().toString().startsWith("充值订单已生成，待支付"));
        Map<String, Object> order = server.recharges.stream().filter(r -> r.get("userid").equals(u.userid)).findFirst().get();
        // The result ends with the server's pay_sn and the amount formatted to two decimals.
        assertTrue(result.getText().toString().endsWith("订单号：" + order.get("pay_sn") + "\n金额：50.00\n支付方式：支付宝"));
        // The recharge order is stored unpaid.
        assertEquals(false, order.get("paid"));
    }
}
