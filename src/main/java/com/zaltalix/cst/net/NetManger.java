/*
 * Builds, signs and posts the app's server requests, and sets up the shared image loader that
 * displays remote pictures. Each public request method follows the same path: it creates
 * RequestParams whose eventType names the operation and fills a params object. It then computes a
 * signature with MD5Util, from either a sorted key map or the object's own JSON, stores it on the
 * object, serializes the object again with Gson as the entity field, and posts it asynchronously
 * to the one endpoint. Results reach the caller only through the handler it passes in. One
 * instance, created lazily through a holder class, owns the HTTP client and Gson, and building it
 * fills the static image options, so CstApplication.mContext must be set before the first
 * getNetManger call.
 */
package com.zaltalix.cst.net;

import android.graphics.Bitmap;
import android.text.TextUtils;
import android.widget.ImageView;

import com.google.gson.Gson;
import com.loopj.android.http.AsyncHttpClient;
import com.loopj.android.http.RequestParams;
import com.loopj.android.http.ResponseHandlerInterface;
import com.nostra13.universalimageloader.cache.disc.impl.UnlimitedDiscCache;
import com.nostra13.universalimageloader.cache.disc.naming.HashCodeFileNameGenerator;
import com.nostra13.universalimageloader.core.DisplayImageOptions;
import com.nostra13.universalimageloader.core.ImageLoader;
import com.nostra13.universalimageloader.core.ImageLoaderConfiguration;
import com.nostra13.universalimageloader.core.assist.ImageScaleType;
import com.nostra13.universalimageloader.core.assist.QueueProcessingType;
import com.nostra13.universalimageloader.core.decode.BaseImageDecoder;
import com.nostra13.universalimageloader.core.download.BaseImageDownloader;
import com.nostra13.universalimageloader.utils.StorageUtils;
import com.zaltalix.cst.CstApplication;
import com.zaltalix.cst.R;
import com.zaltalix.cst.model.database.AddRemind;
import com.zaltalix.cst.model.database.Remind;
import com.zaltalix.cst.model.params.AddNotice;
import com.zaltalix.cst.model.params.AddNoticeParams;
import com.zaltalix.cst.model.params.AddRemindParams;
import com.zaltalix.cst.model.params.AddressUpdateParams;
import com.zaltalix.cst.model.params.ArticleDetailParams;
import com.zaltalix.cst.model.params.ArticleListParams;
import com.zaltalix.cst.model.params.BaseListParams;
import com.zaltalix.cst.model.params.BaseParams;
import com.zaltalix.cst.model.params.BaseParamsUserNo;
import com.zaltalix.cst.model.params.BaseParamsUserNoStartLimit;
import com.zaltalix.cst.model.params.BaseParamsUserNoStartLimitConds;
import com.zaltalix.cst.model.params.CaseAddParams;
import com.zaltalix.cst.model.params.CaseManQueryParams;
import com.zaltalix.cst.model.params.CheckCodeParams;
import com.zaltalix.cst.model.params.CommCond;
import com.zaltalix.cst.model.params.CommOrders;
import com.zaltalix.cst.model.params.Conds;
import com.zaltalix.cst.model.params.Contract;
import com.zaltalix.cst.model.params.CooperEditParams;
import com.zaltalix.cst.model.params.CooperQueryParams;
import com.zaltalix.cst.model.params.CooperSearchParams;
import com.zaltalix.cst.model.params.CooperStatusChangeParams;
import com.zaltalix.cst.model.params.Cooperation;
import com.zaltalix.cst.model.params.CooperationAddParams;
import com.zaltalix.cst.model.params.CooperationEdit;
import com.zaltalix.cst.model.params.CooperationParams;
import com.zaltalix.cst.model.params.CourseListParams;
import com.zaltalix.cst.model.params.DependLisParams;
import com.zaltalix.cst.model.params.ImageDelParams;
import com.zaltalix.cst.model.params.LoginParams;
import com.zaltalix.cst.model.params.NoticeQueryDeleteParams;
import com.zaltalix.cst.model.params.OffLineCourseListParams;
import com.zaltalix.cst.model.params.OffLineDetailsParams;
import com.zaltalix.cst.model.params.RegisterCodeParams;
import com.zaltalix.cst.model.params.RegisterLawerParams;
import com.zaltalix.cst.model.params.RegisterLawerUser;
import com.zaltalix.cst.model.params.RemindAddParams;
import com.zaltalix.cst.model.params.RemindListParams;
import com.zaltalix.cst.model.params.RemindQueryDeleteParams;
import com.zaltalix.cst.model.params.SetPwdParams;
import com.zaltalix.cst.model.params.SetPwdUser;
import com.zaltalix.cst.model.params.SubjectDetailParams;
import com.zaltalix.cst.model.params.TaskAddEditParams;
import com.zaltalix.cst.model.params.TaskListParams;
import com.zaltalix.cst.model.params.TaskQueryDeleteParams;
import com.zaltalix.cst.model.params.TaskStatusParams;
import com.zaltalix.cst.model.params.UploadImageParams;
import com.zaltalix.cst.model.params.UserSexUpdateParams;
import com.zaltalix.cst.model.params.UserUpdateParams;
import com.zaltalix.cst.model.params.VedioDetailParams;
import com.zaltalix.cst.model.response.CommMap;
import com.zaltalix.cst.utils.BitmapUtil;
import com.zaltalix.cst.utils.DebugLog;
import com.zaltalix.cst.utils.MD5Util;
import com.zaltalix.cst.utils.NetWorkUtils;

import java.io.File;
import java.util.ArrayList;
import java.util.List;
import java.util.SortedMap;
import java.util.TreeMap;

/**
 * The request methods return nothing and only login checks connectivity itself. Whether a request
 * worked can only be learned from the ResponseHandlerInterface passed to that method.
 */
public class NetManger {
    /**
     * The only endpoint. Every request posts here and differs only by eventType and entity. The
     * system property cst.server.url, when set, replaces the server (scheme, host and port).
     */
    private static final String CST_URL_NEW = System.getProperty("cst.server.url", "https://www.service.example") + "/outside";
    /**
     * Display options for ordinary pictures, assigned in initImageLoader and used by
     * loadCommonImage; null until that method has run.
     */
    private static DisplayImageOptions mOptions;
    /**
     * Display options for avatars, assigned in initImageLoader and used by loadAvatarImage.
     */
    private static DisplayImageOptions mloadAvatarOptions;
    private static DisplayImageOptions mloadEditAvatarOptions;
    /**
     * Display options assigned in initImageLoader; they are not passed to any image call here.
     */
    private static DisplayImageOptions mRawOptions;
    /**
     * The library's process-wide loader, configured once in initImageLoader. It is static, so
     * every image call shares its memory and disc caches.
     */
    private static ImageLoader mImageLoader;
    /**
     * One asynchronous client shared by every request method, so its timeout setting applies to
     * all posts made through this class.
     */
    private AsyncHttpClient httpClient;
    /**
     * Used twice in most signed requests: first to produce the text or map that is signed, then to
     * produce the entity once the signature has been stored on the object.
     */
    private Gson mGson;

