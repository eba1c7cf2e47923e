/*
 * Builds message data through HomepageApi before opening MsgActivity. The demo user comments on a
 * searched post, and the post's author logs in and joins the first listed activity, which produces
 * a system notice. The test checks that notice, its detail list, and the reply tab, where the
 * author answers the comment. The demo user's tab info then confirms the answer. JobScreens.call
 * runs an API call and returns its response. Users are switched by logging in again, and the
 * session is logged out after each test.
 */
package com.pritatra.paiker.ui.mine;

import android.content.Intent;
import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.widget.EditText;
import android.widget.RadioButton;
import android.widget.TextView;

import com.pritatra.paiker.R;
import com.pritatra.paiker.api.ApiConstants;
import com.pritatra.paiker.api.HomepageApi;
import com.pritatra.paiker.data.db.UserInfo;
import com.pritatra.paiker.data.entity.NewMainItemEntity;
import com.pritatra.paiker.data.entity.response.ActListResponse;
import com.pritatra.paiker.data.entity.response.BaseHttpResponse;
import com.pritatra.paiker.data.entity.response.NewMainItemResponse;
import com.pritatra.paiker.support.AppTest;
import com.pritatra.paiker.ui.support.JobScreens;

import org.junit.After;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.shadows.ShadowToast;

import standin.StandinRunner;

import static com.pritatra.paiker.support.AppTest.idleUntil;
import static com.pritatra.paiker.ui.support.JobScreens.next;
import static com.pritatra.paiker.ui.support.JobScreens.texts;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

@RunWith(StandinRunner.class)
public class MsgActivityTest {

    /**
     * Runs after every test, so the next test does not start with this login.
     */
    @After
    public void logout() {
        JobScreens.logout();
    }

    /** The two-tab message screen (started by the host): the newest notice, its list, and the replies, answered from the list. */
    @Test
    public void noticesAndRepliesAreShownAndAnswered() {
        UserInfo demo = AppTest.loginDemo();
        // Fills the search URL template with a keyword, page 1 and an empty uid, and takes the
        // first hit.
        NewMainItemEntity post = JobScreens.<NewMainItemResponse>call(l -> HomepageApi.getNewMyBaoLiaoList(
                ApiConstants.URL_DO_SEARCH.replace("{keyword}", "小区门口").replace("{page}", "1").replace("{uid}", ""), l)).getData().get(0);
        JobScreens.<BaseHttpResponse>call(l -> HomepageApi.doCommentForTop(post.getAcskey(), post.getUid(), "1", demo.getUserid(), "物业应该管一管", l));
        UserInfo author = AppTest.login("13900000001", "123456");
        // The comment only appears among the author's replies if this account owns the post, which
        // is why the check is made.
        assertEquals(post.getUid(), author.getUserid());
        String activity = JobScreens.<ActListResponse>call(l -> HomepageApi.getActList(1, 10, l)).getData().get(0).getId();
        // The first activity in the list is joined; the notice text waited for below names that
        // activity.
        BaseHttpResponse joined = JobScreens.call(l -> HomepageApi.joinAct(author.getUserid(), Integer.parseInt(activity), l));
        assertEquals("参与成功", joined.getMsg());

        MsgActivity screen = Robolectric.buildActivity(MsgActivity.class).setup().get();
        TextView notice = screen.findViewById(R.id.TextView_content);
        idleUntil(() -> "你已成功参与活动「文明驾驶随手拍」".equals(notice.getText().toString()));
        screen.findViewById(R.id.rl_system_index).performClick();
        // Tapping the system row starts MsgDetailActivity, which the test then builds from that
        // intent.
        Intent open = next(MsgDetailActivity.class);
        MsgDetailActivity notices = Robolectric.buildActivity(MsgDetailActivity.class, open).setup().get();
        RecyclerView noticeList = notices.findViewById(R.id.RecyclerView);
        idleUntil(() -> texts(noticeList).contains("你已成功参与活动「文明驾驶随手拍」"));

        ((RadioButton) screen.findViewById(R.id.RadioButton_reply)).setChecked(true);
        // The RecyclerView is looked up anew inside the wait, because the reply tab's list may not
        // exist yet.
        idleUntil(() -> screen.findViewById(R.id.RecyclerView) != null
                && texts(screen.findViewById(R.id.RecyclerView)).contains("物业应该管一管"));
        RecyclerView replies = screen.findViewById(R.id.RecyclerView);
        assertTrue(texts(replies).contains(post.getContent()));
        // Replying from the first row must reveal the comment input area.
        replies.findViewHolderForAdapterPosition(0).itemView.findViewById(R.id.button_msg_reply).performClick();
        assertEquals(View.VISIBLE, screen.findViewById(R.id.ll_content_parent).getVisibility());
        ((EditText) screen.findViewById(R.id.et_reply_comment_content)).setText("已经反映给物业了");
        screen.findViewById(R.id.btn_banner_comment_send).performClick();
        idleUntil(() -> "评论成功".equals(ShadowToast.getTextOfLatestToast()));
        // Switches back to the demo user to read its tab info. The latest comment must read as a
        // name prefix, a colon and the reply text.
        AppTest.loginDemo();
        assertEquals("热心司机: 已经反映给物业了", JobScreens.<com.pritatra.paiker.data.entity.response.MsgTabInfoResponse>call(
                l -> HomepageApi.getMsgTabInfo(demo.getUserid(), l)).getData().getComment().getMessage());

        AppTest.login("13900000001", "123456");
        // ReplyListActivity, opened as the author, lists the same comment; sending with nothing
        // typed is refused with a toast.
        ReplyListActivity list = Robolectric.buildActivity(ReplyListActivity.class).setup().get();
        RecyclerView listed = list.findViewById(R.id.RecyclerView);
        idleUntil(() -> texts(listed).contains("物业应该管一管"));
        list.findViewById(R.id.btn_banner_comment_send).performClick();
        assertEquals("请输入评论内容", ShadowToast.getTextOfLatestToast());
    }
}
