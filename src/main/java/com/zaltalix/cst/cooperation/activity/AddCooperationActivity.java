/*
 * Screen for publishing a new cooperation post or editing an existing one, with a title, a type
 * picked from locally stored dictionary rows, content, a phone number and at most one image. When
 * the intent carries a "cooper" extra the form is prefilled and saving sends an edit, otherwise an
 * add. A picked image is first resized and saved as a local file. On publish a new image is
 * uploaded first, and ImgBack then sends the add or edit with the returned file name. AddCallBack
 * posts SquaerUplateEvent and closes the screen. mPicturePath is the shared image state: a server
 * URL for the post's existing image, a local file path for a new pick, or null/empty for none.
 */
package com.zaltalix.cst.cooperation.activity;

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
import android.view.WindowManager.LayoutParams;
import android.widget.AdapterView;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.Spinner;
import android.widget.TextView;

import com.nostra13.universalimageloader.core.DisplayImageOptions;
import com.nostra13.universalimageloader.core.ImageLoader;
import com.zaltalix.cst.CstApplication;
import com.zaltalix.cst.R;
import com.zaltalix.cst.base.BaseActivity;
import com.zaltalix.cst.cooperation.adapter.CommSpinnerAdapter;
import com.zaltalix.cst.model.database.Dictionary;
import com.zaltalix.cst.model.event.SquaerUplateEvent;
import com.zaltalix.cst.model.params.Cooperation;
import com.zaltalix.cst.model.params.CooperationEdit;
import com.zaltalix.cst.model.response.BaseResponse;
import com.zaltalix.cst.model.response.CommMap;
import com.zaltalix.cst.model.response.CooperDetailsResponse;
import com.zaltalix.cst.model.response.UploadImgResponse;
import com.zaltalix.cst.net.NetManger;
import com.zaltalix.cst.net.NetResponseUtils;
import com.zaltalix.cst.utils.CommonUtil;
import com.zaltalix.cst.utils.DeviceUtils;
import com.zaltalix.cst.utils.FileUtils;
import com.zaltalix.cst.utils.ImageOptionUtils;
import com.zaltalix.cst.utils.StringUtils;
import com.zaltalix.cst.utils.ToastUtils;

import de.greenrobot.event.EventBus;

import java.io.File;
import java.util.Calendar;
import java.util.List;
import java.util.Locale;

import org.apache.http.Header;
import org.litepal.crud.DataSupport;

