/*
 * Checks the home page of MainActivity. The product grid and the banner load their images, and
 * cells show names and yearly prices. The add button puts a product in the cart, showing a toast,
 * raising the badge and creating a cart line. It reuses CartFragmentTest's helpers, including
 * tick, which moves the clock so delayed image loads can run.
 */
package com.selnovik.fragments;

import static com.selnovik.AppTestSupport.freshStart;
import static com.selnovik.fragments.CartFragmentTest.add;
import static com.selnovik.fragments.CartFragmentTest.start;
import static com.selnovik.fragments.CartFragmentTest.text;
import static com.selnovik.fragments.CartFragmentTest.tick;
import static org.junit.Assert.assertEquals;

import android.view.View;
import android.view.ViewGroup;
import android.widget.GridView;
import android.widget.ImageView;
import android.widget.TextView;

import com.selnovik.R;
import com.selnovik.activity.MainActivity;
import com.youth.banner.Banner;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowToast;

@RunWith(RobolectricTestRunner.class)
public class HomeFragmentTest {

    @Before
    public void setUp() {
        freshStart();
    }

    @Test
    public void showsTheOnlineProductsWithImagesAndTheBannerAndAddsToTheCart() {
        MainActivity main = start();
        GridView grid = main.homeFragment.gridView;
        Banner banner = main.homeFragment.getView().findViewById(R.id.banner);
        tick("images", () -> {
            boolean shown = true;
            for (int i = 0; i < 8; i++) {
                // The condition holds once all eight banner images and the six grid cells' images
                // have drawables. The i > 5 term skips the grid for i of 6 and 7, since the grid
                // has only six cells.
                shown &= ((ImageView) banner.getChildAt(i)).getDrawable() != null
                        && (i > 5 || ((ImageView) grid.getChildAt(i).findViewById(R.id.type_item_image_view)).getDrawable() != null);
            }
            return shown;
        });
        assertEquals("灭火器箱XMDF8×2", text(grid.getChildAt(5), R.id.type_item_name_text_view));
        assertEquals("￥45元/具/年", text(grid.getChildAt(1), R.id.type_item_price_text_view));
        // the banner's eight images, one page showing at a time
        int showing = 0;
        for (int i = 0; i < banner.getChildCount(); i++) {
            // All eight images are children of the banner, and the loop counts how many are
            // VISIBLE.
            showing += banner.getChildAt(i).getVisibility() == View.VISIBLE ? 1 : 0;
        }
        assertEquals(8, banner.getChildCount());
        assertEquals(1, showing);

        add(main, 1);
        assertEquals("手提式干粉灭火器MFZ/ABC8 已添加到购物车！",
                ((TextView) ((ViewGroup) ShadowToast.getLatestToast().getView()).getChildAt(1)).getText().toString());
        // A first add shows the badge with one line.
        assertEquals("1", main.cartBadge.getText().toString());
        assertEquals(View.VISIBLE, main.cartBadge.getVisibility());
        assertEquals("手提式干粉灭火器MFZ/ABC8", text(CartFragmentTest.row(main.cartFragment, 0), R.id.item_name_text));

        // the page made again shows the same eight
        CartFragmentTest.recreateView(main, main.homeFragment);
        assertEquals(8, ((Banner) main.homeFragment.getView().findViewById(R.id.banner)).getChildCount());
    }
}
