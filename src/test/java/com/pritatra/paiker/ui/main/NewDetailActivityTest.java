/*
 * Exercises NewDetailActivity through its intents, its buttons and the JavaScript object the web
 * view registers as "android". Each screen is opened through start(), which keeps its
 * ActivityController in the static OPEN list; closeScreens runs after every test and tears those
 * screens down. Comments go through send(), and each outcome is read from the latest toast, the
 * web view's reload count, or the page text that get(url) returns for the loaded url. Reply
 * targets are cut out of that page text with between().
 */
package com.pritatra.paiker.ui.main;

import android.content.Intent;
import android.support.v4.app.DialogFragment;
import android.view.View;
import android.webkit.WebView;
import android.widget.EditText;

import com.pritatra.paiker.R;
import com.pritatra.paiker.api.HomepageApi;
import com.pritatra.paiker.data.entity.ActListEntity;
import com.pritatra.paiker.data.entity.response.ActListResponse;
import com.pritatra.paiker.data.entity.NewMainItemEntity;
import com.pritatra.paiker.data.entity.broke.ShareObj;
import com.pritatra.paiker.data.entity.fact.UserReportInfo;
import com.pritatra.paiker.global.HostConfig;
import com.pritatra.paiker.ui.account.LoginActivity;
import com.pritatra.paiker.ui.h5.DetailJavaScriptInterface;

import org.junit.After;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowToast;

import java.lang.reflect.Field;
import java.util.ArrayList;
import java.util.List;
import java.util.concurrent.atomic.AtomicReference;

import standin.StandinRunner;

import static com.pritatra.paiker.support.AppTest.idle;
import static com.pritatra.paiker.support.AppTest.idleUntil;
import static com.pritatra.paiker.support.AppTest.listener;
import static com.pritatra.paiker.support.AppTest.login;
import static com.pritatra.paiker.support.AppTest.loginDemo;
import static com.pritatra.paiker.ui.main.support.HomeScreens.get;
import static com.pritatra.paiker.ui.main.support.HomeScreens.post;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

@RunWith(StandinRunner.class)
public class NewDetailActivityTest {

    /** A fact's H5 page from the replacement; a comment, a reply and a comment like through the page's bridge show in the page. */
    @Test
    public void commentReplyAndPraiseInThePage() throws Exception {
        loginDemo();
        NewMainItemEntity post = post("路口信号灯故障");
        NewDetailActivity activity = open(post);
        WebView web = activity.findViewById(R.id.WebView_H5);
        String url = shadowOf(web).getLastLoadedUrl();
        // Only the part up to "&uid=" is fixed, so the user and token that follow can differ
        // between runs.
        assertTrue(url.startsWith(HostConfig.H5 + "/activity/content?type=Fact&id=" + post.getAcskey() + "&uid="));
        assertTrue(get(url).contains("路口信号灯故障，交警现场指挥"));

        activity.findViewById(R.id.rl_detail_comment).performClick();
        assertEquals(View.VISIBLE, activity.findViewById(R.id.ll_fact_bottom_layout).getVisibility());
        send(activity, "信号灯已经修好了");
        idleUntil(() -> "评论成功".equals(ShadowToast.getTextOfLatestToast()));
        // A successful comment reloads the web view once; each later action adds one more reload,
        // so the later waits expect counts of 2 and then 3.
        assertEquals(1, shadowOf(web).getReloadInvocations());
        String page = get(url);
        assertTrue(page.contains("信号灯已经修好了"));

        // The page answers a tap on the comment through the bridge: reply to it.
        String[] target = between(page, "reply('", "')").split("','");   // uid, name, comment id, reply id, type
        // between() returns the text inside the first reply(' … ') call, and splitting on "','"
        // yields five fields. For example, "reply('u','n','12','0','Fact')" splits into u, n, 12,
        // 0, Fact, with the comment id at index 2.
        String commentId = target[2];
        // The bridge is fetched from the shadow under the name it was registered with. Calling it
        // runs the same Java methods the page's script would reach.
        DetailJavaScriptInterface bridge = (DetailJavaScriptInterface) shadowOf(web).getJavascriptInterface("android");
        bridge.doComment(target[0], target[1], commentId, target[3], target[4]);
        EditText input = activity.findViewById(R.id.et_fact_comment_content);
        // doComment switches the input into reply mode, and the hint names the target user with an
        // ASCII colon.
        assertEquals("回复 " + target[1] + ":", input.getHint().toString());
        send(activity, "收到，谢谢");
        idleUntil(() -> shadowOf(web).getReloadInvocations() == 2);
        // In the page, the stored reply shows the full-width colon "：" followed by a span, which
        // differs from the hint text.
        assertTrue(get(url).contains("回复 " + target[1] + "：<span"));

        bridge.doPraise(commentId);
        idleUntil(() -> shadowOf(web).getReloadInvocations() == 3);
        assertEquals("点赞成功", ShadowToast.getTextOfLatestToast());
        // A second like on the same comment is refused with a different toast.
        bridge.doPraise(commentId);
        idleUntil(() -> "已经赞过了".equals(ShadowToast.getTextOfLatestToast()));
    }

