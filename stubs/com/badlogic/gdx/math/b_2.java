package com.badlogic.gdx.math;

/** Stand-in for libGDX's Intersector: do two rectangles overlap. */
public final class b_2 {
    private b_2() {
    }

    public static boolean a(g first, g second) {
        return Intersector.overlaps(first, second);
    }
}
