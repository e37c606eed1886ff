/*
 * Holds the prescription a doctor is building in one process-wide singleton. The state is the
 * selected DrugList entries, a map from "stockId_policyId" keys to each entry's least purchase
 * number used to detect duplicates, a badge counter, a changed flag, the bound medical record and
 * a remark. Adding, replacing and removing drugs update the list and the map together, while
 * setRecommendList and setRemoveSameDrugBean rebuild the map wholesale. getPriceValue totals the
 * list, and getPrescriptionPushUrl and saveDrugList serialise it to JSON. The list, map, record
 * and flag are static; the user fields, defaults and remark belong to the instance.
 */
package cn.com.zenratix.www.doctor.utils;

import android.text.TextUtils;

import cn.com.zenratix.www.doctor.ui.home.mydrugstore.bean.DrugList;
import cn.com.zenratix.www.doctor.ui.home.mydrugstore.bean.LySelectBean;
import cn.com.zenratix.www.doctor.ui.home.mydrugstore.bean.RemoveSameDrugBean;
import cn.com.zenratix.www.doctor.ui.home.mydrugstore.bean.UseDrugFrequencyBean;
import cn.com.zenratix.www.doctor.ui.patient.recommend.bean.LastMedicalRecordBean;
import cn.com.zenratix.www.doctor.ui.patient.recommend.bean.UseDiseasesBean;

import java.text.DecimalFormat;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

/**
 * 医生在进行移动端处方推荐时药品管理类
 */
public class RecommendDrugManager {
    /**
     * 可选用户性别
     */
    private String userSex;
    /**
     * 可选用户年龄
     */
    private String userAge;
    /**
     * 可选用户姓名
     */
    private String userName;
    /**
     * 可选用户Id
     */
    private String userId;
    /**
     * 可选的默认诊断
     */
    private UseDiseasesBean defaultData;
    /**
     * 可选的默认用药频次数据
     */
    private UseDrugFrequencyBean useDrugDefaultData;
    /**
     * 单例模式唯一标识
     */
    private static volatile RecommendDrugManager drugManager;
    /**
     * 最大显示的角标数
     */
    private final int max = 99;
    /**
     * 记录已添加药品的key及最少购买数量，避免重复加入处方笺中
     */
    private static Map<String, String> mapIdsAndLeastPurchaseNum;
    /**
     * 已经选择的药品集合，处方推荐笺
     */
    private static List<DrugList> drugs;
    /**
     * 记录已添加药品的数量
     */
    public int totalDrugNum = 0;

    /**
     * 最近一次的病历记录
     */
    private static LastMedicalRecordBean medicalRecord;
    /**
     * 处方备注
     */
    private String remark = "";
    /**
     * 是否更改过药品
     */
    private static boolean changeDrug;
    /**
     * Formats totals with two decimals, for example 12.5 becomes "12.50".
     */
    private DecimalFormat decimalFormat = new DecimalFormat("0.00");

    /**
     * Rejects construction once an instance exists, so only createInstance builds the singleton.
     */
    private RecommendDrugManager() {
        if (drugManager != null)
            throw new NullPointerException("猜猜哪错了");

    }

    /**
     * The volatile field is read without a lock; createInstance checks again under the class lock,
     * so only one instance and one set of static collections is ever created.
     */
    public static RecommendDrugManager getInstance() {

        if (drugManager == null) {
            createInstance();
        }
        return drugManager;
    }

    private static synchronized void createInstance() {
        if (drugManager == null) {
            drugManager = new RecommendDrugManager();
            // The static collections are created together with the instance, so any method reached
            // through getInstance finds them non-null.
            drugs = new ArrayList<DrugList>();
            mapIdsAndLeastPurchaseNum = new HashMap<>();
            medicalRecord = null;
            changeDrug = false;
        }
    }

    /**
     * 清除已添加的药品处方
     */
    public void clearRecommend(boolean isClearBind) {
        // isClearBind decides whether the bound medical record is dropped as well; the flag,
        // remark and counter are always reset.
        if (drugs != null) {
            drugs.clear();
            mapIdsAndLeastPurchaseNum.clear();
        }
        if (isClearBind) {
            medicalRecord = null;
        }
        changeDrug = false;
        setRemark("");
        totalDrugNum = 0;
    }