    /**
     * Private, so the only instance is the one NetMangerHolder creates. Building it also
     * configures the image loader, which reads CstApplication.mContext.
     */
    private NetManger() {
        httpClient = new AsyncHttpClient();
        // 30 seconds. This sets only the connect timeout; the client's default read timeout
        // stays unchanged.
        httpClient.setConnectTimeout(30 * 1000);
        // Runs during construction, so image loading works as soon as getNetManger has returned
        // once.
        initImageLoader();
        mGson = new Gson();
    }

    /**
     * The holder's static field is created on the first call. JVM class initialisation then
     * guarantees exactly one instance, even when several threads make that first call at once.
     */
    public static NetManger getNetManger() {
        return NetMangerHolder.instance;
    }

    /**
     * Public and also called by the constructor. Calling it again rebuilds the three option sets
     * with the same values.
     */
    public void initImageLoader() {
        // The same directory backs the disc cache configured below, so downloaded images are
        // stored among the app's cache files.
        File cacheDir = StorageUtils.getCacheDirectory(CstApplication.mContext);
        // Memory-cached bitmaps are capped at 480x800 and the memory cache uses 10% of available
        // app memory. The disc cache is limited to 500 MB and 300 files.
        // Downloads run on 3 threads just below normal priority, first in, first out.
        DebugLog.d("---initImageLoader cacheDir==" + cacheDir.getPath());
        // Create global configuration and initialize ImageLoader with this
        // configuration
        ImageLoaderConfiguration config = new ImageLoaderConfiguration.Builder(
                CstApplication.mContext)
                .memoryCacheExtraOptions(480, 800)
                .threadPoolSize(3)
                .threadPriority(Thread.NORM_PRIORITY - 1)
                .tasksProcessingOrder(QueueProcessingType.FIFO)
                .denyCacheImageMultipleSizesInMemory()
                .memoryCacheSizePercentage(10)
                .discCache(new UnlimitedDiscCache(cacheDir))
                .discCacheSize(500 * 1024 * 1024).discCacheFileCount(300)
                .discCacheFileNameGenerator(new HashCodeFileNameGenerator())
                .imageDownloader(new BaseImageDownloader(CstApplication.mContext))
                .imageDecoder(new BaseImageDecoder(true))
                .defaultDisplayImageOptions(DisplayImageOptions.createSimple())
                .writeDebugLogs()
                .build();
        // getInstance returns the library's singleton loader, and init hands it this
        // configuration, which every later displayImage call then uses.
        mImageLoader = ImageLoader.getInstance();
        mImageLoader.init(config);
        // Full ARGB_8888 colour for general images. IN_SAMPLE_POWER_OF_2 downsamples the decode
        // by 2, 4, 8 and so on.
        mOptions = new DisplayImageOptions.Builder().resetViewBeforeLoading(false)
                .cacheInMemory(true).cacheOnDisc(true).considerExifParams(false)
                .imageScaleType(ImageScaleType.IN_SAMPLE_POWER_OF_2)
                .bitmapConfig(Bitmap.Config.ARGB_8888).build();
        // Avatars use RGB_565, half the memory and no alpha. The default avatar drawable is shown
        // while loading, for an empty URI and on failure.
        mloadAvatarOptions = new DisplayImageOptions.Builder().resetViewBeforeLoading(false)
                .cacheInMemory(true).cacheOnDisc(true)
                .considerExifParams(false)
                .imageScaleType(ImageScaleType.IN_SAMPLE_POWER_OF_2)
                .showImageOnLoading(R.drawable.default_avatar)
                .showImageForEmptyUri(R.drawable.default_avatar)
                .showImageOnFail(R.drawable.default_avatar)
                .bitmapConfig(Bitmap.Config.RGB_565).build();
        // No scale type, bitmap config or placeholders are set, so these options use library
        // defaults for everything except the two caches.
        mRawOptions = new DisplayImageOptions.Builder()
                .cacheOnDisc(true).cacheInMemory(true).build();
    }

    /**
     * Goes through loadImage with the RGB_565 avatar options, so avatar views get the placeholder
     * behaviour and half-size bitmaps.
     */
    public void loadAvatarImage(String image_url, ImageView imageView) {
        loadImage(imageView, image_url, mloadAvatarOptions);
    }

    /**
     * Uses the ARGB_8888 options, which set no placeholder drawables. On an empty URL or a failed
     * load, nothing replaces the bitmap that loadImage has just cleared, so the view stays blank.
     */
    public void loadCommonImage(String image_url, ImageView imageView) {
        loadImage(imageView, image_url, mOptions);
    }

    /**
     * Clearing the bitmap first matters because both option sets use
     * resetViewBeforeLoading(false). Without it, a reused ImageView such as a list row would keep
     * its previous picture until the new one arrived. imageView must not be null, because
     * setImageBitmap is called on it directly.
     */
    public void loadImage(ImageView imageView, String image_url, DisplayImageOptions displayImageOptions) {
        imageView.setImageBitmap(null);
        mImageLoader.displayImage(image_url, imageView, displayImageOptions);
    }

    /**
     * When there is no network, nothing is posted and the handler gets no callback at all, so a
     * caller waiting for a response must cover that case. The signature covers a sorted map of
     * signType, inputCharset and the params object's user, not the serialized object.
     */
    public void login(String phoneNum, String pwd, ResponseHandlerInterface mResponseHandler) {
        if (NetWorkUtils.isNetworkConnected()) {
            RequestParams requestParams = new RequestParams("eventType", "sapp.user.login");
            LoginParams loginParams = new LoginParams(phoneNum, pwd);
            // TreeMap orders keys naturally, so this map is read as inputCharset, signType, user
            // whatever the insertion order. The same input therefore always yields the same
            // signature.
            SortedMap<String, Object> params = new TreeMap<String, Object>();
            params.put("signType", "MD5");
            params.put("inputCharset", "UTF-8");
            params.put("user", loginParams.user);
            try {
                // If signing throws, the trace is printed and the request below is still posted,
                // with no signature set by this call.
                loginParams.setSign(MD5Util.sign(params));
            } catch (Exception e) {
                e.printStackTrace();
            }
            // Serialized after setSign so that the posted entity carries the signature;
            // serializing before that point would send it without one.
            requestParams.put("entity", mGson.toJson(loginParams));
            httpClient.post(CST_URL_NEW, requestParams, mResponseHandler);
        }
    }

