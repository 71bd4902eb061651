/*
 * Lets the user create a reminder or edit an existing one, save it to the server, and schedule a
 * local alarm for it. Edit mode is chosen when the launching intent carries a serialized
 * "reminder" extra; its fields fill the form, and mCalendar is parsed from its remind time. The
 * date and time pickers write into the shared mCalendar and the two labels, while the two
 * spinners, filled from locally stored Dictionary rows, keep mTypeMap and mBeforeMap current.
 * Saving runs checkInfo, builds the request objects from the captured fields and, on an accepted
 * reply, AddRemindBack stores the returned number, schedules the alarm through setNotification and
 * closes the screen.
 */
package com.zaltalix.cst.cloudoffice.activity;

import android.app.AlarmManager;
import android.app.DatePickerDialog;
import android.app.DatePickerDialog.OnDateSetListener;
import android.app.PendingIntent;
import android.app.TimePickerDialog;
import android.app.TimePickerDialog.OnTimeSetListener;
import android.content.Intent;
import android.text.TextUtils;
import android.view.View;
import android.view.View.OnClickListener;
import android.widget.AdapterView;
import android.widget.AdapterView.OnItemSelectedListener;
import android.widget.DatePicker;
import android.widget.EditText;
import android.widget.RelativeLayout;
import android.widget.Spinner;
import android.widget.TextView;
import android.widget.TimePicker;

import com.loopj.android.http.BaseJsonHttpResponseHandler;
import com.zaltalix.cst.CstApplication;
import com.zaltalix.cst.R;
import com.zaltalix.cst.base.BaseActivity;
import com.zaltalix.cst.cooperation.adapter.CommSpinnerAdapter;
import com.zaltalix.cst.model.database.AddRemind;
import com.zaltalix.cst.model.database.Dictionary;
import com.zaltalix.cst.model.database.Remind;
import com.zaltalix.cst.model.response.CommMap;
import com.zaltalix.cst.model.response.RemindDetailsResponse;
import com.zaltalix.cst.net.NetManger;
import com.zaltalix.cst.net.NetResponseUtils;
import com.zaltalix.cst.receiver.AlarmReceiver;
import com.zaltalix.cst.utils.CommonUtil;
import com.zaltalix.cst.utils.DebugLog;
import com.zaltalix.cst.utils.StringUtils;
import com.zaltalix.cst.utils.TimeUtils;
import com.zaltalix.cst.utils.ToastUtils;

import java.text.ParseException;
import java.text.SimpleDateFormat;
import java.util.Calendar;
import java.util.Date;
import java.util.List;
import java.util.Locale;

import org.apache.http.Header;
import org.litepal.crud.DataSupport;

public class RemindAddEditActicity extends BaseActivity implements OnClickListener, OnDateSetListener, OnTimeSetListener {

    private TextView chooseDateTv, chooseTimeTv;
    private Spinner beforeTimeSpn, typeSpn;
    private EditText titleEt, conentEt;

    private NetManger mNetManger;
    /**
     * Holds the chosen date and time; both pickers change it in place and setNotification derives
     * the alarm moment from it, so the date and time choices must stay on this one instance.
     */
    private Calendar mCalendar;
    /**
     * Form values as text; the pickers and an edited reminder fill date and time, and checkInfo
     * re-reads all four from the views before saving.
     */
    private String mDateStr, mTimeStr, mTitleStr, mContentStr;

    private AlarmManager mAlarmManager;

    private DatePickerDialog mDatePickerDialog;
    private TimePickerDialog mTimePickerDialog;

    private RemindDetailsResponse.Data mRemindModel;
    /**
     * Stays -1 until an existing reminder is loaded or the server returns a number after saving;
     * it is also the request code of the alarm PendingIntent.
     */
    private int mRemindNo = -1;
    private String mRemindTime;

    /**
     * Selected spinner entries as key/text pairs; in edit mode they start as the reminder's stored
     * values and are replaced on each spinner selection. Both must be non-null for checkInfo to
     * pass.
     */
    private CommMap mTypeMap, mBeforeMap;
    private List<Dictionary> mTypeList, mBeforeList;

    private CommSpinnerAdapter mTypeAdapter, mBeforeAdapter;
    /**
     * Set to false once an existing reminder is loaded, and passed to remindAddEdit with both
     * request objects.
     */
    private boolean isAdd = true;

