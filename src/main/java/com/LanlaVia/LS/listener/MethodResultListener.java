/*
 * Callback handed a ResponseEntity, as CustomerShowSetter does with its outcome.
 */
package com.LanlaVia.LS.listener;

import com.LanlaVia.LS.entity.bean.ResponseEntity;

public interface MethodResultListener {
    void result(ResponseEntity responseEntity);
}
