/*
 * Builds the home tab: a grid of function tiles and an auto-scrolling ad banner. initView requests
 * the ad list, and AdsCallBack fills the pager and its indicator when the reply passes the status
 * check. initData runs InitHomeTask, which rebuilds the LightApp table from the index_array
 * resource off the UI thread and then lays the tiles out in rows of three. Tapping a tile routes
 * by its name in getAddIntent, which opens a list screen, posts a tab change or sends the user to
 * login. funcList is written on the background thread and read afterwards on the UI thread in
 * onPostExecute.
 */
package com.zaltalix.cst.homepage.fragment;

import android.annotation.SuppressLint;
import android.content.DialogInterface;
import android.content.Intent;
import android.os.AsyncTask;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.loopj.android.http.BaseJsonHttpResponseHandler;
import com.zaltalix.cst.CstApplication;
import com.zaltalix.cst.R;
import com.zaltalix.cst.base.BaseFragment;
import com.zaltalix.cst.cloudoffice.activity.ArticleListActivity;
import com.zaltalix.cst.cloudoffice.activity.ContractListActivity;
import com.zaltalix.cst.cloudoffice.activity.OffLineCourseListActivity;
import com.zaltalix.cst.cloudoffice.activity.SubjectListActivity;
import com.zaltalix.cst.homepage.adapter.ImagePagerAdapter;
import com.zaltalix.cst.mine.activity.MineInfoActivity;
import com.zaltalix.cst.model.database.City;
import com.zaltalix.cst.model.database.LightApp;
import com.zaltalix.cst.model.event.TabChangeEvent;
import com.zaltalix.cst.model.response.AdsResponse;
import com.zaltalix.cst.model.response.BaseResponse;
import com.zaltalix.cst.net.NetManger;
import com.zaltalix.cst.net.NetResponseUtils;
import com.zaltalix.cst.register.activity.LoginActivity;
import com.zaltalix.cst.utils.CommonUtil;
import com.zaltalix.cst.utils.DebugLog;
import com.zaltalix.cst.utils.FileUtils;
import com.zaltalix.cst.utils.PreferenceUtils;
import com.zaltalix.cst.widget.AutoScrollViewPager;
import com.zaltalix.cst.widget.CirclePageIndicator;

import de.greenrobot.event.EventBus;

import java.util.ArrayList;
import java.util.Calendar;
import java.util.List;

import org.apache.http.Header;
import org.litepal.crud.DataSupport;

@SuppressLint("DefaultLocale")
public class TabHomePageFragment extends BaseFragment{

	public final String TAG ="homepage";

	private AutoScrollViewPager mViewPager;
	private NetManger mNetManger;
	private CirclePageIndicator mIndicator;
	/**
	 * Filled by initHomeData in the background and read by fillImgLayout only after the task
	 * finishes. Its order sets the tile order.
	 */
	private List<LightApp> funcList = new ArrayList<LightApp>();

	private RelativeLayout homeLayout;

	/**
	 * Paired with index_array by position: resource entry i gets icon i.
	 */
	private int[] iconArray = new int[]{R.drawable.cstnav_news, R.drawable.cstnav_question,
			R.drawable.cstnav_askanswer, R.drawable.cstnav_vedio_yiyuan, R.drawable.cstnav_vedio_new
			, R.drawable.cstnav_vedio_all, R.drawable.cstnav_offline, R.drawable.cstnav_text,
			R.drawable.cstnav_contract, R.drawable.cstnav_rule};

