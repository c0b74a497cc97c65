package com.obvetor.library_base.common.bean;

/**
 * 类描述：退出登录
 */
public class Logout {


}
