/*
 * Exercises the row actions of the home feed on NewMainActivity. start() builds the activity and
 * waits for the first page. item() binds the row whose texts contain a given string through
 * HomeScreens.row, searching from adapter position 2. next() takes the next started Intent from
 * the Robolectric shadow. Each test clicks a control in such a row and checks a toast, a fragment,
 * an Intent's target and extras, or a VideoView's state. item() makes and binds a new view on each
 * call, so a test that changes the login state fetches its row again.
 */
package com.pritatra.paiker.ui.main.adapter;

import android.content.Intent;
import android.os.SystemClock;
import android.support.v4.app.Fragment;
import android.support.v7.widget.RecyclerView;
import android.view.MotionEvent;
import android.view.View;
import android.widget.TextView;
import android.widget.VideoView;

import com.galderel.endlessrecyclerview.WrappedRecyclerAdapter;
import com.pritatra.paiker.R;
import com.pritatra.paiker.data.entity.broke.PreviewObj;
import com.pritatra.paiker.data.entity.broke.ShareObj;
import com.pritatra.paiker.ui.NewMainActivity;
import com.pritatra.paiker.ui.account.LoginActivity;
import com.pritatra.paiker.ui.main.NewDetailActivity;
import com.pritatra.paiker.ui.main.PhotoPagerActivity;
import com.pritatra.paiker.ui.mine.NewUserInfoActivity;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.shadows.ShadowToast;

import java.util.ArrayList;

import standin.StandinRunner;

import static com.pritatra.paiker.support.AppTest.idle;
import static com.pritatra.paiker.support.AppTest.idleUntil;
import static com.pritatra.paiker.support.AppTest.loginDemo;
import static com.pritatra.paiker.ui.main.support.HomeScreens.row;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

@RunWith(StandinRunner.class)
public class MainAdapterTest {

    /** Liking a post from the feed counts it once; a second like is refused; logged out, the like asks for a login. */
    @Test
    public void likeFromTheFeed() {
        // The activity starts logged out on purpose, so the first like reaches the login check.
        NewMainActivity activity = start();
        View item = item(activity, "秋石高架事故处理完毕");
        // Logged out, the click is expected to toast a login prompt and start LoginActivity rather
        // than count the like.
        item.findViewById(R.id.rl_detail_good).performClick();
        assertEquals(activity.getString(R.string.please_login_first), ShadowToast.getTextOfLatestToast());
        assertEquals(LoginActivity.class.getName(), next(activity).getComponent().getClassName());

        loginDemo();
        // The row is bound again after login so that the new binding, and the click on it, see the
        // logged-in user.
        item = item(activity, "秋石高架事故处理完毕");
        TextView count = item.findViewById(R.id.tv_sq_info_pranum);
        // The count is read before liking so the expectation is relative: if 7 is shown, the
        // success toast must leave 8.
        int before = Integer.parseInt(count.getText().toString());
        item.findViewById(R.id.rl_detail_good).performClick();
        idleUntil(() -> "点赞成功".equals(ShadowToast.getTextOfLatestToast()));
        assertEquals(String.valueOf(before + 1), count.getText().toString());
        // A second like on the same row is expected to be refused with the "already liked" toast.
        item.findViewById(R.id.rl_detail_good).performClick();
        idleUntil(() -> "已经赞过了".equals(ShadowToast.getTextOfLatestToast()));
    }

    /** Share opens the share sheet over the main screen; the ShareSDK stand-in answers that sharing fails here. */
    @Test
    public void shareFromTheFeed() {
        NewMainActivity activity = start();
        item(activity, "天目山路早高峰拥堵严重").findViewById(R.id.rl_detail_share).performClick();
        // Gives the share sheet fragment time to be added under the "dialog" tag before it is
        // looked up.
        idle(50);
        Fragment sheet = activity.getSupportFragmentManager().findFragmentByTag("dialog");
        assertNotNull(sheet);
        sheet.getView().findViewById(R.id.ImageView_Share_WX).performClick();
        // The "sharing" toast is expected at once on the click, while the failure toast arrives
        // later, which is why it is polled.
        assertEquals(activity.getString(R.string.sharing), ShadowToast.getTextOfLatestToast());
        idleUntil(() -> activity.getString(R.string.ShareFail).equals(ShadowToast.getTextOfLatestToast()));
    }

