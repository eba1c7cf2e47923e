/*
 * Tests the delivery address screens for a new user in each test: list, add, edit, set default and
 * delete. add() drives the add screen, waits until the backend holds the expected number of
 * addresses, and only then delivers the add screen's result to the list. next() skips recorded
 * starts until it reaches the wanted screen, and addresses() reads the backend list directly so
 * the tests can check what was stored.
 */
package com.pritatra.paiker.ui.mine;

import android.app.Activity;
import android.content.Intent;
import android.view.View;
import android.widget.EditText;
import android.widget.ListView;

import com.pritatra.paiker.R;
import com.pritatra.paiker.api.ApiConstants;
import com.pritatra.paiker.api.HomepageApi;
import com.pritatra.paiker.data.db.UserInfo;
import com.pritatra.paiker.domain.ReceiveAddress;
import com.pritatra.paiker.ui.mine.support.MineSupport;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.shadows.ShadowActivity;

import java.util.List;
import java.util.concurrent.atomic.AtomicReference;

import standin.StandinRunner;

import static com.pritatra.paiker.support.AppTest.idle;
import static com.pritatra.paiker.support.AppTest.idleUntil;
import static com.pritatra.paiker.support.AppTest.listener;
import static com.pritatra.paiker.ui.mine.support.MineSupport.text;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

@RunWith(StandinRunner.class)
public class ReceiveAddressActivityTest {

    /** Addresses are added (the first is the default), made default, edited and deleted. */
    @Test
    public void addsEditsMakesDefaultAndDeletesAddresses() {
        UserInfo user = MineSupport.newUser();
        ReceiveAddressActivity screen = Robolectric.buildActivity(ReceiveAddressActivity.class).setup().get();
        ListView list = screen.findViewById(R.id.lv_receive_address);
        // A new user starts with an empty list; the adapter must exist and hold no rows.
        idleUntil(() -> list.getAdapter() != null && list.getAdapter().getCount() == 0);

        // The last argument is how many addresses the backend must hold after this add.
        add(screen, user, "张三", "13912345678", "杭州市西湖区文三路100号", 1);
        add(screen, user, "李四", "13987654321", "杭州市上城区延安路200号", 2);
        idleUntil(() -> list.getAdapter().getCount() == 2);
        // The first address added becomes the default, and the second offers "设为默认".
        assertEquals("默认地址", text(row(list, 0), R.id.tv_default_address));
        assertEquals("设为默认", text(row(list, 1), R.id.tv_default_address));

        // Making the second address the default moves the label from the first row to the second.
        row(list, 1).findViewById(R.id.ll_default_address).performClick();
        MineSupport.toast("200设为默认地址成功");
        idleUntil(() -> "默认地址".equals(text(row(list, 1), R.id.tv_default_address))
                && "设为默认".equals(text(row(list, 0), R.id.tv_default_address)));

        row(list, 0).findViewById(R.id.tv_edit_address).performClick();
        ShadowActivity.IntentForResult edit = next(screen, EditAddressActivity.class);
        EditAddressActivity editScreen = Robolectric.buildActivity(EditAddressActivity.class, edit.intent).setup().get();
        assertEquals("张三", ((EditText) editScreen.findViewById(R.id.et_name)).getText().toString());
        ((EditText) editScreen.findViewById(R.id.et_address)).setText("杭州市西湖区文三路101号");
        editScreen.findViewById(R.id.btn_save).performClick();
        // The edit screen reports success with the toast "200OK" and hands its result back to the
        // list, which then shows the new street.
        MineSupport.toast("200OK");
        shadowOf(screen).receiveResult(edit.intent, shadowOf(editScreen).getResultCode(), shadowOf(editScreen).getResultIntent());
        idleUntil(() -> "杭州市西湖区文三路101号".equals(text(row(list, 0), R.id.tv_address)));

        // Deletes the second row, which is the current default.
        row(list, 1).findViewById(R.id.tv_delete_address).performClick();
        idleUntil(() -> list.getAdapter().getCount() == 1);
        List<ReceiveAddress.Data> left = addresses(user);
        assertEquals(1, left.size());
        assertEquals("张三", left.get(0).SHNAME);
        // After the default is deleted, the address left is stored with ISDEFAULT "1".
        assertEquals("1", left.get(0).ISDEFAULT);
    }

