package b.a.a.q;

import com.badlogic.gdx.audio.Sound;

/** Stand-in for libGDX's Sound: play at a volume, stop and dispose. */
public class b_2 {
    private final Sound sound;

    public b_2(Sound sound) {
        this.sound = sound;
    }

    public void a(float volume) {
        sound.play(volume);
    }

    public void e() {
        sound.stop();
    }

    public void a() {
        sound.dispose();
    }
}
