package com;

import static org.junit.Assert.assertTrue;

import android.app.Dialog;
import android.widget.TextView;

import com.companyname.R;
import com.garvefen.sdk.AppTest;
import com.garvefen.sdk.dialog.FirstDialog;

import org.junit.Test;
import org.robolectric.shadows.ShadowDialog;

public class MainActivityTest extends AppTest {

    @Test
    public void firstStartShowsConsentDialog() {
        start(false, true);
        Dialog dialog = ShadowDialog.getLatestDialog();
        assertTrue(dialog instanceof FirstDialog && dialog.isShowing());
        TextView content = dialog.findViewById(R.id.first_content);
        assertTrue(content.getText().toString().contains("《服务协议和隐私政策》"));
    }
}
