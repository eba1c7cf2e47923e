/*
 * Exercises daily sign-in and the score shop against the app's server with the demo account. The
 * sign-in test waits for the 30-day grid, finds today's cell by its "待签" (to sign) status, and
 * compares the user's points from the account API before and after signing; it also checks that
 * the server refuses a wrong amount and a second sign-in. The shop test fetches the shop's web
 * pages over HTTP, posts an exchange form itself, then calls the page's JavaScript bridge to close
 * the screen. After every test the user is logged out, so each test logs in anew.
 */
package com.pritatra.paiker.ui.mine;

import android.content.Intent;
import android.view.View;
import android.webkit.WebView;
import android.widget.GridView;
import android.widget.TextView;

import com.pritatra.paiker.R;
import com.pritatra.paiker.api.AccountApi;
import com.pritatra.paiker.api.HomepageApi;
import com.pritatra.paiker.data.entity.SignPageEntity;
import com.pritatra.paiker.data.entity.account.UserResponse;
import com.pritatra.paiker.data.entity.response.BaseHttpResponse;
import com.pritatra.paiker.global.DataManager;
import com.pritatra.paiker.support.AppTest;
import com.pritatra.paiker.ui.NewMainActivity;
import com.pritatra.paiker.ui.broke.ReportCameraActivity;
import com.pritatra.paiker.ui.h5.ScoreJavaScriptInterface;
import com.pritatra.paiker.ui.support.JobScreens;

import org.junit.After;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.shadows.ShadowToast;

import standin.StandinRunner;

import static com.pritatra.paiker.support.AppTest.idleUntil;
import static com.pritatra.paiker.ui.support.JobScreens.loginToMain;
import static com.pritatra.paiker.ui.support.JobScreens.next;
import static com.pritatra.paiker.ui.support.JobScreens.page;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

@RunWith(StandinRunner.class)
public class SignTest {

    @After
    public void logout() {
        JobScreens.logout();
    }

    /** Signing in for the day earns the day's points once; the notice reaches the messages tab; a gift opens the shop. */
    @Test
    public void dailySignInEarnsPointsOnce() throws Exception {
        NewMainActivity main = loginToMain(AppTest.DEMO_MOBILE, AppTest.DEMO_PASSWORD);
        String uid = DataManager.getInstance().getUserInfo().getUserid();
        int before = points(uid);
        SignActivity sign = Robolectric.buildActivity(SignActivity.class).setup().get();
        GridView grid = sign.findViewById(R.id.gv_sign);
        // The grid fills asynchronously, so the test waits for all 30 day cells before reading
        // them.
        idleUntil(() -> grid.getAdapter().getCount() == 30);
        int today = todayCell(grid);
        // Today's points are read before signing and give both the expected toast and the expected
        // new balance.
        String earned = ((SignPageEntity.SignListBean) grid.getAdapter().getItem(today)).getIntegral();

        // A direct request claiming 999 points must be refused with "签到积分有误" (wrong sign-in
        // points), and the later balance check shows it added nothing.
        assertEquals("签到积分有误", sign(uid, "999").getMsg());
        // The cell is made by the adapter's getView, so clicking it runs the listener the adapter
        // set; the test expects the click to disable that cell.
        View cell = grid.getAdapter().getView(today, null, grid).findViewById(R.id.rl_sign_item);
        cell.performClick();
        // The toast reads "签到成功，获得N积分" with today's points: earned "5" gives "签到成功，获得5积分".
        idleUntil(() -> ("签到成功，获得" + earned + "积分").equals(ShadowToast.getTextOfLatestToast()));
        assertFalse(cell.isEnabled());
        // The balance must grow by exactly today's points: 120 before with 5 earned must read 125.
        assertEquals(before + Integer.parseInt(earned), points(uid));

        // The day is signed now: the page offers no cell, and the server refuses another sign-in or other points.
        SignActivity again = Robolectric.buildActivity(SignActivity.class).setup().get();
        GridView grid2 = again.findViewById(R.id.gv_sign);
        idleUntil(() -> grid2.getAdapter().getCount() == 30);
        // No cell is "待签" any more, so todayCell gives -1, and the same index now reads "已签"
        // (signed).
        assertEquals(-1, todayCell(grid2));
        assertEquals("已签", ((SignPageEntity.SignListBean) grid2.getAdapter().getItem(today)).getStatus());
        // A second sign-in, even with the right amount, must be refused as already signed today
        // and leave the balance unchanged.
        assertEquals("今天已经签到过了", sign(uid, earned).getMsg());
        assertEquals(before + Integer.parseInt(earned), points(uid));

        main.findViewById(R.id.ll_tab_menu_message).performClick();
        // The messages tab loads its views asynchronously, so the wait needs tv_msg_system to
        // exist and to show the same sign-in notice.
        idleUntil(() -> main.findViewById(R.id.tv_msg_system) != null
                && ((TextView) main.findViewById(R.id.tv_msg_system)).getText().toString().equals("签到成功，获得" + earned + "积分"));

        assertEquals(View.VISIBLE, again.findViewById(R.id.rl_gift0).getVisibility());
        String gift = ((TextView) again.findViewById(R.id.tv_gift0)).getText().toString();
        again.findViewById(R.id.rl_gift0).performClick();
        Intent shop = next(ScoreShopActivity.class);
        // The gift's name must appear on the page at the URL the shop intent carries.
        assertTrue(page(shop.getStringExtra("url")).contains(gift));
    }

