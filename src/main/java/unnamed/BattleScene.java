/*
 * Runs one turn-based battle: setupBattle swaps map images for battle art, rolls a single foe or a
 * pair and fixes their hit points, damage and rewards, and paint is both renderer and game loop.
 * Each paint call draws the frame for the current state and advances that state's step counter,
 * with several sequences sleeping 50 ms per step. It then handles at most one held key from the
 * shared GameView. Hero stats, the map grid, item counts and key flags live on GameView and are
 * changed here. Leaving a battle goes through reloadImages, which drops the battle art and loads
 * map images again.
 */
package unnamed;

import javax.microedition.lcdui.Graphics;
import javax.microedition.lcdui.Image;

/**
 * One instance is reused across battles: setupBattle resets the per-battle fields, while fields it
 * does not touch, such as phase, menuIndex, charge, itemIndex and endTimer, carry over unless an
 * exit path cleared them.
 */
public final class BattleScene {

    /**
     * Base experience per monster type, indexed by setupBattle's monType; a pair doubles it for
     * types other than 4 and 5, so type 3 gives 10 alone and 20 as a pair.
     */
    public byte[] expTable = {
        2, 3, 5, 10, 10, 15, 20
    };

    /**
     * Current battle state, dispatched by paint: 0 main menu, 1 item menu, 2 charged attack, 3
     * aimed shot, 5 aiming, 6 foes' turn, 7 defeat, 8 victory, 9 target choice, 10 credits page.
     */
    public byte state;
    /**
     * Copy of state written only with the values 0, 1 and 7; it keeps its value while state moves
     * to 10, so cancel on the credits page can tell whether that page came from the item menu (1)
     * or from defeat (7).
     */
    public byte battleMode;
    /**
     * Target foe: 0 is the front foe at foeX, 1 is the back foe drawn up and to the right; state 9
     * toggles it and state 3 sets it from the crosshair position.
     */
    public byte selection;
    /**
     * Highlighted main-menu entry: 0 charges an attack, 1 starts aiming, 2 opens items, 3 leaves;
     * right and up wrap it through 0..3, or 0..2 when fullMenu is false.
     */
    public byte menuIndex;
    /**
     * Repeat counter for the aimed-shot sequence: when state 3 finishes with phase 1, 3 or 5 it is
     * decremented and the shot plays again; applyHit draws no damage numbers at phases 1, 3 and 4.
     */
    public byte phase;
    /**
     * Selected item, clamped to 0..3 by left and down: 0 shows a stats panel, 1 spends a life, 2
     * needs hasRelic and keyItems, 3 needs hasKey and talkStage.
     */
    public byte itemIndex;

    /**
     * Idle animation tick cycled 0..11 by advanceHeroAnim; animFrame / 8 picks sprite column 0 for
     * ticks 0..7 and column 1 for 8..11, and animFrame >> 1 bobs the target hand by 0..5 px.
     */
    private byte animFrame;
    /**
     * Frame counter for the item animations in state 1, reset when the item menu opens and when an
     * animation ends.
     */
    private byte stepCounter;
    /**
     * Held-OK charge, 0..20, that becomes pendingDamage on release; drawHud also stores item
     * counts in it during the item menu, and paint zeroes it at the end of any frame with no key
     * held.
     */
    private byte charge;

    /**
     * Frame counter for the charged-attack, aimed-shot and foe-turn sequences; each sequence reads
     * it to pick what to draw and resets it to 0 when done.
     */
    public byte step;
    /**
     * Frame count for the red notice shown after choosing item 1 with no lives left.
     */
    public short timer;

    /**
     * Hit points one foe strike takes from the hero, computed once per battle in setupBattle and
     * subtracted by hitHero.
     */
    private byte foeDamage;
    /**
     * Damage the next player hit deals: the charge for a charged attack, twice the charge for an
     * aimed shot, 40 for item 1 and 50 for item 2.
     */
    private byte pendingDamage;
    /**
     * Experience and money added to GameView once both foes are down; setupBattle doubles both for
     * a rolled pair.
     */
    private byte expReward;
    private byte goldReward;

    /**
     * Hero sprite's top-left corner; initHeroPos sets the home spot and computeHeroPos moves it
     * beside the target during a charged attack.
     */
    private int heroX;
    private int heroY;
    /**
     * Front foe's top-left corner; the back foe is drawn at foeX plus the foe image height and
     * foeY - 18, and every hit test, health bar and damage number uses that same offset.
     */
    private int foeX;
    private int foeY;

    /**
     * Shared hit-point maximum of both foes and the divisor of both foe health bars.
     */
    private short maxHp;
    /**
     * Remaining hit points of each foe; they can go below zero, and zero or less sets the matching
     * defeated flag.
     */
    private short frontHp;
    private short backHp;
    /**
     * Crosshair centre in state 5, reset to 88, 102 when aiming starts and clamped to 16..160
     * across and 16..124 down.
     */
    private short aimX;
    private short aimY;

    /**
     * Whether the back foe slot is drawn and hittable; setupBattle sets it and the victory screen
     * clears it.
     */
    private boolean backFoeActive;
    /**
     * Set by applyHit when the win raised the level, so the victory screen adds the new-level
     * line.
     */
    private boolean leveledUp;
    /**
     * True once the front foe's hit points reach zero or less.
     */
    private boolean frontDefeated;
    /**
     * True once the back foe is down, and also set by setupBattle to mean the battle has only the
     * front foe.
     */
    private boolean backDefeated;
    public boolean aimedShotFired;
    /**
     * Arms hitHero so a strike subtracts damage once: set on entering state 6 and again at step 12
     * for the second foe, cleared by the next hitHero call.
     */
    private boolean heroHitPending;
    /**
     * One-shot guard for applyHit, so damage is taken once although the hit frames repeat for
     * several steps.
     */
    private boolean foeHitPending;
    /**
     * False on maps 3, 4 and 6, where menu cycling stops at entry 2 and entry 3, which leaves the
     * battle, cannot be reached.
     */
    private boolean fullMenu = true;
    /**
     * True from the OK that spends an item until its animation ends or cancel clears it; while
     * set, left, down and OK do nothing in the item menu.
     */
    private boolean itemInUse;
    /**
     * Raised when item 1 is chosen with no lives left; state 0 draws the notice until timer passes
     * 40.
     */
    private boolean itemEmptyNotice;

    /**
     * Frame count for the defeat screen; at 21 the credits page opens and the value is set to 30
     * so the cancel check there, above 20, passes.
     */
    public byte endTimer;

    private Image backgroundImage;
    private Image foeImage;
    private Image heroImage;
    private Image handImage;
    private Image menuImage;
    private Image frameImage;
    private Image crosshairImage;
    private Image crosshairSmallImage;
    private Image digitImage;
    private Image chargeImage;
    private Image glassesImage;
    private Image watchImage;
    private Image grenadeImage;

    /**
     * Shared game view holding hero stats, map grid, key flags and common images, both read and
     * written by this scene.
     */
    public GameView canvas;

    /**
     * Only sets state and battleMode to 0; the images stay null, so paint draws nothing until
     * setupBattle runs.
     */
    public BattleScene(GameView canvas) {
        this.foeDamage = 0;

        this.canvas = canvas;
        this.state = 0;
        this.battleMode = this.state;
    }

