package com.calvaro.maabahuchar;

import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.os.Looper;

import backend.BackendServer;

import java.io.File;
import java.io.IOException;
import java.net.BindException;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.nio.file.StandardCopyOption;
import java.util.function.BooleanSupplier;

/**
 * Test helper: the backend stand-in on a copy of stubs/data in target/, and waits on the main looper.
 */
public class Backend {

    static final File DATA = new File("target/server-data");
    private static boolean started;

    static synchronized void start() throws IOException {
        DATA.mkdirs();
        for (File file : new File(System.getProperty("stubs.data", "stubs/data")).listFiles())
            Files.copy(file.toPath(), new File(DATA, file.getName()).toPath(), StandardCopyOption.REPLACE_EXISTING);
        new File(DATA, "feedback.txt").delete();
        if (!started) {
            try {
                BackendServer.start(DATA, 80);
            } catch (BindException alreadyServing) {
                // another test class's sandbox started it on the same folder
            }
            started = true;
        }
    }

    static void write(String name, String content) throws IOException {
        Files.write(new File(DATA, name).toPath(), content.getBytes(StandardCharsets.UTF_8));
    }

    static String read(String name) throws IOException {
        File file = new File(DATA, name);
        return file.exists() ? new String(Files.readAllBytes(file.toPath()), StandardCharsets.UTF_8) : "";
    }

    /** Runs the main looper until the condition holds; fails after 10 s. */
    static void waitFor(BooleanSupplier condition) throws InterruptedException {
        for (long end = System.currentTimeMillis() + 10000; System.currentTimeMillis() < end; Thread.sleep(20)) {
            shadowOf(Looper.getMainLooper()).idle();
            if (condition.getAsBoolean())
                return;
        }
        throw new AssertionError("timed out");
    }

    /** The next activity that this one starts, after waiting for it. */
    static Intent nextStarted(Activity activity) throws InterruptedException {
        Intent[] next = new Intent[1];
        waitFor(() -> (next[0] = shadowOf(activity).getNextStartedActivity()) != null);
        return next[0];
    }
}
