package com.ff.sdk.services;

/**
 * 应用版本实体类
 */
public class FFNewAppVersionInfo {
	/**
	 * 需要更新的最新的版本
	 */
	public  String game_version;

	/**
	 * 提示更新标题 
	 */
	public  String tip_title;

	/**
	 * 提示内容 
	 */
	public  String tip_content;

	/**
	 * 更新状态
	 */
	public  int status;

	/**
	 * 提示地址
	 */
	public  String tip_url;

	/**
	 * 强制更新标识
	 */
	public int force_update;
}
