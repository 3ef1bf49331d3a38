/*
 * Runs the game one frame per paint call: it holds the hero's stats, the current map and the key
 * flags, all of which the BattleScene built with this view reads and changes. Key events only set
 * or clear held flags, and the paint path that acts on a key clears that flag, so one press acts
 * once. paint picks the screen from screenState and draws talk over the screen saved in
 * returnScreen. Maps are read from numbered text resources into collisionGrid. Walking onto a foe
 * code starts a battle, and code 2 moves the hero to the next map. The static helpers draw image
 * regions, numbers and panels, sleep, and send text messages.
 */
package unnamed;

import java.io.IOException;
import java.io.InputStream;
import java.util.Random;

import javax.microedition.io.Connector;
import javax.microedition.lcdui.Canvas;
import javax.microedition.lcdui.Font;
import javax.microedition.lcdui.Graphics;
import javax.microedition.lcdui.Image;
import javax.wireless.messaging.MessageConnection;
import javax.wireless.messaging.TextMessage;

/**
 * The game's canvas. Each paint call draws one frame of the current screen and consumes the
 * held-key flags. Screens: 3 map, 4 talk (drawn over returnScreen), 5 battle, 9 game over.
 */
public final class GameView extends Canvas {

    /**
     * Static so the static drawNumber can reach it; each new GameView loads it again.
     */
    public static Image numberImage;
    public static Image iconsImage;
    public static int fontWidth;

    public int level;
    public int exp;
    public short nextExp;
    public int attack;
    public int defense;
    public int hp;
    public int maxHp;
    public int mp;
    public int maxMp;
    public int money;
    /**
     * The battle tests spend one of these per use of item 1; at 0 that item only raises its empty
     * notice.
     */
    public byte lives;
    public byte keyItems;
    public byte talkStage;
    public boolean hasRelic;
    public boolean hasKey;

    public int mapId;
    public int tileX;
    public int tileY;
    /** Indexed [x][y]: 11 tiles across, 12 down. */
    public byte[][] collisionGrid;
    public int storyStep;
    /**
     * Holds the codes listed in the class comment; returnScreen keeps the code that talk returns
     * to.
     */
    public int screenState;
    public int returnScreen;
    /**
     * While true, paint returns before drawing anything, so held flags stay set until a later
     * frame.
     */
    public boolean loading;
    /**
     * Public and non-final so tests can swap in a Random with a fixed nextInt to choose a battle's
     * foe count.
     */
    public Random random = new Random();

    /**
     * Set on press and cleared on release, and also cleared by the paint step that acts on them,
     * so holding a key does not repeat a map step or a talk line.
     */
    public boolean upHeld;
    public boolean downHeld;
    public boolean leftHeld;
    public boolean rightHeld;
    public boolean okHeld;
    public boolean cancelHeld;

    public boolean creditsPlaying;
    public boolean creditsEnding;
    /**
     * creditsPage indexes CREDITS; creditsScrollY is the y of that page's first line.
     */
    public int creditsPage;
    public int creditsScrollY;

    public Image ziImage;
    public Image s2Image;
    public Image zhenguanImage;
    public Image jiantouImage;
    public Image gunImage;
    public Image smallNumberImage;
    public Image dantouImage;

    public Image npcImage;
    public Image heroWayImage;
    public Image portraitImage;
    public Image dialogFrameImage;
    public Image lcaidanImage;
    public Image bugleImage;

    /**
     * Package-private so the tests in this package reach the battle directly.
     */
    BattleScene battle;

    private String[] talkLines;
    private int talkLine;

    /** Purchase pages: 0 nine grenades, 1 nine uses of item 3, 2 revival at full health. */
    private static final String[][] CREDITS = {
        {"\u8d2d\u4e70\u624b\u96f79\u4e2a", "\u53d1\u9001\u77ed\u4fe1\u8d2d\u4e70"},
        {"\u8d2d\u4e70\u9488\u7ba19\u6b21", "\u53d1\u9001\u77ed\u4fe1\u8d2d\u4e70"},
        {"\u539f\u5730\u590d\u6d3b,\u6ee1\u8840", "\u53d1\u9001\u77ed\u4fe1\u8d2d\u4e70"}
    };

