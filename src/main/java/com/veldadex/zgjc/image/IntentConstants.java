/*
 * Holds the string keys used as intent extra names for passing a local image list, a bucket name,
 * an image add limit and a preview position.
 */
package com.veldadex.zgjc.image;

public class IntentConstants {

    /**
     * 本地图片 List<String> 类型
     */
    public static final String EXTRA_IMAGE_LIST = "image_list";

    /**
     * 传过来的bucketName
     */
    public static final String EXTRA_BUCKET_NAME = "buck_name";

    /**
     * 最大可加到的image data 的大小
     */
    public static final String EXTRA_CAN_ADD_IMAGE_SIZE = "can_add_image_size";

    /**
     * 当前预览图片的position
     */
    public static final String EXTRA_CURRENT_IMG_POSITION = "current_img_position";

}