    /**
     * Prepares a battle for monType on canvas.mapId: map images are released and collected first,
     * then battle images load; the map picks background and foe sheet, the type picks hit points,
     * damage and rewards. initHeroPos must run before placeFoe, which places the foe from heroY
     * and the foe image height.
     */
    public final void setupBattle(int monType) {
        // loading stays true while images are swapped and is cleared as the last step.
        this.canvas.loading = true;
        this.canvas.npcImage = null;
        this.canvas.heroWayImage = null;
        this.canvas.dialogFrameImage = null;
        this.canvas.portraitImage = null;
        GameView.iconsImage = null;
        this.canvas.lcaidanImage = null;
        this.canvas.bugleImage = null;
        // Collecting right after releasing the map images frees that memory before the battle
        // images are loaded.
        System.gc();
        this.fullMenu = (this.canvas.mapId != 4 && this.canvas.mapId != 6 && this.canvas.mapId != 3);
        this.handImage = GameView.loadImage("hand");
        this.heroImage = GameView.loadImage("hero");
        // foe0 is the default sheet; maps 3 to 6 replace it below, maps 1 and 2 keep it.
        this.foeImage = GameView.loadImage("foe0");
        this.menuImage = GameView.loadImage("caidanzi");
        this.frameImage = GameView.loadImage("kuangkuang");
        this.crosshairImage = GameView.loadImage("miaozhun");
        this.crosshairSmallImage = GameView.loadImage("miaozhunqi");
        this.digitImage = GameView.loadImage("num2");
        this.chargeImage = GameView.loadImage("xuli");
        this.glassesImage = GameView.loadImage("glasses");
        this.watchImage = GameView.loadImage("shoubiao");
        this.grenadeImage = GameView.loadImage("shouliudan");

        // Maps outside 1..6 load no background here, so backgroundImage keeps its previous value,
        // which is null after reloadImages and makes paint skip drawing.
        switch (this.canvas.mapId) {
            case 1:
            case 2:
                this.backgroundImage = GameView.loadImage("battle2");
                break;
            case 3:
            case 4:
                this.foeImage = GameView.loadImage("foe" + 2);
                this.backgroundImage = GameView.loadImage("battle1");
                break;
            case 5:
            case 6:
                this.foeImage = GameView.loadImage("foe" + 1);
                this.backgroundImage = GameView.loadImage("battle3");
                break;
        }

        // monType indexes expTable, so it must be 0..6. foeDamage below is set only for 0..5.
        if (monType != 4 && monType != 5) {
            // A single foe, or a pair worth double experience
            if ((this.canvas.random.nextInt() >>> 1) % 2 == 0) {
                // backDefeated true marks the back slot as already beaten, giving a one-foe
                // battle; the shifted random value is non-negative, so % 2 yields 0 or 1.
                this.backDefeated = true;
                this.expReward = this.expTable[monType];
                // One foe pays 0..19 gold.
                this.goldReward = (byte) ((this.canvas.random.nextInt() >>> 1) % 20);
            } else {
                this.backDefeated = false;
                // A pair doubles both rewards: type 2 gives 10 experience and an even amount of
                // gold from 0 to 38.
                this.expReward = (byte) (this.expTable[monType] << 1);
                this.goldReward = (byte) (((this.canvas.random.nextInt() >>> 1) % 20) << 1);
            }
            // Worked numbers at level 3: type 3 on map 2 gets 400 + 24 + 3 = 427 hit points per
            // foe; type 2 elsewhere gets 40 + 16 + 3 = 59. Both foes share the same pool.
            if (this.canvas.mapId == 2 && monType == 3) {
                this.maxHp = this.frontHp = this.backHp = (short) (400 + (monType << 3) + this.canvas.level);
            } else {
                this.maxHp = this.frontHp = this.backHp = (short) (40 + (monType << 3) + this.canvas.level);
            }
        } else {
            // Types 4 and 5 fix the foe count instead of rolling it: 4 is always a pair, 5 a
            // single foe, and neither doubles its rewards.
            if (monType == 4) {
                this.backDefeated = false;
            } else {
                this.backDefeated = true;
            }
            this.expReward = this.expTable[monType];
            this.goldReward = (byte) ((this.canvas.random.nextInt() >>> 1) % 20);
            // Hit points grow by 40 per type and 5 per level: type 4 at level 3 gives 160 + 15 =
            // 175.
            this.maxHp = this.frontHp = this.backHp = (short) (monType * 40 + 5 * this.canvas.level);
        }

        // initHeroPos reads heroImage, so it must follow the image loads above.
        this.initHeroPos();
        this.placeFoe();

        switch (monType) {
            case 0:
            case 1:
            case 2:
                // Example: type 1 at level 3 with defense 2 gives 8 + 1 + 3 - 2 = 10 damage per
                // strike, cast to byte.
                this.foeDamage = (byte) (8 + monType + this.canvas.level - this.canvas.defense);
                break;
            case 3:
                if (this.canvas.mapId == 2) {
                    // Type 3 on map 2 adds 100 instead of 10, in step with its 400-point hit pool
                    // above.
                    this.foeDamage = (byte) (100 + monType + this.canvas.level - this.canvas.defense);
                } else {
                    this.foeDamage = (byte) (10 + monType + this.canvas.level - this.canvas.defense);
                }
                break;
            case 4:
                this.foeDamage = (byte) (20 + monType + this.canvas.level - this.canvas.defense);
                break;
            case 5:
                this.foeDamage = (byte) (30 + monType + this.canvas.level - this.canvas.defense);
                break;
        }

        this.step = 0;
        this.animFrame = 0;
        this.selection = 0;
        // Each battle starts with the back slot active; backDefeated alone decides whether a
        // second foe appears.
        this.backFoeActive = true;
        this.frontDefeated = false;
        // state 0 opens the main menu; battleMode is not written here.
        this.state = 0;
        this.canvas.loading = false;
    }