    /**
     * Loads the images held all game, then starts a new game.
     */
    public GameView() {
        // The width of one wide character in the default font, measured again on each
        // construction.
        fontWidth = Font.getDefaultFont().charWidth('\u4e2d');
        numberImage = loadImage("num");
        this.ziImage = loadImage("zi");
        this.s2Image = loadImage("s2");
        this.zhenguanImage = loadImage("zhenguan");
        this.jiantouImage = loadImage("jiantou");
        this.gunImage = loadImage("gun");
        this.smallNumberImage = loadImage("num1");
        this.dantouImage = loadImage("dantou");
        this.newGame();
    }

    /**
     * The hero at level 1 on map 1, tile 2, 2. nextExp follows BattleScene's rule 5 * (level + 1).
     */
    final void newGame() {
        this.level = 1;
        this.exp = 0;
        this.nextExp = 10;
        this.attack = 1;
        this.defense = 1;
        // Chained assignment starts both current values at their maximums.
        this.hp = this.maxHp = 100;
        this.mp = this.maxMp = 10;
        this.money = 0;
        this.lives = 3;
        this.keyItems = 0;
        this.talkStage = 0;
        this.hasRelic = false;
        this.hasKey = false;
        this.storyStep = 0;
        this.creditsPlaying = false;
        this.creditsEnding = false;
        this.creditsPage = 0;
        // Same start y that drawCredits returns to after the text leaves the top.
        this.creditsScrollY = 160;
        // These images are loaded again for each new game, because the battle may release some of
        // them.
        this.heroWayImage = loadImage("heroway");
        this.npcImage = loadImage("npc");
        this.portraitImage = loadImage("npct");
        this.dialogFrameImage = loadImage("dialog");
        this.lcaidanImage = loadImage("lcaidan");
        this.bugleImage = loadImage("bugle");
        // A fresh BattleScene per game, so no battle state carries over into a new game.
        this.battle = new BattleScene(this);
        this.enterMap(1);
    }

    /**
     * Reads /map<id>.txt: 12 lines of 11 tile codes. The hero enters at tile 2, 2.
     */
    final void enterMap(int id) {
        this.mapId = id;
        this.tileX = 2;
        this.tileY = 2;
        // A new all-zero grid, so any tile the file gives no number for stays 0, which is drawn
        // and walked as plain ground.
        this.collisionGrid = new byte[11][12];
        try {
            InputStream in = this.getClass().getResourceAsStream("/map" + id + ".txt");
            int n = 0;
            // value -1 means no number is in progress, so runs of spaces or line breaks store
            // nothing.
            int value = -1;
            int c;
            while ((c = in.read()) != -1) {
                if (c >= '0' && c <= '9') {
                    // Digits build a decimal number: reading "40" gives 4, then 4 * 10 + 0 = 40.
                    value = (value < 0 ? 0 : value * 10) + c - '0';
                } else if (value >= 0) {
                    // Numbers fill the grid row by row: n % 11 is the column and n / 11 the row,
                    // so the 14th number (n = 13) lands at [2][1]. A number is stored only once a
                    // non-digit follows it.
                    this.collisionGrid[n % 11][n / 11] = (byte) value;
                    n++;
                    value = -1;
                }
            }
            in.close();
        } catch (IOException e) {
        }
        // Entering any map returns to the map screen, even when called from a battle.
        this.screenState = 3;
    }

    protected void paint(Graphics g) {
        if (this.loading) {
            return;
        }
        // Restores the full 176 x 204 clip, since the drawing helpers leave it narrowed.
        g.setClip(0, 0, 176, 204);
        // During talk the saved screen is painted first, and paintTalk then draws the dialog over
        // it.
        switch (this.screenState == 4 ? this.returnScreen : this.screenState) {
            case 3:
                this.paintMap(g);
                break;
            case 5:
                this.battle.paint(g);
                break;
            case 9:
                drawPanel(g, 0, 0, 176, 204);
                g.setColor(0xffffff);
                g.drawString("\u6e38\u620f\u7ed3\u675f", 88, 102, Graphics.BOTTOM | Graphics.HCENTER);
                g.drawString("\u91cd\u65b0\u5f00\u59cb", 0, 204, Graphics.BOTTOM | Graphics.LEFT);
                // Clearing OK first keeps the same press from also acting on the new game's map
                // screen; newGame sets the screen back to 3 through enterMap.
                if (this.okHeld) {
                    this.okHeld = false;
                    this.newGame();
                }
                break;
        }
        if (this.screenState == 4) {
            this.paintTalk(g);
        }
    }

