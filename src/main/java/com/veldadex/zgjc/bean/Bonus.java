package com.veldadex.zgjc.bean;

/**
 * 奖金设定
 */
public class Bonus {

}
