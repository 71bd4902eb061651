/*
 * Lets the user create a new notice or edit an existing one, then save it to the server and
 * optionally share its text through chat, mail or SMS. When the intent carries a notice,
 * `initView` fills the form from it, and `saveAction` sends an edit request instead of an add
 * request. Date and time pickers write into one shared `Calendar` and keep the formatted strings
 * in fields. `checkInfo` copies the text fields into members before a request is built.
 * `AddNoticeBack` sets `mIsSaved` on success, and that flag then routes the back button and later
 * save taps.
 */
package com.zaltalix.cst.cloudoffice.activity;

import android.app.DatePickerDialog;
import android.app.Dialog;
import android.app.TimePickerDialog;
import android.view.View;
import android.widget.AdapterView;
import android.widget.DatePicker;
import android.widget.EditText;
import android.widget.RelativeLayout;
import android.widget.Spinner;
import android.widget.TextView;
import android.widget.TimePicker;

import com.loopj.android.http.BaseJsonHttpResponseHandler;
import com.umeng.socialize.bean.SHARE_MEDIA;
import com.umeng.socialize.bean.SocializeEntity;
import com.umeng.socialize.controller.UMServiceFactory;
import com.umeng.socialize.controller.UMSocialService;
import com.umeng.socialize.controller.listener.SocializeListeners;
import com.umeng.socialize.media.MailShareContent;
import com.umeng.socialize.media.SmsShareContent;
import com.umeng.socialize.sso.EmailHandler;
import com.umeng.socialize.sso.SmsHandler;
import com.umeng.socialize.weixin.controller.UMWXHandler;
import com.umeng.socialize.weixin.media.CircleShareContent;
import com.umeng.socialize.weixin.media.WeiXinShareContent;
import com.zaltalix.cst.CstApplication;
import com.zaltalix.cst.R;
import com.zaltalix.cst.base.BaseActivity;
import com.zaltalix.cst.cooperation.adapter.CommSpinnerAdapter;
import com.zaltalix.cst.model.database.Dictionary;
import com.zaltalix.cst.model.params.AddNotice;
import com.zaltalix.cst.model.params.EditNotice;
import com.zaltalix.cst.model.response.CommMap;
import com.zaltalix.cst.model.response.MineInfoResponse;
import com.zaltalix.cst.model.response.NoticeDetailsResponse;
import com.zaltalix.cst.model.response.RemindDetailsResponse;
import com.zaltalix.cst.net.NetManger;
import com.zaltalix.cst.net.NetResponseUtils;
import com.zaltalix.cst.utils.CommonUtil;
import com.zaltalix.cst.utils.DeviceUtils;
import com.zaltalix.cst.utils.StringUtils;
import com.zaltalix.cst.utils.TimeUtils;
import com.zaltalix.cst.utils.ToastUtils;

import java.util.Calendar;
import java.util.Date;
import java.util.List;

import org.apache.http.Header;
import org.litepal.crud.DataSupport;

