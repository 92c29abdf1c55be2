/*
 * Holds the gallery screen's title as LiveData with a fixed starting value, which nothing in this
 * class ever changes.
 */
package com.xq.yichujifa.uidesign.uidesign.ui.gallery;

import androidx.lifecycle.LiveData;
import androidx.lifecycle.MutableLiveData;
import androidx.lifecycle.ViewModel;

public class GalleryViewModel extends ViewModel {

    private final MutableLiveData<String> text = new MutableLiveData<>("图库");

    public LiveData<String> getText() {
        return text;
    }
}
