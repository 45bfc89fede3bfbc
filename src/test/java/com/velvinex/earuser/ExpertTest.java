/*
 * Drives the expert screens under Robolectric against a running BackendServer: the paged expert
 * list with its class filter and favourites, an expert's profile and schedule grid, the booking
 * form and its result, the question-expert list, and the logged-out cases. Each test starts an
 * activity, uses waitFor to wait on real asynchronous replies, and then checks both the views and
 * the server's own users, experts, slots and orders. The static helpers launch activities with an
 * intent, unwrap the list adapter, find grid cells by type, and seed state through the backend's
 * HTTP API. Seeding that way means the app sees the same records it would have created itself.
 */
package com.velvinex.earuser;

import android.app.Activity;
import android.content.Intent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.EditText;
import android.widget.GridView;
import android.widget.HeaderViewListAdapter;
import android.widget.ListView;
import android.widget.PopupWindow;
import android.widget.RadioButton;
import android.widget.TextView;

import com.velvinex.earuser.model.Paiban;
import com.velvinex.earuser.network.HttpUtil;

import org.apache.http.NameValuePair;
import org.apache.http.message.BasicNameValuePair;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

import java.util.ArrayList;
import java.util.List;

import server.BackendServer;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

@RunWith(RobolectricTestRunner.class)
public class ExpertTest extends AppTest {

    // pages up to the last page, class picker, favourite, open an expert
    @Test
    public void expertListPagesFiltersFavouritesAndOpens() throws Exception {
        // A fresh patient is registered and logged in, so the favourites and orders checked later
        // belong only to this test's user.
        BackendServer.User me = newPatient();
        ZhuanjiaListsActivity a = Robolectric.buildActivity(ZhuanjiaListsActivity.class).setup().get();
        ListView lv = a.findViewById(R.id.pull_refresh_list);
        // The wrapped adapter counts only expert rows; the footer is still reached through
        // lv.getAdapter(), which adds the header and footer views.
        BaseAdapter rows = rows(lv);
        // The first page holds 10 rows; waiting on the count lets the background request finish
        // before anything is clicked.
        waitFor(() -> rows.getCount() == 10);
        // The last position of the outer adapter is the footer, and its first child is the text
        // view that asks for the next page.
        TextView more = (TextView) ((ViewGroup) lv.getAdapter().getView(lv.getAdapter().getCount() - 1, null, lv)).getChildAt(0);
        more.performClick();
        // The second page brings the total to 12, so the backend has 12 experts and a page holds
        // 10.
        waitFor(() -> rows.getCount() == 12);
        more.performClick();
        // A third click asks past the end; the footer text going back to "加载更多" marks the request
        // as done, and the count must stay 12.
        waitFor(() -> more.getText().toString().equals("加载更多"));
        assertEquals(12, rows.getCount());
        // The search item opens the class picker in a PopupWindow; popup() reads the latest one
        // from the application shadow.
        shadowOf(a).clickMenuItem(R.id.search);
        waitFor(() -> popup() != null && popup().isShowing());
        ListView classes = popup().getContentView().findViewById(R.id.listview);
        assertEquals("中耳炎", text(classes.getAdapter().getView(1, null, classes), R.id.name));
        // Picking the class at position 1 reloads the list filtered to that class, which has 3
        // experts, and closes the popup.
        classes.performItemClick(null, 1, 1);
        waitFor(() -> rows.getCount() == 3);
        assertFalse(popup().isShowing());
        View row = rows.getView(0, null, lv);
        assertEquals("张伟", text(row, R.id.truename));
        // The count is read before the click; the wait builds a fresh row view because the
        // favourite reloads the list.
        int before = Integer.parseInt(text(row, R.id.collection));
        row.findViewById(R.id.collection).performClick();
        waitFor(() -> rows.getCount() == 3 && text(rows.getView(0, null, lv), R.id.collection).equals("" + (before + 1)));
        assertEquals("收藏成功", ShadowToast.getTextOfLatestToast());
        // The expert in row 0 has id 3, and the backend records the favourite under that key.
        assertTrue(me.favourites.containsKey(3));
        // The book button opens the profile and passes the expert's id as the "zhuanjia_id" extra.
        row.findViewById(R.id.btn1).performClick();
        Intent next = shadowOf(a).getNextStartedActivity();
        assertEquals(ZhuanjiaInfoActivity.class.getName(), next.getComponent().getClassName());
        assertEquals(3, next.getIntExtra("zhuanjia_id", 0));
    }

