/*
 * Robolectric tests drive the Q&A square screens against TestServer and compare what the screens
 * show with the server's "square" records. post() stores records through NetManger for the
 * signed-in user. squareTab() and rows() reach MainActivity's third fragment and its adapter's
 * backing list. record() and type() read back what the server stored. Each test signs in through
 * TestServer before building the activity whose content depends on the user. The list test covers
 * pages of 20, pull-to-refresh, the type filter, search and opening details; the others cover
 * publishing with a camera photo, editing, closing and deleting.
 */
package com.zaltalix.cst.cooperation;

import static com.zaltalix.cst.TestServer.await;
import static com.zaltalix.cst.TestServer.text;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.DialogInterface;
import android.content.Intent;
import android.graphics.Bitmap;
import android.net.Uri;
import android.os.Environment;
import android.os.Looper;
import android.os.SystemClock;
import android.provider.MediaStore;
import android.view.MotionEvent;
import android.view.View;
import android.view.inputmethod.EditorInfo;
import android.widget.AbsListView;
import android.widget.EditText;
import android.widget.HeaderViewListAdapter;
import android.widget.ListView;
import android.widget.TextView;

import com.google.gson.JsonObject;
import com.handmark.pulltorefresh.library.PullToRefreshListView;
import com.loopj.android.http.TextHttpResponseHandler;
import com.zaltalix.cst.MainActivity;
import com.zaltalix.cst.R;
import com.zaltalix.cst.TestServer;
import com.zaltalix.cst.cooperation.activity.AddCooperationActivity;
import com.zaltalix.cst.cooperation.activity.CooperDetailsActivity;
import com.zaltalix.cst.cooperation.adapter.CooperListAdapter;
import com.zaltalix.cst.model.database.Dictionary;
import com.zaltalix.cst.model.params.Cooperation;
import com.zaltalix.cst.model.response.CooperListResponse;
import com.zaltalix.cst.net.NetManger;
import com.zaltalix.cst.register.activity.LoginActivity;

import org.apache.http.Header;
import org.junit.BeforeClass;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.litepal.crud.DataSupport;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowEnvironment;
import org.robolectric.shadows.ShadowToast;
import org.robolectric.util.ReflectionHelpers;

import java.io.File;
import java.io.FileOutputStream;
import java.util.List;
import java.util.concurrent.atomic.AtomicBoolean;

/** The Q&A list, publishing and editing a post, a post's details. */
@RunWith(RobolectricTestRunner.class)
public class SquareJobsTest {

    @BeforeClass
    public static void server() {
        TestServer.server();
    }

    /** Posts through NetManger as the logged-in user (type key 1-3). */
    public static void post(String title, int type) {
        // Only the success handler sets this, and only when the body holds "err":0; onFailure
        // leaves it false, so await(done::get) lets the caller go on only after a stored post.
        AtomicBoolean done = new AtomicBoolean();
        // The type goes in as a JSON string such as {"key":2} for type 2, which type() reads back
        // from the stored record; the content is the title with a fixed prefix.
        NetManger.getNetManger().cooperAdd(new Cooperation("{\"key\":" + type + "}", title, "内容" + title, null, null),
                new TextHttpResponseHandler() {
                    @Override
                    public void onSuccess(int status, Header[] headers, String body) {
                        done.set(body.contains("\"err\":0"));
                    }

                    @Override
                    public void onFailure(int status, Header[] headers, String body, Throwable error) {
                    }
                });
        await(done::get);
    }

    /** MainActivity once the dictionaries are in, switched to the Q&A tab. */
    private static View squareTab(MainActivity main) {
        // The tab is switched only once three Square type dictionaries are stored, so the later
        // type-filter popup is not racing their load.
        await(() -> DataSupport.where("type = ? and queryName = ?", "Square", "type").find(Dictionary.class).size() == 3);
        main.findViewById(R.id.main_tab_cooperation).performClick();
        // Runs the work the tab click posted to the main thread, so the fragment has a view before
        // it is read.
        shadowOf(Looper.getMainLooper()).idle();
        // Reads the private mFragments array by reflection; index 2 is taken as the Q&A fragment,
        // so a change in tab order breaks every test here.
        return ((android.support.v4.app.Fragment[]) ReflectionHelpers.getField(main, "mFragments"))[2].getView();
    }

    private static List<CooperListResponse.Cooper> rows(View tab) {
        ListView list = ((PullToRefreshListView) tab.findViewById(R.id.court_lv)).getRefreshableView();
        // The ListView adapter is a HeaderViewListAdapter because of the pull-to-refresh header,
        // so the CooperListAdapter is unwrapped to reach its backing list.
        return ((CooperListAdapter) ((HeaderViewListAdapter) list.getAdapter()).getWrappedAdapter()).getList();
    }

