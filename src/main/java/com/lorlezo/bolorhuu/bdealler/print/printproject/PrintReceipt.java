/*
 * Formats sales receipts and sends them piece by piece to the Bluetooth print driver held in an
 * activity's static field. Each method first checks IsNoConnection and returns false without
 * writing anything; otherwise it calls Begin, writes a header, an item table, totals, the payment
 * lines that carry values and a signature area, then returns true. printBillFromOrder uses
 * BluetoothPrinterActivity's driver, prints today's date and one entry per basket item with summed
 * count, price and duty. printBillFromHistory uses BluetoothPrinterHistoryActivity's driver and
 * prints the stored sale date and a single item whose price is rebuilt from the unit price.
 */
package com.lorlezo.bolorhuu.bdealler.print.printproject;

import android.content.Context;

import com.lorlezo.bolorhuu.bdealler.model.BasketItem;

import java.text.SimpleDateFormat;
import java.util.Calendar;
import java.util.Date;
import java.util.List;

public class PrintReceipt {

    /**
     * The count, total price and duty cost of every basket item must be numeric strings, since
     * they are parsed while the items are printed.
     */
    public static boolean printBillFromOrder(Context context, List<BasketItem> list,
                                             String phoneNumber, String workerName, String dealerCode,
                                             String lorlezo, String skymedia, String ttd, String ner, String amountCash, String amountAccount, String amountDebit)
    {

        if(BluetoothPrinterActivity.BLUETOOTH_PRINTER.IsNoConnection())
            return false;

        // The header date is the current device time formatted as two-digit day, abbreviated month
        // name and four-digit year joined by hyphens, in the default locale.
        Date c = Calendar.getInstance().getTime();
        System.out.println("Current time => " + c);

        SimpleDateFormat df = new SimpleDateFormat("dd-MMM-yyyy");
        String formattedDate = df.format(c);

        // Only the first item's dealer phone goes into the header, so list.get(0) throws on an
        // empty basket.
        BasketItem singleItem = list.get(0);


        BluetoothPrinterActivity.BLUETOOTH_PRINTER.Begin();

        BluetoothPrinterActivity.BLUETOOTH_PRINTER.LF();
        BluetoothPrinterActivity.BLUETOOTH_PRINTER.BT_Write("\n        ЖИШЭЭ" );
        BluetoothPrinterActivity.BLUETOOTH_PRINTER.BT_Write("\nUdur: "+ formattedDate);
        BluetoothPrinterActivity.BLUETOOTH_PRINTER.BT_Write("\nAjiltan: "+ workerName);
        BluetoothPrinterActivity.BLUETOOTH_PRINTER.BT_Write("\nUtas: "+ phoneNumber);
        BluetoothPrinterActivity.BLUETOOTH_PRINTER.BT_Write("\nDealer utas: "+ singleItem.getDillerPhone());
        BluetoothPrinterActivity.BLUETOOTH_PRINTER.BT_Write("\nDealer code: "+ dealerCode);


        BluetoothPrinterActivity.BLUETOOTH_PRINTER.LF();
        BluetoothPrinterActivity.BLUETOOTH_PRINTER.LF();
        BluetoothPrinterActivity.BLUETOOTH_PRINTER.BT_Write("\n _______________________________");
        BluetoothPrinterActivity.BLUETOOTH_PRINTER.BT_Write("\nNer            Too           Une");
        BluetoothPrinterActivity.BLUETOOTH_PRINTER.SetAlignMode((byte) 0);
        BluetoothPrinterActivity.BLUETOOTH_PRINTER.BT_Write("\n _______________________________");


        // Running totals: cnt sums item counts as integers, totalPrice and totalDuty sum prices
        // and duty costs as doubles; counts 2 and 3, prices 1000 and 1500 and duties 960 and 1440
        // give 5, 2500.0 and 2400.0.
        double totalPrice = 0;
        double totalDuty = 0;
        int cnt = 0;
        for(int i = 0; i < list.size() ; i++) {

            BasketItem item = list.get(i);

            // Items are numbered from 1, and each takes three lines: the name, then count and
            // price under the column heading, then the serial range.
            BluetoothPrinterActivity.BLUETOOTH_PRINTER.BT_Write("\n"+ (i + 1 ) + "." + item.getCardName());

            BluetoothPrinterActivity.BLUETOOTH_PRINTER.LF();
            BluetoothPrinterActivity.BLUETOOTH_PRINTER.BT_Write("\n              " + item.getCount() + "       " +item.getTotalPrice());

            BluetoothPrinterActivity.BLUETOOTH_PRINTER.LF();
            BluetoothPrinterActivity.BLUETOOTH_PRINTER.BT_Write("\nSerial:"+ item.getStartSerial() +"-"+item.getEndSerial());
            BluetoothPrinterActivity.BLUETOOTH_PRINTER.LF();

            cnt = cnt + Integer.parseInt(item.getCount());
            totalPrice = totalPrice + Double.parseDouble(item.getTotalPrice());
            totalDuty = totalDuty + Double.parseDouble(item.getDutyCost());


        }
        BluetoothPrinterActivity.BLUETOOTH_PRINTER.LF();
        BluetoothPrinterActivity.BLUETOOTH_PRINTER.BT_Write("\n _______________________________");
        BluetoothPrinterActivity.BLUETOOTH_PRINTER.BT_Write("\nNiit:    "+cnt +"        "+ totalPrice);
        // The percentage line is fixed text; the amount printed after it is the summed duty cost,
        // not computed from that percentage here.
        BluetoothPrinterActivity.BLUETOOTH_PRINTER.BT_Write("\nHungulsun huvi:    4%");
        BluetoothPrinterActivity.BLUETOOTH_PRINTER.BT_Write("\nHungululttei une:    "+ totalDuty );

        // Cash is skipped only when it equals the string 0, while debit and account are skipped
        // only when empty, so an empty cash amount or a 0 debit still prints.
        if(!amountCash.equals("0")){
            BluetoothPrinterActivity.BLUETOOTH_PRINTER.BT_Write("\nBelneer:" + amountCash);

        }
        if(!amountDebit.equals("")){
            BluetoothPrinterActivity.BLUETOOTH_PRINTER.BT_Write("\nZeeleer:" + amountDebit);

        }
        if(!amountAccount.equals("")){
            BluetoothPrinterActivity.BLUETOOTH_PRINTER.BT_Write("\nDansaar:" + amountAccount);

        }
        // Each of these two optional values prints under the same DDTD label when it is non-empty.
        if(!lorlezo.equals("")){
            BluetoothPrinterActivity.BLUETOOTH_PRINTER.BT_Write("\nDDTD:" + lorlezo);

        }
        if(!skymedia.equals("")){
            BluetoothPrinterActivity.BLUETOOTH_PRINTER.BT_Write("\nDDTD:" + skymedia);

        }


        BluetoothPrinterActivity.BLUETOOTH_PRINTER.BT_Write("\n _______________________________");
        // ner is checked for null and ttd for emptiness, so ttd must not be null.
        if(ner !=null) {
            BluetoothPrinterActivity.BLUETOOTH_PRINTER.BT_Write("\nNER:    " +ner);
        }
        if(!ttd.isEmpty()) {
            BluetoothPrinterActivity.BLUETOOTH_PRINTER.BT_Write("\nTTD:    " + ttd);
        }
        BluetoothPrinterActivity.BLUETOOTH_PRINTER.BT_Write("\n _______________________________");
        BluetoothPrinterActivity.BLUETOOTH_PRINTER.BT_Write("\n" );
        BluetoothPrinterActivity.BLUETOOTH_PRINTER.BT_Write("\n Гарын үсэг: " );

        BluetoothPrinterActivity.BLUETOOTH_PRINTER.BT_Write("\n\n  ___________________" );
        BluetoothPrinterActivity.BLUETOOTH_PRINTER.BT_Write("\n _______________________________");



        BluetoothPrinterActivity.BLUETOOTH_PRINTER.LF();
        BluetoothPrinterActivity.BLUETOOTH_PRINTER.BT_Write("\n\nБаярлалаа");
        // Alignment mode 1 is set just before the trailing blank lines that end the receipt.
        BluetoothPrinterActivity.BLUETOOTH_PRINTER.SetAlignMode((byte) 1);
        BluetoothPrinterActivity.BLUETOOTH_PRINTER.BT_Write("\n\n\n\n\n");

        return true;
    }


