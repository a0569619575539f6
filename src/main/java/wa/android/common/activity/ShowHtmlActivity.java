/*
 * Shows a document passed through the "htmlStr" preference: the Base64 text is decoded to bytes,
 * turned into a string with the "Unicode" charset, and loaded into a WebView with JavaScript, wide
 * viewport, overview mode and zoom enabled. Zoom gestures stay on while the zoom buttons are
 * hidden through reflection, and a missing or undecodable document leaves only a toast.
 */
package wa.android.common.activity;

import android.os.Bundle;
import android.text.TextUtils;
import android.util.Base64;
import android.view.View;
import android.webkit.WebSettings;
import android.webkit.WebView;
import android.widget.ZoomButtonsController;

import java.lang.reflect.Field;

import org.apache.http.util.EncodingUtils;

import wa.android.common.R;

public class ShowHtmlActivity extends WABaseActivity {
    String html = null;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_show_html);

        String htmlStr = readPreference("htmlStr");

        try {

            // A null preference or invalid Base64 throws inside this block; the catch leaves html
            // null and the toast below is shown. Java's "Unicode" charset reads UTF-16, taking
            // byte order from a leading byte-order mark.
            html = EncodingUtils.getString(
                    Base64.decode(htmlStr, Base64.DEFAULT), "Unicode");

        } catch (Exception e) {

            e.printStackTrace();

        }
        WebView webView = (WebView) findViewById(R.id.webView);

        // Starts the page at 130 percent scale.
        webView.setInitialScale(130);
        webView.getSettings().setJavaScriptEnabled(true);
        webView.getSettings().setDefaultTextEncodingName("utf-8");

        WebSettings webSettings = webView.getSettings();

        // Wide viewport together with overview mode fits the page width to the screen at first
        // load.
        webSettings.setUseWideViewPort(true);
        webSettings.setLoadWithOverviewMode(true);
        webSettings.setBuiltInZoomControls(true);
        webSettings.setBuiltInZoomControls(true);
        setZoomControlGone(webView);
        if (!TextUtils.isEmpty(html)) {
            // With a null base URL, relative links in the document have no base to resolve
            // against.
            webView.loadDataWithBaseURL(null, html, "text/html", "UTF-8", null);
        } else {
            toastMsg("报错啦!!!!");
        }
        initActionBar();
    }

    @Override
    protected void initActionBar() {
        super.initActionBar();
        actionBar.showUpButton(true);
        actionBar.setTitle("单据详情");
    }

    /**
     * Puts a zoom controller with hidden controls into WebView's private mZoomButtonsController
     * field, so pinch zoom keeps working without on-screen buttons. If the field is absent or
     * cannot be set, the exception is printed and the default controls remain.
     */
    public void setZoomControlGone(View view) {
        Class classType;
        Field field;
        try {
            classType = WebView.class;
            field = classType.getDeclaredField("mZoomButtonsController");
            field.setAccessible(true);
            ZoomButtonsController mZoomButtonsController = new ZoomButtonsController(view);
            mZoomButtonsController.getZoomControls().setVisibility(View.GONE);
            try {
                field.set(view, mZoomButtonsController);
            } catch (IllegalArgumentException e) {
                e.printStackTrace();
            } catch (IllegalAccessException e) {
                e.printStackTrace();
            } catch (Exception e) {
                e.printStackTrace();
            }
        } catch (SecurityException e) {
            e.printStackTrace();
        } catch (NoSuchFieldException e) {
            e.printStackTrace();
        } catch (Exception e) {
            e.printStackTrace();
        }
    }
}