    /** Scrolls the list to its end (direction 1) or its start (-1), as a fling would. */
    private static void fling(ListView list, int direction) {
        // Each step scrolls one list height until canScrollList reports no room left; no
        // scroll-state callbacks fire, so callers send SCROLL_STATE_IDLE themselves.
        while (list.canScrollList(direction)) {
            list.scrollListBy(direction * list.getHeight());
        }
    }

    private static void touch(View v, int action, float y) {
        // Down, move and up events at rising y values act together as a downward pull on the
        // refresh view.
        v.dispatchTouchEvent(MotionEvent.obtain(SystemClock.uptimeMillis(), SystemClock.uptimeMillis(), action, 50, y, 0));
    }

    /** The server's post with this number or title, or null. */
    private static JsonObject record(Object key) {
        for (JsonObject r : TestServer.server().records("square")) {
            // A key is matched against both fields, but Object.equals never matches across types:
            // an Integer key only compares squareNo and a String key only compares titles.
            if (key.equals(r.get("squareNo").getAsInt()) || key.equals(r.get("title").getAsString())) {
                return r;
            }
        }
        return null;
    }

    private static int type(JsonObject r) {
        return r.getAsJsonObject("type").get("key").getAsInt();
    }

    /** The owner's details of a post (as MyCooperActivity opens them), once shown. */
    private static CooperDetailsActivity mine(int squareNo, String title) {
        // The FROM_MYCOOPER extra is the route by which the title menu appears; the list test
        // opens details without it and finds the menu button gone.
        Intent intent = new Intent().putExtra("squareNo", squareNo).putExtra("from", "FROM_MYCOOPER");
        CooperDetailsActivity details = Robolectric.buildActivity(CooperDetailsActivity.class, intent).setup().get();
        // Details load after the activity is set up, so the caller gets the activity only once the
        // expected title is shown.
        await(() -> text(details, R.id.cooper_detail_title).equals(title));
        return details;
    }

    /** Opens the title bar's "更多" menu; returns its view. */
    private static View menu(CooperDetailsActivity details) {
        details.getTitleRightBtn().performClick();
        // The popup is read as the application's latest popup window, so this must run right after
        // the click that opened it.
        return shadowOf(RuntimeEnvironment.getApplication()).getLatestPopupWindow().getContentView();
    }

    @Test
    public void listFiltersSearchesRefreshesAndPages() {
        TestServer.signIn("13800060001", "pass0001");
        // Posts 21 records whose type keys alternate 1, 2, 1, …, one page of 20 plus one; 列表帖20 is
        // posted last.
        for (int i = 0; i < 21; i++) {
            post("列表帖" + i, i % 2 + 1);
        }
        MainActivity main = Robolectric.buildActivity(MainActivity.class).setup().get();
        View tab = squareTab(main);
        await(() -> rows(tab).size() == 20);
        PullToRefreshListView pull = (PullToRefreshListView) tab.findViewById(R.id.court_lv);
        ListView list = pull.getRefreshableView();

        // next page: the list comes to rest at its end
        fling(list, 1);
        // The list's private scroll listener is told the list is idle, because fling() moves it
        // without a state change; idle at the end loads the next page.
        AbsListView.OnScrollListener scroll = ReflectionHelpers.getField(list, "mOnScrollListener");
        scroll.onScrollStateChanged(list, AbsListView.OnScrollListener.SCROLL_STATE_IDLE);
        // Other tests may have posted to the same server, so the expected count is capped by the
        // server total: with 21 records the list holds 21 rows, with 60 it holds 40.
        int total = TestServer.server().records("square").size();
        await(() -> rows(tab).size() == Math.min(40, total));

        // refresh: a post made meanwhile shows first
        post("刷新新帖", 3);
        // Refresh requires the list at its start; the pull then reloads only the first page of 20,
        // with the newest post on top.
        fling(list, -1);
        touch(pull, MotionEvent.ACTION_DOWN, 10);
        touch(pull, MotionEvent.ACTION_MOVE, 200);
        touch(pull, MotionEvent.ACTION_UP, 400);
        await(() -> rows(tab).size() == 20 && rows(tab).get(0).getTitle().equals("刷新新帖"));

        // type filter
        tab.findViewById(R.id.square_type).performClick();
        ListView types = (ListView) shadowOf(RuntimeEnvironment.getApplication()).getLatestPopupWindow().getContentView();
        // The popup item at position 2 filters to type key 2, which the wait checks against every
        // row's server record.
        types.performItemClick(null, 2, 2);
        await(() -> rows(tab).size() > 0 && rows(tab).stream().allMatch(c -> type(record(c.getSquareNo())) == 2));
        assertEquals("审计咨询", ((TextView) tab.findViewById(R.id.square_type)).getText().toString());

        // search, and its next page
        EditText search = (EditText) tab.findViewById(R.id.court_search_et);
        search.setText("列表帖");
        search.onEditorAction(EditorInfo.IME_ACTION_SEARCH);
        // Search returns all 21 matching posts, 11 of them type 1, so the type filter chosen above
        // does not narrow the search; the newest comes first.
        await(() -> rows(tab).size() == 20 && rows(tab).get(0).getTitle().equals("列表帖20"));
        fling(list, 1);
        scroll.onScrollStateChanged(list, AbsListView.OnScrollListener.SCROLL_STATE_IDLE);
        await(() -> rows(tab).size() == 21);
        // The second search page adds only the oldest post, at index 20.
        assertEquals("列表帖0", rows(tab).get(20).getTitle());
        fling(list, -1);

        // the first row opens its details, without the owner's menu
        int position = list.getHeaderViewsCount();
        list.performItemClick(list.getChildAt(position), position, 0);
        Intent details = shadowOf(main).getNextStartedActivity();
        assertEquals(CooperDetailsActivity.class.getName(), details.getComponent().getClassName());
        CooperDetailsActivity shown = Robolectric.buildActivity(CooperDetailsActivity.class, details).setup().get();
        await(() -> text(shown, R.id.cooper_detail_title).equals("列表帖20"));
        assertEquals("13800060001", text(shown, R.id.lawer_name_tv));
        // Although the signed-in user wrote this post, opening it from the list hides the owner
        // menu button.
        assertEquals(View.GONE, shown.getTitleRightBtn().getVisibility());
    }

