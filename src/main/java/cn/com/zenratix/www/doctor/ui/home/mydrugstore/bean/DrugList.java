/*
 * Holds one drug record as the app passes it around, with store, stock, names, price, dosage text,
 * category and promotion values, most of them kept as strings. It extends BaseResponse and can be
 * carried by Java serialization or through an Android Parcel, using writeToParcel and the Parcel
 * constructor. Many getters turn null into a default so callers can show the value directly, most
 * often "" but "0" or "-1" for a few. The name getters also decode HTML entities. Several facts
 * are held under two or three field names, and the two price getters fall back from one field to
 * the other. setAnalyzeBean and setLearnStudyBean fill the record from other beans.
 */
package cn.com.zenratix.www.doctor.ui.home.mydrugstore.bean;

import android.os.Parcel;
import android.os.Parcelable;
import android.text.TextUtils;

import cn.com.zenratix.www.doctor.ui.home.learnnotify.bean.LearnStudyItemBean;
import cn.com.zenratix.www.doctor.ui.model.BaseResponse;
import cn.com.zenratix.www.doctor.utils.JsonMananger;

import java.io.Serializable;
import java.util.List;

import org.apache.commons.lang3.StringEscapeUtils;

public class DrugList extends BaseResponse implements Serializable,Parcelable {

    /**
     * Set by setAnalyzeBean or setLabels, and returned unchanged by getLabels, so it may be null.
     */
    private List<LabelBean> labels;
    public String drug_url;//药品图片
    public String companyName;// 企业名称
    public String drugstore_id;//店铺ID
    public String drugstore_name;//店名
    public String drugstock_id;//库存ID
    public String drugstock_name;//商品名
    /**
     * Read through getProduct_name, which decodes HTML entities; setAnalyzeBean puts the same
     * product name here as in drugstock_name and productName.
     */
    private String product_name;//商品名
    private String common_name ;//通用名
    /**
     * getDrug_price reads this field first and falls back to drugPrice only when this one is null
     * or empty.
     */
    public String drug_price; //处方单上用药
    /**
     * getDrugPrice reads this field first and falls back to drug_price only when this one is null.
     */
    public String drugPrice; //处方单上用药(代表药品)

    public String specification;//规格
    public String efficacy;//规格细节内容
    public int recommandCount;//选择的数量
    public String soldstatus;//销售状态
    /**
     * setAnalyzeBean fills this from the same company name as companyName; getDrugCompanyName
     * turns null into "".
     */
    public String drugCompanyName;
    public String drugCount; // 该药品应该购买的数量
    public String drugRebate; // 该药品返现

    public String commonSpec ;//适应症
    public String useage;//全部有效症状
    public String takingMethod;//服用方法
    public String regularUse;//常规用量

    public String drugId ;//药品表Id
    public String packing;//包装
    public String commonName ;//通用名
    public String num; //1  代表通用药

    public String productName;//商品名
    public String drugUrl;//药品图片
    public int preDrugId;//药品jid
    public int drugNum;//药品购买数量
    /**
     * Read through isHas_useage, which returns the text itself (a String, not a boolean), with
     * null turned into "".
     */
    public String has_useage;

    public String status;//药品的状态

    public String feedback;//开药的话

    public String actity_rebate;//返利

    public String represent_id;

    //申请退款且退款成功的药品数量
    public String  drugRefundNum;

    public String hot_level;

    public String doctor_common_drug_id;

    //选择的还是曾经的
    public boolean isSelect;
    public String common_status;
    /**
     * The int form of the common flag; changeCommon writes it into common_status as text, and the
     * two are parceled as separate values.
     */
    public int common_drug;

    //药品主类型id
    public int doctorCategoryFirstId;
    //药品主类型name
    public String doctorCategoryFirstName;
    //药品主类型优先级
    public int doctorCategoryFirstSort;
    //药品次类型id
    public int doctorCategorySecondId;
    //药品次类型name
    public String doctorCategorySecondName;
    //药品次类型优先级
    public int doctorCategorySecondSort;

    public String sort;
    public String remark;
    public  int stock_num;
    public String advertisize_flag;
    public String supplier;
   public String attentionStatus;

    public String policyId;
    public String doctorFee;

    public String drugStarCount;//药品销量

    public  String drugStock;

    private  String dayNum;//服用天数

    private String drugSpecies;//药品种类数

