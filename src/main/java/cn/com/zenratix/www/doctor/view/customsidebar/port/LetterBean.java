package cn.com.zenratix.www.doctor.view.customsidebar.port;

/**
 * 功能: 拼音需要实现的类，获取字符名，已经首字母赋值
 */
public interface LetterBean {

    /**
     * 获取字符名
     *
     * @return 返回字符名
     */
    String getDesignation();

    /**
     * 返回首字母
     *
     * @return 返回首字母
     */
    char getFirstLetter();

    /**
     * 获取搜索关键词
     *
     * @return 搜索关键词
     */
    String getSearchKeyword();

    /**
     * 设置搜索关键词
     *
     */
    void setSearchKeyword(String searchKeyword);

    /**
     * 设置首字母
     *
     * @param firstLetter
     */
    void setFirstLetter(char firstLetter);

}
