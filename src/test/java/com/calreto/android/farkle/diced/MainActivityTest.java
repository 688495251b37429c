/*
 * Tests the title screen, MainActivity, under Robolectric: its first display, a sign-in prompt
 * shown once before play, buttons and menu items that start other screens, and flight sounds that
 * stop and resume with the activity lifecycle. getNextStartedActivity removes one intent per call,
 * so each click is followed by exactly one read. Analytics are checked through Robolectric's
 * captured log for the FirebaseAnalytics tag, whose first entry must mention the select_content
 * event.
 */
package com.calreto.android.farkle.diced;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertSame;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.AlertDialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.graphics.drawable.AnimationDrawable;
import android.media.MediaPlayer;
import android.os.Looper;
import android.view.Menu;
import android.view.View;

import com.calreto.android.farkle.AboutActivity;
import com.calreto.android.farkle.PlayerPreferencesActivity;
import com.calreto.android.farkle.PreferencesActivity;
import com.calreto.android.farkle.StatsActivity;

import java.time.Duration;
import java.util.ArrayList;
import java.util.List;
import java.util.Random;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.fakes.RoboMenu;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowLog;
import org.robolectric.shadows.ShadowMediaPlayer;
import org.robolectric.shadows.util.DataSource;

@RunWith(RobolectricTestRunner.class)
public class MainActivityTest {

    @Test
    public void opensTitleScreen() {
        MainActivity activity = Robolectric.setupActivity(MainActivity.class);
        // Idles so posted startup work, including the analytics log entry, has run before the
        // checks.
        shadowOf(Looper.getMainLooper()).idle();
        assertEquals(View.VISIBLE, activity.findViewById(R.id.PlayImageButton).getVisibility());
        assertTrue(activity.findViewById(R.id.BatImageView).getBackground() instanceof AnimationDrawable);
        assertTrue(ShadowLog.getLogsForTag("FirebaseAnalytics").get(0).msg.contains("select_content"));
    }

    @Test
    public void firstTapPromptsSignInOnceThenPlayAndDieStartGame() {
        MainActivity activity = Robolectric.setupActivity(MainActivity.class);
        // Hiding the sign-in button first means it can only be VISIBLE later because the sign-in
        // attempt after the prompt failed.
        activity.findViewById(R.id.SignInButton).setVisibility(View.GONE); // so the failed sign-in must show it

        // The first tap shows a prompt instead of starting play, so no intent has been started
        // yet.
        activity.findViewById(R.id.DieImageButton).performClick();
        AlertDialog prompt = ShadowAlertDialog.getLatestAlertDialog();
        assertTrue(prompt.isShowing());
        assertNull(shadowOf(activity).getNextStartedActivity());
        prompt.getButton(DialogInterface.BUTTON_POSITIVE).performClick();
        shadowOf(Looper.getMainLooper()).idle();
        assertEquals(View.VISIBLE, activity.findViewById(R.id.SignInButton).getVisibility());

        // After the prompt, both Play and the die start DicedPlayActivity with GAME_MODE 0, and
        // assertSame shows that no second prompt appeared.
        for (int id : new int[] {R.id.PlayImageButton, R.id.DieImageButton}) {
            activity.findViewById(id).performClick();
            Intent started = shadowOf(activity).getNextStartedActivity();
            assertEquals(DicedPlayActivity.class.getName(), started.getComponent().getClassName());
            assertEquals(0, started.getIntExtra("GAME_MODE", -1));
        }
        assertSame(prompt, ShadowAlertDialog.getLatestAlertDialog());
    }

