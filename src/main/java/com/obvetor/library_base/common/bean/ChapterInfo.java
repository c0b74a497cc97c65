/*
 * Empty class with no fields or methods, so only its type exists.
 */
package com.obvetor.library_base.common.bean;

public class ChapterInfo {
}
