/*
 * An empty subclass that inherits all behavior from the zgjc ProblemClassifyNodeBinder.
 */
package com.veldadex.aqjd.recyclertreeview.viewbinder;

public class ProblemClassifyNodeBinder extends com.veldadex.zgjc.recyclertreeview.viewbinder.ProblemClassifyNodeBinder {
}
