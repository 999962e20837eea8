// Stand-in for com.mukesh.countrypicker.Country of the mukesh country picker library (not served
// here): a small working replacement holding ISO code, name, dial code, whether the national ID
// has letters, and a blank flag.
package com.mukesh.countrypicker;

public class Country {

    final String code;
    private final String name;
    final String dialCode;
    private final boolean dniWithLetter;

    Country(String code, String name, String dialCode, boolean dniWithLetter) {
        this.code = code;
        this.name = name;
        this.dialCode = dialCode;
        this.dniWithLetter = dniWithLetter;
    }

    public String getName() {
        return name;
    }

    /**
     * The stand-in has no flag images: every country gets the same blank platform drawable.
     */
    public int getFlag() {
        return android.R.drawable.screen_background_light_transparent;
    }

    public boolean isDniWithLetter() {
        return dniWithLetter;
    }
}
