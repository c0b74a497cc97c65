// Stand-in for RxPermissions2: the answer for one requested permission, written from the app's
// calls; not the vendor's code.
package com.tbruyelle.rxpermissions2;

public class Permission {

    public final boolean granted;

    public Permission(boolean granted) {
        this.granted = granted;
    }
}
