/*
 * Database row for the customer display's serial settings; port and baudrate are readable, while
 * brand is stored without a getter.
 */
package com.LanlaVia.LS.entity.response;

import org.xutils.db.annotation.Column;
import org.xutils.db.annotation.Table;

/**
 * 客显配置
 */
@Table(name = "CustomerShowConfigEntity")
public class CustomerShowConfigEntity {
    @Column(name = "id", isId = true, autoGen = true)
    private int id;
    @Column(name = "brand")
    private String brand;
    @Column(name = "port")
    private String port;
    @Column(name = "baudrate")
    private String baudrate;

    public String getPort() { return port; }
    public String getBaudrate() { return baudrate; }
}
