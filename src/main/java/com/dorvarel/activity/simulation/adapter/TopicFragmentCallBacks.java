/*
 * Lets an implementer be told to snap to the screen with a given index.
 */
package com.dorvarel.activity.simulation.adapter;

 public interface TopicFragmentCallBacks {
    public abstract void snapToScreen(int whichScreen);
}
