/*
 * Shortens an int count for display: above 9999 it is written in 万 units, above 99999999 in 亿
 * units, and otherwise it is left unchanged.
 */
package com.sydenex.shop.utils;

import java.text.DecimalFormat;

/**
 * 数字转换工具类
 */
public class NumUtils {

    /**
     * 数字转换
     * 当传入的参数大于9999，则返回“万”  大于99999999返回“亿”
     */
    public static String numberFilter(int size){
        if (size > 9999 && size <= 999999) {
            // For example, 12345 gives "1.2万"; the "##.#" pattern drops a zero decimal, so 10000
            // gives "1万".
            return new DecimalFormat("##.#").format((float) size / 10000) + "万";
        }else if (size > 999999 && size <= 99999999){
            // Integer division drops the fraction here, so 1234567 gives "123万".
            return size /10000+ "万";
        } else if (size > 99999999) {
            return new DecimalFormat("##.#").format((float) size / 100000000) + "亿";
        } else {
            return size+"";
        }
    }
}
