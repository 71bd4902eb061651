/*
 * Shows one video subject, paid or free: a header with its title, hours and summary above its
 * video list, plus a pay bar while it is priced and not yet bought. The subject id arrives as an
 * intent extra (see show), and the detail request is sent 300 ms after the views are built. Its
 * callback stores mSubject and fills the screen through setView. Tapping the pay action asks the
 * server for order data, which pay turns into a signed Alipay order string run by PayTask on a
 * worker thread. The result comes back through mHandler, and a success status hides the pay bar.
 */
package com.zaltalix.cst.cloudoffice.activity;

import android.annotation.SuppressLint;
import android.app.Activity;
import android.app.AlertDialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.os.Handler;
import android.os.Message;
import android.text.Spannable;
import android.text.SpannableStringBuilder;
import android.text.TextUtils;
import android.text.method.LinkMovementMethod;
import android.text.style.ForegroundColorSpan;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.ListView;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.alipay.sdk.app.PayTask;
import com.loopj.android.http.BaseJsonHttpResponseHandler;
import com.zaltalix.cst.BaseOnScrollListener;
import com.zaltalix.cst.CstApplication;
import com.zaltalix.cst.R;
import com.zaltalix.cst.base.BaseActivity;
import com.zaltalix.cst.cloudoffice.adapter.VedioListAdapter;
import com.zaltalix.cst.model.database.Subject;
import com.zaltalix.cst.model.response.SubjectDetailResponse;
import com.zaltalix.cst.model.response.VedioBuyResponse;
import com.zaltalix.cst.net.NetManger;
import com.zaltalix.cst.net.NetResponseUtils;
import com.zaltalix.cst.utils.CONSTANT;
import com.zaltalix.cst.utils.LogUtil;
import com.zaltalix.cst.utils.SignUtils;

import de.greenrobot.event.EventBus;

import java.io.UnsupportedEncodingException;
import java.net.URLEncoder;
import java.text.SimpleDateFormat;
import java.util.Date;
import java.util.Locale;
import java.util.Random;

import org.apache.http.Header;

public class SubjectDetailActivity extends BaseActivity{
	/**
	 * Message codes that onDestroy clears from mHandler.
	 */
	private static final int PROGRESS_CHANGED = 0;
	private static final int HIDE_CONTROLER = 1;

	ListView mListView;
	RelativeLayout mPayLayout;
	RelativeLayout mHeaderLayout;

	BaseOnScrollListener mBaseOnScrollListener;
	/**
	 * Created with the activity and attached before any data arrives; setView fills it only when
	 * the subject has at least one course.
	 */
	VedioListAdapter mAdapter = new VedioListAdapter();

	CONSTANT.LoadType mLoadType;
	/**
	 * Set to true by onEventMainThread whenever an Integer event arrives.
	 */
	boolean mIsPost = false;

	private NetManger mNetManger;

	TextView mTitleTxt;
	TextView mCountTxt;
	TextView mSummaryTxt;
	
	TextView mBuyIcon;
	TextView mBottomSp;
	TextView mPayDesc;
	
	/**
	 * Subject id from the "subject_id" extra, 0 when absent; it is used for both the detail and
	 * the buy request and passed on to the video screen.
	 */
	public int mSubjectId;
	/**
	 * Detail returned by the server; it stays null until the detail request succeeds, so every
	 * reader must run after that or check for null.
	 */
	private Subject mSubject;
	public int mType;

	/**
	 * 支付宝支付业务
	 */
	private static final int SDK_PAY_FLAG = 3;


