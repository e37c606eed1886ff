/*
 * Models a response whose data is a list of Drug entries. Each entry describes one drug at a
 * drugstore: its price, name, image URL, efficacy, stock and store ids, sale status, specification
 * and a recommendation count. The list and every field are public and are also reachable through
 * getters and setters. Both classes are Serializable, which lets MessageMedinice_bean hold a List
 * of Drug and still serialize.
 */
package com.hyphenate.easeui.mybean;

import java.io.Serializable;
import java.util.List;

public class DrugList extends BaseResponse implements Serializable {
    /**
     * Public as well as behind getData and setData; it stays null until something assigns it.
     */
    public List<Drug> data;

    public List<Drug> getData() {
        return data;
    }

    public void setData(List<Drug> data) {
        this.data = data;
    }


    /**
     * Static nested, so it can be created and serialized without an enclosing DrugList instance.
     */
    public static class Drug implements Serializable {

        /**
         * Numeric common flag; changeCommon copies it into common_status as text, so the two can
         * differ until that method is called.
         */
        public int common_drug;
        public String common_status;
        public String drug_price;  //药物价格
        public String drug_url;
        public String drugstock_id;
        public String drugstock_name;     //药名
        public String drugstore_id;
        public String drugstore_name;    //药店
        public String efficacy;   //效果
        public int recommandCount;
        public String soldstatus;
        public String specification;

        /**
         * Overwrites common_status with the decimal text of common_drug, for example 1 becomes "1"
         * and 0 becomes "0", discarding whatever string was there before.
         */
        public void  changeCommon(){
            common_status = common_drug+"";
        }

        public int getCommon_drug() {
            return common_drug;
        }

        public String getCommon_status() {
            return common_status;
        }

        public String getDrug_price() {
            return drug_price;
        }

        public String getDrug_url() {
            return drug_url;
        }

        public String getDrugstock_id() {
            return drugstock_id;
        }

        public String getDrugstock_name() {
            return drugstock_name;
        }

        public String getDrugstore_id() {
            return drugstore_id;
        }

        public String getDrugstore_name() {
            return drugstore_name;
        }

        public String getEfficacy() {
            return efficacy;
        }

        public int getRecommandCount() {
            return recommandCount;
        }

        public String getSoldstatus() {
            return soldstatus;
        }

        public String getSpecification() {
            return specification;
        }

        public void setCommon_drug(int common_drug) {
            this.common_drug = common_drug;
        }

        public void setCommon_status(String common_status) {
            this.common_status = common_status;
        }

        public void setDrug_price(String drug_price) {
            this.drug_price = drug_price;
        }

        public void setDrug_url(String drug_url) {
            this.drug_url = drug_url;
        }

        public void setDrugstock_id(String drugstock_id) {
            this.drugstock_id = drugstock_id;
        }

        public void setDrugstock_name(String drugstock_name) {
            this.drugstock_name = drugstock_name;
        }

        public void setDrugstore_id(String drugstore_id) {
            this.drugstore_id = drugstore_id;
        }

        public void setDrugstore_name(String drugstore_name) {
            this.drugstore_name = drugstore_name;
        }

        public void setEfficacy(String efficacy) {
            this.efficacy = efficacy;
        }

        public void setRecommandCount(int recommandCount) {
            this.recommandCount = recommandCount;
        }

        public void setSoldstatus(String soldstatus) {
            this.soldstatus = soldstatus;
        }

        public void setSpecification(String specification) {
            this.specification = specification;
        }
    }
}