    /** An address without a name, or with a wrong mobile number, is refused. */
    @Test
    public void refusesAnAddressWithoutNameOrWithAWrongMobile() {
        UserInfo user = MineSupport.newUser();
        // Built without an intent and with no name typed, so save must store nothing.
        AddAddressActivity add = Robolectric.buildActivity(AddAddressActivity.class).setup().get();
        type(add, R.id.et_add_number, "13912345678");
        type(add, R.id.et_add_address, "杭州市西湖区文三路100号");
        add.findViewById(R.id.btn_save).performClick();
        // A fixed wait stands in for a reply that never comes; the backend list must still be
        // empty.
        idle(300);
        assertTrue(addresses(user).isEmpty());

        add(Robolectric.buildActivity(ReceiveAddressActivity.class).setup().get(), user, "张三", "13912345678", "杭州市西湖区文三路100号", 1);
        EditAddressActivity edit = Robolectric.buildActivity(EditAddressActivity.class, new Intent()
                .putExtra("address_id", addresses(user).get(0).ACSKEY).putExtra("name", "张三")
                .putExtra("number", "13912345678").putExtra("address", "杭州市西湖区文三路100号")).setup().get();
        // A seven-digit mobile is refused with "失败", and the stored mobile stays the old one.
        type(edit, R.id.et_number, "1391234");
        edit.findViewById(R.id.btn_save).performClick();
        MineSupport.toast("失败");
        assertEquals("13912345678", addresses(user).get(0).SHMOBILE);
    }

    /** Adds an address on the add screen and goes back once the backend has it. */
    private static void add(ReceiveAddressActivity screen, UserInfo user, String name, String mobile, String address, int count) {
        // The list's add button starts the add screen for a result; its intent is used to build
        // that screen.
        screen.findViewById(R.id.Button_addAddress).performClick();
        ShadowActivity.IntentForResult started = next(screen, AddAddressActivity.class);
        AddAddressActivity add = Robolectric.buildActivity(AddAddressActivity.class, started.intent).setup().get();
        type(add, R.id.et_add_name, name);
        type(add, R.id.et_add_number, mobile);
        type(add, R.id.et_add_address, address);
        // The street field is cleared, so the add succeeds without it.
        type(add, R.id.et_add_jiedao, "");
        add.findViewById(R.id.btn_save).performClick();
        // Save finishes the add screen at once, before the backend is known to hold the address,
        // hence the wait on the backend count.
        assertTrue(add.isFinishing());
        idleUntil(() -> addresses(user).size() == count);
        shadowOf(screen).receiveResult(started.intent, shadowOf(add).getResultCode(), shadowOf(add).getResultIntent());
    }

    private static void type(Activity screen, int id, String text) {
        ((EditText) screen.findViewById(id)).setText(text);
    }

    /**
     * Builds a new row view from the adapter with no convertView, so it shows the adapter's
     * current data and not an on-screen child.
     */
    private static View row(ListView list, int position) {
        return list.getAdapter().getView(position, null, list);
    }

    /**
     * Recorded starts for a result are taken off the queue until one targets the expected class;
     * others are dropped, and none found fails the test.
     */
    private static ShadowActivity.IntentForResult next(Activity from, Class<?> expected) {
        ShadowActivity.IntentForResult started;
        do {
            started = shadowOf(from).getNextStartedActivityForResult();
        } while (started != null && !expected.getName().equals(started.intent.getComponent().getClassName()));
        assertTrue(expected.getSimpleName() + " started", started != null);
        return started;
    }

    private static List<ReceiveAddress.Data> addresses(UserInfo user) {
        AtomicReference<Object> got = new AtomicReference<>();
        // The user id replaces the USER_ID placeholder in the address URL before the request.
        HomepageApi.getReceiveAddress(ApiConstants.URL_REVEIVE_ADDRESS.replace(ApiConstants.USER_ID, user.getUserid()), listener(got));
        idleUntil(() -> got.get() != null);
        return ((ReceiveAddress) got.get()).data;
    }
}
