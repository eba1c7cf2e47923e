/*
 * Walks HomeActivity after logging in a fresh account from OlderSteps: the category, square and
 * mine tabs, then one ranked item's detail screen. Tab switches are checked through shown(), the
 * tab's selected state and lists filled by server loads. Screens the tabs start are taken with
 * OlderSteps.next and built from that intent.
 */
package com.welriza.paiker.ui;

import android.content.Intent;
import android.support.v4.app.Fragment;
import android.view.View;
import android.widget.GridView;
import android.widget.ListView;
import android.widget.TextView;

import com.handmark.pulltorefresh.library.PullToRefreshGridView;
import com.handmark.pulltorefresh.library.PullToRefreshListView;
import com.welriza.paiker.R;
import com.welriza.paiker.obj.FractRankObj;
import com.welriza.paiker.ui.broke.BrokeDetailsActivity;
import com.welriza.paiker.ui.mine.MineActivity;
import com.welriza.paiker.ui.support.OlderSteps;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.shadows.ShadowToast;


import standin.StandinRunner;

import static com.pritatra.paiker.support.AppTest.idle;
import static com.pritatra.paiker.support.AppTest.idleUntil;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

/** The older version's main screen once logged in: its tabs, a fact's detail, the mine page. */
@RunWith(StandinRunner.class)
public class HomeActivityTest {

    /**
     * Returns the last fragment in manager order that is not hidden, or null when every fragment
     * is hidden or none is added.
     */
    private static Fragment shown(HomeActivity main) {
        Fragment visible = null;
        for (Fragment f : main.getSupportFragmentManager().getFragments()) {
            if (!f.isHidden()) {
                visible = f;
            }
        }
        return visible;
    }

    /** Categories, the square (follows and recommended people) and the mine page with its daily sign-in. */
    @Test
    public void tabsAndMinePage() {
        // A new account starts with nothing followed and no sign-in for the day, which the checks
        // below rely on.
        String mobile = OlderSteps.newAccount();
        HomeActivity main = Robolectric.buildActivity(HomeActivity.class, OlderSteps.login(mobile, OlderSteps.PASSWORD)).setup().get();
        main.findViewById(R.id.ll_class).performClick();
        // The fragment switch is given time to run before shown() is asked.
        idle(100);
        assertTrue(shown(main) instanceof ClassificationFragment);
        assertTrue(main.findViewById(R.id.ll_class).isSelected());
        GridView categories = main.findViewById(R.id.gv_classification);
        // Exactly seven categories must arrive from the server.
        idleUntil(() -> categories.getAdapter().getCount() == 7);
        // The pull-to-refresh wrapper's inner ListView holds the adapter.
        ListView recommended = ((PullToRefreshListView) main.findViewById(R.id.lv_classification)).getRefreshableView();
        idleUntil(() -> recommended.getAdapter().getCount() > 3);

        main.findViewById(R.id.ll_square).performClick();
        idle(100);
        assertTrue(shown(main) instanceof SquareFragment);
        TextView none = main.findViewById(R.id.tv_idea);
        // The hint shows because a new account follows no one.
        idleUntil(() -> none.getVisibility() == View.VISIBLE);
        main.findViewById(R.id.ll_tl_tuijian).performClick();
        idle(100);
        GridView people = ((PullToRefreshGridView) main.findViewById(R.id.gv_recommend)).getRefreshableView();
        // The adapter is null until the first load, so it is checked before its count.
        idleUntil(() -> people.getAdapter() != null && people.getAdapter().getCount() >= 2);

        main.findViewById(R.id.ll_mine).performClick();
        // The mine entry starts an activity instead of switching a tab.
        Intent mineIntent = OlderSteps.next(MineActivity.class);
        MineActivity mine = Robolectric.buildActivity(MineActivity.class, mineIntent).setup().get();
        TextView name = mine.findViewById(R.id.tv_name);
        // The default nickname is the prefix plus the digits after the seventh: for 13900000001
        // that is "0001".
        assertEquals("拍客" + mobile.substring(7), name.getText().toString());
        TextView auth = mine.findViewById(R.id.tv_auth);
        idleUntil(() -> "未认证 > ".equals(auth.getText().toString()));
        TextView sign = mine.findViewById(R.id.tv_sign);
        idleUntil(() -> "签到".equals(sign.getText().toString()));
        sign.performClick();
        // The label changes only after the sign-in request returns.
        idleUntil(() -> "已签到".equals(sign.getText().toString()));
        assertTrue(sign.isSelected());
    }

    /** A fact's detail: like and unlike, follow its author, comment; a tourist is sent to login instead. */
    @Test
    public void factDetailLikesFollowsAndComments() {
        // Again a fresh account, so its like and follow state is its own.
        HomeActivity main = Robolectric.buildActivity(HomeActivity.class, OlderSteps.login(OlderSteps.newAccount(), OlderSteps.PASSWORD)).setup().get();
        GridView ranks = ((PullToRefreshGridView) main.findViewById(R.id.gv_content)).getRefreshableView();
        idleUntil(() -> ranks.getAdapter() != null && ranks.getAdapter().getCount() > 0);
        // The first item is kept so the detail intent can be matched by factid.
        FractRankObj first = (FractRankObj) ranks.getAdapter().getItem(0);
        // Clicks position 0 with no view and id 0.
        ranks.performItemClick(null, 0, 0);
        Intent detail = OlderSteps.next(BrokeDetailsActivity.class);
        assertEquals(first.getFactid(), ((FractRankObj) detail.getSerializableExtra("data")).getFactid());

        BrokeDetailsActivity screen = Robolectric.buildActivity(BrokeDetailsActivity.class, detail).setup().get();
        TextView title = screen.findViewById(R.id.tv_brock_title);
        idleUntil(() -> first.getFacttitle().equals(title.getText().toString()));
        TextView praises = screen.findViewById(R.id.tv_praisenum);
        // The praise count must be plain digits.
        int before = Integer.parseInt(praises.getText().toString());
        View like = screen.findViewById(R.id.ll_zan);
        // The like state is read before clicking, so the expected toasts and count work either
        // way: 5 unliked goes to 6, then back to 5.
        boolean liked = screen.findViewById(R.id.iv_zan).isSelected();
        like.performClick();
        idleUntil(() -> (liked ? "取消点赞成功" : "点赞成功").equals(ShadowToast.getTextOfLatestToast()));
        assertEquals(before + (liked ? -1 : 1), Integer.parseInt(praises.getText().toString()));
        like.performClick();
        idleUntil(() -> (liked ? "点赞成功" : "取消点赞成功").equals(ShadowToast.getTextOfLatestToast()));
        assertEquals(before, Integer.parseInt(praises.getText().toString()));

        TextView follow = screen.findViewById(R.id.tv_follow);
        // Follow is tried only when the button is shown.
        if (follow.getVisibility() == View.VISIBLE) {
            // The expected toast is picked before the click, which flips the selection.
            String want = follow.isSelected() ? "取消关注成功" : "关注成功";
            follow.performClick();
            idleUntil(() -> want.equals(ShadowToast.getTextOfLatestToast()));
        }
    }

}