    /**
     * Like login, this signs a sorted map rather than the object's JSON, with the caller's user as
     * the third entry. There is no connectivity check, and the full params object, user included,
     * is written to the debug log before posting.
     */
    public void registerForLawer(RegisterLawerUser user, ResponseHandlerInterface mResponseHandler) {
        RequestParams requestParams = new RequestParams("eventType", "sapp.user.lawyer.register");
        RegisterLawerParams registerForLawyerParams = new RegisterLawerParams();
        registerForLawyerParams.setUser(user);
        // Keys sort as inputCharset, signType, user; the user object is the value that
        // MD5Util.sign receives under the user key.
        SortedMap<String, Object> params = new TreeMap<String, Object>();
        params.put("signType", "MD5");
        params.put("inputCharset", "UTF-8");
        params.put("user", user);
        try {
            registerForLawyerParams.setSign(MD5Util.sign(params));
        } catch (Exception e) {
            e.printStackTrace();
        }
        requestParams.put("entity", mGson.toJson(registerForLawyerParams));
        DebugLog.i(mGson.toJson(registerForLawyerParams));
        httpClient.post(CST_URL_NEW, requestParams, mResponseHandler);
    }

    /**
     * 用在注册时的发送验证码
     *
     * @param phoneNum
     * @param mResponseHandler
     */
    public void sendCode(String phoneNum, ResponseHandlerInterface mResponseHandler) {
        RequestParams requestParams = new RequestParams("eventType", "sapp.sms.validateNO.regSend");
        RegisterCodeParams sendCodeParams = new RegisterCodeParams(phoneNum);
        // getSignMap builds the map inputCharset, mobile, signType with the phone number as the
        // mobile value.
        SortedMap<String, Object> params = getSignMap("mobile", phoneNum);
        try {
            sendCodeParams.setSign(MD5Util.sign(params));
        } catch (Exception e) {
            e.printStackTrace();
        }
        requestParams.put("entity", mGson.toJson(sendCodeParams));
        // The logged object is a new RegisterCodeParams built from the same number, so the log
        // shows the entity without the signature that is actually posted.
        DebugLog.i(mGson.toJson(new RegisterCodeParams(phoneNum)));
        httpClient.post(CST_URL_NEW, requestParams, mResponseHandler);
    }

    /**
     * Returns a new sorted map holding the two fixed entries plus one from the caller. Callers may
     * add more keys afterwards, as checkCode does. For example, key mobile gives the order
     * inputCharset, mobile, signType. A caller key of signType or inputCharset would overwrite the
     * fixed value.
     */
    private SortedMap<String, Object> getSignMap(String key, Object value) {
        SortedMap<String, Object> params = new TreeMap<String, Object>();
        params.put("signType", "MD5");
        params.put("inputCharset", "UTF-8");
        params.put(key, value);
        return params;
    }

    /**
     * 忘记密码时发送短信
     *
     * @param phoneNum
     * @param mResponseHandler
     */
    public void sendCodeForgetPwd(String phoneNum, ResponseHandlerInterface mResponseHandler) {
        // Same steps as sendCode under a different eventType. Here the map is built before the
        // params object, which does not change the signature because the map does not depend on
        // it.
        RequestParams requestParams = new RequestParams("eventType", "sapp.sms.validateNo.pwdSend");
        SortedMap<String, Object> params = getSignMap("mobile", phoneNum);
        RegisterCodeParams sendCodeParams = new RegisterCodeParams(phoneNum);
        try {
            sendCodeParams.setSign(MD5Util.sign(params));
        } catch (Exception e) {
            e.printStackTrace();
        }
        requestParams.put("entity", mGson.toJson(sendCodeParams));
        // As in sendCode, the log shows a new unsigned object rather than the one posted.
        DebugLog.i(mGson.toJson(new RegisterCodeParams(phoneNum)));
        httpClient.post(CST_URL_NEW, requestParams, mResponseHandler);
    }

    /**
     * Signs the caller's object in place, so its sign field changes as a side effect of this call.
     */
    public void checkCode(final CheckCodeParams checkCodeParams, ResponseHandlerInterface mResponseHandler) {
        RequestParams requestParams = new RequestParams("eventType", "sapp.sms.validateNo.check");
        SortedMap<String, Object> params = getSignMap("mobile", checkCodeParams.getMobile());
        // Added after getSignMap, the keys sort as inputCharset, mobile, signType, validateNo.
        // Example: mobile "123" and code "9" are read in that order whatever order they were put
        // in.
        params.put("validateNo", checkCodeParams.getValidateNo());
        try {
            checkCodeParams.setSign(MD5Util.sign(params));
        } catch (Exception e) {
            e.printStackTrace();
        }
        requestParams.put("entity", mGson.toJson(checkCodeParams));
        DebugLog.i(mGson.toJson(checkCodeParams));
        httpClient.post(CST_URL_NEW, requestParams, mResponseHandler);
    }

    public void reSetPwd(SetPwdUser user, ResponseHandlerInterface mResponseHandler) {
        RequestParams requestParams = new RequestParams("eventType", "sapp.user.password.forget");
        // The sorted map holds the user object itself under key user; the SetPwdParams built from
        // the same user on the next line is what gets posted.
        SortedMap<String, Object> params = getSignMap("user", user);
        SetPwdParams setPwdParams = new SetPwdParams(user);
        try {
            setPwdParams.setSign(MD5Util.sign(params));
        } catch (Exception e) {
            e.printStackTrace();
        }
        requestParams.put("entity", mGson.toJson(setPwdParams));
        httpClient.post(CST_URL_NEW, requestParams, mResponseHandler);
    }

