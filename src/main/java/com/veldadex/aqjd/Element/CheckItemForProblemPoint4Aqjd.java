/*
 * Adds no members; behaves exactly like the inherited CheckItemForProblemPoint.
 */
package com.veldadex.aqjd.Element;

import com.veldadex.zgjc.Element.CheckItemForProblemPoint;

public class CheckItemForProblemPoint4Aqjd extends CheckItemForProblemPoint {
}
