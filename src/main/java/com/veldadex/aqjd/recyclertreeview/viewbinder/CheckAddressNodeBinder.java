/*
 * An empty subclass that inherits all behavior from the zgjc CheckAddressNodeBinder.
 */
package com.veldadex.aqjd.recyclertreeview.viewbinder;

public class CheckAddressNodeBinder extends com.veldadex.zgjc.recyclertreeview.viewbinder.CheckAddressNodeBinder {
}
