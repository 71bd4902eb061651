/*
 * Screen for creating a contract, or for editing one passed in through the DATA extra. It has a
 * title, number, department, detail, two dictionary-backed spinners and one optional image.
 * Spinner choices come from local Dictionary rows and are kept as code/name CommMap pairs, and an
 * edited contract's pairs preselect the matching rows. An image is picked from the camera or
 * gallery and downscaled into an upload copy. Saving runs checkInfo, then an upload through
 * ImgBack if the image is new or changed, then contractAdd through AddCallBack, which posts
 * ContractUpdateEvent and closes the screen.
 */
package com.zaltalix.cst.cloudoffice.activity;

import android.app.AlertDialog;
import android.content.ActivityNotFoundException;
import android.content.Intent;
import android.database.Cursor;
import android.graphics.Bitmap;
import android.net.Uri;
import android.os.Bundle;
import android.os.Environment;
import android.provider.MediaStore;
import android.text.TextUtils;
import android.text.format.DateFormat;
import android.view.Gravity;
import android.view.View;
import android.view.Window;
import android.view.WindowManager;
import android.widget.AdapterView;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.Spinner;

import com.nostra13.universalimageloader.core.DisplayImageOptions;
import com.nostra13.universalimageloader.core.ImageLoader;
import com.zaltalix.cst.CstApplication;
import com.zaltalix.cst.R;
import com.zaltalix.cst.base.BaseActivity;
import com.zaltalix.cst.cooperation.adapter.DictionarySpinnerAdapter;
import com.zaltalix.cst.model.database.Dictionary;
import com.zaltalix.cst.model.event.ContractUpdateEvent;
import com.zaltalix.cst.model.params.Contract;
import com.zaltalix.cst.model.response.BaseResponse;
import com.zaltalix.cst.model.response.CommMap;
import com.zaltalix.cst.model.response.UploadImgResponse;
import com.zaltalix.cst.net.NetManger;
import com.zaltalix.cst.net.NetResponseUtils;
import com.zaltalix.cst.utils.CommonUtil;
import com.zaltalix.cst.utils.DebugLog;
import com.zaltalix.cst.utils.DeviceUtils;
import com.zaltalix.cst.utils.FileUtils;
import com.zaltalix.cst.utils.ImageOptionUtils;
import com.zaltalix.cst.utils.StringUtils;
import com.zaltalix.cst.utils.ToastUtils;
import com.zaltalix.cst.utils.Util;

import de.greenrobot.event.EventBus;

import java.io.File;
import java.util.Calendar;
import java.util.List;
import java.util.Locale;

import org.apache.http.Header;
import org.litepal.crud.DataSupport;

public class ContractAddActivity extends BaseActivity implements View.OnClickListener {

	/**
	 * Intent extra key for the Contract to edit; when it is absent the screen adds a new contract.
	 */
	public static final String DATA = "data";
	/**
	 * Request codes passed to startActivityForResult and matched in onActivityResult to tell a
	 * camera result from a gallery pick.
	 */
	public final static int REQ_CODE_CAMERA = 0xcb;
	/** 相册请求号 */
	public final static int REQ_CODE_GALLERY = 0xc9;
	/** 裁剪请求号 */
	public final static int REQ_CODE_PHOTO_CROP = 0x66;
	/**
	 * Bottom dialog for choosing camera or gallery, created once and reused by
	 * showUploadImgDialog.
	 */
	private AlertDialog mUploadImgDialog;
	/** 图片加载器 */
	private ImageLoader mImageLoader;
	private DisplayImageOptions mOptions;
	private View mAddImgLayout;
	private Button mAddButton;
	private EditText mTitleEt;
	private ImageView mSelecteIv;
	/**
	 * Current image: a server URL taken from the edited contract, a local file path after a pick,
	 * or null/empty when none is attached. The delete button and the save path branch on which of
	 * these it holds.
	 */
	private String mPicturePath;
	/**
	 * File Uri handed to the camera as its output target; it is kept across recreation through the
	 * saved instance state.
	 */
	private Uri mPicUri;
	private EditText mDepartmentExt;
	private EditText mDetailExt;
	private NetManger mNetManger;
	private Spinner mTypeSpn;
	private Spinner mProgramSpn;
	private DictionarySpinnerAdapter mTypeAdapter;
	private DictionarySpinnerAdapter mProgramAdapter;
	private List<Dictionary> mTypeList;
	private List<Dictionary> mProgramList;
	/**
	 * Code/name pairs for the chosen type and trial process. They come first from the edited
	 * contract, are replaced whenever a spinner row is selected, and are copied into the request
	 * by checkInfo.
	 */
	private CommMap mTypeMap;
	private CommMap mProgramMap;
	/** 参数 */
	private Contract mAddParams;
	/**
	 * Server file name of the edited contract's image. It is passed to uploadImg as the name to
	 * replace, and reused as is when the image is kept.
	 */
	private String mOldImgName;
	/**
	 * Contract being edited, or null in add mode; in edit mode its caId is copied into the request
	 * on every save path.
	 */
	private Contract data;
	private EditText mNoEt;

