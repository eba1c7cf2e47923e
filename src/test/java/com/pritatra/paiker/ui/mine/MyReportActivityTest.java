/*
 * Tests the reports list, the report detail and the appeal screen against the backend for the demo
 * user or for a new user. Tests switch tabs with tab(), open follow-up screens from their recorded
 * intents, and feed results back by hand with receiveResult. Server state is checked by calling
 * the APIs directly in reports(), balance() and profile(); each of them waits with idleUntil until
 * the listener fills an AtomicReference. The tests depend on the demo user's data holding waiting,
 * appealed, award, rejected and accepted reports.
 */
package com.pritatra.paiker.ui.mine;

import android.content.Intent;
import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.widget.EditText;
import android.widget.ListView;
import android.widget.RadioButton;

import com.pritatra.paiker.R;
import com.pritatra.paiker.api.AccountApi;
import com.pritatra.paiker.api.ApiConstants;
import com.pritatra.paiker.api.HomepageApi;
import com.pritatra.paiker.data.db.UserInfo;
import com.pritatra.paiker.data.entity.response.BaseHttpResponse;
import com.pritatra.paiker.data.entity.response.WalletInfoResponse;
import com.pritatra.paiker.domain.WaitDoRecordList;
import com.pritatra.paiker.ui.broke.NextPublishDialog;
import com.pritatra.paiker.ui.mine.support.MineSupport;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.shadows.ShadowActivity;
import org.robolectric.shadows.ShadowDialog;

import java.math.BigDecimal;
import java.util.List;
import java.util.concurrent.atomic.AtomicReference;

import standin.StandinRunner;

import static com.pritatra.paiker.support.AppTest.idle;
import static com.pritatra.paiker.support.AppTest.idleUntil;
import static com.pritatra.paiker.support.AppTest.listener;
import static com.pritatra.paiker.ui.mine.support.MineSupport.rows;
import static com.pritatra.paiker.ui.mine.support.MineSupport.text;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

@RunWith(StandinRunner.class)
public class MyReportActivityTest {

    /** The four tabs list the user's reports by state; a report not yet accepted can be withdrawn from the first tab. */
    @Test
    public void listsReportsByStateAndWithdrawsAWaitingOne() {
        // The returned user supplies the user id for the direct API checks below.
        UserInfo user = MineSupport.login();
        MyReportActivity screen = Robolectric.buildActivity(MyReportActivity.class).setup().get();
        RecyclerView list = screen.findViewById(R.id.RecyclerView);
        List<View> waiting = tab(screen, R.id.RadioButton_Acceptance, "未受理");
        assertTrue(tab(screen, R.id.RadioButton_pending_audit, "申述中").size() >= 1);
        // A null status means a fixed wait, because the awards tab may show no rows, and rows are
        // not checked for any status.
        tab(screen, R.id.RadioButton_Reward, null);
        assertEquals(View.VISIBLE, screen.findViewById(R.id.ll_awards).getVisibility());
        // The all tab must hold at least two rows more than the waiting tab.
        assertTrue(tab(screen, R.id.RadioButton_All, null).size() >= waiting.size() + 2);

        // Rows are looked up again after the tab switches, because the views found earlier may no
        // longer show the waiting reports.
        waiting = tab(screen, R.id.RadioButton_Acceptance, "未受理");
        // The waiting count is read from the backend before the withdrawal, so the check below
        // expects exactly one fewer.
        int before = reports("WaitAccept", user).size();
        waiting.get(0).performLongClick();
        idle(50);
        NextPublishDialog confirm = (NextPublishDialog) ShadowDialog.getLatestDialog();
        assertEquals("是否确定撤回此举报\n(删除后无法恢复)", confirm.mTvTitle.getText().toString());
        // In this confirm dialog the fact view is the confirm action that withdraws the report.
        confirm.mTvFact.performClick();
        MineSupport.toast("举报已撤回");
        assertEquals(before - 1, reports("WaitAccept", user).size());
    }

