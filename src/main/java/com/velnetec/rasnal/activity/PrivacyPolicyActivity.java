package com.velnetec.rasnal.activity;

import com.velnetec.rasnal.R;

/**
 * Shows the privacy policy, in the language of the key lang, on the About us screen's layout.
 */
public class PrivacyPolicyActivity extends AboutUsActivity {

    @Override
    protected int text(boolean gujarati) {
        return gujarati ? R.string.privacy_policy_text_gj : R.string.privacy_policy_text;
    }
}