    /**
     * TextUtils.isEmpty treats null and "" alike, so both come back as "0"; for example "" gives
     * "0" and "3" gives "3".
     */
    public String getDrugSpecies() {
        return TextUtils.isEmpty(drugSpecies)?"0":drugSpecies;
    }

    private String academicAwardStatue;

    private String isExistAcademicAward;

    private String isTop;


    public DrugList() {
    }

    /**
     * Builds the string by concatenation, so common_drug 1 gives "1" and the default 0 gives "0";
     * any earlier common_status text is replaced.
     */
    public void changeCommon() {
        common_status = common_drug+"";
    }

    /**
     * HTML entities are decoded, e.g. "A&amp;B" becomes "A&B". If decoding throws, the raw text is
     * returned, and null gives "". The four name getters below follow the same rule.
     */
    public String getDrugstock_name() {
        if (drugstock_name!=null) {
            try {
                return StringEscapeUtils.unescapeHtml4(drugstock_name);
            } catch (Exception e) {
                e.printStackTrace();
                return drugstock_name;
            }
        }
        return "";
    }

    public String getDrug_price() {
        // Only a non-empty drug_price is returned here; for example drug_price "" with drugPrice
        // "12.5" skips to the next branch and gives "12.5".
        if (!TextUtils.isEmpty(drug_price)) {
            return drug_price;
        } else if (!TextUtils.isEmpty(drugPrice)) {
            return drugPrice;
        }
        // Reached when both price fields are null or empty, so the caller gets "" and never null.
        return "";
    }

    public String getDrugPrice() {
        // This branch checks only for null, so drugPrice "" is returned as "" even when drug_price
        // holds "12.5"; drug_price is used only when drugPrice is null.
        if (drugPrice!=null) {
            return drugPrice;
        } else if (!TextUtils.isEmpty(drug_price)) {
            return drug_price;
        }
        // Reached when drugPrice is null and drug_price is null or empty.
        return "";
    }

    public String getProduct_name() {
        if (product_name!=null) {
            try {
                return StringEscapeUtils.unescapeHtml4(product_name);
            } catch (Exception e) {
                e.printStackTrace();
                return product_name;
            }
        }
        return "";
    }

    public String getCommon_name() {
        if (common_name!=null) {
            try {
                return StringEscapeUtils.unescapeHtml4(common_name);
            } catch (Exception e) {
                e.printStackTrace();
                return common_name;
            }
        }
        return "";
    }

    public String getCommonName() {
        if (commonName!=null) {
            try {
                return StringEscapeUtils.unescapeHtml4(commonName);
            } catch (Exception e) {
                e.printStackTrace();
                return commonName;
            }
        }
        return "";
    }

    public String getProductName() {
        if (productName!=null) {
            try {
                return StringEscapeUtils.unescapeHtml4(productName);
            } catch (Exception e) {
                e.printStackTrace();
                return productName;
            }
        }
        return "";
    }

    @Override
    public String toString() {
        // Renders the whole object through JsonMananger.beanToJson, so logging a DrugList or
        // joining it into a string gives that JSON text.
        return JsonMananger.beanToJson(this);
    }

