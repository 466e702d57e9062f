/*
 * An empty subclass that inherits all behavior from the zgjc UnitEmergencyNodeBinder.
 */
package com.veldadex.aqjd.recyclertreeview.viewbinder;

public class UnitEmergencyNodeBinder extends com.veldadex.zgjc.recyclertreeview.viewbinder.UnitEmergencyNodeBinder {
}
