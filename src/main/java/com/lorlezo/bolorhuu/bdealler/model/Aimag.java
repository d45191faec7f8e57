package com.lorlezo.bolorhuu.bdealler.model;

/**
 * An aimag from the dictionary list.
 */
public class Aimag extends DictionaryItem {
}
