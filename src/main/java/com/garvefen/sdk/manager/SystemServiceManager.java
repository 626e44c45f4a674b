/*
 * Turns Android sensor readings and vibration commands into messages for the game's JavaScript.
 * Each start method first calls its matching end method, then registers the one shared
 * mSensorEventListener for its sensor. The listener sends raw readings as "<sensor>_back"
 * messages. While rotation-angle mode is on, meaning values is non-null, it instead combines the
 * latest accelerometer and magnetic-field readings into angles in degrees. The magnetic-field and
 * accelerometer sensor fields are shared by their own start/end pairs and by the rotation-angle
 * pair, so an end call from either side unregisters that sensor for both. Vibration calls go
 * straight to the system Vibrator.
 */
package com.garvefen.sdk.manager;

import android.app.Activity;
import android.app.Service;
import android.content.Context;
import android.hardware.Sensor;
import android.hardware.SensorEvent;
import android.hardware.SensorEventListener;
import android.hardware.SensorManager;
import android.os.Vibrator;
import android.support.annotation.NonNull;

import com.ltyouxisdk.sdk.util.GsonUtil;
import com.ltyouxisdk.sdk.util.LOG;

import java.util.HashMap;

import org.egret.egretnativeandroid.EgretNativeAndroid;

public class SystemServiceManager extends SendJsManager {
    private final static String TAG = "SensorManager";

    private final SensorManager mSensorManager;
    private final Vibrator mVibrator;
    private Sensor mGyroSensor;//陀螺仪
    private Sensor mAccelerometerSensor;//加速度
    private Sensor mMagneticFieldSensor;//地磁场传感器
    private Sensor mOrientationSensor;//方向

    /**
     * A 3x3 rotation matrix stored as 9 floats in row-major order. getRotationMatrix refills it on
     * each combined reading.
     */
    private final float[] rotationMatrix = new float[9];
    /**
     * Latest magnetic-field and accelerometer event arrays, used only in rotation-angle mode.
     */
    private float[] geomagnetic = null;
    private float[] gravity = null;
    /**
     * Serves as the mode flag, where non-null means rotation-angle mode. It is also the output
     * buffer that getOrientation fills.
     */
    private float[] values = null;

    public SystemServiceManager(Activity activity, EgretNativeAndroid nativeAndroid) {
        super(nativeAndroid);
        // Each sensor method checks mSensorManager for null before use.
        mSensorManager = (SensorManager) activity.getSystemService(Context.SENSOR_SERVICE);
        mVibrator = (Vibrator) activity.getSystemService(Service.VIBRATOR_SERVICE);
    }

    public void onSensorGyroStart() {
        // Unregistering first stops a repeated start from leaving an earlier registration in
        // place.
        onSensorGyroEnd();
        if (mSensorManager != null) {
            //陀螺仪
            mGyroSensor = mSensorManager.getDefaultSensor(Sensor.TYPE_GYROSCOPE);
            // SENSOR_DELAY_GAME delivers events faster than the SENSOR_DELAY_NORMAL used by the
            // other sensors.
            mSensorManager.registerListener(mSensorEventListener, mGyroSensor, SensorManager.SENSOR_DELAY_GAME);
        }
    }

    public void onSensorGyroEnd() {
        // Does nothing if no start call has looked up the sensor yet.
        if (mSensorManager != null && mGyroSensor != null) {
            mSensorManager.unregisterListener(mSensorEventListener, mGyroSensor);//注销
        }
    }

    public void onSensorMagneticFieldStart() {
        onSensorMagneticFieldEnd();
        if (mSensorManager != null) {
            //地磁场传感器
            mMagneticFieldSensor = mSensorManager.getDefaultSensor(Sensor.TYPE_MAGNETIC_FIELD);
            mSensorManager.registerListener(mSensorEventListener, mMagneticFieldSensor, SensorManager.SENSOR_DELAY_NORMAL);//200*1000
        }
    }

    public void onSensorMagneticFieldEnd() {
        if (mSensorManager != null && mMagneticFieldSensor != null) {
            mSensorManager.unregisterListener(mSensorEventListener, mMagneticFieldSensor);//注销
        }
    }


