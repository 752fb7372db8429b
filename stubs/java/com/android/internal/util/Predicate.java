/*
 * Stand-in for the host's hidden platform interface com.android.internal.util.Predicate, which
 * Fresco 1.3.0 uses and Robolectric's android-all 15 no longer holds.
 */
package com.android.internal.util;

public interface Predicate<T> {
    boolean apply(T t);
}