    @Override
    public void initData() {
        mAlarmManager = (AlarmManager) getSystemService(ALARM_SERVICE);
        // A non-null value here switches the screen to edit mode in initView.
        mRemindModel = (RemindDetailsResponse.Data) getIntent().getSerializableExtra("reminder");
        mNetManger=NetManger.getNetManger();
        mCalendar = Calendar.getInstance();
    }

    @Override
    public void initView() {
        setContentView(R.layout.activity_remind_add);
        mProgressLayout = (RelativeLayout) findViewById(R.id.remind_add_progress);

        setTitleContent("新增提醒");
        chooseDateTv = (TextView) findViewById(R.id.choose_date_tv);
        chooseTimeTv = (TextView) findViewById(R.id.choose_time_tv);

        beforeTimeSpn = (Spinner) findViewById(R.id.early_spn);
        typeSpn = (Spinner) findViewById(R.id.type_spn);

        titleEt = (EditText) findViewById(R.id.title_ev);
        conentEt = (EditText) findViewById(R.id.content_et);

        mTypeAdapter = new CommSpinnerAdapter(mActivity);

        typeSpn.setAdapter(mTypeAdapter);
        mBeforeAdapter = new CommSpinnerAdapter(mActivity);

        beforeTimeSpn.setAdapter(mBeforeAdapter);

        // Optional title and content extras prefill the form; in edit mode the stored reminder's
        // title and content overwrite them below.
        String title = getIntent().getStringExtra("title");
        String content = getIntent().getStringExtra("content");
        if (!TextUtils.isEmpty(title)) {
            titleEt.setText(title);
        }
        if (!TextUtils.isEmpty(content)) {
            conentEt.setText(content);
        }

        if (mRemindModel != null) {
            isAdd = false;
            setTitleContent("编辑提醒");
            mRemindNo = mRemindModel.getRemindNo();
            mRemindTime = mRemindModel.getRemindTime();
            mTypeMap = mRemindModel.getType();
            mBeforeMap = mRemindModel.getBeforeTime();
            titleEt.setText(mRemindModel.getTitle());
            // The remind time is expected as a date and a time joined by one space; the part
            // before the space becomes the date label and the part after it the time label.
            String[] timeArray = mRemindTime.split(" ");
            mDateStr = timeArray[0];
            mTimeStr = timeArray[1];
            // A parse failure is only logged, and mCalendar then keeps the current time.
            try {
                mCalendar.setTime(new SimpleDateFormat(TimeUtils.DATE_FORMAT_DATE + " "
                        + TimeUtils.DATE_FORMAT_REMIND, Locale.getDefault()).parse(mRemindTime));
            } catch (ParseException e) {
                DebugLog.i(e.toString());
            }
            chooseDateTv.setText(mDateStr);
            chooseTimeTv.setText(mTimeStr);

            conentEt.setText(mRemindModel.getContent());
        }
        // Runs after mTypeMap and mBeforeMap are set so the spinners can preselect the stored
        // entries.
        getTypeList();
        getBeforeList();
    }

    private void getTypeList() {
        // Reads the type rows from the local LitePal database; when there are none the adapter
        // stays empty and no selection is made.
        mTypeList = DataSupport.where("type = ? and queryName = ?", "Remind", "type").find(Dictionary.class);
        if (mTypeList != null && mTypeList.size() > 0) {
            mTypeAdapter.setList(mTypeList);
            if (this.mTypeMap != null) {
                // Preselects the row matching the edited reminder's type; a negative index means
                // no match, and the spinner keeps its default position.
                int index = CommonUtil.getSelectIndex(mTypeList, mTypeMap);
                if (index >= 0) {
                    typeSpn.setSelection(index);
                }
            }
        }
    }

    /**
     * Works like getTypeList, but for the lead-time rows stored under "beforeTime".
     */
    private void getBeforeList() {
        mBeforeList = DataSupport.where("type = ? and queryName = ?", "Remind", "beforeTime").find(Dictionary.class);
        if (mBeforeList != null && mBeforeList.size() > 0) {
            mBeforeAdapter.setList(mBeforeList);
            if (this.mBeforeMap != null) {
                int index = CommonUtil.getSelectIndex(mBeforeList, mBeforeMap);
                if (index >= 0) {
                    beforeTimeSpn.setSelection(index);
                }
            }
        }
    }

