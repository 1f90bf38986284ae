/*
 * Reuses the Twitter_Fragment screen for Pinterest by supplying the title, the SocialMediaFragment
 * click flag and the link key it reads.
 */
package com.lanvivo.CafeIndiya.webview;

import com.lanvivo.CafeIndiya.SocialMediaFragment;

public class Pinterest_Fragment extends Twitter_Fragment {

    @Override
    String title() {
        return "Pinterest";
    }

    @Override
    boolean clicked() {
        return SocialMediaFragment.pinterest_click;
    }

    @Override
    String linkKey() {
        return "pinterest";
    }
}
