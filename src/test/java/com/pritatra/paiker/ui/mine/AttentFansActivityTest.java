/*
 * Tests the follow and fan lists and the user pages, with the relations set up through the app's
 * own APIs. MineSupport.newAccount supplies a mobile number that is then logged in with PASSWORD.
 * follow() logs in as one user and calls AccountApi.attentUser so that this user follows another,
 * which means the last login decides whose lists the screens show. Rows are read from a screen's
 * RecyclerView by their ll_main or rl_my_fact views through MineSupport.rows. The lists load
 * asynchronously, so each read waits for the expected count.
 */
package com.pritatra.paiker.ui.mine;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.support.v4.app.FragmentActivity;
import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.widget.RadioButton;

import com.pritatra.paiker.R;
import com.pritatra.paiker.api.AccountApi;
import com.pritatra.paiker.api.ApiConstants;
import com.pritatra.paiker.data.db.UserInfo;
import com.pritatra.paiker.data.entity.response.BaseHttpResponse;
import com.pritatra.paiker.ui.mine.adapter.YongHuAttentFragment;
import com.pritatra.paiker.ui.mine.support.MineSupport;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;

import java.util.HashSet;
import java.util.List;
import java.util.Set;
import java.util.concurrent.atomic.AtomicReference;

import standin.StandinRunner;

import static com.pritatra.paiker.support.AppTest.idleUntil;
import static com.pritatra.paiker.support.AppTest.listener;
import static com.pritatra.paiker.ui.mine.support.MineSupport.PASSWORD;
import static com.pritatra.paiker.ui.mine.support.MineSupport.rows;
import static com.pritatra.paiker.ui.mine.support.MineSupport.text;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

@RunWith(StandinRunner.class)
public class AttentFansActivityTest {

    /** Another user who has posted facts (the replacement starts with them). */
    private static final String OTHER_MOBILE = "13900000001";

    /** The users one follows and one's fans are listed; a followed user's row opens that user's page. */
    @Test
    public void listsFollowsAndFans() {
        // New accounts keep the lists free of follows made elsewhere, which is why exact sets can
        // be asserted.
        String fanMobile = MineSupport.newAccount();
        String followerMobile = MineSupport.newAccount();
        UserInfo demo = MineSupport.login();
        UserInfo other = MineSupport.login(OTHER_MOBILE, PASSWORD);
        // follower follows demo and other, and fan follows follower. So follower's follows are
        // {demo, other} and follower's fans are {fan}.
        UserInfo follower = follow(followerMobile, demo);
        follow(followerMobile, other);
        UserInfo fan = follow(fanMobile, follower);

        // Logging in as follower last makes both screens below show follower's lists.
        MineSupport.login(followerMobile, PASSWORD);
        // Type 1 is expected to be the follows list, as its title check shows; type 2 below gives
        // the fans.
        AttentFansActivity follows = open(1);
        assertEquals("我的关注", text(follows.getWindow().getDecorView(), R.id.TextView_Title));
        List<View> rows = rowsOf(follows, 2);
        assertEquals(set(demo.getNickname(), other.getNickname()), nicknames(rows));
        // Clicking ll_main in the row that shows other's nickname is expected to start
        // NewUserInfoActivity for other.
        for (View row : rows) {
            if (other.getNickname().equals(text(row, R.id.TextView_Nickname))) {
                row.findViewById(R.id.ll_main).performClick();
            }
        }
        assertEquals(other.getUserid(), MineSupport.next(NewUserInfoActivity.class).getStringExtra(NewUserInfoActivity.EXTRA_KEY_USER_ID));

        AttentFansActivity fans = open(2);
        assertEquals("我的粉丝", text(fans.getWindow().getDecorView(), R.id.TextView_Title));
        // Exactly one row is expected, because only fan follows follower.
        assertEquals(set(fan.getNickname()), nicknames(rowsOf(fans, 1)));
    }

    /** A user's page (as the host starts it) lists whom the user follows with their newest fact; so does the follow-list fragment. */
    @Test
    public void userPageListsFollowsWithTheirNewestFact() {
        UserInfo other = MineSupport.login(OTHER_MOBILE, PASSWORD);
        // The new user follows only other, so that user's follow list has exactly one row.
        UserInfo user = follow(MineSupport.newAccount(), other);

        // The user id extra selects whose page this is, and the nickname wait confirms that the
        // page has loaded that user.
        UserInfoActivity page = Robolectric.buildActivity(UserInfoActivity.class,
                new Intent().putExtra(UserInfoActivity.EXTRA_KEY_USER_ID, user.getUserid())).setup().get();
        idleUntil(() -> user.getNickname().equals(text(page.getWindow().getDecorView(), R.id.TextView_Nickname)));
        ((RadioButton) page.findViewById(R.id.RadioButton_Attent)).setChecked(true);
        // Checking the Attent radio button switches tabs. The rows are looked up by fragment type
        // and polled for, because the fragment and its list appear later.
        idleUntil(() -> !followRows(page).isEmpty());
        View row = followRows(page).get(0);
        assertEquals(other.getNickname(), text(row, R.id.TextView_Nickname));
        // Content_yonghu is expected to hold other's newest fact, so it must not be empty for a
        // user who has posted.
        assertTrue(text(row, R.id.TextView_Content_yonghu).length() > 0);

        // A bare FragmentActivity hosts the fragment on its own, with "otherid" as its only
        // argument, to check it outside the user page.
        FragmentActivity host = Robolectric.buildActivity(FragmentActivity.class).setup().get();
        YongHuAttentFragment fragment = YongHuAttentFragment.newInstance();
        Bundle args = new Bundle();
        args.putString("otherid", user.getUserid());
        fragment.setArguments(args);
        // commitNow adds the fragment synchronously, so getView is available on the next line.
        host.getSupportFragmentManager().beginTransaction().add(android.R.id.content, fragment).commitNow();
        RecyclerView list = fragment.getView().findViewById(R.id.RecyclerView);
        // One row is expected, since the user follows only other.
        idleUntil(() -> rows(list, R.id.ll_main).size() == 1);
        assertEquals(other.getNickname(), text(rows(list, R.id.ll_main).get(0), R.id.TextView_Nickname));
    }