    /** A post's photo opens the photo pager on that photo; the comment button opens the detail; the author opens the profile. */
    @Test
    public void photosDetailAndAuthorOpenTheirScreens() {
        NewMainActivity activity = start();
        // The test relies on this post having three photos when it checks the size of the
        // previews.
        View item = item(activity, "小区门口长期违停");   // three photos
        // Clicking ImageView_Grad1 is expected to open the pager at index 1 and to pass all three
        // previews, not only the clicked photo.
        item.findViewById(R.id.ImageView_Grad1).performClick();
        Intent photos = next(activity);
        assertEquals(PhotoPagerActivity.class.getName(), photos.getComponent().getClassName());
        assertEquals(1, photos.getIntExtra("index", -1));
        @SuppressWarnings("unchecked")
        ArrayList<PreviewObj> previews = (ArrayList<PreviewObj>) photos.getSerializableExtra("data");
        assertEquals(3, previews.size());
        assertTrue(previews.get(0).getImgUrl().endsWith(".png"));

        item.findViewById(R.id.rl_detail_comment).performClick();
        Intent detail = next(activity);
        assertEquals(NewDetailActivity.class.getName(), detail.getComponent().getClassName());
        // The detail screen is expected to receive type "1" and the post's full content in a
        // ShareObj when it is opened from the comment button.
        assertEquals("1", detail.getStringExtra("type"));
        ShareObj share = (ShareObj) detail.getSerializableExtra("share");
        assertEquals("小区门口长期违停，消防通道被占", share.getContent());

        item.findViewById(R.id.tv_sq_info_nickname).performClick();
        Intent user = next(activity);
        assertEquals(NewUserInfoActivity.class.getName(), user.getComponent().getClassName());
        // The profile's user_id must equal the source_uid that the detail Intent carried, so both
        // screens refer to the same author.
        assertEquals(detail.getStringExtra("source_uid"), user.getStringExtra("user_id"));
    }

    /** A video post plays its clip from the replacement in the list; a tap starts it and hides the play mark and cover. */
    @Test
    public void videoPlaysInTheList() {
        NewMainActivity activity = start();
        View item = item(activity, "暴雨导致下沙路积水");
        VideoView video = item.findViewById(R.id.videoplayer);
        // The URI is already set when the row is bound, before any touch, and only the end of its
        // path is compared.
        assertTrue(shadowOf(video).getVideoURIString().endsWith("/fact/seed/clip.mp4"));
        long t = SystemClock.uptimeMillis();
        // A single ACTION_DOWN at (10, 10) with no ACTION_UP is expected to be enough to start
        // playback and hide the play mark and the cover.
        video.dispatchTouchEvent(MotionEvent.obtain(t, t, MotionEvent.ACTION_DOWN, 10, 10, 0));
        assertTrue(video.isPlaying());
        assertEquals(View.GONE, item.findViewById(R.id.iv_play).getVisibility());
        assertEquals(View.GONE, item.findViewById(R.id.iv_bg).getVisibility());
    }

    /**
     * idle(100) lets the fragment tagged "main" attach before list() looks it up. The count check
     * then waits for posts, because rows are read from position 2 on.
     */
    private static NewMainActivity start() {
        NewMainActivity activity = Robolectric.buildActivity(NewMainActivity.class).setup().get();
        idle(100);
        RecyclerView list = list(activity);
        idleUntil(() -> ((WrappedRecyclerAdapter) list.getAdapter()).getWrappedAdapter().getItemCount() > 2);
        return activity;
    }

    private static RecyclerView list(NewMainActivity activity) {
        // The feed is the RecyclerView inside the fragment tagged "main". If the fragment is not
        // added yet, this lookup fails.
        return activity.getSupportFragmentManager().findFragmentByTag("main").getView().findViewById(R.id.RecyclerView);
    }

    /** The feed row of the post whose text contains content, bound through the app's adapter. */
    private static View item(NewMainActivity activity, String content) {
        // The search starts at adapter position 2, skipping positions 0 and 1.
        return row(list(activity), 2, content);
    }

    private static Intent next(NewMainActivity activity) {
        // getNextStartedActivity consumes the Intent, so each call returns the next activity
        // started after the previous check. assertNotNull fails at once when a click started
        // nothing.
        Intent intent = shadowOf(activity).getNextStartedActivity();
        assertNotNull(intent);
        return intent;
    }

}
