/*
 * Visit-website screen that opens the URL held in MenuNew.link_two.
 */
package com.lanvivo.CafeIndiya.webview;

import com.lanvivo.CafeIndiya.MenuNew;

public class CustomLink_twoFragment extends VisitwebsiteFragment {

    @Override
    String url() {
        return MenuNew.link_two;
    }
}
