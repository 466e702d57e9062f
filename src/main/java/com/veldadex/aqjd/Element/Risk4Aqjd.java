/*
 * Adds nothing; this module's name for the inherited Risk.
 */
package com.veldadex.aqjd.Element;

import com.veldadex.zgjc.Element.Risk;

public class Risk4Aqjd extends Risk {
}
