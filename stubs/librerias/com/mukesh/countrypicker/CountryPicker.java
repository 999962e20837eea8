// Stand-in for com.mukesh.countrypicker.CountryPicker of the mukesh country picker library (not
// served here): a small working replacement with a fixed list of countries, sorted by name, shown
// in an AlertDialog that calls the listener with the chosen one.
package com.mukesh.countrypicker;

import android.app.AlertDialog;
import android.content.Context;
import android.content.DialogInterface;

import androidx.appcompat.app.AppCompatActivity;

import com.mukesh.countrypicker.listeners.OnCountryPickerListener;

import java.util.ArrayList;
import java.util.Collections;
import java.util.Comparator;
import java.util.List;

public class CountryPicker {

    private static final Country[] PAISES = {
            new Country("AR", "Argentina", "+54", false, android.R.color.holo_blue_light),
            new Country("BO", "Bolivia", "+591", false, android.R.color.holo_orange_dark),
            new Country("BR", "Brasil", "+55", false, android.R.color.holo_green_light),
            new Country("ES", "España", "+34", true, android.R.color.holo_red_dark),
            new Country("PY", "Paraguay", "+595", false, android.R.color.holo_purple),
            new Country("UY", "Uruguay", "+598", false, android.R.color.holo_blue_dark),
    };

    private final OnCountryPickerListener listener;
    private final List<Country> countries;

    private CountryPicker(Builder builder) {
        this.listener = builder.listener;
        countries = new ArrayList<>();
        Collections.addAll(countries, PAISES);
        Collections.sort(countries, new Comparator<Country>() {
            @Override
            public int compare(Country a, Country b) {
                return a.getName().compareTo(b.getName());
            }
        });
    }

    public Country getCountryByISO(String countryIsoCode) {
        for (Country country : countries) {
            if (country.code.equalsIgnoreCase(countryIsoCode)) {
                return country;
            }
        }
        return null;
    }

    /**
     * Lists the countries by name; a tap calls the listener with that country and closes the dialog.
     */
    public void showDialog(AppCompatActivity activity) {
        String[] nombres = new String[countries.size()];
        for (int i = 0; i < nombres.length; i++) {
            nombres[i] = countries.get(i).getName();
        }
        new AlertDialog.Builder(activity)
                .setItems(nombres, new DialogInterface.OnClickListener() {
                    @Override
                    public void onClick(DialogInterface dialog, int which) {
                        if (listener != null) {
                            listener.onSelectCountry(countries.get(which));
                        }
                    }
                })
                .show();
    }

    /**
     * theme, canSearch and sortBy are accepted as the callers pass them: the stand-in has one look,
     * no search box, and always sorts by name.
     */
    public static class Builder {

        private OnCountryPickerListener listener;

        public Builder with(Context context) {
            return this;
        }

        public Builder listener(OnCountryPickerListener listener) {
            this.listener = listener;
            return this;
        }

        public Builder theme(int theme) {
            return this;
        }

        public Builder canSearch(boolean canSearch) {
            return this;
        }

        public Builder sortBy(int sortBy) {
            return this;
        }

        public CountryPicker build() {
            return new CountryPicker(this);
        }
    }
}
