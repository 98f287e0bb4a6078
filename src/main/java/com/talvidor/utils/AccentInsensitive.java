/*
 * Builds a comparison key. NFD splits each accented letter into its base letter and combining
 * marks, and \p{M} deletes the marks. Lower-casing uses Locale.ROOT, so the key is the same on
 * every device locale.
 */
package com.talvidor.utils;

import java.text.Normalizer;
import java.util.Locale;

/**
 * Text compared without accents or case: "Café" and "cafe" give the same key.
 */
public class AccentInsensitive {

    public static String removeAccentCase(String text) {
        // Null maps to the empty key.
        if (text == null) {
            return "";
        }
        return Normalizer.normalize(text, Normalizer.Form.NFD).replaceAll("\\p{M}", "").toLowerCase(Locale.ROOT);
    }
}
