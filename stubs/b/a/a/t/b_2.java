package b.a.a.t;

import com.badlogic.gdx.graphics.Color;

/** Stand-in for libGDX's Color: a, b, c and d are red, green, blue and alpha. */
public class b_2 {
    public static final b_2 e = new b_2(Color.WHITE);
    public static final b_2 g = new b_2(Color.GRAY);
    public static final b_2 i = new b_2(Color.BLACK);

    public float a, b, c, d;

    public b_2(Color color) {
        a = color.r;
        b = color.g;
        c = color.b;
        d = color.a;
    }
}
