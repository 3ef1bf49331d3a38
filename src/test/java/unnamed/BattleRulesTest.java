/*
 * Checks how setupBattle derives foe hit points, damage, rewards, pairing and images from the map,
 * the foe type and the coin flip, and that a victory on each of the six maps clears only the
 * beaten foe's tile.
 */
package unnamed;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotEquals;

import org.junit.Test;

public class BattleRulesTest extends GameTest {

    @Test
    public void setupBattleSetsImagesHpDamageAndRewardsByMapAndMonType() {
        // Level and defense are fixed, so the expected hit points and damage depend only on the
        // map, the type and the coin.
        this.view.level = 3;
        this.view.defense = 2;
        // map, monType, coin; then hp, damage, experience, gold, pair
        int[][] cases = {
            {1, 2, 8, 59, 11, 5, 4, 0},
            {1, 2, 6, 59, 11, 10, 6, 1},
            {4, 4, 8, 175, 25, 10, 4, 1},
            {5, 5, 6, 215, 36, 15, 3, 0},
            {2, 3, 8, 427, 104, 10, 4, 0},
            {1, 3, 8, 67, 14, 10, 4, 0},
        };
        // For each case, the background's colour is checked at 170, 20 and the foe's at 10, 60.
        String[][] images = {
            {"battle2", "foe0"}, {"battle2", "foe0"}, {"battle1", "foe2"},
            {"battle3", "foe1"}, {"battle2", "foe0"}, {"battle2", "foe0"},
        };
        for (int i = 0; i < cases.length; i++) {
            int[] c = cases[i];
            String at = "map " + c[0] + ", monType " + c[1] + ", coin " + c[2];
            this.view.mapId = c[0];
            // coin 8 gives 8 >>> 1 = 4, which is even, so there is one foe and backDefeated is
            // true; coin 6 gives 3, which is odd, so there is a pair.
            this.coin(c[2]);
            this.battle().setupBattle(c[1]);
            assertEquals(at, c[3], this.number("maxHp"));
            assertEquals(at, c[3], this.number("frontHp"));
            assertEquals(at, c[3], this.number("backHp"));
            assertEquals(at, c[4], this.number("foeDamage"));
            assertEquals(at, c[5], this.number("expReward"));
            assertEquals(at, c[6], this.number("goldReward"));
            assertEquals(at, c[7] == 0, this.field("backDefeated"));
            // setupBattle was called directly rather than by walking, so the battle screen is set
            // by hand before the frame.
            this.view.screenState = 5;
            this.frames(1);
            assertEquals(at, colour(images[i][0]), this.pixel(170, 20));
            assertEquals(at, colour(images[i][1]), this.pixel(10, 60));
        }
    }

    @Test
    public void aVictoryClearsTheBeatenFoesTileOnEveryMap() {
        this.coin(0);
        // map, the foe fought, the other foe
        int[][] fights = {
            {1, 7, 7, 4, 2}, {2, 4, 2, 7, 7}, {3, 4, 2, 7, 7},
            {4, 4, 2, 7, 7}, {5, 4, 2, 7, 7}, {6, 4, 2, 7, 7},
        };
        for (int[] f : fights) {
            // Hit points are restored so that earlier fights don't weaken the hero.
            this.view.hp = this.view.maxHp;
            this.meet(f[0], f[1], f[2]);
            this.win();
            // OK on the won battle returns to the map screen.
            this.tap(OK);
            assertEquals("map " + f[0], 3, this.view.screenState);
            assertEquals("map " + f[0], 0, this.view.collisionGrid[f[1]][f[2]]);
            assertNotEquals("map " + f[0], 0, this.view.collisionGrid[f[3]][f[4]]);
        }
        assertEquals(33, this.view.storyStep);
    }
}
