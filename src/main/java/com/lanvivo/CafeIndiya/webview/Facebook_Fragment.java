/*
 * Reuses the Twitter_Fragment screen for Facebook by supplying the title, the SocialMediaFragment
 * click flag and the link key it reads.
 */
package com.lanvivo.CafeIndiya.webview;

import com.lanvivo.CafeIndiya.SocialMediaFragment;

public class Facebook_Fragment extends Twitter_Fragment {

    @Override
    String title() {
        return "Facebook";
    }

    @Override
    boolean clicked() {
        return SocialMediaFragment.facebook_click;
    }

    @Override
    String linkKey() {
        return "s_facebook";
    }
}
