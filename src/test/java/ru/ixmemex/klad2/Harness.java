package ru.ixmemex.klad2;

import static org.robolectric.Shadows.shadowOf;

import android.os.Looper;
import android.os.SystemClock;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;

import com.badlogic.gdx.Gdx;

import java.util.concurrent.Callable;
import java.util.concurrent.FutureTask;
import java.util.function.BooleanSupplier;

import org.robolectric.Robolectric;
import org.robolectric.android.controller.ActivityController;

/** Starts AndroidLauncher as a user would and drives its game view by touches. */
class Harness {
    final ActivityController<AndroidLauncher> controller;
    final AndroidLauncher activity;
    final GameScreen game;
    final View view;

    Harness() {
        controller = Robolectric.buildActivity(AndroidLauncher.class).setup();
        activity = controller.get();
        ViewGroup layout = (ViewGroup) ((ViewGroup) activity.findViewById(android.R.id.content)).getChildAt(0);
        view = layout.getChildAt(0);
        waitFor(() -> Gdx.app != null && Gdx.app.getApplicationListener() instanceof GameScreen
                && ((GameScreen) Gdx.app.getApplicationListener()).state != 0);
        game = (GameScreen) Gdx.app.getApplicationListener();
        frames(3);
    }

    /** Lets the game's loop run for about n frames while the UI thread handles its messages. */
    void frames(int n) {
        for (int i = 0; i < n; i++) {
            sleep(17);
            shadowOf(Looper.getMainLooper()).idle();
        }
    }

    void waitFor(BooleanSupplier condition) {
        long end = System.currentTimeMillis() + 30000;
        while (!condition.getAsBoolean()) {
            if (System.currentTimeMillis() > end) throw new AssertionError("timed out");
            frames(1);
        }
    }

    /** Runs the call on the game's loop thread, between frames, and returns its result. */
    <T> T onLoop(Callable<T> call) {
        FutureTask<T> task = new FutureTask<>(call);
        Gdx.app.postRunnable(task);
        while (!task.isDone()) frames(1);
        try {
            return task.get();
        } catch (Exception e) {
            throw new AssertionError(e);
        }
    }

    private void touch(int action, int pointer, float worldX, float worldY) {
        float x = worldX * view.getWidth() / 656f;
        float y = view.getHeight() - worldY * view.getHeight() / 434f;
        MotionEvent.PointerProperties properties = new MotionEvent.PointerProperties();
        properties.id = pointer;
        MotionEvent.PointerCoords coords = new MotionEvent.PointerCoords();
        coords.x = x;
        coords.y = y;
        long now = SystemClock.uptimeMillis();
        MotionEvent event = MotionEvent.obtain(now, now, action, 1,
                new MotionEvent.PointerProperties[]{properties}, new MotionEvent.PointerCoords[]{coords},
                0, 0, 1, 1, 0, 0, 0, 0);
        view.dispatchTouchEvent(event);
        event.recycle();
    }

    void press(float worldX, float worldY) {
        touch(MotionEvent.ACTION_DOWN, 0, worldX, worldY);
    }

    void release(float worldX, float worldY) {
        touch(MotionEvent.ACTION_UP, 0, worldX, worldY);
    }

    /** A quick tap, then a few frames for the game to answer it. */
    void tap(float worldX, float worldY) {
        press(worldX, worldY);
        release(worldX, worldY);
        frames(4);
    }

    /** Holds a touch for n frames. */
    void hold(float worldX, float worldY, int n) {
        press(worldX, worldY);
        frames(n);
        release(worldX, worldY);
        frames(2);
    }

    /** The numbers (1 to 7) of the music tracks that are playing. */
    java.util.List<Integer> playingTracks() {
        java.util.List<Integer> playing = new java.util.ArrayList<>();
        try {
            for (int n = 1; n <= 7; n++) {
                java.lang.reflect.Field track = GameScreen.class.getDeclaredField("track" + n);
                track.setAccessible(true);
                java.lang.reflect.Field music = b.a.a.q.a_2.class.getDeclaredField("music");
                music.setAccessible(true);
                if (((com.badlogic.gdx.audio.Music) music.get(track.get(game))).isPlaying()) playing.add(n);
            }
        } catch (ReflectiveOperationException e) {
            throw new AssertionError(e);
        }
        return playing;
    }

    boolean bannerShown() {
        return activity.adView.getVisibility() == View.VISIBLE;
    }

    void stop() {
        controller.pause().stop().destroy();
        shadowOf(Looper.getMainLooper()).idle();
    }

    private static void sleep(long millis) {
        try {
            Thread.sleep(millis);
        } catch (InterruptedException e) {
            throw new AssertionError(e);
        }
    }
}
