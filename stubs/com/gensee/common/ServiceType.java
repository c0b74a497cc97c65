// Stand-in for the Gensee SDK: the service type a session is joined with, written from the app's calls; not the vendor's code.
package com.gensee.common;

public enum ServiceType {
    TRAINING
}
