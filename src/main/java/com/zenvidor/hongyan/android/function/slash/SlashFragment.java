/*
 * Shows a single image whose drawable resource id is kept in the fragment arguments by
 * setBackgroundRes and read back when the view is built.
 */
package com.zenvidor.hongyan.android.function.slash;

import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;

import com.zenvidor.hongyan.android.R;

/**
 * An intro page that shows only its background image.
 */
public class SlashFragment extends Fragment {

    private static final String KEY_BACKGROUND = "background_res";

    /**
     * Replaces any arguments set before with a bundle that holds only this id.
     */
    public void setBackgroundRes(int resId) {
        Bundle args = new Bundle();
        args.putInt(KEY_BACKGROUND, resId);
        setArguments(args);
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        ImageView view = (ImageView) inflater.inflate(R.layout.fragment_slash, container, false);
        if (getArguments() != null) {
            // getInt yields 0 when the key was never put.
            view.setImageResource(getArguments().getInt(KEY_BACKGROUND));
        }
        return view;
    }
}
