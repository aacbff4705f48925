/*
 * Keeps the whole in-game state in static fields and runs a play session through them. onLoad
 * builds the map, object, path and hero managers for a new game or an area change, onRun advances
 * one frame, drawGameScreen paints it, and the key and pointer handlers change the mode flags and
 * move the selector. The mode flags decide which branch each input takes and, through isFreezed,
 * whether the world moves. The selector lives in play-area screen pixels with a sub-pixel
 * remainder: moveSelector pushes it, and adjustCamera then scrolls the camera so the selector
 * drifts back to the centre.
 */
package com.hg.cyberlords.game;

import android.view.View;

import com.hg.cyberlords.HG;
import com.hg.cyberlords.R;
import com.hg.cyberlords.conf.Config;
import com.hg.cyberlords.sound.Sound;
import com.hg.cyberlords.util.Device;
import com.hg.cyberlords.util.Gfx;
import com.hg.cyberlords.util.KeyHandler;
import com.hg.cyberlords.util.Language;
import com.hg.framework.manager.DialogRequestType;
import com.hg.j2me.J2MEActivity;
import com.hg.j2me.lcdui.Graphics;
import com.hg.j2me.lcdui.Image;

/**
 * Every member is static, so the loader, the per-frame code, the drawing code and all input
 * handlers share one set of fields; a value written by one, such as selectorOption from
 * updateCursorSelection, is what the next one reads.
 */
public final class Game
{
    public static final int FREEZE_COLOR_MAX = 64;

    public static HUD hud;
    public static QuickMenu qmenu;
    public static Achievements ach;

    /**
     * onLoad replaces the map and object managers on a new game and again on every area change, so
     * these references change; the area-change step also repoints hcr.gom to the new object
     * manager so the roster works on the current area.
     */
    public static BasicMap bm;
    public static BackgroundMap bgm;
    public static GameObjectManager gom;
    // used for pathfinding
    public static NodeManager nm;
    // event that is run when the countdown reaches zero
    public static EventQueue countdownEvent;

    public static WayPointManager wpm;
    public static HeroCharacterRoster hcr;
    public static INCDirector ed;
    public static PlaceableHelperManager phm;
    public static ProjectileManager pm;
    public static GameTriggerManager gtm;

    public static AreaTriggerManager atm;
    public static TradingManager tm;
    public static QuestManager qm;
    public static CameraDrive cd;
    public static MessageManager mm;
    public static KillCountManager kcm;
    public static DialogManager dm;
    public static WorldStatusManager wsm;
    public static HeroOptions ho;

    /**
     * difficulty and difficultyStep start at 1000 and 1 and are only replaced together in
     * setDifficulty, which reads the value from GameDesignConst.DIFFICULTY_TABLE at the given
     * step.
     */
    public static int difficulty = 1000;
    public static int difficultyStep = 1;
    public static int numberOfPlayers = 4;

    // screen width of the HUD
    public static int hudWidth;
    /**
     * Set when a new game is built: half of the canvas width less hudWidth, and half of the canvas
     * height. adjustCamera pulls the selector toward this point and keeps it inside twice these
     * values, so they also fix the play-area size.
     */
    public static int centerX;
    public static int centerY;
    // screen position of the selector
    public static int selectorX;
    public static int selectorY;
    /**
     * Fractional selector movement in thousandths of a pixel; moveSelector moves whole pixels out
     * of it and keeps the remainder, whose sign follows the direction of movement.
     */
    public static int selectorSubX;
    public static int selectorSubY;
    /**
     * Thousandths of a pixel per key-driven move, kept between selectorSpeedMin and
     * selectorSpeedMax by updateSelectorSpeed, so at scale 2 one press moves 2.5 to 6 pixels.
     */
    public static int selectorSpeed;
    /**
     * The action the fire key would take at the selector, written by updateCursorSelection and
     * read by actionKeyPress, whose cases read it as 0 walk, 1 not walkable, 2 and 10 use an
     * object, 3, 5 and 6 act on an enemy or helper, 4 a hero, 7 a place position, 8 a helper and 9
     * an enemy.
     */
    public static int selectorOption;
    /**
     * Passed to each updateSelectorOption call; outside target selection it is switched off when
     * the field option is 2, or when the hero and enemy checks have moved the option away from 1,
     * before the helper check runs.
     */
    public static boolean selectorOptionWideRange;
    // X position of the camera = correction value for game objects position
    public static int cameraX;
    // Y position of the camera = correction value for game objects position
    public static int cameraY;
    public static int cameraSubX, cameraSubY;
    // camera target the screen moves towards (not instant)
    public static int gotoCameraX, gotoCameraY;
    public static int gotoCameraSubX, gotoCameraSubY;
    /**
     * Camera limits in map pixels from setCameraBorders; each branch of adjustCamera that moves
     * the camera checks them, and its closing clamps enforce them again.
     */
    public static int camMinX, camMinY, camMaxX, camMaxY;
    // position the group is moved to when entering another area
    public static int changeX, changeY;

    // boolean values whether the game is busy / in another mode
    public static boolean cursorIngameMode;
    public static boolean cursorTargetSelectMode;
    public static boolean characterInventoryMode;
    public static boolean optionMode;
    public static boolean dialogMode;
    public static boolean partyRestMode;
    public static boolean messageOptionSelectMode;
    public static boolean cameraDriveMode;
    // whether the selector was moved in the current run step
    public static boolean selectorSpeedIncreased;

    /**
     * While countdownRunning is set and the world is not frozen, onRun subtracts the frame delay
     * from countdownTimer (milliseconds) and runs countdownEvent once when it reaches zero or
     * below; drawGameScreen shows the remaining whole seconds.
     */
    public static boolean countdownRunning;
    public static int countdownTimer;
    public static GameObject cursorTargetCreation;
    /**
     * Passed as the kind to the hero and enemy selector checks in target-select mode; -1 makes
     * updateCursorSelection fall back to the map field's option, and 2 adds the helper and
     * usable-object checks.
     */
    public static int cursorTargetKind;
    /**
     * When set, drawGameScreen outlines every path node near the screen and draws its edges in
     * green.
     */
    public static boolean showNodes;
    public static boolean disableScrolling = true;
    public static boolean setStart = true;
    /**
     * Toggled by keys 7 and 12; it counts toward isFreezed, so the world stops, and onRun darkens
     * the screen toward a freeze value of 96 while it is set.
     */
    public static boolean sleepMode;
    /**
     * Set whenever sleep is switched on and cleared by onRun only when the darkening has faded
     * back to 0, so the blue sleep tint keeps drawing during the fade-out after sleep ends.
     */
    public static boolean sleepModeShow;
    /**
     * onEnter clears this so the next onRun updates the sound group for the current area exactly
     * once.
     */
    public static boolean musicChangeHandled;
    /**
     * Both queued IDs act only above zero: onRun starts the queued dialog or, if there is none,
     * runs the first GameDesignEvents.events entry whose first value matches the event ID, and
     * then sets the field to 0.
     */
    public static int queuedDialogID;
    public static int queuedEventID;

    // area which is currently loaded
    public static int area;
    // ID of the area which was last hovered over on the map in the Quick Menu
    public static int lastHooveredArea = -1;
    /**
     * gameTime / 5000 at the last area change and 0 after a new game; for example 123456 ms of
     * play gives 24.
     */
    public static int areaEnterTimeSeed;
    public static boolean showAllertAmmoGone = false;

    /**
     * Sub-pixel units per pixel for the selector: 1000 units of selectorSubX move selectorX by one
     * pixel.
     */
    public static final int selectorSubScaling = 1000;
    // minimum selector speed
    public static final int selectorSpeedMin = 2500;
    // maximum selector speed
    public static final int selectorSpeedMax = 6000;
    /**
     * Sizes written for scale 2 are multiplied by scale / standard_scale, so at scale 2 they stay
     * as written and at scale 4 they double.
     */
    public static final int standard_scale = 2;

    public static boolean requestedApplicationLoadResources;
    public static int requestedSavegame;
    public static int requestedLoadingState;
    public static int requestedLoadingCommand, requestedLoadingParameter;
    public static int requestedGameEnd;

    public static int scaleSavegame1 = Config.SCALE;
    public static int scale = Config.SCALE;
    /**
     * On-screen size of a map tile in pixels: 16 at scale 2 and 32 at scale 4; map-to-screen
     * positions, camera limits and wall heights are all multiples of it.
     */
    public static int realTilesize = scale * 16 / standard_scale;
    // tile size for objects on the map (always the same size)
    public static int normalizedTilesize = 32;
    // minimum distance of the selector to the screen border
    public static int cursorSpacer = 1;
    // darkening of the screen while sleeping / resting
    public static int freezeColorValue = 0;
    /**
     * When true, drawGameScreen draws the floor from the DrawFunctions buffer and skips its own
     * tile loop together with the ground-object and bottom-layer passes, which exist only in the
     * unbuffered path.
     */
    public static boolean useBackgroundBuffer = false;
    // time in ms until the next key press is accepted
    public static int justKeypressed = 0;

    public static int inventoryFlickMoveCounter;
    public static int inventoryFlickMoveDirection;
    /**
     * moveByJoystick sets joystickUsed each time it moves the selector; onRun then raises
     * joystickUseCounter by half the frame delay up to 1000 and clears the flag, or halves the
     * counter on frames without joystick use, so steady tilting speeds the selector up and a pause
     * lets it fall off quickly.
     */
    public static boolean joystickUsed;
    public static int joystickUseCounter;
    /**
     * A flick gives ingameFlickMoveCounter frames of camera drift; adjustCamera adds the direction
     * to the camera target each frame and shrinks the direction.
     */
    public static int ingameFlickMoveCounter = 0;
    public static int ingameFlickMoveDirectionX;
    public static int ingameFlickMoveDirectionY;

    // game timer - pause-free play time (!= system time)
    public static int gameTime;

    // step of the pointer gesture that unpauses the game
    private static int pausePointerCheatStep = 0;


    public static final Image[] createImagePermutations(int source, Image tileSet) {
        return null;
    }

    /**
     * Expects attacker and target to be valid indexes of filled hero slots; actionKeyPress calls
     * it in target-select mode with the last single-selected hero and the hero under the selector.
     * A negative result from moveSelectedHeroes means no hero was moved, reported by a 100 ms
     * vibration.
     */
    public static void actionKeyHeal(int attacker, int target) {
        // Sets COMMAND_HEAL with the target as both command and attack target. Then moves the
        // selected heroes to the target's position and leaves target selection.
        hcr.activeHeroes[attacker].command = MovingGameObject.COMMAND_HEAL;
        hcr.activeHeroes[attacker].commandTarget = hcr.activeHeroes[target];
        hcr.activeHeroes[attacker].primaryAttackTarget = hcr.activeHeroes[target];
        int x = hcr.activeHeroes[target].x;
        int y = hcr.activeHeroes[target].y;
        cursorTargetSelectMode = false;
        cursorIngameMode = true;
        if (hcr.moveSelectedHeroes(x, y, nm, 0) < 0)
            Device.vibrate(100);
    }

