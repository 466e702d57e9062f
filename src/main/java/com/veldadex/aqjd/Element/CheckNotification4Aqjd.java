/*
 * Adds nothing; this module's name for the inherited CheckNotification.
 */
package com.veldadex.aqjd.Element;

import com.veldadex.zgjc.Element.CheckNotification;

public class CheckNotification4Aqjd extends CheckNotification {
}
