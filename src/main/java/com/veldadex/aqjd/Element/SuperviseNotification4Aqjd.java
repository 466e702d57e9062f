/*
 * Empty subclass; inherits all fields and behaviour from SuperviseNotification.
 */
package com.veldadex.aqjd.Element;

import com.veldadex.zgjc.Element.SuperviseNotification;

public class SuperviseNotification4Aqjd extends SuperviseNotification {
}
