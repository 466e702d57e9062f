/*
 * An empty subclass that inherits all behavior from the zgjc UnitWorkableNodeBinder.
 */
package com.veldadex.aqjd.recyclertreeview.viewbinder;

public class UnitWorkableNodeBinder extends com.veldadex.zgjc.recyclertreeview.viewbinder.UnitWorkableNodeBinder {
}
