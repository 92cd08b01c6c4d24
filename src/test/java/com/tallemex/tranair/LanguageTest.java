/*
 * Drives the start screen's language spinner under Robolectric and checks two results: the string
 * stored under preferredLocale and the first locale in the app's resource configuration. The
 * second test writes that preference directly and then builds LanguageSettings, whose constructor
 * applies it. A locale the app does not offer falls back to US English.
 */
package com.tallemex.tranair;

import static org.junit.Assert.assertEquals;

import android.content.Context;
import android.content.SharedPreferences;
import android.widget.Spinner;

import com.fqwireless.taxicommander.R;
import com.tallemex.tranair.stubs.Host;
import com.tallemex.tranair.ui.start.StartActivity;

import java.util.Locale;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

/**
 * Job 20: the start screen's language spinner saves the chosen locale and applies it; a saved
 * locale is applied at start.
 */
@RunWith(RobolectricTestRunner.class)
public class LanguageTest {

    private final App mApp = App.getInstance();
    private final SharedPreferences mPrefs = mApp.getSharedPreferences("LanguageSettings", Context.MODE_PRIVATE);

    private static Locale locale(Context context) {
        return context.getResources().getConfiguration().getLocales().get(0);
    }

    @Test
    public void spinnerChoiceIsSavedAndApplied() {
        // setup takes the activity through create, start and resume, so the spinner is populated
        // before it is read.
        StartActivity start = Robolectric.buildActivity(StartActivity.class, App.newLauncherIntent(mApp)).setup().get();
        Host.idle();
        Spinner spinner = start.findViewById(R.id.language_spinner);
        assertEquals("English (United States)", spinner.getSelectedItem());

        Locale spanish = new Locale("es", "US");
        // Entries are matched by the locale's name in its own language, so the loop picks the
        // Spanish (United States) entry.
        for (int i = 0; i < spinner.getCount(); i++) {
            if (spinner.getItemAtPosition(i).equals(spanish.getDisplayName(spanish))) {
                spinner.setSelection(i);
            }
        }
        Host.idle();
        // The choice is stored as language_country. The change also fires StartActivity's
        // preference listener, which recreates the screen.
        assertEquals("es_US", mPrefs.getString("preferredLocale", null));
        assertEquals(spanish, locale(mApp));
    }

    @Test
    public void savedLocaleIsAppliedAndAnUnsupportedOneFallsBack() {
        mPrefs.edit().putString("preferredLocale", "fr_CA").commit();
        // Only the constructor's side effect is used here: it applies the saved fr_CA before any
        // getter is called.
        new LanguageSettings(mApp);
        assertEquals(Locale.CANADA_FRENCH, locale(mApp));
        mPrefs.edit().putString("preferredLocale", "de_DE").commit();
        // de_DE is not offered, so both the preferred locale and the applied one fall back to
        // en_US.
        assertEquals(Locale.US, new LanguageSettings(mApp).getPreferredLocale());
        assertEquals(Locale.US, locale(mApp));
    }
}