    /**
     * Nothing is set on the params object here, so the request carries whatever defaults its
     * constructor provides.
     */
    public void getAdList(ResponseHandlerInterface mResponseHandler) {
        RequestParams requestParams = new RequestParams("eventType", "sapp.advert.list");
        BaseParamsUserNoStartLimit param = new BaseParamsUserNoStartLimit();
        try {
            // From here on, many methods sign the object's own JSON text instead of a key map.
            // That text is produced before setSign, so it reflects the object as it was before
            // this signature was stored.
            param.setSign(MD5Util.sign(mGson.toJson(param)));
        } catch (Exception e) {
            e.printStackTrace();
        }
        requestParams.put("entity", mGson.toJson(param));
        httpClient.post(CST_URL_NEW, requestParams, mResponseHandler);
    }

    /**
     * isAdd picks the params class. true sends addRemind wrapped in AddRemindParams, and false
     * sends remind wrapped in RemindAddParams. The argument for the branch not taken is never
     * read. Both branches post under the same eventType.
     */
    public void remindAddEdit(Remind remind, ResponseHandlerInterface mResponseHandler, boolean isAdd, AddRemind addRemind) {
        RequestParams requestParams;
        requestParams = new RequestParams("eventType", "sapp.remind.edit");
        if (!isAdd) {
            RemindAddParams addParams = new RemindAddParams();
            addParams.setRemind(remind);
            String json = mGson.toJson(addParams);
            try {
                addParams.setSign(MD5Util.sign(json));
            } catch (Exception e) {
                e.printStackTrace();
            }
            requestParams.put("entity", mGson.toJson(addParams));
        } else {
            AddRemindParams addParams = new AddRemindParams();
            addParams.setRemind(addRemind);
            String json = mGson.toJson(addParams);
            try {
                addParams.setSign(MD5Util.sign(json));
            } catch (Exception e) {
                e.printStackTrace();
            }
            requestParams.put("entity", mGson.toJson(addParams));
        }
        // Logs the whole RequestParams, including the signed entity text.
        DebugLog.i(requestParams.toString());
        httpClient.post(CST_URL_NEW, requestParams, mResponseHandler);
    }

    /**
     * Wraps the notice in AddNoticeParams and signs its JSON. A single eventType is posted
     * whatever the notice contains.
     */
    public void noticeAddEdit(AddNotice notice, ResponseHandlerInterface mResponseHandler) {
        RequestParams requestParams;
        requestParams = new RequestParams("eventType", "sapp.notice.addoredit");
        AddNoticeParams addParams = new AddNoticeParams();
        addParams.setNotice(notice);
        String json = mGson.toJson(addParams);
        try {
            addParams.setSign(MD5Util.sign(json));
        } catch (Exception e) {
            e.printStackTrace();
        }
        requestParams.put("entity", mGson.toJson(addParams));

        DebugLog.i(requestParams.toString());
        httpClient.post(CST_URL_NEW, requestParams, mResponseHandler);
    }

    /**
     * Shares RemindQueryDeleteParams with remindDeleteRemind; only the eventType differs, so the
     * same value is used both to fetch and to delete.
     */
    public void remindQuery(String remindNo, ResponseHandlerInterface mResponseHandler) {
        RequestParams requestParams = new RequestParams("eventType", "sapp.remind.query");
        RemindQueryDeleteParams parms = new RemindQueryDeleteParams(remindNo);
        try {
            parms.setSign(MD5Util.sign(mGson.toJson(parms)));
        } catch (Exception e) {
            e.printStackTrace();
        }
        requestParams.put("entity", mGson.toJson(parms));
        httpClient.post(CST_URL_NEW, requestParams, mResponseHandler);
    }

    /**
     * The id fills the same constructor argument that remindNo fills in remindQuery.
     */
    public void remindDeleteRemind(String id, ResponseHandlerInterface mResponseHandler) {
        RequestParams requestParams = new RequestParams("eventType", "sapp.remind.del");
        RemindQueryDeleteParams parms = new RemindQueryDeleteParams(id);
        try {
            parms.setSign(MD5Util.sign(mGson.toJson(parms)));
        } catch (Exception e) {
            e.printStackTrace();
        }
        requestParams.put("entity", mGson.toJson(parms));
        httpClient.post(CST_URL_NEW, requestParams, mResponseHandler);
    }

    /**
     * from becomes the list start index. The order is fixed to remindTime descending, so the
     * newest reminders come first, and the one order is wrapped in a list.
     */
    public void remindgetList(int from, ResponseHandlerInterface mResponseHandler) {
        RequestParams requestParams = new RequestParams("eventType", "sapp.remind.list");
        RemindListParams remindListParams = new RemindListParams();
        remindListParams.setIndex(from);
        CommOrders orders = new CommOrders("remindTime", "desc");
        ArrayList<CommOrders> ordersList = new ArrayList<CommOrders>();
        ordersList.add(orders);
        remindListParams.setOrders(ordersList);
        String eneityJson = mGson.toJson(remindListParams);
        // Unlike the other JSON-signed calls, the JSON is first turned into a sorted map by
        // MD5Util.jsonToMap and that map is signed, the same form login uses.
        TreeMap<String, Object> params = MD5Util.jsonToMap(eneityJson);
        try {
            remindListParams.setSign(MD5Util.sign(params));
        } catch (Exception e) {
            e.printStackTrace();
        }
        requestParams.put("entity", mGson.toJson(remindListParams));
        httpClient.post(CST_URL_NEW, requestParams, mResponseHandler);
    }

    /**
     * The single condition is wrapped in a one-item list and results are ordered by createTime
     * ascending. A null conds still yields a list holding one null element, because ArrayList
     * accepts null.
     */
    public void taskGetTaskList(CommCond conds, ResponseHandlerInterface mResponseHandler) {
        RequestParams requestParams = new RequestParams("eventType", "sapp.task.list");
        TaskListParams taskListParams = new TaskListParams();
        List<CommCond> condsList = getCondsList(conds);
        taskListParams.setConds(condsList);
        CommOrders orders = new CommOrders("createTime", "ASC");
        List<CommOrders> orderList = getOrdersList(orders);
        taskListParams.setOrders(orderList);
        try {
            taskListParams.setSign(MD5Util.sign(mGson.toJson(taskListParams)));
        } catch (Exception e) {
            e.printStackTrace();
        }
        requestParams.put("entity", mGson.toJson(taskListParams));
        DebugLog.i(requestParams.toString());
        httpClient.post(CST_URL_NEW, requestParams, mResponseHandler);
    }

    /**
     * Returns a new mutable list on each call, so no condition list is shared between requests.
     */
    private List<CommCond> getCondsList(CommCond conds) {
        List<CommCond> condsList = new ArrayList<CommCond>();
        condsList.add(conds);
        return condsList;
    }

