/*
 * Opens the VIP screen with the extras the mine tab passes and the dash-cam shop screen, checks
 * each title, then fetches over HTTP the URL each WebView last loaded. The VIP page must state
 * membership up to the end date given in the intent, and the shop page must greet the logged-in
 * user by nickname.
 */
package com.pritatra.paiker.ui.mine;

import android.app.Activity;
import android.content.Intent;
import android.webkit.WebView;

import com.pritatra.paiker.R;
import com.pritatra.paiker.data.db.UserInfo;
import com.pritatra.paiker.ui.mine.support.MineSupport;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;

import java.io.InputStream;
import java.net.HttpURLConnection;
import java.net.URL;
import java.nio.charset.StandardCharsets;

import standin.StandinRunner;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

@RunWith(StandinRunner.class)
public class VipMineActivityTest {

    /** The VIP screen (as the mine tab opens it, with the user's VIP state) and the dash-cam shop load the pages the replacement serves. */
    @Test
    public void vipAndShopScreensLoadTheirPages() throws Exception {
        UserInfo user = MineSupport.login();
        // The VIP flag "1" and the end date go in as extras; the VIP page must repeat that date.
        Intent vipIntent = new Intent(RuntimeEnvironment.getApplication(), VipMineActivity.class)
                .putExtra("vip", "1").putExtra("vip_end_date", "2027-06-30");
        Activity vip = Robolectric.buildActivity(VipMineActivity.class, vipIntent).setup().get();
        assertEquals("我的会员", MineSupport.text(vip.getWindow().getDecorView(), R.id.TextView_Title));
        String vipPage = page(vip);
        assertTrue(vipPage, vipPage.contains("您已是会员，有效期至 2027-06-30"));

        Activity shop = Robolectric.buildActivity(RecordeShopActivity.class).setup().get();
        assertEquals("记录仪商城", MineSupport.text(shop.getWindow().getDecorView(), R.id.TextView_Title));
        String shopPage = page(shop);
        assertTrue(shopPage, shopPage.contains("欢迎您，" + user.getNickname()));
    }

    /** The page the screen's WebView loaded, as the web host serves it. */
    private static String page(Activity screen) throws Exception {
        WebView web = screen.findViewById(R.id.WebView_H5);
        // Robolectric's WebView only records the URL and renders nothing, so page fetches that URL
        // itself.
        HttpURLConnection c = (HttpURLConnection) new URL(shadowOf(web).getLastLoadedUrl()).openConnection();
        assertEquals(200, c.getResponseCode());
        // The page must load with status 200 and an HTML content type before its body is read.
        assertTrue(c.getContentType().startsWith("text/html"));
        try (InputStream in = c.getInputStream()) {
            // Reads into one 64 KiB buffer; the loop ends when read returns -1 at the end of the
            // stream or 0 once the buffer is full, so anything past 65536 bytes is left unread.
            byte[] b = new byte[65536];
            int n, total = 0;
            while ((n = in.read(b, total, b.length - total)) > 0) {
                total += n;
            }
            return new String(b, 0, total, StandardCharsets.UTF_8);
        }
    }
}
