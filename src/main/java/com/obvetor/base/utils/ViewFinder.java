/*
 * Looks up child views under one root view by id. Each result is cached in a SparseArray, so
 * repeat lookups skip findViewById.
 */
package com.obvetor.base.utils;

import android.util.SparseArray;
import android.view.View;

/**
 * 在根 View 下查找子 View，找到的缓存起来。
 */
public class ViewFinder {

    private final View mRoot;
    private final SparseArray<View> mViews = new SparseArray<>();

    public ViewFinder(View root) {
        mRoot = root;
    }

    @SuppressWarnings("unchecked")
    public <T extends View> T findView(int resId) {
        // A view that was not found is stored as null. get then returns null again, so the next
        // call searches the tree once more.
        View view = mViews.get(resId);
        if (view == null) {
            view = mRoot.findViewById(resId);
            mViews.put(resId, view);
        }
        // The cast is not checked here. A wrong target type throws ClassCastException at the
        // caller's assignment.
        return (T) view;
    }
}
