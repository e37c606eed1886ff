/*
 * Describes one row of a detail list that shows either a text value or a set of images, depending
 * on which constructor built it, and getType lets a renderer pick the layout.
 */
package cn.com.zenratix.www.doctor.ui.patient.growthportfolio.model;

import java.io.Serializable;
import java.util.List;

/**
 * 报告详情的一行：type 0 为名称/数值，type 1 为照片组
 */
public class KeyValueBean implements Serializable {
    private int type;
    private String name;
    private String value;
    private List<String> images;

    /**
     * Leaves images null.
     */
    public KeyValueBean(int type, String name, String value) {
        this.type = type;
        this.name = name;
        this.value = value;
    }

    /**
     * Leaves value null, and a literal null third argument is ambiguous between the two
     * constructors, so the caller must cast it.
     */
    public KeyValueBean(int type, String name, List<String> images) {
        this.type = type;
        this.name = name;
        this.images = images;
    }

    public int getType() {
        return type;
    }

    public String getName() {
        return name;
    }

    public String getValue() {
        return value;
    }

    public List<String> getImages() {
        return images;
    }
}
