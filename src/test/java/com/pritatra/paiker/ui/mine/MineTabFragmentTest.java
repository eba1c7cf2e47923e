/*
 * Checks the main activity's mine tab against a profile fetched beforehand with getNewUserInfo:
 * the counts, nickname, region and verification label. It then checks that each option and header
 * area starts the expected screen. Province and city ids are set on DataManager's user before the
 * activity is built, which fixes the region text. Navigation is checked with MineSupport.next and
 * the expected class. The follow and fans entries open the same activity and differ only in the
 * "type" extra.
 */
package com.pritatra.paiker.ui.mine;

import android.content.Intent;
import android.widget.TextView;

import com.pritatra.paiker.R;
import com.pritatra.paiker.api.AccountApi;
import com.pritatra.paiker.data.db.UserInfo;
import com.pritatra.paiker.data.entity.account.UserResponse;
import com.pritatra.paiker.global.DataManager;
import com.pritatra.paiker.ui.NewMainActivity;
import com.pritatra.paiker.ui.main.NewMyCollectActivity;
import com.pritatra.paiker.ui.mine.support.MineSupport;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;

import java.util.concurrent.atomic.AtomicReference;

import standin.StandinRunner;

import static com.pritatra.paiker.support.AppTest.idle;
import static com.pritatra.paiker.support.AppTest.idleUntil;
import static com.pritatra.paiker.support.AppTest.listener;
import static org.junit.Assert.assertEquals;

@RunWith(StandinRunner.class)
public class MineTabFragmentTest {

    /** The mine tab shows the user's profile from /NewUser and opens each of its screens. */
    @Test
    public void mineTabShowsTheProfileAndOpensItsScreens() {
        UserInfo user = MineSupport.login();
        // Ids 330000 and 330100 are set only locally; the tab must show them as two names
        // separated by two spaces, as asserted below.
        DataManager.getInstance().getUserIdInfo().setProvinceid("330000");
        DataManager.getInstance().getUserIdInfo().setCityid("330100");
        AtomicReference<Object> fresh = new AtomicReference<>();
        AccountApi.getNewUserInfo(user.getUserid(), listener(fresh));
        idleUntil(() -> fresh.get() != null);
        // The expected values come from getNewUserInfo and are fetched before the screen opens.
        UserInfo expected = ((UserResponse) fresh.get()).getData();

        NewMainActivity main = Robolectric.buildActivity(NewMainActivity.class).setup().get();
        main.findViewById(R.id.ll_tab_menu_mine).performClick();
        // A short idle after the tab click lets the switch settle before the wait on the fact
        // count.
        idle(100);
        TextView facts = main.findViewById(R.id.TextView_Fact_Count);
        idleUntil(() -> expected.getPaikenum().equals(facts.getText().toString()));
        assertEquals(expected.getAttentionnum(), text(main, R.id.TextView_Attent_Count));
        assertEquals(expected.getFansnum(), text(main, R.id.TextView_Fans_Count));
        assertEquals(user.getNickname(), text(main, R.id.TextView_Nickname));
        assertEquals("浙江  杭州", text(main, R.id.TextView_Addr));
        String auth = expected.getIs_authenticated();
        // "2" maps to the verified label and "1" to the unverified one; any other value, such as
        // "0", gives the in-review label.
        assertEquals(auth.equals("2") ? "已认证" : auth.equals("1") ? "未认证" : "认证中", text(main, R.id.TextView_Auth));

        int[] options = {R.id.Option_report, R.id.Option_Collection, R.id.Option_Wallet, R.id.Option_shop, R.id.Option_Setting,
                R.id.Option_help};
        Class<?>[] screens = {MyReportActivity.class, NewMyCollectActivity.class, WalletActivity.class, RecordeShopActivity.class,
                SettingActivity.class, HelpActivity.class};
        // Each option is clicked in turn and must start the class at the same index. The casts
        // pass a raw Class to MineSupport.next.
        for (int i = 0; i < options.length; i++) {
            main.findViewById(options[i]).performClick();
            MineSupport.next((Class) screens[i]);
        }
        int[] clicks = {R.id.RelativeLayout_Info, R.id.LinearLayout_Fact, R.id.LinearLayout_Report};
        screens = new Class<?>[]{EditUserInfoActivity.class, MyFactActivity.class, MyReportActivity.class};
        // These header areas are pressed with MineSupport.tap instead of performClick.
        for (int i = 0; i < clicks.length; i++) {
            MineSupport.tap(main.findViewById(clicks[i]));
            MineSupport.next((Class) screens[i]);
        }
        MineSupport.tap(main.findViewById(R.id.LinearLayout_Attent));
        // Follows must open AttentFansActivity with type 1 and fans with type 2; the default 0
        // makes a missing extra fail.
        assertEquals(1, MineSupport.next(AttentFansActivity.class).getIntExtra("type", 0));
        MineSupport.tap(main.findViewById(R.id.LinearLayout_Fans));
        assertEquals(2, MineSupport.next(AttentFansActivity.class).getIntExtra("type", 0));
        MineSupport.tap(main.findViewById(R.id.iv_mine_vip));
        Intent vip = MineSupport.next(VipMineActivity.class);
        // The VIP level travels as a string extra and is compared with getVip passed through
        // String.valueOf.
        assertEquals(String.valueOf(expected.getVip()), vip.getStringExtra("vip"));
    }

    private static String text(android.app.Activity root, int id) {
        return ((TextView) root.findViewById(id)).getText().toString();
    }
}
