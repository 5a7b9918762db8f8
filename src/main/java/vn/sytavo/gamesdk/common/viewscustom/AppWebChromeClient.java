/*
 * Mirrors a WebView's page-load progress onto a ProgressBar: the bar is shown when a load below
 * 100 starts, updated on each callback, and hidden again at 100.
 */
package vn.sytavo.gamesdk.common.viewscustom;

import android.view.View;
import android.webkit.WebChromeClient;
import android.webkit.WebView;
import android.widget.ProgressBar;

public class AppWebChromeClient extends  WebChromeClient {
    private ProgressBar Pbar;

    public AppWebChromeClient( ProgressBar pbar){
        this.Pbar = pbar;

    }
    public void onProgressChanged(WebView view, int progress) {
        if(Pbar.getVisibility() == View.GONE && progress < 100)
            Pbar.setVisibility(View.VISIBLE);

        Pbar.setProgress(progress);
        if(progress == 100) {
            Pbar.setVisibility(View.GONE);
        }
    }
}
