/*
 * An empty subclass that inherits all behavior from the zgjc UnitNodeBinder.
 */
package com.veldadex.aqjd.recyclertreeview.viewbinder;

public class UnitNodeBinder extends com.veldadex.zgjc.recyclertreeview.viewbinder.UnitNodeBinder {
}
