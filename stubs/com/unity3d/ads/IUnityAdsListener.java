// Stand-in for the Unity Ads listener: readiness, start, finish and error events of a placement.
package com.unity3d.ads;

/**
 * Receives Unity ad events on the main thread.
 */
public interface IUnityAdsListener {

    void onUnityAdsReady(String placementId);

    void onUnityAdsStart(String placementId);

    void onUnityAdsFinish(String placementId, UnityAds.FinishState finishState);

    void onUnityAdsError(UnityAds.UnityAdsError error, String message);
}
