package com.doodlemobile.helper;

/**
 * The rewarded video networks. Unity receives these names in the video callbacks.
 */
public enum AdsVideoType {
	Admob, Facebook, UnityAds
}
