/*
 * Bridges the Egret game's JavaScript side and the ltyouxisdk SDK through one shared instance.
 * init must run first: it builds GameMsgManager and UpdateManager from the activity and
 * EgretNativeAndroid, then starts SDK setup, whose callback drives login, logout, payment and
 * exit. A login requested before SDK init succeeds is held in loginFlag and replayed from
 * initSuccess. The JS handlers for pay and role data are registered only once a login succeeds,
 * and replies to the game go out through callNative as a JSON map with a "state" and a "data"
 * entry.
 */
package com.garvefen.sdk;

import android.app.Activity;
import android.text.TextUtils;
import android.util.Log;
import android.widget.ProgressBar;
import android.widget.TextView;

import com.garvefen.sdk.manager.GameMsgManager;
import com.garvefen.sdk.manager.UpdateManager;
import com.ltyouxisdk.sdk.NewSDKCallBack;
import com.ltyouxisdk.sdk.SDKHelper;
import com.ltyouxisdk.sdk.bean.SDKGameAccountParam;
import com.ltyouxisdk.sdk.bean.SDKLoginUser;
import com.ltyouxisdk.sdk.bean.SDKPayParam;
import com.ltyouxisdk.sdk.util.GsonUtil;
import com.ltyouxisdk.sdk.util.LOG;

import java.util.HashMap;

import org.egret.egretnativeandroid.EgretNativeAndroid;
import org.egret.runtime.launcherInterface.INativePlayer;
import org.json.JSONException;
import org.json.JSONObject;

public class GameHelper {

    private static final String TAG = "GameHelper";

    private SDKLoginUser mSDKLoginUser;

    /**
     * 单例
     */
    private static GameHelper instance;

    /**
     * Creates the instance on the first call and returns that same object afterward, so the flags
     * and managers below are shared by all callers.
     */
    public static GameHelper getInstance() {
        if (instance == null) {
            instance = new GameHelper();
        }
        return instance;
    }

    /**
     * 游戏消息管理
     */
    private GameMsgManager mGameMsgManager;
    /**
     * 检查更新
     */
    private UpdateManager mUpdateManager;
    /**
     * EgretNativeAndroid
     */
    private EgretNativeAndroid nativeAndroid;

    /**
     * The managers and nativeAndroid are assigned before initSDK because initSDK calls requestPhp
     * through mUpdateManager, and the SDK callbacks use all three; until init runs, the delegating
     * methods below do nothing.
     */
    public void init(Activity activity, EgretNativeAndroid nativeAndroid) {
        mGameMsgManager = new GameMsgManager(activity, nativeAndroid);
        mUpdateManager = new UpdateManager(activity);
        this.nativeAndroid = nativeAndroid;

        //初始化SDK
        initSDK(activity);
    }


    /**
     * 是否已经初始化成功
     */
    private boolean initFlag = false;
    /**
     * 初始化完成前是否请求过登录
     */
    private boolean loginFlag = false;
    /**
     * 是否点击过开屏广告
     */
    private boolean splashAdClicked = false;
    /**
     * 是否跳转过浏览器
     */
    private boolean browserScheme = false;

    /**
     * Only records that the splash ad was clicked; isSplashAdClicked reads the flag, and nothing
     * in this class resets it.
     */
    public void onSplashAdClicked() {
        LOG.d(TAG, "onSplashAdClicked()");

        splashAdClicked = true;
    }

    public boolean isSplashAdClicked() {
        return splashAdClicked;
    }

    /**
     * Like onSplashAdClicked, this is a one-way flag that stays true for the life of this instance
     * once set.
     */
    public void onBrowserScheme() {
        LOG.d(TAG, "onBrowserScheme()");

        browserScheme = true;
    }

    public boolean isBrowserScheme() {
        return browserScheme;
    }


