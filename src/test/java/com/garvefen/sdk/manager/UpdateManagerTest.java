/*
 * Exercises the update flow against the test server, whose files the tests rewrite or delete.
 * Resource updates download changed files from cdn/package.json into the game directory and move
 * on to login. A newer resources_apk_version leads to an APK install intent. When installs from
 * unknown sources are not allowed, a dialog sends the user to the matching settings screen. Each
 * failure shows an AlertDialog whose 重新加载 button retries, which the tests confirm by waiting for
 * the engine's initialize log.
 */
package com.garvefen.sdk.manager;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.provider.Settings;
import android.widget.ProgressBar;
import android.widget.TextView;

import com.garvefen.sdk.AppTest;
import com.garvefen.sdk.GameHelper;
import com.garvefen.sdk.dialog.AlertDialog;
import com.ltyouxisdk.sdk.util.PreferenceUtil;

import org.junit.Test;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowLog;

import java.io.File;
import java.nio.file.Files;

import stubserver.StubApiServer;

public class UpdateManagerTest extends AppTest {

    private File gameDir() {
        // Downloaded resources are expected under bc_game/http/localhost/game in the app's
        // external files directory.
        return new File(activity.getExternalFilesDir("bc_game"), "http/localhost/game");
    }

    private void writeData(String name, String text) throws Exception {
        Files.writeString(new File(server.root(), name).toPath(), text);
    }

    private Object updateManager(String field) {
        return getField(getField(GameHelper.getInstance(), "mUpdateManager"), field);
    }

    private static void assertInstallIntent(Intent intent) {
        assertEquals(Intent.ACTION_VIEW, intent.getAction());
        assertEquals("application/vnd.android.package-archive", intent.getType());
        // The file name matches the resources_apk_version 2 and the resources_apk update.apk that
        // the tests below write into update.json.
        assertTrue(intent.getData().getPath().endsWith("2_update.apk"));
    }

    @Test
    public void resourceUpdateDownloadsChangedFilesThenLogsIn() throws Exception {
        startGame();
        assertTrue(PreferenceUtil.getInstance().getString("update_info", "").contains("\"is_update\":false"));
        assertEquals(Files.readString(new File(server.root(), "cdn/js/main.js").toPath()), Files.readString(new File(gameDir(), "js/main.js").toPath()));
        assertTrue(new File(gameDir(), "index.html").isFile());
        // Each entry pairs a percentage with a count out of two files: 1 of 2 gives 50 and 2 of 2
        // gives 100.
        assertTrue(logs("UpdateManager").containsAll(java.util.List.of("50 1 2", "100 2 2")));
        assertEquals(100, ((ProgressBar) updateManager("progressBar")).getProgress());
        assertEquals("正在登录账号...", ((TextView) updateManager("loadTips")).getText().toString());
        ShadowLog.clear();
        // A second start against unchanged server files must find nothing to download, so the list
        // is logged empty.
        startGame();
        assertTrue(logs("UpdateManager").contains("需要更新的文件:[]"));
    }

    @Test
    public void pathOutsideTheGameDirIsSkipped() throws Exception {
        // A package.json key that climbs out of the game directory must be logged as invalid and
        // never written next to it.
        writeData("cdn/package.json", "{\"../evil.js\":\"0\"}");
        startGame();
        assertTrue(logs("UpdateManager").contains("文件路径无效: ../evil.js"));
        assertFalse(new File(gameDir().getParentFile(), "evil.js").exists());
    }

    @Test
    public void newerApkIsDownloadedAndInstalled() throws Exception {
        writeData("update.json", "{\"resources_apk_version\":\"2\",\"resources_apk\":\"update.apk\",\"apk_size\":40}");
        start(true, true);
        await(() -> shadowOf(activity.getApplication()).peekNextStartedActivity() != null);
        assertInstallIntent(nextStarted());
        assertEquals(100, ((ProgressBar) updateManager("progressBar")).getProgress());
    }

    @Test
    public void installOnReturnOrAskToAllowUnknownSources() throws Exception {
        writeData("update.json", "{\"resources_apk_version\":\"2\",\"resources_apk\":\"update.apk\",\"apk_size\":40}");
        start(true, true);
        await(() -> shadowOf(activity.getApplication()).peekNextStartedActivity() != null);
        nextStarted();
        // After the install intent, coming back to the app leads to the permission prompt, because
        // installs are not yet allowed. Once setCanRequestPackageInstalls(true) is set, the next
        // resume retries the install.
        controller.pause().resume();
        assertEquals("需要允许来自此来源的应用权限", dialogText("ylhd_alert_content"));
        dialogView("ylhd_alert_single").performClick();
        assertEquals(Settings.ACTION_MANAGE_UNKNOWN_APP_SOURCES, nextStarted().getAction());
        shadowOf(activity.getPackageManager()).setCanRequestPackageInstalls(true);
        controller.pause().resume();
        assertInstallIntent(nextStarted());
    }

    @Test
    public void updateErrorsShowTheirMessageAndReloadAsksAgain() throws Exception {
        // Each row holds the server file to break, its new content (null deletes it), the expected
        // message prefix and the expected detail.
        String[][] cases = {{"update.json", null, "请求更新接口失败", "服务器状态码:404"},
                {"update.json", "{\"api_host\":", "请求更新接口失败", "接口返回数据Json格式错误~"},
                {"cdn/package.json", "oops", "CDN获取package.json失败", "接口返回数据Json格式错误~"},
                {"cdn/package.json", "{\"js/gone.js\":\"0\"}", "下载资源失败", "服务器状态码:404"}};
        for (String[] c : cases) {
            if (c[1] == null) new File(server.root(), c[0]).delete(); else writeData(c[0], c[1]);
            start(true, true);
            await(() -> ShadowDialog.getLatestDialog() instanceof AlertDialog);
            assertTrue(dialogText("ylhd_alert_content").startsWith(c[2]));
            assertTrue(dialogText("ylhd_alert_content").contains(c[3]));
            assertEquals("重新加载", dialogText("ylhd_alert_single"));
            // Before reload, update.json is restored from DATA_DIR and package.json is deleted so
            // the retry succeeds. The dialog and log resets below stop the next round from
            // matching this round's dialog or log line.
            Files.copy(new File(StubApiServer.DATA_DIR, "update.json").toPath(), new File(server.root(), "update.json").toPath(), java.nio.file.StandardCopyOption.REPLACE_EXISTING);
            new File(server.root(), "cdn/package.json").delete();
            dialogView("ylhd_alert_single").performClick();
            awaitLog("EgretNativeAndroid", "initialize:");
            ShadowDialog.reset();
            ShadowLog.clear();
        }
    }

    @Test
    public void serverDownShowsErrorAndReloadSucceedsOnceItAnswers() throws Exception {
        // The port is kept so the server comes back at the same address the app already uses.
        int port = server.port();
        server.stop();
        start(true, true);
        await(() -> ShadowDialog.getLatestDialog() instanceof AlertDialog);
        assertTrue(dialogText("ylhd_alert_content").contains("错误信息:"));
        server.start(port);
        dialogView("ylhd_alert_single").performClick();
        awaitLog("EgretNativeAndroid", "initialize:");
    }
}
