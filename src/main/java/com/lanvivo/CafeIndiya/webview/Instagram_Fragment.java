/*
 * Reuses the Twitter_Fragment screen for Instagram by supplying the title, the SocialMediaFragment
 * click flag and the link key it reads.
 */
package com.lanvivo.CafeIndiya.webview;

import com.lanvivo.CafeIndiya.SocialMediaFragment;

public class Instagram_Fragment extends Twitter_Fragment {

    @Override
    String title() {
        return "Instagram";
    }

    @Override
    boolean clicked() {
        return SocialMediaFragment.instagram_click;
    }

    @Override
    String linkKey() {
        return "instagram";
    }
}
