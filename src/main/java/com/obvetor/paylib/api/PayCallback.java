/*
 * Receives one payment outcome: the channel name from PayConstant.PayType and the SDK's raw result
 * map.
 */
package com.obvetor.paylib.api;

import java.util.Map;

public interface PayCallback {
    void paySuccess(String type, Map<String, String> result);

    void payCancel(String type, Map<String, String> result);

    void payFail(String type, Map<String, String> result);
}