    @Override
    public void initEvent() {
        // The title back button and the system back key both go through exit, so the user is asked
        // about saving either way.
        this.findViewById(R.id.title_left_btn).setOnClickListener(new OnClickListener() {
            @Override
            public void onClick(View v) {
                exit();
            }
        });
        setTitleRightButton(R.string.comm_save, new OnClickListener() {
            @Override
            public void onClick(View view) {
                // The request is sent only when checkInfo passes; a Remind and an AddRemind are
                // both built from the same captured fields.
                if (checkInfo()) {
                    mNetManger.remindAddEdit(buildRemind(), new AddRemindBack(),isAdd,buildAddRemind());
                }
            }
        });
        chooseDateTv.setOnClickListener(this);
        chooseTimeTv.setOnClickListener(this);

        beforeTimeSpn.setOnItemSelectedListener(new OnItemSelectedListener() {

            @Override
            public void onItemSelected(AdapterView<?> parent, View view, int position, long id) {
                // Replaces the lead-time selection with the chosen row's code and name.
                mBeforeMap = new CommMap(mBeforeList.get(position).getCode(), mBeforeList.get(position).getName());
            }

            @Override
            public void onNothingSelected(AdapterView<?> parent) {

            }
        });

        typeSpn.setOnItemSelectedListener(new OnItemSelectedListener() {

            @Override
            public void onItemSelected(AdapterView<?> parent, View view, int position, long id) {
                mTypeMap = new CommMap(mTypeList.get(position).getCode(), mTypeList.get(position).getName());
            }

            @Override
            public void onNothingSelected(AdapterView<?> parent) {

            }
        });
    }

    /**
     * Copies the four views into the string fields that buildRemind and buildAddRemind read, so it
     * must run before them. Returns false when either spinner selection is missing or StringUtils
     * reports one of the four texts empty.
     */
    private boolean checkInfo() {
        mDateStr = chooseDateTv.getText().toString();
        mTimeStr = chooseTimeTv.getText().toString();
        mTitleStr = titleEt.getText().toString();
        mContentStr = conentEt.getText().toString();
        return mBeforeMap != null && mTypeMap != null && !StringUtils.isEmptyWithToast(R.string.alert_err_info_incomplete, mDateStr, mTimeStr, mTitleStr, mContentStr);
    }

    private Remind buildRemind() {
        // Joins date and time with one space, the same layout initView splits on.
        String remindTime = mDateStr + " " + mTimeStr;
        Remind remind = new Remind(mTitleStr, mContentStr, mBeforeMap.getKey(), remindTime, mTypeMap.getKey());
        // Only an edited reminder carries its number; a new one gets its number from the server
        // reply.
        if (mRemindModel != null) {
            remind.setRemindNo(mRemindNo);
        }
        return remind;
    }

    private AddRemind buildAddRemind() {
        String remindTime = mDateStr + " " + mTimeStr;
        return new AddRemind(mTitleStr, mContentStr, mBeforeMap.getKey(), remindTime, mTypeMap.getKey());
    }

    /**
     * Schedules a one-shot wake-up alarm at the chosen time minus the lead time. The lead minutes
     * are the number taken from the selected entry's display text: text holding 15 gives 15, so a
     * 10:00 reminder fires at 09:45 with seconds zeroed; with no digits the lead is 0.
     */
    private void setNotification() {
        Date time = mCalendar.getTime();
        // Works on a copy so that mCalendar keeps the chosen time.
        Calendar alarmCalendar = Calendar.getInstance();
        alarmCalendar.setTime(time);

        String text = mBeforeMap.getText();
        int beforeTime = 0;
        String numbers = StringUtils.getNumbers(text);
        if (!TextUtils.isEmpty(numbers)) {
            beforeTime = Integer.parseInt(numbers);
        }

        alarmCalendar.add(Calendar.MINUTE, -beforeTime);
        alarmCalendar.set(Calendar.SECOND, 0);
        // Only title, content and number go into the broadcast extra for AlarmReceiver.
        Remind remind = new Remind();
        remind.setTitle(mTitleStr);
        remind.setContent(mContentStr);
        remind.setRemindNo(mRemindNo);

        String alarmTimeStr = TimeUtils.getTime(alarmCalendar.getTime(), TimeUtils.DEFAULT_DATE_FORMAT);
        DebugLog.i(beforeTime + ":" + text + ":" + alarmTimeStr);
        DebugLog.i(mTitleStr + ":" + mContentStr);

        Intent intent = new Intent(mContext, AlarmReceiver.class);
        intent.putExtra("reminder", remind);

        // Uses the reminder number as request code with FLAG_UPDATE_CURRENT, so saving the same
        // reminder again replaces its pending alarm, while different numbers keep separate alarms.
        PendingIntent pendingIntent = PendingIntent.getBroadcast(mContext, mRemindNo, intent, PendingIntent.FLAG_UPDATE_CURRENT);
        mAlarmManager.set(AlarmManager.RTC_WAKEUP, alarmCalendar.getTimeInMillis(), pendingIntent);
    }