	@Override
	public void initArgs() {
	}

	@Override
	public void initData() {
		data = (Contract) getIntent().getSerializableExtra(DATA);
		mImageLoader = ImageLoader.getInstance();
		// Thumbnails are cached both in memory and on disk.
		mOptions = ImageOptionUtils.getNetOptionsBuilder().cacheOnDisk(true)
				.cacheInMemory(true).build();
		mNetManger = NetManger.getNetManger();
	}

	@Override
	public void initView() {
		setContentView(R.layout.contract_add);
		setTitleContent("新增合同");
		mTitleEt = (EditText) findViewById(R.id.contract_add_title_et);
		mNoEt = (EditText) findViewById(R.id.contract_add_no_ext);
		mDepartmentExt = (EditText) findViewById(R.id.contract_add_department_et);
		mProgramSpn = (Spinner) findViewById(R.id.contract_add_program_spinner);
		mDetailExt = (EditText) findViewById(R.id.contract_add_detail_ext);
		mTypeSpn = (Spinner) findViewById(R.id.contract_add_type_spinner);
		mAddImgLayout = findViewById(R.id.img_layout);
		mSelecteIv = (ImageView) findViewById(R.id.selecte_img);
		mAddButton = (Button) findViewById(R.id.contract_add_bt);
		mTypeAdapter = new DictionarySpinnerAdapter(mActivity);
		mProgramAdapter = new DictionarySpinnerAdapter(mActivity);
		mTypeSpn.setAdapter(mTypeAdapter);
		mProgramSpn.setAdapter(mProgramAdapter);
		// The listener reads mTypeList, which getTypeList fills later in this method, and builds a
		// fresh CommMap from the selected row.
		mTypeSpn.setOnItemSelectedListener(new AdapterView.OnItemSelectedListener() {

			@Override
			public void onItemSelected(AdapterView<?> arg0, View arg1,
					int position, long arg3) {
				mTypeMap = new CommMap(mTypeList.get(position).getCode(), mTypeList
						.get(position).getName());
			}

			@Override
			public void onNothingSelected(AdapterView<?> arg0) {
			}
		});

		mProgramSpn.setOnItemSelectedListener(new AdapterView.OnItemSelectedListener() {

			@Override
			public void onItemSelected(AdapterView<?> arg0, View arg1,
					int position, long arg3) {
				mProgramMap = new CommMap(mProgramList.get(position).getCode(),
						mProgramList.get(position).getName());
			}

			@Override
			public void onNothingSelected(AdapterView<?> arg0) {
			}
		});

		// Edit mode: fill the fields and keep the stored type, process and image so the spinners
		// and the save flow can use them.
		if (data != null) {
			setTitleContent("编辑合同");
			mTitleEt.setText(data.getTitle());
			mDepartmentExt.setText(data.getTrailDepartment());
			mDetailExt.setText(data.getDetail());
			mNoEt.setText(data.getAuditNo());
			mTypeMap = data.getType();
			mProgramMap = data.getTrialProcess();
			mPicturePath = data.getImgUrls();
			// With no stored image only the add button shows; otherwise a 100dp square crop of the
			// URL is displayed.
			if (TextUtils.isEmpty(mPicturePath)) {
				mAddImgLayout.setVisibility(View.GONE);
				mAddButton.setVisibility(View.VISIBLE);
			} else {
				String thumbUrl = CommonUtil.buildCropUrl(mPicturePath,
						CommonUtil.dip2px(100.0F), CommonUtil.dip2px(100.0F));
				mImageLoader.displayImage(thumbUrl, mSelecteIv, mOptions);
				// Kept so a later upload, or a save that keeps the image, can refer to the server
				// file by name.
				mOldImgName = FileUtils.getFileName(data.getImgUrls());
				if (!Util.isNull(mPicturePath)) {
					mAddImgLayout.setVisibility(View.VISIBLE);
					mAddButton.setVisibility(View.GONE);
				} else {
					mAddImgLayout.setVisibility(View.GONE);
					mAddButton.setVisibility(View.VISIBLE);
				}
			}
		}
		// Loaded after the edit prefill, so mTypeMap and mProgramMap are already set when the
		// spinners look for a row to preselect.
		getTypeList();
		getProgramList();

	}

