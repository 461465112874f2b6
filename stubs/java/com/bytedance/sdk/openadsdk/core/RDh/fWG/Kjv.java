/* Stand-in for an ad SDK model type (com.bytedance.sdk.openadsdk.core.RDh.fWG.Kjv) that kZ names: not served; carries nothing. */
package com.bytedance.sdk.openadsdk.core.RDh.fWG;

public class Kjv {
}
