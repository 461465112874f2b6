package com.bytedance.sdk.openadsdk.core.model;

import com.bytedance.sdk.openadsdk.AdSlot;
import com.bytedance.sdk.openadsdk.FilterWord;
import com.bytedance.sdk.openadsdk.api.banner.PAGBannerSize;
import com.bytedance.sdk.openadsdk.core.hLn.Kjv_2;
import com.bytedance.sdk.openadsdk.utils.MXh;

import e3.c_2;

import java.util.ArrayList;
import java.util.List;
import java.util.Map;

import org.json.JSONObject;

/**
 * Ad model that forwards its calls to the currently selected model of its source.
 * {@link #Lm(int)} switches the current model to one of the source's backup models.
 */
public class kZ extends QWA {

    /**
     * Source of the backup list used by Lm, and the only object asked by JFg, qsq, xJa and CWt;
     * every other call goes to Yy instead.
     */
    private final com.bytedance.sdk.openadsdk.core.model.Kjv source;
    /**
     * Current model that almost every override forwards to. Only the constructors and Lm assign
     * it, so forwarded reads and writes always reach the model chosen last.
     */
    private QWA Yy;
    /**
     * False until Lm switches models; nothing in this class resets it to false.
     */
    private boolean switched;

    /**
     * Starts on the source's own current model, taken once here. A later change inside the source
     * does not reach this wrapper unless Lm is called.
     */
    public kZ(com.bytedance.sdk.openadsdk.core.model.Kjv adModelSource) {
        this.source = adModelSource;
        Yy = adModelSource.enB();
    }

    /**
     * Uses the given model as the current one without checking that it belongs to the source's
     * list.
     */
    public kZ(com.bytedance.sdk.openadsdk.core.model.Kjv adModelSource, QWA adModel) {
        this.source = adModelSource;
        Yy = adModel;
    }

    /**
     * These three ask the source rather than the current model, so their results do not change
     * when Lm switches.
     */
    public com.bytedance.sdk.openadsdk.core.model.Kjv.Kjv_2 JFg() {
        return source.Pdn();
    }

    public com.bytedance.sdk.openadsdk.core.model.Kjv qsq() {
        return source;
    }

    /**
     * A null list from the source becomes a new empty list. Changes made to that empty list never
     * reach the source; a non-null list is returned as the source gave it.
     */
    public List<QWA> jUt() {
        List<QWA> list = source.mc();
        return list != null ? list
                : new ArrayList<>();
    }

    public boolean xJa() {
        return source.fWG();
    }

    /**
     * True once Lm has set a model, including the case where an out-of-range index wrapped to the
     * first one.
     */
    public boolean QWv() {
        return switched;
    }

    /**
     * Index rules, for a list of 3 models: 0..2 pick that model; 3 or 5 picks model 0; -1 returns
     * early and leaves both the current model and the switched flag as they were.
     */
    public void Lm(int index) {
        // Unlike jUt, there is no null substitute here, so the source must supply a non-null list.
        List<QWA> list = source.mc();
        // The list also needs at least one entry: with size 0, any index of 0 or more ends at
        // get(0), which throws IndexOutOfBoundsException.
        if (index >= list.size()) {
            // an index past the end falls back to the first model
            index = 0;
        } else if (index < 0) {
            // Returns before the assignment below, so a negative index is a no-op and QWv still
            // reports the earlier state.
            return;
        }

        Yy = list.get(index);
        // Set after the assignment, so it is true only once a model has actually been taken from
        // the list.
        switched = true;
    }

    @Override
    public void Kjv(final QWA.Kjv listener) {
        // Setters, including this listener, reach only the model that is current at the time of
        // the call. After Lm switches, values set earlier stay on the old model and the new one
        // does not have them.
        Yy.Kjv(listener);
    }

    @Override
    public hMq dh() {
        return Yy.dh();
    }

    @Override
    public AXE ph() {
        return Yy.ph();
    }

    @Override
    public Mba zQC() {
        return Yy.zQC();
    }

    @Override
    public mc yKm() {
        return Yy.yKm();
    }

    @Override
    public void Kjv(mc adBidModel) {
        Yy.Kjv(adBidModel);
    }