    public void onSensorAccelerometerStart() {
        onSensorAccelerometerEnd();
        if (mSensorManager != null) {
            //加速度
            mAccelerometerSensor = mSensorManager.getDefaultSensor(Sensor.TYPE_ACCELEROMETER);
            mSensorManager.registerListener(mSensorEventListener, mAccelerometerSensor, SensorManager.SENSOR_DELAY_NORMAL);//200 * 1000
        }
    }

    public void onSensorAccelerometerEnd() {
        if (mSensorManager != null && mAccelerometerSensor != null) {
            mSensorManager.unregisterListener(mSensorEventListener, mAccelerometerSensor);//注销
        }
    }

    public void onSensorOrientationStart() {
        onSensorOrientationEnd();
        if (mSensorManager != null) {
            mOrientationSensor = mSensorManager.getDefaultSensor(Sensor.TYPE_ORIENTATION);
            mSensorManager.registerListener(mSensorEventListener, mOrientationSensor, SensorManager.SENSOR_DELAY_NORMAL);
        }
    }

    public void onSensorOrientationEnd() {
        if (mSensorManager != null && mOrientationSensor != null) {
            mSensorManager.unregisterListener(mSensorEventListener, mOrientationSensor);//注销
        }
    }

    public void onSensorRotationAngleStart() {
        onSensorRotationAngleEnd();
        // Allocated after the end call has cleared it, which switches the listener into
        // rotation-angle mode.
        values = new float[3];
        if (mSensorManager != null) {
            //地磁场传感器
            mMagneticFieldSensor = mSensorManager.getDefaultSensor(Sensor.TYPE_MAGNETIC_FIELD);
            mSensorManager.registerListener(mSensorEventListener, mMagneticFieldSensor, SensorManager.SENSOR_DELAY_NORMAL);//200*1000
        }
        if (mSensorManager != null) {
            //加速度
            mAccelerometerSensor = mSensorManager.getDefaultSensor(Sensor.TYPE_ACCELEROMETER);
            mSensorManager.registerListener(mSensorEventListener, mAccelerometerSensor, SensorManager.SENSOR_DELAY_NORMAL);//200 * 1000
        }
    }

    public void onSensorRotationAngleEnd() {
        // Clearing values returns the listener to raw forwarding for every sensor type.
        values = null;
        geomagnetic = null;
        gravity = null;
        if (mSensorManager != null && mMagneticFieldSensor != null) {
            mSensorManager.unregisterListener(mSensorEventListener, mMagneticFieldSensor);//注销
        }
        if (mSensorManager != null && mAccelerometerSensor != null) {
            mSensorManager.unregisterListener(mSensorEventListener, mAccelerometerSensor);//注销
        }
    }

    private final SensorEventListener mSensorEventListener = new SensorEventListener() {

        @Override
        public void onSensorChanged(SensorEvent event) {
            // Readings marked unreliable are dropped. All other readings pass whatever their
            // accuracy.
            if (event.accuracy == SensorManager.SENSOR_STATUS_UNRELIABLE) return;
            int sensorType = event.sensor.getType();
            // Raw mode: each event's values array is sent as is, e.g. a gyroscope event becomes
            // {"state":"sensor_gyro_back","data":[x,y,z]}.
            if (values == null) {
                if (sensorType == Sensor.TYPE_GYROSCOPE) {
                    //陀螺仪
                    sensorGyroSendToJS(event.values);
                } else if (sensorType == Sensor.TYPE_MAGNETIC_FIELD) {
                    //地磁场
                    sensorMagneticFieldSendToJS(event.values);
                } else if (sensorType == Sensor.TYPE_ACCELEROMETER) {
                    //加速度
                    sensorAccelerometerSendToJS(event.values);
                } else if (sensorType == Sensor.TYPE_ORIENTATION) {
                    //方向
                    sensorOrientationSendToJS(event.values);
                }
            } else {
                // In rotation mode, gyroscope and orientation events are still forwarded raw.
                if (sensorType == Sensor.TYPE_GYROSCOPE) {
                    sensorGyroSendToJS(event.values);
                } else if (sensorType == Sensor.TYPE_ORIENTATION) {
                    sensorOrientationSendToJS(event.values);
                } else if (sensorType == Sensor.TYPE_MAGNETIC_FIELD) {
                    // In rotation mode, magnetic-field and accelerometer readings are only stored.
                    // They are not forwarded raw.
                    geomagnetic = event.values;
                } else if (sensorType == Sensor.TYPE_ACCELEROMETER) {
                    //加速度
                    gravity = event.values;
                }
                // geomagnetic and gravity are cleared when the rotation angle ends, so a result
                // needs a fresh reading from both sensors.
                if (geomagnetic != null && gravity != null) {
                    // Once both readings exist, every later magnetic-field or accelerometer event
                    // recomputes the angles and sends a message.
                    SensorManager.getRotationMatrix(rotationMatrix, null, gravity, geomagnetic);
                    // getOrientation writes azimuth, pitch and roll in radians into values[0],
                    // values[1] and values[2].
                    SensorManager.getOrientation(rotationMatrix, values);
                    double degreeZ = Math.toDegrees(values[0]);
                    double degreeX = Math.toDegrees(values[1]);
                    double degreeY = Math.toDegrees(values[2]);

                    // Sent in X, Y, Z order: pitch, roll, azimuth. Example: values {π/2, 0, −π/4}
                    // gives degrees [0.0, −45.0, 90.0].
                    double[] degrees = new double[3];
                    degrees[0] = degreeX;
                    degrees[1] = degreeY;
                    degrees[2] = degreeZ;

                    sensorRotationAngleSendToJS(degrees);
                }
            }
        }

        @Override
        public void onAccuracyChanged(Sensor sensor, int accuracy) {
        }
    };

