/*
 * Runs the player's movement. move turns held touch input into acceleration. update advances
 * physics in fixed ticks and resolves collisions against objects near the player. It keeps ground,
 * wall-contact and jump state between ticks. Touch input arrives through handleInputEvent, which
 * keeps two structures: keyStack holds momentary presses in order, and the last entry is the
 * active direction; keymap holds each target's on/off state, where targets containing " -t"
 * toggle. loadGuiElements must be called before handleInputEvent, and move or the three-argument
 * constructor must supply the player and objects before update. Velocity vectors use x as
 * horizontal speed, y as a perpendicular strafe component and z as vertical speed.
 */
package com.zenbenia.jump.Game;

import com.badlogic.gdx.Gdx;
import com.badlogic.gdx.math.Rectangle;
import com.badlogic.gdx.math.Vector2;
import com.badlogic.gdx.math.Vector3;
import com.zenbenia.jump.Context;
import com.zenbenia.jump.Game.Objects.Object;
import com.zenbenia.jump.Game.Objects.Platform;
import com.zenbenia.jump.Game.Objects.Player;
import com.zenbenia.jump.Game.Objects.ResetBox;
import com.zenbenia.jump.Game.Objects.uiElement;

import java.util.ArrayList;
import java.util.HashMap;

public class PhysicsManager {

    private Player player;
    private ArrayList<Object> objects;
    private ArrayList<uiElement> gui;
    /**
     * Momentary touches in press order; move and update only look at the last one.
     */
    private ArrayList<Touch> keyStack;
    /**
     * Pressed state per target; toggle targets keep their value until touched again.
     */
    private HashMap<String, Boolean> keymap;
    /**
     * Every target touched so far, without duplicates; used to iterate keymap.
     */
    private ArrayList<String> keyTargets;
    private ArrayList<Object> renderable;
    /**
     * Reused list returned by getIntersections; its contents are replaced on every call.
     */
    private ArrayList<Intersect> intersections = new ArrayList<>(0);
    /**
     * Scratch hit passed to collide, and afterwards the nearest resolved hit, which update later
     * reads for jump velocity.
     */
    private Intersect intersection = new Intersect();
    private Vector3 newVel = new Vector3(), newAccel = new Vector3();
    private float gravity = -10;
    private float deltaTime = 0;
    private float gameTickTime = 0;
    /**
     * Ticks per second; update steps only once accumulated frame time reaches 1 / tickRate.
     */
    private float tickRate;
    /**
     * right and left record contact with an object side tagged "r" or "l"; they block velocity
     * back into that wall until a probe no longer finds a platform.
     */
    private boolean ground, right, left, jumping = false;
    /**
     * Changed to a Platform's own jumpVel when jumping from one, and that value then stays for
     * later jumps and for move's setJumpVel.
     */
    private float jumpVel = 50f;
    private Vector3 locVel, locAccel;
    private Player tmp;
    private float velLen;
    private float groundSpeed = 20f, airAccelMult;
    /**
     * Factor applied to tick time for vertical acceleration, collision look-ahead and the final
     * position step.
     */
    private float unitTransform = 10;
    /**
     * Ground friction snaps horizontal speed to zero once velLen falls below this.
     */
    private float moveClamp = 3;

    /**
     * Leaves player and objects null, so move must be called before update or getIntersections.
     */
    public PhysicsManager(Context c){
        tickRate = c.tickrate;
        airAccelMult = c.airAccelMult;
        player = null;
        objects = null;
        keymap = new HashMap<>(0);
        keyTargets = new ArrayList<>(0);
        keyStack = new ArrayList<>();
    }

    public PhysicsManager(Player pl, ArrayList<Object> ob, Context c){
        tickRate = c.tickrate;
        airAccelMult = c.airAccelMult;
        objects = ob;
        player = pl;
        pl.setGroundSpeed(groundSpeed);
        keymap = new HashMap<>(0);
        keyTargets = new ArrayList<>(0);
        keyStack = new ArrayList<>();
    }

