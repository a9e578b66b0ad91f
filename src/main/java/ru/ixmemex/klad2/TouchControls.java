/*
 * Draws an on-screen pad each frame and turns current touches into three codes: direction (1, 2, 4
 * or 8), weapon (16 or 32) and action (64 or 128), each 0 when its zone is untouched. render draws
 * the pad image and labels, clears the codes, then passes every active pointer, unprojected into
 * camera coordinates, to the direction, fire and action handlers, which set codes and draw
 * highlights. mode 0 puts the direction pad on the right and fire on the left; any other value
 * swaps them. Getters should be read after render.
 */
package ru.ixmemex.klad2;

import com.badlogic.gdx.Gdx;
import com.badlogic.gdx.graphics.Color;
import com.badlogic.gdx.graphics.OrthographicCamera;
import com.badlogic.gdx.graphics.Texture;
import com.badlogic.gdx.graphics.g2d.BitmapFont;
import com.badlogic.gdx.graphics.g2d.SpriteBatch;
import com.badlogic.gdx.graphics.glutils.ShapeRenderer;
import com.badlogic.gdx.math.Vector3;
import com.badlogic.gdx.utils.Align;

public class TouchControls {
    private OrthographicCamera camera;
    private SpriteBatch spriteBatch;
    private ShapeRenderer shapeRenderer;
    private final Texture leftControl;
    private final Texture leftFireLeft;
    private final Texture leftFireRight;
    private final Texture rightControl;
    private final Texture rightFireLeft;
    private final Texture rightFireRight;
    
    /**
     * Hold the current frame's touches only; when several pointers hit one zone, the last one
     * handled wins.
     */
    private int direction;
    private int action;
    private int weapon;
    /**
     * -1 after construction, so the direction pad is on the left until setMode(0).
     */
    private int mode;
    private final BitmapFont font;

    public TouchControls(OrthographicCamera camera) {
        this.camera = camera;
        
        spriteBatch  = new SpriteBatch();
        spriteBatch.setProjectionMatrix( this.camera.combined ); //set to visible size of screen
        
        shapeRenderer = new ShapeRenderer();
        shapeRenderer.setProjectionMatrix( this.camera.combined );
        
        leftControl = new Texture("control_left.png");
        leftFireLeft = new Texture("cl_fireleft.png");
        leftFireRight = new Texture("cl_fireright.png");
        
        rightControl = new Texture("control_right.png");
        rightFireLeft = new Texture("cr_fireleft.png");
        rightFireRight = new Texture("cr_fireright.png");
        
        font = GameSettings.createSmallFont();
        
        this.reset();
        this.setMode(-1);
    }
    
    /**
     * Angle in degrees, in [0, 360), of the vector from (x2,y2) to (x1,y1); negative atan2 results
     * get 360 added. The direction handlers pass the pad centre first, so the vector points from
     * the touch to the centre.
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
        shapeRenderer.begin( ShapeRenderer.ShapeType.Line );
        shapeRenderer.setColor( Color.GRAY );
        //draw nice circle under control symbols
        shapeRenderer.circle( x, y , 16f );
        shapeRenderer.end();
    }
    
    public void reset(){
        this.setDirection(0);
        this.setWeapon(0);
        this.setAction(0);
    }
    
    public void handleFireTouch(float x, float y){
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
        spriteBatch.dispose();
        font.dispose();
        shapeRenderer.dispose();
        leftControl.dispose();
        rightControl.dispose();
        leftFireLeft.dispose();
        leftFireRight.dispose();
        rightFireLeft.dispose();
        rightFireRight.dispose();
    }
    
    /**
     * Fire zone for non-zero mode: x above 408 and y below 434, split at x 516 into weapon 16 and
     * 32. The pressed half is drawn in its own pass after render's pass ends, so it sits over the
     * pad image.
     */
    public void handleRightFire(float x, float y){
        if( x > (640-232) && y < (480-46) ){
            //fire button touched
            if( x < (640-124) ){
                //left
                spriteBatch.begin();
                spriteBatch.draw(leftFireLeft, 640-200, 0, leftFireLeft.getWidth()/2, leftFireLeft.getHeight()/2);
                spriteBatch.end();
                this.setWeapon(16);
            } else {
                //right
                spriteBatch.begin();
                spriteBatch.draw(leftFireRight, 640-115, 0, leftFireRight.getWidth()/2, leftFireRight.getHeight()/2);
                spriteBatch.end();
                this.setWeapon(32);
            }
            drawTouchMarker(x, y);
        }
    }
    
