/*
 * Empty subclass; inherits all fields and behaviour from KeyItem.
 */
package com.veldadex.aqjd.Element;

import com.veldadex.zgjc.Element.KeyItem;

public class KeyItem4Aqjd extends KeyItem {
}