    /**
     * Steering: holding right accelerates along +x while the strafe component is within
     * ±groundSpeed and x velocity is not negative. Otherwise it accelerates perpendicular to the
     * velocity, e.g. velocity (3, 4) with velLen 5 gives (0.8, -0.6), the velocity turned
     * clockwise. Left mirrors this with the opposite turn. The velLen check avoids dividing by
     * zero. With no direction held, horizontal acceleration is cleared and z is kept.
     */
    public void move(Player pl, ArrayList<Object> obj){

        pl.setJumpVel(jumpVel);
        pl.setGroundSpeed(groundSpeed);

        ground = pl.getGround();

        player = pl;
        objects = obj;

        velLen = player.getVelLen();
        locVel = player.getVelocity();
        locAccel = player.getAccel();

        if(keyStack.size() > 0 && keyStack.get(keyStack.size()-1).target.equals("right")){
            if(locVel.y <= groundSpeed && locVel.y >= -groundSpeed && locVel.x >= 0) {
                player.setAccel(new Vector3(1, 0, locAccel.z));
            }else if(velLen != 0){
                player.setAccel(new Vector3(locVel.y/velLen, -locVel.x/velLen, locAccel.z));
                // Adds the frame time in milliseconds, e.g. 0.016 s becomes 16.
                player.addStrafeTick((long) (Gdx.graphics.getDeltaTime()*1000));
            }
        }else if(keyStack.size() > 0 && keyStack.get(keyStack.size()-1).target.equals("left")){
            if(locVel.y <= groundSpeed && locVel.y >= -groundSpeed && locVel.x <= 0) {
                player.setAccel(new Vector3(-1, 0, locAccel.z));
            }else if(velLen != 0){
                player.setAccel(new Vector3(-locVel.y/velLen, locVel.x/velLen, locAccel.z));
                player.addStrafeTick((long) (Gdx.graphics.getDeltaTime()*1000));
            }
        }else {
            player.setAccel(new Vector3(0, 0, locAccel.z));
        }
    }

    /**
     * Culls to objects near the player and asks each collidable one whether moving with this
     * multiplier hits it. The renderable field set here is also what platformContains and update's
     * ground probe read, so those see the set from the most recent call.
     */
    public ArrayList<Intersect> getIntersections(Player pl, float moveMult){
        intersections.clear();

        renderable = getRenderable(pl, objects, 1980);

        for(Object thing: renderable){


            if(thing.collidable){

               // collide writes into the shared intersection, and the hit object is attached after
               // it. Each hit is stored as a copy, so the list keeps one entry per object.
               if(thing.collide(pl, moveMult, intersection)){
                   intersection.o = thing;
                   intersections.add(intersection.cpy());
               }
            }
        }
        return intersections;
    }

    /**
     * True only if a solid, collidable platform from the last culled set contains the point.
     */
    private boolean platformContains(Vector2 pos){
        for(Object thing: renderable){
            if(thing.collidable && thing.getType() == Object.TYPE.PLATFORM){
                if(thing.solid) {
                    if (thing.getBoundBox().contains(pos)) {
                        return true;
                    }
                }
            }
        }
        return false;
    }

