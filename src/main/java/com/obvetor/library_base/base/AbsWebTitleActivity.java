/*
 * Builds a screen from a fixed layout that holds a title bar and a body frame, and lets subclasses
 * fill in the body. initUI looks up the title views and calls the updateTitleUI hook. It then
 * inflates the layout named by setBodyViewId into the frame and calls initBodyUI, so subclasses
 * style the title in updateTitleUI and reach body views in initBodyUI. The title setters use the
 * view fields directly, so they work only after initUI has run; setTitleVisiable alone checks for
 * null. getResources pins the font scale to the default, so text sizes ignore the system setting.
 */
package com.obvetor.library_base.base;

import android.content.res.Configuration;
import android.content.res.Resources;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.obvetor.base.app.AbsBaseActivity;
import com.obvetor.library_base.R;

/**
 * 抽象带有标题的Activity
 *
 */
public abstract class AbsWebTitleActivity extends AbsBaseActivity {

    private LinearLayout mRoot;
    private RelativeLayout mRlTitle;
    private ImageView mIvTitleIcon;
    private TextView mTvTitleText;
    private ImageView mIvLeftIcon;
    private TextView mTvLeftText;
    private ImageView mIvRightIcon;
    private TextView mTvRightText;
    private View mVShadow;
    private FrameLayout mFlBody;
    /**
     * Inflated body layout. Once set, initUI reuses it instead of inflating again, and it stays
     * null when setBodyViewId returns 0.
     */
    private ViewGroup mBodyView;

    @Override
    protected int setContentViewId() {
        return R.layout.abs_webview_title_activity;
    }

    @Override
    protected void beforeOnCreate(Bundle savedInstanceState) {
        super.beforeOnCreate(savedInstanceState);
        setTheme(R.style.NoActionBarTheme);
    }

    /**
     * 设置BodyView
     */
    protected abstract int setBodyViewId();

    /**
     * 初始化界面元素
     */
    @Override
    public void initUI() {
        mRoot = (LinearLayout) findViewById(R.id.abs_root);
        mRlTitle = (RelativeLayout) findViewById(R.id.rl_title);
        mIvTitleIcon = (ImageView) findViewById(R.id.iv_title_icon);
        mTvTitleText = (TextView) findViewById(R.id.tv_title_text);
        mIvLeftIcon = (ImageView) findViewById(R.id.iv_left_icon);
        mTvLeftText = (TextView) findViewById(R.id.tv_left_text);
        mIvRightIcon = (ImageView) findViewById(R.id.iv_right_icon);
        mTvRightText = (TextView) findViewById(R.id.tv_right_text);
        mVShadow = findViewById(R.id.v_shadow);
        mFlBody = (FrameLayout) findViewById(R.id.fl_body);
        // Title styling runs before the body is added, so an updateTitleUI override can use the
        // title setters but must not expect body views yet.
        updateTitleUI();
        //添加真正的body布局
        if (mBodyView == null) {
            int bodyRes = setBodyViewId();
            // A returned id of 0 means no body: nothing is inflated, and initBodyUI still runs
            // with an empty frame.
            if (bodyRes != 0) {
                // Inflating with the frame as parent but attachToRoot false gives the body the
                // frame's layout params without adding it; it is added just below. The layout's
                // root must be a ViewGroup or this cast throws ClassCastException.
                mBodyView = (ViewGroup) LayoutInflater.from(this).inflate(bodyRes, mFlBody, false);
            }
        }
        // Covers both a freshly inflated body and one kept from an earlier initUI call.
        if (mBodyView != null) {
            mFlBody.addView(mBodyView);
        }
        initBodyUI();
    }

    public void updateTitleUI() {
    }

    /**
     * TextView.setTextSize(float) reads the value as scaled pixels, so 14 means 14sp.
     */
    public void setRightTextSize(int size) {
        mTvRightText.setTextSize(size);
    }

    public void setRightTextColor(int color) {
        mTvRightText.setTextColor(color);
    }

    protected void setTitleLayoutVisiable(int visiable) {
        mRlTitle.setVisibility(visiable);
    }

    protected void setTitleBackground(int res) {
        mRlTitle.setBackgroundColor(res);
    }

