/*
 * Checks the reading page end to end through the Example steps: each test opens it with call
 * parameters, acts on it by taps, clicks or direct calls, and then inspects what the page handed
 * back through the kept UZModuleContext or what it shows. The error codes checked are 90 for
 * incomplete settings, 91 and 92 for missing or switched-off NFC, 93 for a cancel, and the
 * client's own codes passed on unchanged.
 */
package com.dorrobex.kaerread.zhaofei;

import static android.os.Looper.getMainLooper;
import static com.dorrobex.kaerread.zhaofei.Example.*;
import static org.junit.Assert.*;
import static org.robolectric.Shadows.shadowOf;

import android.graphics.Color;
import android.graphics.drawable.ColorDrawable;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import com.kaer.sdk.utils.CardCode;
import com.uzmap.pkg.uzcore.UZModuleContext;

import org.json.JSONObject;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.annotation.Config;
import org.robolectric.shadows.ShadowToast;

import java.nio.file.Files;
import java.nio.file.Path;
import java.util.Base64;

@RunWith(RobolectricTestRunner.class)
public class KaerNfcReadActivityTest {

	/**
	 * Set by each open, so after a second open in one test the assertions see the latest call's
	 * answer.
	 */
	UZModuleContext context;

	static JSONObject settings() throws Exception {
		// All four settings are non-empty and the port lies within 1..65535, so the client accepts
		// them.
		return new JSONObject().put("ip", "127.0.0.1").put("port", 8000).put("account", "a").put("password", "p");
	}

	static JSONObject card() throws Exception {
		return new JSONObject(read("src/test/resources/card.json"));
	}

	ActivityController<KaerNfcReadActivity> open(JSONObject params) throws Exception {
		context = call(params);
		return Example.open();
	}

	/**
	 * An error answer carries status false in ret and the code and message in err.
	 */
	void assertError(int code, String message) throws Exception {
		assertFalse(context.ret.getBoolean("status"));
		assertEquals(code, context.err.getInt("errorCode"));
		assertEquals(message, context.err.getString("errorMessage"));
	}

	@Test
	public void readsCardLeavingOutEmptyOptionalFields() throws Exception {
		nfc(true);
		ActivityController<KaerNfcReadActivity> page = open(settings());
		tap(page, card().toString());
		assertTrue(context.ret.getBoolean("status"));
		// certDate is effDate and expDate joined by a hyphen, as the second read with expDate 长期
		// shows.
		assertEquals("2005.01.19-2015.01.19", context.ret.getString("certDate"));
		assertEquals("20261216", context.ret.getString("timeTag"));
		assertTrue(context.ret.getString("base64Pic").startsWith("iVBORw0KGgo"));
		assertTrue(page.get().isFinishing());
		// put with null removes picBitmap from the JSON, so there is no photo; empty text fields
		// and a missing photo leave their keys out of the result instead of giving empty values.
		tap(open(settings()), card().put("expDate", "长期").put("timeTag", "").put("nfcSignature", "").put("picBitmap", null).toString());
		assertEquals("2005.01.19-长期", context.ret.getString("certDate"));
		assertFalse(context.ret.has("timeTag") || context.ret.has("nfcSignature") || context.ret.has("base64Pic"));
	}

	@Test
	public void refusesMissingSettings() throws Exception {
		nfc(true);
		// An empty password is refused by the page itself with 90, before the client is asked.
		assertTrue(open(settings().put("password", "")).get().isFinishing());
		assertError(90, "服务地址配置不正确");
	}

	@Test
	public void reportsNfcMissingThenOff() throws Exception {
		// Without nfc() the feature flag is absent, giving 91; after nfc(false) the hardware
		// exists but is off, giving 92, so the order of the two checks matters.
		assertTrue(open(settings()).get().isFinishing());
		assertError(91, "您的设备不支持NFC");
		nfc(false);
		assertTrue(open(settings()).get().isFinishing());
		assertError(92, "请在系统设置中开启NFC");
	}

	@Test
	public void backKeyAndQuitIconCancel() throws Exception {
		nfc(true);
		// The back key and the quit icon both cancel with 93 and close the page.
		open(settings()).get().onBackPressed();
		assertError(93, "取消NFC操作");
		KaerNfcReadActivity page = open(settings()).get();
		page.findViewById(R.id.nfc_quit).performClick();
		assertTrue(page.isFinishing());
		assertError(93, "取消NFC操作");
	}

