package com.velnetec.rasnal.activity.admin;

import android.content.Context;
import android.os.Bundle;
import android.support.design.widget.TabLayout;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentStatePagerAdapter;
import android.support.v4.view.PagerAdapter;
import android.support.v4.view.ViewPager;

import com.velnetec.rasnal.R;
import com.velnetec.rasnal.activity.BaseActivity;
import com.velnetec.rasnal.fragment.AdminFragment;
import com.velnetec.rasnal.fragment.UnverifiedFragment;
import com.velnetec.rasnal.fragment.VerifiedFragment;
import com.velnetec.rasnal.utils.LocaleManager;
import com.velnetec.rasnal.utils.PreferenceHelper;

/**
 * Member management for admins: the Unverified, Verified and Admin lists under tabs. The "From"
 * extra (4, 5 or 6, as int or as String) names the tab that opens.
 */
public class ManageMemberActivity extends BaseActivity {

    /**
     * The fragments add their page listeners to it.
     */
    public static ViewPager viewPager;

    @Override
    protected void attachBaseContext(Context base) {
        super.attachBaseContext(LocaleManager.setLocale(base));
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_manage_member);
        viewPager = (ViewPager) findViewById(R.id.viewPager);
        final boolean gujarati = PreferenceHelper.getInstance(this).getKeyLang() == 1;
        final FragmentStatePagerAdapter adapter = new FragmentStatePagerAdapter(getSupportFragmentManager()) {
            @Override
            public Fragment getItem(int position) {
                if (position == 0) {
                    return new UnverifiedFragment(ManageMemberActivity.this);
                } else if (position == 1) {
                    return new VerifiedFragment(ManageMemberActivity.this);
                }
                return new AdminFragment(ManageMemberActivity.this);
            }

            @Override
            public int getCount() {
                return 3;
            }

            /**
             * Pages are built anew whenever the data set changes, so the page being shown is
             * created as the visible one and loads its list.
             */
            @Override
            public int getItemPosition(Object object) {
                return PagerAdapter.POSITION_NONE;
            }

            @Override
            public CharSequence getPageTitle(int position) {
                int[] titles = gujarati
                        ? new int[]{R.string.tab_unverified_gj, R.string.tab_verified_gj, R.string.tab_admin_gj}
                        : new int[]{R.string.tab_unverified, R.string.tab_verified, R.string.tab_admin};
                return getString(titles[position]);
            }
        };
        viewPager.setAdapter(adapter);
        ((TabLayout) findViewById(R.id.tabLayout)).setupWithViewPager(viewPager);
        viewPager.addOnPageChangeListener(new ViewPager.SimpleOnPageChangeListener() {
            @Override
            public void onPageSelected(int position) {
                adapter.notifyDataSetChanged();
            }
        });
        Object from = getIntent().getExtras() == null ? null : getIntent().getExtras().get("From");
        if (from != null) {
            viewPager.setCurrentItem(Integer.parseInt(String.valueOf(from)) - 4);
        }
        setBannerAds();
    }
}
