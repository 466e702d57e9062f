/*
 * Callback that receives a rotation angle and the pivot point it turned around.
 */
package com.veldadex.zgjc.image;

interface OnRotateListener {
  void onRotate(float degrees, float px, float py);
}
