package ru.ixmemex.klad2;

/**
 * Turns up to 20 touch points per frame into three values: direction (1, 2, 4 or 8), weapon (16 or
 * 32) and action (64 or 128). All bounds below are written for a 640 by 480 space.
 */
public class TouchControls {
    private b.a.a.t.j game;
    private com.badlogic.gdx.graphics.g2d.f spriteBatch;
    private com.badlogic.gdx.graphics.glutils.p shapeRenderer;
    private final b.a.a.t.m leftControl;
    private final b.a.a.t.m leftFireLeft;
    private final b.a.a.t.m leftFireRight;
    private final b.a.a.t.m rightControl;
    private final b.a.a.t.m rightFireLeft;
    private final b.a.a.t.m rightFireRight;
    
    private int direction;
    private int action;
    private int weapon;
    private int mode;
    private final com.badlogic.gdx.graphics.g2d.b_2 font;

    public TouchControls(b.a.a.t.j game) {
        this.game = game;
        
        spriteBatch  = new com.badlogic.gdx.graphics.g2d.f();
        spriteBatch.a( this.game.f ); //set to visible size of screen
        
        shapeRenderer = new com.badlogic.gdx.graphics.glutils.p();
        shapeRenderer.a( this.game.f );
        
        leftControl = new b.a.a.t.m("control_left.png");
        leftFireLeft = new b.a.a.t.m("cl_fireleft.png");
        leftFireRight = new b.a.a.t.m("cl_fireright.png");
        
        rightControl = new b.a.a.t.m("control_right.png");
        rightFireLeft = new b.a.a.t.m("cr_fireleft.png");
        rightFireRight = new b.a.a.t.m("cr_fireright.png");
        
        font = GameSettings.createSmallFont();
        
        this.reset();
        // -1 is not 0, so until setMode is called the fire and action buttons use the right-side
        // layout and the direction pad uses the left side.
        this.setMode(-1);
    }
    
    /**
     * Angle in degrees of the vector from (x2,y2) to (x1,y1), shifted into [0, 360). Example: from
     * (0,0) to (-1,-1), atan2 gives -135, which becomes 225.
     */
    private double angleDegrees(double x1, double y1, double x2, double y2){
        double radians = Math.atan2(y1 - y2, x1 - x2);
        radians = radians / Math.PI * 180;
        if (radians < 0) {
            radians = radians + 360;
        }
        return radians;
    }
    
    private void setAction(int action){
        this.action = action;
    }
    
    private void setWeapon(int weapon){
        this.weapon = weapon;
    }
    
    private void setDirection(int direction){
        this.direction = direction;
    }
    
    private void drawTouchMarker(float x, float y){
        shapeRenderer.a( com.badlogic.gdx.graphics.glutils.p.a_2.Line );
        shapeRenderer.a( b.a.a.t.b_2.g );
        //draw nice circle under control symbols
        shapeRenderer.a( x, y , 16f );
        shapeRenderer.p();
    }
    
    /**
     * render calls this every frame before reading touches, so a value lasts only while a finger
     * stays on its button.
     */
    public void reset(){
        this.setDirection(0);
        this.setWeapon(0);
        this.setAction(0);
    }
    
    /**
     * Mode 0 puts the fire buttons on the left; any other mode puts them on the right.
     */
    public void handleTouch(float x, float y){
        if( this.getMode() == 0 ){
            handleLeftFire(x,y);
        } else {
            handleRightFire(x,y);
        }
    }
    
    public void setMode(int mode){
        //0 - fire buttons on the left, other - on the right
        this.mode = mode;
    }
    
    public void dispose(){
        spriteBatch.a();
        font.a();
        shapeRenderer.a();
        leftControl.a();
        rightControl.a();
        leftFireLeft.a();
        leftFireRight.a();
        rightFireLeft.a();
        rightFireRight.a();
    }
    
    /**
     * The fire zone is x above 408 and y below 434. x below 516 selects weapon 16; anything
     * further right selects 32.
     */
    public void handleRightFire(float x, float y){
        if( x > (640-232) && y < (480-46) ){
            //fire button touched
            if( x < (640-124) ){
                //left
                spriteBatch.b();
                spriteBatch.a(leftFireLeft, 640-200, 0, leftFireLeft.u()/2, leftFireLeft.s()/2);
                spriteBatch.c();
                this.setWeapon(16);
            } else {
                //right
                spriteBatch.b();
                spriteBatch.a(leftFireRight, 640-115, 0, leftFireRight.u()/2, leftFireRight.s()/2);
                spriteBatch.c();
                this.setWeapon(32);
            }
            drawTouchMarker(x, y);
        }
    }
    
