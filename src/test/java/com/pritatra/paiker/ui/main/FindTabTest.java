/*
 * Tests the find tab of NewMainActivity through the JobScreens helpers. The test logs in to the
 * main screen, switches to the tab, waits for the list's four items, and opens entries into
 * NewDetailActivity, InquireActivity or ActDetailActivity. H5 pages are checked as text through
 * page() on the WebView's last loaded URL. The bridge object registered as "android" is called
 * directly, as a tap in the page would call it. @After logs out so no session carries into the
 * next test.
 */
package com.pritatra.paiker.ui.main;

import android.content.Intent;
import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.webkit.WebView;
import android.widget.EditText;

import com.pritatra.paiker.R;
import com.pritatra.paiker.support.AppTest;
import com.pritatra.paiker.ui.NewMainActivity;
import com.pritatra.paiker.ui.account.LoginActivity;
import com.pritatra.paiker.ui.h5.DetailJavaScriptInterface;
import com.pritatra.paiker.ui.h5.JavaScriptInterface;
import com.pritatra.paiker.ui.mine.SignActivity;

import org.junit.After;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowToast;

import standin.StandinRunner;

import static com.pritatra.paiker.support.AppTest.idleUntil;
import static com.pritatra.paiker.ui.support.JobScreens.items;
import static com.pritatra.paiker.ui.support.JobScreens.loginToMain;
import static com.pritatra.paiker.ui.support.JobScreens.next;
import static com.pritatra.paiker.ui.support.JobScreens.page;
import static com.pritatra.paiker.ui.support.JobScreens.texts;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

@RunWith(StandinRunner.class)
public class FindTabTest {

    /**
     * The same logout the tourist test also calls at its start.
     */
    @After
    public void logout() {
        com.pritatra.paiker.ui.support.JobScreens.logout();
    }

    /** The find tab lists the activities; one opens as its H5 page, whose "participate" joins it once, and takes comments; an ended one refuses. */
    @Test
    public void activityOpensAndIsJoinedOnce() throws Exception {
        NewMainActivity main = loginToMain(AppTest.DEMO_MOBILE, AppTest.DEMO_PASSWORD);
        RecyclerView list = findTab(main);
        String shown = texts(list);
        // Passing shown as the message prints the list's text when the check fails.
        assertTrue(shown, shown.contains("文明驾驶随手拍") && shown.contains("春运平安行") && shown.contains("人参与"));

        // Position 1 is the first activity; position 0 is the header.
        NewDetailActivity detail = open(list, 1);
        assertEquals(View.VISIBLE, detail.findViewById(R.id.ll_act_bottom).getVisibility());
        WebView web = detail.findViewById(R.id.WebView_H5);
        String page = page(shadowOf(web).getLastLoadedUrl());
        assertTrue(page, page.contains("文明驾驶随手拍") && page.contains("android.participate()"));
        // This is the object the page's android.participate() reaches, so calling it does what the
        // page's button would.
        DetailJavaScriptInterface js = (DetailJavaScriptInterface) shadowOf(web).getJavascriptInterface("android");
        js.participate();
        idleUntil(() -> "参与成功".equals(ShadowToast.getTextOfLatestToast()));
        // After a join, the page is reloaded and its new text says the user has joined.
        assertTrue(page(shadowOf(web).getLastLoadedUrl()).contains("你已参与"));
        // A second join is refused with its own toast.
        js.participate();
        idleUntil(() -> "已参与活动，请勿重复参与".equals(ShadowToast.getTextOfLatestToast()));

        // A comment from the page's bottom bar shows on the page.
        detail.findViewById(R.id.rl_act_comment).performClick();
        ((EditText) detail.findViewById(R.id.et_fact_comment_content)).setText("周末一起去拍");
        // The comment goes from the detail screen's bottom bar; the reloaded page must then
        // contain it.
        detail.findViewById(R.id.btn_fact_comment_send).performClick();
        idleUntil(() -> "评论成功".equals(ShadowToast.getTextOfLatestToast()));
        assertTrue(page(shadowOf(web).getLastLoadedUrl()).contains("周末一起去拍"));

        // Position 3 is an ended activity. Its page says so, and a join attempt gets the ended
        // toast.
        WebView ended = open(list, 3).findViewById(R.id.WebView_H5);
        assertTrue(page(shadowOf(ended).getLastLoadedUrl()).contains("活动已结束"));
        ((DetailJavaScriptInterface) shadowOf(ended).getJavascriptInterface("android")).participate();
        idleUntil(() -> "活动已结束".equals(ShadowToast.getTextOfLatestToast()));
    }

