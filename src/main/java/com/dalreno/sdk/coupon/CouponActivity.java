/*
 * Shows the user's coupons in three stacks: coupons that can still be claimed, claimed but unused
 * coupons, and used or expired ones. It paints straight from the lists CouponManager holds, first
 * from whatever is already cached and again once a fresh server list arrives. Claiming a coupon
 * posts its id together with the member id. On success the item moves locally from the unclaimed
 * list to the unused list and the screen is rebuilt without a second server request.
 */
package com.dalreno.sdk.coupon;

import android.app.Activity;
import android.os.Bundle;
import android.support.annotation.Nullable;
import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.dalreno.sdk.http.HttpCallBackInterface;
import com.dalreno.sdk.http.HttpUrl;
import com.dalreno.sdk.login.LoginManager;
import com.dalreno.sdk.utils.Encrypt;
import com.dalreno.sdk.utils.ViewUtils;

import org.json.JSONException;
import org.json.JSONObject;

public class CouponActivity extends Activity {

	private TextView vqs_coupon_activity_back_tv;
	private LinearLayout vqs_not_receive_ll,vqs_no_coupon_ll;
	private LinearLayout vqs_my_coupon_ll;
	private LinearLayout vqs_history_coupon_ll;
	private ImageView my_coupon_todown, history_coupon_todown;

	@Override
	protected void onCreate(@Nullable Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(ViewUtils
				.getIdByName(this, "layout", "vqs_coupon_activity"));
		initView();
		initData();
		// Fetches a fresh list and repaints when it lands. The direct refresh below shows the
		// cached lists in the meantime, so the screen isn't blank while the request runs.
		CouponManager.getCouponList(new Runnable() {

			@Override
			public void run() {
				refresh();
			}
		});
		refresh();
	}

	private void initView() {
		vqs_coupon_activity_back_tv = (TextView) ViewUtils.find(this, "id",
				"vqs_coupon_activity_back_tv");
		vqs_not_receive_ll = (LinearLayout) ViewUtils.find(this, "id",
				"vqs_not_receive_ll");
		vqs_no_coupon_ll  = (LinearLayout) ViewUtils.find(this, "id",
				"vqs_no_coupon_ll");
		my_coupon_todown = (ImageView) ViewUtils.find(this, "id",
				"my_coupon_todown");
		vqs_history_coupon_ll = (LinearLayout) ViewUtils.find(this, "id",
				"vqs_history_coupon_ll");
		vqs_my_coupon_ll = (LinearLayout) ViewUtils.find(this, "id",
				"vqs_my_coupon_ll");
		history_coupon_todown = (ImageView) ViewUtils.find(this, "id",
				"history_coupon_todown");
	}

	private void initData() {
		vqs_coupon_activity_back_tv.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View view) {
				finish();
			}
		});

		my_coupon_todown.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View view) {
			}
		});
		history_coupon_todown.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View view) {
			}
		});

	}

	private void getCoupon(final CouponItem item) {
		// The request body combines the logged-in member id with the coupon id.
		byte[] data = Encrypt.bytesWithABC(
				LoginManager.getInstance().getUserInfo().getMemberid(),
				item.getId());

		HttpUrl.Post("http://sdk-api.example/api/coupon/getcoupon",
				new HttpCallBackInterface() {

					@Override
					public void onSuccess(String result) {
						try {
							JSONObject object = new JSONObject(
									Encrypt.decode(result));
							// Only error 0 counts as claimed. Any other code, or a reply that
							// won't parse as JSON, falls through to onFailure and its toast.
							if (object.optInt("error") == 0) {
								// removeUnreceived matches by id, so every copy of this coupon in
								// the unclaimed list goes, not just this object.
								CouponManager.removeUnreceived(item);
								CouponManager.getUnused().add(item);
								refresh();
							} else {
								onFailure(result);
							}
						} catch (JSONException e) {
							e.printStackTrace();
							onFailure(result);
						}
					}

					@Override
					public void onFailure(String error) {
						Toast.makeText(CouponActivity.this, "领取优惠券失败!请咨询客服",
								Toast.LENGTH_SHORT).show();
					}
				}, data);
	}

	/**
	 * Rebuilds all three containers from scratch on each call, so it can run any number of times
	 * without stacking duplicate rows.
	 */
	private void refresh() {
		vqs_my_coupon_ll.removeAllViews();
		vqs_history_coupon_ll.removeAllViews();
		vqs_not_receive_ll.removeAllViews();
		// The empty-state view depends only on the unclaimed list. INVISIBLE keeps its space in
		// the layout.
		if(CouponManager.getUnreceived().size()>0){
			vqs_no_coupon_ll.setVisibility(View.INVISIBLE);
		}else{
			vqs_no_coupon_ll.setVisibility(View.VISIBLE);
		}
		for (final CouponItem item : CouponManager.getUnreceived()) {
			addUnreceivedView(item);
		}

		for (CouponItem item : CouponManager.getUsed()) {
			addUsedView(item);
		}
		for (CouponItem item : CouponManager.getUnused()) {
			addUnusedView(item);
		}
	}

	private void addUsedView(CouponItem item) {
		View v = View.inflate(this, ViewUtils.getIdByName(this, "layout",
				"vqs_history_coupon_item"), null);

		TextView money = (TextView) ViewUtils.find(v, "id", "money");
		TextView describe = (TextView) ViewUtils.find(v, "id", "describe");
		TextView time = (TextView) ViewUtils.find(v, "id", "time");
		TextView bnt_tv = (TextView) ViewUtils.find(v, "id", "bnt_tv");

		money.setText(item.getPrice() + "");
		describe.setText(item.getDescribe());
		time.setText(item.getTime());
		// A coupon_type of 1 is labelled used and 2 is labelled expired. Any other value leaves
		// the label as the layout defines it.
		if (item.getCoupon_type() == 1) {
			bnt_tv.setText("已使用");
		} else if (item.getCoupon_type() == 2) {
			bnt_tv.setText("已过期");
		}
		vqs_history_coupon_ll.addView(v);
	}

	private void addUnusedView(CouponItem item) {
		View v = View.inflate(this, ViewUtils.getIdByName(this, "layout",
				"vqs_my_coupon_item"), null);

		TextView money = (TextView) ViewUtils.find(v, "id", "money");
		TextView describe = (TextView) ViewUtils.find(v, "id", "describe");
		TextView time = (TextView) ViewUtils.find(v, "id", "time");

		money.setText(item.getPrice() + "");
		describe.setText(item.getDescribe());
		time.setText(item.getTime());

		vqs_my_coupon_ll.addView(v);
	}

	/**
	 * Each row's button captures its own item, so a tap claims exactly the coupon shown in that
	 * row.
	 */
	private void addUnreceivedView(final CouponItem item) {
		View v = View.inflate(this,
				ViewUtils.getIdByName(this, "layout", "vqs_get_coupon_item"),
				null);

		TextView money = (TextView) ViewUtils.find(v, "id", "money");
		TextView describe = (TextView) ViewUtils.find(v, "id", "describe");
		ImageView bnt = (ImageView) ViewUtils.find(v, "id", "get_btn");

		money.setText(item.getPrice() + "");
		describe.setText(item.getDescribe());
		bnt.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View view) {
				getCoupon(item);
			}
		});
		vqs_not_receive_ll.addView(v);
	}
}
