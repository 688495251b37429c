/*
 * Drives DicedPlayActivity under Robolectric. Dice come from fixed ROLL room messages instead of
 * random rolls, and results are read back from score text, view visibility and drawable resource
 * ids. Each test starts with open, which builds the activity with a GAME_MODE extra. Every helper
 * that acts then calls settle, so animations and posted callbacks have run before the next
 * assertion. Preferences committed through prefs before open set the rules the activity reads when
 * it is created. Some tests call BasePlayActivity's isWorthRolling and chooseDice directly, with
 * AiProfile instances from profile.
 */
package com.calreto.android.farkle;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.AlertDialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.SharedPreferences;
import android.os.Looper;
import android.preference.PreferenceManager;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import com.calreto.android.farkle.diced.DicedPlayActivity;
import com.google.android.gms.games.multiplayer.realtime.RealTimeMessage;

import java.time.Duration;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowDialog;

/** The play screen: rolls, keeping and returning dice, banking, farkles, the game's end and rotation. */
@RunWith(RobolectricTestRunner.class)
public class PlayTest {

    /**
     * View ids of the six rolled-dice slots in left-to-right order; keep(p) taps UPPER[p - 1], so
     * this order must match the sorted on-screen row.
     */
    static final int[] UPPER = { R.id.UpperD1ImageView, R.id.UpperD2ImageView, R.id.UpperD3ImageView,
            R.id.UpperD4ImageView, R.id.UpperD5ImageView, R.id.UpperD6ImageView };
    /**
     * Kept-dice slots; tapping LOWER[0] hands back every die kept in the current roll, as
     * hintsShowOverScoringDiceAndKeepingScores shows.
     */
    static final int[] LOWER = { R.id.LowerD1ImageView, R.id.LowerD2ImageView, R.id.LowerD3ImageView,
            R.id.LowerD4ImageView, R.id.LowerD5ImageView, R.id.LowerD6ImageView };
    /**
     * One hint overlay per upper slot; count(HINTS) is how many rolled dice the activity marks as
     * scoring.
     */
    static final int[] HINTS = { R.id.Hint1ImageView, R.id.Hint2ImageView, R.id.Hint3ImageView,
            R.id.Hint4ImageView, R.id.Hint5ImageView, R.id.Hint6ImageView };
    /**
     * Five ids for the gaps between the six kept slots; after three kept dice the tests expect
     * DIVIDERS[2], after five DIVIDERS[4].
     */
    static final int[] DIVIDERS = { R.id.Divider0ImageView, R.id.Divider1ImageView, R.id.Divider2ImageView,
            R.id.Divider3ImageView, R.id.Divider4ImageView };

    /**
     * Kept as fields so rotationKeepsScoresFarklesAndDice can recreate the activity; after
     * recreate, activity must be read again from controller.get(), because the old instance is
     * gone.
     */
    ActivityController<DicedPlayActivity> controller;
    DicedPlayActivity activity;

    /**
     * Returns a new editor on the test application's default preferences; callers must commit
     * before open, because the activity reads its rules when it is created.
     */
    static SharedPreferences.Editor prefs() {
        return PreferenceManager.getDefaultSharedPreferences(RuntimeEnvironment.getApplication()).edit();
    }

    /** Two human players unless a test says otherwise. */
    void open(int gameMode) {
        // Writes the human default only when no test has set PLAYER_2_AI, so the true value from
        // computerPlayerTakesWholeTurns survives.
        if (!PreferenceManager.getDefaultSharedPreferences(RuntimeEnvironment.getApplication()).contains("PLAYER_2_AI")) {
            prefs().putBoolean("PLAYER_2_AI", false).commit();
        }
        // setup() runs create, start and resume; GAME_MODE 0 is local play, and
        // networkMessagesAreHandled uses 1.
        controller = Robolectric.buildActivity(DicedPlayActivity.class, new Intent().putExtra("GAME_MODE", gameMode)).setup();
        activity = controller.get();
        settle();
    }

