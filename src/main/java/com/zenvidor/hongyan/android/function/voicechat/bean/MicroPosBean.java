package com.zenvidor.hongyan.android.function.voicechat.bean;

import com.zenvidor.hongyan.android.common.IBean;

/**
 * One microphone seat of a room, as the heartbeat lists them; no field of it is read.
 */
public class MicroPosBean implements IBean {
}
