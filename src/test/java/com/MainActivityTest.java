/*
 * Drives MainActivity from a cold start through each branch of its start-up: the consent dialog,
 * the permission prompt, ad SDK initialisation and the ad config fetched from the stub server. It
 * also covers splash ads from either network and the fallback game screen with its buttons. Each
 * test first prepares stub files or preferences, then calls start. It advances the main looper
 * with await until a result shows up in views, dialogs, started intents or logs.
 */
package com;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Dialog;
import android.content.ClipboardManager;
import android.content.Context;
import android.content.Intent;
import android.net.Uri;
import android.provider.Settings;
import android.text.Spanned;
import android.text.style.ClickableSpan;
import android.widget.FrameLayout;
import android.widget.TextView;

import com.companyname.R;
import com.garvefen.sdk.AppTest;
import com.garvefen.sdk.GameHelper;
import com.garvefen.sdk.dialog.AlertDialog;
import com.garvefen.sdk.dialog.FirstDialog;
import com.ltyouxisdk.sdk.android.activity.WebViewActivity;
import com.ltyouxisdk.sdk.util.PreferenceUtil;

import org.junit.Test;
import org.robolectric.shadows.ShadowDialog;

import java.io.File;
import java.nio.file.Files;

public class MainActivityTest extends AppTest {

    /**
     * The game screen is recognised by its loadTips view being present in the activity layout.
     */
    private boolean onGameScreen() {
        return activity.findViewById(R.id.loadTips) != null;
    }

    @Test
    public void appStartInitialisesBothAdSdksWithManifestIds() {
        start(true, true);
        assertTrue(logs("TTAdSdk").contains("init appId=5001121 appName=Game"));
        assertTrue(logs("GDTADManager").contains("initWith appId=1101152570"));
        assertTrue(logs("AdSdk").contains("TTAdSdk init success"));
    }

    @Test
    public void linkWakeUpIsPassedInTheGameUrl() {
        start(true, true, new Intent(Intent.ACTION_VIEW, Uri.parse("game://open")));
        assertTrue(GameHelper.getInstance().isBrowserScheme());
        awaitLog("EgretNativeAndroid", "initialize:");
        assertTrue(logs("EgretNativeAndroid").stream().anyMatch(m -> m.startsWith("initialize:") && m.contains("&browserScheme=true")));
    }

    @Test
    public void firstStartShowsConsentDialogWhoseLinkOpensTheAgreement() {
        start(false, true);
        // Without saved consent, the latest dialog is the consent dialog. Clicking its first
        // clickable span must open the in-app web page with the agreement title and an https
        // address.
        Dialog dialog = ShadowDialog.getLatestDialog();
        assertTrue(dialog instanceof FirstDialog && dialog.isShowing());
        TextView content = dialog.findViewById(R.id.first_content);
        assertTrue(content.getText().toString().contains("《服务协议和隐私政策》"));
        ((Spanned) content.getText()).getSpans(0, content.length(), ClickableSpan.class)[0].onClick(content);
        Intent intent = nextStarted();
        assertEquals(WebViewActivity.class.getName(), intent.getComponent().getClassName());
        assertEquals("《服务协议和隐私政策》", intent.getStringExtra("title"));
        assertTrue(intent.getStringExtra("url").startsWith("https://"));
    }

    @Test
    public void agreeSavesConsentAndGoesOnAndLaterStartsSkipTheDialog() {
        start(false, true);
        ShadowDialog.getLatestDialog().findViewById(R.id.agree_btn).performClick();
        assertTrue(PreferenceUtil.getInstance().getBoolean("first_open_agree", false));
        // Waiting for the ad config response lets the first start finish its requests before the
        // second start reuses the same preferences.
        await(() -> logs("MainActivity").stream().anyMatch(m -> m.startsWith("getAdConfig response")));
        // Reset so that the dialog check below sees only dialogs from the second start.
        ShadowDialog.reset();
        // start clears the singletons but not the preferences, so the saved consent carries over
        // as on a relaunch.
        start(false, true);
        assertFalse(ShadowDialog.getLatestDialog() instanceof FirstDialog);
    }

    @Test
    public void deniedPermissionsShowThePromptWhoseConfirmOpensSettingsAndGoOnOnceGranted() {
        start(true, false);
        // With permissions refused, the start stops at the permission prompt rather than going on.
        await(() -> ShadowDialog.getLatestDialog() instanceof AlertDialog);
        assertEquals("权限提示", dialogText("ylhd_alert_title"));
        dialogView("ylhd_alert_confirm").performClick();
        Intent intent = nextStarted();
        assertEquals(Settings.ACTION_APPLICATION_DETAILS_SETTINGS, intent.getAction());
        assertEquals("package:com.companyname", intent.getDataString());
        assertFalse(onGameScreen());
        // Granting the permissions and then cycling the activity back to resumed must let start-up
        // go on to the ad config request.
        shadowOf(activity.getApplication()).grantPermissions(android.Manifest.permission.READ_EXTERNAL_STORAGE,
                android.Manifest.permission.WRITE_EXTERNAL_STORAGE, android.Manifest.permission.READ_PHONE_STATE);
        controller.pause().stop().restart().start().resume(); // back from the settings page
        awaitLog("MainActivity", "getAdConfig response");
    }

