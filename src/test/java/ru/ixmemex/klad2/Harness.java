/*
 * Starts AndroidLauncher under Robolectric, waits for its GameScreen to leave state 0, and then
 * drives it. frames() sleeps while the game's loop thread renders and idles the main Looper so
 * UI-thread messages still run, and every other helper waits through it. onLoop runs code on the
 * loop thread, the touch helpers turn world coordinates into view touches, and get() reads private
 * fields by reflection; stop() destroys the activity, which ends the loop.
 */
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
        // The game view is taken as the first child of the content frame's first child, so this
        // lookup follows the launcher's layout.
        ViewGroup layout = (ViewGroup) ((ViewGroup) activity.findViewById(android.R.id.content)).getChildAt(0);
        view = layout.getChildAt(0);
        // The loop thread sets Gdx.app and the listener's state, so these are polled frame by
        // frame until the GameScreen has left state 0; three more frames then let its first screen
        // settle.
        waitFor(() -> Gdx.app != null && Gdx.app.getApplicationListener() instanceof GameScreen
                && ((GameScreen) Gdx.app.getApplicationListener()).state != 0);
        game = (GameScreen) Gdx.app.getApplicationListener();
        frames(3);
    }

    /** Waits until the game's loop has rendered n more frames, while the UI thread handles its messages. */
    void frames(int n) {
        // The target lies n + 1 ids past the current frame id, so at id 40, frames(3) waits until
        // id 44.
        long target = Gdx.app.getGraphics().getFrameId() + n + 1;
        // The limit grows with n, 1 s plus 50 ms a frame (1.15 s for 3 frames). When it runs out
        // the loop just ends without failing, and callers that need a state check it themselves.
        long end = System.currentTimeMillis() + 1000 + 50L * n;
        while (Gdx.app.getGraphics().getFrameId() < target && System.currentTimeMillis() < end) {
            sleep(5);
            shadowOf(Looper.getMainLooper()).idle();
        }
        shadowOf(Looper.getMainLooper()).idle();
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
        // The task runs at the loop's next pass over posted runnables, and an exception thrown
        // inside the call comes out of get() wrapped and is rethrown as an AssertionError.
        Gdx.app.postRunnable(task);
        while (!task.isDone()) frames(1);
        try {
            return task.get();
        } catch (Exception e) {
            throw new AssertionError(e);
        }
    }

    private void touch(int action, int pointer, float worldX, float worldY) {
        // Maps world units to view pixels: the view's width spans 656 world units and its height
        // 434, and world y grows upward while view y grows downward. In a 1312 by 868 view, world
        // (600, 56) lands at (1200, 756).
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

    /** Lifts the finger, and lets the game see it lifted for two frames. */
    void release(float worldX, float worldY) {
        touch(MotionEvent.ACTION_UP, 0, worldX, worldY);
        frames(2);
    }

    /** A quick tap, then a few frames for the game to answer it. */
    void tap(float worldX, float worldY) {
        press(worldX, worldY);
        release(worldX, worldY);
        frames(2);
    }

    /** Holds a touch for n frames. */
    void hold(float worldX, float worldY, int n) {
        press(worldX, worldY);
        frames(n);
        release(worldX, worldY);
    }

    /** A private field of the game's own classes, read as the program holds it. */
    @SuppressWarnings("unchecked")
    static <T> T get(Object owner, String name) {
        try {
            // getDeclaredField searches only the owner's own class, so a field inherited from a
            // superclass is not found and the test fails.
            java.lang.reflect.Field field = owner.getClass().getDeclaredField(name);
            field.setAccessible(true);
            return (T) field.get(owner);
        } catch (ReflectiveOperationException e) {
            throw new AssertionError(e);
        }
    }

    /** The music tracks that are playing. */
    java.util.List<com.badlogic.gdx.audio.Music> playing() {
        java.util.List<com.badlogic.gdx.audio.Music> playing = new java.util.ArrayList<>();
        for (int n = 1; n <= 7; n++) {
            com.badlogic.gdx.audio.Music music = get(game, "track" + n);
            if (music.isPlaying()) playing.add(music);
        }
        return playing;
    }

    /** The world y of the middle of line i in a menu of n lines, laid out as DialogMenu and OptionsMenu do. */
    static float line(float lineHeight, int n, int i) {
        // Lines are centred on y 217 and counted from the top: with lineHeight 40, n 6 and i 2,
        // this gives 120 + 217 - 80 - 20 = 237.
        return lineHeight * n / 2 + 217 - i * lineHeight - lineHeight / 2;
    }

    /** Main menu items: 0 Game, 1 Settings, 2 About, 3 Exit. */
    void menu(int item) {
        tap(400, line(game.menu.font.getLineHeight() + 15, 6, item + 2));
    }

    /** Options: 0 Difficulty, 1 Speed, 2 Controls, 3 Sound, 4 Language, 5 Back. */
    void option(int item) {
        tap(400, line(game.options.font.getLineHeight() + 15, 8, item == 5 ? 7 : item + 1));
    }

    /** Taps level index's cell on the level select's current page. */
    void level(int index) {
        // Cells run 8 to a row and 24 to a page, 76 apart, starting at (62, 323) and going right
        // and down. Index 10 is row 1, column 2, tapped at (214, 247), and index 34 taps the same
        // spot on its own page.
        int cell = index % 24;
        tap(62 + cell % 8 * 76, 323 - cell / 8 * 76);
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
