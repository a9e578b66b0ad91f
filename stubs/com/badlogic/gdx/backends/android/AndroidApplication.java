/*
 * Unlike libGDX's own AndroidApplication, which renders with OpenGL ES on a GLSurfaceView,
 * initializeForView here returns a plain View and runs the listener on a HeadlessApplication
 * thread at 60 updates a second. It uses a GL that draws nothing, mock graphics sized by that
 * View, touches copied once a frame, OpenAL audio from the desktop backend and preferences kept as
 * files under getFilesDir().
 */
package com.badlogic.gdx.backends.android;

import android.app.Activity;
import android.view.MotionEvent;
import android.view.View;

import com.badlogic.gdx.ApplicationListener;
import com.badlogic.gdx.Files;
import com.badlogic.gdx.Gdx;
import com.badlogic.gdx.Preferences;
import com.badlogic.gdx.backends.headless.HeadlessApplication;
import com.badlogic.gdx.backends.headless.HeadlessApplicationConfiguration;
import com.badlogic.gdx.backends.headless.HeadlessFileHandle;
import com.badlogic.gdx.backends.headless.HeadlessPreferences;
import com.badlogic.gdx.backends.headless.mock.graphics.MockGraphics;
import com.badlogic.gdx.backends.headless.mock.input.MockInput;
import com.badlogic.gdx.backends.lwjgl3.audio.OpenALLwjgl3Audio;
import com.badlogic.gdx.graphics.GL20;

import java.io.File;
import java.lang.reflect.Proxy;
import java.nio.IntBuffer;
import java.util.HashMap;
import java.util.Map;

/**
 * Stand-in for libGDX's Android backend, with Robolectric as the Android host. initializeForView()
 * returns the game's View and runs the listener on libGDX's headless loop, about 60 frames a
 * second, with a do-nothing GL (nothing is drawn), the View's touches as the input, the View's size
 * as the screen size, OpenAL audio (silent on the null output device) and preferences in the
 * activity's private storage. Gdx.app.exit() ends the loop, disposes the game and finishes the activity; onDestroy
 * ends the loop too.
 */
public class AndroidApplication extends Activity {
    private final Map<String, Preferences> preferences = new HashMap<>();
    private HeadlessApplication application;
    private volatile Thread loop;

    public View initializeForView(final ApplicationListener game, AndroidApplicationConfiguration config) {
        final File directory = getFilesDir();
        final TouchInput input = new TouchInput();
        final View view = new View(this) {
            @Override
            public boolean onTouchEvent(MotionEvent event) {
                input.onTouch(event);
                return true;
            }
        };
        HeadlessApplicationConfiguration configuration = new HeadlessApplicationConfiguration();
        configuration.updatesPerSecond = 60;
        application = new HeadlessApplication(new Host(game, input, view), configuration) {
            @Override
            public Preferences getPreferences(String name) {
                synchronized (preferences) {
                    Preferences found = preferences.get(name);
                    if (found == null) {
                        found = new HeadlessPreferences(
                                new HeadlessFileHandle(new File(directory, name), Files.FileType.Absolute));
                        preferences.put(name, found);
                    }
                    return found;
                }
            }

            @Override
            public ApplicationListener getApplicationListener() {
                return game;
            }
        };
        return view;
    }

    @Override
    protected void onDestroy() {
        if (application != null) {
            application.exit();
            Thread running = loop;
            if (running != null) {
                try {
                    running.join(10000);
                } catch (InterruptedException e) {
                    Thread.currentThread().interrupt();
                }
            }
        }
        super.onDestroy();
    }

    /** Sets up the frame's parts on the loop thread, then hands each call on to the game. */
    private final class Host implements ApplicationListener {
        private final ApplicationListener game;
        private final TouchInput input;
        private final View view;
        private OpenALLwjgl3Audio audio;

        Host(ApplicationListener game, TouchInput input, View view) {
            this.game = game;
            this.input = input;
            this.view = view;
        }

        @Override
        public void create() {
            loop = Thread.currentThread();
            Gdx.gl = Gdx.gl20 = nullGl();
            Gdx.graphics = new MockGraphics() {
                @Override
                public int getWidth() {
                    return view.getWidth();
                }

                @Override
                public int getHeight() {
                    return view.getHeight();
                }
            };
            Gdx.input = input;
            audio = new OpenALLwjgl3Audio();
            Gdx.audio = audio;
            game.create();
        }

