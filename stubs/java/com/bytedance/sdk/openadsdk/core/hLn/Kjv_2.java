/* Stand-in for an ad SDK model type (com.bytedance.sdk.openadsdk.core.hLn.Kjv_2) that kZ names: not served; carries nothing. */
package com.bytedance.sdk.openadsdk.core.hLn;

public class Kjv_2 {
}
