/*
 * An empty subclass that inherits all behavior from the zgjc RiskTypeNodeBinder.
 */
package com.veldadex.aqjd.recyclertreeview.viewbinder;

public class RiskTypeNodeBinder extends com.veldadex.zgjc.recyclertreeview.viewbinder.RiskTypeNodeBinder {
}