    @Override
    public void Kjv(Mba mba) {
        Yy.Kjv(mba);
    }

    @Override
    public void Kjv(SI bid) {
        Yy.Kjv(bid);
    }

    @Override
    public hLn FE() {
        return Yy.FE();
    }

    @Override
    public void Kjv(hLn previewModel) {
        Yy.Kjv(previewModel);
    }

    @Override
    public vd Ff() {
        return Yy.Ff();
    }

    @Override
    public void Kjv(vd deeplinkModel) {
        Yy.Kjv(deeplinkModel);
    }

    @Override
    public void Ad() {
        Yy.Ad();
    }

    @Override
    public void Kjv(bea originUrlModel) {
        Yy.Kjv(originUrlModel);
    }

    @Override
    public bea Yy() {
        return Yy.Yy();
    }

    @Override
    public kU AXE() {
        return Yy.AXE();
    }

    @Override
    public void Kjv(kU trackInfo) {
        Yy.Kjv(trackInfo);
    }

    @Override
    public int Kjv() {
        return Yy.Kjv();
    }

    @Override
    public void Kjv(int code) {
        Yy.Kjv(code);
    }

    @Override
    public int Yhp() {
        return Yy.Yhp();
    }

    @Override
    public void Yhp(int code) {
        Yy.Yhp(code);
    }

    @Override
    public tul YHn() {
        return Yy.YHn();
    }

    @Override
    public void Kjv(tul adOriginModel) {
        Yy.Kjv(adOriginModel);
    }

    @Override
    public void Pz(int width) {
        Yy.Pz(width);
    }

    @Override
    public c_2 lxB() {
        return Yy.lxB();
    }

    @Override
    public void GNk(c_2 image) {
        Yy.GNk(image);
    }

    @Override
    public c_2 Pz() {
        return Yy.Pz();
    }

    @Override
    public void Yhp(c_2 icon) {
        Yy.Yhp(icon);
    }

    @Override
    public List<String> dO() {
        return Yy.dO();
    }

    @Override
    public List<String> zp() {
        return Yy.zp();
    }

    @Override
    public boolean hRh() {
        return Yy.hRh();
    }

    @Override
    public int cn() {
        return Yy.cn();
    }

    @Override
    public void Kjv(float rate) {
        Yy.Kjv(rate);
    }

    @Override
    public boolean Pdn() {
        return Yy.Pdn();
    }

    @Override
    public void Kjv(AdSlot slot) {
        Yy.Kjv(slot);
    }

    @Override
    public double kj() {
        return Yy.kj();
    }

    @Override
    public void Kjv(double price) {
        Yy.Kjv(price);
    }

    @Override
    public String AB() {
        return Yy.AB();
    }

    @Override
    public long ik() {
        return Yy.ik();
    }

    @Override
    public void Yhp(long id) {
        Yy.Yhp(id);
    }

    @Override
    public void GNk(int linkType) {
        Yy.GNk(linkType);
    }

    @Override
    public void GNk(boolean active) {
        Yy.GNk(active);
    }

    @Override
    public Sk nZ() {
        return Yy.nZ();
    }

    @Override
    public boolean EO() {
        return Yy.EO();
    }

    @Override
    public void mc(int replace) {
        Yy.mc(replace);
    }

    @Override
    public void Kjv(Sk dynamicModel) {
        Yy.Kjv(dynamicModel);
    }

    @Override
    public int Zat() {
        return Yy.Zat();
    }

    @Override
    public void Eh(int uiStyle) {
        Yy.Eh(uiStyle);
    }

    @Override
    public PAGBannerSize ANQ() {
        return Yy.ANQ();
    }

    @Override
    public void Kjv(PAGBannerSize size) {
        Yy.Kjv(size);
    }

    @Override
    public int fWG() {
        return Yy.fWG();
    }

    @Override
    public void GY(int sdkReward) {
        Yy.GY(sdkReward);
    }

    @Override
    public int noW() {
        return Yy.noW();
    }

    @Override
    public void VN(int serverRewardType) {
        Yy.VN(serverRewardType);
    }

    @Override
    public int HR() {
        return Yy.HR();
    }