    /**
     * Runs once per frame. The world part runs only in state 0 and not while
     * SaveGameManager.doSaving is 1 to 3, so a save in progress holds the game still; the joystick
     * counter at the end updates in every state.
     */
    public static void onRun() {
        if (HG.getState() == 0 && (SaveGameManager.doSaving < 1 || SaveGameManager.doSaving > 3)) {
            // The camera and selector speed are left alone while the quick menu is open;
            // updateSelectorSpeed receives whether moveSelector ran since the last frame and then
            // clears that flag.
            if (!qmenu.activated) {
                adjustCamera();
                updateSelectorSpeed(selectorSpeedIncreased);
            }
            // The hero option menu outlives optionMode: once optionMode is cleared, for example by
            // the back key, its open menus are closed, and ho is dropped only when updateOptions
            // reports it has finished.
            if (ho != null) {
                if (!optionMode) {
                    ho.closeAllMenus();
                }
                if (!ho.updateOptions()) {
                    optionMode = false;
                    ho = null;
                }
            }
            if (characterInventoryMode) {
                hcr.cScreen.run();
            }
            if (dialogMode) {
                hcr.dScreen.run();
            }

            // loading an area also means a change in music
            if (!musicChangeHandled) {
                GameDesignSound.updateSoundGroup(area);
                musicChangeHandled = true;
            }

            // Triggers, messages, the quick menu and achievements run even while the world is
            // frozen, so hints and message boxes keep working inside menus and during sleep.
            gtm.run();
            mm.run();
            qmenu.run();
            ach.run();
            // cd.run returns true when the drive has finished; the camera target saved in cd.oldX
            // and cd.oldY is then restored, so adjustCamera glides the view back.
            if (cameraDriveMode && cd != null) {
                // set back original camera target
                if (cd.run()) {
                    gotoCameraX = cd.oldX;
                    gotoCameraY = cd.oldY;
                    cd = null;
                    cameraDriveMode = false;
                }
            }

            // The darkening changes by a fifth of the frame delay per frame; with a 50 ms delay
            // that is 10 per frame, so sleep reaches its cap of 96 in 10 frames. Once sleep is off
            // and no rest runs it fades back down, and sleepModeShow is cleared when it reaches 0.
            if (!sleepMode) {
                if (freezeColorValue > 0 && !partyRestMode) {
                    freezeColorValue -= HG.CURRENT_DELAY / 5;
                    if (freezeColorValue <= 0) {
                        freezeColorValue = 0;
                        if (partyRestMode) {
                            partyRestMode = false;
                        }
                        if (sleepModeShow) {
                            sleepModeShow = false;
                        }
                    }
                }
            } else if (!partyRestMode) {
                if (freezeColorValue < 96) {
                    freezeColorValue += HG.CURRENT_DELAY / 5;
                    if (freezeColorValue > 96) {
                        freezeColorValue = 96;
                    }
                }
            }

            // The world moves only when no freezing mode, rest or quick menu is active. A queued
            // dialog wins over a queued event, so the event waits at least one more frame when
            // both are pending.
            if (!isFreezed() && !partyRestMode && (!qmenu.activated)) {
                if (queuedDialogID > 0) {
                    hcr.startDialogScreen(queuedDialogID, hcr.activeHeroes[0].x, hcr.activeHeroes[0].y);
                    queuedDialogID = 0;
                } else if (queuedEventID > 0) {
                    // Setting i to the length ends the loop after the first match; an ID with no
                    // match is still cleared below and so is dropped.
                    for (int i = 0; i < GameDesignEvents.events.length; i++) {
                        if (GameDesignEvents.events[i][0] == queuedEventID) {
                            EventQueue eq = new EventQueue(GameDesignEvents.events[i], 1, hcr.activeHeroes[0].x, hcr.activeHeroes[0].y, false);
                            eq.run();
                            i = GameDesignEvents.events.length;
                        }
                    }
                    queuedEventID = 0;
                }
                // Heroes move first, then enemies, projectiles and helpers, and only then are area
                // triggers and quests checked, so those checks see this frame's positions.
                hcr.moveAll();
                ed.moveAll();
                pm.moveShots();
                phm.moveAll();
                atm.run(hcr);
                qm.run();
                gom.updateAnimationPool();

                // The countdown advances only while the world runs, so it pauses in menus, sleep
                // and rest.
                if (countdownRunning) {
                    countdownTimer -= HG.CURRENT_DELAY;
                    if (countdownTimer <= 0) {
                        countdownRunning = false;
                        countdownEvent.run();
                    }
                }
            } else if (partyRestMode) {
                if (freezeColorValue < 255) {
                    freezeColorValue += HG.CURRENT_DELAY / 5;
                    if (freezeColorValue >= 255) {
                        freezeColorValue = 255;
                        hcr.healParty();
                        partyRestMode = false;
                        ach.add(Achievements.ACHIEVEMENT_RESTED, 1);
                    }
                }
            }

            // With key control (mode 1) the option under the selector is worked out every frame,
            // so the selector graphic and the fire key stay in step.
            if (KeyHandler.getControlMode() == 1) {
                updateCursorSelection(selectorX, selectorY);
            }
            // The key block counts down by the frame delay and may go below zero; onKeyPressed
            // only refuses keys while it is above zero.
            if (justKeypressed > 0) {
                justKeypressed -= HG.CURRENT_DELAY;
            }
        }

        // Example: with a 40 ms delay the counter climbs by 20 per frame and caps at 1000 after 50
        // frames; one frame without joystick input drops 1000 to 500.
        if (joystickUsed) {
            joystickUseCounter += HG.CURRENT_DELAY / 2;
            if (joystickUseCounter > 1000) {
                joystickUseCounter = 1000;
            }
            joystickUsed = false;
        } else {
            joystickUseCounter /= 2;
        }
    }

    // set borders where the camera is allowed to move
    public static void setCameraBorders() {
        // The camera is the map pixel at the play area's top-left corner, so the lower limit is 1
        // and the upper one is the map's pixel size less the visible size less 1.
        camMinX = 1;
        camMinY = 1;
        // Example: a 40-tile map at 16 pixels is 640 wide; with a 480-pixel canvas and an 80-pixel
        // HUD the play area is 400 wide, so camMaxX is 239. If the map is narrower than the play
        // area camMaxX falls below camMinX, and the closing clamps in adjustCamera leave the
        // camera at camMaxX.
        camMaxX = bm.width * realTilesize - (Gfx.canvasWidth - hudWidth) - 1;
        camMaxY = bm.height * realTilesize - Gfx.canvasHeight - 1;
    }

    /**
     * Each call does three things in order: flick drift is added to the camera target, the camera
     * closes a quarter of its distance to that target, and an off-centre selector is pulled back
     * toward the centre while the camera scrolls by the same amount. An area change calls it 25
     * times in a row to settle the view.
     */
    public static void adjustCamera() {

        // The int fields are multiplied by 0.75 and truncated each frame, so a drift of 20 pixels
        // becomes 15, 11, 8, 6, 4, 3, 2, 1 and then 0, or stops sooner if the counter runs out.
        if (ingameFlickMoveCounter > 0) {
            ingameFlickMoveCounter--;
            gotoCameraX += ingameFlickMoveDirectionX;
            gotoCameraY += ingameFlickMoveDirectionY;
            ingameFlickMoveDirectionX *= 0.75;
            ingameFlickMoveDirectionY *= 0.75;
        }

        int step;

        // The step is a quarter of the distance, at least 1: from 100 toward 140 it is 10, from
        // 100 toward 103 it is 1. If the selector is left of centre, the selector moves right
        // instead and the target is pulled back by the same step, so the motion is spent
        // recentring the selector rather than scrolling.
        if (cameraX < gotoCameraX) {
            step = (gotoCameraX - cameraX) / 4;
            if (step == 0) step = 1;
            if (selectorX < centerX) {
                selectorX += step;
                gotoCameraX -= step;
            } else
                cameraX += step;
            // Scrolling past the limit is handed to the selector: the camera stops at camMaxX, the
            // selector shifts by the excess and the target is reduced by it, so the camera does
            // not keep pushing against the border.
            if (cameraX > camMaxX) {
                selectorX += cameraX - camMaxX;
                gotoCameraX -= cameraX - camMaxX;
                cameraX = camMaxX;
            }
        }
        if (cameraY < gotoCameraY) {
            step = (gotoCameraY - cameraY) / 4;
            if (step == 0) step = 1;
            if (selectorY < centerY) {
                selectorY += step;
                gotoCameraY -= step;
            } else
                cameraY += step;
            if (cameraY > camMaxY) {
                selectorY += cameraY - camMaxY;
                gotoCameraY -= cameraY - camMaxY;
                cameraY = camMaxY;
            }
        }
        // This mirrors the rightward case. step is negative here, and Java division truncates
        // toward zero, so -3 / 4 is 0 and is replaced by -1.
        if (cameraX > gotoCameraX) {
            step = (gotoCameraX - cameraX) / 4;
            if (step == 0) step = -1;
            if (selectorX > centerX) {
                selectorX += step;
                gotoCameraX -= step;
            } else
                cameraX += step;
            if (cameraX < camMinX) {
                selectorX += cameraX - camMinX;
                gotoCameraX -= cameraX - camMinX;
                cameraX = camMinX;
            }
        }
        if (cameraY > gotoCameraY) {
            step = (gotoCameraY - cameraY) / 4;
            if (step == 0) step = -1;
            if (selectorY > centerY) {
                selectorY += step;
                gotoCameraY -= step;
            } else
                cameraY += step;
            if (cameraY < camMinY) {
                selectorY += cameraY - camMinY;
                gotoCameraY -= cameraY - camMinY;
                cameraY = camMinY;
            }
        }

        // An off-centre selector moves a quarter of its distance toward the centre, at least 1
        // pixel, and the camera and its target move by the same amount, so the map point under the
        // selector stays put. Example: selectorX 260 with centerX 200 gives a step of 15, leaving
        // the selector at 245. At the camera limit, pointer control (mode 2) snaps the selector to
        // the centre, while key control leaves it off centre.
        if (selectorX > centerX) {
            if (cameraX < camMaxX) {
                step = (selectorX - centerX) / 4;
                if (step == 0) step = 1;
                selectorX -= step;
                cameraX += step;
                gotoCameraX += step;
            } else if (KeyHandler.getControlMode() == 2) {
                selectorX = centerX;
            }
        }
        if (selectorY > centerY) {
            if (cameraY < camMaxY) {
                step = (selectorY - centerY) / 4;
                if (step == 0) step = 1;
                selectorY -= step;
                cameraY += step;
                gotoCameraY += step;
            } else if (KeyHandler.getControlMode() == 2) {
                selectorY = centerY;
            }
        }
        if (selectorX < centerX) {
            if (cameraX > camMinX) {
                step = (centerX - selectorX) / 4;
                if (step == 0) step = 1;
                selectorX += step;
                cameraX -= step;
                gotoCameraX -= step;
            } else if (KeyHandler.getControlMode() == 2) {
                selectorX = centerX;
            }
        }
        if (selectorY < centerY) {
            if (cameraY > camMinY) {
                step = (centerY - selectorY) / 4;
                if (step == 0) step = 1;
                selectorY += step;
                cameraY -= step;
                gotoCameraY -= step;
            } else if (KeyHandler.getControlMode() == 2) {
                selectorY = centerY;
            }
        }

        // The selector is kept inside the play area with cursorSpacer pixels of margin, and the
        // camera inside its limits; the maximum checks come last and win when a limit pair is
        // inverted.
        if (selectorX < cursorSpacer) selectorX = cursorSpacer;
        if (selectorY < cursorSpacer) selectorY = cursorSpacer;
        if (selectorY > centerY * 2 - cursorSpacer) selectorY = centerY * 2 - cursorSpacer;
        if (selectorX > centerX * 2 - cursorSpacer) selectorX = centerX * 2 - cursorSpacer;
        if (cameraX < camMinX) cameraX = camMinX;
        if (cameraY < camMinY) cameraY = camMinY;
        if (cameraX >= camMaxX) cameraX = camMaxX;
        if (cameraY >= camMaxY) cameraY = camMaxY;
    }

