/*
 * Drives the learning screens end to end under Robolectric against TestServer, which is started
 * once for the class and whose base URL is read from a system property. Each test opens real
 * activities, waits with await until server results fill their lists, then follows the intents
 * they start into the next screen. The helpers turn list positions into data rows by leaving out
 * headers and footers, move the main looper's clock forward for delayed work, and fake the
 * gestures and surface callbacks the screens react to. Toasts, started intents and server records
 * carry from one step of a test to the next.
 */
package com.zaltalix.cst.cloudoffice;

import static com.zaltalix.cst.TestServer.await;
import static com.zaltalix.cst.TestServer.text;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.media.MediaPlayer;
import android.os.Looper;
import android.view.MotionEvent;
import android.view.SurfaceHolder;
import android.view.SurfaceView;
import android.view.View;
import android.view.inputmethod.EditorInfo;
import android.webkit.WebView;
import android.widget.AbsListView;
import android.widget.EditText;
import android.widget.ListView;
import android.widget.PopupWindow;
import android.widget.TextView;

import com.google.gson.JsonObject;
import com.handmark.pulltorefresh.library.PullToRefreshListView;
import com.zaltalix.cst.CstApplication;
import com.zaltalix.cst.MainActivity;
import com.zaltalix.cst.R;
import com.zaltalix.cst.TestServer;
import com.zaltalix.cst.base.CommWebView;
import com.zaltalix.cst.cloudoffice.activity.ArticleListActivity;
import com.zaltalix.cst.cloudoffice.activity.MediaPlayerFullScreen;
import com.zaltalix.cst.cloudoffice.activity.NewsDetailsActivity;
import com.zaltalix.cst.cloudoffice.activity.OffLineCourseDetailsActivity;
import com.zaltalix.cst.cloudoffice.activity.OffLineCourseListActivity;
import com.zaltalix.cst.cloudoffice.activity.SubjectDetailActivity;
import com.zaltalix.cst.cloudoffice.activity.SubjectListActivity;
import com.zaltalix.cst.cloudoffice.activity.VedioDetailActivity;
import com.zaltalix.cst.model.database.Dictionary;

import org.junit.BeforeClass;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.litepal.crud.DataSupport;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowMediaPlayer;
import org.robolectric.shadows.ShadowToast;
import org.robolectric.shadows.util.DataSource;
import org.robolectric.util.ReflectionHelpers;

import java.io.IOException;
import java.io.InputStream;
import java.net.URL;
import java.nio.charset.StandardCharsets;
import java.time.Duration;

/** Articles, video topics, topic purchase, course video, offline courses. */
@RunWith(RobolectricTestRunner.class)
public class LearningJobsTest {
    /**
     * Null until server() runs; the free-course test builds its media URLs from it.
     */
    private static String BASE;

    @BeforeClass
    public static void server() {
        TestServer.server();
        // Read only after TestServer.server() has returned.
        BASE = System.getProperty("cst.server.url");
    }

    private static <T extends Activity> T open(Class<T> screen, Intent intent) {
        // setup() runs create, start, post-create, resume and visible, so the views exist and the
        // screen's first loads have been started.
        return Robolectric.buildActivity(screen, intent).setup().get();
    }

    private static Intent intent(Class<?> screen) {
        return new Intent(CstApplication.mContext, screen);
    }

