/*
 * An empty subclass that inherits all behavior from FileToolUtils.
 */
package com.veldadex.aqjd.utils;

import com.veldadex.zgjc.utils.FileToolUtils;

public class FileTool4AqjdUtils extends FileToolUtils {
}
