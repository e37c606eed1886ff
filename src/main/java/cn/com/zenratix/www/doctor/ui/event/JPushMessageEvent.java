/*
 * Carries an int type, a MyReceiverBean and an optional push ID, all set through one of two
 * constructors.
 */
package cn.com.zenratix.www.doctor.ui.event;

import cn.com.zenratix.www.doctor.receiver.bean.MyReceiverBean;

public class JPushMessageEvent {
    private MyReceiverBean user;
    private int type;
    private String push_id;

    /**
     * This constructor leaves push_id null, so getPush_id returns null for objects built this way.
     */
    public JPushMessageEvent(int type,MyReceiverBean user) {
        this.type=type;
        this.user = user;
    }
    public JPushMessageEvent(int type,MyReceiverBean user,String push_id) {
        this.type=type;
        this.user = user;
        this.push_id=push_id;
    }

    /**
     * Returns the MyReceiverBean passed to the constructor, stored in the field named user.
     */
    public MyReceiverBean getMyreceiverBean() {
        return user;
    }
    public String getPush_id() {
        return push_id;
    }
    public int getType() {
        return type;
    }
}
