package com.valvalix.unitysdk;

import com.unity3d.player.UnityPlayerActivity;

/**
 * The game's activity, which a push notification opens.
 */
public class MainActivityFCM extends UnityPlayerActivity
{
}
