package ru.ixmemex.klad2;

import com.badlogic.gdx.ApplicationAdapter;
import com.badlogic.gdx.Gdx;
import com.badlogic.gdx.audio.Music;
import com.badlogic.gdx.graphics.GL20;
import com.badlogic.gdx.graphics.OrthographicCamera;
import com.badlogic.gdx.utils.ScreenUtils;

/**
 * Switches between scene parts using the bit flags in state, and keeps one of seven music tracks
 * playing.
 */
public class GameScreen extends ApplicationAdapter {
    public PlatformCallbacks platform;


    public GameScreen(PlatformCallbacks platform) {
        this.platform = platform;
    }

    OrthographicCamera viewport;
    // bit flags of the currently shown parts of the scene
    int state;

    private HelpSlides effects;
    DialogMenu menu;
    LevelSelect board;
    GameLevel bullets;
    private StoryMenu overlay;
    OptionsMenu timer;

    private Music track1, track2, track3, track4, track5, track6, track7;

    /**
     * Bits: 2 menu, 4 board, 8 bullets, 16 timer, 32 overlay, 128 effects. h() draws every part
     * whose bit is set.
     */
    private boolean isShooterActive()
    {
        return (state & 8) != 0;
    }

    private boolean isBoardActive()
    {
        return (state & 4) != 0;
    }

    private boolean isTimerActive()
    {
        return (state & 16) != 0;
    }

    private boolean hasOverlay()
    {
        return (state & 32) != 0;
    }

    private boolean isMenuActive()
    {
        return (state & 2) != 0;
    }

    /**
     * Every transition calls this first, so no part keeps an old choice when the scene changes.
     */
    private void resetScene()
    {
        menu.clearSelection();
        board.clearSelected();
        timer.clearSelection();
        overlay.clearSelection();
    }

    private void startLevel(int highLightLevel)
    {
        resetScene();

        platform.setAdVisible(true);
        board.recordStars(highLightLevel);
        // Math.random() is below 1, so this gives 0, 1 or 2.
        board.setView((int) (Math.random() * 3) + 0);
        board.updateTouchHeld();
        effects.setPage(4);
        // 128 + 4: effects plus board.
        state = 132;
    }

    private void fireShot(int startLevel, int boardIndex, int castLevel, int enemyLevel,
                          float volume) {
        resetScene();

        platform.setAdVisible(false);
        bullets.startLevel(startLevel, boardIndex, castLevel, enemyLevel, volume);
        bullets.setListener(platform);
        // Only the bullets part is active, and the ad stays hidden while it runs.
        state = 8;
    }

    private void openSiteLink()
    {
        resetScene();
        platform.openUrl("https://games.example/treasure");
        effects.setPage(2);
        state = 160;
    }

    private void showMainMenu()
    {
        resetScene();

        platform.setAdVisible(false);
        effects.setPage(1);
        // 128 + 2: effects plus menu.
        state = 130;
    }

    private void showDefeat()
    {
        resetScene();

        platform.setAdVisible(true);
        effects.setPage(3);
        // 128 + 16: effects plus timer.
        state = 144;
    }

    private void stopAllTracks(){
        track1.stop();
        track2.stop();
        track3.stop();
        track4.stop();
        track5.stop();
        track6.stop();
        track7.stop();
    }

    /**
     * This is also the completion listener of every track, so when one track ends another random
     * one starts. At volume 0 all tracks stay stopped until this method is called again.
     */
    private void playRandomTrack() {
        float volume = timer.getVolume();
        stopAllTracks();
        if(volume != 0) {
            // The volume is scaled down before use, for example 0.5 becomes 0.075.
            volume *= 0.15f;
            track1.setVolume(volume);
            track2.setVolume(volume);
            track3.setVolume(volume);
            track4.setVolume(volume);
            track5.setVolume(volume);
            track6.setVolume(volume);
            track7.setVolume(volume);

            // Gives 1 to 7 inclusive, one case per track.
            switch ((int) (Math.random() * 7) + 1) {
                case 1:
                    track1.play();
                    break;
                case 2:
                    track2.play();
                    break;
                case 3:
                    track3.play();
                    break;
                case 4:
                    track4.play();
                    break;
                case 5:
                    track5.play();
                    break;
                case 6:
                    track6.play();
                    break;
                case 7:
                    track7.play();
                    break;
            }
        }

        // Runs even at volume 0. It clears the choice that led here, such as timer option 3 in
        // h().
        resetScene();
    }

    /**
     * Releases every part and all seven tracks.
     */
    @Override
    public void dispose() {
        effects.dispose();
        menu.dispose();
        board.dispose();
        bullets.dispose();
        overlay.dispose();
        timer.dispose();
        track1.dispose();
        track2.dispose();
        track3.dispose();
        track4.dispose();
        track5.dispose();
        track6.dispose();
        track7.dispose();
    }

