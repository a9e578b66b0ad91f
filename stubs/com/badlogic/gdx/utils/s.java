package com.badlogic.gdx.utils;

/** Stand-in for libGDX's ScreenUtils: clear the screen to a colour. */
public final class s {
    private s() {
    }

    public static void a(float red, float green, float blue, float alpha) {
        ScreenUtils.clear(red, green, blue, alpha);
    }
}
