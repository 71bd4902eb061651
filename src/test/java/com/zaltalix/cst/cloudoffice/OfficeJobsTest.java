/*
 * Exercises the office tab's memo, reminder, notice and card screens under Robolectric against
 * TestServer, which is started once for the class. Each test signs in with its own mobile number,
 * and records() keeps only server rows whose _owner is the signed-in user, so one test's rows
 * never reach another test's checks. List screens are kept in an ActivityController; comeBack()
 * pauses, stops and restarts them so that they reload from the server. Every click, selection and
 * drag is followed by running the main looper, so that posted work and newly started screens take
 * effect before the next step reads them.
 */
package com.zaltalix.cst.cloudoffice;

import static com.zaltalix.cst.TestServer.await;
import static com.zaltalix.cst.TestServer.next;
import static com.zaltalix.cst.TestServer.text;
import static com.zaltalix.cst.TestServer.type;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.AlarmManager;
import android.app.AlertDialog;
import android.app.DatePickerDialog;
import android.app.NotificationManager;
import android.app.TimePickerDialog;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.os.Looper;
import android.os.SystemClock;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.webkit.WebView;
import android.widget.AdapterView;
import android.widget.HeaderViewListAdapter;
import android.widget.ListView;
import android.widget.Spinner;
import android.widget.TextView;

import com.google.gson.JsonObject;
import com.loopj.android.http.TextHttpResponseHandler;
import com.zaltalix.cst.CstApplication;
import com.zaltalix.cst.MainActivity;
import com.zaltalix.cst.R;
import com.zaltalix.cst.TestServer;
import com.zaltalix.cst.cloudoffice.activity.CardActivity;
import com.zaltalix.cst.cloudoffice.activity.NoticeAddActivity;
import com.zaltalix.cst.cloudoffice.activity.NoticeDetailActivity;
import com.zaltalix.cst.cloudoffice.activity.NoticeListActivity;
import com.zaltalix.cst.cloudoffice.activity.RemindAddEditActicity;
import com.zaltalix.cst.cloudoffice.activity.RemindDetailsActivity;
import com.zaltalix.cst.cloudoffice.activity.RemindListActivity;
import com.zaltalix.cst.cloudoffice.activity.TaskAddEditActivity;
import com.zaltalix.cst.cloudoffice.activity.TaskDetailActivity;
import com.zaltalix.cst.cloudoffice.activity.TaskListActivity;
import com.zaltalix.cst.model.database.AddRemind;
import com.zaltalix.cst.model.database.Dictionary;
import com.zaltalix.cst.net.NetManger;
import com.zaltalix.cst.register.activity.LoginActivity;
import com.zaltalix.cst.widget.swipListview.SwipeListView;

import org.apache.http.Header;
import org.junit.BeforeClass;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.litepal.crud.DataSupport;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowAlarmManager;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

import java.text.SimpleDateFormat;
import java.time.Duration;
import java.util.ArrayList;
import java.util.Date;
import java.util.List;
import java.util.concurrent.atomic.AtomicInteger;

/** The office grid, memos, reminders, notices and the business card. */
@RunWith(RobolectricTestRunner.class)
public class OfficeJobsTest {

    @BeforeClass
    public static void server() {
        TestServer.server();
    }

    /** Logs in; the login starts MainActivity, which loads the dictionaries. */
    private static MainActivity signIn(String mobile) {
        // The login queues an intent for MainActivity, and that screen is built from it here.
        LoginActivity login = TestServer.signIn(mobile, "pw123456");
        MainActivity main = Robolectric.buildActivity(MainActivity.class,
                shadowOf(login).getNextStartedActivity()).setup().get();
        // The reminder and notice forms need these dictionary rows; the notice test shows that an
        // empty Notice dictionary makes its form refuse every notice.
        await(() -> dict("Remind", "type") && dict("Remind", "beforeTime") && dict("Notice", "event"));
        return main;
    }

    private static boolean dict(String type, String queryName) {
        // True when at least one local Dictionary row has both the type and the queryName.
        return !DataSupport.where("type = ? and queryName = ?", type, queryName).find(Dictionary.class).isEmpty();
    }

