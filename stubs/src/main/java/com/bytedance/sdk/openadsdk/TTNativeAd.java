// Stand-in for the ad SDK's self-rendered native ad.
package com.bytedance.sdk.openadsdk;

public class TTNativeAd {
}
