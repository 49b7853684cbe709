package com.selnenia.pslschedule;

import android.os.Looper;

import com.squareup.picasso.PicassoProvider;

import org.robolectric.Robolectric;

import java.io.File;
import java.io.FileWriter;
import java.io.IOException;
import java.nio.file.Files;
import java.nio.file.Path;

import apiserver.ApiServer;

import static org.robolectric.Shadows.shadowOf;

/** What the tests share: the API server stand-in, the remote-config file, the host's Picasso provider. */
public final class TestApp {

    private TestApp() {
    }

    /** Starts the server on a copy of the shipped data, so a test can change or remove files. */
    public static ApiServer startServer(Path dataDir) throws IOException {
        Files.createDirectories(dataDir);
        for (File file : ApiServer.defaultDataDir().listFiles()) {
            Files.copy(file.toPath(), dataDir.resolve(file.getName()));
        }
        ApiServer server = ApiServer.start(dataDir.toFile());
        writeRemoteConfig(dataDir.resolveSibling("remote-config.properties"),
                "switch_url_psl_schedule=1\nbase_url_psl_schedule=" + server.baseUrl() + "\n");
        Robolectric.setupContentProvider(PicassoProvider.class, "com.selnenia.pslschedule.com.squareup.picasso");
        return server;
    }

    public static void writeRemoteConfig(Path file, String values) throws IOException {
        try (FileWriter w = new FileWriter(file.toFile())) {
            w.write(values);
        }
        System.setProperty("firebase.remoteconfig.file", file.toString());
    }

    /** Runs the main looper for 1.5 s, and on while an HTTP call is still running (10 s at most). */
    public static void waitForAnswers() {
        long end = System.currentTimeMillis() + 10000;
        for (int i = 0; i < 15 || (callRunning() && System.currentTimeMillis() < end); i++) {
            shadowOf(Looper.getMainLooper()).idle();
            try {
                Thread.sleep(100);
            } catch (InterruptedException e) {
                return;
            }
        }
        shadowOf(Looper.getMainLooper()).idle();
    }

    private static boolean callRunning() {
        for (StackTraceElement[] stack : Thread.getAllStackTraces().values()) {
            for (StackTraceElement frame : stack) {
                if (frame.getClassName().equals("okhttp3.RealCall$AsyncCall")) return true;
            }
        }
        return false;
    }
}
