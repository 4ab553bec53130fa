/*
 * Carries a user's profile as one bundle: the constructor sets all four fields and only getters
 * follow, and it is Serializable so it can be passed whole between screens.
 */
package com.kc.ihaigo.lib.model;

import java.io.Serializable;

/**
 * @ClassName: UserInfos
 * @Description: 用户资料，传给昵称、签名编辑页
 */
public class UserInfos implements Serializable {

	private String nickName;// 昵称

	private String introduce;// 个性签名

	/**
	 * Sex is text, so compare with "1" or "2" as strings.
	 */
	private String sex;// 性别 1-男 2-女

	private String headImageUrl;// 头像地址

	public UserInfos(String nickName, String introduce, String sex,
			String headImageUrl) {
		this.nickName = nickName;
		this.introduce = introduce;
		this.sex = sex;
		this.headImageUrl = headImageUrl;
	}

	public String getNickName() {
		return nickName;
	}

	public String getIntroduce() {
		return introduce;
	}

	public String getSex() {
		return sex;
	}

}
