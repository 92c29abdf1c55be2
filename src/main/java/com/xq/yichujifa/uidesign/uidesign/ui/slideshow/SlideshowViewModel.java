/*
 * Holds the slideshow screen's title as LiveData with a fixed starting value, which nothing in
 * this class ever changes.
 */
package com.xq.yichujifa.uidesign.uidesign.ui.slideshow;

import androidx.lifecycle.LiveData;
import androidx.lifecycle.MutableLiveData;
import androidx.lifecycle.ViewModel;

public class SlideshowViewModel extends ViewModel {

    private final MutableLiveData<String> text = new MutableLiveData<>("幻灯片");

    public LiveData<String> getText() {
        return text;
    }
}