    /**
     * A positive resource id shows the icon with that image, while 0 or a negative id hides it
     * with GONE. The listener is set either way, so passing null removes any earlier one; for
     * example, setLeftIcon(0, null) both hides the icon and clears its click handling.
     */
    protected void setLeftIcon(int res, View.OnClickListener onClickListener) {
        if (res > 0) {
            mIvLeftIcon.setImageResource(res);
            mIvLeftIcon.setVisibility(View.VISIBLE);
        } else {
            mIvLeftIcon.setVisibility(View.GONE);
        }
        mIvLeftIcon.setOnClickListener(onClickListener);
    }

    protected void setShadowVisiable(int visiable) {
        mVShadow.setVisibility(visiable);
    }

    /**
     * Replaces only the click listener and leaves the icon image and visibility as they are.
     */
    protected void setLeftClickListener(View.OnClickListener onClickListener) {
        mIvLeftIcon.setOnClickListener(onClickListener);
    }

    /**
     * Any non-null text shows the label and a null text hides it with GONE; the listener is
     * replaced in both cases.
     */
    protected void setLeftText(String text, View.OnClickListener onClickListener) {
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

    protected void setRightIcon(int res, View.OnClickListener onClickListener) {
        if (res > 0) {
            mIvRightIcon.setImageResource(res);
            mIvRightIcon.setVisibility(View.VISIBLE);
        } else {
            mIvRightIcon.setVisibility(View.GONE);
        }
        mIvRightIcon.setOnClickListener(onClickListener);
    }

    /**
     * Width and height are written into the icon's existing layout params in pixels, so callers
     * convert from dp themselves; setLayoutParams makes the new size take effect.
     */
    protected void setRightIconSize(int width,int height) {
        ViewGroup.LayoutParams layoutParams = mIvRightIcon.getLayoutParams();
        layoutParams.width = width;
        layoutParams.height = height;
        mIvRightIcon.setLayoutParams(layoutParams);
    }

    protected void setTitleIcon(int res, View.OnClickListener onClickListener) {
        if(res > 0) {
            mIvTitleIcon.setImageResource(res);
            mIvTitleIcon.setVisibility(View.VISIBLE);
        } else {
            mIvTitleIcon.setVisibility(View.GONE);
        }
        mIvTitleIcon.setOnClickListener(onClickListener);
    }

    protected void setTitleText(String title, View.OnClickListener onClickListener) {
        if(title != null) {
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

    public TextView getTvRightText() {
        return mTvRightText;
    }

    public void setRootBackgroundColor(int color) {
        mRoot.setBackgroundColor(color);
    }

    public void setBodyBackgroundColor(int color) {
        mFlBody.setBackgroundColor(color);
    }

    /**
     * Only VISIBLE, GONE and INVISIBLE are handled, each applied to both the title bar and its
     * shadow, and any other value changes nothing. The null checks let it be called before initUI
     * without throwing.
     */
    public void setTitleVisiable(int visibility) {
        if (visibility == View.VISIBLE) {
            if (mRlTitle != null) {
                mRlTitle.setVisibility(View.VISIBLE);
            }
            if (mVShadow != null) {
                mVShadow.setVisibility(View.VISIBLE);
            }
        } else if (visibility == View.GONE) {
            if (mRlTitle != null) {
                mRlTitle.setVisibility(View.GONE);
            }

            if (mVShadow != null) {
                mVShadow.setVisibility(View.GONE);
            }
        } else if (visibility == View.INVISIBLE) {
            if (mRlTitle != null) {
                mRlTitle.setVisibility(View.INVISIBLE);
            }
            if (mVShadow != null) {
                mVShadow.setVisibility(View.INVISIBLE);
            }
        }
    }

    /**
     * 初始化Body界面
     */
    protected abstract void initBodyUI();

    @Override
    public Resources getResources() {
        Resources resources = super.getResources();
        // Any font scale other than 1, such as 1.3 from a larger system text setting, is replaced
        // by a default configuration, so a 14sp label is drawn as if the scale were 1.0. The check
        // runs on every call, so the reset is applied again whenever the scale differs from 1.
        if (resources.getConfiguration().fontScale != 1) { //非默认值
            Configuration configuration = new Configuration();
            configuration.setToDefaults();//设置默认
            // The configuration passed is the whole default one, not just its font scale.
            resources.updateConfiguration(configuration, resources.getDisplayMetrics());
        }
        return resources;
    }

}