    /** The score shop from the mine tab: the gifts and the user's points; exchanging without enough points fails; the page closes itself. */
    @Test
    public void scoreShopShowsGiftsAndClosesFromThePage() throws Exception {
        NewMainActivity main = loginToMain(AppTest.DEMO_MOBILE, AppTest.DEMO_PASSWORD);
        String uid = DataManager.getInstance().getUserInfo().getUserid();
        main.findViewById(R.id.ll_tab_menu_mine).performClick();
        // The mine tab builds its views asynchronously, so the test waits until the score shop row
        // exists.
        idleUntil(() -> main.findViewById(R.id.Option_ScoreShop) != null);
        main.findViewById(R.id.Option_ScoreShop).performClick();
        ScoreShopActivity shop = Robolectric.buildActivity(ScoreShopActivity.class, next(ScoreShopActivity.class)).setup().get();
        WebView web = shop.findViewById(R.id.WebView_H5);
        String list = page(shadowOf(web).getLastLoadedUrl());
        // The list page must name the dash-cam gift and show "我的积分: " followed by the same points
        // the account API reports.
        assertTrue(list, list.contains("行车记录仪") && list.contains("我的积分: " + points(uid)));

        // The dearest gift's page, and its exchange form sent as the page sends it.
        String info = list.replaceAll("(?s).*href=\"(/integrals/info/[^\"]+)\">[^<]*<img[^>]*>行车记录仪 3000积分.*", "$1").replace("&amp;", "&");
        String base = shadowOf(web).getLastLoadedUrl().replaceAll("(https?://[^/]+).*", "$1");
        String giftPage = page(base + info);
        assertTrue(giftPage, giftPage.contains("立即兑换"));
        String form = giftPage.replaceAll("(?s).*<form method=\"post\" action=\"([^\"]+)\">.*", "$1");
        // setDoOutput(true) turns the default GET into a POST, and the body carries uid and token
        // as form fields, as the page's form sends them.
        java.net.HttpURLConnection post = (java.net.HttpURLConnection) new java.net.URL(base + form).openConnection();
        post.setDoOutput(true);
        post.getOutputStream().write(("uid=" + uid + "&token=" + DataManager.getInstance().getUserInfo().getToken()).getBytes("UTF-8"));
        // The "\A" delimiter makes Scanner return the whole response as one token, which must
        // report "积分不足" (not enough points).
        String result = new java.util.Scanner(post.getInputStream(), "UTF-8").useDelimiter("\\A").next();
        assertTrue(result, result.contains("积分不足"));

        // The page's bridge is registered under "android"; finishWithParam("1") is expected to
        // start the report camera screen, finish the shop and store firststart as false in the
        // "example" preferences.
        ScoreJavaScriptInterface js = (ScoreJavaScriptInterface) shadowOf(web).getJavascriptInterface("android");
        js.finishWithParam("1");
        next(ReportCameraActivity.class);
        idleUntil(shop::isFinishing);
        assertFalse(shop.getSharedPreferences("example", 0).getBoolean("firststart", true));
    }

    /**
     * Returns the first index whose status is "待签", or -1 when every day is already signed.
     */
    private static int todayCell(GridView grid) {
        for (int i = 0; i < grid.getAdapter().getCount(); i++) {
            if ("待签".equals(((SignPageEntity.SignListBean) grid.getAdapter().getItem(i)).getStatus())) {
                return i;
            }
        }
        return -1;
    }

    /**
     * Asks the server for the user's info and parses its points, so a value that is not a whole
     * number throws NumberFormatException.
     */
    private static int points(String uid) {
        return Integer.parseInt(JobScreens.<UserResponse>call(l -> AccountApi.getUserInfo(uid, l)).getData().getIntegral());
    }

    /**
     * Sends a sign-in claiming the given points directly to the server, bypassing the screen.
     */
    private static BaseHttpResponse sign(String uid, String points) {
        return JobScreens.call(l -> HomepageApi.doSign(uid, points, l));
    }
}
