/*
 * Calls HomepageApi.getVersion with three version names and checks the reply code for each: "1"
 * for 3.0.8, "2" with content for 3.0.2, and "3" for 2.9.9.
 */
package com.pritatra.paiker.api;

import com.pritatra.paiker.data.entity.response.BaseHttpResponse;

import org.junit.Test;
import org.junit.runner.RunWith;

import java.util.concurrent.atomic.AtomicReference;

import standin.StandinRunner;

import static com.pritatra.paiker.support.AppTest.idleUntil;
import static com.pritatra.paiker.support.AppTest.listener;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;

@RunWith(StandinRunner.class)
public class HomepageApiTest {

    /** The version check asks the backend with the app's version name and reads code and content. */
    @Test
    public void versionCheckTellsCurrentOfferedAndRequiredUpdates() {
        assertEquals("1", version("3.0.8").getCode());
        BaseHttpResponse offered = version("3.0.2");
        assertEquals("2", offered.getCode());
        assertNotNull(offered.getContent());
        assertEquals("3", version("2.9.9").getCode());
    }

    private static BaseHttpResponse version(String name) {
        AtomicReference<Object> got = new AtomicReference<>();
        HomepageApi.getVersion(name, listener(got));
        // Waits until the listener stores a reply. An error is stored as a String, so the cast
        // below then fails the test with a ClassCastException.
        idleUntil(() -> got.get() != null);
        return (BaseHttpResponse) got.get();
    }
}