    @Override
    public void initArgs() {
    }

    @Override
    public void onTimeSet(TimePicker view, int hourOfDay, int minute) {
        // Only hour and minute change; the date picked earlier is kept.
        mCalendar.set(Calendar.HOUR_OF_DAY, hourOfDay);
        mCalendar.set(Calendar.MINUTE, minute);
        mCalendar.set(Calendar.SECOND, 0);
        reFreshTime();
    }

    private void reFreshTime() {
        Date date = mCalendar.getTime();
        mTimeStr = TimeUtils.getTime(date, TimeUtils.DATE_FORMAT_REMIND);
        chooseTimeTv.setText(mTimeStr);
    }

    @Override
    public void onDateSet(DatePicker view, int year, int monthOfYear, int dayOfMonth) {
        // Hour and minute stay as they were; monthOfYear is zero-based, as Calendar expects.
        mCalendar.set(year, monthOfYear, dayOfMonth);
        reFreshDate();
    }

    private void reFreshDate() {
        Date date = mCalendar.getTime();
        mDateStr = TimeUtils.getDateInString(date);
        chooseDateTv.setText(mDateStr);
    }

    @Override
    public void onBackPressed() {
        exit();
    }

    /**
     * Asks whether to save before leaving. The save choice replays a click on the title save
     * button, so it goes through the same validation and request; the other choice closes without
     * saving.
     */
    public void exit() {

        String title = CstApplication.getResString(R.string.comm_save);
        String desc = CstApplication.getResString(R.string.back_dialog_title_remind);
        showBackDialog(title, desc, new OnClickListener() {
            @Override
            public void onClick(View v) {
                getTitleRightBtn().performClick();
            }
        }, new OnClickListener() {
            @Override
            public void onClick(View v) {
                finish();
            }
        });

    }

    @Override
    public void onClick(View view) {
        switch (view.getId()) {
            case R.id.choose_date_tv:
                showDataPickerDialog();
                break;
            case R.id.choose_time_tv:
                showTimePickerDialog();
                break;
        }
    }

    /**
     * The dialog is built once from the calendar's values at first use; later opens reuse it with
     * whatever the user last set in it.
     */
    private void showTimePickerDialog() {
        if (mTimePickerDialog == null) {
            mTimePickerDialog = new TimePickerDialog(mContext, RemindAddEditActicity.this, mCalendar.get(Calendar.HOUR_OF_DAY), mCalendar.get(Calendar.MINUTE), true);
        }
        mTimePickerDialog.show();
    }

    private void showDataPickerDialog() {
        if (mDatePickerDialog == null) {
            mDatePickerDialog = new DatePickerDialog(mContext, RemindAddEditActicity.this, mCalendar.get(Calendar.YEAR), mCalendar.get(Calendar.MONTH),
                    mCalendar.get(Calendar.DAY_OF_MONTH));
        }
        mDatePickerDialog.show();
    }

    /**
     * Handles the save reply. The progress bar covers the request, and only a status accepted by
     * NetResponseUtils stores the number, schedules the alarm and closes the screen.
     */
    private class AddRemindBack extends BaseJsonHttpResponseHandler<RemindDetailsResponse> {

        @Override
        public void onStart() {
            super.onStart();
            showProgressBar();
        }

        @Override
        public void onSuccess(int statusCode, Header[] headers, String rawJsonResponse, RemindDetailsResponse response) {
            DebugLog.i(rawJsonResponse);
            hideProgressBar();
            if (NetResponseUtils.checkResponseStatus(statusCode, response)) {
                ToastUtils.showSuccessHandle();
                // For a new reminder this replaces -1 before setNotification uses it as the alarm
                // request code.
                mRemindNo = response.getData().getRemindNo();
                setNotification();
                finish();
            }
        }

        @Override
        public void onFailure(int statusCode, Header[] headers, Throwable throwable, String rawJsonData, RemindDetailsResponse errorResponse) {
            hideProgressBar();
            ToastUtils.showErrRequest();
        }

        @Override
        protected RemindDetailsResponse parseResponse(String rawJsonData, boolean isFailure) throws Throwable {
            // Success and failure bodies are both parsed into the same response type with the base
            // activity's Gson.
            return mGson.fromJson(rawJsonData, RemindDetailsResponse.class);
        }
    }
}
