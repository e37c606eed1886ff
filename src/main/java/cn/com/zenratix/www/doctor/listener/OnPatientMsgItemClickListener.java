/*
 * Callbacks for an item click with a source code, plus two no-argument actions.
 */
package cn.com.zenratix.www.doctor.listener;

public interface OnPatientMsgItemClickListener {

    void onPatientItemClick(int wayOfCreatePatSource);

    void startLookMorePatient();

    void onStartAddPatient();
}
