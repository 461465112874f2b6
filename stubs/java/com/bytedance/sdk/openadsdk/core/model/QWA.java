/* Stand-in for the ad SDK's base ad model (com.bytedance.sdk.openadsdk.core.model.QWA) and the model
 * types kZ names: not served. A plain model whose members hold no data; kZ forwards to it. */
package com.bytedance.sdk.openadsdk.core.model;

import com.bytedance.sdk.openadsdk.AdSlot;
import com.bytedance.sdk.openadsdk.FilterWord;
import com.bytedance.sdk.openadsdk.api.banner.PAGBannerSize;
import com.bytedance.sdk.openadsdk.core.hLn.Kjv_2;
import com.bytedance.sdk.openadsdk.utils.MXh;
import e3.c_2;

import java.util.List;
import java.util.Map;

import org.json.JSONObject;

public class QWA {
    public interface Kjv {
    }

    public boolean Kjv_4, Yhp_3;

    public void Kjv(QWA.Kjv listener) {}
    public hMq dh() { return null; }
    public AXE ph() { return null; }
    public Mba zQC() { return null; }
    public mc yKm() { return null; }
    public void Kjv(mc adBidModel) {}
    public void Kjv(Mba mba) {}
    public void Kjv(SI bid) {}
    public hLn FE() { return null; }
    public void Kjv(hLn previewModel) {}
    public vd Ff() { return null; }
    public void Kjv(vd deeplinkModel) {}
    public void Ad() {}
    public void Kjv(bea originUrlModel) {}
    public bea Yy() { return null; }
    public kU AXE() { return null; }
    public void Kjv(kU trackInfo) {}
    public int Kjv() { return 0; }
    public void Kjv(int code) {}
    public int Yhp() { return 0; }
    public void Yhp(int code) {}
    public tul YHn() { return null; }
    public void Kjv(tul adOriginModel) {}
    public void Pz(int width) {}
    public c_2 lxB() { return null; }
    public void GNk(c_2 image) {}
    public c_2 Pz() { return null; }
    public void Yhp(c_2 icon) {}
    public List<String> dO() { return null; }
    public List<String> zp() { return null; }
    public boolean hRh() { return false; }
    public int cn() { return 0; }
    public void Kjv(float rate) {}
    public boolean Pdn() { return false; }
    public void Kjv(AdSlot slot) {}
    public double kj() { return 0; }
    public void Kjv(double price) {}
    public String AB() { return null; }
    public long ik() { return 0; }
    public void Yhp(long id) {}
    public void GNk(int linkType) {}
    public void GNk(boolean active) {}
    public Sk nZ() { return null; }
    public boolean EO() { return false; }
    public void mc(int replace) {}
    public void Kjv(Sk dynamicModel) {}
    public int Zat() { return 0; }
    public void Eh(int uiStyle) {}
    public PAGBannerSize ANQ() { return null; }
    public void Kjv(PAGBannerSize size) {}
    public int fWG() { return 0; }
    public void GY(int sdkReward) {}
    public int noW() { return 0; }
    public void VN(int serverRewardType) {}
    public int HR() { return 0; }
    public void MXh(int serverReward) {}
    public int Mba() { return 0; }
    public void Pdn(int sdkRewardType) {}
    public Map<String, Object> UdE() { return null; }
    public void Kjv(Map<String, Object> value) {}
    public String Hj() { return null; }
    public void RDh(String strRit) {}
    public void jo(int errorTimes) {}
    public void QWA(int renderAdDelay) {}
    public int oG() { return 0; }
    public void Yy(int checkDelay) {}
    public long ZI() { return 0; }
    public void mc(long id) {}
    public void tul(int preLoad) {}
    public void bea(String templateId) {}
    public AXE LPC() { return null; }
    public void kU(int minWeb) {}
    public void kU(JSONObject extra) {}
    public List<AXE> rJV() { return null; }
    public String xP() { return null; }
    public void vd(int qTemplateRenderType) {}
    public int DY() { return 0; }
    public void hLn(int viewSizeW) {}
    public int TOS() { return 0; }
    public void Ff(int minVideoDuration) {}
    public String bB() { return null; }
    public enB hMq() { return null; }
    public void Kjv(enB loadAdInfo) {}
    public int RkT() { return 0; }
    public List<String> QP() { return null; }
    public int kZ() { return 0; }
    public void mc(JSONObject sdkExtraJson) {}
    public int lhA() { return 0; }
    public String TVS() { return null; }
    public void Mba(int splashClickBehaviour) {}
    public int IR() { return 0; }
    public String rN() { return null; }
    public boolean jo() { return false; }
    public int Sk() { return 0; }
    public boolean Tj() { return false; }
    public int QIf() { return 0; }
    public void Sk(int removePacketInnerSwitch) {}
    public int lnG() { return 0; }
    public void zQC(int cacheSort) {}
    public int BtG() { return 0; }
    public void xmP(int customizeOnlyImp) {}
    public boolean SI() { return false; }
    public void TVS(int interceptFlag) {}
    public void Jdh(int interactType) {}
    public String NQ() { return null; }
    public void Sk(String rankSession) {}
    public void fWG(int i) {}
    public int CqK() { return 0; }
    public void KeJ(int realTimeAutoFillLeftTime) {}
    public int Kb() { return 0; }
    public void rCy(int errorTimesSite) {}
    public int wfY() { return 0; }
    public int XBz() { return 0; }
    public void lnG(int loseReason) {}
    public boolean Tl() { return false; }
    public void Pdn(String firstSubRit) {}
    public String TVE() { return null; }
    public QWA.Kjv bxE() { return null; }
    public Ff FS() { return null; }
    public int PPo() { return 0; }
    public void fs(int ntTag) {}
    public String stH() { return null; }
    public void OVS() {}
    public int tul() { return 0; }
    public int jar() { return 0; }
    public void bea(int changeLandingToWebTimeout) {}
    public int mcl() { return 0; }
    public void bxE(int type) {}
    public String KBQ() { return null; }
    public String rDz() { return null; }
    public JSONObject VLj() { return null; }
    public boolean Vh() { return false; }
    public void Kjv(boolean need) {}
    public boolean MsQ() { return false; }
    public boolean fe() { return false; }
    public String MOk() { return null; }
    public boolean gfK() { return false; }
    public void Yhp(boolean cliFlag) {}
    public String uxA() { return null; }
    public String RDh() { return null; }
    public boolean Jdh() { return false; }
    public boolean Vq() { return false; }
    public boolean CWt() { return false; }
    public boolean Uw() { return false; }
    public String Zm() { return null; }
    public boolean VV() { return false; }
    public boolean OO() { return false; }
    public boolean Ro() { return false; }
    public boolean TWW() { return false; }
    public JSONObject tu() { return null; }
    public String MXh() { return null; }
    public boolean nWX() { return false; }
    public com.bytedance.sdk.openadsdk.Sk.Kjv.Yhp cBI() { return null; }
    public void Mba(String stayTime) {}
    public int bea() { return 0; }
    public boolean FTC() { return false; }
    public com.bytedance.sdk.openadsdk.core.RDh.fWG.Kjv oL() { return null; }
    public void Yhp(com.bytedance.sdk.openadsdk.core.RDh.fWG.Kjv interstitialExtraModel) {}
    public int LyD() { return 0; }
    public boolean NCH() { return false; }
    public void enB(boolean visible) {}
    public void GNk(long clickTime) {}
    public String rk() { return null; }
    public void enB(String echo) {}
    public long qQY() { return 0; }
    public void kU(String clickEndPos) {}
    public int Fig() { return 0; }
    public void kU(boolean showDislike) {}
    public int Lm() { return 0; }
    public boolean sv() { return false; }
    public void VN(String entrance) {}
    public String ApT() { return null; }
    public void enB(JSONObject removePkgParse) {}
    public String TVS(String timeInfo) { return null; }
    public String cQ() { return null; }
    public String NE() { return null; }
    public String Yk() { return null; }
    public boolean zMq() { return false; }
    public String zXT() { return null; }
    public int fqq() { return 0; }
    public void AXE(String extraTemplateInfo) {}
    public boolean hBf() { return false; }
    public void GNk(JSONObject adDump) {}
    public List<FilterWord> dI() { return null; }
    public void Kjv(FilterWord word) {}
    public int sbK() { return 0; }
    public int pXN() { return 0; }
    public boolean XSz() { return false; }
    public boolean XoV() { return false; }
    public boolean bm() { return false; }
    public com.bytedance.sdk.component.Pdn.Yhp.Kjv nas() { return null; }
    public String eB() { return null; }
    public boolean kfn() { return false; }
    public int RQB() { return 0; }
    public Kjv_2 Tc() { return null; }
    public void Kjv(Kjv_2 defaultKjvList) {}
    public boolean mw() { return false; }
    public void enB(int replace) {}
    public int Pu() { return 0; }
    public String hLn() { return null; }
    public void Jdh(String csjCustomGeo) {}
    public JSONObject CW() { return null; }
    public boolean ZHc() { return false; }
    public void HB(int i) {}
    public float zln() { return 0; }
    public void es() {}
    public boolean zgU() { return false; }
    public Pdn fs() { return null; }
    public Yhp Bbt() { return null; }
    public void SI(String fromAnimation) {}
    public boolean HAr() { return false; }
    public void kZ(String landingPageType) {}
    public long gO() { return 0; }
    public void BQ() {}
    public JSONObject DN() { return null; }
    public int Eh() { return 0; }
    public boolean Fzk() { return false; }
    public void GNk(AXE axe) {}
    public int GY() { return 0; }
    public boolean Gmg() { return false; }
    public String HB() { return null; }
    public boolean JPN() { return false; }
    public int KeJ() { return 0; }
    public JSONObject LQ() { return null; }
    public AdSlot Lt() { return null; }
    public com.bytedance.sdk.openadsdk.core.RDh.fWG.Kjv MK() { return null; }
    public int Mhv() { return 0; }
    public boolean NXF() { return false; }
    public void Pdn(boolean flag) {}
    public c_2 Pss() { return null; }
    public TVS QWA() { return null; }
    public boolean RX() { return false; }
    public int TGq() { return 0; }
    public int WAf() { return 0; }
    public int Yci() { return 0; }
    public void Yhp(double d) {}
    public void aZ() {}
    public void fWG(String s) {}
    public boolean ggf() { return false; }
    public MXh lR() { return null; }
    public boolean nq() { return false; }
    public int rCy() { return 0; }
    public int trN() { return 0; }
    public long vd() { return 0; }
    public int xmP() { return 0; }
    public int zQN() { return 0; }
    public boolean zW() { return false; }
    public void AXE(int i) {}
    public void Lt(int i) {}
    public void LyD(int i) {}
    public void RDh(int i) {}
    public void SI(int i) {}
    public void TOS(int i) {}
    public void Vq(int i) {}
    public void Yci(int i) {}
    public void Yhp(JSONObject object) {}
    public void Zat(int i) {}
    public void hMq(int i) {}
    public void jar(int i) {}
    public void kZ(int i) {}
    public void lhA(int i) {}
    public void mc(boolean flag) {}
    public void rDz(int i) {}
    public void Ff(String s) {}
    public void KeJ(String s) {}
    public void QWA(String s) {}
    public boolean VN() { return false; }
    public void Yhp(AXE axe) {}
    public void Yy(String s) {}
    public void Zat(String s) {}
    public void hLn(String s) {}
    public void hMq(String s) {}
    public void lhA(String s) {}
    public void rCy(String s) {}
    public void tul(String s) {}
    public void vd(String s) {}
    public void RDh(boolean flag) {}
    public void SI(boolean flag) {}
    public void VN(boolean flag) {}
    public void fWG(boolean flag) {}
    public void hLn(boolean flag) {}
    public void Kjv(TVS tvs) {}
    public void Kjv(int i, int j) {}
    public void Kjv(Pdn pdn) {}
    public void Kjv(c_2 value) {}
    public void Kjv(AXE axe) {}
    public void Kjv(hMq value) {}
    public void Kjv(Ff ff) {}
    public void Kjv(com.bytedance.sdk.openadsdk.core.RDh.fWG.Kjv value) {}
    public void Kjv(com.bytedance.sdk.openadsdk.Sk.Kjv.Yhp value) {}
}

/** The source of kZ's current and backup models. */
class Kjv {
    static class Kjv_2 {
    }

    QWA enB() { return null; }

    Kjv_2 Pdn() { return null; }

    List<QWA> mc() { return null; }

    boolean fWG() { return false; }

    boolean SI() { return false; }
}

class AXE {
}

class bea {
}

class enB {
}

class Ff {
}

class hLn {
}

class hMq {
}

class kU {
}

class Mba {
}

class mc {
}

class Pdn {
}

class SI {
}

class Sk {
}

class tul {
}

class TVS {
}

class vd {
}

class Yhp {
}
