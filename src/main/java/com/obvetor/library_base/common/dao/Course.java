/*
 * Declares an empty type with no fields or methods, so its instances carry no data.
 */
package com.obvetor.library_base.common.dao;

public class Course {
}
