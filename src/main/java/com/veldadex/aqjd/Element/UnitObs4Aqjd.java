/*
 * Adds no members; behaves exactly like the inherited UnitObs.
 */
package com.veldadex.aqjd.Element;

import com.veldadex.zgjc.Element.UnitObs;

public class UnitObs4Aqjd extends UnitObs {
}
