/*
 * Drives the fruit machine screen end to end. Each test signs a user in with a set M币 balance and
 * opens the game from the main screen. It then bets by clicking symbol buttons, spins, and checks
 * the labels, toasts and dialogs against the balance the backend holds for that user. open() must
 * run first, because it sets the game field that every other helper reads. It also waits until the
 * credit label shows the balance and the start button is enabled, so later clicks reach a ready
 * board.
 */
package com.fenneza.traffic.mll.surface.activity;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Dialog;
import android.os.Looper;
import android.view.View;
import android.widget.TextView;


import com.fenneza.lib.pref.PrefHelper;
import com.fenneza.traffic.mll.AppTest;
import com.fenneza.traffic.mll.R;

import java.time.Duration;

import org.junit.Before;
import org.junit.Test;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

public class FruitMachineTest extends AppTest {
	private FruitMachineActivity game;

	@Before
	public void openTheGame() throws Exception {
		// Marks the first entry as done before every test, so the launched app does not start in
		// its first-entry state.
		PrefHelper.put("is_first_enter", false);
	}

	private void open(String channelId, long balance) throws Exception {
		signIn(channelId, "13600000000", balance);
		MainActivity main = (MainActivity) launch();
		main.findViewById(R.id.main_fruit_machine).performClick();
		game = (FruitMachineActivity) follow(main);
		// The credit label is the balance followed by M币, so 12 gives "12M币". Waiting for it and
		// for an enabled start button means the screen has loaded before any bet is placed.
		assertTrue(await(() -> text(R.id.credit).equals(balance + "M币") && game.findViewById(R.id.btn_start).isEnabled()));
	}

	private String text(int id) {
		// Reads a label of the game screen, so it is only valid after open() has set game.
		return ((TextView) game.findViewById(id)).getText().toString();
	}

	private static String toast() {
		// Reads the newest toast through its view, so it throws if no toast has been shown yet.
		return ((TextView) ShadowToast.getLatestToast().getView()).getText().toString();
	}

	private void click(int id, int times) {
		for (int i = 0; i < times; i++) {
			game.findViewById(id).performClick();
		}
	}

