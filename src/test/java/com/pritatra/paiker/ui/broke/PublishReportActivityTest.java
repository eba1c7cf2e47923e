/*
 * Drives the report flow end to end under Robolectric, building each screen by hand from the
 * intent that next() returns. The first test goes from the home header through the example page,
 * camera and form to the end screen and "my reports", then checks the record the server saved. The
 * second builds the form straight from an intent that carries one photo, and checks the upload's
 * refusals field by field. The private helpers share the form steps: pickRoad and pickPlatePart
 * run the child screens the form starts, submit answers the confirm dialogs, and text and withText
 * read views.
 */
package com.pritatra.paiker.ui.broke;

import android.app.AlertDialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.os.SystemClock;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.webkit.WebView;
import android.widget.EditText;
import android.widget.GridView;
import android.widget.ListView;
import android.widget.SearchView;
import android.widget.TextView;

import com.pritatra.paiker.R;
import com.pritatra.paiker.api.HomepageApi;
import com.pritatra.paiker.data.entity.broke.BrokeObj;
import com.pritatra.paiker.data.entity.response.RoadIndoKeyResponse;
import com.pritatra.paiker.domain.WaitDoRecordList;
import com.pritatra.paiker.global.DataManager;
import com.pritatra.paiker.global.HostConfig;
import com.pritatra.paiker.support.AppTest;
import com.pritatra.paiker.ui.NewMainActivity;
import com.pritatra.paiker.ui.broke.support.PublishSteps;
import com.pritatra.paiker.ui.h5.BaseH5Activity;
import com.pritatra.paiker.ui.h5.ScoreJavaScriptInterface;
import com.pritatra.paiker.ui.main.ReportExampleActivity;
import com.pritatra.paiker.ui.mine.MyReportActivity;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.Config;
import org.robolectric.shadows.ShadowAlertDialog;

import java.nio.charset.StandardCharsets;
import java.util.ArrayList;
import java.util.concurrent.atomic.AtomicReference;

import standin.StandinRunner;

import static com.pritatra.paiker.support.AppTest.idle;
import static com.pritatra.paiker.support.AppTest.idleUntil;
import static com.pritatra.paiker.ui.broke.support.PublishSteps.next;
import static com.pritatra.paiker.ui.broke.support.PublishSteps.tap;
import static com.pritatra.paiker.ui.broke.support.PublishSteps.toast;
import static com.pritatra.paiker.ui.broke.support.PublishSteps.toastShows;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

@RunWith(StandinRunner.class)
@Config(shadows = PublishSteps.HostGeocoder.class)
public class PublishReportActivityTest {