	/**
	 * 用于展示结果
	 */
	@SuppressLint("HandlerLeak")
	private Handler mHandler = new Handler() {
		@Override
		public void handleMessage(Message msg) {
			// The handler is a field built with the no-argument constructor, so it is bound to the
			// thread that creates the activity. Its messages, including the pay result posted from
			// the worker thread, are handled on that thread.
			switch (msg.what) {
				case SDK_PAY_FLAG: {
					// msg.obj is the raw result string from PayTask.pay, which PayResult parses to
					// obtain the status.
					PayResult payResult = new PayResult((String) msg.obj);

					String resultStatus = payResult.getResultStatus();

					// 判断resultStatus 为“9000”则代表支付成功，具体状态码代表含义可参考接口文档
					if (TextUtils.equals(resultStatus, "9000")) {
						Toast.makeText(SubjectDetailActivity.this, "支付成功", Toast.LENGTH_SHORT).show();
						// Only this status marks the subject as bought locally and hides the pay
						// bar.
						changeBuyState(true);
					} else {
						// Every other status only shows a toast; the pay bar stays visible so the
						// user can try again.
						if (TextUtils.equals(resultStatus, "8000")) {
							Toast.makeText(SubjectDetailActivity.this, "支付结果确认中", Toast.LENGTH_SHORT).show();

						} else {
							// 其他值就可以判断为支付失败，包括用户主动取消支付，或者系统返回的错误
							Toast.makeText(SubjectDetailActivity.this, "支付失败", Toast.LENGTH_SHORT).show();

						}
					}
					break;
				}
				case SDK_CHECK_FLAG: {
					// Shows whatever object the message carries after the label.
					Toast.makeText(SubjectDetailActivity.this, "检查结果为：" + msg.obj, Toast.LENGTH_SHORT).show();
					break;
				}
				default:
					break;
			}
		}
	};

	/**
	 * Static entry point; initArgs reads the same two extra names, so both places must change
	 * together.
	 */
	public static void show(Activity context, int subjectId, int type){
		Intent intent = new Intent(context, SubjectDetailActivity.class);
		intent.putExtra("subject_id", subjectId);
		intent.putExtra("type", type);
		context.startActivity(intent);
	}

	@Override
	public void initData() {
		mNetManger = NetManger.getNetManger();
	}

	@Override
	public void initView() {
		// 注册事件
		EventBus.getDefault().register(this);

		setContentView(R.layout.subject_detail);
		mProgressLayout = (RelativeLayout) findViewById(R.id.subject_detail_progress);
		mListView = (ListView) findViewById(R.id.subject_detail_vedio_list);
		
		mPayLayout = (RelativeLayout) findViewById(R.id.subject_detail_pay_layout);
		mBottomSp = (TextView) findViewById(R.id.subject_detail_bottom_sp);
		mPayDesc = (TextView) findViewById(R.id.subject_detail_pay_desc);
		mBuyIcon = (TextView) findViewById(R.id.subject_detail_pay_action);


		// The progress layout is shown at once and hidden by afterLoading when the detail request
		// ends, whether it succeeds or fails.
		mProgressLayout.setVisibility(View.VISIBLE);
		setTitleContent("专题详情");
		// The header is added before setAdapter because older Android versions reject
		// ListView.addHeaderView once an adapter is set.
		initHeaderView();
		mListView.setAdapter(mAdapter);
		mAdapter.setAdatperCallBack(new VedioListAdapter.AdapterCallBack() {
			@Override
			public void onItemClick(int coseId, int position) {
				VedioDetailActivity.show(SubjectDetailActivity.this, mSubjectId, coseId);
			}
		});
		
		// The detail request is posted through mHandler to run 300 ms later rather than being sent
		// at once.
		mHandler.postDelayed(new Runnable() {
			
			@Override
			public void run() {
				getSubjectDetail();
			}
		},300);
	}

	public void initHeaderView(){
		// Inflated without a parent view, so no container supplies layout params for the header.
		mHeaderLayout = (RelativeLayout) LayoutInflater.from(this).inflate(R.layout.subject_detail_header, null);
		mTitleTxt = (TextView) mHeaderLayout.findViewById(R.id.subject_detail_header_title);
		mCountTxt = (TextView) mHeaderLayout.findViewById(R.id.subject_detail_header_count);
		mSummaryTxt = (TextView) mHeaderLayout.findViewById(R.id.subject_detail_header_summary);

		mListView.addHeaderView(mHeaderLayout);
	}

	@Override
	public void initEvent() {
		setTitleBackEvent();
	}

