/*
 * Shows a download-progress dialog for an app update, and once the package file arrives it turns
 * its text view into an install button. onShow reads the cached update record from preferences
 * through getUpdateInfo. With no package URL it hands off to GameHelper.startUpdate and never
 * shows the dialog. Otherwise it clears any old file at the target path, makes its folder, and
 * starts a GET request whose FileCallBack drives the views set up in initView. The spinner shows
 * until the first callback; after that the text view shows a percentage, an error message or the
 * install prompt.
 */
package com.garvefen.sdk.dialog;

import android.app.Activity;
import android.graphics.Color;
import android.text.TextUtils;
import android.view.View;
import android.widget.ProgressBar;
import android.widget.TextView;

import com.garvefen.sdk.Constants;
import com.garvefen.sdk.GameHelper;
import com.garvefen.sdk.bean.UpdateInfo;
import com.companyname.R;
import com.ltyouxisdk.okhttp3.Call;
import com.ltyouxisdk.sdk.android.widgets.LoadingIndicatorView;
import com.ltyouxisdk.sdk.framework.okhttp.OkHttpUtils;
import com.ltyouxisdk.sdk.framework.okhttp.callback.FileCallBack;
import com.ltyouxisdk.sdk.util.GsonUtil;
import com.ltyouxisdk.sdk.util.LOG;
import com.ltyouxisdk.sdk.util.PreferenceUtil;

import java.io.File;
import java.util.HashMap;
import java.util.Map;

/**
 * Description:更新提示
 */
public class UpdateDialog extends BaseDialog {
    private static final String TAG = "UpdateManager";

    /**
     * Progress bar range; inProgress scales its fraction by 100, so a fraction of 1 fills the bar.
     */
    private static final int MAX = 100;
    private TextView mTextView;
    private ProgressBar mProgressBar;

    private LoadingIndicatorView mLoading;

    protected UpdateDialog(Activity context) {
        super(context);
    }

    @Override
    public int getLayoutId() {
        return R.layout.dialog_update;
    }

    @Override
    public void initView(View rootView) {
        mProgressBar = rootView.findViewById(R.id.update_progressbar);
        mTextView = rootView.findViewById(R.id.update_btn);
        mLoading = rootView.findViewById(R.id.update_indicator);
        mProgressBar.setMax(MAX);
        // The text view stays hidden and the spinner shows until the first download callback calls
        // setView.
        mTextView.setVisibility(View.GONE);
        mLoading.setIndicatorColor(Color.parseColor("#f36628"));
        mLoading.setIndicator("BallClipRotatePulseIndicator");
        mLoading.setVisibility(View.VISIBLE);
    }

    private UpdateInfo getUpdateInfo() {
        UpdateInfo info = new UpdateInfo();
        // Falls back to a fresh UpdateInfo when the key is missing or empty, or when its JSON
        // fails to parse, because the exception is swallowed.
        String json = PreferenceUtil.getInstance().getString("update_info", "");
        if (!TextUtils.isEmpty(json)) {
            try {
                info = GsonUtil.json2Bean(json, UpdateInfo.class);
            } catch (Exception e) {
            }
        }
        return info;
    }

    public void onShow() {
        final UpdateInfo info = getUpdateInfo();
        // TextUtils.isEmpty is true for both null and "", so either case skips the dialog
        // entirely.
        if (TextUtils.isEmpty(info.getResources_apk())) {
            GameHelper.getInstance().startUpdate();
        } else {
            show();
            final File file = info.getApkFile(mContext);
            if (file.exists()) {
                // Removes a leftover file at the target path so the download starts from nothing;
                // if the delete fails, nothing is logged and the download still goes ahead.
                if (file.delete()) {
                    LOG.d(TAG, "更新文件已存在，并删除成功");
                }
            }
            // Creates the download folder when it is missing, so FileCallBack has a directory to
            // write into.
            File fParent = file.getParentFile();
            if (fParent != null) {
                if (!fParent.exists()) {
                    if (fParent.mkdirs()) {
                        LOG.d(TAG, "更新文件夹创建");
                    }
                }
            }

            //添加头部信息
            Map<String, Object> headers = new HashMap<>();
            // The only header sent is the Cookie value from Constants.getCookie.
            headers.put("Cookie", Constants.getCookie(mContext));
            OkHttpUtils
                    .get()
                    .url(info.getResources_apk())
                    .headers(headers)
                    .build()
                    .execute(new FileCallBack(file.getParentFile().getPath(), file.getName()) {

                        private void setView() {
                            mLoading.setVisibility(View.GONE);
                            mTextView.setVisibility(View.VISIBLE);
                        }

                        @Override
                        public void inProgress(float progress, long total, int id) {
                            // setView runs on every callback; repeating it only re-applies the
                            // same visibility.
                            setView();
                            // When total is -1 the length is unknown, and the code treats progress
                            // as a negated byte count divided by the recorded apk size; for
                            // example, progress -5000000 with apk_size 10000000 gives 0.5.
                            if (total == -1) {
                                progress *= -1;
                                progress /= info.getApk_size();
                            }
                            // The cast truncates, so 0.427 becomes 42, which is shown as "42%" and
                            // set on the 0–100 bar.
                            String txt = (int) (progress * 100) + "%";
                            mTextView.setText(txt);
                            mProgressBar.setProgress((int) (progress * 100));
                        }

                        @Override
                        public void onError(Call call, Exception e, int id) {
                            setView();
                            LOG.d(TAG, "loadFile onError:" + e.getMessage());
                            mTextView.setText("下载失败，请检查网络！");
                            // After a failure, tapping the text only closes the dialog; no retry
                            // is started.
                            mTextView.setOnClickListener(new View.OnClickListener() {
                                @Override
                                public void onClick(View v) {
                                    dismiss();
                                }
                            });
                        }

                        @Override
                        public void onResponse(File file, int id) {
                            setView();
                            LOG.d(TAG, "下载成功:" + file.getPath());
                            mTextView.setText("立即安装");
                            // The callback's file parameter hides the outer one, and it is
                            // installed on each tap.
                            mTextView.setOnClickListener(new View.OnClickListener() {
                                @Override
                                public void onClick(View v) {
                                    Constants.installApk(mContext, file);
                                }
                            });
                        }
                    });

        }
    }

}
