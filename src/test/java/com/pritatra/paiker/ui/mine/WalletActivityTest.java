/*
 * Tests the wallet: adding, changing and deleting the Alipay account through its screens,
 * withdrawing, and the refusals. Child screens are started for a result: next finds the started
 * intent of the expected class, the test builds the child with it, and returnTo hands the child's
 * result back while the wallet is paused and then resumed. account and balance read the wallet
 * from the server through HomepageApi, waiting until the listener fills an AtomicReference, so
 * assertions check the server's state as well as the screen's. Two tests start from
 * MineSupport.newUser and expect the empty-account row; the withdraw test uses the logged-in demo
 * user.
 */
package com.pritatra.paiker.ui.mine;

import android.app.Activity;
import android.content.Intent;
import android.view.View;
import android.widget.EditText;
import android.widget.ListView;
import android.widget.PopupWindow;
import android.widget.TextView;

import com.pritatra.paiker.R;
import com.pritatra.paiker.api.AccountApi;
import com.pritatra.paiker.api.ApiConstants;
import com.pritatra.paiker.api.HomepageApi;
import com.pritatra.paiker.data.db.UserInfo;
import com.pritatra.paiker.data.entity.WalletRecordEntity;
import com.pritatra.paiker.data.entity.response.WalletInfoResponse;
import com.pritatra.paiker.domain.Wallet;
import com.pritatra.paiker.ui.mine.support.MineSupport;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowActivity;

import java.math.BigDecimal;
import java.util.concurrent.atomic.AtomicReference;

import standin.StandinRunner;

import static com.pritatra.paiker.support.AppTest.idleUntil;
import static com.pritatra.paiker.support.AppTest.listener;
import static com.pritatra.paiker.ui.mine.support.MineSupport.text;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

@RunWith(StandinRunner.class)
public class WalletActivityTest {

    /** The Alipay account is added (an empty one refused on the screen), changed and deleted. */
    @Test
    public void addsChangesAndDeletesTheAlipayAccount() {
        UserInfo user = MineSupport.newUser();
        ActivityController<WalletActivity> controller = Robolectric.buildActivity(WalletActivity.class).setup();
        WalletActivity wallet = controller.get();
        // The wallet loads asynchronously; the empty-account row shows once it has found no
        // account.
        idleUntil(() -> wallet.findViewById(R.id.rl_wubuju).getVisibility() == View.VISIBLE);

        wallet.findViewById(R.id.rl_wubuju).performClick();
        ShadowActivity.IntentForResult add = next(wallet, AddWalletActivity.class);
        AddWalletActivity addScreen = Robolectric.buildActivity(AddWalletActivity.class, add.intent).setup().get();
        addScreen.findViewById(R.id.Button_save_bankinfo).performClick();
        // Saving an empty field must be refused with "输入内容不能为空" (input must not be empty), leaving
        // the screen open.
        MineSupport.toast("输入内容不能为空");
        ((EditText) addScreen.findViewById(R.id.EditText_bank_number)).setText("zhang.san@example.com");
        addScreen.findViewById(R.id.Button_save_bankinfo).performClick();
        idleUntil(addScreen::isFinishing);
        // The result must reach the wallet before it shows the account row with the new address.
        returnTo(controller, add, addScreen);
        idleUntil(() -> "zhang.san@example.com".equals(text(wallet.findViewById(R.id.rl_buju), R.id.tv_bank_number)));
        assertEquals("zhang.san@example.com", account(user).alipay_account);

        wallet.findViewById(R.id.rl_buju).performClick();
        // Tapping the account row must open the menu with the edit and delete actions.
        assertEquals(View.VISIBLE, wallet.findViewById(R.id.ll_menu).getVisibility());
        wallet.findViewById(R.id.tv_edit).performClick();
        ShadowActivity.IntentForResult change = next(wallet, ChangeWalletActivity.class);
        ChangeWalletActivity changeScreen = Robolectric.buildActivity(ChangeWalletActivity.class, change.intent).setup().get();
        EditText number = changeScreen.findViewById(R.id.EditText_bank_number);
        assertEquals("zhang.san@example.com", number.getText().toString());
        number.setText("13912345678");
        changeScreen.findViewById(R.id.Button_save_bankinfo).performClick();
        // The change must report "更改成功" (changed) before the wallet gets the result.
        MineSupport.toast("更改成功");
        returnTo(controller, change, changeScreen);
        idleUntil(() -> "13912345678".equals(text(wallet.findViewById(R.id.rl_buju), R.id.tv_bank_number)));

        wallet.findViewById(R.id.rl_buju).performClick();
        wallet.findViewById(R.id.tv_delete).performClick();
        MineSupport.toast("删除成功");
        // After deletion the server must report exists as "0".
        assertEquals("0", account(user).exists);
    }

