package com.LanlaVia.LS.config;

public class LocalConstants {


    public static final String XModel = "rk3288,rk3188,XP1";


    //数据库版本号
    public static final int dbVersion = 8;


    //usb request broadcast action
    public static final String usb_permission = "com.android.usb.USB_PERMISSION";

    //tuch screen info
    public static final String tuchScreenInfo = "/sys/class/ilitek_file/info";

    //tuch screen status info
    public static final String tuchScreenStatus = "/sys/class/ilitek_file/status";

    //camera info
    public static final String cameraInfo = "/sys/class/ov5648/info";

    //net card info
    public static final String netCard = "/sys/class/net/eth0/address";

    //camera status info
    public static final String cameraStatus = "/sys/class/ov5648/status";

    //sencor info
    public static final String sencor = "/sys/class/gsensor/gsensor";

    //sound card info
    public static final String soundCard = "/proc/asound/card0/id";

    //WIFIBluethoth info
    public static final String WIFIBluethoth = "/sys/class/net/wlan0/address";

    public static final String RTC = "/sys/class/rtc/rtc0/time";

    public static final String fourG = "/dev/ttyUSB0";

}
