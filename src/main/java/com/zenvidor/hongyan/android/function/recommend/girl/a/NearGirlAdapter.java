/*
 * Variant of GirlListAdapter for nearby girls: girl rows (type 2) are inflated from neargirl_item
 * and the empty footer is 50 dp tall instead of one pixel, while all other view types and bindings
 * fall through to the parent. Each NearGirlHolder shows avatar, nickname, info tags, distance
 * joined with online text, and a say-hello button whose enabled state comes from GirlManager.
 * Tapping a row opens the detail screen through the inherited click listener, and tapping
 * say-hello sends a greeting through GirlManager.
 */
package com.zenvidor.hongyan.android.function.recommend.girl.a;

import android.content.Context;
import android.support.v7.widget.RecyclerView;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import com.zenvidor.hongyan.android.R;
import com.zenvidor.hongyan.android.function.account.AccountManager;
import com.zenvidor.hongyan.android.function.recommend.girl.GirlManager;
import com.zenvidor.hongyan.android.function.recommend.girl.bean.GirlBean;
import com.zenvidor.hongyan.android.function.recommend.girl.view.GirlInfoTagLayout;
import com.zenvidor.hongyan.android.utils.AvatarLoader;
import com.zenvidor.hongyan.android.utils.DensityUtils;
import com.zenvidor.hongyan.android.utils.NetworkUtils;
import com.zenvidor.hongyan.android.utils.ToastUtils;

public class NearGirlAdapter extends GirlListAdapter {

    /**
     * Taken from the constructor and used for GirlManager lookups and the connectivity check.
     */
    private Context context;

    public NearGirlAdapter(Context context) {
        this.context = context;
    }

    @Override
    public RecyclerView.ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        RecyclerView.ViewHolder holder = null;
        if (viewType == 2) {
            holder = new NearGirlHolder(LayoutInflater.from(parent.getContext())
                    .inflate(R.layout.neargirl_item, parent, false));
        } else if (viewType == -1) {
            View view = new View(parent.getContext());
            holder = new GirlEmptyHolder(view);
            // The taller footer leaves 50 dp of empty space below the last row.
            RecyclerView.LayoutParams layoutParams = new RecyclerView.LayoutParams(
                    RecyclerView.LayoutParams.MATCH_PARENT, DensityUtils.dpToPx(50.0F));
            holder.itemView.setLayoutParams(layoutParams);
        } else {
            // Banner, loading footer and any other types are created by the parent.
            holder = super.onCreateViewHolder(parent, viewType);
        }
        return holder;
    }

    @Override
    public void onBindViewHolder(RecyclerView.ViewHolder holder, int position) {
        if (holder == null) return;
        if (holder instanceof NearGirlHolder) {
            // getGirl subtracts one when the tab has adverts, since the banner then occupies row
            // 0.
            GirlBean girl = getGirl(position);
            ((NearGirlHolder) holder).bind(girl);
            // The same tag and listener as the parent, so the tap opens the detail screen for this
            // girl.
            holder.itemView.setTag(girl);
            holder.itemView.setOnClickListener(itemClickListener);
        } else {
            super.onBindViewHolder(holder, position);
        }
    }

    class NearGirlHolder extends RecyclerView.ViewHolder implements View.OnClickListener {

        /**
         * Girl last bound to this holder; onClick greets this girl's uid.
         */
        GirlBean girl;
        ImageView avatar;
        TextView name;
        ImageView tagHot;
        GirlInfoTagLayout tagLayout;
        TextView onlineInfo;
        ImageView sayHello;

        public NearGirlHolder(View itemView) {
            super(itemView);
            avatar = (ImageView) itemView.findViewById(R.id.avatar);
            name = (TextView) itemView.findViewById(R.id.name);
            tagHot = (ImageView) itemView.findViewById(R.id.tag_hot);
            tagLayout = (GirlInfoTagLayout) itemView.findViewById(R.id.girl_info_tag_layout);
            onlineInfo = (TextView) itemView.findViewById(R.id.online_info);
            sayHello = (ImageView) itemView.findViewById(R.id.say_hello);
            // The holder handles the tap itself so it greets whichever girl is bound at tap time.
            sayHello.setOnClickListener(this);
        }

        public void bind(GirlBean girl) {
            // Every view is recomputed on bind, including the say-hello button, which is enabled
            // only while GirlManager has no record of greeting this uid, so a recycled holder does
            // not keep a stale enabled state.
            this.girl = girl;
            AvatarLoader.load(girl.getHeader(), avatar);
            name.setText(girl.getNickname());
            // The hot tag is shown only when the signed-in account is not a VIP.
            tagHot.setVisibility(AccountManager.getInstance().isVip() ? View.GONE : View.VISIBLE);
            tagLayout.bind(girl);
            // 距离和在线
            String distanceStr = girl.getDistance();
            if (!TextUtils.isEmpty(girl.getOnline_text())) {
                // Example: distance "800m" with online text "online" gives "800m · online"; with
                // empty online text only the distance is shown.
                distanceStr += " · " + girl.getOnline_text();
            }
            onlineInfo.setText(distanceStr);
            // 打招呼
            this.sayHello.setEnabled(!GirlManager.getInstance(context)
                    .hasSaidHello(girl.getUidStr()));
        }

        @Override
        public void onClick(View v) {
            int id = v.getId();
            // Only the say-hello button registers this listener, so the id check routes just that
            // view.
            if (id == R.id.say_hello) {
                // 打招呼
                if (!NetworkUtils.isConnected(context)) {
                    // Offline taps leave the button enabled so the user can try again.
                    ToastUtils.show(R.string.sayhello_failed);
                } else {
                    // The button is disabled and the success toast shown before the request is
                    // handed to GirlManager, without waiting for a result; the button stays
                    // disabled until the next bind recomputes it.
                    sayHello.setEnabled(false);
                    ToastUtils.show(R.string.sayhello_success);
                    GirlManager.getInstance(context)
                            .sayHello(new String[]{girl.getUidStr()});
                }
            }
        }

    }
}
