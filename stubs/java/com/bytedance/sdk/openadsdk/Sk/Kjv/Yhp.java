/* Stand-in for an ad SDK model type (com.bytedance.sdk.openadsdk.Sk.Kjv.Yhp) that kZ names: not served; carries nothing. */
package com.bytedance.sdk.openadsdk.Sk.Kjv;

public class Yhp {
}
