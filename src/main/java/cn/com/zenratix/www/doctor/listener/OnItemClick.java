/*
 * Click callback taking a position and a type code, whose four constants are the consecutive
 * values 0x141 to 0x144, plus a callback taking a NoAlblumType and a boolean.
 */
package cn.com.zenratix.www.doctor.listener;

import cn.com.zenratix.www.doctor.ui.base.type.NoAlblumType;

public interface OnItemClick {
    int DEFAULT_TO = 0x141;
    int SAVE_TO = 0x142;
    int SHARE_TO = 0x143;
    int SHARE_TO_PATIENT = 0x144;
    void onClick(int pos, int type);
    void onNoAblumPermission(NoAlblumType type, boolean action);
}
