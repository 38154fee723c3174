/*
 * Performs the two network calls behind the privacy flow: a GET that loads the user's privacy
 * status and dialog content, and a POST that saves the user's choice. Both build the URL from the
 * CSERVICE_API prefix, the pdtid, the analytics user id and the game uid. Both are throttled by a
 * per-method timestamp, so repeated calls inside a time window are dropped without any callback. A
 * response counts as success only when its JSON has status 200 and message "ok"; every other
 * outcome reaches onFail as text.
 */
package com.ps.sdk.business;

import android.content.Context;
import android.text.TextUtils;

import com.aly.sdk.ALYAnalysis;
import com.ps.sdk.BuildConfig;
import com.ps.sdk.base.PSSDKErrors;
import com.ps.sdk.base.utils.LogUtils;
import com.ps.sdk.callback.PrivacyDataCallBack;
import com.ps.sdk.callback.PrivacySendCallBack;
import com.ps.sdk.entity.PrivacyData;
import com.ps.sdk.entity.PrivacyDialogEntity;
import com.ps.sdk.entity.PrivacyResultData;
import com.ps.sdk.request.HttpCallback;
import com.ps.sdk.request.HttpRequest;
import com.ps.sdk.userdata.GlobalData;

import java.util.concurrent.atomic.AtomicLong;

import org.json.JSONException;
import org.json.JSONObject;

public class BusinessRequest {

    /**
     * Holds the millisecond time of the last accepted call of each method, where 0 means none yet.
     * They are read and written only inside the two static synchronized methods, which share the
     * class lock.
     */
    private static AtomicLong getUserPrivacyDataCalledLastTime = new AtomicLong(0);
    private static AtomicLong updateUserResultCalledLastTime = new AtomicLong(0);

    /**
     * Calls within one minute of the previous call are ignored.
     *
     * @param callback 接入方的回调
     */
    public static synchronized void getPrivacyData(String pdtid, String uid, final PrivacyDataCallBack callback) {

        // The first call records the time and proceeds. Example: if the last accepted call was at
        // 100000 ms, a call at 130000 gives a span of 30000, which is below 60000, so it returns
        // without calling the callback. A call at 160000 proceeds and becomes the new reference
        // time.
        if(getUserPrivacyDataCalledLastTime.get() == 0){
            getUserPrivacyDataCalledLastTime.set(System.currentTimeMillis());
        }else {

            long timeSpan = System.currentTimeMillis() - getUserPrivacyDataCalledLastTime.get();

            if(timeSpan < 1000 * 60){
                return;
            }

            getUserPrivacyDataCalledLastTime.set(System.currentTimeMillis());
        }

        // An empty or null uid becomes "0", so the URL always ends in pdtid/userId/uid.
        uid = TextUtils.isEmpty(uid)? String.valueOf(0) : uid;
        String url = BuildConfig.CSERVICE_API + pdtid
                + "/" + ALYAnalysis.getUserId() + "/" + uid;

        LogUtils.i("getPrivacyData url is " + url);

        HttpRequest.requestHttpByGet(url, null, new HttpCallback<String>() {

            @Override
            public void onResponseSuccess(String result) {
                LogUtils.i("getPrivacyData result is " + result);

                try {
                    // A missing status or message key throws JSONException, which the catch below
                    // reports through onFail.
                    final JSONObject jsonObject = new JSONObject(result);
                    int code = jsonObject.getInt("status");
                    String resultData = jsonObject.getString("message");
                    final boolean isdataOK = resultData.equals("ok");

                    // The dialog entity is parsed and stored in GlobalData before the status
                    // check. It is therefore replaced even when the server reports failure.
                    // showPrivacyDialog reads it from there.
                    PrivacyData privacyData = new PrivacyData();
                    privacyData.parseData(result);

                    PrivacyDialogEntity privacyDialogEntity = new PrivacyDialogEntity();
                    privacyDialogEntity.parseData(result, privacyData.getType());

                    GlobalData.setDialogEntity(privacyDialogEntity);

                    if (code == 200 && isdataOK) {
                        callback.onSuccess(privacyData.getSource(),privacyData.isIgnore(),
                                privacyData.getType(),privacyData.isStatus());
                    } else {
                        callback.onFail(resultData + " code " + code);
                    }
                }catch (Throwable tx){
                    LogUtils.w("getPrivacyData has error :" + tx.getMessage(), tx);

                    callback.onFail(tx.getMessage());
                }
            }

            @Override
            public void onResponedFail(Throwable ex, int errorCode) {
                // The error code is turned into text using the context that
                // PSSDK.requestPrivacyData cached.
                callback.onFail(ex.getMessage() + " code :" +
                        PSSDKErrors.getErrorMessage(GlobalData.getContext(), errorCode));
            }
        });
    }