    /**
     * Home header "举报": the example page first ("不再显示" skips it later) → report camera → photo → the
     * form: type from /ReportTypeList, time picker, road from the downloaded road data (searched), plate by
     * province, letter and the plate keyboard, colour, direction, the evidence notice page; confirmed three
     * times it is uploaded and submitted; the end screen leads to "my reports", where it waits to be accepted.
     */
    @Test
    public void violationPhotographedFromTheHomeHeaderIsReported() {
        NewMainActivity main = PublishSteps.login();
        // Waits until the home screen has stored a road data key and inflated its report header.
        // Only then is the header tapped, so the whole flow starts from a loaded home screen.
        idleUntil(() -> DataManager.getInstance().getPlaceInfo().getKey() != null && main.findViewById(R.id.rl_report) != null);
        main.findViewById(R.id.rl_report).performClick();
        ReportExampleActivity example = Robolectric.buildActivity(ReportExampleActivity.class, next(ReportExampleActivity.class)).setup().get();
        String page = shadowOf((WebView) example.findViewById(R.id.WebView_H5)).getLastLoadedUrl();
        // The WebView runs no script here, so the test first checks that the page's own script
        // calls finishWithParam('1'). It then calls the same bridge method directly, which is the
        // "不再显示" path.
        assertTrue(new String(PublishSteps.fetch(page), StandardCharsets.UTF_8).contains("android.finishWithParam('1')"));
        new ScoreJavaScriptInterface(example).finishWithParam("1");
        Intent toCamera = next(ReportCameraActivity.class);
        // Lets the example screen process its finish before isFinishing is checked.
        idle(20);
        assertTrue(example.isFinishing());

        ReportCameraActivity camera = Robolectric.buildActivity(ReportCameraActivity.class, toCamera).setup().get();
        camera.findViewById(R.id.tv_take_photo).performClick();
        // Gives the camera screen time to take the photo before "ok" is pressed; frames advance
        // only as the test lets time pass.
        idle(50);
        camera.findViewById(R.id.tv_ok).performClick();
        PublishReportActivity report = Robolectric.buildActivity(PublishReportActivity.class, next(PublishReportActivity.class)).setup().get();

        // Clears any earlier dialog, so the wait below can only be satisfied by the type list this
        // tap opens.
        ShadowAlertDialog.reset();
        tap(report.findViewById(R.id.tv_type));
        idleUntil(() -> ShadowAlertDialog.getLatestAlertDialog() != null);
        CharSequence[] types = shadowOf(ShadowAlertDialog.getLatestAlertDialog()).getItems();
        assertEquals("证据类", types[0].toString());
        // Item 0 of the list reads 证据类. Clicking item 1 sets the type to 违法停车 and also switches
        // the help link to the evidence notice.
        shadowOf(ShadowAlertDialog.getLatestAlertDialog()).clickOnItem(1);
        assertEquals("违法停车", text(report, R.id.tv_type));
        assertEquals("证据举报须知", text(report, R.id.tv_help));

        tap(report.findViewById(R.id.tv_date));
        shadowOf(RuntimeEnvironment.getApplication()).getLatestPopupWindow().getContentView().findViewById(R.id.tv_time_yes).performClick();
        // The popup is confirmed with its default time. The pattern allows one or two digits for
        // every field after the year, and the date text is the assertion's failure message.
        assertTrue(text(report, R.id.tv_date), text(report, R.id.tv_date).matches("\\d{4}-\\d{1,2}-\\d{1,2} \\d{1,2}:\\d{1,2}:\\d{1,2}"));

        // Searching 文 must narrow the road list to exactly 3 entries, one of them 文三路.
        pickRoad(report, "文", 3, "文三路");
        assertEquals("文三路", text(report, R.id.tv_addr));

        tap(report.findViewById(R.id.tv_select_pro));
        // Grid index 14 gives the province and index 0 gives the letter. The assertion below
        // proves these together read 浙A.
        pickPlatePart(report, 14);
        tap(report.findViewById(R.id.tv_select_cit));
        pickPlatePart(report, 0);
        EditText plate = report.findViewById(R.id.et_car_number);
        long t = SystemClock.uptimeMillis();
        // A touch-down at (5, 5), not a click, is what brings up the view tagged plate_keyboard
        // inside the content view.
        plate.dispatchTouchEvent(MotionEvent.obtain(t, t, MotionEvent.ACTION_DOWN, 5, 5, 0));
        View keyboard = report.findViewById(android.R.id.content).findViewWithTag("plate_keyboard");
        // The keys "1", "2", "3", "4", "6", then 删除 removes the 6 and "5" follows. The field ends
        // as 12345, which tests the delete key.
        for (String key : new String[]{"1", "2", "3", "4", "6", "删除", "5"}) {
            withText(keyboard, key).performClick();
        }
        assertEquals("浙A12345", text(report, R.id.tv_select_pro) + text(report, R.id.tv_select_cit) + plate.getText());
        ((EditText) report.findViewById(R.id.et_car_color)).setText("白色");
        tap(report.findViewById(R.id.tv_car_direction));
        shadowOf(ShadowAlertDialog.getLatestAlertDialog()).clickOnItem(0);

        tap(report.findViewById(R.id.tv_help));
        BaseH5Activity notice = Robolectric.buildActivity(BaseH5Activity.class, next(BaseH5Activity.class)).setup().get();
        String noticeUrl = shadowOf((WebView) notice.findViewById(R.id.WebView_H5)).getLastLoadedUrl();
        // The evidence notice is opened for area 330106. Its page must itself contain the notice
        // title.
        assertEquals(HostConfig.NOTICE + "/evidence.html?area=330106", noticeUrl);
        assertTrue(new String(PublishSteps.fetch(noticeUrl), StandardCharsets.UTF_8).contains("证据举报须知"));

        submit(report);
        Intent end = next(ReportEndActivity.class);
        // The success toast is read after next() has already waited for the end screen to start.
        assertEquals("提交成功！交管部门正在加紧审核~", toast());
        ReportEndActivity endScreen = Robolectric.buildActivity(ReportEndActivity.class, end).setup().get();
        endScreen.findViewById(R.id.iv_evolve).performClick();
        next(MyReportActivity.class);
        // "My reports" lists newest first, so index 0 is the report just sent. Status "0" is the
        // waiting state, and it has one file, the single photo.
        WaitDoRecordList.data saved = PublishSteps.myReports().get(0);
        assertEquals("浙A12345", saved.car_temp);
        assertEquals("文三路", saved.place);
        assertEquals("违法停车", saved.type);
        assertEquals("0", saved.status);
        assertEquals(1, saved.fileList.size());

        main.findViewById(R.id.rl_report).performClick();
        // A second header tap now skips the example page and goes straight to the camera, because
        // of the finishWithParam("1") answer earlier.
        next(ReportCameraActivity.class);
    }

