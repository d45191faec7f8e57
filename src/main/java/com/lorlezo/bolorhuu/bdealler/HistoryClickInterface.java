/*
 * Callback contract whose single method reports a long press at a list position.
 */
package com.lorlezo.bolorhuu.bdealler;

public interface HistoryClickInterface {
    void historyOnLongClicked(int position);
}
