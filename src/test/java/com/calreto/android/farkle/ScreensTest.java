/*
 * Checks the settings, players, stats, about and help screens under Robolectric, and that choices
 * made in preferences reach a newly started play screen. choose drives a list preference by
 * clicking its row and then one entry of the dialog that opens. It idles the main looper between
 * those steps so each click's posted work runs before the next step.
 */
package com.calreto.android.farkle;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.os.Looper;
import android.preference.Preference;
import android.preference.PreferenceActivity;
import android.preference.PreferenceManager;
import android.webkit.WebView;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.TextView;

import com.calreto.android.farkle.diced.DicedPlayActivity;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowAlertDialog;

@RunWith(RobolectricTestRunner.class)
public class ScreensTest {

    /** Taps the list row of the preference with this key, then the entry at index in its dialog. */
    private static Preference choose(PreferenceActivity activity, String key, int index) {
        // Idles first so the preference list adapter is filled before it is scanned.
        shadowOf(Looper.getMainLooper()).idle();
        Preference pref = activity.findPreference(key);
        ListView list = activity.getListView();
        // Matches rows by identity with the preference object; if none matches, no row is clicked,
        // and the dialog clicked next is just the latest one shown.
        for (int i = 0; i < list.getAdapter().getCount(); i++) {
            if (list.getAdapter().getItem(i) == pref) {
                list.performItemClick(null, i, i);
            }
        }
        shadowOf(Looper.getMainLooper()).idle();
        // Picks the dialog entry at index; for PLAY_TO, index 0 sets the summary to 5000.
        shadowOf(ShadowAlertDialog.getLatestAlertDialog()).clickOnItem(index);
        shadowOf(Looper.getMainLooper()).idle();
        return pref;
    }

    private static DicedPlayActivity startPlay() {
        // GAME_MODE 0 with full setup, so the play screen reads whatever preferences the test
        // committed before it.
        Intent intent = new Intent(RuntimeEnvironment.getApplication(), DicedPlayActivity.class).putExtra("GAME_MODE", 0);
        return Robolectric.buildActivity(DicedPlayActivity.class, intent).setup().get();
    }

    private static String text(Activity activity, int id) {
        return ((TextView) activity.findViewById(id)).getText().toString();
    }

    @Test
    public void playToChoiceShowsLabelAndSetsGoal() {
        PreferencesActivity settings = Robolectric.setupActivity(PreferencesActivity.class);
        // The break-in summary reads "None" before any choice, and picking the first goal entry
        // later shows gm_5000 on the play screen.
        assertEquals("None", settings.findPreference("BREAK_IN_SCORE").getSummary().toString());
        assertEquals("5000", choose(settings, "PLAY_TO", 0).getSummary().toString());

        ImageView goal = startPlay().findViewById(R.id.GoalImageView);
        assertEquals(R.drawable.gm_5000, shadowOf(goal.getDrawable()).getCreatedFromResId());
    }

    @Test
    public void playerCountAndComputerNameFollowChoices() {
        PlayerPreferencesActivity players = Robolectric.setupActivity(PlayerPreferencesActivity.class);
        assertNull(players.findPreference("PLAYER_3_CATEGORY"));
        // Choosing entry 1 adds the third player's category but not the fourth's.
        choose(players, "PLAYER_NUM", 1);
        assertNotNull(players.findPreference("PLAYER_3_CATEGORY"));
        assertNull(players.findPreference("PLAYER_4_CATEGORY"));

        // With the defaults, player 2 has the computer-name preference rather than the human name
        // preference. Choosing entry 2 sets its title to names[2], which the play screen then
        // shows.
        assertNotNull(players.findPreference("PLAYER_2_AI_NAME"));
        assertNull(players.findPreference("PLAYER_2_NAME"));
        String[] names = players.getResources().getStringArray(R.array.computer_player_names_array_entries);
        assertEquals(names[2], choose(players, "PLAYER_2_AI_NAME", 2).getTitle().toString());

        DicedPlayActivity play = startPlay();
        assertEquals(names[2], text(play, R.id.Player2NameTextView));
    }

