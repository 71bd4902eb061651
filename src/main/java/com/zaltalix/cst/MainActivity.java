/*
 * Hosts four tab fragments in R.id.main_content and keeps one of them visible. Taps on the bottom
 * buttons and TabChangeEvent posts from the EventBus both go through showTab. showTab creates each
 * fragment on first use and afterwards only hides and shows it, so a tab keeps its state. initData
 * refreshes the logged-in user and sends one getBaseList request per DICTIONARIES entry. Each
 * DictionaryCallBack overwrites only the stored Dictionary rows of its own type and queryName.
 */
package com.zaltalix.cst;

import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentTransaction;
import android.view.View;
import android.widget.Button;

import com.google.gson.Gson;
import com.loopj.android.http.BaseJsonHttpResponseHandler;
import com.zaltalix.cst.base.BaseFragmentActivity;
import com.zaltalix.cst.cloudoffice.fragment.TabOfficeFragment;
import com.zaltalix.cst.cooperation.fragment.TabCooperationFragment;
import com.zaltalix.cst.homepage.fragment.TabHomePageFragment;
import com.zaltalix.cst.mine.fragment.TabMineFragment;
import com.zaltalix.cst.model.database.Dictionary;
import com.zaltalix.cst.model.event.TabChangeEvent;
import com.zaltalix.cst.model.params.BaseListParams;
import com.zaltalix.cst.model.response.CommListResponse;
import com.zaltalix.cst.model.response.CommMap;
import com.zaltalix.cst.net.NetManger;
import com.zaltalix.cst.net.NetResponseUtils;
import com.zaltalix.cst.utils.DebugLog;

import de.greenrobot.event.EventBus;

import java.util.ArrayList;
import java.util.List;

import org.apache.http.Header;
import org.litepal.crud.DataSupport;

/**
 * The main screen: home, office, Q&A and mine tabs behind a bottom bar. A TabChangeEvent switches
 * the tab. At start it loads the dictionaries that the type spinners read.
 */
public class MainActivity extends BaseFragmentActivity implements View.OnClickListener {
	/** The type and queryName of every dictionary the screens read. */
	private static final String[][] DICTIONARIES = { { "Square", "type" },
			{ "ContractAudit", "type" }, { "ContractAudit", "trialProcess" },
			{ "Notice", "event" }, { "Remind", "type" }, { "Remind", "beforeTime" },
			{ "OfflineCourse", "type" } };