    /**
     * Used by taskGetTaskList; remindgetList builds its own order list inline.
     */
    private List<CommOrders> getOrdersList(CommOrders orders) {
        List<CommOrders> ordersList = new ArrayList<CommOrders>();
        ordersList.add(orders);
        return ordersList;
    }

    public void taskQueryTask(int taskNo, ResponseHandlerInterface mResponseHandler) {
        RequestParams requestParams = new RequestParams("eventType", "sapp.task.query");
        // The int task number becomes text, for example 42 becomes "42", because
        // TaskQueryDeleteParams takes a String. taskDelete does the same.
        TaskQueryDeleteParams queryParams = new TaskQueryDeleteParams(String.valueOf(taskNo));
        try {
            queryParams.setSign(MD5Util.sign(mGson.toJson(queryParams)));
        } catch (Exception e) {
            e.printStackTrace();
        }
        requestParams.put("entity", mGson.toJson(queryParams));
        httpClient.post(CST_URL_NEW, requestParams, mResponseHandler);
    }

    public void taskStatusChange(int taskNo, int status, ResponseHandlerInterface mResponseHandler) {
        RequestParams requestParams = new RequestParams("eventType", "sapp.task.status.change");
        // Number and status are passed as ints; the params class alone decides their field names
        // in the entity.
        TaskStatusParams taskStatusParams = new TaskStatusParams(taskNo, status);
        try {
            taskStatusParams.setSign(MD5Util.sign(mGson.toJson(taskStatusParams)));
        } catch (Exception e) {
            e.printStackTrace();
        }
        requestParams.put("entity", mGson.toJson(taskStatusParams));
        httpClient.post(CST_URL_NEW, requestParams, mResponseHandler);
    }

    /**
     * Signs and posts the caller's object directly. Every field must be set before calling,
     * because the signature covers only what is present at that moment.
     */
    public void taskAdd(TaskAddEditParams addEditParams, ResponseHandlerInterface mResponseHandler) {
        RequestParams requestParams = new RequestParams("eventType", "sapp.task.edit");
        try {
            addEditParams.setSign(MD5Util.sign(mGson.toJson(addEditParams)));
        } catch (Exception e) {
            e.printStackTrace();
        }
        requestParams.put("entity", mGson.toJson(addEditParams));
        httpClient.post(CST_URL_NEW, requestParams, mResponseHandler);
    }

    public void taskDelete(int taskNo, ResponseHandlerInterface mResponseHandler) {
        RequestParams requestParams = new RequestParams("eventType", "sapp.task.del");
        // Same entity as taskQueryTask, posted under the delete eventType.
        TaskQueryDeleteParams queryParams = new TaskQueryDeleteParams(String.valueOf(taskNo));
        try {
            queryParams.setSign(MD5Util.sign(mGson.toJson(queryParams)));
        } catch (Exception e) {
            e.printStackTrace();
        }
        requestParams.put("entity", mGson.toJson(queryParams));
        httpClient.post(CST_URL_NEW, requestParams, mResponseHandler);
    }

    /**
     * Shared signing step for most later methods: it serializes the whole object, signs that text
     * and stores the result on the same object. Call it after the last field is set and before the
     * entity is serialized. On failure it prints the trace, also logs through DebugLog.e, and
     * leaves sign unchanged; callers still post.
     */
    public void sign(BaseParams baseParams) {
        try {
            baseParams.setSign(MD5Util.sign(mGson.toJson(baseParams)));
        } catch (Exception e) {
            e.printStackTrace();
            DebugLog.e("sign err" + e.toString());
        }
    }

    /**
     * 图文咨询列表
     *
     * @param index     起始位置
     * @param modelName 图文资讯模块
     * @param word      用户输入的关键词
     */
    public void articleList(int index, String modelName,String word,ResponseHandlerInterface mResponseHandler) {
        // index is the start position. word and modelName are assigned as fields before sign, so
        // the signature covers them.
        RequestParams requestParams = new RequestParams("eventType", "sapp.article.queryList");
        ArticleListParams entityParams = new ArticleListParams();
        entityParams.setIndex(index);
        entityParams.word=word;
        entityParams.modelName = modelName;
        sign(entityParams);
        requestParams.put("entity", mGson.toJson(entityParams));
        httpClient.post(CST_URL_NEW, requestParams, mResponseHandler);
    }

    /**
     * @param maId     资讯的编号
     * @param modeName 图文咨询模块名字
     */
    public void articleDetail(int maId, String modeName, ResponseHandlerInterface mResponseHandler) {
        // Both fields are assigned before sign, so they are part of the signed JSON.
        RequestParams requestParams = new RequestParams("eventType", "sapp.article.query");
        ArticleDetailParams entityParams = new ArticleDetailParams();
        entityParams.maId = maId;
        entityParams.modeName = modeName;
        sign(entityParams);
        requestParams.put("entity", mGson.toJson(entityParams));
        httpClient.post(CST_URL_NEW, requestParams, mResponseHandler);
    }

    public void contractList(ResponseHandlerInterface mResponseHandler, String keyword) {
        RequestParams requestParams = new RequestParams("eventType", "sapp.contract.list");
        BaseParamsUserNoStartLimitConds baseParams = new BaseParamsUserNoStartLimitConds();
        // TextUtils.isEmpty is true for both null and "", so either keyword leaves conds unset and
        // the list is requested with the object's defaults.
        if (!TextUtils.isEmpty(keyword)) {
            // A single condition: the "title" field contains the keyword (operator 2).
            CommCond cond = new CommCond("title", keyword, 2);
            List<CommCond> conds = new ArrayList<CommCond>();
            conds.add(cond);
            baseParams.setConds(conds);
        }
        sign(baseParams);
        requestParams.put("entity", mGson.toJson(baseParams));
        DebugLog.i(requestParams.toString());
        httpClient.post(CST_URL_NEW, requestParams, mResponseHandler);
    }

    public void contractAdd(Contract contract, ResponseHandlerInterface mResponseHandler) {
        RequestParams requestParams;
        requestParams = new RequestParams("eventType", "sapp.contract.addoredit");
        // Wraps the contract in CaseAddParams; the same eventType is used whether the contract is
        // new or edited.
        CaseAddParams addParams = new CaseAddParams(contract);
        sign(addParams);
        requestParams.put("entity", mGson.toJson(addParams));
        DebugLog.i(requestParams.toString());
        httpClient.post(CST_URL_NEW, requestParams, mResponseHandler);
    }

