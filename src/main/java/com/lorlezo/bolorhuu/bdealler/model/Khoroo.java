package com.lorlezo.bolorhuu.bdealler.model;

/**
 * A khoroo from the dictionary list.
 */
public class Khoroo extends DictionaryItem {
}
