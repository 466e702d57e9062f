/*
 * Adds no members; behaves exactly like the inherited ProblemDictionary.
 */
package com.veldadex.aqjd.Element;

import com.veldadex.zgjc.Element.ProblemDictionary;

public class ProblemDictionary4Aqjd extends ProblemDictionary {
}
