/*
 * Full-screen Android activity that reads an identity card over NFC through the Kaer SDK and
 * reports the result as JSON to the module context held in NFCContants. onCreate checks the server
 * settings, builds the themed screen from NFCContants, connects the client on a worker thread and
 * holds a wake lock. onResume and onPause switch NFC dispatch on and off, so tags reach
 * onNewIntent only while the activity is in front. Each accepted tag starts a ReadNfcAsync, whose
 * result becomes either a success object or a toast. The error, cancel and success paths report
 * through NFCContants.moduleContext and then finish the activity.
 */
package com.dorrobex.kaerread.zhaofei;

import android.annotation.SuppressLint;
import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.nfc.NfcAdapter;
import android.os.AsyncTask;
import android.os.Bundle;
import android.os.PowerManager;
import android.text.TextUtils;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.kaer.sdk.IDCardItem;
import com.kaer.sdk.OnClientCallback;
import com.kaer.sdk.nfc.NfcReadClient;
import com.kaer.sdk.utils.CardCode;
import com.uzmap.pkg.uzcore.UZResourcesIDFinder;
import com.uzmap.pkg.uzkit.UZUtility;

import org.json.JSONException;
import org.json.JSONObject;

import pl.droidsonroids.gif.GifImageView;

@SuppressLint({ "NewApi", "ShowToast" })
public class KaerNfcReadActivity extends Activity implements View.OnClickListener,OnClientCallback {

    private PowerManager pm;
    private PowerManager.WakeLock wl;
    private LinearLayout apploading;
    // Holds the most recent read task; each accepted tag replaces it.
    private ReadNfcAsync async;
    private NfcAdapter mNfcAdapter;
    // Shared SDK client from NfcReadClient.getInstance(). It stays null when onCreate returns
    // early on a bad server setting, which is why onDestroy checks it.
    protected NfcReadClient mNfcReadClient;
    
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // All three of ip, account and password must be non-empty before any view is built;
        // otherwise Error90 is reported and the activity finishes with no layout set.
        if(TextUtils.isEmpty(NFCContants.ip) || TextUtils.isEmpty(NFCContants.account) || 
        	TextUtils.isEmpty(NFCContants.password)){
        	//服务器地址配置不正确
            sendDataError(ErrorCodeMessage.Error90);
            return;
        }
				
		// Layout and view ids are looked up by name through UZResourcesIDFinder, so these names
		// must exist in the host package's resources.
		setContentView(UZResourcesIDFinder.getResLayoutID("kaer_read_layout_nfc"));
        // In immersive mode the status bar takes the title background colour so the two match.
        if(NFCContants.mInImmerseState){
			NFCUtils.setWindowStatusBarColor(this, NFCContants.titleBackground);
		}
		
		RelativeLayout activityMain=(RelativeLayout) findViewById(UZResourcesIDFinder.getResIdID("nfc_activity_main"));
		activityMain.setBackgroundColor(NFCContants.pageBackground); 
	    
		RelativeLayout nfcTitleLayout=(RelativeLayout) findViewById(UZResourcesIDFinder.getResIdID("nfc_title_layout"));
		nfcTitleLayout.setBackgroundColor(NFCContants.titleBackground); 
		// The params object is changed in place. The first layout pass, which has not yet run
		// during onCreate, picks up the new height.
		ViewGroup.LayoutParams params = nfcTitleLayout.getLayoutParams();
		params.height = UZUtility.dipToPix(NFCContants.titleLayoutHeight);
		
		ImageView nfcQuit=(ImageView) findViewById(UZResourcesIDFinder.getResIdID("nfc_quit"));
		nfcQuit.setOnClickListener(this);
		
		TextView nfcTitle=(TextView) findViewById(UZResourcesIDFinder.getResIdID("nfc_title"));
		nfcTitle.setText(NFCContants.title);
		nfcTitle.setTextColor(NFCContants.titleColor);
		nfcTitle.setTextSize(NFCContants.textSize);
		
