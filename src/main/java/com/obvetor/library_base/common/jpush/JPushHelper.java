/*
 * Sets up the push SDK and registers the device's alias and tags with it. `init` turns on SDK
 * debug mode, starts the SDK and initializes the `TagAliasOperatorHelper` singleton with the same
 * context. Every other method fills a fresh `TagAliasBean` with one action and passes it to that
 * singleton's `handleAction`. Alias calls pass 0 as the second argument and tag calls pass 1.
 */
package com.obvetor.library_base.common.jpush;

import android.content.Context;

import cn.jpush.android.api.JPushInterface;

import java.util.HashSet;
import java.util.Set;

public class JPushHelper {

    public static void init(Context context) {
        // Debug mode is switched on unconditionally, before the SDK itself is initialized.
        JPushInterface.setDebugMode(true);
        JPushInterface.init(context);
        TagAliasOperatorHelper.getInstance().init(context);
    }

    public static void setAlias(Context context, String alias) {
        TagAliasOperatorHelper.TagAliasBean tagAliasBean = new TagAliasOperatorHelper.TagAliasBean();
        tagAliasBean.action = TagAliasOperatorHelper.ACTION_SET;
        tagAliasBean.alias = alias;
        tagAliasBean.isAliasAction = true;
        // `isAliasAction` true marks the bean as an alias request, and 0 is the number both alias
        // methods pass.
        TagAliasOperatorHelper.getInstance().handleAction(context, 0, tagAliasBean);
    }

    public static void clearAlias(Context context) {
        TagAliasOperatorHelper.TagAliasBean tagAliasBean = new TagAliasOperatorHelper.TagAliasBean();
        tagAliasBean.action = TagAliasOperatorHelper.ACTION_DELETE;
        // Only the action and the alias flag are set; the alias field stays unset for a delete.
        tagAliasBean.isAliasAction = true;
        TagAliasOperatorHelper.getInstance().handleAction(context, 0, tagAliasBean);
    }

    public static void setTag(Context context, String tagStr) {
        Set<String> tags = new HashSet<>();
        // Wraps the single tag in a one-element set and reuses the set-based overload.
        tags.add(tagStr);
        setTag(context, tags);
    }

    public static void setTag(Context context, Set<String> tags) {
        TagAliasOperatorHelper.TagAliasBean tagAliasBean = new TagAliasOperatorHelper.TagAliasBean();
        tagAliasBean.action = TagAliasOperatorHelper.ACTION_SET;
        tagAliasBean.tags = tags;
        // `isAliasAction` false marks a tag request, and 1 is the number both tag methods pass.
        tagAliasBean.isAliasAction = false;
        TagAliasOperatorHelper.getInstance().handleAction(context, 1, tagAliasBean);
    }

    public static void deleteTag(Context context) {
        TagAliasOperatorHelper.TagAliasBean tagAliasBean = new TagAliasOperatorHelper.TagAliasBean();
        // `ACTION_CLEAN` is sent with no tag set, unlike `setTag`, which always supplies one.
        tagAliasBean.action = TagAliasOperatorHelper.ACTION_CLEAN;
        tagAliasBean.isAliasAction = false;
        TagAliasOperatorHelper.getInstance().handleAction(context, 1, tagAliasBean);
    }
}
