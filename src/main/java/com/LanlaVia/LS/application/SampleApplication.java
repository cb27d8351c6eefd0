package com.LanlaVia.LS.application;

import com.tencent.tinker.loader.app.TinkerApplication;

/**
 * Tinker 外壳 Application：由它创建 SampleApplicationLike 并转发生命周期。
 */
public class SampleApplication extends TinkerApplication {

    public SampleApplication() {
        // 0x7 = dex | so | 资源 全部开启
        super(0x7, "com.LanlaVia.LS.application.SampleApplicationLike");
    }
}
