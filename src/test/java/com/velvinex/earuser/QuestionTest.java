/*
 * Robolectric tests of asking an expert a question and of the user's question list, run against
 * the in-process BackendServer. The first test drives the ask screen from start to finish: fields
 * prefilled from the saved patient, a picture picked through GalleryPick and opened in the viewer,
 * each validation toast, and then the upload, which it checks in server.questions. The second uses
 * newUser(false) to bring up the dialog that blocks a user without the assessment. The third seeds
 * two questions and checks the list's order, its refresh and its item click.
 */
package com.velvinex.earuser;

import android.Manifest;
import android.app.AlertDialog;
import android.content.Intent;
import android.graphics.Bitmap;
import android.os.Environment;
import android.view.View;
import android.view.ViewGroup;
import android.widget.EditText;
import android.widget.GridView;
import android.widget.ListView;
import android.widget.RadioButton;
import android.widget.Switch;
import android.widget.TextView;

import com.velvinex.earuser.controller.NetworkController;
import com.yancy.gallerypick.activity.GalleryPickActivity;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowToast;

import java.io.File;
import java.io.FileOutputStream;
import java.util.HashMap;
import java.util.Map;

import server.BackendServer;

import static com.velvinex.earuser.MyAreaTest.items;
import static com.velvinex.earuser.MyAreaTest.newUser;
import static com.velvinex.earuser.MyAreaTest.next;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

@RunWith(RobolectricTestRunner.class)
public class QuestionTest extends AppTest {

    private static String text(View v) {
        return ((TextView) v).getText().toString();
    }

    @Test // prefilled patient, banner, a picked picture and its viewer, the form's checks, the upload
    public void askQuestion() throws Exception {
        BackendServer.User u = newUser(true);
        Map<String, Object> patient = new HashMap<>();
        patient.put("sex", 2);
        patient.put("age", "30");
        patient.put("xingming", "王芳");
        patient.put("is_self", 1);
        patient.put("dianhua", "13711112222");
        // This is the saved patient the ask screen prefills from: sex 2 is expected to check
        // xingbie2, and is_self 1 the ziji switch.
        u.huanzhe = patient;
        File dir = Environment.getExternalStoragePublicDirectory(Environment.DIRECTORY_PICTURES);
        dir.mkdirs();
        // A single 8x8 PNG in the public pictures folder gives the gallery picker exactly one
        // image to list.
        try (FileOutputStream out = new FileOutputStream(new File(dir, "ear.png"))) {
            Bitmap.createBitmap(8, 8, Bitmap.Config.ARGB_8888).compress(Bitmap.CompressFormat.PNG, 100, out);
        }
        // The RxPermissions stub only reports permissions already held, so storage has to be
        // granted before the screen asks for it.
        shadowOf(RuntimeEnvironment.getApplication()).grantPermissions(Manifest.permission.WRITE_EXTERNAL_STORAGE);
        ActivityController<ZixunAddActivity> c = Robolectric.buildActivity(ZixunAddActivity.class, new Intent().putExtra("zhuanjia_id", 3)).setup();
        ZixunAddActivity a = c.get();
        EditText age = a.findViewById(R.id.nianling), name = a.findViewById(R.id.xingming), phone = a.findViewById(R.id.dianhua), desc = a.findViewById(R.id.wentimiaoshu);
        waitFor(() -> text(name).equals("王芳") && a.findViewById(R.id.zaixianpinggu).getVisibility() == View.VISIBLE);
        assertEquals("30 13711112222", text(age) + " " + text(phone));
        assertTrue(((RadioButton) a.findViewById(R.id.xingbie2)).isChecked() && ((Switch) a.findViewById(R.id.ziji)).isChecked());

        GridView pics = a.findViewById(R.id.piclists);
        // Before any pick, the grid's only cell opens the picker; after one pick the picture takes
        // position 0, so the same click later opens the viewer instead.
        pics.getAdapter().getView(0, null, pics).findViewById(R.id.ivPhoto).performClick();
        GalleryPickActivity picker = Robolectric.buildActivity(GalleryPickActivity.class, next(a)).setup().get();
        // Indexes into the picker's content: its first child is a box whose first child is the
        // image grid and whose second is the confirm control.
        ViewGroup box = (ViewGroup) ((ViewGroup) picker.findViewById(android.R.id.content)).getChildAt(0);
        GridView grid = (GridView) box.getChildAt(0);
        grid.performItemClick(grid.getAdapter().getView(0, null, grid), 0, 0);
        box.getChildAt(1).performClick();
        assertEquals(2, pics.getAdapter().getCount());
        name.setText("李娜"); // typed; back from the picker, the saved patient is fetched again
        c.pause().resume();
        boolean[] answered = {false};
        // Waiting on this callback means the resume's own fetch has already been applied, so the
        // typed name must have survived it.
        NetworkController.getZixunUserInfo(a, r -> answered[0] = true); // runs after the screen's requests
        waitFor(() -> answered[0]);
        assertEquals("李娜", text(name));
        pics.getAdapter().getView(0, null, pics).findViewById(R.id.ivPhoto).performClick();
        ImageViewerActivity viewer = Robolectric.buildActivity(ImageViewerActivity.class, next(a)).setup().get();
        assertEquals("1/1", text(viewer.findViewById(R.id.image_viewer_txt)));

        // The two arrays run in parallel: each field's error toast sits at the same index as the
        // field.
        EditText[] fields = {age, name, phone, desc};
        String[] errors = {"请填写年龄", "请填写真实姓名", "请填写联系电话", "请填写问题描述"};
        // Filled first so that, while the loop empties one field and then restores it, the other
        // three stay valid and only that field's error can show.
        desc.setText("耳鸣两周，夜间加重，听力下降");
        for (int i = 0; i < fields.length; i++) {
            String kept = text(fields[i]);
            fields[i].setText("");
            a.findViewById(R.id.submit).performClick();
            assertEquals(errors[i], ShadowToast.getTextOfLatestToast());
            fields[i].setText(kept);
        }
        // Four characters get the same toast as an empty description, so a description this short
        // counts as missing.
        desc.setText("耳鸣两周");
        a.findViewById(R.id.submit).performClick();
        assertEquals("请填写问题描述", ShadowToast.getTextOfLatestToast());
        desc.setText("耳鸣两周，夜间加重，听力下降");
        a.findViewById(R.id.submit).performClick();
        waitFor(a::isFinishing);
        assertEquals("提问成功，请等待专家回复", ShadowToast.getTextOfLatestToast());
        // get() throws NoSuchElementException if no question from this user reached the server.
        BackendServer.Question q = server.questions.stream().filter(x -> x.userid == u.userid).findFirst().get();
        // Expects the typed name rather than the prefilled one, and the one picked picture as the
        // question's only file.
        assertEquals("3 耳鸣两周，夜间加重，听力下降 李娜 1", q.zhuanjia_id + " " + q.title + " " + q.patient.get("xingming") + " " + q.files.size());
    }

