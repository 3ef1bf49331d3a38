package unnamed;

import static org.junit.Assert.fail;

import java.lang.reflect.Field;
import java.util.Random;
import java.util.function.BooleanSupplier;

import javax.microedition.lcdui.Canvas;
import javax.microedition.lcdui.Image;

import org.junit.Before;
import org.junit.BeforeClass;
import org.microemu.MIDletBridge;
import org.microemu.app.Headless;

/**
 * Starts the game under MicroEmulator's Headless once, then drives a GameView built as the MIDlet
 * builds it. That view is never made current, so no repaint thread paints it: every frame is one
 * paint call made here, with the key flags set through keyPressed and keyReleased.
 */
public abstract class GameTest {

    static final int OK = -6;
    static final int CANCEL = -7;
    static int up;
    static int down;
    static int left;
    static int right;
    static GameMIDlet midlet;

    GameView view;
    private Image screen;

    @BeforeClass
    public static void startGame() {
        if (midlet == null) {
            Headless.main(new String[] {"--appclassloader", "system", "unnamed.GameMIDlet"});
            midlet = (GameMIDlet) MIDletBridge.getCurrentMIDlet();
        }
    }

    @Before
    public void newView() {
        this.view = new GameView();
        this.view.setFullScreenMode(true);
        this.screen = Image.createImage(176, 204);
        up = this.view.getKeyCode(Canvas.UP);
        down = this.view.getKeyCode(Canvas.DOWN);
        left = this.view.getKeyCode(Canvas.LEFT);
        right = this.view.getKeyCode(Canvas.RIGHT);
    }

    BattleScene battle() {
        return this.view.battle;
    }

    void frames(int n) {
        for (int i = 0; i < n; i++) {
            this.view.paint(this.screen.getGraphics());
        }
    }

    /** Holds the key for n frames, then plays one frame with no key. */
    void hold(int key, int n) {
        this.view.keyPressed(key);
        this.frames(n);
        this.view.keyReleased(key);
        this.frames(1);
    }

    void tap(int key) {
        this.hold(key, 1);
    }

    void playUntil(BooleanSupplier done) {
        for (int i = 0; i < 400; i++) {
            if (done.getAsBoolean()) {
                return;
            }
            this.frames(1);
        }
        fail("the game did not get there");
    }

    /** Plays until the battle is back in the menu, lost or won. */
    void settle() {
        this.playUntil(() -> battle().state == 0 || battle().state == 7 || battle().state == 8);
    }

    /** From the battle menu: entry 2, then item n, then OK. */
    void useItem(int n) {
        this.tap(right);
        this.tap(right);
        this.tap(OK);
        for (int i = 0; i < n; i++) {
            this.tap(down);
        }
        this.tap(OK);
    }

    /** Uses the watch until the battle is won. */
    void win() {
        this.view.lives = 20;
        for (int i = 0; i < 12 && battle().state != 8; i++) {
            this.useItem(1);
            this.settle();
        }
    }

    /** Walks into the foe right of the hero placed at x - 1, y on map m. */
    void meet(int m, int x, int y) {
        this.view.enterMap(m);
        this.view.tileX = x - 1;
        this.view.tileY = y;
        this.tap(right);
    }

    /** Every coin flip in setupBattle reads v: even v >>> 1 gives a single foe, odd a pair. */
    void coin(final int v) {
        this.view.random = new Random() {
            public int nextInt() {
                return v;
            }
        };
    }

    int pixel(int x, int y) {
        int[] rgb = new int[1];
        this.screen.getRGB(rgb, 0, 1, x, y, 1, 1);
        return rgb[0];
    }

    static int colour(String image) {
        int[] rgb = new int[1];
        GameView.loadImage(image).getRGB(rgb, 0, 1, 0, 0, 1, 1);
        return rgb[0];
    }

    /** Reads one of BattleScene's private fields. */
    Object field(String name) {
        try {
            Field f = BattleScene.class.getDeclaredField(name);
            f.setAccessible(true);
            return f.get(battle());
        } catch (ReflectiveOperationException e) {
            throw new AssertionError(e);
        }
    }

    int number(String name) {
        return ((Number) this.field(name)).intValue();
    }
}
