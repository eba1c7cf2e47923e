/*
 * Drives LaunchDetailActivity for a banner under Robolectric after a demo login. The screen is
 * built from an intent carrying title, url, key and type extras, and the test checks that its web
 * view loaded exactly that url. Finishing the page by hand lets the comment list get its adapter.
 * A comment is then sent and must show both as a toast and as a row. Last, the toolbar's
 * navigation button must start NewMainActivity with FLAG_ACTIVITY_CLEAR_TASK set.
 */
package com.pritatra.paiker.ui.main;

import android.content.Intent;
import android.support.v7.widget.RecyclerView;
import android.support.v7.widget.Toolbar;
import android.webkit.WebView;
import android.widget.EditText;

import com.pritatra.paiker.R;
import com.pritatra.paiker.global.HostConfig;
import com.pritatra.paiker.ui.NewMainActivity;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowToast;

import standin.StandinRunner;

import static com.pritatra.paiker.support.AppTest.idleUntil;
import static com.pritatra.paiker.support.AppTest.loginDemo;
import static com.pritatra.paiker.ui.main.support.HomeScreens.rows;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

@RunWith(StandinRunner.class)
public class LaunchDetailActivityTest {

    /** A banner's page with its comments below; a comment shows in the list; back leads to the main screen. */
    @Test
    public void bannerPageCommentAndBack() {
        loginDemo();
        String url = HostConfig.H5 + "/activity/banner?id=2";
        Intent intent = new Intent(RuntimeEnvironment.getApplication(), LaunchDetailActivity.class)
                .putExtra("title", "有奖举报规则说明").putExtra("url", url).putExtra("acskey", "2").putExtra("type", "banner");
        LaunchDetailActivity activity = Robolectric.buildActivity(LaunchDetailActivity.class, intent).setup().get();
        WebView web = activity.findViewById(R.id.WebView_H5);
        assertEquals(url, shadowOf(web).getLastLoadedUrl());
        // The shadow web view does not finish pages by itself, so the client's onPageFinished is
        // called directly; the wait for the comment list's adapter below depends on it.
        shadowOf(web).getWebViewClient().onPageFinished(web, url);
        RecyclerView list = activity.findViewById(R.id.comment_recyclerview);
        idleUntil(() -> list.getAdapter() != null);

        ((EditText) activity.findViewById(R.id.et_fact_comment_content)).setText("规则很清楚");
        activity.findViewById(R.id.btn_banner_comment_send).performClick();
        idleUntil(() -> "评论成功".equals(ShadowToast.getTextOfLatestToast()));
        // The row texts are joined into one string so the new comment is found in whichever row it
        // lands.
        idleUntil(() -> String.join("", rows(list, 0)).contains("规则很清楚"));

        Toolbar toolbar = activity.findViewById(R.id.Toolbar);
        // This takes the toolbar's first child to be its navigation button.
        toolbar.getChildAt(0).performClick();   // the navigation button
        Intent main = shadowOf(activity).getNextStartedActivity();
        assertEquals(NewMainActivity.class.getName(), main.getComponent().getClassName());
        // Masking with FLAG_ACTIVITY_CLEAR_TASK gives nonzero only when that bit is set, whatever
        // other flags the intent also carries.
        assertTrue((main.getFlags() & Intent.FLAG_ACTIVITY_CLEAR_TASK) != 0);
    }
}
