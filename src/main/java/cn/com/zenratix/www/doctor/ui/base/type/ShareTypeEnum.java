package cn.com.zenratix.www.doctor.ui.base.type;

/**
 * Declaration order fixes ordinal() and values() order, so add new share targets at the end.
 */
public enum ShareTypeEnum {
    MyPatient,//我的病人分享
    Wechat,//微信群分享
    WechatCrile,//微信朋友圈分享
    WechatCollect,//微信收藏分享
    QQ,//QQ好友分享
    QQArea//QQ空间分享
}
