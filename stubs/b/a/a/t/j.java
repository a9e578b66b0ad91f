package b.a.a.t;

import com.badlogic.gdx.graphics.OrthographicCamera;
import com.badlogic.gdx.math.Matrix4;

/** Stand-in for libGDX's OrthographicCamera; f is its combined matrix, kept up to date by the camera. */
public class j extends a_2 {
    public final Matrix4 f;

    public j(float width, float height) {
        super(new OrthographicCamera(width, height));
        f = camera.combined;
    }

    public void a(boolean yDown, float width, float height) {
        ((OrthographicCamera) camera).setToOrtho(yDown, width, height);
    }
}
