/*
 * Edits one profile field named by the intent extras and saves it to the server. initView reads
 * KEY, NAME and NAME_VALUE and picks the input. For the key "sex" it shows a two-item spinner
 * whose selected position is kept in sexValue, and for any other key a free-text box. The title
 * bar save button sends either a sex update with that position or a key/value update with the
 * typed text. AddCallBack sets RESULT_OK and closes the screen once the server reports success, so
 * the caller can tell that a save happened.
 */
package com.zaltalix.cst.mine.activity;

import android.text.TextUtils;
import android.view.View;
import android.widget.AdapterView;
import android.widget.EditText;
import android.widget.Spinner;
import android.widget.TextView;

import com.zaltalix.cst.R;
import com.zaltalix.cst.base.BaseActivity;
import com.zaltalix.cst.mine.adapter.SexSpinnderAdapter;
import com.zaltalix.cst.model.params.Lawyer;
import com.zaltalix.cst.model.params.LawyerSex;
import com.zaltalix.cst.model.params.UserSexUpdateParams;
import com.zaltalix.cst.model.params.UserUpdateParams;
import com.zaltalix.cst.model.response.BaseResponse;
import com.zaltalix.cst.model.response.CommMap;
import com.zaltalix.cst.net.NetManger;
import com.zaltalix.cst.net.NetResponseUtils;
import com.zaltalix.cst.utils.ToastUtils;

import java.util.ArrayList;

import org.apache.http.Header;

/**
 * 编辑用户信息
 */
public class UserUpdateActivity extends BaseActivity implements View.OnClickListener {
    /**
     * Extra holding the field key sent to the server. It must be present, since initView and
     * onClick call equals on it.
     */
    public static final String KEY = "key";
    public static final String NAME = "name";
    /**
     * Read only for the sex key, where it must hold a spinner position as a decimal string, such
     * as "1" to preselect the second entry.
     */
    public static final String NAME_VALUE = "name_value";//一些下拉框的内容
    private NetManger mNetManger;
    private TextView mKeyTv;
    private EditText mValueEt;
    private String mKey;
    private String mName;
    private String mValue;
    private String mNameValue;
    private Spinner mSexSpn;
    private ArrayList<CommMap> mSexList;
    private View mSetLayout;
    /**
     * Starts at 0, the first entry, until the spinner reports a selection.
     */
    private int sexValue;//性别传所选位置

    @Override
    public void initArgs() {
    }

    @Override
    public void initData() {
        mNetManger = NetManger.getNetManger();
    }

    @Override
    public void initView() {
        setContentView(R.layout.activity_user_edit);
        setTitleContent("编辑");
        mValueEt = (EditText) findViewById(R.id.user_edit_value_et);
        mKeyTv = (TextView) findViewById(R.id.user_edit_key_tv);
        mSexSpn = (Spinner) findViewById(R.id.user_sex_spn);
        mSetLayout = findViewById(R.id.set_layout);
        mKey = getIntent().getStringExtra(KEY);
        mName = getIntent().getStringExtra(NAME);
        mNameValue = getIntent().getStringExtra(NAME_VALUE);
        if (mKey.equals("sex")) {
            mSexList = new ArrayList<CommMap>();
            CommMap maleMap = new CommMap(R.drawable.ic_male, "男");
            CommMap femaleMap = new CommMap(R.drawable.ic_female, "女");
            // Male is added first and female second, so these are the positions 0 and 1 that
            // sexValue sends.
            mSexList.add(maleMap);
            mSexList.add(femaleMap);
            SexSpinnderAdapter sexSpinnderAdapter = new SexSpinnderAdapter(mActivity);
            mSetLayout.setVisibility(View.VISIBLE);
            mValueEt.setVisibility(View.GONE);
            mSexSpn.setAdapter(sexSpinnderAdapter);
            if (!TextUtils.isEmpty(mNameValue)) {
                // Integer.parseInt throws for any non-empty value that is not a whole number, and
                // any parsed number is handed to the spinner unchecked.
                mSexSpn.setSelection(Integer.parseInt(mNameValue));//初始化显示spinner内容
            }
            mSexSpn.setOnItemSelectedListener(new AdapterView.OnItemSelectedListener() {
                @Override
                public void onItemSelected(AdapterView<?> parent, View view, int position, long id) {
                    sexValue = position;
                }

                @Override
                public void onNothingSelected(AdapterView<?> parent) {

                }
            });
            // The two entries reach the adapter only here, after the spinner has been wired to it.
            sexSpinnderAdapter.setList(mSexList);
        } else {
            mSetLayout.setVisibility(View.GONE);
            mValueEt.setVisibility(View.VISIBLE);
        }
        // mName is used only for labels: this heading and the empty-input toast.
        mKeyTv.setText("更改" + mName);
    }

    @Override
    public void initEvent() {
        setTitleBackEvent();
        setTitleRightButton("保存", this);
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.title_right_btn:
                if (mKey.equals("sex")) {
                    // Sends the key together with the spinner position, 0 or 1, rather than a
                    // label.
                    UserSexUpdateParams userSexUpdateParams = new UserSexUpdateParams(new LawyerSex(mKey, sexValue));
                    mNetManger.updateUserInfoSex(userSexUpdateParams, new AddCallBack());
                } else {
                    // Only empty input is refused. Whitespace such as "  " is not empty and is
                    // sent exactly as typed.
                    if (!TextUtils.isEmpty(mValueEt.getEditableText())) {
                        /** 更新用户信息 */
                        UserUpdateParams updateParams = new UserUpdateParams();
                        updateParams.lawyer = new Lawyer();
                        updateParams.lawyer.setKey(mKey);
                        updateParams.lawyer.setValue(mValueEt.getEditableText().toString());
                        mNetManger.updateUserInfo(updateParams, new AddCallBack());
                    } else {
                        ToastUtils.showToast("请输入" + mName);
                    }
                }
                break;
        }
    }

    private class AddCallBack extends BaseJsonHandler<BaseResponse> {

        @Override
        public void onSuccess(int statusCode, Header[] headers, String rawJsonResponse, BaseResponse response) {
            super.onSuccess(statusCode, headers, rawJsonResponse, response);
            // A failed status check leaves the screen open so the user can retry, and this method
            // shows nothing on failure.
            if (NetResponseUtils.checkResponseStatus(statusCode, response)) {
                ToastUtils.showSuccessHandle();
                setResult(RESULT_OK);
                finish();
            }
        }

        @Override
        protected BaseResponse parseResponse(String rawJsonData, boolean isFailure) throws Throwable {
            return mGson.fromJson(rawJsonData, BaseResponse.class);
        }
    }
}
