package com.hikvision.kit.util;

import android.os.Bundle;
import android.support.annotation.NonNull;
import android.support.annotation.Nullable;
import android.support.v4.app.Fragment;

/**
 * Utilities for {@link Fragment}.
 */
public class FragmentUtils {

    public static final String TAG = FragmentUtils.class.getSimpleName();

    /**
     * Constructor will always throws a {@link UnsupportedOperationException}.
     */
    protected FragmentUtils() {
        throw new UnsupportedOperationException("Cannot be instantiated");
    }

    @NonNull
    public static Bundle getArguments(@NonNull Fragment fragment) {
        // The returned Bundle is never null.
        Bundle bundle = fragment.getArguments();
        if (bundle == null) {
            // This fresh Bundle is not attached to the fragment, so entries put into it never
            // reach the fragment.
            bundle = new Bundle();
        }
        return bundle;
    }

    /**
     * Sets arguments for this fragment.
     * <p>If arguments cannot be set, the new one would be merged to old one.
     * <p>Otherwise the new one would be set to fragment.
     *
     * @param fragment  fragment
     * @param arguments arguments
     */
    public static void setArguments(@NonNull Fragment fragment, @Nullable Bundle arguments) {
        try {
            // If the fragment refuses new arguments with IllegalStateException, the new keys are
            // copied into its existing Bundle instead, replacing equal keys.
            fragment.setArguments(arguments);
        } catch (IllegalStateException e) {
            DevelopmentHelper.catchException(e);
            Bundle arugments = fragment.getArguments();
            if (arugments == null) {
                // With no existing Bundle, the new arguments are dropped and only a warning is
                // logged.
                HikLog.w(TAG, "Fragment's arguments is null.");
            } else {
                arugments.putAll(arguments);
            }
        }
    }

}
