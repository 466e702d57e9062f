/*
 * An empty subclass that inherits all fields and accessors from ConfigMessage.
 */
package com.veldadex.aqjd.bean;

import com.veldadex.zgjc.bean.ConfigMessage;

public class ConfigMessage4Aqjd extends ConfigMessage {
}
