/*
 * Exercises the bridge between the game engine and the native side once the game is entered.
 * Messages sent through callFromJS under callNative, pay, initRole or submitRole must reach the
 * SDK, sensors, vibrator or clipboard. Answers come back as sendToJS log lines, which the tests
 * read and match. Login is checked both before and after init, along with the game URL, logout,
 * the back key and lifecycle forwarding. Most tests begin with startGame, so consent, permissions
 * and the first login are already done.
 */
package com.garvefen.sdk;

import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.ClipboardManager;
import android.hardware.Sensor;
import android.hardware.SensorEventListener;
import android.hardware.SensorManager;
import android.os.Vibrator;
import android.view.KeyEvent;
import android.view.View;

import com.ltyouxisdk.sdk.NewSDKCallBack;
import com.ltyouxisdk.sdk.SDKHelper;

import org.junit.Test;
import org.robolectric.shadows.SensorEventBuilder;
import org.robolectric.shadows.ShadowLog;
import org.robolectric.shadows.ShadowSensor;
import org.robolectric.shadows.ShadowToast;

import java.io.File;

public class GameBridgeTest extends AppTest {

    /**
     * Calls the engine as the game would, with a handler name and its message string.
     */
    private void js(String name, String message) {
        engine().callFromJS(name, message);
    }

    /** Waits for a message to the game that holds every fragment, and gives it. */
    private String awaitToJS(String... fragments) {
        await(() -> toJS().stream().anyMatch(m -> java.util.Arrays.stream(fragments).allMatch(m::contains)));
        // After the wait, returns the last matching message, since reduce keeps the later of each
        // pair.
        return toJS().stream().filter(m -> java.util.Arrays.stream(fragments).allMatch(m::contains)).reduce((a, b) -> b).get();
    }

    private static void send(SensorManager manager, Sensor sensor, float... values) {
        // The event goes only to listeners registered for this sensor and is delivered on the
        // calling thread, so callers check results without awaiting.
        shadowOf(manager).sendSensorEventToListeners(SensorEventBuilder.newBuilder(sensor, values)
                .setAccuracy(SensorManager.SENSOR_STATUS_ACCURACY_HIGH).build(), sensor);
    }

    private Object updateManager(String field) {
        // Reads a private field of the update manager held inside the GameHelper singleton.
        return getField(getField(GameHelper.getInstance(), "mUpdateManager"), field);
    }

    @Test
    public void loginAskedBeforeInitIsReplayedAfterIt() {
        new File(server.root(), "update.json").delete();
        // Permissions are not granted, so the normal start stops at the prompt and the test drives
        // init itself.
        start(true, false);
        GameHelper.getInstance().init(activity, engine());
        GameHelper.getInstance().onLogin();
        // onLogin came before init finished, so nothing is entered yet; the await then shows the
        // login is carried out once init completes.
        assertFalse(logs("EgretNativeAndroid").stream().anyMatch(m -> m.startsWith("initialize:")));
        awaitLog("EgretNativeAndroid", "initialize:");
    }

    @Test
    public void loginSuccessEntersTheGameWithItsUrlAndInterfaces() {
        startGame();
        String url = logs("EgretNativeAndroid").stream().filter(m -> m.startsWith("initialize:")).findFirst().get();
        // Each fragment must appear in the first initialize URL; hosts is the stub server's base
        // URL plus cdn/.
        for (String part : new String[]{"?native=1&hosts=" + server.baseUrl() + "cdn/", "&serverUrl=http://game.server.example/api/",
                "&webSocket=ws://game.server.example/ws", "&gameName=null", "&log=$sdk初始化成功", "&tab=0",
                "&splashAdClicked=false", "&browserScheme=false", "&packageName=com.companyname"}) {
            assertTrue(part, url.contains(part));
        }
        assertTrue(engine().getRootFrameLayout().isAttachedToWindow());
        View logo = (View) updateManager("loadImageView");
        assertEquals(View.VISIBLE, logo.getVisibility());
        js("callNative", "{\"state\":\"login\"}");
        // The login answer must carry a guest user id.
        assertTrue(awaitToJS("login_back").contains("\"user_id\":\"guest_"));
        // A bare string is accepted as a state, as well as the JSON form; hide_logo hides the
        // update manager's logo.
        js("callNative", "hide_logo");
        await(() -> logo.getVisibility() == View.GONE);
    }

    @Test
    public void loginFailureToastsAndSendsLoginBackWithoutData() {
        startGame();
        ((NewSDKCallBack) getField(new SDKHelper(), "callBack")).loginFailed(7, "no");
        // The toast shows the code and message as given, with two spaces between them.
        assertEquals("登录失败：code=7  msg=no", ShadowToast.getTextOfLatestToast());
        assertTrue(toJS().contains("{\"state\":\"login_back\"}"));
    }

