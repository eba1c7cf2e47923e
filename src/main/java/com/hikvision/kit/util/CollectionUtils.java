package com.hikvision.kit.util;

import android.support.annotation.NonNull;
import android.support.annotation.Nullable;

import java.util.Collection;

/**
 * Utilities for {@link Collection}.
 */
public class CollectionUtils {

    public static final String TAG = CollectionUtils.class.getSimpleName();

    /**
     * Constructor will always throws a {@link UnsupportedOperationException}.
     */
    protected CollectionUtils() {
        throw new UnsupportedOperationException("Cannot be instantiated");
    }

    /**
     * Return the size of collection.
     *
     * @param collection collection
     * @return 0 if collection is null
     */
    @SuppressWarnings("all")
    public static int getSize(@Nullable Collection<?> collection) {
        // null counts as size 0, so isEmpty(null) is true.
        return collection == null ? 0 : collection.size();
    }

    /**
     * Return true if size of collection is 0.
     *
     * @param collection collection
     * @return true if size of collection is 0
     */
    public static boolean isEmpty(@Nullable Collection<?> collection) {
        return getSize(collection) == 0;
    }

    public static <E> void move(@NonNull Collection<E> original, @NonNull Collection<? extends E> target, int index) {
        // A single index is treated as the range start = end = index. The range overload has an
        // empty body, so neither collection changes.
        move(original, target, index, index);
    }

    /**
     * Currently does nothing.
     */
    public static <E> void move(@NonNull Collection<E> original, @NonNull Collection<? extends E> target, int start, int end) {
    }
}
