/*
 * Wraps ShareSDK to send one set of share parameters to QQ, QZone, Sina Weibo, WeChat friends or
 * WeChat Moments, with the caller's listener attached. The three-argument constructor initializes
 * the SDK and stores the context, params and listener that the other methods use. initImagePath
 * can run before sharing to attach the app icon as a JPEG image.
 */
package com.xz.base.core.share;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.os.Environment;

import cn.sharesdk.framework.Platform;
import cn.sharesdk.framework.PlatformActionListener;
import cn.sharesdk.framework.ShareSDK;
import cn.sharesdk.sina.weibo.SinaWeibo;
import cn.sharesdk.tencent.qq.QQ;
import cn.sharesdk.tencent.qzone.QZone;
import cn.sharesdk.wechat.friends.Wechat;
import cn.sharesdk.wechat.moments.WechatMoments;

import com.xz.ydls.AppConstant;
import com.xz.ydls.R;

import java.io.File;
import java.io.FileOutputStream;

public class ShareProxy {
	private Context mContext;
	private Platform.ShareParams mShareParams;
	private String mImagePath;
	private PlatformActionListener mListener;
	/**
	 * Holds the platform of the most recent share call; each share method replaces it.
	 */
	private Platform mPlatform;

	public ShareProxy(){
		
	}
	
	public ShareProxy(Context context, Platform.ShareParams shareParams, PlatformActionListener platformActionListener) {
		ShareSDK.initSDK(context);
		mContext = context;
		mShareParams = shareParams;
		mListener = platformActionListener;
	}

	public Context getContext() {
		return mContext;
	}
	
	/**
	 * Writes the icon to a fixed file and points the share params at it. Any exception is printed
	 * and swallowed, and the params then keep their earlier image path.
	 */
	public void initImagePath() {
		try {
			// External storage is used only when it is mounted and its directory exists; otherwise
			// the app's internal files directory is used.
			if (Environment.MEDIA_MOUNTED.equals(Environment.getExternalStorageState()) && Environment.getExternalStorageDirectory().exists()) {
				mImagePath = AppConstant.ES_IMAGE_DIR + File.separator;
			} else {
				mImagePath = mContext.getFilesDir().getAbsolutePath() + File.separator;
			}
			File dirFile = new File(mImagePath);
			if (!dirFile.exists())
				dirFile.mkdirs();
			// The file name is fixed, so every call overwrites the same file rather than adding
			// new ones.
			mImagePath = mImagePath + "share_pic.jpg";
			
			File file = new File(mImagePath);
			// Deleting first and then creating the file gives an empty file before each write.
			if (file.exists()) {
				file.delete();
			}
			
			file.createNewFile();
			Bitmap pic = BitmapFactory.decodeResource(mContext.getResources(), R.drawable.icon_144);    
			FileOutputStream fos = new FileOutputStream(file);    
			// Quality 100 is the highest JPEG setting. The stream is flushed and closed before the
			// path is handed to the params.
			pic.compress(Bitmap.CompressFormat.JPEG, 100, fos);    
			fos.flush();    
			fos.close();
			mShareParams.setImagePath(mImagePath);
		} catch (Exception e) {
			e.printStackTrace();
		}
	}

	/**
	 * Each share method fetches its platform, attaches mListener before calling share so that
	 * result callbacks reach it, and then shares mShareParams.
	 */
	public void shareForQQ() {
		mPlatform = ShareSDK.getPlatform(QQ.NAME);
        mPlatform.setPlatformActionListener(mListener);
        mPlatform.share(mShareParams);
	}
	
	public void shareForQQZone() {
		mPlatform = ShareSDK.getPlatform(QZone.NAME);
        mPlatform.setPlatformActionListener(mListener);
        mPlatform.share(mShareParams);
	}
	
	public void shareForSinaWeibo() {
		mPlatform = ShareSDK.getPlatform(SinaWeibo.NAME);  
        mPlatform.setPlatformActionListener(mListener);  
        mPlatform.share(mShareParams);
	}

	public void shareForWechat() {
		mPlatform = ShareSDK.getPlatform(Wechat.NAME);  
        mPlatform.setPlatformActionListener(mListener);  
        mPlatform.share(mShareParams);
	}
	
	public void shareForWechatMoments() {
		mPlatform = ShareSDK.getPlatform(WechatMoments.NAME);  
        mPlatform.setPlatformActionListener(mListener);  
        mPlatform.share(mShareParams);
	}
	
}
