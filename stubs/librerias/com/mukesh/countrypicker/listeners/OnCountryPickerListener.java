// Stand-in for com.mukesh.countrypicker.listeners.OnCountryPickerListener of the mukesh country
// picker library (not served here): called with the country chosen in the picker's dialog.
package com.mukesh.countrypicker.listeners;

import com.mukesh.countrypicker.Country;

public interface OnCountryPickerListener {

    void onSelectCountry(Country country);
}
