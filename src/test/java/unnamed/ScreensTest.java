/*
 * Checks the screens around battles: purchase pages opened from items 2 and 3, the defeat path
 * through the revival page to game over and a new game, and a talk shown over a won battle.
 */
package unnamed;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import org.junit.Test;

public class ScreensTest extends GameTest {

    @Test
    public void itemPurchasesAnswerUnpaidAndGoBackToTheMenu() {
        this.tap(right);
        this.tap(right);
        // Without hasRelic, item 2 opens purchase page 0 in battle state 10 instead of throwing.
        this.useItem(2);
        assertEquals(10, this.battle().state);
        assertEquals(0, this.view.creditsPage);
        // Two frames move the page text up from its start at 160.
        this.frames(2);
        assertTrue(this.view.creditsScrollY < 160);
        // OK returns to the menu with nothing granted: hasRelic and keyItems are unchanged.
        this.tap(OK);
        assertEquals(0, this.battle().state);
        assertFalse(this.view.hasRelic);
        assertEquals(0, this.view.keyItems);
        this.useItem(3);
        assertEquals(1, this.view.creditsPage);
        this.tap(OK);
        assertEquals(0, this.battle().state);
        assertFalse(this.view.hasKey);
        // CANCEL also returns to the menu, and the battle screen stays current.
        this.useItem(3);
        this.tap(CANCEL);
        assertEquals(0, this.battle().state);
        assertEquals(5, this.view.screenState);
    }

    @Test
    public void aDefeatLeadsThroughTheRevivalPageToGameOverAndANewGame() {
        this.coin(0);
        this.tap(right);
        this.tap(right);
        this.loseAndReachTheRevivalPage();
        // OK on the revival page leads to game over, and OK there starts a new game on map 1 at
        // full health.
        this.tap(OK);
        assertEquals(9, this.view.screenState);
        this.tap(OK);
        assertEquals(3, this.view.screenState);
        assertEquals(1, this.view.mapId);
        assertEquals(100, this.view.hp);

        this.tap(right);
        this.tap(right);
        this.loseAndReachTheRevivalPage();
        // CANCEL on the revival page also ends at game over, with storyStep at 19.
        this.tap(CANCEL);
        assertEquals(19, this.view.storyStep);
        assertEquals(9, this.view.screenState);
    }

    private void loseAndReachTheRevivalPage() {
        this.view.hp = 5;
        this.useItem(1);
        this.settle();
        assertEquals(7, this.battle().state);
        this.playUntil(() -> this.battle().state == 10);
        assertEquals(2, this.view.creditsPage);
    }

    @Test
    public void aVictoryOnMap4AtStoryStep6ShowsTalk4OverThePanel() {
        this.coin(0);
        // A victory on map 4 at storyStep 6 opens talk 4, whose two lines take two OK presses
        // before the won battle shows again.
        this.view.storyStep = 6;
        this.meet(4, 4, 2);
        this.win();
        assertEquals(4, this.view.screenState);
        assertEquals(colour("dialog"), this.pixel(170, 160));
        this.tap(OK);
        assertEquals(4, this.view.screenState);
        this.tap(OK);
        assertEquals(5, this.view.screenState);
        assertEquals(8, this.battle().state);
        this.tap(OK);
        assertEquals(3, this.view.screenState);
    }
}
