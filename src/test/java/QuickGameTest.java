import static org.junit.Assert.*;

import org.junit.Before;
import org.junit.Test;

/** The quick game: a round through Main and Game as they run, then the rules of a round. */
public class QuickGameTest {
	private static final int UP = Emulator.KEY_UP, DOWN = Emulator.KEY_DOWN, RIGHT = Emulator.KEY_RIGHT, SELECT = Emulator.KEY_SELECT;
	private Game game;

	@Before
	public void start() throws Exception {
		game = Emulator.game();
	}

	@Test
	public void aRoundOnAKnownShoe() throws Exception {
		Emulator.press(Emulator.SELECT);
		assertEquals(1, Game.state);
		final BlackjackPanel panel = game.panel;
		assertEquals(50000, panel.player.money);
		Emulator.press(Emulator.SELECT);
		// Player 10 and 9, dealer 10 and a hole 7.
		BlackjackPanel.deck = Emulator.shoe(10, 10, 9, 7, 2, 2);
		Emulator.press(Emulator.UP, Emulator.SELECT);
		assertTrue(Emulator.await(() -> panel.player.money == 49900 && panel.overlays == null));
		Emulator.frames(3);
		Emulator.press(Emulator.RIGHT, Emulator.SELECT);
		assertTrue(Emulator.await(() -> panel.player.winCount == 1));
		assertEquals(50100, panel.player.money);

		// The left soft key opens the quick-game menu, whose 返回 goes back to the table as it was.
		Emulator.press(Emulator.LEFT_SOFT);
		assertEquals(10, Game.state);
		Emulator.press(Emulator.SELECT);
		assertEquals(1, Game.state);
		assertSame(panel, game.panel);
		assertEquals(50100, panel.player.money);

		// Out of money: the message, then the quick-game menu, whose 退出游戏 leads to the main menu.
		assertTrue(Emulator.await(() -> panel.overlays == null));
		panel.player.money = 100;
		// The round before took four cards: player 10 and 7, dealer 10 and a hole 8.
		BlackjackPanel.deck = Emulator.shoe(2, 2, 2, 2, 10, 10, 7, 8, 2, 2);
		Emulator.frames(15);
		Emulator.press(Emulator.SELECT, Emulator.SELECT);
		assertTrue(Emulator.await(() -> panel.player.money == 0 && panel.overlays == null));
		Emulator.frames(3);
		Emulator.press(Emulator.RIGHT, Emulator.SELECT);
		assertTrue(Emulator.await(() -> panel.player.lossCount == 1));
		Emulator.frames(3);
		Emulator.press(Emulator.SELECT);
		assertEquals(10, Game.state);
		Emulator.press(Emulator.DOWN, Emulator.SELECT);
		assertEquals(0, Game.state);
		assertNull(game.panel);
	}

	/** A new quick-game table outside the loop, past its limits message, dealing from shoe. */
	private BlackjackPanel table(int[] shoe) {
		BlackjackPanel table = new BlackjackPanel(game, 0, new GameState("", 0));
		Emulator.drive(table, SELECT);
		BlackjackPanel.deck = shoe;
		return table;
	}

	/** The balance after a 0.50 round on shoe, played with keys after the deal. */
	private int round(int[] shoe, int... keys) {
		BlackjackPanel table = table(shoe);
		Emulator.drive(table, SELECT);
		Emulator.drive(table, keys);
		Emulator.settle(table, 1);
		return table.player.money;
	}

	@Test
	public void roundsSettle() {
		assertEquals("a natural pays 2.5 times", 50075, round(Emulator.shoe(11, 9, 10, 7)));
		assertEquals("a push gives the stake back", 50000, round(Emulator.shoe(10, 10, 8, 8), RIGHT, SELECT));
		assertEquals("a bust loses", 49950, round(Emulator.shoe(10, 10, 6, 8, 10), SELECT));
		assertEquals("the dealer busts", 50050, round(Emulator.shoe(10, 10, 8, 6, 10), RIGHT, SELECT));
		assertEquals("the dealer stands on 18", 49950, round(Emulator.shoe(10, 10, 7, 6, 2, 10), RIGHT, SELECT));
	}

	@Test
	public void doublesAndSplits() {
		assertEquals("a double takes one card on twice the stake", 50100, round(Emulator.shoe(5, 10, 6, 8, 10, 10), RIGHT, RIGHT, SELECT));
		assertEquals("split eights, both hands stand on 18", 50100, round(Emulator.shoe(8, 10, 8, 7, 10, 10), RIGHT, RIGHT, RIGHT, SELECT, RIGHT, SELECT, RIGHT, SELECT));
		assertEquals("split aces take one card each", 50100, round(Emulator.shoe(11, 10, 11, 7, 10, 10), RIGHT, RIGHT, RIGHT, SELECT));
	}

	@Test
	public void insuranceAgainstADealerBlackjack() {
		assertEquals("insured, a push", 50000, round(Emulator.shoe(10, 11, 8, 10), SELECT));
		assertEquals("uninsured, the stake is lost", 49950, round(Emulator.shoe(10, 11, 8, 10), RIGHT, SELECT));
	}

	@Test
	public void moneyShowsTwoDigitsOfCents() {
		assertEquals("12.05", BlackjackPanel.formatMoney(1205));
		assertEquals("500.00", BlackjackPanel.formatMoney(50000));
	}

	@Test
	public void betsStayWithinTheLimitsAndTheBalance() {
		BlackjackPanel table = table(Emulator.shoe(10, 10, 8, 8));
		Emulator.drive(table, DOWN, SELECT);
		assertEquals("not under the table's 0.50", 49950, table.player.money);
		table = table(Emulator.shoe(10, 10, 8, 8));
		table.player.money = 120;
		Emulator.drive(table, UP, UP, UP, SELECT);
		assertEquals("not over the balance", 0, table.player.money);
	}
}