    @Test
    public void callNativeStatesReachTheSdkAndAnswerTheGame() {
        startGame();
        js("callNative", "{\"state\":\"game_account\"}");
        js("callNative", "{\"state\":\"game_account\",\"data\":{\"role_id\":\"9\",\"role_type\":3}}");
        // Both game_account messages, with and without data, must log an upload success.
        await(() -> logs("SDKCallBack").stream().filter("上传角色成功"::equals).count() == 2);
        js("callNative", "pay");
        js("callNative", "{\"state\":\"pay\",\"data\":{\"cp_order_id\":\"o1\",\"amount\":\"1.0\"}}");
        // While unpaid, both the bare state and the full order get a pay_back with no data.
        await(() -> toJS().stream().filter("{\"state\":\"pay_back\"}"::equals).count() == 2);
        SDKHelper.setPaid(true);
        js("callNative", "{\"state\":\"pay\",\"data\":{\"cp_order_id\":\"o2\",\"amount\":\"1.0\"}}");
        awaitToJS("pay_back", "\"cp_order_id\":\"o2\"");
        // The keys are given out of order; the fixed expected digest pins the signing result for
        // this data.
        js("callNative", "{\"state\":\"make_sign\",\"data\":{\"b\":\"x\",\"a\":1}}");
        awaitToJS("make_sign_back", "6585055f1c6843313bebc3b76f94ee57");
        // wechat_bind gets a bare answer, and wechat_share answers with data false.
        js("callNative", "wechat_bind");
        await(() -> toJS().contains("{\"state\":\"wechat_bind_back\"}"));
        js("callNative", "{\"state\":\"wechat_share\"}");
        awaitToJS("wechat_share_back", "\"data\":false");
        js("callNative", "{\"state\":\"copy_text\",\"data\":\"abc\"}");
        assertEquals("abc", activity.getSystemService(ClipboardManager.class).getPrimaryClip().getItemAt(0).getText().toString());
        await(() -> "复制成功".equals(ShadowToast.getTextOfLatestToast()));
        // A truncated JSON message must produce the data-error toast instead of failing.
        js("callNative", "{\"state\":");
        await(() -> ShadowToast.getTextOfLatestToast().startsWith("游戏数据错误："));
    }

    @Test
    public void logoutAnswersThenLogsInAgain() {
        startGame();
        js("callNative", "logout");
        awaitToJS("logout_back", "\"data\":true");
        // Logout answers true and then logs in again, which shows as a second initialize line.
        await(() -> logs("EgretNativeAndroid").stream().filter(m -> m.startsWith("initialize:")).count() == 2);
    }

    @Test
    public void sensorsSendTheirValuesUntilEnded() {
        startGame();
        SensorManager manager = activity.getSystemService(SensorManager.class);
        // Parallel arrays pair each state name with its sensor type. For each one, the test
        // registers the sensor, starts it, sends one event, checks the back message, ends it and
        // requires every listener to be gone.
        String[] names = {"gyro", "magnetic_field", "accelerometer", "orientation"};
        int[] types = {Sensor.TYPE_GYROSCOPE, Sensor.TYPE_MAGNETIC_FIELD, Sensor.TYPE_ACCELEROMETER, Sensor.TYPE_ORIENTATION};
        for (int i = 0; i < names.length; i++) {
            Sensor sensor = ShadowSensor.newInstance(types[i]);
            shadowOf(manager).addSensor(sensor);
            js("callNative", "sensor_" + names[i] + "_start");
            send(manager, sensor, 1f, 2f, 3f);
            String back = "sensor_" + names[i] + "_back";
            assertTrue(toJS().stream().anyMatch(m -> m.contains(back) && m.contains("[1.0,2.0,3.0]")));
            js("callNative", "sensor_" + names[i] + "_end");
            assertTrue(shadowOf(manager).getListeners().isEmpty());
        }
    }

