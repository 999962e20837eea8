// Stand-in for com.mukesh.countrypicker.Country of the mukesh country picker library (not served
// here): a small working replacement holding ISO code, name, dial code, whether the national ID
// has letters, and a placeholder flag: a plain platform colour of its own.
package com.mukesh.countrypicker;

public class Country {

    final String code;
    private final String name;
    final String dialCode;
    private final boolean dniWithLetter;
    private final int flag;

    Country(String code, String name, String dialCode, boolean dniWithLetter, int flag) {
        this.code = code;
        this.name = name;
        this.dialCode = dialCode;
        this.dniWithLetter = dniWithLetter;
        this.flag = flag;
    }

    public String getName() {
        return name;
    }

    /**
     * The stand-in has no flag images: each country shows a solid platform colour of its own.
     */
    public int getFlag() {
        return flag;
    }

    public boolean isDniWithLetter() {
        return dniWithLetter;
    }
}
