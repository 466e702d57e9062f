/*
 * An empty subclass that inherits all fields and accessors from Duty.
 */
package com.veldadex.aqjd.bean;

import com.veldadex.zgjc.bean.Duty;

public class Duty4Aqjd extends Duty {
}
