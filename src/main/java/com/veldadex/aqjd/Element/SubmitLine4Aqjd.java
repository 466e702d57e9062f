/*
 * Adds nothing; this module's name for the inherited SubmitLine.
 */
package com.veldadex.aqjd.Element;

import com.veldadex.zgjc.Element.SubmitLine;

public class SubmitLine4Aqjd extends SubmitLine {
}
