/*
 * Checks the invite poster screen and the share panel that it opens. Native graphics are used so
 * that posters render as real bitmaps. openPosters opens the poster screen as a new guest and
 * pumps the looper until its pager has pages. One test decodes the QR code in every laid-out
 * poster and compares it with the share link that the panel receives. The other taps a share
 * target whose app is absent and expects a toast and the panel closing.
 */
package com.ralbezo.core.booklib.activity;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import android.app.Activity;
import android.graphics.Bitmap;
import android.graphics.drawable.BitmapDrawable;
import android.support.v4.view.ViewPager;
import android.widget.ImageView;

import com.dalvaza.book.AppRunner;
import com.dalvaza.book.AppTestRunner;
import com.google.zxing.BinaryBitmap;
import com.google.zxing.RGBLuminanceSource;
import com.google.zxing.common.HybridBinarizer;
import com.google.zxing.qrcode.QRCodeReader;
import com.ralbezo.core.R;
import com.ralbezo.core.booklib.entity.AppShareInfo;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.annotation.GraphicsMode;

import java.io.File;

/** The share poster and the share panel. */
@RunWith(AppTestRunner.class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
public class SharePosterJobTest {
    private final GuestSteps steps = new GuestSteps();

    @Before
    public void setUp() {
        AppRunner.startServer();
    }

    @Test
    public void eachPosterCarriesTheShareLinkAndTheSavedOneGoesToTheSharePanel() throws Exception {
        Activity poster = openPosters();
        ViewPager pager = poster.findViewById(R.id.viewpager);
        // More than one poster is needed so that selecting index 1 really moves off the first
        // page.
        assertTrue(pager.getAdapter().getCount() > 1);
        pager.setCurrentItem(1);
        steps.runner.settle();

        Activity share = steps.click(poster.findViewById(R.id.user_share));
        AppShareInfo info = (AppShareInfo) share.getIntent().getSerializableExtra("info");
        // The poster is saved to a file before the panel opens, and the file's path travels in the
        // intent's "path" extra.
        assertTrue(new File(share.getIntent().getStringExtra("path")).isFile());
        // Only pager children that are laid out are checked, and these need not be every adapter
        // page.
        for (int i = 0; i < pager.getChildCount(); i++) {
            Bitmap drawn = ((BitmapDrawable) ((ImageView) pager.getChildAt(i).findViewById(R.id.image_poster)).getDrawable()).getBitmap();
            assertEquals(info.getSharelink().getShareurl(), qrText(drawn));
        }
    }

    @Test
    public void weChatWithoutWeChatInstalledSaysSoAndClosesThePanel() throws Exception {
        Activity share = steps.click(openPosters().findViewById(R.id.user_share));
        steps.click(share.findViewById(R.id.share_weixin_friends));
        assertEquals("您还未安装微信，请安装微信后在调用此功能", AppRunner.toast());
        assertTrue(share.isFinishing());
    }

    /** A new guest's invite posters, once the app has drawn them. */
    private Activity openPosters() {
        Activity poster = steps.op(steps.guest(), "tosharepost", "bookid=0&sharetype=invite");
        ViewPager pager = poster.findViewById(R.id.viewpager);
        // Posters arrive asynchronously, so this loop settles repeatedly until the adapter has a
        // page or 20 seconds pass. The pager is returned even if it is still empty.
        for (long end = System.currentTimeMillis() + 20000; pager.getAdapter().getCount() == 0 && System.currentTimeMillis() < end; ) {
            steps.runner.settle();
        }
        return poster;
    }

    /**
     * Copies the bitmap's pixels row by row (the stride equals the width) into a luminance source,
     * binarizes it, and lets ZXing's QR reader decode it. decode throws when no code is found,
     * which fails the test.
     */
    private static String qrText(Bitmap b) throws Exception {
        int[] px = new int[b.getWidth() * b.getHeight()];
        b.getPixels(px, 0, b.getWidth(), 0, 0, b.getWidth(), b.getHeight());
        return new QRCodeReader().decode(new BinaryBitmap(new HybridBinarizer(new RGBLuminanceSource(b.getWidth(), b.getHeight(), px)))).getText();
    }
}
