/*
 * Update information nested three levels deep: the app upgrade holds a hot-patch upgrade, which
 * holds an H5 hot upgrade, each with a description and a force flag. Any level is null when
 * absent, so callers must check each getter before descending.
 */
package com.LanlaVia.LS.entity.response;

import java.io.Serializable;

/**
 * 版本更新信息：应用升级，其中的热更新补丁，再其中的 H5 热更新
 */
public class UpdateEntity implements Serializable {
    private UpgradeBean upgrade;

    public UpgradeBean getUpgrade() { return upgrade; }

    /**
     * Every nested class is Serializable, because serializing the outer object writes them too.
     */
    public static class UpgradeBean implements Serializable {
        private String desc;
        private boolean forceUpdate;
        private HotUpgradeBean hotUpgrade;

        public String getDesc() { return desc; }
        public boolean getForceUpdate() { return forceUpdate; }
        public HotUpgradeBean getHotUpgrade() { return hotUpgrade; }
    }

    public static class HotUpgradeBean implements Serializable {
        private String hotDesc;
        private boolean hotForceUpdate;
        private HfiveHotUpgradeBean hfiveHotUpgrade;

        public String getHotDesc() { return hotDesc; }
        public boolean getHotForceUpdate() { return hotForceUpdate; }
        public HfiveHotUpgradeBean getHfiveHotUpgrade() { return hfiveHotUpgrade; }
    }

    public static class HfiveHotUpgradeBean implements Serializable {
        private String hfiveDesc;
        private boolean hfiveForceUpdate;

        public String getHfiveDesc() { return hfiveDesc; }
        public boolean getHfiveForceUpdate() { return hfiveForceUpdate; }
    }
}
