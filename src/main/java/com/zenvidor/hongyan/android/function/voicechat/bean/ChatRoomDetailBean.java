/*
 * Holds the details of one voice hall room as a mutable data bean: its name, id and channel
 * values, the owner, the heartbeat interval, ranking flags, counters, an activity block and a PK
 * block. Every method is a bare getter or setter, so nothing is checked, derived or defaulted
 * beyond Java's zero and null. The PK block repeats the fields of PKActBean and reuses its nested
 * Team type for the teams list, and RoomHeartBeatBean carries several of the same values. Because
 * the class is Serializable, the whole object, teams list included, can go through Java
 * serialization, where the field names form part of the stored shape.
 */
package com.zenvidor.hongyan.android.function.voicechat.bean;

import com.zenvidor.hongyan.android.common.IBean;

import java.io.Serializable;
import java.util.List;

/**
 * Description: 语音大厅房间详情
 */
public class ChatRoomDetailBean implements IBean, Serializable {
    /**
     * Unset String fields such as this one stay null; nothing here substitutes an empty string.
     */
    private String room_name;
    private String channel_name;
    private String channel_key;
    private int owner_uid;              //房主id
    /**
     * Stored as given; a zero here means either an unset value or a zero interval, and this class
     * cannot tell the two apart.
     */
    private int heartbeat_interval;     //心跳时间间隔(秒)
    private int top_user;               //房主是否是前三
    private int mvp_user;               //房间是否有麦上有等级max>=20的
    private int mvp_beauty;             //房间是否有麦上有颜值最高max >= 6的人存在
    private int act_id;                 //活动id
    private int act_owner_id;           //活动发起人id
    private String act_owner_nickname;  //活动发起人昵称
    private String act_owner_avatar;    //活动发起人头像
    private int act_start_time;         //活动开始时间
    private int act_end_time;           //活动结束时间
    /**
     * Kept as a long while every other time field in the class is an int, so arithmetic that mixes
     * them widens the int side.
     */
    private long server_time;           //刷新PK列表的时候需要更新server_time
    private int user_act_status;        //用户活动状态
    /**
     * Java's default of 0 matches the ended state listed beside the field, so a bean whose status
     * was never set reads as an ended activity.
     */
    private int act_status;             //活动状态 1 活动进行中,可点击 2 活动未开始,文字显示时间 0 活动结束
    private String pk_id;               // pk_id	否	string	如果有pk中，返回此参数
    private String pk_theme;            //	pk_theme	否	string	如果有pk中，返回此参数
    private int pk_start_time;          //	pk_start_time	否	int	PK开始时间
    private int pk_end_time;            //	pk_end_time	否	int	PK结束时间
    private int pk_burst_start_time;    //	pk_burst_start_time	否	int	涂豆开始时间
    private int pk_burst_end_time;      //	pk_burst_end_time	否	int	涂豆结束时间
    /**
     * The list reference is kept as given and starts null, so readers need to handle null as well
     * as empty; the element type lives in PKActBean, so all three beans share one team shape.
     */
    private List<PKActBean.Team> teams;             //	teams	否	array	结构参照大厅pk中字段一致
    /**
     * An unset value reads as 0, which the legend beside it treats as not joined to any group.
     */
    private int user_pk_team;           //当前用户所属PK组 0 没有加组 1红方 2蓝方

    private int online_users;//房间在线人数
    private int score;//房间的分数
    private String announcement;//房间公告
    private String room_picture;//房间封面
    /**
     * No legend here; RoomHeartBeatBean's field of the same name documents 1 as locked and 0 as
     * unlocked.
     */
    private int screen_status;
    /**
     * An int flag rather than a boolean, so any value passes through unchanged.
     */
    private int disablesendmsg;//是否关闭文字聊天功能


    /**
     * Declared apart from the other fields but serialized the same way; it reads 0 until set.
     */
    private int room_id;

    public int getAct_owner_id() {
        return act_owner_id;
    }

    public void setAct_owner_id(int act_owner_id) {
        this.act_owner_id = act_owner_id;
    }

    public String getAct_owner_nickname() {
        return act_owner_nickname;
    }

    public void setAct_owner_nickname(String act_owner_nickname) {
        this.act_owner_nickname = act_owner_nickname;
    }

    public String getAct_owner_avatar() {
        return act_owner_avatar;
    }

    public void setAct_owner_avatar(String act_owner_avatar) {
        this.act_owner_avatar = act_owner_avatar;
    }

    public long getServer_time() {
        return server_time;
    }

    public void setServer_time(long server_time) {
        this.server_time = server_time;
    }

    public int getAct_id() {
        return act_id;
    }

    public void setAct_id(int act_id) {
        this.act_id = act_id;
    }

    public int getAct_start_time() {
        return act_start_time;
    }

    public void setAct_start_time(int act_start_time) {
        this.act_start_time = act_start_time;
    }

    public int getAct_end_time() {
        return act_end_time;
    }

