/*
 * Shows a title, a message and either one or two buttons. One of the set...View methods configures
 * the dialog: each picks the button layout, fills in the texts and records a type code. On
 * confirm, the type decides what happens: open the app permission settings, open the update
 * dialog, request server data again through GameHelper, or open the unknown-sources install
 * setting. The setters use views found in initView, so they work only on a constructed dialog, and
 * each returns this so calls can be chained.
 */
package com.garvefen.sdk.dialog;

import android.app.Activity;
import android.content.Intent;
import android.net.Uri;
import android.os.Build;
import android.provider.Settings;
import android.view.Gravity;
import android.view.View;
import android.widget.TextView;

import com.garvefen.sdk.GameHelper;
import com.ltyouxisdk.permission.AndPermission;

/**
 * 异常弹框提醒
 */

public class AlertDialog extends BaseDialog {
    //取消点击事件
    private TextView mCancelView;
    //确定点击事件
    private TextView mConfirmView;
    //单按钮点动事件
    private TextView mSingleView;
    //标题
    private TextView mTitleView;
    //内容
    private TextView mContentView;

    //双按钮显示
    private View mDoubleLayout;
    //单按钮显示
    private View mSingleLayout;

    /**
     * 类型
     * <p>0：普通提示
     * <p>1：权限提示（状态改变，跳转权限）
     * <p>2：更新提示（更新新版本）
     * <p>3：解析错误（重新解析服务器数据）
     * <p>4：无法安装（跳转允许安装未知应用）
     */
    private int type;

    public AlertDialog(Activity context) {
        super(context);
    }

    @Override
    public int getLayoutId() {
        // The layout is looked up by name at runtime through MResource rather than through R.
        return getLayoutId("ltsdk_dialog_alert");
    }

    @Override
    public void initView(View rootView) {
        // Runs inside the BaseDialog constructor, so every view below is ready before any setter
        // is called.
        mTitleView = rootView.findViewById(getId("ylhd_alert_title"));
        mContentView = rootView.findViewById(getId("ylhd_alert_content"));
        mCancelView = rootView.findViewById(getId("ylhd_alert_cancel"));
        mCancelView.setOnClickListener(this);
        mConfirmView = rootView.findViewById(getId("ylhd_alert_confirm"));
        mConfirmView.setOnClickListener(this);

        mSingleView = rootView.findViewById(getId("ylhd_alert_single"));
        mSingleView.setOnClickListener(this);

        mDoubleLayout = rootView.findViewById(getId("ylhd_alert_double_btn_layout"));
        mSingleLayout = rootView.findViewById(getId("ylhd_alert_single_btn_layout"));
    }

    /**
     * 显示几个btn
     *
     * @param num 数量
     */
    private void onBtnView(int num) {
        // Every setter passes through here, which recenters the message; the update setters set
        // start alignment afterwards, so their call must come after this one.
        mContentView.setGravity(Gravity.CENTER);
        if (num == 1) {
            mSingleLayout.setVisibility(View.VISIBLE);
            mDoubleLayout.setVisibility(View.GONE);
        } else {
            mDoubleLayout.setVisibility(View.VISIBLE);
            mSingleLayout.setVisibility(View.GONE);
        }
        mCancelView.setOnClickListener(this);
    }

    /**
     * 权限提示
     *
     * @param content 提示内容
     */
    public AlertDialog setPermissionView(String content) {
        // Type 1: confirming opens the runtime permission settings page.
        type = 1;
        onBtnView(2);
        mCancelView.setText("取消");
        mConfirmView.setText("确定");
        mTitleView.setText("权限提示");
        mContentView.setText(content);
        return this;
    }

    /**
     * 下载提示
     *
     * @param content 提示内容
     */
    public AlertDialog setDownView(String content) {
        // Leaves type as it was, so confirming acts on the dialog's previous type, which is 0 for
        // a new dialog and only closes it.
        onBtnView(2);
        mCancelView.setText("取消");
        mConfirmView.setText("确定");
        mTitleView.setText("权限提示");
        mContentView.setText(content);
        return this;
    }

