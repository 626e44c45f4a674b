/*
 * Checks the ad bridge end to end: requests are sent as callNative JSON through the engine, and
 * the events sent back to the game are read from toJS and grouped by code id. Each ad kind is run
 * on both networks, 穿山甲 and 优量汇, and each expects an exact ordered event list. Other tests cover
 * banner placement and sizing, empty code ids, the loading dialog, download callbacks and the test
 * chooser. The chooser picks code ids by AD_NAME. Every test needs a unique code id so that
 * events() sees only its own messages.
 */
package com.garvefen.sdk.manager;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Dialog;
import android.view.View;
import android.widget.EditText;
import android.widget.FrameLayout;

import com.companyname.R;
import com.garvefen.sdk.AppTest;
import com.garvefen.sdk.Constants;
import com.garvefen.sdk.ad.QQADListener;
import com.garvefen.sdk.ad.TTADDownloadListener;
import com.garvefen.sdk.bean.AdInfo;
import com.garvefen.sdk.dialog.LoadingDialog;
import com.ltyouxisdk.sdk.util.PreferenceUtil;
import com.qq.e.ads.banner2.UnifiedBannerADListener;
import com.qq.e.ads.banner2.UnifiedBannerView;

import org.json.JSONObject;
import org.junit.Test;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowLog;

import java.io.File;
import java.util.List;
import java.util.stream.Collectors;

public class AdManagerTest extends AppTest {

    /**
     * Builds the request JSON with a fixed userId u1 and mediaExtra m1. extra is pasted raw inside
     * data, so it must be empty or start with a comma. For example, ",\"width\":600,\"height\":90"
     * gives ..."mediaExtra":"m1","width":600,"height":90}}.
     */
    private void ad(String state, String name, String codeId, String extra) {
        engine().callFromJS("callNative", "{\"state\":\"" + state + "\",\"data\":{\"name\":\"" + name + "\",\"codeId\":\""
                + codeId + "\",\"userId\":\"u1\",\"mediaExtra\":\"m1\"" + extra + "}}");
    }

    /** The states of the events sent to the game for one ad (by its code id), in order. */
    private static List<String> events(String codeId) {
        // Matches on "codeId":"c1" including the closing quote, so c1 does not also pick up c10. A
        // message that is not JSON throws and fails the test.
        return toJS().stream().filter(m -> m.contains("\"codeId\":\"" + codeId + "\"")).map(m -> {
            try {
                return new JSONObject(m).getString("state");
            } catch (Exception e) {
                throw new IllegalStateException(e);
            }
        }).collect(Collectors.toList());
    }

    private FrameLayout bannerContainer() {
        // The banner container is taken as the third child of the content frame. getChildAt gives
        // null when there is no such child, which is why the TT banner test checks for null first.
        return (FrameLayout) ((FrameLayout) activity.findViewById(android.R.id.content)).getChildAt(2);
    }

    @Test
    public void eachKindRunsItsEventsToTheGameOnBothNetworks() {
        startGame();
        // Each row gives the state, the network and the expected events joined by commas. The
        // match is exact, so the count and order of repeated ad_show entries count: row 0 needs
        // exactly four events for c0.
        String[][] cases = {
                {"ad_video", "穿山甲", "ad_show,ad_show,ad_time_over,ad_close"},
                {"ad_new_module", "穿山甲", "ad_show,ad_show,ad_time_over,ad_close"},
                {"ad_reward", "穿山甲", "ad_show,ad_show,ad_time_over,ad_reward_verify,ad_close"},
                {"ad_module", "穿山甲", "ad_show,ad_show"},
                {"ad_banner", "穿山甲", "ad_show"},
                {"ad_video", "优量汇", "ad_show,ad_time_over,ad_close"},
                {"ad_new_module", "优量汇", "ad_show,ad_time_over,ad_close"},
                {"ad_reward", "优量汇", "ad_show,ad_time_over,ad_reward_verify,ad_close"},
                {"ad_module", "优量汇", "ad_show,ad_show,ad_close"}};
        for (int i = 0; i < cases.length; i++) {
            // A fresh code id per row, c0 to c8, keeps each row's events apart from those of
            // earlier rows.
            String codeId = "c" + i, expected = cases[i][2];
            ad(cases[i][0], cases[i][1], codeId, "");
            await(() -> String.join(",", events(codeId)).equals(expected));
        }
        // The reward event must carry rewardVerify true and the u1 and m1 passed in by ad(). The
        // TT reward stub reports onRewardVerify(true, ...).
        assertTrue(toJS().stream().anyMatch(m -> m.contains("ad_reward_verify") && m.contains("\"rewardVerify\":true") && m.contains("\"userId\":\"u1\"") && m.contains("\"mediaExtra\":\"m1\"")));
        assertTrue(toJS().stream().anyMatch(m -> m.contains("ad_reward_verify") && m.contains("\"transId\":")));
    }

