/*
 * An empty subclass that inherits all behavior from the zgjc CheckTypeNodeBinder.
 */
package com.veldadex.aqjd.recyclertreeview.viewbinder;

public class CheckTypeNodeBinder extends com.veldadex.zgjc.recyclertreeview.viewbinder.CheckTypeNodeBinder {
}
