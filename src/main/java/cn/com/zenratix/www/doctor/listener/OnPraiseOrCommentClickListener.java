/*
 * Callbacks for comment and praise by position, deletion by id and position, and a no-argument
 * callback.
 */
package cn.com.zenratix.www.doctor.listener;

public interface OnPraiseOrCommentClickListener {
    void onCommentClick(int position);

    void onPraiseClick(int position);

    void onDeleteItem(String id, int position);

    void onClickFrendCircleTopBg();
}
