/*
 * Package-local alias of the player library's decode callback, adding nothing.
 */
package com.hikvision.tachograph.player;

import org.MediaPlayer.PlayM4.PlayerCallBack;

interface NPCDecodeCallback extends PlayerCallBack.PlayerDecodeCB {
}