	private void getSubjectDetail(){
		mNetManger.getSubjectDetail(mSubjectId, new VedioListCallBack());
	}
	public void afterLoading() {
		hideProgressBar();
	}
	
	private void vedioBuy(){
		mNetManger.courseBuy(mSubjectId, new VedioBuyCallBack());
	}

	/**
	 * Both branches touch mPayLayout and mBottomSp, so initView must have run first; the false
	 * branch also needs mSubject, because spannebleCount reads its price.
	 */
	public void changeBuyState(boolean isBuy){
		if(isBuy){
			if(mSubject != null){
				// Keeps the cached subject in step with a payment made on this screen, so a later
				// setView keeps the bar hidden.
				mSubject.isBuy = 1;
			}
			mPayLayout.setVisibility(View.GONE);
			mBottomSp.setVisibility(View.GONE);
		}else{
			mBottomSp.setVisibility(View.VISIBLE);
			mPayLayout.setVisibility(View.VISIBLE);
			spannebleCount();
			// A fresh listener is set on every call; a tap starts a buy request for this subject.
			mBuyIcon.setOnClickListener(new View.OnClickListener() {
				
				@Override
				public void onClick(View v) {
					vedioBuy();
				}
			});
		}
	}
	public void setView(){
		if(mSubject != null){
			mTitleTxt.setText(mSubject.title);
			mCountTxt.setText("专题课时：" + mSubject.time + mSubject.timeUnit);
			mSummaryTxt.setText("专题内容：" + mSubject.summary);
			if(mSubject.courses != null && mSubject.courses.size() > 0)
				mAdapter.setData(mSubject.courses);
			// A free subject (price 0) leaves the pay bar as the layout defines it; otherwise
			// isBuy == 1 hides the bar and any other value shows it.
			if(mSubject.price != 0){
					changeBuyState(mSubject.isBuy == 1);		
			}

		}

	}

	public void spannebleCount(){
		// Formats the resource template with the price, then colours the first place the price
		// text appears.
		String descStr = CstApplication.getResString(R.string.vedio_detail_pay_desc);
		String beginStr = String.valueOf(mSubject.price);
		mPayDesc.setText(String.format(descStr, beginStr));
		mPayDesc.setMovementMethod(LinkMovementMethod.getInstance());
		String src = mPayDesc.getText().toString();

		SpannableStringBuilder spannableStringBuilder = new SpannableStringBuilder(src);
		int fontColor = CstApplication.getResColor(R.color.orange);
		ForegroundColorSpan span = new ForegroundColorSpan(fontColor);
		// Needs the price text to appear in the formatted string: a price text of "25" found at
		// offset 4 gives a span from 4 to 6. If the template already holds the same digits
		// earlier, that earlier match is the one coloured.
		int start = src.indexOf(beginStr);
		int end = start + beginStr.length();
		spannableStringBuilder.setSpan(span, start, end,
				Spannable.SPAN_INCLUSIVE_EXCLUSIVE);
		mPayDesc.setText(spannableStringBuilder);

	}

	@Override
	public void onPause() {
		super.onPause();
	}

	@Override
	public void onResume() {
		super.onResume();
	}

	/**
	 * greenrobot EventBus calls methods named onEventMainThread on the main thread for each posted
	 * event of the parameter type, here any Integer.
	 */
	public void onEventMainThread(Integer position) {
		mIsPost = true;
	}

	@Override
	public void onDestroy() {
		super.onDestroy();
		
		// Pairs with the register call in initView so the bus no longer holds this activity.
		EventBus.getDefault().unregister(this);
		mHandler.removeMessages(PROGRESS_CHANGED);
		mHandler.removeMessages(HIDE_CONTROLER);
	}

	@Override
	public void initArgs() {
		if(getIntent() != null){
			// Both extras default to 0 when missing, matching the names written by show.
			mSubjectId = getIntent().getIntExtra("subject_id", 0);
			mType = getIntent().getIntExtra("type", 0);
		}

	}




	/**
	 * Order data from the buy response; pay, getOrderInfo and sign all read it, so it must be set
	 * before pay runs.
	 */
	VedioBuyResponse.Data mZhifubao;

