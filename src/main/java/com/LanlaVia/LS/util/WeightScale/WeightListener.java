/*
 * Single-method callback that receives each scale reading as a WeightOSEntity.
 */
package com.LanlaVia.LS.util.WeightScale;

import com.LanlaVia.LS.entity.response.WeightOSEntity;

/**
 * 称重回调，null 表示无新读数
 */
public interface WeightListener {
    void weight(WeightOSEntity weightOSEntity);
}
