package cn.com.zenratix.www.doctor.ui.base;

/**
 * Callback for a tapped row, giving its position and item.
 */
public interface ListViewItemClickListener<T> {

    /**
     * item点击事件
     *
     * @param position
     * @param item
     */
    public void itemClick(int position, T item);

}