    /**
     * 获得当前已添加的药品处方列表
     */
    public List<DrugList> getRecommendList() {
        // Returns the live list, so changes made by callers act on the manager's own state.
        return drugs == null ? new ArrayList<DrugList>() : drugs;
    }

    /**
     * 用给定的列表替换已添加的药品处方
     *
     * @param mDrugs
     */
    public void setRecommendList(List<DrugList> mDrugs, boolean isForDoctor) {
        // Rebuilds the map from the given list, keyed by drugstock_id or, when that is empty,
        // drugId, joined with "_" and policyId (stock "S1", policy "P2" gives "S1_P2"). A num that
        // is not an integer throws out of the loop after the list has been cleared.
        mapIdsAndLeastPurchaseNum.clear();
        drugs.clear();
        for (int i = 0; i < mDrugs.size(); i++) {
            DrugList drugList = mDrugs.get(i);
            if (drugList != null) {
                drugList.setRecommandCount(Integer.parseInt(drugList.getNum()));
                String drugstock_id = TextUtils.isEmpty(drugList.getDrugstock_id()) ? drugList.getDrugId() : drugList.drugstock_id;
                String str = drugstock_id.concat("_").concat(drugList.getPolicyId());
                mapIdsAndLeastPurchaseNum.put(str, drugList.getLeastPurchaseNum());
            }
        }
        drugs.addAll(mDrugs);
        // The isForDoctor flag leaves one element out of the count, so 4 entries give a counter of
        // 3.
        if (isForDoctor) {
            totalDrugNum = drugs.size() - 1;
        } else {
            totalDrugNum = drugs.size();
        }
    }

    /**
     * 只保留给定列表中包含的药品，并更新其最少购买数量
     */
    public void setRemoveSameDrugBean(List<RemoveSameDrugBean> noStockCommonIds) {
        // Replaces the map with keys built from the given beans. Both these keys and the lookups
        // below use drugId, not drugstock_id.
        mapIdsAndLeastPurchaseNum.clear();
        for (RemoveSameDrugBean removeSameDrugBean : noStockCommonIds) {
            String str = removeSameDrugBean.getDrugId().concat("_").concat(removeSameDrugBean.getPolicyId());
            mapIdsAndLeastPurchaseNum.put(str, removeSameDrugBean.getLeastPurchaseNum());
        }
        boolean isFirstNull = false;
        for (int i = 0; i < drugs.size(); i++) {
            DrugList drugList = drugs.get(i);
            if (drugList != null) {
                String id_polityId = drugList.getDrugId().concat("_").concat(drugList.getPolicyId());
                if (!mapIdsAndLeastPurchaseNum.containsKey(id_polityId)) {
                    // For list [A, B, C] with B missing, B is removed and i drops back, so the
                    // next pass visits C, now at index 1.
                    drugs.remove(i);
                    //删除后将对应的key也移除
                    mapIdsAndLeastPurchaseNum.remove(id_polityId);
                    //从列表中删除一个数据后需要更新索引
                    i--;
                } else {
                    drugList.setLeastPurchaseNum(mapIdsAndLeastPurchaseNum.get(id_polityId));
                }
            } else if (drugList == null && i == 0) {
                isFirstNull = true;
            }
        }
        // A null first element is left out of the count, so the counter is one less than the list
        // size.
        if (isFirstNull) {
            totalDrugNum = drugs.size() - 1;
        } else {
            totalDrugNum = drugs.size();
        }
    }


    /**
     * 添加药品处方到列表中
     *
     * @param recommendDrug
     */
    public boolean addRecommendDrug(DrugList recommendDrug, boolean isChanged) {
        // A null drug counts as success and nothing is added.
        if (recommendDrug == null) {
            return true;
        }
        // A duplicate key returns false before the changed flag is touched.
        if (isRecommendDrugExist(recommendDrug)) {
            //如果已存在药品处方
            return false;
        }
        //处方变更状态更改
        if (isChanged) {
            // The flag mirrors isChanged on every accepted add, so a later add with false clears
            // an earlier true.
            setChangeDrug(true);
        } else {
            setChangeDrug(false);
        }
        // The counter, the list and the map are updated together, using the same stock-or-drug id
        // key as the other methods.
        totalDrugNum++;
        drugs.add(recommendDrug);
        String drugstock_id = TextUtils.isEmpty(recommendDrug.getDrugstock_id()) ? recommendDrug.getDrugId() : recommendDrug.drugstock_id;
        String str = drugstock_id.concat("_").concat(recommendDrug.getPolicyId());
        mapIdsAndLeastPurchaseNum.put(str, recommendDrug.getLeastPurchaseNum());
        return true;
    }

