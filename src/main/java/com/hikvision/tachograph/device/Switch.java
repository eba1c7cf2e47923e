/*
 * Gives each of two states a boolean, an int and a string form, so the same state can be converted
 * between them. Two valueBy overloads read a state back, one from a string and one from a boolean.
 */
package com.hikvision.tachograph.device;

import android.support.annotation.NonNull;
import android.support.annotation.Nullable;

public enum Switch {
    ON(true, 1, "on"),
    OFF(false, 0, "off"),
    ;
    private final boolean boolValue;
    private final int intValue;
    @NonNull
    private final String strValue;

    Switch(boolean boolValue, int intValue, @NonNull String strValue) {
        this.boolValue = boolValue;
        this.intValue = intValue;
        this.strValue = strValue;
    }

    public boolean getBoolValue() {
        return boolValue;
    }

    public int getIntValue() {
        return intValue;
    }

    @NonNull
    public String getStringValue() {
        return strValue;
    }

    @Nullable
    public static Switch valueBy(@Nullable String strValue) {
        // Compares against literals rather than a map: only lowercase "on" and "off" match, and
        // any other text, including null, gives null.
        return "on".equals(strValue) ? Switch.ON : "off".equals(strValue) ? Switch.OFF : null;
    }

    @NonNull
    public static Switch valueBy(boolean boolValue) {
        // Never null, since every boolean maps to one of the two constants.
        return boolValue ? Switch.ON : Switch.OFF;
    }
}