    /** The list's header: sign-in and the consultation page (shared through the app); a tourist is sent to log in. */
    @Test
    public void headerOpensSignInAndConsultation() throws Exception {
        // Logs out first so the main screen below opens for a tourist.
        logout();
        RecyclerView touristList = findTab(Robolectric.buildActivity(NewMainActivity.class).setup().get());
        // For a tourist, the consultation entry shows the please-login toast and starts the login
        // screen.
        header(touristList).findViewById(R.id.rl_inquire).performClick();
        assertEquals(RuntimeEnvironment.getApplication().getString(R.string.please_login_first), ShadowToast.getTextOfLatestToast());
        next(LoginActivity.class);

        RecyclerView list = findTab(loginToMain(AppTest.DEMO_MOBILE, AppTest.DEMO_PASSWORD));
        header(list).findViewById(R.id.rl_sign).performClick();
        next(SignActivity.class);
        header(list).findViewById(R.id.rl_inquire).performClick();
        // next(...) gives the intent of the started screen, here built into a real
        // InquireActivity.
        InquireActivity inquire = Robolectric.buildActivity(InquireActivity.class, next(InquireActivity.class)).setup().get();
        WebView web = inquire.findViewById(R.id.WebView_H5);
        String page = page(shadowOf(web).getLastLoadedUrl());
        // The page must contain the android.inquireShare( call, which the test then makes with a
        // title, text, the page's URL and an image URL.
        assertTrue(page, page.contains("意见征询") && page.contains("android.inquireShare("));
        ((JavaScriptInterface) shadowOf(web).getJavascriptInterface("android"))
                .inquireShare("学校周边限时停车方案征询", "欢迎提出建议", shadowOf(web).getLastLoadedUrl(), "http://127.0.0.1/img/logo.png");
        // The share dialog is found by the fragment tag "dialog".
        idleUntil(() -> inquire.getSupportFragmentManager().findFragmentByTag("dialog") != null);
    }

    /** The activity screen (started by the host): the page, then its comments under it; an empty comment is refused, a comment is listed. */
    @Test
    public void activityScreenShowsPageAndComments() throws Exception {
        RecyclerView list = findTab(loginToMain(AppTest.DEMO_MOBILE, AppTest.DEMO_PASSWORD));
        // The id comes from the intent NewDetailActivity was opened with, so both screens show the
        // same activity.
        String id = open(list, 1).getIntent().getStringExtra(NewDetailActivity.DETAIL_ID);

        Intent intent = new Intent(RuntimeEnvironment.getApplication(), ActDetailActivity.class)
                .putExtra(ActDetailActivity.EXTRA_KEY_ACT_ID, id).putExtra(ActDetailActivity.EXTRA_KEY_ACT_TITLE, "文明驾驶随手拍");
        ActDetailActivity act = Robolectric.buildActivity(ActDetailActivity.class, intent).setup().get();
        WebView web = act.findViewById(R.id.WebView_H5);
        String url = shadowOf(web).getLastLoadedUrl();
        assertTrue(page(url).contains("文明驾驶随手拍"));
        // Robolectric's WebView does not report page loads by itself, so onPageFinished is called
        // by hand before waiting for the comments.
        shadowOf(web).getWebViewClient().onPageFinished(web, url);
        RecyclerView comments = act.findViewById(R.id.comment_recyclerview);
        // The no-more-data footer shows once the comments have loaded.
        idleUntil(() -> texts(comments).contains(act.getString(R.string.data_no_more)));
        assertEquals(View.VISIBLE, act.findViewById(R.id.ll_content_parent).getVisibility());

        // Sending with the input empty is refused with the content-not-null toast.
        act.findViewById(R.id.btn_banner_comment_send).performClick();
        assertEquals(act.getString(R.string.content_not_null), ShadowToast.getTextOfLatestToast());
        ((EditText) act.findViewById(R.id.et_fact_comment_content)).setText("已报名，期待");
        act.findViewById(R.id.btn_banner_comment_send).performClick();
        idleUntil(() -> texts(comments).contains("已报名，期待"));
        // Share opens a dialog found by the tag "dialog".
        act.findViewById(R.id.ImageButton_Share).performClick();
        idleUntil(() -> act.getSupportFragmentManager().findFragmentByTag("dialog") != null);
    }

    private static RecyclerView findTab(NewMainActivity main) {
        main.findViewById(R.id.ll_tab_menu_find).performClick();
        // Clicking the tab adds the fragment tagged "activity"; the list lives in that fragment's
        // view.
        idleUntil(() -> main.getSupportFragmentManager().findFragmentByTag("activity") != null);
        RecyclerView list = main.getSupportFragmentManager().findFragmentByTag("activity").getView().findViewById(R.id.RecyclerView);
        // Positions 0 to 3 are used below: the header, then the activities.
        idleUntil(() -> items(list) == 4);
        texts(list);
        return list;
    }

    private static View header(RecyclerView list) {
        // findViewHolderForAdapterPosition returns null for a position that is not laid out.
        return list.findViewHolderForAdapterPosition(0).itemView;
    }

    private static NewDetailActivity open(RecyclerView list, int position) {
        list.findViewHolderForAdapterPosition(position).itemView.findViewById(R.id.ll_actlist_item).performClick();
        Intent intent = next(NewDetailActivity.class);
        // Every activity in this list opens with DETAIL_TYPE "3", which is checked before the
        // screen is built from that intent.
        assertEquals("3", intent.getStringExtra(NewDetailActivity.DETAIL_TYPE));
        return Robolectric.buildActivity(NewDetailActivity.class, intent).setup().get();
    }
}