    private void paintMap(Graphics g) {
        g.setColor(0);
        g.fillRect(0, 0, 176, 204);
        for (int x = 0; x < 11; x++) {
            for (int y = 0; y < 12; y++) {
                byte code = this.collisionGrid[x][y];
                // Code 1 is a wall and code 2 an exit, and every other code is ground; 16 px tiles
                // give 11 * 16 = 176 by 12 * 16 = 192.
                g.setColor(code == 1 ? 0x605040 : code == 2 ? 0x3050d0 : 0x50a040);
                g.fillRect(x * 16, y * 16, 16, 16);
                if (this.isFoe(code)) {
                    g.drawImage(this.npcImage, x * 16, y * 16, Graphics.TOP | Graphics.LEFT);
                }
            }
        }
        g.drawImage(this.heroWayImage, this.tileX * 16, this.tileY * 16, Graphics.TOP | Graphics.LEFT);

        // One arrow press moves one tile, so each flag is cleared as the battle menu does
        int x = this.tileX;
        int y = this.tileY;
        // Only one direction counts per frame, in the order right, left, up, down.
        if (this.rightHeld) {
            this.rightHeld = false;
            x++;
        } else if (this.leftHeld) {
            this.leftHeld = false;
            x--;
        } else if (this.upHeld) {
            this.upHeld = false;
            y--;
        } else if (this.downHeld) {
            this.downHeld = false;
            y++;
        } else {
            return;
        }
        byte code = this.collisionGrid[x][y];
        if (this.isFoe(code)) {
            // The hero stays beside the foe: the victory clears the foes around the hero's tile
            this.battle.setupBattle(code % 10);
            this.screenState = 5;
        } else if (code == 2) {
            // Maps follow the cycle 1, 2, ..., 6, 1: map 6 gives 6 % 6 + 1 = 1. enterMap then
            // places the hero at 2, 2.
            this.enterMap(this.mapId % 6 + 1);
        } else if (code != 1) {
            this.tileX = x;
            this.tileY = y;
        }
    }

    private boolean isFoe(byte code) {
        // Codes above 39 are foes on every map, and code 3 is a foe only on map 1; MapTest expects
        // the code-3 tile at 7, 7 on map 1 to stay after a nearby victory.
        return code > 39 || code == 3 && this.mapId == 1;
    }

    /**
     * Shows talk n over the current screen; OK steps through its lines, then that screen carries
     * on. The battle releases the dialog images, so they are loaded again when missing.
     */
    public void startTalk(int n) {
        // Any other n keeps the lines of the previous talk.
        switch (n) {
            case 4:
                this.talkLines = new String[] {"\u524d\u9762\u8fd8\u6709\u654c\u4eba\u3002", "\u5c0f\u5fc3\u524d\u8fdb!"};
                break;
            case 9:
                this.talkLines = new String[] {"\u654c\u4eba\u5df2\u88ab\u51fb\u9000!"};
                break;
        }
        this.talkLine = 0;
        // Only the frame is checked; the portrait is loaded again along with it.
        if (this.dialogFrameImage == null) {
            this.dialogFrameImage = loadImage("dialog");
            this.portraitImage = loadImage("npct");
        }
        // Saving the current screen lets paint keep drawing it under the dialog and restore it
        // after the last line.
        this.returnScreen = this.screenState;
        this.screenState = 4;
    }

    private void paintTalk(Graphics g) {
        g.setClip(0, 0, 176, 204);
        g.drawImage(this.dialogFrameImage, 0, 204, Graphics.BOTTOM | Graphics.LEFT);
        g.drawImage(this.portraitImage, 8, 164, Graphics.TOP | Graphics.LEFT);
        g.setColor(0xffffff);
        // Shows one line at a time; talkLine moves only on an OK press.
        g.drawString(this.talkLines[this.talkLine], 46, 172, Graphics.TOP | Graphics.LEFT);
        if (this.okHeld) {
            this.okHeld = false;
            this.talkLine++;
            // After the last line the saved screen resumes, and OK is already cleared, so that
            // screen does not see this press.
            if (this.talkLine == this.talkLines.length) {
                this.screenState = this.returnScreen;
            }
        }
    }

