package b.a.a;

import com.badlogic.gdx.ApplicationListener;

/** Stand-in for the game's application listener base: create, render and dispose as g(), h() and a(). */
public abstract class d implements ApplicationListener {
    public void g() {
    }

    public void h() {
    }

    public void a() {
    }

    @Override
    public void create() {
        g();
    }

    @Override
    public void render() {
        h();
    }

    @Override
    public void dispose() {
        a();
    }

    @Override
    public void resize(int width, int height) {
    }

    @Override
    public void pause() {
    }

    @Override
    public void resume() {
    }
}
