package com.talvidor.events;

/**
 * The inventory's category choice; the parts picker listens for it.
 */
public class InventoryFragmentCatEvent {
}
