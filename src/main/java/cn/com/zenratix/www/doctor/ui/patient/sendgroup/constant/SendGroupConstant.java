/*
 * Holds string keys that name each kind of group-send content, from a blank screen to pictures,
 * articles, tables, drugs and plain text. The private constructor leaves the class as a constant
 * holder only.
 */
package cn.com.zenratix.www.doctor.ui.patient.sendgroup.constant;

public final class SendGroupConstant {
    /**
     * Prevents creating instances, since only the static constants are meant to be used.
     */
    private SendGroupConstant(){}
    public static final String SEND_DEFAULT = "send_default";    //空白界面
    public static final String SEND_PHOTOS = "send_photos";       //图片
    public static final String SEND_ARTICLE = "send_article";      //文章（H5内容）
    public static final String SEND_INQUIRY_TABLE = "send_inquiry_table";  //问诊表格
    public static final String SEND_RECOMMEND_DRUGS = "send_recommend_drugs";  //推荐药物
    public static final String SEND_WORK_TABLE = "send_work_table";  //工作表格
    public static final String SEND_TEXT = "send_text";    //纯文本
    public static final String SEND_TYPE = "send_type";
}
