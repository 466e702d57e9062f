/*
 * Adds nothing; this module's name for the inherited PersonInfor.
 */
package com.veldadex.aqjd.Element;

import com.veldadex.zgjc.Element.PersonInfor;

public class PersonInfor4Aqjd extends PersonInfor {
}
