/*
 * Help and feedback screen offering three actions: dialing a support number, opening the feedback
 * screen once camera and audio permissions are held, and uploading today's diagnostic logs as a
 * zip. On creation it fetches contact info, which replaces the static supportPhone and fills the
 * phone and WeChat text. The log upload runs on a background executor, while UI steps such as
 * closing the loading dialog or showing the result are posted to the main handler. After the
 * upload returns, with success or error, the zip and the log directory's files are deleted.
 */
package com.norlatra.video.ui.activity;

import retrofit2.Call;

import android.os.Bundle;
import android.support.annotation.Nullable;
import android.support.v7.widget.AppCompatImageView;
import android.support.v7.widget.AppCompatTextView;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;

import butterknife.BindView;

import com.logger.core.Logger;
import com.alibaba.sdk.android.feedback.impl.FeedbackAPI;
import com.norlatra.common.job.JobExecutor;
import com.norlatra.common.util.EmptyUtils;
import com.norlatra.common.util.FileUtils;
import com.norlatra.common.util.PhoneUtils;
import com.norlatra.common.util.ZipUtils;
import com.norlatra.video.R;
import com.norlatra.video.app.MyApplication;
import com.norlatra.video.model.api.APIError;
import com.norlatra.video.model.api.ApiCallback;
import com.norlatra.video.model.api.ApiClient;
import com.norlatra.video.model.bean.ContactInfo;
import com.norlatra.video.util.AppDirs;
import com.norlatra.video.util.AppHelper;
import com.norlatra.video.util.DialogHelper;
import com.tencent.bugly.crashreport.CrashReport;
import com.umeng.analytics.MobclickAgent;

import java.io.File;
import java.util.List;

import okhttp3.MediaType;
import okhttp3.MultipartBody;
import okhttp3.RequestBody;
import okhttp3.ResponseBody;

import pub.devrel.easypermissions.EasyPermissions;

/**
 * 帮助页Activity
 **/
public class HelpActivity extends CameraPermissionActivity implements View.OnClickListener {

	@BindView(R.id.help_tip_1) AppCompatTextView mHelpTip1;
	@BindView(R.id.help_log_layout) LinearLayout mHelpLogLayout;
	@BindView(R.id.help_feedback_layout) LinearLayout mHelpFeedbackLayout;
	@BindView(R.id.help_divider) View mHelpDivider;
	@BindView(R.id.help_tel_layout) RelativeLayout mHelpTelLayout;
	@BindView(R.id.help_tel_img) AppCompatImageView mHelpTelImg;
	@BindView(R.id.help_tel_text) AppCompatTextView mHelpTelText;
	@BindView(R.id.help_wx_img) AppCompatImageView mHelpWxImg;
	@BindView(R.id.help_wx_text) AppCompatTextView mHelpWxText;
	/**
	 * Default number dialed until a contact-info response replaces it; being static, a fetched
	 * number outlives this activity instance and is reused by later ones.
	 */
	private static String supportPhone = "01000000000";

	@Override protected void onCreate(@Nullable Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_help);
		toolbar.setTitle("帮助与反馈");
		setupToolbar(null);
		mHelpLogLayout.setOnClickListener(this);
		mHelpFeedbackLayout.setOnClickListener(this);
		mHelpTelLayout.setOnClickListener(this);


