/*
 * Empty subclass; inherits all fields and behaviour from ProblemStatusElement.
 */
package com.veldadex.aqjd.Element;

import com.veldadex.zgjc.Element.ProblemStatusElement;

public class ProblemStatusElement4Aqjd extends ProblemStatusElement {
}
