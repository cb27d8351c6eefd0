/*
 * Fixed locations of the two bundled H5 pages in the app assets and of the h5 folder under the
 * file root directory.
 */
package com.LanlaVia.LS.config;

import com.example.mylibrary.utils.FileUtil;

public class GlobleConfig {

    public static String H5_main_index = "file:///android_asset/h5/main/index.html#/login";

    public static final String H5_screen_index = "file:///android_asset/h5/screen/customer.html";

    public static final String H5FilePath = FileUtil.getFileRootdir() + "h5";


}
