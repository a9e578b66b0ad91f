/*
 * Top-level libGDX listener that switches between the menu, level select, options, credits, help
 * slides and the running level. A bit mask says which parts are drawn and which one takes input.
 * Each transition method clears old selections, sets ad visibility and the help slide page, then
 * writes a new mask. render() draws every part whose bit is set and polls exactly one part for a
 * choice. Seven music tracks loop by chance: when one ends, another is picked at random. All parts
 * must exist before any transition runs.
 */
package ru.ixmemex.klad2;

import com.badlogic.gdx.ApplicationAdapter;
import com.badlogic.gdx.Gdx;
import com.badlogic.gdx.audio.Music;
import com.badlogic.gdx.graphics.GL20;
import com.badlogic.gdx.graphics.OrthographicCamera;
import com.badlogic.gdx.utils.ScreenUtils;

public class GameScreen extends ApplicationAdapter {
    /**
     * Used to toggle the banner and open links, and also handed to gameLevel as its listener.
     */
    public PlatformCallbacks platform;


    public GameScreen(PlatformCallbacks platform) {
        this.platform = platform;
    }

    /**
     * One camera of 656 by 434 units, passed to every part, so all parts draw in the same
     * coordinate space.
     */
    OrthographicCamera camera;
    // bit flags of the currently shown parts of the scene
    int state;

    private HelpSlides helpSlides;
    DialogMenu menu;
    LevelSelect levelSelect;
    GameLevel gameLevel;
    private StoryMenu credits;
    OptionsMenu options;

    /**
     * Stopped and given new volumes together, so at most one track plays at a time.
     */
    private Music track1, track2, track3, track4, track5, track6, track7;

    /**
     * Bits: 2 menu, 4 levelSelect, 8 gameLevel, 16 options, 32 credits, 128 helpSlides. render()
     * draws every part whose bit is set.
     */
    private boolean isLevelActive()
    {
        return (state & 8) != 0;
    }

    private boolean isLevelSelectActive()
    {
        return (state & 4) != 0;
    }

    private boolean isOptionsActive()
    {
        return (state & 16) != 0;
    }

    private boolean isCreditsActive()
    {
        return (state & 32) != 0;
    }

    private boolean isMenuActive()
    {
        return (state & 2) != 0;
    }

    /**
     * Runs at the start of every transition, so no choice read in render() carries over into the
     * next screen. gameLevel and helpSlides are not cleared here.
     */
    private void resetScene()
    {
        menu.clearSelection();
        levelSelect.clearSelected();
        options.clearSelection();
        credits.clearSelection();
    }

    /**
     * The records shown depend on the difficulty passed in, and the banner is visible on this
     * screen.
     */
    private void showLevelSelect(int difficulty)
    {
        resetScene();

        platform.setAdVisible(true);
        levelSelect.loadRecords(difficulty);
        // Math.random() is in [0, 1), so the cast gives 0, 1 or 2; for example 0.7 * 3 = 2.1 gives
        // image 2.
        levelSelect.setSideImage((int) (Math.random() * 3));
        levelSelect.updateTouchHeld();
        helpSlides.setPage(4);
        // 128 + 4: helpSlides plus levelSelect.
        state = 132;
    }

    private void startLevel(int levelIndex, int difficulty, int speed, int controlMode,
                            float volume) {
        resetScene();

        platform.setAdVisible(false);
        // The settings arrive as arguments, so a restart can replay the same values without
        // reading options again.
        gameLevel.startLevel(levelIndex, difficulty, speed, controlMode, volume);
        gameLevel.setListener(platform);
        // Only the gameLevel part is active, and the ad stays hidden while it runs.
        state = 8;
    }

    /**
     * Opens the link while the current screen is cleared. The ad visibility is left as it was.
     */
    private void openSiteLink()
    {
        resetScene();
        platform.openUrl("https://games.example/treasure");
        helpSlides.setPage(2);
        // 128 + 32: help slides plus credits, so the credits part takes input from the next frame
        // on.
        state = 160;
    }

    private void showMainMenu()
    {
        resetScene();

        platform.setAdVisible(false);
        helpSlides.setPage(1);
        // 128 + 2: helpSlides plus menu.
        state = 130;
    }

