/*
 * Receives system network broadcasts, logs Wi-Fi and connectivity details, and forwards
 * connectivity changes to registered NetworkStateListener objects. register, unregister,
 * addListener and removeListener all act on one shared instance, which InstanceHolder creates
 * lazily. Listeners added through the static methods are therefore the ones that this instance
 * notifies. register subscribes it only to CONNECTIVITY_ACTION, so through that registration only
 * the third branch of onReceive runs. That branch reads the type from NetworkUtils, notifies
 * listeners, then logs the active network's details.
 */
package com.norlatra.video.app.broadcastReceiver;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.net.wifi.WifiManager;
import android.os.Parcelable;
import android.support.annotation.NonNull;

import com.logger.core.Logger;
import com.norlatra.common.util.NetworkUtils;
import com.norlatra.video.app.NetworkStateListener;
import com.tencent.bugly.crashreport.CrashReport;

import java.util.ArrayList;
import java.util.List;

@SuppressWarnings("deprecation")
public class NetStateChangeReceiver extends BroadcastReceiver {

    /**
     * An unsynchronized ArrayList iterated by notifyNetworkChanged. A listener must not add or
     * remove listeners from inside its callback, since the for-each loop would then throw
     * ConcurrentModificationException.
     */
    private List<NetworkStateListener> listeners = new ArrayList<>();

    @Override
    public void onReceive(Context context, Intent intent) {

        // 这个监听wifi的打开与关闭，与wifi的连接无关
        if (WifiManager.WIFI_STATE_CHANGED_ACTION.equals(intent.getAction())) {
            // Falls back to 0 when the extra is missing; the state is only logged here.
            int wifiState = intent.getIntExtra(WifiManager.EXTRA_WIFI_STATE, 0);
            Logger.tag("NetStateChangeReceiver").e("wifiState" + wifiState);
            switch (wifiState) {
                case WifiManager.WIFI_STATE_DISABLED:
                    break;
            }
        }
        // 这个监听wifi的连接状态即是否连上了一个有效无线路由
        if (WifiManager.NETWORK_STATE_CHANGED_ACTION.equals(intent.getAction())) {
            // The extra may be absent, hence the null check before the cast to NetworkInfo.
            Parcelable parcelableExtra = intent
                    .getParcelableExtra(WifiManager.EXTRA_NETWORK_INFO);
            if (null != parcelableExtra) {
                // 获取联网状态的NetWorkInfo对象
                NetworkInfo networkInfo = (NetworkInfo) parcelableExtra;
                //获取的State对象则代表着连接成功与否等状态
                NetworkInfo.State state = networkInfo.getState();
                //判断网络是否已经连接
                boolean isConnected = state == NetworkInfo.State.CONNECTED;
                Logger.tag("NetStateChangeReceiver").e("isConnected" + isConnected);
            }
        }
        // 这个监听网络连接的设置，包括wifi和移动数据的打开和关闭。
        if (ConnectivityManager.CONNECTIVITY_ACTION.equals(intent.getAction())) {
            // The type passed to listeners comes from NetworkUtils, not from the intent's extras,
            // and listeners are told before any of the logging below.
            NetworkUtils.NetworkType networkType = NetworkUtils.getNetworkType();
            // 接口回调传过去状态的类型
            Logger.tag("NetStateChangeReceiver").e("networkType == " + networkType.getType());
            notifyNetworkChanged(networkType);
            // 获取ConnectivityManager对象
            final ConnectivityManager connMgr = (ConnectivityManager) context
                    .getSystemService(Context.CONNECTIVITY_SERVICE);
            Logger.tag("NetStateChangeReceiver").d("CONNECTIVITY_ACTION");
            // 获取NetworkInfo对象
            NetworkInfo info = connMgr.getActiveNetworkInfo();
            if (info != null) {
                if (info.isConnected()) {
                    if (info.getType() == ConnectivityManager.TYPE_WIFI) {
                        Logger.tag("NetStateChangeReceiver").e("当前WiFi连接可用 ");
                    } else if (info.getType() == ConnectivityManager.TYPE_MOBILE) {
                        Logger.tag("NetStateChangeReceiver").e("当前移动网络连接可用 ");
                    }
                } else {
                    Logger.tag("NetStateChangeReceiver").e("当前没有网络连接，请确保你已经打开网络 ");
                }
                Logger.tag("NetStateChangeReceiver").e("info.getTypeName()=" + info.getTypeName());
                // 获取网络类型子类型
                Logger.tag("NetStateChangeReceiver").e("getSubtypeName()=" + info.getSubtypeName());
                // 获取网络连接状态
                Logger.tag("NetStateChangeReceiver").e("getState()=" + info.getState());
                // 获取网络详细连接状态
                Logger.tag("NetStateChangeReceiver").e("getDetailedState()=" + info
                        .getDetailedState().name());
                // 获取网络连接附加信息
                Logger.tag("NetStateChangeReceiver").e("getDetailedState()=" + info
                        .getExtraInfo());
                // 获取网络连接类型
                Logger.tag("NetStateChangeReceiver").e("getType()=" + info.getType());
            } else {
                // 当前没有网络连接
                Logger.tag("NetStateChangeReceiver").e("当前没有网络连接，请确保你已经打开网络 ");
            }

        }
    }