    /**
     * 修改个人中心信息
     *
     * @param userUpdateParams
     * @param mResponseHandler
     */
    public void updateUserInfo(UserUpdateParams userUpdateParams, ResponseHandlerInterface mResponseHandler) {
        // A null argument sends nothing and the handler gets no callback. The three personal-edit
        // methods post under one eventType and differ only in the params class that carries the
        // changed fields.
        if (userUpdateParams != null) {
            RequestParams requestParams;
            requestParams = new RequestParams("eventType", "sapp.personal.edit");
            sign(userUpdateParams);
            requestParams.put("entity", mGson.toJson(userUpdateParams));
            DebugLog.i(requestParams.toString());
            httpClient.post(CST_URL_NEW, requestParams, mResponseHandler);
        }
    }

    /**
     * 用户地址
     *
     * @param addressUpdateParams
     * @param mResponseHandler
     */
    public void updateUserArress(AddressUpdateParams addressUpdateParams, ResponseHandlerInterface mResponseHandler) {
        // Same null guard and eventType as updateUserInfo, with the address params as the entity.
        if (addressUpdateParams != null) {
            RequestParams requestParams;
            requestParams = new RequestParams("eventType", "sapp.personal.edit");
            sign(addressUpdateParams);
            requestParams.put("entity", mGson.toJson(addressUpdateParams));
            DebugLog.i(requestParams.toString());
            httpClient.post(CST_URL_NEW, requestParams, mResponseHandler);
        }
    }

    /**
     * 单独修改性别
     *
     * @param sexUpdateParams
     * @param mResponseHandler
     */
    public void updateUserInfoSex(UserSexUpdateParams sexUpdateParams, ResponseHandlerInterface mResponseHandler) {
        // Same path again, with a params object that is posted on its own for the sex field.
        if (sexUpdateParams != null) {
            RequestParams requestParams;
            requestParams = new RequestParams("eventType", "sapp.personal.edit");
            sign(sexUpdateParams);
            requestParams.put("entity", mGson.toJson(sexUpdateParams));
            DebugLog.i(requestParams.toString());
            httpClient.post(CST_URL_NEW, requestParams, mResponseHandler);
        }
    }

    public void contractDetail(int caId, ResponseHandlerInterface mResponseHandler) {
        RequestParams requestParams = new RequestParams("eventType", "sapp.contract.query");
        // Shares CaseManQueryParams with contractDelete; only the eventType differs.
        CaseManQueryParams entityParams = new CaseManQueryParams(caId);
        sign(entityParams);
        requestParams.put("entity", mGson.toJson(entityParams));
        httpClient.post(CST_URL_NEW, requestParams, mResponseHandler);
    }

    public void contractDelete(int caId, ResponseHandlerInterface mResponseHandler) {
        RequestParams requestParams = new RequestParams("eventType", "sapp.contract.del");
        // The same caId value identifies the contract here as in contractDetail.
        CaseManQueryParams entityParams = new CaseManQueryParams(caId);
        sign(entityParams);
        requestParams.put("entity", mGson.toJson(entityParams));
        httpClient.post(CST_URL_NEW, requestParams, mResponseHandler);
    }

    /**
     * 图片上传，上传前先生成缩略图
     *
     * @param path
     * @param imgName
     */
    public void uploadImg(String path, String imgName, ResponseHandlerInterface mResponseHandler) {
        RequestParams requestParams = new RequestParams("eventType", "sapp.image.upload");
        UploadImageParams entityParams = new UploadImageParams();
        // UploadImageParams gets no caller data, and it is signed and added before the file, so
        // the signature covers only the params object and not the image bytes.
        sign(entityParams);
        requestParams.put("entity", mGson.toJson(entityParams));
        try {
            // The thumbnail's longer side is at most 640 pixels; it is uploaded in place of the
            // original.
            String filePath = BitmapUtil.getThumbUploadPath(path, imgName, 640);
            File file = new File(filePath);
            // RequestParams.put with a File throws FileNotFoundException when the file does not
            // exist. That exception is caught below, and the request is then posted with the
            // entity but no upload part.
            requestParams.put("upload", file);
            DebugLog.i(filePath + ":" + imgName);
        } catch (Exception e) {
            e.printStackTrace();
        }
        // Logged and posted whether or not the thumbnail step succeeded.
        DebugLog.i(requestParams.toString());
        httpClient.post(CST_URL_NEW, requestParams, mResponseHandler);
    }


    public void cooperationList(int index, List<CommCond> conds, ResponseHandlerInterface mResponseHandler) {
        RequestParams requestParams = new RequestParams("eventType", "sapp.square.list");
        CooperationParams param = new CooperationParams();
        param.setIndex(index);
        Conds contidion = new Conds();
        // The caller's condition list is wrapped in a Conds object through setOneConds rather than
        // set directly. cooperationSearchList posts the same eventType with a keyword instead.
        contidion.setOneConds(conds);
        param.setConds(contidion);
        sign(param);
        requestParams.put("entity", mGson.toJson(param));
        DebugLog.i(mGson.toJson(param));
        httpClient.post(CST_URL_NEW, requestParams, mResponseHandler);
    }


    /**
     * 线下课程列表查询
     *
     * @param from
     * @param keyword
     * @param mResponseHandler
     */
    public void getOffLineCourseList(int from, String keyword, List<CommCond> conds, ResponseHandlerInterface mResponseHandler) {
        RequestParams requestParams = new RequestParams("eventType", "sapp.offline.course.list");
        OffLineCourseListParams param = new OffLineCourseListParams();
        param.setIndex(from);
        // Unlike cooperationList, conds is set directly as a list, and the keyword goes into the
        // word field.
        param.setConds(conds);
        param.word = keyword;
        sign(param);
        requestParams.put("entity", mGson.toJson(param));
        DebugLog.i(mGson.toJson(param));
        httpClient.post(CST_URL_NEW, requestParams, mResponseHandler);
    }

    public void getOffLineDetails(int ocNo, ResponseHandlerInterface mResponseHandler) {
        RequestParams requestParams = new RequestParams("eventType", "sapp.offline.course.query");
        // ocNo is fixed through the constructor and nothing else is set before signing.
        OffLineDetailsParams param = new OffLineDetailsParams(ocNo);
        sign(param);
        requestParams.put("entity", mGson.toJson(param));
        DebugLog.i(mGson.toJson(param));
        httpClient.post(CST_URL_NEW, requestParams, mResponseHandler);
    }