        @Override
        public void render() {
            input.takeFrame();
            game.render();
            audio.update();
        }

        @Override
        public void dispose() {
            game.dispose();
            audio.dispose();
            runOnUiThread(new Runnable() {
                @Override
                public void run() {
                    if (!isDestroyed()) {
                        finish();
                    }
                }
            });
        }

        @Override
        public void resize(int width, int height) {
            game.resize(width, height);
        }

        @Override
        public void pause() {
            game.pause();
        }

        @Override
        public void resume() {
            game.resume();
        }
    }

    /**
     * A GL that draws nothing: ids and queries answer 1 (so shaders compile and link), and strings
     * are empty.
     */
    private static GL20 nullGl() {
        return (GL20) Proxy.newProxyInstance(GL20.class.getClassLoader(), new Class<?>[]{GL20.class},
                (proxy, method, args) -> {
                    if (args != null) {
                        for (Object arg : args) {
                            if (arg instanceof IntBuffer && ((IntBuffer) arg).hasRemaining()) {
                                ((IntBuffer) arg).put(((IntBuffer) arg).position(), 1);
                            }
                        }
                    }
                    Class<?> type = method.getReturnType();
                    // Every int-returning call answers 1, so glGetError gives 1 here where a
                    // working GL gives GL_NO_ERROR, 0, and each glGen call hands out the same id,
                    // 1.
                    if (type == int.class) return 1;
                    if (type == boolean.class) return false;
                    if (type == String.class) return "";
                    return null;
                });
    }

    /**
     * The View's touches by pointer id. The UI thread writes them as they come; the loop thread
     * takes them over once a frame, so a frame sees one state. justTouched() holds in the one frame
     * after a touch went down.
     */
    private static final class TouchInput extends MockInput {
        private static final int POINTERS = 20;
        private final boolean[] down = new boolean[POINTERS];
        private final int[] x = new int[POINTERS];
        private final int[] y = new int[POINTERS];
        private boolean wentDown;
        private final boolean[] frameDown = new boolean[POINTERS];
        private final int[] frameX = new int[POINTERS];
        private final int[] frameY = new int[POINTERS];
        private boolean frameJustTouched;

        synchronized void onTouch(MotionEvent event) {
            int action = event.getActionMasked();
            for (int index = 0; index < event.getPointerCount(); index++) {
                int pointer = event.getPointerId(index);
                if (pointer >= POINTERS) continue;
                x[pointer] = (int) event.getX(index);
                y[pointer] = (int) event.getY(index);
                boolean acted = index == event.getActionIndex();
                if (action == MotionEvent.ACTION_DOWN
                        || (action == MotionEvent.ACTION_POINTER_DOWN && acted)) {
                    down[pointer] = true;
                    wentDown = true;
                } else if (action == MotionEvent.ACTION_UP || action == MotionEvent.ACTION_CANCEL
                        || (action == MotionEvent.ACTION_POINTER_UP && acted)) {
                    down[pointer] = false;
                }
            }
        }

        synchronized void takeFrame() {
            System.arraycopy(down, 0, frameDown, 0, POINTERS);
            System.arraycopy(x, 0, frameX, 0, POINTERS);
            System.arraycopy(y, 0, frameY, 0, POINTERS);
            frameJustTouched = wentDown;
            wentDown = false;
        }

        @Override
        public boolean isTouched() {
            for (boolean touched : frameDown) {
                if (touched) return true;
            }
            return false;
        }

        @Override
        public boolean isTouched(int pointer) {
            return pointer >= 0 && pointer < POINTERS && frameDown[pointer];
        }

        @Override
        public boolean justTouched() {
            return frameJustTouched;
        }

        @Override
        public int getX() {
            return frameX[0];
        }

        @Override
        public int getY() {
            return frameY[0];
        }

        @Override
        public int getX(int pointer) {
            return frameX[pointer];
        }

        @Override
        public int getY(int pointer) {
            return frameY[pointer];
        }
    }
}
