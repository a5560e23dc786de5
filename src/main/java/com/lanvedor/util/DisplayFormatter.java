/*
 * Prefixes a plus sign to the stored digits and formats them with PhoneNumberUtils for the device
 * locale's country; null or empty input gives an empty string.
 */
package com.lanvedor.util;

import android.content.Context;
import android.telephony.PhoneNumberUtils;

import com.mivevia.LocaleInfo;

/**
 * Phone numbers as the screens show them.
 */
public final class DisplayFormatter {
    private DisplayFormatter() {
    }

    /** An international number, country code first, grouped the way its country writes it. */
    public static CharSequence format(Context context, LocaleInfo localeInfo, String number) {
        if (number == null || number.isEmpty()) {
            return "";
        }
        String formatted = PhoneNumberUtils.formatNumber("+" + number, java.util.Locale.getDefault().getCountry());
        // formatNumber returns null when it cannot format, so the unformatted number with its plus
        // sign is shown instead.
        return formatted == null ? "+" + number : formatted;
    }
}