    @Test
    public void publishesAPostWithContactAndPicture() throws Exception {
        // Built before this test signs in, so the add button sends the user to LoginActivity
        // instead of the form.
        MainActivity loggedOut = Robolectric.buildActivity(MainActivity.class).setup().get();
        squareTab(loggedOut).findViewById(R.id.title_right_btn).performClick();
        assertEquals(LoginActivity.class.getName(), shadowOf(loggedOut).getNextStartedActivity().getComponent().getClassName());

        TestServer.signIn("13800060002", "pass0002");
        MainActivity main = Robolectric.buildActivity(MainActivity.class).setup().get();
        View tab = squareTab(main);
        tab.findViewById(R.id.title_right_btn).performClick();
        Intent intent = shadowOf(main).getNextStartedActivity();
        assertEquals(AddCooperationActivity.class.getName(), intent.getComponent().getClassName());
        ActivityController<AddCooperationActivity> form = Robolectric.buildActivity(AddCooperationActivity.class, intent).setup();
        AddCooperationActivity add = form.get();

        add.getTitleRightBtn().performClick();
        // Submitting with an empty title only shows a toast; the form stays open.
        assertEquals("标题不能为空!", ShadowToast.getTextOfLatestToast());

        ((EditText) add.findViewById(R.id.cooper_title_et)).setText("带图新帖");
        ((EditText) add.findViewById(R.id.cooper_content_et)).setText("请教审计问题");
        ((EditText) add.findViewById(R.id.cooper_contact_et)).setText("13800060099");
        ((android.widget.Spinner) add.findViewById(R.id.cooper_type_spn)).setSelection(2);
        // Spinner position 2 is stored as type key 3, as the check after submit shows; idling lets
        // the selection callback run first.
        shadowOf(Looper.getMainLooper()).idle();

        // a photo from the camera, on a phone with its storage mounted
        ShadowEnvironment.setExternalStorageState(Environment.MEDIA_MOUNTED);
        add.findViewById(R.id.cooper_add_img_bt).performClick();
        ShadowAlertDialog.getLatestAlertDialog().getWindow().getDecorView().findViewById(R.id.dialog_img_camera).performClick();
        // No camera app runs, so the test writes a 40×30 JPEG itself to the path the form put in
        // EXTRA_OUTPUT.
        Intent camera = shadowOf(add).getNextStartedActivityForResult().intent;
        File photo = new File(((Uri) camera.getParcelableExtra(MediaStore.EXTRA_OUTPUT)).getPath());
        Bitmap bitmap = Bitmap.createBitmap(40, 30, Bitmap.Config.ARGB_8888);
        try (FileOutputStream out = new FileOutputStream(photo)) {
            bitmap.compress(Bitmap.CompressFormat.JPEG, 90, out);
        }
        // the system recreates the form while the camera app is open
        AddCooperationActivity back = form.recreate().get();
        shadowOf(back).receiveResult(camera, Activity.RESULT_OK, new Intent());

        back.getTitleRightBtn().performClick();
        await(back::isFinishing);
        JsonObject r = record("带图新帖");
        assertEquals("13800060099", r.get("phone").getAsString());
        assertEquals(3, type(r));
        // the list reloads on SquaerUplateEvent, the new post with its picture first
        await(() -> rows(tab).size() > 0 && rows(tab).get(0).getTitle().equals("带图新帖"));
        String picture = rows(tab).get(0).getImgUrls();
        // The stored picture is served under /img/; the edit below must keep this exact URL.
        assertTrue(picture.contains("/img/"));

        // edit from the owner's details: the form starts from the post, the picture is kept
        CooperDetailsActivity details = mine(r.get("squareNo").getAsInt(), "带图新帖");
        menu(details).findViewById(R.id.popup_cooper_edit).performClick();
        AddCooperationActivity edit = Robolectric.buildActivity(AddCooperationActivity.class,
                shadowOf(details).getNextStartedActivity()).setup().get();
        // The picture area is visible in the edit form, which shows it starts from the post's
        // image.
        assertEquals(View.VISIBLE, edit.findViewById(R.id.img_layout).getVisibility());
        ((EditText) edit.findViewById(R.id.cooper_title_et)).setText("带图新帖改");
        edit.getTitleRightBtn().performClick();
        await(edit::isFinishing);
        r = record("带图新帖改");
        // Only the title was changed, so the type and the phone must come back unchanged from the
        // server.
        assertEquals(3, type(r));
        assertEquals("13800060099", r.get("phone").getAsString());
        await(() -> rows(tab).get(0).getTitle().equals("带图新帖改"));
        assertEquals(picture, rows(tab).get(0).getImgUrls());
    }

