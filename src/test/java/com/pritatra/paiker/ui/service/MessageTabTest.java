/*
 * Runs the messages tab end to end against live requests. One account likes and comments on a post
 * found by search, through JobScreens.call. The demo account then logs in through the login screen
 * and checks the tab's dot, the like and comment summaries, the lists those rows open and its own
 * reply, which the first account reads back. A second test covers a user who is not logged in and
 * an empty report list. Every test ends with logout in @After, so neither depends on the other
 * having run.
 */
package com.pritatra.paiker.ui.service;

import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.widget.EditText;
import android.widget.TextView;

import com.pritatra.paiker.R;
import com.pritatra.paiker.api.ApiConstants;
import com.pritatra.paiker.api.HomepageApi;
import com.pritatra.paiker.data.db.UserInfo;
import com.pritatra.paiker.data.entity.MsgTabInfoEntity;
import com.pritatra.paiker.data.entity.NewMainItemEntity;
import com.pritatra.paiker.data.entity.response.BaseHttpResponse;
import com.pritatra.paiker.data.entity.response.MsgTabInfoResponse;
import com.pritatra.paiker.data.entity.response.NewMainItemResponse;
import com.pritatra.paiker.support.AppTest;
import com.pritatra.paiker.ui.NewMainActivity;
import com.pritatra.paiker.ui.account.LoginActivity;
import com.pritatra.paiker.ui.mine.MsgDetailActivity;
import com.pritatra.paiker.ui.support.JobScreens;

import org.junit.After;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowToast;

import standin.StandinRunner;

import static com.pritatra.paiker.support.AppTest.idleUntil;
import static com.pritatra.paiker.ui.support.JobScreens.call;
import static com.pritatra.paiker.ui.support.JobScreens.items;
import static com.pritatra.paiker.ui.support.JobScreens.loginToMain;
import static com.pritatra.paiker.ui.support.JobScreens.next;
import static com.pritatra.paiker.ui.support.JobScreens.texts;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

@RunWith(StandinRunner.class)
public class MessageTabTest {

    /**
     * The account that likes and comments; both logins below pair it with the same password.
     */
    private static final String OTHER_MOBILE = "13900000001";

    /**
     * Both tests log a user in, so the user is cleared after each one.
     */
    @After
    public void logout() {
        JobScreens.logout();
    }
    /** Another user likes and comments on a post; its author sees both on the messages tab and answers the comment. */
    @Test
    public void likeAndCommentReachTheAuthorWhoAnswers() {
        UserInfo other = AppTest.login(OTHER_MOBILE, "123456");
        // The like, the comment and the later content check all use the first search hit for this
        // keyword.
        NewMainItemEntity post = findPost("天目山路早高峰");
        // The result is not kept, so T is given explicitly; with no assignment target it would be
        // inferred as Object.
        JobScreens.<BaseHttpResponse>call(listener -> HomepageApi.opDetail("Fact", "like", other.getUserid(), post.getAcskey(), listener));
        BaseHttpResponse commented = call(listener ->
                HomepageApi.doCommentForTop(post.getAcskey(), post.getUid(), "1", other.getUserid(), "绕行文二路更快", listener));
        // The reply's msg is the failure message, so a refusal from the server shows its reason.
        assertTrue(commented.getMsg(), commented.isSuccessfull());

        // Logs in by filling in LoginActivity, so the main screen under test is built from the
        // intent that LoginActivity starts.
        NewMainActivity main = loginToMain(AppTest.DEMO_MOBILE, AppTest.DEMO_PASSWORD);
        View dot = main.findViewById(R.id.tab_menu_message_point);
        // The dot has to show unread messages before the tab is ever opened.
        idleUntil(() -> dot.getVisibility() == View.VISIBLE);
        main.findViewById(R.id.ll_tab_menu_message).performClick();
        // The fragment's views exist only after the tab is added, hence the null check; the row
        // reads as the commenter's name, a colon and the comment text.
        idleUntil(() -> main.findViewById(R.id.tv_msg_comment) != null
                && ((TextView) main.findViewById(R.id.tv_msg_comment)).getText().toString().equals("热心司机: 绕行文二路更快"));
        // This row is read only after the comment row has its text.
        assertEquals("热心司机 赞了你", ((TextView) main.findViewById(R.id.tv_msg_good)).getText().toString());

        main.findViewById(R.id.rl_msg_good).performClick();
        // next skips any other screens started and returns the PraiseReplyActivity intent, so the
        // activity gets the extras the tab set.
        PraiseReplyActivity praises = Robolectric.buildActivity(PraiseReplyActivity.class, next(PraiseReplyActivity.class)).setup().get();
        RecyclerView praiseList = praises.findViewById(R.id.RecyclerView);
        // items leaves out the footer of an endless list, so a count above zero means a real row.
        idleUntil(() -> items(praiseList) > 0);
        // texts lays the list out at 1080 by 4000 and gathers the text of every visible TextView
        // in it.
        String shown = texts(praiseList);
        assertTrue(shown, shown.contains("热心司机") && shown.contains("赞了你") && shown.contains(post.getContent()));

        main.findViewById(R.id.rl_msg_comment).performClick();
        MessageReplyActivity comments = Robolectric.buildActivity(MessageReplyActivity.class, next(MessageReplyActivity.class)).setup().get();
        RecyclerView commentList = comments.findViewById(R.id.RecyclerView);
        idleUntil(() -> texts(commentList).contains("绕行文二路更快"));
        // Only row 0's reply button is pressed; the hint checked below must then name the
        // commenter.
        commentList.findViewHolderForAdapterPosition(0).itemView.findViewById(R.id.button_msg_reply).performClick();
        assertEquals(View.VISIBLE, comments.findViewById(R.id.ll_msg_comment).getVisibility());
        EditText answer = comments.findViewById(R.id.et_msg_comment);
        assertEquals("回复 热心司机:", answer.getHint().toString());
        answer.setText("谢谢提醒");
        comments.findViewById(R.id.btn_msg_done).performClick();
        // The toast is the only sign in this test that the reply was accepted.
        idleUntil(() -> "评论成功".equals(ShadowToast.getTextOfLatestToast()));

        // Every kind opened: the tab's dot goes.
        for (int row : new int[]{R.id.rl_msg_auditing, R.id.rl_msg_system, R.id.rl_msg_reply}) {
            // With the like and comment rows clicked above, this opens all five rows; only then
            // must the dot be gone.
            main.findViewById(row).performClick();
        }
        assertEquals(View.GONE, dot.getVisibility());

        // Logs the commenter back in so the tab-info request is made as that account.
        AppTest.login(OTHER_MOBILE, "123456");
        MsgTabInfoResponse theirs = call(listener -> HomepageApi.getMsgTabInfo(other.getUserid(), listener));
        MsgTabInfoEntity.MsgInfo reply = theirs.getData().getComment();
        // The reply is shown as the demo account's name, a colon and the text typed above.
        assertEquals("拍客用户: 谢谢提醒", reply.getMessage());
        // The unread count arrives as a string and is parsed before the comparison.
        assertTrue(Integer.parseInt(reply.getNot_read_count()) > 0);
    }