	/**
	 * Loads type choices from the Dictionary rows whose type is ContractAudit and queryName is
	 * type, fills the adapter, and preselects the row that CommonUtil.getSelectIndex matches to
	 * mTypeMap. A negative index leaves the spinner on its default row. A null or empty result
	 * leaves the adapter unset and mTypeMap untouched.
	 */
	private void getTypeList() {
		mTypeList = DataSupport.where("type = ? and queryName = ?",
				"ContractAudit", "type").find(Dictionary.class);
		if (mTypeList != null && mTypeList.size() > 0) {
			mTypeAdapter.setList(mTypeList);
			if (mTypeMap != null) {
				int index = CommonUtil.getSelectIndex(mTypeList, mTypeMap);
				if (index >= 0) {
					mTypeSpn.setSelection(index);
				}
			}
		}
	}

	/**
	 * Same steps as getTypeList, for rows whose queryName is trialProcess, matched against
	 * mProgramMap.
	 */
	private void getProgramList() {
		mProgramList = DataSupport.where("type = ? and queryName = ?",
				"ContractAudit", "trialProcess").find(Dictionary.class);
		if (mProgramList != null && mProgramList.size() > 0) {
			mProgramAdapter.setList(mProgramList);
			if (mProgramMap != null) {
				int index = CommonUtil.getSelectIndex(mProgramList, mProgramMap);
				if (index >= 0) {
					mProgramSpn.setSelection(index);
				}
			}
		}
	}

