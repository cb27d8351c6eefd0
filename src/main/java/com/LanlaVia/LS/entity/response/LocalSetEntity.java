/*
 * Database row for one local setting, holding its current value and its default value; equality
 * and hashing use configcode alone.
 */
package com.LanlaVia.LS.entity.response;

import java.util.Objects;

import org.xutils.db.annotation.Column;
import org.xutils.db.annotation.Table;

/**
 * 本机设置（assets/Generalsettings_nm.json 的一项），按 configcode 判断相同
 */
@Table(name = "LocalSetEntity")
public class LocalSetEntity {
    @Column(name = "id", isId = true, autoGen = true)
    private int id;
    @Column(name = "configcode")
    private String configcode;
    @Column(name = "configname")
    private String configname;
    @Column(name = "configvalue")
    private String configvalue;
    @Column(name = "defaultvalue")
    private String defaultvalue;
    @Column(name = "type")
    private String type;
    @Column(name = "shopcode")
    private String shopcode;
    @Column(name = "branchcode")
    private String branchcode;

    public String getConfigcode() { return configcode; }
    public void setConfigcode(String configcode) { this.configcode = configcode; }
    public String getConfigname() { return configname; }
    public void setConfigname(String configname) { this.configname = configname; }
    public String getConfigvalue() { return configvalue; }
    public void setConfigvalue(String configvalue) { this.configvalue = configvalue; }
    public String getDefaultvalue() { return defaultvalue; }
    public void setDefaultvalue(String defaultvalue) { this.defaultvalue = defaultvalue; }
    public void setShopcode(String shopcode) { this.shopcode = shopcode; }
    public void setBranchcode(String branchcode) { this.branchcode = branchcode; }

    @Override
    public boolean equals(Object o) {
        // Only configcode is compared, so two entries with code A and values 1 and 2 are equal. A
        // HashSet keeps just one of them, List.remove drops whichever matches first, and null
        // codes equal each other.
        return o instanceof LocalSetEntity && Objects.equals(configcode, ((LocalSetEntity) o).configcode);
    }

    @Override
    public int hashCode() {
        // Must stay in step with equals; a null configcode hashes to 0.
        return Objects.hashCode(configcode);
    }
}