    // step 1: new game, step 2: load savegame, step 3: change area
    public static int onLoad(int loadStep, int targetArea) {
        // Steps 0 and 4 only request images, then fall through to the mode reset below and return
        // -1. Steps 1 to 3 return HG.CMD_TARGET_STATE (state 0) early and skip that reset.
        switch (loadStep) {
        case 0:
            Gfx.requestImageGroups(8, true);
            Gfx.requestImageGroups(4, true);
            Gfx.requestImage(304, true);
            break;
        // New game: the managers are made in dependency order. The trigger and waypoint managers
        // are passed into BasicMap, BackgroundMap is built from it, objects are loaded before
        // bgm.detectDoors, and path nodes and waypoint routes are built from bm and bgm only after
        // that. The roster, director, helper and projectile managers come after, since they take
        // gom and the maps.
        case 1:
            gameTime = 0;
            areaEnterTimeSeed = 0;
            area = 0;
            gtm = null;
            // -1 means nothing queued, because onRun acts only on IDs above zero.
            queuedDialogID = -1;
            queuedEventID = -1;
            wsm = new WorldStatusManager();
            qm = new QuestManager();
            atm = new AreaTriggerManager(area);
            wpm = new WayPointManager();
            bm = new BasicMap(area, atm, wpm);
            bgm = new BackgroundMap(bm);
            gom = new GameObjectManager(bm, bgm, area, false);
            gom.setRequestedResources(area);
            gom.loadObjects(area);
            bgm.detectDoors();
            nm = new NodeManager();
            nm.createNodesFromMap(bm, bgm);
            wpm.createRoutes();
            hcr = new HeroCharacterRoster(gom);
            GameDesignHeroes.initBasicGroup(hcr);
            gtm = new GameTriggerManager();
            ed = new INCDirector(bm, bgm, gom, hcr, wsm, 0);
            phm = new PlaceableHelperManager(gom);
            pm = new ProjectileManager(gom);
            tm = new TradingManager();
            GameDesignAreas.init(area);
            GameDesignTrade.initTraders(tm);
            wsm.updateArea(gom, area, true);
            mm = new MessageManager();
            kcm = new KillCountManager();
            dm = new DialogManager(gom);
            dm.fillDialogs();
            // The camera starts in the middle of its range: with camMinX 1 and camMaxX 239,
            // cameraX is 119. The selector starts at the play-area centre and the target equals
            // the camera, so no scroll is pending.
            centerX = (Gfx.canvasWidth - hudWidth) / 2;
            centerY = Gfx.canvasHeight / 2;
            setCameraBorders();
            selectorX = centerX;
            selectorY = centerY;
            cameraX = (camMaxX - camMinX) / 2;
            cameraY = (camMaxY - camMinY) / 2;
            gotoCameraX = cameraX;
            gotoCameraY = cameraY;
            if (useBackgroundBuffer) {
                DrawFunctions.createBackgroundBuffer(DrawFunctions.backgroundG);
            }
            return HG.CMD_TARGET_STATE;
        // Loads the slot stored in requestedSavegame, which commands 7 and 8 set before starting
        // the fade.
        case 2:
            SaveGameManager.loadSavegame(requestedSavegame);
            return HG.CMD_TARGET_STATE;
        // Area change: the heroes are stopped and their using state cleared before the old map and
        // managers are replaced, and the same roster objects are then added into the new object
        // manager.
        case 3:
            area = targetArea;
            areaEnterTimeSeed = gameTime / 5000;
            for (int i = 0; i < hcr.numberOfHeroes; i++) {
                hcr.activeHeroes[i].stopMovement();
                hcr.activeHeroes[i].usingState = MovingGameObject.USING_STATE_NONE;
            }
            atm = new AreaTriggerManager(area);
            wpm = new WayPointManager();
            bm = new BasicMap(area, atm, wpm);
            bgm = new BackgroundMap(bm);
            gom = new GameObjectManager(bm, bgm, area, false);
            gom.setRequestedResources(area);
            gom.loadObjects(area);
            bgm.detectDoors();
            hcr.gom = gom;
            // Each hero restarts on its stand image at the first column of its current row, with
            // the frame computed as animFrmY * 16.
            for (int i = 0; i < hcr.numberOfHeroes; i++) {
                hcr.activeHeroes[i].animImage = hcr.activeHeroes[i].standImage;
                hcr.activeHeroes[i].animFrmX = 0;
                hcr.activeHeroes[i].animFrame = hcr.activeHeroes[i].animFrmY * 16;
                gom.addNewGameObject(hcr.activeHeroes[i]);
            }
            ed = new INCDirector(bm, bgm, gom, hcr, wsm, 0);
            phm = new PlaceableHelperManager(gom);
            pm = new ProjectileManager(gom);
            GameDesignAreas.init(area);
            wsm.updateArea(gom, area, true);
            nm = new NodeManager();
            nm.createNodesFromMap(bm, bgm);
            wpm.createRoutes();
            mm = new MessageManager();
            // changeX and changeY hold the entry position prepared before the change; the group is
            // placed there before the camera is settled.
            hcr.moveGroupTo(changeX, changeY);
            setCameraBorders();
            // The camera jumps to its target, then 25 adjustCamera calls pull the selector back to
            // the centre before the first frame is drawn. Away from the borders each call closes a
            // quarter of the offset with a 1-pixel minimum, so 200 becomes 150, 113, 85 and
            // reaches 0 after 19 calls.
            cameraX = gotoCameraX;
            cameraY = gotoCameraY;
            for (int i = 0; i < 25; i++) {
                adjustCamera();
            }
            // Area 1 is left out of the automatic save to slot 0; doSaving is reset to 0 right
            // before writing, and onRun keeps the world still while it is 1 to 3.
            if (area != 1) {
                SaveGameManager.doSaving = 0;
                SaveGameManager.writeSavegame(0);
            }
            return HG.CMD_TARGET_STATE;
        // Step 4 requests six further image groups with false and then the same three resources as
        // step 0 with true.
        case 4:
            Gfx.requestImageGroups(128, false);
            Gfx.requestImageGroups(2, false);
            Gfx.requestImageGroups(1, false);
            Gfx.requestImageGroups(32, false);
            Gfx.requestImageGroups(16, false);
            Gfx.requestImageGroups(64, false);
            Gfx.requestImageGroups(8, true);
            Gfx.requestImageGroups(4, true);
            Gfx.requestImage(304, true);
            break;
        default:
            break;
        }

        // Leaves plain cursor play as the only active mode; a running countdown is dropped without
        // running its event.
        optionMode = false;
        cursorIngameMode = true;
        cursorTargetSelectMode = false;
        characterInventoryMode = false;
        messageOptionSelectMode = false;
        sleepMode = false;
        sleepModeShow = false;
        dialogMode = false;
        partyRestMode = false;
        cameraDriveMode = false;
        countdownRunning = false;
        return -1;
    }

    /**
     * Level 1 sets the game layout's background to opaque black; the change is posted to the UI
     * thread because Android views may only be touched there, and a missing view is skipped.
     */
    public static void onLoadingFinished(int iLevel, int iParam) {
        if (iLevel == 1) {
            J2MEActivity.getInstance().runOnUiThread(new Runnable() {
                @Override
                public void run() {
                    View view = J2MEActivity.getInstance().findViewById(R.id.game_layout);
                    if (view != null) {
                        view.setBackgroundColor(0xff000000);
                    }
                }
            });
        }
    }

    /**
     * Level 0 creates the HUD and quick menu for the roster built by onLoad; drawGameScreen and
     * several key cases read hud and qmenu, so this has to have run first. Clearing
     * musicChangeHandled makes the next onRun pick the area's sound group.
     */
    public static void onEnter(int iLevel, int iParam) {
        switch (iLevel) {
        case 0:
            hud = new HUD(0, hudWidth, hcr);
            qmenu = new QuickMenu();
            optionMode = false;
            cursorIngameMode = true;
            lastHooveredArea = -1;
            showAllertAmmoGone = false;
            sleepMode = false;
            sleepModeShow = false;
            musicChangeHandled = false;
            ingameFlickMoveCounter = 0;
            ingameFlickMoveDirectionX = 0;
            ingameFlickMoveDirectionY = 0;
            inventoryFlickMoveCounter = 0;
            inventoryFlickMoveDirection = 0;
            break;
        }
    }

    /**
     * Commands arrive as numbers with one parameter; numbers without a case do nothing.
     */
    public static void onCommand(int command, int param) {
        switch (command) {
        // Command 2 sets the difficulty and fades to the loading state with 1 ORed into the
        // target; commands 7 and 8 use 2, the same numbers onLoad uses for a new game and for
        // loading a savegame.
        case 2:
            setDifficulty(param);
            HG.fadeScreen(0, HG.CMD_TARGET_LOADING | 1);
            break;
        case 12:
            setDifficulty(param);
            break;
        // Builds a one-off event queue from an inline two-value event and runs it at once, without
        // keeping it in any field.
        case 21:
            new EventQueue(new int[] {-60, 0}, 0, 0, 0, false).run();
            break;
        // Every sound is stopped before sound 0 starts, so nothing overlaps it.
        case 24:
            Sound.stopAll();
            Sound.play(0);
            break;
        // Command 6 writes straight to slot param; commands 7 and 8 only store the slot and start
        // a fade, and onLoad's savegame step reads it.
        case 6:
            requestedSavegame = param;
            SaveGameManager.doSaving = 0;
            SaveGameManager.writeSavegame(requestedSavegame);
            break;
        case 7:
            requestedSavegame = param;
            HG.fadeScreen(0, HG.CMD_TARGET_LOADING | 2);
            break;
        // Like command 7, but every hero is stopped first; hcr and each slot are null-checked, so
        // this also works before a game has been built.
        case 8:
            requestedSavegame = param;
            if (hcr != null) {
                for (int i = 0; i < hcr.numberOfHeroes; i++) {
                    if (hcr.activeHeroes[i] != null) {
                        hcr.activeHeroes[i].stopMovement();
                    }
                }
            }
            HG.fadeScreen(0, HG.CMD_TARGET_LOADING | 2);
            break;
        case 14:
            // add a set of items to the group inventory
            if (hcr != null) {
                hcr.groupInventory.addItem(new InventoryItemWeapon(50, 50));
                hcr.groupInventory.addItem(new InventoryItemSpecial(1100, 50));
                hcr.groupInventory.addItem(new InventoryItemSpecial(1200, 50));
                hcr.groupInventory.addItem(new InventoryItemWeapon(1050, 50));
                hcr.groupInventory.addItem(new InventoryItemAmmo(4000, 1000));
                hcr.groupInventory.addItem(new InventoryItemWeapon(0, 1));
                hcr.groupInventory.addItem(new InventoryItemWeapon(13, 1));
                hcr.groupInventory.addItem(new InventoryItemWeapon(14, 1));
                hcr.groupInventory.addItem(new InventoryItemWeapon(15, 1));
                hcr.groupInventory.addItem(new InventoryItemWeapon(16, 1));
                hcr.groupInventory.addItem(new InventoryItemWeapon(17, 1));
                hcr.groupInventory.addItem(new InventoryItemWeapon(2, 1));
                hcr.groupInventory.addItem(new InventoryItemWeapon(3, 1));
                hcr.groupInventory.addItem(new InventoryItemWeapon(4, 1));
                hcr.groupInventory.addItem(new InventoryItemWeapon(18, 1));
                hcr.groupInventory.addItem(new InventoryItemWeapon(19, 1));
                hcr.groupInventory.addItem(new InventoryItemWeapon(20, 1));
                hcr.groupInventory.addItem(new InventoryItemWeapon(21, 1));
                hcr.groupInventory.addItem(new InventoryItemWeapon(22, 1));
                hcr.groupInventory.addItem(new InventoryItemWeapon(23, 1));
                hcr.groupInventory.addItem(new InventoryItemWeapon(1, 1));
                hcr.groupInventory.addItem(new InventoryItemWeapon(5, 1));
                hcr.groupInventory.addItem(new InventoryItemWeapon(6, 1));
                hcr.groupInventory.addItem(new InventoryItemWeapon(7, 1));
                hcr.groupInventory.addItem(new InventoryItemWeapon(8, 1));
                hcr.groupInventory.addItem(new InventoryItemWeapon(9, 1));
                hcr.groupInventory.addItem(new InventoryItemWeapon(10, 1));
                hcr.groupInventory.addItem(new InventoryItemWeapon(11, 1));
                hcr.groupInventory.addItem(new InventoryItemWeapon(12, 1));
                hcr.groupInventory.addItem(new InventoryItemWeapon(99, 1));
                hcr.groupInventory.addItem(new InventoryItemArmor(3000));
                hcr.groupInventory.addItem(new InventoryItemArmor(3001));
                hcr.groupInventory.addItem(new InventoryItemArmor(3002));
                hcr.groupInventory.addItem(new InventoryItemArmor(3200));
                hcr.groupInventory.addItem(new InventoryItemArmor(3201));
                hcr.groupInventory.addItem(new InventoryItemArmor(3202));
                hcr.groupInventory.addItem(new InventoryItemArmor(3100));
                hcr.groupInventory.addItem(new InventoryItemArmor(3101));
                hcr.groupInventory.addItem(new InventoryItemArmor(3102));
                hcr.groupInventory.addItem(new InventoryItemCash(1000));
                // The implants go into groupKnowledge rather than groupInventory.
                hcr.groupKnowledge.addItem(new InventoryItemImplants(10000));
                hcr.groupKnowledge.addItem(new InventoryItemImplants(10033));
                hcr.groupKnowledge.addItem(new InventoryItemImplants(10023));
                hcr.groupKnowledge.addItem(new InventoryItemImplants(10021));
                hcr.groupKnowledge.addItem(new InventoryItemImplants(10032));
                hcr.groupKnowledge.addItem(new InventoryItemImplants(10031));
                hcr.groupKnowledge.addItem(new InventoryItemImplants(10003));
                hcr.groupKnowledge.addItem(new InventoryItemImplants(10012));
                hcr.groupInventory.addItem(new InventoryItemWeapon(98, 1));
            }
            break;
        // Every door that is locked or not yet used is unlocked, recorded with status 1 in the
        // world status for this area, and then used.
        case 15:
            // open all doors of the area
            if (wsm != null) {
                for (int i = 0; i < gom.gameObjectsInteractive.size(); i++) {
                    GameObjectInteractive interactive = (GameObjectInteractive) gom.gameObjectsInteractive.elementAt(i);
                    if (interactive.isDoor && (interactive.isLocked || !interactive.isUsed)) {
                        interactive.isLocked = false;
                        wsm.setStatus(gom, area, interactive, 1, true);
                        interactive.use(bm, hcr, gom, nm, wsm, false);
                    }
                }
            }
            break;
        // Gives each hero heal-over-time at 1000000 per second with a countdown of 1000.
        case 16:
            if (hcr != null) {
                for (int i = 0; i < hcr.numberOfHeroes; i++) {
                    hcr.activeHeroes[i].healOverTimePerSecond = 1000000;
                    hcr.activeHeroes[i].healOverTimeCountdown = 1000;
                }
            }
            break;
        // Command 18 sets each hero's speed to three times the base maximum from column 3 of
        // GameDesignHeroes.heroes and then falls through to command 17, which sets xp to 9999;
        // command 19 puts speed back to that maximum.
        case 18:
            if (hcr != null) {
                for (int i = 0; i < hcr.numberOfHeroes; i++) {
                    hcr.activeHeroes[i].maxSpeed = GameDesignHeroes.heroes[hcr.activeHeroes[i].ref][3];
                    hcr.activeHeroes[i].speed = hcr.activeHeroes[i].maxSpeed * 3;
                }
            }
            // fall through
        case 17:
            if (hcr != null) {
                for (int i = 0; i < hcr.numberOfHeroes; i++) {
                    hcr.activeHeroes[i].xp = 9999;
                }
            }
            break;
        case 19:
            if (hcr != null) {
                for (int i = 0; i < hcr.numberOfHeroes; i++) {
                    hcr.activeHeroes[i].maxSpeed = GameDesignHeroes.heroes[hcr.activeHeroes[i].ref][3];
                    hcr.activeHeroes[i].speed = hcr.activeHeroes[i].maxSpeed;
                }
            }
            break;
        default:
            break;
        }
    }