    /** Withdrawing takes the chosen amount from the balance to the Alipay account, and the records show it. */
    @Test
    public void withdrawsToAlipayAndListsTheRecord() {
        UserInfo user = MineSupport.login();
        AtomicReference<Object> added = new AtomicReference<>();
        // Adds the account through the API first; the test waits only for the reply to arrive, not
        // for its content.
        AccountApi.addBank("13800000000", listener(added));
        idleUntil(() -> added.get() != null);
        BigDecimal before = balance(user);
        // The withdraw helper confirms 100, so the demo user must hold at least that much.
        assertTrue("the demo user has at least 100 yuan", before.compareTo(new BigDecimal(100)) >= 0);

        WalletActivity wallet = Robolectric.buildActivity(WalletActivity.class).setup().get();
        TextView shown = wallet.findViewById(R.id.tv_balance);
        // The screen must show the balance as BigDecimal.toPlainString gives it, so the scale
        // counts: "250.00" does not match "250.0".
        idleUntil(() -> before.toPlainString().equals(shown.getText().toString()));
        withdraw(wallet);
        MineSupport.toast("提交成功，请关注处理结果");
        // BigDecimal.equals compares scale too: 250.00 minus 100 gives 150.00, which must equal
        // the server's value with the same two decimals.
        assertEquals(before.subtract(new BigDecimal(100)), balance(user));

        wallet.findViewById(R.id.rl_record).performClick();
        Intent records = MineSupport.next(WalletRecordActivity.class);
        WalletRecordActivity list = Robolectric.buildActivity(WalletRecordActivity.class, records).setup().get();
        ListView rows = list.findViewById(R.id.lv_wallet_record);
        idleUntil(() -> rows.getAdapter() != null);
        // Item 0 is taken as the newest record: its title must name the Alipay account and its
        // amount must be "-100.00".
        WalletRecordEntity newest = (WalletRecordEntity) rows.getAdapter().getItem(0);
        assertEquals("提现到支付宝 13800000000", newest.getTitle());
        assertEquals("-100.00", newest.getMoney());
    }

    /** Withdrawing needs an account and enough balance; an account that is no mobile or e-mail is refused. */
    @Test
    public void refusesWithdrawingWithoutAccountOrBalanceAndABadAccount() {
        UserInfo user = MineSupport.newUser();
        WalletActivity wallet = Robolectric.buildActivity(WalletActivity.class).setup().get();
        idleUntil(() -> wallet.findViewById(R.id.rl_wubuju).getVisibility() == View.VISIBLE);
        withdraw(wallet);
        // With no account the screen must refuse the withdrawal and ask the user to add an Alipay
        // account first.
        MineSupport.toast("请先在钱包中添加支付宝账号");

        AtomicReference<Object> added = new AtomicReference<>();
        AccountApi.addBank("13912345678", listener(added));
        idleUntil(() -> added.get() != null);
        // The account is now added through the API while the wallet stays open; with zero balance
        // the refusal must state "当前余额 0.00 元".
        withdraw(wallet);
        MineSupport.toast("余额不足，当前余额 0.00 元");

        // The change screen is built directly with the "number" extra, not started from the
        // wallet.
        ChangeWalletActivity change = Robolectric.buildActivity(ChangeWalletActivity.class,
                new Intent().putExtra("number", "13912345678")).setup().get();
        ((EditText) change.findViewById(R.id.EditText_bank_number)).setText("not an account");
        change.findViewById(R.id.Button_save_bankinfo).performClick();
        // A value that is neither a mobile number nor an e-mail must fail with "更改失败", and the
        // server must keep the old account.
        MineSupport.toast("更改失败");
        assertEquals("13912345678", account(user).alipay_account);
    }

    /** Opens the withdraw choice and confirms the amount it offers first (100). */
    private static void withdraw(WalletActivity wallet) {
        wallet.findViewById(R.id.rl_drawing).performClick();
        // The withdraw choice shows as a popup window, taken as the latest one the application
        // opened; tv_time_yes confirms the amount it offers first.
        PopupWindow popup = shadowOf(RuntimeEnvironment.getApplication()).getLatestPopupWindow();
        popup.getContentView().findViewById(R.id.tv_time_yes).performClick();
    }

    /**
     * Takes started-for-result intents in order and skips any of another class until one matches;
     * the skipped intents are used up, and the assertion fails when none matches.
     */
    private static ShadowActivity.IntentForResult next(Activity from, Class<?> expected) {
        ShadowActivity.IntentForResult started;
        do {
            started = shadowOf(from).getNextStartedActivityForResult();
        } while (started != null && !expected.getName().equals(started.intent.getComponent().getClassName()));
        assertTrue(expected.getSimpleName() + " started", started != null);
        return started;
    }

    /** The child screen has finished: its result goes back to the wallet, which comes to the front again. */
    private static void returnTo(ActivityController<WalletActivity> controller, ShadowActivity.IntentForResult started, Activity child) {
        // Pausing, delivering the result, then resuming repeats the order the system uses: the
        // wallet gets onActivityResult before onResume.
        controller.pause();
        shadowOf(controller.get()).receiveResult(started.intent, shadowOf(child).getResultCode(), shadowOf(child).getResultIntent());
        controller.resume();
    }

    private static Wallet.data account(UserInfo user) {
        AtomicReference<Object> got = new AtomicReference<>();
        // The URL is URL_WALLET with its USER_ID placeholder replaced by the user's id.
        HomepageApi.getWallet(ApiConstants.URL_WALLET.replace(ApiConstants.USER_ID, user.getUserid()), listener(got));
        idleUntil(() -> got.get() != null);
        return ((Wallet) got.get()).data;
    }

    private static BigDecimal balance(UserInfo user) {
        AtomicReference<Object> got = new AtomicReference<>();
        HomepageApi.getWalletInfo(user.getUserid(), listener(got));
        idleUntil(() -> got.get() != null);
        // The balance is parsed from the server's string, so its scale, two decimals in "150.00",
        // is kept for exact comparisons.
        return new BigDecimal(((WalletInfoResponse) got.get()).getData().getBalance());
    }
}
