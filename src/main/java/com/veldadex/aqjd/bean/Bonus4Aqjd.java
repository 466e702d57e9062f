package com.veldadex.aqjd.bean;

/**
 * 奖励类实例
 *
 */
public class Bonus4Aqjd {
}
