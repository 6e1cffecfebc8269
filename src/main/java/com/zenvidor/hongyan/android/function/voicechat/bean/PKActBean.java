/*
 * Holds one PK snapshot: id, theme, server time, the start and end times of the PK and of its
 * burst window, the teams, and the current user's group. The only constructor takes eight values
 * and sets every field except user_pk_team, which stays 0 until setUser_pk_team is called. Because
 * a constructor is declared, Java adds no no-arg constructor, so every instance must be built with
 * all eight values. ChatRoomDetailBean and RoomHeartBeatBean reuse the nested Team type for their
 * teams lists.
 */
package com.zenvidor.hongyan.android.function.voicechat.bean;

import com.zenvidor.hongyan.android.common.IBean;

import java.io.Serializable;
import java.util.List;

public class PKActBean implements IBean, Serializable {
    /**
     * The only long among the time fields; the start, end and burst times are ints.
     */
    private long server_time;           //刷新PK列表的时候需要更新server_time
    private String pk_id;               // pk_id	否	string	如果有pk中，返回此参数
    private String pk_theme;            //	pk_theme	否	string	如果有pk中，返回此参数
    private int pk_start_time;          //	pk_start_time	否	int	PK开始时间
    private int pk_end_time;            //	pk_end_time	否	int	PK结束时间
    private int pk_burst_start_time;    //	pk_burst_start_time	否	int	涂豆开始时间
    private int pk_burst_end_time;      //	pk_burst_end_time	否	int	涂豆结束时间
    private List<Team> teams;             //	teams	否	array	结构参照大厅pk中字段一致
    /**
     * Not a constructor parameter, so a newly built bean reports 0, the not-joined value in the
     * legend beside it.
     */
    private int user_pk_team;           //当前用户所属PK组 0 没有加组 1红方 2蓝方

    /**
     * Assigns the arguments in declaration order and keeps the teams reference as passed, so a
     * null argument leaves teams null and later changes to the list show up here.
     */
    public PKActBean(long server_time, String pk_id, String pk_theme, int pk_start_time, int pk_end_time, int pk_burst_start_time, int pk_burst_end_time,  List<Team> teams) {
        this.server_time = server_time;
        this.pk_id = pk_id;
        this.pk_theme = pk_theme;
        this.pk_start_time = pk_start_time;
        this.pk_end_time = pk_end_time;
        this.pk_burst_start_time = pk_burst_start_time;
        this.pk_burst_end_time = pk_burst_end_time;
        this.teams = teams;
    }

    public long getServer_time() {
        return server_time;
    }

    public void setServer_time(long server_time) {
        this.server_time = server_time;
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


    /**
     * Returns the stored list, not a copy.
     */
    public List<Team> getTeams() {
        return teams;
    }

    public void setTeams(List<Team> teams) {
        this.teams = teams;
    }

    public int getUser_pk_team() {
        return user_pk_team;
    }

    public void setUser_pk_team(int user_pk_team) {
        this.user_pk_team = user_pk_team;
    }

    /**
     * Static, so it holds no link to an enclosing PKActBean. It is Serializable, which Java
     * serialization needs for the teams lists inside the Serializable beans. It declares no
     * constructor, so it gets Java's default one.
     */
    public static class Team implements IBean, Serializable {
        private int num;
        private int users;
        private int score;
        private int uid;
        private String nickname;
        private String avatar;

        public int getNum() {
            return num;
        }

        public void setNum(int num) {
            this.num = num;
        }

        public int getUsers() {
            return users;
        }

        public void setUsers(int users) {
            this.users = users;
        }

        public int getScore() {
            return score;
        }

        public void setScore(int score) {
            this.score = score;
        }

        public int getUid() {
            return uid;
        }

        public void setUid(int uid) {
            this.uid = uid;
        }

        public String getNickname() {
            return nickname;
        }

        public void setNickname(String nickname) {
            this.nickname = nickname;
        }

        public String getAvatar() {
            return avatar;
        }

        public void setAvatar(String avatar) {
            this.avatar = avatar;
        }
    }
}
