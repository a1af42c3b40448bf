package com.gartanor.gansters;

/**
 * The app's ad ids and billing key. These are placeholders, to be replaced by the real ids.
 */
public class Var {
    // InterstitialHelper tries index 0 first and reads at most three of each.
    public static String[] AdmobInterstitials = {"ca-app-pub-0000000000000000/0000000001",
            "ca-app-pub-0000000000000000/0000000002", "ca-app-pub-0000000000000000/0000000003"};
    public static String[] FBInterstitials = {"YOUR_FACEBOOK_INTERSTITIAL_ID_1",
            "YOUR_FACEBOOK_INTERSTITIAL_ID_2", "YOUR_FACEBOOK_INTERSTITIAL_ID_3"};

    public static String AdmobVideoId = "ca-app-pub-0000000000000000/0000000004";
    public static String FacebookVideoId = "YOUR_FACEBOOK_VIDEO_ID";
    public static String UnityAdsID = "YOUR_UNITY_ADS_ID";

    public static String base64EncodedPublicKey = "YOUR_BASE64_ENCODED_PUBLIC_KEY";
}
