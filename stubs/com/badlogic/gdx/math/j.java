package com.badlogic.gdx.math;

/** Stand-in for libGDX's Vector3: a, b and c are x, y and z. */
public class j {
    public float a, b, c;

    public void c(float x, float y, float z) {
        a = x;
        b = y;
        c = z;
    }
}
