/*
 * Sets up libGDX for tests without a window. A real HeadlessApplication does the work, while
 * Gdx.gl, Gdx.graphics and Gdx.app are dynamic proxies. Every static field here is shared by all
 * tests. start resets the size, frame time and exit flag on each call, but builds the application
 * and proxies only the first time, while Gdx.app is still null. get lets tests read private fields
 * of the game's classes.
 */
package com.zenbenia.jump;

import com.badlogic.gdx.ApplicationAdapter;
import com.badlogic.gdx.Application;
import com.badlogic.gdx.Gdx;
import com.badlogic.gdx.Graphics;
import com.badlogic.gdx.backends.headless.HeadlessApplication;
import com.badlogic.gdx.graphics.GL20;

import java.lang.reflect.Method;
import java.lang.reflect.Proxy;
import java.nio.IntBuffer;

import static org.junit.Assume.assumeTrue;

/**
 * Test helper: a headless libGDX with a GL that does nothing, a 720x480 screen with a fixed frame
 * time, and an Application that records exit() instead of stopping.
 */
public class Headless {

    /**
     * The graphics proxy reads these on every call, so a test may change them in the middle of a
     * run.
     */
    public static float delta = 1 / 60f;
    public static boolean exited = false;
    /**
     * Holds the arguments of the last setDisplayMode call.
     */
    public static Object[] displayMode;
    public static int width = 720, height = 480;
    /** Counts the GL_LINES draws, that is the outlines the shape renderers draw. */
    public static int lineDraws;

    /**
     * Gives the result of each proxied call that nothing else answers, chosen by return type. int
     * calls return 1, so new handles and status queries look valid, but glGetError returns 0 for
     * no error. Object types other than String get null.
     */
    private static Object zero(Method m) {
        Class<?> t = m.getReturnType();
        if (t == boolean.class) return false;
        if (t == int.class) return m.getName().equals("glGetError") ? 0 : 1;
        if (t == float.class) return 0f;
        if (t == long.class) return 0L;
        if (t == String.class) return "";
        return null;
    }

    /** Reads a field of any visibility, looking up the class hierarchy. */
    @SuppressWarnings("unchecked")
    public static <T> T get(Object o, String name) {
        for (Class<?> c = o.getClass(); c != null; c = c.getSuperclass()) {
            try {
                java.lang.reflect.Field f = c.getDeclaredField(name);
                f.setAccessible(true);
                return (T) f.get(o);
            } catch (NoSuchFieldException e) {
                // look in the superclass
            } catch (IllegalAccessException e) {
                throw new AssertionError(e);
            }
        }
        throw new AssertionError("no field " + name);
    }

    public static void start() {
        // On other CPU architectures the test is skipped, not failed.
        assumeTrue("libGDX 1.7.2 ships desktop natives for x86 only", System.getProperty("os.arch").matches("amd64|x86_64|x86|i386"));
        exited = false;
        width = 720;
        height = 480;
        delta = 1 / 60f;
        if (Gdx.app != null) return;
        // A score.server property that is already set is kept.
        if (System.getProperty("score.server") == null) System.setProperty("score.server", "127.0.0.1:1");
        final Application real = new HeadlessApplication(new ApplicationAdapter() {});
        Gdx.gl = Gdx.gl20 = (GL20) Proxy.newProxyInstance(GL20.class.getClassLoader(), new Class[]{GL20.class}, (p, m, a) -> {
            // Writes 1 into the status buffer, so shader compile and link checks pass.
            if (m.getName().matches("glGet(Shader|Program)iv")) ((IntBuffer) a[2]).put(0, 1);
            if (m.getName().equals("glDrawArrays") && (int) a[0] == GL20.GL_LINES) lineDraws++;
            return zero(m);
        });
        Gdx.graphics = (Graphics) Proxy.newProxyInstance(Graphics.class.getClassLoader(), new Class[]{Graphics.class}, (p, m, a) -> {
            switch (m.getName()) {
                case "getWidth": return width;
                case "getHeight": return height;
                case "getDeltaTime": return delta;
                case "setDisplayMode": displayMode = a; return true;
                default: return zero(m);
            }
        });
        Gdx.app = (Application) Proxy.newProxyInstance(Application.class.getClassLoader(), new Class[]{Application.class}, (p, m, a) -> {
            // exit only sets the flag, so a test can check it and carry on.
            if (m.getName().equals("exit")) {
                exited = true;
                return null;
            }
            // libGDX keys its managed resources by the application
            if (m.getName().equals("equals")) return p == a[0];
            if (m.getName().equals("hashCode")) return System.identityHashCode(p);
            // Any other call goes to the real headless application.
            return m.invoke(real, a);
        });
    }
}
