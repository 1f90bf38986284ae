/*
 * Reuses the Twitter_Fragment screen for Google+ by supplying the title, the SocialMediaFragment
 * click flag and the link key it reads.
 */
package com.lanvivo.CafeIndiya.webview;

import com.lanvivo.CafeIndiya.SocialMediaFragment;

public class GooglePlus_Fragment extends Twitter_Fragment {

    @Override
    String title() {
        return "Google+";
    }

    @Override
    boolean clicked() {
        return SocialMediaFragment.googleplus_click;
    }

    @Override
    String linkKey() {
        return "google";
    }
}
