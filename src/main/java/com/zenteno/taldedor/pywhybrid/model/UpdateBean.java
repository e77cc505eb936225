/*
 * Serializable update-check record holding the update flag, resource version, download address and
 * hash.
 */
package com.zenteno.taldedor.pywhybrid.model;

import java.io.Serializable;

public class UpdateBean implements Serializable{
	public boolean has_update ;//是否有需要下载更新的资源
	public String source_version;//资源版本
	public String downurl;//下载地址
	public String hash;//哈希码
}
