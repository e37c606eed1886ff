/*
 * Callbacks from BaseRefresh while the footer is pulled and when loading starts.
 */
package cn.com.zenratix.www.doctor.view.refresh_recycleview;

public interface StretchFooterListening {

    void loadMore();

    void stretchFooter(int footerHeight, int stretch);

}
