package com.module.palmeralabs.plutil.PLAdView;

import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.webkit.WebView;
import android.webkit.WebViewClient;

/**
 * Fragmento que muestra una url (la pagina de mas aplicaciones) en un WebView que lo ocupa entero.
 */
public class PLAdViewFragment extends Fragment {

    /**
     * The url travels in the arguments Bundle, so it survives the fragment being recreated.
     * onCreateView reads it back under the same "url" key.
     */
    public static Fragment newInstance(String url) {
        Fragment f = new PLAdViewFragment();

        Bundle b = new Bundle();
        b.putString("url", url);

        f.setArguments(b);

        return f;
    }

    public PLAdViewFragment() {
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        WebView web = new WebView(getActivity());
        web.setLayoutParams(new ViewGroup.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT));
        // Links open inside this WebView instead of a browser.
        web.setWebViewClient(new WebViewClient());
        // This needs the arguments set by newInstance. Without them getArguments() returns null.
        web.loadUrl(getArguments().getString("url"));
        return web;
    }
}
