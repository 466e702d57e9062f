/*
 * Declares one callback taking an angle in degrees and an x, y pair.
 */
package com.veldadex.aqjd.image;

interface OnRotateListener {
    public void onRotate(float degrees, float x, float y);
}