    /** Like counts once; report opens the report form for this post; share opens the sheet, where sharing fails here. */
    @Test
    public void likeReportAndShare() {
        loginDemo();
        NewMainItemEntity post = post("中河高架南向北车多缓慢");
        NewDetailActivity activity = open(post);
        activity.findViewById(R.id.rl_detail_good).performClick();
        idleUntil(() -> "点赞成功".equals(ShadowToast.getTextOfLatestToast()));
        // A second tap on the post's like button must be refused.
        activity.findViewById(R.id.rl_detail_good).performClick();
        idleUntil(() -> "已经赞过了".equals(ShadowToast.getTextOfLatestToast()));

        activity.findViewById(R.id.ImageButton_feedback).performClick();
        Intent report = shadowOf(activity).getNextStartedActivity();
        assertEquals(UserReportActivity.class.getName(), report.getComponent().getClassName());
        // The report form receives a UserReportInfo under "data" that carries the source type
        // "Fact" and the post's key.
        UserReportInfo info = (UserReportInfo) report.getSerializableExtra("data");
        assertEquals("Fact", info.getSourseType());
        assertEquals(post.getAcskey(), info.getDetailId());

        activity.findViewById(R.id.rl_detail_share).performClick();
        // Fragment transactions commit asynchronously, so the sheet is looked up under the tag
        // "dialog" only after idling.
        idle(50);
        DialogFragment sheet = (DialogFragment) activity.getSupportFragmentManager().findFragmentByTag("dialog");
        ShareObj share = (ShareObj) sheet.getArguments().getSerializable("share");
        // The shared url is the content url without the user and token parameters that the web
        // view's url carries.
        assertEquals(HostConfig.H5 + "/activity/content?type=Fact&id=" + post.getAcskey(), share.getUrl());
        sheet.getView().findViewById(R.id.ImageView_Share_WB).performClick();
        // Only the ShareFail string is checked; the test expects sharing through this button to
        // fail.
        idleUntil(() -> activity.getString(R.string.ShareFail).equals(ShadowToast.getTextOfLatestToast()));
    }

    /** Logged out the page is asked for without a user and sending asks for a login; an empty comment is refused. */
    @Test
    public void loggedOutAndEmptyComments() {
        NewMainItemEntity post = post("学校门口接送车辆乱停");
        NewDetailActivity activity = open(post);
        WebView web = activity.findViewById(R.id.WebView_H5);
        // Without a login, uid and token are sent empty and the url ends with m=1.
        assertTrue(shadowOf(web).getLastLoadedUrl().endsWith("&uid=&token=&m=1"));
        // An empty comment is refused with content_not_null before any login check runs.
        send(activity, "");
        assertEquals(activity.getString(R.string.content_not_null), ShadowToast.getTextOfLatestToast());
        send(activity, "有人管吗");
        assertEquals(activity.getString(R.string.please_login_first), ShadowToast.getTextOfLatestToast());
        // A non-empty comment sent while logged out shows please_login_first and starts
        // LoginActivity.
        assertEquals(LoginActivity.class.getName(), shadowOf(activity).getNextStartedActivity().getComponent().getClassName());
    }

    /** A banner opens its own page; the page's title becomes the share title; a comment on the banner shows in its page. */
    @Test
    public void bannerPageTitleAndComment() throws Exception {
        loginDemo();
        String bannerUrl = HostConfig.H5 + "/activity/banner?id=1";
        // Type "4" comes with an explicit url and urlType "0". The loaded url is bannerUrl plus
        // "&uid=…", joined with "&" because bannerUrl already holds "?id=1".
        Intent intent = new Intent(RuntimeEnvironment.getApplication(), NewDetailActivity.class)
                .putExtra("type", "4").putExtra("id", "1").putExtra("url", bannerUrl).putExtra("urlType", "0");
        NewDetailActivity activity = start(intent);
        WebView web = activity.findViewById(R.id.WebView_H5);
        String url = shadowOf(web).getLastLoadedUrl();
        assertTrue(url.startsWith(bannerUrl + "&uid="));
        // For this type the ll_act_bottom bar is shown; it holds rl_act_share and rl_act_comment.
        assertEquals(View.VISIBLE, activity.findViewById(R.id.ll_act_bottom).getVisibility());
        shadowOf(web).getWebViewClient().onPageFinished(web, url);
        // The screen reads the page's title on a thread of its own.
        Field title = NewDetailActivity.class.getDeclaredField("mWebTitle");
        // mWebTitle is private, so reflection and setAccessible are needed to read it.
        title.setAccessible(true);
        // The field is polled because it is filled off the main thread. IllegalAccessException is
        // checked, so it is wrapped to fit inside the lambda.
        idleUntil(() -> {
            try {
                return "文明出行，从礼让斑马线开始".equals(title.get(activity));
            } catch (IllegalAccessException e) {
                throw new IllegalStateException(e);
            }
        });

        activity.findViewById(R.id.rl_act_share).performClick();
        idle(50);
        DialogFragment sheet = (DialogFragment) activity.getSupportFragmentManager().findFragmentByTag("dialog");
        assertEquals("文明出行，从礼让斑马线开始", ((ShareObj) sheet.getArguments().getSerializable("share")).getTitle());
        sheet.dismiss();

        // rl_act_comment leads to the same et_fact_comment_content box that send() fills.
        activity.findViewById(R.id.rl_act_comment).performClick();
        send(activity, "支持文明出行");
        idleUntil(() -> "评论成功".equals(ShadowToast.getTextOfLatestToast()));
        assertTrue(get(url).contains("支持文明出行"));
    }

