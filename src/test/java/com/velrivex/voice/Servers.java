package com.velrivex.voice;

import java.lang.reflect.Method;

/**
 * The stand-in servers of stubs/, started once per test JVM on 127.0.0.1. They are loaded by the
 * system class loader, outside Robolectric's sandboxes, so every test class and the start share
 * the same instances; the app reaches them through -Dvoice.base.url (pom).
 */
public final class Servers {
    private Servers() {
    }

    public static Object backend() {
        synchronized (System.getProperties()) {
            Object backend = System.getProperties().get("voice.backend");
            if (backend == null) {
                try {
                    Class<?> type = ClassLoader.getSystemClassLoader().loadClass("stubserver.VoiceBackend");
                    backend = type.getConstructor(int.class).newInstance(Integer.getInteger("voice.backend.port", 0));
                } catch (ReflectiveOperationException e) {
                    throw new IllegalStateException(e);
                }
                System.getProperties().put("voice.backend", backend);
            }
            return backend;
        }
    }

    /**
     * Resets the process-wide state that outlives a Robolectric test (each test has a fresh
     * Application and main looper, while a process has one): HttpRequest's singleton with its
     * requests still in flight, EventBus with the previous activities subscribed, and
     * ButterKnife's click debouncing, whose re-enabling runnable a test's end can drop.
     */
    public static void freshProcess() {
        try {
            java.lang.reflect.Field instance = com.velrivex.voice.http.HttpRequest.class.getDeclaredField("instance");
            instance.setAccessible(true);
            com.velrivex.voice.http.HttpRequest old = (com.velrivex.voice.http.HttpRequest) instance.get(null);
            if (old != null) {
                old.getRequestQueue().cancelAll(request -> true);
                old.getRequestQueue().stop();
            }
            instance.set(null, null);
            java.lang.reflect.Field bus = org.greenrobot.eventbus.EventBus.class.getDeclaredField("defaultInstance");
            bus.setAccessible(true);
            bus.set(null, null);
            java.lang.reflect.Field enabled = butterknife.internal.DebouncingOnClickListener.class.getDeclaredField("enabled");
            enabled.setAccessible(true);
            enabled.set(null, true);
        } catch (ReflectiveOperationException e) {
            throw new IllegalStateException(e);
        }
    }

    /** Calls a public method of the backend by name. */
    public static Object backend(String method, Object... args) {
        Object backend = backend();
        for (Method m : backend.getClass().getMethods()) {
            if (m.getName().equals(method) && m.getParameterCount() == args.length) {
                try {
                    return m.invoke(backend, args);
                } catch (ReflectiveOperationException e) {
                    throw new IllegalStateException(e);
                }
            }
        }
        throw new IllegalArgumentException(method);
    }
}