    /**
     * Draws one frame and steps the battle. After the background and HUD, the switch draws and
     * advances the current state, and sequences calling GameView.sleepMs hold this call for 50 ms
     * per step. Input is read afterwards from the canvas flags, at most one key per call, so a
     * state change made by a key shows on the next paint.
     */
    public final void paint(Graphics gfx) {
        // Null after the constructor or reloadImages, so nothing is drawn between battles until
        // setupBattle loads a background.
        if (this.backgroundImage == null) {
            return;
        }
        gfx.setColor(5768710);
        // 176 x 204 is the screen area every clip and layout in this class uses.
        gfx.fillRect(0, 0, 176, 204);
        gfx.drawImage(this.backgroundImage, 0, 0, Graphics.TOP | Graphics.LEFT);

        // The HUD is drawn before the state switch; in the item menu it copies the selected item's
        // count into charge for the digit display.
        this.drawHud(gfx);

        switch (this.state) {
            case 0:
                this.advanceHeroAnim(gfx);
                this.drawBattleFrame(gfx);
                // Shown while timer runs 0..40 after item 1 was chosen with no lives; timer is
                // then reset for the next notice.
                if (this.itemEmptyNotice) {
                    if (this.timer > 40) {
                        this.timer = 0;
                        this.itemEmptyNotice = false;
                    } else {
                        gfx.setClip(0, 0, 176, 204);
                        gfx.setColor(16711680);
                        gfx.drawString("\u5df2\u7528\u5c3d!", 88, 132, 0);
                        this.timer++;
                    }
                }
                break;
            case 1:
                gfx.setClip(0, 0, 176, 204);
                gfx.setColor(16711680);
                gfx.drawString("\u9000\u51fa", 176, 204, Graphics.BOTTOM | Graphics.RIGHT);
                // With an item in use, itemIndex picks its animation; with none, the idle scene is
                // drawn and the HUD shows the item icon.
                if (this.itemInUse) {
                    switch (this.itemIndex) {
                        case 0:
                            this.advanceHeroAnim(gfx);
                            this.drawBattleFrame(gfx);
                            gfx.setClip(0, 0, 176, 204);
                            gfx.setColor(65297);
                            // Item 0 shows a panel with the foe damage, a fixed 5 and the front
                            // foe's hit points, labelled with ziImage cuts; it has no end step, so
                            // it stays until cancel clears itemInUse.
                            gfx.drawString("\u58eb\u5175", 118, 36, Graphics.TOP | Graphics.LEFT);
                            GameView.drawImageRegion(gfx, this.canvas.ziImage, 112, 54, 0, 0, 32, 11);
                            GameView.drawImageRegion(gfx, this.canvas.ziImage, 112, 70, 32, 0, 32, 11);
                            GameView.drawImageRegion(gfx, this.canvas.ziImage, 122, 88, 64, 0, 33, 11);
                            gfx.setClip(0, 0, 176, 204);
                            this.drawNumber(gfx, this.foeDamage, 148, 56);
                            this.drawNumber(gfx, 5, 148, 72);
                            this.drawNumber(gfx, this.frontHp, 158, 90);
                            // Keeps the idle tick within 0..9 while the panel is open.
                            if (this.animFrame > 9) {
                                this.animFrame = 0;
                            }
                            gfx.setClip(0, 0, 176, 204);
                            gfx.setColor(16711680);
                            gfx.drawString("\u9000\u51fa", 176, 204, Graphics.BOTTOM | Graphics.RIGHT);
                            break;
                        case 1:
                            // Item 1 runs on stepCounter: ten frames of lines from the hero, a hit
                            // frame at 10 dealing 40 to each living foe, one idle frame, then the
                            // foes' turn.
                            if (this.stepCounter < 10) {
                                this.advanceHeroAnim(gfx);
                                this.drawBattleFrame(gfx);
                                gfx.setClip(0, 0, 176, 204);
                                gfx.setColor(16711680);
                                gfx.drawLine(this.heroX + 5, this.heroY, 0, 9);
                                gfx.drawLine(this.heroX + 5, this.heroY, 0, 80);
                                gfx.drawLine(this.heroX + 5, this.heroY, 60, 0);
                            } else if (this.stepCounter == 10) {
                                // drawFoesHurt and applyHit both branch on state 1, which hurts
                                // front and back foe together.
                                this.foeHitPending = true;
                                this.pendingDamage = 40;
                                this.drawFoesHurt(gfx);
                                this.applyHit(gfx);
                            } else if (this.stepCounter == 11) {
                                this.advanceHeroAnim(gfx);
                                this.drawBattleFrame(gfx);
                            } else {
                                this.itemInUse = false;
                                this.itemIndex = 0;
                                this.stepCounter = 0;
                                // Switching to state 6 with heroHitPending set gives the foes
                                // their strike.
                                this.state = 6;
                                this.heroHitPending = true;
                                this.step = 0;
                            }
                            this.stepCounter++;
                            break;
                        case 2:
                            // Without hasRelic item 2 draws nothing here; the OK handler has
                            // already sent such a use to the credits page.
                            if (!this.canvas.hasRelic) {
                                break;
                            }
                            if (this.stepCounter < 5) {
                                this.advanceHeroAnim(gfx);
                                this.drawBattleFrame(gfx);
                                gfx.setClip(0, 0, 176, 204);
                            } else if (this.stepCounter < 10) {
                                this.advanceHeroAnim(gfx);
                                this.drawBattleFrame(gfx);
                                gfx.setClip(0, 0, 176, 204);
                                // Frames 5..9 draw s2Image above the front foe before the 50-point
                                // hit at frame 10.
                                gfx.drawImage(this.canvas.s2Image, this.foeX + 30, this.foeY - 20, Graphics.TOP | Graphics.LEFT);
                            } else if (this.stepCounter == 10) {
                                this.foeHitPending = true;
                                this.pendingDamage = 50;
                                this.drawFoesHurt(gfx);
                                this.applyHit(gfx);
                            } else if (this.stepCounter == 11) {
                                this.advanceHeroAnim(gfx);
                                this.drawBattleFrame(gfx);
                            } else {
                                this.drawHeroHealthBar(gfx, this.heroX, this.heroY - 9, 40, 3);
                                this.itemInUse = false;
                                this.itemIndex = 0;
                                this.stepCounter = 0;
                                this.state = 6;
                                this.heroHitPending = true;
                                this.canvas.repaint();
                                this.step = 0;
                            }
                            this.stepCounter++;
                            break;
                        case 3:
                            // Item 3 only shows a message after spending one talkStage; it deals
                            // no damage and has no end step, so cancel closes it.
                            if (!this.canvas.hasKey) {
                                break;
                            }
                            this.advanceHeroAnim(gfx);
                            this.drawBattleFrame(gfx);
                            this.canvas.repaint();
                            gfx.setClip(0, 0, 176, 204);
                            gfx.setColor(16711680);
                            gfx.drawString("\u4f7f\u7528\u6210\u529f,\u8bf7\u8fd4\u56de", 0, 0, 0);
                            gfx.drawString("\u9000\u51fa", 176, 204, Graphics.BOTTOM | Graphics.RIGHT);
                            break;
                    }
                } else {
                    this.advanceHeroAnim(gfx);
                    this.drawBattleFrame(gfx);
                }
                break;
            case 2:
                // Charged attack, 16 frames of at least 50 ms each: 0 idle, 1..5 hero beside the
                // target, 6..14 hit frames where applyHit subtracts once and redraws the number,
                // 15 hero back home.
                switch (this.step) {
                    case 0:
                        this.drawBattleFrame(gfx);
                        this.advanceHeroAnim(gfx);
                        break;
                    case 1:
                    case 2:
                    case 3:
                    case 4:
                    case 5:
                        this.computeHeroPos();
                        this.drawBattleFrame(gfx);
                        this.drawHeroFrame4(gfx);
                        break;
                    case 6:
                    case 7:
                    case 8:
                    case 9:
                    case 10:
                    case 11:
                    case 12:
                    case 13:
                    case 14:
                        this.drawFoesHurt(gfx);
                        this.drawHeroFrame5(gfx);
                        this.applyHit(gfx);
                        break;
                    case 15:
                        this.initHeroPos();
                        this.drawBattleFrame(gfx);
                        this.advanceHeroAnim(gfx);
                        break;
                }
                // If applyHit switched to state 8 during a hit frame, this block still runs in
                // that call and the next paint shows the victory screen.
                if (this.step < 15) {
                    this.step++;
                    GameView.sleepMs(50);
                    break;
                }
                this.selection = 0;
                this.step = 0;
                this.state = 6;
                this.heroHitPending = true;
                this.canvas.repaint();
                return;
            case 3:
                // Before each frame the crosshair is tested against the front foe box, then the
                // back foe box; a point in neither keeps the previous selection, and the back test
                // wins when both match.
                if (this.aimX > this.foeX && this.aimX < this.foeX + this.foeImage.getWidth() / 5
                        && this.aimY > this.foeY && this.aimY < this.foeY + this.foeImage.getHeight()) {
                    this.selection = 0;
                }

                if (this.aimX > this.foeX + this.foeImage.getHeight()
                        && this.aimX < this.foeX + this.foeImage.getHeight() + this.foeImage.getWidth() / 5
                        && this.aimY > this.foeY - 18
                        && this.aimY < this.foeY - 18 + this.foeImage.getHeight()) {
                    this.selection = 1;
                }
                // paintAttack picks the frame by step and applies the hit on steps 11..13.
                this.paintAttack(gfx);
                if (this.step < 14) {
                    this.step++;
                    GameView.sleepMs(50);
                    break;
                }
                this.step = 0;
                // Phases 1, 3 and 5 replay the shot after decrementing; any other value ends it
                // and starts the foes' turn.
                if (this.phase != 1 && this.phase != 3 && this.phase != 5) {
                    this.phase = 0;
                    this.selection = 0;
                    this.state = 6;
                    this.heroHitPending = true;
                    this.canvas.repaint();
                    return;
                }
                this.phase--;
                return;
            case 5:
                // Aiming shows the hero's aim pose, the standing foes and the crosshair at aimX,
                // aimY.
                this.drawHeroFrame2(gfx);
                this.drawBattleFrame(gfx);
                gfx.setClip(0, 0, 176, 204);
                gfx.drawImage(this.crosshairImage, this.aimX, this.aimY, Graphics.HCENTER | Graphics.VCENTER);
                break;
            case 6:
                // Foes strike back
                if (!this.frontDefeated && !this.backDefeated) {
                    // Both foes alive: 22 frames. Steps 1..8 keep the back foe in place while a
                    // foe sprite winds up and strikes beside the hero, step 12 re-arms
                    // heroHitPending, and steps 13..21 do the same with the front foe in place, so
                    // the hero takes foeDamage twice.
                    this.drawHeroHealthBar(gfx, this.heroX, this.heroY - 9, 40, 3);
                    if (this.step < 22) {
                        switch (this.step) {
                            case 0:
                            case 9:
                            case 10:
                            case 11:
                            case 22:
                                this.drawBattleFrame(gfx);
                                this.advanceHeroAnim(gfx);
                                break;
                            case 1:
                            case 2:
                            case 3:
                                this.drawBackFoe(gfx);
                                this.drawFoeFrame1(gfx);
                                this.drawHeroHealthBar(gfx, this.heroX, this.heroY - 9, 40, 3);
                                this.advanceHeroAnim(gfx);
                                break;
                            case 4:
                            case 5:
                            case 6:
                            case 7:
                            case 8:
                                this.drawBackFoe(gfx);
                                this.drawFoeFrame3(gfx);
                                this.drawHeroStrike(gfx);
                                this.hitHero(gfx);
                                this.drawHeroHealthBar(gfx, this.heroX, this.heroY - 9, 40, 3);
                                break;
                            case 12:
                                this.heroHitPending = true;
                                this.drawHeroHealthBar(gfx, this.heroX, this.heroY - 9, 40, 3);
                                this.drawBattleFrame(gfx);
                                this.advanceHeroAnim(gfx);
                                break;
                            case 13:
                            case 14:
                            case 15:
                                this.drawFrontFoe(gfx);
                                this.drawFoeFrame1(gfx);
                                this.drawHeroHealthBar(gfx, this.heroX, this.heroY - 9, 40, 3);
                                this.advanceHeroAnim(gfx);
                                break;
                            case 16:
                            case 17:
                            case 18:
                            case 19:
                            case 20:
                            case 21:
                                this.drawFrontFoe(gfx);
                                this.drawFoeFrame3(gfx);
                                this.drawHeroStrike(gfx);
                                this.hitHero(gfx);
                                this.drawHeroHealthBar(gfx, this.heroX, this.heroY - 9, 40, 3);
                                break;
                        }
                        this.step++;
                        GameView.sleepMs(50);
                    } else {
                        // Control returns to the main menu, with battleMode following state.
                        this.step = 0;
                        this.state = 0;
                        this.battleMode = this.state;
                        this.canvas.repaint();
                    }
                } else if (!this.frontDefeated || !this.backDefeated) {
                    if (this.step < 10) {
                        switch (this.step) {
                            case 0:
                            case 10:
                                this.drawBattleFrame(gfx);
                                this.advanceHeroAnim(gfx);
                                break;
                            case 1:
                            case 2:
                            case 3:
                                this.drawFoeFrame1(gfx);
                                this.drawHeroHealthBar(gfx, this.heroX, this.heroY - 9, 40, 3);
                                this.advanceHeroAnim(gfx);
                                break;
                            case 4:
                            case 5:
                            case 6:
                            case 7:
                            case 8:
                            case 9:
                                this.drawFoeFrame3(gfx);
                                this.drawHeroStrike(gfx);
                                this.hitHero(gfx);
                                this.drawHeroHealthBar(gfx, this.heroX, this.heroY - 9, 40, 3);
                                break;
                        }
                        this.step++;
                        GameView.sleepMs(50);
                    } else {
                        this.step = 0;
                        this.state = 0;
                        this.battleMode = this.state;
                        this.canvas.repaint();
                    }
                }
                break;
            case 7:
                // Defeat: the panel shows for 21 frames, then the credits page opens with
                // creditsEnding set, where OK calls useItem(3).
                if (this.endTimer > 20) {
                    this.canvas.creditsEnding = true;
                    this.canvas.creditsPage = 2;
                    this.endTimer = 30;
                    this.state = 10;
                } else {
                    gfx.setClip(0, 0, 176, 204);
                    GameView.drawPanel(gfx, 0, 0, 176, 204);
                    gfx.setColor(-1);
                    gfx.drawString("\u6218\u6597\u5931\u8d25!", 88, 102, Graphics.BOTTOM | Graphics.HCENTER);
                    this.endTimer++;
                }
                break;
            case 8:
                // Victory screen: the item state is cleared so the next menu starts with no item
                // running; OK leaves the battle.
                this.backFoeActive = false;
                this.itemInUse = false;
                this.itemIndex = 0;
                this.advanceHeroAnim(gfx);
                GameView.drawPanel(gfx, 0, 0, 176, 204);
                gfx.setColor(-1);
                // (176 - 6 * fontWidth) >> 1 centres six characters, since subtraction binds
                // before the shift: with fontWidth 12 the text starts at x 52.
                gfx.drawString("\u6218\u6597\u80dc\u5229!", 176 - 6 * GameView.fontWidth >> 1, 50, Graphics.TOP | Graphics.LEFT);
                gfx.drawString("\u83b7\u5f97\u7ecf\u9a8c:" + this.expReward, 176 - 6 * GameView.fontWidth >> 1, 85, Graphics.TOP | Graphics.LEFT);
                if (this.leveledUp) {
                    gfx.setColor(16777215);
                    gfx.drawLine(10, 130, 166, 130);
                    gfx.setColor(16711680);
                    gfx.drawString("\u7ea7\u522b\u63d0\u5347\u81f3:" + this.canvas.level, 176 - 6 * GameView.fontWidth >> 1, 140, Graphics.TOP | Graphics.LEFT);
                }
                break;
            case 9:
                // Target choice: drawBattleFrame adds the hand above the foe named by selection.
                this.advanceHeroAnim(gfx);
                this.drawBattleFrame(gfx);
                break;
            case 10:
                this.canvas.drawCredits(gfx);
                break;
        }

        // screenState 4 skips all input handling while the scene is still drawn.
        if (this.canvas.screenState == 4) {
            return;
        }
        // Keys are checked in the order right, up, left, down, OK, cancel and only the first held
        // one is handled; menu moves clear their flag, so one press moves one entry, while aim
        // moves leave it set and keep moving the crosshair 3 px per frame until the flag is
        // cleared elsewhere.
        if (this.canvas.rightHeld) {
            switch (this.state) {
                case 0:
                    if (this.fullMenu) {
                        this.menuIndex++;
                        if (this.menuIndex > 3) {
                            this.menuIndex = 0;
                        }
                    } else {
                        this.menuIndex++;
                        if (this.menuIndex > 2) {
                            this.menuIndex = 0;
                        }
                    }
                    this.canvas.rightHeld = false;
                    break;
                case 5:
                    // In aiming, right and up change aimY while left and down change aimX, each by
                    // 3 px.
                    this.aimY += 3;
                    if (this.aimY > 124) {
                        this.aimY = 124;
                    }
                    break;
            }
            return;
        }
        if (this.canvas.upHeld) {
            switch (this.state) {
                case 0:
                    if (this.fullMenu) {
                        this.menuIndex--;
                        if (this.menuIndex < 0) {
                            this.menuIndex = 3;
                        }
                    } else {
                        this.menuIndex--;
                        if (this.menuIndex < 0) {
                            this.menuIndex = 2;
                        }
                    }
                    this.canvas.upHeld = false;
                    break;
                case 5:
                    this.aimY -= 3;
                    if (this.aimY < 16) {
                        this.aimY = 16;
                    }
                    break;
            }
            return;
        }
        if (this.canvas.leftHeld) {
            switch (this.state) {
                case 1:
                    if (this.itemInUse) {
                        return;
                    }
                    // Item choice does not wrap: left stops at 0 and down stops at 3.
                    this.itemIndex--;
                    if (this.itemIndex < 0) {
                        this.itemIndex = 0;
                    }
                    this.canvas.leftHeld = false;
                    break;
                case 5:
                    this.aimX -= 3;
                    if (this.aimX < 16) {
                        this.aimX = 16;
                    }
                    break;
                case 9:
                    // Left and down both toggle between the two foes.
                    this.selection = (byte) (this.selection == 0 ? 1 : 0);
                    this.canvas.leftHeld = false;
                    break;
            }
            return;
        }
        if (this.canvas.downHeld) {
            switch (this.state) {
                case 1:
                    if (this.itemInUse) {
                        return;
                    }
                    this.itemIndex++;
                    if (this.itemIndex > 3) {
                        this.itemIndex = 3;
                    }
                    this.canvas.downHeld = false;
                    break;
                case 5:
                    this.aimX += 3;
                    if (this.aimX > 160) {
                        this.aimX = 160;
                    }
                    break;
                case 9:
                    this.selection = (byte) (this.selection == 1 ? 0 : 1);
                    this.canvas.downHeld = false;
                    break;
            }
            return;
        }
        if (this.canvas.okHeld) {
            switch (this.state) {
                case 0:
                    switch (this.menuIndex) {
                        case 0:
                            // With two foes alive OK on entry 0 first asks for a target in state
                            // 9; with one left it charges directly, adding 1 per frame held up to
                            // 20 and then wrapping to 0.
                            if (!this.frontDefeated && !this.backDefeated) {
                                this.state = 9;
                                return;
                            }
                            if (this.charge < 20) {
                                this.charge++;
                                return;
                            }
                            this.charge = 0;
                            return;
                        case 1:
                            this.menuIndex = 0;
                            this.state = 5;
                            // Aiming starts from the screen centre.
                            this.aimX = 88;
                            this.aimY = 102;
                            this.canvas.okHeld = false;
                            return;
                        case 2:
                            this.menuIndex = 0;
                            // Opening the item menu resets any previous item animation.
                            this.state = 1;
                            this.battleMode = this.state;
                            this.itemInUse = false;
                            this.itemIndex = 0;
                            this.stepCounter = 0;
                            this.canvas.okHeld = false;
                            return;
                        case 3:
                            this.menuIndex = 0;
                            this.phase = 0;
                            this.selection = 0;
                            this.state = 0;
                            this.battleMode = this.state;
                            this.aimedShotFired = false;
                            // Leaving without a fight: battle images are dropped and map images
                            // loaded before screenState 3 takes over.
                            this.reloadImages();
                            this.canvas.screenState = 3;
                            break;
                    }
                    return;
                case 1:
                    // OK while an item is in use does nothing, so one use spends one life, grenade
                    // or key.
                    if (this.itemInUse) {
                        this.canvas.okHeld = false;
                        return;
                    }
                    // Choosing item 1 with no lives left returns to the menu and raises the notice
                    // instead of spending anything.
                    if (this.itemIndex == 1 && this.canvas.lives == 0) {
                        this.itemEmptyNotice = true;
                        this.state = 0;
                        this.battleMode = this.state;
                        return;
                    }
                    // The life is spent when the item starts, before its animation plays.
                    if (!this.itemInUse) {
                        this.itemInUse = true;
                        if (this.itemIndex == 1) {
                            this.canvas.lives--;
                        }
                    }

                    // Item 2 spends one keyItems when the relic is owned and stock remains;
                    // otherwise credits page 0 opens, where OK calls useItem(1).
                    if (this.itemIndex == 2) {
                        if (this.canvas.hasRelic) {
                            if (this.canvas.keyItems > 0) {
                                this.canvas.keyItems = (byte) (this.canvas.keyItems - 1);
                            } else {
                                this.canvas.creditsPlaying = true;
                                this.state = 10;
                                this.canvas.creditsPage = 0;
                            }
                        } else {
                            this.canvas.creditsPlaying = true;
                            this.state = 10;
                            this.canvas.creditsPage = 0;
                        }
                    }

                    // Item 3 works the same way with hasKey and talkStage, using credits page 1
                    // and useItem(2).
                    if (this.itemIndex == 3) {
                        if (this.canvas.hasKey) {
                            if (this.canvas.talkStage > 0) {
                                this.canvas.talkStage = (byte) (this.canvas.talkStage - 1);
                            } else {
                                this.canvas.creditsPlaying = true;
                                this.state = 10;
                                this.canvas.creditsPage = 1;
                            }
                        } else {
                            this.canvas.creditsPlaying = true;
                            this.canvas.creditsPage = 1;
                            this.state = 10;
                        }
                    }
                    this.canvas.okHeld = false;
                    return;
                case 5:
                    // Aimed shots need at least 5 mp to charge; mp is only compared here, not
                    // reduced.
                    if (this.canvas.mp < 5) {
                        return;
                    }
                    if (this.charge < 20) {
                        this.charge++;
                    } else {
                        this.charge = 0;
                    }
                    return;
                case 8:
                    this.canvas.okHeld = false;
                    // Victory OK: the same reset as leaving through entry 3, then grid cells in
                    // the 5 x 5 window around the hero's tile are cleared.
                    this.menuIndex = 0;
                    this.phase = 0;
                    this.selection = 0;
                    this.state = 0;
                    this.battleMode = this.state;
                    this.aimedShotFired = false;
                    this.reloadImages();

                    switch (this.canvas.mapId) {
                        case 1:
                            // Map 1 first clears value-3 cells and then runs the shared loop
                            // below, which clears values above 39. Only upper bounds are checked,
                            // so tileX and tileY must be at least 2 for the indexes to stay
                            // non-negative.
                            for (int i = 0; i < 5; i++) {
                                for (int j = 0; j < 5; j++) {
                                    if (this.canvas.tileX - 2 + i < this.canvas.collisionGrid.length
                                            && this.canvas.tileY - 2 + j < this.canvas.collisionGrid[0].length
                                            && this.canvas.collisionGrid[this.canvas.tileX - 2 + i][this.canvas.tileY - 2 + j] == 3) {
                                        this.canvas.collisionGrid[this.canvas.tileX - 2 + i][this.canvas.tileY - 2 + j] = 0;
                                    }
                                }
                            }
                            break;
                        case 2:
                        case 3:
                        case 4:
                        case 5:
                        case 6:
                            break;
                        // Maps other than 1..6 skip grid clearing.
                        default:
                            this.canvas.screenState = 3;
                            this.canvas.repaint();
                            return;
                    }
                    for (int i = 0; i < 5; i++) {
                        for (int j = 0; j < 5; j++) {
                            if (this.canvas.tileX - 2 + i < this.canvas.collisionGrid.length
                                    && this.canvas.tileY - 2 + j < this.canvas.collisionGrid[0].length
                                    && this.canvas.collisionGrid[this.canvas.tileX - 2 + i][this.canvas.tileY - 2 + j] > 39) {
                                this.canvas.collisionGrid[this.canvas.tileX - 2 + i][this.canvas.tileY - 2 + j] = 0;
                            }
                        }
                    }
                    this.canvas.screenState = 3;
                    this.canvas.repaint();
                    return;
                case 9:
                    if (this.charge < 20) {
                        this.charge++;
                    } else {
                        this.charge = 0;
                    }
                    return;
                case 10:
                    // The credits page also serves as a purchase prompt: OK buys the item that
                    // sent the player here, or a revival after defeat.
                    if (this.canvas.creditsPlaying) {
                        if (this.itemIndex == 2) {
                            this.useItem(1);
                        }
                        if (this.itemIndex == 3) {
                            this.useItem(2);
                        }
                    }
                    if (this.canvas.creditsEnding) {
                        this.useItem(3);
                    }
                    this.canvas.okHeld = false;
                    return;
                default:
                    return;
            }
        }
        // Both flags are cleared so the next frame starts with no key pending.
        if (this.canvas.cancelHeld) {
            this.canvas.cancelHeld = false;
            this.canvas.okHeld = false;
            switch (this.state) {
                case 1:
                    // Cancel during an item animation only stops it; the item is already spent.
                    if (this.itemInUse) {
                        this.itemInUse = false;
                        return;
                    }
                // With no item in use, case 1 falls through here, so cancel in the item menu
                // returns to the main menu just as cancel while aiming does.
                case 5:
                    // charge is cleared as well, as the item menu writes item counts into it and
                    // the menu would fire them on the next idle frame.
                    this.charge = 0;
                    this.state = 0;
                    this.battleMode = this.state;
                    this.menuIndex = 0;
                    this.phase = 0;
                    break;
                case 9:
                    // aimedShotFired is set when an aimed shot fires, so cancel goes back to aiming
                    // instead of the menu.
                    if (this.aimedShotFired) {
                        this.aimedShotFired = false;
                        this.phase = 0;
                        this.menuIndex = 0;
                        this.state = 5;
                        return;
                    }
                    this.aimedShotFired = false;
                    this.phase = 0;
                    this.menuIndex = 0;
                    this.state = 0;
                    this.battleMode = this.state;
                    return;
                case 10:
                    // battleMode 1 means the page came from the item menu: cancel returns to the
                    // main menu without buying.
                    if (this.battleMode == 1) {
                        this.state = 0;
                        this.canvas.creditsPlaying = false;
                        this.canvas.creditsScrollY = 160;
                        return;
                    }
                    // After a defeat cancel gives up: images are restored and the game goes to
                    // screenState 9 with storyStep 19.
                    if (this.battleMode == 7 && this.endTimer > 20) {
                        this.canvas.creditsEnding = false;
                        this.endTimer = 0;
                        this.menuIndex = 0;
                        this.phase = 0;
                        this.selection = 0;
                        this.canvas.storyStep = 19;
                        this.aimedShotFired = false;
                        this.reloadImages();
                        this.canvas.screenState = 9;
                        this.canvas.returnScreen = 9;
                        return;
                    }
                    return;
            }
            return;
        }
        // OK released: fire with the built-up charge
        if (this.state == 9 || (this.menuIndex == 0 && this.state == 0)) {
            // Charges of 5 or less fire nothing. Example: OK held for 12 frames gives charge 12, a
            // 12-point charged attack; if one foe is already down the attack targets the other.
            if (this.charge > 5) {
                if (this.frontDefeated) {
                    this.selection = 1;
                    this.foeHitPending = true;
                } else if (this.backDefeated) {
                    this.selection = 0;
                }
                this.state = 2;
                this.foeHitPending = true;
                this.pendingDamage = this.charge;
            }
        } else if (this.state == 5 && this.charge > 5) {
            // An aimed shot doubles the charge, so 12 frames of OK hit for 24.
            this.state = 3;
            this.pendingDamage = (byte) (this.charge * 2);
            this.foeHitPending = true;
            this.aimedShotFired = true;
        }
        // Runs on each frame with no key held, so charge resets as soon as OK is let go.
        this.charge = 0;
    }

