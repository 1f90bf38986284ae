// Stand-in for the camera QR code reader view QRCodeReaderView (not the real library): a plain
// view that keeps its OnQRCodeReadListener. No camera runs here: a run plays the camera by
// calling read(text), which hands the code's text to the kept listener.
package com.dlazaro66.qrcodereaderview;

import android.content.Context;
import android.graphics.PointF;
import android.util.AttributeSet;
import android.view.View;

public class QRCodeReaderView extends View {

    public interface OnQRCodeReadListener {
        void onQRCodeRead(String text, PointF[] points);

        void cameraNotFound();

        void QRCodeNotFoundOnCamImage();
    }

    private OnQRCodeReadListener listener;
    private final CameraManager cameraManager = new CameraManager();

    public QRCodeReaderView(Context context) {
        super(context);
    }

    public QRCodeReaderView(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public void setOnQRCodeReadListener(OnQRCodeReadListener listener) {
        this.listener = listener;
    }

    public CameraManager getCameraManager() {
        return cameraManager;
    }

    // The host's part: the camera has read a QR code with this text.
    public void read(String text) {
        listener.onQRCodeRead(text, new PointF[0]);
    }
}
