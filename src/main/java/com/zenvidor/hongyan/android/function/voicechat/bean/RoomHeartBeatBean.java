/*
 * Holds one heartbeat reply for a voice room: manager presence, online count, microphone list,
 * room name, teams, ranking flags, score, lock state and server time. Many of these share names
 * and types with ChatRoomDetailBean. Unlike that bean, this class is not Serializable, so it
 * cannot go through Java serialization. All methods are plain getters and setters, and unset lists
 * and strings stay null.
 */
package com.zenvidor.hongyan.android.function.voicechat.bean;

import com.zenvidor.hongyan.android.common.IBean;

import java.util.List;

/**
 * Description: 语音房间的心跳返回
 */
public class RoomHeartBeatBean implements IBean {
    private int has_manager;//管理员是否在
    private int online_users;//房间在线人数
    /**
     * Element type is MicroPosBean; the list is stored as given and is null until set.
     */
    private List<MicroPosBean> microphones;
    private String room_name;
    private List<PKActBean.Team> teams;
    /**
     * No legend here; ChatRoomDetailBean documents fields of the same names for mvp_beauty,
     * mvp_user and top_user.
     */
    private int mvp_beauty;
    private int mvp_user;
    private int top_user;
    private int score;//房间的分数
    private int screen_status;//'房主界面锁屏状态 1 锁屏 0 不锁屏',
    private long server_time;//服务器时间

    public int getOnline_users() {
        return online_users;
    }

    public void setOnline_users(int online_users) {
        this.online_users = online_users;
    }

    public List<MicroPosBean> getMicrophones() {
        return microphones;
    }

    public void setMicrophones(List<MicroPosBean> microphones) {
        this.microphones = microphones;
    }

    public List<PKActBean.Team> getTeams() {
        return teams;
    }

    public void setTeams(List<PKActBean.Team> teams) {
        this.teams = teams;
    }

    public String getRoom_name() {
        return room_name;
    }

    public void setRoom_name(String room_name) {
        this.room_name = room_name;
    }

    public int getMvp_beauty() {
        return mvp_beauty;
    }

    public void setMvp_beauty(int mvp_beauty) {
        this.mvp_beauty = mvp_beauty;
    }

    public int getmvp_user() {
        return mvp_user;
    }

    public void setmvp_user(int mvp_user) {
        this.mvp_user = mvp_user;
    }

    /**
     * Spelled getTop_user here but gettop_user in ChatRoomDetailBean, so code that reads both must
     * call different names.
     */
    public int getTop_user() {
        return top_user;
    }

    public void setTop_user(int top_user) {
        this.top_user = top_user;
    }

    public long getServer_time() {
        return server_time;
    }

    public void setServer_time(long server_time) {
        this.server_time = server_time;
    }

    public int getScore() {
        return score;
    }

    public void setScore(int score) {
        this.score = score;
    }

    public int getHas_manager() {
        return has_manager;
    }

    public void setHas_manager(int has_manager) {
        this.has_manager = has_manager;
    }

    public int getScreen_status() {
        return screen_status;
    }

    public void setScreen_status(int screen_status) {
        this.screen_status = screen_status;
    }
}