    @Override
    public int describeContents() {
        // 0 means no written value is a file descriptor that needs special handling.
        return 0;
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        // Values go out in a fixed order that the Parcel constructor reads back one for one.
        // Adding, removing or moving a field here needs the same change there, or every later
        // value lands in the wrong field. ints use writeInt and isSelect uses a single byte,
        // matching readInt and readByte on the other side.
        dest.writeString(this.drug_url);
        dest.writeString(this.companyName);
        dest.writeString(this.drugstore_id);
        dest.writeString(this.drugstore_name);
        dest.writeString(this.drugstock_id);
        dest.writeString(this.drugstock_name);
        dest.writeString(this.drug_price);
        dest.writeString(this.drugPrice);
        dest.writeString(this.specification);
        dest.writeString(this.efficacy);
        dest.writeInt(this.recommandCount);
        dest.writeString(this.soldstatus);
        dest.writeString(this.drugCompanyName);
        dest.writeString(this.drugCount);
        dest.writeString(this.drugRebate);
        dest.writeString(this.status);
        dest.writeString(this.feedback);
        dest.writeString(this.actity_rebate);
        dest.writeString(this.represent_id);
        dest.writeString(this.hot_level);
        dest.writeString(this.doctor_common_drug_id);
        dest.writeString(this.sort);
        dest.writeString(this.product_name);
        dest.writeString(this.common_name);
        dest.writeString(this.drugRefundNum);
        // true goes out as byte 1 and false as 0; the reader treats any non-zero byte as true.
        dest.writeByte(this.isSelect ? (byte) 1 : (byte) 0);
        dest.writeString(this.common_status);
        dest.writeInt(this.common_drug);
        dest.writeInt(this.doctorCategoryFirstId);
        dest.writeString(this.doctorCategoryFirstName);
        dest.writeInt(this.doctorCategoryFirstSort);
        dest.writeInt(this.doctorCategorySecondId);
        dest.writeString(this.doctorCategorySecondName);
        dest.writeInt(this.doctorCategorySecondSort);
        dest.writeString(this.remark);
        dest.writeString(this.useage);
        dest.writeString(this.takingMethod);
        dest.writeString(this.regularUse);
        dest.writeString(this.commonSpec);
        dest.writeString(this.drugId);
        dest.writeString(this.packing);
        dest.writeString(this.commonName);
        dest.writeString(this.num);
        dest.writeString(this.productName);
        dest.writeString(this.drugUrl);
        dest.writeInt(this.preDrugId);
        dest.writeInt(this.drugNum);
        dest.writeString(this.has_useage);
        dest.writeString(this.drugStock);
        dest.writeInt(this.stock_num);
        dest.writeString(this.advertisize_flag);
        dest.writeString(this.supplier);
        dest.writeString(this.attentionStatus);
        dest.writeString(this.policyId);
        dest.writeString(this.doctorFee);
        dest.writeString(this.drugStarCount);
        dest.writeString(this.dayNum);
        dest.writeString(this.drugSpecies);
        dest.writeString(this.academicAwardStatue);
        dest.writeString(this.isExistAcademicAward);
        // Although leastPurchaseNum is declared at the end of the class, its place in the stream
        // is set by this line: it is written last and must also be read last.
        dest.writeString(this.leastPurchaseNum);
    }

    /**
     * Rebuilds a DrugList from a Parcel that writeToParcel filled, reading each value in exactly
     * that order. Fields that are not in the stream keep their Java defaults: null for objects, 0
     * for ints and false for booleans.
     */
    protected DrugList(Parcel in) {
        this.drug_url = in.readString();
        this.companyName = in.readString();
        this.drugstore_id = in.readString();
        this.drugstore_name = in.readString();
        this.drugstock_id = in.readString();
        this.drugstock_name = in.readString();
        this.drug_price = in.readString();
        this.drugPrice = in.readString();
        this.specification = in.readString();
        this.efficacy = in.readString();
        this.recommandCount = in.readInt();
        this.soldstatus = in.readString();
        this.drugCompanyName = in.readString();
        this.drugCount = in.readString();
        this.drugRebate = in.readString();
        this.status = in.readString();
        this.feedback = in.readString();
        this.actity_rebate = in.readString();
        this.represent_id = in.readString();
        this.hot_level = in.readString();
        this.doctor_common_drug_id = in.readString();
        this.sort = in.readString();
        this.product_name = in.readString();
        this.common_name = in.readString();
        this.drugRefundNum = in.readString();
        // Mirrors the single byte written for isSelect, so any value other than 0 reads back as
        // true.
        this.isSelect = in.readByte() != 0;
        this.common_status = in.readString();
        this.common_drug = in.readInt();
        this.doctorCategoryFirstId = in.readInt();
        this.doctorCategoryFirstName = in.readString();
        this.doctorCategoryFirstSort = in.readInt();
        this.doctorCategorySecondId = in.readInt();
        this.doctorCategorySecondName = in.readString();
        this.doctorCategorySecondSort = in.readInt();
        this.remark = in.readString();
        this.useage = in.readString();
        this.takingMethod = in.readString();
        this.regularUse = in.readString();
        this.commonSpec = in.readString();
        this.drugId = in.readString();
        this.packing = in.readString();
        this.commonName = in.readString();
        this.num = in.readString();
        this.productName = in.readString();
        this.drugUrl = in.readString();
        this.preDrugId = in.readInt();
        this.drugNum = in.readInt();
        this.has_useage = in.readString();
        this.drugStock = in.readString();
        this.stock_num = in.readInt();
        this.advertisize_flag = in.readString();
        this.supplier = in.readString();
        this.attentionStatus = in.readString();
        this.policyId = in.readString();
        this.doctorFee = in.readString();
        this.drugStarCount = in.readString();
        this.dayNum = in.readString();
        this.drugSpecies = in.readString();
        this.academicAwardStatue = in.readString();
        this.isExistAcademicAward = in.readString();
        this.leastPurchaseNum = in.readString();
    }

