/*
 * Empty subclass; inherits all fields and behaviour from CheckItemForProblemType.
 */
package com.veldadex.aqjd.Element;

import com.veldadex.zgjc.Element.CheckItemForProblemType;

public class CheckItemForProblemType4Aqjd extends CheckItemForProblemType {
}