	private void spin() throws Exception {
		click(R.id.btn_start, 1);
		// The start button turns disabled at once on the click. The test then waits for spinning
		// to turn true and idles the main looper 150 seconds of virtual time, so the whole spin
		// runs out before spinning is checked false again.
		assertFalse(game.findViewById(R.id.btn_start).isEnabled());
		assertTrue(await(() -> game.spinning));
		shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(150));
		assertFalse(game.spinning);
	}

	@Test
	public void betsStopAtTenACellAndAtTheBalanceAndCanBeTakenBack() throws Exception {
		open("c6001", 12);
		// With 12 M币, the eleventh click on bar is refused with the limit toast, leaving 10 bet
		// and 2 M币. Of three clicks on seven only two fit, so the credit reaches 0 and the third
		// click gives the low-balance toast. Counts show two digits, as "02".
		click(R.id.btn_bar, 11);
		assertEquals("10", text(R.id.tv_bar_count));
		assertEquals("主人，单注最多只能投10个哦！", toast());
		click(R.id.btn_seven, 3);
		assertEquals("02", text(R.id.tv_seven_count));
		assertEquals("0M币", text(R.id.credit));
		assertEquals("M币余额不足！", toast());

		// Reset gives all 12 M币 back and zeroes the counts. A second reset with nothing bet only
		// shows the no-bet toast.
		click(R.id.btn_reset, 1);
		assertEquals("00", text(R.id.tv_bar_count));
		assertEquals("12M币", text(R.id.credit));
		click(R.id.btn_reset, 1);
		assertEquals("主人，您还没有下注哦~", toast());
		// Starting with no bets must reach the backend not at all, which the request counter taken
		// before and after proves.
		int requests = backend.requests;
		click(R.id.btn_start, 1);
		assertEquals("主人，您还没有下注哦~", toast());
		assertTrue(game.findViewById(R.id.btn_start).isEnabled());
		assertEquals(requests, backend.requests);
	}

	@Test
	public void aSpinEndsOnTheStandInsCreditAndWin() throws Exception {
		open("c6002", 12);
		// With stop 1 forced, the bets of 2 on orange and 1 on apple cost 3, leaving 9. The stop
		// pays 2 × 10 = 20, so the balance becomes 29 and the win label shows 20, while the apple
		// bet is lost.
		backend.nextStop = 1; // orange pays 10 a coin
		click(R.id.btn_orange, 2);
		click(R.id.btn_apple, 1);
		spin();
		assertEquals(29, backend.users.get("c6002").balance);
		assertEquals("29M币", text(R.id.credit));
		assertEquals("20M币", text(R.id.bonus_win));
		// After the spin the bet counts are cleared and the start button works again.
		assertEquals("00", text(R.id.tv_orange_count));
		assertTrue(game.findViewById(R.id.btn_start).isEnabled());
		Dialog win = ShadowDialog.getLatestDialog();
		assertEquals("20M币", ((TextView) win.findViewById(R.id.gift_count)).getText().toString());
		// The win dialog hides its take button, unlike the gift dialog below, and idling 5 seconds
		// closes it without a click.
		assertEquals(View.INVISIBLE, win.findViewById(R.id.gift_get_btn).getVisibility());
		shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(5));
		assertFalse(win.isShowing());

		// Stop 2 is a bell, which has no bet, so the 1 M币 on orange is lost (29 − 1 = 28) and the
		// no-win toast shows.
		backend.nextStop = 2; // bell
		click(R.id.btn_orange, 1);
		spin();
		assertEquals("运气不好没能摇中，再来一次吧！", toast());
		assertEquals("28M币", text(R.id.credit));
	}

	@Test
	public void aBonusCellRunsToItsThreeBonusPositions() throws Exception {
		open("c6003", 20);
		// Stop 22 is a bonus cell and pays nothing by itself. With one coin on each of the eight
		// symbols, 20 − 8 leaves 12. The three bonus cells then pay 5 + 15 + 10 = 30, which gives
		// 42.
		backend.nextStop = 22;
		backend.nextBonus = new int[] { 17, 14, 18 }; // apple, bell and lemon: 5 + 15 + 10
		for (int id : new int[] { R.id.btn_bar, R.id.btn_seven, R.id.btn_star, R.id.btn_watermelon,
				R.id.btn_bell, R.id.btn_lemon, R.id.btn_orange, R.id.btn_apple }) {
			click(id, 1);
		}
		spin();
		assertEquals(42, backend.users.get("c6003").balance);
		assertEquals("42M币", text(R.id.credit));
		assertEquals("30M币", text(R.id.bonus_win));
		// Each bonus cell has its cover view shown once the run is over.
		for (int cell : new int[] { 17, 14, 18 }) {
			assertEquals("cell " + cell, View.VISIBLE, cover(cell));
		}
	}

	private int cover(int position) {
		// Cells are found by the resource name "board_pos_" plus the position, so a position with
		// no such id makes this lookup fail.
		int id = game.getResources().getIdentifier("board_pos_" + position, "id", game.getPackageName());
		return game.findViewById(id).findViewById(R.id.board_item_cover).getVisibility();
	}

	@Test
	public void aDueGiftShowsWithItsTakeButton() throws Exception {
		// Opens the game by hand instead of through open(), which waits for a credit equal to the
		// signed-in balance. Here the due gift of 8 lifts 5 to 13 as soon as the game starts.
		signIn("c6004", "13600000000", 5);
		backend.users.get("c6004").giftDue = 8;
		MainActivity main = (MainActivity) launch();
		main.findViewById(R.id.main_fruit_machine).performClick();
		game = (FruitMachineActivity) follow(main);
		assertTrue(await(() -> ShadowDialog.getLatestDialog() != null));
		Dialog gift = ShadowDialog.getLatestDialog();
		assertEquals("8M币", ((TextView) gift.findViewById(R.id.gift_count)).getText().toString());
		assertEquals("13M币", text(R.id.credit));
		// Taking the gift closes its dialog, and the help button then leads to the help activity.
		gift.findViewById(R.id.gift_get_btn).performClick();
		assertFalse(gift.isShowing());
		game.findViewById(R.id.btn_help).performClick();
		assertTrue(follow(game) instanceof FruitMachineHelpActivity);
	}
}