    @Override
    public void MXh(int serverReward) {
        Yy.MXh(serverReward);
    }

    @Override
    public int Mba() {
        return Yy.Mba();
    }

    @Override
    public void Pdn(int sdkRewardType) {
        Yy.Pdn(sdkRewardType);
    }

    @Override
    public Map<String, Object> UdE() {
        return Yy.UdE();
    }

    @Override
    public void Kjv(Map<String, Object> value) {
        Yy.Kjv(value);
    }

    @Override
    public String Hj() {
        return Yy.Hj();
    }

    @Override
    public void RDh(String strRit) {
        Yy.RDh(strRit);
    }

    @Override
    public void jo(int errorTimes) {
        Yy.jo(errorTimes);
    }

    @Override
    public void QWA(int renderAdDelay) {
        Yy.QWA(renderAdDelay);
    }

    @Override
    public int oG() {
        return Yy.oG();
    }

    @Override
    public void Yy(int checkDelay) {
        Yy.Yy(checkDelay);
    }

    @Override
    public long ZI() {
        return Yy.ZI();
    }

    @Override
    public void mc(long id) {
        Yy.mc(id);
    }

    @Override
    public void tul(int preLoad) {
        Yy.tul(preLoad);
    }

    @Override
    public void bea(String templateId) {
        Yy.bea(templateId);
    }

    @Override
    public AXE LPC() {
        return Yy.LPC();
    }

    @Override
    public void kU(int minWeb) {
        Yy.kU(minWeb);
    }

    @Override
    public void kU(JSONObject extra) {
        Yy.kU(extra);
    }

    @Override
    public List<AXE> rJV() {
        return Yy.rJV();
    }

    @Override
    public String xP() {
        return Yy.xP();
    }

    @Override
    public void vd(int qTemplateRenderType) {
        Yy.vd(qTemplateRenderType);
    }

    @Override
    public int DY() {
        return Yy.DY();
    }

    @Override
    public void hLn(int viewSizeW) {
        Yy.hLn(viewSizeW);
    }

    @Override
    public int TOS() {
        return Yy.TOS();
    }

    @Override
    public void Ff(int minVideoDuration) {
        Yy.Ff(minVideoDuration);
    }

    @Override
    public String bB() {
        return Yy.bB();
    }

    @Override
    public enB hMq() {
        return Yy.hMq();
    }

    @Override
    public void Kjv(enB loadAdInfo) {
        Yy.Kjv(loadAdInfo);
    }

    @Override
    public int RkT() {
        return Yy.RkT();
    }

    @Override
    public List<String> QP() {
        return Yy.QP();
    }

    @Override
    public int kZ() {
        return Yy.kZ();
    }

    @Override
    public void mc(JSONObject sdkExtraJson) {
        Yy.mc(sdkExtraJson);
    }

    @Override
    public int lhA() {
        return Yy.lhA();
    }

    @Override
    public String TVS() {
        return Yy.TVS();
    }

    @Override
    public void Mba(int splashClickBehaviour) {
        Yy.Mba(splashClickBehaviour);
    }

    @Override
    public int IR() {
        return Yy.IR();
    }

    @Override
    public String rN() {
        return Yy.rN();
    }

    @Override
    public boolean jo() {
        return Yy.jo();
    }

    @Override
    public int Sk() {
        return Yy.Sk();
    }

    @Override
    public boolean Tj() {
        return Yy.Tj();
    }

    @Override
    public int QIf() {
        return Yy.QIf();
    }

    @Override
    public void Sk(int removePacketInnerSwitch) {
        Yy.Sk(removePacketInnerSwitch);
    }

    @Override
    public int lnG() {
        return Yy.lnG();
    }

    @Override
    public void zQC(int cacheSort) {
        Yy.zQC(cacheSort);
    }

    @Override
    public int BtG() {
        return Yy.BtG();
    }

    @Override
    public void xmP(int customizeOnlyImp) {
        Yy.xmP(customizeOnlyImp);
    }

    @Override
    public boolean SI() {
        return Yy.SI();
    }

    @Override
    public void TVS(int interceptFlag) {
        Yy.TVS(interceptFlag);
    }

