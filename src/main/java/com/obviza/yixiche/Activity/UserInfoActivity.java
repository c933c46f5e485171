/*
 * Shows the signed-in user's profile from the "userinfo" preferences and lets the user change the
 * avatar, name, phone or password, bind WeChat, redeem a scanned invite code, or log out. Taps on
 * both the page and its dialogs go through onClick, which either opens a dialog or starts another
 * activity with a request code. onActivityResult then dispatches on that code: 1 camera, 2
 * gallery, 3 crop, 4 name, 5 scan, 6 phone. Network posts run on plain threads that store the
 * parsed reply in rspResult and post a numbered message to handler. Handler runs on the main
 * thread, closes the progress dialog and updates views or preferences.
 */
package com.obviza.yixiche.Activity;

import android.app.AlertDialog;
import android.app.Dialog;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.SharedPreferences;
import android.graphics.Bitmap;
import android.graphics.Color;
import android.net.Uri;
import android.os.Bundle;
import android.os.Environment;
import android.os.Handler;
import android.os.Message;
import android.provider.MediaStore;
import android.text.TextUtils;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.Window;
import android.view.WindowManager;
import android.widget.ImageView;
import android.widget.TextView;
import android.widget.Toast;

import com.google.gson.Gson;
import com.nostra13.universalimageloader.core.ImageLoader;
import com.obviza.yixiche.Application.SysApplication;
import com.obviza.yixiche.Entity.Request.EnterInviteCode;
import com.obviza.yixiche.Entity.Request.UserPhoto;
import com.obviza.yixiche.Entity.Response.RspResultData;
import com.obviza.yixiche.Entity.RspResult;
import com.obviza.yixiche.R;
import com.obviza.yixiche.Service.NewOkhttp;
import com.obviza.yixiche.Utils.DialogFactory;
import com.obviza.yixiche.Utils.ImageUtils;
import com.obviza.yixiche.Utils.SharedPreferenceTool;
import com.obviza.yixiche.Utils.Utilities;
import com.obviza.yixiche.zxing.qr_codescan.MipcaActivityCapture;
import com.umeng.socialize.bean.SHARE_MEDIA;
import com.umeng.socialize.controller.UMServiceFactory;
import com.umeng.socialize.controller.UMSocialService;
import com.umeng.socialize.controller.listener.SocializeListeners;
import com.umeng.socialize.exception.SocializeException;
import com.umeng.socialize.weixin.controller.UMWXHandler;

import java.io.File;
import java.util.Map;

/**
 * 用户信息页面
 */
public class UserInfoActivity extends baseActivity implements View.OnClickListener {

