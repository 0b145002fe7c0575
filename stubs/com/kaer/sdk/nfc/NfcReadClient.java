/*
 * Stand-in for the ID-card reader SDK's NFC client, its card and its decoding server (none can be
 * had): init checks the settings and connects to nothing; a card's data come as a JSON object,
 * named as the IDCardItem fields (every text field, empty where the card has none; the photo in
 * Base64, optional), in the tag's first NDEF record.
 */
package com.kaer.sdk.nfc;

import android.app.Activity;
import android.app.PendingIntent;
import android.content.Context;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.graphics.BitmapFactory;
import android.nfc.NdefMessage;
import android.nfc.NfcAdapter;
import android.os.Parcelable;
import android.text.TextUtils;
import android.util.Base64;

import com.kaer.sdk.IDCardItem;
import com.kaer.sdk.OnClientCallback;
import com.kaer.sdk.utils.CardCode;

import org.json.JSONException;
import org.json.JSONObject;

import java.lang.reflect.Field;
import java.nio.charset.StandardCharsets;

public class NfcReadClient {

	private static NfcReadClient instance;
	private OnClientCallback callback;
	private volatile boolean connected;

	public static synchronized NfcReadClient getInstance() {
		if (instance == null) {
			instance = new NfcReadClient();
		}
		return instance;
	}

	public boolean checkNfcEnable(Context context) {
		return context.getPackageManager().hasSystemFeature(PackageManager.FEATURE_NFC);
	}

	public void setClientCallback(OnClientCallback callback) {
		this.callback = callback;
	}

	public int init(Context context, String ip, int port, String account, String password) {
		connected = !TextUtils.isEmpty(ip) && port > 0 && port < 65536 && !TextUtils.isEmpty(account)
				&& !TextUtils.isEmpty(password);
		return connected ? 0 : CardCode.SERVER_SETTINGS;
	}

	public IDCardItem readCardWithIntent(Intent intent) {
		callback.preExcute(System.currentTimeMillis());
		IDCardItem item = new IDCardItem();
		Parcelable[] messages = intent.getParcelableArrayExtra(NfcAdapter.EXTRA_NDEF_MESSAGES);
		if (!connected) {
			item.retCode = CardCode.NOT_CONNECTED;
		} else if (intent.getParcelableExtra(NfcAdapter.EXTRA_TAG) == null || messages == null) {
			item.retCode = CardCode.NO_CARD;
		} else {
			try {
				JSONObject card = new JSONObject(new String(
						((NdefMessage) messages[0]).getRecords()[0].getPayload(), StandardCharsets.UTF_8));
				for (Field field : IDCardItem.class.getFields()) {
					if (field.getType() == String.class) {
						field.set(item, card.getString(field.getName()));
					}
				}
				if (!card.isNull("picBitmap")) {
					byte[] picture = Base64.decode(card.getString("picBitmap"), Base64.DEFAULT);
					item.picBitmap = BitmapFactory.decodeByteArray(picture, 0, picture.length);
				}
				item.retCode = 1;
				callback.updateProgress(100);
			} catch (JSONException | IllegalArgumentException | IllegalAccessException e) {
				item.retCode = CardCode.READ_FAILED;
			}
		}
		return item;
	}

	public void enableDispatch(Activity activity) {
		Intent intent = new Intent(activity, activity.getClass()).addFlags(Intent.FLAG_ACTIVITY_SINGLE_TOP);
		NfcAdapter.getDefaultAdapter(activity).enableForegroundDispatch(activity,
				PendingIntent.getActivity(activity, 0, intent, PendingIntent.FLAG_MUTABLE), null, null);
	}

	public void disableDispatch(Activity activity) {
		NfcAdapter adapter = NfcAdapter.getDefaultAdapter(activity);
		if (adapter != null) {
			adapter.disableForegroundDispatch(activity);
		}
	}

	public void disconnect() {
		connected = false;
	}
}
