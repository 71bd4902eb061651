/*
 * Robolectric tests that drive MainActivity against the server replacement. They cover tab
 * switching by click and by an EventBus event, the home banner's paging and indicator, and where
 * each home grid entry leads before and after signing in. Waits on network answers go through
 * TestServer.await. Local UI changes only need an idle of the main looper. shownTab and
 * openEntries turn screen state into strings, so each test can compare whole lists of expected
 * results.
 */
package com.zaltalix.cst;

import static com.zaltalix.cst.TestServer.await;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.Paint;
import android.os.Looper;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.TextView;

import com.zaltalix.cst.model.database.Dictionary;
import com.zaltalix.cst.model.event.TabChangeEvent;
import com.zaltalix.cst.register.activity.LoginActivity;
import com.zaltalix.cst.widget.AutoScrollViewPager;

import de.greenrobot.event.EventBus;

import org.junit.BeforeClass;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.litepal.crud.DataSupport;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadow.api.Shadow;
import org.robolectric.shadows.ShadowCanvas;

import java.time.Duration;
import java.util.ArrayList;
import java.util.List;

/** The main screen's tabs and dictionaries, the home banner and the home grid. */
@RunWith(RobolectricTestRunner.class)
public class MainJobsTest {

    @BeforeClass
    public static void server() {
        TestServer.server();
    }

    /** The title of the tab that the main screen shows. */
    private static String shownTab(MainActivity main) {
        // The main content holds one child per tab, and only the current tab's child is visible;
        // its title bar text identifies the tab. Returns null if no child is visible.
        ViewGroup content = main.findViewById(R.id.main_content);
        for (int i = 0; i < content.getChildCount(); i++) {
            if (content.getChildAt(i).getVisibility() == View.VISIBLE) {
                return ((TextView) content.getChildAt(i).findViewById(R.id.title_content_tv)).getText().toString();
            }
        }
        return null;
    }

    @SuppressWarnings("unchecked")
    private static Class<? extends Activity> activityClass(Intent intent) {
        try {
            // The cast is unchecked, so nothing verifies here that the class is an Activity. A
            // missing class becomes an assertion failure.
            return (Class<? extends Activity>) Class.forName(intent.getComponent().getClassName());
        } catch (ClassNotFoundException e) {
            throw new AssertionError(e);
        }
    }

    @Test
    public void tabsSwitchAndDictionariesFillTheTypeFilter() {
        MainActivity main = Robolectric.buildActivity(MainActivity.class).setup().get();
        // On start the home tab shows, and its title is the app name.
        assertEquals(main.getString(R.string.app_name), shownTab(main));
        assertTrue(main.findViewById(R.id.main_tab_home).isSelected());
        // Waits until the Square type dictionary has been fetched and stored with LitePal, because
        // the type filter checked below lists those entries.
        await(() -> !DataSupport.where("type = ? and queryName = ?", "Square", "type").find(Dictionary.class).isEmpty());

        main.findViewById(R.id.main_tab_mine).performClick();
        // The click's effects are posted to the main looper, so the looper is idled before the
        // shown tab is read.
        shadowOf(Looper.getMainLooper()).idle();
        assertEquals("我的", shownTab(main));
        main.findViewById(R.id.main_tab_office).performClick();
        shadowOf(Looper.getMainLooper()).idle();
        assertEquals("云办公", shownTab(main));
        assertTrue(main.findViewById(R.id.main_tab_office).isSelected());
        // Posting TabChangeEvent(2) switches tabs from outside the tab bar, and the selected state
        // moves along with it.
        EventBus.getDefault().post(new TabChangeEvent(2));
        shadowOf(Looper.getMainLooper()).idle();
        assertEquals("互助答疑", shownTab(main));
        assertTrue(main.findViewById(R.id.main_tab_cooperation).isSelected());
        assertFalse(main.findViewById(R.id.main_tab_office).isSelected());

        // The Q&A tab's type filter lists the Square types loaded at start, after "全部".
        main.findViewById(R.id.square_type).performClick();
        // The filter opens as a popup window whose content is a ListView. Robolectric keeps track
        // of the latest popup shown in the application.
        ListView types = (ListView) shadowOf(RuntimeEnvironment.getApplication()).getLatestPopupWindow().getContentView();
        List<String> names = new ArrayList<>();
        for (int i = 0; i < types.getAdapter().getCount(); i++) {
            names.add(String.valueOf(types.getAdapter().getItem(i)));
        }
        assertEquals(List.of("全部", "财务咨询", "审计咨询", "法规咨询"), names);
    }

