/*
 * Stand-in for the RTC SDK's video canvas (see io.agora.rtc.RtcEngine): the view a stream is shown in.
 */
package io.agora.rtc.video;

import android.view.View;

public class VideoCanvas {

    public final View view;

    public VideoCanvas(View view) {
        this.view = view;
    }
}
