package standin;

import org.junit.runners.model.FrameworkMethod;
import org.junit.runners.model.InitializationError;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.internal.bytecode.Sandbox;

import java.lang.reflect.Field;
import java.lang.reflect.Method;

/**
 * Robolectric, the host here, with the stand-ins started first: they must run, and the host settings
 * must point at them, before the app's classes read global.HostConfig. Each test starts the app as a
 * new start of the program does, with a fresh EventBus: Robolectric drops the main-thread messages
 * still queued when a test ends, and the bus left behind would never deliver on the main thread again.
 */
public class StandinRunner extends RobolectricTestRunner {

    public StandinRunner(Class<?> testClass) throws InitializationError {
        super(testClass);
        try {
            Stands.start();
        } catch (Exception e) {
            throw new InitializationError(e);
        }
    }

    @Override
    protected void beforeTest(Sandbox sandbox, FrameworkMethod method, Method bootstrappedMethod) throws Throwable {
        Class<?> bus = bootstrappedMethod.getDeclaringClass().getClassLoader().loadClass("org.greenrobot.eventbus.EventBus");
        Field instance = bus.getDeclaredField("defaultInstance");
        instance.setAccessible(true);
        instance.set(null, null);
        super.beforeTest(sandbox, method, bootstrappedMethod);
    }
}