    /**
     * Calls within thirty seconds of the previous call are ignored.
     *
     * @param callback 接入方的回调
     */
    public static synchronized void savePrivacyResult2Sever(final Context context, String pdtid, String uid, String privacyName,
                                               boolean isAllow, final PrivacySendCallBack callback) {
        // Builds the same URL as getPrivacyData, before the throttle check.
        uid = TextUtils.isEmpty(uid)? "0" : uid;
        String url = BuildConfig.CSERVICE_API + pdtid
                + "/" + ALYAnalysis.getUserId() + "/" + uid;

        // Uses the same throttle with a 30000 ms window; for example, a call 20000 ms after the
        // last accepted one returns silently. The timestamp is updated before the body is built,
        // so a call that then fails to serialize still starts a new window.
        if(updateUserResultCalledLastTime.get() == 0){
            updateUserResultCalledLastTime.set(System.currentTimeMillis());
        }else {

            long timeSpan = System.currentTimeMillis() - updateUserResultCalledLastTime.get();

            if(timeSpan < 1000 * 30){
                return;
            }

            updateUserResultCalledLastTime.set(System.currentTimeMillis());
        }

        LogUtils.i("savePrivacyResult2Sever url is " + url);

        PrivacyResultData privacyResultData = new PrivacyResultData(privacyName, isAllow);

        final String postData;

        try {
             // The body is the JSON form of privacyName together with the allow flag.
             postData = privacyResultData.getJson();
        } catch (JSONException e) {
            e.printStackTrace();

            callback.onFail(PSSDKErrors.getErrorMessage(context, PSSDKErrors.ERROR_REQUEST_DATA));

            return;
        }

        LogUtils.i("savePrivacyResult2Sever content is " + postData);

        HttpRequest.requestHttpByPost(url, postData, new HttpCallback<String>() {

            @Override
            public void onResponseSuccess(String result) {
                LogUtils.i("savePrivacyResult2Sever result is " + result);

                // A null callback is allowed for the network outcomes; the response is then only
                // logged.
                if(callback == null){
                    return;
                }

                try {
                    final JSONObject jsonObject = new JSONObject(result);
                    int code = jsonObject.getInt("status");
                    String resultData = jsonObject.getString("message");
                    final boolean isPostOK = resultData.equals("ok");

                    if (code == 200 && isPostOK) {
                        callback.onSuccess();
                    } else {
                        callback.onFail(resultData + " code " + code);
                    }
                }catch (Throwable tx){
                    LogUtils.w("savePrivacyResult2Sever has error :" + tx.getMessage(), tx);

                    callback.onFail(tx.getMessage());
                }
            }

            @Override
            public void onResponedFail(Throwable ex, int errorCode) {
                if(callback == null){
                    return;
                }

                callback.onFail(ex.getMessage() + " code :" +
                    PSSDKErrors.getErrorMessage(GlobalData.getContext(), errorCode));
            }
        });
    }

    /**
     * Callback shape for delivering parsed dialog content or an error message.
     */
    public interface PrivacyDialogContentCallback {

        public void onSuccess(PrivacyDialogEntity entity);

        public void onFail(String error);

    }
}