    // a failed refresh keeps the rows, a failed next page is asked for again
    @Test
    public void expertListKeepsRowsAndPageWhenRequestsFail() throws Exception {
        ZhuanjiaListsActivity a = Robolectric.buildActivity(ZhuanjiaListsActivity.class).setup().get();
        ListView lv = a.findViewById(R.id.pull_refresh_list);
        BaseAdapter rows = rows(lv);
        waitFor(() -> rows.getCount() == 10);
        TextView more = (TextView) ((ViewGroup) lv.getAdapter().getView(lv.getAdapter().getCount() - 1, null, lv)).getChildAt(0);
        // The port is kept so the restarted server listens where the app's base URL already
        // points.
        int port = server.port();
        // With the server down, both the refresh and the next-page request fail, and each one
        // shows a single toast.
        server.stop();
        try {
            // refreshAndTap fires the pull refresh, and the toast count then confirms the failure
            // was reported.
            refreshAndTap(lv, a::onRefresh);
            waitFor(() -> ShadowToast.shownToastCount() == 1);
            // A failed refresh keeps the first page instead of clearing it.
            assertEquals(10, rows.getCount());
            more.performClick();
            waitFor(() -> ShadowToast.shownToastCount() == 2);
        } finally {
            // The restart runs in finally so later tests still have a backend if an assertion
            // above fails.
            server = BackendServer.start(port);
        }
        // The same footer click now loads page two, which shows the failed request did not advance
        // the page counter.
        more.performClick();
        waitFor(() -> rows.getCount() == 12);
    }

    // profile, schedule (every row shown, only free slots pick), favourite on and off, book the picked slot
    @Test
    public void expertScheduleFavouriteAndBooking() throws Exception {
        BackendServer.User me = newPatient();
        // build sets the intent's component, so the extras reach the activity as they would in a
        // real launch.
        ZhuanjiaInfoActivity a = build(ZhuanjiaInfoActivity.class, new Intent().putExtra("zhuanjia_id", 2));
        TextView name = a.findViewById(R.id.yishengmingzi), picked = a.findViewById(R.id.yixuantext), fav = a.findViewById(R.id.collection);
        // The name is filled only when the profile reply arrives, so its length is the ready
        // signal.
        waitFor(() -> name.getText().length() > 0);
        assertEquals("李秀兰", name.getText().toString());
        assertEquals(expert(2).price + " 元/次", text(a.getWindow().getDecorView(), R.id.feiyongbiaozhun));
        // Booking before a slot is picked only shows a toast and starts nothing.
        a.findViewById(R.id.lijiyuyue).performClick();
        assertEquals("请选择预约日期和时段", ShadowToast.getTextOfLatestToast());
        GridView grid = a.findViewById(R.id.paibanbox);
        waitFor(() -> grid.getChildCount() > 0);
        // Every schedule cell has a child view, and the last one ends inside the grid, so every
        // row is laid out and shown.
        assertEquals(grid.getCount(), grid.getChildCount());
        assertTrue(grid.getChildAt(grid.getChildCount() - 1).getBottom() <= grid.getHeight());
        // cell() returns the first position whose Paiban type is "disable"; clicking it leaves the
        // picked label empty.
        grid.performItemClick(null, cell(grid, "disable"), 0);
        assertEquals("", picked.getText().toString());
        // The slot is read before the click so its date and shiduan can be compared with the label
        // and with the booking intent.
        Paiban slot = (Paiban) grid.getAdapter().getItem(cell(grid, "enable"));
        grid.performItemClick(null, cell(grid, "enable"), 0);
        assertEquals("已选（" + slot.getDate() + " " + slot.getShiduan() + "）", picked.getText().toString());
        int before = Integer.parseInt(fav.getText().toString());
        // Favouriting reloads the profile and its schedule.
        fav.performClick();
        waitFor(() -> fav.getText().toString().equals("" + (before + 1)));
        assertTrue(me.favourites.containsKey(2));
        // A second click removes the favourite, and the count returns to the value read before.
        fav.performClick();
        waitFor(() -> fav.getText().toString().equals("" + before));
        assertEquals("已取消收藏", ShadowToast.getTextOfLatestToast());
        grid.performItemClick(null, cell(grid, "enable"), 0); // the reload dropped the pick
        a.findViewById(R.id.lijiyuyue).performClick();
        Intent next = shadowOf(a).getNextStartedActivity();
        assertEquals(ZhuanjiaYuyueActivity.class.getName(), next.getComponent().getClassName());
        assertEquals(2, next.getIntExtra("zhuanjia_id", 0));
        // The booking intent carries the slot's date as "day" and its period as "shiduan"; joining
        // both checks them together.
        assertEquals(slot.getDate() + slot.getShiduan(), next.getStringExtra("day") + next.getStringExtra("shiduan"));
    }