    /**
     * Fixed-step update. Frame times add up until they reach 1 / tickRate, and then the whole sum
     * becomes this tick's length, e.g. tickRate 60 and two 0.01 s frames give one 0.02 s tick. It
     * returns 0 on every path.
     */
    public int update(){


        deltaTime += Gdx.graphics.getDeltaTime();

        if(deltaTime>=1/tickRate){
            gameTickTime = deltaTime;
            deltaTime = 0;


                // airAccelMult scales only the horizontal parts; vertical acceleration stays as
                // is.
                locAccel = new Vector3(player.getAccel().x * airAccelMult, player.getAccel().y * airAccelMult, player.getAccel().z);
                locVel = new Vector3(player.getVelocity());


                // Horizontal acceleration is added only while its dot product with the velocity is
                // below groundSpeed × airAccelMult. E.g. with both at 20 and 1, velocity (25, 0)
                // and acceleration (1, 0) give 25, so there is no gain, while a perpendicular
                // acceleration gives 0 and always applies. Horizontal gain is per tick, but
                // vertical gain is scaled by tick time.
                if(locAccel.x*locVel.x +locAccel.y*locVel.y < groundSpeed * airAccelMult){
                    locVel.x = locVel.x + locAccel.x;
                    locVel.y = locVel.y + locAccel.y;
                    locVel.z = locVel.z + locAccel.z * gameTickTime * unitTransform;

                }else {
                    locVel.z = locVel.z + locAccel.z * gameTickTime * unitTransform;

                }



            //GROUND FRICTION
            if(locVel.x > 0 && !(keyStack.size() > 0 && keyStack.get(keyStack.size()-1).target.equals("right")) && ground && !jumping){

                // Ground friction removes 10% of horizontal speed per tick unless that direction
                // is held or a jump is toggled on; velLen comes from the last move call.
                locVel.x =locVel.x - locVel.x / 10;
                locVel.y = locVel.y - locVel.y / 10;

                if(velLen < moveClamp){
                    locVel.x = 0;
                    locVel.y = 0;
                }



            }if(locVel.x < 0  && !(keyStack.size() > 0 && keyStack.get(keyStack.size()-1).target.equals("left")) && ground && !jumping){

                locVel.x = locVel.x - locVel.x / 10;
                locVel.y = locVel.y - locVel.y / 10;

                if(velLen < moveClamp){
                    locVel.x = 0;
                    locVel.y = 0;
                }
            }if (keymap.containsKey("jump -t")) {
                // jumping follows the "jump -t" toggle once it has been touched.
                jumping = keymap.get("jump -t");
            }

            // Extra 10% damping whenever |x| exceeds ground speed on the ground.
            if((Math.sqrt(locVel.x*locVel.x)) > groundSpeed && (ground) && (!jumping)){
                locVel.x -= locVel.x / 10;
                locVel.y -= locVel.y / 10;

            }

            // Airborne players get gravity. Grounded players lose vertical motion, and a point 2
            // units below the bottom centre of their box is tested against solid objects; if
            // nothing contains it, the player becomes airborne and gravity resumes.
            if (!player.getGround()){
                locAccel.z = gravity;


            } else if (player.getGround()){

                locVel.z = 0;
                locAccel.z = 0;
                Vector2 point = new Vector2(player.getBoundBox().x + player.getBoundBox().getWidth()/2,  player.getBoundBox().y - 2);
                ground = false;

                for(Object thing: renderable){
                    if(thing.getBoundBox().contains(point) && thing.solid){
                        ground = true;
                    }
                }

                if(!ground) {
                    player.setGround(ground);
                    locAccel.set(0, 0, gravity);
                }

            }

            player.setVelocity(locVel);
            player.setAccel(locAccel);

            // Wall contact cancels horizontal velocity pointing back into that wall.
            if(right && player.getVelocity().x < 0){
                player.setVelocity(new Vector3(0, player.getVelocity().y, player.getVelocity().z));
            }
            if(left && player.getVelocity().x > 0){
                player.setVelocity(new Vector3(0, player.getVelocity().y, player.getVelocity().z));

            }

            intersections.clear();
            // Repeats until the tick's look-ahead finds no hits. Each pass resolves the nearest
            // hit, and a ResetBox hit ends the tick at once.
            while(getIntersections(player, gameTickTime*unitTransform).size() > 0){


                newVel = player.getVelocity().cpy();
                newAccel = player.getAccel().cpy();

                if (intersections.size() > 0) {

                    //find nearest
                    float min = Float.MAX_VALUE;
                    for (Intersect i: intersections) {

                        // Compares squared distances to the player's position, so no square root
                        // is needed; on a tie the first hit is kept.
                        if (i.cpy().sub(player.getPosition()).len2() < min) {
                            intersection.set(i);
                            min = i.cpy().sub(player.getPosition()).len2();
                        }
                    }


                    // Teleports to the box's reset point and optionally zeroes motion, skipping
                    // the rest of the tick, including applyVel.
                    if(intersection.o instanceof ResetBox){

                        player.setPosition(((ResetBox) intersection.o).getResetPoint().cpy());
                        if(((ResetBox) intersection.o).getRemoveSpeed()) {
                            player.setVelocity(new Vector3(0,0,0));
                            player.setAccel(new Vector3(0,0,0));
                        }
                        return 0;
                    }

                    // The checks run in the order t, r, l, b, so a wall string holding several
                    // letters resolves by the first match.
                    if (intersection.wall.contains("t")) {
                        player.setGround(true);
                        ground = true;
                        // Moves the target 1 unit off the top face.
                        intersection.add(0, 1);
                        // Velocity is temporarily set to the offset from the player to the
                        // adjusted contact point, with the screen-y difference in z, for the
                        // recheck below that uses a multiplier of 1.
                        player.setVelocity(new Vector3(intersection.x - player.getPosition().x, 0, intersection.y - player.getPosition().y));
                        // What remains once the player is snapped: landing drops vertical speed
                        // and acceleration but keeps horizontal speed.
                        newVel.set(newVel.x, newVel.y, 0);
                        newAccel.set(newAccel.x, newAccel.y, 0);

                    }else if (intersection.wall.contains("r")) {
                        right = true;
                        left = false;

                        intersection.add(1, 0);
                        player.setVelocity(new Vector3(intersection.x - player.getPosition().x, 0, intersection.y - player.getPosition().y));
                        newVel.set(0, newVel.y, newVel.z);



                    }else if (intersection.wall.contains("l")) {
                        left = true;
                        right = false;
                        intersection.add(-1, 0);
                        player.setVelocity(new Vector3(intersection.x - player.getPosition().x, 0, intersection.y - player.getPosition().y));
                        newVel.set(0, newVel.y, newVel.z);


                    }else if (intersection.wall.contains("b")) {
                        intersection.add(0, -1);
                        player.setVelocity(new Vector3(intersection.x - player.getPosition().x, 0, intersection.y - player.getPosition().y));
                        newVel.set(newVel.x, newVel.y, 0);
                    }




                    intersections.clear();
                    getIntersections(player, 1);
                    // Position and velocity are committed only if the recheck finds no hit;
                    // otherwise the loop runs again with the temporary velocity. With no wall
                    // contact, a grounded player snaps only x and an airborne one snaps both; with
                    // wall contact only y snaps.
                    if(intersections.size() == 0) {
                        if (!right && !left) {
                            if (ground) {
                                player.setPosition(new Vector2(intersection.x, player.getPosition().y));
                            } else {
                                player.setPosition(new Vector2(intersection.x, intersection.y));
                            }
                        } else {
                            player.setPosition(new Vector2(player.getPosition().x, intersection.y));
                        }

                        player.setVelocity(newVel);
                        player.setAccel(newAccel);
                    }

                }
            }


            // Re-tests wall contact at the bottom and top edges on a vertical line just off the
            // box centre; contact is kept if a solid platform contains either point.
            if (right){

                Vector2 point1 = new Vector2(player.getBoundBox().x + player.getBoundBox().getWidth()/2 - 2,  player.getBoundBox().y);
                Vector2 point2 = new Vector2(player.getBoundBox().x + player.getBoundBox().getWidth()/2 - 2,  player.getBoundBox().y + player.getBoundBox().getHeight() );
                right = false;


                if(platformContains(point1)){
                    right = true;
                }if(platformContains(point2)){
                    right = true;
                }

            }

            if (left){

                Vector2 point1 = new Vector2(player.getBoundBox().x + player.getBoundBox().getWidth()/2 + 1,  player.getBoundBox().y);
                Vector2 point2 = new Vector2(player.getBoundBox().x + player.getBoundBox().getWidth()/2 + 1,  player.getBoundBox().y + player.getBoundBox().getHeight() );
                left = false;

                if(platformContains(point1)){
                    left = true;
                }

                if(platformContains(point2)){
                    left = true;
                }

            }

            // Jumps when grounded with jump toggled on; when the last resolved hit is a Platform,
            // its jumpVel replaces the field's value.
            if (ground && jumping && intersection.o != null) {
                if (intersection.o instanceof Platform) {
                    jumpVel = ((Object) intersection.o).jumpVel;
                }

                jump(jumpVel);
            }

            // Moves the player by its velocity scaled by tick time × unitTransform.
            player.applyVel(unitTransform * gameTickTime);
            return 0;
            }
        return 0;
    }

