/*
 * Looks up the main tab pages by ARouter path and returns each result cast to an androidx
 * Fragment.
 */
package com.obvetor.library_base.common.utils;

import androidx.fragment.app.Fragment;

import com.alibaba.android.arouter.launcher.ARouter;

public class FragmentUtil {

    public static Fragment getHomeFragment(){
        // Each call builds and navigates a fresh route. If the path resolves to something that is
        // not an androidx Fragment, the cast throws ClassCastException.
        return (Fragment) ARouter.getInstance().build("/home/HomeFragment")
                .navigation();
    }
    public static Fragment getClassFragment(){
        return (Fragment) ARouter.getInstance().build("/class/ClassFragment")
                .navigation();
    }
    public static Fragment getQuestionBankFragment(){
        return (Fragment) ARouter.getInstance().build("/questionBank/QuestionBankFragment")
                .navigation();
    }
    public static Fragment getForumFragment(){
        return (Fragment) ARouter.getInstance().build("/forum/ForumFragment")
                .navigation();
    }
    public static Fragment getMeFragment(){
        // This route path ends in "MeFragmentPage", unlike the "<Name>Fragment" ending of the
        // other four.
        return (Fragment) ARouter.getInstance().build("/user/MeFragmentPage")
                .navigation();
    }


}
