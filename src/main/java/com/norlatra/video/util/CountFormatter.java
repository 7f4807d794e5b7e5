/*
 * Formats a count for display: below 10000 as the plain number, below 99999999 in units of 万 (ten
 * thousand), and otherwise in units of 亿 (a hundred million) with one decimal.
 */
package com.norlatra.video.util;

import java.math.RoundingMode;
import java.text.DecimalFormat;

public class CountFormatter {

    public static String formatCount(int countNum){
        if(countNum < 0){
            return "shouldn't be less than zero!";
        }else if(countNum <10000){
            return String.valueOf(countNum);
        }else if(countNum < 99999999){
            if(countNum%10000 ==0){
                return String.format("%d万",countNum/10000);
            }
            DecimalFormat format = new DecimalFormat();
            format.setMaximumFractionDigits(1);
            format.setGroupingSize(0);
            format.setRoundingMode(RoundingMode.FLOOR);
            // Rounds down to one decimal, so 12345 gives 1.2345, shown as 1.2万; exact multiples
            // such as 20000 were already returned above as 2万.
            String result = format.format(countNum/10000.0);

            return result + "万";
        }else{
            return String.format("%.1f亿",countNum/100000000.0f);
        }
    }

}