public class NoticeAddActivity extends BaseActivity implements
		View.OnClickListener, DatePickerDialog.OnDateSetListener,
		TimePickerDialog.OnTimeSetListener {
	/**
	 * Share service that the handlers added in `initShare` register with; `showMyDialog` fills its
	 * content and opens its platform list.
	 */
	private final UMSocialService mController = UMServiceFactory
			.getUMSocialService("com.umeng.share");
	/**
	 * Set only after the server accepts a save; once true, `exit` finishes at once and
	 * `saveAction` shows the share dialog instead of sending another request.
	 */
	private boolean mIsSaved;
	public static final String ACTION = "action";
	public static final String LOCATION = "location";
	/**
	 * Chooses what happens after a successful save: true opens the share dialog, false finishes
	 * with a toast.
	 */
	boolean mIsShared;
	/**
	 * Title shown on the chat, circle and mail share items; SMS content gets no title.
	 */
	private String title = "财审通";

	private EditText mTitleEt;
	private TextView mDateTv;
	private TextView mTimeTv;
	private Spinner mEventSpn;
	private EditText mReceiverEt;
	private EditText mSenderEt;
	private EditText mAddressEt;
	private EditText mOtherEt;
	private DatePickerDialog mDatePickerDialog;
	private TimePickerDialog mTimePickerDialog;
	/**
	 * Shared by both pickers: `onDateSet` changes only year, month and day, and `onTimeSet`
	 * changes only hour and minute, so each keeps what the other set.
	 */
	private Calendar mCalendar;
	private String mDateStr;
	private String mTimeStr;
	private String mLocation;
	private String mRemark;
	private String mReceiver;
	private String mSender;

	/**
	 * Selected event as a code and text pair; the key is sent to the server and the text is used
	 * for validation and the share message.
	 */
	private CommMap mEventMap;

	private NetManger mNetManger;
	private List<Dictionary> mEventList;
	Dialog mMyDialog;
	/**
	 * Intent extra key whose value is a whole serialized notice `Data` object; when present, the
	 * screen edits instead of adds.
	 */
	public static String NOTICE_NO="notice_no";
	private CommSpinnerAdapter mActionAdapter;
	private String mTitle;
	/**
	 * Notice being edited, or null when adding.
	 */
	private NoticeDetailsResponse.Data data;

	@Override
	public void initArgs() {

	}

	@Override
	public void initData() {
		mCalendar = Calendar.getInstance();
		mNetManger = NetManger.getNetManger();
		// `initView` reads this field, so `initData` must run before it.
		data=(NoticeDetailsResponse.Data)getIntent().getSerializableExtra(NOTICE_NO);
		initShare();
	}

	@Override
	public void initView() {
		setContentView(R.layout.activity_court_notic_add);
		mProgressLayout = (RelativeLayout) findViewById(R.id.court_notification_add_progress);
		setTitleContent("通知");
		mTitleEt = (EditText) findViewById(R.id.court_notice_title);
		mDateTv = (TextView) findViewById(R.id.court_notice_date_tv);
		mTimeTv = (TextView) findViewById(R.id.court_notice_time_tv);
		mEventSpn = (Spinner) findViewById(R.id.court_notice_action_spn);
		mReceiverEt = (EditText) findViewById(R.id.court_notice_receiver);
		mSenderEt = (EditText) findViewById(R.id.court_notice_sender);
		mActionAdapter = new CommSpinnerAdapter(mActivity);
		mEventSpn.setAdapter(mActionAdapter);
		getEventList();
		mEventSpn
				.setOnItemSelectedListener(new Spinner.OnItemSelectedListener() {

					@Override
					public void onItemSelected(AdapterView<?> parent, View view,
							int position, long id) {

						// The spinner's adapter holds the same `mEventList`, so a position maps
						// directly to a list entry.
						mEventMap = new CommMap(mEventList.get(position)
								.getCode(), mEventList.get(position).getName());
					}

					@Override
					public void onNothingSelected(AdapterView<?> parent) {
					}
				});
		mAddressEt = (EditText) findViewById(R.id.court_notice_address);
		mOtherEt = (EditText) findViewById(R.id.court_notice_other);
		if(data!=null){
			// A stored time such as "2015-03-02 14:05" splits into date "2015-03-02" and time
			// "14:05"; with no space only the date is set, `mTimeStr` stays null and `checkInfo`
			// later rejects the save until a time is picked.
			String[] timeArray=data.getNoticeTime().split(" ");
			if(timeArray!=null&&timeArray.length>=2){
				mDateStr=timeArray[0];
				mTimeStr=timeArray[1];
			}
			if(timeArray!=null&&timeArray.length==1){
				mDateStr=timeArray[0];
			}
			mTitleEt.setText(data.getTitle());
			mDateTv.setText(mDateStr);
			mTimeTv.setText(mTimeStr);
			mLocation=data.getLocation();
			mAddressEt.setText(data.getLocation());
			mRemark=data.getRemark();
			mOtherEt.setText(data.getRemark());
			mReceiverEt.setText(data.getAddressee());
			mSenderEt.setText(data.getSender());
			// Set directly, and selected in the spinner, so a save keeps the notice's event.
			mEventMap=data.getEvent();
			mEventSpn.setSelection(CommonUtil.getSelectIndex(mEventList, mEventMap));
		}
	}

	private void getEventList() {
		// Reads the event choices from the local database; if none match, the adapter gets no
		// list, no item can be selected, `mEventMap` stays null, and `checkInfo` rejects every
		// save.
		mEventList = DataSupport.where("type = ? and queryName = ?", "Notice",
				"event").find(Dictionary.class);
		if (mEventList != null && mEventList.size() > 0) {
			mActionAdapter.setList(mEventList);
		}
	}

	@Override
	public void initEvent() {
		findViewById(R.id.title_left_btn).setOnClickListener(
				new View.OnClickListener() {

					@Override
					public void onClick(View v) {
						exit();

					}
				});
		// Registers this activity as the right button's listener, so its taps reach `onClick`
		// under `title_right_btn` and save with sharing.
		setTitleRightButton("一键分享", this);
		mDateTv.setOnClickListener(this);
		mTimeTv.setOnClickListener(this);

	}

	/**
	 * Registers chat, chat circle, mail and SMS handlers with the share SDK; `showMyDialog` later
	 * limits the share list to these four platforms.
	 */
	private void initShare() {
		addWXPlatform();
		addEmail();
		addSMS();
	}

	/**
	 * 添加微信平台分享
	 */
	private void addWXPlatform() {
		String appId = "YOUR_WEIXIN_APP_ID";
		String appSecret = "YOUR_WEIXIN_APP_SECRET";


		// 添加微信平台
		UMWXHandler wxHandler = new UMWXHandler(mContext, appId, appSecret);
		wxHandler.addToSocialSDK();


		// 支持微信朋友圈
		UMWXHandler wxCircleHandler = new UMWXHandler(mContext, appId,
				appSecret);
		wxCircleHandler.setToCircle(true);
		wxCircleHandler.addToSocialSDK();
	}

	// 添加邮件平台
	private void addEmail() {
		EmailHandler emailHandler = new EmailHandler();
		emailHandler.addToSocialSDK();
	}

	// 添加短信平台
	private void addSMS() {
		// 添加短信
		SmsHandler smsHandler = new SmsHandler();
		smsHandler.addToSocialSDK();
	}

	@Override
	public void onBackPressed() {
		exit();
	}

	/**
	 * Back and the title's left button both end here, so unsaved input is never dropped without
	 * asking.
	 */
	public void exit() {
		if (mIsSaved) {
			finish();
			return;
		}
		String desc = CstApplication
				.getResString(R.string.back_dialog_title_notice);
		String title = CstApplication.getResString(R.string.comm_save);
		showBackDialog(title, desc, new View.OnClickListener() {

			@Override
			public void onClick(View v) {
				// Saves without sharing; the dialog is dismissed before the request returns, and
				// `AddNoticeBack` finishes the screen only if the server accepts the save.
				saveAction(false);
				mBackDialog.dismiss();
			}
		}, new View.OnClickListener() {

			@Override
			public void onClick(View v) {
				finish();

			}
		});
	}

	@Override
	public void onClick(View v) {
		switch (v.getId()) {
		case R.id.court_notice_date_tv:
			showDataPickerDialog();
			break;
		case R.id.court_notice_time_tv:
			showTimePickerDialog();
			break;

		case R.id.title_right_btn:
			saveAction(true);
			break;

		default:
			break;
		}
	}

	/**
	 * Called with true from the title's right button and with false from the back dialog's save
	 * choice.
	 */
	public void saveAction(boolean isShared) {
		mIsShared = isShared;
		// Hides the soft keyboard before a toast or progress bar appears.
		DeviceUtils.hidenSoftKeyBoard(mContext, getTitleRightBtn());
		if (!mIsSaved) {
			if (checkInfo()) {
				if(data==null){
					AddNotice addNotice = new AddNotice();
					// Safe to dereference here because `checkInfo` has already rejected a null
					// `mEventMap`.
					addNotice.setEvent(mEventMap.getKey());
					addNotice.setLocation(mLocation);
					addNotice.setRemark(mRemark);
					addNotice.setSender(mSender);
					addNotice.setTitle(mTitle);
					addNotice.setAddressee(mReceiver);
					// Joined with one space, for example "2015-03-02" and "14:05" give "2015-03-02
					// 14:05", the same form that `initView` splits when editing.
					String noticeTime = mDateStr + " " + mTimeStr;
					addNotice.setNoticeTime(noticeTime);
					mNetManger.noticeAddEdit(addNotice, new AddNoticeBack());
				}else{
					EditNotice editNotice = new EditNotice();
					editNotice.setEvent(mEventMap.getKey());
					editNotice.setLocation(mLocation);
					editNotice.setRemark(mRemark);
					editNotice.setSender(mSender);
					editNotice.setTitle(mTitle);
					editNotice.setAddressee(mReceiver);
					String noticeTime = mDateStr + " " + mTimeStr;
					editNotice.setNoticeTime(noticeTime);
					// The only field that differs from the add request; it tells the server which
					// notice to update.
					editNotice.setNoticeNo(data.getNoticeNo());

					mNetManger.noticeAddEdit(editNotice, new AddNoticeBack());
				}
				
			}
		} else {
			// Already saved, so no second request is sent; sharing is offered straight away
			// whatever `isShared` is.
			showMyDialog();
		}
	}

	/**
	 * Copies every text field into its member before checking, so `saveAction` and `showMyDialog`
	 * read what the user last typed.
	 */
	private boolean checkInfo() {
		mLocation = mAddressEt.getText().toString();
		mRemark = mOtherEt.getText().toString();
		mReceiver = mReceiverEt.getText().toString();
		mSender = mSenderEt.getText().toString();
		mTitle = mTitleEt.getText().toString();
		// Messages and values are passed as parallel arrays, so each message must stay at the same
		// index as the value it describes.
		String[] msg = new String[] { "日期不能为空", "时间不能为空", "地址不能为空",
				"备注不能为空", "收件人不能为空", "发件人不能为空", "标题不能为空", "事件不能为空" };
		String[] value = new String[] { mDateStr, mTimeStr, mLocation, mRemark,
				mReceiver, mSender, mTitle, mEventMap == null ? null : mEventMap.getText() };
		return !StringUtils.isEmptyWithToast(msg, value);
	}

	private void showMyDialog() {
		// Placeholders in order: receiver, date and time, event text, location, remark, sender.
		String format = "收件人:%1$s,时间:%2$s,事件:%3$s,地点:%4$s,备注:%5$s,发件人:%6$s。 欢迎使用[医院财审通],下载地址：http://download.example/app";
		final String msg = String.format(format, mReceiver, mDateStr + " "
				+ mTimeStr, mEventMap.getText(), mLocation, mRemark, mSender);
		// The view, its text and both listeners are built on the first call only; later calls just
		// show the same dialog again.
		if (mMyDialog == null) {
			View dialogView = mInflater.inflate(R.layout.dialog_notice_send,
					null);
			this.mMyDialog = buildAlertDialog(dialogView);
			TextView descTxt = (TextView) dialogView
					.findViewById(R.id.dialog_desc);
			descTxt.setText(msg);
			TextView cancel_dialog = (TextView) dialogView
					.findViewById(R.id.dialog_cancel);
			TextView ok_dialog = (TextView) dialogView
					.findViewById(R.id.dialog_confirm);
			cancel_dialog.setOnClickListener(new View.OnClickListener() {

				@Override
				public void onClick(View v) {
					mMyDialog.dismiss();

				}
			});
			ok_dialog.setOnClickListener(new View.OnClickListener() {

				@Override
				public void onClick(View v) {
					mMyDialog.dismiss();
					// 打开分享列表
					setShareContent(msg);
					mController.getConfig().setPlatforms(SHARE_MEDIA.WEIXIN,
							SHARE_MEDIA.WEIXIN_CIRCLE, SHARE_MEDIA.EMAIL,
							SHARE_MEDIA.SMS);
					// Opens the platform chooser; `onComplete` finishes the activity whichever
					// platform or status code it reports.
					mController.openShare(mActivity,
							new SocializeListeners.SnsPostListener() {

								@Override
								public void onStart() {
								}

								@Override
								public void onComplete(
										SHARE_MEDIA platform, int stCode,
										SocializeEntity entity) {
									finish();

								}
							});

				}
			});
		}
		mMyDialog.show();
	}

	private void showDataPickerDialog() {
		// Built once with the calendar's values at that moment; later calls reuse the dialog and
		// its last state. In edit mode the calendar starts at the current time, not at the
		// notice's time.
		if (mDatePickerDialog == null) {
			mDatePickerDialog = new DatePickerDialog(mContext, this,
					mCalendar.get(Calendar.YEAR), mCalendar
							.get(Calendar.MONTH), mCalendar
							.get(Calendar.DAY_OF_MONTH));
		}
		mDatePickerDialog.show();
	}

	private void setShareContent(String msg) {
		// 微信
		WeiXinShareContent weixinContent = new WeiXinShareContent();
		weixinContent.setShareContent(msg);
		weixinContent.setTitle(title);
		mController.setShareMedia(weixinContent);
		// 微信朋友圈
		CircleShareContent circleMedia = new CircleShareContent();
		circleMedia.setShareContent(msg);
		// 设置朋友圈title
		circleMedia.setTitle(title);
		mController.setShareMedia(circleMedia);
		// 邮件
		MailShareContent mail = new MailShareContent();
		mail.setTitle(title);
		mail.setShareContent(msg);
		mController.setShareMedia(mail);
		// 短信
		SmsShareContent sms = new SmsShareContent();
		sms.setShareContent(msg);
		mController.setShareMedia(sms);

	}

	@Override
	public void onDateSet(DatePicker view, int year, int monthOfYear,
			int dayOfMonth) {
		// Sets only year, month and day, so any hour and minute chosen earlier survive.
		mCalendar.set(year, monthOfYear, dayOfMonth);
		reFreshDate();
	}

	private void reFreshDate() {
		Date date = mCalendar.getTime();
		// Stored as a string because `saveAction` sends it joined to `mTimeStr`, not as a `Date`.
		mDateStr = TimeUtils.getTime(date, TimeUtils.DATE_FORMAT_DATE);
		mDateTv.setText(mDateStr);
	}

	private void showTimePickerDialog() {
		if (mTimePickerDialog == null) {
			// The final true makes the picker use a 24-hour clock, matching the hour-of-day field
			// it writes.
			mTimePickerDialog = new TimePickerDialog(mContext, this, mCalendar
					.get(Calendar.HOUR_OF_DAY),
					mCalendar.get(Calendar.MINUTE), true);
		}
		mTimePickerDialog.show();
	}

	@Override
	public void onTimeSet(TimePicker view, int hourOfDay, int minute) {
		mCalendar.set(Calendar.HOUR_OF_DAY, hourOfDay);
		mCalendar.set(Calendar.MINUTE, minute);
		reFreshTime();
	}

	private void reFreshTime() {
		Date date = mCalendar.getTime();
		mTimeStr = TimeUtils.getTime(date, TimeUtils.DATE_FORMAT_TIME);
		mTimeTv.setText(mTimeStr);

	}

	/**
	 * Handles both add and edit requests; it shows the progress bar while the request runs and
	 * parses the reply with the activity's Gson.
	 */
	private class AddNoticeBack extends
			BaseJsonHttpResponseHandler<RemindDetailsResponse> {
		@Override
		public void onStart() {
			super.onStart();
			showProgressBar();
		}

		@Override
		public void onSuccess(int statusCode, Header[] headers,
				String rawJsonResponse, RemindDetailsResponse response) {
			hideProgressBar();
			// If the status check fails, `mIsSaved` stays false and the screen stays open, so the
			// user can retry the save.
			if (NetResponseUtils.checkResponseStatus(statusCode, response)) {
				// Set before branching so that back, or a later save tap, sees the notice as saved
				// even while the share dialog is open.
				mIsSaved = true;
				if (mIsShared) {
					showMyDialog();
				} else {
					finish();
					CstApplication.showToast(R.string.save_success);
				}

			}
		}

		@Override
		public void onFailure(int statusCode, Header[] headers,
				Throwable throwable, String rawJsonData,
				RemindDetailsResponse errorResponse) {
			hideProgressBar();
			ToastUtils.showErrRequest();
		}

		@Override
		protected RemindDetailsResponse parseResponse(String rawJsonData,
				boolean isFailure) throws Throwable {
			return mGson.fromJson(rawJsonData, RemindDetailsResponse.class);
		}
	}

	/**
	 * Fills the address field from the user's profile reply, but only when the status check
	 * passes.
	 */
	private class MineCallBack extends
			BaseJsonHttpResponseHandler<MineInfoResponse> {
		@Override
		public void onStart() {
			super.onStart();
			showProgressBar();
		}

		@Override
		public void onSuccess(int statusCode, Header[] headers,
				String rawJsonResponse, MineInfoResponse response) {
			hideProgressBar();
			if (NetResponseUtils.checkResponseStatus(statusCode, response)) {
				mAddressEt.setText(response.data.getAddress());
			}
		}

		@Override
		public void onFailure(int statusCode, Header[] headers,
				Throwable throwable, String rawJsonData,
				MineInfoResponse errorResponse) {
			handleOnFailure();
		}

		@Override
		protected MineInfoResponse parseResponse(String rawJsonData,
				boolean isFailure) throws Throwable {
			return mGson.fromJson(rawJsonData, MineInfoResponse.class);
		}
	}

}