    @Test
    public void emptyCodeIdGivesAdErrorOnBothNetworks() {
        startGame();
        ad("ad_video", "穿山甲", "", "");
        ad("ad_banner", "优量汇", "", "");
        // Both empty-code-id requests must fail with this message. 40006 is ERROR_NO_CODE_ID in
        // the TTAdNative stub, so it marks the 穿山甲 path, and 4001 marks the 优量汇 one.
        await(() -> toJS().stream().filter(m -> m.contains("ad_error") && m.contains("\"message\":\"code id is empty\"")).count() == 2);
        assertTrue(toJS().stream().anyMatch(m -> m.contains("ad_error") && m.contains("\"code\":40006") && m.contains("\"name\":\"穿山甲\"")));
        assertTrue(toJS().stream().anyMatch(m -> m.contains("ad_error") && m.contains("\"code\":4001") && m.contains("\"name\":\"优量汇\"")));
    }

    @Test
    public void gdtBannerSitsAtTheBottomSizedFromScreenWidthAndGoesOnClose() throws Exception {
        startGame();
        int width = Constants.getPhoneWidthPixels(activity);
        ad("ad_banner", "优量汇", "b1", "");
        await(() -> events("b1").equals(List.of("ad_show")));
        View banner = bannerContainer().getChildAt(0);
        assertEquals(width, banner.getLayoutParams().width);
        // With no size sent, the height is the width divided by 6.4 and rounded; a 1080-pixel
        // width gives 168.75, which rounds to 169.
        assertEquals(Math.round(width / 6.4f), banner.getLayoutParams().height);
        assertEquals(View.VISIBLE, bannerContainer().getVisibility());
        banner.performClick();
        assertEquals(List.of("ad_show", "ad_clicked"), events("b1"));
        ((UnifiedBannerADListener) getField(banner, "listener")).onADClosed();
        assertEquals(View.GONE, bannerContainer().getVisibility());
        assertEquals(0, bannerContainer().getChildCount());
        ad("ad_banner", "优量汇", "b2", ",\"width\":600,\"height\":90");
        await(() -> bannerContainer().getChildCount() == 1 && bannerContainer().getChildAt(0) instanceof UnifiedBannerView);
        // A sent size of 600x90 keeps its ratio at full screen width, using integer math:
        // 90*1080/600 = 162.
        assertEquals(90 * width / 600, bannerContainer().getChildAt(0).getLayoutParams().height);
    }

    @Test
    public void ttBannerIsShownInTheBottomContainer() {
        startGame();
        ad("ad_banner", "穿山甲", "b3", ",\"width\":640,\"height\":100");
        await(() -> bannerContainer() != null && bannerContainer().getChildCount() == 1);
        assertEquals(List.of("ad_show"), events("b3")); // rendered into the container, not shown as an interstitial
        assertEquals(View.VISIBLE, bannerContainer().getVisibility());
        // Again the height follows the sent ratio: 1080*100/640 = 168. The delta of 1 allows for
        // the rounding the express view applies when it sizes itself in pixels.
        assertEquals(Constants.getPhoneWidthPixels(activity) * 100 / 640, bannerContainer().getChildAt(0).getLayoutParams().height, 1);
    }

