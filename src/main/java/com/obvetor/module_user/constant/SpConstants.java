/*
 * Four string keys, each named after one boolean field of the two settings beans.
 */
package com.obvetor.module_user.constant;

public interface SpConstants {
    String SP_WARNBYDAY = "sp_warnByDay";
    String SP_WARNONEMIN = "sp_warnOneMin";
    String SP_CACHEBYNETWORK = "sp_cacheByNetwork";
    String SP_CACHEBYAUTO = "sp_cacheByAuto";
}
