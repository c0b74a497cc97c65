// Stand-in for Tencent TUIKit: general settings (defaults only), written from the app's calls; not the vendor's code.
package com.tencent.qcloud.tim.uikit.config;

public class GeneralConfig {
}