    @Test
    public void nativeAdIsRenderedIntoItsContainer() {
        startGame();
        FrameLayout container = new FrameLayout(activity);
        AdInfo info = new AdInfo();
        info.setCodeId("n1");
        info.setLoadingFlag(false);
        // Calls QQADListener straight, with no callNative request, and renders into a container
        // made here; loadingFlag is false.
        new QQADListener(activity, engine(), info).loadNativeAD(container);
        await(() -> events("n1").equals(List.of("ad_show")));
        assertEquals(1, container.getChildCount());
        assertEquals(View.VISIBLE, container.getVisibility());
    }

    @Test
    public void loadingDialogShowsWhileRewardLoadsAndGoesAtFirstEvent() {
        startGame();
        ad("ad_reward", "优量汇", "r1", "");
        Dialog loading = ShadowDialog.getLatestDialog();
        assertTrue(loading instanceof LoadingDialog && loading.isShowing());
        // Waits for the first event of any kind for r1; the loading dialog must already be hidden
        // by then.
        await(() -> !events("r1").isEmpty());
        assertFalse(loading.isShowing());
    }

    @Test
    public void downloadEventsReachTheGameWithTheAppName() {
        startGame();
        AdInfo info = new AdInfo();
        info.setCodeId("d1");
        TTADDownloadListener listener = new TTADDownloadListener(info, engine());
        listener.onDownloadActive(10, 1, "f.apk", "app1");
        listener.onDownloadPaused(10, 2, "f.apk", "app2");
        listener.onDownloadFailed(10, 3, "f.apk", "app3");
        listener.onDownloadFinished(10, "f.apk", "app4");
        listener.onInstalled("f.apk", "app5");
        // onIdle must send nothing: five events are expected from six calls, and the last message
        // comes from onInstalled with app5.
        listener.onIdle();
        assertEquals(List.of("download_active", "download_paused", "download_failed", "download_finished", "installed"), events("d1"));
        assertTrue(toJS().get(toJS().size() - 1).contains("\"appName\":\"app5\""));
    }

    @Test
    public void adTestChooserLoadsEachKindOnTheNetworkThatAdNameNames() {
        new File(server.root(), "update.json").delete(); // the update check fails: the game screen stays
        start(true, true);
        await(() -> activity.findViewById(R.id.button) != null);
        ((EditText) activity.findViewById(R.id.userId)).setText("u9");
        ((EditText) activity.findViewById(R.id.mediaExtra)).setText("m9");
        // Indexed by the chooser item clicked, so items 2 and 3 both give CSJ_CODE_ID_3, and on
        // 优量汇 items 4 and 5 both give GDT_CODE_ID_5.
        String[] tt = {"CSJ_CODE_ID_1", "CSJ_CODE_ID_2", "CSJ_CODE_ID_3", "CSJ_CODE_ID_3", "CSJ_CODE_ID_4", "CSJ_CODE_ID_5"};
        String[] gdt = {"GDT_CODE_ID_1", "GDT_CODE_ID_2", "GDT_CODE_ID_3", "GDT_CODE_ID_4", "GDT_CODE_ID_5", "GDT_CODE_ID_5"};
        for (String network : new String[]{"穿山甲", "优量汇"}) {
            // The first pass leaves AD_NAME unset and expects 穿山甲 code ids; the second stores 优量汇
            // before its six clicks.
            if (network.equals("优量汇")) PreferenceUtil.getInstance().saveString("AD_NAME", network);
            for (int which = 0; which < 6; which++) {
                ShadowLog.clear();
                activity.findViewById(R.id.button).performClick();
                shadowOf(ShadowAlertDialog.getLatestAlertDialog()).clickOnItem(which);
                // Takes the first AdManager line starting with mAdInfo:, which the clear above
                // ties to this click. get() throws if no such line exists, failing the test.
                String info = logs("AdManager").stream().filter(m -> m.startsWith("mAdInfo:")).findFirst().get();
                String codeId = (network.equals("穿山甲") ? tt : gdt)[which];
                for (String part : new String[]{"\"name\":\"" + network + "\"", "\"codeId\":\"" + codeId + "\"", "\"userId\":\"u9\"", "\"mediaExtra\":\"m9\""}) {
                    assertTrue(part, info.contains(part));
                }
            }
        }
    }
}
