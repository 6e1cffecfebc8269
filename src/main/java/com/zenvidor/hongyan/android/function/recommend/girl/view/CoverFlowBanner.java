/*
 * Shows advert image URLs as centre-cropped pages. The constructor pads both sides by 24dp and
 * turns off clipping to the padding, so the neighbouring pages show, with 8dp between pages.
 * bindData sets the ratio, swaps the adapter only for a different list object, then starts or
 * stops autoplay. The next runnable posts itself again after every step, until setPlaying or
 * detaching removes it. onMeasure fixes the height from the width inside the padding, and touches
 * ask the outer pager to leave the drag alone.
 */
package com.zenvidor.hongyan.android.function.recommend.girl.view;

import android.content.Context;
import android.support.v4.view.PagerAdapter;
import android.support.v4.view.ViewPager;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;

import com.zenvidor.hongyan.android.utils.DensityUtils;
import com.zenvidor.hongyan.android.utils.image.ImageLoaderHelper;
import com.zenvidor.hongyan.android.view.CustomViewPager;

import java.util.List;

/**
 * A banner of advert images, its height set by their width/height ratio, the neighbours peeking in
 * at the sides. While playing it moves on to the next advert every few seconds, wrapping round.
 */
public class CoverFlowBanner extends ViewPager {

    /**
     * Milliseconds before the first automatic move and between later ones.
     */
    private static final long INTERVAL = 3000;

    /**
     * The list the current adapter shows; bindData compares it by reference.
     */
    private List<String> adverts;
    /**
     * Width divided by height; bindData replaces anything not above 0 with 1, so onMeasure never
     * divides by zero or a negative.
     */
    private float ratio = 1;
    private String origin;
    private CustomViewPager.DisallowInterceptListener disallowListener;

    /**
     * Posts itself again after each step, so a single post keeps autoplay going. Example: with 3
     * adverts on page 2, (2 + 1) % 3 gives page 0.
     */
    private final Runnable next = new Runnable() {
        @Override
        public void run() {
            setCurrentItem((getCurrentItem() + 1) % adverts.size());
            postDelayed(this, INTERVAL);
        }
    };

    public CoverFlowBanner(Context context) {
        super(context);
        // The side padding leaves room for the neighbour pages to show, since clipping to the
        // padding is turned off below.
        int side = DensityUtils.dpToPx(24);
        setPadding(side, 0, side, 0);
        setClipToPadding(false);
        setPageMargin(DensityUtils.dpToPx(8));
    }

    /**
     * Shows the adverts (image URLs) at width/height ratio; play starts moving through them.
     */
    public void bindData(final List<String> adverts, boolean play, float ratio) {
        this.ratio = ratio > 0 ? ratio : 1;
        // Rebinding the same list object keeps the current adapter and page; only a different
        // object gets a new adapter.
        if (adverts != this.adverts) {
            this.adverts = adverts;
            setAdapter(new PagerAdapter() {
                @Override
                public int getCount() {
                    return adverts.size();
                }

                @Override
                public boolean isViewFromObject(View view, Object object) {
                    return view == object;
                }

                @Override
                public Object instantiateItem(ViewGroup container, int position) {
                    // A new ImageView is made each time the pager needs a page; destroyItem takes
                    // it out again.
                    ImageView image = new ImageView(container.getContext());
                    image.setScaleType(ImageView.ScaleType.CENTER_CROP);
                    ImageLoaderHelper.getInstance().displayImage(adverts.get(position), image);
                    container.addView(image);
                    return image;
                }

                @Override
                public void destroyItem(ViewGroup container, int position, Object object) {
                    container.removeView((View) object);
                }
            });
        }
        setPlaying(play);
    }

    public void setPlaying(boolean playing) {
        // Removing first means repeated calls never leave two runnables posted, which would make
        // the pages move twice as often.
        removeCallbacks(next);
        // With one advert or none there is nothing to move to, so no timer is started.
        if (playing && adverts != null && adverts.size() > 1) {
            postDelayed(next, INTERVAL);
        }
    }

    /**
     * The page the banner is shown on.
     */
    public void setOrigin(String origin) {
        this.origin = origin;
    }

    public void setOnDisallowInterceptTouchListener(CustomViewPager.DisallowInterceptListener listener) {
        disallowListener = listener;
    }

    @Override
    public boolean dispatchTouchEvent(MotionEvent ev) {
        // While a finger is on the banner, the pager around the page leaves the drag to it.
        if (disallowListener != null) {
            int action = ev.getActionMasked();
            // The outer pager is held off from the first touch until the finger lifts or the
            // gesture is cancelled.
            if (action == MotionEvent.ACTION_DOWN) {
                disallowListener.onDisallowIntercept(true);
            } else if (action == MotionEvent.ACTION_UP || action == MotionEvent.ACTION_CANCEL) {
                disallowListener.onDisallowIntercept(false);
            }
        }
        return super.dispatchTouchEvent(ev);
    }

    @Override
    protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
        // Example: 1080px wide with 72px padding each side leaves 936px; at ratio 2 the height is
        // round(936 / 2) = 468px.
        int width = MeasureSpec.getSize(widthMeasureSpec) - getPaddingLeft() - getPaddingRight();
        super.onMeasure(widthMeasureSpec, MeasureSpec.makeMeasureSpec(Math.round(width / ratio), MeasureSpec.EXACTLY));
    }

    @Override
    protected void onDetachedFromWindow() {
        // Stops the timer so the runnable no longer runs after the view leaves the window.
        removeCallbacks(next);
        super.onDetachedFromWindow();
    }
}