    @Override
    public void create() {
        viewport = new OrthographicCamera(656, 434);
        viewport.setToOrtho(false, 656, 434);

        // These parts must exist before playRandomTrack below, which reads timer and calls
        // resetScene.
        effects = new HelpSlides(viewport);
        menu = new DialogMenu(viewport);
        timer = new OptionsMenu(viewport);
        board = new LevelSelect(viewport);
        bullets = new GameLevel(viewport);
        overlay = new StoryMenu(viewport);

        track1 = Gdx.audio.newMusic(Gdx.files.internal("mp3/fonigry1.mp3"));
        track1.setOnCompletionListener(new Music.OnCompletionListener() {
            @Override
            public void onCompletion(Music music) {
                playRandomTrack();
            }
        });

        track2 = Gdx.audio.newMusic(Gdx.files.internal("mp3/fonigry2.mp3"));
        track2.setOnCompletionListener(new Music.OnCompletionListener() {
            @Override
            public void onCompletion(Music music) {
                playRandomTrack();
            }
        });

        track3 = Gdx.audio.newMusic(Gdx.files.internal("mp3/fonigry3.mp3"));
        track3.setOnCompletionListener(new Music.OnCompletionListener() {
            @Override
            public void onCompletion(Music music) {
                playRandomTrack();
            }
        });

        track4 = Gdx.audio.newMusic(Gdx.files.internal("mp3/fonigry4.mp3"));
        track4.setOnCompletionListener(new Music.OnCompletionListener() {
            @Override
            public void onCompletion(Music music) {
                playRandomTrack();
            }
        });

        track5 = Gdx.audio.newMusic(Gdx.files.internal("mp3/fonigry5.mp3"));
        track5.setOnCompletionListener(new Music.OnCompletionListener() {
            @Override
            public void onCompletion(Music music) {
                playRandomTrack();
            }
        });

        track6 = Gdx.audio.newMusic(Gdx.files.internal("mp3/fonigry6.mp3"));
        track6.setOnCompletionListener(new Music.OnCompletionListener() {
            @Override
            public void onCompletion(Music music) {
                playRandomTrack();
            }
        });

        track7 = Gdx.audio.newMusic(Gdx.files.internal("mp3/fonigry7.mp3"));
        track7.setOnCompletionListener(new Music.OnCompletionListener() {
            @Override
            public void onCompletion(Music music) {
                playRandomTrack();
            }
        });

        // Music starts before the menu is shown, and the track listeners keep it going afterwards.
        playRandomTrack();
        showMainMenu();
    }

    @Override
    public void render() {
        ScreenUtils.clear(0f, 0f, 0f, 1);
        Gdx.gl.glClear(GL20.GL_COLOR_BUFFER_BIT);

        // Parts are drawn in this order, so later ones paint over earlier ones.
        if ((state & 128) > 0) {
            effects.render();
        }

        if ((state & 2) > 0) {
            menu.render();
        }

        if ((state & 4) > 0) {
            board.render();
        }

        if ((state & 8) > 0) {
            bullets.render();
        }

        if ((state & 16) > 0) {
            timer.render();
        }

        if ((state & 32) > 0) {
            overlay.render();
        }

        // Input goes to one part per frame, checked in the order overlay, timer, menu, board,
        // bullets. Each branch returns, so lower parts ignore that frame.
        if(hasOverlay()){
            switch (overlay.getChoice()) {
                case 0:
                    showMainMenu();
                    break;
            }
            return;
        }

        if(isTimerActive()){
            switch (timer.getSelected()) {
                case 3:
                    playRandomTrack();
                    break;
                case 0:
                    break;
                case 1:
                    break;
                case 2:
                    break;
                case 4:
                    break;
                case 5:
                    showMainMenu();
                    break;
            }
            return;
        }

        if(isMenuActive()) {
            switch (menu.getChoice()) {
                case 0:
                    startLevel(timer.getFontIndex());
                    break;
                case 1:
                    showDefeat();
                    break;
                case 2:
                    openSiteLink();
                    break;
                case 3:
                    Gdx.app.exit();
                    break;
            }
            return;
        }

        if(isBoardActive()) {
            switch (board.getSelected()) {
                // -1 means nothing chosen yet, 65535 returns to the menu, and any other value is
                // passed on as the board index.
                case -1:
                    break;
                case 65535:
                    showMainMenu();
                    break;
                default:
                    fireShot(board.getSelected(), timer.getFontIndex(), timer.getFontSizeIndex(),
                            timer.getSoundFlag(), timer.getVolume());
                    break;
            }
            return;
        }

        if(isShooterActive()) {
            switch (bullets.getLastEvent()) {
                // -1 means no event, 64 starts again with the values bullets reports, and 128 goes
                // back to the board.
                case -1:
                    break;
                case 64:
                    fireShot(bullets.getLevelIndex(), bullets.getDifficulty(),
                            bullets.getSpeed(), bullets.getControlMode(), bullets.getVolume());
                    break;
                case 128:
                    startLevel(timer.getFontIndex());
                    break;
            }
        }
    }
}
