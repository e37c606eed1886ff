/*
 * Callbacks for the fragment lifecycle stages: start, view destruction, stop and destroy.
 */
package cn.com.zenratix.www.doctor.view.guide.lifecycle;

public interface FragmentLifecycle {

    void onStart();

    void onDestroyView();

    void onStop();

    void onDestroy();
}
