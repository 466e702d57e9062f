/*
 * An empty subclass that inherits all behavior from the zgjc CheckItemNodeBinder.
 */
package com.veldadex.aqjd.recyclertreeview.viewbinder;

public class CheckItemNodeBinder extends com.veldadex.zgjc.recyclertreeview.viewbinder.CheckItemNodeBinder {
}
