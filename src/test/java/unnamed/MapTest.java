/*
 * Checks the map screen: the MIDlet's first view, walking, walls, the exit cycle through all six
 * maps, entering a battle, a victory's rewards and the foe's tile, and leaving a battle through
 * menu entry 3.
 */
package unnamed;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;

import javax.microedition.lcdui.Display;

import org.junit.Test;

public class MapTest extends GameTest {

    @Test
    public void theMidletOpensMap1FullScreen() {
        // This is the view the MIDlet made current, not the test's own view.
        GameView shown = (GameView) Display.getDisplay(midlet).getCurrent();
        assertEquals(1, shown.mapId);
        assertEquals(3, shown.screenState);
        assertEquals(2, shown.tileX);
        assertEquals(2, shown.tileY);
        // In full-screen mode the canvas is 220 px high, though paint clips to 204.
        assertEquals(220, shown.getHeight());
    }

    @Test
    public void arrowsWalkWallsBlockAndExitsLeadRoundTheMaps() {
        // A wall above 2, 2 keeps the hero where he is.
        this.tap(up);
        assertEquals(2, this.view.tileY);
        this.tap(down);
        assertEquals(3, this.view.tileY);
        this.tap(up);
        for (int m = 2; m <= 7; m++) {
            // Seven steps down and six right from 2, 2 reach the exit on each map; the seventh
            // pass returns to map 1.
            for (int i = 0; i < 13; i++) {
                this.tap(i < 7 ? down : right);
            }
            assertEquals((m - 1) % 6 + 1, this.view.mapId);
            assertEquals(2, this.view.tileX);
            assertEquals(2, this.view.tileY);
        }
    }

    @Test
    public void walkingIntoAFoeOpensItsBattle() {
        this.tap(right);
        this.tap(right);
        assertEquals(5, this.view.screenState);
        assertEquals(3, this.view.tileX);
        assertEquals(colour("battle2"), this.pixel(170, 20));
        assertEquals(colour("foe0"), this.pixel(10, 60));
    }

    @Test
    public void aWonBattlePaysLevelsUpAndClearsTheFoe() {
        // coin 8 gives a single foe, and exp 9 means this victory's reward passes nextExp 10, so
        // level 2 follows.
        this.coin(8);
        this.view.exp = 9;
        this.tap(right);
        this.tap(right);
        this.win();
        assertEquals(8, this.battle().state);
        assertEquals(4, this.view.money);
        assertEquals(2, this.view.level);
        assertEquals(0, this.view.exp);
        assertEquals(15, this.view.nextExp);
        assertEquals(2, this.view.attack);
        assertEquals(2, this.view.defense);
        assertEquals(103, this.view.hp);
        assertEquals(103, this.view.maxHp);
        assertEquals(12, this.view.mp);
        this.tap(OK);
        assertEquals(3, this.view.screenState);
        // The beaten foe's tile is cleared, while the code-3 foe at 7, 7 stays.
        assertEquals(0, this.view.collisionGrid[4][2]);
        assertEquals(3, this.view.collisionGrid[7][7]);
    }

    @Test
    public void menuEntry3LeavesTheBattle() {
        // Two taps walk into the battle and three more move the menu to entry 3; leaving keeps the
        // foe's code 40 on the map.
        this.tap(right);
        this.tap(right);
        this.tap(right);
        this.tap(right);
        this.tap(right);
        this.tap(OK);
        assertEquals(3, this.view.screenState);
        assertEquals(40, this.view.collisionGrid[4][2]);
        assertNotNull(this.view.npcImage);
    }
}