    /**
     * 更新提示
     *
     * @param content 提示内容
     */
    public AlertDialog setUpdateView(String content) {
        // Type 2 is shared with the forced variant; this two-button form lets the user decline.
        type = 2;
        onBtnView(2);
        mCancelView.setText("暂不升级");
        mConfirmView.setText("立即升级");
        mTitleView.setText("新版本来啦");
        mContentView.setText(content);
        mContentView.setGravity(Gravity.START);
        return this;
    }

    /**
     * 强制更新提示
     *
     * @param content 提示内容
     */
    public AlertDialog setForceUpdateView(String content) {
        type = 2;
        // With only the single button, and setCancelable(false) from BaseDialog, the user has no
        // way to close the prompt except confirming, which runs onUpdate.
        onBtnView(1);
        mSingleView.setText("立即升级");
        mTitleView.setText("新版本来啦");
        mContentView.setGravity(Gravity.START);
        mContentView.setText(content);
        return this;
    }

    /**
     * 更新错误
     *
     * @param content 提示内容
     */
    public AlertDialog setUpdateErrorView(String content) {
        // Type 3: confirming calls GameHelper.requestPhp to load the server data again.
        type = 3;
        onBtnView(1);
        mSingleView.setText("重新加载");
        mTitleView.setText("错误提示");
        mContentView.setText(content);
        return this;
    }

    /**
     * 无法安装
     *
     * @param content 提示内容
     */
    public AlertDialog setInstallErrorView(String content) {
        // Type 4: confirming opens the unknown-sources setting on Android 8.0 and above.
        type = 4;
        onBtnView(1);
        mSingleView.setText("去允许");
        mTitleView.setText("更新提示");
        mContentView.setText(content);
        return this;
    }

    /**
     * 其他提示
     *
     * @param content 提示内容
     */
    public AlertDialog setTips(String content) {
        // Type 0 has no case in onConfirm, so the button only closes the dialog.
        type = 0;
        onBtnView(1);
        mSingleView.setText("确定");
        mTitleView.setText("提示");
        mContentView.setText(content);
        return this;
    }

    @Override
    public void onClick(View v) {
        //取消
        if (v.getId() == mCancelView.getId()) {
            dismiss();
            if (type == 2) {
                GameHelper.getInstance().startUpdate();
            }
        } else if (v.getId() == mConfirmView.getId()) {
            //确定
            onConfirm();
        } else if (v.getId() == mSingleView.getId()) {
            //确定
            onConfirm();
        }
    }

    private void onConfirm() {
        // Dismisses before any settings page or follow-up dialog opens, so this dialog never stays
        // on top of it.
        dismiss();
        switch (type) {
            //1：权限提示（状态改变，跳转权限）
            case 1:
                // AndPermission opens the system settings page where the user can grant
                // permissions to the app.
                AndPermission.with(mContext).runtime().setting().start();
                break;
            //2：更新提示（更新新版本）
            case 2:
                onUpdate();
                break;
            //3：解析错误（重新解析服务器数据）
            case 3:
                GameHelper.getInstance().requestPhp();
                break;
            //4：权限未许可
            case 4:
                //8.0及以上需要检查是否允许安装未知应用
                if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.O) {
                    // canRequestPackageInstalls exists only from API 26, hence the version check;
                    // below that, confirming type 4 only closes the dialog.
                    boolean hasInstallPermission = mContext.getPackageManager().canRequestPackageInstalls();
                    if (!hasInstallPermission) {
                        //跳转到允许安装未知应用的设置页
                        Uri packageUri = Uri.parse("package:" + mContext.getPackageName());
                        // The URI scopes the settings page to this package; if install permission
                        // is already granted, nothing is opened.
                        Intent intent = new Intent(Settings.ACTION_MANAGE_UNKNOWN_APP_SOURCES, packageUri);
                        intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
                        mContext.startActivity(intent);
                    }
                }
                break;
            default:
                break;
        }
    }

    /**
     * 更新
     */
    private void onUpdate() {
        // A new UpdateDialog is created and shown on every confirm.
        UpdateDialog updateDialog = new UpdateDialog(mContext);
        updateDialog.onShow();
    }
}
