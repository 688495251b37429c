/*
 * Shows the game rule settings from the preferences XML. Each of the six list settings gets its
 * summary set from its stored value's label, and a shared listener updates that summary whenever
 * the user picks a new value.
 */
package com.calreto.android.farkle;

import android.os.Bundle;
import android.preference.ListPreference;
import android.preference.Preference;
import android.preference.PreferenceActivity;

public class PreferencesActivity
  extends PreferenceActivity
{
  /**
   * Shared by all six list preferences; it converts the picked value to its entry label and
   * returns true so the value is saved.
   */
  private Preference.OnPreferenceChangeListener summaryListener = new Preference.OnPreferenceChangeListener()
  {
    @Override
    public boolean onPreferenceChange(Preference preference, Object newValue)
    {
      preference.setSummary(PreferencesActivity.this.getEntryLabel(preference, newValue));
      return true;
    }
  };
  
  /**
   * Looks up the value's index in entryValues and returns the entry label at the same index. If no
   * entry value matches, the value itself is returned as the label.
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
  
  @Override
  public void onCreate(Bundle savedInstanceState)
  {
    super.onCreate(savedInstanceState);
    addPreferencesFromResource(R.xml.preferences);
    ListPreference breakInScore = (ListPreference)findPreference("BREAK_IN_SCORE");
    // The change listener fires only on later edits, so each summary is filled once here from the
    // stored value.
    breakInScore.setSummary(getEntryLabel(breakInScore, breakInScore.getValue()));
    breakInScore.setOnPreferenceChangeListener(this.summaryListener);
    ListPreference playTo = (ListPreference)findPreference("PLAY_TO");
    playTo.setSummary(getEntryLabel(playTo, playTo.getValue()));
    playTo.setOnPreferenceChangeListener(this.summaryListener);
    ListPreference threePairsScore = (ListPreference)findPreference("THREE_PAIRS_SCORE");
    threePairsScore.setSummary(getEntryLabel(threePairsScore, threePairsScore.getValue()));
    threePairsScore.setOnPreferenceChangeListener(this.summaryListener);
    ListPreference tripleFarkle = (ListPreference)findPreference("TRIPLE_FARKLE");
    tripleFarkle.setSummary(getEntryLabel(tripleFarkle, tripleFarkle.getValue()));
    tripleFarkle.setOnPreferenceChangeListener(this.summaryListener);
    ListPreference threeAcesScore = (ListPreference)findPreference("THREE_ACES_SCORE");
    threeAcesScore.setSummary(getEntryLabel(threeAcesScore, threeAcesScore.getValue()));
    threeAcesScore.setOnPreferenceChangeListener(this.summaryListener);
    ListPreference straightScore = (ListPreference)findPreference("STRAIGHT_SCORE");
    straightScore.setSummary(getEntryLabel(straightScore, straightScore.getValue()));
    straightScore.setOnPreferenceChangeListener(this.summaryListener);
  }
}
