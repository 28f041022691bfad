package com.ralbezo.core.booklib.pay;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import com.bramelio.plugin.manager.route.dto.ResponseParams;
import com.dalvaza.book.AppRunner;
import com.dalvaza.book.AppTestRunner;
import com.ralbezo.core.R;
import com.ralbezo.core.booklib.activity.JobSteps;
import com.ralbezo.core.booklib.base.CustumApplication;

import org.junit.Test;
import org.junit.runner.RunWith;

/** Job: recharge. The server opens orders that are never paid; the billing stand-in answers unpaid. */
@RunWith(AppTestRunner.class)
public class PayJobTest {
    private final JobSteps app = new JobSteps();

    @Test
    public void anOrderIsOpenedButStaysUnpaidAndTheBalanceStays() {
        app.newUser();
        app.login("13800000001", "123456");
        int before = JobSteps.balance();
        assertTrue(app.op("topay", "payscene=usercenter") instanceof PayActivity);
        app.click(R.id.pay_union_30);
        // the plugin is asked only once the server has opened the order
        assertEquals("支付失败", AppRunner.toast());
        assertEquals(before, JobSteps.balance());
    }

    @Test
    public void aPaidAnswerOfTheBillingPluginShowsAsPaid() {
        app.newUser();
        app.login("13800000001", "123456");
        PayActivity pay = (PayActivity) app.op("topay", "payscene=usercenter");
        ResponseParams paid = new ResponseParams();
        paid.respCode = "00";
        pay.onBramelioTransResult(paid);
        app.settle();
        assertEquals("支付成功", AppRunner.toast());
        assertTrue(((CustumApplication) AppRunner.app()).getUsercenterneedrefresh());
    }
}
