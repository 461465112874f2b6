/* Stand-in for an ad SDK model type (com.bytedance.sdk.openadsdk.api.banner.PAGBannerSize) that kZ names: not served; carries nothing. */
package com.bytedance.sdk.openadsdk.api.banner;

public class PAGBannerSize {
}