    /**
     * 添加药品处方，已存在时替换已有数据
     */
    public boolean addAndRetRecommendDrug(DrugList recommendDrug, boolean isChanged) {
        if (recommendDrug == null) {
            return true;
        }
        //处方变更状态更改
        if (isChanged) {
            setChangeDrug(true);
        } else {
            setChangeDrug(false);
        }
        String drugstock_id = TextUtils.isEmpty(recommendDrug.getDrugstock_id()) ? recommendDrug.getDrugId() : recommendDrug.drugstock_id;
        String str = drugstock_id.concat("_").concat(recommendDrug.getPolicyId());
        if (drugs.isEmpty() && drugs.size() == 0) {
            totalDrugNum++;
            drugs.add(recommendDrug);
            mapIdsAndLeastPurchaseNum.put(str, recommendDrug.getLeastPurchaseNum());
            return true;
        } else {
            // For an existing key, the first entry with equal drugId and policyId is replaced at
            // the same index, so order and counter stay unchanged. If no entry matches, nothing
            // changes and true is still returned.
            if (mapIdsAndLeastPurchaseNum.containsKey(str)) {
                //如果已存在，则按规则替换已存在数据
                for (int i = 0; i < drugs.size(); i++) {
                    DrugList drugBean = drugs.get(i);
                    if (drugBean != null && drugBean.getDrugId().equals(recommendDrug.getDrugId())
                            && drugBean.getPolicyId().equals(recommendDrug.getPolicyId())) {
                        drugs.remove(i);
                        drugs.add(i, recommendDrug);
                        return true;
                    }
                }
            } else {
                // A new key is appended exactly as in addRecommendDrug.
                totalDrugNum++;
                drugs.add(recommendDrug);
                mapIdsAndLeastPurchaseNum.put(str, recommendDrug.getLeastPurchaseNum());
                return true;
            }
        }
        return true;
    }

    /**
     * 判断将要添加的处方是否已经存在
     *
     * @param drugBean 要添加的药品数据
     */
    public boolean isRecommendDrugExist(DrugList drugBean) {

        // With an empty list the bean is never inspected.
        if (drugs.isEmpty() && drugs.size() == 0) {
            return false;
        }
        String drugstock_id = TextUtils.isEmpty(drugBean.getDrugstock_id()) ? drugBean.getDrugId() : drugBean.drugstock_id;
        String str = drugstock_id.concat("_").concat(drugBean.getPolicyId());
        if (mapIdsAndLeastPurchaseNum.containsKey(str)) {
            return true;
        } else {
            return false;
        }
    }

    /**
     * 判断将要添加的处方是否已经存在
     *
     * @param drugBean 要添加的药品数据
     */
    public boolean isRecommendDrugExist(LySelectBean drugBean) {

        if (drugs.isEmpty() && drugs.size() == 0) {
            return false;
        }
        // This variant uses the bean's stock id directly, with no fallback to a drug id.
        String str = drugBean.getDrugStockId().concat("_").concat(drugBean.getPolicyId());
        if (mapIdsAndLeastPurchaseNum.containsKey(str)) {
            return true;
        } else {
            return false;
        }
    }

    /**
     * 将指定位置的药品处方从处方列表中删除
     */
    public void removeRecommend(int index, boolean isChanged) {
        // An index at or past the end returns quietly; a negative index throws from get.
        if (drugs == null || drugs.size() <= index) {
            return;
        }
        DrugList drugTemp = drugs.get(index);
        totalDrugNum--;
        drugs.remove(index);
        String drugstock_id = TextUtils.isEmpty(drugTemp.getDrugstock_id()) ? drugTemp.getDrugId() : drugTemp.drugstock_id;
        String str = drugstock_id.concat("_").concat(drugTemp.getPolicyId());
        // The key is rebuilt from the removed entry so the map stays in step with the list.
        mapIdsAndLeastPurchaseNum.remove(str);
    }


    /**
     * 将药品在已有处方数量上累计一位
     */
    public void addRecommendNum(int position) {
        // Only the badge counter moves. The get call checks the position first, so an index out of
        // range throws before the counter changes.
        DrugList drugTemp = drugs.get(position);
        totalDrugNum++;
    }

