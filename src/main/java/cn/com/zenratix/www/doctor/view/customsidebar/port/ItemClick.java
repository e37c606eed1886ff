/*
 * Click callback carrying the clicked LetterBean, its position, and one of four action codes.
 */
package cn.com.zenratix.www.doctor.view.customsidebar.port;

/**
 * 功能: 点击事件
 */

public interface ItemClick {


        int DELETE = 0;

    int ATTENTION = 1;

    int SEND = 2;

    int CLICK = 3;

        void clickItem(LetterBean letterBean, int position,int which);
}
