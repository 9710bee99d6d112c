/*
 * Robolectric tests open the in-app browser screen with the extras url, title and refresh. Through
 * ShadowWebView they check which page loaded, the title shown, whether the refresh button shows
 * and reloads, and that the back button closes the screen.
 */
package com.selnovik.activity;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.view.View;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowWebView;

@RunWith(RobolectricTestRunner.class)
public class WebViewActivityTest {

    private static WebViewActivity open(Intent intent) {
        // setClass binds an extras-only intent to WebViewActivity, so each test supplies just the
        // extras.
        return Robolectric.buildActivity(WebViewActivity.class, intent.setClass(RuntimeEnvironment.getApplication(), WebViewActivity.class)).setup().get();
    }

    @Test
    public void showsThePageWithItsTitleRefreshesAndGoesBack() {
        WebViewActivity web = open(new Intent().putExtra("url", "https://www.app.example/privacy/").putExtra("title", "《示例隐私政策》"));
        ShadowWebView page = shadowOf(web.webView);
        assertEquals("https://www.app.example/privacy/", page.getLastLoadedUrl());
        assertEquals("《示例隐私政策》", web.getTitle().toString());
        assertEquals(View.VISIBLE, web.refreshButton.getVisibility());
        web.refreshButton.performClick();
        // ShadowWebView counts reload calls, and one tap gives exactly one.
        assertEquals(1, page.getReloadInvocations());
        web.findViewById(com.selnovik.R.id.webView_backButton).performClick();
        assertTrue(web.isFinishing());
    }

    @Test
    public void withoutTitleNamesTheHostAndRefreshCanBeHidden() {
        // With refresh false the button is INVISIBLE, keeping its space in the layout. With no
        // title the screen builds one from the url's host.
        WebViewActivity web = open(new Intent().putExtra("url", "https://www.app.example/serviceProtocal/").putExtra("refresh", false));
        assertEquals("网页由www.app.example提供", web.getTitle().toString());
        assertEquals(View.INVISIBLE, web.refreshButton.getVisibility());
    }
}
