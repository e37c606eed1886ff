/*
 * Describes one named chart line whose x and y string lists pair by index, and callers must parse
 * both before plotting.
 */
package cn.com.zenratix.www.doctor.ui.patient.growthportfolio.model;

import java.io.Serializable;
import java.util.List;

/**
 * 身高曲线的一条线（参考线或当前值），x 为月龄，y 为身高
 */
public class ReferenceValueBean implements Serializable {
    private String name;
    private List<String> x;
    private List<String> y;

    public String getName() {
        return name;
    }

    public List<String> getX() {
        return x;
    }

    public List<String> getY() {
        return y;
    }
}
