package b.a.a.q;

import com.badlogic.gdx.audio.Music;

/** Stand-in for libGDX's Music: play, stop, volume, completion listener and dispose. */
public class a_2 {
    private final Music music;

    public a_2(Music music) {
        this.music = music;
    }

    public void h() {
        music.play();
    }

    public void e() {
        music.stop();
    }

    public void b(float volume) {
        music.setVolume(volume);
    }

    public void a(final a_3 listener) {
        music.setOnCompletionListener(new Music.OnCompletionListener() {
            @Override
            public void onCompletion(Music ended) {
                listener.a(a_2.this);
            }
        });
    }

    public void a() {
        music.dispose();
    }

    /** Called when the track ends. */
    public interface a_3 {
        void a(a_2 music);
    }
}