	@Test
	public void passesOnServerRefusal() throws Exception {
		nfc(true);
		// Port 70000 is non-empty and passes the page's own check, but it is above 65535, so the
		// client's init returns SERVER_SETTINGS and the page passes on that code with its
		// description.
		assertTrue(open(settings().put("port", 70000)).get().isFinishing());
		assertError(CardCode.SERVER_SETTINGS, CardCode.errorCodeDescription(CardCode.SERVER_SETTINGS));
	}

	@Test
	public void failedReadToastsAndWaitsForAnotherCard() throws Exception {
		nfc(true);
		ActivityController<KaerNfcReadActivity> page = open(settings());
		// "{}" has none of the text fields, so the read fails with READ_FAILED; the page shows its
		// description in a toast and stays open for the next card.
		tap(page, "{}");
		assertEquals(CardCode.errorCodeDescription(CardCode.READ_FAILED), ShadowToast.getTextOfLatestToast());
		assertFalse(page.get().isFinishing());
		tap(page, card().toString());
		assertTrue(context.ret.getBoolean("status"));
	}

	@Test
	public void showsLoadingDuringReadAndDropsTagsMeanwhile() throws Exception {
		nfc(true);
		KaerNfcReadActivity page = open(settings()).get();
		View loading = page.findViewById(R.id.app_video_loading);
		// onNewIntent is called directly without idling the looper, so the first read is still
		// pending; the valid card that follows arrives while it is busy and is dropped, leaving
		// ret null.
		page.onNewIntent(tag("{}"));
		assertEquals(View.VISIBLE, loading.getVisibility());
		page.onNewIntent(tag(card().toString()));
		shadowOf(getMainLooper()).idle();
		assertEquals(View.INVISIBLE, loading.getVisibility());
		assertNull(context.ret);
	}

	@Test
	@Config(qualifiers = "xhdpi")
	public void showsLookFromCall() throws Exception {
		nfc(true);
		Path logo = Files.createTempFile("logo", ".png");
		// The card's Base64 photo is reused to make a decodable image file for the logo.
		Files.write(logo, Base64.getDecoder().decode(card().getString("picBitmap")));
		KaerNfcReadActivity page = open(settings().put("title", "读卡").put("titleColor", "#ff0000")
				.put("textSize", 20).put("titleBackground", "#00ff00").put("titleLayoutHeight", 60)
				.put("pageBackground", "#0000ff").put("pageCenterText", "请贴卡").put("pageCenterTextColor", "#ffff00")
				.put("pageCenterLogo", logo.toString()).put("mInImmerseState", true)).get();
		TextView title = page.findViewById(R.id.nfc_title);
		assertEquals("读卡", title.getText().toString());
		assertEquals(Color.RED, title.getCurrentTextColor());
		assertEquals(40, title.getTextSize(), 0);
		View titleLayout = page.findViewById(R.id.nfc_title_layout);
		assertEquals(Color.GREEN, ((ColorDrawable) titleLayout.getBackground()).getColor());
		assertEquals(120, titleLayout.getLayoutParams().height);
		assertEquals(Color.BLUE, ((ColorDrawable) page.findViewById(R.id.nfc_activity_main).getBackground()).getColor());
		TextView centerText = page.findViewById(R.id.nfc_centertext);
		assertEquals("请贴卡", centerText.getText().toString());
		assertEquals(Color.YELLOW, centerText.getCurrentTextColor());
		// The page shows the very drawable the module created from the file.
		assertSame(NFCContants.pageCenterLogo, ((ImageView) page.findViewById(R.id.nfc_centerlogo)).getDrawable());
		// In immersive state the status bar takes the title background colour.
		assertEquals(Color.GREEN, page.getWindow().getStatusBarColor());
	}

	@Test
	public void sendDataSuccReturnsResultAndTag() throws Exception {
		nfc(true);
		KaerNfcReadActivity page = open(settings()).get();
		// Called directly on an open page; the answer holds status, result and tagId, and the page
		// closes.
		page.sendDataSucc("04a1", "ok");
		assertEquals("{\"status\":true,\"result\":\"ok\",\"tagId\":\"04a1\"}", context.ret.toString());
		assertTrue(page.isFinishing());
	}
}
