/*
 * Empty subclass; inherits all fields and behaviour from ProblemClassifyItem.
 */
package com.veldadex.aqjd.Element;

import com.veldadex.zgjc.Element.ProblemClassifyItem;

public class ProblemClassifyItem4Aqjd extends ProblemClassifyItem {
}