    /**
     * The order matters: draw the panel, clear the values, then scan all 20 pointers. The setters
     * overwrite rather than combine, so when two fingers hit the same group, the higher pointer
     * index wins.
     */
    public void render(){
        spriteBatch.b();
        
        if( this.getMode()==0 ){
            spriteBatch.a(rightControl, 0, 0, leftControl.u()/2, leftControl.s()/2);
            
            font.a( b.a.a.t.b_2.i );
            font.a(spriteBatch, GameSettings.getLocalizedText(GameSettings.loadLocalisation(), 23), 0, 47, 333, 16, false);
            font.a(spriteBatch, GameSettings.getLocalizedText(GameSettings.loadLocalisation(), 24), 353, 47, 656, 8, false);
        } else {
            spriteBatch.a(leftControl, 0, 0, leftControl.u()/2, leftControl.s()/2);
            font.a( b.a.a.t.b_2.i );
            font.a(spriteBatch, GameSettings.getLocalizedText(GameSettings.loadLocalisation(), 23), 0, 47, 303, 16, false);
            font.a(spriteBatch, GameSettings.getLocalizedText(GameSettings.loadLocalisation(), 24), 323, 47, 656, 8, false);
        }
        spriteBatch.c();
        
        this.reset();
        
        //multitouch support
        for(int i = 0; i < 20; i++) {
            if (b.a.a.i.d.b(i)) {
                com.badlogic.gdx.math.j touch = new com.badlogic.gdx.math.j();
                touch.c(b.a.a.i.d.a(i),
                        b.a.a.i.d.c(i), 0);
                game.a(touch);
                this.handleDirectionTouch(touch.a, touch.b);
                this.handleTouch(touch.a, touch.b);
                this.handleActionTouch(touch.a, touch.b);
            }
        }
    }
    
    /**
     * The fire zone is x below 248 and y below 434. x below 140 selects weapon 16; the rest
     * selects 32.
     */
    public void handleLeftFire(float x, float y){
        if( x < 248 && y < (480-46) ){
            //fire button touched
            if( x < 140 ){
                //left
                spriteBatch.b();
                spriteBatch.a(rightFireLeft, 61, 0, rightFireLeft.u()/2, rightFireLeft.s()/2);
                spriteBatch.c();
                this.setWeapon(16);
            } else {
                //right
                spriteBatch.b();
                spriteBatch.a(rightFireRight, 146+0.5f, 0, rightFireRight.u()/2, rightFireRight.s()/2);
                spriteBatch.c();
                this.setWeapon(32);
            }
            drawTouchMarker(x, y);
        }
    }

    public int getAction() {
        return this.action;
    }

    public void handleActionTouch(float x, float y) {
        if( this.getMode() == 0 ){
            handleActionLeft(x,y);
        } else {
            handleActionRight(x,y);
        }
    }

    public int getMode() {
        return this.mode;
    }
    
    /**
     * There are two 45-wide boxes with y between 30 and 100: x in (258, 303) gives 64 and x in
     * (323, 368) gives 128. Edges are exclusive, and one touch sets at most one action.
     */
    public void handleActionRight(float x, float y) {
        if( x > 258 && x < 303 && y < (480-380) && y > (480-450)){
            drawTouchMarker(x, y);
            setAction(64);
        } else if( x > 323 && x < 368 && y < (480-380) && y > (480-450)){
            drawTouchMarker(x, y);
            setAction(128);
        }
    }
    
    public int getWeapon() {
        return this.weapon;
    }

    /**
     * These are the same boxes as handleActionRight, shifted 32 to the right: (290, 335) gives 64
     * and (355, 400) gives 128.
     */
    public void handleActionLeft(float x, float y) {
        if( x > 290 && x < 335 && y < (480-380) && y > (480-450)){
            drawTouchMarker(x, y);
            setAction(64);
        } else if( x > 355 && x < 400 && y < (480-380) && y > (480-450)){
            drawTouchMarker(x, y);
            setAction(128);
        }
    }
    
    public int getDirection() {
        return this.direction;
    }

    /**
     * The direction pad always sits on the opposite side from the fire buttons.
     */
    public void handleDirectionTouch(float x, float y) {
        if( this.getMode() == 0 ){
            handleRightDirection(x,y);
        } else {
            handleLeftDirection(x,y);
        }
    }
    
    /**
     * The left pad covers x below 218, with its centre at (128, 56).
     */
    public void handleLeftDirection(float x, float y) {
        if( x < 218 ){
            drawTouchMarker(x, y);
            // The angle runs from the touch toward the centre. A touch left of the centre gives 0,
            // which maps to 1. A touch right of it gives 180, which maps to 2. Angles exactly on
            // 45, 135, 225 or 315 set no direction.
            double angle = angleDegrees(218-90, 480-424 , x, y );
            if( angle > 225 && angle < 315 )
                setDirection(4);
            if( angle > 135 && angle < 225 )
                setDirection(2);
            if( angle > 45 && angle < 135 )
                setDirection(8);
            if( angle < 45 || angle > 315 )
                setDirection(1);
        }
    }
    
    /**
     * The right pad covers x above 438, with its centre at (528, 56). The angles map to directions
     * the same way as on the left pad.
     */
    public void handleRightDirection(float x, float y) {
        if( x > (640-202) ){
            drawTouchMarker(x, y);
            double angle = angleDegrees(640-202 +90, 480-424 , x, y );
            if( angle > 225 && angle < 315 )
                setDirection(4);
            if( angle > 135 && angle < 225 )
                setDirection(2);
            if( angle > 45 && angle < 135 )
                setDirection(8);
            if( angle < 45 || angle > 315 )
                setDirection(1);
        }
    }
}
