package com.velrivex.voice;

import java.lang.reflect.Method;

/**
 * The stand-in servers of stubs/, started once per test JVM on 127.0.0.1. They are loaded by the
 * system class loader, outside Robolectric's sandboxes, so every test class and the start share
 * the same instances; the app reaches them through -Dvoice.base.url and -Djx.server.ip/-Djx.server.port (pom).
 */
public final class Servers {
    private Servers() {
    }

    public static Object backend() {
        return start("voice.backend", "stubserver.VoiceBackend", "voice.backend.port");
    }

    /** The customer-service server stand-in, reached through -Djx.server.ip/-Djx.server.port (pom). */
    public static Object customerService() {
        return start("jx.server", "stubserver.CustomerService", "jx.server.port");
    }

    private static Object start(String key, String className, String portProperty) {
        synchronized (System.getProperties()) {
            Object server = System.getProperties().get(key);
            if (server == null) {
                try {
                    Class<?> type = ClassLoader.getSystemClassLoader().loadClass(className);
                    server = type.getConstructor(int.class).newInstance(Integer.getInteger(portProperty, 0));
                } catch (ReflectiveOperationException e) {
                    throw new IllegalStateException(e);
                }
                System.getProperties().put(key, server);
            }
            return server;
        }
    }

    /**
     * Resets the process-wide state that outlives a Robolectric test (each test has a fresh
     * Application and main looper, while a process has one): HttpRequest's singleton with its
     * requests still in flight, EventBus with the previous activities subscribed, and
     * ButterKnife's click debouncing, whose re-enabling runnable a test's end can drop, and the
     * customer-service visitor's connection and store.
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
            // the customer-service pages' state, and the visitor: its connection and store belong to the previous test's app
            java.lang.reflect.Field pages = com.quavenia.ui.JXUiHelper.class.getDeclaredField("instance");
            pages.setAccessible(true);
            pages.set(null, null);
            com.quavenia.im.chat.manager.JXImManager.McsUser user = com.quavenia.im.chat.manager.JXImManager.McsUser.getInstance();
            for (String name : new String[]{"connection", "db", "dbUsername"}) {
                java.lang.reflect.Field field = user.getClass().getDeclaredField(name);
                field.setAccessible(true);
                if (field.get(user) instanceof org.jivesoftware.smack.AbstractXMPPConnection) {
                    ((org.jivesoftware.smack.AbstractXMPPConnection) field.get(user)).disconnect();
                } else if (field.get(user) instanceof java.io.Closeable) {
                    ((java.io.Closeable) field.get(user)).close();
                }
                field.set(user, null);
            }
        } catch (ReflectiveOperationException | java.io.IOException e) {
            throw new IllegalStateException(e);
        }
    }

    /** Calls a public method of the backend by name. */
    public static Object backend(String method, Object... args) {
        return call(backend(), method, args);
    }

    /** Calls a public method of a stand-in server by name. */
    public static Object call(Object server, String method, Object... args) {
        for (Method m : server.getClass().getMethods()) {
            if (m.getName().equals(method) && m.getParameterCount() == args.length) {
                try {
                    return m.invoke(server, args);
                } catch (ReflectiveOperationException e) {
                    throw new IllegalStateException(e);
                }
            }
        }
        throw new IllegalArgumentException(method);
    }
}
