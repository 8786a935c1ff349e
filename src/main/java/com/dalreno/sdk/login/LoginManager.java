/*
 * Lazily created singleton holding the signed-in user. Until setUserInfo is called, it returns a
 * user with a null member id, zero coins and zero limits.
 */
package com.dalreno.sdk.login;

import com.dalreno.sdk.utils.OtherUtils;

public class LoginManager {
	private static LoginManager manager;
	// 未登录时为空用户
	private UserInfo userInfo = new UserInfo(null, 0, new UserInfo.Limit(0, 0));

	public static LoginManager getInstance() {
		if (OtherUtils.isEmpty(manager)) {
			manager = new LoginManager();
		}
		return manager;
	}

	public UserInfo getUserInfo() {
		return userInfo;
	}

	public void setUserInfo(UserInfo userInfo) {
		this.userInfo = userInfo;
	}
}