    static void settle() {
        // Advances the main looper's clock by three seconds, running every delayed message due in
        // that span; farkleFlashesTheLettersAndEndsTheTurn idles for less so it can see a frame in
        // the middle of the animation.
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(3));
    }

    /** Delivers a room message to the activity's message listener, as the other player's client would. */
    void message(String payload) {
        // Uses the same entry point as a network peer; payloads are text of the form VERB:args,
        // such as ROLL:615234 or KEEP:1.
        activity.onRealTimeMessageReceived(message(payload.getBytes()));
        settle();
    }

    /**
     * Only the message data and the sender id "other" are supplied; the tests use no other member
     * of the message.
     */
    static RealTimeMessage message(final byte[] data) {
        return new RealTimeMessage() {
            public byte[] getMessageData() { return data; }
            public String getSenderParticipantId() { return "other"; }
        };
    }

    /** Rolls the given dice through the same steps as the roll button. */
    void roll(String dice) {
        // The digit count sets how many dice land: six on a fresh turn or after all six were kept,
        // otherwise as many as are still in play, such as ROLL:155 for three.
        message("ROLL:" + dice);
    }

    void tap(int id) {
        activity.findViewById(id).performClick();
        settle();
    }

    /** Keeps the rolled dice at the given 1-based positions (the upper row is sorted, lowest first). */
    void keep(int... positions) {
        // Slots keep their positions once a die is kept: the slot is hidden rather than shifted.
        // With 115234 shown as 1 1 2 3 4 5, keep(1, 2, 6) takes 1, 1 and 5 for 250.
        for (int p : positions) {
            tap(UPPER[p - 1]);
        }
    }

    int number(int id) {
        // Parses the whole text as an int, so it throws NumberFormatException if the view shows
        // anything other than a plain integer.
        return Integer.parseInt(((TextView) activity.findViewById(id)).getText().toString());
    }

    int turnScore() {
        return number(R.id.CurrentScoreTextView);
    }

    boolean shown(int id) {
        // Only VISIBLE counts, so INVISIBLE and GONE both read as hidden.
        return activity.findViewById(id).getVisibility() == View.VISIBLE;
    }

    boolean enabled(int id) {
        return activity.findViewById(id).isEnabled();
    }

    int face(int id) {
        // Reads the resource id the drawable was created from, as recorded by Robolectric, so the
        // test checks which face image was set, such as dc_1_still00_h16 for a 1.
        return shadowOf(((ImageView) activity.findViewById(id)).getDrawable()).getCreatedFromResId();
    }

    int count(int[] ids) {
        int n = 0;
        for (int id : ids) {
            n += shown(id) ? 1 : 0;
        }
        return n;
    }

    void clickDialog(int button) {
        // Acts on the most recently shown AlertDialog; button is DialogInterface.BUTTON_POSITIVE
        // or BUTTON_NEGATIVE.
        AlertDialog dialog = ShadowAlertDialog.getLatestAlertDialog();
        dialog.getButton(button).performClick();
        settle();
    }

    @Test
    public void rollButtonRollsSixDice() {
        open(0);
        assertTrue(enabled(R.id.RollImageButton));
        // Pass is disabled both before and after the roll, because nothing has been kept yet.
        assertFalse(enabled(R.id.PassImageButton));
        tap(R.id.RollImageButton);
        assertEquals(6, count(UPPER));
        assertFalse(enabled(R.id.PassImageButton));
    }

    @Test
    public void hintsShowOverScoringDiceAndKeepingScores() {
        open(0);
        roll("615234");
        // upper row: 1 2 3 4 5 6
        assertEquals(R.drawable.dc_1_still00_h16, face(UPPER[0]));
        assertEquals(R.drawable.dc_6_still00_h16, face(UPPER[5]));
        assertTrue(shown(HINTS[0]) && shown(HINTS[1]) && shown(HINTS[5]));
        assertEquals(6, count(HINTS)); // a straight: every die scores
        // A second roll with nothing kept replaces the whole row; 1 2 3 4 5 5 gives hints on the 1
        // and on both 5s.
        roll("155234");
        // upper row: 1 2 3 4 5 5
        assertEquals(3, count(HINTS));
        assertTrue(shown(HINTS[0]) && shown(HINTS[4]) && shown(HINTS[5]));
        keep(1);
        assertEquals(100, turnScore());
        assertTrue(shown(LOWER[0]));
        assertFalse(shown(UPPER[0]));
        assertTrue(enabled(R.id.RollImageButton));
        assertTrue(enabled(R.id.PassImageButton));
        // Position 2 is the non-scoring 2, which stays visible; position 6 is a 5, which adds 50
        // to make 150.
        keep(2, 6);
        assertEquals(150, turnScore()); // the 2 does not score and stays
        assertTrue(shown(UPPER[1]));
        // tapping a kept die returns this roll's kept dice
        tap(LOWER[0]);
        assertEquals(0, turnScore());
        assertEquals(6, count(UPPER));
        assertEquals(0, count(LOWER));
        assertFalse(enabled(R.id.PassImageButton));
    }

    @Test
    public void passBanksTheTurnAndMovesToTheNextPlayer() {
        open(0);
        roll("115234");
        keep(1, 2, 6);
        tap(R.id.PassImageButton);
        assertEquals(250, number(R.id.Player1ScoreTextView));
        // Banking writes the turn to the saved stats, so bestTurn reads 250 straight after the
        // pass.
        assertEquals(250, StatsStore.loadStats(activity).bestTurn);
        assertTrue(shown(R.id.Marker2ImageView));
        assertFalse(shown(R.id.Marker1ImageView));
        // Shows the banked score of the player whose turn it now is, which is player 2.
        assertEquals(0, number(R.id.PlayerScoreTextView)); // player 2's banked score
        assertTrue(enabled(R.id.RollImageButton));
        assertFalse(enabled(R.id.PassImageButton));
        assertEquals(0, count(LOWER));
    }

    @Test
    public void thirdFarkleInARowCostsThePenalty() {
        // Sets the triple-farkle penalty to 500; player 1's 1000 is expected to drop to 500 on the
        // third farkle in a row.
        prefs().putString("TRIPLE_FARKLE", "500").commit();
        open(0);
        roll("111234");
        // Tapping the third 1 of 1 1 1 2 3 4 takes the whole triple, which is worth 1000.
        keep(3);
        tap(R.id.PassImageButton); // player 1 has 1000 and is broken in
        int[] marks = { R.id.Farkle1_1ImageView, R.id.Farkle1_2ImageView, R.id.Farkle1_3ImageView };
        // Each pass of the loop gives one farkle to each player; player 1's marks read 1, then 2,
        // and are cleared by the third, when the penalty applies.
        for (int farkles = 1; farkles <= 3; farkles++) {
            // 2 3 4 4 6 6 holds no 1, 5, triple, straight or three pairs, so it scores nothing and
            // the turn passes to player 1.
            roll("234466"); // player 2 farkles: not broken in, so no mark
            assertEquals(0, count(new int[] { R.id.Farkle2_1ImageView }));
            assertTrue(shown(R.id.Marker1ImageView));
            roll("223466");
            if (farkles < 3) {
                assertEquals(farkles, count(marks));
            }
        }
        assertEquals(500, number(R.id.Player1ScoreTextView));
        assertEquals(0, count(marks));
    }

    @Test
    public void farkleFlashesTheLettersAndEndsTheTurn() {
        open(0);
        // Sends the roll without settle and idles only 2.2 seconds, so the six slots still show
        // the letters when checked; the settle that follows lets the turn move to player 2.
        activity.onRealTimeMessageReceived(message("ROLL:234466".getBytes()));
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(2200));
        int[] letters = { R.drawable.dc_f_red00_h16, R.drawable.dc_a_red00_h16, R.drawable.dc_r_red00_h16,
                R.drawable.dc_k_red00_h16, R.drawable.dc_l_red00_h16, R.drawable.dc_e_red00_h16 };
        for (int i = 0; i < 6; i++) {
            assertEquals(letters[i], face(UPPER[i]));
        }
        assertTrue(shown(R.id.Marker1ImageView));
        settle();
        assertTrue(shown(R.id.Marker2ImageView));
        assertEquals(0, number(R.id.Player1ScoreTextView));
    }

    @Test
    public void computerPlayerTakesWholeTurns() {
        // Turns player 2 into the computer and selects index 3 of
        // computer_player_names_array_entries, whose text then appears as player 2's name.
        prefs().putBoolean("PLAYER_2_AI", true).putString("PLAYER_2_AI_NAME", "3").commit();
        open(0);
        String name = activity.getResources().getStringArray(R.array.computer_player_names_array_entries)[3];
        assertEquals(name, ((TextView) activity.findViewById(R.id.Player2NameTextView)).getText().toString());
        // Plays at most ten rounds: player 1 banks a single 1 each time, until the computer has
        // banked something.
        for (int turn = 0; turn < 10 && number(R.id.Player2ScoreTextView) == 0; turn++) {
            roll("115234");
            keep(1);
            // Clicks without settle and idles only half a second, so the checks see the computer's
            // turn in progress.
            activity.findViewById(R.id.PassImageButton).performClick();
            shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(500));
            assertTrue(shown(R.id.Marker2ImageView));
            assertFalse(enabled(R.id.RollImageButton)); // the computer's turn: no input
            // Waits in steps of up to three seconds, 60 at most, for the turn to come back to
            // player 1.
            for (int wait = 0; wait < 60 && !shown(R.id.Marker1ImageView); wait++) {
                settle();
            }
            assertTrue(shown(R.id.Marker1ImageView));
            assertTrue(enabled(R.id.RollImageButton));
        }
        assertTrue(number(R.id.Player2ScoreTextView) > 0);
        // The banked score is a sum of scoring values, each of which is a multiple of 50 in these
        // rules.
        assertEquals(0, number(R.id.Player2ScoreTextView) % 50);
    }

    @Test
    public void reachingTheGoalEndsTheGameAfterTheLastRound() {
        // Sets the goal to 5000.
        prefs().putString("PLAY_TO", "5000").commit();
        open(0);
        // Tapping the sixth 1 takes all six, which is worth 4000.
        roll("111111");
        keep(6);
        assertEquals(4000, turnScore());
        // Once all six dice are kept the turn goes on with six fresh dice: 4000 + 4000 = 8000.
        roll("111111"); // all six kept: roll them again
        keep(6);
        assertEquals(8000, turnScore());
        tap(R.id.PassImageButton);
        // Passing the goal shows a last-round notice for player 1; confirming it gives player 2
        // one last turn.
        AlertDialog goal = ShadowAlertDialog.getLatestAlertDialog();
        assertEquals("Player 1 " + activity.getString(R.string.lastround), shadowOf(goal).getMessage().toString());
        clickDialog(DialogInterface.BUTTON_POSITIVE);
        assertTrue(shown(R.id.Marker2ImageView));
        // Player 2's last roll farkles, which ends the game and opens EndGameDialog, with the
        // score shown using grouping separators.
        roll("234466"); // player 2's last turn ends in a farkle
        EndGameDialog end = (EndGameDialog) ShadowDialog.getLatestDialog();
        assertTrue(end.isShowing());
        assertEquals(activity.getString(R.string.winner_human), ((TextView) end.findViewById(R.id.BragTextView)).getText().toString());
        assertEquals("Player 1 ", ((TextView) end.findViewById(R.id.PlayerTextView)).getText().toString());
        assertEquals("8,000", ((TextView) end.findViewById(R.id.ScoreThisGameTextView)).getText().toString());
        // With one game played, best and worst game are both 8000, and bestTurn is 8000 as well.
        GameStats stats = StatsStore.loadStats(activity);
        assertEquals(1, stats.gamesPlayed);
        assertEquals(1, stats.gamesWon);
        assertEquals(8000, stats.bestGame);
        assertEquals(8000, stats.worstGame);
        assertEquals(8000, stats.bestTurn);
        assertFalse(enabled(R.id.RollImageButton));
        // leaving returns the score
        end.findViewById(R.id.CloseImageButton).performClick();
        activity.onBackPressed();
        clickDialog(DialogInterface.BUTTON_POSITIVE);
        assertTrue(activity.isFinishing());
        assertEquals(Activity.RESULT_OK, shadowOf(activity).getResultCode());
        assertEquals(8000, shadowOf(activity).getResultIntent().getIntExtra("SCORE", 0));
    }

    @Test
    public void rulesFromSettingsApply() {
        // Sets three pairs to 0, three 1s to 300, a 500 break-in, and turns hints off.
        prefs().putString("THREE_PAIRS_SCORE", "0").putString("THREE_ACES_SCORE", "300")
                .putString("BREAK_IN_SCORE", "500").putBoolean("SHOW_HINTS", false).commit();
        open(0);
        roll("111234");
        assertEquals(0, count(HINTS));
        keep(3);
        assertEquals(300, turnScore()); // three ones are worth 300 under this rule
        // 300 is below the 500 break-in, so Pass stays disabled.
        assertFalse(enabled(R.id.PassImageButton)); // not yet broken in
        // The three new dice appear in slots 4 to 6 as 1 5 5: 300 + 100 + 50 + 50 = 500, which
        // meets the break-in.
        roll("155");
        keep(4, 5, 6);
        assertEquals(500, turnScore());
        assertTrue(enabled(R.id.PassImageButton));
        tap(R.id.PassImageButton);
        // Player 2 rolls three pairs, which score nothing under this rule, so it is a farkle and
        // the turn returns to player 1.
        roll("223344"); // three pairs do not score
        assertTrue(shown(R.id.Marker1ImageView));

        // Opens a second game; the rules committed earlier stay in place, and MUST_ROLL and
        // SCORE_456 are added.
        prefs().putBoolean("MUST_ROLL", true).putBoolean("SCORE_456", false).commit();
        open(0);
        // 2 3 4 4 4 4: with SCORE_456 off only a triple of 4s counts, so keeping takes three of
        // them for 400 and one 4 stays in slot 6.
        roll("444423");
        keep(6);
        assertEquals(400, turnScore()); // without 4-5-6 of a kind only three 4s move
        assertTrue(shown(UPPER[5]));
        // 400 + 300 = 700, and all six dice are now kept, so MUST_ROLL leaves only Roll enabled.
        roll("111");
        keep(4, 5, 6);
        assertEquals(700, turnScore()); // the 300 rule for three ones still holds
        assertFalse(enabled(R.id.PassImageButton)); // every die kept: must roll
        assertTrue(enabled(R.id.RollImageButton));
    }

    @Test
    public void settingsFromThePlayMenuAreReloaded() {
        open(0);
        // Settings opens PreferencesActivity; a rule changed while it is open takes effect once
        // RESULT_OK comes back, shown here by three 1s scoring 300.
        shadowOf(activity).clickMenuItem(R.id.PlayMenuSettings);
        Intent settings = shadowOf(activity).getNextStartedActivity();
        assertEquals(PreferencesActivity.class.getName(), settings.getComponent().getClassName());
        prefs().putString("THREE_ACES_SCORE", "300").commit();
        shadowOf(activity).receiveResult(settings, Activity.RESULT_OK, null);
        roll("111234");
        keep(3);
        assertEquals(300, turnScore());
    }

    @Test
    public void rotationKeepsScoresFarklesAndDice() {
        open(0);
        // Player 1 banks 100; player 2 keeps 1 and 1 and banks 200; each then farkles once. Player
        // 1 keeps three 1s for 1000, then keeps a 1 from the three new dice, making 1100.
        roll("115234");
        keep(1);
        tap(R.id.PassImageButton);
        roll("115234");
        keep(1, 2);
        tap(R.id.PassImageButton);
        roll("234466"); // a farkle each
        roll("234466");
        roll("111236");
        keep(3);
        roll("155"); // three dice kept: the divider follows the third
        keep(4);
        assertEquals(1100, turnScore());
        // Recreating the activity keeps the banked scores, farkle marks, turn marker and earlier
        // kept dice. The die kept in the current roll goes back to slot 4, so the turn shows 1000
        // until it is kept again.
        controller.recreate();
        activity = controller.get();
        settle();
        assertEquals(100, number(R.id.Player1ScoreTextView));
        assertEquals(200, number(R.id.Player2ScoreTextView));
        assertTrue(shown(R.id.Farkle1_1ImageView) && shown(R.id.Farkle2_1ImageView));
        assertFalse(shown(R.id.Farkle1_2ImageView));
        assertTrue(shown(R.id.Marker1ImageView));
        assertEquals(3, count(LOWER));
        assertEquals(3, count(UPPER)); // this roll's kept die went back
        assertEquals(R.drawable.dc_1_still00_h16, face(UPPER[3]));
        assertEquals(R.drawable.dc_5_still00_h16, face(UPPER[5]));
        assertTrue(shown(DIVIDERS[2]));
        // Only one divider shows, the one after the three dice kept in earlier rolls.
        assertEquals(1, count(DIVIDERS));
        assertEquals(1000, turnScore());
        keep(4);
        assertEquals(1100, turnScore());
    }

    @Test
    public void playButtonsAndMenu() {
        open(0);
        // While signed out, achievements asks about signing in; the reset afterwards means the
        // later assertNotNull can only pass on the dialog the leaderboard button opens.
        tap(R.id.AchievementsImageButton);
        assertEquals(activity.getString(R.string.sign_in_question),
                shadowOf(ShadowAlertDialog.getLatestAlertDialog()).getMessage().toString());
        clickDialog(DialogInterface.BUTTON_NEGATIVE);
        ShadowAlertDialog.reset();
        tap(R.id.LeaderBoardImageButton);
        assertNotNull(ShadowAlertDialog.getLatestAlertDialog());
        tap(R.id.SocialMediaImageButton);
        assertEquals(Intent.ACTION_CHOOSER, shadowOf(activity).getNextStartedActivity().getAction());
        shadowOf(activity).clickMenuItem(R.id.PlayMenuStats);
        assertEquals(StatsActivity.class.getName(), shadowOf(activity).getNextStartedActivity().getComponent().getClassName());
        shadowOf(activity).clickMenuItem(R.id.PlayMenuHowToPlay);
        assertEquals(Intent.ACTION_VIEW, shadowOf(activity).getNextStartedActivity().getAction());
        // New game: leaves at once before anything was banked ...
        ShadowAlertDialog.reset();
        // With nothing banked, New Game finishes at once with RESULT_CANCELED. After a banked turn
        // it asks for confirmation first, and Negative keeps the game going.
        tap(R.id.NewGameImageButton);
        assertTrue(activity.isFinishing());
        assertEquals(Activity.RESULT_CANCELED, shadowOf(activity).getResultCode());
        // ... and asks first once a turn was banked
        open(0);
        roll("115234");
        keep(1);
        tap(R.id.PassImageButton);
        tap(R.id.NewGameImageButton);
        assertEquals(activity.getString(R.string.newgame_title), shadowOf(ShadowAlertDialog.getLatestAlertDialog()).getTitle().toString());
        clickDialog(DialogInterface.BUTTON_NEGATIVE);
        assertFalse(activity.isFinishing());
    }

    @Test
    public void networkMessagesAreHandled() {
        // In mode 1 the local roll button starts disabled and the menu button is hidden. START
        // sets the goal image, KEEP takes a position, RETURN hands dice back, SCORE:50 shows on
        // player 1's total, and LOSE opens the end dialog with the computer as winner.
        open(1);
        assertFalse(enabled(R.id.RollImageButton));
        assertEquals(View.INVISIBLE, activity.findViewById(R.id.MenuImageButton).getVisibility());
        message("START:5000");
        assertEquals(R.drawable.gm_5000, face(R.id.GoalImageView));
        roll("115234");
        assertEquals(6, count(UPPER));
        message("KEEP:1");
        assertEquals(100, turnScore());
        assertTrue(shown(LOWER[0]));
        message("RETURN:");
        assertEquals(0, turnScore());
        assertEquals(0, count(LOWER));
        message("KEEP:6");
        message("SCORE:50");
        assertEquals(50, number(R.id.Player1ScoreTextView));
        message("LOSE:");
        EndGameDialog end = (EndGameDialog) ShadowDialog.getLatestDialog();
        assertEquals(activity.getString(R.string.winner_computer), ((TextView) end.findViewById(R.id.BragTextView)).getText().toString());
    }

    /** Keeps the given dice of a fresh roll and returns the turn score, then hands the dice back. */
    int score(String dice, int... positions) {
        roll(dice);
        keep(positions);
        int score = turnScore();
        tap(LOWER[0]);
        return score;
    }

    @Test
    public void scoringCombinationsAndGroupMoves() {
        open(0);
        // The numbers follow the sorted rows. 1 2 3 4 5 6 gives 1500. Four 1s take 2000, and two
        // single 5s make 2100. Five 4s and a 1 give 1200 + 100. Four 3s give 600. Six 1s give
        // 4000. 2 2 3 3 4 6 scores 0.
        assertEquals(1500, score("123456", 2)); // a straight moves whole
        assertEquals(750, score("223344", 1)); // three pairs
        assertEquals(750, score("222233", 5)); // four of a kind and a pair
        assertEquals(2100, score("111155", 4, 5, 6)); // the third or later 1 takes the run before it
        assertEquals(1300, score("144444", 6, 1)); // five of a kind and a 1
        assertEquals(600, score("133336", 2)); // any die of four takes the group
        assertEquals(100, score("111234", 1)); // the first 1 alone is a single
        assertEquals(4000, score("111111", 6));
        assertEquals(0, score("223346", 1, 3));
    }

    @Test
    public void dividersKeepEachRollsDiceApart() {
        open(0);
        // 2 2 2 3 4 6 has three hints, one for each 2, and tapping the first 2 takes the triple
        // for 200.
        roll("222346");
        assertEquals(3, count(HINTS));
        keep(1);
        assertEquals(200, turnScore());
        // The three new dice fill slots 4 to 6, and the divider after the third kept die shows.
        roll("115");
        assertTrue(shown(DIVIDERS[2]));
        keep(4, 5);
        assertEquals(400, turnScore()); // 1 1 after the divider are two singles, not part of a triple
        roll("1");
        keep(6);
        assertEquals(500, turnScore()); // three 1s across three rolls are three singles
        assertTrue(shown(DIVIDERS[4]));
        // With all six kept the next roll uses six dice again; this one scores nothing, so the 500
        // is lost and the turn passes to player 2.
        roll("223346"); // all six kept: six dice again, and this roll farkles
        assertTrue(shown(R.id.Marker2ImageView));
        assertEquals(0, number(R.id.Player1ScoreTextView));
    }

    /**
     * All bonus tables are zero, rollOffset is 0 and spread is 1, so only the three flags passed
     * in and the value given to the method under test vary.
     */
    static AiProfile profile(boolean selectAllScoring, boolean allowTripleThrees, boolean respectBreakIn) {
        return new AiProfile(0, 0, 0, 0, new int[6], new int[9], new int[3], 0, 1, selectAllScoring,
                false, false, false, false, allowTripleThrees, respectBreakIn, false, 0);
    }

    @Test
    public void computerDecidesWhetherToRollOn() {
        // A 500 break-in, so a kept 100 is still below it.
        prefs().putString("BREAK_IN_SCORE", "500").commit();
        open(0);
        BasePlayActivity play = activity;
        AiProfile plain = profile(false, true, false);
        roll("111234");
        keep(1);
        // With the turn at 100, below the break-in, it rolls on even when given -1000.
        assertTrue(play.isWorthRolling(plain, -1000)); // below the break-in it must roll on
        keep(3);
        assertEquals(1000, turnScore());
        // At 1000 with zero bonuses, -1 stops and 0 rolls on, which matches the rule that a sum of
        // 0 or more rolls on.
        assertFalse(play.isWorthRolling(plain, -1));
        assertTrue(play.isWorthRolling(plain, 0));
        // With respectBreakIn set it stops once the turn is past the break-in, even when given
        // 1000.
        assertFalse(play.isWorthRolling(profile(false, true, true), 1000)); // broken in now: it stops
        // Only diceCountBonus[2] is set; the index is dice left minus one, so it applies with
        // three dice left, as here after keeping three of six.
        AiProfile cautious = new AiProfile(0, 0, 0, 0, new int[] { 0, 0, -100, 0, 0, 0 }, new int[9], new int[3], 0, 1,
                false, false, false, false, false, true, false, false, 0);
        // 99 - 100 = -1 stops, while 100 - 100 = 0 rolls on.
        assertFalse(play.isWorthRolling(cautious, 99)); // -100 with three dice left
        assertTrue(play.isWorthRolling(cautious, 100));
    }

    @Test
    public void computerChoosesDiceByItsProfile() {
        open(0);
        BasePlayActivity play = activity;
        roll("115234");
        // selectAllScoring keeps every scoring die of 1 1 2 3 4 5: 100 + 100 + 50 = 250.
        play.chooseDice(profile(true, true, false), 0);
        settle();
        assertEquals(250, turnScore()); // every scoring die
        tap(LOWER[0]);
        roll("155234");
        // From 1 2 3 4 5 5, a value of 1000 keeps only the 1 so it can roll on, while -1000 keeps
        // every scoring die (200) to bank.
        play.chooseDice(profile(false, true, false), 1000);
        settle();
        assertEquals(100, turnScore()); // one die, to roll on
        tap(LOWER[0]);
        roll("155234");
        play.chooseDice(profile(false, true, false), -1000);
        settle();
        assertEquals(200, turnScore()); // all scoring dice, to bank
        tap(LOWER[0]);
        roll("133346");
        // From 1 3 3 3 4 6, without allowTripleThrees it keeps only the 1 (100); with the flag it
        // gets 300, which only the three 3s can make.
        play.chooseDice(profile(false, false, false), 1000);
        settle();
        assertEquals(100, turnScore()); // no triple threes for this profile
        tap(LOWER[0]);
        roll("133346");
        play.chooseDice(profile(false, true, false), 1000);
        settle();
        assertEquals(300, turnScore());
    }
}