    @Test
    public void signedAdConfigWithSplashEntryShowsTheSplashAd() {
        // Relies on the stub's default ads.json holding a splash entry; the ad view appears as a
        // child of splash_container.
        start(true, true);
        FrameLayout container = activity.findViewById(R.id.splash_container);
        await(() -> container.getChildCount() > 0);
    }

    @Test
    public void adConfigWithoutSplashOrWithErrorOrNonArrayGoesToGameScreen() throws Exception {
        new File(server.root(), "update.json").delete(); // the update check fails: the game screen stays
        File ads = new File(server.root(), "ads.json");
        // Three configs that must all fall through to the game screen: an entry of type 1 only, no
        // file (so the request gets a 404), and an object where an array is expected.
        String[] bodies = {"{\"com.companyname\":[{\"type\":1,\"isp_name\":\"穿山甲\",\"ad_code_id\":\"1\"}]}",
                null, "{\"com.companyname\":{\"type\":5}}"};
        for (String body : bodies) {
            if (body == null) ads.delete(); else Files.writeString(ads.toPath(), body);
            start(true, true);
            await(this::onGameScreen);
            assertFalse(logs("TTInteractionListener").contains("onSplashAdLoad()"));
        }
        // The missing-file case must be logged as a failed request ending with the 404 status.
        assertTrue(logs("MainActivity").stream().anyMatch(m -> m.startsWith("getAdConfig onError:request failed") && m.endsWith("404")));
    }

    @Test
    public void gameScreenButtonsCopyAndVibrate() {
        new File(server.root(), "update.json").delete();
        start(true, true);
        await(this::onGameScreen);
        // button3 copies the text copy_text, button4 starts vibration and button5 cancels it.
        activity.findViewById(R.id.button3).performClick();
        ClipboardManager clipboard = (ClipboardManager) activity.getSystemService(Context.CLIPBOARD_SERVICE);
        assertEquals("copy_text", clipboard.getPrimaryClip().getItemAt(0).getText().toString());
        android.os.Vibrator vibrator = activity.getSystemService(android.os.Vibrator.class);
        activity.findViewById(R.id.button4).performClick();
        assertTrue(shadowOf(vibrator).isVibrating());
        activity.findViewById(R.id.button5).performClick();
        assertFalse(shadowOf(vibrator).isVibrating());
    }

    /**
     * Writes an ads.json with a single splash entry, type 5, for the given network name and code
     * id.
     */
    private void splashConfig(String network, String codeId) throws Exception {
        new File(server.root(), "update.json").delete(); // the update check fails: the game screen stays
        Files.writeString(new File(server.root(), "ads.json").toPath(),
                "{\"com.companyname\":[{\"type\":5,\"isp_name\":\"" + network + "\",\"ad_code_id\":\"" + codeId + "\"}]}");
    }

    @Test
    public void ttSplashShowsTakesClicksAndEndsOnGameScreenAtTimeOver() throws Exception {
        splashConfig("穿山甲", "887000001");
        start(true, true);
        FrameLayout container = activity.findViewById(R.id.splash_container);
        await(() -> container.getChildCount() > 0);
        // Clicking the shown ad sets GameHelper's clicked flag but must not leave the splash
        // early; the game screen comes only when the ad's time runs out.
        container.getChildAt(0).performClick();
        assertTrue(GameHelper.getInstance().isSplashAdClicked());
        assertFalse(onGameScreen());
        assertTrue(logs("TTInteractionListener").contains("onAdShow(View view, int type)"));
        await(this::onGameScreen);
    }

    @Test
    public void gdtSplashCountsDownAndEndsOnGameScreenWhenSkipped() throws Exception {
        splashConfig("优量汇", "4000001");
        start(true, true);
        android.view.View skip = activity.findViewById(R.id.skip_view);
        TextView skipText = activity.findViewById(R.id.skip_view_text);
        await(() -> skip.getVisibility() == android.view.View.VISIBLE);
        // The skip label counts down from 3S, and idling the main looper for one second must bring
        // it to 2S.
        assertEquals("点击跳过 3S", skipText.getText().toString());
        shadowOf(android.os.Looper.getMainLooper()).idleFor(java.time.Duration.ofSeconds(1));
        assertEquals("点击跳过 2S", skipText.getText().toString());
        // Skipping switches to the game screen at once, so it is checked without waiting.
        skip.performClick();
        assertTrue(onGameScreen());
    }

    @Test
    public void splashErrorNoAdOrUnknownNetworkEndOnGameScreen() throws Exception {
        // An empty code id for each network and an unknown network name must each end on the game
        // screen. The log checks below show that the empty-id and error paths were taken.
        String[][] cases = {{"穿山甲", ""}, {"优量汇", ""}, {"其他", "1"}};
        for (String[] c : cases) {
            splashConfig(c[0], c[1]);
            start(true, true);
            await(this::onGameScreen);
        }
        assertTrue(logs("MainActivity").contains("onNoAD():code id is empty"));
        assertTrue(logs("MainActivity").contains("onError()"));
    }
}
