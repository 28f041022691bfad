/*
 * Fetches the init settings by passing context, isDebug and path to the API from RetrofitClient,
 * and returns its Flowable unchanged.
 */
package com.ralbezo.core.booklib.model;

import android.content.Context;

import com.ralbezo.core.booklib.bean.BaseObjectBean;
import com.ralbezo.core.booklib.bean.GetInitSettingBean;
import com.ralbezo.core.booklib.contract.GetInitSettingContract;
import com.ralbezo.core.booklib.net.RetrofitClient;

import io.reactivex.Flowable;

public class GetInitSettingModel implements GetInitSettingContract.Model {

    @Override
    public Flowable<BaseObjectBean<GetInitSettingBean>> getinitsetting(Context context, Boolean isDebug, String path) {
        // No request is sent until the returned Flowable is subscribed.
        return RetrofitClient.getInstance(context,isDebug).getApi().getinitsetting(path);
    }
}