	final int COLUMN_SIZE = 3;
	/**
	 * Declared before mImageWidth, so it already holds its pixel value when that field's
	 * initializer runs. For example, with 10dp = 30px and 5dp = 15px on a 1080px screen, the width
	 * is (1080 - 120 - 30) / 3 = 310px.
	 */
	int layoutMarginTop = CommonUtil.dip2px(10);
	int layoutMarginLeft = CommonUtil.dip2px(10);
	/**
	 * Three columns share the screen width after four 10dp gaps and two 5dp gaps. This is
	 * computed at construction, so mScreenWidth must already be set.
	 */
	int mImageWidth = (CstApplication.mScreenWidth - 4 * layoutMarginTop - 2 * CommonUtil.dip2px(5))/COLUMN_SIZE;
	int mImageHeight = ViewGroup.LayoutParams.WRAP_CONTENT;

	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container,
							 Bundle savedInstanceState) {
		return inflater.inflate(R.layout.tab_fragment_homepage, container,
				false);
	}

	@Override
	public void initArgs() {
	}

	@Override
	public void initData() {
		mProgressLayout = (RelativeLayout) getView()
				.findViewById(R.id.homepage_progress);
		DebugLog.d("--time----execute initDate::" + this);
		// Looked up before the task starts, because onPostExecute fills this layout.
		homeLayout = (RelativeLayout) getView().findViewById(R.id.homepage_home_layout);
		new InitHomeTask().execute();
		DebugLog.d("--time----execute initDate::end" + this);
	}

	@Override
	public void initView() {
		hidenTitleLeftBtn();
		setTitleContent(mResources.getString(R.string.app_name));
		// Must be set before initViewPager, which uses it to request the ads.
		mNetManger = NetManger.getNetManger();
		initViewPager();
	}

	private void initViewPager() {
		mViewPager = (AutoScrollViewPager) getView()
				.findViewById(R.id.viewPager);
		mIndicator = (CirclePageIndicator) getView().findViewById(R.id.indicator);
		mNetManger.getAdList(new AdsCallBack());
	}

	public void fillImgLayout(RelativeLayout layout) {
		// Clearing first lets the method run again without duplicating tiles or reusing ids.
		layout.removeAllViews();
		int size = funcList.size();
		for (int i = 0; i < size; i++) {
			// Inflated without a parent, so the item's size and position come only from itemLp
			// when it is added below.
			RelativeLayout itemLayout = (RelativeLayout) mInflater.inflate(
					R.layout.homepage_item, null);
			ImageView imgView = (ImageView) itemLayout
					.findViewById(R.id.func_cover_iv);
			TextView nameTv = (TextView) itemLayout.findViewById(R.id.func_name_tv);

			// Ids start at 1, so item i has id i+1. BELOW points at item i-3 (id i-2) and RIGHT_OF
			// points at item i-1 (id i).
			itemLayout.setId(i + 1);
			RelativeLayout.LayoutParams itemLp = new RelativeLayout.LayoutParams(
					mImageWidth,mImageHeight);
			// For example, item 4 is in row 1, column 1. It gets id 5, is placed below id 2 and
			// right of id 4.
			int rowIndex = i/COLUMN_SIZE;
			int columnIndex = i%COLUMN_SIZE;
			if(rowIndex != 0){
				itemLp.addRule(RelativeLayout.BELOW,i-COLUMN_SIZE+1);
			}
			if (columnIndex!=0) {
				itemLp.addRule(RelativeLayout.RIGHT_OF,i);
				// Only tiles after the first column get a left margin, so a row of three has two
				// 10dp gaps between its tiles.
				itemLp.setMargins(layoutMarginLeft, layoutMarginTop, 0, layoutMarginTop);
			}else{
				itemLp.setMargins(0, layoutMarginTop, 0, layoutMarginTop);
			}
			// Declared final so each click listener captures its own tile's item.
			final LightApp light = funcList.get(i);
			imgView.setImageResource(light.getResId());
			nameTv.setText(light.getName());
			layout.addView(itemLayout, itemLp);
			// Only the image takes clicks, not the name text.
			imgView.setOnClickListener(new View.OnClickListener() {
				@Override
				public void onClick(View v) {
					getAddIntent(light.getName());
				}
			});
		}
	}

	@Override
	public void initEvent() {
	}

	private class InitHomeTask extends AsyncTask<Void, Void, Void> {

		@Override
		protected Void doInBackground(Void... params) {
			initHomeData();
			return null;
		}

		@Override
		protected void onPreExecute() {
			super.onPreExecute();
			// Runs on the UI thread before doInBackground, so the progress display is shown while
			// the table is rebuilt.
			showProgressBar();
		}

		@Override
		protected void onPostExecute(Void aVoid) {
			super.onPostExecute(aVoid);
			fillImgLayout(homeLayout);
			hideProgressBar();
			// The firstrun flag is cleared only after the tiles have been laid out.
			PreferenceUtils.put("firstrun", false);
		}
	}

	private void initHomeData() {
		long beginTime = System.currentTimeMillis();
		String[] indexArray = getResources().getStringArray(R.array.index_array);
		// Both the list and the LightApp table are emptied first, so each run replaces the entries
		// instead of adding to them.
		funcList.clear();
		DataSupport.deleteAll(LightApp.class);
		for (int i = 0; i < indexArray.length; i++) {
			LightApp functionItem = null;
			String name = indexArray[i];
			// An empty name gets a time ten years from now as the second constructor value. Any
			// other name gets its index, so entry 3 gets 3.
			if (TextUtils.isEmpty(name)) {
				Calendar calendar = Calendar.getInstance();
				calendar.add(Calendar.YEAR, 10);
				functionItem = new LightApp(iconArray[i], calendar
						.getTimeInMillis(), name);
			} else {
				functionItem = new LightApp(iconArray[i], i, name);
			}
			funcList.add(functionItem);
		}
		// Saved in one batch after the loop, so the table ends up with the same entries as
		// funcList.
		DataSupport.saveAll(funcList);
		long executeTime = System.currentTimeMillis() - beginTime;
		DebugLog.d("--initHomeDateTime time ==" + executeTime);
	}

	private class InitCityTask extends AsyncTask<Void, Void, Void>{
		@Override
		protected Void doInBackground(Void... params) {
			initCityData();
			return null;
		}

		@Override
		protected void onPreExecute() {
			super.onPreExecute();
		}

		@Override
		protected void onPostExecute(Void aVoid) {
			super.onPostExecute(aVoid);
			PreferenceUtils.commit();
			PreferenceUtils.put("firstrun", false);
		}
	}

	private void initCityData(){
		long beginTime = System.currentTimeMillis();
		List<String> citylist = FileUtils.readFileToList(mContext,"citylist");
		ArrayList<City> cities = new ArrayList<City>();
		String[] cityArray;
		// Each non-empty line is split as type,id,name. Empty lines are skipped; a line with fewer
		// fields or a non-numeric id throws.
		for(String str:citylist) {
			if(!TextUtils.isEmpty(str)){
				cityArray = str.split(",");
			} else {
				continue;
			}
			String type = cityArray[0];
			int id = Integer.parseInt(cityArray[1]);
			int parentId = 0, parentParentId = 0;
			String name = cityArray[2];
			if(type.equals("city")){
				// Integer division drops the low digits, so id 110105 gives parentId 110000 and,
				// for a county, parentParentId 110100. Any other type keeps both parents at 0.
				parentId = id/10000*10000;
			}else if(type.equals("county")){
				parentId = id/10000*10000;
				parentParentId = id/100*100;
			}
			City city = new City(type, id, name, parentId, parentParentId);
			cities.add(city);
		}
		DataSupport.saveAll(cities);
		long executeTime = System.currentTimeMillis() - beginTime;
		DebugLog.d("--initCityDatatime ==" + executeTime);
	}

	/**
	 * Some branches open a screen at once. Others set intent, which is started once at the end.
	 * The four login-gated entries open LoginActivity instead when no user is logged in. A name
	 * that matches no branch does nothing.
	 */
	private void getAddIntent(String name) {
		Intent intent = null;
		if("财审会".equals(name)){
			ArticleListActivity.show(mActivity,"News", name);
		}else if("互助答疑".equals(name)){
			// Posts a switch to tab index 2 instead of opening an activity. ValidateBack posts the
			// same event.
			TabChangeEvent commEvent = new TabChangeEvent(2);
			EventBus.getDefault().post(commEvent);
		}else if("一问一答".equals(name)){
			ArticleListActivity.show(mActivity,"AskAnswer",name);
		}else if("一元视频".equals(name)){
			if (CstApplication.getInstance().isLogined()) {
				SubjectListActivity.show(mActivity,1,name);
			} else {
				startActivity(new Intent(mActivity,LoginActivity.class));
			}
		}else if("新课上架".equals(name)){
			if (CstApplication.getInstance().isLogined()) {
				SubjectListActivity.show(mActivity, 2,name);
			} else {
				startActivity(new Intent(mActivity,LoginActivity.class));
			}
		}else if("所有视频".equals(name)){
			if (CstApplication.getInstance().isLogined()) {
				SubjectListActivity.show(mActivity, 0,name);
			} else {
				startActivity(new Intent(mActivity,LoginActivity.class));
			}
		}else if("线下课程".equals(name)){
			intent = new Intent(mActivity,OffLineCourseListActivity.class);
		}else if("实用文本".equals(name)){
			ArticleListActivity.show(mActivity,"PracticalText", name);
		}else if("合同审计管理".equals(name)){
			if (CstApplication.getInstance().isLogined()) {
				intent = new Intent(mActivity,ContractListActivity.class);
			} else {
				startActivity(new Intent(mActivity,LoginActivity.class));
			}
		}else if("财经法规".equals(name)){
			ArticleListActivity.show(mActivity,"FinancialRules", name);
		}
		if(intent != null)
			startActivity(intent);
	}

	@Override
	public void onHiddenChanged(boolean hidden) {
		super.onHiddenChanged(hidden);
		// Pauses scrolling while the tab is hidden and resumes it when the tab is shown again.
		// This relies on initView having already set mViewPager.
		if (hidden) {
			mViewPager.stopAutoScroll();
		}else {
			mViewPager.startAutoScroll();
		}
	}

	private class AdsCallBack extends BaseJsonHttpResponseHandler<AdsResponse> {

		@Override
		public void onSuccess(int statusCode, Header[] headers, String rawJsonResponse,
							  AdsResponse adsResponse) {
			DebugLog.i("onSuccess:"+rawJsonResponse);
			// Only a reply that passes the status check fills the banner. Otherwise the pager gets
			// no adapter.
			if(NetResponseUtils.checkResponseStatus(statusCode,adsResponse)){
				List<AdsResponse.Data.ImageUrl> imageUrls = adsResponse.getData().getList();
				ImagePagerAdapter pagerAdapter = new ImagePagerAdapter(mActivity,imageUrls);
				mViewPager.setAdapter(pagerAdapter);
				mViewPager.startAutoScroll();
				// The indicator is attached only after the pager has its adapter.
				mIndicator.setViewPager(mViewPager);
			}
		}

		@Override
		public void onFailure(int statusCode, Header[] headers, Throwable throwable,
							  String rawJsonData, AdsResponse adsResponse) {
			DebugLog.i("onFailure:" + rawJsonData);
		}

		@Override
		protected AdsResponse parseResponse(String rawJsonData, boolean isFailure)
				throws Throwable {
			// Success and failure bodies are both mapped to AdsResponse with the same Gson
			// instance.
			return  mGson.fromJson(rawJsonData,AdsResponse.class);
		}
	}

	/**
	 * 权限验证结果回调
	 */
	private class ValidateBack extends BaseJsonHandler<BaseResponse> {

		@Override
		public void onStart() {

		}

		@Override
		public void onSuccess(int statusCode, Header[] headers, String rawJsonResponse,
							  BaseResponse baseResponse) {
			super.onSuccess(statusCode, headers, rawJsonResponse, baseResponse);
			// If the quiet check passes, it switches to tab 2. Otherwise it shows the server's
			// error message in a dialog whose one button opens MineInfoActivity.
			if(NetResponseUtils.checkResponseStatusQuietly(statusCode,baseResponse)){
				TabChangeEvent commEvent = new TabChangeEvent(2);
				EventBus.getDefault().post(commEvent);
			} else{
				String errMsg = baseResponse.getErrMsg();
				showOnlyBtnDialog(errMsg, R.string.comm_ok, new DialogInterface.OnClickListener() {
					@Override
					public void onClick(DialogInterface dialog, int which) {
						Intent intent = new Intent(mContext,MineInfoActivity.class);
						startActivity(intent);
					}
				});
			}
		}

		@Override
		protected BaseResponse parseResponse(String rawJsonResponse, boolean isFailure)
				throws Throwable {
			return mGson.fromJson(rawJsonResponse,BaseResponse.class);
		}
	}

	@Override
	public void onActivityResult(int requestCode, int resultCode, Intent data) {
		super.onActivityResult(requestCode, resultCode, data);
	}
}