    // the form's checks, the booking, its result, then the order
    @Test
    public void bookingChecksFormBooksAndShowsResult() throws Exception {
        BackendServer.User me = newPatient();
        // This takes expert 12's first untaken slot, and form() fills the extras the booking form
        // reads.
        BackendServer.Slot slot = freeSlot(12);
        ZhuanjiaYuyueActivity a = build(ZhuanjiaYuyueActivity.class, form(12, slot));
        // A progress dialog shows while the form loads; waiting for it to close means the reply
        // has been handled.
        waitFor(() -> !ShadowDialog.getLatestDialog().isShowing());
        assertEquals("时间：" + slot.date + " " + slot.shiduan, text(a.getWindow().getDecorView(), R.id.shijian));
        View submit = a.findViewById(R.id.submit);
        String[][] fields = {{"请填写年龄", "35"}, {"请填写真实姓名", "王五"}, {"请填写联系电话", "13712345678"}};
        int[] ids = {R.id.nianling, R.id.xingming, R.id.dianhua};
        // Each submit names the first empty field in a toast, in the order age, name, phone; the
        // loop fills that field before the next click.
        for (int i = 0; i < 3; i++) {
            submit.performClick();
            assertEquals(fields[i][0], ShadowToast.getTextOfLatestToast());
            ((EditText) a.findViewById(ids[i])).setText(fields[i][1]);
        }
        ((RadioButton) a.findViewById(R.id.xingbie2)).setChecked(true);
        // With the second sex radio button set, the form is complete, and the activity finishes
        // once the order succeeds.
        submit.performClick();
        waitFor(a::isFinishing);
        BackendServer.Order order = order(me);
        // The backend marks the booked slot as taken.
        assertTrue(slot.taken);
        // Sex is stored as 2, which matches the second radio button.
        assertEquals("王五 35 2 13712345678", order.patient.get("xingming") + " " + order.patient.get("age") + " " + order.patient.get("sex") + " " + order.patient.get("dianhua"));
        Intent next = shadowOf(a).getNextStartedActivity();
        // The result screen gets the order id as a string extra, while the order screen later gets
        // it as an int.
        assertEquals("" + order.order_id, next.getStringExtra("order_id"));
        ZhuanjiaYuyueOkActivity ok = build(ZhuanjiaYuyueOkActivity.class, next);
        // The result screen loads the order and shows its sn in the message.
        waitFor(() -> text(ok.getWindow().getDecorView(), R.id.message).contains(order.sn));
        ok.findViewById(R.id.submit).performClick();
        next = shadowOf(ok).getNextStartedActivity();
        assertEquals(OrderInfoActivity.class.getName(), next.getComponent().getClassName());
        assertEquals(order.order_id, next.getIntExtra("order_id", 0));
    }

