/*
 * Shared constants: storage paths built from the external storage directory when the class loads,
 * temp file names, page size and a debug flag.
 */
package com.ixletor.base.constant;

import android.os.Environment;

public class Consts {
    /**
     * 主文件路径
     */
    public static final String MAIN_FILE_PATH = Environment.getExternalStorageDirectory() + "/ixletor/";
    /**
     * 临时文件路径
     */
    public static final String TEMP_FILE_PATH = MAIN_FILE_PATH + "temp/";
    /**
     * 头像临时文件名
     */
    public static final String AVATAR_CACHE_FILE = "avatar.png";
    /**
     * 分享临时文件名
     */
    public static final String PLATFORM_SHARE_NAME = "share_temp.png";

    /**
     * 默认每页显示多少条数据
     */
    public static final int PAGE_OFFSET = 2;

    /**
     * Not final, so it can be switched at runtime.
     */
    public static boolean ON_DEBUG = false;
}
