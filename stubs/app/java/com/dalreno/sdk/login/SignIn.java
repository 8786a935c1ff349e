package com.dalreno.sdk.login;

import com.dalreno.sdk.http.HttpCallBackInterface;
import com.dalreno.sdk.http.HttpUrl;
import com.dalreno.sdk.utils.Encrypt;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * Stand-in for the SDK's sign-in service, which is not rebuilt here. It signs a member in by id,
 * without any account check, and hands LoginManager the member's id, coins and limits as the SDK's
 * server (stubs/server, its stand-in) holds them.
 */
public class SignIn {
	public static void login(String memberid, final Runnable onSignedIn) {
		HttpUrl.Post("http://sdk-api.example/api/user/info", new HttpCallBackInterface() {
			@Override
			public void onSuccess(String result) {
				try {
					JSONObject data = new JSONObject(Encrypt.decode(result)).getJSONObject("data");
					JSONObject limit = data.getJSONObject("limit");
					LoginManager.getInstance().setUserInfo(new UserInfo(data.getString("memberid"),
							data.getInt("usercoin"), new UserInfo.Limit(limit.getInt("limit_status"),
									limit.getInt("limit_type"))));
					onSignedIn.run();
				} catch (JSONException e) {
					e.printStackTrace();
				}
			}

			@Override
			public void onFailure(String error) {
			}
		}, Encrypt.bytesWithABC(memberid));
	}
}