    /**
     * 联盟列表查询
     *
     * @param mResponseHandler
     */
    public void cooperationSearchList(int index, String word, ResponseHandlerInterface mResponseHandler) {
        RequestParams requestParams = new RequestParams("eventType", "sapp.square.list");
        // The keyword is fixed by the constructor and index sets the start position, both before
        // signing.
        CooperSearchParams param = new CooperSearchParams(word);
        param.setIndex(index);
        sign(param);
        requestParams.put("entity", mGson.toJson(param));
        DebugLog.i(mGson.toJson(param));
        httpClient.post(CST_URL_NEW, requestParams, mResponseHandler);
    }


    /**
     * 联盟状态修改
     *
     * @param no
     * @param status
     */
    public void cooperStatusChange(int no, CommMap status, ResponseHandlerInterface mResponseHandler) {
        RequestParams requestParams = new RequestParams("eventType", "sapp.square.status.change");
        // The status map is turned into JSON text with the shared Gson instance before it reaches
        // the params constructor, so that constructor receives a String, not the map.
        String statusJson = mGson.toJson(status);
        CooperStatusChangeParams params = new CooperStatusChangeParams(no, statusJson);
        sign(params);
        requestParams.put("entity", mGson.toJson(params));
        DebugLog.i(mGson.toJson(params));
        httpClient.post(CST_URL_NEW, requestParams, mResponseHandler);
    }

    /**
     * 联盟列表删除
     *
     * @param no
     * @param mResponseHandler
     */
    public void cooperDelete(int no, ResponseHandlerInterface mResponseHandler) {
        RequestParams requestParams = new RequestParams("eventType", "sapp.square.del");
        // Uses CooperQueryParams like cooperQuery, so the same number identifies the entry for
        // delete and for query.
        CooperQueryParams param = new CooperQueryParams(no);
        sign(param);
        requestParams.put("entity", mGson.toJson(param));
        DebugLog.i(mGson.toJson(param));
        httpClient.post(CST_URL_NEW, requestParams, mResponseHandler);
    }

    public void noticeList(ResponseHandlerInterface mResponseHandler) {
        RequestParams requestParams = new RequestParams("eventType", "sapp.notice.list");
        // Sends the default list params with no conditions, unlike contractList, which may add a
        // title condition.
        BaseParamsUserNoStartLimitConds params = new BaseParamsUserNoStartLimitConds();
        sign(params);
        requestParams.put("entity", mGson.toJson(params));
        DebugLog.i(requestParams.toString());
        httpClient.post(CST_URL_NEW, requestParams, mResponseHandler);
    }

    /**
     * 公告删除
     *
     * @param noticeNo
     * @param mResponseHandler
     */
    public void deleteNotice(int noticeNo, ResponseHandlerInterface mResponseHandler) {
        RequestParams requestParams = new RequestParams("eventType", "sapp.notice.del");
        NoticeQueryDeleteParams parms = new NoticeQueryDeleteParams(noticeNo);
        // Signs inline instead of through sign. The result is the same, but a failure is only
        // printed and not also passed to DebugLog.e.
        try {
            parms.setSign(MD5Util.sign(mGson.toJson(parms)));
        } catch (Exception e) {
            e.printStackTrace();
        }
        requestParams.put("entity", mGson.toJson(parms));
        httpClient.post(CST_URL_NEW, requestParams, mResponseHandler);
    }

    /**
     * 公告详情
     *
     * @param noticeNo
     * @param mResponseHandler
     */
    public void noticeDetail(int noticeNo, ResponseHandlerInterface mResponseHandler) {
        RequestParams requestParams = new RequestParams("eventType", "sapp.notice.query");
        // Same entity and inline signing as deleteNotice, posted under the query eventType.
        NoticeQueryDeleteParams parms = new NoticeQueryDeleteParams(noticeNo);
        try {
            parms.setSign(MD5Util.sign(mGson.toJson(parms)));
        } catch (Exception e) {
            e.printStackTrace();
        }
        requestParams.put("entity", mGson.toJson(parms));
        httpClient.post(CST_URL_NEW, requestParams, mResponseHandler);
    }

    /**
     * 获取个人中心信息
     *
     * @param mResponseHandler
     */
    public void mineQuery(ResponseHandlerInterface mResponseHandler) {
        RequestParams requestParams = new RequestParams("eventType", "sapp.personal.query");
        // Nothing is set on BaseParamsUserNo here, so its content comes entirely from its
        // constructor.
        BaseParamsUserNo param = new BaseParamsUserNo();
        sign(param);
        requestParams.put("entity", mGson.toJson(param));
        httpClient.post(CST_URL_NEW, requestParams, mResponseHandler);
    }

    /**
     * 获取分享信息
     *
     * @param mResponseHandler
     */
    public void shareInfo(ResponseHandlerInterface mResponseHandler) {
        RequestParams requestParams = new RequestParams("eventType", "sapp.load.card.html");
        // Same entity as mineQuery; only the eventType differs.
        BaseParamsUserNo param = new BaseParamsUserNo();
        sign(param);
        requestParams.put("entity", mGson.toJson(param));
        httpClient.post(CST_URL_NEW, requestParams, mResponseHandler);
    }

    public void cooperAdd(Cooperation cooperation, ResponseHandlerInterface mResponseHandler) {
        RequestParams requestParams;
        requestParams = new RequestParams("eventType", "sapp.square.addoredit");
        // cooperAdd and cooperEdit post the same addoredit eventType and differ only by params
        // class: CooperationAddParams here, CooperEditParams there.
        CooperationAddParams addParams = new CooperationAddParams(cooperation);
        sign(addParams);
        requestParams.put("entity", mGson.toJson(addParams));
        DebugLog.i(requestParams.toString());
        httpClient.post(CST_URL_NEW, requestParams, mResponseHandler);
    }

    /**
     * 编辑联盟
     *
     * @param editCooperation
     * @param mResponseHandler
     */
    public void cooperEdit(CooperationEdit editCooperation, ResponseHandlerInterface mResponseHandler) {
        RequestParams requestParams;
        requestParams = new RequestParams("eventType", "sapp.square.addoredit");
        // Wraps the edit object in CooperEditParams, which is signed and posted exactly as in
        // cooperAdd.
        CooperEditParams editParams = new CooperEditParams(editCooperation);
        sign(editParams);
        requestParams.put("entity", mGson.toJson(editParams));
        DebugLog.i(requestParams.toString());
        httpClient.post(CST_URL_NEW, requestParams, mResponseHandler);
    }