	@Override
	public void initEvent() {
		// The title back button goes through exit, like the hardware back key.
		findViewById(R.id.title_left_btn).setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				exit();
			}
		});
		// Save button; its clicks reach onClick, and exit can also trigger it from code.
		setTitleRightButton("保存", this);
		findViewById(R.id.contract_add_bt).setOnClickListener(this);
		findViewById(R.id.img_delete_bt).setOnClickListener(this);
		mSelecteIv.setOnClickListener(this);
	}

	@Override
	public void onClick(View v) {
		// Single dispatcher for the form buttons and for the image dialog's buttons, which
		// showUploadImgDialog also routes here.
		switch (v.getId()) {
		case R.id.contract_add_bt:
			showUploadImgDialog();
			break;
		case R.id.selecte_img:
			showUploadImgDialog();
			break;
		case R.id.img_delete_bt:
			if (!TextUtils.isEmpty(mPicturePath)) {
				// An http path is an image already on the server, so it is deleted remotely and
				// the view is cleared only in DelBack on success; a local pick is simply dropped.
				if (mPicturePath.startsWith("http")) {
					mNetManger.deleteImg(mPicturePath, new DelBack());
				} else {
					mAddImgLayout.setVisibility(View.GONE);
					mAddButton.setVisibility(View.VISIBLE);
					mPicturePath = null;
				}
			} else {
				mAddImgLayout.setVisibility(View.GONE);
				mAddButton.setVisibility(View.VISIBLE);
				mPicturePath = null;
			}
			break;
		case R.id.dialog_img_camera:
			doPickPhotoFromCamera();
			dismissDialog();
			break;
		case R.id.dialog_img_gallery:
			doPickPhotoFromGallery();
			dismissDialog();
			break;
		case R.id.dialog_img_cancel:
			dismissDialog();
			break;
		case R.id.title_right_btn:
			if (checkInfo()) {
				DebugLog.i(mPicturePath);
				// There are three save paths. Without an image, contractAdd is called directly. A
				// new or changed image is uploaded first, and ImgBack then calls contractAdd. An
				// edit whose path still equals the stored URL reuses mOldImgName without
				// uploading.
				if (TextUtils.isEmpty(mPicturePath)) {
					if (data != null) {
						mAddParams.setCaId(data.getCaId());
					}
					mNetManger.contractAdd(mAddParams, new AddCallBack());
				} else {
					if (data != null) {
						if (!mPicturePath.equals(data.getImgUrls())) {
							mNetManger.uploadImg(mPicturePath, mOldImgName,
									new ImgBack());
						} else {
							// Unchanged: the server keeps its image under its file name.
							mAddParams.setImgNames(mOldImgName);
							mAddParams.setCaId(data.getCaId());
							mNetManger.contractAdd(mAddParams, new AddCallBack());
						}
					} else {
						// A new contract has no earlier file name to replace, so an empty name is
						// passed.
						mNetManger.uploadImg(mPicturePath, "", new ImgBack());
					}
				}
			}
			break;
		default:
			break;
		}
	}

	/**
	 * Validates title and department and rebuilds mAddParams on every save. The image name is
	 * first set to the path, and replaced with the server file name: by ImgBack after an upload,
	 * or the old one when an edit keeps its image.
	 */
	private boolean checkInfo() {
		boolean isRight = true;
		String title = mTitleEt.getText().toString();
		String no = mNoEt.getText().toString();
		String department = mDepartmentExt.getText().toString();
		String detail = mDetailExt.getText().toString();

		if (StringUtils.isEmptyToast(title, department)) {
			isRight = false;
		} else {
			// A new Contract is built on each attempt, so nothing from a failed earlier try
			// carries over; caId is added afterwards by the caller in edit mode.
			mAddParams = new Contract();
			mAddParams.setTitle(title);
			mAddParams.setType(mTypeMap);
			mAddParams.setTrialProcess(mProgramMap);
			mAddParams.setTrailDepartment(department);
			mAddParams.setAuditNo(no);
			mAddParams.setDetail(detail);
			if (!TextUtils.isEmpty(mPicturePath)) {
				mAddParams.setImgNames(mPicturePath);
			}
		}
		return isRight;
	}

	/**
	 * Handles the upload reply. On a good status with a non-empty image URL, the file-name part
	 * replaces the local path in mAddParams and the contract is saved. An empty URL shows a toast
	 * and stops the save, and a missing data block ends it silently.
	 */
	private class ImgBack extends BaseJsonHandler<UploadImgResponse> {

		@Override
		protected UploadImgResponse parseResponse(String rawJsonData,
				boolean isFailure) throws Throwable {
			return mGson.fromJson(rawJsonData, UploadImgResponse.class);
		}

		@Override
		public void onSuccess(int statusCode, Header[] headers,
				String rawJsonResponse, UploadImgResponse response) {
			super.onSuccess(statusCode, headers, rawJsonResponse, response);
			if (NetResponseUtils.checkResponseStatus(statusCode, response)) {
				if (response.getData() != null) {
					String imgUrl = response.getData().getImgUrl();
					if (!TextUtils.isEmpty(imgUrl)) {
						String fileName = FileUtils.getFileName(imgUrl);
						mAddParams.setImgNames(fileName);
						DebugLog.i(mOldImgName + ":" + fileName);
						if (data != null) {
							mAddParams.setCaId(data.getCaId());
							mNetManger.contractAdd(mAddParams, new AddCallBack());
						} else {
							mNetManger.contractAdd(mAddParams, new AddCallBack());
						}
					} else {
						ToastUtils.showToast("图片上传失败!");
						return;
					}
				}

			}
		}
	}

	/**
	 * Final step of a save. On a good status it confirms, posts ContractUpdateEvent on the default
	 * EventBus for listening screens, and closes this screen. Otherwise the screen stays open with
	 * what was entered.
	 */
	private class AddCallBack extends BaseJsonHandler<BaseResponse> {

		@Override
		protected BaseResponse parseResponse(String rawJsonData,
				boolean isFailure) throws Throwable {
			return mGson.fromJson(rawJsonData, BaseResponse.class);
		}

		@Override
		public void onSuccess(int statusCode, Header[] headers,
				String rawJsonResponse, BaseResponse response) {
			super.onSuccess(statusCode, headers, rawJsonResponse, response);
			if (NetResponseUtils.checkResponseStatus(statusCode, response)) {
				ToastUtils.showSuccessHandle();
				EventBus.getDefault().post(new ContractUpdateEvent());
				ContractAddActivity.this.finish();
			}
		}
	}

	/**
	 * Reply to a server image delete. Only on a good status is the image view hidden, the path
	 * cleared and ContractUpdateEvent posted, since the stored contract's image has changed.
	 */
	private class DelBack extends BaseJsonHandler<BaseResponse> {

		@Override
		protected BaseResponse parseResponse(String rawJsonData,
				boolean isFailure) throws Throwable {
			return mGson.fromJson(rawJsonData, BaseResponse.class);
		}

		@Override
		public void onSuccess(int statusCode, Header[] headers,
				String rawJsonResponse, BaseResponse response) {
			super.onSuccess(statusCode, headers, rawJsonResponse, response);
			if (NetResponseUtils.checkResponseStatus(statusCode, response)) {
				mAddImgLayout.setVisibility(View.GONE);
				mAddButton.setVisibility(View.VISIBLE);
				mPicturePath = null;
				EventBus.getDefault().post(new ContractUpdateEvent());
			}
		}
	}

	/**
	 * Toggles the image-source dialog: it is created lazily, dismissed if already showing and
	 * shown otherwise. The window is then pinned to the bottom at full width with the
	 * dialog_animation style. Its content is set, and its three buttons are wired to onClick,
	 * which dismisses it after any choice.
	 */
	private void showUploadImgDialog() {

		if (mUploadImgDialog == null) {
			mUploadImgDialog = new AlertDialog.Builder(this).create();
		}
		if (mUploadImgDialog.isShowing()) {
			mUploadImgDialog.dismiss();
		} else {
			mUploadImgDialog.show();
		}
		mUploadImgDialog.setCanceledOnTouchOutside(true);
		Window window = mUploadImgDialog.getWindow();
		window.setGravity(Gravity.BOTTOM);
		window.setWindowAnimations(R.style.dialog_animation);
		window.setLayout(WindowManager.LayoutParams.MATCH_PARENT,
				WindowManager.LayoutParams.WRAP_CONTENT);
		window.setContentView(R.layout.dialog_select_img);
		View view = window.getDecorView();
		view.findViewById(R.id.dialog_img_camera).setOnClickListener(this);
		view.findViewById(R.id.dialog_img_gallery).setOnClickListener(this);
		view.findViewById(R.id.dialog_img_cancel).setOnClickListener(this);
	}

	/**
	 * 从相机中取照片
	 */
	private void doPickPhotoFromCamera() {
		// The photo is written to a timestamped .jpg in the DCIM folder. Its Uri is kept in
		// mPicUri for onActivityResult, and in the saved state should this screen be recreated.
		if (DeviceUtils.isSdCardAvailable()) {
			// With EXTRA_OUTPUT set, the camera writes the photo to picFile, and the result is
			// read from mPicUri.
			Intent intent = new Intent(MediaStore.ACTION_IMAGE_CAPTURE);
			File newDir = new File(Environment.getExternalStorageDirectory(),
					Environment.DIRECTORY_DCIM);
			if (!newDir.exists()) {
				newDir.mkdirs();
			}
			// The name comes from the current time in yyyyMMdd_HHmmss form, so captures in
			// different seconds get different files.
			final String filename = DateFormat.format("yyyyMMdd_HHmmss",
					Calendar.getInstance(Locale.CHINA)) + ".jpg";
			File picFile = new File(newDir, filename);
			mPicUri = Uri.fromFile(picFile);
			intent.putExtra(MediaStore.EXTRA_OUTPUT, mPicUri);
			try {
				intent.putExtra("return-data", true);
				startActivityForResult(intent, REQ_CODE_CAMERA);
			} catch (ActivityNotFoundException e) {
				e.printStackTrace();
				ToastUtils.showToast("没有找到相机");
			}
		} else {
			ToastUtils.showToast("没有发现存储卡!");
		}
	}

	/**
	 * 从相册取
	 */
	public void doPickPhotoFromGallery() {
		// Picking needs external storage mounted, which matches the MediaStore external content
		// Uri used below.
		String status = Environment.getExternalStorageState();
		if (!status.equals(Environment.MEDIA_MOUNTED)) {
			ToastUtils.showToast("没有找到SD卡或者正在使用请关闭usb连接模式");
		} else {
			Intent intent = new Intent(Intent.ACTION_PICK);
			intent.setDataAndType(
					MediaStore.Images.Media.EXTERNAL_CONTENT_URI, "image/*");
			startActivityForResult(intent, REQ_CODE_GALLERY);
		}
	}

	private void dismissDialog() {
		if (mUploadImgDialog != null && mUploadImgDialog.isShowing()) {
			mUploadImgDialog.dismiss();
		}
	}

	@Override
	public void onBackPressed() {
		exit();
	}

	public void exit() {
		String title = CstApplication.getResString(R.string.comm_save);
		String desc = CstApplication
				.getResString(R.string.back_dialog_title_case_man);
		showBackDialog(title, desc, new View.OnClickListener() {

			@Override
			public void onClick(View v) {
				// Saving from the back dialog runs the same checks and network flow as tapping the
				// save button.
				getTitleRightBtn().performClick();
			}
		}, new View.OnClickListener() {

			@Override
			public void onClick(View v) {
				// Leaving without saving discards the form.
				finish();
			}
		});
	}

	@Override
	protected void onSaveInstanceState(Bundle outState) {
		super.onSaveInstanceState(outState);
		// The camera app can cause this activity to be recreated; without the stored Uri,
		// onActivityResult could not find the captured file.
		outState.putParcelable("picUri", mPicUri);
	}

	@Override
	protected void onRestoreInstanceState(Bundle savedInstanceState) {
		super.onRestoreInstanceState(savedInstanceState);
		mPicUri = savedInstanceState.getParcelable("picUri");
	}

	@Override
	protected void onActivityResult(int requestCode, int resultCode, Intent data) {
		DebugLog.i(requestCode + "requestCode -----------" + resultCode + "----"
				+ data);
		// A cancelled or failed pick leaves the current image untouched.
		if (resultCode == RESULT_OK) {
			if (requestCode == REQ_CODE_GALLERY) {
				// Gallery: the content Uri is resolved to a file path through the DATA column.
				Uri localUri = data.getData();
				if (localUri == null) {
					return;
				}
				String[] filePathColumn = { MediaStore.Images.Media.DATA };

				Cursor cursor = getContentResolver().query(localUri,
						filePathColumn, null, null, null);
				// A provider may answer no cursor, no row or no DATA column: then nothing is picked.
				if (cursor != null) {
					int columnIndex = cursor.getColumnIndex(filePathColumn[0]);
					if (cursor.moveToFirst() && columnIndex >= 0) {
						mPicturePath = cursor.getString(columnIndex);
					}
					cursor.close();
				}
			} else if (requestCode == REQ_CODE_CAMERA) {
				// Camera: the photo sits at the Uri chosen in doPickPhotoFromCamera.
				if (mPicUri != null) {
					mPicturePath = mPicUri.getPath();
				} else if (data != null) {
					mPicUri = data.getData();
				}

			}
			// The picked image is rotated by its EXIF orientation and scaled to fit half the
			// screen in each dimension. It is saved as a new upload file, and mPicturePath now
			// points to that copy.
			if (!TextUtils.isEmpty(mPicturePath)) {
				mAddImgLayout.setVisibility(View.VISIBLE);
				mAddButton.setVisibility(View.GONE);
				int rotate = CommonUtil.getExifOrientation(mPicturePath);
				// On a 1080x1920 screen, for example, the bitmap is bounded by 540x960.
				Bitmap bitmap = CommonUtil.resizeImage(mPicturePath,
						CstApplication.mScreenWidth / 2,
						CstApplication.mScreenHeight / 2, rotate);
				mPicturePath = CommonUtil.saveImage(
						CommonUtil.getUploadPicturePath(), bitmap);
				// The preview shows the resized bitmap, while the upload uses the saved copy now
				// in mPicturePath.
				mSelecteIv.setImageBitmap(bitmap);
			}

		}
	}
}
