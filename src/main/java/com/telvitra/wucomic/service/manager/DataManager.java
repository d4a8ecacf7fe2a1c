/*
 * Wraps every server endpoint the app calls behind one lazily built singleton. The private
 * constructor builds a Retrofit client with Gson parsing and RxJava 1 call adapters.
 * RetrofitService maps each Java method to a POST: form-encoded for all but uploadFile, which is
 * multipart. Observer methods pass through subscribe, which sends the request at once. Observable
 * methods only hand back the cold call, which LoginPresenter and the other presenters feed to
 * BasePresenter.request for scheduling. Nothing goes over the network until something subscribes.
 */
package com.telvitra.wucomic.service.manager;

import com.telvitra.wucomic.consts.Constans;
import com.telvitra.wucomic.service.entity.ComicIndexInfo;
import com.telvitra.wucomic.service.entity.ComicIndexRightInfo;
import com.telvitra.wucomic.service.entity.LoginInfo;
import com.telvitra.wucomic.service.entity.RechargeInfo;
import com.telvitra.wucomic.service.entity.RegisterInfo;
import com.telvitra.wucomic.service.entity.UpdateInfo;
import com.telvitra.wucomic.service.entity.UserInfo;
import com.telvitra.wucomic.service.entity.VersionInfo;
import com.telvitra.wucomic.service.entity.learn.ClickInfo;
import com.telvitra.wucomic.service.entity.learn.SignInfo;
import com.telvitra.wucomic.service.vo.base.BaseVo;
import com.telvitra.wucomic.service.vo.homeschool.UploadFileVo;
import com.telvitra.wucomic.service.vo.learn.ComicDetailInfoVo;
import com.telvitra.wucomic.service.vo.learn.ComicImgsInfoVo;
import com.telvitra.wucomic.service.vo.learn.ComicInfoVo;
import com.telvitra.wucomic.service.vo.learn.RegisterOneVo;

import java.io.File;
import java.util.Map;

import okhttp3.MediaType;
import okhttp3.MultipartBody;
import okhttp3.OkHttpClient;
import okhttp3.RequestBody;
import retrofit2.Retrofit;
import retrofit2.adapter.rxjava.RxJavaCallAdapterFactory;
import retrofit2.converter.gson.GsonConverterFactory;
import retrofit2.http.FieldMap;
import retrofit2.http.FormUrlEncoded;
import retrofit2.http.Multipart;
import retrofit2.http.POST;
import retrofit2.http.Part;
import rx.Observable;
import rx.Observer;
import rx.android.schedulers.AndroidSchedulers;
import rx.schedulers.Schedulers;

/**
 * All server calls. The Observer methods answer on the main thread; the Observable ones are left
 * for the caller to schedule.
 */
public class DataManager {

    /**
     * Created on the first getInstance call and kept for the life of the process.
     */
    private static DataManager instance;
    /**
     * Retrofit-generated implementation of RetrofitService; each public method delegates to it.
     */
    private RetrofitService mService;

    /**
     * Private, so getInstance is the only way in. Constans.BASE_URL is read only here, so changing
     * it after the first getInstance call does not affect this client. Retrofit requires the base
     * URL to end with a slash, or build throws.
     */
    private DataManager() {
        mService = new Retrofit.Builder()
                .baseUrl(Constans.BASE_URL)
                .client(new OkHttpClient())
                .addConverterFactory(GsonConverterFactory.create())
                .addCallAdapterFactory(RxJavaCallAdapterFactory.create())
                .build()
                .create(RetrofitService.class);
    }

    /**
     * synchronized makes the null check and the creation one atomic step, so two threads calling
     * at the same time still share one instance.
     */
    public static synchronized DataManager getInstance() {
        if (instance == null) {
            instance = new DataManager();
        }
        return instance;
    }

    /**
     * Subscribes immediately. The request runs on Schedulers.io, and the observer's onNext,
     * onError and onCompleted run on the Android main thread. The returned Subscription is not
     * kept, so the request cannot be unsubscribed from here, and the observer stays referenced
     * until the request ends.
     */
    private <T> void subscribe(Observable<T> observable, Observer<T> observer) {
        observable.subscribeOn(Schedulers.io())
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe(observer);
    }

    /**
     * Each map entry becomes one form field of the POST body, sent in its string form. A null key
     * or value makes Retrofit throw while it builds the request.
     */
    public void appVersion(Map<String, Object> map, Observer<VersionInfo> observer) {
        subscribe(mService.appVersion(map), observer);
    }

    public void registOne(Map<String, Object> map, Observer<RegisterOneVo> observer) {
        subscribe(mService.registOne(map), observer);
    }

    public void payByUmoney(Map<String, Object> map, Observer<BaseVo> observer) {
        subscribe(mService.payByUmoney(map), observer);
    }

    /**
     * Same endpoint as the Observable getUserInfo overload below, but this one schedules and
     * subscribes by itself.
     */
    public void getUserInfo(Map<String, Object> map, Observer<UserInfo> observer) {
        subscribe(mService.getUserInfo(map), observer);
    }

    public void getDetail(Map<String, Object> map, Observer<ComicDetailInfoVo> observer) {
        subscribe(mService.getDetail(map), observer);
    }

    public void setUserHistory(Map<String, Object> map, Observer<BaseVo> observer) {
        subscribe(mService.setUserHistory(map), observer);
    }

    public void getImgs(Map<String, Object> map, Observer<ComicImgsInfoVo> observer) {
        subscribe(mService.getImgs(map), observer);
    }

    public void getContentList(Map<String, Object> map, Observer<ComicInfoVo> observer) {
        subscribe(mService.getContentList(map), observer);
    }

