package com.pellator.loglib.i;

/**
 * FLog 的输出接口，与 app 的 com.obvetor.base.utils.log.i.IPrinter 相同
 */
public interface IPrinter extends com.obvetor.base.utils.log.i.IPrinter {
}
