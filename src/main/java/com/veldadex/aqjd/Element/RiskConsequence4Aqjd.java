/*
 * Empty subclass; inherits all fields and behaviour from RiskConsequence.
 */
package com.veldadex.aqjd.Element;

import com.veldadex.zgjc.Element.RiskConsequence;

public class RiskConsequence4Aqjd extends RiskConsequence {
}
