/*
 * Holds the string keys used to put and read Intent extras for an image index, an add-image size,
 * an image list and an album name.
 */
package com.veldadex.aqjd.image;

/**
 * 描述：常用Intent常量
 */
public class IntentConstants4Aqjd {

	public IntentConstants4Aqjd() {
		
	}

	/** 当前的索引 */
	public static final String EXTRA_CURRENT_IMG_POSITION = "current_img_position";
	/** 加入图片按钮距离整个屏幕右边距的像素 */
	public static final String EXTRA_CAN_ADD_IMAGE_SIZE = "can_add_image_size";
	/** 上传的图片集合 */
	public static final String EXTRA_IMAGE_LIST = "image_list";
	/** 相册名字 */
	public static final String EXTRA_BUCKET_NAME = "buck_name";

}