		GifImageView nfcCenterLogo=(GifImageView) findViewById(UZResourcesIDFinder.getResIdID("nfc_centerlogo"));
		// Without a configured logo, the GIF view keeps whatever the layout gives it.
		if(NFCContants.pageCenterLogo!=null){
			nfcCenterLogo.setImageDrawable(NFCContants.pageCenterLogo);
			nfcCenterLogo.setScaleType(ImageView.ScaleType.FIT_XY);
			nfcCenterLogo.setAdjustViewBounds(true);
		}
		
		TextView nfcCentertext=(TextView) findViewById(UZResourcesIDFinder.getResIdID("nfc_centertext"));
		nfcCentertext.setText(NFCContants.pageCenterText);
		nfcCentertext.setTextColor(NFCContants.pageCenterTextColor);
		
		// The loading view doubles as the busy flag: preExcute makes it visible, onPostExecute
		// hides it, and onNewIntent ignores tags while it is visible.
		apploading=(LinearLayout) findViewById(UZResourcesIDFinder.getResIdID("app_video_loading"));
		apploading.setVisibility(View.INVISIBLE);

        mNfcReadClient = NfcReadClient.getInstance(); // 获取识别客户端实例对象
        
        // A false answer reports Error91 and finishes before any callback is set or connection
        // made.
        if(!mNfcReadClient.checkNfcEnable(KaerNfcReadActivity.this)){
        	//您的设备不支持NFC
    		sendDataError(ErrorCodeMessage.Error91);
            return;
        }
        mNfcReadClient.setClientCallback(this);
        
        // init connects to the server, so it runs on its own thread. A non-zero result is an SDK
        // error code, which is sent with CardCode's description through errorPublic; that also
        // ends the activity.
        new Thread(new Runnable() {

            @Override
            public void run() {
                final int result = mNfcReadClient.init(KaerNfcReadActivity.this, NFCContants.ip, NFCContants.port, NFCContants.account, NFCContants.password); // 连接服务器
                if(result != 0){
                	errorPublic(result, CardCode.errorCodeDescription(result));
                }
            }
        }).start();
        
