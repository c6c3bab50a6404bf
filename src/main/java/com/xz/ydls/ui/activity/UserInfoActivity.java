/*
 * Shows the signed-in user's profile and lets them rename, log out, or replace their avatar. On
 * create, the current user is read from GlobalApp and unused rows are hidden. The avatar is shown
 * from a local copy under AppConstant.ES_IMAGE_DIR, or downloaded there first. A new avatar goes
 * through the camera (request 0) or the gallery (request 6), then CropImageActivity (request 3),
 * whose result is read from the static bitmap_max. That bitmap is saved under user_id plus a
 * timestamp, uploaded, recorded with editAvatar, and redisplayed from the saved file. update_time,
 * this_img_url and mDialog carry state between these callbacks.
 */
package com.xz.ydls.ui.activity;

import android.annotation.SuppressLint;
import android.app.Activity;
import android.content.Intent;
import android.database.Cursor;
import android.graphics.Bitmap;
import android.net.Uri;
import android.os.Bundle;
import android.os.Environment;
import android.provider.MediaStore;
import android.view.Gravity;
import android.view.View;
import android.view.View.OnClickListener;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.alibaba.fastjson.JSON;
import com.facebook.drawee.view.SimpleDraweeView;
import com.umeng.analytics.MobclickAgent;
import com.xz.base.core.AsyncUtil;
import com.xz.base.core.AsyncUtil.SyncTask;
import com.xz.base.core.ui.view.CustomAlertDialog;
import com.xz.base.core.widget.LoadingProgressDialog;
import com.xz.base.model.net.resp.BaseResp;
import com.xz.base.util.FrescoUtil;
import com.xz.base.util.IOUtil;
import com.xz.base.util.MsgUtil;
import com.xz.base.util.StringUtil;
import com.xz.ydls.AppConstant;
import com.xz.ydls.GlobalApp;
import com.xz.ydls.R;
import com.xz.ydls.access.impls.BizInterfaceFactory;
import com.xz.ydls.access.interfaces.IBizInterface;
import com.xz.ydls.access.model.resp.SyncUploadResp;
import com.xz.ydls.domain.entity.User;
import com.xz.ydls.util.BizUtil;
import com.xz.ydls.util.SharePreferenceUtil;

import java.io.File;
import java.io.FileNotFoundException;
import java.io.FileOutputStream;
import java.io.IOException;
import java.sql.Date;
import java.text.SimpleDateFormat;

import net.tsz.afinal.FinalHttp;
import net.tsz.afinal.http.AjaxCallBack;

@SuppressLint("SimpleDateFormat")
public class UserInfoActivity extends BaseWithHeaderActivity implements OnClickListener{
	// -- field
	public static Bitmap bitmap_max = null;
	private IPhotoCallBack mPhotoCallBack;
	
