package b.a.a.t;

import com.badlogic.gdx.graphics.Camera;
import com.badlogic.gdx.math.Vector3;

/** Stand-in for libGDX's Camera: unprojects a screen point into world units, in place. */
public abstract class a_2 {
    final Camera camera;

    a_2(Camera camera) {
        this.camera = camera;
    }

    public void a(com.badlogic.gdx.math.j point) {
        Vector3 world = camera.unproject(new Vector3(point.a, point.b, point.c));
        point.c(world.x, world.y, world.z);
    }
}
