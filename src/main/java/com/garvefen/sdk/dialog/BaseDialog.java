/*
 * Base for the SDK's dialogs. The constructor applies the shared style, drops the title bar, makes
 * the dialog non-cancelable, and gives it a full-screen flag, a transparent background and a
 * centered size that wraps its content. It then inflates the subclass layout and calls initView.
 * Because getLayoutId and initView run inside this constructor, before subclass field
 * initializers, fields set in initView must not have initializers, which would overwrite them.
 */
package com.garvefen.sdk.dialog;

import android.app.Activity;
import android.app.Dialog;
import android.view.Gravity;
import android.view.View;
import android.view.Window;
import android.view.WindowManager;

import com.ltyouxisdk.sdk.util.MResource;

/**
 * 弹框基类
 */

public abstract class BaseDialog extends Dialog implements View.OnClickListener {
    protected Activity mContext;

    protected BaseDialog(Activity context) {
        // The style is looked up by name through MResource.
        super(context, MResource.getStyleId(context, "lt_dialog_style"));
        mContext = context;
        //去掉标题栏
        requestWindowFeature(Window.FEATURE_NO_TITLE);
        // The back key and outside touches do not close the dialog; only an explicit dismiss does.
        setCancelable(false);

        //隐藏掉状态栏
        if (getWindow() != null) {
            getWindow().setFlags(WindowManager.LayoutParams.FLAG_FULLSCREEN,
                    WindowManager.LayoutParams.FLAG_FULLSCREEN);
            getWindow().getDecorView().setPadding(0, 0, 0, 0);
            getWindow().setBackgroundDrawableResource(android.R.color.transparent);
            WindowManager.LayoutParams layoutParams = getWindow().getAttributes();
            layoutParams.width = WindowManager.LayoutParams.WRAP_CONTENT;
            layoutParams.height = WindowManager.LayoutParams.WRAP_CONTENT;
            layoutParams.gravity = Gravity.CENTER;
            getWindow().setAttributes(layoutParams);
        }

        //初始化
        View rootView = View.inflate(context, getLayoutId(), null);
        setContentView(rootView);
        initView(rootView);
    }

    /**
     * 获取布局内容
     *
     * @return 布局资源id
     */
    public abstract int getLayoutId();

    /**
     * 初始化view控件
     *
     * @param rootView ROOT布局view
     */
    public abstract void initView(View rootView);

    /**
     * Ids are resolved by name at runtime, so a misspelled name is not caught at compile time.
     */
    protected int getId(String name) {
        return MResource.getId(mContext, name);
    }

    public int getLayoutId(String name) {
        return MResource.getLayoutId(mContext, name);
    }

    @Override
    public void onClick(View v) {
        //啥也不干
    }
}
