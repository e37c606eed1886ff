/*
 * Receives the sorted list once a side bar refresh finishes.
 */
package cn.com.zenratix.www.doctor.view.sidebar;

import java.util.List;

public interface ListComplete {
    /**
     * list的回调
     */
    void complete(List<? extends DKLetter> list);
}