    // Buys an item or a revival by SMS.
    private boolean useItem(int itemType) {
        // Sends an SMS through GameView.sendSms and grants on success: type 1 gives the relic with
        // 9 keyItems, 2 the key with 9 talkStage, 3 revives with 100 hp. A failed item purchase
        // returns to the menu; a failed revival leaves through screenState 9. Returns whether the
        // send succeeded.
        boolean send = false;
        // creditsPlaying is cleared first, so the credits page stops acting as a purchase prompt
        // whatever the outcome.
        this.canvas.creditsPlaying = false;
        switch (itemType) {
            case 1:
                send = GameView.sendSms("SMS_CODE_PLACEHOLDER", "SMS_NUMBER_PLACEHOLDER");
                if (send) {
                    this.canvas.hasRelic = true;
                    this.canvas.keyItems = 9;
                    this.state = 0;
                } else {
                    this.state = 0;
                }
                break;
            case 2:
                send = GameView.sendSms("SMS_CODE_PLACEHOLDER", "SMS_NUMBER_PLACEHOLDER");
                if (send) {
                    this.canvas.hasKey = true;
                    this.canvas.talkStage = 9;
                    this.state = 0;
                } else {
                    this.state = 0;
                }
                break;
            case 3:
                send = GameView.sendSms("SMS_CODE_PLACEHOLDER", "SMS_NUMBER_PLACEHOLDER");
                if (send) {
                    this.state = 0;
                    this.canvas.hp = 100;
                    this.canvas.maxHp = 100;
                } else {
                    this.canvas.screenState = 9;
                }
                break;
        }
        return send;
    }

