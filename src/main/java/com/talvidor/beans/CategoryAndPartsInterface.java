package com.talvidor.beans;

/**
 * What the category browser lists: a category level.
 */
public interface CategoryAndPartsInterface {
}
