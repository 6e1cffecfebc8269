package com.zenvidor.hongyan.android.function.voicechat.controller;

import android.view.View;
import android.widget.TextView;

import com.zenvidor.hongyan.android.R;
import com.zenvidor.hongyan.android.function.voicechat.RoomDetailListener;
import com.zenvidor.hongyan.android.function.voicechat.bean.ChatRoomDetailBean;

/**
 * The room's own part of the screen: name, online users, score and, in the normal layout, the
 * announcement, which gives way to the PK panel in the PK layout.
 */
public class RoomController implements RoomDetailListener {

    private final TextView nameText;
    private final TextView onlineText;
    private final TextView scoreText;
    private final TextView announcementText;

    public RoomController(View root) {
        nameText = (TextView) root.findViewById(R.id.tv_room_name);
        onlineText = (TextView) root.findViewById(R.id.tv_online_users);
        scoreText = (TextView) root.findViewById(R.id.tv_room_score);
        announcementText = (TextView) root.findViewById(R.id.tv_room_announcement);
    }

    @Override
    public void onRoomDetailLoaded(ChatRoomDetailBean room) {
        nameText.setText(room.getRoom_name());
        onlineText.setText(onlineText.getContext().getString(R.string.title_room_online, room.getOnline_users()));
        scoreText.setText(scoreText.getContext().getString(R.string.title_room_score, room.getScore()));
        announcementText.setText(room.getAnnouncement());
    }

    /**
     * Switches between the normal layout and the PK layout; animate fades the room's part in.
     */
    public void setPkMode(boolean pkMode, boolean animate) {
        announcementText.setVisibility(pkMode ? View.GONE : View.VISIBLE);
        if (animate && !pkMode) {
            announcementText.setAlpha(0f);
            announcementText.animate().alpha(1f);
        }
    }
}
