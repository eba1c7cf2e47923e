/*
 * Holds a plate-number string as an Option; OptionType.PLATE_NUMBER builds one from the cast raw
 * value after rejecting null.
 */
package com.hikvision.tachograph.device;

import android.support.annotation.NonNull;

/**
 * 车牌号。
 */
public final class PlateNumber implements Option {

    @NonNull
    private final String value;

    public PlateNumber(@NonNull String value) {
        this.value = value;
    }

    @NonNull
    @Override
    public String getValue() {
        return this.value;
    }
}