    @Override
    public void Jdh(int interactType) {
        Yy.Jdh(interactType);
    }

    @Override
    public String NQ() {
        return Yy.NQ();
    }

    @Override
    public void Sk(String rankSession) {
        Yy.Sk(rankSession);
    }

    @Override
    public void fWG(int i) {
        Yy.fWG(i);
    }

    @Override
    public int CqK() {
        return Yy.CqK();
    }

    @Override
    public void KeJ(int realTimeAutoFillLeftTime) {
        Yy.KeJ(realTimeAutoFillLeftTime);
    }

    @Override
    public int Kb() {
        return Yy.Kb();
    }

    @Override
    public void rCy(int errorTimesSite) {
        Yy.rCy(errorTimesSite);
    }

    @Override
    public int wfY() {
        return Yy.wfY();
    }

    @Override
    public int XBz() {
        return Yy.XBz();
    }

    @Override
    public void lnG(int loseReason) {
        Yy.lnG(loseReason);
    }

    /**
     * Reads the field Yhp_3 of the current model directly rather than calling its Tl(), so an
     * override of Tl() in that model's class is not used.
     */
    @Override
    public boolean Tl() {
        return Yy.Yhp_3;
    }

    @Override
    public void Pdn(String firstSubRit) {
        Yy.Pdn(firstSubRit);
    }

    @Override
    public String TVE() {
        return Yy.TVE();
    }

    @Override
    public QWA.Kjv bxE() {
        return Yy.bxE();
    }

    @Override
    public Ff FS() {
        return Yy.FS();
    }

    @Override
    public int PPo() {
        return Yy.PPo();
    }

    @Override
    public void fs(int ntTag) {
        Yy.fs(ntTag);
    }

    @Override
    public String stH() {
        return Yy.stH();
    }

    @Override
    public void OVS() {
        Yy.OVS();
    }

    @Override
    public int tul() {
        return Yy.tul();
    }

    @Override
    public int jar() {
        return Yy.jar();
    }

    @Override
    public void bea(int changeLandingToWebTimeout) {
        Yy.bea(changeLandingToWebTimeout);
    }

    @Override
    public int mcl() {
        return Yy.mcl();
    }

    @Override
    public void bxE(int type) {
        Yy.bxE(type);
    }

    @Override
    public String KBQ() {
        return Yy.KBQ();
    }

    @Override
    public String rDz() {
        return Yy.rDz();
    }

    @Override
    public JSONObject VLj() {
        return Yy.VLj();
    }

    @Override
    public boolean Vh() {
        return Yy.Vh();
    }

    @Override
    public void Kjv(boolean need) {
        Yy.Kjv(need);
    }

    @Override
    public boolean MsQ() {
        return Yy.MsQ();
    }

    @Override
    public boolean fe() {
        return Yy.fe();
    }

    @Override
    public String MOk() {
        return Yy.MOk();
    }

    @Override
    public boolean gfK() {
        return Yy.gfK();
    }

    @Override
    public void Yhp(boolean cliFlag) {
        Yy.Yhp(cliFlag);
    }

    @Override
    public String uxA() {
        return Yy.uxA();
    }

    @Override
    public String RDh() {
        return Yy.RDh();
    }

    @Override
    public boolean Jdh() {
        return Yy.Jdh();
    }

    @Override
    public boolean Vq() {
        return Yy.Vq();
    }

    /**
     * The source answers this instead of the current model, so Lm does not change the result. It
     * is false when the wrapper was built with a null source.
     */
    @Override
    public boolean CWt() {
        return source != null && source.SI();
    }

    @Override
    public boolean Uw() {
        return Yy.Uw();
    }

    @Override
    public String Zm() {
        return Yy.Zm();
    }

    @Override
    public boolean VV() {
        return Yy.VV();
    }

    @Override
    public boolean OO() {
        return Yy.OO();
    }

    @Override
    public boolean Ro() {
        return Yy.Ro();
    }

    @Override
    public boolean TWW() {
        return Yy.TWW();
    }

    @Override
    public JSONObject tu() {
        return Yy.tu();
    }

    @Override
    public String MXh() {
        return Yy.MXh();
    }