    /** The user page (as the host starts it) of a user who has posted shows the user's counts and lists the user's facts, each with its day. */
    @Test
    public void userPageListsTheUsersFacts() {
        UserInfo other = MineSupport.login(OTHER_MOBILE, PASSWORD);

        UserInfoActivity page = Robolectric.buildActivity(UserInfoActivity.class,
                new Intent().putExtra(UserInfoActivity.EXTRA_KEY_USER_ID, other.getUserid())).setup().get();
        idleUntil(() -> other.getNickname().equals(text(page.getWindow().getDecorView(), R.id.TextView_Nickname)));
        // The fact count is parsed as an integer, so text that is not a number fails with a
        // NumberFormatException.
        assertTrue(Integer.parseInt(text(page.getWindow().getDecorView(), R.id.TextView_Fact_Count)) > 0);
        idleUntil(() -> !factRows(page).isEmpty());
        View row = factRows(page).get(0);
        assertTrue(text(row, R.id.TextView_Content).length() > 0);
        // The date must be four, two and two digits joined by hyphens.
        assertTrue(text(row, R.id.TextView_Date).matches("\\d{4}-\\d{2}-\\d{2}"));
    }

    /**
     * EXTRA_KEY_TYPE selects the list: 1 for follows and 2 for fans, as the titles asserted above
     * show.
     */
    private static AttentFansActivity open(int type) {
        Intent intent = new Intent(RuntimeEnvironment.getApplication(), AttentFansActivity.class).putExtra(AttentFansActivity.EXTRA_KEY_TYPE, type);
        return Robolectric.buildActivity(AttentFansActivity.class, intent).setup().get();
    }

    /**
     * The test keeps polling until exactly count rows are found, then reads the rows again to
     * return them.
     */
    private static List<View> rowsOf(Activity screen, int count) {
        RecyclerView list = screen.findViewById(R.id.RecyclerView);
        idleUntil(() -> rows(list, R.id.ll_main).size() == count);
        return rows(list, R.id.ll_main);
    }

    /** The rows of the follow list on the user page's second tab. */
    private static List<View> followRows(UserInfoActivity page) {
        // The follow-list fragment is used only once it has a view. Until then an empty list is
        // returned, so the caller's wait keeps polling.
        for (android.support.v4.app.Fragment f : page.getSupportFragmentManager().getFragments()) {
            if (f instanceof com.pritatra.paiker.ui.mine.adapter.YongHuAttentBaoLiaoFragment && f.getView() != null) {
                return rows((RecyclerView) f.getView().findViewById(R.id.RecyclerView), R.id.ll_main);
            }
        }
        return new java.util.ArrayList<>();
    }

    /** The rows of the fact list on the user page's first tab. */
    private static List<View> factRows(UserInfoActivity page) {
        // Works like followRows, but with the fact-list fragment, whose rows are marked by
        // rl_my_fact.
        for (android.support.v4.app.Fragment f : page.getSupportFragmentManager().getFragments()) {
            if (f instanceof com.pritatra.paiker.ui.mine.adapter.YongHuFactFragment && f.getView() != null) {
                return rows((RecyclerView) f.getView().findViewById(R.id.RecyclerView), R.id.rl_my_fact);
            }
        }
        return new java.util.ArrayList<>();
    }

    /** The user of this mobile (logged in, and returned) follows whom, through the app's AccountApi (as the follow buttons do). */
    private static UserInfo follow(String mobile, UserInfo whom) {
        // Logging in as who yields its user id for the url and also leaves it as the current user
        // after the call returns.
        UserInfo who = MineSupport.login(mobile, PASSWORD);
        AtomicReference<Object> got = new AtomicReference<>();
        // The url template's {uid}, {type} and {fansuserid} are filled with who's id, "Follow" and
        // whom's id.
        AccountApi.attentUser(ApiConstants.URL_ATTENT_USER.replace("{uid}", who.getUserid()).replace("{type}", "Follow")
                .replace("{fansuserid}", whom.getUserid()), listener(got));
        idleUntil(() -> got.get() != null);
        // A status of "200" is required, so a failed follow stops the test here rather than in a
        // later count of rows.
        assertEquals("200", ((BaseHttpResponse) got.get()).getStatus_code());
        return who;
    }

    /**
     * A set makes the comparison ignore row order, and duplicate nicknames would collapse into one
     * entry.
     */
    private static Set<String> nicknames(List<View> rows) {
        Set<String> names = new HashSet<>();
        for (View row : rows) {
            names.add(text(row, R.id.TextView_Nickname));
        }
        return names;
    }

    private static Set<String> set(String... names) {
        return new HashSet<>(java.util.Arrays.asList(names));
    }
}
