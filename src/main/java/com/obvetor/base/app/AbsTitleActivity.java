/*
 * Builds activities with a shared title bar above a body area. It supplies the common title layout
 * as the base content, applies a no-action-bar theme before framework setup, binds the title-bar
 * views in initUI, then inflates the subclass's body layout into the body container and calls
 * initBodyUI. The remaining methods change the bar's icons, texts, listeners, colours, sizes and
 * visibility; most dereference views bound in initUI, so they belong after it.
 */
package com.obvetor.base.app;

import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.obvetor.base.R;

public abstract class AbsTitleActivity extends AbsBaseActivity {

    private ViewGroup mBodyView;
    private ImageView mIvTitleIcon;
    private TextView mTvTitleText;
    private ImageView mIvLeftIcon;
    private TextView mTvLeftText;
    private LinearLayout mRoot;
    private FrameLayout mFlBody;
    private RelativeLayout mRlTitle;
    private View mVShadow;
    private ImageView mIvRightIcon;
    private TextView mTvRightText;

    @Override
    protected int setContentViewId() {
        // Because this layout is fixed, subclasses give their own content through setBodyViewId
        // instead.
        return R.layout.abs_title_activity;
    }

    @Override
    protected void beforeOnCreate(Bundle savedInstanceState) {
        super.beforeOnCreate(savedInstanceState);
        // Called from the base onCreate before super.onCreate, which is why the theme still takes
        // effect.
        setTheme(R.style.NoActionBarTheme);
    }

    /**
     * findViewById works here because the base class sets the content view before calling initUI.
     */
    @Override
    public void initUI() {
        mRoot = findViewById(R.id.abs_root);
        mRlTitle = findViewById(R.id.rl_title);
        mIvTitleIcon = findViewById(R.id.iv_title_icon);
        mTvTitleText = findViewById(R.id.tv_title_text);
        mIvLeftIcon = findViewById(R.id.iv_left_icon);
        mTvLeftText = findViewById(R.id.tv_left_text);
        mIvRightIcon = findViewById(R.id.iv_right_icon);
        mTvRightText = findViewById(R.id.tv_right_text);
        mVShadow = findViewById(R.id.v_shadow);
        mFlBody = findViewById(R.id.fl_body);
        // Hook for styling the bar; it runs after the bar's views are bound and before the body is
        // added.
        updateTitleUI();
        // Inflated only once; 0 means no body. attachToRoot false applies the container's layout
        // params without adding, and addView attaches it. The body layout's root must be a
        // ViewGroup because of the cast.
        if (mBodyView == null) {
            int layoutId = setBodyViewId();
            if (layoutId != 0) {
                mBodyView = (ViewGroup) LayoutInflater.from(this).inflate(layoutId, mFlBody, false);
            }

        }
        if (mBodyView != null) {
            mFlBody.addView(mBodyView);
        }
        // Runs after the body is attached, so subclasses can look up body views from here.
        initBodyUI();
    }

    /**
     * 初始化身体UI
     */
    protected abstract void initBodyUI();

    /**
     * 设置身体View的layoutId
     *
     * @return 返回身体layout的ResID
     */
    protected abstract int setBodyViewId();

    /**
     * 更新顶部标题位置UI.
     */
    public void updateTitleUI() {

    }

    /**
     * 设置右侧文字大小
     *
     * @param dimen 字体大小 sp
     */
    public void setRightTextSize(int dimen) {
        // A plain number passed to setTextSize is taken as scaled pixels (sp).
        mTvRightText.setTextSize(dimen);
    }

    /**
     * 设置右侧文字颜色
     *
     * @param color 字体颜色
     */
    public void setRightTextColor(int color) {
        mTvRightText.setTextColor(color);
    }

    /**
     * 显示隐藏Head布局
     *
     * @param visiable 可见值
     */
    protected void setTitleLayoutVisiable(int visiable) {
        // Only the bar changes here; setTitleVisiable also updates the shadow.
        mRlTitle.setVisibility(visiable);
    }

    /**
     * 设置Title背景
     *
     * @param colorInt 色值
     */
    protected void setTitleBackground(int colorInt) {
        mRlTitle.setBackgroundColor(colorInt);
    }