    /**
     * Upload refuses the form's missing fields one at a time, in the screen's order; the backend refuses a
     * plate without its province and letter.
     */
    @Test
    public void missingFieldsAreRefusedInOrderAndAPlateWithoutProvinceByTheBackend() {
        // Sets up the phone and logs in without the login screen, then stores district 330106 and
        // its road key the way the home screen does.
        PublishSteps.phone();
        AppTest.loginDemo();
        placeChosen("330106");
        BrokeObj photo = new BrokeObj();
        photo.setPhotopath(PublishSteps.photoOnPhone("IMG_report.jpg"));
        photo.setPhoto(true);
        ArrayList<BrokeObj> photos = new ArrayList<>();
        photos.add(photo);
        // One photo is passed under "data", so the camera screens are skipped.
        Intent intent = new Intent(RuntimeEnvironment.getApplication(), PublishReportActivity.class).putExtra("data", photos);
        PublishReportActivity report = Robolectric.buildActivity(PublishReportActivity.class, intent).setup().get();

        // Each upload with a field still missing must show that field's message. The order is
        // type, place, colour, plate, direction.
        assertEquals("请填写正确的举报类型", upload(report));
        ShadowAlertDialog.reset();
        tap(report.findViewById(R.id.tv_type));
        idleUntil(() -> ShadowAlertDialog.getLatestAlertDialog() != null);
        shadowOf(ShadowAlertDialog.getLatestAlertDialog()).clickOnItem(2);
        assertEquals("请填写正确的违法地点", upload(report));
        pickRoad(report, "天目", 1, "天目山路");
        assertEquals("请填写正确的车辆颜色", upload(report));
        ((EditText) report.findViewById(R.id.et_car_color)).setText("黑色");
        assertEquals("请填写正确的违法车牌", upload(report));
        ((EditText) report.findViewById(R.id.et_car_number)).setText("B7788");
        assertEquals("请选择正确的行驶方向", upload(report));
        tap(report.findViewById(R.id.tv_car_direction));
        shadowOf(ShadowAlertDialog.getLatestAlertDialog()).clickOnItem(3);
        submit(report);
        // The refusal now comes from the backend's answer, which arrives later. So the test waits
        // for the toast instead of reading the latest one at once.
        toastShows("请填写正确的违法车牌");
    }

