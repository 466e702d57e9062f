/*
 * An empty subclass of the zgjc Person bean that adds nothing of its own.
 */
package com.veldadex.aqjd.bean;

public class Person extends com.veldadex.zgjc.bean.Person {
}
