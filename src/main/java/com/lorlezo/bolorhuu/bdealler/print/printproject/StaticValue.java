/*
 * Shared state and receipt constants for printing: a static sales list and printer-connected flag
 * any class can change, plus fixed branch, VAT and currency values.
 */
package com.lorlezo.bolorhuu.bdealler.print.printproject;

import com.lorlezo.bolorhuu.bdealler.print.model.SalesModel;

import java.util.ArrayList;

public class StaticValue {
    /**
     * Mutable and static, so every caller shares this one list.
     */
    public static ArrayList<SalesModel> arrayListSalesModel = new ArrayList<>();
    public static boolean isPrinterConnected = false;



    //FINAL STATIC VALUE
    public static final String BRANCH_ADDRESS = "70188, Stuttgart, Germany";
    public static final double VAT = 10;
    public static final String CURRENCY = "EUR";
    public static final String VAT_REGISTRATION_NUMBER = "8877BD9877";


}
