package com.badlogic.gdx.graphics.g2d;

import com.badlogic.gdx.math.Matrix4;

/** Stand-in for libGDX's SpriteBatch. */
public class f implements a_2 {
    final SpriteBatch batch = new SpriteBatch();

    public void a(Matrix4 projection) {
        batch.setProjectionMatrix(projection);
    }

    public void b() {
        batch.begin();
    }

    public void c() {
        batch.end();
    }

    public void a() {
        batch.dispose();
    }

    public void a(b.a.a.t.m texture, float x, float y) {
        batch.draw(texture.texture, x, y);
    }

    public void a(b.a.a.t.m texture, float x, float y, float width, float height) {
        batch.draw(texture.texture, x, y, width, height);
    }

    @Override
    public b.a.a.t.b_2 n() {
        return new b.a.a.t.b_2(batch.getColor());
    }

    @Override
    public void a(float red, float green, float blue, float alpha) {
        batch.setColor(red, green, blue, alpha);
    }
}
