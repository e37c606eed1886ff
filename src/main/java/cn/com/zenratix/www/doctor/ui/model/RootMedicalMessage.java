/*
 * Public fields only; medicine and card are separate payloads, and either may be null.
 */
package cn.com.zenratix.www.doctor.ui.model;

import java.io.Serializable;

/**
 * 消息扩展的外层：类型，以及药品消息或卡片
 */
public class RootMedicalMessage implements Serializable {
    public String type;
    public MedicalMessage medicine;
    public MessageCardBean card;
}
