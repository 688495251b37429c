/*
 * Drives the player setup screen from player_prefs XML. It keeps each name or AI entry's title in
 * step with its stored value, and for players 2 to 4 it shows either a name field or an AI picker,
 * depending on that player's AI checkbox. It also adds or removes the player 3 and 4 categories to
 * match the chosen player count. onCreate sets the initial titles and layout from the stored
 * values, then attaches listeners that repeat the same updates on each later change.
 */
package com.calreto.android.farkle;

import android.os.Bundle;
import android.preference.CheckBoxPreference;
import android.preference.EditTextPreference;
import android.preference.ListPreference;
import android.preference.Preference;
import android.preference.PreferenceActivity;
import android.preference.PreferenceCategory;
import android.preference.PreferenceScreen;

public class PlayerPreferencesActivity
  extends PreferenceActivity
{
  /**
   * Used by the AI picker lists; it shows the chosen entry's label rather than its raw value as
   * the title. Returning true lets the new value be saved.
   */
  private Preference.OnPreferenceChangeListener entryLabelListener = new Preference.OnPreferenceChangeListener()
  {
    @Override
    public boolean onPreferenceChange(Preference preference, Object newValue)
    {
      preference.setTitle(PlayerPreferencesActivity.this.getEntryLabel(preference, newValue));
      return true;
    }
  };
  /**
   * Used by the name fields; the typed text becomes the title, so the list shows each player's
   * name instead of a fixed heading.
   */
  private Preference.OnPreferenceChangeListener textChangeListener = new Preference.OnPreferenceChangeListener()
  {
    @Override
    public boolean onPreferenceChange(Preference preference, Object newValue)
    {
      preference.setTitle((CharSequence)newValue);
      return true;
    }
  };
  
  /**
   * Linear search that pairs entryValues with entries by index. For example, if the values were
   * {"2","3","4"} and the entries {"Two","Three","Four"}, the value "3" returns "Three", while a
   * value not in the list, such as "5", is returned unchanged as its own label.
   */
  private String getEntryLabel(Preference preference, Object value)
  {
    ListPreference listPreference = (ListPreference)preference;
    for (int i = 0; i < listPreference.getEntries().length; i++) {
      if (listPreference.getEntryValues()[i].equals(value)) {
        return (String)listPreference.getEntries()[i];
      }
    }
    return (String)value;
  }
  
  // shows either the name field or the AI picker for a player
  private void togglePlayerInput(boolean isAi, PreferenceCategory category, EditTextPreference nameInput, ListPreference aiNameList)
  {
    // The removal comes before the add, so the category never holds both inputs at once.
    if (isAi)
    {
      category.removePreference(nameInput);
      category.addPreference(aiNameList);
      return;
    }
    category.removePreference(aiNameList);
    category.addPreference(nameInput);
  }
  
  @Override
  public void onCreate(Bundle savedInstanceState)
  {
    super.onCreate(savedInstanceState);
    addPreferencesFromResource(R.xml.player_prefs);
    // These lookups use keys from player_prefs; each cast expects the XML to declare that key with
    // the matching preference type.
    final PreferenceScreen playersScreen = (PreferenceScreen)findPreference("PLAYERS_SCREEN");
    final PreferenceCategory player2Category = (PreferenceCategory)findPreference("PLAYER_2_CATEGORY");
    final PreferenceCategory player3Category = (PreferenceCategory)findPreference("PLAYER_3_CATEGORY");
    final PreferenceCategory player4Category = (PreferenceCategory)findPreference("PLAYER_4_CATEGORY");
    EditTextPreference player1Name = (EditTextPreference)findPreference("PLAYER_1_NAME");
    final EditTextPreference player2Name = (EditTextPreference)findPreference("PLAYER_2_NAME");
    final EditTextPreference player3Name = (EditTextPreference)findPreference("PLAYER_3_NAME");
    final EditTextPreference player4Name = (EditTextPreference)findPreference("PLAYER_4_NAME");
    final CheckBoxPreference player3Ai = (CheckBoxPreference)findPreference("PLAYER_3_AI");
    final CheckBoxPreference player2Ai = (CheckBoxPreference)findPreference("PLAYER_2_AI");
    final CheckBoxPreference player4Ai = (CheckBoxPreference)findPreference("PLAYER_4_AI");
    final ListPreference player2AiName = (ListPreference)findPreference("PLAYER_2_AI_NAME");
    final ListPreference player3AiName = (ListPreference)findPreference("PLAYER_3_AI_NAME");
    final ListPreference player4AiName = (ListPreference)findPreference("PLAYER_4_AI_NAME");
    // Player 1 has no AI checkbox, so only the name title and its listener are set up.
    player1Name.setTitle(player1Name.getText());
    player1Name.setOnPreferenceChangeListener(this.textChangeListener);
    player2Name.setTitle(player2Name.getText());
    player2Name.setOnPreferenceChangeListener(this.textChangeListener);
    // getEntry gives the label of the stored value, which matches what entryLabelListener sets on
    // later changes.
    player2AiName.setTitle(player2AiName.getEntry());
    player2AiName.setOnPreferenceChangeListener(this.entryLabelListener);
    // Brings the category into line with the stored checkbox state before any change event can
    // fire.
    togglePlayerInput(player2Ai.isChecked(), player2Category, player2Name, player2AiName);
    player2Ai.setOnPreferenceChangeListener(new Preference.OnPreferenceChangeListener()
    {
      @Override
      public boolean onPreferenceChange(Preference preference, Object newValue)
      {
        PlayerPreferencesActivity.this.togglePlayerInput(((Boolean)newValue).booleanValue(), player2Category, player2Name, player2AiName);
        return true;
      }
    });
    final ListPreference playerNum = (ListPreference)findPreference("PLAYER_NUM");
    // The stored value must parse as an integer. It is read once here to choose the initial layout
    // at the end of onCreate, while the listener below uses each new value instead.
    final int playerCount = Integer.parseInt(playerNum.getValue());
    playerNum.setSummary(getEntryLabel(playerNum, playerNum.getValue()));
    playerNum.setOnPreferenceChangeListener(new Preference.OnPreferenceChangeListener()
    {
      @Override
      public boolean onPreferenceChange(Preference preference, Object newValue)
      {
        preference.setSummary(PlayerPreferencesActivity.this.getEntryLabel(preference, newValue));
        // The new value arrives as the selected entry value string, so it is parsed the same way
        // as the stored one.
        int count = Integer.parseInt((String)newValue);
        if (count == 2)
        {
          // With two players, both extra categories are removed; their preferences keep their
          // stored values.
          playersScreen.removePreference(player3Category);
          playersScreen.removePreference(player4Category);
        }
        else if (count == 3)
        {
          // Adding the category back re-applies the player 3 checkbox state, so the category shows
          // the matching input.
          playersScreen.addPreference(player3Category);
          togglePlayerInput(player3Ai.isChecked(), player3Category, player3Name, player3AiName);
          playersScreen.removePreference(player4Category);
        }
        else
        {
          // Any count other than 2 or 3 takes this branch and shows both the player 3 and player 4
          // categories.
          playersScreen.addPreference(player3Category);
          togglePlayerInput(player3Ai.isChecked(), player3Category, player3Name, player3AiName);
          playersScreen.addPreference(player4Category);
          togglePlayerInput(player4Ai.isChecked(), player4Category, player4Name, player4AiName);
        }
        return true;
      }
    });
    player3Name.setTitle(player3Name.getText());
    player3Name.setOnPreferenceChangeListener(this.textChangeListener);
    player3AiName.setTitle(player3AiName.getEntry());
    player3AiName.setOnPreferenceChangeListener(this.entryLabelListener);
    togglePlayerInput(player3Ai.isChecked(), player3Category, player3Name, player3AiName);
    player3Ai.setOnPreferenceChangeListener(new Preference.OnPreferenceChangeListener()
    {
      @Override
      public boolean onPreferenceChange(Preference preference, Object newValue)
      {
        PlayerPreferencesActivity.this.togglePlayerInput(((Boolean)newValue).booleanValue(), player3Category, player3Name, player3AiName);
        return true;
      }
    });
    player4Name.setTitle(player4Name.getText());
    player4Name.setOnPreferenceChangeListener(this.textChangeListener);
    player4AiName.setTitle(player4AiName.getEntry());
    player4AiName.setOnPreferenceChangeListener(this.entryLabelListener);
    togglePlayerInput(player4Ai.isChecked(), player4Category, player4Name, player4AiName);
    player4Ai.setOnPreferenceChangeListener(new Preference.OnPreferenceChangeListener()
    {
      @Override
      public boolean onPreferenceChange(Preference preference, Object newValue)
      {
        PlayerPreferencesActivity.this.togglePlayerInput(((Boolean)newValue).booleanValue(), player4Category, player4Name, player4AiName);
        return true;
      }
    });
    // Sets the initial visibility from the count read earlier; this runs after all per-player
    // listeners are attached.
    if (playerCount == 2)
    {
      playersScreen.removePreference(player3Category);
      playersScreen.removePreference(player4Category);
    }
    else if (playerCount == 3)
    {
      playersScreen.addPreference(player3Category);
      playersScreen.removePreference(player4Category);
    }
    else
    {
      // Only player 4's category is added here; player 3's category is left as the XML and the
      // toggles above arranged it.
      playersScreen.addPreference(player4Category);
    }
  }
}
