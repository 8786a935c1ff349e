/*
 * Keeps a small list of price records, each just a priceid and a gameid, as a JSON array in one
 * GBK-encoded text file on external storage. Every change reads the whole file into a list, edits
 * the list and writes the whole array back, so no copy is held in memory between calls.
 * setSDcardPrice keeps one record per priceid with the newest first. The raw file text is what
 * CouponManager sends in its report.
 */
package com.dalreno.sdk.coupon;

import com.dalreno.sdk.Constants;
import com.dalreno.sdk.utils.OtherUtils;

import java.io.File;
import java.io.FileInputStream;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.OutputStreamWriter;
import java.util.ArrayList;
import java.util.List;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class PriceUtils {
	private static final String FILE_NAME = "prices.txt";
	private static final String FILE_PATH = Constants.SDCARD_PATH + "/vqsgame/price/";

	public static List<PriceEntity> getSDcardPrices() {
		// Stays null when the file can't be read. Callers therefore see null for an unreadable
		// file, but an empty or partial list for text that won't parse.
		List<PriceEntity> list = null;
		try {
			String str = readSDFile(FILE_PATH + FILE_NAME);
			list = JsonArray2List(str);
		} catch (IOException e) {
			e.printStackTrace();
		}
		return list;
	}

	public static String getSDcardPricesToString() {
		String str = null;
		try {
			str = readSDFile(FILE_PATH + FILE_NAME);
		} catch (IOException e) {
			e.printStackTrace();
		}
		return str;
	}

	public static void deletePrice(int position) {
		List<PriceEntity> list = getSDcardPrices();
		// Positions at or past the end are ignored, and the file is rewritten only when a record
		// was removed.
		if (!OtherUtils.isEmpty(list) && list.size() > position) {
			list.remove(position);
			writeSDFile(list);
		}
	}

	public static void UpdataPrice(String key, int position) {
		List<PriceEntity> list = getSDcardPrices();
		if (!OtherUtils.isEmpty(list)) {
			for (int i = 0; i < list.size(); i++) {
				if (list.get(i).getPriceid().equals(key)) {
					PriceEntity tt = list.get(i);
				}
			}
			writeSDFile(list);
		}
	}

	public static void deleteID(String key) {
		List<PriceEntity> list = getSDcardPrices();
		if (!OtherUtils.isEmpty(list)) {
			for (int i = 0; i < list.size(); i++) {
				if (list.get(i).getPriceid().equals(key)) {
					list.remove(i);
				}
			}
			writeSDFile(list);
		}

	}

	public static void setSDcardPrice(PriceEntity price) {
		List<PriceEntity> list = getSDcardPrices();
		if (OtherUtils.isEmpty(list)) {
			list = new ArrayList<PriceEntity>();
		}
		// Removes any record with the same priceid, then puts the new one at index 0. With [A, B]
		// and a new B' sharing B's priceid, the list becomes [B', A].
		for (int i = 0; i < list.size(); i++) {
			if (list.get(i).getPriceid().equals(price.getPriceid())) {
				list.remove(i);
			}
		}
		list.add(0, price);
		writeSDFile(list);
	}

	public static void setSDcardPriceFromString(String str) {
		try {
			// Expects one JSON object holding priceid and gameid. Any error, including bad JSON,
			// is printed and nothing is saved.
			JSONObject json = new JSONObject(str);
			PriceEntity t = new PriceEntity();
			t.setPriceid(json.optString("priceid"));
			t.setGameid(json.optString("gameid"));
			setSDcardPrice(t);
		} catch (Exception e1) {
			e1.printStackTrace();
		}
	}

	private static String readSDFile(String path) throws IOException {
		File file = new File(path);
		FileInputStream fis = new FileInputStream(file);
		try {
			int length = fis.available();
			byte[] buffer = new byte[length];
			fis.read(buffer);
			// Bytes are decoded as GBK, matching the writer below.
			return new String(buffer, "gbk");
		} finally {
			fis.close();
		}
	}

	private static void writeSDFile(String dirPath, String string) throws IOException {

		// Writes always go to the fixed folder and file name, creating both when absent.
		// FileOutputStream without append replaces the old contents.
		File dir = new File(FILE_PATH);
		if (!dir.exists()) {
			dir.mkdirs();
		}
		File file = new File(dir, FILE_NAME);
		if (!file.exists()) {
			file.createNewFile();
		}
		OutputStreamWriter out = new OutputStreamWriter(new FileOutputStream(
				file), "gbk");
		try {
			out.append(string);
		} finally {
			out.close();
		}
	}

	/*
	 * 写入数据
	 */
	private static void writeSDFile(List<PriceEntity> list) {
		String string = List2JsonArray(list);
		try {
			writeSDFile(FILE_PATH, string);
		} catch (IOException e) {
			e.printStackTrace();
		}

	}

	public static String List2JsonArray(List<PriceEntity> list) {
		JSONArray array = new JSONArray();
		try {
			// Each record becomes an object with priceid and gameid keys, the same keys
			// JsonArray2List reads back.
			for (int i = 0; i < list.size(); i++) {
				JSONObject obj = new JSONObject();
				obj.put("priceid", list.get(i).getPriceid());
				obj.put("gameid", list.get(i).getGameid());
				array.put(obj);
			}
		} catch (JSONException e) {
			e.printStackTrace();
		}

		return array.toString();
	}

	public static List<PriceEntity> JsonArray2List(String jsArrayStr) {
		List<PriceEntity> list = new ArrayList<PriceEntity>();
		try {
			// On a JSON error, the records parsed before it are kept and returned.
			JSONArray array = new JSONArray(jsArrayStr);
			PriceEntity t = null;
			for (int i = 0; i < array.length(); i++) {
				JSONObject jsonObject = array.getJSONObject(i);
				t = new PriceEntity();
				t.setPriceid(jsonObject.optString("priceid"));
				t.setGameid(jsonObject.optString("gameid"));
				list.add(t);
			}
		} catch (JSONException e) {
			e.printStackTrace();
		}
		return list;
	}

}
