package b.a.a.t;

import com.badlogic.gdx.Gdx;
import com.badlogic.gdx.graphics.Texture;

/** Stand-in for libGDX's Texture, loaded from an internal file. */
public class m {
    public final Texture texture;

    public m(String internalPath) {
        this(new Texture(Gdx.files.internal(internalPath)));
    }

    public m(Texture texture) {
        this.texture = texture;
    }

    public int u() {
        return texture.getWidth();
    }

    public int s() {
        return texture.getHeight();
    }

    public void a(a_2 minFilter, a_2 magFilter) {
        texture.setFilter(minFilter.filter, magFilter.filter);
    }

    public void a() {
        texture.dispose();
    }

    /** The texture filter. */
    public enum a_2 {
        Linear(Texture.TextureFilter.Linear);

        final Texture.TextureFilter filter;

        a_2(Texture.TextureFilter filter) {
            this.filter = filter;
        }
    }
}
