/*
 * Shows the rules text in one TextView built in code, with 16dp padding on all sides and no layout
 * inflated.
 */
package com.zenvidor.hongyan.android.function.recommend.starbeauty;

import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.zenvidor.hongyan.android.R;
import com.zenvidor.hongyan.android.activity.BaseFragment;
import com.zenvidor.hongyan.android.utils.DensityUtils;

/**
 * The star-beauty rules.
 */
public class RuleDescFragment extends BaseFragment {

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        // A new TextView on each view creation, built from the activity's context.
        TextView rules = new TextView(getActivity());
        int padding = DensityUtils.dpToPx(16);
        rules.setPadding(padding, padding, padding, padding);
        rules.setText(R.string.star_rules);
        return rules;
    }
}
