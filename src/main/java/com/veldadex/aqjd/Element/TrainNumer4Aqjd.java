/*
 * Adds nothing; this module's name for the inherited TrainNumer.
 */
package com.veldadex.aqjd.Element;

import com.veldadex.zgjc.Element.TrainNumer;

public class TrainNumer4Aqjd extends TrainNumer {
}