    /**
     * Aimed-shot frames by step: hero columns 2 and 3 alternate in pairs over 0..8, column 1 at
     * 9..13 with the hit applied at 11..13, once through foeHitPending, and the idle pose at 14.
     */
    private void paintAttack(Graphics gfx) {
        switch (this.step) {
            case 0:
                this.drawBattleFrame(gfx);
                this.drawHeroFrame2(gfx);
                return;
            case 1:
            case 2:
                this.drawBattleFrame(gfx);
                this.drawHeroFrame2(gfx);
                return;
            case 3:
            case 4:
                this.drawBattleFrame(gfx);
                this.drawHeroFrame3(gfx);
                return;
            case 5:
            case 6:
                this.drawBattleFrame(gfx);
                this.drawHeroFrame2(gfx);
                return;
            case 7:
            case 8:
                this.drawBattleFrame(gfx);
                this.drawHeroFrame3(gfx);
                return;
            case 9:
            case 10:
                this.drawBattleFrame(gfx);
                this.drawHeroFrame1(gfx);
                return;
            case 11:
            case 12:
            case 13:
                this.drawFoesHurt(gfx);
                this.drawHeroFrame1(gfx);
                this.applyHit(gfx);
                return;
            case 14:
                this.drawBattleFrame(gfx);
                this.advanceHeroAnim(gfx);
                return;
            default:
                return;
        }
    }

    /**
     * Drops every battle image, collects, and loads heroway, npc, npct, dialog, lcaidan and bugle
     * into GameView; with backgroundImage null, paint draws nothing until the next setupBattle.
     */
    private void reloadImages() {
        this.handImage = null;
        this.heroImage = null;
        this.foeImage = null;
        this.backgroundImage = null;
        this.menuImage = null;
        this.frameImage = null;
        this.crosshairImage = null;
        this.crosshairSmallImage = null;
        this.digitImage = null;
        this.chargeImage = null;
        this.glassesImage = null;
        this.watchImage = null;
        this.grenadeImage = null;
        System.gc();
        this.canvas.heroWayImage = GameView.loadImage("heroway");
        this.canvas.npcImage = GameView.loadImage("npc");
        this.canvas.portraitImage = GameView.loadImage("npct");
        this.canvas.dialogFrameImage = GameView.loadImage("dialog");
        this.canvas.lcaidanImage = GameView.loadImage("lcaidan");
        this.canvas.bugleImage = GameView.loadImage("bugle");
    }

    /**
     * The front foe sits at the left edge with its vertical centre 28 px above the hero's top:
     * with heroY 89 and a 40 px tall foe sheet, foeY = 89 - 20 - 28 = 41.
     */
    private void placeFoe() {
        this.foeX = 0;
        this.foeY = this.heroY - this.foeImage.getHeight() / 2 - 28;
    }

    /**
     * Moves the hero beside the target: 20 px right and 10 down from the front foe, or beside the
     * back foe's slot when that slot is active, alive and selected.
     */
    private void computeHeroPos() {
        if (!this.backFoeActive || this.backDefeated || this.selection != 1) {
            this.heroX = this.foeX + 20;
            this.heroY = this.foeY + 10;
        } else {
            this.heroX = this.foeX + 20 + this.foeImage.getHeight();
            this.heroY = this.foeY - 8;
        }
    }

    /**
     * Home spot near the bottom right; both coordinates use the image height, so a 40 px tall
     * sheet gives (111, 89).
     */
    private void initHeroPos() {
        this.heroX = 176 - this.heroImage.getHeight() - 25;
        this.heroY = 204 - this.heroImage.getHeight() - 75;
    }

    /**
     * The hero sheet holds six equal columns; each helper draws one fixed column, 4 here and 5
     * next, with drawHeroStrike using column 0 and drawHeroFrame1..3 columns 1..3.
     */
    private void drawHeroFrame4(Graphics gfx) {
        GameView.drawImageRegion(gfx, this.heroImage, this.heroX, this.heroY, this.heroImage.getWidth() / 6 * 4, 0, this.heroImage.getWidth() / 6, this.heroImage.getHeight());
    }

    private void drawHeroFrame5(Graphics gfx) {
        GameView.drawImageRegion(gfx, this.heroImage, this.heroX, this.heroY, this.heroImage.getWidth() / 6 * 5, 0, this.heroImage.getWidth() / 6, this.heroImage.getHeight());
    }

    /**
     * Each of these helpers, unlike drawHeroFrame4 and 5, draws the hero health bar before the
     * sprite.
     */
    private void drawHeroStrike(Graphics gfx) {
        this.drawHeroHealthBar(gfx, this.heroX, this.heroY - 9, 40, 3);
        GameView.drawImageRegion(gfx, this.heroImage, this.heroX, this.heroY, 0, 0, this.heroImage.getWidth() / 6, this.heroImage.getHeight());
    }

    private void drawHeroFrame1(Graphics gfx) {
        this.drawHeroHealthBar(gfx, this.heroX, this.heroY - 9, 40, 3);
        GameView.drawImageRegion(gfx, this.heroImage, this.heroX, this.heroY, this.heroImage.getWidth() / 6, 0, this.heroImage.getWidth() / 6, this.heroImage.getHeight());
    }

