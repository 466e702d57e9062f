/*
 * Adds no members; behaves exactly like the inherited RiskType.
 */
package com.veldadex.aqjd.Element;

import com.veldadex.zgjc.Element.RiskType;

public class RiskType4Aqjd extends RiskType {
}
