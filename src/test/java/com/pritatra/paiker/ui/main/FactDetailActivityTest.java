/*
 * Exercises FactDetailActivity as the demo user. The screen is opened for the acskey of a post
 * found through HomeScreens.post, and bind(list, 0) gives the fact's header row. Each step acts on
 * views, then waits with idleUntil for the list, a view state or a toast to show the server's
 * answer, often after a pull to refresh. The controller field keeps the built activity so that
 * @After can take it down even when an assertion fails midway.
 */
package com.pritatra.paiker.ui.main;

import android.content.Intent;
import android.support.v7.widget.RecyclerView;
import android.widget.EditText;
import android.widget.TextView;

import com.pritatra.paiker.R;
import com.pritatra.paiker.data.entity.NewMainItemEntity;
import com.pritatra.paiker.data.entity.fact.UserReportInfo;
import com.pritatra.paiker.ui.broke.NextPublishDialog;

import org.junit.After;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

import java.util.ArrayList;

import standin.StandinRunner;

import static com.pritatra.paiker.support.AppTest.idleUntil;
import static com.pritatra.paiker.ui.main.support.HomeScreens.bind;
import static com.pritatra.paiker.ui.main.support.HomeScreens.post;
import static com.pritatra.paiker.ui.main.support.HomeScreens.pullToRefresh;
import static com.pritatra.paiker.ui.main.support.HomeScreens.row;
import static com.pritatra.paiker.ui.main.support.HomeScreens.rows;
import static com.pritatra.paiker.ui.main.support.HomeScreens.tap;
import static com.pritatra.paiker.support.AppTest.loginDemo;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

@RunWith(StandinRunner.class)
public class FactDetailActivityTest {

    /**
     * Set only by open; it stays null if a test fails before opening the screen, which close
     * checks for.
     */
    private ActivityController<FactDetailActivity> controller;

    @After
    public void close() {
        if (controller != null) {
            // Ends the activity's lifecycle after each test instead of leaving it resumed.
            controller.pause().stop().destroy();
        }
    }

    /** Comment on a fact, reply to another user's comment, like that comment, delete one's own comment, like the fact. */
    @Test
    public void commentReplyLikeAndDelete() throws Exception {
        // The login must come first, because commenting, liking and deleting are done as the demo
        // user.
        loginDemo();
        FactDetailActivity activity = open(post("文一路与学院路口两车追尾").getAcskey());
        RecyclerView list = activity.findViewById(R.id.RecyclerView);
        // Waits until there is more than one row and the first one shows the fact's text, that is,
        // until the detail has loaded.
        idleUntil(() -> rows(list, 0).size() > 1 && rows(list, 0).get(0).contains("文一路与学院路口两车追尾"));

        send(activity, "事故车已经拖走了");
        // A new comment shows only after a reload, so the test pulls to refresh and then waits.
        pullToRefresh(activity.findViewById(R.id.SwipteRefreshLayout));
        idleUntil(() -> String.join("", rows(list, 0)).contains("事故车已经拖走了"));

        // Reply to 热心司机's comment.
        row(list, 1, "前方已经排了一公里").findViewById(R.id.comment_item_root).performClick();
        EditText input = activity.findViewById(R.id.et_fact_comment_content);
        // Tapping another user's comment turns the input into a reply, shown by a hint that names
        // that user.
        assertEquals("回复热心司机:", input.getHint().toString());
        send(activity, "谢谢提醒");
        pullToRefresh(activity.findViewById(R.id.SwipteRefreshLayout));
        // The reply is listed with the replied-to user's name as a prefix.
        idleUntil(() -> String.join("", rows(list, 0)).contains("回复热心司机:谢谢提醒"));

        // Like that comment: the list reloads with the count and the like switched off.
        TextView likes = row(list, 1, "前方已经排了一公里").findViewById(R.id.TextView_Like_Count);
        // Read before the click, so the expected count is before + 1; for example, 3 becomes 4.
        int before = Integer.parseInt(likes.getText().toString());
        likes.performClick();
        // The list reloads after a like, so the row is looked up again each time instead of
        // keeping the old view. The wait ends on the disabled state.
        idleUntil(() -> !row(list, 1, "前方已经排了一公里").findViewById(R.id.TextView_Like_Count).isEnabled());
        assertEquals(String.valueOf(before + 1),
                ((TextView) row(list, 1, "前方已经排了一公里").findViewById(R.id.TextView_Like_Count)).getText().toString());

        // Delete one's own comment after confirming.
        int count = rows(list, 0).size();
        // Tapping one's own comment opens a confirmation NextPublishDialog rather than starting a
        // reply.
        row(list, 1, "事故车已经拖走了").findViewById(R.id.comment_item_root).performClick();
        NextPublishDialog dialog = (NextPublishDialog) ShadowDialog.getLatestDialog();
        assertEquals("要删除自己的评论吗？", dialog.mTvTitle.getText().toString());
        // mTvReport is the dialog's confirm control here; the toast marks the delete as done.
        dialog.mTvReport.performClick();
        idleUntil(() -> "删除成功".equals(ShadowToast.getTextOfLatestToast()));
        // Exactly one row fewer, measured against the count taken before the delete.
        assertEquals(count - 1, rows(list, 0).size());
        assertFalse(String.join("", rows(list, 0)).contains("事故车已经拖走了"));

        // Like the fact itself: the header's count goes up; again, it is taken back.
        TextView like = bind(list, 0).findViewById(R.id.tv_report_fact_like);
        int praises = Integer.parseInt(like.getText().toString());
        like.performClick();
        idleUntil(() -> ((TextView) bind(list, 0).findViewById(R.id.tv_report_fact_like)).getText().toString().equals(String.valueOf(praises + 1)));
        // The header is bound again for each step because the reload rebinds it. A second click on
        // the same control takes the like back, so the count returns to praises.
        bind(list, 0).findViewById(R.id.tv_report_fact_like).performClick();
        idleUntil(() -> ((TextView) bind(list, 0).findViewById(R.id.tv_report_fact_like)).getText().toString().equals(String.valueOf(praises)));
    }

