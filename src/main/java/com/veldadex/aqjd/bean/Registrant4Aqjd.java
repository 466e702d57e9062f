/*
 * An empty subclass that inherits all fields and accessors from Registrant.
 */
package com.veldadex.aqjd.bean;

import com.veldadex.zgjc.bean.Registrant;

public class Registrant4Aqjd extends Registrant {
}
