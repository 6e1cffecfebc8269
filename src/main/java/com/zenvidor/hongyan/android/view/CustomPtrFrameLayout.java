/*
 * Adds a centered TextView header to the pull-to-refresh frame and registers the frame as its own
 * UI handler, so each phase callback rewrites the header text: pull down, release, refreshing, and
 * then complete or failed. The host sets refreshOk before ending a refresh, and
 * onUIRefreshComplete reads it. The flag keeps its last value across refreshes, so after reporting
 * a failure the host must report success again.
 */
package com.zenvidor.hongyan.android.view;

import android.content.Context;
import android.util.AttributeSet;
import android.view.Gravity;
import android.widget.TextView;

import com.zenvidor.hongyan.android.R;
import com.zenvidor.hongyan.android.utils.DensityUtils;

import in.srain.cube.views.ptr.PtrFrameLayout;
import in.srain.cube.views.ptr.PtrUIHandler;
import in.srain.cube.views.ptr.indicator.PtrIndicator;

/**
 * Pull-to-refresh with a one-line text header. autoRefresh() starts a refresh as if pulled; the
 * host reports the result with setRefreshStatus and ends it with refreshComplete().
 */
public class CustomPtrFrameLayout extends PtrFrameLayout implements PtrUIHandler {

    private final TextView header;
    private boolean refreshOk = true;

    public CustomPtrFrameLayout(Context context, AttributeSet attrs) {
        super(context, attrs);
        header = new TextView(context);
        header.setGravity(Gravity.CENTER);
        // 16 dp, converted to pixels for the screen density, sets the space above and below the
        // text.
        int padding = DensityUtils.dpToPx(16);
        header.setPadding(0, padding, 0, padding);
        setHeaderView(header);
        // Without this registration the onUI callbacks below would not fire, and the header would
        // stay blank.
        addPtrUIHandler(this);
    }

    /**
     * Whether the running refresh succeeded; shown when refreshComplete() ends it.
     */
    public void setRefreshStatus(boolean ok) {
        refreshOk = ok;
    }

    @Override
    public void onUIReset(PtrFrameLayout frame) {
        header.setText(in.srain.cube.views.ptr.R.string.cube_ptr_pull_down_to_refresh);
    }

    @Override
    public void onUIRefreshPrepare(PtrFrameLayout frame) {
        header.setText(in.srain.cube.views.ptr.R.string.cube_ptr_pull_down_to_refresh);
    }

    @Override
    public void onUIRefreshBegin(PtrFrameLayout frame) {
        header.setText(in.srain.cube.views.ptr.R.string.cube_ptr_refreshing);
    }

    @Override
    public void onUIRefreshComplete(PtrFrameLayout frame) {
        // The failure text comes from the app's resources; every other header text comes from the
        // library's resources.
        header.setText(refreshOk ? in.srain.cube.views.ptr.R.string.cube_ptr_refresh_complete : R.string.ptr_refresh_failed);
    }

    @Override
    public void onUIPositionChange(PtrFrameLayout frame, boolean isUnderTouch, byte status, PtrIndicator indicator) {
        // The text switches between pull and release only while the finger is down in the prepare
        // phase, depending on whether the pull has passed the refresh offset.
        if (isUnderTouch && status == PTR_STATUS_PREPARE) {
            header.setText(indicator.isOverOffsetToRefresh()
                    ? in.srain.cube.views.ptr.R.string.cube_ptr_release_to_refresh
                    : in.srain.cube.views.ptr.R.string.cube_ptr_pull_down_to_refresh);
        }
    }
}
