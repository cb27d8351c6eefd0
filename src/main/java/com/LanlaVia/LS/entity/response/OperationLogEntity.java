/*
 * Database row for one operation log entry, with an auto id and an int upload flag as its only
 * settable field.
 */
package com.LanlaVia.LS.entity.response;

import org.xutils.db.annotation.Column;
import org.xutils.db.annotation.Table;

/**
 * 操作日志
 */
@Table(name = "OperationLogEntity")
public class OperationLogEntity {
    @Column(name = "id", isId = true, autoGen = true)
    private int id;
    @Column(name = "type")
    private String type;
    @Column(name = "content")
    private String content;
    @Column(name = "username")
    private String username;
    @Column(name = "createtime")
    private String createtime;
    @Column(name = "isUpload")
    private int isUpload;//0 未上传 1 已上传

    public void setIsUpload(int isUpload) { this.isUpload = isUpload; }
}
