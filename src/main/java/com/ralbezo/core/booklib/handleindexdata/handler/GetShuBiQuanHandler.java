/*
 * Builds an index section with a text field and a button that sends the typed code to
 * UserDataService.UserGetShuBiQuan. Each tap reads the field, rejects empty input with a toast,
 * and otherwise runs the request in an AsyncTask. The task's doInBackground makes the call off the
 * main thread, and its onPostExecute shows the result as a toast on the UI thread. HandlerName
 * supplies the name string paired with this handler.
 */
package com.ralbezo.core.booklib.handleindexdata.handler;

import android.content.Context;
import android.os.AsyncTask;
import android.os.Handler;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.EditText;
import android.widget.TextView;

import com.ralbezo.core.R;
import com.ralbezo.core.booklib.base.CommandHelper;
import com.ralbezo.core.booklib.entity.sc.LinksInfo;
import com.ralbezo.core.booklib.interfaces.IHandleIndexData;
import com.ralbezo.core.booklib.interfaces.IIndexDataItem;
import com.ralbezo.core.booklib.parser.BaseParsing;
import com.ralbezo.core.booklib.parser.ObjectParsing;
import com.ralbezo.core.booklib.utility.CustomToAst;
import com.ralbezo.core.booklib.utility.StringUtils;
import com.ralbezo.core.booklib.webservice.UserDataService;

public class GetShuBiQuanHandler implements IHandleIndexData {
    @Override
    public View HandleIndexData(final Context ctx, CommandHelper helper, LayoutInflater mInflater, IIndexDataItem indexItem, final Handler handler) {
        LinksInfo item =(LinksInfo)indexItem;
        View view = mInflater.inflate(R.layout.part_sc_part_getshubiquan, null);
        // Declared final so the click listener can read it later, when the button is tapped.
        final EditText getshubiquan_et=(EditText)view.findViewById(R.id.getshubiquan_et);
        TextView getshubiquan_btn=(TextView)view.findViewById(R.id.getshubiquan_btn);
        getshubiquan_btn.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // The field is read at tap time, not when the view is built, so whatever the user
                // has typed by then is what gets sent.
                String quanno=getshubiquan_et.getText().toString();
                // With empty input the user only sees a prompt toast, and no task is created or
                // run.
                if(StringUtils.isNullOrEmpty(quanno)){
                    CustomToAst.ShowToast(ctx,"请输入书币券号");
                }else {
                    // A new AsyncTask is built on every tap because one AsyncTask instance can be
                    // executed only once, so repeated taps each start their own request.
                    new AsyncTask<Object, Object, ObjectParsing<BaseParsing>>() {
                        @Override
                        protected void onPostExecute(ObjectParsing<BaseParsing> parsing) {
                            super.onPostExecute(parsing);
                            // A null result counts as a failed request and shows the fixed retry
                            // text. Otherwise the server's message is shown, whatever the code.
                            if (parsing != null) {
                                if (parsing.getCode() == 0) {
                                    CustomToAst.ShowToast(ctx, parsing.getMessage());
                                } else {
                                    CustomToAst.ShowToast(ctx, parsing.getMessage());
                                }
                            } else {
                                CustomToAst.ShowToast(ctx, "领取书币券失败，请稍候重试！");
                            }
                        }

                        @Override
                        protected ObjectParsing<BaseParsing> doInBackground(Object... params) {
                            // quanno is captured from the click handler, so this call sends
                            // exactly the text checked for emptiness above.
                            return UserDataService.UserGetShuBiQuan(ctx,quanno);
                        }
                    }.execute();
                }

            }
        });
        return view;
    }

    @Override
    public String HandlerName() {
        return "v4.getshubiquan";
    }
}
