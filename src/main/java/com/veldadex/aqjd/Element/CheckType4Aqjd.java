/*
 * Binds CheckTypeNode's type parameter to this class itself; adds nothing else.
 */
package com.veldadex.aqjd.Element;

import com.veldadex.zgjc.Element.CheckTypeNode;

public class CheckType4Aqjd extends CheckTypeNode<CheckType4Aqjd> {
}
