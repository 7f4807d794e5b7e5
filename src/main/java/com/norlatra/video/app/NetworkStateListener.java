/*
 * Callback for network changes: one call for any change, one carrying the new type.
 */
package com.norlatra.video.app;

import com.norlatra.common.util.NetworkUtils;

/**
 * 网络状态变化的监听器
 */
public interface NetworkStateListener {

  void onNetworkChanged();

  void onNetworkTypeChanged(NetworkUtils.NetworkType networkType);
}
