/*
 * Handles a notification broadcast by reopening the book stored in the application as the one to
 * open. If the app check reports it running, the receiver asks CommandHelper to run a "readbook"
 * operation. Otherwise it launches the app through the package's launch intent.
 */
package com.ralbezo.core.booklib.receiver;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;

import com.ralbezo.core.base.CommandHelper;
import com.ralbezo.core.base.CustumApplication;
import com.ralbezo.core.booklib.bean.BookShelfTopRecom;
import com.ralbezo.core.booklib.bean.TagBooksInfo;
import com.ralbezo.core.booklib.utility.LeDuUtility;

public class NotificationReceiver extends BroadcastReceiver {
    @Override
    public void onReceive(Context context, Intent intent) {
        TagBooksInfo tagbookinfo = ((CustumApplication) context.getApplicationContext()).getToopenbookinfo();
        // A return value of 0 from isAppAlive leads to a plain app launch; any other value goes to
        // the readbook operation.
        if (LeDuUtility.isAppAlive(context, context.getPackageName()) != 0) {
            CommandHelper mCommandHelper = null;
            // Prefers the application's TopContext when it is set and falls back to the receiver's
            // context otherwise.
            if (CustumApplication.TopContext != null) {
                mCommandHelper = new CommandHelper(CustumApplication.TopContext, null);
            } else {
                mCommandHelper = new CommandHelper(context, null);
            }
            // The book fields are joined as key=value pairs separated by &, in the order booktype,
            // bookid, bookname, bookimg, chapterid.
            mCommandHelper.HandleOp(new BookShelfTopRecom("readbook", "booktype=" + tagbookinfo.getBookType() + "&bookid=" + tagbookinfo.getBookID() + "&bookname=" + tagbookinfo.getBookTitle() + "&bookimg=" + tagbookinfo.getBookImg()+ "&chapterid=" + tagbookinfo.getLastReadChapterID()));
        }else {
            Intent launchIntent = context.getPackageManager().getLaunchIntentForPackage(context.getPackageName());
            // NEW_TASK is required because a receiver's context is not an activity.
            // RESET_TASK_IF_NEEDED lets Android reset an existing task of the app when bringing it
            // forward.
            launchIntent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK | Intent.FLAG_ACTIVITY_RESET_TASK_IF_NEEDED);
            context.startActivity(launchIntent);
        }
    }
}
