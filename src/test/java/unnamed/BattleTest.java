/*
 * Drives battles on map 1, reached by two right taps from 2, 2, and checks the menu wrap, the
 * charged and aimed attacks, the item menu, foe counterattacks, the charge counter's drawing and a
 * front foe's state after leaving.
 */
package unnamed;

import static org.junit.Assert.assertEquals;

import org.junit.Test;

public class BattleTest extends GameTest {

    @Test
    public void theMenuWrapsOverFourEntriesOrThreeOnMaps3To6() {
        // The first tap walks to 3, 2 and the second walks into the foe at 4, 2, which opens the
        // battle with menuIndex 0.
        this.tap(right);
        this.tap(right);
        for (int i = 1; i <= 4; i++) {
            this.tap(right);
            assertEquals(i % 4, this.battle().menuIndex);
        }
        // Up steps the menu backwards and wraps from 0 to the last entry.
        this.tap(up);
        assertEquals(3, this.battle().menuIndex);

        this.newView();
        this.meet(3, 4, 2);
        for (int i = 1; i <= 3; i++) {
            this.tap(right);
            assertEquals(i % 3, this.battle().menuIndex);
        }
        this.tap(up);
        assertEquals(2, this.battle().menuIndex);
    }

    @Test
    public void theChargedAttackStrikesTheChosenFoeForItsCharge() {
        // coin 2 gives 2 >>> 1 = 1, which is odd, so both foes are present.
        this.coin(2);
        this.tap(right);
        this.tap(right);
        this.tap(OK);
        assertEquals(9, this.battle().state);
        // Left moves the target selection to 1.
        this.tap(left);
        assertEquals(1, this.battle().selection);
        // The charge wraps after 20, so 25 frames leave 4: too little to strike
        this.hold(OK, 25);
        assertEquals(9, this.battle().state);
        this.hold(OK, 10);
        assertEquals(2, this.battle().state);
        this.settle();
        assertEquals(41, this.number("frontHp"));
        assertEquals(31, this.number("backHp"));
    }

    @Test
    public void theAimedShotHitsOnlyTheFoeUnderTheCrosshair() {
        this.coin(2);
        this.tap(right);
        this.tap(right);
        this.tap(right);
        this.tap(OK);
        assertEquals(5, this.battle().state);
        this.tap(CANCEL);
        assertEquals(0, this.battle().state);
        this.tap(right);
        this.tap(OK);
        // With mp at 4, holding OK doesn't fire and the aiming state stays 5; mp 10 lets the later
        // shot go.
        this.view.mp = 4;
        this.hold(OK, 10);
        assertEquals(5, this.battle().state);
        this.view.mp = 10;
        // x stops at 16, y goes to 60: inside the front foe's box alone
        this.hold(left, 30);
        this.hold(up, 14);
        this.hold(OK, 10);
        assertEquals(3, this.battle().state);
        this.settle();
        assertEquals(21, this.number("frontHp"));
        assertEquals(41, this.number("backHp"));
    }

    @Test
    public void itemsShowTheFoeSpendTheWatchAndThrowGrenades() {
        this.coin(2);
        this.tap(right);
        this.tap(right);
        // The item menu shows the grenade count 9 on the counter; leaving it fires no attack
        this.view.keyItems = 9;
        this.tap(right);
        this.tap(right);
        this.tap(OK);
        this.tap(down);
        this.tap(down);
        this.tap(CANCEL);
        assertEquals(0, this.battle().state);
        // Item 0 draws the foe panel, whose zi image is checked at 113, 55; two CANCELs return to
        // the menu.
        this.useItem(0);
        assertEquals(colour("zi"), this.pixel(113, 55));
        this.tap(CANCEL);
        this.tap(CANCEL);
        assertEquals(0, this.battle().state);

        // The watch costs one life, and after it resolves both foes are left at 1 hit point.
        this.useItem(1);
        assertEquals(2, this.view.lives);
        this.settle();
        assertEquals(1, this.number("frontHp"));
        assertEquals(1, this.number("backHp"));

        // With no lives the watch does nothing but raise the notice, which is gone after 41
        // frames.
        this.view.lives = 0;
        this.useItem(1);
        assertEquals(0, this.battle().state);
        assertEquals(true, this.field("itemEmptyNotice"));
        this.frames(41);
        assertEquals(false, this.field("itemEmptyNotice"));

        // With hasRelic set, item 2 throws a grenade, costing one of keyItems; without it,
        // ScreensTest shows a purchase page instead.
        this.view.hasRelic = true;
        this.view.keyItems = 2;
        this.useItem(2);
        // OK again while the grenade flies throws no second one
        this.tap(OK);
        assertEquals(1, this.view.keyItems);
        this.settle();
        assertEquals(8, this.battle().state);
    }

    @Test
    public void eachLiveFoeStrikesBack() {
        this.coin(2);
        this.tap(right);
        this.tap(right);
        this.useItem(1);
        this.settle();
        // Each live foe strikes once for 8: a pair costs 16 and a single foe 8.
        assertEquals(100 - 2 * 8, this.view.hp);

        this.newView();
        this.coin(0);
        this.tap(right);
        this.tap(right);
        this.useItem(1);
        this.settle();
        assertEquals(100 - 8, this.view.hp);
    }

    @Test
    public void theChargeCounterDrawsUnitsDigitZeroAtTen() {
        this.coin(0);
        this.tap(right);
        this.tap(right);
        // Pressed without release, so OK stays held through all 11 frames.
        this.view.keyPressed(OK);
        this.frames(11);
        assertEquals(colour("num1"), this.pixel(79, 195));
    }

    @Test
    public void aFrontFoeBeatenBeforeLeavingIsAliveInTheNextBattle() {
        // The front foe is beaten, the battle is left through menu entry 3, and the same tile is
        // entered again with one foe; the watch then leaves the battle in the menu, not won, so
        // that foe is alive again.
        this.coin(2);
        this.tap(right);
        this.tap(right);
        this.useItem(1);
        this.settle();
        this.tap(OK);
        this.hold(OK, 10);
        this.settle();
        assertEquals(true, this.field("frontDefeated"));
        this.tap(right);
        this.tap(right);
        this.tap(right);
        this.tap(OK);
        assertEquals(3, this.view.screenState);

        this.coin(0);
        this.tap(right);
        this.useItem(1);
        this.settle();
        assertEquals(0, this.battle().state);
    }
}
