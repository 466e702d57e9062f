/*
 * Empty subclass; inherits all fields and behaviour from WorkUnit.
 */
package com.veldadex.aqjd.Element;

import com.veldadex.zgjc.Element.WorkUnit;

public class WorkUnit4Aqjd extends WorkUnit {
}
