/*
 * Holds the home screen's title as LiveData with a fixed starting value, which nothing in this
 * class ever changes.
 */
package com.xq.yichujifa.uidesign.uidesign.ui.home;

import androidx.lifecycle.LiveData;
import androidx.lifecycle.MutableLiveData;
import androidx.lifecycle.ViewModel;

public class HomeViewModel extends ViewModel {

    private final MutableLiveData<String> text = new MutableLiveData<>("首页");

    public LiveData<String> getText() {
        return text;
    }
}