    private void drawHeroFrame2(Graphics gfx) {
        this.drawHeroHealthBar(gfx, this.heroX, this.heroY - 9, 40, 3);
        GameView.drawImageRegion(gfx, this.heroImage, this.heroX, this.heroY, this.heroImage.getWidth() / 6 * 2, 0, this.heroImage.getWidth() / 6, this.heroImage.getHeight());
    }

    private void drawHeroFrame3(Graphics gfx) {
        this.drawHeroHealthBar(gfx, this.heroX, this.heroY - 9, 40, 3);
        GameView.drawImageRegion(gfx, this.heroImage, this.heroX, this.heroY, this.heroImage.getWidth() / 6 * 3, 0, this.heroImage.getWidth() / 6, this.heroImage.getHeight());
    }

    /**
     * Foe sheets hold five columns; these draw columns 1 and 3 at the hero's position offset 15 px
     * up and left, which is how a foe appears beside the hero during its attack.
     */
    private void drawFoeFrame1(Graphics gfx) {
        GameView.drawImageRegion(gfx, this.foeImage, this.heroX - 15, this.heroY - 15, this.foeImage.getWidth() / 5, 0, this.foeImage.getWidth() / 5, this.foeImage.getHeight());
    }

    private void drawFoeFrame3(Graphics gfx) {
        GameView.drawImageRegion(gfx, this.foeImage, this.heroX - 15, this.heroY - 15, this.foeImage.getWidth() / 5 * 3, 0, this.foeImage.getWidth() / 5, this.foeImage.getHeight());
    }

    /**
     * Draws the struck foes in hurt column 4 and the others in their current pose, choosing by how
     * the hit was made: state 1 both, state 2 the selected one, state 3 by phase and selection. It
     * runs before applyHit, so on the first hit frame the bars show hit points before the
     * subtraction.
     */
    private void drawFoesHurt(Graphics gfx) {
        switch (this.state) {
            case 1: // item hits both foes
                if (!this.frontDefeated) {
                    this.drawFrontHealthBar(gfx, this.foeX, this.foeY - 7, 40, 3);
                    GameView.drawImageRegion(gfx, this.foeImage, this.foeX, this.foeY, this.foeImage.getWidth() / 5 * 4, 0, this.foeImage.getWidth() / 5, this.foeImage.getHeight());
                }

                if (!this.backDefeated && this.backFoeActive) {
                    this.drawBackHealthBar(gfx, this.foeX + this.foeImage.getHeight(), this.foeY - 25, 40, 3);
                    GameView.drawImageRegion(gfx, this.foeImage, this.foeX + this.foeImage.getHeight(), this.foeY - 18, this.foeImage.getWidth() / 5 * 4, 0, this.foeImage.getWidth() / 5, this.foeImage.getHeight());
                }
                break;
            case 2: // charged attack on the selected foe
                switch (this.selection) {
                    case 0:
                        this.drawFrontHealthBar(gfx, this.foeX, this.foeY - 7, 40, 3);
                        GameView.drawImageRegion(gfx, this.foeImage, this.foeX, this.foeY, this.foeImage.getHeight() * 4, 0, this.foeImage.getHeight(), this.foeImage.getHeight());

                        if (!this.backDefeated && this.backFoeActive) {
                            this.drawBackHealthBar(gfx, this.foeX + this.foeImage.getHeight(), this.foeY - 25, 40, 3);
                            GameView.drawImageRegion(gfx, this.foeImage, this.foeX + this.foeImage.getHeight(), this.foeY - 18, this.foeImage.getHeight() * (this.animFrame / 8), 0, this.foeImage.getHeight(), this.foeImage.getHeight());
                        }
                        break;
                    case 1:
                        if (!this.frontDefeated) {
                            this.drawFrontHealthBar(gfx, this.foeX, this.foeY - 7, 40, 3);
                            GameView.drawImageRegion(gfx, this.foeImage, this.foeX, this.foeY, this.foeImage.getHeight(), 0, this.foeImage.getHeight(), this.foeImage.getHeight());
                        }
                        this.drawBackHealthBar(gfx, this.foeX + this.foeImage.getHeight(), this.foeY - 25, 40, 3);
                        GameView.drawImageRegion(gfx, this.foeImage, this.foeX + this.foeImage.getHeight(), this.foeY - 18, this.foeImage.getHeight() * 4, 0, this.foeImage.getHeight(), this.foeImage.getHeight());
                        break;
                }
                break;
            case 3: // aimed shot
                // Phases 1 and 2 show every living foe hurt.
                switch (this.phase) {
                    case 0:
                        switch (this.selection) {
                            case 0:
                                this.drawFrontHealthBar(gfx, this.foeX, this.foeY - 7, 40, 3);
                                GameView.drawImageRegion(gfx, this.foeImage, this.foeX, this.foeY, this.foeImage.getWidth() / 5 * 4, 0, this.foeImage.getWidth() / 5, this.foeImage.getHeight());

                                if (!this.backDefeated && this.backFoeActive) {
                                    this.drawBackHealthBar(gfx, this.foeX + this.foeImage.getHeight(), this.foeY - 25, 40, 3);
                                    GameView.drawImageRegion(gfx, this.foeImage, this.foeX + this.foeImage.getHeight(), this.foeY - 18, this.foeImage.getWidth() / 5 * (this.animFrame / 8), 0, this.foeImage.getWidth() / 5, this.foeImage.getHeight());
                                }
                                break;

                            case 1:
                                if (!this.frontDefeated) {
                                    this.drawFrontHealthBar(gfx, this.foeX, this.foeY - 7, 40, 3);
                                    GameView.drawImageRegion(gfx, this.foeImage, this.foeX, this.foeY, this.foeImage.getWidth() / 5, 0, this.foeImage.getWidth() / 5, this.foeImage.getHeight());
                                }
                                this.drawBackHealthBar(gfx, this.foeX + this.foeImage.getHeight(), this.foeY - 25, 40, 3);
                                GameView.drawImageRegion(gfx, this.foeImage, this.foeX + this.foeImage.getHeight(), this.foeY - 18, this.foeImage.getWidth() / 5 * 4, 0, this.foeImage.getWidth() / 5, this.foeImage.getHeight());
                                break;
                        }
                        break;
                    case 1:
                    case 2:
                        if (!this.frontDefeated) {
                            this.drawFrontHealthBar(gfx, this.foeX, this.foeY - 7, 40, 3);
                            GameView.drawImageRegion(gfx, this.foeImage, this.foeX, this.foeY, this.foeImage.getWidth() / 5 * 4, 0, this.foeImage.getWidth() / 5, this.foeImage.getHeight());
                        }

                        if (!this.backDefeated && this.backFoeActive) {
                            this.drawBackHealthBar(gfx, this.foeX + this.foeImage.getHeight(), this.foeY - 25, 40, 3);
                            GameView.drawImageRegion(gfx, this.foeImage, this.foeX + this.foeImage.getHeight(), this.foeY - 18, this.foeImage.getWidth() / 5 * 4, 0, this.foeImage.getWidth() / 5, this.foeImage.getHeight());
                        }
                        break;
                }
                break;
        }
    }

