/*
 * Exposes ImageCompress4AqjdUtil's compression helpers under this package without adding any
 * members.
 */
package com.veldadex.zgjc.utils;

import com.veldadex.aqjd.utils.ImageCompress4AqjdUtil;

public class ImageCompressUtil extends ImageCompress4AqjdUtil {
}
