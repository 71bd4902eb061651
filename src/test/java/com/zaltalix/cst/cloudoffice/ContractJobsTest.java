/*
 * A single Robolectric test walks a signed-in user through the contract screens against the server
 * replacement. Each step is checked on screen and in the server's stored records and image files.
 * contract and imageStatus look at the server directly, and dict reads the dictionaries the app
 * stored with LitePal. pickPicture feeds an image through the Gallery provider, and openDetails
 * and menu reach the details screen and its popup actions. The steps share one contract, which is
 * added, searched, edited, renamed and finally deleted, so their order matters.
 */
package com.zaltalix.cst.cloudoffice;

import static com.zaltalix.cst.TestServer.await;
import static com.zaltalix.cst.TestServer.next;
import static com.zaltalix.cst.TestServer.type;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.AlertDialog;
import android.content.ContentProvider;
import android.content.ContentValues;
import android.content.Intent;
import android.database.Cursor;
import android.database.MatrixCursor;
import android.net.Uri;
import android.os.Looper;
import android.os.Environment;
import android.provider.MediaStore;
import android.view.View;
import android.view.ViewGroup;
import android.widget.EditText;
import android.widget.ListView;
import android.widget.Spinner;
import android.widget.TextView;

import com.google.gson.JsonObject;
import com.zaltalix.cst.MainActivity;
import com.zaltalix.cst.R;
import com.zaltalix.cst.TestServer;
import com.zaltalix.cst.cloudoffice.activity.ContractAddActivity;
import com.zaltalix.cst.cloudoffice.activity.ContractDetailsActivity;
import com.zaltalix.cst.cloudoffice.activity.ContractListActivity;
import com.zaltalix.cst.model.database.Dictionary;

import org.junit.BeforeClass;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.litepal.crud.DataSupport;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.annotation.GraphicsMode;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowEnvironment;
import org.robolectric.shadows.ShadowToast;

import java.awt.image.BufferedImage;
import java.io.File;
import java.net.HttpURLConnection;
import java.net.URL;
import java.util.List;

import javax.imageio.ImageIO;

