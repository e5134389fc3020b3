/*
 * Wrapper whose list field carries the activity entries handed to the user-center view.
 */
package com.game.sdk.reconstract.model;

import java.util.List;

public class ActivityListResult {
    public List<ActivityItemEntity> list;
}
