/*
 * Plain data holder for one user-center activity; Serializable, so an entry can travel as a single
 * object.
 */
package com.game.sdk.reconstract.model;

import java.io.Serializable;

/**
 * 用户中心的一个活动
 */
public class ActivityItemEntity implements Serializable {
    public String id;
    public String title;
    public String main_img;
    public String link;
    public int expire_day_count;
    public String end_time;
    public boolean hasRead;
}
