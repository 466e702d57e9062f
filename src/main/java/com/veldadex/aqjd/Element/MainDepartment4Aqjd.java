/*
 * Empty subclass; inherits all fields and behaviour from MainDepartment.
 */
package com.veldadex.aqjd.Element;

import com.veldadex.zgjc.Element.MainDepartment;

public class MainDepartment4Aqjd extends MainDepartment {
}
