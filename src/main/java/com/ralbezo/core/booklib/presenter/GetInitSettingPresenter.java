/*
 * Loads the initial settings for a view through GetInitSettingModel and reports the outcome to the
 * attached view. A request starts only while a view is attached. It shows loading, then runs the
 * model's stream through the shared scheduler transformer and the view's auto-dispose binding.
 * Either the result or the error is delivered, and loading is hidden after both.
 */
package com.ralbezo.core.booklib.presenter;

import android.content.Context;

import com.ralbezo.core.base.BasePresenter;
import com.ralbezo.core.booklib.bean.BaseObjectBean;
import com.ralbezo.core.booklib.bean.GetInitSettingBean;
import com.ralbezo.core.booklib.contract.GetInitSettingContract;
import com.ralbezo.core.booklib.model.GetInitSettingModel;
import com.ralbezo.core.booklib.net.RxScheduler;

import io.reactivex.functions.Consumer;

public class GetInitSettingPresenter extends BasePresenter<GetInitSettingContract.View>
        implements GetInitSettingContract.Presenter {
    private GetInitSettingContract.Model model;
    public  GetInitSettingPresenter(){
        model = new GetInitSettingModel();
    }
    @Override
    public void getinitsetting(Context context,Boolean nodeyapply,String handleinfo) {
        // Without an attached view mView cannot be used, so no request is made and no loading
        // state is shown.
        if (!isViewAttached()) {
            return;
        }
        mView.showLoading();
        model.getinitsetting(context,nodeyapply,handleinfo)
                .compose(RxScheduler.<BaseObjectBean<GetInitSettingBean>>Flo_io_main())
                .as(mView.<BaseObjectBean<GetInitSettingBean>>bindAutoDispose())
                .subscribe(
                        new Consumer<BaseObjectBean<GetInitSettingBean>>() {
                            @Override
                            public void accept(BaseObjectBean<GetInitSettingBean> obj) throws Exception {
                                // The result goes to the view before loading is hidden, on both
                                // this path and the error path.
                                mView.onSuccessGetInitSetting(obj);
                                mView.hideLoading();
                            }
                        }, new Consumer<Throwable>() {
                            @Override
                            public void accept(Throwable throwable) throws Exception {
                                mView.onError(throwable);
                                mView.hideLoading();
                            }
                        }
                );
    }
}
