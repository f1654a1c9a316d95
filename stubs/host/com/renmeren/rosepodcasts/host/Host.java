package com.renmeren.rosepodcasts.host;

import android.app.Activity;
import android.app.ActivityManager;
import android.app.Application;
import android.content.ComponentName;
import android.content.Context;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.os.Bundle;
import android.os.Looper;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import com.renmeren.rosepodcasts.R;
import com.renmeren.rosepodcasts.service.PodMediaPlayService;
import com.renmeren.rosepodcasts.ui.activity.MainActivity;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.GraphicsMode;

import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.UncheckedIOException;
import java.time.Duration;
import java.util.Collections;
import java.util.function.BooleanSupplier;

import static org.robolectric.Shadows.shadowOf;

/**
 * The host: what the player device does for this app and Robolectric does not do by itself.
 * install() starts the podcast server stand-in and points the app at it, registers the player's
 * audio service, token provider and settings provider stand-ins, binds PodMediaPlayService
 * as the device would, reports the resumed activity as the running task, and lets Retrofit deliver
 * its callbacks on the main thread as on Android.
 * start() is the README's start command, not a test: it launches MainActivity, prints what the
 * screen shows and writes target/start.png.
 */
@RunWith(RobolectricTestRunner.class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
public class Host {
    /** The podcast server stand-in, started by the first install(). */
    public static PodServer server;
    /** The player's audio service stand-in, new with each install(). */
    public static AudioService audio;

    public static PodMediaPlayService install() {
        // Retrofit posts callbacks to the main looper only on Dalvik.
        System.setProperty("java.vm.name", "Dalvik");
        try {
            if (server == null) server = new PodServer();
        } catch (IOException e) {
            throw new UncheckedIOException(e);
        }
        System.setProperty("rose.api.url", server.apiUrl());
        System.setProperty("rose.directory.url", server.directoryUrl());
        Application app = RuntimeEnvironment.getApplication();

        audio = new AudioService();
        Intent player = new Intent().setComponent(
                new ComponentName("com.renmeren.multiscreen.mybox", "com.renmeren.audio.RoseAudioPlayService"));
        shadowOf(app).setComponentNameAndServiceForBindServiceForIntent(player, player.getComponent(), audio);
        Robolectric.buildContentProvider(PlayerProvider.class).create("com.renmeren.roseware.RoseWareProvider");
        Robolectric.buildContentProvider(PlayerProvider.class).create("com.renmeren.roseware.RoseWareSharedProvider");

        PodMediaPlayService service = Robolectric.buildService(PodMediaPlayService.class).create().get();
        Intent bind = new Intent().setComponent(new ComponentName(app, PodMediaPlayService.class));
        shadowOf(app).setComponentNameAndServiceForBindServiceForIntent(
                bind, bind.getComponent(), service.onBind(bind));

        app.registerActivityLifecycleCallbacks(new ActivityResumed() {
            @Override
            public void onActivityResumed(Activity activity) {
                ActivityManager.RunningTaskInfo task = new ActivityManager.RunningTaskInfo();
                task.topActivity = activity.getComponentName();
                shadowOf((ActivityManager) app.getSystemService(Context.ACTIVITY_SERVICE))
                        .setTasks(Collections.singletonList(task));
            }
        });
        return service;
    }

    /** Runs the main thread's work until done holds, as network answers arrive; 10 s at most. */
    public static void waitFor(BooleanSupplier done) {
        for (long end = System.currentTimeMillis() + 10000; System.currentTimeMillis() < end; ) {
            shadowOf(Looper.getMainLooper()).idle();
            if (done.getAsBoolean()) return;
            try {
                Thread.sleep(10);
            } catch (InterruptedException e) {
                throw new AssertionError(e);
            }
        }
        throw new AssertionError("timed out");
    }

    @Test
    public void start() throws IOException {
        install();
        Activity activity = Robolectric.buildActivity(MainActivity.class).setup().get();
        RecyclerView charts = activity.findViewById(R.id.rv_list);
        waitFor(() -> charts.getAdapter().getItemCount() > 0 || activity.findViewById(R.id.tv_empty).isShown());

        View screen = activity.getWindow().getDecorView();
        // The artwork arrives later, through Glide's own threads.
        waitFor(() -> artworkShown(screen));
        System.out.println("Screen of " + activity.getClass().getSimpleName() + ":");
        print(screen);
        Bitmap bitmap = Bitmap.createBitmap(screen.getWidth(), screen.getHeight(), Bitmap.Config.ARGB_8888);
        screen.draw(new Canvas(bitmap));
        // The artwork fades in from its first drawing on.
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(1));
        screen.draw(new Canvas(bitmap));
        File png = new File("target/start.png");
        try (FileOutputStream out = new FileOutputStream(png)) {
            bitmap.compress(Bitmap.CompressFormat.PNG, 100, out);
        }
        System.out.println("Picture: " + png.getAbsolutePath());
    }

    private static boolean artworkShown(View view) {
        if (view.getId() == R.id.iv_feed_thumb && view.isShown()) {
            return ((ImageView) view).getDrawable() != null;
        }
        boolean shown = true;
        for (int i = 0; view instanceof ViewGroup && i < ((ViewGroup) view).getChildCount(); i++) {
            shown &= artworkShown(((ViewGroup) view).getChildAt(i));
        }
        return shown;
    }

    private static void print(View view) {
        if (view.getVisibility() != View.VISIBLE) {
            return;
        }
        if (view instanceof TextView && ((TextView) view).getText().length() > 0) {
            System.out.println("  " + ((TextView) view).getText());
        }
        if (view instanceof ViewGroup) {
            for (int i = 0; i < ((ViewGroup) view).getChildCount(); i++) {
                print(((ViewGroup) view).getChildAt(i));
            }
        }
    }

    /** Only the resumed callback matters to the host. */
    private abstract static class ActivityResumed implements Application.ActivityLifecycleCallbacks {
        @Override public void onActivityCreated(Activity activity, Bundle state) { }
        @Override public void onActivityStarted(Activity activity) { }
        @Override public void onActivityPaused(Activity activity) { }
        @Override public void onActivityStopped(Activity activity) { }
        @Override public void onActivitySaveInstanceState(Activity activity, Bundle state) { }
        @Override public void onActivityDestroyed(Activity activity) { }
    }
}
