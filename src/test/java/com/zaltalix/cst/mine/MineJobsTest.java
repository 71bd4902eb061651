/*
 * Robolectric tests for the mine tab and the screens it opens, run against TestServer. Each test
 * signs in with its own account, builds the screen, then checks started intents, toasts and text
 * set once server replies arrive. Screens opened for a result are built from the captured intent,
 * and their result is handed back with receiveResult, because Robolectric does not pass it between
 * separately built activities. SquareJobsTest.post supplies the records for the my-posts list.
 */
package com.zaltalix.cst.mine;

import static com.zaltalix.cst.TestServer.await;
import static com.zaltalix.cst.TestServer.text;
import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.os.Looper;
import android.widget.EditText;
import android.widget.ListView;
import android.widget.Spinner;

import com.zaltalix.cst.MainActivity;
import com.zaltalix.cst.R;
import com.zaltalix.cst.TestServer;
import com.zaltalix.cst.cooperation.SquareJobsTest;
import com.zaltalix.cst.cooperation.activity.CooperDetailsActivity;
import com.zaltalix.cst.mine.activity.AboutActivity;
import com.zaltalix.cst.mine.activity.MineInfoActivity;
import com.zaltalix.cst.mine.activity.MyCooperActivity;
import com.zaltalix.cst.mine.activity.SettingActivity;
import com.zaltalix.cst.mine.activity.UserUpdateActivity;
import com.zaltalix.cst.model.response.MyCooperResponse;
import com.zaltalix.cst.register.activity.LoginActivity;

import org.junit.BeforeClass;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowToast;

/** The mine tab, personal info, my posts, settings. */
@RunWith(RobolectricTestRunner.class)
public class MineJobsTest {

    @BeforeClass
    public static void server() {
        TestServer.server();
    }

    private static String started(Activity from) {
        // Consumes the next started intent, so each call checks the start caused by the click just
        // before it.
        return shadowOf(from).getNextStartedActivity().getComponent().getClassName();
    }

    private static void mineTab(MainActivity main) {
        main.findViewById(R.id.main_tab_mine).performClick();
        // Runs the tab switch posted to the main thread before its views are read.
        shadowOf(Looper.getMainLooper()).idle();
    }

    @Test
    public void mineTabOpensLoginWhenLoggedOutAndItsEntriesWhenLoggedIn() {
        // Logged out, the tab shows a login prompt and its entries open LoginActivity.
        MainActivity out = Robolectric.buildActivity(MainActivity.class).setup().get();
        mineTab(out);
        assertEquals("点击登录", text(out, R.id.mine_name_tv));
        out.findViewById(R.id.mine_cooper_tv).performClick();
        assertEquals(LoginActivity.class.getName(), started(out));

        TestServer.signIn("13800060011", "pass0011");
        MainActivity main = Robolectric.buildActivity(MainActivity.class).setup().get();
        mineTab(main);
        assertEquals("13800060011", text(main, R.id.mine_name_tv));
        main.findViewById(R.id.mine_info_tv).performClick();
        assertEquals(MineInfoActivity.class.getName(), started(main));
        main.findViewById(R.id.mine_cooper_tv).performClick();
        assertEquals(MyCooperActivity.class.getName(), started(main));
        main.findViewById(R.id.mine_setting_tv).performClick();
        assertEquals(SettingActivity.class.getName(), started(main));
    }

