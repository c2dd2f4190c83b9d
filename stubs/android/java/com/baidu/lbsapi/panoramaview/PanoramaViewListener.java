// Stand-in for the Baidu panorama SDK's com.baidu.lbsapi.panoramaview.PanoramaViewListener: events of a PanoramaView.
package com.baidu.lbsapi.panoramaview;

public interface PanoramaViewListener {
    void onLoadPanoramaBegin();
    void onLoadPanoramaEnd(String json);
    void onLoadPanoramaError(String error);
    void onDescriptionLoadEnd(String json);
    void onMessage(String msgName, int msgType);
    void onCustomMarkerClick(String key);
    void onMoveStart();
    void onMoveEnd();
}