	/**
	 * Indexed like mTabBtns and newTab: 0 home, 1 office, 2 cooperation, 3 mine; a null slot is a
	 * tab not yet created.
	 */
	private final Fragment[] mFragments = new Fragment[4];
	private Button[] mTabBtns;
	/**
	 * -1 means no tab is shown yet, so the first showTab hides nothing.
	 */
	private int mCurrentIndex = -1;
	private final Gson mGson = new Gson();

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		// Paired with the unregister in onDestroy, so the bus stops delivering TabChangeEvent once
		// the screen is destroyed.
		EventBus.getDefault().register(this);
	}

	@Override
	protected void onDestroy() {
		EventBus.getDefault().unregister(this);
		super.onDestroy();
	}

	@Override
	public void initArgs() {
	}

	@Override
	public void initData() {
		// Picks up the user that the login screen has just stored.
		CstApplication.getInstance().isLogined();
		loadDictionaries();
	}

	@Override
	public void initView() {
		setContentView(R.layout.activity_main);
		mTabBtns = new Button[] { (Button) findViewById(R.id.main_tab_home),
				(Button) findViewById(R.id.main_tab_office),
				(Button) findViewById(R.id.main_tab_cooperation),
				(Button) findViewById(R.id.main_tab_mine) };
	}

	@Override
	public void initEvent() {
		for (Button btn : mTabBtns) {
			btn.setOnClickListener(this);
		}
		// Runs after initView has filled mTabBtns, so showTab can colour the buttons; tab 0 is the
		// start tab.
		showTab(0);
	}

	@Override
	public void onClick(View v) {
		// Compares by identity; a view that is none of the four buttons changes nothing.
		for (int i = 0; i < mTabBtns.length; i++) {
			if (mTabBtns[i] == v) {
				showTab(i);
			}
		}
	}

	/**
	 * EventBus calls this on the main thread, where fragment transactions and view changes have to
	 * run.
	 */
	public void onEventMainThread(TabChangeEvent event) {
		showTab(event.getIndex());
	}

	/**
	 * Shows the fragment of tab index (0 to 3), creating it on first use, and hides the others.
	 */
	private void showTab(int index) {
		// An out-of-range index from an event, or a tap on the tab already shown, returns before
		// any transaction is begun.
		if (index < 0 || index >= mFragments.length || index == mCurrentIndex) {
			return;
		}
		FragmentTransaction t = getSupportFragmentManager().beginTransaction();
		if (mCurrentIndex >= 0) {
			t.hide(mFragments[mCurrentIndex]);
		}
		// Each fragment is added only once; later visits show the same instance instead of
		// replacing it.
		if (mFragments[index] == null) {
			mFragments[index] = newTab(index);
			t.add(R.id.main_content, mFragments[index]);
		} else {
			t.show(mFragments[index]);
		}
		t.commit();
		mCurrentIndex = index;
		for (int i = 0; i < mTabBtns.length; i++) {
			// Example: showTab(2) selects the third button and colours it color_9ccc44, while the
			// other three turn black.
			mTabBtns[i].setSelected(i == index);
			mTabBtns[i].setTextColor(mResources.getColor(i == index ? R.color.color_9ccc44
					: R.color.black));
		}
	}

	private Fragment newTab(int index) {
		switch (index) {
		case 0:
			return new TabHomePageFragment();
		case 1:
			return new TabOfficeFragment();
		case 2:
			return new TabCooperationFragment();
		// Any index other than 0 to 2 yields the mine tab, but showTab only passes 0 to 3.
		default:
			return new TabMineFragment();
		}
	}

	private void loadDictionaries() {
		NetManger netManger = NetManger.getNetManger();
		// The requests run side by side and may answer in any order; that does no harm because
		// each callback touches only its own rows.
		for (String[] pair : DICTIONARIES) {
			netManger.getBaseList(new BaseListParams(pair[0], pair[1]),
					new DictionaryCallBack(pair[0], pair[1]));
		}
	}

	/**
	 * Replaces the stored rows of one dictionary with the server's list.
	 */
	private class DictionaryCallBack extends BaseJsonHttpResponseHandler<CommListResponse> {
		private final String mType;
		private final String mQueryName;

		DictionaryCallBack(String type, String queryName) {
			mType = type;
			mQueryName = queryName;
		}

		@Override
		public void onSuccess(int statusCode, Header[] headers, String rawJsonResponse,
				CommListResponse response) {
			DebugLog.i(rawJsonResponse);
			// On a failed check or a null list the old rows stay, so the spinners keep the last
			// saved values.
			if (NetResponseUtils.checkResponseStatusQuietly(statusCode, response)
					&& response.getList() != null) {
				List<Dictionary> rows = new ArrayList<Dictionary>();
				for (CommMap map : response.getList()) {
					rows.add(new Dictionary(map.getKey(), map.getText(), mType, mQueryName));
				}
				// Deleting before saving keeps a single copy of each dictionary; an empty list
				// from the server leaves that dictionary empty.
				DataSupport.deleteAll(Dictionary.class, "type = ? and queryName = ?", mType,
						mQueryName);
				DataSupport.saveAll(rows);
			}
		}

		@Override
		public void onFailure(int statusCode, Header[] headers, Throwable throwable,
				String rawJsonData, CommListResponse errorResponse) {
			// A failed request only logs, and the earlier stored rows remain.
			DebugLog.i(rawJsonData);
		}

		@Override
		protected CommListResponse parseResponse(String rawJsonData, boolean isFailure)
				throws Throwable {
			// Success and failure bodies are both parsed with the activity's Gson.
			return mGson.fromJson(rawJsonData, CommListResponse.class);
		}
	}
}
