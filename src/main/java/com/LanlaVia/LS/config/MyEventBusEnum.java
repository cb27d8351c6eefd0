package com.LanlaVia.LS.config;

/**
 * EventBus 消息（MainActivity 订阅）
 */
public enum MyEventBusEnum {
    patchApply,//补丁已应用
    webviewLoad,//WebView 地址变为绝对地址
    analyzeQRcode,//启动扫码
    openSoftKeyBoard,//打开软键盘
    closeSoftKeyBoard//关闭软键盘
}
