/*
 * Wraps the backend: ApiService declares each endpoint as a Retrofit call whose JSON Gson reads
 * into a BaseResponse, Api builds the single shared service, and deliver runs a call and splits
 * its outcome into data or a failure message. Nothing blocks, and both callbacks run later on the
 * main thread.
 */
package com.zenledor.android.mm.business.mvp.model

import android.os.Handler
import android.os.Looper

import com.blankj.utilcode.util.Utils
import com.zenledor.android.mm.business.R
import com.zenledor.android.mm.business.mvp.model.bean.ConfigBean
import com.zenledor.android.mm.business.mvp.model.bean.PacketBean
import com.zenledor.android.mm.business.mvp.model.bean.PacketConfigBean
import com.zenledor.android.mm.business.mvp.model.bean.PacketListItemBean
import com.zenledor.android.mm.business.mvp.model.bean.SubjectInfoBean
import com.zenledor.android.mm.business.mvp.model.bean.UserInfo

import okhttp3.OkHttpClient

import retrofit2.Call
import retrofit2.Callback
import retrofit2.Response
import retrofit2.Retrofit
import retrofit2.converter.gson.GsonConverterFactory
import retrofit2.http.GET
import retrofit2.http.POST
import retrofit2.http.Query

/** Every answer of the backend: code 0 is success, anything else a refusal with msg. */
class BaseResponse<T>(val code: Int, val msg: String?, val data: T?)

interface ApiService {
    @GET("config") fun getConfig(): Call<BaseResponse<ConfigBean>>
    @GET("user") fun getUserInfo(): Call<BaseResponse<UserInfo>>
    @GET("subject") fun getSubjectInfo(): Call<BaseResponse<SubjectInfoBean>>
    @GET("packet/config") fun getPacketConfig(): Call<BaseResponse<PacketConfigBean>>
    @POST("packet/get") fun getPacket(): Call<BaseResponse<PacketBean>>
    @GET("packet/list") fun getPacketList(): Call<BaseResponse<List<PacketListItemBean>>>
    /**
     * subtype travels in the URL query, not in a body.
     */
    @POST("gold/receive") fun receiveGold(@Query("subtype") subtype: Int): Call<BaseResponse<Any>>
    @POST("ad/upload") fun uploadAdData(
        @Query("adid") adid: Long, @Query("brand") brand: String, @Query("type") type: Int, @Query("status") status: Int
    ): Call<BaseResponse<Any>>
}

/**
 * Built on first use, after App has initialised Utils; Retrofit rejects a base_url whose path does
 * not end in a slash.
 */
object Api {
    /**
     * Kept public: tests poll its dispatcher to wait until no call is running.
     */
    val client = OkHttpClient()

    /** The base URL is the base_url setting; answers are delivered on the main looper. */
    val service: ApiService = Retrofit.Builder()
        .baseUrl(Utils.getApp().getString(R.string.base_url))
        .client(client)
        .addConverterFactory(GsonConverterFactory.create())
        .callbackExecutor(Handler(Looper.getMainLooper())::post)
        .build()
        .create(ApiService::class.java)
}

/** Sends the call: data on success, the server's message on a refusal, the error's on a failure. */
fun <T> Call<BaseResponse<T>>.deliver(success: (T?) -> Unit, failed: (String) -> Unit) {
    enqueue(object : Callback<BaseResponse<T>> {
        override fun onResponse(call: Call<BaseResponse<T>>, response: Response<BaseResponse<T>>) {
            val body = response.body()
            // An HTTP error status leaves body null, so the status line's reason is reported. A
            // 200 with code 1 and msg x calls failed(x), and code 0 with no data calls
            // success(null).
            if (body?.code == 0) success(body.data) else failed(body?.msg ?: response.message())
        }

        override fun onFailure(call: Call<BaseResponse<T>>, t: Throwable) {
            // Reached on connection errors and on unreadable JSON; a throwable with no message
            // falls back to its toString.
            failed(t.message ?: t.toString())
        }
    })
}
