/*
 * Wraps a Date and converts it to and from text with a year-month-day, 24-hour hour-minute-second
 * pattern in the default locale. getValue formats the held date, and parse builds a new Time from
 * text.
 */
package com.hikvision.tachograph.device;

import android.support.annotation.NonNull;
import android.support.annotation.Nullable;

import java.text.ParseException;
import java.text.SimpleDateFormat;
import java.util.Date;
import java.util.Locale;

public final class Time implements Option {
    /**
     * One formatter is shared by formatting and parsing, so the text that getValue writes can be
     * read back by parse.
     */
    private static final SimpleDateFormat FORMAT = new SimpleDateFormat("yyyy-MM-dd HH:mm:ss", Locale.getDefault());

    @NonNull
    private final Date date;

    public Time(@NonNull Date date) {
        this.date = date;
    }

    @NonNull
    public Date getDate() {
        return date;
    }

    @NonNull
    @Override
    public String getValue() {
        return FORMAT.format(date);
    }

    @Nullable
    public static Time parse(@Nullable String value) throws ParseException {
        // Throws ParseException when the start of the text does not fit the pattern.
        return new Time(FORMAT.parse(value));
    }
}