    @Test
    public void ownerClosesAndDeletesAPost() {
        TestServer.signIn("13800060003", "pass0003");
        post("我的详情帖", 1);
        int no = record("我的详情帖").get("squareNo").getAsInt();
        View tab = squareTab(Robolectric.buildActivity(MainActivity.class).setup().get());
        await(() -> rows(tab).stream().anyMatch(c -> c.getSquareNo() == no));
        CooperDetailsActivity details = mine(no, "我的详情帖");
        // Type key 1, given to post(), shows as 财务咨询 in the details.
        assertEquals("财务咨询", text(details, R.id.cooper_detail_type));

        // an open post offers "close", not "open"
        View menu = menu(details);
        assertEquals(View.GONE, menu.findViewById(R.id.popup_cooper_open).getVisibility());
        menu.findViewById(R.id.popup_cooper_close).performClick();
        await(details::isFinishing);
        // Closing sets the server status to 0 and drops the post from the square list.
        assertEquals(0, record(no).get("status").getAsInt());
        await(() -> rows(tab).stream().noneMatch(c -> c.getSquareNo() == no));

        // a closed one offers "open"; delete asks first
        CooperDetailsActivity closed = mine(no, "我的详情帖");
        menu = menu(closed);
        assertEquals(View.GONE, menu.findViewById(R.id.popup_cooper_close).getVisibility());
        assertEquals(View.VISIBLE, menu.findViewById(R.id.popup_cooper_open).getVisibility());
        menu.findViewById(R.id.popup_cooper_del).performClick();
        // Delete acts only after the dialog's positive button; the record is then gone from the
        // server.
        ShadowAlertDialog.getLatestAlertDialog().getButton(DialogInterface.BUTTON_POSITIVE).performClick();
        await(closed::isFinishing);
        assertNull(record(no));

        // details that did not load (the post is gone): the menu button does nothing
        CooperDetailsActivity gone = Robolectric.buildActivity(CooperDetailsActivity.class,
                new Intent().putExtra("squareNo", no).putExtra("from", "FROM_MYCOOPER")).setup().get();
        // Loading a deleted post shows a toast, and the menu button then opens no popup.
        await(() -> "记录不存在".equals(ShadowToast.getTextOfLatestToast()));
        gone.getTitleRightBtn().performClick();
        assertFalse(shadowOf(RuntimeEnvironment.getApplication()).getLatestPopupWindow().isShowing());
    }
}
