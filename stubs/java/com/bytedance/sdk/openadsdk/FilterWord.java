/* Stand-in for an ad SDK model type (com.bytedance.sdk.openadsdk.FilterWord) that kZ names: not served; carries nothing. */
package com.bytedance.sdk.openadsdk;

public class FilterWord {
}
