package com.game.sdk.reconstract.model;

import com.game.sdk.reconstract.base.BaseResult;

/**
 * 实名提交的应答，失败时 status 为 false 并带 errortext
 */
public class BindIdCardResultEntity extends BaseResult {
}
