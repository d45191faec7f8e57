/*
 * Formats doubles as two-decimal strings.
 */
package com.lorlezo.bolorhuu.bdealler.print.utility;

import java.text.DecimalFormat;
import java.util.Locale;

public class Utility {
    public static String doubleFormatter(double value) {
        // Resets the JVM-wide default locale on each call, which sets the separators used below.
        Locale.setDefault(new Locale("mn"));
        DecimalFormat df = new DecimalFormat("#0.00");
        return df.format(value);

    }
}