    /**
     * Leaving pointer control (mode 2) notifies Pointer with the mode derived from the flags, and
     * entering it does the same; either may ask for input to be fetched, and the non-short-circuit
     * | keeps a true from the first call.
     */
    public static boolean onControlModeChanged(int controlMode, int oldControlMode) {
        boolean fetchInput = false;
        if (oldControlMode == 2) {
            int pointerMode = getCurrentPointerMode();
            fetchInput = fetchInput | Pointer.onLeaveControl(pointerMode);
        }
        if (controlMode == 2) {
            int pointerMode = getCurrentPointerMode();
            fetchInput = fetchInput | Pointer.onEnterControl(pointerMode);
        }
        return fetchInput;
    }

    public static boolean onKeyPressed(int code, boolean longPress, boolean repeat) {
        // Keys are ignored outside state 0 and while justKeypressed is still running. Setting it
        // to 300 blocks further presses for 300 ms, or until the key is released, since
        // onKeyReleased clears it.
        if (HG.getState() != 0 || justKeypressed > 0) {
            return false;
        }

        // Most cases check the modes in a fixed order, message option selection first, then the
        // quick menu, then cursor, inventory and options, and stop at the first one that applies;
        // key events are never reported as consumed.
        switch (code) {
        case 2: // up
            // Up and down scroll the current message box by scale * 4 / standard_scale pixels, 4
            // at scale 2, up being negative.
            if (messageOptionSelectMode) {
                if (mm.messages[mm.currentSelectMessage] != null) {
                    mm.messages[mm.currentSelectMessage].messageBox.scrollBoxToY(scale * -4 / standard_scale);
                }
                break;
            }
            if (qmenu.activated) {
                break;
            }
            // Selector moves use the current selectorSpeed in thousandths and are ignored during a
            // camera drive; in the inventory the same keys move its selection as 0 up, 1 down, 2
            // left and 3 right.
            if ((cursorIngameMode || cursorTargetSelectMode) && !cameraDriveMode) {
                moveSelector(0, -selectorSpeed);
            }
            if (characterInventoryMode) {
                hcr.cScreen.moveSelection(0);
            }
            break;

        case 3: // left
            // Option choice stops at the first and last option instead of wrapping, and only moves
            // once the options selector is shown.
            if (messageOptionSelectMode) {
                if (mm.messages[mm.currentSelectMessage] != null
                        && mm.messages[mm.currentSelectMessage].showOptionsSelector
                        && mm.messages[mm.currentSelectMessage].selectedOption > 0) {
                    mm.messages[mm.currentSelectMessage].selectedOption--;
                    justKeypressed = 300;
                }
                break;
            }
            if (qmenu.activated) {
                // The quick menu has items 0 to QuickMenu.QUICKSLOT_EXIT and wraps around. From -1
                // (nothing selected), either direction goes to 0.
                if (qmenu.selectedItem == -1) {
                    qmenu.selectedItem = 0;
                } else if (qmenu.selectedItem == 0) {
                    qmenu.selectedItem = QuickMenu.QUICKSLOT_EXIT;
                } else {
                    qmenu.selectedItem--;
                }
                justKeypressed = 300;
                qmenu.selectedItemCounter = QuickMenu.SHOW_LAST_SELECTED_TICKS;
                break;
            }
            if ((cursorIngameMode || cursorTargetSelectMode) && !cameraDriveMode) {
                moveSelector(-selectorSpeed, 0);
            }
            if (characterInventoryMode) {
                hcr.cScreen.moveSelection(2);
            }
            if (optionMode && (ho != null)) {
                ho.moveLeft();
                justKeypressed = 300;
            }
            break;

        case 4: // right
            if (messageOptionSelectMode) {
                if (mm.messages[mm.currentSelectMessage] != null
                        && mm.messages[mm.currentSelectMessage].showOptionsSelector
                        && mm.messages[mm.currentSelectMessage].selectedOption
                        < mm.messages[mm.currentSelectMessage].options.size() - 1) {
                    mm.messages[mm.currentSelectMessage].selectedOption++;
                    justKeypressed = 300;
                }
                break;
            }
            if (qmenu.activated) {
                if (qmenu.selectedItem == -1) {
                    qmenu.selectedItem = 0;
                } else if (qmenu.selectedItem == QuickMenu.QUICKSLOT_EXIT) {
                    qmenu.selectedItem = 0;
                } else {
                    qmenu.selectedItem++;
                }
                justKeypressed = 300;
                qmenu.selectedItemCounter = QuickMenu.SHOW_LAST_SELECTED_TICKS;
                break;
            }
            if ((cursorIngameMode || cursorTargetSelectMode) && !cameraDriveMode) {
                moveSelector(selectorSpeed, 0);
            }
            if (characterInventoryMode) {
                hcr.cScreen.moveSelection(3);
            }
            if (optionMode && (ho != null)) {
                ho.moveRight();
                justKeypressed = 300;
            }
            break;

        case 5: // down
            if (messageOptionSelectMode) {
                if (mm.messages[mm.currentSelectMessage] != null) {
                    mm.messages[mm.currentSelectMessage].messageBox.scrollBoxToY(scale * 4 / standard_scale);
                }
                break;
            }
            if (qmenu.activated) {
                break;
            }
            if ((cursorIngameMode || cursorTargetSelectMode) && !cameraDriveMode) {
                moveSelector(0, selectorSpeed);
            }
            if (characterInventoryMode) {
                hcr.cScreen.moveSelection(1);
            }
            break;

        case 6: // fire
            actionKeyPress(selectorX, selectorY);
            break;

        case 7:
            // In message mode the first press reveals the options selector and blocks keys for 300
            // ms, the next press activates the highlighted option, and nothing happens while the
            // message fades out. Otherwise the key toggles sleep unless the inventory is open.
            if (messageOptionSelectMode) {
                Message msg = mm.messages[mm.currentSelectMessage];
                if (!msg.countingToFadeOut) {
                    if (!msg.showOptionsSelector) {
                        msg.showOptionsSelector = true;
                        justKeypressed = 300;
                        break;
                    }
                    ((MessageOption) msg.options.elementAt(msg.selectedOption)).activate();
                }
                break;
            }
            if (!characterInventoryMode) {
                sleepMode = !sleepMode;
                if (sleepMode) {
                    sleepModeShow = true;
                    // Hint 117 is queued only while its trigger is unset; this code does not set
                    // that trigger.
                    if (!gtm.getGameTrigger(117)) {
                        gtm.addTutorialTriggerToQueue(117);
                    }
                }
            }
            break;

        // Several blocks below can run on one press. The save check reads cursorIngameMode before
        // the later blocks set it to true, so leaving the option menu, which clears that flag in
        // activateOptionMenu, does not also save.
        case 8:
            if (messageOptionSelectMode) {
                declineOption();
                break;
            }
            if (cameraDriveMode) {
                cd.fastRun = true;
                break;
            }
            if (cursorIngameMode) {
                // shorten visible messages; without any, save to slot 1
                boolean messageShortened = false;
                // There are MessageManager.MAX_MESSAGES message slots. Each shown message with at
                // least FADE_TIME left and no options is cut to its fade-out time. Slot 1 is saved
                // only when nothing was cut, so one press shortens messages and the next one saves.
                for (int i = 0; i < MessageManager.MAX_MESSAGES; i++) {
                    if (mm.messages[i] != null && mm.messages[i].currentTimer >= MessageManager.FADE_TIME
                            && mm.messages[i].options.size() == 0) {
                        mm.messages[i].currentTimer = MessageManager.FADE_TIME;
                        messageShortened = true;
                    }
                }
                if (!messageShortened) {
                    requestedSavegame = 1;
                    SaveGameManager.doSaving = 0;
                    SaveGameManager.writeSavegame(requestedSavegame);
                }
            }
            if (optionMode) {
                optionMode = false;
                cursorIngameMode = true;
            }
            if (dialogMode) {
                dialogMode = false;
                cursorIngameMode = true;
            }
            if (cursorTargetSelectMode) {
                cursorTargetSelectMode = false;
                cursorIngameMode = true;
            }
            if (characterInventoryMode) {
                // Without a confirmed object the screen closes, asking the framework's
                // DialogManager, not the game's dm, for the default dialog when the screen
                // requested a rating prompt; with one, only its status is cleared and the screen
                // stays open.
                if (hcr.cScreen.confirmedObject == null) {
                    if (hcr.cScreen.requestRatemeNotification) {
                        com.hg.framework.manager.DialogManager.requestDialog("DefaultDialog",
                                DialogRequestType.DIALOG_REQUEST_TYPE_DEFAULT.ordinal());
                    }
                    hcr.cScreen = null;
                    characterInventoryMode = false;
                    cursorIngameMode = true;
                    break;
                }
                hcr.cScreen.clearStatus();
            }
            break;

        // Opens the inventory when no inventory, target selection or quick menu is active and the
        // area is not 1, and closes it when it is open; in message option mode the key does
        // nothing.
        case 9:
            if (!messageOptionSelectMode) {
                if (!characterInventoryMode && !cursorTargetSelectMode && !qmenu.activated) {
                    if (area != 1) {
                        hcr.startCharacterInventoryScreen();
                    }
                    break;
                }
                if (characterInventoryMode) {
                    hcr.cScreen.clearStatus();
                    if (hcr.cScreen.requestRatemeNotification) {
                        com.hg.framework.manager.DialogManager.requestDialog("DefaultDialog",
                                DialogRequestType.DIALOG_REQUEST_TYPE_DEFAULT.ordinal());
                    }
                    hcr.cScreen = null;
                    characterInventoryMode = false;
                    cursorIngameMode = true;
                }
            }
            break;

        // All filled hero slots become selected; lastSelectedSingle is cleared only with more than
        // one hero, so a lone hero still counts as singly selected.
        case 10: // select all heroes
            if (!characterInventoryMode && !optionMode && !cursorTargetSelectMode && !qmenu.activated) {
                for (int i = 0; i < hcr.numberOfHeroes; i++) {
                    if (hcr.activeHeroes[i] != null) {
                        hcr.activeHeroes[i].isSelected = true;
                    }
                }
                if (hcr.numberOfHeroes > 1) {
                    hcr.lastSelectedSingle = -1;
                }
            }
            break;

        // Unlike key 7, this sleep toggle ignores message option mode but is blocked in a dialog
        // and in the quick menu.
        case 12:
            if (!characterInventoryMode && !qmenu.activated && !dialogMode) {
                sleepMode = !sleepMode;
                if (sleepMode) {
                    sleepModeShow = true;
                    if (!gtm.getGameTrigger(117)) {
                        gtm.addTutorialTriggerToQueue(117);
                    }
                }
            }
            break;

        // Previous hero wraps from 0, or from -1 after a group selection, to the last hero. The
        // camera target puts the hero under the selector, raised by 4 pixels at scale 2: a hero at
        // 500, 300 with the selector at 200, 150 gives a target of 300, 146.
        case 16: // previous hero
            if (!optionMode && !cursorTargetSelectMode && !qmenu.activated && !cameraDriveMode) {
                if (hcr.lastSelectedSingle != 0 && hcr.lastSelectedSingle != -1) {
                    hcr.lastSelectedSingle--;
                } else {
                    hcr.lastSelectedSingle = hcr.numberOfHeroes - 1;
                }
                hcr.changeHero(hcr.lastSelectedSingle);
                gotoCameraX = hcr.activeHeroes[hcr.lastSelectedSingle].x - selectorX;
                gotoCameraY = hcr.activeHeroes[hcr.lastSelectedSingle].y - scale * 4 / standard_scale - selectorY;
                if (hcr.cScreen != null) {
                    hcr.cScreen.clearStatus();
                }
            }
            break;

        // Next hero wraps from the last index to 0; from -1 the increment also lands on 0.
        case 18: // next hero
            if (!optionMode && !cursorTargetSelectMode && !qmenu.activated && !cameraDriveMode) {
                if (hcr.lastSelectedSingle == hcr.numberOfHeroes - 1) {
                    hcr.lastSelectedSingle = 0;
                } else {
                    hcr.lastSelectedSingle++;
                }
                hcr.changeHero(hcr.lastSelectedSingle);
                gotoCameraX = hcr.activeHeroes[hcr.lastSelectedSingle].x - selectorX;
                gotoCameraY = hcr.activeHeroes[hcr.lastSelectedSingle].y - scale * 4 / standard_scale - selectorY;
                if (hcr.cScreen != null) {
                    hcr.cScreen.clearStatus();
                }
            }
            break;

        // Back closes the innermost layer in this order: message options, options, inventory,
        // target selection, a quick-menu view, the quick menu; with none of these open it opens
        // the quick menu.
        case 19: // back
            if (messageOptionSelectMode) {
                declineOption();
                break;
            }
            if (optionMode) {
                optionMode = false;
                cursorIngameMode = true;
                break;
            }
            if (characterInventoryMode) {
                if (hcr.cScreen.confirmedObject == null) {
                    if (hcr.cScreen.requestRatemeNotification) {
                        com.hg.framework.manager.DialogManager.requestDialog("DefaultDialog",
                                DialogRequestType.DIALOG_REQUEST_TYPE_DEFAULT.ordinal());
                    }
                    hcr.cScreen = null;
                    characterInventoryMode = false;
                    cursorIngameMode = true;
                    break;
                }
                hcr.cScreen.clearStatus();
                break;
            }
            if (cursorTargetSelectMode) {
                cursorTargetSelectMode = false;
                cursorIngameMode = true;
                break;
            }
            if (qmenu.view > 0) {
                qmenu.performBack();
                break;
            }
            if (qmenu.activated) {
                qmenu.deactivate();
                break;
            }
            qmenu.activate();
            break;

        case 20:
            requestMenu();
            break;

        default:
            break;
        }

        return false;
    }