    @Test // a user without the assessment is stopped by a dialog and the submit refuses
    public void askWithoutAssessment() throws Exception {
        newUser(false);
        ZixunAddActivity a = Robolectric.buildActivity(ZixunAddActivity.class).setup().get();
        // The dialog comes up asynchronously, hence the wait.
        waitFor(() -> ShadowAlertDialog.getLatestAlertDialog() != null);
        AlertDialog dialog = ShadowAlertDialog.getLatestAlertDialog();
        a.findViewById(R.id.submit).performClick();
        assertEquals("请先完成在线评估后才能提交咨询。", ShadowToast.getTextOfLatestToast());
        dialog.getButton(AlertDialog.BUTTON_POSITIVE).performClick();
        waitFor(() -> shadowOf(a).peekNextStartedActivity() != null);
        // The positive button opens a page titled for the online assessment.
        assertEquals("在线评估", next(a).getStringExtra("title"));
        dialog.getButton(AlertDialog.BUTTON_NEGATIVE).performClick();
        waitFor(a::isFinishing);
    }

    @Test // the user's questions and a question's page
    public void myQuestions() throws Exception {
        BackendServer.User u = newUser(true);
        BackendServer.Question q = null;
        for (String title : new String[]{"耳痛", "耳朵闷胀"}) {
            // Each question is inserted at index 0, so the later title is listed first, and q ends
            // up as that later question.
            q = new BackendServer.Question();
            synchronized (server) {
                q.id = ++server.seq;
                q.userid = u.userid;
                q.title = title;
                q.content = "坐飞机后一直耳闷";
                server.questions.add(0, q);
            }
        }
        MyZixunActivity a = Robolectric.buildActivity(MyZixunActivity.class).setup().get();
        ListView list = a.findViewById(R.id.pull_refresh_list);
        waitFor(() -> items(list).getCount() == 2);
        refreshAndTap(list, a::onRefresh);
        waitFor(() -> items(list).getCount() == 2);
        View row = items(list).getView(0, null, list);
        assertEquals("耳朵闷胀 待回复", text(row.findViewById(R.id.title)) + " " + text(row.findViewById(R.id.status)));
        // Position 1, passed with a null view, leads to q, the first row's question, so the list's
        // click positions run one ahead of the adapter's rows.
        list.performItemClick(null, 1, 1);
        assertTrue(next(a).getStringExtra("url").endsWith("/zixuninfo/id/" + q.id));
    }
}
