/*
 * Walks through ReportDetailActivity for one report after a demo login: comment, reply, like a
 * comment, delete one's own comment, then like the report. The controller is kept in a field so
 * close() can tear the screen down after the test. Comments are sent through send(), and new ones
 * appear only after pullToRefresh. The header row and the comment rows are read back with rows,
 * row and bind.
 */
package com.pritatra.paiker.ui.main;

import android.content.Intent;
import android.support.v7.widget.RecyclerView;
import android.widget.EditText;
import android.widget.TextView;

import com.pritatra.paiker.R;
import com.pritatra.paiker.ui.broke.NextPublishDialog;

import org.junit.After;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

import standin.StandinRunner;

import static com.pritatra.paiker.support.AppTest.idleUntil;
import static com.pritatra.paiker.support.AppTest.loginDemo;
import static com.pritatra.paiker.ui.main.support.HomeScreens.bind;
import static com.pritatra.paiker.ui.main.support.HomeScreens.post;
import static com.pritatra.paiker.ui.main.support.HomeScreens.pullToRefresh;
import static com.pritatra.paiker.ui.main.support.HomeScreens.row;
import static com.pritatra.paiker.ui.main.support.HomeScreens.rows;
import static com.pritatra.paiker.ui.main.support.HomeScreens.tap;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;

@RunWith(StandinRunner.class)
public class ReportDetailActivityTest {

    /**
     * Stays null when the test fails before building the screen, which close() checks for.
     */
    private ActivityController<ReportDetailActivity> controller;

    @After
    public void close() {
        if (controller != null) {
            controller.pause().stop().destroy();
        }
    }

    /** Comment on a report, reply to another user's comment, like it, delete one's own comment, like the report. */
    @Test
    public void commentReplyLikeAndDelete() {
        loginDemo();
        Intent intent = new Intent(RuntimeEnvironment.getApplication(), ReportDetailActivity.class)
                .putExtra("report_id", post("机动车在人行横道前未礼让行人").getAcskey());
        controller = Robolectric.buildActivity(ReportDetailActivity.class, intent).setup();
        ReportDetailActivity activity = controller.get();
        RecyclerView list = activity.findViewById(R.id.RecyclerView);
        // Waits until the list holds more than one row and its first row carries the report's
        // text.
        idleUntil(() -> rows(list, 0).size() > 1 && rows(list, 0).get(0).contains("机动车在人行横道前未礼让行人"));

        send(activity, "");
        assertEquals(activity.getString(R.string.content_not_null), ShadowToast.getTextOfLatestToast());
        send(activity, "支持举报");
        // The sent comment shows only once the list is pulled to refresh.
        pullToRefresh(activity.findViewById(R.id.SwipteRefreshLayout));
        idleUntil(() -> String.join("", rows(list, 1)).contains("支持举报"));

        // Tapping another user's comment puts the input into reply mode with that user's name in
        // the hint. The sent reply then shows with the same prefix.
        row(list, 1, "这种行为必须举报").findViewById(R.id.comment_item_root).performClick();
        assertEquals("回复热心司机:", ((EditText) activity.findViewById(R.id.et_comment_content)).getHint().toString());
        send(activity, "同意");
        pullToRefresh(activity.findViewById(R.id.SwipteRefreshLayout));
        idleUntil(() -> String.join("", rows(list, 1)).contains("回复热心司机:同意"));

        row(list, 1, "这种行为必须举报").findViewById(R.id.TextView_Like_Count).performClick();
        // A like counts as done once the count view is disabled.
        idleUntil(() -> !row(list, 1, "这种行为必须举报").findViewById(R.id.TextView_Like_Count).isEnabled());

        // The row count is taken before deleting so the list can be checked to shrink by exactly
        // one.
        int count = rows(list, 1).size();
        row(list, 1, "支持举报").findViewById(R.id.comment_item_root).performClick();
        ((NextPublishDialog) ShadowDialog.getLatestDialog()).mTvReport.performClick();
        idleUntil(() -> "删除成功".equals(ShadowToast.getTextOfLatestToast()));
        assertEquals(count - 1, rows(list, 1).size());
        assertFalse(String.join("", rows(list, 1)).contains("支持举报"));

        // The report's like count is read from the bound header row and must rise by exactly one
        // after the tap.
        int praises = Integer.parseInt(((TextView) bind(list, 0).findViewById(R.id.tv_report_fact_like)).getText().toString());
        tap(activity.findViewById(R.id.LinearLayout_Like));
        idleUntil(() -> ((TextView) bind(list, 0).findViewById(R.id.tv_report_fact_like)).getText().toString()
                .equals(String.valueOf(praises + 1)));
    }

    /** Types the comment and sends it; a sent comment empties the box. */
    private static void send(ReportDetailActivity activity, String text) {
        EditText input = activity.findViewById(R.id.et_comment_content);
        input.setText(text);
        tap(activity.findViewById(R.id.btn_comment_send));
        // Only a non-empty comment is sent, so only then does an emptied box mark that the send
        // went through.
        if (!text.isEmpty()) {
            idleUntil(() -> input.getText().length() == 0);
        }
    }
}
