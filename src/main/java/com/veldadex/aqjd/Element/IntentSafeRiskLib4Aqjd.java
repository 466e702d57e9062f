/*
 * Adds no members; behaves exactly like the inherited IntentSafeRiskLib.
 */
package com.veldadex.aqjd.Element;

import com.veldadex.zgjc.Element.IntentSafeRiskLib;

public class IntentSafeRiskLib4Aqjd extends IntentSafeRiskLib {
}