    public void getComicIndexRightInfo(Map<String, Object> map, Observer<ComicIndexRightInfo> observer) {
        subscribe(mService.getComicIndexRightInfo(map), observer);
    }

    public void recharge(Map<String, Object> map, Observer<BaseVo> observer) {
        subscribe(mService.recharge(map), observer);
    }

    public void uploadFile(File file, Observer<UploadFileVo> observer) {
        // OkHttp reads the file only when the request body is written, so the file must still
        // exist at that moment; a read failure reaches the observer's onError.
        RequestBody body = RequestBody.create(MediaType.parse("image/*"), file);
        // The part name file is the field name the server receives, so it must stay in step with
        // the server side.
        subscribe(mService.uploadFile(MultipartBody.Part.createFormData("file", file.getName(), body)), observer);
    }

    /**
     * Returns the cold Observable unscheduled. Each subscription sends a fresh POST, and none is
     * sent without one.
     */
    public Observable<UserInfo> getUserInfo(Map<String, Object> map) {
        return mService.getUserInfo(map);
    }

    /**
     * LoginPresenter feeds this to BasePresenter.request, which adds the io and main-thread
     * scheduling.
     */
    public Observable<LoginInfo> login(Map<String, Object> map) {
        return mService.login(map);
    }

    /**
     * Used by SignPresenter; the caller does the scheduling.
     */
    public Observable<SignInfo> getUserClockOnList(Map<String, Object> map) {
        return mService.getUserClockOnList(map);
    }

    /**
     * Used by UpdateInfoPresenter; the caller does the scheduling.
     */
    public Observable<UpdateInfo> updateInfo(Map<String, Object> map) {
        return mService.updateInfo(map);
    }

    /**
     * Used by RegisterPresenter; the caller does the scheduling.
     */
    public Observable<RegisterInfo> register(Map<String, Object> map) {
        return mService.register(map);
    }

    /**
     * Used by IndexPresenter; the caller does the scheduling.
     */
    public Observable<ComicIndexInfo> getIndexInfo(Map<String, Object> map) {
        return mService.getIndexInfo(map);
    }

    /**
     * Used by ClickPresenter; the caller does the scheduling.
     */
    public Observable<ClickInfo> clockOn(Map<String, Object> map) {
        return mService.clockOn(map);
    }

    /**
     * Used by RechargePresenter; the caller does the scheduling.
     */
    public Observable<RechargeInfo> getRechargeList(Map<String, Object> map) {
        return mService.getRechargeList(map);
    }

    /**
     * Retrofit builds the implementation from these annotations. Each path is relative to the base
     * URL, so appVersion posts to the base URL followed by appVersion. The return type tells Gson
     * which class to fill, and the RxJava adapter emits an HttpException for a non-2xx status,
     * which BasePresenter turns into its server-error message.
     */
    interface RetrofitService {
        @FormUrlEncoded
        @POST("appVersion")
        Observable<VersionInfo> appVersion(@FieldMap Map<String, Object> map);

        @FormUrlEncoded
        @POST("registOne")
        Observable<RegisterOneVo> registOne(@FieldMap Map<String, Object> map);

        @FormUrlEncoded
        @POST("payByUmoney")
        Observable<BaseVo> payByUmoney(@FieldMap Map<String, Object> map);

        @FormUrlEncoded
        @POST("getUserInfo")
        Observable<UserInfo> getUserInfo(@FieldMap Map<String, Object> map);

        @FormUrlEncoded
        @POST("getDetail")
        Observable<ComicDetailInfoVo> getDetail(@FieldMap Map<String, Object> map);

        @FormUrlEncoded
        @POST("setUserHistory")
        Observable<BaseVo> setUserHistory(@FieldMap Map<String, Object> map);

        @FormUrlEncoded
        @POST("getImgs")
        Observable<ComicImgsInfoVo> getImgs(@FieldMap Map<String, Object> map);

        @FormUrlEncoded
        @POST("getContentList")
        Observable<ComicInfoVo> getContentList(@FieldMap Map<String, Object> map);

        @FormUrlEncoded
        @POST("getComicIndexRightInfo")
        Observable<ComicIndexRightInfo> getComicIndexRightInfo(@FieldMap Map<String, Object> map);

        @FormUrlEncoded
        @POST("getRechargeList")
        Observable<RechargeInfo> getRechargeList(@FieldMap Map<String, Object> map);

        @FormUrlEncoded
        @POST("recharge")
        Observable<BaseVo> recharge(@FieldMap Map<String, Object> map);

        @Multipart
        @POST("uploadFile")
        Observable<UploadFileVo> uploadFile(@Part MultipartBody.Part file);

        @FormUrlEncoded
        @POST("login")
        Observable<LoginInfo> login(@FieldMap Map<String, Object> map);

        @FormUrlEncoded
        @POST("getUserClockOnList")
        Observable<SignInfo> getUserClockOnList(@FieldMap Map<String, Object> map);

        @FormUrlEncoded
        @POST("updateInfo")
        Observable<UpdateInfo> updateInfo(@FieldMap Map<String, Object> map);

        @FormUrlEncoded
        @POST("register")
        Observable<RegisterInfo> register(@FieldMap Map<String, Object> map);

        @FormUrlEncoded
        @POST("getIndexInfo")
        Observable<ComicIndexInfo> getIndexInfo(@FieldMap Map<String, Object> map);

        @FormUrlEncoded
        @POST("clockOn")
        Observable<ClickInfo> clockOn(@FieldMap Map<String, Object> map);
    }
}