    /**
     * Draws the bottom frame, the icon for the active or highlighted command, the two-digit
     * counter and the four-entry command stack.
     */
    private void drawHud(Graphics gfx) {
        gfx.setColor(-1);
        gfx.setClip(0, 0, 176, 204);
        gfx.drawImage(this.frameImage, 0, 204, Graphics.BOTTOM | Graphics.LEFT);
        gfx.setColor(16711680);

        // The bar height is chargeImage width * charge / 20, so a 20 px icon at charge 10 fills 10
        // px upward from y 199.
        if (this.state == 9 || (this.menuIndex == 0 && this.state == 0)) {
            gfx.fillRect(5, 199 - this.chargeImage.getWidth() * this.charge / 20, this.chargeImage.getWidth(), this.chargeImage.getWidth() * this.charge / 20);
            gfx.drawImage(this.chargeImage, 5, 199, Graphics.BOTTOM | Graphics.LEFT);
        } else if (this.state == 5 || (this.menuIndex == 1 && this.state == 0)) {
            gfx.drawImage(this.crosshairSmallImage, 5, 199, Graphics.BOTTOM | Graphics.LEFT);
        } else if (this.state == 1 || (this.menuIndex == 2 && this.state == 0)) {
            if (this.state == 1) {
                if (this.itemIndex == 0) {
                    gfx.drawImage(this.glassesImage, 5, 199, Graphics.BOTTOM | Graphics.LEFT);
                }
                if (this.itemIndex == 1) {
                    gfx.drawImage(this.watchImage, 5, 199, Graphics.BOTTOM | Graphics.LEFT);
                    // In the item menu charge is overwritten with the item's count so the digits
                    // show it; paint zeroes it again at the end of a frame with no key held.
                    this.charge = this.canvas.lives;
                }
                if (this.itemIndex == 2) {
                    gfx.drawImage(this.grenadeImage, 5, 199, Graphics.BOTTOM | Graphics.LEFT);
                    this.charge = this.canvas.keyItems;
                }
                if (this.itemIndex == 3) {
                    gfx.drawImage(this.canvas.zhenguanImage, 5, 199, Graphics.BOTTOM | Graphics.LEFT);
                    this.charge = this.canvas.talkStage;
                }
                // Arrow cuts from jiantouImage flank the item icon.
                GameView.drawImageRegion(gfx, this.canvas.jiantouImage, 5, 199 - this.glassesImage.getWidth(), 0, 0, 16, 9);
                GameView.drawImageRegion(gfx, this.canvas.jiantouImage, this.glassesImage.getWidth() - 11, 199 - this.glassesImage.getWidth(), 16, 0, 16, 9);
            } else {
                gfx.drawImage(this.glassesImage, 5, 199, Graphics.BOTTOM | Graphics.LEFT);
            }
        }

        gfx.drawImage(this.canvas.gunImage, 176, 192, Graphics.BOTTOM | Graphics.RIGHT);
        // Tens come from charge / 10 and units from charge % 10, so 15 draws 1 and 5, and 20 draws
        // 2 and 0. Each digit cell is 8 px wide.
        GameView.drawImageRegion(gfx, this.canvas.smallNumberImage, 66, 189, this.charge / 10 * 8, 0, 8, 13);
        GameView.drawImageRegion(gfx, this.canvas.smallNumberImage, 76, 189, this.charge % 10 * 8, 0, 8, 13);

        // Stack slot s shows menu column (3 - s) * 21, that is command 3 - s, placed 3 px left and
        // 8 px up per slot. Both loops skip slot 3 - menuIndex, which is drawn last 5 px further
        // left: menuIndex 1 draws slots 0, 1 and 3, then slot 2 at (101, 187).
        if (this.menuIndex != -1) {
            for (byte slot = 0; slot < 3 - this.menuIndex; slot++) {
                gfx.drawImage(this.canvas.dantouImage, 112 - slot * 3, 203 - slot * 8, Graphics.BOTTOM | Graphics.LEFT);
                GameView.drawImageRegion(gfx, this.menuImage, 120 - slot * 3, 195 - slot * 8, (3 - slot) * 21, 0, 21, 8);
            }

            for (byte slot = 3; slot > 3 - this.menuIndex; slot--) {
                gfx.drawImage(this.canvas.dantouImage, 112 - slot * 3, 203 - slot * 8, Graphics.BOTTOM | Graphics.LEFT);
                GameView.drawImageRegion(gfx, this.menuImage, 120 - slot * 3, 195 - slot * 8, (3 - slot) * 21, 0, 21, 8);
            }

            // The selected entry is drawn last, shifted out of the stack
            gfx.drawImage(this.canvas.dantouImage, 112 - (3 - this.menuIndex) * 3 - 5, 203 - (3 - this.menuIndex) * 8, Graphics.BOTTOM | Graphics.LEFT);
            GameView.drawImageRegion(gfx, this.menuImage, 120 - (3 - this.menuIndex) * 3 - 5, 195 - (3 - this.menuIndex) * 8, (3 - (3 - this.menuIndex)) * 21, 0, 21, 8);
        } else {
            // menuIndex -1 draws all four entries in line with none shifted.
            for (byte slot = 0; slot < 4; slot++) {
                gfx.drawImage(this.canvas.dantouImage, 112 - slot * 3, 203 - slot * 8, Graphics.BOTTOM | Graphics.LEFT);
                GameView.drawImageRegion(gfx, this.menuImage, 120 - slot * 3, 195 - slot * 8, (3 - slot) * 21, 0, 21, 8);
            }
        }
    }

    /**
     * Advances the shared idle tick and draws the hero's idle pose with its health bar; foes drawn
     * in the same frame use this same tick.
     */
    private void advanceHeroAnim(Graphics gfx) {
        if (this.animFrame < 11) {
            this.animFrame++;
        } else {
            this.animFrame = 0;
        }
        this.drawHeroHealthBar(gfx, this.heroX, this.heroY - 9, 40, 3);
        GameView.drawImageRegion(gfx, this.heroImage, this.heroX, this.heroY, this.heroImage.getWidth() / 6 * (this.animFrame / 8), 0, this.heroImage.getWidth() / 6, this.heroImage.getHeight());
    }

    /**
     * Draws each foe still standing and, in state 9, the hand above the selected one: x is foeX +
     * 15 shifted by the foe height for the back foe, y is 26 or 44 px above foeY plus animFrame >>
     * 1, so it bobs 0..5 px.
     */
    private void drawBattleFrame(Graphics gfx) {
        if (this.state == 9) {
            gfx.setClip(this.foeImage.getHeight() * this.selection + this.foeX + 15, this.selection == 0 ? this.foeY - 26 + (this.animFrame >> 1) : this.foeY - 44 + (this.animFrame >> 1), this.handImage.getWidth(), this.handImage.getHeight());
            gfx.drawImage(this.handImage, this.foeImage.getHeight() * this.selection + this.foeX + 15, this.selection == 0 ? this.foeY - 26 + (this.animFrame >> 1) : this.foeY - 44 + (this.animFrame >> 1), Graphics.TOP | Graphics.LEFT);
        }

        if (!this.frontDefeated) {
            this.drawFrontFoe(gfx);
        }

        if (this.backFoeActive && !this.backDefeated) {
            this.drawBackFoe(gfx);
        }
    }

    /**
     * The idle foe pose uses animFrame / 8 like the hero, alternating columns 0 and 1.
     */
    private void drawFrontFoe(Graphics gfx) {
        this.drawFrontHealthBar(gfx, this.foeX, this.foeY - 7, 40, 3);
        GameView.drawImageRegion(gfx, this.foeImage, this.foeX, this.foeY, this.foeImage.getWidth() / 5 * (this.animFrame / 8), 0, this.foeImage.getWidth() / 5, this.foeImage.getHeight());
    }

    private void drawBackFoe(Graphics gfx) {
        this.drawBackHealthBar(gfx, this.foeX + this.foeImage.getHeight(), this.foeY - 25, 40, 3);
        GameView.drawImageRegion(gfx, this.foeImage, this.foeX + this.foeImage.getHeight(), this.foeY - 18, this.foeImage.getWidth() / 5 * (this.animFrame / 8), 0, this.foeImage.getWidth() / 5, this.foeImage.getHeight());
    }

    /**
     * White outline, a filled background and a red fill hp * width / maxHp - 1 wide: at 30 of 59
     * with width 40 that is 20 - 1 = 19 px, and at zero or below the width is not positive, so
     * fillRect draws nothing. The clip is left on the bar, which is why later full-screen drawing
     * resets it.
     */
    private void drawFrontHealthBar(Graphics gfx, int x, int y, int width, int height) {
        gfx.setColor(-1);
        gfx.setClip(x, y, width + 1, height + 1);
        gfx.drawRect(x, y, width, height);
        gfx.setColor(16580385);
        gfx.fillRect(x + 1, y + 1, width - 1, height - 1);
        gfx.setColor(16711680);
        gfx.fillRect(x + 1, y + 1, this.frontHp * width / this.maxHp - 1, height - 1);
    }

    /**
     * Same bar as drawFrontHealthBar, filled from backHp.
     */
    private void drawBackHealthBar(Graphics gfx, int x, int y, int width, int height) {
        gfx.setColor(-1);
        gfx.setClip(x, y, width + 1, height + 1);
        gfx.drawRect(x, y, width, height);
        gfx.setColor(16580385);
        gfx.fillRect(x + 1, y + 1, width - 1, height - 1);
        gfx.setColor(16711680);
        gfx.fillRect(x + 1, y + 1, this.backHp * width / this.maxHp - 1, height - 1);
    }

    /**
     * Same bar again, filled from the hero's canvas.hp over canvas.maxHp.
     */
    private void drawHeroHealthBar(Graphics gfx, int x, int y, int width, int height) {
        gfx.setColor(-1);
        gfx.setClip(x, y, width + 1, height + 1);
        gfx.drawRect(x, y, width, height);
        gfx.setColor(16580385);
        gfx.fillRect(x + 1, y + 1, width - 1, height - 1);
        gfx.setColor(16711680);
        gfx.fillRect(x + 1, y + 1, this.canvas.hp * width / this.canvas.maxHp - 1, height - 1);
    }

    // Applies the foes' damage to the hero and shows it.
    private void hitHero(Graphics gfx) {
        // Subtracts foeDamage only on the first call after heroHitPending was set; later strike
        // frames just redraw the number. At 0 hp or less the battle switches to state 7 and
        // returns without drawing.
        if (this.heroHitPending) {
            this.heroHitPending = false;
            this.canvas.hp -= this.foeDamage;
            if (this.canvas.hp <= 0) {
                this.state = 7;
                this.battleMode = this.state;
                this.canvas.repaint();
                return;
            }
        }

        // An 8 x 8 cell at x 88 of GameView.numberImage is drawn just left of the damage digits.
        GameView.drawImageRegion(gfx, GameView.numberImage, this.heroX + 17, this.heroY - 20, 88, 0, 8, 8);
        GameView.drawNumber(gfx, this.foeDamage, this.heroX + 25, this.heroY - 20);
    }