    /**
     * Toggles the quick menu; refused while the inventory, options or a dialog is open, and
     * skipped while qmenu is null, since it only exists after onEnter level 0.
     */
    public static void requestMenu() {
        if (!characterInventoryMode && !optionMode && !dialogMode && qmenu != null) {
            if (!qmenu.activated) {
                qmenu.activate();
            } else {
                qmenu.deactivate();
            }
        }
    }

    /**
     * Speed rises by 5 times the frame delay after a frame in which the selector moved and falls
     * by 15 times it otherwise, within 2500 to 6000. With a 40 ms delay a held key adds 200 per
     * frame and hits the maximum after 18 frames; letting go drops 600 per frame, back to the
     * minimum in 6.
     */
    public static void updateSelectorSpeed(boolean increased) {
        int step = HG.CURRENT_DELAY * 5;
        if (!increased) {
            step *= -3;
        }

        selectorSpeed += step;

        if (selectorSpeed < selectorSpeedMin) {
            selectorSpeed = selectorSpeedMin;
        }

        if (selectorSpeed > selectorSpeedMax) {
            selectorSpeed = selectorSpeedMax;
        }

        selectorSpeedIncreased = false;
    }

    /**
     * Releasing any key ends the press block at once, so the next press is accepted without
     * waiting out the 300 or 500 ms.
     */
    public static boolean onKeyReleased(int keyCode) {
        if (HG.getState() == 0) {
            justKeypressed = 0;
        }
        return false;
    }

    /**
     * A click is passed on with clickFlag and its result returned; a plain press only notifies
     * Pointer and returns false. Both use the pointer mode derived from the current flags.
     */
    public static boolean onPointerPressed(int x, int y, boolean isClick, boolean clickFlag) {
        int pointerMode = getCurrentPointerMode();
        if (isClick) {
            return Pointer.gamePointerClickEvent(pointerMode, x, y, clickFlag);
        }
        Pointer.gamePointerPressEvent(pointerMode, x, y);
        return false;
    }

    /**
     * Area 1 has no option menu. Cursor mode is switched off while the menu is open; onRun later
     * closes its menus and drops ho once optionMode is cleared.
     */
    public static void activateOptionMenu(int currentHero) {
        if (area != 1) {
            cursorIngameMode = false;
            optionMode = true;
            ho = new HeroOptions(hcr.activeHeroes[currentHero], null, 0, 0);
            // tutorial hint is shown only once
            if (!gtm.getGameTrigger(104)) {
                gtm.addTutorialTriggerToQueue(104);
                gtm.setGameTrigger(104);
            }
        }
    }

    /**
     * The checks run in this order, so with several flags set the earlier one wins: message
     * options (2) over the inventory (4), over options (3), over a camera drive (5), over cursor
     * or target selection (1); with none set the mode is 0.
     */
    private static int getCurrentPointerMode() {
        int pointerMode = 0;
        if (messageOptionSelectMode) {
            pointerMode = 2;
        } else if (characterInventoryMode) {
            pointerMode = 4;
        } else if (optionMode) {
            pointerMode = 3;
        } else if (cameraDriveMode) {
            pointerMode = 5;
        } else if (cursorIngameMode || cursorTargetSelectMode) {
            pointerMode = 1;
        }
        return pointerMode;
    }

    public static boolean onPointerMove(int newX, int newY, int oldX, int oldY) {
        Pointer.gamePointerMoveEvent(getCurrentPointerMode(), newX, newY, oldX, oldY);
        return false;
    }

    public static boolean onPointerHold(int x, int y) {
        return Pointer.gamePointerHoldEvent(getCurrentPointerMode(), x, y);
    }

    public static void onPointerReleased(int x, int y) {
        Pointer.gamePointerReleaseEvent(getCurrentPointerMode(), x, y);
    }

    /**
     * On the pause screen a press inside the given area unpauses and is consumed. A press in the
     * top-right eighth both ways starts the corner gesture at step 0: on a 480 by 320 canvas that
     * means x above 420 and y below 40.
     */
    public static boolean onPointerPressedPause(int pointX, int pointY, boolean contains) {
        if (contains) {
            HG.setPause(false);
            return true;
        } else if (pointX > Gfx.canvasWidth * 7 / 8 && pointY < Gfx.canvasHeight / 8) {
            // gesture starts in the top right corner
            pausePointerCheatStep = 0;
        }
        return false;
    }

    /**
     * The gesture unpauses only when it has reached step 5 and is released in the top-left eighth;
     * every release resets the step to -1, which no case in onPointerMovePause handles, so a new
     * gesture has to begin with a press.
     */
    public static void onPointerReleasedPause(int pointX, int pointY) {
        if (pausePointerCheatStep == 5) {
            if (pointX < Gfx.canvasWidth / 8 && pointY < Gfx.canvasHeight / 8) {
                HG.setPause(false);
            }
        }
        pausePointerCheatStep = -1;
    }

    // gesture along the screen corners: top right, bottom right, bottom left, top left, top right, top left
    public static boolean onPointerMovePause(int newX, int newY, int oldX, int oldY) {
        // In each step the check for leaving the current edge runs before the check for reaching
        // the next corner, so a move that does both still advances. In step 0, x must stay in the
        // right eighth and a y past seven eighths of the height moves on to step 1. Step 5 can
        // only fail; the release decides.
        switch (pausePointerCheatStep) {
        case 0:
            if (newX < Gfx.canvasWidth * 7 / 8) {
                pausePointerCheatStep = -1;
            }
            if (newY > Gfx.canvasHeight * 7 / 8) {
                pausePointerCheatStep = 1;
            }
            break;
        case 1:
            if (newY < Gfx.canvasHeight * 7 / 8) {
                pausePointerCheatStep = -1;
            }
            if (newX < Gfx.canvasWidth / 8) {
                pausePointerCheatStep = 2;
            }
            break;
        case 2:
            if (newX > Gfx.canvasWidth / 8) {
                pausePointerCheatStep = -1;
            }
            if (newY < Gfx.canvasHeight / 8) {
                pausePointerCheatStep = 3;
            }
            break;
        case 3:
            if (newY > Gfx.canvasHeight / 8) {
                pausePointerCheatStep = -1;
            }
            if (newX > Gfx.canvasWidth * 7 / 8) {
                pausePointerCheatStep = 4;
            }
            break;
        case 4:
            if (newY > Gfx.canvasHeight / 8) {
                pausePointerCheatStep = -1;
            }
            if (newX < Gfx.canvasWidth / 8) {
                pausePointerCheatStep = 5;
            }
            break;
        case 5:
            if (newX > Gfx.canvasWidth / 8) {
                pausePointerCheatStep = -1;
            }
            if (newY > Gfx.canvasHeight / 8) {
                pausePointerCheatStep = -1;
            }
            break;
        }

        return false;
    }

    /**
     * Unpauses only for the single code compared here; the code is never reported as consumed.
     */
    public static boolean onCheatCode(long code) {
        if (code == 4474402L) {
            HG.setPause(false);
        }
        return false;
    }

