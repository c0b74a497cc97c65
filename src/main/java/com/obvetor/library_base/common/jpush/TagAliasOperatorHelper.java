/*
 * Turns a TagAliasBean into at most one JPush alias or tag call. The caller's sequence number is
 * passed through so the asynchronous result JPush reports later can be matched to the request. The
 * helper keeps no state between calls, and init only logs.
 */
package com.obvetor.library_base.common.jpush;

import android.content.Context;

import com.obvetor.base.utils.log.FLog;

import java.util.Set;

import cn.jpush.android.api.JPushInterface;

/**
 * 极光推送别名、标签操作：按 TagAliasBean 的 action 调用 JPushInterface。
 */
public class TagAliasOperatorHelper {

    /** 设置 */
    public static final int ACTION_SET = 2;
    /** 删除别名 */
    public static final int ACTION_DELETE = 3;
    /** 清除标签 */
    public static final int ACTION_CLEAN = 4;

    private static TagAliasOperatorHelper instance = null;

    /**
     * Created lazily on the first call and reused afterwards.
     */
    public static TagAliasOperatorHelper getInstance() {
        if (instance == null) {
            instance = new TagAliasOperatorHelper();
        }
        return instance;
    }

    /**
     * 操作结果由 JPush 以广播（JPushMessage）返回，这里不保存状态。
     */
    public void init(Context context) {
        FLog.i("JPush TagAliasOperatorHelper init:" + context.getPackageName());
    }

    public void handleAction(Context context, int sequence, TagAliasBean tagAliasBean) {
        FLog.i("JPush handleAction sequence:" + sequence + " " + tagAliasBean);
        // isAliasAction picks the target. An alias supports ACTION_SET and ACTION_DELETE, and tags
        // support ACTION_SET and ACTION_CLEAN. Any other combination, such as ACTION_CLEAN on an
        // alias, makes no call.
        if (tagAliasBean.isAliasAction) {
            if (tagAliasBean.action == ACTION_SET) {
                JPushInterface.setAlias(context, sequence, tagAliasBean.alias);
            } else if (tagAliasBean.action == ACTION_DELETE) {
                JPushInterface.deleteAlias(context, sequence);
            }
        } else {
            if (tagAliasBean.action == ACTION_SET) {
                JPushInterface.setTags(context, sequence, tagAliasBean.tags);
            } else if (tagAliasBean.action == ACTION_CLEAN) {
                JPushInterface.cleanTags(context, sequence);
            }
        }
    }

    /**
     * Plain request holder; the caller must set isAliasAction and action, and sets alias or tags
     * only for ACTION_SET.
     */
    public static class TagAliasBean {
        public int action;
        public Set<String> tags;
        public String alias;
        public boolean isAliasAction;

        @Override
        public String toString() {
            return "TagAliasBean{action=" + action + ", tags=" + tags + ", alias=" + alias + ", isAliasAction=" + isAliasAction + "}";
        }
    }
}