    /**
     * Applies pendingDamage once per foeHitPending, then draws damage numbers on every call. State
     * 1 hits both foes, state 3 hits whichever foe box holds the crosshair, both if the boxes
     * overlap there, and other states hit the foe named by selection. When both foes are down it
     * pays rewards, may level up, clears the beaten foes from the map grid and opens the victory
     * screen.
     */
    private void applyHit(Graphics gfx) {
        if (this.foeHitPending) {
            this.foeHitPending = false;
            if (this.state == 1) {
                this.frontHp -= this.pendingDamage;
                if (this.frontHp <= 0) {
                    this.frontDefeated = true;
                }
                this.backHp -= this.pendingDamage;
                if (this.backHp <= 0) {
                    this.backDefeated = true;
                }
            } else if (this.state == 3) {
                if (this.aimX > this.foeX && this.aimX < this.foeX + this.foeImage.getWidth() / 5 && this.aimY > this.foeY && this.aimY < this.foeY + this.foeImage.getHeight()) {
                    this.frontHp -= this.pendingDamage;
                    if (this.frontHp <= 0) {
                        this.frontDefeated = true;
                    }
                }

                if (this.aimX > this.foeX + this.foeImage.getHeight()
                        && this.aimX < this.foeX + this.foeImage.getHeight() + this.foeImage.getWidth() / 5
                        && this.aimY > this.foeY - 18
                        && this.aimY < this.foeY - 18 + this.foeImage.getHeight()) {
                    this.backHp -= this.pendingDamage;
                    if (this.backHp <= 0) {
                        this.backDefeated = true;
                    }
                }
            } else {
                switch (this.selection) {
                    case 0:
                        this.frontHp -= this.pendingDamage;
                        GameView.drawNumber(gfx, this.pendingDamage, this.foeX + 18, this.foeY - 17);
                        if (this.frontHp <= 0) {
                            this.frontDefeated = true;
                        }
                        break;

                    case 1:
                        this.backHp -= this.pendingDamage;
                        GameView.drawNumber(gfx, this.pendingDamage, this.foeX + 18 + this.foeImage.getHeight(), this.foeY - 35);
                        if (this.backHp <= 0) {
                            this.backDefeated = true;
                        }
                        break;

                    default:
                        break;
                }
            }

            // Both flags are cleared here, and again by setupBattle, so a battle left through
            // entry 3 does not carry a beaten foe into the next one.
            if (this.frontDefeated && this.backDefeated) {
                this.initHeroPos();
                this.backDefeated = false;
                this.frontDefeated = false;
                this.step = 0;

                // Rewards were fixed in setupBattle; a pair has them doubled already.
                this.canvas.money += this.goldReward;
                this.canvas.exp += this.expReward;
                this.leveledUp = false;

                // At most one level per win and excess experience is dropped: at level 4 with
                // nextExp 25, reaching 27 sets level 5, exp 0 and nextExp 30, raises attack and
                // defense by 1, maxHp by 3 and maxMp by 2, and refills hp and mp. Levels stop at
                // 21.
                if (this.canvas.exp >= this.canvas.nextExp && this.canvas.level <= 20) {
                    this.canvas.level++;
                    this.canvas.exp = 0;
                    this.canvas.nextExp = (short) (5 * (this.canvas.level + 1));
                    this.canvas.attack++;
                    this.canvas.defense++;
                    this.canvas.maxHp += 3;
                    this.canvas.maxMp += 2;
                    this.canvas.hp = this.canvas.maxHp;
                    this.canvas.mp = this.canvas.maxMp;
                    this.leveledUp = true;
                }

                // Remove the defeated foes from the map
                switch (this.canvas.mapId) {
                    case 3:
                    case 4:
                        for (byte i = 0; i < 5; i++) {
                            for (byte j = 0; j < 5; j++) {
                                if (this.canvas.collisionGrid[this.canvas.tileX - 2 + i][this.canvas.tileY - 2 + j] == 80) {
                                    this.canvas.collisionGrid[this.canvas.tileX - 2 + i][this.canvas.tileY - 2 + j] = 0;
                                }
                            }
                        }
                        break;
                    case 5:
                    case 7:
                        for (byte i = 0; i < 5; i++) {
                            for (byte j = 0; j < 5; j++) {
                                if (this.canvas.collisionGrid[this.canvas.tileX - 2 + i][this.canvas.tileY - 2 + j] == 81) {
                                    this.canvas.collisionGrid[this.canvas.tileX - 2 + i][this.canvas.tileY - 2 + j] = 0;
                                }
                            }
                        }
                        break;
                    case 9:
                        for (byte i = 0; i < 3; i++) {
                            for (byte j = 0; j < 3; j++) {
                                if (this.canvas.collisionGrid[this.canvas.tileX - 1 + i][this.canvas.tileY - 1 + j] == 82) {
                                    this.canvas.collisionGrid[this.canvas.tileX - 1 + i][this.canvas.tileY - 1 + j] = 0;
                                }
                            }
                        }
                        break;
                }

                this.state = 8;
                // Story hooks follow the switch to state 8: startTalk 4 or 9 at certain story
                // steps, and storyStep 33 after any win on map 6.
                if (this.canvas.storyStep == 6 && this.canvas.mapId == 4 && this.state == 8) {
                    this.canvas.startTalk(4);
                }
                if (this.canvas.storyStep == 18 && this.canvas.mapId == 3 && this.state == 8) {
                    this.canvas.startTalk(9);
                }
                if (this.canvas.mapId == 6 && this.state == 8) {
                    this.canvas.storyStep = 33;
                }
                this.canvas.repaint();
                return;
            }
        }

        // Phases 1, 3 and 4 draw no damage numbers.
        if (this.phase == 1 || this.phase == 3 || this.phase == 4) {
            return;
        }

        // Item hits and repeated aimed shots show the number over both foes while both stand, or
        // over the front foe alone; other cases show it only when the crosshair lies in the
        // selected foe's box.
        if ((this.state == 3 && this.phase > 0 || this.state == 1) && !this.frontDefeated && !this.backDefeated) {
            GameView.drawImageRegion(gfx, GameView.numberImage, this.foeX + 10, this.foeY - 17, 88, 0, 8, 8);
            GameView.drawNumber(gfx, this.pendingDamage, this.foeX + 18, this.foeY - 17);
            GameView.drawImageRegion(gfx, GameView.numberImage, this.foeX + 10 + this.foeImage.getHeight(), this.foeY - 35, 88, 0, 8, 8);
            GameView.drawNumber(gfx, this.pendingDamage, this.foeX + 18 + this.foeImage.getHeight(), this.foeY - 35);
        } else if (this.state == 3 && this.phase > 0 || this.state == 1 && !this.frontDefeated) {
            GameView.drawImageRegion(gfx, GameView.numberImage, this.foeX + 10, this.foeY - 17, 88, 0, 8, 8);
            GameView.drawNumber(gfx, this.pendingDamage, this.foeX + 18, this.foeY - 17);
        } else {
            switch (this.selection) {
                case 0:
                    if (this.aimX > this.foeX && this.aimX < this.foeX + this.foeImage.getWidth() / 5 && this.aimY > this.foeY && this.aimY < this.foeY + this.foeImage.getHeight()) {
                        GameView.drawImageRegion(gfx, GameView.numberImage, this.foeX + 10, this.foeY - 25, 88, 0, 8, 8);
                        GameView.drawNumber(gfx, this.pendingDamage, this.foeX + 18, this.foeY - 25);
                    }
                    break;
                case 1:
                    if (this.aimX > this.foeX + this.foeImage.getHeight() && this.aimX < this.foeX + this.foeImage.getHeight() + this.foeImage.getWidth() / 5 && this.aimY > this.foeY - 18 && this.aimY < this.foeY - 18 + this.foeImage.getHeight()) {
                        GameView.drawImageRegion(gfx, GameView.numberImage, this.foeX + 10 + this.foeImage.getHeight(), this.foeY - 43, 88, 0, 8, 8);
                        GameView.drawNumber(gfx, this.pendingDamage, this.foeX + 18 + this.foeImage.getHeight(), this.foeY - 43);
                    }
                    break;
            }
        }
    }

    /**
     * Draws one to five digits left to right from digitImage: each cell is drawn width / 10 wide
     * while the source columns step by 6 px, so 59 reads the cells at 30 and 54. Only the item 0
     * panel uses it; damage numbers elsewhere go through GameView.drawNumber.
     */
    private void drawNumber(Graphics gfx, int number, int x, int y) {
        int digitHeight = this.digitImage.getHeight();
        int digitWidth = this.digitImage.getWidth() / 10;
        if (number < 10) {
            GameView.drawImageRegion(gfx, this.digitImage, x, y, number * 6, 0, digitWidth, digitHeight);
        } else if (number < 100) {
            GameView.drawImageRegion(gfx, this.digitImage, x, y, number / 10 * 6, 0, digitWidth, digitHeight);
            GameView.drawImageRegion(gfx, this.digitImage, x + digitWidth, y, number % 10 * 6, 0, digitWidth, digitHeight);
        } else if (number < 1000) {
            GameView.drawImageRegion(gfx, this.digitImage, x, y, number / 100 * 6, 0, digitWidth, digitHeight);
            GameView.drawImageRegion(gfx, this.digitImage, x + digitWidth, y, number / 10 % 10 * 6, 0, digitWidth, digitHeight);
            GameView.drawImageRegion(gfx, this.digitImage, x + 2 * digitWidth, y, number % 10 * 6, 0, digitWidth, digitHeight);
        } else if (number < 10000) {
            GameView.drawImageRegion(gfx, this.digitImage, x, y, number / 1000 * 6, 0, digitWidth, digitHeight);
            GameView.drawImageRegion(gfx, this.digitImage, x + digitWidth, y, number / 100 % 10 * 6, 0, digitWidth, digitHeight);
            GameView.drawImageRegion(gfx, this.digitImage, x + 2 * digitWidth, y, number / 10 % 10 * 6, 0, digitWidth, digitHeight);
            GameView.drawImageRegion(gfx, this.digitImage, x + 3 * digitWidth, y, number % 10 * 6, 0, digitWidth, digitHeight);
        } else {
            GameView.drawImageRegion(gfx, this.digitImage, x, y, number / 10000 * 6, 0, digitWidth, digitHeight);
            GameView.drawImageRegion(gfx, this.digitImage, x + digitWidth, y, number / 1000 % 10 * 6, 0, digitWidth, digitHeight);
            GameView.drawImageRegion(gfx, this.digitImage, x + 2 * digitWidth, y, number / 100 % 10 * 6, 0, digitWidth, digitHeight);
            GameView.drawImageRegion(gfx, this.digitImage, x + 3 * digitWidth, y, number / 10 % 10 * 6, 0, digitWidth, digitHeight);
            GameView.drawImageRegion(gfx, this.digitImage, x + 4 * digitWidth, y, number % 10 * 6, 0, digitWidth, digitHeight);
        }
    }
}
