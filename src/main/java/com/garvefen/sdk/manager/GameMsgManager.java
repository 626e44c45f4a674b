/*
 * Routes messages from the Egret JavaScript game to native SDK, ad and device-sensor calls, and
 * sends SDK results back to the game. callNative accepts either a bare state string or a JSON
 * object with "state" and "data". It picks a branch by state and hands the work to SDKHelper,
 * GameHelper, the AdManager, or the SystemServiceManager that the constructor creates. Replies
 * leave through the inherited sendToJS as messages whose state ends in "_back". The parameters of
 * the latest pay request are kept in mPayParam so that paySuccess can return them later.
 */
package com.garvefen.sdk.manager;

import android.app.Activity;
import android.text.TextUtils;

import com.garvefen.sdk.GameHelper;
import com.garvefen.sdk.bean.AdInfo;
import com.ltyouxisdk.sdk.SDKHelper;
import com.ltyouxisdk.sdk.bean.SDKGameAccountParam;
import com.ltyouxisdk.sdk.bean.SDKLoginUser;
import com.ltyouxisdk.sdk.bean.SDKPayParam;
import com.ltyouxisdk.sdk.bean.SDKShareParam;
import com.ltyouxisdk.sdk.util.GsonUtil;
import com.ltyouxisdk.sdk.util.LOG;
import com.ltyouxisdk.sdk.wechat.BindListener;
import com.ltyouxisdk.sdk.wechat.ShareListener;

import java.util.Map;

import org.egret.egretnativeandroid.EgretNativeAndroid;
import org.json.JSONObject;

public class GameMsgManager extends SendJsManager {
    private final static String TAG = "GameMsgManager";

    private final AdManager mAdManager;
    private final SystemServiceManager mSensorManager;
    /**
     * Written by each "pay" request just before SDKHelper.pay and read by paySuccess. A second pay
     * request replaces it, so a success report always carries the most recent request. It stays
     * null until the first pay.
     */
    private SDKPayParam mPayParam;//支付相关参数

    /**
     * Both helper managers get the same EgretNativeAndroid as this class, so their sensor and ad
     * replies reach the same JS bridge.
     */
    public GameMsgManager(Activity activity, EgretNativeAndroid nativeAndroid) {
        super(nativeAndroid);
        mAdManager = new AdManager(activity, nativeAndroid);
        mSensorManager = new SystemServiceManager(activity, nativeAndroid);
    }