    // the form is prefilled from the last booking; a taken slot is refused with the backend's message
    @Test
    public void takenSlotRefusedWithPrefilledForm() throws Exception {
        BackendServer.User me = newPatient();
        BackendServer.Slot slot = freeSlot(12);
        // book() takes the same first free slot fetched above, so the form is opened for a slot
        // that is already taken.
        book(me, 12);
        ZhuanjiaYuyueActivity a = build(ZhuanjiaYuyueActivity.class, form(12, slot));
        waitFor(() -> !ShadowDialog.getLatestDialog().isShowing());
        // The form is prefilled with the name, age and mobile from that earlier order, and
        // xingbie1 matches its sex 1.
        assertEquals("赵六 40 " + me.mobile, text(a.getWindow().getDecorView(), R.id.xingming) + " " + text(a.getWindow().getDecorView(), R.id.nianling) + " " + text(a.getWindow().getDecorView(), R.id.dianhua));
        assertTrue(((RadioButton) a.findViewById(R.id.xingbie1)).isChecked());
        a.findViewById(R.id.submit).performClick();
        // The backend's refusal text is shown as is, the activity stays open, and no second order
        // is stored.
        waitFor(() -> "该时段不可预约，请选择其他时段".equals(ShadowToast.getTextOfLatestToast()));
        assertFalse(a.isFinishing());
        assertEquals(1, server.orders.stream().filter(o -> o.userid == me.userid).count());
    }

    // experts for questions: list, favourite, ask one
    @Test
    public void questionExpertsFavouriteAndAsk() throws Exception {
        BackendServer.User me = newPatient();
        ZhuanjiaZixunListsActivity a = Robolectric.buildActivity(ZhuanjiaZixunListsActivity.class).setup().get();
        ListView lv = a.findViewById(R.id.pull_refresh_list);
        BaseAdapter rows = rows(lv);
        // The question list also fills a first page of 10.
        waitFor(() -> rows.getCount() == 10);
        // Row 1 holds expert 2.
        View row = rows.getView(1, null, lv);
        assertEquals("李秀兰", text(row, R.id.truename));
        int before = Integer.parseInt(text(row, R.id.collection));
        row.findViewById(R.id.collection).performClick();
        // The favourite reloads the list, so a fresh row view is read.
        waitFor(() -> rows.getCount() == 10 && text(rows.getView(1, null, lv), R.id.collection).equals("" + (before + 1)));
        assertTrue(me.favourites.containsKey(2));
        // Here the button opens ZixunAddActivity with the expert's id, not the profile.
        row.findViewById(R.id.btn1).performClick();
        Intent next = shadowOf(a).getNextStartedActivity();
        assertEquals(ZixunAddActivity.class.getName(), next.getComponent().getClassName());
        assertEquals(2, next.getIntExtra("zhuanjia_id", 0));
    }

    // logged out, booking and asking go to login, and a favourite is refused by the backend
    @Test
    public void loggedOutGoesToLogin() throws Exception {
        // Expert 1's count is read first to show that the refused favourites leave it unchanged.
        int before = expert(1).collect_num;
        // No patient is registered in this test, so both lists run logged out.
        for (Class<? extends Activity> type : new Class[]{ZhuanjiaListsActivity.class, ZhuanjiaZixunListsActivity.class}) {
            Activity a = Robolectric.buildActivity(type).setup().get();
            ListView lv = a.findViewById(R.id.pull_refresh_list);
            waitFor(() -> rows(lv).getCount() == 10);
            View row = rows(lv).getView(0, null, lv);
            // The book or ask button opens login directly, with no request.
            row.findViewById(R.id.btn1).performClick();
            assertEquals(LoginActivity.class.getName(), shadowOf(a).getNextStartedActivity().getComponent().getClassName());
            // The favourite still goes to the backend, which refuses it with the toast awaited
            // below.
            row.findViewById(R.id.collection).performClick();
            waitFor(() -> "请先登录".equals(ShadowToast.getTextOfLatestToast()));
            // Reset so the second pass's wait cannot match the first pass's toast.
            ShadowToast.reset();
        }
        assertEquals(before, expert(1).collect_num);
    }