    /** Claiming the awards needs an Alipay account (the wallet opens); then they go into the wallet. */
    @Test
    public void claimsTheAwardsIntoTheWallet() {
        UserInfo user = MineSupport.login();
        // Removing the bound account first makes the first claim fail with the prompt to add an
        // Alipay account.
        AtomicReference<Object> deleted = new AtomicReference<>();
        AccountApi.deleteBank(listener(deleted));
        idleUntil(() -> deleted.get() != null);
        // Balance before any claim, compared with the balance after the claim below.
        BigDecimal balance = balance(user);

        MyReportActivity screen = Robolectric.buildActivity(MyReportActivity.class).setup().get();
        List<View> awards = tab(screen, R.id.RadioButton_Reward, null);
        assertFalse("the demo user has awards to claim", awards.isEmpty());
        assertEquals("未领奖", text(awards.get(0), R.id.iv_awards));
        screen.findViewById(R.id.tv_getmoney).performClick();
        MineSupport.toast("请先在钱包中添加支付宝账号，再领取奖励");
        MineSupport.next(WalletActivity.class);

        AtomicReference<Object> added = new AtomicReference<>();
        // With an account added, the same button now claims the awards.
        AccountApi.addBank("13800000000", listener(added));
        idleUntil(() -> added.get() != null);
        screen.findViewById(R.id.tv_getmoney).performClick();
        // Only the start of the toast is checked, so any text after "领奖成功" is accepted.
        idleUntil(() -> String.valueOf(org.robolectric.shadows.ShadowToast.getTextOfLatestToast()).startsWith("领奖成功"));
        RecyclerView list = screen.findViewById(R.id.RecyclerView);
        // The awards list empties once the claim is done, and the wallet balance must then be
        // strictly higher.
        idleUntil(() -> rows(list, R.id.rl_my_report).isEmpty());
        assertTrue(balance(user).compareTo(balance) > 0);

        screen.findViewById(R.id.tv_getmoney).performClick();
        // A second claim with nothing left only shows the no-awards prompt.
        MineSupport.toast("暂无可领取的奖励");
    }

    /**
     * A rejected report's detail shows its progress and its fields; its appeal costs points, asks for a
     * reason and then puts it under review again.
     */
    @Test
    public void appealsARejectedReportFromItsDetail() {
        UserInfo user = MineSupport.login();
        MyReportActivity reports = Robolectric.buildActivity(MyReportActivity.class).setup().get();
        View rejected = null;
        // The loop keeps the last row whose status reads "不通过".
        for (View row : tab(reports, R.id.RadioButton_All, null)) {
            if ("不通过".equals(text(row, R.id.tv_status))) {
                rejected = row;
            }
        }
        assertNotNull("the demo user has a rejected report", rejected);
        String plate = text(rejected, R.id.TextView_Car_Number);
        rejected.performClick();
        Intent open = MineSupport.next(MyReportDetailNewActivity.class);
        // The detail is opened with status "1" for this rejected report.
        assertEquals("1", open.getStringExtra(MyReportDetailNewActivity.EXTRA_KEY_STATUS));

        MyReportDetailNewActivity detail = Robolectric.buildActivity(MyReportDetailNewActivity.class, open).setup().get();
        ListView steps = detail.findViewById(R.id.lv_evolve);
        idleUntil(() -> steps.getAdapter() != null);
        // The progress list's last step must be the rejection step.
        assertEquals("审核未通过", ((com.pritatra.paiker.data.entity.EvolveInfo.Process_List) steps.getAdapter().getItem(steps.getAdapter().getCount() - 1)).getProcess_content());
        ((RadioButton) detail.findViewById(R.id.RadioButton_report_detail)).setChecked(true);
        // The detail fields are read through the window's decor view; the plate must match the one
        // on the list row.
        idleUntil(() -> detail.findViewById(R.id.tv_car_number) != null && plate.equals(text(detail.getWindow().getDecorView(), R.id.tv_car_number)));
        assertEquals("红灯亮起后仍驶入路口", text(detail.getWindow().getDecorView(), R.id.tv_content));

        // Points before the appeal, compared with the points after the 2000-point charge.
        int points = Integer.parseInt(profile(user).getIntegral());
        // Clears starts recorded while the detail loaded, so nextForResult() returns the appeal
        // screen's intent.
        drainStarted(detail);
        detail.findViewById(R.id.tv_appeal).performClick();
        idle(50);
        ((NextPublishDialog) ShadowDialog.getLatestDialog()).mTvFact.performClick();
        ShadowActivity.IntentForResult appealIntent = nextForResult(detail);
        assertEquals(ReportAppealActivity.class.getName(), appealIntent.intent.getComponent().getClassName());

        ReportAppealActivity appeal = Robolectric.buildActivity(ReportAppealActivity.class, appealIntent.intent).setup().get();
        // Submitting with no text is refused with a prompt to enter a description.
        appeal.findViewById(R.id.tv_commit).performClick();
        MineSupport.toast("请输入内容描述");
        ((EditText) appeal.findViewById(R.id.etv_Content)).setText("车牌在第二张照片中清晰可见");
        appeal.findViewById(R.id.tv_commit).performClick();
        MineSupport.toast("申诉已提交，请等待审核");
        assertEquals(View.VISIBLE, appeal.findViewById(R.id.ll_done).getVisibility());
        appeal.finish();
        // The appeal's result code and intent are handed to the detail by hand, after which the
        // detail hides its appeal button.
        shadowOf(detail).receiveResult(appealIntent.intent, shadowOf(appeal).getResultCode(), shadowOf(appeal).getResultIntent());
        assertEquals(View.GONE, detail.findViewById(R.id.tv_appeal).getVisibility());

        assertEquals(points - 2000, Integer.parseInt(profile(user).getIntegral()));
        boolean underReview = false;
        for (WaitDoRecordList.data r : reports("WaitInvestigate", user)) {
            // The appealed report's id must now be among the reports under investigation.
            underReview |= r.acskey.equals(open.getStringExtra(MyReportDetailNewActivity.EXTRA_KEY_REPORT_ID));
        }
        assertTrue(underReview);
    }