    /**
     * The purchase page of creditsPage. Its text rises 1 px a frame from creditsScrollY and starts
     * again at 160 once it has left the top.
     */
    public void drawCredits(Graphics g) {
        String[] lines = CREDITS[this.creditsPage];
        int lineHeight = g.getFont().getHeight();
        drawPanel(g, 0, 0, 176, 204);
        // Clips the scrolling text above the bottom 20 px, where the soft key labels are drawn.
        g.setClip(0, 0, 176, 184);
        g.setColor(0xffffff);
        for (int i = 0; i < lines.length; i++) {
            g.drawString(lines[i], 88, this.creditsScrollY + i * lineHeight, Graphics.TOP | Graphics.HCENTER);
        }
        this.creditsScrollY--;
        // The page restarts once its last line is above the top: with a 16 px font and two lines,
        // the reset happens when the y reaches -33, since -33 + 32 < 0.
        if (this.creditsScrollY + lines.length * lineHeight < 0) {
            this.creditsScrollY = 160;
        }
        // Full clip again, so the OK label at the left and the exit label at the right are drawn
        // uncut.
        g.setClip(0, 0, 176, 204);
        g.drawString("\u786e\u5b9a", 0, 204, Graphics.BOTTOM | Graphics.LEFT);
        g.drawString("\u9000\u51fa", 176, 204, Graphics.BOTTOM | Graphics.RIGHT);
    }

    protected void keyPressed(int keyCode) {
        this.setKey(keyCode, true);
    }

    protected void keyReleased(int keyCode) {
        this.setKey(keyCode, false);
    }

    /**
     * The left soft key is OK, as FIRE is. The right soft key, under BattleScene's exit label, is
     * cancel.
     */
    private void setKey(int keyCode, boolean held) {
        // The soft key codes are checked first and never reach the game action mapping; the tests'
        // OK and CANCEL constants use these codes.
        if (keyCode == -6) {
            this.okHeld = held;
            return;
        }
        if (keyCode == -7) {
            this.cancelHeld = held;
            return;
        }
        // Keys with no matching game action change no flag.
        switch (this.getGameAction(keyCode)) {
            case UP:
                this.upHeld = held;
                break;
            case DOWN:
                this.downHeld = held;
                break;
            case LEFT:
                this.leftHeld = held;
                break;
            case RIGHT:
                this.rightHeld = held;
                break;
            case FIRE:
                this.okHeld = held;
                break;
        }
    }

    public static Image loadImage(String name) {
        try {
            // Returns null when the PNG resource can't be read, so callers get null rather than an
            // exception.
            return Image.createImage("/" + name + ".png");
        } catch (IOException e) {
            return null;
        }
    }

    /**
     * Draws the w x h region of img at sx, sy to x, y. The clip is left on that region.
     */
    public static void drawImageRegion(Graphics g, Image img, int x, int y, int sx, int sy, int w, int h) {
        g.setClip(x, y, w, h);
        // Shifting the whole image by -sx, -sy under a w x h clip shows only that region: digit 3
        // gives sx 24, so the image is drawn 24 px left and only its 8 px cell is visible.
        g.drawImage(img, x - sx, y - sy, Graphics.TOP | Graphics.LEFT);
    }

    /**
     * numberImage holds the digits 0..9 in 8 px cells.
     */
    public static void drawNumber(Graphics g, int n, int x, int y) {
        String digits = String.valueOf(n);
        for (int i = 0; i < digits.length(); i++) {
            // Each digit is drawn 8 px right of the one before: 10 draws the cell at 8 and then
            // the cell at 0.
            drawImageRegion(g, numberImage, x + i * 8, y, (digits.charAt(i) - '0') * 8, 0, 8, 8);
        }
    }

    /**
     * A plain dark panel. The clip is left on the panel.
     */
    public static void drawPanel(Graphics g, int x, int y, int w, int h) {
        g.setClip(x, y, w, h);
        g.setColor(0x202840);
        g.fillRect(x, y, w, h);
        g.setColor(0xc0c0c0);
        // w - 1 and h - 1 keep the border inside the filled area.
        g.drawRect(x, y, w - 1, h - 1);
    }

    public static void sleepMs(int ms) {
        try {
            Thread.sleep(ms);
        } catch (InterruptedException e) {
        }
    }

    /**
     * Sends code as a text message to number. True only when it was sent.
     */
    public static boolean sendSms(String code, String number) {
        try {
            MessageConnection conn = (MessageConnection) Connector.open("sms://" + number);
            TextMessage msg = (TextMessage) conn.newMessage(MessageConnection.TEXT_MESSAGE);
            msg.setPayloadText(code);
            conn.send(msg);
            conn.close();
            return true;
        } catch (Exception e) {
            return false;
        }
    }
}
