package com.veldadex.aqjd.utils;

/**
 * 身份证号加密（与主程序同一算法）
 */
public class BlowFish extends com.employee.element.BlowFish {
}
