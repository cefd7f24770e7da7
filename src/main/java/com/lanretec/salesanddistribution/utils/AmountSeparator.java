/*
 * Turns a whole amount into a short Indian-unit label. Below one lakh (100000) the digits come
 * back unchanged; below one crore (10000000) they become lakhs, and above that crores. Decimals
 * are cut off, never rounded. The long value picks the range and supplies the first three digits.
 * From the fourth digit on, characters are read from totalAmt, so the caller must pass the same
 * number's digits in both.
 */
package com.lanretec.salesanddistribution.utils;

public class AmountSeparator {

    public static String validateAmount(String totalAmt, long totalAmount){

        String total = "";

        String firstDigit = String.valueOf(String.valueOf(totalAmount).charAt(0));
        String secondDigit = "";
        String thirdDigit = "";

        if(totalAmount >= 10){
             secondDigit = String.valueOf(String.valueOf(totalAmount).charAt(1));
        }
        if (totalAmount >= 100){
             thirdDigit = String.valueOf(String.valueOf(totalAmount).charAt(2));
        }

        if(totalAmount < 100000){
            total = String.valueOf(totalAmount);
        }
        else if (totalAmount < 1000000){
            // Only the first digit picks the plural: 150000 gives "1.50 Lakh", while 250000 gives
            // "2.50 Lakhs".
            if (Integer.parseInt(firstDigit) > 1){
                total = firstDigit+"."+secondDigit+thirdDigit+" Lakhs";
            }else {
                total = firstDigit+"."+secondDigit+thirdDigit+" Lakh";
            }
        }
        else if(totalAmount >= 1000000 && totalAmount < 10000000){
            // With seven digits, two stay before the point: 1234567 gives "12.34 Lakhs", and
            // 1239999 still gives "12.39".
            char fourthDigit = totalAmt.charAt(3);
            total = firstDigit+secondDigit+"."+thirdDigit+fourthDigit+" Lakhs";
        }
        else if(totalAmount >= 10000000 && totalAmount < 100000000){

            // With eight digits the first digit counts crores: 12345678 gives "1.23 Cr".
            total = firstDigit+"."+secondDigit+thirdDigit+ " Cr";
        }
        else if(totalAmount >= 100000000 && totalAmount < 1000000000){

            char fourthDigit = totalAmt.charAt(3);
            total = firstDigit+secondDigit+"."+thirdDigit+fourthDigit+" Cr";
        }
        else if(totalAmount >= 1000000000 && totalAmount < 10000000000L){

            char fourthDigit = totalAmt.charAt(3);
            char fifthDigit = totalAmt.charAt(4);
            // With ten digits: 1234567890 gives "123.45 Cr".
            total = firstDigit+secondDigit+thirdDigit+"."+fourthDigit+fifthDigit+" Cr";
        }
        else if(totalAmount >= 10000000000L && totalAmount < 100000000000L){

            char fourthDigit = totalAmt.charAt(3);
            char fifthDigit = totalAmt.charAt(4);
            char sixthDigit = totalAmt.charAt(5);
            total = firstDigit+secondDigit+thirdDigit+fourthDigit+"."+fifthDigit+sixthDigit+" Cr";
        }
        else{

            char fourthDigit = totalAmt.charAt(3);
            char fifthDigit = totalAmt.charAt(4);
            char sixthDigit = totalAmt.charAt(5);
            // From eleven digits on no decimals are shown: the first five digits are joined before
            // " Cr".
            total = firstDigit+secondDigit+thirdDigit+fourthDigit+fifthDigit+" Cr";
        }

        return total;
    }

}
