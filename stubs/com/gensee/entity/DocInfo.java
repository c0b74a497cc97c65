// Stand-in for the Gensee SDK: a document of a recording (the app only passes lists of them on), written from the app's calls; not the vendor's code.
package com.gensee.entity;

public class DocInfo {
}
