package com.download.insta.save;

import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.Service;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.os.Environment;
import android.os.Looper;
import android.view.View;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.annotation.GraphicsMode;
import org.robolectric.shadows.ShadowActivity;
import org.robolectric.shadows.ShadowEnvironment;

import java.io.File;
import java.io.FileOutputStream;
import java.io.OutputStream;
import java.nio.file.Files;
import java.nio.file.Path;
import java.time.Duration;
import java.util.Arrays;
import java.util.concurrent.Callable;

import stub.instagram.InstagramServer;

/**
 * The app's start: Robolectric is the host, and this class plays Android's part. It launches
 * MainActivity (after MyApplication) with the "url" system property as the intent's "url" extra,
 * with the Instagram stand-in (stubs/server) serving its sample posts in Instagram's place,
 * grants the storage permission as a user would, starts the services that the app asks for, runs
 * the main looper for a while and writes a screenshot of the screen to target/screenshot.png.
 * Run it with the README's start command; the tests use its host steps too.
 */
@RunWith(RobolectricTestRunner.class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
public class AppLauncher {
    @Test
    public void start() throws Exception {
        // With no "url" property the intent carries no "url" extra, as launch skips it for null.
        MainActivity activity = launch(System.getProperty("url")).get();
        grantPermissions(activity);
        // "millis" defaults to 3000; a value that is not a whole number makes parseLong throw
        // before anything runs.
        runFor(Long.parseLong(System.getProperty("millis", "3000")));
        // The decor view holds the whole window, so the shot is the screen as drawn, not a single
        // page.
        screenshot(activity.getWindow().getDecorView(), new File("target/screenshot.png"));
    }

    /**
     * Static, so one server and one storage directory serve every launch in the same JVM; a test
     * that stops the server has to start it again.
     */
    private static InstagramServer server;
    private static Path storage;

    /** The Instagram stand-in, started once for the host, with the app's base address pointed at it. */
    public static InstagramServer server() throws Exception {
        // Made only once; the base-address property is set before launch builds any activity.
        if (server == null) {
            server = InstagramServer.withSamplePosts();
            System.setProperty("instagram.base.url", server.baseUrl());
        }
        return server;
    }

    public static ActivityController<MainActivity> launch(String url) throws Exception {
        // Android's VM names itself so; libraries such as Retrofit then answer on the main thread.
        System.setProperty("java.vm.name", "Dalvik");
        // Runs before the activity is built, so "instagram.base.url" is already set then.
        server();
        // One external storage for the host's whole run, as a phone keeps its own.
        if (storage == null) {
            storage = Files.createTempDirectory("storage");
        }
        // Set again on every launch, so each launch sees the same directory, mounted.
        ShadowEnvironment.setExternalStorageDirectory(storage);
        ShadowEnvironment.setExternalStorageState(Environment.MEDIA_MOUNTED);
        Intent intent = new Intent(RuntimeEnvironment.getApplication(), MainActivity.class);
        if (url != null) {
            intent.putExtra("url", url);
        }
        // setup() takes the activity through create, start and resume and makes it visible before
        // it is returned.
        return Robolectric.buildActivity(MainActivity.class, intent).setup();
    }

    /** Answers the activity's last permission request as a user who grants it. */
    public static void grantPermissions(Activity activity) {
        // Only the last request is answered; an earlier one from the same start stays unanswered.
        ShadowActivity.PermissionsRequest request = shadowOf(activity).getLastRequestedPermission();
        if (request == null) {
            return;
        }
        // Granted in the application first, so a permission check made from the callback already
        // reports granted.
        shadowOf(activity.getApplication()).grantPermissions(request.requestedPermissions);
        // One result per permission, all granted; two permissions give {GRANTED, GRANTED}.
        int[] results = new int[request.requestedPermissions.length];
        Arrays.fill(results, PackageManager.PERMISSION_GRANTED);
        activity.onRequestPermissionsResult(request.requestCode, request.requestedPermissions, results);
    }

    /** Runs the main looper, and the services that the app starts, for the given time. */
    public static void runFor(long millis) throws Exception {
        runUntil(() -> false, millis);
    }

    /** Runs as runFor does until the condition holds, for the given time at most; tells whether it holds. */
    public static boolean runUntil(Callable<Boolean> condition, long millis) throws Exception {
        // The deadline is wall-clock time, but each turn moves the looper 50 ms while sleeping
        // only 10 ms, so 3000 ms is at most about 300 turns and about 15000 ms of looper time.
        long end = System.currentTimeMillis() + millis;
        while (!condition.call()) {
            // The condition is checked first, so one that already holds returns true even for 0
            // millis.
            if (System.currentTimeMillis() > end) {
                return false;
            }
            Intent intent;
            // Services are not run by themselves here; each queued start is built as a new
            // instance and sent one start command, and none is destroyed. A service started during
            // this loop is run in the same turn.
            while ((intent = shadowOf(RuntimeEnvironment.getApplication()).getNextStartedService()) != null) {
                // The intent must name its component, since that class is what gets built.
                Class<? extends Service> cls = Class.forName(intent.getComponent().getClassName()).asSubclass(Service.class);
                Robolectric.buildService(cls, intent).create().startCommand(0, 0);
            }
            shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(50));
            // Real time for work on other threads to post back to the main looper.
            Thread.sleep(10);
        }
        return true;
    }

    public static void screenshot(View view, File file) throws Exception {
        // The view must already be laid out; a width or height of zero makes createBitmap throw.
        Bitmap bitmap = Bitmap.createBitmap(view.getWidth(), view.getHeight(), Bitmap.Config.ARGB_8888);
        view.draw(new Canvas(bitmap));
        file.getParentFile().mkdirs();
        try (OutputStream out = new FileOutputStream(file)) {
            // PNG is lossless, so the quality 100 has no effect.
            bitmap.compress(Bitmap.CompressFormat.PNG, 100, out);
        }
    }
}