    @Test
    public void personalInfoEditsANameAndTheSex() {
        TestServer.signIn("13800060012", "pass0012");
        MineInfoActivity info = Robolectric.buildActivity(MineInfoActivity.class).setup().get();
        await(() -> text(info, R.id.mine_info_mobile_tv).equals("13800060012"));
        // The sex is read from the server's profile once the mobile number has loaded.
        assertEquals("男", text(info, R.id.mine_info_sex_tv));

        info.findViewById(R.id.mine_info_name_tv).performClick();
        Intent intent = shadowOf(info).getNextStartedActivityForResult().intent;
        UserUpdateActivity edit = Robolectric.buildActivity(UserUpdateActivity.class, intent).setup().get();
        edit.getTitleRightBtn().performClick();
        // An empty name is refused with a toast, and the screen stays open.
        assertEquals("请输入姓名", ShadowToast.getTextOfLatestToast());
        ((EditText) edit.findViewById(R.id.user_edit_value_et)).setText("王审计");
        edit.getTitleRightBtn().performClick();
        await(edit::isFinishing);
        assertEquals(Activity.RESULT_OK, shadowOf(edit).getResultCode());
        // The edit screen's RESULT_OK is fed back by hand; the info screen then shows the new
        // name.
        shadowOf(info).receiveResult(intent, Activity.RESULT_OK, null);
        await(() -> text(info, R.id.mine_info_name_tv).equals("王审计"));

        info.findViewById(R.id.mine_info_sex_tv).performClick();
        intent = shadowOf(info).getNextStartedActivityForResult().intent;
        // The sex goes to the edit screen as the code "0" while the text shows 男; spinner position
        // 1 then saves 女.
        assertEquals("0", intent.getStringExtra(UserUpdateActivity.NAME_VALUE));
        UserUpdateActivity sex = Robolectric.buildActivity(UserUpdateActivity.class, intent).setup().get();
        ((Spinner) sex.findViewById(R.id.user_sex_spn)).setSelection(1);
        // Lets the spinner's selection callback run before saving.
        shadowOf(Looper.getMainLooper()).idle();
        sex.getTitleRightBtn().performClick();
        await(sex::isFinishing);
        shadowOf(info).receiveResult(intent, Activity.RESULT_OK, null);
        await(() -> text(info, R.id.mine_info_sex_tv).equals("女"));
    }

    @Test
    public void myPostsListsOnlyTheUsersOwnAndOpensTheirDetails() {
        TestServer.signIn("13800060013", "pass0013");
        // A post by another account must not appear, so the list holds only this user's two posts.
        SquareJobsTest.post("别人的帖子", 1);
        TestServer.signIn("13800060014", "pass0014");
        SquareJobsTest.post("我的帖子一", 1);
        SquareJobsTest.post("我的帖子二", 2);
        MyCooperActivity mine = Robolectric.buildActivity(MyCooperActivity.class).setup().get();
        ListView list = (ListView) mine.findViewById(R.id.listview);
        await(() -> list.getAdapter().getCount() == 2);
        // Oldest first here: the first post is at index 0, the opposite of the square list's
        // order.
        assertEquals("我的帖子一", ((MyCooperResponse.MyCooper) list.getAdapter().getItem(0)).getTitle());

        // No header rows, so position 1 is the second post.
        list.performItemClick(list.getChildAt(1), 1, 1);
        Intent intent = shadowOf(mine).getNextStartedActivity();
        assertEquals(CooperDetailsActivity.class.getName(), intent.getComponent().getClassName());
        assertEquals("FROM_MYCOOPER", intent.getStringExtra("from"));
        CooperDetailsActivity details = Robolectric.buildActivity(CooperDetailsActivity.class, intent).setup().get();
        await(() -> text(details, R.id.cooper_detail_title).equals("我的帖子二"));
    }

    @Test
    public void settingsShowAboutCheckForUpdatesAndSendFeedback() {
        TestServer.signIn("13800060015", "pass0015");
        SettingActivity settings = Robolectric.buildActivity(SettingActivity.class).setup().get();
        shadowOf(Looper.getMainLooper()).idle(); // the silent check on start

        settings.findViewById(R.id.about_tv).performClick();
        Intent about = shadowOf(settings).getNextStartedActivity();
        assertEquals(AboutActivity.class.getName(), about.getComponent().getClassName());
        AboutActivity aboutScreen = Robolectric.buildActivity(AboutActivity.class, about).setup().get();
        // The version text shown on the about screen is checked exactly.
        assertEquals("版本号：1.0", text(aboutScreen, R.id.about_version_tv));

        settings.findViewById(R.id.check_update_tv).performClick();
        // A manual check, unlike the silent one on start, reports through a toast once its reply
        // is handled.
        shadowOf(Looper.getMainLooper()).idle();
        assertEquals("当前已是最新版本", ShadowToast.getTextOfLatestToast());

        settings.findViewById(R.id.feedback_tv).performClick();
        Intent chooser = shadowOf(settings).getNextStartedActivity();
        assertEquals(Intent.ACTION_CHOOSER, chooser.getAction());
        // Feedback starts a chooser that wraps an ACTION_SEND intent.
        assertEquals(Intent.ACTION_SEND, ((Intent) chooser.getParcelableExtra(Intent.EXTRA_INTENT)).getAction());
    }
}