    @Override
    public boolean nWX() {
        return Yy.nWX();
    }

    @Override
    public com.bytedance.sdk.openadsdk.Sk.Kjv.Yhp cBI() {
        return Yy.cBI();
    }

    @Override
    public void Mba(String stayTime) {
        Yy.Mba(stayTime);
    }

    @Override
    public int bea() {
        return Yy.bea();
    }

    @Override
    public boolean FTC() {
        return Yy.FTC();
    }

    @Override
    public com.bytedance.sdk.openadsdk.core.RDh.fWG.Kjv oL() {
        return Yy.oL();
    }

    @Override
    public void Yhp(com.bytedance.sdk.openadsdk.core.RDh.fWG.Kjv interstitialExtraModel) {
        Yy.Yhp(interstitialExtraModel);
    }

    @Override
    public int LyD() {
        return Yy.LyD();
    }

    @Override
    public boolean NCH() {
        return Yy.NCH();
    }

    @Override
    public void enB(boolean visible) {
        Yy.enB(visible);
    }

    @Override
    public void GNk(long clickTime) {
        Yy.GNk(clickTime);
    }

    @Override
    public String rk() {
        return Yy.rk();
    }

    @Override
    public void enB(String echo) {
        Yy.enB(echo);
    }

    @Override
    public long qQY() {
        return Yy.qQY();
    }

    @Override
    public void kU(String clickEndPos) {
        Yy.kU(clickEndPos);
    }

    @Override
    public int Fig() {
        return Yy.Fig();
    }

    @Override
    public void kU(boolean showDislike) {
        Yy.kU(showDislike);
    }

    @Override
    public int Lm() {
        return Yy.Lm();
    }

    @Override
    public boolean sv() {
        return Yy.sv();
    }

    @Override
    public void VN(String entrance) {
        Yy.VN(entrance);
    }

    @Override
    public String ApT() {
        return Yy.ApT();
    }

    @Override
    public void enB(JSONObject removePkgParse) {
        Yy.enB(removePkgParse);
    }

    @Override
    public String TVS(String timeInfo) {
        return Yy.TVS(timeInfo);
    }

    @Override
    public String cQ() {
        return Yy.cQ();
    }

    @Override
    public String NE() {
        return Yy.NE();
    }

    @Override
    public String Yk() {
        return Yy.Yk();
    }

    /**
     * Reads the field Kjv_4 of the current model directly rather than calling its zMq(), so an
     * override of zMq() in that model's class is not used.
     */
    @Override
    public boolean zMq() {
        return Yy.Kjv_4;
    }

    @Override
    public String zXT() {
        return Yy.zXT();
    }

    @Override
    public int fqq() {
        return Yy.fqq();
    }

    @Override
    public void AXE(String extraTemplateInfo) {
        Yy.AXE(extraTemplateInfo);
    }

    @Override
    public boolean hBf() {
        return Yy.hBf();
    }

    @Override
    public void GNk(JSONObject adDump) {
        Yy.GNk(adDump);
    }

    @Override
    public List<FilterWord> dI() {
        return Yy.dI();
    }

    @Override
    public void Kjv(FilterWord word) {
        Yy.Kjv(word);
    }

    @Override
    public int sbK() {
        return Yy.sbK();
    }

    @Override
    public int pXN() {
        return Yy.pXN();
    }

    @Override
    public boolean XSz() {
        return Yy.XSz();
    }

    @Override
    public boolean XoV() {
        return Yy.XoV();
    }

    @Override
    public boolean bm() {
        return Yy.bm();
    }

    @Override
    public com.bytedance.sdk.component.Pdn.Yhp.Kjv nas() {
        return Yy.nas();
    }

    @Override
    public String eB() {
        return Yy.eB();
    }

    @Override
    public boolean kfn() {
        return Yy.kfn();
    }

    @Override
    public int RQB() {
        return Yy.RQB();
    }

    @Override
    public Kjv_2 Tc() {
        return Yy.Tc();
    }

    @Override
    public void Kjv(Kjv_2 defaultKjvList) {
        Yy.Kjv(defaultKjvList);
    }

    @Override
    public boolean mw() {
        return Yy.mw();
    }

