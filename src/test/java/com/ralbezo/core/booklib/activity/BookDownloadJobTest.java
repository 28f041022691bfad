/*
 * Each test runs the download job end to end through JobSteps. A new user logs in and opens the
 * download op for a book, then takes a pack or an offer and waits for the completion toast. The
 * local server is then stopped, and the reader must show chapter text taken only from the
 * downloaded data. tearDown restarts the server after every test because two tests stop it partway
 * through. The last test makes an AES/ECB ciphertext in the test itself and checks
 * BookChapter.DecodeDownloadChapter with the matching key and with a different key.
 */
package com.ralbezo.core.booklib.activity;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.os.Looper;
import android.os.PowerManager;
import android.widget.GridView;
import android.widget.TextView;

import com.dalvaza.book.AppRunner;
import com.dalvaza.book.AppTestRunner;
import com.dalvaza.book.standin.StandInServer;
import com.ralbezo.core.R;
import com.ralbezo.core.booklib.entity.book.BookChapter;
import com.ralbezo.core.booklib.pay.PayActivity;
import com.ralbezo.core.booklib.utility.MD5Utils;

import org.junit.After;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.shadows.ShadowPowerManager;

import java.nio.charset.StandardCharsets;
import java.time.Duration;
import java.util.Base64;

import javax.crypto.Cipher;
import javax.crypto.spec.SecretKeySpec;

/** Job: download a book (1002: chapters 1-3 free, 4-6 at 10), then read it without the server. */
@RunWith(AppTestRunner.class)
public class BookDownloadJobTest {
    /**
     * Holds the runner (app.runner) used to wait on conditions and find the front screen; JUnit
     * builds a new instance for each test method, so no state carries over.
     */
    private final JobSteps app = new JobSteps();

    @After
    public void tearDown() {
        // Runs even when an assertion fails before the end, so a test that stopped the server
        // never leaves the next test without one.
        StandInServer.start(AppRunner.PORT);
    }

