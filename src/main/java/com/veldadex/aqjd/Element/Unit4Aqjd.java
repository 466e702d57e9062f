/*
 * Empty subclass; inherits all fields and behaviour from Unit.
 */
package com.veldadex.aqjd.Element;

import com.veldadex.zgjc.Element.Unit;

public class Unit4Aqjd extends Unit {
}
