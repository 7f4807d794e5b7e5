/*
 * Rewrites every outgoing request before passing it down the OkHttp chain. It appends query
 * parameters (channel, device id, screen size, a millisecond timestamp and an api key) and sets a
 * User-Agent describing the app build, the device and the network. The parameter map and the agent
 * are rebuilt on each call, so the timestamp and network type match the moment of the request.
 * buildUserAgent is static, so it can be called without an interceptor instance; blank parts fall
 * back to defaults and are logged through Bugly.
 */
package com.norlatra.video.model.api.interceptor;

import com.norlatra.common.util.AppUtils;
import com.norlatra.common.util.DeviceUtils;
import com.norlatra.common.util.NetworkUtils;
import com.norlatra.common.util.ScreenUtils;
import com.norlatra.common.util.StringUtils;
import com.norlatra.video.util.AppHelper;
import com.tencent.bugly.crashreport.BuglyLog;
import com.tencent.bugly.crashreport.CrashReport;

import java.io.IOException;
import java.util.Iterator;
import java.util.LinkedHashMap;
import java.util.Map;

import okhttp3.HttpUrl;
import okhttp3.Interceptor;
import okhttp3.Request;
import okhttp3.Response;

public class CommonParamsInterceptor implements Interceptor {


    @Override
    public Response intercept(Chain chain) throws IOException {
        Request request = chain.request();
        //添加公共参数
        Map<String, String> commonParams = buildCommonParams();
        // addQueryParameter appends rather than replaces, so a name already in the URL ends up
        // there twice; the builder percent-encodes names and values.
        HttpUrl.Builder builder = request.url().newBuilder();
        Iterator<Map.Entry<String, String>> entries = commonParams.entrySet().iterator();
        while (entries.hasNext()) {
            Map.Entry<String, String> entry = entries.next();
            // Blank keys are skipped; the six keys put in buildCommonParams are all non-blank, so
            // each of them is added.
            if (!StringUtils.isTrimEmpty(entry.getKey())) {
                builder.addQueryParameter(entry.getKey(), entry.getValue());
            }
        }
        HttpUrl url = builder.build();
        request = request.newBuilder()
                .url(url)
                .build();
        // The builder is taken from the request that already has the new URL, so that URL carries
        // over when the header is set.
        Request.Builder requestBuilder = request.newBuilder();
        String userAgent = buildUserAgent();
        // When the agent is blank, a fixed default is sent instead and a non-fatal exception is
        // posted to the crash report so the case is still recorded.
        if (StringUtils.isTrimEmpty(userAgent)) {
            userAgent = "api-client/1 com.norlatra.video/1.0(1) phone/unknown unknown unknown network/unknown";
            Throwable throwable = new Throwable("userAgent==null");
            CrashReport.postCatchedException(throwable);
        }
        // header() replaces any User-Agent value already set on the request.
        requestBuilder.header("User-Agent", userAgent);
        request = requestBuilder.build();
        return chain.proceed(request);
    }


    private Map<String, String> buildCommonParams() {
        // LinkedHashMap keeps insertion order, so the URL gets channel, device_id, screen_height,
        // screen_width, timestamp and apikey in that order.
        Map<String, String> params = new LinkedHashMap<>();
        String channel = AppHelper.getChannel();
        String device_id = AppHelper.getDeviceId();
        String screen_height = String.valueOf(ScreenUtils.getScreenHeight());
        String screen_width = String.valueOf(ScreenUtils.getScreenWidth());
        // Epoch milliseconds read when the request is made, so two requests almost never share a
        // value.
        String timestamp = String.valueOf(System.currentTimeMillis());
        params.put("channel", channel);
        params.put("device_id", device_id);
        params.put("screen_height", screen_height);
        params.put("screen_width", screen_width);
        params.put("timestamp", timestamp);
        params.put("apikey", "YOUR_API_KEY");
        return params;
    }

    /**
     * Builds "api-client/1 <package>/<versionName>(<versionCode>) <phone|pad>/<os> <manufacturer>
     * <model> network/<type>". Each blank part is replaced with a default and logged under the tag
     * NETWORK. Example: "api-client/1 com.norlatra.video/1.0(1) phone/unknown unknown unknown
     * network/unknown".
     */
    public static String buildUserAgent() {
        StringBuilder sb = new StringBuilder();
        sb.append("api-client/1 ");

        String packageName = AppUtils.getAppPackageName();
        if (!StringUtils.isTrimEmpty(packageName)) {
            // Only the package name and its slash are written here; the version name and code are
            // added in the final append.
            sb.append(packageName + "/");

        } else {
            BuglyLog.e("NETWORK", "packageName null");
            sb.append("com.norlatra.video/");
        }

        String appVersionName = AppUtils.getAppVersionName();
        if (StringUtils.isTrimEmpty(appVersionName)) {
            appVersionName = "1.0";
            BuglyLog.e("NETWORK", "appVersionName null");
        }

        int appVersionCode = AppUtils.getAppVersionCode();
        // -1 is treated as the sign of an unreadable version code and is replaced by 1.
        if (appVersionCode == -1) {
            appVersionCode = 1;
            BuglyLog.e("NETWORK", "appVersionCode == -1");
        }

        boolean isTabletDevice = DeviceUtils.isTabletDevice();
        String osVersion = DeviceUtils.getOSVersion();
        if (StringUtils.isTrimEmpty(osVersion)) {
            osVersion = "unknown";
            BuglyLog.e("NETWORK", "osVersion null");
        }

        String manufacturer = DeviceUtils.getManufacturer();
        if (StringUtils.isTrimEmpty(manufacturer)) {
            manufacturer = "unknown";
            BuglyLog.e("NETWORK", "manufacturer null");
        }

        String model = DeviceUtils.getModel();
        if (StringUtils.isTrimEmpty(model)) {
            model = "unknown";
            BuglyLog.e("NETWORK", "model null");
        }

        String netWorkType = NetworkUtils.getNetworkType().getType();
        if (StringUtils.isTrimEmpty(netWorkType)) {
            netWorkType = "unknown";
            BuglyLog.e("NETWORK", "netWorkType null");
        }

        // Worked example: version name 2.3, code 45 and a tablet on OS 11 give "2.3(45) pad/11 ",
        // followed by manufacturer, model and "network/" plus the type.
        sb.append(appVersionName + "(" + appVersionCode + ") " + (isTabletDevice ? "pad" : "phone") + "/");
        sb.append(osVersion + " " + manufacturer + " " + model + " network/" + netWorkType);
        return sb.toString();
    }
}
