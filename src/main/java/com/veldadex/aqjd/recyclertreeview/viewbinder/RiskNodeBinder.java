/*
 * An empty subclass that inherits all behavior from the zgjc RiskNodeBinder.
 */
package com.veldadex.aqjd.recyclertreeview.viewbinder;

public class RiskNodeBinder extends com.veldadex.zgjc.recyclertreeview.viewbinder.RiskNodeBinder {
}
