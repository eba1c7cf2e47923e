package com.pritatra.paiker.api;

import android.os.Looper;

import com.pritatra.paiker.data.entity.response.BaseHttpResponse;
import com.pritatra.paiker.http.ErrorType;
import com.pritatra.paiker.http.OnResponseListener;

import org.junit.Test;
import org.junit.runner.RunWith;

import java.time.Duration;
import java.util.concurrent.atomic.AtomicReference;

import standin.StandinRunner;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.robolectric.Shadows.shadowOf;

@RunWith(StandinRunner.class)
public class HomepageApiTest {

    /** The version check asks the backend with the app's version name and reads code and content. */
    @Test
    public void versionCheckTellsCurrentOfferedAndRequiredUpdates() throws Exception {
        assertEquals("1", version("3.0.8").getCode());
        BaseHttpResponse offered = version("3.0.2");
        assertEquals("2", offered.getCode());
        assertNotNull(offered.getContent());
        assertEquals("3", version("2.9.9").getCode());
    }

    private static BaseHttpResponse version(String name) throws Exception {
        AtomicReference<Object> got = new AtomicReference<>();
        HomepageApi.getVersion(name, new OnResponseListener<BaseHttpResponse>() {
            @Override
            public void onSuccess(BaseHttpResponse data) {
                got.set(data);
            }

            @Override
            public void onError(ErrorType errorType, String errorMessage) {
                got.set(errorType + ": " + errorMessage);
            }
        });
        for (int i = 0; i < 100 && got.get() == null; i++) {
            Thread.sleep(50);
            shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(50));
        }
        assertNotNull("no answer", got.get());
        return (BaseHttpResponse) got.get();
    }
}
