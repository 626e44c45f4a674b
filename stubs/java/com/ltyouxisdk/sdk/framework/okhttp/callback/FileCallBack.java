package com.ltyouxisdk.sdk.framework.okhttp.callback;

import android.os.Handler;

import com.ltyouxisdk.okhttp3.Call;

import java.io.File;
import java.io.FileOutputStream;
import java.io.InputStream;
import java.io.OutputStream;

import okhttp3.Response;

/**
 * Stand-in for the publisher SDK's download callback: writes the body to dir/name and reports
 * inProgress(fraction, total, id), or inProgress(-bytesSoFar, -1, id) when the length is unknown.
 */
public abstract class FileCallBack extends Callback<File> {
    private final String destFileDir;
    private final String destFileName;

    public FileCallBack(String destFileDir, String destFileName) {
        this.destFileDir = destFileDir;
        this.destFileName = destFileName;
    }

    public void inProgress(float progress, long total, int id) {
    }

    public abstract void onError(Call call, Exception e, int id);

    public abstract void onResponse(File file, int id);

    @Override
    public File parse(Response response, Handler mainHandler) throws Exception {
        final long total = response.body().contentLength();
        File dir = new File(destFileDir);
        if (!dir.exists()) {
            dir.mkdirs();
        }
        File file = new File(dir, destFileName);
        byte[] buffer = new byte[8192];
        long sum = 0;
        int len;
        try (InputStream in = response.body().byteStream(); OutputStream out = new FileOutputStream(file)) {
            while ((len = in.read(buffer)) != -1) {
                out.write(buffer, 0, len);
                sum += len;
                final float progress = total > 0 ? sum * 1.0f / total : -sum;
                mainHandler.post(() -> inProgress(progress, total > 0 ? total : -1, 0));
            }
        }
        return file;
    }

    @Override
    public void deliver(File result) {
        onResponse(result, 0);
    }

    @Override
    public void fail(Call call, int code, Exception e) {
        onError(call, e, 0);
    }
}