    public boolean isJumping() {
        return jumping;
    }

    public void loadGuiElements(ArrayList<uiElement> guiElements) {
        gui = guiElements;
    }

    /**
     * Drops all held touches and releases momentary targets; toggle targets keep their state.
     */
    public void clearKeyMap() {
        Gdx.app.log("INFO", "Clearing keymap!");
        keyStack.clear();

        if (keyTargets.size() > 0) {
            for(String key: keyTargets) {
                if(key.indexOf(" -t") < 0)
                    keymap.put(key, false);
            }
        }
    }

    /**
     * Adds 1.2 × jmpVel to vertical speed, e.g. 50 gives +60, and clears the grounded flag.
     */
    public void jump(float jmpVel){

        player.setVelocity(new Vector3(player.getVelocity().x,player.getVelocity().y, player.getVelocity().z + 1.2f * jmpVel));
        player.setGround(false);
        player.jump();

    }

    /**
     * Held touches come first, then momentary keymap targets that are on, so a held target can
     * appear twice.
     */
    public ArrayList<String> getPressed() {

        ArrayList<String> list = new ArrayList<String>();

        for (Touch i: keyStack) {
            list.add(i.target);
        }


        for (String i: keyTargets) {
            if (keymap.containsKey(i)){
                if (keymap.get(i)){
                    list.add(i);
                }
            }
        }

        return list;
    }

