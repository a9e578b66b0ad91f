package b.a.a;

import com.badlogic.gdx.Gdx;
import com.badlogic.gdx.files.FileHandle;

/** Stand-in for the running application's parts (libGDX's Gdx): each field hands on to the matching Gdx part. */
public final class i {
    public static final a a = new a();
    public static final c c = new c();
    public static final d d = new d();
    public static final e e = new e();
    public static final f f = new f();

    private i() {
    }

    /** The application. */
    public static final class a {
        public o a(String name) {
            return new o(Gdx.app.getPreferences(name));
        }

        public void k() {
            Gdx.app.exit();
        }
    }

    /** The audio. */
    public static final class c {
        public b.a.a.q.b_2 a(FileHandle file) {
            return new b.a.a.q.b_2(Gdx.audio.newSound(file));
        }

        public b.a.a.q.a_2 b(FileHandle file) {
            return new b.a.a.q.a_2(Gdx.audio.newMusic(file));
        }
    }

    /** The touch input. */
    public static final class d {
        public boolean b() {
            return Gdx.input.isTouched();
        }

        public boolean b(int pointer) {
            return Gdx.input.isTouched(pointer);
        }

        public boolean c() {
            return Gdx.input.justTouched();
        }

        public int d() {
            return Gdx.input.getX();
        }

        public int e() {
            return Gdx.input.getY();
        }

        public int a(int pointer) {
            return Gdx.input.getX(pointer);
        }

        public int c(int pointer) {
            return Gdx.input.getY(pointer);
        }
    }

    /** The files. */
    public static final class e {
        public Handle a(String path) {
            return new Handle(Gdx.files.internal(path));
        }

        /** An internal file handle that also reads all its bytes as i(). */
        public static final class Handle extends FileHandle {
            Handle(FileHandle file) {
                super(file.file(), file.type());
            }

            public byte[] i() {
                return readBytes();
            }
        }
    }

    /** The GL. */
    public static final class f {
        public void s(int mask) {
            Gdx.gl.glClear(mask);
        }

        public void a(float width) {
            Gdx.gl.glLineWidth(width);
        }
    }
}