	/**
	 * Opened in onCreate on the "userinfo" file; read by SetData and written by handler case 2
	 * when a new photo URL arrives.
	 */
	SharedPreferences sharedPreferences;
	/**
	 * Defaults to 0 when no UserId is stored, and is sent in the body of all four posts this page
	 * makes.
	 */
	int UserId;
	ImageView user_QRCodeString;
	ImageView simpleDraweeView;
	/**
	 * The camera writes its photo into this file under request 1, and onActivityResult hands the
	 * same file on to cropping, so both steps must use this one instance.
	 */
	File tempFile = new File(Environment.getExternalStorageDirectory(),
			Utilities.getPhotoFileName());
	private TextView invite_code_Tv;
	/**
	 * Shared across threads: a worker thread replaces it with the parsed reply before sending
	 * message 2 or 3, and handler reads it only after that message arrives.
	 */
	RspResultData rspResult = new RspResultData();
	/**
	 * WX holds the bound WeChat nickname, with null or empty meaning none is bound;
	 * resultcodestring holds the raw text returned by the scanner.
	 */
	String WX,resultcodestring;
	/**
	 * Reused for both the photo-source sheet and the invite-code dialog, so whichever was built
	 * last is the one that the dismiss calls close.
	 */
	Dialog dialog;
	/**
	 * Scanned text with its first five characters dropped; sent to the server by getinviteCode.
	 */
	String inviteCode;
	 private UMSocialService mController ; 
	 private ImageView sancfIv;
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_userinfo);
		super.initImageLoader();
		sharedPreferences = getSharedPreferences("userinfo",
				Context.MODE_PRIVATE);
		SysApplication.getInstance().addActivity(this);
		
		
		// Registers WeChat with the social SDK before mController is used in WXLogin.
		UMWXHandler wxHandler = new UMWXHandler(this,Utilities.wxAppId,Utilities.wxAppSecret);
		wxHandler.setRefreshTokenAvailable(false);
		wxHandler.addToSocialSDK();
		
		 mController = UMServiceFactory.getUMSocialService("com.umeng.login");
		// Must come after the preferences are opened, because init ends by calling SetData, which
		// reads them.
		init();
	}
	/**
	 * 初始化数据
	 */

	private void init() {
		findViewById(R.id.Relativie_wx).setOnClickListener(this);
		findViewById(R.id.user_exit).setOnClickListener(this);
		findViewById(R.id.back).setOnClickListener(this);
    	simpleDraweeView = (ImageView) findViewById(R.id.userphoto);
    	user_QRCodeString = (ImageView) findViewById(R.id.user_QRCodeString);
		findViewById(R.id.userphoto).setOnClickListener(this);
		findViewById(R.id.modify_password).setOnClickListener(this);
		findViewById(R.id.Relative_UserName).setOnClickListener(this);
		findViewById(R.id.Relative_MobileNo).setOnClickListener(this);
		
		sancfIv=(ImageView) findViewById(R.id.sanfIv);
		sancfIv.setOnClickListener(this);
		// Runs after the view lookups above because it writes into those views.
		SetData();
	}

	/**
	 * 填充数据
	 */
	private void SetData() {
		// Each key is read with a null default, so a missing value either leaves its view
		// untouched or falls back as shown below.
		String MobileNo = sharedPreferences.getString("MobileNo", null); // 手机号码
		String UserName = sharedPreferences.getString("UserName", null); // 用户名
		String URLPhoto = sharedPreferences.getString("Photo", null);   //头像
		String QRCodeString=sharedPreferences.getString("QRCodeString", null);//二维码
	    WX=sharedPreferences.getString("ExistsOpenId", null);   //微信
		UserId = sharedPreferences.getInt("UserId", 0);
		// With no stored URL, the bundled default avatar is shown instead.
		if (URLPhoto != null) {
			ImageLoader.getInstance().displayImage(URLPhoto, simpleDraweeView,ImageUtils.userOptions);
		} else {
			simpleDraweeView.setImageResource(R.drawable.userphoto);
		}
		
		// With no stored QR URL, the image view keeps whatever the layout gives it.
		if(QRCodeString!=null){
			ImageLoader.getInstance().displayImage(QRCodeString, user_QRCodeString,ImageUtils.imageOptions);	
		}
		
		((TextView) findViewById(R.id.user_Currency)).setText("逸豆："
				+ sharedPreferences.getInt("Currency", 0)); // 逸豆

		((TextView) findViewById(R.id.username)).setText(TextUtils
				.isEmpty(UserName) ? MobileNo : UserName);  //用户名
		((TextView) findViewById(R.id.user_MobileNo)).setText(MobileNo); // 手机号码
        
		// An unset name only turns the hint text grey, leaving the layout's own text in place; the
		// header above falls back to the phone number instead.
		if (TextUtils.isEmpty(UserName)) {
			((TextView) findViewById(R.id.update_username)).setTextColor(Color.parseColor("#999999"));
		} else {
			((TextView) findViewById(R.id.update_username)).setText(UserName);
		}

        String Address = sharedPreferences.getString("Address", null);
		
		// Same rule for WeChat: show the nickname if bound, otherwise grey out the placeholder.
		if (!TextUtils.isEmpty(WX)) {
			((TextView) findViewById(R.id.user_wx)).setText(WX);
		}else{
			((TextView) findViewById(R.id.user_wx)).setTextColor(Color
					.parseColor("#999999"));
		}
	
		
		
	}
	
	
	/**
	 * Builds a bottom sheet with camera, gallery and cancel choices, whose clicks come back to
	 * this activity's onClick.
	 */
	private void showDialog() {
		View view = getLayoutInflater().inflate(R.layout.camera_dialog, null);
		view.findViewById(R.id.photo_gallery).setOnClickListener(this);
		view.findViewById(R.id.photo_cancel).setOnClickListener(this);
		view.findViewById(R.id.photo_photo).setOnClickListener(this);
		
		
		
        dialog = new Dialog(this, R.style.transparentFrameWindowStyle);
		dialog.setContentView(view, new ViewGroup.LayoutParams(
				ViewGroup.LayoutParams.MATCH_PARENT,
				ViewGroup.LayoutParams.WRAP_CONTENT));
		Window window = dialog.getWindow();
		window.setWindowAnimations(R.style.main_menu_animstyle);
		WindowManager.LayoutParams wl = window.getAttributes();
		wl.x = 0;
		// A y equal to the screen height, together with full width and wrapped height, pins the
		// sheet to the bottom edge.
		wl.y = getWindowManager().getDefaultDisplay().getHeight();
		wl.width = ViewGroup.LayoutParams.MATCH_PARENT;
		wl.height = ViewGroup.LayoutParams.WRAP_CONTENT;
		dialog.onWindowAttributesChanged(wl);
		dialog.setCanceledOnTouchOutside(true);
		dialog.show();
	}

	@Override
	public void onClick(View v) {
		// Ids from the page layout and the camera_dialog layout share this one switch.
		switch (v.getId()) {
		case R.id.fan:         //返回上一层
			finish();
			break;

		case R.id.userphoto:   //头像更换
			showDialog();
			break;
		case R.id.back:
			finish();
			break;
		case R.id.sanfIv:
			Intent intent = new Intent(UserInfoActivity.this,
					MipcaActivityCapture.class);
			// The scanner's text comes back under request 5, where the invite code is cut out of
			// it.
			startActivityForResult(intent, 5);
			break;
		case R.id.Relative_MobileNo:  //修改手机号
			Intent modifyPhoneIntent = new Intent(UserInfoActivity.this,
					ModifyPhoneActivity.class);
			startActivityForResult(modifyPhoneIntent, 6);
			break;
		case R.id.Relative_UserName:   //修改用户名
			Intent modifyNameIntent = new Intent(UserInfoActivity.this,
					ModifyNameActivity.class);
			startActivityForResult(modifyNameIntent, 4);
			break;
		
		case R.id.Relativie_wx:   //点击微信登录绑定微信
			// The prompt differs only by whether a WeChat nickname is already stored.
			String message = TextUtils.isEmpty(WX)? "确定绑定微信号码？":"确定更改微信账号吗？";
			
			AlertDialog.Builder builder = new AlertDialog.Builder(UserInfoActivity.this);
			builder.setTitle("提示");
			builder.setMessage(message);
			builder.setPositiveButton("确定",
					new DialogInterface.OnClickListener() {
						@Override
						public void onClick(DialogInterface dialog, int which) {
							WXLogin();
						}
					});
			builder.setNegativeButton("取消",new DialogInterface.OnClickListener() {
				@Override
				public void onClick(DialogInterface dialog, int which) {
					dialog.dismiss();
				}
			});
			builder.show();
			break;
		case R.id.modify_password:  //点击修改密码
			Intent modifyPwdIntent = new Intent(UserInfoActivity.this,
					ModifyPwdActivity.class);
			startActivity(modifyPwdIntent);
			break;
		case R.id.user_exit:  //退出
			DialogFactory
					.showRequestDialog(UserInfoActivity.this, "正在退出中...");
			// The logout post is fired and not awaited, and its reply is ignored; the userinfo
			// preferences are cleared and all activities closed right after.
			new Thread(new Runnable() {
				@Override
				public void run() {
					NewOkhttp
							.getInstance()
							.GetOkPost(
									"http://203.0.113.10:8080/Service.svc/UserExists",
									"{\"UserId\":" + UserId + "}");
				}
			}).start();
			SharedPreferenceTool.getInstance().removeObjectPre(
					UserInfoActivity.this, "userinfo");
			DialogFactory.mDialog.dismiss();
			SysApplication.getInstance().exit();
			break;
		// EXTRA_OUTPUT makes the camera write the full image to tempFile, so request 1 relies on
		// resultCode and not on the returned intent.
		case R.id.photo_gallery:  //拍照更换头像 
			dialog.dismiss();
			Intent intent_photo = new Intent(
					MediaStore.ACTION_IMAGE_CAPTURE);
			Log.v(">>>>>>>>>>", Uri.fromFile(tempFile).toString());
		    intent_photo.putExtra(MediaStore.EXTRA_OUTPUT,Uri.fromFile(tempFile));
			startActivityForResult(intent_photo, 1);
			break;
		case R.id.photo_photo: //选择本地相册图片显示   
			dialog.dismiss();
			// The picked image's URI comes back as data.getData() under request 2.
			Intent intent_gallery_photo = new Intent(Intent.ACTION_PICK, null);
			intent_gallery_photo.setDataAndType(
					MediaStore.Images.Media.EXTERNAL_CONTENT_URI, "image/*");
			startActivityForResult(intent_gallery_photo, 2);
			break;
		case R.id.photo_cancel: //取消
			dialog.dismiss();
			break;
		default:
			break;
		}
	}
	/**
	 * 微信登录
	 */
	private void WXLogin(){
		// Runs the WeChat flow in three steps: authorize, fetch the profile, then post openid and
		// nickname to bind them to UserId. The progress dialog is closed on error, on cancel or on
		// a failed profile fetch, and otherwise by handler.
		DialogFactory
		.showRequestDialog(UserInfoActivity.this, "跳转微信中...");
		mController.doOauthVerify(UserInfoActivity.this, SHARE_MEDIA.WEIXIN, new SocializeListeners.UMAuthListener() {
					@Override
					public void onStart(SHARE_MEDIA platform) {
					}
					@Override
					public void onError(SocializeException e, SHARE_MEDIA platform) {
						DialogFactory.mDialog.dismiss();
					}

					@Override
					public void onComplete(Bundle value, SHARE_MEDIA platform) {
						mController.getPlatformInfo(UserInfoActivity.this, SHARE_MEDIA.WEIXIN,  
								  new SocializeListeners.UMDataListener() {
									public void onStart() {

									}

									@Override
									public void onComplete(int status, final Map<String, Object> info) {
										// Only status 200 with a non-null profile map goes on to
										// the binding post.
										if(status == 200 && info != null){
											new Thread(new Runnable() {
												public void run() {
													// Gson.toJson quotes the values, so a nickname abc
													// goes into the body as "abc" and the hand-built
													// JSON stays well formed.
													String loginResult = NewOkhttp
															.getInstance()
															.GetOkPost("http://203.0.113.10:8080/Service.svc/AddBindingWX",
																	"{\"UserId\":" + UserId + ",\"OpenId\":"
																			+ new Gson().toJson(info.get("openid")) + ",\"Name\":" + new Gson().toJson(info.get("nickname")) + "}");
													try {
														RspResult result = new Gson()
																.fromJson(loginResult, RspResult.class);
														// A success sends the nickname as message 5, a
														// server refusal sends its error text as message 6,
														// and anything thrown while parsing or reading the
														// reply sends message 4.
														if (result.getStatus()) {
															Message message = new Message();
															message.obj = info.get("nickname");
															message.what = 5;
															handler.sendMessage(message);
														} else {
															handler.sendMessage(handler.obtainMessage(6, result.getErrMsg()));
														}
													} catch (Exception e) {
														handler.sendEmptyMessage(4);
													}
												}
											}).start();
										}else{
											Toast.makeText(UserInfoActivity.this, "登录失败", Toast.LENGTH_SHORT).show();

											Log.v("123456", "发生错误：" + status);
											DialogFactory.mDialog.dismiss();
										}
									}
								});
					}

					@Override
					public void onCancel(SHARE_MEDIA platform) {
						Toast.makeText(UserInfoActivity.this, "授权取消", Toast.LENGTH_SHORT).show();
						DialogFactory.mDialog.dismiss();
					}
				});
	}
	
	/**
	 * Created while the activity is built on the main thread, so its callback runs there. Message
	 * codes are 1 upload failed, 2 upload reply, 3 invite reply, 4 network error, 5 WeChat bound,
	 * 6 server error text.
	 */
	Handler handler = new Handler(new Handler.Callback() {
		@Override
		public boolean handleMessage(Message msg) {
			DialogFactory.mDialog.dismiss();
			switch (msg.what) {
			case 1: // 提交数据出错
				DialogFactory.ShowAlertDialog(UserInfoActivity.this, "提示",
						"上传失败");
				break;
			case 2: // 提交数据返回结果
				// Only a successful reply stores the new photo URL, so SetData picks it up next
				// time, and shows it now.
				if (rspResult.isStatus()) {
					SharedPreferences.Editor editor = sharedPreferences.edit();
					editor.putString("Photo", rspResult.getData());
					editor.commit();
					ImageLoader.getInstance().displayImage(rspResult.getData(), simpleDraweeView,ImageUtils.userOptions);
					
				} else {
					DialogFactory.ShowAlertDialog(UserInfoActivity.this, "提示",
							"上传失败");
				}
				break;
			case 3:
				// Toasts the server's message whatever the status flag says.
				Log.i("result", "4444"+rspResult.getErrMsg());
				Toast.makeText(UserInfoActivity.this,rspResult.getErrMsg(),Toast.LENGTH_LONG).show();
				break;
			case 4:
				Toast.makeText(UserInfoActivity.this,"网络错误",Toast.LENGTH_LONG).show();
				break;
			case 5:
				((TextView) findViewById(R.id.user_wx)).setText(msg.obj.toString());
				WX=msg.obj.toString();
				 // Persisted so that SetData shows the bound nickname on the next visit.
				 SharedPreferenceTool.getInstance().SaveShare(UserInfoActivity.this, "userinfo", "ExistsOpenId", msg.obj.toString());
				break;
			case 6:
				Toast.makeText(UserInfoActivity.this,(String) msg.obj,Toast.LENGTH_LONG).show();
				break;
			default:
				break;
			}

			DialogFactory.mDialog.dismiss();
			return false;
		}
	});
    
	@Override
	protected void onActivityResult(int requestCode, int resultCode, Intent data) {
		// Request codes match those passed to startActivityForResult in onClick, startPhotoZoom
		// and the camera branch.
		switch (requestCode) {
		case 1: // 拍摄照片
			if (resultCode == RESULT_OK) {
				// Size 50 asks for a 50×50 crop.
				startPhotoZoom(Uri.fromFile(tempFile), 50);
			}
			break;
		case 2: // 相册获取图片
			if (data != null) {
				startPhotoZoom(data.getData(), 50);
			}
			break;
		case 3: // 返回图片
			if (data != null) {
				setPicToView(data);
			}
			break;
		case 4:
			if(data!=null){
				// ModifyNameActivity returns the new name under the "userName" extra, and it
				// updates both the header and the row.
				String username = data.getStringExtra("userName");
				((TextView) findViewById(R.id.update_username)).setText(username);				
				((TextView) findViewById(R.id.username)).setText(username);
			}
		
			break;
		case 5:
			if (resultCode == RESULT_OK) {
				resultcodestring = data.getExtras().getString("result");
				// Needs more than five characters: for example "ABCDE12345" yields the invite code
				// "12345", while five or fewer characters shows a toast instead.
				if(resultcodestring.length() > 5){
					inviteCode=resultcodestring.substring(5, resultcodestring.length());
					
					showCodeDialog();
				}else{
					Toast.makeText(this,"没有数据",Toast.LENGTH_LONG).show();
					}
				
			}
			break;
		case 6:
			if (data != null) {
				String MobileNo = data.getStringExtra("MobileNo");
				((TextView) findViewById(R.id.user_MobileNo)).setText(MobileNo);
			}
			break;
		default:
			break;
		}
		// Called after the switch, for every request code.
		super.onActivityResult(requestCode, resultCode, data);
	}

	/**
	 * 裁剪图片
	 */
	private void startPhotoZoom(Uri uri, int size) {
		// Asks a crop activity for a square size×size image returned inline ("return-data"), under
		// request 3, which setPicToView reads from the "data" extra.
		Intent intent = new Intent("com.android.camera.action.CROP");
		intent.setDataAndType(uri, "image/*");
		// 设置裁剪
		intent.putExtra("crop", "true");
		// aspectX aspectY 是宽高的比例
		intent.putExtra("aspectX", 1);
		intent.putExtra("aspectY", 1);
		// outputX outputY 是裁剪图片宽高
		intent.putExtra("outputX", size);
		intent.putExtra("outputY", size);
		intent.putExtra("return-data", true);
		startActivityForResult(intent, 3);
	}

	/**
	 * 保存裁剪之后的图片数据
	 */
	private void setPicToView(Intent picdata) {
		Bundle extras = picdata.getExtras();
		
		// When the result has no extras or no bitmap, nothing is uploaded and no dialog is shown.
		final Bitmap photo = extras != null ? (Bitmap) extras.getParcelable("data") : null;
		if (photo != null ) {
			DialogFactory.showRequestDialog(UserInfoActivity.this);
			new Thread(new Runnable() {
				@Override
				public void run() {
					// Base64 encoding runs on the worker thread along with the upload. The reply
					// goes to handler as message 2, or as message 1 when it is empty or cannot be
					// parsed.
					String setBase64String = Utilities.bitmapToBase64(photo);
					Log.v("123456", setBase64String);
					UserPhoto userPhoto = new UserPhoto();
					userPhoto.setUserId(UserId);
					userPhoto.setBase64String(setBase64String);
					String result = NewOkhttp
							.getInstance()
							.GetOkPost(
									"http://203.0.113.10:8080/Service.svc/UpdateUserPhoto",
									new Gson().toJson(userPhoto));
					if (!TextUtils.isEmpty(result)) {
						try {
							rspResult = new Gson().fromJson(result,
									RspResultData.class);
							handler.sendEmptyMessage(2);
						} catch (Exception e) {
							handler.sendEmptyMessage(1);
						}
					} else {
						handler.sendEmptyMessage(1);
					}
				}
			}).start();
		}
	}
	/**
	 * Shows the scanned code in a dialog whose exchange button submits it through getinviteCode.
	 * The dialog is shown only when inviteCode is non-empty.
	 */
	private void showCodeDialog() {
		View view = LayoutInflater.from(this).inflate(
				R.layout.dialog_code, null);
		dialog = new Dialog(this, R.style.transparentFrameWindowStyle);
		
		TextView exchangeNow = (TextView) view
				.findViewById(R.id.now_exchange_tv);
		exchangeNow.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				getinviteCode();
			}
		});
		invite_code_Tv = (TextView) view.findViewById(R.id.invite_code_Tv);
		
		if (!TextUtils.isEmpty(inviteCode) && inviteCode!=null && inviteCode.length()>0) {
			invite_code_Tv.setText(inviteCode);
			Log.i("resultcode", inviteCode+"====dedaod");
			dialog.show();
		}
		
		
		dialog.setContentView(view,
				new ViewGroup.LayoutParams(
						ViewGroup.LayoutParams.MATCH_PARENT,
						ViewGroup.LayoutParams.WRAP_CONTENT));
		ImageView pagecloseIv = (ImageView) view
				.findViewById(R.id.pagecloseIv);
		pagecloseIv.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				dialog.dismiss();
			}
		});
		}
		/**
		 * Posts UserId with inviteCode. Handler case 3 then toasts the server's message, and case
		 * 4 covers an empty or unparsable reply.
		 */
		private void getinviteCode() {
			DialogFactory.showRequestDialog(UserInfoActivity.this);
			new Thread(new Runnable() {

				@Override
				public void run() {

					EnterInviteCode teCode = new EnterInviteCode();
					teCode.setUserId(UserId);
					teCode.setInviteCode(inviteCode);
					
					
					String result = NewOkhttp
							.getInstance()
							.GetOkPost(
									"http://203.0.113.10:8080/Service.svc/EnterInviteCode",
									new Gson().toJson(teCode));

					if (!TextUtils.isEmpty(result)) {
						try {
							rspResult = new Gson().fromJson(result,
									RspResultData.class);
							handler.sendEmptyMessage(3);
						} catch (Exception e) {
							handler.sendEmptyMessage(4);
						}
					} else {
						handler.sendEmptyMessage(4);
					}
				}
			}).start();
		}
	
}