	private class VedioBuyCallBack extends BaseJsonHttpResponseHandler<VedioBuyResponse>{
		@Override
		public void onStart() {
			super.onStart();
			if (mLoadType == CONSTANT.LoadType.load_first) {
				showProgressBar();
			}
		}
		@Override
		public void onSuccess(int statusCode, Header[] headers, String rawJsonResponse, VedioBuyResponse response) {
			// pay runs only when the status check passes and data is present; afterLoading runs on
			// every path, so the progress view always closes.
			if(NetResponseUtils.checkResponseStatus(statusCode, response)){
				mZhifubao = response.getData();
				if(mZhifubao != null){
					pay();
				}
			}
			afterLoading();
		}

		@Override
		public void onFailure(int statusCode, Header[] headers, Throwable throwable, String rawJsonData, VedioBuyResponse errorResponse) {
			// Failures go through the base class handling, then hide the progress view the same
			// way as a success.
			handleOnFailure();
			afterLoading();

		}

		@Override
		protected VedioBuyResponse parseResponse(String rawJsonData, boolean isFailure) throws Throwable {
			return mGson.fromJson(rawJsonData, VedioBuyResponse.class);
		}

	}

	private class VedioListCallBack extends BaseJsonHttpResponseHandler<SubjectDetailResponse> {

		@Override
		public void onStart() {
			super.onStart();
			if (mLoadType == CONSTANT.LoadType.load_first) {
				showProgressBar();
			}
		}

		@Override
		public void onSuccess(int statusCode, Header[] headers, String rawJsonResponse,
							  SubjectDetailResponse response) {
			if (NetResponseUtils.checkResponseStatus(statusCode, response)) {
				// mSubject is replaced only on a good status; a failed check keeps the old value
				// and leaves the view unchanged.
				mSubject = response.getData();
				
				setView();
				

			}
			afterLoading();
		}

		@Override
		public void onFailure(int statusCode, Header[] headers, Throwable throwable,
							  String rawJsonData, SubjectDetailResponse errorResponse) {
			handleOnFailure();
			afterLoading();

		}

		@Override
		protected SubjectDetailResponse parseResponse(String rawJsonData,
				boolean isFailure) throws Throwable {
			return mGson.fromJson(rawJsonData, SubjectDetailResponse.class);
		}

	}

	/**
	 * 支付宝支付业务
	 *
	 */
	private static final int SDK_CHECK_FLAG = 4;

	/**
	 * call alipay sdk pay. 调用SDK支付
	 */


	public void pay() {
		// check to see if the information are empty.
		if (TextUtils.isEmpty(mZhifubao.getPartner()) || TextUtils.isEmpty(mZhifubao.getPrivateKey())
				|| TextUtils.isEmpty(mZhifubao.getSeller())) {
			// If partner, private key or seller is empty, no order is built; the dialog's confirm
			// button closes this screen.
			new AlertDialog.Builder(this).setTitle("警告").setMessage("需要配置PARTNER | RSA_PRIVATE| SELLER")
					.setPositiveButton("确定", new DialogInterface.OnClickListener() {
						public void onClick(DialogInterface dialoginterface, int i) {
							finish();
						}
					}).show();
			return;
		}
		// Title and body share the same fixed label; the price text goes in as the third argument,
		// which getOrderInfo writes as total_fee.
		String goodTitle = "付费视频";
		String goodFee = "付费视频";
		String goodDesc = String.valueOf(mSubject.price);
		String orderInfo = getOrderInfo(goodTitle, goodFee, goodDesc);

		// the sign information.
		// 签好名的信息。
		String sign = sign(orderInfo);
		// Every Java platform must support UTF-8, so the catch path is not expected to run; only
		// the signature is URL-encoded, and the rest of payInfo is sent as built.
		try {
			// encode the signature
			// 仅需要将签名后的payInfo字符串中的sign字段进行UrlEncode一下就可以了，记得编码是UTF-8
			sign = URLEncoder.encode(sign, "UTF-8");
		} catch (UnsupportedEncodingException e) {
			e.printStackTrace();
		}
		// start pay activity
		final String payInfo = orderInfo + "&sign=\"" + sign + "\"&" + getSignType();


		// The pay call runs on a new thread instead of the main thread; its result string goes
		// back to mHandler as an SDK_PAY_FLAG message.
		Runnable payRunnable = new Runnable() {

			@Override
			public void run() {
				// 构造PayTask 对象
				PayTask alipay = new PayTask(SubjectDetailActivity.this);
				// 调用支付接口
				String result = alipay.pay(payInfo);
				LogUtil.d("--zhifubao result==" + result);

				Message msg = new Message();
				msg.what = SDK_PAY_FLAG;
				msg.obj = result;
				mHandler.sendMessage(msg);
			}
		};

		// A plain thread with no reference kept; it ends when the pay call returns and the message
		// has been sent.
		Thread payThread = new Thread(payRunnable);
		payThread.start();
	}

