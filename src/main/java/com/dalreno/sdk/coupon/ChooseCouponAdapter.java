/*
 * Feeds a list of coupons to a list view, one row per CouponItem. The row whose item equals the
 * currently chosen coupon gets the selected icon, and every other row gets the unselected icon.
 * Choose only swaps the remembered coupon. Rows pick up the change the next time getView runs for
 * them, so the caller must trigger a redraw.
 */
package com.dalreno.sdk.coupon;

import android.app.Activity;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.TextView;

import com.dalreno.sdk.utils.OtherUtils;
import com.dalreno.sdk.utils.ViewUtils;

import java.util.List;

public class ChooseCouponAdapter extends BaseAdapter {
	List<CouponItem> items;
	private Activity activity;
	/**
	 * The currently chosen coupon. It may be empty, in which case no row shows the selected icon.
	 */
	private CouponItem chooseItem;

	public ChooseCouponAdapter(Activity activity, List<CouponItem> items,
			CouponItem chooseItem) {
		this.activity = activity;
		this.items = items;
		this.chooseItem = chooseItem;
	}

	public void Choose(CouponItem item) {
		chooseItem = item;
	}

	@Override
	public int getCount() {
		return items.size();
	}

	@Override
	public Object getItem(int position) {
		return items.get(position);
	}

	@Override
	public long getItemId(int position) {
		return position;
	}

	@Override
	public View getView(int position, View convertView, ViewGroup parent) {
		ViewHolder holder = null;

		if (convertView == null) {
			convertView = View.inflate(activity, ViewUtils.getIdByName(activity,
					"layout", "vqs_choose_coupon_dialog_item"), null);
			holder = new ViewHolder();
			convertView.setTag(holder);
		} else {
			holder = (ViewHolder) convertView.getTag();
		}

		// Both views are looked up on every call, for fresh and recycled rows alike, so the holder
		// always points at the views of this convertView.
		holder.coupon_describe = (TextView) ViewUtils.find(convertView, "id",
				"coupon_describe");
		holder.coupon_choose_iv = (ImageView) ViewUtils.find(convertView, "id",
				"coupon_choose_iv");
		holder.updata(items.get(position));
		return convertView;
	}

	class ViewHolder {
		TextView coupon_describe;
		ImageView coupon_choose_iv;

		public void updata(CouponItem item) {
			// The empty check comes first, so an absent choice falls through to the unselected
			// icon instead of calling equals on it.
			if (!OtherUtils.isEmpty(chooseItem) && chooseItem.equals(item)) {
				coupon_choose_iv.setImageDrawable(activity.getResources()
						.getDrawable(
								ViewUtils.getIdByName(activity, "drawable",
										"vqs_new_pay_select")));
			} else {
				coupon_choose_iv.setImageDrawable(activity.getResources()
						.getDrawable(
								ViewUtils.getIdByName(activity, "drawable",
										"vqs_new_pay_unselect")));
			}

			// The text uses price as the amount saved and maxPrice as the spending threshold. For
			// example, price 5 and maxPrice 50 read as saving 5 when spending 50.
			coupon_describe.setText("省" + item.getPrice() + "元:满"
					+ item.getMaxPrice() + "优惠");
		}

	}
}
