/*
 * Empty subclass; inherits all fields and behaviour from AwardDetail.
 */
package com.veldadex.aqjd.Element;

import com.veldadex.zgjc.Element.AwardDetail;

public class AwardDetail4Aqjd extends AwardDetail {
}