    /** The tab asks a tourist to log in; a logged-in user's list of one kind opens (report notices: none yet). */
    @Test
    public void tabNeedsLoginAndListsOneKind() {
        // Calls the @After method itself so this test starts with no user even when it runs first.
        logout();
        NewMainActivity tourist = Robolectric.buildActivity(NewMainActivity.class).setup().get();
        tourist.findViewById(R.id.ll_tab_menu_message).performClick();
        // Compares against the string resource, not a literal, so the check follows the app's own
        // text.
        assertEquals(RuntimeEnvironment.getApplication().getString(R.string.please_login_first), ShadowToast.getTextOfLatestToast());
        next(LoginActivity.class);
        // Refusing the tab means the fragment tagged "message" was never added.
        assertTrue(tourist.getSupportFragmentManager().findFragmentByTag("message") == null);

        NewMainActivity main = loginToMain(AppTest.DEMO_MOBILE, AppTest.DEMO_PASSWORD);
        main.findViewById(R.id.ll_tab_menu_message).performClick();
        // The list rows belong to the fragment's view, which appears only after the tab loads.
        idleUntil(() -> main.findViewById(R.id.rl_msg_auditing) != null);
        main.findViewById(R.id.rl_msg_auditing).performClick();
        MsgDetailActivity reports = Robolectric.buildActivity(MsgDetailActivity.class, next(MsgDetailActivity.class)).setup().get();
        RecyclerView list = reports.findViewById(R.id.RecyclerView);
        // The footer's no-more text appears only after the empty load has finished; items still
        // counts zero because it skips the footer.
        idleUntil(() -> texts(list).contains(reports.getString(R.string.data_no_more)));
        assertEquals(0, items(list));
    }

    /** A post found through the search, as the app asks for it. */
    private static NewMainItemEntity findPost(String keyword) {
        // Fills the search URL template: page 1, keyword as given and an empty uid.
        String url = ApiConstants.URL_DO_SEARCH.replace("{keyword}", keyword).replace("{page}", "1")
                .replace("{uid}", "");
        NewMainItemResponse found = call(listener -> HomepageApi.getNewMyBaoLiaoList(url, listener));
        // An empty result makes get(0) throw, so the test fails before any like is sent.
        return found.getData().get(0);
    }
}