	private String user_id = null;
	/**
	 * A yyyyMMddHHmmss timestamp set by jointUserPortraitName. While it is null, setPortrait names
	 * the cached avatar after the last segment of the avatar URL; otherwise it uses user_id +
	 * update_time + ".jpg".
	 */
	private String update_time = null;
	/**
	 * Last path segment of the avatar URL, set by setPortrait and reused by downloadPortrait as
	 * the local file name, so setPortrait must run first.
	 */
	private String img_name = null;
	private Button btn_quit = null;
	private LinearLayout ll_tengxun = null;
	private ImageView lv_vip = null;
	private SimpleDraweeView lv_singer_mage = null;
	private TextView tv_phone = null;
	private TextView tv_qq = null;
	private TextView tv_xinl = null;
	private TextView tv_user_nickname = null;
	private LinearLayout ll_user_nickname = null;
	private LinearLayout ll_qq = null;
	private LinearLayout ll_phone_hint = null;
	private RelativeLayout rl_phone_button = null;
	private User mUser = null;
	private LinearLayout ll_my_more_particulars = null;
	private CustomAlertDialog mDialog = null;
	private Button bt_cancel = null;
	private Button bt_user_quit_cancel = null;
	private Button bt_user_quit_confirm = null;
	private Button bt_photo_uploading = null;
	private Button bt_this_uploading = null;
	/**
	 * File URI the camera writes into; set in photo and read back when request 0 returns, since
	 * the camera result intent is not used.
	 */
	private Uri photoUri = null;
	/**
	 * Absolute path of the avatar file to write and upload; saveMyBitmap reads this field, not its
	 * image_dir parameter, to choose the file.
	 */
	private String this_img_url = null;
	private IBizInterface mBizInterface = null;
	private FinalHttp mFinalHttp = null;
	/**
	 * Local path last chosen by setPortrait; the change-avatar dialog previews this file when it
	 * exists.
	 */
	private String showUserPortrait = null;
	private LinearLayout ll_pop_main = null;
	
	
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_user_info);
		this.init(savedInstanceState);
	}
	
	@Override
	public void initView(Bundle savedInstanceState) {
		String header_name = getIntent().getStringExtra("header_name");
		mTitle = header_name;
		mShowRight = false;
		super.initView(savedInstanceState);
		// The progress dialog and business interface are created here because uploading,
		// savePortrait and the avatar flow use them later.
		this.mLoadingProgressDialog = new LoadingProgressDialog(this,false);
		this.mBizInterface = BizInterfaceFactory.getBizInterface(this);
		lv_vip = (ImageView) findViewById(R.id.lv_vip);
		btn_quit = (Button) findViewById(R.id.btn_quit);
		lv_singer_mage = (SimpleDraweeView) findViewById(R.id.lv_singer_mage);
		tv_phone = (TextView) findViewById(R.id.tv_phone);
		tv_qq = (TextView) findViewById(R.id.tv_qq);
		ll_qq = (LinearLayout) findViewById(R.id.ll_qq);
		tv_xinl = (TextView) findViewById(R.id.tv_xinl);
		ll_phone_hint = (LinearLayout) findViewById(R.id.ll_phone_hint);
		ll_tengxun = (LinearLayout) findViewById(R.id.ll_tengxun);
		tv_user_nickname = (TextView) findViewById(R.id.tv_user_nickname);
		ll_user_nickname = (LinearLayout) findViewById(R.id.ll_user_nickname);
		ll_my_more_particulars= (LinearLayout) findViewById(R.id.ll_my_more_particulars);
		rl_phone_button= (RelativeLayout) findViewById(R.id.rl_phone_button);
		
	}

	@Override
	public void initData(Bundle savedInstanceState) {
		//频闭不用属性
		lv_vip.setVisibility(View.GONE);
		ll_tengxun.setVisibility(View.GONE);
		ll_qq.setVisibility(View.GONE);
		ll_phone_hint.setVisibility(View.GONE);
		tv_xinl.setVisibility(View.GONE);
		rl_phone_button.setVisibility(View.GONE);
		
		// 退出事件
		btn_quit.setOnClickListener(this);
		// 修改昵称事件
		ll_user_nickname.setOnClickListener(this);
		// 更换头像打开弹框
		ll_my_more_particulars.setOnClickListener(this);
		// 默认头像
		FrescoUtil.loadResImage(lv_singer_mage,R.drawable.default_picture);
		// 统计
		BizUtil.statistics(this, null, "select_user_data");
		// 初始化用户数据
		userData();
		// 显示用户头像
		setPortrait(true);
		
	}
	
	/**
	 * 设置用户头像
	 * */
	private void setPortrait(boolean cache){
		// cache true resolves a file under ES_IMAGE_DIR and downloads it when absent; false loads
		// the remote avatar URL directly. Both branches read mUser, which userData sets.
		if(cache){
			if(StringUtil.isBlank(mUser.getAvatar())){
				FrescoUtil.loadResImage(lv_singer_mage, R.drawable.default_picture);
			}else{
				// Example: avatar "a/b/p1.jpg" with no update_time gives img_name "p1.jpg" and the
				// path ES_IMAGE_DIR + "/p1.jpg". After a new upload with user_id "42" and
				// update_time U, the path is ES_IMAGE_DIR + "/42U.jpg".
				String url = AppConstant.ES_IMAGE_DIR+File.separator;
				if(this.update_time == null){
					//没有更新头像的情况
					String[] temp = mUser.getAvatar().split("/");
					img_name  = temp[(temp.length -1)];
					url += img_name;
				}else{
					//有更持的情况，调用新的头像
					url += (user_id + update_time + ".jpg");
				}
				showUserPortrait = url;
				// If the file exists it is shown at once; otherwise downloadPortrait fetches it,
				// and its success callback calls setPortrait(true) again.
				boolean flag = IOUtil.exists(url);
				if(flag){
					FrescoUtil.loadFileImage(lv_singer_mage, url);
				}else{
					//本地没有，下载头像
					downloadPortrait(mUser.getAvatar());
				}
			}
		}else{
			if(StringUtil.isBlank(mUser.getAvatar())){
				FrescoUtil.loadResImage(lv_singer_mage, R.drawable.default_picture);
			}else{
				FrescoUtil.loadImage(lv_singer_mage, mUser.getAvatar());
			}
		}
	}
	
	/**
	 * 获取用户数据
	 * */
	private void userData() {
		// Called again when request 2 returns, so the labels are refreshed from GlobalApp's
		// current user. With no user nothing is set, and user_id keeps its previous value.
		mUser = GlobalApp.getInstance().getCurrentUser();
		if(mUser!=null){
			user_id = mUser.getId();
			String nickName = mUser.getNick_name();
			String qq = mUser.getQq();
			String weibo = mUser.getWeibo_sina();
			
			tv_phone.setText(mUser.getMobile());
			// A blank nickname falls back to the mobile number; blank QQ and Weibo show a
			// placeholder, although initData hides those rows.
			if(StringUtil.isBlank(nickName)) nickName = mUser.getMobile();
			if(StringUtil.isBlank(qq)) qq = "(无)";
			if(StringUtil.isBlank(weibo)) weibo = "(无)";
			
			tv_user_nickname.setText(nickName);
			tv_qq.setText(qq);
			tv_xinl.setText(weibo);
			
		}
	}
	
	/**
	 * @param image_url 需要下载的img_url
	 * 下载用户头像
	 */
	private void downloadPortrait(String image_url){
		// Blank URLs are ignored. The file is written under ES_IMAGE_DIR with img_name, the name
		// setPortrait derived. mkdir creates only the last directory level.
		if(!StringUtil.isBlank(image_url)){
			String fileName = File.separator+ img_name;
			String dirPath = AppConstant.ES_IMAGE_DIR;
			String filePath = dirPath+fileName;
			File file = new File(dirPath);
			if(!file.exists()) file.mkdir();
			// A new FinalHttp is made for each download. Only onSuccess acts, so a failed download
			// leaves the default image set in initData.
			mFinalHttp = new FinalHttp();
			mFinalHttp.download(image_url,filePath, new AjaxCallBack<File>() {
				@Override
				public void onStart() {
				}
				@Override
				public void onLoading(long count, long current) {
				}
				
				@SuppressWarnings("deprecation")
				@Override
				public void onSuccess(File t) {
					// Re-reads the current user before redrawing, so any user change made in the
					// meantime is used.
					mUser = GlobalApp.getInstance().getCurrentUser();
					setPortrait(true);
				}
			});
		}
		
	}
	
	@Override
	public void onActivityResult(int requestCode, int resultCode, Intent data) {
		// Request codes: 2 is the nickname screen, 0 the camera, 6 the gallery and 3 the crop
		// screen. Only the camera branch checks resultCode; the others run for any result.
		if (requestCode == 2) {// 修改昵称回调
			userData();
		} else if(requestCode == 0){//调用相机2
			if(photoUri != null && !StringUtil.isBlank(photoUri.getPath()) && resultCode == Activity.RESULT_OK){
				tailorImage(photoUri.getPath());
			}
		}else if(requestCode == 6){	//本地相册
			photoAlbum(data);
		}else if(requestCode == 3){
			// A fresh timestamp is taken before saving, so each crop writes a new file name, and
			// setPortrait later looks the file up by that name.
			jointUserPortraitName();
			if(bitmap_max != null) compressImg(bitmap_max);
		}
		
	}


	@Override
	public void onClick(View view) {
		
		switch (view.getId()) {
		case R.id.ll_header_left:// 返回
			this.finish();
			break;
		case R.id.btn_quit:// 退出
			userQuit();
			break;
		case R.id.ll_user_nickname:// 修改昵称
			Intent intent = new Intent(this, UpdateUserNicknameActivity.class);
			intent.putExtra("header_name", this.getString(R.string.head_user_update_nickname));
			// Request code 2 brings the user back to onActivityResult, which reloads the labels.
			startActivityForResult(intent, 2);
			break;
		case R.id.ll_my_more_particulars:// 打开更换头像的弹框
			// A new dialog is built on each click and stored in mDialog, which updateHead reads
			// its controls from, so the assignment must come first.
			mDialog = new CustomAlertDialog(this,R.layout.pop_update_head);
			mDialog.show();
			updateHead();
			break;
	    default :
	    break;
		}
	}

	/**
	 * 用户退处事件
	 */
	public void userQuit(){
		// The logout dialog replaces mDialog. Cancel only hides it; confirm clears the stored
		// user.
		mDialog = new CustomAlertDialog(this, R.layout.pop_user_puit, Gravity.CENTER);
		mDialog.show();
		bt_user_quit_cancel = (Button) mDialog.getView(R.id.bt_user_quit_cancel);
		bt_user_quit_confirm = (Button) mDialog.getView(R.id.bt_user_quit_confirm);
		bt_user_quit_cancel.setOnClickListener(new OnClickListener() {
			public void onClick(View v) {
				mDialog.hide();
			}
		});
		bt_user_quit_confirm.setOnClickListener(new OnClickListener() {
			public void onClick(View v) {
				destroyUserData();
			}
		});
	}
	
	/**
	 *  销毁用户信息
	 * */
	private void destroyUserData(){
		// Clears both the persisted user and the in-memory one so neither copy remains, then
		// records the logout event, hides the dialog and closes this screen.
		SharePreferenceUtil.getInstance(this).setUser(null);
		GlobalApp.getInstance().setUser(null);
		BizUtil.statistics(mContext, null, "logout");
		mDialog.hide();
		this.finish();
	}
	
	/**
	 * Binds the change-avatar dialog's controls. The preview shows the cached avatar only if
	 * setPortrait recorded a path and that file still exists; otherwise the layout's own image
	 * stays.
	 */
	public void updateHead() {
		ll_pop_main = (LinearLayout) mDialog.getView(R.id.ll_pop_main);
		bt_photo_uploading = (Button) mDialog.getView(R.id.bt_photo_uploading);
		bt_this_uploading = (Button) mDialog.getView(R.id.bt_this_uploading);
		bt_cancel = (Button) mDialog.getView(R.id.bt_cancel);
		ImageView iv_user_portrait = (ImageView) mDialog.getView(R.id.iv_user_portrait);
		if(StringUtil.isNotBlank(showUserPortrait)){
			File file = new File(showUserPortrait);
			if(file.exists()){
				iv_user_portrait.setImageURI(Uri.fromFile(file));
			}
		}
		//拍照
		bt_photo_uploading.setOnClickListener(new OnClickListener() {
			public void onClick(View v) {
				mDialog.hide();
				photo();
			}
		});
		//相册
		bt_this_uploading.setOnClickListener(new OnClickListener() {
			public void onClick(View v) {
				mDialog.hide();
				// Gallery picks return under request 6 and are resolved to a file path by
				// photoAlbum.
				Intent i = new Intent(Intent.ACTION_PICK,MediaStore.Images.Media.EXTERNAL_CONTENT_URI);
				startActivityForResult(i,6);				
			}
		});

		bt_cancel.setOnClickListener(new OnClickListener() {
			public void onClick(View v) {
				mDialog.hide();
			}
		});
		
		// Tapping the dialog's outer layout also dismisses it, like the cancel button.
		ll_pop_main.setOnClickListener(new OnClickListener() {
			public void onClick(View v) {
				mDialog.hide();
			}
		});
	}

	/**
	 * 调用相机1
	 * */
	public void photo(){
		try{
			// Camera output goes to a timestamped .JPEG file under tempImage on external storage.
			// If storage is not mounted, file stays null and nothing is launched, with no message;
			// any exception shows the update-error toast instead.
			Intent openCameraIntent = new Intent(MediaStore.ACTION_IMAGE_CAPTURE);
			String sdcardState = Environment.getExternalStorageState();
			String sdcardPathDir = Environment.getExternalStorageDirectory().getPath() + "/tempImage/";
			File file =null;
			if(Environment.MEDIA_MOUNTED.equals(sdcardState)){
				File fileDir = new File(sdcardPathDir);
				if (!fileDir.exists()) {
					fileDir.mkdirs();
				}
				file = new File(sdcardPathDir  +System.currentTimeMillis()+".JPEG");
			}
			if (file != null) {
				photoUri = Uri.fromFile(file);
				openCameraIntent.putExtra(MediaStore.EXTRA_OUTPUT,photoUri);
				startActivityForResult(openCameraIntent, 0);
			}
			
		}catch(Exception e){
			MsgUtil.toastShort(this, R.string.portrait_update_error);
			e.printStackTrace();
		}
	}
	
	/**
	 * 本地相册
	 * */
	private void photoAlbum(Intent data){
		// A null intent or URI does nothing. A file URI containing ".jpg" is used directly as a
		// path by dropping its 7-character scheme; any other URI is looked up through MediaStore's
		// DATA column.
		if (data != null) {
			Uri uri = data.getData();
			if (uri != null) {
				String path;
				String url = uri.toString();
				String str = cutOutHead(url);
				if(str.equals("file://") && (url.indexOf(".jpg") > 0)){
					path = url.substring(7, url.length());
				}else{
					try {
						String[] proj = { MediaStore.Images.Media.DATA };
						// managedQuery leaves the cursor to the activity to manage. A failed
						// lookup shows an error toast and closes the whole screen, not just the
						// picker flow.
						Cursor cursor = managedQuery(uri, proj, null, null,null);
						int column_index = cursor.getColumnIndexOrThrow(MediaStore.Images.Media.DATA);
						cursor.moveToFirst();
						path = cursor.getString(column_index);
					} catch (Exception e) {
						MsgUtil.toastShort(this, R.string.portrait_error);
						this.finish();
						return;
					}
				}
				tailorImage(path);
			}
		}
	}
	
	/**
	 * 从用户选择的相册中选取图片，判断是否有效
	 * */
	public String cutOutHead(String imageurl){
		return imageurl.substring(0, 7);
	}
	
	/**
	 * 图片压缩
	 * */
	public void compressImg(Bitmap bitmap_max){
		// Does nothing for a null bitmap. The upload starts only if saveMyBitmap reports success;
		// otherwise an error toast is shown.
		if(bitmap_max!=null){
			String image_dir = AppConstant.ES_IMAGE_DIR;
			// Same path as jointUserPortraitName builds, so the uploaded file and the later cached
			// lookup agree.
			this_img_url = image_dir+File.separator+user_id+update_time+".jpg";
			if(saveMyBitmap(image_dir,bitmap_max)) uploading(this_img_url);
			else MsgUtil.toastShort(this, R.string.portrait_update_error);
		}
	}
	
	/**
	 * 存储上传图片列
	 * */
	public boolean saveMyBitmap(String image_dir,Bitmap mBitmap){
		// Returns false on any failure. image_dir is only created here if missing; the file path
		// itself comes from this_img_url.
		boolean flag = true;
		File fileDir=new File(image_dir);
		if(!fileDir.exists()){
			fileDir.mkdirs();
		}
		File f = new File(this_img_url);
		try {
			f.createNewFile();
		} catch (IOException e) {
			flag = false;
			System.out.println("在保存图片时出错：" + e.toString());
		}
		FileOutputStream fOut = null;
		try {
			fOut = new FileOutputStream(f);
		} catch (FileNotFoundException e) {
			flag = false;
			e.printStackTrace();
			return false; // 没有可写的文件，不再压缩
		}
		// Quality 100 means the lowest JPEG compression. Each later failed step only clears flag,
		// and execution continues to the next step.
		mBitmap.compress(Bitmap.CompressFormat.JPEG, 100, fOut);
		try {
			fOut.flush();
		} catch (IOException e) {
			flag = false;
			e.printStackTrace();
		}
		try {
			fOut.close();
		} catch (IOException e) {
			flag = false;
			e.printStackTrace();
		}
		return flag;
	}
	
	/**
	 * @param this_img_url 上传图片的url
	 * 同步调用文件上传接口
	 * */
	public void uploading(String this_img_url){
		// On a successful upload the progress dialog stays up and savePortrait dismisses it; each
		// failure path here dismisses it itself.
		this.mLoadingProgressDialog.show();
		this.mBizInterface.upload(this_img_url, new AjaxCallBack<String>() {
			@Override
			public void onLoading(long count, long current) {
			}
			@Override
			public void onSuccess(String text) {
				if(text != null){
					// Only a non-blank file_url counts as success. It is written to the user in
					// memory and in preferences before savePortrait reports it to the server.
					SyncUploadResp result = JSON.parseObject(text,SyncUploadResp.class);
					if(StringUtil.isNotBlank(result.getFile_url())){
						mUser.setAvatar(result.getFile_url());
						SharePreferenceUtil.getInstance(UserInfoActivity.this).setUser(mUser);
						GlobalApp.getInstance().setUser(mUser);
						savePortrait();
					}else{
						MsgUtil.toastShort(UserInfoActivity.this, R.string.portrait_update_error);
						mLoadingProgressDialog.dismiss();
					}
				}else{
					MsgUtil.toastShort(UserInfoActivity.this, R.string.portrait_update_error);
					mLoadingProgressDialog.dismiss();
				}
			}
			@Override
			public void onFailure(Throwable t, int errorNo, String strMsg) {
				MsgUtil.toastShort(UserInfoActivity.this, R.string.portrait_update_error);
				mLoadingProgressDialog.dismiss();
			}
		});
	}
	
	/**
	 * 保存用户头像
	 * */
	public void savePortrait() {
		// editAvatar runs in work, and its response is kept in resp for onTaskComplete; an
		// exception goes to onError instead.
		AsyncUtil.invoke(new SyncTask() {
			BaseResp resp = null;
			@Override
			public void work() throws Exception {
				resp = mBizInterface.editAvatar(mUser.getAvatar(),mUser.getId());
			}
			
			@Override
			public void onTaskComplete() {
				mLoadingProgressDialog.dismiss();
				if(resp.isFlag()){
					// On success the user is re-read from GlobalApp, which uploading already
					// updated, and setPortrait(true) loads the avatar from the file saved under
					// user_id + update_time.
					mUser = GlobalApp.getInstance().getCurrentUser();
					BizUtil.statistics(UserInfoActivity.this, null, "update_user_portrait");
					setPortrait(true);
				}else{
					MsgUtil.toastShort(UserInfoActivity.this, R.string.portrait_update_error);
				}
			}
			
			@Override
			public void onError(Exception ex) {
				MsgUtil.toastShort(UserInfoActivity.this, R.string.portrait_update_error);
				mLoadingProgressDialog.dismiss();
			}
		});
	}
	
	
	
	/**
	 * 图片裁剪
	 * */
	private void tailorImage(String imgUser) {
		// CropImageActivity receives the source path and returns under request 3.
		Intent intent = new Intent(this, CropImageActivity.class);
		intent.putExtra("image_url", imgUser);
		intent.putExtra("header_name", "图片裁剪");
		startActivityForResult(intent, 3);
	}

	/**
	 * 给用户头像命名规则
	 * */
	private void jointUserPortraitName() {
		// Sets update_time and this_img_url, which compressImg, saveMyBitmap and setPortrait rely
		// on. Example: user_id "42" gives ES_IMAGE_DIR + "/42" followed by the 14-digit timestamp
		// and ".jpg".
		Intent intent = null;
		intent = new Intent("com.android.camera.action.CROP");
		String image_dir = AppConstant.ES_IMAGE_DIR;
		// The pattern uses the default locale, which the class-level SimpleDateFormat lint
		// suppression covers.
		SimpleDateFormat formatter = new SimpleDateFormat("yyyyMMddHHmmss");
		Date curDate = new Date(System.currentTimeMillis());
		update_time = formatter.format(curDate);
		this_img_url = image_dir+File.separator+user_id+update_time+".jpg";
		Uri imageUri = Uri.parse("file:///" + this_img_url);
		intent.putExtra(MediaStore.EXTRA_OUTPUT, imageUri);
	}
	
	@Override
	public void onResume() {
		super.onResume();
		// Umeng session tracking is paired: onResume here and onPause below.
		MobclickAgent.onResume(this);
	}

	@Override
	public void onPause() {
		super.onPause();
		MobclickAgent.onPause(this);
	}
	
	public interface IPhotoCallBack {
		public void onSelectPicSuccess(String... uri);
	}

}
