/*
 * Adds nothing; this module's name for the inherited Line.
 */
package com.veldadex.aqjd.Element;

import com.veldadex.zgjc.Element.Line;

public class Line4Aqjd extends Line {
}