    /**
     * Paints a frame in layers: floor, ground objects and bottom layers, hero target markers, rows
     * of objects merged with walls, top layers, the optional node graph, darkening, selector and
     * countdown, then the inventory or options, HUD, quick menu and messages, each covering the
     * ones before. Pointer's hit boxes are reset first, even outside state 0.
     */
    public static void drawGameScreen(Graphics g) {
        Pointer.initPointerBox();
        if (HG.getState() == 0) {
            // The play area is shifted right by the HUD width and down by its height; a map
            // position becomes a screen position as map minus camera plus these offsets.
            int offsetY = hud.height;
            int offsetX = hud.width;
            Gfx.clearScreen(g, 0);
            int tile = realTilesize;
            if (!characterInventoryMode) {
                int screenX = 0;
                int screenY = 0;
                if (useBackgroundBuffer) {
                    DrawFunctions.drawBackgroundMap(g, cameraX, cameraY, offsetX, offsetY);
                } else {
                    // floor tiles
                    for (int mapY = 0; mapY < bm.getHeight(); mapY++) {
                        for (int mapX = 0; mapX < bm.getWidth(); mapX++) {
                            screenX = mapX * tile - cameraX + offsetX;
                            screenY = mapY * tile - cameraY + offsetY;
                            // A tile is drawn if any part can be on screen: one tile of margin on
                            // the left and top, plus the HUD height at the top.
                            if (screenX >= -tile && screenY >= -offsetY - tile
                                    && screenX <= Gfx.canvasWidth && screenY <= Gfx.canvasHeight) {
                                byte background = bgm.getBackground(mapX, mapY);
                                byte variation = bgm.getVariation(mapX, mapY);
                                byte areaMarker = nm.areaMap[mapX][mapY];
                                // Negative background codes draw nothing. Codes 2 to 7 use image
                                // 352 frames 0 to 5; 8 to 19 use image 348, four to a row in a
                                // 16-frame-wide sheet, so 13 gives index 5 and frame 5 % 4 + 5 / 4
                                // * 16 = 17; 20 to 31 use 349; 32 and up use 350 with frame code
                                // minus 32; any other code uses 351 frame 0.
                                if (background >= 0) {
                                    int imageId;
                                    int frame;
                                    if (background >= 2 && background < 8) {
                                        imageId = 352;
                                        frame = background - 2;
                                    } else {
                                        imageId = 351;
                                        frame = 0;
                                    }
                                    if (background >= 8 && background < 20) {
                                        imageId = 348;
                                        int index = background - 8;
                                        frame = index % 4 + index / 4 * 16;
                                    }
                                    if (background >= 20 && background < 32) {
                                        imageId = 349;
                                        frame = background - 20;
                                    }
                                    if (background >= 32) {
                                        frame = background - 32;
                                        // Code 32 first draws image 351 plus 10 times the low four
                                        // bits of the variation above, frame 0, and then this
                                        // tile's own image on top of it.
                                        if (background == 32) {
                                            int aboveVariation = bgm.getVariation(mapX, mapY - 1) & 0xf;
                                            // 15 marks black tiles
                                            if (aboveVariation != 15) {
                                                Gfx.drawImage(g, screenX, screenY, aboveVariation * 10 + 351, frame, 20);
                                            }
                                        }
                                        imageId = 350;
                                    }
                                    // The low four bits of this tile's variation add 10 per step
                                    // to the image ID: code 5 with variation 3 draws image 352 +
                                    // 30 = 382, frame 3.
                                    Gfx.drawImage(g, screenX, screenY, imageId + (variation & 0xf) * 10, frame, 20);
                                }
                            }
                        }
                    }
                    for (int i = 0; i < gom.groundObjectsDraworder.size(); i++) {
                        ((GameObject) gom.groundObjectsDraworder.elementAt(i)).draw(g, cameraX, cameraY, offsetX, offsetY);
                    }
                    for (int i = 0; i < gom.gameObjectsDraworder.size(); i++) {
                        ((GameObject) gom.gameObjectsDraworder.elementAt(i)).drawBottomLayer(g, cameraX, cameraY, offsetX, offsetY);
                    }
                }

                // marker at the movement target of each hero
                for (int i = 0; i < hcr.numberOfHeroes; i++) {
                    // The marker goes on the hero's target enemy, lifted by its yOffset, or else
                    // on the last point of a path with more than one point. Its four frames change
                    // every 100 ms of gameTime, one loop each 400 ms.
                    if (hcr.activeHeroes[i] != null && hcr.activeHeroes[i].currentPath != null) {
                        if (hcr.activeHeroes[i].commandTarget instanceof MovingObjectINC) {
                            MovingObjectINC mov = (MovingObjectINC) hcr.activeHeroes[i].commandTarget;
                            screenX = mov.x - cameraX + offsetX;
                            screenY = mov.y - cameraY + offsetY - mov.yOffset;
                        } else if (hcr.activeHeroes[i].currentPath.path.size() > 1) {
                            Vector2D v = (Vector2D) hcr.activeHeroes[i].currentPath.path
                                    .elementAt(hcr.activeHeroes[i].currentPath.path.size() - 1);
                            screenX = v.x - cameraX + offsetX;
                            screenY = v.y - cameraY + offsetY;
                        }
                        Gfx.drawImage(g, screenX, screenY, 98, gameTime / 100 % 4, 3);
                    }
                }

                // objects and walls row by row, walls fade out near heroes behind them
                int extraBottom = tile * 3;
                // Objects and walls are merged row by row: before each visible wall tile, every
                // object in gameObjectsDraworder whose order value is below the bottom edge of
                // that row is drawn, so an object covers walls of the rows above and is covered by
                // walls of its own row and lower ones. drawIndex only moves forward, so the list
                // has to be ascending in that value. Rows down to three tiles below the screen are
                // still visited because walls reach two tiles upward.
                int drawIndex = 0;
                for (int mapY = 0; mapY < bm.getHeight(); mapY++) {
                    for (int mapX = 0; mapX < bm.getWidth(); mapX++) {
                        int tileX = mapX * tile;
                        int wallX = tileX - cameraX + offsetX;
                        int tileY = mapY * tile;
                        int wallY = tileY - cameraY + offsetY;
                        if (wallX >= -tile && wallY >= -offsetY - tile && wallX <= Gfx.canvasWidth
                                && wallY <= Gfx.canvasHeight + extraBottom) {
                            while (drawIndex < gom.gameObjectsDraworder.size()) {
                                GameObject object = (GameObject) gom.gameObjectsDraworder.elementAt(drawIndex);
                                if (gom.getValueByObject(object) < tileY + tile) {
                                    object.draw(g, cameraX, cameraY, offsetX, offsetY);
                                    drawIndex++;
                                } else {
                                    break;
                                }
                            }
                            byte wall = bgm.getWall(mapX, mapY);
                            int order = bgm.getVariation(mapX, mapY) & 0xf;
                            if (wall > 0) {
                                // Walls fade when a hero stands behind them: only heroes above the
                                // wall's bottom edge and within two tiles sideways count, and the
                                // sideways distance counts double under the square root. Example
                                // with 16-pixel tiles: 16 above and 8 across gives sqrt(256 + 2 *
                                // 64) = 19.
                                int nearest = 9999;
                                for (int h = 0; h < hcr.numberOfHeroes; h++) {
                                    int heroY = hcr.activeHeroes[h].y;
                                    int wallBottom = (mapY + 1) * tile;
                                    if (heroY < wallBottom) {
                                        int heroX = hcr.activeHeroes[h].x;
                                        int wallCenter = tileX + tile / 2;
                                        if (Math.abs(heroX - wallCenter) < tile * 2) {
                                            int distance = (int) Math.sqrt((heroY - wallBottom) * (heroY - wallBottom)
                                                    + (heroX - wallCenter) * (heroX - wallCenter) * 2);
                                            if (distance < nearest) {
                                                nearest = distance;
                                            }
                                        }
                                    }
                                }
                                int fadeRange = tile * 4;
                                int maxTras;
                                // Alpha runs from 128 at distance 0 to just under 255 at four
                                // tiles; with 19 and a 64-pixel range it is 19 * 127 / 64 + 128 =
                                // 165. With no hero counted, nearest stays 9999 and the wall is
                                // opaque.
                                if (nearest < fadeRange) {
                                    maxTras = nearest * 127 / fadeRange + 128;
                                } else {
                                    maxTras = 255;
                                }
                                // Codes 16 and 18 to 20 draw only a faded top piece two tiles up,
                                // whatever the variation; the others use the image set chosen by
                                // the variation's low bits, drawing the base piece at full alpha
                                // and the two upper pieces faded.
                                if (wall == 16) {
                                    g.setAlpha(maxTras);
                                    Gfx.drawImage(g, wallX, wallY - tile * 2, 426, 0, 20);
                                } else if (wall >= 18 && wall < 21) {
                                    g.setAlpha(maxTras);
                                    Gfx.drawImage(g, wallX, wallY - tile * 2, 427, wall - 18, 20);
                                } else if (order != 15) {
                                    if (wall >= 1 && wall < 8) {
                                        int frame = wall - 1;
                                        int imageId = order * 10 + 345;
                                        Gfx.drawImage(g, wallX, wallY, imageId, frame + 32, 20);
                                        g.setAlpha(maxTras);
                                        Gfx.drawImage(g, wallX, wallY - tile, imageId, frame + 16, 20);
                                        Gfx.drawImage(g, wallX, wallY - tile * 2, imageId, frame, 20);
                                    }
                                    if (wall >= 8 && wall < 16) {
                                        int imageId = order * 10 + 346;
                                        int frame = wall - 8;
                                        Gfx.drawImage(g, wallX, wallY, imageId, frame + 32, 20);
                                        g.setAlpha(maxTras);
                                        Gfx.drawImage(g, wallX, wallY - tile, imageId, frame + 16, 20);
                                        Gfx.drawImage(g, wallX, wallY - tile * 2, imageId, frame, 20);
                                    }
                                    if (wall == 21) {
                                        g.setAlpha(maxTras);
                                        Gfx.drawImage(g, wallX, wallY - tile * 2, 428, 0, 20);
                                    }
                                    if (wall == 17) {
                                        int imageId = order * 10 + 345;
                                        Gfx.drawImage(g, wallX, wallY, imageId, 32, 20);
                                        g.setAlpha(maxTras);
                                        Gfx.drawImage(g, wallX, wallY - tile, imageId, 16, 20);
                                        Gfx.drawImage(g, wallX, wallY - tile * 2, 426, 0, 20);
                                    }
                                    if (wall == 24) {
                                        int imageId = order * 10 + 347;
                                        Gfx.drawImage(g, wallX, wallY, imageId, 3, 20);
                                        g.setAlpha(maxTras);
                                        Gfx.drawImage(g, wallX, wallY - tile, imageId, 16, 20);
                                        Gfx.drawImage(g, wallX, wallY - tile * 2, imageId, 0, 20);
                                    }
                                    if (wall == 25) {
                                        g.setAlpha(maxTras);
                                        int imageId = order * 10 + 347;
                                        Gfx.drawImage(g, wallX, wallY - tile, imageId, 17, 20);
                                        Gfx.drawImage(g, wallX, wallY - tile * 2, imageId, 1, 20);
                                    }
                                    if (wall == 26) {
                                        int imageId = order * 10 + 347;
                                        Gfx.drawImage(g, wallX, wallY, imageId, 19, 20);
                                        g.setAlpha(maxTras);
                                        Gfx.drawImage(g, wallX, wallY - tile, imageId, 18, 20);
                                        Gfx.drawImage(g, wallX, wallY - tile * 2, imageId, 2, 20);
                                    }
                                } else {
                                    // Variation 15 fills the two tile heights above this tile with
                                    // black, and adds the faded edge image 428 when the tile above
                                    // has no wall.
                                    g.setColor(0);
                                    int wallHeight = tile * 2;
                                    int wallTop = wallY - wallHeight;
                                    g.fillRect(wallX, wallTop, tile, wallHeight);
                                    if (bgm.getWall(mapX, mapY - 1) == 0) {
                                        g.setAlpha(maxTras);
                                        Gfx.drawImage(g, wallX, wallTop, 428, 0, 20);
                                    }
                                }
                                // Alpha goes back to 255 after each wall so the next objects draw
                                // opaque.
                                g.setAlpha(255);
                            }
                        }
                    }
                }

                // Top layers of all objects go over every wall.
                for (int i = 0; i < gom.gameObjectsDraworder.size(); i++) {
                    ((GameObject) gom.gameObjectsDraworder.elementAt(i)).drawTopLayer(g, cameraX, cameraY, offsetX, offsetY);
                }

                // Node boxes are 16 pixels and culled with 8 pixels of margin; an edge is drawn
                // when either of its ends is near the screen.
                if (showNodes) {
                    for (int i = 0; i < nm.nodes.size(); i++) {
                        Node n = (Node) nm.nodes.elementAt(i);
                        int nx = n.x - cameraX + offsetX;
                        int ny = n.y - cameraY + offsetY;
                        if (nx > -8 && ny > -8 && nx <= Gfx.canvasWidth + 8 && ny <= Gfx.canvasHeight + 8) {
                            g.setColor(0x00ff00);
                            g.drawRect(nx - 8, ny - 8, 16, 16);
                        }
                        for (int i2 = 0; i2 < n.edges.size(); i2++) {
                            Edge e = (Edge) n.edges.elementAt(i2);
                            Node n2;
                            if (n != e.startNode) {
                                n2 = e.startNode;
                            } else {
                                n2 = e.endNode;
                            }
                            int n2x = n2.x - cameraX + offsetX;
                            int n2y = n2.y - cameraY + offsetY;
                            if ((nx > -8 && ny > -8 && nx <= Gfx.canvasWidth + 8 && ny <= Gfx.canvasHeight + 8)
                                    || (n2x > -8 && n2y > -8 && n2x <= Gfx.canvasWidth + 8 && n2y <= Gfx.canvasHeight + 8)) {
                                g.setColor(0x00a000);
                                g.drawLine(nx, ny, n2x, n2y);
                            }
                        }
                    }
                }

                // Only with alpha support: the dark overlay covers the whole canvas unless
                // sleepModeShow is set without a rest, and the sleep tint 0x8080FF covers only the
                // part right of hudWidth; with both sleepModeShow and partyRestMode set, both are
                // drawn.
                if (Config.GRAPHICS_USE_ALPHA_TRANS) {
                    if (freezeColorValue > 0) {
                        if (!sleepModeShow || partyRestMode)
                            DrawFunctions.drawScreenBlendHD(g, 0, 0, Gfx.canvasWidth, Gfx.canvasHeight, freezeColorValue, 0, true);
                        if (sleepModeShow)
                            DrawFunctions.drawScreenBlendHD(g, hudWidth, 0, Gfx.canvasWidth - hudWidth, Gfx.canvasHeight, freezeColorValue, 0x8080FF, false);
                    }
                }

                g.setAlpha(255);
                // With pointer control Pointer draws its own selector; otherwise the selector
                // sprite is drawn at selectorX and selectorY inside the play area. Neither appears
                // during a camera drive.
                if (KeyHandler.getControlMode() == 2) {
                    if ((cursorIngameMode || cursorTargetSelectMode) && !cameraDriveMode) {
                        Pointer.showSelector(g, offsetX, offsetY);
                    }
                } else if ((cursorIngameMode || cursorTargetSelectMode) && !cameraDriveMode) {
                    DrawFunctions.updateSelectorGfx();
                    DrawFunctions.drawSelector(g, selectorX, selectorY, offsetX, offsetY);
                }

                if (countdownRunning) {
                    // Whole seconds, truncated: 5999 ms shows 5.
                    Gfx.drawNumber(g, Gfx.canvasWidth, 0, countdownTimer / 1000, 24, 90);
                }
            }
            // draw inventory or options menu
            if (characterInventoryMode) {
                hcr.cScreen.drawCharacterScreen(g);
            }
            // The options overlay is not drawn over the inventory; it is given the camera less the
            // HUD offsets.
            if (ho != null && !characterInventoryMode) {
                ho.drawOptions(g, cameraX - offsetX, cameraY - offsetY);
            }

            // HUD, soft keys, quick menu and messages come last, so they stay above the map in
            // every mode.
            hud.draw(g);
            hud.drawSoftkeys(g);

            qmenu.draw(g);
            mm.draw(g);
        }
    }

    /**
     * Only fade 0 is drawn: a dark grey cover with alpha value * 255 / valueMax, opaque once value
     * reaches valueMax, and the loading bar empty for logo style 1 and full otherwise. The bar
     * gets value * 100 / valueMax as alpha percent, and drawMultiuseLoadingScreen shows nothing up
     * to 50, so at 30 of 60 the bar is still hidden.
     */
    public static void drawScreenFade(Graphics g, int linearID, int value, int valueMax, int logoStyleLoad) {

        if (linearID == 0) {
            g.setColor(0x101010);
            if (value == valueMax) {
                g.fillRect(0, 0, Gfx.canvasWidth, Gfx.canvasHeight);
                // fade to loading
                if (logoStyleLoad == 1) {
                    drawMultiuseLoadingScreen(g, 0, (value * 100) / valueMax);
                } else {
                    drawMultiuseLoadingScreen(g, 100, (value * 100) / valueMax);
                }

            } else {
                g.fillRect(0, 0, Gfx.canvasWidth, Gfx.canvasHeight, (value * 255) / valueMax);
                // fade to loading
                if (logoStyleLoad == 1) {
                    drawMultiuseLoadingScreen(g, 0, (value * 100) / valueMax);
                } else {
                    drawMultiuseLoadingScreen(g, 100, (value * 100) / valueMax);
                }
            }
        }
    }

    public static void drawPauseScreen(Graphics g) {
        int i, n, a, b;
        HG.paintScreen(g);
        g.setColor(Gfx.getColor(9));
        g.fillRect(0, 0, Gfx.canvasWidth, Gfx.canvasHeight);
        if (Gfx.images != null) {
            // draw tiles bottom
            for (i = 0; i < Gfx.canvasWidth; i += Gfx.getImageWidth(66)) {
                Gfx.drawImage(g, i, Gfx.canvasHeight, 66, 0, 36);
            }
            i = Gfx.canvasHeight - Gfx.getImageHeight(66);
            while (i >= 0) {
                for (n = 0; n < Gfx.canvasWidth; n += Gfx.getImageWidth(65)) {
                    Gfx.drawImage(g, n, i, 65, 0, 36);
                }
                i -= Gfx.getImageHeight(65);
            }
            // moving line
            i = (Math.abs((int) (System.currentTimeMillis() & 0x7FFFF))) * 50 * Config.SCALE / Config.STANDARD_SCALE;
            i /= 1000;
            i %= (Gfx.canvasHeight + Gfx.getImageHeight(71));
            b = Gfx.canvasHeight - i;
            for (n = 0; n < Gfx.canvasWidth; n += Gfx.getImageWidth(71)) {
                Gfx.drawImage(g, n, b, 71, 0, 20);
            }

            // The two texts are joined with blank lines and wrapped in font 2 to the canvas width
            // less 10 pixels.
            String[] str = Language.breakLines(Language.get(575) + "\n\n" + Language.get(131077) + "\n\n", Gfx.getFont(2), Gfx.canvasWidth - 10);
            // Text is centered in the area below a header of 48 * scale / standard_scale and drawn
            // from the last line upward. With scale 2, height 320, three lines and font height 16,
            // the last line is at 48 + (272 + 32) / 2 = 200, and the middle line at 184, the center
            // of 48..320.
            n = 48 * scale / standard_scale;
            a = Gfx.canvasHeight - n;
            b = Gfx.getFontHeight(2);
            i = Gfx.getFontHeight(2);
            n += (a + ((str.length - 1) * b)) / 2;
            for (a = str.length; --a >= 0;) {
                Gfx.drawString(g, Gfx.canvasWidth / 2, n, str[a], 2, 3, 0, Gfx.getColor(24), Gfx.getColor(25));
                n -= i;
            }
        }
    }

