/*
 * Row holder for search results, built the same way as the full-list holder and using the same
 * view ids, so both lists can inflate row layouts that define tv_contact_name and tv_select.
 */
package cn.com.zenratix.www.doctor.ui.mobilephonecontact.viewholder;

import android.view.View;
import android.widget.TextView;

import cn.com.zenratix.www.doctor.R;

public class SearchContactViewHolder extends ContactViewHolder {
    private TextView tv_contact_name;
    private View view;

    public SearchContactViewHolder(View itemView) {
        super(itemView);
        tv_contact_name = (TextView) itemView.findViewById(R.id.tv_contact_name);
        view = itemView.findViewById(R.id.tv_select);

    }

    public void setText(String text) {
        tv_contact_name.setText(text);
    }

    public void setSelect(boolean isSelect) {
        view.setSelected(isSelect);
    }

    /**
     * The listener goes on the whole row, so a tap anywhere in it fires; a new call replaces the
     * previous listener.
     */
    public void setClick(View.OnClickListener onClickListener) {
        itemView.setOnClickListener(onClickListener);
    }
}
