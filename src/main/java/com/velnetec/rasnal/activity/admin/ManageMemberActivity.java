package com.velnetec.rasnal.activity.admin;

import android.content.Context;
import android.os.Bundle;
import android.os.Parcelable;
import android.support.design.widget.TabLayout;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentStatePagerAdapter;
import android.support.v4.view.PagerAdapter;
import android.support.v4.view.ViewPager;
import android.view.ViewGroup;

import com.velnetec.rasnal.R;
import com.velnetec.rasnal.activity.BaseActivity;
import com.velnetec.rasnal.fragment.AdminFragment;
import com.velnetec.rasnal.fragment.UnverifiedFragment;
import com.velnetec.rasnal.fragment.VerifiedFragment;
import com.velnetec.rasnal.interfaces.FragmentVisible;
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
    private int scrollState = ViewPager.SCROLL_STATE_IDLE;
    private Fragment shown;

    @Override
    protected void attachBaseContext(Context base) {
        super.attachBaseContext(LocaleManager.setLocale(base));
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        // The list fragments are built with a Context, so the system can't re-create them (after a
        // rotation, say): the pager builds its pages anew instead.
        super.onCreate(null);
        setContentView(R.layout.activity_manage_member);
        viewPager = findViewById(R.id.viewPager);
        final boolean gujarati = PreferenceHelper.getInstance(this).getKeyLang() == 1;
        final FragmentStatePagerAdapter adapter = new FragmentStatePagerAdapter(getSupportFragmentManager()) {
            @Override
            public Fragment getItem(int position) {
                // Only the page shown at rest gets its list fragment: the fragments load when they
                // are created as the visible page, and drop their lists on every pager scroll.
                // The other pages stand empty until they are shown.
                if (position != viewPager.getCurrentItem() || scrollState != ViewPager.SCROLL_STATE_IDLE) {
                    return new Fragment();
                } else if (position == 0) {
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
            public Parcelable saveState() {
                return null;
            }

            @Override
            public void setPrimaryItem(ViewGroup container, int position, Object object) {
                super.setPrimaryItem(container, position, object);
                shown = (Fragment) object;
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
        TabLayout tabLayout = findViewById(R.id.tabLayout);
        tabLayout.setupWithViewPager(viewPager);
        // A tab jumps to its page without the sliding scroll, whose steps would empty a list
        // that has already loaded.
        tabLayout.clearOnTabSelectedListeners();
        tabLayout.addOnTabSelectedListener(new TabLayout.OnTabSelectedListener() {
            @Override
            public void onTabSelected(TabLayout.Tab tab) {
                viewPager.setCurrentItem(tab.getPosition(), false);
            }

            @Override
            public void onTabUnselected(TabLayout.Tab tab) {
            }

            @Override
            public void onTabReselected(TabLayout.Tab tab) {
            }
        });
        viewPager.addOnPageChangeListener(new ViewPager.SimpleOnPageChangeListener() {
            @Override
            public void onPageSelected(int position) {
                // A jump (no scroll) that did not create the page's list fragment itself. The pages
                // are rebuilt once the pager has settled on the page: a rebuild while it selects
                // the page leaves it scrolled off screen.
                if (scrollState == ViewPager.SCROLL_STATE_IDLE && !(shown instanceof FragmentVisible)) {
                    viewPager.post(new Runnable() {
                        @Override
                        public void run() {
                            adapter.notifyDataSetChanged();
                        }
                    });
                }
            }

            @Override
            public void onPageScrollStateChanged(int state) {
                scrollState = state;
                // Once a swipe comes to rest, the shown page is rebuilt: the scroll emptied its list.
                if (state == ViewPager.SCROLL_STATE_IDLE) {
                    adapter.notifyDataSetChanged();
                }
            }
        });
        Object from = getIntent().getExtras() == null ? null : getIntent().getExtras().get("From");
        if (from != null) {
            viewPager.setCurrentItem(Integer.parseInt(String.valueOf(from)) - 4);
        }
        setBannerAds();
    }
}
