/*
 * Holds one shared copy of the user's coupons, split into three lists, and keeps it in step with
 * the server. getCouponList replaces all three lists from the server reply, while removeUnreceived
 * and UseCoupon move single items between them locally. Init first reports the locally saved price
 * records and then reloads the list whatever the report's reply is. CouponFailure does the same
 * after a cancel request. The static getters hand out the live lists themselves, so callers such
 * as the activity change the shared state directly.
 */
package com.dalreno.sdk.coupon;

import com.dalreno.sdk.http.HttpCallBackInterface;
import com.dalreno.sdk.http.HttpUrl;
import com.dalreno.sdk.login.LoginManager;
import com.dalreno.sdk.utils.DeviceUtils;
import com.dalreno.sdk.utils.Encrypt;
import com.dalreno.sdk.utils.OtherUtils;

import java.util.ArrayList;
import java.util.Iterator;
import java.util.List;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class CouponManager {
	private static CouponManager manager;
	private List<CouponItem> unreceived = new ArrayList<CouponItem>();// 未领取
	private List<CouponItem> unused = new ArrayList<CouponItem>();// 未使用
	private List<CouponItem> used = new ArrayList<CouponItem>();// 已使用

	public CouponManager() {
		super();
	}

	/**
	 * Created lazily on first use. Every static method goes through this instance.
	 */
	public static CouponManager getInstance() {
		if (OtherUtils.isEmpty(manager)) {
			manager = new CouponManager();
		}
		return manager;
	}

	public static void Init() {
		getInstance().getCouponItems();
	}

	public static List<CouponItem> getUnreceived() {
		return getInstance().unreceived;
	}

	public static void removeUnreceived(CouponItem item) {
		Iterator<CouponItem> iterator = getInstance().unreceived.iterator();
		while (iterator.hasNext()) {
			// Iterator.remove allows deleting during the walk. Every entry with the same id is
			// removed, not only the first.
			if (iterator.next().getId().equals(item.getId())) {
				iterator.remove();
			}
		}
	}

	public static void UseCoupon(CouponItem item) {
		try {
			Iterator<CouponItem> iterator = getInstance().unused.iterator();
			while (iterator.hasNext()) {
				if (iterator.next().getId().equals(item.getId())) {
					iterator.remove();
				}
			}
			// The item is added to used even when no matching unused entry was found.
			getInstance().used.add(item);
		} catch (Exception e) {
			e.printStackTrace();
		}

	}

	public static List<CouponItem> getUnused() {
		return getInstance().unused;
	}

	public static List<CouponItem> getUsed() {
		return getInstance().used;
	}

	/**
	 * 上报优惠券
	 */
	private void getCouponItems() {
		// The payload is the raw text of the saved price file, or null when that file can't be
		// read.
		String str = getInstance().getSavedPrices();
		byte[] data = Encrypt.bytesWithABC(LoginManager.getInstance()
				.getUserInfo().getMemberid(), str);

		HttpUrl.Post("http://sdk-api.example/api/coupon/report",
				new HttpCallBackInterface() {

					@Override
					public void onSuccess(String result) {
						try {
							// The reply is parsed only so a malformed one gets logged. Its content
							// isn't used, and the list reload runs either way.
							new JSONObject(Encrypt.decode(result));
						} catch (JSONException e) { 
							e.printStackTrace();
						}
						getCouponList();
					}

					@Override
					public void onFailure(String error) {
						getCouponList();
					}
				}, data);
	}

	/**
	 * 取消优惠券
	 */
	public static void CouponFailure(String str) {
		byte[] data = Encrypt.bytesWithABC(LoginManager.getInstance()
				.getUserInfo().getMemberid(), str);

		HttpUrl.Post("http://sdk-api.example/api/coupon/cancel",
				new HttpCallBackInterface() {

					@Override
					public void onSuccess(String result) {
						try {
							new JSONObject(Encrypt.decode(result));
						} catch (JSONException e) {
							e.printStackTrace();
						}
						getCouponList();
					}

					@Override
					public void onFailure(String error) {
						getCouponList();
					}
				}, data);
	}

	public String getSavedPrices() {
		return PriceUtils.getSDcardPricesToString();
	}

	public static void getCouponList() {
		getCouponList(null);
	}

	/**
	 * 获取优惠券列表, onLoaded 在列表更新后运行(可为 null)
	 */
	public static void getCouponList(final Runnable onLoaded) {
		byte[] data = Encrypt.bytesWithABC(LoginManager.getInstance()
				.getUserInfo().getMemberid(), DeviceUtils.gameid);

		HttpUrl.Post("http://sdk-api.example/api/coupon/lists",
				new HttpCallBackInterface() {

					@Override
					public void onSuccess(String result) {
						try {
							JSONObject json = new JSONObject(
									Encrypt.decode(result));
							int error = json.optInt("error");
							// Lists are cleared only when the server reports error 0. On any other
							// code they keep their previous contents.
							if (error == 0) {
								getUnreceived().clear();
								getUsed().clear();
								getUnused().clear();
								JSONObject jobj = json.optJSONObject("data");
								JSONArray unreceived = jobj.optJSONArray("unreceived");
								// A missing or empty array leaves that list empty after the clear
								// above.
								if (!OtherUtils.isEmpty(unreceived)
										&& unreceived.length() > 0) {
									for (int i = 0; i < unreceived.length(); i++) {
										JSONObject jj = unreceived
												.optJSONObject(i);
										CouponItem item = new CouponItem();
										item.setData(jj);
										getUnreceived().add(item);
									}
								}

								JSONArray used = jobj.optJSONArray("used");

								if (!OtherUtils.isEmpty(used)
										&& used.length() > 0) {
									for (int i = 0; i < used.length(); i++) {
										JSONObject jj = used.optJSONObject(i);
										CouponItem item = new CouponItem();
										item.setData(jj);
										getUsed().add(item);
									}
								}

								JSONArray unused = jobj.optJSONArray("unused");
								if (!OtherUtils.isEmpty(unused)
										&& unused.length() > 0) {
									for (int i = 0; i < unused.length(); i++) {
										JSONObject jj = unused.optJSONObject(i);
										CouponItem item = new CouponItem();
										item.setData(jj);
										getUnused().add(item);
									}
								}
							}
						} catch (JSONException e) {
							e.printStackTrace();
						}
						// onLoaded runs after every successful HTTP reply, even when the error
						// code was non-zero or parsing failed. It never runs from onFailure, so a
						// caller waiting on it gets no callback after a network failure.
						if (onLoaded != null) {
							onLoaded.run();
						}
					}

					@Override
					public void onFailure(String error) {

					}
				}, data);
	}
}
