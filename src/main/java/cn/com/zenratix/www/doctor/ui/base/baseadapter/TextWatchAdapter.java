/*
 * Gives every TextWatcher callback an empty body, so a subclass overrides only the before, during
 * or after text-change callback it needs.
 */
package cn.com.zenratix.www.doctor.ui.base.baseadapter;

import android.text.Editable;
import android.text.TextWatcher;

public class TextWatchAdapter implements TextWatcher {

    @Override
    public void beforeTextChanged(CharSequence s, int start, int count, int after) {

    }

    @Override
    public void onTextChanged(CharSequence s, int start, int before, int count) {

    }

    @Override
    public void afterTextChanged(Editable s) {

    }
}
