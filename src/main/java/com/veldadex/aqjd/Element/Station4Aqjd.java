/*
 * Empty subclass; inherits all fields and behaviour from Station.
 */
package com.veldadex.aqjd.Element;

import com.veldadex.zgjc.Element.Station;

public class Station4Aqjd extends Station {
}
