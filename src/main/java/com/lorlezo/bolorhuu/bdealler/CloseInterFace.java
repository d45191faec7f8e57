/*
 * Callback contract with three methods, each handing over one item of a different model type to
 * the listener.
 */
package com.lorlezo.bolorhuu.bdealler;

import com.lorlezo.bolorhuu.bdealler.model.ListItem;
import com.lorlezo.bolorhuu.bdealler.model.ListItemTur;
import com.lorlezo.bolorhuu.bdealler.model.SerialItem;

public interface CloseInterFace {
    void closeCard(ListItem listItem);

    void closeCardTur(ListItemTur listItemTur);

    void closeSerial(SerialItem serialItem);
}
