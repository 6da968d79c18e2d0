package com.android.support.interfaces;

import android.widget.LinearLayout;

public interface IMenuBuilder {
    void build();
    void show();
    void buildFeature(String[] features, LinearLayout parent);
    void setVisibility(int visibility);
    void destroy();
}
