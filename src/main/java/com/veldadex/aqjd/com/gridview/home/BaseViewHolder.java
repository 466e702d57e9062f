/*
 * An empty subclass that inherits everything from com.norvilia.home.BaseViewHolder unchanged.
 */
package com.veldadex.aqjd.com.gridview.home;

public class BaseViewHolder extends com.norvilia.home.BaseViewHolder {
}
