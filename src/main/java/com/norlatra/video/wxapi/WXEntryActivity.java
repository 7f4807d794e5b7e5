package com.norlatra.video.wxapi;

import android.app.Activity;
import android.os.Bundle;

import com.norlatra.video.app.account.LoginHelper;
import com.norlatra.video.app.account.ShareHelper;

/**
 * WeChat opens this screen with its answer. The answer goes to the helper that sent the request
 * (799 login, 798 share); each reads it with the SDK's IWXAPI.handleIntent. Then the screen closes.
 */
public class WXEntryActivity extends Activity {
    private static int requestType = -1;

    public static void setRequestType(int type) {
        requestType = type;
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        if (requestType == 799) {
            LoginHelper.onActivityResult(requestType, RESULT_OK, getIntent());
        } else if (requestType == 798) {
            ShareHelper.onShareResult(getIntent());
        }
        finish();
    }
}
