/*
 * Empty subclass; inherits all fields and behaviour from CheckItem.
 */
package com.veldadex.aqjd.Element;

import com.veldadex.zgjc.Element.CheckItem;

public class CheckItem4Aqjd extends CheckItem {
}
