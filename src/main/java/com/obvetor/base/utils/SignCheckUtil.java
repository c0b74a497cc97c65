/*
 * Compares the SHA-1 fingerprint of the installed package's signing certificate with a fingerprint
 * string passed to the constructor. check() does all the work on each call and stores nothing
 * between calls.
 */
package com.obvetor.base.utils;

import android.content.Context;
import android.content.pm.PackageInfo;
import android.content.pm.PackageManager;
import android.content.pm.Signature;

import java.security.MessageDigest;

/**
 * APP 签名校验：已安装包的签名证书 SHA1 与给定的指纹（AA:BB:... 形式）比较。
 */
public class SignCheckUtil {

    private final Context context;
    private final String realCer;

    public SignCheckUtil(Context context, String realCer) {
        this.context = context;
        this.realCer = realCer;
    }

    /**
     * @return 签名与给定指纹一致时为 true；取不到签名也为 false
     */
    @SuppressWarnings("deprecation")
    public boolean check() {
        try {
            // GET_SIGNATURES is deprecated but still fills info.signatures, hence the suppression.
            PackageInfo info = context.getPackageManager().getPackageInfo(context.getPackageName(), PackageManager.GET_SIGNATURES);
            Signature[] signatures = info.signatures;
            if (signatures == null || signatures.length == 0) {
                return false;
            }
            // Only the first signature is hashed, so any further signing certificates are not
            // checked.
            byte[] digest = MessageDigest.getInstance("SHA1").digest(signatures[0].toByteArray());
            StringBuilder sb = new StringBuilder();
            for (byte b : digest) {
                if (sb.length() > 0) {
                    sb.append(':');
                }
                // Each byte becomes two uppercase hex digits, joined by colons. For example, bytes
                // 0x0A and 0xFF give "0A:FF".
                sb.append(String.format("%02X", b & 0xFF));
            }
            // The comparison ignores case and surrounding spaces in the expected value. A null
            // expected value throws, and the catch below turns that into false.
            return sb.toString().equalsIgnoreCase(realCer.trim());
        } catch (Exception e) {
            return false;
        }
    }
}
