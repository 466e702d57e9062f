/*
 * Adds no members; behaves exactly like the inherited NeedDoTask.
 */
package com.veldadex.aqjd.Element;

import com.veldadex.zgjc.Element.NeedDoTask;

public class NeedDoTask4Aqjd extends NeedDoTask {
}
