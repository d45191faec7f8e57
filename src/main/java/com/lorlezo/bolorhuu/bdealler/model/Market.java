package com.lorlezo.bolorhuu.bdealler.model;

/**
 * A market type from the dictionary list.
 */
public class Market extends DictionaryItem {
}
