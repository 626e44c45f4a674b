/*
 * Base class for the Robolectric app tests. It starts one stub HTTP server when the class loads
 * and publishes its address through the api.base.url system property. Before each test it copies
 * the stub data into a temporary directory, then clears the paid flag and the app singletons.
 * Tests call start or startGame to build MainActivity, and await to advance the paused main looper
 * while the stub answers on other threads. The other helpers read ShadowLog messages, the latest
 * dialog, started intents and private fields.
 */
package com.garvefen.sdk;

import static org.junit.Assert.fail;
import static org.robolectric.Shadows.shadowOf;

import android.Manifest;
import android.app.Application;
import android.app.Dialog;
import android.content.Intent;
import android.view.View;
import android.widget.TextView;
import android.os.Looper;

import com.MainActivity;
import com.garvefen.sdk.dialog.LoadingDialog;
import com.ltyouxisdk.sdk.SDKHelper;
import com.ltyouxisdk.sdk.util.PreferenceUtil;

import org.egret.egretnativeandroid.EgretNativeAndroid;
import org.junit.Before;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowLog;

import java.io.File;
import java.lang.reflect.Field;
import java.nio.file.Files;
import java.nio.file.Path;
import java.time.Duration;
import java.util.List;
import java.util.function.BooleanSupplier;
import java.util.stream.Collectors;
import java.util.stream.Stream;

import stubserver.StubApiServer;

/**
 * Shared set-up: one stub API server for the run (ApiServer points at it), fresh data and fresh
 * singletons for each test, and the app started from MainActivity as on a device.
 */
@RunWith(RobolectricTestRunner.class)
public abstract class AppTest {
    protected static final StubApiServer server = startServer();

    protected ActivityController<MainActivity> controller;
    protected MainActivity activity;

    static StubApiServer startServer() {
        try {
            StubApiServer stub = new StubApiServer(new File(StubApiServer.DATA_DIR));
            // Port 0 lets the system pick a free port, so the base URL is known only after start.
            stub.start(0);
            System.setProperty("api.base.url", stub.baseUrl());
            return stub;
        } catch (Exception e) {
            throw new IllegalStateException(e);
        }
    }

    @Before
    public void freshState() throws Exception {
        // Tests delete or rewrite stub files, so each test works on a fresh copy of the data
        // directory. Files.walk visits a directory before its contents, so every subdirectory
        // exists before its files are copied; the root maps to the copy itself.
        Path data = Path.of(StubApiServer.DATA_DIR), copy = Files.createTempDirectory("stub-data");
        try (Stream<Path> files = Files.walk(data)) {
            for (Path file : (Iterable<Path>) files::iterator) {
                Files.copy(file, copy.resolve(data.relativize(file).toString()), java.nio.file.StandardCopyOption.REPLACE_EXISTING);
            }
        }
        server.setRoot(copy.toFile());
        SDKHelper.setPaid(false);
        newProcess();
    }

    /** Clears the app's singletons, as a new process would have them. */
    protected static void newProcess() throws ReflectiveOperationException {
        // The target is null because these fields are static.
        setField(GameHelper.class, null, "instance", null);
        setField(LoadingDialog.class, null, "mInstance", null);
    }

    /** Starts the app anew from MainActivity, with the consent given and the permissions granted when asked. */
    protected MainActivity start(boolean agreed, boolean granted) {
        return start(agreed, granted, null);
    }

    protected MainActivity start(boolean agreed, boolean granted, Intent intent) {
        try {
            // Clearing the singletons here makes every start a cold start, even within one test;
            // shared preferences are kept, so consent saved earlier stays saved.
            newProcess();
        } catch (ReflectiveOperationException e) {
            throw new IllegalStateException(e);
        }
        Application app = RuntimeEnvironment.getApplication();
        // Passing false does not clear a flag saved earlier in the same test.
        if (agreed) PreferenceUtil.getInstance().saveBoolean("first_open_agree", true);
        if (granted) shadowOf(app).grantPermissions(Manifest.permission.READ_EXTERNAL_STORAGE,
                Manifest.permission.WRITE_EXTERNAL_STORAGE, Manifest.permission.READ_PHONE_STATE);
        // setup takes the activity through create, start and resume before returning.
        controller = Robolectric.buildActivity(MainActivity.class, intent).setup();
        activity = controller.get();
        return activity;
    }

    /** Starts the app and waits until the game is entered. */
    protected MainActivity startGame() {
        start(true, true);
        awaitLog("EgretNativeAndroid", "initialize:");
        return activity;
    }

    /** Runs the main looper, 50 ms of app time a step, until the condition holds (10 s at most). */
    protected static void await(BooleanSupplier condition) {
        // The 10 s limit is wall-clock time, while each step moves app time by 50 ms, so waiting
        // for 3 s of app time takes 60 steps. The short sleep gives background threads, such as
        // stub requests, time to answer.
        long end = System.currentTimeMillis() + 10_000;
        while (!condition.getAsBoolean()) {
            if (System.currentTimeMillis() > end) fail("timed out");
            shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(50));
            try {
                Thread.sleep(5);
            } catch (InterruptedException e) {
                throw new IllegalStateException(e);
            }
        }
    }

    protected static void awaitLog(String tag, String prefix) {
        await(() -> logs(tag).stream().anyMatch(m -> m.startsWith(prefix)));
    }

    protected static List<String> logs(String tag) {
        // Message texts logged under the tag, in logging order.
        return ShadowLog.getLogsForTag(tag).stream().map(item -> item.msg).collect(Collectors.toList());
    }

    /** What the game received through "sendToJS". */
    protected static List<String> toJS() {
        // The game's messages are read back from engine log lines that start with sendToJS:, with
        // that prefix removed.
        return logs("EgretNativeAndroid").stream().filter(m -> m.startsWith("sendToJS:"))
                .map(m -> m.substring("sendToJS:".length())).collect(Collectors.toList());
    }

    protected static boolean toJS(String fragment) {
        return toJS().stream().anyMatch(m -> m.contains(fragment));
    }

    protected static Intent nextStarted() {
        // Takes the next recorded activity start off Robolectric's queue, or null if none is left.
        return shadowOf(RuntimeEnvironment.getApplication()).getNextStartedActivity();
    }

    /** A view of the latest dialog, by its id's name. */
    protected static View dialogView(String idName) {
        Dialog dialog = ShadowDialog.getLatestDialog();
        return dialog.findViewById(dialog.getContext().getResources().getIdentifier(idName, "id", "com.companyname"));
    }

    protected static String dialogText(String idName) {
        return ((TextView) dialogView(idName)).getText().toString();
    }

    protected EgretNativeAndroid engine() {
        // Reads the activity's private nativeAndroid field, so tests can call into the engine as
        // the game would.
        return (EgretNativeAndroid) getField(activity, "nativeAndroid");
    }

    protected static Object getField(Object target, String name) {
        try {
            // getDeclaredField looks only at the object's own class, not its superclasses.
            Field field = target.getClass().getDeclaredField(name);
            field.setAccessible(true);
            return field.get(target);
        } catch (ReflectiveOperationException e) {
            throw new IllegalStateException(e);
        }
    }

    protected static void setField(Class<?> type, Object target, String name, Object value) throws ReflectiveOperationException {
        Field field = type.getDeclaredField(name);
        field.setAccessible(true);
        field.set(target, value);
    }
}