    /**
     * Points the intent at the activity class and runs it through setup, returning the resumed
     * instance.
     */
    static <T extends Activity> T build(Class<T> type, Intent intent) {
        return Robolectric.buildActivity(type, intent.setClass(RuntimeEnvironment.getApplication(), type)).setup().get();
    }

    /**
     * The cast holds only while the list wraps its adapter for header or footer views.
     */
    static BaseAdapter rows(ListView lv) {
        return (BaseAdapter) ((HeaderViewListAdapter) lv.getAdapter()).getWrappedAdapter();
    }

    static String text(View root, int id) {
        return ((TextView) root.findViewById(id)).getText().toString();
    }

    /**
     * This is null until any popup has been shown.
     */
    static PopupWindow popup() {
        return shadowOf(RuntimeEnvironment.getApplication()).getLatestPopupWindow();
    }

    /**
     * Scans from position 0 until a cell's type matches, so the grid must contain a cell of that
     * type.
     */
    static int cell(GridView grid, String type) {
        int i = 0;
        while (!((Paiban) grid.getAdapter().getItem(i)).getType().equals(type)) i++;
        return i;
    }

    /**
     * Builds the booking form's extras from the slot and from expert expertId's name, grade and
     * price on the server.
     */
    static Intent form(int expertId, BackendServer.Slot slot) {
        return new Intent().putExtra("zhuanjia_id", expertId).putExtra("day", slot.date).putExtra("shiduan", slot.shiduan)
                .putExtra("zhuanjia_name", expert(expertId).truename).putExtra("zhuanjia_dengji", expert(expertId).grade).putExtra("zhuanjia_price", expert(expertId).price);
    }

    static BackendServer.Expert expert(int id) {
        // get() throws NoSuchElementException when no expert has the id.
        return server.experts.stream().filter(e -> e.id == id).findFirst().get();
    }

    static BackendServer.Slot freeSlot(int expertId) {
        return expert(expertId).slots.stream().filter(s -> !s.taken).findFirst().get();
    }

    static BackendServer.Order order(BackendServer.User me) {
        // Returns the user's first stored order; tests call it after exactly one booking.
        return server.orders.stream().filter(o -> o.userid == me.userid).findFirst().get();
    }

    /** Books the expert's first free slot for the user through the backend. */
    static BackendServer.Order book(BackendServer.User me, int expertId) throws Exception {
        BackendServer.Slot s = freeSlot(expertId);
        // The slot's shiduan goes as "interval", with a fixed name, age and sex that the prefill
        // test later expects back in the form.
        post("orderadd", "zhuanjia_id", "" + expertId, "day", s.date, "interval", s.shiduan, "is_self", "1", "age", "40", "sex", "1",
                "truename", "赵六", "mobile", me.mobile, "token", "test-" + me.mobile);
        return order(me);
    }

    /** Registers a new patient through the backend's SMS-code path and logs them in. */
    static BackendServer.User newPatient() throws Exception {
        String mobile;
        // Eight digits from the nanosecond clock follow "136", and the loop retries while that
        // mobile is already registered.
        do mobile = String.format("136%08d", System.nanoTime() / 1000 % 100000000); while (server.user(mobile) != null);
        // getregcode makes the server store an SMS code, which register then reads back through
        // lastSmsCode.
        post("getregcode", "mobile", mobile);
        post("register", "mobile", mobile, "code", server.lastSmsCode(mobile), "user_pass", "123456", "confirm_password", "123456", "user_nickname", "测试");
        loginAs(mobile);
        return server.user(mobile);
    }

    static void post(String api, String... kv) throws Exception {
        List<NameValuePair> pairs = new ArrayList<>();
        // Arguments alternate key and value; an odd count throws ArrayIndexOutOfBoundsException on
        // kv[i + 1].
        for (int i = 0; i < kv.length; i += 2) pairs.add(new BasicNameValuePair(kv[i], kv[i + 1]));
        // The response is closed unread; only the server-side effect matters.
        HttpUtil.request(server.base() + "/Api/App/" + api, "POST", pairs, null).close();
    }
}
