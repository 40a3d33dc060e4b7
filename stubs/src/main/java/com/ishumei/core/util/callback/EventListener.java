package com.ishumei.core.util.callback;

/** Stand-in for the Shumei (数美) SDK's event callback type. */
public interface EventListener<T> {
    void onEvent(T event);
}
