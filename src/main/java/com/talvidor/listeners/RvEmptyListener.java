/*
 * A single callback carrying the filtered rows as key-value maps; an empty list means nothing
 * matched.
 */
package com.talvidor.listeners;

import java.util.ArrayList;
import java.util.HashMap;

/**
 * Told by a list adapter what its filter left, so the screen can show its empty text.
 */
public interface RvEmptyListener {
    void onEmptyList(ArrayList<HashMap<String, String>> sortedList);
}
