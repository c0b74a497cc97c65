/*
 * Abstract activity base that supplies a shared title-bar layout and implements ITitle by writing
 * directly to its views. onCreate runs a fixed order: the beforeOnCreate hook, super.onCreate,
 * layout inflation and view lookups, then the optional subclass body, then initView and initData.
 * Every setter dereferences the looked-up views, so the setters work only after that step in
 * onCreate. The right side shows either an icon or a text, and each setRight overload hides the
 * other.
 */
package com.obvetor.bridge.web;

import android.graphics.Color;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.annotation.Nullable;
import androidx.appcompat.app.AppCompatActivity;
import androidx.constraintlayout.widget.ConstraintLayout;

import com.pellator.bridge.R;

/**
 * Web 标题栏Activity
 */
public abstract class WebTitleActivity extends AppCompatActivity implements ITitle {

    private ViewGroup mClRoot;          // 根布局
    private FrameLayout mFlBody;        // 内容视图
    private ConstraintLayout mRlTitle;       // 标题栏

    private ImageView mIvTitleIcon;     // 标题图标
    private TextView mTvTitleText;      // 标题文本
    private LinearLayout mLlCenter;     // 中间区域容器

    private ImageView mIvLeftIcon;      // 左侧图标
    private ImageView mIvLeftIcon2;      // 左侧第二个图标
    private TextView mTvLeftText;       // 左侧文本
    private ConstraintLayout mLlLeft;        // 左侧区域容器

    private FrameLayout mFlRightCustom; // 右侧自定义视图容器
    private ImageView mIvRightIcon;     // 右侧图标
    private TextView mTvRightText;      // 右侧文本
    private ConstraintLayout mLlRight;       // 右侧区域容器


    // Body View
    private ViewGroup mBodyView;

