package com.obvetor.library_base.common.bean;

/**
 * IM 状态，BaseApplication 持有一份；目前不带数据（登录状态见 BaseApplication.getTimStatus）。
 */
public class ImStatus {
}
