package ru.ixmemex.klad2;

/**
 * Shows one of four full-screen images, chosen by currentPage. Pages run from 1 to 4 and start at
 * 1.
 */
public class HelpSlides {

    private b.a.a.t.m slide1;
    private b.a.a.t.m slide2;
    private b.a.a.t.m slide3;
    private b.a.a.t.m slide4;
    com.badlogic.gdx.graphics.g2d.f batch;
    int currentPage;

    public HelpSlides(b.a.a.t.j game) {
        batch = new com.badlogic.gdx.graphics.g2d.f();
        batch.a(game.f);

        slide1 = new b.a.a.t.m("scr1.png");
        slide2 = new b.a.a.t.m("scr2.png");
        slide3 = new b.a.a.t.m("scr3.png");
        slide4 = new b.a.a.t.m("scr4.png");

        setPage(1);
    }

    private int getCurrentPage() {
        return currentPage;
    }

    public void dispose() {
        batch.a();
        slide1.a();
        slide2.a();
        slide3.a();
        slide4.a();
    }

    public void setPage(int value) {
        currentPage = value;
    }

    public void render() {
        batch.b();

        // Any page value outside 1 to 4 draws nothing between the batch calls.
        switch (getCurrentPage()) {
            case 1:
                batch.a(slide1, 0, 0, 656, 434);
                break;

            case 2:
                batch.a(slide2, 0, 0, 656, 434);
                break;

            case 3:
                batch.a(slide3, 0, 0, 656, 434);
                break;

            case 4:
                batch.a(slide4, 0, 0, 656, 434);
                break;
        }

        batch.c();
    }
}
