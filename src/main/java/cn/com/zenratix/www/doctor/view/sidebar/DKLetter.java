package cn.com.zenratix.www.doctor.view.sidebar;

/**
 * An item the side bar can index. It carries the pinyin initial and a flag marking the first item
 * of its letter group.
 */
public interface DKLetter {
    /**
     *
     * @return 首字母
     */
    char getFirstLetter();

    /**
     *
     * @param letter 首字母
     */
    void setFirstLetter(char letter);

    /**
     *
     * @param isFirst 是否为第一个首字母相同的item
     */
    void setIsFirst(boolean isFirst);

    /**
     *
     * @return 人员name
     */
    String getPersonName();
}
