/* Stand-in for an ad SDK model type (com.bytedance.sdk.openadsdk.AdSlot) that kZ names: not served; carries nothing. */
package com.bytedance.sdk.openadsdk;

public class AdSlot {
}
