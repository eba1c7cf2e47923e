package standin;

import org.junit.runners.model.InitializationError;
import org.robolectric.RobolectricTestRunner;

/**
 * Robolectric, the host here, with the stand-ins started first: they must run, and the host settings
 * must point at them, before the app's classes read global.HostConfig.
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
}
