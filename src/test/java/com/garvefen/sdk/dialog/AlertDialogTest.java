/*
 * Drives AlertDialog through its update, forced-update, tips and download views and checks what
 * each button leads to. A confirmed update must open an UpdateDialog, fill its progress bar to 100
 * and fire an APK install intent. A broken download URL must show the failure text. Cancelling, or
 * confirming with no resources_apk, must go on to the resource update check.
 */
package com.garvefen.sdk.dialog;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import android.content.Intent;
import android.widget.ProgressBar;
import android.widget.TextView;

import com.companyname.R;
import com.garvefen.sdk.AppTest;
import com.ltyouxisdk.sdk.util.PreferenceUtil;

import org.junit.Test;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowLog;

public class AlertDialogTest extends AppTest {

    /**
     * Reads whichever dialog is newest, so after the confirm click this finds the button on the
     * UpdateDialog that replaced the AlertDialog.
     */
    private TextView updateButton() {
        return ShadowDialog.getLatestDialog().findViewById(R.id.update_btn);
    }

    @Test
    public void confirmedUpdateDownloadsTheApkThenInstalls() {
        startGame();
        new AlertDialog(activity).setUpdateView("新版本").show();
        dialogView("ylhd_alert_confirm").performClick();
        assertTrue(ShadowDialog.getLatestDialog() instanceof UpdateDialog);
        // The download is taken as done only when the button text turns to 立即安装; the progress is
        // checked after that.
        await(() -> "立即安装".contentEquals(updateButton().getText()));
        assertEquals(100, ((ProgressBar) ShadowDialog.getLatestDialog().findViewById(R.id.update_progressbar)).getProgress());
        updateButton().performClick();
        Intent intent = nextStarted();
        assertEquals("application/vnd.android.package-archive", intent.getType());
    }

    @Test
    public void failedDownloadSaysSo() {
        startGame();
        // Points resources_apk at missing.apk on the test server, a file this test expects to be
        // absent, so the download fails.
        PreferenceUtil.getInstance().saveString("update_info", "{\"resources_apk\":\"" + server.baseUrl() + "missing.apk\"}");
        new AlertDialog(activity).setForceUpdateView("新版本").show();
        dialogView("ylhd_alert_single").performClick();
        await(() -> "下载失败，请检查网络！".contentEquals(updateButton().getText()));
    }

    @Test
    public void cancelOrNoApkGoesOnWithResourceUpdate() {
        startGame();
        // Clears older log lines so the checkUpdate entry awaited below can only come from this
        // cancel click.
        ShadowLog.clear();
        new AlertDialog(activity).setUpdateView("新版本").show();
        dialogView("ylhd_alert_cancel").performClick();
        awaitLog("UpdateManager", "checkUpdate");
        ShadowLog.clear();
        // An empty JSON object has no resources_apk, so confirming must not open an UpdateDialog
        // and still reaches checkUpdate.
        PreferenceUtil.getInstance().saveString("update_info", "{}");
        new AlertDialog(activity).setUpdateView("新版本").show();
        dialogView("ylhd_alert_confirm").performClick();
        assertFalse(ShadowDialog.getLatestDialog() instanceof UpdateDialog);
        awaitLog("UpdateManager", "checkUpdate");
    }

    @Test
    public void tipsAndDownViewShowTheirTextAndCloseOnTheirButton() {
        start(true, true);
        AlertDialog tips = new AlertDialog(activity).setTips("提示内容");
        tips.show();
        assertEquals("提示", dialogText("ylhd_alert_title"));
        assertEquals("提示内容", dialogText("ylhd_alert_content"));
        dialogView("ylhd_alert_single").performClick();
        assertFalse(tips.isShowing());
        AlertDialog down = new AlertDialog(activity).setDownView("下载内容");
        down.show();
        assertEquals("下载内容", dialogText("ylhd_alert_content"));
        dialogView("ylhd_alert_confirm").performClick();
        assertFalse(down.isShowing());
    }
}