    /**
     * Registers the shared instance, not a new receiver, and only for CONNECTIVITY_ACTION. Any
     * Throwable from registration is reported to Bugly and logged instead of thrown.
     */
    public static void register(@NonNull Context context) {
        try {
            final IntentFilter filter = new IntentFilter(ConnectivityManager.CONNECTIVITY_ACTION);
            context.registerReceiver(InstanceHolder.INSTANCE, filter);
        } catch (Throwable ex) {
            if (null != ex) {
                CrashReport.postCatchedException(ex);
                Logger.tag("CATCH_ERROR").e(ex.toString());
            }
        }
    }

    /**
     * Android throws IllegalArgumentException when unregistering a receiver that is not
     * registered. Here that, like any Throwable, is only reported and logged, so a second call
     * produces a report rather than a crash.
     */
    public static void unregister(@NonNull Context context) {
        try {
            context.unregisterReceiver(InstanceHolder.INSTANCE);
        } catch (Throwable ex) {
            if (null != ex) {
                CrashReport.postCatchedException(ex);
                Logger.tag("CATCH_ERROR").e(ex.toString());
            }
        }
    }

    /**
     * Ignores null and any listener already in the list, so each listener is notified once per
     * broadcast however often it is added.
     */
    public static void addListener(NetworkStateListener listener) {
        if (listener == null || InstanceHolder.INSTANCE.listeners.contains(listener)) {
            return;
        }
        InstanceHolder.INSTANCE.listeners.add(listener);
    }

    /**
     * Removing a listener that is not in the list leaves the list unchanged.
     */
    public static void removeListener(NetworkStateListener listener) {
        if (listener == null || InstanceHolder.INSTANCE.listeners == null) {
            return;
        }
        InstanceHolder.INSTANCE.listeners.remove(listener);
    }

    /**
     * NETWORK_NO goes to onNetworkChanged with no argument, and every other type goes to
     * onNetworkTypeChanged with that type. A listener thus sees either a loss or a new type for
     * one broadcast, never both.
     */
    private void notifyNetworkChanged(NetworkUtils.NetworkType type) {
        if (type == NetworkUtils.NetworkType.NETWORK_NO) {
            for (NetworkStateListener l : listeners) {
                l.onNetworkChanged();
            }
        } else {
            for (NetworkStateListener l : listeners) {
                l.onNetworkTypeChanged(type);
            }
        }
    }

    /**
     * Holder idiom: the JVM creates INSTANCE once, on first use of this class, with
     * class-initialisation locking and no explicit synchronization.
     */
    private static class InstanceHolder {
        private static final NetStateChangeReceiver INSTANCE = new NetStateChangeReceiver();
    }

}