/** Contracts, from the home screen's entry through list, add, details, edit and delete. */
@RunWith(RobolectricTestRunner.class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
public class ContractJobsTest {

    @BeforeClass
    public static void server() {
        TestServer.server();
    }

    /** The gallery's media provider: a picked image's row holds its file path in the DATA column. */
    public static class Gallery extends ContentProvider {
        /**
         * Set by pickPicture before each pick. Null makes query return an empty cursor, as if the
         * picked image had no row.
         */
        static String path;

        @Override
        public Cursor query(Uri uri, String[] columns, String selection, String[] args, String order) {
            // Every query, whatever its uri or selection, gets a single DATA column with at most
            // one row.
            MatrixCursor cursor = new MatrixCursor(new String[]{MediaStore.Images.Media.DATA});
            if (path != null) {
                cursor.addRow(new Object[]{path});
            }
            return cursor;
        }

        @Override
        public boolean onCreate() {
            return true;
        }

        @Override
        public String getType(Uri uri) {
            return "image/png";
        }

        @Override
        public Uri insert(Uri uri, ContentValues values) {
            return null;
        }

        @Override
        public int delete(Uri uri, String selection, String[] args) {
            return 0;
        }

        @Override
        public int update(Uri uri, ContentValues values, String selection, String[] args) {
            return 0;
        }
    }

    @Test
    public void contractsAddSearchEditDelete() throws Exception {
        // Signs in a new account and builds MainActivity from the intent the login screen started,
        // so the contract entry opens its list rather than login.
        MainActivity main = Robolectric.buildActivity(MainActivity.class, shadowOf(
                TestServer.signIn("13800050001", "pw123456")).getNextStartedActivity()).setup().get();
        // The add screen's spinners are filled from the ContractAudit type and trialProcess
        // dictionaries, three entries each, so both must be stored first.
        await(() -> dict("type").size() == 3 && dict("trialProcess").size() == 3);
        await(() -> homeEntry(main.getWindow().getDecorView(), "合同审计管理") != null);
        ((ViewGroup) homeEntry(main.getWindow().getDecorView(), "合同审计管理").getParent())
                .findViewById(R.id.func_cover_iv).performClick();
        ContractListActivity list = next(main, ContractListActivity.class);
        ListView rows = list.findViewById(R.id.case_man_lv);
        // The list sets its empty view after its first load, which the wait treats as the list
        // being ready.
        await(() -> rows.getEmptyView() != null);

        // Add: empty fields are refused before any request; then a full contract with a picture.
        list.getTitleRightBtn().performClick();
        ContractAddActivity add = next(list, ContractAddActivity.class);
        // Saving with every field empty shows the incomplete-info toast and keeps the screen open.
        add.getTitleRightBtn().performClick();
        assertEquals(add.getString(R.string.alert_err_info_incomplete), ShadowToast.getTextOfLatestToast());
        assertFalse(add.isFinishing());
        type(add, R.id.contract_add_title_et, "采购合同A");
        type(add, R.id.contract_add_no_ext, "HT-01");
        type(add, R.id.contract_add_department_et, "审计处");
        type(add, R.id.contract_add_detail_ext, "设备采购");
        ((Spinner) add.findViewById(R.id.contract_add_type_spinner)).setSelection(1);
        ((Spinner) add.findViewById(R.id.contract_add_program_spinner)).setSelection(2);
        // Idling delivers the spinner selections before any picture is picked. Positions 1 and 2
        // are what the server later stores as the type and process texts.
        shadowOf(Looper.getMainLooper()).idle();
        // The first pick finds no gallery row and leaves the picture area hidden; the second pick
        // shows it.
        pickPicture(add, null);
        pickPicture(add, new File(RuntimeEnvironment.getApplication().getCacheDir(), "picked.png"));
        add.getTitleRightBtn().performClick();
        await(add::isFinishing);
        // The record stores the type and process as objects whose text field holds the chosen
        // entry. _img names the uploaded picture, which the server then serves with status 200.
        JsonObject saved = contract("采购合同A");
        assertEquals("服务合同", saved.getAsJsonObject("type").get("text").getAsString());
        assertEquals("终审", saved.getAsJsonObject("trialProcess").get("text").getAsString());
        String img = saved.get("_img").getAsString();
        assertEquals(200, imageStatus(img));
        // The list reloads after the add, and its first row shows the type text.
        await(() -> rows.getAdapter().getCount() == 1);
        assertEquals("服务合同", rowText(rows, R.id.court_adapter_loc));

        // Search: the icon needs a keyword; typing filters by title.
        list.findViewById(R.id.court_search_iv).performClick();
        // Clicking search with an empty field only toasts. Typing searches by itself, so a keyword
        // found in the type text but not in the title gives no rows.
        assertEquals("请输入关键字.", ShadowToast.getTextOfLatestToast());
        type(list, R.id.court_search_et, "服务");
        await(() -> rows.getAdapter().getCount() == 0);
        type(list, R.id.court_search_et, "采购");
        await(() -> rows.getAdapter().getCount() == 1);

        // Details, then edit: the spinner shows the saved type; the picture is deleted on the server.
        ContractDetailsActivity details = openDetails(list, rows);
        assertEquals("终审", ((TextView) details.findViewById(R.id.case_add_program_et)).getText().toString());
        assertEquals("HT-01", ((TextView) details.findViewById(R.id.case_add_no_et)).getText().toString());
        menu(details, R.id.popup_contract_edit_tv);
        ContractAddActivity keep = next(details, ContractAddActivity.class);
        keep.getTitleRightBtn().performClick();
        await(keep::isFinishing);
        assertEquals(img, contract("采购合同A").get("_img").getAsString());
        details = openDetails(list, rows);
        // The second edit opens from the menu, and the details screen finishes as it starts the
        // editor. The editor is built with a controller so it can be recreated further on.
        menu(details, R.id.popup_contract_edit_tv);
        assertTrue(details.isFinishing());
        ActivityController<ContractAddActivity> c = Robolectric.buildActivity(ContractAddActivity.class,
                shadowOf(details).getNextStartedActivity()).setup();
        ContractAddActivity edit = c.get();
        assertEquals("采购合同A", ((EditText) edit.findViewById(R.id.contract_add_title_et)).getText().toString());
        shadowOf(Looper.getMainLooper()).idle();
        // After idling, the type spinner shows position 1 again, the saved type.
        assertEquals(1, ((Spinner) edit.findViewById(R.id.contract_add_type_spinner)).getSelectedItemPosition());
        edit.findViewById(R.id.img_delete_bt).performClick();
        await(() -> edit.findViewById(R.id.img_layout).getVisibility() == View.GONE);
        // Deleting the picture in the editor removes the file on the server at once, so its URL
        // now answers 404.
        assertEquals(404, imageStatus(img));

        // A photo from the camera, this screen being recreated while the camera was open.
        edit.findViewById(R.id.contract_add_bt).performClick();
        ShadowAlertDialog.getLatestAlertDialog().getWindow().getDecorView()
                .findViewById(R.id.dialog_img_camera).performClick();
        // The camera intent carries the output file's uri, and the test writes a small JPEG there
        // as a camera app would.
        Uri photo = shadowOf(edit).getNextStartedActivity().getParcelableExtra(MediaStore.EXTRA_OUTPUT);
        ImageIO.write(new BufferedImage(40, 30, BufferedImage.TYPE_INT_RGB), "jpg", new File(photo.getPath()));
        // The recreated instance receives the camera result with no data. The picture shows only
        // if the new instance still knows the output path.
        ContractAddActivity again = c.recreate().get();
        shadowOf(again).callOnActivityResult(ContractAddActivity.REQ_CODE_CAMERA, Activity.RESULT_OK, null);
        assertEquals(View.VISIBLE, again.findViewById(R.id.img_layout).getVisibility());
        type(again, R.id.contract_add_title_et, "采购合同B");
        again.getTitleRightBtn().performClick();
        await(again::isFinishing);
        assertEquals(200, imageStatus(contract("采购合同B").get("_img").getAsString()));
        await(() -> "采购合同B".equals(rowText(rows, R.id.court_adapter_name)));
        // The rename keeps the record's caId, which shows the save updated the contract instead of
        // adding a second one.
        assertEquals(saved.get("caId"), contract("采购合同B").get("caId"));

        // Delete after confirming; the list follows.
        details = openDetails(list, rows);
        menu(details, R.id.popup_contract_delete_tv);
        // Delete asks for confirmation. The positive button sends the request, and the details
        // screen finishes.
        ShadowAlertDialog.getLatestAlertDialog().getButton(AlertDialog.BUTTON_POSITIVE).performClick();
        await(details::isFinishing);
        assertNull(contract("采购合同B"));
        await(() -> rows.getAdapter().getCount() == 0);
    }

    private static JsonObject contract(String title) {
        // Scans the server's contract records by title. Returns null when none matches, which is
        // how deletion is checked.
        for (JsonObject r : TestServer.server().records("contract")) {
            if (title.equals(r.get("title").getAsString())) {
                return r;
            }
        }
        return null;
    }

    private static int imageStatus(String name) throws Exception {
        URL url = new URL(System.getProperty("cst.server.url") + "/img/" + name);
        // Only the status code is read: 200 while the image file exists and 404 once it has been
        // deleted.
        return ((HttpURLConnection) url.openConnection()).getResponseCode();
    }

    private static List<Dictionary> dict(String queryName) {
        // Reads the ContractAudit dictionaries the app saved locally, filtered by queryName.
        return DataSupport.where("type = ? and queryName = ?", "ContractAudit", queryName).find(Dictionary.class);
    }

    private static TextView homeEntry(View view, String name) {
        // A depth-first search from view for the first TextView whose text equals name. Returns
        // null if none matches.
        if (view instanceof TextView && name.contentEquals(((TextView) view).getText())) {
            return (TextView) view;
        }
        for (int i = 0; view instanceof ViewGroup && i < ((ViewGroup) view).getChildCount(); i++) {
            TextView found = homeEntry(((ViewGroup) view).getChildAt(i), name);
            if (found != null) {
                return found;
            }
        }
        return null;
    }

    /** Builds the screen that from has just started, with the intent it started. */
    private static String rowText(ListView rows, int id) {
        // Builds row 0 afresh from the adapter instead of reading a laid-out child, so it works
        // whether or not the list has been drawn. It needs at least one row.
        return ((TextView) rows.getAdapter().getView(0, null, rows).findViewById(id)).getText().toString();
    }

    /** Picks a small PNG written here through the gallery (ACTION_PICK and its result); none: the gallery has no row. */
    private static void pickPicture(ContractAddActivity add, File png) throws Exception {
        Gallery.path = png == null ? null : png.getPath();
        if (png != null) {
            ImageIO.write(new BufferedImage(40, 30, BufferedImage.TYPE_INT_RGB), "png", png);
        }
        // Registers Gallery under the media authority so that queries for the picked uri reach it.
        // External storage is reported as mounted.
        Robolectric.setupContentProvider(Gallery.class, "media");
        ShadowEnvironment.setExternalStorageState(Environment.MEDIA_MOUNTED);
        add.findViewById(R.id.contract_add_bt).performClick();
        ShadowAlertDialog.getLatestAlertDialog().getWindow().getDecorView()
                .findViewById(R.id.dialog_img_gallery).performClick();
        Intent pick = shadowOf(add).getNextStartedActivity();
        assertEquals(Intent.ACTION_PICK, pick.getAction());
        // The result carries a content uri under the external images uri. Gallery answers it with
        // path, whatever the id.
        shadowOf(add).receiveResult(pick, Activity.RESULT_OK,
                new Intent().setData(Uri.withAppendedPath(MediaStore.Images.Media.EXTERNAL_CONTENT_URI, "7")));
        assertEquals(png == null ? View.GONE : View.VISIBLE, add.findViewById(R.id.img_layout).getVisibility());
    }

    private static ContractDetailsActivity openDetails(ContractListActivity list, ListView rows) {
        // A freshly built row view and position 0 make the list run its item click handler as a
        // tap on the first row would.
        rows.performItemClick(rows.getAdapter().getView(0, null, rows), 0, 0);
        ContractDetailsActivity details = next(list, ContractDetailsActivity.class);
        // The title's right button appears once the details have loaded, which is what this waits
        // for.
        await(() -> details.getTitleRightBtn().getVisibility() == View.VISIBLE);
        return details;
    }

    private static void menu(ContractDetailsActivity details, int item) {
        details.getTitleRightBtn().performClick();
        // The right title button opens a popup, and the item is clicked inside the latest popup's
        // content view.
        shadowOf(RuntimeEnvironment.getApplication()).getLatestPopupWindow().getContentView()
                .findViewById(item).performClick();
    }
}