    /** Without enough points the appeal page does not open; an accepted report cannot be withdrawn. */
    @Test
    public void refusesAnAppealWithoutPointsAndWithdrawingAnAcceptedReport() {
        UserInfo demo = MineSupport.login();
        String accepted = null;
        // Keeps the id of the last report whose status is "2", the accepted state that the direct
        // delete below refuses.
        for (WaitDoRecordList.data r : reports("All", demo)) {
            accepted = "2".equals(r.status) ? r.acskey : accepted;
        }
        AtomicReference<Object> got = new AtomicReference<>();
        HomepageApi.doDeleteReport(accepted, listener(got));
        idleUntil(() -> got.get() != null);
        assertEquals("举报已受理，不能撤回", ((BaseHttpResponse) got.get()).getMsg());

        // A new user has no points, so the detail below refuses the appeal.
        MineSupport.newUser();
        // The accepted report is opened with status "1", as the rejected report was above, so the
        // appeal action is offered.
        Intent open = new Intent().putExtra(MyReportDetailNewActivity.EXTRA_KEY_REPORT_ID, accepted)
                .putExtra(MyReportDetailNewActivity.EXTRA_KEY_STATUS, "1");
        MyReportDetailNewActivity detail = Robolectric.buildActivity(MyReportDetailNewActivity.class, open).setup().get();
        drainStarted(detail);
        detail.findViewById(R.id.tv_appeal).performClick();
        idle(50);
        ((NextPublishDialog) ShadowDialog.getLatestDialog()).mTvFact.performClick();
        // The prompt names the 2000 points needed and the user's current 0 points, and no appeal
        // screen is started.
        MineSupport.toast("积分不足，申诉需要2000积分，您当前有0积分");
        assertNull(shadowOf(detail).getNextStartedActivityForResult());
    }

    /** Checks a tab and waits for its rows: some (when a status is given, each with that status text), or its reply. */
    private static List<View> tab(MyReportActivity screen, int button, String status) {
        ((RadioButton) screen.findViewById(button)).setChecked(true);
        // When a status is given, the wait ends at the first bound row, and every row found then
        // must carry that status text.
        RecyclerView list = screen.findViewById(R.id.RecyclerView);
        if (status == null) {
            idle(500);
        } else {
            idleUntil(() -> !rows(list, R.id.rl_my_report).isEmpty());
        }
        List<View> rows = rows(list, R.id.rl_my_report);
        for (View row : rows) {
            if (status != null) {
                assertEquals(status, text(row, R.id.tv_status));
            }
        }
        return rows;
    }

    /** Forgets the screens started so far (the host records every start). */
    private static void drainStarted(MyReportDetailNewActivity detail) {
        // Each pass removes one entry from the for-result queue and one from the plain started
        // queue, until the for-result queue is empty.
        while (shadowOf(detail).getNextStartedActivityForResult() != null) {
            shadowOf(detail).getNextStartedActivity();
        }
    }

    /**
     * Polls until a start for a result is recorded; compareAndSet keeps the first one found.
     */
    private static ShadowActivity.IntentForResult nextForResult(MyReportDetailNewActivity detail) {
        AtomicReference<ShadowActivity.IntentForResult> started = new AtomicReference<>();
        idleUntil(() -> {
            started.compareAndSet(null, shadowOf(detail).getNextStartedActivityForResult());
            return started.get() != null;
        });
        return started.get();
    }

    /**
     * Fills the status and uid placeholders of the report URL, e.g. "WaitAccept" and the user id,
     * and returns the parsed list.
     */
    private static List<WaitDoRecordList.data> reports(String state, UserInfo user) {
        AtomicReference<Object> got = new AtomicReference<>();
        HomepageApi.getMoreReportListDaiBan(ApiConstants.URL_MY_REPORT.replace("{status}", state).replace("{uid}", user.getUserid()), listener(got));
        idleUntil(() -> got.get() != null);
        return ((WaitDoRecordList) got.get()).data;
    }

    /**
     * The balance text is parsed into a BigDecimal so the comparison is exact.
     */
    private static BigDecimal balance(UserInfo user) {
        AtomicReference<Object> got = new AtomicReference<>();
        HomepageApi.getWalletInfo(user.getUserid(), listener(got));
        idleUntil(() -> got.get() != null);
        return new BigDecimal(((WalletInfoResponse) got.get()).getData().getBalance());
    }

    /**
     * Reads the current profile from the backend; its integral field holds the points.
     */
    private static UserInfo profile(UserInfo user) {
        AtomicReference<Object> got = new AtomicReference<>();
        AccountApi.getNewUserInfo(user.getUserid(), listener(got));
        idleUntil(() -> got.get() != null);
        return ((com.pritatra.paiker.data.entity.account.UserResponse) got.get()).getData();
    }
}
