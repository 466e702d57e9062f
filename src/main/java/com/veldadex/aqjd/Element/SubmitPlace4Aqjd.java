/*
 * Empty subclass; inherits all fields and behaviour from SubmitPlace.
 */
package com.veldadex.aqjd.Element;

import com.veldadex.zgjc.Element.SubmitPlace;

public class SubmitPlace4Aqjd extends SubmitPlace {
}