    /**
     * @param args js返回的数据
     */
    public void callNative(String args) {
        LOG.d(TAG, "callNative:" + args);
        try {
            // A null or empty message returns without any reply to the game.
            if (TextUtils.isEmpty(args)) {
                return;
            }

            // Example: "login" gives state "login" and data null.
            // {"state":"pay","data":{"amount":"1"}} gives state "pay" and data {"amount":"1"} as
            // JSON text, because optString turns the nested object into its string form.
            String state = getState(args);

            // A JSON message without a "state" key gets "" from optString and stops here.
            if (TextUtils.isEmpty(state)) {
                return;
            }

            String data = getData(args);

            switch (state) {
                case "login":
                    //登录
                    GameHelper.getInstance().onLogin();
                    break;
                case "hide_logo":
                    GameHelper.getInstance().hideLogo();//隐藏logo
                    break;
                case "game_account":
                    SDKGameAccountParam accountParam;
                    // With no data, a fixed role record is sent, and its creation time comes from
                    // the current millisecond clock.
                    if (TextUtils.isEmpty(data)) {
                        accountParam = new SDKGameAccountParam();
                        accountParam.setRole_type(2);
                        accountParam.setRole_id("1");
                        accountParam.setRole_name("角色名");
                        accountParam.setRole_level(1);
                        accountParam.setServer_id("1");
                        accountParam.setServer_name("服务器名");
                        accountParam.setCreate_role_time("" + System.currentTimeMillis());
                        accountParam.setMoney("100");
                        accountParam.setExperience("1001230000");
                    } else {
                        accountParam = GsonUtil.json2Bean(data, SDKGameAccountParam.class);
                    }

                    SDKHelper.gameAccount(accountParam);
                    break;
                case "pay":
                    SDKPayParam payParam;
                    // With no data, a fixed order is sent, and the order id is the current time in
                    // milliseconds.
                    if (TextUtils.isEmpty(data)) {
                        payParam = new SDKPayParam();
                        payParam.setCp_order_id("" + System.currentTimeMillis());
                        payParam.setAmount("0.01");
                        payParam.setGoods_id("1");
                        payParam.setGoods_desc("60元宝");
                        payParam.setExt("ext");
                    } else {
                        payParam = GsonUtil.json2Bean(data, SDKPayParam.class);
                    }
                    // Kept before the SDK call so that paySuccess can echo these parameters back
                    // to the game.
                    mPayParam = payParam;
                    SDKHelper.pay(payParam);
                    break;
                case "logout":
                    SDKHelper.quickLogout();
                    break;
                case "copy_text":
                    //复制
                    GameHelper.getInstance().copy(getData(args));
                    break;
                // Every ad case re-parses args through getAdInfo, which needs a JSON object. A
                // bare-string state such as "ad_banner" throws there and ends in the toast in the
                // catch below.
                case "ad_banner":
                    //横幅广告
                    mAdManager.showBannerAd(getAdInfo(args));
                    break;
                case "ad_module":
                    //模板广告
                    mAdManager.showModuleAd(getAdInfo(args));
                    break;
                case "ad_new_module":
                    mAdManager.showNewModuleAd(getAdInfo(args));
                    break;
                case "ad_reward":
                    mAdManager.showRewardVideoAd(getAdInfo(args));
                    break;
                case "ad_video":
                    mAdManager.showVideoAd(getAdInfo(args));
                    break;
                case "make_sign":
                    //制作签名
                    Map<String, Object> map = GsonUtil.json2Map(getData(args), String.class, Object.class);
                    String sign = MD5Manager.getInstance().getSign(map);
                    sendToJS("make_sign_back", sign);
                    break;

                case "wechat_bind":
                    //微信绑定
                    SDKHelper.wechatBind(new BindListener() {
                        @Override
                        public void onSuccess(String code) {
                            sendToJS("wechat_bind_back", code);
                        }

                        @Override
                        public void onError() {
                            sendToJS("wechat_bind_back");
                        }
                    });
                    break;
                case "wechat_share":
                    //微信分享
                    SDKShareParam shareParam;
                    // With no data, fixed share values are used. Otherwise the JSON data is mapped
                    // onto SDKShareParam.
                    if (TextUtils.isEmpty(data)) {
                        shareParam = new SDKShareParam();
                        shareParam.setType(1);
                        shareParam.setTitle("Title");
                        shareParam.setDescription("Description");
                        shareParam.setImageUrl("https://assets.sample-studio.example/source/gift_code_img/20210308/1615185625851.png");
                        shareParam.setUrl("http://www.sample-studio.example/#/home");
                    } else {
                        shareParam = GsonUtil.json2Bean(data, SDKShareParam.class);
                    }
                    // The share result reaches the game as boolean data under "wechat_share_back".
                    SDKHelper.wechatShare(shareParam, new ShareListener() {
                        @Override
                        public void onSuccess() {
                            sendToJS("wechat_share_back", true);
                        }

                        @Override
                        public void onError() {
                            sendToJS("wechat_share_back", false);
                        }
                    });
                    break;
                // The sensor and vibrator cases only start or stop the device service. Readings
                // reach the game later as separate messages sent by SystemServiceManager.
                case "sensor_gyro_start":
                    //开启陀螺仪
                    mSensorManager.onSensorGyroStart();
                    break;
                case "sensor_gyro_end":
                    //关闭陀螺仪
                    mSensorManager.onSensorGyroEnd();
                    break;
                case "sensor_magnetic_field_start":
                    //开启地磁场
                    mSensorManager.onSensorMagneticFieldStart();
                    break;
                case "sensor_magnetic_field_end":
                    //关闭地磁场
                    mSensorManager.onSensorMagneticFieldEnd();
                    break;
                case "sensor_rotation_angle_start":
                    //开启旋转角度
                    mSensorManager.onSensorRotationAngleStart();
                    break;
                case "sensor_rotation_angle_end":
                    //关闭旋转角度
                    mSensorManager.onSensorRotationAngleEnd();
                    break;
                case "sensor_accelerometer_start":
                    //开启加速度
                    mSensorManager.onSensorAccelerometerStart();
                    break;
                case "sensor_accelerometer_end":
                    //关闭加速度
                    mSensorManager.onSensorAccelerometerEnd();
                    break;
                case "sensor_orientation_start":
                    //开启方向
                    mSensorManager.onSensorOrientationStart();
                    break;
                case "sensor_orientation_end":
                    //关闭方向
                    mSensorManager.onSensorOrientationEnd();
                    break;
                case "vibrator":
                    //震动一次
                    mSensorManager.onVibrator();
                    break;
                case "vibrator_start":
                    //开启震动
                    mSensorManager.onVibratorStart();
                    break;
                case "vibrator_end":
                    //关闭震动
                    mSensorManager.onVibratorEnd();
                    break;

            }
        } catch (Exception e) {
            // Any failure in parsing or in a delegated call ends here, so nothing propagates to
            // the bridge caller. The toast shows the exception message and the raw input.
            e.printStackTrace();
            GameHelper.getInstance().onToast("游戏数据错误：" + e.getMessage() + "\n" + args);
        }
    }

