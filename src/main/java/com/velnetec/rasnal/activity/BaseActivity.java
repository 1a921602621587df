package com.velnetec.rasnal.activity;

import android.graphics.Color;
import android.view.Gravity;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;
import android.widget.TextView;

import com.velnetec.rasnal.R;
import com.velnetec.rasnal.utils.PermissionBaseActivity;
import com.velnetec.rasnal.utils.PreferenceHelper;

/**
 * Base of every screen.
 */
public class BaseActivity extends PermissionBaseActivity {
    private static final String BANNER_TAG = "banner";

    /**
     * Shows a banner along the bottom of the screen while the stored ShowBannerAdd flag is "true".
     * No ad network is built in: the banner is a plain stand-in.
     */
    public void setBannerAds() {
        ViewGroup content = findViewById(android.R.id.content);
        View banner = content.findViewWithTag(BANNER_TAG);
        if (banner == null) {
            TextView text = new TextView(this);
            text.setTag(BANNER_TAG);
            text.setText(R.string.ad_banner);
            text.setGravity(Gravity.CENTER);
            text.setPadding(0, 24, 0, 24);
            text.setBackgroundColor(Color.DKGRAY);
            text.setTextColor(Color.WHITE);
            content.addView(text, new FrameLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT,
                    ViewGroup.LayoutParams.WRAP_CONTENT, Gravity.BOTTOM));
            banner = text;
        }
        boolean show = "true".equalsIgnoreCase(PreferenceHelper.getInstance(this).getAds());
        banner.setVisibility(show ? View.VISIBLE : View.GONE);
    }
}
