// Stand-in for the ad SDK's entry point: it serves, per code id, the express ads it was told to serve,
// and answers a load later on the main looper.
package com.bytedance.sdk.openadsdk;

import android.content.Context;
import android.os.Handler;
import android.os.Looper;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

public final class TTAdSdk {
    private static final Map<String, List<TTNativeExpressAd>> SERVED = new HashMap<>();
    private static final Manager MANAGER = new Manager();

    private TTAdSdk() {
    }

    public static void serve(String codeId, TTNativeExpressAd... ads) {
        SERVED.put(codeId, Arrays.asList(ads));
    }

    public static Manager getAdManager() {
        return MANAGER;
    }

    public static final class Manager {
        public TTAdNative createAdNative(Context context) {
            return (adSlot, listener) -> {
                List<TTNativeExpressAd> served = SERVED.get(adSlot.getCodeId());
                new Handler(Looper.getMainLooper()).post(() -> {
                    if (served == null || served.isEmpty()) {
                        listener.onError(20001, "no ad");
                    } else {
                        listener.onNativeExpressAdLoad(
                                new ArrayList<>(served.subList(0, Math.min(adSlot.getAdCount(), served.size()))));
                    }
                });
            };
        }
    }
}