    @Override
    public void enB(int replace) {
        Yy.enB(replace);
    }

    @Override
    public int Pu() {
        return Yy.Pu();
    }

    @Override
    public String hLn() {
        return Yy.hLn();
    }

    @Override
    public void Jdh(String csjCustomGeo) {
        Yy.Jdh(csjCustomGeo);
    }

    @Override
    public JSONObject CW() {
        return Yy.CW();
    }

    @Override
    public boolean ZHc() {
        return Yy.ZHc();
    }

    @Override
    public void HB(int i) {
        Yy.HB(i);
    }

    @Override
    public float zln() {
        return Yy.zln();
    }

    @Override
    public void es() {
        Yy.es();
    }

    @Override
    public boolean zgU() {
        return Yy.zgU();
    }

    @Override
    public Pdn fs() {
        return Yy.fs();
    }

    @Override
    public Yhp Bbt() {
        return Yy.Bbt();
    }

    @Override
    public void SI(String fromAnimation) {
        Yy.SI(fromAnimation);
    }

    @Override
    public boolean HAr() {
        return Yy.HAr();
    }

    @Override
    public void kZ(String landingPageType) {
        Yy.kZ(landingPageType);
    }

    @Override
    public long gO() {
        return Yy.gO();
    }

    @Override
    public void BQ() {
        Yy.BQ();
    }

    @Override
    public JSONObject DN() {
        return Yy.DN();
    }

    @Override
    public int Eh() {
        return Yy.Eh();
    }

    @Override
    public boolean Fzk() {
        return Yy.Fzk();
    }

    @Override
    public void GNk(AXE axe) {
        Yy.GNk(axe);
    }

    @Override
    public int GY() {
        return Yy.GY();
    }

    @Override
    public boolean Gmg() {
        return Yy.Gmg();
    }

    @Override
    public String HB() {
        return Yy.HB();
    }

    @Override
    public boolean JPN() {
        return Yy.JPN();
    }

    @Override
    public int KeJ() {
        return Yy.KeJ();
    }

    @Override
    public JSONObject LQ() {
        return Yy.LQ();
    }

    @Override
    public AdSlot Lt() {
        return Yy.Lt();
    }

    @Override
    public com.bytedance.sdk.openadsdk.core.RDh.fWG.Kjv MK() {
        return Yy.MK();
    }

    @Override
    public int Mhv() {
        return Yy.Mhv();
    }

    @Override
    public boolean NXF() {
        return Yy.NXF();
    }

    /**
     * The flag is dropped. Pdn() still forwards, so it returns the current model's value and never
     * a value passed here.
     */
    @Override
    public void Pdn(boolean flag) {
        // not forwarded to the current model
    }

    @Override
    public c_2 Pss() {
        return Yy.Pss();
    }

    @Override
    public TVS QWA() {
        return Yy.QWA();
    }

    @Override
    public boolean RX() {
        return Yy.RX();
    }

    @Override
    public int TGq() {
        return Yy.TGq();
    }

    @Override
    public int WAf() {
        return Yy.WAf();
    }

    @Override
    public int Yci() {
        return Yy.Yci();
    }

    @Override
    public void Yhp(double d) {
        Yy.Yhp(d);
    }

    @Override
    public void aZ() {
        Yy.aZ();
    }

    /**
     * Equality follows the current model, so the result can change after Lm. It also depends on
     * how that model's class defines equals, so comparing in the other direction may give a
     * different answer.
     */
    @Override
    public boolean equals(Object o) {
        return Yy.equals(o);
    }

    @Override
    public void fWG(String s) {
        Yy.fWG(s);
    }

    @Override
    public boolean ggf() {
        return Yy.ggf();
    }

    /**
     * The hash also follows the current model and stays consistent with equals. After Lm switches,
     * a wrapper stored earlier as a hash key or in a set may no longer be found.
     */
    @Override
    public int hashCode() {
        return Yy.hashCode();
    }

    @Override
    public MXh lR() {
        return Yy.lR();
    }

    @Override
    public boolean nq() {
        return Yy.nq();
    }

    @Override
    public int rCy() {
        return Yy.rCy();
    }