    @Test
    public void buttonsAndMenuOpenTheirScreens() {
        MainActivity activity = Robolectric.setupActivity(MainActivity.class);
        activity.findViewById(R.id.SettingsImageButton).performClick();
        Intent settings = assertStarted(activity, PreferencesActivity.class);
        // Returning RESULT_OK from settings leaves the sign-in button visible, because nothing has
        // signed the user in.
        shadowOf(activity).receiveResult(settings, Activity.RESULT_OK, null);
        assertEquals(View.VISIBLE, activity.findViewById(R.id.SignInButton).getVisibility()); // still signed out
        activity.findViewById(R.id.PlayersImageButton).performClick();
        assertStarted(activity, PlayerPreferencesActivity.class);

        // The menu is built by hand and passed through both callbacks; while signed out, the
        // sign-out item is titled with the sign_in string.
        Menu menu = new RoboMenu(activity);
        activity.onCreateOptionsMenu(menu);
        activity.onPrepareOptionsMenu(menu);
        assertEquals(activity.getString(R.string.sign_in), menu.findItem(R.id.MainMenuSignOut).getTitle().toString());
        shadowOf(activity).clickMenuItem(R.id.MainMenuSettings);
        assertStarted(activity, PreferencesActivity.class);
        shadowOf(activity).clickMenuItem(R.id.MainMenuPlayers);
        assertStarted(activity, PlayerPreferencesActivity.class);
        shadowOf(activity).clickMenuItem(R.id.MainMenuStats);
        assertStarted(activity, StatsActivity.class);
        shadowOf(activity).clickMenuItem(R.id.MainMenuAbout);
        assertStarted(activity, AboutActivity.class);
        shadowOf(activity).clickMenuItem(R.id.MainMenuShare);
        assertEquals(Intent.ACTION_CHOOSER, shadowOf(activity).getNextStartedActivity().getAction());
        // Achievements from the menu starts no activity while signed out.
        shadowOf(activity).clickMenuItem(R.id.MainMenuAchievements);
        assertNull(shadowOf(activity).getNextStartedActivity());

        // How to play and register each open an ACTION_VIEW intent for their web page.
        shadowOf(activity).clickMenuItem(R.id.MainMenuHowToPlay);
        Intent view = shadowOf(activity).getNextStartedActivity();
        assertEquals(Intent.ACTION_VIEW, view.getAction());
        assertEquals("http://dicegames.example/games/farkle-dice/farkle-dice-rules/", view.getDataString());
        shadowOf(activity).clickMenuItem(R.id.MainMenuRegister);
        view = shadowOf(activity).getNextStartedActivity();
        assertEquals(Intent.ACTION_VIEW, view.getAction());
        assertEquals("http://dicegames.example/newsletter/", view.getDataString());
    }

    @Test
    public void leavingHaltsFlightsAndSoundsWhichComeBackOnReturn() {
        // Records every MediaPlayer as it is created, and gives each raw sound URI 60-second media
        // info with no preparation delay, so the shadow players can prepare and play.
        List<MediaPlayer> sounds = new ArrayList<>();
        ShadowMediaPlayer.setCreateListener((player, shadow) -> sounds.add(player));
        for (int sound : new int[] {R.raw.halloweenbatflying, R.raw.halloweenbatscreech, R.raw.halloweenwitchflying,
                R.raw.halloweenwitchlaughing, R.raw.halloweenstarterloop}) {
            ShadowMediaPlayer.addMediaInfo(DataSource.toDataSource("android.resource://com.calreto.android.farkle.diced/" + sound),
                    new ShadowMediaPlayer.MediaInfo(60000, 0));
        }
        ActivityController<MainActivity> controller = Robolectric.buildActivity(MainActivity.class).setup();
        // Swapped in after setup, so only the choices made after this point return bound - 1.
        controller.get().random = new Random() {
            @Override
            public int nextInt(int bound) {
                return bound - 1; // always a bat
            }
        };
        for (MediaPlayer sound : sounds) {
            shadowOf(sound).setInvalidStateBehavior(ShadowMediaPlayer.InvalidStateBehavior.EMULATE); // as a device does
        }
        // The first player created is taken as the bat flying sound; this relies on creation
        // order.
        MediaPlayer batFlying = sounds.get(0);
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(1));
        assertTrue(batFlying.isPlaying());

        // After pause and stop the sound is stopped, and idling past the next scheduled flight
        // does not start it again.
        controller.pause().stop();
        assertFalse(batFlying.isPlaying());
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(11)); // past the next flight's time
        assertFalse(batFlying.isPlaying());

        // Bringing the activity back to the foreground restarts the flights, and the bat sound
        // plays again within a second.
        controller.restart().start().resume();
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(1));
        assertTrue(batFlying.isPlaying());

        // After destroy every player is in the END state, which MediaPlayer enters once released.
        controller.pause().stop().destroy();
        for (MediaPlayer sound : sounds) {
            assertEquals(ShadowMediaPlayer.State.END, shadowOf(sound).getState());
        }
    }

    /**
     * Takes the next started intent, checks that it targets screen, and returns it so a result can
     * be delivered back.
     */
    private static Intent assertStarted(MainActivity activity, Class<?> screen) {
        Intent started = shadowOf(activity).getNextStartedActivity();
        assertEquals(screen.getName(), started.getComponent().getClassName());
        return started;
    }
}