    protected void setLeftIcon(int resId, View.OnClickListener onClickListener) {
        // Any id above zero shows the icon; zero or less hides it with GONE. The listener is set
        // either way, so passing null clears a previous one.
        if (resId > 0) {
            mIvLeftIcon.setImageResource(resId);
            mIvLeftIcon.setVisibility(View.VISIBLE);
        } else {
            mIvLeftIcon.setVisibility(View.GONE);
        }
        mIvLeftIcon.setOnClickListener(onClickListener);

    }

    /**
     * 设置阴影显示
     *
     * @param visiable 可见值
     */
    protected void setShadowVisiable(int visiable) {
        mVShadow.setVisibility(visiable);
    }


    protected void setLeftClickListener(View.OnClickListener onClickListener) {
        mIvLeftIcon.setOnClickListener(onClickListener);
    }

    protected void setLeftText(String text, View.OnClickListener onClickListener) {
        // Null hides the text with GONE; an empty string leaves it visible but blank.
        if (text != null) {
            mTvLeftText.setVisibility(View.VISIBLE);
            mTvLeftText.setText(text);
        } else {
            mTvLeftText.setVisibility(View.GONE);
        }
        mTvLeftText.setOnClickListener(onClickListener);
    }

    protected void setRightText(String text, View.OnClickListener onClickListener) {
        if (text != null) {
            mTvRightText.setVisibility(View.VISIBLE);
            mTvRightText.setText(text);
        } else {
            mTvRightText.setVisibility(View.GONE);
        }
        mTvRightText.setOnClickListener(onClickListener);
    }

    protected void setRightIcon(int resId, View.OnClickListener onClickListener) {
        if (resId > 0) {
            mIvRightIcon.setImageResource(resId);
            mIvRightIcon.setVisibility(View.VISIBLE);
        } else {
            mIvRightIcon.setVisibility(View.GONE);
        }
        mIvRightIcon.setOnClickListener(onClickListener);

    }
    /**
     * Both values are raw pixels written into the existing layout params; setting them again
     * triggers a new layout pass.
     */
    protected void setRightIconSize(int width,int height) {
        ViewGroup.LayoutParams lp = mIvRightIcon.getLayoutParams();
        lp.width = width;
        lp.height = height;
        mIvRightIcon.setLayoutParams(lp);
    }

    protected void setTitleIcon(int resId, View.OnClickListener onClickListener) {
        if (resId > 0) {
            mIvTitleIcon.setImageResource(resId);
            mIvTitleIcon.setVisibility(View.VISIBLE);
        } else {
            mIvTitleIcon.setVisibility(View.GONE);
        }
        mIvTitleIcon.setOnClickListener(onClickListener);
    }

    protected void setTitleText(String title, View.OnClickListener onClickListener) {
        if (title != null) {
            mTvTitleText.setVisibility(View.VISIBLE);
            mTvTitleText.setText(title);
        } else {
            mTvTitleText.setVisibility(View.GONE);
        }
        mTvTitleText.setOnClickListener(onClickListener);
    }

    protected void setTitleTextColor(int color) {
        mTvTitleText.setTextColor(color);
    }

    public TextView getTvRightText(){
        return mTvRightText;
    }

    public void setRootBackgroundColor(int color) {
        mRoot.setBackgroundColor(color);
    }

    public void setBodyBackgroundColor(int color) {
        mFlBody.setBackgroundColor(color);
    }

    /**
     * 设置title的可见状态
     *
     * @param visiable 可见值
     */
    public void setTitleVisiable(int visiable) {
        // Applies one visibility to both the bar and its shadow; the null checks let it run before
        // initUI, and any value other than VISIBLE, GONE or INVISIBLE is ignored.
        if (visiable == View.VISIBLE) {
            if (mRlTitle != null) {
                mRlTitle.setVisibility(View.VISIBLE);
            }
            if (mVShadow != null) {
                mVShadow.setVisibility(View.VISIBLE);
            }
        } else if (visiable == View.GONE) {
            if (mRlTitle != null) {
                mRlTitle.setVisibility(View.GONE);
            }
            if (mVShadow != null) {
                mVShadow.setVisibility(View.GONE);
            }
        } else if (visiable == View.INVISIBLE) {
            if (mRlTitle != null) {
                mRlTitle.setVisibility(View.INVISIBLE);
            }
            if (mVShadow != null) {
                mVShadow.setVisibility(View.INVISIBLE);
            }
        }
    }
}
