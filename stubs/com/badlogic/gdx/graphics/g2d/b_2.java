package com.badlogic.gdx.graphics.g2d;

/** Stand-in for libGDX's BitmapFont. */
public class b_2 {
    private final BitmapFont font;

    public b_2(BitmapFont font) {
        this.font = font;
    }

    public float p() {
        return font.getLineHeight();
    }

    public void a(f batch, String text, float x, float y, float targetWidth, int align, boolean wrap) {
        font.draw(batch.batch, text, x, y, targetWidth, align, wrap);
    }

    public void a(b.a.a.t.b_2 color) {
        font.setColor(color.a, color.b, color.c, color.d);
    }

    public Region q() {
        return new Region();
    }

    public void a() {
        font.dispose();
    }

    /** The font's texture region. */
    public class Region {
        public b.a.a.t.m c() {
            return new b.a.a.t.m(font.getRegion().getTexture());
        }
    }
}