    /**
     * A logo style other than 0 draws the multi-use bar at full alpha once base resources exist,
     * and nothing before that. Style 0 draws the splash centred on white with a thin bar below it:
     * on a 480-pixel canvas the bar is 320 wide from x 80, and 40 percent fills 128 pixels.
     */
    public static void drawLoadingScreen(Graphics g, int logoStyleLoad, int filled) {
        int width;
        width = (Gfx.canvasWidth * 2) / 3;
        int x = (Gfx.canvasWidth - width) / 2;
        int fillWidth = width * filled / 100;
        final int loadingColor = 0x6989AF;
        if (logoStyleLoad != 0) {
            if (HG.baseResourcesAvailable) {
                Gfx.clearScreen(g, Gfx.getColor(9));
                drawMultiuseLoadingScreen(g, filled, 100);
            }
        } else {
            final Image imgLoading = HG.getSplash();
            Gfx.clearScreen(g, 0xffffff);
            g.drawImage(imgLoading, Gfx.canvasWidth / 2, Gfx.canvasHeight / 2, 3);
            // loading bar below the splash image
            int yPos = (Gfx.canvasHeight + imgLoading.getHeight()) / 2 + 10;
            // The outline sits 2 pixels outside the 5-pixel bar; if the text lookup or drawing
            // throws, the text is skipped and the bar still shows.
            g.setColor(loadingColor);
            // border
            g.drawRect(x - 2, yPos - 2, width + 3, 8);
            // bar
            g.fillRect(x, yPos, fillWidth, 5);
            // progress text
            try {
                String s = Language.removeSpecialChars(Language.get(522));
                Gfx.drawString(g, Gfx.canvasWidth / 2, yPos + 5 + 5, s, 2, 17, 0, loadingColor, loadingColor);
            } catch (Exception e) {
            }
        }
    }

    /**
     * Draws a centred bar 12 pixels high at scale 2 and two thirds of the canvas wide.
     */
    public static void drawMultiuseLoadingScreen(Graphics g, int filled, int alphaPercent) {
        int height = scale * 12 / standard_scale;
        int width = Gfx.canvasWidth * 2 / 3;
        int x = (Gfx.canvasWidth - width) / 2;
        int y = Gfx.canvasHeight / 2 - height / 2;
        int fillWidth = width * filled / 100;
        // visible only in the upper half of the fade
        if (alphaPercent > 50) {
            // Alpha runs from 0 at 50 percent to 255 at 100; 75 percent gives 127.
            g.setAlpha((alphaPercent - 50) * 255 / 50);

            if (filled < 100)
                Gfx.drawTiledBarX(g, x, y, width, 137);

            // Below 100 percent the empty bar (image 137) is tiled first and the full bar is
            // clipped to the filled width, so the fill is cut from the full artwork rather than
            // scaled. The full bar is a left cap (frame 0), repeated middles (frame 1) and a right
            // cap (frame 2).
            if (filled > 0) {
                if (filled < 100)
                    g.setClip(x, y, fillWidth, height, true);
                Gfx.drawImage(g, x, y, 136, 0);
                for (int i = x + Gfx.getImageWidth(136); i < x + width - Gfx.getImageWidth(136); i += Gfx.getImageWidth(136)) {
                    Gfx.drawImage(g, i, y, 136, 1);
                }
                Gfx.drawImage(g, x + width - Gfx.getImageWidth(136), y, 136, 2);

                if (filled < 100)
                    g.resetClip();
            }
        }
        g.setAlpha(255);
    }

    /**
     * The quick menu and party rest are not included; onRun checks those separately before moving
     * the world.
     */
    public static boolean isFreezed() {
        return optionMode || sleepMode || dialogMode || cursorTargetSelectMode || characterInventoryMode;
    }

    /**
     * step indexes GameDesignConst.DIFFICULTY_TABLE; a step outside the table throws
     * ArrayIndexOutOfBoundsException before either field changes.
     */
    public static void setDifficulty(int step) {
        difficulty = GameDesignConst.DIFFICULTY_TABLE[step];
        difficultyStep = step;
    }

    public static void moveSelector(int addX, int addY) {
        // Movement is kept in thousandths of a pixel, scaled by scale / standard_scale. At speed
        // 2500 and scale 2, one call adds 2500, moves 2 pixels and keeps 500; the next call moves 3
        // and keeps 0.
        selectorSubX += (addX * scale) / standard_scale;
        selectorSubY += (addY * scale) / standard_scale;

        selectorX += selectorSubX / selectorSubScaling;
        selectorY += selectorSubY / selectorSubScaling;

        // Java's % keeps the sign, so moving left by 2500 moves 2 pixels and keeps -500 rather
        // than a positive remainder.
        selectorSubX %= selectorSubScaling;
        selectorSubY %= selectorSubScaling;

        selectorSpeedIncreased = true;
    }

    /**
     * x and y are play-area screen positions; the camera is added to get map positions. Every
     * selectable index is cleared first, so after the call only what lies at this position stays
     * marked.
     */
    public static void updateCursorSelection(int x, int y) {
        boolean disableHeroes = true;
        boolean disableEnemies;

        selectorOption = 1;
        selectorOptionWideRange = true;
        ed.currentEnemySelectable = -1;
        phm.currentHelperSelectable = -1;
        gom.currentSelectableUseable = -1;
        hcr.currentHeroSelectable = -1;
        // In target-select mode heroes and enemies are checked with the target kind; kind 2 also
        // checks helpers and usable objects and turns a helper result of 8 into 6. Without a
        // target kind the map field decides, and a helper check with kind 10 returning 8 also
        // counts as a target.
        if (cursorTargetSelectMode) {
            selectorOption = hcr.updateSelectorOption(selectorOption, cameraX + x, cameraY + y, cursorTargetKind,
                    selectorOptionWideRange);
            selectorOption = ed.updateSelectorOption(selectorOption, cameraX + x, cameraY + y, cursorTargetKind,
                    selectorOptionWideRange);
            boolean helperOrUseableFound = false;
            if (cursorTargetKind == 2) {
                selectorOption = phm.updateSelectorOption(selectorOption, cameraX + x, cameraY + y, 11,
                        selectorOptionWideRange);
                selectorOption = gom.updateSelectorOption(selectorOption, cameraX + x, cameraY + y, 2,
                        selectorOptionWideRange);
                if (selectorOption == 8) {
                    selectorOption = 6;
                }
                if (phm.currentHelperSelectable != -1 || gom.currentSelectableUseable != -1) {
                    helperOrUseableFound = true;
                }
            }
            disableEnemies = helperOrUseableFound;
            // When nothing is found the option becomes 7 and enemies are not highlighted; when a
            // helper or usable object was found, both heroes and enemies are suppressed.
            boolean targetFound = cursorTargetKind != -1;
            if (!targetFound) {
                selectorOption = bm.getOptionForField(cameraX + x, cameraY + y);
                targetFound = selectorOption != 0
                        || phm.updateSelectorOption(-1, cameraX + x, cameraY + y, 10, false) == 8;
            }
            if (targetFound) {
                disableHeroes = helperOrUseableFound;
            } else {
                selectorOption = 7;
                disableEnemies = true;
            }
        } else {
            // Outside target selection the field option comes first, then heroes with kind 3,
            // enemies with kind 0 and helpers with kind 10, each able to override it. A hero under
            // the selector is suppressed when an enemy is also there, and an enemy when a helper
            // is there.
            selectorOption = bm.getOptionForField(cameraX + x, cameraY + y);
            if (selectorOption == 2) {
                selectorOptionWideRange = false;
            }
            selectorOption = hcr.updateSelectorOption(selectorOption, cameraX + x, cameraY + y, 3,
                    selectorOptionWideRange);
            selectorOption = ed.updateSelectorOption(selectorOption, cameraX + x, cameraY + y, 0, selectorOptionWideRange);
            if (selectorOption != 1) {
                selectorOptionWideRange = false;
            }
            selectorOption = phm.updateSelectorOption(selectorOption, cameraX + x, cameraY + y, 10, selectorOptionWideRange);
            disableHeroes = ed.currentEnemySelectable >= 0;
            disableEnemies = phm.currentHelperSelectable >= 0;
        }
        // A suppressed entity gets canBeSelected false and its index -1, so actionKeyPress acts
        // only on what remains.
        if (hcr.currentHeroSelectable >= 0 && disableHeroes) {
            hcr.activeHeroes[hcr.currentHeroSelectable].canBeSelected = false;
            hcr.currentHeroSelectable = -1;
        }
        if (ed.currentEnemySelectable >= 0 && disableEnemies) {
            ((MovingObjectINC) gom.gameObjectsINC.elementAt(ed.currentEnemySelectable)).canBeSelected = false;
            ed.currentEnemySelectable = -1;
        }
    }

    /**
     * Selects every filled hero slot and clears the single selection; ignored while the inventory,
     * options or target selection is open.
     */
    public static void hashKeyPress() {
        if (characterInventoryMode || optionMode || cursorTargetSelectMode) {
            return;
        }
        // select all
        for (int i = 0; i < hcr.numberOfHeroes; i++) {
            if (hcr.activeHeroes[i] == null) {
                continue;
            }
            hcr.activeHeroes[i].isSelected = true;
        }
        hcr.lastSelectedSingle = -1;
    }