    /** The photo opens the pager for this fact; report opens the report form. */
    @Test
    public void photosAndReport() {
        loginDemo();
        NewMainItemEntity post = post("小区门口长期违停");
        FactDetailActivity activity = open(post.getAcskey());
        RecyclerView list = activity.findViewById(R.id.RecyclerView);
        idleUntil(() -> rows(list, 0).get(0).contains("小区门口长期违停"));
        // The pager photo starts PhotoPagerActivity with this fact's id and its three pictures.
        bind(list, 0).findViewById(R.id.ImageView_Pager).performClick();
        Intent photos = shadowOf(activity).getNextStartedActivity();
        assertEquals(PhotoPagerActivity.class.getName(), photos.getComponent().getClassName());
        assertEquals(post.getAcskey(), photos.getStringExtra("id"));
        assertEquals(3, ((ArrayList<?>) photos.getSerializableExtra("data")).size());

        // The report control starts UserReportActivity with a UserReportInfo whose detail id is
        // this fact's acskey.
        bind(list, 0).findViewById(R.id.tv_report_fact_msg).performClick();
        Intent report = shadowOf(activity).getNextStartedActivity();
        assertEquals(UserReportActivity.class.getName(), report.getComponent().getClassName());
        assertEquals(post.getAcskey(), ((UserReportInfo) report.getSerializableExtra("data")).getDetailId());
    }

    /**
     * Also stores the controller for close. setup() runs the activity through to resumed and
     * visible.
     */
    private FactDetailActivity open(String id) {
        Intent intent = new Intent(RuntimeEnvironment.getApplication(), FactDetailActivity.class).putExtra("fact_id", id);
        controller = Robolectric.buildActivity(FactDetailActivity.class, intent).setup();
        return controller.get();
    }

    /** Types the comment and sends it; the box empties once the replacement took it. */
    private static void send(FactDetailActivity activity, String text) {
        // The input empties only once the screen has taken the comment, so the wait below doubles
        // as a check that it was sent.
        EditText input = activity.findViewById(R.id.et_fact_comment_content);
        input.setText(text);
        tap(activity.findViewById(R.id.btn_fact_comment_send));
        idleUntil(() -> input.getText().length() == 0);
    }

}