    /** The screen that the last click in from started, built and shown. */
    private static void click(Activity a, int id) {
        a.findViewById(id).performClick();
        // Runs the tasks the click posted to the main looper, so any screen it started and any
        // toast it raised are in place.
        idle();
    }

    private static void idle() {
        // Runs every task that is already due, without moving the clock forward.
        shadowOf(Looper.getMainLooper()).idle();
    }

    /** Clicks an item of the title button's popup menu. */
    private static void popup(Activity a, int item) {
        click(a, R.id.title_right_btn);
        // The menu is the application's most recent popup window; its item is found by id and
        // clicked.
        shadowOf(CstApplication.getInstance()).getLatestPopupWindow().getContentView().findViewById(item).performClick();
        idle();
    }

    private static void confirm() {
        ((AlertDialog) ShadowDialog.getLatestDialog()).getButton(DialogInterface.BUTTON_POSITIVE).performClick();
        idle();
    }

    /** Picks 2030-01-15, then 09:30, through the dialogs that the two fields open. */
    private static void pickDateTime(Activity a, int dateId, int timeId) {
        click(a, dateId);
        DatePickerDialog date = (DatePickerDialog) ShadowDialog.getLatestDialog();
        // Months count from 0, so 0 is January.
        date.updateDate(2030, 0, 15);
        date.getButton(DialogInterface.BUTTON_POSITIVE).performClick();
        click(a, timeId);
        TimePickerDialog time = (TimePickerDialog) ShadowDialog.getLatestDialog();
        time.updateTime(9, 30);
        time.getButton(DialogInterface.BUTTON_POSITIVE).performClick();
        idle();
    }

    private static void select(Activity a, int id, int position) {
        ((Spinner) a.findViewById(id)).setSelection(position);
        idle();
    }

    /** Stops and restarts a screen, as when the user comes back to it (restart() also starts it, once). */
    private static void comeBack(ActivityController<?> c) {
        // onRestart is followed by onStart, which is why start() is not called here.
        c.pause().stop().restart().resume();
    }

    /** The logged-in user's records of a server table. */
    private static List<JsonObject> records(String table) {
        List<JsonObject> mine = new ArrayList<>();
        for (JsonObject r : TestServer.server().records(table)) {
            // _owner is compared as a string with the current user number.
            if (r.get("_owner").getAsString().equals(CstApplication.getInstance().getUserNo())) {
                mine.add(r);
            }
        }
        return mine;
    }

    private static String field(String table, String name) {
        // Reads from the user's first record; throws when the user has none in the table.
        return records(table).get(0).get(name).getAsString();
    }

    private static void clickItem(AdapterView<?> list, int position) {
        // No view is given, and the position also serves as the id.
        list.performItemClick(null, position, position);
        idle();
    }

    private static String shared(Activity a) {
        Intent chooser = shadowOf(a).getNextStartedActivity();
        assertEquals(Intent.ACTION_CHOOSER, chooser.getAction());
        // The shared text is the EXTRA_TEXT of the intent that the chooser wraps.
        return ((Intent) chooser.getParcelableExtra(Intent.EXTRA_INTENT)).getStringExtra(Intent.EXTRA_TEXT);
    }

    private static String minute(long millis) {
        // Formats to the minute in the default time zone, for example 2030-01-15 09:15.
        return new SimpleDateFormat("yyyy-MM-dd HH:mm").format(new Date(millis));
    }

    /** The app's rows in a pull-to-refresh list (its header and footer left out). */
    private static int shown(ListView rows) {
        // -1 means no adapter is set yet, which differs from an empty list; the wrapped adapter's
        // count leaves out the header and footer that HeaderViewListAdapter adds.
        return rows.getAdapter() == null ? -1
                : ((HeaderViewListAdapter) rows.getAdapter()).getWrappedAdapter().getCount();
    }

    /** The title in row i of a pull-to-refresh list, as its adapter draws it. */
    private static String rowTitle(ListView rows, int i) {
        // Builds a fresh row view from data index i, which has no header offset and needs no
        // layout, so rows off screen can be read too.
        View row = ((HeaderViewListAdapter) rows.getAdapter()).getWrappedAdapter().getView(i, null, rows);
        return ((TextView) row.findViewById(R.id.alert_title_tv)).getText().toString();
    }