    /**
     * 将药品在已有处方数量上减少一位
     */
    public void reduceRecommendNum(int position) {
        // Mirrors addRecommendNum: the position is checked through get, then only the counter
        // drops.
        DrugList drugTemp = drugs.get(position);
        totalDrugNum--;
    }

    /**
     * 返回选定的处方信息
     */
    public DrugList getRecDrug(int position) {
        return drugs.get(position);
    }

    /**
     * 将已添加的药品列表转化为Json
     */
    public String getPrescriptionPushUrl() {
        // Each entry's stock name is overwritten with its common name on the shared objects, so
        // later saveDrugList output carries it too. An empty list gives null.
        if (drugs == null || drugs.isEmpty()) {
            return null;
        } else {
            for (DrugList drugList : drugs) {
                if (drugList != null) {
                    drugList.setDrugstock_name(drugList.getCommonName());
                }
            }
            return JsonMananger.beanToJson(drugs);
        }
    }

    /**
     * 将已添加的药品列表转化为String类型
     */
    public String saveDrugList() {
        if (drugs == null || drugs.isEmpty()) {
            return null;
        } else {
            // Serialises the entries as they stand; an empty or missing list gives null.
            return JsonMananger.beanToJson(drugs);
        }
    }

    public int getRecCount() {
        return drugs == null ? 0 : drugs.size();
    }

    /**
     * 获取已添加的药品金额
     */
    public String getPriceValue() {
        // Sums num times price over non-null entries; an entry whose num or price does not parse
        // is logged and skipped. Example: ("2", "3.5") and ("1", "10") give 17.0, returned as
        // "17.00".
        double totlePrice = 0;
        for (int i = 0; i < drugs.size(); i++) {
            DrugList bean = drugs.get(i);
            if (bean != null) {
                String drugCount = bean.getNum();
                String drugPrice = bean.getDrug_price();
                try {
                    int count = Integer.parseInt(drugCount);
                    double price = Double.parseDouble(drugPrice);
                    totlePrice = totlePrice + count * price;
                    LogUtil.d("totlePrice==>" + totlePrice + " drugCount==>" + count + " drugPrice==>" + price);
                } catch (Exception e) {
                    LogUtil.e(e.getLocalizedMessage());
                }
            }
        }
        return decimalFormat.format(totlePrice);
    }


    public UseDiseasesBean getDefaultData() {
        return defaultData;
    }

    public LastMedicalRecordBean getMedicalRecord() {
        return medicalRecord;
    }

    public int getRecNum() {
        // Caps the badge at 99, so 120 shows 99; a negative counter is reset to 0 and stored.
        if (totalDrugNum > max) {
            return max;
        } else if (totalDrugNum < 0) {
            totalDrugNum = 0;
        }
        return totalDrugNum;
    }

    public String getRemark() {
        return remark;
    }


    public UseDrugFrequencyBean getUseDrugDefaultData() {
        return useDrugDefaultData;
    }

    public String getUserAge() {
        return userAge;
    }

    public String getUserId() {
        return userId;
    }

    public String getUserName() {
        return userName;
    }

    public String getUserSex() {
        return userSex;
    }

    public boolean hasChangeDrug() {
        return changeDrug;
    }

    public void setChangeDrug(boolean changeDrug) {
        RecommendDrugManager.changeDrug = changeDrug;
    }

    public void setDefaultData(UseDiseasesBean defaultData) {
        this.defaultData = defaultData;
    }

    public void setMedicalRecord(LastMedicalRecordBean medicalRecord) {
        // Stored statically; besides this setter, it is cleared only by clearRecommend(true) and
        // at instance creation.
        RecommendDrugManager.medicalRecord = medicalRecord;
    }

    public void setRemark(String remark) {
        this.remark = remark;
    }


    public void setUseDrugDefaultData(UseDrugFrequencyBean useDrugDefaultData) {
        this.useDrugDefaultData = useDrugDefaultData;
    }

    public void setUserAge(String userAge) {
        this.userAge = userAge;
    }

    public void setUserId(String userId) {
        this.userId = userId;
    }

    public void setUserName(String userName) {
        this.userName = userName;
    }

    public void setUserSex(String userSex) {
        this.userSex = userSex;
    }
}
