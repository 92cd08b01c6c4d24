/*
 * Keeps the user's UI language in its own SharedPreferences file and applies it to a Context's
 * resources. The choice is limited to US English, US Spanish and Canadian French. The constructor
 * stores and applies the current preference at once. The spinner writes a new choice back through
 * setPreferredLocale, and listeners can watch the file for changes.
 */
package com.tallemex.tranair;

import android.annotation.TargetApi;
import android.content.Context;
import android.content.SharedPreferences;
import android.content.res.Configuration;
import android.os.Build;
import android.view.View;
import android.widget.AdapterView;
import android.widget.ArrayAdapter;
import android.widget.Spinner;

import java.util.ArrayList;
import java.util.Collections;
import java.util.HashMap;
import java.util.List;
import java.util.Locale;
import java.util.Map;

public class LanguageSettings {

    private static final String TAG = "LanguageSettings";

    /**
     * Keyed by Locale.toString, such as en_US, es_US and fr_CA, which is also the form stored in
     * preferences.
     */
    private static final Map<String, Locale> gSupportedLocales = new HashMap<>();
    private static final Locale DEFAULT_LOCALE;

    static {
        gSupportedLocales.put(Locale.US.toString(), Locale.US);
        gSupportedLocales.put(new Locale("es", "US").toString(), new Locale("es", "US"));
        gSupportedLocales.put(Locale.CANADA_FRENCH.toString(), Locale.CANADA_FRENCH);

        DEFAULT_LOCALE = Locale.US;
    }

    private final Context mContext;
    private final SharedPreferences mPrefs;

    public LanguageSettings(Context context) {
        mContext = context;
        mPrefs = context.getSharedPreferences("LanguageSettings", Context.MODE_PRIVATE);
        // On first use no preference is stored, so the default en_US is written and applied; on
        // later uses the saved locale is applied again.
        setPreferredLocale(getPreferredLocale());
    }

    @TargetApi(Build.VERSION_CODES.JELLY_BEAN_MR1)
    public void updateContext(Context context) {
        // A blank Configuration with only the locale set is applied over the context's resources.
        Configuration config = new Configuration();
        Locale locale = getPreferredLocale();
        config.setLocale(locale);
        context.getResources().updateConfiguration(config, null);
    }
    
    public void populateSpinner(Spinner spinner) {
        final Locale localePreferred = getPreferredLocale();
        final Map<String, Locale> localeMap = new HashMap<>();
        for (Locale locale : gSupportedLocales.values()) {
            // Each label is the locale's name in its own language, and this map turns the chosen
            // label back into the Locale.
            localeMap.put(locale.getDisplayName(locale), locale);
        }
        List<String> localeList = new ArrayList<>(localeMap.keySet());
        // Sorting gives a fixed order that does not depend on HashMap key order.
        Collections.sort(localeList);
        ArrayAdapter<String> spinnerAdapter = new ArrayAdapter<>(spinner.getContext(), android.R.layout.simple_spinner_item, localeList);
        spinnerAdapter.setDropDownViewResource(android.R.layout.simple_spinner_dropdown_item);
        spinner.setAdapter(spinnerAdapter);
        // The preferred locale is always one of the supported ones, so its label is always found
        // in the list.
        spinner.setSelection(localeList.indexOf(localePreferred.getDisplayName(localePreferred)));
        spinner.setOnItemSelectedListener(new AdapterView.OnItemSelectedListener() {
            @Override
            public void onItemSelected(AdapterView<?> parent, View view, int position, long id) {
                Log.debug(TAG, "listener called for selected index " + position);
                setPreferredLocale(localeMap.get(parent.getSelectedItem().toString()));
            }
            @Override
            public void onNothingSelected(AdapterView<?> parent) {
                // With nothing selected the stored choice is removed, so getPreferredLocale falls
                // back to en_US.
                mPrefs.edit().remove("preferredLocale").commit();
            }
        });
    }

    public void addChangeListener(SharedPreferences.OnSharedPreferenceChangeListener listener) {
        mPrefs.registerOnSharedPreferenceChangeListener(listener);
    }

    public void removeChangeListener(SharedPreferences.OnSharedPreferenceChangeListener listener) {
        mPrefs.unregisterOnSharedPreferenceChangeListener(listener);
    }

    private void setPreferredLocale(final Locale locale) {
        String localeString = locale.toString();
        // Unsupported locales are not stored, and an unchanged locale skips the write; the
        // resources are updated either way.
        if (gSupportedLocales.containsKey(localeString) && !localeString.equals(mPrefs.getString("preferredLocale", null))) {
            mPrefs.edit().putString("preferredLocale", localeString).commit();
            Log.debug(TAG, "set preferred locale to " + localeString);
        }
        updateContext(mContext);
    }

    public Locale getPreferredLocale() {
        String key = mPrefs.getString("preferredLocale", null);
        // A missing or unrecognised key gives the default locale.
        return gSupportedLocales.containsKey(key) ? gSupportedLocales.get(key) : DEFAULT_LOCALE;
    }

}
