package com.badlogic.gdx.math;

/** Stand-in for libGDX's Rectangle. */
public class g extends Rectangle {
    public g() {
    }

    public g(float x, float y, float width, float height) {
        super(x, y, width, height);
    }

    public void a(float x, float y, float width, float height) {
        set(x, y, width, height);
    }
}