    private static void later(int ms) {
        // Moves the paused main looper's clock forward by ms and runs every task that falls due in
        // that time, such as postDelayed work.
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(ms));
    }

    /** The data rows a list shows (its header and footer aside). */
    private static int rows(ListView list) {
        // For example, an adapter count of 22 with one header and one footer gives 20 data rows.
        return list.getAdapter().getCount() - list.getHeaderViewsCount() - list.getFooterViewsCount();
    }

    /** The view of the list's data row i, once laid out. */
    private static View row(ListView list, int i) {
        // Waits 100 ms so that a layout pass has placed the children.
        later(100);
        // getChildAt counts only visible children, so the header offset plus i is shifted back by
        // the first visible position; with one header, i 0 and first visible 0 this is child 1.
        // The result is null when the row is not on screen.
        return list.getChildAt(list.getHeaderViewsCount() + i - list.getFirstVisiblePosition());
    }

    private static void tapFirstRow(ListView list) {
        // The position passed is the adapter position of data row 0, which is just after the
        // headers.
        list.performItemClick(row(list, 0), list.getHeaderViewsCount(), 0);
    }

    /** Opens a topic's details as SubjectListActivity does and waits for its courses. */
    private static SubjectDetailActivity topic(int csId, int courses) {
        SubjectDetailActivity topic = open(SubjectDetailActivity.class,
                intent(SubjectDetailActivity.class).putExtra("subject_id", csId).putExtra("type", 0));
        // Runs the screen's delayed start work before the wait begins.
        later(300);
        ListView list = topic.findViewById(R.id.subject_detail_vedio_list);
        // Waits for the exact course count, so a partial or duplicated load keeps it waiting.
        await(() -> rows(list) == courses);
        return topic;
    }

    /** Taps a topic's first course: its VedioDetailActivity. */
    private static VedioDetailActivity firstCourse(SubjectDetailActivity topic) {
        row((ListView) topic.findViewById(R.id.subject_detail_vedio_list), 0).performClick();
        // The tap only records the intent; the course screen is built from that intent here.
        return open(VedioDetailActivity.class, shadowOf(topic).getNextStartedActivity());
    }

    private static void search(Activity a, int id, String word) {
        EditText box = a.findViewById(id);
        // setText alone starts nothing; the search runs from the editor action below.
        box.setText(word);
        // Calls the box's editor-action handling with IME_ACTION_SEARCH, the same path a keyboard
        // search key takes.
        box.onEditorAction(EditorInfo.IME_ACTION_SEARCH);
    }

    /** Scrolls back to the top, pulls the list down and lets go: a refresh. */
    private static void pull(PullToRefreshListView view) {
        // Moves the list to its top, the only place where a downward drag becomes a pull.
        scroll(view.getRefreshableView(), -1);
        int[] actions = {MotionEvent.ACTION_DOWN, MotionEvent.ACTION_MOVE, MotionEvent.ACTION_UP};
        // Down at y 10, a move to 200, then up at 400: a 390-pixel drag straight down at x 10.
        int[] ys = {10, 200, 400};
        for (int i = 0; i < 3; i++) {
            view.dispatchTouchEvent(MotionEvent.obtain(0, 0, actions[i], 10, ys[i], 0));
        }
    }

    private static void scroll(ListView list, int direction) {
        while (list.canScrollList(direction)) {
            // Each step moves half the list's height, up for -1 and down for 1, until the list can
            // go no further.
            list.scrollListBy(direction * list.getHeight() / 2);
        }
    }

    /** Scrolls to the last row and stops there: the next page. */
    private static void scrollToEnd(ListView list) {
        scroll(list, 1);
        // Scrolling from code reports no idle state, so the list's private scroll listener is read
        // by reflection and told directly that scrolling has stopped.
        AbsListView.OnScrollListener l = ReflectionHelpers.getField(list, "mOnScrollListener");
        l.onScrollStateChanged(list, AbsListView.OnScrollListener.SCROLL_STATE_IDLE);
    }

    @Test
    public void articlesOfEachModuleListSearchPageOpenAndShare() {
        // Passed as model_name; News comes last, so the screen and list left after the loop are
        // the News ones.
        String[] modules = {"AskAnswer", "PracticalText", "FinancialRules", "News"};
        ArticleListActivity screen = null;
        ListView list = null;
        for (String module : modules) {
            screen = open(ArticleListActivity.class, intent(ArticleListActivity.class)
                    .putExtra("model_name", module).putExtra("title", module));
            // l is a separate variable so that the lambda below captures a value that does not
            // change.
            ListView l = list = ((PullToRefreshListView) screen.findViewById(R.id.article_list_lv)).getRefreshableView();
            await(() -> rows(l) > 0);
            // News fills a first page of 20 rows, while each other module has 2.
            assertEquals(module.equals("News") ? 20 : 2, rows(l));
        }
        ListView news = list;
        scrollToEnd(news);
        // The second page adds exactly one row, 20 + 1 = 21.
        await(() -> rows(news) == 21);
        search(screen, R.id.article_list_search_et, "预算");
        // The search replaces the paged rows with the single match.
        await(() -> rows(news) == 1);
        tapFirstRow(news);
        Intent open = shadowOf(screen).getNextStartedActivity();
        assertEquals(NewsDetailsActivity.class.getName(), open.getComponent().getClassName());
        // logged out, as articles are open to all
        NewsDetailsActivity details = open(NewsDetailsActivity.class, open);
        await(() -> text(details, R.id.case_details_title).equals("医院预算审计要点"));
        assertEquals("预算编制、执行与决算的审计要点。", text(details, R.id.case_details_content));
        // The title's right button shares: a chooser that wraps an ACTION_SEND intent.
        details.getTitleRightBtn().performClick();
        Intent share = shadowOf(details).getNextStartedActivity();
        assertEquals(Intent.ACTION_CHOOSER, share.getAction());
        Intent send = share.getParcelableExtra(Intent.EXTRA_INTENT);
        assertEquals(Intent.ACTION_SEND, send.getAction());
        assertEquals("医院财审通学院分享", send.getStringExtra(Intent.EXTRA_SUBJECT));
    }

    @Test
    public void topicsOfEachTypeListPageRefreshSearchAndOpen() {
        SubjectListActivity screen = null;
        ListView list = null;
        // Pairs of type extra and expected first-page rows: type 1 gives 10, type 2 gives 11 and
        // type 0 gives 20. Type 0 comes last, so all is its list.
        for (int[] type : new int[][] {{1, 10}, {2, 11}, {0, 20}}) {
            screen = open(SubjectListActivity.class, intent(SubjectListActivity.class)
                    .putExtra("type", type[0]).putExtra("title", "视频"));
            ListView l = list = ((PullToRefreshListView) screen.findViewById(R.id.vedio_list_list)).getRefreshableView();
            await(() -> rows(l) == type[1]);
        }
        ListView all = list;
        // a word typed but not searched leaves the next page unfiltered
        ((EditText) screen.findViewById(R.id.vedio_list_search_et)).setText("预算");
        scrollToEnd(all);
        await(() -> rows(all) == 21);
        pull((PullToRefreshListView) screen.findViewById(R.id.vedio_list_list));
        // A pull reloads from the first page, so the 21 rows go back to 20.
        await(() -> rows(all) == 20);
        search(screen, R.id.vedio_list_search_et, "预算");
        await(() -> rows(all) == 1);
        // Clicks the row view itself rather than going through performItemClick, as tapFirstRow
        // does.
        row(all, 0).performClick();
        Intent open = shadowOf(screen).getNextStartedActivity();
        assertEquals(SubjectDetailActivity.class.getName(), open.getComponent().getClassName());
        // The default of 0 makes a missing extra fail the check.
        assertEquals(1, open.getIntExtra("subject_id", 0));
    }

    @Test
    public void paidTopicShowsPayBarLocksCoursesBillingAnswersUnpaidAndABoughtTopicHasNone() throws Exception {
        TestServer.signIn("13800030001", "pass1234");
        // Drops the intents the sign-in left queued, so the later checks, including the
        // assertNull, see only what this test starts.
        shadowOf(RuntimeEnvironment.getApplication()).clearNextStartedActivities();
        SubjectDetailActivity topic = topic(1, 2);
        // The title view is held in the private field mTitleTxt, read here by reflection.
        assertEquals("预算管理入门", ((TextView) ReflectionHelpers.getField(topic, "mTitleTxt")).getText().toString());
        assertEquals(View.VISIBLE, topic.findViewById(R.id.subject_detail_pay_layout).getVisibility());
        // The pay bar's text carries the price, shown as 1.0.
        assertTrue(text(topic, R.id.subject_detail_pay_desc).contains("1.0"));
        VedioDetailActivity locked = firstCourse(topic);
        await(() -> "请先购买该专题".equals(ShadowToast.getTextOfLatestToast()));
        locked.findViewById(R.id.vedio_detail_play_btn).performClick();
        // The locked course has no video URL, so play shows a toast and starts no player.
        assertEquals("视频地址为空", ShadowToast.getTextOfLatestToast());
        assertNull(shadowOf(locked).getNextStartedActivity());

        topic.findViewById(R.id.subject_detail_pay_action).performClick();
        await(() -> "支付失败".equals(ShadowToast.getTextOfLatestToast()));
        JsonObject order = null;
        for (JsonObject o : TestServer.server().records("order")) {
            // Keeps the last record whose csId is 1; order stays null if the server has none.
            order = o.get("csId").getAsInt() == 1 ? o : order;
        }
        assertFalse(order.get("paid").getAsBoolean());
        // the test marks the order paid on the server replacement's own record
        synchronized (TestServer.server()) {
            order.addProperty("paid", true);
        }
        // A freshly opened topic reads the order's state again and now hides the pay bar.
        assertEquals(View.GONE, topic(1, 2).findViewById(R.id.subject_detail_pay_layout).getVisibility());
    }

    @Test
    public void courseOfAFreeTopicLoadsAndPlaysPausesAndSeeksFullScreen() {
        String url = BASE + "/video/c201.mp4";
        // Registers this source with a 600000 ms (ten-minute) duration and no preparation delay,
        // so the shadow player can prepare it at once.
        ShadowMediaPlayer.addMediaInfo(DataSource.toDataSource(url), new ShadowMediaPlayer.MediaInfo(600000, 0));
        SubjectDetailActivity topic = topic(2, 2);
        // Topic 2 is free, so its pay bar is hidden.
        assertEquals(View.GONE, topic.findViewById(R.id.subject_detail_pay_layout).getVisibility());
        VedioDetailActivity course = firstCourse(topic);
        await(() -> text(course, R.id.vedio_detail_title_tv).equals("审计流程"));
        course.findViewById(R.id.vedio_detail_play_btn).performClick();
        Intent play = shadowOf(course).getNextStartedActivity();
        assertEquals(url, play.getStringExtra("url"));
        MediaPlayerFullScreen player = open(MediaPlayerFullScreen.class, play);
        surface(player, false);
        // Lets the player prepare and start after the surface exists.
        later(500);
        assertTrue(player.isPlaying());
        // the surface goes (the user leaves) and comes back: its player is released, a new one plays
        MediaPlayer first = ReflectionHelpers.getField(player, "mMediaPlayer");
        surface(player, true);
        surface(player, false);
        later(500);
        // END is the state of a released player.
        assertEquals(ShadowMediaPlayer.State.END, shadowOf(first).getState());
        assertTrue(player.isPlaying());
        // The playback controls live in the most recently shown popup window.
        View controls = shadowOf(RuntimeEnvironment.getApplication()).getLatestPopupWindow().getContentView();
        controls.findViewById(R.id.start).performClick();
        assertFalse(player.isPlaying());
        int at = player.getCurrentPosition();
        controls.findViewById(R.id.forward).performClick();
        later(10);
        // Forward seeks 30000 ms: from a position of 5000 it goes to 35000, well inside the 600000
        // ms duration.
        assertEquals(at + 30000, player.getCurrentPosition());
        controls.findViewById(R.id.start).performClick();
        assertTrue(player.isPlaying());
        // This second start click pauses again before the player leaves full screen.
        controls.findViewById(R.id.start).performClick();
        controls.findViewById(R.id.fullscreen).performClick();
        assertTrue(player.isFinishing());
        later(10);
        // the next play resumes where this one stopped
        course.findViewById(R.id.vedio_detail_play_btn).performClick();
        assertEquals(at + 30000, shadowOf(course).getNextStartedActivity().getIntExtra("position", 0));

        // a source that can't be reached: the loading view goes and the user is told
        String down = BASE + "/video/down.mp4";
        // setDataSource on this source throws the given IOException.
        ShadowMediaPlayer.addException(DataSource.toDataSource(down), new IOException("network down"));
        // A copy of the earlier play intent with only the url extra replaced.
        MediaPlayerFullScreen failed = open(MediaPlayerFullScreen.class, new Intent(play).putExtra("url", down));
        surface(failed, false);
        later(10);
        assertEquals(View.GONE, failed.findViewById(R.id.media_play_demo_progress).getVisibility());
        assertEquals("视频加载失败", ShadowToast.getTextOfLatestToast());
    }

    /** The player's surface is created (or destroyed), as the window does. */
    private static void surface(MediaPlayerFullScreen player, boolean destroyed) {
        SurfaceView surface = player.findViewById(R.id.surface);
        // Calls every callback registered on the shadow's holder with the view's holder, as a real
        // window would when its surface comes or goes.
        for (SurfaceHolder.Callback c : shadowOf(surface).getFakeSurfaceHolder().getCallbacks()) {
            if (destroyed) {
                c.surfaceDestroyed(surface.getHolder());
            } else {
                c.surfaceCreated(surface.getHolder());
            }
        }
    }

    @Test
    public void offlineCoursesListPageFilterSearchRefreshAndOpen() throws Exception {
        // Building MainActivity loads the dictionaries into the local LitePal database.
        Robolectric.buildActivity(MainActivity.class).setup();
        // The type filter's choices come from these three OfflineCourse dictionary rows.
        await(() -> DataSupport.where("type = ?", "OfflineCourse").find(Dictionary.class).size() == 3);
        OffLineCourseListActivity screen = open(OffLineCourseListActivity.class, intent(OffLineCourseListActivity.class));
        PullToRefreshListView view = screen.findViewById(R.id.court_lv);
        ListView list = view.getRefreshableView();
        await(() -> rows(list) == 20);
        // the next page fails (no network), then comes on the next try
        TestServer.offline(true);
        scrollToEnd(list);
        await(() -> true);
        TestServer.offline(false);
        scrollToEnd(list);
        await(() -> rows(list) == 21);
        pull(view);
        await(() -> rows(list) == 20);
        screen.findViewById(R.id.square_type).performClick();
        PopupWindow types = shadowOf(RuntimeEnvironment.getApplication()).getLatestPopupWindow();
        ((ListView) types.getContentView()).performItemClick(null, 2, 2);
        await(() -> rows(list) == 7);
        // The filter button now shows the chosen type's name.
        assertEquals("审计", text(screen, R.id.square_type));
        search(screen, R.id.court_search_et, "成本");
        await(() -> rows(list) == 1);
        tapFirstRow(list);
        Intent web = shadowOf(screen).getNextStartedActivity();
        // The row's page URL, which the web screen must load and the server must serve.
        String url = web.getStringExtra("webview_url");
        CommWebView page = open(CommWebView.class, web);
        assertEquals(url, shadowOf((WebView) page.findViewById(R.id.comm_webview)).getLastLoadedUrl());
        // Fetches the same URL directly to check that its body holds the course name.
        try (InputStream in = new URL(url).openStream()) {
            assertTrue(new String(in.readAllBytes(), StandardCharsets.UTF_8).contains("医院成本核算研修班"));
        }
        // Opened straight from an intent with bidsno 2, not from the list.
        OffLineCourseDetailsActivity details = open(OffLineCourseDetailsActivity.class,
                intent(OffLineCourseDetailsActivity.class).putExtra("bidsno", 2));
        await(() -> text(details, R.id.bids_title).equals("线下课程2"));
        assertEquals("第2期线下课程。", text(details, R.id.bids_content));
    }
}
