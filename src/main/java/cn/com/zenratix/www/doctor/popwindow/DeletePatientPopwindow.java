/*
 * Bottom confirmation popup for removing a named patient. setDeleteName fills in the prompt text,
 * and showBottom anchors the window to the activity's content root with bottom gravity. The delete
 * item sends action code 1 with no payload through transportAction, and cancel closes the popup
 * through an anonymous listener.
 */
package cn.com.zenratix.www.doctor.popwindow;

import android.app.Activity;
import android.view.Gravity;
import android.view.View;
import android.widget.TextView;

import cn.com.zenratix.www.doctor.R;

public class DeletePatientPopwindow extends BasePopwindow {



    private TextView tv_delete_popwindow_delete, tv_delete_popwindow_cancle,tv_delete_popwindow_info;


    public DeletePatientPopwindow(Activity context) {
        super(context);
    }

    @Override
    protected void initPopwindowData() {
        tv_delete_popwindow_cancle.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                dismissPop();
            }
        });
    }
    @Override
    protected void initPopwindowView() {
        tv_delete_popwindow_delete = (TextView) findViewById(R.id.tv_delete_popwindow_delete);
        tv_delete_popwindow_cancle = (TextView) findViewById(R.id.tv_delete_popwindow_cancle);
        tv_delete_popwindow_info = (TextView) findViewById(R.id.tv_delete_popwindow_info);
        addClickListener(tv_delete_popwindow_delete);
        tv_delete_popwindow_cancle.setOnClickListener(this);
        tv_delete_popwindow_info.setOnClickListener(this);
        addClickListener(tv_delete_popwindow_delete);
    }

    /**
     * The name is concatenated as given, so a null name shows as the text null.
     */
    public void setDeleteName(String name){
        tv_delete_popwindow_info.setText("确定将患者"+name+"移除吗？");
    }

    /**
     * Only the delete id acts here, and it does not dismiss the popup itself.
     */
    @Override
    protected void click(int id) {
        if(id==R.id.tv_delete_popwindow_delete)
            transportAction(1,null);
    }
    /**
     * Uses the activity's android.R.id.content view as the anchor, so callers need no view of
     * their own.
     */
    public void showBottom(){
        showPopwindow(context.findViewById(android.R.id.content), Gravity.BOTTOM);
    }

    @Override
    protected int getPopwindowViewId() {
        return R.layout.delete_patient_popwindow;
    }


}
