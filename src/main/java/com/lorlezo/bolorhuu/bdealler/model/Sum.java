package com.lorlezo.bolorhuu.bdealler.model;

/**
 * A sum from the dictionary list.
 */
public class Sum extends DictionaryItem {
}
