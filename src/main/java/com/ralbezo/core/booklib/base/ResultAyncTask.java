/*
 * Runs a subclass's DoInBackground off the UI thread and passes its result to an optional listener
 * on the UI thread once the task completes.
 */
package com.ralbezo.core.booklib.base;

import android.os.AsyncTask;

public abstract class ResultAyncTask extends AsyncTask<Object, Object, Object> {
    AyncFinishListener ayncfinishlistener;

    public void setFinishListener(AyncFinishListener listener) {
        this.ayncfinishlistener = listener;
    }

    /**
     * 异步任务完成事件监听器
     *
     */
    public interface AyncFinishListener {
        void AyncFinishResult(Object result);
    }

    @Override
    protected Object doInBackground(Object... params) {
        return DoInBackground(params);
    }

    @Override
    protected void onPostExecute(Object result) {
        // Without a listener the result is dropped, so set the listener before calling execute.
        if (ayncfinishlistener != null) {
            ayncfinishlistener.AyncFinishResult(result);
        }
    }

    public abstract Object DoInBackground(Object... params);
}
