/*
 * Shows a single text label whose content comes from a fragment-scoped view model and updates
 * whenever the model's text LiveData changes.
 */
package com.xq.yichujifa.uidesign.uidesign.ui.gallery;

import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.fragment.app.Fragment;
import androidx.lifecycle.Observer;
import androidx.lifecycle.ViewModelProviders;

import com.xq.yichujifa.uidesign.R;

public class GalleryFragment extends Fragment {

    private GalleryViewModel viewModel;

    @Override
    public View onCreateView(@NonNull LayoutInflater inflater,
                             ViewGroup container, Bundle savedInstanceState) {
        // ViewModelProviders.of(this) scopes the model to this fragment, so the same instance
        // survives configuration changes.
        viewModel =
                ViewModelProviders.of(this).get(GalleryViewModel.class);
        // Passes false for attach because the fragment machinery adds the returned view to the
        // container itself.
        View root = inflater.inflate(R.layout.fragment_gallery, container, false);
        final TextView textView = root.findViewById(R.id.text_gallery);
        // Observing with the view lifecycle owner stops updates once this view is destroyed, so a
        // stale textView is not written after the view is recreated.
        viewModel.getText().observe(getViewLifecycleOwner(),             new Observer<String>() {
                    @Override
                    public void onChanged(@Nullable String s) {
                        textView.setText(s);
                    }
                });
        return root;
    }
}
