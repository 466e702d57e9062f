/*
 * Bundles an EditText with an int position and an int flag so the three travel together. The
 * fields are public, so the accessors are optional and add no checks.
 */
package com.king.photo.util;

import android.widget.EditText;

public class EditTextFlagInformation {
    public int index;
    public EditText editTextView;
    public int flag;

    public int getIndex(){
        return this.index;
    }

    public void  setIndex(int position){
        this.index = position;
    }

    public EditText getEditTextView(){
        return this.editTextView;
    }

    public void setEditTextView(EditText editTextView){
        this.editTextView = editTextView;
    }

    public int getFlag(){
        return this.flag;
    }

    public void setFlag(int flag){
        this.flag = flag;
    }
}
