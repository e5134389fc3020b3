/*
 * Holds plain public fields for one message, with times and links kept as strings. It is
 * Serializable, so a message can travel whole.
 */
package com.game.sdk.reconstract.model;

import java.io.Serializable;

/**
 * 一条用户消息
 */
public class MessageItemEntity implements Serializable {
    public String msg_id;
    public String title;
    public String content;
    public String type;
    public String msg_link;
    public String add_time;
    public boolean readed;
}
