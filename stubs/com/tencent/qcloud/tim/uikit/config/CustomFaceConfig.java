// Stand-in for Tencent TUIKit: custom emoji settings (none used), written from the app's calls; not the vendor's code.
package com.tencent.qcloud.tim.uikit.config;

public class CustomFaceConfig {
}
