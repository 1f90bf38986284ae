/*
 * Holds the app's custom permission name as a compile-time string constant.
 */
package com.lanvivo.CafeIndiya;

public final class Manifest {

    public static final class permission {
        public static final String C2D_MESSAGE = "com.lanvivo.CafeIndiya.permission.C2D_MESSAGE";
    }
}