    /**
     * args holds x, y measured from the top (flipped here against screen height) and the pointer
     * id. Events are ignored while gui is empty. On TouchDown, every touch box under the point
     * registers its target: momentary targets are pushed with their pointer, and toggles flip or
     * start as on. A "reset" box resets the player and stops the scan. On TouchUp, the pointer's
     * held touches are removed and momentary targets under the point are released.
     */
    public void handleInputEvent(String type, float[] args){
        if(gui.size() > 0){
            if(type.equals("TouchDown")) {
                for (uiElement elem : gui) {

                    if (elem.getType() == Object.TYPE.TOUCHBOX && elem.contains(new Vector2(args[0], Gdx.graphics.getHeight()-args[1]))) {
                        String target = elem.getTarget();
                        int pID = (int)args[2];

                        if (keyTargets.indexOf(target) < 0) {
                            keyTargets.add(target);
                        }

                        boolean isToggle = target.contains(" -t");

                        if (!isToggle) {
                            keyStack.add(new Touch(target, pID));
                            keymap.put(target, true);
                        } else if (isToggle && keymap.containsKey(target)){
                            keymap.put(target, !keymap.get(target));
                        } else if (isToggle && !keymap.containsKey(target)){
                            keymap.put(target, true);
                        }
                    }
                    if (elem.getType() == Object.TYPE.TOUCHBOX && elem.contains(new Vector2(args[0], Gdx.graphics.getHeight()-args[1]))) {
                        if(elem.getTarget().equals("reset")) {
                            resetPlayer();
                            Gdx.app.debug("LOG", "///////////////////////////////RESET PLAYER////////////////");
                            break;
                        }
                    }
                }
            }else if(type.equals("TouchUp")) {
                for (int i = 0; i < keyStack.size(); i++) {
                    if (keyStack.get(i).pointerID == (int)args[2]) {
                        keyStack.remove(i);
                    }
                }
                for (uiElement elem : gui) {
                    if(elem.getType() == Object.TYPE.TOUCHBOX && elem.contains(new Vector2(args[0], Gdx.graphics.getHeight()-args[1]))) {
                        if (keymap.containsKey(elem.getTarget()) && (keymap.get(elem.getTarget()))) {
                            if(!elem.getTarget().contains("-t")) {
                                keymap.put(elem.getTarget(), false);
                            }
                        }
                    }
                }
            }
        }
    }

    /**
     * Puts the player at the origin with no velocity or acceleration; ground and wall flags are
     * left as they are.
     */
    public void resetPlayer(){
        player.setPosition(new Vector2(0,0));
        player.setVelocity(new Vector3(0,0,0));
        player.setAccel(new Vector3());
    }

    /**
     * Culling rectangle centred on the player, maxScreenSize wide and maxScreenSize × (width /
     * height) high, e.g. 1920×1080 gives about 1980 × 3520. UI objects are left out. It also
     * replaces the player field with pl.
     */
    public ArrayList<Object> getRenderable(Player pl, ArrayList<Object> obj, int maxScreenSize){

        float width = Gdx.graphics.getWidth();
        float height = Gdx.graphics.getHeight();
        float ratio = width / height;

        width = maxScreenSize;
        height = maxScreenSize*ratio;

        player = pl;
        Vector2 pos = player.getPosition();
        Rectangle windowRect = new Rectangle(pos.x - width/2, pos.y - height/2,  width,  height );
        ArrayList<Object> renderable = new ArrayList<>(0);
        for(Object thing: obj){
            if(!thing.isUi() && thing.getBoundBox().overlaps(windowRect)) {
                renderable.add(thing);
            }
        }
        return renderable;
    }
    public float getGameTickTime() {
        return gameTickTime;
    }

    public float getGroundSpeed() {
        return groundSpeed;
    }
    public boolean ground(){ return ground;}
}
