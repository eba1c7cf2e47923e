/*
 * Checks the settings screen: clearing the cache after a confirmation dialog, and the contact,
 * terms and version rows. The test writes a 4096-byte file under the app's own cache directory;
 * the first clear must delete it and show the success toast, and the second finds nothing and
 * shows the nothing-to-clear toast. clearCache drives the confirmation dialog, and findText
 * searches the terms screen's views for the whole terms string.
 */
package com.pritatra.paiker.ui.mine;

import android.content.Intent;
import android.widget.TextView;

import com.pritatra.paiker.R;
import com.pritatra.paiker.global.AppConfig;
import com.pritatra.paiker.ui.broke.NextPublishDialog;
import com.pritatra.paiker.ui.mine.support.MineSupport;
import com.pritatra.paiker.utils.StorageUtils;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowDialog;

import java.io.File;
import java.io.FileOutputStream;

import standin.StandinRunner;

import static com.pritatra.paiker.support.AppTest.idle;
import static com.pritatra.paiker.ui.mine.support.MineSupport.text;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;

@RunWith(StandinRunner.class)
public class SettingActivityTest {

    /** Clearing the cache (after confirming) deletes the cached files; contact us, the terms and the version are shown. */
    @Test
    public void clearsTheCacheAndShowsContactTermsAndVersion() throws Exception {
        MineSupport.login();
        // The file sits in an image subfolder of the cache path, so its parent folders are created
        // before writing.
        File cached = new File(StorageUtils.getOwnCacheDirectory(RuntimeEnvironment.getApplication(), AppConfig.CACHE_PATH), "image/old.jpg");
        cached.getParentFile().mkdirs();
        try (FileOutputStream out = new FileOutputStream(cached)) {
            out.write(new byte[4096]);
        }
        SettingActivity settings = Robolectric.buildActivity(SettingActivity.class).setup().get();
        assertEquals("3.0.8", text(settings.findViewById(R.id.Option_Version), R.id.TextView_Option_Hint));

        clearCache(settings);
        MineSupport.toast("缓存已清理成功");
        assertFalse(cached.exists());
        // The second clear proves the first left nothing behind: it must show "no cache can be
        // cleared" instead of the success toast.
        clearCache(settings);
        MineSupport.toast("没有缓存可以被清理");

        settings.findViewById(R.id.Option_Contact_Us).performClick();
        // MineSupport.next returns the intent the click started, and the contact screen is built
        // with that intent so it gets the same extras.
        Intent contact = MineSupport.next(ContactUsActivity.class);
        ContactUsActivity contactUs = Robolectric.buildActivity(ContactUsActivity.class, contact).setup().get();
        assertEquals("400-000-0000", text(contactUs.findViewById(R.id.Option_Tel), R.id.TextView_Option_Hint));

        settings.findViewById(R.id.Option_TOS).performClick();
        Intent terms = MineSupport.next(ServiceProvisionActivity.class);
        ServiceProvisionActivity provision = Robolectric.buildActivity(ServiceProvisionActivity.class, terms).setup().get();
        String content = provision.getString(R.string.service_provision_content);
        // The terms text must not be empty, or findText could match any empty TextView.
        assertFalse(content.isEmpty());
        assertEquals(content, findText(provision.getWindow().getDecorView(), content));
    }

    private static void clearCache(SettingActivity settings) {
        settings.findViewById(R.id.Option_Clean_Cache).performClick();
        // idle(50) lets the dialog appear before the latest one is read; its title must ask
        // whether to clear the cache, and mTvReport serves as the confirm button.
        idle(50);
        NextPublishDialog confirm = (NextPublishDialog) ShadowDialog.getLatestDialog();
        assertEquals("确定要清除缓存吗？", confirm.mTvTitle.getText().toString());
        confirm.mTvReport.performClick();
    }

    /**
     * Depth-first search of the view tree: returns the text for the first TextView whose whole
     * text equals it, else null; contentEquals compares against any CharSequence, so styled text
     * matches too.
     */
    private static String findText(android.view.View v, String text) {
        if (v instanceof TextView && text.contentEquals(((TextView) v).getText())) {
            return text;
        }
        if (v instanceof android.view.ViewGroup) {
            for (int i = 0; i < ((android.view.ViewGroup) v).getChildCount(); i++) {
                String found = findText(((android.view.ViewGroup) v).getChildAt(i), text);
                if (found != null) {
                    return found;
                }
            }
        }
        return null;
    }
}
