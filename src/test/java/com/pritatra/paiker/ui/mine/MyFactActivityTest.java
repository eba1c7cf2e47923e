/*
 * Checks that MyFactActivity lists the logged-in user's own posts. The expected row count is
 * paikenum from getNewUserInfo, capped at ten for one page. Every listed row must carry the user's
 * nickname and non-empty content.
 */
package com.pritatra.paiker.ui.mine;

import android.support.v7.widget.RecyclerView;
import android.view.View;

import com.pritatra.paiker.R;
import com.pritatra.paiker.api.AccountApi;
import com.pritatra.paiker.data.db.UserInfo;
import com.pritatra.paiker.data.entity.account.UserResponse;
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
import static org.junit.Assert.assertTrue;

@RunWith(StandinRunner.class)
public class MyFactActivityTest {

    /** My posts lists the user's own facts, as many as the mine tab counts (a page of ten at most). */
    @Test
    public void listsTheUsersOwnFacts() {
        UserInfo user = MineSupport.login();
        AtomicReference<Object> got = new AtomicReference<>();
        AccountApi.getNewUserInfo(user.getUserid(), listener(got));
        idleUntil(() -> got.get() != null);
        // paikenum arrives as a string; parseInt throws if it is not a number.
        int count = Integer.parseInt(((UserResponse) got.get()).getData().getPaikenum());
        assertTrue("the demo user has posted facts", count > 0);

        MyFactActivity screen = Robolectric.buildActivity(MyFactActivity.class).setup().get();
        RecyclerView list = screen.findViewById(R.id.RecyclerView);
        // Waits until the list shows min(count, 10) rows: 3 posts give 3 rows, and 25 give 10.
        idleUntil(() -> rows(list, R.id.tv_sq_info_content).size() == Math.min(count, 10));
        List<View> rows = rows(list, R.id.tv_sq_info_content);
        for (View row : rows) {
            // A row with any other nickname would mean the list contains someone else's post.
            assertEquals(user.getNickname(), text(row, R.id.tv_sq_info_nickname));
            assertTrue(text(row, R.id.tv_sq_info_content).length() > 0);
        }
    }
}