    /** An activity opened in the detail screen: its page's "participate" joins it once. */
    @Test
    public void joinAnActivityThroughThePage() {
        login("13900000001", "123456");
        AtomicReference<Object> got = new AtomicReference<>();
        // listener(got) stores the response in got, and the next line polls until it is no longer
        // null.
        HomepageApi.getActList(1, 10, listener(got));
        idleUntil(() -> got.get() != null);
        String id = null;
        // Each activity with status "1" overwrites id, so the last one in the list wins; if none
        // matches, id stays null and is passed on as null.
        for (ActListEntity act : ((ActListResponse) got.get()).getData()) {
            id = "1".equals(act.getStatus()) ? act.getId() : id;   // the last one going on
        }
        NewDetailActivity activity = start(new Intent(RuntimeEnvironment.getApplication(), NewDetailActivity.class)
                .putExtra("type", "3").putExtra("id", id));
        WebView web = activity.findViewById(R.id.WebView_H5);
        assertTrue(shadowOf(web).getLastLoadedUrl().startsWith(HostConfig.H5 + "/activity/details?id=" + id + "&uid="));
        DetailJavaScriptInterface bridge = (DetailJavaScriptInterface) shadowOf(web).getJavascriptInterface("android");
        bridge.participate();
        idleUntil(() -> "参与成功".equals(ShadowToast.getTextOfLatestToast()));
        // Joining a second time is refused with a repeat-participation toast.
        bridge.participate();
        idleUntil(() -> "已参与活动，请勿重复参与".equals(ShadowToast.getTextOfLatestToast()));
    }

    /**
     * Builds the share object from the post with share type 4 and the first photo. A post with no
     * photos makes get(0) throw. Type, key and author uid are passed as extras.
     */
    static NewDetailActivity open(NewMainItemEntity post) {
        ShareObj share = new ShareObj();
        share.setShareType(4);
        share.setContent(post.getContent());
        share.setTitle(post.getContent());
        share.setImageUrl(post.getFileList().get(0));
        Intent intent = new Intent(RuntimeEnvironment.getApplication(), NewDetailActivity.class)
                .putExtra("type", post.getSourcetype()).putExtra("id", post.getAcskey())
                .putExtra("source_uid", post.getUid()).putExtra("share", share);
        return start(intent);
    }

    /**
     * setup() drives the activity through create, start and resume. Keeping the controller lets
     * closeScreens tear it down after the test.
     */
    private static NewDetailActivity start(Intent intent) {
        ActivityController<NewDetailActivity> controller = Robolectric.buildActivity(NewDetailActivity.class, intent).setup();
        OPEN.add(controller);
        return controller.get();
    }

    /**
     * Static because the static helpers add to it; closeScreens empties it after each test so no
     * screen carries over.
     */
    private static final List<ActivityController<?>> OPEN = new ArrayList<>();

    /** Closes the screens, which leaves the app's event bus. */
    @After
    public void closeScreens() {
        for (ActivityController<?> c : OPEN) {
            // The lifecycle calls run in order: pause, then stop, then destroy.
            c.pause().stop().destroy();
        }
        OPEN.clear();
    }

    /**
     * send() does not wait; each caller waits on its own toast or reload.
     */
    private static void send(NewDetailActivity activity, String text) {
        ((EditText) activity.findViewById(R.id.et_fact_comment_content)).setText(text);
        activity.findViewById(R.id.btn_fact_comment_send).performClick();
    }

    /** The first text between after the last 'from' and 'to' (the newest comment's reply call). */
    private static String between(String s, String from, String to) {
        // indexOf finds the first occurrence of from, and i points just past it. For example, in
        // "x reply('1','2') y", i lands on '1' and the substring runs up to "')", giving "1','2".
        int i = s.indexOf(from) + from.length();
        return s.substring(i, s.indexOf(to, i));
    }
}
