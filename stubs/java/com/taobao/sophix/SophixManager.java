// Stand-in for the Sophix hot-fix SDK's SophixManager (com.taobao.sophix). No patch service exists
// here, so no patch is ever found: initialize and queryAndLoadNewPatch tell the listener so.
package com.taobao.sophix;

import android.app.Application;
import android.os.Process;

import com.taobao.sophix.listener.PatchLoadStatusListener;

public final class SophixManager {

    /** The code given to the listener when there is no new patch. */
    public static final int CODE_NO_NEW_PATCH = 6;

    private static final SophixManager INSTANCE = new SophixManager();

    private PatchLoadStatusListener listener;
    private String appVersion;

    public static SophixManager getInstance() {
        return INSTANCE;
    }

    public SophixManager setContext(Application application) {
        return this;
    }

    public SophixManager setAppVersion(String appVersion) {
        this.appVersion = appVersion;
        return this;
    }

    public SophixManager setAesKey(String aesKey) {
        return this;
    }

    public SophixManager setEnableDebug(boolean enableDebug) {
        return this;
    }

    public SophixManager setPatchLoadStatusStub(PatchLoadStatusListener listener) {
        this.listener = listener;
        return this;
    }

    public void initialize() {
        report();
    }

    public void queryAndLoadNewPatch() {
        report();
    }

    /** No patch is ever stored, so there is nothing to remove. */
    public void cleanPatches() {
    }

    public void killProcessSafely() {
        Process.killProcess(Process.myPid());
    }

    private void report() {
        if (listener != null) {
            listener.onLoad(0, CODE_NO_NEW_PATCH, "no new patch for version " + appVersion, 0);
        }
    }
}
