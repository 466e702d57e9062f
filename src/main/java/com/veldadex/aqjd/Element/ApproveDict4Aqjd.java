/*
 * Adds no members; behaves exactly like the inherited ApproveDict.
 */
package com.veldadex.aqjd.Element;

import com.veldadex.zgjc.Element.ApproveDict;

public class ApproveDict4Aqjd extends ApproveDict {
}
