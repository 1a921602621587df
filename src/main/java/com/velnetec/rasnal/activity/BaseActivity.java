package com.velnetec.rasnal.activity;

import android.graphics.Color;
import android.view.Gravity;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;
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
     * Shows a banner below the screen's content while the stored ShowBannerAdd flag is "true".
     * No ad network is built in: the banner is a plain stand-in.
     */
    public void setBannerAds() {
        ViewGroup content = findViewById(android.R.id.content);
        View banner = content.findViewWithTag(BANNER_TAG);
        if (banner == null) {
            TextView text = new TextView(this);
            text.setTag(BANNER_TAG);
            text.setText(PreferenceHelper.getInstance(this).getKeyLang() == 1 ? R.string.ad_banner_gj : R.string.ad_banner);
            text.setGravity(Gravity.CENTER);
            text.setPadding(0, 24, 0, 24);
            text.setBackgroundColor(Color.DKGRAY);
            text.setTextColor(Color.WHITE);
            // The screen takes the height that the banner leaves, so the banner covers none of it.
            View screen = content.getChildAt(0);
            content.removeView(screen);
            LinearLayout column = new LinearLayout(this);
            column.setOrientation(LinearLayout.VERTICAL);
            column.addView(screen, new LinearLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, 0, 1));
            column.addView(text, new LinearLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT,
                    ViewGroup.LayoutParams.WRAP_CONTENT));
            content.addView(column);
            banner = text;
        }
        boolean show = "true".equalsIgnoreCase(PreferenceHelper.getInstance(this).getAds());
        banner.setVisibility(show ? View.VISIBLE : View.GONE);
    }
}