    /***************************************  交互JS *****************************************/

    /**
     * 登录成功
     *
     * @param sdkLoginUser 登录用户
     */
    public void loginSuccess(SDKLoginUser sdkLoginUser) {
        // The login user object is serialized as data under "login_back".
        sendToJS("login_back", sdkLoginUser);
    }

    /**
     * 登录失败
     */
    public void loginFailed() {
        // Failure reuses the success state "login_back" but carries no data key.
        sendToJS("login_back");
    }

    /**
     * 支付成功
     */
    public void paySuccess() {
        // Echoes the last stored pay request as data. If no pay was made yet, the data is null.
        sendToJS("pay_back", mPayParam);
    }

    /**
     * 支付失败
     */
    public void payFailed() {
        // Failure reuses "pay_back" with no data, which separates it from paySuccess.
        sendToJS("pay_back");
    }

    /**
     * 注销成功
     */
    public void logoutSuccess() {
        // Logout success and failure share "logout_back" and differ only in boolean data, true
        // here and false in logoutFailed.
        sendToJS("logout_back", true);
    }

    /**
     * 注销失败
     */
    public void logoutFailed() {
        sendToJS("logout_back", false);
    }

    /***************************************  数据转换 *****************************************/

    private String getState(String args) throws Exception {
        // A message that does not start with "{" is used whole as the state, e.g. "hide_logo". Any
        // leading whitespace also makes it a plain string.
        String state = args;
        if (args.startsWith("{")) {
            JSONObject jsMsgObj = new JSONObject(args);
            state = jsMsgObj.optString("state");
        }
        return state;
    }

    private String getData(String args) throws Exception {
        String data = null;
        // Returns null for a bare-string message. Returns "" for a JSON message that has no "data"
        // key, and the callers treat both as empty.
        if (args.startsWith("{")) {
            JSONObject jsMsgObj = new JSONObject(args);
            data = jsMsgObj.optString("data");
        }
        return data;
    }

    private AdInfo getAdInfo(String args) throws Exception {
        // Unlike getState and getData, this always parses args as JSON and throws when args is not
        // an object.
        JSONObject jsMsgObj = new JSONObject(args);
        String data = jsMsgObj.optString("data");
        return GsonUtil.json2Bean(data, AdInfo.class);
    }

}