    @Test
    public void bannerShowsTheAdvertsAndTurns() {
        // visible() attaches the window, so the banner and its indicator are laid out and have a
        // size to draw at.
        MainActivity main = Robolectric.buildActivity(MainActivity.class).setup().visible().get();
        AutoScrollViewPager pager = main.findViewById(R.id.viewPager);
        await(() -> pager.getAdapter() != null);
        // The server's adverts make three pages. Waiting for the first page's drawable means its
        // picture request has been answered.
        assertEquals(3, pager.getAdapter().getCount());
        await(() -> ((ImageView) pager.getChildAt(0)).getDrawable() != null);

        // Advancing the clock by one interval turns the banner once, from page 0 to page 1.
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(AutoScrollViewPager.INTERVAL));
        assertEquals(1, pager.getCurrentItem());
        View indicator = main.findViewById(R.id.indicator);
        // Drawing into a bitmap the indicator's size lets the shadow canvas record each circle.
        // There should be three dots, with only index 1, the current page, filled.
        Canvas canvas = new Canvas(Bitmap.createBitmap(indicator.getWidth(), indicator.getHeight(), Bitmap.Config.ARGB_8888));
        indicator.draw(canvas);
        ShadowCanvas drawn = Shadow.extract(canvas);
        assertEquals(3, drawn.getCirclePaintHistoryCount());
        for (int i = 0; i < 3; i++) {
            assertEquals(i == 1 ? Paint.Style.FILL : Paint.Style.STROKE, drawn.getDrawnCircle(i).paint.getStyle());
        }

        // The banner rests while another tab shows and turns again on the home tab.
        main.findViewById(R.id.main_tab_office).performClick();
        // While the office tab shows, a full interval passes and the page stays at 1. Back on the
        // home tab, one interval moves it to 2.
        shadowOf(Looper.getMainLooper()).idle();
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(AutoScrollViewPager.INTERVAL));
        assertEquals(1, pager.getCurrentItem());
        main.findViewById(R.id.main_tab_home).performClick();
        shadowOf(Looper.getMainLooper()).idle();
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(AutoScrollViewPager.INTERVAL));
        assertEquals(2, pager.getCurrentItem());
    }

    /** Clicks each home entry; returns what each opened: "tab <title>", "login" or "<screen> <title> <type or module>". */
    private static List<String> openEntries(MainActivity main) {
        // The grid is filled from the server's answer, so the wait is for all ten entries.
        ViewGroup grid = main.findViewById(R.id.homepage_home_layout);
        await(() -> grid.getChildCount() == 10);
        List<String> opened = new ArrayList<>();
        for (int i = 0; i < grid.getChildCount(); i++) {
            // Each entry is clicked from the home tab, because an entry that switches tabs leaves
            // another tab showing.
            main.findViewById(R.id.main_tab_home).performClick();
            shadowOf(Looper.getMainLooper()).idle();
            grid.getChildAt(i).findViewById(R.id.func_cover_iv).performClick();
            shadowOf(Looper.getMainLooper()).idle();
            // Takes the started intent off Robolectric's record, so each click's intent is read
            // once. Null means the click only changed tabs.
            Intent next = shadowOf(main).getNextStartedActivity();
            if (next == null) {
                opened.add("tab " + shownTab(main));
            } else if (next.getComponent().getClassName().equals(LoginActivity.class.getName())) {
                opened.add("login");
            } else {
                // Other screens are built from the intent so their title can be read. The int
                // extra type, or else the string extra model_name, tells which list they show; it
                // is null when neither is set.
                Activity screen = Robolectric.buildActivity(activityClass(next), next).setup().get();
                String title = ((TextView) screen.findViewById(R.id.title_content_tv)).getText().toString();
                Object arg = next.hasExtra("type") ? next.getIntExtra("type", -1) : next.getStringExtra("model_name");
                opened.add(screen.getClass().getSimpleName() + " " + title + " " + arg);
            }
        }
        return opened;
    }

    @Test
    public void homeGridOpensItsScreensBehindLogin() {
        MainActivity main = Robolectric.buildActivity(MainActivity.class).setup().get();
        // Signed out, four entries lead to login. The rest open lists, or switch to the Q&A tab.
        assertEquals(List.of("ArticleListActivity 财审会 News", "tab 互助答疑", "ArticleListActivity 一问一答 AskAnswer",
                "login", "login", "login", "OffLineCourseListActivity 线下课程 null", "ArticleListActivity 实用文本 PracticalText",
                "login", "ArticleListActivity 财经法规 FinancialRules"), openEntries(main));

        // signIn leaves the login screen having started MainActivity, and that intent builds a
        // signed-in main screen.
        LoginActivity login = TestServer.signIn("13800020001", "secret1");
        main = Robolectric.buildActivity(MainActivity.class, shadowOf(login).getNextStartedActivity()).setup().get();
        List<String> opened = openEntries(main);
        // Signed in, the entries that needed login open video lists of types 1, 2 and 0, and the
        // contract list.
        assertEquals(List.of("SubjectListActivity 一元视频 1", "SubjectListActivity 新课上架 2", "SubjectListActivity 所有视频 0"),
                opened.subList(3, 6));
        assertEquals("ContractListActivity 合同审计管理 null", opened.get(8));
    }
}
