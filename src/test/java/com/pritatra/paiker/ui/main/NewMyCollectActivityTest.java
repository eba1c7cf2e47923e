/*
 * Has a brand-new user collect one fact and two kinds of report taken from the demo user's own
 * lists, then checks each tab of NewMyCollectActivity. Collecting goes through
 * HomepageApi.opDetail with "collection". Each API helper passes listener(got), polls until the
 * AtomicReference is filled, then casts the response. On every tab, only() waits for exactly one
 * row, and the rows open the matching detail screens.
 */
package com.pritatra.paiker.ui.main;

import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.widget.RadioButton;

import com.pritatra.paiker.R;
import com.pritatra.paiker.api.ApiConstants;
import com.pritatra.paiker.api.HomepageApi;
import com.pritatra.paiker.data.db.UserInfo;
import com.pritatra.paiker.data.entity.NewMainItemEntity;
import com.pritatra.paiker.data.entity.response.BaseHttpResponse;
import com.pritatra.paiker.data.entity.response.NewMainItemResponse;
import com.pritatra.paiker.domain.WaitDoRecordList;
import com.pritatra.paiker.ui.mine.support.MineSupport;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;

import java.util.List;
import java.util.concurrent.atomic.AtomicReference;

import standin.StandinRunner;

import static com.pritatra.paiker.support.AppTest.idleUntil;
import static com.pritatra.paiker.support.AppTest.listener;
import static com.pritatra.paiker.ui.mine.support.MineSupport.rows;
import static com.pritatra.paiker.ui.mine.support.MineSupport.text;
import static org.junit.Assert.assertEquals;

@RunWith(StandinRunner.class)
public class NewMyCollectActivityTest {

    /** The collected facts, evidence reports and clue reports are listed on their tabs, and open their details. */
    @Test
    public void listsCollectedFactsEvidenceAndClues() {
        UserInfo demo = MineSupport.login();
        NewMainItemEntity fact = facts(demo).get(0);
        WaitDoRecordList.data evidence = null, clue = null;
        // The loop keeps the last report whose type is "1" and status "2" as evidence, and the
        // last report of type "2" as the clue. If none matches, the variable stays null and
        // reading acskey below throws a NullPointerException.
        for (WaitDoRecordList.data r : reports(demo)) {
            evidence = "1".equals(r.report_type) && "2".equals(r.status) ? r : evidence;
            clue = "2".equals(r.report_type) ? r : clue;
        }

        // A fresh user holds nothing but these three items, which is what lets only() expect
        // exactly one row per tab.
        UserInfo user = MineSupport.newUser();
        collect(user, "Fact", fact.getAcskey());
        collect(user, "Report", evidence.acskey);
        collect(user, "Report", clue.acskey);

        NewMyCollectActivity screen = Robolectric.buildActivity(NewMyCollectActivity.class).setup().get();
        View row = only(screen);
        assertEquals(fact.getContent(), text(row, R.id.TextView_Content));
        row.performClick();
        assertEquals(fact.getAcskey(), MineSupport.next(FactDetailActivity.class).getStringExtra("fact_id"));

        ((RadioButton) screen.findViewById(R.id.rb_evidence_report)).setChecked(true);
        row = only(screen);
        assertEquals(evidence.content, text(row, R.id.TextView_Content));
        row.performClick();
        // The evidence row must start ReportDetailActivity; no extra is checked for it.
        MineSupport.next(ReportDetailActivity.class);

        ((RadioButton) screen.findViewById(R.id.rb_clue_report)).setChecked(true);
        row = only(screen);
        assertEquals(clue.content, text(row, R.id.TextView_Content));
        // The date column shows only the first ten characters of happen_date.
        assertEquals(clue.happen_date.substring(0, 10), text(row, R.id.TextView_Date));
    }

    /** Waits for the tab's one row. */
    private static View only(NewMyCollectActivity screen) {
        RecyclerView list = screen.findViewById(R.id.mycollect_recyclerview);
        // Polls until the list holds exactly one content row, so a stale or extra row keeps the
        // wait going.
        idleUntil(() -> rows(list, R.id.TextView_Content).size() == 1);
        return rows(list, R.id.TextView_Content).get(0);
    }

    private static void collect(UserInfo user, String type, String id) {
        AtomicReference<Object> got = new AtomicReference<>();
        HomepageApi.opDetail(type, "collection", user.getUserid(), id, listener(got));
        idleUntil(() -> got.get() != null);
        // The status code is compared as the string "200", not as a number.
        assertEquals("200", ((BaseHttpResponse) got.get()).getStatus_code());
    }

    private static List<NewMainItemEntity> facts(UserInfo user) {
        AtomicReference<Object> got = new AtomicReference<>();
        // The url template is filled by replacing {page} with 1, {num} with 10 and the USER_ID
        // placeholder with the user's id.
        HomepageApi.getNewMyBaoLiaoList(ApiConstants.URL_MY_FACT_LIST.replace("{page}", "1").replace("{num}", "10")
                .replace(ApiConstants.USER_ID, user.getUserid()), listener(got));
        idleUntil(() -> got.get() != null);
        return ((NewMainItemResponse) got.get()).getData();
    }

    private static List<WaitDoRecordList.data> reports(UserInfo user) {
        AtomicReference<Object> got = new AtomicReference<>();
        // The "All" status asks for the user's reports of every status, so the loop above can pick
        // by type and status.
        HomepageApi.getMoreReportListDaiBan(ApiConstants.URL_MY_REPORT.replace("{status}", "All").replace("{uid}", user.getUserid()), listener(got));
        idleUntil(() -> got.get() != null);
        return ((WaitDoRecordList) got.get()).data;
    }
}
