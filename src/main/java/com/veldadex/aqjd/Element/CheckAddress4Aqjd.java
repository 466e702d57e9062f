/*
 * Adds nothing; this module's name for the inherited CheckAddress.
 */
package com.veldadex.aqjd.Element;

import com.veldadex.zgjc.Element.CheckAddress;

public class CheckAddress4Aqjd extends CheckAddress {
}
