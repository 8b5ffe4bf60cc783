/*
 * Lets the user pick a country from a list built from the ISO country codes known to the platform,
 * with each name shown in the device's display language and narrowed as the user types.
 * loadCountries fills the master list once when the views are ready. The adapter only ever
 * receives copies of that list, so filtering can replace what is shown without losing the full
 * set. Each text change builds a filtered copy from the master list and swaps it into the adapter.
 * Tapping a row finishes the activity with RESULT_OK and the chosen code in the "country_code"
 * extra.
 */
package com.elnovik.wisesign.seychelles.app.activity.authen;

import android.content.Intent;
import android.text.Editable;
import android.text.TextUtils;
import android.text.TextWatcher;
import android.view.KeyEvent;
import android.view.View;
import android.view.inputmethod.EditorInfo;
import android.widget.AdapterView;
import android.widget.EditText;
import android.widget.ListView;
import android.widget.TextView;

import androidx.appcompat.widget.Toolbar;

import com.elnovik.wisesign.seychelles.R;
import com.elnovik.wisesign.seychelles.app.base.BaseAppCompatActivity;
import com.elnovik.wisesign.seychelles.app.model.Country;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.Collections;
import java.util.List;
import java.util.Locale;

import org.androidannotations.annotations.AfterViews;
import org.androidannotations.annotations.EActivity;
import org.androidannotations.annotations.OptionsItem;
import org.androidannotations.annotations.ViewById;

@EActivity(R.layout.activity_countries_list)
public class CountriesListActivity extends BaseAppCompatActivity {
    @ViewById
    Toolbar toolbar;
    @ViewById(R.id.edt_search)
    EditText searchField;
    @ViewById(R.id.lv_countries_list)
    ListView countriesView;

    /**
     * Master list, filled once by loadCountries and never changed afterwards; filterCountries
     * always starts from a copy of it.
     */
    private ArrayList<Country> countries;
    /**
     * Holds the list currently shown, so positions in click events refer to this list, not to
     * countries.
     */
    private CountriesAdapter adapter;

    @AfterViews
    void setUpViews() {
        setupToolbar(toolbar, R.string.country);
        // Must run before the adapter is created, because the next lines clone countries.
        loadCountries();

        adapter = new CountriesAdapter(this);
        // A shallow copy: the Country objects are shared, but the list itself can later be
        // replaced by filtering without touching countries.
        adapter.setCountries((ArrayList<Country>) countries.clone());
        countriesView.setAdapter(adapter);

        countriesView.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                // Reads from the adapter rather than from countries, so after filtering the
                // position maps to the visible row.
                final Country country = (Country) adapter.getItem(position);
                final String countryCode = country.getCode();

                Intent data = new Intent();
                // The caller reads the code back under this same key, so the two must stay in
                // sync.
                data.putExtra("country_code", countryCode);

                setResult(RESULT_OK, data);
                finish();
            }
        });

        searchField.setOnEditorActionListener(new TextView.OnEditorActionListener() {
            @Override
            public boolean onEditorAction(TextView v, int actionId, KeyEvent event) {
                // Returning true consumes the keyboard's search action so nothing further happens;
                // filtering already runs on every text change.
                if (actionId == EditorInfo.IME_ACTION_SEARCH) {
                    return true;
                }

                return false;
            }
        });

        searchField.addTextChangedListener(new TextWatcher() {
            @Override
            public void beforeTextChanged(CharSequence s, int start, int count, int after) {
            }

            @Override
            public void onTextChanged(CharSequence s, int start, int before, int count) {
            }

            @Override
            public void afterTextChanged(Editable s) {
                // Trimmed, so spaces alone do not narrow the list; an empty key matches every name
                // and restores the full list.
                String key = s.toString().trim();
                filterCountries(key);
            }
        });
    }

    @OptionsItem(android.R.id.home)
    void onHomeSelected() {
        finish();
    }

    private void loadCountries() {
        countries = new ArrayList<>();
        // Arrays.asList wraps the array in a fixed-size list, which Collections.sort can still
        // reorder in place.
        List<String> list = Arrays.asList(Locale.getISOCountries());

        // Sorting by code means rows are ordered by ISO code, not by the localized display name.
        Collections.sort(list);
        for (String countryCode : list) {
            if (!TextUtils.isEmpty(countryCode) && !countries.contains(countryCode)) {
                // A Locale with an empty language and only a region lets getDisplayCountry return
                // that region's name in the default locale.
                Locale locale = new Locale("", countryCode);
                Country country = new Country();
                country.setCode(countryCode);
                country.setName(locale.getDisplayCountry());
                countries.add(country);
            }
        }
    }

    /**
     * Keeps only countries whose display name contains the key, ignoring case; for example, the
     * key "ch" keeps "Chad" and also "French Polynesia".
     */
    private void filterCountries(String key) {
        // Both key and name are lowered with Locale.US, so the match does not depend on the device
        // locale's case rules.
        key = key.toLowerCase(Locale.US);

        ArrayList<Country> filtered = (ArrayList<Country>) countries.clone();
        for (int index = 0; index < filtered.size(); index++) {
            Country country = filtered.get(index);

            String name = country.getName();
            name = name.toLowerCase(Locale.US);
            if (!name.contains(key)) {
                // Removing shifts the following items left, and index-- undoes the loop's
                // increment so the item that moved into this slot is checked next. Example:
                // removing at index 3 of 10 leaves 9 items, and index returns to 3 on the next
                // pass.
                filtered.remove(country);
                index--;
            }
        }

        // Replacing the adapter's list and notifying makes the ListView redraw with only the
        // matching rows.
        adapter.setCountries(filtered);
        adapter.notifyDataSetChanged();
    }


}
