/*
 * Shows a dialog that starts loading at once, then fills in a crown picture and count, or closes
 * with a toast. The constructor builds the view, shows the dialog and fires a request whose
 * anonymous ApiCallbacks subclass sends beauty_id and turns the reply's data into a
 * BeautyWearInfoBean with Gson. The dialog is its own listener, so onSuccess or onError runs on
 * the main thread when the reply arrives.
 */
package com.zenvidor.hongyan.android.view;

import android.app.Dialog;
import android.content.Context;
import android.graphics.Color;
import android.text.TextUtils;
import android.view.Window;
import android.widget.ImageView;
import android.widget.TextView;

import com.google.gson.Gson;
import com.zenvidor.hongyan.android.R;
import com.zenvidor.hongyan.android.common.ApiUrls;
import com.zenvidor.hongyan.android.common.bean.BeautyWearInfoBean;
import com.zenvidor.hongyan.android.utils.ToastUtils;
import com.zenvidor.hongyan.android.utils.http.ApiCallbacks;
import com.zenvidor.hongyan.android.utils.http.RequestError;
import com.zenvidor.hongyan.android.utils.image.ImageLoaderHelper;

import org.json.JSONObject;

import java.util.HashMap;
import java.util.Map;

/**
 * A beauty's crowns, fetched from the server. Shown as soon as it is built.
 */
public class CrownDialog extends Dialog implements ApiCallbacks.ResultCallback<BeautyWearInfoBean> {

    private final ImageView crownImg;
    private final TextView crownText;

    public CrownDialog(Context context, final String beautyId) {
        super(context);
        requestWindowFeature(Window.FEATURE_NO_TITLE);
        setContentView(R.layout.dialog_crown);
        crownImg = (ImageView) findViewById(R.id.iv_crown);
        crownText = (TextView) findViewById(R.id.tv_crown);
        crownText.setText(R.string.crown_loading);
        // Shown before the request starts, so the loading text is visible while the request runs.
        show();
        new ApiCallbacks(ApiUrls.buildUrl("star/crown"), this) {
            @Override
            public Map<String, String> buildParams() {
                Map<String, String> params = new HashMap<>();
                params.put("beauty_id", beautyId);
                return params;
            }

            @Override
            public Object parseResponse(JSONObject data) {
                // Runs on the pool thread; a Gson parse error is a RuntimeException, which
                // ApiCallbacks reports through onError.
                return new Gson().fromJson(data.toString(), BeautyWearInfoBean.class);
            }
        }.execute();
    }

    @Override
    public void onSuccess(BeautyWearInfoBean crown) {
        // A count of zero or less shows the no-crown text and leaves the image unset.
        if (crown.getCount() <= 0) {
            crownText.setText(R.string.crown_none);
            return;
        }
        // Prefers img3 and falls back to img1 when img3 is null or empty.
        ImageLoaderHelper.getInstance().displayImage(
                TextUtils.isEmpty(crown.getImg3()) ? crown.getImg1() : crown.getImg3(), crownImg);
        crownText.setText(getContext().getString(R.string.crown_count, crown.getCount()));
        // The color string must be one Color.parseColor accepts, such as #RRGGBB; a null or empty
        // one keeps the layout's text color.
        if (!TextUtils.isEmpty(crown.getColor())) {
            crownText.setTextColor(Color.parseColor(crown.getColor()));
        }
    }

    @Override
    public void onError(RequestError error) {
        // A failed load closes the dialog and then toasts the server's message or the error's
        // message.
        dismiss();
        ToastUtils.show(error.getErrorMessage());
    }
}