    /**
     * 联盟详情
     *
     * @param squareNo
     * @param mResponseHandler
     */
    public void cooperQuery(int squareNo, ResponseHandlerInterface mResponseHandler) {
        RequestParams requestParams;
        requestParams = new RequestParams("eventType", "sapp.square.query");
        // squareNo goes through the constructor, and the entity matches cooperDelete's.
        CooperQueryParams queryParams = new CooperQueryParams(squareNo);
        sign(queryParams);
        requestParams.put("entity", mGson.toJson(queryParams));
        DebugLog.i(requestParams.toString());
        httpClient.post(CST_URL_NEW, requestParams, mResponseHandler);
    }

    /**
     * 获取我的联盟列表
     *
     * @param mResponseHandler
     */
    public void cooperGetMyCooper(ResponseHandlerInterface mResponseHandler) {
        RequestParams requestParams = new RequestParams("eventType", "sapp.my.square.list");
        // Another bare BaseParamsUserNo entity, differing from mineQuery only by eventType.
        BaseParamsUserNo baseParamsUserNo = new BaseParamsUserNo();
        sign(baseParamsUserNo);
        requestParams.put("entity", mGson.toJson(baseParamsUserNo));
        DebugLog.i(requestParams.toString());
        httpClient.post(CST_URL_NEW, requestParams, mResponseHandler);
    }

    /**
     * BaseListParams
     * 基础数据
     *
     * @param mResponseHandler
     */
    public void getBaseList(BaseListParams baseListParams, ResponseHandlerInterface mResponseHandler) {
        RequestParams requestParams = new RequestParams("eventType", "sapp.base.list");
        // Signs the caller's object in place, so a reused object gets a fresh signature on each
        // call, computed from whatever it holds at that moment.
        sign(baseListParams);
        requestParams.put("entity", mGson.toJson(baseListParams));
        DebugLog.i(requestParams.toString());
        httpClient.post(CST_URL_NEW, requestParams, mResponseHandler);
    }

    /**
     * DependLisParams
     * 依赖数据
     *
     * @param mResponseHandler
     */
    public void getDependList(DependLisParams dependListParams, ResponseHandlerInterface mResponseHandler) {
        RequestParams requestParams = new RequestParams("eventType", "sapp.depend.list");
        // Same in-place signing as getBaseList, with the depend-list eventType.
        sign(dependListParams);
        requestParams.put("entity", mGson.toJson(dependListParams));
        DebugLog.i(requestParams.toString());
        httpClient.post(CST_URL_NEW, requestParams, mResponseHandler);
    }


    public void deleteImg(String fileUrl, ResponseHandlerInterface mResponseHandler) {
        RequestParams requestParams = new RequestParams("eventType", "sapp.image.del");
        // fileUrl is passed straight to the ImageDelParams constructor; no check for null or empty
        // is made here.
        ImageDelParams imageDelParams = new ImageDelParams(fileUrl);
        sign(imageDelParams);
        requestParams.put("entity", mGson.toJson(imageDelParams));
        DebugLog.i(requestParams.toString());
        httpClient.post(CST_URL_NEW, requestParams, mResponseHandler);
    }

    /**
     * 专题列表
     *
     * @param index
     * @param itemType         专题类型
     * @param keyWord          搜索关键字
     * @param mResponseHandler
     */
    public void getSubjectList(int index, int itemType, String keyWord, ResponseHandlerInterface mResponseHandler) {
        RequestParams requestParams = new RequestParams("eventType", "sapp.course.special.list");
        // Same params class and fields as courseList; only the eventType separates subject lists
        // from course lists. itemType goes into the type field.
        CourseListParams params = new CourseListParams();
        params.word = keyWord;
        params.type = itemType;
        params.setIndex(index);
        sign(params);
        requestParams.put("entity", mGson.toJson(params));
        httpClient.post(CST_URL_NEW, requestParams, mResponseHandler);
    }

    public void getSubjectDetail(int csId, ResponseHandlerInterface mResponseHandler) {
        RequestParams requestParams = new RequestParams("eventType", "sapp.course.special.detail");
        // csId is the only value set before signing.
        SubjectDetailParams params = new SubjectDetailParams(csId);
        sign(params);
        requestParams.put("entity", mGson.toJson(params));
        httpClient.post(CST_URL_NEW, requestParams, mResponseHandler);
    }

    /**
     * 课程列表
     *
     * @param index
     * @param type
     * @param keyword
     * @param mResponseHandler
     */
    public void courseList(int index, int type, String keyword, ResponseHandlerInterface mResponseHandler) {
        RequestParams requestParams = new RequestParams("eventType", "sapp.course.list");
        // index is the start position, type filters and keyword fills word, all set before sign so
        // the signature covers them.
        CourseListParams params = new CourseListParams();
        params.word = keyword;
        params.type = type;
        params.setIndex(index);
        sign(params);
        requestParams.put("entity", mGson.toJson(params));
        httpClient.post(CST_URL_NEW, requestParams, mResponseHandler);
    }

    /**
     * @param subjectId        专题的编号
     * @param coseId           课程的编号
     * @param mResponseHandler
     */
    public void courseDetail(int subjectId, int coseId, ResponseHandlerInterface mResponseHandler) {
        RequestParams requestParams = new RequestParams("eventType", "sapp.course.detail");
        // coseId goes through the constructor, and subjectId is assigned to the csId field
        // afterwards but before signing, so both are covered by the signature.
        VedioDetailParams params = new VedioDetailParams(coseId);
        params.csId = subjectId;
        sign(params);
        requestParams.put("entity", mGson.toJson(params));
        httpClient.post(CST_URL_NEW, requestParams, mResponseHandler);
    }

    /**
     * Reuses SubjectDetailParams. The csId passed here fills the same constructor argument as in
     * getSubjectDetail.
     */
    public void courseBuy(int csId, ResponseHandlerInterface mResponseHandler) {
        RequestParams requestParams = new RequestParams("eventType", "sapp.course.buy");
        SubjectDetailParams params = new SubjectDetailParams(csId);
        sign(params);
        requestParams.put("entity", mGson.toJson(params));
        httpClient.post(CST_URL_NEW, requestParams, mResponseHandler);
    }

    /**
     * Holder idiom: the nested class is not initialized until getNetManger first reads instance,
     * so the client and image loader are built only then.
     */
    private static class NetMangerHolder {
        private static NetManger instance = new NetManger();
    }
}
