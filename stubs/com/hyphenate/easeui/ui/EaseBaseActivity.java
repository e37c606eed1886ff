// Stand-in for the chat UI kit's com.hyphenate.easeui.ui.EaseBaseActivity (not served).
package com.hyphenate.easeui.ui;

import androidx.appcompat.app.AppCompatActivity;

/** Base of the kit's screens. */
public class EaseBaseActivity extends AppCompatActivity {
}
