/*
 * Empty subclass; inherits all fields and behaviour from Exceed.
 */
package com.veldadex.aqjd.Element;

import com.veldadex.zgjc.Element.Exceed;

public class Exceed4Aqjd extends Exceed {
}