	/**
	 * create the order info. create the order info. 创建订单信息
	 */
	public String getOrderInfo(String subject, String body, String price) {
		// 签约合作者身份ID
		String orderInfo = "partner=" + "\"" + mZhifubao.getPartner() + "\"";
		// 签约卖家支付宝账号
		orderInfo += "&seller_id=" + "\"" + mZhifubao.getSeller() + "\"";
		// 商户网站唯一订单号
		orderInfo += "&out_trade_no=" + "\"" + mZhifubao.getOrderId() + "\"";
		// 商品名称
		orderInfo += "&subject=" + "\"" + subject + "\"";
		// 商品详情
		orderInfo += "&body=" + "\"" + body + "\"";
		// 商品金额
		orderInfo += "&total_fee=" + "\"" + price + "\"";
		// 服务器异步通知页面路径
		orderInfo += "&notify_url=" + "\"" + mZhifubao.getCallbackUrl() + "\"";
		// 服务接口名称， 固定值
		orderInfo += "&service=\"mobile.securitypay.pay\"";
		// 支付类型， 固定值
		orderInfo += "&payment_type=\"1\"";
		// 参数编码， 固定值
		orderInfo += "&_input_charset=\"utf-8\"";
		// 设置未付款交易的超时时间
		// 默认30分钟，一旦超时，该笔交易就会自动被关闭。
		// 取值范围：1m～15d。
		// m-分钟，h-小时，d-天，1c-当天（无论交易何时创建，都在0点关闭）。
		// 该参数数值不接受小数点，如1.5h，可转换为90m。
		orderInfo += "&it_b_pay=\"30m\"";
		// 支付宝处理完请求后，当前页面跳转到商户指定页面的路径，可空
		orderInfo += "&return_url=\"m.alipay.com\"";
		// Each field is written as name="value", and the fields are joined with & in a fixed
		// order, for example partner="P"&seller_id="S"…; values are inserted as they are, with no
		// escaping.
		return orderInfo;
	}

	/**
	 * get the out_trade_no for an order. 生成商户订单号，该值在商户端应保持唯一（可自定义格式规范）
	 */
	public String getOutTradeNo() {
		// The key is the 10-character time text followed by the random int's decimal text, cut to
		// 15 characters. With "123456789" as the random text, only "12345" is kept, and a negative
		// int spends one of those five characters on its minus sign.
		SimpleDateFormat format = new SimpleDateFormat("MMddHHmmss", Locale.getDefault());
		Date date = new Date();
		String key = format.format(date);

		Random r = new Random();
		key = key + r.nextInt();
		key = key.substring(0, 15);
		return key;
	}

	/**
	 * sign the order info. 对订单信息进行签名
	 * 
	 * @param content
	 *            待签名订单信息
	 */
	public String sign(String content) {
		// Signs with the private key taken from the server's buy response, through SignUtils.
		return SignUtils.sign(content, mZhifubao.getPrivateKey());
	}

	/**
	 * get the sign type we use. 获取签名方式
	 */
	public String getSignType() {
		// Returned without a leading &, because pay inserts that separator before it.
		return "sign_type=" + "\"" + "RSA" + "\"";
	}
}