    /**
     * 注册供JS调用的接口（登录成功后调用）
     */
    private void setExternalInterface() {
        // Called from loginSuccess, so JS can reach these four handlers only after a user has
        // logged in; without nativeAndroid nothing is registered.
        if (nativeAndroid != null) {
            LOG.d(TAG, "setExternalInterface ");
            nativeAndroid.setExternalInterface("callNative", new INativePlayer.INativeInterface() {
                @Override
                public void callback(String message) {
                    // Null or empty messages from JS are dropped; anything else is forwarded
                    // unchanged to GameMsgManager.
                    if (!TextUtils.isEmpty(message)) {
                        callNative(message);
                    }
                }
            });

            nativeAndroid.setExternalInterface("pay", new INativePlayer.INativeInterface() {
                @Override
                public void callback(String message) {
                    LOG.d(TAG, "recevie JS ：" + message);
                    try {
                        JSONObject json = new JSONObject(message);
                        // price is read as an int and divided by 100.0, so a price of 600 gives
                        // the amount "6.0" and a price of 1 gives "0.01".
                        int price = json.getInt("price");
                        SDKPayParam param = new SDKPayParam();
                        param.setCp_order_id(json.getString("orderId"));
                        param.setAmount(String.valueOf(price / 100.0));
                        param.setGoods_id(json.getString("productId"));
                        param.setGoods_desc(json.getString("productName"));
                        // transStr must be a nested object with an "id". A missing key or a wrong
                        // type throws JSONException, and the payment is dropped and reported to
                        // the game as failed.
                        JSONObject transStr = json.getJSONObject("transStr");
                        param.setExt(transStr.getString("id"));

                        // The payment request goes back out as {"state":"pay","data":param}
                        // through callNative rather than directly to the SDK.
                        HashMap<String, Object> map = new HashMap<>();
                        map.put("state", "pay");
                        map.put("data", param);
                        callNative(GsonUtil.bean2Json(map));
                    } catch (JSONException e) {
                        e.printStackTrace();
                        if (mGameMsgManager != null) {
                            mGameMsgManager.payFailed();
                        }
                    }
                }
            });

            // initRole and submitRole both call submitRole, so the first role report and later
            // ones share one parser.
            nativeAndroid.setExternalInterface("initRole", new INativePlayer.INativeInterface() {
                @Override
                public void callback(String message) {
                    LOG.d(TAG, "recevie JS ：" + message);

                    submitRole(message);
                }
            });

            nativeAndroid.setExternalInterface("submitRole", new INativePlayer.INativeInterface() {
                @Override
                public void callback(String message) {
                    LOG.d(TAG, "recevie JS ：" + message);

                    submitRole(message);
                }
            });
        }
    }

    /**
     * Turns a JS role message into SDKGameAccountParam and sends it as
     * {"state":"game_account","data":param}. createRole is read with optBoolean, so a missing key
     * counts as false and gives role type 3, while true gives 2. A missing required key, or a
     * roleLevel that is not an int, throws JSONException, which is only printed, so no report is
     * sent and JS is not told.
     */
    private void submitRole(String message) {
        try {
            JSONObject json = new JSONObject(message);
            boolean createRole = json.optBoolean("createRole");

            SDKGameAccountParam param = new SDKGameAccountParam();
            param.setRole_type(createRole ? 2 : 3);
            param.setRole_id(json.getString("roleId"));
            param.setRole_name(json.getString("roleName"));
            param.setRole_level(json.getInt("roleLevel"));
            param.setServer_id(json.getString("serverId"));
            param.setServer_name(json.getString("serverName"));
            param.setCreate_role_time(json.getString("createTime"));
            // money and experience are always sent as these fixed strings, whatever the message
            // contains.
            param.setMoney("100");
            param.setExperience("1001230000");

            HashMap<String, Object> map = new HashMap<>();
            map.put("state", "game_account");
            map.put("data", param);
            callNative(GsonUtil.bean2Json(map));
        } catch (JSONException e) {
            e.printStackTrace();
        }
    }


