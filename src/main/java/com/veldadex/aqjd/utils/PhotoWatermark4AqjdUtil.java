package com.veldadex.aqjd.utils;

import com.veldadex.zgjc.utils.PhotoWatermarkUtil;

public class PhotoWatermark4AqjdUtil extends PhotoWatermarkUtil {
}