    @Override
    protected void onCreate(@Nullable Bundle savedInstanceState) {
        // Runs before super.onCreate, when no view has been looked up yet, so title setters must
        // not be called from this hook.
        beforeOnCreate(savedInstanceState);
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_brige_web_title);
        mClRoot = findViewById(R.id.cl_root);
        mFlBody = findViewById(R.id.fl_body);
        mIvTitleIcon = findViewById(R.id.iv_title_icon);
        mTvTitleText = findViewById(R.id.tv_title_text);
        mLlCenter = findViewById(R.id.ll_center);
        mIvLeftIcon = findViewById(R.id.iv_left_icon);
        mIvLeftIcon2 = findViewById(R.id.iv_left_icon2);
        mTvLeftText = findViewById(R.id.tv_left_text);
        mLlLeft = findViewById(R.id.ll_left);
        mFlRightCustom = findViewById(R.id.fl_right_custom);
        mIvRightIcon = findViewById(R.id.iv_right_icon);
        mTvRightText = findViewById(R.id.tv_right_text);
        mLlRight = findViewById(R.id.ll_right);
        mRlTitle = findViewById(R.id.rl_title);
        if (mBodyView == null) {
            int bodyViewId = setBodyViewId();
            // A layout id of 0 means no body, and the body frame stays empty. Inflating with
            // attachToRoot false applies mFlBody's layout params without attaching the view. The
            // cast requires the layout's root to be a ViewGroup, or it throws ClassCastException.
            if (bodyViewId != 0) {
                mBodyView = (ViewGroup) LayoutInflater.from(this).inflate(bodyViewId, mFlBody, false);
            }
        }
        if (mBodyView != null) {
            mFlBody.addView(mBodyView);
        }
        // Both hooks run after the views are bound, initView first, so subclasses can use the
        // title setters in either hook.
        initView();
        initData();
    }

    /**
     * 设置标题文本
     *
     * @param text 标题内容
     */
    public void setTitleText(String text) {
        // Always makes the title text visible, whatever visibility it had before.
        mTvTitleText.setVisibility(View.VISIBLE);
        mTvTitleText.setText(text);
    }

    /**
     * 设置标题文本大小
     */
    public void setTitleTextSize(int unit, float size) {
        mTvTitleText.setTextSize(unit, size);
    }

    /**
     * 设置标题文本颜色
     *
     * @param color 颜色
     */
    public void setTitleTextColor(int color) {
        mTvTitleText.setTextColor(color);
    }

    /**
     * 设置标题颜色（同标题文本颜色）
     */
    @Override
    public void setTitleColor(int color) {
        setTitleTextColor(color);
    }

    /**
     * 设置左侧文本
     *
     * @param text 左侧文本
     */
    public void setLeftText(String text) {
        mTvLeftText.setText(text);
    }

    /**
     * 设置左侧文本颜色
     *
     * @param color 颜色
     */
    public void setLeftTextColor(int color) {
        mTvLeftText.setTextColor(color);
    }

    /**
     * 设置左侧按钮点击监听
     *
     * @param onClickListener 点击监听器
     */
    public void setLeftIconListener(View.OnClickListener onClickListener) {
        mIvLeftIcon.setOnClickListener(onClickListener);
    }

    /**
     * 设置左侧文字点击监听
     *
     * @param onClickListener 点击监听器
     */
    public void setLeftTextListener(View.OnClickListener onClickListener) {
        mTvLeftText.setOnClickListener(onClickListener);
    }

    /**
     * 设置左侧按钮2点击监听
     *
     * @param onClickListener 点击监听器
     */
    public void setLeftIcon2Listener(View.OnClickListener onClickListener) {
        mIvLeftIcon2.setOnClickListener(onClickListener);
    }

    /**
     * 设置左侧文本大小
     */
    public void setLeftTextSize(int unit, int size) {
        mTvLeftText.setTextSize(unit, size);
    }

    /**
     * 左侧第一个图标设置
     *
     * @param icon 图标资源ID
     */
    public void setLeftIcon(int icon) {
        // Only positive ids count as icons. For example, setLeftIcon(0) hides the icon and leaves
        // its previous image unchanged.
        if (icon > 0) {
            mIvLeftIcon.setImageResource(icon);
            mIvLeftIcon.setVisibility(View.VISIBLE);
        } else {
            mIvLeftIcon.setVisibility(View.GONE);
        }
    }

    /**
     * 设置右侧按钮
     *
     * @param icon     图标资源ID
     * @param listener 点击监听器
     */
    public void setRight(int icon, View.OnClickListener listener) {
        // Icon mode always hides the right text. If icon is 0 the icon is hidden as well, so
        // nothing shows on the right, though the listener is still set.
        mTvRightText.setVisibility(View.GONE);
        if (icon > 0) {
            mIvRightIcon.setVisibility(View.VISIBLE);
        } else {
            mIvRightIcon.setVisibility(View.GONE);
        }
        mIvRightIcon.setImageResource(icon);
        mIvRightIcon.setOnClickListener(listener);
    }

    /**
     * 设置右侧文本
     *
     * @param text     按钮文字
     * @param listener 点击监听器
     */
    public void setRight(String text, View.OnClickListener listener) {
        // Mirror of the icon overload. A null or empty text hides both right views, while the
        // listener is still attached to the hidden text.
        mIvRightIcon.setVisibility(View.GONE);
        if (!TextUtils.isEmpty(text)) {
            mTvRightText.setVisibility(View.VISIBLE);
        } else {
            mTvRightText.setVisibility(View.GONE);
        }

        mTvRightText.setText(text);
        mTvRightText.setOnClickListener(listener);
    }

    /**
     * 设置右侧文本大小
     *
     * @param size 文本大小
     */
    public void setRightTextSize(int unit, float size) {
        mTvRightText.setTextSize(unit, size);
    }


    public void setRightTextColor(int color) {
        mTvRightText.setTextColor(color);
    }

    public void setRightColor(String colorString) {
        // Color.parseColor throws IllegalArgumentException for strings it cannot parse. For
        // example, "#ff333333" gives the same colour as the TitleConfig default 0xff333333.
        mTvRightText.setTextColor(Color.parseColor(colorString));
    }

    /**
     * 设置左边按钮2
     *
     * @param resId 图标资源ID
     */
    @Override
    public void setLeftIcon2(int resId) {
        // Follows the same positive-id rule as setLeftIcon, so 0 hides the second icon.
        if (resId > 0) {
            mIvLeftIcon2.setVisibility(View.VISIBLE);
            mIvLeftIcon2.setImageResource(resId);
        } else {
            mIvLeftIcon2.setVisibility(View.GONE);
        }
    }

    @Override
    public void setTitleVisibility(int visibility) {
        // Applies a View visibility constant such as VISIBLE or GONE to the whole title bar
        // container.
        mRlTitle.setVisibility(visibility);
    }

    @Override
    public int getTitleVisibility() {
        return mRlTitle.getVisibility();
    }

    @Override
    public void setTitleContentView(View cmView) {
        // A null view is ignored and leaves the current centre content. Otherwise all existing
        // centre children are removed first, so only cmView remains.
        if (null != cmView) {
            mLlCenter.removeAllViews();
            mLlCenter.addView(cmView);
        }
    }

    @Override
    public void setRootBgColor(int color) {
        mClRoot.setBackgroundColor(color);
    }

    @Override
    public void setBarBgColor(int color) {
        mRlTitle.setBackgroundColor(color);
    }

    @Override
    public void setBodyBgColor(int color) {
        mFlBody.setBackgroundColor(color);
    }

    protected abstract void beforeOnCreate(Bundle savedInstanceState);

    /**
     * Returns the layout id for the page body; 0 leaves the body empty.
     */
    protected abstract int setBodyViewId();

    protected abstract void initData();

    protected abstract void initView();
}