    @Test
    public void statsShowSavedGamesThenClearAndBrag() {
        PreferenceManager.getDefaultSharedPreferences(RuntimeEnvironment.getApplication())
                .edit().putString("PLAYER_1_NAME", "Ann").commit();
        GameStats stats = new GameStats();
        stats.gamesPlayed = 3;
        stats.gamesWon = 2;
        stats.bestTurn = 1500;
        stats.bestGame = 10250;
        // Saves directly through StatsStore so StatsActivity has values to load when it is
        // created.
        StatsStore.saveStats(RuntimeEnvironment.getApplication(), stats);

        StatsActivity activity = Robolectric.setupActivity(StatsActivity.class);
        assertEquals("Ann", text(activity, R.id.StatsName));
        assertEquals("3", text(activity, R.id.StatsGamesPlayed));
        assertEquals("2", text(activity, R.id.StatsGamesWon));
        // 2 wins of 3 shows as 66%, so the percentage is truncated rather than rounded.
        assertEquals("66%", text(activity, R.id.StatsPercentWon));
        assertEquals("1,500 points", text(activity, R.id.StatsBestTurn));
        assertEquals("10,250 points", text(activity, R.id.StatsBestGameScore));

        activity.findViewById(R.id.StatsBragButton).performClick();
        assertEquals(Intent.ACTION_CHOOSER, shadowOf(activity).getNextStartedActivity().getAction());

        // Clearing resets the shown counts, and with zero games played the percentage reads 0%.
        activity.findViewById(R.id.StatsClearButton).performClick();
        assertEquals("0", text(activity, R.id.StatsGamesPlayed));
        assertEquals("0", text(activity, R.id.StatsGamesWon));
        assertEquals("0%", text(activity, R.id.StatsPercentWon));
        assertEquals("0 points", text(activity, R.id.StatsBestGameScore));
    }

    @Test
    public void statsWithNoGamesAndEmptyNameShowZero() {
        // Stores an empty player-1 name; with no saved games the name shows empty and the win rate
        // 0%.
        PreferenceManager.getDefaultSharedPreferences(RuntimeEnvironment.getApplication())
                .edit().putString("PLAYER_1_NAME", "").commit();
        StatsActivity activity = Robolectric.setupActivity(StatsActivity.class);
        assertEquals("", text(activity, R.id.StatsName));
        assertEquals("0%", text(activity, R.id.StatsPercentWon));
    }

    @Test
    public void aboutShowsVersionAndEmailOpensChooser() {
        AboutActivity activity = Robolectric.setupActivity(AboutActivity.class);
        assertEquals("version:1.0", text(activity, R.id.AboutVersionTextView));
        // The email view opens a chooser that wraps a mail intent; its first EXTRA_EMAIL recipient
        // is the about_email string.
        activity.findViewById(R.id.AboutEmailTextView).performClick();
        Intent chooser = shadowOf(activity).getNextStartedActivity();
        assertEquals(Intent.ACTION_CHOOSER, chooser.getAction());
        Intent mail = chooser.getParcelableExtra(Intent.EXTRA_INTENT);
        assertEquals(activity.getString(R.string.about_email), mail.getStringArrayExtra(Intent.EXTRA_EMAIL)[0]);
    }

    @Test
    public void helpLoadsChosenPage() {
        // URL_EXTRA 1 selects the page, and the test checks the URL that the WebView loaded last.
        Intent intent = new Intent(RuntimeEnvironment.getApplication(), HelpActivity.class).putExtra("URL_EXTRA", 1);
        HelpActivity activity = Robolectric.buildActivity(HelpActivity.class, intent).setup().get();
        assertEquals("http://dicegames.example/newsletter/",
                shadowOf((WebView) activity.findViewById(R.id.HelpWebView)).getLastLoadedUrl());
    }
}
