/*
 * Shows the first-run guide as a three-page pager: two image pages built from SlashFragment with
 * different backgrounds, then SlashFragmentLogin with sign-up and login buttons. Three dot views
 * track the selected page. The selected dot takes slash_dot_selected and the other two take
 * slash_dot. A boolean preference decides which page the pager opens on.
 */
package com.zenvidor.hongyan.android.function.slash;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentManager;
import android.support.v4.app.FragmentPagerAdapter;
import android.support.v4.view.ViewPager;
import android.view.View;

import com.zenvidor.hongyan.android.R;
import com.zenvidor.hongyan.android.activity.IActivity;
import com.zenvidor.hongyan.android.preference.PreferenceStore;

/**
 * 首次使用应用时的引导页
 */
public class SlashActivity extends IActivity {

    private ViewPager viewPager;
    private SlashPagerAdapter pagerAdapter;
    /**
     * Page indicators for positions 0, 1 and 2, recolored in onPageSelected.
     */
    private View dotOne, dotTwo, dotThree;

    public static void start(Context context) {
        context.startActivity(new Intent(context, SlashActivity.class));
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_slash);
        viewPager = (ViewPager) findViewById(R.id.vp_slash);
        dotOne = findViewById(R.id.dot_one);
        dotTwo = findViewById(R.id.dot_two);
        dotThree = findViewById(R.id.dot_three);
        pagerAdapter = new SlashPagerAdapter(getSupportFragmentManager());
        viewPager.setAdapter(pagerAdapter);
        viewPager.addOnPageChangeListener(new ViewPager.OnPageChangeListener() {
            @Override
            public void onPageScrolled(int position, float positionOffset, int positionOffsetPixels) {
            }

            @Override
            public void onPageSelected(int position) {
                // Positions outside 0 to 2 leave the dots unchanged; getCount keeps the pager
                // within that range.
                switch (position) {
                    case 0:
                        dotOne.setBackgroundColor(getResources().getColor(R.color.slash_dot_selected));
                        dotTwo.setBackgroundColor(getResources().getColor(R.color.slash_dot));
                        dotThree.setBackgroundColor(getResources().getColor(R.color.slash_dot));
                        break;
                    case 1:
                        dotOne.setBackgroundColor(getResources().getColor(R.color.slash_dot));
                        dotTwo.setBackgroundColor(getResources().getColor(R.color.slash_dot_selected));
                        dotThree.setBackgroundColor(getResources().getColor(R.color.slash_dot));
                        break;
                    case 2:
                        dotOne.setBackgroundColor(getResources().getColor(R.color.slash_dot));
                        dotTwo.setBackgroundColor(getResources().getColor(R.color.slash_dot));
                        dotThree.setBackgroundColor(getResources().getColor(R.color.slash_dot_selected));
                        break;
                }
            }

            @Override
            public void onPageScrollStateChanged(int state) {
            }
        });

        // isFirstLogin returns the stored flag. A false flag shows the guide from page 0 and
        // stores true, so later launches open straight on page 2, the login page.
        if (!isFirstLogin()) {
            viewPager.setCurrentItem(0);
            // commit writes the flag synchronously rather than in the background.
            PreferenceStore.getInstance(this).edit().putBoolean("chat_room_version_first_login", true).commit();
        } else {
            viewPager.setCurrentItem(2);
        }
    }

    /**
     * Reads the flag with a default of false, so a fresh install starts with false.
     */
    private boolean isFirstLogin() {
        return PreferenceStore.getInstance(this).getBoolean("chat_room_version_first_login", false);
    }

    /**
     * FragmentPagerAdapter keeps the fragments it creates in the fragment manager, so getItem is
     * called only when no fragment exists yet for that position.
     */
    private class SlashPagerAdapter extends FragmentPagerAdapter {

        public SlashPagerAdapter(FragmentManager fm) {
            super(fm);
        }

        @Override
        public Fragment getItem(int position) {
            // Any position other than 0 to 2 returns null; a getCount of 3 keeps the pager from
            // asking for one.
            Fragment fragment = null;
            switch (position) {
                case 0:
                    fragment = new SlashFragment();
                    ((SlashFragment) fragment).setBackgroundRes(R.drawable.bg_slash_one);
                    break;
                case 1:
                    fragment = new SlashFragment();
                    ((SlashFragment) fragment).setBackgroundRes(R.drawable.bg_slash_two);
                    break;
                case 2:
                    fragment = new SlashFragmentLogin();
                    break;
            }
            return fragment;
        }

        @Override
        public int getCount() {
            return 3;
        }
    }
}
