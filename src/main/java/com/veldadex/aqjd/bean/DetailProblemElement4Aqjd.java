/*
 * An empty subclass that inherits all fields and accessors from DetailProblemElement.
 */
package com.veldadex.aqjd.bean;

import com.veldadex.zgjc.bean.DetailProblemElement;

public class DetailProblemElement4Aqjd extends DetailProblemElement {
}
