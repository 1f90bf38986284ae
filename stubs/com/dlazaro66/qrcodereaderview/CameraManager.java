// Stand-in for the QR reader's camera manager (not the real library): no camera here, the
// preview is only marked started or stopped.
package com.dlazaro66.qrcodereaderview;

public class CameraManager {
    private boolean previewing;

    public void startPreview() {
        previewing = true;
    }

    public void stopPreview() {
        previewing = false;
    }
}
