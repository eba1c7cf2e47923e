package com.hikvision.kit.util;

/**
 * Utilities for {@link Class}.
 */
public class ClassUtils extends org.apache.commons.lang3.ClassUtils {

    public static final String TAG = ClassUtils.class.getSimpleName();

    /**
     * Constructor will always throws a {@link UnsupportedOperationException}.
     */
    protected ClassUtils() {
        // Only static helpers, partly inherited from the commons-lang3 base. Every constructor
        // call ends here.
        throw new UnsupportedOperationException("Cannot be instantiated");
    }
}