		// The response arrives asynchronously, possibly after the views were cleared; the null
		// check on mHelpTelText stands for both text views because they are bound and cleared
		// together.
		ApiClient.getInstance().getService().getContactInfo().enqueue(new ApiCallback<ContactInfo>() {
			@Override protected void onSuccess(Call<ContactInfo> call, ContactInfo response) {
				supportPhone = response.phone;
				if(mHelpTelText!=null){
					mHelpWxText.setText(response.wechat);
					mHelpTelText.setText(response.phone);
				}
			}
		});
	}

	/**
	 * Returns true only when permissions were already held and the feedback screen was opened;
	 * otherwise asks for them with request code 124 and returns false without opening anything.
	 */
	@Override public boolean startRecorderIfPermitted() {
        if (EasyPermissions.hasPermissions(this, CAMERA_PERMISSIONS)) {// 相机、音频权限
			FeedbackAPI.setBackIcon(R.drawable.ic_back);
			FeedbackAPI.openFeedbackActivity();
            return true;
        }
        // 请求权限
        EasyPermissions.requestPermissions(this, getResources().getString(R.string.permissions_camera_audio_tip), 124,
            CAMERA_PERMISSIONS);
        return false;
    }

	@Override protected void onPause() {
		MobclickAgent.onPageEnd(getClass().getSimpleName());
		super.onPause();
	}

	@Override protected void onResume() {
		MobclickAgent.onPageStart(getClass().getSimpleName());
		super.onResume();
	}

	@Override public void onClick(View v) {
		if (v == mHelpTelLayout) {
			// A failed dial is reported to the crash reporter and logged instead of propagating
			// out of the click handler.
			try {
				PhoneUtils.dial(supportPhone);
			} catch (Throwable e) {
				if (e != null) {
					CrashReport.postCatchedException(e);
					Logger.tag("CATCH_ERROR").e(e.toString());
				}
			}

		} else if (v == mHelpFeedbackLayout) {
			startRecorderIfPermitted();
		} else if (v == mHelpLogLayout) {
			// The loading dialog shown here has to be closed on every path below: the empty-list
			// branch, both upload callbacks and the catch block each do so.
			DialogHelper.showLoading(this,"诊断中");
			JobExecutor.getInstance().execute(new Runnable() {
				@Override
				public void run() {
					try {
						final String logPath = AppDirs.todayLogDir();
						List<File> list = FileUtils.listFilesInDirWithFilter(logPath, "csv", false);
						// With no csv files nothing is zipped or uploaded; the user gets a toast
						// and the dialog is closed.
						if(EmptyUtils.isEmpty(list)){
							AppHelper.showToastOnUi("没有诊断文件");
							MyApplication.getHandler().post(new Runnable() {
								@Override public void run() {
									DialogHelper.dismissLoading();
								}
							});
						}else{
							// The zip path is the log directory's path plus ".zip", so the archive
							// is written beside the folder being compressed, not inside it.
							final String zipFilePath = AppDirs.todayLogDir() + ".zip";
							final File zipFile = new File(zipFilePath);
							// The whole directory is compressed, not only the csv files found
							// above; the list only decides whether an upload happens at all.
							ZipUtils.zipFile(AppDirs.todayLogDir(), AppDirs.todayLogDir() + ".zip");

							// One form part named content, carrying the zip under its own file
							// name with type application/zip.
							MultipartBody requestBody = new MultipartBody.Builder().setType(MultipartBody.FORM)
									.addFormDataPart("content", zipFile.getName(), RequestBody.create(MediaType.parse("application/zip"), zipFile))
									.build();
							ApiClient.getInstance().getService().uploadLog(requestBody).enqueue(new ApiCallback<ResponseBody>() {
								// Cleanup is posted together with closing the dialog, so the files
								// are removed only after the request has finished with them.
								@Override protected void onSuccess(Call<ResponseBody> call, ResponseBody response) {
									MyApplication.getHandler().post(new Runnable() {
										@Override public void run() {
											DialogHelper.dismissLoading();
											FileUtils.deleteFile(zipFile);
											FileUtils.deleteFilesInDir(logPath);
										}
									});
								}

								@Override protected void onError(Call<ResponseBody> call, APIError error) {
									super.onError(call, error);
									MyApplication.getHandler().post(new Runnable() {
										@Override public void run() {
											DialogHelper.dismissLoading();
											FileUtils.deleteFile(zipFile);
											FileUtils.deleteFilesInDir(logPath);
										}
									});

									// Error code 3 still gets a dialog thanking the user for the
									// submission, while every other code shows a failure toast;
									// the cleanup above runs in both cases.
									if(error.errorCode==3){
										MyApplication.getHandler().post(new Runnable() {
											@Override public void run() {
												DialogHelper.showOneButtonDialog(HelpActivity.this,"您的问题已提交,感谢您的帮助","确定",null);
											}
										});
									}else{
										AppHelper.showToastOnUi("诊断失败");
									}
								}
							});
						}
					} catch (Throwable e) {
						// Any failure while listing, zipping or building the request closes the
						// dialog on the main thread and reports the error to the crash reporter
						// and log.
						MyApplication.getHandler().post(new Runnable() {
							@Override public void run() {
								DialogHelper.dismissLoading();
							}
						});
						if (e != null) {
							CrashReport.postCatchedException(e);
							Logger.tag("CATCH_ERROR").e(e.toString());
						}
					}

				}
			});
		}
	}
}