        pm = (PowerManager) getSystemService(Context.POWER_SERVICE);
        // The wake lock is created and acquired here and released in onDestroy only if it is held.
        wl = pm.newWakeLock(PowerManager.SCREEN_DIM_WAKE_LOCK, "kaer");
        wl.acquire();
    }

    @Override
    @SuppressLint("ShowToast")
    protected void onNewIntent(Intent intent) {

        if(apploading.getVisibility() == View.VISIBLE){
        	
        	//正在读卡时，不允许重复进行
            return;
        }
        // A fresh task is created per tag because an AsyncTask instance can be executed only once.
        async = new ReadNfcAsync();
        async.execute(intent);
    }

    // Reads the card from the NFC intent off the UI thread, then turns the IDCardItem into the
    // JSON reply or an error toast.
    class ReadNfcAsync extends AsyncTask<Intent, Integer, IDCardItem>{

        @Override
        protected void onPreExecute() {

            super.onPreExecute();

        }

        @Override
        protected IDCardItem doInBackground(Intent... params) { // 读取身份证信息需要在子线程中进行
        	
            // Only the first intent passed to execute is read.
            return mNfcReadClient.readCardWithIntent(params[0]);
        }

        @Override
        protected void onPostExecute(IDCardItem result) {

            super.onPostExecute(result);
            runOnUiThread(new Runnable() { // 切换到UI Thread

                @Override
                public void run() {

                    apploading.setVisibility(View.INVISIBLE); // 更新进度条界面
                }
            });
            // A retCode of 1 means success. Any other code is toasted with CardCode's description,
            // and the activity stays open for another tag.
            if (result.retCode == 1) { // 读取身份证信息成功
            	
                JSONObject ret = new JSONObject();
                try {
                	
                	ret.put("status", true);
                	ret.put("partyName", result.partyName);
                	ret.put("gender", result.gender);
                	ret.put("nation", result.nation);
                	ret.put("bornDay", result.bornDay);
                	ret.put("certAddress", result.certAddress);
                	ret.put("certNumber", result.certNumber);
                	ret.put("certOrg", result.certOrg);
                	//有效期限（effDate、expDate）拼接成 “2005.01.19-2015.01.19”
                	String effDate = result.effDate;
                	String expDate=result.expDate;
                	// Dates in yyyyMMdd form, e.g. 20050119 and 20150119, become 2005.01.19-2015.01.19; an
                	// expiry date shorter than 8 characters, a long-term marker, is kept as it is.
                	ret.put("certDate", effDate.substring(0, 4) + "." + effDate.substring(4, 6) + "." + effDate.substring(6, 8) + "-" + (expDate.length() < 8 ? expDate : expDate.substring(0, 4) + "." + expDate.substring(4, 6) + "." + expDate.substring(6, 8)));
                	ret.put("uuid", result.uuid);
                	ret.put("dn", result.dn);
                	
                	// timeTag, nfcSignature and the photo are optional. Each key is added only
                	// when the SDK filled it, so callers must allow for them being absent.
                	if(!TextUtils.isEmpty(result.timeTag)){
                		
                		ret.put("timeTag", result.timeTag);
                	}
                	
                	if(!TextUtils.isEmpty(result.nfcSignature)){
                		
                		ret.put("nfcSignature", result.nfcSignature);
                	}
                	
                	if(result.picBitmap != null){
                		
                		// The photo bitmap is sent as a base64 string produced by NFCUtils.
                		ret.put("base64Pic", NFCUtils.bitmapToBase64(result.picBitmap));
                	}

                    // Unlike the other report paths, this call passes false and leaves
                    // moduleContext set after reporting.
                    if( NFCContants.moduleContext != null) {
                    	
                        NFCContants.moduleContext.success(ret, false);
                    }
                    KaerNfcReadActivity.this.finish();

                } catch (JSONException e1) {
                    e1.printStackTrace();
                    Toast.makeText(getApplicationContext(), e1.getLocalizedMessage(), Toast.LENGTH_SHORT).show();
                }
            } else {

                Toast.makeText(getApplicationContext(), CardCode.errorCodeDescription(result.retCode), Toast.LENGTH_SHORT).show();
            }
        }

    }

    @Override
    public void onResume() {

        super.onResume();
        // The adapter is checked on every resume, so turning NFC on in settings and returning is
        // noticed. A missing adapter reports Error91 and a disabled one Error92; either ends the
        // activity.
        mNfcAdapter = NfcAdapter.getDefaultAdapter(this);
        if (mNfcAdapter == null) {
        	//您的设备不支持NFC
    		sendDataError(ErrorCodeMessage.Error91);
            return;
        }
        if (!mNfcAdapter.isEnabled()) {
        	//请在系统设置中开启NFC
			sendDataError(ErrorCodeMessage.Error92);
            return;
        }
        // Foreground dispatch routes tags to onNewIntent. onPause undoes it, keeping the two calls
        // paired.
        mNfcReadClient.enableDispatch(this);
    }

    @Override
    public void onPause() {

        super.onPause();
        mNfcReadClient.disableDispatch(this);
    }

    @Override
    protected void onDestroy() {

        super.onDestroy();
        // 配置错误时 onCreate 提前结束，客户端未创建
        if (mNfcReadClient != null) {
            mNfcReadClient.disconnect();
        }
        releaseWakeLock();
    }

    // Releases the wake lock only when held, then clears the field, so a second call does nothing.
    private void releaseWakeLock() {

        if (wl != null) {
            if (wl.isHeld()) {
                wl.release();

                wl = null;
            }
        }
    }

    // Connection status changes from the SDK are ignored.
    @Override
    public void onConnectChange(int status) {

    }

    // Back does not call super: the cancel is reported as Error93, and sendDataError finishes the
    // activity itself.
    @Override
    public void onBackPressed() {
    	//取消NFC操作
    	sendDataError(ErrorCodeMessage.Error93);
    	return;
    }

	@Override
	public void preExcute(long arg0) {
        runOnUiThread(new Runnable() { // 切换到UI Thread

            @Override
            public void run() {

            	apploading.setVisibility(View.VISIBLE); // 更新进度条界面
            }
        });
	}

	@Override
	public void updateProgress(final int progress) {
		
		System.out.println("arg0.progress="+progress);
		runOnUiThread(new Runnable() { // 切换到UI Thread

            @Override
            public void run() {

            	Toast.makeText(KaerNfcReadActivity.this, progress+"", Toast.LENGTH_SHORT).show();
            }
        });
		
	}
	
	@Override
    public void onClick(View v) {
		
		 //取消NFC操作
		 sendDataError(ErrorCodeMessage.Error93);
		 return;
	}
	
	 /**
     * 返回识别成功后的信息
     * @param scanTag
     * @param object
     */
    public void sendDataSucc(String scanTag,Object object){
    	
        // The reply has status true, with result and tagId added only when they are non-null and
        // their text is non-empty.
        JSONObject ret = new JSONObject();
        try {
        	
        	ret.put("status", true);
        	if(object!=null && !"".equals(object.toString())){
        		
        		ret.put("result", object);
        	}
        	if(scanTag!=null && !"".equals(scanTag)){
        		
        		ret.put("tagId", scanTag);
        	}

        } catch (JSONException e) {
            e.printStackTrace();
        }

        // Clearing moduleContext after reporting stops later reports from reaching the same
        // caller; finish runs even when no context was set.
        if( NFCContants.moduleContext != null) {
        	
            NFCContants.moduleContext.success(ret, true);
            NFCContants.moduleContext=null;
        }
       	finish();
    }
    
    /**
     * 扫描失败，返回错误信息
     * @param errcode
     * @param messgae
     */
    public void sendDataError(ErrorCodeMessage errcode,String messgae){
    	
    	// errorCode and errorMessage go in a separate err object, while ret carries only status
    	// false.
    	JSONObject ret = new JSONObject();
		JSONObject err = new JSONObject();
		try {
			
			ret.put("status", false);
			err.put("errorCode", errcode.getIndex());
			err.put("errorMessage", messgae);
		
		} catch (JSONException e) {
			e.printStackTrace();
		}
		
		if(NFCContants.moduleContext != null) {
			
			NFCContants.moduleContext.error(ret, err, true);
			NFCContants.moduleContext=null;
		}
		finish();
    }
    
    /**
     * 扫描失败，返回错误信息
     * @param errcode
     */
    public void sendDataError(ErrorCodeMessage errcode){
    	
        // Uses the enum's own text as the message; for example, Error93 sends code 93 with its
        // fixed text.
        sendDataError(errcode, errcode.getName());
    }
    
    /**
     * 读取NFC失败（直接获取非格式化错误信息）
     * @param errcode
     * @param messgae
     */
    public void errorPublic(int errcode,String messgae){
    	
    	// Works like sendDataError but takes a raw SDK code and message, so codes outside
    	// ErrorCodeMessage can be reported.
    	JSONObject ret = new JSONObject();
		JSONObject err = new JSONObject();
		try {
			ret.put("status", false);
			err.put("errorCode", errcode);
			err.put("errorMessage", messgae);
		} catch (JSONException e) {
			e.printStackTrace();
		}
		if(NFCContants.moduleContext != null) {
			NFCContants.moduleContext.error(ret, err, true);
			NFCContants.moduleContext=null;
		}
		finish();
    }

}
