/*
 * Shows the first-launch privacy prompt. onShow builds the text around a clickable link that opens
 * the agreement in WebViewActivity, then shows the dialog. Agreeing dismisses it, stores the
 * first_open_agree preference and calls the listener; exiting kills the app's process. Unlike the
 * other dialogs, this one uses the app's R resources directly.
 */
package com.garvefen.sdk.dialog;

import android.app.Activity;
import android.content.Intent;
import android.graphics.Color;
import android.os.Process;
import android.text.Spannable;
import android.text.SpannableString;
import android.text.SpannableStringBuilder;
import android.text.TextPaint;
import android.text.method.LinkMovementMethod;
import android.text.style.ClickableSpan;
import android.view.View;
import android.widget.TextView;

import com.companyname.R;
import com.ltyouxisdk.sdk.android.activity.WebViewActivity;
import com.ltyouxisdk.sdk.util.PreferenceUtil;

/**
 * 初次打开游戏
 */

public class FirstDialog extends BaseDialog {
    private static final String TAG = "FirstDialog";

    //内容
    private TextView mTextView;
    //退出按钮
    private View mExit;
    //同意按钮
    private View mAgree;

    //监听
    private Listener mListener;

    public FirstDialog(Activity context) {
        super(context);
    }

    @Override
    public int getLayoutId() {
        return R.layout.dialog_first;
    }

    @Override
    public void initView(View rootView) {
        mTextView = rootView.findViewById(R.id.first_content);

        mExit = rootView.findViewById(R.id.exit_btn);
        mExit.setOnClickListener(this);

        mAgree = rootView.findViewById(R.id.agree_btn);
        mAgree.setOnClickListener(this);
    }

    /**
     * 显示
     *
     * @param listener 回调
     */
    public void onShow(Listener listener) {
        // May be null; onClick checks it before calling onAgree.
        mListener = listener;

        SpannableStringBuilder ssb = new SpannableStringBuilder();
        ssb.append("请你务必审慎阅读、充分理解“服务协议和隐私政策”各条款，包括但不限于：为了向你提供优质的服务，我们需要收集你的设备信息、操作日志等个人信息。\n");
        ssb.append("你可阅读");
        SpannableString clickString = new SpannableString("《服务协议和隐私政策》");
        // The span covers the whole bracketed title, from 0 to its length, so a tap anywhere on it
        // opens the agreement page.
        clickString.setSpan(new ClickableSpan() {
            @Override
            public void onClick(View view) {
                Intent intent = new Intent(mContext, WebViewActivity.class);
                intent.putExtra("title", "《服务协议和隐私政策》");
                intent.putExtra("url", "https://apiv1.studio.example/wap/agreement_bc");
                mContext.startActivity(intent);
            }

            @Override
            public void updateDrawState(TextPaint ds) {
                // Draws the link in blue without an underline, replacing ClickableSpan's default
                // look.
                ds.setColor(Color.parseColor("#288dfe"));
                ds.setUnderlineText(false);
            }
        }, 0, clickString.length(), Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);
        ssb.append(clickString);
        ssb.append("了解详细信息。如你同意，请点击“同意”开始接受我们的服务。");
        // append adds the text after whatever the view already holds.
        mTextView.append(ssb);
        // Without LinkMovementMethod, the ClickableSpan would not receive taps.
        mTextView.setMovementMethod(LinkMovementMethod.getInstance());

        show();
    }


    @Override
    public void onClick(View v) {
        if (v.getId() == mExit.getId()) {
            dismiss();
            // Declining ends the app: the process is killed, followed by System.exit(10).
            Process.killProcess(Process.myPid());
            System.exit(10);
        } else if (v.getId() == mAgree.getId()) {
            dismiss();
            //保存同意
            PreferenceUtil.getInstance().saveBoolean("first_open_agree", true);

            // The agreement is saved before the callback runs, so it stays recorded even if the
            // callback throws.
            if (mListener != null) {
                mListener.onAgree();
            }
        }
    }


    /**
     * 回调
     */
    public interface Listener {
        /**
         * 同意隐私政策
         */
        void onAgree();
    }
}