    private void showOptions()
    {
        resetScene();

        platform.setAdVisible(true);
        helpSlides.setPage(3);
        // 128 + 16: helpSlides plus options.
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
     * The options volume is scaled by 0.15 before use; for example 0.5 gives 0.075 for every
     * track.
     */
    private void playRandomTrack() {
        float volume = options.getVolume();
        stopAllTracks();
        // At volume 0 all tracks stay stopped, and music resumes only when this method runs again.
        if(volume != 0) {
            volume *= 0.15f;
            track1.setVolume(volume);
            track2.setVolume(volume);
            track3.setVolume(volume);
            track4.setVolume(volume);
            track5.setVolume(volume);
            track6.setVolume(volume);
            track7.setVolume(volume);

            // Math.random() * 7 is in [0, 7), so the cast gives 0 to 6 and adding 1 gives 1 to 7;
            // each value has a case. For example 0.9 * 7 = 6.3 gives 6 + 1, which plays track7.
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

        // Runs even at volume 0. It clears the choice that led here, such as options entry 3 in
        // render().
        resetScene();
    }

    /**
     * Releases every part and every track; none of them may be used afterwards.
     */
    @Override
    public void dispose() {
        helpSlides.dispose();
        menu.dispose();
        levelSelect.dispose();
        gameLevel.dispose();
        credits.dispose();
        options.dispose();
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
        camera = new OrthographicCamera(656, 434);
        // With y-down set to false, the origin is the bottom-left corner and y grows upward.
        camera.setToOrtho(false, 656, 434);

        // These parts must exist before playRandomTrack below, which reads options and calls
        // resetScene.
        helpSlides = new HelpSlides(camera);
        menu = new DialogMenu(camera);
        options = new OptionsMenu(camera);
        levelSelect = new LevelSelect(camera);
        gameLevel = new GameLevel(camera);
        credits = new StoryMenu(camera);

        track1 = Gdx.audio.newMusic(Gdx.files.internal("mp3/fonigry1.mp3"));
        // Every track has the same listener, so the end of any track starts a random one, which
        // may be the same track again.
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

        // The mask is 0 until showMainMenu sets it, so it must run before the first frame.
        playRandomTrack();
        showMainMenu();
    }

    @Override
    public void render() {
        // Clears to opaque black before the parts draw.
        ScreenUtils.clear(0f, 0f, 0f, 1);
        Gdx.gl.glClear(GL20.GL_COLOR_BUFFER_BIT);

        // The parts draw in this fixed order, so later parts appear on top of earlier ones
        // whenever several bits are set.
        if ((state & 128) > 0) {
            helpSlides.render();
        }

        if ((state & 2) > 0) {
            menu.render();
        }

        if ((state & 4) > 0) {
            levelSelect.render();
        }

        if ((state & 8) > 0) {
            gameLevel.render();
        }

        if ((state & 16) > 0) {
            options.render();
        }

        if ((state & 32) > 0) {
            credits.render();
        }

        // Input goes to one part per frame, checked in the order credits, options, menu,
        // levelSelect, gameLevel. Each branch returns, so lower parts ignore that frame.
        if(isCreditsActive()){
            switch (credits.getChoice()) {
                case 0:
                    showMainMenu();
                    break;
            }
            return;
        }

        if(isOptionsActive()){
            // Only entries 3 and 5 lead anywhere from here; 0, 1, 2 and 4 cause no transition.
            switch (options.getSelected()) {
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
            // 0 opens level select at the saved difficulty, 1 opens options, 2 opens the link and
            // 3 asks libGDX to exit. Any other value waits for a later frame.
            switch (menu.getChoice()) {
                case 0:
                    showLevelSelect(options.getDifficulty());
                    break;
                case 1:
                    showOptions();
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

        if(isLevelSelectActive()) {
            switch (levelSelect.getSelected()) {
                // -1 means nothing chosen yet, 65535 returns to the menu, and any other value is
                // passed on as the level index.
                case -1:
                    break;
                case 65535:
                    showMainMenu();
                    break;
                default:
                    // The level index comes from the selection, and the other settings come from
                    // options.
                    startLevel(levelSelect.getSelected(), options.getDifficulty(), options.getSpeed(),
                            options.getControlMode(), options.getVolume());
                    break;
            }
            return;
        }

        if(isLevelActive()) {
            switch (gameLevel.getLastEvent()) {
                // -1 means no event, 64 starts again with the values gameLevel reports, and 128
                // goes back to the level select.
                case -1:
                    break;
                case 64:
                    // The values come from gameLevel, not from options, so a restart repeats the
                    // run that just ended.
                    startLevel(gameLevel.getLevelIndex(), gameLevel.getDifficulty(),
                            gameLevel.getSpeed(), gameLevel.getControlMode(), gameLevel.getVolume());
                    break;
                case 128:
                    // The difficulty is read again from options, not from the level that just
                    // ended.
                    showLevelSelect(options.getDifficulty());
                    break;
            }
        }
    }
}
