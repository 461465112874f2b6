/* Stand-in for an ad SDK model type (com.bytedance.sdk.openadsdk.utils.MXh) that kZ names: not served; carries nothing. */
package com.bytedance.sdk.openadsdk.utils;

public class MXh {
}
