/*
 * Shows a bundled HTML help page in a WebView. The asset file is chosen from the device locale
 * string, and the title bar's left button closes the screen.
 */
package besttool.cool.futurapp.ui;

import android.app.Activity;
import android.content.res.Configuration;
import android.os.Bundle;
import android.webkit.WebView;

import besttool.cool.futurapp.R;
import besttool.cool.futurapp.ui.widget.RippleView;
import besttool.cool.futurapp.utils.Analytics;

public class HelpWeb extends Activity {
    private WebView webView;
    private MainTitle mainTitle;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.help_layout);
        // Logs the visit on every onCreate call, before any view lookups.
        Analytics.logEvent("help_screen_visit");
        webView = (WebView) findViewById(R.id.help_web);
        mainTitle = (MainTitle) findViewById(R.id.main_title);
        // finish() runs inside the ripple-complete callback registered through MainTitle, not on
        // the raw click.
        mainTitle.setLeftButtonOnclickListener(new RippleView.OnRippleClickListener() {
            @Override
            public void onRippleComplete(RippleView view) {
                finish();
            }
        });
        // Matching is a plain substring test on the whole locale string, tried in order, and the
        // first hit wins. For example, "zh_CN" contains "CN" and loads web_cn.html, "zh_TW" has no
        // "cn" or "CN" and falls to web_tw.html, and "es_ES" reaches web_es.html.
        Configuration configuration = getResources().getConfiguration();
        // This prefix points into the APK's assets folder, and the file name chosen below is
        // appended to it when loading.
        String url = "file:///android_asset/";
        String help = "web_en.html";
        if(configuration.locale.toString().contains("cn")||configuration.locale.toString().contains("CN")){
            help = "web_cn.html";
        }else if(configuration.locale.toString().contains("tw")||configuration.locale.toString().contains("TW")){
            help = "web_tw.html";
        }else{
            if(configuration.locale.toString().contains("es")){
                help = "web_es.html";
            }else if(configuration.locale.toString().contains("pt")){
                help = "web_pt.html";
            }else if(configuration.locale.toString().contains("ru")){
                help = "web_ru.html";
            }else if(configuration.locale.toString().contains("in")){
                help = "web_in.html";
            }else if(configuration.locale.toString().contains("ja")){
                help = "web_ja.html";
            }else if(configuration.locale.toString().contains("ko")){
                help = "web_ko.html";
            }else if(configuration.locale.toString().contains("de")){
                help = "web_de.html";
            }else if(configuration.locale.toString().contains("tr")){
                help = "web_tr.html";
            }else if(configuration.locale.toString().contains("it")){
                help = "web_it.html";
            }else{
                // A locale that matches none of the tests gets English, the same value help
                // started with.
                help = "web_en.html";
            }
        }
        webView.loadUrl(url+help);
    }
}
