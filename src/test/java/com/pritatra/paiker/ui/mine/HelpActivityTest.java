/*
 * Exercises the help screen and the feedback screen under Robolectric after MineSupport.login. The
 * help list loads, and a search narrows its adapter; the search is started by the enter key on the
 * search field. The feedback form sends a type, text and a picture. Picture selection is simulated
 * by answering the PicSelectActivity intent with a result list. Toasts are the checks for both
 * refused and accepted input.
 */
package com.pritatra.paiker.ui.mine;

import android.app.Activity;
import android.app.AlertDialog;
import android.content.Intent;
import android.view.KeyEvent;
import android.widget.EditText;
import android.widget.GridView;
import android.widget.ListView;
import android.widget.TextView;

import com.pritatra.paiker.R;
import com.pritatra.paiker.data.entity.HelpListEntity;
import com.pritatra.paiker.data.entity.broke.PicSelectObj;
import com.pritatra.paiker.ui.broke.PicSelectActivity;
import com.pritatra.paiker.ui.mine.support.MineSupport;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.shadows.ShadowActivity;
import org.robolectric.shadows.ShadowDialog;

import java.io.File;
import java.util.ArrayList;

import standin.StandinRunner;

import static com.pritatra.paiker.support.AppTest.idleUntil;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

@RunWith(StandinRunner.class)
public class HelpActivityTest {

    /** The help list loads, a search narrows it (an empty search is refused), and the feedback screen opens from it. */
    @Test
    public void listsAndSearchesHelpAndOpensFeedback() {
        MineSupport.login();
        HelpActivity help = Robolectric.buildActivity(HelpActivity.class).setup().get();
        ListView list = help.findViewById(R.id.lv_help);
        // More than one row marks the full list as loaded, so the later single-row count can only
        // come from the search.
        idleUntil(() -> list.getAdapter() != null && list.getAdapter().getCount() > 1);

        // Text made only of spaces counts as empty and is refused with a toast.
        search(help, "   ");
        MineSupport.toast("输入框为空，请输入");
        search(help, "提现");
        // This keyword must narrow the list to exactly one entry, whose title is checked next.
        idleUntil(() -> list.getAdapter().getCount() == 1);
        assertEquals("如何提现？", ((HelpListEntity) list.getAdapter().getItem(0)).getTitle());

        help.findViewById(R.id.rl_response).performClick();
        MineSupport.next(FeedbackActivity.class);
    }

    /** Feedback is sent with the chosen type, text and a picture from the phone; empty text is refused. */
    @Test
    public void sendsFeedbackOfAChosenTypeWithAPicture() throws Exception {
        MineSupport.login();
        FeedbackActivity feedback = Robolectric.buildActivity(FeedbackActivity.class).setup().get();
        TextView type = feedback.findViewById(R.id.TextView_Feedback_Type);
        // Waits for the default type label before opening the type chooser.
        idleUntil(() -> "功能建议".equals(type.getText().toString()));
        MineSupport.tap(type);
        AlertDialog types = (AlertDialog) ShadowDialog.getLatestDialog();
        // The chooser offers three types; clicking item 1 changes the label shown.
        assertEquals(3, types.getListView().getAdapter().getCount());
        shadowOf(types).clickOnItem(1);
        assertEquals("使用问题", type.getText().toString());

        GridView grid = feedback.findViewById(R.id.GridView_Publish);
        // A click on grid position 0, passed with no item view, starts picture selection.
        grid.performItemClick(null, 0, 0);
        ShadowActivity.IntentForResult pick = shadowOf(feedback).getNextStartedActivityForResult();
        assertEquals(PicSelectActivity.class.getName(), pick.intent.getComponent().getClassName());
        PicSelectObj picture = new PicSelectObj();
        picture.setImg_path(MineSupport.jpeg(new File(feedback.getCacheDir(), "feedback.jpg")).getAbsolutePath());
        ArrayList<PicSelectObj> picked = new ArrayList<>();
        picked.add(picture);
        // The result carries an ArrayList of PicSelectObj under the "data" extra; after one
        // picture the grid adapter counts two entries.
        shadowOf(feedback).receiveResult(pick.intent, Activity.RESULT_OK, new Intent().putExtra("data", picked));
        assertEquals(2, grid.getAdapter().getCount());

        MineSupport.tap(feedback.findViewById(R.id.btn_conntect_record));
        // Sending with empty content is refused with a toast.
        MineSupport.toast("内容为空，请重新填写");
        ((EditText) feedback.findViewById(R.id.EditText_Content)).setText("领奖后钱包余额没有马上刷新");
        MineSupport.tap(feedback.findViewById(R.id.btn_conntect_record));
        MineSupport.toast("上传成功");
        // A successful upload closes the screen.
        assertTrue(feedback.isFinishing());
    }

    /**
     * Types the text, then focuses the field both on the view and in the shadow activity before
     * sending an enter key-down. No key-up is sent, so the search runs on the key-down alone.
     */
    private static void search(HelpActivity help, String text) {
        EditText edit = help.findViewById(R.id.search_edit);
        edit.setText(text);
        edit.requestFocus();
        shadowOf(help).setCurrentFocus(edit);
        edit.dispatchKeyEvent(new KeyEvent(KeyEvent.ACTION_DOWN, KeyEvent.KEYCODE_ENTER));
    }
}
