/*
 * Wrapper whose list field carries the gift entries of a list response.
 */
package com.game.sdk.reconstract.model;

import java.util.List;

public class GiftListResult {
    public List<GiftItemEntity> list;
}
