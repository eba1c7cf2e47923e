/*
 * Tests another user's profile screen, opened by user id from a home post found by its title.
 * Fields are polled until the backend reply fills them. Follow is tried once logged in, where a
 * second follow is refused and the reopened profile shows one more fan, and once as a visitor,
 * where it leads to the login screen.
 */
package com.pritatra.paiker.ui.mine;

import android.content.Intent;
import android.support.v7.widget.RecyclerView;
import android.widget.TextView;

import com.pritatra.paiker.R;
import com.pritatra.paiker.data.entity.NewMainItemEntity;
import com.pritatra.paiker.ui.account.LoginActivity;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowToast;

import java.util.List;

import standin.StandinRunner;

import static com.pritatra.paiker.support.AppTest.idleUntil;
import static com.pritatra.paiker.support.AppTest.loginDemo;
import static com.pritatra.paiker.ui.main.support.HomeScreens.post;
import static com.pritatra.paiker.ui.main.support.HomeScreens.rows;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

@RunWith(StandinRunner.class)
public class NewUserInfoActivityTest {

    /** Another user's profile shows the name, counts and their posts; follow, then follow again is refused. */
    @Test
    public void profileAndFollow() {
        loginDemo();
        NewMainItemEntity post = post("滨盛路隧道口车辆抛锚");   // by 热心司机
        NewUserInfoActivity activity = open(post.getUid());
        TextView name = activity.findViewById(R.id.tv_userinfo_nickname);
        idleUntil(() -> "热心司机".equals(name.getText().toString()));
        int fans = Integer.parseInt(((TextView) activity.findViewById(R.id.tv_userinfo_fans)).getText().toString());
        RecyclerView list = activity.findViewById(R.id.RecyclerView);
        // Waits for at least five post rows before the share count is compared with the number of
        // rows shown.
        idleUntil(() -> rows(list, 0).size() >= 5);
        List<String> posts = rows(list, 0);
        assertTrue(String.join("", posts).contains("滨盛路隧道口车辆抛锚"));
        assertEquals(posts.size(), Integer.parseInt(((TextView) activity.findViewById(R.id.tv_userinfo_share)).getText().toString()));

        activity.findViewById(R.id.iv_userinfo_fellow).performClick();
        // The first follow succeeds; the second, on the same profile, is refused with "已经关注过了".
        idleUntil(() -> "关注成功".equals(ShadowToast.getTextOfLatestToast()));
        activity.findViewById(R.id.iv_userinfo_fellow).performClick();
        idleUntil(() -> "已经关注过了".equals(ShadowToast.getTextOfLatestToast()));

        // Opened again, the profile counts the new fan.
        NewUserInfoActivity again = open(post.getUid());
        TextView fansNow = again.findViewById(R.id.tv_userinfo_fans);
        // fans was read before the follow, so the reopened profile must show fans + 1.
        idleUntil(() -> String.valueOf(fans + 1).equals(fansNow.getText().toString()));
    }

    /** A visitor who is not logged in sees the profile too; follow asks for a login first. */
    @Test
    public void visitorIsAskedToLogIn() {
        // No login here, so the profile is viewed as a visitor.
        NewUserInfoActivity activity = open(post("滨盛路隧道口车辆抛锚").getUid());
        idleUntil(() -> "热心司机".equals(((TextView) activity.findViewById(R.id.tv_userinfo_nickname)).getText().toString()));
        activity.findViewById(R.id.iv_userinfo_fellow).performClick();
        assertEquals(activity.getString(R.string.please_login_first), ShadowToast.getTextOfLatestToast());
        assertEquals(LoginActivity.class.getName(), shadowOf(activity).getNextStartedActivity().getComponent().getClassName());
    }

    /**
     * The profile to show is passed in the "user_id" extra.
     */
    private static NewUserInfoActivity open(String uid) {
        Intent intent = new Intent(RuntimeEnvironment.getApplication(), NewUserInfoActivity.class).putExtra("user_id", uid);
        return Robolectric.buildActivity(NewUserInfoActivity.class, intent).setup().get();
    }
}
