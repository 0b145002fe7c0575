/*
 * Plays the engine's side under Robolectric: it switches on simulated NFC, calls readIDCard with
 * JSON parameters, builds the page from the intent the module started, waits for its server
 * connection and then brings each card to it as an NDEF-discovered tag. The static steps are
 * reused by KaerNfcReadActivityTest, which runs them in the same order: nfc, call, open, then tap.
 */
package com.dorrobex.kaerread.zhaofei;

import static android.os.Looper.getMainLooper;
import static java.nio.charset.StandardCharsets.UTF_8;
import static org.robolectric.Shadows.shadowOf;

import android.app.Application;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.nfc.NdefMessage;
import android.nfc.NdefRecord;
import android.nfc.NfcAdapter;

import com.uzmap.pkg.uzcore.UZModuleContext;

import org.json.JSONObject;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowNfcAdapter;
import org.robolectric.shadows.ShadowPausedAsyncTask;

import java.nio.file.Files;
import java.nio.file.Paths;
import java.util.Set;

/**
 * The engine's part: calls the module with -Dparams (JSON), opens the page it asked for, taps each
 * card file of -Dcards (comma-separated) and prints what came back. The tests use its steps.
 */
@RunWith(RobolectricTestRunner.class)
public class Example {

	@Test
	public void run() throws Exception {
		nfc(true);
		UZModuleContext context = call(new JSONObject(System.getProperty("params", "{}")));
		ActivityController<KaerNfcReadActivity> page = open();
		for (String card : System.getProperty("cards", "").split(",")) {
			// Splitting an empty property gives one empty entry, which is skipped; once a read has
			// ended the page, later cards are not tapped.
			if (!card.isEmpty() && !page.get().isFinishing()) {
				tap(page, read(card));
			}
		}
		System.out.println("ret: " + context.ret + "\nerr: " + context.err);
	}

	static String read(String file) throws Exception {
		return new String(Files.readAllBytes(Paths.get(file)), UTF_8);
	}

	static void nfc(boolean enabled) {
		Application app = RuntimeEnvironment.getApplication();
		// Both the NFC feature flag and an adapter are needed; with enabled false the device has
		// NFC but it is switched off.
		shadowOf(app.getPackageManager()).setSystemFeature(PackageManager.FEATURE_NFC, true);
		ShadowNfcAdapter.setNfcHardwareExists(true);
		shadowOf(NfcAdapter.getDefaultAdapter(app)).setEnabled(enabled);
	}

	static UZModuleContext call(JSONObject params) {
		UZModuleContext context = new UZModuleContext(params);
		new KaerNfcReadModule(RuntimeEnvironment.getApplication()).jsmethod_readIDCard(context);
		return context;
	}

	/** Opens the page the module started, once its server connection is through. */
	static ActivityController<KaerNfcReadActivity> open() throws InterruptedException {
		// AsyncTask work now runs inline, and threads started during create are joined for up to 2
		// s each, so the server connection is settled before the main looper runs what was posted
		// to it.
		ShadowPausedAsyncTask.overrideExecutor(Runnable::run);
		Set<Thread> before = Thread.getAllStackTraces().keySet();
		ActivityController<KaerNfcReadActivity> page = Robolectric.buildActivity(KaerNfcReadActivity.class,
				shadowOf(RuntimeEnvironment.getApplication()).getNextStartedActivity()).create();
		for (Thread thread : Thread.getAllStackTraces().keySet()) {
			if (!before.contains(thread)) {
				thread.join(2000);
			}
		}
		shadowOf(getMainLooper()).idle();
		// A page that already finished on an error is not started or resumed.
		if (!page.get().isFinishing()) {
			page.start().resume();
		}
		return page;
	}

	static void tap(ActivityController<KaerNfcReadActivity> page, String card) {
		// Delivered as onNewIntent, the way foreground dispatch brings a tag to a page that is
		// already running.
		page.newIntent(tag(card));
		shadowOf(getMainLooper()).idle();
	}

	static Intent tag(String card) {
		// The card JSON goes into the first record of the first message, which is where the client
		// reads it.
		NdefMessage message = new NdefMessage(NdefRecord.createMime("application/json", card.getBytes(UTF_8)));
		return new Intent(NfcAdapter.ACTION_NDEF_DISCOVERED)
				.putExtra(NfcAdapter.EXTRA_TAG, ShadowNfcAdapter.createMockTag())
				.putExtra(NfcAdapter.EXTRA_NDEF_MESSAGES, new NdefMessage[] { message });
	}
}
