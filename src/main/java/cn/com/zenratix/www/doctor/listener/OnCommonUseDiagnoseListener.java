/*
 * Callbacks for deleting by position, adding, and clicking an entry by name and id.
 */
package cn.com.zenratix.www.doctor.listener;

public interface OnCommonUseDiagnoseListener {
    void OnDelectPosition(int position);

    void OnAddPosition();

    void OnClickPosition(String name, int id);
}
