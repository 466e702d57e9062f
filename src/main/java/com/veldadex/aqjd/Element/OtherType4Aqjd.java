/*
 * Empty subclass; inherits all fields and behaviour from OtherType.
 */
package com.veldadex.aqjd.Element;

import com.veldadex.zgjc.Element.OtherType;

public class OtherType4Aqjd extends OtherType {
}