    /** The district the user chose on the home screen, with its road data key, as the home screen keeps it. */
    private static void placeChosen(String district) {
        DataManager.getInstance().getPlaceInfo().setDistrictCode(district);
        AtomicReference<Object> got = new AtomicReference<>();
        // Asks the server for the district's road data key and token. The listener fills got when
        // the answer arrives.
        HomepageApi.getRoadInfoVersion(district, AppTest.listener(got));
        idleUntil(() -> got.get() != null);
        RoadIndoKeyResponse key = (RoadIndoKeyResponse) got.get();
        DataManager.getInstance().getPlaceInfo().setKey(key.getData().getRoad_key());
        DataManager.getInstance().getPlaceInfo().setToken(key.getData().getToken());
    }

    private static String upload(PublishReportActivity report) {
        tap(report.findViewById(R.id.TextView_Upload));
        // Returns the latest toast or "". If the tap shows none, an earlier toast's text comes
        // back.
        return toast();
    }

    /** Upload, then "属实", "能承担", and "否" (not also to the feed). */
    private static void submit(PublishReportActivity report) {
        tap(report.findViewById(R.id.TextView_Upload));
        // Answers the three dialogs in order: positive ("属实"), positive ("能承担"), negative ("否").
        // Each wait lets the next dialog appear before its button is looked up.
        for (int button : new int[]{DialogInterface.BUTTON_POSITIVE, DialogInterface.BUTTON_POSITIVE, DialogInterface.BUTTON_NEGATIVE}) {
            ((AlertDialog) ShadowAlertDialog.getLatestAlertDialog()).getButton(button).performClick();
            idle(20);
        }
    }

    /** Opens the road list, searches it, expects that many roads and picks one. */
    private static void pickRoad(PublishReportActivity report, String query, int found, String road) {
        report.findViewById(R.id.rl_select_road).performClick();
        RoadSelectActivity roads = Robolectric.buildActivity(RoadSelectActivity.class, next(RoadSelectActivity.class)).setup().get();
        ListView list = roads.findViewById(R.id.rv_road_info);
        // Waits for the road list to load before searching.
        idleUntil(() -> list.getAdapter() != null && list.getAdapter().getCount() > 0);
        ((SearchView) roads.findViewById(R.id.et_search_road)).setQuery(query, false);
        assertEquals(found, list.getAdapter().getCount());
        for (int i = 0; i < found; i++) {
            // Only the item equal to road is clicked, so adapter items must compare equal to the
            // road name. Clicking it must finish the road screen.
            if (road.equals(list.getAdapter().getItem(i))) {
                list.getAdapter().getView(i, null, list).performClick();
            }
        }
        assertTrue(roads.isFinishing());
    }

    /** In the province or letter grid that the form opened, picks the item at index; the form gets it back. */
    private static void pickPlatePart(PublishReportActivity report, int index) {
        CarCardProActivity grid = Robolectric.buildActivity(CarCardProActivity.class, next(CarCardProActivity.class)).setup().get();
        GridView cells = grid.findViewById(R.id.gv_pro);
        // The click goes to the tv_car_card view inside the cell, not to the cell itself.
        cells.getAdapter().getView(index, null, cells).findViewById(R.id.tv_car_card).performClick();
        // Delivers the grid's result to the form by hand, since the built activities are not
        // linked for results.
        PublishSteps.returnResult(report, grid);
    }

    private static String text(android.app.Activity a, int id) {
        return ((TextView) a.findViewById(id)).getText().toString();
    }

    private static View withText(View v, String text) {
        // Depth-first search that returns the first view whose text equals text, for example the
        // "删除" key. It returns null when no view in the tree matches.
        if (v instanceof TextView && text.contentEquals(((TextView) v).getText())) {
            return v;
        }
        if (v instanceof ViewGroup) {
            for (int i = 0; i < ((ViewGroup) v).getChildCount(); i++) {
                View found = withText(((ViewGroup) v).getChildAt(i), text);
                if (found != null) {
                    return found;
                }
            }
        }
        return null;
    }
}
