/*
 * An empty subclass that inherits all fields and accessors from ProfessionTypeClass.
 */
package com.veldadex.aqjd.bean;

import com.veldadex.zgjc.bean.ProfessionTypeClass;

public class ProfessionTypeClass4Aqjd extends ProfessionTypeClass {
}
