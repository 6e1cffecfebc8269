package com.zenvidor.hongyan.android.function.recommend.girl.bean;

import android.util.SparseIntArray;

import java.util.List;

/**
 * A girl-list tab as loaded so far: its girls, the adverts of its banner (image URLs) with their
 * width/height ratio, and whether the server holds more pages.
 */
public class TabGirlBean {

    private List<GirlBean> girls;
    private List<String> adverts;
    private float w_hRatio;
    private boolean has_more;

    /**
     * The list's row types: row 0 is the banner (1) when there are adverts, every girl row a cell (2).
     */
    public SparseIntArray getViewTypeMap() {
        SparseIntArray types = new SparseIntArray();
        int first = isAdvertNull() ? 0 : 1;
        if (first == 1) {
            types.put(0, 1);
        }
        for (int i = 0; i < girls.size(); i++) {
            types.put(first + i, 2);
        }
        return types;
    }

    public boolean isAdvertNull() {
        return adverts == null || adverts.isEmpty();
    }

    /**
     * The banner's adverts.
     */
    public List<String> getAdverts() {
        return adverts;
    }

    public float getW_hRatio() {
        return w_hRatio;
    }

    public List<GirlBean> getGirls() {
        return girls;
    }

    /**
     * The girl rows, plus one for the banner when there are adverts.
     */
    public int getItemCount() {
        return girls.size() + (isAdvertNull() ? 0 : 1);
    }

    public boolean hasMore() {
        return has_more;
    }

    /**
     * Appends the girls of the next page.
     */
    public void addPage(TabGirlBean page) {
        girls.addAll(page.girls);
        has_more = page.has_more;
    }
}
