package com.talvidor.utils;

/**
 * A row of the report view: a section header or one of its items.
 */
public interface ReportsItems {
}