    public void render(){
        spriteBatch.begin();
        
        if( this.getMode()==0 ){
            spriteBatch.draw(rightControl, 0, 0, leftControl.getWidth()/2, leftControl.getHeight()/2);
            
            font.setColor( Color.BLACK );
            // PAUSE ends at x 333 (right-aligned in a 333-wide box from 0) and MENU starts at 353,
            // over the two zones handleActionLeft tests.
            font.draw(spriteBatch, GameSettings.getLocalizedText(GameSettings.loadLocalisation(), GameSettings.PAUSE), 0, 47, 333, Align.right, false);
            font.draw(spriteBatch, GameSettings.getLocalizedText(GameSettings.loadLocalisation(), GameSettings.MENU), 353, 47, 656, Align.left, false);
        } else {
            spriteBatch.draw(leftControl, 0, 0, leftControl.getWidth()/2, leftControl.getHeight()/2);
            font.setColor( Color.BLACK );
            font.draw(spriteBatch, GameSettings.getLocalizedText(GameSettings.loadLocalisation(), GameSettings.PAUSE), 0, 47, 303, Align.right, false);
            font.draw(spriteBatch, GameSettings.getLocalizedText(GameSettings.loadLocalisation(), GameSettings.MENU), 323, 47, 656, Align.left, false);
        }
        spriteBatch.end();
        
        // Clearing after drawing but before polling means a lifted finger reads as 0 this frame;
        // nothing carries over.
        this.reset();
        
        //multitouch support
        for(int i = 0; i < 20; i++) {
            if (Gdx.input.isTouched(i)) {
                Vector3 touch = new Vector3();
                touch.set(Gdx.input.getX(i),
                        Gdx.input.getY(i), 0);
                // unproject turns y-down screen coordinates into the camera's y-up coordinates
                // that every zone test uses.
                camera.unproject(touch);
                this.handleDirectionTouch(touch.x, touch.y);
                this.handleFireTouch(touch.x, touch.y);
                this.handleActionTouch(touch.x, touch.y);
            }
        }
    }
    
    /**
     * Fire zone for mode 0: x below 248 and y below 434, split at x 140 into weapon 16 and 32.
     */
    public void handleLeftFire(float x, float y){
        if( x < 248 && y < (480-46) ){
            //fire button touched
            if( x < 140 ){
                //left
                spriteBatch.begin();
                spriteBatch.draw(rightFireLeft, 61, 0, rightFireLeft.getWidth()/2, rightFireLeft.getHeight()/2);
                spriteBatch.end();
                this.setWeapon(16);
            } else {
                //right
                spriteBatch.begin();
                spriteBatch.draw(rightFireRight, 146+0.5f, 0, rightFireRight.getWidth()/2, rightFireRight.getHeight()/2);
                spriteBatch.end();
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
     * Two 45-pixel buttons with y between 30 and 100: x 258..303 sets action 64, x 323..368 sets
     * 128. Bounds are exclusive, so edges and the gap set nothing.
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
     * Same buttons as handleActionRight shifted 32 right, used in mode 0.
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

    public void handleDirectionTouch(float x, float y) {
        if( this.getMode() == 0 ){
            handleRightDirection(x,y);
        } else {
            handleLeftDirection(x,y);
        }
    }
    
    /**
     * Any touch left of x 218, at any height, steers by its angle to the centre (128, 56): right
     * of centre gives 2, left 1, above 4, below 8. Example: (160, 56) gives atan2(0, -32) = 180
     * degrees, so 2. Exactly 45, 135, 225 or 315 sets nothing.
     */
    public void handleLeftDirection(float x, float y) {
        if( x < 218 ){
            drawTouchMarker(x, y);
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
     * Mirror of handleLeftDirection for mode 0: touches right of x 438, measured against the
     * centre (528, 56), with the same ranges and codes.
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
