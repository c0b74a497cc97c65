package com.pellator.loglib.printer;

import com.pellator.loglib.i.IPrinter;

/**
 * 默认打印器：沿用 app 的 Logcat 打印器 com.obvetor.base.utils.log.printer.TPrinter
 */
public class TPrinter extends com.obvetor.base.utils.log.printer.TPrinter implements IPrinter {
}
