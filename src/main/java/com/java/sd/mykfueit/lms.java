/*
 * Fragment that shows the university web portals inside an embedded WebView. It starts on the LMS
 * page, and the bottom navigation bar swaps the loaded page by matching the tapped item's title. A
 * short toast confirms each switch. The WebView is kept in the site field so the navigation
 * listener can reuse it.
 */
package com.java.sd.mykfueit;

import android.app.Fragment;
import android.os.Bundle;
import android.support.annotation.NonNull;
import android.support.annotation.Nullable;
import android.support.design.widget.BottomNavigationView;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.webkit.WebView;
import android.webkit.WebViewClient;
import android.widget.TextView;
import android.widget.Toast;

public class lms extends Fragment {
    WebView site;
    TextView Data;


    @Nullable
    @Override
    public View onCreateView(@NonNull LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {
        View view = inflater.inflate(R.layout.activity_lms, container, false);
        BottomNavigationView navigation = view.findViewById(R.id.bottom_nav);
        // A null tint list makes the bar show the menu icons in their own colours instead of
        // tinting them.
        navigation.setItemIconTintList(null);
        site = view.findViewById(R.id.webView);
        // Setting a plain WebViewClient makes links load inside this WebView instead of handing
        // them to an external browser.
        site.setWebViewClient(new WebViewClient());
        site.getSettings().setJavaScriptEnabled(true);
        site.loadUrl("https://lms.kfueit.edu.pk");
        navigation.setOnNavigationItemSelectedListener(
                (menu) -> {
                    try {
                        String Title = menu.getTitle().toString();
                        menu.setChecked(true);
                        // Items are matched by visible title text, so renaming a menu item
                        // silently stops it from doing anything here.
                        switch (Title) {
                            case "LMS":
                                site.loadUrl("https://lms.kfueit.edu.pk");
                                Toast.makeText(getActivity(), "Loading lms..", Toast.LENGTH_SHORT).show();
                                break;
                            case "My Kfueit":
                                site.loadUrl("https://my.kfueit.edu.pk");
                                Toast.makeText(getActivity(), "Loading MY KFUEIT..", Toast.LENGTH_SHORT).show();

                                break;
                            case "WebMail":
                                site.loadUrl("https://webmail.kfueit.edu.pk");
                                Toast.makeText(getActivity(), "Loading webmail....", Toast.LENGTH_SHORT).show();
                                break;
                        }


                    } catch (Exception e) {
                        Toast.makeText(getActivity(), "Error:" + e.getMessage(), Toast.LENGTH_SHORT).show();

                    }
                    // Returning false tells the navigation view not to select the item itself; the
                    // explicit setChecked call above is what marks it.
                    return false;
                }
        );
        return view;


    }
}