    public void setAct_end_time(int act_end_time) {
        this.act_end_time = act_end_time;
    }

    public int getUser_act_status() {
        return user_act_status;
    }

    public void setUser_act_status(int user_act_status) {
        this.user_act_status = user_act_status;
    }

    public int getAct_status() {
        return act_status;
    }

    public void setAct_status(int act_status) {
        this.act_status = act_status;
    }


    public int getRoom_id() {
        return room_id;
    }

    public void setRoom_id(int room_id) {
        this.room_id = room_id;
    }

    public String getRoom_name() {
        return room_name;
    }

    public void setRoom_name(String room_name) {
        this.room_name = room_name;
    }

    public String getChannel_name() {
        return channel_name;
    }

    public void setChannel_name(String channel_name) {
        this.channel_name = channel_name;
    }

    public String getChannel_key() {
        return channel_key;
    }

    public void setChannel_key(String channel_key) {
        this.channel_key = channel_key;
    }

    public int getOwner_uid() {
        return owner_uid;
    }

    public void setOwner_uid(int owner_uid) {
        this.owner_uid = owner_uid;
    }

    /**
     * Owner name and avatar sit between the methods, yet they are ordinary instance fields that
     * are serialized and default to null like the rest.
     */
    private String owner_nickname;
    private String owner_avatar;

    public String getOwner_nickname() {
        return owner_nickname;
    }

    public void setOwner_nickname(String owner_nickname) {
        this.owner_nickname = owner_nickname;
    }

    public String getOwner_avatar() {
        return owner_avatar;
    }

    public void setOwner_avatar(String owner_avatar) {
        this.owner_avatar = owner_avatar;
    }

    public int getOnline_users() {
        return online_users;
    }

    public void setOnline_users(int online_users) {
        this.online_users = online_users;
    }

    public int getScore() {
        return score;
    }

    public void setScore(int score) {
        this.score = score;
    }

    public String getAnnouncement() {
        return announcement;
    }

    public void setAnnouncement(String announcement) {
        this.announcement = announcement;
    }

    public int getScreen_status() {
        return screen_status;
    }

    public void setScreen_status(int screen_status) {
        this.screen_status = screen_status;
    }

    public String getRoom_picture() {
        return room_picture;
    }

    public void setRoom_picture(String room_picture) {
        this.room_picture = room_picture;
    }

    public int getDisablesendmsg() {
        return disablesendmsg;
    }

    public void setDisablesendmsg(int disablesendmsg) {
        this.disablesendmsg = disablesendmsg;
    }

    public int getHeartbeat_interval() {
        return heartbeat_interval;
    }

    public void setHeartbeat_interval(int heartbeat_interval) {
        this.heartbeat_interval = heartbeat_interval;
    }


    /**
     * The accessors for top_user and mvp_user keep the field's lowercase spelling, while
     * RoomHeartBeatBean spells its top_user getter getTop_user; callers must use the exact name
     * from the class they hold.
     */
    public int gettop_user() {
        return top_user;
    }

    public void settop_user(int top_user) {
        this.top_user = top_user;
    }

    public int getmvp_user() {
        return mvp_user;
    }

    public void setmvp_user(int mvp_user) {
        this.mvp_user = mvp_user;
    }

    public int getMvp_beauty() {
        return mvp_beauty;
    }

    public void setMvp_beauty(int mvp_beauty) {
        this.mvp_beauty = mvp_beauty;
    }

    public String getPk_id() {
        return pk_id;
    }

    public void setPk_id(String pk_id) {
        this.pk_id = pk_id;
    }

    public String getPk_theme() {
        return pk_theme;
    }

    public void setPk_theme(String pk_theme) {
        this.pk_theme = pk_theme;
    }

    public int getPk_start_time() {
        return pk_start_time;
    }

    public void setPk_start_time(int pk_start_time) {
        this.pk_start_time = pk_start_time;
    }

    public int getPk_end_time() {
        return pk_end_time;
    }

    public void setPk_end_time(int pk_end_time) {
        this.pk_end_time = pk_end_time;
    }

    public int getPk_burst_start_time() {
        return pk_burst_start_time;
    }

    public void setPk_burst_start_time(int pk_burst_start_time) {
        this.pk_burst_start_time = pk_burst_start_time;
    }

    public int getPk_burst_end_time() {
        return pk_burst_end_time;
    }

    public void setPk_burst_end_time(int pk_burst_end_time) {
        this.pk_burst_end_time = pk_burst_end_time;
    }

    public int getUser_pk_team() {
        return user_pk_team;
    }

    public void setUser_pk_team(int user_pk_team) {
        this.user_pk_team = user_pk_team;
    }

    /**
     * Returns the stored list itself, so changes made through it show up in this bean.
     */
    public List<PKActBean.Team> getTeams() {
        return teams;
    }

    /**
     * Stores the caller's list without copying, so later changes the caller makes to it also
     * change this bean.
     */
    public void setTeams(List<PKActBean.Team> teams) {
        this.teams = teams;
    }
}
