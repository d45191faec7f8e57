package com.lorlezo.bolorhuu.bdealler.print.model;

/**
 * An entry of StaticValue's sales list; nothing reads or fills it yet.
 */
public class SalesModel {
}