    /**
     * SDK回调
     *
     * @param activity
     */
    private void initSDK(Activity activity) {
        // requestPhp is started here, before SDKHelper.init and without waiting for its result.
        requestPhp();

        SDKHelper.init(activity, new NewSDKCallBack() {
            @Override
            public void initSuccess() {
                Log.i("SDKCallBack", "初始化成功");
                // initFlag is set before the replay check so that the onLogin call below takes the
                // login or logged-in branch instead of deferring again.
                initFlag = true;
                if (loginFlag) {//登录前没初始化好，现在已经初始化好了
                    loginFlag = false;
                    onLogin();
                }
            }

            @Override
            public void initFailed(int code, String message) {
                // A failed init leaves initFlag false, so any later onLogin only sets loginFlag
                // and waits for an initSuccess.
                Log.e("SDKCallBack", "初始化失败：code=" + code + "  msg=" + message);
                onToast("初始化失败：code=" + code + "  msg=" + message);
            }

            @Override
            public void loginSuccess(SDKLoginUser user) {
                // The user is kept so that a later onLogin reports this user to the game instead
                // of asking the SDK again; enterGame and the JS handler registration follow on
                // every successful login.
                mSDKLoginUser = user;
                Log.i("SDKCallBack", "登录成功:" + user.toString());

                if (mUpdateManager != null){
                    mUpdateManager.enterGame(nativeAndroid);
                }

                setExternalInterface();
            }

            @Override
            public void loginFailed(int code, String message) {
                Log.e("SDKCallBack", "登录失败：code=" + code + "  msg=" + message);
                onToast("登录失败：code=" + code + "  msg=" + message);

                if (mGameMsgManager != null) {
                    mGameMsgManager.loginFailed();
                }
            }

            @Override
            public void gameAccountSuccess() {
                Log.i("SDKCallBack", "上传角色成功");
            }

            @Override
            public void gameAccountFailed(int code, String message) {
                Log.e("SDKCallBack", "上传角色失败：code=" + code + "  msg=" + message);
            }

            @Override
            public void chatSuccess() {
                Log.i("SDKCallBack", "上传聊天成功");
                onToast("上传聊天成功");
            }

            @Override
            public void chatFailed(int code, String message) {
                Log.e("SDKCallBack", "上传聊天失败：code=" + code + "  msg=" + message);
                onToast("上传聊天失败：code=" + code + "  msg=" + message);
            }

            @Override
            public void logoutSuccess() {

                Log.i("SDKCallBack", "退出登录成功");

                // Clearing the user before onLogin makes it take the SDKHelper.login branch, so a
                // logout leads straight to a fresh login prompt.
                mSDKLoginUser = null;

                if (mGameMsgManager != null) {
                    mGameMsgManager.logoutSuccess();
                }

                onLogin();
            }

            @Override
            public void logoutFailed(int code, String message) {
                Log.e("SDKCallBack", "退出登录失败：code=" + code + "  msg=" + message);

                if (mGameMsgManager != null) {
                    mGameMsgManager.logoutFailed();
                }
            }

            @Override
            public void paySuccess(String orderID) {
                Log.i("SDKCallBack", "支付成功");

                if (mGameMsgManager != null) {
                    mGameMsgManager.paySuccess();
                }
            }

            @Override
            public void payFailed(int code, String message) {
                Log.e("SDKCallBack", "支付失败：code=" + code + "  msg=" + message);

                if (mGameMsgManager != null) {
                    mGameMsgManager.payFailed();
                }
            }

            @Override
            public void exit() {
                Log.d("SDKCallBack", "退出应用");

                // Errors from exitGame are caught and only logged, so the SDK's exit callback
                // never throws.
                try {
                    if (nativeAndroid != null) {
                        nativeAndroid.exitGame();
                    }
                } catch (Exception e) {
                    Log.e("SDKCallBack", "退出应用");
                }
            }
        });
    }

    /**
     * Handles three cases. Before SDK init, the request is only remembered and replayed from
     * initSuccess. After init with no user, SDKHelper.login starts the SDK login, whose result
     * arrives in loginSuccess or loginFailed. With a user already stored,
     * GameMsgManager.loginSuccess is told at once without a new SDK login.
     */
    public void onLogin() {
        if (!initFlag) {//没有初始化好，先初始化再登录
            loginFlag = true;
        } else if (mSDKLoginUser == null) {//没有登录
            SDKHelper.login();
        } else {//登录成功
            if (mGameMsgManager != null) {
                mGameMsgManager.loginSuccess(mSDKLoginUser);
            }
        }
    }

    /**
     * This method and the ones after it only delegate to the managers, and they silently do
     * nothing before init has created them.
     */
    public void setView(TextView loadTips, ProgressBar progressBar) {
        if (mUpdateManager != null) {
            mUpdateManager.setView(loadTips, progressBar);
        }
    }

    /**
     * Messages to the game pass through here, including the pay and role maps built above.
     */
    public void callNative(String message) {
        if (mGameMsgManager != null) {
            mGameMsgManager.callNative(message);
        }
    }

    public void onToast(String s) {
        if (mUpdateManager != null) {
            mUpdateManager.onToast(s);
        }
    }

    public void hideLogo() {
        LOG.d(TAG, "getRuntimeVersion: " + nativeAndroid.getRuntimeVersion());

        if (mUpdateManager != null) {
            mUpdateManager.hideLogo();
        }
    }

    public void copy(String text) {
        if (mUpdateManager != null) {
            mUpdateManager.copy(text);
        }
    }

    public void requestPhp() {
        if (mUpdateManager != null) {
            mUpdateManager.requestPhp();
        }
    }

    public void startUpdate() {
        if (mUpdateManager != null) {
            mUpdateManager.startUpdate();
        }
    }

    public void onResume() {
        if (mUpdateManager != null) {
            mUpdateManager.onResume();
        }
    }


}
