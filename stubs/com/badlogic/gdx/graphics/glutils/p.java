package com.badlogic.gdx.graphics.glutils;

import com.badlogic.gdx.math.Matrix4;

/** Stand-in for libGDX's ShapeRenderer. */
public class p {
    private final ShapeRenderer renderer = new ShapeRenderer();

    public void a(Matrix4 projection) {
        renderer.setProjectionMatrix(projection);
    }

    public void a(a_2 type) {
        renderer.begin(type.type);
    }

    public void p() {
        renderer.end();
    }

    public void a(b.a.a.t.b_2 color) {
        renderer.setColor(color.a, color.b, color.c, color.d);
    }

    public void b(float x1, float y1, float x2, float y2) {
        renderer.line(x1, y1, x2, y2);
    }

    public void c(float x, float y, float width, float height) {
        renderer.rect(x, y, width, height);
    }

    public void a(float x, float y, float radius) {
        renderer.circle(x, y, radius);
    }

    public void a() {
        renderer.dispose();
    }

    /** The shape type. */
    public enum a_2 {
        Line(ShapeRenderer.ShapeType.Line),
        Filled(ShapeRenderer.ShapeType.Filled);

        final ShapeRenderer.ShapeType type;

        a_2(ShapeRenderer.ShapeType type) {
            this.type = type;
        }
    }
}