    /** A finger's way across v, from (x0, y0) to (x1, y1). */
    private static void drag(View v, int x0, int y0, int x1, int y1) {
        long t = SystemClock.uptimeMillis();
        // The second value of each step is the progress in halves: 0 at the start, 1 halfway, 2 at
        // the end, where the finger lifts.
        int[][] steps = {{MotionEvent.ACTION_DOWN, 0}, {MotionEvent.ACTION_MOVE, 1}, {MotionEvent.ACTION_MOVE, 2}, {MotionEvent.ACTION_UP, 2}};
        for (int[] s : steps) {
            // Each event comes 10 ms after the one before; drag(rows, 300, y, 20, y) moves x
            // through 300, 160, 20 and 20.
            v.dispatchTouchEvent(MotionEvent.obtain(t, t += 10, s[0], x0 + (x1 - x0) * s[1] / 2, y0 + (y1 - y0) * s[1] / 2, 0));
        }
        idle();
    }

    @Test
    public void officeGridOpensItsEntriesOnlyForALoggedInUser() {
        Class<?>[] screens = {TaskListActivity.class, RemindListActivity.class,
                NoticeListActivity.class, CardActivity.class};
        // The first pass uses a fresh MainActivity while logged out; null makes the second pass
        // sign in first.
        for (MainActivity main : new MainActivity[]{
                Robolectric.buildActivity(MainActivity.class).setup().get(), null}) {
            boolean logged = main == null;
            main = logged ? signIn("13800040001") : main;
            click(main, R.id.main_tab_office);
            for (int i = 0; i < screens.length; i++) {
                clickItem((AdapterView<?>) main.findViewById(R.id.office_main_gv), i);
                // Grid items 0 to 3 open the four screens in order, but only for a signed-in user;
                // a logged-out user gets the login screen every time.
                assertEquals((logged ? screens[i] : LoginActivity.class).getName(),
                        shadowOf(main).getNextStartedActivity().getComponent().getClassName());
            }
        }
    }

    /** Comes back to the memo list and opens its only memo. */
    private static Activity openMemo(ActivityController<TaskListActivity> c, String title) {
        // Coming back makes the list reload from the server, so the memo saved or changed just
        // before is shown.
        comeBack(c);
        ListView rows = c.get().findViewById(R.id.listview);
        await(() -> rows.getCount() == 1);
        clickItem(rows, 0);
        Activity detail = next(c.get(), TaskDetailActivity.class);
        await(() -> text(detail, R.id.task_detail_title).equals(title));
        return detail;
    }

    @Test
    public void memosAreAddedEditedRemindedDoneAndDeleted() {
        signIn("13800040002");
        ActivityController<TaskListActivity> c = Robolectric.buildActivity(TaskListActivity.class).setup();
        click(c.get(), R.id.title_right_btn);
        Activity add = next(c.get(), TaskAddEditActivity.class);
        click(add, R.id.title_right_btn);
        // An empty title is refused before anything is sent.
        assertEquals("标题不能为空", ShadowToast.getTextOfLatestToast());
        type(add, R.id.task_title, "审计会议");
        type(add, R.id.task_content, "周五下午三点");
        click(add, R.id.title_right_btn);
        await(add::isFinishing);

        Activity detail = openMemo(c, "审计会议");
        popup(detail, R.id.popup_task_edit_tv);
        Activity edit = next(detail, TaskAddEditActivity.class);
        assertEquals("周五下午三点", text(edit, R.id.task_content));
        type(edit, R.id.task_title, "会议改期");
        click(edit, R.id.title_right_btn);
        // Waits until the edit has also reached the server's record.
        await(() -> edit.isFinishing() && "会议改期".equals(field("task", "title")));

        detail = openMemo(c, "会议改期");
        popup(detail, R.id.popup_task_add_tv);
        // A reminder added from a memo starts with the memo's title and content filled in.
        assertEquals("会议改期 周五下午三点", text(next(detail, RemindAddEditActicity.class), R.id.title_ev, R.id.content_et));

        popup(openMemo(c, "会议改期"), R.id.popup_task_complete_tv);
        // Completing a memo sets its server status to 1.
        await(() -> "1".equals(field("task", "status")));
        comeBack(c);
        ListView unfinished = c.get().findViewById(R.id.listview);
        await(() -> unfinished.getCount() == 0);
        // Switches the list to finished memos, where the completed one now appears.
        click(c.get(), R.id.comm_complete_bt);
        ListView finished = c.get().findViewById(R.id.listview);
        await(() -> finished.getCount() == 1);
        clickItem(finished, 0);
        Activity done = next(c.get(), TaskDetailActivity.class);
        // On a finished memo the title's right button reads 删除 and deletes rather than opening the
        // menu.
        await(() -> "删除".equals(text(done, R.id.title_right_btn)));
        click(done, R.id.title_right_btn);
        confirm();
        await(() -> records("task").isEmpty() && done.isFinishing());
    }