    /**
     * Android finds this static field by its name when it unparcels a DrugList. createFromParcel
     * hands the Parcel to the protected constructor, and newArray returns an array of the given
     * size whose slots are all null.
     */
    public static final Parcelable.Creator<DrugList> CREATOR = new Parcelable.Creator<DrugList>() {
        @Override
        public DrugList createFromParcel(Parcel source) {
            return new DrugList(source);
        }

        @Override
        public DrugList[] newArray(int size) {
            return new DrugList[size];
        }
    };

    /**
     * Copies values from an AnalyzeDrugBean over the current ones; fields the bean does not supply
     * keep their values. One bean value often fills several fields so that the getters agree: the
     * product name goes into drugstock_name, product_name and productName, the price into
     * drug_price and drugPrice, the company name into companyName and drugCompanyName, the image
     * URL into drug_url and drugUrl, and the common name into common_name and commonName. A null
     * bean throws NullPointerException at its first getter call.
     */
    public void setAnalyzeBean(AnalyzeDrugBean bean ) {
        drug_url = bean.getDrugUrl();
        companyName = bean.getCompanyName();
        drugstore_id = bean.getDrugStoreId();
        drugstore_name = bean.getDrugStoreName();
        drugstock_id = bean.getDrugStockId();
        drugstock_name = bean.getProductName();
        drug_price = bean.getDrugPrice();
        drugPrice = bean.getDrugPrice();
        specification = bean.getSpecification();
        efficacy = bean.getEfficacy();
        soldstatus = bean.getSoldStatus();
        drugCompanyName = bean.getCompanyName();
        hot_level = bean.getHotLevel();
        product_name = bean.getProductName();
        common_name = bean.getCommonName();
        common_status = bean.getCommonStatus();
        commonName =  bean.getCommonName();
        productName = bean.getProductName();
        drugUrl= bean.getDrugUrl();
        has_useage = bean.getHasUseage();
        stock_num =  bean.getStockNum();
        advertisize_flag  = bean.getAdvertisizeFlag();
        supplier  = bean.getSupplier();
        labels = bean.getLabels();
        attentionStatus = bean.getAttentionStatus();
        policyId = bean.getPolicyId();
        drugStarCount = bean.getDrugStarCount();
    }

    /**
     * Sets only the stock id, taken from the bean's drug id, and the policy id. Every other field
     * keeps its value, so on a freshly built DrugList they stay null or 0.
     */
    public void setLearnStudyBean(LearnStudyItemBean bean){
        drugstock_id = bean.getDrugId();
        policyId = bean.getPolicyId();

    }

    public String getAcademicAwardStatue() {
        return null==academicAwardStatue?"":academicAwardStatue;
    }

    /**
     * Returns the field as it is, so the result may be null. The other getters without a null
     * check, such as getDrugCount, getDrugStock and getFeedback, do the same, while the rest
     * replace null with a default.
     */
    public String getActity_rebate() {
        return actity_rebate;
    }

    public String getAdvertisize_flag() {
        return advertisize_flag;
    }

    public String getCommonSpec() {
        return commonSpec;
    }

    public int getCommon_drug() {
        return common_drug;
    }

    /**
     * After changeCommon this holds the text form of common_drug; null gives "".
     */
    public String getCommon_status() {
        return null==common_status?"":common_status;
    }

    public String getCompanyName() {
        return null == companyName ? "":companyName;
    }

    public String getDayNum() {
        return dayNum==null?"":dayNum;
    }

    public int getDoctorCategoryFirstId() {
        return doctorCategoryFirstId;
    }

    public String getDoctorCategoryFirstName() {
        return doctorCategoryFirstName;
    }

    public int getDoctorCategoryFirstSort() {
        return doctorCategoryFirstSort;
    }

    public int getDoctorCategorySecondId() {
        return doctorCategorySecondId;
    }

    public String getDoctorCategorySecondName() {
        return doctorCategorySecondName;
    }

    public int getDoctorCategorySecondSort() {
        return doctorCategorySecondSort;
    }

    public String getDoctorFee() {
        return null==doctorFee?"":doctorFee;
    }

    public String getDoctor_common_drug_id() {
        return doctor_common_drug_id;
    }

    public String getDrugCompanyName() {
        return null==drugCompanyName?"":drugCompanyName;
    }

    public String getDrugCount() {
        return drugCount;
    }

