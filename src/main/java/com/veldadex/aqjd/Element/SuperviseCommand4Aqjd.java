/*
 * Adds no members; behaves exactly like the inherited SuperviseCommand.
 */
package com.veldadex.aqjd.Element;

import com.veldadex.zgjc.Element.SuperviseCommand;

public class SuperviseCommand4Aqjd extends SuperviseCommand {
}