    @Test
    public void remindersAreListedPagedEditedDeletedAndTheirAlarmNotifies() {
        signIn("13800040003");
        ActivityController<RemindListActivity> c = Robolectric.buildActivity(RemindListActivity.class).setup();
        RemindListActivity list = c.get();
        click(list, R.id.title_right_btn);
        Activity add = next(list, RemindAddEditActicity.class);
        click(add, R.id.title_right_btn);
        assertEquals("请填写完整的提醒信息", ShadowToast.getTextOfLatestToast());
        pickDateTime(add, R.id.choose_date_tv, R.id.choose_time_tv);
        // Early choice 1 is 15 minutes ahead, and type choice 2 is stored on the server as type 3.
        select(add, R.id.early_spn, 1);
        select(add, R.id.type_spn, 2);
        type(add, R.id.title_ev, "年度审计");
        type(add, R.id.content_et, "带好账册");
        click(add, R.id.title_right_btn);
        await(add::isFinishing);
        assertEquals("2030-01-15 09:30 3", field("remind", "remindTime") + " " + field("remind", "type"));
        AlarmManager alarms = (AlarmManager) add.getSystemService(Context.ALARM_SERVICE);
        ShadowAlarmManager.ScheduledAlarm alarm = shadowOf(alarms).peekNextScheduledAlarm();
        // The alarm goes off 15 minutes before 09:30.
        assertEquals("2030-01-15 09:15", minute(alarm.triggerAtTime));
        // Delivers the alarm's pending intent; idle() then lets the app post its notification.
        shadowOf(alarms).fireAlarm(alarm);
        idle();
        NotificationManager nm = (NotificationManager) add.getSystemService(Context.NOTIFICATION_SERVICE);
        assertEquals("年度审计", shadowOf(nm).getAllNotifications().get(0).extras.getString("android.title"));

        // Twenty later reminders fill the first page; the first one goes to the second.
        AtomicInteger answered = new AtomicInteger();
        for (int i = 0; i < 20; i++) {
            // Each reminder goes straight through the network layer, without the add screen, so
            // none of them has an alarm.
            NetManger.getNetManger().remindAddEdit(null, new TextHttpResponseHandler() {
                @Override
                public void onSuccess(int status, Header[] headers, String body) {
                    answered.incrementAndGet();
                }

                @Override
                public void onFailure(int status, Header[] headers, String body, Throwable error) {
                }
            }, true, new AddRemind("例会" + i, "内容", 1, "2031-02-" + (10 + i) + " 08:00", 1));
        }
        // Failures are ignored, so the count stops short of 20 if any add fails.
        await(() -> answered.get() == 20);
        comeBack(c);
        SwipeListView pull = list.findViewById(R.id.alert_swipelv);
        ListView rows = pull.getRefreshableView();
        await(() -> shown(rows) == 20);
        pullUp(pull, rows);
        await(() -> shown(rows) == 21);
        // rowTitle takes a data index, while clickItem below needs the header offset added.
        assertEquals("年度审计", rowTitle(rows, 20));

        clickItem(rows, rows.getHeaderViewsCount() + 20);
        Activity details = next(list, RemindDetailsActivity.class);
        await(() -> text(details, R.id.reminder_details_title_tv).equals("年度审计"));
        // The fields joined by spaces: type 其他, 15 minutes ahead, the date and the time.
        assertEquals("其他 提前15分钟 2030-01-15 09:30", text(details, R.id.reminder_details_type_tv,
                R.id.reminder_details_early_tv, R.id.reminder_details_date_tv, R.id.reminder_details_time_tv));
        popup(details, R.id.popup_edit_tv);
        Activity edit = next(details, RemindAddEditActicity.class);
        type(edit, R.id.title_ev, "年度审计改期");
        click(edit, R.id.title_right_btn);
        await(edit::isFinishing);
        assertEquals("年度审计改期 3", field("remind", "title") + " " + field("remind", "type"));
        // The edit keeps the alarm at 15 minutes before 09:30.
        assertEquals("2030-01-15 09:15", minute(shadowOf(alarms).peekNextScheduledAlarm().triggerAtTime));

        // Back on the list, which starts again from its first page. Its details failed to load (no
        // network); deleting it from there still goes, and cancels its alarm.
        comeBack(c);
        await(() -> shown(rows) == 20);
        pullUp(pull, rows);
        await(() -> shown(rows) == 21);
        TestServer.offline(true);
        clickItem(rows, rows.getHeaderViewsCount() + 20);
        Activity gone = next(list, RemindDetailsActivity.class);
        await(() -> true);
        TestServer.offline(false);
        popup(gone, R.id.popup_delete_tv);
        confirm();
        await(() -> records("remind").size() == 20 && gone.isFinishing());
        // Deleting the reminder cancelled its alarm, the only one scheduled.
        assertTrue(shadowOf(alarms).getScheduledAlarms().isEmpty());

        // A reminder saved through the edit screen has its alarm; swiping its row open and
        // deleting it cancels that alarm too.
        comeBack(c);
        await(() -> shown(rows) == 20);
        clickItem(rows, rows.getHeaderViewsCount());
        Activity armed = next(list, RemindDetailsActivity.class);
        // The first data row is 例会19, one of the reminders that had no alarm.
        await(() -> text(armed, R.id.reminder_details_title_tv).equals("例会19"));
        popup(armed, R.id.popup_edit_tv);
        Activity save = next(armed, RemindAddEditActicity.class);
        click(save, R.id.title_right_btn);
        // Saving through the edit screen schedules an alarm for it.
        await(() -> save.isFinishing() && !shadowOf(alarms).getScheduledAlarms().isEmpty());
        comeBack(c);
        await(() -> "例会19".equals(rowTitle(rows, 0)));
        // Lets a layout pass place the row views before their positions are read.
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(100));
        ViewGroup row = (ViewGroup) rows.getChildAt(rows.getHeaderViewsCount() - rows.getFirstVisiblePosition());
        // Swipes the first data row leftwards from x 300 to x 20 to uncover the controls behind
        // it.
        drag(rows, 300, row.getTop() + 10, 20, row.getTop() + 10);
        ((ViewGroup) row.getChildAt(1)).getChildAt(0).performClick();
        confirm();
        // Waits for both the server and the list to drop to 19 rows.
        await(() -> records("remind").size() == 19 && shown(rows) == 19);
        assertTrue(shadowOf(alarms).getScheduledAlarms().isEmpty());
    }

    /** Scrolls near the end of a pull-to-refresh list and pulls it up: the next page. */
    private static void pullUp(SwipeListView pull, ListView rows) {
        // Selects the next-to-last position so that the list sits at its end, where an upward drag
        // loads the next page.
        rows.setSelection(rows.getCount() - 2);
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(100));
        // Drags from y 400 up to y 10 at x 100.
        drag(pull, 100, 400, 100, 10);
    }

    @Test
    public void noticesAreSharedListedEditedAndDeleted() {
        signIn("13800040004");
        ActivityController<NoticeListActivity> c = Robolectric.buildActivity(NoticeListActivity.class).setup();
        NoticeListActivity list = c.get();
        click(list, R.id.title_right_btn);
        Activity add = next(list, NoticeAddActivity.class);
        click(add, R.id.title_right_btn);
        assertEquals("日期不能为空", ShadowToast.getTextOfLatestToast());
        pickDateTime(add, R.id.court_notice_date_tv, R.id.court_notice_time_tv);
        // Action choice 1 is the event 培训, stored on the server as 2.
        select(add, R.id.court_notice_action_spn, 1);
        type(add, R.id.court_notice_title, "培训通知");
        type(add, R.id.court_notice_address, "三楼会议室");
        type(add, R.id.court_notice_receiver, "财务科");
        type(add, R.id.court_notice_sender, "审计处");
        type(add, R.id.court_notice_other, "带笔记本");
        click(add, R.id.title_right_btn);
        // The save shows a confirm dialog with its own layout rather than an AlertDialog, so its
        // button is looked up by id.
        await(() -> ShadowDialog.getLatestDialog().findViewById(R.id.dialog_confirm) != null);
        ShadowDialog.getLatestDialog().findViewById(R.id.dialog_confirm).performClick();
        String shared = shared(add);
        // The shared text lists the receiver, the date and time, the event, the place, the remark
        // and the sender.
        assertTrue(shared, shared.startsWith("收件人:财务科,时间:2030-01-15 09:30,事件:培训,地点:三楼会议室,备注:带笔记本,发件人:审计处。"));
        assertTrue(add.isFinishing());
        assertEquals("2", field("notice", "event"));

        comeBack(c);
        ListView rows = list.findViewById(R.id.court_notice_lv);
        await(() -> rows.getCount() == 1);
        clickItem(rows, 0);
        Activity details = next(list, NoticeDetailActivity.class);
        await(() -> text(details, R.id.court_notice_details_title_tv).equals("培训通知"));
        assertEquals("2030-01-15 09:30 培训 三楼会议室 带笔记本 审计处 财务科", text(details, R.id.court_notice_details_date_tv,
                R.id.court_notice_details_type_tv, R.id.court_notice_details_place_tv, R.id.court_notice_details_other,
                R.id.court_notice_details_sender_tv, R.id.court_notice_details_receiver_tv));
        popup(details, R.id.popup_edit_tv);
        Activity edit = next(details, NoticeAddActivity.class);
        type(edit, R.id.court_notice_title, "培训改期");
        // Leaving with unsaved changes asks whether to save; confirming saves them and closes the
        // screen.
        edit.onBackPressed();
        confirm();
        await(() -> "培训改期".equals(field("notice", "title")) && edit.isFinishing());
        // The event stays 2 after an edit that changed only the title.
        assertEquals("保存成功 2", ShadowToast.getTextOfLatestToast() + " " + field("notice", "event"));

        // Its details failed to load (no network); deleting it from there still goes.
        comeBack(c);
        await(() -> rows.getCount() == 1);
        TestServer.offline(true);
        clickItem(rows, 0);
        Activity gone = next(list, NoticeDetailActivity.class);
        await(() -> true);
        TestServer.offline(false);
        popup(gone, R.id.popup_delete_tv);
        confirm();
        await(() -> records("notice").isEmpty() && gone.isFinishing());

        // With no events in the local dictionary, a notice with every field filled is refused.
        DataSupport.deleteAll(Dictionary.class, "type = ?", "Notice");
        click(list, R.id.title_right_btn);
        Activity none = next(list, NoticeAddActivity.class);
        pickDateTime(none, R.id.court_notice_date_tv, R.id.court_notice_time_tv);
        for (int id : new int[]{R.id.court_notice_title, R.id.court_notice_address, R.id.court_notice_receiver,
                R.id.court_notice_sender, R.id.court_notice_other}) {
            type(none, id, "培训");
        }
        click(none, R.id.title_right_btn);
        assertEquals("事件不能为空", ShadowToast.getTextOfLatestToast());
    }

    @Test
    public void cardIsLoadedShownAndShared() {
        signIn("13800040005");
        CardActivity card = Robolectric.buildActivity(CardActivity.class).setup().get();
        WebView web = card.findViewById(R.id.card_webview);
        // The card page is loaded from the server with the user number as its query.
        String url = System.getProperty("cst.server.url") + "/card?userNo=" + CstApplication.getInstance().getUserNo();
        await(() -> url.equals(shadowOf(web).getLastLoadedUrl()));
        click(card, R.id.title_right_btn);
        String shared = shared(card);
        // The shared text quotes the user's mobile number and includes the card URL.
        assertTrue(shared, shared.contains("“13800040005”") && shared.contains(url));
    }
}