    public String getDrugId() {
        return null==drugId?"":drugId;
    }

    public int getDrugNum() {
        return drugNum;
    }

    public String getDrugRebate() {
        return drugRebate;
    }

    public String getDrugRefundNum() {
        return drugRefundNum;
    }

    public String getDrugStarCount() {
        return null==drugStarCount?"":drugStarCount;
    }

    public String getDrugStock() {
        return drugStock;
    }

    /**
     * May return null, while getDrug_url turns a null drug_url into ""; setAnalyzeBean fills both
     * fields from the same value.
     */
    public String getDrugUrl() {
        return drugUrl;
    }

    public String getDrug_url() {
        return null==drug_url?"":drug_url;
    }

    public String getDrugstock_id() {
        return null==drugstock_id?"":drugstock_id;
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

    public String getFeedback() {
        return feedback;
    }

    public String getHot_level() {
        return null==hot_level?"":hot_level;
    }

    public String getIsExistAcademicAward() {
        return null==isExistAcademicAward?"":isExistAcademicAward;
    }

    public String getIsTop() {
        return null==isTop?"":isTop;
    }

    public List<LabelBean> getLabels() {
        return labels;
    }

    /**
     * null gives "0" rather than "", but an empty string is returned unchanged.
     */
    public String getLeastPurchaseNum() {
        return null == leastPurchaseNum ?"0":leastPurchaseNum;
    }

    public String getNum() {
        return null==num?"":num;
    }

    public String getPacking() {
        return null==packing?"":packing;
    }

    /**
     * Unlike most getters here, null gives "-1". An empty string that was set on purpose is still
     * returned as "", not "-1".
     */
    public String getPolicyId() {
        return null==policyId?"-1":policyId;
    }

    public int getPreDrugId() {
        return preDrugId;
    }

    public int getRecommandCount() {
        return recommandCount;
    }

    public String getRegularUse() {
        return null==regularUse?"":regularUse;
    }

    public String getRemark() {
        return null==remark?"":remark;
    }

    public String getRepresent_id() {
        return represent_id;
    }

    public String getSoldstatus() {
        return null==soldstatus?"":soldstatus;
    }

    public String getSort() {
        return null==sort?"":sort;
    }

    public String getSpecification() {
        return null==specification?"":specification;
    }

    public String getStatus() {
        return null==status?"":status;
    }

    public int getStock_num() {
        return stock_num;
    }

    public String getSupplier() {
        return null==supplier?"":supplier;
    }

    public String getTakingMethod() {
        return null==takingMethod?"":takingMethod;
    }

    public String getUseage() {
        return null==useage?"":useage;
    }

    public String isHas_useage() {
        return null==has_useage?"":has_useage;
    }

    /**
     * A plain field read; it is carried through the Parcel as a single byte.
     */
    public boolean isSelect() {
        return isSelect;
    }

    public void setAcademicAwardStatue(String academicAwardStatue) {
        this.academicAwardStatue = academicAwardStatue;
    }

    public void setActity_rebate(String actity_rebate) {
        this.actity_rebate = actity_rebate;
    }

    public void setAdvertisize_flag(String advertisize_flag) {
        this.advertisize_flag = advertisize_flag;
    }

    /**
     * Stores the text as given; HTML entities are decoded only when it is read through
     * getCommonName.
     */
    public void setCommonName(String commonName) {
        this.commonName = commonName;
    }

    public void setCommonSpec(String commonSpec) {
        this.commonSpec = commonSpec;
    }

    public void setCommon_drug(int common_drug) {
        this.common_drug = common_drug;
    }

    public void setCommon_name(String common_name) {
        this.common_name = common_name;
    }

    public void setCommon_status(String common_status) {
        this.common_status = common_status;
    }

    public void setCompanyName(String companyName) {
        this.companyName = companyName;
    }

    public void setDayNum(String dayNum) {
        this.dayNum = dayNum;
    }

    public void setDoctorCategoryFirstId(int doctorCategoryFirstId) {
        this.doctorCategoryFirstId = doctorCategoryFirstId;
    }

    public void setDoctorCategoryFirstName(String doctorCategoryFirstName) {
        this.doctorCategoryFirstName = doctorCategoryFirstName;
    }

    public void setDoctorCategoryFirstSort(int doctorCategoryFirstSort) {
        this.doctorCategoryFirstSort = doctorCategoryFirstSort;
    }

    public void setDoctorCategorySecondId(int doctorCategorySecondId) {
        this.doctorCategorySecondId = doctorCategorySecondId;
    }

    public void setDoctorCategorySecondName(String doctorCategorySecondName) {
        this.doctorCategorySecondName = doctorCategorySecondName;
    }

    public void setDoctorCategorySecondSort(int doctorCategorySecondSort) {
        this.doctorCategorySecondSort = doctorCategorySecondSort;
    }

    public void setDoctorFee(String doctorFee) {
        this.doctorFee = doctorFee;
    }

    public void setDoctor_common_drug_id(String doctor_common_drug_id) {
        this.doctor_common_drug_id = doctor_common_drug_id;
    }

    public void setDrugCompanyName(String drugCompanyName) {
        this.drugCompanyName = drugCompanyName;
    }

    public void setDrugCount(String drugCount) {
        this.drugCount = drugCount;
    }

    public void setDrugId(String drugId) {
        this.drugId = drugId;
    }

    public void setDrugNum(int drugNum) {
        this.drugNum = drugNum;
    }

    /**
     * Changes only drugPrice. getDrug_price still prefers a non-empty drug_price, while
     * getDrugPrice now returns this value unless it is null.
     */
    public void setDrugPrice(String drugPrice) {
        this.drugPrice = drugPrice;
    }

    public void setDrugRebate(String drugRebate) {
        this.drugRebate = drugRebate;
    }

    public void setDrugRefundNum(String drugRefundNum) {
        this.drugRefundNum = drugRefundNum;
    }

    /**
     * Both null and "" read back as "0" through getDrugSpecies.
     */
    public void setDrugSpecies(String drugSpecies) {
        this.drugSpecies = drugSpecies;
    }

    public void setDrugStarCount(String drugStarCount) {
        this.drugStarCount = drugStarCount;
    }

    public void setDrugStock(String drugStock) {
        this.drugStock = drugStock;
    }

    public void setDrugUrl(String drugUrl) {
        this.drugUrl = drugUrl;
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

    public void setFeedback(String feedback) {
        this.feedback = feedback;
    }

    public void setHas_useage(String has_useage) {
        this.has_useage = has_useage;
    }

    public void setHot_level(String hot_level) {
        this.hot_level = hot_level;
    }

    public void setIsExistAcademicAward(String isExistAcademicAward) {
        this.isExistAcademicAward = isExistAcademicAward;
    }

    public void setIsTop(String isTop) {
        this.isTop = isTop;
    }

    public void setLabels(List<LabelBean> labels) {
        this.labels = labels;
    }

    public void setLeastPurchaseNum(String leastPurchaseNum) {
        this.leastPurchaseNum = leastPurchaseNum;
    }

    public void setNum(String num) {
        this.num = num;
    }

    public void setPacking(String packing) {
        this.packing = packing;
    }

    /**
     * Passing null makes getPolicyId report "-1".
     */
    public void setPolicyId(String policyId) {
        this.policyId = policyId;
    }

    public void setPreDrugId(int preDrugId) {
        this.preDrugId = preDrugId;
    }

    public void setProductName(String productName) {
        this.productName = productName;
    }

    public void setProduct_name(String product_name) {
        this.product_name = product_name;
    }

    public void setRecommandCount(int recommandCount) {
        this.recommandCount = recommandCount;
    }

    public void setRegularUse(String regularUse) {
        this.regularUse = regularUse;
    }

    public void setRemark(String remark) {
        this.remark = remark;
    }

    public void setRepresent_id(String represent_id) {
        this.represent_id = represent_id;
    }

    public void setSelect(boolean select) {
        isSelect = select;
    }

    public void setSoldstatus(String soldstatus) {
        this.soldstatus = soldstatus;
    }

    public void setSort(String sort) {
        this.sort = sort;
    }

    public void setSpecification(String specification) {
        this.specification = specification;
    }

    public void setStatus(String status) {
        this.status = status;
    }

    public void setStock_num(int stock_num) {
        this.stock_num = stock_num;
    }

    public void setSupplier(String supplier) {
        this.supplier = supplier;
    }

    public void setTakingMethod(String takingMethod) {
        this.takingMethod = takingMethod;
    }

    public void setUseage(String useage) {
        this.useage = useage;
    }

    /**
     * Read through getLeastPurchaseNum, which gives "0" for null, and set through
     * setLeastPurchaseNum. It is carried through the Parcel as the last value written and read.
     */
    private String leastPurchaseNum;
}