    @Test
    public void rotationAngleIsSentAsXyzDegreesBesideRawStreams() throws Exception {
        startGame();
        SensorManager manager = activity.getSystemService(SensorManager.class);
        // The rotation angle needs both accelerometer and magnetic readings, while the gyroscope
        // stream runs beside it.
        Sensor accelerometer = ShadowSensor.newInstance(Sensor.TYPE_ACCELEROMETER), magnetic = ShadowSensor.newInstance(Sensor.TYPE_MAGNETIC_FIELD);
        shadowOf(manager).addSensor(accelerometer);
        shadowOf(manager).addSensor(magnetic);
        Sensor gyro = ShadowSensor.newInstance(Sensor.TYPE_GYROSCOPE);
        shadowOf(manager).addSensor(gyro);
        js("callNative", "sensor_gyro_start");
        js("callNative", "sensor_rotation_angle_start");
        send(manager, gyro, 1f, 2f, 3f); // a raw stream goes on beside the rotation angle
        assertTrue(toJS("sensor_gyro_back"));
        // lying flat, north to the device's right: azimuth -90°, pitch and roll 0
        send(manager, accelerometer, 0f, 0f, 9.81f);
        send(manager, magnetic, 30f, 0f, -40f);
        org.json.JSONArray degrees = new org.json.JSONObject(awaitToJS("sensor_rotation_angle_back")).getJSONArray("data");
        // The azimuth arrives last, at index 2, after the two zero angles.
        assertEquals(0, degrees.getDouble(0), 0.01);
        assertEquals(0, degrees.getDouble(1), 0.01);
        assertEquals(-90, degrees.getDouble(2), 0.01);
        js("callNative", "sensor_rotation_angle_end");
        js("callNative", "sensor_gyro_end");
        // Ending both streams must unregister every listener, including the ones behind the
        // rotation angle.
        assertTrue(shadowOf(manager).getListeners().isEmpty());
    }

    @Test
    public void vibratorStatesReachTheVibrator() {
        startGame();
        Vibrator vibrator = activity.getSystemService(Vibrator.class);
        js("callNative", "vibrator");
        // The one-shot state vibrates by the pattern 10, 500 without repeat; vibrator_start
        // repeats from index 0 and vibrator_end cancels.
        assertArrayEquals(new long[]{10, 500}, shadowOf(vibrator).getPattern());
        assertEquals(-1, shadowOf(vibrator).getRepeat());
        js("callNative", "vibrator_start");
        assertEquals(0, shadowOf(vibrator).getRepeat());
        js("callNative", "vibrator_end");
        assertTrue(shadowOf(vibrator).isCancelled());
    }

    @Test
    public void jsPayConvertsPriceAndDropsMessagesWithoutTransStr() {
        startGame();
        SDKHelper.setPaid(true);
        // This message has no transStr, so it must be dropped without an answer, as the check on
        // o1 below shows.
        js("pay", "{\"price\":650,\"orderId\":\"o1\",\"productId\":\"p1\",\"productName\":\"gold\"}");
        js("pay", "{\"price\":650,\"orderId\":\"o2\",\"productId\":\"p1\",\"productName\":\"gold\",\"transStr\":{\"id\":\"t1\"}}");
        String payBack = awaitToJS("pay_back", "\"cp_order_id\":\"o2\"");
        // A price of 650 becomes the amount 6.5, so the price is divided by 100; transStr.id
        // becomes ext.
        for (String part : new String[]{"\"amount\":\"6.5\"", "\"goods_id\":\"p1\"", "\"goods_desc\":\"gold\"", "\"ext\":\"t1\""}) {
            assertTrue(part, payBack.contains(part));
        }
        assertFalse(toJS().stream().anyMatch(m -> m.contains("\"o1\"")));
    }

    @Test
    public void roleUploadTypeIsTwoOnCreateElseThree() {
        startGame();
        // Shared role fields: the string closes the object, and initRole puts createRole true in
        // front.
        String role = "\"roleId\":\"r1\",\"roleName\":\"n\",\"roleLevel\":3,\"serverId\":\"s1\",\"serverName\":\"sn\",\"createTime\":\"100\"}";
        js("initRole", "{\"createRole\":true," + role);
        js("submitRole", "{" + role);
        // Uploads are read from the GameMsgManager logs in the order sent. initRole with
        // createRole gives role type 2, and submitRole gives 3.
        String[] uploads = logs("GameMsgManager").stream().filter(m -> m.contains("game_account")).toArray(String[]::new);
        assertTrue(uploads[0].contains("\"role_type\":2") && uploads[0].contains("\"role_id\":\"r1\"") && uploads[0].contains("\"role_level\":3"));
        assertTrue(uploads[1].contains("\"role_type\":3"));
    }

    @Test
    public void backKeyExitsThroughTheSdkAndLifecycleReachesTheEngine() {
        startGame();
        // Cleared so that only the lifecycle calls below are in the engine log.
        ShadowLog.clear();
        controller.pause().resume();
        assertTrue(logs("EgretNativeAndroid").containsAll(java.util.List.of("pause", "resume")));
        // Releasing the back key must finish the activity through the SDK's exit path.
        activity.dispatchKeyEvent(new KeyEvent(KeyEvent.ACTION_UP, KeyEvent.KEYCODE_BACK));
        await(activity::isFinishing);
    }
}
