/*
 * Hosts a UnityPlayer as the activity's whole content view and forwards pause, resume and destroy
 * to it.
 */
package com.gartanor.gansters;

import android.app.Activity;
import android.os.Bundle;

import com.unity3d.player.UnityPlayer;

/**
 * Hosts the Unity player: its view is the content, and it follows the activity's lifecycle.
 */
public class UnityPlayerActivityNew extends Activity {
    protected UnityPlayer mUnityPlayer;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        mUnityPlayer = new UnityPlayer(this);
        setContentView(mUnityPlayer);
    }

    @Override
    protected void onPause() {
        super.onPause();
        // The framework is paused first and then the player; on resume the order is the same.
        mUnityPlayer.pause();
    }

    @Override
    protected void onResume() {
        super.onResume();
        mUnityPlayer.resume();
    }

    @Override
    protected void onDestroy() {
        // The player quits before super.onDestroy runs, while the activity still exists.
        mUnityPlayer.quit();
        super.onDestroy();
    }
}