    @Override
    public int trN() {
        return Yy.trN();
    }

    @Override
    public long vd() {
        return Yy.vd();
    }

    @Override
    public int xmP() {
        return Yy.xmP();
    }

    @Override
    public int zQN() {
        return Yy.zQN();
    }

    @Override
    public boolean zW() {
        return Yy.zW();
    }

    @Override
    public void AXE(int i) {
        Yy.AXE(i);
    }

    @Override
    public void Lt(int i) {
        Yy.Lt(i);
    }

    @Override
    public void LyD(int i) {
        Yy.LyD(i);
    }

    @Override
    public void RDh(int i) {
        Yy.RDh(i);
    }

    @Override
    public void SI(int i) {
        Yy.SI(i);
    }

    @Override
    public void TOS(int i) {
        Yy.TOS(i);
    }

    @Override
    public void Vq(int i) {
        Yy.Vq(i);
    }

    @Override
    public void Yci(int i) {
        Yy.Yci(i);
    }

    @Override
    public void Yhp(JSONObject object) {
        Yy.Yhp(object);
    }

    @Override
    public void Zat(int i) {
        Yy.Zat(i);
    }

    @Override
    public void hMq(int i) {
        Yy.hMq(i);
    }

    @Override
    public void jar(int i) {
        Yy.jar(i);
    }

    @Override
    public void kZ(int i) {
        Yy.kZ(i);
    }

    @Override
    public void lhA(int i) {
        Yy.lhA(i);
    }

    @Override
    public void mc(boolean flag) {
        Yy.mc(flag);
    }

    @Override
    public void rDz(int i) {
        Yy.rDz(i);
    }

    @Override
    public void Ff(String s) {
        Yy.Ff(s);
    }

    @Override
    public void KeJ(String s) {
        Yy.KeJ(s);
    }

    @Override
    public void QWA(String s) {
        Yy.QWA(s);
    }

    @Override
    public boolean VN() {
        return Yy.VN();
    }

    @Override
    public void Yhp(AXE axe) {
        Yy.Yhp(axe);
    }

    @Override
    public void Yy(String s) {
        Yy.Yy(s);
    }

    @Override
    public void Zat(String s) {
        Yy.Zat(s);
    }

    @Override
    public void hLn(String s) {
        Yy.hLn(s);
    }

    @Override
    public void hMq(String s) {
        Yy.hMq(s);
    }

    @Override
    public void lhA(String s) {
        Yy.lhA(s);
    }

    @Override
    public void rCy(String s) {
        Yy.rCy(s);
    }

    @Override
    public void tul(String s) {
        Yy.tul(s);
    }

    @Override
    public void vd(String s) {
        Yy.vd(s);
    }

    @Override
    public void RDh(boolean flag) {
        Yy.RDh(flag);
    }

    @Override
    public void SI(boolean flag) {
        Yy.SI(flag);
    }

    @Override
    public void VN(boolean flag) {
        Yy.VN(flag);
    }

    @Override
    public void fWG(boolean flag) {
        Yy.fWG(flag);
    }

    @Override
    public void hLn(boolean flag) {
        Yy.hLn(flag);
    }

    @Override
    public void Kjv(TVS tvs) {
        Yy.Kjv(tvs);
    }

    @Override
    public void Kjv(int i, int j) {
        Yy.Kjv(i, j);
    }

    @Override
    public void Kjv(Pdn pdn) {
        Yy.Kjv(pdn);
    }

    @Override
    public void Kjv(c_2 value) {
        Yy.Kjv(value);
    }

    @Override
    public void Kjv(AXE axe) {
        Yy.Kjv(axe);
    }

    @Override
    public void Kjv(hMq value) {
        Yy.Kjv(value);
    }

    @Override
    public void Kjv(Ff ff) {
        Yy.Kjv(ff);
    }

    @Override
    public void Kjv(com.bytedance.sdk.openadsdk.core.RDh.fWG.Kjv value) {
        Yy.Kjv(value);
    }

    @Override
    public void Kjv(com.bytedance.sdk.openadsdk.Sk.Kjv.Yhp value) {
        Yy.Kjv(value);
    }
}
