/*
 * WebView that turns on JavaScript, DOM storage and an app cache under external storage, and sets
 * a default GBK encoding and background colour. It exposes "innerObj" to page scripts, and a
 * loading dialog is shown at each page start and dismissed at its finish. Certificate errors
 * cancel the load, and the back key walks the page history. The constructor casts its context to
 * Activity, so the view must be inflated from an Activity.
 */
package com.xz.base.core.ui.view;

import android.annotation.SuppressLint;
import android.app.Activity;
import android.content.Context;
import android.graphics.Bitmap;
import android.net.http.SslError;
import android.os.Environment;
import android.os.Handler;
import android.util.AttributeSet;
import android.util.Log;
import android.view.KeyEvent;
import android.webkit.JavascriptInterface;
import android.webkit.SslErrorHandler;
import android.webkit.WebSettings;
import android.webkit.WebView;
import android.webkit.WebViewClient;

import com.xz.base.core.widget.LoadingProgressDialog;
import com.xz.base.util.LogUtil;
import com.xz.base.util.MsgUtil;
import com.xz.ydls.GlobalApp;
import com.xz.ydls.R;

import java.io.File;

public class CustomWebView extends WebView {

	private String TAG = "CustomWebView";
	
	/**
	 * Created in init with the Activity. It is shown by onPageStarted and dismissed by
	 * onPageFinished.
	 */
	private LoadingProgressDialog dialog;

	/**
	 * webview 是否被触摸
	 */
	public static boolean isTouch = false;

	private OnCompleteListener listener;

	private Activity mActivity = null; // 持有Activity引用
	private Handler mHandler = null; // 消息处理
	private Context mContext = null; // 全局应用程序Context

	/*
	 * 供网页脚本调用的消息接口
	 */
	final class MsgJavaScriptInterface {
		/**
		 * 显示提示消息并关闭当前页面，会被网页通过Javascript脚本调用
		 */
		@JavascriptInterface
		public void alert(String flag, String type, String msg) {

			// Only the exact string "true" sets the completed flag; any other flag still shows the
			// message and closes the page.
			if ("true".equals(flag))
				GlobalApp.getInstance().setCompleted_web_operate(true);
			MsgUtil.toastShort(mActivity, msg);
			// Finishes the Activity captured in the constructor, closing the screen that hosts
			// this view.
			mActivity.finish();
		}
	}

	final class InJavaScriptLocalObj {
		/**
		 * Writes the given HTML to the log under the tag "HTML".
		 */
		public void showSource(String html) {
			Log.d("HTML", html);
		}
	}

	public interface OnCompleteListener {
		public void onSuccess(String response);

		public void onFailure(String error);
	}

	public void setListener(OnCompleteListener listener) {
		this.listener = listener;
	}

	public CustomWebView(Context context, AttributeSet attrs) {
		super(context, attrs);
		// The application context is kept for resources, while the Activity is kept for dialogs,
		// toasts and finish.
		mContext = context.getApplicationContext();
		mActivity = (Activity) context;
		init(context);

	}

	/**
	 * 初始化
	 */
	@SuppressLint({ "NewApi", "SetJavaScriptEnabled" })
	private void init(Context context) {
		this.setScrollBarStyle(SCROLLBARS_OUTSIDE_OVERLAY);
		this.setVerticalScrollbarOverlay(true);
		this.setVerticalScrollBarEnabled(true);
		WebSettings webSettings = this.getSettings();
		webSettings.setJavaScriptEnabled(true);
		webSettings.setUseWideViewPort(false);
		// Overview mode with the wide viewport off fits page content to the view's width.
		webSettings.setLoadWithOverviewMode(true);
		// GBK is used to decode pages that declare no charset.
		webSettings.setDefaultTextEncodingName("GBK");
		// 开启 DOM storage API 功能
		webSettings.setDomStorageEnabled(true);
		// 1024 * 1024 * 10 = 10,485,760 bytes, a 10 MB cache limit.
		webSettings.setAppCacheMaxSize(1024 * 1024 * 10);
		// For example, "/sdcard" as the external root gives "/sdcard/ydls".
		String appCachePath = Environment.getExternalStorageDirectory().getAbsolutePath() + File.separator + "ydls";
		webSettings.setAppCachePath(appCachePath);
		webSettings.setAppCacheEnabled(true);
		setBackgroundColor(mContext.getResources().getColor(R.color.default_bg_color));
		// 添加JS接口
		this.addJavascriptInterface(new MsgJavaScriptInterface(), "innerObj");

		dialog = new LoadingProgressDialog(mActivity, mActivity.getString(R.string.loading_web_view), false);

		this.setWebViewClient(new WebViewClient() {

			@Override
			public boolean shouldOverrideUrlLoading(WebView view, String url) {

				// Returning false makes the WebView load every link itself instead of handing it
				// to another app.
				return false;
			}

			/**
			 * 证书错误时取消加载
			 */
			@Override
			public void onReceivedSslError(WebView view, SslErrorHandler handler, SslError error) {
				// Cancelling stops the load of any page whose certificate fails; the error is not
				// shown to the user.
				handler.cancel();
			}

			@Override
			public void onLoadResource(WebView view, String url) {
				LogUtil.info(TAG, "CustomWebView.onLoadResource url:"+url);
				super.onLoadResource(view, url);
			}

			@Override
			public void onPageStarted(WebView view, String url, Bitmap favicon) {
				// Runs at the start of each page load, including redirects and back navigation,
				// and onPageFinished dismisses the dialog.
				dialog.show();
				super.onPageStarted(view, url, favicon);
			}

			@Override
			public void onPageFinished(WebView view, String url) {
				dialog.dismiss();
				super.onPageFinished(view, url);
			}
		});
	}

	@Override
	public boolean onKeyDown(int keyCode, KeyEvent event) {
		boolean handled = false;
		// When there is history, back goes to the previous page and the event is consumed.
		// Otherwise the default handling runs, which lets the Activity handle back.
		if (canGoBack() && keyCode == KeyEvent.KEYCODE_BACK) {
			goBack();
			handled = true;
		} else {
			handled = super.onKeyDown(keyCode, event);
		}
		return handled;
	}

	@Override
	public void loadUrl(String url) {
		super.loadUrl(url);
	}

	public void bindHandler(Handler handler) {
		// Stores the handler in mHandler.
		mHandler = handler;
	}

	@Override
	protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
		// Requests a redraw on every measure pass before measuring.
		invalidate();
		super.onMeasure(widthMeasureSpec, heightMeasureSpec);
	}

}
