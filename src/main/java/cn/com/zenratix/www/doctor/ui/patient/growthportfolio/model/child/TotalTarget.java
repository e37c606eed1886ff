/*
 * Holds a flat set of lab values, one string field per test, each with a plain getter and setter
 * and no validation, units or parsing. A test that was never set is null, so a screen can tell a
 * missing test from one reported as empty text. The class is Serializable with no declared
 * serialVersionUID, so its stream identity is computed from the class shape; adding or renaming a
 * field changes that identity, and older serialized copies then fail to read.
 */
package cn.com.zenratix.www.doctor.ui.patient.growthportfolio.model.child;

import java.io.Serializable;

/**
 * 各项化验指标
 */
public class TotalTarget implements Serializable {
    /**
     * Each value is kept as a string, so whatever text arrives is stored unchanged, and code that
     * compares it against limits must parse it and handle text that is not a number.
     */
    private String ghb;
    private String glucose;
    private String insulin;
    private String peptide;
    private String tc;
    private String tg;
    private String hdl;
    private String ldl;
    private String alt;
    private String ast;
    private String akp;
    private String ua;
    private String bloodUrea;
    private String serumCreatinine;
    private String serumPotassium;
    private String hemoglobin;
    private String hemameba;
    private String tsh;
    private String ft;
    private String thyroxine;
    private String freeThyroxine;
    private String triiodothyronine;
    private String growthHormone;
    private String igf;
    private String hydroxyvitamin;
    private String bodyFat;

    public String getGhb() {
        return ghb;
    }

    /**
     * Every setter accepts null, which returns that test to the unset state.
     */
    public void setGhb(String ghb) {
        this.ghb = ghb;
    }

    public String getGlucose() {
        return glucose;
    }

    public void setGlucose(String glucose) {
        this.glucose = glucose;
    }

    public String getInsulin() {
        return insulin;
    }

    public void setInsulin(String insulin) {
        this.insulin = insulin;
    }

    public String getPeptide() {
        return peptide;
    }

    public void setPeptide(String peptide) {
        this.peptide = peptide;
    }

    public String getTc() {
        return tc;
    }

    public void setTc(String tc) {
        this.tc = tc;
    }

    public String getTg() {
        return tg;
    }

    public void setTg(String tg) {
        this.tg = tg;
    }

    public String getHdl() {
        return hdl;
    }

    public void setHdl(String hdl) {
        this.hdl = hdl;
    }

    public String getLdl() {
        return ldl;
    }

    public void setLdl(String ldl) {
        this.ldl = ldl;
    }

    public String getAlt() {
        return alt;
    }

    public void setAlt(String alt) {
        this.alt = alt;
    }

    public String getAst() {
        return ast;
    }

    public void setAst(String ast) {
        this.ast = ast;
    }

    public String getAkp() {
        return akp;
    }

    public void setAkp(String akp) {
        this.akp = akp;
    }

    public String getUa() {
        return ua;
    }

    public void setUa(String ua) {
        this.ua = ua;
    }

    public String getBloodUrea() {
        return bloodUrea;
    }

    public void setBloodUrea(String bloodUrea) {
        this.bloodUrea = bloodUrea;
    }

    public String getSerumCreatinine() {
        return serumCreatinine;
    }

    public void setSerumCreatinine(String serumCreatinine) {
        this.serumCreatinine = serumCreatinine;
    }

    public String getSerumPotassium() {
        return serumPotassium;
    }

    public void setSerumPotassium(String serumPotassium) {
        this.serumPotassium = serumPotassium;
    }

    public String getHemoglobin() {
        return hemoglobin;
    }

    public void setHemoglobin(String hemoglobin) {
        this.hemoglobin = hemoglobin;
    }

    public String getHemameba() {
        return hemameba;
    }

    public void setHemameba(String hemameba) {
        this.hemameba = hemameba;
    }

    public String getTsh() {
        return tsh;
    }

    public void setTsh(String tsh) {
        this.tsh = tsh;
    }

    public String getFt() {
        return ft;
    }

    public void setFt(String ft) {
        this.ft = ft;
    }

    public String getThyroxine() {
        return thyroxine;
    }

    public void setThyroxine(String thyroxine) {
        this.thyroxine = thyroxine;
    }

    public String getFreeThyroxine() {
        return freeThyroxine;
    }

    public void setFreeThyroxine(String freeThyroxine) {
        this.freeThyroxine = freeThyroxine;
    }

    public String getTriiodothyronine() {
        return triiodothyronine;
    }

    public void setTriiodothyronine(String triiodothyronine) {
        this.triiodothyronine = triiodothyronine;
    }

    public String getGrowthHormone() {
        return growthHormone;
    }

    public void setGrowthHormone(String growthHormone) {
        this.growthHormone = growthHormone;
    }

    public String getIgf() {
        return igf;
    }

    public void setIgf(String igf) {
        this.igf = igf;
    }

    public String getHydroxyvitamin() {
        return hydroxyvitamin;
    }

    public void setHydroxyvitamin(String hydroxyvitamin) {
        this.hydroxyvitamin = hydroxyvitamin;
    }

    public String getBodyFat() {
        return bodyFat;
    }

    public void setBodyFat(String bodyFat) {
        this.bodyFat = bodyFat;
    }
}