    /**
     * The fire action. The quick menu and message options take the press first; in options or the
     * inventory it confirms there; otherwise it acts on selectorOption at the map point under x
     * and y, which the fire key passes as the selector's position.
     */
    public static void actionKeyPress(int x, int y) {
        if (qmenu.activated) {
            if (qmenu.selectedItem >= 0) {
                qmenu.performAction();
            }
            return;
        }

        Message msg;
        if (messageOptionSelectMode) {
            msg = mm.messages[mm.currentSelectMessage];
            if ((msg != null) && !msg.countingToFadeOut) {
                if (!msg.showOptionsSelector) {
                    msg.showOptionsSelector = true;
                    justKeypressed = 300;
                } else {
                    MessageOption o = (MessageOption) msg.options.elementAt(msg.selectedOption);
                    o.activate();
                }
            }
            return;
        }
        // A camera drive is sped up, and the press then carries on through the checks below.
        if (cameraDriveMode) {
            cd.fastRun = true;
            justKeypressed = 300;
        }
        if (!(cursorIngameMode || cursorTargetSelectMode)) {
            // With no sub-menu open the top item is accepted; with one open it is closed and keys
            // are blocked for 500 ms.
            if (optionMode) {
                if (ho.subMenu == null) {
                    ho.acceptTopItem();
                } else {
                    ho.closeActiveMenu();
                    justKeypressed = 500;
                }
            } else if (characterInventoryMode) {
                hcr.cScreen.activate();
                justKeypressed = 500;
            }

            return;
        }

        // ---- cursorIngameMode || cursorTargetSelectMode ----
        x += cameraX;
        // From here x and y are map coordinates: the play-area position plus the camera.
        y += cameraY;
        GameObject obj;
        int heroIndex, bestOffset, offset, bestLength = 999999;
        // Selected heroes in an interruptible use with time left are set back to walking, except
        // when a hero is being picked in plain cursor mode, so picking a hero does not cancel its
        // work.
        if ((selectorOption != 4) || !cursorIngameMode) {
            // stop interruptible using actions of the selected heroes
            for (int i = 0; i < hcr.numberOfHeroes; i++) {
                if (hcr.activeHeroes[i].isSelected
                        && (hcr.activeHeroes[i].usingState > 0)
                        && (hcr.activeHeroes[i].currentUsingTime > 0)
                        && hcr.activeHeroes[i].usingStateStoppable) {
                    hcr.activeHeroes[i].command = MovingGameObject.COMMAND_WALK;
                    hcr.activeHeroes[i].usingState = MovingGameObject.USING_STATE_NONE;
                    hcr.activeHeroes[i].commandTarget = null;
                    hcr.activeHeroes[i].primaryAttackTarget = null;
                }
            }
        }

        switch (selectorOption) {
        default:
            break;
        case 0: // walk
            // Every selected hero drops its target and walks; a negative index from
            // moveSelectedHeroes means no hero could move, signalled by a 100 ms vibration.
            for (int i = 0; i < hcr.numberOfHeroes; i++) {
                if (hcr.activeHeroes[i].isSelected) {
                    hcr.activeHeroes[i].command = MovingGameObject.COMMAND_WALK;
                    hcr.activeHeroes[i].commandTarget = null;
                    hcr.activeHeroes[i].primaryAttackTarget = null;
                    hcr.activeHeroes[i].updateCommand();
                }
            }
            heroIndex = hcr.moveSelectedHeroes(x, y, nm, 0);

            if (heroIndex < 0)
                Device.vibrate(100);
            break;
        // Clicking the only selected hero opens its option menu; clicking any other hero selects
        // it alone, and lastSelectedSingle follows the clicked hero. In target-select mode the
        // click heals the hero under the selector using the last single hero.
        case 4: // select hero, open options for an already selected single hero
            if (cursorIngameMode) {
                int numberSelected = 0;
                for (int i = 0; i < hcr.numberOfHeroes; i++) {
                    if (hcr.activeHeroes[i].isSelected) {
                        numberSelected++;
                    }
                }
                for (int i = 0; i < hcr.numberOfHeroes; i++)
                    if (hcr.activeHeroes[i].canBeSelected) {
                        hcr.lastSelectedSingle = i;
                        if ((numberSelected == 1) && hcr.activeHeroes[i].isSelected) {
                            activateOptionMenu(i);
                        } else {
                            for (heroIndex = 0; heroIndex < hcr.numberOfHeroes; heroIndex++)
                                hcr.activeHeroes[heroIndex].isSelected = false;
                            hcr.activeHeroes[i].isSelected = true;
                        }
                    }
            }
            if (cursorTargetSelectMode && (hcr.currentHeroSelectable >= 0)
                    && (hcr.lastSelectedSingle >= 0)) {
                actionKeyHeal(hcr.lastSelectedSingle, hcr.currentHeroSelectable);
            }
            break;
        // In cursor mode the device vibrates; in target-select mode the selection is cancelled
        // instead.
        case 1: // not walkable
            if (cursorIngameMode)
                Device.vibrate(100);
            if (cursorTargetSelectMode) {
                cursorTargetSelectMode = false;
                cursorIngameMode = true;
            }
            break;
        // Selected heroes drop their targets, then each using position of the object is tried as a
        // move target, keeping the hero and offset with the shortest path; paths of 120 and 80
        // pick the second. The heroes are then sent once more to that position. A non-interactive
        // object or no reachable position leaves them walking.
        case 2: // use interactive object
        case 10:
            obj = gom.getObjectAt(x, y);
            if (obj == null) {
                break;
            }
            for (int i = 0; i < hcr.numberOfHeroes; i++) {
                if (hcr.activeHeroes[i].isSelected) {
                    hcr.activeHeroes[i].command = MovingGameObject.COMMAND_WALK;
                    hcr.activeHeroes[i].commandTarget = null;
                    hcr.activeHeroes[i].primaryAttackTarget = null;
                }
            }
            if (!(obj instanceof GameObjectInteractive))
                break;
            GameObjectInteractive interactive = (GameObjectInteractive) obj;
            // find the using position with the shortest path
            heroIndex = -1;
            bestOffset = -1;
            for (offset = 0; offset < interactive.usingOffsets; offset++) {
                int movedHero = hcr.moveSelectedHeroes(interactive.x + interactive.usingOffsetX[offset],
                        interactive.y + interactive.usingOffsetY[offset], nm, 0);

                if (movedHero >= 0) {
                    int length = hcr.activeHeroes[movedHero].currentPath.getLength();
                    if ((length < bestLength) || (heroIndex == -1)) {
                        bestLength = length;
                        heroIndex = movedHero;
                        bestOffset = offset;
                    }
                }
            }
            if (heroIndex < 0)
                break; // path not found
            int usingX = interactive.x + interactive.usingOffsetX[bestOffset];
            int usingY = interactive.y + interactive.usingOffsetY[bestOffset];
            hcr.moveSelectedHeroes(usingX, usingY, nm, heroIndex);
            hcr.activeHeroes[heroIndex].commandTarget = interactive;
            // Option 2 is a plain use; option 10 is the terminal uplink and also ends target
            // selection.
            if (selectorOption == 2) {
                hcr.activeHeroes[heroIndex].command = MovingGameObject.COMMAND_USE;
            }
            if (selectorOption == 10) {
                hcr.activeHeroes[heroIndex].command = MovingGameObject.COMMAND_UPLINK_TERMINAL;
                cursorIngameMode = true;
                cursorTargetSelectMode = false;
            }
            break;
        case 3: // attack
        case 5:
        case 6:
            // For each selected hero the enemy under the selector, if any, becomes command and
            // attack target, and a helper under it, if any, then replaces it. x and y move onto
            // the target so the group walks to it, and target selection, if active, ends.
            for (int i = 0; i < hcr.numberOfHeroes; i++) {
                if (hcr.activeHeroes[i].isSelected) {
                    if (ed.currentEnemySelectable >= 0) {
                        // Option 3 uses the regular weapon if the hero has one. Otherwise the hero
                        // gets COMMAND_WALK_CLOSE, and with an empty active hand hint 114 is queued
                        // while its trigger is unset.
                        switch (selectorOption) {
                        case 3: // use weapon
                            hcr.activeHeroes[i].switchToRegularWeapon();
                            if (hcr.activeHeroes[i].hasRegularWeapon) {
                                hcr.activeHeroes[i].command = MovingGameObject.COMMAND_ATTACK;
                            } else {
                                hcr.activeHeroes[i].command = MovingGameObject.COMMAND_WALK_CLOSE;
                                if (hcr.activeHeroes[i].useSlots[hcr.activeHeroes[i].activeHand] == null) {
                                    // show a hint
                                    if (!gtm.getGameTrigger(114))
                                        gtm.addTutorialTriggerToQueue(114);
                                }
                            }
                            break;
                        case 5:
                            hcr.activeHeroes[i].command = MovingGameObject.COMMAND_MINDCONTROL;
                            break;
                        case 6:
                            hcr.activeHeroes[i].command = MovingGameObject.COMMAND_UPLINK_ENEMY;
                            break;
                        }
                        MovingObjectINC curEnemy = (MovingObjectINC) gom.gameObjectsINC
                                .elementAt(ed.currentEnemySelectable);
                        hcr.activeHeroes[i].commandTarget = curEnemy;
                        hcr.activeHeroes[i].primaryAttackTarget = curEnemy;
                        hcr.activeHeroes[i].updateCommand();
                        x = curEnemy.x;
                        y = curEnemy.y;
                    }
                    if (phm.currentHelperSelectable >= 0) {
                        if (selectorOption == 6) {
                            hcr.activeHeroes[i].command = MovingGameObject.COMMAND_UPLINK_ENEMY;
                        }
                        GameObjectPlaceableHelper curPlaceableHelper = (GameObjectPlaceableHelper) gom.gameObjectsPlaceableHelpers
                                .elementAt(phm.currentHelperSelectable);
                        hcr.activeHeroes[i].commandTarget = curPlaceableHelper;
                        hcr.activeHeroes[i].primaryAttackTarget = curPlaceableHelper;
                        hcr.activeHeroes[i].updateCommand();
                        x = curPlaceableHelper.x;
                        y = curPlaceableHelper.y;
                    }
                    if (cursorTargetSelectMode) {
                        cursorTargetSelectMode = false;
                        cursorIngameMode = true;
                    }
                }
            }
            heroIndex = hcr.moveSelectedHeroes(x, y, nm, 0);

            if (heroIndex < 0)
                Device.vibrate(100);
            break;
        // For a helper, a selected hero that owns it is chosen directly; otherwise, and for an
        // enemy, the hero returned by moveSelectedHeroes is used. All selected heroes are set to
        // walk close, and the chosen one talks to an enemy or picks up a helper.
        case 8: // helper
        case 9: // enemy
            int selectHeroIndex = -1;
            MovingGameObject target = null;
            if (selectorOption == 8) {
                GameObjectPlaceableHelper helper = (GameObjectPlaceableHelper) gom.gameObjectsPlaceableHelpers
                        .elementAt(phm.currentHelperSelectable);
                target = helper;

                if (target != null) {
                    x = helper.x;
                    y = helper.y;

                    // --- find the selected owner of the helper ---
                    for (int i = 0; i < hcr.numberOfHeroes; i++) {
                        if (hcr.activeHeroes[i].isSelected && helper.owner == hcr.activeHeroes[i]) {
                            selectHeroIndex = i;
                        }
                    }
                }
            }
            if (selectorOption == 9) {
                MovingObjectINC enemy = (MovingObjectINC) gom.gameObjectsINC
                        .elementAt(ed.currentEnemySelectable);

                if (enemy != null) {
                    x = enemy.x;
                    y = enemy.y;
                    target = enemy;
                }
            }
            if (selectHeroIndex < 0) {
                int movedHero = hcr.moveSelectedHeroes(x, y, nm, 0);
                if (movedHero >= 0
                        && (hcr.activeHeroes[movedHero].currentPath.getLength() < NodeManager.UNREACHABLE || selectHeroIndex == -1)) {
                    selectHeroIndex = movedHero;
                }
            }

            if (selectHeroIndex >= 0) {
                for (int i = 0; i < hcr.numberOfHeroes; i++) {
                    if (hcr.activeHeroes[i].isSelected) {
                        hcr.activeHeroes[i].command = MovingGameObject.COMMAND_WALK_CLOSE;
                        hcr.activeHeroes[i].commandTarget = null;
                        hcr.activeHeroes[i].primaryAttackTarget = null;
                    }
                }
                if (target instanceof MovingObjectINC) {
                    hcr.activeHeroes[selectHeroIndex].command = MovingGameObject.COMMAND_TALK;
                }
                if (target instanceof GameObjectPlaceableHelper) {
                    hcr.activeHeroes[selectHeroIndex].command = MovingGameObject.COMMAND_PICKUP_STH;
                }
                hcr.activeHeroes[selectHeroIndex].commandTarget = target;
                if (hcr.moveSelectedHeroes(x, y, nm, selectHeroIndex) < 0)
                    Device.vibrate(100);
            }
            break;
        // The last single hero is sent to place something at the map point under the selector,
        // given as a Vector2D target, and target selection ends.
        case 7: // target position for the last selected hero
            if (hcr.lastSelectedSingle >= 0) {
                hcr.activeHeroes[hcr.lastSelectedSingle].command = MovingGameObject.COMMAND_PLACE_STH;

                hcr.activeHeroes[hcr.lastSelectedSingle].commandTarget = new Vector2D(x, y);

                cursorTargetSelectMode = false;
                cursorIngameMode = true;
                heroIndex = hcr.moveSelectedHeroes(x, y, nm, hcr.lastSelectedSingle);
                if (heroIndex < 0)
                    Device.vibrate(100);
            }
            break;
        } // switch
    }

    /**
     * Expects the current message slot to be filled and does nothing once that message is fading
     * out; callers reach it only in message option mode.
     */
    public static void declineOption() {
        Message msg = mm.messages[mm.currentSelectMessage];
        if (!msg.countingToFadeOut) {
            MessageOption o = (MessageOption) msg.options.elementAt(msg.selectedOption);
            // the last option declines; select it first unless it is already selected or the only one
            if (msg.options.size() == 1) {
                o.activate();
            } else if (msg.selectedOption == msg.options.size() - 1) {
                o.activate();
            } else {
                msg.selectedOption = msg.options.size() - 1;
            }
        }
    }

    /**
     * moves the selector of the game (key emulation)
     */
    public static void moveByJoystick(float x, float y) {
        // Allowed in cursor, target and option modes, but not during a camera drive or with the
        // quick menu open.
        if ((cursorIngameMode || cursorTargetSelectMode || optionMode) && !cameraDriveMode && (!qmenu.activated)) {
            // The divider (magnitude + 4) / 5 is 1 at full tilt and 0.8 near rest, so small tilts
            // move faster than linear. The factor is 150 plus a tenth of joystickUseCounter, at
            // most 250. Example: x 1, y 0, 40 ms, counter 0 gives 1 * 150 * 40 / 1 = 6000
            // thousandths, 6 pixels at scale 2; x 0.5 gives 3333.
            float divider = (float) (Math.sqrt(x * x + y * y) + 4) / 5;

            float a = 150 + (joystickUseCounter / 10);
            x = x * a * HG.CURRENT_DELAY / divider;
            y = y * a * HG.CURRENT_DELAY / divider;

            moveSelector((int) x, (int) y);
            // Joystick use switches control to key mode 1, so the selector sprite is drawn and
            // onRun refreshes the option under it each frame.
            KeyHandler.setControlMode(1);
            joystickUsed = true;
        }
    }

    /**
     * Clamps to 25 through 75: 10 gives 25, 50 stays 50 and 90 gives 75.
     */
    public static int capChangeSpeedBasedOnTimeSpan(int value) {
        if (value < 25) {
            value = 25;
        }
        if (value > 75) {
            value = 75;
        }
        return value;
    }

    /**
     * Returns 0 when fading from any state other than 0 and 10 when fading from 0.
     */
    public static int initFade(int from, int to) {
        return from != 0 ? 0 : 10;
    }

    public static void onLeave(int iLevel, int iParam) {
    }

    public static void onScreenFadeFinished(int fadedTo) {
    }

    public static void onSizeChanged() {
    }

    public static void onStartApplication() {
    }
}