public class AddCooperationActivity extends BaseActivity implements
		View.OnClickListener {

	private EditText mTitleEt, mContentEt, mPhoneEt;
	private TextView mSelectCityTv;
	private String mTitle, mContent, mPhone;
	private ImageView mSelecteIv;
	private NetManger mNetManger;
	private CommSpinnerAdapter mTypeAdapter;
	private Spinner mTypeSpn;
	private Button mAddImgBtn;
	private View mAddImgLayout;

	/**
	 * mOldImgName is the last path segment of the post's existing image URL; it goes to uploadImg
	 * and, when the image is unchanged, into the edit's image names.
	 */
	private String mPicturePath, mOldImgName;
	private AlertDialog mUploadImgDialog;
	/**
	 * Request codes that onActivityResult uses to tell a gallery pick from a camera shot.
	 */
	public static final int REQ_CODE_GALLERY = 301, REQ_CODE_CAMERA = 303;
	/**
	 * File the camera app is told to write to; it is kept in the saved state because the
	 * REQ_CODE_CAMERA result reads it.
	 */
	private Uri mPicUri;
	private ImageLoader mImageLoader;
	private DisplayImageOptions mOptions;

	/**
	 * Null means add mode; non-null means edit mode and supplies the prefilled values and the
	 * square number.
	 */
	private CooperDetailsResponse.Data mCooper;
	/**
	 * Spinner rows in adapter order, so a spinner position indexes this list directly.
	 */
	private List<Dictionary> mTypeList;
	/**
	 * Chosen type; it is serialized to JSON by mGson for both add and edit requests.
	 */
	private CommMap mSelectType;

	@Override
	public void initArgs() {
	}

	@Override
	public void initData() {
		mNetManger = NetManger.getNetManger();
		mImageLoader = ImageLoader.getInstance();
		mOptions = ImageOptionUtils.getNetOptionsBuilder()
				.cacheOnDisk(true).build();
		// Yields null when the intent has no "cooper" extra, which selects add mode everywhere
		// below.
		mCooper = (CooperDetailsResponse.Data) getIntent().getSerializableExtra("cooper");
	}

	@Override
	public void initView() {
		setContentView(R.layout.activity_cooperation_add);
		setTitleContent("互助答疑发布");
		mTitleEt = (EditText) findViewById(R.id.cooper_title_et);
		mTypeSpn = (Spinner) findViewById(R.id.cooper_type_spn);
		mAddImgLayout = findViewById(R.id.img_layout);
		mAddImgBtn = (Button) findViewById(R.id.cooper_add_img_bt);
		mSelecteIv = (ImageView) findViewById(R.id.selecte_img);
		mSelecteIv.setOnClickListener(this);
		mSelectCityTv = (TextView) findViewById(R.id.cooper_select_city_tv);
		mPhoneEt = (EditText) findViewById(R.id.cooper_contact_et);
		mTypeAdapter = new CommSpinnerAdapter(mActivity);
		mTypeSpn.setAdapter(mTypeAdapter);
		// Set before getTypeList so the spinner can be preselected to the post's current type.
		if (mCooper != null) {
			mSelectType=mCooper.getType();
		}
		getTypeList();

		mTypeSpn.setOnItemSelectedListener(new AdapterView.OnItemSelectedListener() {

			@Override
			public void onItemSelected(AdapterView<?> parent, View view, int position,
					long id) {
				// Rebuilds the selected type from the dictionary row at the chosen position,
				// replacing any type taken from mCooper.
				mSelectType = new CommMap(
						mTypeList.get(position).getCode(),
						mTypeList.get(position).getName());
			}

			@Override
			public void onNothingSelected(AdapterView<?> parent) {
			}
		});
		mContentEt = (EditText) findViewById(R.id.cooper_content_et);

		if (mCooper != null) {
			mTitleEt.setText(mCooper.getTitle());
			
			mPicturePath=mCooper.getImgUrl();
			// Province and city texts are joined with no separator.
			mSelectCityTv.setText(mCooper.getProvince().getText()+mCooper.getCity().getText());
			mContentEt.setText(mCooper.getContent());
			mPhoneEt.setText(mCooper.getPhone());
			if (!TextUtils.isEmpty(mPicturePath)) {

				// Takes the text after the last "/", e.g. ".../img/abc.jpg" gives "abc.jpg"; with
				// no "/" lastIndexOf is -1, so the whole URL is kept.
				mOldImgName = mCooper
						.getImgUrl()
						.substring(
								mCooper.getImgUrl().lastIndexOf("/") + 1);
				// 读取图片
				mAddImgLayout.setVisibility(View.VISIBLE);
				mAddImgBtn.setVisibility(View.GONE);
				// Shows a 100dp square crop of the remote image instead of the full file.
				mImageLoader.displayImage(CommonUtil.buildCropUrl(
						mPicturePath, CommonUtil.dip2px(100),
						CommonUtil.dip2px(100)), mSelecteIv,
						mOptions);
			} else {
				// 隐藏 + - 的图片布局
				mAddImgLayout.setVisibility(View.GONE);
				mAddImgBtn.setVisibility(View.VISIBLE);
			}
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
		setTitleRightButton("发布", this);
		findViewById(R.id.img_delete_bt).setOnClickListener(this);
		mAddImgBtn.setOnClickListener(this);
		mSelectCityTv.setOnClickListener(this);
	}

	private void getTypeList() {
		// Local LitePal query for rows with type "Square" and queryName "type".
		mTypeList = DataSupport
				.where("type = ? and queryName = ?", "Square", "type")
				.find(Dictionary.class);
		// With no rows the adapter gets no list, and mTypeList keeps what the query returned.
		if (mTypeList != null && mTypeList.size() > 0) {
			mTypeAdapter.setList(mTypeList);
			if (mSelectType != null) {
				// A negative index means the post's type is not among the rows, so the spinner
				// keeps its default position.
				int index = CommonUtil.getSelectIndex(mTypeList, mSelectType);
				if (index >= 0) {
					mTypeSpn.setSelection(index);
				}
			}
		}
	}

	@Override
	public void onBackPressed() {
		exit();
	};

	/**
	 * The save choice clicks the title's right button, so it runs the same validate-and-publish
	 * path as the "发布" button; the other choice discards and finishes.
	 */
	public void exit() {
		String title = CstApplication.getResString(R.string.comm_save);
		String desc = CstApplication
				.getResString(R.string.back_dialog_title_cooper);
		showBackDialog(title, desc, new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				getTitleRightBtn().performClick();
			}
		}, new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				finish();
			}
		});
	}

	@Override
	protected void onSaveInstanceState(Bundle outState) {
		super.onSaveInstanceState(outState);
		// The camera app may outlive this screen; its photo goes to the file behind mPicUri.
		outState.putParcelable("picUri", mPicUri);
	}

	@Override
	protected void onRestoreInstanceState(Bundle savedInstanceState) {
		super.onRestoreInstanceState(savedInstanceState);
		// Restoring it lets a camera result that arrives after the activity was recreated still
		// find the photo file.
		mPicUri = savedInstanceState.getParcelable("picUri");
	}

	@Override
	protected void onActivityResult(int requestCode, int resultCode, Intent data) {
		// Cancelled or failed picks leave mPicturePath and the preview unchanged.
		if (resultCode == RESULT_OK) {
			if (requestCode == REQ_CODE_GALLERY) {
				Uri selectedImage = data.getData();
				if (selectedImage == null) {
					return;
				}
				String[] filePathColumn = { MediaStore.Images.Media.DATA };
				Cursor cursor = getContentResolver().query(selectedImage,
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
				// The camera writes to the file given as EXTRA_OUTPUT, so its path comes from
				// mPicUri and not from the result intent.
				mPicturePath = mPicUri.getPath();
			}
			// The image is scaled to fit half the screen in each direction, with its EXIF rotation
			// applied. It is then saved to the upload folder, and mPicturePath now points at that
			// copy, so the publish step uploads the compressed file.
			if (!TextUtils.isEmpty(mPicturePath)) {
				// 读取图片
				mAddImgLayout.setVisibility(View.VISIBLE);
				mAddImgBtn.setVisibility(View.GONE);
				int rotate = CommonUtil.getExifOrientation(mPicturePath);
				// 压缩图片
				Bitmap bitmap = CommonUtil.resizeImage(mPicturePath,
						CstApplication.mScreenWidth / 2,
						CstApplication.mScreenHeight / 2, rotate);

				// 保存
				mPicturePath = CommonUtil.saveImage(
						CommonUtil.getUploadPicturePath(), bitmap);
				mSelecteIv.setImageBitmap(bitmap);
			}
		}
	}

	@Override
	public void onClick(View v) {
		switch (v.getId()) {
		case R.id.selecte_img:
			showUploadImgDialog();
			break;
		case R.id.img_delete_bt:
			// An http path is the post's image on the server: it is deleted remotely, and DelBack
			// clears the view only on success. A local pick is simply dropped.
			if (!TextUtils.isEmpty(mPicturePath)) {
				if (mPicturePath.startsWith("http")) {
					mNetManger.deleteImg(mPicturePath, new DelBack());
				} else {
					mAddImgLayout.setVisibility(View.GONE);
					mAddImgBtn.setVisibility(View.VISIBLE);
					mPicturePath = null;
				}
			} else {
				// 隐藏 + - 的图片布局
				mAddImgLayout.setVisibility(View.GONE);
				mAddImgBtn.setVisibility(View.VISIBLE);
				// 并且置空图片路径数据
				mPicturePath = null;
			}
			break;
		case R.id.cooper_add_img_bt:
			showUploadImgDialog();
			break;
		// Publishing without an image sends add or edit directly. In edit mode, an unchanged URL
		// sends an edit carrying mOldImgName. Any new local image is uploaded first, and ImgBack
		// finishes the request.
		case R.id.title_right_btn:
			if (checkInfo()) {

				// 上传
				if (TextUtils.isEmpty(mPicturePath)) {

					if (mCooper == null) {
						mNetManger.cooperAdd(getAddCooperParams(),
								new AddCallBack());
					} else {
						mNetManger.cooperEdit(getEditCooperParams(),
								new AddCallBack());
					}
				} else {
					if (mCooper != null) {
						// mPicturePath differs from the stored URL only after a new pick or a
						// local deletion, since onActivityResult replaces it with a local path.
						if (!mPicturePath.equals(mCooper.getImgUrl())) {
							mNetManger.uploadImg(mPicturePath, mOldImgName,
									new ImgBack());
						} else {
							CooperationEdit params = getEditCooperParams();
							params.setImgNames(mOldImgName);
							mNetManger.cooperEdit(params, new AddCallBack());
						}
					} else {
						mNetManger.uploadImg(mPicturePath, mOldImgName,
								new ImgBack());
					}
				}
			}
			break;
		// Each dialog choice closes the bottom dialog after starting its action.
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
		}
	}



	/**
	 * Also refreshes mTitle, mContent and mPhone, which the param builders read, so it must run
	 * before them. Messages pair by position with the values, title then content.
	 */
	private boolean checkInfo() {
		mTitle = mTitleEt.getText().toString();
		mContent = mContentEt.getText().toString();
		mPhone = mPhoneEt.getText().toString();

		String[] msg = { "标题不能为空!", "内容不能为空!" };
		// True from the helper means a required value is empty, so the negation makes checkInfo
		// return true only when title and content are both filled.
		return !(StringUtils.isEmptyWithToast(msg, new String[] { mTitle,
				mContent }));
	}

	private Cooperation getAddCooperParams() {
		// The add request carries no image here; ImgBack sets the image names on it after an
		// upload.
		return new Cooperation(mGson.toJson(mSelectType), mTitle,
				mContent, mPhone, null);
	}

	private CooperationEdit getEditCooperParams() {
		// Reads mCooper, so it may be called only in edit mode; it also sends the post's current
		// image URL.
		return new CooperationEdit(mCooper.getSquareNo(), mGson.toJson(mSelectType), mTitle,
				mContent, mPhone, mCooper.getImgUrl(), null);
	}

	private void showUploadImgDialog() {

		// The dialog is built once and reused; each call toggles it between shown and dismissed.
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
		window.setLayout(LayoutParams.MATCH_PARENT, LayoutParams.WRAP_CONTENT);
		// The content view is set again on every call, so the three button listeners are bound
		// again to the views it creates.
		window.setContentView(R.layout.dialog_select_img);

		View view = window.getDecorView();
		view.findViewById(R.id.dialog_img_camera).setOnClickListener(this);
		view.findViewById(R.id.dialog_img_gallery).setOnClickListener(this);
		view.findViewById(R.id.dialog_img_cancel).setOnClickListener(this);
	}

	private void doPickPhotoFromCamera() {
		if (DeviceUtils.isSdCardAvailable()) {
			Intent intent = new Intent(MediaStore.ACTION_IMAGE_CAPTURE);

			// 将拍照结果保存至DCIM目录下的文件中
			final File photoFile = new File(Environment
					.getExternalStorageDirectory(), Environment.DIRECTORY_DCIM);
			if (!photoFile.exists()) {
				photoFile.mkdirs();
			}

			// The file name is the current time to the second, so two shots in the same second
			// target the same file.
			String photoName = DateFormat.format("yyyyMMdd_HHmmss",
					Calendar.getInstance(Locale.CHINA)) + ".jpg";
			File jpg = new File(photoFile, photoName);

			mPicUri = Uri.fromFile(jpg);
			intent.putExtra(MediaStore.EXTRA_OUTPUT, mPicUri);
			// With no camera app the ActivityNotFoundException is only logged, and mPicUri still
			// points at the unused file.
			try {
				intent.putExtra("return-data", true);
				startActivityForResult(intent, REQ_CODE_CAMERA);
			} catch (ActivityNotFoundException e) {
				e.printStackTrace();
			}
		} else {
			ToastUtils.showToast("没有发现存储卡!");
		}
	}

	private void dismissDialog() {
		if (mUploadImgDialog != null && mUploadImgDialog.isShowing()) {
			mUploadImgDialog.dismiss();
		}
	}

	public void doPickPhotoFromGallery() {
		// The gallery pick needs external storage mounted, otherwise the user gets a toast and no
		// picker opens.
		if (!Environment.getExternalStorageState().equals(
				Environment.MEDIA_MOUNTED)) {
			ToastUtils.showToast("没有找到SD卡或者正在使用请关闭usb连接模式");
		} else {

			Intent intent = new Intent(Intent.ACTION_PICK, null);
			intent.setDataAndType(MediaStore.Images.Media.EXTERNAL_CONTENT_URI,
					"image/*");
			startActivityForResult(intent, REQ_CODE_GALLERY);
		}
	}

	/**
	 * Handles the upload response: the file name of the returned image URL becomes the image name
	 * of the add or edit request that follows.
	 */
	private class ImgBack extends
			BaseJsonHandler<UploadImgResponse> {

		@Override
		public void onSuccess(int statusCode, Header[] headers,
				String rawJsonResponse, UploadImgResponse response) {
			super.onSuccess(statusCode, headers, rawJsonResponse, response);
			if (NetResponseUtils.checkResponseStatus(statusCode, response)) {
				String imgUrl = response.getData().getImgUrl();
				// An empty URL ends the flow with a failure toast, and no add or edit is sent.
				if (!TextUtils.isEmpty(imgUrl)) {
					String fileName = FileUtils.getFileName(imgUrl);
					if (mCooper == null) {
						Cooperation params = getAddCooperParams();
						params.setImgNames(fileName);
						mNetManger.cooperAdd(params, new AddCallBack());
					} else {
						CooperationEdit params = getEditCooperParams();
						params.setImgNames(fileName);
						mNetManger.cooperEdit(params, new AddCallBack());
					}
				} else {
					ToastUtils.showToast("图片上传失败!");
				}
			}
		}

		@Override
		protected UploadImgResponse parseResponse(String rawJsonData,
				boolean isFailure) throws Throwable {
			return mGson.fromJson(rawJsonData, UploadImgResponse.class);
		}
	}

	/**
	 * On a successful add or edit, shows the success toast, tells listeners the square changed,
	 * and closes the screen.
	 */
	private class AddCallBack extends
			BaseJsonHandler<BaseResponse> {

		@Override
		public void onSuccess(int statusCode, Header[] headers,
				String rawJsonResponse, BaseResponse response) {
			super.onSuccess(statusCode, headers, rawJsonResponse, response);
			if (NetResponseUtils.checkResponseStatus(statusCode, response)) {
				ToastUtils.showSuccessHandle();
				EventBus.getDefault().post(new SquaerUplateEvent());
				finish();
			}
		}

		@Override
		protected BaseResponse parseResponse(String rawJsonData,
				boolean isFailure) throws Throwable {
			return mGson.fromJson(rawJsonData, BaseResponse.class);
		}
	}

	/**
	 * After the server deletes the post's image, clears the preview and path, and posts the update
	 * event because the stored post has changed.
	 */
	private class DelBack extends
			BaseJsonHandler<BaseResponse> {

		@Override
		public void onSuccess(int statusCode, Header[] headers,
				String rawJsonResponse, BaseResponse response) {
			super.onSuccess(statusCode, headers, rawJsonResponse, response);
			if (NetResponseUtils.checkResponseStatus(statusCode, response)) {
				mAddImgLayout.setVisibility(View.GONE);
				mAddImgBtn.setVisibility(View.VISIBLE);
				mPicturePath = null;
				EventBus.getDefault().post(new SquaerUplateEvent());
			}
		}

		@Override
		protected BaseResponse parseResponse(String rawJsonData,
				boolean isFailure) throws Throwable {
			return mGson.fromJson(rawJsonData, BaseResponse.class);
		}
	}
}
