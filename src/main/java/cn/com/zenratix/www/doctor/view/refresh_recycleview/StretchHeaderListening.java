/*
 * Callbacks from BaseRefresh while the header is pulled and when refresh starts.
 */
package cn.com.zenratix.www.doctor.view.refresh_recycleview;

public interface StretchHeaderListening {

    void refresh();

    void stretchHeader(int headerHeight, int stretch);

}
