package com.garvefen.sdk.dialog;

import android.app.Activity;
import android.graphics.Color;
import android.view.View;

import com.ltyouxisdk.sdk.android.widgets.LoadingIndicatorView;

/**
 * 加载loading
 */
public class LoadingDialog extends BaseDialog {

    /**
     * 当前实例
     */
    private static LoadingDialog mInstance = null;

    /**
     * 显示loading
     *
     * @param context 上下文
     */
    public static void onShowDialog(Activity context) {
        // Nothing is shown for a missing or finishing Activity.
        if (context == null || context.isFinishing()) {
            return;
        }
        // A single instance is kept, and made anew when a different Activity is passed, so the
        // dialog always belongs to a live window.
        if (mInstance == null || mInstance.mContext != context) {
            mInstance = new LoadingDialog(context);
        }
        if (!mInstance.isShowing()) {
            mInstance.show();
        }
    }

    /**
     * 结束loading
     *
     * @param context 上下文
     */
    public static void onDismissDialog(Activity context) {
        // When the given Activity is finishing, this returns early, so a showing dialog stays up.
        if (context == null || context.isFinishing()) {
            return;
        }
        if (mInstance != null && mInstance.isShowing()) {
            mInstance.dismiss();
        }
    }

    /*--------------------------------------------------------------------------*/

    private LoadingDialog(Activity context) {
        super(context);
    }

    @Override
    public int getLayoutId() {
        return this.getLayoutId("ltsdk_dialog_loading");
    }

    @Override
    public void initView(View rootView) {
        //加载动画
        LoadingIndicatorView mLoadingView = rootView.findViewById(this.getId("ylhd_loading_indicator"));
        // Sets a fixed dark gray color and the pulse indicator style.
        mLoadingView.setIndicatorColor(Color.parseColor("#333333"));
        mLoadingView.setIndicator("BallClipRotatePulseIndicator");
    }
}
