/*
 * Shows the finished graffiti image read from CameraFragment.BASE_PATH and turns taps on its five
 * buttons into indexes 0 to 4 for the hosting activity. onClick maps the tapped view's id through
 * translateIdToIndex and passes the number to onEndClickButton, so the activity must implement
 * OnSelectedButtonListener.
 */
package com.garlerio.drawrealgraffitivr;

import android.graphics.BitmapFactory;
import android.os.Bundle;
import android.support.annotation.Nullable;
import android.support.v4.app.Fragment;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;

public class EndFragment extends Fragment implements View.OnClickListener {

    @Override
    public View onCreateView(LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {

        View rootView = inflater.inflate(R.layout.fragment_end, container, false);

        // готовое граффити
        ImageView imageViewResult = (ImageView) rootView.findViewById(R.id.imageViewResult);
        // If the file is missing or unreadable, decodeFile returns null and the view stays empty.
        imageViewResult.setImageBitmap(BitmapFactory.decodeFile(CameraFragment.BASE_PATH));

        // All five buttons share this listener; translateIdToIndex tells them apart.
        rootView.findViewById(R.id.imageViewBack).setOnClickListener(this);
        rootView.findViewById(R.id.imageViewInstagram).setOnClickListener(this);
        rootView.findViewById(R.id.imageViewVK).setOnClickListener(this);
        rootView.findViewById(R.id.imageViewSave).setOnClickListener(this);
        rootView.findViewById(R.id.imageViewShare).setOnClickListener(this);

        return rootView;
    }

    @Override
    public void onClick(View view) {
        int index = translateIdToIndex(view.getId());
        OnSelectedButtonListener listener;
        // Cast on each click, so an activity without OnSelectedButtonListener throws
        // ClassCastException here.
        listener = (OnSelectedButtonListener) getActivity();
        listener.onEndClickButton(index);
    }

    //Перевод nameID ресурса в int
    int translateIdToIndex(int id) {
        // An id outside the five buttons falls through the switch and returns -1.
        int index = -1;
        switch (id) {
            case R.id.imageViewBack:
                index = 0;
                break;
            case R.id.imageViewInstagram:
                index = 1;
                break;
            case R.id.imageViewVK:
                index = 2;
                break;
            case R.id.imageViewSave:
                index = 3;
                break;
            case R.id.imageViewShare:
                index = 4;
                break;
        }
        return index;
    }
}