    /**
     * Prints one line item from the fields saved with a past sale, using the passed date in the
     * header rather than today's; total is printed as given on the discounted-price line.
     */
    public static boolean printBillFromHistory(Context context, String productName, String total, String date, String count,
                                               String serialBeg, String serialEnd, String custMobile,
                                               String amountCash, String amountAccount, String amountDebit, String phoneNumber, String workerName, String unitPrice)
    {


        if(BluetoothPrinterHistoryActivity.BLUETOOTH_PRINTER.IsNoConnection())
            return false;

        Date c = Calendar.getInstance().getTime();
        System.out.println("Current time => " + c);

        SimpleDateFormat df = new SimpleDateFormat("dd-MMM-yyyy");
        String formattedDate = df.format(c);





        BluetoothPrinterHistoryActivity.BLUETOOTH_PRINTER.Begin();

        BluetoothPrinterHistoryActivity.BLUETOOTH_PRINTER.LF();
        BluetoothPrinterHistoryActivity.BLUETOOTH_PRINTER.BT_Write("\n        ЖИШЭЭ" );
        BluetoothPrinterHistoryActivity.BLUETOOTH_PRINTER.BT_Write("\nUdur: "+ date);
        BluetoothPrinterHistoryActivity.BLUETOOTH_PRINTER.BT_Write("\nAjiltan: "+ workerName);
        BluetoothPrinterHistoryActivity.BLUETOOTH_PRINTER.BT_Write("\nUtas: "+ phoneNumber);
        BluetoothPrinterHistoryActivity.BLUETOOTH_PRINTER.BT_Write("\nDealer utas: "+ custMobile);
        BluetoothPrinterHistoryActivity.BLUETOOTH_PRINTER.LF();
        BluetoothPrinterHistoryActivity.BLUETOOTH_PRINTER.LF();
        BluetoothPrinterHistoryActivity.BLUETOOTH_PRINTER.BT_Write("\n _______________________________");
        BluetoothPrinterHistoryActivity.BLUETOOTH_PRINTER.BT_Write("\nNer            Too           Une");
        BluetoothPrinterHistoryActivity.BLUETOOTH_PRINTER.SetAlignMode((byte) 0);
        BluetoothPrinterHistoryActivity.BLUETOOTH_PRINTER.BT_Write("\n _______________________________");


        // The line price is rebuilt by adding unitPrice once per unit: count 3 and unitPrice 500
        // give 1500.0, and a count of 0 or below gives 0.0. Both strings must parse as numbers,
        // and count is parsed again at each loop test.
        double totalPrice = 0;
         double unitPriceD = Double.parseDouble(unitPrice);

            for(int i = 0; i < Integer.parseInt(count) ; i++) {
                totalPrice = totalPrice + unitPriceD;

            }
        // Always numbered 1, since the history receipt carries a single product.
        BluetoothPrinterHistoryActivity.BLUETOOTH_PRINTER.BT_Write("\n1."+ productName);

            BluetoothPrinterHistoryActivity.BLUETOOTH_PRINTER.LF();
            BluetoothPrinterHistoryActivity.BLUETOOTH_PRINTER.BT_Write("\n              " + count + "       " +totalPrice);

            BluetoothPrinterHistoryActivity.BLUETOOTH_PRINTER.LF();
            BluetoothPrinterHistoryActivity.BLUETOOTH_PRINTER.BT_Write("\nSerial:"+ serialBeg+"-"+serialEnd);
            BluetoothPrinterHistoryActivity.BLUETOOTH_PRINTER.LF();




        BluetoothPrinterHistoryActivity.BLUETOOTH_PRINTER.LF();
        BluetoothPrinterHistoryActivity.BLUETOOTH_PRINTER.BT_Write("\n _______________________________");
        // The total row repeats count as text beside the rebuilt price; the next row shows total
        // unchanged.
        BluetoothPrinterHistoryActivity.BLUETOOTH_PRINTER.BT_Write("\nNiit:    "+count +"        "+ totalPrice);
        BluetoothPrinterHistoryActivity.BLUETOOTH_PRINTER.BT_Write("\nHungulsun huvi:    4%");
        BluetoothPrinterHistoryActivity.BLUETOOTH_PRINTER.BT_Write("\nHungululttei une:    "+ total );

        // Same payment rules as the order receipt: cash is hidden only when it is 0, debit and
        // account only when they are empty.
        if(!amountCash.equals("0")){
            BluetoothPrinterHistoryActivity.BLUETOOTH_PRINTER.BT_Write("\nBelneer:" + amountCash);

        }
        if(!amountDebit.equals("")){
            BluetoothPrinterHistoryActivity.BLUETOOTH_PRINTER.BT_Write("\nZeeleer:" + amountDebit);

        }
        if(!amountAccount.equals("")){
            BluetoothPrinterHistoryActivity.BLUETOOTH_PRINTER.BT_Write("\nDansaar:" + amountAccount);

        }

        BluetoothPrinterHistoryActivity.BLUETOOTH_PRINTER.BT_Write("\n _______________________________");
        BluetoothPrinterHistoryActivity.BLUETOOTH_PRINTER.BT_Write("\n " +"" );
        BluetoothPrinterHistoryActivity.BLUETOOTH_PRINTER.BT_Write("\n Gariin useg: " );

        BluetoothPrinterHistoryActivity.BLUETOOTH_PRINTER.BT_Write("\n\n  ___________________" );
        BluetoothPrinterHistoryActivity.BLUETOOTH_PRINTER.BT_Write("\n _______________________________");



        // Ends with the thank-you line, alignment mode 1 and trailing blank lines, in the same
        // order as the order receipt.
        BluetoothPrinterHistoryActivity.BLUETOOTH_PRINTER.LF();
        BluetoothPrinterHistoryActivity.BLUETOOTH_PRINTER.BT_Write("\n\nБаярлалаа");
        BluetoothPrinterHistoryActivity.BLUETOOTH_PRINTER.SetAlignMode((byte) 1);
        BluetoothPrinterHistoryActivity.BLUETOOTH_PRINTER.BT_Write("\n\n\n\n\n");




        return true;
    }

}
