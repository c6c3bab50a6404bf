/*
 * Dialog helper that builds an AlertDialog, shows it at once, and replaces its window content with
 * a layout resource. The window is full width, wraps its content in height, sits at the given
 * gravity (bottom by default), and requests the soft keyboard. getView caches lookups in the
 * layout, and show and hide re-show or dismiss the same dialog.
 */
package com.xz.base.core.ui.view;

import android.app.AlertDialog;
import android.content.Context;
import android.content.DialogInterface;
import android.util.SparseArray;
import android.view.Gravity;
import android.view.KeyEvent;
import android.view.View;
import android.view.Window;
import android.view.WindowManager;

import com.xz.ydls.ui.view.CustomDialog;

/**
 * 对话框生成类
 *
 */
public class CustomAlertDialog extends CustomDialog {
	/**
	 * Caches views by id. A lookup that found nothing is stored as null, and the next get treats
	 * it as a miss and searches again.
	 */
	private final SparseArray<View> mViews;
	private AlertDialog mDialog;
	private int mResId;
	private Window mWindow;
	private Context mContext;
	private int mGravity = Gravity.BOTTOM;
	private boolean mCancelable;
	
	public CustomAlertDialog(Context context, int resId) {
		this(context, resId, Gravity.BOTTOM, true);
	}

	public CustomAlertDialog(Context context, int resId, int gravity, boolean cancelable) {
		mContext = context;
		mResId = resId;
		mGravity = gravity;
		mViews = new SparseArray<View>();
		mCancelable = cancelable;
		// init shows the dialog, so constructing one displays it immediately.
		init();
	}
	public CustomAlertDialog(Context context, int resId, int gravity) {
		// Unlike the two-argument constructor, this one makes the dialog not cancelable.
		this(context, resId, gravity, false);
	}

	public CustomAlertDialog(Context context, int resId, int gravity, boolean cancelable, boolean canceledOnTouchOutside) {
		this(context, resId, gravity, cancelable);
		// mDialog exists here because init ran in the delegated constructor.
		mDialog.setCanceledOnTouchOutside(canceledOnTouchOutside);
	}
	
	public void init() {
		mDialog = new AlertDialog.Builder(mContext).create();
		mDialog.setCancelable(mCancelable);
		// The dialog is shown before the content is set, so the layout installed next is not
		// replaced when the alert sets up its own content on show.
		mDialog.show();
		mWindow = mDialog.getWindow();
		mWindow.setContentView(mResId);
		mWindow.setGravity(mGravity);
		WindowManager.LayoutParams layout = mWindow.getAttributes();
		layout.width = WindowManager.LayoutParams.MATCH_PARENT;
		layout.height = WindowManager.LayoutParams.WRAP_CONTENT;
		mWindow.setAttributes(layout);
		// Clearing these flags lets views in the layout take focus and bring up the soft keyboard,
		// together with the visible soft-input mode set next.
		mWindow.clearFlags(WindowManager.LayoutParams.FLAG_NOT_FOCUSABLE | WindowManager.LayoutParams.FLAG_ALT_FOCUSABLE_IM);
		mWindow.setSoftInputMode(WindowManager.LayoutParams.SOFT_INPUT_STATE_VISIBLE);

		mDialog.setOnKeyListener(new DialogInterface.OnKeyListener(){

			@Override
			public boolean onKey(DialogInterface dialog, int keyCode, KeyEvent keyEvent) {
				// The back key dismisses the dialog on ACTION_DOWN even when it is not cancelable.
				// Returning false lets the event continue to default handling.
				if(keyEvent.getAction()== KeyEvent.ACTION_DOWN){
					switch(keyCode){
						case KeyEvent.KEYCODE_BACK:
							mDialog.dismiss();
							break;
					}
				}
				return false;
			}
			
		});
	}

	@SuppressWarnings("unchecked")
	public <T extends View> T getView(int viewId) {
		View view = mViews.get(viewId);
		if (view == null) {
			view = mWindow.findViewById(viewId);
			mViews.put(viewId,view);
		}
		return (T) view;
	}
	
	public void show() {
		// mDialog is set in every constructor, so show re-displays a dialog after hide.
		if(mDialog != null){
			mDialog.show();
		}
	}
	
	public void hide() {
		if(mDialog != null){
			mDialog.dismiss();
		}
	}
	
}
