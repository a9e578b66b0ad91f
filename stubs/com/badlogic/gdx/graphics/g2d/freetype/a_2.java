package com.badlogic.gdx.graphics.g2d.freetype;

import com.badlogic.gdx.files.FileHandle;

/** Stand-in for libGDX's FreeTypeFontGenerator. */
public class a_2 {
    private final FreeTypeFontGenerator generator;

    public a_2(FileHandle file) {
        generator = new FreeTypeFontGenerator(file);
    }

    public com.badlogic.gdx.graphics.g2d.b_2 a(c parameter) {
        FreeTypeFontGenerator.FreeTypeFontParameter real = new FreeTypeFontGenerator.FreeTypeFontParameter();
        real.size = parameter.a;
        real.characters = parameter.t;
        return new com.badlogic.gdx.graphics.g2d.b_2(generator.generateFont(real));
    }

    public void a() {
        generator.dispose();
    }

    /** The font parameters: a is the size, t the characters. */
    public static class c {
        public int a;
        public String t;
    }
}
