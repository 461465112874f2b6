/* Stand-in for an ad SDK model type (com.bytedance.sdk.component.Pdn.Yhp.Kjv) that kZ names: not served; carries nothing. */
package com.bytedance.sdk.component.Pdn.Yhp;

public class Kjv {
}
