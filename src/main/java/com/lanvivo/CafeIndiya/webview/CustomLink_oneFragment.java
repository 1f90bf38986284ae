/*
 * Visit-website screen that opens the URL held in MenuNew.link_one.
 */
package com.lanvivo.CafeIndiya.webview;

import com.lanvivo.CafeIndiya.MenuNew;

public class CustomLink_oneFragment extends VisitwebsiteFragment {

    @Override
    String url() {
        return MenuNew.link_one;
    }
}
