/*
 * Wraps an ad-model source and acts as one QWA whose answers come from one chosen model at a time.
 * A constructor picks the starting model: either the one the source reports through enB(), or one
 * passed in. Lm(int) later replaces it with an entry from the source's mc() list and raises a flag
 * that QWv reports. Nearly all overridden getters and setters forward to whichever model was
 * chosen last, while JFg, qsq, jUt, xJa and CWt answer from the source. Switching copies no state,
 * so values written before a switch stay on the previous model.
 */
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
     * every other call goes to current instead.
     */
    private final com.bytedance.sdk.openadsdk.core.model.Kjv source;
    /**
     * Model that receives nearly all forwarded calls; set once by a constructor and afterwards
     * reassigned only by Lm.
     */
    private QWA current;
    /**
     * Starts false and becomes true on the first Lm call that takes a model from the list. Nothing
     * in this class sets it back to false, so it records that a switch happened at some point, not
     * which model is current.
     */
    private boolean switched;

    /**
     * Starts on the model the source reports through enB(), so before any switch this wrapper
     * mirrors the source's own choice.
     */
    public kZ(com.bytedance.sdk.openadsdk.core.model.Kjv adModelSource) {
        this.source = adModelSource;
        current = adModelSource.enB();
    }

    /**
     * Starts on the given model instead of the source's enB() result. Nothing here checks that
     * this model is one of the source's mc() entries.
     */
    public kZ(com.bytedance.sdk.openadsdk.core.model.Kjv adModelSource, QWA adModel) {
        this.source = adModelSource;
        current = adModel;
    }

    /**
     * Answers from the source, not the current model, so the result is the same before and after a
     * switch.
     */
    public com.bytedance.sdk.openadsdk.core.model.Kjv.Kjv_2 JFg() {
        return source.Pdn();
    }

    /**
     * Exposes the source itself, which is also where Lm reads its backup list, so callers can
     * reach the backups without going through this wrapper.
     */
    public com.bytedance.sdk.openadsdk.core.model.Kjv qsq() {
        return source;
    }

    /**
     * Gives callers a non-null list. When the source returns null, a fresh empty ArrayList is
     * returned, so additions to it never reach the source. A non-null list is passed through as
     * the source returned it, with no copy made here.
     */
    public List<QWA> jUt() {
        List<QWA> list = source.mc();
        return list != null ? list
                : new ArrayList<>();
    }

    /**
     * Calls fWG() on the source, so the result does not depend on which model Lm selected; compare
     * the fWG() override below, which asks the current model.
     */
    public boolean xJa() {
        return source.fWG();
    }

    /**
     * Reports the flag set by Lm. True means current was reassigned at least once, though the
     * chosen entry may be the same object it started with.
     */
    public boolean QWv() {
        return switched;
    }

    /**
     * Selects a backup model from the source's mc() list by position, reading the list afresh on
     * each call so its size at that moment sets the bounds. For a list of three models, Lm(1)
     * picks the second, Lm(3) or Lm(7) fall back to the first, and Lm(-1) changes nothing. Every
     * non-negative index ends in list.get, so mc() must return a non-null list with at least one
     * model.
     */
    public void Lm(int index) {
        List<QWA> list = source.mc();
        // An index equal to the size also counts as past the end, because valid positions run from
        // 0 to size minus one.
        if (index >= list.size()) {
            // an index past the end falls back to the first model
            index = 0;
        } else if (index < 0) {
            // A negative index leaves both current and switched as they were, so the caller keeps
            // the previous model and flag.
            return;
        }

        // Only the reference changes. Settings written to the old model through this wrapper are
        // not moved to the new one.
        current = list.get(index);
        // Set after the assignment, so the flag is raised only once a model has actually been
        // taken from the list.
        switched = true;
    }

    @Override
    public void Kjv(final QWA.Kjv listener) {
        // The listener goes to the model that is current at this moment. A later Lm switch does
        // not register it on the new model.
        current.Kjv(listener);
    }

    @Override
    public hMq dh() {
        return current.dh();
    }

    @Override
    public AXE ph() {
        return current.ph();
    }

    @Override
    public Mba zQC() {
        return current.zQC();
    }

    @Override
    public mc yKm() {
        return current.yKm();
    }

    @Override
    public void Kjv(mc adBidModel) {
        // Like the other forwarding setters, this writes to the model that is current now. After a
        // later switch, the matching getter reads the new model's value instead.
        current.Kjv(adBidModel);
    }

    @Override
    public void Kjv(Mba mba) {
        current.Kjv(mba);
    }

    @Override
    public void Kjv(SI bid) {
        current.Kjv(bid);
    }

    @Override
    public hLn FE() {
        return current.FE();
    }

    @Override
    public void Kjv(hLn previewModel) {
        current.Kjv(previewModel);
    }

    @Override
    public vd Ff() {
        return current.Ff();
    }

    @Override
    public void Kjv(vd deeplinkModel) {
        current.Kjv(deeplinkModel);
    }

    @Override
    public void Ad() {
        // Argument-less actions like this one run on the current model only; neither the source
        // nor the other backups are touched.
        current.Ad();
    }

    @Override
    public void Kjv(bea originUrlModel) {
        current.Kjv(originUrlModel);
    }

    @Override
    public bea Yy() {
        return current.Yy();
    }

    @Override
    public kU AXE() {
        return current.AXE();
    }

    @Override
    public void Kjv(kU trackInfo) {
        current.Kjv(trackInfo);
    }

    @Override
    public int Kjv() {
        // Forwarding getters keep no cached copy, so their result changes as soon as Lm replaces
        // current.
        return current.Kjv();
    }

    @Override
    public void Kjv(int code) {
        current.Kjv(code);
    }

    @Override
    public int Yhp() {
        return current.Yhp();
    }

    @Override
    public void Yhp(int code) {
        current.Yhp(code);
    }

    @Override
    public tul YHn() {
        return current.YHn();
    }

    @Override
    public void Kjv(tul adOriginModel) {
        current.Kjv(adOriginModel);
    }

    @Override
    public void Pz(int width) {
        current.Pz(width);
    }

    @Override
    public c_2 lxB() {
        return current.lxB();
    }

    @Override
    public void GNk(c_2 image) {
        current.GNk(image);
    }

    @Override
    public c_2 Pz() {
        return current.Pz();
    }

    @Override
    public void Yhp(c_2 icon) {
        current.Yhp(icon);
    }

    @Override
    public List<String> dO() {
        return current.dO();
    }

    @Override
    public List<String> zp() {
        return current.zp();
    }

    @Override
    public boolean hRh() {
        return current.hRh();
    }

    @Override
    public int cn() {
        return current.cn();
    }

    @Override
    public void Kjv(float rate) {
        current.Kjv(rate);
    }

    @Override
    public boolean Pdn() {
        return current.Pdn();
    }

    @Override
    public void Kjv(AdSlot slot) {
        // The slot is stored on the current model only. This call does not set it on any backup
        // that Lm selects later.
        current.Kjv(slot);
    }

    @Override
    public double kj() {
        // The price read here belongs to the current model, so a switch through Lm between two
        // calls can change the value returned.
        return current.kj();
    }

    @Override
    public void Kjv(double price) {
        current.Kjv(price);
    }

    @Override
    public String AB() {
        return current.AB();
    }

    @Override
    public long ik() {
        return current.ik();
    }

    @Override
    public void Yhp(long id) {
        current.Yhp(id);
    }

    @Override
    public void GNk(int linkType) {
        current.GNk(linkType);
    }

    @Override
    public void GNk(boolean active) {
        current.GNk(active);
    }

    @Override
    public Sk nZ() {
        return current.nZ();
    }

    @Override
    public boolean EO() {
        return current.EO();
    }

    @Override
    public void mc(int replace) {
        current.mc(replace);
    }

    @Override
    public void Kjv(Sk dynamicModel) {
        current.Kjv(dynamicModel);
    }

    @Override
    public int Zat() {
        return current.Zat();
    }

    @Override
    public void Eh(int uiStyle) {
        current.Eh(uiStyle);
    }

    @Override
    public PAGBannerSize ANQ() {
        return current.ANQ();
    }

    @Override
    public void Kjv(PAGBannerSize size) {
        current.Kjv(size);
    }

    @Override
    public int fWG() {
        // Asks the current model, unlike xJa, which calls fWG() on the source.
        return current.fWG();
    }

    @Override
    public void GY(int sdkReward) {
        current.GY(sdkReward);
    }

    @Override
    public int noW() {
        return current.noW();
    }

    @Override
    public void VN(int serverRewardType) {
        current.VN(serverRewardType);
    }

    @Override
    public int HR() {
        return current.HR();
    }

    @Override
    public void MXh(int serverReward) {
        current.MXh(serverReward);
    }

    @Override
    public int Mba() {
        return current.Mba();
    }

    @Override
    public void Pdn(int sdkRewardType) {
        current.Pdn(sdkRewardType);
    }

    @Override
    public Map<String, Object> UdE() {
        return current.UdE();
    }

    @Override
    public void Kjv(Map<String, Object> value) {
        current.Kjv(value);
    }

    @Override
    public String Hj() {
        return current.Hj();
    }

    @Override
    public void RDh(String strRit) {
        current.RDh(strRit);
    }

    @Override
    public void jo(int errorTimes) {
        current.jo(errorTimes);
    }

    @Override
    public void QWA(int renderAdDelay) {
        current.QWA(renderAdDelay);
    }

    @Override
    public int oG() {
        return current.oG();
    }

    @Override
    public void Yy(int checkDelay) {
        current.Yy(checkDelay);
    }

    @Override
    public long ZI() {
        return current.ZI();
    }

    @Override
    public void mc(long id) {
        current.mc(id);
    }

    @Override
    public void tul(int preLoad) {
        current.tul(preLoad);
    }

    @Override
    public void bea(String templateId) {
        current.bea(templateId);
    }

    @Override
    public AXE LPC() {
        return current.LPC();
    }

    @Override
    public void kU(int minWeb) {
        current.kU(minWeb);
    }

    @Override
    public void kU(JSONObject extra) {
        current.kU(extra);
    }

    @Override
    public List<AXE> rJV() {
        return current.rJV();
    }

    @Override
    public String xP() {
        return current.xP();
    }

    @Override
    public void vd(int qTemplateRenderType) {
        current.vd(qTemplateRenderType);
    }

    @Override
    public int DY() {
        return current.DY();
    }

    @Override
    public void hLn(int viewSizeW) {
        current.hLn(viewSizeW);
    }

    @Override
    public int TOS() {
        return current.TOS();
    }

    @Override
    public void Ff(int minVideoDuration) {
        current.Ff(minVideoDuration);
    }

    @Override
    public String bB() {
        return current.bB();
    }

    @Override
    public enB hMq() {
        return current.hMq();
    }

    @Override
    public void Kjv(enB loadAdInfo) {
        current.Kjv(loadAdInfo);
    }

    @Override
    public int RkT() {
        return current.RkT();
    }

    @Override
    public List<String> QP() {
        return current.QP();
    }

    @Override
    public int kZ() {
        return current.kZ();
    }

    @Override
    public void mc(JSONObject sdkExtraJson) {
        current.mc(sdkExtraJson);
    }

    @Override
    public int lhA() {
        return current.lhA();
    }

    @Override
    public String TVS() {
        return current.TVS();
    }

    @Override
    public void Mba(int splashClickBehaviour) {
        current.Mba(splashClickBehaviour);
    }

    @Override
    public int IR() {
        return current.IR();
    }

    @Override
    public String rN() {
        return current.rN();
    }

    @Override
    public boolean jo() {
        return current.jo();
    }

    @Override
    public int Sk() {
        return current.Sk();
    }

    @Override
    public boolean Tj() {
        return current.Tj();
    }

    @Override
    public int QIf() {
        return current.QIf();
    }

    @Override
    public void Sk(int removePacketInnerSwitch) {
        current.Sk(removePacketInnerSwitch);
    }

    @Override
    public int lnG() {
        return current.lnG();
    }

    @Override
    public void zQC(int cacheSort) {
        current.zQC(cacheSort);
    }

    @Override
    public int BtG() {
        return current.BtG();
    }

    @Override
    public void xmP(int customizeOnlyImp) {
        current.xmP(customizeOnlyImp);
    }

    @Override
    public boolean SI() {
        return current.SI();
    }

    @Override
    public void TVS(int interceptFlag) {
        current.TVS(interceptFlag);
    }

    @Override
    public void Jdh(int interactType) {
        current.Jdh(interactType);
    }

    @Override
    public String NQ() {
        return current.NQ();
    }

    @Override
    public void Sk(String rankSession) {
        current.Sk(rankSession);
    }

    @Override
    public void fWG(int i) {
        current.fWG(i);
    }

    @Override
    public int CqK() {
        return current.CqK();
    }

    @Override
    public void KeJ(int realTimeAutoFillLeftTime) {
        current.KeJ(realTimeAutoFillLeftTime);
    }

    @Override
    public int Kb() {
        return current.Kb();
    }

    @Override
    public void rCy(int errorTimesSite) {
        current.rCy(errorTimesSite);
    }

    @Override
    public int wfY() {
        return current.wfY();
    }

    @Override
    public int XBz() {
        return current.XBz();
    }

    @Override
    public void lnG(int loseReason) {
        current.lnG(loseReason);
    }

    @Override
    public boolean Tl() {
        // Reads the current model's Yhp_3 field directly instead of calling a method, so any
        // override of Tl in that model's class is bypassed.
        return current.Yhp_3;
    }

    @Override
    public void Pdn(String firstSubRit) {
        current.Pdn(firstSubRit);
    }

    @Override
    public String TVE() {
        return current.TVE();
    }

    @Override
    public QWA.Kjv bxE() {
        // Returns the listener held by the current model. A listener passed to Kjv(listener)
        // before a switch stays on the old model and is not returned afterwards unless the new
        // model holds it too.
        return current.bxE();
    }

    @Override
    public Ff FS() {
        return current.FS();
    }

    @Override
    public int PPo() {
        return current.PPo();
    }

    @Override
    public void fs(int ntTag) {
        current.fs(ntTag);
    }

    @Override
    public String stH() {
        return current.stH();
    }

    @Override
    public void OVS() {
        current.OVS();
    }

    @Override
    public int tul() {
        return current.tul();
    }

    @Override
    public int jar() {
        return current.jar();
    }

    @Override
    public void bea(int changeLandingToWebTimeout) {
        current.bea(changeLandingToWebTimeout);
    }

    @Override
    public int mcl() {
        return current.mcl();
    }

    @Override
    public void bxE(int type) {
        current.bxE(type);
    }

    @Override
    public String KBQ() {
        return current.KBQ();
    }

    @Override
    public String rDz() {
        return current.rDz();
    }

    @Override
    public JSONObject VLj() {
        return current.VLj();
    }

    @Override
    public boolean Vh() {
        return current.Vh();
    }

    @Override
    public void Kjv(boolean need) {
        current.Kjv(need);
    }

    @Override
    public boolean MsQ() {
        return current.MsQ();
    }

    @Override
    public boolean fe() {
        return current.fe();
    }

    @Override
    public String MOk() {
        return current.MOk();
    }

    @Override
    public boolean gfK() {
        return current.gfK();
    }

    @Override
    public void Yhp(boolean cliFlag) {
        current.Yhp(cliFlag);
    }

    @Override
    public String uxA() {
        return current.uxA();
    }

    @Override
    public String RDh() {
        return current.RDh();
    }

    @Override
    public boolean Jdh() {
        return current.Jdh();
    }

    @Override
    public boolean Vq() {
        return current.Vq();
    }

    @Override
    public boolean CWt() {
        // Answers from the source rather than current, and is the one method here that checks the
        // source for null, returning false in that case.
        return source != null && source.SI();
    }

    @Override
    public boolean Uw() {
        return current.Uw();
    }

    @Override
    public String Zm() {
        return current.Zm();
    }

    @Override
    public boolean VV() {
        return current.VV();
    }

    @Override
    public boolean OO() {
        return current.OO();
    }

    @Override
    public boolean Ro() {
        return current.Ro();
    }

    @Override
    public boolean TWW() {
        return current.TWW();
    }

    @Override
    public JSONObject tu() {
        return current.tu();
    }

    @Override
    public String MXh() {
        return current.MXh();
    }

    @Override
    public boolean nWX() {
        return current.nWX();
    }

    @Override
    public com.bytedance.sdk.openadsdk.Sk.Kjv.Yhp cBI() {
        return current.cBI();
    }

    @Override
    public void Mba(String stayTime) {
        current.Mba(stayTime);
    }

    @Override
    public int bea() {
        return current.bea();
    }

    @Override
    public boolean FTC() {
        return current.FTC();
    }

    @Override
    public com.bytedance.sdk.openadsdk.core.RDh.fWG.Kjv oL() {
        return current.oL();
    }

    @Override
    public void Yhp(com.bytedance.sdk.openadsdk.core.RDh.fWG.Kjv interstitialExtraModel) {
        current.Yhp(interstitialExtraModel);
    }

    @Override
    public int LyD() {
        return current.LyD();
    }

    @Override
    public boolean NCH() {
        return current.NCH();
    }

    @Override
    public void enB(boolean visible) {
        current.enB(visible);
    }

    @Override
    public void GNk(long clickTime) {
        current.GNk(clickTime);
    }

    @Override
    public String rk() {
        return current.rk();
    }

    @Override
    public void enB(String echo) {
        current.enB(echo);
    }

    @Override
    public long qQY() {
        return current.qQY();
    }

    @Override
    public void kU(String clickEndPos) {
        current.kU(clickEndPos);
    }

    @Override
    public int Fig() {
        return current.Fig();
    }

    @Override
    public void kU(boolean showDislike) {
        current.kU(showDislike);
    }

    @Override
    public int Lm() {
        return current.Lm();
    }

    @Override
    public boolean sv() {
        return current.sv();
    }

    @Override
    public void VN(String entrance) {
        current.VN(entrance);
    }

    @Override
    public String ApT() {
        return current.ApT();
    }

    @Override
    public void enB(JSONObject removePkgParse) {
        current.enB(removePkgParse);
    }

    @Override
    public String TVS(String timeInfo) {
        // The string is passed to the current model and that model's result is returned unchanged.
        return current.TVS(timeInfo);
    }

    @Override
    public String cQ() {
        return current.cQ();
    }

    @Override
    public String NE() {
        return current.NE();
    }

    @Override
    public String Yk() {
        return current.Yk();
    }

    @Override
    public boolean zMq() {
        // Like Tl, reads a field of the current model (Kjv_4) directly rather than calling one of
        // its methods.
        return current.Kjv_4;
    }

    @Override
    public String zXT() {
        return current.zXT();
    }

    @Override
    public int fqq() {
        return current.fqq();
    }

    @Override
    public void AXE(String extraTemplateInfo) {
        current.AXE(extraTemplateInfo);
    }

    @Override
    public boolean hBf() {
        return current.hBf();
    }

    @Override
    public void GNk(JSONObject adDump) {
        current.GNk(adDump);
    }

    @Override
    public List<FilterWord> dI() {
        return current.dI();
    }

    @Override
    public void Kjv(FilterWord word) {
        current.Kjv(word);
    }

    @Override
    public int sbK() {
        return current.sbK();
    }

    @Override
    public int pXN() {
        return current.pXN();
    }

    @Override
    public boolean XSz() {
        return current.XSz();
    }

    @Override
    public boolean XoV() {
        return current.XoV();
    }

    @Override
    public boolean bm() {
        return current.bm();
    }

    @Override
    public com.bytedance.sdk.component.Pdn.Yhp.Kjv nas() {
        return current.nas();
    }

    @Override
    public String eB() {
        return current.eB();
    }

    @Override
    public boolean kfn() {
        return current.kfn();
    }

    @Override
    public int RQB() {
        return current.RQB();
    }

    @Override
    public Kjv_2 Tc() {
        return current.Tc();
    }

    @Override
    public void Kjv(Kjv_2 defaultKjvList) {
        current.Kjv(defaultKjvList);
    }

    @Override
    public boolean mw() {
        return current.mw();
    }

    @Override
    public void enB(int replace) {
        current.enB(replace);
    }

    @Override
    public int Pu() {
        return current.Pu();
    }

    @Override
    public String hLn() {
        return current.hLn();
    }

    @Override
    public void Jdh(String csjCustomGeo) {
        current.Jdh(csjCustomGeo);
    }

    @Override
    public JSONObject CW() {
        return current.CW();
    }

    @Override
    public boolean ZHc() {
        return current.ZHc();
    }

    @Override
    public void HB(int i) {
        current.HB(i);
    }

    @Override
    public float zln() {
        return current.zln();
    }

    @Override
    public void es() {
        current.es();
    }

    @Override
    public boolean zgU() {
        return current.zgU();
    }

    @Override
    public Pdn fs() {
        return current.fs();
    }

    @Override
    public Yhp Bbt() {
        return current.Bbt();
    }

    @Override
    public void SI(String fromAnimation) {
        current.SI(fromAnimation);
    }

    @Override
    public boolean HAr() {
        return current.HAr();
    }

    @Override
    public void kZ(String landingPageType) {
        current.kZ(landingPageType);
    }

    @Override
    public long gO() {
        return current.gO();
    }

    @Override
    public void BQ() {
        current.BQ();
    }

    @Override
    public JSONObject DN() {
        return current.DN();
    }

    @Override
    public int Eh() {
        return current.Eh();
    }

    @Override
    public boolean Fzk() {
        return current.Fzk();
    }

    @Override
    public void GNk(AXE axe) {
        current.GNk(axe);
    }

    @Override
    public int GY() {
        return current.GY();
    }

    @Override
    public boolean Gmg() {
        return current.Gmg();
    }

    @Override
    public String HB() {
        return current.HB();
    }

    @Override
    public boolean JPN() {
        return current.JPN();
    }

    @Override
    public int KeJ() {
        return current.KeJ();
    }

    @Override
    public JSONObject LQ() {
        return current.LQ();
    }

    @Override
    public AdSlot Lt() {
        // Reads the slot of the current model, which after a switch comes from the backup rather
        // than from an earlier Kjv(AdSlot) call on this wrapper.
        return current.Lt();
    }

    @Override
    public com.bytedance.sdk.openadsdk.core.RDh.fWG.Kjv MK() {
        return current.MK();
    }

    @Override
    public int Mhv() {
        return current.Mhv();
    }

    @Override
    public boolean NXF() {
        return current.NXF();
    }

    /**
     * The flag is dropped: current, the source and switched are all left unchanged, so the value
     * passed here has no effect on later getters.
     */
    @Override
    public void Pdn(boolean flag) {
        // not forwarded to the current model
    }

    @Override
    public c_2 Pss() {
        return current.Pss();
    }

    @Override
    public TVS QWA() {
        return current.QWA();
    }

    @Override
    public boolean RX() {
        return current.RX();
    }

    @Override
    public int TGq() {
        return current.TGq();
    }

    @Override
    public int WAf() {
        return current.WAf();
    }

    @Override
    public int Yci() {
        return current.Yci();
    }

    @Override
    public void Yhp(double d) {
        current.Yhp(d);
    }

    @Override
    public void aZ() {
        current.aZ();
    }

    @Override
    public boolean equals(Object o) {
        // Equality is decided by the current model comparing itself with o, so the answer for the
        // same argument can differ before and after Lm.
        return current.equals(o);
    }

    @Override
    public void fWG(String s) {
        current.fWG(s);
    }

    @Override
    public boolean ggf() {
        return current.ggf();
    }

    @Override
    public int hashCode() {
        // Taken from the current model, so it can change after Lm. A wrapper used as a hash key or
        // set member before a switch may not be found under its new hash.
        return current.hashCode();
    }

    @Override
    public MXh lR() {
        return current.lR();
    }

    @Override
    public boolean nq() {
        return current.nq();
    }

    @Override
    public int rCy() {
        return current.rCy();
    }

    @Override
    public int trN() {
        return current.trN();
    }

    @Override
    public long vd() {
        return current.vd();
    }

    @Override
    public int xmP() {
        return current.xmP();
    }

    @Override
    public int zQN() {
        return current.zQN();
    }

    @Override
    public boolean zW() {
        return current.zW();
    }

    @Override
    public void AXE(int i) {
        current.AXE(i);
    }

    @Override
    public void Lt(int i) {
        current.Lt(i);
    }

    @Override
    public void LyD(int i) {
        current.LyD(i);
    }

    @Override
    public void RDh(int i) {
        current.RDh(i);
    }

    @Override
    public void SI(int i) {
        current.SI(i);
    }

    @Override
    public void TOS(int i) {
        current.TOS(i);
    }

    @Override
    public void Vq(int i) {
        current.Vq(i);
    }

    @Override
    public void Yci(int i) {
        current.Yci(i);
    }

    @Override
    public void Yhp(JSONObject object) {
        current.Yhp(object);
    }

    @Override
    public void Zat(int i) {
        current.Zat(i);
    }

    @Override
    public void hMq(int i) {
        current.hMq(i);
    }

    @Override
    public void jar(int i) {
        current.jar(i);
    }

    @Override
    public void kZ(int i) {
        current.kZ(i);
    }

    @Override
    public void lhA(int i) {
        current.lhA(i);
    }

    @Override
    public void mc(boolean flag) {
        current.mc(flag);
    }

    @Override
    public void rDz(int i) {
        current.rDz(i);
    }

    @Override
    public void Ff(String s) {
        current.Ff(s);
    }

    @Override
    public void KeJ(String s) {
        current.KeJ(s);
    }

    @Override
    public void QWA(String s) {
        current.QWA(s);
    }

    @Override
    public boolean VN() {
        return current.VN();
    }

    @Override
    public void Yhp(AXE axe) {
        current.Yhp(axe);
    }

    @Override
    public void Yy(String s) {
        current.Yy(s);
    }

    @Override
    public void Zat(String s) {
        current.Zat(s);
    }

    @Override
    public void hLn(String s) {
        current.hLn(s);
    }

    @Override
    public void hMq(String s) {
        current.hMq(s);
    }

    @Override
    public void lhA(String s) {
        current.lhA(s);
    }

    @Override
    public void rCy(String s) {
        current.rCy(s);
    }

    @Override
    public void tul(String s) {
        current.tul(s);
    }

    @Override
    public void vd(String s) {
        current.vd(s);
    }

    /**
     * Unlike Pdn(boolean), which is dropped, this and the other boolean setters that follow reach
     * the current model.
     */
    @Override
    public void RDh(boolean flag) {
        current.RDh(flag);
    }

    @Override
    public void SI(boolean flag) {
        current.SI(flag);
    }

    @Override
    public void VN(boolean flag) {
        current.VN(flag);
    }

    @Override
    public void fWG(boolean flag) {
        current.fWG(flag);
    }

    @Override
    public void hLn(boolean flag) {
        current.hLn(flag);
    }

    @Override
    public void Kjv(TVS tvs) {
        current.Kjv(tvs);
    }

    @Override
    public void Kjv(int i, int j) {
        // Both arguments pass through to the current model in their original order.
        current.Kjv(i, j);
    }

    @Override
    public void Kjv(Pdn pdn) {
        current.Kjv(pdn);
    }

    @Override
    public void Kjv(c_2 value) {
        current.Kjv(value);
    }

    @Override
    public void Kjv(AXE axe) {
        current.Kjv(axe);
    }

    @Override
    public void Kjv(hMq value) {
        current.Kjv(value);
    }

    @Override
    public void Kjv(Ff ff) {
        current.Kjv(ff);
    }

    @Override
    public void Kjv(com.bytedance.sdk.openadsdk.core.RDh.fWG.Kjv value) {
        current.Kjv(value);
    }

    @Override
    public void Kjv(com.bytedance.sdk.openadsdk.Sk.Kjv.Yhp value) {
        // As with every forwarding setter here, the value reaches only the model that is current
        // at call time.
        current.Kjv(value);
    }
}
