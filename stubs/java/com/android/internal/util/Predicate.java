package com.android.internal.util;

/**
 * Stand-in for a framework interface: Fresco 0.9.0 still calls com.android.internal.util.Predicate,
 * which Android removed in API 30, so the SDK 35 runtime lacks it and Fresco.initialize() fails
 * with NoClassDefFoundError without this copy.
 */
public interface Predicate<T> {
    boolean apply(T t);
}
