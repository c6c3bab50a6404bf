package com.xz.ydls.domain.biz;

import android.content.Context;

import com.xz.ydls.domain.entity.ShareItem;
import com.xz.ydls.domain.event.EventObject;
import com.xz.ydls.domain.event.ShareEventData;

import de.greenrobot.event.EventBus;

/**
 * 分享资源（单曲、合辑，见 EnumShareType）
 * 
 * 分享对话框由订阅 "share" 事件的 FragActivity 打开，这里发出该事件，与各列表和 BaseWithHeaderActivity
 * 的分享按钮相同。
 */
public class ShareResource {

	private Context mContext;
	private ShareItem mShareItem;
	private int mShareType;

	/**
	 * @param context   打开分享对话框的界面
	 * @param shareItem 分享内容
	 * @param shareType 分享类型 EnumShareType
	 */
	public ShareResource(Context context, ShareItem shareItem, int shareType) {
		mContext = context;
		mShareItem = shareItem;
		mShareType = shareType;
	}

	/**
	 * 分享
	 */
	public void share() {
		ShareEventData shareEventData = new ShareEventData(mShareItem, mShareType);
		// The context travels with the event so the subscriber can open the dialog on that screen.
		// If no subscriber is registered, no dialog opens.
		EventBus.getDefault().post(new EventObject<ShareEventData>("share", shareEventData, mContext));
	}
}
