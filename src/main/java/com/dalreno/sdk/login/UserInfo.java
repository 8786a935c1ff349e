/*
 * Immutable user record of member id, coin balance and a nested limit setting, with getters only.
 * Changing any value means passing a new object to LoginManager.setUserInfo.
 */
package com.dalreno.sdk.login;

public class UserInfo {
	private final String memberid;
	private final int usercoin;
	private final Limit limit;

	public UserInfo(String memberid, int usercoin, Limit limit) {
		this.memberid = memberid;
		this.usercoin = usercoin;
		this.limit = limit;
	}

	public String getMemberid() {
		return memberid;
	}

	public int getUsercoin() {
		return usercoin;
	}

	public Limit getLimit() {
		return limit;
	}

	/**
	 * 限额：limit_status 1 为开启，limit_type 1、3 时支付前检查额度
	 */
	public static class Limit {
		/**
		 * Both fields hold 0 in LoginManager's signed-out default, so the limit is not on there.
		 */
		private final int limit_status;
		private final int limit_type;

		public Limit(int limit_status, int limit_type) {
			this.limit_status = limit_status;
			this.limit_type = limit_type;
		}

		public int getLimit_status() {
			return limit_status;
		}

		public int getLimit_type() {
			return limit_type;
		}
	}
}
