/*
 * An empty subclass that inherits all behavior from the zgjc CheckItemForProblemTypeNodeBinder.
 */
package com.veldadex.aqjd.recyclertreeview.viewbinder;

public class CheckItemForProblemTypeNodeBinder extends com.veldadex.zgjc.recyclertreeview.viewbinder.CheckItemForProblemTypeNodeBinder {
}
