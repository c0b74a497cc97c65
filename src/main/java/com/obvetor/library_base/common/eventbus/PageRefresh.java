/*
 * Carries no data, so a receiver can act only on the event's type.
 */
package com.obvetor.library_base.common.eventbus;

public class PageRefresh {

    public PageRefresh(){}
}