    @Test
    public void aBookDownloadedWithAPackReadsWithoutTheServer() throws Exception {
        app.newUser();
        app.login("13800000001", "123456");
        // For this user the download op lands on the buy-choice screen, not on payment, and the
        // use-pack button starts the download.
        Activity select = app.op("downbook", "bookid=1002&bookname=云上茶园&chapterid=0");
        assertTrue(select instanceof BookDownloadBuyActivity);
        Activity download = app.click(R.id.selectdown_usebao);
        assertTrue(download instanceof BookDownloadActivity);
        // the toast, not the label: the service posts progress from its task and from the main thread, so a late 83% may land last
        assertTrue(app.runner.until(() -> "云上茶园已下载完成".equals(AppRunner.toast())));
        // The shadow power manager reports the most recent wake lock acquired, taken here as the
        // download's lock.
        PowerManager.WakeLock bright = ShadowPowerManager.getLatestWakeLock();
        assertEquals("LeDuReader", shadowOf(bright).getTag());

        // From here chapter 5, a priced chapter, can only come from what the download stored.
        StandInServer.stop();
        Activity reader = app.op("readbook", "bookid=1002&bookname=云上茶园&chapterid=5");
        BookChapter shown = JobSteps.shownChapter(reader);
        assertEquals("5", shown.getChapterID());
        assertTrue(shown.getChapterContent(), shown.getChapterContent().contains("二十多斤干茶"));
        // Moving the main looper ten minutes ahead lets any timed release run, so the next
        // assertion shows the lock was released without the test releasing it.
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMinutes(10));
        assertFalse(bright.isHeld()); // the download's screen lock ends on its own
    }

    /**
     * Casts the view to TextView, so an id naming any other widget throws ClassCastException.
     */
    private static String text(Activity a, int id) {
        return ((TextView) a.findViewById(id)).getText().toString();
    }

    @Test
    public void aPricedBookWithoutBalanceOrPackGoesToTheServersPacks() throws Exception {
        app.newUser();
        app.login("13800000002", "654321");
        Activity pay = app.op("downbook", "bookid=1002&bookname=云上茶园&chapterid=0");
        // Without balance or a pack, the same op goes straight to payment instead of the
        // buy-choice screen.
        assertTrue(pay instanceof PayActivity);
        assertTrue(AppRunner.visibleTexts(pay).toString(), AppRunner.visibleTexts(pay).contains("1年仅90元"));
        // Waits past the app's tap debounce so the tab click that follows is not dropped as a
        // double tap.
        Thread.sleep(600);
        app.click(R.id.pay_jicheng_tab_xiazai);
        assertTrue(AppRunner.visibleTexts(pay).toString(), AppRunner.visibleTexts(pay).containsAll(java.util.List.of("3个畅读下载包", "15元")));
    }

    /**
     * 10004 has 11 coins and no pack, and owns chapter 3 of 1001 (12 a chapter); 1003 is sold whole for 40. The reader's
     * 下载 asks from the chapter shown (1, free), and the choice starts at the first one to buy (4).
     */
    @Test
    public void aShortBalanceGetsTheOfferThatFitsAndBuysTheChaptersItCovers() throws Exception {
        app.newUser();
        app.login("13800000004", "444444");
        // Both books open the pay10down screen from the same op, but the hot price differs (1 for
        // the whole-book sale, 6 for the chapter offer), and cancel returns to the previous screen
        // before the next op.
        Activity whole = app.op("downbook", "bookid=1003&bookname=星港旅人&chapterid=0");
        assertEquals("劲爆价格：仅1元", text(whole, R.id.pay10down_bookinfo_hotprice));
        app.click(R.id.pay10down_cancel);
        Activity pack = app.op("downbook", "bookid=1001&bookname=灯塔守夜人&chapterid=0");
        assertEquals("劲爆价格：仅6元", text(pack, R.id.pay10down_bookinfo_hotprice));
        app.click(R.id.pay10down_cancel);

        // Opens the reader at free chapter 1 on top of the current front screen, so its download
        // button asks from there.
        Activity reader = JobSteps.openReader(app.runner, app.runner.front(), "booktype=2&bookid=1002&bookname=云上茶园&bookimg=i&chapterid=1&offset=0");
        ShelfSteps.tap(app.runner, reader.findViewById(R.id.setting_download));
        Activity choice = app.runner.front();
        // The button label is polled rather than read once, because the choice screen sets it only
        // after its prices arrive.
        assertTrue(app.runner.until(() -> text(choice, R.id.chapterbuy_btn).equals("余额不足，请充值")));
        assertTrue(AppRunner.visibleTexts(choice).toString(), AppRunner.visibleTexts(choice).contains("开始章节：第四章 炒茶"));
        GridView grid = choice.findViewById(R.id.chapterbuy_gridview);
        // Selects the first offer in the grid, the one that fits 11 coins, and the button changes
        // from the top-up prompt to a confirm label.
        grid.performItemClick(grid.getChildAt(0), 0, 0);
        assertEquals("确定下载", text(choice, R.id.chapterbuy_btn));
        Activity download = app.click(R.id.chapterbuy_btn);
        assertTrue(String.valueOf(download), download instanceof BookDownloadActivity);
        assertTrue(app.runner.until(() -> "云上茶园已下载完成".equals(AppRunner.toast())));
        // 11 coins minus 10 for the one chapter the offer covers leaves 1.
        assertEquals(1, JobSteps.balance());

        StandInServer.stop();
        BookChapter shown = JobSteps.shownChapter(app.op("readbook", "bookid=1002&bookname=云上茶园&chapterid=4"));
        assertTrue(shown.getChapterContent(), shown.getChapterContent().contains("外婆的炒茶锅"));
    }

    @Test
    public void aChapterEncryptedForAnotherKeyFailsCleanly() throws Exception {
        // The test asserts that the decoder recovers the text with "appkey", so this key matches
        // the one the decoder derives from that app key.
        String key = MD5Utils.getMD5Str(MD5Utils.getMD5Str("appkey") + MD5Utils.getMD5Str(""));
        Cipher c = Cipher.getInstance("AES/ECB/PKCS5Padding");
        c.init(Cipher.ENCRYPT_MODE, new SecretKeySpec(key.getBytes(StandardCharsets.UTF_8), "AES"));
        // DecodeDownloadChapter takes the ciphertext as Base64 text, not as raw bytes.
        String content = Base64.getEncoder().encodeToString(c.doFinal("第一章".getBytes(StandardCharsets.UTF_8)));

        assertEquals("第一章", BookChapter.DecodeDownloadChapter(AppRunner.app(), content, "appkey"));
        // A wrong key makes the decoder return a readable message telling the user to clear the
        // download cache, not throw.
        assertEquals("下载数据解密失败，请在设置中删除下载数据缓存后重新下载。",
                BookChapter.DecodeDownloadChapter(AppRunner.app(), content, "otherkey"));
    }
}
