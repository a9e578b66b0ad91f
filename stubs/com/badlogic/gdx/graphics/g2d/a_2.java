package com.badlogic.gdx.graphics.g2d;

/** Stand-in for libGDX's Batch: its current colour, and setting it. */
public interface a_2 {
    b.a.a.t.b_2 n();

    void a(float red, float green, float blue, float alpha);
}
