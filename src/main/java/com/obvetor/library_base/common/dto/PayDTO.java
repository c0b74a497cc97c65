package com.obvetor.library_base.common.dto;

/**
 * 下单支付的请求体（OrderService.appPay）；调用方未填任何字段。
 */
public class PayDTO {
}
