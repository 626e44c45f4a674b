package com;

import android.app.Dialog;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.garvefen.sdk.AppTest;

import org.junit.Test;
import org.robolectric.shadows.ShadowDialog;

/**
 * The start (mvn -q test -Plaunch): the stub API server up, MainActivity launched with the
 * permissions granted, a few seconds of app time, then the texts on the screen. Asserts nothing.
 */
public class AppLauncher extends AppTest {

    @Test
    public void launch() {
        start(false, true);
        long end = System.currentTimeMillis() + 3000;
        await(() -> System.currentTimeMillis() > end);
        System.out.println("== screen ==");
        print(activity.getWindow().getDecorView());
        for (Dialog dialog : ShadowDialog.getShownDialogs()) {
            if (dialog.isShowing()) print(dialog.getWindow().getDecorView());
        }
    }

    private static void print(View view) {
        if (view instanceof TextView && view.isShown()) System.out.println(((TextView) view).getText());
        if (view instanceof ViewGroup) {
            for (int i = 0; i < ((ViewGroup) view).getChildCount(); i++) print(((ViewGroup) view).getChildAt(i));
        }
    }
}
