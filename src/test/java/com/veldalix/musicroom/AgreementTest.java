/*
 * Drives the user-agreement link on the phone-code screen into the web page that shows it, then
 * opens the two static text screens and checks that each shows its title and closes on its back
 * button. Every screen is built with the shared start helper and acted on through click, so the
 * main looper has run before each assertion.
 */
package com.veldalix.musicroom;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.text.Spanned;
import android.text.style.ClickableSpan;
import android.webkit.WebView;
import android.widget.TextView;

import com.veldalix.musicroom.ui.activity.GetPhoneCodeActivity;
import com.veldalix.musicroom.ui.activity.WebViewActivity;
import com.veldalix.musicroom.ui.activity.YHXYActivity;
import com.veldalix.musicroom.ui.activity.YSZCActivity;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

/** The user agreement, the privacy policy and the agreement web page. */
@RunWith(RobolectricTestRunner.class)
public class AgreementTest extends AppTestSupport {

    @Test
    public void agreementLinkOpensTheWebPage() {
        // The comefrom extra of 2 selects the variant of the screen under test, and the test needs
        // that variant's agreement line to carry exactly two links.
        GetPhoneCodeActivity screen = start(GetPhoneCodeActivity.class, new Intent().putExtra("comefrom", 2));
        TextView agreement = screen.findViewById(R.id.tv_user_agreement);
        ClickableSpan[] links = ((Spanned) agreement.getText()).getSpans(0, agreement.length(), ClickableSpan.class);
        assertEquals(2, links.length);
        // The first of the two spans is the one expected to start the web page; under Robolectric
        // the start is only recorded, so nextStarted can read it back.
        links[0].onClick(agreement);
        Intent web = nextStarted(screen);
        assertEquals(WebViewActivity.class.getName(), web.getComponent().getClassName());

        // The recorded intent is replayed into a new web screen, so the url extra it carries is
        // the very one compared with what the WebView last loaded.
        WebViewActivity page = start(WebViewActivity.class, web);
        WebView webView = page.findViewById(R.id.webView);
        assertEquals(web.getStringExtra("url"), shadowOf(webView).getLastLoadedUrl());
        click(page, R.id.img_back);
        assertTrue(page.isFinishing());
    }

    @Test
    public void staticPagesShowTheirTextAndClose() {
        YHXYActivity agreement = start(YHXYActivity.class, new Intent());
        assertTrue(texts(agreement).contains("用户协议"));
        click(agreement, R.id.img_back);
        assertTrue(agreement.isFinishing());

        YSZCActivity privacy = start(YSZCActivity.class, new Intent());
        assertTrue(texts(privacy).contains("隐私政策"));
        click(privacy, R.id.img_back);
        assertTrue(privacy.isFinishing());
    }
}
