/*
 * Holds four slide textures and draws the one whose number matches currentPage, starting on page
 * 1. setPage switches the slide that the next render shows.
 */
package ru.ixmemex.klad2;

import com.badlogic.gdx.graphics.OrthographicCamera;
import com.badlogic.gdx.graphics.Texture;
import com.badlogic.gdx.graphics.g2d.SpriteBatch;

public class HelpSlides {

    private Texture slide1;
    private Texture slide2;
    private Texture slide3;
    private Texture slide4;
    SpriteBatch batch;
    int currentPage;

    /**
     * The batch's projection is set once here from the camera passed in.
     */
    public HelpSlides(OrthographicCamera camera) {
        batch = new SpriteBatch();
        batch.setProjectionMatrix(camera.combined);

        slide1 = new Texture("scr1.png");
        slide2 = new Texture("scr2.png");
        slide3 = new Texture("scr3.png");
        slide4 = new Texture("scr4.png");

        setPage(1);
    }

    private int getCurrentPage() {
        return currentPage;
    }

    /**
     * Frees the batch and all four textures, so render must not be called afterwards.
     */
    public void dispose() {
        batch.dispose();
        slide1.dispose();
        slide2.dispose();
        slide3.dispose();
        slide4.dispose();
    }

    public void setPage(int value) {
        currentPage = value;
    }

    public void render() {
        batch.begin();

        // Pages 1 to 4 each fill 0,0 to 656,434 with their slide, and any other page number draws
        // nothing.
        switch (getCurrentPage()) {
            case 1:
                batch.draw(slide1, 0, 0, 656, 434);
                break;

            case 2:
                batch.draw(slide2, 0, 0, 656, 434);
                break;

            case 3:
                batch.draw(slide3, 0, 0, 656, 434);
                break;

            case 4:
                batch.draw(slide4, 0, 0, 656, 434);
                break;
        }

        batch.end();
    }
}
