/*
 * Robolectric tests of the orders tab, the order detail screen with its description editor, and
 * the video consultation screen, all run against the in-process BackendServer. Each test books an
 * order for a new patient with ExpertTest's helpers, opens a screen, then polls with waitFor until
 * the screen shows what the backend holds. The tests read and change the backend's order objects
 * directly (discribe, video_status), so the asserts only pass if the app fetches from that server.
 */
package com.velvinex.earuser;

import android.content.Intent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.EditText;
import android.widget.ListView;

import com.velvinex.earuser.fragment.MyOrdersFragment;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowToast;

import server.BackendServer;

import static com.velvinex.earuser.ExpertTest.book;
import static com.velvinex.earuser.ExpertTest.build;
import static com.velvinex.earuser.ExpertTest.newPatient;
import static com.velvinex.earuser.ExpertTest.rows;
import static com.velvinex.earuser.ExpertTest.text;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

@RunWith(RobolectricTestRunner.class)
public class OrderTest extends AppTest {

    // the orders tab lists the user's booking; its buttons open the order and the video consultation
    @Test
    public void ordersTabOpensOrderAndVideo() throws Exception {
        BackendServer.User me = newPatient();
        BackendServer.Order order = book(me, 11);
        MainActivity m = Robolectric.buildActivity(MainActivity.class).setup().get();
        ((ViewGroup) m.findViewById(R.id.navigation)).getChildAt(2).performClick();
        // The null check comes first because the list exists only once the fragment is attached,
        // and its rows arrive later from the backend.
        waitFor(() -> m.findViewById(R.id.pull_refresh_list) != null && rows(m.findViewById(R.id.pull_refresh_list)).getCount() == 1);
        ListView lv = m.findViewById(R.id.pull_refresh_list);
        View row = rows(lv).getView(0, null, lv);
        // Joins both texts with a space so that one assertion checks the order number and the
        // expert's name together.
        assertEquals("预约编号：" + order.sn + " 预约专家：徐磊", text(row, R.id.sn) + " " + text(row, R.id.yishengxingming));
        assertEquals(View.VISIBLE, row.findViewById(R.id.btn2).getVisibility());
        row.findViewById(R.id.btn1).performClick();
        Intent next = shadowOf(m).getNextStartedActivity();
        // Joins the class name and the order_id extra, so a wrong target or a missing extra (read
        // as 0) fails the same assertion.
        assertEquals(OrderInfoActivity.class.getName() + order.order_id, next.getComponent().getClassName() + next.getIntExtra("order_id", 0));
        row.findViewById(R.id.btn2).performClick();
        next = shadowOf(m).getNextStartedActivity();
        assertEquals(VideoChatViewActivity.class.getName() + order.order_id, next.getComponent().getClassName() + next.getIntExtra("order_id", 0));
        // This second booking reaches only the backend, so the list keeps one row until the
        // fragment's onRefresh is called.
        book(me, 11);
        MyOrdersFragment orders = (MyOrdersFragment) m.getFragmentManager().findFragmentById(R.id.fm_content);
        orders.onRefresh();
        waitFor(() -> rows(lv).getCount() == 2);
        refreshAndTap(lv, orders::onRefresh); // as on each resume: a tap meanwhile finds the rows it was told of
        // The count must still be 2 after the refresh that raced with the tap.
        waitFor(() -> rows(lv).getCount() == 2);
    }

    // the order's details; its description is added to, too short a description refused
    @Test
    public void orderDescriptionAddedAndShortOneRefused() throws Exception {
        BackendServer.Order order = book(newPatient(), 11);
        ActivityController<OrderInfoActivity> c = Robolectric.buildActivity(OrderInfoActivity.class, new Intent().putExtra("order_id", order.order_id)).setup();
        OrderInfoActivity info = c.get();
        View screen = info.getWindow().getDecorView();
        // The order number appears once the details have been fetched, so the asserts below read
        // loaded data.
        waitFor(() -> text(screen, R.id.danhao).equals("单号：" + order.sn));
        assertEquals("徐磊 赵六 暂无描述信息。", text(screen, R.id.zhuanjia_name) + " " + text(screen, R.id.huanzhexingming) + " " + text(screen, R.id.bingqingmiaoshu));
        info.findViewById(R.id.btn1).performClick();
        OrderMiaoshuAddActivity add = build(OrderMiaoshuAddActivity.class, shadowOf(info).getNextStartedActivity());
        EditText edit = add.findViewById(R.id.wentimiaoshu);
        assertEquals("", edit.getText().toString());
        // This text is nine characters, one short of the ten the toast asks for, so the screen
        // must refuse it and stay open.
        edit.setText("左耳耳鸣三天加重了");
        add.findViewById(R.id.submit).performClick();
        assertEquals("描述至少10字", ShadowToast.getTextOfLatestToast());
        assertFalse(add.isFinishing());
        edit.setText("左耳耳鸣三天，夜间加重，伴有听力下降");
        add.findViewById(R.id.submit).performClick();
        waitFor(add::isFinishing);
        assertEquals("病情描述已提交", ShadowToast.getTextOfLatestToast());
        // Checks the backend's record rather than the screen, so the submit must have reached the
        // server.
        assertEquals("左耳耳鸣三天，夜间加重，伴有听力下降", order.discribe);
        // Pausing and resuming must make the detail screen fetch again and show the new
        // description.
        c.pause().resume();
        waitFor(() -> text(screen, R.id.bingqingmiaoshu).equals(order.discribe));
    }

    // the video consultation shows the session's details and the backend's state
    @Test
    public void videoConsultationShowsDetailsAndState() throws Exception {
        BackendServer.Order order = book(newPatient(), 11);
        // Set before the screen opens; with video_status 1 the screen is expected to show the
        // in-progress status text.
        order.video_status = 1;
        VideoChatViewActivity v = build(VideoChatViewActivity.class, new Intent().putExtra("order_id", order.order_id));
        View screen = v.getWindow().getDecorView();
        waitFor(() -> text(screen, R.id.status).length() > 0 && text(screen, R.id.info).length() > 0);
        assertEquals("视频问诊中", text(screen, R.id.status));
        // Takes the time from order.videoTime() so that the expected text follows the backend's
        // own formatting.
        assertEquals("订单号：" + order.sn + "\n专家：徐磊\n视频时间：" + order.videoTime() + "\n订单状态：预约成功", text(screen, R.id.info));
        v.findViewById(R.id.leave).performClick();
        // There is no wait here, so the leave button must finish the activity during the click
        // itself.
        assertTrue(v.isFinishing());
    }
}
