/*
 * Drives BannerDetailActivity through a notice page. The helper open builds the activity from an
 * intent with title, url, acskey and type extras, and keeps its controller so close can tear it
 * down after each test. One test logs in, checks the title and the loaded URL, and fires the
 * WebView client's page-finished callback by hand. It then waits for the comment list, posts a
 * comment and deletes it, waiting each time on toasts and list rows. The other test calls the
 * page's JavaScript bridge object directly for complaints and for login.
 */
package com.pritatra.paiker.ui.h5;

import android.content.Intent;
import android.support.v7.widget.RecyclerView;
import android.webkit.WebView;
import android.widget.EditText;
import android.widget.TextView;

import com.pritatra.paiker.R;
import com.pritatra.paiker.global.HostConfig;
import com.pritatra.paiker.ui.account.LaunchLoginActivity;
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

import static com.pritatra.paiker.support.AppTest.idle;
import static com.pritatra.paiker.support.AppTest.idleUntil;
import static com.pritatra.paiker.support.AppTest.loginDemo;
import static com.pritatra.paiker.ui.main.support.HomeScreens.get;
import static com.pritatra.paiker.ui.main.support.HomeScreens.row;
import static com.pritatra.paiker.ui.main.support.HomeScreens.rows;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

@RunWith(StandinRunner.class)
public class BannerDetailActivityTest {

    /**
     * Set by open and read by close; it stays null if a test fails before any activity is built,
     * which is why close checks it.
     */
    private ActivityController<BannerDetailActivity> controller;

    @After
    public void close() {
        if (controller != null) {
            // Runs the rest of the lifecycle so no activity is left resumed for the next test.
            controller.pause().stop().destroy();
        }
    }

    /** A notice's page from the replacement; once it has loaded, its comments: comment on it, delete one's own comment. */
    @Test
    public void noticePageAndComments() throws Exception {
        // The comment steps further down run as the demo user signed in here.
        loginDemo();
        String url = HostConfig.H5 + "/activity/notice?id=1";
        BannerDetailActivity activity = open(url);
        assertEquals("详情", ((TextView) activity.findViewById(R.id.TextView_Title)).getText().toString());
        WebView web = activity.findViewById(R.id.WebView_H5);
        assertEquals(url, shadowOf(web).getLastLoadedUrl());
        // The page text is checked through get rather than through the WebView, whose shadow only
        // records the URL it was asked to load.
        assertTrue(get(url).contains("春节期间高速免费通行"));
        // The test invokes the client's page-finished callback itself, and only after that does it
        // wait for the comment list.
        shadowOf(web).getWebViewClient().onPageFinished(web, url);
        RecyclerView list = activity.findViewById(R.id.comment_recyclerview);
        // Waits for both the adapter and the no-more-data text, so the first load of comments has
        // ended before anything is posted.
        idleUntil(() -> list.getAdapter() != null && texts(list).contains(activity.getString(R.string.data_no_more)));

        EditText input = activity.findViewById(R.id.et_fact_comment_content);
        input.setText("收费站还会堵吗");
        activity.findViewById(R.id.btn_banner_comment_send).performClick();
        // The toast only confirms the post; the next wait covers the list refresh, which can
        // arrive later.
        idleUntil(() -> "评论成功".equals(ShadowToast.getTextOfLatestToast()));
        idleUntil(() -> String.join("", rows(list, 0)).contains("收费站还会堵吗"));

        // Row count of section 0 taken before deleting, so the delete must remove exactly one row.
        int count = rows(list, 0).size();
        // Tapping the item root opens a NextPublishDialog, whose mTvReport view acts as the delete
        // entry here.
        row(list, 0, "收费站还会堵吗").findViewById(R.id.comment_item_root).performClick();
        ((NextPublishDialog) ShadowDialog.getLatestDialog()).mTvReport.performClick();
        idleUntil(() -> "删除成功".equals(ShadowToast.getTextOfLatestToast()));
        assertEquals(count - 1, rows(list, 0).size());
    }

    /** The page's bridge: a complaint with a phone number is taken (an empty one is not), and login opens the login screen. */
    @Test
    public void complaintAndLoginBridge() {
        BannerDetailActivity activity = open(HostConfig.H5 + "/activity/notice?id=1");
        JavaScriptInterface bridge = (JavaScriptInterface) shadowOf((WebView) activity.findViewById(R.id.WebView_H5))
                .getJavascriptInterface("android");
        // A complaint with text and a phone number must produce the submitted toast.
        bridge.doComplaint("公告内容与实际不符", "13800000000");
        idleUntil(() -> "提交成功".equals(ShadowToast.getTextOfLatestToast()));
        // Clears recorded toasts so the null check below sees only what the empty complaint
        // produces.
        ShadowToast.reset();
        bridge.doComplaint("", "13800000000");
        // idle(500) gives the empty complaint time to show a toast; none may have appeared.
        idle(500);
        assertNull(ShadowToast.getTextOfLatestToast());

        bridge.login();
        Intent login = shadowOf(activity).getNextStartedActivity();
        assertEquals(LaunchLoginActivity.class.getName(), login.getComponent().getClassName());
        // The default of true makes the check fail when the extra is absent, so login must set
        // from_launch to false explicitly.
        assertFalse(login.getBooleanExtra("from_launch", true));
    }

    private BannerDetailActivity open(String url) {
        Intent intent = new Intent(RuntimeEnvironment.getApplication(), BannerDetailActivity.class)
                .putExtra("title", "详情").putExtra("url", url).putExtra("acskey", "1").putExtra("type", "notice");
        // setup takes the activity through create, start and resume, so the URL load has already
        // been issued when open returns.
        controller = Robolectric.buildActivity(BannerDetailActivity.class, intent).setup();
        return controller.get();
    }

    /**
     * Wrapper so the lambda in the first test can call texts unqualified, like the other
     * HomeScreens helpers imported statically.
     */
    private static String texts(RecyclerView list) {
        return com.pritatra.paiker.ui.main.support.HomeScreens.texts(list);
    }
}