    public void onVibrator() {
        // Waits 10 ms, vibrates for 500 ms, and stops, because repeat index −1 means play once.
        long[] pattern = {10, 500};
        mVibrator.vibrate(pattern, -1);
    }

    public void onVibratorStart() {
        // Repeat index 0 loops the whole pattern (10 ms off, 500 on, 1000 off, 500 on, 1000 off)
        // until onVibratorEnd cancels it.
        long[] pattern = {10, 500, 1000, 500, 1000};
        mVibrator.vibrate(pattern, 0);
    }

    public void onVibratorEnd() {
        // Stops both the single and the looping pattern.
        mVibrator.cancel();
    }

    /**
     * Each sensor helper wraps its data under a fixed "_back" state and sends it through
     * sensorSendToJS, not through the inherited sendToJS.
     */
    public void sensorGyroSendToJS(@NonNull Object data) {
        HashMap<String, Object> hashMap = new HashMap<>();
        hashMap.put("state", "sensor_gyro_back");
        hashMap.put("data", data);
        sensorSendToJS(hashMap);
    }

    public void sensorMagneticFieldSendToJS(@NonNull Object data) {
        HashMap<String, Object> hashMap = new HashMap<>();
        hashMap.put("state", "sensor_magnetic_field_back");
        hashMap.put("data", data);
        sensorSendToJS(hashMap);
    }

    public void sensorAccelerometerSendToJS(@NonNull Object data) {
        HashMap<String, Object> hashMap = new HashMap<>();
        hashMap.put("state", "sensor_accelerometer_back");
        hashMap.put("data", data);
        sensorSendToJS(hashMap);
    }

    public void sensorOrientationSendToJS(@NonNull Object data) {
        HashMap<String, Object> hashMap = new HashMap<>();
        hashMap.put("state", "sensor_orientation_back");
        hashMap.put("data", data);
        sensorSendToJS(hashMap);
    }

    /**
     * The data here is the double[3] of angles in degrees built by the listener.
     */
    public void sensorRotationAngleSendToJS(@NonNull Object data) {
        HashMap<String, Object> hashMap = new HashMap<>();
        hashMap.put("state", "sensor_rotation_angle_back");
        hashMap.put("data", data);
        sensorSendToJS(hashMap);
    }


    /**
     * Same path as the inherited sendToJS(Object), except that it logs at error level and ignores
     * a failed bridge call without logging it.
     */
    public void sensorSendToJS(@NonNull Object message) {
        String str = GsonUtil.bean2Json(message);
        if (nativeAndroid == null) {
            LOG.d(TAG, "nativeAndroid为空:" + str);
        } else {
            LOG.e(TAG, "sendToJS:" + str);
            try {
                nativeAndroid.callExternalInterface("sendToJS", str);
            } catch (Exception e) {
            }
        }
    }
}
